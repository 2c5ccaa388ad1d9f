/*
 * Relays forwarding events from a singleton to one ForwardingListener: overall status, progress
 * per index, a found CameraDevice, channel status per uid, a min/max range and a flag. Each
 * callback reads the listener once and passes its arguments through unchanged, doing nothing when
 * no listener is set. The listener is a volatile instance field, so a value set on one thread is
 * visible to callbacks on another, and setListener replaces any earlier listener.
 */
package com.sylato.manager;

import callback.ForwardingListener;
import com.sylato.bean.CameraDevice;

public class ForwardingDispatcher implements ForwardingListener {

    private static ForwardingDispatcher instance;
    private volatile ForwardingListener listener;

    private ForwardingDispatcher() {

    }

    /**
     * The lock covers both the check and the return, so concurrent first calls all receive the
     * same instance.
     */
    public static ForwardingDispatcher getInstance() {
        synchronized (ForwardingDispatcher.class) {
            if (instance == null) {
                instance = new ForwardingDispatcher();
            }
            return instance;
        }
    }

    @Override
    public void onForwardStatus(boolean status) {
        // The local copy means a concurrent setListener(null) cannot cause a call on null between
        // the check and the call.
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardStatus(status);
        }
    }

    @Override
    public void onForwardProgress(int index, int progress) {
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardProgress(index, progress);
        }
    }

    @Override
    public void onForwardDevice(CameraDevice cameraDevice) {
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardDevice(cameraDevice);
        }
    }

    @Override
    public void onForwardChannel(String uid, boolean status) {
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardChannel(uid, status);
        }
    }

    @Override
    public void onForwardRange(int min, int max) {
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardRange(min, max);
        }
    }

    @Override
    public void onForwardFlag(boolean status) {
        ForwardingListener listener = getListener();
        if (listener != null) {
            listener.onForwardFlag(status);
        }
    }


    public ForwardingListener getListener() {
        return listener;
    }

    public void setListener(ForwardingListener listener) {
        this.listener = listener;
    }
}
