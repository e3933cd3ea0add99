/*
 * Formats today's date and weekday as Chinese text in the fixed GMT+8 zone; both methods reuse
 * static fields that every call overwrites.
 */
package com.zy.phone.time;

import java.util.Calendar;
import java.util.TimeZone;

public class DateString {
	
	private static Calendar calendar;
	
	private static String mWay;
	
	private static String mYear;
	private static String mMonth;
	private static String mDay;

	public static String getDate() {
		
		calendar = Calendar.getInstance();

		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the + 1; values are not zero-padded, so month index
		// 2 gives "3".
		mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		
		return mYear + "年" + mMonth + "月" + mDay + "日";
	}
	
	public static String getWeek(){
		
		calendar = Calendar.getInstance();

		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Sunday maps to 天, giving 星期天.
		mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		
		return "星期" + mWay;
	}
}
