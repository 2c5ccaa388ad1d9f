/*
 * Singleton relay for integer results: onIntFlag and onInt pass their argument to the
 * OnIntListener set by setListener, and do nothing while none is set.
 */
package com.sylato.manager;

import callback.OnIntListener;

public class NvrSettingsManager implements OnIntListener {
	private static NvrSettingsManager instance;
	private OnIntListener listener= null;
	
	/**
	 * Synchronized static, so the null test and the creation run under the class lock and at most
	 * one instance is ever made.
	 */
	public synchronized static NvrSettingsManager getInstance() {
		if (instance == null) {
			synchronized (NvrDeviceManager.class) {
				instance = new NvrSettingsManager();
			}

		}
		return instance;
	}
	
	@Override
	public void onIntFlag(boolean isDone) {
		OnIntListener listener = getListener();
		if (listener != null) {
			listener.onIntFlag(isDone);
		}
	}
	
	@Override
	public void onInt(int task) {
		OnIntListener listener = getListener();
        if (listener != null) {
        	listener.onInt(task);
        }
	}
	
	public OnIntListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(OnIntListener listener) {
		this.listener = listener;
	}
	
}
