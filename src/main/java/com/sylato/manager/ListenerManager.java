/*
 * Relays onToggle results to one OnToggleListener kept in a static field and does nothing when
 * none is set. The singleton is built with double-checked locking.
 */
package com.sylato.manager;

import callback.OnToggleListener;

public class ListenerManager implements OnToggleListener {
    private static OnToggleListener listener;
    private static ListenerManager instance;

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        if (instance == null) {
            synchronized (ListenerManager.class) {
                if (instance == null) {
                    instance = new ListenerManager();
                }
            }
        }
        return instance;
    }



    @Override
    public void onToggle(boolean isSuccess) {
        // Reads the static field directly rather than through getListener; with no listener the
        // result is dropped.
        if (listener != null) {
            listener.onToggle(isSuccess);
        }
    }

    public OnToggleListener getListener() {
        if (listener != null) {
            return listener;
        }
        return null;
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }
}
