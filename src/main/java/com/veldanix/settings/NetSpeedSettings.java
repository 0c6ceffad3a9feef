/*
 * Shows the box's network receive speed: while the screen is shown it reads the platform's total
 * received bytes once a second and shows the bytes received since the reading before in KB/s.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

public class NetSpeedSettings extends Activity {
	private TextView mSpeedText;
	private Handler mHandler = new Handler();
	private long mLastRxBytes;

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			long rxBytes = TrafficStats.getTotalRxBytes();
			mSpeedText.setText(getString(R.string.net_speed, (rxBytes - mLastRxBytes) / 1024));
			mLastRxBytes = rxBytes;
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.net_speed_settings);
		mSpeedText = findViewById(R.id.net_speed_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLastRxBytes = TrafficStats.getTotalRxBytes();
		mHandler.postDelayed(mRunnable, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}
}
