/*
 * Lets the user pick a video output mode from a list and try it before keeping it. The list comes
 * from the HDMI or CVBS mode array, and the mode in effect is ticked. Clicking a different mode
 * broadcasts an output-mode change at once and opens a confirm dialog with a countdown. OK keeps
 * the new mode and broadcasts a save. Cancel, or the countdown reaching zero, broadcasts the
 * previous mode again. The mode strings, the list indexes and the countdown are fields shared by
 * the click listener, the dialog buttons and the handler runnable.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SystemWriteManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenSettings extends Activity{
	ListView mListView;
	ArrayList<HashMap<String,String>> mArrayList;
	Adapter_ScreenSettings mAdapter_ScreenSettings;
	CharSequence[] ModeEntries;
	Context mContext;
	private String mCurrentMode = null;
	/**
	 * Mode in effect before any trial; set from the current output resolution and moved forward
	 * only when OK accepts a trial.
	 */
	private String mMainMode_last = null;
	/**
	 * Mode most recently sent in an output-mode change broadcast; it differs from mMainMode_last
	 * while a trial is pending.
	 */
	private String mMainMode_set = null;
	private int mCurrentModeNo = 0;
	/**
	 * List index of the mode being tried; the dialog buttons compare it with mCurrentModeNo to
	 * decide whether anything changed.
	 */
	private int mTempModeNo = 0;
	private int mMainDisplay_last = -1;
	private AlertDialog mDialog = null;
	/**
	 * Countdown seconds for the confirm dialog; -1 until the first trial, so the runnable does
	 * nothing before then.
	 */
	private int mTime = -1;
	private boolean isHDMIPlugged = false;
	
	private static void LOG(String msg){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.screen_settings);
		
		mContext = this;
		
		mListView = this.findViewById(R.id.Screen_Setting_ListView);
		mArrayList = new ArrayList<HashMap<String,String>>();
		// Config reads the HDMI state and the current resolution through sw, so it must be set
		// before SetModeList runs.
		sw = (SystemWriteManager) getSystemService("system_write");
		isHDMIPlugged = Config.isHDMIPlugged(sw);
		LOG("isHDMIPlugged===" + isHDMIPlugged);
		SetModeList(0,0);
		
        
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View  view, int position, long id) {
				LOG("onItemClick====");
				String mTempModeString;
				// Each row's map holds the raw mode string under "ItemTag"; that string, not the
				// display title, is what gets broadcast.
				HashMap<String,String> item = (HashMap<String, String>)mListView.getItemAtPosition(position);
				mTempModeString = item.get("ItemTag");
				
				// ChangeMode runs before mTempModeNo is updated, but only the dialog buttons read
				// mTempModeNo and they fire later.
				ChangeMode(mTempModeString);
		    	mTempModeNo = position;
		    	
			}
		});
		
		mHandler = new Handler();
		// Ticks once a second while a dialog is up: counts mTime down on the Cancel label, then at
		// zero restores the previous mode and closes the dialog. From 13 the label runs 13, 12, …
		// 0, and the restore comes on the tick after 0, about 14 seconds after the dialog opens.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				
				if( mDialog != null && mTime >= 0 ){
					if( mTime > 0 ){
						mTime--;
						CharSequence	mCancel = getString(R.string.Screen_Setting_canle) + " (" + String.valueOf(mTime) + ")";
						mBt_cancel.setText(mCancel);
						
						mHandler.postDelayed(this, 1000);
					} else if ( mTime == 0){
						RestoreDisplaySetting();
						mDialog.dismiss();
					}
					
				}
			
					
			}
			
		};
		
		

	}
	
	/**
	 * Broadcasts mMainMode_last as the output mode, but only when the last broadcast mode differs
	 * from it, so calling it again after a restore sends nothing.
	 */
	private void RestoreDisplaySetting(){
	
		LOG("mMainMode_last ==== " + mMainMode_last);

		if (!mMainMode_last.equals(mMainMode_set)) {
			mMainMode_set = mMainMode_last;
			Intent intent_outputmode_change = new Intent(ACTION_OUTPUTMODE_CHANGE);
			intent_outputmode_change.putExtra(OUTPUT_MODE,mMainMode_set);
			sendBroadcast(intent_outputmode_change);
		}

	}
	
	private Button mBt_ok,mBt_cancel;
	private Handler mHandler;
	private Runnable mRunnable;
	
	/**
	 * Records the clicked mode as the one being tried. Clicking the mode already in effect sends
	 * no broadcast and shows no dialog.
	 */
	private void ChangeMode(String newValue){
		
		mMainMode_set = newValue;
		
		LOG("mMainMode_last:" + mMainMode_last + ";   mMainMode_set:" + mMainMode_set);
		
		if (!mMainMode_last.equals(mMainMode_set)) {
			// Starts the countdown at 13 seconds; DialogShow shows this value first and posts the
			// first tick.
			mTime = 13;
			Intent intent_outputmode_change = new Intent(ACTION_OUTPUTMODE_CHANGE);
			intent_outputmode_change.putExtra(OUTPUT_MODE,mMainMode_set);
			sendBroadcast(intent_outputmode_change);

			DialogShow();
		}

	}	
	
	
	/**
	 * Builds and shows the confirm dialog, sizes it against the screen, fills in the Cancel label
	 * and wires both buttons and the Back key. A new dialog is created on every trial, and mDialog
	 * always refers to the latest one.
	 */
	private void DialogShow(){
		mDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
		mDialog.show();
		final Window window = mDialog.getWindow();
		// The dialog's layout is put in after show(), replacing the window content the AlertDialog
		// created.
		window.setContentView(R.layout.screen_settings_dialog);
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;      //设置Dialog背景透明度
		lp.dimAmount = 0.3f;      //设置Dialog背景灰度
		
		LOG("lph-befor===" + lp.height + ",lpw-befor===" + lp.width);
		
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		// The size comes from the default display. On a 1920x1080 screen the dialog becomes 1248
		// wide and 756 high.
		lp.height = (int)(d.getHeight() *0.7);      //设置Dialog高度
		lp.width = (int)(d.getWidth() *0.65);      //设置Dialog宽度
		
		LOG("lph-after===" + lp.height + ",lpw-after===" + lp.width);
		
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(false);
		
		mBt_ok = window.findViewById(R.id.dialog_button_ok);
		mBt_cancel = window.findViewById(R.id.dialog_button_cancel);
		
		CharSequence	mCancel = getString(R.string.Screen_Setting_canle) + " (" + String.valueOf(mTime) + ")";
		mBt_cancel.setText(mCancel);
		// Posts the first tick one second after showing, so the label shows the full count for the
		// first second. A tick still pending from an earlier dialog is dropped first, so only one
		// countdown runs.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 1000);
		
		//增加相应的按钮事件
		mBt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Zeroing mTime makes the pending tick take its final branch instead of counting
				// on.
				mTime = 0;
				if( mTempModeNo != mCurrentModeNo){
					// Moving mMainMode_last forward before the pending tick runs is what stops
					// that tick from reverting to the old mode.
					mMainMode_last = mMainMode_set;
					mCurrentModeNo = mTempModeNo;
					mAdapter_ScreenSettings.setSelectedPosition(mCurrentModeNo);
					mAdapter_ScreenSettings.notifyDataSetChanged();
					
					// The save broadcast carries the accepted mode.
					Intent intent_outputmode_save = new Intent(ACTION_OUTPUTMODE_SAVE);
					intent_outputmode_save.putExtra(OUTPUT_MODE,mMainMode_set);
					sendBroadcast(intent_outputmode_save);


					LOG("send set-set broadcast");
				}
			}
		});
		
		//为取消按钮增加相应的事件
		mBt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Same as OK: ends the countdown, and the pending tick finds nothing to restore.
				mTime = 0;

				if( mTempModeNo != mCurrentModeNo){
					mTempModeNo = mCurrentModeNo;
					mAdapter_ScreenSettings.setSelectedPosition(mCurrentModeNo);
					mAdapter_ScreenSettings.notifyDataSetChanged();
					
					// Sends the previous mode again and sets mMainMode_set back to it, so the save
					// that follows stores the previous mode, not the rejected one.
					RestoreDisplaySetting();


					Intent intent_outputmode_save = new Intent(ACTION_OUTPUTMODE_SAVE);
					intent_outputmode_save.putExtra(OUTPUT_MODE,mMainMode_set);
					sendBroadcast(intent_outputmode_save);


					LOG("send set--restore broadcast");
				}
			}
		});
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming Back, together with the outside-touch setting, means the dialog can
				// only close through its buttons or the countdown.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
					return true;
				else   
					return false;
			}
		});
	} 
	
	private static final String ACTION_CVBSMODE_CHANGE = "android.intent.action.CVBSMODE_CHANGE";
	private static final String ACTION_OUTPUTMODE_CHANGE = "android.intent.action.OUTPUTMODE_CHANGE";
	private static final String ACTION_OUTPUTMODE_CANCEL = "android.intent.action.OUTPUTMODE_CANCEL";
	private static final String ACTION_OUTPUTMODE_SAVE = "android.intent.action.OUTPUTMODE_SAVE";
	private static final String OUTPUT_MODE = "output_mode";
	private SystemWriteManager sw = null;

	/**
	 * Fills the list from the HDMI or CVBS mode array and ticks the current mode. If the current
	 * resolution is null, the list stays empty. If no entry matches it, mCurrentModeNo stays 0 and
	 * the first row is ticked.
	 */
	private void SetModeList(int display,int iface){
		 
		String [] modelist;
		if(isHDMIPlugged){
			modelist = this.getResources().getStringArray(R.array.outputmode_entries_logic);
		} else {
			modelist = this.getResources().getStringArray(R.array.cvbs_outputmode_entries_logic);
		}
		ModeEntries = new CharSequence[modelist.length];
		// The mode read here becomes the baseline for all later comparisons and restores.
		mCurrentMode = Config.getCurrentOutputResolution(sw);
		mMainMode_last = mCurrentMode;
		LOG("mCurrentMode: " + mCurrentMode);
		LOG("modelist length:" + modelist.length);
		
		if(mCurrentMode!=null){
			for(int i=0;i<modelist.length;i++){
				{
					ModeEntries[i] = modelist[i];
		
					// The last matching entry wins; a later equal entry would move the tick.
					if(mCurrentMode.equals(ModeEntries[i]))
						mCurrentModeNo = i;
					
					HashMap<String,String> map = new HashMap<String,String>();
					// Maps each known mode string to three display columns: name, refresh rate and
					// pixel size. For example, "720p50hz" becomes "720P ", "50HZ", "1280x720". A
					// string not listed here gets only its ItemTag.
					if (ModeEntries[i].equals("480i")){
						map.put("ItemTitle_1", "480I");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}else if (ModeEntries[i].equals("480p")){
						map.put("ItemTitle_1", "480P");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}else if (ModeEntries[i].equals("576i")){
						map.put("ItemTitle_1", "576I");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}else if (ModeEntries[i].equals("576p")){
						map.put("ItemTitle_1", "576P");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}else if (ModeEntries[i].equals("720p")){
						map.put("ItemTitle_1", "720P ");
						map.put("ItemTitle_2", "60HZ");
						map.put("ItemTitle_3", "1280x720");
					}else if (ModeEntries[i].equals("1080p")){
						map.put("ItemTitle_1", "1080P");
						map.put("ItemTitle_2", "60HZ");
						map.put("ItemTitle_3", "1920x1080");
					}else if (ModeEntries[i].equals("1080i")){
						map.put("ItemTitle_1", "1080I");
						map.put("ItemTitle_2", "60HZ");
						map.put("ItemTitle_3", "1920x1080");
					}else if (ModeEntries[i].equals("720p50hz")){
						map.put("ItemTitle_1", "720P ");
						map.put("ItemTitle_2", "50HZ");
						map.put("ItemTitle_3", "1280x720");
					}else if (ModeEntries[i].equals("1080i50hz")){
						map.put("ItemTitle_1", "1080I");
						map.put("ItemTitle_2", "50HZ");
						map.put("ItemTitle_3", "1920x1080");
					}else if (ModeEntries[i].equals("1080p50hz")){
						map.put("ItemTitle_1", "1080P");
						map.put("ItemTitle_2", "50HZ");
						map.put("ItemTitle_3", "1920x1080");
					}else if (ModeEntries[i].equals("480cvbs")){
						map.put("ItemTitle_1", "NTSC");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}else if (ModeEntries[i].equals("576cvbs")){
						map.put("ItemTitle_1", "PAL");
						map.put("ItemTitle_2", " ");
						map.put("ItemTitle_3", " ");
					}

					map.put("ItemTag", ModeEntries[i].toString());
					mArrayList.add(map);
					
				}
	
			}
		}
		
		mAdapter_ScreenSettings = new Adapter_ScreenSettings(this, mArrayList);
		mListView.setAdapter(mAdapter_ScreenSettings);
		// Setting the selection after setAdapter still ticks the right row, because rows are drawn
		// later and read selectedPosition when they are.
		mAdapter_ScreenSettings.setSelectedPosition(mCurrentModeNo);

	}
	
	public class Adapter_ScreenSettings extends BaseAdapter {  
        
        /**
         * Row index that shows the tick icon; the activity updates it and then calls
         * notifyDataSetChanged to redraw.
         */
        private int selectedPosition = 0;  
        
        private Context context;
       
        private LayoutInflater layoutInflater;
        private ArrayList<HashMap<String,String>> data;
        public int  count = 10;

        public Adapter_ScreenSettings(Context context, ArrayList<HashMap<String,String>> data) {
             this.context = context;
             this.data = data;
             layoutInflater = LayoutInflater.from(context);
        }
 
        public void setSelectedPosition(int position) {  
            selectedPosition = position;  
        }  
       
        @Override  
        public int getCount() {
             return  data.size();
        }  
 
        @Override  
        public Object getItem(int position) {
             return data.get(position); 
            
        }  
 
        @Override  
        public long getItemId(int position) {  
             return position;
        }  
 
        
        class ViewHolder {  
             public TextView text_1;  
             public TextView text_2;  
             public TextView text_3;  
             public TextView text_4;  
             public ImageView icon;
             public LinearLayout layout;
        }  
       
        /**
         * Reuses a recycled row through its ViewHolder tag, so findViewById runs only when a row
         * is first inflated. The fourth text shows the raw mode string.
         */
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
             ViewHolder holder = null;  
             if (convertView == null) {  
            	  convertView = layoutInflater.inflate(R.layout.screen_setttings_listview_item, null);
                  holder = new ViewHolder();
                  holder.text_1 = convertView.findViewById(R.id.ItemTitle_1);
                  holder.text_2 = convertView.findViewById(R.id.ItemTitle_2);
                  holder.text_3 = convertView.findViewById(R.id.ItemTitle_3);
                  holder.text_4 = convertView.findViewById(R.id.ItemTitle_4);
                  holder.icon = convertView.findViewById(R.id.ItemImage);
                  holder.layout = convertView.findViewById(R.id.MyListItem);
                  convertView.setTag(holder);  
             } else {  
                  holder = (ViewHolder) convertView.getTag();  
             }  
             holder.text_1.setText(data.get(position).get("ItemTitle_1"));  
             holder.text_2.setText(data.get(position).get("ItemTitle_2"));  
             holder.text_3.setText(data.get(position).get("ItemTitle_3"));  
             holder.text_4.setText(data.get(position).get("ItemTag"));  
             // The icon must be set either way, because a recycled row may still carry the
             // previous row's visibility.
             if (selectedPosition == position) {  
                  holder.icon.setVisibility(View.VISIBLE);  
             } else {  
                  holder.icon.setVisibility(View.INVISIBLE);  
             }  
             return convertView;  
        }  
   } 

}
