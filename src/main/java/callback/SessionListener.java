package callback;

import com.sylato.manager.SessionInfo;

/**
 * Listener relayed by SessionEventDispatcher.
 */
public interface SessionListener {
    void onSessionStarted(SessionInfo sessionInfo);

    void onSessionUpdated(SessionInfo sessionInfo);

    void onSessionReset();

    void onSessionFailed();
}
