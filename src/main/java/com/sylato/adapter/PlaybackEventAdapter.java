/*
 * RecyclerView adapter that lists alarm records in their natural sort order. Each row shows the
 * detail text, a time in the device's zone and, depending on model group and alarm type, a
 * thumbnail or an info frame. setEvents supplies the records together with the CameraDevice used
 * for the time zone, and setDeviceUid supplies the uid for thumbnail paths, so both are needed
 * before rows bind. Taps go to the OnEventClickListener.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.dordenex.NVRIPC.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AlarmRecord> events = new ArrayList<>();
    private Context context;

    private OnEventClickListener listener;
    private boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    CameraDevice device;

    private String deviceUid;

    public void setEvents(List<AlarmRecord> newEvents, CameraDevice deviceInfo) {
        events.clear();
        if (newEvents != null){
            events.addAll(newEvents);
            // Collections.sort uses AlarmRecord's own ordering. A null list leaves the adapter
            // empty instead of failing.
            Collections.sort(events);
        }
        this.device = deviceInfo;
        notifyDataSetChanged();
    }

    /**
     * Used only to build the thumbnail file path; if it is unset, the path contains the text null.
     */
    public void setDeviceUid(String uid) {
        this.deviceUid = uid;
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public PlaybackEventAdapter(Context context) {
        this.context = context;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView typeText;
        TextView timeText;
        ImageView seeInfoIcon;
        ImageView logInfoIcon;
        FrameLayout seeInfoFrame;

        EventViewHolder(View view) {
            super(view);

            typeText = (TextView) view.findViewById(R.id.event_type_tv);
            timeText = (TextView) view.findViewById(R.id.event_time_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_rel);
            seeInfoIcon = (ImageView) view.findViewById(R.id.see_info_iv);
            logInfoIcon = (ImageView) view.findViewById(R.id.log_info_iv);
            seeInfoFrame = (FrameLayout) view.findViewById(R.id.see_info_fl);
        }

        public void bind(final AlarmRecord event) {
            // editMode is read per bind, so changing it affects only rows bound afterwards.
            if (editMode) {
                seeInfoFrame.setVisibility(View.GONE);
            } else {
                seeInfoFrame.setVisibility(View.VISIBLE);
            }

            // Type 56 rows show logInfoIcon: red text with the fever drawable when alarmFlag is
            // true, otherwise normal text with the normothermia drawable.
            if (event.alarmType == 56) {
                if (event.alarmFlag == true) {
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                    logInfoIcon.setBackgroundResource(R.drawable.wtwsrcimage_fever);
                } else {
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                    logInfoIcon.setBackgroundResource(R.drawable.wtwsrcimage_normothermia);
                }
            } else {
                // Other types hide logInfoIcon, and both model-group branches set the same black
                // color.
                logInfoIcon.setVisibility(View.GONE);
                if (DeviceModelGroups.isModelGroupI()) {
                    typeText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                } else {
                    typeText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
            }

            //修改报警信息
            typeText.setText(event.getDetailText());
            // The seconds are multiplied as a long, so 1,700,000,000 s becomes 1,700,000,000,000
            // ms without the overflow an int product would give.
            String date = DateUtil2.formatUtcDateTimeInZone(event.getAlarmTimeInt() * (long) 1000, DeviceModelGroups.getGmtOffsetText(device));
            timeText.setText(date + "");

            // The listener field is read at tap time, so a listener set after binding still
            // receives the event.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEventClick(event);
                    }
                }
            });

            if (!DeviceModelGroups.isModelGroupI()) {
                if (event.alarmType != 56) {
                    // The cached bitmap sits in a WeakReference and may be collected or recycled.
                    // In that case the file at doorBellImageDir, uid, time and .jpg is decoded
                    // again and cached, and a missing file leaves the icon invisible.
                    if (event.thumbnail == null || event.thumbnail.get() == null || event.thumbnail.get().isRecycled()) {
                        String path = WTWAT_UbiaApplication.doorBellImageDir + deviceUid + "/" + event.getAlarmTimeInt() + ".jpg";
                        Bitmap p = MediaFileUtil.decodeSampledBitmap(path, 4);
                        event.thumbnail = new WeakReference<>(p);
                        if (p != null && !p.isRecycled()) {
                            seeInfoIcon.setVisibility(View.VISIBLE);
                            seeInfoIcon.setImageBitmap(p);
                        } else {
                            seeInfoIcon.setVisibility(View.INVISIBLE);
                        }
                    } else if (event.thumbnail != null && event.thumbnail.get() != null && !event.thumbnail.get().isRecycled()) {
                        seeInfoIcon.setVisibility(View.VISIBLE);
                        seeInfoIcon.setImageBitmap(event.thumbnail.get());
                    }
                } else {
                    seeInfoIcon.setVisibility(View.GONE);
                }

            } else {
                if (CommonUtil.shouldShowInfo(true, event.getAlarmType())) {
                    seeInfoFrame.setVisibility(View.VISIBLE);
                } else {
                    seeInfoFrame.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to EventViewHolder below always
        // holds.
        AlarmRecord event = events.get(position);

        ((EventViewHolder) holder).bind(event);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wtwlayout_item_dedian_playback_event_log, parent, false);
        return new EventViewHolder(itemView);
    }

    public interface OnEventClickListener {
        void onEventClick(AlarmRecord event);
    }

}
