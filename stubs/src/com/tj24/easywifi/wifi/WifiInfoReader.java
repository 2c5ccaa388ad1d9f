// Stand-in for the EasyWifi library's Wi-Fi info reader (not served): reads the platform WifiManager.
package com.tj24.easywifi.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoReader {
    private final WifiManager wifiManager;

    public WifiInfoReader(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiConnected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
    }

    /** The joined network's SSID as the platform gives it (in quotes), or "" with none. */
    public String getConnectedSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }
}
