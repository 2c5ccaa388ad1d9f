package com.clj.blesample;

import java.io.ByteArrayOutputStream;

/**
 * Collects the chunks a BLE device notifies and cuts whole frames out of them. A frame starts with
 * 0x6A, holds its total length at index 1 and ends with the inverted XOR of all bytes before it.
 */
public class BleDataBuffer {

    private static final byte FRAME_HEAD = 0x6A;

    private final ByteArrayOutputStream rawBuffer = new ByteArrayOutputStream();

    public synchronized void append(byte[] data) {
        if (data != null) {
            rawBuffer.write(data, 0, data.length);
        }
    }

    public synchronized int getRawBufferSize() {
        return rawBuffer.size();
    }

    /**
     * Returns the first whole frame and drops it, with any bytes before its head, from the buffer;
     * null while no whole frame is held.
     */
    public synchronized byte[] getValidData() {
        byte[] raw = rawBuffer.toByteArray();
        int start = 0;
        while (start < raw.length && raw[start] != FRAME_HEAD) {
            start++;
        }
        if (start + 2 > raw.length) {
            keep(raw, start);
            return null;
        }
        int length = raw[start + 1] & 0xFF;
        if (length < 3) {
            keep(raw, start + 1);
            return null;
        }
        if (start + length > raw.length) {
            keep(raw, start);
            return null;
        }
        byte[] frame = new byte[length];
        System.arraycopy(raw, start, frame, 0, length);
        keep(raw, start + length);
        return frame;
    }

    private void keep(byte[] raw, int from) {
        rawBuffer.reset();
        if (from < raw.length) {
            rawBuffer.write(raw, from, raw.length - from);
        }
    }

    public static boolean verify(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return false;
        }
        int checksum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            checksum ^= frame[i];
        }
        return frame[frame.length - 1] == (byte) ~checksum;
    }
}
