/*
 * Bridges the game engine and the Android activity in both directions. The private senders wrap
 * each request in a Message whose what is a MessageIndex code and post it through the stored
 * main-thread Handler, where GodHelp's handler runs the matching UI or SDK action. Results flow
 * back through the underscore methods, which queue the matching native method on the GL thread via
 * the stored listener. init must run before any of them, since every path reads the two static
 * fields.
 */
package com.melnoto.basic;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 原生与游戏引擎之间互相调用的帮助类
 * 
 * 1. 通过主线程的Handler分发指令
 * 2. 通过GL线程回调native方法
 * 
 *
 */
public class ApowoJNIHelper {

	private static Handler mHandler; // 引用主线程的消息处理机制
	/**
	 * Provides runOnGLThread; GodHelp passes itself, so native callbacks are queued on its GL
	 * thread.
	 */
	private static Cocos2dxHelper.Cocos2dxHelperListener  sCocos2dxHelperListener;
	
	/**
	 * Called from GodHelp.onCreate with its main-thread Handler and the activity itself; a later
	 * call replaces both references.
	 */
	public static void init(Handler handler,Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener){
		mHandler = handler;
		sCocos2dxHelperListener = cocos2dxHelperListener;
	}
	
	
	/**
	 * 发送输入角色名的指令
	 */
	private static void androidRoleName(String defaultName) {
		// obtainMessage ties the message to mHandler, so sendToTarget delivers it to GodHelp's
		// handleMessage on the main thread.
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.INPUTROLENAME;
		msg.obj = defaultName;
		msg.sendToTarget(); 
	}
	
	/**
	 * 发送输入聊天内容的指令
	 */
	private static void androidChat(int lenght) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.ANDROIDCHAT;
		// The limit travels in arg1 and becomes the chat dialog's maximum character count.
		msg.arg1 = lenght;
		msg.sendToTarget(); 
	}

	/**
	 * SDK登录
	 */
	private static void sdkLogin(){
		// This sender alone skips the message when init has not yet run; the other senders throw
		// NullPointerException in that case.
		if(mHandler!=null){
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.SDKLOGIN;
			msg.sendToTarget(); 
		}
	}
	
	/**
	 * sdk登出
	 */
	private static void sdkLogout(){
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDK_LOGOUT;
		msg.sendToTarget(); 
	}

	/**
	 * SDK支付
	 */
	private static void sdkPay(String[] mapArg){
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDKPAY;
		msg.obj = mapArg;
		msg.sendToTarget(); 
		
	}
	
	/**
	 * SDK退出
	 */
	private static void sdkExit(){
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDK_EXIT;
		msg.sendToTarget(); 
	}
	
	/**
	 * SDK计费点打点
	 */
	private static void sdkTrack(String[] mapArg){
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDK_TRACK;
		msg.obj = mapArg;
		msg.sendToTarget(); 
		
	}
	
	/**
	 * SDK隐藏测试浮点
	 */
	private static void sdkHideFloat(boolean hide){
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDK_HIDEFLOAT;
		// The boolean is boxed into a Boolean here and unboxed by the handler's cast.
		msg.obj = hide;
		msg.sendToTarget(); 
	}
	
	/**
	 * 保存截图到相册
	 */
	private static void inputPhoto() {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.INPUTPHOTO;
		msg.sendToTarget(); 
	}
	/**
	 * 获取当前应用程序的名字
	 */
	private static void getAppName() {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.GETAPPNAME;
		msg.sendToTarget(); 
	}
	
	public static void _returnUidAndToken(final String uid, final String token) {
		// Both values are captured as final locals so the Runnable can pass them to native code
		// later, on the GL thread.
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				returnUidAndToken(uid,token);
			}
		});
	}
	
	public static void _returnEditText(final String content) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				returnEditText(content);
			}
		});
	}
	
	public static void _returnAppName(final String appName){
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				returnAppName(appName);
			}
		});
	}
	
	public static void _nativeInitPlugins() {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				nativeInitPlugins();
			}
		});
	}
	
	public static void _nativeUnLoadPlugins() {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				nativeUnLoadPlugins();
			}
		});
	}
	
	/**
	 * sdk切换账号
	 */
	public static void _accountSwitch(){
		// Two separate queues: the SDK change-user hook runs on the main thread and the native
		// accountSwitch on the GL thread, with no ordering between them.
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SDK_CHANGE_USER;
		msg.sendToTarget(); 
		
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				accountSwitch();
			}
		});
	}
	
	public static void _payResult(final boolean rlt){
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				payResult(rlt);
			}
		});
	}
	
	public static void _saveRechargeData(final String tradeId,final String payId){
		sCocos2dxHelperListener.runOnGLThread(new Runnable() { // 回到GL线程执行
			
			@Override
			public void run() {
				saveRechargeData(tradeId,payId);
			}
		});
	}
	
	/**
	 * Implemented in the native library; the underscore wrappers above invoke each of these from a
	 * GL-thread Runnable.
	 */
	public native static void returnUidAndToken(String uid, String token); // 将取得的uid与token返回给游戏
	private native static void returnEditText(String content); // 将输入的内容返回给游戏
	private native static void returnAppName(String appName); //将当前应用程序的名字回调给游戏
	public native static void nativeInitPlugins(); // 初始化插件
	public native static void nativeUnLoadPlugins(); // 卸载插件
	public native static void accountSwitch(); //账号切换时调用
	public native static void payResult(boolean rlt); //支付结果回调
	public native static void saveRechargeData(String tradeId,String payId); //存储充值的数据
}
