/*
 * Unity player activity that passes each activity result to the Gamebase core SDK after the Unity
 * player has handled it, and calls GamebaseUnityPlugin.setEngineInfomation() once the Unity
 * player's onCreate() has run.
 */
package com.pridalio.android.gamebase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unity.communicator.GamebaseUnityPlugin;
import com.unity3d.player.UnityPlayerActivity;

public class GamebaseMainActivity extends UnityPlayerActivity {
	
	// Prefix for log messages.
	private String prefix = GamebasePluginUtil.makePrefix(GamebaseMainActivity.class.getSimpleName());
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//Gamebase Core SDK
		try {
			Gamebase.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Any exception from Gamebase is logged as a warning and not rethrown, so a core SDK
			// failure cannot escape this activity callback.
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GamebaseUnityPlugin.setEngineInfomation();
	}
}
