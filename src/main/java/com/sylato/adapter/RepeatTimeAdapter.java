/*
 * Lists ValueHolder entries by their label and shows a check image for each entry whose enabled
 * flag is set. setItems copies the entries into the adapter's own list and refreshes. Because
 * getView reads enabled on each bind, a caller that changes the flag must call
 * notifyDataSetChanged before the check image updates.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.ValueHolder;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RepeatTimeAdapter extends BaseAdapter {
    private Context context;
    private List<ValueHolder> items = new ArrayList<>();
    private TreeMap<String, Boolean> checkedMap = new TreeMap<>();

    public RepeatTimeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ValueHolder> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int location, View view, ViewGroup viewGroup) {
        RepeatTimeHolder holder = null;
        // Inflates the row and caches its two views only for a new row. Recycled rows reuse the
        // holder stored in their tag.
        if (view == null) {
            holder = new RepeatTimeHolder();
            view = View.inflate(context, R.layout.wtwlayout_item_smart_locak_repeat_time, null);
            holder.timeView = (TextView) view.findViewById(R.id.repeat_time_tv);
            holder.checkView = (ImageView) view.findViewById(R.id.select_img);
            view.setTag(holder);
        } else {
            holder = (RepeatTimeHolder) view.getTag();
        }
        ValueHolder info = items.get(location);
        // Both visibility states are set because a recycled row may still carry the other entry's
        // state.
        if (info.enabled) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.timeView.setText(info.label);

        return view;
    }

    class RepeatTimeHolder {
        TextView timeView;
        ImageView checkView;
    }
}
