/*
 * Provisions a camera onto the phone's Wi‑Fi network and then passes the device UID it finds to
 * the add-device screen. onCreate reads the SSID, password, security mode and config way from the
 * intent. Way 243 only listens for UDP replies, way 242 joins the network and sends the settings
 * through ApConfigSender, and any other way runs startConfigFlow, which sends the credentials by
 * multicast, sound tokens and BLE while a UDP listener and a LAN search watch for the device.
 * Success paths end in finishConfig or checkAndConnect, and the mRunning, mDone and isConfigActive
 * flags are shared with the background loops that read them.
 */
package com.sylato;

import com.tutk.IOTC.IOTCProtocol;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.ApListCallback;
import callback.BleStateCallback;
import callback.NotifyCallback;
import com.clj.blesample.BleDataBuffer;
import com.clj.blesample.BleHelper;
import exception.BleException;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.ApConfigSender;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.ByteConverter;
import com.sylato.util.LanSearcher;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureCameraActivity extends BaseActivity implements com.tutk.IOTC.IotcCallbackMarker,
        View.OnClickListener,
        DialogInterface.OnKeyListener {

    /**
     * Private what-codes for mHandler. MSG_PROGRESS_TICK moves the progress bar up one step,
     * MSG_PROGRESS_DONE pins it at 100 and stops the wave animation, and MSG_PROGRESS_RESET hides
     * the bar and shows the failure dialog. They must stay distinct from 404, lanSearchMsg and
     * lanSearchDoneMsg, which the same switch also handles.
     */
    private static final int MSG_PROGRESS_TICK = 4001;
    private static final int MSG_PROGRESS_DONE = 4002;
    private static final int MSG_PROGRESS_RESET = 4003;
    private static final int MSG_OPEN_INFO = 999;
    private static final int MSG_WIFI_APPLY = 1111;
    private static final int MSG_FINISH = 1112;
    private static final int MSG_SEND_TICK = 0;
    private static final int MSG_STOPPED = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILED = 3;

    int extraValue;

    String[] permissionList;

    //本机的ip地址
    private int socketSrcIp;

    /**
     * Replaced in onCreate by the SSID_STR and SSID_KEY_STR2 extras. Both extras must be present:
     * applyWifiSettings calls getBytes on each of them before it sends anything.
     */
    private String ssid = "";

    private String wifiPassword = "";

    /**
     * Read by connectWifi: 0 joins the network without a password, and any other value, including
     * the -1 used when the extra is absent, joins with WPA.
     */
    private int securityMode;

    /**
     * Decides the flow in onCreate: 243 only listens for UDP replies, 242 uses ApConfigSender and
     * the connectivity receiver, and every other value, including the -1 default, runs
     * startConfigFlow. In startDeviceSearch, 247 lets any LAN search result count as the device,
     * and 242 and 243 also suppress the sound token.
     */
    private int configWay = -1;

    /**
     * Set from the 20 UID bytes of a verified BLE packet, so it can carry trailing padding.
     * Matched against LAN results with contains in the lanSearchDoneMsg case and with equals in
     * containsUid.
     */
    private String scanUid;

    private int intIpValue;

    private String deviceIp;

    private LanSearcher lanSearcher;

    /*** 状态或标记变量 ***/
    private boolean receiverActive;
    /**
     * Result of the latest lookup inside the startDeviceSearch worker. Only that loop writes it,
     * and it is reread on every pass.
     */
    private boolean isUidFound;
    /**
     * Set when the connectivity receiver sees a connected network with an SSID longer than 2
     * characters. Nothing in this class reads it back.
     */
    private boolean wifiReconnected;
    /**
     * True after the timeout has fired. The next applyWifiSettings call then replays the spoken
     * prompt and re-arms the timeout. stopConfigFlow and onPause restore the idle controls only
     * while it is set, and onResume will not restart sending while it is true.
     */
    private boolean isAwaitingResult;
    private boolean isSendTapped;
    /**
     * Master switch for every background loop: the multicast sender, the delayed sound token, the
     * listening thread, the repeated LAN search and the startDeviceSearch worker all return once
     * they see it false. The main thread and those worker threads both write it.
     */
    boolean mRunning = false;
    /**
     * Set to true once applyWifiSettings has started everything. Another call made while it is
     * still true takes the stop branch instead, so callers that want a fresh start clear it first,
     * as startConfigFlow and onResume do.
     */
    boolean mDone = false;
    /**
     * Set by openAddDeviceInfo. After that, finishConfig only tears the channels down and no
     * longer calls checkAndConnect, so a second success report cannot open the add screen twice.
     */
    private boolean isAddPending;

    private String softApSsid = "";

    /**
     * Sending is governed by the static MulticastController.running flag rather than by this
     * instance. Each stop path clears that flag whatever state the instance is in.
     */
    private MulticastController multicastController = new MulticastController();

    private ImageView backImage;

    private TextView tipsText;

    private RelativeLayout connectStatusLayout;// 连接状态

    private ImageView connectStatusImage;// 连接状态图片

    private TextView connectStatusText;

    private ProgressBar connectingProgress;// 正在连接图片
    private RelativeLayout noneHealLayout;

    private RelativeLayout controlStatusLayout;//控制

    private ImageView controlSendImage;//paly图片

    private RelativeLayout autoReconnectLayout;

    private RelativeLayout animLayout;

    private TextView sendSoundText;
    private TextView sendSoundText2;

    private RelativeLayout rootLayout;

    private Intent configIntent;

    private AlertDialog alertDialog;

    private ImageView addIpcImage;

    private TextView noSoundText;

    private Button retryButton;
    private Button startApButton;

    private ApConfigSender apConfigSender;

    /**
     * Read by containsUid and by the configWay 247 branch of startDeviceSearch, which takes the
     * uid of element 0. This class only reads the list; it never adds to it.
     */
    private List<LanSearchResult> lanSearchResults = new ArrayList<>();

    Thread listeningThread = null;
    private WifiAdmin wifiAdmin;
    UdpListener udpListener;

    /**
     * Built by applyWifiSettings from the credentials and the phone's socket address. authCodeC
     * and authCodeB are passed to multicastController.start2 on every pass of the sender loop.
     */
    String authCodeA, authCodeB, authCodeC;

    private TextView cameraResetText;
    private RelativeLayout resultLayout;
    private LinearLayout hintLayout;
    private RelativeLayout wifiTipLayout;
    private TextView wifiStatusText;
    private TextView wifiHintText;

    private boolean showFailMore;

    private ArrayList<com.tutk.IOTC.IOTCProtocol.IpcEntry> ipcEntries = null;

    /*** WiFi广播 ***/
    private IntentFilter connectivityFilter;

    /**
     * True while sending is running. stopConfigFlow and onPause do nothing while it is false, and
     * cancelConfig then skips its teardown and only finishes the activity.
     */
    private boolean isConfigActive;

    private AnimationDrawable waveAnimation;

    private ImageView animImage;

    com.tutk.IOTC.IOTCProtocol.IpcEntry[] ipcEntryArray;

    /*** 当前配置状态 ***/
    private boolean isConfigStarted;

    /*** 手动重试配网 ***/
    private boolean isRetrying;
    /**
     * Set by onPause when it stops an active run. onResume restarts sending only when this is true
     * and isAwaitingResult is false. applyWifiSettings clears it on each start.
     */
    private boolean wasPaused;

    private PopupWindow noReceivePopup;
    private RelativeLayout sendingLayout;
    private LinearLayout enSoundLayout;
    private LinearLayout chSoundLayout;
    private PopupWindow privatePopup;
    private PopupWindow noDevicePopup;
    st_LanSearchInfo[] lanSearchInfos = null;

    private int addType;

    private ProgressBar configProgress;
    private LinearLayout progressLayout;
    private TextView progressValueText;
    /**
     * The value -1 means the progress bar has not started. The first MSG_PROGRESS_TICK raises it
     * to 0, and once it reaches 100 the next tick runs timeoutRunnable.
     */
    private int lastProgress = -1;

    MediaPlayer mediaPlayer;

    /**
     * Created in onCreate before any flow can start. The multicast sender thread synchronizes on
     * it, so a second sender thread waits until the first one returns.
     */
    private Object configLock;

    String defaultTime = "04:00";
    /**
     * Time limit in seconds. applyWifiSettings posts timeoutRunnable after defaultTimeout * 1000
     * ms, which is 240000 ms here.
     */
    int defaultTimeout = 240;
    private LinearLayout chinaTipsLayout;
    private LinearLayout englishTipsLayout;
    private TextView wifiNameText;
    private TextView wifiPwdText;
    private TextView wifiConfigTips2;
    private TextView wifiConfigTips;

    /**
     * Two-step LAN search. lanSearchMsg runs the blocking search on a new thread, and
     * lanSearchDoneMsg examines the result back on mHandler's thread.
     */
    private final int lanSearchMsg = 2457;
    private final int lanSearchDoneMsg = 2440;
    /**
     * Guards the success section of startDeviceSearch. A worker that arrives after another has
     * already cleared mRunning sees false and returns, so teardown and checkAndConnect run once.
     */
    private Object lock2 = new Object();

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // receiverActive becomes true only when mHandler handles MSG_WIFI_APPLY. Connectivity
            // broadcasts that arrive before that, including any delivered when the receiver is
            // registered, are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && receiverActive) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiAdmin admin = new WifiAdmin(WTWAT_FastConfigureCameraActivity.this);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // SSIDs of 2 chars or fewer skip the check. The comparison with ssid is on the raw
                // string returned by getSsid.
                if (admin.getSsid().length() > 2) {
                    String currentSsid = admin.getSsid();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        // A connected network on any SSID counts as reconnected. Only an SSID that
                        // matches the configured one leads on to UDP listening.
                        wifiReconnected = true;
                        if (!currentSsid.equals(ssid)) {
                            // 手机连接的不是设备所用的WiFi
                            if (noDevicePopup != null) {
                                noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                            } else {
                                showNoDevicePopup();
                            }
                        } else {
                            // Case 404 in mHandler calls startUdpListening, which replaces any
                            // earlier listener. Repeated broadcasts therefore restart listening
                            // rather than stacking listeners.
                            mHandler.sendEmptyMessage(404);
                        }
                    }
                }
            }
        }
    };

    // 配网超时
    private Runnable timeoutRunnable = new Runnable() {
        // Fires defaultTimeout seconds after a start that armed it, or at once when the progress
        // bar passes 100. It shows the no-receive popup in isConfigStarted mode and stops every
        // sending channel. It sets isAwaitingResult so that the next start replays the prompt and
        // re-arms the timeout.
        @Override
        public void run() {
            sendingLayout.setVisibility(View.GONE);
            controlStatusLayout.setVisibility(View.VISIBLE);
            if (WTWAT_UbiaApplication.getInstance().getClientType().equals("16")) {
                controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);
            } else {
                controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
            }
            if (noReceivePopup != null) {
                noReceivePopup.dismiss();
            }
            showNoReceivePopup(isConfigStarted);
            isAwaitingResult = true;
            isRetrying = false;
            wasPaused = false;
            isConfigActive = false;
            mDone = false;
            // Clearing the reference lets a later applyWifiSettings create a new listening thread.
            // The old thread returns by itself on its next check, because mDone and mRunning are
            // now false.
            listeningThread = null;
            mRunning = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            BleHelper.getInstance().destroy();
            if (multicastController != null) {
                MulticastController.running = Boolean.FALSE;
            }
            waveAnimation.stop();
        }
    };

    private Handler mHandler = new Handler() {

        private byte[] buf = null;

        @Override
        public void handleMessage(Message msg) {

            // Every case runs on the thread that owns mHandler. The LAN search result and the
            // progress views are touched only here, while the background threads just post codes.
            switch (msg.what) {
                case 404:
                    startUdpListening();
                    break;

                // Reached one second after openAddDeviceInfo. It stops all channels first so
                // nothing keeps sending while the add screen is open. Request code 1113 is what
                // onActivityResult checks before it passes a 1114 result on.
                case MSG_OPEN_INFO:
                    mRunning = false;
                    WiFiDirectConfig.StopConfig();
                    if (udpListener != null) {
                        udpListener.stopListening();
                    }
                    VoiceTokenPlayer.stopVoice();
                    BleHelper.getInstance().destroy();
                    if (lanSearcher != null) {
                        lanSearcher.close();
                    }
                    if (multicastController != null) {
                        MulticastController.running = Boolean.FALSE;
                    }
                    mHandler.sendEmptyMessage(MSG_STOPPED);
                    mHandler.removeMessages(MSG_SEND_TICK);
                    startActivityForResult(configIntent, 1113);
                    break;

                // lanSearchInfos is written by the thread started for lanSearchMsg and read here
                // after that thread posts this code. A null or empty array goes straight to the
                // retry step below.
                case lanSearchDoneMsg: {
                    st_LanSearchInfo[] infos = lanSearchInfos;
                    if (infos != null && infos.length > 0) {
                        int length = infos.length;
                        for (int index = 0; index < length; index++) {
                            st_LanSearchInfo info = infos[index];
                            // Fields a and b are turned into strings and trimmed, and field c is
                            // passed through as it is. Only the uid built from field a is compared
                            // with scanUid.
                            LanSearchResult device = new LanSearchResult(new String(info.a).trim(),
                                    new String(info.b).trim(), "", info.c);
                            AppLog.d("", "===>>>>IOTC_Lan_Search2:UID=" + device.uid + "   scanResult:" + scanUid);
                            // contains, not equals: scanUid comes from 20 raw BLE bytes and keeps
                            // any trailing padding, while device.uid is trimmed. For example "UIDX"
                            // plus trailing NULs still contains "UIDX".
                            if (scanUid != null && device.uid != null && scanUid.contains(device.uid)) {
                                AppLog.print("搜索网络添加设备成功！");
                                AppLog.print(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + mDone + "    mRunning:" + mRunning);
                                // Another success path may already have cleared mRunning. In that
                                // case this match is dropped, so finishConfig does not run a
                                // second time.
                                if (!mRunning) {
                                    return;
                                }
                                mDone = false;
                                mRunning = false;
                                WiFiDirectConfig.StopConfig();
                                if (udpListener != null) {
                                    udpListener.stopListening();
                                }
                                if (lanSearcher != null) {
                                    lanSearcher.close();
                                }
                                VoiceTokenPlayer.stopVoice();
                                if (multicastController != null) {
                                    MulticastController.running = Boolean.FALSE;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishConfig(scanUid);
                                    }
                                });
                                return;
                            }
                        }
                    }
                    // 未找到则继续搜索
                    if (mRunning && !isDestroyed()) {
                        lanSearcher.startSearch(WTWAT_FastConfigureCameraActivity.this);
                        mHandler.sendEmptyMessageDelayed(lanSearchDoneMsg, 3000L);
                    } else {
                        mHandler.removeMessages(lanSearchDoneMsg);
                    }
                    break;
                }

                case lanSearchMsg:
                    new Thread() {
                        @Override
                        public void run() {
                            // The call blocks, with a fresh 32-int array and 3000 as its
                            // arguments. It stays off the main thread for that reason, and its
                            // array replaces lanSearchInfos before the done code is posted.
                            lanSearchInfos = UBICAPIs.IOTC_Lan_Search(new int[32], 3000);
                            mHandler.sendEmptyMessage(lanSearchDoneMsg);
                        }
                    }.start();
                    break;

                case MSG_WIFI_APPLY:
                    // Arming the flag before connectWifi means the CONNECTIVITY_ACTION broadcast
                    // caused by the join is acted on by networkReceiver.
                    receiverActive = true;
                    connectWifi();
                    break;

                case MSG_FINISH:
                    setResult(1114);
                    finish();
                    break;

                // Ticks come from startConfigFlow once and from the sender thread about four times
                // every 14 s. Starting at -1, the 101st tick shows 100, and the tick after that
                // runs timeoutRunnable. removeCallbacks comes first so a pending delayed copy
                // cannot run it a second time.
                case MSG_PROGRESS_TICK:
                    if (lastProgress == 100) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.post(timeoutRunnable);
                        break;
                    }
                    if (lastProgress <= 99) {
                        lastProgress += 1;
                    }
                    configProgress.setProgress(lastProgress);
                    progressValueText.setText("" + lastProgress);
                    sendEmptyMessageDelayed(MSG_SEND_TICK, 2400L);
                    break;

                case MSG_PROGRESS_DONE:
                    configProgress.setProgress(100);
                    progressValueText.setText("100");
                    waveAnimation.stop();
                    break;

                // Resets lastProgress to -1 so a later start counts from 0 again. It also clears
                // the static multicast flag before the failure dialog opens.
                case MSG_PROGRESS_RESET:
                    configProgress.setVisibility(View.GONE);
                    progressValueText.setVisibility(View.GONE);
                    lastProgress = -1;
                    removeMessages(MSG_SEND_TICK);
                    MulticastController.running = Boolean.FALSE;
                    showFailedDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives raw BLE notifications, which may arrive in pieces, and adds them to
     * blePacketBuffer. getValidData is asked for a frame only after more than 30 bytes have built
     * up.
     */
    NotifyCallback bleNotifyCallback = new NotifyCallback() {
        @Override
        public void onCharacteristicChanged(byte[] data) {
            blePacketBuffer.append(data);
            Log.e("BLE", "onReadSuccess onCharacteristicChanged data success, current data:"
                    + HexUtil.formatHexString(data, true));
            if (blePacketBuffer.getRawBufferSize() > 30) {
                byte[] packet = blePacketBuffer.getValidData();
                // A length above 28 makes sure the 20 UID bytes at offsets 8 to 27 exist. For
                // example, a 30-byte packet copies packet[8] through packet[27], while a 28-byte
                // packet is skipped.
                if (packet != null && packet.length > 28) {
                    byte type = packet[3];
                    // Only packet types 35 or 37 that also pass the BleDataBuffer.verify check are used.
                    if ((type == 35 || type == 37) && BleDataBuffer.verify(packet)) {
                        // 包内第8字节起为20字节的UID
                        byte[] uidBytes = new byte[20];
                        System.arraycopy(packet, 8, uidBytes, 0, 20);
                        AppLog.d("BLE", "get_rawBufferSize data success, current data:"
                                + HexUtil.formatHexString(packet, true) + " UID " + new String(uidBytes));
                        scanUid = new String(uidBytes);
                        // Both searches start from the same UID: lanSearchMsg starts the IOTC LAN
                        // search loop, and startDeviceSearch starts the executor worker that polls
                        // lanSearcher and DeviceChecker.
                        mHandler.sendEmptyMessage(lanSearchMsg);
                        startDeviceSearch();
                    }
                }
            }
        }

        @Override
        public void onNotifyFailure(BleException error) {
            Log.e("BLE", "onNotifyFailure data success, current data:");
        }

        @Override
        public void onNotifySuccess() {
            Log.e("BLE", "onNotifySuccess data success, current data:");
        }
    };

    BleDataBuffer blePacketBuffer = new BleDataBuffer();

    /**
     * Looks up the uid in DeviceListFragment.cameraList, ignoring case. A known uid leads to the
     * replace-device popup, whose yes path runs deleteAndReAdd; an unknown uid goes straight to
     * openAddDeviceInfo. The method returns false on every path, and the callers ignore the
     * result.
     */
    private boolean checkAndConnect(String uid) {
        Iterator<CameraDevice> iterator = DeviceListFragment.cameraList.iterator();
        Log.i("mycamera", "camera:" + DeviceListFragment.cameraList.size());
        boolean find = false;
        while (iterator.hasNext()) {
            if (uid.equalsIgnoreCase(iterator.next().uid)) {
                find = true;
                break;
            }
        }
        if (find) {
            // A popup that is already showing is shown again at the root view. Otherwise a new one
            // is built for this uid.
            if (privatePopup != null && privatePopup.isShowing()) {
                privatePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
            } else {
                showPrivateDialog(uid);
            }
        } else {
            openAddDeviceInfo(uid);
        }
        return false;
    }

    /**
     * The sender loop calls this on every pass while BLE configuration is enabled. Models that are
     * not simple restart scanning and reconnect each time; all models re-enable notifications and
     * resend the SSID and password auth packet.
     */
    private void initBle() {
        if (!DeviceModelGroups.isSimpleModel()) {
            BleHelper.getInstance().startBle();
            BleHelper.getInstance().setScanning(true, this);
            BleHelper.getInstance().connect(BleHelper.getInstance().getConnectedDevice());
        }
        BleHelper.getInstance().enableNotify(bleNotifyCallback);
        BleHelper.getInstance().sendAuthPacket(ssid, wifiPassword);
        BleHelper.getInstance().setScanCallback(new BleStateCallback() {
            @Override
            public void onStateChanged(final int result, BleDevice device) {
                AppLog.d("BLE", "onScanning data success, current data:resutl:" + result + "  bleDevice:" + device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int state = result;
                        if (state == -3) {
                            showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingDaKaiLanYa));
                        } else if (state != 6 && state != -1 && state != -2 && state == 5) {
                            BleHelper.getInstance().enableNotify(bleNotifyCallback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Common end of the UDP and LAN search success paths. It removes the timeout, disables the BLE
     * send loop, clears every pending mHandler message and stops each channel before anything is
     * shown. checkAndConnect then runs only while no add screen is pending.
     */
    private void finishConfig(String uid) {
        mHandler.removeCallbacks(timeoutRunnable);
        mDone = false;
        listeningThread = null;
        BleHelper.getInstance().setSendLoopEnabled(false);//ble
        mRunning = false;

        WiFiDirectConfig.StopConfig();
        if (udpListener != null) {
            udpListener.stopListening();
        }
        // With a null token this drops every pending callback and message on mHandler, including
        // progress ticks and lanSearchDoneMsg retries. The two removeMessages calls after it have
        // nothing left to remove.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(1044737);
        mHandler.removeMessages(123);
        BleHelper.getInstance().destroy();

        VoiceTokenPlayer.stopVoice();

        if (lanSearcher != null) {
            lanSearcher.close();
        }

        if (multicastController != null) {
            MulticastController.running = Boolean.FALSE;
        }

        if (!isAddPending) {
            checkAndConnect(uid);
        }
    }

    private void connectWifi() {
        if (securityMode != 0) {
            wifiAdmin.connect(ssid, wifiPassword, WifiAdmin.CipherType.WIFICIPHER_WPA);
        } else {
            wifiAdmin.connect(ssid, wifiPassword, WifiAdmin.CipherType.WIFICIPHER_NOPASS);
        }
    }

    /**
     * Starts all sending channels when mDone is false and stops them all when mDone is true, so a
     * repeated call works as a toggle. It first rejects credentials whose combined byte length is
     * 120 or more and shows a toast; on that path nothing starts or stops.
     */
    @SuppressLint("HandlerLeak")
    private void applyWifiSettings() {
        // Password and SSID lengths are both counted in bytes. With a 32-byte SSID, a password of
        // 88 or more bytes is rejected. Staying under 120 also keeps each length below 0x78, so
        // the %02x fields below stay two digits.
        if (wifiPassword.getBytes().length + ssid.getBytes().length >= 120) {
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
        } else {
            WiFiDirectConfig.StartnetConfig("", ssid, wifiPassword, 50000);
            // The mDone check chooses between starting and stopping. StartnetConfig above has
            // already run on both branches.
            if (!mDone) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // The spoken prompt plays only on a first start, after a timeout, or on a retry
                // from the no-receive popup. A restart from onResume or a repeat tap after a
                // normal start is silent.
                if (!isConfigStarted || isAwaitingResult || isRetrying) {
                    if (WTWAT_UbiaApplication.isChineseLanguage()) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.connecting_ch2);
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.connecting);
                    }
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                }
                // The socket source address is fetched once per start. It is byte-swapped into
                // both authCodeA and authCodeB and passed to the sound token sent 2 s later.
                socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
                // Three characters come first: '=' (61), then the SSID byte length plus 48, then
                // the password byte length plus 48. For example, "HomeNet" (7 bytes) and
                // "secret12" (8 bytes) give "=78", a 32-byte SSID gives 'P' (80), and the checksum
                // follows as two hex digits.
                authCodeA = String.format("%c%c%c%02x%08x", Integer.valueOf(61),
                        Integer.valueOf(ssid.getBytes().length + 48),
                        Integer.valueOf(wifiPassword.getBytes().length + 48),
                        Integer.valueOf(StringUtils.checksum(ssid, wifiPassword)),
                        Integer.valueOf(ByteConverter.swapIntEndian(socketSrcIp)));
                // The static flag is raised before the sender thread starts, and the sender loop
                // clears it again 7 s into each 14 s pass.
                MulticastController.running = Boolean.TRUE;
                // Layout: 2-hex password byte length, "08", password, 8-hex IP. For password
                // "secret12" and swapIntEndian = 0xC0A80164 this gives "0835jtstoz24h6b88031".
                authCodeB = String.format("%02x%02x%s%08x", Integer.valueOf(wifiPassword.getBytes().length),
                        Integer.valueOf(8), wifiPassword, Integer.valueOf(ByteConverter.swapIntEndian(socketSrcIp)));
                // Gives the 2-hex SSID byte length, "08", the SSID text and eight zero digits. For
                // example, "HomeNet" becomes "0708HomeNet00000000". String.format ignores the
                // fifth argument because the pattern has only four conversions.
                authCodeC = String.format("%02x%02x%s%08x", Integer.valueOf(ssid.getBytes().length),
                        Integer.valueOf(8), ssid, Integer.valueOf(0), Integer.valueOf(0));
                setMediaVolume();
                // mRunning must be true before the sender thread and the 2 s token runnable check
                // it, or both would return at once.
                mRunning = true;
                // 循环发送组播配网信息
                new Thread() {
                    @Override
                    public void run() {
                        // A pass runs start2, sleeps 2 s, sleeps 5 s, clears the multicast flag
                        // and sleeps 7 s, sending a progress tick at four points on the way.
                        // mRunning is rechecked between the steps, so a stop takes effect within
                        // one sleep of at most 7 s.
                        synchronized (configLock) {
                            while (true) {
                                if (!mRunning) {
                                    return;
                                }
                                mHandler.sendEmptyMessage(MSG_PROGRESS_TICK);
                                multicastController.start2(authCodeC, authCodeB);
                                if (BleHelper.bleEnabled && DeviceModelGroups.isBleConfigSupported()) {
                                    initBle();
                                }
                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!mRunning) {
                                    return;
                                }
                                mHandler.sendEmptyMessage(MSG_PROGRESS_TICK);
                                if (!mRunning) {
                                    return;
                                }
                                try {
                                    Thread.sleep(5000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.sendEmptyMessage(MSG_PROGRESS_TICK);
                                if (!mRunning) {
                                    return;
                                }
                                // Each 14 s cycle clears the static sending flag after 7 s, then
                                // waits 7 s before the next start2.
                                MulticastController.running = Boolean.FALSE;
                                if (!mRunning) {
                                    break;
                                }
                                try {
                                    Thread.sleep(7000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.sendEmptyMessage(MSG_PROGRESS_TICK);
                            }
                            return;
                        }
                    }
                }.start();
                // Runs 2 s after the start and sends the sound token only if mRunning is still
                // true by then. A stop made within those 2 s therefore cancels it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mRunning) {
                            return;
                        }
                        // 242、243 方式不发送声波
                        if (configWay != 242 && configWay != 243) {
                            VoiceTokenPlayer.sendToken(ssid, wifiPassword, socketSrcIp);
                        }
                    }
                }, 2000L);
                // The timeout is armed under the same condition as the spoken prompt. A restart
                // from onResume sends again without arming it.
                if (!isConfigStarted || isAwaitingResult || isRetrying) {
                    mHandler.postDelayed(timeoutRunnable, defaultTimeout * 1000L);
                }
                // These flag updates mark the run as started and active and clear the retry, pause
                // and timeout markers. stopConfigFlow, onPause and the next applyWifiSettings call
                // decide what to do from these values.
                isRetrying = false;
                wasPaused = false;
                isConfigStarted = true;
                isAwaitingResult = false;
                isConfigActive = true;
                sendingLayout.setVisibility(View.VISIBLE);
                controlStatusLayout.setVisibility(View.GONE);
                controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // A new listener on port 24240 is created on each start, and the one from a
                // previous start is replaced without being stopped here. Stop paths call
                // stopListening on the current one.
                udpListener = new UdpListener(24240, wifiManager);
                udpListener.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Code 1 only removes the pending timeout, and sending keeps going.
                            // Code 2 carries the device UID in the "UID" bundle entry and ends the
                            // run through finishConfig.
                            case 1:
                                mHandler.removeCallbacks(timeoutRunnable);
                                break;
                            case 2: // 配网成功
                                removeCallbacksAndMessages(null);
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.removeCallbacks(timeoutRunnable);
                                String uid = msg.getData().getString("UID");
                                finishConfig(uid);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Setting mDone is what turns the next applyWifiSettings call into a stop. It is
                // set before the listening thread starts because that thread returns at once while
                // mDone is false.
                mDone = true;
                udpListener.startListening();
                wasPaused = false;
                // The thread only checks mDone and mRunning every 32.2 s and returns once either
                // is false. A non-null reference prevents a second one, so reset paths set it back
                // to null before calling applyWifiSettings.
                if (listeningThread == null) {
                    listeningThread = new Thread() {
                        @Override
                        public void run() {
                            while (true) {
                                if (!mDone || !mRunning) {
                                    return;
                                }
                                try {
                                    Thread.sleep(32200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    listeningThread.start();
                }
            } else {
                // The stop branch tears down every channel and removes the pending timeout, but it
                // leaves the views and isConfigActive as they are. onClick's sending toggle uses
                // stopConfigFlow, which does update them.
                mDone = false;
                listeningThread = null;
                mRunning = false;
                WiFiDirectConfig.StopConfig();
                if (udpListener != null) {
                    udpListener.stopListening();
                }
                VoiceTokenPlayer.stopVoice();
                BleHelper.getInstance().destroy();
                if (multicastController != null) {
                    MulticastController.running = Boolean.FALSE;
                }
                mHandler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    /**
     * Builds a connect-timeout dialog with three hint lines. Reconnect resets lastProgress and
     * calls applyWifiSettings, and close dismisses the dialog and finishes the activity. The back
     * key inside it is sent to onKey, which asks for exit confirmation.
     */
    private void initTimeoutDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        View view = alertDialog.getLayoutInflater()
                .inflate(R.layout.wtwlayout_item_camera_setting_choose_ok_cancel, null);
        alertDialog.setView(view);
        TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView okText = (TextView) view.findViewById(R.id.name_change_ok);
        TextView cancelText = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView option1Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView option2Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView option3Text = (TextView) view.findViewById(R.id.options03_tv);
        titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
        option1Text.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoMeiYouLianJieSQZXYXBZZX));
        option1Text.setVisibility(View.VISIBLE);
        option2Text.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongZhenCiZhongZhiANSXJJZXQDQSD1));
        option2Text.setVisibility(View.VISIBLE);
        option3Text.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongQiHouDianJiXFZXLJ2));
        option3Text.setVisibility(View.VISIBLE);
        okText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie));
        cancelText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only lastProgress is reset here, not mDone. If mDone is still true from a
                // running start, applyWifiSettings takes its stop branch.
                lastProgress = -1;
                applyWifiSettings();
                alertDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setOnKeyListener(this);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initTitleBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValueText = (TextView) findViewById(R.id.progress_value_tv);
        TextView nameText = (TextView) findViewById(R.id.title);
        nameText.setText(R.string.MyCameraFcammaxmaxproStringMix_PeiZhiXinSheXiangJi);
    }

    /**
     * Removes the pending timeout and clears every start, retry, pause, tap and timeout flag. The
     * channels are not stopped, and mRunning and mDone keep their values.
     */
    private void resetState() {
        mHandler.removeCallbacks(timeoutRunnable);

        isRetrying = false;
        isConfigStarted = false;
        isConfigActive = false;

        wasPaused = false;
        isSendTapped = false;
        isAwaitingResult = false;
    }

    /**
     * Confirming runs cancelConfig, which stops an active run and finishes the activity. Cancel
     * just closes the dialog.
     */
    private void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelConfig();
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
     * Clears the static multicast flag and chooses one of two text pairs depending on the
     * isShowFailMore extra read in onCreate.
     */
    private void showWifiStatus() {
        wifiTipLayout.setVisibility(View.VISIBLE);
        MulticastController.running = Boolean.FALSE;

        if (showFailMore) {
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

        resultLayout.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private void showFailedDialog() {
        AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(this,
                new DialogCallback() {
                    @Override
                    public void onSure() {
                        finish();
                    }

                    @Override
                    public void onSelected(int sure) {
                    }
                });
        dialog.show();
    }

    /**
     * A new popup is built on every call, and the field always points to the most recent one. With
     * isRetryMode true the OK button becomes retry and starts a new flow; otherwise it only resets
     * the send labels.
     */
    private void showNoReceivePopup(final boolean isRetryMode) {
        View popupView = LayoutInflater.from(WTWAT_FastConfigureCameraActivity.this).inflate(
                R.layout.wtwlayout_no_recive_pop, null);
        noReceivePopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button noReceiveCancel = (Button) popupView
                .findViewById(R.id.sound_cancel);
        noReceiveCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The send labels go back to their idle text unless this is retry mode with no
                // timeout pending, so an ongoing retry keeps its labels.
                if (!isRetryMode || isAwaitingResult) {
                    sendSoundText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundText2.setVisibility(View.VISIBLE);
                }

                // Closing the popup after a timeout clears the started, active, pause and timeout
                // flags. The next tap on the play control then counts as a first start.
                if (isAwaitingResult) {
                    isConfigStarted = false;
                    isConfigActive = false;
                    wasPaused = false;
                    isAwaitingResult = false;
                }

                noReceivePopup.dismiss();
            }
        });
        Button noReceiveOk = (Button) popupView
                .findViewById(R.id.sound_ok);
        if (isRetryMode) {
            noReceiveOk.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongShi);
        } else {
            noReceiveOk.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
        }

        noReceiveOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isRetrying is set before startConfigFlow so that applyWifiSettings replays the
                // prompt and arms a new timeout.
                if (isRetryMode) {
                    isRetrying = true;
                    startConfigFlow();
                    noReceivePopup.dismiss();
                } else {
                    sendSoundText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundText2.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });

        ImageView dissMessOutside = (ImageView) popupView
                .findViewById(R.id.dismess_outside);
        dissMessOutside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRetryMode || isAwaitingResult) {
                    sendSoundText
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundText2
                            .setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundText2.setVisibility(View.VISIBLE);
                }
                if (isAwaitingResult) {
                    isConfigStarted = false;
                    isConfigActive = false;
                    wasPaused = false;
                    isAwaitingResult = false;
                }
                noReceivePopup.dismiss();
            }
        });
        noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Starts a run from the current views. It resets mDone and listeningThread so
     * applyWifiSettings takes its start branch, shows the sending layout, starts the wave
     * animation and resets the progress bar to -1. The first MSG_PROGRESS_TICK then shows 0.
     */
    private void startConfigFlow() {
        mDone = false;
        listeningThread = null;
        sendingLayout.setVisibility(View.VISIBLE);
        controlStatusLayout.setVisibility(View.GONE);
        controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);
        addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click_press);
        wifiAdmin = new WifiAdmin(this);
        ipcEntries = new ArrayList<>();
        // waveAnimation is assigned only here. timeoutRunnable, stopConfigFlow and
        // MSG_PROGRESS_DONE call stop on it, so they rely on a startConfigFlow having run first.
        waveAnimation = (AnimationDrawable) animImage.getBackground();
        waveAnimation.start();

        configProgress.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        lastProgress = -1;
        mHandler.sendEmptyMessage(MSG_PROGRESS_TICK);

        applyWifiSettings();

        // Each AP list that arrives replaces the contents of ipcEntries, which this method has
        // just recreated, rather than adding to it.
        MessageManager.getInstance().setApListCallback(new ApListCallback() {
            @Override
            public void onApListReceived(List<com.tutk.IOTC.IOTCProtocol.IpcEntry> list) {
                ipcEntries.clear();
                ipcEntries.addAll(list);
            }
        });
    }

    /**
     * Does nothing while no run is active. Otherwise it stops every channel and the animation and
     * removes the timeout. The idle controls come back only if a timeout has happened, while the
     * send icon is always set back to play.
     */
    private void stopConfigFlow() {
        if (!isConfigActive) {
            return;
        }

        if (isRetrying) {
            mHandler.removeCallbacks(timeoutRunnable);
        }

        isRetrying = false;
        isConfigActive = false;
        mRunning = false;
        waveAnimation.stop();
        WiFiDirectConfig.StopConfig();

        if (udpListener != null) {
            udpListener.stopListening();
        }
        VoiceTokenPlayer.stopVoice();
        BleHelper.getInstance().destroy();

        if (lanSearcher != null) {
            lanSearcher.close();
        }

        if (multicastController != null) {
            MulticastController.running = Boolean.FALSE;
        }

        mHandler.removeCallbacks(timeoutRunnable);

        if (isAwaitingResult) {
            sendingLayout.setVisibility(View.GONE);
            controlStatusLayout.setVisibility(View.VISIBLE);
            addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click);
        }

        controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
    }

    /**
     * Polls for scanUid on an executor thread until it is found or mRunning is cleared. An empty
     * scanUid starts nothing. Each pass asks lanSearcher to search, waits 1 s and checks
     * lanSearchResults, and if there is no match it asks DeviceChecker whether the UID is online.
     */
    public void startDeviceSearch() {
        AppLog.trace("test", "搜索网络 数据 查找设备" + scanUid + "   mRunning:" + mRunning);

        if (!StringUtils.isEmpty(scanUid)) {

            ExecutorHelper.instance.execute(new Runnable() {

                @Override
                public void run() {
                    // The worker sets mRunning to true itself, so it keeps polling even if no
                    // sending run is active. Only another path clearing the flag, or a match, ends
                    // it.
                    mRunning = true;
                    while (mRunning) {

                        AppLog.trace("test", "搜索网络 数据 查找设备" + scanUid);
                        lanSearcher.startSearch(WTWAT_FastConfigureCameraActivity.this);

                        SystemClock.sleep(1000);
                        if (!StringUtils.isEmpty(scanUid)) {
                            // A LAN match is confirmed by a second check 500 ms later, and both
                            // checks must succeed. With no LAN match, an online result from
                            // DeviceChecker also counts as found.
                            isUidFound = containsUid(scanUid);

                            if (isUidFound) {
                                SystemClock.sleep(500);
                                isUidFound = containsUid(scanUid);
                            } else {
                                isUidFound = DeviceChecker.isDeviceOnline(scanUid);
                            }
                        }

                        // With configWay 247, any non-empty lanSearchResults ends the wait even
                        // without a UID match. For example, one unrelated result is enough and its
                        // uid is used below.
                        if (!isUidFound && (configWay != 247 || lanSearchResults.size() <= 0)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        // The flag is checked again under lock2 because the UDP and LAN search
                        // paths may have ended the run while this worker slept.
                        synchronized (lock2) {
                            AppLog.print("搜索网络添加设备成功！");
                            AppLog.print(" >>>>>>>>> mDone:" + mDone + "    mRunning:" + mRunning);
                            if (!mRunning) {
                                return;
                            }
                            mDone = false;
                            mRunning = false;
                            WiFiDirectConfig.StopConfig();
                            if (udpListener != null) {
                                udpListener.stopListening();
                            }
                            if (lanSearcher != null) {
                                lanSearcher.close();
                            }
                            VoiceTokenPlayer.stopVoice();
                            if (multicastController != null) {
                                MulticastController.running = Boolean.FALSE;
                            }
                            mHandler.removeCallbacksAndMessages(null);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The 247 path connects with the first LAN result's uid, and
                                    // every other path uses scanUid. devIp is read but not passed
                                    // on.
                                    if (configWay == 247
                                            && lanSearchResults.size() > 0) {
                                        String devUid = lanSearchResults.get(0).uid;
                                        String devIp = lanSearchResults.get(0).ip;

                                        checkAndConnect(devUid);
                                    } else {
                                        checkAndConnect(scanUid);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
            });
        }
    }

    public void setMediaVolume() {
        // The change affects the whole music stream. For example, a maximum of 15 gives (int)(15 *
        // 0.4) = 6, and a maximum of 25 gives 10. Flag 0 sets it without showing any volume UI.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 音乐音量设为最大值的40%
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.4), 0);
    }

    /**
     * Removes an existing camera completely, then reopens the add flow for the same uid. A uid not
     * found in the cache does nothing, including no navigation. The steps run in order: cloud
     * unbind when enabled, the in-memory lists, IOTC and camera sessions, snapshot files on disk,
     * then database rows.
     */
    public void deleteAndReAdd(String uid) {
        CameraDevice device = DeviceListFragment.findDeviceInCache(uid);
        if (device != null) {
            if (DeviceListFragment.isCloudEnabled()) {
                CloudApi.getInstance().unbindDevice(device.uid);
            }
            DeviceListFragment.cameraList.remove(device);
            DeviceListFragment.connectedDevices.remove(device);
            IotcDeviceManager.getInstance().stopPPPP(device.uid);
            CameraSessionManager.getInstance().stopCamera(device.uid);
            IotcDeviceManager.getInstance().removeSession(device.uid);
            CameraSessionManager.getInstance().removeCamera(device.uid);

            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase devdb = dbManager.getReadableDatabase();

            // Every snapshot file of the device is deleted from disk, in "_id" order.
            // Files must be read before removeSnapshotByUID drops the rows that hold their paths.
            Cursor cursorpic = devdb.query("snapshot", new String[]{"_id", "dev_uid", "file_path", "time"},
                    "dev_uid = ?", new String[]{device.uid}, null, null, "_id");
            while (cursorpic.moveToNext()) {
                File file = new File(cursorpic.getString(2));
                if (file.exists()) {
                    file.delete();
                }
            }
            DeviceManager.getInstance().removeDevice(device.uid);
            dbManager.removeSnapshotByUID(device.uid);
            dbManager.removeDeviceByUID(device.uid);
            DeviceListFragment.cameraList.remove(device);
            DeviceListFragment.connectedDevices.remove(device);
            cursorpic.close();
            devdb.close();
            openAddDeviceInfo(uid);
        }
    }

    /**
     * The extras give the add screen the config way, the add type, the scanned UID and the fixed
     * password "admin". isAddPending is set before the delayed MSG_OPEN_INFO, so success reports
     * during that second are ignored by finishConfig.
     */
    public void openAddDeviceInfo(String scanResultStr) {
        configIntent = new Intent();
        configIntent.setClass(this, WTWAT_ConfigAddDeviceInfoActivity.class);
        configIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
        configIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
        configIntent.putExtra("SCANRESULT_STR", scanResultStr);
        configIntent.putExtra("selectPWD", "admin");
        configIntent.putExtra("isOne", true);

        isAddPending = true;
        mHandler.sendEmptyMessageDelayed(MSG_OPEN_INFO, 1000);
    }

    /**
     * Exact, case-sensitive match against LanSearchResult.uid.
     */
    boolean containsUid(String uid) {
        for (LanSearchResult lanSearchResult : lanSearchResults) {
            if (lanSearchResult.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops everything only when a run is active, then finishes the activity in every case. The
     * BLE send loop is disabled before BLE is destroyed.
     */
    public void cancelConfig() {
        if (isConfigActive) {
            mDone = false;
            listeningThread = null;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            WiFiDirectConfig.StopConfig();
            mRunning = false;

            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            BleHelper.getInstance().setSendLoopEnabled(false);
            BleHelper.getInstance().destroy();
            if (multicastController != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            mHandler.removeCallbacks(timeoutRunnable);
        }

        finish();
    }

    /**
     * Asks whether to replace a camera that already exists. Yes runs deleteAndReAdd and closes the
     * popup; no sets result 1114 and finishes, which returns the caller to its list just as a
     * completed add does.
     */
    public void showPrivateDialog(final String uid) {
        View view = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_system_private, null);
        privatePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView privateYes = (TextView) view.findViewById(R.id.priavte_set_tv);
        FrameLayout yesTvLayout = (FrameLayout) view.findViewById(R.id.yes_tv_fl);
        FrameLayout noTvLayout = (FrameLayout) view.findViewById(R.id.no_tv_fl);
        TextView privateContent = (TextView) view.findViewById(R.id.content_tv);
        RelativeLayout controlLayout = (RelativeLayout) view.findViewById(R.id.control_rel);

        TextView privateTips = (TextView) view.findViewById(R.id.private_important_tv);
        privateTips.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
        privateContent.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZaiShiFZXPZ);

        privateYes.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        yesTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAndReAdd(uid);
                privatePopup.dismiss();
            }
        });

        noTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(1114, intent);
                finish();
            }
        });

        privatePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
    }

    /**
     * Tells the user that the phone is on a different Wi‑Fi from the one configured, and shows the
     * target SSID. OK opens the system Wi‑Fi settings. Cancel and tapping outside only close the
     * popup.
     */
    public void showNoDevicePopup() {
        View view = LayoutInflater.from(WTWAT_FastConfigureCameraActivity.this).inflate(R.layout.wtwlayout_pop_no_device, null);
        noDevicePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView indicateTv1 = (TextView) view.findViewById(R.id.indicate_tv1);
        TextView indicateTv2 = (TextView) view.findViewById(R.id.indicate_tv2);
        TextView okTv = (TextView) view.findViewById(R.id.add_ok);
        TextView cancelTv = (TextView) view.findViewById(R.id.add_cancel);
        RelativeLayout indicateRel = (RelativeLayout) view.findViewById(R.id.indicate_rel);

        indicateRel.setVisibility(View.GONE);
        indicateTv1.setText(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiSuoLianWiFiYSBWiFiBYZQDJQDQHSJWiFi);
        okTv.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
        indicateTv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiWiFi) + ssid);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                noDevicePopup.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDevicePopup.dismiss();
            }
        });

        ImageView dissMessOutside = (ImageView) view.findViewById(R.id.dismess_outside);
        dissMessOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDevicePopup.dismiss();
            }
        });

        noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Listens on UDP port 24240 for the device's reply. Any previous listener is stopped first so
     * two never share the port. Code 1 shows the connection-failed state, and code 2 shows success
     * and passes the bundled "UID" to finishConfig.
     */
    public void startUdpListening() {
        WifiManager conwifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (udpListener != null) {
            udpListener.stopListening();
        }
        udpListener = new UdpListener(24240, conwifiManager);// 此处启动udp收包线程
        udpListener.setHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                String mUID;
                switch (msg.what) {
                    case 1:
                        mHandler.removeCallbacks(timeoutRunnable);
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
                        connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);
                        break;
                    // Clearing this listener handler and mHandler before finishConfig drops
                    // pending timeouts and ticks. The success text therefore cannot be replaced by
                    // timeout UI.
                    case 2: // 配网成功
                        removeCallbacksAndMessages(null);
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.removeCallbacks(timeoutRunnable);

                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
                        connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connect_successfully);

                        mUID = msg.getData().getString("UID"); // 从收udp包里探测到uid
                        finishConfig(mUID);
                        break;
                    default:
                        break;
                }
            }
        });

        udpListener.startListening();
    }

    /**
     * Only the pair of request code 1113 and result 1114 is passed on to this activity's caller,
     * together with the returned data, after which the activity finishes. Other results leave it
     * open.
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
     * sending_rel switches between stopConfigFlow and startConfigFlow depending on isConfigActive.
     * The play control starts a flow only if none has started yet. left_ll and retry_playvoice_bt
     * both ask for exit confirmation. camera_reset1 shows the no-receive popup in retry mode once
     * the user has tapped send.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sending_rel) {//点击发送
            isSendTapped = true;
            if (isConfigActive) {
                stopConfigFlow();
            } else {
                startConfigFlow();
            }
        } else if (id == R.id.camera_reset1) {
            if (noReceivePopup != null) {
                noReceivePopup.dismiss();
            }
            showNoReceivePopup(isSendTapped);
        } else if (id == R.id.control_add_status_rel) {//点击播放按钮
            isSendTapped = true;
            if (!isConfigStarted) {
                startConfigFlow();
            }
        } else if (id == R.id.tryAgainButton) {
            Intent intent = new Intent(WTWAT_FastConfigureCameraActivity.this,
                    WTWAT_CameraResetActivity.class);
            intent.putExtra("isFailAgain", true);
            startActivity(intent);
            if (multicastController != null) {
                MulticastController.running = Boolean.FALSE;
            }
            finish();
        } else if (id == R.id.left_ll) {
            showExitConfirm();
        } else if (id == R.id.retry_playvoice_bt) {
            showExitConfirm();
        } else if (id == R.id.tv_failed_connect) {
            MulticastController.running = Boolean.FALSE;
            showFailedDialog();
        } else if (id == R.id.right_image2) {
            lastProgress = -1;
            applyWifiSettings();
        } else if (id == R.id.startap_bt) {
            Intent intent2 = new Intent(WTWAT_FastConfigureCameraActivity.this,
                    WTWAT_ConnectWifiHotspotActivity.class);
            intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
            intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
            // The second putExtra under the same key replaces the first, so the hotspot activity
            // always receives config way 242. Request code 1113 lets its 1114 result close this
            // activity through onActivityResult.
            intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
            startActivityForResult(intent2, 1113);
        }
    }

    /**
     * Reads the intent extras, binds the views and sets the tips for the language and model, then
     * starts the flow chosen by configWay. configLock has to exist before startConfigFlow, and
     * views such as sendingLayout, animImage and configProgress have to be bound before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WTWAT_UbiaApplication.isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.wtwlayout_camera_resetopenvoice);

        initTitleBar();

        showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);

        // The soft AP SSID comes from the shared ObjectHolder under the "soft ap ssid" key, not
        // from the intent. Nothing else in this class reads it.
        softApSsid = (String) ObjectHolder.get("soft ap ssid");
        ssid = getIntent().getStringExtra("SSID_STR");
        wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        intIpValue = getIntent().getIntExtra("INT_IP_STR", -1);
        deviceIp = getIntent().getStringExtra("STR_IP_STR");

        /*** 获取连接状态控件 ***/
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusText = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        noneHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);

        controlStatusLayout = (RelativeLayout) findViewById(R.id.control_add_status_rel);
        controlSendImage = (ImageView) findViewById(R.id.control_send_status_img);
        if (WTWAT_UbiaApplication.getInstance().getClientType().equals("16")) {
            controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_stop);
        } else {
            controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
        }

        sendingLayout = (RelativeLayout) findViewById(R.id.sending_rel);
        addIpcImage = (ImageView) findViewById(R.id.add_ipc_img);
        animImage = (ImageView) findViewById(R.id.iv_configure_anim);
        animImage.setBackgroundResource(R.drawable.wtwsrcimage_send_sound_wave);

        controlStatusLayout.setVisibility(View.VISIBLE);
        sendingLayout.setVisibility(View.GONE);

        controlStatusLayout.setOnClickListener(this);
        // For client type "16" the sending layout gets no click listener, so the only control that
        // starts a flow is the play layout.
        if (!WTWAT_UbiaApplication.getInstance().getClientType().equals("16")) {
            sendingLayout.setOnClickListener(this);
        }

        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        sendSoundText = (TextView) findViewById(R.id.click_send_sound_wave);
        sendSoundText2 = (TextView) findViewById(R.id.click_send_sound_wave2);
        animLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraResetText = (TextView) findViewById(R.id.camera_reset1);
        cameraResetText.setOnClickListener(this);

        configProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        // 中文和英文文本下的点击发送声波
        enSoundLayout = (LinearLayout) findViewById(R.id.en_click_send_sound_wave_ll);
        chSoundLayout = (LinearLayout) findViewById(R.id.ch_click_send_sound_wave_ll);

        retryButton = (Button) findViewById(R.id.retry_playvoice_bt);
        retryButton.setOnClickListener(this);
        startApButton = (Button) findViewById(R.id.startap_bt);
        startApButton.setOnClickListener(this);

        lanSearcher = new LanSearcher(24220);
        lanSearcher.setHandler(mHandler);
        wifiConfigTips = (TextView) findViewById(R.id.wifi_config_tips);
        wifiConfigTips2 = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);

        wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdText = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameText.setText("WLAN:" + ssid);
        // When the password is empty, the label shows the no-password string instead of a blank
        // value.
        if (StringUtils.isEmpty(wifiPassword)) {
            wifiPwdText
                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa)
                            + getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouMiMa));
        } else {
            wifiPwdText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa)
                    + wifiPassword);
        }

        new SpannableStringBuilder(
                getString(R.string.MyCameraFcammaxmaxproStringMix_QingDiaoDaShouJiYinLBKJSB));

        if (WTWAT_UbiaApplication.isChineseLanguage()) {
            chinaTipsLayout.setVisibility(View.VISIBLE);
            englishTipsLayout.setVisibility(View.GONE);
        } else {
            chinaTipsLayout.setVisibility(View.GONE);
            englishTipsLayout.setVisibility(View.VISIBLE);
        }

        if (DeviceModelGroups.isSimpleModel()) {
            findViewById(R.id.head_ll).setVisibility(View.INVISIBLE);
            findViewById(R.id.sineoji_tv).setVisibility(View.INVISIBLE);
        }

        // Wireless models show the "Wireless:" label, the retry hint and a 50 dp bottom margin on
        // the retry row, and hide the start-AP row. This runs after the simple-model block, so a
        // model in both groups ends with sineoji_tv visible.
        if (DeviceModelGroups.isWirelessModel()) {
            findViewById(R.id.head_ll).setVisibility(View.INVISIBLE);
            findViewById(R.id.sineoji_tv).setVisibility(View.VISIBLE);
            wifiNameText.setText("Wireless:" + ssid);
            cameraResetText
                    .setText(R.string.MyCameraFcammaxmaxproStringMix_RuGuoNinHaiMeiYouTDTSYPLJCGDJXMDRETRYAN);
            findViewById(R.id.startap_bt_ll).setVisibility(View.GONE);
            LinearLayout retryPlayVoice = (LinearLayout) findViewById(R.id.retry_playvoice_ll);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) retryPlayVoice
                    .getLayoutParams();
            linearParams.bottomMargin = DensityUtil.dip2px(this, 50);
            retryPlayVoice.setLayoutParams(linearParams);
        }

        // Must be set before startConfigFlow below: the sender thread synchronizes on this object,
        // and synchronizing on null throws NullPointerException.
        configLock = new Object();
        // 243 does no sending here and only waits for the device's UDP report.
        if (configWay == 243) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noneHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            TextView titleTextView = (TextView) findViewById(R.id.title);
            titleTextView
                    .setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS);
            startUdpListening();
        } else if (configWay == 242) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noneHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            connectivityFilter = new IntentFilter();
            connectivityFilter
                    .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiAdmin = new WifiAdmin(this);
            // From Android 13 a runtime registration takes an explicit export flag. Older versions
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkReceiver, connectivityFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkReceiver, connectivityFilter);
            }

            // 发送AP配置信息
            apConfigSender = new ApConfigSender(this);
            // account and password come from the SSID and key extras, targetIp from STR_IP_STR and
            // wifiMode from INT_IP_STR. These are set before start6 runs.
            apConfigSender.account = ssid;
            apConfigSender.password = wifiPassword;
            apConfigSender.targetIp = deviceIp;
            apConfigSender.wifiMode = intIpValue;
            apConfigSender.setHandler(mHandler);
            apConfigSender.start6();

        } else {
            startConfigFlow();
        }
    }

    /**
     * Stops every channel, the media player and all pending mHandler work, so no background loop
     * or delayed runnable touches the views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        // apConfigSender and networkReceiver exist only in the 242 flow, so they are stopped and
        // unregistered only for that config way. Doing so for other ways would fail on the null
        // sender or the unregistered receiver.
        if (configWay == 242) {
            apConfigSender.stop();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            unregisterReceiver(networkReceiver);
        } else if (configWay == 243) {
            if (udpListener != null) {
                udpListener.stopListening();
            }
        }
        mRunning = false;
        mHandler.removeCallbacks(timeoutRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mDone = false;
        listeningThread = null;

        WiFiDirectConfig.StopConfig();
        if (udpListener != null) {
            udpListener.stopListening();
        }
        VoiceTokenPlayer.stopVoice();

        if (multicastController != null) {
            MulticastController.running = Boolean.FALSE;
        }
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.removeCallbacksAndMessages(null);
        BleHelper.getInstance().destroy();
        finish();
        super.onDestroy();
    }

    /**
     * Back pressed inside the timeout dialog opens the same exit confirmation as the activity's
     * own back key. Returning true consumes it so the dialog stays open.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An active run is stopped completely when the activity leaves the foreground, and wasPaused
     * records this for onResume. Clearing all mHandler messages also drops progress ticks and LAN
     * search retries.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isConfigActive) {
            isConfigActive = false;
            mRunning = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            BleHelper.getInstance().destroy();
            if (multicastController != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            wasPaused = true;
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.removeCallbacksAndMessages(null);

            if (isAwaitingResult) {
                sendingLayout.setVisibility(View.GONE);
                controlStatusLayout.setVisibility(View.VISIBLE);
                addIpcImage.setImageResource(R.drawable.wtwsrcimage_add_btn_pics_click);
            }
            controlSendImage.setImageResource(R.drawable.wtwsrcimage_add_btn_click_send_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台返回时重新开始配网
        if (wasPaused && !isAwaitingResult) {
            // Clearing mDone and listeningThread makes applyWifiSettings start again rather than
            // stop. Because none of the first-start, retry or timeout conditions holds, this
            // restart is silent and arms no new timeout.
            mDone = false;
            listeningThread = null;
            applyWifiSettings();
            mHandler.sendEmptyMessageDelayed(MSG_SEND_TICK, 2400);
        }
        // The sound-wave tap hints are hidden for client type "16" and shown otherwise. The 242
        // and 243 block below can hide them again.
        if (WTWAT_UbiaApplication.getInstance().getClientType().equals("16")) {
            if (enSoundLayout != null) {
                enSoundLayout.setVisibility(View.GONE);
            }
            if (chSoundLayout != null) {
                chSoundLayout.setVisibility(View.GONE);
            }
        } else {
            if (enSoundLayout != null) {
                enSoundLayout.setVisibility(View.VISIBLE);
            }
            if (chSoundLayout != null) {
                chSoundLayout.setVisibility(View.VISIBLE);
            }
        }

        // The start-AP and retry buttons are shown only for models that support AP mode. Client
        // type "45" then hides start-AP, and config ways 242 and 243 hide both buttons along with
        // the sound hints.
        if (DeviceModelGroups.isApModeSupported()) {
            startApButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            startApButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }

        if (WTWAT_UbiaApplication.isClientType("45")) {
            startApButton.setVisibility(View.GONE);
        }
        if (configWay == 242 || configWay == 243) {
            startApButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            if (enSoundLayout != null) {
                enSoundLayout.setVisibility(View.GONE);
            }
            if (chSoundLayout != null) {
                chSoundLayout.setVisibility(View.GONE);
            }
        }

        // Notifications are enabled again on each resume because onPause destroys BleHelper during
        // an active run.
        if (BleHelper.bleEnabled && DeviceModelGroups.isBleConfigSupported()) {
            BleHelper.getInstance().enableNotify(bleNotifyCallback);
        }
    }
}
