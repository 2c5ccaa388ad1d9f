/*
 * Relays naming results for a uid, either plain or with an error code, to one OnNameResultListener
 * held in a static field. Events are dropped while none is registered.
 */
package com.sylato.manager;

import callback.OnNameResultListener;

public class NameResultManager implements OnNameResultListener {
    private static OnNameResultListener callback;
    private static NameResultManager instance;

    private NameResultManager() {
    }

    public static NameResultManager getInstance() {
        // The class lock is taken on every call, so creation happens at most once.
        synchronized (NameResultManager.class) {
            if (instance == null) {
                instance = new NameResultManager();
            }
        }
        return instance;
    }

    @Override
    public void onName(String uid, boolean isSuccess) {

        OnNameResultListener callback = getCallback();
        if (callback != null) {
            callback.onName(uid, isSuccess);
        }
    }

    @Override
    public void onNameCode(String uid, boolean isSuccess, int errorCode) {
        OnNameResultListener callback = getCallback();
        if (callback != null) {
            callback.onNameCode(uid, isSuccess, errorCode);
        }
    }


    public OnNameResultListener getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(OnNameResultListener callback) {
        this.callback = callback;
    }
}
