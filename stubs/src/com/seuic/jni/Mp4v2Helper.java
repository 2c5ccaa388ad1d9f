// Stand-in for the native mp4v2 recorder: writes the video frames as a raw stream to the file and the audio frames beside it (.aac).
package com.seuic.jni;

import java.io.FileOutputStream;
import java.io.IOException;

public class Mp4v2Helper {
    private static FileOutputStream video;
    private static FileOutputStream audio;

    public static synchronized int initMp4Encoder(String path, int width, int height, int isH265) {
        try {
            video = new FileOutputStream(path);
            audio = new FileOutputStream(path + ".aac");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int mp4VEncode(byte[] data, int length, int flags, int duration, int isH265) {
        return write(video, data, length);
    }

    public static synchronized int mp4AEncode(byte[] data, int length, int duration) {
        return write(audio, data, length);
    }

    private static int write(FileOutputStream out, byte[] data, int length) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, 0, length);
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized void closeMp4Encoder() {
        try {
            if (video != null) {
                video.close();
            }
            if (audio != null) {
                audio.close();
            }
        } catch (IOException ignored) {
        }
        video = null;
        audio = null;
    }
}
