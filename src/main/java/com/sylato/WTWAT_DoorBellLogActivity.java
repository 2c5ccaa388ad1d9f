/*
 * Lists a doorbell's alarm log for one day and lets the user step one day back or forward. The
 * device is looked up in DeviceListFragment's cache by the "uid" extra. Each day's cached log is
 * shown at once from ObjectFileStore, keyed by the displayed date text, while a device request is
 * sent for that day's range in seconds. Answers arrive through a DeviceQueryCallback registered
 * with ConnectionEventDispatcher, which posts to the handler. The handler collects records by
 * alarm time and, on the last part, stores the batch and shows it newest first. timeMillisView
 * holds the selected day's epoch milliseconds as text, and the range is computed from it.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ConnectionEventDispatcher;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.widget.DoorbellLogAdapter;
import com.dordenex.NVRIPC.R;

import callback.DeviceQueryCallback;

import java.util.Date;
import java.util.NavigableMap;
import java.util.TreeMap;

public class WTWAT_DoorBellLogActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private ListView logListView;
	private DoorbellLogAdapter logAdapter;
	private String uid;
	private CameraDevice deviceInfo;
	private LinearLayout preDateLayout;
	private LinearLayout nextDateLayout;
	private TextView dateView;
	private TextView timeMillisView;
	private Date date;
	private String dateText;
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private long dayMillis = 24 * 60 * 60 * 1000;
	/**
	 * Records of the request in progress, keyed by getAlarmTimeInt(). Two records with the same
	 * time replace each other, and iteration runs in ascending time.
	 */
	private TreeMap<Integer, AlarmRecord> newLogs = new TreeMap<Integer, AlarmRecord>();
	/**
	 * Log for dateText as last read from the store; it stays on screen until a finished device
	 * batch replaces the adapter contents.
	 */
	private TreeMap<Integer, AlarmRecord> cachedLogs = new TreeMap<Integer, AlarmRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_doorbell_log);
		uid = getIntent().getStringExtra("uid");
		deviceInfo = DeviceListFragment.findDeviceInCache(uid);
		date = new Date();
		// dateText is the store key for a day's log and is kept equal to the text shown in
		// dateView.
		dateText = DateUtil2.formatDateUtcToLocal(System.currentTimeMillis());
		initViews();
	}

	public int getEndTime() {
		long startTime = Long.decode(timeMillisView.getText().toString().trim())
				/ 1000;
		// End of range is the day start plus 86,400 seconds; for example, a start of 1,700,000,000
		// gives an end of 1,700,086,400.
		int endTime = (int) (getStartTime() + dayMillis / 1000);
		return endTime;
	}

	// start of the selected day in seconds, based on the time of day when the screen was opened
	public int getStartTime() {
		int hours = date.getHours();
		int minutes = date.getMinutes();
		int seconds = date.getSeconds();
		// Uses the local time of day at which the screen was opened. Example: 14:30:15 gives
		// 14*3600 + 30*60 + 15 = 52,215 seconds. That is 52,215,000 ms taken off the selected
		// milliseconds before dividing by 1000. The largest value, 86,399*1000, still fits in an
		// int.
		int pastSecondsOfToday = hours * 60 * 60 + minutes * 60 + seconds;
		int startTime = (int) ((Long.decode(timeMillisView.getText().toString()
				.trim()) - pastSecondsOfToday * 1000) / 1000);
		return startTime;
	}

	@SuppressWarnings("unchecked")
	public void loadCachedLogs() {
		cachedLogs = (TreeMap<Integer, AlarmRecord>) ObjectFileStore
				.readLogObject(deviceInfo, dateText);
		// A date with nothing stored yields null and becomes an empty map, so stepping to such a
		// day empties the list.
		if (cachedLogs == null)
			cachedLogs = new TreeMap<Integer, AlarmRecord>();
		logAdapter.setLogs(cachedLogs);
	}

	public void initViews() {
		ImageView backView = ((ImageView) findViewById(R.id.back));
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title))
				.setText(""
						+ getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoXiJiLu));
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		preDateLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		nextDateLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
		dateView = (TextView) findViewById(R.id.live_time_tv);
		timeMillisView = (TextView) findViewById(R.id.live_time_tv2);
		dateView.setText(""
				+ DateUtil2.formatDateUtcToLocal(System.currentTimeMillis()));
		// Epoch milliseconds kept as text; onClick, getStartTime and getEndTime parse it back with
		// Long.decode.
		timeMillisView.setText("" + date.getTime());
		preDateLayout.setOnClickListener(this);
		nextDateLayout.setOnClickListener(this);
		logListView = (ListView) findViewById(R.id.log_lv);
		logAdapter = new DoorbellLogAdapter(this, deviceInfo);
		logListView.setAdapter(logAdapter);
		logListView.setOnItemClickListener(this);
		// Called last, because it needs logAdapter to exist.
		loadCachedLogs();
	}

	/**
	 * Created on the UI thread, so posts from the callback reach views there. Message 0 shows a
	 * failure toast, message 1 adds one record, and message 2 ends a batch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageUtil.showToast(
						WTWAT_DoorBellLogActivity.this,
						""
								+ getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuMenLingRiZhiSB),
						0);
				break;

			case 1:
				AlarmRecord mdrRecord = (AlarmRecord) msg.obj;
				newLogs.put(mdrRecord.getAlarmTimeInt(), mdrRecord);
				break;

			case 2:
				// Descending order puts the newest record first in the list.
				NavigableMap<Integer, AlarmRecord> logsDesc = newLogs
						.descendingMap();
				// The batch is persisted in ascending order under dateText, the date shown when
				// the batch finished.
				ObjectFileStore.writeLogObject(newLogs, deviceInfo, dateText);
				logAdapter.setLogs(logsDesc);
				newLogs.clear();
				break;

			default:
				break;
			}
		}
	};

	public void requestLogs() {
		// Replaces the dispatcher's listener with this one. Only onAlarmRecordAdded acts, and it
		// just posts messages to the handler instead of touching views.
		ConnectionEventDispatcher.getInstance().setListener(
				new DeviceQueryCallback() {

					@Override
					public void onAlarmRecordRemoved(boolean result,
							final boolean lastPart, AlarmRecord mdrRecord) {
					}

					@Override
					public void onAlarmRecordAdded(boolean result,
							final boolean lastPart, final AlarmRecord mdrRecord) {
						if (result == true) {
							// The record passed along with lastPart is not put in newLogs; the
							// final message only flushes the batch.
							if (lastPart == true) {
								handler.sendEmptyMessage(2);
							} else {
								Message msgB = handler.obtainMessage(1);
								msgB.obj = mdrRecord;
								handler.sendMessage(msgB);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.date_select_pre_v_ll: {
			// Example: 1,700,000,000,000 ms minus 86,400,000 gives 1,699,913,600,000, one day
			// earlier.
			long left_time_milli = Long.decode(timeMillisView.getText()
					.toString().trim())
					- dayMillis;
			dateView.setText(""
					+ DateUtil2.formatDateUtcToLocal(left_time_milli));
			timeMillisView.setText("" + left_time_milli);
			// dateText must change before loadCachedLogs so that the new day's cache is read. The
			// device request takes its range from the updated timeMillisView.
			dateText = dateView.getText().toString().trim();
			IotcDeviceManager.getInstance().requestDoorbellLogs(uid, getStartTime(),
					getEndTime(), deviceInfo.isCloudLogEnabled());
			loadCachedLogs();
			break;
		}

		case R.id.date_select_next_v_ll: {
			// Same steps as the previous day, with one day added instead of subtracted.
			long right_time_milli = Long.decode(
					timeMillisView.getText().toString().trim()).longValue()
					+ dayMillis;
			dateView.setText(""
					+ DateUtil2.formatDateUtcToLocal(right_time_milli));
			timeMillisView.setText("" + right_time_milli);
			dateText = dateView.getText().toString().trim();
			IotcDeviceManager.getInstance().requestDoorbellLogs(uid, getStartTime(),
					getEndTime(), deviceInfo.isCloudLogEnabled());
			loadCachedLogs();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlarmRecord mAlarmRecord = (AlarmRecord) parent
				.getItemAtPosition(position);
		// Opens the picture screen only for alarm types that CommonUtil accepts. The device counts
		// as a doorbell if its flag is set or its device type is 1.
		if (deviceInfo != null
				&& mAlarmRecord != null
				&& CommonUtil.isPictureAvailable(deviceInfo
						.isDoorbell || 1 == deviceInfo.getDeviceType()
						, mAlarmRecord.getAlarmType())) {
			Intent intent = new Intent(WTWAT_DoorBellLogActivity.this,
					WTWAT_DoorBellPictureActivity.class);
			intent.putExtra("mDoorBellLog", mAlarmRecord);
			intent.putExtra("mDeviceInfo", deviceInfo);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Re-reads the device from the cache on every resume. The listener is registered before
		// the request so that answers to it are handled.
		deviceInfo = DeviceListFragment.findDeviceInCache(uid);
		super.resumeDeviceConnection(deviceInfo);
		requestLogs();
		IotcDeviceManager.getInstance().requestDoorbellLogs(uid, getStartTime(), getEndTime(),
				deviceInfo.isCloudLogEnabled());
	}

}
