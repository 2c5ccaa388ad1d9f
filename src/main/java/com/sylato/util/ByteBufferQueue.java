package com.sylato.util;

import java.util.LinkedList;
import java.util.List;

/**
 * FIFO queue of byte arrays
 */
public class ByteBufferQueue {

	/**
	 * LinkedList makes remove(0) in poll cheap.
	 */
	private List<byte[]> buffers = null;

	public ByteBufferQueue() {
		this.buffers = new LinkedList<byte[]>();
	}

	/**
	 * Removes all byte[] instances from the queue
	 */
	public void clear() {
		synchronized(this) {
			buffers.clear();
		}
	}
	
	/**
	 * Removes and returns the oldest byte[] instance
	 * @return the byte[] instance, or null if the queue is empty
	 */
	public byte[] poll() {
		synchronized(this) {
			if(buffers.isEmpty())  return null;
			return buffers.remove(0);
		}
	}

	/**
	 * Adds a byte[] instance to the queue
	 * @param buffer the byte[] instance
	 * @return true
	 */
	public boolean offer(byte[] buffer) {
		synchronized(this) {
			buffers.add(buffer);
			return true;
		}
	}

	/**
	 * Gets the byte queue size.
	 * @return number of buffers
	 */
	public int size() {
		// Reads without the lock, so the count can be stale while other threads offer or poll.
		return buffers.size();
	}
}
