/*
 * Draws a square progress ring: a thin white full circle, a thicker blue arc that sweeps clockwise
 * from the top for progress/maxProgress of the turn, and the progress as centred percentage text.
 * The two public animate methods store the new progress and attach a rotate animation to another
 * view they are given. They then request a redraw, with invalidate for the UI thread and
 * postInvalidate from other threads. One Paint is reused and fully reconfigured on each draw.
 */
package com.velbevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class CircleProgressBar extends View {
	private int maxProgress = 100;// 进度的最大值
	private int progress = 15;// 当前进度

	private int strokeWidth = 2;// 底圈线宽
	private int progressWidth = 16;// 进度弧线宽

	RectF arcRect = new RectF();// 圆弧所在的矩形区域

	Paint paint = new Paint();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 创建旋转动画
	 */
	private RotateAnimation createRotateAnimation(float fromDegress,
			float patternDegress) {
		// The rotation ends at 306 degrees plus the progress angle, for example 486 at 50 of 100.
		// A 1 ms duration with fill-after leaves the target view held almost at once at that final
		// angle.
		RotateAnimation rotateAnim = new RotateAnimation(fromDegress,
				360 - 54 + patternDegress, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(1);
		rotateAnim.setRepeatCount(1);
		rotateAnim.setFillAfter(true);
		return rotateAnim;
	}

	/**
	 * 开始动画
	 */
	public void animateProgress(int progress, View view) {
		this.progress = progress;
		view.setAnimation(createRotateAnimation(0,
				(int) (360.0f / maxProgress * progress)));
		invalidate();
	}

	/**
	 * 开始动画
	 */
	public void postAnimateProgress(int progress, View view) {
		this.progress = progress;
		view.setAnimation(createRotateAnimation(0,
				(int) (360.0f / maxProgress * progress)));
		postInvalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int p_width = getWidth();// 控件宽度
		int p_height = getHeight();// 控件高度
		// Together these two checks set both sides to the smaller one, for example 300x200 becomes
		// 200x200, so the ring stays circular.
		if (p_width > p_height)
			p_width = p_height;
		if (p_width <= p_height)
			p_height = p_width;

		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.WHITE);

		canvas.drawColor(0);
		// 画圆形区域
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// Insetting by half the arc stroke (8 px) keeps the 16-px arc inside the view. A 200-px
		// side gives a rect from 8 to 192.
		arcRect.left = progressWidth / 2;// 圆弧的外轮廓矩形区域
		arcRect.top = progressWidth / 2;
		arcRect.right = p_width - progressWidth / 2;
		arcRect.bottom = p_height - progressWidth / 2;
		canvas.drawArc(arcRect, -90, 360, false, paint);

		// 画弧形
		paint.setColor(android.graphics.Color.rgb(87,135,182));
		paint.setStrokeWidth(progressWidth);
		// The sweep is progress/maxProgress * 360 from the top (-90), for example 15 of 100 gives
		// 54 degrees.
		canvas.drawArc(arcRect, -90, (float)progress / maxProgress * 360, false, paint);

		// 画文字
		paint.setStrokeWidth(1);
		String textContent = progress + "%";
		// A quarter of the side sets the text size, and the baseline sits half that below the
		// centre. For a side of 200, the text is 50 px with its baseline at y = 125.
		int textHeight = p_height / 4;
		paint.setTextSize(textHeight);
		int fontTotalWidth = (int) paint.measureText(textContent, 0,
				textContent.length());
		// FILL gives solid glyphs. The next draw sets STROKE again before the rings.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(textContent, p_width / 2 - fontTotalWidth / 2, p_height / 2 + textHeight / 2, paint);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}
}
