/*
 * Provides a screen that adjusts the display scale percentage with the D-pad and shows it on a
 * button. onCreate builds the ScreenScaleSettingsManager and calls initPosition before reading the
 * current rate, which seeds both the label and mProgress. Each accepted up or down press moves the
 * scale by one percent, calls zoomIn or zoomOut, and stores the new value in Config.mOldScale. The
 * status bar is hidden through a system property only while this screen is in the foreground.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.app.SystemWriteManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

public class ScreenScaleSettings extends Activity {
	
	private int OldScaleValue=100;
	private Button mButton = null;
	private int mProgress = 0;
	private SystemWriteManager sw = null;
	private static void LOG(String msg) {
		Log.d("ScreenScaleSettings",msg);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_scale_settings);
		mButton = findViewById(R.id.screen_scale_bt);
		sw =(SystemWriteManager)getSystemService("system_write");
		mScreenScaleSettingsManager = new ScreenScaleSettingsManager(this);
		mScreenScaleSettingsManager.initPosition();
		OldScaleValue= mScreenScaleSettingsManager.getCurrentRate();
		// progress is kept as an offset from 90%
		mProgress=OldScaleValue-90;
		mButton.setText(String.valueOf(OldScaleValue)+"%");
		
		
	}
	
	@Override
	protected void onResume() {
	// Paired with onPause, so the status bar comes back when this screen leaves the foreground.
	sw.setProperty("sys.hideStatusBar.enable","true");
		super.onResume();
	}
	@Override
	protected void onPause() {
	sw.setProperty("sys.hideStatusBar.enable","false");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	ScreenScaleSettingsManager mScreenScaleSettingsManager = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled=true;
		int mTempScaleValue = (mProgress + 90);
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			LOG("mTempScaleValue ---:" + mTempScaleValue);
			 // Sets the lower bound: from 86 one press reaches 85, and later presses return true
			 // without reaching super.
			 if(mTempScaleValue<=85){
				return handled;
			 }
			 mProgress--;
			 OldScaleValue= mProgress+90;
			 mScreenScaleSettingsManager.zoomOut();
			 Config.mOldScale= OldScaleValue;
			 LOG("-------position Set decrease,scal=="
						+ OldScaleValue+"mProgress=="+mProgress);
			mButton.setText(String.valueOf(OldScaleValue)+"%");
		
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

			LOG("mTempScaleValue +++:" + mTempScaleValue);
			// Sets the upper bound: at 100 (mProgress 10) the press is ignored, so the scale never
			// goes above 100.
			if(mTempScaleValue>=100){
				return handled;
			 }
			 mProgress++;
			 OldScaleValue= mProgress+90;
			 mScreenScaleSettingsManager.zoomIn();
			 Config.mOldScale=OldScaleValue;
			 LOG("-------position Set increase,scal=="+ OldScaleValue+"mProgress=="+mProgress);
			 mButton.setText(String.valueOf(OldScaleValue)+"%");
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			this.finish();
		}
				
		// Back still falls through to here after finish, and every other key also gets the default
		// handling.
		handled=super.onKeyDown(keyCode, event);
		return handled;
	}
}
