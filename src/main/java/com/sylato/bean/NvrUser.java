/*
 * Describes an NVR user account (name, nickname, manager value and slot index), filled by setters
 * or decoded from a binary record whose fields are logged as they are read.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

public class NvrUser {
    int manager;
    String nickname;
    int userIndex;
    String userName;

    public NvrUser() {
    }

    public int getManager() {
        return this.manager;
    }

    public int getUserIndex() {
        return this.userIndex;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Expects at least 34 bytes: 32 name bytes decoded by StringUtils.bytesToString, then the
     * manager byte and the index byte. Bytes are signed, so 0xFF becomes -1. Shorter input throws
     * ArrayIndexOutOfBoundsException, and nickname is not set here.
     */
    public NvrUser(byte[] b) {
        byte[] gen = new byte[32];
        System.arraycopy(b, 0, gen, 0, 32);
        this.userName = StringUtils.bytesToString(gen);
        this.manager = b[32];
        this.userIndex = b[33];
        AppLog.logTip(getClass().getSimpleName(), "NvrUser respon Get userIndex = " + this.userIndex + " , userName = " + this.userName + " , manager = " + this.manager);
    }
}
