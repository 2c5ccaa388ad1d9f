package com.tutk.IOTC.packet;

import com.tutk.IOTC.ByteUtil;

/**
 * The sub-command header of an alarm reply: operation, length, index, result (1 = list finished or done).
 */
public class AlarmResponse implements java.io.Serializable {
    private final int operation;
    private final int length;
    private final int index;
    private final int result;

    public AlarmResponse(byte[] data) {
        operation = word(data, 0);
        length = word(data, 4);
        index = word(data, 8);
        result = word(data, 12);
    }

    static int word(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 ? ByteUtil.bytesToInt(data, offset) : 0;
    }

    public int getOperation() {
        return operation;
    }

    public int getLength() {
        return length;
    }

    public int getIndex() {
        return index;
    }

    public int getResult() {
        return result;
    }
}
