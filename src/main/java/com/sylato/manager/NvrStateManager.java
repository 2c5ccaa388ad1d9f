/*
 * Singleton relay that passes the three ints of each onTripleInt call, in their order, to the
 * OnTripleIntListener set by setListener, dropping them while none is set.
 */
package com.sylato.manager;

import callback.OnTripleIntListener;

public class NvrStateManager implements OnTripleIntListener{
	private static NvrStateManager instance;
	private OnTripleIntListener listener= null;
	public static boolean debug = true;
	
	public synchronized static NvrStateManager getInstance() {
		if (instance == null) {
			synchronized (NvrStateManager.class) {
				instance = new NvrStateManager();
			}

		}
		return instance;
	}
	@Override
	public void onTripleInt(int first, int second, int third) {
		// The listener is read once into a local so the check and the call see the same object.
		OnTripleIntListener listener = getListener();
		if (listener != null) {
			listener.onTripleInt(first, second, third);
		}
	}
	public OnTripleIntListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(OnTripleIntListener listener) {
		this.listener = listener;
	}
	
}
