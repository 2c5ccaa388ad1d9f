package com.tutk.IOTC;

/**
 * Codec of a video frame about to be recorded.
 */
public class VideoFrame {
    public int videoCodecID;
}
