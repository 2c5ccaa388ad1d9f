package com.sylato.vr;

/**
 * Size of the last decoded picture and the YUV to ARGB conversion that the views and snapshots
 * use.
 */
public class VRConfig {
    /** Planar YUV 4:2:0 (Y, then U, then V), as MediaCodec's COLOR_FormatYUV420Planar. */
    public static final int FORMAT_I420 = 19;
    public static int width;
    public static int height;
    private static VRConfig instance;

    public static synchronized VRConfig getInstance() {
        if (instance == null) {
            instance = new VRConfig();
        }
        return instance;
    }

    /**
     * Converts one picture to ARGB pixels. Format 19 is planar (I420); any other format is read
     * as semi-planar with interleaved U and V (NV12).
     */
    public void YUV2BmpARGB(int w, int h, int format, byte[] yuv, int[] argb) {
        int frameSize = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = yuv[y * w + x] & 0xff;
                int u;
                int v;
                if (format == FORMAT_I420) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    u = yuv[frameSize + c] & 0xff;
                    v = yuv[frameSize + frameSize / 4 + c] & 0xff;
                } else {
                    int c = frameSize + (y / 2) * w + (x & ~1);
                    u = yuv[c] & 0xff;
                    v = yuv[c + 1] & 0xff;
                }
                int d = u - 128;
                int e = v - 128;
                int r = clamp(yy + (int) (1.402f * e));
                int g = clamp(yy - (int) (0.344f * d + 0.714f * e));
                int b = clamp(yy + (int) (1.772f * d));
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
