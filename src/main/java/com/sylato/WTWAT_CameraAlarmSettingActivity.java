/*
 * Loads a camera's alarm time ranges when the screen opens, lets the user add or edit ranges
 * through CameraAlarmEditActivity, and on back writes the alarm switch and the ranges to the
 * camera. Replies arrive through onDataB1 on the device layer's thread and are passed to the
 * handler, which fills the list or closes the screen. The saving flag is the shared state that
 * decides both how a reply is read and whether back saves or leaves. The callback is registered in
 * onCreate and onResume and replaced with null in onPause.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.Schedule;
import com.sylato.manager.DeviceManager;
import com.sylato.manager.DeviceRegistry;
import com.sylato.widget.MySwitch;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for turning camera alarms on or off and listing up to four weekday and four weekend time
 * ranges. The list fills from a 787 reply (to 0x312) and is written back on leaving as a 76-byte
 * packet (0x310), whose 785 reply closes the screen.
 */
public class WTWAT_CameraAlarmSettingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CameraCallbackDispatcher.ParamCallback {
	/**
	 * One request code serves both the add path and the edit path, so onActivityResult handles
	 * both the same way.
	 */
	private static final int REQUEST_EDIT_ALARM = 101;
	private static final int RESULT_NONE = 0;
	private static final int MSG_CONNECT_FAILED = -1999;
	private MySwitch alarmSwitch;
	private Button addButton;
	private DeviceCamera settingsHelper;
	private ProgressOverlay2 loadingDialog;
	private CameraDevice device;
	private ListView listView;
	/**
	 * Ranges shown in the list and sent on save; the adapter reads this list directly, so every
	 * change needs notifyDataSetChanged to appear.
	 */
	private List<Schedule> alarms = new ArrayList<Schedule>();
	private AlarmAdapter adapter;
	/**
	 * Set just before the save packet goes out and never cleared in this class: from then on every
	 * reply is read as the save answer, and back leaves at once.
	 */
	private boolean saving;
	/**
	 * Created on the main thread, so the list and views are only touched here and not on the
	 * thread that calls onDataB1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			byte[] data = null;
			bundle = msg.getData();
			data = bundle.getByteArray("data");

			// Any exception while reading a reply is printed and dropped, so one bad reply does
			// not stop later messages.
			try {
				switch (msg.what) {
				case MSG_CONNECT_FAILED:
					loadingDialog.hideLoading();

					getHelper().showMessage(
							R.string.MyCameraFcammaxmaxproStringMix_WuFaLianJieDaoSheXJ);
					break;

				case 787:
					loadingDialog.hideLoading();
					// The add button appears only once the ranges have arrived.
					addButton.setVisibility(View.VISIBLE);

					int[] alarmPeriod = new int[32];

					// Requires 19 words (76 bytes), because the loop reads its last value from
					// bytes 72 to 75; a shorter reply leaves the list empty with the overlay
					// already hidden.
					if (data.length / 4 < 19) {
						return;
					}

					// Reads eight start/end pairs from byte 12 onward. Pair k sits at 12 + 8k, so
					// pair 5 (i = 10) has its start at byte 52 and its end at byte 56. Pairs 0 to
					// 3 (i below 8) become weekday ranges (days 0) and pairs 4 to 7 become weekend
					// ranges (days 1); a pair with a zero start or a zero end is skipped as empty.
					for (int i = 0; i < 16; i += 2) {
						alarmPeriod[i] = ByteUtil.bytesToInt(data, 12 + i * 4);
						alarmPeriod[i + 1] = ByteUtil.bytesToInt(data, 12 + (i + 1)
								* 4);
						if (alarmPeriod[i] != 0 && alarmPeriod[i + 1] != 0) {
							Schedule schedule = new Schedule();
							schedule.setStartTime(new Schedule.TimeOfDay(
									alarmPeriod[i]));
							schedule.setEndTime(new Schedule.TimeOfDay(
									alarmPeriod[i + 1]));

							if (i < 8) {
								schedule.setDays(0);
							} else {
								schedule.setDays(1);
							}

							// Ranges are appended to whatever the list already holds, so a second
							// 787 message adds them again.
							alarms.add(schedule);
						}
					}

					adapter.notifyDataSetChanged();
					break;

				// Every reply that arrives while saving lands here, and the screen closes after
				// the success message without reading the data.
				case 785:
					loadingDialog.hideLoading();
					getHelper().showMessage(
							R.string.MyCameraFcammaxmaxproStringMix_CaoZuoChengGong);
					finish();
					break;

				default:
					super.handleMessage(msg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * One start/end pair, in the minute values that Schedule.TimeOfDay.toMinutes produces.
	 */
	private static class TimeRange {
		int start;
		int end;

