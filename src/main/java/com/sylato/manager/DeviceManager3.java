/*
 * Singleton relay for setting results: onSettingResult and onSettingResultCode pass their
 * arguments unchanged to the listener given to setListener, and calls made while none is set are
 * dropped. The listener is a static volatile field, so the latest setListener call wins for every
 * caller.
 */
package com.sylato.manager;

import callback.SettingCallback;

public class DeviceManager3 implements SettingCallback {
	private static volatile DeviceManager3 instance;
	private static volatile SettingCallback listener;
	
	private DeviceManager3(){
		
	}
	/**
	 * Double-checked locking: the volatile field lets the unlocked first test see a fully built
	 * object, and the second test under the lock stops two threads from each creating one.
	 */
	public static DeviceManager3 getInstance(){
		if(instance == null){
			synchronized (DeviceManager3.class) {
				if (instance == null) {
					instance = new DeviceManager3();
				}

			}
		}
		return instance;
	}
	
	public SettingCallback getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	public void setListener(SettingCallback listener) {
		DeviceManager3.listener = listener;
	}
	
	@Override
	public void onSettingResult(String uid, boolean isSuccess){
		SettingCallback listener = getListener();
        if (listener != null) {
        	listener.onSettingResult(uid, isSuccess);
        } 
	}
	@Override
	public void onSettingResultCode(String uid, boolean isSuccess, int result){
		SettingCallback listener = getListener();
        if (listener != null) {
        	listener.onSettingResultCode(uid, isSuccess, result);
        }
	}
	
}
