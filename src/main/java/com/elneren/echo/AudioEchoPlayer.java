/*
 * Runs a singleton audio loop on an AudioProcThread subclass. Input frames are turned into
 * little-endian PCM bytes and passed to PlaybackCallback.onAudioData. Each output buffer is filled
 * from the head of the shared FrameQueue, and that frame's timestamp is reported through
 * onPlaybackTime. Callers get the player from getOrCreate, start it with start3 and end it with
 * stop or release; start3 stores the codec id that UserInit waits for before choosing the value
 * passed to Init. The running flag is the shared stop signal: every callback turns a false value
 * into m_ExitFlag = 1, and connectionState 0 keeps captured audio from being delivered.
 */
package com.elneren.echo;

import HeavenTao.Audio.AudioProcThread;
import HeavenTao.Data.HTLong;

import android.content.Context;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;

import com.tutk.IOTC.ByteUtil;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;

import java.util.Arrays;

public class AudioEchoPlayer {

    /**
     * The single shared player; getOrCreate sets it and release clears it.
     */
    private static AudioEchoPlayer instance;

    // AEC echo processing thread
    EchoProcThread echoThread;
    /**
     * Shared stop signal. start3 sets it true and stop sets it false under this object's lock, and
     * the processing thread's callbacks read it.
     */
    private boolean running = false;

    /**
     * Public. While it is 0, UserReadInputFrame and readInputFrameCompat return at once without
     * calling the callback; stop resets it to 0.
     */
    public int connectionState = 0;


    private PlaybackCallback callback;
    /**
     * When true, output frames are still dequeued and their timestamps reported, but zeros are
     * played.
     */
    private boolean silent = false;
    /**
     * start3 writes it and every dequeued frame overwrites it; UserInit reads it to pick the value
     * passed to Init.
     */
    public int codeId = 0;
    /**
     * The recorder taken from the processing thread in UserProcess or getRecordState; stop
     * releases it.
     */
    private AudioRecord audioRecord = null;
    FrameQueue frameQueue;
    /**
     * Processing thread. Its overrides read the outer running, silent, connectionState and
     * frameQueue fields and set m_ExitFlag to 1 once running is false.
     */
    private class EchoProcThread extends AudioProcThread{
        private AcousticEchoCanceler echoCanceler;

        private short applyGain(short sample, float gain) {
            float result = gain-98;
            if (result > -98 && (result < 0)) {
                result = 1 / (result * (-1));
            } else if (result >= 0 && (result <= 1)) {
                result = 1f;
            } else if (result <= -98) {
                result = 0f;
            } else if (result >= 2) {
                result = 40f;
            }

            short newSample = (short) (sample * result);
            if (newSample > Short.MAX_VALUE) {
                newSample = Short.MAX_VALUE;
            } else if (newSample < Short.MIN_VALUE) {
                newSample = Short.MIN_VALUE;
            }

            return newSample;
        }

        public int UserInit() {
            // wait up to ~600ms for the codec id to be known
            int a=0;
            while(a++<=5&&AudioEchoPlayer.this.codeId==0)
            {
                SystemClock.sleep(100);
            }
            AppLog.logCaller("UserInit  CodeId:"+ AudioEchoPlayer.this.codeId);
            // Only 0x91 passes 16000 to Init. 0x90, 0x92, 0x89, any other id and a 0 still left
            // after the wait all pass 8000.
            switch (AudioEchoPlayer.this.codeId) {
                case 0x90:
                case 0x92:
                    this.Init(WTWAT_UbiaApplication.getInstance(), 8000);
                    break;
                case 0x91:
                    this.Init(WTWAT_UbiaApplication.getInstance(), 16000);
                    break;
                case 0x89:
                    this.Init(WTWAT_UbiaApplication.getInstance(), 8000);
                    break;
                default:
                    this.Init(WTWAT_UbiaApplication.getInstance(), 8000);
                    break;
            }

            // An exception from any of the three tuning calls is caught and dropped, and UserInit
            // still returns 0.
            try{
                this.SetUseWebRtcAecm(0, 4, 0);
                this.SetUseWebRtcNsx(2);
                this.SetSpeexPprocOther(1, 1, 98, 98, 1, 32768, 32768, -32768, 32768);
            }catch (Exception e)
            {

            }


            return 0;
        }

        public int UserProcess() {
            // Copies the thread's recorder to the outer field so that stop can release it after
            // the join.
            AudioEchoPlayer.this.audioRecord = this.m_AudioRecordPt;

            if (!AudioEchoPlayer.this.running) {
                this.m_ExitFlag = 1;
            }

            return 0;
        }

