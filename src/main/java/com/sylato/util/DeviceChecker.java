package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dordenex.NVRIPC.R;
import com.sylato.IOTC.IOTCAPIs;

/**
 * Small checks the add-device screens share: the joined Wi-Fi, whether a UID answers over P2P,
 * and the icon for a signal strength.
 */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    /** The SSID of the joined Wi-Fi as the system reports it (quoted), or null. */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** Tries a P2P connection to the UID; -49 (already connecting) counts as online. */
    public static boolean isDeviceOnline(String uid) {
        if (uid == null) {
            return false;
        }
        int sid = IOTCAPIs.UBIC_Get_SessionID();
        int ret = IOTCAPIs.UBIC_Connect_ByUID_Parallel(uid, sid);
        IOTCAPIs.UBIC_Session_Close(sid);
        return ret >= 0 || ret == -49;
    }

    /** Icon for a signal given in percent, as devices report it in their Wi-Fi lists. */
    public static int getSignalIcon(int percent) {
        if (percent < 30) {
            return R.drawable.wtwsrcimage_wifi01;
        } else if (percent < 60) {
            return R.drawable.wtwsrcimage_wifi02;
        } else if (percent < 80) {
            return R.drawable.wtwsrcimage_wifi03;
        }
        return R.drawable.wtwsrcimage_wifi;
    }

    public static int getSignalResId(int percent) {
        return getSignalIcon(percent);
    }

    public static int getModelIcon(int percent) {
        return getSignalIcon(percent);
    }

    /** Icon for a scan result level in dBm. */
    public static int getWifiLevelIcon(int level) {
        return getSignalIcon(WifiManager.calculateSignalLevel(level, 101));
    }
}
