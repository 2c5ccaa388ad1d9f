/*
 * Forwards user-info change notifications, with their flag, to one UserInfoListener through a
 * singleton. Each notification is logged first while logEnabled is true and a listener is set.
 */
package com.sylato.manager;

import callback.UserInfoListener;
import com.sylato.util.AppLog;

public class UserInfoEventDispatcher implements UserInfoListener {

    public static boolean logEnabled = true;

    private static UserInfoEventDispatcher instance;
    private UserInfoListener listener = null;

    /**
     * There is no second null check inside the lock, but the method itself is synchronized. Only
     * one caller at a time reaches the check, so only one instance is made.
     */
    public static synchronized UserInfoEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (UserInfoEventDispatcher.class) {
                instance = new UserInfoEventDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void onUserInfoChanged(int whileFlag) {
        UserInfoListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                String TAG = getClass().getSimpleName();
                AppLog.logWithCaller(TAG, "回调 push_UserInofChange  ");
            }
            listener.onUserInfoChanged(whileFlag);
        }
    }

    public UserInfoListener getListener() {
        return listener;
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }
}
