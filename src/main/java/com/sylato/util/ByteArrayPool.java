package com.sylato.util;

import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
	private List<byte[]> buffers = null;

	public ByteArrayPool() {
		buffers = new LinkedList<byte[]>();
	}

	public void clear() {
		synchronized (this) {
			buffers.clear();
		}
	}

	/**
	 * 返回一个 byte [] 对象
	 * 
	 * @return 返回一个 byte [] 对象，池为空时返回 null
	 */
	public byte[] acquire() {
		synchronized (this) {
			if (buffers.isEmpty()) {
				return null;
			} else {
				// Removes from the head, so buffers are handed out oldest first.
				return buffers.remove(0);
			}
		}
	}

	/**
	 * 回收一个byte对象
	 * 
	 * @param buffer
	 *            需要回收的byte对象
	 * @return 总是返回 true
	 */
	public boolean recycle(byte[] buffer) {
		synchronized (this) {

			// Nothing limits the pool's size or rejects null or duplicate arrays.
			buffers.add(buffer);
			return true;
		}
	}
}
