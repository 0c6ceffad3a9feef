/*
 * Handles boot completion and HDMI hot-plug broadcasts. At boot it copies the saved keep-landscape
 * preference (default "true") into the sys.keeplauncher.landcape property through
 * SystemWriteManager. On MBX devices it also posts message 18001 with arg1 1 to a new
 * HDMICheckHandler and sets mBootCompleteStatus. An HDMI plug posts that same message on MBX
 * devices, and an unplug posts 18003 with arg1 3 when MBX UI mode is on.
 */
package com.veldanix.settings;

import android.app.SystemWriteManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	private final String TAG = "BootReceiver";
	/**
	 * Static flag that is set only on the MBX boot path and stays false otherwise.
	 */
	public static Boolean mBootCompleteStatus = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "intent.getAction(): " + intent.getAction());
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {			
			context.getSharedPreferences("cec_language_preferences", Context.MODE_PRIVATE);
			SystemWriteManager sw = (SystemWriteManager) context.getSystemService("system_write");
			String mKeepLandscape = context.getSharedPreferences("preference_keep_landscape_in_launcher", Context.MODE_PRIVATE).getString("keep.landscape.in.launcher2", "true");
			sw.setProperty("sys.keeplauncher.landcape", mKeepLandscape);
			Log.d(TAG, "----boot complete:" + mKeepLandscape);
			if (Config.isMBXDevice()) {
				HDMICheckHandler mHDMIEventHandler = new HDMICheckHandler(
						context, false);
				Message msg = mHDMIEventHandler
						.obtainMessage(18001);
				msg.arg1 = 1;
				mHDMIEventHandler.sendMessage(msg);
				mBootCompleteStatus = true;
				Log.d(TAG, "send HDMI check message...");
			}
		} else if (intent.getAction().equals("android.intent.action.HDMI_HW_PLUGGED")) {
			// A missing "state" extra counts as unplugged.
			boolean state = intent.getBooleanExtra("state", false);
			if (state) {
				Log.d(TAG, "HDMI plugged");
				if (Config.isMBXDevice()) {
					HDMICheckHandler mHDMIEventHandler = new HDMICheckHandler(
							context, false);
					Message msg = mHDMIEventHandler
							.obtainMessage(18001);
					msg.arg1 = 1;
					mHDMIEventHandler.sendMessage(msg);
				}
			} else {
				Log.d(TAG, "HDMI unPlugged");
				// Unplug is gated by isMbxUI while plug uses isMBXDevice. Both read the same
				// property but parse it differently.
				if (Config.isMbxUI()) {
					HDMICheckHandler mHDMIEventHandler = new HDMICheckHandler(
							context, false);
					Message msg = mHDMIEventHandler
							.obtainMessage(18003);
					msg.arg1 = 3;
					mHDMIEventHandler.sendMessage(msg);
				}
			}
		}
	}
}
