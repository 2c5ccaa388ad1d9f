package com.sylato.bean;

/**
 * One user stored on a HAICH gateway: its slot index, nickname and the gateway name it was given.
 */
public class DeviceNameInfo {
    public int index;
    public String name;
    public String alias;
}
