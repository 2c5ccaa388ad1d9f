package com.baidu.push;

/**
 * Listener relayed by PushWifiStateCallback_Manager.
 */
public interface PushWifiStatebackInterface {
    void PushWifiStatecallback(String uid, int result);
}
