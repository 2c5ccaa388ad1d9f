/*
 * Relays onFlag results to one OnFlagListener held in a static volatile field and drops them when
 * none is set. The singleton itself is built with double-checked locking on a volatile instance.
 */
package com.sylato.manager;

import callback.OnFlagListener;

public class FlagManager implements OnFlagListener {
    /**
     * Volatile, so a listener set on one thread is visible to the thread calling onFlag.
     */
    private volatile static OnFlagListener listener;
    private volatile static FlagManager instance;

    private FlagManager() {

    }

    public static FlagManager getInstance() {

        if (instance == null) {
            synchronized (FlagManager.class) {
                if (instance == null) {
                    instance = new FlagManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onFlag(boolean isSuccess) {

        // Reading the listener once into a local keeps the null test and the call on the same
        // listener.
        OnFlagListener listener = getListener();
        if (listener != null) {
            listener.onFlag(isSuccess);
        }
    }


    public OnFlagListener getListener() {
        if (listener != null) {
            return listener;
        }
        return null;
    }

    public void setListener(OnFlagListener listener) {
        this.listener = listener;
    }
}
