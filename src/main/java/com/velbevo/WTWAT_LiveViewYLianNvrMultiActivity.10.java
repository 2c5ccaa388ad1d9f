package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.elneren.echo.AudioPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PlaybackTimeListener;
import com.sylato.util.AppLog;
import com.sylato.util.FrameEncoder;
import com.sylato.util.MediaFileUtil;
import com.sylato.widget.PresetControlDialog;
import com.dordenex.NVRIPC.R;
import java.io.File;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2,
        GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, FrameEncoder.EncodedFrameListener, ParamCallback,
        AudioPlayer.PlaybackCallback, DeviceControl.ControlCallback, DeviceControl.ControlListener, t_2, PlaybackTimeListener
{
    Bitmap snapshot;
    com.tutk.IOTC.d_2 deviceController;
    boolean frameReceived;

    private String devUuid;
    private String deviceUid;
    String deviceDid;
    private CameraDevice currentDevice;

    private Monitor monitor;

    private PopupWindow brightnessPopup;
    private View popupContentView;

    private boolean isFullscreen = false;
    boolean isFirstLaunch = true;
    boolean isConnected = true;
    private FrameQueue echoPlayer = null;
    /**
     * Default stream type. onActivityResult returns it as "camera_channel".
     */
    private int streamType = 2;

    private ImageView soundIcon;
    private ImageView indicatorIcon;
    private ImageView alarmIcon;
    private TextView titleText;

    private Button actionButton;

    private final int columnCount;
    private int currentIndex;

    RelativeLayout controlLayout2;

    private Resources resources;

    PresetControlDialog loadingDialog2;

    private Handler liveHandler;

    private boolean isListLoading;

    private boolean canEditPresets = false;

    private Handler uiHandler2;

    /**
     * When on, the preset dialog is reset and closed before message 999 is posted 300 ms later.
     * When off, message 1000 is posted after 100 ms.
     */
    @Override
    public void onExtToggleG0(boolean isOn) {
        if (isOn) {
            if (loadingDialog2 != null) {
                loadingDialog2.resetAddRow();
                loadingDialog2.dismiss();
            }
            uiHandler2.sendEmptyMessageDelayed(999, 300);
        } else {
            uiHandler2.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onResultG1(String did, int status, int val) {
    }

    @Override
    public void onFrame433(String did, byte[] frame, int w, int h, int frameType, int extra, int timestamp, int seq, int rotation) {
    }

    @Override
    public void onResultH0(String did, int status, int val) {
    }

    /**
     * Preset-list callback that does nothing unless canEditPresets is set. A done event ends the
     * listing and clears the flag, so later entries are dropped until it is set again.
     */
    @Override
    public void onExtStateH1(String uid, int index, boolean isDone) {
        if (!canEditPresets) return;

        if (isDone) {

            isListLoading = true;
            uiHandler2.sendEmptyMessage(997);
            canEditPresets = false;
        } else {
            // Each entry goes to uiHandler2 as message 2, with the uid under "presetName" and the
            // index under "presetIndex".
            Message msg = new Message();
            msg.what = 2;
            Bundle b = new Bundle();
            b.putString("presetName", uid);
            b.putInt("presetIndex", index);
            msg.setData(b);
            uiHandler2.sendMessage(msg);
        }
    }

    /**
     * Forwarded only while this activity is on top and the id matches deviceUid exactly. infoType
     * becomes the message code and value is stored under "param".
     */
    @Override
    public void onExtResultI(String did, int infoType, int value) {
        if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(deviceUid)) {
            if (did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerbose("test","liveview  callBackMessageNotify  msgType＝" + infoType + "   param＝" + value+"  did:"+did);
                Bundle data = new Bundle();
                data.putInt("param", value);
                Message msg = new Message();
                msg.what = infoType;
                msg.setData(data);
                // Cleared before the message is posted, so the handler sees it reset.
                frameReceived = false;
                liveHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Does nothing without a snapshot or a current device. The file goes to
     * lastSnapshotDir/<uid>/<uid><suffix>.jpg.
     */
    public void saveSnapshot() {

        if (snapshot == null)
            return;
        if (currentDevice == null)
            return;

        if (MediaFileUtil.isStorageReady()) {

            File lastPicFolder = new File(WTWAT_UbiaApplication.lastSnapshotDir);
            File lastPicByDeviceFolder = new File(lastPicFolder.getAbsolutePath() + "/" + deviceUid);

            // mkdir results and SecurityException are ignored, so a folder that cannot be made
            // only shows up when the bitmap is written.
            if (!lastPicFolder.exists()) {
                try {
                    lastPicFolder.mkdir();
                } catch (SecurityException e) {
                }
            }
            if (!lastPicByDeviceFolder.exists()) {
                try {
                    lastPicByDeviceFolder.mkdir();
                } catch (SecurityException e) {
                }
            }

            String inumber = deviceUid;
            String suffix = currentDevice.getSnapshotSuffix();
            String filePath = (lastPicByDeviceFolder.getAbsoluteFile() + "/" + inumber + suffix + ".jpg");

            // Checked again for recycling, since the bitmap may be recycled after the first null
            // check.
            Bitmap bitmap = snapshot;
            if (bitmap == null || bitmap.isRecycled()) {
                AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
                return;
            }

            saveBitmapToFile(filePath, bitmap);
        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches run in order, so requestCode 2 with resultCode 3 finishes before any of the
        // resultCode-only checks below.
        if (requestCode == 99) {
            // The monitor is looked up again. It takes clicks only in fullscreen and zooms up to
            // 3x.
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            if (isFullscreen) {
                monitor.setOnClickListener(this);
            }
            monitor.setMaxZoom(3f);
            monitor.g(currentDevice.getThumbnail());
            monitor.r(currentDevice.getThumbnail());

            return;
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerbose("LiveViewActivity", "finish This Activity");
            this.finish();
            return;
        } else if (resultCode == 123) {

            // Hands the device identity and streamType back as "camera_channel", with a null
            // snapshot.
            Intent intent = new Intent(this, WTWAT_LiveViewYLianNvrMultiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", devUuid);
            bundle.putString("dev_uid", deviceUid);
            bundle.putByteArray("snapshot", null);
            bundle.putInt("camera_channel", streamType);
            intent.putExtras(bundle);
            this.setResult(123, intent);
            this.finish();
            return;
        } else if (resultCode == 1112) {
            Bundle bundle = data.getExtras();
            String dev_uid = bundle.getString("dev_uid");
            Intent intent = data;
            // The returned intent is passed on unchanged with result 33333. The branch for
            // requestCode 2 with resultCode 100 does the same.
            this.setResult(33333, intent);
            this.finish();
            return;

        } else if (requestCode == 2 && resultCode == 100) {
            Intent intent = data;
            this.setResult(33333, intent);
            this.finish();
            return;
        } else if (resultCode == 1193046){
            // closeWithResult runs before finish so its result is set while the activity is still
            // open.
            closeWithResult();
            this.finish();
        }
    }

    @Override
    public View makeView() {
        return new TextView(this);
    }

    /**
     * Drops queued echo frames. It does nothing when no player exists.
     */
    @Override
    public void stopEchoPlayback() {
        if (echoPlayer != null) {
            echoPlayer.clearFrames();
        }
    }

    @Override
    public void onToggleO(boolean b) {
    }

    @Override
    public void onResultLowerO0(String s, int i, int b) {
    }

    @Override
    public void onExtDataM0(String cameraId, byte[] pcmData, int frameIndex, long timestamp, int channel, int flags, int a, int b) {
    }

    @Override
    public void onCameraAdvanceInfo(String s, String uid, String dsp, int egg, int fcc, int pid, int zl, int anrp, int ip, int active, int region, int port, int isDDNS, int isRPS, int isRecord, int isRecordChr, int recordQuality, int RecordFreq, int webKey, int voiPR, int canModWP, int canModPwd, int rtc, int reReg, int enableCloud, int UIC, int extraInt1, int extraInt2, int extraInt3, byte[] EST, String defWebView, String voiceVolume, String shutterOn, String shutOffSch, String beepOn, int previewQ) {
    }

    @Override
    public void onResultK(String u, int f, int a) {
    }

    @Override
    public void onDataK0Bytes(String cid, byte[] data, int size) {
    }

    /**
     * Sends the playback time to the device found by deviceUid. The time is dropped when no device
     * is found.
     */
    @Override
    public void onPlaybackTime(long playbackTime) {

        com.tutk.IOTC.f_2 intoCamera = deviceController.j2(deviceUid);

        if (intoCamera != null) {
            intoCamera.v1(playbackTime);
        }
    }

}
