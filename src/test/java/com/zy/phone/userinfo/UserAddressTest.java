/*
 * Checks the address screen's three linked spinners, its empty-input check and that a saved
 * address returns after a fresh sign-in. items() renders a spinner's entries with a star on the
 * selected one, so one string shows both the contents and the choice. pick() selects an entry and
 * idles the main looper so posted selection callbacks refill the spinner below before it is read.
 * openAddress() reaches the screen from the settings row and idles once more so the spinners are
 * filled.
 */
package com.zy.phone.userinfo;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.cyrono.unlockearn.R;

/** Job 16, address screen: province/city/district spinners from res/xml, input check, 101003 and restore. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressTest {

	@Before
	public void setUp() {
		server();
	}

	private static String items(Activity screen, int spinner) {
		Spinner s = (Spinner) screen.findViewById(spinner);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			// For example, three entries with index 0 selected give "*广东省 浙江省 江苏省 " before
			// trimming.
			sb.append(i == s.getSelectedItemPosition() ? "*" : "").append(s.getItemAtPosition(i)).append(' ');
		}
		// trim drops the trailing space left after the last entry.
		return sb.toString().trim();
	}

	private static void pick(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Runs the work posted by the selection so the dependent spinner holds its new list.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity openAddress() {
		Robolectric.buildActivity(UserMainActivity.class).setup().get().findViewById(R.id.relative_user_set_address)
				.performClick();
		Intent intent = nextActivity();
		Activity screen = Robolectric.buildActivity(UserAddressActivity.class, intent).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void spinnersCascadeAndTheSavedAddressComesBack() {
		signIn();
		Activity screen = openAddress();
		// With nothing saved yet, each level starts at its first entry.
		assertEquals("*广东省 浙江省 江苏省", items(screen, R.id.spinner_province_spinner));
		assertEquals("*广州市 深圳市", items(screen, R.id.spinner_city_spinner));
		assertEquals("*天河区 越秀区", items(screen, R.id.spinner_county_spinner));
		// Choosing province index 1 swaps the city list and resets it to its first entry. The
		// district list follows the same way.
		pick(screen, R.id.spinner_province_spinner, 1);
		assertEquals("*杭州市 宁波市", items(screen, R.id.spinner_city_spinner));
		pick(screen, R.id.spinner_city_spinner, 1);
		assertEquals("*海曙区 江北区", items(screen, R.id.spinner_county_spinner));
		pick(screen, R.id.spinner_county_spinner, 1);

		// With the street field empty, nothing is sent and the field shows its error.
		assertNull(submit(screen.findViewById(R.id.button_user_address)));
		assertEquals("输入不能为空", error(screen, R.id.edit_user_address));
		assertEquals("修改成功", enter(screen, R.id.edit_user_address, "中山路1号", R.id.button_user_address));
		// After picking index 1 at each level, the stored values read 2, 4 and 8, numbers rather
		// than names, followed by the street text.
		assertEquals("2|4|8|中山路1号", prefs("UserInfo").getString("Province", "") + "|"
				+ prefs("UserInfo").getString("City", "") + "|" + prefs("UserInfo").getString("County", "") + "|"
				+ prefs("UserInfo").getString("Address", ""));

		// With UserInfo cleared before signing in again, the screen can only restore what the
		// sign-in brings back.
		prefs("UserInfo").edit().clear().commit();
		signIn();
		screen = openAddress();
		assertEquals("广东省 *浙江省 江苏省", items(screen, R.id.spinner_province_spinner));
		assertEquals("杭州市 *宁波市", items(screen, R.id.spinner_city_spinner));
		assertEquals("海曙区 *江北区", items(screen, R.id.spinner_county_spinner));
		assertEquals("中山路1号", ((EditText) screen.findViewById(R.id.edit_user_address)).getText().toString());

		// Selects a different province and city while keeping the restored street, then submits
		// without retyping it.
		pick(screen, R.id.spinner_province_spinner, 0);
		pick(screen, R.id.spinner_city_spinner, 1);
		pick(screen, R.id.spinner_county_spinner, 1);
		assertEquals("修改成功", submit(screen.findViewById(R.id.button_user_address)));
		screen = openAddress();
		// A reopened screen shows the newly saved selection rather than the earlier one.
		assertEquals("*广东省 浙江省 江苏省", items(screen, R.id.spinner_province_spinner));
		assertEquals("广州市 *深圳市", items(screen, R.id.spinner_city_spinner));
		assertEquals("福田区 *南山区", items(screen, R.id.spinner_county_spinner));
	}
}
