/*
 * Relays login-log results to whichever single GetLoginLogbackInterface listener was last
 * registered through setmCallback. The shared instance comes from getInstance, and each interface
 * method fetches the current listener and forwards its arguments unchanged. Events that arrive
 * while no listener is set are dropped without error.
 */
package com.baidu.push;

import com.sylato.bean.LogRecord;

public class GetLoginLogCallback_Manager implements GetLoginLogbackInterface {
	
	public static boolean isLog = true;
	
	/**
	 * Holds the one shared instance, created on the first getInstance call.
	 */
	private static volatile GetLoginLogCallback_Manager manager; 
	private GetLoginLogbackInterface mCallback = null;
	
	public static synchronized GetLoginLogCallback_Manager getInstance(){
		if(manager == null){
			synchronized (GetLoginLogCallback_Manager.class) {
				if(manager == null){
					manager = new GetLoginLogCallback_Manager();
				}
			}
		}
		return manager;
	}

	@Override
	public void GetLoginBeancallback(LogRecord lastLoginBean, boolean success) {
		GetLoginLogbackInterface callback = getCallback();
		if(callback != null){
			callback.GetLoginBeancallback(lastLoginBean,success);
		}
	}

	@Override
	public void SetLoginBeancallback(boolean success) {
		GetLoginLogbackInterface callback = getCallback();
		if(callback != null){
			callback.SetLoginBeancallback(success);
		}
	}
	
	public GetLoginLogbackInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	/**
	 * Replaces any earlier listener; passing null stops all forwarding.
	 */
	public void setmCallback(GetLoginLogbackInterface callback) {
		this.mCallback = callback;
	}




}
