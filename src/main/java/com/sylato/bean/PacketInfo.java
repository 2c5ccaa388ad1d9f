/*
 * Decodes a binary packet. A 20-byte header yields the session id, type, version, timestamp,
 * flags, sequence and payload length. The payload goes into a fixed 1280-byte buffer, from which a
 * checksum is derived.
 */
package com.sylato.bean;

import com.tutk.IOTC.ByteUtil;
import java.util.Date;

public class PacketInfo {
    public String tag;
    public byte channel;
    public int checksum = 0;
    public byte[] data = new byte[1280];
    public short length;
    public byte mode;
    public int sessionId;
    public int timestamp;
    public int flags;
    public short sequence;
    public byte type;
    public byte version;

    public PacketInfo() {
    }

    /**
     * Casting to long before multiplying keeps the product from overflowing int; timestamp 60
     * gives 60000 ms past the epoch.
     */
    public Date getDate() {
        return new Date(((long) this.timestamp) * 1000);
    }

    public PacketInfo(byte[] arr) {
        this.type = arr[5];
        this.sessionId = ByteUtil.bytesToInt(arr, 0);
        this.timestamp = ByteUtil.bytesToInt(arr, 8);
        this.flags = ByteUtil.bytesToInt(arr, 12);
        this.sequence = ByteUtil.byteArrayToShort(arr, 16);
        this.length = ByteUtil.byteArrayToShort(arr, 18);
        this.version = arr[6];
        // The payload is copied only if its length is 0 to 1280 and fits after the 20-byte header;
        // otherwise data stays zeroed and checksum stays 0.
        if (this.length >= 0 && this.length <= this.data.length && this.length <= arr.length - 20) {
            System.arraycopy(arr, 20, this.data, 0, this.length);
            int i = 0;
            // ORs every buffer byte, including the zero padding after the payload, so the result
            // is 0 to 255; bytes 0x01 and 0x02 give 0x03.
            while (i < 1280) {
                this.checksum = (this.data[i] & 255) | this.checksum;
                i++;
            }
            // For a 4-byte payload the value from the loop is replaced by ByteUtil.bytesToInt(data).
            if (this.length == (short) 4) {
                this.checksum = ByteUtil.bytesToInt(this.data);
            }
        }
    }
}
