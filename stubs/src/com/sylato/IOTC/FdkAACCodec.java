// Stand-in for the device SDK's native AAC encoder (no encoder on this machine): a coarse ADTS frame per 1024 samples.
package com.sylato.IOTC;

public class FdkAACCodec {
    /** The ADTS header, then the high byte of every 8th of the 1024 samples. */
    static final int HEADER = 7, SAMPLES = 1024, STEP = 8;

    public static int initMyEncoder() {
        return 0;
    }

    /**
     * Encodes pcmLen bytes of 16-bit little-endian mono PCM (16 kHz) into out: an ADTS header
     * (AAC LC, 16 kHz, one channel) and a coarse body; the encoded length, 0 when it does not fit.
     */
    public static int encodeMyFrame(byte[] out, int outLen, byte[] pcm, int pcmLen) {
        int samples = Math.min(SAMPLES, pcmLen / 2);
        int len = HEADER + samples / STEP;
        if (samples == 0 || outLen < len) {
            return 0;
        }
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xF1;
        out[2] = (byte) (0x40 | (8 << 2));
        out[3] = (byte) (0x40 | (len >> 11));
        out[4] = (byte) (len >> 3);
        out[5] = (byte) (((len & 7) << 5) | 0x1F);
        out[6] = (byte) 0xFC;
        for (int i = 0; i < samples / STEP; i++) {
            out[HEADER + i] = pcm[i * STEP * 2 + 1];
        }
        return len;
    }

    public static void exitMyEncoder() {
    }
}
