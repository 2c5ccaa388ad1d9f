package com.tutk.IOTC;

/**
 * Little-endian conversions for the device protocol's packets.
 */
public class ByteUtil {

    /** Four bytes, or a short's two (shortToBytes, as the playback screens pass a length) read as its unsigned value. */
    public static int bytesToInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b.length == offset + 2 ? 0 : (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24);
    }

    public static int bytesToInt(byte[] b) {
        return bytesToInt(b, 0);
    }

    public static short byteArrayToShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static String bytesToHex(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < b.length; i++) {
            sb.append(String.format("%02X ", b[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.replace(" ", "");
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The text up to the first zero byte. */
    public static String bytesToString(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n).trim();
    }

    public static String cutString(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        return s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
    }
}
