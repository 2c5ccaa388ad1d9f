/*
 * Adds a child device to an NVR device over Wi-Fi, using the device, SSID, password and flow code
 * passed in the launching intent. A flow code of 242 sends credentials through ApConfigSender and
 * watches connectivity broadcasts, 243 only listens for a UDP reply, and any other value uses the
 * sound-wave flow started by tapping the animation, which multicasts payloads, plays a voice token
 * and listens on UDP. Several handlers share the flags sending, configuring, pausedConfig,
 * retryRequested and timedOut, and the stop paths clear sending and call StopConfig,
 * stopListening, stopVoice and MulticastController.running = false together. Device events from
 * the NvrDeviceManager listener registered in onResume reach resultHandler, which assigns a free
 * channel and opens the camera login screen once the device is online. A 240-second timeoutTask
 * ends a session that gets no reply, and results go back to the caller through setResult.
 */
package com.velbevo;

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
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.WTWAT_AddDeivceConfigureActivity;
import com.sylato.WTWAT_AddDeivceLoginCameraActivity3;
import com.sylato.WTWAT_CameraResetActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.ApConfigSender;
import com.sylato.util.ByteConverter;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.dordenex.NVRIPC.R;

import callback.ApListCallback;
import callback.DeviceEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureKeeperNVRChildActivity extends BaseActivity implements
        IotcCallbackMarker, View.OnClickListener, DialogInterface.OnKeyListener {
    private static final int MSG_UPDATE = 1;
    private static final int MSG_HIDE_PROGRESS = 2;
    private static final int MSG_SHOW_CANCEL_DIALOG = 3;
    private static final int MSG_IDLE_MARKER = 999;
    private static final int MSG_RETRY_CONNECT = 1000;
    /**
     * Result code set by the try-again button, together with an isFailAgain extra of true.
     */
    private static final int RESULT_RETRY_ADD = 1117;
    /**
     * Used both as the progress value that onNotify checks for and as the resultHandler message
     * code, so a progress of 5 for the matching uid is forwarded under the same number.
     */
    public static final int MSG_CAMERA_ONLINE = 5;
    /**
     * Codes 0 to 3 are for progressHandler only. Value 1 here equals MSG_UPDATE in messageHandler,
     * so each handler reads 1 in its own way.
     */
    private static final int MSG_COUNT_TICK = 0;
    private static final int MSG_STOP_PROGRESS = 1;
    private static final int MSG_DEVICE_FOUND = 2;
    private static final int MSG_SCAN_STEP = 3;
    /**
     * Request code for the camera login screen opened when the device comes online.
     */
    private static final int REQUEST_ADD_CAMERA = 1111;
    /**
     * Result code returned by finishWithDevice and finishWithFailure. timeoutHandler also handles
     * this value, replying with result 1114 instead.
     */
    private static final int RESULT_CONFIG_DONE = 1112;
    /**
     * Read from the isFailAgain extra. It picks the stronger wording in showWifiStatus.
     */
    private boolean failAgain;
    /**
     * Filled by the timeoutHandler code 833 branch with at most seven entries that have non-blank
     * SSIDs, matching wifiSsids index for index.
     */
    IOTCProtocol.IpcEntry[] wifiApList;
    int wifiCount;
    String[] wifiSsids;
    /**
     * Flow selector from the intent. 242 and 243 choose the two non-sound flows, and any other
     * value, including the default -1, uses the sound-wave flow.
     */
    private int enterConfigWay;
    private RelativeLayout connectStatusLayout;
    private ImageView connectStatusImage;
    private TextView connectStatusText;
    private TextView wifiNameText;
    private TextView wifiPwdText;
    private TextView cameraResetText;
    private TextView wifiConfigTipsText;
    private TextView wifiConfigTips2Text;
    private LinearLayout chinaTipsLayout;
    private LinearLayout englishTipsLayout;
    private TextView sendSoundHintText;
    private TextView sendSoundHintText2;
    private RelativeLayout animLayout;
    private RelativeLayout noHealLayout;
    private RelativeLayout rootLayout;
    private ProgressBar connectingProgress;
    private ImageView configureAnimView;
    private AnimationDrawable waveAnimation;
    private ProgressBar configureProgress;
    private LinearLayout progressLayout;
    private TextView infoText;
    private ImageView statusIcon;
    private PopupWindow popup;
    private Button actionButton;
    /**
     * Set by the first tap on the animation so that later taps do not restart sending. It is
     * passed to showNoReceivePopup as showretry and cleared when a timed-out popup is dismissed.
     */
    private boolean animStarted;
    private WifiAdmin wifiHelper;
    private int addType;
    /**
     * Only 0 connects as an open network. Any other value, including the -1 default for a missing
     * extra, connects with WPA.
     */
    private int securityMode;
    /**
     * Target IP passed to ApConfigSender in the 242 flow.
     */
    private String ipAddress;

    private ExecutorService executor;
    /**
     * Starts at -1 so the first tick shows 0. It stops rising at 99, so 100 appears only through
     * MSG_STOP_PROGRESS.
     */
    private int progressCounter = -1;
    private Handler messageHandler = new MessageHandler();
    private String softApSsid = "";
    private String wifiSsid = "";
    private String wifiPassword = "";

    private CameraDevice device;

    /**
     * Refilled by the 833 branch and by the AP list callback. startSoundWave replaces the list
     * object, and the callback reads the field, so it always writes into the current list.
     */
    private ArrayList<IOTCProtocol.IpcEntry> wifiScanResults = new ArrayList<IOTCProtocol.IpcEntry>();

    /**
     * 4 * 60 seconds matches the 240000 ms timeout posted by startWifiConfig and the 100 progress
     * ticks of 2400 ms each.
     */
    String countdownLabel = "04:00";
    int countdownSeconds = 4 * 60;
    /**
     * Last device passed to onNotify, whatever its progress value or uid.
     */
    private CameraDevice latestDevice;
    /**
     * Set by searchLanDevice when it finds a match and no camera exists yet. Case 835 reads its
     * uid.
     */
    private CameraDevice camera;

    private Intent resultIntent;
    private RelativeLayout statusLayout;
    private RelativeLayout reserveLayout;
    private TextView wifiStatusText;
    private TextView countdownText;

    private TextView wifiHintText;
    private RelativeLayout hintLayout;

    /**
     * Created in onCreate. The sender thread holds this lock for its whole loop, so a second
     * sender thread started before the first returns waits until the first sees sending false and
     * exits.
     */
    private Object lock;
    /**
     * Prompt clip. A new one is created only after the previous one is stopped and released, so
     * one clip plays at a time.
     */
    MediaPlayer player;
    /**
     * start2 sends the two payloads. Stopping goes through the static MulticastController.running
     * flag, not through this instance.
     */
    private MulticastController multicastSender = new MulticastController();
    private IntentFilter connectivityFilter;
    /**
     * Dismissed by cancelConfig when not null.
     */
    private AlertDialog confirmDialog;

    /**
     * Used only in the 242 flow. onDestroy stops it.
     */
    private ApConfigSender wifiConfigHelper;

    private TextView progressValueText;
    /**
     * Registered only in the 242 flow, and acts only after case 1111 sets networkWatching. It
     * steers the phone back to wifiSsid whenever another network is active.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && networkWatching) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                WifiAdmin wifi = new WifiAdmin(WTWAT_FastConfigureKeeperNVRChildActivity.this);
                // SSIDs of two characters or fewer are skipped entirely, so no reconnect and no
                // status message is sent for them.
                if (wifi.getSsid().length() > 2) {
                    String currentSSID = wifi.getSsid();
                    if (network != null) {
                        if (network.isConnected()) {
                            // Connected to another network: reconnect to the target. Connected to
                            // the target: record it and send 404, which starts the UDP listener
                            // through startConnectCheck.
                            if (!currentSSID.equals(wifiSsid)) {
                                connectWifi();
                            } else {
                                connectedToTarget = true;
                                timeoutHandler
                                        .sendEmptyMessage(404);

                            }
                        } else {
                            // Not connected: reconnect if the current SSID differs, then send 405.
                            // timeoutHandler has no case for 405, so that message changes nothing.
                            if (!currentSSID.equals(wifiSsid)) {
                                connectWifi();
                            }
                            timeoutHandler
                                    .sendEmptyMessage(405);
                        }
                    }
                }
            }
        }
    };
    /**
     * Stays false until timeoutHandler handles 1111. Until then networkReceiver ignores every
     * broadcast.
     */
    private boolean networkWatching;
    private boolean connectedToTarget;

    /**
     * Any nonzero securityMode connects with WPA. Zero connects without a password, still passing
     * wifiPassword along.
     */
    private void connectWifi() {
        if (securityMode != 0) {
            wifiHelper.connect(wifiSsid, wifiPassword,
                    WifiAdmin.CipherType.WIFICIPHER_WPA);
        }
        else {
            wifiHelper.connect(wifiSsid,wifiPassword,WifiAdmin.CipherType.WIFICIPHER_NOPASS);
        }

    }

    /**
     * Toggles a sound-wave session. When configuring is false it starts the prompt, multicast
     * thread, delayed voice token, timeout, UDP listener and keep-alive thread, and sets
     * configuring. When configuring is true it takes the stop branch and tears those down. Callers
     * that must only start, such as resultHandler, check configuring first. The 120-byte limit is
     * checked before either branch.
     */
    @SuppressLint("HandlerLeak")
    private void startWifiConfig() {
        // The limit adds password bytes to SSID bytes. A 20-byte SSID with a 100-byte password
        // totals 120 and is refused before anything is sent.
        if (wifiPassword.getBytes().length + wifiSsid.getBytes().length >= 120) {
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
        } else {
            // Runs before the toggle check, so a call that lands in the stop branch also passes
            // through here before StopConfig runs.
            WiFiDirectConfig.StartnetConfig("", wifiSsid, wifiPassword, 50000);
            if (!configuring) {
                // Releases any earlier clip before a new one is created, so repeated starts do not
                // leave players open.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // 首次发送、重试或超时后才播放提示音
                if (!pausedConfig || retryRequested || timedOut) {
                    // Chooses the clip by app language. The clip plays once because looping is
                    // off.
                    if (WTWAT_UbiaApplication.isChineseLanguage()) {
                        player = MediaPlayer.create(this, R.raw.connecting_ch2);
                    } else {
                        player = MediaPlayer.create(this, R.raw.connecting);
                    }
                    player.setLooping(false);
                    player.start();
                }
                // Source address used by the sender. Its byte-swapped form ends the password
                // payload and the raw value goes to VoiceTokenPlayer.
                final int ipAddr = WiFiDirectConfig.GetSocketSrcIPAddr();
                String.format("%c%c%c%02x%08x", 61, wifiSsid.getBytes().length + 48,
                        wifiPassword.getBytes().length + 48,
                        StringUtils.checksum(wifiSsid, wifiPassword),
                        ByteConverter.swapIntEndian(ipAddr));
                // Set before the sender thread starts. The loop sets it false after the 7-second
                // mark of each round, and the stop paths set it false as well.
                MulticastController.running = Boolean.TRUE;
                // 组播发送内容：长度 + 类型 + 内容 + 地址
                final String passwordPayload = String.format("%02x%02x%s%08x",
                        wifiPassword.getBytes().length, 8, wifiPassword, ByteConverter.swapIntEndian(ipAddr));
                // Both payloads use two hex digits of byte length, the fixed type 08, the raw
                // text, then eight hex digits. The password "abc" gives 0308abc followed by the
                // swapped IP. The SSID "home" gives 0408home00000000, since the first extra value
                // 0 fills the last field and String.format ignores the remaining argument.
                final String ssidPayload = String.format("%02x%02x%s%08x",
                        Integer.valueOf(wifiSsid.getBytes().length), Integer.valueOf(8), wifiSsid,
                        Integer.valueOf(0), Integer.valueOf(0));
                // Sets the music stream to half of its maximum before the prompt and voice token
                // play.
                adjustVolume();
                // The shared run flag. The sender thread, the delayed voice-token task and the
                // keep-alive thread all check it, and the stop paths clear it.
                sending = true;
                // Each round sends once, then waits 2 s, 5 s and 7 s, about 14 s in total, and
                // sets running false before the last wait. sending is checked between steps, so a
                // stop takes effect within at most one sleep.
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            while (true) {
                                if (!sending) {
                                    return;
                                }
                                multicastSender.start2(ssidPayload, passwordPayload);
                                if (!sending) {
                                    return;
                                }
                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!sending) {
                                    return;
                                }
                                try {
                                    Thread.sleep(5000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!sending) {
                                    return;
                                }
                                MulticastController.running = Boolean.FALSE;
                                if (!sending) {
                                    return;
                                }
                                try {
                                    Thread.sleep(7000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();
                // The voice token starts 2 s after sending begins and is skipped if the session
                // was stopped within that time.
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!sending) {
                            return;
                        }
                        VoiceTokenPlayer.sendToken(wifiSsid, wifiPassword, ipAddr);
                    }
                }, 2000L);
                // A resume after onPause does not post a second timeout. onPause leaves the
                // earlier timeoutTask queued, so the original 240 s deadline still applies.
                if (!pausedConfig || retryRequested || timedOut) {
                    timeoutHandler.postDelayed(timeoutTask, 240000L);
                }
                // Each start clears the three flags, so only the start right after a pause, retry
                // or timeout is treated specially.
                pausedConfig = false;
                retryRequested = false;
                timedOut = false;
                WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                // Listens for the device reply on UDP port 24240. Its handler ends the session on
                // code 2 and only cancels the timeout on code 1.
                configTask = new UdpListener(24240, wm);
                configTask.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Device replied: cancel the timeout, stop all senders and the
                            // listener, then after 1 s MSG_RETRY_CONNECT returns the device uid to
                            // the caller.
                            case 2:
                                timeoutHandler.removeCallbacks(timeoutTask);
                                msg.getData().getString("UID");
                                configuring = false;
                                keepAliveThread = null;
                                sending = false;
                                WiFiDirectConfig.StopConfig();
                                if (configTask != null)
                                    configTask.stopListening();
                                VoiceTokenPlayer.stopVoice();
                                if (multicastSender != null) {
                                    MulticastController.running = false;
                                }
                                timeoutHandler.sendEmptyMessageDelayed(MSG_RETRY_CONNECT, 1000);
                                break;
                            case 1:
                                timeoutHandler.removeCallbacks(timeoutTask);
                                break;
                        }
                    }
                });
                // Set before listening starts, so the next startWifiConfig call takes the stop
                // branch.
                configuring = true;
                configTask.startListening();
                // The stop paths set this to null because a Thread object can be started only
                // once. Starting a finished one again would throw IllegalThreadStateException. The
                // thread itself only sleeps in 32.2 s steps while configuring and sending both
                // hold.
                if (keepAliveThread == null) {
                    keepAliveThread = new Thread() {
                        @Override
                        public void run() {
                            while (configuring && sending) {
                                try {
                                    Thread.sleep(32200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
                keepAliveThread.start();
            } else {
                // Stop branch: clears both flags, drops the keep-alive thread, stops every sender
                // and the listener, and cancels the pending timeout.
                configuring = false;
                keepAliveThread = null;
                sending = false;
                WiFiDirectConfig.StopConfig();
                if (configTask != null)
                    configTask.stopListening();
                VoiceTokenPlayer.stopVoice();
                if (multicastSender != null) {
                    MulticastController.running = false;
                }
                timeoutHandler.removeCallbacks(timeoutTask);
            }
        }
    }

    /**
     * One flag per channel 0 to 31. markChannelsUsed fills it from existing children, and
     * assignNextChannel claims a free slot. A child channel of 32 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] channelUsed = new boolean[32];

    /**
     * Receives the codes posted by the device listener in onResume: 102 or 101 from the verify
     * result, 103 to 106 and 5 from onNotify. Code 101 and any other unlisted code hit default and
     * are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String deviceName;
            int chNum;

            switch (msg.what) {
                case 102:
                    break;
                case 103:
                    // finishWithDevice already sets the result and finishes, yet the toast below
                    // still shows because finish does not end this method. With channel 3 and name
                    // Cam, the text is the first string, 3, the second string, then Cam.
                    finishWithDevice();
                    deviceName = msg.getData().getString("iName");
                    chNum = msg.getData().getInt("iChannel");
                    // 提示添加成功及默认通道
                    showLongText(getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongnMoRTD)
                            + chNum
                            + getString(R.string.MyCameraFcammaxmaxproStringMix_nMoRenMingCheng)
                            + deviceName);
                    finish();
                    return;
                case 104:
                    // Shows the timeout toast and then queues timeoutTask at once. It runs after
                    // the current message, which stops the session and shows the no-reply popup.
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaoShi);
                    timeoutHandler.postDelayed(timeoutTask, 0);
                    return;
                case 105:
                    // Returns the uid with RESULT_CONFIG_DONE before showing the failure toast.
                    finishWithDevice();
                    // 提示失败
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
                    finish();
                    return;
                case 106:
                    // 添加设备已存在。
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZai);
                    finish();
                    return;
                // Marks the device found and assigns it the lowest free channel. It then opens the
                // login screen with the device serialized under deviceInfo and the two config
                // extras forwarded.
                case MSG_CAMERA_ONLINE:
                    deviceFound = true;
                    assignNextChannel(device, 0);

                    Intent in = new Intent(
                            WTWAT_FastConfigureKeeperNVRChildActivity.this,
                            WTWAT_AddDeivceLoginCameraActivity3.class);
                    Bundle b = new Bundle();
                    b.putSerializable("deviceInfo", device);
                    in.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                    in.putExtra("ADDTYPE_CONFIG_STR", addType);
                    in.putExtras(b);
                    // 已经成功了改成false
                    if (startedFlag) {
                        configuring = false;
                        keepAliveThread = null;
                        sending = false;
                        WiFiDirectConfig.StopConfig();
                        if (configTask != null)
                            configTask.stopListening();
                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null) {
                            MulticastController.running = false;
                        }
                    }
                    startActivityForResult(in, REQUEST_ADD_CAMERA);
                    break;
                default:
                    return;
            }
            // Only 102 and MSG_CAMERA_ONLINE break out to here. MSG_CAMERA_ONLINE sets
            // deviceFound, so only 102 without a found device calls startWifiConfig. Because that
            // call toggles, it is skipped while a session is still running.
            if (!deviceFound && !configuring) {
                // 没有找到设备时，重新开始配网
                startWifiConfig();
            }
        }
    };
    /**
     * Formats countdownSeconds as zero-prefixed minutes and two-digit seconds, for example 240
     * gives 04:00 and 65 gives 01:05.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int minute = countdownSeconds / 60;
            int seconds = countdownSeconds % 60;
            String second = "";
            if (seconds > 9) {
                second = seconds + "";
            } else {
                second = "0" + seconds;
            }
            String as = "0" + minute + ":" + second;
            countdownText.setText(as);

        }

    };

    /**
     * Set by the first tap on the animation. It gates cleanup in onPause, cancelConfig and the
     * MSG_CAMERA_ONLINE branch.
     */
    private boolean startedFlag;
    Thread keepAliveThread = null;
    /**
     * Toggle state read by startWifiConfig and by the restart check at the end of resultHandler.
     */
    boolean configuring = false;
    /**
     * Set when timeoutTask runs. While set, the next startWifiConfig plays the prompt and posts a
     * new timeout, and popup dismissal resets animStarted.
     */
    private boolean timedOut;
    /**
     * Runs 240 s after a fresh start, or at once after code 104. It shows the no-reply popup, with
     * the retry button only if the animation was started, then stops every sender, the listener,
     * the animation and the child search for device.uid. device must be non-null here.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            timedOut = true;
            // Cleared so the restart that follows is treated as fresh, not as a resume.
            pausedConfig = false;
            showNoReceivePopup(animStarted);
            // 清理配网相关状态
            configuring = false;
            keepAliveThread = null;
            sending = false;
            WiFiDirectConfig.StopConfig();
            if (configTask != null)
                configTask.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = false;
            }
            if (waveAnimation != null) {
                waveAnimation.stop();
            }
            CameraSessionManager.getInstance().stopChildSearch(device.uid);

        }

    };

    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Same request that startSoundWave and onResume send for the NVR uid.
            CameraSessionManager.getInstance().requestSubDeviceCount(device.uid);
        }
    };
    /**
     * Shared stop flag. It is written from the main thread and read by the sender, search and
     * keep-alive threads.
     */
    boolean sending = false;

    /**
     * Handles status codes from the connectivity receiver and the timed follow-ups in this class.
     * In the 242 flow it is also the handler given to ApConfigSender.
     */
    private Handler timeoutHandler = new Handler() {
        // Holds the last AP list payload received by code 833.
        byte[] data = null;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The phone is on the target network, so UDP listening begins through
                // startConnectCheck.
                case 404:
                    startConnectCheck();
                    break;
                // Parses an AP list: a 4-byte count, then entries of IpcEntry.getSize() bytes,
                // each read as a 32-byte SSID followed by security, signal, channel and reserved
                // bytes. A negative count is treated as zero.
                case 833:
                    messageHandler.sendEmptyMessage(MSG_UPDATE);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
                            + System.currentTimeMillis());
                    data = msg.getData().getByteArray("data");
                    wifiScanResults.clear();
                    int wifient = ByteUtil.bytesToInt(data, 0);
                    Log.i("wifi",
                            "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:" + wifient);
                    int entrysize = IOTCProtocol.IpcEntry.getSize();
                    if (wifient < 0) {
                        wifient = 0;
                    }
                    byte[] ssid = new byte[32];
                    for (int i = 0; i < wifient; i++) {
                        int offset = i * entrysize + 4;
                        // Stops at the first entry whose 36 bytes would run past the data. With
                        // 36-byte entries and 76 bytes of data, entries at offsets 4 and 40 fit,
                        // the one at 76 does not, and the count becomes 2.
                        if (offset + 32 + 4 > data.length) {
                            wifient = i;
                            break;
                        }
                        System.arraycopy(data, offset, ssid, 0, 32);
                        byte security = data[i * entrysize + 4 + 32];
                        byte dbm0 = data[i * entrysize + 4 + 32 + 1];
                        byte chn = data[i * entrysize + 4 + 32 + 2];
                        byte rsv = data[i * entrysize + 4 + 32 + 3];
                        IOTCProtocol.IpcEntry wifiEntry = new IOTCProtocol.IpcEntry(ssid, security, dbm0,
                                chn, rsv);
                        wifiScanResults.add(wifiEntry);
                    }

                    // At most seven networks are offered. Blank SSIDs are skipped, and the arrays
                    // are trimmed to the names kept. Five entries with two blank names give arrays
                    // of length 3.
                    int arrentries =wifient >=7 ? 7 : wifient;
                    int count = 0;
                    IOTCProtocol.IpcEntry[] wifiApList = new IOTCProtocol.IpcEntry[arrentries];
                    String[] ssids = new String[arrentries];
                    //使用迭代器
                    Iterator<IOTCProtocol.IpcEntry> iterator = wifiScanResults.iterator();
                    while (iterator.hasNext()) {
                        IOTCProtocol.IpcEntry wifiEntry = iterator.next();
                        String ssid1 = new String(wifiEntry.ssid).trim();
                        if (!ssid1.isEmpty()) {
                            ssids[count] = ssid1;
                            wifiApList[count] = wifiEntry;
                            count++;
                        }
                        // Checked after each kept entry, so no more than seven kept entries are
                        // ever written into the seven-slot arrays.
                        if (count >= 7) {
                            break;
                        }
                    }

                    // The trimmed copies become the stored lists and feed the selection dialog, so
                    // blank slots never reach the dialog.
                    wifiSsids = Arrays.copyOf(ssids, count);
                    WTWAT_FastConfigureKeeperNVRChildActivity.this.wifiApList = Arrays.copyOf(wifiApList, count);
                    messageHandler.sendEmptyMessage(MSG_UPDATE);
                    showWifiListDialog(wifiSsids, WTWAT_FastConfigureKeeperNVRChildActivity.this.wifiApList);
                    break;
                // In the sound flow it also stops sending and the progress ticks and fills the bar
                // to 100. Every flow then stops the listener, voice and multicast, and returns the
                // uid through finishWithDevice.
                case MSG_RETRY_CONNECT:
                    if (enterConfigWay != 242 && enterConfigWay != 243) {
                        sending = false;
                        WiFiDirectConfig.StopConfig();
                        progressHandler.sendEmptyMessage(MSG_STOP_PROGRESS);
                        progressHandler.removeMessages(MSG_COUNT_TICK);
                    }
                    if (configTask != null)
                        configTask.stopListening();
                    VoiceTokenPlayer.stopVoice();
                    if (multicastSender != null) {
                        MulticastController.running = false;
                    }
                    finishWithDevice();

                    break;

                case 1111:
                    // From here on networkReceiver acts on connectivity changes and keeps steering
                    // the phone to wifiSsid.
                    networkWatching = true;
                    connectWifi();

                    break;
                // Turns phone Wi-Fi off, back on after 0.5 s, and after 10 s opens the configure
                // screen with camera.uid and admin. camera is read only when the 10 s task runs,
                // so it must be set by then or camera.uid throws NullPointerException.
                case 835:
                    CameraDevice cam = camera;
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
                            if (waveAnimation != null) {
                                waveAnimation.stop();
                            }
                            messageHandler.removeCallbacks(emptyTask);
                            finish();
                            Intent inte = new Intent();
                            inte.setClass(getApplicationContext(),
                                    WTWAT_AddDeivceConfigureActivity.class);
                            inte.putExtra("selectUID",camera.uid);
                            inte.putExtra("selectPWD","admin");
                            startActivityForResult(inte,201);
                            finish();
                        }
                    }, 10 * 1000);

                    break;
                case RESULT_CONFIG_DONE:
                    // Replies with result 1114 instead of RESULT_CONFIG_DONE.
                    setResult(1114);
                    finish();
                    break;
            }

        }

    };
    /**
     * True after onNotify reports progress 2 or the online value, false for the other outcomes.
     * While true, resultHandler does not restart sending.
     */
    private boolean deviceFound;

    /**
     * Drives the progress bar. One tick every 2400 ms moves the counter from -1 up to 99 in 100
     * ticks, about 240 s, in step with the timeout. Ticks keep re-posting after 99 until removed.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_TICK:
                    if (progressCounter < 99) {
                        progressCounter += 1;
                    }
                    configureProgress.setProgress(progressCounter);
                    progressValueText.setText(progressCounter + "");
                    sendEmptyMessageDelayed(MSG_COUNT_TICK, 240 * 10);
                    break;
                case MSG_STOP_PROGRESS:
                    // Shows completion no matter how far the counter got. It does not remove
                    // pending ticks, so callers do that themselves.
                    configureProgress.setProgress(100);
                    configureProgress.setProgress(100);
                    progressValueText.setText("100");
                    break;
                // Hides the bar, resets the counter and cancels ticks so a later start begins from
                // 0.
                case MSG_HIDE_PROGRESS:
                    configureProgress.setVisibility(View.GONE);
                    progressValueText.setVisibility(View.GONE);
                    progressCounter = -1;
                    removeMessages(MSG_COUNT_TICK);
                    break;
            }

        }

    };

    /**
     * Binds progressValueText here as well, because progressHandler writes to it. The left_ll
     * click goes to the exit confirmation.
     */
    private void initTitleBar() {
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValueText = (TextView) findViewById(R.id.progress_value_tv);
        ((TextView) findViewById(R.id.title))
                .setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);

    }

    /**
     * Must run after the intent extras are read, because it shows wifiSsid and wifiPassword. It
     * picks the Chinese or other tip layout by app language and puts the same tip text into
     * whichever one is shown.
     */
    private void initViews() {
        configureAnimView = ((ImageView) findViewById(R.id.iv_configure_anim));
        configureAnimView
                .setBackgroundResource(R.drawable.wtwsrcimage_keeper_send_sound_wave);
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        sendSoundHintText = (TextView) findViewById(R.id.click_send_sound_wave);
        sendSoundHintText2 = (TextView) findViewById(R.id.click_send_sound_wave2);
        animLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraResetText = (TextView) findViewById(R.id.camera_reset1);
        cameraResetText.setOnClickListener(this);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusText = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);

        noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
        wifiConfigTipsText = (TextView) findViewById(R.id.wifi_config_tips);
        wifiConfigTips2Text = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);

        wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdText = (TextView) findViewById(R.id.wifi_pwd_tv);

        wifiNameText.setText("WLAN:" + wifiSsid);
        // An empty password shows the no-password string after the password label instead of a
        // blank.
        if (StringUtils.isEmpty(wifiPassword)) {
            wifiPwdText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa)
                    + getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouMiMa));
        } else {
            wifiPwdText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa)
                    + wifiPassword);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(
                getString(R.string.MyCameraFcammaxmaxproStringMix_QingDiaoDaShouJiYinLBKJSB));
        if (WTWAT_UbiaApplication.isChineseLanguage()) {

            chinaTipsLayout.setVisibility(View.VISIBLE);
            englishTipsLayout.setVisibility(View.GONE);
            wifiConfigTipsText.setText(builder);

        } else {
            chinaTipsLayout.setVisibility(View.GONE);
            englishTipsLayout.setVisibility(View.VISIBLE);
            wifiConfigTips2Text.setText(builder);
        }
        configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
    }

    /**
     * 重置配网状态，重新发送声波前调用
     */
    private void resetConfigState() {

        // 重试时取消之前的超时任务
        if (retryRequested) {
            // Only a retry cancels the old timeout here. After a real timeout the task has already
            // run, and the first start has none queued.
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        deviceFound = false;
        configuring = false;
        keepAliveThread = null;
        sending = false;
        progressHandler.removeMessages(MSG_COUNT_TICK);
        // On progressHandler, value 1 is MSG_STOP_PROGRESS, so this drops any queued completion
        // message.
        progressHandler.removeMessages(MSG_UPDATE);
        progressHandler.removeMessages(MSG_HIDE_PROGRESS);

        // Re-binds the progress views before startSoundWave shows them again.
        progressValueText = (TextView) findViewById(R.id.progress_value_tv);
        configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
    }

    /**
     * Returns the NVR uid under dev_uid with RESULT_CONFIG_DONE. device must be non-null.
     */
    private void finishWithDevice() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("dev_uid", device.uid);
        intent.putExtras(extras);
        setResult(RESULT_CONFIG_DONE, intent);
        finish();
    }

    /**
     * Same result code as finishWithDevice but with no uid extra, after a failure toast.
     */
    private void finishWithFailure() {
        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai);
        Intent intent = new Intent();
        setResult(RESULT_CONFIG_DONE, intent);
        finish();
    }

    /**
     * 确认是否退出
     */
    private void confirmExit() {

        // The positive button runs cancelConfig, which tears down sending only if the animation
        // was started, then finishes. The negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(
                        android.R.drawable.ic_dialog_alert)
                .setTitle(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new
                                DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                cancelConfig();

                            }
                        })
                .setNegativeButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        new
                                DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {

                            }
                        }).show();
    }

    private void showWifiStatus() {
        statusLayout.setVisibility(View.VISIBLE);
        // failAgain picks the stronger pair of status and hint strings. Either way the hint layout
        // is hidden.
        if (failAgain) {
            wifiStatusText
                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWDQJCLYQS));
            wifiHintText
                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FouZuoLeTeShuSheZYKFHCSYXLJ));
        } else {
            wifiStatusText
                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWD));
            wifiHintText
                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiZhongShiHuoSHTJ));
        }
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * Reached from the failed-connect link and from MSG_SHOW_CANCEL_DIALOG. Confirming finishes
     * the activity, and selection does nothing.
     */
    @SuppressLint("HandlerLeak")
    private void showFailureDialog() {
        new AddDeviceFailedDialog(
                WTWAT_FastConfigureKeeperNVRChildActivity.this, new
                DialogCallback() {

                    @Override
                    public void onSure() {

                        finish();
                    }

                    @Override
                    public void onSelected(int position) {

                    }

                }).show();
    }

    /**
     * Shows the trimmed SSID list. Cancelling it finishes the activity. Picking one opens a
     * password dialog with that SSID as hint, whose OK closes the dialog whatever was typed and
     * whose cancel also finishes.
     */
    private void showWifiListDialog(final String[] ssids,
                                    final IOTCProtocol.IpcEntry[] WifiApList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setItems(ssids, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The arrays come from the same trimmed list, so which indexes ssids and
                // WifiApList alike.
                if (WifiApList != null) {
                    messageHandler.sendEmptyMessage(MSG_UPDATE);
                    final AlertDialog dialog2 = new AlertDialog.Builder(
                            new ContextThemeWrapper(WTWAT_FastConfigureKeeperNVRChildActivity.this, R.style.HoloAlertDialog)).create();
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            finish();
                        }
                    });

                    dialog2.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWIFIMM);
                    dialog2.setIcon(android.R.drawable.ic_menu_more);

                    LayoutInflater factory = dialog2.getLayoutInflater();
                    View layout = factory.inflate(
                            R.layout.wtwlayout_wifi_security_code, null);
                    dialog2.setView(layout);
                    final EditText edit = (EditText) layout
                            .findViewById(R.id.edtNewPassword);
                    edit.setHint(ssids[which]);
                    Button okButton = (Button) layout.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) layout
                            .findViewById(R.id.btnCancel);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pwd = edit.getText().toString();
                            Log.i("wifi", "ssid:" + ssids[which]);
                            messageHandler.sendEmptyMessage(MSG_UPDATE);
                            if (pwd.length() != 0) {
                                dialog2.dismiss();
                            }else {
                                dialog2.dismiss();
                            }
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            CameraDevice cam = camera;
                            finish();
                        }
                    });
                    dialog2.show();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * showretry decides whether OK restarts the sound wave or just restores the tap-to-send hint.
     * Cancel and the outside image restore the hint when there is no retry or after a timeout, and
     * after a timeout they also clear animStarted so the next tap on the animation starts a new
     * session.
     */
    private void showNoReceivePopup(final boolean showretry) {
        progressHandler.removeMessages(MSG_HIDE_PROGRESS);
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.wtwlayout_no_recive_pop,
                null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Button cancelButton = (Button) view.findViewById(R.id.sound_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showretry || timedOut) {
                    sendSoundHintText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHintText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHintText2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    animStarted = false;
                }
                popup.dismiss();
            }
        });
        Button okButton = (Button) view.findViewById(R.id.sound_ok);
        if (showretry)
            okButton.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongShi);
        else
            okButton.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting retryRequested makes resetConfigState cancel any queued timeout, and it
                // makes the next startWifiConfig play the prompt and post a new timeout.
                if (showretry) {
                    timedOut = false;
                    retryRequested = true;
                    startSoundWave();
                    popup.dismiss();
                } else {
                    sendSoundHintText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHintText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHintText2.setVisibility(View.VISIBLE);
                    popup.dismiss();
                }
            }
        });

        ImageView popcancelBut = (ImageView) view
                .findViewById(R.id.dismess_outside);
        popcancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showretry || timedOut) {
                    sendSoundHintText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHintText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHintText2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    animStarted = false;
                }
                popup.dismiss();
            }
        });

        popup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Set by onPause during a started session. The next startWifiConfig then skips the prompt and
     * the new timeout unless retryRequested or timedOut is also set.
     */
    private boolean pausedConfig;
    /**
     * Set by the popup retry button. Cleared by startWifiConfig once the restart is handled.
     */
    private boolean retryRequested;

    /**
     * Resets state, starts the animation and progress ticks, asks for the NVR sub-device count and
     * registers the AP list callback. It does not call startWifiConfig itself: sending starts from
     * resultHandler code 102, which follows a successful verify result, or from the right_image2
     * click.
     */
    private void startSoundWave() {

        resetConfigState();

        sendSoundHintText
                .setText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiFaSongShengBo);
        sendSoundHintText2.setVisibility(View.GONE);

        wifiHelper = new WifiAdmin(WTWAT_FastConfigureKeeperNVRChildActivity.this);
        wifiScanResults = new ArrayList<IOTCProtocol.IpcEntry>();
        waveAnimation = (AnimationDrawable) configureAnimView.getBackground();
        waveAnimation.start();
        configureProgress.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        // The first tick is queued 2.4 s ahead, so setting the counter to -1 right after still
        // takes effect before it runs.
        progressHandler.sendEmptyMessageDelayed(MSG_COUNT_TICK, 240 * 10);
        progressCounter = -1;
        if (device != null) {
            CameraSessionManager.getInstance().requestSubDeviceCount(device.uid);
        }
        MessageManager.getInstance().setApListCallback(new ApListCallback() {
            @Override
            public void onApListReceived(List<IOTCProtocol.IpcEntry> list) {
                wifiScanResults.clear();
                wifiScanResults.addAll(list);
            }
        });
    }


    /**
     * Joins wifi as an open network, then searches the LAN on a background thread. Only empty
     * search results count toward the limit of 20, so while devices keep answering without a match
     * the loop continues as long as sending stays true.
     */
    private void searchLanDevice(final String wifi) {
        wifiHelper.addAndEnableNetwork(wifiHelper
                .createOpenConfiguration(wifi));
        new Thread() {
            @Override
            public void run() {
                Log.i("wifi", "搜索UID");
                // Sets the shared flag itself, so any stop path that clears sending also ends this
                // search.
                sending = true;
                String console = null;
                int contactCount = 0;
                boolean isFind = false;
                while (sending && contactCount < 20) {
                    st_LanSearchInfo[] info =
                            UBICAPIs.IOTC_Lan_Search(new int[1], 3000);
                    if (info != null && info.length > 0) {
                        Log.i("wifi", "IOTC_Lan_Search is NOT null");
                        for (st_LanSearchInfo v : info) {
                            String as = "MyAP" + new String(v.b);
                            // A result matches when its device string, prefixed with a fixed tag,
                            // contains wifi anywhere.
                            int index = as.indexOf(wifi);
                            if (index != -1) {
                                console = new String(v.b);
                                Log.i("wifi", "IOTC_Lan_Search is " + console);
                                isFind = true;
                                break;
                            }
                        }
                        if (isFind) {
                            break;
                        }
                        // 有搜索结果但未匹配时不计次数
                        continue;
                    }
                    Log.i("wifi", "IOTC_Lan_Search is  null");
                    contactCount++;
                }
                if (console != null) {
                    Log.i("wifi", "开始连接设备。。。" + console);
                    if (camera != null) {
                        Log.i("wifi", "开始连接设备。。。1:" + console);
                    } else {
                        Log.i("wifi", "开始连接设备。。。2:" + console);
                        // A new camera is made only when none exists, with the found string as uid
                        // and default credentials and channel 0.
                        camera = new CameraDevice(console, "", "admin", "admin", 0);
                    }
                    messageHandler.sendEmptyMessage(MSG_UPDATE);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP....start..." + System.currentTimeMillis());
                }
            }
        }.start();
    }

    /**
     * Needs a non-null device whose child channels all lie in 0 to 31. onCreate calls it before
     * any online event can claim a channel.
     */
    public void markChannelsUsed() {
        for (int i = 0; i < device.getChildDevices().size(); i++) {
            CameraDevice cam = (CameraDevice) device.getChildDevices().get(i);
            channelUsed[cam.getChannel()] = true;
        }
    }

    /**
     * Teardown runs only if the animation was tapped. Either way the activity finishes.
     */
    public void cancelConfig() {
        if (startedFlag) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            configuring = false;
            keepAliveThread = null;
            WiFiDirectConfig.StopConfig();
            sending = false;
            if (configTask != null)
                configTask.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = false;
            }
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        finish();
    }

    /**
     * The recursive call passes the field device, not the parameter. The only shown caller passes
     * device, so both refer to the same object. Recursion goes at most 32 levels deep.
     */
    public void assignNextChannel(CameraDevice camera, int channel) {
        // Takes the lowest free slot at or above channel. With 0 and 1 taken and a start of 0, it
        // marks and assigns 2. With no free slot below 32, nothing is assigned.
        if (channel >= 32) {
            return;
        }
        if (channelUsed[channel]) {
            assignNextChannel(device, channel + 1);
            return;
        }
        channelUsed[channel] = true;
        camera.assignChannel(channel);


    }

    /**
     * Shared by startWifiConfig and startConnectCheck, and stopped by each cleanup path that
     * checks it for null.
     */
    UdpListener configTask = null;

    /**
     * Stops any earlier listener before replacing it on the same port. Code 2 shows success, stops
     * senders and after 1 s returns the uid. Code 1 shows failure and cancels the timeout, leaving
     * the listener running.
     */
    public void startConnectCheck() {

        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (configTask != null)
            configTask.stopListening();
        configTask = new UdpListener(24240, wm);
        configTask.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
                        connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connect_successfully);
                        msg.getData().getString("UID");
                        if (configTask != null)
                            configTask.stopListening();
                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null) {
                            MulticastController.running = false;
                        }
                        timeoutHandler.sendEmptyMessageDelayed(MSG_RETRY_CONNECT, 1000);

                        break;
                    case 1:
                        timeoutHandler.removeCallbacks(timeoutTask);
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
                        connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);
                        break;
                }
            }
        });
        configTask.startListening();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The popup offers retry only once the animation has been started.
        if (id == R.id.camera_reset1) {
            showNoReceivePopup(animStarted);
        } else if (id == R.id.ll_layout_anim) {
            // Set on every tap, but startSoundWave runs only on the first, or on the first tap
            // after a timeout popup cleared animStarted.
            startedFlag = true;
            if (!animStarted) {
                startSoundWave();
            }
            animStarted = true;
        } else if (id == R.id.tryAgainButton) {
            Intent intent=null;
            // Goes to the reset screen when the device needs a reset, otherwise back to
            // device-type selection. Either way it returns RESULT_RETRY_ADD with isFailAgain true.
            if(device.needsReset){
                intent= new Intent(WTWAT_FastConfigureKeeperNVRChildActivity.this, WTWAT_CameraResetActivity.class);
            } else{
                intent = new Intent(WTWAT_FastConfigureKeeperNVRChildActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
            }
            if (multicastSender != null) {
                MulticastController.running = false;
            }
            intent.putExtra("isFailAgain",true);
            setResult(RESULT_RETRY_ADD, intent);
            finish();
        } else if (id == R.id.left_ll) {
            confirmExit();
        } else if (id == R.id.tv_failed_connect) {
            MulticastController.running = false;
            showFailureDialog();
        } else if (id == R.id.right_image2) {
            progressCounter = -1;
            startWifiConfig();
        }
    }

    /**
     * The launching intent must carry a deviceInfoNVR extra. Only an empty SSID stops setup early,
     * while a missing SSID passes the check. The flow code then decides whether setup continues
     * with the 243 listener, the 242 sender, or waits for a tap on the animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_keeper_camera_resetopenvoice);
        initTitleBar();
        failAgain = getIntent().getBooleanExtra("isFailAgain", false);
        Bundle bundle = getIntent().getExtras();
        device = (CameraDevice) bundle.getSerializable("deviceInfoNVR");
        softApSsid = (String) ObjectHolder.get("soft ap ssid");
        wifiSsid = getIntent().getStringExtra("SSID_STR");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        ipAddress = getIntent().getStringExtra("STR_IP_STR");
        wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");

        if (wifiSsid != null && wifiSsid.equals("")) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShangWeiXuanZewifi);
            finish();
            return;
        }
        initViews();
        // The lock must exist before any sending begins, since the sender thread synchronizes on
        // it.
        executor = Executors.newSingleThreadExecutor();
        lock = new Object();
        // Existing children are marked before any online event can assign a channel.
        markChannelsUsed();

        // Shows a connecting status and starts UDP listening right away. No sound or multicast is
        // sent in this flow.
        if (enterConfigWay == 243) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            TextView title2 = (TextView) findViewById(R.id.title);
            title2.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS);
            startConnectCheck();
        }


        // Shows the connecting status, registers the connectivity receiver and starts
        // ApConfigSender with the SSID, password, target IP and timeoutHandler.
        if (enterConfigWay == 242) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            wifiHelper = new WifiAdmin(
                    WTWAT_FastConfigureKeeperNVRChildActivity.this);

            // From API 33 the overload with a flags argument is used, passing RECEIVER_EXPORTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkReceiver, connectivityFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkReceiver, connectivityFilter);
            }
            wifiConfigHelper = new ApConfigSender(this);
            wifiConfigHelper.account = wifiSsid;
            wifiConfigHelper.password = wifiPassword;
            wifiConfigHelper.targetIp = ipAddress;
            wifiConfigHelper.setHandler(timeoutHandler);
            wifiConfigHelper.start6();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");

        // The receiver is unregistered only in the 242 flow, the only one that registers it.
        // Unregistering an unregistered receiver throws IllegalArgumentException.
        if(enterConfigWay == 242 && wifiConfigHelper != null){
            wifiConfigHelper.stop();


            if (configTask != null)
                configTask.stopListening();

            unregisterReceiver(networkReceiver);
        }else if(enterConfigWay == 243){
            if (configTask != null)
                configTask.stopListening();
        }

        // startedFlag is set by the first tap on the animation; a send started without it still
        // leaves configuring set or the player held.
        if (startedFlag || configuring || player != null) {
            sending = false;
            timeoutHandler.removeCallbacks(timeoutTask);
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }

            configuring = false;
            keepAliveThread = null;
            WiFiDirectConfig.StopConfig();
            if (configTask != null)
                configTask.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = false;
            }
            timeoutHandler.removeCallbacks(timeoutTask);
            progressHandler.removeMessages(MSG_COUNT_TICK);
        }

        // cameraOnline is set by the verify result, so the child search is stopped only after a
        // successful verify.
        if(cameraOnline){
            CameraSessionManager.getInstance().stopChildSearch(device.uid);
        }
        timeoutHandler.removeCallbacks(timeoutTask);

        finish();
        super.onDestroy();
    }

    /**
     * Back in a dialog using this listener asks for exit confirmation and consumes the key. Other
     * keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
            case KeyEvent.KEYCODE_HOME:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Back asks for confirmation instead of closing at once. Other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
            case KeyEvent.KEYCODE_HOME:
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stops the senders but keeps configuring and the queued timeout, and marks the pause so
        // the next start skips the prompt.
        if (startedFlag) {
            sending = false;
            WiFiDirectConfig.StopConfig();
            if (configTask != null)
                configTask.stopListening();

            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = false;
            }
            pausedConfig = true;
        }
        // Removing the listener means device events that arrive while paused are not delivered
        // here. onResume registers a new one.
        NvrDeviceManager.getInstance().setListener(null);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In sound mode, resuming from a pause that did not time out clears the session flags so
        // the next start builds a fresh keep-alive thread. It also re-sends requestSubDeviceCount for the device.
        if (pausedConfig && timedOut != true) {
            if (enterConfigWay != 242 && enterConfigWay != 243) {
                configuring = false;
                keepAliveThread = null;
                CameraSessionManager.getInstance().requestSubDeviceCount(device.uid);
            }
        }

        // A fresh listener is registered on every resume. A successful verify result records
        // cameraOnline and sends 102, which may start sending, while a failed one sends 101, which
        // resultHandler ignores.
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

            @Override
            public void onTransfer(boolean success, CameraDevice cameraDevice) {

            }

            @Override
            public void onVerifyResult(boolean success) {
                cameraOnline = success;
                if (success) {
                    resultHandler.sendEmptyMessage(102);
                } else {
                    resultHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onQueryResult(String uid, boolean success) {

            }

            @Override
            public void onThumbnail(String uid, int type, Bitmap data) {

            }

            @Override
            public void onWriteResult(String uid, String url, boolean success) {

            }

            @Override
            public void onExchangeResult(String uid, boolean success) {

            }

            @Override
            public void onAuthResult(boolean wifiEmpty) {

            }

            @Override
            public void onJoinResult(boolean in) {
            }

            @Override
            public void onBuffer(String uid, boolean playing, int status, int progress) {
            }

            @Override
            public void onStatus(String uid, boolean playing, CameraDevice c) {
            }

            @Override
            public void onPlayback(String uid) {
            }

            @Override
            public void onReport(String uid, int channel, int month, int year, boolean exist) {
            }

            @Override
            public void onMessage(String uid, boolean online) {
            }

            @Override
            public void onHeaderUpdate(String uid, boolean deviceOnline) {
            }

            // Maps the device progress to resultHandler codes: the online value for the matching
            // uid gives 5 after copying the stream info, 3 gives 106, 2 with a device gives 103
            // with its channel and name, 1 gives 104, and anything else gives 105. The online
            // value for another uid, or 2 with a null device, therefore ends as 105.
            @Override
            public void onNotify(CameraDevice c, int progress) {
                latestDevice = c;
                if (c != null && device != null && progress == MSG_CAMERA_ONLINE && c.uid.equals(device.uid)) {
                    device.streamCount = c.getStreamCount();
                    device.streamType = c.getStreamType();
                    resultHandler.sendEmptyMessage(MSG_CAMERA_ONLINE);
                } else if (progress == 3) {
                    deviceFound = false;
                    resultHandler.sendEmptyMessage(106);
                } else if (progress == 2 && c != null) {
                    deviceFound = true;
                    Message msg = new Message();
                    msg.what = 103;
                    Bundle b = new Bundle();
                    b.putInt("iChannel", c.getChannel());
                    b.putString("iName", c.name);
                    msg.setData(b);
                    resultHandler.sendMessage(msg);
                } else if (progress == 1) {
                    deviceFound = false;
                    // 超时
                    resultHandler.sendEmptyMessage(104);
                } else {
                    deviceFound = false;
                    resultHandler.sendEmptyMessage(105);
                    // 失败
                }
            }
        });

    }


    /**
     * Integer truncation rounds down, so a maximum of 15 sets the volume to 7.
     */
    public void adjustVolume() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int targetVolume = (int) (maxVolume * 0.5F);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
    }

    /**
     * Set only by onVerifyResult. onDestroy reads it.
     */
    private boolean cameraOnline = false;

    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    Thread.currentThread().isInterrupted();
                    break;
                // Shows the failure dialog. Nothing in the shown code sends this code.
                case MSG_SHOW_CANCEL_DIALOG:
                    showFailureDialog();
                    break;
            }
        }
    }

}
