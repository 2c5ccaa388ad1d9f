package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-down-to-refresh around one list: pulling the list down from its top by more than a
 * threshold starts a refresh, which the listener ends with finishRefresh(result).
 */
public class SteRefreshLayout extends FrameLayout {

    /** Told when the user asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh(SteRefreshLayout layout);
    }

    private OnRefreshListener onRefreshListener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public SteRefreshLayout(Context context) {
        super(context);
    }

    public SteRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh (the result code is not shown) and puts the list back. */
    public void finishRefresh(int result) {
        refreshing = false;
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    private boolean childAtTop() {
        View child = getChildAt(0);
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && ev.getY() - downY > threshold() / 4 && childAtTop()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (child != null && !refreshing) {
                    child.setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (!refreshing && ev.getY() - downY > threshold() && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshListener.onRefresh(this);
                } else if (child != null && !refreshing) {
                    child.setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private float threshold() {
        return 80 * getResources().getDisplayMetrics().density;
    }
}
