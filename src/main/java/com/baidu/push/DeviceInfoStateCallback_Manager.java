/*
 * Singleton relay that passes device state changes, a uid with an integer status, to the single
 * listener registered through setmCallback. With no listener set, the call is dropped, and a new
 * listener replaces the old one.
 */
package com.baidu.push;

public class DeviceInfoStateCallback_Manager implements DeviceInfoStatecallbackInterface {
	private DeviceInfoStatecallbackInterface mCallback = null;
	private static DeviceInfoStateCallback_Manager manager;
	public static boolean isLog = true;

	/**
	 * Synchronized as a whole, so concurrent first calls still produce only one instance.
	 */
	public static synchronized DeviceInfoStateCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (DeviceInfoStateCallback_Manager.class) {
				manager = new DeviceInfoStateCallback_Manager();
			}
		}
		return manager;
	}

	public DeviceInfoStatecallbackInterface getCallback() {
		if (this.mCallback != null) {
			return mCallback;
		} else {
			return null;
		}
	}

	@Override
	public void DeviceInfoStatecallback(String uid, int status) {
		DeviceInfoStatecallbackInterface call = getCallback();
		if (call != null) {
			call.DeviceInfoStatecallback(uid,status);
		}
	}

	public void setmCallback(DeviceInfoStatecallbackInterface mCallback) {
		this.mCallback = mCallback;
	}

}
