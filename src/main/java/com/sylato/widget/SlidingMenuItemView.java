/*
 * Builds the horizontal button row of a swipe menu, with one clickable cell per SwipeMenuItem, and
 * reports taps on those cells to an OnItemClickListener. The constructor creates the cells in the
 * menu's item order and gives each cell its item's index as its view id, so the id passed to the
 * listener tells which item was tapped. While a listener is set, setLayout must be called before
 * any tap, since clicks are forwarded only when that SwipeMenuLayout2 reports its menu open.
 */
package com.sylato.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingMenuItemView extends LinearLayout implements
        View.OnClickListener {

    private SlidingMenuListView listView;

    private SwipeMenu menuData;

    private SwipeMenuLayout2 layout;

    private OnItemClickListener onItemClickListener;

    private int position;


    public SlidingMenuItemView(SwipeMenu menu, SlidingMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menuData = menu;
        int index = 0;
        for (SwipeMenuItem item : menu.getItems()) {
            addItemView(item, index);
            index++;
        }
    }

    /**
     * add item view
     */
    private void addItemView(SwipeMenuItem item, int index) {
        LayoutParams params;
        // A height of 0 means the cell fills the row's height; any other value is used as a fixed
        // height. The width is always the item's own.
        if (item.getHeight() == 0) {
            params = new LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new LayoutParams(item.getWidth(), item.getHeight());
        }
        LinearLayout parent = new LinearLayout(getContext());
        // The id is the item index, for example 0 for the first item, and onClick passes it on to
        // the listener.
        parent.setId(index);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setVerticalGravity(Gravity.CENTER_VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);//添加背景图片和背景色属性
        // Icon and title are each optional; an item with both shows the icon above the title in a
        // vertical stack.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTextView(item));
        }
    }

    /**
     * create icon
     */
    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    /**
     * create title
     */
    private TextView createTextView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null && layout.isMenuOpen()) {
            onItemClickListener.onItemClick(this, menuData, v.getId());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured AT_MOST a very large size, so the row takes whatever height its cells
        // ask for regardless of the parent's limit; shifting right by 2 keeps the value within the
        // size bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

    public void setLayout(SwipeMenuLayout2 layout) {
        this.layout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public static interface OnItemClickListener {
        void onItemClick(SlidingMenuItemView view, SwipeMenu menu, int index);
    }

}
