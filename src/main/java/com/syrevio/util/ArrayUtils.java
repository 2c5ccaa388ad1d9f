package com.syrevio.util;

public class ArrayUtils {
    private static int paddingIndex(byte[] buffer) {
        for(int i=buffer.length-1;i>=0;i--) {
            if(buffer[i]!=0)
                return i+1;
        }
        return -1;
    }

    public static byte[] noPadding(byte[] buffer, int length) {
        if (buffer == null)
            return null;

        byte[] buf = null;

        if(length>0) {
            if(buffer.length<=length)
                return buffer;

            buf = new byte[length];
            System.arraycopy(buffer, 0, buf, 0, length);
        } else {
            int len = paddingIndex(buffer);

            if(len>0) {
                buf = new byte[len];
                System.arraycopy(buffer, 0, buf, 0, len);
            }
        }

        return buf;
    }

    public static byte[] concat(final byte[] sourceBytes, byte[] addBytes) {
        byte[] result = null;

        if(sourceBytes!=null&&addBytes!=null) {
            result = new byte[sourceBytes.length+addBytes.length];
            System.arraycopy(sourceBytes, 0, result, 0, sourceBytes.length);
            System.arraycopy(addBytes, 0, result, sourceBytes.length, addBytes.length);
        }

        return result;
    }
}
