/*
 * Singleton relay for NVR user results: onSuccess, onBean, onCancel and onFinish each forward
 * their arguments to the OnResultListener set by setListener, and do nothing while none is set.
 * When the static debug flag is true, onSuccess, onCancel and onFinish log their flag first;
 * onBean never logs.
 */
package com.sylato.manager;

import callback.OnResultListener;
import com.sylato.bean.NvrUser;
import com.sylato.util.AppLog;

public class NvrUserManager implements OnResultListener{
	private static NvrUserManager instance;
	private OnResultListener listener= null;
	/**
	 * Public and static: it turns the log tips on or off for the three logging callbacks and
	 * starts as true.
	 */
	public static boolean debug = true;
	
	public synchronized static NvrUserManager getInstance() {
		if (instance == null) {
			synchronized (NvrUserManager.class) {
				instance = new NvrUserManager();
			}

		}
		return instance;
	}
	@Override
	public void onSuccess(boolean isSuccess) {
		// The local copy keeps the null check and the call on the same listener even if
		// setListener runs between them.
		OnResultListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NVR respon editNvrUser result = " + isSuccess);
			}
			listener.onSuccess(isSuccess);

		}
	}
	@Override
	public void onBean(boolean isSuccess, NvrUser nvrUser) {
		OnResultListener listener = getListener();
        // The NvrUser reference is forwarded even when isSuccess is false.
        if (listener != null) {
        	listener.onBean(isSuccess, nvrUser);
        }
	}
	@Override
	public void onCancel(boolean isSuccess) {
		OnResultListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NvrUser respon delNvrUser result = " + isSuccess);
			}
			listener.onCancel(isSuccess);

		}
	}
	@Override
	public void onFinish(boolean isSuccess) {
		OnResultListener listener = getListener();
		if (listener != null) {
			if (debug) {
				AppLog.logTip(getClass().getSimpleName(),
						"NvrUser respon AddNvrUser result = " + isSuccess);
			}
			listener.onFinish(isSuccess);

		}
	}
	
	public OnResultListener getListener() {
		if (listener != null) {
			return listener;
		}
		return null;
	}
	/**
	 * Replaces any earlier listener; null turns off both forwarding and the log tips.
	 */
	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}
	
}
