/*
 * Pairs a frame's raw bytes with the MediaInfo describing its codec, size and timestamp.
 */
package com.sylato.util;

public class Frame {
	public MediaInfo info;
	public byte[] data;
}
