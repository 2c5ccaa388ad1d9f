package com.sylato.manager;

/**
 * Reports a configuration outcome as a device uid and type, and connection success.
 */
public interface ConfigCallback {
    void onConfigResult(String uid, String deviceType);

    void onConnectResult(boolean success);
}
