package callback;

import com.sylato.bean.FingerLockInfo;

/**
 * Listener relayed by StatusEventDispatcher.
 */
public interface FingerLockCallback {
    void onStatusChanged(boolean status, int code);

    void onFlagChanged(boolean status);

    void onTimeChanged(boolean status);

    void onUserChanged(boolean status);

    void onFingerLockInfo(boolean status, FingerLockInfo lockInfo);
}
