/*
 * Drives the lock settings screen under Robolectric and checks its effects through the "Lock_Set"
 * preferences and the services and activities the shadow application records. In the first test,
 * only the main lock switch stops and restarts ZYLockService; the screen and wifi switches just
 * flip stored flags, and a rebuilt screen reads those flags back. The second test seeds an image
 * cache folder on external storage and checks that the cache row deletes it and the system row
 * opens the platform settings. The last test follows the help chain from the settings list to a
 * model button and into the web view that loads the passed address.
 */
package com.zy.phone.lockset;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrono.unlockearn.R;
import com.zy.phone.zylock.ZYLockService;

/** Job 9: lock settings switches, image cache, system settings and the model help pages. */
@RunWith(RobolectricTestRunner.class)
public class LockSetTest {

	/**
	 * Used to read the service starts and stops that the shadow application records.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void switchesAreKeptAndLockSetStartsAndStopsTheService() {
		Activity set = Robolectric.buildActivity(LockSetAcitivity.class).setup().get();
		set.findViewById(R.id.slidview_lock_set).performClick();
		// The default of true means this passes only if the click actually stored false, so the
		// first click turns the switch off.
		assertFalse(prefs("Lock_Set").getBoolean("LockSet", true));
		// getNextStoppedService removes the entry it returns, so each assertion consumes exactly
		// one recorded stop.
		assertEquals(ZYLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		set.findViewById(R.id.slidview_lock_set).performClick();
		// A second click on the same switch stores true again and queues a fresh start of the
		// service.
		assertTrue(prefs("Lock_Set").getBoolean("LockSet", false));
		assertEquals(ZYLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		set.findViewById(R.id.slidview_open_screen).performClick();
		set.findViewById(R.id.slidview_open_wifi).performClick();
		assertFalse(prefs("Lock_Set").getBoolean("LockPush", true));
		assertFalse(prefs("Lock_Set").getBoolean("Wifi", true));
		// Null here proves that the screen and wifi switches write their flags without starting
		// any service.
		assertNull(shadowOf(app).getNextStartedService());

		// A new activity starts from the stored flags: wifi was stored false, so one more click
		// now writes true instead of false.
		Activity again = Robolectric.buildActivity(LockSetAcitivity.class).setup().get();
		again.findViewById(R.id.slidview_open_wifi).performClick();
		assertTrue(prefs("Lock_Set").getBoolean("Wifi", false));
	}

	@Test
	public void clearsImageCacheAndOpensSystemSettings() throws Exception {
		// mkdirs creates the whole zylock/img/1001 chain, so the cache row has a nested folder
		// holding one file to remove.
		File img = new File(Environment.getExternalStorageDirectory(), "zylock/img/1001");
		assertTrue(img.mkdirs() && new File(img, "1001_1.zypng").createNewFile());
		Activity set = Robolectric.buildActivity(LockSetAcitivity.class).setup().get();
		set.findViewById(R.id.relative_lock_senior_cache_img).performClick();
		// This checks that the img folder itself is gone, not only the file, so clearing removes
		// the whole tree.
		assertFalse(img.getParentFile().exists());
		assertEquals("已清空图片缓存", lastToast());

		set.findViewById(R.id.relative_lock_senior_lock_sys).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(set).getNextStartedActivity().getAction());
	}

	@Test
	public void helpListOpensModelPage() {
		Activity set = Robolectric.buildActivity(LockSetAcitivity.class).setup().get();
		set.findViewById(R.id.relative_lock_senior_set_switch).performClick();
		// The started intent is taken here so it can be handed to the next screen as its launch
		// intent.
		Intent list = shadowOf(set).getNextStartedActivity();
		assertEquals(LockSetSwitchAcitivity.class.getName(), list.getComponent().getClassName());

		// Building the list from the received intent runs it exactly as the click would have
		// started it.
		Activity models = Robolectric.buildActivity(LockSetSwitchAcitivity.class, list).setup().get();
		models.findViewById(R.id.button_model_equipment_huawei).performClick();
		Intent info = shadowOf(models).getNextStartedActivity();
		assertEquals(LockSwitchInfoAcitivity.class.getName(), info.getComponent().getClassName());
		// The model button passes the page address in the "URL" extra.
		assertEquals("http://android.lockhelp.example/help/news_huawei.html", info.getStringExtra("URL"));

		Activity page = Robolectric.buildActivity(LockSwitchInfoAcitivity.class, info).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_lock_set_switch_info);
		// The web view must load exactly the address from the extra, with nothing added.
		assertEquals(info.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
	}
}
