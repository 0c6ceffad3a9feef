/*
 * Shows the box's model, Android version and firmware version.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.Window;
import android.widget.TextView;

/**
 * Fills three labels once, when the screen is created; they are not refreshed while it stays open.
 */
public class DeviceInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView on the next line, because
		// Android rejects feature requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The layout must contain device_model_tv, device_android_tv and device_firmware_tv, since
		// the lines below cast the found views to TextView and set their text straight away.
		setContentView(R.layout.device_info);
		((TextView) findViewById(R.id.device_model_tv)).setText(getString(R.string.device_model, Build.MODEL));
		((TextView) findViewById(R.id.device_android_tv)).setText(getString(R.string.device_android, Build.VERSION.RELEASE));
		((TextView) findViewById(R.id.device_firmware_tv)).setText(getString(R.string.device_firmware, SystemProperties.get("ro.product.version")));
	}
}
