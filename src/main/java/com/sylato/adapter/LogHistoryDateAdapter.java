/*
 * Shows alarm records grouped by date, one row per date key. Each row holds a day label, a month
 * label and an inner list of that date's records. setData copies the date-keyed TreeMap and builds
 * the row order from its keys in reverse sorted order, and getView looks up each row's records by
 * that key. Each bound row builds a new HistoryEventAdapter for its inner ListView and passes on
 * the device stored by setDevice. That device should therefore be set before rows are drawn.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;

public class LogHistoryDateAdapter extends BaseAdapter {

    /**
     * eventsByDate and dates are cleared and refilled together in setData, so every entry in dates
     * is a key of eventsByDate.
     */
    private TreeMap<String, ArrayList<AlarmRecord>> eventsByDate = new TreeMap<>();
    private List<String> dates = new ArrayList<>();
    private Context context;
    private CameraDevice device;
    /*变量声明*/
    private String[] chineseMonths = { "\u4e00\u6708",  "\u4e8c\u6708", "\u4e09\u6708",
            "\u56db\u6708",  "\u4e94\u6708", "\u516d\u6708",
            "\u4e03\u6708",  "\u516b\u6708", "\u4e5d\u6708",
            "\u5341\u6708",  "\u5341\u4e00\u6708", "\u5341\u4e8c\u6708", };
    /**
     * Indexed by month minus one, the same way as chineseMonths; both arrays have twelve entries.
     */
    private String[] englishMonths = { "Jan. ", "Feb.","Mar.", "Apr.","May.", "Jun.","Jul.", "Aug.","Sep.", "Oct.","Nov.", "Dec." };
    public LogHistoryDateAdapter(Context context) {
        this.context = context;
    }

    public void setData(TreeMap<String, ArrayList<AlarmRecord>> eventsByDate) {
        this.eventsByDate.clear();
        this.dates.clear();
        this.eventsByDate.putAll(eventsByDate);
        // A TreeMap returns its keys in ascending natural String order, and reversing them gives
        // descending order: keys a, b, c become rows c, b, a.
        Set<String> keys = this.eventsByDate.keySet();
        this.dates.addAll(keys);
        Collections.reverse(this.dates);
        notifyDataSetChanged();
    }
    public void setDevice(CameraDevice device) {
        this.device = device;
    }
    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogDateHolder holder = null;
        if (convertView == null) {
            holder = new LogDateHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_keeperplus_log_history,
                    null);
            holder.dayText = convertView.findViewById(R.id.date_day_tv);
            holder.monthText = convertView.findViewById(R.id.date_month_tv);
            holder.messageList = convertView.findViewById(R.id.msg_lv);
            convertView.setTag(holder);
        } else {
            holder = (LogDateHolder) convertView.getTag();
        }
        String date = dates.get(position);
        List<AlarmRecord> events = eventsByDate.get(date);
        // A null or empty list skips binding, so a recycled row would keep the labels and inner
        // list of the date it showed before.
        if (events != null && events.size() > 0) {
            AlarmRecord item = events.get(0);
            // The date's first record supplies both labels: its time field becomes the day text
            // and its month field selects the month text.
            holder.dayText.setText(item.time);
            //单独判断中文
            if(WTWAT_UbiaApplication.isChineseLanguage()){
                // item.month is read as 1 to 12. Month 3 selects index 2 of chineseMonths when
                // isChineseLanguage returns true, and of englishMonths otherwise.
                holder.monthText.setText(chineseMonths[item.month - 1]);
            }else{
                holder.monthText.setText(englishMonths[item.month - 1]);
            }

            // A new inner adapter is created on every bind. setDeviceInfo is called before
            // setEvents so the device is already in place when the events arrive.
            HistoryEventAdapter adapter = new HistoryEventAdapter(context);
            holder.messageList.setAdapter(adapter);
            adapter.setDeviceInfo(device);
            adapter.setEvents(events);
        }
        AppLog.logCaller("KeeperplusLogHistoryDateAdapter  mDeviceInfo:");
        return convertView;
    }

    class LogDateHolder {
        TextView dayText;
        TextView monthText;
        ListView messageList;
    }
}
