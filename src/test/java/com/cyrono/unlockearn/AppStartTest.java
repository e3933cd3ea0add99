/*
 * Drives the launch activity with Robolectric against the shared test server. On a first launch it
 * must route to the guide, and the guide's button must then lead to the lock activity. On a later
 * launch by a signed-in user it must store the fetched ad list under a separate key and save
 * images to external storage. server() runs before each test, so accounts from other tests do not
 * carry over.
 */
package com.cyrono.unlockearn;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zy.phone.app.MainLockActivity;
import com.zy.phone.navigation.Navigation;

/** Jobs 1 and 2: the splash, the first-launch guide and the ad list fetched for the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		// Resetting the accounts here means the signIn in the second test always starts from an
		// empty server and gets a fresh Token.
		server();
	}

	@Test
	public void firstLaunchOpensGuideWhoseButtonStoresInit() {
		// No "init" flag is stored yet, so this launch takes the first-launch path to Navigation.
		Robolectric.buildActivity(AppStartActivity.class).setup();
		Intent guide = nextActivity();
		assertEquals(Navigation.class.getName(), guide.getComponent().getClassName());

		Activity nav = Robolectric.buildActivity(Navigation.class, guide).setup().get();
		// The button is found by its shown text, so the check follows whatever
		// R.string.wonderful_start holds.
		TestSupport.clickText(nav.getWindow().getDecorView(), nav.getString(R.string.wonderful_start));
		assertTrue(prefs("UserInfo").getBoolean("init", false));
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithTokenStoresAdListAndCachesImages() {
		signIn();
		// Marks the guide as already seen so the launch goes straight to MainLockActivity.
		prefs("UserInfo").edit().putBoolean("init", true).commit();
		// A preset value here checks that the fetch writes only jsoninfo_new and leaves the list
		// currently shown as it was.
		prefs("JSON_INFO").edit().putString("jsoninfo", "shown list").commit();
		Robolectric.buildActivity(AppStartActivity.class).setup();
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(prefs("JSON_INFO").getString("jsoninfo_new", "").contains("AdsList"));
		assertEquals("shown list", prefs("JSON_INFO").getString("jsoninfo", ""));
		File img = new File(Environment.getExternalStorageDirectory(), "zylock/img");
		// img.list() returns null if the directory was never made, so a missing cache fails here
		// with an exception rather than a false assertion.
		assertTrue(img.list().length > 0);
	}
}
