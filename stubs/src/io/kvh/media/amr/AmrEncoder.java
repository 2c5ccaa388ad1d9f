// Stand-in for opencore-amr's AMR-NB encoder (native library not available): a coarse 32-byte frame per 160 samples.
package io.kvh.media.amr;

public class AmrEncoder {
    /** Bytes of one 20 ms MR122 frame, header byte included. */
    static final int FRAME_BYTES = 32;
    static final int SAMPLES = 160;

    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
    }

    public static void init(int dtx) {
    }

    /**
     * Writes the frame header (mode in bits 3..6, quality bit set) and then, for each of the 31
     * slices of the 160 samples, the high byte of the slice's first sample.
     */
    public static int encode(int mode, short[] in, byte[] out) {
        out[0] = (byte) ((mode << 3) | 0x04);
        for (int i = 1; i < FRAME_BYTES; i++) {
            out[i] = (byte) (in[(i - 1) * SAMPLES / (FRAME_BYTES - 1)] >> 8);
        }
        return FRAME_BYTES;
    }

    public static void exit() {
    }
}
