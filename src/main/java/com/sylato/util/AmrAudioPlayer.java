/*
 * Plays audio frames from a PacketQueue on a background thread through an 8000 Hz mono 16-bit
 * streaming AudioTrack. start() creates the PlayerThread and sets running, and the thread's first
 * step is initAudioTrack(), which also opens the AmrDecoder handle that stop() later passes to
 * AmrDecoder.exit. The thread polls the queue, filters frames by length and codec, writes the
 * frames that pass to the track, and sleeps between frames to pace output. stop() clears running,
 * and the loop exit then stops and releases the track; the paused flag makes the loop idle without
 * consuming frames.
 */
package com.sylato.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import io.kvh.media.amr.AmrDecoder;

public class AmrAudioPlayer {

    private Context context;
    public boolean paused = false;

    /**
     * Written by start/stop on the caller's thread and read by the player loop, which exits at the
     * next check once it is false.
     */
    private volatile boolean running = false;
    private Thread playThread = null;
    private AudioTrack audioTrack = null;
    PacketQueue queue;
    private long amrDecoderHandle;
    private long timestamp = 0;
    private boolean playing;
    long startTime;
    long lastTouchTime;
    /**
     * Upper bound on how long stop() blocks waiting for the player thread to end.
     */
    private final int joinTimeoutMs = 2500;

    public AmrAudioPlayer(PacketQueue queue){
        this.queue = queue;
    }

    /**
     * Starts the playback thread if it is not already running.
     * 
     * @return Always true.
     */
    public boolean start() {
        synchronized (this) {
            if (this.running) {
                return true;
            }

            // running is set under the lock before the thread starts, so a second start() call
            // returns early instead of creating another thread.
            playThread = new Thread(new PlayerThread());
            running = true;
            playThread.start();
            return true;
        }
    }
    
    /**
     * Stops the playback thread and releases the AMR decoder.
     */
    public void stop() {
        synchronized (this) {
            if (!this.running || playThread == null) {
                return;
            }
            // The decoder handle is released before running is cleared, while the thread may still
            // be in its loop.
            AmrDecoder.exit(amrDecoderHandle);
            running = false;

            try {
                // The wait is capped at joinTimeoutMs and interruption is ignored; playThread is
                // cleared whether or not the thread has ended.
                playThread.join(joinTimeoutMs);
            } catch (Exception e) {
                
            }
            playThread = null;
        }
    }

    public void flushSource(){
        queue.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    class PlayerThread implements Runnable{
        private Object lock;

        @Override
        public void run() {
            // Clearing running on setup failure lets a later start() create a new thread.
            if (!initAudioTrack()) {
                running = false;
                return;
            }
            while (running) {
                // While paused, the queue is left untouched and the flag is checked again every 50
                // ms.
                if (paused) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                Frame data = queue.pop();
                // An empty queue is re-polled after 10 ms; an interrupt during that wait stops the
                // track and ends the thread.
                if (data == null){
                    try {
                        Thread.sleep(10);
                    }
                    catch (Exception e){
                        audioTrack.stop();
                        return;
                    }
                    continue;
                }
                AppLog.logWithCaller("tag","data.head.sec:"+data.info.timestamp+"    data.head.sec"+timestamp+"audioCodec:"+data.info.codec+"    data.data.length="+ data.data.length+"   audioBuffer.size="+queue.size()+"   countframe="+frameCount++);
                // Codec 143 frames whose length is a multiple of 80 are dropped with no sleep, so
                // the next frame is read at once; for example, a 160-byte frame is skipped, and so
                // is an empty one because 0 % 80 is 0.
                if(data.data.length % 80 == 0 && data.info.codec == 143)
                {
                    continue;
                }

                // Only codec 144 frames whose length is a multiple of 32 are written, for example
                // 320 bytes, followed by an 18 ms pause. Any other frame is not played and costs a
                // 58 ms pause.
                if(data.data.length % 32 == 0 && data.info.codec == 144)
                {
                    audioTrack.write(data.data, 0, data.data.length);
                    try {
                        Thread.sleep(18);
                    } catch (Exception e) {
                        return;
                    }
                }
                else
                {
                    try {
                        Thread.sleep(58);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
            AppLog.logWithCaller("tag","stop/release Audio");
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    int frameCount =0;

    /**
     * Returns false if the minimum buffer size is an error code or the AudioTrack constructor
     * rejects its arguments; on success the track is at full volume and already playing.
     */
    public boolean initAudioTrack() {
        amrDecoderHandle = AmrDecoder.init();
        int bufSize = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufSize == AudioTrack.ERROR || bufSize == AudioTrack.ERROR_BAD_VALUE) {
            return false;
        }
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize,
                    AudioTrack.MODE_STREAM);
            
            audioTrack.setStereoVolume(1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        audioTrack.play();
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
