/*
 * Forwards alarm-protection state reports to the one ProtectStatebackInterface listener held by
 * the shared instance from getInstance. When a listener is present and isLog is true, each report
 * is logged with its uid, channel and arming flag before it is passed on. With no listener the
 * report is dropped and nothing is logged.
 */
package com.baidu.push;

import com.sylato.util.AppLog;

public class GetProtectStateCallback_Manager implements ProtectStatebackInterface {
	
	public static boolean isLog = true;
	
	private static volatile GetProtectStateCallback_Manager manager; 
	private ProtectStatebackInterface mCallback = null;
	
	public static synchronized GetProtectStateCallback_Manager getInstance(){
		if(manager == null){
			synchronized (GetProtectStateCallback_Manager.class) {
				if(manager == null){
					manager = new GetProtectStateCallback_Manager();
				}
			}
		}
		return manager;
	}
	

	public ProtectStatebackInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	public void setmCallback(ProtectStatebackInterface callback) {
		this.mCallback = callback;
	}

	@Override
	public void getAlarmProtectcallback(String uid, int channel,
			boolean isArming) {
		ProtectStatebackInterface callback = getCallback();
		if(callback != null){
			// Logging happens only after a listener is found, so a dropped report leaves no log
			// line.
			if(isLog){
				AppLog.logTip(getClass().getSimpleName(), "get alarm state uid = " + uid + " , channel = " + channel
						+ " , isAlarm = " + isArming);
			}
			callback.getAlarmProtectcallback(uid, channel, isArming);
		}
	}




}
