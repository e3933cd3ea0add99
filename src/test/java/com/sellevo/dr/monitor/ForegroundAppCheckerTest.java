/*
 * Builds a single foreground process entry for one package, installs it in the shadow
 * ActivityManager and runs ForegroundAppChecker for that package on the test thread. There is no
 * assertion: the test passes when run() returns without throwing.
 */
package com.sellevo.dr.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: ForegroundAppChecker runs on the foreground process list (its result is not handed on). */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAppCheckerTest {

	@Test
	public void checkerRunsOnForegroundProcess() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		RunningAppProcessInfo game = new RunningAppProcessInfo("com.demo.game", 4321,
				new String[] { "com.demo.game" });
		// Foreground importance makes the only listed process both the queried package and the one
		// in front.
		game.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Arrays.asList(game));

		// run() is called directly rather than on a thread, so any exception it raises fails this
		// test.
		new ForegroundAppChecker(app, "com.demo.game").run();
	}
}
