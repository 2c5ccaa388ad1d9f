// Stand-in for the EasyWifi library's connector (not served): joins a network through the platform WifiManager.
package com.tj24.easywifi.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class WifiConnector {

    public interface WifiConnectCallback {
        void onConnected();

        void onFailed(String message);
    }

    private static final long CHECK_MILLIS = 500;
    private static final int CHECKS = 30;

    private final WifiManager wifiManager;
    private final WifiInfoReader infoReader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        infoReader = new WifiInfoReader(context);
    }

    /** Joins ssid (mode 1 open, otherwise WPA with key) and reports once it is the joined one, or fails after about 15 s. */
    public void connect(String ssid, String key, int mode, final WifiConnectCallback callback) {
        cancelConnect();
        final String quoted = "\"" + ssid + "\"";
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted;
        if (mode == 1 || key == null || key.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + key + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
        }
        check = new Runnable() {
            int left = CHECKS;

            @Override
            public void run() {
                if (quoted.equals(infoReader.getConnectedSsid())) {
                    check = null;
                    callback.onConnected();
                } else if (--left <= 0) {
                    check = null;
                    callback.onFailed("not connected to " + quoted);
                } else {
                    handler.postDelayed(this, CHECK_MILLIS);
                }
            }
        };
        handler.postDelayed(check, CHECK_MILLIS);
    }

    public void cancelConnect() {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }

    public void release() {
        cancelConnect();
    }
}
