package callback;

/**
 * Told whether a cloud account was registered.
 */
public interface RegisterListener {
    void onRegisterResult(boolean success);
}
