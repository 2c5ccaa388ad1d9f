package com.tutk.IOTC;

/**
 * Told how much stream data is buffered, so a player can ask for a higher or lower quality.
 */
public interface IotcListener {
    void onBufferLevel(int level);
}
