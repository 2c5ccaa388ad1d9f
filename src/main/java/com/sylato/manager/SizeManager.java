/*
 * Relays size results, either a success flag or a total and used pair, to one OnSizeListener held
 * on the singleton. Nothing is delivered while none is set.
 */
package com.sylato.manager;

import callback.OnSizeListener;

public class SizeManager implements OnSizeListener {


    private OnSizeListener callback = null;

    /**
     * The static synchronized modifier holds SizeManager's class lock for the whole method, so at
     * most one instance is created.
     */
    public static synchronized SizeManager getInstance() {
        if (instance == null) {
            synchronized (NvrDeviceManager.class) {
                if (instance == null) {
                    instance = new SizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Declared after getInstance, which is legal in Java; volatile makes the stored reference
     * visible across threads.
     */
    private volatile static SizeManager instance;

    @Override
    public void onSized(boolean isSuccess) {
        OnSizeListener callback = getCallback();
        if (callback != null) {
            callback.onSized(isSuccess);
        }
    }

    @Override
    public void onDimension(int sizeControlTotal, int sizeControlUsed) {
        OnSizeListener callback = getCallback();
        if (callback != null) {
            callback.onDimension(sizeControlTotal, sizeControlUsed);
        }
    }


    public OnSizeListener getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(OnSizeListener callback) {
        this.callback = callback;
    }
}
