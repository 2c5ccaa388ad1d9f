package com.calmedor;

import java.io.Serializable;

/** A pushed alarm handed to the call screen: its text, device uid and whether the app was in front. */
public class AlarmMessage implements Serializable {
	public final String message;
	public final String uid;
	public final String deviceUid;
	public boolean foreground;

	public AlarmMessage(String message, String uid, String deviceUid) {
		this.message = message;
		this.uid = uid;
		this.deviceUid = deviceUid;
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}
}
