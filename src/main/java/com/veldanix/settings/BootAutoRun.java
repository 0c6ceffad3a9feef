/*
 * A settings screen that turns a boot auto-run switch on or off and picks one launcher app,
 * keeping both in a single row of the AutoRuns content provider. onCreate reads the stored switch
 * through checkSwitch, which also records the stored package in mPackageName_sel, and then paints
 * the toggle; onResume rebuilds the app list. A click or a left/right D-pad press flips mAutoRun,
 * shows or hides the list and writes the row through checkInsertOrUpdate. Picking a list entry
 * records its package and class, rebuilds the list so the adapter moves the check mark, and writes
 * the row. The listeners and the adapter share the mAutoRun, mPackageName_click and
 * mPackageName_sel fields.
 */
package com.veldanix.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.settings.util.AutoRun.AutoRuns;

import java.util.ArrayList;
import java.util.List;

public class BootAutoRun extends Activity {

	/**
	 * Drives the toggle artwork, the list visibility and the "switch" value that is written;
	 * onCreate replaces this default with the stored value.
	 */
	private Boolean mAutoRun = true;
	/**
	 * Position of the last clicked entry, used to restore the selection after the list is rebuilt.
	 */
	private int mPos = -1;
	/**
	 * The same projection is used both to read the switch and to find the existing row's _id.
	 */
	private String[] columns = { "_id", /*** 索引 */
	"switch", "pagename", "classname" }; /*** 表字段 */
	private Uri myUri = AutoRuns.CONTENT_URI;
	private String mSwitch = "0";
	/**
	 * The literal text "null" means no app has been clicked in this session, so
	 * checkInsertOrUpdate leaves pagename and classname out of the values it writes.
	 */
	private String mPackageName_click = "null";
	private String mClassName_click = "null"; /*** 表字段 */
	/**
	 * Package whose row shows the check icon; it comes from the stored row in checkSwitch or from
	 * the latest click.
	 */
	private String mPackageName_sel = "null";

