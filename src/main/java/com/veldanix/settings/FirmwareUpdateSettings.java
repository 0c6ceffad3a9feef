/*
 * Finds the update package, update.zip at the root of external storage, and hands it to the
 * platform's recovery installer, which reboots the box to install it.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.RecoverySystem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FirmwareUpdateSettings extends Activity {
	/**
	 * Resolved once in onCreate as update.zip in the external storage root; the click handler
	 * checks this same File again, so a package added or removed after the screen opened is caught
	 * at click time.
	 */
	private File mPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firmware_update_settings);
		mPackage = new File(Environment.getExternalStorageDirectory(), "update.zip");
		TextView text = findViewById(R.id.firmware_update_tv);
		// The status text reflects only whether the file existed when the screen was created; it
		// is not updated afterwards.
		if (mPackage.exists()) {
			text.setText(getString(R.string.firmware_found, mPackage.getPath()));
		} else {
			text.setText(R.string.firmware_none);
		}
		Button button = findViewById(R.id.firmware_update_bt);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at click time because the file may have been deleted since
				// onCreate; in that case a toast is shown and no install is attempted.
				if (!mPackage.exists()) {
					Toast.makeText(FirmwareUpdateSettings.this, R.string.firmware_none, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// installPackage writes the recovery command and asks for a reboot into
					// recovery, so on a working box this call does not return.
					RecoverySystem.installPackage(FirmwareUpdateSettings.this, mPackage);
				} catch (IOException e) {
					// Only IOException is caught here; it covers a failed command write and a
					// reboot request that returns, and in both cases the screen stays open with a
					// toast.
					Toast.makeText(FirmwareUpdateSettings.this, R.string.firmware_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
