package callback;

/**
 * Listener relayed by DeviceManager3.
 */
public interface SettingCallback {
    void onSettingResult(String uid, boolean isSuccess);

    void onSettingResultCode(String uid, boolean isSuccess, int result);
}
