/*
 * Covers the exchange page, the More screen's entries and update check, the downloads list and the
 * About pages. Screens that show web content are checked through ShadowWebView's last loaded URL,
 * and the exchange page's JavaScript bridge is called by reflection, as page script would call it.
 * Screen starts are read one at a time with nextActivity or open, which remove them from the
 * queue, so taps and their assertions must come in the same order. base is taken from server() in
 * setUp and prefixes the exchange page URL.
 */
package com.zy.phone.app;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.cyrono.unlockearn.R;
import com.zy.phone.about.AboutLockActivity;
import com.zy.phone.about.AboutLockInfoActivity;
import com.zy.phone.download.UserDownloadAcitivity;
import com.zy.phone.exchange.CreditActivity;
import com.zy.phone.lockset.LockSetAcitivity;
import com.zy.phone.userinfo.UserMainActivity;

/** Jobs 6, 7 and 8: exchange page, the More entries with downloads and update check, About pages. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMoreAboutTest {

	private String base;

	@Before
	public void setUp() {
		base = server();
	}

	@Test
	public void exchangeLoadsServerPageWhoseListAndButtonOpenCreditPage() throws Exception {
		// The exchange page needs a stored Token; the next test shows that nothing opens without
		// one.
		signIn();
		ExchangeAcivity exchange = Robolectric.buildActivity(ExchangeAcivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) exchange.findViewById(R.id.web_exchange));
		String page = base + "exchange.html";
		// The page URL is loaded only after a background reply, so the test waits for it.
		until(() -> page.equals(web.getLastLoadedUrl()));

		// Calling the bridge with the page URL must open CreditActivity with that URL.
		exchangeList(web, page);
		Intent credit = opened(CreditActivity.class);
		assertEquals("#01b95a", credit.getStringExtra("navColor"));
		assertEquals("#ffffff", credit.getStringExtra("titleColor"));
		assertEquals(page, credit.getStringExtra("url"));
		// The flag is checked as a bit because other flags may be set on the same intent.
		assertTrue((credit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		exchange.findViewById(R.id.button_exchange).performClick();
		// The button opens the same URL that the bridge call did.
		assertEquals(page, opened(CreditActivity.class).getStringExtra("url"));

		Activity shop = Robolectric.buildActivity(CreditActivity.class, credit).setup().get();
		// CreditActivity's WebView is found by walking the decor view, and it must have loaded the
		// url extra.
		assertEquals(page, shadowOf(webIn(shop.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkPagesToastAndWithoutTokenExchangeOpensNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		ExchangeAcivity exchange = Robolectric.buildActivity(ExchangeAcivity.class).setup().get();
		assertEquals("请链接网络", lastToast());
		// return_info is written after a worker's reply, so it is awaited; it carries Code 402.
		until(() -> exchange.return_info != null);
		assertTrue(exchange.return_info.contains("\"Code\":\"402\""));
		ShadowWebView web = shadowOf((WebView) exchange.findViewById(R.id.web_exchange));
		assertNull(web.getLastLoadedUrl());
		exchange.findViewById(R.id.button_exchange).performClick();
		// Neither the button nor a bridge call with "" opens a screen, so the start queue stays
		// empty.
		exchangeList(web, "");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// AboutLockInfoActivity also checks the network and loads nothing, even with a valid URL.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutLockInfoActivity.class)
				.putExtra("TITLE_NAME", "t").putExtra("LOADURL", base + "exchange.html");
		Activity info = Robolectric.buildActivity(AboutLockInfoActivity.class, intent).setup().get();
		assertEquals("请链接网络", lastToast());
		assertNull(shadowOf((WebView) info.findViewById(R.id.web_about_lock_info)).getLastLoadedUrl());
	}

	@Test
	public void moreEntriesOpenTheirScreensAndUpdateCheckSaysLatest() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Each open consumes one start, so each assertion sees only the screen its own tap
		// started.
		assertEquals(LockSetAcitivity.class.getName(), open(more, R.id.relative_more_set).getComponent().getClassName());
		assertEquals(UserMainActivity.class.getName(), open(more, R.id.relative_more_user).getComponent().getClassName());
		assertEquals(UserDownloadAcitivity.class.getName(),
				open(more, R.id.relative_more_download).getComponent().getClassName());
		assertEquals(AboutLockActivity.class.getName(), open(more, R.id.relative_more_about).getComponent().getClassName());
		Intent notice = open(more, R.id.relative_more_activity);
		assertEquals(AboutLockInfoActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(more.getString(R.string.activity_notice), notice.getStringExtra("TITLE_NAME"));
		assertTrue(notice.getStringExtra("LOADURL").endsWith("/Home/Index/toNotice"));
		Intent customer = open(more, R.id.relative_more_customer);
		assertEquals(AboutLockInfoActivity.class.getName(), customer.getComponent().getClassName());
		assertEquals(more.getString(R.string.customer), customer.getStringExtra("TITLE_NAME"));
		assertTrue(customer.getStringExtra("LOADURL").startsWith("http://www.appkefu.com/"));

		more.findViewById(R.id.relative_more_check_updates).performClick();
		// The update check shows a dialog while waiting; after the reply it toasts, closes the
		// dialog and starts no screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		until(() -> "已是最新版本".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void downloadsListOnlyApksATapOpensTheInstallerAndBackCloses() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "zylock/app");
		assertTrue(dir.mkdirs());
		assertTrue(new File(dir, "game.apk").createNewFile());
		// The .txt file checks that only .apk names reach the list.
		assertTrue(new File(dir, "notes.txt").createNewFile());
		Activity downloads = Robolectric.buildActivity(UserDownloadAcitivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("game.apk", list.getAdapter().getItem(0));

		// A null view and id 0 are enough to run the item click listener for position 0.
		list.performItemClick(null, 0, 0);
		Intent install = nextActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The data URI's path is the absolute path of the file in the list.
		assertEquals(new File(dir, "game.apk").getAbsolutePath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		downloads.findViewById(R.id.linear_top_left_button).performClick();
		assertTrue(downloads.isFinishing());
	}

	@Test
	public void aboutEntriesOpenInfoPageWithTitleAndUrl() {
		AboutLockActivity about = Robolectric.buildActivity(AboutLockActivity.class).setup().get();
		// The About page loads aboutus.html into its own WebView during setup.
		assertEquals("http://android.service.example/help/aboutus.html",
				shadowOf((WebView) about.findViewById(R.id.relative_about_lock_web)).getLastLoadedUrl());
		Intent function = info(about, R.id.relative_about_function_introduction, R.string.function_introduction);
		assertEquals("http://android.service.example/help/function.html", function.getStringExtra("LOADURL"));
		// Contact and market cooperation both point to cooperation.html.
		assertEquals("http://android.service.example/help/cooperation.html",
				info(about, R.id.relative_about_contact_custom_service, R.string.contact_custom_service)
						.getStringExtra("LOADURL"));
		assertEquals("http://android.service.example/help/cooperation.html",
				info(about, R.id.relative_about_market_cooperation, R.string.market_cooperation).getStringExtra("LOADURL"));
		assertEquals("http://android.service.example/help/clause.html",
				info(about, R.id.relative_about_market_clause, R.string.market_clause).getStringExtra("LOADURL"));
		// Feedback and update check start no activity, as the empty queue below confirms.
		about.findViewById(R.id.relative_about_feedback).performClick();
		about.findViewById(R.id.relative_about_check_updates).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Activity page = Robolectric.buildActivity(AboutLockInfoActivity.class, function).setup().get();
		assertEquals(about.getString(R.string.function_introduction),
				((TextView) page.findViewById(R.id.text_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.web_about_lock_info);
		assertEquals(function.getStringExtra("LOADURL"), shadowOf(web).getLastLoadedUrl());
		// For an address outside the help pages the client returns true and starts an activity
		// whose data is that URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://other.example/x", nextActivity().getDataString());
		// A help-page URL is loaded in the same WebView instead of being passed on.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://android.service.example/help/clause.html");
		assertEquals("http://android.service.example/help/clause.html", shadowOf(web).getLastLoadedUrl());
	}

	private static Intent info(Activity about, int id, int title) {
		// open consumes the start, so each call checks only the screen its own tap opened.
		Intent intent = open(about, id);
		assertEquals(AboutLockInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(about.getString(title), intent.getStringExtra("TITLE_NAME"));
		return intent;
	}

	private static void exchangeList(ShadowWebView web, String url) throws Exception {
		// "android" is the name the page object was added under; getMethod finds only public
		// methods, and setAccessible allows the call when the declaring class is not public.
		Object page = web.getJavascriptInterface("android");
		Method method = page.getClass().getMethod("getExchangeList", String.class);
		method.setAccessible(true);
		method.invoke(page, url);
	}

	private static Intent opened(Class<?> cls) {
		Intent intent = nextActivity();
		// Fails when some other screen started next.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static WebView webIn(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The loop condition tests instanceof on every pass, so a view that is not a group skips
		// the cast and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
