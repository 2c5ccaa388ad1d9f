/*
 * Relays an online-state flag to one StateCallback. While the static debug flag is on, it logs the
 * flag through AppLog's network-traffic log first; with no receiver set, neither step happens.
 */
package com.sylato.manager;

import callback.StateCallback;
import com.sylato.util.AppLog;

public class StateManager implements StateCallback {
    /**
     * Public and mutable; turning it off stops the log without affecting delivery.
     */
    public static boolean debug = true;
    private StateCallback callback = null;

    /**
     * Synchronized on the class, so the null test and creation run under one lock.
     */
    public static synchronized StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }
        return instance;
    }

    private volatile static StateManager instance;

    @Override
    public void onState(boolean isOnline) {
        StateCallback callback = getCallback();
        if (callback != null) {
            if (debug) {
                AppLog.logNetworkTraffic(getClass().getSimpleName(),"NWTraffic isOverweight = " + isOnline);
            }
            callback.onState(isOnline);
        }
    }



    public StateCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }
}
