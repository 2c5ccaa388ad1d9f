package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.sylato.bean.FramePacket;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;

/**
 * Video view of one device channel on the NVR and playback screens. Encoded frames of its
 * channel are decoded into it; a still picture (thumbnail or snapshot) shows until then.
 * While it waits (detached or setWaitDrawThread(true)) live frames are not drawn.
 */
public class Monitor extends GLView {
    public boolean isPlaybackMode;
    public boolean renderEnabled;
    public boolean showPlaceholder;
    public boolean isPlayback;
    private int cmdChannel;
    private boolean waitDraw;
    private SurfaceDecoder decoder;

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCMDchannel(int channel) {
        cmdChannel = channel;
    }

    public void setWaitDrawThread(boolean wait) {
        waitDraw = wait;
    }

    /** Draws live frames again after detach(). */
    public void attach() {
        waitDraw = false;
    }

    public void detach() {
        waitDraw = true;
    }

    public void stop() {
        detach();
    }

    /** Decodes one encoded H.264 frame into this view. */
    public synchronized void renderFrame(FramePacket frame) {
        if (waitDraw || frame.data == null) {
            return;
        }
        if (decoder == null) {
            decoder = new SurfaceDecoder();
        }
        decoder.decode(SurfaceDecoder.DECODE_TYPE_H264, frame.type, false, frame.data, this);
    }

    /** A new picture of the stream (playback) drawn as it is. */
    public void renderBitmap(Bitmap bitmap) {
        if (!waitDraw) {
            showPicture(bitmap, true);
        }
    }

    public void captureFrame(Bitmap bitmap) {
        renderBitmap(bitmap);
    }

    public void copyFrameTo(Bitmap bitmap) {
        renderBitmap(bitmap);
    }

    public void updateBitmap(Bitmap bitmap) {
        renderBitmap(bitmap);
    }

    /** A still picture until frames come. */
    public void showBitmap(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public void attachBitmap(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public void setPlaceholder(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public void showThumbnail(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public void setPreviewImage(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public void refreshPreviewImage(Bitmap bitmap) {
        receiveFrameData(bitmap);
    }

    public synchronized void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        recycled();
    }

    public void clearDisplay() {
        release();
    }
}
