package com.tutk.IOTC;

/** Stream properties a recording starts with; 0 leaves the frame rate to the recorder. */
public class VideoInfo {
    public int frameRate;
    public int width;
    public int height;
    /** 1 for an H.265 stream, 0 for H.264. */
    public int isH265;
}
