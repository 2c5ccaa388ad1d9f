package com.sylato.bean;

import java.io.Serializable;

/**
 * Held by CameraDevice; no member of it is read.
 */
public class DeviceEntry implements Serializable {
}
