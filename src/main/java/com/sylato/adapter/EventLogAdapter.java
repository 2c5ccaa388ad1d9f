/*
 * RecyclerView adapter for a device's event log, with an optional load-more footer slot. setItems
 * replaces the records, sorting them when sortEnabled is set, and stores the CameraDevice whose
 * GMT offset formats every time. appendItems adds a page at the end without sorting. Once 30 or
 * more records are held, the count gains one extra slot that getItemViewType marks as the footer,
 * and hasMore decides whether it is shown. Each record row picks text, colour and icon by alarm
 * type and forwards taps to the OnEventClickListener.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 普通条目
    private static final int TYPE_FOOTER = 1; // 加载更多 Footer
    /**
     * Becomes true once the list holds at least 6 records, in both setItems and appendItems; it
     * only drives footer visibility.
     */
    private boolean hasMore;
    /**
     * Read on every bind to get the GMT offset text; only setItems assigns it.
     */
    CameraDevice deviceInfo;
    private boolean hideSeeInfo = false;
    private List<AlarmRecord> items = new ArrayList<>();
    private Context context;
    private String deviceId;
    /**
     * Read only by setItems; false keeps the caller's order.
     */
    public boolean sortEnabled = true;
    private OnEventClickListener listener;

    public EventLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends in the given order and notifies only the new range starting at the old size; 30
     * existing plus 10 new notifies positions 30 to 39.
     */
    public synchronized void appendItems(@NonNull List<AlarmRecord> newItems) {
        if (this.items != null) {
            int preSize = this.items.size();
            int newSize = newItems.size();
            this.items.addAll(newItems);
            notifyItemRangeInserted(preSize, newSize);
            // Goes through setHasMore so the last slot is also rebound.
            setHasMore(this.items.size() >= 6);
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getHideSeeInfo() {
        return hideSeeInfo;
    }

    public void setItems(List<AlarmRecord> items, CameraDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.items.clear();
        this.items.addAll(items);
        if (sortEnabled) Collections.sort(this.items);
        // With 5 records this is false, and with 6 it is true.
        hasMore = this.items.size() >= 6;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Integer division makes this true from 30 records on: 29 records give 29 slots, while 30
        // give 31 with the footer last.
        if (items != null && items.size() / 30 > 0) {
            return items.size() + 1; // extra slot for the load-more footer
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Below 30 records the count is at most 29, so the footer type only appears when the extra
        // slot exists; with 30 records, position 30 is the footer.
        if (position + 1 == getItemCount() && getItemCount() >= 30) {
            return TYPE_FOOTER;
        } else return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type has its own layout, and any other type gets null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wtwlayout_item_dedian_playback_event_log, parent, false);
            return new EventViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wtwlayout_footer_load_more, parent, false);
            return new FooterViewHolder(view);
        }
        return null; // shouldn't reach here
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Rebinds the last slot, which is the footer when one exists and otherwise the last record
        // row.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setHideSeeInfo(boolean hideSeeInfo) {
        this.hideSeeInfo = hideSeeInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Record rows bind the record at the same index; the footer slot sits at items.size() and
        // never reaches items.get.
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bind(items.get(position));
            return;
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer slot is still counted when hidden; it just collapses with GONE.
            footerHolder.footerLayout.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            return;
        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView eventTypeTv;
        TextView eventTimeTv;
        TextView eventIdTv;
        ImageView logInfoIv;
        ImageView seeInfoIv;
        RelativeLayout rootRel;
        FrameLayout seeInfoFl;

        EventViewHolder(View itemView) {
            super(itemView);
            eventTypeTv = itemView.findViewById(R.id.event_type_tv);
            eventTimeTv = itemView.findViewById(R.id.event_time_tv);
            rootRel = itemView.findViewById(R.id.root_rel);
            seeInfoIv = itemView.findViewById(R.id.see_info_iv);
            logInfoIv = itemView.findViewById(R.id.log_info_iv);
            seeInfoFl = itemView.findViewById(R.id.see_info_fl);
            eventIdTv = itemView.findViewById(R.id.event_id_tv);
        }

        public void bind(final AlarmRecord alarmRecord) {
            // Both branches are needed because holders are reused across positions.
            if (hideSeeInfo) {
                seeInfoFl.setVisibility(View.GONE);
            } else {
                seeInfoFl.setVisibility(View.VISIBLE);
            }
            // Type 56 always shows the icon: the fever drawable with red text when alarmFlag is
            // set, otherwise the normothermia drawable with the normal text colour. Time is shown
            // as a clock time only.
            if (alarmRecord.alarmType == 56) {
                if (alarmRecord.alarmFlag) {
                    logInfoIv.setVisibility(View.VISIBLE);
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.red));
                    logInfoIv.setBackgroundResource(R.drawable.wtwsrcimage_fever);
                } else {
                    logInfoIv.setVisibility(View.VISIBLE);
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                    logInfoIv.setBackgroundResource(R.drawable.wtwsrcimage_normothermia);
                }
                // The value is treated as seconds; 1000L keeps the product in long, so
                // 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
                long timeMs = alarmRecord.getAlarmTimeInt() * 1000L;
                String timeText = DateUtil2.formatMillisClockInZone(timeMs, DeviceModelGroups.getGmtOffsetText(deviceInfo));
                eventTimeTv.setText(timeText);
                eventTypeTv.setText(alarmRecord.getDetailText());
            } else if (alarmRecord.alarmType == 62) {
                if (CommonUtil.getAlarmCategory(alarmRecord.alarmType) != 1) {
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }
                logInfoIv.setVisibility(View.GONE);
                // This branch takes milliseconds directly instead of scaling a seconds value.
                long timeMs = alarmRecord.getAlarmTimeMillis();
                String timeText = DateUtil2.formatUtcDateTimeInZone(timeMs, DeviceModelGroups.getGmtOffsetText(deviceInfo));
                eventIdTv.setVisibility(View.VISIBLE);
                eventTimeTv.setText(timeText);
                eventTypeTv.setText(alarmRecord.getDetailText());
                eventIdTv.setText(alarmRecord.transactionId + "");
                if (alarmRecord.transactionTagType > 0) {
                    // amount / 100f turns 1234 into "12.34" and 1200 into "12.0", followed by four
                    // spaces and the detail text; a positive tag type also turns the text red.
                    eventTypeTv.setText(alarmRecord.amount / 100f + "    " + alarmRecord.getDetailText());
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    eventTypeTv.setText(alarmRecord.amount / 100f + "    ");
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }
            } else {
                // Any other type uses red text unless its category is 1.
                if (CommonUtil.getAlarmCategory(alarmRecord.alarmType) != 1) {
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    eventTypeTv.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }
                logInfoIv.setVisibility(View.GONE);
                long timeMs = alarmRecord.getAlarmTimeInt() * 1000L;
                String timeText = DateUtil2.formatUtcDateTimeInZone(timeMs, DeviceModelGroups.getGmtOffsetText(deviceInfo));
                eventTimeTv.setText(timeText);
                eventTypeTv.setText(alarmRecord.getDetailText());
            }


            // A new listener on each bind captures this binding's record, so a recycled row
            // reports its current record; taps are ignored while no listener is set.
            rootRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(alarmRecord);
                    }
                }
            });
        }
    }

    public interface OnEventClickListener {
        void onItemClick(AlarmRecord record);
    }

    /**
     * Static because it reads nothing from the adapter instance.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerTv;
        RelativeLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerTv = itemView.findViewById(R.id.tv_footer_load_more);
            footerLayout = itemView.findViewById(R.id.footer_load_more);
        }
    }
}
