package com.sylato;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceStateDispatcher;
import com.sylato.manager.SettingsManager;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.IPInputView;
import com.sylato.widget.LoadingDialog2;
import com.dordenex.NVRIPC.R;
import callback.ApplyResultCallback;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.DeviceStateListener;

import java.io.File;
import java.util.Hashtable;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, DeviceParamManager.ParamCallback, SeekBar.OnSeekBarChangeListener,
		DeviceCallback2, DeviceSettingListener {

	private LoadingDialog2 loadingDialog2;

	private int cmdSaveIndex;
	private RelativeLayout dateFormatRow;
	private RelativeLayout cameraResolutionRow;
	private RelativeLayout cameraVoiceRow;
	private TextView timedRecordEnd1Text;

	String deviceUid;
	private CameraDevice deviceInfo;
	private AlertDialog settingDialog;
	private ImageView iconView;
	private TextView titleText, deviceNameText;
	private TextView statusText2, statusText3;
	private ImageView checkIv;
	private ImageView batteryIcon;
	private com.obvivia.customprovider.CloudSaveProvider customProvider;
	private TextView nameText;
	private ImageView statusIcon;
	private TextView intervalText;
	private TextView hintText;

	private RelativeLayout rootLayout;
	private RelativeLayout dateFormatLayout;

	private int deviceIndex = 0;

	private ImageView arrowView3;

	private long dbId = 0;

	private boolean hasFocus = false;

	private boolean dirty = false;

	private int lastOption6 = -1;

	private int lastMotionLevel = -1;

	private int pendingIndex = -1;

	private boolean hasPendingChange;

	protected IdleTimerThread loadThread = null;

	private boolean fromLiveView = false;

	private int coverageValue = 220;
	
	private int previewHeight = 220;
	private int protectState = 0;

	private void registerDeviceCallback2() {
		// 注册设备状态回调接口
		DeviceStateDispatcher.getInstance().setListener(new DeviceStateListener() {
			@Override
			public void onOnlineChanged(String uid, boolean online) {
				// The call runs only when the device comes online. Going offline is ignored.
				if (online) {
					com.tutk.IOTC.e_2.B2().l3(deviceUid);
				}
			}

			@Override
			public void onProtectChanged(String uid, boolean supported, int status) {
				// Changes for other devices are ignored. An unsupported status leaves protectState
				// and the switch unchanged.
				if (uid.equals(deviceUid)) {
					if (supported) {
						protectState = status;
						updateForceRecordSwitch(status == 1);
					}
				}
			}
		});
	}

	private boolean isEditing = false;

	/**
	 * index 0 to 3 picks the title for IP address, subnet mask, gateway or DNS. Any other index
	 * leaves the layout's title as it is. The same index tells setIpAddress and applyImageParams
	 * which field is edited.
	 */
	private void showIpEditDialog(final int index) {
		settingDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = settingDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ip_change, null);
		settingDialog.setView(view);

		final TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);

		final IPInputView ip_et = (IPInputView) view
				.findViewById(R.id.input_net_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		switch (index) {
		case 0:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_IPDiZhi)+")");
			break;
		case 1:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_ZiWangYanMa)+")");
			break;
		case 2:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_WangGuan)+")");
			break;
		case 3:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_DNS)+")");
			break;
		default:
			break;
		}

		ip_et.setIpAddress(deviceInfo.getIpAddress(), index);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result keeps the dialog open and sends nothing.
				if (ip_et.getIpBytes(WTWAT_DeviceIpcSettingActivity.this) == null) {
					return;
				}
				applyImageParams(index, ip_et.getIpBytes(WTWAT_DeviceIpcSettingActivity.this));
				settingDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settingDialog.dismiss();
			}
		});
		settingDialog.show();
	}

	/**
	 * Starts the thread at most once. loadThread stays non-null afterwards, so repeat calls do
	 * nothing.
	 */
	private void startLoadThread() {
		if (loadThread == null) {
			loadThread = new IdleTimerThread();
			loadThread.start();
		}
	}

	private void showPirSensitivityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView tv2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView tv3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView tv4 = (TextView) view.findViewById(R.id.options04_tv);
		TextView tv5 = (TextView) view.findViewById(R.id.options05_tv);

		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe));
		tv1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiDi));
		tv1.setVisibility(View.VISIBLE);
		tv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
		tv2.setVisibility(View.VISIBLE);
		tv3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
		tv3.setVisibility(View.VISIBLE);
		tv4.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
		tv4.setVisibility(View.VISIBLE);
		tv5.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiGao));
		tv5.setVisibility(View.VISIBLE);

		// lastOption6 values 0 to 4 highlight the matching option. The initial -1 or any other
		// value highlights none.
		if (lastOption6 == 0) {
			tv1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (lastOption6 == 1) {
			tv2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (lastOption6 == 2) {
			tv3.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (lastOption6 == 3) {
			tv4.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (lastOption6 == 4) {
			tv5.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRecordMode(0);
				dialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRecordMode(1);
				dialog.dismiss();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRecordMode(2);
				dialog.dismiss();
			}
		});
		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRecordMode(3);
				dialog.dismiss();
			}
		});
		tv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRecordMode(4);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void setBoldText(String text) {
		statusText3.setText(text);
		statusText3.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Sends the opposite of the current enabled state: 0 when the device is enabled, 1 when it is
	 * disabled.
	 */
	private void toggleDeviceSwitch() {
		if (deviceInfo.isDeviceEnabled()) {
			// 当前设备是开启的，那么点击后就是去关闭设备
			com.tutk.IOTC.e_2.B2().p4(deviceUid, 0,
					deviceInfo.getChannelNumber());
		} else {
			com.tutk.IOTC.e_2.B2().p4(deviceUid, 1,
					deviceInfo.getChannelNumber());
		}
	}

	// 重命名设备功能
	private void showRenameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater
				.inflate(R.layout.wtwlayout_item_camera_name_change, null);
		dialog.setView(view);
		final EditText input_et = (EditText) view
				.findViewById(R.id.camera_name_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		input_et.setText(deviceInfo.deviceName);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before checking, so an all-space name is rejected as empty.
				String input = input_et.getText().toString().trim();
				if (input.length() == 0) {
					getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
					return;
				}
				String cameraName = deviceInfo.deviceName;
				// The comparison ignores case, so a case-only rename is not saved.
				if (!input.equalsIgnoreCase(cameraName)) {

					// The cloud copy is updated only when cloud mode is on. The local database and
					// the device are updated either way.
					if (DeviceListFragment.isCloudEnabled()) {
						deviceInfo.deviceName = input;
						deviceInfo.deviceName = input;
						titleText.setText(input);
						CloudApi.getInstance().updateDeviceSettings(
								deviceInfo.uid, "cname", input);
					}

					DatabaseManager.getInstance().updateDeviceInfoByDBID(
							deviceInfo.dbId, deviceInfo.uid, input, "", "",
							deviceInfo.username, deviceInfo.password,
							deviceInfo.ipAddress, deviceInfo.macAddress,
							deviceInfo.timeZone);
					deviceInfo.deviceName = input;
					deviceInfo.deviceName = input;
					titleText.setText(input);
					com.tutk.IOTC.e_2.B2().C(
							deviceInfo.uid, deviceInfo.deviceName);

				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onModifyResult(String uid, int result, int sessionId) {
		// Results are handled only for this device and only while this activity is on top. All
		// others are dropped.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
				&& uid.equals(deviceUid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog2 != null
							&& loadingDialog2.isProgressVisible()) {
						loadingDialog2.hideLoading();
					}

					// The device is refreshed whether the change succeeded or failed. The step is
					// skipped when deviceInfo is null.
					if (deviceInfo != null) {
						com.tutk.IOTC.e_2.B2().O(
								deviceInfo.uid);
					}
					if (result == 0) {// 成功
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);

					} else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);

					}
				}
			});
		}
	}

	Bitmap qrBitmap;

	@SuppressWarnings("unchecked")
	public void showQrCode(String text) {

		try {
			// Null or empty text hides the image and returns before any encoding is attempted.
			if (text == null || "".equals(text) || text.length() < 1) {
				iconView.setVisibility(View.GONE);
				return;
			}
			QRCodeWriter writer = new QRCodeWriter();

			// The UTF-8 hint lets non-ASCII text be encoded.
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix tempMatrix;
			tempMatrix = writer.encode(text, BarcodeFormat.QR_CODE,
					coverageValue, previewHeight, hints);

			// rec holds left, top, width and height of the set modules, so copying from that
			// offset drops the blank border the writer adds. For example, rec = {20, 20, 180, 180}
			// gives a 181x181 matrix whose (0,0) is source pixel (20,20).
			int[] rec = tempMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (tempMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}

			int w = resMatrix.getWidth();
			int h = resMatrix.getHeight();
			int[] pixels = new int[w * h];

			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					if (resMatrix.get(x, y)) {
						// Pixels are filled row by row at index y * w + x: opaque black for a set
						// module and opaque white otherwise, matching the stride w passed to
						// setPixels.
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}

			qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			iconView.setImageBitmap(qrBitmap);
			iconView.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private int intervalValue = 0;

	public void showSpeakerVolumeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.wtwlayout_item_voice_setting_choose, null);
		dialog.setView(view);
		TextView title, mic_voice, cancel, voice;
		LinearLayout mic_ll;
		LinearLayout ll;
		SeekBar pir_speak;
		View line;
		ImageView mic_iv;
		title = (TextView) view.findViewById(R.id.setting_title_tv);
		voice = (TextView) view.findViewById(R.id.voice_tv);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		pir_speak = (SeekBar) view.findViewById(R.id.seekBarspeak);
		mic_iv = (ImageView) view.findViewById(R.id.mic_div);
		mic_voice = (TextView) view.findViewById(R.id.mic_voice);
		mic_ll = (LinearLayout) view.findViewById(R.id.mic_ll);
		line = view.findViewById(R.id.divider_line);
		cancel = (TextView) view.findViewById(R.id.voice_change_ok);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PIRJuLi));
		voice.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll
				.getLayoutParams();
		params.topMargin = 0;

		// Progress runs from 0 to 255, and intervalValue is shown as the starting point.
		pir_speak.setMax(255);
		TextView speed_value = (TextView) view.findViewById(R.id.value_tv);
		speed_value.setVisibility(View.VISIBLE);
		intervalText.setText("" + intervalValue);
		speed_value.setText("" + intervalValue);
		pir_speak.setProgress(intervalValue);

		mic_iv.setVisibility(View.GONE);
		mic_voice.setVisibility(View.GONE);
		mic_ll.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		final TextView vv = speed_value;
		SeekBar sb = pir_speak;
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value goes to the device only when the drag ends. onProgressChanged below
				// updates just the label.
				com.tutk.IOTC.e_2.B2().A3(deviceInfo.uid,
						seekBar.getProgress());
				vv.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				vv.setText("" + seekBar.getProgress());
			}

		});

		dialog.show();

	}

	@Override
	public void onSetResult(String uid, final int result, int sessionId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
				&& uid.equals(deviceUid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The refresh runs only on success and only when deviceInfo is set. Otherwise
					// the failure message is shown alone.
					if (result == 0) {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						if (deviceInfo != null) {
							com.tutk.IOTC.e_2.B2().O(
									deviceInfo.uid);
						} else {
							AppLog.logVerbose("mDeviceInfo", "mDeviceInfo = null");
						}
					} else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
					}
				}
			});
		}
	}

	public void deleteDeviceData(CameraDevice device, DatabaseManager dbManager) {
		SQLiteDatabase database = dbManager.getReadableDatabase();
		// Only the first four snapshot rows by _id have their files deleted from disk, but every
		// snapshot row for the uid is removed below.
		Cursor cursor = database.query("snapshot", new String[] { "_id",
				"dev_uid", "file_path", "time" }, "dev_uid = ?",
				new String[] { device.uid.trim() }, null, null, "_id LIMIT 4");
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(2));
			if (file.exists()) {
				file.delete();
			}
		}
		DeviceListFragment.getInstance().removeDeviceByUid(device.uid);
		dbManager.removeSnapshotByUID(device.uid);
		dbManager.removeDeviceByUID(device.uid);
		cursor.close();
		database.close();

		// The result code is set before finish() so the caller gets it, and only when this screen
		// was opened from live view.
		if (fromLiveView) {
			setResult(3);
		}

		finish();
	}
	
	public void applyDeviceSettings() {
		SettingsManager.getInstance().applySettings(new ApplyResultCallback() {
			@Override
			public void onResult(final boolean success) {
				// 回调在主线程中执行
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The follow-up call to the device is made only when the settings were
						// applied successfully.
						if (success) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							com.tutk.IOTC.e_2.B2().Z2(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this,
									R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

	public void showMotionSensitivityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,
				null);
		dialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView tv2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView tv3 = (TextView) view.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PIRJuLi));
		tv1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
		tv1.setVisibility(View.VISIBLE);
		tv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
		tv2.setVisibility(View.VISIBLE);
		tv3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
		tv3.setVisibility(View.VISIBLE);

		// Model group N reads pirSensitivity in bands: below 70, below 160 and below 255. A value
		// of 255 or more highlights no option.
		if (DeviceModelGroups.isModelGroupN()) {
			if (deviceInfo.pirSensitivity < 70) {
				tv3.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (deviceInfo.pirSensitivity < 160) {
				tv2.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (deviceInfo.pirSensitivity < 255) {
				tv1.setTextColor(getResources().getColor(R.color.blue_light));
			}
		} else {
			// Other models highlight only the exact values 20, 40 or 120. Any other interval
			// highlights nothing.
			if (intervalValue == 20) {
				tv1.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (intervalValue == 40) {
				tv2.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (intervalValue == 120) {
				tv3.setTextColor(getResources().getColor(R.color.blue_light));
			}
		}

		tv1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Model group N sends its value through h4 (50, 140 or 200), while other models
				// send 20, 40 or 120 through A3.
				if (DeviceModelGroups.isModelGroupN()) {
					com.tutk.IOTC.e_2.B2().h4(deviceInfo.uid,
							50);
				} else {
					com.tutk.IOTC.e_2.B2().A3(deviceInfo.uid,
							20);
				}
				dialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (DeviceModelGroups.isModelGroupN()) {
					com.tutk.IOTC.e_2.B2().h4(deviceInfo.uid,
							140);
				} else {
					com.tutk.IOTC.e_2.B2().A3(deviceInfo.uid,
							40);
				}
				dialog.dismiss();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (DeviceModelGroups.isModelGroupN()) {
					com.tutk.IOTC.e_2.B2().h4(deviceInfo.uid,
							200);
				} else {
					com.tutk.IOTC.e_2.B2().A3(deviceInfo.uid,
							120);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
