package com.tutk.IOTC;

/**
 * Empty marker interface.
 */
public interface IotcCallbackMarker {
}
