package com.velbevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills step by step while the screen waits, and reports when it is full.
 */
public class RoundProgressBar extends View {

    public interface ProgressListener {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int mRadius = 100;
    private int maxProgress = 100;
    private int progress;
    private long stepMillis = 100;
    private boolean isruning;
    private ProgressListener listener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!isruning) {
                return;
            }
            progress++;
            invalidate();
            if (progress >= maxProgress) {
                isruning = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                postDelayed(this, stepMillis);
            }
        }
    };

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmRadius(int radius) {
        mRadius = radius;
        requestLayout();
    }

    /** Starts filling: maxProgress steps, one each stepMillis, then listener.onFinish(). */
    public void setProgressListener(ProgressListener listener, int maxProgress, long stepMillis) {
        this.listener = listener;
        this.maxProgress = maxProgress;
        this.stepMillis = stepMillis;
        progress = 0;
        setIsruning(true);
    }

    public void setIsruning(boolean running) {
        removeCallbacks(step);
        isruning = running;
        if (running) {
            postDelayed(step, stepMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isruning) {
            removeCallbacks(step);
            postDelayed(step, stepMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mRadius * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4, mRadius / 10f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawArc(oval, -90, 360f * progress / Math.max(1, maxProgress), false, paint);
    }
}
