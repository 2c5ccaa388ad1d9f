package callback;

/**
 * Listener relayed by ConnectionNotifier: the device's answer to a low-power protection change.
 */
public interface LowPowerCallback {
    void onLowPowerResult(boolean isSuc);
}
