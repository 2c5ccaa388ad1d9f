/*
 * Forwards the session lifecycle from a singleton to one SessionListener: started and updated
 * events with a SessionInfo, plus reset and failed. Each callback takes one snapshot of the
 * listener and drops the event when none is registered. The listener is an instance field, but
 * with only one instance it behaves as a single global registration that setListener overwrites.
 */
package com.sylato.manager;

import callback.SessionListener;

public class SessionEventDispatcher implements SessionListener {


    public static boolean logEnabled = true;

    private static SessionEventDispatcher instance;
    private SessionListener listener=null;

    /**
     * The synchronized method serializes callers, so the nested check cannot create a second
     * instance.
     */
    public static synchronized SessionEventDispatcher getInstance(){
        if (instance == null) {
            synchronized (SessionEventDispatcher.class) {
                if (instance == null) {
                    instance = new SessionEventDispatcher();
                }
                return instance;
            }
        }
        return instance;
    }


    @Override
    public void onSessionStarted(SessionInfo sessionInfo) {
        // All four callbacks use the same snapshot pattern, which keeps the null check and the
        // call on one listener.
        SessionListener listener = getListener();
        if (listener != null) {
            listener.onSessionStarted(sessionInfo);
        }
    }

    @Override
    public void onSessionUpdated(SessionInfo sessionInfo) {
        SessionListener listener = getListener();
        if (listener != null) {
            listener.onSessionUpdated(sessionInfo);
        }
    }

    @Override
    public void onSessionReset() {
        SessionListener listener = getListener();
        if (listener != null) {
            listener.onSessionReset();
        }
    }

    @Override
    public void onSessionFailed() {
        SessionListener listener = getListener();
        if (listener != null) {
            listener.onSessionFailed();
        }
    }

    public SessionListener getListener() {
        return listener;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }
}
