package callback;

import org.json.JSONObject;

/**
 * Listener relayed by JsonEventDispatcher.
 */
public interface SessionCallback {
    void onSessionResult(boolean isSuccess);

    void onJsonResult(boolean isSuccess, JSONObject jsonObject);
}
