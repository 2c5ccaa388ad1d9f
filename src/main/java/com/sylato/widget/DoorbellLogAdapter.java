/*
 * Supplies a ListView with a device's alarm records, largest map key first. setLogs copies the
 * caller's map into a TreeMap, walks it in descending key order to rebuild logList, and then
 * notifies the list. getCount, getItem and getView all read logList. Each row shows the record's
 * type name and its time in the device's GMT offset, and hides the image link for alarm type 51.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DoorbellLogAdapter extends BaseAdapter {
    private Context context;
    private CameraDevice device;
    /**
     * Ascending by key, so descendingMap hands setLogs the largest key first.
     */
    private TreeMap<Integer, AlarmRecord> sortedLogs = new TreeMap<>();
    /**
     * The row order: index i here is list position i, and it is refilled only by setLogs.
     */
    private List<AlarmRecord> logList = new ArrayList<>();
    private String filterKeyword;

    public DoorbellLogAdapter(Context ctx, CameraDevice camera) {
        context = ctx;
        device = camera;
    }

    public void setLogs(Map<Integer, AlarmRecord> recordTreeMap) {
        logList.clear();
        // Both collections are cleared first, so each call replaces the rows instead of appending
        // to them.
        sortedLogs.clear();
        // Copying into the TreeMap sorts whatever Map type the caller passes. For example, keys 3,
        // 10 and 7 become rows 10, 7 and 3.
        sortedLogs.putAll(recordTreeMap);
        for (Integer key : sortedLogs.descendingMap().keySet()) {
            AppLog.logCaller("门铃日志：" + key);
            logList.add(sortedLogs.get(key));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logList.size();
    }

    @Override
    public Object getItem(int pos) {
        return logList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so it changes whenever setLogs reorders the rows.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        DoorbellLogViewHolder holder;
        // A row view is inflated only when there is no recycled view, and its holder is kept in
        // the view's tag for reuse.
        if (convertView == null) {
            holder = new DoorbellLogViewHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_doorbell_log, null);
            holder.typeText = convertView.findViewById(R.id.doorbell_log_type_tv);
            holder.timeText = convertView.findViewById(R.id.doorbell_log_time_tv);
            holder.seeImgText = convertView.findViewById(R.id.doorbell_see_img_tv);
            convertView.setTag(holder);
        } else {
            holder = (DoorbellLogViewHolder) convertView.getTag();
        }

        AlarmRecord log = logList.get(pos);
        // Visibility is set in both branches because a recycled row may still hold the other
        // state.
        if (log.getAlarmType() == 51) {
            holder.seeImgText.setVisibility(View.GONE);
        } else {
            holder.seeImgText.setVisibility(View.VISIBLE);
        }
        holder.typeText.setText("" +log.getAlarmTypeName(context));
        // The time is formatted with the device's GMT offset text, not the phone's zone.
        holder.timeText.setText("" + DateUtil2.formatSecondsClockInZone(log.getAlarmTimeInt(), DeviceModelGroups.getGmtOffsetText(device)));
        return convertView;
    }

    class DoorbellLogViewHolder {
        TextView timeText;
        TextView typeText;
        TextView seeImgText;
    }
}
