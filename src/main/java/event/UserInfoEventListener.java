package event;

import callback.UserInfoListener;

/**
 * A user-list change seen as one event code: the device's user-info notice is handed on as onEvent.
 */
public interface UserInfoEventListener extends UserInfoListener {
    void onEvent(int code);

    @Override
    default void onUserInfoChanged(int code) {
        onEvent(code);
    }
}
