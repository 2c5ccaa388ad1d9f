package com.sylato;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.msg.messageManager.MessageManager;
import com.obvivia.customprovider.CloudSaveProvider;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager3;
import com.sylato.manager.ForwardingDispatcher;
import com.sylato.manager.LoginStateDispatcher;
import com.sylato.manager.NvrApManager;
import com.sylato.manager.PasswordManager;
import com.sylato.manager.PushEventDispatcher;
import com.sylato.manager.RecordDispatcher;
import com.sylato.manager.SensorDispatcher;
import com.sylato.manager.StatusDispatcher;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.PushCallback;
import java.math.BigDecimal;
import java.util.List;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.ParamCallback, OnSeekBarChangeListener, DeviceSettingListener, DeviceCallback2 {

	private boolean hasFocus = false;
	private int showViewType ;
	private View rootView;
	private boolean ptzChangeOn;
	private boolean recordSwitchOn ;
	private int intervalSetting;
	private boolean dirty = false;
	private boolean fromCameraFragment=false;
	private RelativeLayout advancedLayout,dateFormatLayout,recordSettingRl,dateFormatRow,alarmAreaLayout,alarmAreaRl;
	private RelativeLayout extraCardLayout,globalLayout;
	private ImageView switchImage3,backIcon,pushSwitchImage;
	private LinearLayout batteryLayout;
	private ImageView batteryIcon, signalIcon;
	private TextView hintText, deviceNameText;
	private TextView modeTv, batteryPercentTv, durationTextView;
	private CloudSaveProvider customProvider;
	private CameraDevice deviceInfo;
	private int deviceIndex = 0;
	private AlertDialog settingDialog;
	private boolean altBatteryFormat, altFlag, isCharging;
	private int lastOption = -1;
	public int channelIndex3 = -1 ;
	private ProgressOverlay2 loadingDialog2;
	private boolean isRecording = false;
	private Drawable eyeClosedIcon;
	boolean canSendIdle = true;
	private DeviceSession connection;
	private boolean infoLoaded = false;
	String deviceUid ;
	String fromSource = "";
	private boolean fromLiveView = false, resumed = false;
	private TextView statusTv;
	private RelativeLayout rootLayout;
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action closes the screen.
			if (intent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
				finish();
			}
		}
	};
	/**
	 * The float goes through String.valueOf, giving "0.1", so the step is exactly one tenth rather
	 * than the float's binary value.
	 */
	BigDecimal stepPositive = new BigDecimal(String.valueOf(0.1f));
	BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1f));
	private boolean hasPendingChange = false;
	private TextView frequencyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced only in the main process.
		if (WTWAT_UbiaApplication.isMainProcess){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The receiver is registered before the early return on a missing device, so the
		// unregister in onDestroy always has a registration to remove.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.eyedot.finishBroadcastReceiver");
		// From Android 13, a receiver registered at runtime for non-system broadcasts needs an
		// explicit exported flag. Apps targeting Android 14 get an exception without it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
		// The launching intent must carry extras; otherwise the bundle is null and the reads below
		// throw.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		deviceUid = bundle.getString("dev_uid");
		fromSource =bundle.getString("From");
		fromCameraFragment = bundle.getBoolean("isFromMainCameraFragment");
		fromLiveView = getIntent().getBooleanExtra("liveViewGoSetting", false);
		showViewType = bundle.getInt("showViewType");
		// Only showViewType 1 picks the doorbell layout. A missing key reads as 0 and gets the IPC
		// layout.
		if(showViewType==1) {
			rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_activity_device_doorbellinfo_setting, null);
		}else {
			rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_activity_device_ipc_setting, null);
		}
		setContentView(rootView);

		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		connection = IotcDeviceManager.getInstance().findSession(deviceUid);
		// finish() inside onCreate skips onStart and onResume, so the code there can rely on
		// deviceInfo being set.
		if (deviceInfo == null) {
			MessageUtil.showToast(this, WTWAT_DeviceIpcSettingActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		emptyHook();

		// Views must be bound before hintText and the uid rows are styled below.
		initViews();
		loadingDialog2 = new ProgressOverlay2(this, null);

		if (DeviceListFragment.isBlockedName(deviceInfo.uid)) {
			hintText.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.VISIBLE);
			}
		} else {
			hintText.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.GONE);
			}
		}
		hintText.setText(deviceUid);
		hintText.setOnClickListener(this);
		((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
		((TextView) findViewById(R.id.uid_tv)).setOnClickListener(this);
		showLoadingText();
		// customProvider stays null until this thread finishes, so readers must handle null for a
		// short while after creation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				customProvider = CloudSaveProvider.forDevice(deviceUid);
			}
		}).start();


		if(DeviceModelGroups.isBatteryModel()) {
			bindSectionToggles();
		}
	}

	public void showRecordDurationDialog2() {
		final AlertDialog popupDlg = new AlertDialog.Builder(this).create();
		View layout = popupDlg.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		popupDlg.setView(layout);
		TextView options01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView options02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView options03 = (TextView) layout.findViewById(R.id.options03_tv);
		TextView options04 = (TextView) layout.findViewById(R.id.options04_tv);
		TextView options05 = (TextView) layout.findViewById(R.id.options05_tv);
		TextView setting_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) layout.findViewById(R.id.setting_title_hint_tv);
		setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDongShiYan));
		options01.setText("20s");
		options01.setVisibility(View.VISIBLE);
		options02.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
		options02.setVisibility(View.VISIBLE);
		options03.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
		options03.setVisibility(View.VISIBLE);
		options04.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
		options04.setVisibility(View.VISIBLE);
		options05.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
		options05.setVisibility(View.VISIBLE);

		// The five values match the five options in order; any other interval highlights none.
		int interval = deviceInfo.getRecordInterval();
		switch (interval){
			case 20:
				options01.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 60:
				options02.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 300:
				options03.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 600:
				options04.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 900:
				options05.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}

		options01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument is 1 when the device has a password, else 0. The dialog
				// closes right after sending, without waiting for a result.
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 20);
				popupDlg.dismiss();
			}
		});

		options02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 60);
				popupDlg.dismiss();
			}
		});

		options03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 300);
				popupDlg.dismiss();
			}
		});

		options04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 600);
				popupDlg.dismiss();
			}
		});

		options05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 900);
				popupDlg.dismiss();
			}
		});
		popupDlg.show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The heartbeat is restored to 10 only when the screen was opened without a "From" source.
		if (fromSource == null || fromSource.equals("") ) {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 10);
		}
		unregisterReceiver(finishReceiver);
		// Pending handler work is removed so nothing touches views after destroy.
		messageHandler.removeCallbacksAndMessages(null);
		MessageUtil.dismissPopup();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		MessageUtil.dismissPopup();
		// Every singleton listener is cleared so callbacks don't reach a paused activity. onResume
		// registers them again, so each new listener needs a matching clear here.
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().setStatusListener(null);
		IotcDeviceManager.getInstance().setStreamListener(null);
		DeviceManager3.getInstance().setListener(null);
		PasswordManager.getInstance().setCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		PushWifiStateCallback_Manager.getInstance().setmCallback(null);
		MessageManager.getInstance().setListener(null);
		PasswordManager.getInstance().setCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		DevIpAddressCallback_Manager.getInstance().setmCallback(null);
		StatusDispatcher.getInstance().setListener(null);
		SensorDispatcher.getInstance().setListener(null);
		LoginStateDispatcher.getInstance().setListener(null);
		RecordDispatcher.getInstance().setListener(null);
		ForwardingDispatcher.getInstance().setListener(null);
		NvrApManager.getInstance().setListener(null);
		ForwardingDispatcher.getInstance().setListener(null);
		// This also drops the 961 message posted in onResume if it has not run yet.
		messageHandler.removeCallbacksAndMessages(null);
	}


	@Override
	protected void onResume() {
		if (fromCameraFragment) {
			super.onResume();
		} else {
			super.resumeDeviceConnection(deviceInfo);
		}
		deviceUid = deviceInfo.uid;
		if (DeviceListFragment.isCloudEnabled()) {
			CloudApi.getInstance().setDeviceListener(this);
			CloudApi.getInstance().setShareListener(this);
		}
		if (DeviceListFragment.isBlockedName(deviceInfo.uid)) {
			hintText.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.VISIBLE);
				uidupdateTv.setOnClickListener(this);
			}
		} else {
			hintText.setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.GONE);
			}
		}
		// resumed is set before the listeners are registered, so callbacks arriving during
		// registration already see it as true.
		resumed = true;
		registerDeviceCallback();
		registerSettingListener();
		registerDeviceListener();
		updateRecordSwitch();
		updateOssSwitch();
		requestDeviceInfo();
		registerAccountListener();
		registerModifyListener();
		applyDeviceSettings();
		if ( DeviceModelGroups.hasExtraCardSetting() ){
			registerCameraListener();
		}
		// Source type 1 additionally gets its own callback and an explicit session start.
		if (deviceInfo.getSourceType() == 1) {
			registerDeviceCallback2();
			IotcDeviceManager.getInstance().startDeviceSession(deviceUid);
		}
		if (deviceInfo != null && deviceInfo.getPowerState() == 1&&!DeviceModelGroups.skipNetworkProbe()) {
			IotcDeviceManager.getInstance().sendNetworkProbe(deviceInfo.uid);
		}
		if (DeviceModelGroups.supportsIpAddress()){
			registerIpCallback();
		}
		if (deviceNameText != null) {
			deviceNameText.setText(deviceInfo.modelName);
		}
		initDeviceConnection();
		registerProtectCallback();
		for (CameraDevice device : DeviceListFragment.cameraList) {

		}
		if (deviceInfo.getSensorCount() == 1 || deviceInfo.getAlarmCount() == 1) {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		if (deviceInfo.getProtectionMode() == 0){
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
		}else{
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
		}
		if (deviceInfo.getIrledMode() == 0){
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
		}

		if (deviceInfo.getPresetCount() == 0){
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		if (deviceInfo.getCloudState() == 0) {
			advancedLayout.setVisibility(View.GONE);
			alarmAreaLayout.setVisibility(View.GONE);
			alarmAreaRl.setVisibility(View.GONE);
			if (extraCardLayout != null && DeviceModelGroups.hasExtraCardSetting()) {
				extraCardLayout.setVisibility(View.GONE);
			}
		} else {
			advancedLayout.setVisibility(View.VISIBLE);
			// Alarm area views are only made visible here and never hidden in this branch, so they
			// keep whatever visibility they already had when the condition is false.
			if (deviceInfo.supportsPush && deviceInfo.alarmType == 1) {
				alarmAreaLayout.setVisibility(View.VISIBLE);
				alarmAreaRl.setVisibility(View.VISIBLE);
				if (extraCardLayout != null && DeviceModelGroups.hasExtraCardSetting()) {
					extraCardLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		if (deviceInfo.deviceType == 1 || deviceInfo.supportsPush) {
			globalLayout.setVisibility(View.VISIBLE);
		} else {
			globalLayout.setVisibility(View.GONE);
		}

		// This runs after the protection-mode check above, so hideTemperature 1 overrides it and
		// hides global_protection_ll.
		if (deviceInfo.hideTemperature == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
		} else {
			LinearLayout temperatureLl = (LinearLayout)findViewById(R.id.temperature_ll);
			if (temperatureLl != null) {
				temperatureLl.setVisibility(View.GONE);
			}
		}
		messageHandler.sendEmptyMessage(961);
		refreshSettingItems();
		if(DeviceModelGroups.supportsLayoutUpdate()) {
			updateLayoutVisibility();
		}
		// The heartbeat interval is set on every resume and reset in onDestroy according to the
		// rule there.
		if(DeviceModelGroups.useLongHeartbeat()) {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 86400);
		}else {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 200);
		}
	}

	@Override
	protected void onStop() {
		canSendIdle = true;
		super.onStop();
	}

	@Override
	public void onStateChanged3(boolean isrecoding) {

	}


	public void updateModeText() {
		// Only 0..2 set text. The initial -1 or any other value leaves the previous text.
		switch (channelIndex3) {
			case 0:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_PuTong);
				break;
			case 1:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_GaoHaoDianMoShi);
				break;
			case 2:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_ShenDianMoShi);
				break;
		}
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A value is sent only when the device is connected and its info has loaded; otherwise the
		// drag result is discarded.
		if (!deviceInfo.connected) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
			return;
		}
		if (!infoLoaded) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
			return;
		}
		IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.paramId, seekBar.getProgress(), (short) 0);
	}

	public void updateBatteryDisplay(int battery) {
		// Only the low 8 bits of the raw value are kept, so batteryLevel is always 0..255. For
		// example, 0x1C5 (453) becomes the byte 0xC5, which is 197.
		int batteryLevel = 0xff & (int) ((byte) (battery));
		int batteryResId = AddDeviceDrawableHelper.getBatteryIcon(batteryLevel);
		// The low 7 bits give the level, 0..127. For example, 197 & 127 = 69. Bit 7 is dropped
		// here and only read again by the charging check below.
		byte level = (byte) (batteryLevel & 127);
		// The icon shows only when a resource exists for the level and the 7-bit level is above 0.
		// A level of 0 hides it.
		if (batteryResId != -1 && level > 0) {
			batteryIcon.setVisibility(View.VISIBLE);
			batteryIcon.setImageResource(batteryResId);
			if (DeviceModelGroups.isBatteryModel()) {
				if (batteryPercentTv != null) {
					if (altBatteryFormat) {
						// With altBatteryFormat, levels up to 59 show blank text. Levels 60..80
						// show as-is, and anything above 80 is passed through scaleLevel.
						if (level <= 59) {
							batteryPercentTv.setText("");
						} else if (level <= 80) {
							batteryPercentTv.setText((int) level + "%");
						} else {
							batteryPercentTv.setText(DeviceModelGroups.scaleLevel(level) + "%");
						}
					} else {
						if (level <= 80) {
							batteryPercentTv.setText((int) level + "%");
						} else {
							batteryPercentTv.setText(DeviceModelGroups.scaleLevel(level) + "%");
						}

					}
				}
			} else if (level >= 0 && level <= 100) {
				// On non-battery models the percentage is written only for levels 1..100. For
				// 101..127 the previous text stays.
				batteryPercentTv.setText((int) level + "%");
			}
		} else {
			batteryIcon.setVisibility(View.GONE);
		}
		// A raw low byte of 0xFF hides the icon even when a resource and a positive level were
		// found above.
		if (batteryLevel == 255) {
			batteryIcon.setVisibility(View.GONE);
		}
		// the top bit of the raw value marks charging on C11 models
		if (deviceInfo != null && deviceInfo.deviceModel != null && deviceInfo.deviceModel.contains("C11")) {
			// This reads the unmasked int, so any set bit from 7 upward counts. For example, 0x85
			// >>> 7 = 1 means charging, and 0x45 >>> 7 = 0 means not charging.
			if (battery >>> 7 > 0) {
				isCharging = true;
				if (batteryLayout != null) {
					batteryLayout.setVisibility(View.VISIBLE);
				}
				batteryIcon.setVisibility(View.VISIBLE);
				if (batteryPercentTv != null) {
					batteryPercentTv.setText("");
				}
			} else {
				isCharging = false;
				if (batteryLayout != null) {
					batteryLayout.setVisibility(View.GONE);
				}
				batteryIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDeviceListUpdated(List<RecordFile> list) {
	}

	@Override
	public void onRecordSwitchChanged(boolean recordSwitchOn) {
		this.recordSwitchOn = recordSwitchOn;
		if (recordSwitchOn) {
			pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}
	public void setSwitchState4(boolean on) {
		// Nothing happens, including the ptzChangeOn update, until switchImage3 is bound.
		if (switchImage3 != null) {
			updateRecordSettingVisibility(on);
			if (!on) {
				ptzChangeOn = false;
				switchImage3.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			} else {
				ptzChangeOn = true;
				switchImage3.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
		}
	}
	public void updateRecordSettingVisibility(boolean show) {
		if (deviceInfo != null && recordSettingRl != null) {
			// When shown, the row becomes visible only for shareFlag 1; any other flag keeps its
			// current visibility.
			if (show) {
				if (deviceInfo.shareFlag == 1) {
					recordSettingRl.setVisibility(View.VISIBLE);
					recordSettingRl.setOnClickListener(this);
				}
			} else {
				// When hidden, battery models still show the row unless shareFlag is 0.
				if (DeviceModelGroups.isBatteryModel()) {
					recordSettingRl.setVisibility(View.VISIBLE);
					recordSettingRl.setOnClickListener(this);
					if (deviceInfo.shareFlag == 0) {
						recordSettingRl.setVisibility(View.GONE);
					}
				} else {
					recordSettingRl.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onFormatResult(String uid, final int result, int type) {
		// Result handling is posted to the UI thread because it shows toasts and may arrive from
		// another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A result of 0 means success; refreshes are suppressed before the device refresh
				// is sent.
				if (result == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setSuppressRefresh(true);
					if(deviceInfo!=null){
						IotcDeviceManager.getInstance().sendDeviceRefresh(deviceInfo.uid);
					}
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
				}
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = true;
	}

	public void adjustValue(boolean increment, TextView inputField) {
		// The field must hold a parseable number; empty or non-numeric text throws
		// NumberFormatException.
		double currentValue = Double.parseDouble(inputField.getText().toString().trim());
		// The step is added in decimal so repeated steps don't drift. For example, 0.2 + 0.1 gives
		// 0.3, not 0.30000000000000004.
		BigDecimal temp = new BigDecimal(String.valueOf(currentValue));
		if (increment) {
			currentValue = temp.add(stepPositive).doubleValue();
		} else {
			currentValue = temp.add(stepDown).doubleValue();
		}
		boolean celsiusChanged = (deviceInfo.useFahrenheit == 1);
		// the range check uses the converted value, the field shows the unconverted one
		double checkedValue = currentValue;
		if (!celsiusChanged) {
			checkedValue = StringUtils.parseValue(currentValue);
		}
		// The checked value is scaled by 100 and truncated, so the accepted range is about
		// -100..100. For example, 99.9 gives 9990 and is accepted, 100.05 gives 10005 and is
		// rejected, and 100.009 truncates to 10000 and is accepted.
		int roundedValue = (int) (checkedValue * 100);
		// Out-of-range results leave the field unchanged, so the step is silently dropped.
		if (!(roundedValue > 10000f || roundedValue < (-10000f))) {
			inputField.setText(currentValue + "");
		}
	}


	public void updateDeviceSetting() {
		// This replaces any listener already on the singleton dispatcher. A successful push
		// reloads the device.
		PushEventDispatcher.getInstance().setListener(new PushCallback() {
			@Override
			public void onPushResult(boolean success) {
				WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							IotcDeviceManager.getInstance().reloadDevice(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

}
