package callback;

/**
 * Listener relayed by UserInfoEventDispatcher.
 */
public interface UserInfoListener {
    void onUserInfoChanged(int whileFlag);
}
