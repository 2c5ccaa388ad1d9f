/*
 * Adds a child camera to an NVR by pushing the phone's Wi-Fi name and password to nearby devices
 * and waiting for one to answer. The default path is startConfigSending: it starts
 * WiFiDirectConfig, a looping multicast thread, a delayed voice token and a UDP listener on port
 * 24240, with a 40-minute timeout behind them. configWay 242 instead hands the credentials to an
 * ApConfigSender and watches connectivity changes, and configWay 243 only listens on UDP.
 * Handlers, worker threads and lifecycle callbacks share state through boolean flags, and the same
 * stop steps recur in each path that ends a run. Device answers come from the NvrDeviceManager
 * listener set in onResume, which posts codes to connectHandler; that handler either opens the
 * login page on a free channel or finishes with a result.
 */
package com.sylato;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.tutk.IOTC.IOTCProtocol;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.ApConfigSender;
import com.sylato.util.AppLog;
import com.sylato.util.ByteConverter;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;
import callback.ApListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureNVRChildActivity extends BaseActivity implements IotcCallbackMarker, View.OnClickListener, DialogInterface.OnKeyListener
{

	private static final int MSG_CHECK_INTERRUPT = 1;
	private static final int MSG_WIFI_PASSWORD = 2;
	private static final int MSG_SHOW_CANCEL_DIALOG = 3;
	/**
	 * Posted to eventHandler by openLoginPage one second after the login layout is shown.
	 */
	private static final int MSG_SHOW_LOGIN = 999;
	/**
	 * Sent after a one-second delay by both UDP listener handlers when a device reports success;
	 * eventHandler then stops all senders and returns the NVR uid as the result.
	 */
	private static final int MSG_DEVICE_FOUND = 1000;
	private static final int RESULT_TRY_AGAIN = 1117;
	/**
	 * Sent by onNotify when a mode 5 notice carries the same uid as deviceInfo; connectHandler
	 * then assigns a channel and opens the login activity.
	 */
	public static final int MSG_DEVICE_READY = 5;
	private static final int RESTART_MODE = 0;
	private static final int NOTIFICATIONSOUND_STATUS_ID = 1;
	private static final int CONNECT_MODE = 2;
	private static final int PLAYBACK_CHANNEL_COUNT = 3;
	/**
	 * Request code passed to startActivityForResult when connectHandler opens the camera login
	 * page.
	 */
	private static final int REQUEST_CODE_LOGIN = 1111;
	/**
	 * Result code set by showAddFailed; finishWithDevice sets the same number, 1112, but also adds
	 * the device uid.
	 */
	private static final int DEV_ADD_FAIL_CODE = 1112;
	/**
	 * Cap on LAN search rounds that find no devices at all; rounds that return devices without a
	 * matching name do not count toward it.
	 */
	private static final int IP_LAN_SEARCH_COUNT = 20;

	private AlertDialog dialog;
	private TextView timerText;
	int addedChannel;
	private RelativeLayout noDeviceLayout;
	private RelativeLayout tipsLayout;
	private Button tryAgainButton;
	UdpListener configSender;
	private RelativeLayout loginLayout;
	private Intent loginIntent;
	private TextView tipsTitle;
	private boolean isConfigDone;
	private TextView tipsDetail;
	private CameraDevice deviceInfo;
	private CameraDevice pendingDevice;
	private boolean isConnecting;
	private boolean isFailAgain;
	private PopupWindow noReceivePopup;
	private boolean needResume;
	private RelativeLayout animLayout;
	private TextView clickSendText;
	private TextView clickSendText2;
	private RelativeLayout rootLayout;
	private TextView resetText;
	private TextView wifiConfigTips;
	private TextView wifiConfigTips2;
	private LinearLayout chinaTipsLayout;
	private LinearLayout englishTipsLayout;
	private ExecutorService executor;
	private Object lock;
	private TextView progressValueText;
	private LinearLayout progressLayout;
	private TextView wifiNameText;
	private TextView wifiPwdText;
	private ImageView configAnimImage;
	private RelativeLayout controlAddStatusLayout;
	private ImageView controlSendStatusImage;
	private RelativeLayout sendingLayout;
	private boolean isUserStart;
	private boolean isSending;
	private ImageView addIpcImage;
	private boolean isRetryPending;
	private AnimationDrawable waveAnimation;
	private RelativeLayout connectStatusLayout;
	private ProgressBar progressBar;
	private ImageView connectStatusImage;
	private TextView statusText;
	private TextView connectStatusText;
	private ImageView statusImage;
	private ProgressBar connectingProgress;
	private RelativeLayout noHealLayout;
	private ApConfigSender apConfigurator;
	private String deviceIp;
	private IntentFilter wifiChangeFilter;
	private int securityModel;
	private WifiAdmin wifiHelper;
	private int configWay;
	private CameraDevice camera;
	private PopupWindow noDevicePopup;
	private boolean wasDisconnected; //判断wifi是否断开
	IOTCProtocol.IpcEntry[] apInfos;
	private boolean isWifiMonitoring; //开始监听wifi
	String[] apNames;
	MediaPlayer player;
	private boolean isReturningFromSubPage;
	/**
	 * Starts at -1 so the first progress tick increments it and shows 0; progressHandler case 2
	 * puts it back to -1.
	 */
	private int progressValue = -1;
	private Handler uiHandler = new MessageHandler();
	private String softApSsid = "";
	private String ssid = "";
	private String wifiPassword = "";
	/**
	 * Stays null until startSending creates it; both the message 833 parser and the AP list
	 * callback clear it and then refill it.
	 */
	private ArrayList<IOTCProtocol.IpcEntry> scannedApList = null;
	/**
	 * Matches countdownSeconds below: 240 seconds is formatted by countdownHandler as "04:00".
	 */
	String countdownText = "04:00";    //mm:ss
	int countdownSeconds = 120 * 2;
	private boolean isOnline = false;
	/**
	 * MulticastController.running is set through the class rather than this instance, so every
	 * stop path clears one flag shared by all controllers.
	 */
	private MulticastController multicastController = new MulticastController();

	/**
	 * Registered only for configWay 242, and it acts only after eventHandler message 1111 sets
	 * isWifiMonitoring. Joining the target ssid posts 404, which starts the UDP listener. Joining
	 * any other network shows the wrong-network popup, reusing it once it exists. Losing the
	 * network shows one toast, and only after a successful join had set wasDisconnected.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				if(isWifiMonitoring) {
					ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiAdmin mwa = new WifiAdmin(WTWAT_FastConfigureNVRChildActivity.this);
					NetworkInfo ninfo = cwjManager.getActiveNetworkInfo();
					// Only SSIDs longer than one character are checked; shorter values leave the
					// state unchanged.
					if(mwa.getSsid().length()>1)
					{
						String name = mwa.getSsid();
						if(ninfo != null)
						{
							if(ninfo.isConnected())
							{
								if(name.equals(ssid)){
									// Arms the toast for a later disconnect, so each successful
									// join is followed by at most one disconnect message.
									wasDisconnected = true;
									eventHandler.sendEmptyMessage(404);
								}else{
									if(noDevicePopup!=null){
										//显示连接到错误设备
										noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
									}else{
										showNoDevicePopup();
									}
								}
							}
							else
							{
								if(wasDisconnected)
								{
									Toast.makeText(WTWAT_FastConfigureNVRChildActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
									wasDisconnected = false;
								}

							}
						}else
						{
							if(wasDisconnected)
							{
								Toast.makeText(WTWAT_FastConfigureNVRChildActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
								wasDisconnected = false;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Indexed by channel number 0 to 31; markUsedChannels fills it from the NVR's existing
	 * children and assignChannel claims free slots.
	 */
	private boolean[] channelUsed = new boolean[32];

	/**
	 * Receives the codes posted by the NvrDeviceManager listener. Cases that return end the
	 * handling. Cases that break fall through to the check at the bottom, which may restart
	 * sending.
	 */
	private Handler connectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DEVICE_READY:	{
					// Set before the login page opens so that the next onResume does not restart
					// sending; onResume clears it again.
					isReturningFromSubPage = true;
					// Puts the lowest free channel from 0 upward on deviceInfo. For example, with
					// channels 0 and 1 already taken, deviceInfo gets channel 2.
					assignChannel(deviceInfo, 0);
					Intent intent = new Intent(WTWAT_FastConfigureNVRChildActivity.this, WTWAT_AddDeivceLoginCameraActivity3.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("deviceInfo", deviceInfo);

					intent.putExtras(bundle);
					// If sound is still playing, all senders are stopped before leaving the page,
					// and the pending timeout is removed so it cannot fire behind the login page.
					if(isSending)   //停止发声
					{
						AppLog.logWithCaller("huqian22","ADDBYHANDER-----isSending--"+isSending);
						isSending = false;
						isConfigRunning = false;
						configThread = null;
						isLanSearching = false;
						needResume = true;
						eventHandler.removeCallbacks(timeoutRunnable);
						WiFiDirectConfig.StopConfig();
						if (configSender != null)
							configSender.stopListening();
						VoiceTokenPlayer.stopVoice();
						if(multicastController!=null){
							MulticastController.running = Boolean.FALSE;
						}
					}
					if(noReceivePopup!=null&&noReceivePopup.isShowing()){
						noReceivePopup.dismiss();
					}
					startActivityForResult(intent,REQUEST_CODE_LOGIN);
					// Puts the send button and flags back to idle, so the page is ready for a new
					// attempt when the login page returns.
					resetSendingState();
					break;
				}
				case 102:
					break;
				case 103: {
					// finishWithDevice already sets result 1112 with the uid and calls finish; the
					// toast after it still shows the channel and name carried in the message
					// bundle.
					finishWithDevice();
					isReturningFromSubPage = true;
					String name = msg.getData().getString("iName");
					int channel = msg.getData().getInt("iChannel");
					showLongText(getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongnMoRTD) + channel  +getString(R.string.MyCameraFcammaxmaxproStringMix_nMoRenMingCheng) + name);
					finish();
					return;
				}
				case 104: {// 添加时间超时
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaoShi);
					isReturningFromSubPage = false;
					// Runs timeoutRunnable as a posted task with no delay, so the page switches to
					// the no-reply popup exactly as a real 40-minute timeout would.
					eventHandler.postDelayed(timeoutRunnable, 0);
					return;
				}
				case 105: {
					finishWithDevice();
					isReturningFromSubPage = false;
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
					finish();
					return;
				}
				case 106: {// 设备已经存在
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZai);
					isReturningFromSubPage = false;
					finish();
					return;
				}
				default:
					return;
			}
			// Only MSG_DEVICE_READY and 102 reach this point. MSG_DEVICE_READY has just set
			// isReturningFromSubPage, so in practice only a successful verify (102) can restart
			// sending here.
			if (!isReturningFromSubPage)
				startConfigSending();
		}
	};

	/**
	 * Any message rebuilds the timer text from countdownSeconds. For example, 125 seconds gives
	 * minutes 2 and seconds "05", shown as "02:05". The leading "0" is fixed, so the format holds
	 * while minutes stay below ten.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String HH = (countdownSeconds / 60) + "";
			String MM = (countdownSeconds % 60) > 9 ? ((countdownSeconds % 60) + "") : ("0" + (countdownSeconds % 60));
			String timeStr = "0" + HH + ":" + MM;
			timerText.setText(timeStr);
		}
	};

	/**
	 * Worker thread that sleeps in 32.2-second steps while isConfigRunning and isLanSearching are
	 * both set; clearing this field lets a later start create a fresh thread.
	 */
	Thread configThread = null;
	boolean isConfigRunning = false;

	/**
	 * Posted 2,400,000 ms (40 minutes) after a fresh start. When it runs, the attempt is marked
	 * done, the idle UI comes back, the no-reply popup opens and every sender is stopped. Success
	 * paths cancel it with removeCallbacks.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			isRetryPending = false;
			isConfigDone = true;
			needResume = false;
			isSending = false;
			sendingLayout.setVisibility(View.GONE);
			controlAddStatusLayout.setVisibility(View.VISIBLE);
			controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
			if(noReceivePopup!=null){
				noReceivePopup.dismiss();
			}

			showNoReceivePopup(isUserStart);  //传递是否应该显示重试按钮
			isConfigRunning = false;
			configThread = null;
			isLanSearching = false;
			WiFiDirectConfig.StopConfig();
			if (configSender != null)
				configSender.stopListening();
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}
			// Relies on startSending having set waveAnimation; the same holds for
			// resetSendingState and stopSending.
			waveAnimation.stop();
			// Also ends the child search that CameraSessionManager runs for the NVR uid.
			CameraSessionManager.getInstance().stopChildSearch(deviceInfo.uid);
		}
	};

	/**
	 * Does nothing when run; the 835 path removes it from uiHandler before leaving the page.
	 */
	Runnable emptyRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * When run, asks CameraSessionManager again for the sub-device count of the NVR held in
	 * deviceInfo.
	 */
	Runnable requestRunnable = new Runnable() {
		@Override
		public void run() {
			CameraSessionManager.getInstance().requestSubDeviceCount(deviceInfo.uid);
		}
	};

	/**
	 * Volatile because the UI thread writes it while the multicast, LAN search and config threads
	 * read it; clearing it makes each of those loops end at its next check.
	 */
	volatile boolean isLanSearching = false;

	/**
	 * Handles messages from wifiReceiver (404), the UDP listeners (MSG_DEVICE_FOUND) and the
	 * ApConfigSender, which receives this handler in onCreate for configWay 242.
	 */
	private Handler eventHandler = new Handler() {
		// Holds the payload of the last AP list reply between messages.
		byte[] data = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 404:
					startWaitingForDevice();
					break;
				case 833: { //IOTYPE_USER_IPCAM_LISTWIFIAP_RESP 的回复
					uiHandler.sendEmptyMessage(MSG_CHECK_INTERRUPT);
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." +System.currentTimeMillis());
					data = msg.getData().getByteArray("data");
					scannedApList.clear();
					// The first four bytes hold the record count. Record i starts at 4 + i *
					// IpcEntry.getSize() and is read as 32 SSID bytes followed by mode, channel,
					// quality and type bytes.
					int cnt = ByteUtil.bytesToInt(data, 0);
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + "count:" + cnt);
					int ipcSize = IOTCProtocol.IpcEntry.getSize();
					byte[] ssidBytes = new byte[32];
					// 每条记录: 32字节ssid + 4个属性字节
					for (int i = 0;i<cnt;i++) {
						int ofs = 4 + i*ipcSize;
						// Stops at the first record that does not fit in the buffer. For example,
						// if the count says 10 but only three full records follow, three entries
						// are kept.
						if (ofs < 0 || ofs + 36 > data.length)
							break;
						System.arraycopy(data, ofs, ssidBytes, 0, 32);
						byte mode = data[ofs+32];
						byte ch = data[ofs+33];
						byte quality = data[ofs+34];
						byte type = data[ofs+35];
						scannedApList.add(new IOTCProtocol.IpcEntry(ssidBytes, mode, ch, quality, type));
					}
					cnt = scannedApList.size();
					// Keeps at most seven names. The arrays are sized from the list, so entries
					// with blank names leave their trailing slots null. For example, five entries
					// with one blank name give arrays of five with the last slot null.
					if (cnt >= 7)
						cnt = 7;
					IOTCProtocol.IpcEntry[] wifiInfos = new IOTCProtocol.IpcEntry[cnt];
					String[] ss_ids = new String[cnt];
					int index=0;
					for (IOTCProtocol.IpcEntry e : scannedApList) {
						String name = new String(e.ssid).trim();
						if (name.isEmpty())
							continue;
						ss_ids[index] = name;
						wifiInfos[index] = e;
						index++;
						if (index>=7)
							break;
					}
					apNames = ss_ids;
					apInfos = wifiInfos;
					uiHandler.sendEmptyMessage(MSG_CHECK_INTERRUPT);
					// Shows the names as a pick list; the chosen index maps to the same slot in
					// apInfos.
					showWifiChooser(apNames, apInfos);
					break;
				}
				case 835:
					// Turns Wi-Fi off and back on after 500 ms. Ten seconds later the page closes
					// and opens the configure activity for camera.uid with the fixed password
					// "admin".
					wifiHelper.disableWifi();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							wifiHelper.enableWifi();
						}
					}, 500);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							waveAnimation.stop();
							uiHandler.removeCallbacks(emptyRunnable);
							finish();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), WTWAT_AddDeivceConfigureActivity.class);
							intent.putExtra("selectUID", camera.uid);
							intent.putExtra("selectPWD", "admin");
							startActivityForResult(intent, 201);
							finish();
						}
					}, 10000);
					break;
				case MSG_DEVICE_FOUND:
					// The progress bar and WiFiDirectConfig belong to the default sound path, so
					// configWay 242 and 243 skip that part and only stop the listener, voice and
					// multicast.
					if(configWay != 242 && configWay != 243) {
						isLanSearching = false;
						WiFiDirectConfig.StopConfig();
						progressHandler.sendEmptyMessage(1);
						progressHandler.removeMessages(0);
					}
					if (configSender != null)
						configSender.stopListening();
					VoiceTokenPlayer.stopVoice();
					if(multicastController!=null){
						MulticastController.running = Boolean.FALSE;
					}
					// Returns result 1112 with the NVR uid and closes the page.
					finishWithDevice();
					break;
				case 1111: //手机连接wifi成功执行此case监听手机wifi
					// Turns on wifiReceiver's checks before joining, so the connectivity change
					// caused by this join is the one it reacts to.
					isWifiMonitoring = true;
					sendWifiCredentials();
					break;
				case 1112:
					// Closes the page with result code 1114 and no data.
					setResult(1114);
					finish();
					break;
			}
		}
	};

	/**
	 * Case 0 adds one point every 2.4 seconds until 99 and keeps re-posting itself. Starting from
	 * -1, it reaches 99 after 100 ticks, about 240 seconds. Case 1 jumps to 100 and case 2 hides
	 * the bar and stops the ticks.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 0:			//更新进度条
					if (progressValue < 99) {
						progressValue++;
					}
					progressBar.setProgress(progressValue);
					progressValueText.setText(progressValue+"");
					this.sendEmptyMessageDelayed(0, 2400);
					break;
				case 1:
					progressBar.setProgress(100);
					progressBar.setProgress(100);
					progressValueText.setText("100");
					break;
				case 2:
					progressBar.setVisibility(View.GONE);
					progressValueText.setVisibility(View.GONE);
					progressValue = -1;
					this.removeMessages(0);
					break;
			}
		}
	};

	/**
	 * Key listener for dialogs: the back key asks for exit confirmation and is consumed, and every
	 * other key passes through.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				showExitConfirm();

				return true;
		}
		return false;
	}

	private void initTopBar()
	{
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// The progress label is bound here rather than in initViews, so the top bar must be set up
		// before progressHandler runs.
		progressValueText = (TextView) findViewById(R.id.progress_value_tv);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
	}

	/**
	 * Joins the open network with the given name, then searches the LAN on a background thread. A
	 * device matches when "MyAP" plus its UID contains the name. For example, the name "MyAPABC"
	 * matches a UID of "ABCD".
	 */
	private void startLanSearch(String name)
	{
		wifiHelper.addAndEnableNetwork(wifiHelper.createOpenConfiguration(name));

		new Thread() {
			@Override
			public void run() {
				Log.i("wifi", "搜索UID");
				// The thread sets the flag itself, so a stop that cleared it before this line runs
				// does not end the loop.
				isLanSearching = true;
				String uid115 = null;
				int searchCount = 0;
				boolean searchSucess = false;
				// Ends on a match, on a cleared flag, or after IP_LAN_SEARCH_COUNT rounds that
				// return nothing.
				while(isLanSearching&&searchCount<IP_LAN_SEARCH_COUNT) {
					int[] count = new int[1];

					st_LanSearchInfo[] devices = UBICAPIs.IOTC_Lan_Search(count, 3000);
					if (devices != null && devices.length > 0) {
						Log.i("wifi", "IOTC_Lan_Search is NOT null");
						for (st_LanSearchInfo e : devices) {
							if (("MyAP" + new String(e.b)).indexOf(name) != -1) {
								uid115 = new String(e.b);
								Log.i("wifi", "IOTC_Lan_Search is " + uid115);
								searchSucess = true;
								break;
							}
						}
						if(searchSucess)
							break;
					} else {
						Log.i("wifi", "IOTC_Lan_Search is  null");
						searchCount++;
					}
				}

				if(uid115!=null)
				{
					Log.i("wifi", "开始连接设备。。。" + uid115);
					if(camera!=null){
						Log.i("wifi", "开始连接设备。。。1:" + uid115);
					}else{
						Log.i("wifi", "开始连接设备。。。2:" + uid115);
						// A camera is created only when none exists yet, using the found UID and
						// fixed "admin" values.
						camera = new CameraDevice(uid115, "", "admin", "admin", 0);
					}
					uiHandler.sendEmptyMessage(MSG_CHECK_INTERRUPT);
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP....start..." +System.currentTimeMillis());
				}
			}
		}.start();
	}

	/**
	 * A securityModel of 0 joins without a password. Any other value, including the -1 used when
	 * the extra is missing, joins as WPA.
	 */
	private void sendWifiCredentials()
	{
		if (securityModel != 0)
			wifiHelper.connect(ssid, wifiPassword,WifiAdmin.CipherType.WIFICIPHER_WPA);
		else
			wifiHelper.connect(ssid, wifiPassword,WifiAdmin.CipherType.WIFICIPHER_NOPASS);
	}

	@SuppressLint("HandlerLeak")
	private void startConfigSending() {
		// Rejects the pair when password bytes plus SSID bytes reach 120. For example, a 100-byte
		// SSID with a 20-byte password is refused.
		if (wifiPassword.getBytes().length + ssid.getBytes().length >= 120) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
			return;
		}

		// Runs before the running check, so it is also called on the press that stops an active
		// run.
		WiFiDirectConfig.StartnetConfig("", ssid, wifiPassword, 50000);

		// Acts as a toggle: when a run is already active, the else branch stops every sender and
		// returns without starting anything.
		if(!isConfigRunning){
			if(player!=null){
				player.stop();
				player.release();
				player = null;
			}
			// The spoken prompt plays only for a new attempt: when not already connecting, after a
			// finished attempt, or when a retry is pending.
			if(!isConnecting||isConfigDone||isRetryPending){
				if(WTWAT_UbiaApplication.isChineseLanguage()){
					player = MediaPlayer.create (this, R.raw.connecting_ch2);
				}else{
					player = MediaPlayer.create (this, R.raw.connecting);
				}
				player.setLooping(false);
				player.start();
			}
		}else{
			isConfigRunning = false;
			configThread = null;
			isLanSearching = false;
			WiFiDirectConfig.StopConfig();
			if (configSender != null)
				configSender.stopListening();
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}
			eventHandler.removeCallbacks(timeoutRunnable);
			return;
		}

		int srcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
		// Packs one character with code 0x3D, then two characters whose codes are the SSID and
		// password byte lengths plus 48, then a two-digit hex checksum and the byte-swapped IP as
		// eight hex digits. For example, a 5-byte SSID gives the character '5'.
		String srcInfo = String.format(
				"%c%c%c%02x%08x",
				0x3D,
				ssid.getBytes().length + 48,
				wifiPassword.getBytes().length + 48,
				StringUtils.checksum(ssid,wifiPassword),
				ByteConverter.swapIntEndian(srcIp));

		MulticastController.running = Boolean.TRUE;

		// Password frame: password byte length in two hex digits, "08", the password, then the
		// swapped source IP in eight hex digits. For example, "abc" with a swapped value of
		// 0x12345678 gives "0308abc12345678".
		String pwd =  String.format("%02x%02x%s%08x", wifiPassword.getBytes().length, 8, wifiPassword, ByteConverter.swapIntEndian(srcIp));
		// SSID frame in the same layout, but the last eight digits are zeros; the extra trailing 0
		// has no matching specifier. For example, "home" gives "0408home00000000".
		String user = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0,0);

		// Sets the music stream to half volume before the voice token plays.
		setMediaVolume();
		final int final_srcIp = srcIp;
		final String user_userpwd_ssid = user;
		final String user_userpwd_pwd = pwd;
		// Must be set before the threads below start, because each of their loops exits at once
		// when it is false.
		isLanSearching = true;
		// 周期性组播发送wifi信息
		new Thread()
		{
			@Override
			public void run()
			{
				// Synchronizing on lock means a thread from a later start waits until the previous
				// loop has seen the cleared flag and left. lock is created in onCreate and must
				// exist before this runs.
				synchronized (lock)
				{
					// Each cycle multicasts, waits 2 s and then 5 s, clears the shared running
					// flag, then waits 7 s: 14 seconds per cycle. The flag is checked between
					// waits, so a stop is noticed within at most 7 s.
					while(isLanSearching )
					{
						multicastController.start2(user_userpwd_ssid, user_userpwd_pwd);
						if(!isLanSearching )
							break;

						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(!isLanSearching )
							break;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(!isLanSearching )
							break;
						MulticastController.running = Boolean.FALSE;
						if(!isLanSearching )
							break;
						try {
							Thread.sleep(7000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
		// The voice token starts two seconds after the multicast thread, and only if the run has
		// not been stopped in the meantime.
		eventHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() {
				if(!isLanSearching)
					return;
				VoiceTokenPlayer.sendToken(ssid,wifiPassword,final_srcIp);
			}
		}, 2000);

		// Only a fresh attempt posts the 40-minute timeout; a continuing attempt keeps the one
		// already pending.
		if(!isConnecting||isConfigDone||isRetryPending){
			eventHandler.postDelayed(timeoutRunnable, 2400000);
		}
		// After this point the run counts as active; stopSending, onPause and cancelAndFinish act
		// only while isSending is true.
		isRetryPending = false;
		needResume = false;
		isConnecting = true;
		isConfigDone = false;
		isSending = true;

		sendingLayout.setVisibility(View.VISIBLE);//更改界面
		controlAddStatusLayout.setVisibility(View.GONE);
		controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);

		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Listens on UDP port 24240 for the device reply; the handler below decides what each
		// reply means.
		configSender = new UdpListener(24240,wm);

		configSender.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					// Reply 1 only cancels the timeout; sending goes on until stopped or until
					// reply 2 arrives.
					case 1:
						eventHandler.removeCallbacks(timeoutRunnable);

						break;
					// Reply 2 means the device reported success: every sender stops and
					// MSG_DEVICE_FOUND follows one second later.
					case 2:
						eventHandler.removeCallbacks(timeoutRunnable);

						msg.getData().getString("UID");
						isConfigRunning = false;
						configThread = null;
						isLanSearching = false;
						WiFiDirectConfig.StopConfig();
						if (configSender != null)
							configSender.stopListening();
						VoiceTokenPlayer.stopVoice();
						if(multicastController!=null){
							MulticastController.running = Boolean.FALSE;
						}
						eventHandler.sendEmptyMessageDelayed(MSG_DEVICE_FOUND, 1000);
						break;
				}
			}
		});
		isConfigRunning = true;
		configSender.startListening();
		// The thread is created only when the field is null; every stop path clears the field so
		// the next run gets a new thread.
		if(configThread==null) {
			configThread = new Thread() {
				@Override
				public void run() {
					while (isConfigRunning&&isLanSearching) {
						try {
							Thread.sleep(32200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		configThread.start();
	}

	/**
	 * Binds the views and fills in the Wi-Fi name and password labels, so ssid and wifiPassword
	 * must be read from the intent before this runs. The app language decides which tips layout is
	 * visible.
	 */
	private void initViews()
	{
		controlAddStatusLayout = (RelativeLayout) findViewById(R.id.control_add_status_rel);
		controlSendStatusImage = (ImageView) findViewById(R.id.control_send_status_img);
		addIpcImage = (ImageView) findViewById(R.id.add_ipc_img);
		sendingLayout = (RelativeLayout) findViewById(R.id.sending_rel);
		configAnimImage = (ImageView) findViewById(R.id.iv_configure_anim);
		configAnimImage.setBackgroundResource(R.drawable.wtwsrcimage_send_sound_wave);

		controlAddStatusLayout.setVisibility(View.VISIBLE);
		sendingLayout.setVisibility(View.GONE);
		connectStatusLayout=(RelativeLayout)findViewById(R.id.connect_status_rel);
		connectStatusImage=(ImageView)findViewById(R.id.connect_status_img);
		connectStatusText=(TextView)findViewById(R.id.connect_status_tv);
		connectingProgress = (ProgressBar)findViewById(R.id.connecting_img);

		noHealLayout = (RelativeLayout)findViewById(R.id.none_heal_ll);
		controlAddStatusLayout.setOnClickListener(this);
		sendingLayout.setOnClickListener(this);
		animLayout = (RelativeLayout)findViewById(R.id.ll_layout_anim);
		clickSendText = (TextView) findViewById(R.id.click_send_sound_wave);
		clickSendText2 = (TextView) findViewById(R.id.click_send_sound_wave2);
		animLayout.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.root_rel);


		//提示
		resetText = (TextView) findViewById(R.id.camera_reset1);
		resetText.setOnClickListener(this);
		wifiConfigTips = (TextView)findViewById(R.id.wifi_config_tips);
		wifiConfigTips2 = (TextView)findViewById(R.id.wifi_config_tips2);
		chinaTipsLayout=(LinearLayout)findViewById(R.id.china_tv_ll);
		englishTipsLayout=(LinearLayout)findViewById(R.id.english_tv_ll);
		wifiNameText=(TextView)findViewById(R.id.wifi_name_tv);
		wifiPwdText=(TextView)findViewById(R.id.wifi_pwd_tv);
		wifiNameText.setText("WLAN:"+ssid);
		// An empty or missing password shows the no-password text instead of a blank value.
		if(StringUtils.isEmpty(wifiPassword)) {
			wifiPwdText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouMiMa));
		}else{
			wifiPwdText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + wifiPassword);
		}
		String tipsStr = getString(R.string.MyCameraFcammaxmaxproStringMix_QingDiaoDaShouJiYinLBKJSB);
		SpannableStringBuilder str = new SpannableStringBuilder(tipsStr);
		if(WTWAT_UbiaApplication.isChineseLanguage()){
			chinaTipsLayout.setVisibility(View.VISIBLE);
			englishTipsLayout.setVisibility(View.GONE);
			wifiConfigTips.setText(str);
		}else{
			chinaTipsLayout.setVisibility(View.GONE);
			englishTipsLayout.setVisibility(View.VISIBLE);
			wifiConfigTips2.setText(str);
		}
		progressBar = (ProgressBar)findViewById(R.id.progress_configure_camera);

		progressLayout = (LinearLayout)findViewById(R.id.progress_ll);

	}


	/**
	 * Returns the page to idle after a hand-off. The timeout is removed only when a retry was
	 * pending.
	 */
	private void resetSendingState()
	{
		if (isRetryPending) eventHandler.removeCallbacks(timeoutRunnable);
		isRetryPending=false;
		isConnecting = false;
		isSending=false;
		needResume=false;
		isUserStart=false;
		isConfigDone = false;
		sendingLayout.setVisibility(View.GONE);
		controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
		controlAddStatusLayout.setVisibility(View.VISIBLE);
		addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click);
		// Needs waveAnimation from an earlier startSending call.
		waveAnimation.stop();
	}

	/**
	 * Returns result 1112 with the NVR uid under "dev_uid" and closes the page.
	 */
	private void finishWithDevice()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid",deviceInfo.uid);
		intent.putExtras(bundle);
		setResult(1112,intent);
		finish();
	}

	/**
	 * Shows the failure toast and returns DEV_ADD_FAIL_CODE with an empty intent.
	 */
	private void showAddFailed()
	{
		showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
		setResult(DEV_ADD_FAIL_CODE,new Intent());
		finish();
	}

	/**
	 * Only the positive button leaves the page, through cancelAndFinish; the negative button just
	 * closes the dialog.
	 */
	private void showExitConfirm() {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieSheBeiZSFFH))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelAndFinish();
					}
				})
				.setNegativeButton(
						getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * isFailAgain, read from the launching intent, picks the second-attempt texts instead of the
	 * first-attempt ones.
	 */
	private void showNoDeviceTips()
	{
		noDeviceLayout.setVisibility(View.VISIBLE);
		//绘制提示界面
		if(isFailAgain)
		{
			tipsTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWDQJCLYQS));
			tipsDetail.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FouZuoLeTeShuSheZYKFHCSYXLJ));
		}else{
			tipsTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWD));
			tipsDetail.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiZhongShiHuoSHTJ));
		}
		tipsLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the add-failed dialog; confirming it closes this page and onSelected does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private void showCancelDialog()
	{
		new AddDeviceFailedDialog(this, new DialogCallback() {
			@Override
			public void onSure() {
				finish();
			}
			@Override
			public void onSelected(int type) {
			}
		}).show();

	}

	/**
	 * Cancelling the list or the password dialog closes the whole page. The password dialog uses
	 * the chosen SSID as its hint, and OK dismisses it whether or not text was entered.
	 */
	private void showWifiChooser(final String[] wifiList, final IOTCProtocol.IpcEntry[] wifiInfos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.setItems(wifiList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (wifiInfos==null)
					return;
				uiHandler.sendEmptyMessage(MSG_CHECK_INTERRUPT);
				final AlertDialog dialog1 = new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_FastConfigureNVRChildActivity.this, R.style.HoloAlertDialog)).create();
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialog1.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWIFIMM);
				dialog1.setIcon(android.R.drawable.ic_menu_more);
				LayoutInflater inflater = dialog1.getLayoutInflater();

				View view = inflater.inflate(R.layout.wtwlayout_wifi_security_code, null);//显示自定义的布局

				dialog1.setView(view);

				final EditText text = (EditText) view.findViewById(R.id.edtNewPassword);
				text.setHint(wifiList[which]);
				Button okButton = (Button) view.findViewById(R.id.btnOK);
				Button cancaelButton = (Button) view.findViewById(R.id.btnCancel);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String ss = text.getText().toString();
						Log.i("wifi", "ssid:" + wifiList[which]);
						Log.i("wifi", "pwd:***");
						uiHandler.sendEmptyMessage(MSG_CHECK_INTERRUPT);
						if(ss.length()!=0) {
							dialog1.dismiss();
						}else{
							dialog1.dismiss();
						}
					}
				});
				cancaelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						finish();
					}
				});
				dialog1.show();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds a new full-screen popup on every call; callers dismiss the previous one first.
	 * isShowRetryButton decides whether the right button retries or only confirms.
	 */
	private void showNoReceivePopup(final boolean isShowRetryButton){
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.wtwlayout_no_recive_pop,  null);
		noReceivePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button cancel = (Button)layout.findViewById(R.id.sound_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "click to send" label comes back when there is no retry button or the
				// attempt has ended; after an ended attempt the flags are cleared so the next
				// press starts fresh.
				if(!isShowRetryButton||isConfigDone){
					clickSendText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
					clickSendText2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
					clickSendText2.setVisibility(View.VISIBLE);
				}
				if(isConfigDone) {
					isConnecting = false;
					isSending = false;
					needResume = false;
					isConfigDone = false;
					isReturningFromSubPage = false;
				}
				noReceivePopup.dismiss();
			}
		});

		Button retry = (Button)layout.findViewById(R.id.sound_ok);

		if(isShowRetryButton){
			retry.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongShi);
		}else{
			retry.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
		}

		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if(isShowRetryButton)
				{
					// startConfigSending reads this flag to play the prompt and post a new
					// timeout; it is cleared by that method, resetSendingState, stopSending or
					// timeoutRunnable.
					isRetryPending = true;
					//重新开始发声
					startSending();
					noReceivePopup.dismiss();
				}else{
					clickSendText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
					clickSendText2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
					clickSendText2.setVisibility(View.VISIBLE);
					noReceivePopup.dismiss();
				}
			}
		});

		ImageView backImage = (ImageView)layout.findViewById(R.id.dismess_outside);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!isShowRetryButton||isConfigDone) {
					clickSendText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
					clickSendText2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
					clickSendText2.setVisibility(View.VISIBLE);
				}
				if(isConfigDone) {
					isConnecting = false;
					isSending = false;
					needResume = false;
					isConfigDone = false;
					isReturningFromSubPage = false;
				}
				noReceivePopup.dismiss();
			}
		});

		noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Sets up a send attempt: clears the config thread, shows the sending UI, creates a WifiAdmin
	 * and an empty AP list, starts the wave animation and asks the NVR for its sub-device count.
	 * It also registers a callback that refills scannedApList. waveAnimation and scannedApList are
	 * first set here.
	 */
	private void startSending() {

		isConfigRunning = false;
		configThread = null;
		sendingLayout.setVisibility(View.VISIBLE);//更改界面
		controlAddStatusLayout.setVisibility(View.GONE);
		controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);
		addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click_press);
		wifiHelper = new WifiAdmin(this);
		scannedApList = new ArrayList<IOTCProtocol.IpcEntry>();

		waveAnimation =(AnimationDrawable)configAnimImage.getBackground();
		waveAnimation.start();
		CameraSessionManager.getInstance().requestSubDeviceCount(deviceInfo.uid);
		MessageManager.getInstance().setApListCallback(new ApListCallback() {
			@Override
			public void onApListReceived(List<IOTCProtocol.IpcEntry> list) {
				scannedApList.clear();
				scannedApList.addAll(list);
			}
		});
	}

	/**
	 * Does nothing unless a run is active. The layouts swap back to idle only when the attempt had
	 * already finished; otherwise only the button image changes.
	 */
	private void stopSending()
	{
		if(isSending) {
			if(isRetryPending) eventHandler.removeCallbacks(timeoutRunnable);
			isRetryPending=false;
			isSending = false;
			isLanSearching = false;
			waveAnimation.stop();
			WiFiDirectConfig.StopConfig();
			if (configSender != null){
				configSender.stopListening();
			}
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}
			eventHandler.removeCallbacks(timeoutRunnable);
			if(isConfigDone)
			{
				sendingLayout.setVisibility(View.GONE);
				controlAddStatusLayout.setVisibility(View.VISIBLE);
			}
			controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
		}
	}

	/**
	 * Sets the music stream to half its maximum, rounded down; for example, a maximum of 15 gives
	 * 7.
	 */
	public void setMediaVolume(){
		AudioManager aM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = aM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = (int)((float)maxVolume*0.5f);
		aM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
	}

	/**
	 * Marks the channel of every existing child as taken. For example, children on channels 0 and
	 * 3 leave 1 as the first one assignChannel picks.
	 */
	public void markUsedChannels(){
		for(int i=0;i<deviceInfo.getChildDevices().size();i++){
			CameraDevice ipc = (CameraDevice) deviceInfo.getChildDevices().get(i);


			channelUsed[ipc.getChannel()]=true;
		}

	}

	/**
	 * Stops the timeout and the listener without a null check, so configSender must already exist.
	 * The login intent carries pendingDevice from the last onNotify and is only stored in
	 * loginIntent here, not started.
	 */
	public void openLoginPage(){
		eventHandler.removeCallbacks(timeoutRunnable);
		isConfigRunning = false;
		configThread = null;
		configSender.stopListening();
		loginIntent = new Intent();
		loginIntent.setClass(WTWAT_FastConfigureNVRChildActivity.this, WTWAT_AddDeivceLoginCameraActivity3.class);

		loginIntent.putExtra("cameraUid", deviceInfo.uid);
		loginIntent.putExtra("selectPWD", "admin");
		loginIntent.putExtra("isOne", true);

		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceInfo", pendingDevice);

		loginIntent.putExtras(bundle);
		tipsLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		eventHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN, 1000);
	}

	/**
	 * Stops the active run, if any, and then always closes the page.
	 */
	public void cancelAndFinish(){
		if(isSending) {
			isConfigRunning = false;
			configThread = null;
			if (dialog != null)
				dialog.dismiss();
			WiFiDirectConfig.StopConfig();
			this.isLanSearching = false;
			if (configSender != null)
				configSender.stopListening();
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}
			eventHandler.removeCallbacks(timeoutRunnable);

		}
		this.finish();
	}

	// 从preferIndex开始寻找第一个未占用的通道
	public void assignChannel(CameraDevice camera , int preferIndex){
		// Visits channels upward from preferIndex. When no channel below 32 is free, nothing is
		// assigned. Each recursive call passes deviceInfo rather than the camera argument.
		if(preferIndex<32&&!channelUsed[preferIndex]){
			// The slot is marked before the channel is set, so the next call from 0 skips it. For
			// example, with 0 and 1 taken, a call from 0 recurses to 1, then to 2, marks 2 and
			// sets channel 2.
			channelUsed[preferIndex]=true;
			camera.setChannel(preferIndex);
		}else if(preferIndex<32){
			assignChannel(deviceInfo, preferIndex+1);
		}
	}

	/**
	 * Builds the wrong-network popup and keeps it in noDevicePopup, which wifiReceiver reuses
	 * later. Confirming opens the system Wi-Fi settings; cancel and the outside area only dismiss
	 * it.
	 */
	public void showNoDevicePopup(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.wtwlayout_pop_no_device,  null);
		noDevicePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView title = (TextView) layout.findViewById(R.id.indicate_tv1);
		TextView indicate_tv2 = (TextView) layout.findViewById(R.id.indicate_tv2);
		TextView add_ok = (TextView) layout.findViewById(R.id.add_ok);
		TextView add_cancel=(TextView) layout.findViewById(R.id.add_cancel);

		RelativeLayout indicate_rel=(RelativeLayout) layout.findViewById(R.id.indicate_rel);
		indicate_rel.setVisibility(View.GONE);

		title.setText(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiSuoLianWiFiYSBWiFiBYZQDJQDQHSJWiFi);
		add_ok.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
		// Shows the Wi-Fi name the phone is expected to be on.
		indicate_tv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiWiFi)+ssid);

		add_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				noDevicePopup.dismiss();
			}
		});

		add_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noDevicePopup.dismiss();
			}
		});

		ImageView backImage = (ImageView)layout.findViewById(R.id.dismess_outside);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noDevicePopup.dismiss();

			}
		});

		noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	//开始监听设备
	public void startWaitingForDevice()
	{
		// Stops any existing listener before replacing it on port 24240. Reply 1 shows the
		// connection-failed status and cancels the timeout. Reply 2 shows success, stops voice and
		// multicast, and posts MSG_DEVICE_FOUND after one second.
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (configSender != null)
			configSender.stopListening();
		configSender = new UdpListener(24240,wm);

		configSender.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case 1:
						eventHandler.removeCallbacks(timeoutRunnable);
						connectStatusLayout.setVisibility(View.VISIBLE);
						connectStatusImage.setVisibility(View.VISIBLE);
						connectingProgress.setVisibility(View.GONE);
						connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
						connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);


						break;
					case 2:
						connectStatusLayout.setVisibility(View.VISIBLE);
						connectStatusImage.setVisibility(View.VISIBLE);
						connectingProgress.setVisibility(View.GONE);
						connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
						connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connect_successfully);
						eventHandler.removeCallbacks(timeoutRunnable);

						msg.getData().getString("UID");

						if (configSender != null)
							configSender.stopListening();
						VoiceTokenPlayer.stopVoice();
						if(multicastController!=null){
							MulticastController.running = Boolean.FALSE;
						}
						eventHandler.sendEmptyMessageDelayed(MSG_DEVICE_FOUND, 1000);
						break;
				}
			}
		});

		configSender.startListening();
	}

	@Override
	public void onClick(View v)
	{
		// Both send buttons mark the run as user-started, which decides whether the no-reply popup
		// offers a retry.
		int id = v.getId();
		if (id == R.id.sending_rel) {
			isUserStart=true;
			if(isSending)
			{
				stopSending();
			}else{
				startSending();
			}
		} else if (id == R.id.camera_reset1) {
			if(noReceivePopup!=null){
				noReceivePopup.dismiss();
			}
			showNoReceivePopup(isUserStart);  //传递是否应该显示重试按钮
		} else if (id == R.id.control_add_status_rel) {
			isUserStart=true;
			// The idle button only starts a new attempt; while connecting it does nothing.
			if(!isConnecting)
			{
				startSending();
			}
		} else if (id == R.id.tryAgainButton) {
			Intent intent=null;
			// isResetRequired decides whether the caller is sent to the reset page or back to the
			// first add step.
			if(deviceInfo.isResetRequired)
				intent = new Intent(WTWAT_FastConfigureNVRChildActivity.this, WTWAT_CameraResetActivity.class);
			else
				intent = new Intent(WTWAT_FastConfigureNVRChildActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);

			if(multicastController!=null)
				MulticastController.running = Boolean.FALSE;

			intent.putExtra("isFailAgain", true);
			// 1117 equals RESULT_TRY_AGAIN; the intent carries isFailAgain so the next page can
			// show the second-attempt texts.
			setResult(1117,intent);
			finish();
		} else if (id == R.id.left_ll) {
			showExitConfirm();
		} else if (id == R.id.tv_failed_connect) {
			MulticastController.running = Boolean.FALSE;
			showCancelDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_camera_resetopenvoice);
		initTopBar();
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);

		// getExtras must not be null, or this line throws. The NVR arrives under "deviceInfoNVR"
		// and its existing children decide which channels are free.
		deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("deviceInfoNVR");
		softApSsid = (String)ObjectHolder.get("soft ap ssid");
		ssid = getIntent().getStringExtra("SSID_STR");
		securityModel = getIntent().getIntExtra("SECURITY_MODE", -1);
		configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		deviceIp = getIntent().getStringExtra("STR_IP_STR");
		wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");

		// Only an empty SSID ends the page here; a missing SSID passes this check and reaches
		// initViews.
		if(ssid!=null&&ssid.equals("")){
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShangWeiXuanZewifi);
			finish();
			return;
		}

		initViews();
		executor = Executors.newSingleThreadExecutor();

		// Created before any send can start, because the multicast thread synchronizes on it.
		lock = new Object();
		// Runs before any assignChannel call so that channels already in use on the NVR are never
		// handed out again.
		markUsedChannels();

		// configWay 243 shows the waiting status and starts listening on UDP at once, without
		// sending sound.
		if(configWay == 243) {
			connectStatusLayout.setVisibility(View.VISIBLE);
			noHealLayout.setVisibility(View.GONE);
			connectStatusLayout.setVisibility(View.VISIBLE);
			connectStatusImage.setVisibility(View.GONE);
			connectingProgress.setVisibility(View.VISIBLE);
			connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
			TextView titleText = (TextView)findViewById(R.id.title);
			titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS);
			startWaitingForDevice();
		}
		// configWay 242 also watches connectivity and starts the ApConfigSender; the receiver
		// registered here is unregistered in onDestroy on the same condition.
		if(configWay == 242) {
			connectStatusLayout.setVisibility(View.VISIBLE);
			noHealLayout.setVisibility(View.GONE);
			connectStatusLayout.setVisibility(View.VISIBLE);
			connectStatusImage.setVisibility(View.GONE);
			connectingProgress.setVisibility(View.VISIBLE);
			connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));

			wifiChangeFilter = new IntentFilter();
			wifiChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			wifiHelper = new WifiAdmin(this);
			// API 33 and above use the registerReceiver overload that takes an explicit export
			// flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(wifiReceiver, wifiChangeFilter, RECEIVER_EXPORTED);
			} else {
				registerReceiver(wifiReceiver, wifiChangeFilter);
			}
			//开始配置ap
			apConfigurator = new ApConfigSender(this);
			// The configurator gets the Wi-Fi name, password and device IP from the intent, and
			// reports back through eventHandler.
			apConfigurator.account = ssid;
			apConfigurator.password = wifiPassword;
			apConfigurator.targetIp = deviceIp;
			apConfigurator.setHandler(eventHandler);
			apConfigurator.start6();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		// Unregisters the receiver only for configWay 242 with a configurator, which matches how
		// onCreate registered it.
		if(configWay == 242 && apConfigurator != null) {
			apConfigurator.stop();
			if (configSender != null)
				configSender.stopListening();
			unregisterReceiver(wifiReceiver);
		}
		else if (configWay == 243){
			if(configSender!=null){
				configSender.stopListening();
			}
		}

		// If sound is still active, every sender stops and the progress ticks and timeout are
		// removed.
		if(isSending)
		{
			isSending=false;
			isLanSearching = false;
			eventHandler.removeCallbacks(timeoutRunnable);
			if(player!=null){
				player.stop();
				player.release();
				player = null;
			}
			isConfigRunning = false;
			configThread = null;
			isConnecting = false;
			WiFiDirectConfig.StopConfig();
			if (configSender != null)
				configSender.stopListening();
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}
			eventHandler.removeCallbacks(timeoutRunnable);
			progressHandler.removeMessages(0);
		}
		if(player!=null){
			player.stop();
			player.release();
			player = null;
		}
		// The child search is stopped only after a successful verify has set isOnline.
		if(isOnline) {
			CameraSessionManager.getInstance().stopChildSearch(deviceInfo.uid);
		}
		eventHandler.removeCallbacks(timeoutRunnable);

		finish();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				showExitConfirm();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Leaving the page while sending stops every sender and sets needResume so onResume can
		// pick the run up again. The layouts go back to idle only when the attempt had finished.
		if(isSending){

			AppLog.logWithCaller("huqian22", "onPause-----isSending-"+ isSending);
			isSending = false;
			isLanSearching = false;
			WiFiDirectConfig.StopConfig();
			if (configSender != null)
				configSender.stopListening();
			VoiceTokenPlayer.stopVoice();
			if(multicastController!=null){
				MulticastController.running = Boolean.FALSE;
			}

			needResume = true;
			eventHandler.removeCallbacks(timeoutRunnable);
			if(isConfigDone)
			{
				sendingLayout.setVisibility(View.GONE);
				controlAddStatusLayout.setVisibility(View.VISIBLE);
				addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click);
			}
			controlSendStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
		}
		// Removes the NVR listener so device events are not handled while the page is in the
		// background.
		NvrDeviceManager.getInstance().setListener(null);

		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		// Resumes only a run that onPause interrupted, that has not finished, and that was not
		// left for a sub page. The flag is cleared right after, so it skips one resume only.
		if(needResume&&!isConfigDone&&!isReturningFromSubPage) {
			isConnecting = true;
			isConfigRunning = false;
			configThread = null;
			isSending = true;
			CameraSessionManager.getInstance().requestSubDeviceCount(deviceInfo.uid);
		}
		isReturningFromSubPage = false;

		// Registered on each resume and cleared in onPause. Only onVerifyResult and onNotify
		// forward anything to connectHandler.
		NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
			@Override
			public void onQueryResult(String control, boolean success) {

			}

			@Override
			public void onJoinResult(boolean success) {

			}

			@Override
			public void onExchangeResult(String control, boolean success) {

			}

			@Override
			public void onVerifyResult(boolean success) {
				// Kept for onDestroy. Success posts 102, which can restart sending; failure posts
				// 101, which reaches connectHandler's default case and returns.
				isOnline = success;
				if (success) {
					connectHandler.sendEmptyMessage(102);
				} else {
					connectHandler.sendEmptyMessage(101);
				}

			}

			@Override
			public void onWriteResult(String control, String auth, boolean success) {

			}

			@Override
			public void onHeaderUpdate(String control, boolean success) {

			}

			@Override
			public void onThumbnail(String control, int channelIndex, Bitmap bitmap) {

			}

			@Override
			public void onAuthResult(boolean success) {

			}

			@Override
			public void onBuffer(String buffer, boolean success, int start, int end) {

			}

			@Override
			public void onMessage(String control, boolean success) {

			}

			@Override
			public void onNotify(CameraDevice uninitedDevice, int mode) {

				// Kept for openLoginPage even when the notice is null or for another device.
				pendingDevice=uninitedDevice;
				// A mode 5 notice for the same uid copies its account and password onto deviceInfo
				// before the login page opens. A mode 5 notice for another uid, or mode 2 without
				// a device, falls through to failure code 105.
				if (uninitedDevice != null && deviceInfo != null && mode == 5
						&& uninitedDevice.uid.equals(deviceInfo.uid)) {
					deviceInfo.account = uninitedDevice.getAccount();
					deviceInfo.password = uninitedDevice.getPassword();
					connectHandler.sendEmptyMessage(MSG_DEVICE_READY);
					return;
				}
				if (mode == 3) {
					connectHandler.sendEmptyMessage(106);
				} else if (mode == 2 && uninitedDevice != null) {
					Message msg = new Message();
					msg.what = 103;
					Bundle bundle = new Bundle();
					bundle.putInt("iChannel", uninitedDevice.getChannel());
					bundle.putString("iName", uninitedDevice.name);
					msg.setData(bundle);
					connectHandler.sendMessage(msg);
				} else if ( mode == 1 ) {
					connectHandler.sendEmptyMessage(104);
				} else
					connectHandler.sendEmptyMessage(105);
			}

			@Override
			public void onPlayback(String control) {

			}

			@Override
			public void onStatus(String deviceCode, boolean configured, CameraDevice camera) {

			}

			@Override
			public void onTransfer(boolean success, CameraDevice uninitedDevice) {

			}

			@Override
			public void onReport(String control, int channelIndex, int maintainBits, int eigenvalue, boolean success) {

			}
		});
	}



	/**
	 * MSG_CHECK_INTERRUPT reads the UI thread's interrupt flag, and both outcomes end the handling
	 * with no further work. MSG_SHOW_CANCEL_DIALOG shows the add-failed dialog.
	 */
	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_CHECK_INTERRUPT:
					Thread th = Thread.currentThread();
					if (th.isInterrupted())
					{
						return;
					}
					break;
				case MSG_SHOW_CANCEL_DIALOG:
					showCancelDialog();
					break;
			}
		}
	}


}
