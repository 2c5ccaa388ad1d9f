/*
 * Forwards a device uid with seven integer parameters, kept in the same order, from a singleton to
 * one ParamsListener. The listener is an instance field, but it acts as one shared registration
 * because only one instance exists.
 */
package com.sylato.manager;

import callback.ParamsListener;

public class ParamsEventDispatcher implements  ParamsListener {

    private static volatile ParamsEventDispatcher instance;
    private ParamsListener listener=null;

    private ParamsEventDispatcher() {

    }

    /**
     * The method-level lock already serializes callers, so at most one instance is created.
     */
    public static synchronized ParamsEventDispatcher getInstance(){
        if(instance==null){
            synchronized (ParamsEventDispatcher.class){
                if(instance==null){
                    instance =new ParamsEventDispatcher();
                }
            }
        }
        return instance;
    }
    @Override
    public void onParamsChanged(String uid, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        ParamsListener listener = getListener();
        if (listener != null) {
            listener.onParamsChanged(uid,p1, p2, p3, p4, p5, p6, p7);
        }
    }

    public ParamsListener getListener() {
        return listener;
    }

    public void setListener(ParamsListener listener) {
        this.listener = listener;
    }
}
