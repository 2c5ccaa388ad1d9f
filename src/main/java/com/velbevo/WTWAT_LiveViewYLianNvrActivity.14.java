package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.manager.ManagerCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import listener.DeviceEventListener;
import listener.StatusEventListener;

/**
 * 功能: NVR通道实时预览
 */

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
        GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, 
        CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, DeviceEventListener,
        StatusEventListener, IotcListener, ManagerCallback,
        OnItemActionListener, PTZCtlView.OnTouchMoveListener{
  

    /**
     * One billion fits in an int (maximum about 2.1 billion), but multiplying it by 3 or more
     * seconds overflows unless widened to long first.
     */
    private static final int NANOS_PER_SECOND = 1000_000_000;

    private String deviceUid;
    private CameraDevice deviceInfo;
    private int channel;
    private FrameQueue echoPlayer = null;


    private int orientationState;
    private int lastOrientation;

    int verGPS;
    int horGPS;
    private int cameraChannel = 2;


    private TextView titleText;
    private ImageButton backButton;

     private RadioGroup pageIndicatorGroup;
    private ViewPagerAdapter pagerAdapter;

     private LinearLayout presetPanel;
    private ListView presetListView;
    private TextView gettingPresetTip;
    private boolean awaitingPreset = false;
    private List<ListEntry> presetList;
    private ProgressOverlay2 presetController;

    private boolean isH265Stream;

    private PTZCtlView ptzControlView;//画面上的云台

    MyHorizontalScrollView timelineView;
    FrameLayout videoContainer;

     PresetAdapter presetAdapter;


    private boolean micOn;
    boolean audioStarted;

    private class StringListAdapter extends BaseAdapter {
        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
        }
        private Context context = null;
        private List<String> items = new ArrayList<String>();
        public StringListAdapter(Context context, List<String> items){
            this.context = context;
            this.items = items;
        }
        /**
         * Returning false makes every row non-clickable and non-selectable, so this list is
         * display only.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
				holder = new ViewHolder();

                // Rows are inflated only when there is no recycled view; recycled rows reuse the
                // holder stored in the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_list_item, null);

				holder.titleView = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.subtitleView = (TextView)convertView.findViewById(R.id.tvSubTitle);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            Object item = getItem(position);
            // Concatenating with "" turns a null item into the text "null" rather than throwing.
            // Only the title is filled; the subtitle keeps whatever the layout or a recycled row
            // holds.
            holder.titleView.setText(item+"");

            return convertView;
        }

    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.viedo_playback_ll) {
                toggleRecordingSimple();
            } else if (vid == R.id.photo_album_ll) {
                setPanelMode(101);
            } else if (vid == R.id.device_list_ll) {
                // stop the live streams before showing the device list
                CameraSessionManager.getInstance().stopShow(deviceUid, channel);
                CameraSessionManager.getInstance().notifyListeners(WTWAT_LiveViewYLianNvrActivity.this);

                deviceInfo.isShowing =false;
                CameraSessionManager.getInstance().stopStream(deviceUid,cameraChannel,channel);

                presetController.showLoading();
                setPanelMode(103);
                // Clearing the callback and the queued echo frames comes after stopping, so no
                // late frames reach this screen or get played.
                CameraSessionManager.getInstance().setCallback(null);
                if (echoPlayer != null) {
                    echoPlayer.clearFrames();
                }
                MyHorizontalScrollView myScrollView = timelineView;
                if (myScrollView != null) {
                    myScrollView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
                }
            } else if (vid == R.id.live_preset_vertical_rl) {
                // This button toggles the preset panel: when it is visible, it is hidden.
                if (presetPanel.getVisibility() == View.VISIBLE) {
                    setPanelMode(103);
                } else {
                    setPanelMode(104);
                    // The old presets are cleared and the adapter refreshed before the request, so
                    // stale entries never show while the reply is pending.
                    presetList.clear();
                    presetAdapter.notifyDataSetChanged();
                    if (gettingPresetTip != null) {
                        gettingPresetTip.setVisibility(View.VISIBLE);
                    }
                    if (presetListView != null) {
                        presetListView.setVisibility(View.GONE);
                    }
                    // The flag marks that a preset reply is expected; the tip stays visible and
                    // the list stays hidden until it arrives.
                    awaitingPreset = true;
                    CameraSessionManager.getInstance().requestPresetList(deviceUid, channel);
                }
            }
        }
    }

    // newest entries first, null entries last
    private class TimeComparator implements Comparator<TimedEntry> {

        @Override
        public int compare(TimedEntry s1, TimedEntry s2) {
            // A null s2 sorts s1 first and a null s1 sorts it last.
            if (s2 == null) return -1;
            if (s1 == null) return 1;
            // With s1.time 200 and s2.time 100 the difference is -100, so s1 comes first.
            if (s2.time - s1.time < 0) {
                return -1;
            } else if (s2.time - s1.time > 0) {
                return 1;
            }
            return 0;
        }
    }
}
