/*
 * Runs the quick Wi‑Fi setup screen for a camera: it takes an SSID and key from the launching
 * intent, repeatedly multicasts them with the phone's address through MulticastController, and
 * listens on UDP port 24240 for a camera that reports its UID. A 240-second window is kept by two
 * parts together: a Timer that counts remainingSeconds down and repaints tvTime through
 * countdownHandler, and timeoutTask posted on mainHandler, which switches to the failure view. The
 * flags connecting and searching, plus the class-wide MulticastController.running, are the stop
 * switches read by the background threads. The success, timeout, back and destroy paths each clear
 * some of these flags and stop lanSearcher. On a reported UID it shows the success view and, one
 * second later, opens the camera login screen for request 1113, whose result 1114 is passed back
 * to this screen's caller.
 */
package com.sylato;

import com.tutk.IOTC.IOTCProtocol;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.ByteConverter;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.dordenex.NVRIPC.R;
import callback.ApListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the title bar, refresh image, fail link and retry button, and as
 * the key listener for the timeout dialog.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureIpcActivity extends BaseActivity implements IotcCallbackMarker, OnClickListener, OnKeyListener {
		int unusedInt;
		/**
		 * Starting text for tvTime, matching the 240 seconds in remainingSeconds.
		 */
		String timeText;

		private static final int MSG_PROGRESS = 1;
		private static final int MSG_CONNECT_SUCCESS = 2;
		private static final int MSG_CONNECT_FAIL = 3;
		/**
		 * Result code returned by the retry button together with an intent flagged isFailAgain.
		 */
		private static final int RESULT_TRY_AGAIN = 1117;
		/**
		 * mainHandler message that launches resultIntent for request 1113, which onActivityResult
		 * matches.
		 */
		private static final int MSG_GO_ADD_DEVICE = 999;
		/**
		 * Built when a camera UID arrives and launched one second later through MSG_GO_ADD_DEVICE.
		 */
		private Intent resultIntent;
		/**
		 * Created empty in onCreate; its uid is filled from the UDP reply and read by
		 * returnSuccessResult.
		 */
		private CameraDevice deviceInfo;
		private CameraDevice deviceInfoCopy;
		private Handler mainHandler;
		private Handler resultHandler;
		private Handler countdownHandler;
		private WifiAdmin wifiHelper;
		private String ssid;
		/**
		 * Wi‑Fi password from the intent; its byte length plus the SSID's must stay under 120
		 * bytes.
		 */
		private String ssidKey;
		private String softApSsid;
		
		/**
		 * Created in startLanSearch only when still null, and read by the 835 branch for the UID
		 * passed on.
		 */
		private CameraDevice cameraDevice;
		
		/**
		 * Parallel to wifiApInfos: slot i holds the trimmed SSID of wifiApInfos[i].
		 */
		String[] wifiSsids;
		IOTCProtocol.IpcEntry[] wifiApInfos;
		
		private TextView connectFailMsg1;
		private TextView connectFailMsg2;
		private RelativeLayout connectFailRoot;
		private RelativeLayout connectingRoot;
		private RelativeLayout connectSuccessRoot;
		private Button tryAgainButton;
		private ProgressBar progressBar;
		private TextView progressText;
		/**
		 * Stays null until initViews, so the 833 branch and the AP list callback depend on
		 * initViews having run.
		 */
		private ArrayList<IOTCProtocol.IpcEntry> wifiApList = null;
		private int selectedWifiIndex;
		private ImageView configureAnimView;
		private ImageView refreshImage;
		private AnimationDrawable configureAnimation;
		private boolean isFailAgain;
		private TextView tvTime;
		private AlertDialog wifiDialog;
		MediaPlayer connectingSound;
		private Handler uiHandler;
		UdpListener lanSearcher;
		private MulticastController multicastSender;
		/**
		 * Seconds left in the setup window; the Timer lowers it once per second and stops at zero.
		 */
		int remainingSeconds;
		
		private boolean unusedFlag;
		Thread connectThread = null;
		/**
		 * True while a setup attempt runs; startConnecting treats a second call during this state
		 * as a stop request.
		 */
		boolean connecting = false;
		/**
		 * Loop condition for the multicast thread and the LAN search thread; clearing it ends both
		 * after their current sleep or search.
		 */
		boolean searching = false;
		/**
		 * Held so that a restart or onDestroy can cancel the previous countdown before or instead
		 * of starting a new one.
		 */
		private Timer countdownTimer;
		/**
		 * Posted 240 s after a start, or at once on message 104; it shows the failure view and
		 * stops listening but leaves MulticastController.running as it is.
		 */
		private Runnable timeoutTask = new Runnable() {public void run() {
			refreshImage.setVisibility(View.GONE);
			showConnectFailState();	
			connecting = false;
			searching = false;
			connectThread = null;
			lanSearcher.stopListening();
		}};
		Runnable emptyTask = new Runnable() {public void run() {}};

		/**
		 * All handlers are created here, so they exist before onCreate calls startConnecting.
		 */
		public WTWAT_FastConfigureIpcActivity() {
			this.selectedWifiIndex = -1;
			this.uiHandler = new UiHandler();
			this.softApSsid = "";
			this.ssid = "";
			this.ssidKey = "";
			this.wifiApList = null;
			this.timeText = "04:00";
			this.remainingSeconds = 240;
			this.unusedFlag = false;
			this.multicastSender = new MulticastController();
			// Handles result codes: 104 runs timeoutTask, 103 and 105 return the device UID with
			// code 1112 and toast success or failure, 102 starts a setup attempt.
			this.resultHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 104:
						WTWAT_FastConfigureIpcActivity.this.showShortMessage(
								R.string.MyCameraFcammaxmaxproStringMix_ChaoShi);
						WTWAT_FastConfigureIpcActivity.this.mainHandler.postDelayed(
								WTWAT_FastConfigureIpcActivity.this.timeoutTask, 0);
						break;
					case 103:
						WTWAT_FastConfigureIpcActivity.this.returnSuccessResult();
						String iName = msg.getData().getString("iName");
						int iChannel = msg.getData().getInt("iChannel");
						// The success toast joins a string resource, the channel number, a second
						// resource and the device name, e.g. channel 1 and name "Cam" give text
						// ending in "1" + resource + "Cam".
						WTWAT_FastConfigureIpcActivity.this.showLongText(
								WTWAT_FastConfigureIpcActivity.this
										.getString(
												R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongnMoRTD)
										+
										(iChannel
												+ WTWAT_FastConfigureIpcActivity.this
														.getString(
																R.string.MyCameraFcammaxmaxproStringMix_nMoRenMingCheng)
										+ iName));
						WTWAT_FastConfigureIpcActivity.this.finish();
						break;
					case 105:
						WTWAT_FastConfigureIpcActivity.this.returnSuccessResult();
						WTWAT_FastConfigureIpcActivity.this.showShortMessage(
								R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
						WTWAT_FastConfigureIpcActivity.this.finish();
						break;
					case 102:
						WTWAT_FastConfigureIpcActivity.this.startConnecting();
					}
				}
			};
			// Turns remainingSeconds into "0M:SS": 239 gives minutes 3 and seconds 59, shown as
			// "03:59"; 65 gives "01:05", with the seconds padded only when below 10.
			this.countdownHandler = new Handler() {
				public void handleMessage(Message msg) {
					int minutes = WTWAT_FastConfigureIpcActivity.this.remainingSeconds / 60;
					int seconds = WTWAT_FastConfigureIpcActivity.this.remainingSeconds % 60;
					WTWAT_FastConfigureIpcActivity.this.tvTime.setText("0" + minutes + ":"
							+ (seconds > 9 ? new StringBuilder().append(
									seconds).append("").toString() : new StringBuilder("0")
									.append(seconds).toString()));
				}
			};
			// Handles the Wi‑Fi reset (835), an access-point list reply (833) and the delayed
			// launch of the login screen (999); data keeps the last 833 payload.
			this.mainHandler = new Handler() {
				byte[] data = null;

				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Toggles the phone's Wi‑Fi off and back on after 500 ms, then after 10 s
					// stops the animation and opens the configure screen with the camera UID and
					// password "admin".
					case 835:
						WTWAT_FastConfigureIpcActivity.this.wifiHelper.disableWifi();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								WTWAT_FastConfigureIpcActivity.this.wifiHelper.enableWifi();
							}
						}, 500);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								WTWAT_FastConfigureIpcActivity.this.configureAnimation.stop();
								WTWAT_FastConfigureIpcActivity.this.uiHandler
										.removeCallbacks(WTWAT_FastConfigureIpcActivity.this.emptyTask);
								WTWAT_FastConfigureIpcActivity.this.finish();
								Intent intent = new Intent();
								intent.setClass(WTWAT_FastConfigureIpcActivity.this
										.getApplicationContext(),
										WTWAT_AddDeivceConfigureActivity.class);
								intent.putExtra("selectUID",
										WTWAT_FastConfigureIpcActivity.this.cameraDevice.getUid());
								intent.putExtra("selectPWD",
										"admin");
								WTWAT_FastConfigureIpcActivity.this.startActivityForResult(
										intent, 201);
								// finish was already called above; the launch for request 201 is
								// made from an activity that is finishing.
								WTWAT_FastConfigureIpcActivity.this.finish();
							}
						}, 10000);
						break;
					// Parses the list reply: a 4-byte count, then count records of
					// IpcEntry.getSize() bytes, each holding a 32-byte SSID and four single-byte
					// fields.
					case 833:
						WTWAT_FastConfigureIpcActivity.this.uiHandler.sendEmptyMessage(1);
						Log.i("wifi",
								"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
										+ System.currentTimeMillis());
						this.data = msg.getData().getByteArray("data");
						WTWAT_FastConfigureIpcActivity.this.wifiApList.clear();
						// A null payload or one shorter than 4 bytes yields no entries instead of
						// failing on the read.
						int count = (this.data == null || this.data.length < 4) ? 0
								: ByteUtil.bytesToInt(this.data, 0);
						Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." +
								"count:" + count);
						int size = IOTCProtocol.IpcEntry.getSize();
						if (count < 0) {
							count = 0;
						}
						// Lowers count until the last record's 36 used bytes fit; e.g. if the
						// record size were 36 and data held 76 bytes, a count of 3 needs 112
						// bytes, so it drops to 2, which needs exactly 76.
						while (count > 0
								&& (long) (count - 1) * size + 4 + 36 > this.data.length) {
							count--;
						}
						// One 32-byte buffer is filled again for every record before it is handed
						// to the IpcEntry constructor.
						byte[] ssidBytes = new byte[32];
						for (int i = 0; i < count; i++) {
							System.arraycopy(this.data, i * size + 4, ssidBytes, 0,
									ssidBytes.length);
							// Security, signal, mode and status follow the 32 SSID bytes, at
							// record offsets 32 to 35 after the 4-byte header.
							byte security = this.data[(i * size + 32 + 4)];
							byte dbm0 = this.data[(i * size + 33 + 4)];
							byte mode = this.data[(i * size + 34 + 4)];
							byte status = this.data[(i * size + 35 + 4)];
							WTWAT_FastConfigureIpcActivity.this.wifiApList.add(new IOTCProtocol.IpcEntry(
									ssidBytes, security, dbm0, mode, status));
						}
						// At most 7 access points are offered
						if (count >= 7) {
							count = 7;
						}
						// Sized to at most seven; because blank SSIDs are skipped below, fewer
						// slots than count may be filled.
						IOTCProtocol.IpcEntry[] entryList = new IOTCProtocol.IpcEntry[count];
						String[] ssids = new String[count];
						int j = 0;
						for (IOTCProtocol.IpcEntry entry : WTWAT_FastConfigureIpcActivity.this.wifiApList) {
							String entrySsid = new String(entry.ssid).trim();
							// Only entries whose SSID is not blank after trimming are offered, and
							// the loop stops once seven are taken.
							if (!entrySsid.isEmpty()) {
								ssids[j] = entrySsid;
								entryList[j] = entry;
								j++;
							}
							if (j >= 7)
								break;
						}
						WTWAT_FastConfigureIpcActivity.this.wifiSsids = ssids;
						WTWAT_FastConfigureIpcActivity.this.wifiApInfos = entryList;
						WTWAT_FastConfigureIpcActivity.this.uiHandler.sendEmptyMessage(1);
						WTWAT_FastConfigureIpcActivity.this
								.showWifiListDialog(WTWAT_FastConfigureIpcActivity.this.wifiSsids,
										WTWAT_FastConfigureIpcActivity.this.wifiApInfos);
						break;
					// resultIntent must already be set, which both the UDP success branch and
					// goToAddDeviceLogin do before sending this message.
					case MSG_GO_ADD_DEVICE:
						WTWAT_FastConfigureIpcActivity.this.startActivityForResult(
								WTWAT_FastConfigureIpcActivity.this.resultIntent, 1113);
					}
				}
			};
		}

		/**
		 * Joins the open network named ap_ssid, then searches the LAN on a background thread for a
		 * device whose UID matches that name.
		 */
		private void startLanSearch(final String ap_ssid) {
			this.wifiHelper.addAndEnableNetwork(this.wifiHelper
					.createOpenConfiguration(ap_ssid));
			new Thread() {
				public void run() {
					String uid = null;
					int idx = 0;
					Log.i("wifi", "搜索UID");
					WTWAT_FastConfigureIpcActivity.this.searching = true;
					boolean found = false;
					// Only empty search results count toward the limit of 20; rounds that return
					// devices without a match repeat until searching is cleared.
					while ((WTWAT_FastConfigureIpcActivity.this.searching) && (idx < 20)) {
						st_LanSearchInfo[] searchInfos;
						int[] reportSize = new int[1];
						// Each search waits up to 3000 ms, so 20 empty rounds take about a minute.
						searchInfos = UBICAPIs.IOTC_Lan_Search(reportSize, 3000);

						if ((searchInfos != null) && (searchInfos.length > 0)) {
							Log.i("wifi", "IOTC_Lan_Search is NOT null");
							int i = 0;
							for (int j = searchInfos.length; i < j; i++) {
								st_LanSearchInfo info = searchInfos[i];
								// A device matches when "MyAP" followed by its UID contains
								// ap_ssid.
								if (("MyAP" + new String(info.b))
										.indexOf(ap_ssid) != -1) {
									uid = new String(info.b);
									Log.i("wifi", "IOTC_Lan_Search is " + uid);
									found = true;
									break;
								}
							}
							if (found) {
								break;
							}
						} else {
							Log.i("wifi", "IOTC_Lan_Search is  null");
							idx++;
						}
					}
					if (uid != null) {
						Log.i("wifi", "开始连接设备。。。" + uid);
						if (WTWAT_FastConfigureIpcActivity.this.cameraDevice != null) {
							Log.i("wifi", "开始连接设备。。。1:" + uid);
						} else {
							Log.i("wifi", "开始连接设备。。。2:" + uid);
							// An existing cameraDevice is kept; otherwise one is made from the
							// found UID with "admin" credentials.
							WTWAT_FastConfigureIpcActivity.this.cameraDevice = new CameraDevice(
									uid, "", "admin",
									"admin", 0);
						}
						WTWAT_FastConfigureIpcActivity.this.uiHandler.sendEmptyMessage(1);

						Log.i("wifi",
								"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP...."
										+ "start..." +
										System.currentTimeMillis());
					}
				}
			}.start();
		}

		/**
		 * Starts a setup attempt, or stops the running one when connecting is true; the SSID and
		 * key must be shorter than 120 bytes together, e.g. 60 + 60 bytes is refused with a toast.
		 */
		@SuppressLint("HandlerLeak")
		private void startConnecting() {
			if (this.ssidKey.getBytes().length
					+ this.ssid.getBytes().length >= 120) {
				getHelper().showToast(
						R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
			} else if (this.connecting) {
				// Stop path: clears the flags, halts multicasting and listening and cancels the
				// pending timeout; the countdown Timer keeps running.
				this.connecting = false;
				this.searching = false;
				this.connectThread = null;
				MulticastController.running = Boolean.valueOf(false);
				this.lanSearcher.stopListening();
				this.mainHandler.removeCallbacks(this.timeoutTask);
			} else {
				// Releases the player of any earlier attempt so only one prompt plays at a time.
				if (this.connectingSound != null) {
					this.connectingSound.stop();
					this.connectingSound
							.release();
					this.connectingSound = null;
				}
				if (WTWAT_UbiaApplication.isChineseLanguage())
					this.connectingSound = MediaPlayer
							.create(this,
									R.raw.connecting_ch2);
				else {
					this.connectingSound = MediaPlayer
							.create(this,
									R.raw.connecting);
				}
				this.connectingSound.setLooping(false);
				this.connectingSound.start();
				this.refreshImage.setVisibility(View.GONE);

				// Local source IP, which is byte-swapped before being written into the payload.
				int ip = WiFiDirectConfig.GetSocketSrcIPAddr();

				String
						.format("%c%c%c%02x%08x",
								new Object[] {Integer.valueOf(61),Integer.valueOf(48 + this.ssid.getBytes().length),
										Integer.valueOf(48 + this.ssidKey.getBytes().length),
										Integer.valueOf(StringUtils.checksum(this.ssid, this.ssidKey)),
										Integer.valueOf(ByteConverter.swapIntEndian(ip)) });
				MulticastController.running = Boolean.valueOf(true);
				// Second payload: key length as two hex digits, "08", the key, then the swapped IP
				// as eight hex digits; e.g. key "abc" gives "0308abc" followed by those eight
				// digits.
				final String send2Second = String
						.format("%02x%02x%s%08x",
								new Object[] { Integer.valueOf(this.ssidKey.getBytes().length),
										Integer.valueOf(8), this.ssidKey,
										Integer.valueOf(ByteConverter.swapIntEndian(ip)) });
				// First payload: SSID length, "08", the SSID, then eight zeros; e.g. SSID "Home"
				// gives "0408Home00000000".
				final String send1Second = String
						.format("%02x%02x%s%08x",
								new Object[] { Integer.valueOf(this.ssid.getBytes().length),
										Integer.valueOf(8), this.ssid,
										Integer.valueOf(0), Integer.valueOf(0) });
				setHalfVolume();
				this.searching = true;
				// Keep multicasting the SSID and key while searching is on
				new Thread() {
					public void run() {
						// Each cycle sends both payloads, waits 7 s, clears running, then waits 7
						// s more, so a cycle lasts about 14 s until searching turns false.
						while (WTWAT_FastConfigureIpcActivity.this.searching) {
							WTWAT_FastConfigureIpcActivity.this.multicastSender.start2(send1Second,
									send2Second);
							try {
								Thread.sleep(2000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							try {
								Thread.sleep(5000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Clearing the class-wide flag is what pauses the controller between
							// cycles; start2 is called again on the next cycle.
							MulticastController.running = Boolean.valueOf(false);
							try {
								Thread.sleep(7000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();

				try {
					// Cancelling the earlier Timer keeps two countdowns from lowering
					// remainingSeconds at once.
					if (WTWAT_FastConfigureIpcActivity.this.countdownTimer != null) {
						WTWAT_FastConfigureIpcActivity.this.countdownTimer.cancel();
					}
					final Timer timer = new Timer();
					WTWAT_FastConfigureIpcActivity.this.countdownTimer = timer;
					timer.schedule(new TimerTask() { public void run() {
						// Runs on the Timer thread, so the text is updated by posting to
						// countdownHandler rather than touching the view here.
						if (WTWAT_FastConfigureIpcActivity.this.remainingSeconds > 0) {
							WTWAT_FastConfigureIpcActivity.this.remainingSeconds -= 1;
							WTWAT_FastConfigureIpcActivity.this.countdownHandler
									.sendMessage(new Message());
						} else {
							timer.cancel();
						}
					}}, 0L, 1000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 240000 ms equals the 240 s of remainingSeconds, so the failure view appears when
				// the display reaches "00:00".
				this.mainHandler.postDelayed(this.timeoutTask, 240000L);

				WifiManager wifiManager = (WifiManager) getSystemService("wifi");
				// Replies from the camera are expected on UDP port 24240.
				this.lanSearcher = new UdpListener(24240, wifiManager);

				this.lanSearcher.setHandler(new Handler() {
					public void handleMessage(Message msg) {

					switch (msg.what) {
					// Message 1 keeps listening but cancels the timeout and stops multicasting.
					case 1:
						WTWAT_FastConfigureIpcActivity.this.mainHandler
								.removeCallbacks(WTWAT_FastConfigureIpcActivity.this.timeoutTask);
						MulticastController.running = Boolean.valueOf(false);
						break;
					case 2:
						// Message 2 carries the camera UID under key "UID"; it ends the attempt,
						// stores the UID and prepares the login screen.
						Bundle data = msg.getData();
						String uid = data.getString("UID");
							WTWAT_FastConfigureIpcActivity.this.deviceInfo.uid = uid;
							AppLog.logTip(getClass().getSimpleName(), uid + " connection success");
							Log.i("test", "connection success====");
						WTWAT_FastConfigureIpcActivity.this.mainHandler
								.removeCallbacks(WTWAT_FastConfigureIpcActivity.this.timeoutTask);
						WTWAT_FastConfigureIpcActivity.this.connecting = false;
						WTWAT_FastConfigureIpcActivity.this.searching = false;
						WTWAT_FastConfigureIpcActivity.this.connectThread = null;
						MulticastController.running = Boolean.valueOf(false);
						WTWAT_FastConfigureIpcActivity.this.lanSearcher.stopListening();
						WTWAT_FastConfigureIpcActivity.this.resultIntent = new Intent();
						WTWAT_FastConfigureIpcActivity.this.resultIntent.setClass(
								WTWAT_FastConfigureIpcActivity.this,
								WTWAT_AddDeivceLoginCameraActivity.class);
						WTWAT_FastConfigureIpcActivity.this.resultIntent.putExtra("cameraUid",
								uid);
						WTWAT_FastConfigureIpcActivity.this.resultIntent.putExtra("selectPWD",
								"admin");
						WTWAT_FastConfigureIpcActivity.this.resultIntent.putExtra("isOne", true);
						WTWAT_FastConfigureIpcActivity.this.resultIntent.putExtra("cameraUid",
								uid);
						Bundle bundle = new Bundle();
						bundle.putSerializable("deviceInfo",
								WTWAT_FastConfigureIpcActivity.this.deviceInfo);
						WTWAT_FastConfigureIpcActivity.this.resultIntent.putExtras(bundle);
						WTWAT_FastConfigureIpcActivity.this.connectingRoot
								.setVisibility(View.GONE);
						WTWAT_FastConfigureIpcActivity.this.connectSuccessRoot
								.setVisibility(View.VISIBLE);

						// The one-second delay lets the success view show before the login screen
						// opens.
						WTWAT_FastConfigureIpcActivity.this.mainHandler.sendEmptyMessageDelayed(MSG_GO_ADD_DEVICE,
								1000L);
					}
				}});

				// Set before listening starts so that a reply arriving early finds the attempt
				// marked as running.
				this.connecting = true;
				this.lanSearcher.startListening();

				// A new thread is only made when the last attempt cleared connectThread; its loop
				// sleeps 32.2 s at a time while connecting stays true.
				if (this.connectThread == null) {
					this.connectThread = new Thread() { public void run() {
						while (WTWAT_FastConfigureIpcActivity.this.connecting)
							try {
								Thread.sleep(32200L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					}};
				}
				this.connectThread.start();
			}
		}

		/**
		 * Builds a timeout dialog whose OK button restarts an attempt and whose Close button
		 * finishes the screen; the back key goes to onKey.
		 */
		private void showConnectTimeoutDialog() {
			this.wifiDialog = new AlertDialog.Builder(this).create();
			View dialogView = this.wifiDialog.getLayoutInflater().inflate(
					R.layout.wtwlayout_item_camera_setting_choose_ok_cancel, null);
			this.wifiDialog.setView(dialogView);
			TextView titleView = (TextView) dialogView.findViewById(R.id.setting_title_tv);
			TextView okView = (TextView) dialogView.findViewById(R.id.name_change_ok);
			TextView cancelView = (TextView) dialogView.findViewById(R.id.name_change_cancel);
			TextView option1View = (TextView) dialogView.findViewById(R.id.options01_tv);
			TextView option2View = (TextView) dialogView.findViewById(R.id.options02_tv);
			TextView option3View = (TextView) dialogView.findViewById(R.id.options03_tv);
			titleView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
			option1View.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoMeiYouLianJieSQZXYXBZZX));
			option1View.setVisibility(View.VISIBLE);
			option2View.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongZhenCiZhongZhiANSXJJZXQDQSD1));
			option2View.setVisibility(View.VISIBLE);
			option3View.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongQiHouDianJiXFZXLJ2));
			option3View.setVisibility(View.VISIBLE);
			okView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie));
			cancelView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
			okView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					WTWAT_FastConfigureIpcActivity.this.selectedWifiIndex = -1;
					WTWAT_FastConfigureIpcActivity.this.startConnecting();
					WTWAT_FastConfigureIpcActivity.this.wifiDialog.dismiss();
				}
			});
			cancelView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					WTWAT_FastConfigureIpcActivity.this.wifiDialog.dismiss();
					WTWAT_FastConfigureIpcActivity.this.finish();
				}
			});
			// Routes the back key to onKey, which closes the dialog and the screen.
			this.wifiDialog.setOnKeyListener(this);
			this.wifiDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Message 3 opens the exit dialog and falls into the empty case 2; message 1 only reads
		 * the thread's interrupt flag.
		 */
		private class UiHandler extends Handler {
			private UiHandler() {
			}

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Thread thread = Thread.currentThread();
					boolean isInterrupted = thread.isInterrupted();
					break;
				case 3:
					WTWAT_FastConfigureIpcActivity.this.showExitDialog();
				case 2:
				}
			}
		}

		/**
		 * Shows the back arrow, wires its row to onClick and sets the title.
		 */
		private void initTitleBar() {
			((ImageView) findViewById(R.id.back))
					.setBackgroundResource(R.drawable.wtwsrcimage_selector_back_img);
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			((TextView) findViewById(R.id.title))
					.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
		}

		/**
		 * Binds views, creates the WifiAdmin and the empty AP list, and starts the configure
		 * animation; must run before startConnecting, which uses these views.
		 */
		private void initViews() {
			this.connectFailMsg1 = ((TextView) findViewById(R.id.ipc_connect_fail_msg1));
			this.connectFailMsg2 = ((TextView) findViewById(R.id.ipc_connect_fail_msg2));
			this.configureAnimView = ((ImageView) findViewById(R.id.iv_configure_anim));
			this.progressBar = ((ProgressBar) findViewById(R.id.progress_configure_camera));
			this.progressText = ((TextView) findViewById(R.id.tv_adddevice_progress));
			this.refreshImage = ((ImageView) findViewById(R.id.right_image2));
			this.tvTime = ((TextView) findViewById(R.id.tv_time));
			this.connectFailRoot = ((RelativeLayout) findViewById(R.id.connect_fail_root));
			this.connectingRoot = ((RelativeLayout) findViewById(R.id.rela_connecting_root));
			this.tryAgainButton = ((Button) findViewById(R.id.tryAgainButton));
			this.connectSuccessRoot = ((RelativeLayout) findViewById(R.id.connect_success_root));
			this.tryAgainButton.setOnClickListener(this);
			this.tvTime.setText(this.timeText);
			this.refreshImage
					.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
			this.refreshImage.setOnClickListener(this);
			this.wifiHelper = new WifiAdmin(this);
			this.wifiApList = new ArrayList();
			findViewById(R.id.tv_failed_connect).setOnClickListener(this);
			// The image's drawable must be an AnimationDrawable, or this cast fails.
			this.configureAnimation = ((AnimationDrawable) this.configureAnimView
					.getDrawable());
			this.configureAnimation.start();

			new Thread(this.emptyTask).start();
			this.selectedWifiIndex = -1;
			this.uiHandler.sendEmptyMessage(1);
		}

		/**
		 * Returns code 1112 with the device UID under "dev_uid" and closes the screen; deviceInfo
		 * must already exist.
		 */
		private void returnSuccessResult() {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", this.deviceInfo.uid);
			intent.putExtras(bundle);
			setResult(1112, intent);
			finish();
		}

		/**
		 * A repeat attempt (isFailAgain from the intent) gets a different pair of failure messages
		 * from a first attempt.
		 */
		private void showConnectFailState() {
			this.connectFailRoot.setVisibility(View.VISIBLE);
			if (this.isFailAgain) {
				this.connectFailMsg1
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWDQJCLYQS));
				this.connectFailMsg2
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FouZuoLeTeShuSheZYKFHCSYXLJ));
			} else {
				this.connectFailMsg1
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWD));
				this.connectFailMsg2
						.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiZhongShiHuoSHTJ));
			}
			this.connectingRoot.setVisibility(View.GONE);
		}

		/**
		 * Shows the add-failed dialog; confirming closes the screen and the other button choices
		 * do nothing.
		 */
		@SuppressLint("HandlerLeak")
		private void showExitDialog() {
			(new AddDeviceFailedDialog(this, new DialogCallback() {
				public void onSelected(int whichButton) {
				}

				public void onSure() {
					WTWAT_FastConfigureIpcActivity.this.finish();
				}
			})).show();
		}

		/**
		 * Offers the SSIDs as a pick list; cancelling it finishes the screen, and a pick opens a
		 * password dialog hinted with that SSID.
		 */
		private void showWifiListDialog(final String[] items,
				final IOTCProtocol.IpcEntry[] itemEntries) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择WIFI");
			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					WTWAT_FastConfigureIpcActivity.this.finish();
				}
			});
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					// Nothing happens on a pick when no entry array was given.
					if (itemEntries != null) {
						WTWAT_FastConfigureIpcActivity.this.uiHandler
								.sendEmptyMessage(1);
						final AlertDialog pwdDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(
										WTWAT_FastConfigureIpcActivity.this,
										R.style.HoloAlertDialog)).create();

						pwdDialog.setCanceledOnTouchOutside(false);
						pwdDialog.setOnCancelListener(new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								WTWAT_FastConfigureIpcActivity.this.finish();
							}
						});
						pwdDialog
								.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWIFIMM);
						pwdDialog.setIcon(android.R.drawable.ic_menu_more);
						View pwdView = pwdDialog.getLayoutInflater()
								.inflate(
										R.layout.wtwlayout_wifi_security_code,
										null);
						pwdDialog.setView(pwdView);
						final EditText pwdEdit = (EditText) pwdView
								.findViewById(R.id.edtNewPassword);
						pwdEdit.setHint(items[whichButton]);
						final Button btnOK = (Button) pwdView
								.findViewById(R.id.btnOK);
						final Button btnCancel = (Button) pwdView
								.findViewById(R.id.btnCancel);

						btnOK.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								String pwd = pwdEdit.getText().toString();
								Log.i("wifi", "ssid:" + items[whichButton]);
								// The password is logged only as "***" or empty, never in plain
								// text.
								Log.i("wifi", "pwd:" + (pwd.length() == 0 ? "" : "***"));
								WTWAT_FastConfigureIpcActivity.this.uiHandler
										.sendEmptyMessage(1);
								// Both branches dismiss the dialog; the typed password is not
								// kept.
								if (pwd.length() == 0) {
									pwdDialog.dismiss();
								} else
									pwdDialog.dismiss();
							}
						});
						// Cancelling the password dialog closes the whole screen.
						btnCancel.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								pwdDialog.dismiss();
								CameraDevice device = WTWAT_FastConfigureIpcActivity.this.cameraDevice;

								WTWAT_FastConfigureIpcActivity.this.finish();
							}
						});

						pwdDialog.show();
					}
				}
			});
			builder.create().show();
		}

		/**
		 * Sets the music stream to half its maximum, truncated, e.g. a maximum of 15 gives 7; flag
		 * 0 shows no volume UI.
		 */
		public void setHalfVolume() {
			AudioManager audioManager = (AudioManager) getSystemService("audio");
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.5F), 0);
		}

		/**
		 * Same hand-off as the UDP success branch but aimed at the third login screen and using
		 * deviceInfoCopy; searching is not cleared here.
		 */
		public void goToAddDeviceLogin() {
			this.mainHandler.removeCallbacks(this.timeoutTask);
			this.connecting = false;
			this.connectThread = null;
			MulticastController.running = Boolean.valueOf(false);
			this.lanSearcher.stopListening();
			this.resultIntent = new Intent();
			this.resultIntent.setClass(this,
					WTWAT_AddDeivceLoginCameraActivity3.class);
			this.resultIntent.putExtra("cameraUid", this.deviceInfo.uid);
			this.resultIntent.putExtra("selectPWD", "admin");
			this.resultIntent.putExtra("isOne", true);
			Bundle bundle = new Bundle();
			bundle.putSerializable("deviceInfo", this.deviceInfoCopy);
			this.resultIntent.putExtras(bundle);
			this.connectingRoot.setVisibility(View.GONE);
			this.connectSuccessRoot.setVisibility(View.VISIBLE);

			this.mainHandler.sendEmptyMessageDelayed(MSG_GO_ADD_DEVICE, 1000L);

		}

		/**
		 * Only result 1114 from request 1113 is forwarded to this screen's caller, which also ends
		 * this screen.
		 */
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if ((requestCode != 1113) || (resultCode != 1114))
				return;
			setResult(resultCode, data);
			finish();
		}

		/**
		 * Back stops the attempt and closes; the refresh image calls startConnecting, which stops
		 * a running attempt or starts a new one.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_ll:
				this.connecting = false;
				this.connectThread = null;

				if (this.lanSearcher != null) {
					this.lanSearcher.stopListening();
				}
				this.mainHandler.removeCallbacks(this.timeoutTask);
				finish();
				break;
			case R.id.tv_failed_connect:
				showExitDialog();
				break;
			case R.id.right_image2:
				this.selectedWifiIndex = -1;
				startConnecting();
				break;
			// Hands the retry back to the caller with code 1117 and isFailAgain set, rather than
			// starting another attempt here.
			case R.id.tryAgainButton:
				Intent intent = new Intent(this,
						WTWAT_WIfiAddDeviceIpcActivity.class);
				intent.putExtra("isFailAgain", true);
				setResult(RESULT_TRY_AGAIN, intent);
				finish();
			}
		}

		/**
		 * Reads the SSID and key from the intent and starts an attempt at once; an empty SSID ends
		 * the screen before any view is bound.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.wtwlayout_activity_fastconfigure_camera);
			initTitleBar();
			this.isFailAgain = getIntent().getBooleanExtra(
					"isFailAgain", false);
			this.deviceInfo = new CameraDevice();
			// The soft AP name comes from the shared ObjectHolder under "soft ap ssid".
			this.softApSsid = (String) ObjectHolder.get("soft ap ssid");
			this.ssid = getIntent().getStringExtra("SSID_STR");
			this.ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
			if ((this.ssid != null) && (this.ssid.equals(""))) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShangWeiXuanZewifi);
				finish();
				return;
			}

			initViews();
			MessageManager messageManager = MessageManager.getInstance();
			// Access-point lists from MessageManager replace the contents of wifiApList, which
			// initViews has just created.
			messageManager.setApListCallback(new ApListCallback() {
				public void onApListReceived(List<IOTCProtocol.IpcEntry> entryList) {
					WTWAT_FastConfigureIpcActivity.this.wifiApList.clear();
					WTWAT_FastConfigureIpcActivity.this.wifiApList.addAll(entryList);
				}
			});

			startConnecting();
		}

		/**
		 * Stops every background loop, the countdown, the sound and the listener before the
		 * activity is destroyed.
		 */
		protected void onDestroy() {
			Log.i("wifi", "退出窗口1");
			this.searching = false;
			if (this.countdownTimer != null) {
				this.countdownTimer.cancel();
			}
			MulticastController.running = Boolean.valueOf(false);
			this.mainHandler.removeCallbacks(this.timeoutTask);

			if (this.connectingSound != null) {
				this.connectingSound.stop();
				this.connectingSound.release();
				this.connectingSound = null;
			}
			this.connecting = false;
			this.connectThread = null;
			if (this.lanSearcher != null) {
				this.lanSearcher.stopListening();
			}
			finish();
			this.mainHandler.removeCallbacks(this.timeoutTask);
			super.onDestroy();
		}

		/**
		 * Back on the dialog closes it and the screen and is consumed; other keys go on to the
		 * dialog.
		 */
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (this.wifiDialog != null) {
					this.wifiDialog.dismiss();
				}
				finish();
				return true;
			}

			return false;
		}

		/**
		 * Back stops listening and finishes, but the key still goes to the superclass.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.connecting = false;
				this.connectThread = null;
				if (this.lanSearcher != null) {
					this.lanSearcher.stopListening();
				}
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		protected void onPause() {
			super.onPause();
		}

		protected void onResume() {
			super.onResume();
		}
	}
