/*
 * Singleton relay that passes each onDone result to the OnDoneListener set by setListener and
 * drops it while none is set.
 */
package com.sylato.manager;

import callback.OnDoneListener;

public class NvrCallbackManager implements OnDoneListener{
	private static NvrCallbackManager instance;
	private static OnDoneListener listener= null;
	
	private NvrCallbackManager() {
		
	}
	/**
	 * The first null test skips locking once the instance exists; the second, under the lock,
	 * keeps two threads from both creating one.
	 */
	public static NvrCallbackManager getInstance() {
		if (instance== null) {
			synchronized (NvrCallbackManager.class) {
				if (instance== null) {
					instance = new NvrCallbackManager();
				}
				return instance;
			}
		}
		return instance;
	}
	
	@Override
	public void onDone(boolean isSuccess) {
		OnDoneListener listener = getListener();
		if (listener != null) {
			listener.onDone(isSuccess);
		}
	}
	
	public OnDoneListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(OnDoneListener listener) {
		this.listener = listener;
	}
	
}
