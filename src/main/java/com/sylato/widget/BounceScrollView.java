/*
 * A ScrollView that, while scrolled to its top or bottom edge, shifts its first child by half the
 * finger movement and springs it back when the finger lifts. onTouchEvent sends each event through
 * handleTouch before normal scrolling. originalRect holds the child's resting bounds while it is
 * displaced and is empty otherwise.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	/**
	 * An empty rect means no displacement is active; hasOffset and resetPosition rely on this.
	 */
	private Rect originalRect = new Rect();
	private View contentView;
	private ScrollViewOfListView listView;
	private float lastTouchY;
	/**
	 * ACTION_DOWN is not handled, so the first move of each gesture has a zero offset. This avoids
	 * a jump from the stale lastTouchY left by the previous gesture.
	 */
	private boolean dragging = false;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetPosition()
	{	
		// The animation starts before the child is laid out back at its resting bounds; the rect
		// is cleared last so hasOffset turns false.
		Animation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top); 
		anim.setDuration(200);  
		contentView.startAnimation(anim);
		contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
		originalRect.setEmpty();
	}

	/**
	 * Moves the content by half the finger movement while scrolled to an edge,
	 * and springs it back on release.
	 */
	public void handleTouch(MotionEvent event)
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int offset = 0;
			
			float y = event.getY();
			float diff = lastTouchY - y;
			// For example, lastTouchY 300 and y 280 give a diff of 20, so the child moves up by 10
			// pixels.
			if (dragging) offset = (int)diff;
			lastTouchY = y;
			
			if (isAtEdge()) {
				// Records the resting bounds only on the first displaced move, so later moves do
				// not overwrite them.
				if(originalRect.isEmpty()) {
					originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
				}
				contentView.layout(contentView.getLeft(), 
						contentView.getTop() - offset / 2, 
						contentView.getRight(), 
						contentView.getBottom() - offset / 2);
			}
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(hasOffset()) { 
				resetPosition();
			}
			dragging = false;
			break;
		}
	}

	public boolean hasOffset()
	{
		return originalRect.isEmpty() == false;
	}

	public boolean isAtEdge()
	{
		// The maximum scroll offset: 1500 of content in a 1000-high view gives 500. If the content
		// is shorter than the view, the value is negative and only scrollY 0 counts as an edge.
		int offset = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY == offset;
	}
	
	@Override
	protected void onFinishInflate() {
		// Until a child exists, contentView stays null and onTouchEvent skips the bounce handling.
		if (getChildCount() > 0) contentView = getChildAt(0);
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (contentView != null) {
			handleTouch(event);
		}

		return super.onTouchEvent(event);
	}

	public void setListView(ListView list)
	{
		// The cast throws ClassCastException for any ListView that is not a ScrollViewOfListView.
		listView = (ScrollViewOfListView)list;
	}
}
