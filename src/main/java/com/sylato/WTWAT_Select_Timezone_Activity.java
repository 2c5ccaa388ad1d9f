/*
 * Lists the time zone strings from a resource array, highlights the device's current zone, and
 * sends a new zone to the device when the user taps a different row. onCreate reads the device id,
 * current zone index and channel numbers from the intent extras, then initViews loads the array
 * and attaches the inner adapter. Each row's click handler parses the hour and minute digits from
 * the chosen string, converts them and calls the session manager before closing. Tapping the
 * current row or the back area only closes the screen.
 */
package com.sylato;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

public class WTWAT_Select_Timezone_Activity extends BaseActivity implements OnClickListener 
{
	private TextView titleView;
	private ImageView backIcon;
	private ListView timezoneListView;
	/**
	 * Built at field initialisation but reads timezoneNames when asked, so it reports no rows
	 * until initViews loads the array.
	 */
	TimezoneAdapter adapter = new TimezoneAdapter();
	private String[] timezoneNames;
	String devUid;
	int timezoneIndex;
	private int nvrChannel;
	private int nvrConversionChannel;
	NvrUpdateInfo timezoneInfo;
	private void initViews() {
		backIcon = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiQu));
		backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backIcon.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		timezoneListView = (ListView)findViewById(R.id.timezonelistview);
		
		timezoneListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				finish();
			}
		});
		timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
		timezoneListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Near the top or middle of the list, the view scrolls to five rows above the current zone
		// so it sits lower on screen; for the last seven entries it selects the row directly.
		// Example: index 20 in a 40-entry array gives 20 < 33, so row 15 goes to the top.
		if(timezoneIndex < timezoneNames.length-7) {
			timezoneListView.setSelection(timezoneIndex-5);
		}else {
			timezoneListView.setSelection(timezoneIndex);
		}
	}	
	public void onClick(View v) {
		if( v.getId() == R.id.left_ll) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ShiQu);
		setContentView(R.layout.wtwlayout_activity_select_timezone_list);
		// The extras bundle must be present; a missing TimezoneIndex reads as 0, and missing
		// channel keys read as -1.
		Bundle bundle = getIntent().getExtras();
		devUid = bundle.getString("dev_uid");
		timezoneIndex = bundle.getInt("TimezoneIndex");
		nvrChannel = bundle.getInt("nvrChannel", -1);
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
		AppLog.logVerbose("test", "mTimezoneIndex ="+timezoneIndex);
		initViews();
	}
	
	class TimezoneAdapter extends BaseAdapter
	{
		
		
		public int getCount() {
			// Returns 0 while the array is still null, i.e. before initViews runs.
			return timezoneNames == null? 0 : timezoneNames.length;
		}

		
		public Object getItem(int position) {
			return timezoneNames[position];
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no recycled row; recycled rows reuse the holder stored
			// in their tag.
			if(view == null) {
				holder = new ViewHolder();
				view = View.inflate(WTWAT_Select_Timezone_Activity.this,R.layout.wtwlayout_item_time_zone, null);
				holder.timezoneName = (TextView)view.findViewById(R.id.timezoneName);
				holder.timezoneTime = (TextView)view.findViewById(R.id.timezoneTime);
				holder.timeZoneChangeLayout = (RelativeLayout)view.findViewById(R.id.time_zone_change_rl);
				view.setTag(holder);
			}else {
				holder = (ViewHolder)view.getTag();
			}
			
			// Each entry must have at least 13 characters: the first 13 are shown as the time text
			// and the remainder as the zone name.
			String timezoneText = timezoneNames[position];
			holder.timezoneTime.setText(""+timezoneText.subSequence(0, 13));
			holder.timezoneName.setText(""+timezoneText.subSequence(13, timezoneText.length()));
			
			holder.timeZoneChangeLayout.setTag(position);
			holder.timeZoneChangeLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(position != timezoneIndex) {
						AppLog.logVerbose("test", "mTimezoneIndex ="+timezoneIndex+"   position ="+position);
						// Characters 6-7 must be hour digits and 9-10 minute digits, otherwise
						// parseInt throws.
						int tzHour = Integer.parseInt(""+timezoneNames[position].subSequence(6, 8));
						int tzMin = Integer.parseInt(""+timezoneNames[position].subSequence(9, 11));
						int mHour =0;
						int mMin =0;
						// Rows before index 34 map the hour as |h-12|, later rows as |h+12|;
						// minutes become hundredths of an hour. Example: h=5, m=30 at row 10 gives
						// 7 and 50; at row 40 it gives 17 and 50.
						if(position < 34) {
							mHour = Math.abs((tzHour-12));
							mMin = (int)(tzMin * 100.0f/60);
						}else {
							mHour = Math.abs((tzHour+12));
							mMin = (int)(tzMin * 100.0f/60);
						}
						CameraSessionManager.getInstance().setChannelTimezone(devUid, position, mHour, mMin,nvrChannel);
						Log.i("deviceinfo", "Hour ="+mHour+"   min ="+mMin+"    this.mPostition = "+position+"   "+timezoneNames[position]+"  time = "+timezoneNames[position].subSequence(6, 8)+"  time = "+timezoneNames[position].subSequence(9, 11));
					}
					WTWAT_Select_Timezone_Activity.this.finish();
				}
			});
			// Both colours are set on every bind because rows are recycled; otherwise a reused row
			// could keep the highlight.
			if(timezoneIndex == position) {
				holder.timezoneName.setTextColor(getResources().getColor(R.color.blue_light));
				holder.timezoneTime.setTextColor(getResources().getColor(R.color.blue_light));
			}else {
				holder.timezoneName.setTextColor(getResources().getColor(R.color.grgray));
				holder.timezoneTime.setTextColor(getResources().getColor(R.color.grgray));
			}
			return view;
		}
		/**
		 * Holds the child views looked up once per inflated row.
		 */
		class ViewHolder
		{
			RelativeLayout timeZoneChangeLayout;
			TextView timezoneName;
			TextView timezoneTime;
		}
	}
}
