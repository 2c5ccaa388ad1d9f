/* Stand-in for the native "codec" library behind CodecWrapper: reads the picture size from the H.264 SPS and gives a plain grey I420 picture for each slice. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int type;
    int width;
    int height;
} Codec;

typedef struct {
    const unsigned char *p;
    int len;
    int bit;
} Bits;

static int read_bit(Bits *b) {
    if (b->bit >= b->len * 8) {
        return -1;
    }
    int v = (b->p[b->bit >> 3] >> (7 - (b->bit & 7))) & 1;
    b->bit++;
    return v;
}

static int read_bits(Bits *b, int n) {
    int v = 0;
    while (n-- > 0) {
        int bit = read_bit(b);
        if (bit < 0) {
            return -1;
        }
        v = (v << 1) | bit;
    }
    return v;
}

/* Exp-Golomb code ue(v); -1 when the data ends. */
static int read_ue(Bits *b) {
    int zeros = 0;
    int bit;
    while ((bit = read_bit(b)) == 0) {
        if (++zeros > 31) {
            return -1;
        }
    }
    if (bit < 0) {
        return -1;
    }
    int rest = read_bits(b, zeros);
    return rest < 0 ? -1 : (1 << zeros) - 1 + rest;
}

static int read_se(Bits *b) {
    int k = read_ue(b);
    return (k & 1) ? (k + 1) / 2 : -(k / 2);
}

static void skip_scaling_list(Bits *b, int size) {
    int last = 8, next = 8;
    for (int j = 0; j < size; j++) {
        if (next != 0) {
            next = (last + read_se(b) + 256) % 256;
        }
        last = next == 0 ? last : next;
    }
}

/* Parses an SPS (without its NAL header byte); sets the size and returns 1, or 0 when incomplete. */
static int parse_sps(const unsigned char *rbsp, int len, int *width, int *height) {
    Bits b = {rbsp, len, 0};
    int profile = read_bits(&b, 8);
    read_bits(&b, 16); /* constraint flags and level */
    read_ue(&b);       /* seq_parameter_set_id */
    int chroma = 1;
    if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
            || profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139 || profile == 134) {
        chroma = read_ue(&b);
        if (chroma == 3) {
            read_bit(&b);
        }
        read_ue(&b);
        read_ue(&b);
        read_bit(&b);
        if (read_bit(&b) == 1) {
            for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                if (read_bit(&b) == 1) {
                    skip_scaling_list(&b, i < 6 ? 16 : 64);
                }
            }
        }
    }
    read_ue(&b); /* log2_max_frame_num_minus4 */
    int poc_type = read_ue(&b);
    if (poc_type == 0) {
        read_ue(&b);
    } else if (poc_type == 1) {
        read_bit(&b);
        read_se(&b);
        read_se(&b);
        int n = read_ue(&b);
        for (int i = 0; i < n && i < 256; i++) {
            read_se(&b);
        }
    }
    read_ue(&b); /* max_num_ref_frames */
    read_bit(&b);
    int mbs_w = read_ue(&b) + 1;
    int map_h = read_ue(&b) + 1;
    int frame_mbs_only = read_bit(&b);
    if (frame_mbs_only == 0) {
        read_bit(&b);
    }
    read_bit(&b); /* direct_8x8_inference */
    int crop = read_bit(&b);
    int cl = 0, cr = 0, ct = 0, cb = 0;
    if (crop == 1) {
        cl = read_ue(&b);
        cr = read_ue(&b);
        ct = read_ue(&b);
        cb = read_ue(&b);
    }
    if (crop < 0 || cb < 0 || mbs_w <= 0 || map_h <= 0) {
        return 0;
    }
    *width = mbs_w * 16 - 2 * (cl + cr);
    *height = (2 - frame_mbs_only) * map_h * 16 - 2 * (2 - frame_mbs_only) * (ct + cb);
    return *width > 0 && *height > 0;
}

/*
 * Walks the Annex-B NAL units of one access unit: an SPS sets the size, a slice asks for a
 * picture. Returns 1 when a picture is due.
 */
