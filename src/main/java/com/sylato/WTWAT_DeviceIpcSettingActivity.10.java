package com.sylato;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import com.tutk.IOTC.e_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

/**
 * A device settings screen where each option opens a choice dialog built from the shared
 * wtwlayout_item_ipc_setting_choose layout. The choice is sent for deviceInfo.uid or deviceUid,
 * and the current value is highlighted.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity
	implements View.OnClickListener, CameraCallbackDispatcher.ActionListener, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener
{
	private boolean isSettingChanged;
	private Drawable eyeOpenIcon;
	private ImageView ivDefault;
	private Drawable eyeClosedIcon;
	private EditTextDrawable newPwdEdit;
	String deviceUid;
	private ImageView arrowView;
	private CameraDevice deviceInfo;
	private RelativeLayout settingLayout;
	private PopupWindow popupWindow2;
	private TextView statusText;
	LoadingDialog loadingDialog;
	private ImageView switchImageView;
	private ProgressOverlay2 loadingDialog2;
	private TextView flipModeText;
	private TextView frequencyText;
	private TextView pushModeText;
	private int deviceIndex = 0;
	/**
	 * Together with frequencyMode, lastOption3 and extraValue, this starts at -1 so that no option
	 * is highlighted until a real value is stored.
	 */
	private int flipMode = -1;
	private int frequencyMode = -1;
	private boolean isAccessing = false;
	private int lastOption3 = -1;
	private int extraValue = -1;
	public int channelIndex3 = -1;
	private boolean isAutoStatusBusy = false;
	private boolean passwordHidden = true;

	private void showCaptureModeDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v4 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v5 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v131 = (TextView) v1.findViewById(R.id.options02_tv);
		TextView v8 = (TextView) v1.findViewById(R.id.options03_tv);
		v4.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_MoShi));
		v5.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao));
		v5.setVisibility(View.VISIBLE);
		v131.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
		v131.setVisibility(View.VISIBLE);
		v8.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao) + " + "
				+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
		v8.setVisibility(View.VISIBLE);
		// The current mode is shown by the skin text colour, while the other dialogs use
		// blue_light. Modes 0, 1 and 2 follow the option order. Picking an option does not change
		// deviceInfo.captureMode here.
		int v9 = deviceInfo.captureMode;
		if (v9 == 0) {
			v5.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if (v9 == 1) {
			v131.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if (v9 == 2) {
			v8.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}

		v5.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// The mode is sent first and Z2 follows for the same uid. Each option repeats this
				// pair with its own mode value.
				e_2.B2().k5(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 0);
				e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v131.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				e_2.B2().k5(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1);
				e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v8.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				e_2.B2().k5(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 2);
				e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v0.show();
	}

	/**
	 * Only codes 0 to 3 have a label. Any other value leaves the current text in place.
	 */
	private void updatePushModeText(int v4) {
		if(v4 == 0) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
		}
		else if(v4 == 1) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
		}
		else if(v4 == 2) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
		}
		else if(v4 == 3) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
		}
	}
	
	private void showTimeFormatDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v2 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v3 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v4 = (TextView) v1.findViewById(R.id.options02_tv);
		v2.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_RiQiGeShiSheZhi));
		v3.setText("12" + this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
		v3.setVisibility(View.VISIBLE);
		v4.setText("24" + this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
		v4.setVisibility(View.VISIBLE);
		int v5 = this.deviceInfo.timeFormat;
		// The 12-hour option (the first) carries code 1 and the 24-hour option carries 0. The
		// highlight here and the values sent by the handlers below must stay paired this way.
		if(v5 == 1) {
			v3.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if(v5 == 0) {
			v4.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}

		v3.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// The second argument is always 1 in both handlers, and only the third argument (1
				// or 0) carries the format.
				e_2.B2().i4(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 1);
				e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v4.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				e_2.B2().i4(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0);
				e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v0.show();
	}

	private void sendMotionSetting() {
		if(this.loadingDialog2 != null) {
			this.loadingDialog2.showLoading();
		}	
		// With no stored settings nothing is sent. The loading overlay shown above is left as it
		// is.
		if(this.deviceInfo.getDeviceSettings() == null){
			return;
		}
		// The request is built from a new DeviceSettings made from the stored settings, so only
		// this object gets the changed ddnsEnabled value.
		DeviceSettings v0 = new DeviceSettings(this.deviceInfo.getDeviceSettings());
		// ddnsEnabled is sent as the inverse of isAutoStatusBusy.
		v0.ddnsEnabled = !this.isAutoStatusBusy;
		e_2.B2().v4(this.deviceInfo.uid, v0);
	}

	private void showLoading() {
		// One LoadingDialog is made on first use and reused after that.
		if(this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this);
		}
		this.loadingDialog.setContentText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiJiaZai));
		this.loadingDialog.show();
		this.loadingDialog.setBackVisible(false);
		// Each call posts another delayed message 1236 to messageHandler, 4000 ms later. Calling
		// this twice queues two messages.
		this.messageHandler.sendEmptyMessageDelayed(1236, 4000L);
	}

	private void updateSwitchIcon(boolean v1) {
		// This does nothing while ivDefault is null, so it is safe to call before the view is
		// bound.
		if(this.ivDefault != null) {
			if(v1) {
				this.ivDefault.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			else {
				this.ivDefault.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}
		}
	}

	private void showTemperatureUnitDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v2 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v3 = (TextView) v1.findViewById(R.id.setting_title_hint_tv);
		TextView v4 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v5 = (TextView) v1.findViewById(R.id.options02_tv);
		v2.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_XianShiDanWei));
		v4.setText("\u2103");
		v4.setVisibility(View.VISIBLE);
		v5.setText("\u2109");
		v5.setVisibility(View.VISIBLE);
		int v6 = this.deviceInfo.temperatureUnit;
		// The Celsius option (the first) is unit 1 and the Fahrenheit option is unit 0. A value
		// other than 0 or 1 highlights neither option.
		if(v6 != 0) {
			if(v6 == 1) {
				v4.setTextColor(this.getResources().getColor(R.color.blue_light));
			}
		}
		else {
			v5.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		v4.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// Unlike the other dialogs, this one writes the new unit into deviceInfo before
				// sending. The later calls and the next opening of the dialog then see the chosen
				// unit without waiting for a device reply.
				WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUnit = 1;
				e_2.B2().c5(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0, 0, 0, 0, 1,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUpperLimit, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureLowerLimit,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureAlarmEnabled, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureOffset);
				e_2.B2().c3(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v5.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUnit = 0;
				e_2.B2().c5(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0, 0, 0, 0, 0,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUpperLimit, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureLowerLimit,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureAlarmEnabled, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureOffset);
				e_2.B2().c3(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				v0.dismiss();
			}
		});
		v0.show();
	}

	private void emptyHook() {
		
	}

	private void setSwitchState3(boolean v1) {
		if(v1) {
			this.arrowView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		else {
			this.arrowView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
		// This keeps isAccessing in step with the arrowView icon, because sendSwitchCommand2 picks
		// its value from this flag.
		this.isAccessing = v1;
	}

	private void showPowerFrequencyDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v4 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v5 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v131 = (TextView) v1.findViewById(R.id.options02_tv);
		TextView v8 = (TextView) v1.findViewById(R.id.options03_tv);
		TextView v9 = (TextView) v1.findViewById(R.id.options04_tv);
		v4.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HuanJingMoShi) + " "
				+ this.getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
		v5.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
		v5.setVisibility(View.VISIBLE);
		v131.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
		v131.setVisibility(View.VISIBLE);
		v8.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
		v8.setVisibility(View.VISIBLE);
		v9.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
		// Frequency codes 0 to 3 follow the option order. Picking an option goes through
		// setOption2 instead of calling the device directly.
		int v10 = this.frequencyMode;
		if(v10 == 0) {
			v5.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v10 == 1) {
			v131.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v10 == 2) {
			v8.setTextColor(this.getResources().getColor(R.color.blue_light));
		}else if(v10 == 3) {
			v9.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		v5.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(0);
				v0.dismiss();
			}
		});
		v131.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(1);
				v0.dismiss();
			}
		});
		v8.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(2);
				v0.dismiss();
			}
		});
		v9.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(3);
				v0.dismiss();
			}
		});
		v0.show();
	}

	private void sendSwitchCommand2() {
		// loadingDialog2 is not null-checked here, unlike in sendMotionSetting, so it must already
		// exist before this runs.
		this.loadingDialog2.showLoading();
		// This sends the opposite of the current state: 0 while isAccessing is true and 1 while it
		// is false. isAccessing is not changed here, so the icon and the flag stay as they are
		// until setSwitchState3 is called.
		if(this.isAccessing) {
			e_2.B2().v0(this.deviceUid, 0);
		}
		else {
			e_2.B2().v0(this.deviceUid, 1);
		}
	}

	private void showImageFlipDialog() {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		View dv = ad.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		ad.setView(dv);
		TextView settingTitleTv = (TextView) dv.findViewById(R.id.setting_title_tv);
		TextView optionsOneTv = (TextView) dv.findViewById(R.id.options01_tv);
		TextView optionsTwoTv = (TextView) dv.findViewById(R.id.options02_tv);
		TextView optionsThreeTv = (TextView) dv.findViewById(R.id.options03_tv);
		TextView optionsFourTv = (TextView) dv.findViewById(R.id.options04_tv);

		settingTitleTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YingXiangFanZhuan));
		optionsOneTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
		optionsOneTv.setVisibility(View.VISIBLE);
		optionsTwoTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
		optionsTwoTv.setVisibility(View.VISIBLE);
		optionsThreeTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
		optionsThreeTv.setVisibility(View.VISIBLE);
		optionsFourTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
		optionsFourTv.setVisibility(View.VISIBLE);
		// Flip codes do not follow the option order: the first option is 0, the second 2, the
		// third 1 and the fourth 3. The click handlers below and updateFlipText use the same
		// mapping, so change all three together.
		if (this.flipMode == 0) {
			optionsOneTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 2) {
			optionsTwoTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 1) {
			optionsThreeTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 3) {
			optionsFourTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		optionsOneTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(0);
						ad.dismiss();
					}
				}
		);
		optionsTwoTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(2);
						ad.dismiss();
					}
				}
		);
		optionsThreeTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(1);
						ad.dismiss();
					}
				}
		);
		optionsFourTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(3);
						ad.dismiss();
					}
				}
		);
		ad.show();
	}

	/**
	 * Codes 0 to 3 use the same labels and order as the options in showPowerFrequencyDialog. Any
	 * other value leaves the text unchanged.
	 */
	private void updateFrequencyText(int v4) {
		if(v4 == 0) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
		}
		else if(v4 == 1) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
		}
		else if(v4 == 2) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
		}
		else if(v4 == 3) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
		}
	}

	/**
	 * This uses the same out-of-order code mapping as showImageFlipDialog. Any other value leaves
	 * the text unchanged.
	 */
	private void updateFlipText(int i) {
		if (i == 0) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
		} else if (i == 2) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
		} else if (i == 1) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
		} else if (i == 3) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
		}
	}

	private void showSceneModeDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v4 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v5 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v131 = (TextView) v1.findViewById(R.id.options02_tv);
		TextView v8 = (TextView) v1.findViewById(R.id.options03_tv);
		v4.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingMoShi));//场景模式
		if(this.deviceInfo.getSceneModeType() == 1) {
			v5.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
			v5.setVisibility(View.VISIBLE);
			v131.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
			v131.setVisibility(View.VISIBLE);
			v8.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
			v8.setVisibility(View.VISIBLE);
		}
		else {
			v5.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
			v5.setVisibility(View.VISIBLE);
			v131.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
			v131.setVisibility(View.VISIBLE);
			v8.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
			v8.setVisibility(View.VISIBLE);
		}

		int v10 = this.lastOption3;
		// Scene codes run backwards against the option order: the first option is 2, the second 1
		// and the third 0. This holds for both label sets, so only the labels depend on
		// getSceneModeType().
		if(v10 == 2) {
			v5.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v10 == 1) {
			v131.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v10 == 0) {
			v8.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		v5.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(2);
				v0.dismiss();
			}
		});
		v131.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(1);
				v0.dismiss();
			}
		});
		v8.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(0);
				v0.dismiss();
			}
		});
		v0.show();
	}

	private void togglePasswordVisibility() {
		// This only swaps the icon and the masking for the current passwordHidden value. The
		// caller must flip passwordHidden itself, or every call shows the same state.
		if(this.passwordHidden) {
			// Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, and only the right
			// slot gets the eye icon. setCompoundDrawables uses the bounds already set on each
			// drawable, so the eye icons need bounds before this is called.
			this.newPwdEdit.setCompoundDrawables(this.newPwdEdit.getCompoundDrawables()[0], this.newPwdEdit.getCompoundDrawables()[1], this.eyeOpenIcon,
					this.newPwdEdit.getCompoundDrawables()[3]);
			this.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else {
			this.newPwdEdit.setCompoundDrawables(this.newPwdEdit.getCompoundDrawables()[0], this.newPwdEdit.getCompoundDrawables()[1], this.eyeClosedIcon,
					this.newPwdEdit.getCompoundDrawables()[3]);
			this.newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// This puts the cursor back at the end of the text after the transformation method
		// changes.
		this.newPwdEdit.setSelection(this.newPwdEdit.getText().length());
	}

	private void updateForceRecordSwitch(boolean v1) {
		// The view is looked up on every call, and the method returns quietly when the current
		// layout has no forcerecord_enable_iv.
		ImageView v3 = (ImageView) this.findViewById(R.id.forcerecord_enable_iv);
		if(v3 == null) {
			return;
		}
		if(v1) {
			v3.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		else {
			v3.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}

	private void showInfraredLightDialog() {
		AlertDialog v0 = new AlertDialog.Builder(this).create();
		View v1 = v0.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		v0.setView(v1);
		TextView v4 = (TextView) v1.findViewById(R.id.setting_title_tv);
		TextView v5 = (TextView) v1.findViewById(R.id.options01_tv);
		TextView v131 = (TextView) v1.findViewById(R.id.options02_tv);
		TextView v8 = (TextView) v1.findViewById(R.id.options03_tv);
		v4.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiDengMoShi));
		v5.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
		v5.setVisibility(View.VISIBLE);
		v131.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
		v131.setVisibility(View.VISIBLE);
		v8.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
		v8.setVisibility(View.VISIBLE);
		// Codes 0, 1 and 2 follow the option order, and extraValue chooses the highlight. A value
		// of -1 or anything out of range highlights nothing.
		int v9 = this.extraValue;
		if(v9 == 0) {
			v5.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v9 == 1) {
			v131.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(v9 == 2) {
			v8.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		v5.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(0);
				v0.dismiss();
			}
		});
		v131.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(1);
				v0.dismiss();
			}
		});
		v8.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(2);
				v0.dismiss();
			}
		});
		v0.show();
	}
}
