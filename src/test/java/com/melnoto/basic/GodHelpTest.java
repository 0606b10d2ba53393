/*
 * Robolectric tests that launch the GodHelp activity and drive it the way the engine would,
 * through static methods on ApowoJNIHelper called by reflection. Calls that reach the game's
 * native side are caught by ShadowApowoJNIHelper in its static calls list, which is emptied before
 * each test. Calls to the SDK hooks are caught by the RecordingGodHelp subclass. Each engine call
 * is followed by idling the main looper, so that work the activity posts, such as dialogs and hook
 * calls, has run before anything is asserted.
 */
package com.melnoto.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.EditText;

import com.melnoto.angelfairytale.own.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melnoto.basic", shadows = ShadowApowoJNIHelper.class)
public class GodHelpTest {

	@Before
	public void clearGame() {
		// The list is static and outlives each test, so without this a test's exact expected list
		// would also hold calls left by earlier tests.
		ShadowApowoJNIHelper.calls.clear();
	}

	/** Makes a call as the engine's JNI makes it, then runs the main looper. */
	private static void engineCalls(String method, ClassParameter<?>... args) {
		// Reflection reaches the helper's static methods whatever their visibility, with arguments
		// given as typed ClassParameter pairs.
		ReflectionHelpers.callStaticMethod(ApowoJNIHelper.class, method, args);
		// Runs whatever the call posted to the main thread; until then dialogs and hooks may not
		// exist yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchSchedulesTheRemindersAndKeepsTheScreenOnInFront() {
		Calendar now = Calendar.getInstance();
		now.set(2027, Calendar.MARCH, 1, 13, 0, 0); // after noon: the noon reminder waits for tomorrow
		SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
		ActivityController<GodHelp> controller = Robolectric.buildActivity(GodHelp.class).setup();
		// A second launch runs too; the checks below read the first activity's alarms and still
		// expect exactly two.
		Robolectric.buildActivity(GodHelp.class).setup();
		GodHelp activity = controller.get();

		assertEquals("com.melnoto.angelfairytale.own", ShadowLog.getLogsForTag("packagename").get(0).msg);
		// Each alarm repeats daily with RTC_WAKEUP, and its PendingIntent names the receiver and
		// action it fires.
		List<ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		List<String> found = new ArrayList<String>();
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			found.add(at.get(Calendar.DAY_OF_MONTH) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND)
					+ " " + intent.getComponent().getClassName() + " " + intent.getAction());
		}
		// Natural string order puts day 1 before day 2, so the check does not depend on the order
		// in which the alarms were set.
		found.sort(null);
		// At 13:00 on the 1st, the 18:00 reminder is still ahead that day, so it fires on the 1st,
		// while the 12:00 one has passed and moves to the 2nd.
		assertEquals(Arrays.asList("1 18:0:0 com.melnoto.basic.TwoReceiver ALARM_ACTION_2",
				"2 12:0:0 com.melnoto.basic.OneReceiver ALARM_ACTION"), found);

		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The flag is set while the activity is resumed, and pausing it must clear the flag again.
		assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
		controller.pause();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void appNameReachesTheGame() {
		Robolectric.buildActivity(GodHelp.class).setup();
		engineCalls("getAppName");
		// The activity answers the request by passing its app name back to native code.
		assertEquals(Arrays.asList("returnAppName 天使童话"), ShadowApowoJNIHelper.calls);
	}

	@Test
	public void roleNameDialogHandsTheNameToTheGame() {
		Robolectric.buildActivity(GodHelp.class).setup();
		// A seven-character default name is shown as only its first six characters, and that text
		// is what confirming sends back.
		engineCalls("androidRoleName", ClassParameter.from(String.class, "天使童话的小仙"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请取一个响亮的仙名", shadowOf(dialog).getTitle());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		assertEquals("天使童话的小", ((EditText) shadowOf(dialog).getView()).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		// Confirming an empty name and cancelling a name both send nothing, so only the first name
		// reaches the game.
		engineCalls("androidRoleName", ClassParameter.from(String.class, ""));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		engineCalls("androidRoleName", ClassParameter.from(String.class, "小仙"));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("returnEditText 天使童话的小"), ShadowApowoJNIHelper.calls);
	}

	@Test
	public void chatDialogTakesAtMostTheGivenLength() {
		Robolectric.buildActivity(GodHelp.class).setup();
		// The engine gives a length limit of 4, so six typed characters come back as the first
		// four.
		engineCalls("androidChat", ClassParameter.from(int.class, 4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).getText().append("大家好啊朋友");
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		// Confirming the second chat dialog without any text sends nothing back.
		engineCalls("androidChat", ClassParameter.from(int.class, 4));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("returnEditText 大家好啊"), ShadowApowoJNIHelper.calls);
	}

	private static void click(AlertDialog dialog, int button) {
		// Idles the looper after the click so the button's listener work, including any call to
		// native code, has finished.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotIsSavedAndScanned() throws Exception {
		Robolectric.buildActivity(GodHelp.class).setup();
		// Marks external storage as available so the screenshot can be copied there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "MelnoToGame.png");
		// The expected source file does not exist yet, so the call must return without throwing.
		engineCalls("inputPhoto"); // no screenshot yet: no crash

		// An 8x5 image is written under the engine's writable path with the file name the activity
		// reads; width 8 in the copy shows it came from this file.
		Bitmap screen = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "myCurScene3.png"));
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		engineCalls("inputPhoto");
		assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast must ask the media scanner to index the copied file.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	/** A channel's subclass: records the SDK hooks that the main thread runs. */
	public static class RecordingGodHelp extends GodHelp {
		final List<String> hooks = new ArrayList<String>();

		private void record(String hook) {
			// Prefixes a hook that runs off the main thread, so the expected lists also check that
			// every hook ran on it.
			hooks.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main ") + hook);
		}

		@Override protected void sdkLogin() { record("sdkLogin"); }
		@Override protected void sdkLogout() { record("sdkLogout"); }
		@Override protected void sdkPay(String[] mapArg) { record("sdkPay " + Arrays.toString(mapArg)); }
		@Override protected void sdkTrack(String[] strs) { record("sdkTrack " + Arrays.toString(strs)); }
		@Override protected void sdkHideFloat(boolean hide) { record("sdkHideFloat " + hide); }
		@Override protected void sdkExit() { record("sdkExit"); }
		@Override protected void sdkChangeUser() { record("sdkChangeUser"); }
	}

	@Test
	public void sdkCommandsReachTheHooks() {
		// Launching the subclass lets its overrides record the hooks instead of the activity's own
		// hook bodies.
		RecordingGodHelp activity = Robolectric.buildActivity(RecordingGodHelp.class).setup().get();
		engineCalls("sdkLogin");
		engineCalls("sdkLogout");
		engineCalls("sdkPay", ClassParameter.from(String[].class, new String[] {"pay1", "6"}));
		engineCalls("sdkTrack", ClassParameter.from(String[].class, new String[] {"track1"}));
		engineCalls("sdkHideFloat", ClassParameter.from(boolean.class, true));
		engineCalls("sdkExit");
		// Each engine command reaches its matching hook once, in call order and with its
		// arguments.
		assertEquals(Arrays.asList("sdkLogin", "sdkLogout", "sdkPay [pay1, 6]", "sdkTrack [track1]",
				"sdkHideFloat true", "sdkExit"), activity.hooks);
	}

	@Test
	public void sdkResultsReachTheGame() {
		RecordingGodHelp activity = Robolectric.buildActivity(RecordingGodHelp.class).setup().get();
		// These are the calls made toward the game; each should end as the native method of the
		// same name without the underscore.
		ApowoJNIHelper._returnUidAndToken("uid7", "token7");
		ApowoJNIHelper._payResult(false);
		ApowoJNIHelper._saveRechargeData("trade7", "pay7");
		ApowoJNIHelper._nativeInitPlugins();
		ApowoJNIHelper._nativeUnLoadPlugins();
		ApowoJNIHelper._accountSwitch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("returnUidAndToken uid7 token7", "payResult false", "saveRechargeData trade7 pay7",
				"nativeInitPlugins", "nativeUnLoadPlugins", "accountSwitch"), ShadowApowoJNIHelper.calls);
		// Of the six calls, only one reaches a hook, and that hook is sdkChangeUser.
		assertEquals(Arrays.asList("sdkChangeUser"), activity.hooks);
	}
}
