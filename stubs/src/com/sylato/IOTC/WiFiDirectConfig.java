// Stand-in for the smart-config part of the P2P SDK (native, not served): keeps the network being sent and the phone's address; no packet is sent.
package com.sylato.IOTC;

import java.net.InetAddress;

public class WiFiDirectConfig {

    private static volatile String ssid;
    private static volatile String password;
    private static volatile long stopAt;

    /** Starts sending ssid/password for timeoutMs; returns 0. */
    public static int StartnetConfig(String deviceId, String wifiSsid, String wifiPassword, int timeoutMs) {
        ssid = wifiSsid;
        password = wifiPassword;
        stopAt = System.currentTimeMillis() + timeoutMs;
        return 0;
    }

    public static int StopConfig() {
        stopAt = 0;
        return 0;
    }

    public static boolean isSending() {
        return System.currentTimeMillis() < stopAt;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getPassword() {
        return password;
    }

    /** The phone's address the configuration is sent from, low byte first (setting phone.ip, else 127.0.0.1). */
    public static int GetSocketSrcIPAddr() {
        try {
            byte[] b = InetAddress.getByName(System.getProperty("phone.ip", "127.0.0.1")).getAddress();
            return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void unregisterUBICListener(IRegisterUBIAListener listener) {
    }
}
