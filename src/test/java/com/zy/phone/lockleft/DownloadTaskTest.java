/*
 * Tests LockLeftDownActivity, opened on an ad's Url from AdInfo with type "0", through the
 * LeftDownInterface it puts on the "android" bridge. The helpers open the page, set which
 * package's process is in front through the shadow ActivityManager, and find the last
 * DownloadManager request by the "downloadId" kept in the default preferences. LockTask is run by
 * hand once per counted second. It adds to the ad's zy_AdsIdTime count only while the ad's package
 * is in front and no SMS code is pending, and pays on the run after the count reaches the ad's
 * Time. Off wifi, a download asks first unless the Lock_Set switches say otherwise.
 */
package com.zy.phone.lockleft;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.profitinfo.ProfitInfo;

/** Job 12: the download task page, its JS bridge, the LockTask timing and the SMS code watch. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String base;
	/**
	 * activity, web and page are set by open() and used by the rest of that test.
	 */
	private LockLeftDownActivity activity;
	private WebView web;
	private LeftDownInterface page;

	@Before
	public void setUp() {
		base = server();
		signIn();
	}

	/**
	 * Stores the ad through adInfo, then opens the page on the Url that was stored, and returns
	 * the ad's JSON for its PackName, Title, Time and Price.
	 */
	private JSONObject open(String adsId) throws Exception {
		JSONObject ad = adInfo(adsId);
		Intent intent = new Intent(app, LockLeftDownActivity.class)
				.putExtra("URL", prefs("AdInfo").getString("Url", "")).putExtra("type", "0");
		activity = Robolectric.buildActivity(LockLeftDownActivity.class, intent).setup().get();
		web = (WebView) activity.findViewById(R.id.web_lock_left_down);
		page = (LeftDownInterface) shadowOf(web).getJavascriptInterface("android");
		return ad;
	}

	private void foreground(String pkg) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, 4242, new String[] { pkg });
		// Both importance and processState are set to foreground and top, so the process reads as
		// in front by either field.
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		process.processState = ActivityManager.PROCESS_STATE_TOP;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/**
	 * Returns null while no download is queued, as the assertions right after the question dialog
	 * show.
	 */
	private DownloadManager.Request lastDownload() {
		long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1);
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
	}

	@Test
	public void downloadOpenAndForegroundTimePaysTheAppTask() throws Exception {
		JSONObject ad = open("1001");
		String pkg = ad.getString("PackName");
		assertEquals(activity.getString(R.string.start_reward), ((TextView) activity.findViewById(R.id.text_title)).getText());
		assertEquals(prefs("AdInfo").getString("Url", ""), shadowOf(web).getLastLoadedUrl());
		assertTrue(prefs("AdInfo").getString("Url", "").contains("&Token=" + prefs("UserInfo").getString("Token", "")));
		// Setup binds exactly one service connection.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		page.downloadApp(base + "app/" + pkg + ".apk", ad.getString("Title"), pkg);
		// No network is set, so the download asks the non-wifi question and queues nothing until
		// OK is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("不在wifi环境下，是否继续下载"));
		assertNull(lastDownload());
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(base + "app/" + pkg + ".apk", shadowOf(lastDownload()).getUri().toString());
		assertEquals(ad.getString("Title"), shadowOf(lastDownload()).getTitle());

		// isPackageName turns true only once the package has a MAIN activity with a LAUNCHER
		// filter; openApp then starts that activity.
		assertFalse(page.isPackageName(pkg));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		assertTrue(page.isPackageName(pkg));
		page.openApp(pkg);
		assertEquals(main, nextActivity().getComponent());

		foreground(pkg);
		// Built here over a CalculationService context, and over the plain application in the next
		// test.
		LockTask task = new LockTask(Robolectric.buildService(CalculationService.class).create().get());
		int adTime = Integer.parseInt(ad.getString("Time"));
		// adTime runs bring the count to exactly adTime without paying; the extra run at 444 pays,
		// posts notification 2, sets AdTime to "0", resets the count to 0 and sets the Time flag
		// back to true.
		for (int second = 0; second < adTime; second++)
			task.run();
		assertEquals(adTime, prefs("zy_AdsIdTime").getInt("1001", 0));
		// The Time flag stays false while the task is still counting.
		assertFalse(prefs("UserInfo").getBoolean("Time", true));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(2));
		task.run();
		assertEquals("任务已完成", shadowOf(nm).getNotification(2).tickerText.toString());
		assertEquals("0", prefs("AdInfo").getString("AdTime", ""));
		assertEquals(0, prefs("zy_AdsIdTime").getInt("1001", -1));
		assertTrue(prefs("UserInfo").getBoolean("Time", false));

		TextView ip = (TextView) Robolectric.buildActivity(ProfitInfo.class).setup().get()
				.findViewById(R.id.text_profitinfo_down_reward);
		// The paid amount is the ad's Price shown with a trailing 元 in ProfitInfo's download
		// reward.
		until(() -> (ad.optString("Price") + "元").equals(ip.getText().toString()));
	}

	@Test
	public void timeCountsOnlyWithTheAdAppInFrontAndNoSmsCodePending() throws Exception {
		JSONObject ad = open("1004");
		LockTask task = new LockTask(app);
		// With another package in front, a run adds nothing.
		foreground("com.other.app");
		task.run();
		assertEquals(0, prefs("zy_AdsIdTime").getInt("1004", 0));

		foreground(ad.getString("PackName"));
		// A pending code registered with isShortMessage blocks counting even with the ad's app in
		// front.
		page.isShortMessage("5837");
		task.run();
		assertEquals(0, prefs("zy_AdsIdTime").getInt("1004", 0));

		// An SMS whose body holds the code empties short_message, after which one run counts 1.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { smsPdu("您的验证码是5837") }).putExtra("format", "3gpp"));
		until(() -> prefs("AdInfo").getString("short_message", "?").isEmpty());
		task.run();
		assertEquals(1, prefs("zy_AdsIdTime").getInt("1004", 0));

		// Keys other than back are ignored. Back toasts with the ad's title, sets Time to true,
		// starts MainLockActivity and finishes the page.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("真可惜,《" + ad.getString("Title") + "》的奖励还未得到，请再多在用会吧", lastToast());
		assertTrue(prefs("UserInfo").getBoolean("Time", false));
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wifiSwitchNotPushSwitchDecidesTheQuestionOffWifi() throws Exception {
		JSONObject ad = open("1004");
		String pkg = ad.getString("PackName");
		// With LockPush false the question is asked off wifi whatever Wifi holds.
		prefs("Lock_Set").edit().putBoolean("LockPush", false).commit();
		page.downloadApp(base + "app/" + pkg + ".apk", ad.getString("Title"), pkg);
		Dialog question = ShadowDialog.getLatestDialog();
		assertTrue(texts(question.getWindow().getDecorView()).contains("不在wifi环境下，是否继续下载"));
		assertNull(lastDownload());

		// With LockPush true and Wifi false no new dialog appears, so the latest dialog is still
		// the first one, and the download is queued at once.
		prefs("Lock_Set").edit().putBoolean("LockPush", true).putBoolean("Wifi", false).commit();
		page.downloadApp(base + "app/" + pkg + ".apk", ad.getString("Title"), pkg);
		assertSame(question, ShadowDialog.getLatestDialog());
		assertEquals(base + "app/" + pkg + ".apk", shadowOf(lastDownload()).getUri().toString());
	}

	@Test
	public void bridgeHintsStepsAndAlreadyDownloadedOrWifiDownloads() throws Exception {
		JSONObject ad = open("1004");
		String pkg = ad.getString("PackName");
		page.onHint("请先安装");
		until(() -> "请先安装".equals(lastToast()));
		page.checkDownStep(0.25);
		until(() -> "javascript:checkDownStep('0.25')".equals(shadowOf(web).getLastLoadedUrl()));
		String site = prefs("AdInfo").getString("Url", "");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://other.example/x", nextActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "&p=2");
		assertEquals(site + "&p=2", shadowOf(web).getLastLoadedUrl());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On a connected wifi network the download is queued without asking, into a file named
		// after the package, e.g. pkg + ".apk".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		page.downloadApp(base + "app/" + pkg + ".apk", ad.getString("Title"), pkg);
		assertEquals(pkg + ".apk", shadowOf(lastDownload()).getDestination().getLastPathSegment());

		// isAdDown looks for zylock/app/<package>.apk under external storage and turns true once
		// that file exists.
		File apk = new File(Environment.getExternalStorageDirectory(), "zylock/app/" + pkg + ".apk");
		assertFalse(page.isAdDown(pkg));
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		assertTrue(page.isAdDown(pkg));
		// isAdFile returns a JSON array of the listed paths whose files exist, here only the first
		// of the two.
		assertEquals(new JSONArray().put("/zylock/app/" + pkg + ".apk").toString(),
				page.isAdFile("[\"/zylock/app/" + pkg + ".apk\",\"/zylock/app/none.apk\"]"));
		// With the file already present, no download is queued; the page toasts and starts an
		// install intent for the file with the package-archive MIME type.
		page.downloadApp(base + "app/" + pkg + ".apk", ad.getString("Title"), pkg);
		assertEquals("经安全检测《" + ad.getString("Title") + "》为官方版本，请放心使用", lastToast());
		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(apk.getAbsolutePath()));
	}

	/**
	 * Builds a received-message PDU with a fixed header, a one-byte body length and the text as
	 * UTF-16BE, e.g. ten characters give a length of 20. The length is cast to one byte, so it
	 * holds the body length only up to 255 bytes.
	 */
	private static byte[] smsPdu(String text) throws Exception {
		byte[] ud = text.getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0x00, 0x08, 0x52, 0x10,
				0x10, 0x21, 0x43, 0x65, 0x00, (byte) ud.length });
		pdu.write(ud);
		return pdu.toByteArray();
	}
}
