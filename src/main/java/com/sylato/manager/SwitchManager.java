/*
 * Relays onSwitch results to one OnSwitchListener stored on the singleton instance and does
 * nothing while none is set.
 */
package com.sylato.manager;

import callback.OnSwitchListener;

public class SwitchManager implements OnSwitchListener {
    private OnSwitchListener callback;
    private static SwitchManager instance;

    private SwitchManager() {

    }

    public static SwitchManager getInstance() {
        // Locks the class on every call, so only one instance is created.
        synchronized (SwitchManager.class) {
            if (instance == null) {
                instance = new SwitchManager();
            }
        }
        return instance;
    }

    @Override
    public void onSwitch(boolean isSuccess) {
        OnSwitchListener callback = getCallback();
        if (callback != null) {
            callback.onSwitch(isSuccess);
        }

    }


    /**
     * Returns the field as it is, which is null when nothing is registered.
     */
    public OnSwitchListener getCallback() {

        return callback;
    }

    public void setCallback(OnSwitchListener callback) {
        this.callback = callback;
    }
}
