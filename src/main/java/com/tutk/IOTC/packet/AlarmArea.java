package com.tutk.IOTC.packet;

import com.tutk.IOTC.ByteUtil;

/**
 * An alarm area (40 bytes): index, 32-byte name, then up to four sensor indexes.
 */
public class AlarmArea implements java.io.Serializable {
    private int index;
    private byte[] name = new byte[32];
    /** Sensor numbers (sensor index + 1), 0 for a free slot. */
    private final byte[] sensorIndexes = new byte[SLOTS];
    private static final int SLOTS = 4;

    public AlarmArea(byte[] data) {
        if (data != null && data.length >= 4) {
            index = ByteUtil.bytesToInt(data, 0);
            System.arraycopy(data, 4, name, 0, Math.min(32, data.length - 4));
            System.arraycopy(data, 36, sensorIndexes, 0, Math.max(0, Math.min(SLOTS, data.length - 36)));
        }
    }

    public byte[] getName() {
        return ByteUtil.bytesToString(name).getBytes();
    }

    public void setName(byte[] name) {
        this.name = new byte[32];
        System.arraycopy(name, 0, this.name, 0, Math.min(32, name.length));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getSensorIndexes() {
        return sensorIndexes;
    }

    public int getSensorCount() {
        int n = 0;
        while (n < SLOTS && sensorIndexes[n] != 0) {
            n++;
        }
        return n;
    }

    public void addSensorIndex(byte index) {
        int n = getSensorCount();
        if (n < SLOTS) {
            sensorIndexes[n] = index;
        }
    }

    public void removeSensorAt(int position) {
        System.arraycopy(sensorIndexes, position + 1, sensorIndexes, position, SLOTS - position - 1);
        sensorIndexes[SLOTS - 1] = 0;
    }

    public void clearSensorIndexes() {
        java.util.Arrays.fill(sensorIndexes, (byte) 0);
    }

    /** The area as sent back to the device. */
    public byte[] toBytes() {
        byte[] b = new byte[40];
        System.arraycopy(ByteUtil.intToBytes(index), 0, b, 0, 4);
        System.arraycopy(name, 0, b, 4, 32);
        System.arraycopy(sensorIndexes, 0, b, 36, SLOTS);
        return b;
    }

    public static int getDataLength() {
        return 40;
    }
}
