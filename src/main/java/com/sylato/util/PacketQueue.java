/*
 * Holds Frame objects in a first-in, first-out list guarded by the instance lock, so producer and
 * consumer threads can push, pop, count and clear it concurrently; pop returns null rather than
 * waiting when the list is empty.
 */
package com.sylato.util;

import java.util.LinkedList;
import java.util.List;

public class PacketQueue {

	private List<Frame> items = new LinkedList<Frame>();

	public void clear() {
		synchronized (this) {
			items.clear();
		}
	}

	public Frame pop() {
		synchronized (this) {
			if (items.isEmpty()) {
				return null;
			}
			return items.remove(0);
		}
	}

	public boolean push(Frame d) {
		synchronized (this) {
			items.add(d);
			return true;
		}
	}

	/**
	 * Emits at most length bytes, each as two uppercase hex digits plus a space, so {0x1F, 0xA0}
	 * with length 2 gives "1F A0 ".
	 */
	public static String toHex(byte[] data, int length) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		String digits = "0123456789ABCDEF";
		int index = 0;
		for (byte b : data) {
			if (index++ >= length)
				break;
			sb.append(digits.charAt((b & 0xF0) >> 4));
			sb.append(digits.charAt(b & 0x0F));
			sb.append(" ");
		}
		return sb.toString();
	}

	public int size() {
		synchronized (this) {
			return items.size();
		}
	}

}
