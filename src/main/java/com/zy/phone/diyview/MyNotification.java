package com.zy.phone.diyview;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.MainLockActivity;

public class MyNotification{
	/**
	 * Posts under the given id, so a later call with the same id replaces the earlier notification; a
	 * tap always opens MainLockActivity and clears it.
	 */
	public static void showNotification(Activity activity,Intent intent,int id,String ticker,String title,String message){
		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		//新建状态栏通知
		Notification notification = new Notification();
		notification.icon = R.drawable.splash_logo; //设置图标
		notification.tickerText = ticker;//通知时在状态栏显示的内容
		notification.defaults |= Notification.DEFAULT_SOUND;//设置为默认的声音
		notification.flags = Notification.FLAG_AUTO_CANCEL;//点击清除按钮或点击通知后会自动消失
		notification.when = System.currentTimeMillis();//通知产生的时间，会在通知信息里显示
		//设置通知的事件消息
		Intent it = new Intent(activity, MainLockActivity.class);
		// Request code 0 makes every call share one PendingIntent.
		notification.setLatestEventInfo(activity, title, message, PendingIntent.getActivity(activity,0,it,0)); //点击该通知后要跳转的Activity
		notificationManager.notify(id, notification);
	}


}
