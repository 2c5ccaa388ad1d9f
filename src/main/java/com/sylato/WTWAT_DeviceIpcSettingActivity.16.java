package com.sylato;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.MessageUtil;
import com.sylato.util.WorkerThread;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ProfileStore;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogHelper;
import com.sylato.widget.LoadingDialog;
import com.velbevo.WTWAT_WxQrcodeActivity;
import com.velbevo.WTWAT_VelbevoDoorBellLogInfoActivity;
import com.velbevo.WTWAT_VelbevoDoorBellOSSInfoActivity;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import java.util.ArrayList;
import java.util.List;

// This file holds part of the settings screen for a camera: the click handler that routes each
// settings row to its dialog, screen or device command. The members listed below are declared
// in other parts of the same class and are used by the code here.
//   private void confirmFormatSdCard()
//   private void toggleSwitch()
//   private void showPowerFrequencyDialog()
//   private void showIpEditDialog(int index)
//   public boolean checkDeviceReady()
//   public boolean checkAutoStatusAllowed()
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
		ParamNotifier.ParamCallback, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
	private TextView flipModeText;
	private boolean isSwitchOn;
	private boolean ptzTrackOn;
	private boolean ledSemaphoreOn;
	private TextView frequencyText;
	private boolean armed;
	private String deviceName;
	private RelativeLayout irLayout;
	private RelativeLayout wifiLayout;
	private TextView recordingTimeTextView;
	private RelativeLayout timeZoneRL;
	private RelativeLayout cameraVoiceRow;
	private boolean altFlag;
	String deviceUid;
	private boolean ptzChangeOn;
	private ImageView arrowIv;
	private AlertDialog calibrateDialog;
	private CameraDevice deviceInfo;// 当前摄像机实体
	private RelativeLayout alarmSwitchRow;
	private int switchValue;
	private TextView deviceNameText;
	private RelativeLayout rootLayout;
	private RelativeLayout settingDialogLayout;
	private boolean isLocked;
	private boolean hasPendingChange;
	private RelativeLayout networkRow;
	private ImageView backIcon;
	private TextView uidTV;
	private ImageView alertToneImage;
	private TextView irModeText;
	private TextView ledSemaphoreText;
	private TextView durationText;
	private RelativeLayout storageRow;
	private TextView levelText;
	private RelativeLayout privacyRow;
	private TextView intervalTextView;
	private LoadingDialog loadingDialog2;
	private boolean isFirstLoad;
	private ImageView pushSwitchImage;
	private TextView recordDurationTextView;
	private boolean recordSwitchOn;
	private ImageView wifiUpdateIv;
	private WorkerThread settingsHelper;
	private ImageView powerImg;
	private int selectedIndex;
	private RelativeLayout timeRow;
	private TextView nameText;
	private TextView checkUpdateTv;
	private RelativeLayout lockRow;
	private TextView irInfraredLedText;
	private TextView statusText;
	private int deviceIndex = 0;
	private long dbId = 0L;
	private boolean isCalibrating = false;
	private boolean isLoaded = false;
	private boolean isSaving = false;
	private int channelIndex2 = -1;
	public int airNum = 0;
	private List<com.tutk.IOTC.c_2.u3> wifiList = new ArrayList<>();
	private int progressMax = 220;
	private byte[] ipBytes = new byte[4];
	private boolean altBatteryFormat = false;

	/**
	 * Routes each settings row to a dialog, another screen, or a direct device command on
	 * deviceInfo.uid. Most device rows return early when checkDeviceReady is false, and
	 * account-level rows use checkPermissions instead. Direct writes through e_2.B2() are usually
	 * followed by Z2 on the same uid.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if(i==R.id.recroding_time_rl){
            DialogHelper.getInstance().showDurationPicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiZhang),
                    new DialogHelper.TimeSelectListener() {
						@Override
						public void onTimeSelected(int value) {
							// Picks below 10 are raised to 10: 4 sends 10, while 10 and above go
							// out as chosen.
							if (value < 10) {
								value = 10;
							}
							com.tutk.IOTC.e_2.B2().R4(deviceInfo.uid, value);
							com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.reset_camera_tv){
			if (!checkDeviceReady()) {
				return;
			}
			DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao),getString(R.string.MyCameraFcammaxmaxproStringMix_HuiFuChuChangSheZhi)+","+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuYiXuanZeCiCaoZXTJHFMRSZ)+"?", new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    // onDismiss is empty, so calling it after P1 has no effect.
                    com.tutk.IOTC.e_2.B2().P1(deviceInfo.uid);
					onDismiss();
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.takephoto_modle_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCaptureModeDialog();
		}else if(i==R.id.record_voice_rel){
			if (!checkDeviceReady()) {
				return;
			}
            // The record-voice value is resent unchanged and only recordMode flips: 1 sends 0, and
            // any other value sends 1.
            com.tutk.IOTC.e_2.B2().Q4(deviceInfo.uid, deviceInfo.recordVoice, deviceInfo.recordMode == 1 ? 0 : 1);
            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
		}else if(i==R.id.nameswitch_rel){
			if (!checkDeviceReady()) {
				return;
			}
            // The same toggle rule applies to the rows that follow: a stored 1 sends 0, and
            // anything else, including 0, sends 1.
            com.tutk.IOTC.e_2.B2().u4(deviceInfo.uid, deviceInfo.nameSwitch == 1 ? 0 : 1);
            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
		}else if(i==R.id.pirtest_rel){
			if (!checkDeviceReady()) {
				return;
			}
            com.tutk.IOTC.e_2.B2().D4(deviceInfo.uid, deviceInfo.pirTest == 1 ? 0 : 1);
            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
		}else if(i==R.id.hintsound_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
            com.tutk.IOTC.e_2.B2().o4(deviceInfo.uid, deviceInfo.hintSound == 1 ? 0 : 1);
            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
		}else if(i==R.id.coverage_rel){
			if (!checkDeviceReady()) {
				return;
			}
            com.tutk.IOTC.e_2.B2().S4(deviceInfo.uid, deviceInfo.coverage == 1 ? 0 : 1);
            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
		}else if(i==R.id.auto_wifi_off_delay_sec_rl){
			if (!checkDeviceReady()) {
				return;
			}
            // The dialog receives deviceInfo itself. onConfirm here only issues Z2 on the uid. The
            // photo-gap, timed-shooting, timed-record and sensitivity dialogs below follow the
            // same pattern.
            DialogHelper.getInstance().showWifiOffDelayDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.photonumber_gap_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showPhotoGapDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.pir_change_mode_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showPirModeDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    // Unlike the sibling dialogs, confirming the PIR mode issues O instead of Z2.
                    com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}
		else if(i==R.id.timedshooting_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showTimedShootingDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.timedrecord_gap_rl){
            DialogHelper.getInstance().showTimedRecordDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.pir_sensitivity_rel){
            DialogHelper.getInstance().showPirSensitivityDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.timedshooting_gap_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiSheJianGe),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
                            com.tutk.IOTC.e_2.B2().T4(deviceInfo.uid, deviceInfo.photoChannel, value);
                            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_st1_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiKaiQi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							// Each of the four timed-record rows first stores its own field in
							// deviceInfo, then sends all four times with the mode. The other three
							// times go out with their cached values, so the field must be written
							// before P4 reads it.
							deviceInfo.timedRecordStart1 = value;
                            com.tutk.IOTC.e_2.B2().P4(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_end1_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiGuanBi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordEnd1 = value;
                            com.tutk.IOTC.e_2.B2().P4(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_st2_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiKaiQi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordStart2 = value;
                            com.tutk.IOTC.e_2.B2().P4(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_end2_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiGuanBi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordEnd2 = value;
                            com.tutk.IOTC.e_2.B2().P4(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
						}
					});
		}else if(i==R.id.cameraresolution_rl){
			return;
		}else if(i==R.id.photonumber_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPhotoCountDialog();
		}else if(i==R.id.recordresolution_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showRecordResolutionDialog();
		}else if(i==R.id.dateformat_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showTimeFormatDialog();
		}else if(i==R.id.settingaction_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(this, WTWAT_TempertureWorkModeActivity.class);
			startActivity(intent);
		}else if(i==R.id.alert_tone_language_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showLanguageDialog();
		}else if(i==R.id.calibrate_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCalibrateDialog();
		}else if(i==R.id.displayunits_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showTemperatureUnitDialog();
		}else if(i==R.id.cfg_ptz_selfcheck_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCloudConfirmDialog();
		}else if(i==R.id.led_semaphore_rel){
			if (!checkDeviceReady()) {
				return;
			}
			// Here the flag's own value is sent (on sends 1), while the ptz-track and white-light
			// rows below send the inverse of their flag.
			if(ledSemaphoreOn){

                com.tutk.IOTC.e_2.B2().q4(deviceInfo.uid, 1);
			}else{

                com.tutk.IOTC.e_2.B2().q4(deviceInfo.uid, 0);

			}
		}else if(i==R.id.ptz_track_rel){
			if (!checkDeviceReady()) {
				return;
			}
			if(ptzTrackOn){

                com.tutk.IOTC.e_2.B2().M4(deviceInfo.uid, 0);
			}else{
                com.tutk.IOTC.e_2.B2().M4(deviceInfo.uid, 1);
			}
		}else if(i==R.id.night_pir_white_light_rel){
			if (!checkDeviceReady()) {
				return;
			}
			if(isSwitchOn){

                com.tutk.IOTC.e_2.B2().x3(deviceInfo.uid, 0);
			}else{
                com.tutk.IOTC.e_2.B2().x3(deviceInfo.uid, 1);
			}
		}else if(i==R.id.night_pir_sensitivity_rel){
			if (!checkDeviceReady()) {
				return;
			}
			showSpeakerVolumeDialog();
		}else if(i==R.id.g4g_info_rel){
			Intent intent  = new Intent();
			Bundle bundle = new Bundle();
			// The 4G, info and preset screens read "dev_uid", while the lock, push and work-mode
			// screens read "uid". Each key must match what its target screen reads.
			bundle.putString("dev_uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_Activity4g.class);
			startActivity(intent);
		}else if(i==R.id.wechat_push_iv){
			// Push is toggled only while DeviceListFragment.isLanSearching is set. The flag, the
			// cloud value ("1" or "0") and the icon change at once, without waiting for a reply.
			// Otherwise a model-specific message is shown and nothing changes.
			if (DeviceListFragment.isLanSearching) {
				recordSwitchOn = !recordSwitchOn;
                CloudApi.getInstance().updateDeviceSettings(deviceInfo.uid, "push", recordSwitchOn ? "1" : "0");
				if(recordSwitchOn){
					pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}else{
					pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
			}else{
				if(DeviceModelGroups.usesOfficialAccount()){
					MessageUtil.showMessage(WTWAT_DeviceIpcSettingActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianGuanZhuDeDianGZH),0);
				}else{
					MessageUtil.showMessage(WTWAT_DeviceIpcSettingActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianGuanZhuSmartLock),0);
				}
			}
		}else if(i==R.id.uidupdate_tv||i==R.id.camera_uid_tv||i==R.id.uid_tv){
			if (DeviceListFragment.canUpdateUid(deviceInfo.uid)) {
				DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi),
						getString(R.string.MyCameraFcammaxmaxproStringMix_updateuid), new DialogHelper.DialogCallback2() {
					@Override
					public void onDismiss() {

					}

					@Override
					public void onConfirm() {
						com.tj24.easywifi.wifi.c_2 wifiHelper = new com.tj24.easywifi.wifi.c_2(WTWAT_DeviceIpcSettingActivity.this);
						// only when the phone is not on the device's own hotspot
						if (!wifiHelper.i().startsWith("IPC_") && !wifiHelper.i().contains("IPC_")
								&& deviceInfo.linkType == 2
								&& deviceInfo.lanMode == 2) {
							Intent intent = new Intent(WTWAT_DeviceIpcSettingActivity.this,
									WTWAT_UIDDeivceLanSearchActivity.class);
							intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
							intent.putExtra("UID", deviceInfo.uid);
							startActivityForResult(intent, 123456789);
						}
					}

					@Override
					public void cancel() {

					}
				});
			}else{
				((ClipboardManager) getSystemService("clipboard"))
						.setPrimaryClip(ClipData.newPlainText("text", deviceInfo.uid));
				Toast.makeText(getApplicationContext(),
						getString(R.string.MyCameraFcammaxmaxproStringMix_UIDYiFuZhi), Toast.LENGTH_SHORT).show();
			}
		}else if(i==R.id.lock_time_rl){//门铃自动锁定时间
			if (!checkDeviceReady()) {
				return;
			}
			showOptionDialog();
		}else if(i==R.id.smartlock_work_mode_rel){//智能锁工作模式
			if (!checkDeviceReady()) {
				return;
			}
			showWorkModeDialog();
		}else if(i==R.id.ossswitch_change_ll){//oss开关
			// An OSS state of 1 sends 0, and any other state sends 1.
			if (deviceInfo.getOssState()==1) {
                com.tutk.IOTC.e_2.B2().B4(deviceInfo.uid, 0);
			}else {
                com.tutk.IOTC.e_2.B2().B4(deviceInfo.uid, 1);
			}
		}else if(i==R.id.wifi4gonff_change_rel){//4g
            // switchValue is only read here: 1 sends 0, and anything else sends 1.
            com.tutk.IOTC.e_2.B2().M1(deviceInfo.uid, switchValue == 1 ? 0 : 1);
		}else if(i==R.id.workmode_change_rel){
			Intent intent = new Intent(this,WTWAT_DoorBellWorkModeActivity.class);
			intent.putExtra("uid", deviceInfo.uid);
			intent.putExtra("pirValue", deviceInfo.pirValue);
			startActivity(intent);
		}else if(i==R.id.ptz_change_rel){
			// The local flag flips before sending, so "on" sends 0 and "off" sends 1. The next tap
			// sends the other value, whatever the device reported.
			ptzChangeOn = !ptzChangeOn;
			if(ptzChangeOn){
                com.tutk.IOTC.e_2.B2().G4(deviceInfo.uid, 0);
			}else{
                com.tutk.IOTC.e_2.B2().G4(deviceInfo.uid, 1);
			}
		}else if(i==R.id.auto_get_net_iv){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			showNetgateUpgradeDialog();
		}else if(i==R.id.ip_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			// Indexes 0 to 3 select the IP, subnet mask, gateway and DNS fields of the same edit
			// dialog.
			showIpEditDialog(0);
		}else if(i==R.id.subnetmask_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(1);
		}else if(i==R.id.gateway_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(2);
		}else if(i==R.id.dns_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(3);
		}else if(i==R.id.finger_lock_user_rl){//智能锁用户管理

			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}

			// Offline devices are refused here, after the permission check, with the offline
			// message.
			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_SmartLockManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			// The management and log screens get the deviceUid field, while other rows pass
			// deviceInfo.uid.
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.finger_lock_log_rl){//智能锁日志

			if (DeviceModelGroups.isOssLogModel()) {
				// OSS-log models open the log screen only when the per-uid key
				// "IS_LOGIN_SUCCESS"+uid is true. Otherwise a notice is shown. Other models open
				// the plain log screen and ask it to send the log command.
				Boolean isLoginSuccess = Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+deviceInfo.uid));
				if (isLoginSuccess) {
					Bundle bundle = new Bundle();
					if (deviceInfo!=null) {
						bundle.putString("dev_uid", deviceInfo.uid);
						bundle.putString("dev_uuid", deviceInfo.alias);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.setClass(this, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
						startActivity(intent);
					}
				}else {
					MessageUtil.showNotice(this, getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuWeiShouQuan));
					return;
				}
			}else {
				Intent intentLog = new Intent(this,WTWAT_VelbevoDoorBellLogInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SendGetLogCmd", true);
				bundle.putSerializable("deviceInfo", deviceInfo);
				intentLog.putExtras(bundle);
				startActivity(intentLog);
			}
		}else if(i==R.id.privacy_pwd_rl){
			// On models without time-zone support, hasPendingChange and x4 run ahead of the
			// permission check below, so they happen even when the dialog is not shown.
			if(!DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelId())){
				hasPendingChange = true;
                com.tutk.IOTC.e_2.B2().x4(deviceInfo.uid, "admin", "1234");
			}
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			showChangePasswordDialog2();
		}else if(i==R.id.privacy_mode_rl){
			if (!checkDeviceReady()) {
				return;
			}
			// A locked device always gets the password popup. An unlocked one gets it only on
			// time-zone-supported models. Other models show loading, set hasPendingChange, then
			// send x4 followed by K4 with 2, in that order.
			if(isLocked){
				showPrivacyPasswordPopup();
			}else{
				if(DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelId())){
					showPrivacyPasswordPopup();
				}else{
					loadingDialog2.showLoading();
					hasPendingChange = true;
                    com.tutk.IOTC.e_2.B2().x4(deviceInfo.uid, "admin", "1234");
                    com.tutk.IOTC.e_2.B2().K4(deviceInfo.uid, 2);
				}
			}
		}else if(i==R.id.bitAlarmSoundSwitch_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleStream2();
		}else if(i==R.id.left_ll){

			// Settings are saved before finish so the save still runs while the activity is alive.
			saveDeviceSettings(false);
			finish();
		}else if(i==R.id.push_management_rl){//推送设置
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentpush  = new Intent(this,WTWAT_PushManagementInIpcActivity.class);
			intentpush.putExtra("uid", deviceUid);
			startActivity(intentpush);
		}else if(i==R.id.login_management_rl){//登錄日志
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentlog  = new Intent(this,WTWAT_LoginLogManagementInIpcActivity.class);
			intentlog.putExtra("uid", deviceUid);
			startActivity(intentlog);
		}else if(i==R.id.camera_wx_rl){//微信设置
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent wechat  = new Intent(this,WTWAT_WxQrcodeActivity.class);
			wechat.putExtra("uid", deviceUid);
			startActivity(wechat);
		}else if(i==R.id.loginauthorize_management_rl){//解锁授权
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentauthorize  = new Intent(this,WTWAT_UserKeyManagementInIpcActivity.class);
			intentauthorize.putExtra("uid", deviceUid);
			startActivity(intentauthorize);
		}else if(i==R.id.smartlock_pwd_change_rl){//修改密码
			showChangePwdDialog();
		}else if(i==R.id.smartlock_user_management_rl){//智能锁用户管理

			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}

			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_SmartLockManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.home_user_management_rl){//可视对讲用户管理
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_UserManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.info_check_rl||i==R.id.camera_details_rl){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_DeviceInfoIpcSettingActivity.class);
			startActivityForResult(intent, 0);
		}else if(i==R.id.wifi_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			// With no cached Wi-Fi list, this asks the device via n and shows the loading dialog,
			// then returns. The Wi-Fi dialog opens only on a later tap, once wifiList has entries.
			if(wifiList==null || (wifiList!=null&&wifiList.size()==0)){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
				com.tutk.IOTC.e_2.B2().n(deviceUid);
				if(loadingDialog2!=null){
					loadingDialog2.showLoading();
				}
				return;
			}
			showWifiSettingDialog();
		}else if(i==R.id.time_zone_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			openTimezoneSettings();
		}else if(i==R.id.filp_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showImageFlipDialog();
		}else if(i==R.id.environment_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPowerFrequencyDialog();
		}else if(i==R.id.motion_detection_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPirSensitivityDialog();
		}else if(i==R.id.motiondetect_enable_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			// isOnline is checked only after checkPermissions passes. Both the motion-detection
			// row and its switch icon lead to the same toggleSwitch.
			if(!deviceInfo.isOnline){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}	
			toggleSwitch();
		}else if(i==R.id.recodetime_settings_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			// mRecordType carries channelIndex2, which starts at -1 until it is assigned.
			bundle.putInt("mRecordType", channelIndex2);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_RecodeTimeListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.alarm_enable_change_rl){
			
		}else if(i==R.id.summertime_mark_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			sendSwitchCommand2();
		}else if(i==R.id.syn_device_time_rel){
			if (!checkDeviceReady()) {
				return;
			}
			showSyncTimeDialog();
		}else if(i==R.id.event_notification_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showNotifyDialog();
		}else if(i==R.id.clock_watermark_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleAudio();
		}else if(i==R.id.notification_switch_rl){
			// For a local device the switch is kept only on the phone. A true altFlag shows the
			// "off" icon and is saved as IS_NODISTRUB_CHECKED with a fixed whole-day window of
			// 00:00 to 23:59. The branch returns without sending anything to the camera.
			if (deviceInfo.isLocalDevice) {
				// 勿扰设置
				altFlag = !altFlag;
				if (altFlag) {
					arrowIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}else {
					arrowIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}
				ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceInfo.uid, "23:59");
				ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceInfo.uid, "00:00");
				ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceInfo.uid, altFlag);
				return;
			}else {
				// For other devices the harassment flag, its database column (1 or 0), the
				// DeviceManager do-not-disturb entry and the y4 call (253 with 1 or 0) are all
				// changed together, so they stay in step.
				DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
				if(deviceInfo.harassment){
					deviceInfo.harassment = false;
					mDatabaseManager.updateIsHarassment(deviceInfo.uid, 0);

					if(deviceInfo!=null&&!deviceInfo.isLocalDevice){
						DeviceManager.getInstance().removeDoNotDisturb(deviceInfo.uid);
					}
					arrowIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_off);
					com.tutk.IOTC.e_2.B2().y4(deviceInfo.uid, 253, 0);
				}else{
					deviceInfo.harassment = true;
					mDatabaseManager.updateIsHarassment(deviceInfo.uid, 1);
					DeviceManager.getInstance().addDoNotDisturb(deviceInfo.uid);

					arrowIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_on);
					com.tutk.IOTC.e_2.B2().y4(deviceInfo.uid, 253, 1);
				}
			}
		}else if(i==R.id.format_sd_card_rl||i==R.id.format_sd_card_tv){
			// A card status of 0 ends the tap silently, before the readiness check and without a
			// message.
			if (deviceInfo != null&&deviceInfo.sdCardStatus==0) {
				return;
			}
			if (!checkDeviceReady()) {
				return;
			}
			// While DeviceListFragment.isFormatting is set, a second format is refused with a
			// message.
			if(DeviceListFragment.isFormatting){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
				return;
			}

			confirmFormatSdCard();
		}else if(i==R.id.del_camera_tv){
			confirmSaveDevice();
		}else if(i==R.id.record_model_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showRecordSettingsDialog();
		}else if(i==R.id.ir_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showSceneModeDialog();
		}else if(i==R.id.irled_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showInfraredLightDialog();
		}else if(i==R.id.pir_eyedot_change_level_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			// One row opens either the level chooser or the record-interval dialog, depending on
			// the model group.
			if (DeviceModelGroups.supportsLevelChoice()) {
				showLevelChooseDialog();
			}else {
				showRecordIntervalDialog();
			}
		}else if(i==R.id.pir_change_timedelay_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(DeviceModelGroups.supportsPirDelayInput()){
				DialogHelper.getInstance().showDelayPicker(this,"" + getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan),
						new DialogHelper.TimeSelectListener() {
					
					@Override
					public void onTimeSelected(int value) {
						// Delays below 5 are raised to 5 and stored in deviceInfo.pirDelay. The
						// (short) cast keeps only the low 16 bits, so a value above 32767 would
						// arrive negative, for example 40000 as -25536.
						if(value<5){
							value=5;
						}
						deviceInfo.pirDelay = value;
                        com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.pirChannel, 0, (short)value);
                        com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
					}
				});
			}else{
				showDurationDialog();
			}
		}else if(i==R.id.humandetection_timedelay_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			showRecordDurationDialog2();
		}else if(i==R.id.humandetection_iv||i==R.id.humandetection_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleDeviceSwitch();
		}else if(i==R.id.pir_change_ll){
			if (!checkDeviceReady()) {
				return;
			}
			toggleStream();
		}else if(i==R.id.preset_change_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// presetIndex is reset to ModeZero before the preset screen opens. The alarm-area row
			// below does the same.
			deviceInfo.presetIndex = CameraActionCodes.ModeZero;
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("dev_nickName", deviceInfo.nickName);
			bundle.putString("view_acc", deviceInfo.username);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_PresetListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.motion_enable_iv){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			
			toggleSwitch();
		}else if(i==R.id.global_protection_ll){
			if (!checkDeviceReady()) {
				return;
			}
			// Disarmed sends ModeThree (3) and armed sends FOUR (4).
			if(!armed){
				setDefenseZone(CameraActionCodes.ModeThree);
			}else{
				setDefenseZone(CameraActionCodes.FOUR);
			}
		}else if(i==R.id.sensor_setting_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("Activity", "WTWAT_SmartHomeListActivity");
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("view_acc", deviceInfo.username);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putString("dev_nickName", deviceInfo.nickName);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			bundle.putInt("camera_public", deviceInfo.isPublic ? 1: 0);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_SmartHomeListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.alarmarea_setting_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			deviceInfo.presetIndex = CameraActionCodes.ModeZero;
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("dev_nickName", deviceInfo.nickName);
			bundle.putString("view_acc", deviceInfo.username);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_AlarmListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.camera_voice_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showVoiceSettingDialog();
		}else if(i==R.id.nike_name_change_rl){
			showRenameDialog();
		}else if(i==R.id.camera_pwd_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			showChangePasswordDialog();
			
		}else if(i==R.id.irled_change_timedelay_ll){
			showLightTestDialog();
		}else if(i==R.id.doorbellnotify_rl){
			Intent intent = new Intent(this,WTWAT_KannSkyDoorBellAlermSettingActivity.class);
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}
	}

	/**
	 * Action values 0 to 4 used by this screen. ModeZero resets presetIndex, and ModeThree and
	 * FOUR select the defense-zone state when arming or disarming.
	 */
	public class CameraActionCodes {
		public static final int ModeZero = 0x00;
		public static final int ModeOne = 0x01;
		public static final int ModeTwo = 0x02;
		public static final int ModeThree = 0x03;
		public static final int FOUR = 0x04;
	}
}
