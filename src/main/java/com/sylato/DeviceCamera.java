package com.sylato;

/**
 * A device as DeviceRegistry keeps it: its alias is copied onto the CameraDevice it is found for.
 */
public class DeviceCamera {
    private String alias;

    public String getAlias() {
        return alias;
    }
}
