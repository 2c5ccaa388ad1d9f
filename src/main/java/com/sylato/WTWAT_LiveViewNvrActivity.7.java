package com.sylato;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.h_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager2;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;
import callback.DeviceEventListener;
import callback.DeviceStateListener;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, h_2, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback {
    /**
     * Message codes must stay distinct from 123, 124, 125 and 406, which are also posted to
     * messageHandler.
     */
    private static final int SCHEDULE_REFRESH_MS = 3000;
    private static final int MSG_REFRESH_CYCLE = 409;
    private static final int MSG_REQUEST_STATUS = 407;
    private static final int MSG_REQUEST_SNAPSHOT = 408;

    private ProgressOverlay2 devicePopup;
    private StringListAdapter adapter;
    private TextView titleText;
    private LinearLayout controlLayout;
    private LinearLayout channelLayout;
    private LinearLayout toolLayout;
    private ImageView statusImage;
    private TextView statusText;
    private RelativeLayout titleLayout;
    private View dividerView;
    private RadioGroup modeGroup;

    private LinearLayout bottomMenuLayout;
    TextView nameText;
    private Button confirmButton;
    private TextView deviceNameText;
    private ImageView talkImage;
    private ImageView soundImage;
    private ImageView recordImage;
    private ImageView snapshotImage;
    private ImageView fullscreenImage;
    private Button backButton;
    private ListView channelListView;
    private FrameLayout monitorFrame;
    private FrameLayout landscapeFrame;
    private TextView channelText;
    private int connectState;
    private String deviceUuid;
    private boolean autoPlay = true;

    private CameraDevice cachedDeviceInfo = null;
    private int channelIndex;
    private String deviceUid;
    private int pageIndex;

    private boolean isConnecting = false;
    private boolean awaitingReply = false;
    private long lastClickTime = 0L;
    private Monitor monitor = null;



    /**
     * Resolves deviceInfo from the device cache, picks the orientation layout, then registers the
     * Wi-Fi, device, NVR and session listeners. Each listener setter replaces whatever this
     * activity or another one set before.
     */
    protected void initViews() {

        connectState = -1;
        // Runs only when no device was set yet and a uid was passed in.
        if (deviceInfo==null&&!StringUtils.isEmpty(deviceUid)) {
            CameraDevice cameraBean1 = DeviceListFragment.findDeviceInCache(deviceUid);
            if (cameraBean1 != null) {
                List<CameraDevice> objects = cameraBean1.getChildDevices();
                cameraBean = DeviceListFragment.findDeviceInCache(deviceUid);
                // For a device with children, the child whose channel index equals channelIndex is
                // chosen. If no child matches, deviceInfo stays null. A device without children is
                // used directly.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i).getChannelIndex() == channelIndex) {
                            deviceInfo = objects.get(i);
                            deviceNameText.setText(deviceInfo.name);
                            break;
                        }
                    }
                } else
                    deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
            }
        }
        // monitor is assigned in onActivityResult for request 99; while it is null the thumbnail
        // step is skipped.
        if (monitor!=null)
            monitor.g(deviceInfo.getThumbnail());
        WindowManager wm1 = (WindowManager) getSystemService(
                WINDOW_SERVICE);

        // Rotations 0 and 180 are portrait; 90 and 270 take the landscape layout.
        int ori = wm1.getDefaultDisplay().getOrientation();
        if ((ori == Surface.ROTATION_0) || (ori == Surface.ROTATION_180)) {
            AppLog.logVerbose("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
            switchToPortrait();
            AppLog.logVerbose("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            switchToLandscape();
        }
        // Callback may arrive off the UI thread, so the popup and toasts are posted to it. States
        // 0 to 4 each show their own message and call i2 for this uid and channel. Any other state
        // only closes the popup.
        PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
            @Override
            public void PushWifiStatecallback(final String deviceId, final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (devicePopup != null) {
                            devicePopup.a();
                        }
                        if (state == 1) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
                            d_2.M1().i2(deviceUid, channelIndex);
                        } else if (state == 0) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
                            d_2.M1().i2(deviceUid, channelIndex);
                        } else if (state == 2) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            d_2.M1().i2(deviceUid, channelIndex);
                        } else if (state == 3) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            d_2.M1().i2(deviceUid, channelIndex);
                        } else if (state == 4) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            d_2.M1().i2(deviceUid, channelIndex);
                        }
                    }
                });
            }
        });
        DeviceManager2.getInstance().addCallback(new DeviceCallback3() {
            @Override
            public void onEnable(boolean b) {

            }

            @Override
            public void onTriple(int i, int i1, int i2) {

            }


            @Override
            public void onNamed(String s, boolean b) {
                // Cached device replaces deviceInfo only on success and only if one was cached;
                // 123 then tells the handler to refresh.
                if (b && cachedDeviceInfo != null) {
                    deviceInfo = cachedDeviceInfo;
                    isLoaded = true;
                    messageHandler.sendEmptyMessage(123);
                }
            }

            @Override
            public void onPair(int i, int i1, boolean b) {

            }

            @Override
            public void onState(boolean b) {

            }

            @Override
            public void onDetail(String s, EventPlaybackFragment.DeviceStatus deviceStatus, boolean b) {

            }
        });
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
            @Override
            public void onHeaderUpdate(String jsonStr, boolean r) {
                // On success the raw JSON travels as msg.obj of 7777; a failure posts 7778 with no
                // payload.
                if (r) {
                    Message msg = frameHandler.obtainMessage(7777);
                    msg.obj = jsonStr;
                    frameHandler.sendMessage(msg);
                } else
                    frameHandler.sendEmptyMessage(7778);
            }

            @Override
            public void onLoadResult(boolean b) {

            }

            @Override
            public void onQueryResult(String s, boolean b) {

            }

            @Override
            public void onVerifyResult(boolean b) {

            }

            @Override
            public void onWriteResult(String s, String deviceKey, boolean b) {

            }

            @Override
            public void onSyncResult(String s, boolean b) {

            }

            @Override
            public void onThumbnail(String s, int i, Bitmap bitmap) {

            }

            @Override
            public void onConnectResult(boolean b) {
                // Failure clears isConnecting and posts 406; success marks the view loaded and
                // connecting.
                if (!b) {
                    isConnecting = false;
                    messageHandler.sendEmptyMessage(406);
                } else {
                    isLoaded = true;
                    isConnecting = true;
                }
            }

            @Override
            public void onBuffer(String s, boolean b, int i, int i1) {

            }

            @Override
            public void onMessage(String s, boolean b) {

            }

            @Override
            public void onNotify(CameraDevice cameraDevice, int i) {

            }

            // Channel list is emptied before W1 is asked for this uid, so the onStatus calls that
            // follow rebuild it from scratch.
            @Override
            public void onPlayback(String deviceUid) {
                if (deviceUid.equalsIgnoreCase(deviceInfo.uid)) {
                    cameraBean.channelList.clear();
                    d_2.M1().W1(deviceUid);
                }
            }

            // Each call with b false appends one channel, stamped with the current device's uid,
            // uuid and view credentials and a stored thumbnail. A call with b true publishes the
            // collected list as the children and posts 124.
            @Override
            public void onStatus(String s, boolean b, CameraDevice cameraDevice) {
                if (b) {
                    cameraBean.setChildDevices(cameraBean.channelList);
                    messageHandler.sendEmptyMessage(124);
                } else {
                    cameraDevice.viewAccount = deviceInfo.viewAccount;
                    cameraDevice.viewPassword = deviceInfo.viewPassword;
                    cameraDevice.uid = deviceInfo.uid;
                    cameraDevice.uuid = deviceInfo.uuid;
                    cameraDevice.setThumbnail(MediaFileUtil.loadThumbnail(cameraDevice));
                    cameraBean.channelList.add(cameraDevice);
                }

            }

            @Override
            public void onTransfer(boolean b, CameraDevice cameraDevice) {

            }

            @Override
            public void onReport(String s, int n, int t, int object, boolean b) {
                // b with n equal to 0 posts 125. Every other report updates channel t of the
                // parent with object.
                if (b && n == 0)
                    messageHandler.sendEmptyMessage(125);
                else
                    cameraBean.updateChannelInfo(t, object);
            }
        });

        SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
            @Override
            public void onConnectChange(boolean b) {

            }

            // Only state changes for the current device count. awaitingReply stays set after the
            // first success, so later online reports do not queue a second request batch. Channel
            // 0 asks for a snapshot (408), other channels for status (407), and a refresh cycle
            // (409) follows 3000 ms later.
            @Override
            public void onDeviceState(String s, boolean b) {
                if (!deviceInfo.uid.equals(s)) {
                    return;
                }
                if (awaitingReply) {
                    return;
                }
                if (b) {
                    awaitingReply = true;
                    channelIndex = deviceInfo.getChannelIndex();
                    if (channelIndex == 0)
                        messageHandler.sendEmptyMessage(MSG_REQUEST_SNAPSHOT);
                    else messageHandler.sendEmptyMessage(MSG_REQUEST_STATUS);
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_CYCLE, SCHEDULE_REFRESH_MS);
                } else {
                    messageHandler.sendEmptyMessage(406);
                }
            }

            // Successful retry goes straight to a snapshot request, bypassing the channel check in
            // onDeviceState.
            @Override
            public void onRetry(boolean b) {
                if (b) {
                    messageHandler.sendEmptyMessage(MSG_REQUEST_SNAPSHOT);
                } else {
                    messageHandler.sendEmptyMessage(406);
                }
            }
        });
    }

    @Override
    public void onSessionState(String uid, int state, int channel) {}

    @Override
    public void onRawData(String uid, byte[] data, int length) {}

    @Override
    public void onDeviceInfo(String uid, String name, String version, int value1, int value2, int value3, int value4,
            int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12,
            int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20,
            int value21, int value22, int value23, int value24, int value25, int value26, byte[] data, String extra1,
            String extra2, String extra3, String extra4, String extra5, int extraValue) {}

    @Override
    public void onFrameData(String uid, byte[] data, int length, long timestamp, int value1, int value2, int value3,
            int value4) {}


    /**
     * ViewSwitcher.ViewFactory 接口实现方法
     */
    @Override
    public View makeView() {
        TextView tv = new TextView(this);

        return tv;
    }

    @Override
    public void onStateChanged(boolean enabled) {}

    @Override
    public void onCommandResult(String uid, int command, int result) {}

    /**
     * Branch order matters: request 99 wins regardless of result code, and result codes 123 and
     * 1112 are handled for any request code before the request 2 / result 100 case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 99) {
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            // Click listener on the monitor is set only in landscape.
            if (isLandscape) {
                monitor.setOnClickListener(this);
            }
            // Zoom is capped at 3x.
            monitor.setMaxZoom(3.0F);
            monitor.g(deviceInfo.getThumbnail());
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerbose("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            // Result 123 is passed up with the uuid, uid and camera channel, and an explicitly
            // null snapshot.
            Intent resultIntent = new Intent(this, WTWAT_LiveViewNvrActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", deviceUuid);
            bundle.putString("dev_uid", deviceUid);
            bundle.putByteArray("snapshot", null);
            bundle.putInt("camera_channel", cameraChannel);
            resultIntent.putExtras(bundle);
            setResult(123, resultIntent);
            finish();
        } else if (resultCode == 1112) {
            intent.getExtras().getString("dev_uid");
            // Incoming intent is forwarded unchanged under result 33333.
            setResult(33333, intent);
            finish();
        } else if (requestCode == 2 && resultCode == 100) {
            setResult(33333, intent);
            finish();
        }
    }

    private boolean isLandscape = false;
    private boolean isLoaded = false;
    int mode = 0;


    private PacketQueue audioRecorder = null;


    private AudioRecorder callbackListener = null;


    /**
     * Camera channel defaults to 2 until changed; it is what result 123 reports.
     */
    private int cameraChannel = 2;
    private CameraDevice deviceInfo = null;

    private CameraDevice cameraBean = null;

    int[] resultHolder = new int[1];

}
