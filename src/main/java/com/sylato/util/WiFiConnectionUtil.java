/*
 * Joins the device to one named Wi-Fi network and reports each stage of the attempt through a
 * PlaybackControl callback. connect() records the target SSID and hands a task to
 * ExecutorHelper.instance. That task turns Wi-Fi on and scans up to five times until the target
 * appears with a known security kind. It then drops saved entries for that SSID and adds and
 * enables a freshly built configuration. The receiver attached by register() follows network-state
 * and supplicant broadcasts and turns them into callback calls for disconnect, timeout, success
 * with an address ending in .1, wrong network and bad password. Worker and receiver share
 * targetSsid, securityType, scanResults, connected and connectStartTime. receiverRegistered is the
 * worker's stop flag, so register() must precede connect(), and reset() or unregister() ends an
 * attempt.
 */
package com.sylato.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sylato.WTWAT_UbiaApplication;

import callback.PlaybackControl;

import java.util.List;

/**
 * One instance per process comes from getInstance(); the private constructor builds the single
 * receiver and gets WifiManager from the application context.
 */
public class WiFiConnectionUtil {

    /**
     * Decides which key fields createConfiguration fills in; updateSecurityFromScan only ever
     * assigns WEP, WPA or NOPASS.
     */
    public enum SecurityType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * Receives every outcome of an attempt; it may be null, and each call on it is guarded.
     */
    private PlaybackControl callback;
    
    // 单例模式中唯一直接用的 WiFiConnectionUtil
    private static WiFiConnectionUtil instance = null;
    /**
     * Removes every double-quote character, so the quoted SSID the system reports compares equal
     * to the bare targetSsid; null becomes the text NULL instead of throwing.
     */
    public static String stripQuotes(String str) {
        return str == null ? "NULL" : str.replace("\"", "");
    }
    // 连接超时时间(秒)
    private final int connectTimeoutSeconds = 180;
    // 系统wifi管理
    private WifiManager wifiManager = null;
    // 需要连接的wifi的保护方式
    private SecurityType securityType = null;
    // 需要连接的wifi的ssid
    private String targetSsid = "";
    // 需要连接的wifi的密码

    private String targetPassword = "";

    /**
     * BSSID of the scan entry that last matched targetSsid in updateSecurityFromScan; reset() does
     * not clear it, so it keeps its last value across attempts.
     */
    public String bssid = "";
    // 手机连接附近wifi的广播

    private NetworkBroadCastReceive receiver;
    /**
     * Rebuilt on every register() call with the two actions onReceive handles.
     */
    private IntentFilter intentFilter;
    // 广播是否已注册
    private boolean receiverRegistered = false;
    // 广播是否仍注册在context上
    private boolean receiverAttached = false;
    // 是否连接成功
    private boolean connected = false;
    // 开始连接时间
    private long connectStartTime;
    /**
     * Latest list read by scanNetworks(); the worker keeps scanning while it is null or empty, and
     * updateSecurityFromScan searches it for targetSsid.
     */
    private List<ScanResult> scanResults;

