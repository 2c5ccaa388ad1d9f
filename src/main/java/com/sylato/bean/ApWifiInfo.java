package com.sylato.bean;

/**
 * An SSID and password pair that a device in AP mode reports back.
 */
public class ApWifiInfo {
    public String ssid;
    public String password;

    public ApWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
