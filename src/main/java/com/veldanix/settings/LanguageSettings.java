/*
 * Lists four fixed interface languages and switches the system locale when one is picked. onCreate
 * wires the list and works out the current code once through getLanguageLocales, while onResume
 * rebuilds the rows. The adapter shows an icon on the row whose code equals mCurCode. Clicking any
 * other row calls updateLocale, which pushes a new configuration through the activity manager and
 * flags settings data for backup.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageSettings extends Activity{

	Context mContext;
	ListView mListView;
	ArrayList<HashMap<String, String>> mArrayList ;
	Adapter mAdapter;
	String mCurLanguage , mCurCode;
	/**
	 * Number of rows SetListAdapter builds; every index past 2 gets the Korean row, so raising it
	 * only repeats that row.
	 */
	private int mLocalesSize = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.language_settings);
		mContext = this;
		mListView = findViewById(R.id.Language_ListView);
	
		mArrayList = new ArrayList<HashMap<String,String>>() ;
		mAdapter = new Adapter(this, mArrayList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

		getLanguageLocales();
	}
	@Override
    	protected void onResume() {
        	super.onResume();
		SetListAdapter();
    	}
	
	/**
	 * Each row map holds the locale code under ItemTitle_1, compared against mCurCode, and the
	 * shown name under ItemTitle_2.
	 */
	private void SetListAdapter(){
		mArrayList.clear();
		for(int i=0 ;i< mLocalesSize ;i++){
			HashMap<String, String> map = new HashMap<String, String>();
			if( i == 0 ){
				map.put("ItemTitle_1", "zh_CN");
				map.put("ItemTitle_2", getString(R.string.language_zh));
			}else if( i == 1 ){
				map.put("ItemTitle_1", "zh_TW");
				map.put("ItemTitle_2", getString(R.string.language_tw));
			}else if( i == 2 ){
				map.put("ItemTitle_1", "en_US");
				map.put("ItemTitle_2", getString(R.string.language_en));
			}else{
				map.put("ItemTitle_1", "ko_KR");
				map.put("ItemTitle_2", getString(R.string.language_ko));
			}
			mArrayList.add(map);
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Runs only from onCreate. English is found by comparing the display language with the
	 * language_en string; otherwise the activity manager's locale country decides, CN and TW
	 * giving the Chinese codes and any other country giving ko_KR. If that call throws, the
	 * display language stays in mCurLanguage, matches neither country, and so also gives ko_KR.
	 */
	private void getLanguageLocales(){
		Configuration conf = getResources().getConfiguration();
		mCurLanguage = conf.locale.getDisplayLanguage();
		Log.i("LanguageSettings", "mCurLanguage :" + mCurLanguage);
		if( mCurLanguage.equals(getText(R.string.language_en))){
			mCurCode = "en_US";
		}else{
		IActivityManager am = ActivityManagerNative.getDefault();
		try {
			mCurLanguage = am.getConfiguration().locale.getCountry();
		} catch (RemoteException e) {
		}
		if( mCurLanguage.equals("CN") ){
			mCurCode = "zh_CN";
		}else if( mCurLanguage.equals("TW") ){
			mCurCode = "zh_TW";
		}else {
			mCurCode = "ko_KR";
		}
		}
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> mHashMap = (HashMap<String, String>) mListView.getItemAtPosition(position);
			String mselLocales = mHashMap.get("ItemTitle_1");
			// Clicking the row of the current code does nothing; a code with no branch below is
			// ignored as well.
			if( !mselLocales.equals(mCurCode)){
				if( mselLocales.equals("zh_CN")){
					updateLocale(Locale.SIMPLIFIED_CHINESE);
				}else if( mselLocales.equals("zh_TW")){
					updateLocale(Locale.TRADITIONAL_CHINESE);
				}else if( mselLocales.equals("en_US")){
					updateLocale(Locale.ENGLISH);
				}else if( mselLocales.equals("ko_KR")){
					updateLocale(Locale.KOREAN);
				}
			}
		}
	};
	
	   public class Adapter extends BaseAdapter {  
	        
		   private Context context;
		   private LayoutInflater layoutInflater;
		   private ArrayList<HashMap<String, String>> data;  
	         
	        public Adapter(Context context, ArrayList<HashMap<String, String>> data) {  
	            this.context = context;  
	            this.data = data; 
	            layoutInflater = LayoutInflater.from(context);
	        }  
	        
	        @Override
	        public int getCount() {  
	            return data.size();  
	        }  
	   
	        @Override
	        public Object getItem(int position) {  
	            return data.get(position);  
	        }  
	   
	        @Override
	        public long getItemId(int position) {  
	            return position;  
	        }  
	   
	        /**
	         * Views are reused through the ViewHolder tag, so the icon's visibility must be set on
	         * every call or a recycled row would keep the old mark; INVISIBLE keeps the icon's
	         * space so rows stay aligned.
	         */
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {   
	            ViewHolder holder;  
	            if (convertView == null) {  
	                convertView = layoutInflater.inflate(R.layout.language_listview_item,null);      
	                holder = new ViewHolder();  
	                holder.text_1 = convertView.findViewById(R.id.ItemTitle_1);  
	                holder.icon = convertView.findViewById(R.id.ItemImage);  
	                convertView.setTag(holder);  
	            }else {  
	                holder = (ViewHolder)convertView.getTag();  
	            }  
	            holder.text_1.setText(data.get(position).get("ItemTitle_2"));  
	           
	            String mCode = data.get(position).get("ItemTitle_1");
	            Log.d("Adapter", "mCode===" + mCode);
	            if(mCode.equals(mCurCode)){
	            	 holder.icon.setVisibility(View.VISIBLE);
	            }else{
	            	 holder.icon.setVisibility(View.INVISIBLE);
	            }	         
	            return convertView;  
	        }  
	          
	         class ViewHolder {  
	            TextView text_1 ;  
	            ImageView icon ;  
	        }
	    } 

	/**
	 * Static, so it needs no activity: it takes the global configuration, replaces the locale,
	 * marks it as user-set and applies it with updateConfiguration. A RemoteException is
	 * swallowed, leaving the locale unchanged and skipping the backup notice.
	 */
	public static void updateLocale(Locale locale) {

		try {
			IActivityManager am = ActivityManagerNative.getDefault();
			Configuration config = am.getConfiguration();
			config.locale = locale;
			config.userSetLocale = true;
			am.updateConfiguration(config);
			BackupManager.dataChanged("com.android.providers.settings");
		} catch (RemoteException e) {
		}
	}

}
