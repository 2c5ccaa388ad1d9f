package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu container: the menu lies behind, the content above it. Opening the menu slides the
 * content right so that behindOffset pixels of it stay in view.
 */
public class MainSlidingMenu extends FrameLayout {
    private final FrameLayout behindFrame;
    private final FrameLayout aboveFrame;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private int touchModeAbove;
    private boolean menuShowing;

    public MainSlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        aboveFrame = new FrameLayout(context);
        behindFrame.setVisibility(View.INVISIBLE);
        addView(behindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindContent(View view) {
        behindFrame.removeAllViews();
        behindFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        aboveFrame.removeAllViews();
        aboveFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getContentFrame() {
        return aboveFrame;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ViewGroup.LayoutParams lp = behindFrame.getLayoutParams();
        ((LayoutParams) lp).rightMargin = behindOffset;
        behindFrame.setLayoutParams(lp);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        behindFrame.setVisibility(View.VISIBLE);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        aboveFrame.setTranslationX(width - behindOffset);
        behindFrame.setAlpha(1f);
    }

    public void showContent() {
        menuShowing = false;
        aboveFrame.setTranslationX(0);
        behindFrame.setAlpha(1f - fadeDegree);
        behindFrame.setVisibility(View.INVISIBLE);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
