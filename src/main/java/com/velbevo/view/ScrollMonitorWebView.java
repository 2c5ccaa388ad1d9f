/*
 * WebView that tells an optional listener when a scroll leaves it within 50 pixels of the end of
 * its content. The position is checked on each scroll change, so the listener can fire many times
 * while the view stays near the bottom.
 */
package com.velbevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监测当前WebView是否已滑动到最底端的WebView
 */
public class ScrollMonitorWebView extends WebView {

    private OnScrollStateListener listener;

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: content height 1000 at scale 2 gives 2000; a view height of 800 plus a scroll of
     * 1160 gives 1960, leaving 40, which counts as the bottom.
     */
    private boolean isNearBottom() {
        // WebView 内容的总高度 contentHeight
        float contentHeight = getContentHeight() * getScale();

        // 当前 WebView 可见区域高度 + 已滚动的距离
        int currentPosition = getHeight() + getScrollY();

        // 如果剩余距离小于 50px，就认为已经到底
        return contentHeight - currentPosition < 50.0F;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (isNearBottom()) {
            if (listener != null) {
                listener.onReachBottom();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnScrollStateListener(OnScrollStateListener scrollStateListener) {
        this.listener = scrollStateListener;
    }

    public interface OnScrollStateListener {
        void onReachBottom();
    }
}
