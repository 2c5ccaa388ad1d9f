package com.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the selected text is drawn large in the middle with its neighbours smaller and
 * fainter above and below; dragging moves the selection and the listener hears the text chosen.
 */
public class DatePiView extends View {
    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** Neighbours drawn on each side of the selected item. */
    private static final int SIDE_ITEMS = 2;

    private List<String> dataList = new ArrayList<String>();
    private int currentSelected;
    private float mTextSize;
    private float moveLen;
    private float lastDownY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener selectListener;

    public DatePiView(Context context) {
        this(context, null);
    }

    public DatePiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 24 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setData(List<String> data) {
        dataList = new ArrayList<String>(data);
        currentSelected = dataList.isEmpty() ? 0 : Math.min(currentSelected, dataList.size() - 1);
        invalidate();
    }

    /** Selects item index (clamped to the list). */
    public void setSelected(int index) {
        if (dataList.isEmpty()) {
            return;
        }
        currentSelected = Math.max(0, Math.min(index, dataList.size() - 1));
        moveLen = 0;
        invalidate();
    }

    /** The largest text size, in pixels; neighbours are drawn smaller. */
    public void setmTextSize(float size) {
        mTextSize = size;
        invalidate();
    }

    public int getmCurrentSelectedInt() {
        return currentSelected;
    }

    public String getmCurrentSelectedString() {
        return dataList.isEmpty() ? "" : dataList.get(currentSelected);
    }

    private float itemHeight() {
        return mTextSize * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (mTextSize * 3), widthMeasureSpec);
        int h = resolveSize((int) (itemHeight() * (SIDE_ITEMS * 2 + 1)), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int offset = -SIDE_ITEMS - 1; offset <= SIDE_ITEMS + 1; offset++) {
            int index = currentSelected + offset;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + offset * itemHeight() + moveLen;
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (itemHeight() * (SIDE_ITEMS + 1)));
            paint.setTextSize(mTextSize * (0.5f + 0.5f * scale));
            paint.setAlpha((int) (255 * (0.25f + 0.75f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // A drag of more than half an item moves the selection by one.
                while (moveLen > itemHeight() / 2 && currentSelected > 0) {
                    currentSelected--;
                    moveLen -= itemHeight();
                }
                while (moveLen < -itemHeight() / 2 && currentSelected < dataList.size() - 1) {
                    currentSelected++;
                    moveLen += itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveLen = 0;
                invalidate();
                if (selectListener != null && !dataList.isEmpty()) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
