/*
 * Walks a camera through joining the phone's Wi-Fi. An entry-way code and the model group, both
 * read from the launching Intent, decide how the target SSID and key reach the camera:
 * WiFiDirectConfig, a multicast loop, a QR image or ApConfigSender. Meanwhile a UDP listener, a
 * LAN search loop and repeated IOTC LAN searches wait for the scanned UID to appear. The volatile
 * running flag keeps these loops alive, and success paths clear it under searchLock so that only
 * the first detection reaches checkDeviceExists. That method either offers to replace a known
 * device or calls openAddDeviceInfo, whose MSG_DEVICE_FOUND stops every sender and moves on.
 */
package com.velbevo;

import com.tutk.IOTC.IOTCProtocol;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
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
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.WTWAT_AddDeivceConfigureActivity;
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
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.LanSearcher;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectHolder;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.widget.SquareLayout;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.dordenex.NVRIPC.R;

import callback.PlaybackControl;
import app.constants.AppConstants;
import callback.ApListCallback;
import app.state.SessionState;
import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.tj24.easywifi.wifi.WifiConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The class is also the PlaybackControl callback target: setSource hands in the SSID the phone
 * joined, and the other playback methods have empty bodies. As DialogInterface.OnKeyListener it
 * catches Back on the timeout dialog. A single onClick switches on view ids for every clickable
 * view here.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_FastConfigureQRCodeCameraActivity extends BaseActivity implements IotcCallbackMarker, PlaybackControl, View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * What codes for messageHandler (LanSearchHandler). MSG_DEVICE_FOUND, MSG_WIFI_CHANGED and
     * MSG_CONFIG_FAILED are handled by deviceHandler instead, together with the literal codes 17,
     * 404, 0x321 and 835.
     */
    private static final int MSG_SHOW_SEARCHING_ANIM = 1;
    private static final int MSG_CONFIG_TIMEOUT = 2;
    private static final int MSG_RESEND_CONFIG = 3;
    private static final int MSG_DEVICE_FOUND = 999;
    private final static int MODE_NONE = 0;
    private final static int MODE_SMART = 1;
    private final static int MODE_AP = 2;
    private final static int MODE_SPECIAL = 3;
    private static final int MSG_WIFI_CHANGED = 1111;
    private static final int MSG_CONFIG_FAILED = 1112;
    private static final int MSG_ENTER_LAN_TIMER = 2457;
    private static final int MSG_LAN_DONE = 2440;
    private static final int MSG_TIMER = 123;
    private static final int MSG_WPS_TIMEOUT = 1044737;

    private TextView sendSoundTv;
    private TextView sendSoundTv2;
    private TextView progressValueTv;
    private LinearLayout wifiLl3;
    private TextView otherConnectTv;
    private TextView tryAgainTv;
    private ImageView connectStatusImg;
    private TextView connectStatusTv;
    private TextView connectStatusTv2;
    private ProgressBar connectingProgress;
    private LinearLayout wifiTvLl;
    private ImageView configureAnimImg;
    private AnimationDrawable animDrawable;
    private ProgressBar configureProgress;
    private TextView resetTv;
    private TextView titleTv;
    private ImageView rightImg;
    private TextView hintTv;
    private Button actionBtn;
    private RelativeLayout mainRel;
    private LinearLayout wifiTv;
    /**
     * Created during field initialisation, while the activity is constructed on the main thread,
     * so its messages run on the main looper. It drives the LAN polling round (MSG_ENTER_LAN_TIMER
     * then MSG_LAN_DONE) and the overall timeouts.
     */
    private Handler messageHandler = new LanSearchHandler();
    /**
     * multicastKey and multicastSsid are rebuilt by startNetConfig's background thread on each
     * start. They are then passed to multicastSender.start2 on every loop cycle.
     */
    private String multicastKey;
    private String softApSsid = "";
    private String ssid = "";
    private String ssidKey = "";
    private int securityMode;
    private String pairCode;
    private String multicastSsid;
    private CameraDevice device;
    private boolean lanFound;
    /**
     * UID text from the SCANRESULT_STR extra. MSG_LAN_DONE matches a LAN result when this string
     * contains the found uid. searchLanDevices instead needs an exact entry in foundDevices.
     */
    private String scanResult;
    /**
     * onCreate replaces this initial value with the "hotDotPassWord" extra, which is null when
     * absent. For model groups K and N the value becomes the last argument of
     * DatabaseManager.addDevice.
     */
    private String hotspotPassword = "88886666";
    private GifImageView loadingGif;
    private SquareLayout loadingLayout;
    /**
     * -1 means reset. progressHandler's case 0 raises it by one per step up to 99, and the
     * runnable task sets it from 1 to 30.
     */
    private int countdown = -1;
    private boolean soundSent;
    /**
     * volatile because background threads (the LAN search loop and the multicast loop) poll it
     * while the main thread clears it. Setting it false is how every stop path ends those loops
     * and stops MSG_LAN_DONE from rescheduling itself.
     */
    volatile boolean running = false;
    /**
     * Set true once startNetConfig has started the listener. A later startNetConfig call while it
     * is still true takes the stop branch instead, which is why resetConfigState and onResume
     * clear it before restarting.
     */
    boolean configDone = false;
    private boolean animStarted;
    private boolean showing;
    private WifiAdmin wifiInfo;
    /**
     * Created by restartConfigure. It is refilled both by the ApListCallback registered there and
     * by the 0x321 AP-list payload that deviceHandler parses.
     */
    private ArrayList<IOTCProtocol.IpcEntry> scanResults = null;
    String startTime = "04:00";
    int timeoutSeconds = 240;
    UdpListener udpListener;
    private boolean paused;
    private MulticastController multicastSender = new MulticastController();
    /**
     * Set when the user picks retry in the no-receive popup. resetConfigState then removes the
     * pending stopConfigTask, and startNetConfig posts a fresh one even while paused is true.
     */
    private boolean userConfirmed;
    /**
     * True after stopConfigTask or MSG_TIMER has run. It blocks onResume from restarting the
     * configuration, and the popup buttons and onClick use it to clear soundSent.
     */
    private boolean configTimedOut;
    private ApConfigSender apConnector;
    private AlertDialog confirmDialog;
    private PopupWindow noReceivePopup;
    private PopupWindow lanPopup;
    private RelativeLayout rootRel;
    private RelativeLayout normalRel;
    private RelativeLayout tipsRel;
    private TextView tipsTitleTv;
    private TextView tipsBodyTv;
    private boolean showFailMore;
    /**
     * Read from ENTERCONFIGWAY_CONFIG_STR with a default of -1. The values 242, 243 and 247 select
     * the branches in onCreate, onResume, onDestroy and MSG_DEVICE_FOUND, and any other value
     * takes the QR and multicast path.
     */
    private int enterConfigWay = -1;
    /**
     * Passed to apConnector.wifiMode in startConnectFlow. strIp, the companion STR_IP_STR extra,
     * becomes apConnector.targetIp.
     */
    private int intIp = 0;
    private String strIp;
    /**
     * Written by the background thread in startNetConfig from
     * WiFiDirectConfig.GetSocketSrcIPAddr(). It is embedded, byte-swapped, in pairCode and
     * multicastKey, and as dotted text in the QR JSON.
     */
    private int localIp;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes. startConnectFlow uses it as the MSG_TIMER delay
     * for the four model groups. For group I, onCreate's 242/247 branch replaces it with
     * longTimeout.
     */
    private int connectTimeout = 10 * 60 * 1000;
    /**
     * 100 * 60000 = 6,000,000 ms, one hundred minutes. It is the delay of MSG_TIMER and
     * stopConfigTask after startNetConfig, and the QR refresh period of MSG_WPS_TIMEOUT for group
     * I.
     */
    private int longTimeout = 100 * 60000;
    private boolean newApDirect;
    /**
     * Read from ADDTYPE_CONFIG_STR. The value 177 swaps the model name for a fixed string in
     * buildDeviceName and flips one flag passed to addDevice; the value is also forwarded to the
     * next screens.
     */
    private int addType;
    int retryCount;

    /**
     * deviceHandler's case 17 writes this list on the main thread, and the searchLanDevices
     * background loop reads it. Copy-on-write iteration works on a snapshot, so reading while
     * another thread adds cannot throw ConcurrentModificationException.
     */
    private List<LanSearchResult> foundDevices = new CopyOnWriteArrayList<LanSearchResult>();
    /**
     * Shared by the LAN loop, MSG_LAN_DONE and both UDP handlers. Each of them rechecks running
     * inside the block, so when several notice the device together only the first stops everything
     * and calls checkDeviceExists.
     */
    private Object searchLock = new Object();
    /**
     * Created in onCreate before any startNetConfig call. The multicast loop holds it for its
     * whole life, so a second start waits until the previous loop has seen running go false.
     */
    private Object lock;
    WifiConnector wifiConnector;
    boolean connectingWifi = false;//正在连接网络
    boolean connectingStop = false;//不再连接WIFI
    private int canReceiveCount;
    private int maxWaitSeconds = 21;
    private int searchInterval = 5000;
    /**
     * Remembers that a connected state was seen, so the "network unavailable" toast is shown once
     * per drop rather than on every broadcast.
     */
    private boolean netConnected;//网络是否连接
    /**
     * Set only by deviceHandler's MSG_WIFI_CHANGED. Until then the receiver ignores every
     * connectivity broadcast.
     */
    private boolean wifiWatching;

    //监听网络变化
    private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (wifiWatching) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
                    WifiAdmin wifiAdmin = new WifiAdmin(WTWAT_FastConfigureQRCodeCameraActivity.this);
                    NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
                    String mWifiSSID = "";

                    // An SSID of two characters or fewer is ignored, and so is the whole
                    // broadcast.
                    if (wifiAdmin.getSsid().length() > 2) {
                        mWifiSSID = wifiAdmin.getSsid();
                        AppLog.logCaller("mWiFiConnectionInterface>>>>>>canReciveMessageCount:" + canReceiveCount + "  isNetConnect:" + netConnected + "  mWifiSSID:" + mWifiSSID + "   mSsid: " + ssid);
                        if (mWifi != null) {
                            if (mWifi.isConnected()) {
                                netConnected = true;
                                // Once the phone is on the target SSID, it stops further connect
                                // attempts and closes the system Wi-Fi screen opened with request
                                // 4081. It then posts 404 so deviceHandler starts the UDP
                                // listener, runs one MSG_LAN_DONE check and starts the LAN search
                                // loop, the same steps as setSource.
                                if (mWifiSSID.equals(ssid)) {
                                    connectingWifi = false;
                                    connectingStop = true;
                                    finishActivity(4081);
                                    deviceHandler.sendEmptyMessage(404);
                                    messageHandler.sendEmptyMessage(MSG_LAN_DONE);
                                    searchLanDevices();
                                }
                            } else {
                                // A broadcast that reports no connected network but still shows
                                // the target SSID as current gets the same handover, as long as
                                // that SSID is not empty.
                                if (mWifiSSID.equals(ssid) && (!StringUtils.isEmpty(mWifiSSID))) {
                                    connectingWifi = false;
                                    connectingStop = true;
                                    finishActivity(4081);
                                    deviceHandler.sendEmptyMessage(404);
                                    messageHandler.sendEmptyMessage(MSG_LAN_DONE);
                                    searchLanDevices();

                                    connectingWifi = false;
                                    connectingStop = true;
                                }
                                // Shown only on the first drop after a connected state, because
                                // netConnected is cleared here and set again only by a later
                                // connected broadcast.
                                if (netConnected) {
                                    Toast.makeText(WTWAT_FastConfigureQRCodeCameraActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
                                    netConnected = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * wifiNames and scanEntries are filled by the 0x321 case before showWifiChooser opens. They
     * hold matching entries, at most seven, all with non-blank SSIDs.
     */
    String[] wifiNames;
    private IntentFilter connectivityFilter;
    private View wlanTv;
    private TextView wifiNameTv;
    private TextView wifiPwdTv;
    private TextView wifiTipsTv;
    private TextView wifiTips2Tv;
    private LinearLayout chinaTipsLl;
    private LinearLayout englishTipsLl;
    IOTCProtocol.IpcEntry[] scanEntries;
    /**
     * Overall timeout for the model groups outside J0, K, N and I, posted on deviceHandler by
     * startNetConfig after longTimeout. It stops every sender and listener, then offers a retry
     * through the popup when a sound was already sent.
     */
    private Runnable stopConfigTask = new Runnable() {
        @Override
        public void run() {
            configTimedOut = true;
            paused = false;
            showNoReceivePopup(soundSent);
            configDone = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            messageHandler.removeMessages(MSG_LAN_DONE);
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (animDrawable != null) {
                animDrawable.stop();
            }
        }
    };

    /**
     * Counts seconds on a background thread, posting MSG_SHOW_SEARCHING_ANIM once per second.
     * Trace: j = 0 sleeps, then sets countdown to 1, and j = 29 sets it to 30. j = 30 posts
     * MSG_CONFIG_TIMEOUT without sleeping, so the timeout arrives after about 30 s. An exception
     * is caught per iteration and only skips that step.
     */
    Runnable task = new Runnable() {

        @Override
        public void run() {

            for (int j = 0; j < 31; j++) {

                try {
                    if (j == 30) {
                        messageHandler.sendEmptyMessage(MSG_CONFIG_TIMEOUT);
                        return;
                    }
                    Thread.sleep(1000);
                    countdown = j + 1;
                    messageHandler.sendEmptyMessage(MSG_SHOW_SEARCHING_ANIM);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * Created in onCreate on port 24220 with deviceHandler as its handler. deviceHandler's case 17
     * is where LanSearchResult objects enter foundDevices. close() is called on every stop path.
     */
    LanSearcher lanSearcher;
    /**
     * Filled by the blocking UBICAPIs.IOTC_Lan_Search call on the thread started by
     * MSG_ENTER_LAN_TIMER. MSG_LAN_DONE then reads it on the main thread.
     */
    st_LanSearchInfo[] lanSearchResults = null;
    /**
     * Built by openAddDeviceInfo before it posts MSG_DEVICE_FOUND. deviceHandler launches it for
     * model groups other than K and N.
     */
    private Intent nextIntent;

    /**
     * Size requested from QRCodeWriter. createQrCode crops the quiet-zone margin afterwards, so
     * the bitmap shown is smaller than 1520 x 1520.
     */
    private int qrWidth = 1520;
    private int qrHeight = 1520;

    private RelativeLayout connectStatusRel;
    private View connectBtnLl;
    private RelativeLayout noneHealLl;
    private LinearLayout progressLl;
    private RelativeLayout animLayout;

    @Override
    public void seekStart() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.wtwlayout_qr_connect_activity);
        // c1 and c2 are taken back to back here, so the first logged time is about zero. Later
        // pairs time the blocks between them.
        long c1 = System.currentTimeMillis();
        long c2 = System.currentTimeMillis();
        AppLog.logCaller(" 加载时间：" + (c2 - c1));
        c1 = System.currentTimeMillis();

        initBackButton();

        // Configuration arrives as Intent extras. Missing ones fall back to false, -1 or null, and
        // ssid and ssidKey are used later without a null check.
        showFailMore = this.getIntent().getBooleanExtra("isShowFailMore", false);
        // Read from the process-wide ObjectHolder under the key "soft ap ssid" rather than from
        // the Intent.
        softApSsid = (String) ObjectHolder.get("soft ap ssid");
        ssid = this.getIntent().getStringExtra("SSID_STR");
        ssidKey = this.getIntent().getStringExtra("SSID_KEY_STR2");
        securityMode = this.getIntent().getIntExtra("SECURITY_MODE", -1);
        scanResult = this.getIntent().getStringExtra("SCANRESULT_STR");
        hotspotPassword = getIntent().getStringExtra("hotDotPassWord");
        newApDirect = this.getIntent().getBooleanExtra("isNewApDirectWay", false);
        enterConfigWay = this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        intIp = this.getIntent().getIntExtra("INT_IP_STR", -1);
        strIp = this.getIntent().getStringExtra("STR_IP_STR");
        addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        configureAnimImg = (ImageView) findViewById(R.id.iv_configure_anim);
        configureAnimImg.setBackgroundResource(R.drawable.wtwsrcimage_keeper_send_sound_wave);
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        sendSoundTv = (TextView) findViewById(R.id.click_send_sound_wave);
        sendSoundTv2 = (TextView) findViewById(R.id.click_send_sound_wave2);

        animLayout.setOnClickListener(this);

        rootRel = (RelativeLayout) findViewById(R.id.root_rel);

        resetTv = (TextView) findViewById(R.id.camera_reset1);
        resetTv.setOnClickListener(this);

        configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLl = (LinearLayout) findViewById(R.id.progress_ll);
        connectStatusRel = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImg = (ImageView) findViewById(R.id.connect_status_img);

        connectStatusTv = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        noneHealLl = (RelativeLayout) findViewById(R.id.none_heal_ll);
        wifiTipsTv = (TextView) findViewById(R.id.wifi_config_tips);
        wifiTips2Tv = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTipsLl = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLl = (LinearLayout) findViewById(R.id.english_tv_ll);
        wifiNameTv = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdTv = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameTv.setText("WLAN:" + ssid);
        wlanTv = findViewById(R.id.wlan_tv);
        // An empty or missing key shows the "no password" text after the password label instead of
        // the key.
        if (StringUtils.isEmpty(ssidKey)) {
            wifiPwdTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouMiMa));
        } else {
            wifiPwdTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMa) + ssidKey);
        }

        // The same tip text goes into one of two layouts, chosen by
        // WTWAT_UbiaApplication.isChineseLanguage(). The other layout is hidden.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDiaoDaShouJiYinLBKJSB));
        if (WTWAT_UbiaApplication.isChineseLanguage()) {
            chinaTipsLl.setVisibility(View.VISIBLE);
            englishTipsLl.setVisibility(View.GONE);
            wifiTipsTv.setText(builder);
        } else {
            chinaTipsLl.setVisibility(View.GONE);
            englishTipsLl.setVisibility(View.VISIBLE);
            wifiTips2Tv.setText(builder);
        }
        c2 = System.currentTimeMillis();
        AppLog.logCaller(" 加载时间：" + (c2 - c1));

        c1 = System.currentTimeMillis();
        // Must be created before restartConfigure below, since startNetConfig's background loop
        // synchronizes on it.
        lock = new Object();
        AppLog.logCaller("  配置连接 WI-FI    mSsid: " + ssid + "   enterType： " + enterConfigWay);
        // 通过UDP监听反馈消息
        lanSearcher = new LanSearcher(24220);
        lanSearcher.setHandler(deviceHandler);

        // Three start-up paths. Entry way 243 listens for the camera and searches the LAN right
        // away. Any way other than 242 and 247 pushes the credentials (for the four model groups
        // also joining the phone to Wi-Fi and showing a QR code) and then searches. Ways 242 and
        // 247 go through startConnectFlow.
        if (enterConfigWay == 243) {
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                connectBtnLl = findViewById(R.id.connect_btn_ll);
            }
            connectStatusRel.setVisibility(View.VISIBLE);
            noneHealLl.setVisibility(View.GONE);
            connectStatusRel.setVisibility(View.VISIBLE);
            connectStatusImg.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
            ((TextView) findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS);
            // The UDP listener starts first so a fast reply is not missed. Then the repeating LAN
            // loop starts, then one IOTC LAN search round.
            startWpsListen();
            searchLanDevices();
            messageHandler.sendEmptyMessage(MSG_ENTER_LAN_TIMER);
        } else if (enterConfigWay != 242 && enterConfigWay != 247) {
            c2 = System.currentTimeMillis();
            AppLog.logCaller(" 加载时间：" + (c2 - c1));
            c1 = System.currentTimeMillis();
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                wlanTv = findViewById(R.id.wlan_tv);
                connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
                wifiTvLl = (LinearLayout) findViewById(R.id.wifi_tv_ll);
                wifiTvLl.setVisibility(View.VISIBLE);

                wifiLl3 = (LinearLayout) findViewById(R.id.wifi_ll3);
                wifiLl3.setVisibility(View.VISIBLE);
                wifiLl3.setOnClickListener(this);

                connectStatusTv2.setVisibility(View.GONE);
                connectStatusRel.setVisibility(View.VISIBLE);
                noneHealLl.setVisibility(View.GONE);
                connectStatusRel.setVisibility(View.VISIBLE);
                connectStatusImg.setVisibility(View.GONE);
                connectingProgress.setVisibility(View.VISIBLE);
                connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieWIFIQSH));

                connectBtnLl = findViewById(R.id.connect_btn_ll);

                tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
                otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
                tryAgainTv.setOnClickListener(this);
                otherConnectTv.setOnClickListener(this);

                // Makes onPause, onDestroy and cancelConfigure run their full teardown of the
                // senders and listeners started next.
                animStarted = true;

                c2 = System.currentTimeMillis();
                AppLog.logCaller(" 加载时间：" + (c2 - c1));
                c1 = System.currentTimeMillis();
                // soundSent starts false, so this always runs on first creation. The anim-layout
                // click path sets soundSent, which keeps a later tap from restarting twice.
                if (!soundSent) {
                    restartConfigure();
                }
                c2 = System.currentTimeMillis();
                AppLog.logCaller(" 加载时间：" + (c2 - c1));
                c1 = System.currentTimeMillis();

                connectTargetWifi();

                c2 = System.currentTimeMillis();
                AppLog.logCaller(" 加载时间：" + (c2 - c1));
                c1 = System.currentTimeMillis();
                // The spinner is replaced by the GIF view, which createQrCode later fills with the
                // generated QR bitmap.
                connectingProgress.setVisibility(View.GONE);
                loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                loadingGif.setVisibility(View.VISIBLE);
                loadingLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
                // Draws the QR code at once on the executor. startNetConfig's thread calls
                // sendWifiInfoJson again after reading localIp, so the image is redrawn with the
                // address that thread obtained.
                sendWifiInfoJson();

                if (DeviceModelGroups.isModelGroupI()) {
                    messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                    messageHandler.sendEmptyMessageDelayed(MSG_WPS_TIMEOUT, longTimeout);
                }
                c2 = System.currentTimeMillis();
                AppLog.logCaller(" 加载时间：" + (c2 - c1));
                c1 = System.currentTimeMillis();
            }
            c2 = System.currentTimeMillis();
            AppLog.logCaller(" 加载时间：" + (c2 - c1));
            c1 = System.currentTimeMillis();
            // Runs for every model group on this path. It starts only when scanResult is not
            // empty, because searchLanDevices checks that.
            searchLanDevices();
            messageHandler.sendEmptyMessage(MSG_ENTER_LAN_TIMER);
            c2 = System.currentTimeMillis();
            AppLog.logCaller(" 加载时间：" + (c2 - c1));
        } else {
            if (DeviceModelGroups.isModelGroupI()) {
                maxWaitSeconds = 4;
                connectTimeout = longTimeout;
            }
            startConnectFlow();
        }
    }

    /**
     * Builds the connection-timeout dialog without showing it. Confirm resets countdown and calls
     * startNetConfig; close dismisses and finishes. Back on the dialog goes through onKey to
     * showCancelConfirm, and touches outside are ignored.
     */
    private void initVersionDialog() {
        confirmDialog = new AlertDialog.Builder(this).create();
        View view = confirmDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_setting_choose_ok_cancel, null);
        confirmDialog.setView(view);
        TextView title = (TextView) view
                .findViewById(R.id.setting_title_tv);
        TextView sure = (TextView) view.findViewById(R.id.name_change_ok);
        TextView cancel = (TextView) view
                .findViewById(R.id.name_change_cancel);
        TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
        TextView option2 = (TextView) view
                .findViewById(R.id.options02_tv);
        TextView option3 = (TextView) view
                .findViewById(R.id.options03_tv);
        title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
        option1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoMeiYouLianJieSQZXYXBZZX));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongZhenCiZhongZhiANSXJJZXQDQSD1));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongQiHouDianJiXFZXLJ2));
        option3.setVisibility(View.VISIBLE);
        sure.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie));
        cancel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countdown = -1;
                startNetConfig();
                confirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setOnKeyListener(this);
        confirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the back arrow and routes taps on its container to onClick (R.id.left_ll). It also
     * caches progressValueTv, which progressHandler writes to.
     */
    private void initBackButton() {
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValueTv = (TextView) findViewById(R.id.progress_value_tv);
        ((TextView) findViewById(R.id.title)).setText("");
    }

    // 中断网络配置
    private void resetConfigState() {
        // Clears configDone and running so the next startNetConfig takes its start branch and the
        // old loops exit. It also drops all queued progress steps. A pending stopConfigTask is
        // removed only after a user-confirmed retry, because startNetConfig then posts a new one.
        if (userConfirmed)
            deviceHandler.removeCallbacks(stopConfigTask);
        configDone = false;
        running = false;
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
        progressHandler.removeMessages(2);

        // The four model groups stop here, while the others re-look-up the progress views.
        if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
            return;
        }
        progressValueTv = (TextView) findViewById(R.id.progress_value_tv);
        configureProgress = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLl = (LinearLayout) findViewById(R.id.progress_ll);
    }

    private void showConnectFailed() {
        connectStatusRel.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.VISIBLE);
        connectingProgress.setVisibility(View.GONE);
        if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupI() || DeviceModelGroups.isModelGroupN()) {
            connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFIPeiZhiSB));
            connectStatusImg.setImageResource(AddDeviceDrawableHelper.getApOffConnectedIcon());
            connectingProgress.setVisibility(View.GONE);
            if (loadingGif != null) {
                loadingGif.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            if (null != connectStatusTv)
                connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
            if (null != connectStatusImg)
                connectStatusImg.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);
        }
        if (connectStatusTv2 != null) {
            connectStatusTv2.setVisibility(View.GONE);
        }
        if (null != connectStatusTv) {
            connectStatusTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has an empty body, so the many calls to it change nothing on screen.
     */
    private void dismissLoading() {
    }

    /**
     * Builds the display name from the model name plus a space and StringUtils.subString(uid, 0,
     * 3). For example model name "Cam" and a uid starting "ABC" give "Cam ABC". When addType is
     * 177 a fixed string resource replaces the model name.
     */
    private String buildDeviceName(String modelType, String uid) {
        String cameraName = CameraModels.getCameraName(modelType);
        if (addType == 177) {
            cameraName = getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi);
        }
        String cameraDisplayName = cameraName + " "
                + StringUtils.subString(uid, 0, 3);
        return cameraDisplayName;
    }

    /**
     * Runs on the shared executor so QR encoding stays off the main thread. The JSON carries keys
     * "ssid", "pwd" and "ip", the last being localIp as dotted text. createQrCode posts the bitmap
     * back to the UI thread.
     */
    private void sendWifiInfoJson() {
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("ssid", ssid);
                    json.put("pwd", ssidKey);
                    json.put("ip", StringUtils.intToIp(localIp));
                    createQrCode(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Overrides the window brightness. onPause passes -1.0f, which in WindowManager.LayoutParams
     * means no override, handing brightness back to the system setting.
     */
    private void setScreenBrightness(float brightness) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.screenBrightness = brightness;
        mWindow.setAttributes(lp);
    }

    /**
     * Asks before leaving a running configuration. Only the positive button acts, through
     * cancelConfigure; the negative one just closes the dialog.
     */
    private void showCancelConfirm() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new DialogInterface.OnClickListener() {/*确定操作*/
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                cancelConfigure();
                            }
                        })
                .setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        new DialogInterface.OnClickListener() {/*取消操作*/
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    /**
     * Stops the multicast sender through its static running flag, then swaps the normal layout for
     * the tips layout. showFailMore, read from the Intent, picks the longer pair of texts.
     */
    private void showFailTips() {

        tipsRel.setVisibility(View.VISIBLE);
        MulticastController.running = Boolean.FALSE;
        if (showFailMore) {
            tipsTitleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWDQJCLYQS));
            tipsBodyTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FouZuoLeTeShuSheZYKFHCSYXLJ));
        } else {
            tipsTitleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiWLKNBWD));
            tipsBodyTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiZhongShiHuoSHTJ));
        }
        normalRel.setVisibility(View.GONE);

    }

    @SuppressLint("HandlerLeak")
    private void showFailDialog() {
        // Only the confirm callback acts, by finishing the activity; the selection callback is
        // empty.
        AddDeviceFailedDialog failedDialog = new AddDeviceFailedDialog(this, new DialogCallback() {
            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onSelected(int selection) {
            }
        });
        failedDialog.show();
    }

    /**
     * Lists the given SSID names. Cancelling the list finishes the activity. Picking one opens a
     * password dialog whose hint is the chosen name, but only when entries is not null.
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
                    messageHandler.sendEmptyMessage(MSG_SHOW_SEARCHING_ANIM);
                    final AlertDialog passwordDialog = new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_FastConfigureQRCodeCameraActivity.this,
                            R.style.HoloAlertDialog)).create();
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    passwordDialog.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWIFIMM);
                    passwordDialog.setIcon(android.R.drawable.ic_menu_more);
                    View view = passwordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_wifi_security_code, null);
                    passwordDialog.setView(view);
                    final EditText passwordEt = (EditText) view.findViewById(R.id.edtNewPassword);
                    passwordEt.setHint(names[which]);
                    View okBtn = (Button) view.findViewById(R.id.btnOK);
                    View cancelBtn = (Button) view.findViewById(R.id.btnCancel);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the SSID and the password length, never the password, then
                            // dismisses whether or not anything was typed.
                            String pwd = passwordEt.getText().toString();
                            Log.i("wifi", "ssid:" + names[which]);
                            Log.i("wifi", "pwd length:" + pwd.length());
                            messageHandler.sendEmptyMessage(MSG_SHOW_SEARCHING_ANIM);
                            if (pwd.length() != 0) {
                                passwordDialog.dismiss();
                            } else {
                                passwordDialog.dismiss();
                            }
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                            finish();
                        }
                    });
                    passwordDialog.show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * canRetry, passed from soundSent, decides the OK label (retry or confirm) and what OK does.
     * Cancel and the outside image restore the "tap to send sound" labels when no retry is
     * possible or after a timeout. After a timeout they also clear soundSent so the next
     * anim-layout tap restarts configuration.
     */
    private void showNoReceivePopup(final boolean canRetry) {
        progressHandler.removeMessages(2);
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_no_recive_pop, null);
        noReceivePopup = new PopupWindow(view, -1, -1);
        ((Button) view.findViewById(R.id.sound_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canRetry || configTimedOut) {
                    sendSoundTv.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundTv2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundTv2.setVisibility(View.VISIBLE);
                }
                if (configTimedOut) {
                    configTimedOut = false;
                    soundSent = false;
                }
                noReceivePopup.dismiss();
            }
        });
        Button okBtn = (Button) view.findViewById(R.id.sound_ok);
        if (canRetry) {
            okBtn.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongShi);
        } else {
            okBtn.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the retry as user-confirmed so resetConfigState removes the old
                // stopConfigTask. startNetConfig then posts a fresh one even if the activity had
                // been paused.
                if (canRetry) {
                    userConfirmed = true;
                    configTimedOut = false;
                    restartConfigure();
                    noReceivePopup.dismiss();
                } else {
                    sendSoundTv.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundTv2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundTv2.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });
        ((ImageView) view.findViewById(R.id.dismess_outside)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canRetry || configTimedOut) {
                    sendSoundTv.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJi);
                    sendSoundTv2.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongShengBo);
                    sendSoundTv2.setVisibility(View.VISIBLE);
                }
                if (configTimedOut) {
                    configTimedOut = false;
                    soundSent = false;
                }
                noReceivePopup.dismiss();
            }
        });
        noReceivePopup.showAtLocation(rootRel, Gravity.CENTER, 0, 0);
    }

    /**
     * resetConfigState must run first: it clears configDone, so startNetConfig starts rather than
     * stops. scanResults is recreated before the callback that refills it is registered, and each
     * callback delivery replaces the whole list.
     */
    private void restartConfigure() {
        resetConfigState();
        wifiInfo = new WifiAdmin(this);
        scanResults = new ArrayList<>();
        startNetConfig();
        MessageManager.getInstance().setApListCallback(new ApListCallback() {
            @Override
            public void onApListReceived(List<IOTCProtocol.IpcEntry> list) {
                scanResults.clear();
                scanResults.addAll(list);
            }
        });
    }

    private class LanSearchHandler extends Handler {
        public LanSearchHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only queries the main thread's interrupt flag and discards the answer, so
                // posting this code changes no state.
                case MSG_SHOW_SEARCHING_ANIM:
                    Thread.currentThread().isInterrupted();
                    break;
                // Stops the wave animation and removes any queued runs of task from this handler.
                case MSG_CONFIG_TIMEOUT:
                    if (animDrawable != null) {
                        animDrawable.stop();
                    }
                    messageHandler.removeCallbacks(task);
                    break;
                case MSG_RESEND_CONFIG:
                    MulticastController.running = Boolean.FALSE;
                    showFailDialog();
                    break;
                // One polling round over the last IOTC LAN search. The device counts as found when
                // scanResult contains a result's uid, so the scanned text may hold more than the
                // bare UID. Without a match, and while running is true and the activity is alive,
                // it searches again and re-posts itself after 3 s.
                case MSG_LAN_DONE:
                    if (lanSearchResults != null && lanSearchResults.length > 0) {

                        int length = lanSearchResults.length;
                        for (int i = 0; i < length; i++) {
                            st_LanSearchInfo st_lanSearchInfo = lanSearchResults[i];
                            // trim() strips leading and trailing characters up to U+0020, which
                            // removes NUL padding left in fixed-size byte arrays.
                            LanSearchResult lanDevice = new LanSearchResult(new String(st_lanSearchInfo.a).trim(), new String(st_lanSearchInfo.b).trim(), "", st_lanSearchInfo.c);
                            AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2:UID=" + lanDevice.uid + "   scanResult:" + scanResult);

                            if (scanResult != null && lanDevice.uid != null && scanResult.contains(lanDevice.uid)) {
                                // Same lock as searchLanDevices and the UDP handlers. Only the
                                // path that still sees running true performs the stop, so the
                                // device is handled once.
                                synchronized (searchLock) {
                                    AppLog.logCaller("搜索网络添加设备成功！");
                                    AppLog.logCaller(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + configDone + "    mRunning:" + running);
                                    if (running) {
                                        configDone = false;
                                        running = false;
                                        WiFiDirectConfig.StopConfig();
                                        if (udpListener != null) {
                                            udpListener.stopListening();
                                        }

                                        if (lanSearcher != null) {
                                            lanSearcher.close();
                                        }

                                        VoiceTokenPlayer.stopVoice();
                                        if (multicastSender != null) {
                                            MulticastController.running = Boolean.FALSE;
                                        }

                                        // Clears all three handlers, which also cancels this
                                        // message's own pending rescheduling and any queued
                                        // stopConfigTask.
                                        removeAllCallbacks();
                                        // This handler already runs on the main thread, so
                                        // runOnUiThread executes the block at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (wlanTv != null) {
                                                    wlanTv.setVisibility(View.VISIBLE);
                                                }

                                                dismissLoading();
                                                checkDeviceExists(scanResult);
                                            }
                                        });

                                    }

                                }
                                // Leaving here skips the rescheduling below, even when another
                                // path had already cleared running.
                                return;

                            }
                        }
                    }
                    if (running && !isDestroyed()) {
                        lanSearcher.startSearch(WTWAT_FastConfigureQRCodeCameraActivity.this);
                        messageHandler.sendEmptyMessageDelayed(MSG_LAN_DONE, 3000);
                    } else {
                        messageHandler.removeMessages(MSG_LAN_DONE);
                    }
                    break;
                // IOTC_Lan_Search blocks, here with a 32-slot int array and 3000 as its last
                // argument, so it runs on a new thread. The result is stored in lanSearchResults
                // before MSG_LAN_DONE is posted to examine it on the main thread.
                case MSG_ENTER_LAN_TIMER:
                    new Thread() {
                        @Override
                        public void run() {
                            lanSearchResults = UBICAPIs.IOTC_Lan_Search(new int[32], 3000);
                            AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2 ");
                            messageHandler.sendEmptyMessage(MSG_LAN_DONE);
                        }
                    }.start();
                    break;
                case MSG_WPS_TIMEOUT:
                    messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                    if (running) {
                        loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                        loadingGif.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
                        sendWifiInfoJson();
                        if (DeviceModelGroups.isModelGroupI()) {
                            messageHandler.sendEmptyMessageDelayed(MSG_WPS_TIMEOUT, longTimeout);
                        }
                    }
                    break;
                // Overall timeout. Clearing running ends the background loops and keeps
                // MSG_LAN_DONE from rescheduling. Entry way 242 stops only the AP sender; other
                // ways stop WiFiDirectConfig, UDP, sound and multicast. Both close the LAN
                // searcher.
                case MSG_TIMER:
                    messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                    messageHandler.removeMessages(MSG_TIMER);
                    configTimedOut = true;
                    paused = false;
                    configDone = false;
                    running = false;
                    if (enterConfigWay == 242) {
                        if (apConnector != null) {
                            apConnector.stop();
                        }
                        connectStatusTv2.setVisibility(View.GONE);
                    } else {
                        WiFiDirectConfig.StopConfig();
                        if (udpListener != null) {
                            udpListener.stopListening();
                        }

                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null) {
                            MulticastController.running = Boolean.FALSE;
                        }

                    }
                    if (lanSearcher != null) {
                        lanSearcher.close();
                    }
                    messageHandler.removeMessages(MSG_LAN_DONE);
                    break;
            }
        }
    }

    /**
     * Compares the UID case-insensitively with DeviceListFragment.cameraList. A known device
     * either re-shows an already visible lanPopup or opens showPrivacyPopup to ask about replacing
     * it. An unknown one goes straight to openAddDeviceInfo. The return value is false on every
     * path.
     */
    private boolean checkDeviceExists(String scanResult) {
        boolean isFind = false;
        Iterator<CameraDevice> iterator = DeviceListFragment.cameraList.iterator();
        Log.i("mycamera", "camera:" + DeviceListFragment.cameraList.size());
        while (iterator.hasNext()) {
            CameraDevice camera = iterator.next();
            if (scanResult.equalsIgnoreCase(camera.uid)) {
                isFind = true;
                break;
            }
        }
        dismissLoading();
        if (isFind) {
            if (lanPopup != null && lanPopup.isShowing()) {
                lanPopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
            } else {
                showPrivacyPopup(scanResult);
            }
        } else {
            openAddDeviceInfo(scanResult);

        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler deviceHandler = new Handler() {
        // Raw AP-list payload from the last 0x321 message. It is kept in the handler between
        // messages.
        byte[] data = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    AppLog.logWithCaller("deviceinfo", "Search device in lan -- End. listSize = " + foundDevices.size());
                    LanSearchResult result = (LanSearchResult) msg.obj;
                    if (result != null) {
                        // enabled marks uids already in the device list. supportsTls is set only
                        // when getCapSound() returns 1.
                        result.enabled = DeviceListFragment.isUidInList(result.uid);
                        result.supportsTls = result.getCapSound() == 1;
                        // Results are kept once per uid, so a device answering several searches
                        // appears once.
                        if (!containsLanResult(result.uid)) {
                            foundDevices.add(result);
                        }
                    }
                    break;
                }
                // Final step after a detection. For entry ways other than 242, 243 and 247 it
                // stops WiFiDirectConfig and shows 100% progress. It then stops every listener and
                // sender, and either opens nextIntent (model groups other than K and N) or saves
                // the device directly and finishes.
                case MSG_DEVICE_FOUND: {
                    String scanResult = (String) msg.obj;
                    if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                        running = false;
                        WiFiDirectConfig.StopConfig();
                        progressHandler.sendEmptyMessage(1);
                        progressHandler.removeMessages(0);
                    }
                    if (udpListener != null) {
                        udpListener.stopListening();
                    }
                    if (lanSearcher != null) {
                        lanSearcher.close();
                    }
                    VoiceTokenPlayer.stopVoice();
                    if (multicastSender != null) {
                        MulticastController.running = Boolean.FALSE;
                    }
                    messageHandler.removeMessages(MSG_LAN_DONE);
                    if (apConnector != null)
                        apConnector.stop();

                    WiFiDirectConfig.StopConfig();
                    if (udpListener != null) {
                        udpListener.stopListening();
                    }

                    VoiceTokenPlayer.stopVoice();

                    if (multicastSender != null) {
                        MulticastController.running = Boolean.FALSE;
                    }
                    messageHandler.removeMessages(MSG_LAN_DONE);
                    SessionState.IS_LOGGED_IN = true;
                    if (!DeviceModelGroups.isModelGroupK() && !DeviceModelGroups.isModelGroupN()) {
                        if (apConnector != null)
                            apConnector.stop();
                        WiFiDirectConfig.StopConfig();
                        if (udpListener != null) {
                            udpListener.stopListening();
                        }
                        VoiceTokenPlayer.stopVoice();
                        if (multicastSender != null) {
                            MulticastController.running = Boolean.FALSE;
                        }
                        messageHandler.removeMessages(MSG_LAN_DONE);
                        SessionState.IS_LOGGED_IN = true;
                        // setResult precedes finish so the caller sees 1114.
                        // startActivityForResult after finish still launches nextIntent, and
                        // onActivityResult forwards a 1114 from request 1113.
                        setResult(1114);
                        finish();
                        startActivityForResult(nextIntent, 1113);
                    } else {
                        // 设置设备显示的名字
                        AddDeviceDrawableHelper.scanResult = scanResult;
                        // AddDeviceDrawableHelper.scanResult must be set before
                        // getScanResultSuffix, which reads the model type from that static field.
                        String modelType = AddDeviceDrawableHelper.getScanResultSuffix();
                        String deviceName = buildDeviceName(modelType, scanResult);
                        // The UID is normalised by StringUtils.formatUid before saving. One flag
                        // is 0 when addType is 177 and 1 otherwise, and the entry way and
                        // hotspotPassword are stored with the row.
                        DatabaseManager.getInstance().addDevice(deviceName, StringUtils.formatUid(scanResult), "", "", "admin", "admin",
                                3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, -1, 0, enterConfigWay, AppConstants.PREFIX_IPC, hotspotPassword);
                        finishWithResult();
                    }

                    break;
                }
                // Turns on the connectivity receiver's handling before starting a connect attempt,
                // so the receiver can react to the outcome.
                case MSG_WIFI_CHANGED:
                    wifiWatching = true;
                    startWifiConnect();
                    break;
                // Shows a long failure message, returns 1114 and finishes.
                case MSG_CONFIG_FAILED:
                    MessageUtil.showToast(WTWAT_FastConfigureQRCodeCameraActivity.this, R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD, 0);
                    setResult(1114);
                    finish();
                    break;


                // Sent by the connectivity receiver and by setSource once the phone is on the
                // target SSID.
                case 404://开启监控端WPS监听，等待被连接
                    messageHandler.removeMessages(404);
                    startWpsListen();
                    break;

                case 0x321: {
                    // After the AP list is rebuilt below, the at most seven non-blank names go to
                    // showWifiChooser.
                    messageHandler.sendEmptyMessage(MSG_SHOW_SEARCHING_ANIM);
                    data = msg.getData().getByteArray("data");
                    scanResults.clear();
                    // Payload: a count read from offset 0 by ByteUtil.bytesToInt, then fixed-size entries from
                    // offset 4. Each entry holds 32 bytes copied as a name array, then four single
                    // bytes at offsets 32 to 35. With an entry size of 36, entry 1 spans bytes 40
                    // to 75.
                    int ipcCount = ByteUtil.bytesToInt(data, 0);
                    int entrySize = IOTCProtocol.IpcEntry.getSize();
                    byte[] uid = new byte[32];
                    for (int i = 0; i < ipcCount; i++) {
                        System.arraycopy(data, 4 + i * entrySize, uid, 0, 32);
                        IOTCProtocol.IpcEntry entry = new IOTCProtocol.IpcEntry(uid,
                                data[4 + i * entrySize + 32],
                                data[4 + i * entrySize + 33],
                                data[4 + i * entrySize + 34],
                                data[4 + i * entrySize + 35]);
                        scanResults.add(entry);
                    }
                    // 最多显示7个WIFI
                    int count = ipcCount < 7 ? ipcCount : 7;
                    IOTCProtocol.IpcEntry[] entries = new IOTCProtocol.IpcEntry[count];
                    String[] wifiNames = new String[count];
                    int index = 0;
                    // Entries with a blank trimmed SSID are skipped, and the loop stops after
                    // seven names. Example: ipcCount 3 with one blank SSID gives arrays of length
                    // 3 with index ending at 2, so Arrays.copyOf trims both to two items.
                    for (IOTCProtocol.IpcEntry entry : scanResults) {
                        String tmpSsid = new String(entry.ssid).trim();
                        if (!tmpSsid.isEmpty()) {
                            wifiNames[index] = tmpSsid;
                            entries[index] = entry;
                            index++;
                        }

                        if (index >= 7) {
                            break;
                        }
                    }

                    wifiNames = Arrays.copyOf(wifiNames, index);
                    entries = Arrays.copyOf(entries, index);
                    WTWAT_FastConfigureQRCodeCameraActivity.this.wifiNames = wifiNames;
                    WTWAT_FastConfigureQRCodeCameraActivity.this.scanEntries = entries;
                    messageHandler.sendEmptyMessage(MSG_SHOW_SEARCHING_ANIM);
                    showWifiChooser(WTWAT_FastConfigureQRCodeCameraActivity.this.wifiNames, WTWAT_FastConfigureQRCodeCameraActivity.this.scanEntries);
                    break;
                }
                // Turns Wi-Fi off, back on after 500 ms, and after 10 s opens the configure
                // activity for device's uid with request 201. Each delay uses a new Handler on the
                // main looper, not deviceHandler, so removeAllCallbacks does not cancel them.
                case 835:
                    wifiInfo.disableWifi();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiInfo.enableWifi();
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (animDrawable != null) {
                                animDrawable.stop();
                            }
                            MulticastController.running = Boolean.FALSE;
                            messageHandler.removeCallbacks(task);
                            finish();

                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), WTWAT_AddDeivceConfigureActivity.class);
                            intent.putExtra("selectUID", device.getUid());
                            intent.putExtra("selectPWD", "admin");
                            startActivityForResult(intent, 201);
                            finish();
                        }
                    }, 10000);
                    break;

            }
        }
    };

    /**
     * Sets the music stream to half its maximum, truncated by the int cast. For example a maximum
     * of 15 gives 7. The final 0 requests no flags, so no volume UI is shown.
     */
    public void setVolumeHalf() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f), 0);
    }

    /**
     * Starts joining the target SSID with security mode 1. On failure it stops further attempts
     * and, unless the activity is destroyed, offers a fallback. In the main process the fallback
     * opens the AP connect screen (request 1113); otherwise it opens the system Wi-Fi settings
     * (request 4081), which the receiver and setSource close with finishActivity(4081).
     */
    public void connectTargetWifi() {
        connectingWifi = true;
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>connectCount:0  connectingStop:" + connectingStop + "  connectingWiFI:" + connectingWifi + "  mSsid:" + ssid);
        if (wifiConnector == null) {
            wifiConnector = new WifiConnector(this);
        }
        wifiConnector.connect(ssid, ssidKey, 1, new WifiConnector.WifiConnectCallback() {
            @Override
            public void onConnected() {
                // Removes any pending message 65299 from messageHandler.
                messageHandler.removeMessages(65299);
            }

            @Override
            public void onFailed(String message) {
                connectingStop = true;
                WTWAT_FastConfigureQRCodeCameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;
                        DialogHelper.getInstance().showConfirmDialog(WTWAT_FastConfigureQRCodeCameraActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang),
                                getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianWiFiYSBSLWiFiBYZQQHD) + "   " + ssid,
                                new DialogHelper.DialogCallback2() {
                                    @Override
                                    public void onDismiss() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        connectingStop = true;
                                        if (WTWAT_UbiaApplication.isMainProcess) {
                                            Intent intent = new Intent(WTWAT_FastConfigureQRCodeCameraActivity.this, WTWAT_VelbeVoApConnectActivity.class);
                                            startActivityForResult(intent, 1113);
                                        } else {
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            startActivityForResult(intent, 4081);
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Used for entry ways 242 and 247. Way 247 only searches the LAN, and only when newApDirect is
     * false. Way 242 registers the connectivity receiver and starts ApConfigSender with the
     * credentials, target IP and mode, reporting to deviceHandler. The four model groups also arm
     * MSG_TIMER after connectTimeout and show the loading GIF.
     */
    public void startConnectFlow() {
        connectStatusRel.setVisibility(View.VISIBLE);
        noneHealLl.setVisibility(View.GONE);
        connectStatusRel.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.VISIBLE);
        connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
        connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhengZaiDuiJieLYQWIFI));
        if (enterConfigWay == 247) {
            if (!newApDirect) {
                searchLanDevices();
                messageHandler.sendEmptyMessage(MSG_ENTER_LAN_TIMER);
            }


        } else {
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiInfo = new WifiAdmin(this);
            // From API 33 registerReceiver has an overload with an export flag. RECEIVER_EXPORTED
            // lets the system CONNECTIVITY_ACTION broadcast reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)//ANDROID13 适配
                registerReceiver(wifiChangeReceiver, connectivityFilter, Context.RECEIVER_EXPORTED);
            else
                registerReceiver(wifiChangeReceiver, connectivityFilter);
            apConnector = new ApConfigSender(this);
            apConnector.account = ssid;
            apConnector.password = ssidKey;
            apConnector.targetIp = strIp;
            apConnector.wifiMode = intIp;
            apConnector.setHandler(deviceHandler);
            apConnector.start6();
        }
        if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
            wlanTv = findViewById(R.id.wlan_tv);
            connectBtnLl = findViewById(R.id.connect_btn_ll);
            tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
            otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
            tryAgainTv.setOnClickListener(this);
            otherConnectTv.setOnClickListener(this);

            connectStatusTv.setText("");
            messageHandler.sendEmptyMessageDelayed(MSG_TIMER, connectTimeout);
            connectingProgress.setVisibility(View.GONE);
            loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
            loadingGif.setVisibility(View.VISIBLE);
            loadingLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
            loadingLayout.setVisibility(View.VISIBLE);

            if (DeviceModelGroups.isModelGroupI()) {
                messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                messageHandler.sendEmptyMessageDelayed(MSG_WPS_TIMEOUT, longTimeout);
            }
        }
        // The phone joins the target Wi-Fi on way 242, and on 247 only with newApDirect. Plain 247
        // assumes the phone is already on the network and just searches.
        if (enterConfigWay != 247 || newApDirect) {
            connectTargetWifi();
        }
    }


    /**
     * Starts only when scanResult is not empty or the entry way is 247. The loop searches, waits 1
     * s, and confirms an exact uid match with a second check 500 ms later. On way 247 it accepts
     * any found device. Each round without a match takes about 2 s because of the extra sleep in
     * the else branch.
     */
    public void searchLanDevices() {
        AppLog.logVerbose("test", "搜索网络 数据 查找设备" + scanResult + "   mRunning:" + running);

        if (!StringUtils.isEmpty(scanResult) || enterConfigWay == 247)
            //开启线程搜索网络设备
            ExecutorHelper.instance.execute(new Runnable() {
                @Override
                public void run() {
                    // Setting running here also re-arms the shared flag for the other loops and
                    // for MSG_LAN_DONE's rescheduling while this loop lives.
                    running = true;
                    while (running == true) {
                        AppLog.logVerbose("test", "搜索网络 数据 查找设备" + scanResult);
                        lanSearcher.startSearch(WTWAT_FastConfigureQRCodeCameraActivity.this);

                        SystemClock.sleep(1000);

                        if (StringUtils.isEmpty(scanResult) == false) {
                            lanFound = containsLanResult(scanResult);
                            if (lanFound) {
                                SystemClock.sleep(500);
                                lanFound = containsLanResult(scanResult);
                            }
                        }

                        if (lanFound || (enterConfigWay == 247 && foundDevices.size() > 0)) {
                            synchronized (searchLock) {
                                AppLog.logCaller("搜索网络添加设备成功！");
                                AppLog.logCaller(" >>>>>>>>> mDone:" + configDone + "    mRunning:" + running);
                                // Another path may have stopped configuration between the check
                                // above and taking the lock. It then already handled the device,
                                // so this loop just ends.
                                if (!running)
                                    return;
                                configDone = false;
                                running = false;
                                WiFiDirectConfig.StopConfig();
                                if (udpListener != null) {
                                    udpListener.stopListening();
                                }

                                if (lanSearcher != null) {
                                    lanSearcher.close();
                                }
                                VoiceTokenPlayer.stopVoice();
                                if (multicastSender != null) {
                                    MulticastController.running = Boolean.FALSE;
                                }

                                removeAllCallbacks();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        dismissLoading();
                                        // On way 247 without a scanned UID, the first device found
                                        // on the LAN is the one added.
                                        if (enterConfigWay == 247 && foundDevices.size() > 0)
                                            checkDeviceExists(foundDevices.get(0).uid);
                                        else
                                            checkDeviceExists(scanResult);
                                    }
                                });
                                return;
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
    }

    /**
     * Removes a device with the same UID (looked up upper-cased) before adding it again. It
     * unbinds the cloud entry if cloud is enabled, drops in-memory lists and sessions, deletes
     * snapshot files and removes database rows. It then continues as for a new device through
     * openAddDeviceInfo, which also happens when no device is found.
     */
    public void removeExistingDevice(String uid) {
        CameraDevice device = DeviceListFragment.findDeviceByUid(uid.toUpperCase());
        DatabaseManager dbManager = null;
        SQLiteDatabase sdb = null;
        Cursor snapshots = null;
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
            dbManager = DatabaseManager.getInstance();
            sdb = dbManager.getReadableDatabase();
            String[] columns = new String[]{"_id", "dev_uid", "file_path", "time"};
            // Every snapshot file of the device is deleted, in "_id" order.
            snapshots = sdb.query("snapshot", columns, "dev_uid = ?", new String[]{device.uid}, null, null, "_id");
            // 删除该设备的截图文件
            while (snapshots.moveToNext()) {
                // Column index 2 of the projection {"_id", "dev_uid", "file_path", "time"} is
                // file_path.
                String filePath = snapshots.getString(2);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            DeviceManager.getInstance().removeDevice(device.uid);
            dbManager.removeSnapshotByUID(device.uid);
            dbManager.removeDeviceByUID(device.uid);
            DeviceListFragment.getInstance().removeCamera(device.uid);
            IotcDeviceManager.getInstance().removeSession(device.uid);
            // The cursor and database are closed only after all removals, since the loop above
            // reads through the cursor.
            snapshots.close();
            sdb.close();
        }
        openAddDeviceInfo(uid);
    }

    //开启监控端WPS监听，等待被连接
    public void startWpsListen() {
        // Any previous listener is stopped first so only one listens on UDP port 24240. running is
        // set true because the success path below acts only while it is still true.
        WifiManager mWMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (udpListener != null) {
            udpListener.stopListening();
        }
        udpListener = new UdpListener(24240, mWMgr);
        running = true;
        udpListener.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // What 1 clears the pending QR refresh, the overall MSG_TIMER and
                    // stopConfigTask, so configuration no longer times out.
                    case 1:
                        messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                        messageHandler.removeMessages(MSG_TIMER);
                        deviceHandler.removeCallbacks(stopConfigTask);
                        break;
                    // What 2 carries the reporting device's UID under "UID". All queued work on
                    // this handler, messageHandler and deviceHandler is cleared first. The
                    // stop-and-add sequence then runs under searchLock only while running is still
                    // true.
                    case 2:

                        removeCallbacksAndMessages(null);
                        messageHandler.removeCallbacksAndMessages(null);
                        deviceHandler.removeCallbacksAndMessages(null);
                        messageHandler.removeMessages(MSG_WPS_TIMEOUT);
                        messageHandler.removeMessages(MSG_TIMER);
                        deviceHandler.removeCallbacks(stopConfigTask);
                        synchronized (searchLock) {
                            if (!running) {
                                AppLog.logCaller(" >>>>>>>>> mDone:" + configDone + "    mRunning:" + running);
                                return;
                            }
                            dismissLoading();
                            String uid = msg.getData().getString("UID");
                            configDone = false;
                            running = false;
                            WiFiDirectConfig.StopConfig();
                            if (udpListener != null) {
                                udpListener.stopListening();
                            }
                            if (apConnector != null) {
                                apConnector.stop();
                            }
                            VoiceTokenPlayer.stopVoice();
                            if (multicastSender != null) {
                                MulticastController.running = Boolean.FALSE;
                            }
                            messageHandler.removeMessages(MSG_LAN_DONE);
                            AppLog.logCaller("wps  接收网络反馈数据， 添加设备成功！");
                            checkDeviceExists(uid);


                            return;
                        }
                }
            }
        });
        AppLog.logCaller("mHelper StartListen！");
        udpListener.startListening();
    }

    /**
     * Exact, case-sensitive match on uid.
     */
    boolean containsLanResult(String uid) {
        // Iterates a snapshot of foundDevices, so the background loop can call this while case 17
        // adds entries.
        boolean result = false;
        for (LanSearchResult item : foundDevices) {
            if (item.uid.equals(uid)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Progress bar driver. Case 0 raises countdown by one up to 99 and re-posts itself every 2.4
     * s; from -1, reaching 99 takes 100 steps, 240 s, after which it keeps re-posting at 99. Case
     * 1 shows 100, and case 2 hides the bar and resets countdown.
     */
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    if (countdown < 99)
                        countdown += 1;
                    configureProgress.setProgress(countdown);
                    progressValueTv.setText(countdown + "");
                    this.sendEmptyMessageDelayed(0, 2400);
                }
                break;
                case 1: {
                    configureProgress.setProgress(100);
                    progressValueTv.setText(100 + "");
                }
                break;
                case 2: {
                    configureProgress.setVisibility(View.GONE);
                    progressValueTv.setVisibility(View.GONE);
                    countdown = -1;
                    this.removeMessages(0);
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        ExecutorHelper.instance.shutdownSinglePool();

        if (enterConfigWay == 242) {
            if (udpListener != null) {
                udpListener.stopListening();
            }
            unregisterReceiver(wifiChangeReceiver);
        } else if (enterConfigWay == 243) {
            if (udpListener != null) {
                udpListener.stopListening();
            }
        }
        if (animStarted) {
            running = false;
            deviceHandler.removeCallbacks(stopConfigTask);
            configDone = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            progressHandler.removeMessages(0);
        } else {
            running = false;
            if (lanSearcher != null) {
                lanSearcher.close();
            }
        }
        if (lanPopup != null) {
            lanPopup.dismiss();
        }
        messageHandler.removeMessages(MSG_LAN_DONE);
        deviceHandler.removeCallbacks(stopConfigTask);
        connectingWifi = false;
        messageHandler.removeMessages(MSG_TIMER);
        //取消正在连接wifi操作
        if (wifiConnector != null) {
            wifiConnector.cancelConnect();
        }
        finish();
        messageHandler.removeMessages(MSG_WPS_TIMEOUT);
        messageHandler.removeMessages(MSG_TIMER);

        super.onDestroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showCancelConfirm();
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showCancelConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public void setSource(String connectedSsid, String extra) {
        if (connectedSsid.equals(ssid)) {
            connectingWifi = false;
            connectingStop = true;
            finishActivity(4081);
            deviceHandler.sendEmptyMessage(404);
            messageHandler.sendEmptyMessage(MSG_LAN_DONE);
            searchLanDevices();
        }
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void prepare() {
    }

    /**
     * Tells the caller, with result 1114 and db_id 0, that a device was saved. It also sets the
     * application's cloud-sync flag and the logged-in session flag.
     */
    public void finishWithResult() {
        WTWAT_UbiaApplication.isCloudSyncing = true;
        SessionState.IS_LOGGED_IN = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", 0);
        setResult(1114, intent);
        finish();
    }


    /**
     * Picks the next screen: one class for group J0 outside the main process, another for group I,
     * and a default otherwise. The message is queued with no delay, so MSG_DEVICE_FOUND runs after
     * the current callback returns rather than inside it.
     */
    public void openAddDeviceInfo(String scanResult) {
        nextIntent = new Intent();
        if (DeviceModelGroups.isModelGroupJ0() && !WTWAT_UbiaApplication.isMainProcess) {
            nextIntent.setClass(this, WTWAT_ConfigAndShowAddDeviceInfoActivity.class);
        } else if (DeviceModelGroups.isModelGroupI()) {
            nextIntent.setClass(this, WTWAT_ConfigAddCseeDeviceInfoActivity.class);
        } else {
            nextIntent.setClass(this, WTWAT_ConfigAddDeviceInfoActivity.class);
        }
        nextIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        nextIntent.putExtra("SCANRESULT_STR", scanResult);
        nextIntent.putExtra("selectPWD", "admin");
        nextIntent.putExtra("isOne", true);
        nextIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
        Message message = deviceHandler.obtainMessage(MSG_DEVICE_FOUND);
        message.obj = scanResult;
        deviceHandler.sendMessageDelayed(message, 0);
    }

    /**
     * Clears every queued message and runnable on the three handlers, including stopConfigTask and
     * the LAN polling round.
     */
    public void removeAllCallbacks() {
        messageHandler.removeCallbacksAndMessages(null);
        deviceHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
    }

    public void cancelConfigure() {
        if (animStarted) {
            configDone = false;
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            WiFiDirectConfig.StopConfig();
            running = false;
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            messageHandler.removeMessages(MSG_LAN_DONE);
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            deviceHandler.removeCallbacks(stopConfigTask);
        }
        messageHandler.removeMessages(MSG_WPS_TIMEOUT);
        messageHandler.removeMessages(MSG_TIMER);
        if (wifiConnector != null) {
            wifiConnector.cancelConnect();
        }
        if (DeviceModelGroups.isModelGroupI()) {
            setResult(1114);
        }
        finish();
    }

    /**
     * Resets the status area to connecting. For the four model groups outside entry way 243 the
     * GIF is shown instead of the spinner, but only when the GIF view was already looked up.
     * Configuration then restarts.
     */
    public void showConnectingState() {
        connectStatusRel.setVisibility(View.VISIBLE);
        noneHealLl.setVisibility(View.GONE);
        connectStatusRel.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.VISIBLE);
        connectStatusTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieWIFIQSH));
        connectBtnLl = findViewById(R.id.connect_btn_ll);
        if (enterConfigWay != 243) {
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                if (loadingGif != null) {
                    loadingGif.setVisibility(View.VISIBLE);
                    connectingProgress.setVisibility(View.GONE);
                }
            }
        }

        restartConfigure();
    }

    /**
     * Asks whether to replace an existing device. Yes calls removeExistingDevice, which goes on to
     * add it again. No returns 1114 and finishes.
     */
    public void showPrivacyPopup(final String uid) {
        View view = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_system_private, null);
        lanPopup = new PopupWindow(view, -1, -1);
        View privateSetTv = (TextView) view.findViewById(R.id.priavte_set_tv);
        View yesFl = (FrameLayout) view.findViewById(R.id.yes_tv_fl);
        View noFl = (FrameLayout) view.findViewById(R.id.no_tv_fl);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        View controlRel = (RelativeLayout) view.findViewById(R.id.control_rel);
        ((TextView) view.findViewById(R.id.private_important_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
        contentTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZaiShiFZXPZ);
        privateSetTv.setVisibility(View.GONE);
        controlRel.setVisibility(View.VISIBLE);
        yesFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeExistingDevice(uid);
                lanPopup.dismiss();
            }
        });
        noFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1114, intent);
                finish();
            }
        });
        lanPopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stops every sender and listener before switching to the help screen. The freshly posted
        // MSG_TIMER runs the timeout teardown once more on the next loop turn, and the help screen
        // opens with entry way 249 and request 1113.
        if (id == R.id.wifi_ll3 || id == R.id.other_connect_tv) {
            configDone = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            removeAllCallbacks();
            if (configTimedOut) {
                configTimedOut = false;
                soundSent = false;
            }
            if (udpListener != null) {
                udpListener.stopListening();
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }

            messageHandler.removeMessages(MSG_LAN_DONE);
            if (apConnector != null)
                apConnector.stop();

            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }

            VoiceTokenPlayer.stopVoice();

            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            messageHandler.removeMessages(MSG_LAN_DONE);
            SessionState.IS_LOGGED_IN = true;
            messageHandler.removeMessages(MSG_TIMER);
            messageHandler.sendEmptyMessage(MSG_TIMER);
            Intent intent = new Intent(this, WTWAT_VelbeVoCseeHelpAddDeviceActivity.class);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 249);
            startActivityForResult(intent, 1113);
        } else if (id == R.id.try_again_tv) {
            // this button has no action here
        } else if (id == R.id.camera_reset1) {
            showNoReceivePopup(soundSent);
        } else if (id == R.id.ll_layout_anim) {
            // Only the first tap restarts configuration, because soundSent then stays true. The
            // popup buttons clear it after a timeout.
            animStarted = true;
            if (!soundSent) {
                restartConfigure();
            }
            soundSent = true;
        } else if (id == R.id.tryAgainButton) {
            Intent intent2 = new Intent(this, WTWAT_VelbeVoCseeHelpAddDeviceActivity.class);
            intent2.putExtra("isFailAgain", true);
            startActivity(intent2);
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            finish();
        } else if (id == R.id.left_ll) {
            // Confirmation is needed only while configuration is running; otherwise the screen
            // returns 1114 and closes.
            if (running) {
                showCancelConfirm();
            } else {
                setResult(1114);
                finish();
            }
        } else if (id == R.id.tv_failed_connect) {
            MulticastController.running = Boolean.FALSE;
            showFailDialog();
        } else if (id == R.id.right_image2) {
            countdown = -1;
            startNetConfig();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animStarted) {
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }
            paused = true;
            messageHandler.removeMessages(MSG_LAN_DONE);
        }
        messageHandler.removeMessages(MSG_WPS_TIMEOUT);
        messageHandler.removeMessages(MSG_TIMER);
        setScreenBrightness(-1.0f);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after a pause that did not end in a timeout, and only for entry ways other
        // than 242, 243 and 247. configDone is cleared so startNetConfig takes its start branch,
        // and one IOTC LAN search round follows.
        if (paused && !configTimedOut) {
            if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                if (wifiTvLl != null) {
                    wifiTvLl.setVisibility(View.VISIBLE);
                }
                if (connectStatusTv2 != null) {
                    connectStatusTv2.setVisibility(View.GONE);
                }
                connectStatusRel.setVisibility(View.VISIBLE);
                noneHealLl.setVisibility(View.GONE);
                connectStatusRel.setVisibility(View.VISIBLE);
                connectStatusImg.setVisibility(View.GONE);
                connectingProgress.setVisibility(View.GONE);
                configDone = false;
                startNetConfig();
                AppLog.logErrorAt("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage");
                messageHandler.sendEmptyMessage(MSG_ENTER_LAN_TIMER);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void startNetConfig() {
        // The limit counts the key and the SSID in bytes of the platform charset, which is UTF-8
        // on Android. Example: a 100-byte SSID with a 20-byte key sums to 120 and is refused
        // before anything is sent.
        if (ssidKey.getBytes().length + (ssid.getBytes()).length >= 120) {
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
            return;
        }
        WiFiDirectConfig.StartnetConfig("", ssid, ssidKey, 50000);
        if (!configDone) {

            running = true;
            ExecutorHelper.instance.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {

                        localIp = WiFiDirectConfig.GetSocketSrcIPAddr();
                        // 配对码：'=' + SSID长度 + 密码长度 + 校验值 + 本机IP
                        pairCode = String.format("%c%c%c%02x%08x", '=', ssid.getBytes().length + 48, ssidKey.getBytes().length + 48, StringUtils.checksum(ssid, ssidKey), ByteConverter.swapIntEndian(localIp));

                        MulticastController.running = Boolean.TRUE;

                        // Key length as two hex digits, "08", the key text, then the byte-swapped
                        // address as eight hex digits. A 12-byte key gives "0c08" followed by the
                        // key.
                        multicastKey = String.format("%02x%02x%s%08x", ssidKey.getBytes().length, 8, ssidKey, ByteConverter.swapIntEndian(localIp));

                        // The format has four specifiers for five arguments. The final %08x takes
                        // the first 0 and Formatter ignores the extra one, so "home" gives
                        // "0408home00000000".
                        multicastSsid = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0, 0);

                        setVolumeHalf();
                        sendWifiInfoJson();

                        // Each cycle calls start2, sleeps 2 s and 5 s, clears
                        // MulticastController.running and sleeps 7 s, about 14 s in all. Each
                        // check exits as soon as running is false, and the lock is held for the
                        // whole loop.
                        while (running) {
                            if (running) {
                                multicastSender.start2(multicastSsid, multicastKey);
                            } else {
                                break;
                            }
                            AppLog.logErrorAt("smart", "StartSmartConnection 一键配置mMultiCastssid：" + multicastSsid);
                            SystemClock.sleep(2000);
                            if (running && running) {
                                SystemClock.sleep(5 * 1000);
                            } else {
                                break;
                            }
                            if (running) {
                                MulticastController.running = Boolean.FALSE;
                            } else {
                                break;
                            }
                            if (running) {
                                try {
                                    SystemClock.sleep(7000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            });


            // The four model groups get MSG_TIMER after longTimeout. Other groups get
            // stopConfigTask, skipped on a plain resume after onPause, which left the first one
            // queued.
            if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
                messageHandler.sendEmptyMessageDelayed(MSG_TIMER, longTimeout);
            } else {
                if (!paused || userConfirmed || configTimedOut) {
                    deviceHandler.postDelayed(stopConfigTask, longTimeout);
                }
            }
            userConfirmed = false;
            configTimedOut = false;

            WifiManager mWMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            udpListener = new UdpListener(24240, mWMgr);
            udpListener.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // What 1 cancels only stopConfigTask, so the configuration no longer times
                        // out but keeps running.
                        case 1:
                            deviceHandler.removeCallbacks(stopConfigTask);
                            break;
                        // What 2 brings the device's UID. Queued work is cleared first, then under
                        // searchLock only a path that still sees running true stops everything and
                        // hands the UID to checkDeviceExists.
                        case 2:

                            removeCallbacksAndMessages(null);
                            WTWAT_FastConfigureQRCodeCameraActivity.this.messageHandler.removeCallbacksAndMessages(null);
                            deviceHandler.removeCallbacksAndMessages(null);

                            deviceHandler.removeCallbacks(stopConfigTask);
                            String uid = msg.getData().getString("UID");

                            synchronized (searchLock) {

                                if (!running) {
                                    AppLog.logCaller(" >>>>>>>>> mDone:" + configDone + "    mRunning:" + running);
                                    return;
                                }
                                configDone = false;
                                if (lanSearcher != null) {
                                    lanSearcher.close();
                                }
                                running = false;
                                WiFiDirectConfig.StopConfig();
                                if (udpListener != null) {
                                    udpListener.stopListening();
                                }
                                VoiceTokenPlayer.stopVoice();
                                messageHandler.removeMessages(MSG_LAN_DONE);
                                if (multicastSender != null) {
                                    MulticastController.running = Boolean.FALSE;
                                }
                                dismissLoading();
                                AppLog.logCaller("接收网络反馈数据， 添加设备成功！");
                                checkDeviceExists(uid);
                            }

                            break;
                    }
                }
            });
            // Marks this start as done, so the next call takes the stop branch unless a caller
            // clears the flag first.
            configDone = true;
            AppLog.logCaller("mHelper StartListen！");
            udpListener.startListening();
            paused = false;
        } else {
            configDone = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (udpListener != null) {
                udpListener.stopListening();
            }
            VoiceTokenPlayer.stopVoice();
            if (multicastSender != null) {
                MulticastController.running = Boolean.FALSE;
            }
            if (lanSearcher != null) {
                lanSearcher.close();
            }

            messageHandler.removeMessages(MSG_LAN_DONE);

            deviceHandler.removeCallbacks(stopConfigTask);
        }
    }

    /**
     * Skipped for entry way 247. The security mode is 3 by default and 1 when the key is null or
     * empty.
     */
    private void startWifiConnect() {
        if (enterConfigWay != 247) {
            if (wifiConnector == null) {
                wifiConnector = new WifiConnector(this);
            }
            int securityMode = 3;
            if (ssidKey == null || (ssidKey != null && ssidKey.length() <= 0 && ssidKey.isEmpty())) {
                securityMode = 1;
            }
            wifiConnector.connect(ssid, ssidKey, securityMode, new WifiConnector.WifiConnectCallback() {
                @Override
                public void onConnected() {
                    messageHandler.removeMessages(65299);
                }

                @Override
                public void onFailed(String message) {
                }
            });
        }
    }

    /**
     * Encodes str as UTF-8 into a 1520-square QR matrix, crops the margin and posts the bitmap to
     * the GIF view on the UI thread. Empty or null input draws nothing.
     */
    public void createQrCode(String str) {
        try {
            AppLog.logCaller("createQRImage>>>>>>");
            if (str == null || "".equals(str) || str.length() < 1) {
                return;
            }
            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);//生成二维码
            // 裁掉二维码四周的空白
            int[] rec = matrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }
            int width = resMatrix.getWidth();
            int height = resMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (resMatrix.get(x, y)) {
                        // A set module becomes opaque black 0xff000000. -0x1 is 0xffffffff, opaque
                        // white, so the background is not transparent.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = -0x1;
                    }
                }
            }
            final Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bit.setPixels(pixels, 0, width, 0, 0, width, height);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The views may not have been looked up yet when this path runs first, so they
                    // are fetched here before use.
                    if (loadingGif == null) {
                        loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                        loadingLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
                    }
                    loadingGif.setBackgroundResource(R.drawable.wtwsrcimage_tran);
                    loadingGif.setImageBitmap(bit);
                    loadingGif.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);

                }
            });

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
