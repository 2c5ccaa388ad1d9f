/*
 * Maps a Wi-Fi scan result's capabilities text to one of the integer security codes declared here.
 */
package com.sylato.util;

import android.net.wifi.ScanResult;

public class WifiSecurityHelper {
    public final static int SECURITY_OPEN = 0;
    public final static int SECURITY_WEP = 2;
    public final static int SECURITY_EAP = 3;
    public final static int SECURITY_WPA = 4;
    public final static int SECURITY_UNKNOWN = 5;

    public static int getWifiSecurity(ScanResult apInfo) {
        String scanResultSecurity = apInfo.capabilities;
        AppLog.logCaller("getWifiSecurity  SECURITY_MODE apInfo.capabilities:"+scanResultSecurity);
        // Order matters: WEP is tested before WPA, so text naming both yields SECURITY_WEP; empty
        // text yields SECURITY_UNKNOWN, and any other text lacking these markers yields
        // SECURITY_OPEN.
        if(scanResultSecurity.isEmpty())
            return SECURITY_UNKNOWN;
        else if(scanResultSecurity.contains("WEP"))
            return SECURITY_WEP;
        else if(scanResultSecurity.contains("WPA") || scanResultSecurity.contains("WPA2") || scanResultSecurity.contains("WPS"))
            return SECURITY_WPA;
        else
            return SECURITY_OPEN;
    }
}
