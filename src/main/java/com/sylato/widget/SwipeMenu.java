package com.sylato.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that one list row shows when it is slid open, in the order they were added.
 */
public class SwipeMenu {
    private Context context;
    private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getItems() {
        return items;
    }
}
