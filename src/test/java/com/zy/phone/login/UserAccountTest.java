/*
 * Covers registration, password change, password reset and the login redirect, with setUp calling
 * server() before every test. Each check fills fields and presses a button through enter or
 * submit. The test then expects one of three results: null plus an inline field error or toast
 * when the screen must reject input itself, the reply message on success, or an empty string when
 * the request is to be refused. Registration must clear the empty, terms and device checks in that
 * order before register() signs up. Later tests reuse the account it makes and the Token kept in
 * "UserInfo".
 */
package com.zy.phone.login;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.userinfo.UserMainActivity;
import com.zy.phone.userinfo.UserNicknameActivity;
import com.zy.phone.userinfo.UserPassWrodActivity;
import com.zy.phone.userinfo.UserZfbActivity;

/** Job 17 (registration, password reset, login redirect), the password screen of job 16 (101006) and a refused Token on the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Fills the old and new password fields, then types the confirmation with enter and presses
	 * the submit button. It returns enter's result so callers can assert on the outcome.
	 */
	private static String changePassword(Activity screen, String old, String now, String again) {
		((EditText) screen.findViewById(R.id.edit_user_oll_password)).setText(old);
		((EditText) screen.findViewById(R.id.edit_user_now_password)).setText(now);
		return enter(screen, R.id.edit_user_ok_now_password, again, R.id.button_user_password);
	}

	@Test
	public void registrationChecksPasswordTermsAndDeviceThenSignsUp() {
		Activity reg = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
		// An empty password is caught first, before the terms box or the device are looked at.
		assertNull(enter(reg, R.id.edit_register_userpassword, "", R.id.button_register));
		assertEquals("输入不能为空", error(reg, R.id.edit_register_userpassword));
		assertNull(enter(reg, R.id.edit_register_userpassword, "abc123", R.id.button_register));
		// A valid password with the terms box unchecked stops at the terms toast.
		assertEquals("请先勾选服务条款", lastToast());
		((CheckBox) reg.findViewById(R.id.checkbox__register_consent_clause)).setChecked(true);
		// Even with the terms box checked, this screen is refused by the device check, so the
		// actual sign-up is done by register below.
		assertNull(submit(reg.findViewById(R.id.button_register)));
		assertEquals("该设备不正常", lastToast());

		// A successful sign-up goes on to MainLockActivity and stores the VERSION value from the
		// reply.
		assertTrue(register("abc123").length() > 0);
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("1.1.1", prefs("UserInfo").getString("VERSION", ""));
	}

	@Test
	public void passwordChangeChecksConfirmationOldPasswordAndToken() {
		register("abc123");
		// Consumes the MainLockActivity start left by register, so the next nextActivity call
		// returns the password screen's intent.
		nextActivity();
		ActivityController<UserMainActivity> main = Robolectric.buildActivity(UserMainActivity.class).setup();
		main.get().findViewById(R.id.relative_user_set_change_password).performClick();
		Intent intent = nextActivity();
		assertEquals(UserPassWrodActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(UserPassWrodActivity.class, intent).setup().get();

		// A confirmation that differs from the new password is rejected on the confirmation field
		// without sending.
		assertNull(changePassword(screen, "abc123", "new123", "new124"));
		assertEquals("两次输入的密码不一致", error(screen, R.id.edit_user_ok_now_password));
		// A wrong old password passes the local checks but is refused.
		assertEquals("", changePassword(screen, "wrong1", "new123", "new123"));
		assertEquals("修改成功", changePassword(screen, "abc123", "new123", "new123"));
		// After the change the password is new123, so abc123 is no longer accepted as the old one.
		assertEquals("", changePassword(screen, "abc123", "new456", "new456"));
		// A Token the server does not know makes even a correct change fail, and the nickname and
		// payment screens below fail the same way.
		prefs("UserInfo").edit().putString("Token", "unknown").commit();
		assertEquals("", changePassword(screen, "new123", "new456", "new456"));
		Activity nick = Robolectric.buildActivity(UserNicknameActivity.class).setup().get();
		assertEquals("", enter(nick, R.id.edit_user_niakname, "小明", R.id.button_user_niakname));
		Activity zfb = Robolectric.buildActivity(UserZfbActivity.class).setup().get();
		assertEquals("", enter(zfb, R.id.edit_user_zfb, "ming@alipay.cn", R.id.button_user_zfb));
		// The concatenation is empty only if neither refused edit stored its value.
		assertEquals("", prefs("UserInfo").getString("NickName", "") + prefs("UserInfo").getString("Zfb", ""));
	}

	@Test
	public void resetNeedsTheShownCharacterAndAnAccountThenSetsTheNewPassword() {
		Activity reset = Robolectric.buildActivity(UserBackPassWordActivity.class).setup().get();
		// The character shown on the screen is read back so the test can type the value the screen
		// expects.
		String character = ((TextView) reset.findViewById(R.id.text_back_pass_verification)).getText().toString();
		((EditText) reset.findViewById(R.id.edit_back_password_new)).setText("reset99");
		// With the right character but no registered account yet, the reset is refused.
		assertEquals("", enter(reset, R.id.edit_back_password_verification, character, R.id.but_back_password));
		register("abc123");
		// Once an account exists, a wrong character is rejected on the verification field before
		// sending.
		assertNull(enter(reset, R.id.edit_back_password_verification, "x", R.id.but_back_password));
		assertEquals("验证码输入有误", error(reset, R.id.edit_back_password_verification));
		((EditText) reset.findViewById(R.id.edit_back_password_new)).setText("abc");
		// A three-character new password is rejected on the new-password field before anything is
		// sent.
		assertNull(enter(reset, R.id.edit_back_password_verification, character, R.id.but_back_password));
		assertEquals("输入内容过长", error(reset, R.id.edit_back_password_new));
		((EditText) reset.findViewById(R.id.edit_back_password_new)).setText("reset99");
		// The fields already hold the shown character and reset99, so pressing the button alone
		// completes the reset.
		assertEquals("修改成功", submit(reset.findViewById(R.id.but_back_password)));

		Activity screen = Robolectric.buildActivity(UserPassWrodActivity.class).setup().get();
		// A fresh password screen accepting reset99 as the old password proves the reset changed
		// the account.
		assertEquals("修改成功", changePassword(screen, "reset99", "new123", "new123"));
	}

	@Test
	public void loginScreenRedirectsToMainLock() {
		// Without any input, building the login screen starts MainLockActivity and finishes
		// itself.
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals(MainLockActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
