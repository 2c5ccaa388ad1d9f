/*
 * Passes Wi-Fi state results, a uid and an int result code, to the single listener registered on
 * the shared instance; calls are ignored while no listener is set.
 */
package com.baidu.push;

public class PushWifiStateCallback_Manager implements PushWifiStatebackInterface {
	public static boolean isLog = true;
	
	private static PushWifiStateCallback_Manager manager; 
	private PushWifiStatebackInterface mCallback = null;
	
	/**
	 * The method-level lock alone keeps two threads from both creating an instance, because the
	 * inner block has no second null check.
	 */
	public static synchronized PushWifiStateCallback_Manager getInstance(){
		if(manager == null){
			synchronized (PushWifiStateCallback_Manager.class) {
				manager = new PushWifiStateCallback_Manager();
			}
		}
		return manager;
	}
	
	@Override
	public void PushWifiStatecallback(String uid, int result) {
		PushWifiStatebackInterface callback = getCallback();
		if(callback != null){
			callback.PushWifiStatecallback(uid, result);
		}
	}


	public PushWifiStatebackInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	public void setmCallback(PushWifiStatebackInterface callback) {
		this.mCallback = callback;
	}




}
