/*
 * Shows a full-screen alarm notice for a camera or recorder channel that raised an event. It plays
 * a looping alarm sound unless the event's channel value mutes it, and offers buttons to view the
 * event, open live view, dismiss, or stop future prompts for that device. onCreate resolves the
 * device from the DeviceListFragment cache using the incoming CameraInfo, fills the labels, wires
 * the buttons and starts a background ticker that posts numbered messages to handler1. Each button
 * and the timer close path set isruning false to stop the ticker and finish without a transition
 * animation. onDestroy releases any player still held and clears showMessage.
 */
package com.baidu.push;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.WTWAT_EventShowUpActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.CameraInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.TimeFormatUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.WTWAT_LiveViewCseeCamPlusActivity;
import com.velbevo.WTWAT_LiveViewDeDianIPCActivity;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;
import com.dordenex.NVRIPC.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AlarmMessageActivity extends Activity {

	private ImageView alarmimage;
	private static final String TAG = "AlarmMessageActivity";
	/**
	 * Loop condition for the ticker thread started at the end of onCreate; that thread reads it,
	 * and the UI thread clears it when the screen closes.
	 */
	protected boolean isruning;

	private CameraDevice deviceInfo;
	private String nvrName = "";
	MediaPlayer alarmAudio;
	private int alarmChannel;
	/**
	 * Set true in onCreate and false in onDestroy, so it is true while an instance of this screen
	 * sits between those two calls.
	 */
	public static boolean showMessage = false;
	public static DeviceListFragment.DeviceCallback callBack;
	/**
	 * Loaded from the stored preference when the class loads and reloaded in onCreate, but
	 * onCreate then overwrites it from the alarm's channel value before deciding whether to play
	 * sound.
	 */
	public static boolean Pushmute = ProfileStore.getInstance().getBoolean(
			"IS_PUSHMUTE_CHECKED");
	public static int soundid = ProfileStore.getInstance().getInt("ALARMSOUND");

	/**
	 * Runs on the thread that created the activity, and only message 20 acts. The ticker sends
	 * message n after n sleeps of 300 ms, so the screen closes itself about 6000 ms after opening
	 * if no button was pressed. This path does not release the player; onDestroy does.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				AppLog.logVerbose("deviceinfo", "what =" + msg.what);
				switch (msg.what) {
				case 20:
					isruning = false;
					finish();
					overridePendingTransition(0, 0);
					break;
				default:
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Scans the stored device table in _id order, capped at 500 rows by the LIMIT appended to the
	 * order clause, and builds a CameraDevice from the first row whose dev_uid equals uid; it
	 * returns null when no row matches. An is_harassment of 1 becomes false as the last
	 * constructor argument, and any other value, including 0, becomes true.
	 */
	private CameraDevice findDeviceInfo(String uid) {
		CameraDevice device = null;
		DatabaseManager mgr = DatabaseManager.getInstance();
		SQLiteDatabase db = mgr.getReadableDatabase();
		Cursor cursor = db
				.query("device",
						new String[] {
								"_id",
								"dev_nickName",
								"dev_uid",
								"dev_name",
								"dev_pwd",
								"view_acc",
								"view_pwd",
								"event_notification",
								"camera_channel",
								"snapshot",
								"ask_format_sdcard",
								"camera_public",
								"is_harassment"},
						null,
						null,
						null,
						null,
						"_id LIMIT 500");

		while (cursor.moveToNext()) {
			long rowId = cursor.getLong(0);
			String nickName = cursor.getString(1);
			String cameraUID = cursor.getString(2);
			String accountName = cursor.getString(5);
			String accountPwd = cursor.getString(6);
			int fgEventNotification = cursor.getInt(7);
			int camChannel = cursor.getInt(8);
			cursor.getBlob(9);
			int isAskFormatSDCard = cursor.getInt(10);
			int public_camera = cursor.getInt(11);
			int isHarassment = cursor.getInt(12);
			AppLog.logVerbose("deviceinfo", "isHarassment =" + isHarassment);
			if (cameraUID.equals(uid)) {
				device = new CameraDevice(rowId, nickName, cameraUID,
						accountName, accountPwd, fgEventNotification,
						camChannel, false,
						(isHarassment == 1 ? false : true));
				break;
			}
		}
		// Cursor and database are closed on both the match and no-match paths, because the break
		// only leaves the loop.
		cursor.close();
		db.close();
		return device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_message);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_FaXianJingBao);
		isruning = true;
		showMessage = true;
		Intent intent = getIntent();
		CameraInfo alarmMessage = (CameraInfo) intent
				.getSerializableExtra("alarmMessage");
		// The CameraInfo's password field serves as the device uid for the cache lookup; a missing
		// message or an empty key leaves deviceInfo null, and the screen closes below.
		if (deviceInfo == null && alarmMessage != null
				&& !StringUtils.isEmpty(alarmMessage.getPassword())) {
			CameraDevice cameraDevice = DeviceListFragment
					.findDeviceInCache(alarmMessage.getPassword());
			if (cameraDevice != null) {
				this.nvrName = cameraDevice.name;
				List<CameraDevice> childDevices = cameraDevice
						.getChildDevices();
				// For a recorder, the child whose NVR channel equals the alarm's port is chosen.
				// For example, port 3 picks the child whose getNvrChannel() is 3, and with no such
				// child the recorder itself is used.
				if (childDevices != null && childDevices.size() > 0) {
					for (int i = 0; i < childDevices.size(); i++) {
						CameraDevice child = childDevices.get(i);
						if (child.getNvrChannel() == alarmMessage.port) {
							deviceInfo = child;
							break;
						}
					}
					if (deviceInfo == null) {
						deviceInfo = DeviceListFragment
								.findDeviceInCache(alarmMessage.getPassword());
					}
				} else {
					deviceInfo = DeviceListFragment
							.findDeviceInCache(alarmMessage.getPassword());
				}
			}
		}

		// Nothing is shown or played when the device is unknown; the ticker has not been started
		// at this point.
		if (deviceInfo == null || alarmMessage == null) {
			finish();
			return;
		}
		Pushmute = ProfileStore.getInstance().getBoolean(
				"IS_PUSHMUTE_CHECKED");
		AppLog.logVerbose(
				"deviceinfo",
				"alarmMessage.getEventNotification() ="
						+ alarmMessage.getChannel() + " getAlarmarea ="
						+ alarmMessage.getIp() + " getAlarmsensor ="
						+ alarmMessage.getMac() + "   name="
						+ alarmMessage.getUid());
		// Channel values 0 and 2 silence the alarm, so the IS_PUSHMUTE_CHECKED value read just
		// above is replaced here.
		if (alarmMessage.getChannel() == 0 || alarmMessage.getChannel() == 2) {
			Pushmute = true;
		} else {
			Pushmute = false;
		}
		soundid = ProfileStore.getInstance().getInt("ALARMSOUND");
		if (!Pushmute) {
			// App code 13 gets its own sound resource; the sound loops until a button or onDestroy
			// releases the player.
			if (WTWAT_UbiaApplication.getInstance().getAppCode().equals("13")) {
				alarmAudio = MediaPlayer.create(this, R.raw.keeper_carina);
			} else {
				alarmAudio = MediaPlayer.create(this, R.raw.dee);
			}
			alarmAudio.setLooping(true);
			alarmAudio.start();
		}
		long alarmTime = System.currentTimeMillis();
		String cameraName = deviceInfo.name;
		String timeInfo = TimeFormatUtil.formatDateTime(alarmTime);
		AlwaysMarqueeTextView alarmNameTV = (AlwaysMarqueeTextView) this
				.findViewById(R.id.alarmName);
		// A recorder channel shows the recorder name on the first line and, on the second, the
		// channel's name followed by the channel label and number in parentheses.
		if (deviceInfo.isNvrChild) {
			alarmNameTV.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi)
					+ " :" + nvrName);
			AlwaysMarqueeTextView alarmNameTV2 = (AlwaysMarqueeTextView) this
					.findViewById(R.id.alarm_child_tv);
			alarmNameTV2.setText(deviceInfo.name
					+ "("
					+ getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
					+ deviceInfo.getNvrChannel() + ")");
		} else {
			alarmNameTV.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi)
					+ " :" + deviceInfo.name);
		}
		alarmimage = (ImageView) this.findViewById(R.id.alarmimage);
		TextView alarmTypeTV = (TextView) this.findViewById(R.id.alarmType);
		// The event type text is the message's uid field placed after the event-type label.
		String type = getText(R.string.MyCameraFcammaxmaxproStringMix_ShiJianLeiXing)
				+ " " + alarmMessage.getUid();
		alarmTypeTV.setText(type);
		TextView alarmAreaTV = (TextView) findViewById(R.id.alarmAreaName);
		TextView alarmSensorTV = (TextView) findViewById(R.id.alarmSensorName);
		// For app codes 23, 56 and 29 the ip and mac values are joined into the area line, e.g. ip
		// "Zone1" and mac "Door" give "Zone1   Door", and the sensor line is not used.
		if (WTWAT_UbiaApplication.getInstance().getAppCode().equals("23")
				|| WTWAT_UbiaApplication.getInstance().getAppCode().equals("56")
				|| WTWAT_UbiaApplication.getInstance().getAppCode().equals("29")) {
			AlwaysMarqueeTextView alarmNameTV2 = (AlwaysMarqueeTextView) findViewById(R.id.alarm_child_tv);
			alarmNameTV2.setVisibility(View.GONE);
			String ip = alarmMessage.getIp();
			String mac = alarmMessage.getMac();
			String iptest = "";
			if (ip != null) {
				iptest = iptest + ip;
			}
			if (mac != null) {
				iptest = iptest + "   " + mac;
			}
			if (iptest.equals("")) {
				alarmAreaTV.setVisibility(View.GONE);
			} else {
				alarmAreaTV.setText(iptest);
			}
			alarmSensorTV.setVisibility(View.GONE);
			// Both values present but whitespace-only also hide the area line, a case the
			// empty-string check above misses because the joined text is then non-empty.
			if (alarmMessage.getMac() != null
					&& alarmMessage.getMac().trim().equals("")
					&& alarmMessage.getIp() != null
					&& alarmMessage.getIp().trim().equals("")) {
				alarmAreaTV.setVisibility(View.GONE);
			}
		} else {
			AlwaysMarqueeTextView alarmNameTV2 = (AlwaysMarqueeTextView) findViewById(R.id.alarm_child_tv);
			alarmNameTV2.setVisibility(View.GONE);
			// Other apps label the ip value as the zone and the mac value as the sensor; each line
			// is visible only when its value is non-null and not blank.
			alarmAreaTV
					.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiFangQu)
							+ " " + alarmMessage.getIp());
			alarmSensorTV
					.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQi)
							+ " " + alarmMessage.getMac());
			if (alarmMessage.getIp() != null
					&& (alarmMessage.getIp() == null || !(alarmMessage.getIp()
							.trim().equals("")))) {
				alarmAreaTV.setVisibility(View.VISIBLE);
			} else {
				alarmAreaTV.setVisibility(View.GONE);
			}
			if (alarmMessage.getMac() != null
					&& (alarmMessage.getMac() == null || !(alarmMessage
							.getMac().trim().equals("")))) {
				alarmSensorTV.setVisibility(View.VISIBLE);

			} else {
				alarmSensorTV.setVisibility(View.GONE);
			}
		}
		// Modes 1 and 43 never show the zone or sensor lines.
		if (alarmMessage.getMode() == 1 || alarmMessage.getMode() == 43) {
			alarmAreaTV.setVisibility(View.GONE);
			alarmSensorTV.setVisibility(View.GONE);
		}
		// These checks run after every branch and can only hide lines. The area line also needs a
		// non-null mac and a non-blank ip, and the sensor line needs a non-null ip and a non-blank
		// mac. For example, ip "Zone1" with mac null ends with both lines hidden.
		if (alarmMessage.getMac() == null) {
			alarmAreaTV.setVisibility(View.GONE);
		} else {
			if (alarmMessage.getIp() != null
					&& alarmMessage.getIp().trim().equals("")) {
				alarmAreaTV.setVisibility(View.GONE);
			}
		}
		if (alarmMessage.getIp() == null) {
			alarmSensorTV.setVisibility(View.GONE);
		} else {
			if (alarmMessage.getMac() != null
					&& alarmMessage.getMac().trim().equals("")) {
				alarmSensorTV.setVisibility(View.GONE);
			}
		}
		Button seeJBButton = (Button) this.findViewById(R.id.seeJB);
		seeJBButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the session for this uid to the device's NVR channel before handing the
				// device's identifiers and credentials to the screen chosen by model group.
				CameraSessionManager.getInstance().replaceChannel(
						deviceInfo.uid, deviceInfo.getNvrChannel(),
						deviceInfo.getNvrChannel());
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("dev_uuid", deviceInfo.alias);
				bundle.putString("dev_uid", deviceInfo.uid);
				bundle.putString("dev_nickName", deviceInfo.name);
				bundle.putString("view_acc", deviceInfo.account);
				bundle.putString("view_pwd", deviceInfo.password);
				bundle.putInt("camera_channel", deviceInfo.cameraChannel);
				bundle.putInt("nvrChannel", deviceInfo.getNvrChannel());
				bundle.putBoolean("isLive", true);
				intent.putExtras(bundle);
				if (DeviceModelGroups.isCseeCamPlusModel()) {
					intent.setClass(AlarmMessageActivity.this,
							WTWAT_LiveViewCseeCamPlusActivity.class);
				} else if (DeviceModelGroups.isDeDianModel()) {
					intent.setClass(AlarmMessageActivity.this,
							WTWAT_LiveViewDeDianIPCActivity.class);
				} else {
					intent.setClass(AlarmMessageActivity.this,
							WTWAT_EventShowUpActivity.class);
				}
				startActivity(intent);

				// When the alarm was muted, no player was created, so there is nothing to release.
				if (alarmAudio != null) {
					if (!Pushmute) {
						alarmAudio.release();
						alarmAudio = null;
					}
				}
				isruning = false;
				finish();
				overridePendingTransition(0, 0);
			}
		});
		// Status 0 removes the event button and its companion view, leaving the other buttons.
		if (alarmMessage.status == 0) {
			findViewById(R.id.seeJB).setVisibility(View.GONE);
			findViewById(R.id.fgview).setVisibility(View.GONE);
			seeJBButton.setVisibility(View.GONE);
		} else {
			findViewById(R.id.seeJB).setVisibility(View.VISIBLE);
			seeJBButton.setVisibility(View.VISIBLE);
			findViewById(R.id.fgview).setVisibility(View.VISIBLE);
		}
		Button seeLVButton = (Button) this.findViewById(R.id.seeLV);
		seeLVButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("dev_uid", deviceInfo.uid);
				bundle.putString("dev_uuid", deviceInfo.alias);
				bundle.putString("dev_nickName", deviceInfo.name);
				bundle.putString("conn_status", deviceInfo.connStatus);
				bundle.putString("view_acc", deviceInfo.account);
				bundle.putString("view_pwd", deviceInfo.password);
				bundle.putInt("camera_channel", deviceInfo.cameraChannel);
				bundle.putInt("nvrChannel", deviceInfo.getNvrChannel());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Only an online stand-alone camera opens live view. Offline devices and recorder
				// channels just switch the session channel and close the alarm without opening
				// another screen.
				if (!deviceInfo.offline && !deviceInfo.isNvrChild) {
					if (DeviceModelGroups.isCseeCamPlusModel()) {
						intent.setClass(AlarmMessageActivity.this,
								WTWAT_LiveViewCseeCamPlusActivity.class);
					} else if (DeviceModelGroups.isDeDianModel()) {
						intent.setClass(AlarmMessageActivity.this,
								WTWAT_LiveViewDeDianIPCActivity.class);
					} else {
						intent.setClass(AlarmMessageActivity.this,
								WTWAT_LiveViewYLianIPCActivity.class);
					}
					startActivity(intent);
					if (alarmAudio != null) {
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
					overridePendingTransition(0, 0);
				} else {
					CameraSessionManager.getInstance().replaceChannel(
							deviceInfo.uid, deviceInfo.getNvrChannel(),
							deviceInfo.getNvrChannel());
					if (alarmAudio != null) {
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});
		Button caneJBButton = (Button) this.findViewById(R.id.caneJB);
		caneJBButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alarmAudio != null) {
					alarmAudio.release();
					alarmAudio = null;
				}
				isruning = false;
				finish();
				overridePendingTransition(0, 0);
			}
		});
		Button notshowTV = (Button) this.findViewById(R.id.notshowagain);
		if (DeviceModelGroups.isNotShowAgainSupported()) {
			findViewById(R.id.notshowagain_ll).setVisibility(View.VISIBLE);
			notshowTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deviceInfo != null) {
						// Clears the harassment flag in memory and stores 0 for this uid in the
						// device table.
						deviceInfo.harassment = false;
						DatabaseManager
								.getInstance()
								.updateIsHarassment(deviceInfo.uid, 0);
					}
					if (alarmAudio != null) {
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
					overridePendingTransition(0, 0);
				}
			});
		} else {
			// Models without the feature hide both the button row and its divider line.
			findViewById(R.id.notshowagain_ll).setVisibility(View.GONE);
			findViewById(R.id.notshowagain_lline).setVisibility(View.GONE);
		}
		// Ticks every 300 ms; the handler closes the screen on tick 20.
		new Thread() {
			@Override
			public void run() {
				int id = 0;
				// Message numbers keep rising while isruning holds, so the handler sees 20 at most
				// once.
				while (isruning) {
					Message msg = new Message();
					msg.what = id++;
					handler1.sendMessage(msg);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone, e.g. 0 under UTC gives
	 * "1970-01-01 00:00:00"; a new formatter is built per call, so none is shared across threads.
	 */
	public String getLocalTime(long messageTime) {
		SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeStr = format.format(messageTime);
		return timeStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player when the timer or the system closed the screen instead of a button.
		if (alarmAudio != null) {
			alarmAudio.release();
			alarmAudio = null;
		}
		showMessage = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the alarm closes only through its buttons or the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
