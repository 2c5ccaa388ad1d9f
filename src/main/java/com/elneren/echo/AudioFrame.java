package com.elneren.echo;

public class AudioFrame {
    public FrameInfo info;
    /**
     * Little-endian 16-bit PCM bytes, set to null after playback.
     */
    public byte[] data;
    //decoded pcm frame
    public short[] pcm;
}