	Context mContext;
	Adapter mAdapter;
	ListView mListView;
	TextView mautorun_on;
	TextView mautorun_off;
	ImageButton mautorun_ImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boot_auto_run);
		mContext = this;
		mListView = findViewById(R.id.AutoRun_ListView);
		mautorun_on = findViewById(R.id.autorun_on);
		mautorun_off = findViewById(R.id.autorun_off);
		mautorun_ImageButton = findViewById(R.id.autorun_ImageButton);
		// This must run before the background choice below, which reads mAutoRun. It also sets
		// mPackageName_sel before onResume builds the adapter.
		mAutoRun = checkSwitch();

		mListView.setOnItemClickListener(mOnItemClickListener);
		mautorun_ImageButton.setOnKeyListener(mOnKeyListener);
		mautorun_ImageButton.setOnFocusChangeListener(mOnFocusChangeListener);
		mautorun_ImageButton.setOnClickListener(mOnClickListener);

		if (mAutoRun) {
			mautorun_ImageButton.setBackgroundResource(R.drawable.on_btn);
			mautorun_on.setBackgroundResource(R.drawable.sel_text);
			mautorun_off.setBackgroundResource(R.color.transparent);
		} else {
			mautorun_ImageButton.setBackgroundResource(R.drawable.off_btn);
			mautorun_on.setBackgroundResource(R.color.transparent);
			mautorun_off.setBackgroundResource(R.drawable.sel_text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so apps installed or removed while the screen was
		// away show up.
		getAllApp();
	}

	/**
	 * INVISIBLE hides the list but keeps its layout space.
	 */
	private void ShowList(Boolean showlist) {
		if (showlist) {
			mListView.setVisibility(ListView.VISIBLE);
		} else {
			mListView.setVisibility(ListView.INVISIBLE);
		}
	}

	/**
	 * Lists launcher activities and drops any whose package name contains "com.android" anywhere.
	 * For example, "com.android.settings" is dropped and "org.example.app" is kept. A fresh
	 * adapter replaces the old one each time, which resets the list position, and visibility then
	 * follows mAutoRun.
	 */
	public void getAllApp() {
		PackageManager manager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = manager.queryIntentActivities(mainIntent, 0);
		List<ResolveInfo> list_tmp = new ArrayList<ResolveInfo>();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).activityInfo.packageName.contains("com.android")) {
				// Appends, so the kept entries stay in the query order.
				list_tmp.add(list.get(i));
			}
		}
		mAdapter = new Adapter(this, list_tmp);
		mListView.setAdapter(mAdapter);
		ShowList(mAutoRun);
	}
	
	/**
	 * Keeps the table at one row: it updates the first row if there is one and inserts otherwise.
	 * Because pagename and classname go in only after a click, toggling before any click updates
	 * just the switch and leaves the stored app unchanged.
	 */
	private void checkInsertOrUpdate() {
		ContentValues cValue = new ContentValues();
		if (mAutoRun) {
			cValue.put("switch", "1");
		} else {
			cValue.put("switch", "0");
		}

		if (!mPackageName_click.equals("null")) {
			cValue.put("pagename", mPackageName_click);
			cValue.put("classname", mClassName_click);
		}

		Cursor cur = getContentResolver().query(myUri, columns, null, null, null);
		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex("_id");
			String rows = cur.getString(idColumn);
			// The where clause is built from the first row's _id, so only that row changes.
			getContentResolver().update(AutoRuns.CONTENT_URI, cValue,
					"AutoRuns._ID=" + rows, null);
		} else {
			getContentResolver().insert(AutoRuns.CONTENT_URI, cValue);
		}
		cur.close();
	}

	/**
	 * Only the exact text "1" counts as on. An empty table gives off and leaves mPackageName_sel at
	 * "null", so no row is marked.
	 */
	private Boolean checkSwitch() {
		Cursor cur = getContentResolver().query(myUri, columns, null, null, null);
		Boolean mAutoRun_tmp;
		if (cur.moveToFirst()) {
			int iSwitch = cur.getColumnIndex("switch");
			int iPagename = cur.getColumnIndex("pagename");
			mPackageName_sel = cur.getString(iPagename);
			if (cur.getString(iSwitch).equals("1")) {
				mAutoRun_tmp = true;
			} else {
				mAutoRun_tmp = false;
			}
		} else {
			mAutoRun_tmp = false;
		}
		cur.close();
		return mAutoRun_tmp;
	}

	/**
	 * On gaining focus it highlights the label that matches mAutoRun; on losing focus it clears
	 * both labels.
	 */
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean focus) {
			if (focus) {
				if (mAutoRun) {
					mautorun_ImageButton.setBackgroundResource(R.drawable.on_btn);
					mautorun_on.setBackgroundResource(R.drawable.sel_text);
					mautorun_off.setBackgroundResource(R.color.transparent);
				} else {
					mautorun_ImageButton.setBackgroundResource(R.drawable.off_btn);
					mautorun_on.setBackgroundResource(R.color.transparent);
					mautorun_off.setBackgroundResource(R.drawable.sel_text);
				}
			} else {
				mautorun_on.setBackgroundResource(R.color.transparent);
				mautorun_off.setBackgroundResource(R.color.transparent);
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mAutoRun) {
				mAutoRun = false;
				mautorun_ImageButton.setBackgroundResource(R.drawable.off_btn);
				mautorun_on.setBackgroundResource(R.color.transparent);
				mautorun_off.setBackgroundResource(R.drawable.sel_text);
			} else {
				mAutoRun = true;
				mautorun_ImageButton.setBackgroundResource(R.drawable.on_btn);
				mautorun_on.setBackgroundResource(R.drawable.sel_text);
				mautorun_off.setBackgroundResource(R.color.transparent);
			}
			// mAutoRun is flipped before checkInsertOrUpdate because that method builds the switch
			// value from it.
			ShowList(mAutoRun);
			checkInsertOrUpdate();
		}
	};

	/**
	 * Only the ACTION_DOWN of left or right toggles, and both keys have the same effect; returning
	 * true consumes the event. Other keys, and the key-up of left or right, return false so the
	 * framework's default handling still runs.
	 */
	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = true;

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					if (mAutoRun) {
						mAutoRun = false;
						mautorun_ImageButton.setBackgroundResource(R.drawable.off_btn);
						mautorun_on.setBackgroundResource(R.color.transparent);
						mautorun_off.setBackgroundResource(R.drawable.sel_text);

					} else {
						mAutoRun = true;
						mautorun_ImageButton.setBackgroundResource(R.drawable.on_btn);
						mautorun_on.setBackgroundResource(R.drawable.sel_text);
						mautorun_off.setBackgroundResource(R.color.transparent);
					}
					ShowList(mAutoRun);
					checkInsertOrUpdate();
					break;
				}
				default:
					result = false;
					break;
				}
			} else {
				result = false;
			}
			return result;
		}
	};

	/**
	 * Records the chosen package and class, rebuilds the list so the new adapter marks
	 * mPackageName_sel, writes the row, and then restores the selection to the clicked position
	 * because the new adapter reset it.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ResolveInfo rInfo = (ResolveInfo) parent.getItemAtPosition(position);
			mPackageName_click = rInfo.activityInfo.packageName;
			mClassName_click = rInfo.activityInfo.name;
			mPackageName_sel = mPackageName_click;
			mPos = position;
			getAllApp();
			checkInsertOrUpdate();
			mListView.setSelection(mPos);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mPos);
		}
	};

	/**
	 * Shows the filtered ResolveInfo entries; each entry's position doubles as its id.
	 */
	public class Adapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private PackageManager pm;
		private Context context;
		private List<ResolveInfo> data;

		public Adapter(Context context, List<ResolveInfo> data) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
			pm = context.getPackageManager();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ResolveInfo rInfo;
			// A recycled row keeps its child views in a ViewHolder tag, so the lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.autorun_listview_item, null);
				holder = new ViewHolder();
				holder.text_1 = convertView.findViewById(R.id.ItemTitle_1);
				holder.icon = convertView.findViewById(R.id.ItemImage);
				holder.app_icon = convertView.findViewById(R.id.appImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			rInfo = data.get(position);
			holder.text_1.setText(rInfo.loadLabel(pm));
			holder.app_icon.setImageDrawable(rInfo.loadIcon(pm));

			// The mark is matched by package, so every launcher activity of the chosen package is
			// marked. INVISIBLE keeps every row the same width.
			if (rInfo.activityInfo.packageName.equals(mPackageName_sel)) {
				holder.icon.setVisibility(View.VISIBLE);

			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text_1;
			ImageView icon;
			ImageView app_icon;
		}
	}
}
