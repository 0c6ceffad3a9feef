/*
 * Binds a list of Wi-Fi entries, each a map from string keys to values, to list rows. getView
 * reuses rows through a ViewHolder kept as the view tag. It then draws either a network row, with
 * signal, lock, SSID, selection mark and connection progress, or, when ADD_NET is non-empty, an
 * add-network row. The list is held by reference and read on every call.
 */
package com.veldanix.settings.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldanix.settings.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Wifi_Adapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Each map needs ADD_NET, and network rows also need LEVEL, CAPABILITES, SSID, CUR_SSID,
	 * CUR_SEL_SSID and WIFI_STATE; getView calls toString on each value, so a missing key throws
	 * NullPointerException.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private int selectedPosition = 0;// 选中的位置

	public int count = 10;

	public Wifi_Adapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView 		text_ssid;
		ImageView 		icon_level;
		ImageView 		icon_lock;
		ImageView 		icon_sel;
		TextView 		tv_connecting;
		ProgressBar 	pBar;
		ImageView 		wifi_im_right_key;
		ImageView 		wifi_im_divide_line;
	}
	
	/**
	 * Treats searchChars as a regular expression and reports a match when removing every match
	 * shortens source; "WPA2-PSK-CCMP" with "PSK" drops from 13 to 10 characters, so it returns
	 * true.
	 */
	public  Boolean containsAny(String source, String searchChars) {
	    return source.length() != source.replaceAll(searchChars, "").length();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated. A recycled row returns its holder through getTag, so the
		// branches below must reset each visibility a previous row may have changed.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.wifi_listview_item, null);
			holder = new ViewHolder();
			holder.text_ssid = convertView.findViewById(R.id.wifi_tv_ssid);
			holder.icon_sel = convertView.findViewById(R.id.wifi_im_sel_ap);
			holder.icon_lock = convertView.findViewById(R.id.wifi_im_lock);
			holder.icon_level = convertView.findViewById(R.id.wifi_im_level);
			holder.tv_connecting = convertView.findViewById(R.id.wifi_tv_connecting);
			holder.pBar = convertView.findViewById(R.id.wifi_pb);
			holder.wifi_im_right_key = convertView.findViewById(R.id.wifi_im_right_key);
			holder.wifi_im_divide_line = convertView.findViewById(R.id.wifi_im_divide_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty ADD_NET marks a real network row; any other value draws the add-network entry.
		if(data.get(position).get("ADD_NET").toString().equals("")){
			String mLevelString = data.get(position).get("LEVEL").toString();
			// Levels "1" to "3" pick matching icons; any other string, "0" included, falls back to
			// wifi_level_0.
			if(mLevelString.equals("1")){
				holder.icon_level.setImageResource(R.drawable.wifi_level_1);
			}else if(mLevelString.equals("2")){
				holder.icon_level.setImageResource(R.drawable.wifi_level_2);
			}else if(mLevelString.equals("3")){
				holder.icon_level.setImageResource(R.drawable.wifi_level_3);
			}else{
				holder.icon_level.setImageResource(R.drawable.wifi_level_0);
			}
			    
			String mCapString = data.get(position).get("CAPABILITES").toString();
			// The lock shows when the capabilities mention PSK, EAP or WEP, and is hidden
			// otherwise.
			if (containsAny(mCapString, "PSK") 
				|| containsAny(mCapString, "EAP") 
				|| containsAny(mCapString, "WEP")) { 
				//PSK-加密,<EAP，<WEP:加密
					holder.icon_lock.setVisibility(View.VISIBLE);
			} else{
		    	holder.icon_lock.setVisibility(View.GONE);
		    }
			
			String mSSID = data.get(position).get("SSID").toString();
			String mCurSSID= data.get(position).get("CUR_SSID").toString();
			String mSelSSIDString = data.get(position).get("CUR_SEL_SSID").toString();
			String mStateString = data.get(position).get("WIFI_STATE").toString();
			holder.text_ssid.setText(mSSID);

			// On the CUR_SSID row the mark shows only while no other network is selected; other
			// rows use INVISIBLE so the mark keeps its space.
			if(mCurSSID.equals(mSSID)){
				if (mSelSSIDString.equals("") || !mSelSSIDString.equals(mCurSSID)) {
					holder.icon_sel.setImageResource(R.drawable.settings_sel_fource);
					holder.icon_sel.setVisibility(View.VISIBLE);
				} else {
					holder.icon_sel.setVisibility(View.GONE);
				}
			} else {
				holder.icon_sel.setVisibility(View.INVISIBLE);
			}
		
			// The selected row's WIFI_STATE overrides the mark. With SSID and CUR_SEL_SSID both
			// "A" and state "CONNECTING", the mark hides and the spinner and text show.
			if (mSelSSIDString.equals(mSSID)) {
				if (mStateString.equals("OBTAINING_IPADDR")) {
					holder.icon_sel.setVisibility(View.GONE);
					holder.tv_connecting.setVisibility(View.VISIBLE);
					holder.pBar.setVisibility(View.VISIBLE);
					holder.tv_connecting.setText(R.string.wifi_obtaining_ipadress);
				} else if (mStateString.equals("CONNECTED")) {
					holder.tv_connecting.setVisibility(View.GONE);
					holder.pBar.setVisibility(View.GONE);
					holder.tv_connecting.setText(R.string.wifi_connected);
				} else if (mStateString.equals("CONNECTING")) {
					holder.icon_sel.setVisibility(View.GONE);
					holder.tv_connecting.setVisibility(View.VISIBLE);
					holder.pBar.setVisibility(View.VISIBLE);
					holder.tv_connecting.setText(R.string.wifi_connecting);
				} else if (mStateString.equals("UNAVAILABLE")) {
					holder.icon_sel.setVisibility(View.VISIBLE);
					holder.icon_sel.setImageResource(R.drawable.settings_sel_fail);
					holder.tv_connecting.setVisibility(View.VISIBLE);
					holder.tv_connecting.setText(R.string.wifi_connecting_fail);
					holder.pBar.setVisibility(View.GONE);
				} else if (mStateString.equals("DISCONNECTED")) {
					holder.icon_sel.setVisibility(View.INVISIBLE); 
					holder.pBar.setVisibility(View.GONE);
					holder.tv_connecting.setVisibility(View.GONE);
				}
			}else{
				// Unselected rows hide progress left on a recycled view.
				holder.pBar.setVisibility(View.GONE);
				holder.tv_connecting.setVisibility(View.GONE);
			}
			// Restores the views the add-network branch hides, since this row may be recycled from
			// one.
			holder.wifi_im_right_key.setVisibility(View.VISIBLE);
			holder.icon_level.setVisibility(View.VISIBLE);
			holder.wifi_im_divide_line.setVisibility(View.VISIBLE);
		}else{
			// The add-network row reuses icon_sel for its own icon and hides the network-only
			// views.
			holder.icon_sel.setImageResource(R.drawable.wifi_add_ssid);
			holder.icon_sel.setVisibility(View.VISIBLE);
			holder.text_ssid.setText(R.string.wifi_add_ssid);
			holder.icon_lock.setVisibility(View.GONE);
			holder.wifi_im_right_key.setVisibility(View.GONE);
			holder.icon_level.setVisibility(View.GONE);
			holder.wifi_im_divide_line.setVisibility(View.GONE);
			holder.pBar.setVisibility(View.GONE);
			holder.tv_connecting.setVisibility(View.GONE);
		}
		return convertView;
	}
}
