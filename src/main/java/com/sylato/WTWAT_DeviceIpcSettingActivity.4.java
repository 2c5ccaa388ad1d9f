package com.sylato;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.OnSizeListener;
import callback.OnStringListener;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.c_2;
import com.tutk.IOTC.e_2;
import com.tutk.IOTC.m_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.IrLedSettingManager;
import com.sylato.manager.NvrChannelManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.WorkerThread;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.List;
import listener.ApListCallback;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity
		implements View.OnClickListener, ActionMenu.ActionListener, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {

	public static final int defaultMode = 1;

	private boolean hasPendingChange;
	private ImageView statusIcon;
	private RelativeLayout advancedLayout;
	private String pendingValue;
	private RelativeLayout infraredLayout;
	private int channelIndex;
	private RelativeLayout dateFormatLayout;
	private int intervalSetting;
	private RelativeLayout rootLayout;
	private RelativeLayout dateFormatRow;
	String deviceUid;
	private RelativeLayout alarmAreaRow;
	RelativeLayout humanDetectionLayout;//人型识别
	private RelativeLayout irledTimedelayLayout;//事件提醒时间设定
	RelativeLayout humanDetectionTimedelayLayout;//人形识别时间设定
	private TextView irledTimedelayText;//事件提醒时间文本框
	private TextView titleText;//标题
	private ImageView alarmImage;
	ImageView humanDetectionImage;//人型识别开关图片
	private CameraDevice deviceInfo;
	TextView humanDetectionTimedelayText;//人型检测间隔时间
	private String savedValue;
	private SettingsHelper settingsHelper;
	private RelativeLayout pirChangeModeLayout;
	private RelativeLayout alarmLayout2;
	private RelativeLayout extraCardLayout;
	private Dialog passwordDialog;
	private RelativeLayout alarmAreaLayout2;
	private boolean isLocked;
	private RelativeLayout alarmLayout3;
	private TextView statusText3;
	private RelativeLayout ossSwitchLayout;//云存储设置
	private TextView statusText2;
	private RelativeLayout alarmAreaLayout;
	private ImageView ossSwitchImage;//云存储开关按钮
	private RelativeLayout alarmAreaRl;
	private ImageView thumbnailImage;
	private TextView deviceNameText;//名字
	private RelativeLayout globalLayout;
	private TextView sensorSettingText;
	private ProgressOverlay2 loadingDialog2;
	private TextView dateTextView;
	private ImageView checkIv;
	private WorkerThread workerThread;
	private ImageView alertToneImage;
	private RelativeLayout sensitivityLayout;
	private RelativeLayout recordLayout;
	private TextView alarmAreaText;
	private String[] levelNames;
	private int deviceIndex = 0;
	private boolean audioEnabled = false;
	private boolean checked = false;
	private int selectedChannel = -1;
	private int channelIndex2 = -1;
	private boolean isMotionEnabled = false;
	public int channelIndex3 = -1;
	private List<c_2.u3> wifiList = new ArrayList<c_2.u3>();

	/**
	 * The block after the globalLayout check hides its rows no matter what the flags above set.
	 * For example, preset_change_ll ends hidden even when presets are supported.
	 */
	private void updateSettingVisibility1() {
		if (deviceInfo.getViewMode() == 1 || deviceInfo.getLensMode() == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);//全局警戒
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);//传感器等级
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);//警报区域
		} else {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);//运动检测
		infraredLayout.setVisibility(View.GONE);
		if (deviceInfo.getIrLedSupport() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}

		if (deviceInfo.getPresetSupport() == 0) {//预制点
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		// With advanced support off, the alarm-area rows are hidden. Otherwise they are made
		// visible only when extendedMode and alarmMode 1 both hold, and are left as they were in
		// any other case. extraCardLayout is touched only for model group W.
		if (deviceInfo.getAdvancedSupport() == 0) {
			advancedLayout.setVisibility(View.GONE);
			alarmAreaLayout.setVisibility(View.GONE);
			alarmAreaRl.setVisibility(View.GONE);
			if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
				extraCardLayout.setVisibility(View.GONE);
			}
		} else {
			advancedLayout.setVisibility(View.VISIBLE);
			if (deviceInfo.extendedMode) {
				if (deviceInfo.alarmMode == 1) {
				alarmAreaLayout.setVisibility(View.VISIBLE);
				alarmAreaRl.setVisibility(View.VISIBLE);
					if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
						extraCardLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The global protection row shows when either globalProtection is 1 or extendedMode is
		// set.
		if(deviceInfo.globalProtection ==1||deviceInfo.extendedMode){
			globalLayout.setVisibility(View.VISIBLE);
		}else{
			globalLayout.setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);//移动侦测开关
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);//录像方式
		((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);//红外灯
		((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);//翻转模式
		((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);//时区
	}

	private void setSwitchState(boolean state) {
		if (state)
			statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else
			statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
	}

	/**
	 * For group c0, the QR content is uid + model + prefix when the model is exactly 4 characters,
	 * else uid + "SCFF" + prefix. Other groups encode the uid alone.
	 */
	private void initDeviceConnection() {
		titleText.setText(deviceInfo.name);
		if (DeviceModelGroups.isModelGroupc0()) {
			if(deviceInfo.deviceModel!=null && deviceInfo.deviceModel.length()==4){
				showQrCode(deviceUid+deviceInfo.deviceModel+DeviceModelGroups.getPrefix());
			}else
				showQrCode(deviceUid + "SCFF" + DeviceModelGroups.getPrefix());
		} else {
			showQrCode(deviceUid);
		}
		e_2.B2().n(deviceUid);
		// Without a thumbnail, the image view keeps whatever it showed before.
		if(deviceInfo.getThumbnail()!=null){
			thumbnailImage.setImageBitmap(loadDeviceThumbnail(deviceInfo));
		}
		deviceNameText.setText(deviceInfo.name);
		e_2.B2().e4(this);
		e_2.B2().j3(deviceUid);
		if (DeviceModelGroups.isModelGrouph1()) {
			e_2.B2().h2(deviceInfo.uid);
			e_2.B2().g2(deviceInfo.uid);
		}
		
		// These requests go out 500 ms later on messageHandler, and deviceInfo is checked again at
		// run time. With extendedMode, connect type 0 and globalProtection 1 all true, t2 is sent
		// twice.
		messageHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(deviceInfo!=null){
					e_2.B2().O(deviceUid);
					e_2.B2().u(deviceInfo.uid ,channelIndex2);
					e_2.B2().S2(deviceInfo.uid);
					if (deviceInfo.extendedMode) {
						if (deviceInfo.getConnectType() == 0) {
							e_2.B2().M2(deviceInfo.uid);
							e_2.B2().P2(deviceInfo.uid);
							e_2.B2().t2(deviceInfo.uid);
						}
					}
					if(deviceInfo.globalProtection ==1){
						e_2.B2().t2(deviceInfo.uid);
					}
				
				}
				
			}
		}, 500);
		
		// The overlay is shown only for online devices; the WiFi state callback or the IR LED
		// result hides it.
		if(deviceInfo.isOnline){
			loadingDialog2.showLoading();
		}
		  /**
		     * 添加WIFI模块状态回调接口
		     */
			PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
				
				@Override
				public void PushWifiStatecallback(String uid, int mstate) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								if (loadingDialog2 != null)
									loadingDialog2.hideLoading();

								if (mstate == 1) {
									MessageUtil.showShortToast(
											WTWAT_DeviceIpcSettingActivity.this,
											getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
									e_2.B2()
											.j3(deviceUid);
								} else if (mstate == 0) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
									e_2.B2()
											.j3(deviceUid);
								} else if (mstate == 2) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
									e_2.B2()
											.j3(deviceUid);
								} else if (mstate == 3) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
									e_2.B2()
											.j3(deviceUid);
								} else if (mstate == 4) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
									e_2.B2()
											.j3(deviceUid);
								}
						}
					});
				}
			});


		
		// Each received list replaces wifiList entirely (clear, then addAll), so entries never
		// pile up across calls; a null list makes addAll throw. Message 10241 hands the refreshed
		// list to messageHandler.
		MessageManager.getInstance().setCallback(new ApListCallback() {

			@Override
			public void onListReceived(List<c_2.u3> list) {
				wifiList.clear();
				wifiList.addAll(list);
				MessageManager.getInstance().release();
				messageHandler.sendEmptyMessage(10241);
			}

		});
		
	
		
		// The try only guards scheduling the post; an exception thrown later inside run() is not
		// caught by it. Only devices without extendedMode get this delayed request.
		if(!deviceInfo.extendedMode){
			try {
				messageHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						e_2.B2().a1(deviceUid, 8458, ((c_2.p3) null)
						.a(7, 0, 0, 0, m_2.g(0)), 16);
						
					}
				}, 500);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		levelNames=getResources().getStringArray(R.array.TimeZoneList);
		// The IR LED listener is set only when the connect type is not 1, and it is set before the
		// i3 query below, so that query's reply can reach it.
		if(deviceInfo.getConnectType()!=1){
			IrLedSettingManager.getInstance().setListener(new OnSizeListener() {
				
				@Override
				public void onSized(final boolean success) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// After a change result, i3 is sent again to re-read the values before
							// the success or failure toast.
							loadingDialog2.hideLoading();
							if(deviceInfo!=null){
								e_2.B2().i3(deviceUid, 0);
							}
							if(success){
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							}else{
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
							}
						}
					});
				}
				
				@Override
				public void onDimension(final int uForceModeOnSec, final int uNormalModeOnSec) {
					AppLog.logCaller("uNormalModeOnSec:"+uNormalModeOnSec+"  uForceModeOnSec:"+uForceModeOnSec);
					if(deviceInfo.getIrLedDelaySupport()==1){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// channelIndex keeps the force-mode seconds and intervalSetting the
							// normal-mode seconds; the label shows only the normal value, e.g. 30
							// becomes "30s". The row is shown only when IrLedDelaySupport is 1.
							channelIndex =uForceModeOnSec;
							intervalSetting =uNormalModeOnSec;
							// Views are looked up lazily, and the click listener is attached only
							// on the first successful lookup.
							if (irledTimedelayLayout == null) {
								irledTimedelayLayout = (RelativeLayout) findViewById(R.id.irled_change_timedelay_ll);
								if (irledTimedelayLayout != null)
									irledTimedelayLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
							}
							if (irledTimedelayLayout != null)
								irledTimedelayLayout.setVisibility(View.VISIBLE);
							if (irledTimedelayText == null) {
								irledTimedelayText = (TextView) findViewById(R.id.irled_change_timedelay_tv);
							}
							if (irledTimedelayText != null) {
								irledTimedelayText.setText(uNormalModeOnSec + "s");
							}
							}
					});
					}
				}
			});	
			e_2.B2().i3(deviceUid, 0);
		}
	}
	
	/**
	 * The local flag flips as soon as C0 is sent, without waiting for a reply: 1 is sent when the
	 * flag was false, 0 when it was true.
	 */
	private void toggleAudio() {
		loadingDialog2.showLoading();
        	if (isMotionEnabled) {
        		e_2.B2().C0(deviceUid, 0);
                isMotionEnabled = false;
        	} else {
        		e_2.B2().C0(deviceUid, 1);
                isMotionEnabled = true;
        	}
	}

	/**
	 * The two layouts get their click listener again on every call, while the switch image gets
	 * one only when it is first found. Rows are hidden when human detection support is not 1.
	 */
	private void updateHumanDetection() {
		if (humanDetectionLayout == null)
			humanDetectionLayout = (RelativeLayout) findViewById(R.id.humandetection_rl);
		if (humanDetectionLayout != null)
			humanDetectionLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
		if (humanDetectionTimedelayLayout == null)
			humanDetectionTimedelayLayout = (RelativeLayout) findViewById(R.id.humandetection_timedelay_rl);
		if (humanDetectionTimedelayLayout != null)
			humanDetectionTimedelayLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
		if (humanDetectionImage == null) {
			humanDetectionImage = (ImageView) findViewById(R.id.humandetection_iv);
			if (humanDetectionImage != null) {
				humanDetectionImage.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
			}
		}
		if(humanDetectionTimedelayText ==null)
			humanDetectionTimedelayText = (TextView) findViewById(R.id.humandetection_timedelay_tv);
		if (deviceInfo.getHumanDetectionSupport() == 1) {// 是否人型检测
			if (humanDetectionLayout != null)
				humanDetectionLayout.setVisibility(View.VISIBLE);
			if (humanDetectionTimedelayLayout != null)
				humanDetectionTimedelayLayout.setVisibility(View.VISIBLE);
			
			if(humanDetectionImage!=null){
				setSwitchImage(humanDetectionImage, deviceInfo.isHumanDetectionOn());
			}
			if (humanDetectionTimedelayText != null) {
				setIntervalText(deviceInfo.getHumanDetectionInterval());
			}
				updateDeviceSetting();
		} else {
			if (humanDetectionLayout != null)
				humanDetectionLayout.setVisibility(View.GONE);
			if (humanDetectionTimedelayLayout != null)
				humanDetectionTimedelayLayout.setVisibility(View.GONE);
			
		}
	
	}
	
	private void updateOssSwitch() {
		// Any finished string result re-requests Z2, whatever its did. A done report re-requests
		// it only for this device and only on success; a null did would throw in equals.
		NvrChannelManager.getInstance().setListener(new OnStringListener() {  
			
			@Override
			public void onStringResult(String did, boolean isEnd) {
				if (isEnd) {   
					e_2.B2().Z2(deviceUid);
				}
			}
			
			@Override
			public void onStringDone(String did, boolean success) {
				if (did.equals(deviceUid)) {            
					if (success)   
						e_2.B2().Z2(deviceUid);
				}
			}
		});  
		if (deviceInfo.cloudSupported) {
			// An OSS state of 1 counts as on. Without an OSS switch, the row is hidden but still
			// gets a click listener.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (deviceInfo.hasOssSwitch()) {
						ossSwitchLayout = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
						if (ossSwitchLayout != null) {
							ossSwitchLayout.setVisibility(View.VISIBLE);
							ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
						}
						ossSwitchImage = (ImageView) findViewById(R.id.ossswitch_iv);
						if (ossSwitchImage != null) {
							ossSwitchImage.setVisibility(View.VISIBLE);
							setSwitchImage(ossSwitchImage, deviceInfo.getOssState() == 1 ? true : false);
						}
					} else {
						ossSwitchLayout = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
						if (ossSwitchLayout != null) {
							ossSwitchLayout.setVisibility(View.GONE);
							ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
						}
					}
					
				}
			});
		}
	}
	
	private void showChangePwdDialog() {
		passwordDialog = new Dialog(this, R.style.Theme_Transparent);
		View diaview = passwordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_pwd_manager_change, null);
		passwordDialog.setContentView(diaview);
		TextView titleTv = ((TextView) diaview.findViewById(R.id.pwd_type_title_tv));
		titleTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiAnQuanMiMa);
		final EditText oldPwdEt = (EditText) diaview.findViewById(R.id.old_pwd_et);//原始密码
		final EditText newPwdEt = (EditText) diaview.findViewById(R.id.new_pwd_et);//新密码
		final EditText reNewPwdEt = (EditText) diaview.findViewById(R.id.new_pwd_comfirm_et);//重复新密码
		TextView cancelBtn = (TextView) diaview.findViewById(R.id.name_change_cancel);
		TextView confirmBtn = (TextView) diaview.findViewById(R.id.name_change_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed first, so spaces alone count as empty. The checks run in order:
				// any field empty, then a new password under 4 characters (e.g. "abc"), then a
				// mismatch, then new equal to old. Only when all pass is x4 sent.
				String oldPwd = oldPwdEt.getText().toString().trim();
				String newPwd = newPwdEt.getText().toString().trim();
				String reNewPwd = reNewPwdEt.getText().toString().trim();
				if ((oldPwd.length() == 0) || (newPwd.length() == 0) || (reNewPwd.length() == 0)) {
					
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_YuanShiMiMaHuoXinMMBNWK);
				} else if ((newPwd.length() < 4) || (reNewPwd.length() < 4)) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_MiMaZhangDuBiXuW4W);
				} else if (!newPwd.equals(reNewPwd)) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_LiangCiShuRuDeXinMMBYZ);
				} else {
					if (oldPwd.equals(newPwd)) {
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMingChengXiangTongQZXXG);
					} else {
						// This handler does not dismiss the dialog; the cancel button does.
						e_2.B2().x4(deviceInfo.uid, oldPwd, newPwd);
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});
		passwordDialog.show();
	}
	
	

}
