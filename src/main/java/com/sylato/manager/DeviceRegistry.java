/*
 * Keeps a static map from uid to DeviceCamera and resolves a CameraDevice against it, copying the
 * registered alias onto the device passed in.
 */
package com.sylato.manager;

import com.sylato.DeviceCamera;
import com.sylato.bean.CameraDevice;

import java.util.HashMap;
import java.util.Map;

public class DeviceRegistry {

    private static boolean enabled;
    private static Map<String, DeviceCamera>  deviceMap=new HashMap<>();


    public static void register(DeviceCamera deviceCamera) {
    }

    public static void clearAll() {
        for (DeviceCamera deviceCamera : deviceMap.values()) {

        }
    }

    /**
     * Returns null for a null device or an unknown uid. On a match, device.alias is overwritten
     * with the registered camera's alias as a side effect.
     */
    public static DeviceCamera findDevice(CameraDevice device) {
        if (device == null) {
            return null;
        }
        DeviceCamera deviceCamera = deviceMap.get(device.uid);
        if (deviceCamera != null) {
            device.alias = deviceCamera.getAlias();
        }
        return deviceCamera;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
}
