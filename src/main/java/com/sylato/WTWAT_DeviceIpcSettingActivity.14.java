package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tutk.IOTC.e_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager3;
import com.sylato.manager.LoginStateDispatcher;
import com.sylato.manager.NvrApManager;
import com.sylato.manager.NvrCallbackManager;
import com.sylato.manager.PasswordManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.LoadingOverlay2;
import com.dordenex.NVRIPC.R;

import callback.SettingCallback;
import callback.LoginStateListener;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.OnPairListener;
import callback.OnDoneListener;
import callback.PasswordCallback;

/**
 * Settings screen for one device, matched by deviceUid. Listener callbacks are turned into what
 * codes on messageHandler or into toasts on the UI thread.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,  CameraCallbackDispatcher.ParamCallback, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener{

	private RelativeLayout rootLayout;
	private CameraDevice deviceInfo;
	private LoadingOverlay2 loadingDialog2;
	private int intervalSetting;
	private int currentModeValue;
	private int channelIndex;
	private RelativeLayout recordSettingRl,switchLayout2,alarmAreaRl,timerLayout,timerSubLayout,dateFormatRow;
	private RelativeLayout dateFormatLayout;
	private ImageView arrowView,recordSwitchImage,switchImage5;
	private RelativeLayout alarmLayout2;
	private RelativeLayout alarmAreaLayout;
	private RelativeLayout irledTimedelayLayout,alternateLayoutA,alternateLayoutB,
			extraLayoutA,extraLayoutB,extraLayoutC,extraLayoutD;
	String deviceUid;
	private TextView durationText;
	private TextView durationTextView;
	private TextView intervalText;
	private TextView labelView;
	private ImageView iconView;
	private boolean isSwitchOn;
	private int deviceIndex = 0;
	private boolean dirty = false;
	/**
	 * Index of the chosen work mode, in the dialog's option order 0, 1, 2; -1 means none chosen
	 * yet.
	 */
	public int channelIndex3 = -1;
	private boolean hasPendingChange;
	private boolean isLoaded;
	private int intervalValue = 0;
	private boolean isLocked;
	private int cmdSaveIndex;
	/**
	 * Cleared whenever a status reply reaches the password listener.
	 */
	private String pendingUid = "";



	public void refreshViewVisibility() {
		if (switchLayout2 != null ) {
			// The row is shown, and its click listener attached, only when emailSupported is
			// exactly 1. isSwitchOn mirrors emailEnabled == 1.
			if (deviceInfo != null && deviceInfo.emailSupported == 1) {
				switchLayout2.setVisibility(View.VISIBLE);
				if(deviceInfo.emailEnabled==1){
					isSwitchOn=true;
					switchImage5.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}else{
					isSwitchOn=false;
					switchImage5.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
				switchLayout2.setOnClickListener(this);
			} else {
				switchLayout2.setVisibility(View.GONE);
			}
		}
		if (timerLayout != null ) {
			// Any positive timerSupported enables the rows. timerSeconds is cached in
			// intervalValue and shown as plain digits.
			if (deviceInfo != null && deviceInfo.timerSupported > 0) {
				timerLayout.setOnClickListener(this);
				if (timerSubLayout != null) {
					timerSubLayout.setOnClickListener(this);
				}
				intervalValue = deviceInfo.timerSeconds;
				intervalText.setText(intervalValue + "");
			} else {
				timerLayout.setVisibility(View.GONE);
			}

			// Runs after the timerSupported check, so on model group N advancedMode alone decides
			// whether the timer rows show. It is only reached when timerLayout exists.
			if (DeviceModelGroups.isModelGroupN()) {
				// advancedMode 1 shows the alarm area and timer rows and hides the alternate rows.
				// Any other value does the reverse, so the two sets never show together.
				if (deviceInfo.advancedMode == 1) {
					if (null != alarmAreaRl) {
						alarmAreaRl.setVisibility(View.VISIBLE);
					}
					if (null != alarmAreaLayout) {
						alarmAreaLayout.setVisibility(View.VISIBLE);
					}
					if (null != timerLayout) {
						timerLayout.setVisibility(View.VISIBLE);
					}
					if (null != timerSubLayout) {
						timerSubLayout.setVisibility(View.VISIBLE);
					}
					if (null != alternateLayoutA) {
						alternateLayoutA.setVisibility(View.GONE);
					}
					if (null != alternateLayoutB) {
						alternateLayoutB.setVisibility(View.GONE);
					}
				} else {
					if (null != alarmAreaRl) {
						alarmAreaRl.setVisibility(View.GONE);
					}
					if (null != alarmAreaLayout) {
						alarmAreaLayout.setVisibility(View.GONE);
					}
					if (null != timerLayout) {
						timerLayout.setVisibility(View.GONE);
					}
					if (null != timerSubLayout) {
						timerSubLayout.setVisibility(View.GONE);
					}
					if (null != alternateLayoutA) {
						alternateLayoutA.setVisibility(View.VISIBLE);
					}
					if (null != alternateLayoutB) {
						alternateLayoutB.setVisibility(View.VISIBLE);
					}
				}
				// A value of 0 hides all four extra rows; any other value shows them.
				if(deviceInfo.extraSettings == 0){
					if (null != extraLayoutA) {
						extraLayoutA.setVisibility(View.GONE);
					}
					if (null != extraLayoutB) {
						extraLayoutB.setVisibility(View.GONE);
					}
					if (null != extraLayoutC) {
						extraLayoutC.setVisibility(View.GONE);
					}
					if (null != extraLayoutD) {
						extraLayoutD.setVisibility(View.GONE);
					}
				}else{
					if (null != extraLayoutA) {
						extraLayoutA.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutB) {
						extraLayoutB.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutC) {
						extraLayoutC.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutD) {
						extraLayoutD.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	public void showDuration(int duration) {
		if (DeviceModelGroups.isModelGroupN()) {
			// On model group N any duration is formatted in units, and both views get the same
			// text.
			String tem = DateUtil2.formatDurationUnits(duration);
			durationText.setText(tem);
			durationTextView.setText(tem);
		} else {
			// Only 30, 60, 300, 600 and 900 seconds have labels. Any other value, for example 120,
			// is shown as 30 seconds in both views.
			switch (duration) {
			case 30:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_s30);
				durationTextView.setText("30");
				break;
			case 60:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min1);
				durationTextView.setText("60");
				break;
			case 300:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min5);
				durationTextView.setText("300");
				break;
			case 600:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min10);
				durationTextView.setText("600");
				break;
			case 900:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min15);
				durationTextView.setText("900");
				break;
			default:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_s30);
				durationTextView.setText("30");
				break;
			}
		}

	}

	/**
	 * Results from this callback are not acted on here.
	 */
	@Override
	public void onDeviceResult(String cameraUid, boolean result) {
	}

	public void refreshAlarmSwitch() {
		if (alarmLayout2 != null) {
			// The alarm row is shown, and made clickable, only when alarmSupported is 1.
			if (deviceInfo != null && deviceInfo.alarmSupported == 1) {
				alarmLayout2.setVisibility(View.VISIBLE);
				alarmLayout2.setOnClickListener(this);
			} else {
				alarmLayout2.setVisibility(View.GONE);
			}
		}
	}

    public void registerCameraListener() {
		NvrApManager.getInstance().setListener(new OnPairListener() {
			@Override
			public void a(boolean result) {
				if (result) {
					if (result) {
						messageHandler.sendEmptyMessage(1000);
					} else {
						messageHandler.sendEmptyMessage(1001);
					}
				}
			}

			@Override
			public void b(boolean ret, int cmd) {
				// Failed results are ignored. On success cmd travels boxed in msg.obj of message
				// 999.
				if(ret) {
					Message msg = messageHandler.obtainMessage(999);
					msg.obj = cmd;
					messageHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onResultS(String cameraUid, int paramInt, int cmdSaveIndex) {
		// Replies are dropped unless this activity is on top and the uid is the one this screen
		// edits. Views are touched only inside runOnUiThread.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							e_2.B2().O(deviceInfo.uid);
						}
						// 显示反馈消息
						if (paramInt == 0) {
							// Reached only for paramInt 0; every nonzero value gets the failure
							// message.
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}

    public void refreshRecordSwitch() {
		if (recordSettingRl != null) {
			if (deviceInfo != null && deviceInfo.recordSupported == 1) {
				if(deviceInfo.recordVisible == 1){
					recordSettingRl.setVisibility(View.VISIBLE);
				}else{
					recordSettingRl.setVisibility(View.VISIBLE);
				}
				// hasPendingChange is true exactly when recordDisabled is not 1, matching the
				// switch image.
				if(deviceInfo.recordDisabled == 1){
					hasPendingChange=false;
					recordSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}else{
					hasPendingChange=true;
					recordSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}
				recordSettingRl.setOnClickListener(this);
			} else {
				recordSettingRl.setVisibility(View.GONE);
			}
		}
	}

	public void registerModifyListener() {
		NvrCallbackManager.getInstance().setListener(new OnDoneListener() {
			@Override
			public void a(final boolean result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							e_2.B2().Z2(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

	public void showLightTestDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView label = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView option4 = (TextView) view.findViewById(R.id.options04_tv);
		TextView option5 = (TextView) view.findViewById(R.id.options05_tv);
		TextView option6 = (TextView) view.findViewById(R.id.options06_tv);
		label.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_BaiGuangDengShiYan));
		option1.setText("30s");
		option1.setVisibility(View.VISIBLE);
		option2.setText("60s");
		option2.setVisibility(View.VISIBLE);
		option3.setText("90s");
		option3.setVisibility(View.VISIBLE);
		option4.setText("180s");
		option4.setVisibility(View.VISIBLE);
		option5.setText("240s");
		option5.setVisibility(View.VISIBLE);
		option6.setText("300s");
		option6.setVisibility(View.VISIBLE);
		// Highlights only an exact match. An intervalSetting outside these six values, including
		// its initial 0, leaves every option unhighlighted.
		switch (intervalSetting) {
		case 30:
			option1.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 60:
			option2.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 90:
			option3.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 180:
			option4.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 240:
			option5.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 300:
			option6.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;

		}
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option sends its seconds value for channelIndex. The dialog closes without
				// waiting for a reply.
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 30);
				dialog.dismiss();
			}
		});
		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 60);
				dialog.dismiss();
			}
		});
		option3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 90);
				dialog.dismiss();
			}
		});
		option4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 180);
				dialog.dismiss();
			}
		});
		option5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 240);
				dialog.dismiss();
			}
		});
		option6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				e_2.B2().j5(deviceInfo.uid, 0x00, channelIndex, 300);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResultU(String cameraUid, int paramInt, int cmdSaveIndex) {
		// Same filtering and UI-thread handling as onResultS.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							e_2.B2().O(deviceInfo.uid);
						}
						// 显示反馈消息
						if (paramInt == 0) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}

	@Override
	public void onStatusChanged(boolean isOnline) {
		// Only going offline is reported, using CloudApi.errCode as it stands at that moment.
		if (!isOnline) {
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}

	}
	public void registerSettingListener() {
		DeviceManager3.getInstance().setListener(new SettingCallback() {
			@Override
			public void a(String rst, boolean result) {
				if (result) {
					messageHandler.sendEmptyMessage(1113);
				} else {
					messageHandler.sendEmptyMessage(1114);
				}
			}
			@Override
			public void b(String rst, boolean result, int value) {
				// Only a successful read is forwarded; a failure posts nothing.
				if (result) {
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = value;
					// currentModeValue is written on the callback's thread before the message is
					// queued, so it already holds the new value when 1115 is handled.
					currentModeValue = value;
					messageHandler.sendMessage(msg);
				}
			}

		});
	}

	public void showWorkModeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView label = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		label.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_GongZuoMoShi));
		option1.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_PuTong));
		option1.setVisibility(View.VISIBLE);
		option2.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoHaoDianMoShi));
		option2.setVisibility(View.VISIBLE);
		option3.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_ShenDianMoShi));
		option3.setVisibility(View.VISIBLE);

		// channelIndex3 starts at -1, so no option is highlighted until a mode has been picked.
		if (channelIndex3 == 0) {

			option1.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		} else if (channelIndex3 == 1) {

			option2.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		} else if (channelIndex3 == 2) {

			option3.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		}
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the request is sent, so the next dialog highlights this choice even
				// if the device never confirms it.
				channelIndex3 = 0;
				e_2.B2()
						.m4(deviceInfo.uid, 0);
				dialog.dismiss();
			}
		});
		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelIndex3 = 1;
				e_2.B2()
						.m4(deviceInfo.uid, 1);
				dialog.dismiss();
			}
		});
		option3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelIndex3 = 2;
				e_2.B2()
						.m4(deviceInfo.uid, 2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResultV(String cameraUid, int paramInt1,int paramInt2) {
		// Same filtering as onResultS. Only paramInt1 decides success, and paramInt2 is not read.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							e_2.B2().O(deviceInfo.uid);
						}
						// 显示反馈消息
						if (paramInt1 == 0) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}

	public void registerDeviceListener() {
		PasswordManager.getInstance().setListener(new PasswordCallback() {
			@Override
			public void a(String cameraUid, boolean result) {
                // Both a and b map success to 998 and failure to 997.
                if(result) {
                    messageHandler.sendEmptyMessage(998);
                }else {
                    messageHandler.sendEmptyMessage(997);
                }
			}
			@Override
			public void b(String cameraUid, boolean result) {
                if(result) {
                    messageHandler.sendEmptyMessage(998);
                }else {
                    messageHandler.sendEmptyMessage(997);
                }
			}
			@Override
			public void c(String cameraUid, int switchCode, boolean result) {
				// Cleared on every status reply, whatever the code or outcome, before any message
				// is posted.
				pendingUid = "";
				// Only switch codes 0 and 2 with a positive result count as loaded. Code 0 leaves
				// the screen unlocked and posts 990, code 2 locks it and posts 991. Any other
				// code, or a failed result, marks it not loaded and posts 1111.
				if (switchCode == 0 && result) {
					isLoaded = true;
					isLocked = false;
					messageHandler.sendEmptyMessage(990);
					// Both accepted codes are also forwarded as 1115 with the code in msg.obj.
					// This is the same message the setting listener posts, so the handler updates
					// the mode from one path.
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = switchCode;
					currentModeValue = switchCode;
					messageHandler.sendMessage(msg);
				}else if (switchCode == 2 && result) {
					isLoaded = true;
					isLocked = true;
					messageHandler.sendEmptyMessage(991);
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = switchCode;
					currentModeValue = switchCode;
					messageHandler.sendMessage(msg);
				} else {
					isLoaded = false;
					messageHandler.sendEmptyMessage(1111);
				}
			}
			@Override
			public void d(String rst, boolean result) {
				// Success posts 990, the same message as an unlocked status reply; failure posts
				// 1119.
				if (result) {
					isLoaded = true;
					messageHandler.sendEmptyMessage(990);
				} else {
					isLoaded = false;
					messageHandler.sendEmptyMessage(1119);
				}
			}
		});
	}

	public void registerAccountListener() {
		LoginStateDispatcher.getInstance().setListener(new LoginStateListener() {
			@Override
			public void a(final boolean result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							e_2.B2().Z2(deviceUid);
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						}
						else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

}
