package com.sylato.base;

/**
 * Fixed values sent to devices.
 */
public class StringSet {
    /** QR-code type asking the device to show the follow-the-official-account code. */
    public static final String QR_TYPE_FOLLOW_WX = "follow_wx";
}
