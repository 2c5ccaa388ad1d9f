package com.sylato.util;

/**
 * Reads the result code of a set-command reply: the little-endian int at the start of its data, 0
 * meaning success. A reply too short to hold one counts as failure (-1).
 */
public class CommandResultParser {

    public static Integer parseResult(byte[] data) {
        if (data == null || data.length < 4) {
            return -1;
        }
        return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
    }
}
