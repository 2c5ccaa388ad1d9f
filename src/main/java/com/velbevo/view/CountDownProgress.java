/*
 * Countdown ring: a CountDownTimer lowers the remaining time once a second and updates the centre
 * text. Alongside it, a ValueAnimator sweeps a progress arc from the top over the same total
 * length, with a small dot riding the arc's end. Sizes, colours, paints, the time, the text and
 * the progress fraction are all static, so every instance shares them, and attributes or a time
 * set on one view carry over to the others. setCountdownTime must run before drawing and before
 * startProgressAnimation, since it sets both the time the timer and animator use and the text
 * onDraw measures. Detaching cancels the timer and the animator.
 */
package com.velbevo.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dordenex.NVRIPC.R;

public class CountDownProgress extends View {

	/**
	 * In Canvas angles, 0 is three o'clock and angles grow clockwise, so -90 is the top.
	 */
	private static int startAngle = -90;// 刻度初始位置

	private static int solidColor = Color.BLUE;// 底层灰色圈实心颜色
	private static int strokeColor = Color.WHITE;// 底层灰色圈空心框颜色
	private static int strokeWidth = 8;// 底层灰色圈空心框宽度

	private static int radius = 200; // 底层绘制图形半径

	private static int progressColor = Color.RED;// 进度条圆弧颜色
	private static int progressWidth = 4;// 进度条圆弧宽度（单位：像素）

	private static int smallCircleSolidColor = Color.BLACK;// 小圆点实心颜色
	private static int smallCircleStrokeColor = Color.WHITE;// 小圆点空心框颜色
	/**
	 * Copied from strokeWidth's default when the class loads, so a later stroke-width attribute
	 * does not change it.
	 */
	private static float smallCircleStrokeWidth = strokeWidth;// 小圆点空心框宽度
	private static float smallCircleRadius =30;// 小圆点半径（单位：像素）

	private static int textColor = Color.BLACK;// 中心文字颜色
	private static float textSize = 30;// 中心文字大小（单位：像素）

	/**
	 * Recreated on every draw by initPaints, so they always reflect the current static settings.
	 */
	private static Paint circlePaint;
	private static Paint progressPaint;
	private static Paint smallCirclePaint;
	private static Paint smallCircleFillPaint;
	private static Paint textPaint;

	/**
	 * From 0 to 1, written by the animator and read by onDraw for both the arc and the dot.
	 */
	private static float progressFraction;
	private static String countdownText;
	private static long countdownTime;

	private CountDownTimer countDownTimer;
	private ValueAnimator animator;
	/**
	 * Needed because initPaints resets the dot colours on each draw, which would undo the
	 * transparency set in onFinish.
	 */
	private boolean dotHidden;

	private float contentInset() {
		int maxStroke = strokeWidth > progressWidth ? strokeWidth : progressWidth;
		// The defaults give max(8/2, 30 + 8/2) = 34 px.
		return Math.max(maxStroke / 2f, smallCircleRadius + smallCircleStrokeWidth / 2f);
	}

	private void startCountdownTimer() {
		dotHidden = false;
		// Each tick subtracts 1000 from the shared time, whatever l says, so the text follows the
		// tick count. A 5000 ms countdown runs a 6000 ms timer.
		countDownTimer = new CountDownTimer(countdownTime+1000, 1000) {
			@Override
			public void onTick(long l) {
				countdownTime -= 1000;
				countdownText = countdownTime / 1000 + "″";
				Log.e("time", "" + countdownTime);
				invalidate();
			}

			@Override
			public void onFinish() {
				countdownText = "时间到";
				dotHidden = true;
				smallCirclePaint.setColor(getResources().getColor(android.R.color.transparent));
				smallCircleFillPaint.setColor(getResources().getColor(android.R.color.transparent));
				invalidate();
			}

		};
		countDownTimer.start();
	}

	public CountDownProgress(Context context) {
		super(context);

	}

