/*
 * Binds a list of AlarmLog2 entries to rows that show two text fields and hide a third. setZones
 * copies the entries into the adapter's own list and refreshes. getView reads the entries by
 * position and reuses row views through a holder kept in the view tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.AlarmLog2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows show AlarmLog2 entries, with content as the name and create time as the time, using the
 * login log layout.
 */
public class TimeZoneAdapter extends BaseAdapter {
    /**
     * Created empty and only cleared and refilled by setZones, so in this class it always holds a
     * list and getCount returns its size.
     */
    private List<AlarmLog2> zones = new ArrayList<>();
    private Context context;

    public TimeZoneAdapter(Context context){
        this.context  = context;
    }

    public void setZones(List<AlarmLog2> zones){
        this.zones.clear();
        this.zones.addAll(zones);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zones == null ? 0 : zones.size();
    }

    @Override
    public Object getItem(int position) {
        return zones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZoneHolder holder = null;
        if(convertView == null){
            holder = new TimeZoneHolder();
            // The four child views are looked up once per inflated row and then reused from the
            // tag.
            convertView = View.inflate(context, R.layout.wtwlayout_item_login_log, null);
            holder.nameText = convertView.findViewById(R.id.timezoneName);
            holder.timeText = convertView.findViewById(R.id.timezoneTime);
            holder.secondTimeText = convertView.findViewById(R.id.timezoneTime2);
            holder.changeLayout = convertView.findViewById(R.id.time_zone_change_rl);
            convertView.setTag(holder);
        }else{
            holder = (TimeZoneHolder)convertView.getTag();
        }
        AlarmLog2 alarmLog = zones.get(position);
        String nameString = alarmLog.getContent();
        String timeString = alarmLog.getCreateTime();
        holder.nameText.setText(nameString);
        // The text colour and the hidden second time are set on every bind, so recycled rows are
        // reset the same way as new ones.
        holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        holder.timeText.setText(timeString);
        // secondTimeText is hidden for each entry, so only nameText and timeText carry data.
        holder.secondTimeText.setVisibility(View.GONE);
        return convertView;
    }

    class TimeZoneHolder{
        TextView nameText;
        TextView timeText;
        TextView secondTimeText;
        RelativeLayout changeLayout;
    }
}
