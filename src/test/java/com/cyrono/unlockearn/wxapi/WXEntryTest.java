/*
 * Checks how WXEntryActivity handles responses delivered in intents whose SDK extras are built by
 * hand. Type 1 responses update the code cached in the CacheUtils singleton, and the login flag
 * decides whether MainLockActivity is opened as well. Type 2 responses whose transaction starts
 * with "vj_" are rebroadcast; other transactions are not. CacheUtils is shared, so each test first
 * sets the flag or code it depends on.
 */
package com.cyrono.unlockearn.wxapi;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zy.phone.app.MainLockActivity;
import com.zy.phone.zylock.CacheUtils;

/** Job 19: the WeChat callback (sign-in code, "vj_" share responses). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

	private static Activity deliver(int type, int errCode, String transaction, String code) {
		// Only these four extras are supplied; a null code is passed for the share responses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode)
				.putExtra("_wxapi_transaction", transaction).putExtra("_wxapi_sendauth_resp_code", code);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void authResponseStoresCodeAndOpensLockWhileLoggingIn() {
		// With the login flag on, a successful auth must also open MainLockActivity.
		CacheUtils.getInstance().setLoginFlag(true);
		Activity entry = deliver(1, 0, "auth1", "wx-code-1");
		assertEquals("wx-code-1", CacheUtils.getInstance().getWeixinCode());
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());

		CacheUtils.getInstance().setLoginFlag(false);
		deliver(1, 0, "auth2", "wx-code-2");
		assertEquals("wx-code-2", CacheUtils.getInstance().getWeixinCode());
		// With the flag off, the code is still stored but no screen starts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With errCode -4 the cached code stays "wx-code-2", so the code from a failed response is
		// not kept.
		deliver(1, -4, "auth3", "wx-code-3");
		assertEquals("wx-code-2", CacheUtils.getInstance().getWeixinCode());
	}

	@Test
	public void vjShareResponsesBroadcastStatusAndTransaction() {
		CacheUtils.getInstance().setWeixinCode("kept");
		Activity entry = deliver(2, 0, "vj_42", null);
		deliver(2, -2, "vj_43", null);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.size());
		// The action joins a fixed prefix with the whole transaction, so every share gets its own
		// action string.
		assertEquals("com.dalrozo.ifalemesdkvj_42", sent.get(0).getAction());
		assertEquals("vj_42", sent.get(0).getStringExtra("transaction"));
		// errCode 0 is sent as status 1, and -2 on the next response as status 0.
		assertEquals(1, sent.get(0).getIntExtra("status", -1));
		assertEquals("com.dalrozo.ifalemesdkvj_43", sent.get(1).getAction());
		assertEquals(0, sent.get(1).getIntExtra("status", -1));
		assertTrue(entry.isFinishing());
		// Share responses leave the cached sign-in code as it was.
		assertEquals("kept", CacheUtils.getInstance().getWeixinCode());

		deliver(2, 0, "plain", null);
		// The count stays at 2 because a transaction without the "vj_" prefix sends no broadcast.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
