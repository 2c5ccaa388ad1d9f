/*
 * Decodes a fixed-layout byte record into an event, sensor index, sensor type, exist count and a
 * 32-byte name. Two constructors read the same fields at different offsets: the single-argument
 * form starts at byte 0, while the uid form skips a 4-byte prefix, keeps the uid and channel, and
 * logs what it decoded.
 */
package com.sylato.manager;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class LearnCode implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Matches the fields: 4 single bytes + 32 name + 2 extra + 2 reserved = 40.
     */
    public static final int SIZE = 40;
    public String uid;
    public int channel;
    byte[] nameBytes = new byte[32];
    public byte event;
    public byte sensorIndex;
    public byte sensorType;
    public byte existCount;
    public byte[] extra = new byte[2];
    byte[] reserved = new byte[2];

    /**
     * Reads bytes 0–3 as the single-byte fields, 4–35 as the name and 36–37 as extra, so it needs
     * at least 38 bytes; a shorter array throws ArrayIndexOutOfBoundsException. reserved stays
     * zeroed.
     */
    public LearnCode(byte[] bytes) {
        event = bytes[0];
        sensorIndex = bytes[1];
        sensorType = bytes[2];
        existCount = bytes[3];
        System.arraycopy(bytes, 4, nameBytes, 0, 32);
        System.arraycopy(bytes, 36, extra, 0, 2);
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public byte getEvent() {
        return event;
    }

    public byte getExistCount() {
        return existCount;
    }

    public byte getSensorIndex() {
        return sensorIndex;
    }

    public byte getSensorType() {
        return sensorType;
    }

    public void setNameBytes(byte[] nameBytes) {
        // Stores the caller's array itself with no length check, so later writes to that array
        // show through getNameBytes.
        this.nameBytes = nameBytes;
    }

    public void setEvent(byte event) {
        this.event = event;
    }

    public void setExistCount(byte existCount) {
        this.existCount = existCount;
    }

    public void setSensorIndex(byte sensorIndex) {
        this.sensorIndex = sensorIndex;
    }

    public void setSensorType(byte sensorType) {
        this.sensorType = sensorType;
    }

    public LearnCode(String uid, int channel, byte[] bytes) {
        this.uid = uid;
        this.channel = channel;
        // Here the fields start at offset 4: bytes 4–7 are the single-byte fields and 8–39 the
        // name, so the array must be at least 40 long. extra is not filled and stays zeroed.
        event = bytes[4];
        sensorIndex = bytes[5];
        sensorType = bytes[6];
        existCount = bytes[7];
        System.arraycopy(bytes, 8, nameBytes, 0, 32);
        AppLog.logTip(getClass().getSimpleName()," learnCode uid = " + uid + " , channel = "
                + channel + " , event = " + event + " , name = " + StringUtils.bytesToString(nameBytes) + " , sensorindex = " + sensorIndex + " , sensortype = " + sensorType + " , existcount = " + existCount);

    }
}
