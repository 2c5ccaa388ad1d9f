/*
 * Serializable record of one device as lists and settings screens use it. It holds naming,
 * address, IP and port, password, serial number and UID, channel, connection and network types,
 * and list state such as position, index, group, level, checked and online. Most fields sit behind
 * getters and setters, while icon, sortOrder, hidden and playing are public.
 */
package com.sylato.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class DeviceBean implements Serializable {
	/**
	 * alias and deviceName start as empty strings, so their getters return non-null values until a
	 * caller sets null; address, ip, password, serialNo, uid and description start as null.
	 */
	private String alias = "";
	private String deviceName = "";
	private String address;
	private String ip;
	private String password;
	private String serialNo;
	private String uid;
	private String description;
	private int channel;
	private int connType;
	private int netType;
	private int model;
	private int port;
	private int count;
	/**
	 * groupId and status start explicitly at 0, the same as the other int fields.
	 */
	private int groupId = 0;
	private int level;
	private int position;
	private int status = 0;
	private int index ;
	private boolean checked ;
	private boolean online ;
	/**
	 * transient keeps the Drawable out of serialization, so it is null after a bean is
	 * deserialized and has to be set again.
	 */
	public transient Drawable icon;
  public int sortOrder;
  public boolean hidden;
	/** Set while this track is the one playing. */
	public boolean playing;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getConnType() {
		return connType;
	}
	public void setConnType(int connType) {
		this.connType = connType;
	}
	public int getNetType() {
		return netType;
	}
	public void setNetType(int netType) {
		this.netType = netType;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	public String getUid() {
		return uid;
	}

	
	public String getAddress() {
		return address;
	}

	
	public String getIp() {
		return ip;
	}
	/**
	 * Boolean getters here use the get prefix, so tools that expect is-style names will not see
	 * checked or online as properties.
	 */
	public boolean getChecked() {
		return checked;
	}
	public boolean getOnline() {
		return online;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	

}
