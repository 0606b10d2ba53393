/*
 * Receives the daily 18:00 alarm from GodHelp.createNoti and, if the current hour is 18, posts a
 * notification that opens GodHelp. It differs from OneReceiver only in the hour checked and the
 * notification id.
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

public class TwoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Calendar calendar = Calendar.getInstance(Locale.CHINA);  
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);  
		// As with noon, the alarm may be delivered any time within the 18:00 hour.
		if(hour==18){
			creatNoti(context, intent);
		}
	}
    
	
	private void creatNoti(Context context, Intent intent){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
		// 设定点击Notification后响应的activity
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.setClass(context, GodHelp.class);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and an identical Intent match OneReceiver's, so both notifications share
		// one PendingIntent that launches GodHelp.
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
		// Id 1 keeps this notification apart from OneReceiver's id 0; cancel then notify replaces
		// only the previous 18:00 one.
		notificationManager.cancel(1);
		notificationManager.notify(1, noti);
	}

}
