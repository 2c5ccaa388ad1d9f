package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.h_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceParams;
import com.sylato.bean.DeviceStatus;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.PacketQueue;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity
        implements ViewSwitcher.ViewFactory, h_2, GestureDetector.OnGestureListener, View.OnClickListener,
        CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener,
        CameraCallbackDispatcher.ParamCallback {

    String cameraName;
    private PacketQueue audioRecorder = null;
    private AmrAudioPlayer streamHelper = null;
    private AudioRecorder callbackListener = null;
    private AlertDialog alertDialog;
    RecordHelperMp4v2 recordHelper;
    PresetControlDialog presetView;
    int lastPresetIndex;
    private int cameraChannel = 2;
    private CameraDevice deviceInfo = null, cameraBean = null;
    private Monitor monitor = null;
    private String deviceUid;
    private int channelIndex;
    private ImageView voiceStateImage;
    private Button exitButton;
    private LinearLayout downBarLayout;
    private RelativeLayout controlLayout;
    private ImageView fullscreenImage;
    private ImageView recordImage;
    private ImageView clarityImage;
    private TextView deviceNameText;
    private ImageButton backButton;
    private ImageView backImage;
    private ImageView cameraImage;
    private ImageView amplifyIcon;
    private ImageView muteIcon;
    private ImageView recordIcon;
    private SteViewPage viewPager;
    private RadioGroup modeGroup;
    private PageViewAdapter pagerAdapter;
    TextView countText;
    private LinearLayout bottomBar2;
    private String deviceUuid;
    private ImageView photoView;
    private TextView muteLabel;
    public int recordStateS = 0;
    private String cameraUid;
    private String defaultTitle;
    private LinearLayout rightLayout;
    private LinearLayout audioBar;
    private boolean isLandscape = false;
    private ArrayList<String> itemNames;
    private EditTextDrawable editText;
    private Button actionButton;
    private LinearLayout addPresetLayout;
    private StringListAdapter adapter;
    private View modeAnchor;
    private View contentView;
    private ProgressOverlay2 devicePopup;
    private TextView connectionType;

    private FrameLayout overlayLayer;
    private FrameLayout popHdFl;
    private FrameLayout popNormalFl;
    private FrameLayout popRotateFl;
    private FrameLayout popMirrorFl;
    private FrameLayout popMirrorRotateFl;
    private FrameLayout monitorContainer;
    private FrameLayout loadingLayer;
    private FrameLayout popOutdoorFl;
    private FrameLayout dayIrFl;
    private FrameLayout frameTwo;
    private FrameLayout autoPirFl;
    boolean isMuted2 = false;
    int lastX = 0;
    int lastY = 0;
    int moveX = 0;
    int moveY = 0;

    private boolean allowSwipe = true, isScrollEnabled = true;
    boolean isConnected = false;
    private boolean isConnecting = false;
    private boolean isConnecting3 = false;
    private boolean isPtzActive = false;
    private boolean isListening = false;
    private boolean isTalking = false;
    boolean audioStarted = false;

    /**
     * Static, so it is shared by every instance and outlives any single activity.
     */
    public static Handler mainHandler;

    /**
     * Builds "IMG_yyyyMMdd_HHmmss.jpg" from the local clock, zero-padding each field to two
     * digits. For example, hour 9 and minute 5 give "0905". The name only changes once per second,
     * so two captures in the same second get the same name.
     */
    public static String createImageFileName() {//时间戳
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get 1..12.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        c.get(Calendar.MILLISECOND);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IMG_");
        buffer.append(year);
        if (month < 10) {
            buffer.append('0');
        }
        buffer.append(month);
        if (day < 10) {
            buffer.append('0');
        }
        buffer.append(day);
        buffer.append('_');
        if (hour < 10) {
            buffer.append('0');
        }
        buffer.append(hour);
        if (min < 10) {
            buffer.append('0');
        }
        buffer.append(min);
        if (sec < 10) {
            buffer.append('0');
        }
        buffer.append(sec);
        buffer.append(".jpg");
        return buffer.toString();
    }

    /**
     * The queue is cleared before playback starts so that packets left from an earlier session are
     * not played. The device commands are sent only in audio mode 0, and the second one follows
     * 300 ms after the first.
     */
    protected void startAudio() {
        AppLog.logDebugAt("onTouch", "button_say.StartAudio");
        // Shares the activity lock with stopAudio, so a start and a stop do not interleave their
        // clear and playback steps.
        synchronized (this) {
            audioStarted = true;
            audioRecorder.clear();
            streamHelper.startPlayback();
            if (deviceInfo.getAudioMode() == 0) {
                d_2.M1().X(deviceUid, channelIndex);
            }
            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (deviceInfo.getAudioMode() == 0) {
                        d_2.M1().R2(deviceUid, channelIndex, 0);
                    }
                }
            }, 300);

        }
        isListening = true;
        fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
    }

    /**
     * isTalking is set first because onEncodedFrame drops every frame while it is false. Recording
     * and the device notification happen only when a recorder exists.
     */
    protected void startTalk() {
        isTalking = true;
        if (voiceStateImage != null) {
            voiceStateImage.setVisibility(View.VISIBLE);
        }
        exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
        AppLog.logDebugAt("onTouch", "button_say.StartTalk");
        if (callbackListener != null) {
            callbackListener.startRecording();
            d_2.M1().S2(deviceUid, channelIndex);
        }
    }

    /**
     * Stops whichever of talk or listen is active, then forces both flags off and resets both
     * icons. Exceptions are printed and swallowed, so the caller always continues.
     */
    protected void stopAllSpeak() {
        try {
            if (isTalking) {
                stopTalk();
            }
            if (isListening) {
                stopAudio();
            }
            isTalking = false;
            isListening = false;
            exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            AppLog.logDebugAt("onTouch", "button_say.StopAllSpeak");
            resetTalkState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors startAudio in reverse: stop playback, drop queued packets, then send the device
     * commands 300 ms apart (audio mode 0 only).
     */
    protected void stopAudio() {
        isListening = false;
        fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);

        synchronized (this) {

            streamHelper.stopPlayback();
            audioRecorder.clear();
            if (deviceInfo.getAudioMode() == 0) {
                d_2.M1().a0(deviceUid, channelIndex);
            }

            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (deviceInfo.getAudioMode() == 0) {
                        d_2.M1().U2(deviceUid, channelIndex);
                    }
                }
            }, 300);

        }
    }

    protected void stopTalk() {
        AppLog.logDebugAt("onTouch", "button_say.StopTalk");
        if (voiceStateImage != null) {
            voiceStateImage.setVisibility(View.GONE);
        }
        if (callbackListener != null) {
            callbackListener.stopRecording();
            d_2.M1().W2(deviceUid, channelIndex);
        }
        isTalking = false;
        exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
    }

    /**
     * Order matters here. The snapshot is saved and the monitor call made before speech is stopped
     * and the activity finishes. The result bundle carries the ids and channel back to the caller,
     * with the snapshot entry set to null.
     */
    private void closeLive() {
        AppLog.logDebugAt("IOTCamera", "0000000000000000000000000");
        devicePopup.hide();
        saveSnapshot();
        if (monitor != null) {
            monitor.k();
        }
        AppLog.logDebugAt("IOTCamera", "111111111111111111111111111");

        stopAllSpeak();


        Bundle bt = new Bundle();

        bt.putString("dev_uuid", deviceUuid);
        // uid
        bt.putString("dev_uid", deviceUid);
        // snapshot
        bt.putByteArray("snapshot", null);
        //通道
        bt.putInt("camera_channel", cameraChannel);

        Intent mIntent = new Intent();
        mIntent.putExtras(bt);
        setResult(RESULT_OK, mIntent);

        isConnected = true;
        // Cancels any pending reconnect so it cannot fire after finish().
        messageHandler.removeCallbacks(reconnectTask);

        // The static handler may be unset. When it is set, it receives code 77777 with this
        // device's uid and arg1 = -1.
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage(77777);

            msg.obj = (String) deviceUid;
            msg.arg1 = -1;
            mainHandler.sendMessage(msg);

        }
        finish();
        System.gc();
        AppLog.logDebugAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    @Override
    public void onEncodedFrame(byte[] data, int length, int packetFlag, int param1, int param2) {
        if (isTalking && length > 0) {
            d_2.M1().c0(deviceUid, data, length, packetFlag);
        }
    }
    @Override
    public void A0(String arg0, int arg1, int arg2) {}
    @Override
    public void B0(String arg0, int arg1, int arg2) {}
    @Override
    public void C0(String did, int paramType, int result) {

        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            return;
        }

        if (!did.equals(deviceUid))
            return;

        AppLog.logDebugAt("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+"  mDevUID ="+ deviceUid+"   paramType ="+paramType+"   result ="+result);

        if (did.equals(deviceUid) ) {

            Bundle bt = new Bundle();
            bt.putInt("Result", result);
            Message msg = new Message();
            msg.what = paramType;
            msg.setData(bt);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void D(String arg0, int arg1, int arg2) {

    }

    @Override
    public void E0(String did, byte[] param, int paramType, int result, int len, int type, int rec) {}

    private void initLiveData() {
        if (deviceInfo != null) {
            lastPresetIndex = deviceInfo.connectionType;
        }
        AppLog.logWithCaller("main",
                "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
        if (null == d_2.M1() ) {
            return;
        }
        d_2.M1().J2(this);
        if (!isConnecting) {
            d_2.M1()
                    .R0(deviceUid, cameraChannel, channelIndex);
        }
        d_2.M1().U1(deviceUid);
        setupGridLayout();
        d_2.M1().x2(this);
        d_2.M1().i2(deviceUid, channelIndex);
        AppLog.logRaw("main", "LiveView  streamType = " + cameraChannel);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                AppLog.logRaw("main", "initData  sendIOCtrl");
                d_2.M1().I(deviceUid, channelIndex);
            }
        }, 1000);

        // This overwrites the value copied from deviceInfo above with the result of q(). The
        // connection label below uses this result.
        lastPresetIndex = d_2.M1().q(deviceUid, deviceInfo.connectionType);

        // The label appears only when the application-wide flag is on. Result 2 shows RELAY, 3
        // shows LAN, and every other value shows P2P.
        if (WTWAT_UbiaApplication.isAlarmEnabled) {
            if (lastPresetIndex == 2) {
                connectionType.setVisibility(View.VISIBLE);
                connectionType.setText("RELAY");
            } else if (lastPresetIndex == 3) {
                connectionType.setVisibility(View.VISIBLE);
                connectionType.setText("LAN");
            } else {
                connectionType.setVisibility(View.VISIBLE);
                connectionType.setText("P2P");
            }
        } else {
            connectionType.setVisibility(View.GONE);
        }

    }


    /**
     * Splits the child devices into pages of three, rounding up: 7 children give 3 pages and 6
     * give 2. With no children it returns before any page or indicator is built.
     */
    private void setupGridLayout() {
        if (cameraBean.getChildDevices().size() == 0){
            return;
        }
        final int pages;
        if (cameraBean.getChildDevices().size() % 3 == 0){
            pages = cameraBean.getChildDevices().size() / 3;
        }else {
            pages = cameraBean.getChildDevices().size() / 3 + 1;
        }


        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        par.topMargin = 16;
        par.leftMargin = 9;
        par.rightMargin = 9;
        par.bottomMargin = 14;
        controlLayout.setLayoutParams(par);

        controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so buildPages runs only once. Waiting
                        // for global layout means getHeight() returns the measured height instead
                        // of 0.
                        controlLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        buildPages(controlLayout.getHeight(),pages);
                    }
                });
    }

    /**
     * Builds one three-column grid page and one indicator radio button per page. Each grid gets
     * the container height minus the indicator row's height. cameraBean.selectedPage must lie in
     * 0..pages-1, because getChildAt returns null for any other index.
     */
    private void buildPages(int height,int pages) {
        List<View> pageViews = new ArrayList<>();

        pageViews.clear();
        modeGroup.removeAllViews();
        viewPager.setRowNum(1);

        for (int i = 0; i < pages; i++) {
            GridView view = (GridView) (LayoutInflater.from(this).inflate(R.layout.wtwlayout_item_nvr_child_gridview, null));
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setNumColumns(3);
            view.setAdapter(new NvrChildAdapter(i,WTWAT_LiveViewNvrActivity.this,pages,height - modeGroup.getLayoutParams().height));
            view.setBackgroundColor(getResources().getColor(R.color.gray_light));
            pageViews.add(view);



            RadioButton tempRB = new RadioButton(this);
            tempRB.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
            // The radio buttons only show which page is current. Taps do nothing, and they are
            // checked from the page listener instead.
            tempRB.setClickable(false);
            tempRB.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams par = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            par.setMargins(0, 0, 8, 0);
            par.weight = 1f;
            modeGroup.addView(tempRB, par);
        }
        pagerAdapter = new PageViewAdapter( pageViews);
        viewPager.setAdapter(pagerAdapter);
        ((RadioButton) modeGroup.getChildAt(cameraBean.selectedPage)).setChecked(true);
        viewPager.setCurrentItem(cameraBean.selectedPage);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override

            public void onPageSelected(int arg0) {
                ((RadioButton) modeGroup.getChildAt(arg0)).setChecked(true);
                // Stores the selected page on the bean, so the next buildPages reopens the same
                // page.
                cameraBean.selectedPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    private void initPopupViews() {
        overlayLayer = (FrameLayout) modeAnchor.findViewById(R.id.pop_vga_fl);
        overlayLayer.setOnClickListener(this);

        popHdFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_hd_fl);
        popHdFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popNormalFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_normal_fl);
        popNormalFl.setOnClickListener(this);


        popRotateFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_rotate_fl);
        popRotateFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popMirrorFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_mirror_fl);
        popMirrorFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popMirrorRotateFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_mirror_rotate_fl);
        popMirrorRotateFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        monitorContainer = (FrameLayout) modeAnchor.findViewById(R.id.pop_indoor50_fl);
        monitorContainer.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        loadingLayer = (FrameLayout) modeAnchor.findViewById(R.id.pop_indoor60_fl);
        loadingLayer.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popOutdoorFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_outdoor_fl);
        popOutdoorFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);



        dayIrFl = (FrameLayout) modeAnchor.findViewById(R.id.day_ir);
        dayIrFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        frameTwo = (FrameLayout) modeAnchor.findViewById(R.id.night_ir);
        frameTwo.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        autoPirFl = (FrameLayout) modeAnchor.findViewById(R.id.auto_pir);
        autoPirFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

    }
    private void initViews2() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        this.deviceNameText = (TextView) findViewById(R.id.title);
        photoView = (ImageView) findViewById(R.id.right_image);
        photoView.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);

        backImage.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);


        // cameraUid is used as the key to read the title from the launch extras. When it is empty,
        // defaultTitle is shown instead.
        if (!StringUtils.isEmpty(cameraUid)) {
            this.deviceNameText.setText(getIntent().getExtras()
                    .getString(cameraUid));
        } else
            this.deviceNameText.setText(defaultTitle);
        this.deviceNameText.setOnClickListener(this);
        amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        photoView.setOnClickListener(this);
        voiceStateImage = (ImageView) findViewById(R.id.voice_state);
        // Get the background, which has been compiled to an AnimationDrawable
        // object.
        if (voiceStateImage != null) {
            final AnimationDrawable frameAnimation = (AnimationDrawable) voiceStateImage
                    .getDrawable();

            // Start the animation (looped playback by default).

            ViewTreeObserver viewTreeObserver = this.voiceStateImage
                    .getViewTreeObserver();
            // The animation is restarted on every pre-draw pass. Returning true lets each draw go
            // ahead.
            viewTreeObserver
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            frameAnimation.start();
                            return true;
                        }
                    });
        }

        this.fullscreenImage = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        this.recordImage = (ImageView) findViewById(R.id.live_video_iv);
        this.exitButton = (Button) findViewById(R.id.live_loudspeaker_iv);

        // The amplify icon variant follows the current orientation.
        if (isLandscape) {
            amplifyIcon
                    .setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
        } else if (!isLandscape) {
            amplifyIcon
                    .setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
        }
        setupTouchListener();
        findViewById(R.id.live_regulate_vertical_fl)
                .setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_fl)
                .setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);

        clarityImage = (ImageView) findViewById(R.id.clarity_iv);

        findViewById(R.id.live_video_fl).setOnClickListener(this);

        connectionType = (TextView) findViewById(R.id.text_relay);
        connectionType.setVisibility(View.GONE);
        // Restores the recording indicator from the helper's state, so recreating the views keeps
        // the indicator correct while a save is running.
        if (recordHelper != null && recordHelper.isSavingVideo()) {
            ((TextView) findViewById(R.id.text_recording))
                    .setVisibility(View.VISIBLE);
            recordImage
                    .setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
        } else {

            ((TextView) findViewById(R.id.text_recording))
                    .setVisibility(View.GONE);
            recordImage
                    .setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);

        }

        if (monitor != null) {
            CameraDevice nowModel = deviceInfo;
            if (nowModel != null)
                monitor.g(nowModel.getThumbnail());
        }

        firstFrameShown = true;
    }

    // setting pageviewAdapter
    private class PageViewAdapter extends PagerAdapter {
        List<View> pageViews;

        // pages still to be reported as changed after notifyDataSetChanged()
        private int pendingRefreshCount = 0;
        public PageViewAdapter(List<View> pages) {
            super();
            this.pageViews = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the same list that instantiateItem added from. The list
            // must not be reordered while the pager is showing it.
            container.removeView(pageViews.get(position));
        }

        @Override
        public void notifyDataSetChanged() {
            // For the next getCount() calls after a refresh, getItemPosition reports
            // POSITION_NONE. This makes the pager drop and re-add every page instead of keeping
            // stale views.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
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
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }


    }

    /**
     * Maps a score to three labels: below 30, 30..59, and 60 or more. For example, 45 gives the
     * middle label.
     */
    private String getQualityLabel(int quality) {
        return quality < 30
                ? getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString()
                : quality < 60
                ? getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString()
                : getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
    }
    /**
     * Codes 0, 1 and 2 have their own labels. Any other value, including negatives, falls back to
     * the last label.
     */
    private String getConnectionTypeText(int connectionType) {
        if (connectionType == 0) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString();
        }
        if (connectionType == 1) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString();
        }
        if (connectionType == 2) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString();
        }
        return getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString();
    }
    /**
     * Saves a snapshot and makes the monitor and X0 calls before opening the event screen. The
     * bundle copies the device's credentials and the current NVR channel.
     */
    private void openEventShowActivity() {
        saveSnapshot();
        if (monitor != null) {
            monitor.k();
        }
        d_2.M1().X0(deviceUid);
        Intent intent = new Intent();
        final Bundle bt = new Bundle();
        bt.putLong("db_id", deviceInfo.dbId);
        bt.putString("dev_uuid", deviceInfo.alias);
        bt.putString("dev_uid", deviceInfo.uid);
        bt.putString("view_acc", deviceInfo.username);
        bt.putString("view_pwd", deviceInfo.password);
        bt.putString("dev_nickName", deviceInfo.nickName);
        bt.putInt("camera_channel", deviceInfo.channel);
        bt.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        bt.putInt("nvrChannel", channelIndex);
        bt.putInt("nvrConversionChannel",
                deviceInfo.getConversionChannel());
        bt.putBoolean("isLive", true);
        intent.putExtras(bt);
        intent.setClass(WTWAT_LiveViewNvrActivity.this, WTWAT_EventShowUpActivity.class);
        startActivity(intent);
    }

    @Override
    public void P0(String did, int type, int result) {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = did;
        msg.arg1 = type;
        msg.arg2 = result;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void Q(String arg0, int arg1, int arg2) {}
    @Override
    public void S(String arg0, int arg1, int arg2) {}

    private static final int MSG_MAX_RETRY = 14;

    private int retryCallCount = 0;
    private boolean isWindowFocused = false;

    @Override
    public void O(String arg0, int arg1, int arg2) {}
    @Override
    public void O0(String arg0, int arg1, int arg2) {}

    boolean firstFrameShown = true;

    @Override
    public void G0(String arg0, String arg1, int arg2, int arg3, int arg4) {}
    @Override
    public void H(String arg0, int arg1, int arg2) {}
    @Override
    public void I(boolean isFull) {}
    @Override
    public void K0(DeviceStatus arg0) {}
    @Override
    public void L(String arg0, DeviceParams arg1) {}
    @Override
    public void L0(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, byte[] arg7) {}
    @Override
    public void M0(boolean isOpen) {}

    @Override
    public void M(boolean isOpen) {
        if (isOpen) {
            if (presetView != null) {
                presetView.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void N0(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11,
                            int arg12, int arg13, int arg14) {}
}
