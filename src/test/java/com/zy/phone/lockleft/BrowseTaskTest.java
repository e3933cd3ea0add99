/*
 * Tests LockLeftBrowseActivity opened on ad 1005, which adInfo stores in the AdInfo prefs; the
 * page URL goes in as "URL" and the ad's ShareList as "Browse". A finished page load pays a
 * reward, posts notification 1, sends a view record and empties AdInfo. Off-site links and load
 * errors go through the same web view client. The share popup shows only the ad's platforms and
 * records a share per click. Every test starts from the activity, web view and URL built in setUp.
 */
package com.zy.phone.lockleft;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrono.unlockearn.R;
import com.zy.phone.profitinfo.ProfitInfo;

import standin.StandInServer;

/** Job 14: the browse task page: reward and view record when loaded, the share popup with the ad's platforms. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	private WebView web;
	/**
	 * The ad's Url as stored in AdInfo; the tests compare loaded URLs against it.
	 */
	private String url;

	@Before
	public void setUp() throws Exception {
		server();
		signIn();
		JSONObject ad = adInfo("1005");
		// Read after adInfo so it holds the Url that adInfo just stored.
		url = prefs("AdInfo").getString("Url", "");
		Intent intent = new Intent(app, LockLeftBrowseActivity.class).putExtra("URL", url)
				.putExtra("Browse", ad.getString("ShareList"));
		activity = Robolectric.buildActivity(LockLeftBrowseActivity.class, intent).setup().get();
		web = (WebView) activity.findViewById(R.id.web_lock_left_browse);
	}

	@Test
	public void finishedPageRewardsRecordsViewAndClearsAd() {
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The first finished load empties AdInfo, which is what keeps the second onPageFinished
		// below from paying again.
		assertTrue(prefs("AdInfo").getAll().isEmpty());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("您浏览网页已获得0.05元", shadowOf(nm).getNotification(1).tickerText.toString());
		until(() -> StandInServer.counted("view/1005") == 1);

		TextView lsp = leftReward();
		until(() -> "0.05元".equals(lsp.getText().toString()));
		// A second finished load comes after AdInfo was emptied, so the left reward must stay
		// 0.05, not become 0.10.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		TextView again = leftReward();
		// Waiting for any text first keeps the equality check from reading the field before it is
		// filled.
		until(() -> again.length() > 0);
		assertEquals("0.05元", again.getText().toString());
	}

	/**
	 * Builds a new ProfitInfo on each call, so its reward text is loaded again rather than reused.
	 */
	private static TextView leftReward() {
		return (TextView) Robolectric.buildActivity(ProfitInfo.class).setup().get().findViewById(R.id.text_profitinfo_left_reward);
	}

	@Test
	public void offSiteLinkLeavesTheViewAndAFailedLoadRewardsNothing() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://other.example/x", nextActivity().getDataString());
		// url + "&p=2" stays on the ad's site, so it loads in the same web view instead of
		// starting an activity.
		client.shouldOverrideUrlLoading(web, url + "&p=2");
		assertEquals(url + "&p=2", shadowOf(web).getLastLoadedUrl());

		// After an error the error asset is loaded. Finished loads for either URL then pay
		// nothing: AdsId stays 1005 and notification 1 is never posted.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, url);
		client.onPageFinished(web, "file:///android_asset/error.html");
		assertEquals("1005", prefs("AdInfo").getString("AdsId", ""));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void sharePopupShowsAdPlatformsAndRecordsTheShare() {
		activity.findViewById(R.id.linear_top_right_button).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View board = popup.getContentView();
		// The share board shows the ad id as its code.
		assertEquals("1005", ((TextView) board.findViewById(R.id.text_share_code)).getText().toString());
		assertEquals(View.VISIBLE, board.findViewById(R.id.linear_wechat).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.linear_wechat_circle).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.linear_qq).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.linear_qqzone).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.linear_sina).getVisibility());

		// The wechat circle click toasts success, closes the popup and records share/1005/2, so
		// that platform's id is 2.
		board.findViewById(R.id.linear_wechat_circle).performClick();
		assertEquals("weixin_circle平台分享成功", lastToast());
		assertFalse(popup.isShowing());
		until(() -> StandInServer.counted("share/1005/2") == 1);
	}
}
