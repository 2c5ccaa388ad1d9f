/*
 * Relays a uid with its string value to one ValueCallback kept in a static field; with none
 * registered, the value is dropped.
 */
package com.sylato.manager;

import callback.ValueCallback;

public class ValueManager implements ValueCallback {
    private static ValueCallback callback;
    private static ValueManager instance;

    private ValueManager() {
    }

    public static ValueManager getInstance() {
        // Locking on every call keeps creation to one instance.
        synchronized (ValueManager.class) {
            if (instance == null) {
                instance = new ValueManager();
            }
        }
        return instance;
    }

    @Override
    public void onValue(String uid, String value) {

        // Both strings are forwarded as given, null included.
        ValueCallback callback = getCallback();
        if (callback != null) {
            callback.onValue(uid, value);
        }
    }

    public ValueCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }
}
