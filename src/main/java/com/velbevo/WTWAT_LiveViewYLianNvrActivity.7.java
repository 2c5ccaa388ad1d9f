package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.t_2;
import com.sylato.WTWAT_EventShowUpActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.ParamCallback;
import com.elneren.echo.PlaybackCallback;
import com.sylato.manager.ManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.RecordStatusNotifier;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import com.sylato.util.EncodedFrameListener;
import event.StreamStatusListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
        com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener, ParamCallback,
        RecordStatusNotifier.RecordStatusListener, PlaybackCallback, com.elneren.echo.a_2.b_2,
        StreamStatusListener, EncodedFrameListener, t_2, ManagerListener, OnItemActionListener,
        PTZCtlView.OnTouchMoveListener {

    private static final int GRID_SIZE_SMALL = 3;
    public static Handler mainHandler;

    private FrameLayout contentFrame;
    private ListView presetListView;
    private LinearLayout noPresetTipsLayout;
    private GLView glView;
    private TextView gettingPresetTip;
    private FrameLayout playerContainer;
    private RelativeLayout otherPanelLayout;
    private PTZCtlView ptzControlView;
    Animation fadeAnimation;
    private ImageButton backButton;
    int connectType;
    private String deviceUid;
    MyHorizontalScrollView timelineView;
    private int channel;
    private TextView timeText;
    private View groupPopupView;
    private PopupWindow groupPopup;
    private TextView connectModeText;
    private Button createButton;
    private Button cancelButton;
    private ImageView snapIcon;
    Dialog loadingDialog;
    int screenHeight;
    private ImageView leftImage;
    private Button loudspeakerButton;
    private ArrayList<String> channelNames;
    int lastSelectedIndex;
    private FrameLayout channelLayout;
    private ChannelPagerAdapter pagerAdapter;
    private EditTextDrawable pwdEditText;
    RelativeLayout otherChannelLayout;
    private PopupWindow deleteDialogPopup;
    private boolean compactLayout = false;
    private int cameraChannel = 2;
    private boolean isPlaying = false;
    private boolean isConnected = false;
    private int playbackMode;
    private boolean isTipShown;
    Runnable pendingRunnable;
    private CameraDevice deviceInfo;
    private CameraDevice selectedDevice;
    private boolean isFlipped;
    private long lastCheckTime;
    private long currentTime;
    long lastPtzTime;
    boolean isMuted2;
    private boolean guardEnabled;
    private boolean guardSwitchOn;
    RecordHelperMp4v2 recordHelper;
    private boolean hasRecords;
    private List<ListEntry> presetList;
    private boolean isOtherChannelShown;
    float aspectRatio;
    com.sylato.adapter.PlaybackEventAdapter.OnEventClickListener adapter;
    private BroadcastReceiver finishReceiver;
    private Handler ptzHandler;

    /**
     * Orders entries newest first: a larger time sorts ahead of a smaller one. A null entry sorts
     * after any non-null one. Equal times compare as 0.
     */
    private class TimeComparator implements Comparator<TimedEntry> {
        @Override
        public int compare(TimedEntry lhs, TimedEntry rhs) {
            if (rhs == null) {
                return -1;
            } else if (lhs == null) {
                return 1;
            } else if (rhs.time - lhs.time < 0) {
                return -1;
            } else if (rhs.time - lhs.time > 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Password
     */
    private void showPwdDialog(final CameraDevice mCameraDevice) {
        // Asks for a channel's connection password. Empty input shows a toast and leaves the
        // dialog open. Any other text goes to renameDevice and closes the dialog. pwdEditText is a
        // field that each call replaces, so the OK listener reads the box of the dialog opened
        // last.
        AlertDialog builder = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater factory = builder.getLayoutInflater();
        View view = factory.inflate(R.layout.wtwlayout_item_camera_pwd_change_home, null);
        builder.setView(view);

        pwdEditText = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);

        TextView cancelTextView = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) view.findViewById(R.id.name_change_ok);
        TextView pwdTV = (TextView) view.findViewById(R.id.pwd_tv);
        // The prompt is built from three strings with the device's conversion channel number
        // placed before the last one.
        pwdTV.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu) + this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + mCameraDevice.getConversionChannel() + this.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));
        okTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String newName = pwdEditText.getText().toString();
                if (newName.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                if (mCameraDevice != null) {
                    renameDevice(mCameraDevice, newName);
                    builder.dismiss();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        PasswordToggle pt = new PasswordToggle(WTWAT_LiveViewYLianNvrActivity.this, pwdEditText);
        pt.setToggleIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        builder.show();
    }

    /**
     * Time Bar
     */
    private void refreshTimeline() {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));

        // A year below 10 is taken to mean the timeline has not been set up yet. It is set up
        // before today's range is read from it.
        if (timelineView != null && timelineView.getCurrentYear() < 10) {
            timelineView.initCurrentYear();
        }
        int toadyStartTime = timelineView.getToadyStartTime();
        int toadyEndTime = timelineView.getToadyEndTime();
        if (timeText != null) {
            // The timeline bounds are in seconds. Multiplying by 1000L gives milliseconds as a
            // long. For example, 1700000000 s becomes 1700000000000 ms, which would not fit in an
            // int.
            timeText.setText("" + DateUtil2.formatDateUtcToLocal(toadyEndTime * 1000L));
        }

        // Mode 1 requests through h2 and mode 2 through g2, both over today's start..end range.
        // Any other playbackMode sends no request.
        if (1 == playbackMode) {
            com.tutk.IOTC.d_2.M1().h2(deviceInfo.uid, channel, deviceInfo.getConversionChannel(), toadyStartTime, toadyEndTime);
        } else if (playbackMode == 2) {
            com.tutk.IOTC.d_2.M1().g2(deviceInfo.uid, channel, deviceInfo.getConversionChannel(), toadyStartTime, toadyEndTime);
        }
    }

    /**
     * Mostra o nasconde il pannello
     */
    private void setPanelVisible(boolean show) {
        if (show) {
            // Mostra con animazione
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            // The animation is started before the view becomes visible. isOtherChannelShown then
            // records the requested state in both branches.
            otherPanelLayout.startAnimation(fadeAnimation);
            otherPanelLayout.setVisibility(View.VISIBLE);
        } else {
            // Nasconde
            otherPanelLayout.setVisibility(View.GONE);
        }
        isOtherChannelShown = show;
    }

    /**
     * Apre la lista degli eventi del canale corrente
     */
    private void openEventShowUp() {
        // The live view is torn down first: tasks stop, the camera is detached from the GLView and
        // X0 is called for this uid. Only then does the event list open.
        this.stopAllTasks();
        if (glView != null)
            glView.deattachCamera();
        com.tutk.IOTC.d_2.M1().X0(deviceUid);
        Intent intent;
        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo.dbId);
        bundle.putString("dev_uuid", deviceInfo.alias);
        bundle.putString("dev_uid", deviceInfo.uid);
        bundle.putString("view_acc", deviceInfo.username);
        bundle.putString("view_pwd", deviceInfo.password);
        bundle.putString("dev_nickName", deviceInfo.nickName);
        bundle.putInt("camera_channel", deviceInfo.cameraChannel);
        // isPublic goes into the bundle as 1 or 0, not as a boolean. The key "dev_uuid" carries
        // the alias.
        bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        bundle.putInt("nvrChannel", channel);
        bundle.putInt("nvrConversionChannel", deviceInfo.getConversionChannel());
        bundle.putBoolean("isLive", true);
        intent.putExtras(bundle);
        intent.setClass(WTWAT_LiveViewYLianNvrActivity.this, WTWAT_EventShowUpActivity.class);
        startActivity(intent);
    }

    /**
     * Aggiorna la visualizzazione della lista
     */
    private void updateListVisibility() {
        // Three states. With presets, only the list shows. With no presets but hasRecords set, the
        // "no preset" tip shows. With neither, the list is hidden and the fetching tip shows.
        // presetList must not be null here.
        if (presetList.size() > 0) {
            if (noPresetTipsLayout != null)
                noPresetTipsLayout.setVisibility(View.GONE);
            if (presetListView != null)
                presetListView.setVisibility(View.VISIBLE);
            if (gettingPresetTip != null)
                gettingPresetTip.setVisibility(View.GONE);
        } else {
            if (hasRecords) {
                if (gettingPresetTip != null)
                    gettingPresetTip.setVisibility(View.GONE);
                if (noPresetTipsLayout != null)
                    noPresetTipsLayout.setVisibility(View.VISIBLE);
            } else {
                if (noPresetTipsLayout != null)
                    noPresetTipsLayout.setVisibility(View.GONE);
                if (presetListView != null)
                    presetListView.setVisibility(View.GONE);
                if (gettingPresetTip != null)
                    gettingPresetTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData() {
        // connectType is queried only when deviceInfo is set. Otherwise it keeps its previous
        // value, and a value of 0 is labelled P2P below.
        if (this.deviceInfo != null) {
            deviceInfo.needRefresh = false;
            connectType = com.tutk.IOTC.d_2.M1().q(deviceUid, deviceInfo.sessionIndex); // Ottieni il tipo di connessione
        }
        AppLog.logWithCaller("main", "\u521d\u59cb\u5316 \uff0c\u5f00\u542f\u76f4\u64ad\u754c\u9762\uff0cinitData  initData.UID=" + deviceUid);

        if (com.tutk.IOTC.d_2.M1() == null) {
            return;
        }
        com.tutk.IOTC.d_2.M1().J2(this);

        // The stream is opened only when not already connected, so calling initData again does not
        // open it twice.
        if (!this.isConnected)
            com.tutk.IOTC.d_2.M1().R0(deviceUid, cameraChannel, channel);
        com.tutk.IOTC.d_2.M1().x2(this);
        // The compact layout skips U1, the settings panel layout and the i2 request for this
        // channel.
        if (!compactLayout) {
            com.tutk.IOTC.d_2.M1().U1(deviceUid);
            this.layoutSettingPanel(false);
            com.tutk.IOTC.d_2.M1().i2(deviceUid, channel);
        }

        AppLog.logVerbose("main", "LiveView  streamType = " + cameraChannel);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppLog.logVerbose("main", "initData  sendIOCtrl");
                com.tutk.IOTC.d_2.M1().I(deviceUid, channel);
            }
        }, 1000);

        //Visualizza la modalità di connessione
        if (WTWAT_UbiaApplication.c0) {
            // connectType 2 is shown as RELAY and 3 as LAN. Every other value is shown as P2P. The
            // label appears only when WTWAT_UbiaApplication.c0 is true.
            if (connectType == 2) {//REL
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("RELAY");
            } else if (connectType == 3) {
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("LAN");
            } else {
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("P2P");
            }

        } else {
            connectModeText.setVisibility(View.GONE);
        }
    }

    private void showPresetDialog(final String presetName, final ListEntry entry) {
        // The guard flags are fields shared with the click listeners below. They are cleared on
        // each call so state from an earlier preset does not carry over.
        guardEnabled = false;
        guardSwitchOn = false;
        // One Dialog is reused across calls. Its content view is replaced every time, so the
        // listeners always refer to the current views.
        if (loadingDialog == null)
            loadingDialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater factory = loadingDialog.getLayoutInflater();
        View view = factory.inflate(R.layout.wtwlayout_item_preate_name_add, null);
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
        final EditText presetNameEdit = (EditText) view.findViewById(R.id.add_preset_name_et);
        final TextView cancelTextView = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView okTextView = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText secondsEdit = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardEnableIcon = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitchIcon = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
        // A selected entry opens with the guard switch on and its seconds prefilled from getCount.
        // The second switch starts on only when getIndex() is 1.
        if (entry.isSelected()) {
            guardEnabled = true;
            guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardSwitchLayout.setVisibility(View.VISIBLE);
            if (entry.getIndex() == 1) {
                guardSwitchOn = true;
                guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            secondsEdit.setText(entry.getCount() + "");
        }
        guardEnableIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if (guardEnabled) {
                    guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardSwitchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if (guardSwitchOn) {
                    guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                } else {
                    guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });
        presetNameEdit.setText(presetName);
        okTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = presetNameEdit.getText().toString().trim();
                String seconds = secondsEdit.getText().toString().trim();
                // Keeping the same name on an entry that is not selected is rejected with a toast.
                if (presetName.equals(newName) && !entry.isSelected()) {
                    MessageUtil.showToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
                    return;
                }
                if (newName != null && newName.length() > 0) {
                    // The limit counts bytes in the platform default charset, not characters. In
                    // UTF-8, 31 ASCII letters (31 bytes) pass, while 11 CJK characters (33 bytes)
                    // are rejected.
                    if (newName.getBytes().length >= 32) {
                        MessageUtil.showToast(WTWAT_LiveViewYLianNvrActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        return;
                    }
                    if (guardEnabled) {
                        if (seconds.isEmpty()) {
                            MessageUtil.showToast(WTWAT_LiveViewYLianNvrActivity.this,
                                    getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        int time = Integer.valueOf(seconds);
                        // Accepted seconds are at most 300.
                        if (time > 300) {
                            MessageUtil.showToast(WTWAT_LiveViewYLianNvrActivity.this,
                                    getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        // With the guard on, p2 gets the name, 31, the second switch as 1 or 0,
                        // and the seconds. Otherwise o2 gets the name and the entry id. OK never
                        // dismisses the dialog; only cancel does.
                        com.tutk.IOTC.d_2.M1().p2(deviceUid, channel
                                , newName, 31, guardSwitchOn ? 1 : 0, time);
                    } else
                        com.tutk.IOTC.d_2.M1().o2(deviceUid, channel, newName, entry.getId());
                } else {
                    MessageUtil.showToast(WTWAT_LiveViewYLianNvrActivity.this,
                            getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
    }

    @Override
    public void onEncodedFrame(byte[] data, int len, int width, int height,
                               int type) {

        // Frames are forwarded only while isFlipped is set. Zero-length frames are dropped. Only
        // the width is passed on; height and type are not used.
        if (isFlipped && len > 0) {
            com.tutk.IOTC.d_2.M1().c0(this.deviceUid, data,
                    len, width);
        }

    }

    @Override
    public void onCommandResult(String uid, int callMsgID, int value) {
    }

    /**
     * Builds the delete popup but does not show it. Both buttons route to this activity's onClick.
     */
    public void showGroupPopup() {
        groupPopupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
        createButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_create_d);
        cancelButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_cancel_d);
        ((TextView) (groupPopupView.findViewById(R.id.delsonsertxt)))
                .setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        groupPopup = new PopupWindow(groupPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupPopup.setFocusable(true);
        groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                groupPopup.dismiss();
            }
        });
        groupPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it. Returning false leaves the event
                // unconsumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    groupPopup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * @param codeState stato della scheda SD
     */
    public void showDeleteDialog(final int[] codeState) {
        // codeState must hold at least 7 entries. The confirm button reads index 6 whichever
        // branch is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
        deleteDialogPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView titleTV = (TextView) view.findViewById(R.id.text_title);
        TextView tv2 = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView tv3 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
        TextView tv4 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
        TextView tv5 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
        TextView commenFirmTV = (TextView) view.findViewById(R.id.sd_comfirm); // Conferma
        ImageView imageView = (ImageView) view.findViewById(R.id.separator);
        TextView cancleTV = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView deleteTV = (TextView) view
                .findViewById(R.id.comfirm_del_device_comfirm);
        View tranView = view.findViewById(R.id.tran_iv);
        tranView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogPopup.dismiss();
            }
        });
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogPopup.dismiss();
            }
        });
        // While DeviceListFragment.isFormatting is set, only a message is shown and the popup
        // stays open.
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceListFragment.isFormatting) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                } else {
                    showSdFormatDialog();
                    deleteDialogPopup.dismiss();

                }
            }
        });
        commenFirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the event list only for state 6. It reads the caller's array at
                // click time, so a change made to that array after the popup opens is seen here.
                if (codeState[6] > 0) {
                    openEventShowUp();
                }
                deleteDialogPopup.dismiss();
            }
        });
        deleteDialogPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // The first outside touch only installs a new interceptor. The popup closes on
                    // the next outside touch, or through tranView or cancel.
                    deleteDialogPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                deleteDialogPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        deleteDialogPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        // States are checked in order 2, 3, 4, 5, 6, and only the first one above zero is shown.
        // Each branch shows the popup centred over monitor_rl, which must exist in the current
        // layout.
        if (codeState[2] > 0) {// formatta scheda SD
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);

            cancleTV.setVisibility(View.VISIBLE);
            deleteTV.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            commenFirmTV.setVisibility(View.GONE);
            deleteDialogPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[3] > 0) {//SDkaXieCuoWu
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);

            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            deleteDialogPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[4] > 0) {//SDKaDuCuoWu
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
            deleteDialogPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[5] > 0) {//SD KA SUN HUAI
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);


            titleTV.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            tv3.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            deleteDialogPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[6] > 0) {//KUAIManLE DANG QIAN ZHUANG
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);

            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
            deleteDialogPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else {
            // With no SD state set, the event list opens directly and no popup is created or
            // shown.
            openEventShowUp();
        }
    }

}