    /**
     * Inner, non-static receiver, so each broadcast is judged against the enclosing instance's
     * current targetSsid, wifiManager and callback.
     */
    public class NetworkBroadCastReceive extends BroadcastReceiver {
        /**
         * The network-state check and the supplicant check below are separate ifs rather than
         * else-if; a broadcast is handled by whichever one matches its action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查wifi网络是否有变化
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Network info picks the branch below. The Wi-Fi info extra may be absent, in
                // which case the CONNECTED branch asks WifiManager instead. The BSSID extra only
                // feeds log lines.
                Parcelable inetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo mWifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                String bssidExtra = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                if (inetworkInfo != null) {
                    NetworkInfo netWorkInfo = (NetworkInfo) inetworkInfo;
                    // 获取当前的连接状态
                    NetworkInfo.State currentState = netWorkInfo.getState();
                    netWorkInfo.getDetailedState();
                    AppLog.logCaller("mWiFiConnectionInterface  >>>>>>>>>>>>>>" + "state:" + currentState);
                    // Any disconnect, of the target or of another network, calls pause() first.
                    // prepare() follows only when the disconnected network is the target and no
                    // saved configuration carries its quoted SSID.
                    if (currentState == NetworkInfo.State.DISCONNECTED) {
                        if (callback != null) {
                            AppLog.logCaller("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>" + bssidExtra);
                            callback.pause();
                        }
                        // 找到要连接的wifi
                        if (targetSsid.equals(stripQuotes(netWorkInfo.getExtraInfo()))) {
                            if (wifiManager == null) {
                                if (callback != null) {
                                    AppLog.logCaller("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>" + bssidExtra);
                                    callback.pause();
                                }
                                return;
                            }
                            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
                            boolean ssidExists = false;
                            for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                                // Saved configurations hold the SSID in quotes, so a target Home
                                // is compared against "Home" with the quotes added.
                                if (wifiConfiguration.SSID.equals("\"" + targetSsid + "\"")) {
                                    ssidExists = true;
                                    break;
                                }
                            }
                            if (!ssidExists && callback != null) {
                                AppLog.logCaller("mWiFiConnectionInterface isNotExsitSSid>>>>>>>>>>>>>>");
                                callback.prepare();
                            }
                        }
                    } else if (currentState == NetworkInfo.State.CONNECTING) {
                        AppLog.logCaller("mWiFiConnectionInterface CONNECTING>>>>>>>>>>>>>>" + bssidExtra);
                        // The timeout is only checked when a CONNECTING broadcast arrives; no
                        // timer fires it. If connectStartTime is still 0, no connect has started
                        // and the check is skipped. A start
                        // 180000 ms ago gives 180.0, which counts as a timeout.
                        if (connectStartTime != 0L && (System.currentTimeMillis() - connectStartTime) / 1000.0 >= connectTimeoutSeconds && callback != null) {
                            AppLog.logCaller("mWiFiConnectionInterface connectTimeOut>>>>>>>>>>>>>>" + bssidExtra);
                            callback.stop();
                        }
                    } else if (currentState == NetworkInfo.State.CONNECTED) {
                        // Prefers the SSID from the broadcast's Wi-Fi info. Without it, Wi-Fi is
                        // switched on if needed and the current connection info is read instead;
                        // that same object supplies the address below.
                        String ssidConnected;
                        if (mWifiInfo != null) {
                            ssidConnected = mWifiInfo.getSSID();
                        } else {
                            if (wifiManager == null) {
                                if (callback != null) {
                                    AppLog.logCaller("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>" + bssidExtra);
                                    callback.pause();
                                }
                                return;
                            }
                            if (!wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(true);
                            }
                            mWifiInfo = wifiManager.getConnectionInfo();
                            ssidConnected = mWifiInfo.getSSID();
                        }
                        if (targetSsid.equals(stripQuotes(ssidConnected))) {
                            // The device's own address is cut to its first three octets plus .1,
                            // as traced at intToIp.
                            String ipV4 = intToIp(mWifiInfo.getIpAddress());
                            if (callback != null) {
                                AppLog.logCaller("mWiFiConnectionInterface conntedSuccess>>>>>>>>>>>>>>" + ssidConnected);
                                callback.setSource(targetSsid, ipV4);
                            }
                        } else if (callback != null) {
                            AppLog.logCaller("mWiFiConnectionInterface connectFail>>>>>>>>>>>>>>" + ssidConnected);
                            callback.seekStart();
                        }
                    }
                }
            }
            // 检查密码是否正确
            if (intent.getAction().equals("android.net.wifi.supplicant.STATE_CHANGE")) {
                int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                // 如果密码错误
                if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                    // 密码错误的回调
                    if (callback != null) {
                        AppLog.logCaller("mWiFiConnectionInterface passwordError>>>>>>>>>>>>>>");
                        callback.release();
                    }
                }
            }
        }
    }

    private WiFiConnectionUtil() {
        receiver = new NetworkBroadCastReceive();
        wifiManager = (WifiManager) WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // 移除已保存列表里的ssid的wifi信息
    private WifiConfiguration removeConfiguredNetwork(String ssid) {
        if (wifiManager == null) {
            return null;
        }
        // Removes every saved entry with the matching quoted SSID, not just the first, and returns
        // the last one removed. Null means no saved list or no match.
        WifiConfiguration wifiTargetConfg = null;
        if (wifiManager != null) {
            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            if (wifiConfigurations == null) {
                return null;
            }
            for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                    // 移除连接过的这个的wifi
                    wifiManager.removeNetwork(wifiConfiguration.networkId);
                    wifiTargetConfg = wifiConfiguration;
                }
            }
        }
        return wifiTargetConfg;
    }

    /**
     * Always returns a new object. The five bit sets are cleared first so only the bits set here
     * apply, and the SSID is quoted. hiddenSSID lets the network be joined even when it does not
     * broadcast its name. A null or INVALID type leaves key management empty.
     */
    private WifiConfiguration createConfiguration(String SSID, String Password, SecurityType Type) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.SSID = "\"" + SSID + "\"";
        // 最高优先级
        configuration.priority = 1000;
        configuration.hiddenSSID = true;
        // 不加密的wifi
        if (Type == SecurityType.WIFICIPHER_NOPASS) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            Log.i("nm", "WIFICIPHER_NOPASS==============");
        }
        // WEP加密的wifi
        if (Type == SecurityType.WIFICIPHER_WEP) {
            // An empty WEP password leaves wepKeys unset. A 10-, 26- or 58-digit hex key is stored
            // raw and anything else is quoted as ASCII text: abcdef0123 stays bare, while secret
            // becomes "secret".
            if (!TextUtils.isEmpty(Password)) {
                if (isWepKey(Password)) {
                    configuration.wepKeys[0] = Password;
                } else {
                    configuration.wepKeys[0] = "\"" + Password + "\"";
                }
            }
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.wepTxKeyIndex = 0;
        }
        // WPA加密的wifi
        if (Type == SecurityType.WIFICIPHER_WPA) {
            // The WPA passphrase is always stored quoted as text, never as a raw hex key.
            configuration.preSharedKey = "\"" + Password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(2);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set(3);
            configuration.allowedPairwiseCiphers.set(2);
            configuration.status = WifiConfiguration.Status.ENABLED;
        }
        return configuration;
    }

    // 判断是不是wep加密的wifi
    private static boolean isWepKey(String password) {
        // Only lengths 10, 26 and 58 can be a hex WEP key; any other length is treated as text
        // without looking at its characters.
        int length = password.length();
        if (length == 10 || length == 26 || length == 58) {
            return isHexString(password);
        }
        return false;
    }

    private static boolean isHexString(String password) {
        // Walks from the last character back and stops at the first one outside 0-9, A-F and a-f;
        // an empty string yields true.
        for (int i = password.length() - 1; i >= 0; i--) {
            char c = password.charAt(i);
            if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                return false;
            }
        }
        return true;
    }

    public static String intToIp(int i) {
        return (i & 0xFF & 0xFF) + "." + (i >> 8 & 0xFF & 0xFF) + "." + (i >> 16 & 0xFF & 0xFF) + ".1";
    }

    /**
     * Creates the instance on first use; the recheck inside the lock keeps two threads racing on
     * that first call from each building one.
     */
    public static WiFiConnectionUtil getInstance() {
        if (instance == null) {
            synchronized (WiFiConnectionUtil.class) {
                if (instance == null) {
                    instance = new WiFiConnectionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Sets receiverRegistered, which the worker checks before every wait and scan, and clears
     * connected so the next attempt writes a fresh configuration. On Android 13 and later the
     * receiver is registered as not exported.
     */
    public void register(Context context) {
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        receiverRegistered = true;
        receiverAttached = true;
        connected = false;
    }

    /**
     * This clears receiverRegistered without unregistering the receiver. A running connect worker
     * stops at its next check, and a later unregister() still calls unregisterReceiver().
     */
    public void reset() {
        // Clearing connectStartTime lets the next connect() stamp a new start for the CONNECTING
        // timeout check.
        targetSsid = "";
        targetPassword = "";
        connectStartTime = 0L;
        securityType = null;
        receiverRegistered = false;
        connected = false;
    }

    /**
     * The new listener receives all later reports, including those from a worker that is already
     * running.
     */
    public void setCallback(PlaybackControl callback) {
        this.callback = callback;
    }

    // 扫描附近的wifi并更新目标wifi的加密方式
    public void scanNetworks() {
        if (wifiManager == null) {
            return;
        }
        // getScanResults returns whatever results the system currently holds, which may predate
        // this startScan; the worker's one-second pause between calls lets newer results appear on
        // a later pass.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        updateSecurityFromScan();
    }

    public void unregister(Context context) {
        // receiverAttached guards unregisterReceiver, so a second call skips it. The trailing
        // reset() stops any running worker and clears the target.
        if (receiverAttached) {
            context.unregisterReceiver(receiver);
            receiverAttached = false;
        }
        receiverRegistered = false;
        reset();
    }

    public boolean addAndEnableNetwork(WifiConfiguration tempConfig, Context context) {
        boolean EnableNetwork = false;
        if (wifiManager == null) {
            return false;
        }
        if (tempConfig == null) {
            return false;
        }
        // Adds, updates and saves the configuration, then enables it with disableOthers set to
        // true so the system joins only this network.
        int netID = wifiManager.addNetwork(tempConfig);
        wifiManager.updateNetwork(tempConfig);
        wifiManager.saveConfiguration();
        // true: 断开其他wifi连接
        EnableNetwork = wifiManager.enableNetwork(netID, true);
        return EnableNetwork;
    }

    public void disableWifi() {
        if (wifiManager == null) {
            return;
        }
        // Switches Wi-Fi off only when it is on.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void connect(final String ssid, final String password) {
        if (wifiManager == null) {
            return;
        }
        // wifi的名字以及配置
        targetSsid = ssid;
        // Cleared so the worker scans for this network's security type, not the last one's.
        securityType = null;
        if (!StringUtils.isEmpty(password)) {
            targetPassword = password;
        }
        // The join runs as a task given to ExecutorHelper.instance; its results come back through
        // the callback, either from this task or from the receiver.
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                enableWifi();
                // Waits in 100 ms steps while Wi-Fi reports ENABLING and quits quietly once
                // receiverRegistered is cleared. An interrupt is swallowed, and the loop keeps
                // waiting.
                while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    try {
                        if (!receiverRegistered) {
                            // receiver已经取消注册
                            return;
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                // 最多扫描5次，仍找不到目标wifi则断开并回调失败
                int scanTimes = 0;
                // Loops until the target has been seen and typed. scanTimes runs from 0 to 4, so
                // at most five scans happen, one second apart. If the target never shows, the
                // sixth check, about five seconds in, disconnects and calls play(). A cleared
                // receiverRegistered leads straight to that failure path.
                while (securityType == null || scanResults == null || scanResults.size() < 1) {
                    if (receiverRegistered && scanTimes <= 4) {
                        scanNetworks();
                        SystemClock.sleep(1000);
                        scanTimes++;
                        AppLog.logCaller(" >>>>>扫码网络>>>>>>>>>>>>>>>ssid:" + ssid + "     password:***" + "     type:" + securityType + "   scanCount:" + scanTimes);
                    } else {
                        disconnect();
                        // 连接失败的回调
                        if (callback != null) {
                            callback.play();
                        }
                        return;
                    }
                }
                String realPassword = password;
                // An open network is joined with an empty password whatever the caller passed.
                if (securityType == SecurityType.WIFICIPHER_NOPASS) {
                    realPassword = "";
                }
                WifiConfiguration tempConfig = null;
                boolean addNetStatus = true;
                // If an earlier attempt since the last register() or reset() already enabled a
                // configuration, nothing is rewritten.
                if (!connected) {
                    // 先移除已保存的同名wifi
                    WifiConfiguration wifiTargetConfg = removeConfiguredNetwork(ssid);
                    if (wifiTargetConfg == null) {
                        AppLog.logWithCaller("WIFI_LIST", ">>>>>扫码网络>>>  4 connect, tempConfig = Password: ***");
                        tempConfig = createConfiguration(ssid, realPassword, securityType);
                        if (tempConfig != null) {
                            addNetStatus = addAndEnableNetwork(tempConfig, WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
                        } else {
                            // 连接失败的回调
                            if (callback != null) {
                                callback.play();
                            }
                            return;
                        }
                    } else {
                        tempConfig = createConfiguration(ssid, realPassword, securityType);
                        if (tempConfig != null) {
                            addNetStatus = addAndEnableNetwork(tempConfig, WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
                        } else {
                            if (callback != null) {
                                callback.play();
                            }
                            return;
                        }
                    }
                    // connected mirrors the enable request's result, not whether the device has
                    // actually joined.
                    connected = addNetStatus;
                    if (!addNetStatus) {
                        AppLog.logCaller(">>>>>扫码网络>>>>>>>>>>切换到指定wifi失败   " + ssid + "     password:***" + "     type:" + securityType);
                    } else {
                        AppLog.logCaller(">>>>>扫码网络>>>>>>>>>>切换到指定wifi成功   " + ssid + "     password:***" + "     type:" + securityType);
                    }
                }
            }
        });
        // Set only when zero, so repeated connect() calls without reset() keep the first start
        // time for the 180-second check.
        if (connectStartTime == 0L) {
            connectStartTime = System.currentTimeMillis();
        }
    }

    public void disconnect() {
        if (wifiManager == null) {
            return;
        }
        if (wifiManager != null) {
            // Wi-Fi is switched on first, so afterwards the radio is on but not associated with
            // any network.
            enableWifi();
            wifiManager.disconnect();
            AppLog.logErrorAt("main", "disconnectedWiFi");
        }
    }

    public PlaybackControl getCallback() {
        return callback;
    }

    public void updateSecurityFromScan() {
        int SECURITY_MODE = 0;
        if (scanResults == null || scanResults.size() <= 0) {
            return;
        }
        // Only the first entry whose unquoted SSID equals targetSsid counts. With no match,
        // securityType keeps its value, which is null right after connect(). The scan stops early
        // once receiverRegistered is cleared.
        for (int i = 0; i < scanResults.size(); i++) {
            if (!receiverRegistered) {
                return;
            }
            ScanResult result = scanResults.get(i);
            // 判断目标wifi的加密类型
            if (targetSsid.equals(stripQuotes(result.SSID))) {
                SECURITY_MODE = WifiSecurityHelper.getWifiSecurity(result);
                bssid = result.BSSID;
                AppLog.logCaller("getWifiSecurity  SECURITY_MODE:" + SECURITY_MODE + "   BSSID:" + bssid);
                // Mode 0 maps to NOPASS, 2 to WEP and 4 to WPA. Every other value falls back to
                // NOPASS, which makes the worker join with an empty password.
                switch (SECURITY_MODE) {
                    case 0: {
                        securityType = SecurityType.WIFICIPHER_NOPASS;
                        break;
                    }
                    case 2: {
                        securityType = SecurityType.WIFICIPHER_WEP;
                        break;
                    }
                    case 4: {
                        securityType = SecurityType.WIFICIPHER_WPA;
                        break;
                    }
                    default: {
                        securityType = SecurityType.WIFICIPHER_NOPASS;
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Boxed result; false when no WifiManager was obtained.
     */
    public Boolean isWifiEnabled() {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public boolean enableWifi() {
        if (wifiManager == null) {
            return false;
        }
        // true only means Wi-Fi was already on or the switch-on request was accepted. The connect
        // worker therefore still waits while the state reads ENABLING.
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        return wifiManager.setWifiEnabled(true);
    }
}
