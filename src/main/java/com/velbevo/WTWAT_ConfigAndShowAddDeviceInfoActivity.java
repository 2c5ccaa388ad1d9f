/*
 * Runs the last step of adding a camera or recorder: it shows a live preview of the scanned
 * device, collects a name and password, and stores the device through the cloud API or in the
 * local database. onCreate puts a temporary CameraDevice for the uid into the shared device list
 * and starts a background loop that keeps requesting the stream and reconnecting until a frame of
 * type 1 arrives. Connection states reach a main-thread Handler through onExtResultI, and video
 * frames go from onExtDataU0 into a SurfaceDecoder that draws on the GLView. The finish button
 * saves directly, offers to keep the default password on a weak link, or sends a password change
 * whose reply in onResultO0 leads to saveDevice. For the AC43, AC44 and AC45 models, a successful
 * add turns the screen into a calibration panel that sends an offset in hundredths of a degree
 * Celsius to the device.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.CameraTask;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.manager.ListenerManager;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import app.state.SessionState;
import callback.CloudDeviceCallback;
import callback.OnToggleListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class WTWAT_ConfigAndShowAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener, ExtendedCallback, ParamCallback, CloudDeviceCallback {
	AvFrame frameInfo;
	/**
	 * Taken from isValid of the latest type-1 frame and kept for the frames after it; it picks
	 * decode mode 4 when true and 1 when false.
	 */
	private boolean highQuality;

	private ImageView pwdDivider;
	private ImageView ipcImage;
	private ImageView cameraImage;
	private RelativeLayout unusedLayout;
	private CheckBox nvrCheckBox;
	private RelativeLayout nvrLayout;
	private View unusedView;
	private ImageView nvrImage;
	/**
	 * Flipped by taps on the IPC/NVR image or row; saveDevice reads it only when the version
	 * suffix is "13", choosing addType 177 when true and 4081 otherwise.
	 */
	private boolean nvrSelected;
	private boolean wasListed;
	private boolean hasAdded;
	private GLView monitorView;
	/**
	 * Placeholder device made in onCreate; the handler writes its lastStatus, sessionActive and
	 * offline flags, and the watcher loop and the finish button read them.
	 */
	private CameraDevice camera;
	/**
	 * Set by a type-1 frame and cleared by every status message in onExtResultI; while it is
	 * false, the watcher loop keeps asking for the preview and reconnecting.
	 */
	private boolean liveStarted;
	private LoadingDialog loadingDialog;
	/**
	 * Loop flag for the watcher thread; onDestroy clears it, and the thread exits at its next
	 * check, up to one 4 s sleep later.
	 */
	private boolean running;
	private ProgressBar liveProgress;
	private int configWay;
	private TextView ac43Text, skipText;
	private RelativeLayout addDeviceLayout;
	private TextView temperatureText;
	private ImageView calendarOffImage, calendarOnImage;
	private TextView resetText, saveText;
	private Button tempFinishButton, celsiusButton, fahrenheitButton;
	private TextView unitsText;
	private String password;
	private String confirmPassword;
	/**
	 * Row id from the local database insert, returned as the db_id extra; only the local paths in
	 * saveDevice assign it.
	 */
	private long dbId;
	private ImageView backImage;
	private TextView titleText;
	private TextView uidText;
	private EditText cameraNameEdit;
	private String uid;
	private Button finishButton;
	private ProgressOverlay2 progressHelper;
	private RelativeLayout pwdLayout, pwd2Layout;
	private String deviceName;
	private boolean reconnecting;
	private ImageView deviceImage;
	private EditText pwdEdit, pwdConfirmEdit;
	private Drawable ipcDrawable;
	private Drawable nvrDrawable;
	private boolean decoderReady;
	private LanSerchNVRResult searchResult;
	/**
	 * -1 means the Intent gave no value. 177 selects the recorder name, cloud flag 1 and database
	 * value 0; any other value selects the camera ones.
	 */
	private int addType = -1;
	private String defaultUser = "admin";
	private String defaultPassword = "admin";
	private int selectedChannel = -1;
	private boolean multiChannel = false;
	private String hotDotName = "";
	private String hotDotPassword = "";
	// 1 = Celsius, 0 = Fahrenheit
	private int temperatureUnit = 1;
	/**
	 * Built from String.valueOf(0.1F), which is "0.1", so each step is exactly one tenth, and
	 * repeated presses do not collect the binary rounding error that adding 0.1 as a double would.
	 */
	BigDecimal stepUp = new BigDecimal(String.valueOf(0.1F));
	BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1F));
	SurfaceDecoder decoder = null;

	/**
	 * Of the callback interfaces, only onResultO0, onAddResult, onExtResultI and onExtDataU0 have
	 * bodies here; the empty overrides ignore their events.
	 */
	@Override
	public void onResultA0(String uid, int result, int seq) {
	}

	@Override
	public void onResultB0(String uid, int result, int bitrate) {
	}

	@Override
	public void onExtResultC0(String uid, int recordType, int power) {
	}

	@Override
	public void onResultD(String uid, int result, int flags) {
	}

	@Override
	public void onExtDataE0(String uid, byte[] data, int length, int frameFlags, int type, int paramInt4, int audioSize) {
	}

	@Override
	public void onExtInfoG0(String uid, String ip, int paramInt, int status, int paramInt3) {
	}

	@Override
	public void onResultH(String uid, int result, int arg1) {
	}

	@Override
	public void onToggleI(boolean enabled) {
	}

	@Override
	public void onDeviceChanged(CameraDevice device) {
	}

	@Override
	public void onDataK0(DeviceStatus status) {
	}

	@Override
	public void onDataK0Bytes(String uid, byte[] data, int length) {
	}

	@Override
	public void onDataB1(String uid, byte[] data, int length) {
	}

	@Override
	public void onExtData(String uid, byte[] data, int length) {
	}

	@Override
	public void onDataL(String uid, NvrUpdateInfo data) {
	}

	@Override
	public void onDataL0(String uid, String nvrTime, String fwVersion, String serialNum, String township, String city, String district, byte[] other) {
	}

	@Override
	public void onExtToggleM(boolean enabled) {
	}

	@Override
	public void onToggleM0(boolean enabled) {
	}

	@Override
	public void onExtInfoN0(String uid, String volume, String summary, int sdcardCount, int recordingStatus, int signalStrength, int signalQuality,
			int temperature, int humidity, int iso, int exposureTime, int batteryVoltage, int batterySignalLevel, int chargingFlag, int batteryPercent) {
	}

	@Override
	public void onResultO(String uid, int result, int seq) {
	}

	/**
	 * Reply to the password change sent by submitPassword. On the UI thread it hides the progress
	 * overlay, and only for result 0 does it store the new password on the camera and go on to
	 * saveDevice; any other result leaves the screen open for another try.
	 */
	@Override
	public void onResultO0(String uid, final int result, int arg2) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressHelper.concealLoading();
				if (result == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
					camera.password = confirmPassword;
					saveDevice();
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
				}
			}
		});
	}

	@Override
	public void onResultP0(String uid, int result, int seq) {
	}

	@Override
	public void onResultQ(String uid, int result, int flag) {
	}

	/**
	 * Reply to CloudApi.addDevice from saveDevice, which arrives because onResume makes this
	 * activity the cloud device listener. Both branches act the same whether or not a LAN search
	 * result was given: success runs finishAddDevice, failure shows the error for
	 * CloudApi.errCode.
	 */
	@Override
	public void onAddResult(String orderId, boolean status) {
		if (searchResult == null) {
			if (status) {
				Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
				finishAddDevice();
			} else {
				WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
			}
		} else {
			if (status) {
				Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
				finishAddDevice();
			} else {
				WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
			}
		}
	}

	/**
	 * Steps the shown value by 0.1 up or down with BigDecimal and rejects results beyond 100
	 * degrees Celsius. A Fahrenheit value is converted before the check, but the text keeps its
	 * Fahrenheit number.
	 */
	public void adjustTemperature(boolean increase) {
		double value = Double.parseDouble(temperatureText.getText().toString().trim());
		BigDecimal decimal = new BigDecimal(String.valueOf(value));
		double adjusted;
		if (increase) {
			adjusted = decimal.add(stepUp).doubleValue();
		} else {
			adjusted = decimal.add(stepDown).doubleValue();
		}
		// offset in hundredths of a degree Celsius, limited to +-100 degrees
		float hundredths = (int) ((temperatureUnit == 1 ? adjusted : StringUtils.fahrenheitToCelsius(adjusted)) * 100.0);
		// Example in Celsius: 99.9 raised gives 100.0, which is 10000 hundredths and is shown.
		// Raising again gives 100.1, over 10000, so the text stays at 100.0.
		if (!(hundredths > 10000.0F) && !(hundredths < -10000.0F)) {
			temperatureText.setText("" + adjusted);
		}
	}

	@Override
	public void onResultS(String uid, int result, int arg2) {
	}

	/**
	 * Needs a non-empty password that matches its confirmation; either failure shows a message and
	 * sends nothing. Otherwise it renames the device unless the model group skips renaming, then
	 * asks for a password change.
	 */
	public void submitPassword() {
		if (password.length() == 0) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
			return;
		}
		if (!password.equals(confirmPassword)) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiangCiShuRuDeXinMMBYZ);
			return;
		} else if (camera != null) {
			if (!DeviceModelGroups.skipsDeviceRename()) {
				IotcDeviceManager.getInstance().setDeviceName(camera.uid, camera.name);
			}
			// The old password sent is "admin", the same value the placeholder camera was created
			// with in onCreate.
			IotcDeviceManager.getInstance().changePassword(camera.uid, "admin", confirmPassword);
		}
		// The overlay stays until onResultO0 hides it.
		progressHelper.revealLoading();
	}

	@Override
	public void onResultU(String uid, int result, int arg2) {
	}

	@Override
	public void onExtToggleW(boolean arg0) {
	}

	@Override
	public void onResultV(String uid, int result, int arg2) {
	}

	@Override
	public void onLoginResult(boolean arg0) {
	}

	/**
	 * Shows the result of a settings change as a success or failure toast on the UI thread;
	 * onPause sets the listener back to null.
	 */
	public void observeUpdateResult() {
		ListenerManager.getInstance().setListener(new OnToggleListener() {
			@Override
			public void onToggle(final boolean success) {
				WTWAT_ConfigAndShowAddDeviceInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							MessageUtil.showShortToast(WTWAT_ConfigAndShowAddDeviceInfoActivity.this,
									R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							MessageUtil.showShortToast(WTWAT_ConfigAndShowAddDeviceInfoActivity.this,
									R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

	/**
	 * Offered when the device looks unreachable. Yes saves the device with the password the finish
	 * branch already set to "admin"; No only closes the dialog.
	 */
	public void showWeakNetworkDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_TiShi))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianWangLuoJiaoChaWFLJSBSFFQXGMMZJTJSB))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_Shi), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveDevice();
					}
				}).setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_Fou), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	public void onExtResult(String uid, int result, int arg2) {
	}

	/**
	 * Rewrites the shown value and unit sign only when the current unit differs from the target.
	 * It reads temperatureUnit, so callers must update that field after this call, as the c_bt and
	 * f_bt branches do.
	 */
	public void convertTemperatureUnit(boolean toCelsius) {
		double value = Double.parseDouble(temperatureText.getText().toString().trim());
		if (toCelsius) {
			if (temperatureUnit != 1) {
				double converted = StringUtils.fahrenheitToCelsius(value);
				temperatureText.setText("" + converted);
				unitsText.setText("\u2103");
			}
		} else if (temperatureUnit != 0) {
			double converted = StringUtils.celsiusToFahrenheit(value);
			temperatureText.setText("" + converted);
			unitsText.setText("\u2109");
		}
	}

	@Override
	public void onStatusChanged(String orderId, boolean status) {
	}

	@Override
	public void onDeviceListChanged(List<CameraDevice> devices) {
	}

	@Override
	public void onPushEvent(String sourceId, byte[] jsonData, int eventType, int timestamp, int messageCount,
							int p5, int p6, int p7, int p8) {
	}

	@Override
	public void onExtDataF1(byte[] data, int nSerial, int width, long height) {
	}

	@Override
	public void onFrame433(String sourceId, byte[] data, int nSerial, int width, int height, int nSerial2,
						   int width2, int height2, int length) {
	}

	@Override
	public void onRecordData(String sourceId, byte[] data, int nSerial, int width, int height, int nSerial2,
							 int width2, int height2, int length, int qw) {
	}

	@Override
	public void onExtStateH1(String uid, int result, boolean flag) {
	}

	/**
	 * Takes status reports for this device only, comparing uids without regard to case. It packs
	 * the type as msg.what and the value under "param", so the handler can act on them on the main
	 * thread.
	 */
	@Override
	public void onExtResultI(String uid, int msgType, int param) {
		if (uid != null && camera != null && uid.equalsIgnoreCase(camera.uid)) {
			AppLog.logVerbose("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + uid);
			Bundle bundle = new Bundle();
			bundle.putInt("param", param);
			Message msg = new Message();
			msg.what = msgType;
			msg.setData(bundle);
			liveStarted = false;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onResultK(String uid, int result, int arg2) {
	}

	/**
	 * Gates the reconnect and the channel start in the status cases (1 s, 2 s). The stream request
	 * has its own 2 s gate, so a connect just before it does not skip it.
	 */
	private long lastRetryTime = 0L;
	private long lastStreamTime = 0L;
	private long nowTime = 0L;

	/**
	 * Created while the activity is constructed, so it runs on the main thread. Type 0 carries a
	 * connection status and type 2 a stream status; any exception is printed so one bad message
	 * does not stop later ones.
	 */
	private Handler handler = new Handler() {
		private WeakReference<WTWAT_ConfigAndShowAddDeviceInfoActivity> activityRef = new WeakReference<WTWAT_ConfigAndShowAddDeviceInfoActivity>(
				WTWAT_ConfigAndShowAddDeviceInfoActivity.this);

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				msg.getData().getByteArray("data");
				msg.getData().getInt("avChannel");
				switch (msg.what) {
					// The status is saved as lastStatus first, so the watcher loop in onCreate
					// sees it even for codes not handled below.
					case 0:
						int param = msg.getData().getInt("param");
						if (camera != null) {
							camera.lastStatus = param;
						}
						switch (param) {
							// connection failures: restart the session and mark the device offline
							case 5:
							case 3:
							case 6:
							case 7:
							case 8:
								// Failures are handled at most once per second. Two failures 600
								// ms apart give one restart.
								nowTime = System.currentTimeMillis();
								if (nowTime - lastRetryTime > 1000) {
									lastRetryTime = nowTime;
									if (camera.uid != null) {
										// Only uids longer than 19 characters get their session
										// stopped and a new CameraTask thread started.
										// SystemClock.sleep holds the main thread for 500 ms
										// between the stop and the restart.
										if (camera.uid.length() > 19) {
											CameraSessionManager.getInstance().stopCamera(camera.uid);
											SystemClock.sleep(500);
											new Thread(new CameraTask(camera)).start();
										}
										// For any non-null uid, the device is then marked offline
										// and not connecting, with the LiXian string as its status
										// text.
										if (camera != null) {
											String strOffline = WTWAT_UbiaApplication.getApplicationInstance().getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
											camera.statusText = strOffline;
											camera.sessionActive = false;
											camera.offline = true;
											camera.connecting = false;
										}
									}
								}
								break;
							// Status 9 shows the LianJieShiBai toast and closes the screen. The
							// weak reference is checked first, so a collected activity gets
							// neither call.
							case 9:
								if (activityRef != null && activityRef.get() != null) {
									if (activityRef != null && activityRef.get() != null) {
										MessageUtil.showToast(activityRef.get(), activityRef.get().getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT);
									}
								}

								if (activityRef != null && activityRef.get() != null) {
									activityRef.get().finish();
								}
								break;
							// Status 10 logs in with the camera's account and password unless a
							// session is already marked active, and cancels any pending
							// reconnectTask.
							case 10:
								if (!camera.sessionActive) {
									AppLog.logVerbose("test", "liveview  callBackMessageNotify  msgType＝ PPPP_STATUS_GET_SESSION   param＝" + param);
									IotcDeviceManager.getInstance().loginDevice(camera.uid, camera.account, camera.password);
									handler.removeCallbacks(reconnectTask);
								}
								break;
							// Status 2 counts as connected: counters are reset, the device is
							// marked online and the loading dialog is closed.
							case 2:
								connectCount = 0;
								camera.waitingLive = false;
								AppLog.logVerbose("test", "liveview  callBackMessageNotify  msgType＝ StartPPPPLivestream   param＝" + param);
								nowTime = System.currentTimeMillis();
								// This shares lastRetryTime with the failure cases. A failure at
								// t=0 followed by a connect at t=1500 ms skips startChannel,
								// because 1500 is not over 2000, but the online flags are still
								// set.
								if (nowTime - lastRetryTime > 2000) {
									lastRetryTime = nowTime;
									IotcDeviceManager.getInstance().startChannel(camera.uid, 1);
								}
								handler.removeCallbacks(reconnectTask);
								reconnecting = false;
								camera.errorCount = 0;
								camera.sessionActive = true;
								camera.offline = false;
								camera.connecting = false;
								camera.retryCount = 0;
								dismissLoading();
						}
						break;
					// A stream status of 200 requests the stream on channel 1. Other codes, and
					// messages inside the 2 s gate, are dropped.
					case 2:
						int status = msg.getData().getInt("param");
						nowTime = System.currentTimeMillis();
						if (nowTime - lastStreamTime > 2000) {
							lastStreamTime = nowTime;
							switch (status) {
								case 200:
									IotcDeviceManager.getInstance().startStream(camera.uid, 1);
									break;
							}
						}
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	int connectCount = 0;
	/**
	 * Each run schedules the next one 5 s later before doing anything else, so it repeats until
	 * removeCallbacks cancels it, as status cases 10 and 2 do. Between stopping and reconnecting
	 * it sleeps 2 s on the handler's thread.
	 */
	Runnable reconnectTask = new Runnable() {
		private WeakReference<Context> contextRef;

		@Override
		public void run() {
			AppLog.logVerbose("main", "设备重连！！ConnectCount =" + connectCount);
			connectCount++;
			handler.postDelayed(this, 5000);
			AppLog.logVerbose("main", "设备重连！！StopPPPP =" + connectCount);
			IotcDeviceManager.getInstance().stopPPPP(camera.uid);
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			AppLog.logVerbose("main", "设备重连！！StartPPPP =" + connectCount);
			IotcDeviceManager.getInstance().connectDevice(camera.name, camera.uid, camera.account, camera.password, "");
		}
	};

	Bitmap[] bitmaps = new Bitmap[2];
	int[] valueBuf = new int[1];
	int[] valueBuf2 = new int[1];
	Bitmap snapshot = null;
	int frameCount = 0;

	private void handleFrame(String uid, byte[] frameData, int frameType, int frameSize, int codec, int width, int height, AvFrame frame) {
	}

	/**
	 * Checks for a duplicate and for a missing channel choice, then stores the device through the
	 * cloud API or the local database. The cloud path finishes later in onAddResult; the local
	 * path calls finishAddDevice at once.
	 */
	private void saveDevice() {
		// In cloud mode the uid's entry is removed from the list before the duplicate lookup.
		if (DeviceListFragment.isCloudEnabled()) {
			DeviceListFragment.getInstance().removeDeviceByUid(camera.uid);
		}
		CameraDevice _camera = DeviceListFragment.findDevice(StringUtils.normalizeUid(uid));
		boolean isExistsCamera = false;
		// The temporary entry that onCreate added counts only when the uid was listed before it.
		if (_camera != null && (_camera != camera || wasListed)) {
			isExistsCamera = true;
		}
		// When multiChannel is set, nothing is saved until a channel other than -1 is chosen.
		if (multiChannel && selectedChannel == -1) {
			getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeSheXiangJiAZFX);
			return;
		}

		// A uid that is already listed is not stored again. The screen closes with result 1114 and
		// an empty Intent, so no db_id is returned.
		if (isExistsCamera) {
			getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
			setResult(1114, new Intent());
			finish();
		} else {
			// Only with version suffix "13" does the NVR toggle replace the addType that came from
			// the Intent.
			if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
				if (nvrSelected) {
					addType = 177;
				} else {
					addType = 4081;
				}
			}

			// Without a LAN search result, the scanned uid is stored. With one, its uid is used,
			// and the local insert also takes its channel count and LAN mode.
			if (searchResult == null) {
				if (DeviceListFragment.isCloudEnabled()) {
					CloudApi.getInstance().addDevice(uid, password, deviceName, addType == 177 ? 1 : 0);
				} else {
					// The fixed "admin" is passed as the account. The argument derived from
					// addType is 0 for a recorder (177) and 1 for anything else, and multiChannel
					// is passed as 1 or 0.
					dbId = DatabaseManager.getInstance().addDevice(deviceName, uid, "", "", "admin", password, 3, 0, 0, 0, 0, 4,
							addType == 177 ? 0 : 1, selectedChannel, multiChannel ? 1 : 0, configWay, hotDotName, hotDotPassword);
					finishAddDevice();
				}
			} else if (DeviceListFragment.isCloudEnabled()) {
				CloudApi.getInstance().addDevice(searchResult.uid, password, deviceName, addType == 177 ? 1 : 0);
			} else {
				dbId = DatabaseManager.getInstance().addDevice(deviceName, searchResult.uid, "", "", "admin", password, 3, 0, 0, searchResult.getMaxChannels(), searchResult.getLanMode(),
						4, addType == 177 ? 0 : 1, selectedChannel, multiChannel ? 1 : 0, configWay, hotDotName, hotDotPassword);
				finishAddDevice();
			}
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Binds the views and shows the uid. Password rows appear only for model groups that support
	 * password setup, and the preview view is attached to the placeholder camera.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		uidText = (TextView) findViewById(R.id.selectuid_tv);
		cameraNameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		finishButton = (Button) findViewById(R.id.finish_bt);

		uidText.setText(uid);
		finishButton.setText(R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu);

		finishButton.setOnClickListener(this);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
		pwd2Layout = (RelativeLayout) findViewById(R.id.pwd2_rel);
		pwdDivider = (ImageView) findViewById(R.id.device_pwd_div);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_et);
		pwdConfirmEdit = (EditText) findViewById(R.id.login_pwd_et2);
		liveProgress = (ProgressBar) findViewById(R.id.live_progressbar);
		addDeviceLayout = (RelativeLayout) findViewById(R.id.add_device_rel);

		pwdDivider.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		findViewById(R.id.device_name_div).setVisibility(View.GONE);
		findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
		pwdDivider.setVisibility(View.VISIBLE);
		// Button text and divider visibility are set twice; the later calls win, leaving the
		// WanCheng text, device_name_div shown and device_name_div2 hidden.
		finishButton.setText(R.string.MyCameraFcammaxmaxproStringMix_WanCheng);
		findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
		findViewById(R.id.device_name_div2).setVisibility(View.GONE);

		if (DeviceModelGroups.supportsPasswordSetup()) {
			pwdLayout.setVisibility(View.VISIBLE);
			pwd2Layout.setVisibility(View.VISIBLE);
		} else {
			pwdLayout.setVisibility(View.GONE);
			pwd2Layout.setVisibility(View.GONE);
		}

		if (monitorView != null) {
			monitorView.deattachCamera();
			monitorView.recycled();
		}

		monitorView = null;
		monitorView = (GLView) findViewById(R.id.monitorLayout);
		// For temperature models the views are sized from the screen width. With w = 1080 the
		// overlay is 756 by 400 pixels and the preview is 667 pixels high (1080 × 0.618 = 667.44,
		// truncated).
		if (monitorView != null && camera != null && isAc43Device()) {
			Display display = getWindowManager().getDefaultDisplay();
			int w = display.getWidth();
			display.getHeight();

			View _v = findViewById(R.id.temprature_iv);
			if (_v != null) {
				_v.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w * 0.70d), (int) (w * 0.618d * 0.6));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);

				_v.setLayoutParams(params);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (w * 0.618d));
			if (monitorView != null) {
				monitorView.setLayoutParams(params);
			}
		}

		monitorView.setIsHorizontal(false);
		monitorView.setMaxZoom(4.0F);
		monitorView.attachCamera(null, 5, camera);
		liveProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * True only when the model group supports temperature models and the model stored under
	 * "DEVICE_MODE_STR" plus the uid is exactly AC43, AC44 or AC45; a blank stored model gives
	 * false.
	 */
	public boolean isAc43Device() {
		if (DeviceModelGroups.supportsTemperatureModels()) {
			String model = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + uid);

			if (!StringUtils.isBlank(model)) {
				if ("AC43".equals(model)) {
					return true;
				} else if ("AC44".equals(model)) {
					return true;
				} else if ("AC45".equals(model)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Fills the name field with a default of the model's display name, or the LuXiangJi string for
	 * a recorder, plus StringUtils.abbreviate(uid, 0, 3) of the uid.
	 */
	private void showDeviceName(String modelname) {
		String displayName = CameraModels.getCameraName(modelname);

		if (searchResult != null) {
			if (searchResult.isRecorder) {
				cameraNameEdit
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.abbreviate(searchResult.uid, 0, 3));
			}

			if (searchResult.isCamera) {
				cameraNameEdit.setText(displayName + " " + StringUtils.abbreviate(searchResult.uid, 0, 3));
			}
			// This check runs after the isRecorder and isCamera ones and always overwrites their
			// text, so with a search result the name depends only on addType.
			if (addType == 177) {
				cameraNameEdit
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.abbreviate(searchResult.uid, 0, 3));
			} else {
				cameraNameEdit.setText(displayName + " " + StringUtils.abbreviate(searchResult.uid, 0, 3));
			}
			uidText.setText(searchResult.uid);
		} else {
			if (addType == 177) {
				cameraNameEdit.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.abbreviate(uid, 0, 3));
			} else {
				cameraNameEdit.setText(displayName + " " + StringUtils.abbreviate(uid, 0, 3));
			}
			uidText.setText(uid);
		}
	}

	/**
	 * Builds the cancelable loading dialog on first use and hides the progress overlay before
	 * showing the dialog.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setContentText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiWeiNinLianJieSB));
			loadingDialog.setCancelable(true);
		}
		if (progressHelper != null) {
			progressHelper.concealLoading();
		}
		loadingDialog.show();
	}

	/**
	 * Marks the add as done and returns result 1114 with the db_id extra. Ordinary devices close
	 * at once; temperature models stay open for calibration.
	 */
	public void finishAddDevice() {
		Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT)
				.show();
		// These two global flags are set to true for code outside this screen.
		WTWAT_UbiaApplication.isCloudSyncing = true;
		SessionState.IS_LOGGED_IN = true;
		Intent callintent;
		callintent = new Intent();
		callintent.putExtra("db_id", dbId);

		// For AC43-type models, the title, hint and skip link change and the add form is hidden.
		// The result is set, but the screen stays open until skip or the calibration finish button
		// closes it.
		if (isAc43Device()) {
			titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiaoZhun);
			ac43Text = (TextView) findViewById(R.id.ac43_tv);
			skipText = (TextView) findViewById(R.id.skip_tv);

			ac43Text.setVisibility(View.VISIBLE);
			skipText.setVisibility(View.VISIBLE);
			skipText.setOnClickListener(this);

			ViewStub viewStub = (ViewStub) findViewById(R.id.temperature_test_layout);
			// The stub is inflated only while it can still be found, and the calibration controls
			// are bound to onClick right after.
			if (viewStub != null) {
				viewStub.inflate();

				celsiusButton = (Button) findViewById(R.id.c_bt);
				fahrenheitButton = (Button) findViewById(R.id.f_bt);
				temperatureText = (TextView) findViewById(R.id.tempture_tv);
				unitsText = (TextView) findViewById(R.id.units_tv);
				saveText = (TextView) findViewById(R.id.save_tv);
				resetText = (TextView) findViewById(R.id.reset_tv);
				temperatureText.setText("0.0");
				tempFinishButton = (Button) findViewById(R.id.tempure_finish_bt);

				calendarOffImage = (ImageView) findViewById(R.id.calendar_off_img);
				calendarOnImage = (ImageView) findViewById(R.id.calendar_on_img);

				calendarOffImage.setOnClickListener(this);
				calendarOnImage.setOnClickListener(this);
				saveText.setOnClickListener(this);
				resetText.setOnClickListener(this);
				tempFinishButton.setOnClickListener(this);
				celsiusButton.setOnClickListener(this);
				fahrenheitButton.setOnClickListener(this);
			}
			addDeviceLayout.setVisibility(View.GONE);
			setResult(1114, callintent);
		} else {
			setResult(1114, callintent);
			finish();
		}
	}

	@Override
	public void onToggleO(boolean arg0) {
	}

	@Override
	public void onResultLowerO0(String uid, int result, int percent) {
	}

	@Override
	public void onExtResultQ(String uid, int result, int arg2) {
	}

	@Override
	public void onCameraAdvanceInfo(String uid, String szDeviceVersion, String szManagePassWord, int nLanguage, int bSubareaMaskEnable, int enableLedTip, int bContinueVoiceEnable,
			int nManageMode, int bUPNPEnable, int bAutoAddDelEnable, int enableMoveDetectPlan, int bHideEnable, int bHideUserOrPass, int bRecSizeEnable, int nRecSize,
			int talkBackType, int u32FtpFlash, int u32Functions, int u32Functions2, int u32Wireless, int u32Wireless2, int u32MoreFunctions, int u32MoreFunctions2,
			int nScheduleRecord, int nScheduleTask, int a2, int a3, int funcCtrl1, int funcCtrl2, byte[] fileFuncOffset, String szConfigVersion, String reserved1,
			String reserved2, String reserved3, String reserved4, int reserved) {
	}

	@Override
	public void onExtDataM0(String uid, byte[] frameData, int frameSize, long frameRate, int frameType, int width, int height,
			int channel) {
	}

	@Override
	public void onExtResultT0(String uid, int result, int arg2, int arg3, int arg4, int arg5, int arg6, int resolution) {
	}

	/**
	 * Frame callback. A type-1 frame hides the progress bar on the UI thread and sets liveStarted,
	 * which stops the watcher loop's retries. Frames for the current camera are fed to the
	 * software decoder.
	 */
	@Override
	public void onExtDataU0(String uid, byte[] frameData, int frameType, int frameSize, int codec, int width, int height, AvFrame frame) {
		if (frameType == 1) {
			liveStarted = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (liveProgress != null)
						liveProgress.setVisibility(View.GONE);
				}
			});
		}

		this.frameInfo = frame;

		// frames of another device are dropped
		if (camera != null && !uid.equals(camera.uid)) {
			frameInfo.frameData = null;
			frameInfo = null;
			return;
		}

		if (camera != null) {
			if (frameType == 1) {
				if (frame.isValid) {
					highQuality = true;
				} else {
					highQuality = false;
				}
				liveStarted = true;
			}

			// decoderReady is false before the first frame and again after onDestroy. The block
			// then releases any old decoder and prepares a new one before decoding.
			if (!decoderReady) {
				if (decoder != null) {
					decoder.release();
					decoder = null;
				}
				decoder = new SurfaceDecoder();
				decoder.SoftDecoderPrePare();
				AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
				this.decoderReady = true;
			}

			if (decoder == null) {
				decoder = new SurfaceDecoder();
				decoder.SoftDecoderPrePare();
				AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
				decoderReady = true;
			}

			if (decoder != null) {
				try {
					// The decoder draws into monitorView and is told whether this is a type-1
					// frame; an exception on one frame is only printed, so later frames are still
					// decoded.
					decoder.decode(highQuality ? 4 : 1, width, frameType == 1, frameData, monitorView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onExtToggleG0(boolean arg0) {
	}

	@Override
	public void onResultG1(String uid, int result, int flag) {
	}

	@Override
	public void onResultH0(String uid, int result, int arg2) {
	}

	@Override
	public void onSearchListChanged(List<RecordFile> recordFiles) {
	}

	@Override
	public void onExtEventS(String uid, String event, String data, int status, int alarmType, int recordingDay, int detailAlarmType, int alarmType2, int receiveState,
			int reserved1, int width, int height, int codec, int timestamp, int alarmId, int alarmStatus, int reserved2, int deviceId, int paramD1, int paramD2,
			int paramD3, int paramD4, int paramD5, int paramD6, int paramD7, int paramD8, int reserved3, int reserved4, int reserved5, byte[] imageData,
			String val1, String val2, String val3, String val4, String val5, int retCode) {
	}

	public void onExtResultT0Unused() {
	}

	@Override
	public void onResultX0(String uid, int result, int arg2) {
	}

	@Override
	public void onPasswordResult(String uid, boolean status) {
	}

	@Override
	public void onExtResultZ0(int arg2) {
	}

	@Override
	public void onCameraCapability(String sourceId, String szDevType, String szVersion, int nIOType, int nIndex,
								   int nStructIdx, int nStructStatus, int nUsedSize, int nLeftSize, int nPercent, int nSdStatus, int nSdState,
								   int nVideoMode, int nRecordMode, int nMotionConfig, int u32Catalog, int u32Flip, int u32Sensor,
								   int u32Wireless, int u32CustomGroupID, int u32UserRight, int nVoiceMode, int bBeBlackster,
								   int nDDNSMode, int bBeWDR, int reserved1, int magicBox, int u32EvtLevel, int isAdUpgrade, int reserved2) {
	}

	/**
	 * When a screen started with request code 1113 returns 1114, its data is passed up and this
	 * screen closes too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(1114, data);
			finish();
		}
	}

	/**
	 * Handles the calibration controls, the NVR toggle, the finish button and the back link.
	 * Calibration ids use views that exist only after finishAddDevice inflated the panel.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.skip_tv) {
			finish();
		} else if (id == R.id.calendar_off_img) {
			adjustTemperature(false);
		} else if (id == R.id.calendar_on_img) {
			adjustTemperature(true);
		} else if (id == R.id.reset_tv) {
			temperatureText.setText("0.0");
			celsiusButton.setBackgroundResource(R.drawable.wtwsrcimage_skincolor_border);
			fahrenheitButton.setBackgroundResource(0);
			unitsText.setText("\u2103");
			temperatureUnit = 1;
			IotcDeviceManager.getInstance().setTimeOffset(uid, 0);
		} else if (id == R.id.save_tv) {
			double value = Double.parseDouble(temperatureText.getText().toString().trim());
			int hundredths = (int) ((temperatureUnit != 1 ? StringUtils.fahrenheitToCelsius(value) : value) * 100.0);
			float limitCheck = hundredths;
			// Out-of-range values are refused with the XiuGaiShiBai message and the text is reset
			// to 0.0; nothing is sent.
			if (limitCheck > 10000.0F || limitCheck < -10000.0F) {
				showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
				if (temperatureUnit == 1) {
					temperatureText.setText("0.0");
				} else {
					temperatureText.setText("0.0");
				}
				return;
			}
			// The current unit is sent through setSwitchStates before the offset, which is always
			// in Celsius hundredths.
			IotcDeviceManager.getInstance().setSwitchStates(uid, 1, 0, 0, 0, 0, temperatureUnit, 0, 0, 0, 0);
			IotcDeviceManager.getInstance().setTimeOffset(uid, hundredths);
		} else if (id == R.id.tempure_finish_bt) {
			finish();
		} else if (id == R.id.c_bt) {
			celsiusButton.setBackgroundResource(R.drawable.wtwsrcimage_skincolor_border);
			fahrenheitButton.setBackgroundResource(0);
			convertTemperatureUnit(true);
			temperatureUnit = 1;
		} else if (id == R.id.f_bt) {
			convertTemperatureUnit(false);
			celsiusButton.setBackgroundResource(0);
			fahrenheitButton.setBackgroundResource(R.drawable.wtwsrcimage_skincolor_border);
			temperatureUnit = 0;
		} else if (id != R.id.ipc_nvr_img && id != R.id.nvr_rel) {
			if (id == R.id.finish_bt) {
				// An empty name field is first filled with the default from showDeviceName, then
				// read back, so the stored name is never empty.
				String model = AddDeviceDrawableHelper.getCurrentModel();
				if (cameraNameEdit.getText().toString().isEmpty()) {
					StringUtils.normalizeUid(uid);
					showDeviceName(model);
				}
				deviceName = cameraNameEdit.getText().toString();
				password = pwdEdit.getText().toString();
				confirmPassword = pwdConfirmEdit.getText().toString();
				camera.name = deviceName;
				camera.modelName = model;
				// Models without password setup save with "admin" when the field is blank; a typed
				// password still goes through submitPassword and must match its confirmation.
				if (!DeviceModelGroups.supportsPasswordSetup()) {
					if (StringUtils.isBlank(password)) {
						password = "admin";
						confirmPassword = "admin";
						saveDevice();
						return;
					}
				} else if (super.tryConnect(camera) || camera.offline) {
					password = "admin";
					confirmPassword = "admin";
					showWeakNetworkDialog();
					return;
				}
				submitPassword();
			} else if (id == R.id.left_ll) {
				IotcDeviceManager.getInstance().stopPPPP(camera.uid);
				IotcDeviceManager.getInstance().removeSession(camera.uid);
				DeviceListFragment.getInstance().removeDeviceByUid(camera.uid);
				setResult(1114, new Intent());
				finish();
			}
		} else {
			nvrSelected ^= true;
		}
	}

	/**
	 * Sets up the placeholder device, views and watcher loop. The Intent must carry
	 * SCANRESULT_STR, because the uid is upper-cased at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IotcDeviceManager.getInstance().setCallback(this);
		IotcDeviceManager.getInstance().registerCallback(this);
		this.running = true;

		setContentView(R.layout.wtwlayout_activity_add_device_login_camera_show);

		Intent intent = getIntent();
		configWay = intent.getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		hotDotName = intent.getStringExtra("hotDotName");
		hotDotPassword = intent.getStringExtra("hotDotPassWord");

		addType = intent.getIntExtra("ADDTYPE_CONFIG_STR", -1);

		uid = intent.getStringExtra("SCANRESULT_STR");
		uid = StringUtils.normalizeUid(uid.toUpperCase());
		uid = uid.toUpperCase();

		hasAdded = intent.getBooleanExtra("hasAdd", false);

		Bundle extras = getIntent().getExtras();
		searchResult = (LanSerchNVRResult) extras.getSerializable("deviceInfo2");
		// When the Intent gives no addType, addType and hasAdd are read again from the extras
		// Bundle.
		if (addType == -1) {
			addType = extras.getInt("ADDTYPE_CONFIG_STR");
			hasAdded = extras.getBoolean("hasAdd");
		}

		camera = new CameraDevice(uid, uid, "admin", "admin", "admin", false);

		// This is checked before the placeholder is added, so saveDevice can tell a uid that was
		// already listed from this temporary entry.
		wasListed = DeviceListFragment.findDevice(uid) != null;
		DeviceListFragment.addOrUpdateDevice(camera);
		IotcDeviceManager.getInstance().addCamera("", camera.uid, "admin", "admin");

		initViews();

		progressHelper = new ProgressOverlay2(this, null);

		IotcDeviceManager.getInstance().setRecordWindow(camera.uid, 200);
		// Keeps requesting the live stream and reconnecting until the first frame arrives
		ExecutorHelper.instance.execute(new Runnable() {
			@Override
			public void run() {
				// Every 4 s without a type-1 frame it asks for the preview if the last status was
				// 2. On every second idle pass, about every 8 s, it stops the session unless the
				// status is 10, 2 or 0, and then tries to connect.
				int i = 0;
				while (running) {
					AppLog.logCaller("Check StartPPPPLivestream count:" + i);

					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!liveStarted) {
						if (camera != null && camera.lastStatus == 2) {
							IotcDeviceManager.getInstance().startPreview(camera.uid, 1, WTWAT_ConfigAndShowAddDeviceInfoActivity.this);
						}
						if (!running) {
							break;
						}

						i++;
						// i counts only idle passes: it becomes 1 after 4 s with no reconnect and
						// 2 after 8 s with a reconnect.
						if (i % 2 == 0) {
							if (camera.lastStatus != 10
									&& camera.lastStatus != 2
									&& camera.lastStatus != 0) {
								IotcDeviceManager.getInstance().stopPPPP(camera.uid);
							}
							if (running) {
								tryConnect(camera);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Clearing running ends the watcher loop. Live view, talk and audio are stopped and the
	 * decoder is released, so a later frame would build a fresh one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.running = false;
		IotcDeviceManager.getInstance().stopLiveView(camera.uid);
		IotcDeviceManager.getInstance().stopSpeaking(camera.uid);
		IotcDeviceManager.getInstance().stopAudio(camera.uid);
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		decoderReady = false;
	}

	/**
	 * Back does the same teardown as the back link, then leaves closing the screen to the default
	 * handling in super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IotcDeviceManager.getInstance().stopPPPP(camera.uid);
			IotcDeviceManager.getInstance().removeSession(camera.uid);
			DeviceListFragment.getInstance().removeDeviceByUid(camera.uid);
			setResult(1114, new Intent());
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Detaches this activity from the IOTC play interface and listeners and clears the toggle
	 * listener, so events stop reaching a paused screen until onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().removeListener(this);
		IotcDeviceManager.getInstance().registerCallback(null);
		ListenerManager.getInstance().setListener(null);
	}

	/**
	 * Re-registers what onPause cleared. In cloud mode it also sets the device listener, through
	 * which onAddResult arrives.
	 */
	@Override
	protected void onResume() {
		super.resumeDeviceConnection(camera);
		if (DeviceListFragment.isCloudEnabled()) {
			CloudApi.getInstance().setDeviceListener(this);
		}

		IotcDeviceManager.getInstance().setRecordWindow(camera.uid, 200);
		IotcDeviceManager.getInstance().setCallback(this);
		IotcDeviceManager.getInstance().registerCallback(this);

		observeUpdateResult();
	}
}
