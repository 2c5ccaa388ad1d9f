package com.sylato.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that each row is a SwipeMenuLayout2 holding the adapter's row and the
 * menu that onMenuCreate fills.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter, SlidingMenuItemView.OnItemClickListener {
    private final ListAdapter adapter;
    private final Context context;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout2 layout;
        if (convertView == null) {
            View contentView = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(context);
            onMenuCreate(menu);
            SlidingMenuListView listView = (SlidingMenuListView) parent;
            SlidingMenuItemView menuView = new SlidingMenuItemView(menu, listView);
            menuView.setOnItemClickListener(this);
            layout = new SwipeMenuLayout2(contentView, menuView, listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
        } else {
            layout = (SwipeMenuLayout2) convertView;
            layout.closeMenuImmediately();
            adapter.getView(position, layout.getContentView(), parent);
        }
        layout.setPosition(position);
        return layout;
    }

    public abstract void onMenuCreate(SwipeMenu menu);

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
