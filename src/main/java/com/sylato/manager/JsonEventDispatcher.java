/*
 * Forwards session results and JSON replies, each with a success flag, to one static
 * SessionCallback through a singleton. The last listener set wins, and nothing happens when no
 * listener is set.
 */
package com.sylato.manager;

import callback.SessionCallback;
import org.json.JSONObject;

public class JsonEventDispatcher implements SessionCallback {

    private static JsonEventDispatcher instance;
    private static SessionCallback listener;

    private JsonEventDispatcher() {

    }

    public static JsonEventDispatcher getInstance() {
        // Only the check and the creation are locked; the read after the block sees the instance
        // that was set once and never replaced.
        synchronized (JsonEventDispatcher.class) {

            if (instance == null) {
                instance = new JsonEventDispatcher();
            }

        }
        return instance;
    }

    @Override
    public void onSessionResult(boolean isSuccess) {
        SessionCallback listener = getListener();
        if(listener!=null){
            listener.onSessionResult(isSuccess);
        }

    }

    @Override
    public void onJsonResult(boolean isSuccess, JSONObject jsonObject) {
        SessionCallback listener = getListener();
        if(listener!=null){
            listener.onJsonResult(isSuccess,jsonObject);
        }

    }
    public SessionCallback getListener() {
        return listener;
    }

    public void setListener(SessionCallback listener) {
        JsonEventDispatcher.listener = listener;
    }
}
