/*
 * Holds a user's name and key both as 32-byte buffers and as decoded strings, plus an index that
 * starts at -1 and an optional label. Instances come from a raw byte record or are filled through
 * setters. A static flag shared by all instances controls whether decoding logs.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;
import java.io.Serializable;

public class UserInfo implements Serializable {
    public static boolean debugLog = true;
    private static final long serialVersionUID = 1;
    public String label;
    private byte[] nameBytes = new byte[32];
    private byte[] keyBytes = new byte[32];
    private byte index = (byte) -1;
    private String userName;
    private String userKey;

    public static long getVersion() {
        return 1;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void setDebugLog(boolean debugLog) {
        UserInfo.debugLog = debugLog;
    }

    public byte getIndex() {
        return this.index;
    }

    public String getUserKey() {
        return this.userKey;
    }

    /**
     * Returns the internal array itself, so a caller's writes change this object's key bytes;
     * setKeyBytes likewise stores the given array without copying.
     */
    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

    public String getUserName() {
        return this.userName;
    }

    public byte[] getNameBytes() {
        return this.nameBytes;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNameBytes(byte[] nameBytes) {
        this.nameBytes = nameBytes;
    }

    public UserInfo(byte[] b) {
        // Input shorter than 68 bytes leaves null strings and zeroed buffers. Otherwise bytes 0 to
        // 31 become the name and bytes 32 to 63 the key.
        if (b.length >= 68) {
            System.arraycopy(b, 0, this.nameBytes, 0, 32);
            System.arraycopy(b, 32, this.keyBytes, 0, 32);
            try {
                this.userName = StringUtils.bytesToString(this.nameBytes);
                this.userKey = StringUtils.bytesToString(this.keyBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (debugLog) {
                // Only the name is written; the key is masked.
                AppLog.logWithCaller(getClass().getSimpleName(), "临时用户cUserInfo:  cUserName=" + this.userName + "  cUserKey:***");
            }
        }
    }

    public UserInfo() {
    }
}
