/*
 * Integer queue in first-in, first-out order, where enqueue, dequeue and clear lock the instance;
 * dequeue returns -1 when empty, so a queued -1 looks empty.
 */
package com.sylato.util;

import java.util.LinkedList;
import java.util.List;

public class IntQueue {

	private List<Integer> pending = null;

	public IntQueue() {
		pending = new LinkedList<Integer>();
	}

	public void clear() {
		synchronized (this) {
			pending.clear();
		}
	}

	public int dequeue() {
		synchronized (this) {
			if (pending.isEmpty()) {
				return -1;
			}
			return pending.remove(0);
		}
	}

	public boolean enqueue(int e) {
		synchronized (this) {
			pending.add(e);
		}
		return true;
	}
	
	public int count()
	{
		return pending.size();
	}
}
