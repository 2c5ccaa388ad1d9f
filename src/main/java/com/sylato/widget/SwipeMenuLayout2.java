/*
 * A list row that pairs a content view with a SlidingMenuItemView parked off its right edge;
 * shifting the content left by x pixels pulls the menu in by the same x. The owning list forwards
 * touches through handleTouchEvent, which drags the row on moves and, on release, calls openMenu
 * or closeMenu. Those start a 350 ms scroller that computeScroll turns into repeated layoutViews
 * calls. Rows whose adapter item is a ValueHolder are never shifted.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.ScrollerCompat;

import com.sylato.bean.ValueHolder;

public class SwipeMenuLayout2 extends FrameLayout {

	/**
	 * STATE_OPEN and STATE_SWIPING share the value 1, so the swiping branch of computeScroll runs
	 * whenever the menu is open.
	 */
	private static final int STATE_CLOSED = 0;
	private static final int STATE_OPEN = 1;
	private static final int STATE_CLOSING = 2;
	private static final int STATE_SWIPING = 1;
	private int position;
	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;

	private View contentView;
	private SlidingMenuItemView menuView;
	private GestureDetector.OnGestureListener gestureListener;
	private GestureDetectorCompat gestureDetector;
	private ScrollerCompat closeScroller;
	private ScrollerCompat openScroller;
	private int scrollStartX;
	private int downX;
	private boolean flung;
	private int menuState = STATE_CLOSED;
	/**
	 * Field initializers run after the FrameLayout constructor, so getContext() is already set
	 * here. The velocity is negative because leftward flings report a negative x velocity.
	 */
	private int minFlingDistance = dpToPx(15);
	private int minFlingVelocity = -dpToPx(500);
	private Adapter adapter;
	private int itemPosition;
	/**
	 * Both framework-style constructors are private, so a row can only be built from a content
	 * view and a menu view.
	 */
	@SuppressWarnings("unused")
	private SwipeMenuLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressWarnings("unused")
	private SwipeMenuLayout2(Context context) {
		super(context);
	}
	
	private int dpToPx(int dp) {  
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
	            dp, getContext().getResources().getDisplayMetrics());  
	} 
	public SwipeMenuLayout2(View contentView, SlidingMenuItemView menuView) {
		this(contentView, menuView, null, null);
	}

	public SwipeMenuLayout2(View contentView, SlidingMenuItemView menuView,
			Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		this.contentView = contentView;
		this.menuView = menuView;
		this.menuView.setLayout(this);
		initViews();
	}

	private void initViews() {
		gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				flung = false;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A fling counts only when it travels more than 15dp to the left and is faster
				// than 500dp per second leftward. handleTouchEvent then opens the menu regardless
				// of drag distance.
				if (e1.getX() - e2.getX() > minFlingDistance
						&& velocityX < minFlingVelocity) {
					// Fling left
					flung = true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}

		};

		gestureDetector = new GestureDetectorCompat(getContext(),
				gestureListener);
		if (closeInterpolator != null) {
			closeScroller = ScrollerCompat.create(getContext(),
					closeInterpolator);
		} else {
			closeScroller = ScrollerCompat.create(getContext());
		}
		if (openInterpolator != null) {
			openScroller = ScrollerCompat.create(getContext(),
					openInterpolator);
		} else {
			openScroller = ScrollerCompat.create(getContext());
		}
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(contentParams);
		if (contentView.getId() < 1) {
			contentView.setId(1);
		}

		menuView.setId(2);
		menuView.setVisibility(View.GONE); //抽屉控件隐藏
		menuView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		addView(contentView);
		addView(menuView);
		//给抽屉控件创建监听器
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 设置抽屉控件高跟随内容项目高变化
				LayoutParams llp = (LayoutParams) menuView.getLayoutParams();
				// Runs once after the first layout, matching the menu's height to the content's
				// and then unregistering itself.
				llp.height = contentView.getHeight();
				menuView.setLayoutParams(menuView.getLayoutParams());
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	/***
	 * 
	 * 此函数主要用于布局抽屉
	 * @param xvelocity 内容左移的距离，即抽屉露出的宽度
	 */
	private void layoutViews(int xvelocity) {
		// Needs the adapter stored by handleTouchEvent, so it must not run before the first
		// forwarded event.
		if(adapter.getItem(itemPosition) instanceof ValueHolder){
			return;
		}
		//设置显示布局view
		if (menuView.getVisibility() == GONE) {
			menuView.setVisibility(VISIBLE);
		}
		// The shift is clamped to the range 0 to menu width. With a 200px menu, a request of 250
		// shows the menu fully, and the content spans -200 to width-200.
		if (xvelocity > menuView.getWidth())
			xvelocity = menuView.getWidth();
		if (xvelocity < 0) xvelocity = 0;
		contentView.layout(-xvelocity, contentView.getTop(),
				contentView.getWidth() - xvelocity, getMeasuredHeight());
		menuView.layout(contentView.getWidth() - xvelocity,
				menuView.getTop(), contentView.getWidth()
						+ menuView.getWidth() - xvelocity, menuView.getBottom());
	}

	@Override
	public void computeScroll() {
		//开启选项菜单
		if (menuState == STATE_SWIPING) {
			if (openScroller.computeScrollOffset()) {
				//布局显示抽屉
				layoutViews(openScroller.getCurrX());
				postInvalidate();
			}
		} else if (closeScroller.computeScrollOffset()) {
			// The close scroller counts from 0 up to scrollStartX, so the shift falls back to 0.
			// From a 150px shift, currX values of 0, 75 and 150 give shifts of 150, 75 and 0.
			layoutViews(scrollStartX - closeScroller.getCurrX());
			postInvalidate();
		}
	}

	public void closeMenuImmediately() {
		if (closeScroller.computeScrollOffset()) {
			closeScroller.abortAnimation();
		}
		// Only an open menu snaps shut; 1 is STATE_OPEN.
		if (menuState == 1) {
			menuState = STATE_CLOSED;
			layoutViews(0);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public SlidingMenuItemView getMenuView() {
		return menuView;
	}

	public int getPosition() {
		return position;
	}

	public boolean isMenuOpen() {
		return menuState == STATE_OPEN;
	}

	public boolean handleTouchEvent(MotionEvent event,Adapter adapter,int position) {
		// The detector sees the event first, so a fling is already known by the time ACTION_UP is
		// handled below.
		gestureDetector.onTouchEvent(event);
		this.adapter = adapter;
		this.itemPosition = position;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			flung = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) (downX - event.getX());
			// An open row starts from its full shift; with a 200px menu, dragging 50px right gives
			// a shift of 150.
			if (menuState == STATE_OPEN) {
				moveX += menuView.getWidth();
			}
			if(adapter.getItem(position) instanceof ValueHolder){
				return false;
			}	
			layoutViews(moveX);
			break;
		case MotionEvent.ACTION_UP:
			// Opening needs a leftward fling or a drag past half the menu width, for example more
			// than 100px for a 200px menu.
			if (flung || downX - event.getX() > (menuView.getWidth() / 2)) {
				if(adapter.getItem(position) instanceof ValueHolder){
					return false;
				}
				openMenu();
			} else {
				closeMenu();
				return false;  //不处理点击事件
			}
			break;
		}	

		return true;
	}

	public void openMenuImmediately() {
		if (menuState == STATE_CLOSED) {
			menuState = STATE_OPEN;
			layoutViews(menuView.getWidth());
		}
	}
	//关闭选项
	public void closeMenu() {
		menuState = STATE_CLOSED;
		// Records the current shift so computeScroll can animate it back down to 0.
		scrollStartX = -contentView.getLeft();
		closeScroller.startScroll(0, 0, scrollStartX, 0, 350);
		postInvalidate();
	}
	//打开选项
	public void openMenu() {
		// The state is set before the ValueHolder check, so such rows report open without moving.
		menuState = STATE_OPEN;
		if(adapter.getItem(itemPosition) instanceof ValueHolder){
			return;
		}	
		// Scrolls by a full menu width from the current shift. From 80px with a 200px menu it ends
		// at 280, which layoutViews clamps to 200.
		openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(),
				0, 350);
		postInvalidate();
	}

	public void setPosition(int position) {
		this.position = position;
		menuView.setPosition(position);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	private boolean firstLayout=true;
	private int menuHeight;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		contentView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// The menu height is captured at the first layout and reused, so the menu keeps that
		// height whenever the row is laid out again.
		if(firstLayout){
			menuHeight=getMeasuredHeight();
			firstLayout=false;
		}
		// At rest the menu sits just beyond the right edge, where layoutViews can shift it into
		// view.
		menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth()
				+ menuView.getMeasuredWidth(), menuHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
