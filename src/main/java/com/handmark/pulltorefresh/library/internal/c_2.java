package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.R;

@SuppressLint("ViewConstructor")
public class c_2 extends FrameLayout implements AnimationListener {

	static final int l = 150;

	private Animation a_4, b;
	private ImageView c;

	private final Animation j, k;

	public c_2(Context context, Mode mode) {
		super(context);

		int slideInAnim, slideOutAnim;

		c = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
		c.setImageDrawable(arrowD);

		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		c.setPadding(padding, padding, padding, padding);

		addView(c);

		switch (mode) {
		case PULL_FROM_END:
			slideInAnim = R.anim.slide_in_from_bottom;
			slideOutAnim = R.anim.slide_out_to_bottom;

			setBackgroundResource(R.drawable.indicator_bg_bottom);
			c.setScaleType(ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
			c.setImageMatrix(matrix);
			break;
		default:
			slideInAnim = R.anim.slide_in_from_top;
			slideOutAnim = R.anim.slide_out_to_top;

			setBackgroundResource(R.drawable.indicator_bg_top);
			break;
		}

		a_4 = AnimationUtils.loadAnimation(context, slideInAnim);
		a_4.setAnimationListener(this);
		b = AnimationUtils.loadAnimation(context, slideOutAnim);
		b.setAnimationListener(this);

		// rotate animations
		Interpolator interpolator = new LinearInterpolator();
		j = new RotateAnimation(0.0f, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		j.setInterpolator(interpolator);
		j.setDuration(l);
		j.setFillAfter(true);

		k = new RotateAnimation(-180, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		k.setInterpolator(interpolator);
		k.setDuration(l);
		k.setFillAfter(true);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == b) {
			c.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == a_4) {
			setVisibility(View.VISIBLE);
		}
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void c() {
		c.startAnimation(k);
	}

	public void d() {
		c.startAnimation(j);
	}

	public void e() {
		c.clearAnimation();
		startAnimation(a_4);
	}

	public void a() {
		startAnimation(b);
	}

	public final boolean b() {
		Animation currentAnim = getAnimation();
		if (null != currentAnim) {
			return a_4 == currentAnim;
		}

		return getVisibility() == View.VISIBLE;
	}
}
