package com.melnoto.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melnoto.basic", shadows = ShadowApowoJNIHelper.class)
public class GodHelpTest {

	@Before
	public void clearGame() {
		ShadowApowoJNIHelper.calls.clear();
	}

	/** Makes a call as the engine's JNI makes it, then runs the main looper. */
	private static void engineCalls(String method, ClassParameter<?>... args) {
		ReflectionHelpers.callStaticMethod(ApowoJNIHelper.class, method, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchSchedulesTheRemindersAndKeepsTheScreenOnInFront() {
		ActivityController<GodHelp> controller = Robolectric.buildActivity(GodHelp.class).setup();
		Robolectric.buildActivity(GodHelp.class).setup();
		GodHelp activity = controller.get();

		assertEquals("com.melnoto.angelfairytale.own", ShadowLog.getLogsForTag("packagename").get(0).msg);
		List<ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		List<String> found = new ArrayList<String>();
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			found.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND)
					+ " " + intent.getComponent().getClassName() + " " + intent.getAction());
		}
		found.sort(null);
		assertEquals(Arrays.asList("12:0:0 com.melnoto.basic.OneReceiver ALARM_ACTION",
				"18:0:0 com.melnoto.basic.TwoReceiver ALARM_ACTION_2"), found);

		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
		controller.pause();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void appNameReachesTheGame() {
		Robolectric.buildActivity(GodHelp.class).setup();
		engineCalls("getAppName");
		assertEquals(Arrays.asList("returnAppName 天使童话"), ShadowApowoJNIHelper.calls);
	}
}
