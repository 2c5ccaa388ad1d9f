/*
 * Records a channel's index, level, total and online flag, plus disk health and size fields that
 * callers read either directly or through getters.
 */
package com.sylato.bean;

public class DeviceStatus {
    /**
     * Package-private, so classes in this package can set these without the setters.
     */
    int index;
    int level;
    boolean online;
    int total;
    /** Disk of an NVR channel: damaged, and its total and used size in MB. */
    public boolean damaged;
    public int totalSize;
    public int usedSize;

    public boolean isDamaged() {
        return this.damaged;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public int getUsedSize() {
        return this.usedSize;
    }

    public int getLevel() {
        return this.level;
    }

    public int getIndex() {
        return this.index;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Maps a numeric state to the flag: only 1 means online, so 0, 2 or -1 all give false.
     */
    public void setOnlineState(int onlineState) {
        this.online = onlineState == 1;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
