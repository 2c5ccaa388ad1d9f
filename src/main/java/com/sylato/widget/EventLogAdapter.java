/*
 * Lists alarm records in a RecyclerView in AlarmRecord's natural order and adds a load-more footer
 * row once there are at least 30 records. setLogs replaces the whole list and appendLogs adds a
 * page at the end. Both update hasMore, and the footer's visibility follows it. Each record row
 * shows its time, a device or event name and an unread marker, and tapping an unread row opens the
 * picture activity for it. Device names are looked up in DeviceListFragment's device cache by the
 * record's label.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylato.WTWAT_DedianEventLogPictureActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.dordenex.NVRIPC.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Static and rebuilt by each constructor, so all adapters share the formatter of the most
     * recently created one.
     */
    private static DateFormat dateFormat;
    private Context context;
    private List<AlarmRecord> logs = new ArrayList<>();
    private OnLogSelectedListener listener;
    private boolean showEventType = true;
    private boolean hasMore = false;

    private boolean disableHighlight;

    public EventLogAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
    }

    /**
     * The pattern puts a slash between date and time, so splitting on it yields the date at index
     * 0 and the hour and minute at index 1.
     */
    private static String[] splitDateTime(long timestamp) {
        return dateFormat.format(new Date(timestamp)).split("/");
    }

    /**
     * Only the incoming batch is sorted, in place in the caller's list, and it is then added after
     * the existing rows, so the combined list is ordered only within each batch.
     */
    public synchronized void appendLogs(@NonNull List<AlarmRecord> logs) {
        if (this.logs != null) {
            Collections.sort(logs);
            int size = this.logs.size();
            int counter = logs.size();
            this.logs.addAll(logs);
            notifyItemRangeInserted(size, counter);
            // hasMore turns true once the total reaches 6 records and refreshes the last row,
            // which is the footer only when there are 30 or more records.
            setHasMore(this.logs.size() >= 6);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getItemCount() {
        // One extra footer row is counted once integer division by 30 gives at least 1, that is
        // from 30 records on: 30 records give 31 rows, while 29 give 29.
        return logs != null && logs.size() / 30 > 0 ? logs.size() + 1 : logs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is a footer, and only when the count is at least 30; with 30 records
        // the count is 31, so position 30 is the footer.
        return (position + 1 == getItemCount()) && getItemCount() >= 30 ? TYPE_FOOTER : TYPE_ITEM;
    }

    public boolean isShowEventType() {
        return showEventType;
    }

    public void setDisableHighlight(boolean disableHighlight) {
        this.disableHighlight = disableHighlight;
    }

    public synchronized void setLogs(@NonNull List<AlarmRecord> logs) {
        // Keeps the caller's list itself, sorted in place, so any later change the caller makes to
        // that list changes this adapter's data without a notification.
        this.logs = logs;
        Collections.sort(logs);
        hasMore = this.logs.size() >= 6;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setListener(OnLogSelectedListener listener) {
        this.listener = listener;
    }

    public void setShowEventType(boolean showEventType) {
        this.showEventType = showEventType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventLogViewHolder) {
            EventLogViewHolder eventHolder = (EventLogViewHolder) holder;
            eventHolder.bind(logs.get(position));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.footerLayout.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wtwlayout_item_dedian_event_logs, parent, false);
            return new EventLogViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wtwlayout_footer_load_more, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    public class EventLogViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView deviceNameView;
        TextView eventTypeView;
        FrameLayout seeInfoView;
        RelativeLayout rootLayout;
        RelativeLayout rowLayout;

        EventLogViewHolder(View row) {
            super(row);
            timeView = (TextView) row.findViewById(R.id.event_log_time_tv);
            deviceNameView = (TextView) row.findViewById(R.id.device_name_tv);
            eventTypeView = (TextView) row.findViewById(R.id.event_type_tv);
            seeInfoView = (FrameLayout) row.findViewById(R.id.see_info_fl);
            rootLayout = (RelativeLayout) row.findViewById(R.id.root_rel);
            rowLayout = (RelativeLayout) row.findViewById(R.id.rel);

        }

        public void bind(final AlarmRecord record) {
            // rawTime is in seconds and is converted to milliseconds before formatting, then shown
            // as date and time separated by a space.
            String[] dateTime = splitDateTime(record.rawTime * 1000L);
            timeView.setText(dateTime[0] + " " + dateTime[1]);
            // Rows use the grey color when the record is enabled or highlighting is turned off,
            // and red otherwise.
            if (record.enabled || disableHighlight) {
                deviceNameView.setTextColor(context.getResources().getColor(R.color.tv8b8f8b));
                eventTypeView.setTextColor(context.getResources().getColor(R.color.tv8b8f8b));
            } else {
                deviceNameView.setTextColor(context.getResources().getColor(R.color.red));
                eventTypeView.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (record.read){
                seeInfoView.setVisibility(View.GONE);
            } else {
                seeInfoView.setVisibility(View.VISIBLE);
            }
            final CameraDevice device = DeviceListFragment.findDeviceInCache(record.label);

            // With event types hidden, the device name view shows the event type name instead, and
            // the device name is not shown.
            if (showEventType) {
                eventTypeView.setVisibility(View.VISIBLE);
                deviceNameView.setText(device.name);
                eventTypeView.setText(record.typeName);
            } else {
                eventTypeView.setVisibility(View.GONE);
                deviceNameView.setText(record.typeName);
            }
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read records do nothing on tap. For an unread record that is not enabled,
                    // deleteEvent is first called through CloudApi with its label and reserved
                    // value; then the picture activity opens with the record and the device name
                    // as extras.
                    if (!record.read)
                    {
                        if (!record.enabled) {
                            CloudApi.getInstance().deleteEvent(record.label, record.reserved);
                        }

                        Intent intent = new Intent(context, WTWAT_DedianEventLogPictureActivity.class);
                        intent.putExtra("mDoorBellLog", record);
                        intent.putExtra("deviceNickName", device.name);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public static interface OnLogSelectedListener {
        void onSelected(String date, String time, boolean all);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView footerText;
        RelativeLayout footerLayout;

        public FooterViewHolder(View row) {
            super(row);

            footerText = (TextView) row.findViewById(R.id.tv_footer_load_more);
            footerLayout = (RelativeLayout) row.findViewById(R.id.footer_load_more);
        }
    }

}
