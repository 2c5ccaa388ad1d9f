package com.sylato.manager;

/**
 * A session as SessionEventDispatcher hands it to its listener.
 */
public class SessionInfo {
}
