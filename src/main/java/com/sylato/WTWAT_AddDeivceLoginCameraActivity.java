/*
 * A screen that sets a new password on a camera before adding it to the device list. Tapping the
 * finish button reads the new password, connects with the current password from the intent, and
 * starts an 8-second timeout. Connections go through CameraSessionManager when addType is 177 and
 * through IotcDeviceManager otherwise. Status events reach onExtResultI and are relayed to
 * msgHandler, which sends the password change, reconnects, or logs in. onResultD feeds uiHandler,
 * whose first success adds the device through CloudApi or the local database and then finishes
 * with result 1114. If the timeout fires first, a popup offers to add the device anyway with
 * password "admin" or to retry.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlayAlt;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.util.List;

public class WTWAT_AddDeivceLoginCameraActivity extends BaseActivity implements
		OnClickListener, CameraCallbackDispatcher.ExtendedCallback, CameraCallbackDispatcher.ParamCallback, CloudDeviceCallback {
	private static final String MSG_PARAM_KEY = "msgparam";
	private EditText accountEdit;
	private EditTextDrawable passwordEdit;
	private String pendingText;
	private String nameText;
	private String cameraUid;
	private EditText cameraNameEdit;
	private TextView indicateText;
	/**
	 * Row id returned by the local database insert. The cloud path never sets it, so it stays 0
	 * when onAddDeviceSuccess puts it in the result intent.
	 */
	private long dbId;
	private TextView selectUidText;
	private LinearLayout rootLayout;
	/**
	 * The new password typed by the user. Stored with the device, or replaced by "admin" when the
	 * popup's add button is used.
	 */
	private String password;
	private ImageView backButton;
	private TextView titleText;
	private ImageView faceDownIcon;
	private ImageView faceHorizonIcon;
	/**
	 * Only 2 (facing down) and 4 (facing forward) change the icons. The value is saved as-is with
	 * a locally stored device.
	 */
	int faceDirection = -1;
	/**
	 * The camera's current password from the intent. Every connect and login uses it, and it is
	 * the old password in the change request.
	 */
	private String devicePassword;
	/**
	 * 177 picks CameraSessionManager and 4081 only changes the name field's icon. Any other value
	 * uses IotcDeviceManager.
	 */
	private int addType = -1;
	/**
	 * Set only when ADDTYPE_CONFIG_STR is missing. Otherwise it keeps the int default 0.
	 */
	private int configWay;
	private String deviceName;
	private String uid;
	private boolean isAddingDevice;
	private boolean isConnecting = false;
	/**
	 * Present only when the opener passed LAN search data under deviceInfo2. Its presence decides
	 * which uid is shown and which uid is stored.
	 */
	private LanSerchNVRResult deviceInfo;
	private boolean isVrMode;
	private String nickname;
	private boolean isOne;
	private TextView statusText;
	private ProgressOverlayAlt loadingDialog;
	/**
	 * Counts 1111 messages, so the device is added only once. 0 means no success has arrived yet,
	 * which is the only time 1112 shows its message.
	 */
	private int retryState = 0;
	private PopupWindow popupWindow;
	MediaPlayer player;
	private CameraSessionManager tutkCamera = CameraSessionManager.getInstance();
	private IotcDeviceManager tutkDevice = IotcDeviceManager.getInstance();
	private static String TAG = "WTWAT_AddDeivceLoginCameraActivity";

	// 1111/1112: login result, 3333: device not connected within 8 seconds
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 1111) {
				// Trace: the first 1111 raises the count 0→1, the branch bumps it to 2 and adds
				// the device. A second 1111 gives 3, which never equals 1 again.
				retryState++;
				if (retryState == 1) {
					retryState++;
					addDeviceToList();
				}
			} else if (what == 1112) {
				// The failure message shows only before the first success.
				if (retryState == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBaiTJSBQFWSBHZXTJ);
				}
			} else if (what == 3333) {
				// Reached only if no relayed type 0 / param 2 event removed the delayed 3333
				// within 8 seconds.
				showForceAddPopup();
			}
		}
	};
	
	private void addDeviceToList() {
		// 判断是否存在
		CameraDevice device = DeviceListFragment.findDeviceByUid(this.uid);
		// The lookup always uses this.uid, even in the branch below that stores deviceInfo.uid.
		if (device != null) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
		} else {

			// Without LAN search data the uid from the intent is used; with it, deviceInfo.uid is
			// used and getMaxChannels() and getLanMode() replace two of the zero arguments.
			if (deviceInfo == null) {
				if (DeviceListFragment.isCloudLogin()) {
					// The cloud flag maps addType 177 to 1, while the local insert below maps 177
					// to 0. The cloud result arrives later through onAddResult, not here.
					CloudApi.getInstance().addDevice(uid, password, nickname,
							addType == 177 ? 1
									: 0);
				} else {
					
					
					// The insert is synchronous and returns the row id, so success is reported
					// right away and the screen closes.
					dbId = DatabaseManager
							.getInstance()
							.addDevice(
									nickname,
									this.uid,

									"",
									"",
									"admin",
									this.password,
									3,
									0,
									0,
									0,
									0,
									4,
									addType == 177 ? 0
											: 1, faceDirection, isVrMode ? 1
											: 0, configWay, "", "");
					onAddDeviceSuccess();
				}
			} else {
				if (DeviceListFragment.isCloudLogin()) {
					CloudApi.getInstance().addDevice(
							this.deviceInfo.uid,
							password,
							nickname,
							addType == 177 ? 1
									: 0);
				} else {
					dbId = DatabaseManager
							.getInstance()
							.addDevice(
									nickname,
									deviceInfo.uid,

									"",
									"",
									"admin",
									this.password,
									3,
									0,
									0,
									deviceInfo.getMaxChannels(), deviceInfo
											.getLanMode(),
									4,
									addType == 177 ? 0
											: 1, faceDirection, isVrMode ? 1
											: 0, configWay, "", "");

					onAddDeviceSuccess();
				}

			}

		}
	}

	private void onFinishClick() {
		// The device is saved under the name its name field holds (the uid's first three characters).
		nickname = cameraNameEdit.getText().toString();
		// Only the password is trimmed. A password of just spaces becomes empty and is rejected.
		password = passwordEdit.getText().toString().trim();
		if (password.length() <= 0) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
			return;
		}
		// changePassword checks the length again, so it is safe on its own, but here it is always
		// non-empty.
		changePassword();

	}

	/**
	 * Fills the static parts of the layout. The uid and name rows are hidden, but cameraNameEdit
	 * still receives a value, and onFinishClick reads that value as the nickname.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText
				.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChuShiMiMa));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		indicateText = (TextView) findViewById(R.id.device_indicate);
		indicateText
				.setText(R.string.MyCameraFcammaxmaxproStringMix_NinDeMiMaWeiChuSMMQXGMM);

		((View) findViewById(R.id.device_uid_ll)).setVisibility(View.GONE);
		((View) findViewById(R.id.device_uid_div)).setVisibility(View.GONE);
		((View) findViewById(R.id.device_name_ll)).setVisibility(View.GONE);
		((View) findViewById(R.id.device_name_div)).setVisibility(View.GONE);

		rootLayout = (LinearLayout) findViewById(R.id.root_ll2);

		((TextView) findViewById(R.id.login_pwd))
				.setText(R.string.MyCameraFcammaxmaxproStringMix_XinMiMa);
		((View) findViewById(R.id.finish_bt)).setOnClickListener(this);
		passwordEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
		selectUidText = (TextView) findViewById(R.id.selectuid_tv);

		cameraNameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		cameraNameEdit.setVisibility(View.GONE);
		
		if (addType == 4081) {
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds come from
			// the drawable's minimum size.
			Drawable drawableLeft =getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_camera);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			cameraNameEdit.setCompoundDrawables(drawableLeft, null, null, null);
			
		}

		if (deviceInfo != null) {
			// substringSafe takes up to the first three characters of the uid. The uid in full is
			// shown in selectUidText.
			cameraNameEdit.setText(StringUtils.substringSafe(deviceInfo.uid, 0, 3));
			selectUidText.setText(deviceInfo.uid);
		} else {
			cameraNameEdit.setText(StringUtils.substringSafe(cameraUid, 0, 3));
			selectUidText.setText(cameraUid);
		}

		accountEdit = (EditText) findViewById(R.id.login_account_et);

		findViewById(R.id.camera_login_uid_delete)
				.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// Gives the password field a show/hide toggle, with the pressed and normal eye icons.
		PasswordToggle t = new PasswordToggle(this, passwordEdit);
		t.setIcons(R.drawable.wtwsrcimage_add_icon_seen_press,
				R.drawable.wtwsrcimage_add_icon_seen);
	}

	/**
	 * Starts the connect, then waits for events. The password change is sent later, from
	 * msgHandler, once the device reports type 0 / param 2.
	 */
	private void changePassword() {

		if (password.length() == 0) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
			return;
		} else {
			if (loadingDialog == null) {
				loadingDialog = new ProgressOverlayAlt(this);
			}
			loadingDialog.showLoading();
			// The connect uses the old password held in devicePassword. The new one is sent only
			// after connecting.
			connectDevice(nickname, uid, "admin", devicePassword);

			// Registers this activity with both managers, because addType decides which one will
			// report events.
			tutkDevice.setCallback(this);
			tutkCamera.notifyListeners(this);
			
			// Arms the 8-second timeout. Messages 3333 are removed on param 2, on the popup's
			// buttons, on final failure, and in onDestroy.
			Message msg = uiHandler.obtainMessage(3333);
			uiHandler.sendMessageDelayed(msg, 8000);
		}

	}

	/**
	 * Of the callback-interface methods, only onResultD, onAddResult and onExtResultI have bodies.
	 * The rest leave their events without effect on this screen.
	 */
	@Override
	public void onExtResultC0(String did, int type, int param) {

	}

	/**
	 * Also used by the retry paths, which pass "admin" as the nickname. addType picks the session
	 * API and the callback registration.
	 */
	public void connectDevice(String nickname, String uid, String account, String devicePassword){
		// The first three characters are taken without a length check. They are used only for the
		// two log lines below.
		String server = uid.substring(0, 3);
		// A match on any listed prefix only writes one extra debug line. Connection behaviour is
		// the same for every uid.
		if (server.equalsIgnoreCase("XTS")
				|| server.equalsIgnoreCase("XIP")
				|| server.equalsIgnoreCase("UID")
				|| server.equalsIgnoreCase("SID")
				|| server.equalsIgnoreCase("AID")
				|| server.equalsIgnoreCase("MGW")
				|| server.equalsIgnoreCase("XDB")
				
				|| server.equalsIgnoreCase("PCS")) {
			AppLog.debug("server", "server-" + "\u01bd\u0328LNK");
		}
		AppLog.debug("test", "server:" + server);
		if(addType == 177){
			// For 177, the camera is added to CameraSessionManager, and notifyEvent makes this
			// activity its event receiver.
			tutkCamera.addCamera(nickname, uid, account, devicePassword,
					"IOTC_INIT_STRING_PLACEHOLDER");
			tutkCamera.notifyEvent(this);
		}else{
			// Otherwise, IotcDeviceManager opens the connection and registerCallback routes its
			// results here.
			tutkDevice.connectDevice(nickname, uid, account, devicePassword,
					"IOTC_INIT_STRING_PLACEHOLDER");	
			tutkDevice.registerCallback(this);
		}
		
	}

	@Override
	public void onExtResult(String did, int type, int param) {

	}

	@Override
	public void onResultS(String did, int type, int param) {

	}

	@Override
	public void onExtResultQ(String did, int type, int param) {

	}

	@Override
	public void onExtDataE0(String did, byte[] data, int datatype, int onlineNum,
			int framerate, int video_width, int video_height) {

	}

	@Override
	public void onExtInfoG0(String did, String username, int sysver, int channel, int sysvermin) {

	}

	@Override
	public void onResultA0(String did, int type, int param) {

	}

	@Override
	public void onExtToggleM(boolean maxChn) {

	}

	@Override
	public void onDeviceChanged(CameraDevice c) {

	}

	@Override
	public void onDataK0(DeviceStatus status) {

	}

	@Override
	public void onDataL(String did, NvrUpdateInfo uInfo) {

	}

	@Override
	public void onDataL0(String did, String alarmSummary, String version,
			String nodislocalpwd, String deviceName, String equipI,
			String equipPwd, byte[] channelName) {

	}

	@Override
	public void onExtToggleW(boolean isNVR) {

	}

	@Override
	public void onExtToggleG0(final boolean status) {

	}

	@Override
	public void onExtInfoN0(String did, String devName, String deviceDate, int devVer,
			int netMode, int chn, int pushStatus, int iEnableHigh,
			int iTimePeriod, int groupId, int subId, int unReadCount, int iRecordMode,
			int vRenderType, int outSigType) {

	}

	@Override
	public void onResultB0(String did, int type, int param) {

	}

	/**
	 * sid 0 is success. Both cases are posted to uiHandler so that adding, toasts and finishing
	 * run on the main thread.
	 */
	@Override
	public void onResultD(String did, int sid, int openVideoLength) {
		if (sid == 0) {
			// 成功
			uiHandler.sendEmptyMessage(1111);
		} else {
			// 失败
			uiHandler.sendEmptyMessage(1112);
		}
	}

	@Override
	public void onResultG1(String did, int nowOnLine, int allOnLine) {

	}

	@Override
	public void onResultH(String did, int type, int param) {

	}

	/**
	 * Delivered by CloudApi only while this screen is resumed, because the listener is set in
	 * onResume and cleared in onPause.
	 */
	@Override
	public void onAddResult(String did, boolean success) {
		if (deviceInfo == null) {
			if (success) {
				// On failure the activity stays open and CloudApi.errCode is passed on for
				// handling.
				onAddDeviceSuccess();
			} else {
				WTWAT_UbiaApplication.getInstance()
						.handleError(CloudApi.errCode);
			}

		} else {
			if (success) {
				onAddDeviceSuccess();
			} else {
				WTWAT_UbiaApplication.getInstance()
						.handleError(CloudApi.errCode);
			}
		}
	}

	@Override
	public void onResultH0(String did, int type, int param) {

	}

	/**
	 * Shared by the local insert and the cloud success callback. deviceListChanged tells other
	 * screens to reload their device list.
	 */
	public void onAddDeviceSuccess() {
		Toast.makeText(
				this,
				this.getText(
						R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei)
						.toString(), Toast.LENGTH_SHORT).show();
		WTWAT_UbiaApplication.deviceListChanged = true;
		Intent i = new Intent();
		i.putExtra("db_id", dbId);
		// The final-failure path in msgHandler also returns 1114, but without db_id. The caller
		// must tell the two apart by that extra.
		setResult(1114, i);

		finish();
	}

	@Override
	public void onResultK(String did, int type, int param) {

	}

	@Override
	public void onToggleI(boolean isOnline) {

	}

	@Override
	public void onResultO(String did, int type, int param) {
	}

	@Override
	public void onToggleM0(boolean state) {

	}

	/**
	 * Inflated fresh on each timeout. It shows only if rootLayout was found, centred over the
	 * whole screen.
	 */
	public void showForceAddPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_force_add_device_pop, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		Button mButtonCLick = (Button) view.findViewById(R.id.device_no_connect_add_ok);
		Button leftButton = (Button) view.findViewById(R.id.device_no_connect_try_again);

		ImageView mImageView = (ImageView) view.findViewById(R.id.dismess_outside);

		mButtonCLick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding anyway stores "admin" as the password, not the one the user typed.
				password = "admin";
				uiHandler.removeMessages(3333);

				popupWindow.dismiss();

				addDeviceToList();
			}
		});

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// retryCount is shown in the loading text as the number of reconnection attempts.
				retryCount++;
				if(loadingDialog!=null){
					loadingDialog.messageText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie)+retryCount+getString(R.string.MyCameraFcammaxmaxproStringMix_Ci));
				}
				uiHandler.removeMessages(3333);

				popupWindow.dismiss();
				// Stops both managers' sessions for the uid, waits 2 s, then reconnects. This runs
				// off the main thread so the sleep does not block the UI.
				new Thread(new Runnable() {
					public void run() {
						if (uid != null) {
							tutkCamera.stopCamera(uid);
							tutkDevice.stopPPPP(uid);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
							// Reconnects with the old password. The nickname argument here is
							// "admin", not the user's name.
							connectDevice("admin", uid, "admin", devicePassword);
						}

					}
				}).start();
				// The new 8-second window starts at the click, so the 2-second pause uses part of
				// it.
				Message msg = uiHandler.obtainMessage(3333);
				uiHandler.sendMessageDelayed(msg, 8000);

			}
		});

		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				retryCount++;
				if(loadingDialog!=null){
					loadingDialog.messageText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie)+retryCount+getString(R.string.MyCameraFcammaxmaxproStringMix_Ci));
				}
				uiHandler.removeMessages(3333);

				popupWindow.dismiss();
				// Like the retry button, this path runs the stop, the 2 s sleep and the reconnect
				// on a worker thread. It calls only the W0 or V0 that matches addType.
				new Thread(new Runnable() {
					public void run() {
				if (uid != null) {
					if (addType == 177) {
						tutkCamera.stopCamera(uid);
					} else {
						tutkDevice.stopPPPP(uid);
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
					// Same reconnect as the retry button. Only the session type matching addType
					// was stopped above.
					connectDevice("admin", uid, "admin", devicePassword);
				}
					}
				}).start();
				Message msg = uiHandler.obtainMessage(3333);
				uiHandler.sendMessageDelayed(msg, 8000);

			}
		});

		if (null != popupWindow && null != rootLayout) {
			popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Updates the two face icons to match faceDirection. Any value other than 2 or 4 leaves them
	 * as the layout set them.
	 */
	protected void updateFaceDirection() {
		if (2 == faceDirection) {
			faceDownIcon.setImageResource(R.drawable.wtwsrcimage_facedown_on);
			faceHorizonIcon.setImageResource(R.drawable.wtwsrcimage_facefront);

		} else if (4 == faceDirection) {
			faceDownIcon.setImageResource(R.drawable.wtwsrcimage_facedown);
			faceHorizonIcon.setImageResource(R.drawable.wtwsrcimage_facefront_on);
		}
	}

	@Override
	public void onResultO0(String did, int type, int param) {

	}

	@Override
	public void onExtData(String did, byte[] data, int len) {

	}

	@Override
	public void onDataB1(String did, byte[] data, int reserve) {

	}

	@Override
	public void onStatusChanged(String did, boolean isOnline) {

	}

	@Override
	public void onCameraCapability(String did, String sysver, String loginID, int opensec,
			int opensectime, int onlineNum, int onlineNumMax, int loginNum,
			int loginNumMax, int playNum, int playNumMax, int monitorNum,
			int monitorNumMax, int recNum, int recNumMax, int playbackNum,
			int playbackNumMax, int recReadNum, int recReadNumMax,
			int recFileNum, int recFileNumMax, int talkNum, int talkNumMax,
			int wifiStrength, int wifiSignal, int recordMode, int isCMSStorage,
			int videoFormatMode, int isScreenRotate, int plug) {

	}

	@Override
	public void onPushEvent(String did, byte[] data, int channel, int width, int height,
			int videofmt, int local_reserve1, int local_reserve2, int local_reserve3) {

	}

	@Override
	public void onExtDataF1(byte[] data, int sampleBits, int sampleRate, long time) {

	}

	@Override
	public void onRecordData(String did, byte[] data, int channel, int width, int height,
			int videofmt, int reserve, int local_reserve1, int local_reserve2,
			int local_reserve3) {

	}

	@Override
	public void onToggleO(boolean hasZigbee) {

	}

	@Override
	public void onResultP0(String did, int position, int angle) {

	}

	@Override
	public void onFrame433(String did, byte[] data, int type, int len, int channel,
			int videofmt, int local_reserve1, int local_reserve2, int local_reserve3) {

	}

	@Override
	public void onResultQ(String did, int channel, int type) {

	}

	@Override
	public void onExtStateH1(String did, int type, boolean status) {

	}

	private int retryCount = 0;

	/**
	 * Runs on the SDK's thread. It passes events for this screen's uid (case-insensitive) to
	 * msgHandler, with type as what and param in the bundle.
	 */
	@Override
	public void onExtResultI(String did, int type, int param) {

		AppLog.info("MainCameraFragment", "MainCameraFragment>>>>>>>>>>>>>" + "callBackMessageNotify   did =" + did+"   type:"+type+" param:"+param);
		// A null did cannot be compared, so the event is dropped.
		if (null == did) {
	        return;
	    }
		
		if (did.equalsIgnoreCase(uid)) {
			Bundle bd = new Bundle();
			android.os.Message msg = msgHandler.obtainMessage();
			msg.what = type;
			bd.putInt(MSG_PARAM_KEY, param);
			bd.putString("did", did);
			msg.setData(bd);
			msgHandler.sendMessage(msg);
		}
	}

	private int tryCount = 0;
	/**
	 * Only type 0 is handled. Within it, several independent if-statements test the param, so 8
	 * both counts as a reconnect and shows the failure message.
	 */
	Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			int msgParam = msg.getData().getInt(MSG_PARAM_KEY);
			int msgType = msg.what;
			Log.i("hu","did=="+ uid+"  msgType="+msgType+"   msgParam ="+msgParam);
			switch (msgType) {
			case 0:
				// Param 2 stops the timeout and sends the change from devicePassword to password
				// through the manager that matches addType.
				if (msgParam == 2) {
					uiHandler.removeMessages(3333);
					if (addType == 177) {
						tutkCamera.setDevicePassword(uid, devicePassword, password);
					} else {
						tutkDevice.changePassword(uid, devicePassword, password);
					}
				}
				if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 7 || msgParam == 8) {
					// tryCount is read before it is incremented below. Values 0 to 4 reconnect,
					// which allows five attempts, and the next failing event gives up.
					final boolean reconnect = tryCount < 5;
					new Thread(new Runnable() {
						public void run() {

							tutkCamera.stopCamera(uid);
							tutkDevice.stopPPPP(uid);
							if (reconnect) {
								connectDevice("admin", uid, "admin", devicePassword);
							}

						}
					}).start();
					// Trace: tryCount 4 passes (4<5) and becomes 5. The next event sees 5, which
					// fails, so tryCount becomes 6 and the screen closes.
					if(tryCount++<5){					
						Log.i("hu", tryCount+"=====mTryCount");
					}else{
						// Final failure: hide the loading overlay, cancel the timeout, close any
						// popup, show the failure toast, and return 1114 without db_id.
						runOnUiThread(new Runnable() {
							public void run() {
								if (loadingDialog != null){
									loadingDialog.hideLoading();
								}
								uiHandler.removeMessages(3333);
								if (popupWindow != null)
									popupWindow.dismiss();
								 getHelper()
								 .showToast(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiWuFaXGMMQQRSBSFZX);  
								Intent i =new Intent();
								setResult(1114, i);								
								finish();
							}
						});
						
					}
				}
				if (msgParam == 8) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBaiTJSBQFWSBHZXTJ);
				} else if (msgParam == 9) {
					// Param 9 closes both sessions with no reconnect and no change to tryCount.
					new Thread(new Runnable() {
						public void run() {

							tutkCamera.stopCamera(uid);
							tutkDevice.stopPPPP(uid);

						}
					}).start();
				}
				// Param 10 sends a login with the old password through the manager matching
				// addType.
				if (msgParam == 10) {
					if (addType == 177) {
						tutkCamera.loginNvr(uid,
								"admin", devicePassword);
					} else
						tutkDevice.loginDevice(uid,
								"admin", devicePassword);
				}

				break;
			}
		}
	};

	@Override
	public void onResultU(String did, int type, int param) {

	}

	@Override
	public void onDataK0Bytes(String did, byte[] data, int len) {

	}

	@Override
	public void onExtEventS(String did, String sysver, String loginID, int opensec,
			int opensectime, int onlineNum, int onlineNumMax, int loginNum,
			int loginNumMax, int playNum, int playNumMax, int monitorNum,
			int monitorNumMax, int recNum, int recNumMax, int playbackNum,
			int playbackNumMax, int recReadNum, int recReadNumMax,
			int recFileNum, int recFileNumMax, int talkNum, int talkNumMax,
			int wifiStrength, int wifiSignal, int recordMode, int isCMSStorage,
			int videoFormatMode, int isScreenRotate, byte[] data, String IP,
			String TCP, String buildTime, String version, String oemid, int plug) {

	}

	@Override
	public void onDeviceListChanged(List<CameraDevice> list) {

	}

	@Override
	public void onExtDataM0(String did, byte[] data, int videoType, long timeStamp,
			int channel, int width, int height, int local_reserve1) {

	}

	@Override
	public void onLoginResult(boolean state) {

	}

	@Override
	public void onResultV(String did, int channel, int type) {

	}

	/**
	 * Handles the finish, back and clear buttons and the four face-direction views. The face views
	 * are registered in onCreate, not in initViews.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.camera_login_uid_delete) {
			// Clears the hidden name field, so the device would be saved with an empty nickname.
			cameraNameEdit.setText("");

		} else if (i == R.id.left_ll) {
			finish();

		} else if (i == R.id.finish_bt) {
			onFinishClick();

		} else if (i == R.id.face_down_iv || i == R.id.face_down_ll) {
			faceDirection = 2;
			updateFaceDirection();

		} else if (i == R.id.face_horizon_iv || i == R.id.face_horizon_ll) {
			faceDirection = 4;
			updateFaceDirection();
		}
	}

	/**
	 * Reads the intent before initViews, because initViews needs addType, deviceInfo and
	 * cameraUid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_add_device_login_camera);
		Intent i = getIntent();
		addType = i.getIntExtra("ADDTYPE_CONFIG_STR", -1);
		// The screens that open this one hand the uid on as cameraUid and the camera's password as selectPWD.
		uid = i.getStringExtra("cameraUid");
		deviceName = i.getStringExtra("device_name");
		devicePassword = i.getStringExtra("selectPWD");
		nickname = i.getStringExtra("device_nickname");
		faceDirection = i.getIntExtra("faceDirection", -1);
		isVrMode = i.getBooleanExtra("isVRmode", false);
		Bundle bundle = i.getExtras();
		deviceInfo = (LanSerchNVRResult) bundle.getSerializable("deviceInfo2");
		// When ADDTYPE_CONFIG_STR is missing, the same ENTERCONFIGWAY_CONFIG_STR value fills both
		// addType and configWay.
		if (addType == -1) {
			addType = bundle.getInt("ENTERCONFIGWAY_CONFIG_STR");
			configWay = bundle.getInt("ENTERCONFIGWAY_CONFIG_STR");
		}

		cameraUid = getIntent().getStringExtra("cameraUid");

		isOne = getIntent().getBooleanExtra("isOne", false);

		initViews();

		// isOne plays a one-time connection sound. A Chinese locale selects the _ch2 resource.
		if (isOne) {
			if(WTWAT_UbiaApplication.isChineseLocale()){
				player = MediaPlayer.create(this,
					      R.raw.connection_successful_ch2);
			}else{
				player = MediaPlayer.create(this,
						R.raw.connection_successful);
			}
	          
	        player.setLooping(false);
	        player.start();
		}
		// The face icons are looked up here, after initViews, and must exist before
		// updateFaceDirection dereferences them.
		faceHorizonIcon = (ImageView) findViewById(R.id.face_horizon_iv);
		faceDownIcon = (ImageView) findViewById(R.id.face_down_iv);
		findViewById(R.id.face_down_ll).setOnClickListener(this);
		findViewById(R.id.face_horizon_ll).setOnClickListener(this);
		findViewById(R.id.face_down_iv).setOnClickListener(this);
		findViewById(R.id.face_horizon_iv).setOnClickListener(this);
		updateFaceDirection();

	}

	/**
	 * Releases the player and the popup, and drops pending uiHandler messages so a late 3333
	 * cannot open a popup after the screen closes. It also detaches this activity from both
	 * managers.
	 */
	@Override
	protected void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		uiHandler.removeMessages(3333);
		uiHandler.removeMessages(1111);
		uiHandler.removeMessages(1112);
		tutkDevice.notifyPlayInterface(null);
		tutkCamera.notifyListeners(null);		
		tutkCamera.notifyEvent(null);
		tutkDevice.registerCallback(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cloud listener is attached only under cloud login. onAddResult depends on it.
		if (DeviceListFragment.isCloudLogin()) {
			   CloudApi.getInstance().setDeviceListener(this);
		}
	}

	@Override
	protected void onPause() {
		if (DeviceListFragment.isCloudLogin()) {
			CloudApi.getInstance().setDeviceListener(null);
		}
		super.onPause();
	}

	@Override
	public void onResultLowerO0(String did, int type, int param) {

	}

	@Override
	public void onSearchListChanged(List<RecordFile> recordList) {

	}

	@Override
	public void onCameraAdvanceInfo(String did, String sysver, String loginID, int opensec,
			int opensectime, int onlineNum, int onlineNumMax, int loginNum,
			int loginNumMax, int playNum, int playNumMax, int monitorNum,
			int monitorNumMax, int recNum, int recNumMax, int playbackNum,
			int playbackNumMax, int recReadNum, int recReadNumMax,
			int recFileNum, int recFileNumMax, int talkNum, int talkNumMax,
			int wifiStrength, int wifiSignal, int recordMode, int isCMSStorage,
			int videoFormatMode, int isScreenRotate, byte[] data, String IP,
			String TCP, String buildTime, String version, String oemid, int serverIPMask) {

	}

	@Override
	public void onExtResultT0(String did, int channel, int playregion, int windows,
			int audioonoff, int microphoneonoff, int screensize, int focus) {

	}

	@Override
	public void onExtDataU0(String did, byte[] data, int channel, int width, int height,
			int videoType, int local_reserve1, AvFrame avFrame) {

	}

	@Override
	public void onResultX0(String did, int type, int param) {

	}

	@Override
	public void onPasswordResult(String did, boolean doubleStream) {

	}

	@Override
	public void onExtResultZ0(int callAll) {

	}

}
