package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_EventShowUpActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.widget.EditTextDrawable;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
        com.tutk.IOTC.h_2,
        GestureDetector.OnGestureListener, View.OnClickListener,
        CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener,
        CameraCallbackDispatcher.ParamCallback,
        AudioEchoPlayer.PlaybackCallback,
        LiveCallbacks.StateListener,
        LiveCallbacks.EventListener,
        t_2, DeviceManagerListener {
    MyHorizontalScrollView timelineView;
    private String deviceUid;//设备Uid
    private int channelIndex;//要播放的虚拟通道
    Dialog loadingDialog;
    private TextView numberText;
    private TextView newNumberText;
    private TextView bitrateTextView;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private EditTextDrawable nameInput;
    private RelativeLayout monitorRootLayout;
    private ImageView flipIcon;
    private LinearLayout controlBar;
    private boolean audioEnabled;
    Animation scaleAnimation;
    private ArrayList<TimedEntry> dayMediaList;
    private FrameLayout overlayFrame;
    private RelativeLayout titleLayout;
    private FrameLayout cameraLayout;
    private FrameLayout bottomPanel;
    private ListView presetListView;
    private LinearLayout noPresetTipsLayout;
    private TextView gettingPresetTip;
    private boolean isFullscreen = false;
    private AudioEchoPlayer audioEngine = null;
    private FrameQueue echoPlayer = null;
    private int currentChannel;
    private int currentPreset;
    com.tutk.IOTC.d_2 deviceController;
    private CameraDevice currentDevice;//待监视的设备
    private boolean hasBitmaps;
    private Monitor fMonitor;
    private boolean offlineMode;
    Bitmap snapshot;
    private boolean alarmEnabled;
    private boolean isGuardSwitchOn;
    private boolean isListLoading;
    private List<ListEntry> presetList;
    private boolean isEditMode;
    private List<TimedEntry> fileList;
    private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;
    private Handler handler;
    private boolean allowDuplicateChannel;
    private Handler mainHandler;

    // 输入通道连接密码
    private void showChannelPasswordDialog(final CameraDevice device) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_pwd_change_home, null);
        dialog.setView(view);
        nameInput = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);
        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
        ((TextView) view.findViewById(R.id.pwd_tv))
                .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu)
                + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + device.getChannel()
                + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = nameInput.getText().toString();
                // An empty password keeps the dialog open with a toast. The text is not trimmed,
                // so spaces alone pass.
                if (pwd.length() == 0) {
                    getToastHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                // With a null device nothing is sent and the dialog stays open.
                if (device != null) {
                    connectWithPassword(device, pwd);
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        new PasswordToggle(this, nameInput)
                .setToggleIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        dialog.show();
    }

    private String formatRecordTime() {
        Date curDate = new Date();
        // Uses the default time zone. The result contains no colons or spaces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        String strDate = formatter.format(curDate);
        AppLog.logWithCaller("tag", "record strDate:" + strDate);
        return strDate;
    }

    private void setPresetLayoutVisible(boolean visible) {
        if (visible) {
            // The animation is reloaded on every show. Hiding is immediate, with no animation.
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);

            monitorRootLayout.startAnimation(scaleAnimation);
            monitorRootLayout.setVisibility(View.VISIBLE);
        } else {
            monitorRootLayout.setVisibility(View.GONE);
        }
        // isEditMode always mirrors the panel's visibility.
        isEditMode = visible;
    }

    /**
     * Runs under the activity's own lock, so stopping and clearing do not interleave with other
     * code synchronized on this. A null player or queue is skipped.
     */
    private void stopStreams() {
        synchronized (this) {
            if (this.audioEngine != null)
                this.audioEngine.stop();
            if (this.echoPlayer != null) {
                this.echoPlayer.clearFrames();
            }
        }
    }

    /**
     * Scans one date folder for .jpg and .mp4 files, matched case-insensitively, and appends them
     * to fileList and dateFileMap. Nothing is cleared first, and subdirectories are ignored.
     */
    private void loadDeviceImages(File dateFile) {
        File file = null;
        // Single-channel devices keep files directly in the date folder. NVR or multi-channel
        // devices use a subfolder named after the channel, so only the current channel is loaded.
        if (!currentDevice.isNvr && !currentDevice.isMultiChannel) {
            file = new File(dateFile.getAbsolutePath() + "/");
        } else {
            file = new File(dateFile.getAbsolutePath() + "/"
                    + currentDevice.getChannel());
        }
        // A missing folder leaves both collections unchanged.
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        for (File filei : files) {
            if (filei.isDirectory()) {

            } else {
                if (filei.isFile() && (filei.getName().toUpperCase().endsWith(".JPG") || filei.getName().toUpperCase().endsWith(".MP4"))) {
                    AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + filei.getTotalSpace());
                    // 过小的录像文件直接删除
                    if (filei.getName().toUpperCase().endsWith(".MP4") && filei.length() < 25 * 1024) {
                        filei.delete();
                        continue;
                    }
                    TimedEntry timedEntry = new TimedEntry();
                    timedEntry.fileName = filei.getName();
                    timedEntry.filePath = filei.getAbsolutePath();
                    timedEntry.uri = "file://" + timedEntry.filePath;
                    timedEntry.time = filei.lastModified();
                    timedEntry.device = currentDevice;
                    if (timedEntry.filePath.toUpperCase().endsWith(".MP4")) {
                        timedEntry.isVideo = true;
                    } else {
                        timedEntry.isVideo = false;
                    }
                    fileList.add(timedEntry);
                    // 按日期分组
                    String date = DateUtil2.formatWithPattern(timedEntry.time,
                            "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
                    // The first file of a day creates a new list, which is also left in
                    // dayMediaList. Later files of that day are appended to the list already in
                    // the map.
                    if (!dateFileMap.containsKey(date)) {
                        dayMediaList = new ArrayList<>();
                        dayMediaList.add(timedEntry);
                        dateFileMap.put(date, dayMediaList);
                    } else {
                        dateFileMap.get(date).add(timedEntry);
                    }
                }
            }
        }
    }

    private void updateEmptyState() {
        // A non-empty list shows the list and hides both tips. An empty list while isListLoading
        // shows the no-preset tips. An empty list otherwise hides the list and shows the
        // getting-preset tip. Any view that is null is skipped.
        if (presetList.size() > 0) {
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.VISIBLE);
            }
            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.GONE);
            }
            return;
        }
        if (isListLoading) {
            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.GONE);
            }
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.GONE);
            }

            if (presetListView != null)
                presetListView.setVisibility(View.GONE);

            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds IMG_yyyyMMdd_HHmmss.jpg in local time with each field zero-padded, e.g. 9:05:03
     * becomes "090503". Calendar.MONTH is zero-based, hence the + 1.
     */
    public static String generatePhotoFileName() {
        Calendar mycal = Calendar.getInstance();

        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH) + 1;
        int day = mycal.get(Calendar.DAY_OF_MONTH);
        int hour = mycal.get(Calendar.HOUR_OF_DAY);
        int min = mycal.get(Calendar.MINUTE);
        int sec = mycal.get(Calendar.SECOND);
        int ms = mycal.get(Calendar.MILLISECOND);
        StringBuffer photoName = new StringBuffer();
        photoName.append("IMG_");
        photoName.append(year);
        if (month < 10) {
            photoName.append('0');
        }
        photoName.append(month);
        if (day < 10) {
            photoName.append('0');
        }
        photoName.append(day);

        photoName.append('_');
        if (hour < 10) {
            photoName.append('0');
        }
        photoName.append(hour);
        if (min < 10) {
            photoName.append('0');
        }
        photoName.append(min);
        if (sec < 10) {
            photoName.append('0');
        }
        photoName.append(sec);
        photoName.append(".jpg");
        return photoName.toString();
    }

    private void showPresetDialog(final String old_preset_name, final ListEntry presetItem){
        // These fields are shared by every dialog, so they are reset on each call and then seeded
        // from presetItem.
        alarmEnabled = false;
        isGuardSwitchOn = false;
        // The dialog object is reused across calls. Its content view and listeners are replaced
        // each time, so they act on the current presetItem.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.preset_dialog);
        }
        View view1 = (View) loadingDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_preate_name_add, null);
        loadingDialog.setContentView(view1);
        loadingDialog.setCanceledOnTouchOutside(false);
        final EditText et = (EditText) view1.findViewById(R.id.add_preset_name_et);
        TextView cancel = (TextView) view1.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) view1.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view1.findViewById(R.id.watch_time_rl);
        final EditText timeSecondsEt = (EditText) view1.findViewById(R.id.time_seconds_et);
        final ImageView enableIcon = (ImageView) view1.findViewById(R.id.guards_enable_iv);
        final ImageView switchIcon = (ImageView) view1.findViewById(R.id.guards_switch_iv);
        final RelativeLayout switchRlayout = (RelativeLayout) view1.findViewById(R.id.guards_switch_rlayout);
        // 已开启守望时显示其设置
        if (presetItem.isSelected()) {
            alarmEnabled = true;
            enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            switchRlayout.setVisibility(View.VISIBLE);
            // Only an index of exactly 1 starts the guard switch as on.
            if (presetItem.getIndex() == 1) {
                isGuardSwitchOn = true;
                switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            timeSecondsEt.setText("" + presetItem.getCount());
        }
        enableIcon.setOnClickListener(new View.OnClickListener() { //可用性点击
            @Override
            public void onClick(View v) {
                alarmEnabled = !alarmEnabled;
                if (alarmEnabled) {
                    enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    switchRlayout.setVisibility(View.VISIBLE);
                } else {
                    enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    switchRlayout.setVisibility(View.GONE);
                }
            }
        });
        switchIcon.setOnClickListener(new View.OnClickListener() {  //开关点击
            @Override
            public void onClick(View v) {
                isGuardSwitchOn = !isGuardSwitchOn;
                if (isGuardSwitchOn) {
                    switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                } else {
                    switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });

        et.setText(old_preset_name);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_name = et.getText().toString().trim();
                String time = timeSecondsEt.getText().toString().trim();
                // An unchanged name is refused only when the preset is not already guarded. For a
                // guarded preset the same name passes, so its guard settings can be sent again.
                if (old_preset_name.equals(new_name) && !presetItem.isSelected()) {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
                } else {
                    if (new_name != null && new_name.length() > 0) {
                        // The limit counts bytes in Android's default UTF-8, not characters. For
                        // example, 11 three-byte characters make 33 bytes and are refused.
                        if (new_name.getBytes().length >= 32) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        } else {
                            if (alarmEnabled) {
                                if (time.isEmpty()) {
                                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                                    return;
                                }
                                int seconds = Integer.valueOf(time);
                                // The upper bound is 5 * 60 = 300 seconds. 300 itself is accepted.
                                if (seconds > 5 * 60) {
                                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                                    return;
                                }
                                // 设置定时守望参数
                                deviceController.p2(deviceUid, channelIndex, new_name, 31, isGuardSwitchOn ? 1 : 0, seconds);
                                // When guarding is enabled, only p2 is sent and o2 is not called.
                                return;
                            }
                            // 修改预置点
                            deviceController.o2(deviceUid, channelIndex, new_name, presetItem.getId());
                        }
                    } else {
                        MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                    }
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        loadingDialog.show();
    }

    private String getQualityLabel(int quality) {
        // Below 30 gives the first label, 30 to 59 the second, and 60 and above the third.
        if (quality < 30) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString();
        } else if (quality < 60) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString();
        } else {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
        }
    }

    private String getConnectionTypeText(int connectionType) {
        // Only 0, 1 and 2 have their own text. Any other value, including negatives, gets the
        // fallback.
        switch (connectionType) {
            case 0:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString();
            case 1:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString();
            case 2:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString();
            default:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString();
        }
    }

    // 按时间轴当天的起止时间请求录像列表
    private void querySearchRecords() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));

        // A year below 10 is taken to mean the timeline has not been set, so it is initialised
        // before the day bounds are read.
        if (timelineView.getCurrentYear() < 10) {
            timelineView.initCurrentTime();
        }
        int start = timelineView.getToadyStartTime();
        int end = timelineView.getToadyEndTime();
        if (bitrateTextView != null) {
            // start and end are in seconds. The cast to long before multiplying by 1000 keeps
            // values above 2147483 seconds from overflowing int milliseconds.
            bitrateTextView.setText(DateUtil2.formatDateUtcToLocal((long) end * 1000) + "");
        }
        // Only values 1 and 2 send a request, and any other value sends nothing. The device
        // channel is passed for both channel arguments.
        if (1 == currentChannel) {
            deviceController.h2(currentDevice.uid,
                    currentDevice.getChannel(), currentDevice.getChannel(),
                    start,
                    end);
        } else if (currentChannel == 2) {
            deviceController.g2(currentDevice.uid,
                    currentDevice.getChannel(), currentDevice.getChannel(),
                    start,
                    end);
        }
    }

    private void openEventPlayback() {
        // The snapshot is taken before fMonitor.k() and X0 are called.
        saveSnapshot();
        if (fMonitor != null) {
            fMonitor.k();
        }
        deviceController.X0(deviceUid);
        final Intent mIntentRecord = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", currentDevice.databaseId);
        bundle.putString("dev_uuid", currentDevice.alias);
        bundle.putString("dev_uid", currentDevice.uid);
        bundle.putString("view_acc", currentDevice.username);
        bundle.putString("view_pwd", currentDevice.password);
        bundle.putString("dev_nickName", currentDevice.nickname);
        bundle.putInt("camera_channel", currentDevice.cameraChannel);
        bundle.putInt("camera_public", currentDevice.isPublic ? 1 : 0);
        // nvrChannel carries channelIndex, while nvrConversionChannel carries the device's own
        // channel.
        bundle.putInt("nvrChannel", channelIndex);
        bundle.putInt("nvrConversionChannel", currentDevice.getChannel());
        bundle.putBoolean("isLive", true);
        mIntentRecord.putExtras(bundle);

        mIntentRecord.setClass(WTWAT_LiveViewYLianNvrMultiActivity.this,
                WTWAT_EventShowUpActivity.class);
        startActivity(mIntentRecord);
    }

    private void setFullScreenLayout(boolean isFullScreen) {
        // The isFullScreen parameter chooses the single-monitor layout versus the content list.
        // The isFullscreen field decides whether the monitor fills its parent and whether the
        // overlay widgets are touched.
        allowDuplicateChannel = isFullScreen;
        if (isFullScreen) {
            contentLayout.setVisibility(View.INVISIBLE);
            fMonitor.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = fMonitor.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isFullscreen){
                layoutParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                // A positive currentPreset is used as the height. Otherwise the monitor takes the
                // space left above the bottom bar, e.g. 1200 px content minus a 200 px bar gives
                // 1000 px.
                layoutParams.height = currentPreset > 0 ? currentPreset : contentLayout.getHeight() - bottomBar.getHeight();
            }
            fMonitor.setLayoutParams(layoutParams);
            fMonitor.setChannel(currentDevice.getChannel());//通道数切换为当前通道数
            bottomBar.setVisibility(View.VISIBLE);
            fMonitor.bringToFront();
            bottomBar.bringToFront();
            if (!isFullscreen) {
                overlayFrame.setVisibility(View.VISIBLE);
                cameraLayout.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                if (newNumberText != null) {
                    newNumberText.setVisibility(View.VISIBLE);
                }
                numberText.setVisibility(View.VISIBLE);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = fMonitor.getLayoutParams();
            // The monitor is shrunk to 1×1 px rather than hidden, so it stays in the layout while
            // the content list is shown.
            layoutParams.height = 1;
            layoutParams.width = 1;
            fMonitor.setLayoutParams(layoutParams);
            bottomBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            if (newNumberText != null) {
                newNumberText.setVisibility(View.GONE);
            }
            numberText.setVisibility(View.GONE);
            if (!isFullscreen) {
                overlayFrame.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                controlBar.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }
    }
}
