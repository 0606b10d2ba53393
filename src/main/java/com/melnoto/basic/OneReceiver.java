/*
 * Receives the daily noon alarm set by GodHelp.createNoti and posts a notification that reopens
 * GodHelp. onReceive checks the current hour and only then builds the notification.
 */
package com.melnoto.basic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;

public class OneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Locale.CHINA affects only calendar conventions; the hour still comes from the device's
		// default time zone.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);  
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);  
		// The notification is shown whenever the alarm arrives within the noon hour, so a
		// delayed or batched delivery still shows it.
		if(hour==12){
			creatNoti(context, intent);
		}
	}
    
	
	private void creatNoti(Context context, Intent intent){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
		// 设定点击Notification后响应的activity
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.setClass(context, GodHelp.class);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required when starting an activity from a non-activity context such as this
		// receiver.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, it, 0);
		// the setting of notification
		Notification noti = new Notification.Builder(context.getApplicationContext())
			.setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()))
			.setTicker("王母娘娘的蟠桃已经熟透了，快来开吃吧!")
			.setAutoCancel(true)
			.setContentTitle("天使童话")
			.setContentText("王母娘娘的蟠桃已经熟透了，快来开吃吧!")
			.setContentIntent(pIntent)
			.build();
		// Id 0 is this receiver's slot; cancelling then notifying replaces the previous noon
		// notification, and TwoReceiver uses id 1 so the two never replace each other.
		notificationManager.cancel(0);
		notificationManager.notify(0, noti);
		
	}

}