        public int UserReadInputFrame(short[] refData, short[] data, int refBytes, byte[] srcData, long timestamp, int enc) {
            if (AudioEchoPlayer.this.connectionState == 0) {
                return 0;
            }
            // Writes each sample as two bytes, low byte first. 160 samples give 320 bytes, and -2
            // (0xFFFE) becomes FE then FF.
            int len = data.length * 2;
            byte[] buf = new byte[len];


            for (int i = 0; i < data.length; i++) {
                buf[2 * i] = (byte) (data[i] & 0xff);
                buf[2 * i + 1] = (byte) ((data[i] & 0xff00) >> 8);
            }

            // Setting the exit flag does not skip this frame; it is still passed to onAudioData
            // below.
            if (!AudioEchoPlayer.this.running) {
                this.m_ExitFlag = 1;
            }

            AudioEchoPlayer.this.callback.onAudioData(buf, len);

            return 0;
        }

        public void UserWriteOutputFrame(short[] pcmData, byte[] encodedData, HTLong encodedLength) {
            // Any exception in this method is caught and dropped, so pcmData keeps whatever had
            // been written to it before the failure.
            try {

                // An empty queue yields null, and silence is played for that frame.
                AudioFrame frame = AudioEchoPlayer.this.frameQueue.pollFrame();
                if (frame == null) {
                    Arrays.fill(pcmData, (short) 0);
                    return;
                }
                // Each dequeued frame overwrites codeId, so the id follows the stream being
                // played.
                AudioEchoPlayer.this.codeId=frame.info.codeId;

                // size counts whole 16-bit samples, so an odd trailing byte is dropped by the
                // halving.
                int size = frame.data.length / 2;
                short[] shortPcmData = new short[size]; // converted signed short pcm data from pcm data.


                if (!AudioEchoPlayer.this.silent) {
                    for (int i = 0; i < size; i++) {
                        // Rebuilds signed samples from byte pairs: FE FF gives 0xFE | (0xFF
                        // sign-extended << 8) = 0xFFFFFFFE, which casts to -2.
                        shortPcmData[i] = (short) ((((short)frame.data[2 * i] & 0xff) | ((short)(frame.data[2 * i + 1]) << 8))        );
                    }

                    // A frame shorter than pcmData is padded with zeros.
                    int count = Math.min(size, pcmData.length);
                    // A frame longer than pcmData is cut at pcmData.length.
                    System.arraycopy(shortPcmData, 0, pcmData, 0, count);
                    Arrays.fill(pcmData, count, pcmData.length, (short) 0);
                } else {
                    Arrays.fill(pcmData, (short) 0);
                }

                // The timestamp is reported even while silent, so the playback position keeps
                // advancing.
                AudioEchoPlayer.this.callback.onPlaybackTime(frame.info.timestamp);

                // Drops the frame's byte array reference once its samples have been copied.
                frame.data = null;

                if (!AudioEchoPlayer.this.running) {
                    this.m_ExitFlag = 1;
                }
            }
            catch (Exception e)
            {

            }
        }

        /**
         * Returns false and changes nothing once a canceler exists. Otherwise it creates one on
         * the recorder's audio session, enables it only if the platform reports the effect
         * available, and returns true.
         */
        public boolean enableEchoCanceler() {
            if (this.echoCanceler != null)
                return false;
            this.echoCanceler = AcousticEchoCanceler.create(AudioEchoPlayer.this.echoThread.m_AudioRecordPt.getAudioSessionId());

            if (AcousticEchoCanceler.isAvailable()) {
                this.echoCanceler.setEnabled(true);
            }

            return  true;
        }

        /**
         * Only raises the exit flag; stopThread does the join afterwards.
         */
        public void stopProcessing() {
            this.m_ExitFlag = 1;
        }

        /**
         * Same drop, conversion and delivery as UserReadInputFrame; the bytes argument is not
         * read.
         */
        public long readInputFrameCompat(short[] refData, short[] data, int refBytes, byte[] srcData, int bytes, int enc) {
            if (AudioEchoPlayer.this.connectionState == 0) {
                return 0;
            }
            int len = data.length * 2;
            byte[] buf = new byte[len];


            for (int i = 0; i < data.length; i++) {
                buf[2 * i] = (byte) (data[i] & 0xff);
                buf[2 * i + 1] = (byte) ((data[i] & 0xff00) >> 8);
            }

            if (!AudioEchoPlayer.this.running) {
                this.m_ExitFlag = 1;
            }

            AudioEchoPlayer.this.callback.onAudioData(buf, len);

            return 0;
        }

