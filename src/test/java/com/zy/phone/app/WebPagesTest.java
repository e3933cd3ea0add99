/*
 * Tests WebActivity and BrowseActivity with a signed-in user, against the server whose root URL
 * setUp keeps in base. The browse helper reaches BrowseActivity the way the home page does. It
 * calls browse on the "android" JavaScript interface of ProfitActivity's web view, checks that the
 * started intent carries the same JSON as "data", and builds BrowseActivity from that intent. The
 * tests then drive the web view client, the bridge, the back key and the share popup by hand, and
 * check loaded URLs, toasts and the counts StandInServer reports.
 */
package com.zy.phone.app;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrono.unlockearn.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zy.phone.common.LockUrl;

import standin.StandInServer;

/** Job 15: WebActivity (page shares through the handler, back key) and BrowseActivity (opened by the home page, view record, share-all popup). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Root URL returned by server(); pages and pictures are addressed under it, e.g. base +
	 * "page/1005.html".
	 */
	private String base;

	@Before
	public void setUp() {
		base = server();
		signIn();
	}

	/**
	 * shareList goes into the JSON as its string form, not as a nested array, so the page receives
	 * a string field.
	 */
	private Activity browse(JSONArray shareList) throws Exception {
		String data = new JSONObject().put("pageUrl", base + "page/1005.html").put("pageId", "1005")
				.put("shareList", shareList.toString()).toString();
		WebView home = (WebView) Robolectric.buildActivity(ProfitActivity.class).setup().get().findViewById(R.id.web_profit);
		((ProfitIntetface) shadowOf(home).getJavascriptInterface("android")).browse(data);
		Intent opened = nextActivity();
		assertEquals(BrowseActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(data, opened.getStringExtra("data"));
		return Robolectric.buildActivity(BrowseActivity.class, opened).setup().get();
	}

	/**
	 * Builds one shareList entry in which id and PlatformType get the same value.
	 */
	private static JSONObject platform(String id, String title) throws Exception {
		return new JSONObject().put("id", id).put("PlatformType", id).put("Title", title);
	}

	@Test
	public void webPageSharesThroughHandlerAndBackKeyFollowsType() throws Exception {
		Activity invite = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
				.putExtra("url", LockUrl.INTRANET_KIM).putExtra("type", "1")).setup().get();
		WebView web = (WebView) invite.findViewById(R.id.web_info);
		assertEquals(LockUrl.INTRANET_KIM, shadowOf(web).getLastLoadedUrl());
		// A link off the page's site returns true and starts an outside activity whose data is
		// that URL; a link under INTRANET_KIM is loaded in the same web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://other.example/x", nextActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LockUrl.INTRANET_KIM + "/2");
		assertEquals(LockUrl.INTRANET_KIM + "/2", shadowOf(web).getLastLoadedUrl());
		String json = new JSONObject().put("id", "9").put("code", "1").put("logo", "").put("url", LockUrl.INTRANET_KIM)
				.put("title", "邀请好友").put("content", "一起来").toString();
		((ProfitIntetface) shadowOf(web).getJavascriptInterface("android")).share(LockUrl.WEIXIN, json);
		until(() -> "javascript:ajaxShare('9')".equals(shadowOf(web).getLastLoadedUrl()));
		// With type "1" the back key starts nothing; with type "0", below, it starts
		// MainLockActivity and finishes the page.
		invite.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity fromLock = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
				.putExtra("url", base + "page/1003.html").putExtra("type", "0")).setup().get();
		fromLock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(fromLock.isFinishing());
	}

	@Test
	public void browsePageRecordsViewAndSharesToListedPlatform() throws Exception {
		// Lists two platforms, 1 with an empty LogoUrl and 3 with a picture under base.
		Activity page = browse(new JSONArray().put(platform("1", "资讯").put("LogoUrl", ""))
				.put(platform("3", "资讯").put("LogoUrl", base + "pic/1005.png")));
		WebView web = (WebView) page.findViewById(R.id.browse);
		assertEquals(base + "page/1005.html", shadowOf(web).getLastLoadedUrl());
		// The shadow web view does not fire page events itself, so onPageFinished is called by
		// hand; it leads to one view/1005 record.
		shadowOf(web).getWebViewClient().onPageFinished(web, base + "page/1005.html");
		until(() -> StandInServer.counted("view/1005") == 1);

		page.findViewById(R.id.linear_top_right_button).performClick();
		View board = shadowOf(app).getLatestPopupWindow().getContentView();
		// Buttons show only for platforms in shareList; wechat circle is not listed, so its button
		// is GONE.
		assertEquals(View.GONE, board.findViewById(R.id.linear_wechat_circle).getVisibility());
		board.findViewById(R.id.linear_qq).performClick();
		assertEquals("qq平台分享成功", lastToast());
		// The qq button records the share as share/1005/3, using the id of the listed platform.
		until(() -> StandInServer.counted("share/1005/3") == 1);
	}

	@Test
	public void platformWithoutShareContentShowsCancelAndRecordsNothing() throws Exception {
		// Emptying the private contents map of the shared service leaves no share content for any
		// platform, which makes the qzone share end as cancelled.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		Field contents = UMSocialService.class.getDeclaredField("contents");
		contents.setAccessible(true);
		((Map<?, ?>) contents.get(service)).clear();
		Activity page = browse(new JSONArray().put(platform("4", "资讯")));

		page.findViewById(R.id.linear_top_right_button).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.linear_qqzone).performClick();
		assertEquals("qzone平台分享取消", lastToast());
		// The popup closes even when the share is cancelled, and no share record is counted.
		assertFalse(popup.isShowing());
		assertEquals(0, StandInServer.counted("share/1005/4"));
	}
}
