package com.velbevo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.manager.NvrEventListener;
import com.sylato.manager.NvrStateManager;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.velbevo.view.DisplayUtil;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import callback.OnTripleIntListener;
import crash.CrashHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import listener.FrameListener;
import listener.StateListener;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity
        implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener,
        CameraCallbackDispatcher.ParamCallback, AudioRecorder.RecordCallback, CameraCallbackDispatcher.StatusCallback,
        AudioEchoPlayer.PlaybackCallback, FrameListener, StateListener, t_2, NvrEventListener, OnItemActionListener,
        PTZCtlView.OnTouchMoveListener {

    private static final int PORTRAIT_COLUMN_DIVISOR = 4;
    private static final int MODE_TWO = 2;
    private static final int REQ_PLAYBACK_TIME_SEGMENTS = 98;
    public static Handler mainHandler;
    private static final int NANOS_PER_SECOND = 1000000000;

    private static final int MODE_ONE = 1;
    private static final int QUALITY_NORMAL = 0;
    private static final int QUALITY_HIGH = 1;
    private static final int QUALITY_FULL_HD = 2;
    private static final int QUALITY_HDR = 3;
    private static final int BITRATE_AUTO = 0;
    private static final int BITRATE_NIGHT = 1;
    private static final int BITRATE_DAY = 2;
    private static final int DISPLAY_MODE_ORIGINAL = 0;
    private static final int DISPLAY_MODE_ROTATED = 1;
    private static final int DISPLAY_MODE_MIRRORED = 2;
    private static final int DISPLAY_MODE_MIRRORED_ROTATED = 3;
    private static final int CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD = 102;
    private static final int CALENDAR_PANEL_INCLUDING_REGULATE_TO_ONE_TIMES = 103;
    private static final int ASPECT_RATIO_WIDE = 1;
    private static final int LANDSCAPE_COLUMN_DIVISOR = 5;
    private static final int COMPACT_COLUMN_DIVISOR = 7;
    private static final int MIN_PRESET_COUNT = 10;
    private static final int NVR_SD_PANEL_HEIGHT_COMPACT_PX = 252;    // 横屏时清晰度面板高度
    private static final int NVR_SD_PANEL_HEIGHT_COMPACT_SMALL_PX = 168; // 横屏(小屏)时清晰度面板高度

    private GLView glView;
    private SwipeRecyclerView recordListView;
    private LinearLayoutManager layoutManager;
    private PlaybackEventAdapter listAdapter;
    private String devNickname;
    private LinearLayout controlBar;
    private FrameLayout contentFrame;
    private long lastActionTime;
    private LinearLayout controlLayout;
    private ActionClickListener clickListener;
    private boolean isLoading;
    private PTZCtlView ptzControlView;
    private ImageButton backButton;
    private ImageView playIcon2;
    private TextView playText;
    private SteViewPage pageView;
    private String deviceUid;
    private String deviceUuid;
    int screenWidth;
    private int channel;
    private LinearLayout bottomBar;
    private PopupWindow calendarPopup;
    private View anchorView;
    private TextView rootView;
    private PopupWindow groupPopup;
    private PopupWindow datePopup;
    private int currentIndex;
    private PopupWindow qualityPopup;
    private View pageView1;
    private View groupPopupView;
    private ImageView arrowLeft;
    Resources resources;
    private ImageView playIcon3;
    private int orientationState;
    FrameLayout fhdFrame;
    String currentDeviceName;
    private Animation fadeAnimation2;
    private EditText nameEdit;
    private ImageView loudspeakerImage;
    private TextView titleText2;
    private ProgressOverlay2 presetController;
    private ImageView amplifyIcon;
    private ImageView cameraIcon;
    private ImageView videoIcon;
    private GestureDetector gestureDetector;
    private Button loudspeakerButton;
    private StringListAdapter channelListAdapter;
    private FrameLayout liveContainer;
    private ArrayList<String> channelNames;
    private int screenWidth2;
    private FrameLayout hdFrame;
    private ChannelPagerAdapter viewpageFragmentAdaper;
    RelativeLayout topBar;
    private boolean isFirstStart;
    private SeekBar progressBar;
    PopupWindow presetPopup;
    private boolean compactLayout = false;
    int currentPage2 = 0;
    boolean autoPlay = true;
    private FrameQueue echoPlayer = null;
    private AudioRecorder sdkHelper = null;
    private int cameraChannel = 2;
    private boolean awaitingPreset = false;
    private boolean isPaused = false;
    private boolean canEdit = true;
    private boolean isMuted = false;
    private boolean isThreadRunning = true;
    private boolean isConnected = false;
    private boolean isMuted3 = false;
    private long lastDebugTapTime = 0L;
    private boolean isAudioOn = false;
    private int playbackMode;
    private boolean isSwitching;
    private int retryCount;
    private int osdZoomSize;
    private Handler mainHandler2;
    private String connectStatus;
    private CameraDevice deviceInfo;
    private CameraDevice subDevice;
    private CameraDevice nvrDevice;
    private boolean audioStarted;
    private boolean talkStarted;
    boolean isRefreshing;
    CrashHandler.Callback motionListener;
    boolean isExiting;
    private boolean isWideScreen;
    boolean isPausedByUser;
    Bitmap[] bitmaps;
    Bitmap lastFrame;
    private int controlBarWidth;
    RecordHelperMp4v2 recordHelper;
    boolean awaitingResponse;
    private List<ListEntry> presetEntries;
    private int calendarState;
    private boolean isOtherChannelShown;
    private boolean isFullscreen;
    float aspectRatio;
    private BroadcastReceiver finishReceiver;
    private Handler ptzHandler;

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page object is the view itself, so
     * views.get(position) must still be the view that was added at that position.
     */
    private class ChannelPagerAdapter extends PagerAdapter {
        // 刷新时仍需返回 POSITION_NONE 的页数
        private int pendingRefreshCount = 0;
        List<View> views;

        public ChannelPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int remaining = pendingRefreshCount;
            // Spends one of the pending refreshes. Once the count reaches zero, later calls fall
            // back to the default answer until the next notifyDataSetChanged.
            if (remaining > 0) {
                remaining--;
                pendingRefreshCount = remaining;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            group.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Every current page has to answer POSITION_NONE once so the pager tears down and
            // rebuilds all pages. The default answer keeps stale views on screen even after the
            // list contents change.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check; this only works because instantiateItem returns the view object
            // itself.
            return view == object;
        }
    }

    // 按时间倒序排列，空值排在最后
    private class TimeComparator implements Comparator<TimedEntry> {
        @Override
        public int compare(TimedEntry first, TimedEntry second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            long secondTime = second.time;
            long firstTime = first.time;
            // Subtracting second from first puts later times first. With first.time=200 and
            // second.time=100 the difference is -100, so first sorts ahead.
            if (secondTime - firstTime < 0L) {
                return -1;
            }
            if (secondTime - firstTime > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Single click dispatcher for the live view. While the device is known to be offline, every
     * button except left_ll is refused, so the user can still leave.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        AppLog.logVerbose("onTouch", "MotionEvent  onClick");
        if (deviceInfo != null && !deviceInfo.online && R.id.left_ll != v.getId()) {
            MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieZhuangTaiYCQSHZS);
            return;
        }
        int id = v.getId();
        if (id == R.id.popup_create_group_cancel_d) {//取消结束编辑分组页面
            groupPopup.dismiss();
        } else if (id == R.id.preset_back_iv) {
            if (presetPopup != null) {
                presetPopup.dismiss();
            }
        } else if (id == R.id.popup_create_group_create_d) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            groupPopup.dismiss();
        } else if (id == R.id.button_in_1) {
            datePopup.dismiss();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.button_in_2) {
            datePopup.dismiss();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.play_ll) {
            // This is an assignment, not a comparison. isConnected is flipped first and the branch
            // follows the new value, so true here means the user has just asked to play.
            if (isConnected = !isConnected) {
                deviceInfo.stopped = false;
                com.tutk.IOTC.d_2.M1().R0(deviceUid, cameraChannel, channel);
                playIcon2.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
                playText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
            } else {
                //停止的时候 就断开连接
                stopAllTasks();
                // The stream for this channel is stopped and the GL view detached before the
                // connection is dropped. Both steps are skipped when either glView or deviceUid is
                // null.
                if (glView != null && deviceUid != null) {
                    com.tutk.IOTC.d_2.M1().Y0(deviceUid, channel);
                    glView.deattachCamera();
                }
                disconnectCamera();
                playIcon2.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
                playText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
            }
        } else if (id == R.id.live_camera_fl) {
            //拍照
            if (glView != null)
                lastFrame = glView.getLastPlayingView();
            // Taking a snapshot needs at least one rendered frame. Without one the click does
            // nothing.
            if (null == lastFrame) {
                return;
            }
            playIcon3.setImageBitmap(lastFrame);//此处用最后的帧
            playIcon3.setVisibility(View.VISIBLE);
            if (null == fadeAnimation2) {
                fadeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
            }
            playIcon3.startAnimation(fadeAnimation2);
            fadeAnimation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playIcon3.setVisibility(View.GONE);
                }
            });
            // The save runs while holding the frame bitmap's monitor, so any other code that locks
            // the same bitmap waits until it finishes.
            synchronized (lastFrame) {
                new PhotoSaver(lastFrame, deviceInfo, this, mainHandler2).savePhotoToSystemDir();
                System.gc();
            }

            // The record list is reloaded only in portrait, where it is shown.
            if (!compactLayout)
                reloadRecordFiles();
        } else if (id == R.id.left_ll) {//退出全屏
            if (compactLayout) {
                System.gc();
                compactLayout = false;

                // Rotation is forced to portrait first and then handed back to the sensor.
                // Requesting only SENSOR would leave a device held sideways in landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            } else {
                finishWithResult();
            }
        } else if (id == R.id.volume_ll) {
            //如果是全屏的时候 开关音频
            if (awaitingResponse) {
                // In fullscreen only the audio stream is started or stopped. Otherwise stopping
                // also drops the connection and calls Z on the channel.
                if (isFullscreen) {
                    if (!audioStarted) {
                        startAudio();
                    } else {
                        isPausedByUser = false;
                        stopAudio();
                    }
                } else {
                    if (!audioStarted) {
                        restartAudioSession();
                    } else {
                        isPausedByUser = false;
                        disconnectCamera();
                        com.tutk.IOTC.d_2.M1().Z(deviceUid, channel);
                    }
                }
            }
        } else if (id == R.id.live_calendar_vertical_rl) {
            //点击日历
            if (!compactLayout) {
                // A second tap while the panel is in TENFOLD mode switches it back to ONE_TIMES
                // instead of reopening the popup.
                if (calendarState == CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD) {
                    setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_ONE_TIMES);
                } else {
                    if (isWideScreen) {
                        // The popup takes a quarter of the width, or a fifth for the wide layout
                        // type. With screenWidth2=1080 that is 270 or 216 px.
                        controlBarWidth = screenWidth2 / 4;
                        if (deviceInfo != null && deviceInfo.getLayoutType() == ASPECT_RATIO_WIDE)
                            controlBarWidth = screenWidth2 / LANDSCAPE_COLUMN_DIVISOR;
                        calendarPopup.setWidth(controlBarWidth);
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        // Gravity 0 places the popup by absolute screen offset. Subtracting its
                        // height puts it directly above the tapped view.
                        calendarPopup.showAtLocation(v, 0, locations[0], locations[1] - calendarPopup.getHeight());
                    } else {
                        calendarPopup.showAtLocation(pageView1, Gravity.CENTER, 0, 0);
                    }
                    updateStorageTabs(playbackMode);
                }
            }
        } else if (id == R.id.live_sound_vertical_rl || id == R.id.live_sound_vertical_fl) {
            //点击静音
            //如果是全屏的时候 开关音频
            if (isFullscreen) {
                if (!audioStarted) {
                    startAudio();
                } else {
                    isPausedByUser = false;
                    stopAudio();
                }
            } else {
                if (!audioStarted) {
                    restartAudioSession();
                } else {
                    isPausedByUser = false;
                    disconnectCamera();
                    com.tutk.IOTC.d_2.M1().Z(deviceUid, channel);
                }
            }
        } else if (id == R.id.preset_ll) {
            //预置位
            if (!isPaused) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
                return;
            }
            showPresetList();
        } else if (id == R.id.right_image2) {
            // The multi-channel screen is opened only when the NVR has two or more child devices.
            if (nvrDevice.getChildDevices().size() <= 1) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
                return;
            }
            intent = new Intent();
            intent.putExtra("dev_uid", deviceUid);
            intent.setClass(this, WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class);
            startActivity(intent);
        } else if (id == R.id.setting_ll || id == R.id.right_image) {
            openDeviceSettings();
        } else if (id == R.id.live_regulate_vertical_rl || id == R.id.live_regulate_vertical_fl) {
            //下面是清晰度调整的代码
            com.tutk.IOTC.f_2 is = com.tutk.IOTC.d_2.M1().j2(deviceUid);
            // The quality picker is refused while isMuted3 is set and the session from j2 exists
            // with Y0() false.
            if (is != null && !is.Y0() && isMuted3) {
                showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
                return;
            }
            // Quality can only change while a record helper exists and is not saving video. A null
            // helper shows the same "recording" message.
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                // One row per option: two rows normally, three when the device reports full HD. A
                // 100 px button gives 200 or 300 px.
                qualityPopup.setHeight(v.getHeight() * 2);
                if (deviceInfo != null && deviceInfo.getFullHdFlag() == 1) {
                    qualityPopup.setHeight(v.getHeight() * 3);
                }
                controlBarWidth = screenWidth2 / 4;
                if (deviceInfo != null && deviceInfo.getLayoutType() == ASPECT_RATIO_WIDE)
                    controlBarWidth = screenWidth2 / LANDSCAPE_COLUMN_DIVISOR;
                if (compactLayout) {
                    controlBarWidth = screenWidth2 / COMPACT_COLUMN_DIVISOR;
                    // screenWidth holds the display height read in onCreate. Below 1300 the small
                    // panel (168 px) is used, otherwise 252 px. Full HD always uses 252*3/2 = 378
                    // px.
                    int pw = screenWidth < 1300 ? NVR_SD_PANEL_HEIGHT_COMPACT_SMALL_PX : NVR_SD_PANEL_HEIGHT_COMPACT_PX;
                    if (deviceInfo != null && deviceInfo.getFullHdFlag() == 1) {
                        pw = NVR_SD_PANEL_HEIGHT_COMPACT_PX * 3 / 2;
                    }
                    qualityPopup.setHeight(pw);
                }
                qualityPopup.setWidth(controlBarWidth);
                int[] post = new int[2];
                v.getLocationOnScreen(post);
                // The system bar size is subtracted from x in compact layout and from y otherwise.
                int dpHeightchannel = DisplayUtil.getSystemBarSize(this);
                if (compactLayout)
                    qualityPopup.showAtLocation(v, 0, post[0] - dpHeightchannel, post[1] - qualityPopup.getHeight());
                else
                    qualityPopup.showAtLocation(v, 0, post[0], post[1] - qualityPopup.getHeight() - dpHeightchannel);
                if (deviceInfo != null) {
                    if (deviceInfo.getFullHdFlag() == 1) {
                        fhdFrame.setVisibility(View.VISIBLE);
                    } else {
                        fhdFrame.setVisibility(View.GONE);
                    }
                }
                if (deviceInfo != null) {
                    // The HD option is offered only when the device's HD flag equals
                    // QUALITY_NORMAL (0).
                    if (deviceInfo.getHdFlag() == QUALITY_NORMAL) {
                        hdFrame.setVisibility(View.VISIBLE);
                    } else {
                        hdFrame.setVisibility(View.GONE);
                    }
                }
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_sd_fl) {
            // pop_sd_fl selects MODE_TWO and pop_nvr_fl selects MODE_ONE. Both clear
            // awaitingResponse, which disables the volume toggle above.
            playbackMode = MODE_TWO;
            if (!compactLayout)
                setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD);
            else
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
            refreshTimeline();
            awaitingResponse = false;
            updateStorageTabs(playbackMode);
            calendarPopup.dismiss();
        } else if (id == R.id.pop_nvr_fl) {
            playbackMode = MODE_ONE;
            awaitingResponse = false;
            if (!compactLayout)
                setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD);
            else
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);

            refreshTimeline();
            awaitingResponse = false;
            updateStorageTabs(playbackMode);
            calendarPopup.dismiss();
        } else if (id == R.id.live_calendar_vertical_fl) {
            if (compactLayout) {
                // The static mainHandler must exist before the landscape calendar is shown.
                if (deviceUid == null || mainHandler == null) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
                    return;
                }
                //点击日历
                if (isWideScreen) {
                    controlBarWidth = screenWidth2 / COMPACT_COLUMN_DIVISOR;
                    calendarPopup.setWidth(controlBarWidth);
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    calendarPopup.showAtLocation(v, 0, locations[0], locations[1] - calendarPopup.getHeight());
                } else {
                    calendarPopup.showAtLocation(pageView1, Gravity.CENTER, 0, 0);
                }

                updateStorageTabs(playbackMode);
            }
        } else if (id == R.id.amplification_ll || id == R.id.live_amplify_vertical_fl
                || id == R.id.live_amplify_vertical_rl) {
            // compactLayout is set here ahead of the rotation. onConfigurationChanged then sets it
            // again from the real orientation.
            System.gc();
            if (compactLayout) {
                compactLayout = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (!compactLayout) {
                compactLayout = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }//点击全屏的代码
        } else if (id == R.id.live_video_fl) {
            toggleRecording();//点击录像的代码
        } else if (id == R.id.pop_vga_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                applyQuality(QUALITY_FULL_HD);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_hd_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                applyQuality(QUALITY_HIGH);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_1080p_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                applyQuality(QUALITY_HDR);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_normal_fl) {
            selectViewMode(DISPLAY_MODE_ORIGINAL);//镜像处理
        } else if (id == R.id.pop_rotate_fl) {
            selectViewMode(DISPLAY_MODE_ROTATED);//镜像处理
        } else if (id == R.id.pop_mirror_fl) {
            selectViewMode(DISPLAY_MODE_MIRRORED);//镜像处理
        } else if (id == R.id.pop_mirror_rotate_fl) {
            selectViewMode(DISPLAY_MODE_MIRRORED_ROTATED);//镜像处理
        } else if (id == R.id.pop_indoor50_fl) {
            highlightTab2(QUALITY_NORMAL);
        } else if (id == R.id.pop_indoor60_fl) {
            highlightTab2(MODE_ONE);
        } else if (id == R.id.pop_outdoor_fl) {
            highlightTab2(MODE_TWO);
        } else if (id == R.id.day_ir) {
            restartStream(BITRATE_DAY);
            highlightTab(BITRATE_DAY);
            qualityPopup.dismiss();
        } else if (id == R.id.night_ir) {
            restartStream(BITRATE_NIGHT);
            highlightTab(BITRATE_NIGHT);
            qualityPopup.dismiss();
        } else if (id == R.id.auto_pir) {
            restartStream(BITRATE_AUTO);
            highlightTab(BITRATE_AUTO);
            qualityPopup.dismiss();
        } else if (id == R.id.add_preset_ll) {
            // At most MIN_PRESET_COUNT (10) presets. At 10 or more, adding is refused.
            if (presetEntries.size() >= MIN_PRESET_COUNT) {
                MessageUtil.showLongToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
            } else {
                showPresetNameDialog();
            }
        } else if (id == R.id.title) {
            if (!ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL", false)) {
                return;
            }
            // 调试模式下快速连点标题切换调试开关
            long l = new Date().getTime();
            // A second tap within 1000 ms toggles the flag and sends 6 if it was on, 1 if it was
            // off. lastDebugTapTime is not updated then, so a third quick tap toggles again. A gap
            // of exactly 1000 ms matches neither branch.
            if (l - lastDebugTapTime > 1000) {
                lastDebugTapTime = l;
            } else if (l - lastDebugTapTime < 1000) {
                int i2 = isAudioOn ? 6 : 1;
                isAudioOn = !isAudioOn;
                com.tutk.IOTC.d_2.M1().I2(deviceInfo.uid, i2, channel);
            }
        } else if (id == R.id.live_other_choose_fl) {
            //子设备
            setPanelVisible(!isOtherChannelShown);
        }
    }

    /**
     * The activity handles rotation itself. Playback state is reset, and compactLayout follows the
     * actual orientation, so it stays correct even when rotation came from the sensor. Undefined
     * orientations leave the layout untouched.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration pconfig) {
        super.onConfigurationChanged(pconfig);
        refreshScreenMode();
        autoPlay = true;
        orientationState = -1;
        aspectRatio = 0.57f;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //系统屏幕发生旋转重置布局参数
            rootView.invalidate();
            setupLandscapeLayout();
            compactLayout = true;
            if (amplifyIcon != null)
                amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.invalidate();
            setupPortraitLayout();
            compactLayout = false;
            if (amplifyIcon != null)
                amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
        }
    }

    @Override
    public void onCreate(android.os.Bundle pBundle) {
        super.onCreate(pBundle);
        this.isExiting = false;
        gestureDetector = new GestureDetector(this, new PreviewGestureListener(this));
        setContentView(R.layout.wtwlayout_new_nvr_live_view_portrait);
        // ob stays strongly referenced in this method, so obre.get() cannot be null here.
        // Afterwards the thread's default handler holds it.
        CrashHandler ob = new CrashHandler(motionListener);
        WeakReference<CrashHandler> obre = new WeakReference<CrashHandler>(ob);
        Thread.setDefaultUncaughtExceptionHandler(obre.get());

        // Launching without extras throws here, because getExtras() is dereferenced directly.
        devNickname = getIntent().getExtras().getString("dev_nickName");
        //意图过滤者
        IntentFilter intentFilter = new IntentFilter();
        //注册一个界面跳转广播
        intentFilter.addAction("action.eyedot.finishBroadcastReceiver");
        int i = Build.VERSION.SDK_INT;
        // Context.RECEIVER_EXPORTED exists only from API 33. Newer targets reject registration of
        // non-system broadcasts without an export flag.
        if (i >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver, intentFilter);
        }
        echoPlayer = new FrameQueue();
        sdkHelper = new AudioRecorder(this);
        presetController = new ProgressOverlay2(this);
        presetController.showLoading();

        initTouchMenuPopup();
        currentDeviceName = (resources = getResources()).getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXianRenShu);
        initSettingPopup();
        showGroupPopup();

        // Display height, not width, is stored here; the popup sizing above depends on that.
        screenWidth = getWindowManager().getDefaultDisplay().getHeight();
        try {
            // Version suffix "13" selects the wide popup variant. Any exception while reading it
            // falls back to the normal popup.
            if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
                isWideScreen = true;
                initSdSelectPopupUp();
            } else {
                initSdSelectPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
            initSdSelectPopup();
        }

        channelNames = new ArrayList<>();
        channelListAdapter = new StringListAdapter(this, channelNames);
        Bundle extras1 = getIntent().getExtras();
        deviceUid = extras1.getString("dev_uid");
        deviceUuid = extras1.getString("dev_uuid");
        // Channel defaults to 0 when the extra is absent.
        channel = extras1.getInt("nvrChannel", 0);
        connectStatus = extras1.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onCreate this.mDevUID =" + deviceUid);
        isFirstStart = true;
        awaitingPreset = true;
        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());
        // 每 5 秒恢复一次可编辑状态
        new Thread() {
            @Override
            public void run() {
                while (isThreadRunning) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    canEdit = true;
                    isMuted = false;
                }
            }
        }.start();
        clickListener = new ActionClickListener();
        NvrStateManager.getInstance().setListener(new OnTripleIntListener() {
            @Override
            public void onTripleInt(int playkind, int checkstate, int state) {
                // The callback may arrive off the main thread, so UI work is posted to it. The
                // loading overlay is always hidden; checkstate 7 shows the playback-ended message
                // and state -1 shows the failure message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presetController.hideLoading();
                        if (checkstate == 7)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangYiJieShu);
                        if (state == -1)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangLuXiangShiBai);
                    }
                });
            }
        });
    }
}
