/*
 * Shows and edits a camera's weekly recording schedule, one weekday at a time, as 48 half-hour
 * rows backed by a 64-byte buffer that is fetched from and written back to the device through
 * IotcDeviceManager. onCreate finds the camera from the intent extras, registers this activity as
 * a callback and asks for the schedule after half a second. onDataK0Bytes receives the reply,
 * adopts it as scheduleData and redraws the chosen day. Day buttons rebuild timeSlots, which the
 * TimeZoneListAdapter displays, from the bits of that buffer. updateSlot and the switch button
 * change bits for selectedDay and send all 64 bytes back.
 */
package com.sylato;

import android.app.ProgressDialog;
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

import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.RecordTimeSlot;
import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.TimeZoneListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WTWAT_RecodeTimeListInIpcActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback {
	/**
	 * Used by onCreate to post the delayed schedule request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String uid = bundle.getString("requestDevice");
			byte[] bt = bundle.getByteArray("data");

			super.handleMessage(msg);
		}
	};
	/**
	 * Built in onCreate over timeSlots; every rebuild of that list is followed by
	 * notifyDataSetChanged so the rows on screen match it.
	 */
	TimeZoneListAdapter adapter;
	private ListView timezoneList;
	private ImageView backButton, refreshButton,  switchButton;
	private TextView titleView;
	final int hoursPerDay = 24;
	private TextView dayView0;
	private TextView dayView1;
	private TextView dayView2;
	private TextView dayView3;
	private TextView dayView4;
	private TextView dayView5;
	private TextView dayView6;
	/**
	 * Rows for the selected day, 48 when filled; showDayItems and the switch branch of onClick
	 * only append, so callers clear it first.
	 */
	private List<RecordTimeSlot> timeSlots;
	/**
	 * Weekday index 0 to 6, which is also the bit number tested and changed in each slot byte;
	 * stays 0 until a day button is pressed.
	 */
	private int selectedDay = 0;
	/**
	 * onCreate fills it with 0xFF so every slot of every day reads as on until the device replies,
	 * after which the received array replaces it.
	 */
	private byte[] scheduleData = new byte[64];
	/**
	 * Set in onCreate from DeviceListFragment.cameraList; stays null when no entry matches, and
	 * then the requests guarded by a null check are not sent.
	 */
	private CameraDevice selectedCamera = null;
	private ProgressDialog loadingDialog;
	private ProgressBar listProgress;

	/**
	 * Binds the title bar and the seven day labels and routes all their clicks to onClick; the
	 * switch starts with an on image whatever the schedule holds, and the model group chooses
	 * which of two on drawables is used.
	 */
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiJianSheZhi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);
	
		
		switchButton = (ImageView) findViewById(R.id.right_image);
		if(DeviceModelGroups.isModelGroupr()){
			switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on2);
		}else{
			switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		switchButton.setVisibility(View.VISIBLE);

		
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);


		timezoneList = (ListView) findViewById(R.id.lstTimezoneList);
		dayView0 = (TextView) findViewById(R.id.camera_day0);
		dayView1 = (TextView) findViewById(R.id.camera_day1);
		dayView2 = (TextView) findViewById(R.id.camera_day2);
		dayView3 = (TextView) findViewById(R.id.camera_day3);
		dayView4 = (TextView) findViewById(R.id.camera_day4);
		dayView5 = (TextView) findViewById(R.id.camera_day5);
		dayView6 = (TextView) findViewById(R.id.camera_day6);
		dayView0.setOnClickListener(this);
		dayView1.setOnClickListener(this);
		dayView2.setOnClickListener(this);
		dayView3.setOnClickListener(this);
		dayView4.setOnClickListener(this);
		dayView5.setOnClickListener(this);
		dayView6.setOnClickListener(this);
		
		listProgress = (ProgressBar) findViewById(R.id.ListprogressBar);
	}
	/**
	 * Turns seconds into HH:MM, dropping seconds: 1800 gives 00:30; 5400 is 90 minutes, so hour 1
	 * and minute 30, giving 01:30; 86400 gives 24:00. Zero or less returns 00:00 with a trailing
	 * space, and more than 99 hours returns 00:00:00.
	 */
	public static String formatTime(int second) {
		if (second <= 0) {
			return "00:00 ";
		}
		String s;
		if (second / 60 < 60) {
			int sec = second % 60;
			s = "00:" + padTwoDigits(second / 60);
			return s;
		} else {
			int hour = (second / 60) / 60;
			if (hour > 99) {
				return "00:00:00";
			}
			int minute = (second / 60) % 60;
			s = padTwoDigits(hour) + ":" + padTwoDigits(minute);
			return s;
		}
	}
	/**
	 * Resets all seven labels to a white background and black text, then paints the label at index
	 * with white text on blue_lightff; an index outside 0 to 6 leaves every label plain.
	 */
	private void highlightDay(int index) {
		for (int i = 0; i < 7; i++) {
			dayView0.setBackgroundColor(0xffffffff);
			dayView1.setBackgroundColor(0xffffffff);
			dayView2.setBackgroundColor(0xffffffff);
			dayView3.setBackgroundColor(0xffffffff);
			dayView4.setBackgroundColor(0xffffffff);
			dayView5.setBackgroundColor(0xffffffff);
			dayView6.setBackgroundColor(0xffffffff);
			dayView0.setTextColor(getResources().getColor(R.color.black));
			dayView1.setTextColor(getResources().getColor(R.color.black));
			dayView2.setTextColor(getResources().getColor(R.color.black));
			dayView3.setTextColor(getResources().getColor(R.color.black));
			dayView4.setTextColor(getResources().getColor(R.color.black));
			dayView5.setTextColor(getResources().getColor(R.color.black));
			dayView6.setTextColor(getResources().getColor(R.color.black));
		}
		switch (index) {
		case 0:
			dayView0.setTextColor(getResources().getColor(R.color.white));
			dayView0.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 1:
			dayView1.setTextColor(getResources().getColor(R.color.white));
			dayView1.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 2:
			dayView2.setTextColor(getResources().getColor(R.color.white));
			dayView2.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 3:
			dayView3.setTextColor(getResources().getColor(R.color.white));
			dayView3.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 4:
			dayView4.setTextColor(getResources().getColor(R.color.white));
			dayView4.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 5:
			dayView5.setTextColor(getResources().getColor(R.color.white));
			dayView5.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 6:
			dayView6.setTextColor(getResources().getColor(R.color.white));
			dayView6.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		default:
			break;
		}
	}
	/**
	 * Appends 48 rows for weekday index, each on when bit index of its slot byte is set: with
	 * index 2, a byte of 0x05 gives 5 >> 2 = 1, so on, while 0x03 gives 0, so off. Row text runs
	 * from 00:00 ~ 00:30 to 23:30 ~ 24:00. Returns without any change if the buffer, adapter or
	 * list is null.
	 */
	private void showDayItems(int index) {
		if (scheduleData == null) {
			return;
		}
		if (adapter == null||timeSlots==null) {
			return;
		}
		selectedDay = index;
		highlightDay(index);
		// 48 half-hour slots from offset 4, each byte holding one bit per weekday
		for (int i = 0; i < 48; i++) {
			RecordTimeSlot item = new RecordTimeSlot();
			// i * 1800 seconds is the start of half hour i; the end of the row is the start of the
			// next one.
			String sTime = formatTime(i * 60 * 30);
			item.setText(sTime + " ~ " + formatTime((1 + i) * 60 * 30));
			item.setEnabled(((scheduleData[4 + i] & 0xFF) >> index & 0x01) == 1);
			timeSlots.add(item);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Used only by the switch branch of onClick, where it ends up true when the selected day has
	 * all 48 slots on.
	 */
	private boolean recordingEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Arrays.fill(scheduleData, (byte) 0xFF);
		setContentView(R.layout.wtwlayout_timezone_view);
		initViews();
		timeSlots = new ArrayList<RecordTimeSlot>();
		timeSlots.clear();
		adapter = new TimeZoneListAdapter(this, null, timeSlots);
		adapter.setIpcHost(this);
		timezoneList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The extras must hold dev_uuid and dev_uid; the first is compared with each camera's
		// alias and the second with its uid, both ignoring case, and the first match wins.
		Bundle bundle = getIntent().getExtras();
		String cameraUuid = bundle.getString("dev_uuid");
		String cameraUid = bundle.getString("dev_uid");
		// Sent with every schedule request; Bundle.getInt yields 0 when the extra is absent,
		// replacing the field default of 1.
		mRecordType = bundle.getInt("mRecordType");
		for (CameraDevice tempcamera : DeviceListFragment.cameraList) {
			if (cameraUuid.equalsIgnoreCase(tempcamera.alias)
					&& cameraUid.equalsIgnoreCase(tempcamera.uid)) {
				selectedCamera = tempcamera;
				break;
			}
		}
		// Registering makes this activity receive onDataK0Bytes, which carries the schedule reply.
		IotcDeviceManager.getInstance().registerCallback(this);
		// The first request is sent here, not in onResume; onResume skips its own request on the
		// first call by checking resumedBefore.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (selectedCamera != null) {
					IotcDeviceManager.getInstance().requestRecordSchedule(selectedCamera.uid,mRecordType);
				}
			}
		}, 500);
		
	}
	/**
	 * Adds a leading zero only for 0 to 9: 7 gives 07, while 12 and -3 come back as they are.
	 */
	public static String padTwoDigits(int number) {
		if (number >= 0 && number < 10) {
			return "0" + Integer.toString(number);
		} else {
			return "" + number;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (selectedCamera != null){
			selectedCamera = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets or clears bit selectedDay in byte 4 + position, then sends the whole 64-byte buffer to
	 * the camera, so selectedCamera must be non-null. With selectedDay 3 the mask is 0x08 to turn
	 * a slot on and 0xF7 to turn it off; position must be 0 to 47 to stay within the slot bytes.
	 * The item argument is not read.
	 */
	public void updateSlot(RecordTimeSlot item, int position, boolean enabled) {

		adapter.notifyDataSetChanged();
		if (enabled) {
			scheduleData[4 + position] |= (byte) (1 << selectedDay & 0xFF);
		} else {
			scheduleData[4 + position] &= (byte) ((~(1 << selectedDay)) & 0xFF);
		}
		AppLog.logVerbose("deviceinfo", "bt.52 =" + ByteUtil.bytesToInt(scheduleData, 52) + "   bt.48 =" + ByteUtil.bytesToInt(scheduleData, 48));
		IotcDeviceManager.getInstance().setRecordSchedule(selectedCamera.uid, scheduleData,64);
	}

	final int REQUEST_CODE = AlarmAreaSetting.getSize() + 20;

	/**
	 * False only until the first onResume finishes, telling it that onCreate has already scheduled
	 * a request.
	 */
	private boolean resumedBefore = false;

	/**
	 * Empties the list and shows the loading dialog on every resume; the dialog closes when
	 * onDataK0Bytes or showDayItems runs, and resumes after the first request a fresh schedule.
	 */
	@Override
	protected void onResume() {
		Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");
		timeSlots.clear();
		adapter.notifyDataSetChanged();
		showLoadingDialog();
		if (resumedBefore && selectedCamera != null) {
			IotcDeviceManager.getInstance().requestRecordSchedule(selectedCamera.uid,mRecordType);
		}
		resumedBefore = true;
		super.onResume();
	}

	/**
	 * Creates a new spinner dialog on each call and keeps only the newest in loadingDialog, which
	 * is the one the dismiss calls check; touching outside does not close it.
	 */
	public void showLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * Empty, as are the other ParamCallback methods below apart from onDataK0Bytes; only that byte
	 * reply feeds this screen.
	 */
	@Override
	public void onDataK0(DeviceStatus c) {

	}

	/**
	 * The work is posted with runOnUiThread because it touches views. Arrays shorter than 64 bytes
	 * are logged and ignored. Otherwise the received array itself becomes scheduleData, so later
	 * edits write into it, and the current day is redrawn.
	 */
	@Override
	public void onDataK0Bytes(String requestDevice, final byte[] bt, final int anthorityType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissed first, so a reply that is too short still ends the wait.
				if (loadingDialog != null && loadingDialog.isShowing()) { 
					loadingDialog.dismiss();
				}
				AppLog.logVerbose("deviceinfo", "111bt.length =" + bt.length);
				if (bt.length>=64) {
					scheduleData=bt;
					// Cleared because showDayItems appends to the rows already present.
					timeSlots.clear();
					showDayItems(selectedDay);
					adapter.notifyDataSetChanged();
				}else{
					AppLog.logVerbose("deviceinfo", "bt.length =" +bt.length);
				}
			}
		});
	}

	/**
	 * Only stored by setConnection and replaceConnection, which make the same assignment; nothing
	 * in this class reads it, and onConnectionChanged does nothing.
	 */
	AlarmAreaSetting connection;
	int mRecordType = 1;
	public void setConnection(AlarmAreaSetting connection) {
		this.connection = connection;
	}

	public void replaceConnection(AlarmAreaSetting connection) {
		this.connection = connection;
	}

	public void onConnectionChanged(AlarmAreaSetting connection) {
	}

	/**
	 * Each day button clears the rows and notifies the adapter before calling showDayItems, since
	 * that method appends.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {// 退出
			selectedCamera = null;
			finish();
		} else if (id == R.id.right_image2 && selectedCamera != null) {// 刷新
			showLoadingDialog();
			IotcDeviceManager.getInstance().requestRecordSchedule(selectedCamera.uid,mRecordType);
			timeSlots.clear();
			adapter.notifyDataSetChanged();
		} else if (id == R.id.camera_day0) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(0);
		} else if (id == R.id.camera_day1) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(1);
		} else if (id == R.id.camera_day2) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(2);
		} else if (id == R.id.camera_day3) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(3);
		} else if (id == R.id.camera_day4) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(4);
		} else if (id == R.id.camera_day5) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(5);
		} else if (id == R.id.camera_day6) {
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			showDayItems(6);
		} else if (id == R.id.right_image) {
			// Acts on every half-hour slot of the selected day only. When all 48 are on, the tap
			// clears them and shows the off image; otherwise it sets them all.
			timeSlots.clear();
			adapter.notifyDataSetChanged();
			// Re-marks the current day; the loop below decides whether all 48 of its slots are on.
			highlightDay(selectedDay);
			// Starts true and turns false at the first slot whose bit for selectedDay is clear; on
			// day 2, for example, a byte of 0xFB stops the loop.
			recordingEnabled = true;
			for (int i = 0; i < 48; i++) {
				if (((scheduleData[4 + i] & 0xFF) >> selectedDay & 0x01) == 0) {
					recordingEnabled = false;
					break;
				}
			}
			if (!recordingEnabled) {
				if(DeviceModelGroups.isModelGroupr()){
					switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on2);
				}else{
					switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}
				for (int i = 0; i < 48; i++) {
					// With selectedDay 2 this ORs 0x04 into each slot byte, leaving the bits of
					// the other days unchanged.
					scheduleData[4 + i] |= (byte) (1 << selectedDay & 0xFF);
				}
			} else {
				switchButton.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				for (int i = 0; i < 48; i++) {
					// The mask here is the complement, 0xFB for day 2, so only that day's bit is
					// cleared.
					scheduleData[4 + i] &= (byte) ((~(1 << selectedDay)) & 0xFF);
				}
			}
			// Flipped so the flag now tells whether the day is all on after the change.
			recordingEnabled = !recordingEnabled;

			// Rebuilds the rows as showDayItems would, but without resetting selectedDay or the
			// day highlight.
			for (int i = 0; i < 48; i++) {
				RecordTimeSlot item = new RecordTimeSlot();
				String sTime = formatTime(i * 60 * 30);
				item.setText(sTime + " ~ " + formatTime((1 + i) * 60 * 30));
				item.setEnabled(((scheduleData[4 + i] & 0xFF) >> selectedDay & 0x01) == 1);
				timeSlots.add(item);
			}

			// Sends the whole buffer, not just the changed day; this branch, like updateSlot,
			// needs selectedCamera to be non-null.
			IotcDeviceManager.getInstance().setRecordSchedule(selectedCamera.uid, scheduleData,64);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onResultG1(String requestDevice, int resultCode, int resultType) {
	}
	@Override
	public void onResultA0(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultB0(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onDataL(String requestDevice, NvrUpdateInfo nutAfter) {

	}

	@Override
	public void onDataL0(String requestDevice, String info1, String info2, String info3, String info4, String info5,
			String info6, byte[] data) {

	}

	@Override
	public void onDataB1(String requestDevice, byte[] bt, int bondtype) {

	}

	@Override
	public void onResultK(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultH(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultD(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultO0(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultP0(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultQ(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultS(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultU(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onResultV(String requestDevice, int resultCode, int resultType) {

	}

	/**
	 * The toggle callbacks are no-ops too; the switch image changes only in onClick, never from
	 * these callbacks.
	 */
	@Override
	public void onToggleO(boolean en) {

	}

	@Override
	public void onPushEvent(String requestDevice, byte[] bt, int cloudstatus, int smtpStatus, int deviceType, int ftpstatus,
							int renum, int updatests, int channel) {

	}

	@Override
	public void onFrame433(String requestDevice, byte[] bt, int cloudstatus, int smtpStatus, int deviceType, int ftpstatus,
							int renum, int updatests, int channel) {

	}

	@Override
	public void onResultO(String requestDevice, int resultCode, int resultType) {

	}

	@Override
	public void onToggleM0(boolean en) {

	}

	@Override
	public void onToggleI(boolean en) {

	}

	/**
	 * Record data frames are ignored here; the schedule is read only in onDataK0Bytes.
	 */
	@Override
	public void onRecordData(String requestDevice, byte[] bt, int len, int channel, int c, int d, int e, int f, int g,
			int h) {

	}

	@Override
	public void onCameraCapability(String requestDevice, String MAC, String APMAC, int LAN_WIFI, int WAN_WIFI, int WAN_Phone,
			int WAN_max, int WiFi_WEP, int WiFi_WAP, int WiFi_WAP2, int auth, int WiFi_WPS, int Sms_Sending, int Sms_Receiver,
			int CHHCODE, int publicip, int magic, int wifi_singal, int activeuser, int NVRedition, int maxch, int maxaudioch,
			int MotionDetect, int AuthenticationReset, int unused, int Funtion, int Ability, int numberChannel, int bActiveUserState,
			int reserved) {

	}

	@Override
	public void onResultLowerO0(String requestDevice, int resultCode, int functionID) {

	}

	@Override
	public void onResultH0(String requestDevice, int resultCode, int functionID) {

	}

	@Override
	public void onResultX0(String requestDevice, int resultCode, int functionID) {

	}

	/**
	 * Ignored like the capability callback above; this screen shows no device details.
	 */
	@Override
	public void onCameraAdvanceInfo(String mDevUID, String productID, String mDevName_p, int version, int ver1, int ver2,
			int andlinkFunction, int cUliveStatus, int renum, int wifiFreq, int af, int searchType, int videoFrameRate,
			int LAN_max, int B_teacher, int B_showSchedule, int B_getRecord, int B_delRecord, int B_fishEeye, int B_setBackImg,
			int B_ImgViewMode, int B_configWake, int B_wifiAutoLink, int deveiceID, int OutlineWakeMonitor,
			int VM_Type, int reserved1, int reserved2, int reserved3, byte[] SN, String defaultWifi, String Mail_Contact,
			String Mail_VerifyCode, String SubscribeCmail1, String SubscribeCmail2, int newAlarmCounter) {
		
	}

}
