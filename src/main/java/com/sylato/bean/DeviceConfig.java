/*
 * Holds one device's stored settings as a plain serializable bean: a channel number, name,
 * creation time, login credentials, remark, address, serial number and two status flags. Each
 * accessor reads or writes its field directly, with no validation, defaults or side effects, so
 * null strings and zero numbers pass through unchanged.
 */
package com.sylato.bean;

import java.io.Serializable;

public class DeviceConfig implements Serializable {
    /**
     * Fixed version for Java serialization. Keep it at 1L only while the fields stay compatible,
     * because a mismatch makes reading previously serialized objects fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int channel;

    private String name;
    private long createTime;
    private String username;
    private String password;

    private String remark;
    private String address;
    private String serial;

    /**
     * Both flags start false until set, and nothing here links one to the other.
     */
    private boolean enabled;
    private boolean online;


    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSerial() {
        return serial;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
