/*
 * Robolectric tests for the two reminder receivers, which are called directly at chosen clock
 * times on one fixed day. Both receivers get every delivery, so each must post only near its own
 * hour: the noon one under notification id 0 and the evening one under id 1. A notification is
 * posted again if an alarm comes a few seconds to a minute late, and if it was cancelled it comes
 * back.
 */
package com.melnoto.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melnoto.basic")
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow counts active notifications by id, so posting again under the same id does not
	 * raise the count.
	 */
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	/** Sets the clock to the given time of one fixed day and delivers both alarms. */
	private void alarmsAt(int hour, int minute, int second) {
		Calendar at = Calendar.getInstance();
		at.set(2027, Calendar.MARCH, 1, hour, minute, second);
		// Zeroes the milliseconds Calendar.getInstance copies from the current time, so 12:00:00
		// lands exactly on the hour.
		at.set(Calendar.MILLISECOND, 0);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		// Each delivery goes to both receivers, so every time below also checks that the other
		// receiver posts nothing.
		new OneReceiver().onReceive(app, new Intent("ALARM_ACTION"));
		new TwoReceiver().onReceive(app, new Intent("ALARM_ACTION_2"));
	}

	@Test
	public void remindersPostAtNoonAndSixInTheEveningEvenWhenLate() {
		alarmsAt(11, 59, 59);
		assertEquals(0, notifications.size());

		alarmsAt(12, 0, 0);
		assertEquals(1, notifications.size());
		Notification noon = notifications.getNotification(0);
		assertEquals("天使童话", noon.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("王母娘娘的蟠桃已经熟透了，快来开吃吧!", noon.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.FLAG_AUTO_CANCEL, noon.flags & Notification.FLAG_AUTO_CANCEL);
		Intent tap = shadowOf(noon.contentIntent).getSavedIntent();
		assertEquals(GodHelp.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, tap.getAction());
		// At noon the evening receiver posts nothing under id 1.
		assertNull(notifications.getNotification(1));
		app.getSystemService(NotificationManager.class).cancelAll();
		// After cancelAll, a delivery three seconds late still posts the noon reminder.
		alarmsAt(12, 0, 3); // delivered a little late
		assertEquals(1, notifications.size());

		alarmsAt(17, 59, 59);
		// The count stays 1 because the noon reminder from 12:00:03 is still showing and nothing
		// new was posted.
		assertEquals(1, notifications.size());
		alarmsAt(18, 0, 0);
		assertEquals(2, notifications.size());
		app.getSystemService(NotificationManager.class).cancel(1);
		// The evening reminder, cancelled just before, is posted again for a delivery 80 seconds
		// late.
		alarmsAt(18, 1, 20);
		assertEquals(2, notifications.size());
		assertEquals("天使童话", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
	}
}
