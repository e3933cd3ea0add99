/*
 * Checks device sign-in and the home screen. The first test posts an address for the signed-in
 * token through RealizationNetInterface, clears UserInfo, then signs in again to see the same
 * token come back with the address parts and the NEWSUSER flag written into UserInfo. The second
 * test builds ProfitActivity and clicks each entry, comparing the started intents and the new-user
 * entry's visibility. The third test gives Compression half of a compressed buffer on worker
 * futures bounded by ten seconds.
 */
package com.zy.phone.app;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.Compression;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;
import com.zy.phone.profitinfo.ProfitInfo;
import com.zy.phone.userinfo.UserNewActivity;

/** Jobs 3 and 4: device sign-in through MainLockActivity and the home screen's ways onward. */
@RunWith(RobolectricTestRunner.class)
public class SignInHomeTest {

	@Before
	public void setUp() {
		// server() runs before every test, so each test starts against it with nothing signed in
		// yet.
		server();
	}

	@Test
	public void signInStoresTokenAndSplitAddressThenOpensHome() throws Exception {
		String token = signIn();
		PhoneInfo phone = new PhoneInfo(RuntimeEnvironment.getApplication());
		// Verify is the 32-character MD5 of IMEI, IMSI and id joined in that order, read from the
		// same PhoneInfo the app builds.
		String verify = MD5.get32MD5Str(phone.getIMEI() + phone.getIMSI() + phone.getId());
		// Keys and values are matched by position: the address goes in as the nested PARAM object,
		// beside FUNC, Token and Verify in the outer object.
		String address = JsonMerge.createJsonObjString1(new String[] { "FUNC", "Token", "PARAM", "Verify" },
				new Object[] { "101003", token, JsonMerge.createJsonObj(new String[] { "ProvinceId", "CityId",
						"DistrictId", "Addr" }, new String[] { "1", "2", "3", "Main St 5" }), verify });
		assertTrue(new RealizationNetInterface().getLoginData("MSG", address).contains("\"Code\":\"200\""));
		// Clearing UserInfo means the values asserted below can only come from the second
		// sign-in's reply, not from the first run.
		prefs("UserInfo").edit().clear().commit();

		assertEquals(token, signIn());
		SharedPreferences info = prefs("UserInfo");
		// The stored keys differ from the posted ones: ProvinceId is read back as Province, CityId
		// as City, DistrictId as County and Addr as Address.
		assertEquals("1", info.getString("Province", ""));
		assertEquals("2", info.getString("City", ""));
		assertEquals("3", info.getString("County", ""));
		assertEquals("Main St 5", info.getString("Address", ""));
		assertTrue(info.getBoolean("NEWSUSER", false));
	}

	@Test
	public void homeEntriesOpenTheirScreensAndNewUserEntryShowsWhileNew() {
		prefs("UserInfo").edit().putBoolean("NEWSUSER", true).commit();
		// Building the home screen must start no other activity on its own, which the next line
		// checks.
		Activity home = Robolectric.buildActivity(ProfitActivity.class).setup().get();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View newUser = home.findViewById(R.id.linear_profit_new_user_reward);
		assertEquals(View.VISIBLE, newUser.getVisibility());
		assertEquals(UserNewActivity.class.getName(), open(home, R.id.linear_profit_new_user_reward).getComponent().getClassName());
		// Opening the new-user entry clears NEWSUSER and hides the entry in the same running
		// activity.
		assertFalse(prefs("UserInfo").getBoolean("NEWSUSER", true));
		assertEquals(View.GONE, newUser.getVisibility());
		assertEquals(LockUrl.INTRANET_PROFIT, shadowOf((WebView) home.findViewById(R.id.web_profit)).getLastLoadedUrl());

		assertEquals(ProfitInfo.class.getName(), open(home, R.id.linear_current_yield).getComponent().getClassName());
		assertEquals(ExchangeAcivity.class.getName(),
				open(home, R.id.text_profit_top_number_exchange).getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(), open(home, R.id.linear_top_right_button).getComponent().getClassName());
		Intent invite = open(home, R.id.linear_profit_Invite_friends);
		assertEquals(WebActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(LockUrl.INTRANET_KIM, invite.getStringExtra("url"));
		assertEquals("1", invite.getStringExtra("type"));

		// A fresh ProfitActivity reads the cleared flag, so the entry starts hidden.
		Activity again = Robolectric.buildActivity(ProfitActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.linear_profit_new_user_reward).getVisibility());
	}

	/** Compression (reached through RealizationNetInterface): truncated data fails, on a worker so a hang times out. */
	@Test
	public void truncatedCompressedDataFailsInsteadOfHanging() throws Exception {
		// 300 'a' characters compress to one buffer; cutting it to half its length leaves a stream
		// that cannot be completed.
		byte[] whole = Compression.compress(new String(new char[300]).replace('\0', 'a').getBytes());
		byte[] cut = Arrays.copyOf(whole, whole.length / 2);
		// On failure decompress hands back the very same array it was given (assertSame), while
		// getInflated returns null; get with a timeout turns a hang into a TimeoutException.
		assertSame(cut, CompletableFuture.supplyAsync(() -> Compression.decompress(cut)).get(10, TimeUnit.SECONDS));
		assertNull(CompletableFuture.supplyAsync(() -> Compression.getInflated(cut)).get(10, TimeUnit.SECONDS));
	}
}
