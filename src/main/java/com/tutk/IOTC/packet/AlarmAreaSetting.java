package com.tutk.IOTC.packet;

import com.tutk.IOTC.ByteUtil;

/**
 * A sensor of an alarm area (40 bytes): index, preset (on/off), area index, 28-byte name.
 */
public class AlarmAreaSetting implements java.io.Serializable {
    private int index;
    private byte preset;
    private int areaIndex;
    private byte[] name = new byte[28];

    public AlarmAreaSetting(byte[] data) {
        if (data != null && data.length >= 12) {
            index = ByteUtil.bytesToInt(data, 0);
            preset = data[4];
            areaIndex = ByteUtil.bytesToInt(data, 8);
            System.arraycopy(data, 12, name, 0, Math.min(28, data.length - 12));
        }
    }

    public static int getSize() {
        return 40;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(byte preset) {
        this.preset = preset;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public byte[] getName() {
        return ByteUtil.bytesToString(name).getBytes();
    }

    public void setName(byte[] name) {
        this.name = new byte[28];
        System.arraycopy(name, 0, this.name, 0, Math.min(28, name.length));
    }
}
