/*
 * Relays finger-lock events from a singleton to one static FingerLockCallback: status with a code,
 * changes to the flag, time and user, and lock info with a status. Each callback reads the
 * listener once, forwards its arguments unchanged and does nothing when no listener is set.
 * Because the listener is static, setListener replaces it for every caller, and passing null stops
 * delivery.
 */
package com.sylato.manager;

import callback.FingerLockCallback;
import com.sylato.bean.FingerLockInfo;

public class StatusEventDispatcher implements FingerLockCallback {

    private static StatusEventDispatcher instance;
    // 管理监听器
    private static FingerLockCallback listener;

    private StatusEventDispatcher() {

    }

    public static StatusEventDispatcher getInstance() {
        // The check, the creation and the return all run under this class lock, which
        // NetworkEventDispatcher.getInstance also takes.
        synchronized (StatusEventDispatcher.class) {
            if (instance == null) {
                instance = new StatusEventDispatcher();
            }
            return instance;
        }
    }

    @Override
    public void onStatusChanged(boolean status, int code) {
        // A single read keeps the null check and the forwarded call on the same listener, even if
        // setListener runs concurrently.
        FingerLockCallback listener = getListener();
        if (listener != null) {
            listener.onStatusChanged(status, code);
        }
    }

    @Override
    public void onFlagChanged(boolean status) {
        FingerLockCallback listener = getListener();
        if (listener != null) {
            listener.onFlagChanged(status);
        }
    }

    @Override
    public void onTimeChanged(boolean status) {
        FingerLockCallback listener = getListener();
        if (listener != null) {
            listener.onTimeChanged(status);
        }
    }

    @Override
    public void onUserChanged(boolean status) {
        FingerLockCallback listener = getListener();
        if (listener != null) {
            listener.onUserChanged(status);
        }
    }

    @Override
    public void onFingerLockInfo(boolean status, FingerLockInfo lockInfo) {
        FingerLockCallback listener = getListener();
        if (listener != null) {
            listener.onFingerLockInfo(status, lockInfo);
        }
    }


    public FingerLockCallback getListener() {
        return listener;
    }

    public void setListener(FingerLockCallback listener) {
        StatusEventDispatcher.listener = listener;
    }
}
