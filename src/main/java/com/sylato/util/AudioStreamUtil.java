package com.sylato.util;

import android.media.AudioManager;

/** The phone's audio stream that the music screens' volume keys follow. */
public class AudioStreamUtil {
    /** The voice stream while a call or voice chat holds the audio, else the music stream. */
    public static int getStreamType(AudioManager manager) {
        int mode = manager.getMode();
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            return AudioManager.STREAM_VOICE_CALL;
        }
        return AudioManager.STREAM_MUSIC;
    }
}
