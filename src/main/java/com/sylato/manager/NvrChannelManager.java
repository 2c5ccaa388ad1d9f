/*
 * Singleton relay for string results: onStringResult and onStringDone forward the id and flag to
 * the OnStringListener set by setListener, and do nothing while none is set. Here the listener is
 * an instance field of the one shared instance, not a static one.
 */
package com.sylato.manager;

import callback.OnStringListener;

public class NvrChannelManager implements OnStringListener{
	private static NvrChannelManager instance;
	private OnStringListener listener= null;
	
	/**
	 * The method is synchronized on the class, so only one thread at a time runs the null test and
	 * the creation.
	 */
	public synchronized static NvrChannelManager getInstance() {
		if (instance == null) {
			synchronized (NvrDeviceManager.class) {
				instance = new NvrChannelManager();
			}

		}
		return instance;
	}
	
	@Override
	public void onStringResult(String id, boolean isSuccess) {
		OnStringListener listener = getListener();
		if (listener != null) {
			listener.onStringResult(id, isSuccess);
		}
	}
	
	@Override
	public void onStringDone(String id, boolean mode) {
		OnStringListener listener = getListener();
		if (listener != null) {
			listener.onStringDone(id, mode);
		}
	}
	
	public OnStringListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(OnStringListener listener) {
		this.listener = listener;
	}
	
}
