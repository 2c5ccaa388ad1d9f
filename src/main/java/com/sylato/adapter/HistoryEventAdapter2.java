/*
 * Lists recorded events for one camera device, one row per RecordEvent, showing its start time, a
 * text label, a type icon and an arrow image picked by its selected flag. setEvents copies the
 * events into the adapter's own list. setDevice stores the device whose GMT offset text
 * formatEventTime uses to turn each event's startTime into a clock string. The device is read when
 * a row is drawn, so setting it before the first rows appear makes every row use it. setDevice
 * does not refresh the list itself. Rows are recycled through a holder kept in the view tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordEvent;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryEventAdapter2 extends BaseAdapter {

    private List<RecordEvent> events = new ArrayList<>();
    private Context context;
    /**
     * Not set by the constructor and null until setDevice is called. formatEventTime passes
     * whatever it holds to DeviceModelGroups.getGmtOffsetText.
     */
    private CameraDevice device;


    public HistoryEventAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Public so callers can format an event the same way the rows do. The result depends on the
     * current device, so the same event can format differently after setDevice.
     */
    public String formatEventTime(RecordEvent event) {
        return DateUtil2.formatSecondsClockInZone(event.startTime,
                DeviceModelGroups.getGmtOffsetText(device));
    }

    public void setEvents(List<RecordEvent> events) {
        this.events.clear();
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    /**
     * Only stores the device. Rows already on screen keep their time text until the list redraws
     * them, for example after setEvents calls notifyDataSetChanged.
     */
    public void setDevice(CameraDevice device) {
        this.device = device;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryEventHolder holder = null;
        if (convertView == null) {
            holder = new HistoryEventHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_history_event, null);
            holder.timeText = convertView.findViewById(R.id.doorbell_time_tv);
            holder.eventText = convertView.findViewById(R.id.history_event_tv);
            holder.eventImage = convertView.findViewById(R.id.event_img_iv);
            holder.arrowImage = convertView.findViewById(R.id.history_event_arrow_iv);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.rootLayout = convertView.findViewById(R.id.rel_root);
            // The white background is set only when the row is inflated. Recycled rows keep it, so
            // binding does not set it again.
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setTag(holder);
        } else {
            holder = (HistoryEventHolder) convertView.getTag();
        }
        RecordEvent event = events.get(position);
        String time = formatEventTime(event);
        holder.timeText.setText(time);
        // The arrow is set on every bind, because a recycled view may still show the previous
        // event's arrow.
        if (event.selected) {
            holder.arrowImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_zanting);
        } else {
            holder.arrowImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_bofang);
        }
        // The label is whatever RecordEvent.getEventText returns for this context and the event's
        // own eventType.
        String eventText = event.getEventText(context, event.eventType);
        holder.eventText.setText(eventText);
        // Maps eventType codes to one of three background drawables. Codes 0, 5, 7, 43 and 44 get
        // eventmotion. Codes 2, 6, 8, 9, 10, 12, 13, 15, 17, 39, 46 to 49, 51 to 54 and 127 get
        // eventalarm. Codes 1, 4, 11, 14, 16, 18 and 50 get menling. Any unlisted code also gets
        // menling through default, so 3 or 45 show menling.
        switch (event.eventType) {
            case 0:
                // The icon is set as the view's background, not its image source. Each case sets
                // it, so a recycled row never keeps an old icon.
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventmotion);
                break;
            case 1:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_xiaoxijilu_menling);
                break;
            case 2:
            case 127:
            case 39:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                break;
            case 4:
            case 11:
            case 14:
            case 16:
            case 18:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_xiaoxijilu_menling);
                break;
            case 5:
            case 7:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventmotion);
                break;
            case 43:
            case 44:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventmotion);
                break;
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 15:
            case 17:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                break;
            case 50:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_xiaoxijilu_menling);
                break;
            case 46:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
            case 54:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                break;
            default:
                holder.eventImage.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_xiaoxijilu_menling);
                break;
        }
        return convertView;
    }

    class HistoryEventHolder {
        TextView timeText;
        TextView eventText;
        ImageView eventImage;
        ImageView arrowImage;
        View bottomLine;
        RelativeLayout rootLayout;
    }
}
