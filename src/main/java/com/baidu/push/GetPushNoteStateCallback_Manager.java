/*
 * Relays push-notification state results for a sensor to the one listener registered with
 * setmCallback on the shared instance from getInstance. Both callbacks forward the SensorInfo and
 * success flag unchanged, and they do nothing while no listener is set.
 */
package com.baidu.push;

import com.sylato.bean.SensorInfo;

public class GetPushNoteStateCallback_Manager implements
		GetPushNoteStatebackInterface {

	public static boolean isLog = true;

	private static volatile GetPushNoteStateCallback_Manager manager;
	private GetPushNoteStatebackInterface mCallback = null;

	public static synchronized GetPushNoteStateCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (GetPushNoteStateCallback_Manager.class) {
				if (manager == null) {
					manager = new GetPushNoteStateCallback_Manager();
				}
			}
		}
		return manager;
	}

	@Override
	public void GetPushNoteStatecallback(SensorInfo info, boolean success) {
		GetPushNoteStatebackInterface callback = getCallback();
		if (callback != null) {
			callback.GetPushNoteStatecallback(info, success);
		}
	}

	@Override
	public void SetPushNoteStatecallback(SensorInfo info, boolean success) {
		GetPushNoteStatebackInterface callback = getCallback();
		if (callback != null) {
			callback.SetPushNoteStatecallback(info, success);
		}
	}

	/**
	 * Returns the registered listener, or null when none has been set, so callers must null-check
	 * it as the two relay methods do.
	 */
	public GetPushNoteStatebackInterface getCallback() {
		if (mCallback != null) {
			return mCallback;
		}
		return null;
	}

	public void setmCallback(GetPushNoteStatebackInterface callback) {
		this.mCallback = callback;
	}

}
