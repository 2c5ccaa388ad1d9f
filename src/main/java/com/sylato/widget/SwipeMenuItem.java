package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's sliding menu: background, optional icon and title, and its size in pixels.
 * A height of 0 fills the row.
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleSize;
    private int titleColor;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
