package com.zbar.lib.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dordenex.NVRIPC.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraManager;

/**
 * Runs the scanner's decode loop: asks the camera for a frame, lets DecodeHandler read it on a
 * worker thread, and on the main thread hands a found code to the screen or asks for the next
 * frame.
 */
public class DecodeThread extends Handler {

    private final CaptureActivity activity;
    private final HandlerThread worker;
    private final DecodeHandler decodeHandler;
    private boolean running = true;

    public DecodeThread(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        worker = new HandlerThread("decode");
        worker.start();
        decodeHandler = new DecodeHandler(activity, this, worker.getLooper());
        requestFrame();
    }

    private void requestFrame() {
        if (running && CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == R.id.decode_succeeded) {
            running = false;
            activity.handleScanResult((String) msg.obj);
        } else if (msg.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    public void quit() {
        running = false;
        removeCallbacksAndMessages(null);
        worker.quit();
    }
}
