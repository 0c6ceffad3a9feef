/*
 * Static helpers that read and write display and audio platform settings through
 * SystemWriteManager sysfs and property calls, and through SystemProperties. Helpers that take a
 * SystemWriteManager return null or false when it is null instead of throwing. The public static
 * fields are shared state for other callers.
 */
package com.veldanix.settings;

import android.app.SystemWriteManager;
import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

public class Config {
	public static String[] mDisplayOutputEntries = null;
	public static int mOldScale = 100;
	public static String[] mLogicOutputEntries = null;
	private static String DigitalRawFile = "/sys/class/audiodsp/digital_raw";
	
	/**
	 * The body is empty, so anything logged through Logd is discarded.
	 */
	public static void Logd(String tag, String msg) {
	}
	
	public static String getCurrentOutputResolution(SystemWriteManager sw) {
		if (sw == null) {
			return null;
		}
		return sw.readSysfs("/sys/class/display/mode");
	}
	
	/**
	 * Maps composite modes case-insensitively, so "480cvbs" becomes "480i" and "576cvbs" becomes
	 * "576i", and returns other modes as read. It returns null when the context or the service is
	 * missing.
	 */
	public static String getCurrentOutputResolution(Context context) {
		String ret = null;
		String disp_mode = null;
		if (context != null) {
			SystemWriteManager sw = (SystemWriteManager) context.getSystemService("system_write");
			if (sw != null) {
				disp_mode = sw.readSysfs("/sys/class/display/mode");
				if ("480cvbs".equalsIgnoreCase(disp_mode)) {
					disp_mode = "480i";
				} else if ("576cvbs".equalsIgnoreCase(disp_mode)) {
					disp_mode = "576i";
				}
				ret = disp_mode;
			}
		}
		return ret;
	}
	
	/**
	 * Accepts only the text "true", in any case. An unset property gives false.
	 */
	public static boolean isMBXDevice() {
		boolean ret = false;
		String prop_mbxui = SystemProperties.get("ro.platform.has.mbxuimode");
		ret = "true".equalsIgnoreCase(prop_mbxui);
		return ret;
	}

	public static String getCurrentPlaybackDevice(SystemWriteManager sw) {
		if (sw == null) {
			return null;
		}
		return sw.getProperty("ubootenv.var.digitaudiooutput");
	}

	/**
	 * Returns false only when sw or mode is null or ro.platform.has.digitaudio is false. Otherwise
	 * it returns true, even for a mode outside the four names, which writes nothing. The names map
	 * to the values written to digital_raw: PCM to 0, RAW to 1, SPDIF passthrough to 2 and HDMI
	 * passthrough to 3. The mode text itself is stored in ubootenv.var.digitaudiooutput.
	 */
	public static boolean setCurrentPlaybackDevice(SystemWriteManager sw, String mode) {
		boolean ret = false;
		if (sw == null) {
			return ret;
		}
		if (null == mode) {
			return ret;
		}
		if (!sw.getPropertyBoolean("ro.platform.has.digitaudio", false)) {
			return ret;
		}
		if (mode.equals("PCM")) {
			sw.setProperty("ubootenv.var.digitaudiooutput", "PCM");
			sw.writeSysfs(DigitalRawFile, "0");
			Log.i("Config", "digit audio output set to PCM");
		} else if (mode.equals("RAW")) {
			sw.setProperty("ubootenv.var.digitaudiooutput", "RAW");
			sw.writeSysfs(DigitalRawFile, "1");
			Log.i("Config", "digit audio output set to RAW");
		} else if (mode.equals("SPDIF passthrough")) {
			sw.setProperty("ubootenv.var.digitaudiooutput", "SPDIF passthrough");
			sw.writeSysfs(DigitalRawFile, "2");
			Log.i("Config", "digit audio output set to SPDIF passthrough");
		} else if (mode.equals("HDMI passthrough")) {
			sw.setProperty("ubootenv.var.digitaudiooutput", "HDMI passthrough");
			sw.writeSysfs(DigitalRawFile, "3");
			Log.i("Config", "digit audio output set to HDMI passthrough");
		}
		ret = true;
		return ret;
	}

	/**
	 * Reports plugged only when hpd_state reads exactly "1"; a null sw gives false and logs the
	 * cause.
	 */
	public static boolean isHDMIPlugged(SystemWriteManager sw) {
		boolean ret = false;
		String hpd_state = null;
		if (sw != null) {
			hpd_state = sw.readSysfs("/sys/class/amhdmitx/amhdmitx0/hpd_state");
			ret = "1".equals(hpd_state);
		} else {
			Log.d("Config", "isHDMIPlugged, SystemWriteManager is null !!!");
		}
		return ret;
	}

	/**
	 * This reads the same property as isMBXDevice but parses it with getBoolean instead of
	 * matching "true", so the two checks can differ for other spellings.
	 */
	public static boolean isMbxUI() {
		return SystemProperties.getBoolean("ro.platform.has.mbxuimode", false);
	}
}
