/*
 * Walks UserMainActivity, the settings screen, through its edit screens: each row click must start
 * the named screen, and that intent then builds it. The tests cover nickname rules and the restore
 * of a saved nickname after a fresh sign-in. They also cover format checks that must reject input
 * locally, the one-time reward toast once every profile field is filled, and the new-user page
 * followed by logout. Each test builds main only after signIn or register, so the settings screen
 * reads the stored user.
 */
package com.zy.phone.userinfo;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.ProfitActivity;
import com.zy.phone.login.UserLoginActivity;

/** Job 16 (user settings: edit screens, their input rules, the profile reward, logout) and job 18 (new-user page). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	/**
	 * Set inside each test; open and shown read it, so it must be built before either is called.
	 */
	private ActivityController<UserMainActivity> main;

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Clicks a settings row, checks the started intent names the expected class, then builds that
	 * screen from the intent.
	 */
	private Activity open(int row, Class<? extends Activity> screen) {
		main.get().findViewById(row).performClick();
		Intent intent = nextActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Reads the value label the settings screen shows for one field.
	 */
	private String shown(int text) {
		return ((TextView) main.get().findViewById(text)).getText().toString();
	}

	@Test
	public void nicknameIsCheckedSavedAndShownOnSettings() {
		signIn();
		main = Robolectric.buildActivity(UserMainActivity.class).setup();
		Activity nick = open(R.id.relative_user_set_nickname, UserNicknameActivity.class);
		// Input made only of spaces counts as empty.
		assertNull(enter(nick, R.id.edit_user_niakname, "  ", R.id.button_user_niakname));
		assertEquals("输入不能为空", error(nick, R.id.edit_user_niakname));
		// Punctuation-only text is rejected as wrong content rather than as empty.
		assertNull(enter(nick, R.id.edit_user_niakname, "!?", R.id.button_user_niakname));
		assertEquals("输入内容有误", error(nick, R.id.edit_user_niakname));

		assertEquals("修改成功", enter(nick, R.id.edit_user_niakname, "小明", R.id.button_user_niakname));
		assertEquals("小明", prefs("UserInfo").getString("NickName", ""));
		// Confirming the success dialog closes the edit screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(nick.isFinishing());
		// The label updates only after main goes through pause, stop, restart, start and resume.
		main.pause().stop().restart().start().resume();
		assertEquals("小明", shown(R.id.text_user_set_nickname));

		// After the local user data is cleared, the nickname comes back from the sign-in reply, so
		// it was saved to the account.
		prefs("UserInfo").edit().clear().commit();
		signIn();
		assertEquals("小明", prefs("UserInfo").getString("NickName", ""));
	}

	@Test
	public void formatRulesShowTheirErrorAndSendNothing() {
		signIn();
		main = Robolectric.buildActivity(UserMainActivity.class).setup();
		Activity email = open(R.id.relative_user_set_mailbox, UserEmailActivity.class);
		// An address with no dot after the @ part is rejected.
		assertNull(enter(email, R.id.edit_user_email, "ming@mail", R.id.button_user_email));
		assertEquals("邮箱格式不正确", error(email, R.id.edit_user_email));
		Activity phone = open(R.id.relative_user_set_phone, UserPhoneActivity.class);
		// Ten digits are rejected; the reward test below is accepted with eleven.
		assertNull(enter(phone, R.id.edit_user_phone, "1380013800", R.id.button_user_phone));
		assertEquals("手机号码格式不正确", error(phone, R.id.edit_user_phone));
		Activity qq = open(R.id.relative_user_set_qq, UserQQActivity.class);
		// Twelve digits are rejected, while six are accepted in the reward test.
		assertNull(enter(qq, R.id.edit_user_qq, "123456789012", R.id.button_user_qq));
		assertEquals("输入的数字有误", error(qq, R.id.edit_user_qq));

		Activity birthday = open(R.id.relative_user_set_birthday, UserBirthdayActivity.class);
		((EditText) birthday.findViewById(R.id.edit_user_year)).setText("1990");
		((EditText) birthday.findViewById(R.id.edit_user_april)).setText("5");
		// A non-numeric day sends nothing, yet leaves no error on the day field.
		assertNull(enter(birthday, R.id.edit_user_day, "x", R.id.button_user_birthday));
		assertNull(error(birthday, R.id.edit_user_day));
		// Day 32 is out of range. Month 13 and year 1929 below are rejected on their own fields,
		// while 1990-5-3 is accepted.
		assertNull(enter(birthday, R.id.edit_user_day, "32", R.id.button_user_birthday));
		assertEquals("输入的数字有误", error(birthday, R.id.edit_user_day));
		assertNull(enter(birthday, R.id.edit_user_april, "13", R.id.button_user_birthday));
		assertEquals("月份输入有误", error(birthday, R.id.edit_user_april));
		assertNull(enter(birthday, R.id.edit_user_year, "1929", R.id.button_user_birthday));
		assertEquals("年份输入有误", error(birthday, R.id.edit_user_year));
		((EditText) birthday.findViewById(R.id.edit_user_year)).setText("1990");
		((EditText) birthday.findViewById(R.id.edit_user_april)).setText("5");
		assertEquals("修改成功", enter(birthday, R.id.edit_user_day, "3", R.id.button_user_birthday));
		// Stored as year-month-day without zero padding.
		assertEquals("1990-5-3", prefs("UserInfo").getString("Birthday", ""));
		// The "x" defaults mean the sum is empty only if all three keys exist and hold empty
		// strings, so the rejected edits stored nothing.
		assertEquals("", prefs("UserInfo").getString("Email", "x") + prefs("UserInfo").getString("Phone", "x")
				+ prefs("UserInfo").getString("QQ", "x"));
	}

	@Test
	public void rewardToastShowsOnceWhenTheProfileIsComplete() {
		// A new account starts with an empty profile, so the reward has not been paid yet.
		register("abc123");
		main = Robolectric.buildActivity(UserMainActivity.class).setup();
		enter(open(R.id.relative_user_set_nickname, UserNicknameActivity.class), R.id.edit_user_niakname, "小明",
				R.id.button_user_niakname);
		enter(open(R.id.relative_user_set_mailbox, UserEmailActivity.class), R.id.edit_user_email, "ming@mail.cn",
				R.id.button_user_email);
		enter(open(R.id.relative_user_set_phone, UserPhoneActivity.class), R.id.edit_user_phone, "13800138000",
				R.id.button_user_phone);
		enter(open(R.id.relative_user_set_qq, UserQQActivity.class), R.id.edit_user_qq, "123456", R.id.button_user_qq);
		enter(open(R.id.relative_user_set_zfb, UserZfbActivity.class), R.id.edit_user_zfb, "ming@alipay.cn",
				R.id.button_user_zfb);
		Activity birthday = open(R.id.relative_user_set_birthday, UserBirthdayActivity.class);
		((EditText) birthday.findViewById(R.id.edit_user_year)).setText("1990");
		((EditText) birthday.findViewById(R.id.edit_user_april)).setText("5");
		enter(birthday, R.id.edit_user_day, "3", R.id.button_user_birthday);
		Activity address = open(R.id.relative_user_set_address, UserAddressActivity.class);
		enter(address, R.id.edit_user_address, "文三路1号", R.id.button_user_address);
		// Seven of the eight fields are filled and no toast has appeared, because gender is still
		// missing.
		assertEquals(0, ShadowToast.shownToastCount());

		Activity sex = open(R.id.relative_user_set_gender, UserSexActivity.class);
		sex.findViewById(R.id.radiobutton_user_sex_boy).performClick();
		assertEquals("修改成功", submit(sex.findViewById(R.id.button_user_sex)));
		// Saving the last field, gender, completes the profile and shows the 0.5 reward toast.
		assertEquals("您的个人信息已完成，奖励0.5元", lastToast());
		// The default of true means the userinfo flag must have been stored as false once the
		// reward was paid.
		assertFalse(prefs("UserInfo").getBoolean("userinfo", true));
		main.pause().stop().restart().start().resume();
		// After main is refreshed, all eight labels show the saved values in row order.
		assertEquals("小明|ming@mail.cn|13800138000|1990-5-3|123456|ming@alipay.cn|文三路1号|男",
				String.join("|", shown(R.id.text_user_set_nickname), shown(R.id.text_user_set_mailbox),
						shown(R.id.text_user_set_phone), shown(R.id.text_user_set_birthday),
						shown(R.id.text_user_set_qq), shown(R.id.text_user_set_zfb),
						shown(R.id.text_user_set_address), shown(R.id.text_user_set_gender)));

		assertEquals("修改成功", enter(open(R.id.relative_user_set_qq, UserQQActivity.class), R.id.edit_user_qq,
				"654321", R.id.button_user_qq));
		// A later edit still succeeds, but the toast count stays at one, so the reward is not paid
		// twice.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void newUserPageOpensFromHomeAndLogoutClosesItAndClearsUserInfo() {
		signIn();
		// The new-user row sits on ProfitActivity, not on the settings screen.
		Robolectric.buildActivity(ProfitActivity.class).setup().get().findViewById(R.id.linear_profit_new_user_reward).performClick();
		Intent intent = nextActivity();
		assertEquals(UserNewActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(UserNewActivity.class, intent).setup().get();
		assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.new_user_reward)));

		main = Robolectric.buildActivity(UserMainActivity.class).setup();
		main.get().findViewById(R.id.relative_user_set_quit_login).performClick();
		// Logout first asks for confirmation in a dialog.
		assertEquals("确定要退出登录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dislog_comment)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		// Confirming empties UserInfo, finishes the new-user page opened earlier and starts the
		// login screen.
		assertTrue(prefs("UserInfo").getAll().isEmpty());
		assertTrue(page.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}
}
