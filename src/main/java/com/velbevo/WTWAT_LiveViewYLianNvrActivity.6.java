package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;
import com.mp4.RecordHelperMp4v2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.widget.PTZCtlView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import listener.LiveStatusCallback;
import listener.LiveViewCallback;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements
        ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener
        , View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback,
        AudioRecorder.EncodedFrameListener,
        CameraCallbackDispatcher.ParamCallback, com.elneren.echo.a_2.b_2, LiveViewCallback, LiveStatusCallback,
        com.tutk.IOTC.t_2, DeviceManagerListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener {

   boolean needRefresh = false;
   boolean autoPlay = true;
   RelativeLayout monitorLayout;

    int clickCount;
    private FrameLayout playerContainer;
    private TextView titleText;
    private TextView titleText2;  //新标题
    View overlayView;

    // 窗口相关
    private TextView rootView;
    private PopupWindow calendarPopup;
    private PopupWindow qualityPopup;
    private PopupWindow albumPopup;

    TextView speedText; // WiFi 名称
    TextView bitrateText;
    TextView fpsText;
    private TextView qualityText; // 画质
    ImageView wifiSignalImage; // WiFi信号图标
    private TextView subtitleText;
    TextView dateText2;
    TextView eventNotificationText;


    private String deviceUid;

    // 控制按钮相关
    private LinearLayout controlLayout;
    private ImageView liveIndicatorImage;
    private ImageView fullscreenIcon;
    private ImageView showNineImage;
    private ImageView playIcon; // 四分屏切换按钮
    private PTZCtlView ptzControlView; // PTZ控制视图

    private Animation fadeAnimation2;

    FrameLayout fhdFrame;
    private FrameLayout hdFrame;
    private TextView qualityStandardText; // 标准画质文本

    RelativeLayout controlBottomLayout;

    // 视图状态
    private int orientationState;
    private Button cancelButton2;
    private LinearLayout bottomBar;
    private LinearLayout menuLayout;

    // 手势检测器
    private GestureDetector gestureDetector;

    private Button loudspeakerButton; // 喇叭按钮


    private FrameLayout liveContainer;

    private static final int MAX_PRESET_COUNT = 14;
    private static final int MAX_ZOOM_STEPS = 10;
    private static final int DEFAULT_PAGE_COUNT = 3;
    RecordHelperMp4v2 recordHelper;

    private ArrayList<String> channelNames;

    private boolean compactLayout = false; //是否横屏布局
    private int cameraChannel = 2; //摄像头画质
    private boolean isAudioOn = false;
    boolean awaitingResponse;
    private CameraDevice deviceInfo; //摄像头设备信息类
    private LinearLayout bottomBar2;
    private String currentDate;
    private int channel;
    private int retryCount;

    private int columnCount;

    RelativeLayout calendarLayout;

    private int screenWidth2;
    private View anchorView;
    private boolean audioStarted;
    private boolean micOn;
    private boolean guardEnabled;
    private boolean guardSwitchOn;
    com.sylato.adapter.ItemAdapter.ItemHolder itemHolder;



    /** 设置直播区域的触摸监听器 */
    private void setupTouchListener() {
       // Long-clickable so the view keeps receiving the full touch stream of a long press.
       liveContainer.setLongClickable(true);
        liveContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While this condition holds, every touch is consumed and only a toast is shown,
                // so no gesture reaches the detector.
                com.tutk.IOTC.f_2 session = com.tutk.IOTC.d_2.M1().j2(deviceUid);
                if (session != null && !session.Y0() && awaitingResponse) {
                    showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Action 1 is MotionEvent.ACTION_UP. Releasing after a long press stops talking
                // and restarts audio when needRefresh is set. The event is consumed, so the
                // detector never sees this release, and isLongPressing is cleared here.
                if (event.getAction() == 1 && isLongPressing) {
                   AppLog.logVerbose("setOnTouchListener", "DOWN -----------------------");
                    stopTalking();
                    if (needRefresh) {
                        startAudio();
                    }
                    isLongPressing = false;
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }

        });
    }

    boolean isLongPressing;

    /**
     * Pager adapter over a fixed list of views. Each page's key object is the view itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        List<View> pageViews;
        private int pendingRefreshCount = 0;

        public ViewPagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged() this returns POSITION_NONE for exactly getCount()
            // calls, so every page is destroyed and rebuilt. With 3 pages, the first 3 calls
            // return POSITION_NONE and later calls fall back to the default.
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter must be set before super.notifyDataSetChanged(), because that call makes
            // the ViewPager query getItemPosition() for each page straight away.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem() returns the page view as its key, so plain identity comparison is
            // enough here.
            return view == object;
        }
    }

    private class TimeComparator implements Comparator<TimedEntry> {

        @Override
        public int compare(TimedEntry timedEntry, TimedEntry timedEntry1) {
            // A null entry sorts after a non-null one.
            if (timedEntry1 == null) {
                return -1;
            }
            if (timedEntry == null) {
                return 1;
            }
            // Sorts by descending time. With times 200 and 100, 100 - 200 < 0 gives -1, so the 200
            // entry goes first.
            return (timedEntry1.time - timedEntry.time) < 0 ? -1 : ((timedEntry1.time - timedEntry.time) > 0 ? 1 : 0);
        }
    }

    /* 获取图片的名字 */
    public static String createPhotoFileName() {
        // Builds IMG_yyyyMMdd_HHmmss.jpg from the current local time, with each field zero-padded
        // to two digits. Month 3, day 5 at 9:07:03 gives "0305_090703".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int milliSecond = calendar.get(Calendar.MILLISECOND);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IMG_").append(year);
        if (month < 10)
            buffer.append('0');
        buffer.append(month);
        if (day < 10)
            buffer.append('0');
        buffer.append(day);

        buffer.append('_');
        if (hour < 10)
            buffer.append('0');
        buffer.append(hour);
        if (minute < 10)
            buffer.append('0');
        buffer.append(minute);
        if (second < 10)
            buffer.append('0');
        buffer.append(second);

        buffer.append(".jpg");
        return buffer.toString();
    }



    /** 设置横屏布局*/
    private void setupLandscapeLayout() {
        // Landscape sets compactLayout to true and portrait sets it to false.
        compactLayout = true;

        getWindow().setFlags(                       //设置窗口属性
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // setContentView() replaces the whole view tree, so every view reference used below must
        // be looked up again after this line.
        setContentView(R.layout.wtwlayout_new_nvr_live_view_landscape);


        Display localDisplay = this.getWindowManager().getDefaultDisplay();
        screenWidth2 = localDisplay.getWidth();

        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        rootView = (TextView) findViewById(R.id.mytime);
        anchorView = findViewById(R.id.mview_rl);

        initViews();
        findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);

        if (liveIndicatorImage!=null) liveIndicatorImage.setVisibility(View.GONE);

        controlBottomLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);

        calendarLayout = (RelativeLayout) findViewById(R.id.live_title); // 顶部图层
        // mutate() gives this view its own drawable state, so the alpha change does not spread to
        // other views sharing the same background resource. 148 of 255 is about 58% opacity.
        calendarLayout.getBackground().mutate().setAlpha(148);

        controlLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll); //底部按钮图层
        // 100 of 255 is about 39% opacity.
        controlLayout.getBackground().mutate().setAlpha(100);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.GONE);

        titleText2 = (TextView) findViewById(R.id.text_number_new);
        // fullscreenIcon follows audioStarted (sound or mute image) and loudspeakerButton follows
        // micOn (pressed or normal image). Only when both are off is disconnectCamera() also
        // called.
        if (audioStarted ||  micOn) {
            if (audioStarted && !micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            }
            if (!audioStarted && micOn) {
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
            if (audioStarted && micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
            }
        } else {
            loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            disconnectCamera();
        }

        // cameraChannel 2 is standard quality, 1 is HD and 3 is full HD. Any other value leaves
        // the quality highlight as the layout defines it.
        if (cameraChannel == 2) {
                playerContainer.setBackgroundColor(getResources().getColor(R.color.white));
                qualityStandardText.setTextColor(getResources().getColor(R.color.black));
                // Color 0 is fully transparent ARGB.
                hdFrame.setBackgroundColor(0); //透明
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(0);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        } else if (cameraChannel == 1) {
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                hdFrame.setSelected(true);
                fhdFrame.setBackgroundColor(0);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        } else if (cameraChannel == 3) {
                //画质为全高清的情况
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(0);
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                fhdFrame.setSelected(true);
                qualityText.setText(StringUtils.getQualityText(deviceInfo));
        }

        initData();

        if (!StringUtils.isEmpty(currentDate)) {
            titleText.setText(currentDate);
        }
        // Open popups are dismissed once the layout has been replaced.
        if (qualityPopup != null && qualityPopup.isShowing())
            qualityPopup.dismiss();
        if (calendarPopup != null && calendarPopup.isShowing())
            calendarPopup.dismiss();

        // 时间轴初始化
        initTimelineView();
        // The timeline is initialised but stays hidden in landscape.
        findViewById(R.id.timelineView).setVisibility(View.GONE);


    }


