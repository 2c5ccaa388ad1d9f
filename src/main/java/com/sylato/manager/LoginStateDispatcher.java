/*
 * Forwards connection-state changes to one static LoginStateListener through a lazily created
 * singleton; a change arriving with no listener is dropped.
 */
package com.sylato.manager;

import callback.LoginStateListener;

public class LoginStateDispatcher implements LoginStateListener {

    private static LoginStateDispatcher instance;
    private static LoginStateListener listener;

    private LoginStateDispatcher() {

    }

    /**
     * Double-checked creation. The lock taken is NvrCallbackManager.class, so it is shared with
     * any other code that synchronizes on that class.
     */
    public static LoginStateDispatcher getInstance() {
        if (instance == null) {
            synchronized (NvrCallbackManager.class) {
                if (instance == null) {
                    instance = new LoginStateDispatcher();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean connected) {
        if (listener != null) {
            listener.onStateChanged(connected);
        }
    }

    public LoginStateListener getListener() {
        return listener;
    }

    public void setListener(LoginStateListener listener) {
        LoginStateDispatcher.listener = listener;
    }
}
