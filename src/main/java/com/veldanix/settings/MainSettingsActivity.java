/*
 * Runs the home screen of the device settings app: ten tiles, each opening one settings screen,
 * with summary rows showing the current network, output resolution, screen scale, language, sound
 * output, version and auto-run switch. onCreate binds the views, wires one shared click, focus and
 * key listener to every tile, fills the rows and registers a receiver for Wi-Fi and connectivity
 * broadcasts. showItemInfo rebuilds every row from live system state; it runs at creation, on
 * every resume and after every broadcast but Wi-Fi turning on or off. getConnectState sets
 * mShowWifi, which decides both what row 1 shows and which screen tile 1 opens. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.app.SystemWriteManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.ethernet.EthernetManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.settings.wifi.WifiAdmin;

public class MainSettingsActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used as the Context for intents, animations and
	 * WifiAdmin.
	 */
	Context mContext;
	LinearLayout mLinearLayout_1;

	LinearLayout mLinearLayout_2;

	LinearLayout mLinearLayout_3;

	LinearLayout mLinearLayout_4;

	LinearLayout mLinearLayout_5;

	LinearLayout mLinearLayout_6;

	LinearLayout mLinearLayout_7;
	LinearLayout mLinearLayout_8;
	LinearLayout mLinearLayout_9;

	LinearLayout mLinearLayout_10;

	TextView mline_1_title_0;
	TextView mline_1_title_1;
	TextView mline_1_title_2;
	TextView mline_1_title_3;
	TextView mline_1_title_4;
	TextView mline_1_title_5;
	TextView mline_2_title_1;
	TextView mline_2_title_2;
	TextView mline_2_title_3;

	TextView mline_2_title_4;
	TextView mline_2_title_5;

	ImageView mline_1_Image_eth;

	ImageView mline_1_Image_wifi;

	private int mSize = 10;
	private int mPos = 0;
	private int mLastPos = -1;
	/**
	 * True when row 1 and tile 1 stand for Wi-Fi, false for Ethernet. Only getConnectState writes
	 * it; showItemInfo and startActivity(int) read it, so it must be refreshed before either uses
	 * it.
	 */
	private Boolean mShowWifi = false;
	private WifiManager mWifiManager;
	/**
	 * Last value read from WifiManager.getWifiState(), where 1 is WIFI_STATE_DISABLED and 3 is
	 * WIFI_STATE_ENABLED.
	 */
	private int mWifiState;
	private int mEthConnectState;
	private EthernetManager mEthManager;
	/**
	 * Handle to the "system_write" service, passed to Config to read the output resolution and to
	 * read or write the playback device.
	 */
	private SystemWriteManager sw = null;

	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window throws because its
		// features are already fixed.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settings_main);
		mContext = this;
		mEthManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		sw = (SystemWriteManager) getSystemService("system_write");
		// initView must run before showItemInfo and the listener wiring below, since both
		// dereference the view fields it fills.
		initView();
		showItemInfo();

		mLinearLayout_1.setOnKeyListener(mOnKeyListener);
		mLinearLayout_2.setOnKeyListener(mOnKeyListener);
		mLinearLayout_3.setOnKeyListener(mOnKeyListener);
		mLinearLayout_4.setOnKeyListener(mOnKeyListener);
		mLinearLayout_5.setOnKeyListener(mOnKeyListener);
		mLinearLayout_6.setOnKeyListener(mOnKeyListener);
		mLinearLayout_7.setOnKeyListener(mOnKeyListener);
		mLinearLayout_8.setOnKeyListener(mOnKeyListener);
		mLinearLayout_9.setOnKeyListener(mOnKeyListener);
		mLinearLayout_10.setOnKeyListener(mOnKeyListener);

		mLinearLayout_1.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_2.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_3.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_4.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_5.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_6.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_7.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_8.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_9.setOnFocusChangeListener(mOnFocusChangeListener);
		mLinearLayout_10.setOnFocusChangeListener(mOnFocusChangeListener);

		mLinearLayout_1.setOnClickListener(mOnClickListener);
		mLinearLayout_2.setOnClickListener(mOnClickListener);
		mLinearLayout_3.setOnClickListener(mOnClickListener);
		mLinearLayout_4.setOnClickListener(mOnClickListener);
		mLinearLayout_5.setOnClickListener(mOnClickListener);
		mLinearLayout_6.setOnClickListener(mOnClickListener);
		mLinearLayout_7.setOnClickListener(mOnClickListener);
		mLinearLayout_8.setOnClickListener(mOnClickListener);
		mLinearLayout_9.setOnClickListener(mOnClickListener);
		mLinearLayout_10.setOnClickListener(mOnClickListener);
		StartBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MainActivity", "onResume");
		// Refreshes every row so changes made in a sub-screen show up when the user comes back
		// here.
		showItemInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with StartBroadcastReceiver in onCreate, so the receiver lives as long as the
		// activity.
		StopBroadcastReceiver();
	}

	/**
	 * Fills all summary rows from live state. The helpers return null when they cannot read or
	 * recognise a value, and a TextView given null shows empty text, so an unknown state leaves
	 * its row blank.
	 */
	private void showItemInfo() {
		mline_1_title_2.setText(getScreenRatio());
		mline_1_title_3.setText(getScreenScale());
		mline_1_title_5.setText(getLanguageLocales());
		mline_2_title_1.setText(getSoundType());
		mline_2_title_2.setText(getCurVersion());
		mline_2_title_3.setText(getAutoRunInfo());
		// getConnectState sets mShowWifi as a side effect, so it runs once before the branch.
		String connect = getConnectState();
		if (mShowWifi) {
			mline_1_title_0.setText(getText(R.string.main_wifi));
			mline_1_title_1.setText(connect);
			mline_1_Image_eth.setVisibility(View.GONE);
			// Exactly one of the two network icons is shown at a time.
			mline_1_Image_wifi.setVisibility(View.VISIBLE);
		} else {
			mline_1_title_0.setText(getText(R.string.main_eth));
			mline_1_title_1.setText(connect);
			mline_1_Image_eth.setVisibility(View.VISIBLE);
			mline_1_Image_wifi.setVisibility(View.GONE);
		}
	}

	/**
	 * Listens for Wi-Fi on/off changes and any connectivity change. It builds a new receiver each
	 * call, and StopBroadcastReceiver only unregisters the latest one, so it should run once per
	 * activity instance.
	 */
	public void StartBroadcastReceiver() {
		mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleEvent(context, intent);
			}
		};
		registerReceiver(mReceiver, mFilter);
	}

	public void StopBroadcastReceiver() {
		unregisterReceiver(mReceiver);
	}

	/**
	 * Runs on the main thread for each broadcast; every path but Wi-Fi turning on or off, whose
	 * opening string must stay in row 1 until the next broadcast, ends in the showItemInfo call at
	 * the bottom, so all rows are refreshed.
	 */
	private void handleEvent(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("MainActivity", "action==" + action);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// WIFI_STATE_UNKNOWN is the fallback when the extra is missing; it matches no case
			// below, so only the final refresh runs.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			Log.d("MainActivity", "BroadcastReceiver: WifiManager current state:" + state);
			switch (state) {
			case WifiManager.WIFI_STATE_DISABLING:
				// While Wi-Fi is turning off, row 1 is given the ethernet_opening string.
				mline_1_title_1.setText(R.string.ethernet_opening);
				return;
			case WifiManager.WIFI_STATE_DISABLED:
				showItemInfo();
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				mline_1_title_1.setText(R.string.wifi_opening);
				return;
			case WifiManager.WIFI_STATE_ENABLED:
				showItemInfo();
				break;
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(action)) {
			// This branch only logs the active network type and state; it changes no setting, and
			// row 1 is updated by the trailing showItemInfo.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network means no link is up at all.
			if (netInfo != null) {
				Log.d("MainActivity", "net name===" + netInfo.getTypeName());
				if (netInfo.getTypeName().equals("ethernet")) {
					NetworkInfo.State mDetailedState = netInfo.getState();
					Log.d("MainActivity", "net state===" + mDetailedState);
					if (netInfo.isConnected()) {
						Log.d("MainActivity", "close wifi");
					}
				}
			} else {
				Log.d("MainActivity", "NetworkInfo is null");
				Log.d("MainActivity", "open wifi");
			}
		}
		showItemInfo();
	}

	/**
	 * Overloads Activity.startActivity(Intent): maps a tile's view id to its settings screen and
	 * launches it. Tile 1 follows mShowWifi, e.g. with mShowWifi false it opens EthernetSettings.
	 */
	public void startActivity(int viewId) {
		Intent intent = new Intent();
		switch (viewId) {
		case R.id.linearLayout_1:
			if (mShowWifi) {
				intent.setClass(mContext, WifiSettings.class);
			} else {
				intent.setClass(mContext, EthernetSettings.class);
			}
			break;
		case R.id.linearLayout_2:
			intent.setClass(mContext, ScreenSettings.class);
			break;
		case R.id.linearLayout_3:
			intent.setClass(mContext, ScreenScaleSettings.class);
			break;
		case R.id.linearLayout_4:
			intent.setClass(mContext, NetSpeedSettings.class);
			break;
		case R.id.linearLayout_5:
			intent.setClass(mContext, LanguageSettings.class);
			break;
		case R.id.linearLayout_6:
			intent.setClass(mContext, SoundManagerSettings.class);
			break;
		case R.id.linearLayout_7:
			intent.setClass(mContext, FirmwareUpdateSettings.class);
			break;
		case R.id.linearLayout_8:
			intent.setClass(mContext, BootAutoRun.class);
			break;
		case R.id.linearLayout_9:
			intent.setClass(mContext, DeviceInfo.class);
			break;
		case R.id.linearLayout_10:
			// Tile 10 opens the platform Settings app by explicit component name instead of a
			// class in this package.
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.Settings"));
			break;
		}
		startActivity(intent);
	}

	/**
	 * One listener shared by all ten tiles; the clicked view's id picks the target screen.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(v.getId());
		}
	};

	/**
	 * Enlarges a tile when it gains focus and shrinks it back when it loses focus, so D-pad
	 * navigation shows which tile is selected.
	 */
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int viewId = v.getId();
			if (hasFocus) {
				switch (viewId) {
				case R.id.linearLayout_1:
					scaleView(mLinearLayout_1);
					break;
				case R.id.linearLayout_2:
					scaleView(mLinearLayout_2);
					break;
				case R.id.linearLayout_3:
					scaleView(mLinearLayout_3);
					break;
				case R.id.linearLayout_4:
					scaleView(mLinearLayout_4);
					break;
				case R.id.linearLayout_5:
					scaleView(mLinearLayout_5);
					break;
				case R.id.linearLayout_6:
					scaleView(mLinearLayout_6);
					break;
				case R.id.linearLayout_7:
					scaleView(mLinearLayout_7);
					break;
				case R.id.linearLayout_8:
					scaleView(mLinearLayout_8);
					break;
				case R.id.linearLayout_9:
					scaleView(mLinearLayout_9);
					break;
				case R.id.linearLayout_10:
					scaleView(mLinearLayout_10);
					break;
				}
			} else {
				switch (viewId) {
				case R.id.linearLayout_1:
					scaleView_small(mLinearLayout_1);
					break;
				case R.id.linearLayout_2:
					scaleView_small(mLinearLayout_2);
					break;
				case R.id.linearLayout_3:
					scaleView_small(mLinearLayout_3);
					break;
				case R.id.linearLayout_4:
					scaleView_small(mLinearLayout_4);
					break;
				case R.id.linearLayout_5:
					scaleView_small(mLinearLayout_5);
					break;
				case R.id.linearLayout_6:
					scaleView_small(mLinearLayout_6);
					break;
				case R.id.linearLayout_7:
					scaleView_small(mLinearLayout_7);
					break;
				case R.id.linearLayout_8:
					scaleView_small(mLinearLayout_8);
					break;
				case R.id.linearLayout_9:
					scaleView_small(mLinearLayout_9);
					break;
				case R.id.linearLayout_10:
					scaleView_small(mLinearLayout_10);
					break;
				}
			}
		}
	};

	/**
	 * Overrides the default D-pad search only between tiles 5 and 6: right from 5 focuses 6 and
	 * left from 6 focuses 5. Any other key or tile returns false so the framework moves focus as
	 * usual.
	 */
	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Uses the currently focused view, not v, to decide where to go.
			int viewId = MainSettingsActivity.this.getCurrentFocus().getId();
			boolean result_onkey = false;
			// Only key-down events are handled, so one press moves focus once instead of once per
			// down and up.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					switch (viewId) {
					case R.id.linearLayout_5:
						mLinearLayout_6.requestFocus();
						result_onkey = true;
						break;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					switch (viewId) {
					case R.id.linearLayout_6:
						mLinearLayout_5.requestFocus();
						result_onkey = true;
						break;
					}
				}
			}
			return result_onkey;
		}
	};

	/**
	 * setFillAfter keeps the enlarged size after the animation ends, and bringToFront draws the
	 * grown tile above its neighbours so it is not clipped by them.
	 */
	private void scaleView(View view) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.image_scale_big);
		animation.setFillAfter(true);
		view.bringToFront();
		view.startAnimation(animation);
	}

	private void scaleView_small(View view) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.image_scale_small);
		// setFillAfter keeps the tile at its shrunk size until it is focused again.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * Works out which link to show and returns its label: the Wi-Fi SSID when mShowWifi ends true,
	 * a fixed "connected" string when Ethernet is connected, and null otherwise. It also sets
	 * mShowWifi, mWifiState and mEthConnectState as side effects.
	 */
	private String getConnectState() {
		String mConnect = null;
		mWifiState = mWifiManager.getWifiState();

		mEthConnectState = mEthManager.getEthernetConnectState(); // 2: connected
		int mifaceState = mEthManager.getEthState(); // 0 disable 1:enable
		Log.i("MainActivity", "mEthConnectState : " + mEthConnectState + ", mifaceState : " + mifaceState
				+ ", mWifiState : " + mWifiState);
		// With Ethernet not connected, its interface at 0 and Wi-Fi disabled (state 1), it turns
		// Ethernet off and asks for Wi-Fi to be enabled.
		if ((mEthConnectState == 0) && (mifaceState == 0) && (mWifiState == WifiManager.WIFI_STATE_DISABLED)) {
			mEthManager.setEthEnabled(false);
			mWifiManager.setWifiEnabled(true);
		}
		// Reads the Wi-Fi state again so the choice below sees the result of the enable request
		// above.
		mWifiState = mWifiManager.getWifiState();

		// Ethernet wins whenever it is connected (state 2); otherwise Wi-Fi is shown unless Wi-Fi
		// is disabled. Example: Ethernet 0 and Wi-Fi 3 gives mShowWifi true.
		if (mEthConnectState == 2) {
			mShowWifi = false;
		} else {
			if (mWifiState == WifiManager.WIFI_STATE_DISABLED)
				mShowWifi = false;
			else
				mShowWifi = true;
		}

		if (mShowWifi) {
			WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
			// An SSID of exactly "0x" gives null, so row 1 is left blank.
			if (mWifiAdmin.getSSID().equals("0x")) {
				mConnect = null;
			} else {
				// The quotes around the SSID are removed, so "\"MyNet\"" becomes MyNet.
				mConnect = mWifiAdmin.getSSID().replace("\"", "");
			}
		} else if (mEthConnectState == 2) {
			mConnect = getString(R.string.main_eth_connect);
		}
		return mConnect;
	}

	/**
	 * Reads the boot auto-run switch from the "autoruns" table of the auto-run content provider.
	 * The first row's "switch" column equal to "1" shows the on string, any other value or an
	 * empty table shows the off string, and any exception gives null.
	 */
	private String getAutoRunInfo() {
		String AUTHORITY = "com.veldanix.settings.util.AutoRunProvider";
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "autoruns");
		String mInfo = null;
		String[] columns = new String[] { "_id", "switch",
				"pagename", "classname" };
		// The cursor is closed when the try block ends, so each refresh leaves none open.
		try (Cursor cur = getContentResolver().query(CONTENT_URI, columns, null, null, null)) {
			if (cur.moveToFirst()) {
				String mswitch;

				mswitch = cur.getString(cur
						.getColumnIndex("switch"));
				cur.getString(cur.getColumnIndex("pagename"));
				cur.getString(cur.getColumnIndex("classname"));
				if (mswitch.equals("1")) {
					mInfo = getString(R.string.Ethernet_Setting_on);
				} else {
					mInfo = getString(R.string.Ethernet_Setting_off);
				}
			} else {
				mInfo = getString(R.string.Ethernet_Setting_off);
			}
		} catch (Exception e) {
			mInfo = null;
		}
		return mInfo;
	}

	/**
	 * Reads the product version from the ro.product.version system property, falling back to
	 * "1.0.0" when it is empty.
	 */
	private String getCurVersion() {
		String version = SystemProperties.get("ro.product.version");
		if (version == null || version.length() == 0) {
			version = "1.0.0";
		}
		return version;
	}

	/**
	 * Maps the playback device reported by Config to a label: "PCM" and "HDMI passthrough" get
	 * their own strings, and an empty value is first written back as "PCM" and then shown as PCM.
	 * Any other value returns null.
	 */
	private String getSoundType() {
		String mCurrentSound = null;
		String mSelectedPlaybackKey;

		mSelectedPlaybackKey = Config.getCurrentPlaybackDevice(sw);
		Log.i("MainActivity", "mSelectedPlaybackKey : " + mSelectedPlaybackKey);
		if (mSelectedPlaybackKey.equals("PCM")) {
			mCurrentSound = getString(R.string.sound_Setting_pcm);
		} else if (mSelectedPlaybackKey.equals("HDMI passthrough")) {
			mCurrentSound = getString(R.string.sound_Setting_hdmi);
		} else if (mSelectedPlaybackKey.equals("")) {
			if (!Config.setCurrentPlaybackDevice(sw, "PCM")) {
				Log.d("MainActivity",
						"setCurrentPlaybackDevice as PCM default ERROR");
			}
			mCurrentSound = getString(R.string.sound_Setting_pcm);
		}
		return mCurrentSound;
	}

	/**
	 * Returns the current locale's language name in the user's own language, e.g. a French locale
	 * shown on a French system gives "français".
	 */
	private String getLanguageLocales() {
		String mCurLanguage = null;
		Configuration conf = getResources().getConfiguration();
		mCurLanguage = conf.locale.getDisplayLanguage();
		return mCurLanguage;
	}

	/**
	 * Reports the screen scale as a percentage: initPosition is called before getCurrentRate, and a
	 * rate of 95 gives "95%". mProgress, the rate minus 90 (5 here), is only logged. Any exception
	 * from the manager gives null.
	 */
	private String getScreenScale() {
		String mCurScreenScale = null;
		int OldScaleValue = 0;
		int mProgress;
		ScreenScaleSettingsManager mScreenScaleSettingsManager;
		try {
			mScreenScaleSettingsManager = new ScreenScaleSettingsManager(this);
			if (mScreenScaleSettingsManager != null) {
				mScreenScaleSettingsManager.initPosition();
				OldScaleValue = mScreenScaleSettingsManager.getCurrentRate();
				mProgress = OldScaleValue - 90;
				Log.i("MainActivity", "OldScaleValue= " + OldScaleValue + ",  mProgress="
						+ mProgress);
			}
			mCurScreenScale = String.valueOf(OldScaleValue) + "%";
		} catch (Exception e) {
			mCurScreenScale = null;
		}
		return mCurScreenScale;
	}

	/**
	 * Turns the output mode string from Config into a display label, e.g. "720p" gives the 720P 60
	 * Hz string and "576cvbs" the PAL string. An unrecognised mode is logged and returns null, as
	 * does any exception.
	 */
	private String getScreenRatio() {
		String mCurrentMode = null;
		String mCurScreenRatio = null;
		try {
			mCurrentMode = Config.getCurrentOutputResolution(sw);
			if (mCurrentMode.equals("480p")) {
				mCurScreenRatio = getString(R.string.main_screen_480P);
			} else if (mCurrentMode.equals("480i")) {
				mCurScreenRatio = getString(R.string.main_screen_480I);
			} else if (mCurrentMode.equals("576p")) {
				mCurScreenRatio = getString(R.string.main_screen_576P);
			} else if (mCurrentMode.equals("576i")) {
				mCurScreenRatio = getString(R.string.main_screen_576I);
			} else if (mCurrentMode.equals("720p")) {
				mCurScreenRatio = getString(R.string.main_screen_720P60HZ);
			} else if (mCurrentMode.equals("1080p")) {
				mCurScreenRatio = getString(R.string.main_screen_1080P60HZ);
			} else if (mCurrentMode.equals("1080i")) {
				mCurScreenRatio = getString(R.string.main_screen_1080I60HZ);
			} else if (mCurrentMode.equals("720p50hz")) {
				mCurScreenRatio = getString(R.string.main_screen_720P50HZ);
			} else if (mCurrentMode.equals("1080p50hz")) {
				mCurScreenRatio = getString(R.string.main_screen_1080P50HZ);
			} else if (mCurrentMode.equals("1080i50hz")) {
				mCurScreenRatio = getString(R.string.main_screen_1080I50HZ);
			} else if (mCurrentMode.equals("480cvbs")) {
				mCurScreenRatio = getString(R.string.main_screen_ntsc);
			} else if (mCurrentMode.equals("576cvbs")) {
				mCurScreenRatio = getString(R.string.main_screen_pal);
			} else {
				Log.i("MainActivity", "mCurrentMode : " + mCurrentMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCurScreenRatio;
	}

	/**
	 * Looks up every tile and summary view in the settings_main layout; it must run after
	 * setContentView, since findViewById searches the inflated content view.
	 */
	private void initView() {
		mLinearLayout_1 = findViewById(R.id.linearLayout_1);
		mLinearLayout_2 = findViewById(R.id.linearLayout_2);
		mLinearLayout_3 = findViewById(R.id.linearLayout_3);
		mLinearLayout_4 = findViewById(R.id.linearLayout_4);
		mLinearLayout_5 = findViewById(R.id.linearLayout_5);
		mLinearLayout_6 = findViewById(R.id.linearLayout_6);
		mLinearLayout_7 = findViewById(R.id.linearLayout_7);
		mLinearLayout_8 = findViewById(R.id.linearLayout_8);
		mLinearLayout_9 = findViewById(R.id.linearLayout_9);
		mLinearLayout_10 = findViewById(R.id.linearLayout_10);

		mline_1_title_0 = findViewById(R.id.line_1_title_0);

		mline_1_title_1 = findViewById(R.id.line_1_title_1);

		mline_1_title_2 = findViewById(R.id.line_1_title_2);

		mline_1_title_3 = findViewById(R.id.line_1_title_3);

		mline_1_title_4 = findViewById(R.id.line_1_title_4);

		mline_1_title_5 = findViewById(R.id.line_1_title_5);

		mline_2_title_1 = findViewById(R.id.line_2_title_1);

		mline_2_title_2 = findViewById(R.id.line_2_title_2);

		mline_2_title_3 = findViewById(R.id.line_2_title_3);

		mline_2_title_4 = findViewById(R.id.line_2_title_4);

		mline_2_title_5 = findViewById(R.id.line_2_title_5);

		mline_1_Image_eth = findViewById(R.id.line_1_Image_eth);
		mline_1_Image_wifi = findViewById(R.id.line_1_Image_wifi);
	}
}
