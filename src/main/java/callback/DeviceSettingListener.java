package callback;

/**
 * Results of the cloud push and follow checks of a device's settings.
 */
public interface DeviceSettingListener {
    /** Whether the cloud agreed to push the device's alarms. */
    void onAgreePushResult(boolean success);

    /** Whether the account follows the official account that delivers the alarms. */
    void onAttentionResult(boolean attentioned);
}
