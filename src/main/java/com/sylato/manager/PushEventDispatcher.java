/*
 * Relays push on/off state changes to one static PushListener through a lazily created singleton;
 * a later setListener replaces the earlier listener.
 */
package com.sylato.manager;

import callback.PushListener;

public class PushEventDispatcher implements PushListener {
    private static PushEventDispatcher instance;
    private static PushListener listener;

    private PushEventDispatcher() {

    }

    public static PushEventDispatcher getInstance() {
        // After creation, this check lets callers skip the lock. The second check inside the lock
        // stops two first callers from each building an instance.
        if (instance == null) {
            synchronized (PushEventDispatcher.class) {
                if (instance == null) {
                    instance = new PushEventDispatcher();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void onPushChanged(final boolean status) {
        PushListener listener = getListener();
        if (listener != null) {
            listener.onPushChanged(status);
        }
    }

    public PushListener getListener() {
        return listener;
    }

    public void setListener(PushListener listener) {
        PushEventDispatcher.listener = listener;
    }
}
