package com.baidu.push;

/**
 * Listener relayed by GetProtectStateCallback_Manager.
 */
public interface ProtectStatebackInterface {
    void getAlarmProtectcallback(String uid, int channel, boolean isArming);
}
