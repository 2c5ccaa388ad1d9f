/*
 * Draws a pull-to-refresh indicator made of two parallel arms with arrow tips. As progress goes
 * from 0 to 0.5 the arms slide in from opposite ends toward the centre; from 0.5 to 1 they shorten
 * while curling into two arcs of up to 153° each. onBoundsChange fixes the geometry from the
 * layout's final offset. moveOffset accumulates the drag, which shifts the drawing and spins it
 * once pulled past that offset, and between start and stop it spins on its own.
 */
package com.sylato.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

public class RefreshIndicatorDrawable extends RefreshDrawable {
    final Paint paint;
    final float halfSpan;
    final float tipLength;
    final float armLength;
    final float tipOffsetX;
    final float tipOffsetY;
    final float strokeWidth;

    // 25° in radians
    final float tipAngle = 0.43633232F;
    /**
     * 153° is 0.85π rad, the same factor used for armLength, so a full arc is exactly as long as
     * one arm.
     */
    final float maxArcSweep = 153.0F;

    RectF bounds;
    float totalOffset;
    float finalOffset;
    float progress;
    float centerX;
    float centerY;
    float rotation;
    boolean running;
    int offset;

    public RefreshIndicatorDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        halfSpan = dpToPx(12);
        // 0.85 * PI
        armLength = (float) (halfSpan * 2.670353755551324);
        strokeWidth = dpToPx(3);
        // Worked example at density 2: halfSpan 24 px, armLength ≈ 64.1 px, tipLength (int)9.61 =
        // 9, tipOffsetX (int)3.80 = 3, tipOffsetY (int)8.16 = 8; each cast truncates.
        tipLength = (int) (armLength * 0.15);
        tipOffsetX = (int) (tipLength * Math.sin(tipAngle));
        tipOffsetY = (int) (tipLength * Math.cos(tipAngle));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext()
                .getResources().getDisplayMetrics());
    }

    @Override
    public void moveOffset(int y) {
        // Offsets accumulate, so callers pass deltas rather than absolute positions.
        offset += y;
        invalidateSelf();
    }

    @Override
    // 设置颜色
    public void setColorScheme(int[] colors) {
        // Only the first colour is used; a null or empty array keeps the current colour, gray by
        // default.
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Integer division, so the shift is half the total offset, truncated.
        canvas.translate(0, offset / 2);
        // bounds is set by onBoundsChange, which must have run before the first draw.
        canvas.clipRect(bounds);
        if (offset > finalOffset && !isRunning()) {
            // Pull-past rotation: with finalOffset 100 and offset 150 the indicator turns
            // (150-100)/100*360 = 180°.
            canvas.rotate((offset - finalOffset) / finalOffset * 360, centerX, centerY);
        }
        if (isRunning()) {
            canvas.rotate(rotation, centerX, centerY);
            // Advances 10° per frame and wraps to 0 after 360; invalidateSelf keeps frames coming
            // until stop clears running.
            rotation = rotation < 360 ? rotation + 10 : 0;
            invalidateSelf();
        }
        if (progress <= 0.5f) {
            // First half, p from 0 to 1: the left arm slides up and the right arm slides down
            // until each end meets centerY; e.g. progress 0.25 gives p 0.5 and a left arm spanning
            // centerY+armLength/2 to centerY+1.5·armLength.
            float p = progress / 0.5f;
            float sy = centerY + armLength - armLength * p;
            canvas.drawLine(centerX - halfSpan, sy, centerX - halfSpan,
                    sy + armLength, paint);
            canvas.drawLine(centerX - halfSpan, sy, centerX - halfSpan
                    - tipOffsetX, sy + tipOffsetY, paint);
            float fy = centerY - armLength + armLength * p;
            canvas.drawLine(centerX + halfSpan, fy, centerX + halfSpan,
                    fy - armLength, paint);
            canvas.drawLine(centerX + halfSpan, fy, centerX + halfSpan
                    + tipOffsetX, fy - tipOffsetY, paint);
        } else {
            // Second half: each straight arm shortens by armLength·p while its arc grows by
            // 153°·p; both use the 0.85π factor, so straight plus curved length stays armLength.
            float p = (progress - 0.5f) / 0.5f;
            float y = centerY + armLength - armLength * p;
            canvas.drawLine(centerX - halfSpan, centerY, centerX - halfSpan, y, paint);
            RectF arc = new RectF(centerX - halfSpan, centerY - halfSpan, centerX
                    + halfSpan, centerY + halfSpan);
            float sweep = maxArcSweep * p;
            canvas.drawArc(arc, 180, sweep, false, paint);
            y = centerY - armLength + armLength * p;
            canvas.drawLine(centerX + halfSpan, centerY, centerX + halfSpan, y, paint);
            canvas.drawArc(arc, 0, sweep, false, paint);
            canvas.save();
            // Rotating by the sweep carries the tip strokes from the arm ends to the arc ends; the
            // inner save and restore keep this rotation off the outer canvas state.
            canvas.rotate(sweep, centerX, centerY);
            canvas.drawLine(centerX - halfSpan, centerY, centerX - halfSpan
                    - tipOffsetX, centerY + tipOffsetY, paint);
            canvas.drawLine(centerX + halfSpan, centerY, centerX + halfSpan
                    + tipOffsetX, centerY - tipOffsetY, paint);
            canvas.restore();

        }
        canvas.restore();
    }

    @Override
    public void setProgress(float percent) {
        progress = percent;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        finalOffset = getRefreshLayout().getFinalOffset();
        totalOffset = finalOffset;
        // A square of side finalOffset, centred horizontally at width/2 and vertically on
        // bounds.top; when offset reaches finalOffset, the offset/2 translate in draw lines its
        // top up with bounds.top.
        this.bounds = new RectF(bounds.width() / 2 - totalOffset / 2,
                bounds.top - totalOffset / 2, bounds.width() / 2 + totalOffset / 2,
                bounds.top + totalOffset / 2);
        centerX = this.bounds.centerX();
        centerY = this.bounds.centerY();
    }

    @Override
    public void start() {
        running = true;
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public void stop() {
        // No invalidate here; the next draw sees running false and stops requesting frames.
        running = false;
    }
}
