/*
 * Shows and edits a weekly recording schedule for one camera or NVR channel. The schedule is a
 * 64-byte device buffer in which each of 48 half-hour slots has one byte, and bit d of that byte
 * marks day tab d (0 to 6). onCreate finds the device in the shared camera list, registers this
 * activity for callbacks, and after 500 ms calls setChannelRecordMode. onDataK0Bytes then stores a
 * reply of at least 64 bytes in recordData and draws the selected day. Day tabs redraw the list
 * from recordData, while the per-slot and whole-day toggles flip bits in that same buffer and send
 * all 64 bytes back.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.RecordTimeSlot;
import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.TimeZoneListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target passed to CameraSessionManager.notifyEvent in onCreate, and as the
 * click listener for the back area, both title bar buttons and the seven day tabs.
 */
public class WTWAT_RecodeTimeListActivity extends BaseActivity implements
		View.OnClickListener,CameraCallbackDispatcher.ParamCallback{
	private ProgressDialog progressDialog;
	private ListView timezoneList;
	private TextView dayTab0;
	private TextView dayTab1;
	private TextView dayTab2;
	private TextView dayTab3;
	private TextView dayTab4;
	private TextView dayTab5;
	private TextView dayTab6;
	/**
	 * Backs the list adapter and holds the 48 rows of the selected day. Every redraw clears it
	 * first, because loadDayRecords and the switch handler append rows rather than replace them.
	 */
	private List<RecordTimeSlot> timeSegments;
	private ProgressBar progressBar;
	/** 当前Day所在的天数 */
	private int selectedDay = 0;
	/**
	 * Resolved in onCreate and left null when no matching device or child channel is found; the
	 * delayed request and the refresh button then send nothing.
	 */
	private CameraDevice device = null;
	TimeZoneListAdapter adapter;
	/**
	 * The ParamCallback overrides with empty bodies ignore those events; onDataK0Bytes is the one
	 * callback here that has a body.
	 */
	@Override
	public void onResultX0(String did, int cmd, int result) {
		
	}

	@Override
	public void onToggleI(boolean result) {
		
	}

	@Override
	public void onResultA0(String did, int cmd, int res) {
		
	}

	@Override
	public void onToggleM0(boolean result) {
		
	}

	@Override
	public void onToggleO(boolean result) {
		
	}

	@Override
	public void onResultB0(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultD(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultG1(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultH(String did, int cmd, int res) {
		
	}

	@Override
	public void onResultH0(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultK(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultO(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultO0(String did, int cmd, int result) {
		
	}

	@Override
	public void onResultP0(String did, int cmd, int result) {
		
	}

	@Override
	public void onCameraCapability(String did, String capabilities, String param2, int param3,
								   int param4, int param5, int param6, int param7, int param8, int param9,
								   int param10, int param11, int param12, int param13, int param14, int param15,
								   int param16, int param17, int param18, int param19, int param20,
								   int param21, int param22, int param23, int param24, int param25,
								   int param26, int param27, int param28, int param29) {
		
	}

	@Override
	public void onDataK0(DeviceStatus deviceStatus) {
		
	}

	@Override
	public void onRecordData(String did, byte[] event, int size, int osd, int battery,
							int pirCount, int fileCount1, int reserved, int updatedCard, int updatedAp) {
		
	}

	@Override
	public void onResultQ(String did, int cmd1, int cmd2) {
		
	}

	@Override
	public void onResultS(String did, int cmd, int result) {
		
	}

	@Override
	public void onPushEvent(String did, byte[] recordData,
			int year, int month, int day, int startHour, int startMinute, int endHour, int endMinute) {

	}

	/**
	 * Recomputed from the selected day's bits on every switch press, then flipped so that it holds
	 * the state just written.
	 */
	private boolean allSegmentsOn = true; // 全部时段开关状态

	/**
	 * Overwritten in onCreate by the mRecordType extra, which reads 0 when absent, and passed to
	 * each setChannelRecordMode call.
	 */
	int recordType = 1;

	private ImageView backButton, refreshButton, switchButton;
	private TextView titleView;

	/**
	 * Posts the delayed setChannelRecordMode call from onCreate on the thread that created the
	 * activity.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();

			String strTarget = bd.getString("requestDevice");
			byte[] bt = bd.getByteArray("data");

			super.handleMessage(msg);
		}
	};
	/**
	 * Taken from the nvrChannel extra, or -1 when absent, and sent with every schedule and record
	 * mode call; a value of 0 or more enables the child-device search in onCreate.
	 */
	int nvrChannel;
	/**
	 * When set and different from nvrChannel, this channel instead of nvrChannel selects the child
	 * device in onCreate.
	 */
	private int nvrConversionChannel;
	@Override
	 public void onDataK0Bytes(String did, byte[] data, int size) {
		// The body touches the dialog, adapter and tabs, which Android allows only on the main
		// thread, so it is posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				AppLog.logVerbose("deviceinfo", "111bt.length =" + data.length);
				// Replies shorter than 64 bytes are only logged. The previous recordData and the
				// list are left as they were, and only the dialog is closed.
				if (data.length < 64){				
					AppLog.logVerbose("deviceinfo", "bt.length =" + data.length);
					return;
				}
				recordData = data;
				// Cleared before loading because loadDayRecords appends 48 rows; without this, a
				// second reply would double the list.
				timeSegments.clear();
				loadDayRecords(selectedDay);
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Byte i + 4, for i from 0 to 47, covers the half hour starting at i * 30 minutes, and bit d
	 * is set when day tab d records then. For example, bit 2 of byte 10 is slot 6, 03:00 to 03:30,
	 * on day tab 2. Null until the first reply of at least 64 bytes.
	 */
	private byte[] recordData;
	final int hoursPerDay = 24;
    final int sessionIdOffset = AlarmAreaSetting.getSize() + 20;
    AlarmAreaSetting session;
/**
 * Clears the list and shows the loading dialog before redrawing. On the first resume recordData is
 * still null, so loadDayRecords returns at once and the dialog stays up until onDataK0Bytes closes
 * it.
 */
@Override
protected void onResume() {
	Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");
	timeSegments.clear();
	adapter.notifyDataSetChanged();
	showLoadingDialog();
	loadDayRecords(selectedDay);
	super.onResume();
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (device != null) {
			device = null;
		}
	}
	@Override
	public void onDataB1(String did, byte[] bAck0x97, int result){
	}
	@Override
	public void onResultU(String did, int type, int result){
	}	

	/**
	 * 手机back键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, drops the handler reference and finishes, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			messageHandler = null;
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			device = null;
			finish();
		} else if (id == R.id.right_image2 && device != null) {
			// Refresh sends the record mode call again and empties the list; onDataK0Bytes refills
			// it and closes the dialog when a reply of at least 64 bytes arrives.
			showLoadingDialog();
			CameraSessionManager.getInstance().setChannelRecordMode(device.uid,recordType,nvrChannel);
			timeSegments.clear();
			adapter.notifyDataSetChanged();
		} else if (id == R.id.camera_day0) {
			// Each day tab empties the list first because loadDayRecords appends. If recordData is
			// still null, the list stays empty and selectedDay and the tab colours keep their old
			// values.
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(0);
		} else if (id == R.id.camera_day1) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(1);
		} else if (id == R.id.camera_day2) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(2);
		} else if (id == R.id.camera_day3) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(3);
		} else if (id == R.id.camera_day4) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(4);
		} else if (id == R.id.camera_day5) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(5);
		} else if (id == R.id.camera_day6) {
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			loadDayRecords(6);
		} else if (id == R.id.right_image && recordData != null) {
			// The whole-day switch rewrites the selected day's bit in all 48 slot bytes, then
			// redraws the rows and sends the buffer.
			timeSegments.clear();
			adapter.notifyDataSetChanged();
			highlightDayTab(selectedDay);
			allSegmentsOn = true;
			// A single cleared bit among the 48 slots makes this press turn the whole day on; only
			// when every slot is already on does it turn them all off.
			for (int i = 0; i < 48; i++) {
				if (((recordData[i + 4] & 0xff) >> selectedDay & 1) == 0) {
					allSegmentsOn = false;
					break;
				}
			}
			if (!allSegmentsOn) {
				switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				for (int i = 0; i < 48; i++) {
					// For selectedDay 2 the mask is 0x04, so a slot byte of 0x01 becomes 0x05 and
					// the other days' bits are kept.
					recordData[i + 4] = (byte) ((byte) (1 << selectedDay & 0xff) | recordData[i + 4]);
				}

			} else {
				switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				for (int i = 0; i < 48; i++) {
					// With selectedDay 2 the mask ~(1 << 2) & 0xff is 0xFB, so 0x05 becomes 0x01
					// and only that day's bit is cleared.
					recordData[i + 4] = (byte) ((byte) (~(1 << selectedDay) & 0xff) & recordData[i + 4]);
				}
			}
			allSegmentsOn = !allSegmentsOn;
			// Rebuilds the rows from the updated buffer so that each row's enabled state matches
			// the bits just written.
			for (int i = 0; i < 48; i++) {
				RecordTimeSlot segment = new RecordTimeSlot();
				String text = formatTime(i * 30 * 60) + " ~ "
						+ formatTime((i + 1) * 30 * 60);
				segment.setText(text);
				segment.setEnabled(((recordData[i + 4] & 0xff) >> selectedDay & 1) == 1);
				timeSegments.add(segment);
			}
			// Sends all 64 bytes rather than just the changed slots, so the other six days' bits
			// go back unchanged.
			CameraSessionManager.getInstance().setRecordSchedule(device.uid, recordData, 64,nvrChannel);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call builds a new spinner dialog and replaces the stored reference, so later dismiss
	 * calls reach only the most recent one.
	 */
	public void showLoadingDialog() {
		progressDialog = new ProgressDialog(this);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(
				R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao)
				.toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	 public void onSessionReady(AlarmAreaSetting session) {
	    }

	    /**
	     * updateSession and attachSession both store the given AlarmAreaSetting in the session
	     * field, while onSessionReady ignores its argument.
	     */
	    public void updateSession(AlarmAreaSetting session) {
	        this.session = session;
	    }

	    public void attachSession(AlarmAreaSetting session) {
	        this.session = session;
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_timezone_view);
		initViews();

		timeSegments = new ArrayList<RecordTimeSlot>();
		timeSegments.clear();
		adapter = new TimeZoneListAdapter(this, this,
				timeSegments);
		timezoneList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Expects extras containing dev_uid; nvrChannel and nvrConversionChannel fall back to -1.
		Bundle extras = this.getIntent().getExtras();
		extras.getString("dev_uuid");
		String devUid = extras.getString("dev_uid");

		recordType = extras.getInt("mRecordType");
		
		nvrChannel = extras.getInt("nvrChannel",-1);
		nvrConversionChannel = extras.getInt("nvrConversionChannel",-1);
		// Matches the parent by uid, ignoring case. If it has children and nvrChannel is 0 or
		// more, the child whose channel matches is used, and device stays null when none matches;
		// otherwise the parent itself is used.
		for (CameraDevice dev : DeviceListFragment.cameraList) {

			if (devUid.equalsIgnoreCase(dev.uid)) {
				List<CameraDevice> cameraDevices = dev.getChildDevices();
				if(cameraDevices != null && cameraDevices.size() > 0 && nvrChannel >= 0){
					for(int i = 0;i<cameraDevices.size();i++){
						if(nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel){
							if(cameraDevices.get(i).getChannel() == nvrConversionChannel){
								device = cameraDevices.get(i);
								break;
							}
						}else if(cameraDevices.get(i).getChannel() == nvrChannel){
							device = cameraDevices.get(i);
							break;
						}
					}
				}else
				device = dev;
				break;
			}
		}
		CameraSessionManager.getInstance().notifyEvent(this);
		// Waits 500 ms before calling setChannelRecordMode, and skips the call when no device was
		// resolved.
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (device != null)
					CameraSessionManager.getInstance().setChannelRecordMode(device.uid,recordType,nvrChannel);
			}
		}, 500);

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiJianSheZhi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton
				.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);
		switchButton = (ImageView) findViewById(R.id.right_image);
		switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		switchButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		timezoneList = (ListView) findViewById(R.id.lstTimezoneList);

		dayTab0 = (TextView) findViewById(R.id.camera_day0);
		dayTab1 = (TextView) findViewById(R.id.camera_day1);
		dayTab2 = (TextView) findViewById(R.id.camera_day2);
		dayTab3 = (TextView) findViewById(R.id.camera_day3);
		dayTab4 = (TextView) findViewById(R.id.camera_day4);
		dayTab5 = (TextView) findViewById(R.id.camera_day5);
		dayTab6 = (TextView) findViewById(R.id.camera_day6);

		dayTab0.setOnClickListener(this);
		dayTab1.setOnClickListener(this);
		dayTab2.setOnClickListener(this);
		dayTab3.setOnClickListener(this);
		dayTab4.setOnClickListener(this);
		dayTab5.setOnClickListener(this);
		dayTab6.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

	}

	/**
	 * Pads only 0 to 9 to two digits: 7 gives 07, 42 gives 42, and -3 stays -3.
	 */
	public static String padTwoDigits(int n) {
		return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
	}

	/**
	 * Formats seconds as hours and minutes, dropping seconds. 5400 gives m = 90, h = 1 and tempM =
	 * 30, so 01:30; 1800 goes through the minutes-only branch to 00:30; 86400 gives 24:00. Zero or
	 * less returns 00:00 with a trailing space, and more than 99 hours returns 00:00:00.
	 */
	public static String formatTime(int second) {
		if (second <= 0)
			return "00:00 ";
		int m = second / 60;
		if (m < 60) {
			int s = second % 60;
			return "00:" + padTwoDigits(m);
		} else {
			int h = m / 60;
			if (h > 99) {
				return "00:00:00";
			} else {
				int tempM = m % 60;
				return padTwoDigits(h) + ":" + padTwoDigits(tempM);
			}
		}
	}

	/**
	 * 改变Tab文本的颜色
	 */
	private void highlightDayTab(int selectedTab) {
		// Resets all seven tabs to black text on white, then marks the chosen tab as white text on
		// blue_lightff; a value outside 0 to 6 leaves every tab unmarked.
		for (int i = 0; i < 7; i++) {
			dayTab0.setBackgroundColor(Color.WHITE);
			dayTab1.setBackgroundColor(Color.WHITE);
			dayTab2.setBackgroundColor(Color.WHITE);
			dayTab3.setBackgroundColor(Color.WHITE);
			dayTab4.setBackgroundColor(Color.WHITE);
			dayTab5.setBackgroundColor(Color.WHITE);
			dayTab6.setBackgroundColor(Color.WHITE);

			dayTab0.setTextColor(getResources().getColor(R.color.black));
			dayTab1.setTextColor(getResources().getColor(R.color.black));
			dayTab2.setTextColor(getResources().getColor(R.color.black));
			dayTab3.setTextColor(getResources().getColor(R.color.black));
			dayTab4.setTextColor(getResources().getColor(R.color.black));
			dayTab5.setTextColor(getResources().getColor(R.color.black));
			dayTab6.setTextColor(getResources().getColor(R.color.black));
		}
		switch (selectedTab) {
		case 0:
			dayTab0.setTextColor(getResources().getColor(R.color.white));
			dayTab0.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 1:
			dayTab1.setTextColor(getResources().getColor(R.color.white));
			dayTab1.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 2:
			dayTab2.setTextColor(getResources().getColor(R.color.white));
			dayTab2.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 3:
			dayTab3.setTextColor(getResources().getColor(R.color.white));
			dayTab3.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 4:
			dayTab4.setTextColor(getResources().getColor(R.color.white));
			dayTab4.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 5:
			dayTab5.setTextColor(getResources().getColor(R.color.white));
			dayTab5.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		case 6:
			dayTab6.setTextColor(getResources().getColor(R.color.white));
			dayTab6.setBackgroundColor(getResources().getColor(
					R.color.blue_lightff));
			break;
		default:
			break;
		}
	}

	/**
	 * Appends 48 rows for the given day to timeSegments, so callers clear the list first.
	 * selectedDay and the tab highlight change only once recordData is present.
	 */
	private void loadDayRecords(int day) {

		// 录像数据尚未返回
		if (recordData == null) {
			return;
		}
		byte[] bt = recordData;
		AppLog.logVerbose("deviceinfo", "111bt.length =" + bt.length);

		selectedDay = day;
		highlightDayTab(day);
		// Slot i tests bit day of byte i + 4; for day 3, a byte of 0x08 turns the row on and 0x07
		// leaves it off.
		for (int i = 0; i < (24 * 2); i++) {
			RecordTimeSlot segment = new RecordTimeSlot();
			String text = formatTime(i * 30 * 60) + " ~ "
					+ formatTime((i + 1) * 30 * 60);
			segment.setText(text);
			boolean bIsOn = false;
			if (((bt[i + 4] & 0xff) >> day & 0x01) == 0x01) {
				bIsOn = true;
			}
			segment.setEnabled(bIsOn);
			timeSegments.add(segment);
		}
		// Closes any loading dialog once the rows exist, so the dialog from onResume also ends
		// here when data is already held.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResultV(String did, int cmd, int result) {
		
	}

	@Override
	public void onFrame433(String did, byte[] arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7, int arg8) {
		
	}

	@Override
	public void onDataL(String did, NvrUpdateInfo info) {
		
	}

	@Override
	public void onResultLowerO0(String did, int cmd, int result) {
		
	}

	/**
	 * Sets or clears the selected day's bit in byte position + 4 and then sends the whole 64-byte
	 * buffer. It expects recordData and device to be set and position to be from 0 to 47.
	 */
	public void setSegmentChecked(RecordTimeSlot segment, int position,
			boolean checkState) {

		adapter.notifyDataSetChanged();

		if (checkState) {
			recordData[position + 4] = (byte) ((byte) (1 << selectedDay & 0xff) | recordData[position + 4]);
		} else {
			recordData[position + 4] = (byte) ((byte) (~(1 << selectedDay) & 0xff) & recordData[position + 4]);
		}
		// Reads ints at offsets 48 and 52 with ByteUtil.bytesToInt for the log only; the buffer
		// itself is not changed.
		AppLog.logVerbose("deviceinfo", "bt.52 ="
				+ ByteUtil.bytesToInt(recordData, 52) + "   bt.48 ="
				+ ByteUtil.bytesToInt(recordData, 48));

		// Each single-slot change is sent immediately with the current nvrChannel; no batching is
		// done.
		CameraSessionManager.getInstance().setRecordSchedule(device.uid, recordData, 64,nvrChannel);

	}

	@Override
	public void onDataL0(String did, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, byte[] data) {
		
	}

	@Override
	public void onCameraAdvanceInfo(String did, String arg1, String arg2,
									int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9,
									int arg10, int arg11, int arg12, int arg13, int arg14, int arg15,
									int arg16, int arg17, int arg18, int arg19, int arg20,
									int arg21, int arg22, int arg23, int arg24, int arg25,
									int arg26, int arg27, int arg28, byte[] arg29, String arg30, String arg31, String arg32, String arg33, String arg34, int arg35 ) {
		
	}
}
