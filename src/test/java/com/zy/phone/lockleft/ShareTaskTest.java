/*
 * Tests LockLeftShareActivity, opened on ad 1003's Url with MainSharePrice "0.1". Share requests
 * go through the ProfitIntetface on the page's "android" bridge. A completed share loads
 * javascript:ajaxShare with the shared id back into the page, and lastPost reads what the share
 * service logged as posted. The last test calls ShareManager's per-platform setters directly and
 * checks that each direct share carries the image.
 */
package com.zy.phone.lockleft;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.cyrono.unlockearn.R;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.zy.phone.app.ProfitIntetface;
import com.zy.phone.common.LockUrl;

/** Job 13: the share task page asks for a share through the "android" bridge; success calls ajaxShare. */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskTest {

	private Activity activity;
	private WebView web;
	/**
	 * The bridge object the page calls; the tests call it directly in place of page script.
	 */
	private ProfitIntetface page;

	@Before
	public void setUp() throws Exception {
		server();
		signIn();
		adInfo("1003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockLeftShareActivity.class)
				.putExtra("MainSharePrice", "0.1").putExtra("URL", prefs("AdInfo").getString("Url", ""));
		activity = Robolectric.buildActivity(LockLeftShareActivity.class, intent).setup().get();
		web = (WebView) activity.findViewById(R.id.web_lock_left_share);
		page = (ProfitIntetface) shadowOf(web).getJavascriptInterface("android");
	}

	/**
	 * Builds the share JSON the bridge takes, with an empty logo and a fixed title and content; id
	 * and code vary per test.
	 */
	private static String share(String id, String code, String url) throws Exception {
		return new JSONObject().put("id", id).put("code", code).put("logo", "").put("url", url)
				.put("title", "解锁赚钱").put("content", "一起来").toString();
	}

	@Test
	public void sharedPageGetsAjaxShareForTheSharedId() throws Exception {
		assertEquals(activity.getString(R.string.share), ((TextView) activity.findViewById(R.id.text_title)).getText());
		assertEquals(prefs("AdInfo").getString("Url", ""), shadowOf(web).getLastLoadedUrl());
		// The share runs asynchronously, so the ajaxShare load is waited for rather than asserted
		// at once.
		page.share(LockUrl.QQ, share("77", "1", "http://share.example/a"));
		until(() -> "javascript:ajaxShare('77')".equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(lastPost(), lastPost().startsWith("posted to qq from " + LockLeftShareActivity.class.getName()));
		assertTrue(lastPost(), lastPost().contains("url=http://share.example/a/id/77"));
	}

	@Test
	public void offSiteLinkOpensOutsideTheSharePage() {
		String site = prefs("AdInfo").getString("Url", "");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://other.example/x", nextActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "&p=2");
		assertEquals(site + "&p=2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void plainLinkWithoutCodeAndIncompleteJsonPostsNothing() throws Exception {
		// With an empty code the url is posted unchanged, directly followed by the image.
		page.share(LockUrl.WEIXIN_CIRCLE, share("78", "", "http://share.example/b"));
		until(() -> "javascript:ajaxShare('78')".equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(lastPost(), lastPost().startsWith("posted to weixin_circle"));
		assertTrue(lastPost(), lastPost().contains("url=http://share.example/b image"));

		// Counts the service's log lines before the incomplete share, so any new post would show
		// as a larger count.
		int posts = ShadowLog.getLogsForTag("UMSocialService").size();
		JSONObject incomplete = new JSONObject(share("79", "1", "http://share.example/c"));
		// A share JSON missing content posts nothing and does not call ajaxShare, which stays at
		// 78.
		incomplete.remove("content");
		page.share(LockUrl.XINLANG, incomplete.toString());
		// Runs all pending main-looper work, so a post, had one been made, would be logged before
		// counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(posts, ShadowLog.getLogsForTag("UMSocialService").size());
		assertEquals("javascript:ajaxShare('78')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eachPlatformShareCarriesTheGivenImage() {
		ShareManager share = ShareManager.create(activity);
		String img = "http://img.example/9.png";
		// Each platform gets the same image, url, title and content, so every direct share below
		// should end with that image.
		share.shareWeixin(img, "u", "t", "c");
		share.shareWeixinCircle(img, "u", "t", "c");
		share.shareQq(img, "u", "t", "c");
		share.shareQzone(img, "u", "t", "c");
		share.shareWeibo(img, "u", "t", "c");
		// The listener does nothing, since only the logged post is checked.
		SnsPostListener none = new SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			}
		};
		for (SHARE_MEDIA p : new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA }) {
			// Shares to each platform in turn and checks that post at once, before the next share
			// replaces it.
			share.getShareService().directShare(activity, p, none);
			assertTrue(lastPost(), lastPost().endsWith("image=UMImage[" + img + "]"));
		}
	}
}
