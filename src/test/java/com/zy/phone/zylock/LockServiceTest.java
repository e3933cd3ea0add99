package com.zy.phone.zylock;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 10: the lock service shows the lock screen on screen off; boot starts it when signed in. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void screenOffShowsLockScreenOnlyWhileLockSetIsOn() {
		ServiceController<ZYLockService> service = Robolectric.buildService(ZYLockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent lock = nextActivity();
		assertEquals(LockActivity2.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		prefs("Lock_Set").edit().putBoolean("LockSet", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		until(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs("Lock_Set").edit().putBoolean("LockSet", true).commit();
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		until(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsServiceOnlyWithStoredToken() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		until(() -> true);
		assertNull(shadowOf(app).getNextStartedService());

		prefs("UserInfo").edit().putString("Token", "t1").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		until(() -> true);
		assertEquals(ZYLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