/**
 * Maps a value to one of three labels: below 30 gives the first, 30 to 59 the second, and 60 or
 * more the third. For example, 45 gives the PuTong string.
 */
private String getQualityModeText(int cameraChannel) {
        if(cameraChannel<30) return getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString();
        else if(cameraChannel<60) return getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString();
        else return getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
}

    private void setupPortraitLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //清除强制非全屏标志

        setContentView(R.layout.wtwlayout_new_nvr_live_view_portrait);
        compactLayout = false;
         WindowManager windowmanager1 = this.getWindowManager();
        Display localDisplay = windowmanager1.getDefaultDisplay();
        screenWidth2 = localDisplay.getWidth();
        anchorView = findViewById(R.id.mview_rl);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.VISIBLE);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.VISIBLE);
        if (liveIndicatorImage!=null) liveIndicatorImage.setVisibility(View.VISIBLE);

        showNineImage = (ImageView) findViewById(R.id.show_nvr_nine_img);
        showNineImage.setOnClickListener(this);

        playIcon = (ImageView) findViewById(R.id.show_nvr_four_img);
        playIcon.setOnClickListener(this);
        // A column count of 9 selects the nine-view icon and any other value selects the four-view
        // icon. Both are then hidden, but they keep that selection.
        if(this.columnCount==9){
            showNineImage.setSelected(true);
        }else{
            playIcon.setSelected(true);
        }
        showNineImage.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);

        controlLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        controlLayout.getBackground().mutate().setAlpha(100);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        if (WTWAT_UbiaApplication.monitorEnabled)
            initMonitorLayout();

        findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

        initViews();
        initRootViews();
        initLiveViews();

        initData();
        rootView = (TextView) findViewById(R.id.mytime);

        wifiSignalImage = (ImageView) findViewById(R.id.wifi_signal_img);
        speedText = (TextView) findViewById(R.id.ssid_name);
        speedText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu) + "(" + getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS) + ")");
        dateText2=(TextView) findViewById(R.id.sd_size);
        bitrateText = (TextView) findViewById(R.id.motion_level);
        fpsText = (TextView) findViewById(R.id.record_mode);
        eventNotificationText = (TextView) findViewById(R.id.notify_mode);

        if (audioStarted||  micOn) {
            if (audioStarted && !micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            }
            if (!audioStarted && micOn) {
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
            if (audioStarted && micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
            }
        } else {
            loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            disconnectCamera();
        }
        // The new layout starts from its own default, so the recording label is set again from
        // recordHelper's state. A null recordHelper hides it.
        if(recordHelper!=null&&recordHelper.isSavingVideo()){
            ((TextView)findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
        }else{
            ((TextView)findViewById(R.id.text_recording)).setVisibility(View.GONE);
        }
        // For channel 2 this color is overridden to black just below.
        qualityStandardText.setTextColor(getResources().getColor(R.color.font_black_white)); //设置文字颜色


        // Same quality mapping as in landscape: 2 is standard, 1 is HD and 3 is full HD.
        if (cameraChannel == 2) {
                playerContainer.setBackgroundColor(getResources().getColor(R.color.white));
                qualityStandardText.setTextColor(getResources().getColor(R.color.black));
                hdFrame.setBackgroundColor(0x00000000); //透明
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(0);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        } else if (cameraChannel == 1) {
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                hdFrame.setSelected(true);
                fhdFrame.setBackgroundColor(0x00000000);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        } else if (cameraChannel == 3) {

                //画质为全高清的情况
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(0);
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                fhdFrame.setSelected(true);
                qualityText.setText(StringUtils.getQualityText(deviceInfo));

        }
        if (qualityPopup != null && qualityPopup.isShowing())
            qualityPopup.dismiss();
        if (calendarPopup != null && calendarPopup.isShowing())
            calendarPopup.dismiss();


        if (!StringUtils.isEmpty(currentDate)) {
            titleText.setText(currentDate);
        }
    }

    /**
     * 0, 1 and 2 each have their own label. Any other value, negative ones included, falls back to
     * the Wu string.
     */
    private String getConnectModeText(int connctMode){
        return connctMode==0?        getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString():
        (connctMode==1?getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString():
                (connctMode==2?  getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString(): getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString() ));
    }

    private void showPresetNameDialog() {
        // Each dialog starts with both guard flags off, whatever the previous dialog left.
        guardEnabled = false;
        guardSwitchOn = false;
        final Dialog dialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.wtwlayout_item_preate_name_add, null);

        dialog.setContentView(dialogView);
        final EditText removePresetName = (EditText) dialogView.findViewById(R.id.add_preset_name_et);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView okView = (TextView) dialogView.findViewById(R.id.name_change_ok);

        // The guard section is shown only for model type 1.
        if (deviceInfo.getModelType() == 1){
            ((RelativeLayout)dialogView.findViewById(R.id.gurads_rllayout)).setVisibility(View.VISIBLE);
        }

        final RelativeLayout watchTime = (RelativeLayout)dialogView.findViewById(R.id.watch_time_rl);
        final EditText timeSeconds = (EditText)dialogView.findViewById(R.id.time_seconds_et);
        final ImageView guardEnable = (ImageView)dialogView.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitch = (ImageView)dialogView.findViewById(R.id.guards_switch_iv);

        final RelativeLayout guardsSwitchRlayout = (RelativeLayout)dialogView.findViewById(R.id.guards_switch_rlayout);

        guardEnable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if (guardEnabled) {
                    guardEnable.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTime.setVisibility(View.VISIBLE);
                    guardsSwitchRlayout.setVisibility(View.VISIBLE);
                }else{
                    guardEnable.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTime.setVisibility(View.GONE);
                    guardsSwitchRlayout.setVisibility(View.GONE);
                }
            }
        });

        guardSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if (guardSwitchOn) {
                    guardSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                }else {
                    guardSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trim makes a whitespace-only name count as empty.
                String name = removePresetName.getText().toString().trim();
                String seconds = timeSeconds.getText().toString().trim();
                if (name != null && name.length() > 0) {
                    // The limit counts bytes in the default charset, not characters, and 32 or
                    // more is rejected. Under UTF-8, 10 CJK characters (30 bytes) pass and 11 (33
                    // bytes) fail.
                    if(name.getBytes().length>=32){
                        MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        return;
                    }
                    if (guardEnabled) {
                        if (seconds.isEmpty()) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        Integer times = Integer.valueOf(seconds);
                        // At most 300 seconds (5 minutes), and 300 itself is accepted.
                        if (times > 5 * 60) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        // guardSwitchOn is sent as 1 or 0, together with the entered seconds and
                        // the current channel.
                        com.tutk.IOTC.d_2.M1().l1(deviceUid, name, 31
                                , guardSwitchOn ? 1 : 0, times, channel);
                    } else {
                        com.tutk.IOTC.d_2.M1().k1(deviceUid, channel, name, 0);
                    }
                    // The dialog closes only after a request is sent. Every validation failure
                    // returns first and leaves it open.
                    dialog.dismiss();
                } else {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
