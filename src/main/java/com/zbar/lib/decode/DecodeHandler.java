package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordenex.NVRIPC.R;
import com.zbar.lib.CaptureActivity;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Reads one camera frame on the decode thread: turns the landscape frame upright (the scanner's
 * crop is in upright coordinates), scans the crop area and reports the code or the failure.
 */
public class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final Handler resultHandler;
    private final ImageScanner scanner = new ImageScanner();

    public DecodeHandler(CaptureActivity activity, Handler resultHandler, Looper looper) {
        super(looper);
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != R.id.decode) {
            return;
        }
        String data = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (data != null) {
            resultHandler.obtainMessage(R.id.decode_succeeded, data).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    private String decode(byte[] frame, int width, int height) {
        if (frame == null || width <= 0 || height <= 0 || frame.length < width * height) {
            return null;
        }
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = frame[x + y * width];
            }
        }
        Image image = new Image(height, width, "Y800");
        image.setData(upright);
        if (activity.getCropWidth() > 0 && activity.getCropHeight() > 0) {
            image.setCrop(activity.getCropLeft(), activity.getCropTop(), activity.getCropWidth(), activity.getCropHeight());
        }
        if (scanner.scanImage(image) == 0) {
            return null;
        }
        String result = null;
        for (Symbol symbol : scanner.getResults()) {
            result = symbol.getData();
        }
        return result;
    }
}
