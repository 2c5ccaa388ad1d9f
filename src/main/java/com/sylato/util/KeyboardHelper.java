package com.sylato.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a field above the soft keyboard: while the keyboard covers the field, the root view is
 * scrolled up by the covered part, and back down when the keyboard goes.
 */
public class KeyboardHelper {
    private final View rootView;
    private final View focusView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            focusView.getLocationInWindow(location);
            int fieldBottom = location[1] + focusView.getHeight() + rootView.getScrollY();
            int covered = fieldBottom - visible.bottom;
            rootView.scrollTo(0, covered > 0 ? covered : 0);
        }
    };

    public KeyboardHelper(View rootView, View focusView) {
        this.rootView = rootView;
        this.focusView = focusView;
    }

    public void attach() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        rootView.scrollTo(0, 0);
    }
}
