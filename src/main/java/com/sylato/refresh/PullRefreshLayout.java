package com.sylato.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Holds one scrolling child. Pulling it down from its top past the final offset and letting go
 * starts a refresh: the indicator spins and the listener's onRefresh runs until
 * setRefreshing(false).
 */
public class PullRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float DRAG_RATE = 0.5f;

	private final RefreshDrawable indicator;
	private final int finalOffset;
	private final int touchSlop;
	private View target;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float startY;
	private int offset;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		finalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		indicator = new RefreshIndicatorDrawable(context, this);
		indicator.setCallback(this);
		setWillNotDraw(false);
	}

	public int getFinalOffset() {
		return finalOffset;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		if (this.refreshing == refreshing)
			return;
		this.refreshing = refreshing;
		if (refreshing) {
			indicator.setProgress(1f);
			indicator.start();
			moveTo(finalOffset);
		} else {
			indicator.stop();
			moveTo(0);
		}
	}

	private View target() {
		if (target == null && getChildCount() > 0)
			target = getChildAt(0);
		return target;
	}

	private void moveTo(int newOffset) {
		View child = target();
		indicator.moveOffset(newOffset - offset);
		offset = newOffset;
		if (child != null)
			child.setTranslationY(offset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View child = target();
		if (!isEnabled() || refreshing || child == null || child.canScrollVertically(-1))
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - startY > touchSlop)
				dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int pulled = (int) Math.max(0, (ev.getY() - startY) * DRAG_RATE);
			indicator.setProgress(Math.min(1f, pulled / (float) finalOffset));
			moveTo(pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (offset >= finalOffset) {
				setRefreshing(true);
				if (listener != null)
					listener.onRefresh();
			} else {
				moveTo(0);
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		indicator.setBounds(0, 0, r - l, finalOffset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0)
			indicator.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == indicator || super.verifyDrawable(who);
	}
}
