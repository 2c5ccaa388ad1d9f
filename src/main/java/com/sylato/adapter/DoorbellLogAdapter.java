/*
 * Shows alarm records as rows of time and event type name, capped at four rows. setLogs copies the
 * given records and refreshes, and rows reuse LogViewHolder through the view tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.AlarmRecord;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class DoorbellLogAdapter extends BaseAdapter {

    private List<AlarmRecord> logs = new ArrayList<>();
    private Context context;

    public DoorbellLogAdapter(Context context) {
        this.context = context;
    }

    public void setLogs(List<AlarmRecord> newLogs) {
        logs.clear();
        logs.addAll(newLogs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list keeps every record but exposes only the first four. With 7 records the count is
        // 4, and rows show positions 0 to 3 in list order.
        if (logs.size() > 4) {
            return 4;
        }

        return logs.size();
    }
    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new LogViewHolder();

            convertView = View.inflate(context, R.layout.wtwlayout_item_velbevo_doorbell_log, null);

            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.info_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LogViewHolder) convertView.getTag();
        }

        final AlarmRecord log = logs.get(position);

        viewHolder.timeText.setText(log.getTimeText());

        // The name is resolved through the context, so the text comes from that context's
        // resources.
        String eventInfo = log.getAlarmTypeName(context);
        viewHolder.infoText.setText(eventInfo);

        return convertView;
    }

    class LogViewHolder {
        TextView timeText;
        TextView infoText;
    }

}
