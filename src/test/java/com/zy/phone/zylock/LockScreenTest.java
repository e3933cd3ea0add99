/*
 * Drives the two lock screens against the ads that AppStartActivity stores as JSON under
 * "JSON_INFO" during setUp: LockActivity2 by default and LockActivity for the older-screen checks.
 * Gesture helpers do the work: page() swipes the ad pager upward, and slide() drags the unlock
 * ring to the right edge to unlock or to the left edge for the ad's task. drag() replays touch
 * points and draws after each one. Rewards are checked through posted notifications and through
 * totals(), which opens ProfitInfo to read the left and right totals. Every controller opened is
 * recorded and destroyed after the test.
 */
package com.zy.phone.zylock;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.cyrono.unlockearn.AppStartActivity;
import com.cyrono.unlockearn.R;
import com.zy.phone.diyview.LockSlideView;
import com.zy.phone.diyview.LockView;
import com.zy.phone.diyview.LockView2;
import com.zy.phone.lockleft.LockLeftBrowseActivity;
import com.zy.phone.lockleft.LockLeftDownActivity;
import com.zy.phone.lockleft.LockLeftShareActivity;
import com.zy.phone.profitinfo.ProfitInfo;
import com.zy.phone.time.DateString;

/** Job 11: the lock screen (its ads fetched by AppStartActivity)'s clock, ad pages, paging reward, right-swipe unlock and left-swipe tasks. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * lock() inserts at the front, so index 0 is always the newest lock screen; totals() appends
	 * at the end.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * base is what server() returned and prefixes the expected ad addresses; token is the
	 * signed-in Token expected inside some of them.
	 */
	private String base, token;

	@Before
	public void setUp() {
		base = server();
		token = signIn();
		// Stores init as true, then runs AppStartActivity. nextActivity consumes the screen it
		// starts, so later checks see only what the lock screens start.
		prefs("UserInfo").edit().putBoolean("init", true).commit();
		Robolectric.buildActivity(AppStartActivity.class).setup();
		nextActivity();
	}

	@After
	public void tearDown() {
		// Destroys every screen opened during the test so none outlive it.
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	@Test
	public void firstLockScreenShowsFetchedAdsAndUnlockPays() {
		Activity lock = lock();
		// The clock is filled asynchronously, so the test waits for an HH:MM pattern before
		// checking the date and weekday.
		until(() -> ((TextView) lock.findViewById(R.id.lock_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals(DateString.getDate(), ((TextView) lock.findViewById(R.id.lock_date)).getText().toString());
		assertEquals(DateString.getWeek(), ((TextView) lock.findViewById(R.id.lock_week)).getText().toString());
		// One page per stored ad, and the first page already holds an image.
		assertEquals(5, pager(lock).getChildCount());
		assertNotNull(((ImageView) ((ViewGroup) pager(lock).getChildAt(0)).getChildAt(0)).getDrawable());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.renew_bg_selector).getVisibility());
		// The first page's ad is recorded as the current ad.
		assertEquals("1001", prefs("AdInfo").getString("AdsId", ""));
		// Sliding right unlocks, finishes the screen and posts the 0.01 unlock notification.
		slide(lock, false);
		assertTrue(lock.isFinishing());
		assertEquals("您已获得解锁0.01元", notifications().get(0).tickerText.toString());
		until(() -> totals().equals("0元|0.01元"));

		// With LockPush off, a second unlock still pays (the total reaches 0.02) but posts no
		// second notification.
		prefs("Lock_Set").edit().putBoolean("LockPush", false).commit();
		slide(lock(), false);
		until(() -> totals().equals("0元|0.02元"));
		assertEquals(1, notifications().size());
	}

	@Test
	public void pagingStoresAdAndFirstSwipeRewardOnlyWhileOffered() throws Exception {
		Activity lock = lock();
		// One page up stores the second ad's id, type and address; this ad's address carries no
		// Token.
		page(lock, 1);
		assertEquals("1002", prefs("AdInfo").getString("AdsId", ""));
		assertEquals("2", prefs("AdInfo").getString("AdsType", ""));
		assertEquals(base + "page/1002.html?AdsId=1002", prefs("AdInfo").getString("Url", ""));
		// After one page the flag reads false and nothing was paid.
		assertFalse(prefs("UserInfo").getBoolean("UpDonwPage", true));
		assertTrue(notifications().isEmpty());
		page(lock, 2);
		// The third ad's address has the Token and a Verify value appended.
		assertTrue(prefs("AdInfo").getString("Url", "").contains("&Token=" + token + "&Verify="));
		page(lock, 1);
		// Paging back to the second page hides the down arrow.
		assertEquals(View.GONE, lock.findViewById(R.id.text_updata_arrows_down).getVisibility());

		prefs("UserInfo").edit().putBoolean("UpDonwPage", true).commit();
		// With ad 1002 priced at 0, landing on it pays nothing and the flag stays set. The next
		// page then pays 0.05 once and clears the flag.
		storeAd("1002", "Price", "0");
		Activity offered = lock();
		page(offered, 1);
		assertTrue(prefs("UserInfo").getBoolean("UpDonwPage", false));
		assertTrue(notifications().isEmpty());
		page(offered, 1);
		assertEquals("您已获得0.05元", notifications().get(0).tickerText.toString());
		assertEquals(1, notifications().size());
		assertFalse(prefs("UserInfo").getBoolean("UpDonwPage", true));
		until(() -> totals().equals("0.05元|0元"));

		prefs("UserInfo").edit().putBoolean("UpDonwPage", true).commit();
		// The older screen follows the same rule, so a second 0.05 brings the left total to 0.1.
		Activity old = lock(LockActivity.class);
		page(old, 1);
		assertTrue(prefs("UserInfo").getBoolean("UpDonwPage", false));
		page(old, 1);
		assertFalse(prefs("UserInfo").getBoolean("UpDonwPage", true));
		until(() -> totals().equals("0.1元|0元"));
	}

	@Test
	public void leftSwipeOpensTaskPageByAdType() {
		Intent down = left(0);
		assertEquals(LockLeftDownActivity.class.getName(), down.getComponent().getClassName());
		// The download page address carries the Token plus a 32-character Verify value.
		assertTrue(down.getStringExtra("URL").matches(base + "page/1001.html\\?AdsId=1001&Token=" + token + "&Verify=\\w{32}"));
		assertEquals("0", down.getStringExtra("type"));
		// The task page is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((down.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Intent share = left(2);
		assertEquals(LockLeftShareActivity.class.getName(), share.getComponent().getClassName());
		// The share ad passes its price as MainSharePrice, and its address has no Token.
		assertEquals("0.1", share.getStringExtra("MainSharePrice"));
		assertEquals(base + "page/1003.html?AdsId=1003", share.getStringExtra("URL"));
		assertEquals(LockLeftDownActivity.class.getName(), left(3).getComponent().getClassName());
		Intent browse = left(4);
		assertEquals(LockLeftBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertTrue(browse.getStringExtra("Browse").contains("PlatformType"));
		assertTrue(notifications().isEmpty());
		// No reward was posted, and the next lock screen shows four pages instead of five.
		assertEquals(4, pager(lock()).getChildCount());

		// With WebAdsPrice set, the following browse swipes pay exactly once: one 0.02
		// notification in total.
		prefs("UserInfo").edit().putBoolean("WebAdsPrice", true).commit();
		left(4);
		lock();
		assertEquals(LockLeftBrowseActivity.class.getName(), left(4).getComponent().getClassName());
		assertEquals(1, notifications().size());
		assertEquals("您已获得0.02元", notifications().get(0).tickerText.toString());
	}

	@Test
	public void leftSwipeOnWeChatAdSharesToCircleAndPays() {
		Activity lock = lock();
		page(lock, 1);
		// A left slide on the second ad shares it, pays 0.1, finishes the screen and clears the
		// stored current ad id.
		slide(lock, true);
		assertTrue(lock.isFinishing());
		assertEquals("您微信分享已获得0.1元", notifications().get(0).tickerText.toString());
		assertEquals("", prefs("AdInfo").getString("AdsId", ""));
		until(() -> totals().equals("0.1元|0元"));
		// Expected tail of the recorded share: fixed title and text, plus the ad's page address
		// and picture address built from base.
		String post = "title=一起来解锁赚钱 text=解锁就有奖励 url=" + base + "page/1002.html?AdsId=1002 image=UMImage[" + base + "pic/1002.png]";
		assertTrue(lastPost().endsWith(post));

		// The older screen shares the same ad with the same post.
		Activity old = lock(LockActivity.class);
		page(old, 1);
		slide(old, true);
		assertTrue(old.isFinishing());
		assertTrue(lastPost().endsWith(post));
	}

	@Test
	public void oldLockScreenLeavesDefaultImageUsableAfterDestroy() throws Exception {
		// With the first ad's picture address emptied, LockActivity has no downloaded image for
		// that ad. Destroying the screen must not recycle the bitmap held by the app's
		// default_lock resource.
		storeAd("1001", "PicUrl", "");
		lock(LockActivity.class);
		// remove(0) takes the newest controller, and removing it keeps tearDown from destroying it
		// a second time.
		opened.remove(0).destroy();
		assertFalse(((BitmapDrawable) app.getResources().getDrawable(R.drawable.default_lock)).getBitmap().isRecycled());
	}

	@Test
	public void ringFiresOnlyAtAnEndAndTrailFollowsFinger() {
		List<Integer> sent = new ArrayList<Integer>();
		// Records each message's what value that the rings send to the main-thread handler.
		Handler handler = new Handler(Looper.getMainLooper(), m -> sent.add(m.what));
		LockView ring = new LockView(app);
		ring.setMainHandler(handler);
		LockView2 ring2 = new LockView2(app);
		ring2.setMainHandler(handler);
		for (View view : new View[] { ring, ring2 }) {
			// A height spec of 0 is UNSPECIFIED, so each ring chooses its own height at a 1080
			// width.
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
			view.layout(0, 0, 1080, view.getMeasuredHeight());
			// The first drag presses the middle and releases at the left edge. The second presses
			// and releases at the same point. Only the first sends a message (what 2), so two
			// rings give [2, 2].
			drag(view, 540, 0, 0);
			drag(view, 540, 540);
		}
		assertEquals(Arrays.asList(2, 2), sent);

		LockSlideView trail = new LockSlideView(app);
		// The trail needs at least one bitmap to draw with.
		trail.addBitmaps(Arrays.asList(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		trail.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		trail.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 280, 0));
		RectF drawn = new RectF();
		// This canvas records the bounds of the drawn path instead of drawing it.
		trail.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				path.computeBounds(drawn, true);
			}
		});
		// Pressing at y 300 and moving to 280 at x 0 gives a vertical trail spanning 280 to 300.
		assertEquals(new RectF(0, 280, 0, 300), drawn);
	}

	/** Sets a field of one ad in the stored list that the lock screen reads. */
	private static void storeAd(String id, String key, String value) throws Exception {
		// Reads the stored reply, changes the matching ads in Body.AdsList, and writes the whole
		// reply back so the next lock screen sees the change.
		JSONObject reply = new JSONObject(prefs("JSON_INFO").getString("jsoninfo", ""));
		JSONArray ads = reply.getJSONObject("Body").getJSONArray("AdsList");
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getString("AdsId").equals(id)) {
				ads.getJSONObject(i).put(key, value);
			}
		}
		prefs("JSON_INFO").edit().putString("jsoninfo", reply.toString()).commit();
	}

	/**
	 * Opens a lock screen, pages forward, slides left, and returns the activity that the slide
	 * started through the application.
	 */
	private Intent left(int pages) {
		Activity lock = lock();
		page(lock, pages);
		slide(lock, true);
		assertTrue(lock.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	private Activity lock() {
		return lock(LockActivity2.class);
	}

	/** Opens a lock screen; LockActivity builds its pages as their images arrive, so it waits for all five. */
	private Activity lock(Class<? extends Activity> screen) {
		// NEW_TASK is added as it would be for a start from outside an activity.
		Intent intent = new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(0, c);
		Activity a = c.get();
		// Without stored ads there are no pages to wait for. Otherwise LockActivity must reach
		// five pages, and LockActivity2 needs just one.
		if (prefs("JSON_INFO").getString("jsoninfo", "").length() > 0) {
			until(() -> pager(a).getChildCount() > (screen == LockActivity.class ? 4 : 0));
		}
		return a;
	}

	private static ViewGroup pager(Activity lock) {
		return (ViewGroup) lock.findViewById(R.id.definedview);
	}

	private List<Notification> notifications() {
		// Every notification posted so far, oldest at index 0.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String totals() {
		// Each call opens a fresh ProfitInfo, recorded for teardown, and waits until the right
		// total ends with the unit before reading both totals.
		ActivityController<ProfitInfo> c = Robolectric.buildActivity(ProfitInfo.class).setup();
		opened.add(c);
		TextView lsp = (TextView) c.get().findViewById(R.id.text_profitinfo_left_reward);
		TextView rsp = (TextView) c.get().findViewById(R.id.text_profitinfo_right_reward);
		until(() -> rsp.getText().toString().endsWith("元"));
		return lsp.getText() + "|" + rsp.getText();
	}

	private static void page(Activity lock, int times) {
		ViewGroup pager = pager(lock);
		int h = pager.getHeight();
		for (int i = 0; i < times; i++) {
			long t = SystemClock.uptimeMillis();
			// Each page is a swipe from three quarters to one quarter of the height; for example,
			// h 1000 goes from y 750 up to 250.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h * 3 / 4, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, h / 4, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, h / 4, 0));
		}
	}

	private static void slide(Activity lock, boolean left) {
		ViewGroup root = (ViewGroup) lock.findViewById(R.id.root);
		// The ring is the root's last child; the assertion stops the gesture going to the wrong
		// view.
		View view = root.getChildAt(root.getChildCount() - 1);
		assertTrue(view instanceof LockView);
		int w = view.getWidth();
		// With width 1080, a right slide goes 540 → 1080 → 1080 and a left slide goes 540 → 0 → 0.
		drag(view, w / 2, left ? 0 : w, left ? 0 : w);
	}

	/** Presses the slide ring at xs[0], moves through the middle xs and lets go at the last, drawing after each. */
	private static void drag(View view, float... xs) {
		// Press row: one twelfth of the view height plus half the icon's height; for example,
		// height 1200 and icon 100 give 100 + 50 = 150.
		float y = view.getHeight() / 12 + BitmapFactory.decodeResource(view.getResources(), R.drawable.lock_right_icon).getHeight() / 2;
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first point is DOWN and the last is UP, with MOVE in between. Two points
			// therefore give no MOVE at all.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are spaced 100 ms apart from the same down time.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, xs[i], y, 0));
			view.draw(canvas);
		}
		until(() -> true);
	}
}
