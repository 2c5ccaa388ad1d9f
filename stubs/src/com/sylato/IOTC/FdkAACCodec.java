// Stand-in for the device SDK's native AAC encoder: there is no encoder on this machine, so no frame is produced.
package com.sylato.IOTC;

public class FdkAACCodec {
    public static int initMyEncoder() {
        return 0;
    }

    /** Encodes pcmLen bytes of PCM into out: the encoded length, 0 when nothing was produced. */
    public static int encodeMyFrame(byte[] out, int outLen, byte[] pcm, int pcmLen) {
        return 0;
    }

    public static void exitMyEncoder() {
    }
}
