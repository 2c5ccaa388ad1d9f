package com.sylato.manager;

/**
 * State of a device handed to its session by CameraSessionManager.notifyCameras.
 */
public class DeviceStateInfo {
}