        /**
         * Copies the head frame's first 160 samples into refData using ByteUtil. When the queue is
         * empty, refData is left as it was, unlike the write methods, which zero it.
         */
        public void fillPcmFrame(short[] refData, byte[] srcData, int[] pcmData) {
            try {

                AudioFrame frame = AudioEchoPlayer.this.frameQueue.pollFrame();

                if(frame!=null) {

                    short[] shortPcmData = new short[160]; // converted signed short pcm data from pcm data.


                    for (int i = 0; i < shortPcmData.length; i++) {
                        shortPcmData[i] = ByteUtil.byteArrayToShort(frame.data, 2 * i);
                    }

                    for (int i = 0; i < shortPcmData.length; i++) {
                        refData[i] = shortPcmData[i];
                    }
                }

                if (!AudioEchoPlayer.this.running) {
                    this.m_ExitFlag = 1;
                }
            }
            catch (Exception e)
            {

            }
        }
        /**
         * Same steps as UserWriteOutputFrame, but it fills refData; info is not written.
         */
        public void writeOutputFrame(short[] refData, byte[] srcData, long[] info) {
            try {

                AudioFrame frame = AudioEchoPlayer.this.frameQueue.pollFrame();
                if (frame == null) {
                    Arrays.fill(refData, (short) 0);
                    return;
                }
                AudioEchoPlayer.this.codeId=frame.info.codeId;

                int size = frame.data.length / 2;
                short[] shortPcmData = new short[size]; // converted signed short pcm data from pcm data.


                if (!AudioEchoPlayer.this.silent) {
                    for (int i = 0; i < size; i++) {
                        shortPcmData[i] = (short) ((((short)frame.data[2 * i] & 0xff) | ((short)(frame.data[2 * i + 1]) << 8))        );
                    }

                    int count = Math.min(size, refData.length);
                    System.arraycopy(shortPcmData, 0, refData, 0, count);
                    Arrays.fill(refData, count, refData.length, (short) 0);
                } else {
                    Arrays.fill(refData, (short) 0);
                }

                AudioEchoPlayer.this.callback.onPlaybackTime(frame.info.timestamp);

                frame.data = null;

                if (!AudioEchoPlayer.this.running) {
                    this.m_ExitFlag = 1;
                }
            }
            catch (Exception e)
            {

            }
        }

        public void onPcmOutput(short[] pcm) {
        }

        public long getLatency() {
            return 0L;
        }

        public void UserGetPcmOutputFrame(short[] pcm) {

        }

        public int UserDestroy() {
            return 0;
        }
    }

    public static AudioEchoPlayer getInstance() {
        return instance;
    }

    /**
     * Builds the singleton on the first call. Later calls swap in the new queue and callback on
     * the existing player and leave a running thread in place; ctx is not stored.
     */
    public static AudioEchoPlayer getOrCreate(FrameQueue frameQueue, PlaybackCallback callback, Context ctx) {
        if (AudioEchoPlayer.instance == null) {
            AudioEchoPlayer.instance = new AudioEchoPlayer(frameQueue, callback, ctx, 0);
        } else {
            instance.update(frameQueue, callback, ctx);
        }

        return AudioEchoPlayer.instance;
    }

    public void update(FrameQueue frameQueue, PlaybackCallback callback, Context ctx) {
        this.frameQueue = frameQueue;
        this.callback = callback;
    }

    /**
     * Keeps only the queue and the callback; ctx and mode are not stored.
     */
    public AudioEchoPlayer(FrameQueue frameQueue, PlaybackCallback callback, Context ctx, int mode) {
        this.frameQueue = frameQueue;
        this.callback = callback;
    }

    /**
     * Raises the exit flag, then joins with no timeout, so the caller blocks until the thread
     * ends. If the wait is interrupted, it stops waiting and restores the interrupt status.
     */
    private void stopThread() {
        if (this.echoThread != null) {
            this.echoThread.stopProcessing();
            try {
                this.echoThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * codeId is written before the lock is taken, so calling this again while running changes the
     * id but starts no second thread.
     */
    public boolean start3(int codeId)
    {
        this.codeId = codeId;
        synchronized (this) {
            if (this.running) {
                return true;
            }

            // running is set before the thread starts, so the thread's first callbacks do not see
            // false and exit.
            this.running = true;
            this.echoThread= new EchoProcThread();
            this.echoThread.start();

            return true;
        }
    }

    /**
     * Requests the thread to exit and waits for it. The recorder captured by UserProcess is
     * released here.
     */
    public void stop() {
        AppLog.logWithCaller("tag", "AudioPlayStop");
        synchronized (this) {
            this.running = false;
            connectionState = 0;
            // The join comes first, so the recorder is released only after the thread has stopped.
            this.stopThread();

            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Also copies the thread's recorder into the outer field, so stop releases the most recent
     * one.
     */
    public int getRecordState() {
        if (echoThread == null) {
            return AudioRecord.STATE_UNINITIALIZED;
        }

        audioRecord = echoThread.m_AudioRecordPt;

        if (audioRecord != null) {
            return audioRecord.getState();
        }

        return AudioRecord.STATE_UNINITIALIZED;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSilent() {
        return silent;
    }

    public void release() {
        stop();
        // With the singleton cleared, the next getOrCreate builds a new player.
        instance = null;
    }

    /**
     * onAudioData receives captured audio as little-endian PCM bytes; onPlaybackTime receives the
     * timestamp of each frame sent to output.
     */
    public interface PlaybackCallback {
        void onPlaybackTime(long timestamp);
        void onAudioData(byte[] data, int length);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

}
