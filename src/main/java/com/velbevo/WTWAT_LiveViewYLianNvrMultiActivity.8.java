package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.t_2;
import com.sylato.EventPlaybackFragment;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.manager.DeviceInfoListener;
import com.sylato.manager.DeviceManager2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;

import callback.DeviceInfoCallback;
import callback.LiveViewCallback;
import callback.DeviceStateListener;
import listener.DeviceEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2,
        GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, AudioRecorder.EncodedFrameListener,
        ParamCallback, AudioEchoPlayer.PlaybackCallback, LiveViewCallback, DeviceInfoCallback, t_2, DeviceInfoListener {

    private int currentChannel;
    private boolean channelOk = false;

    private AudioRecorder audioHelper=null;
    RecordHelperMp4v2 recordHelper;

    private Handler uiHandler;
    private static final int MSG_RETRY = 98;

    private int streamType = 2;
    private boolean audioEnabled = false;

    private boolean cameraOnline = false;
    private boolean isConnecting = false;
    private boolean deviceReady = false;

    Bitmap snapshot;

    private CameraDevice currentDevice;
    private CameraDevice pendingDevice;
    private boolean isSoundOn = false;//声音控制
    private boolean isDualMode = false;
    private String deviceUid;//uid
    private int channelIndex = 0;
    private RadioGroup modeRadioGroup;

    boolean isLongPressed = false;


	com.tutk.IOTC.d_2 deviceController;

    private FrameLayout cameraLayout;
    private int[] screenLocation = new int[2];

    private boolean audioPlaying = false;

    FrameQueue echoListener=null;

    private Handler liveHandler;

    int dragStartX = 0;

    private  SteViewPage pageView;

    int audioCodec = 0;

    private Handler uiHandler2;
    private ViewPagerAdapter pagerAdapter;
    private int currentPage;


    public int selectedDevice = 0;

    com.tutk.IOTC.c_2.d0_2 avFrame = new com.tutk.IOTC.c_2.d0_2();

    private FrameLayout overlayLayout;
    /**
     * Devices shown in the grid, the opened channel first, at most four.
     */
    private List<CameraDevice> channelList;
    private CameraDevice channelInfo;
    private TextView dateTextView;
    private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;
    private m_2 wheelAdapter;
    private PopupWindow datePopup;
    private TextView statusText;
    private TextView titleText;
    private TextView speedTextView;
    private LinearLayout bottomBar;
    private RelativeLayout bottomLayout;
    private ImageView fullscreenIcon;
    private ImageView amplifyIcon;
    private ImageView soundIcon;
    private ImageView previewIcon;
    private Button actionButton;
    private FrameLayout overlayFrame;
    private FrameLayout channelFrame;
    private RelativeLayout channelLayout;
    private ImageButton backButton;
    private boolean isListLoading;
    private ImageView playPauseIcon;
    private TextView bitrateTextView;
    private ImageView fourViewIcon;
    private ImageView ptzIcon;
    private ImageView snapshotIcon;
    private ImageView snapshotView;
    private EditTextDrawable nameInput;
    private Thread workerThread;
    private ImageView playIcon;
    private ImageView screenshotIcon;
    private boolean isFullScreen = false;
    private AudioEchoPlayer audioEngine = null;
    private FrameQueue echoPlayer = null;
    private final int baseOffset;
    private int layoutWidth;
    private int layoutHeight;
    private long lastClickTime;
    boolean isListening;

    /**
     * The FrameQueue and engine are fetched again each call and stopped before restart, so a
     * second call restarts playback instead of stacking it.
     */
    protected void startPlayback() {
        echoPlayer = FrameQueue.getInstance();
        audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);

        stopPlayback();
        // Shares the lock on this with resumePlayback and stopSoundPlayback, so a start and a stop
        // never interleave.
        synchronized (this) {

            isListening = true;
            echoPlayer.clearFrames();
            audioEngine.start(currentDevice.getAudioFormat());
            setMaxVolume();
            if (currentDevice.getDeviceType() == 0) {
                deviceController.X(deviceUid, channelIndex);  //开启播放音频 （告知自己的）
            }


            // The server notice goes out 300 ms after the local X call. The runnable reads
            // currentDevice, deviceUid and channelIndex when it runs, so a channel switch within
            // those 300 ms sends it for the new channel.
            liveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice.getDeviceType() == 0) {
                        deviceController.R2(deviceUid, channelIndex, 0);//告知服务器播放音频
                    }
                }
            }, 300);

        }
        isSoundOn = true;
        soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);

    }


    /**
     * Restarts listening with the queue and engine already held, creating them only if missing.
     */
    protected void resumePlayback() {

        synchronized (this) {

            if (echoPlayer == null) {
                echoPlayer = FrameQueue.getInstance();
            }
            if (audioEngine == null) {
                audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
                // stopPlayback runs only when the engine was just created here. A running engine
                // is reused as it is.
                stopPlayback();
            }
            echoPlayer.clearFrames();
            audioEngine.start(currentDevice.getAudioFormat());
            setMaxVolume();
            // Unlike startPlayback, X is sent whatever the device type, and there is no delayed R2
            // call.
            deviceController.X(deviceUid, channelIndex);

        }
        isSoundOn = true;
        soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);

        isSoundOn = true;

    }

    /**
     * Resolves the device only when none was passed in. A matching child channel is preferred, and
     * the parent device is used when it has no children.
     */
    protected void setupLiveView() {

        currentPage = -1;
        if(currentDevice==null&&!StringUtils.isEmpty(deviceUid)){
            CameraDevice device = DeviceListFragment.findDeviceInCache(deviceUid);
            if(device!=null){
                List<CameraDevice> children = device.getChildDevices();
                this.channelInfo = DeviceListFragment.findDeviceInCache(deviceUid);
                if(children!=null&&children.size()>0){
                    for(int i=0;i<children.size();i++){
                        // Only the first child whose channel equals channelIndex is taken and
                        // listed.
                        if (children.get(i).getChannel() ==channelIndex) {
                            currentDevice = children.get(i);
                            channelList.add(currentDevice);
                            titleText.setText(currentDevice.name);
                            break;
                        }
                    }
                }else{
                    currentDevice =DeviceListFragment.findDeviceInCache(deviceUid);
                }
            }
        }

        // 补充其他在线通道，最多四路
        if (channelList.size() <= 1) {
            for (int i = 0; i < channelInfo.getChildDevices().size(); i++) {
                if (channelList.size() >= 4) break;
                if (channelInfo.getChildDevices().get(i).online && channelInfo.getChildDevices().get(i).getChannel() != currentDevice.getChannel()) {
                    channelList.add(channelInfo.getChildDevices().get(i));
                }

            }
        }

        // getOrientation returns a Surface rotation. Values 0 and 2 (0° and 180°) get the portrait
        // layout, and 1 and 3 get the landscape layout.
        int angle = ((WindowManager) getSystemService(getApplication().WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        //根据上面方向来进行屏幕切换
        if (angle == 0 || angle == 2) {
            AppLog.logVerbose("test", getClass().getSimpleName() + "   " + "setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
            setupPortraitLayout();
            AppLog.logVerbose("test", getClass().getSimpleName() + "   " + "setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            setupLandscapeLayout();
        }

        DeviceManager2.getInstance().setCallback(new callback.DeviceCallback3() {

                @Override
                public void onTriple(int oldpwd, int newpwd, int result) {

                }

                @Override
                public void onState(boolean state) {

                }

                @Override
                public void onNamed(String uid, boolean isOnline) {
                    // Switches to pendingDevice only when one is set. The uid argument is not
                    // checked, and channelIndex keeps its old value.
                    if (isOnline) {
                        if (pendingDevice != null) {
                            currentDevice = pendingDevice;
                            channelOk = true;
                            isSoundOn = false;
                            isListening = false;
                            stopSoundPlayback();
                            stopAudio();
                            liveHandler.sendEmptyMessage(123);
                        }
                    }
                }

                @Override
                public void onPair(int type, int mode, boolean status) {

                }

                @Override
                public void onEnable(boolean isSupport) {

                }

                @Override
                public void onDetail(String uid, EventPlaybackFragment.EventInfo deviceDetail, boolean isOnline) {

                }

            }

        );

        com.sylato.manager.NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

                @Override
                public void onBuffer(String uid, boolean isOnline, int type, int androidVer) {

                }

                @Override

                public void onNotify(CameraDevice device,int type) {
                }

                @Override
                public void onJoinResult(boolean isOnline) {
                }

                @Override
                public void onTransfer(boolean isOnline,CameraDevice device) {
                }

                @Override
                public void onThumbnail(String uid, int type, Bitmap bitmap) {
                }

                @Override
                public void onStatus(String uid, boolean isOnline,CameraDevice device) {
                    // Only status reports for this NVR's uid are handled. An online report commits
                    // the child list gathered from earlier offline reports; offline reports build
                    // that list one device at a time.
                    if (uid.equalsIgnoreCase(deviceUid)) {
                        if (isOnline) {
                            channelInfo.setChildDevices( channelInfo.pendingDevices);
                            liveHandler.sendEmptyMessage(124);

                            liveHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pagerAdapter != null)
                                        pagerAdapter.notifyDataSetChanged();
                                }
                            }, 200);

                        } else {
                            // A report with index 0 starts a new batch, so earlier pending entries
                            // are dropped before this one is added.
                            if (device.index == 0){
                                channelInfo.pendingDevices.clear();
                            }
                            // Each reported child takes the login data, uid and alias of the
                            // current device, so every channel in the batch opens with the same
                            // account.
                            device.username = currentDevice.username;
                            device.password = currentDevice.password;
                            device.uid = currentDevice.uid;
                            device.alias = currentDevice.alias;
                            device.saveThumbnail(MediaFileUtil.loadThumbnail(device));
                            channelInfo.pendingDevices.add(device);
                        }
                    }
                }

                
                @Override
				public void onQueryResult(String uid, boolean isOnline) {
					
				}



                @Override
                public void onHeaderUpdate(String uid, boolean isOnline) {
                    if (isOnline) {

                        // 7777 carries the uid in msg.obj, while 7778 carries no payload.
                        Message msg = uiHandler.obtainMessage(7777);
                        msg.obj = uid;
                        uiHandler.sendMessage(msg);
                    } else {
                        uiHandler.sendEmptyMessage(7778);
                    }

                }

				@Override
				public void onWriteResult(String id, String did, boolean status) {
					
				}

                @Override
                public void onPlayback(String uid) {
                    // Applies only to the open device's uid. Pending children are dropped before
                    // W1 is sent.
                    if (uid.equals(currentDevice.uid)) {
                        channelInfo.pendingDevices.clear();
                        deviceController.W1(uid);
                    }
                }


                @Override
                public void onVerifyResult(boolean isOnline) {

                }

                @Override
                public void onReport(String id, int type, int ch, int progress, boolean isOnline) {
                    // Only an online report of type 0 raises 125. Every other report is stored as
                    // progress for channel ch, including online reports of other types.
                    if (isOnline && type == 0) {
                        liveHandler.sendEmptyMessage(125);

                    } else {
                        channelInfo.updateProgress(ch, progress);
                    }
                }

                @Override
                public void onMessage(String uid, boolean isOnline) {


                }

                @Override
                public void onOnlineResult(boolean isOnline) {
                    if (!isOnline) {
                        cameraOnline = false;
                        liveHandler.sendEmptyMessage(406);

                    } else {
                        channelOk = true;
                        cameraOnline = true;
                        // Unlike onNamed, this switch only happens in dual mode and also moves
                        // channelIndex to the new device's channel.
                        if (isDualMode && pendingDevice != null) {
                            currentDevice = pendingDevice;
                            channelIndex = currentDevice.getChannel();
                            channelOk = true;
                            isSoundOn = false;
                            isListening = false;
                            stopSoundPlayback();
                            stopAudio();
                            liveHandler.sendEmptyMessage(123);
                        }
                    }
                }

                @Override
                public void onCheckResult(String uid, boolean isOnline) {

                }
            }

        );

        SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
            @Override


            public void onConnect(boolean connectOk) {

            }

            @Override
            public void onLogin(final String uid, final boolean isLogin) {

                if (!currentDevice.uid.equals(uid)) return;

                // Once the first successful login sets deviceReady, later logins are ignored. A
                // failed login leaves the flag clear, so a later success is still handled.
                if (deviceReady) return;
                if(isLogin) {
                    deviceReady = true;
                    channelIndex=currentDevice.getChannel();
                    if(channelIndex==0){
                        liveHandler.sendEmptyMessage(408);
                    }else{
                        liveHandler.sendEmptyMessage(407);
                    }
                    // 409 is queued three seconds after whichever of 407 or 408 was sent, so it
                    // always arrives after it.
                    liveHandler.sendEmptyMessageDelayed(409, 3000);
                }
                else {
                    liveHandler.sendEmptyMessage(406);
                }
            }

            @Override
            public void onAlive(boolean alive) {

                if(alive){
                    liveHandler.sendEmptyMessage(408);

                }else{
                    liveHandler.sendEmptyMessage(406);


                }
            }

        });

    }

    @Override
    public void onDataK0(DeviceStatus s) {}

    @Override
    public void onUpdateInfo(String uid, NvrUpdateInfo info) {}

    @Override
    public void onDeviceStrings(String uid, String info1, String info2, String info3, String info4, String info5,
                                String info6, byte[] data) {}

    protected void startAudio() {
        // Without a recorder nothing is started and no flag or icon changes.
        if (audioHelper != null) {

            audioHelper.setMode(currentDevice,currentDevice.getAudioFormat());
            audioHelper.initEncoder();

        } else {
            return;
        }

        echoPlayer = FrameQueue.getInstance();
        audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
        stopPlayback();
        // Blocks the calling thread for half a second before the recorder state is checked.
        SystemClock.sleep(500);
        // Talk only starts when the recorder is initialised. Otherwise a toast is posted to the UI
        // thread and audioEnabled stays false.
        if (audioEngine.getRecordState() == AudioRecord.STATE_INITIALIZED) {
            stopPlayback();
            audioHelper.startRecord();
            // Clears frames queued before recording began, so none of them is sent.
            audioHelper.clearQueue();
            audioEnabled = true;
            if (playIcon != null) playIcon.setVisibility(View.VISIBLE);


            actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

            deviceController.S2(deviceUid, channelIndex);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, R.string.MyCameraFcammaxmaxproStringMix_LuYinChuShiHuaShiBQCKQXSFBGB);
                }
            });
        }

    }

    @Override
    public void onExtToggleM(boolean isTrue) {

        // On true the dialog is closed first and 998 follows after 300 ms. On false 1000 is sent
        // after 100 ms.
        if (isTrue) {
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            uiHandler2.sendEmptyMessageDelayed(998,300);
        }
        else {
            uiHandler2.sendEmptyMessageDelayed(1000,100);
        }
    }

    @Override
    public void onToggleM0(boolean isTrue) {}

    com.sylato.widget.PresetControlDialog loadingDialog2;
    /**
     * Each path is stopped only if its flag is set, but both flags and both icons are reset either
     * way. Exceptions are printed and swallowed, so callers always continue.
     */
    protected void pausePlayback() {
        try {
            if (audioEnabled) {
                stopAudio();
            }
            if (isSoundOn) {
                stopSoundPlayback();
            }

            audioEnabled = false;
            isSoundOn = false;
            actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onExtInfoN0(String camera, String erro, String serialno,
                            int nId, int grouped, int upgradedtime, int maxchannel, int maxtalk,
                            int maxviewer, int clientmaxchannel, int clientmaxtalk, int clientmaxviewer,
                            int remotemaxchannel, int remotemaxtalk, int remotemaxviewer) {

    }

    protected void stopSoundPlayback() {
    // The flag is cleared before the lock is taken, so other code sees sound as off while the
    // engine is still stopping.
    isSoundOn=false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
        });

        synchronized (this) {
            // With no engine ever created, nothing is stopped and no device call is made. Only the
            // flag and icon change.
            if (audioEngine != null) {
                audioEngine.stop();
                echoPlayer.clearFrames();
                if (currentDevice.getDeviceType() == 0) {
                    deviceController.a0(deviceUid, channelIndex);


                }

                // Mirrors startPlayback: a0 is sent right away and U2 300 ms later, both only for
                // type 0 devices.
                liveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDevice.getDeviceType() == 0) {
                            deviceController.U2(deviceUid, channelIndex);
                        }
                    }
                }, 300);
            }
        }

    }



    @Override
    public void onResultO(String devfunType, int num, int status) {

    }

    @Override
    public void onResultO0(String devfunType, int num, int status) {

    }

    @Override
    public void onResultP0(String devfunType, int num, int status) {


    }




    protected void stopAudio() {
        if (playIcon != null) playIcon.setVisibility(View.GONE);
        // W2 is sent only when a recorder exists, but audioEnabled and the button are reset either
        // way.
        if (audioHelper != null) {
            audioHelper.stopRecord();
            stopStreams();
            deviceController.W2(deviceUid, channelIndex);
        }
        audioEnabled = false;
        actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
    }

    @Override
    public void onResultQ(String devfunType, int num, int status) {

    }

}
