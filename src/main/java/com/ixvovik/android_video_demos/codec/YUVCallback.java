package com.ixvovik.android_video_demos.codec;

/** Receives each picture that CodecWrapper has decoded, as YUV 4:2:0 planes. */
public interface YUVCallback {
    void getVideoDataCallback(byte[] data, int decodeType, int width, int height);
}
