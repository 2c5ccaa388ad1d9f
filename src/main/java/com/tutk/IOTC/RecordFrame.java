package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One packet of the device's file stream (TCP port 20554): a 40-byte header, then length bytes
 * of data. Header: 0 magic, 4 command, 8 length, 12 codec, 13 frame type (6 video file, 7
 * picture), 14 state (0 first, 1 middle, 2 last: its data is the MD5 of the file), 16 timestamp
 * (file start, seconds), 20 total packets, 24 this packet's number (from 1).
 */
public class RecordFrame {

	public static final int MAGIC = 1896313863;
	public static final int HEADER_SIZE = 40;

	public int magic;
	public int command;
	public int length;
	public byte codec;
	public byte frameType;
	public byte state;
	public long timestamp;
	public int total;
	public int received;
	public byte[] data;

	public RecordFrame(byte[] head, byte[] buffer, int offset) {
		ByteBuffer b = ByteBuffer.wrap(head, offset, HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		magic = b.getInt(offset);
		command = b.getInt(offset + 4);
		length = b.getInt(offset + 8);
		codec = b.get(offset + 12);
		frameType = b.get(offset + 13);
		state = b.get(offset + 14);
		timestamp = b.getInt(offset + 16) & 0xFFFFFFFFL;
		total = b.getInt(offset + 20);
		received = b.getInt(offset + 24);
		data = buffer;
	}

	/** Drops a packet that could not be read whole. */
	public void reset() {
		length = 0;
		data = null;
	}

	/** The header for a packet of this layout, as the device sends it. */
	public static byte[] header(int command, int length, int codec, int frameType, int state, long timestamp, int total, int number) {
		ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(MAGIC).putInt(command).putInt(length).put((byte) codec).put((byte) frameType).put((byte) state).put((byte) 0);
		b.putInt((int) timestamp).putInt(total).putInt(number);
		return b.array();
	}
}
