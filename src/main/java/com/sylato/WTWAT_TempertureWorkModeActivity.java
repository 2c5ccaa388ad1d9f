/*
 * Shows and edits the temperature-measurement settings of one device, found in the device cache by
 * the "uid" intent extra. onCreate builds the hour and minute labels and binds views; onResume
 * installs listeners on several dispatcher singletons and the temperature callback manager, and
 * onPause clears them again. Taps, seek bars and typed values change the cached CameraDevice and
 * send commands through IotcDeviceManager, usually followed by a state query or saveSettings.
 * Device replies are posted to the UI thread to refresh the views. Typed thresholds pass a
 * validator that posts a short-delayed message to a weakly held Handler, which sends them as
 * hundredths of a Celsius degree.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.push.TempertureStateCallback_Manager;
import com.baidu.push.TempertureStatecallbackInterface;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.ForwardingDispatcher;
import com.sylato.manager.JsonEventDispatcher;
import com.sylato.manager.ListenerManager;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.DatePiView;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import callback.ForwardingListener;
import callback.DeviceStatusListener;
import callback.OnToggleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Most handlers read deviceInfo and the views bound in the non-null branch of initViews, so they
 * rely on the cached device having been found in onCreate.
 */
public class WTWAT_TempertureWorkModeActivity extends BaseActivity implements View.OnClickListener{
	private EditText tempEdit;
	private EditText startCheckTempEdit;
	SeekBar accuracyBar;
	SeekBar volumeBar;
	RelativeLayout accuracyLayout;
	SeekBar bodyBar;
	LinearLayout bodyLayout;
	RelativeLayout measureLayout;

	private TextView measureTimeResetTv;
	private TextView defaultTempResetTv;
	private TextView measureTimeTv;
	private TextView plusTv;
	private TextView minusTv;
	private TextView bodyPlusTv;
	private TextView bodyMinusTv;
	private TextView volumePlusTv;
	private TextView volumeMinusTv;
	private TextView defaultTv;
	private TextView startCheckDefaultTv;
	/**
	 * Picker state: startTime and endTime are the "HH:mm" strings shown in measureTimeTv, and the
	 * four hour and minute fields mirror the last parts picked or parsed.
	 */
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	private String startTime;
	private String endTime;
	private ImageView voiceImg;
	private ImageView feverAlarmImg;
	private ImageView lightImg;
	private ImageView tempSwitchImg;
	private ImageView measureSwitchImg;
	private ImageView spareImg;
	private TextView startCheckUnitTv;
	private TextView tempUnitTv;

	private int spareInt1;
	private int spareInt2;
	private int spareInt3;
	private int spareInt4;
	private int spareInt5;

	/**
	 * Carries three message codes: 12 and 65299 for the debounced threshold values and 1234 for
	 * the progress timeout. The weak reference keeps queued messages from holding the activity.
	 */
	private final WeakActivityHandler handler = new WeakActivityHandler(this);

	private LoadingDialog loadingDialog;

	/**
	 * Filled once in onCreate with two-digit labels, 24 for hours and 60 for minutes.
	 */
	private List<String> hourLabels = new ArrayList<>();
	private List<String> minuteLabels = new ArrayList<>();

	private String uid;
	private CameraDevice deviceInfo;

