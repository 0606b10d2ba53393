/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper, which no registry serves: only the members
 * this project calls.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	static String sFileDirectory; // set when the activity is created

	/**
	 * The engine's writable folder: the app's files directory.
	 */
	public static String getCocos2dxWritablePath() {
		return sFileDirectory;
	}

	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);
	}
}
