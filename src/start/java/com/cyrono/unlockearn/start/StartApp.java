/*
 * Drives the app screen by screen under Robolectric. It starts from the launcher intent, records
 * the visible texts and a PNG of each resulting activity, then waits for the next intent the app
 * starts. The loop ends when no activity starts within WAIT_MS, or after MAX_SCREENS screens. The
 * main looper is idled after setup and while waiting, so posted work and delayed starts get to
 * run.
 */
package com.cyrono.unlockearn.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (see README): runs the stand-in server on loopback, points the app's settings at it
 * and starts the app under Robolectric as Android would: the launcher activity from the manifest, then
 * each activity that the app itself starts, with no taps. Prints each screen's activity and visible
 * texts and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Upper bound on screens, so an app that keeps starting activities still lets the run finish.
	 */
	private static final int MAX_SCREENS = 8;
	private static final long WAIT_MS = 5000;

	@Test
	public void start() throws Exception {
		// The server is started before the app, so requests made by the first activity can reach
		// it; the line prints what startShared returns.
		System.out.println("stand-in server: " + StandInServer.startShared());
		Application app = RuntimeEnvironment.getApplication();
		// null when the manifest declares no launcher activity, in which case no screen is
		// captured.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
			ComponentName component = intent.getComponent();
			// The intent must name a class loadable on the test classpath; nextStarted only
			// returns intents that carry a component.
			Class<?> cls = Class.forName(component.getClassName());
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View decor = activity.getWindow().getDecorView();
			List<String> texts = new ArrayList<String>();
			collectTexts(decor, texts);
			System.out.println("screen " + screen + ": " + cls.getName() + " " + texts);
			// Names sort in screen order, so screen 3 of LoginActivity is saved as
			// 03-LoginActivity.png.
			save(decor, new File(dir, String.format("%02d-%s.png", screen, cls.getSimpleName())));
			intent = nextStarted(app);
		}
	}

	/** Waits for the app to start its next activity, running the main looper meanwhile. */
	private static Intent nextStarted(Application app) throws InterruptedException {
		// Wall-clock wait: with 100ms sleeps, the loop polls about 50 times before giving up.
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			// Intents without a component, such as a plain ACTION_VIEW, are passed over and the
			// wait goes on.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	private static void save(View decor, File file) throws Exception {
		// At least 1x1, since createBitmap rejects a zero size, as a view that was never laid out
		// would give.
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
