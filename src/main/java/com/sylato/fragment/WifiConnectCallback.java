/*
 * Receives the outcome of joining the device's Wi-Fi hotspot, and both outcomes clear the
 * fragment's isShowingDialog flag. On success it cancels pending message 65299 on liveViewHandler
 * and, on the executor, stops the BLE heartbeat and write loop before reconnecting
 * selectedDevice2. On failure it shows a confirm dialog on the UI thread, whose buttons tear down
 * the dialogs and cancel the same message.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.util.Log;

import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.dordenex.NVRIPC.R;

// Callback for connecting to the device's Wi-Fi hotspot
class WifiConnectCallback implements com.tj24.easywifi.wifi.WifiConnector.WifiConnectCallback {
    final DeviceListFragment fragment;
    WifiConnectCallback(DeviceListFragment fragment) { this.fragment = fragment; }
    @Override public void onConnected() {
        fragment.liveViewHandler.removeMessages(65299);
        fragment.isShowingDialog = false;
        Log.i("onConnectFail", " 连接 热点 callBack.onConnectSucess 1111");
        // The BLE calls and the reconnect run in this order on the shared executor, so
        // reconnectDevice is called only after both BLE loops have been told to stop.
        ExecutorHelper.instance.execute(new Runnable() { @Override public void run() {
            com.clj.blesample.BleHelper.getInstance().stopHeartbeat();
            com.clj.blesample.BleHelper.getInstance().stopWriteLoop();
            fragment.reconnectDevice(fragment.selectedDevice2);
        }});
    }
    @Override public void onFailed(String errorMsg) {
        fragment.isShowingDialog = false;
        Log.i("onConnectFail", " 连接 热点 callBack.onConnectFail 1111");
        // The dialog is built inside runOnUiThread because Android dialogs must be created and
        // shown on the main thread.
        fragment.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            DialogHelper.getInstance().showConfirmDialog(fragment.getActivity(),
                    fragment.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang),
                    fragment.getString(R.string.MyCameraFcammaxmaxproStringMix_WeiChengGongLianJieSheBIPC_RDWiFiQZXLJSBWiFi),
                    new DialogHelper.DialogCallback2() {
                        @Override
                        public void onDismiss() { fragment.liveViewHandler.removeMessages(65299); }
                        @Override
                        public void onConfirm() {
                            DialogHelper.getInstance().dismissAll();
                            if (fragment.loadingDialog2 != null) fragment.loadingDialog2.dismiss();
                            fragment.liveViewHandler.removeMessages(65299);
                            // Opens the system Wi-Fi settings screen, and the result comes back to
                            // the fragment's onActivityResult with request code 4081.
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            fragment.startActivityForResult(intent, 4081);
                        }
                        @Override
                        public void cancel() {
                            DialogHelper.getInstance().dismissAll();
                            if (fragment.loadingDialog2 != null) fragment.loadingDialog2.dismiss();
                            fragment.liveViewHandler.removeMessages(65299);
                        }
                    });
        }});
    }
}
