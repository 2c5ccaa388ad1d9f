// Stand-in for the smart-config part of the P2P SDK (native, not served): sends nothing (no packet may leave this machine); the stand-in devices are found by LAN search instead.
package com.sylato.IOTC;

import java.net.InetAddress;

public class WiFiDirectConfig {

    public static int StartnetConfig(String deviceId, String wifiSsid, String wifiPassword, int timeoutMs) {
        return 0;
    }

    public static int StopConfig() {
        return 0;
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
