/*
 * Lists a device's alarm records as rows showing a time, an event title, an icon and, for some
 * types, a thumbnail. setDeviceInfo supplies the camera whose GMT offset text drives all time
 * formatting and whose flags decide how temperature (type 56) and transaction (type 62) records
 * are drawn. setEvents loads the records and optionally sorts them. The formatting helpers turn a
 * record's alarm time into a today, yesterday or full-date label, and getView combines them with
 * the record type, model group and device mode to choose text, colors and images. In model group
 * D, eligible rows also open the doorbell picture screen when tapped.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylato.WTWAT_DoorBellPictureActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryEventAdapter extends BaseAdapter {

    private Context context;
    private List<AlarmRecord> events;
    /**
     * Read by every formatter for its GMT offset and by getView for its mode flags. getView
     * dereferences it when deciding the arrow, so set it before rows are drawn.
     */
    private CameraDevice deviceInfo;
    /**
     * Read only by setEvents, so a change affects the next load, not the list already shown.
     */
    private boolean sortEnabled = true;

    public HistoryEventAdapter(Context context) {
        this.context = context;
        events = new ArrayList<>();
    }

    /**
     * The formatted value always comes from alarmTimeInt as seconds, even for type 62, while
     * getDayLabel picks the branch. When the record falls in today or yesterday only the date is
     * formatted; otherwise the full date and time.
     */
    public String formatTime(AlarmRecord record) {
        long utcSeconds = record.getAlarmTimeInt();
        long utcMs = utcSeconds * 1000L;

        if (!getDayLabel(record).isEmpty()) {
            return DateUtil2.formatDateInZone(utcMs, DeviceModelGroups.getGmtOffsetText(deviceInfo));
        }

        return DateUtil2.formatUtcDateTimeInZone(utcMs,DeviceModelGroups.getGmtOffsetText(deviceInfo));
    }

    /**
     * Type 62 records carry their time in alarmTime, which is divided by 1000 to get seconds;
     * every other type uses alarmTimeInt as seconds. The result is a clock time in the device's
     * zone.
     */
    public String formatClock(AlarmRecord record) {
        int utcSeconds = record.getAlarmTimeInt();
        if (record.alarmType == 62) {
            utcSeconds = (int) (record.alarmTime / 1000);
        }
        return DateUtil2.formatSecondsClockInZone(utcSeconds,DeviceModelGroups.getGmtOffsetText(deviceInfo));
    }

    /**
     * Windows are relative to the start of today in the device's zone: [today, today+86400] gives
     * the today label and [today-86400, today) the yesterday label. Example with today =
     * 1,000,000: 1,050,000 is today, 950,000 is yesterday and 913,599 gets the empty string.
     * today+86400 itself still counts as today.
     */
    public String getDayLabel(AlarmRecord record) {

        long utcSeconds = record.getAlarmTimeInt();
        if (record.alarmType == 62) {
            utcSeconds = (int) (record.alarmTime / 1000);
        }

        int today = DateUtil2.todayStartSeconds(DeviceModelGroups.getGmtOffsetText(deviceInfo));
        if (utcSeconds >= today && utcSeconds <= today + 24 * 60 * 60) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian);
        } else if (utcSeconds < today && utcSeconds >= today - 24 * 60 * 60) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian);
        }
        return "";
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    /**
     * Uses the same windows as getDayLabel and puts the label before formatClock. Outside them,
     * the seconds value (alarmTime/1000 for type 62) is turned back into milliseconds for a full
     * date and time.
     */
    public String formatDayAndTime(AlarmRecord record) {
        long utcSeconds = record.getAlarmTimeInt();
        if (record.alarmType == 62) {
            utcSeconds = record.alarmTime / 1000;
        }

        int today = DateUtil2.todayStartSeconds(DeviceModelGroups.getGmtOffsetText(deviceInfo));
        if (utcSeconds >= today && utcSeconds <= today + 24 * 60 * 60) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian) + " " + formatClock(record);
        } else if (utcSeconds < today && utcSeconds >= today - 24 * 60 * 60) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian) + " " + formatClock(record);
        }

        long utcMs = utcSeconds * 1000L;

        return DateUtil2.formatUtcDateTimeInZone(utcMs, DeviceModelGroups.getGmtOffsetText(deviceInfo));
    }

    /**
     * Copies the records into the adapter's own list; any sorting uses AlarmRecord's natural
     * ordering.
     */
    public void setEvents(List<AlarmRecord> events) {
        this.events.clear();
        this.events.addAll(events);
        if (sortEnabled) {
            Collections.sort(this.events);
        }
        notifyDataSetChanged();
    }

    public void setDeviceInfo(CameraDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        View view = convertView;
        // The holder caches the row's six views on its tag.
        if (view == null) {
            holder = new HistoryHolder();
            view = View.inflate(context, R.layout.wtwlayout_item_history_event, null);
            holder.timeText = view.findViewById(R.id.doorbell_time_tv);
            holder.eventText = view.findViewById(R.id.history_event_tv);
            holder.eventIcon = view.findViewById(R.id.event_img_iv);
            holder.arrowIcon = view.findViewById(R.id.history_event_arrow_iv);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            holder.humanHeadImg = view.findViewById(R.id.human_head_img);

            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }
        // A null record skips all binding, and the view is returned as it is.
        final AlarmRecord record = this.events.get(position);

        if (record != null) {

            // Model group D shows only the clock here and draws the bottom divider on the last row
            // only. The type branches below may overwrite this time text.
            if (DeviceModelGroups.isModelGroupD()) {
                holder.timeText.setText(formatClock(record));

                if(position == events.size()-1){
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }else{
                    holder.bottomLine.setVisibility(View.GONE);
                }
            }

            // Temperature records show their details only when locationMode is 1; otherwise the
            // head image is hidden and the row shows the time, title and alarm icon of an event.
            if (record.getAlarmType() == 56) {
                if (deviceInfo != null && deviceInfo.locationMode == 1) {
                    // The time line shows the temperature text, a tab, then the day and time.
                    holder.timeText.setText(record.getTemperatureText() + "\t" + formatDayAndTime(record));
                    holder.humanHeadImg.setVisibility(View.VISIBLE);

                    // A flagged reading paints both texts opaque red (0xFFFF0000) with the fever
                    // icon and title. Otherwise the row gets the normal icon, gray colors and the
                    // normal-temperature title.
                    if (record.alarmFlag) {
                        holder.timeText.setTextColor(0xFFFF0000);
                        holder.eventText.setTextColor(0xFFFF0000);

                        holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_fever);
                        holder.eventText.setText(R.string.MyCameraFcammaxmaxproStringMix_FaRe);
                    } else {
                        holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_normothermia);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
                        holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
                        holder.eventText.setText(R.string.MyCameraFcammaxmaxproStringMix_TiWenZhengChang);
                    }
                    // The cached thumbnail is used only if it is still held and not recycled.
                    // Otherwise the jpg named by alarmTimeInt under the device's uid folder is
                    // loaded through Glide, with a 0.2-size preview and a transparent image while
                    // loading or on error. If fileFromPath returns null, the head image is hidden.
                    if (record.thumbnail == null || record.thumbnail.get() == null || record.thumbnail.get().isRecycled()) {
                        File file = MediaFileUtil.fileFromPath(WTWAT_UbiaApplication.doorBellImageDir + deviceInfo.uid + "/" + record.getAlarmTimeInt() + ".jpg", 4);

                        if (file != null) {
                            Glide.with(context).asBitmap().load(file).thumbnail(0.2f).placeholder(R.drawable.wtwsrcimage_full_transparent).error(R.drawable.wtwsrcimage_full_transparent).into(holder.humanHeadImg);
                        } else {
                            holder.humanHeadImg.setVisibility(View.GONE);
                        }
                    } else {
                        holder.humanHeadImg.setImageBitmap(record.thumbnail.get());
                    }
                } else {
                    // Without location mode 1, a temperature record is drawn like a plain alarm:
                    // no head image, the day and time, the built title and the alarm icon.
                    holder.humanHeadImg.setVisibility(View.GONE);
                    holder.timeText.setText(formatDayAndTime(record));
                    holder.eventText.setText(CommonUtil.buildEventTitle(context, record.getAlarmType(), record.info));
                    holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                }
            } else if (record.getAlarmType() == 62) {
                // Transaction records show their details only when doorbellEnabled is 1.
                if (deviceInfo != null && deviceInfo.doorbellEnabled == 1) {
                    // amount is divided by 100 for display; for example, amount 1250 shows 12.5.
                    holder.timeText.setText(record.transactionId + "  " + (record.amount / 100f) + "  " + formatDayAndTime(record));
                    holder.humanHeadImg.setVisibility(View.VISIBLE);

                    // A positive tag type marks the row red, with the alarm icon and the formatted
                    // tag as title. Otherwise the text is gray, the about icon is shown and the
                    // title is empty.
                    if (record.transactionTagType > 0) {
                        holder.timeText.setTextColor(0xFFFF0000);
                        holder.eventText.setTextColor(0xFFFF0000);

                        holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                        holder.eventText.setText("" + StringUtils.formatTag(record.transactionTag));
                    } else {
                        holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_home_drawer_about);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
                        holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
                        holder.eventText.setText("");
                    }
                    if (record.thumbnail == null || record.thumbnail.get() == null || record.thumbnail.get().isRecycled()) {
                        // Same thumbnail fallback as for temperature records, but here the file is
                        // named by alarmTime rather than alarmTimeInt.
                        File file = MediaFileUtil.fileFromPath(WTWAT_UbiaApplication.doorBellImageDir + deviceInfo.uid + "/" + record.alarmTime + ".jpg", 4);

                        if (file != null) {
                            Glide.with(context).asBitmap().load(file).thumbnail(0.2f).placeholder(R.drawable.wtwsrcimage_full_transparent).error(R.drawable.wtwsrcimage_full_transparent).into(holder.humanHeadImg);
                        } else {
                            holder.humanHeadImg.setVisibility(View.GONE);
                        }
                    } else {
                        holder.humanHeadImg.setImageBitmap(record.thumbnail.get());
                    }
                } else {
                    // When doorbellEnabled is not 1, a transaction record is drawn as a plain
                    // alarm row.
                    holder.humanHeadImg.setVisibility(View.GONE);
                    holder.timeText.setText(formatDayAndTime(record));
                    holder.eventText.setText(CommonUtil.buildEventTitle(context, record.getAlarmType(), record.info));
                    holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                }
            } else {
                // Other event types get the full date and time, a title from buildEventTitle, and
                // an icon by category. A category outside 1–3 shows no icon.
                long utcSeconds = record.getAlarmTimeInt();
                // Seconds become milliseconds in long arithmetic, so the multiplication cannot
                // overflow an int.
                long utcMs = utcSeconds * 1000L;

                String text = DateUtil2.formatUtcDateTimeInZone(utcMs,DeviceModelGroups.getGmtOffsetText(deviceInfo));
                holder.timeText.setText(text);
                String event = CommonUtil.buildEventTitle(context, record.getAlarmType(), record.info);
                holder.eventText.setText(event);
                // Colors are reset here because a recycled row may still carry the red of a
                // flagged record.
                holder.timeText.setTextColor(context.getResources().getColor(R.color.dark_gray_text_color));
                holder.eventText.setTextColor(context.getResources().getColor(R.color.dark_grey));
                holder.humanHeadImg.setVisibility(View.GONE);
                // event category: 1 bell, 2 motion, 3 alarm
                int category = CommonUtil.getEventCategory(record.getAlarmType());
                switch (category) {
                case 1:
                    holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventbell);
                    break;
                case 2:
                    holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventmotion);
                    break;
                case 3:
                    holder.eventIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_eventalarm);
                    break;
                default:
                    holder.eventIcon.setImageDrawable(null);
                    break;
                }
            }

            // The arrow shows when shouldShowEventArrow accepts the type for a doorbell-like
            // device (isDoorbell or device type 1), when the record's flag is 1, or for any
            // temperature record.
            if (CommonUtil.shouldShowEventArrow(deviceInfo.isDoorbell || deviceInfo.getDeviceType() == 1, record.getAlarmType()) || record.flag == 1 || record.getAlarmType() == 56) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
            }

            if (DeviceModelGroups.isModelGroupD()) {
                // Only arrow-eligible types become clickable. A tap sends the record and the
                // device to the doorbell picture activity under the extras mDoorBellLog and
                // mDeviceInfo.
                if (deviceInfo != null && CommonUtil.shouldShowEventArrow(deviceInfo.isDoorbell || deviceInfo.getDeviceType() == 1, record.getAlarmType())) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WTWAT_DoorBellPictureActivity.class);
                            intent.putExtra("mDoorBellLog", record);
                            intent.putExtra("mDeviceInfo", deviceInfo);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // The listener and clickable state are cleared because a recycled view may
                    // still hold the listener of an earlier clickable row. Outside group D, no
                    // click handling is set here.
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }
        }
        return view;
    }

    /**
     * The views of one history row, kept on the row's tag.
     */
    class HistoryHolder {
        ImageView eventIcon;
        ImageView arrowIcon;
        ImageView humanHeadImg;

        TextView timeText;
        TextView eventText;
        View bottomLine;
    }
}
