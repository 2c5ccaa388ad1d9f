/*
 * Relays each onChange result to a single registered ChangeCallback and drops the event when none
 * is set; callers get the relay through getInstance and register the receiver with setCallback.
 */
package com.sylato.manager;

import callback.ChangeCallback;

public class ChangeManager implements ChangeCallback {
    /**
     * Static, so the receiver belongs to the class rather than to the instance, even though
     * setCallback writes it through this.
     */
    private static ChangeCallback callback;
    private static ChangeManager instance;

    private ChangeManager() {

    }

    public static ChangeManager getInstance() {
        // The class lock is taken on every call, not just the first, so at most one instance is
        // created.
        synchronized (ChangeManager.class) {
            if (instance == null) {
                instance = new ChangeManager();
            }
        }
        return instance;
    }


    @Override
    public void onChange(boolean isSuccess) {
        ChangeCallback callback = getCallback();
        if (callback != null) {
            callback.onChange(isSuccess);
        }
    }

    public ChangeCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(ChangeCallback callback) {
        this.callback = callback;
    }
}
