/*
 * Keeps the screen scale, the share in percent of the output's full size that the centred picture
 * takes, in the framebuffer window node "x0 y0 x1 y1" through the system_write service. The full
 * size follows the current output mode.
 */
package com.veldanix.settings;

import android.app.SystemWriteManager;
import android.content.Context;

public class ScreenScaleSettingsManager {
	private static final String WindowAxisFile = "/sys/class/graphics/fb0/window_axis";
	private Context mContext;
	private SystemWriteManager sw;
	private int mFullWidth = 1280;
	private int mFullHeight = 720;
	private int mRate = 100;

	public ScreenScaleSettingsManager(Context context) {
		mContext = context;
		sw = (SystemWriteManager) context.getSystemService("system_write");
	}

	public void initPosition() {
		String mode = Config.getCurrentOutputResolution(mContext);
		if (mode.contains("480")) {
			mFullWidth = 720;
			mFullHeight = 480;
		} else if (mode.contains("576")) {
			mFullWidth = 720;
			mFullHeight = 576;
		} else if (mode.contains("1080")) {
			mFullWidth = 1920;
			mFullHeight = 1080;
		}
		String[] axis = sw.readSysfs(WindowAxisFile).trim().split("\\s+");
		if (axis.length == 4) {
			int width = Integer.parseInt(axis[2]) - Integer.parseInt(axis[0]) + 1;
			mRate = Math.round(width * 100f / mFullWidth);
		} else {
			mRate = 100;
		}
	}

	public int getCurrentRate() {
		return mRate;
	}

	public void zoomIn() {
		mRate++;
		writeWindow();
	}

	public void zoomOut() {
		mRate--;
		writeWindow();
	}

	private void writeWindow() {
		int width = mFullWidth * mRate / 100;
		int height = mFullHeight * mRate / 100;
		int x = (mFullWidth - width) / 2;
		int y = (mFullHeight - height) / 2;
		sw.writeSysfs(WindowAxisFile, x + " " + y + " " + (x + width - 1) + " " + (y + height - 1));
	}
}
