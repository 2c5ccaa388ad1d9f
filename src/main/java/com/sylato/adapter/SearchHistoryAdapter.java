package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/** The music search history: a tap searches the word again, the cross removes it. */
public class SearchHistoryAdapter extends BaseAdapter {
    public interface SearchHistoryListener {
        void onSearch(String keyword);

        void onHistoryRemove(String history);
    }

    private final Context context;
    private final SearchHistoryListener listener;
    private final List<String> history = new ArrayList<>();

    public SearchHistoryAdapter(Context context, SearchHistoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHistory(List<String> history) {
        this.history.clear();
        if (history != null) {
            this.history.addAll(history);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_search_history, null);
        }
        final String keyword = history.get(position);
        ((TextView) convertView.findViewById(R.id.search_history_text)).setText(keyword);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearch(keyword);
            }
        });
        convertView.findViewById(R.id.search_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHistoryRemove(keyword);
            }
        });
        return convertView;
    }
}
