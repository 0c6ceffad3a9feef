/*
 * Drives the display output mode from HDMI plug state, reading and writing sysfs nodes and
 * properties through the system_write service. Posted messages decide between the mode saved for
 * boot, the sink's preferred mode from disp_cap, and a CVBS mode on unplug. A broadcast receiver
 * toggles the automatic mode flag and keeps it in shared preferences. A mode is applied either
 * straight to sysfs and the outputmode property when free scaling is closed, or through
 * OUTPUTMODE_CHANGE and OUTPUTMODE_SAVE broadcasts, after normalizing it with getBestResolution.
 */
package com.veldanix.settings;

import android.app.ActivityManager;
import android.app.SystemWriteManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class HDMICheckHandler  extends Handler{

	/* hdmi_cap status in hdmi mode */
	private final String mOutputStatusConfig = "/sys/class/amhdmitx/amhdmitx0/disp_cap";
	private final String mCurrentResolution = "/sys/class/display/mode";
	private final String mHdmiUnplugged = "/sys/class/aml_mod/mod_on";
	private final String mHdmiPlugged = "/sys/class/aml_mod/mod_off";
	private final String FreescaleFb0File = "/sys/class/graphics/fb0/free_scale";

	private final String blankFb0File="/sys/class/graphics/fb0/blank";

	private final String ACTION_OUTPUTMODE_CHANGE = "android.intent.action.OUTPUTMODE_CHANGE";
	private final String ACTION_OUTPUTMODE_SAVE = "android.intent.action.OUTPUTMODE_SAVE";
	private final String ACTION_OUTPUTMODE_CANCEL = "android.intent.action.OUTPUTMODE_CANCEL";
	private final String OUTPUT_MODE = "output_mode";
	private final String CVBS_MODE = "cvbs_mode";

	private final boolean isForTopResolution = false;
	private BroadcastReceiver mReceiver = null;

	/**
	 * Whether a plugged HDMI sink gets its preferred mode automatically; loaded from preferences
	 * in the constructor and changed by the receiver.
	 */
	private boolean mAutoOutputMode = false;
	private Context mContext = null;
	private SystemWriteManager sw = null;
	
	private final String[] mUsualResolutions ={
		 "1080p","1080p50hz","1080i","1080i50hz","720p","720p50hz","576p","576i","480p","480i"
	};

	/**
	 * Needs a context that provides the system_write service; the receiver built here is
	 * registered when receiverRegister is true.
	 */
	public HDMICheckHandler(Context context, boolean receiverRegister) {

		mContext = context;
		sw = (SystemWriteManager)mContext.getSystemService("system_write");

		// The stored value is read and written back unchanged, so the key holds "false" after the
		// first run; only a case-insensitive "true" turns automatic mode on.
		SharedPreferences sharedpreference = mContext.getSharedPreferences("preference_auto_output_mode", Context.MODE_PRIVATE);
		String defaultProperty=sharedpreference.getString("auto.output.mode.property", "false");
		SharedPreferences.Editor editor = sharedpreference.edit();
		editor.putString("auto.output.mode.property", defaultProperty);
    		 editor.commit();
    		 if("true".equalsIgnoreCase(defaultProperty)){
    		 	mAutoOutputMode=true;
    		 }else{
    		 	mAutoOutputMode=false;
    		 }

		Log.d("HDMICheckHandler", "init mAutoOutputMode===" + mAutoOutputMode);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equalsIgnoreCase(
						"android.intent.action.AUTO_OUTPUT_MODE")) {
					// The intent must carry the auto_output_mode extra; any value other than
					// "true", ignoring case, switches automatic mode off and is saved as "false".
					String open = intent.getStringExtra("auto_output_mode");
					if(open.equalsIgnoreCase("true")) {
						mAutoOutputMode = true;
					}else {
						mAutoOutputMode = false;
					}
					Log.d("HDMICheckHandler", "receive mAutoOutputMode===" + mAutoOutputMode);
					SharedPreferences sharedpreference = mContext.getSharedPreferences("preference_auto_output_mode", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpreference.edit();
					if(mAutoOutputMode){
						editor.putString("auto.output.mode.property", "true");
					}else{
						editor.putString("auto.output.mode.property", "false");
					}
					editor.commit();
					
					sw = (SystemWriteManager) mContext
							.getSystemService("system_write");
					// The mode changes at once only when HDMI is plugged, auto mode is now on and
					// the top activity is not the video player; turning auto mode off leaves the
					// current mode as it is.
					if (Config.isHDMIPlugged(sw)
							&& mAutoOutputMode
							&& !isAmlogicVideoPlayerRunning()) {//HDMI is plug and require auto output mode,
						// change to best match resolution at once,
						// but not while the Amlogic video player is running
						setOutputResolution(getBestMatchResolution());
					}
				}
			}
		};
		if (receiverRegister) {
			mContext.registerReceiver(mReceiver, new IntentFilter("android.intent.action.AUTO_OUTPUT_MODE"));
		}
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 18001: on HDMI-only builds it first matches the output to the plug state, then
		// applies the sink's preferred mode if auto mode is on.
		case 18001:
			if(sw.getPropertyBoolean("ro.platform.hdmionly", false)){
				
				 if (Config.isHDMIPlugged(sw)) {
					 // Writing "vdac" to mod_off here is the counterpart of the mod_on write in
					 // hdmiUnPlugged.
					 sw.writeSysfs(mHdmiPlugged,"vdac");
					 Log.d("HDMICheckHandler", "msg mAutoOutputMode===" + mAutoOutputMode);
					 if(!mAutoOutputMode){
					 	// Without auto mode, the mode saved in ubootenv.var.hdmimode (default
					 	// 720p) is applied on every plug after boot; on the first message after
					 	// boot it is applied only when the output is still a CVBS mode, such as
					 	// 480cvbs.
					 	String mHdmiOutputMode = sw.getPropertyString("ubootenv.var.hdmimode", "720p");
						if(!BootReceiver.mBootCompleteStatus){
							Log.d("HDMICheckHandler","set HdmiOutputMode:" + mHdmiOutputMode);
							if(isFreeScaleClosed(sw)){
								setOutputWithoutFreeScale(mHdmiOutputMode);
							}else{
								setOutputResolution(mHdmiOutputMode);
							}
							
						}else{
							if(BootReceiver.mBootCompleteStatus && sw.getPropertyString("ubootenv.var.outputmode", "720p").contains("cvbs")){
								setOutputResolution(mHdmiOutputMode);
							}
							
						}
					 }
					 
					 Log.d("HDMICheckHandler","HdmiPlugged:close vdac");
				}else if(!Config.isHDMIPlugged(sw) && (BootReceiver.mBootCompleteStatus)){
					 if(!sw.getPropertyString("ubootenv.var.outputmode", "720p").contains("cvbs")){
						hdmiUnPlugged(sw);
				 	}
				}
				 // Cleared here so every later 18001 takes the replug branch instead of the boot
				 // branch.
				 BootReceiver.mBootCompleteStatus=false;
				 sw.writeSysfs(blankFb0File, "0");
			}

				// Runs on every build, not only HDMI-only ones. With free scaling open the raw
				// disp_cap line goes to setOutputResolution, which normalizes it; with it closed
				// it is normalized first, since a line such as "1080p50hz*" would otherwise be
				// written verbatim to sysfs.
				if(Config.isHDMIPlugged(sw)){
					if (mAutoOutputMode) {
						if(!isFreeScaleClosed(sw)){
							setOutputResolution(getBestMatchResolution());
						}else{
							setOutputWithoutFreeScale(getBestResolution(getBestMatchResolution()));
						}
						sw.writeSysfs(blankFb0File, "0");
					}
				}
				break;
		case 18002:
			// Message 18002 drops any queued 18001, cancelling a pending plug check.
			removeMessages(18001);
			break;
		case 18003:
			// Message 18003 forces the unplug path; hdmiUnPlugged does nothing unless the build is
			// HDMI-only.
			hdmiUnPlugged(sw);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Free scaling counts as closed when the free_scale node's text contains "0x0"; with no
	 * service it reports open, which sends callers down the broadcast path.
	 */
	public boolean isFreeScaleClosed(SystemWriteManager sw){
		if(sw!=null){
			String str=sw.readSysfs(FreescaleFb0File);
			if(str.contains("0x0")){
				Log.d("HDMICheckHandler", "freescale is closed");
				return true;
			}else{
				Log.d("HDMICheckHandler", "freescale is open");
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Applies a mode without the settings broadcasts: writes it to the display mode node, saves it
	 * as ubootenv.var.outputmode, then broadcasts REALVIDEO_ON and VIDEOPOSITION_CHANGE. The
	 * string is used verbatim.
	 */
	public void setOutputWithoutFreeScale(String mCurrentMode){
	Intent realvideo_intent = new Intent("android.intent.action.REALVIDEO_ON");
	Intent videoPosition_intent = new Intent("android.intent.action.VIDEOPOSITION_CHANGE");
	
	sw.writeSysfs(mCurrentResolution, mCurrentMode);
            sw.setProperty("ubootenv.var.outputmode", mCurrentMode);
            mContext.sendBroadcast(realvideo_intent);
            mContext.sendBroadcast(videoPosition_intent);
	}
	/**
	 * Maps a resolution string (such as a disp_cap line) to one of the
	 * known output modes; null maps to 720p.
	 * 
	 * @return
	 */
	 public String getBestResolution (String resolution){
		// Tests run in order with contains, so the first match wins: "480i" is checked before
		// "480cvbs" and "480p", and "720p50hz*" becomes "720p50hz". A string that matches none is
		// returned unchanged.
		if(resolution == null){
            		resolution = "720p";
        	}else if(resolution.contains("480i")){
            		resolution="480i";
        	}else if(resolution.contains("480cvbs")){
           		resolution="480cvbs";
        	}else if(resolution.contains("480p")){
            		resolution="480p";
        	}else if(resolution.contains("576i")){
            		resolution="576i";
        	}else if(resolution.contains("576cvbs")){
            		resolution="576cvbs";
        	}else if(resolution.contains("576p")){
            		resolution="576p";
        	}else if(resolution.contains("720p")){
            		if(resolution.contains("50hz")){
                		resolution="720p50hz";
            		}else{
                		resolution="720p";
            		}
        	}else if(resolution.contains("1080i")){
            		if(resolution.contains("50hz")){
                		resolution="1080i50hz";
            		}else{
                		resolution="1080i";
            		}
        	}else if(resolution.contains("1080p")){
            		if(resolution.contains("50hz")){
                		resolution="1080p50hz";
            		}else{
                		resolution="1080p";
            		}
        	}
			
		return resolution;
	}

	/**
	 * On HDMI-only builds switches output to ubootenv.var.cvbsmode (default 480cvbs), choosing the
	 * direct or broadcast path by free-scale state, then writes "vdac" to mod_on and unblanks fb0.
	 */
	public void hdmiUnPlugged(SystemWriteManager sw) {
              if (sw.getPropertyBoolean("ro.platform.hdmionly", false)) {

		String cvbsmode = sw.getPropertyString("ubootenv.var.cvbsmode",
		"480cvbs");
	
		if(isFreeScaleClosed(sw)){
			setOutputWithoutFreeScale(cvbsmode);
		}else{
			setOutputResolution(cvbsmode);
		}

		Log.d("HDMICheckHandler", "HdmiUnPlugged:open vdac");
		sw.writeSysfs(mHdmiUnplugged, "vdac");
		sw.writeSysfs(blankFb0File, "0");
		
               }
	}

	/**
	 * This is used to get Best Match Resolution
	 * Such as plug a 1080p50Hz Tv, the Best Match Resolution is 1080p50hz
	 * @return
	 */
	private String getBestMatchResolution() {
		
		// Stays 720p when disp_cap yields no lines or none marked with '*'; otherwise the whole
		// marked line, such as "1080p50hz*", is returned and callers normalize it.
		String bestResolution = "720p";
		ArrayList<String> resolutionlist = new ArrayList<String>();
		
		FileReader mFileReader = null ;
		try {
			mFileReader = new FileReader(mOutputStatusConfig);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return bestResolution;
		}
		
		BufferedReader mBufferedReader = new BufferedReader(mFileReader);

		String tmpString = null;
		try {
                    while ((tmpString= mBufferedReader.readLine()) != null) {
                       resolutionlist. add(tmpString);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

		 try {
                	mBufferedReader.close();
                        mFileReader.close();
                } catch (Exception e) {
                        e.printStackTrace();
                }
		if (!resolutionlist.isEmpty()) {	
			// the mode marked with '*' is the sink's preferred one
			for(int i=0;i<resolutionlist.size();i++){
				if(resolutionlist.get(i).contains("*")){
					 bestResolution = resolutionlist.get(i);
					 break;
				}
			}
		}
		 return bestResolution;
	}

	private boolean isAmlogicVideoPlayerRunning() {

		boolean running = false;

		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched, and at least one running task is expected.
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1)
				.get(0);
		ComponentName componentInfo = runningTaskInfo.topActivity;

		final String topActivityName = componentInfo.getClassName();
		final String aMcVideoPlayerClassName = "com.farcore.videoplayer.playermenu";

		// Matches the top activity's class name against the player menu class, ignoring case.
		running = topActivityName.equalsIgnoreCase(aMcVideoPlayerClassName);

		return running;
	}

	/**
	 * setOutputResolution(指定分辨率) it can be used to set Output Resolution<br>
	 * 
	 * @param resolution
	 */
	private void setOutputResolution(String resolution) {

		Intent change_intent = new Intent(ACTION_OUTPUTMODE_CHANGE);
		Intent save_intent = new Intent(ACTION_OUTPUTMODE_SAVE);
		/* for save_intent, additional extra messages are necessary */
		sw = (SystemWriteManager) mContext.getSystemService("system_write");
		// The current mode is read first so an unchanged mode sends nothing; e.g. current "720p"
		// and input "720p50hz*" normalize to "720p50hz", which differs, so both broadcasts go out.
		String currentMode = sw.readSysfs(mCurrentResolution);
		String setMode = getBestResolution(resolution);
		change_intent.putExtra(OUTPUT_MODE, setMode);
		save_intent.putExtra(OUTPUT_MODE, setMode);
		String newMode = change_intent.getStringExtra(OUTPUT_MODE);
		if (newMode != null) {
			Config.Logd(getClass().getName(), "new mode is: " + newMode);
		} else {
			Config.Logd(getClass().getName(), "new mode is: null");
		}
		if (currentMode != null) {
			Config.Logd(getClass().getName(), "current mode is: " + currentMode);
		} else {
			Config.Logd(getClass().getName(), "current mode is: null");
		}

		// A null on either side counts as a change; CHANGE is always sent before SAVE, and both
		// carry the same output_mode extra.
		if (currentMode == null || newMode == null
				|| !currentMode.equals(newMode)) {
			mContext.sendBroadcast(change_intent);
			mContext.sendBroadcast(save_intent);
		}
	}

}
