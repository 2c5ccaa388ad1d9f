package com.sylato.bean;

/**
 * One Wi-Fi network as a device reports it: its SSID, security mode (minValue), signal in percent
 * (maxValue) and whether it is the selected one.
 */
public class RangeSetting {
    public String name;
    public int minValue;
    public int maxValue;
    public boolean enabled;
}
