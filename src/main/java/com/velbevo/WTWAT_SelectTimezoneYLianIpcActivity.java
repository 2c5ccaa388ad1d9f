/*
 * Lists the time zones from the TimeZoneList string array. When the user taps a zone other than
 * the current one, it turns that entry's offset text into an hour value and a minute value and
 * passes them, with the zone index and device UID, to IotcDeviceManager.setTimeZone. onCreate
 * reads the UID and current index from the intent extras before initViews loads the names and
 * binds the adapter. The inner adapter reads the activity's timezoneNames and timezoneIndex
 * directly. Every row tap closes the screen, whether or not a change was sent.
 */
package com.velbevo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;
import com.tutk.IOTC.IotcDeviceManager;

public class WTWAT_SelectTimezoneYLianIpcActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ListView timezoneList;
    TimezoneAdapter adapter = new TimezoneAdapter();
    private String[] timezoneNames;
    /**
     * Index of the device's current zone in timezoneNames; the row at this index is drawn
     * highlighted, and tapping it sends nothing.
     */
    int timezoneIndex;
    NvrUpdateInfo zoneBean;
    String devUid;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiQu));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        timezoneList = (ListView) findViewById(R.id.timezonelistview);
        // Tapping the list item itself only closes the screen; the change is sent by the listener
        // that getView sets on each row's inner layout.
        timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                finish();
            }
        });

        timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
        timezoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Keeps the current zone off the top row: with 80 entries and index 20 the list starts at
        // row 15, five rows above the current zone. An index within the last seven entries is
        // selected directly.
        if(this.timezoneIndex < (timezoneNames.length - 7)){
            timezoneList.setSelection(this.timezoneIndex - 5);
        }
        else{
            timezoneList.setSelection(this.timezoneIndex);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ShiQu);
        setContentView(R.layout.wtwlayout_activity_select_timezone_list);
        Bundle bundel = getIntent().getExtras();
        // The intent must carry extras, since bundel is used without a null check; a missing
        // TimezoneIndex key reads as 0.
        devUid = bundel.getString("dev_uid");
        timezoneIndex = bundel.getInt("TimezoneIndex");
        AppLog.logVerbose("test","mTimezoneIndex ="+timezoneIndex);
        initViews();
    }


    class TimezoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the names are not loaded, because the adapter is created with the
            // activity, before initViews fills timezoneNames.
            return timezoneNames == null ? 0 : timezoneNames.length;
        }

        @Override
        public Object getItem(int arg0) {
            return timezoneNames[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup viewgroup) {

            View layoutView;
            TimezoneViewHolder viewHolder;

            if (contentView == null) {
                viewHolder = new TimezoneViewHolder();
                layoutView = View.inflate(WTWAT_SelectTimezoneYLianIpcActivity.this, R.layout.wtwlayout_item_time_zone, null);
                viewHolder.nameView = (TextView) layoutView.findViewById(R.id.timezoneName);
                viewHolder.timeView = (TextView) layoutView.findViewById(R.id.timezoneTime);
                viewHolder.changeLayout = (RelativeLayout) layoutView.findViewById(R.id.time_zone_change_rl);

                layoutView.setTag(viewHolder);
            } else {
                layoutView = contentView;
                viewHolder = (TimezoneViewHolder) layoutView.getTag();
            }

            // Each entry must be at least 13 characters long, or subSequence throws: the first 13
            // are shown as the time text and the rest as the zone name.
            String time_zone_name = timezoneNames[position];
            viewHolder.timeView.setText(time_zone_name.subSequence(0,13) + "");
            viewHolder.nameView.setText((time_zone_name.subSequence(13,time_zone_name.length())) + "");
            viewHolder.changeLayout.setTag(position);
            // The listener is set again on every bind because a recycled row now shows a different
            // position, which the anonymous class captures.
            viewHolder.changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(position != timezoneIndex){
                        AppLog.logVerbose("test","mTimezoneIndex ="+timezoneIndex + "   position =" + position);
                        // hour and minute digits of the offset in the selected entry
                        int hour = Integer.parseInt("" + timezoneNames[position].subSequence(6,8));
                        int min = Integer.parseInt("" + timezoneNames[position].subSequence(9,11));
                        int Hour=0;
                        // The hour digits are shifted by 12 and made non-negative, in a direction
                        // that depends on position. At position 10 with hour digits 05 the value
                        // sent is |5 - 12| = 7; at position 40 with digits 03 it is |3 + 12| = 15.
                        // Characters 6–8 and 9–11 must be digits, or parseInt throws
                        // NumberFormatException.
                        if(position < 34){
                            Hour = Math.abs(hour - 12);
                        }else{
                            Hour = Math.abs(hour + 12);
                        }
                        // minutes are sent as hundredths of an hour
                        min = (int)(min * 100.0F / 60.0F);
                        // Minute digits 45 are sent as 75, and 20 is sent as 33 because the cast
                        // truncates 33.3.
                        IotcDeviceManager.getInstance().setTimeZone(devUid, position, Hour, min);
                        Log.i("deviceinfo","Hour =" + Hour + "   min =" + min + "    this.mPostition = " + position + "   " + timezoneNames[position] + "  time = " + timezoneNames[position].subSequence(6,8)  + "  time = "+ timezoneNames[position].subSequence(9,11));
                    }

                    finish();
                }
            });

            // Both colour branches are needed because a recycled row may still carry the highlight
            // from the position it showed before.
            if(timezoneIndex == position){
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
                viewHolder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
            }else{
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.grgray));
                viewHolder.timeView.setTextColor(getResources().getColor(R.color.grgray));
            }
            return layoutView;
        }

        class TimezoneViewHolder {
            TextView nameView;
            TextView timeView;
            RelativeLayout changeLayout;
        }
    }

}