		public TimeRange(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	// Two rows (weekdays, weekends) of four start/end pairs, followed by two trailing words
	private byte[] buildAlarmPacket(TimeRange[][] allDaysRanges) {
		// Each pair takes 8 bytes at dayIndex*32 + rangeIndex*8, so the second weekend range (1,1)
		// has its start at byte 40 and its end at byte 44. A null slot writes zeros, which the 787
		// reading treats as empty; bytes 64 to 67 stay zero.
		byte[] packet = new byte[76];
		for (int dayIndex = 0; dayIndex < 2; dayIndex++) {
			for (int rangeIndex = 0; rangeIndex < 4; rangeIndex++) {
				TimeRange range = allDaysRanges[dayIndex][rangeIndex];
				int start = range != null ? range.start : 0;
				int end = range != null ? range.end : 0;

				System.arraycopy(ByteUtil.intToBytes(start), 0, packet, (dayIndex
						* 32 + rangeIndex * 8), 4);
				System.arraycopy(ByteUtil.intToBytes(end), 0, packet, (dayIndex
						* 32 + rangeIndex * 8 + 4), 4);
			}
		}

		// The two trailing words are always 2 and 0, whatever the ranges are.
		System.arraycopy(ByteUtil.intToBytes(2), 0, packet, 68, 4);
		System.arraycopy(ByteUtil.intToBytes(0), 0, packet, 72, 4);
		return packet;
	}

	private void openAlarmEditor() {
		Intent intent = new Intent(this, CameraAlarmEditActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_ALARM);
	}

	/**
	 * The switch state is stored on the device and the uid is registered or removed in
	 * DeviceManager before the packet is sent. The overlay is shown before sending so that the 785
	 * reply can hide it.
	 */
	private void saveSettings() {

		device.alarmEnabled = alarmSwitch.isChecked();
		if (device.alarmEnabled) {
			DeviceManager.getInstance().registerUid(device.uid);
		} else {
			DeviceManager.getInstance().removeDevice(device.uid);
		}
		applyDeviceSettings(device);

		loadingDialog.showLoading();

		sendAlarmSchedule();
	}

	private void sendAlarmSchedule() {
		// Splits the ranges by days: 0 goes to weekdays, 1 to weekends, and any other value is
		// sent in neither row.
		List<Schedule> weekdaySchedules = new ArrayList<>();
		List<Schedule> weekendSchedules = new ArrayList<>();

		for (Schedule schedule : alarms) {
			if (schedule.getDays() == 0) { // 0 表示工作日
				weekdaySchedules.add(schedule);
			} else if (schedule.getDays() == 1) { // 1 表示周末
				weekendSchedules.add(schedule);
			}
		}

		// At most four ranges of each kind fit. A fifth or later weekday or weekend schedule is
		// left out of the packet by the loops below.
		TimeRange[][] allDaysRanges = new TimeRange[2][4];

		// Process weekday schedules
		for (int i = 0; i < weekdaySchedules.size() && i < allDaysRanges[0].length; i++) {
			Schedule schedule = weekdaySchedules.get(i);
			allDaysRanges[0][i] = new TimeRange(
					schedule.getStartTime().toMinutes(),
					schedule.getEndTime().toMinutes());
		}

		// Process weekend schedules
		for (int i = 0; i < weekendSchedules.size() && i < allDaysRanges[1].length; i++) {
			Schedule schedule = weekendSchedules.get(i);
			allDaysRanges[1][i] = new TimeRange(
					schedule.getStartTime().toMinutes(),
					schedule.getEndTime().toMinutes());
		}

		// Set before sending so that a reply arriving right away is already read as the save
		// answer.
		saving = true;
		IotcDeviceManager.getInstance().sendCommand(device.uid, 0x310, buildAlarmPacket(allDaysRanges), 76);
	}

	private void applyDeviceSettings(com.sylato.bean.CameraDevice d) {

	}

	/**
	 * Takes results from both openAlarmEditor and onItemClick; a result other than RESULT_OK
	 * changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_EDIT_ALARM) {
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}

		Schedule schedule = (Schedule) data.getSerializableExtra("cameraAlarm");

		// A missing isAdd extra counts as an add. For an edit, the returned copy is matched with
		// Schedule.equals and its fields are copied into the list entry; if no entry is equal, the
		// list stays as it was.
		if (data.getBooleanExtra("isAdd", true)) {
			alarms.add(schedule);
		} else {
			for (Schedule s : alarms) {
				if (s.equals(schedule)) {
					s.copyFrom(schedule);
					break;
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNewAlarm:
			openAlarmEditor();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.MyCameraFcammaxmaxproStringMix_BaoJingSheZhi);
		setContentView(R.layout.wtwlayout_camera_alarm_setting);
		loadingDialog = new ProgressOverlay2(this);

		// device must arrive as a Serializable extra, since the rest of the screen reads its uid
		// and alarmEnabled.
		device = (CameraDevice) getIntent().getSerializableExtra("device");
		settingsHelper = DeviceRegistry.findDevice(device);
		alarmSwitch = (MySwitch) findViewById(R.id.swhAlarm);
		alarmSwitch.setChecked(device.alarmEnabled);

		addButton = (Button) findViewById(R.id.btnNewAlarm);
		addButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		adapter = new AlarmAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadingDialog.showLoading();
		IotcDeviceManager.getInstance().registerCallback(this);
		// The request for the current ranges goes out right after the callback is registered, so
		// its reply is not missed.
		IotcDeviceManager.getInstance().sendCommand(device.uid, 0x312, IOTCProtocol.RecordModeReq.build(0), 8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again after onPause set the callback to null; on first start this repeats the
		// registration made in onCreate.
		IotcDeviceManager.getInstance().registerCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IotcDeviceManager.getInstance().registerCallback(null);
	}

	/** Leaving saves; a second back while the camera has not answered leaves without waiting. */
	@Override
	public void onBackPressed() {
		if (saving) {
			super.onBackPressed();
			return;
		}
		saveSettings();
	}

	/** The camera's replies without a sub-command header: the answer to the save while saving, else the settings. */
	@Override
	public void onDataB1(String did, byte[] data, int len) {
		// Replies for other cameras are ignored. A matching reply is put in a message under the
		// key data, and its what code is chosen by the saving flag.
		if (device.uid.equals(did)) {
			Message msg = handler.obtainMessage(saving ? 785 : 787);
			msg.getData().putByteArray("data", data);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCameraCapability(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor,
			int devTypeCode, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
			int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
			int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgConnWifiUseNl80211, int fgReserved1, int fgVrsJpeg, int fgEnv50Hz,
			int fgUseIntSensor, int fgReserved2, int fgReserved3, int bVer, int fgReserved4, int fgReserved5) {}
	@Override public void onDataK0(DeviceStatus deviceBean) {}
	@Override public void onDataK0Bytes(String did, byte[] data, int len) {}
	@Override public void onDataL(String did, NvrUpdateInfo nvrUpdateInfo) {}
	@Override public void onDataL0(String did, String name, String model, String version, String vendor, String serial, String mac, byte[] data) {}
	@Override public void onFrame433(String did, byte[] data, int size, int index, int channel, int dataType, int dataValue, int status, int reserved) {}
	@Override public void onPushEvent(String did, byte[] eventData, int cmdType, int eventType, int timeOfDaySec, int year, int month, int day, int flags) {}
	@Override public void onRecordData(String did, byte[] data, int videoSize, int timestamp, int width, int height, int sysNo, int subNo, int total, int fileTime) {}
	@Override public void onResultA0(String did, int result, int type) {}
	@Override public void onResultB0(String did, int result, int type) {}
	@Override public void onResultD(String did, int result, int type) {}
	@Override public void onResultG1(String did, int result, int type) {}
	@Override public void onResultH(String did, int result, int type) {}
	@Override public void onResultH0(String did, int result, int type) {}
	@Override public void onResultK(String did, int result, int type) {}
	@Override public void onResultO(String did, int result, int type) {}
	@Override public void onResultO0(String did, int result, int type) {}
	@Override public void onResultP0(String did, int result, int type) {}
	@Override public void onResultQ(String did, int result, int type) {}
	@Override public void onResultS(String did, int result, int type) {}
	@Override public void onResultU(String did, int result, int type) {}
	@Override public void onResultV(String did, int result, int type) {}
	@Override public void onToggleI(boolean enabled) {}
	@Override public void onToggleM0(boolean enabled) {}
	@Override public void onToggleO(boolean enabled) {}
	@Override public void onResultLowerO0(String did, int result, int type) {}
	@Override public void onResultX0(String did, int result, int type) {}
	@Override
	public void onCameraAdvanceInfo(String did, String model, String uid, int mtestpage, int mAVstatus, int mIoStatus, int signalStreangth,
			int mUserstatus, int doorbellcallpageid, int mtestpage2, int mdebugflag, int fgConnWifiUsenl80211, int bDhcp, int bspWiFiSignalStrenth,
			int bspWifiNoise, int bspWifiQuality, int bspadapterType, int bspIsUsefixip, int bspIsRegisterSession, int spadapterManufacturer,
			int useClouding, int mEventErrorCode, int mNpcParamVersionSession, int mExtraVersionSession, int mExprotVerseion, int mSHIVerseion,
			int mUserActions, int reserved1, int reserved2, byte[] devnickname, String iothmelpversion, String m_Message, String vrstatus1,
			String buffertime, String reservedText, int configchene) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position, which equals the index into alarms because the adapter shows
		// that list in order.
		Schedule alarm = alarms.get(arg2);
		Intent intent = new Intent(this, CameraAlarmEditActivity.class);
		intent.putExtra("cameraAlarm", alarm);
		startActivityForResult(intent, REQUEST_EDIT_ALARM);
	}

	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmViewHolder viewHolder;
			View view;
			// Inflates only when no recycled row is given and caches the two text views in the
			// row's tag for reuse.
			if (convertView == null) {
				viewHolder = new AlarmViewHolder();
				viewHolder.timeView = (TextView) (view = LayoutInflater.from(WTWAT_CameraAlarmSettingActivity.this).inflate(R.layout.wtwlayout_alarm_list_item, null))
						.findViewById(R.id.tvTime);
				viewHolder.typeView = (TextView) view.findViewById(R.id.tvType);
				view.setTag(viewHolder);
			} else {
				viewHolder = (AlarmViewHolder) (view = convertView).getTag();
			}

			Schedule alarm = alarms.get(position);
			// Shows start-end through the string form of Schedule.TimeOfDay; any days value other
			// than 0 is labelled as weekend.
			viewHolder.timeView.setText(alarm.getStartTime() + "-" + alarm.getEndTime());
			if (alarm.getDays() == 0) {
				viewHolder.typeView.setText(R.string.MyCameraFcammaxmaxproStringMix_GongZuoRi);
			} else {
				viewHolder.typeView.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhouMo);
			}

			return view;
		}

		class AlarmViewHolder {
			public TextView timeView;
			public TextView typeView;
		}
	}
}
