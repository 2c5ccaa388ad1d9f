package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText whose left and right compound drawables can be tapped (e.g. the show-password eye). */
public class EditTextDrawable extends EditText {
    public interface DrawableClickListener {
        void onLeftDrawableClick();

        void onRightDrawableClick();
    }

    private DrawableClickListener drawableListener;

    public EditTextDrawable(Context context) {
        super(context);
    }

    public EditTextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableListener(DrawableClickListener listener) {
        this.drawableListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];
            int x = (int) event.getX();
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                cancelBaseTouch(event);
                drawableListener.onRightDrawableClick();
                return true;
            }
            if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
                cancelBaseTouch(event);
                drawableListener.onLeftDrawableClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void cancelBaseTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
