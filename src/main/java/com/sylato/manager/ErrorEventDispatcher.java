/*
 * Passes device error codes from a singleton to one DeviceStatusListener, logging each code first
 * while logEnabled is true. The listener is an instance field, but all callers share the single
 * instance, so it acts as one global registration that setListener overwrites.
 */
package com.sylato.manager;

import android.util.Log;

import callback.DeviceStatusListener;
import com.sylato.util.AppLog;

public class ErrorEventDispatcher implements DeviceStatusListener {

    public static boolean logEnabled = true;

    private static volatile ErrorEventDispatcher instance;
    private DeviceStatusListener listener=null;

    /**
     * The whole method is synchronized, so the null check and the creation never race, and at most
     * one instance exists.
     */
    public static synchronized ErrorEventDispatcher getInstance(){
        if(instance==null){
            synchronized (ErrorEventDispatcher.class){
                if(instance==null){
                    instance = new ErrorEventDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onErrorMessage(String uid, int errType) {
        // Logging happens only when a listener exists, so codes raised with no listener are
        // neither logged nor delivered.
        DeviceStatusListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                String TAG = getClass().getSimpleName();
                AppLog.logWithCaller(TAG, "回调 push_ErrorMessage ErrorCode= " + errType);
                Log.i("re",errType+"====================ErrorCode");
            }
            listener.onErrorMessage(uid, errType);
        }
    }

    public DeviceStatusListener getListener() {
        return listener;
    }

    public void setListener(DeviceStatusListener listener) {
        this.listener = listener;
    }

}
