// Stand-in for the sound-wave Wi-Fi player library (native, not served): plays tone symbols through AudioTrack.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {

    private static final int SAMPLE_RATE = 44100;
    private static final int TONE_MILLIS = 50;

    private int[] freqs = new int[0];
    private volatile boolean playing;
    private Thread thread;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    /** Plays the symbols times times in a row, with pauseMillis of silence between rounds. */
    public synchronized void play(final String symbols, final int times, final int pauseMillis) {
        stop();
        playing = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] pcm = render(symbols);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(pcm.length * 2, AudioTrack.getMinBufferSize(SAMPLE_RATE,
                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)),
                        AudioTrack.MODE_STREAM);
                try {
                    track.play();
                    for (int i = 0; i < times && playing; i++) {
                        track.write(pcm, 0, pcm.length);
                        Thread.sleep(pauseMillis);
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    track.stop();
                    track.release();
                }
            }
        }, "voice-player");
        thread.start();
    }

    short[] render(String symbols) {
        int perTone = SAMPLE_RATE * TONE_MILLIS / 1000;
        short[] pcm = new short[perTone * symbols.length()];
        for (int s = 0; s < symbols.length(); s++) {
            int index = DataEncoder.SYMBOLS.indexOf(symbols.charAt(s));
            if (index < 0 || index >= freqs.length) {
                continue;
            }
            double step = 2 * Math.PI * freqs[index] / SAMPLE_RATE;
            for (int i = 0; i < perTone; i++) {
                pcm[s * perTone + i] = (short) (Math.sin(step * i) * 16000);
            }
        }
        return pcm;
    }

    public synchronized void stop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
