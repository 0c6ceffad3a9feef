/*
 * Presents an Ethernet on/off switch and a DHCP-or-static address form, backed by the platform
 * EthernetManager. onCreate builds the views and calls updateEthState to mirror the manager's
 * current state. The switch either turns Ethernet off and Wi-Fi on, or, 500 ms later, turns
 * Ethernet on and Wi-Fi off and restores the address type saved in shared preferences. Choosing a
 * radio button shows the matching panel and refills it; either save button writes an
 * EthernetDevInfo through handle_saveconf. A receiver registered in onResume feeds connection
 * states into connectState, and the static address strings carry values between the readers and
 * the display code.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.ethernet.EthernetDevInfo;
import android.net.ethernet.EthernetManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class EthernetSettings extends Activity {

    private static final String TAG = "EthernetSettings";
    
    /**
     * Key under which getEtherType's result ("staticType", "dhcpType" or an empty string) is
     * stored, so the chosen mode survives restarts and toggles.
     */
    private static final String mSharePreferenceKey = "ethtype_key";
    private static final String mSharePreferenceName = "ethtype_name";
    private static  String mEthIpAddress = null;
    private static  String mEthNetmask = null;
    private static String mEthGateway = null;
    private static String mEthdns1 = null;
    private static  String mEthdns2 = null;
    private static String mEthHwAddress = null;
    private EthernetManager mEthManager;
    private IntentFilter mIntentFilter;
    private EthernetDevInfo mEthInfo;    
    Context mContext;
    /**
     * Read and cleared only after a save; when set and the manager reports state 2, Ethernet is
     * enabled again.
     */
    private boolean mEnablePending;
    /**
     * Last value of getEthState; ETH_STATE_ENABLED is the value treated as enabled.
     */
    static int enableState = 0; //enable status
    /**
     * Last eth_state extra from a broadcast, kept static so isPhyConnected sees it; it starts at
     * 0, which counts as not connected.
     */
    static int connectState = 0;//connect status

    RadioButton staticButton;
    RadioButton dhcpButton;
    
    ImageButton ethernetEnableButton;
    TextView mtv_on;
    TextView mtv_off;
    
    LinearLayout static_Layout;
    LinearLayout dhcp_Layout;
    
    Button static_Button;
    Button dhcp_Button;
    private WifiManager mWifiManager;

    String[] EthernetEntries;
    String[] EthernetEntryValues;
    String[] EthernetStaticIP;

    EditText mStaticIp;
    EditText mStaticNetmask;
    EditText mStaticGateway;
    EditText mStaticDns;

    TextView mDhcpAddress;
    TextView mDhcpNetmask;
    TextView mDhcpGateway;
    TextView mDhcpDns;
    RadioGroup ethernetType;
    

    private static void LOG(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {                
        super.onCreate(savedInstanceState);  
        Log.d(TAG,"EthernetSettings::onCreate");

        // requestFeature has to come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ethernet_settings);

        mContext = this;
        ethernetType = findViewById(R.id.ethernetType);        
        ethernetType.setOnCheckedChangeListener(new RadioButtonCheckedChangeListener());  
        
        staticButton = findViewById(R.id.ethernet_static_ImageButton);
        dhcpButton = findViewById(R.id.ethernet_dhcp_ImageButton); 
        mtv_on = findViewById(R.id.ethernet_Setting_on);
        mtv_off = findViewById(R.id.ethernet_Setting_off);
        ethernetEnableButton = findViewById(R.id.ethernet_ImageButton);
        // Starts in the on look; updateEthState switches to the off look if the manager reports
        // Ethernet disabled.
        ethernetEnableButton.setBackgroundResource(R.drawable.on_btn);
        // Must run before updateEthState, which uses the layouts, edit texts and radio group that
        // initUI looks up.
        initUI();

        mEthManager = (EthernetManager) mContext.getSystemService("ethernet");
        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        if (mEthManager == null) {                        
            Log.e(TAG, "get ethernet manager failed");
            finish();
            return;
        }
        // Only ETH_STATE_CHANGED is acted on by mReceiver; the second action is registered but
        // ignored there.
        mIntentFilter = new IntentFilter("android.net.ethernet.ETH_STATE_CHANGED");
        mIntentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        
        ethernetEnableButton.setOnClickListener(new Button.OnClickListener() {    
            public void onClick(View v) {
                // Switching off: the current mode is stored before the radio group is hidden, so
                // runnableUi can restore it when Ethernet is switched back on.
                if(ethernetEnable){
                    ethernetEnable = false;
                    ethernetType.setEnabled(ethernetEnable);
                    ethernetType.setFocusable(ethernetEnable);
                    SharePreferenceTools.doStore(mContext, mSharePreferenceName, mSharePreferenceKey, getEtherType());
                    mEthManager.setEthEnabled(ethernetEnable);
                    // Wi-Fi is turned on whenever Ethernet goes off; runnableUi does the reverse.
                    mWifiManager.setWifiEnabled(true);
                    
                    ethernetEnableButton.setBackgroundResource(R.drawable.off_btn);
                    mtv_off.setBackgroundResource(R.drawable.sel_text);
                    mtv_on.setBackgroundResource(R.color.transparent);
                    static_Layout.setVisibility(View.INVISIBLE);
                    dhcp_Layout.setVisibility(View.INVISIBLE);
                    ethernetType.setVisibility(View.INVISIBLE);
                }else{                        
                    // The handler is built on the main thread, so runnableUi runs there 500 ms
                    // later; the worker thread only posts it.
                    handler = new Handler();
                    new Thread(){
                        public void run(){
                           handler.postDelayed(runnableUi,500);
                        }
                    }.start();
                }               

            }

        });
        ethernetEnableButton.setOnFocusChangeListener(new Button.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean onfocus){
                    // While focused, highlights whichever label matches ethernetEnable; losing
                    // focus clears both highlights.
                    mFocusBoolean = onfocus;
                if (onfocus){
                    if(ethernetEnable){                            
                        ethernetEnableButton.setBackgroundResource(R.drawable.on_btn);
                        mtv_on.setBackgroundResource(R.drawable.sel_text);
                        mtv_off.setBackgroundResource(R.color.transparent);                            
                    }else{
                        ethernetEnableButton.setBackgroundResource(R.drawable.off_btn);
                        mtv_off.setBackgroundResource(R.drawable.sel_text);
                        mtv_on.setBackgroundResource(R.color.transparent);
                    }
                }else{
                    mtv_on.setBackgroundResource(R.color.transparent);
                    mtv_off.setBackgroundResource(R.color.transparent);
                }
            }
        });

        updateEthState();
    }      
    
    
    public void updateEthState(){
        
        enableState = mEthManager.getEthState();                        
        Log.d(TAG,"-------Etherent Enable State-----"+ enableState);

        // Enabled: a saved config in "manual" mode checks the static button, which through the
        // group listener shows the static panel. The stored type read here is only logged.
        if(enableState == EthernetManager.ETH_STATE_ENABLED){
            String curEthType = SharePreferenceTools.doGet(mContext, mSharePreferenceName, mSharePreferenceKey);
            Log.i(TAG, "oncreate"+curEthType);
            EthernetDevInfo info = mEthManager.getSavedEthConfig();
            if(null != info){
                String   connectMode = info.getConnectMode();
                Log.d(TAG,"get Ethernet connectMode: " + connectMode);
                if(connectMode.equals("manual")){
                    staticButton.setChecked(true);
                    // Validation watchers are attached only on this path, so typing is checked
                    // only when the static mode was active at startup.
                    mStaticIp.addTextChangedListener(splitWatcher);
                    mStaticNetmask.addTextChangedListener(splitWatcher);
                    mStaticGateway.addTextChangedListener(splitWatcher);
                    mStaticDns.addTextChangedListener(splitWatcher);
                    staticButton.requestFocus();
                }
            }
        }else{//disable
            // Disabled: same off look as the switch's off branch, but Wi-Fi is left unchanged.
            ethernetEnable = false;
            ethernetType.setEnabled(ethernetEnable);
            ethernetType.setFocusable(ethernetEnable);
            SharePreferenceTools.doStore(mContext, mSharePreferenceName, mSharePreferenceKey, getEtherType());
            ethernetEnableButton.setBackgroundResource(R.drawable.off_btn);
            mtv_off.setBackgroundResource(R.drawable.sel_text);
            mtv_on.setBackgroundResource(R.color.transparent);
            static_Layout.setVisibility(View.INVISIBLE);
            dhcp_Layout.setVisibility(View.INVISIBLE);
            ethernetType.setVisibility(View.INVISIBLE);
        }
    }
    		
    /**
     * Looks up the static and DHCP panels and their fields; both save buttons share one listener
     * type that calls handle_saveconf.
     */
    void initUI(){
        
        static_Layout = findViewById(R.id.ethernet_linearlayout1);
        dhcp_Layout = findViewById(R.id.ethernet_linelayout2);
        
        mStaticIp = findViewById(R.id.static_ip);
        mStaticNetmask = findViewById(R.id.static_netmask);
        mStaticGateway = findViewById(R.id.static_gateway);
        mStaticDns = findViewById(R.id.static_dns);

        mStaticIp.setOnFocusChangeListener(new EditTextFocusListener());
        mStaticNetmask.setOnFocusChangeListener(new EditTextFocusListener());
        mStaticGateway.setOnFocusChangeListener(new EditTextFocusListener());
        mStaticDns.setOnFocusChangeListener(new EditTextFocusListener());

        mDhcpAddress = findViewById(R.id.dhcp_address);
        mDhcpNetmask = findViewById(R.id.dhcp_netmask);
        mDhcpGateway = findViewById(R.id.dhcp_gateway);
        mDhcpDns = findViewById(R.id.dhcp_dns);

        static_Button = findViewById(R.id.static_button);
        dhcp_Button = findViewById(R.id.dhcp_button);
        // Which button is pressed does not matter: handle_saveconf picks the mode from the radio
        // buttons.
        static_Button.setOnClickListener(new ButtonOnClickListener());
        dhcp_Button.setOnClickListener(new ButtonOnClickListener());
    }

    /**
     * Shows the static panel, hides the DHCP panel, then fills in the static fields.
     */
    private void initStaticLayout(){
        static_Layout.setVisibility(View.VISIBLE);
        dhcp_Layout.setVisibility(View.INVISIBLE);

        refreshFillIPAddress();
    }
    
    private void initDHCPLayout(){
        static_Layout.setVisibility(View.INVISIBLE);
        dhcp_Layout.setVisibility(View.VISIBLE);

        refreshFillIPAddress();
    }

    /**
     * Always rereads the DHCP properties first, then fills the static edit texts from the saved
     * config (left as they are when none is saved) or the DHCP labels from the static strings. If
     * neither radio button is checked, nothing is shown.
     */
    public void refreshFillIPAddress(){
        getEthInfoFromDhcp();
        if(staticButton.isChecked()){
            Log.i(TAG, "static check,into refresh");
            mEthInfo = mEthManager.getSavedEthConfig();
            if(mEthInfo != null){
                mStaticIp.setText(mEthInfo.getIpAddress());
                mStaticNetmask.setText(mEthInfo.getNetMask());
                mStaticGateway.setText(mEthInfo.getRouteAddr());
                mStaticDns.setText(mEthInfo.getDnsAddr());
            }
        }else if (dhcpButton.isChecked()){
            Log.i(TAG, "dhcpButton check,into refresh");
            mDhcpAddress.setText(mEthIpAddress);
            mDhcpNetmask.setText(mEthNetmask);
            mDhcpGateway.setText(mEthGateway);
            // Only the first DNS server is shown; mEthdns2 is filled but not displayed here.
            mDhcpDns.setText(mEthdns1);
        }    
    }
    public void getEthInfoFromDhcp(){

        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties prop = conn.getLinkProperties(ConnectivityManager.TYPE_ETHERNET);

        // no link properties while ethernet is down
        String iface = prop != null ? prop.getInterfaceName() : null;
        LOG("iface name==="+iface);
        
        String tempIpInfo = SystemProperties
                .get("dhcp."+ iface + ".ipaddress");
        if (null != tempIpInfo &&!tempIpInfo.equals("")) {
            mEthIpAddress = tempIpInfo;
            Log.i(TAG, "mEthIpAddress===" + mEthIpAddress);
        } else {   
            mEthIpAddress = "0.0.0.0";
        }

       tempIpInfo = SystemProperties.get("dhcp."+ iface + ".mask");
       if (null != tempIpInfo && !tempIpInfo.equals("")) {
           mEthNetmask = tempIpInfo;
       } else {
           mEthNetmask = "0.0.0.0";
       }
       tempIpInfo = SystemProperties.get("dhcp."+ iface + ".gateway");
       if (null != tempIpInfo && !tempIpInfo.equals("")) {                
           mEthGateway = tempIpInfo;
       } else {
           mEthGateway = "0.0.0.0";
       }
       tempIpInfo = SystemProperties.get("dhcp."+ iface + ".dns1");
       if (null != tempIpInfo && !tempIpInfo.equals("")) {                
           mEthdns1 = tempIpInfo;
       } else {
           mEthdns1 = "0.0.0.0";
       }
       tempIpInfo = SystemProperties.get("dhcp."+ iface + ".dns2");
       if (null != tempIpInfo && !tempIpInfo.equals("")) {                
           mEthdns2 = tempIpInfo;
       } else {
           mEthdns2 = "0.0.0.0";
       }
    }
    /**
     * UI-side view of whether Ethernet is on. The switch and runnableUi flip it, and
     * updateEthState clears it when the manager reports a state other than 2.
     */
    boolean ethernetEnable = true;
    private Boolean mFocusBoolean = false;
    private Handler handler = null;
    /**
     * Enables Ethernet, disables Wi-Fi and shows the radio group, then restores the stored mode.
     * Anything other than "staticType" selects DHCP, including the empty string doGet returns when
     * nothing was stored.
     */
    Runnable runnableUi = new Runnable(){
        public void run(){
            ethernetEnable = true;            
            mEthManager.setEthEnabled(ethernetEnable);       
            mWifiManager.setWifiEnabled(false);            
            ethernetType.setVisibility(View.VISIBLE);
            ethernetEnableButton.setBackgroundResource(R.drawable.on_btn);
            mtv_on.setBackgroundResource(R.drawable.sel_text);
            mtv_off.setBackgroundResource(R.color.transparent);
            String curType = SharePreferenceTools.doGet(mContext, mSharePreferenceName, mSharePreferenceKey);
            ethernetType.setEnabled(ethernetEnable);
            // curType is never null, because doGet defaults to an empty string.
            if(curType.equals("staticType")){                
                // Checking a button can also fire the group listener, which calls the same init
                // method as the next line.
                staticButton.setChecked(ethernetEnable);
                initStaticLayout();
            }else if(curType.equals("dhcpType")){
                dhcpButton.setChecked(ethernetEnable);                    
                initDHCPLayout();
            }else{
                dhcpButton.setChecked(ethernetEnable);                    
                initDHCPLayout();
            }
        }
    };
  
    /**
     * Only afterTextChanged does work: it checks the whole field text, and its visible effect is
     * the error toast for a bad block.
     */
    TextWatcher splitWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("EthernetSettings", "onTextChanged");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            Log.i("EthernetSettings", "beforeTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("EthernetSettings", "afterTextChanged");
            // Any exception from the check is swallowed, so a bad edit never crashes the screen.
            try {
                isValidIpAddress(s.toString());
            } catch (Exception e) {

            }
        }

    };
    private  boolean isValidIpAddress(String value) {
        boolean valid = false;
        int start = 0;
        int end = value.indexOf('.');
        int numBlocks = 0;
        LOG("end =" + end);
        while (start < value.length()) {
            if (-1 == end) {
                end = value.length();
            }
            try {
                int block = Integer.parseInt(value.substring(start, end));
                if ((block > 255) || (block < 0)) {
                    Toast.makeText(mContext, getString(R.string.ethernet_staticIp_error), Toast.LENGTH_SHORT).show();                    
                    return valid;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, getString(R.string.ethernet_staticIp_error), Toast.LENGTH_SHORT).show();
                return valid;
            }
            // Each block moves start past its dot; when no dot remains, end becomes the string
            // length so the last block is parsed.
            numBlocks++;
            start = end + 1;
            end = value.indexOf('.', start);
        }
        if (numBlocks == 4) {
            valid = true;
        }
        return valid;
    }       

    /**
     * Shows the panel matching the newly checked radio id; any other id is ignored.
     */
    class RadioButtonCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
        public void onCheckedChanged(RadioGroup group,int checkedId){
            switch (checkedId){
                case R.id.ethernet_static_ImageButton:
                    initStaticLayout(); 
                    break;
                case R.id.ethernet_dhcp_ImageButton:
                    initDHCPLayout(); 
                    break;
        }
    }
    }

    /**
     * Checks a static-address field when it loses focus; a bad block shows the error toast.
     */
    class EditTextFocusListener implements View.OnFocusChangeListener{
        public void onFocusChange(View v, boolean hasFocus){
            if(!hasFocus){
                isValidIpAddress(((EditText)v).getText().toString());
            }
        }
    }

    class ButtonOnClickListener implements View.OnClickListener{

        public void onClick(View v){
            handle_saveconf();
        }
    }
    
    /**
     * Builds a new config for the saved interface name, and does nothing when no config is saved or
     * that name is null or empty. DHCP mode clears all four addresses. Static mode takes the
     * edit-text values only when all four pass isIpAddress. Otherwise it keeps the previously saved
     * addresses, still in manual mode, and shows "ip invalid".
     */
    private void handle_saveconf(){
        Log.i(TAG, "into handle_saveconf()" );
        String selected=null;
        // The saved config is kept in mEthInfo because the invalid-input branch copies its
        // addresses back.
        mEthInfo = mEthManager.getSavedEthConfig();
        if(mEthInfo != null && mEthInfo.getIfName() !=null){
                selected=mEthInfo.getIfName();
              }
        if (selected != null && !selected.isEmpty()) {
            EthernetDevInfo info =new EthernetDevInfo();
            info.setIfName(selected);
            if (dhcpButton.isChecked()) {
                Log.i(TAG, "dhcpButton.isChecked()" );
                info.setConnectMode("dhcp");
                info.setIpAddress(null);
                info.setRouteAddr(null);
                info.setDnsAddr(null);
                info.setNetMask(null);
            } else {
                info.setConnectMode("manual");               
                if ((isIpAddress(mStaticIp.getText().toString())) && (isIpAddress(mStaticNetmask.getText().toString()))
                        && (isIpAddress(mStaticGateway.getText().toString()))
                        && (isIpAddress(mStaticDns.getText().toString()))) {
                    
                    info.setIpAddress(mStaticIp.getText().toString());
                    info.setNetMask(mStaticNetmask.getText().toString());
                    info.setRouteAddr(mStaticGateway.getText().toString());
                    info.setDnsAddr(mStaticDns.getText().toString());
                    Log.i(TAG, "ip is"+ mStaticIp.getText().toString());
                } else {
                    info.setIpAddress(mEthInfo.getIpAddress());
                    info.setRouteAddr(mEthInfo.getRouteAddr());
                    info.setDnsAddr(mEthInfo.getDnsAddr());
                    info.setNetMask(mEthInfo.getNetMask());
                    Toast.makeText(mContext, "ip invalid", Toast.LENGTH_LONG)
                            .show();                   
                }                
            }            
            // Written in every case that reaches here, including the fallback to the old
            // addresses.
            mEthManager.updateEthDevInfo(info);
            Log.i(TAG, "after updateEthDevInfo(info)" );

            if (mEnablePending) {
                if (mEthManager.getEthState() == EthernetManager.ETH_STATE_ENABLED) {
                    mEthManager.setEthEnabled(true);
                }
                mEnablePending = false;
            }           
        }

    }
    private  boolean isIpAddress(String value) {
        boolean valid = false;
        int start = 0;
        int end = value.indexOf('.');
        int numBlocks = 0;
        while (start < value.length()) {
            if (end == -1) {
                end = value.length();
            }
            try {
                int block = Integer.parseInt(value.substring(start, end));
                if ((block > 255) || (block < 0)) {                    
                    return valid;
                }
            } catch (NumberFormatException e) {
                return valid;
            }
            numBlocks++;
            start = end + 1;
            end = value.indexOf('.', start);
        }
        if (numBlocks == 4) {
            valid = true;
        }
        return valid;
    }       

    /**
     * Does nothing unless the manager reports a saved configuration, so the static strings keep
     * their old values then. Connect state 1 or 3 copies the saved addresses and leaves mEthdns2
     * untouched; any other state zeroes all five.
     */
    public void getEthInfoFromCr(int connect) {
        /* obtain IP, gateway address from the saved configuration */
        if (mEthManager.isEthConfigured()) {
            mEthInfo = mEthManager.getSavedEthConfig();
            Log.i(TAG, "getEthInfoFromCr():" + mEthInfo.toString());
            if (connect == 1
                    || connect == 3) {
                mEthIpAddress = mEthInfo.getIpAddress();
                mEthGateway = mEthInfo.getRouteAddr();
                mEthNetmask = mEthInfo.getNetMask();
                mEthdns1 = mEthInfo.getDnsAddr();
            } else {
                mEthIpAddress = "0.0.0.0";
                mEthNetmask = "0.0.0.0";
                mEthGateway = "0.0.0.0";
                mEthdns1 = "0.0.0.0";
                mEthdns2 = "0.0.0.0";
            }           
        }
    }

    /**
     * Rebuilds the three arrays on every call, from onResume.
     */
    public void getEthInfo() {

        EthernetEntries = new String[4];
        EthernetEntryValues = new String[4];
        EthernetStaticIP=new String[5];
        enableState = mEthManager.getEthState();            
        Log.d(TAG,"-------Etherent Enable State-----"+ enableState);
        // Needs both a connected physical state and enable state 2. After a fresh start
        // connectState is 0, so this falls to zeros until a broadcast arrives.
        if (isPhyConnected() && enableState == EthernetManager.ETH_STATE_ENABLED) {
            getEthInfoFromCr(connectState);
        } else {
            mEthIpAddress = "0.0.0.0";
            mEthNetmask = "0.0.0.0";
            mEthGateway = "0.0.0.0";
            mEthdns1 = "0.0.0.0";
            mEthdns2 = "0.0.0.0";
        }
        Log.i(TAG, "mEthIpAddress:" + mEthIpAddress + ",mEthNetmask:"+ mEthNetmask + ",mEthGateway:" + mEthGateway
                + ",mEthdns1:" + mEthdns1);
        
        // EthernetEntries and EthernetEntryValues are parallel: index i holds a value and its key
        // name.
        EthernetEntries[0] = mEthIpAddress;
        EthernetEntries[1] = mEthNetmask;
        EthernetEntries[2] = mEthGateway;
        EthernetEntries[3] = mEthdns1;
        EthernetEntryValues[0] = "ethernet_ip_addr";
        EthernetEntryValues[1] = "ethernet_netmask";
        EthernetEntryValues[2] = "ethernet_gateway";
        EthernetEntryValues[3] = "ethernet_dns1";
        copyIpToStaticIp();
    }
    /**
     * Copies the four displayed entries, then adds mEthdns2 as a fifth slot.
     */
    private void copyIpToStaticIp(){
        EthernetStaticIP[0]=EthernetEntries[0];
        EthernetStaticIP[1]=EthernetEntries[1];
        EthernetStaticIP[2]=EthernetEntries[2];
        EthernetStaticIP[3]=EthernetEntries[3];
        EthernetStaticIP[4]=mEthdns2;

    }
  
    /**
     * On ETH_STATE_CHANGED, stores the eth_state extra (0 if absent) and redraws the visible
     * panel.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.ethernet.ETH_STATE_CHANGED")) {
                int newState = intent.getIntExtra("eth_state", 0);
                LOG("BroadcastReceiver newState :" + newState);
                setConnectState(newState);
                refreshFillIPAddress(); 

            }

        }
    };
        
    protected void onResume(){
        super.onResume();        
        Log.i(TAG, "onResume()");
        // Registered here and unregistered in onPause.
        mContext.registerReceiver(mReceiver, mIntentFilter);                
        getEthInfo();              
    }

    protected void onPause(){
        super.onPause();
        mContext.unregisterReceiver(mReceiver);
    }

    protected void onDestroy(){
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        Log.i(TAG, getEtherType());
        // Saves the current mode so a later runnableUi restores the same radio selection.
        SharePreferenceTools.doStore(mContext, mSharePreferenceName, mSharePreferenceKey, getEtherType());
    }
    public void setConnectState(int state){
        connectState = state ;
    }      

    
    private boolean isPhyConnected()
    {
    	// Connection states 1, 2, 3 and 5 count as a physical link; 0 and any other value do not.
    	boolean isPhyConnected = (connectState == 1
                || connectState == 2
                || connectState == 3
                || connectState == 5);  	
        
    	Log.d(TAG,"-------Etherent Phy Connect State-----" + isPhyConnected);
        return isPhyConnected;
    }          
    
    private String getEtherType()
    {
        // Returns the stored type when neither radio button is checked, so storing it keeps the
        // saved mode; runnableUi treats an empty one as DHCP.
        String enableType = SharePreferenceTools.doGet(mContext, mSharePreferenceName, mSharePreferenceKey);
        if(staticButton.isChecked()){   
            enableType = "staticType";
            }else if(dhcpButton.isChecked()){  
            enableType = "dhcpType";
            }
          return enableType;
    }
    /**
     * Reads and writes a single string in a private preferences file.
     */
    static final class SharePreferenceTools {
  
		public static void doStore(Context context,String strName,String  key, String value) {
		     SharedPreferences share = context.getSharedPreferences(strName, Context.MODE_PRIVATE);
		     SharedPreferences.Editor editor = share.edit();
		     editor.putString(key, value);
		     // commit writes synchronously on the calling thread, which here is always the main
		     // thread.
		     editor.commit();
		 }
	     public static String doGet(Context context,String strName,String  key){
	     SharedPreferences share = context.getSharedPreferences(strName, Context.MODE_PRIVATE);
	     // A missing key yields an empty string, never null.
	     return share.getString(key, "");
	     }
   }                           
}
