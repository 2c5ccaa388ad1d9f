/*
 * Lets the user view and change a doorbell camera's work mode, alarm switches and PIR delay
 * settings. onCreate reads the device uid and an initial PIR switch state from the intent, finds
 * the device in DeviceListFragment's cache and calls initViews, which builds a simple layout or,
 * for low-power devices, an inflated stub with alarm modes, switches, a delay seek bar and
 * delay/linger fields. User actions send requests straight to IotcDeviceManager. Replies come back
 * through onResultD and the listeners registered in onResume, and are applied to the views on the
 * UI thread, mostly via the handler's message codes. Listeners are cleared again in onPause and
 * onDestroy.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.JsonEventDispatcher;
import com.sylato.manager.NvrApManager;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import callback.OnPairListener;
import callback.SessionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_DoorBellWorkModeActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.ParamCallback{

	/**
	 * Device id taken from the intent in onCreate; every work-mode and stream-switch request uses
	 * it, and onResultD ignores callbacks for any other id.
	 */
	private String uid;

	private TextView settingItemTv,settingItemTv2;
	private ImageView bellModeImg,motionImg;
	private RelativeLayout doorbellRel,motionRel;
	private ImageView savingPowerImg,smartImg;
	/**
	 * Values used: 0 and 1 select the off and on states (saving-power or smart in the simple
	 * layout), and -1 means the intent carried no value; onResultD flips it between 0 and 1 after
	 * a successful toggle.
	 */
	private int pirSwitchState;//pir开关状态
	private TextView pirTimeDelayTv,pirTimeDelayValueTv;
	private RelativeLayout savingPowerRel,smartRel,pirTimeDelayRel;

	/**
	 * kannskyLl is shown for model groups H1 and D0 and doorbellLl otherwise; inside kannskyLl,
	 * kannskyNotLowPowerLl is visible only for devices that are not low-power.
	 */
	private LinearLayout doorbellLl,kannskyLl,kannskyNotLowPowerLl;

	private SeekBar pirSensitiveSeekBar;

	private TextView endSensitiveTv,startSensitiveTv;
	private TextView defaultTv;
	/**
	 * Cached device record looked up by uid in onCreate. initViews, onResume and the PIR delay
	 * setters read it, and pirDelay is written on it before each delay request so onResultD can
	 * show that value on success.
	 */
	private CameraDevice deviceBean;
	private ImageView lightingModeImg,nightAlarmModeImg,nightAlarmLedImg,
	nightAlarmSoundImg,nightAlarmExpulImg,allDayAlarmModeImg,allDayAlarmLedImg,
	allDayAlarmSoundImg,allDayAlarmExpulImg,pirSensitiveSwitchImg;
	/**
	 * Last values parsed from the device's JSON reply in handler case 0. Clicks send the inverse
	 * of these fields, and nightAlarmMode (1 or 2) decides which switch group may be changed.
	 */
	private int nightAlarmMode,nightAlarmLed,nightAlarmSound,nightExpulLed,dayAlarmLed,dayAlarmSound,dayExpulLed;
	private EditText delayEdit , lingerEdit;
	/**
	 * Kept as a field so onResultD can detach it while writing a device-reported delay into
	 * delayEdit; otherwise that write would queue a send of the same value back to the device.
	 */
	private TextWatcher delayTextWatcher;

	/**
	 * Created lazily by showLoadingDialog and reused; closed by handler message 1234.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Empty, like every callback override in this class other than onResultD and onClick.
	 */
	@Override
	public void onResultA0(String deviceUid, final int value, final int code) {

	}

	/**
	 * Built while the activity is constructed, so it runs on that thread's looper and may touch
	 * views. Codes: 0 JSON mode info, 1 and 2 failure toasts, 3 success toast, 11 and 12 debounced
	 * sends of the linger and delay fields, 13 a pair code for the linger field, and 1234 closes
	 * the loading dialog.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0: //获取到inifo信息

				try {
					JSONObject json = (JSONObject) msg.obj;

					// getInt throws JSONException if a key is missing or is not an integer.
					nightAlarmMode = json.getInt("mode");
					nightAlarmLed = json.getInt("night_alarm_led");
					nightAlarmSound = json.getInt("night_alarm_sound");
					nightExpulLed = json.getInt("night_expul_led");

					dayAlarmLed = json.getInt("daytime_alarm_led");
					dayAlarmSound = json.getInt("daytime_alarm_sound");
					dayExpulLed = json.getInt("daytime_expul_led");

					// 0: lighting mode, 1: night alarm mode, 2: all-day alarm mode
					switch(nightAlarmMode){
					// Each case marks only its own mode image as chosen and then refreshes both
					// switch groups. A mode outside 0..2 matches no case, so neither the mode
					// images nor the switch images change. These image views exist only when
					// initViews inflated the low-power stub.
					case 0:
						lightingModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
						allDayAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						nightAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						updateNightAlarmSwitches(nightAlarmLed, 
								nightAlarmSound, nightExpulLed);
						updateDayAlarmSwitches(dayAlarmLed, dayAlarmSound, dayExpulLed);
						break;
					case 1:
						lightingModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						allDayAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						nightAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
						updateNightAlarmSwitches(nightAlarmLed, 
								nightAlarmSound, nightExpulLed);
						updateDayAlarmSwitches(dayAlarmLed, dayAlarmSound, dayExpulLed);
						break;
					case 2:
						lightingModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						allDayAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
						nightAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
						updateNightAlarmSwitches(nightAlarmLed, 
								nightAlarmSound, nightExpulLed);
						updateDayAlarmSwitches(dayAlarmLed, dayAlarmSound, dayExpulLed);
						break;
					}

				} catch (JSONException e) {
					// A bad key stops the parse at that key. Fields read before it keep their new
					// values; later fields and all images keep their old ones.
					e.printStackTrace();
				}

				break;
			// Sent by registerDeviceListener when onJsonResult reports a false status.
			case 1:
				MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_HuoQuXinXiShiBai, Toast.LENGTH_SHORT);
				break;
			// Sent when onSessionResult reports a false status.
			case 2:

				MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_SheZhiXinXiShiBai, Toast.LENGTH_SHORT);
				break;
			case 3:
				MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, Toast.LENGTH_SHORT);
				// After a successful set, the work mode is requested again.
				IotcDeviceManager.getInstance().requestWorkMode(uid);
				break;

				case 11:
					// msg.obj is the linger field's Editable, so toString reads the field's text
					// when the message is delivered, not when it was queued. The watcher queues
					// this message only after checking the text is 0..10.
					int delaySetJson = Integer.parseInt(msg.obj.toString());
					IotcDeviceManager.getInstance().setOptionValue(deviceBean.uid, delaySetJson);

					break;
				case 12:
					int delay = Integer.parseInt(msg.obj.toString());
					// pirDelay is stored before the request so that the -999 success branch of
					// onResultD can display it.
					deviceBean.pirDelay = delay;
					IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)delay);
					break;
				case 13:
					// Writes the pair code from registerSettingsListener into lingerEdit. That
					// setText runs the linger watcher, which queues message 11 and sends the value
					// back if it is 0..10.
					int delayValue = (Integer) msg.obj;

					if (lingerEdit != null){
						lingerEdit.setText(""+delayValue);
					}
					break;
				case 1234:
					// showLoadingDialog queues one 1234 message per call, so the first to arrive
					// clears the rest. Example: calls at 0 s and 2 s close the dialog at 3 s, not
					// at 5 s.
					removeMessages(1234);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
			}
		};
	};
	
	/**
	 * Shows the shared loading dialog with the back control hidden, and always closes it 3 seconds
	 * later via handler message 1234, whether or not a reply has arrived.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setContentText(getString(R.string.MyCameraFcammaxmaxproStringMix_MingLingZhiXingZhong));
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
		handler.sendEmptyMessageDelayed(1234, 3000);
	}

	@Override
	public void onResultB0(String deviceUid, final int value, final int code) {
	}

	@Override
	public void onResultD(String deviceUid, final int value, final int code) {
		// Acts only while this activity is on top and the uid matches. The work is posted with
		// runOnUiThread so views are touched on the UI thread, whatever thread delivers the
		// callback.
		if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			if(deviceUid.equals(uid)){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A code of 0..255 carries a delay value from the device. A code of -999
						// carries the result of a delay set (0 for success). Any other code
						// carries the result of a PIR switch toggle.
						if(code >= 0 && code <= 255){
						if (delayEdit!= null){
							// Values of 301 or more are not written into the field; this matches
							// the 0..300 range the delay watcher accepts.
							if (value < 301){
								// The watcher is removed around setText so that writing the
								// device's value does not queue message 12.
								delayEdit.removeTextChangedListener(delayTextWatcher);
								delayEdit.setText(""+value);
								delayEdit.addTextChangedListener(delayTextWatcher);
							}
						}else {
							// Taken only when delayEdit is null. pirSensitiveSeekBar and
							// startSensitiveTv are assigned only in the low-power branch of
							// initViews, so the seek bar and its label change only when they were
							// found there.
							if(pirSensitiveSeekBar !=null){
								pirSensitiveSeekBar.setProgress(value);
								startSensitiveTv.setText(value+"S");
							}

							// Only 30, 60, 300, 600 and 900 change the delay text; any other value
							// leaves it as it was.
							updatePirDelayText(value);
						}
						
						} else if(code == -999){
							// On success it shows the pirDelay that was stored just before the
							// request, because the reply itself has no delay value.
							if(value == 0){
								if(pirSensitiveSeekBar !=null){
									pirSensitiveSeekBar.setProgress(deviceBean.pirDelay);
									startSensitiveTv.setText(deviceBean.pirDelay+"S");
								}

								updatePirDelayText(deviceBean.pirDelay);
								
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							}else{
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
							}
						} else {
							// Value 0 counts as success. The local state is flipped (0 to 1 or 1
							// to 0), the switch image follows it and the work mode is re-read. A
							// state of -1 matches neither case and stays unchanged.
							if (value == 0){
								// Only low-power devices update here; for other devices a
								// successful toggle changes nothing on this screen.
								if (deviceBean.isLowPower()) {
									if (pirSwitchState == 0) {
										pirSwitchState = 1;
										pirSensitiveSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
										IotcDeviceManager.getInstance().requestWorkMode(uid);
									} else if (pirSwitchState == 1) {
										pirSwitchState = 0;
										pirSensitiveSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
										IotcDeviceManager.getInstance().requestWorkMode(uid);
									}
								}
							}else{
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
							}

						}
					}
					
				});
			}
		}
	}

	@Override
	public void onResultH(String deviceUid, int value, int code) {

	}
	
	@Override
	public void onResultO(String deviceUid, int value, int code) {
		
	}

	@Override
	public void onResultO0(String deviceUid, int value, int code) {

	}

	@Override
	public void onResultP0(String deviceUid, int value, int code) {
		
	}

	@Override
	public void onResultQ(String deviceUid, int value, int code) {

	}

	@Override
	public void onResultS(String deviceUid, int value, int code) {

	}

	@Override
	public void onResultU(String deviceUid, int value, int code) {

	}

	@Override
	public void onResultV(String deviceUid, int value, int code) {

	}

	public void initViews() {
		ImageView mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		mImgBack.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		// Model groups H1 and D0 get one title string; all other groups get another.
		if(DeviceModelGroups.isModelGrouph1() || DeviceModelGroups.isModelGroupd0()) {
			title.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_GongZuoMoShi));
		}else {
			title.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengSheZhi));
		}
		findViewById(R.id.left_ll).setOnClickListener(new
				OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		savingPowerRel = (RelativeLayout) findViewById(R.id.doorbell_saving_power_rel);
		savingPowerImg = (ImageView) findViewById(R.id.doorbell_saving_power_img);
		settingItemTv = (TextView) findViewById(R.id.setting_item_tv);
		settingItemTv2 = (TextView) findViewById(R.id.setting_item_tv2);

		smartRel = (RelativeLayout) findViewById(R.id.doorbell_smart_rel);
		smartImg = (ImageView) findViewById(R.id.doorbell_smart_img);
		pirTimeDelayRel = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
		pirTimeDelayTv = (TextView) findViewById(R.id.pir_change_timedelay_tv);
		pirTimeDelayValueTv = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
		pirTimeDelayValueTv.setText("0");
		savingPowerRel.setOnClickListener(this);
		smartRel.setOnClickListener(this);
		pirTimeDelayRel.setOnClickListener(this);

		doorbellLl = (LinearLayout) findViewById(R.id.doorbell_ll);
		kannskyLl= (LinearLayout) findViewById(R.id.kannsky_ll);

		bellModeImg = (ImageView) findViewById(R.id.bell_mode_img);
		motionImg = (ImageView) findViewById(R.id.motion_img);

		doorbellRel = (RelativeLayout) findViewById(R.id.doorbell_rel);
		motionRel = (RelativeLayout) findViewById(R.id.motion_rel);
		motionRel.setOnClickListener(this);
		doorbellRel.setOnClickListener(this);

		kannskyNotLowPowerLl = (LinearLayout) findViewById(R.id.kannsky_not_lowpower_ll);

		// Chooses between the two top-level layouts by model group. When deviceBean is null, the
		// not-low-power row keeps the visibility set by the layout file.
		if(DeviceModelGroups.isModelGrouph1() || DeviceModelGroups.isModelGroupd0()) {
			doorbellLl.setVisibility(View.GONE);
			kannskyLl.setVisibility(View.VISIBLE);
			if (deviceBean != null) {
				if(deviceBean.isLowPower()){
					kannskyNotLowPowerLl.setVisibility(View.GONE);
				}else{
					kannskyNotLowPowerLl.setVisibility(View.VISIBLE);
				}
			}
		} else {
			doorbellLl.setVisibility(View.VISIBLE);
			kannskyLl.setVisibility(View.GONE);
		}
		// The low-power rows (a battery doorbell's, in every model group) are in the stub; the
		// lookups below find them only after inflate(). An inflated stub is gone from the tree.
		if (deviceBean != null && deviceBean.isLowPower()){
			// After a first inflate the stub is gone from the tree, so findViewById returns null
			// and inflate is skipped.
			ViewStub viewstub = (ViewStub) findViewById(R.id.kannsky_lowerpower_viewstub);
			if (viewstub != null){
				viewstub.inflate();
			}
			LinearLayout kannskyAllItem = (LinearLayout) findViewById(R.id.kannsky_lowpower_ll);
			LinearLayout allDayAlarmLayout = (LinearLayout) findViewById(R.id.all_day_mode_ll);
			RelativeLayout nightAlarmRel = (RelativeLayout) findViewById(R.id.night_alarm_mode_rel);
			RelativeLayout allDayAlarmRel = (RelativeLayout) findViewById(R.id.all_day_alarm_mode_rel);
			pirSensitiveSeekBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
			RelativeLayout motionLowerPowerRel = (RelativeLayout) findViewById(R.id.kannsky_lowpower_motion_rel);
			endSensitiveTv = (TextView) findViewById(R.id.end_sensitive_tv);
			startSensitiveTv = (TextView) findViewById(R.id.start_sensitive_tv);
			pirSensitiveSwitchImg = (ImageView) findViewById(R.id.pir_senstive_switch_img);
			
			// A maximum of 300 matches the 0..300 range of the delay field, so both controls cover
			// the same delay range.
			pirSensitiveSeekBar.setMax(300);
			
			delayEdit = (EditText)findViewById(R.id.delay_edit);
			lingerEdit = (EditText)findViewById(R.id.linger_edit);
			
			defaultTv = (TextView) findViewById(R.id.default_tv);
			
			defaultTv.setOnClickListener(this);
			
			// Devices with motion settings show the motion row and the delay and linger rows.
			// Other devices hide those rows and move the two alarm-mode rows.
			if (deviceBean.hasMotionSettings){
				if (motionLowerPowerRel != null)
					motionLowerPowerRel.setVisibility(View.VISIBLE);
				View lingerRel = findViewById(R.id.linger_rel);
				View delayRel = findViewById(R.id.delay_rel);
				if(delayRel != null && lingerRel != null){
					delayRel.setVisibility(View.VISIBLE);
					lingerRel.setVisibility(View.VISIBLE);
				}
			}else {
				if ((kannskyAllItem != null) && (nightAlarmRel != null) &&(allDayAlarmRel !=null)){
					
					// Removing both rows and appending them moves them to the end of
					// kannskyAllItem, with the all-day row first and the night row last. The
					// getParent checks detach a row that is still attached before addView.
					kannskyAllItem.removeView(nightAlarmRel);
					kannskyAllItem.removeView(allDayAlarmRel);
					
					if (allDayAlarmRel.getParent() != null) {
						kannskyAllItem.removeView(allDayAlarmRel);
					}

					if (nightAlarmRel.getParent() != null) {
						kannskyAllItem.removeView(nightAlarmRel);
					}
					kannskyAllItem.addView(allDayAlarmRel);
					kannskyAllItem.addView(nightAlarmRel);
				}
				if (motionLowerPowerRel != null)
					motionLowerPowerRel.setVisibility(View.GONE);
				View lingerRel = findViewById(R.id.linger_rel);
				View delayRel = findViewById(R.id.delay_rel);
				if(delayRel != null && lingerRel != null){
					delayRel.setVisibility(View.GONE);
					lingerRel.setVisibility(View.GONE);
				}
			}
			// Watches the delay field. Each edit cancels any queued message 12 and, if the text is
			// 0..300, queues a new one 2 seconds later. Out-of-range text shows a toast and sends
			// nothing.
			delayTextWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// This acts as a debounce. Typing 1, 12 and 120 within 2 seconds leaves one
					// queued message, which sends 120.
					handler.removeMessages(12);
					String delayTime = s.toString();
					if (!StringUtils.isEmpty(delayTime)){
						int delaySeconds = Integer.parseInt(delayTime);
						if (delaySeconds >= 0 && delaySeconds<=300){
							Message msg = handler.obtainMessage(12);
							// The Editable itself is stored, so case 12 parses whatever the field
							// holds when the message is delivered.
							msg.obj = s;
							handler.sendMessageDelayed(msg, 2000);
						}else {
							MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this , R.string.MyCameraFcammaxmaxproStringMix_ShuZhiBiXuZai0D300ZJ, Toast.LENGTH_SHORT);
						}
					}
				}
			};

			delayEdit.addTextChangedListener(delayTextWatcher);
			lingerEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same debounce as the delay field, but with a 1-second wait, a 0..10 range,
					// and message 11, which calls setOptionValue.
					handler.removeMessages(11);
					String lingerTimeStr = s.toString();
					if (!StringUtils.isEmpty(lingerTimeStr)) {
						int lingerValue = Integer.parseInt(lingerTimeStr);
						if (lingerValue >= 0 && lingerValue <= 10){
							Message msg = handler.obtainMessage(11);
							msg.obj = s;
							handler.sendMessageDelayed(msg, 1000);
						}else {
							MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShuZhiBiXuZai0D10ZJ, Toast.LENGTH_SHORT);
						}
					}
				}
			});


			lightingModeImg = (ImageView) findViewById(R.id.lighting_mode_img);
			nightAlarmModeImg = (ImageView)findViewById(R.id.night_alarm_mode_img);
			nightAlarmLedImg = (ImageView)findViewById(R.id.night_alarm_jindeng_img);
			nightAlarmSoundImg = (ImageView)findViewById(R.id.night_alarm_jindi_img);
			nightAlarmExpulImg = (ImageView)findViewById(R.id.night_alarm_quzhudeng_img);
			allDayAlarmModeImg = (ImageView)findViewById(R.id.all_day_alarm_mode_img);
			allDayAlarmLedImg = (ImageView)findViewById(R.id.all_day_alarm_jindeng_img);
			allDayAlarmSoundImg = (ImageView)findViewById(R.id.all_day_alarm_jindi_img);
			allDayAlarmExpulImg = (ImageView)findViewById(R.id.all_day_alarm_quzhudeng_img);

			// Applies only to devices without motion settings whose firmware string differs,
			// ignoring case, from the one listed. It relabels the all-day row with two other
			// strings and hides allDayAlarmLayout.
			if (deviceBean != null && !deviceBean.hasMotionSettings && !deviceBean.firmwareVersion.equalsIgnoreCase("16.2.0.64")){
				TextView tv = (TextView) findViewById(R.id.all_day_alarm_tv1);
				TextView tvBottom = (TextView) findViewById(R.id.all_day_bottom_tv);
				if (tv != null) {
					tv.setText(R.string.MyCameraFcammaxmaxproStringMix_QuanCaiMoShi);
				}
				if (tvBottom != null){
					tvBottom.setText(R.string.MyCameraFcammaxmaxproStringMix_YeLiKaiQiBaiGuangDQCMS);
				}

				if (allDayAlarmLayout != null){
					allDayAlarmLayout.setVisibility(View.GONE);
				}
			}

			lightingModeImg.setOnClickListener(this);
			nightAlarmModeImg.setOnClickListener(this);
			nightAlarmLedImg.setOnClickListener(this);
			nightAlarmSoundImg.setOnClickListener(this);
			nightAlarmExpulImg.setOnClickListener(this);
			allDayAlarmModeImg.setOnClickListener(this);
			allDayAlarmLedImg.setOnClickListener(this);
			allDayAlarmSoundImg.setOnClickListener(this);
			allDayAlarmExpulImg.setOnClickListener(this);
			
			pirSensitiveSwitchImg.setOnClickListener(this);
			
			// Initial display from the intent's pirValue. At 0 the switch shows off and no mode is
			// marked until case 0 arrives. At 1 the switch shows on. Both states request the work
			// mode. At -1 nothing is requested here; onCreate has already asked for a device
			// refresh.
			if(pirSwitchState == 0){
				pirSensitiveSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				lightingModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				allDayAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				nightAlarmModeImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				IotcDeviceManager.getInstance().requestWorkMode(uid);
			}else if(pirSwitchState == 1){
				IotcDeviceManager.getInstance().requestWorkMode(uid);
				pirSensitiveSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				
			}
			
			// The label follows every progress change, including setProgress calls from onResultD.
			// A value is sent only when the user lifts the finger.
			pirSensitiveSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// pirDelay is stored before sending, for the same reason as in handler case
					// 12.
					deviceBean.pirDelay = seekBar.getProgress();
					IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)seekBar.getProgress());
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					startSensitiveTv.setText(progress+"S");
				}
			});

		} else {
		// Simple layout. State 0 marks the saving-power and bell rows, state 1 marks the smart and
		// motion rows, and -1 leaves the layout's defaults.
		if(pirSwitchState == 0){
			savingPowerImg.setVisibility(View.VISIBLE);
			smartImg.setVisibility(View.GONE);
			bellModeImg.setVisibility(View.VISIBLE);
			bellModeImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose);
			motionImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
			settingItemTv.setTextColor(getResources().getColor(R.color.blue_light));
			settingItemTv2.setTextColor(getResources().getColor(R.color.music_color));
		}else if(pirSwitchState == 1){
			savingPowerImg.setVisibility(View.GONE);
			smartImg.setVisibility(View.VISIBLE);
			bellModeImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
			motionImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose);
			motionImg.setVisibility(View.VISIBLE);
			settingItemTv.setTextColor(getResources().getColor(R.color.music_color));
			settingItemTv2.setTextColor(getResources().getColor(R.color.blue_light));
		}
	}
}

	/**
	 * Marks the first image as chosen and the other two as not chosen, then sends the new mode
	 * under the key "mode". nightAlarmMode is not changed here; it changes only when handler case
	 * 0 parses a reply, so the option setters still gate on the old mode until then.
	 */
	public void selectAlarmMode(int mode, ImageView UnSelect, ImageView nightAlarmImg, ImageView all_dayImg) {
		UnSelect.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
		nightAlarmImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
		all_dayImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
		IotcDeviceManager.getInstance().setWorkMode(uid,
				"mode", mode, -1);
	}
	@Override
	public void onCameraCapability(String deviceUid, String Local_Passwaord, String Domain_Name,
								   int Max_Device_Time, int Support_Channel_Count, int Video_Channel_Count,
								   int Network_Flag, int Support_Ptz_Flag, int Video_Max_Width, int Video_Max_Height, int Support_Save_Data_Flag,
								   int Battery_Power_Flag, int Support_Setting_Wifi_Flag, int Support_Setting_Password_Flag,
								   int Support_Heart_beat_Flag, int Support_Notification_Flag, int Support_Set_Mac_Flag, int Support_Voice_Dectection,
								   int Support_Rs232, int Support_Gpio, int Support_Wl_Light, int Support_Buffer_Record, int Support_Cloud, int Support_Format_SD_Card,
								   int Support_Motor_Rotation, int Support_Search_WiFi, int Support_NTP, int Support_CMD, int Support_Add, int Support_Newwifi) {


	}

	/**
	 * Changes a daytime switch only while the last reported mode is 2; in any other mode it only
	 * shows a toast. The image is updated at once, before any reply from the device.
	 */
	public void setDayAlarmOption(final String OptionName, final int OptionValue, ImageView mImgView){
		if(nightAlarmMode != 2){
			MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingKaiQiQuanTianJingBMS, Toast.LENGTH_SHORT);
		}else{
			if(OptionValue == 0){
				mImgView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}else{
				mImgView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			IotcDeviceManager.getInstance().setWorkMode(uid,
					OptionName, OptionValue, -1);
		}
	}

	@Override
	public void onPushEvent(String UID, byte[] PushEvent, int Alarm_Event, int Element,
							int Relative_Event, int Time_Zone, int Add_Data, int Status, int code) {

	}


	/**
	 * Each argument maps 1 to the on image and 0 to the off image; any other value leaves that
	 * image unchanged.
	 */
	public void updateDayAlarmSwitches(int dayAlarmLed,int dayAlarmSound,
									   int dayExpulLed){

		if(dayAlarmLed == 1){
			allDayAlarmLedImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(dayAlarmLed == 0){
			allDayAlarmLedImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}

		if(dayAlarmSound == 1){
			allDayAlarmSoundImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(dayAlarmSound == 0){
			allDayAlarmSoundImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}

		if(dayExpulLed == 1){
			allDayAlarmExpulImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(dayExpulLed == 0){
			allDayAlarmExpulImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}

	@Override
	public void onRecordData(String UID, byte[] RecordData, int Avalible_Record_Time, int Total_Record_Hour, int Total_Record_Min, int Total_Record_Sec, int Record_Type, int Add_Data, int Count, int Index) {

	}

	@Override
	public void onResultG1(String deviceUid, int value, int code) {

	}

	public void registerDeviceListener(){
		// Forwards JSON and session results to the handler, so the callbacks never touch views
		// themselves. This listener is replaced on every onResume and cleared in onDestroy.
		JsonEventDispatcher.getInstance().setListener(new SessionCallback() {
			
			@Override
			public void onJsonResult(boolean Status, JSONObject jsonObject) {
				if(Status){
					Message msg = handler.obtainMessage(0);
					msg.obj = jsonObject;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void onSessionResult(boolean Status) {
				if(Status){
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * Same as setDayAlarmOption, but for the night switches, and it requires the last reported
	 * mode to be 1.
	 */
	public void setNightAlarmOption(final String OptionName, final int OptionValue, ImageView mImgView){
		if(nightAlarmMode != 1 ){
			MessageUtil.showToast(WTWAT_DoorBellWorkModeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiYeWanJBMO, Toast.LENGTH_SHORT);
		}else{
			if(OptionValue == 0){
				mImgView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}else{
				mImgView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			IotcDeviceManager.getInstance().setWorkMode(uid,
					OptionName, OptionValue, -1);
		}
	}

	@Override
	public void onFrame433(String UID, byte[] SerialData, int FrameLen, int Channel, int type, int length, int category, int code, int errorcode) {

	}

	@Override
	public void onResultH0(String UID, int Reserved, int code) {

	}

	/**
	 * Same mapping as updateDayAlarmSwitches, for the three night switches.
	 */
	public void updateNightAlarmSwitches(int nightAlarmLed,int nightAlarmSound,
										 int nexpulLed) {

		if(nightAlarmLed == 1){
			nightAlarmLedImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(nightAlarmLed == 0){
			nightAlarmLedImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}

		if(nightAlarmSound == 1){
			nightAlarmSoundImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(nightAlarmSound == 0){
			nightAlarmSoundImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}

		if(nexpulLed == 1){
			nightAlarmExpulImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else if(nexpulLed == 0){
			nightAlarmExpulImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
		
	}

	/**
	 * 更新PIR的延迟
	 */
	public void updatePirDelayText(int value) {
		// pirTimeDelayValueTv keeps the seconds as plain digits because showDelayChooser parses it
		// to highlight the current choice.
		switch(value){
		case 30:
			pirTimeDelayTv.setText(R.string.MyCameraFcammaxmaxproStringMix_s30);
			pirTimeDelayValueTv.setText("30");
			break;
		case 60:
			pirTimeDelayTv.setText(R.string.MyCameraFcammaxmaxproStringMix_min1);
			pirTimeDelayValueTv.setText("60");
			break;
		case 300:
			pirTimeDelayTv.setText(R.string.MyCameraFcammaxmaxproStringMix_min5);
			pirTimeDelayValueTv.setText("300");
			break;
		case 600:
			pirTimeDelayTv.setText(R.string.MyCameraFcammaxmaxproStringMix_min10);
			pirTimeDelayValueTv.setText("600");
			break;
		case 900:
			pirTimeDelayTv.setText(R.string.MyCameraFcammaxmaxproStringMix_min15);
			pirTimeDelayValueTv.setText("900");
			break;
		}
	}
		
		@Override
		public void onResultK(String deviceUid, int value, int code) {

		}


		@Override
		public void onDataK0(DeviceStatus deviceStatus) {

		}

		@Override
		public void onDataL(String deviceUid, NvrUpdateInfo nvrUpdateInfo) {

		}

		@Override
		public void onDataL0(String deviceUid, String Command, String Msg, String Result, String Update, String Force, String Version, byte[] Model) {

		}

		@Override
		public void onDataB1(String UID, byte[] Response_Data, int iIsFinish) {

		}
		
		@Override
		public void onDataK0Bytes(String deviceUid, byte[] Res, int ResLength) {
			
		}
		
		@Override
		public void onCameraAdvanceInfo(String deviceUid, String szLoginUid, String szLoginPwd, int iLoginEnable, int iLoginFlag, int iRecordDurationPlan, int iRecordIntervalPlan, int iRecordPlanEnable, int iDropFrameEnable, int iRecordPlayback, int iGsensorResult, int iGsensorSensitivity, int iDateTimeFormat, int iMicSpeakerVolume, int iInfraLight, int iAutoInfraredNightvision, int iLightSensitivity, int iPtzSpeed, int iGpioCount, int iOnlineNum, int iMotion_synchronize, int iMusicPlayEnable, int iAudioInputGainValue, int iReserved1, int iReserved2, int iVideofunction, int iResolutionSupport, int iReserved3, int Recordtimeseconds, byte[] byteReserved, String szReserved1, String szReserved2, String szReserved3, String szReserve4, String szReserved5, int iRes) {

		}


		public void registerSettingsListener() {
			// Only a pair code reported with a true flag reaches the handler, as message 13. The
			// listener is cleared in onPause.
			NvrApManager.getInstance().setListener(new OnPairListener() {
				@Override
				public void onPairCode(boolean flag, int code) {
					if (flag) {
						Message msg = handler.obtainMessage(13);
						msg.obj = code;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onPairFlag(boolean flag) {

				}
			});
		}

	/**
	 * Offers five fixed delays of 30, 60, 300, 600 and 900 seconds. A choice stores pirDelay,
	 * sends it as a short (900 fits) and closes the dialog. The text row changes only later,
	 * through onResultD.
	 */
	public void showDelayChooser() {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				WTWAT_DoorBellWorkModeActivity.this).create();
		View view = alertDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(view);
		
		TextView settingPromptTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1Tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2Tv = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3Tv = (TextView) view.findViewById(R.id.options03_tv);
		TextView option4Tv = (TextView) view.findViewById(R.id.options04_tv);
		TextView option5Tv = (TextView) view.findViewById(R.id.options05_tv);
		
		settingPromptTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan));
		option1Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_s30));
		option1Tv.setVisibility(View.VISIBLE);
		option2Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
		option2Tv.setVisibility(View.VISIBLE);
		option3Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
		option3Tv.setVisibility(View.VISIBLE);
		option4Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
		option4Tv.setVisibility(View.VISIBLE);
		option5Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
		option5Tv.setVisibility(View.VISIBLE);

		// The row starts as "0", which matches no case, so no option is highlighted until a known
		// delay has been shown.
		int pirTimeDelayValue = Integer.parseInt(pirTimeDelayValueTv.getText().toString().trim());
		switch(pirTimeDelayValue){
		case 15*60:
			option5Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 10*60:
			option4Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 5*60:
			option3Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 60:
			option2Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 30:
			option1Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		
		option1Tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// pirDelay must be set before the request, because the -999 success branch of
				// onResultD displays it.
				deviceBean.pirDelay = 30;
				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)30);
				alertDialog.dismiss();
			}
		});
		option2Tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				deviceBean.pirDelay = 60;
				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)60);
				alertDialog.dismiss();
			}
		});
		option3Tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				deviceBean.pirDelay = 5*60;
				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)(5*60));
				alertDialog.dismiss();
			}
		});

		option4Tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				deviceBean.pirDelay = 10*60;
				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)(10*60));
				alertDialog.dismiss();
			}
		});
		option5Tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				deviceBean.pirDelay = 15*60;
				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)(15*60));
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	@Override
	public void onToggleI(boolean flag) {
		
	}
	
	@Override
	public void onToggleM0(boolean flag) {
		
	}
	
	@Override
	public void onToggleO(boolean flag) {
		
	}

	@Override
	public void onResultLowerO0(String deviceUid, int value, int code) {

	}

	@Override
	public void onClick(View v) {

		// Many of these ids exist only in the low-power stub and others only in the simple layout,
		// so each case is reached only from views that initViews found and wired.
		switch(v.getId()){
			case R.id.default_tv:

				// These setText calls also run both watchers, which queue the same values again
				// after 1 and 2 seconds, on top of the two direct sends below.
				lingerEdit.setText("2");
				delayEdit.setText("30");

				IotcDeviceManager.getInstance().setParamValue(deviceBean.uid, deviceBean.channel, 0, (short)30);
				IotcDeviceManager.getInstance().setOptionValue(deviceBean.uid, 2);
				break;
			case R.id.all_day_alarm_jindeng_img:
				// Each toggle sends the inverse of the last reported value. Example: dayAlarmLed 0
				// sends 1, and a second tap before the next case 0 update sends 1 again.
				setDayAlarmOption("daytime_alarm_led", dayAlarmLed == 0 ? 1 : 0 ,allDayAlarmLedImg);
				break;
			case R.id.all_day_alarm_jindi_img:
				setDayAlarmOption("daytime_alarm_sound", dayAlarmSound == 0 ? 1 : 0 , allDayAlarmSoundImg);
				break;
			case R.id.all_day_alarm_quzhudeng_img:
				setDayAlarmOption("daytime_expul_led", dayExpulLed == 0 ? 1 : 0 , allDayAlarmExpulImg);
				break;
			case R.id.night_alarm_jindeng_img:
				setNightAlarmOption("night_alarm_led", nightAlarmLed == 0 ? 1 : 0 , nightAlarmLedImg);
				break;
			case R.id.night_alarm_jindi_img:
				setNightAlarmOption("night_alarm_sound", nightAlarmSound == 0 ? 1 : 0 , nightAlarmSoundImg);
				break;
			case R.id.night_alarm_quzhudeng_img:
				setNightAlarmOption("night_expul_led", nightExpulLed == 0 ? 1 : 0 , nightAlarmExpulImg);
				break;
			case R.id.lighting_mode_img:
				// The first image passed is the one marked as chosen; the order of the other two
				// does not matter.
				selectAlarmMode(0, lightingModeImg, nightAlarmModeImg, allDayAlarmModeImg);
				break;
			case R.id.night_alarm_mode_img:
				selectAlarmMode(1, nightAlarmModeImg, lightingModeImg, allDayAlarmModeImg);
				break;
			case R.id.all_day_alarm_mode_img:
				selectAlarmMode(2, allDayAlarmModeImg, lightingModeImg, nightAlarmModeImg);
				break;
			case R.id.pir_senstive_switch_img:
				// Turning off updates the image at once. Turning on waits for onResultD to flip
				// the state and the image. A state of -1 sends nothing but still shows the dialog.
				if(pirSwitchState == 0){
					IotcDeviceManager.getInstance().setStreamSwitch(uid, 1);
				}else if(pirSwitchState == 1){
					IotcDeviceManager.getInstance().setStreamSwitch(uid, 0);
					pirSensitiveSwitchImg.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
				
				showLoadingDialog();
				break;
			case R.id.doorbell_rel:
			case R.id.doorbell_saving_power_rel:

				// The view is switched to the saving-power choice before the device replies; the
				// loading dialog closes after 3 seconds either way.
				IotcDeviceManager.getInstance().setStreamSwitch(uid, 0);
				savingPowerImg.setVisibility(View.VISIBLE);
				smartImg.setVisibility(View.GONE);
				bellModeImg.setVisibility(View.VISIBLE);
				bellModeImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose);
				motionImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				settingItemTv.setTextColor(getResources().getColor(R.color.blue_light));
				settingItemTv2.setTextColor(getResources().getColor(R.color.music_color));
				showLoadingDialog();
				break;

			case R.id.motion_rel:
			case R.id.doorbell_smart_rel:

				// Mirror of the case above: it requests state 1 and marks the smart and motion
				// rows at once.
				IotcDeviceManager.getInstance().setStreamSwitch(uid, 1);
				savingPowerImg.setVisibility(View.GONE);
				smartImg.setVisibility(View.VISIBLE);
				bellModeImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				motionImg.setBackgroundResource(R.drawable.wtwsrcimage_guide_btn_choose);
				motionImg.setVisibility(View.VISIBLE);
				settingItemTv.setTextColor(getResources().getColor(R.color.music_color));
				settingItemTv2.setTextColor(getResources().getColor(R.color.blue_light));
				showLoadingDialog();
				break;
			case R.id.pir_change_timedelay_ll:

				showDelayChooser();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wtwlayout_dialog_doorbell_work_mode);
		// A missing "pirValue" extra leaves the state at -1, which asks the device for a refresh
		// instead of setting the initial display.
		uid = getIntent().getStringExtra("uid");
		pirSwitchState = getIntent().getIntExtra("pirValue", -1);
		// deviceBean must be set before initViews, which chooses the low-power layout from it;
		// onResume also reads its uid.
		deviceBean = DeviceListFragment.findDeviceInCache(uid);

		if (pirSwitchState == -1){
			IotcDeviceManager.getInstance().refreshDevice(uid);
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The JSON listener is cleared here rather than in onPause, and all queued handler
		// messages, including pending debounced sends, are dropped.
		JsonEventDispatcher.getInstance().setListener(null);
	 	handler.removeCallbacksAndMessages(null); 

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so callbacks stop while the screen is not in
		// the foreground.
		IotcDeviceManager.getInstance().registerCallback(null);
		NvrApManager.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All three listeners are registered again on each resume before the device queries below
		// are sent.
		registerDeviceListener();

		IotcDeviceManager.getInstance().registerCallback(this);

		registerSettingsListener();
		IotcDeviceManager.getInstance().requestExtendedInfo(deviceBean.uid);
		IotcDeviceManager.getInstance().requestExtendedStatus(deviceBean.uid);
		// Model group K0 passes 86400 to setRecordWindow; every other group passes 200.
		if (DeviceModelGroups.isModelGroupK0()) {

			IotcDeviceManager.getInstance().setRecordWindow(uid, 86400);
		}else{

			IotcDeviceManager.getInstance().setRecordWindow(uid, 200);
		}
	}

	@Override
	public void onResultX0(String deviceUid, int cmd, int result_mode) {

	}
}
