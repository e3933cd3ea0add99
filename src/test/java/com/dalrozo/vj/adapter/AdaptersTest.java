/*
 * Checks the rows that IncomeAdapter and LevelAdapter build, by calling getView directly with a
 * bare ListView as parent. IncomeAdapter picks its data and row fields from a type passed to the
 * constructor or to updateData: 0 and 1 show the income records with different fields, and 2 shows
 * the withdrawal records. LevelAdapter sets a head drawable by level and builds the experience and
 * reward texts from each LevelInfo.
 */
package com.dalrozo.vj.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyrono.unlockearn.R;
import com.dalrozo.vj.model.IncomeRecord;
import com.dalrozo.vj.model.LevelInfo;
import com.dalrozo.vj.model.WithdrawRecord;

/** Job 23: IncomeAdapter rows for types 0, 1 and 2 and LevelAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The ListView only supplies layout params for inflation; no adapter is ever set on it.
	 */
	private final ListView parent = new ListView(app);

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void incomeRowsFollowType() {
		ArrayList<IncomeRecord> income = new ArrayList<IncomeRecord>(Arrays.asList(
				new IncomeRecord("签到奖励", "2024-05-01 10:20:30", "0.50", "3.00", "0", "5%"),
				new IncomeRecord("试玩任务", "2024-05-02 11:00:00", "1.20", "4.00", "1", "0")));
		ArrayList<WithdrawRecord> withdraw = new ArrayList<WithdrawRecord>(Arrays.asList(
				new WithdrawRecord("支付宝提现", "2024-06-03 09:00:00", "10")));

		IncomeAdapter adapter = new IncomeAdapter(app, income, 0, withdraw);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		assertEquals("签到奖励", text(row, R.id.title));
		// Only the date part of the stored timestamp is shown.
		assertEquals("2024-05-01", text(row, R.id.time));
		assertEquals("+0.50", text(row, R.id.money));
		// State "0" shows 待审核; the second record's "1" shows 已确认 further down.
		assertEquals("待审核", text(row, R.id.state));
		assertEquals("+5%", text(row, R.id.exp_lv_percent));
		// A percent of "5%" is shown as "+5%", and the second record's "0" hides the view with
		// GONE.
		assertEquals(View.VISIBLE, shown(row, R.id.exp_lv_percent));
		// Passing the row back as convertView checks reuse: the same view comes back with every
		// field rewritten, visibility included.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("已确认", text(row, R.id.state));
		assertEquals(View.GONE, shown(row, R.id.exp_lv_percent));

		adapter.updateData(income, 1, withdraw);
		row = adapter.getView(0, null, parent);
		// Type 1 shows the record's fourth value without a "+" and removes the state view with
		// GONE.
		assertEquals("3.00", text(row, R.id.money));
		assertEquals(View.GONE, shown(row, R.id.state));

		adapter.updateData(income, 2, withdraw);
		// With type 2 the count comes from the withdrawal list, which has one entry, instead of
		// the two income records.
		assertEquals(1, adapter.getCount());
		row = adapter.getView(0, null, parent);
		assertEquals("支付宝提现", text(row, R.id.title));
		assertEquals("2024-06-03", text(row, R.id.time));
		assertEquals("+10", text(row, R.id.money));
		// Withdrawal rows hide the state view with INVISIBLE, so it keeps its space, unlike type
		// 1's GONE.
		assertEquals(View.INVISIBLE, shown(row, R.id.state));
		assertEquals(View.GONE, shown(row, R.id.exp_lv_percent));
	}

	@Test
	public void levelRowsShowHeadExpAndReward() {
		LevelAdapter adapter = new LevelAdapter(app, new ArrayList<LevelInfo>(Arrays.asList(
				new LevelInfo("3", "300", "6%"), new LevelInfo("10", "5000", "20%"),
				new LevelInfo("11", "9000", "25%"))));
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		assertEquals("升级条件：经验值满300", text(row, R.id.exp));
		assertEquals("特权：任务收益增加6%", text(row, R.id.exp_reward_percent));
		ImageView head = (ImageView) row.findViewById(R.id.head);
		// getCreatedFromResId shows which drawable resource the image was set from, here vj_lv3
		// for level "3".
		assertEquals(R.drawable.vj_lv3, shadowOf(head.getDrawable()).getCreatedFromResId());

		adapter.getView(1, row, parent);
		// Level 10 maps to vj_lv10, and level 11 maps to it as well, so levels above 10 share that
		// picture.
		assertEquals(R.drawable.vj_lv10, shadowOf(head.getDrawable()).getCreatedFromResId());
		adapter.getView(2, row, parent);
		assertEquals(R.drawable.vj_lv10, shadowOf(head.getDrawable()).getCreatedFromResId());
		// The same row is rebound for each position, so its texts reflect the last item bound, the
		// 9000 requirement.
		assertEquals("升级条件：经验值满9000", text(row, R.id.exp));
	}
}
