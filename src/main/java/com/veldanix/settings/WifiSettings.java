/*
 * Shows a list of Wi-Fi networks and lets the user connect, type a password, add a network by
 * hand, switch a saved network between DHCP and a static IP, or forget it. A broadcast receiver
 * registered in onResume passes Wi-Fi intents to handleEvent, which updates the shared fields
 * mSSID_SEL and mState and rebuilds the list through getScanResult, using rows that WifiAdmin
 * builds from that SSID and state. List clicks, D-pad keys and row selection (which records mPos)
 * decide which popup opens, and each popup stores itself in mPopupWindow so its buttons can
 * dismiss it. Connections go through WifiManager.connect, with configurations fetched or built by
 * WifiAdmin.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.IpConfiguration;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.ethernet.EthernetManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.settings.wifi.WifiAdmin;
import com.veldanix.settings.wifi.Wifi_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class WifiSettings extends Activity {
	/**
	 * Writes every message at info level under one tag, so the whole screen's trace can be
	 * filtered with that single tag.
	 */
	private final static void LOG(String msg){
		Log.i("Wifi_WifiSettings",msg);
	}
	
	
	
	/**********************************************************************************************/
	/* DEFINE */
	/**********************************************************************************************/
	Context mContext;
	
	/**
	 * Taken from the system Wi-Fi service in onCreate; used for connection info, connect, forget
	 * and active scans.
	 */
	private WifiManager mWifiManager;
	/**
	 * Helper that supplies scan rows, saved configurations, new configurations, cipher types and
	 * IP details; it is built in onCreate before any receiver can fire.
	 */
	private WifiAdmin mWifiAdmin;
	private EthernetManager mEthManager;
	
	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;
	private Scanner mScanner;
	
	/**
	 * SSID the list and dialogs act on, without surrounding quotes. It is set by list clicks, the
	 * edit and password popups and supplicant events, and cleared once a connection completes.
	 */
	private String mSSID_SEL = "";
	private int mChannel;
	/**
	 * Security choice index in the add-network popup, cycling 0, 1, 2. Each add-network popup
	 * starts it at 0.
	 */
	private int mType = 0;
	/**
	 * Cipher type of the last clicked row, as returned by WifiAdmin.CipherType; the password popup
	 * passes it on when it builds the configuration.
	 */
	private int mClickedCipherType;
	/**
	 * Text last typed into the add-network SSID and password boxes, kept by the text watchers;
	 * each add-network popup starts both empty.
	 */
	private String mAdd_SSID = null;
	private String mAdd_Pw = null;
	/**
	 * Static IP text last typed in the edit popup. Each edit popup resets it to null, it stays null
	 * until typed, and the commit button applies a static IP only when it is not null.
	 */
	private String mEdit_ip_tmp = null;
	/**
	 * Security type passed to CreateWifiConfig from the add-network popup: 1 for the PSK choice, 3
	 * for WEP, 0 for none.
	 */
	private int mAdd_Pw_Type = 1;
	/**
	 * Position of the selected list row, recorded by mOnItemSelectedListener and read by the D-pad
	 * handler and the edit popup.
	 */
	private int mPos = 0;
	/**
	 * True when the edited network uses DHCP, false for static. The edit popup sets it from the
	 * saved configuration, and the toggle button flips it.
	 */
	private Boolean mDHCP = true;
	/**
	 * Name of the connection state handed to WifiAdmin.getScanResult. It starts as "NULL" and
	 * later holds values such as "CONNECTING", "OBTAINING_IPADDR", "UNAVAILABLE" or a NetworkInfo
	 * detailed-state name.
	 */
	private String mState;
	/**
	 * Latest saved configurations from WifiAdmin, fetched again before every indexOfSavedConfig
	 * lookup so indexes match the current list.
	 */
	private List<WifiConfiguration> mConfiguration ;
	
	
	/**
	 * Callbacks for connect and forget requests; both leave success and failure without any
	 * action, so results show up only through the broadcasts.
	 */
	private WifiManager.ActionListener mConnectListener;
	private WifiManager.ActionListener mForgetListener;


	Wifi_Adapter mAdapter;
	/**
	 * Rows shown by the list. The same instance is cleared and refilled in place, and its last row
	 * is the add-network entry, which the click and key handlers treat specially.
	 */
	ArrayList<HashMap<String, Object>> mArrayList;
	ListView mListView;
	/**
	 * Whichever popup is open; each popup method replaces it, so its buttons always dismiss the
	 * one that created them.
	 */
	PopupWindow mPopupWindow;
	
	
	LinearLayout mwifi_edit_config_ip_lineatlayout;
	
	Button mwifi_edit_config_commit_bt;

	EditText mEditText_pw;
	ImageButton mwifi_edit_config_ImageButton  ;
    /**********************************************************************************************/
	/* Life cycle */
	/**********************************************************************************************/
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The no-title feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifi_settings);
		mContext = WifiSettings.this;
		  
        mListView = findViewById(R.id.wifi_ListView);
        // The list starts empty; rows appear only when onResume calls getScanResult.
        mArrayList = new  ArrayList<HashMap<String, Object>>();
        mAdapter = new Wifi_Adapter(this,mArrayList);
        mListView.setAdapter(mAdapter);
        
				
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mEthManager =(EthernetManager) getSystemService("ethernet");
			mChannel = 0;
	    	
	    	mConnectListener = new WifiManager.ActionListener() {
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFailure(int reason) {
				}
			};
			
			mForgetListener = new WifiManager.ActionListener() {
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFailure(int reason) {
				}
			};
			
			// Built before the listeners are attached, because every handler below calls into
			// mWifiAdmin.
			mWifiAdmin = new WifiAdmin(mContext);
			mState = "NULL";
    	
    	mListView.setOnItemClickListener(mOnItemClickListener);
    	mListView.setOnKeyListener(mOnKeyListener);
    	mListView.setOnItemSelectedListener(mOnItemSelectedListener);
    	
	}
	
	
    // Returns the index of the saved configuration matching mSSID_SEL, or -1
    private int indexOfSavedConfig(List<WifiConfiguration> mConfig){
    	int mSize = mConfig.size();
    	int i;
    	for(i = 0;i < mSize;i++){
    		if(mConfig.get(i).SSID.replace("\"", "").equals(mSSID_SEL))
    			break;
    	}
    	// i runs to mSize only when no entry broke the loop, which marks "not found".
    	if(i == mSize)
    		i = -1;
    	return i;
    }
    /**
     * Only logs the new Wi-Fi state; the list is not refreshed here.
     */
    private void updateWifiState(int state) {    	
    	switch (state) {
        case WifiManager.WIFI_STATE_ENABLING:
        	LOG("WIFI_STATE_ENABLING.....");
            break;
        case WifiManager.WIFI_STATE_ENABLED:
        	LOG("WIFI_STATE_ENABLED.....");
            break;
        case WifiManager.WIFI_STATE_DISABLING:
            break;
        case WifiManager.WIFI_STATE_DISABLED:
        	LOG("WIFI_STATE_DISABLED.....");
            break;
        default:
            break;
        }
    }
