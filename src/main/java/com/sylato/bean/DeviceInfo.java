/*
 * Carries a device's reported properties as a serializable bean: name, version, port, channel
 * count, signal, battery and storage size. Its accessors only read and write fields.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes earlier serialized copies unreadable.
 */
public class DeviceInfo implements Serializable{
    private String deviceName;
    private int version;
    private int port;
    private int channelCount;
    /**
     * Every numeric field stays 0 until it is set, so a stored 0 can't be told apart from a value
     * that was never reported.
     */
    private int signal;
    private int battery;
    private int storageSize;


    public int getStorageSize() {
        return storageSize;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getVersion() {
        return version;
    }

    public int getPort() {
        return port;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSignal() {
        return signal;
    }

    public int getBattery() {
        return battery;
    }

    public void setStorageSize(int storageSize) {
        this.storageSize = storageSize;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
