package com.baidu.push;

/**
 * Listener relayed by DeviceInfoStateCallback_Manager.
 */
public interface DeviceInfoStatecallbackInterface {
    void DeviceInfoStatecallback(String uid, int status);
}