@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the list is built, so events that arrive during the
		// rebuild still reach handleEvent.
		StartBroadcastReceiver();
		// Rebuilds the list from the selection and state left by earlier events, so returning to
		// the screen shows the last known status.
		getScanResult(mSSID_SEL,mState);
	}
@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the receiver and stops the scanner that onResume started, so each resume
		// starts one of each again.
		StopBroadcastReceiver();
	}
    
	/**********************************************************************************************/
	/************************BroadcastReceiver**s****************************************************/
	/***********************************************************************************************/
public void StartBroadcastReceiver() {
		
		// A fresh filter and receiver are built on each call, and mReceiver then points to the
		// newest one.
		mFilter = new IntentFilter();
		// 设置Action属性，相当于设置这个Receiver具体是处理哪类的event
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);

        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.LINK_CONFIGURATION_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

		// 定义接收到event以后要具体做的事
		mReceiver= new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				handleEvent(context, intent);
			}
		};
		registerReceiver(mReceiver,mFilter);

		 // A new Scanner replaces any older one and starts scanning at once.
		 mScanner = new Scanner();
		 mScanner.sendEmptyMessage(0);
	}
	/**
	 * Routes each Wi-Fi broadcast by action. Scan-result and link-change actions make WifiAdmin
	 * try a connection, supplicant changes map to list states, and network-state changes record
	 * the detailed state and refresh once connected.
	 */
	private void handleEvent(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			updateWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN));
			LOG("11111111111111");
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			LOG("2222222222---------");
			
			mWifiAdmin.connect();			
			
		} 
		else if (WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION.equals(action)) {
			LOG("2222222222++++++++++");
			
			
		}
		else if (WifiManager.LINK_CONFIGURATION_CHANGED_ACTION.equals(action)) {
			LOG("2222222222  LINK_CONFIGURATION_CHANGED_ACTION");
			
			mWifiAdmin.connect();
			
		}
		else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			LOG("333333333 SUPPLICANT_STATE_CHANGED_ACTION");
			
			// The supplicant state is turned into a DetailedState, and its name picks the list
			// state. AUTHENTICATING and OBTAINING_IPADDR both give "OBTAINING_IPADDR", CONNECTING
			// gives "CONNECTING", and DISCONNECTED is checked against the saved configuration.
			SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
		/********************************************************************************************************/
			DetailedState state_tmp =  WifiInfo.getDetailedStateOf(state);
			LOG(" WifiInfo.getDetailedStateOf(state) : "+ WifiInfo.getDetailedStateOf(state));
			String ssid_tmp;
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			// Any exception here, such as a null SSID from getConnectionInfo, is caught and
			// dropped, so the list is then not refreshed for this event.
			try{
				ssid_tmp = mWifiInfo.getSSID().replace("\"", "");
				LOG("mWifiInfo.getSSID() : "+ mWifiInfo.getSSID());
				// Empty or "0x" SSIDs are skipped, so the selection and list stay as they were.
				if(!ssid_tmp.equals("") && !ssid_tmp.equals("0x")){
					mSSID_SEL = ssid_tmp;
					if(state_tmp.toString().equals("AUTHENTICATING") || state_tmp.toString().equals("OBTAINING_IPADDR")){
						mState = "OBTAINING_IPADDR";
					}else if(state_tmp.toString().equals("DISCONNECTED")){					
						/***********************judge network ID is avaliable*****************************/
						int j ;
						// On DISCONNECTED, the saved entry for this SSID is looked up. Only a
						// DHCP-failure disableReason changes mState, to "UNAVAILABLE"; other reasons
						// leave the previous state in place.
						mConfiguration= mWifiAdmin.getConfiguration();
						j = indexOfSavedConfig(mConfiguration);
						if(j != -1){
							int i = mConfiguration.get(j).getNetworkSelectionStatus().getNetworkSelectionDisableReason();
							if(i == WifiConfiguration.NetworkSelectionStatus.DISABLED_DHCP_FAILURE){
								mState = "UNAVAILABLE";
							}
							LOG("disableReason : "+ i);
						}
					}else if(state_tmp.toString().equals("CONNECTING")){
						mState = "CONNECTING";
					}
					// The refresh runs for every supplicant state that passes the SSID check, even
					// when none of the branches above changed mState.
					getScanResult(mSSID_SEL,mState);
				}  
			 }catch(Exception Err){
			}
		/********************************************************************************************************/
		}
		else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			LOG("44444444444 "+ info.getDetailedState());
			// mState now takes the raw detailed-state name, so any state other than CONNECTED is
			// stored but does not refresh the list here.
			mState = info.getDetailedState().toString();
			if(mState.equals("CONNECTED")){
				// Once connected, the selection is cleared and a new scan is requested, so the
				// list is rebuilt without a highlighted pending network.
				mSSID_SEL = "";
				scan();
				getScanResult(mSSID_SEL,mState);
			}
		}else if(WifiManager.RSSI_CHANGED_ACTION.equals(action)){
			LOG("5555555555555");
		}
	}
    public void StopBroadcastReceiver() {
		unregisterReceiver(mReceiver);
		mScanner.removeMessages(0);
	}
	/**********************************************************************************************/
	/* functional method */
	/**********************************************************************************************/
	public void scan() {
		// 搜索网络
		mWifiAdmin.wifiApScan();
	}
	
	 /**
	  * The mState parameter hides the field of the same name, so this method shows whatever state
	  * the caller passes in. The shared list is cleared and refilled in place, then wrapped in a
	  * new adapter, which resets the list view to this data.
	  */
	 public  void getScanResult(String mSSID_sel,String mState) {
		 LOG("mSSID_sel = "+mSSID_sel+",  mState = "+mState);
			//根据CONNECTED等状态显示不同页面
			mArrayList.clear();
			 mArrayList.addAll(mWifiAdmin.getScanResult(mSSID_sel,mState));
			 
			 LOG("getScanResult mArrayList length:"+mArrayList.size());
	        mAdapter = new Wifi_Adapter(this,mArrayList);
	        mListView.setAdapter(mAdapter);
	        mAdapter.notifyDataSetChanged();
	    }
	/**********************************************************************************************/
	/* View method */
	/**********************************************************************************************/
	OnKeyListener mOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Right on any row except the last, which is the add-network entry, opens the
					// edit popup for the row at mPos. Returning false lets the list still handle
					// the key normally.
					if(mPos != (mArrayList.size()-1))
					popAwindow_Edit_Config(mListView);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					break;
				default:
					break;
				}
			}
			return false;
		}
	};
	AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Tracks the focused row, because key events on the list carry no position of their
			// own.
			mPos = position;
			LOG("mPos ==========" + mPos);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	OnItemClickListener mOnItemClickListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// Every row but the last is a network. If it is the current connection, a
					// toast is shown. Otherwise a saved configuration is used when one exists, an
					// open network (cipher type 0) is joined with an empty password, and any other
					// type asks for a password. The last row opens the add-network popup.
					int i =1;
					if(position<(mArrayList.size()-1)){
						mSSID_SEL = mArrayList.get(position).get("SSID").toString();
						String mCap = mArrayList.get(position).get("CAPABILITES").toString();
						mClickedCipherType = mWifiAdmin.CipherType(mCap);
						/******************************************************/
				
						String mCurSSID = Objects.toString(mWifiManager.getConnectionInfo().getSSID(), "");
						LOG("mCurSSID:"+mCurSSID+",  mSSID_SEL:"+mSSID_SEL);
						if(mCurSSID.replace("\"", "").equals(mSSID_SEL)){
							LOG("clicked ssid is the current connection");
							Toast.makeText(mContext, getString(R.string.wifi_ssid_same), Toast.LENGTH_SHORT).show();
						}else{
							mConfiguration= mWifiAdmin.getConfiguration();
							i = indexOfSavedConfig(mConfiguration);
							
							if(i != -1){
								mWifiManager.connect(mConfiguration.get(i), mConnectListener);
							}
							else if(mClickedCipherType == 0){
								// This local hides the mConfiguration field, so the saved list
								// fetched just above stays as it was.
								WifiConfiguration mConfiguration = mWifiAdmin.CreateWifiConfig(mSSID_SEL, "", mClickedCipherType);
						        mWifiManager.connect(mConfiguration, mConnectListener);
							}
							else {
								popAwindow_PassWord(mListView);
							}
						}
					}else{
						popAwindow_AddSSID(mListView);
					}
		}
	};
	
	TextWatcher splitWatcher_edit_ip = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.i("Wifi_WifiSettings", "onTextChanged,s= " + s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i("Wifi_WifiSettings", "beforeTextChanged,s= " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("Wifi_WifiSettings", "afterTextChanged,s= " + s);
            // Only the final text is kept, so mEdit_ip_tmp always holds the whole field contents
            // after each edit.
            mEdit_ip_tmp = s.toString();
        }
    };
    
    TextWatcher splitWatcher_ssid = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.i("Wifi_WifiSettings", "onTextChanged,s= " + s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i("Wifi_WifiSettings", "beforeTextChanged,s= " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("Wifi_WifiSettings", "afterTextChanged,s= " + s);
            mAdd_SSID = s.toString();
        }
    };
    
    TextWatcher splitWatcher_pw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.i("Wifi_WifiSettings", "onTextChanged");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i("Wifi_WifiSettings", "beforeTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("Wifi_WifiSettings", "afterTextChanged");
            mAdd_Pw = s.toString();
        }
    };
    	
	/**
	 * Builds the edit popup for the row at mPos and sets mSSID_SEL to that row, so the forget
	 * button's indexOfSavedConfig lookup targets it. Its DHCP/static toggle, its IP field and its
	 * commit and forget buttons all share the mDHCP and mEdit_ip_tmp fields.
	 */
	private void popAwindow_Edit_Config(View view) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		getWindow().setAttributes(attributes);
		LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.wifi_edit_config, null);
		
		mwifi_edit_config_ip_lineatlayout = v.findViewById(R.id.wifi_edit_config_ip_lineatlayout);
		
		mwifi_edit_config_ImageButton = v.findViewById(R.id.wifi_edit_config_ImageButton);
		TextView mwifi_edit_config_subtitle = v.findViewById(R.id.wifi_edit_config_subtitle);
		final TextView mwifi_edit_config_off = v.findViewById(R.id.wifi_edit_config_off);
		final TextView mwifi_edit_config_on = v.findViewById(R.id.wifi_edit_config_on);
		TextView mwifi_edit_config_security_tv = v.findViewById(R.id.wifi_edit_config_security_tv);
		final EditText mwifi_edit_config_ip_tv = v.findViewById(R.id.wifi_edit_config_ip_tv);
		mwifi_edit_config_commit_bt = v.findViewById(R.id.wifi_edit_config_commit_bt);
		Button mwifi_edit_config_ignore_bt = v.findViewById(R.id.wifi_edit_config_ignore_bt);
		
		final String mEdit_ssid = mArrayList.get(mPos).get("SSID").toString();
		mSSID_SEL = mEdit_ssid;
		mEdit_ip_tmp = null;
		String mEdit_cur_ssid = mArrayList.get(mPos).get("CUR_SSID").toString();
		String mEdit_cap = mArrayList.get(mPos).get("CAPABILITES").toString();
		String mEdit_ip;
		//static ip get
		WifiConfiguration tempConfig  = WifiAdmin.IsExists(mEdit_ssid);
		if(tempConfig != null){
			Log.i("Wifi_WifiSettings", "ipAssignment = " + tempConfig.getIpAssignment());
			if(tempConfig.getIpAssignment().toString().equals("STATIC")){
				mDHCP = false;
			}
			else mDHCP = true;
		}
		
		mEdit_ip = mWifiAdmin.getIpAddress(mEdit_ssid);
		Log.i("Wifi_WifiSettings", "mEdit_ip = " + mEdit_ip);
		
		mwifi_edit_config_subtitle .setText(mEdit_ssid);
		// Cipher types 1 and 3 both show the PSK label, 0 shows no security, and 2 shows EAP; any
		// other value leaves the layout's own text.
		if(mWifiAdmin.CipherType(mEdit_cap) == 1 || mWifiAdmin.CipherType(mEdit_cap) == 3){
			mwifi_edit_config_security_tv .setText(R.string.wifi_edit_config_psk);
		}else if(mWifiAdmin.CipherType(mEdit_cap) == 0){
			mwifi_edit_config_security_tv .setText(R.string.wifi_edit_config_no);
		}else if(mWifiAdmin.CipherType(mEdit_cap) == 2){
			mwifi_edit_config_security_tv .setText(R.string.wifi_edit_config_eap);
		}
		Log.i("Wifi_WifiSettings","mEdit_cur_ssid=="+mEdit_cur_ssid+",mEdit_ssid=="+mEdit_ssid);
		// The IP is filled in only when this row is the current connection, whose CUR_SSID equals
		// its SSID; otherwise the field starts empty.
		if (mEdit_cur_ssid.equals(mEdit_ssid)){
			mwifi_edit_config_ip_tv.setText(mEdit_ip);
			Log.i("Wifi_WifiSettings","mEdit_ip has set ");
		}
		// Sets the toggle image and the focusability of the IP row and commit button before any
		// listener runs.
		ShowDhcp_Static(mDHCP);
		mwifi_edit_config_ImageButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The on/off labels are highlighted only while the toggle has focus, and the
				// highlight shows the current mDHCP value.
				if(hasFocus){
					if(mDHCP){
						mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.on_btn);
						mwifi_edit_config_on.setBackgroundResource(R.drawable.sel_text);
						mwifi_edit_config_off.setBackgroundResource(R.color.transparent);
					}else{
						mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.off_btn);
						mwifi_edit_config_on.setBackgroundResource(R.color.transparent);
						mwifi_edit_config_off.setBackgroundResource(R.drawable.sel_text);
					}
				}
				else{
					mwifi_edit_config_on.setBackgroundResource(R.color.transparent);
					mwifi_edit_config_off.setBackgroundResource(R.color.transparent);
				}
			}
		});
		
		mwifi_edit_config_ImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click flips mDHCP and calls ShowDhcp_Static, so the IP row and commit button
				// become focusable only in static mode.
				if(mDHCP){
					mDHCP = false;
					mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.off_btn);
					mwifi_edit_config_on.setBackgroundResource(R.color.transparent);
					mwifi_edit_config_off.setBackgroundResource(R.drawable.sel_text);
					ShowDhcp_Static(mDHCP);
					
				}else{
					mDHCP = true;
					mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.on_btn);
					mwifi_edit_config_on.setBackgroundResource(R.drawable.sel_text);
					mwifi_edit_config_off.setBackgroundResource(R.color.transparent);
					ShowDhcp_Static(mDHCP);
				}
			}
		});
		
		//keylistener
		mwifi_edit_config_ImageButton.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = true;
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					// Left and right flip mDHCP and are consumed, so focus stays on the toggle.
					// Like a click, they call ShowDhcp_Static, so the IP row and commit button
					// become focusable only in static mode. Other keys and key-up events return
					// false and pass through.
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT  || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						if(mDHCP){
							mDHCP = false;
							mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.off_btn);
							mwifi_edit_config_on.setBackgroundResource(R.color.transparent);
							mwifi_edit_config_off.setBackgroundResource(R.drawable.sel_text);
						}else{
							mDHCP = true;
							mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.on_btn);
							mwifi_edit_config_on.setBackgroundResource(R.drawable.sel_text);
							mwifi_edit_config_off.setBackgroundResource(R.color.transparent);
						}
						ShowDhcp_Static(mDHCP);
					}else{
						flag = false;
					}
				}
				else{
					flag = false;
				}
				return flag;
			}
		});
				
		mwifi_edit_config_ip_lineatlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves focus into the IP field, puts the cursor at the end of the text and
				// toggles the soft keyboard so the user can type at once.
				mwifi_edit_config_ip_tv.setFocusable(true);
				mwifi_edit_config_ip_tv.requestFocus();
				mwifi_edit_config_ip_tv.addTextChangedListener(splitWatcher_edit_ip);
			
				CharSequence text = mwifi_edit_config_ip_tv.getText();
	            if (text instanceof Spannable) {
	                Spannable spanText = (Spannable)text;
	                Selection.setSelection(spanText, text.length());
	            }	
				InputMethodManager   m =   (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
		        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		mwifi_edit_config_commit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						// DHCP mode restores DHCP on the saved network. Static settings are written
						// only when the IP text was edited since this popup opened and reset
						// mEdit_ip_tmp.
						if(mDHCP)
						{
							WifiConfiguration mDhcpConfig = WifiAdmin.IsExists(mEdit_ssid);
							if(mDhcpConfig != null){
								mDhcpConfig.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
								mWifiManager.updateNetwork(mDhcpConfig);
							}
						}
						else if(mEdit_ip_tmp != null)
						{
							WifiAdmin.set_static(mEdit_ssid, mEdit_ip_tmp);
						}
						mPopupWindow.dismiss();	
			}
		});
		mwifi_edit_config_ignore_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// forget the network if it is configured
				int mIndex ;
				// The saved list is fetched again here, so the index found matches the list whose
				// networkId is passed to forget.
				mConfiguration= mWifiAdmin.getConfiguration();					
				// Broadcasts may have changed mSSID_SEL since the popup opened.
				mSSID_SEL = mEdit_ssid;
				mIndex = indexOfSavedConfig(mConfiguration);
				if(mIndex != -1){
					mWifiManager.forget(mConfiguration.get(mIndex).networkId, mForgetListener);
				}
				mPopupWindow.dismiss();
			}
		}); 
		// The popup fills the window and takes focus, so D-pad keys go to its views and not to the
		// list behind it.
		mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets this platform's PopupWindow close on a back press or an
		// outside touch.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);		
	}
	/**
	 * The IP row and commit button can take focus only when dhcp is false, so in DHCP mode the
	 * user cannot reach the static IP controls by D-pad.
	 */
	private void ShowDhcp_Static(Boolean dhcp) {
		Log.i("Wifi_WifiSettings", " dhcp = " + dhcp);
		if(dhcp){
			mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.on_btn);
		}else{
			mwifi_edit_config_ImageButton.setBackgroundResource(R.drawable.off_btn);
		}
		mwifi_edit_config_ip_lineatlayout.setFocusable(!dhcp);
		mwifi_edit_config_commit_bt.setFocusable(!dhcp);
	}
	/**
	 * Builds the popup for adding a network by hand. SSID and password reach mAdd_SSID and mAdd_Pw
	 * through the text watchers, the security row cycles mType and mAdd_Pw_Type, and the button
	 * builds a configuration from those fields and connects.
	 */
	private void popAwindow_AddSSID(View view) {
		 WindowManager.LayoutParams attributes = getWindow().getAttributes();        
	        getWindow().setAttributes(attributes);
	        LayoutInflater layoutInflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View contentView = layoutInflater.inflate(R.layout.wifi_add_ssid, null);
	        final LinearLayout ssidLayout = contentView.findViewById(R.id.wifi_add_ssid_ssid);
	        final LinearLayout pwTypeLayout = contentView.findViewById(R.id.wifi_add_ssid_pw_type);
	        final LinearLayout mwifi_add_ssid_pw = contentView.findViewById(R.id.wifi_add_ssid_pw);
	        final EditText mwifi_EditText_ssid = contentView.findViewById(R.id.wifi_EditText_ssid);
	        final EditText mwifi_EditText_pw = contentView.findViewById(R.id.wifi_EditText_pw);
	        final ImageView mwifi_arrows_left = contentView.findViewById(R.id.wifi_arrows_left);
	        final ImageView mwifi_arrows_right = contentView.findViewById(R.id.wifi_arrows_right);
	        final TextView mwifi_pw_type = contentView.findViewById(R.id.wifi_pw_type);
	        final TextView mwifi_pw_tv = contentView.findViewById(R.id.wifi_pw_tv);
	        
	        Button button = contentView.findViewById(R.id.wifi_pw_bt);
	        // Each popup starts with empty boxes and the PSK choice its security row shows.
	        mAdd_SSID = "";
	        mAdd_Pw = "";
	        mType = 0;
	        mAdd_Pw_Type = 1;

	        // Each row click focuses its field, moves the cursor to the end and toggles the soft
	        // keyboard, and attaches the watcher that copies the text into a field.
	        ssidLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mwifi_EditText_ssid.setFocusable(true);
					mwifi_EditText_ssid.requestFocus();
					mwifi_EditText_ssid.addTextChangedListener(splitWatcher_ssid);
				
					CharSequence text = mwifi_EditText_ssid.getText();
		            if (text instanceof Spannable) {
		                Spannable spanText = (Spannable)text;
		                Selection.setSelection(spanText, text.length());
		            }	
					InputMethodManager   m =   (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
			        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			        LOG("text = " + text );
				}
			});
	        
	        mwifi_add_ssid_pw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mwifi_EditText_pw.setFocusable(true);
					mwifi_EditText_pw.requestFocus();
					mwifi_EditText_pw.addTextChangedListener(splitWatcher_pw);
				
					CharSequence text = mwifi_EditText_pw.getText();
		            if (text instanceof Spannable) {
		                Spannable spanText = (Spannable)text;
		                Selection.setSelection(spanText, text.length());
		            }	
					InputMethodManager   m =   (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
			        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			        LOG("text length = " + text.length() );
				}
			});
	        
	        // The arrows are drawn highlighted while the security row has focus, hinting that left
	        // and right change the value.
	        pwTypeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						mwifi_arrows_left.setBackgroundResource(R.drawable.arrows_left_sel);
						mwifi_arrows_right.setBackgroundResource(R.drawable.arrows_right_sel);
					}else{
						mwifi_arrows_left.setBackgroundResource(R.drawable.arrows_left_unsel);
						mwifi_arrows_right.setBackgroundResource(R.drawable.arrows_right_unsel);
					}
				}
			});
	        pwTypeLayout.setOnKeyListener(new View.OnKeyListener() {			
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						// Left and right both step forward through the same cycle. From mType 0
						// the row shows WEP (type 3), then none (type 0, password row greyed out
						// and not focusable), then PSK (type 1) with mType back at 0. Returning
						// false lets the key also do its normal focus handling.
						if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT  || keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
							if(mType == 0){
								mType++;
								mwifi_pw_type.setText(R.string.wifi_add_ssid_wep);
								mwifi_add_ssid_pw.setFocusable(true);
								mwifi_EditText_pw.setFocusable(true);
								mwifi_pw_tv.setTextColor(Color.WHITE);
								mAdd_Pw_Type =3;
							}//wifi_add_ssid_wep
							else if(mType == 1){
								mType++;
								mwifi_pw_type.setText(R.string.wifi_add_ssid_no);
								mwifi_add_ssid_pw.setFocusable(false);//no pw 
								mwifi_EditText_pw.setFocusable(false);
								mwifi_pw_tv.setTextColor(0xffa8a8a8);
								mAdd_Pw_Type =0;
							}//wifi_add_ssid_no
							else if(mType == 2){
								mwifi_pw_tv.setTextColor(Color.WHITE);
								mwifi_add_ssid_pw.setFocusable(true);
								mwifi_EditText_pw.setFocusable(true);
								mwifi_pw_type.setText(R.string.wifi_add_ssid_psk);
								mType = 0;
								mAdd_Pw_Type =1;
							}//wifi_add_ssid_psk
						}
					}
					return false;
				}
			});
	
	        button.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	// A box that was never edited passes the empty text this popup started with,
	            	// because the watchers are the only other writers of these fields.
	            	WifiConfiguration mConfiguration = mWifiAdmin.CreateWifiConfig(mAdd_SSID, mAdd_Pw, mAdd_Pw_Type);
			        mWifiManager.connect(mConfiguration, mConnectListener);
			        mPopupWindow.dismiss();
	    	    }
	        });
	        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
	        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	        mPopupWindow.setFocusable(true);
	        mPopupWindow.update();
	        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Asks for a password for mSSID_SEL, then connects with the cipher type of the clicked row.
	 * The popup stays open until the entry is accepted.
	 */
	private void popAwindow_PassWord(View view) {
		 WindowManager.LayoutParams attributes = getWindow().getAttributes();        
	     getWindow().setAttributes(attributes);
	     LayoutInflater layoutInflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View contentView = layoutInflater.inflate(R.layout.wifi_password, null);
	     mEditText_pw = contentView.findViewById(R.id.wifi_EditText);
	     TextView tv = contentView.findViewById(R.id.wifi_pw_ssid);
	     tv.setText(mSSID_SEL);
	     // The SSID is kept as the popup opens, as broadcasts may change mSSID_SEL meanwhile.
	     final String mPw_ssid = mSSID_SEL;
        Button button = contentView.findViewById(R.id.wifi_pw_bt);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	String mPW = mEditText_pw.getText().toString();
            	// Shorter than 8 characters only shows a toast and keeps the popup open; 8 or more
            	// builds the configuration and connects.
            	if(mPW.length() < 8){
            		Toast.makeText(mContext, getString(R.string.wifi_password_length_error), Toast.LENGTH_SHORT).show();	    		
            	}else{
            		WifiConfiguration mConfiguration = mWifiAdmin.CreateWifiConfig(mPw_ssid, mPW,mClickedCipherType);
    		        mWifiManager.connect(mConfiguration, mConnectListener);
    		        // The list is marked CONNECTING at once, without waiting for the supplicant
    		        // broadcast.
    		        mSSID_SEL = mPw_ssid;
    		        mState = "CONNECTING";
    		        getScanResult(mSSID_SEL,mState);
    		        mPopupWindow.dismiss();
            	}    	       
    	    }
        });
        // Focus is requested before the popup is shown, and the keyboard is toggled so the
        // password can be typed right away.
        mEditText_pw.requestFocus();
        mEditText_pw.setFocusable(true);
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        InputMethodManager   m =   (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	

	/**
	 * Runs an active scan for each message it handles, then posts itself again 10000 ms (10
	 * seconds) later, so scanning repeats until it gives up.
	 */
	public class Scanner extends Handler {
		private int mRetry = 0;

		@Override
		public void handleMessage(Message message) {
			
			// A success resets the failure count. For example, fail, fail, success counts 1, 2,
			// then 0, and scanning goes on.
			if (mWifiManager.startScan()) {
				mRetry = 0;
			} else if (++mRetry >= 3) {
				mRetry = 0;
				Toast.makeText(mContext, R.string.wifi_fail_to_scan,
						Toast.LENGTH_LONG).show();
				return;
			}
			sendEmptyMessageDelayed(0, 10000);
		}
	}

	
}
