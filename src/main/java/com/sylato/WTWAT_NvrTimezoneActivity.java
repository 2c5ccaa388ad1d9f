/*
 * Shows a device's timezone list, highlights the zone the device reports, and sends a new zone
 * when a row's change area is tapped. onCreate asks CameraSessionManager for the current timezone.
 * Replies come back through the DeviceCallback3 field, which is registered in onResume and cleared
 * in onPause, and it turns them into messageHandler codes 100 to 103. Code 100 reconciles the
 * reported index with an offset match and moves the highlight. A successful set shows a message
 * and closes the screen.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.manager.DeviceManager2;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;
import com.tutk.IOTC.CameraSessionManager;

public class WTWAT_NvrTimezoneActivity  extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleView;
	private String[] timezoneNames;
	private ListView timezoneList;
	/**
	 * Row that is highlighted and that taps compare against; it starts at 0 and is then set from
	 * the device reply, possibly replaced by an offset match.
	 */
	int mTimezoneIndex;
	NvrUpdateInfo nvrUpdateInfo;
	String devUid;

	/**
	 * 初始化View
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiQu));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		timezoneList = (ListView) findViewById(R.id.timezonelistview);
		// A tap on the row itself only closes the screen; changing the zone is handled by the
		// listener on each row's change layout in getView.
		timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				finish();
			}
		});

		// Each entry must hold two-digit numbers at characters 6–8 and 9–11 and be at least 13
		// characters long, because the parsing and display code reads those fixed positions.
		timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
		// adapter is a field initializer, so it already exists when initViews runs.
		timezoneList.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_ll:
				finish();
				break;
		}
	}
	/**
	 * 根据格林威治时间的偏移量与偏移的时分得到所在的时区列表的位置
	 */
	private int findTimezoneIndex(int gmOffsetHour, int gmOffsetMinute) {
		int timezoneIndex = -1;

		for (int i = 0; i < timezoneNames.length; i++) {
			int hour = Integer.parseInt("" + timezoneNames[i].subSequence(6, 8));
			int minute = Integer.parseInt("" + timezoneNames[i].subSequence(9, 11));
			if (i < 34) {
				hour -= 12;
				hour = Math.abs(hour);
			} else {
				hour += 12;
				hour = Math.abs(hour);
			}
			minute = (int) (minute * 100.0f / 60);
			if (gmOffsetHour == hour && gmOffsetMinute == minute) {
				timezoneIndex = i;
				break;
			}
		}
		return timezoneIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ShiQu);
		setContentView(R.layout.wtwlayout_activity_select_timezone_list);

		// The uid is needed both for the request below and for every later set, so the screen
		// closes without it.
		devUid = getIntent().getStringExtra("dev_uid");
		if (devUid == null) {
			MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang));
			finish();
			return;
		}

		initViews();

		// The reply is only handled while the callback is registered between onResume and onPause.
		CameraSessionManager.getInstance().requestTimezone(devUid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DeviceManager2.getInstance().setCallback(callback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the callback stops replies from reaching this paused screen.
		DeviceManager2.getInstance().setCallback(null);
	}

	DeviceCallback3 callback =new DeviceCallback3() {
		@Override
		public void onGetRecordType(int cmd, int result, boolean isAll) {

		}

		@Override
		public void onSetRecordType(boolean flage) {

		}

		@Override
		public void onSetTimeZone(boolean isAdd) {
			// Code 102 reports success and closes the screen; code 103 reports failure and leaves
			// the list open.
			if (isAdd == true) {
				messageHandler.sendEmptyMessage(102);
			} else {
				messageHandler.sendEmptyMessage(103);
			}
		}

		@Override
		public void onSearchEvent(String deviceId, EventPlaybackFragment.EventInfo status, boolean online) {

		}

		@Override
		public void onConversionNvrChannel(String name, boolean isAll) {

		}

		@Override
		public void onGetTime(int iType, int iResult, int iTimeZoneValue){
			// All three values being -1 signals a failed read, code 101.
			if(iType == -1&&iResult == -1&&iTimeZoneValue == -1){
				messageHandler.sendEmptyMessage(101);
			}else{
				Message msg = new Message();
				msg.arg1 = iType;
				msg.arg2 = iResult;
				msg.what = 100;
				// The index goes in a field because arg1 and arg2 already carry the offset hour
				// and minute.
				mTimezoneIndex = iTimeZoneValue;
				messageHandler.sendMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 100:
					int iGMOffset = msg.arg1;  					//格林时间的偏移时
					int iGMOffSetMinute = msg.arg2;         	//格林时间的偏移分钟
					int timezoneIndex = findTimezoneIndex(iGMOffset, iGMOffSetMinute);
					// The reported index is used as given unless its hour or minute field
					// differs from the matched entry's.
					if (timezoneIndex >= 0 && !(mTimezoneIndex < 0) && mTimezoneIndex < timezoneNames.length) {
						int hour1 = Integer.parseInt(""+timezoneNames[timezoneIndex].subSequence(6, 8));
						int hour2 = Integer.parseInt(""+timezoneNames[mTimezoneIndex].subSequence(6, 8));
						int minute1 = Integer.parseInt(""+timezoneNames[timezoneIndex].subSequence(9, 11));
						int minute2 = Integer.parseInt(""+timezoneNames[mTimezoneIndex].subSequence(9, 11));

						// Either field differing makes the match replace the reported index.
						if (hour1 != hour2 || minute1 != minute2) {
							mTimezoneIndex = timezoneIndex;
						}
					}
					// If the index is -1 from the lookup or the device, the list is left
					// unchanged.
					if (mTimezoneIndex >= 0) {
						timezoneList.setSelection(mTimezoneIndex);
						// Rebinding repaints every row so only the new index shows in the
						// highlight colour.
						adapter.notifyDataSetChanged();
					}
					break;
				case 101:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai);
					break;
				case 102:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
					finish();
					break;
				case 103:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
					break;
			}
		}
	};

	class TimezoneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until initViews has loaded the array.
			return timezoneNames == null ? 0 : timezoneNames.length;
		}

		@Override
		public Object getItem(int i) {
			return timezoneNames[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(WTWAT_NvrTimezoneActivity.this, R.layout.wtwlayout_item_time_zone, null);
				viewHolder.nameView=(TextView)convertView.findViewById(R.id.timezoneName);
				viewHolder.timeView = (TextView)convertView.findViewById(R.id.timezoneTime);
				viewHolder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder)convertView.getTag();
			}

			String timezone = timezoneNames[position];
			// The first 13 characters are the offset label, and the rest is the zone name.
			String time = ""+timezone.subSequence(0, 13);
			String name = ""+timezone.subSequence(13, timezone.length());
			viewHolder.timeView.setText(time);
			viewHolder.nameView.setText(name);

			viewHolder.changeLayout.setTag(position);
			viewHolder.changeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already current sends nothing.
					if (position != mTimezoneIndex) {
						AppLog.logVerbose("test","mTimezoneIndex ="+mTimezoneIndex+"   position ="+position);
						// Uses the same ±12, absolute value and ×100/60 steps as
						// findTimezoneIndex, so the values sent match what a later read would look
						// up.
						int iGMOffset = Integer.parseInt(""+timezoneNames[position].subSequence(6, 8));  					//格林时间的偏移时
						if (position < 34) {
							iGMOffset -= 12;
							iGMOffset = Math.abs(iGMOffset);
						} else {
							iGMOffset += 12;
							iGMOffset = Math.abs(iGMOffset);
						}
						int iGMOffSetMinute = Integer.parseInt(""+timezoneNames[position].subSequence(9, 11));         	//格林时间的偏移分钟
						iGMOffSetMinute = (int)(iGMOffSetMinute*100.0f/60);
						// The result arrives asynchronously through onSetTimeZone. mTimezoneIndex
						// is not changed here.
						CameraSessionManager.getInstance().setNvrTimezone(devUid, iGMOffset, iGMOffSetMinute, position);
					}
				}
			});

			if (mTimezoneIndex == position) {
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
				viewHolder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
			} else {
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.grgray));
				viewHolder.timeView.setTextColor(getResources().getColor(R.color.grgray));
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameView, timeView;
			RelativeLayout changeLayout;
		}
	}
	TimezoneAdapter adapter  = new TimezoneAdapter();
}