	public CountDownProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * Reads the CountDownProgress attributes, for a layout's view too through the two-argument
	 * constructor; the one-argument constructor keeps the static defaults.
	 */
	public CountDownProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The loop visits only attributes present in the layout. Each one overwrites a static
		// field, and that value persists for later instances.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CountDownProgress);
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);

			// 底层灰色圈实心颜色
			if (attr == R.styleable.CountDownProgress_default_circle_solide_color) {
				solidColor = a.getColor(attr, solidColor);
			}
			// 底层灰色圈空心框颜色
			else if (attr == R.styleable.CountDownProgress_default_circle_stroke_color) {
				strokeColor = a.getColor(attr, strokeColor);
			}
			// 底层灰色圈空心框宽度
			else if (attr == R.styleable.CountDownProgress_default_circle_stroke_width) {
				// The dimension casts drop fractions, for example 8.6 px becomes 8, including for
				// the float fields below.
				strokeWidth = (int) a.getDimension(attr, strokeWidth);
			}
			// 底层绘制图形半径
			else if (attr == R.styleable.CountDownProgress_default_circle_radius) {
				radius = (int) a.getDimension(attr, radius);
			}
			// 进度条圆弧颜色
			else if (attr == R.styleable.CountDownProgress_progress_color) {
				progressColor = a.getColor(attr, progressColor);
			}
			// 进度条圆弧宽度
			else if (attr == R.styleable.CountDownProgress_progress_width) {
				progressWidth = (int) a.getDimension(attr, progressWidth);
			}
			// 小圆点实心颜色
			else if (attr == R.styleable.CountDownProgress_small_circle_solide_color) {
				smallCircleSolidColor = a.getColor(attr, smallCircleSolidColor);
			}
			// 小圆点空心框颜色
			else if (attr == R.styleable.CountDownProgress_small_circle_stroke_color) {
				smallCircleStrokeColor = a.getColor(attr,
						smallCircleStrokeColor);
			}
			// 小圆点空心框宽度
			else if (attr == R.styleable.CountDownProgress_small_circle_stroke_width) {
				smallCircleStrokeWidth = (int) a.getDimension(attr,
						smallCircleStrokeWidth);
			}
			// 小圆点半径（有宽度）
			else if (attr == R.styleable.CountDownProgress_small_circle_radius) {
				smallCircleRadius = (int) a.getDimension(attr,
						smallCircleRadius);
			}
			// 中心文字颜色
			else if (attr == R.styleable.CountDownProgress_text_color) {
				textColor = a.getColor(attr, textColor);
			}
			// 中心文字大小
			else if (attr == R.styleable.CountDownProgress_text_size) {
				textSize = (int) a.getDimension(attr, textSize);

			}
		}
		// The TypedArray goes back to the system once all values are read.
		a.recycle();

	}

	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);    // 防抖动
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(strokeColor);

        progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);    // 防抖动
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        // Rounded ends on the progress arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        smallCirclePaint = new Paint();
		smallCirclePaint.setAntiAlias(true);
		smallCirclePaint.setDither(true);    // 防抖动
		smallCirclePaint.setStyle(Paint.Style.STROKE);
		smallCirclePaint.setStrokeWidth(smallCircleStrokeWidth);
		smallCirclePaint.setColor(smallCircleStrokeColor);

		smallCircleFillPaint = new Paint();
		smallCircleFillPaint.setAntiAlias(true);
		smallCircleFillPaint.setDither(true);    // 防抖动
		smallCircleFillPaint.setStyle(Paint.Style.FILL);
		smallCircleFillPaint.setColor(smallCircleSolidColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);    // 防抖动
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
	}

	public void startProgressAnimation(CountdownListener listener) {

		// The view stays unclickable while running. At the end it becomes clickable again only if
		// the timer left time above zero.
		setClickable(false);
			animator = ValueAnimator.ofFloat(0, 1);
			// The extra 1000 ms matches the timer length, so the arc completes as the timer
			// finishes.
			animator.setDuration(countdownTime + 1000);
			animator.setInterpolator(new LinearInterpolator());
			animator.setRepeatCount(0);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					progressFraction = (float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.onFinished();
					}
					if (countdownTime > 0) {
						setClickable(true);

					} else {
						setClickable(false);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// The timer starts right after the animator, so the text and the arc advance together.
			startCountdownTimer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initPaints();
		if (dotHidden) {
			smallCirclePaint.setColor(Color.TRANSPARENT);
			smallCircleFillPaint.setColor(Color.TRANSPARENT);
		}
		canvas.save();
		// The padding and inset offset lets all the shapes below use coordinates from 0 to 2 * radius.
		float inset = contentInset();
		canvas.translate(getPaddingLeft() + inset, getPaddingTop() + inset);
		// 绘制底层圆
		canvas.drawCircle(radius, radius, radius, circlePaint);

		// 绘制进度圆弧
		canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), startAngle, progressFraction * 360, false, progressPaint);

		float textWidth = textPaint.measureText(countdownText);
		// (descent + ascent) / 2 is negative. Subtracting it centres the glyphs vertically, for
		// example ascent -28 and descent 7 put the baseline at radius + 10.5.
		float baseline = (textPaint.descent() + textPaint.ascent())/2;

		// 绘制中间文字
		canvas.drawText(countdownText, radius - textWidth/2, radius - baseline, textPaint);

		// With the angle t = fraction * 2π, clockwise from the top, the dot sits at (r + r sin t,
		// r - r cos t). A fraction of 0.25 with r = 200 gives (400, 200), the three o'clock point.
		float radians = (float) ((progressFraction * 360 * Math.PI / 180.0));
		float circleX = (float) Math.abs(radius + Math.sin(Math.abs(radians)) * radius);
		float circleY = (float) Math.abs(radius - Math.cos(Math.abs(radians)) * radius);

		// 绘制小圆点
		canvas.drawCircle(circleX, circleY, smallCircleRadius, smallCirclePaint);
		// The fill is smaller by the stroke width (30 - 8 = 22 by default), so the ring stroke
		// around it stays visible.
		canvas.drawCircle(circleX, circleY, smallCircleRadius - smallCircleStrokeWidth, smallCircleFillPaint);

		canvas.restore();
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		// Room for the wider stroke and the small dot. The defaults give 2*200 + 2*34 = 468 px plus padding.
		int inset = (int) Math.ceil(contentInset());
		
		// These hold MeasureSpecs, not pixel sizes. An EXACTLY spec passes through unchanged.
		int mWidth = widthMeasureSpec;
		int mHeight = heightMeasureSpec;

		// AT_MOST and UNSPECIFIED are both replaced by the content size, which ignores any parent
		// limit.
		if (widthSpecMode != MeasureSpec.EXACTLY) {
			mWidth = 2 * radius + 2 * inset + getPaddingLeft() + getPaddingRight();
			// 设置宽度
			mWidth = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
		}
		if (heightSpecMode != MeasureSpec.EXACTLY) {
			mHeight = 2 * radius + 2 * inset + getPaddingTop() + getPaddingBottom();
			// 设置高度
			mHeight = MeasureSpec.makeMeasureSpec(mHeight,MeasureSpec.EXACTLY);
		}

		super.onMeasure(mWidth, mHeight);

	}

	public void setCountdownTime(long countdownTime) {
		// This is a static field, so it changes the time for every instance. 10000 ms shows as
		// "10″".
		CountDownProgress.countdownTime = countdownTime;
		countdownText = countdownTime/1000 + "″";
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (animator != null) {
			// Listeners are removed before cancel because cancel also reports an end, which would
			// otherwise call onFinished and change clickability on a detached view.
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}
	}

	public interface CountdownListener {
		void onFinished();
	}

}
