/*
 * Integer codes placed in Message.what by ApowoJNIHelper and switched on in GodHelp's handler;
 * each must be distinct so the switch picks one action, and codes with no case there are ignored.
 */
package com.melnoto.basic;

public class MessageIndex {
	public final static int WECHAT = 2;
	public final static int INPUTROLENAME = 8; // 输入角色名
	public final static int ANDROIDCHAT = 9; // 输入聊天内容
	public final static int ANDROIDDEVICEID = 7; // 上传安卓手机的设备ID
	
	public final static int SDKLOGIN = 4; //SDK登录
	public final static int SDK_LOGOUT = 18; //SDK登出
	public final static int SDKPAY = 5; //SDK支付
	public final static int SDK_HIDEFLOAT = 17; //SDK隐藏浮点
	public final static int SDK_EXIT = 20; //SDK退出
	public final static int SDK_CHANGE_USER = 19; //SDK切换事件
	public final static int SDK_TRACK = 6; //SDK计费打点
	
	public final static int INPUTPHOTO = 22; // 保存安卓手机截屏
	public final static int GETAPPNAME = 23; // 获取当前应用程序的名字
	
}
