/*
 * Plays queued decoded PCM frames through an 8000 Hz mono AudioTrack while reading 160-sample
 * blocks from the microphone. Each recorded block goes through SHIXEcho.DataEcho together with the
 * frame just played, and the 160-sample result goes to the RecordCallback. The constructor opens
 * and configures SHIXEcho and sets media volume to three fifths of the maximum. start4 launches
 * RecordLoop, which builds the track and recorder on its own thread; stop ends the loop, waits for
 * it, releases the recorder and resets SHIXEcho.
 */
package com.elneren.echo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.sylato.util.AppLog;

public class EchoRecorder {
    /**
     * Volatile because RecordLoop reads it on its own thread while start4 and stop write it.
     */
    private volatile boolean running = false;
    private Thread recordThread = null;
    private AudioTrack audioTrack = null;
    /**
     * stop waits this many milliseconds for the loop, then goes on to release the recorder.
     */
    private final int joinTimeoutMs = 2500;
    private int minRecordBufSize = 0;
    private AudioRecord audioRecord = null;
    private short[] recordBuffer = null;
    private RecordCallback player;
    FrameQueue frameQueue;
    private AudioManager audioManager;
    private int maxVolume;
    public interface RecordCallback {
        void onPcmRecorded(short[] data, int size);
    }
    private boolean debug;


    public EchoRecorder(FrameQueue frameQueue, RecordCallback player, Context ctx) {
        this.frameQueue = frameQueue;
        this.player = player;

        SHIXEcho.open(0);
        SHIXEcho.openInit(160, 4000, 8000);


        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The division happens first: a maximum of 15 gives 15/5*3 = 9, and 16 also gives 9.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 5 * 3, 0);

        debug = false;
    }

    public boolean start4() {
        synchronized (this) {
            if (running) {
                return true;
            } else {
                running = true;
            }

            // A thread is created only when none is held; stop clears the reference.
            if (recordThread == null) {
                recordThread = new Thread(new RecordLoop());
                recordThread.start();
            }

            return true;
        }
    }

    public void stop() {
        synchronized (this) {
            if (!running || recordThread == null) {
                return;
            } else {
                running = false;
            }

            try {
                // Waits at most joinTimeoutMs, 2500 ms, before dropping the thread reference and
                // releasing the recorder.
                recordThread.join(joinTimeoutMs);
            } catch (Exception e) {
            }
            recordThread = null;

            releaseRecord();
        }
    }

    private static final int AUDIO_BITRATE                  = 8000;  // 音频采样率

    private static final int AUDIO_DATABITS                 = AudioFormat.ENCODING_PCM_16BIT;            // 声音编码：16位
    private static final int AUDIO_EQUMENT                  = AudioManager.STREAM_MUSIC;                 // 媒体音量通道播放
    private static final int AUDIO_PLAYMODE                 = AudioTrack.MODE_STREAM;                    // 数据加载模式

    public boolean createAudioTrack() {
        // Returns false when the platform rejects these parameters; the track gets twice the
        // minimum buffer.
        int mMinBufSize = AudioTrack.getMinBufferSize(AUDIO_BITRATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_DATABITS);
        if (debug) {
            System.out.println("--audio, mMinBufSize=" + mMinBufSize);
        }
        if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE || mMinBufSize == AudioTrack.ERROR) {
            return false;
        }

        try {
            audioTrack = new AudioTrack(AUDIO_EQUMENT, AUDIO_BITRATE, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AUDIO_DATABITS, 2 * mMinBufSize, AUDIO_PLAYMODE);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        // A track that fails to start is released, and the field is cleared before returning
        // false.
        try {
            audioTrack.play();
        } catch (Exception e) {
            audioTrack.release();
            audioTrack = null;
            return false;
        }

        return true;
    }

    public boolean createRecorder() {
        // set audio recorder parameters
        minRecordBufSize = AudioRecord.getMinBufferSize(AUDIO_BITRATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_DATABITS);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_BITRATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_DATABITS, minRecordBufSize);
        // A recorder that failed to initialize is released and the field cleared, so RecordLoop
        // tears down the track.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return false;
        }
        // Holds minRecordBufSize shorts, more than the 160 read on each pass.
        recordBuffer = new short[minRecordBufSize];

        return true;
    }

    public boolean isRunning() {
        return running;
    }

    class RecordLoop implements Runnable {
        public void run() {
            // Track and recorder are built on this thread; if the recorder fails, the track
            // already playing is stopped and released.
            if (!createAudioTrack()) {
                return;
            }

            if (!createRecorder()) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
                return;
            }

            audioRecord.startRecording();

            while (running) {
                // keep the media volume at 3/5 of its maximum
                if ( audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != (maxVolume / 5 * 3)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 5 * 3, 0);
                }

                AudioFrame frame = frameQueue.pollFrame();
                // With no frame queued it sleeps 10 ms and polls again; an interrupt during the
                // sleep stops the track and ends the thread.
                if (frame == null) {
                    try {
                        Thread.sleep(10);
                        continue;
                    } catch (Exception e) {
                        audioTrack.stop();
                        return;
                    }
                }
                // Plays frame.pcm, but only sampleCount*2 bytes are written: 160 samples write 320
                // bytes.
                byte[] d = PcmConverter.getInstance().toBytes(frame.pcm);
                //data put into audio track for play
                audioTrack.write(d, 0, frame.info.sampleCount * 2);

                //read recorded data
                int ret = audioRecord.read(recordBuffer, 0, 160);
                // A read of zero samples ends the loop and the thread.
                if (ret == 0) {
                    break;
                }

                short[] outBuffer = new short[160];

                // DataEcho takes the recorded block and the frame just played and writes 160
                // samples into outBuffer.
                SHIXEcho.DataEcho(recordBuffer, frame.pcm, outBuffer, 2);


                if (player != null) {
                    player.onPcmRecorded(outBuffer, 160);
                }
            }

            // The recorder is only stopped here; releaseRecord, called from stop, releases it.
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
            audioRecord.stop();
        }
    }

    /**
     * Releases the recorder if one exists and always calls SHIXEcho.Reset; stop calls it after the
     * join.
     */
    public void releaseRecord()
    {
        if(debug) {
            AppLog.logWithCaller("tag", "releaseRecord");
        }
        if (audioRecord != null) {
            audioRecord.release();


            audioRecord = null;
        }
        SHIXEcho.Reset();

    }
}
