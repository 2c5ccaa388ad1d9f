// Stand-in for the HeavenTao audio processing thread (native AEC/NS library not available): plain capture and playback loop.
package HeavenTao.Audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import HeavenTao.Data.HTLong;

/**
 * Records one 20 ms frame from the microphone, hands it to UserReadInputFrame, asks
 * UserWriteOutputFrame for the frame to play and plays it, until m_ExitFlag is set. The echo,
 * noise and gain settings are accepted; this stand-in does no processing on the samples.
 */
public abstract class AudioProcThread extends Thread {
    public AudioRecord m_AudioRecordPt;
    public AudioTrack m_AudioTrackPt;
    public int m_ExitFlag;
    protected int m_SamplingRate = 8000;
    protected int m_FrameSamples = 160;

    public abstract int UserInit();

    public abstract int UserProcess();

    public abstract int UserReadInputFrame(short[] refData, short[] data, int refBytes, byte[] srcData, long timestamp, int enc);

    public abstract void UserWriteOutputFrame(short[] pcmData, byte[] encodedData, HTLong encodedLength);

    public int Init(Context context, int samplingRate) {
        m_SamplingRate = samplingRate;
        m_FrameSamples = samplingRate / 50;
        int recordSize = Math.max(AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), m_FrameSamples * 2);
        m_AudioRecordPt = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, recordSize);
        int playSize = Math.max(AudioTrack.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), m_FrameSamples * 2);
        m_AudioTrackPt = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplingRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, playSize, AudioTrack.MODE_STREAM);
        return 0;
    }

    public void SetUseWebRtcAecm(int mobileMode, int echoMode, int delay) {
    }

    public void SetUseWebRtcNsx(int policyMode) {
    }

    public void SetSpeexPprocOther(int vad, int vadProbStart, int vadProbContinue, int agc, int agcLevel,
            int agcIncrement, int agcDecrement, int agcMaxGain, int dereverb) {
    }

    public void stopProcessing() {
        m_ExitFlag = 1;
    }

    @Override
    public void run() {
        if (UserInit() != 0) {
            return;
        }
        short[] input = new short[m_FrameSamples];
        short[] reference = new short[m_FrameSamples];
        short[] output = new short[m_FrameSamples];
        HTLong encodedLength = new HTLong();
        try {
            m_AudioRecordPt.startRecording();
            m_AudioTrackPt.play();
            while (m_ExitFlag == 0) {
                UserProcess();
                int read = m_AudioRecordPt.read(input, 0, input.length);
                if (read > 0) {
                    UserReadInputFrame(reference, input, read * 2, null, System.currentTimeMillis(), 0);
                }
                UserWriteOutputFrame(output, null, encodedLength);
                m_AudioTrackPt.write(output, 0, output.length);
                System.arraycopy(output, 0, reference, 0, output.length);
                if (read <= 0) {
                    Thread.sleep(20);
                }
            }
        } catch (Exception ignored) {
        } finally {
            m_AudioTrackPt.release();
        }
    }
}
