package callback;

/**
 * Told whether the cloud accepted the app's credentials and handed back a verify code.
 */
public interface CheckListener {
    void onCheckResult(boolean success);
}
