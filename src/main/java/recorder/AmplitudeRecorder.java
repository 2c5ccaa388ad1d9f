package recorder;

import android.media.MediaRecorder;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;

import java.io.File;

/** Records the microphone as AMR into the app's hq_100 folder and tells the input level while it runs. */
public class AmplitudeRecorder {
    private MediaRecorder recorder;

    /** Starts recording into appPath/hq_100/fileName, replacing an earlier file. */
    public void start(String fileName) {
        stop();
        File dir = new File(WTWAT_UbiaApplication.appPath + "/hq_100");
        dir.mkdirs();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(new File(dir, fileName).getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            AppLog.i("AmplitudeRecorder", "cannot record: " + e);
            if (recorder != null) recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                AppLog.i("AmplitudeRecorder", "stopped with nothing recorded");
            }
            recorder.release();
            recorder = null;
        }
    }

    /** The input level since the last call, 0 (silence) to 16 (loudest). */
    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude() / 2048.0;
    }
}
