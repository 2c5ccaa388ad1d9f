/*
 * Lists the time zones from the TimeZoneList string array for the channel named in the intent.
 * When the user taps a zone other than the current one, it turns that entry's offset text into an
 * hour value and a minute value and passes them, with the zone index, device UID and channel, to
 * CameraSessionManager.setChannelTimezone. onCreate reads all extras before initViews loads the
 * names and binds the adapter. The inner adapter reads timezoneNames and timezoneIndex from the
 * activity. Each row tap closes the screen.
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
import com.tutk.IOTC.CameraSessionManager;

public class WTWAT_SelectTimezoneYLianNvrChildActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ListView timezoneList;
    NvrTimezoneAdapter adapter = new NvrTimezoneAdapter();
    private String[] timezoneNames;
    /**
     * Index of the channel's current zone; its row is highlighted, and tapping it closes the
     * screen without sending anything.
     */
    int timezoneIndex;
    NvrUpdateInfo zoneBean;
    String devUid;
    private int nvrChannel;
    private int nvrConversionChannel;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiQu));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        timezoneList = (ListView) findViewById(R.id.timezonelistview);
        // A tap on the list item only closes the screen; sending is done by the inner-layout
        // listener set in getView.
        timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                finish();
            }
        });

        timezoneNames = getResources().getStringArray(R.array.TimeZoneList);
        timezoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Scrolls so the current zone sits a few rows below the top: with 80 entries and index 30
        // the list starts at row 25. An index within the last seven entries is selected as is.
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
        // The extras are dereferenced without a null check, so the starting intent must supply
        // them.
        Bundle bundel = getIntent().getExtras();
        devUid = bundel.getString("dev_uid");
        // A missing channel extra reads as -1, and that -1 is passed unchanged to
        // setChannelTimezone.
        nvrChannel = bundel.getInt("nvrChannel", -1);
        nvrConversionChannel = bundel.getInt("nvrConversionChannel", -1);
        timezoneIndex = bundel.getInt("TimezoneIndex");
        AppLog.logVerbose("test","mTimezoneIndex ="+timezoneIndex);
        initViews();
    }


    class NvrTimezoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter exists before initViews loads the names, so it reports no rows until
            // then.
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
            NvrTimezoneViewHolder viewHolder;

            // Only newly inflated rows look up their views; recycled rows reuse the holder kept in
            // the tag.
            if (contentView == null) {
                viewHolder = new NvrTimezoneViewHolder();
                layoutView = View.inflate(WTWAT_SelectTimezoneYLianNvrChildActivity.this, R.layout.wtwlayout_item_time_zone, null);
                viewHolder.nameView = (TextView) layoutView.findViewById(R.id.timezoneName);
                viewHolder.timeView = (TextView) layoutView.findViewById(R.id.timezoneTime);
                viewHolder.changeLayout = (RelativeLayout) layoutView.findViewById(R.id.time_zone_change_rl);

                layoutView.setTag(viewHolder);
            } else {
                layoutView = contentView;
                viewHolder = (NvrTimezoneViewHolder) layoutView.getTag();
            }

            // Entries shorter than 13 characters make subSequence throw: characters 0–12 become
            // the time text and the remainder becomes the name.
            String time_zone_name = timezoneNames[position];
            viewHolder.timeView.setText(time_zone_name.subSequence(0,13) + "");
            viewHolder.nameView.setText((time_zone_name.subSequence(13,time_zone_name.length())) + "");
            viewHolder.changeLayout.setTag(position);
            // A fresh listener is attached on each bind so that a recycled row sends its current
            // position, not the one it was first built for.
            viewHolder.changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(position != timezoneIndex){
                        AppLog.logVerbose("test","mTimezoneIndex ="+timezoneIndex + "   position =" + position);
                        // hour and minute digits of the offset in the selected entry
                        int hour = Integer.parseInt("" + timezoneNames[position].subSequence(6,8));
                        int min = Integer.parseInt("" + timezoneNames[position].subSequence(9,11));
                        int Hour=0;
                        // Hour digits are moved by 12 in a direction that depends on the row, then
                        // made non-negative. Row 20 with digits 08 gives |8 - 12| = 4; row 50 with
                        // digits 02 gives |2 + 12| = 14. Non-digit characters at 6–8 or 9–11 make
                        // parseInt throw.
                        if(position < 34){
                            Hour = Math.abs(hour - 12);
                        }else{
                            Hour = Math.abs(hour + 12);
                        }
                        // minutes are sent as hundredths of an hour
                        min = (int)(min * 100.0F / 60.0F);
                        // With minute digits 30 the value sent is 50, and 15 gives 25.
                        CameraSessionManager.getInstance().setChannelTimezone(devUid, position, Hour, min, nvrChannel);
                        Log.i("deviceinfo","Hour =" + Hour + "   min =" + min + "    this.mPostition = " + position + "   " + timezoneNames[position] + "  time = " + timezoneNames[position].subSequence(6,8)  + "  time = "+ timezoneNames[position].subSequence(9,11));
                    }

                    finish();
                }
            });

            // Colours are set in both branches because a recycled row may still be highlighted
            // from its earlier position.
            if(timezoneIndex == position){
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
                viewHolder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
            }else{
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.grgray));
                viewHolder.timeView.setTextColor(getResources().getColor(R.color.grgray));
            }
            return layoutView;
        }

        class NvrTimezoneViewHolder {
            TextView nameView;
            TextView timeView;
            RelativeLayout changeLayout;
        }
    }

}
