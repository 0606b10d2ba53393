/*
 * Robolectric shadow that replaces ApowoJNIHelper's native-side static methods with bodies that
 * record each call and its arguments as one string in a shared static list. Tests read the list in
 * arrival order and clear it between runs.
 */
package com.melnoto.basic;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the game's native side, which lives in its C++ library: records what reaches it.
 */
@Implements(ApowoJNIHelper.class)
public class ShadowApowoJNIHelper {

	/**
	 * Static and shared by every test in the JVM, so a test class using this shadow must clear it
	 * before each test.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Robolectric runs this body in place of the real one because the test config names this
	 * shadow and instruments the package.
	 */
	@Implementation
	protected static void returnUidAndToken(String uid, String token) {
		calls.add("returnUidAndToken " + uid + " " + token);
	}

	@Implementation
	protected static void returnEditText(String content) {
		calls.add("returnEditText " + content);
	}

	@Implementation
	protected static void returnAppName(String appName) {
		calls.add("returnAppName " + appName);
	}

	@Implementation
	protected static void nativeInitPlugins() {
		calls.add("nativeInitPlugins");
	}

	@Implementation
	protected static void nativeUnLoadPlugins() {
		calls.add("nativeUnLoadPlugins");
	}

	@Implementation
	protected static void accountSwitch() {
		calls.add("accountSwitch");
	}

	@Implementation
	protected static void payResult(boolean rlt) {
		calls.add("payResult " + rlt);
	}

	@Implementation
	protected static void saveRechargeData(String tradeId, String payId) {
		calls.add("saveRechargeData " + tradeId + " " + payId);
	}
}
