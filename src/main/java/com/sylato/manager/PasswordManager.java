/*
 * Relays password check, set, change and reset results, each tied to a device uid, to one
 * PasswordCallback and drops them while none is registered. The receiver lives on the singleton
 * instance and is replaced wholesale by setCallback.
 */
package com.sylato.manager;

import callback.PasswordCallback;

public class PasswordManager implements PasswordCallback {
    private static PasswordManager instance;
    private PasswordCallback callback = null;
    public static boolean debug = true;

    /**
     * Static synchronized, so the class lock is held across the whole null test and creation and
     * at most one instance is made; the nested block re-enters that same lock.
     */
    public static synchronized PasswordManager getInstance() {
        if (instance == null) {
            synchronized (PasswordManager.class) {
                instance = new PasswordManager();
            }
        }
        return instance;
    }

    @Override
    public void onPasswordChecked(String uid, boolean result) {
        // The local copy keeps the check and the call on one receiver.
        PasswordCallback callback = getCallback();
        if (callback != null) {
            callback.onPasswordChecked(uid, result);
        }
    }

    @Override
    public void onPasswordSet(String uid, boolean result) {
        PasswordCallback callback = getCallback();
        if (callback != null) {
            callback.onPasswordSet(uid, result);
        }
    }

    @Override
    public void onPasswordChanged(String uid, int type, boolean result) {
        PasswordCallback callback = getCallback();
        if (callback != null) {
            callback.onPasswordChanged(uid, type, result);
        }
    }

    @Override
    public void onPasswordReset(String uid, boolean result) {
        PasswordCallback callback = getCallback();
        if (callback != null) {
            callback.onPasswordReset(uid, result);
        }
    }


    public PasswordCallback getCallback() {
        if ((this.callback != null)) {
            return this.callback;
        }
        return null;
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
