package com.sylato.util;

/** Brand switches of the PTZ pad; this build is none of these brands. */
public class DeviceModelUtil {
    /** The knob is drawn as an image rather than a circle. */
    public static boolean isKnobImageStyle() {
        return false;
    }

    public static boolean isCustomPanelModel() {
        return false;
    }

    public static boolean isCustomPanelSeries() {
        return false;
    }

    /** The image settings show three brightness levels instead of a slider. */
    public static boolean isBrightnessModel() {
        return false;
    }
}
