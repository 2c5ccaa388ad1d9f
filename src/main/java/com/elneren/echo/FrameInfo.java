/*
 * Holds per-frame metadata: codec id, playback timestamp, flags and sample count.
 */
package com.elneren.echo;

public class FrameInfo {
    public int flags;
    public long timestamp;
    public int codeId;
    public int sampleCount;
}
