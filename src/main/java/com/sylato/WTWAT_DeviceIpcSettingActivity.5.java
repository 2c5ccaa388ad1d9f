package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.widget.ProgressOverlay2;
import com.velbevo.WTWAT_SelectTimezoneYLianIpcActivity;
import com.dordenex.NVRIPC.R;

/**
 * Settings screen for one camera device. It renders the fields of deviceInfo into rows and dialogs
 * and also receives click, seek bar, dialog and device callbacks.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
		SettingDialogHelper.Callback, SeekBar.OnSeekBarChangeListener, DeviceCallback2,
		DeviceSettingListener {

	private CameraDevice deviceInfo;
	String deviceUid;
	private ProgressOverlay2 loadingDialog2;
	private boolean switchOn = false;
	/**
	 * Holds the last sensitivity value read in refreshSettings: pirSensitivity, or
	 * pirSensitivityLevel in model group N.
	 */
	private int intervalValue = 0;
	private ImageView switchImage;
	/**
	 * Sent as "TimezoneIndex" by openTimezoneSettings, so -1 goes out until something sets it.
	 */
	private int alarmLevel = -1;
	private boolean hasPendingChange;
	private int selectedIndex = 0;
	private RelativeLayout advancedLayout;
	private RelativeLayout takePhotoModeLayout;
	private RelativeLayout cameraResolutionLayout;
	private RelativeLayout photoNumberLayout;
	private RelativeLayout recordResolutionLayout;
	private RelativeLayout autoWifiOffDelayLayout;
	private RelativeLayout alternateLayoutA;
	private RelativeLayout alternateLayoutB;
	private RelativeLayout timedRecordGapLayout;
	RelativeLayout nameLayout;
	private RelativeLayout extraLayoutA;
	private RelativeLayout extraLayoutC;
	private RelativeLayout extraLayoutB;
	private RelativeLayout extraLayoutD;
	private RelativeLayout dateFormatLayout;
	private RelativeLayout extraSettingLayout;
	private TextView takePhotoModeText;
	private TextView cameraResolutionText;
	private TextView statusText;
	private TextView recordResolutionText;
	private TextView dateFormatText;
	private TextView autoWifiOffDelayText;
	private TextView timedShootingText;
	private TextView timedShootingGapText;
	private TextView sensorSettingText;
	private TextView alarmAreaText;
	private TextView statusTv;
	private TextView timedRecordEnd1Text;
	private TextView timedRecordEnd2Text;
	private ImageView recordVoiceImage;
	private RelativeLayout recordVoiceLayout;
	private RelativeLayout photoNumberGapLayout;
	private TextView photoNumberGapText;
	private ImageView coverageImage;
	private RelativeLayout coverageLayout;
	private TextView pirChangeModeText;
	private RelativeLayout pirChangeModeLayout;
	private RelativeLayout hintSoundChangeLayout;
	private RelativeLayout pirTestLayout;
	private TextView priSensitivityValueText;

	/**
	 * Every lookup is null-checked so the same code works with layouts that leave some rows out.
	 * refreshSettings runs last so all text fields are assigned before they are filled.
	 */
	private void bindViews() {
		TextView softwareVersionView = (TextView) findViewById(R.id.softwareversion_tv);
		if (softwareVersionView != null && deviceInfo != null) {
			softwareVersionView.setText(deviceInfo.softwareVersion);
		}
		pirChangeModeText = (TextView) findViewById(R.id.pir_change_mode_tv);
		if (pirChangeModeText != null && deviceInfo != null) {
			if (deviceInfo.pirMode == 1) {
				pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PIRChuFaPaiS));
			} else{
				pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
			}
		}
		pirTestLayout = (RelativeLayout)findViewById(R.id.pirtest_rel);
		if(pirTestLayout != null){
			pirTestLayout.setOnClickListener(this);
		}
		hintSoundChangeLayout = (RelativeLayout)findViewById(R.id.hintsound_change_rl);
		if(hintSoundChangeLayout != null){
			hintSoundChangeLayout.setOnClickListener(this);
		}
		pirChangeModeLayout = (RelativeLayout)findViewById(R.id.pir_change_mode_rl);
		if(pirChangeModeLayout!=null){
			pirChangeModeLayout.setOnClickListener(this);
		}
		recordVoiceLayout = (RelativeLayout)findViewById(R.id.record_voice_rel);
		if(recordVoiceLayout!=null){
			recordVoiceLayout.setOnClickListener(this);
		}
		photoNumberGapLayout = (RelativeLayout)findViewById(R.id.photonumber_gap_rl);
		if(photoNumberGapLayout != null){
			photoNumberGapLayout.setOnClickListener(this);
			photoNumberGapLayout.setVisibility(View.VISIBLE);
		}

		coverageLayout = (RelativeLayout)findViewById(R.id.coverage_rel);
		if(coverageLayout != null){
			coverageLayout.setOnClickListener(this);
		}
		photoNumberGapText = (TextView) findViewById(R.id.photonumber_gap_tv);
		if (photoNumberGapText != null && deviceInfo != null) {
			// The empty-string prefix makes this setText(CharSequence). Passing the bare int would
			// call setText(int), which treats the number as a string resource id.
			photoNumberGapText.setText(""+deviceInfo.photoNumberGap);
		}
		coverageImage = (ImageView) findViewById(R.id.coverage_iv);
		if (coverageImage != null && deviceInfo != null) {
			setSwitchImage(coverageImage, deviceInfo.coverage == 1);
		}
		ImageView hint = (ImageView) findViewById(R.id.hintsound_iv);
		if (hint != null && deviceInfo != null) {
			setSwitchImage(hint,deviceInfo.hintSound == 1);
		}
		ImageView pirTest = (ImageView) findViewById(R.id.pirtest_iv);
		if (pirTest != null && deviceInfo != null) {
			setSwitchImage(pirTest,deviceInfo.pirTest == 1);
		}
		ImageView nameSwitch = (ImageView) findViewById(R.id.nameswitch_iv);
		if (nameSwitch != null && deviceInfo != null) {
			setSwitchImage(nameSwitch,deviceInfo.nameSwitch == 1);
		}
		recordVoiceImage = (ImageView) findViewById(R.id.record_voice__iv);
		if(recordVoiceImage != null && deviceInfo != null){
			setSwitchImage(recordVoiceImage,deviceInfo.recordVoice == 1);
		}

		takePhotoModeLayout = (RelativeLayout) findViewById(R.id.takephoto_modle_rl);
		if (takePhotoModeLayout != null) {
			takePhotoModeLayout.setOnClickListener(this);
			takePhotoModeLayout.setVisibility(View.VISIBLE);
		}
		cameraResolutionLayout = (RelativeLayout) findViewById(R.id.cameraresolution_rl);
		if (cameraResolutionLayout != null) {
			cameraResolutionLayout.setOnClickListener(this);
			cameraResolutionLayout.setVisibility(View.VISIBLE);
		}
		recordResolutionLayout = (RelativeLayout) findViewById(R.id.recordresolution_rl);
		if (recordResolutionLayout != null) {
			recordResolutionLayout.setOnClickListener(this);
			recordResolutionLayout.setVisibility(View.VISIBLE);
		}
		photoNumberLayout = (RelativeLayout) findViewById(R.id.photonumber_rl);
		if (photoNumberLayout != null) {
			photoNumberLayout.setOnClickListener(this);
			photoNumberLayout.setVisibility(View.VISIBLE);
		}
		dateFormatLayout = (RelativeLayout) findViewById(R.id.dateformat_rl);
		if (dateFormatLayout != null) {
			dateFormatLayout.setOnClickListener(this);
			dateFormatLayout.setVisibility(View.VISIBLE);
		}
		autoWifiOffDelayLayout = (RelativeLayout) findViewById(R.id.auto_wifi_off_delay_sec_rl);
		if (autoWifiOffDelayLayout != null) {
			autoWifiOffDelayLayout.setOnClickListener(this);
			autoWifiOffDelayLayout.setVisibility(View.VISIBLE);
		}
		alternateLayoutA = (RelativeLayout) findViewById(R.id.timedshooting_rl);
		if (alternateLayoutA != null) {
			alternateLayoutA.setOnClickListener(this);
		}
		alternateLayoutB = (RelativeLayout) findViewById(R.id.timedshooting_gap_rl);
		if (alternateLayoutB != null) {
			alternateLayoutB.setOnClickListener(this);
		}
		timedRecordGapLayout = (RelativeLayout) findViewById(R.id.timedrecord_gap_rl);
		if (timedRecordGapLayout != null){
			timedRecordGapLayout.setOnClickListener(this);
		}
		extraLayoutA = (RelativeLayout) findViewById(R.id.timedrecord_gap_st1_rl);
		if (extraLayoutA != null) {
			extraLayoutA.setOnClickListener(this);
		}
		extraLayoutC = (RelativeLayout) findViewById(R.id.timedrecord_gap_st2_rl);
		if (extraLayoutC != null) {
			extraLayoutC.setOnClickListener(this);
		}
		extraLayoutB = (RelativeLayout) findViewById(R.id.timedrecord_gap_end1_rl);
		if (extraLayoutB != null) {
			extraLayoutB.setOnClickListener(this);
		}
		extraLayoutD = (RelativeLayout) findViewById(R.id.timedrecord_gap_end2_rl);
		if (extraLayoutD != null) {
			extraLayoutD.setOnClickListener(this);
		}
		priSensitivityValueText = (TextView) findViewById(R.id.pri_sensitivity_value_tv);
		takePhotoModeText = (TextView) findViewById(R.id.takephoto_modle_tv);
		cameraResolutionText = (TextView) findViewById(R.id.cameraresolution_tv);
		statusText = (TextView) findViewById(R.id.photonumber_tv);
		recordResolutionText = (TextView) findViewById(R.id.recordresolution_tv);
		dateFormatText = (TextView) findViewById(R.id.dateformat_tv);
		autoWifiOffDelayText = (TextView) findViewById(R.id.auto_wifi_off_delay_sec_tv);
		timedShootingText = (TextView) findViewById(R.id.timedshooting_tv);
		timedShootingGapText = (TextView) findViewById(R.id.timedshooting_gap_tv);
		sensorSettingText = (TextView) findViewById(R.id.timedrecord_gap_tv);
		alarmAreaText = (TextView) findViewById(R.id.timedrecord_gap_st1_tv);
		statusTv = (TextView) findViewById(R.id.timedrecord_gap_st2_tv);
		timedRecordEnd1Text = (TextView) findViewById(R.id.timedrecord_gap_end1_tv);
		timedRecordEnd2Text = (TextView) findViewById(R.id.timedrecord_gap_end2_tv);
		dateFormatText = (TextView) findViewById(R.id.dateformat_tv);
		refreshSettings();

	}

	
	/**
	 * switchImage must be assigned before this is called, or setImageResource throws a
	 * NullPointerException.
	 */
	private void updateSwitchImage(boolean isOn) {
		if (isOn) {
			switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}

	/**
	 * deviceInfo is read without a null check, so it must be set before this dialog opens.
	 */
	private void showPhotoResolutionDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		View v = alertDialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(v);
		TextView title = (TextView) v.findViewById(R.id.setting_title_tv);
		TextView option01 = (TextView) v.findViewById(R.id.options01_tv);
		TextView option02 = (TextView) v.findViewById(R.id.options02_tv);
		TextView option03 = (TextView) v.findViewById(R.id.options03_tv);
		title.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoFenBianLuSheZ));
		option01.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		option01.setVisibility(View.VISIBLE);
		option02.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		option02.setVisibility(View.VISIBLE);
		// Only photoResolution 0 or 1 highlights an option; any other value leaves both options in
		// their default color.
		if (deviceInfo.photoResolution == 0) {
			option01.setTextColor(getResources().getColor(R.color.skin_text_color));
		} else if( deviceInfo.photoResolution == 1) {
			option02.setTextColor(getResources().getColor(R.color.skin_text_color));
		}
		// alertDialog is captured by the listener, so it must stay effectively final.
		option01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				com.tutk.IOTC.e_2.B2().g4(deviceInfo.uid, 1);
				com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				alertDialog.dismiss();
			}
		});
		option02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				com.tutk.IOTC.e_2.B2().g4(deviceInfo.uid, 0);
				com.tutk.IOTC.e_2.B2().Z2(deviceInfo.uid);
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Rewrites every row from deviceInfo. When deviceInfo is null it does nothing, so the views
	 * keep their previous text.
	 */
	private void refreshSettings() {
		if(deviceInfo!=null) {
			if(priSensitivityValueText !=null){
				intervalValue = deviceInfo.pirSensitivity;
				// The two model groups use opposite scales. In group N a higher level means the
				// Gao string: 100 shows Zhong, and 255 or more sets no text, leaving the old one.
				// Otherwise a lower value means Gao: 20 shows Gao, 30 shows Zhong and 41 shows Di.
				if(DeviceModelGroups.isModelGroupN()){
					intervalValue = deviceInfo.pirSensitivityLevel;
					if(intervalValue < 70){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
					}else if(intervalValue < 160){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
					}else if(intervalValue < 255){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
					}
				}else{
					if(intervalValue <= 20){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
					}else if(intervalValue<=40){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
					}else{
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
					}
				}
			}
			if (takePhotoModeText != null) {
				// takePhotoMode 0, 1 and 2 each have a label, with 2 joining both strings by " +
				// ". Any other value leaves the previous text.
				if (deviceInfo.takePhotoMode == 0) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao));
				}
				if (deviceInfo.takePhotoMode == 1) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
				}
				if (deviceInfo.takePhotoMode == 2) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao) + " + " +this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
				}
			}
			if (recordResolutionText != null) {
				recordResolutionText
						.setText((deviceInfo.recordResolution == 0) ? "1080P" : "VGA");
			}
			if (statusText != null) {
				// The empty-string prefix keeps photoNumber from being taken as a resource id.
				statusText
						.setText(""+deviceInfo.photoNumber);
			}
			if (dateFormatText != null) {
				dateFormatText
						.setText((deviceInfo.dateFormat == 0) ? 24
								+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi)
								: 12+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
			}
			if (autoWifiOffDelayText != null) {
				autoWifiOffDelayText
						.setText(deviceInfo.autoWifiOffDelaySec / 60 + this.getString(R.string.MyCameraFcammaxmaxproStringMix_FenZhong));
			}
			if (timedShootingText != null) {
				timedShootingText
						.setText(deviceInfo.timedShooting == 0 ? R.string.MyCameraFcammaxmaxproStringMix_Guan : R.string.MyCameraFcammaxmaxproStringMix_Kai);
				// 定时拍摄关闭时隐藏间隔设置
				if(advancedLayout!=null){
					if(deviceInfo.timedShooting == 0){
						advancedLayout.setVisibility(View.VISIBLE);
						if (alternateLayoutA != null) {
							alternateLayoutA.setVisibility(View.GONE);
						}
						if (alternateLayoutB != null) {
							alternateLayoutB.setVisibility(View.GONE);
						}
					}else{
						advancedLayout.setVisibility(View.GONE);
					}
				}
			}
			if (sensorSettingText != null) {
				sensorSettingText
						.setText(deviceInfo.timedRecord == 0 ? R.string.MyCameraFcammaxmaxproStringMix_Guan : R.string.MyCameraFcammaxmaxproStringMix_Kai);
			}
			if (timedShootingGapText != null) {
				timedShootingGapText
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedShootingGap, true));
			}
			if (alarmAreaText != null) {
				alarmAreaText
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordStart1, true));
			}
			if (statusTv != null) {
				statusTv
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordStart2, true));
			}
			if (timedRecordEnd1Text != null) {
				timedRecordEnd1Text
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordEnd1, true));
			}
			if (timedRecordEnd2Text != null) {
				timedRecordEnd2Text
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordEnd2, true));
			}
			// The four start and end rows follow timedRecord: hidden when it is 0, shown for any
			// other value.
			if (deviceInfo.timedRecord == 0) {
				if (extraLayoutA != null) {
					extraLayoutA.setVisibility(View.GONE);
				}
				if (extraLayoutB != null) {
					extraLayoutB.setVisibility(View.GONE);
				}
				if (extraLayoutC != null) {
					extraLayoutC.setVisibility(View.GONE);
				}
				if (extraLayoutD != null) {
					extraLayoutD.setVisibility(View.GONE);
				}

			} else {
				if (extraLayoutA != null) {
					extraLayoutA.setVisibility(View.VISIBLE);
				}
				if (extraLayoutB != null) {
					extraLayoutB.setVisibility(View.VISIBLE);
				}
				if (extraLayoutC != null) {
					extraLayoutC.setVisibility(View.VISIBLE);
				}
				if (extraLayoutD != null) {
					extraLayoutD.setVisibility(View.VISIBLE);
				}
			}
			// This runs after the timedShooting branch, so pirMode decides the final visibility of
			// advancedLayout and the two timed-shooting rows.
			if (deviceInfo.pirMode == 1) {
				advancedLayout.setVisibility(View.VISIBLE);
				if (alternateLayoutA != null) {
					alternateLayoutA.setVisibility(View.GONE);
				}
				if (alternateLayoutB != null) {
					alternateLayoutB.setVisibility(View.GONE);
				}
			} else {
				advancedLayout.setVisibility(View.GONE);
				if (alternateLayoutA != null) {
					alternateLayoutA.setVisibility(View.VISIBLE);
				}
				if (alternateLayoutB != null) {
					alternateLayoutB.setVisibility(View.VISIBLE);
				}

			}
			if (photoNumberGapText != null && deviceInfo != null) {
				photoNumberGapText.setText(""+deviceInfo.photoNumberGap);
			}
			if (coverageImage != null && deviceInfo != null) {
				setSwitchImage(coverageImage, deviceInfo.coverage == 1);
			}
			// These switch images are looked up again on every refresh rather than kept in fields.
			ImageView hint = (ImageView) findViewById(R.id.hintsound_iv);
			if (hint != null && deviceInfo != null) {
				setSwitchImage(hint,deviceInfo.hintSound == 1);
			}
			ImageView pirTest = (ImageView) findViewById(R.id.pirtest_iv);
			if (pirTest != null && deviceInfo != null) {
				setSwitchImage(pirTest,deviceInfo.pirTest == 1);
			}

			ImageView nameSwitch = (ImageView) findViewById(R.id.nameswitch_iv);
			if (nameSwitch != null && deviceInfo != null) {
				setSwitchImage(nameSwitch,deviceInfo.nameSwitch == 1);
			}
			// nameLayout is dereferenced without a null check, so it must be assigned before any
			// refresh. It is hidden only when nameSwitch is 0.
			if(deviceInfo.nameSwitch == 0){
				nameLayout.setVisibility(View.GONE);
			}else{
				nameLayout.setVisibility(View.VISIBLE);
			}
			if(recordVoiceImage != null && deviceInfo != null){
				setSwitchImage(recordVoiceImage,deviceInfo.recordVoice == 1);
			}
			// Repeats the label set in bindViews so the mode text follows later changes to
			// pirMode.
			if(pirChangeModeText !=null && deviceInfo !=null){
				if(deviceInfo.pirMode == 1){
					pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PIRChuFaPaiS));
				}else{
					pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
				}
			}
		}
	}

	/**
	 * The loading overlay is shown before the request goes out. switchOn true sends 0 and false
	 * sends 1. switchOn itself is not changed here, and deviceUid is used rather than
	 * deviceInfo.uid.
	 */
	private void toggleStream() {
		loadingDialog2.showLoading();
		if (switchOn) {
			com.tutk.IOTC.e_2.B2().D0(deviceUid, 0);
		} else {
			com.tutk.IOTC.e_2.B2().D0(deviceUid, 1);
		}
	}

	private void openTimezoneSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The "dev_uuid" key carries the alias, and "dev_uid" carries the uid. These key names
		// must match what the timezone screen reads.
		bundle.putString("dev_uuid", deviceInfo.alias);
		bundle.putString("dev_uid", deviceInfo.uid);
		bundle.putInt("TimezoneIndex", alarmLevel);
		intent.putExtras(bundle);
		intent.setClass(this, WTWAT_SelectTimezoneYLianIpcActivity.class);
		// The result comes back to onActivityResult with request code 0.
		startActivityForResult(intent, 0);
	}

}
