/*
 * Checks that the reward totals screen shows the signed-in account's totals in yuan. The first
 * test signs in and sends a right-swipe unlock reward straight through RealizationNetInterface,
 * with a request built by JsonMerge and signed with an MD5 of the device identifiers. It then
 * opens ProfitInfo and waits for the right-swipe total. The second test stores an unknown Token
 * and checks that the loading dialog closes, the totals stay blank and a failure toast appears.
 */
package com.zy.phone.profitinfo;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

/** Job 5 (reward totals) and issue 5: a sign-in, an unlock reward, then the totals show it. */
@RunWith(RobolectricTestRunner.class)
public class ProfitInfoTest {

	@Before
	public void setUp() {
		server();
	}

	@Test
	public void totalsShowTheSignedInDevicesRewardInYuan() throws Exception {
		String token = signIn();
		PhoneInfo phone = new PhoneInfo(RuntimeEnvironment.getApplication());
		// The reward fields: one right swipe worth 10.
		JSONObject param = JsonMerge.createJsonObj(new String[] { "RightSwipReward", "RightSwipMomey" },
				new String[] { "1", "10" });
		// Function 101002 with the signed-in Token. Verify is the 32-character MD5 of the IMEI,
		// IMSI and id joined in that order.
		String unlock = JsonMerge.createJsonObjString1(new String[] { "FUNC", "Token", "PARAM", "Verify" },
				new Object[] { "101002", token, param,
						MD5.get32MD5Str(phone.getIMEI() + phone.getIMSI() + phone.getId()) });
		// Requiring Code 200 here keeps a refused reward from showing up later as a wrong total.
		assertTrue(new RealizationNetInterface().getLoginData("MSG", unlock).contains("\"Code\":\"200\""));

		Activity info = Robolectric.buildActivity(ProfitInfo.class).setup().get();
		TextView right = (TextView) info.findViewById(R.id.text_profitinfo_right_reward);
		// The totals fill in asynchronously, so the test polls until the right-swipe text is
		// non-empty before reading it.
		until(() -> right.getText().length() > 0);
		// The 10 sent as RightSwipMomey comes back as the right-swipe total with the unit
		// appended. The other three totals stay at zero.
		assertEquals("10元", right.getText().toString());
		assertEquals("0元", text(info, R.id.text_profitinfo_left_reward));
		assertEquals("0元", text(info, R.id.text_profitinfo_down_reward));
		assertEquals("0元", text(info, R.id.text_profitinfo_sign_reward));
		// Once the data is shown, the loading dialog must already be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unknownTokenClosesLoadingAndLeavesTotalsBlank() {
		prefs("UserInfo").edit().putString("Token", "unknown").commit();
		Activity info = Robolectric.buildActivity(ProfitInfo.class).setup().get();
		// The dialog is taken right after setup, while it is still showing, so the wait below can
		// watch it close.
		Dialog loading = ShadowDialog.getLatestDialog();
		until(() -> !loading.isShowing());
		assertEquals("", text(info, R.id.text_profitinfo_left_reward));
		assertEquals("", text(info, R.id.text_profitinfo_right_reward));
		assertEquals("修改失败，请稍后再试", lastToast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
