// Stand-in for opencore-amr's AMR-NB decoder (native library not available): reads the frames of the AmrEncoder stand-in.
package io.kvh.media.amr;

public class AmrDecoder {
    public static long init() {
        return 1;
    }

    /** Holds each slice's byte as the high byte of its 160 / 31 samples. */
    public static void decode(long state, byte[] in, short[] out) {
        int slices = AmrEncoder.FRAME_BYTES - 1;
        for (int i = 0; i < out.length && i < AmrEncoder.SAMPLES; i++) {
            int slice = Math.min(slices - 1, i * slices / AmrEncoder.SAMPLES);
            out[i] = (short) (in[1 + slice] << 8);
        }
    }

    public static void exit(long state) {
    }
}
