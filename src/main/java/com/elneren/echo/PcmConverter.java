package com.elneren.echo;

/** 16-bit PCM samples to the little-endian bytes an AudioTrack plays. */
public class PcmConverter {
    private static final PcmConverter INSTANCE = new PcmConverter();

    public static PcmConverter getInstance() {
        return INSTANCE;
    }

    public byte[] toBytes(short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            out[2 * i] = (byte) pcm[i];
            out[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }
}
