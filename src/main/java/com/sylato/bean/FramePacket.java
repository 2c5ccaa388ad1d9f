package com.sylato.bean;

/** One video frame waiting for the monitor of its channel; name is the channel as text. */
public class FramePacket {
	public String uid;
	public String name;
	public byte[] data;
	public int type;
	public int codecId;
	public int timestamp;

	public FramePacket(String uid, byte[] data, int type, int codecId, int channel, int timestamp) {
		this.uid = uid;
		this.name = String.valueOf(channel);
		this.data = data;
		this.type = type;
		this.codecId = codecId;
		this.timestamp = timestamp;
	}
}
