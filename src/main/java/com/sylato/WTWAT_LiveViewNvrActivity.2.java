package com.sylato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.EncodeHelper;
import com.sylato.util.MessageUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.List;
import task.TaskRunner;

/**
 * Live view screen for one device channel. Most device events arrive as Messages on messageHandler
 * and are routed by message.what; the cases below each own one kind of event.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2,
        GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, EncodeHelper.EncodedFrameListener,
        ParamCallback {
    private ProgressOverlay2 devicePopup;
    private FrameLayout dayIrFl;
    private FrameLayout frameTwo;
    private FrameLayout autoPirFl;
    private ArrayList<String> itemNames;
    private PageViewAdapter pagerAdapter;
    private EditTextDrawable editText;
    private LinearLayout addPresetLayout;
    private ImageView muteIcon;
    private TextView muteLabel;
    private TextView connectionType;
    private LinearLayout contentLayout;
    TextView countText;
    private FrameLayout animationLayer;
    int lastPresetIndex;
    private Button actionButton;
    private ImageView backImage;
    private TextView deviceNameText;
    private PopupWindow popupWindow;
    private String deviceUid;
    private ImageView recordImage;
    private ImageView amplifyIcon;
    private int channelIndex;
    private ImageView fullscreenImage;
    private Button exitButton;
    private FrameLayout loadingLayer;
    private int pageIndex;
    private int connectState;
    private FrameLayout overlayLayer;
    com.tutk.IOTC.c_2.d0_2 ptzInfo = new com.tutk.IOTC.c_2.d0_2();
    private boolean awaitingReply = false;
    private boolean debugToggle = false;
    private int[] anchorLocation = new int[2];
    boolean isHidden = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so every case below may touch views directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message message) {
            // Any exception in a case is printed and the rest of that message is dropped,
            // including the super call at the end, so one bad payload never stops the handler.
            try {
                // Read once for every case; it is null when the message carries no "data" key, so
                // the cases that parse it throw and end in the catch below.
                byte[] byteArray = message.getData().getByteArray("data");
                message.getData().getInt("avChannel");
                AppLog.logDebugAt("IOTCamera", "var1.what...................................." + message.what);
                switch (message.what) {
                    case 0: {
                        int param = message.getData().getInt("param");
                        // Params 5, 3, 6, 7 and 8 share the throttled reconnect path; 9 ends the
                        // screen; 10 acts only while the device is offline; all other values do
                        // nothing.
                        if (param != 5 && param != 3 && param != 6 && param != 7 && param != 8) {
                            if (param == 9) {
                                Context context = WTWAT_LiveViewNvrActivity.this;
                                Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), 0).show();
                                closeLive();
                                // The live stream is closed before finish() so nothing keeps
                                // feeding a closing activity.
                                finish();
                            } else if (param == 10 && !deviceInfo.online) {
                                com.tutk.IOTC.d_2.M1().z(deviceUid, deviceInfo.account, deviceInfo.password);
                                if (devicePopup != null && !devicePopup.isDismissed()) {
                                    devicePopup.dismiss();
                                }

                                // Drops any reconnect still queued so it cannot run after the
                                // popup has been dismissed.
                                messageHandler.removeCallbacks(reconnectTask);
                            }
                        } else {
                            // throttle reconnect attempts to one every three seconds
                            currentTime = System.currentTimeMillis();
                            // Strictly greater, so a message exactly 3000 ms after the last
                            // accepted one is ignored. lastToastTime starts at 0, so the first
                            // message always passes.
                            if (currentTime - lastToastTime > 3000L) {
                                // The window restarts even when the checks below reject the
                                // attempt, so a rejected message also blocks the next three
                                // seconds.
                                lastToastTime = currentTime;
                                // Reconnects only when this screen is on top, the uid has at least
                                // 20 characters and no reconnect is already marked.
                                if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceUid != null
                                        && deviceUid.length() > 19 && !isHidden) {
                                    // Set before posting so later messages cannot queue
                                    // reconnectTask a second time; nothing in this handler clears
                                    // it.
                                    isHidden = true;
                                    messageHandler.post(reconnectTask);
                                    stopAllSpeak();
                                }
                            }
                        }
                        break;
                    }
                    case 1:
                        // The returned value is kept in lastPresetIndex: 2 shows RELAY, 3 shows
                        // LAN, any other value shows P2P. The label appears only while
                        // WTWAT_UbiaApplication.isAlarmEnabled is set.
                        lastPresetIndex = com.tutk.IOTC.d_2.M1().q(deviceUid, message.getData().getInt("param"));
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
                        break;
                    case 98: {
                        Context context = WTWAT_LiveViewNvrActivity.this;
                        MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                        break;
                    }
                    case 809:
                        invalidateOptionsMenu();
                        break;
                    case 961:
                        clearSessionState();
                        updateDeviceInfo();
                        break;
                    case 1112:
                        // wifi state of the device
                        switch (message.arg1) {
                            case 0:
                                countText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                                // 8 is View.GONE and 0 is View.VISIBLE; only arg1 0 hides the row.
                                findViewById(R.id.wifi_txt_rl).setVisibility(8);
                                break;
                            case 1:
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                                findViewById(R.id.wifi_txt_rl).setVisibility(0);
                                break;
                            case 2:
                                findViewById(R.id.wifi_txt_rl).setVisibility(0);
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                                break;
                            case 3:
                                findViewById(R.id.wifi_txt_rl).setVisibility(0);
                                // Case 3 expects message.obj to hold the text; a null obj ends in
                                // the catch.
                                countText.setText(message.obj.toString());
                                break;
                            case 4:
                                findViewById(R.id.wifi_txt_rl).setVisibility(0);
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4690: {
                        int result = message.getData().getInt("Result");
                        AppLog.logDebugAt("deviceinfo", "init IRSetMode..... Result .......res=" + result);
                        Context context = WTWAT_LiveViewNvrActivity.this;
                        if (result == 0) {
                            Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), 0).show();
                        } else {
                            Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), 0).show();
                        }
                        break;
                    }
                    case 4692: {
                        int result = message.getData().getInt("Result");
                        // Exactly one of the three frames is highlighted; a result outside 0 to 2
                        // leaves the current highlight as it is.
                        if (result == 0) {
                            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
                            dayIrFl.setBackgroundColor(0);
                            frameTwo.setBackgroundColor(0);
                        } else if (result == 1) {
                            autoPirFl.setBackgroundColor(0);
                            dayIrFl.setBackgroundColor(0);
                            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
                        } else if (result == 2) {
                            autoPirFl.setBackgroundColor(0);
                            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
                            frameTwo.setBackgroundColor(0);
                        }
                        break;
                    }
                    case 8465: {
                        com.tutk.IOTC.c_2.b3 alarmResponse = new com.tutk.IOTC.c_2.b3(byteArray);
                        // Only operations 0 and 2 are handled; every other value is ignored.
                        switch (alarmResponse.b()) {
                            case 0:
                                if (alarmResponse.g() == 1) {
                                    Context context = WTWAT_LiveViewNvrActivity.this;
                                    Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), 0).show();
                                }
                                break;
                            case 2:
                                if (alarmResponse.g() == 1) {
                                    AppLog.logVerbose("R", "alarm get   cmd operation resrut = \t" + com.tutk.IOTC.m_2.c(byteArray, 24));
                                } else {
                                    com.tutk.IOTC.m_2.c(byteArray, 24);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 8462:
                        // PTZ position report, 40-byte layout
                        if (byteArray.length == 40) {
                            ptzInfo.g(com.tutk.IOTC.m_2.c(byteArray, 24));
                            ptzInfo.h(com.tutk.IOTC.m_2.c(byteArray, 28));
                            ptzInfo.e(com.tutk.IOTC.m_2.c(byteArray, 32));
                            ptzInfo.f(com.tutk.IOTC.m_2.c(byteArray, 36));
                            AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.c() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.d() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.a() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.b());
                        }
                        break;
                    case 8463:
                        // PTZ position report, 36-byte layout
                        if (byteArray.length == 36) {
                            ptzInfo.g(com.tutk.IOTC.m_2.c(byteArray, 20));
                            ptzInfo.h(com.tutk.IOTC.m_2.c(byteArray, 24));
                            ptzInfo.e(com.tutk.IOTC.m_2.c(byteArray, 28));
                            ptzInfo.f(com.tutk.IOTC.m_2.c(byteArray, 32));
                            AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.c() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.d() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.a() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.b());
                        }
                        break;
                    case 123: {
                        deviceNameText.setText(deviceInfo.name);
                        // Both audio flags are cleared and the mute icon and label are reset so
                        // the controls match the stopped audio.
                        isListening = false;
                        isAudioStarted = false;
                        stopAudio();
                        stopTalk();
                        muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                        muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                        snapshotBitmap = deviceInfo.getSnapshot();
                        monitor.r(deviceInfo.getSnapshot());
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }

                        // shrink-in animation of the snapshot towards the anchor point
                        int[] location = new int[2];
                        monitor.getLocationOnScreen(location);
                        // The pivot is the anchor's offset as a fraction of the monitor size. For
                        // example, an anchor at x 540 over a monitor at x 0 that is 1080 wide
                        // gives 0.5. The 1.0F forces float division, because int division would
                        // round any anchor inside the monitor down to 0.
                        float pivotX = (anchorLocation[0] - location[0]) * 1.0F / monitor.getMeasuredWidth();
                        float pivotY = (anchorLocation[1] - location[1]) * 1.0F / monitor.getMeasuredHeight();
                        Animation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                        scaleAnimation.setDuration(1000L);
                        // fillAfter holds the last frame until the listener removes the view, so
                        // the image does not jump back to zero scale first.
                        scaleAnimation.setFillAfter(true);
                        final ImageView snapshotView = new ImageView(WTWAT_LiveViewNvrActivity.this);
                        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                        snapshotView.setImageBitmap(snapshotBitmap);
                        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(monitor.getMeasuredWidth(), monitor.getMeasuredHeight());
                        params.setMargins(location[0], location[1], location[0] + monitor.getMeasuredWidth(), location[1] + monitor.getMeasuredHeight());
                        snapshotView.setLayoutParams(params);
                        animationLayer.addView(snapshotView);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(scaleAnimation);
                        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.6F);
                        alphaAnimation.setDuration(1000L);
                        alphaAnimation.setFillAfter(true);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setDuration(1000L);
                        animationSet.setFillAfter(true);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removing the temporary view here keeps repeated 123 messages
                                // from piling up overlays in animationLayer.
                                animationLayer.removeView(snapshotView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        snapshotView.startAnimation(animationSet);
                        break;
                    }
                    case 124:
                    // Both event kinds rebuild the same grid.
                    case 125:
                        setupGridLayout();
                        break;
                    case 406:
                        showToast(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                        finish();
                        break;
                    case 407:
                        devicePopup.dismiss();
                        // channelIndex is refreshed from deviceInfo before the call, and the same
                        // value is passed for both channel arguments.
                        channelIndex = deviceInfo.getChannel();
                        com.tutk.IOTC.d_2.M1().r1(deviceInfo.uid, channelIndex, channelIndex);
                        break;
                    case 408:
                        if (!devicePopup.isDismissed()) {
                            devicePopup.dismiss();
                        }

                        onVideoReady();
                        break;
                    case 409:
                        // Clears the flag once the awaited reply has arrived.
                        awaitingReply = false;
                        break;
                    default:
                        break;
                }

                // Reached only when no case threw an exception.
                super.handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private String connectStatus = "";
    private CameraDevice deviceInfo = null;
    private CameraDevice cachedDeviceInfo = null;
    private CameraDevice selectedDeviceInfo = null;
    private boolean isListening = false;
    private boolean talkEnabled = false;
    private Monitor monitor = null;
    boolean isBusy = false;
    private long lastToastTime = 0L;
    /**
     * These hold the reconnect throttle times in milliseconds and are shared by every case 0
     * message.
     */
    private long currentTime = 0L;
    PresetAdapter presetAdapter = new PresetAdapter();
    TaskRunner.Callback taskCallback = new TaskRunner.Callback() {
        @Override
        public void onComplete() {
            // Passes task completion to onTaskComplete.
            onTaskComplete();
        }
    };
    boolean errorToastShown = false;
    boolean isAudioStarted = false;
    Bitmap[] snapshotBitmaps = new Bitmap[2];
    boolean isStarted = false;
    private boolean firstFrameShown = true;
    int[] sessionIdHolder = new int[1];
    int[] resultHolder = new int[1];
    Bitmap snapshotBitmap = null;
    int frameIndex = 0;
    com.tutk.IOTC.a_2 sessionHelper = null;
    private int latency = 0;
    private int volumeLevel = 0;
    private int brightnessLevel = 0;
    private boolean isLoaded = false;
    boolean controlsVisible = true;
    private final int alarmWhat;
    private final int alarmWhatAlt;
    RecordHelperMp4v2 recordHelper;
    boolean isIFrameStarted;
    private boolean hasPresets;
    private List<ListEntry> presetList;
    PresetControlDialog.PresetListener playerListener;

    public WTWAT_LiveViewNvrActivity() {
        // This is the same what value as handler case 98, which shows the saved-photo toast.
        alarmWhat = 98;
        alarmWhatAlt = 99;
        recordHelper = new RecordHelperMp4v2();
        isIFrameStarted = false;
        hasPresets = false;
        presetList = new ArrayList<>();
        // Each callback reads deviceUid and channelIndex when it runs, not when this listener is
        // built, so preset actions follow the channel currently selected.
        playerListener = new PresetControlDialog.PresetListener() {
            @Override
            public void onAdd(String name) {
                com.tutk.IOTC.d_2.M1().k1(deviceUid, channelIndex, name, 0);
            }

            @Override
            public void onTipClick() {
                com.tutk.IOTC.d_2.M1().c2(deviceUid, channelIndex);
            }

            @Override
            public void onPresetSelected(int index) {
                com.tutk.IOTC.d_2.M1().k2(deviceUid, channelIndex, index);
            }

            @Override
            public void onPresetDelete(int index) {
                com.tutk.IOTC.d_2.M1().v1(deviceUid, channelIndex, index);
            }
        };
    }
}
