package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.EchoPlayer;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.FramePacket;
import com.sylato.bean.ListEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceStateListener;
import com.sylato.util.AppLog;
import com.sylato.util.MediaFileUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.SteViewPage;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends com.sylato.base.BaseActivity implements ViewSwitcher.ViewFactory,
        com.tutk.IOTC.IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener,
        com.sylato.callback.DeviceCallback, com.sylato.util.TimeSeekHelper.OnSeekListener, com.sylato.callback.ExtDataCallback,
        com.elneren.echo.audio.AudioEncodedListener, player.PlaybackListener, player.ChannelListener, IotcListener,
        DeviceStateListener {

    public static Handler mainHandler;
    /**
     * 16711935 is 0xFF00FF with a zero alpha byte.
     */
    private static final int COLOR_MAGENTA = 16711935;
    private FrameLayout liveFrame;
    MyHorizontalScrollView timelineView;
    int seekBase;
    private FrameLayout channelFrame1;
    private FrameLayout channelFrame3;
    private String deviceUid;
    private String devUuid;
    RelativeLayout bottomRelativeLayout;
    private int channelIndex;
    private FrameLayout channelFrame4;
    private ImageView backButton;
    private int viewWidth;
    private int viewHeight;
    private PopupWindow datePopup;
    private SteViewPage pageView;
    private RadioGroup modeRadioGroup;
    private int currentPage;
    private FrameLayout rootFrame;
    private ProgressOverlay2 playbackController;
    private Button albumButton;
    private Button cancelButton2;
    private TextView statusText;
    View dialogView;
    private EditTextDrawable nameInput;
    private RelativeLayout controlLayout;
    private PopupWindow brightnessPopup;
    private m_2 wheelAdapter;
    Resources resources;
    private ImageView l;
    private ImageView flipIcon;
    private ImageView fullscreenIcon2;
    private ArrayList<TimedEntry> dayMediaList;
    private Button actionButton;
    private boolean isPlaying;
    private int presetCount;
    private boolean isFullscreen = false;
    int audioCodec = 0;
    com.tutk.IOTC.IotcStructs.FrameInfo frameInfo = new com.tutk.IOTC.IotcStructs.FrameInfo();
    private EchoPlayer echoPlayer = null;
    private int streamType = 2;
    private boolean isExpanded = false;
    private boolean isMuted = false;
    private boolean autoReconnect = true;
    private boolean firstCapabilityPending = true;
    private boolean videoVisible = true;
    private boolean talkEnabled = false;
    private long lastClickTime = 0L;
    private int currentChannel;
    private boolean dateConfirmed;
    private boolean dateChanging;
    private boolean isSeeking;
    private int seekSecond;
    CameraSessionManager deviceController;
    int reconnectCount;
    Runnable reconnectTask;
    boolean isControlsVisible;
    private Handler liveHandler;
    private CameraDevice currentDevice;
    private CameraDevice channelInfo;
    private boolean audioEnabled;
    private Monitor monitor;
    boolean isExiting;
    boolean isLandscape;
    boolean isTalking;
    Bitmap snapshot;
    private final int PRESET_TAKE_SUCCESS;
    RecordHelperMp4v2 recordHelper;
    boolean frameReceived;
    private List<ListEntry> presetList;
    private List<TimedEntry> fileList;
    private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;
    private int fileCount;
    private boolean editMode;
    private boolean allowDuplicateChannel;
    private List<CameraDevice> channelList;
    private Monitor monitor2;
    private Monitor monitor22;
    private Monitor monitor3;
    private Monitor monitor4;
    private int activeChannelIndex;
    private List<FramePacket> audioDataList;
    private boolean paused;
    private boolean timelineReady;
    private Handler channelHandler;

    // 按时间倒序排列录像文件
    private class DeviceTimeComparator implements Comparator<TimedEntry> {
        @Override
        public int compare(TimedEntry img1, TimedEntry img2) {
            if (img2 == null)
                return -1;
            if (img1 == null)
                return 1;
            // Sorts newest first by the sign of the long difference rather than by casting it to
            // int, so large gaps keep their sign. For example, times 200 and 100 give a difference
            // of -100, so the entry with time 200 comes first. A null second argument puts the
            // first one ahead, so nulls go to the end.
            long diff = img2.time - img1.time;
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return +1;
            } else {
                return 0;
            }
        }
    }

    // 后台为前四路通道开流，再通知界面绑定各画面
    private void loadChannelsAsync() {
        // This only runs while paused is true. The thread sets paused back to false once it
        // finishes, so another call in between starts a second loader.
        if (!paused) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                resetMonitorChannels();

                if (channelList.size() > 0) {
                    // At most four channels get a view, one for each of monitor2, monitor22,
                    // monitor3 and monitor4. Any further entries in channelList are not opened.
                    for (int i = 0; (i < channelList.size() && i < 4); i++) {
                        CameraDevice video_dev = channelList.get(i);
                        // The channel is prepared before its view message is sent, and the video
                        // starts after it. So the handler can bind the slot before frames arrive.
                        deviceController.prepareChannel(deviceUid, video_dev.getChannel(), video_dev.getChannel());
                        Message msg = new Message();
                        msg.obj = video_dev;
                        if (i == 0) {
                            // Messages 1001 to 1004 tell the handler which of the four slots this
                            // device goes into.
                            msg.what = 1001;
                        } else if (i == 1) {
                            msg.what = 1002;
                        } else if (i == 2) {
                            msg.what = 1003;
                        } else if (i == 3) {
                            msg.what = 1004;
                        }

                        channelHandler.sendMessage(msg);

                        deviceController.startVideo(deviceUid, 2, video_dev.getChannel());
                    }

                    // Messages 1005 to 1007 are sent only when fewer than four channels exist.
                    // Four or more send none of them.
                    if (channelList.size() == 1) {
                        channelHandler.sendEmptyMessage(1005);
                    } else if (channelList.size() == 2) {
                        channelHandler.sendEmptyMessage(1006);
                    } else if (channelList.size() == 3) {
                        channelHandler.sendEmptyMessage(1007);
                    }
                    if (allowDuplicateChannel) {
                        channelHandler.sendEmptyMessage(1008);
                    }

                    // A negative activeChannelIndex means nothing is chosen yet, so the first
                    // channel becomes the current device.
                    if (activeChannelIndex < 0) {
                        activeChannelIndex = 1;
                        currentDevice = (CameraDevice) channelList.get(0);
                    }
                } else {
                    // An empty channel list sends only 1009, followed by the 1010 that is always
                    // sent last.
                    channelHandler.sendEmptyMessage(1009);
                }
                channelHandler.sendEmptyMessage(1010);
                paused = false;
            }
        }.start();
    }

    // 停止播放 反初始化
    private void closeWithResult() {
        // The controller is hidden and the monitor released before the streams stop and the result
        // is built.
        playbackController.hide();
        if (monitor != null) {
            monitor.release();
        }
        stopLiveView();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", devUuid);
        bundle.putString("dev_uid", deviceUid);
        bundle.putByteArray("snapshot", null);
        // The caller gets the stream type under "camera_channel", and the snapshot bytes are
        // always null.
        bundle.putInt("camera_channel", streamType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        // isExiting is set before the pending reconnect is cancelled.
        isExiting = true;
        liveHandler.removeCallbacks(reconnectTask);
        if (null != mainHandler) {
            // Message 77777 with arg1 -1 tells the main handler this device's view is closing.
            Message msg = mainHandler.obtainMessage(77777);
            msg.obj = deviceUid;
            msg.arg1 = -1;
            mainHandler.sendMessage(msg);
        }
        stopStreams();
        finish();
        System.gc();
    }

    private void reconnectPlay() {
        // Playback is retried only for a non-null uid longer than 19 characters.
        if (null != deviceUid && deviceUid.length() > 19) {
            AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
            currentDevice.videoStopped = false;
            deviceController.startVideo(deviceUid, streamType, currentDevice.getChannel());
            // After the video restarts, audio is started or stopped to match audioEnabled.
            if (!audioEnabled) {
                stopAudio();
            } else {
                startAudio();
                currentDevice.refreshAudio();
            }
            if (!audioEnabled) {
                stopAudio();
            } else {
                startAudio();
                currentDevice.refreshAudio();
            }
            initPresetViews();
        }
    }

    private void restartPlayback() {
        reconnectCount = 0;
        // Restarts only when this activity is on top. The reconnect count is reset regardless.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (null != deviceUid && deviceUid.length() > 19) {
                currentDevice.videoStopped = false;
                deviceController.restartVideo(deviceUid, streamType);
                if (!audioEnabled) {
                    stopAudio();
                } else {
                    startAudio();
                    currentDevice.refreshAudio();
                }
                if(!audioEnabled){
                    stopAudio();
                }else{
                    startAudio();
                    currentDevice.refreshAudio();
                }
                initPresetViews();
            }
            // Any reconnect still queued is cancelled once a restart has been attempted.
            liveHandler.removeCallbacks(reconnectTask);
            isControlsVisible = false;
        }
    }

    private void onPlaceholder() {
    }

    private void resetMonitorChannels() {

        for (int k = 0; k < channelList.size(); k++) {
            CameraDevice videoInfo = channelList.get(k);

            // Video is stopped for every listed channel, but only the first four monitors are
            // cleared to channel -1.
            CameraSessionManager.getInstance().stopVideo(channelInfo.uid, videoInfo.getChannel());

            if (k == 0) {
                monitor2.setChannel(-1);
            } else if (k == 1) {
                monitor22.setChannel(-1);
            } else if (k == 2) {
                monitor3.setChannel(-1);
            } else if (k == 3) {
                monitor4.setChannel(-1);
            }

        }
    }

    private boolean saveBitmapToFile(String path, Bitmap bitmap) {
        if (path == null || path.length() <= 0)
            return false;
        FileOutputStream out = null;
        try {
            // false means an existing file at this path is overwritten, not appended to.
            out = new FileOutputStream(path, false);
            // JPEG at quality 90. Any exception, including a null bitmap, returns false, and
            // nothing is added to the gallery.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
        // The image is registered in MediaStore only after a successful write.
        addImageToGallery(new File(path));
        return true;
    }

    // 拍照
    private void takeSnapshot() {
        if (MediaFileUtil.isStorageReady()) {
            File dir = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/");
            // A SecurityException from mkdirs is ignored. The save below then fails and shows the
            // failure toast.
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException e) {
                }
            }
            String fileName = dir.getAbsoluteFile() + "/" + createSnapshotFileName();
            // A missing snapshot and a failed write both give the same failure toast and skip the
            // media scan.
            if (null == snapshot || !saveBitmapToFile(fileName, snapshot)) {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai), 0).show();
                return;
            }

            MediaScannerConnection
                    .scanFile(this, new String[]{fileName.toString()}, new String[]{"image/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                    // When the scan finishes, message 98 is sent to liveHandler.
                                    Message msg = liveHandler.obtainMessage();
                                    msg.what = 98;
                                    liveHandler.sendMessage(msg);
                                }
                            });

        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), 0).show();
        }
    }

    // 录像
    private void toggleRecording() {
        try {
            // Toggles by the recorder's current state. Any exception is only logged, so the views
            // may not match the recorder.
            if (!recordHelper.isSavingVideo()) {
                startRecording(streamType, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG)
                        .show();
                fullscreenIcon2.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
                // flipIcon can be null, while fullscreenIcon2 is used without a check.
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
                }

            } else {
                stopRecording(streamType, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                fullscreenIcon2.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a recording is in progress.
     */
    private void stopRecordingIfActive() {
        try {
            if (recordHelper.isSavingVideo()) {
                stopRecording(streamType, true);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same toggle as toggleRecording, but it leaves fullscreenIcon2 unchanged.
     */
    private void toggleRecordingView() {
        try {
            if (!recordHelper.isSavingVideo()) {
                startRecording(streamType, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
                }
            } else {
                stopRecording(streamType, true);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecordsForDevice(CameraDevice device) {
        this.currentDevice = device;
        // The lists are cleared on the calling thread before the background load fills them again.
        fileList.clear();
        if (dayMediaList != null)
            dayMediaList.clear();
        dateFileMap.clear();
        new AsyncTask<Void, Void, Void>() {
            LoadingDialog loadingDialog = null;
            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(WTWAT_LiveViewYLianNvrMultiActivity.this);
                loadingDialog.setCancelable(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                checkAndLoadImages();
                // Newest recordings come first, by DeviceTimeComparator.
                Collections.sort(fileList, new DeviceTimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The adapter is refreshed on the UI thread after loading and sorting finish.
                wheelAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addImageToGallery(File file) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    private void restartStream(int mode) {
        deviceController.setStreamMode(deviceUid, mode, channelIndex);
        brightnessPopup.dismiss();
        try {
            // Waits 500 ms between setting the stream mode and requesting the stream. An interrupt
            // is logged, and the request still goes out.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        deviceController.requestStream(deviceUid, channelIndex);
    }

    private void setEditMode(boolean enabled) {
        editMode = enabled;
    }

    private void initPageViews() {
        pageView = (SteViewPage) findViewById(R.id.nvr_child_vp);
        modeRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
        rootFrame = (FrameLayout) getWindow().getDecorView().getRootView();
    }

    @Override
    public void onEncodedFrame(byte[] buffer, int len, int codectype, int samplerate, int pcmLen) {
        AppLog.logVerbose("test", "AudioRecordData audioCodec=" + audioCodec + "   codeid=" + codectype);
        // Encoded microphone audio is sent only while audio is enabled and the frame has data.
        if (audioEnabled && len > 0) {
            deviceController.sendAudioData(deviceUid, buffer, len, codectype);
        }
    }

    @Override
    public void onResultA0(String uid, int n, int result) {
    }

    public void checkTimelineScroll() {
        // Checks the timeline only in fullscreen, and only when it is neither touched nor
        // flinging.
        if (!isFullscreen) {
            return;
        }

        if (timelineView != null && !timelineView.isTouching && !timelineView.isFlinging) {
            boolean busy = timelineView.isBusy;
        }
    }

    @Override
    public void onResultB0(String uid, int nChannel, int result) {
    }

    public void addAudioData(String uid, byte[] data, int type, int codeId, int channel, int timestamp) {
        // Every packet is appended, and this method never trims the list.
        audioDataList.add(new FramePacket(uid, data, type, codeId, channel, timestamp));
    }

    @Override
    public void onChannelChanged(int channel) { }

    @Override
    public void onExtResultC0(String uid, int n1, int result) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            // Only results for this device, while this activity is on top, reach the handler. n1
            // becomes the message code, and the result is stored under "Result".
            if (!uid.equals(deviceUid))
                return;
            if (!uid.equals(deviceUid))
                return;
            Bundle bundle = new Bundle();
            bundle.putInt("Result", result);
            Message msg = new Message();
            msg.what = n1;
            msg.setData(bundle);
            liveHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResultD(String uid, int audioCodec, int samplerate) {
    }

    protected void initAlbumDialog() {
        albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
        cancelButton2 = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);
        datePopup = new PopupWindow(dialogView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datePopup.setFocusable(true);
        datePopup.update();
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup. 0x66 is the alpha over black.
        datePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        datePopup.setOutsideTouchable(true);
    }

    @Override
    public void onExtDataE0(String uid, byte[] data2, int length, int codeC, int rate, int channels, int timestaminsst) {
    }

    // 跳转到时间轴上选定的时间点开始回放
    @Override
    public void onTimeSelected(int second) {
        // Negative seconds are ignored, and nothing is stopped or started for them.
        if (second < 0) {
            return;
        }
        // fileCount goes up once for every accepted seek and is passed with each playback request.
        fileCount++;
        // The running playback is stopped before the new start. Both calls use the channelIndex
        // from before the reassignment below.
        deviceController.stopPlayback(deviceUid, channelIndex);
        if (1 == currentChannel && currentDevice != null) {
            // This path casts presetCount to byte, so values above 127 wrap. For example, 200 is
            // sent as -56. The extended call on the next branch takes the full int.
            deviceController.startPlaybackByTime(deviceUid, channelIndex, currentDevice.getChannel(), second, 0L, fileCount, (byte) presetCount);
        } else if (currentChannel == 2) {
            if (currentDevice != null) {
                deviceController.startPlaybackByTimeEx(deviceUid, channelIndex, currentDevice.getChannel(), second, 0L, fileCount, presetCount);
            }
        }

        // channelIndex is updated only after the playback calls, so from here on it follows the
        // selected device's channel.
        channelIndex = currentDevice.getChannel();

        resumePlayback();

        if (echoPlayer != null) {
            echoPlayer.clearFrames();
            EchoPlayer.getInstance().clearFrames();
        }

        // The scroll waits 100 ms and is skipped while the timeline reports busy. frameReceived is
        // reset only when the scroll is made.
        liveHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!timelineView.isBusy) {
                    // The offset is measured from today's start on the timeline. For example, a
                    // start of 1000 and a second of 4600 scroll to offset 3600.
                    int offset = second - timelineView.getToadyStartTime();
                    deviceController.setCallback(WTWAT_LiveViewYLianNvrMultiActivity.this);
                    timelineView.scrollToSecond(offset);
                    frameReceived = false;

                } else {
                    AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                }

            }
        }, 100);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playbackController != null)
                    playbackController.hide();
            }
        });
        // Both date flags are cleared after every accepted seek.
        dateChanging = false;
        dateConfirmed = false;
    }

    public void onExtInfoG0(String uid, String info, int channel, int index, int count) {
        final int i = index;
        final int c = count;
        // Only the first preset with id 31 is updated. If none has that id, nothing changes, and
        // uid and channel are not checked.
        for (ListEntry e : presetList) {
            if (e.getId() != 31) {
                continue;
            }

            e.setTitle(info);
            e.setSelected(true);
            e.setIndex(i);
            e.setCount(c);
            break;
        }
    }

    @Override
    public void onResultH(String uid, int command, int result) {
    }

    @Override
    public void onToggleI(boolean isOn) {
    }
}
