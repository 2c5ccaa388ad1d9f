package com.sylato.IOTC;

import android.os.Bundle;

/**
 * Told by the Wi-Fi configuration SDK (WiFiDirectConfig) how a configuration went and when a
 * configured device is to be added.
 */
public interface IRegisterUBIAListener {
    void CallbackNetconfigStatus(int nResult, String serailNumber);

    void CallWifiConfigToAddDevice(int nID, Bundle bundle);
}
