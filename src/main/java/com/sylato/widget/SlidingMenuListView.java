/*
 * A ListView whose rows, when they are SwipeMenuLayout2 instances, slide left to reveal a menu.
 * After each ACTION_DOWN, onTouchEvent classifies the gesture as a vertical scroll or a horizontal
 * swipe using density-scaled slops. It forwards swipe events to the touched row and turns them
 * into ACTION_CANCEL for the list itself, so the list neither scrolls nor clicks during a swipe.
 * Items whose adapter value is a ValueHolder never swipe. setAdapter wraps the caller's adapter so
 * menu creation and menu clicks reach the listeners set here.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

import com.sylato.bean.ValueHolder;
import com.sylato.util.AppLog;

public class SlidingMenuListView extends ListView {
	/**
	 * Given in dp and turned into pixels by initView. The vertical slop is checked first, so a
	 * diagonal move past both slops becomes a scroll.
	 */
	private int verticalTouchSlop = 5;//垂直滑动
	private int horizontalTouchSlop = 3;//水平滑动
	public boolean canScroll;
	ListAdapter adapter;
	private static final int STATE_IDLE = 0;
	private static final int STATE_VERTICAL_SCROLL = 2;
	private static final int STATE_SWIPING = 1;
	private float downX, downY;
	/**
	 * Holds one of the STATE_ constants. It is reset to STATE_IDLE on every ACTION_DOWN and leaves
	 * idle at most once per gesture.
	 */
	private int touchState;
	private int touchPosition,unusedValue;
	private OnSwipeListener swipeListener;
	boolean menuOpen, unusedFlag;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * The row that receives forwarded swipe events. It is kept across gestures and cleared only
	 * when a tap closes its open menu. If the touched child is not a SwipeMenuLayout2, the
	 * previously held row is still used.
	 */
	private SwipeMenuLayout2 swipeLayout;
	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;
	private SwipeMenuAdapter menuAdapter;

	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		public void onSwipeEnd(int position);

		public void onSwipeStart(int position); 
	}

	public SlidingMenuListView(Context context) {
		super(context);
		initView();
	}

	public SlidingMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SlidingMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private int dpToPx(int dp) {  
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
	            dp, getContext().getResources().getDisplayMetrics());  
	} 
	/**
	 * Runs once per constructor, so the slop fields hold pixels afterwards; at density 3 they
	 * become 15px vertical and 9px horizontal.
	 */
	private void initView() {
		horizontalTouchSlop = dpToPx(horizontalTouchSlop);
		verticalTouchSlop = dpToPx(verticalTouchSlop);
		touchState = STATE_IDLE;
	}
	/**
	 * Reflects the last ACTION_DOWN that closed a menu or the last ACTION_UP, not the row's live
	 * state.
	 */
	public boolean isMenuOpen(){    
		AppLog.logCaller("menuIsopen ="+menuOpen);
	    return menuOpen;
	}

	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}

	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) { 
		// Any exception thrown during handling is printed and the event is reported as consumed.
		try {
		if (ev.getAction() != MotionEvent.ACTION_DOWN && swipeLayout==null) {
			try {
				return super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		final int action = MotionEventCompat.getActionMasked(ev);
		float dy, dx;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = STATE_IDLE;
			
			// 判断是否触摸在菜单空间，在就直接调用菜单，并关闭其他展开的菜单，然后返回
			// item的xy坐标。
			touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

			// pointToPosition gives an adapter position, so subtracting the first visible position
			// yields the child index.
			View view = getChildAt(touchPosition - getFirstVisiblePosition());    
			// A tap while a menu is open only closes that menu. The list then handles the down
			// normally, and no row receives it.
			if (swipeLayout != null && swipeLayout.isMenuOpen()) {
				menuOpen = swipeLayout.isMenuOpen();
				if(menuOpen){
					swipeLayout.closeMenu();
					swipeLayout = null;
				}
				return super.onTouchEvent(ev);
			}
			if (view instanceof SwipeMenuLayout2) {
				swipeLayout = (SwipeMenuLayout2) view;
			}
			// The range check also rejects the -1 that pointToPosition returns when the touch
			// misses every item.
			if (swipeLayout != null && touchPosition>=0 && touchPosition <adapter.getCount()) {
				if(adapter.getItem(touchPosition) instanceof ValueHolder){
					return super.onTouchEvent(ev);
				}			
				swipeLayout.handleTouchEvent(ev, adapter, touchPosition);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 获取与down点的垂直方向与水平方向
			dy = Math.abs((ev.getY() - downY));
			dx = Math.abs((ev.getX() - downX));
			// 判断滑动状态
			if (touchState == STATE_SWIPING&&touchPosition>=0 && touchPosition <adapter.getCount()) {
				if(adapter.getItem(touchPosition) instanceof ValueHolder){
					return false;
				}					
				if(swipeLayout!=null){
					swipeLayout.handleTouchEvent(ev, adapter, touchPosition);
					Log.i("oso", "mTouchView.onSwipe================================convertView.高："+swipeLayout.getHeight()+"   position:"+touchPosition);
				}
				
				getSelector().setState(new int[] { 0 });
				// Rewriting the event as a cancel makes ListView drop its pending press and scroll
				// tracking, while the row has already received the real move.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			if (touchState == STATE_IDLE) {//判断触摸后是否在滑动
				if (Math.abs(dy) > verticalTouchSlop) {
					touchState = STATE_VERTICAL_SCROLL;
					return false;
				} else if (dx > horizontalTouchSlop) {
					// For example, at density 2 the slops are 10px and 6px, so a move of dx 8 and
					// dy 4 becomes a swipe.
					touchState = STATE_SWIPING;

					if(touchPosition>=0 && touchPosition <adapter.getCount()){
						if(adapter.getItem(touchPosition) instanceof ValueHolder){
							return false;
						}	
					}
					if (swipeListener != null) {
						swipeListener.onSwipeStart(touchPosition);
					}
				}
			} 
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == STATE_SWIPING) {
				if(touchPosition>=0 && touchPosition <adapter.getCount() && adapter.getItem(touchPosition) instanceof ValueHolder){
					return false;
				}	
				// menuOpen takes the row's state after the row has decided, on this release,
				// whether to open or close.
				if (swipeLayout != null) {
					swipeLayout.handleTouchEvent(ev, adapter, touchPosition);
					menuOpen = swipeLayout.isMenuOpen();
				}else{
					menuOpen = false;
				}
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(touchPosition);

				}
			   
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}else{
				// A release that was not a swipe falls through so ListView can deliver an ordinary
				// item click.
				menuOpen = false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
			return true;
		}
	}
	public void setCanScroll(boolean canScroll){
		this.canScroll = canScroll;
		this.invalidate();
	}

	public void setCloseInterpolator(Interpolator closeInterpolator) {
		this.closeInterpolator = closeInterpolator;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}
	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.swipeListener = onSwipeListener;
	}

	public void setOpenInterpolator(Interpolator openInterpolator) {
		this.openInterpolator = openInterpolator;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * The caller's adapter is kept for getAdapter and for the position and ValueHolder checks,
	 * while ListView itself gets the wrapper.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// The wrapper reads menuCreator and the listeners at callback time, so setters called
		// after setAdapter still take effect. A menu item click also closes the current row's
		// menu, if there is one.
		super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {

				@Override
				public void onMenuCreate(SwipeMenu menu) {
					if (menuCreator != null) {
						menuCreator.create(menu);
					}
				}

				@Override
				public void onItemClick(SlidingMenuItemView view, SwipeMenu menu,
						int index) {
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu,
								index);
					}
					if (swipeLayout != null) {
						swipeLayout.closeMenu();
					} 

				}

			});
	}
	

	
}
