package com.sylato.manager;

import callback.LowPowerCallback;

/**
 * Relays the device's low-power protection result to one listener.
 */
public class ConnectionNotifier implements LowPowerCallback {

    private static ConnectionNotifier instance;
    private LowPowerCallback listener;

    public static synchronized ConnectionNotifier getInstance() {
        if (instance == null) {
            instance = new ConnectionNotifier();
        }
        return instance;
    }

    @Override
    public void onLowPowerResult(boolean isSuc) {
        LowPowerCallback listener = this.listener;
        if (listener != null) {
            listener.onLowPowerResult(isSuc);
        }
    }

    public void setListener(LowPowerCallback listener) {
        this.listener = listener;
    }
}
