package com.sylato.bean;

import java.io.Serializable;

/**
 * A pushed alarm as the alarm popup reads it: the device uid (kept in the password slot), the NVR
 * port, the tone channel, area (ip) and sensor (mac) names, the event text (uid), mode and status.
 */
public class CameraInfo implements Serializable {
	private String password;
	private String ip;
	private String mac;
	private String uid;
	private int channel;
	private int mode;
	private String eventNotification;
	public int port;
	public int status;

	public CameraInfo(String deviceUid, String eventText, String area, String sensor, int channel, int mode) {
		this.password = deviceUid;
		this.uid = eventText;
		this.ip = area;
		this.mac = sensor;
		this.channel = channel;
		this.mode = mode;
	}

	public String getPassword() {
		return password;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getUid() {
		return uid;
	}

	public int getChannel() {
		return channel;
	}

	public int getMode() {
		return mode;
	}

	public String getEventNotification() {
		return eventNotification;
	}
}
