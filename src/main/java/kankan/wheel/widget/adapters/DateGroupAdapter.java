/*
 * Binds a list of day groups of timed entries, one row per map key, with each row showing a
 * weekday label, a month-and-day label and a grid of that day's entries. Keys are read in the
 * TreeMap's sorted order and compared as strings against today's and yesterday's dates, which are
 * formatted as yyyy-MM-dd and fixed when the adapter is built. Each bound row creates a fresh
 * PhotoGridAdapter over that group's own list and passes on the same handler and device, so taps
 * inside any grid reach one shared handler. setGroups swaps in a new map and asks the list to
 * redraw.
 */
package kankan.wheel.widget.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.util.DateUtil;
import com.dordenex.NVRIPC.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class DateGroupAdapter extends BaseAdapter {

    /**
     * Indexed by the DateUtil weekday minus one, so the first entry is used when
     * DateUtil.getDayOfWeek returns 1.
     */
    private String[] weekdaysCn = {
            "星期一","星期二","星期三",
            "星期四","星期五","星期六","星期日"};
    private String[] weekdaysEn = {
            "Monday","Tuesday","Wednesday",
            "Thursday","Friday","Saturday","Sunday"};

    /**
     * Indexed directly with the value from DateUtil.getMonth, with no offset applied.
     */
    private String[] monthsCn = {
        "1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
    private String[] monthsEn = {
        "Jan. ","Feb.","Mar.","Apr.","May.","Jun.","Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};

    private Context context;
    /**
     * Keys are the day strings parsed in getView. The TreeMap keeps them in ascending string
     * order, which for yyyy-MM-dd keys is also ascending date order.
     */
    private TreeMap<String, ArrayList<TimedEntry>> groups = new TreeMap<String, ArrayList<TimedEntry>>();
    private String today;
    private String yesterday;
    private Handler handler;
    private CameraDevice deviceInfo;
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * Computes today and yesterday only once, as yyyy-MM-dd strings. Yesterday comes from a
     * Calendar step of minus one day, so on the first of a month it rolls back to the last day of
     * the previous month.
     */
    @SuppressLint("SimpleDateFormat")
    public DateGroupAdapter(Context context, Handler handler, CameraDevice deviceInfo) {
        this.context = context;
        this.handler = handler;
        this.deviceInfo = deviceInfo;
        Date day = new Date();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(day);
        c.setTime(day);
        c.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = sdf.format(c.getTime());
        todayMonth = DateUtil.getMonth(today);
        todayDay = DateUtil.getDayOfMonth(today);
        // today always starts with a four-digit year, so its first four characters parse to the
        // year.
        todayYear = Integer.parseInt(today.substring(0, 4));
    }

    public void setGroups(TreeMap<String, ArrayList<TimedEntry>> groups) {
        if (groups != null) {
            // Clears a different old map before adopting the caller's map by reference, so the
            // previous caller's map is emptied too; the same map passed again keeps its groups. A
            // null map is ignored and leaves the groups unchanged.
            if (this.groups != groups) {
                this.groups.clear();
            }
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Copies the keys into a list on every call to find the key at this position. position
        // must be below getCount, or the list lookup throws.
        return groups == null ? null : groups.get(new ArrayList<String>(groups.keySet()).get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateGroupViewHolder holder = null;

        // A recycled row keeps its holder in the tag, so its child views are looked up only when
        // the row is first inflated.
        if (convertView == null) {
            holder = new DateGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_dataimg_list, null, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_imgdata_layout);
            holder.yearText = (TextView) convertView.findViewById(R.id.tv_img_year);
            holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_img_weekday);
            holder.grid = (GridView) convertView.findViewById(R.id.grid_deviceimg_list);
            convertView.setTag(holder);
        } else {
            holder = (DateGroupViewHolder) convertView.getTag();
        }

        if (groups != null) {
            // Rebuilds the ordered key list on each bind. Each key must start with a four-digit
            // year and suit DateUtil's parsing, or the parsing below fails.
            ArrayList<String> groupNames = new ArrayList<String>();
            groupNames.addAll(groups.keySet());
            if (holder.grid != null) {
                String group = groupNames.get(position);
                int year = Integer.parseInt(group.substring(0,4));
                int month = DateUtil.getMonth(group);
                int day = DateUtil.getDayOfMonth(group);
                // Exact string matches with today or yesterday get resource labels. Any other day
                // falls through to the weekday tables in the app's current language.
                if (group.equals(today)) {
                	holder.weekdayText.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
                } else if (group.equals(yesterday)) {
                	holder.weekdayText.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
                } else {
                    int weekday = DateUtil.getDayOfWeek(group);
                    if (WTWAT_UbiaApplication.isChineseLanguage()) {
                        holder.weekdayText.setText(weekdaysCn[weekday-1]);
                    } else {
                        holder.weekdayText.setText(weekdaysEn[weekday-1]);
                    }
                }

                if(WTWAT_UbiaApplication.isChineseLanguage()) {
                    holder.yearText.setText(monthsCn[month] 
                        + day + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
                } else {
                    holder.yearText.setText(monthsEn[month] + day);
                }

                ArrayList<TimedEntry> photos = groups.get(groupNames.get(position));
                // An empty day hides both the row layout and its grid, but the grid still gets an
                // adapter below.
                if (photos.size() > 0) {
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.grid.setVisibility(View.VISIBLE);
                } else {
                    holder.layout.setVisibility(View.GONE);
                    holder.grid.setVisibility(View.GONE);
                }
                // Building this adapter sorts the group's list in place, so the list held in
                // groups is reordered each time the row binds.
                PhotoGridAdapter adapter = new PhotoGridAdapter(
                        context, photos, this.handler, deviceInfo);
                holder.grid.setAdapter(adapter);
            }
        }

        return convertView;
    }

    private class DateGroupViewHolder {
        LinearLayout layout;
        TextView yearText;
        TextView weekdayText;
        GridView grid;
    }
}
