/*
 * Relays onToggle results to one ToggleCallback held in a static field and drops them while none
 * is registered.
 */
package com.sylato.manager;

import callback.ToggleCallback;

public class ToggleManager implements ToggleCallback {
    private static ToggleCallback callback;
    private static ToggleManager instance;

    private ToggleManager() {
    }

    public static ToggleManager getInstance() {
        if (instance == null) {
            synchronized (ToggleManager.class) {
                if (instance == null) {
                    instance = new ToggleManager();
                }
            }
        }
        return instance;
    }



    @Override
    public void onToggle(boolean isSuccess) {
        // Reads the static field directly instead of going through getCallback.
        if (callback != null) {
            callback.onToggle(isSuccess);
        }
    }

    public ToggleCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(ToggleCallback callback) {
        // Because this writes a static field, the latest call replaces the single class-wide
        // receiver.
        this.callback = callback;
    }
}
