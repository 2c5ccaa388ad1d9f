/*
 * Singleton relay for pairing results: onPairFlag and onPairCode pass their arguments unchanged to
 * the OnPairListener set by setListener, or do nothing while none is set. getInstance takes the
 * class lock on every call, so only one instance is made.
 */
package com.sylato.manager;

import callback.OnPairListener;

public class NvrApManager implements OnPairListener {
	private static NvrApManager instance;
	private static OnPairListener listener= null;
	
	private NvrApManager() {
		
	}
	public static NvrApManager getInstance() {
		synchronized (NvrApManager.class) {
			if (instance == null) {
				instance = new NvrApManager();
			}
			return instance;

		}
	}
	
	@Override
	public void onPairFlag(boolean isSuccess) {
		OnPairListener listener = getListener();
		if (listener != null) {
			listener.onPairFlag(isSuccess);
		}
	}
	
	@Override
	public void onPairCode(boolean isSuccess, int code) {
		OnPairListener listener = getListener();
        if (listener != null) {
        	listener.onPairCode(isSuccess, code);
        }
	}
	
	public OnPairListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(OnPairListener listener) {
		// listener is static, so this assignment replaces it for every caller, not only this
		// instance.
		this.listener = listener;
	}
	
}
