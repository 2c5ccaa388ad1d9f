package com.sylato.bean;

/**
 * An NVR alarm setting as the device's packet holds it.
 */
public class AlarmInfo {
    private final byte[] data;

    public AlarmInfo(byte[] data) {
        this.data = data;
    }

    public byte[] toBytes() {
        return data;
    }
}
