/*
 * Passes integer finger event codes to one static FingerEventListener through a singleton,
 * dropping them when no listener is set.
 */
package com.sylato.manager;

import callback.FingerEventListener;

public class NetworkEventDispatcher implements FingerEventListener {
    private static NetworkEventDispatcher instance;
    // 管理监听器
    private static FingerEventListener listener;

    private NetworkEventDispatcher() {

    }

    public static NetworkEventDispatcher getInstance() {
        // Locks StatusEventDispatcher.class, so creating this instance contends for the same
        // monitor as StatusEventDispatcher.getInstance.
        synchronized (StatusEventDispatcher.class) {
            if (instance == null) {
                instance = new NetworkEventDispatcher();
            }
            return instance;
        }
    }

    @Override
    public void onFingerEvent(int eventCode) {
        FingerEventListener listener = getListener();
        if (listener != null) {
            listener.onFingerEvent(eventCode);
        }
    }

    public FingerEventListener getListener() {
        return listener;
    }

    public void setListener(FingerEventListener listener) {
        NetworkEventDispatcher.listener = listener;
    }
}