static int scan_units(Codec *c, const unsigned char *in, int len) {
    int picture = 0;
    int i = 0;
    while (i + 3 < len) {
        if (!(in[i] == 0 && in[i + 1] == 0 && (in[i + 2] == 1 || (in[i + 2] == 0 && in[i + 3] == 1)))) {
            i++;
            continue;
        }
        i += in[i + 2] == 1 ? 3 : 4;
        int end = i;
        while (end + 2 < len && !(in[end] == 0 && in[end + 1] == 0 && (in[end + 2] == 1 || in[end + 2] == 0))) {
            end++;
        }
        if (end + 2 >= len) {
            end = len;
        }
        if (i < end) {
            int nal = in[i] & 0x1f;
            if (c->type != 4 && nal == 7) {
                /* drop the emulation prevention bytes (00 00 03) */
                unsigned char *rbsp = malloc(end - i);
                int n = 0, zeros = 0;
                for (int k = i + 1; k < end; k++) {
                    if (zeros >= 2 && in[k] == 3) {
                        zeros = 0;
                        continue;
                    }
                    zeros = in[k] == 0 ? zeros + 1 : 0;
                    rbsp[n++] = in[k];
                }
                int w, h;
                if (parse_sps(rbsp, n, &w, &h)) {
                    c->width = w;
                    c->height = h;
                }
                free(rbsp);
            } else if (c->type != 4 && (nal == 1 || nal == 5)) {
                picture = 1;
            }
        }
        i = end;
    }
    return picture && c->width > 0;
}

static void grey_picture(unsigned char *out, int w, int h) {
    memset(out, 128, (size_t) w * h * 3 / 2);
}

static Codec *handle_of(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, cls, "mDecoderHandle", "J");
    return (Codec *) (intptr_t) (*env)->GetLongField(env, self, f);
}

JNIEXPORT jlong JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_get_1codec(JNIEnv *env, jobject self, jint type) {
    Codec *c = calloc(1, sizeof(Codec));
    c->type = type;
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_get_1videoWidth(JNIEnv *env, jobject self) {
    Codec *c = handle_of(env, self);
    return c ? c->width : 0;
}

JNIEXPORT jint JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_get_1videoHeight(JNIEnv *env, jobject self) {
    Codec *c = handle_of(env, self);
    return c ? c->height : 0;
}

JNIEXPORT jint JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_decode_1onestream(JNIEnv *env, jobject self,
        jbyteArray in, jbyteArray out, jint len, jlong handle, jint type) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c == NULL || in == NULL || out == NULL) {
        return -1;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
    int picture = scan_units(c, (unsigned char *) data, len);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    int size = c->width * c->height * 3 / 2;
    if (!picture || (*env)->GetArrayLength(env, out) < size) {
        return 0;
    }
    jbyte *pixels = (*env)->GetByteArrayElements(env, out, NULL);
    grey_picture((unsigned char *) pixels, c->width, c->height);
    (*env)->ReleaseByteArrayElements(env, out, pixels, 0);
    return size;
}

JNIEXPORT void JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_decode_1stream(JNIEnv *env, jobject self,
        jbyteArray in, jint len, jlong handle, jlong pts) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c == NULL || in == NULL) {
        return;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
    int picture = scan_units(c, (unsigned char *) data, len);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    if (!picture) {
        return;
    }
    int size = c->width * c->height * 3 / 2;
    jbyteArray yuv = (*env)->NewByteArray(env, size);
    jbyte *pixels = (*env)->GetByteArrayElements(env, yuv, NULL);
    grey_picture((unsigned char *) pixels, c->width, c->height);
    (*env)->ReleaseByteArrayElements(env, yuv, pixels, 0);
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID cb = (*env)->GetMethodID(env, cls, "callbackYUV", "(IIII[B)V");
    (*env)->CallVoidMethod(env, self, cb, c->width, c->height, size, (jint) pts, yuv);
}

/* CodecWrapper releases again from finalize(), so the handle stays valid (emptied, not freed). */
JNIEXPORT void JNICALL Java_com_ixvovik_android_1video_1demos_codec_CodecWrapper_release_1codec(JNIEnv *env, jobject self, jlong handle) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c != NULL) {
        c->width = 0;
        c->height = 0;
    }
}
