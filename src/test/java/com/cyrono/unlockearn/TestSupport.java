/*
 * Helpers shared by the Robolectric tests. Most waiting goes through until, which idles the main
 * looper in a loop so that work posted by the app's worker threads actually runs; nextActivity,
 * signIn and submit are built on it. submit reads ShadowDialog's latest dialog to tell whether a
 * request went out and which prompt followed it. State passes between helpers through the
 * application's SharedPreferences: UserInfo holds the Token and AdInfo the chosen ad. So register
 * or signIn must run before adInfo or any screen that needs the Token.
 */
package com.cyrono.unlockearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.zy.phone.app.MainLockActivity;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;
import com.zy.phone.app.ProfitActivity;
import com.zy.phone.login.UserRegistrationActivity;

import standin.StandInServer;

/** Shared test steps: the stand-in server, running the main looper while worker threads answer, toasts. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts (once) the stand-in server, points the app at it and clears its accounts. */
	public static String server() {
		// The returned base URL is what tests prefix page names with, as in base +
		// "exchange.html".
		String base = StandInServer.startShared();
		StandInServer.reset();
		return base;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
		// The deadline uses wall-clock time because worker threads run in real time while the
		// looper is only idled by hand.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check runs anything the workers posted, so a condition set inside
			// a posted Runnable is seen on the same pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				// The short sleep gives worker threads time for network work without spinning;
				// with 20 ms steps the 10 s limit allows roughly 500 passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app's next started activity (from any context) and returns its intent. */
	public static Intent nextActivity() {
		// A one-element array lets the lambda hand back the intent it pulled, since a lambda can
		// only capture effectively final locals.
		final Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so each successful call
		// consumes exactly one start.
		until(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** The text of the latest toast, plain or with a custom view (DiyToast). */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Plain text toasts answer here; toasts with a custom view give null or empty text and
		// fall through to the view walk.
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null && text.length() > 0) {
			return text;
		}
		// texts ends every entry with "|", so the trailing one is dropped: texts "a" and "b" give
		// "a|b|" and then "a|b".
		return toast.getView() == null ? null : texts(toast.getView()).replaceAll("\\|$", "");
	}

	/** All texts of a view tree, joined with "|". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			// Children are walked in index order, so the output is depth-first, with each parent's
			// text before its children's.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Taps the first shown view whose text is the given one. */
	public static void clickText(View root, String text) {
		// find tests the root itself first, then searches depth-first in child order and returns
		// the first match.
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view with text " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// contentEquals compares against the CharSequence directly, so styled (Spanned) text
		// matches without calling toString.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps a button whose request runs behind a loading dialog: null when no dialog opened (nothing
	 * was sent); else waits for the reply and gives the text of the prompt shown after it ("" if none).
	 */
	public static String submit(View button) {
		// The dialog from before the tap is kept so that an older dialog is not mistaken for a new
		// loading dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// An unchanged latest dialog means the tap opened nothing, for example when a field check
		// stopped the request before sending.
		if (loading == null || loading == before) {
			return null;
		}
		// Waiting on isShowing lets the reply handler run, because until idles the looper that the
		// dismissal is posted to.
		until(() -> !loading.isShowing());
		Dialog after = ShadowDialog.getLatestDialog();
		// When no newer dialog appeared, the reply showed no prompt, and "" tells the caller the
		// request finished without a message.
		if (after == loading) {
			return "";
		}
		// The prompt's message is read from text_dislog_comment; a latest dialog without that view
		// would give null and throw here.
		return ((TextView) after.findViewById(R.id.text_dislog_comment)).getText().toString();
	}

	/** Gives the device an IMEI and IMSI and signs up through UserRegistrationActivity (job 17); returns the Token. */
	public static String register(String password) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Fixed IMEI and IMSI values give PhoneInfo a device to report; adInfo hashes the same
		// PhoneInfo values for Verify.
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSubscriberId("460011234567890");
		Activity reg = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.edit_register_userpassword)).setText(password);
		((CheckBox) reg.findViewById(R.id.checkbox__register_consent_clause)).setChecked(true);
		submit(reg.findViewById(R.id.button_register));
		// Gives "" when the registration stored no Token.
		return prefs("UserInfo").getString("Token", "");
	}

	/** Signs the device in through MainLockActivity (job 3) and returns the stored Token. */
	public static String signIn() {
		Robolectric.buildActivity(MainLockActivity.class).setup();
		// The Token appears only after the worker's reply is handled, so polling the preference
		// covers the whole network round trip.
		until(() -> prefs("UserInfo").getString("Token", "").length() > 0);
		// the sign-in's own screen (ProfitActivity, started by its worker thread after the reply) is not under test here
		until(() -> {
			// Consumes started intents until ProfitActivity appears, so later nextActivity calls
			// start after it; any other screens started before it are dropped as well.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(ProfitActivity.class.getName());
		});
		return prefs("UserInfo").getString("Token", "");
	}

	/**
	 * Fetches the ad list (201001) with the stored Token and keeps the ad in AdInfo as the lock
	 * screen's paging does (LockActivity2.setCurPage); returns the ad as the reply gives it.
	 */
	public static JSONObject adInfo(String adsId) throws Exception {
		String token = prefs("UserInfo").getString("Token", "");
		PhoneInfo phone = new PhoneInfo(RuntimeEnvironment.getApplication());
		// Verify is the 32-character MD5 of IMEI, IMSI and id joined together; the same value is
		// sent with the request and appended to some URLs below.
		String md5id = MD5.get32MD5Str(phone.getIMEI() + phone.getIMSI() + phone.getId());
		JSONObject param = JsonMerge.createJsonObj1(new String[] { "isBanner", "ExAdsArr" },
				new Object[] { "0", new JSONArray() });
		// The request object carries FUNC 201001, the Token, the PARAM object and Verify; only the
		// reply's Body object is used afterwards.
		JSONObject body = new JSONObject(new RealizationNetInterface().getLoginData("MSG", JsonMerge.createJsonObjString1(
				new String[] { "FUNC", "Token", "PARAM", "Verify" }, new Object[] { "201001", token, param, md5id })))
				.getJSONObject("Body");
		JSONArray ads = body.getJSONArray("AdsList");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			String type = ad.getString("AdsType");
			if (ad.getString("AdsId").equals(adsId)) {
				// "523".contains(type) is true for "5", "2", "3" and also for "52", "23" and
				// "523"; those keep the Url as given. Any other type gets the Token and Verify
				// appended, so type "1" with Url "u" becomes "u&Token=t&Verify=m".
				String url = "523".contains(type) ? ad.getString("Url") : ad.getString("Url") + "&Token=" + token + "&Verify=" + md5id;
				// RightSwipReward comes from the Body rather than from the ad, and the ad's Time
				// is stored under AdTime.
				prefs("AdInfo").edit().putString("Url", url).putString("AdsId", adsId).putString("Price", ad.getString("Price"))
						.putString("AdsType", type).putString("RightSwipReward", body.getString("RightSwipReward"))
						.putString("AdTime", ad.getString("Time")).putString("PackName", ad.getString("PackName"))
						.putString("Title", ad.getString("Title")).commit();
				return ad;
			}
		}
		// Reached only when no entry in AdsList had the requested AdsId.
		throw new AssertionError("no ad " + adsId);
	}

	/** Taps a view and gives the screen it starts. */
	public static Intent open(Activity activity, int id) {
		// An id that is not in the activity's layout makes findViewById return null, and the click
		// then throws.
		activity.findViewById(id).performClick();
		return nextActivity();
	}

	/** The content of the last share post (the share stand-in logs it). */
	public static String lastPost() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
		// With no logged post the list is empty and get(-1) throws instead of returning null.
		return logs.get(logs.size() - 1).msg;
	}

	/** Types text into a field and taps the button: what submit(button) tells. */
	public static String enter(Activity screen, int edit, String text, int button) {
		((EditText) screen.findViewById(edit)).setText(text);
		return submit(screen.findViewById(button));
	}

	/** The error shown on a field, or null. */
	public static String error(Activity screen, int edit) {
		CharSequence error = ((EditText) screen.findViewById(edit)).getError();
		return error == null ? null : error.toString();
	}

	public static SharedPreferences prefs(String name) {
		// Every helper and test opens preferences by name through the same application, so they
		// all read and write the same stored values.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
