/*
 * Shows two audio output choices, PCM and RAW, and ticks the one that matches the current playback
 * device. Clicking the other choice sets it as the playback device through Config, then reads the
 * state back and redraws. While the screen is resumed, a receiver for the
 * "com.android.server.audiopcmlistupdate" broadcast triggers the same reread and redraw. The list
 * rows and the selected key are shared fields that the adapter reads at draw time.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.app.SystemWriteManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.server.AudioCommon;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundManagerSettings extends Activity{
	ListView mListView;
	ArrayList<HashMap<String,String>> mArrayList;
	Adapter mAdapter;
	Context mContext;
	private int mSize = 2;
	private static String MEDIA_CFG_AUDIO_BYPASS = "media.cfg.audio.bypass";

	private String mSelectedPlaybackKey;
	private String mSelectedCaptureKey;
	
	private IntentFilter mAudioDevicesListUpdate_IF = null;
	private SystemWriteManager sw = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.sound_manager_settings);
		
		mContext = this;
		sw = (SystemWriteManager) getSystemService("system_write");
		// Built once here and reused by every onResume registration.
		mAudioDevicesListUpdate_IF = new IntentFilter();
		mAudioDevicesListUpdate_IF.addAction("com.android.server.audiopcmlistupdate");
		
		mListView = this.findViewById(R.id.Sound_ListView);
		mArrayList = new ArrayList<HashMap<String,String>>();
		
        
		
		// The adapter starts on an empty list; rows are added in onResume through SetListAdapter.
		mAdapter = new Adapter(this, mArrayList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		// Reads the current devices before the first onResume, so the first draw can tick a row.
		initSelectedKey();

	}
	
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it is only active while
		// the screen is in front; the two calls must stay paired.
		registerReceiver(mAudioDevicesListUpdate_BR, mAudioDevicesListUpdate_IF);
		SetListAdapter();
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		unregisterReceiver(mAudioDevicesListUpdate_BR);

	}
	
	private BroadcastReceiver mAudioDevicesListUpdate_BR = new BroadcastReceiver() {  
	       @Override  
	       public void onReceive(Context context, Intent intent) {  
	    	   Log.i("SoundDevicesManager","BroadcastReceiver ");
	    	   update();
	       }  
    };  
    
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String mseltype;
			HashMap<String,String> item = (HashMap<String, String>)mListView.getItemAtPosition(position);
			// "ItemTitle_1" holds the device key ("PCM" or "RAW"), which is compared with the
			// current playback device; clicking the ticked row does nothing.
			mseltype = item.get("ItemTitle_1");
			
			if (!mseltype.equals(mSelectedPlaybackKey)) {

				if((mseltype.equals("RAW")))
				{
			}
				else if(mseltype.equals("PCM")){
					
			}
				// A failed set is only logged. The refresh below still runs and reads the device
				// back, so the tick shows what the device reports and not what was clicked.
				if(!Config.setCurrentPlaybackDevice(sw,mseltype)){
					Log.d("SoundDevicesManager", "setCurrentPlaybackDevice " + mseltype + "ERROR");
				}

			update();
			}
		}

	};
	
	/**
	 * Rereads the selected devices, then rebuilds the rows. The order matters because the rows are
	 * ticked from mSelectedPlaybackKey at draw time.
	 */
	protected void update() {
		initSelectedKey();
		SetListAdapter();
	}

	private void initSelectedKey() {
		mSelectedCaptureKey = AudioCommon.getCurrentCaptureDevice();
		mSelectedPlaybackKey = Config.getCurrentPlaybackDevice(sw);
		Log.i("SoundDevicesManager","mSelectedPlaybackKey : " + mSelectedPlaybackKey + ",  mSelectedCaptureKey: " + mSelectedCaptureKey );
	}
	
	/**
	 * Rebuilds exactly mSize rows in place. Row 0 is PCM and row 1 is RAW, with the key in
	 * "ItemTitle_1" and the localized label in "ItemTitle_2". Clearing first keeps repeated
	 * resumes and broadcasts from adding duplicate rows.
	 */
	private void SetListAdapter(){
		mArrayList.clear();
		for (int i = 0; i < mSize; i++) {
			HashMap<String,String> map = new HashMap<String,String>();
			if (i==0) {
				map.put("ItemTitle_1", "PCM");
				map.put("ItemTitle_2", getString(R.string.sound_Setting_pcm));
			} else {
				map.put("ItemTitle_1", "RAW");
				map.put("ItemTitle_2", getString(R.string.sound_Setting_raw));
			}

			mArrayList.add(map);
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public class Adapter extends BaseAdapter {  
        
        private Context context;
       
        private LayoutInflater layoutInflater;
        private ArrayList<HashMap<String,String>> data;

        public Adapter(Context context, ArrayList<HashMap<String,String>> data) {
             this.context = context;
             this.data = data;
             layoutInflater = LayoutInflater.from(context);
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
             public ImageView icon;
        }  
       
        /**
         * Shows the localized label. The key is compared against the outer mSelectedPlaybackKey to
         * set the tick, and the icon is reset either way because rows are recycled.
         */
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
             ViewHolder holder = null;  
             if (convertView == null) {  
            	 convertView = layoutInflater.inflate(R.layout.language_listview_item, null);
                  holder = new ViewHolder();
                  holder.text_1 = convertView.findViewById(R.id.ItemTitle_1);
                  holder.icon = convertView.findViewById(R.id.ItemImage);
                  convertView.setTag(holder);  
             } else {  
                  holder = (ViewHolder) convertView.getTag();  
             }  
             holder.text_1.setText(data.get(position).get("ItemTitle_2"));  
                  String  mKey =  data.get(position).get("ItemTitle_1");
                  if( mKey.equals(mSelectedPlaybackKey)){
                	  holder.icon.setVisibility(View.VISIBLE);  
                  } else {
                	  holder.icon.setVisibility(View.INVISIBLE);  
                  }
             return convertView;  
        }  
   } 

}