	/**
	 * Must run after onCreate has looked up deviceInfo. The back button, title and both OK buttons
	 * are wired in every case, but the edit fields, seek bars and toggles are found and given
	 * listeners only when deviceInfo is non-null.
	 */
	public void initViews() {
		ImageView leftss=(ImageView) findViewById(R.id.back);
		leftss.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		leftss.setVisibility(View.VISIBLE);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoSheZhi));

		ImageView volumeImg = (ImageView) findViewById(R.id.volume_img);
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Both OK buttons route the typed text through the same validator the IME Done action
		// uses, so the range rules are identical on every path.
		findViewById(R.id.temprature_edit_ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = tempEdit.getText().toString();
				validateTemperatureValue(str);

			}
		});
		findViewById(R.id.startcheck_ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = startCheckTempEdit.getText().toString();
				validateStartCheckValue(str);
			}
		});

		if(deviceInfo!=null) {
			startCheckTempEdit = (EditText) findViewById(R.id.startcheck_temperture_edit);
			tempEdit = (EditText) findViewById(R.id.temprature_edit);
			defaultTv = (TextView) findViewById(R.id.default_tv);
			defaultTv.setOnClickListener(this);
			startCheckDefaultTv = (TextView) findViewById(R.id.startcheck_default_tv);
			startCheckDefaultTv.setOnClickListener(this);
			measureTimeTv = (TextView) findViewById(R.id.measure_time_tv);
			measureTimeTv.setOnClickListener(this);
			// the times the device last reported (until it answers again), as onForwardDevice writes them
			startTime = DateUtil2.formatClockHm(deviceInfo.measureStart);
			endTime = DateUtil2.formatClockHm(deviceInfo.measureEnd);
			defaultTempResetTv = (TextView) findViewById(R.id.default_temperature_action_reset_tv);
			defaultTempResetTv.setOnClickListener(this);
			measureTimeResetTv = (TextView) findViewById(R.id.measure_time_reset_tv);
			measureTimeResetTv.setOnClickListener(this);

			// Throughout this class tempUnit 1 means Celsius, and any other value is shown and
			// entered as Fahrenheit.
			tempUnitTv = (TextView) findViewById(R.id.temprature_until_tv);
			if (tempUnitTv != null) {
				if (deviceInfo.tempUnit == 1)
					tempUnitTv.setText("℃");
				else
					tempUnitTv.setText("°F");
			}

			startCheckUnitTv = (TextView) findViewById(R.id.temperture_startcheck_tv);
			if (startCheckUnitTv != null) {
				if (deviceInfo.tempUnit == 1)
					startCheckUnitTv.setText("℃");
				else
					startCheckUnitTv.setText("°F");
			}

			// Done sends the threshold; returning false leaves the event unconsumed, so the
			// keyboard's default Done handling still runs.
			tempEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						String str = tempEdit.getText().toString();
						validateTemperatureValue(str);
					}
					return false;
				}
			});
			//精度
			accuracyLayout = (RelativeLayout) findViewById(R.id.kannsky_accuracy_rel);
			// Hidden until the device answers with a sensitivity reply, which makes it visible in
			// TP_param_MiniTemp_Sensitivity.
			accuracyLayout.setVisibility(View.GONE);
			accuracyBar = (SeekBar) findViewById(R.id.accuratey_bar);

			// Sensitivity steps 0 to 6, the same bounds the plus and minus buttons keep.
			accuracyBar.setMax(6);

			accuracyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Only the position at release is sent, so dragging does not flood the device;
					// the state query that follows lets the reply refresh the views.
					int accValue = seekBar.getProgress();
					AppLog.logCaller(" setTempertureSensitivity:   " + seekBar.getProgress());
					IotcDeviceManager.getInstance().setTempSensitivity(deviceInfo.uid, accValue);
					IotcDeviceManager.getInstance().queryDeviceState(deviceInfo.uid);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {

				}
			});

			volumeBar = (SeekBar) findViewById(R.id.volume_bar);
			// Volume range 0 to 255.
			volumeBar.setMax(255);
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int valueVolume = seekBar.getProgress();
					AppLog.logCaller(" setTempertureSensitivity:   " + seekBar.getProgress());
					IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, valueVolume);
					// Volume changes are followed by refreshDevice, not a state query.
					IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {

				}
			});

			bodyBar = (SeekBar) findViewById(R.id.body_bar);
			// Body width steps 0 to 5, matching the bound of the body plus button.
			bodyBar.setMax(5);
			bodyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int valueBody = seekBar.getProgress();
					AppLog.logCaller(" setBodyWidthLevel:   " + seekBar.getProgress());
					IotcDeviceManager.getInstance().setBodyWidthLevel(deviceInfo.uid, valueBody);
					// Body width is committed with saveSettings rather than followed by a state
					// query.
					IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {

				}
			});

			bodyPlusTv = (TextView) findViewById(R.id.body_jia);
			bodyPlusTv.setOnClickListener(this);

			bodyMinusTv = (TextView) findViewById(R.id.body_jian);
			bodyMinusTv.setOnClickListener(this);

			volumePlusTv = (TextView) findViewById(R.id.jia_volume);
			volumePlusTv.setOnClickListener(this);

			volumeMinusTv = (TextView) findViewById(R.id.jian_volume);
			volumeMinusTv.setOnClickListener(this);

			plusTv = (TextView) findViewById(R.id.jia);
			plusTv.setOnClickListener(this);

			minusTv = (TextView) findViewById(R.id.jian);
			minusTv.setOnClickListener(this);

			voiceImg = (ImageView) findViewById(R.id.temperatureaction_voice_img);
			voiceImg.setOnClickListener(this);
			feverAlarmImg = (ImageView) findViewById(R.id.temperatureaction_feveralarm_img);
			feverAlarmImg.setOnClickListener(this);
			lightImg = (ImageView) findViewById(R.id.temperatureaction_light_img);
			lightImg.setOnClickListener(this);
			tempSwitchImg = (ImageView) findViewById(R.id.temprature_tv_switch_img);
			tempSwitchImg.setOnClickListener(this);

			measureSwitchImg = (ImageView) findViewById(R.id.measure_switch_img);
			measureSwitchImg.setOnClickListener(this);

			// Drops any pending message 12 before validating, so only the latest text reaches the
			// device, 20 ms after the last accepted edit.
			tempTextWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					handler.removeMessages(12);
					String str = editable.toString();
					validateTemperatureValue(str);
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}
			};

			// Same debounce as the temperature watcher, using message 65299 for the start-check
			// value.
			startCheckTextWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					handler.removeMessages(65299);
					String str = editable.toString();
					validateStartCheckValue(str);
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}
			};

			// hasVolumeControl equal to 1 shows the volume row; any other value hides it.
			if (deviceInfo.hasVolumeControl == 1) {
				volumeMinusTv.setVisibility(View.VISIBLE);
				volumePlusTv.setVisibility(View.VISIBLE);
				volumeBar.setVisibility(View.VISIBLE);
				volumeImg.setVisibility(View.VISIBLE);
			} else {
				volumeMinusTv.setVisibility(View.GONE);
				volumePlusTv.setVisibility(View.GONE);
				volumeBar.setVisibility(View.GONE);
				volumeImg.setVisibility(View.GONE);
			}
			bodyLayout = (LinearLayout) findViewById(R.id.body_ll);
			measureLayout = (RelativeLayout) findViewById(R.id.measure_rel);
			// hasBodyControl gates both the body-width row and the measurement-time row.
			if (deviceInfo.hasBodyControl == 1) {
				bodyLayout.setVisibility(View.VISIBLE);
				measureLayout.setVisibility(View.VISIBLE);
			} else {
				bodyLayout.setVisibility(View.GONE);
				measureLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each argument is 1 for on and 0 for off; any other value leaves that image as it is instead
	 * of forcing it off.
	 */
	public void updateSwitchImages( int tempSwitch, int voiceSwitch ,int feverSwitch,int lightSwitch) {

		if (tempSwitch == 1)
			tempSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else if (tempSwitch == 0)
			tempSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

		if (voiceSwitch == 1)
			voiceImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else if (voiceSwitch == 0)
			voiceImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

		if (feverSwitch == 1)
			feverAlarmImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else if (feverSwitch == 0)
			feverAlarmImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

		if (lightSwitch == 1)
			lightImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else if (lightSwitch == 0)
			lightImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
	}
	/**
	 * Unlike updateSwitchImages, any nonzero mode counts as on, and a null view is ignored.
	 */
	public void setSwitchImage(int mode, ImageView imageView){
		if(imageView != null) {
			if (mode == 0)
				imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			else
				imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Resends the times currently held in deviceInfo, which the picker wheels change
			// immediately even without OK, then saves them.
			case R.id.measure_time_reset_tv:
				AppLog.logCaller("   mDeviceInfo.mdt_start_time:" +deviceInfo.measureStart+"    mDeviceInfo.mdt_end_time:"+deviceInfo.measureEnd);
				IotcDeviceManager.getInstance().setMeasureSwitchTime(uid, deviceInfo.measureSwitch,
						deviceInfo.measureStart, deviceInfo.measureEnd);
				IotcDeviceManager.getInstance().saveSettings(uid);
				break;
			case R.id.measure_time_tv:
				showTimePickerDialog();
				break;
			case R.id.jia:
				// Sensitivity is kept within 0 to 6: at 6 the tap is ignored, at 5 it becomes 6
				// and is sent, and the following query refreshes the views.
				if (deviceInfo.accuracyLevel < 6) {
					deviceInfo.accuracyLevel++;
					IotcDeviceManager.getInstance().setTempSensitivity(deviceInfo.uid, deviceInfo.accuracyLevel);
					IotcDeviceManager.getInstance().queryDeviceState(deviceInfo.uid);
				}
				break;
			case R.id.jian:
				// At 0 the tap sends nothing, keeping the lower bound of the sensitivity range.
				if (deviceInfo.accuracyLevel > 0) {
					deviceInfo.accuracyLevel--;
					if (deviceInfo.accuracyLevel<0) {
						deviceInfo.accuracyLevel = 0;
					}
					IotcDeviceManager.getInstance().setTempSensitivity(deviceInfo.uid, deviceInfo.accuracyLevel);
					IotcDeviceManager.getInstance().queryDeviceState(deviceInfo.uid);
				}
				break;
			case R.id.body_jia:
				// Body width stays within 0 to 5; at 5 the tap is ignored.
				if (deviceInfo.bodyLevel < 5) {
					deviceInfo.bodyLevel++;
					if (deviceInfo.bodyLevel<0) {
						deviceInfo.bodyLevel = 0;
					}
					IotcDeviceManager.getInstance().setBodyWidthLevel(deviceInfo.uid, deviceInfo.bodyLevel);
					IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}
				break;
			case R.id.body_jian:
				if (deviceInfo.bodyLevel > 0) {
					deviceInfo.bodyLevel--;
					IotcDeviceManager.getInstance().setBodyWidthLevel(deviceInfo.uid, deviceInfo.bodyLevel);
					IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}
				break;
			case R.id.jia_volume:
				if (deviceInfo.volumeLevel <= 255) {
					deviceInfo.volumeLevel++;
					IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, deviceInfo.volumeLevel);
					IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				}
				break;
			case R.id.jian_volume:
				// At 0 the decrement gives -1, which the clamp puts back to 0, so the same volume
				// 0 is sent again.
				if (deviceInfo.volumeLevel >= 0) {
					deviceInfo.volumeLevel--;
					if (deviceInfo.volumeLevel<0) {
						deviceInfo.volumeLevel = 0;
					}
					IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, deviceInfo.volumeLevel);
					IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				}
				break;
			case R.id.startcheck_default_tv:
				// Restores start-check defaults: 3450 in the hundredths units the handler uses for
				// typed values, i.e. 34.50 degrees, sensitivity 2 and body width 3, then queries
				// and saves.
				IotcDeviceManager.getInstance().setStartCheckValue(uid, 3450);
				IotcDeviceManager.getInstance().setTempSensitivity(uid, 2);
				IotcDeviceManager.getInstance().setBodyWidthLevel(uid, 3);
				IotcDeviceManager.getInstance().queryDeviceState(uid);
				IotcDeviceManager.getInstance().saveSettings(uid);
				break;
			case R.id.default_tv:
				// The default turns the fever alarm and temperature switch on, and voice and light
				// off. The flags of all four switches are raised, and the threshold is reset to
				// 3730.
				deviceInfo.feverSwitch = 1;
				deviceInfo.voiceSwitch = 0;
				deviceInfo.tempSwitch = 1;
				deviceInfo.lightSwitch = 0;
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 1, 1, 1, 1, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				IotcDeviceManager.getInstance().setTemperatureValue(uid, 3730);//37.3  ℃
				IotcDeviceManager.getInstance().queryDeviceState(uid);
				break;
			case R.id.default_temperature_action_reset_tv:
				// Turns voice, fever alarm and light on and resends tempSwitch unchanged, with all
				// four change flags raised.
				deviceInfo.voiceSwitch = 1;
				deviceInfo.feverSwitch = 1;
				deviceInfo.lightSwitch = 1;
				IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, 256);
				IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 1, 1, 1, 1, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				IotcDeviceManager.getInstance().queryDeviceState(uid);
				break;
			case R.id.temperatureaction_voice_img:
				// Only the fourth of the six flags is set here; the fever, light and temperature
				// toggles below set the third, second and fifth. The last four arguments always
				// carry the full current state of all switches.
				deviceInfo.voiceSwitch = deviceInfo.voiceSwitch == 1 ? 0 : 1;
				// The image is not changed here; updateSwitchImages redraws it when the
				// switch-state callback reports back.
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 0, 0, 1, 0, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				break;
			case R.id.temperatureaction_feveralarm_img:
				deviceInfo.feverSwitch = deviceInfo.feverSwitch == 1 ? 0 : 1;
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 0, 1, 0, 0, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				break;
			case R.id.temperatureaction_light_img:
				deviceInfo.lightSwitch = deviceInfo.lightSwitch == 1 ? 0 : 1;
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 1, 0, 0, 0, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				break;
			case R.id.temprature_tv_switch_img:
				deviceInfo.tempSwitch = deviceInfo.tempSwitch == 1 ? 0 : 1;
				IotcDeviceManager.getInstance().setSwitchStates(uid, 0, 0, 0, 0, 1, 0,
						deviceInfo.lightSwitch, deviceInfo.feverSwitch, deviceInfo.voiceSwitch, deviceInfo.tempSwitch);
				break;
			case R.id.measure_switch_img:
				// Sends the toggled switch with the current times and saves; the switch image is
				// redrawn from onForwardDevice.
				deviceInfo.measureSwitch = deviceInfo.measureSwitch == 1 ? 0 : 1;
				IotcDeviceManager.getInstance().setMeasureSwitchTime(uid, deviceInfo.measureSwitch,
						deviceInfo.measureStart, deviceInfo.measureEnd);
				IotcDeviceManager.getInstance().saveSettings(uid);
				break;
			default:
				break;
		}
	}

	/**
	 * Each wheel selection validates the new range and, if accepted, updates
	 * deviceInfo.measureStart and measureEnd and the label at once. Nothing reaches the device
	 * until OK or the time reset button is pressed. Times are seconds since midnight: 08:30 is 8 *
	 * 3600 + 30 * 60 = 30600.
	 */
	private void showTimePickerDialog() {
		final AlertDialog datepikerdialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LayoutInflater inflater = datepikerdialog.getLayoutInflater();
		View datepickerLayout = inflater.inflate(R.layout.wtwlayout_dialog_doorbell_time_pick, null);
		datepikerdialog.setView(datepickerLayout);

		DatePiView start_hours_pv = (DatePiView) datepickerLayout.findViewById(R.id.start_hours_pv);
		DatePiView start_min_pv = (DatePiView) datepickerLayout.findViewById(R.id.start_min_pv);
		DatePiView end_hours_pv = (DatePiView) datepickerLayout.findViewById(R.id.end_hours_pv);
		DatePiView end_min_pv = (DatePiView) datepickerLayout.findViewById(R.id.end_min_pv);
		RelativeLayout click_ok_cancel = (RelativeLayout) datepickerLayout.findViewById(R.id.click_ok_cancel);
		click_ok_cancel.setVisibility(View.GONE);
		TextView cacel = (TextView) datepickerLayout.findViewById(R.id.name_change_cancel);//取消
		TextView ok = (TextView) datepickerLayout.findViewById(R.id.name_change_ok);//确定
		start_hours_pv.setData(hourLabels);
		start_min_pv.setData(minuteLabels);
		end_hours_pv.setData(hourLabels);
		end_min_pv.setData(minuteLabels);

		// This expects startTime and endTime as "HH:mm" strings, as written by onForwardDevice.
		// Each hour and minute is used as a picker index, which matches because the labels at
		// index n read n.
		startHour = startTime.substring(0, startTime.indexOf(":"));
		startMinute = startTime.substring(startTime.indexOf(":") + 1);
		endHour = endTime.substring(0, endTime.indexOf(":"));
		endMinute = endTime.substring(endTime.indexOf(":") + 1);
		start_hours_pv.setSelected(Integer.parseInt(startHour));
		start_min_pv.setSelected(Integer.parseInt(startMinute));
		end_hours_pv.setSelected(Integer.parseInt(endHour));
		end_min_pv.setSelected(Integer.parseInt(endMinute));

		start_hours_pv.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// Builds both ends from the stored strings, replacing only the start hour. With
				// end 18:00 = 64800 and a picked start hour 19 with minute 00 = 68400, the end is
				// earlier, so a toast is shown and nothing changes; equal start and end are
				// accepted.
				int endTimeS = (parseIntOrZero(endTime.substring(0, endTime.indexOf(":"))) * 3600) + parseIntOrZero(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int startTimeS = (parseIntOrZero(text) * 3600) + parseIntOrZero(startTime.substring(startTime.indexOf(":") + 1)) * 60;

				if (endTimeS < startTimeS) {
					MessageUtil.showShortToast(WTWAT_TempertureWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);

					return;
				}
				// Both ends are written even though one changed, keeping the stored pair equal to
				// the one just checked.
				deviceInfo.measureStart = startTimeS;
				deviceInfo.measureEnd = endTimeS;
				// Rebuilds the "HH:mm" string from the picked label, keeping the minutes; the next
				// selection parses this string, not the wheels.
				startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
				measureTimeTv.setText(startTime + "-" + endTime);
				startHour = text;
			}
		});
		end_hours_pv.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Same check with the picked end hour and the stored end minutes; e.g. start 09:15
				// = 33300 and end hour 08 gives 28800 plus minutes, which is rejected.
				int endTimeS = (parseIntOrZero(text) * 3600) + parseIntOrZero(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int startTimeS = (parseIntOrZero(startTime.substring(0, startTime.indexOf(":"))) * 3600) + parseIntOrZero(startTime.substring(startTime.indexOf(":") + 1)) * 60;

				if (endTimeS < startTimeS) {
					MessageUtil.showShortToast(WTWAT_TempertureWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
					return;
				}
				deviceInfo.measureStart = startTimeS;
				deviceInfo.measureEnd = endTimeS;
				endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
				measureTimeTv.setText(startTime + "-" + endTime);
				endHour = text;
			}
		});
		start_min_pv.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Same check with the picked start minutes; e.g. start 10:00 and end 10:20 reject
				// a start minute of 30, since 37800 exceeds 37200.
				int endTimeS = (parseIntOrZero(endTime.substring(0, endTime.indexOf(":"))) * 3600) + parseIntOrZero(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int startTimeS = (parseIntOrZero(startTime.substring(0, startTime.indexOf(":"))) * 3600) + parseIntOrZero(text) * 60;

				if (endTimeS < startTimeS) {
					MessageUtil.showShortToast(WTWAT_TempertureWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);

					return;
				}
				deviceInfo.measureStart = startTimeS;
				deviceInfo.measureEnd = endTimeS;

				startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + text;
				measureTimeTv.setText(startTime + "-" + endTime);
				startMinute = text;
			}
		});
		end_min_pv.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Same check with the picked end minutes against the stored start.
				int endTimeS = (parseIntOrZero(endTime.substring(0, endTime.indexOf(":"))) * 3600) + parseIntOrZero(text) * 60;
				int startTimeS = (parseIntOrZero(startTime.substring(0, startTime.indexOf(":"))) * 3600) + parseIntOrZero(startTime.substring(startTime.indexOf(":") + 1)) * 60;

				if (endTimeS < startTimeS) {
					MessageUtil.showShortToast(WTWAT_TempertureWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
					return;
				}
				deviceInfo.measureStart = startTimeS;
				deviceInfo.measureEnd = endTimeS;

				endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
				measureTimeTv.setText(startTime + "-" + endTime);
				endMinute = text;
			}
		});

		datepikerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		// Sends the times held in deviceInfo and saves them; this handler does not dismiss the
		// dialog.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IotcDeviceManager.getInstance().setMeasureSwitchTime(uid, deviceInfo.measureSwitch,
						deviceInfo.measureStart, deviceInfo.measureEnd);
				IotcDeviceManager.getInstance().saveSettings(uid);
			}
		});

		cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datepikerdialog.show();
			}
		});

		datepikerdialog.show();
	}


	/**
	 * Asks the device for a refresh and a save, then installs the forwarding listener. It runs on
	 * each onResume, and onPause clears the listener again.
	 */
	private void registerDeviceStateListener() {
		IotcDeviceManager.getInstance().refreshDevice(uid);
		IotcDeviceManager.getInstance().saveSettings(uid);

		ForwardingDispatcher.getInstance().setListener(new ForwardingListener() {

			@Override
			public void onForwardProgress(int action, int progress) {

			}

			@Override
			public void onForwardStatus(boolean isOnline) {

			}

			@Override
			public void onForwardRange(int deviceId, int channel) {

			}

			@Override
			public void onForwardFlag(boolean isFlag) {

			}

			@Override
			public void onForwardChannel(String uid, boolean isOn) {

			}

			@Override
			public void onForwardDevice(final CameraDevice device) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (device.volumeLevel >= 0) {
							volumeBar.setProgress(device.volumeLevel);
						}
						if (device.bodyLevel >= 0) {
							bodyBar.setProgress(device.bodyLevel);
						}
						// Replacing startTime and endTime makes the next picker open at the
						// reported times and overwrites any unsent picker edit shown in the label.
						startTime = DateUtil2.formatClockHm(device.measureStart);
						endTime = DateUtil2.formatClockHm(device.measureEnd);

						if (device.measureSwitch == 1)
							measureSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
						else if (device.measureSwitch == 0)
							measureSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

						measureTimeTv.setText(startTime + "-" + endTime);
					}
				});
			}
		});
	}

	/**
	 * Used by the picker listeners in place of Integer.parseInt, which the initial wheel selection
	 * still uses.
	 */
	private int parseIntOrZero(String str) {
		return StringUtils.parseIntOrDefault(str, 0);
	}
	/**
	 * Reuses one dialog across calls and schedules message 1234 three seconds later, which
	 * dismisses it.
	 */
	private void showCommandProgress() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setContentText(getString(R.string.MyCameraFcammaxmaxproStringMix_MingLingZhiXingZhong));
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
		handler.sendEmptyMessageDelayed(1234, 3000);
	}

	private TextWatcher startCheckTextWatcher;
	private TextWatcher tempTextWatcher;
	/**
	 * Empty text and a trailing dot, as in a partial "36.", are ignored. The allowed range is 0 to
	 * 50 °C, with Fahrenheit entries converted before the check; 50 passes and 50.5 is rejected. A
	 * valid value is posted as message 65299 after 20 ms, and parse errors are swallowed.
	 */
	private void validateStartCheckValue(String str) {
		if (!StringUtils.isEmpty(str)) {
			try {
				if (str.endsWith(".")) {
					return;
				}
				double value = Double.parseDouble(str);
				if (deviceInfo.tempUnit == 1) {//摄氏度
					if (value > 50 || value < 0) {
						// Rejected text is replaced by the stored value, which is kept in Celsius:
						// shown as is here and converted in the Fahrenheit branch.
						startCheckTempEdit.setText(deviceInfo.startCheckTemp);
						return;
					}
				} else {//华氏度
					if ((StringUtils.fahrenheitToCelsius(value) > 50 ||
							(StringUtils.fahrenheitToCelsius(value) < 0))) {
						startCheckTempEdit.setText("" + StringUtils.celsiusToFahrenheit(Double.parseDouble(deviceInfo.startCheckTemp)));
						return;
					}
				}
				AppLog.logCaller("阈值  value：" + value);
				Message message = handler.obtainMessage(65299);
				message.obj = str;
				handler.sendMessageDelayed(message, 20);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Same rules as validateStartCheckValue, but it restores deviceInfo.temperatureValue and posts
	 * message 12.
	 */
	private void validateTemperatureValue(String str) {
		if (!StringUtils.isEmpty(str)) {
			try {
				if (str.endsWith(".")) {
					return;
				}
				double value = Double.parseDouble(str);
				if (deviceInfo.tempUnit == 1) {//摄氏度
					if (value > 50 || value < 0) {
						tempEdit.setText(deviceInfo.temperatureValue);
						return;
					}
				} else {//华氏度
					if ((StringUtils.fahrenheitToCelsius(value) > 50 ||
							(StringUtils.fahrenheitToCelsius(value) < 0))) {
						tempEdit.setText("" + StringUtils.celsiusToFahrenheit(Double.parseDouble(deviceInfo.temperatureValue)));
						return;
					}
				}

				AppLog.logCaller("阈值  value：" + value);
				Message message = handler.obtainMessage(12);
				message.obj = str;
				handler.sendMessageDelayed(message, 20);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Message 1234 dismisses the progress dialog, 12 sends the temperature threshold and then
	 * queries state, and 65299 sends the start-check value without a query. Values are sent as
	 * Celsius hundredths cut by the int cast, e.g. 37.5 becomes 3750.
	 */
	private static class WeakActivityHandler extends Handler {
		private WeakReference<WTWAT_TempertureWorkModeActivity> activityRef;
		WeakActivityHandler(WTWAT_TempertureWorkModeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WTWAT_TempertureWorkModeActivity activity = activityRef.get();
			switch (msg.what) {
				case 1234:
					removeMessages(1234);
					if (activity.loadingDialog != null) {
						activity.loadingDialog.dismiss();
					}
					break;
				case 12:
					try {
						String str = msg.obj.toString();
						double value = Double.parseDouble(str);
						if (activity.deviceInfo.tempUnit == 1)//摄氏度
							IotcDeviceManager.getInstance().setTemperatureValue(activity.uid, (int) (value * 100));
						else {//华氏度
							double celsiusValue = StringUtils.fahrenheitToCelsius(value);
							IotcDeviceManager.getInstance().setTemperatureValue(activity.uid, (int) (celsiusValue * 100));
						}
						IotcDeviceManager.getInstance().queryDeviceState(activity.uid);
					} catch (Exception e) {
					}
					break;
				case 65299:
					try {
						String str = msg.obj.toString();
						double value = Double.parseDouble(str);
						if (activity.deviceInfo.tempUnit == 1)//摄氏度
							IotcDeviceManager.getInstance().setStartCheckValue(activity.uid, (int) (value * 100));
						else {//华氏度
							double celsiusValue = StringUtils.fahrenheitToCelsius(value);
							IotcDeviceManager.getInstance().setStartCheckValue(activity.uid, (int) (celsiusValue * 100));
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * A result of 0 shows success and a negative one shows failure; positive results show nothing.
	 */
	private void listenForModifyResult() {
		ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener() {

			@Override
			public void onErrorMessage(String uid, final int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == 0) {
							showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
						} else if (result < 0) {
							showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
						}
					}
				});
			}
		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_kannsky_temperture_work_mode);
		// deviceInfo is null when uid is not in the cache, and initViews then skips most of its
		// bindings.
		uid = getIntent().getStringExtra("uid");
		deviceInfo = DeviceListFragment.findDeviceInCache(uid);
		IotcDeviceManager.getInstance().queryDeviceState(uid);
		//时间
		for (int i = 0; i < 60; i++) {
			// One loop fills both lists: each i below 24 adds an hour and every i adds a minute,
			// each with a leading zero below 10.
			if (i < 24) {
				hourLabels.add((i < 10 ? "0" : "") + i);
			}
			minuteLabels.add((i < 10 ? "0" : "") + i);
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonEventDispatcher.getInstance().setListener(null);
		// Removes every pending message, so no delayed threshold send or dismiss runs after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears all four listeners that onResume installs, so device replies stop reaching this
		// screen while it is paused.
		TempertureStateCallback_Manager.getInstance().setmCallback(null);
		ErrorEventDispatcher.getInstance().setListener(null);
		ForwardingDispatcher.getInstance().setListener(null);
		ListenerManager.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDeviceStateListener();
		ListenerManager.getInstance().setListener(new OnToggleListener() {
			@Override
			public void onToggle(boolean state) {
				// true triggers a state query and a success toast; false only shows a failure
				// toast.
				if (state) {
					IotcDeviceManager.getInstance().queryDeviceState(uid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
						}
					});
				}
			}
		});
		listenForModifyResult();
		// The K0 model group gets a poll interval of 24 * 60 * 60 = 86400, and all other models
		// get 200.
		if(DeviceModelGroups.isModelGroupK0())
			IotcDeviceManager.getInstance().setPollInterval(uid, 24 * 60 * 60);
		else
			IotcDeviceManager.getInstance().setPollInterval(uid, 200);
		IotcDeviceManager.getInstance().queryDeviceState(uid);
		TempertureStateCallback_Manager.getInstance().setmCallback((new TempertureStatecallbackInterface() {

			@Override
			public void TP_param_switchStatecallback(String uid, final int temp_value, int volume, int bodyLevel,
													 final int lightSwitch, final int feverSwitch, final int ProhibitionVoice,
													 final int tempSwitch) {
				// Replies for another uid are ignored. The cache is updated first, then the views
				// on the UI thread.
				if(deviceInfo!=null && deviceInfo.uid.equalsIgnoreCase(uid)) {
					deviceInfo.setSwitchState(temp_value, volume, bodyLevel, tempSwitch, ProhibitionVoice, lightSwitch, feverSwitch);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Removing the watcher before setText keeps the reported value from
							// being validated and sent back to the device as a new command.
							tempEdit.removeTextChangedListener(tempTextWatcher);
							if (deviceInfo.tempUnit == 1)//摄氏度
								tempUnitTv.setText("℃");
							else
								tempUnitTv.setText("°F");
							if (deviceInfo.tempUnit == 1) //摄氏度
								tempEdit.setText("" + StringUtils.formatDecimal(temp_value / 100f));
							else
								tempEdit.setText("" + StringUtils.formatDecimal((float) StringUtils.celsiusToFahrenheit(temp_value / 100f)));
							// The device's ProhibitionVoice value drives the voice image.
							updateSwitchImages( tempSwitch, ProhibitionVoice ,feverSwitch,lightSwitch);
						}
					});
				}
			}

			@Override
			public void TP_param_setStatecallback(String uid, int result) {
				// Any non-negative result counts as success and triggers a fresh state query; a
				// negative result only shows the failure toast.
				if(deviceInfo!=null && deviceInfo.uid.equalsIgnoreCase(uid)) {
					if (result >= 0) {
						IotcDeviceManager.getInstance().queryDeviceState(WTWAT_TempertureWorkModeActivity.this.uid);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
							}
						});
					}
				}

			}

			@Override
			public void TP_param_MiniTemp_Sensitivity(String uid, final int temp_value, final int temp_Sensitivity) {
				// Without a cached device no views are bound, so the reply is ignored.
				if(deviceInfo==null)
					return;
				// The first sensitivity reply also reveals the accuracy row that initViews hid.
				deviceInfo.setSensitivity(temp_value,temp_Sensitivity);
				AppLog.logCaller("   TP_param_MiniTemp_Sensitivity:"+temp_value+"      result_Sen: "+temp_Sensitivity);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startCheckTempEdit.removeTextChangedListener(startCheckTextWatcher);
						accuracyLayout.setVisibility(View.VISIBLE);
						if (deviceInfo.tempUnit == 1)//摄氏度
							startCheckUnitTv.setText("℃");
						else
							startCheckUnitTv.setText("°F");
						if (deviceInfo.tempUnit == 1)//摄氏度
							startCheckTempEdit.setText(""+ StringUtils.formatDecimal(temp_value / 100f));
						else
							startCheckTempEdit.setText(""+ StringUtils.formatDecimal((float) StringUtils.celsiusToFahrenheit(temp_value / 100f)));
						accuracyBar.setProgress(temp_Sensitivity);
					}
				});
			}

			// This overload is empty, so these reports change nothing on this screen.
			@Override
			public void TP_param_switchStatecallback(String uid, int result, int temp_enable, int temp_value, int temp_time,
													 int temp_span, int temp_times, int huma_enable, int huma_value, int huma_time) {

			}
		}));

	}
}
