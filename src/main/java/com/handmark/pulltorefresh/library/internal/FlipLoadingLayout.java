package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView.ScaleType;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

	static final int u = 150;
	private final Animation s, t;

	public FlipLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		float topAngle = mode == Mode.PULL_FROM_START ? -180 : 180;

		s = new RotateAnimation(0.0f, topAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		s.setInterpolator(r);
		s.setDuration(u);
		s.setFillAfter(true);

		t = new RotateAnimation(topAngle, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		t.setInterpolator(r);
		t.setDuration(u);
		t.setFillAfter(true);
	}

	@Override
	protected void f() {
		if (s == c.getAnimation()) {
			c.startAnimation(t);
		}
	}

	@Override
	protected void h() {
		c.clearAnimation();
		c.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void j() {
		c.startAnimation(s);
	}

	@Override
	protected void l() {
		c.clearAnimation();
		c.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

	@Override
	protected void b(Drawable drawable) {
		if (null != drawable) {
			final int dHeight = drawable.getIntrinsicHeight();
			final int dWidth = drawable.getIntrinsicWidth();

			// Make the ImageView square, each side the size of the largest
			// drawable dimension.
			ViewGroup.LayoutParams lp = c.getLayoutParams();
			lp.width = lp.height = Math.max(dHeight, dWidth);
			c.requestLayout();

			c.setScaleType(ScaleType.MATRIX);

			Matrix matrix = new Matrix();
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
			c.setImageMatrix(matrix);
		}
	}

	@Override
	protected void d(float pullFactor) {
		// Do Nothing
	}

	private float getDrawableRotationAngle() {
		float angle = 0f;
		switch (l) {
		case PULL_FROM_END:
			if (m == Orientation.HORIZONTAL) {
				angle = 90f;
			} else {
				angle = 180f;
			}
			break;
		case PULL_FROM_START:
			if (m == Orientation.HORIZONTAL) {
				angle = 270f;
			} else {
				angle = 0f;
			}
			break;
		}
		return angle;
	}
}
