/*
 * Game activity that receives the commands posted by ApowoJNIHelper and carries them out on the
 * main thread. onCreate schedules two daily alarms whose receivers post notifications, then hands
 * its Handler and itself to ApowoJNIHelper.init. The role-name and chat dialogs share the editText
 * field and return non-empty input to the game through ApowoJNIHelper._returnEditText, while the
 * app name goes back through _returnAppName. SDK commands land in empty protected hooks that a
 * subclass overrides.
 */
package com.melnoto.basic;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint("HandlerLeak")
public class GodHelp extends Cocos2dxActivity {
	
	/**
	 * Holds the input view of whichever dialog was opened last; each positive-button handler reads
	 * it and then clears it.
	 */
	private EditText editText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkname = getPackageName();
		Log.i("packagename", pkname);
		createNoti();
		
		// mHandler is already built here, because field initializers run when the activity is
		// constructed, before onCreate.
		ApowoJNIHelper.init(mHandler, this);
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on resume and cleared on pause, so the screen stays on only while the activity is in
		// the foreground.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
	}
	
	@Override 
	protected void onPause () {
		super.onPause();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public int getIconId() {
		// Looks up the drawable named by getIconName in this package; getIdentifier returns 0 when
		// no such resource exists.
		return getResources().getIdentifier(getIconName(), "drawable", getPackageName());
	}
	
	private String getIconName() {
		return "icon";
	}
	
	/**
	 * Created on the main thread along with the activity, so it runs on the main looper; codes
	 * without a case, such as WECHAT, are dropped.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MessageIndex.INPUTROLENAME:				
				inputRoleName((String)msg.obj);
				break;
			case MessageIndex.ANDROIDCHAT:				
				androidChat(msg.arg1);
				break;
			case MessageIndex.SDKLOGIN:
				sdkLogin();
				break;
			case MessageIndex.SDK_LOGOUT:
				sdkLogout();
				break;
			case MessageIndex.SDKPAY:
				sdkPay((String[])msg.obj);
				break;
			case MessageIndex.SDK_TRACK:
				sdkTrack((String[])msg.obj);
				break;
			case MessageIndex.INPUTPHOTO:
				inputPhoto();
				break;
			case MessageIndex.GETAPPNAME:
				// The name is read here and immediately sent back to the game on the GL thread.
				String applicationName = getAppName();
				ApowoJNIHelper._returnAppName(applicationName);
				break;
			case MessageIndex.SDK_CHANGE_USER:
				sdkChangeUser();
				break;
			case MessageIndex.SDK_HIDEFLOAT:
				// Unboxes the Boolean that ApowoJNIHelper.sdkHideFloat stored in obj.
				sdkHideFloat((Boolean)msg.obj);
				break;	
			case MessageIndex.SDK_EXIT:
				sdkExit();
				break;	
			}
		}
	};
	private void createNoti() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Set the alarm to start at 12:00
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());
        // If 12:00 has already passed today the first trigger moves to tomorrow, so the
        // alarm doesn't fire at once.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 00); 
        calendar.set(Calendar.SECOND, 00);
        // MILLISECOND keeps its current value, so the trigger lands within the first second of
        // 12:00. Example: at 13:05 noon has passed, so the first trigger is tomorrow at 12:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
		/*
			增加中午12点的闹钟
		 */
		Intent intent12 = new Intent(this, OneReceiver.class);
		intent12.setAction("ALARM_ACTION"); 
		// Request code 0 is shared with the 18:00 alarm, but the receiver class and action differ,
		// so the two PendingIntents stay distinct.
		PendingIntent pi12 = PendingIntent.getBroadcast(this, 0, intent12, 0);
		// Clears any alarm left from an earlier onCreate before setting it again.
		am.cancel(pi12);
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi12);
		
		
		//////////////////////// 18点钟的循环闹钟 //////////////////
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00); 
        calendar.set(Calendar.SECOND, 00);
        // Same check for 18:00: at 13:05 the first trigger is today at 18:00, at 19:00 it is
        // tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
		Intent intent = new Intent(this, TwoReceiver.class);
		intent.setAction("ALARM_ACTION_2"); 
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.cancel(pi);
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi);
		
		
	}
	
	/**
	 * 让外接做修改角色名。默认参数为角色当前的名字。
	 */
	private void inputRoleName(final String defaultName) {
		editText = null;
		editText = new EditText(this);
		editText.setText(defaultName);
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)}); // 最多只能输入6个字符
		// Text class with auto-capitalisation of every character.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请取一个响亮的仙名")
		.setIcon(getIconId())
		.setView(editText)
		.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Editable text = editText.getText();
			editText = null;
			// The listener clears the field first; an empty entry sends nothing back, and 取消 just
			// dismisses the dialog.
			if(text.length()!=0) {
				
				String roleName = text.toString();
				// 将输入的内容返回给游戏
				ApowoJNIHelper._returnEditText(roleName);
				
			}
			
		}
		})
		.setNegativeButton("取消",null)
		.show();
	}
	
	/**
	 * 让外接输入聊天内容。参数为最多可输入的字符数。
	 */
	private void androidChat(int lenght) {
		editText = null;
		editText = new EditText(this);
		// The game decides the limit; it comes from the message's arg1.
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(lenght)}); // 最多只能输入lenght个字符
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入...")
		.setIcon(null)
		.setView(editText)
		.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Editable text = editText.getText();
			editText = null;
			if(text.length()!=0) {
				
				String content = text.toString();
				// 将输入的内容返回给游戏
				ApowoJNIHelper._returnEditText(content);
				
			}
			
		}
		})
		.setNegativeButton("取消",null)
		.show();
	}
	
	/**
	 * SDK登录
	 */
	protected void sdkLogin(){}
	
	/**
	 * Each SDK hook here is empty; the handler still calls it, so a subclass overrides it to act
	 * on that command.
	 */
	protected void sdkLogout(){};
	
	/**
	 * SDK支付
	 */
	protected void sdkPay(String[] mapArg){}
	
	
	/**
	 * SDK退出
	 */
	protected void sdkExit(){}
	
	
	/**
	 * SDK隐藏测试浮点
	 */
	protected void sdkHideFloat(boolean hide){}
	
	/**
	 * sdk计费点打点
	 */
	protected void sdkTrack(String[] strs){
	}
	
	protected void sdkChangeUser(){}
	
	/**
	 * 保存截图到相册
	 */
	protected void inputPhoto() {
    	//获取当前游戏的屏幕截图
    	Bitmap imageBitmap = BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath()+"/" + "myCurScene3.png");
    	//生成图片制定保存地址
		String filePath = null;
		// External storage is used when mounted, otherwise the download cache directory; the file
		// name is fixed, so each save overwrites the previous one.
		boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasSDCard) {
			filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "MelnoToGame.png";
		} else {
			filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "MelnoToGame.png";
		}
		//保存图片
		File file = new File(filePath);	//保存路径
		try {
			// Creates missing parent directories and an empty file before writing.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(file);
			// Throws NullPointerException if the screenshot file is missing, because decodeFile
			// then returns null; the stream is closed either way.
			try {
				imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			} finally {
				ostream.close();
			}
		} catch (Exception e) {
			//保存失败时创建分享用的Intent
			Uri photoUri = Uri.fromFile(file);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			// Nothing was saved, so there is nothing to scan into the gallery.
			return;
		}
		//扫描插入到系统相册  
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
		Uri uri = Uri.fromFile(file);  
		intent.setData(uri);  
		// Asks the media scanner to index the saved file so it shows in the gallery.
		getApplicationContext().sendBroadcast(intent);  
		
	}
	/**
	 * 获取当前应用程序的名字
	 */
	protected String getAppName(){
		PackageManager pm = getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(this.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to "unknow" when this package's info cannot be found.
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "unknow");
	}
	
}
