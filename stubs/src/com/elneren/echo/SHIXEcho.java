// Stand-in for the native SHIX echo canceller library: subtracts the played frame from the recorded one.
package com.elneren.echo;

public class SHIXEcho {
    private static int frameSamples = 160;

    public static void open(int mode) {
    }

    public static void openInit(int frameSize, int filterLength, int sampleRate) {
        frameSamples = frameSize;
    }

    /** out = recorded - played / divider, sample by sample, clipped to 16 bits. */
    public static void DataEcho(short[] recorded, short[] played, short[] out, int divider) {
        int n = Math.min(frameSamples, Math.min(recorded.length, out.length));
        for (int i = 0; i < n; i++) {
            int echo = played != null && i < played.length ? played[i] / Math.max(1, divider) : 0;
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, recorded[i] - echo));
        }
    }

    public static void Reset() {
    }
}
