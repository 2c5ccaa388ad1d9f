/*
 * Forwards channel create, exit and reconnect results from a singleton to one DeviceStateListener.
 * While logEnabled is set, each result is first written to a tip log line. Results arriving with
 * no listener are neither logged nor forwarded. The listener is an instance field, and setListener
 * replaces any earlier one.
 */
package com.sylato.manager;

import callback.DeviceStateListener;
import com.sylato.util.AppLog;

public class SessionResponseDispatcher implements DeviceStateListener {

    /**
     * Public and mutable, so any caller can silence the tip logs for all three callbacks at once.
     */
    public static boolean logEnabled = true;




    private static volatile SessionResponseDispatcher instance;
    private DeviceStateListener listener=null;
    /**
     * Combines a synchronized method with an inner check, so creation happens at most once.
     */
    public static synchronized SessionResponseDispatcher getInstance(){
        if(instance==null){
            synchronized (SessionResponseDispatcher.class){
                if(instance==null){
                    instance = new SessionResponseDispatcher();
                }
            }
        }

      return instance;
    }

    @Override
    public void onExitChannelResult(boolean status) {
        DeviceStateListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "Session respon exitChannel result = " + status);
            }
            listener.onExitChannelResult(status);
        }
    }

    @Override
    public void onChannelReconResult(String uid, boolean status) {
        DeviceStateListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                // The reconnect log also carries the uid, so results from different devices can be
                // told apart.
                AppLog.logTip(getClass().getSimpleName(), "Session respon channelReCon uid = " + uid + " , result = " + status);
            }
            listener.onChannelReconResult(uid, status);
        }
    }

    @Override
    public void onCreateChannelResult(boolean isSuccess) {
        DeviceStateListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "Session respon creatChannel result = " + isSuccess);
            }
            listener.onCreateChannelResult(isSuccess);
        }
    }

    public DeviceStateListener getListener() {
        return listener;
    }

    public void setListener(DeviceStateListener listener) {
        this.listener = listener;
    }
}
