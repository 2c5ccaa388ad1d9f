/*
 * Carries a device's configuration as public mutable fields that callers read and write directly,
 * and can be Java-serialized. The copy constructor builds a field-by-field duplicate. The
 * no-argument constructor leaves every field at its default, except remark, which starts as an
 * empty string.
 */
package com.sylato.bean;

import java.io.Serializable;

public class DeviceSettings implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -2634083801148643119L;
    public int bitRate;
    public int brightness;
    public int contrast;
    public boolean ddnsEnabled;
    public String deviceName;
    public int frameRate;
    public int gopLength;
    public int hue;
    public int httpPort;
    public int maxUsers;
    public String macAddress;
    public int motionSensitivity;
    public String password;
    public int port;
    public int presetIndex;
    public int ptzSpeed;
    public int quality;
    public String remark = "";
    public int recordMode;

    public int resolution;

    public String serverAddress;
    public int rtspPort;
    public int saturation;
    public int streamType;
    public int timeZone;
    public int volume;
    public int wifiMode;


    /**
     * Copies the numeric and boolean fields and remark from device. deviceName, macAddress,
     * password and serverAddress are not copied and stay null. A null device gives an all-default
     * object whose remark is "".
     */
    public DeviceSettings(DeviceSettings device) {
        if (device != null) {
            this.motionSensitivity = device.motionSensitivity;
            this.brightness = device.brightness;
            this.contrast = device.contrast;
            this.saturation = device.saturation;
            this.hue = device.hue;
            this.volume = device.volume;
            this.recordMode = device.recordMode;
            this.streamType = device.streamType;
            this.frameRate = device.frameRate;
            this.bitRate = device.bitRate;
            this.resolution = device.resolution;
            this.quality = device.quality;
            this.gopLength = device.gopLength;
            this.ptzSpeed = device.ptzSpeed;
            this.presetIndex = device.presetIndex;
            this.timeZone = device.timeZone;
            this.port = device.port;
            this.httpPort = device.httpPort;
            this.rtspPort = device.rtspPort;
            this.maxUsers = device.maxUsers;
            this.ddnsEnabled = device.ddnsEnabled;
            this.wifiMode = device.wifiMode;
            this.remark = device.remark;
        }
    }

    public DeviceSettings() {
    }
}
