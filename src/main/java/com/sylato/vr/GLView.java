package com.sylato.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sylato.bean.CameraDevice;

/**
 * Video view of the live and playback screens: it shows the still picture of a device until
 * decoded pictures arrive through its renderer, and zooms with two fingers up to maxZoom.
 * Taps go to the touch listener and, as message 99, to the screen's handler; the first
 * picture is announced to the handler as message 1.
 */
public class GLView extends View {
    public static final int MSG_FIRST_FRAME = 1;
    public static final int MSG_TAP = 99;

    public interface OnGLViewTouchListener {
        void onDoubleTap(int viewId);

        void onSingleTap(int viewId);
    }

    /** Turns decoded YUV pictures into the bitmap that the view draws. */
    public class FrameRenderer {
        private int[] argb;
        private int viewMode;
        private int displayMode;

        public void updateFrame(int width, int height, byte[] yuv, int format) {
            if (width <= 0 || height <= 0 || yuv == null || yuv.length < width * height * 3 / 2) {
                return;
            }
            if (argb == null || argb.length != width * height) {
                argb = new int[width * height];
            }
            VRConfig.getInstance().YUV2BmpARGB(width, height, format, yuv, argb);
            Bitmap picture = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            showPicture(picture, true);
        }

        public int getViewMode() {
            return viewMode;
        }

        public int getDisplayMode() {
            return displayMode;
        }
    }

    private final FrameRenderer renderer = new FrameRenderer();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source = new Rect();
    private final RectF target = new RectF();
    private Bitmap picture;
    private boolean framesShown;
    protected Object camera;
    protected CameraDevice device;
    protected int streamType;
    private int channel;
    private String uid;
    private int putModel;
    private boolean horizontal;
    private float maxZoom = 1f;
    private float scale = 1f;
    private Handler handler;
    /** Two-finger zoom is allowed (devices with an optical zoom turn it off). */
    public boolean surportDigitalZoom = true;
    private OnGLViewTouchListener touchListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onSingleTap(getId());
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_TAP);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onDoubleTap(getId());
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!surportDigitalZoom) {
                    return false;
                }
                scale = Math.max(1f, Math.min(maxZoom, scale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public FrameRenderer getRenderer() {
        return renderer;
    }

    /** Binds the view to a device session; type is the kind of stream it shows. */
    public void attachCamera(Object camera, int type, CameraDevice device) {
        this.camera = camera;
        this.streamType = type;
        this.device = device;
        framesShown = false;
    }

    public void deattachCamera() {
        camera = null;
        framesShown = false;
    }

    /** Shows a still picture (a thumbnail or the last snapshot) until live pictures come. */
    public void receiveFrameData(Bitmap bitmap) {
        showPicture(bitmap, false);
    }

    protected void showPicture(Bitmap bitmap, boolean live) {
        synchronized (this) {
            picture = bitmap;
        }
        if (live && !framesShown) {
            framesShown = true;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_FIRST_FRAME);
            }
        }
        postInvalidate();
    }

    /** A copy of the picture on screen, or null before any picture. */
    public synchronized Bitmap getLastPlayingView() {
        return picture == null ? null : picture.copy(Bitmap.Config.ARGB_8888, false);
    }

    public synchronized void recycled() {
        picture = null;
        framesShown = false;
    }

    public void setCameraPutModel(int putModel) {
        this.putModel = putModel;
    }

    public void setIsHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setmUid(String uid) {
        this.uid = uid;
    }

    public String getmUid() {
        return uid;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentScale() {
        return scale;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /** Draws this view above its siblings (an enlarged picture over the grid). */
    public void setZOrderOnTop(boolean onTop) {
        setTranslationZ(onTop ? 1f : 0f);
    }

    public void setMyGLViewTouch(OnGLViewTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown;
        synchronized (this) {
            shown = picture;
        }
        if (shown == null || shown.isRecycled()) {
            return;
        }
        // the middle 1/scale of the picture fills the view
        int w = (int) (shown.getWidth() / scale);
        int h = (int) (shown.getHeight() / scale);
        int left = (shown.getWidth() - w) / 2;
        int top = (shown.getHeight() - h) / 2;
        source.set(left, top, left + w, top + h);
        target.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(shown, source, target, paint);
    }

    /** The luma plane of a bitmap (one grey byte a pixel), as a Y800 image for the code scanner. */
    public static byte[] getYUVByBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        for (int i = 0; i < argb.length; i++) {
            int r = (argb[i] >> 16) & 0xff;
            int g = (argb[i] >> 8) & 0xff;
            int b = argb[i] & 0xff;
            y[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
        }
        return y;
    }
}
