package com.velbevo;

import com.tj24.easywifi.wifi.b_2;
import com.tj24.easywifi.wifi.c_2;
import com.sylato.util.AppLog;

/**
 * On failure it shows ShowFailDialogTask, unless the phone already reports the target network.
 */
class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback implements b_2.b_3{

	final WTWAT_FastConfigureKeeperCameraActivity activity;

	WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback(WTWAT_FastConfigureKeeperCameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a() {
		activity.mainHandler.removeMessages(65299);
		activity.searchDeviceInNetwork();
		activity.mainHandler.sendEmptyMessage(2457);
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>onConnectSucess:"+"  connectingStop:"+activity.connectDone+"  connectingWiFI:"+activity.connectingWifi+"  mSsid:"+activity.ssid);

        
	}

	@Override
	public void b(String msg) {
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>onConnectFail:"+msg+"  connectingStop:"+activity.connectDone+"  connectingWiFI:"+activity.connectingWifi+"  mSsid:"+activity.ssid);
        
        // the phone may be on the target network even though the attempt reported a failure
        c_2 wifiInfo = new c_2(activity);
        if(wifiInfo.o())
        {
            String ssid = wifiInfo.i();
            // The value is compared against the quoted ssid. On a match the search starts and the
            // return skips the failure dialog.
            if(("\"" + activity.ssid + "\"").equals(ssid))
            {
                activity.mainHandler.removeMessages(65299);
                activity.searchDeviceInNetwork();
                activity.mainHandler.sendEmptyMessage(2457);
                return;
            }
        }

		// runOnUiThread makes sure the dialog is built on the UI thread whatever thread calls b.
		activity.runOnUiThread(new WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask(this));
        
	}

}
