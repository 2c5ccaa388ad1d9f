/*
 * Runs the camera-adding step in which the phone passes Wi-Fi credentials to a camera and then
 * waits for that camera to show up on the network. The entry value enterConfigWay picks the path.
 * Ways 243 and 250 start a UDP listener plus LAN searches. Ways 242 and 247 go through
 * startConnectingView. Other ways start LAN searches, and group J0/K/N/I devices also start smart
 * sending at once, which is a multicast loop, a voice token and a UDP listener. Three handlers
 * share the work: wifiHandler takes helper results, progressHandler moves the percentage bar, and
 * LanMessageHandler runs timeouts and repeated searches. Each path that accepts a device checks
 * the shared running flag, under resultLock where one is taken, before stopping the senders and
 * calling onDeviceFound.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.blesample.BleHelper;
import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.my.IOTC.UBICAPIs;
import com.tj24.easywifi.wifi.WifiConnector;
import com.tj24.easywifi.wifi.WifiInfoReader;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.WTWAT_AddDeivceConfigureActivity;
import com.sylato.WTWAT_CameraResetActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ApConfigSender;
import com.sylato.util.AppLog;
import com.sylato.util.ByteConverter;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.LanSearcher;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.UidUpdater;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveActivity;
import com.dordenex.NVRIPC.R;

import callback.PlaybackControl;
import app.constants.AppConstants;
import callback.ApListCallback;
import app.state.SessionState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Of the PlaybackControl methods, only setSource does work; play, stop, pause, prepare, seekStart
 * and release are empty. As a DialogInterface.OnKeyListener, this activity turns the back key in
 * wifiDialog into the exit confirmation.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureKeeperCameraActivity extends BaseActivity implements IotcCallbackMarker, PlaybackControl, View.OnClickListener, DialogInterface.OnKeyListener {
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;
    /**
     * The what code that openAddDeviceInfo posts to wifiHandler. Its obj is the found device
     * string, and handling it stops all senders before the next screen or a database insert.
     */
    private static final int MSG_DEVICE_FOUND = 999;
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    /**
     * wifiHandler handles this code by setting wifiReady and calling connectToWifi. The failure
     * code just below is one higher, 1112.
     */
    private static final int MSG_WIFI_READY = 1111;
    /**
     * 连接wifi失败
     */
    private static final int MSG_WIFI_FAILED = MSG_WIFI_READY + 1;

    MediaPlayer connectingPlayer;
    /**
     * Written by the background loop in searchDeviceInNetwork on each round. It stays true once a
     * round finds the device in lanResults or through DeviceChecker.
     */
    private boolean lanDeviceFound;
    private View wlanView;
    private AlertDialog wifiDialog;
    private TextView tipText;
    private RelativeLayout failLayout;
    private RelativeLayout retryLayout;
    private Button actionButton;
    private boolean showFailMore;
    private RelativeLayout loadingLayout;
    private TextView statusText;
    private boolean newApDirectWay;
    private TextView hintText;
    WifiConnector wifiConnector;
    private int canReceiveCount;
    private RelativeLayout soundLayout;
    private boolean netConnected;
    private TextView sendSoundText;
    /**
     * Stays false until MSG_WIFI_READY is handled. Until then connectivityReceiver ignores every
     * broadcast, so connectivity changes made before that point cannot start the WPS path.
     */
    private boolean wifiReady;
    private TextView sendSoundHint;
    private TextView cameraResetText;
    int pendingCount;
    private RelativeLayout rootLayout;
    UdpListener udpListener;
    private Intent nextIntent;
    /**
     * Set when sending is started, either by a tap on the sound layout or by onCreate for group
     * devices. onPause, onDestroy and finishWithCancel stop the senders only when it is true.
     */
    private boolean userStarted;
    private int socketSrcIp;
    private LinearLayout optionLayout;
    private String smartCodeA;
    private TextView tipsText;
    private String multicastKey;
    private LinearLayout chineseTipsLayout;
    private String multicastSsid;
    private LinearLayout englishTipsLayout;
    private boolean timedOut;
    private TextView englishTipsText;
    /**
     * Created in onCreate before any call to startSmartConfig. The multicast loop holds it for its
     * whole run, so a second loop that starts while the first is still running waits until the
     * first sees running turn false.
     */
    private Object loopLock;
    private TextView wifiNameText;
    private PopupWindow noReceivePopup;
    private TextView wifiPasswordText;
    /**
     * Set by onPause while sending. onResume uses it to restart smart config, and startSmartConfig
     * then skips the prompt sound and the four-minute timeout unless retryFlag or timedOut is set.
     */
    private boolean pausedFlag;
    private TextView progressValueText;
    /**
     * Becomes true after the first tap on the sound layout, so later taps do not start sending
     * again. The no-receive popup clears it only after a timeout.
     */
    private boolean resetPending;
    private LinearLayout progressLayout;
    private boolean retryFlag;
    private RelativeLayout connectStatusLayout;
    private ImageView connectStatusImage;
    private TextView connectStatusTextView;
    private ImageView configureAnimImage;
    private ProgressBar connectingProgress;
    private AnimationDrawable waveAnimation;
    private RelativeLayout noHealLayout;
    private ProgressBar configureProgress;
    private ApConfigSender smartHelper;
    private TextView stepText;
    private String deviceIp;
    private ImageView stepImage;
    private boolean connectedFlag;
    private IntentFilter connectivityFilter;
    private int securityMode;
    private View connectButtonLayout;
    private TextView tryAgainText;
    private TextView otherConnectText;
    private int addType;
    private TextView connectStatusText2;
    private WifiAdmin wifiInterface;
    private LinearLayout tipsLayout;
    private CameraDevice deviceInfo;
    private PopupWindow privatePopup;
    IOTCProtocol.IpcEntry[] searchResultArray;
    private GifImageView loadingGif;
    String[] searchSsids;
    private String scanResult;
    st_LanSearchInfo[] lanSearchInfos = null;
    /**
     * -1 means no progress yet. The first progressHandler tick raises it to 0. progressRunnable
     * writes 1 to 30 into it.
     */
    private int progressPercent = -1;
    /**
     * The LanMessageHandler instance. It runs the 123 timeout, the lanSearchDoneMsg polling, the
     * IOTC LAN search start and the 1044737 gif refresh.
     */
    Handler mHandler = new LanMessageHandler();
    /**
     * The what codes that start an IOTC LAN search on a worker thread and that check its results.
     * The done code also repeats every 3 s while running.
     */
    private final int startLanSearchMsg = 2457;
    private final int lanSearchDoneMsg = 2440;
    private String softApSsid = "";
    String ssid = "";
    String ssidKey = "";
    private ArrayList<IOTCProtocol.IpcEntry> lanDevices = null;
    String restartTime = "04:00";
    int defualtNum = 240;
    private MulticastController multicastSender = new MulticastController();
    /**
     * Read from the intent in onCreate. The values 242, 243, 247 and 250 select different connect
     * paths, and -1 means the extra was absent.
     */
    private int enterConfigWay = -1;
    private int intIp = 0;
    private int connectTimeoutMs = 120000;
    /**
     * Filled on the UI thread by wifiHandler case 17 and read by the background loop in
     * searchDeviceInNetwork. The copy-on-write list lets that loop iterate while results are
     * added.
     */
    private List<LanSearchResult> lanResults = new CopyOnWriteArrayList<LanSearchResult>();
    /**
     * Held by each path that accepts a found device. Inside it, the first path to run clears
     * running, and a later path then finds running false and returns without a second
     * onDeviceFound.
     */
    private Object resultLock = new Object();
    /**
     * onCreate replaces this default with the hotDotPassWord extra, which is null when the extra
     * is missing. The value is stored with the device for model groups K, N and I.
     */
    private String hotDotPassword = "88886666";
    boolean connectingWifi = false;
    /**
     * Set together with connectingWifi cleared whenever the phone is seen on the target SSID,
     * whether by the receiver or by setSource.
     */
    boolean connectDone = false;//是否连接过wifi
    private int waitSeconds = 21;
    private int retryDelayMs = 5000;
    /**
     * Works as a toggle for startSmartConfig. It is false before sending and true after sending
     * starts, and a call while it is true takes the stopping branch. resetViews and every stop
     * path set it back to false.
     */
    boolean done = false;
    /**
     * Volatile because the multicast loop and the search loop read it on executor threads while UI
     * handlers clear it. Setting it false ends both loops within one sleep.
     */
    volatile boolean running = false;

    /**
     * Registered in startConnectingView for ways other than 247, and unregistered in onDestroy for
     * way 242.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!wifiReady) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                WifiAdmin wifiSelect = new WifiAdmin(WTWAT_FastConfigureKeeperCameraActivity.this);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Only an SSID longer than two characters is handled. Shorter values from
                // WifiAdmin leave the state unchanged.
                if (wifiSelect.getSsid().length() > 2) {
                    String mWifiSsid = wifiSelect.getSsid();
                    AppLog.logCaller("mWiFiConnectionInterface>>>>>>canReciveMessageCount:" + canReceiveCount + "  isNetConnect:" + netConnected + "  mWifiSSID:" + mWifiSsid + "   mSsid: " + ssid);
                    if (info != null) {
                        // Once the phone is connected to the target SSID, the receiver closes any
                        // child activity started with request 4081 and sends 404 to start the WPS
                        // listener. It also starts the polling of IOTC results and the background
                        // search loop, the same steps setSource takes.
                        if (info.isConnected()) {
                            netConnected = true;
                            if (mWifiSsid.equals(ssid)) {
                                connectingWifi = false;
                                connectDone = true;
                                finishActivity(4081);
                                wifiHandler.sendEmptyMessage(404);
                                mHandler.sendEmptyMessage(lanSearchDoneMsg);
                                searchDeviceInNetwork();
                            }
                        } else {
                            // When the network is not connected but the current SSID still equals
                            // the target, the receiver treats it as the same success and takes the
                            // same steps.
                            if (mWifiSsid.equals(ssid) && !StringUtils.isEmpty(mWifiSsid)) {
                                connectingWifi = false;
                                connectDone = true;
                                finishActivity(4081);
                                wifiHandler.sendEmptyMessage(404);
                                mHandler.sendEmptyMessage(lanSearchDoneMsg);
                                searchDeviceInNetwork();
                                connectingWifi = false;
                                connectDone = true;
                            }
                            // netConnected makes the toast about the unusable network appear once
                            // per loss. It is set again on the next connected broadcast.
                            if (netConnected) {
                                Toast.makeText(WTWAT_FastConfigureKeeperCameraActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
                                netConnected = false;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Posted by startSmartConfig with a delay of 240000 ms, four minutes, for devices outside
     * groups J0/K/N/I. A UDP what 1 message cancels it. When it fires, it marks a timeout, shows
     * the no-receive popup and stops every sender. waveAnimation is started by startSmartSending
     * for those same devices.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            timedOut = true;
            pausedFlag = false;
            showNoReceivePopup(resetPending);
            done = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null)
                udpListener.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (searchHelper != null)
                searchHelper.close();
            mHandler.removeMessages(lanSearchDoneMsg);
            if (multicastSender != null)
                MulticastController.running = false;
            waveAnimation.stop();
        }
    };

    /**
     * Counts 30 one-second ticks. After the sleep in round i, it stores progressPercent i+1, so 1
     * to 30, and sends what 1 to mHandler. In round 30 it sends what 2 at once without sleeping,
     * so the run lasts about 30 s.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            for (int i = 0; i < 31; i++) {
                try {
                    if (i == 30) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    Thread.sleep(1000);
                    progressPercent = i + 1;
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives results from LanSearcher and ApConfigSender, both of which get it through
     * setHandler. It also handles codes that this activity posts itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler wifiHandler = new Handler() {
        // Holds the last payload of message 833 for as long as the handler lives.
        byte[] data = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // LAN results are stored once per UID; a result whose UID is already in lanResults
                // is dropped. enabled records whether the UID is already in the device list, and
                // supportsTls is true only when getCapSound() returns 1.
                case 17: {
                    AppLog.logWithCaller("deviceinfo", "Search device in lan -- End. listSize = " + lanResults.size());
                    LanSearchResult result = (LanSearchResult) msg.obj;
                    if (result != null) {
                        result.enabled = DeviceListFragment.isUidInList(result.uid);
                        result.supportsTls = result.getCapSound() == 1;
                        if (!hasLanResult(result.uid)) {
                            lanResults.add(result);
                        }
                    }
                    break;
                }
                case 404:
                    // The receiver and setSource can both send 404. Removing queued copies first
                    // keeps the WPS listener from being rebuilt for each copy.
                    removeMessages(404);
                    startWpsConnect();
                    break;
                // The payload holds a count at offset 0, then that many entries of getSize()
                // bytes starting at offset 4. Entry i starts at 4 + size × i. Its first 32 bytes
                // are the UID, and the next four bytes are passed as single values. With a size of
                // 40, entry 2 starts at byte 84. The same 32-byte buffer is refilled for every
                // entry.
                case 833: {
                    mHandler.sendEmptyMessage(1);
                    data = msg.getData().getByteArray("data");
                    // lanDevices is created in startSmartSending, so this case needs sending to
                    // have started first.
                    lanDevices.clear();
                    int count = ByteUtil.bytesToInt(data, 0);
                    int len = IOTCProtocol.IpcEntry.getSize();
                    byte[] uidB = new byte[32];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(data, 4 + len * i, uidB, 0, 32);
                        lanDevices.add(new IOTCProtocol.IpcEntry(uidB, data[4 + len * i + 32], data[4 + len * i + 33], data[4 + len * i + 34], data[4 + len * i + 35]));
                    }

                    // At most 7 entries are offered. Entries with a blank name are skipped, so
                    // when some names are blank, the trailing null slots are trimmed off below.
                    int size = count >= 7 ? 7 : count;
                    IOTCProtocol.IpcEntry[] tempResult = new IOTCProtocol.IpcEntry[size];
                    String[] tempSsids = new String[size];
                    int currentIndex = 0;
                    String entrySsid;

                    for (IOTCProtocol.IpcEntry device : lanDevices) {
                        entrySsid = new String(device.ssid).trim();
                        if (!entrySsid.isEmpty()) {
                            tempSsids[currentIndex] = entrySsid;
                            tempResult[currentIndex] = device;
                            currentIndex++;
                        }
                        if (currentIndex >= 7) {
                            break;
                        }
                    }

                    // For example, with count 5 where entry 2 has a blank name, size is 5 but only
                    // 4 slots are filled. currentIndex ends at 4, and both copies are cut to
                    // length 4.
                    searchSsids = Arrays.copyOf(tempSsids, currentIndex);
                    searchResultArray = Arrays.copyOf(tempResult, currentIndex);
                    mHandler.sendEmptyMessage(1);
                    showWifiChooser(searchSsids, searchResultArray);
                    break;
                }
                // Wi-Fi is turned off, turned back on after 500 ms, and after 10 s the wave and
                // multicast are stopped. The add-configure screen then opens with deviceInfo's UID
                // and the password "admin".
                case 835:
                    wifiInterface.disableWifi();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiInterface.enableWifi();
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waveAnimation.stop();
                            MulticastController.running = false;
                            mHandler.removeCallbacks(progressRunnable);
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(WTWAT_FastConfigureKeeperCameraActivity.this.getApplicationContext(), WTWAT_AddDeivceConfigureActivity.class);
                            intent.putExtra("selectUID", deviceInfo.getUid());
                            intent.putExtra("selectPWD", "admin");
                            startActivityForResult(intent, 201);
                            finish();
                        }
                    }, 10000);
                    break;
                case MSG_DEVICE_FOUND: {
                    String sn = (String) msg.obj;
                    // Ways 242, 243 and 247 never start the progress bar and smart config. Only
                    // the other ways set the bar to 100 and stop its 2.4 s ticks here.
                    if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                        running = false;
                        WiFiDirectConfig.StopConfig();
                        progressHandler.sendEmptyMessage(1);
                        progressHandler.removeMessages(0);
                    }
                    if (udpListener != null)
                        udpListener.stopListening();
                    if (searchHelper != null)
                        searchHelper.close();
                    VoiceTokenPlayer.stopVoice();
                    if (multicastSender != null)
                        MulticastController.running = false;
                    mHandler.removeMessages(lanSearchDoneMsg);
                    if (!DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN() && !DeviceModelGroups.isModelGroupI()) {
                        startActivityForResult(nextIntent, 1113);
                    } else {
                        AddDeviceDrawableHelper.currentUid = sn;
                        String model = AddDeviceDrawableHelper.getCurrentModel();
                        // buildDeviceName takes the model and the device string. For example, with
                        // addType 177 and sn "ABCD1234", it gives the recorder label plus " ABC".
                        String name = buildDeviceName(model, sn);
                        // The argument after the 4 is 0 when addType is 177 and 1 otherwise.
                        // enterConfigWay and hotDotPassword are stored with the row.
                        DatabaseManager.getInstance().addDevice(name, StringUtils.normalizeUid(sn), "", "", "admin", "admin", 3, 0, 0, 0, 0, 4,
                                addType == 177 ? 0 : 1, -1, 0, enterConfigWay, AppConstants.PREFIX_IPC, hotDotPassword);
                        showAddSuccess();
                    }
                    break;
                }
                case 1118495: {
                    // Drops queued copies, so one device report leads to a single onDeviceFound
                    // call and socket close.
                    removeMessages(1118495);
                    String id1 = msg.getData().getString("DevIP");
                    String uid1 = msg.getData().getString("UID");
                    AppLog.logCaller("监听数据 >>>>>>>>> DevIP:" + id1 + "    UID:" + uid1);
                    onDeviceFound(uid1);
                    done = false;
                    running = false;
                    UidUpdater.getInstance().closeSocket();
                    break;
                }
                case MSG_WIFI_READY:
                    wifiReady = true;
                    connectToWifi();
                    break;
                case MSG_WIFI_FAILED:
                    // Reports that the Wi-Fi connection could not be made, then returns result
                    // 1114 so the caller also closes.
                    MessageUtil.showToast(WTWAT_FastConfigureKeeperCameraActivity.this, R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD, 0);
                    setResult(1114);
                    finish();
                    break;
            }
        }
    };

    /**
     * Runs the percentage bar of the sound-wave layout used for devices outside groups J0/K/N/I.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The value is capped at 99 so that only a real success shows 100. Starting
                    // from -1, the 100th tick reaches 99 after 100 × 2.4 s, or 240 s, the same
                    // length as timeoutRunnable's delay.
                    if (progressPercent < 99) {
                        progressPercent++;
                    }
                    configureProgress.setProgress(progressPercent);
                    progressValueText.setText("" + progressPercent);
                    progressHandler.sendEmptyMessageDelayed(0, 2400);
                    break;
                case 1:
                    // This case does not stop the what 0 ticks by itself; MSG_DEVICE_FOUND removes
                    // them right after sending it.
                    configureProgress.setProgress(100);
                    progressValueText.setText("100");
                    break;
                case 2:
                    // Resetting progressPercent to -1 lets the next run start again from 0.
                    configureProgress.setVisibility(View.GONE);
                    progressValueText.setVisibility(View.GONE);
                    progressPercent = -1;
                    progressHandler.removeMessages(0);
                    break;
            }
        }
    };

    /**
     * Created in onCreate on port 24220 with wifiHandler as its handler. The search loops call
     * startSearch on it, and the stop paths close it.
     */
    private LanSearcher searchHelper;

    /**
     * Shows the result for a found device: asks before configuring an existing one again,
     * otherwise opens the add device screen.
     *
     * @param uid
     * @return always false
     */
    private boolean onDeviceFound(String uid) {
        boolean isExist = false;

        // The UID is compared without regard to case, so a lowercase report still matches a stored
        // uppercase UID.
        Iterator<CameraDevice> iterator = DeviceListFragment.cameraList.iterator();
        Log.i("mycamera", "camera:" + DeviceListFragment.cameraList.size());
        while (iterator.hasNext()) {
            CameraDevice camera = iterator.next();
            if (uid.equalsIgnoreCase(camera.uid)) {
                isExist = true;
                break;
            }
        }
        // showConnectSuccess cancels the 1044737 gif refresh and the 123 failure timeout before
        // the popup or the next screen appears.
        showConnectSuccess();
        if (isExist) {
            // If the earlier popup is still showing, the same window is shown again instead of
            // being rebuilt.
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
     * 连接WIFI
     */
    private void connectToWifi() {
        // Way 247 never connects the phone here. That path relies on the phone already being on an
        // "IPC_" network in startConnectingView.
        if (enterConfigWay != 247) {
            AppLog.logCaller("mWiFiConnectionInterface>>>>>>connectCount:  connectingStop:" + connectDone + "  connectingWiFI:" + connectingWifi + "  mSsid:" + this.ssid);
            if (wifiConnector == null) {
                wifiConnector = new WifiConnector(this);
            }
            // 3 when a password is set, else 1
            int mode = this.ssidKey != null && (this.ssidKey.length() > 0 || !this.ssidKey.isEmpty()) ? 3 : 1;
            wifiConnector.connect(this.ssid, this.ssidKey, mode, new WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback(this));
        }
    }

    /**
     * Starts or stops smart config depending on done. When done is false, it starts the prompt
     * sound, the multicast loop, the voice token, the timeout and a UDP listener on port 24240,
     * then sets done. When done is true, it stops all of them. Callers that want a fresh start,
     * such as startSmartSending through resetViews and onResume, clear done first.
     */
    @SuppressLint("HandlerLeak")
    private void startSmartConfig() {
        // The check adds the key length in bytes to the SSID length in bytes and rejects a
        // total of 120 or more. For example, a 100-byte SSID with a 20-byte key is refused,
        // and nothing is started or sent.
        int actualSsidLength = ssidKey.getBytes().length + ssid.getBytes().length;

        if (actualSsidLength >= 120) {
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
            return;
        }
        WiFiDirectConfig.StartnetConfig("", ssid, ssidKey, 50000);

        if (!done) {
            if (connectingPlayer != null) {
                connectingPlayer.stop();
                connectingPlayer.release();
                connectingPlayer = null;
            }
            // The prompt plays on a fresh start, a retry or after a timeout. When onResume
            // restarts after a pause, pausedFlag is true and both other flags are false, so
            // nothing plays.
            if (!pausedFlag || retryFlag || timedOut) {
                if (WTWAT_UbiaApplication.isChineseLanguage()) {
                    connectingPlayer = MediaPlayer.create(this, R.raw.connecting_ch2);
                } else {
                    connectingPlayer = MediaPlayer.create(this, R.raw.connecting);
                }
                connectingPlayer.setLooping(false);
                connectingPlayer.start();
            }
            socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
            // The SSID and key byte lengths are each added to 48 and written as characters. An
            // 8-byte SSID gives 48+8=56, the digit 8 in ASCII, while a length of 10 gives a
            // non-digit character. The source IP is byte-swapped and written as eight hex digits.
            smartCodeA = String.format("%c%c%c%02x%08x", 0x3d, ssid.getBytes().length + 48, ssidKey.getBytes().length + 48, StringUtils.computeChecksum(ssid, ssidKey),
                    ByteConverter.swapIntEndian(socketSrcIp));
            MulticastController.running = true;
            // Each value is a two-digit hex length, then "08", the text, and eight hex digits. For
            // a key "abc", the key value starts with "0308abc". The SSID value gets 0 for its last
            // field, so SSID "home" gives "0408home00000000"; the extra argument is ignored by
            // format.
            multicastKey = String.format("%02x%02x%s%08x", ssidKey.getBytes().length, 0x08, ssidKey, ByteConverter.swapIntEndian(socketSrcIp));
            multicastSsid = String.format("%02x%02x%s%08x", ssid.getBytes().length, 0x08, ssid, 0, 0);
            // Sets the music stream to half its maximum so the voice token can be heard.
            setMediaVolume();
            running = true;

            // Each round calls start2, waits 2 s and then 5 s, clears MulticastController.running,
            // and waits 7 s, about 14 s in all. The loop checks running between sleeps, so a stop
            // takes effect within one sleep.
            ExecutorHelper.instance.execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (loopLock) {

                        while (running) {
                            if (running) {
                                multicastSender.start2(multicastSsid, multicastKey);
                                AppLog.logErrorAt("smart", "StartSmartConnection 一键配置mMultiCastssid：" + multicastSsid);
                                SystemClock.sleep(2000);

                                if (running && running) {
                                    SystemClock.sleep(5000);

                                    if (!running)
                                        return;
                                    MulticastController.running = false;

                                    try {
                                        if (!running)
                                            return;
                                        SystemClock.sleep(7000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // The voice token is sent 2 s after start, and only if sending has not been stopped in
            // the meantime.
            wifiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!running)
                        return;
                    VoiceTokenPlayer.sendToken(ssid, ssidKey, socketSrcIp);
                }
            }, 2000);

            // Devices outside groups J0/K/N/I get the four-minute timeoutRunnable, and only on a
            // fresh start, retry or timeout. Group devices get message 123 after connectTimeoutMs,
            // which LanMessageHandler treats as failure.
            if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN() && !DeviceModelGroups.isModelGroupI()) {
                if (!pausedFlag || retryFlag || timedOut) {
                    wifiHandler.postDelayed(timeoutRunnable, 240000);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(123, connectTimeoutMs);
            }

            // Both flags are cleared so a later pause and resume counts as a resume and not as a
            // retry.
            retryFlag = false;
            timedOut = false;

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // What 1 only cancels the four-minute timeout. What 2 carries the device UID; it
            // clears the queued messages of all three handlers and of this listener's own handler,
            // then accepts the device under resultLock if running is still true.
            udpListener = new UdpListener(24240, wifiManager);
            udpListener.setHandler(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            wifiHandler.removeCallbacks(timeoutRunnable);
                            break;
                        case 2:
                            removeCallbacksAndMessages(null);
                            mHandler.removeCallbacksAndMessages(null);
                            wifiHandler.removeCallbacksAndMessages(null);
                            wifiHandler.removeCallbacks(timeoutRunnable);
                            final String uid = msg.getData().getString("UID");
                            synchronized (resultLock) {
                                if (!running) {
                                    AppLog.logCaller(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                    return;
                                }
                                done = false;
                                if (searchHelper != null)
                                    searchHelper.close();
                                running = false;
                                WiFiDirectConfig.StopConfig();
                                if (udpListener != null)
                                    udpListener.stopListening();
                                VoiceTokenPlayer.stopVoice();
                                mHandler.removeMessages(lanSearchDoneMsg);
                                if (multicastSender != null)
                                    MulticastController.running = false;
                                showConnectSuccess();
                                AppLog.logCaller("接收网络反馈数据， 添加设备成功！");
                                onDeviceFound(uid);
                            }
                            break;
                    }
                }
            });

            // done becomes true before listening starts, so the next call without a reset takes
            // the stopping branch.
            done = true;
            AppLog.logCaller("mHelper StartListen！");
            udpListener.startListening();
            pausedFlag = false;
        } else {
            done = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null)
                udpListener.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null)
                MulticastController.running = false;
            if (searchHelper != null)
                searchHelper.close();
            mHandler.removeMessages(lanSearchDoneMsg);
            wifiHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Builds the connection-timeout dialog. Its retry button resets the percent and calls
     * startSmartConfig, which starts or stops depending on done; its close button finishes the
     * activity. Touches outside the dialog are ignored.
     */
    private void initTimeoutDialog() {
        wifiDialog = new AlertDialog.Builder(this).create();
        View view = wifiDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_setting_choose_ok_cancel, null);
        wifiDialog.setView(view);
        TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView okText = (TextView) view.findViewById(R.id.name_change_ok);
        TextView cancelText = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView optionText1 = (TextView) view.findViewById(R.id.options01_tv);
        TextView optionText2 = (TextView) view.findViewById(R.id.options02_tv);
        TextView optionText3 = (TextView) view.findViewById(R.id.options03_tv);
        titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
        optionText1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoMeiYouLianJieSQZXYXBZZX));
        optionText1.setVisibility(View.VISIBLE);
        optionText2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongZhenCiZhongZhiANSXJJZXQDQSD1));
        optionText2.setVisibility(View.VISIBLE);
        optionText3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongQiHouDianJiXFZXLJ2));
        optionText3.setVisibility(View.VISIBLE);
        okText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie));
        cancelText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressPercent = -1;
                startSmartConfig();
                wifiDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
                finish();
            }
        });
        // With this activity as key listener, the back key in the dialog opens the exit
        // confirmation through onKey.
        wifiDialog.setOnKeyListener(this);
        wifiDialog.setCanceledOnTouchOutside(false);
    }

    private void initTitleBar() {
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValueText = (TextView) findViewById(R.id.progress_value_tv);
        if (!DeviceModelGroups.isModelGroupI()) {
            ((TextView) findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
        }
    }

    /**
     * Clears state so that the following startSmartConfig takes its starting branch. The
     * four-minute timeout is removed only on a retry, because a retry posts a new one.
     */
    void resetViews() {
        if (retryFlag)
            wifiHandler.removeCallbacks(timeoutRunnable);
        done = false;
        running = false;
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
        progressHandler.removeMessages(2);
        // Re-reads the bar views that only the sound-wave layout of devices outside groups
        // J0/K/N/I contains.
        if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN() && !DeviceModelGroups.isModelGroupI()) {
            progressValueText = (TextView) findViewById(R.id.progress_value_tv);
            configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
            progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        }
    }

    private void showConnectFailed() {
        if (DeviceModelGroups.isModelGroupI()) {
            Intent intent = new Intent(this, WTWAT_VelbeVoCseeAddFailedDeviceActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
            startActivityForResult(intent, 1113);
            SessionState.IS_LOGGED_IN = true;
            setResult(1114);
            finish();
            return;
        }
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImage.setVisibility(View.VISIBLE);
        connectingProgress.setVisibility(View.GONE);
        if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupI() && !DeviceModelGroups.isModelGroupN()) {
            if (connectStatusTextView != null)
                connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
            if (connectStatusImage != null)
                connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);
        } else {
            connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFIPeiZhiSB));
            int bleLnconnected = AddDeviceDrawableHelper.getApOffConnectedIcon();
            connectStatusImage.setImageResource(bleLnconnected);
            connectButtonLayout.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.GONE);
            if (loadingGif != null) loadingGif.setVisibility(View.GONE);
        }

        if (connectStatusText2 != null) connectStatusText2.setVisibility(View.GONE);
        if (connectStatusTextView != null) connectStatusTextView.setVisibility(View.VISIBLE);
    }

    private void showConnectSuccess() {
        // Both timers are cancelled even for group I, which then returns without changing the
        // view, so a late 123 timeout cannot report failure after a success.
        mHandler.removeMessages(1044737);
        mHandler.removeMessages(123);
        if (DeviceModelGroups.isModelGroupI()) {
            return;
        }
        if (wlanView != null) wlanView.setVisibility(View.VISIBLE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImage.setVisibility(View.VISIBLE);
        connectingProgress.setVisibility(View.GONE);
        connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
        if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN()) {
            connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connect_successfully);
        } else {
            connectButtonLayout.setVisibility(View.GONE);
            int bleStatusConnected = AddDeviceDrawableHelper.getApConnectedIcon();
            connectStatusImage.setImageResource(bleStatusConnected);
            if (enterConfigWay != 243)
                if (loadingGif != null) loadingGif.setVisibility(View.GONE);
        }
        if (connectStatusText2 != null) connectStatusText2.setVisibility(View.GONE);
        if (connectStatusTextView != null) connectStatusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter named uid is used only to look up the default camera name, and scanResult
     * supplies the suffix through safeSubstring(scanResult, 0, 3). With addType 177, the recorder
     * label replaces the default name.
     */
    private String buildDeviceName(String uid, String scanResult) {
        String defaultCameraPrefix = CameraModels.getCameraName(uid);
        if (addType == 177) {
            return getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.safeSubstring(scanResult, 0, 3);
        } else {
            return defaultCameraPrefix + " " + StringUtils.safeSubstring(scanResult, 0, 3);
        }
    }

    /**
     * Confirming runs finishWithCancel, which stops any sending. Cancel only closes the dialog and
     * leaves the work running.
     */
    private void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                finishWithCancel();
                            }
                        })
                .setNegativeButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    /**
     * showFailMore comes from the isShowFailMore extra and picks the longer pair of failure texts.
     * The multicast is stopped in both cases.
     */
    private void showFailMoreTips() {
        String status = "";
        failLayout.setVisibility(View.VISIBLE);
        MulticastController.running = false;

        if (showFailMore) {
            status = getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWDQJCLYQS);
            statusText.setText(status);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FouZuoLeTeShuSheZYKFHCSYXLJ));
        } else {
            status = getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWD);
            statusText.setText(status);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiZhongShiHuoSHTJ));
        }
        retryLayout.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private void showFailedConnectDialog() {
        AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(this, new DialogCallback() {
            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onSelected(int position) {
            }
        });
        dialog.show();
    }

    /**
     * Lists the names found by message 833, and cancelling the list finishes the activity. Picking
     * a name opens a password dialog whose hint is that name. Its cancel button, or a back press,
     * also finishes the activity.
     */
    private void showWifiChooser(final String[] names, final IOTCProtocol.IpcEntry[] entries) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (entries != null) {

                    mHandler.sendEmptyMessage(1);
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_FastConfigureKeeperCameraActivity.this, R.style.HoloAlertDialog));
                    final AlertDialog pwdDialog = builder1.create();
                    pwdDialog.setCanceledOnTouchOutside(false);
                    pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    pwdDialog.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWIFIMM);
                    pwdDialog.setIcon(android.R.drawable.ic_menu_more);

                    LayoutInflater inflater = pwdDialog.getLayoutInflater();
                    View view = inflater.inflate(R.layout.wtwlayout_wifi_security_code, null);
                    pwdDialog.setView(view);
                    final EditText pwdEdit = (EditText) view.findViewById(R.id.edtNewPassword);
                    pwdEdit.setHint(names[which]);
                    Button okButton = (Button) view.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final String pwd = pwdEdit.getText().toString();
                            Log.i("wifi", "ssid:" + names[which]);
                            mHandler.sendEmptyMessage(1);
                            if (pwd.length() != 0) {
                                pwdDialog.dismiss();
                            } else
                                pwdDialog.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pwdDialog.dismiss();
                            finish();
                        }
                    });
                    pwdDialog.show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * needReset turns the OK button into a retry that calls startSmartSending with retryFlag set.
     * Otherwise OK only restores the "click to send sound" labels.
     */
    private void showNoReceivePopup(final boolean needReset) {
        progressHandler.removeMessages(2);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.wtwlayout_no_recive_pop, null);
        noReceivePopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button cancelBtn = (Button) contentView.findViewById(R.id.sound_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel and outside-tap handlers share this logic. After a timeout they clear
                // resetPending so the next tap on the sound layout starts sending again.
                if (!needReset || timedOut) {
                    sendSoundText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHint.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHint.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    resetPending = false;
                }
                noReceivePopup.dismiss();
            }
        });
        Button okBtn = (Button) contentView.findViewById(R.id.sound_ok);
        if (needReset) {
            okBtn.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongShi);
        } else {
            okBtn.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needReset) {
                    retryFlag = true;
                    timedOut = false;
                    startSmartSending();
                    noReceivePopup.dismiss();
                } else {
                    sendSoundText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHint.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHint.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });
        ImageView dismess = (ImageView) contentView.findViewById(R.id.dismess_outside);
        dismess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!needReset || timedOut) {
                    sendSoundText.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundHint.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundHint.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    resetPending = false;
                }
                noReceivePopup.dismiss();
            }
        });
        noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * resetViews clears done, so the startSmartConfig call below always starts and never stops.
     * lanDevices is recreated here, before any 833 message or AP list callback can write to it.
     */
    void startSmartSending() {
        resetViews();
        if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN() && !DeviceModelGroups.isModelGroupI()) {
            sendSoundText.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiFaSongShengBo);
            sendSoundHint.setVisibility(View.GONE);
            waveAnimation = (AnimationDrawable) configureAnimImage.getBackground();
            waveAnimation.start();
            configureProgress.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            // The first bar tick is queued for 2.4 s later, and percent is set to -1 so that tick
            // shows 0.
            progressHandler.sendEmptyMessageDelayed(0, 2400);
            progressPercent = -1;
        }
        wifiInterface = new WifiAdmin(this);
        lanDevices = new ArrayList<IOTCProtocol.IpcEntry>();
        startSmartConfig();
        // The AP list callback replaces the contents of lanDevices with each list it receives.
        MessageManager.getInstance().setApListCallback(new ApListCallback() {
            @Override
            public void onApListReceived(List<IOTCProtocol.IpcEntry> devices) {
                lanDevices.clear();
                lanDevices.addAll(devices);
            }
        });
    }

    /**
     * When the reported source equals the target SSID, this takes the same success steps as
     * connectivityReceiver: it closes request 4081, starts WPS listening and starts both searches.
     */
    @Override
    public void setSource(String source, String key) {
        if (source.equals(ssid)) {
            connectingWifi = false;
            connectDone = true;
            finishActivity(4081);
            wifiHandler.sendEmptyMessage(404);
            mHandler.sendEmptyMessage(lanSearchDoneMsg);
            searchDeviceInNetwork();
        }
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }

    /**
     * Starts a background loop only when scanResult is non-empty or the way is 247. The loop sets
     * running to true itself, so calling this method also resumes other code that reads running.
     */
    public void searchDeviceInNetwork() {
        AppLog.logVerbose("test", "搜索网络 数据 查找设备" + scanResult + "   mRunning:" + running);
        if (!StringUtils.isEmpty(scanResult) || enterConfigWay == 247) {
            ExecutorHelper.instance.execute(new Runnable() {

                @Override
                public void run() {
                    running = true;
                    while (running) {
                        AppLog.logVerbose("test", "搜索网络 数据 查找设备" + scanResult);
                        // Each round starts a LanSearcher search, waits 1 s, and then checks
                        // lanResults. A match is checked again after 500 ms. Without a match,
                        // DeviceChecker is asked whether the device is online.
                        searchHelper.startSearch(WTWAT_FastConfigureKeeperCameraActivity.this);
                        SystemClock.sleep(1000);
                        if (!StringUtils.isEmpty(scanResult)) {
                            lanDeviceFound = hasLanResult(scanResult);
                            if (lanDeviceFound) {
                                SystemClock.sleep(500);
                                lanDeviceFound = hasLanResult(scanResult);
                            } else {
                                // not in the LAN list: ask the device checker
                                lanDeviceFound = DeviceChecker.isDeviceOnline(scanResult);
                            }
                        }

                        // For way 247, any LAN result counts as success even when scanResult is
                        // empty. Otherwise a round without a find waits another second, so a round
                        // takes about 2 s.
                        if (!lanDeviceFound && !(enterConfigWay == 247 && lanResults.size() > 0)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            synchronized (resultLock) {
                                AppLog.logCaller("搜索网络添加设备成功！");
                                AppLog.logCaller(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                // Another path may have accepted the device already and cleared
                                // running. In that case this loop ends without a second
                                // onDeviceFound.
                                if (!running)
                                    return;
                                done = false;
                                running = false;
                                WiFiDirectConfig.StopConfig();
                                if (udpListener != null)
                                    udpListener.stopListening();

                                if (searchHelper != null)
                                    searchHelper.close();
                                VoiceTokenPlayer.stopVoice();
                                if (multicastSender != null)
                                    MulticastController.running = false;
                                // Clears every queued message and callback of the three handlers,
                                // including the 123 failure timeout and the lanSearchDoneMsg
                                // polling, before the UI thread reports success.
                                removeAllCallbacks();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showConnectSuccess();
                                        // For way 247, the first LAN result's UID is used, because
                                        // scanResult may be empty on that path.
                                        if (enterConfigWay == 247 && lanResults.size() > 0) {
                                            String uid = lanResults.get(0).uid;
                                            String ip = lanResults.get(0).ip;
                                            onDeviceFound(uid);
                                        } else {
                                            onDeviceFound(scanResult);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    public void setMediaVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Uses half the maximum music volume, rounded down: a maximum of 15 gives (int) 7.5 = 7.
        // Flags 0 means no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f), 0);
    }

    @Override
    public void seekStart() {
    }

    /**
     * Unlike connectToWifi, this sets connectingWifi, runs for every way, and passes a
     * WifiConnectListener instead of the callback.
     */
    public void connectWifi() {
        connectingWifi = true;
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>connectCount:0  connectingStop:" + connectDone + "  connectingWiFI:" + connectingWifi + "  mSsid:" + this.ssid);
        if (wifiConnector == null) {
            wifiConnector = new WifiConnector(this);
        }
        // 3 when a password is set, else 1
        int mode = this.ssidKey != null && (this.ssidKey.length() > 0 || !this.ssidKey.isEmpty()) ? 3 : 1;
        wifiConnector.connect(this.ssid, this.ssidKey, mode, new WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener(this));
    }

    public void deleteCameraByUid(String cameraUid) {
        // The lookup uses the upper-cased UID. If no device is found, nothing is removed, but
        // openAddDeviceInfo still runs at the end.
        CameraDevice camera = DeviceListFragment.findDeviceInCache(cameraUid.toUpperCase());

        if (camera != null) {
            if (DeviceListFragment.isCloudEnabled()) {
                CloudApi.getInstance().unbindDevice(camera.uid);
            }
            DeviceListFragment.cameraList.remove(camera);
            DeviceListFragment.connectedDevices.remove(camera);
            IotcDeviceManager.getInstance().stopPPPP(camera.uid);
            CameraSessionManager.getInstance().stopCamera(camera.uid);
            IotcDeviceManager.getInstance().removeSession(camera.uid);
            CameraSessionManager.getInstance().removeCamera(camera.uid);
            DatabaseManager dbm = DatabaseManager.getInstance();
            SQLiteDatabase db = dbm.getReadableDatabase();
            // Every snapshot file of the UID is deleted from storage. The database rows are
            // removed below by UID.
            Cursor c = db.query("snapshot", new String[]{"_id", "dev_uid", "file_path", "time"},
                    "dev_uid = ?", new String[]{camera.uid}, null, null, "_id");
            while (c.moveToNext()) {
                String imagePath = c.getString(2);
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            // The snapshot rows are deleted only after the cursor has read their file paths, since
            // those paths exist only in the rows. The cursor and the database are closed last.
            DeviceManager.getInstance().removeDevice(camera.uid);
            dbm.removeSnapshotByUID(camera.uid);
            dbm.removeDeviceByUID(camera.uid);
            DeviceListFragment.getInstance().removeDeviceByUid(camera.uid);
            IotcDeviceManager.getInstance().removeSession(camera.uid);

            c.close();
            db.close();
        }
        openAddDeviceInfo(cameraUid);
    }

    /**
     * Marks the app for a cloud sync and as logged in, returns 1114 with db_id 0, and closes.
     */
    public void showAddSuccess() {
        Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        WTWAT_UbiaApplication.isCloudSyncing = true;
        SessionState.IS_LOGGED_IN = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", 0);
        setResult(1114, intent);
        finish();
    }

    /**
     * Group J0 devices outside the main process use the show-info screen, and all others the
     * add-info screen. The intent is posted as MSG_DEVICE_FOUND with no delay. It is therefore
     * started after the current call returns, once wifiHandler has stopped the senders.
     */
    public void openAddDeviceInfo(String deviceWifiName) {
        nextIntent = new Intent();
        if (DeviceModelGroups.isModelGroupJ0() && !WTWAT_UbiaApplication.isMainProcess) {
            nextIntent.setClass(this, WTWAT_ConfigAndShowAddDeviceInfoActivity.class);
        } else {
            nextIntent.setClass(this, WTWAT_ConfigAddDeviceInfoActivity.class);
        }
        nextIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        nextIntent.putExtra("SCANRESULT_STR", deviceWifiName);
        nextIntent.putExtra("selectPWD", "admin");
        nextIntent.putExtra("isOne", true);
        nextIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
        Message msg = wifiHandler.obtainMessage(MSG_DEVICE_FOUND);
        msg.obj = deviceWifiName;
        wifiHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Compares UIDs exactly, with case, unlike the case-insensitive match in onDeviceFound.
     * Iterating the copy-on-write list walks a snapshot, so concurrent adds do not disturb the
     * scan.
     */
    boolean hasLanResult(String u) {
        for (LanSearchResult lanSearchResult : lanResults) {
            if (lanSearchResult.uid.equals(u))
                return true;
        }
        return false;
    }

    @Override
    public void release() {
    }

    /**
     * Clears all pending messages and runnables of the three handlers, including the timeouts and
     * the polling.
     */
    public void removeAllCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
        wifiHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
    }

    public void finishWithCancel() {
        if (userStarted) {
            done = false;
            Dialog dialog = wifiDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            WiFiDirectConfig.StopConfig();
            running = false;
            if (udpListener != null)
                udpListener.stopListening();

            VoiceTokenPlayer.stopVoice();
            mHandler.removeMessages(lanSearchDoneMsg);
            if (multicastSender != null)
                MulticastController.running = false;

            if (searchHelper != null)
                searchHelper.close();
            wifiHandler.removeCallbacks(timeoutRunnable);
        }
        mHandler.removeMessages(1044737);
        mHandler.removeMessages(123);
        if (wifiConnector != null) {
            wifiConnector.release();
        }
        if (DeviceModelGroups.isModelGroupI()) {
            setResult(1114);
        }
        finish();
    }

    /**
     * Used by "try again": shows the connecting state, looks up the button row and hides it, and
     * swaps the spinner for the gif for group devices except on way 243. It then restarts sending.
     */
    public void showConnectingState() {
        connectStatusLayout.setVisibility(View.VISIBLE);
        noHealLayout.setVisibility(View.GONE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImage.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.VISIBLE);
        connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieWIFIQSH));
        connectButtonLayout = findViewById(R.id.connect_btn_ll);
        connectButtonLayout.setVisibility(View.GONE);
        if (enterConfigWay != 243 && (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI())) {
            if (loadingGif != null) {
                loadingGif.setVisibility(View.VISIBLE);
                connectingProgress.setVisibility(View.GONE);
            }
        }
        startSmartSending();
    }

    @Override
    public void pause() {
    }

    /**
     * Asks whether an already added device should be configured again. Yes deletes the device with
     * all its data and re-adds it through deleteCameraByUid. No returns 1114 and closes.
     */
    public void showPrivateDialog(final String uId) {

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.wtwlayout_dialog_system_private, null);
        privatePopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView setBtn = (TextView) contentView.findViewById(R.id.priavte_set_tv);
        FrameLayout yesBtn = (FrameLayout) contentView.findViewById(R.id.yes_tv_fl);
        FrameLayout noBtn = (FrameLayout) contentView.findViewById(R.id.no_tv_fl);
        TextView contentText = (TextView) contentView.findViewById(R.id.content_tv);
        RelativeLayout privateSet = (RelativeLayout) contentView.findViewById(R.id.control_rel);
        ((TextView) contentView.findViewById(R.id.private_important_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
        contentText.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZaiShiFZXPZ);
        setBtn.setVisibility(View.GONE);
        privateSet.setVisibility(View.VISIBLE);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCameraByUid(uId);
                privatePopup.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(1114, intent);
                finish();
            }
        });
        privatePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
    }

    public void startConnectingView() {
        connectStatusLayout.setVisibility(View.VISIBLE);
        noHealLayout.setVisibility(View.GONE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImage.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.VISIBLE);
        connectStatusText2 = (TextView) findViewById(R.id.connect_status_tv2);
        connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
        // Way 247 only searches when the phone's current SSID contains "IPC_". Otherwise nothing
        // is started here, and only the group timeout below can end the wait.
        if (enterConfigWay == 247) {
            if (new WifiInfoReader(this).getConnectedSsid().contains("IPC_")) {
                searchDeviceInNetwork();
                mHandler.sendEmptyMessage(startLanSearchMsg);
            }
        } else {
            // The other ways, in practice 242, listen for connectivity changes and start an
            // ApConfigSender with the target SSID, key, device IP and INT_IP_STR value. Its
            // results go to wifiHandler.
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiInterface = new WifiAdmin(WTWAT_FastConfigureKeeperCameraActivity.this);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(connectivityReceiver, connectivityFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(connectivityReceiver, connectivityFilter);
            }
            smartHelper = new ApConfigSender(this);
            smartHelper.account = ssid;
            smartHelper.password = ssidKey;
            smartHelper.targetIp = deviceIp;
            smartHelper.wifiMode = intIp;
            smartHelper.setHandler(wifiHandler);
            smartHelper.start6();
        }

        if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
            wlanView = findViewById(R.id.wlan_tv);
            connectButtonLayout = findViewById(R.id.connect_btn_ll);
            connectButtonLayout.setVisibility(View.GONE);
            tryAgainText = (TextView) findViewById(R.id.try_again_tv);
            otherConnectText = (TextView) findViewById(R.id.other_connect_tv);
            tryAgainText.setOnClickListener(this);
            otherConnectText.setOnClickListener(this);
            connectStatusTextView.setText("");
            mHandler.sendEmptyMessageDelayed(123, connectTimeoutMs);
            int refreshIcon = AddDeviceDrawableHelper.getRefreshPasswordIcon();
            if (refreshIcon > 0) {
                connectingProgress.setVisibility(View.GONE);
                loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                loadingGif.setVisibility(View.VISIBLE);
                loadingGif.setImageResource(refreshIcon);
                if (DeviceModelGroups.isModelGroupI()) {
                    int loadingGifRes = AddDeviceDrawableHelper.getLoadingGifForWay(enterConfigWay);
                    loadingGif.setImageResource(loadingGifRes);
                    mHandler.removeMessages(1044737);
                    mHandler.sendEmptyMessageDelayed(1044737, 20 * 1000);
                }
            } else {
                connectingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any earlier listener on port 24240 and sets running so that the first report is
     * accepted. What 1 reports failure and what 2 reports a device. Both clear every timer and
     * stop all senders before checking running.
     */
    public void startWpsConnect() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (udpListener != null) {
            udpListener.stopListening();
        }
        udpListener = new UdpListener(24240, wifiManager);
        running = true;
        udpListener.setHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        mHandler.removeMessages(1044737);
                        mHandler.removeMessages(123);
                        wifiHandler.removeCallbacks(timeoutRunnable);
                        removeCallbacksAndMessages(null);
                        mHandler.removeCallbacksAndMessages(null);
                        wifiHandler.removeCallbacksAndMessages(null);
                        mHandler.removeMessages(1044737);
                        mHandler.removeMessages(123);
                        wifiHandler.removeCallbacks(timeoutRunnable);
                        msg.getData().getString("UID");
                        WiFiDirectConfig.StopConfig();
                        if (udpListener != null)
                            udpListener.stopListening();
                        if (smartHelper != null)
                            smartHelper.stop();
                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null)
                            MulticastController.running = false;
                        mHandler.removeMessages(lanSearchDoneMsg);
                        // A failure reported after running was already cleared, for example after
                        // a success, does not show the failure state.
                        if (!running) {
                            AppLog.logCaller("  >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                            return;
                        }
                        showConnectFailed();
                        break;
                    }
                    case 2: {
                        synchronized (resultLock) {
                            removeCallbacksAndMessages(null);
                            mHandler.removeCallbacksAndMessages(null);
                            wifiHandler.removeCallbacksAndMessages(null);
                            mHandler.removeMessages(1044737);
                            mHandler.removeMessages(123);
                            wifiHandler.removeCallbacks(timeoutRunnable);
                            String ip = msg.getData().getString("DevIP");
                            String uid = msg.getData().getString("UID");
                            WiFiDirectConfig.StopConfig();
                            if (udpListener != null)
                                udpListener.stopListening();

                            if (smartHelper != null)
                                smartHelper.stop();
                            VoiceTokenPlayer.stopVoice();
                            if (multicastSender != null)
                                MulticastController.running = false;

                            mHandler.removeMessages(lanSearchDoneMsg);
                            AppLog.logCaller("wps  接收网络反馈数据， 添加设备成功！" + "DevIP:" + ip);
                            // Under resultLock, a second report after a success finds running
                            // false and returns. running is cleared only after onDeviceFound here.
                            if (!running) {
                                AppLog.logCaller(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                return;
                            }
                            onDeviceFound(uid);
                            done = false;
                            running = false;
                        }
                        break;
                    }
                }
            }
        });
        AppLog.logCaller("mHelper StartListen！");
        udpListener.startListening();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens opened with request 1113 that finish with 1114 pass their result through,
        // and this screen closes too.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.other_connect_tv) {
            // "Other method" opens the voice-wave screen as way 240 when this screen was entered
            // with 242. Otherwise it opens the AP reset screen as way 242.
            if (enterConfigWay == 242) {
                Intent intent2 = new Intent(this, WTWAT_VelbeVoVoiceWaveActivity.class);
                intent2.putExtra("hasAdd", true);
                intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(intent2, 1113);
            } else {
                Intent intent2 = new Intent(this, WTWAT_VelbeVoApResetActivity.class);
                intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                startActivityForResult(intent2, 1113);
            }
        } else if (id == R.id.try_again_tv) {
            // On way 242, "try again" returns 1114 to go back. Other ways restore the title and
            // restart sending in place.
            if (enterConfigWay == 242) {
                setResult(1114);
                finish();
            } else {
                TextView title = (TextView) findViewById(R.id.title);
                title.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
                showConnectingState();
            }
        } else if (id == R.id.camera_reset1) {
            showNoReceivePopup(resetPending);
        } else if (id == R.id.ll_layout_anim) {
            // The first tap starts sending. resetPending then blocks further taps until a timeout
            // popup clears it.
            userStarted = true;
            if (!resetPending)
                startSmartSending();
            resetPending = true;
        } else if (id == R.id.tryAgainButton) {
            Intent intent = new Intent(this, WTWAT_CameraResetActivity.class);
            intent.putExtra("isFailAgain", true);
            startActivity(intent);
            if (multicastSender != null) MulticastController.running = false;
            finish();
        } else if (id == R.id.left_ll) {
            // While a search or sending is running, back asks for confirmation first; otherwise it
            // returns 1114 at once.
            if (running) showExitConfirm();
            else {
                setResult(1114);
                finish();
            }
        } else if (id == R.id.tv_failed_connect) {
            MulticastController.running = false;
            showFailedConnectDialog();
        } else if (id == R.id.right_image2) {
            // Calls startSmartConfig with its current done state, so the tap stops an active run
            // or starts an idle one.
            progressPercent = -1;
            startSmartConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices outside groups J0/K/N/I use the sound-wave layout. Group devices use the connect
        // layout, and several views exist in only one of the two.
        if (!DeviceModelGroups.isModelGroupJ0() && !DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN() && !DeviceModelGroups.isModelGroupI()) {
            setContentView(R.layout.wtwlayout_keeper_camera_resetopenvoice);
        } else {
            setContentView(R.layout.wtwlayout_velbevo_camera_connect_activity);
        }
        initTitleBar();

        showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
        // Reads the soft AP SSID from the shared holder and casts it to String.
        softApSsid = (String) ObjectHolder.get("soft ap ssid");
        ssid = getIntent().getStringExtra("SSID_STR");
        ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        hotDotPassword = getIntent().getStringExtra("hotDotPassWord");
        newApDirectWay = getIntent().getBooleanExtra("isNewApDirectWay", false);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);

        intIp = getIntent().getIntExtra("INT_IP_STR", -1);
        deviceIp = getIntent().getStringExtra("STR_IP_STR");
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

        configureAnimImage = (ImageView) findViewById(R.id.iv_configure_anim);
        configureAnimImage.setBackgroundResource(R.drawable.wtwsrcimage_keeper_send_sound_wave);
        soundLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        sendSoundText = (TextView) findViewById(R.id.click_send_sound_wave);
        sendSoundHint = (TextView) findViewById(R.id.click_send_sound_wave2);
        soundLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraResetText = (TextView) findViewById(R.id.camera_reset1);
        cameraResetText.setOnClickListener(this);
        configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusTextView = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
        tipsText = (TextView) findViewById(R.id.wifi_config_tips);
        englishTipsText = (TextView) findViewById(R.id.wifi_config_tips2);
        chineseTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
        wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPasswordText = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameText.setText("WLAN:" + ssid);
        wlanView = findViewById(R.id.wlan_tv);
        if (StringUtils.isEmpty(ssidKey)) {
            wifiPasswordText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouMiMa));
        } else {
            wifiPasswordText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + ssidKey);
        }
        String tips = getString(R.string.MyCameraFcammaxmaxproStringMix_QingDiaoDaShouJiYinLBKJSB);
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        if (WTWAT_UbiaApplication.isChineseLanguage()) {
            chineseTipsLayout.setVisibility(View.VISIBLE);
            englishTipsLayout.setVisibility(View.GONE);
            tipsText.setText(style);
        } else {
            chineseTipsLayout.setVisibility(View.GONE);
            englishTipsLayout.setVisibility(View.VISIBLE);
            englishTipsText.setText(style);
        }

        // loopLock, and searchHelper below, must exist before the branches that follow, which can
        // call startSmartConfig and searchDeviceInNetwork.
        loopLock = new Object();

        AppLog.logCaller("  配置连接 WI-FI    mSsid: " + ssid + "   enterType：" + enterConfigWay);
        searchHelper = new LanSearcher(24220);
        searchHelper.setHandler(wifiHandler);

        // Ways 243 and 250 start the WPS UDP listener, the background search loop and an IOTC LAN
        // search at once.
        if (enterConfigWay == 243 || enterConfigWay == 250) {
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                connectButtonLayout = findViewById(R.id.connect_btn_ll);
                connectButtonLayout.setVisibility(View.GONE);
            }
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS);
            startWpsConnect();
            searchDeviceInNetwork();
            mHandler.sendEmptyMessage(startLanSearchMsg);
        } else if (enterConfigWay == 242 || enterConfigWay == 247) {
            if (DeviceModelGroups.isModelGroupI()) {
                waitSeconds = 4;
                connectTimeoutMs = 21000;
            }
            startConnectingView();
        } else {
            // Group devices on the remaining ways start sending and connect the phone to the
            // target Wi-Fi at once. Other devices wait for a tap on the sound layout. Both then
            // start the search loop and an IOTC LAN search.
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                wlanView = findViewById(R.id.wlan_tv);

                connectStatusText2 = (TextView) findViewById(R.id.connect_status_tv2);
                tipsLayout = (LinearLayout) findViewById(R.id.wifi_tv_ll);
                tipsLayout.setVisibility(View.VISIBLE);
                if (DeviceModelGroups.isModelGroupI()) {
                    tipsLayout.setVisibility(View.GONE);
                    connectingProgress.setVisibility(View.GONE);
                }
                connectStatusText2.setVisibility(View.GONE);
                connectStatusLayout.setVisibility(View.VISIBLE);
                noHealLayout.setVisibility(View.GONE);
                connectStatusLayout.setVisibility(View.VISIBLE);
                connectStatusImage.setVisibility(View.GONE);
                connectingProgress.setVisibility(View.VISIBLE);
                connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieWIFIQSH));
                connectButtonLayout = findViewById(R.id.connect_btn_ll);
                connectButtonLayout.setVisibility(View.GONE);
                tryAgainText = (TextView) findViewById(R.id.try_again_tv);
                otherConnectText = (TextView) findViewById(R.id.other_connect_tv);
                tryAgainText.setOnClickListener(this);
                otherConnectText.setOnClickListener(this);
                userStarted = true;
                if (!resetPending)
                    startSmartSending();
                connectWifi();
                int refreshIcon = AddDeviceDrawableHelper.getRefreshPasswordIcon();
                if (refreshIcon > 0) {
                    connectingProgress.setVisibility(View.GONE);
                    loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                    loadingGif.setVisibility(View.VISIBLE);
                    loadingGif.setImageResource(refreshIcon);
                    if (DeviceModelGroups.isModelGroupI()) {
                        mHandler.removeMessages(1044737);
                        int loadingGifRes = AddDeviceDrawableHelper.getLoadingGifForWay(enterConfigWay);
                        loadingGif.setImageResource(loadingGifRes);
                        mHandler.sendEmptyMessageDelayed(1044737, 20 * 1000);
                    }
                } else {
                    connectingProgress.setVisibility(View.VISIBLE);
                }
            }
            searchDeviceInNetwork();
            mHandler.sendEmptyMessage(startLanSearchMsg);
        }
        // Sends a status query through BleHelper when the screen is created.
        BleHelper.getInstance().sendStatusQuery();
    }

    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        ExecutorHelper.instance.shutdownSinglePool();
        // Only way 242 registered connectivityReceiver, so only way 242 unregisters it here. Ways
        // 243 and 250 only stop their listener.
        if (enterConfigWay == 242) {
            if (udpListener != null) {
                udpListener.stopListening();
            }
            if (smartHelper != null)
                smartHelper.stop();
            // registered in startConnectingView for this config way
            unregisterReceiver(connectivityReceiver);
        } else if (enterConfigWay == 243 || enterConfigWay == 250) {
            running = false;
            if (udpListener != null) {
                udpListener.stopListening();
            }
        }

        // Full teardown only happens after sending was started. The popup, the timers and the
        // Wi-Fi connector are cleaned up for every way.
        if (userStarted) {
            running = false;
            wifiHandler.removeCallbacks(timeoutRunnable);
            if (connectingPlayer != null) {
                connectingPlayer.stop();
                connectingPlayer.release();
                connectingPlayer = null;
            }
            done = false;
            WiFiDirectConfig.StopConfig();

            if (udpListener != null)
                udpListener.stopListening();

            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null)
                MulticastController.running = false;
            if (searchHelper != null)
                searchHelper.close();
            progressHandler.removeMessages(0);
        }
        if (privatePopup != null) privatePopup.dismiss();
        mHandler.removeMessages(lanSearchDoneMsg);
        wifiHandler.removeCallbacks(timeoutRunnable);
        connectingWifi = false;
        mHandler.removeMessages(123);
        if (wifiConnector != null) {
            wifiConnector.release();
        }
        finish();
        mHandler.removeMessages(1044737);
        mHandler.removeMessages(123);
        super.onDestroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key is consumed; it opens the exit confirmation instead of closing the
        // dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        showExitConfirm();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of closing the activity; other keys go to the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        showExitConfirm();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the senders and sets pausedFlag so onResume can restart them. The four-minute
        // timeoutRunnable stays queued, since it is not removed here.
        if (userStarted) {
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null)
                udpListener.stopListening();
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null)
                MulticastController.running = false;
            if (searchHelper != null)
                searchHelper.close();
            pausedFlag = true;
            mHandler.removeMessages(lanSearchDoneMsg);
        }
        mHandler.removeMessages(1044737);
        mHandler.removeMessages(123);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage" + pausedFlag + timedOut + enterConfigWay);
        // Restarts only after a pause that was not caused by a timeout, and not on ways 242, 243
        // or 247. done is cleared so startSmartConfig starts, and a new IOTC LAN search is queued.
        if (pausedFlag && !timedOut) {
            if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                done = false;
                startSmartConfig();
                AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage");
                mHandler.sendEmptyMessage(startLanSearchMsg);
            }
        }
    }

    @Override
    public void prepare() {
    }

    /**
     * Runs the timeout, polling and gif refresh messages on the UI thread of this activity.
     */
    private class LanMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Thread.currentThread().isInterrupted();
                    break;
                case 2:
                    // Stops the sound wave and removes progressRunnable, whose round 30 sends this
                    // code.
                    waveAnimation.stop();
                    mHandler.removeCallbacks(progressRunnable);
                    break;
                case 3:
                    // Stops the multicast and shows the failed-connect dialog.
                    MulticastController.running = false;
                    showFailedConnectDialog();
                    break;
                // The group connect timeout. It marks a timeout, stops the ApConfigSender on way
                // 242 or the smart-config senders otherwise, and then shows the failure state.
                // connectStatusText2 is looked up in startConnectingView, which way 242 passes
                // through.
                case 123: {
                    mHandler.removeMessages(1044737);
                    mHandler.removeMessages(123);
                    ((TextView) findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_WIFIPeiZhiSB);
                    timedOut = true;
                    pausedFlag = false;
                    done = false;
                    running = false;
                    if (enterConfigWay == 242) {
                        if (smartHelper != null)
                            smartHelper.stop();
                        connectStatusText2.setVisibility(View.GONE);
                    } else {
                        WiFiDirectConfig.StopConfig();
                        if (udpListener != null)
                            udpListener.stopListening();
                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null)
                            MulticastController.running = false;
                    }
                    if (searchHelper != null)
                        searchHelper.close();
                    mHandler.removeMessages(lanSearchDoneMsg);
                    connectStatusLayout.setVisibility(View.VISIBLE);
                    connectStatusImage.setVisibility(View.VISIBLE);
                    connectingProgress.setVisibility(View.GONE);
                    connectStatusTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFIPeiZhiSB));
                    connectStatusImage.setImageResource(AddDeviceDrawableHelper.getApOffConnectedIcon());
                    connectButtonLayout.setVisibility(View.GONE);
                    if (loadingGif != null)
                        loadingGif.setVisibility(View.GONE);
                    showConnectFailed();
                    break;
                }
                case lanSearchDoneMsg: {
                    // Checks the array from the last IOTC LAN search. A result counts as a match
                    // when scanResult contains its UID, and the accept path then runs under
                    // resultLock as in the other paths.
                    if (lanSearchInfos != null && lanSearchInfos.length > 0) {
                        for (st_LanSearchInfo info : lanSearchInfos) {
                            LanSearchResult device = new LanSearchResult(new String(info.a).trim(), new String(info.b).trim(), "", info.c);

                            AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2:UID=" + device.uid + "   scanResult:" + scanResult);

                            if (scanResult != null && device.uid != null && scanResult.contains(device.uid)) {
                                synchronized (resultLock) {
                                    AppLog.logCaller("搜索网络添加设备成功！");
                                    AppLog.logCaller(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                    if (!running)
                                        return;
                                    done = false;
                                    running = false;
                                    WiFiDirectConfig.StopConfig();
                                    if (udpListener != null)
                                        udpListener.stopListening();

                                    if (searchHelper != null)
                                        searchHelper.close();
                                    VoiceTokenPlayer.stopVoice();
                                    if (multicastSender != null)
                                        MulticastController.running = false;

                                    removeAllCallbacks();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showConnectSuccess();
                                            onDeviceFound(scanResult);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }

                    // With no match, while still running, a new LanSearcher search starts and this
                    // check repeats after 3 s. lanSearchInfos only changes when a new
                    // startLanSearchMsg search finishes.
                    if (running && !isDestroyed()) {
                        searchHelper.startSearch(WTWAT_FastConfigureKeeperCameraActivity.this);
                        mHandler.sendEmptyMessageDelayed(lanSearchDoneMsg, 3000);
                    } else {
                        mHandler.removeMessages(lanSearchDoneMsg);
                    }
                    break;
                }
                case startLanSearchMsg: {
                    // IOTC_Lan_Search blocks, so it runs on its own thread. Its result is stored
                    // in lanSearchInfos before lanSearchDoneMsg is sent back here.
                    new Thread() {

                        @Override
                        public void run() {
                            lanSearchInfos = UBICAPIs.IOTC_Lan_Search(new int[32], 3000);
                            AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2 ");
                            mHandler.sendEmptyMessage(lanSearchDoneMsg);
                        }
                    }.start();
                    break;
                }
                case 1044737: {
                    mHandler.removeMessages(1044737);
                    if (running) {
                        int refreshIcon = AddDeviceDrawableHelper.getRefreshPasswordIcon();
                        if (refreshIcon > 0) {
                            loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                            loadingGif.setVisibility(View.VISIBLE);
                            loadingGif.setImageResource(refreshIcon);
                            if (DeviceModelGroups.isModelGroupI()) {
                                int loadingGifRes = AddDeviceDrawableHelper.getLoadingGifForWay(enterConfigWay);
                                loadingGif.setImageResource(loadingGifRes);
                                mHandler.sendEmptyMessageDelayed(1044737, 20 * 1000);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
