/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no registry serves: no GL view and
 * no native library, only the members this project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sFileDirectory = getFilesDir().getAbsolutePath();
	}

	/**
	 * Runs the runnable at once, standing for the GL thread.
	 */
	@Override
	public void runOnGLThread(Runnable runnable) {
		// The engine instead queues the runnable on its GL view.
		runnable.run();
	}
}
