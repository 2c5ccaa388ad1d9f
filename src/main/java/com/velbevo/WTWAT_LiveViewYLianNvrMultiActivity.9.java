package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import callback.DeviceDataCallback;
import callback.DeviceEventCallback;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.FrameInfo;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.RecordParams;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.dordenex.NVRIPC.R;
import java.io.File;

/******************************************************
 * NVR live view activity: recording, SD-card prompts and popups
 ******************************************************/
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity
        implements ViewSwitcher.ViewFactory, IotcCallbackMarker, GestureDetector.OnGestureListener, OnClickListener,
        CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.OnEncodedFrameListener,
        CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, DeviceEventCallback,
        DeviceDataCallback, IotcListener, DeviceManagerListener {
    private static final int PLAYBACK_PROCESS_REFRESH = 996;
    /**
     * Like the two codes around it, this is a message code for uiHandler2, not a delay. The only
     * delay used with these codes is the 100 ms in onExtToggleW and onCameraCapability.
     */
    private static final int SD_FORMAT_TIMEOUT = 1000;
    private static final int TEST_CODE_TRIGGER_PRESET_UPDATE = 995;
    public static Handler mainHandler;
    private PopupWindow calendarPopup;
    private View createGroupView;
    private View controlBarView;
    private PopupWindow createGroupPopup;
    private FrameLayout hddTab;
    private String deviceUid;
    private Button createGroupButton;
    private FrameLayout overlayLayout;
    private Button cancelButton;
    private TextView sdCardText;
    private PopupWindow irPopup;
    private TextView hddText;
    private View popupView;
    private ImageView fullscreenIcon;
    private ImageView hddFileImage;
    Dialog loadingDialog;
    private String channelName;
    private PopupWindow deleteSdPopup;
    PopupWindow presetPopup; // Preset popup window
    int screenHeight;
    private LinearLayout sdCardLayout;
    private PopupWindow brightnessPopup;
    private LinearLayout addPresetLayout;  // Set the position layout
    private View infoPopupView;
    String presetName;
    private int screenWidth;
    private ListView presetListView; // Preset list
    private LinearLayout noPresetTipsLayout; // When there is no preset, the top background layout
    private TextView gettingPresetTip;
    private boolean isFullscreen = false;// Fullscreen
    private AudioEchoPlayer audioEngine = null;
    int channelINT = 0;
    int pendingVolume = 0;
    int watchTime = 0;
    int dragEndX = 0;
    private FrameQueue echoPlayer = null;
    private boolean isLoggedIn = false;
    private boolean presetSupported = false; // Whether the device supports presets
    private boolean firstCapabilityPending = true; // True until the first capability callback arrives
    private final int defaultChannel;
    private int currentChannel;
    CameraSessionManager deviceController;  // Device operation and control
    private Handler uiHandler;
    private Handler uiHandler2;
    private Handler liveHandler;
    private CameraDevice currentDevice;
    private boolean isSoundOn;
    PresetAdapter presetAdapter;
    private int popupWidth;
    RecordHelperMp4v2 recordHelper;
    boolean frameReceived;
    private Monitor monitor2;
    private Handler channelHandler;

    /**
     * The flags in i are tested in a fixed order, and the first match picks the popup layout. i[0]
     * equal to 0 wins over everything. After that, i[2] through i[6] are checked in turn and match
     * when positive. Once i[0] is nonzero, the array needs at least seven entries. When no flag
     * matches, no popup is shown and openEventPlayback runs directly.
     */
    public void showSdErrorDialog(int[] i) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View deleteDeviceMainView = layoutInflater.inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
        deleteSdPopup = new PopupWindow(deleteDeviceMainView, -1, -1, true);

        TextView tv_title = (TextView) deleteDeviceMainView.findViewById(R.id.text_title);
        TextView tv_content = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content);
        TextView tv_content2 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content2);
        TextView tv_content3 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content3);
        TextView tv_content4 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content4);
        TextView comfirm_sd = (TextView) deleteDeviceMainView.findViewById(R.id.sd_comfirm);
        ImageView separator = (ImageView) deleteDeviceMainView.findViewById(R.id.separator);
        TextView comfirm_deleteDeviceCancel = (TextView) deleteDeviceMainView
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_deleteDeviceComfirm = (TextView) deleteDeviceMainView
                .findViewById(R.id.comfirm_del_device_comfirm);

        deleteDeviceMainView.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSdPopup.dismiss();
            }
        });

        comfirm_deleteDeviceCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSdPopup.dismiss();
            }
        });

        comfirm_deleteDeviceComfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a format is running, the popup stays open and only the message is shown.
                if (DeviceListFragment.isFormatting) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    return;
                }
                showFormatSdDialog();
                deleteSdPopup.dismiss();
            }
        });

        comfirm_sd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The array is read when the button is clicked, not when the popup is built, so
                // changes made to it in between take effect.
                if (i[6] > 0) {
                    openEventPlayback();
                }
                deleteSdPopup.dismiss();
            }
        });

        // The first outside touch installs an interceptor that dismisses on the next one
        deleteSdPopup.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    deleteSdPopup.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                deleteSdPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                // Returning false leaves normal touch handling in place, so the interceptor only
                // watches for outside touches.
                return false;
            }
        });
        // The popup is shown only after the background is set, so every branch below gets the same
        // background.
        deleteSdPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        if (i[0] == 0) {
            tv_title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongJingBao));
            tv_content.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));
            tv_content2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaHuiShanChuKNSYSJBGSHJ));
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[2] > 0) {
            tv_content3.setVisibility(View.VISIBLE);
            tv_content4.setVisibility(View.VISIBLE);
            comfirm_deleteDeviceCancel.setVisibility(View.VISIBLE);
            comfirm_deleteDeviceComfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirm_sd.setVisibility(View.GONE);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[3] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[4] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[5] > 0) {
            // Only this branch and the first one replace the title text; the others either hide it
            // or leave it as the layout sets it.
            tv_title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            tv_content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[6] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
            deleteSdPopup.showAtLocation(this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        }
        openEventPlayback();
    }


    /**
     * Does nothing unless recordHelper exists and is not already saving. frameReceived is cleared
     * in every case, even when no recording starts.
     */
    public void startRecording(int event_id, boolean isEvent) {
        // cameraDir is joined without a separator. It must already end with one for deviceUid to
        // become a subdirectory.
        String recordDirPath = WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + currentDevice.getRecordDirName() + "/";

        if ((recordHelper != null) && (recordHelper.isSavingVideo() == false)) {
            File recordDir = new File(recordDirPath);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
            if (recordHelper.isSavingVideo() == false) {

                // When sound is off, playback is started before the recording setup.
                if (isSoundOn == false)
                    startPlayback();

                buildRecordFileName();

                // event_id selects the video quality: 0 = 360p, 1 = 720p, 2 = 1080p
                RecordParams recordParams = new RecordParams();
                recordParams.frameRate = 15;
                // Any event_id other than 0, 1 or 2 leaves width and height at the RecordParams
                // defaults. For example, 1 gives 1280 by 720 at the fixed 15 frames per second.
                if (event_id == 0) {
                    recordParams.width = 640;
                    recordParams.height = 360;
                } else if (event_id == 1) {
                    recordParams.width = 1280;
                    recordParams.height = 720;
                } else if (event_id == 2) {
                    recordParams.width = 1920;
                    recordParams.height = 1080;
                }

                // The helper is registered for deviceUid only, so frames from other devices do not
                // reach it.
                deviceController.setRecordHelper(deviceUid, recordHelper);


                AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        frameReceived = false;
    }


    @Override
    public void onResultS(String did, int nEventType, int nEventParam) {
    }

    /**
     * recordHelper must be non-null here, because unlike startRecording this method has no check.
     * frameReceived is cleared before the helper is stopped.
     */
    public void stopRecording(int event_id, boolean isEvent) {
        frameReceived = false;
        // The context is set on the helper before stopRecord in every case.
        recordHelper.setContext(this);
        recordHelper.stopRecord();
        stopPlayback2();
    }


    @Override
    public void onResultU(String did, int nSID, int nResend) {
    }

    @Override
    public void onResultV(String did, int nCtrlType, int nResult) {
    }

    /**
     * Initialize create group pop-up window
     */
    public void initCreateGroupPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        createGroupView = mLayoutInflater.inflate(R.layout.wtwlayout_popup_create_group_d, null);

        createGroupButton = (Button) createGroupView.findViewById(R.id.popup_create_group_create_d);
        cancelButton = (Button) createGroupView.findViewById(R.id.popup_create_group_cancel_d);

        TextView delsonsertxt = (TextView) createGroupView.findViewById(R.id.delsonsertxt);

        delsonsertxt.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));

        createGroupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The popup is full-screen and focusable. SOFT_INPUT_ADJUST_RESIZE makes a soft keyboard
        // shrink the popup instead of covering it.
        createGroupPopup = new PopupWindow(createGroupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        createGroupPopup.setFocusable(true);
        createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        createGroupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        createGroupPopup.setOutsideTouchable(true);
        // ColorDrawable(0) is fully transparent, so the popup keeps a background without drawing
        // one.
        createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));
        createGroupPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                createGroupPopup.dismiss();
            }
        });
        // Unlike the SD dialog, a single outside touch dismisses this popup. Returning false lets
        // the touch continue through normal handling.
        createGroupPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    createGroupPopup.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onExtToggleW(boolean isOK) {
        if (isOK) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The loading dialog is dismissed only on success and only if it exists. Both outcomes
            // reach uiHandler2 after 100 ms, so uiHandler2 must be set before this callback can
            // arrive.
            uiHandler2.sendEmptyMessageDelayed(PLAYBACK_PROCESS_REFRESH, 100);
        } else {
            uiHandler2.sendEmptyMessageDelayed(SD_FORMAT_TIMEOUT, 100);
        }
    }

    // Initialize the pop-up window
    public void initInfoPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        infoPopupView = mLayoutInflater.inflate(R.layout.wtwlayout_popup_i, null);
        brightnessPopup = new PopupWindow(infoPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // set the animation used by the pop-up window
        brightnessPopup.setAnimationStyle(R.style.AnimationPreview);
        brightnessPopup.setFocusable(true);
        brightnessPopup.setOutsideTouchable(true);
        brightnessPopup.setBackgroundDrawable(new ColorDrawable(0));
        brightnessPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                brightnessPopup.dismiss();
            }
        });
        // One outside touch closes this popup too.
        brightnessPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    brightnessPopup.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }


    public void initSdSelectPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        controlBarView = mLayoutInflater.inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian, null);

        hddText = (TextView) controlBarView.findViewById(R.id.pop_nvr_tv);
        sdCardText = (TextView) controlBarView.findViewById(R.id.sd_card_txt);
        hddFileImage = (ImageView) controlBarView.findViewById(R.id.hdd_file_img);
        fullscreenIcon = (ImageView) controlBarView.findViewById(R.id.sd_file_img);
        hddTab = (FrameLayout) controlBarView.findViewById(R.id.pop_nvr_fl);
        hddTab.setOnClickListener(this);
        overlayLayout = (FrameLayout) controlBarView.findViewById(R.id.pop_sd_fl);
        overlayLayout.setOnClickListener(this);

        // The fourth constructor argument already makes the popup focusable.
        calendarPopup = new PopupWindow(controlBarView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//Width auto,Height auto
        // set the animation used by the pop-up window
        calendarPopup.setAnimationStyle(R.style.AnimationPreview);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
        calendarPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarPopup.dismiss();
            }
        });
    }


    @Override
    public void onExtResult(String did, int what, int result) {
        // Results are forwarded only while this activity is on top and only for deviceUid, and did
        // must be non-null. liveHandler receives what unchanged, with the result under the key
        // "Result".
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!did.equals(deviceUid))
                return;

            Message msg_01 = null;
            if (did.equals(deviceUid)) {
                if (deviceUid.equals(did)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Result", result);
                    msg_01 = new Message();
                    msg_01.what = what;
                    msg_01.setData(bundle);
                    liveHandler.sendMessage(msg_01);
                }
            }
        }
    }

    /**
     * Rebinds the same fields as initSdSelectPopup, including calendarPopup, so whichever of the
     * two ran last owns them. hddFileImage and fullscreenIcon are not rebound here and keep any
     * values set earlier.
     */
    public void initSdSelectPopupUp() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        controlBarView = mLayoutInflater.inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian_up, null);
        hddText = (TextView) controlBarView.findViewById(R.id.pop_nvr_tv);
        sdCardText = (TextView) controlBarView.findViewById(R.id.sd_card_txt);
        hddTab = (FrameLayout) controlBarView.findViewById(R.id.pop_nvr_fl);
        hddTab.setOnClickListener(this);
        overlayLayout = (FrameLayout) controlBarView.findViewById(R.id.pop_sd_fl);
        overlayLayout.setOnClickListener(this);

        // With a 1080-pixel screen width this gives 270, or 216 when the extended menu flag is 1.
        popupWidth = (screenWidth / 4);
        CameraDevice mCameraDevice = currentDevice;
        if (mCameraDevice != null && mCameraDevice.getExtendedMenuFlag() == 1) {
            popupWidth = (screenWidth / 5);
        }
        // Heights are in pixels: 168, or 252 when screenHeight exceeds 1280. initSettingPopup uses
        // 1300 as its threshold instead, so a 1290-pixel screen gets 252 here and 168 there.
        int popupHeight = 168;
        if (screenHeight > 1280) {
            popupHeight = 252;
        }

        calendarPopup = new PopupWindow(controlBarView, popupWidth, popupHeight, true);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
        calendarPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarPopup.dismiss();
            }
        });
    }

    @Override
    public void onDataB1(String did, byte[] bytes, int i) {
    }

    /**
     * buff must not be null. Empty buffers are dropped, and non-empty data reaches liveHandler as
     * message 833 under the key "data". The type argument is not passed on.
     */
    @Override
    public void onExtData(String did, byte[] buff, int type) {
        AppLog.logVerbose("test", "liveview  callBackGetWIFIList");
        if (buff.length > 0) {
            Bundle data = new Bundle();
            data.putByteArray("data", buff);
            Message msg = new Message();
            msg.what = 833;
            msg.setData(data);
            liveHandler.sendMessage(msg);
        }

    }

    // Initialize the pop-up window
    public void initPresetPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.wtwlayout_popup_preset, null);
        // The height is a fixed 675 pixels. presetAdapter is attached as it is at this moment, so
        // it has to be created before this method runs for the list to show it.
        presetPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, 675);
        // set the animation used by the pop-up window
        presetPopup.setAnimationStyle(R.style.AnimationPreview);
        ImageView presetBack = (ImageView) view.findViewById(R.id.preset_back_iv);
        presetListView = (ListView) view.findViewById(R.id.liv_preset_lv);
        presetListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout) view.findViewById(R.id.no_preset_tips_ll);
        gettingPresetTip = (TextView) view.findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout) view.findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);
        presetPopup.setFocusable(true);
        presetPopup.setOutsideTouchable(true);
        presetPopup.setBackgroundDrawable(new ColorDrawable(0));
        presetBack.setOnClickListener(this);
        presetPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the preset popup by any path clears isLoggedIn, including the back icon,
                // an outside touch and a programmatic dismiss.
                isLoggedIn = false;
                presetPopup.dismiss();
            }
        });
        presetPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    presetPopup.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * Capability callbacks are not filtered by device id here, unlike onExtResult. Any one that
     * arrives overwrites presetSupported.
     */
    @Override
    public void onCameraCapability(String pExInfo, String strJC_DevType, String strJC_Provider, int fgSupportPir, int fgSupportRF, int fgSupportMotor,
                                   int fgDevType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
                                   int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                   int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgSupportMotorMirror, int fgSupportMotorFlip, int fgSupportPreset, int fgWatchDog,
                                   int fgSpiUpdata, int fgPtzAutoMode, int fgAudioAlarm, int bVer, int fgSupportLowPowerPir, int fgSupportRes) {
        AppLog.logWithCaller("ddd", "CallBack_CameraCapabilityInfo =   "
                + ",jcDevType = " + strJC_DevType + "  ,did = " + pExInfo + "  ,jcDevType = " + strJC_DevType
                + "  ,jcProvider = " + strJC_Provider + "  ,fgSupportPir = " + fgSupportPir
                + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor
                + "  ,jcDevType = " + fgDevType + "  ,fgSupportBt = " + fgSupportBt
                + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
                + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
                + "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
                + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense + "  ,fgUseDsa = " + fgUseDsa
                + "  ,fgUartRecvEn = " + fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
                + "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
                + "  ,fgSupportPreset = " + fgSupportPreset + "  ,bVer = " + bVer);
        presetSupported = (fgSupportPreset == 1); // Preset support as reported by the device capability
        if (firstCapabilityPending) { // First capability callback
            // The preset update message is posted only once per activity instance. Later callbacks
            // only refresh presetSupported.
            uiHandler2.sendEmptyMessageDelayed(TEST_CODE_TRIGGER_PRESET_UPDATE, 100);
            firstCapabilityPending = false;
        }
    }


    public void initSettingPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        popupView = mLayoutInflater.inflate(R.layout.wtwlayout_live_setting_pop_ylian_in_up, null);
        initPopupViews();
        // Create a pop-up window
        int popupHeight = 168;
        if (screenHeight < 1300) {
            popupHeight = 168;
        } else {
            popupHeight = 252;
        }
        // The width starts at a quarter of the screen, and the checks below can only narrow it.
        popupWidth = (screenWidth / 4);


        CameraDevice mCameraDevice = currentDevice;
        if (mCameraDevice != null && mCameraDevice.getExtraSettingsFlag() == 1) {
            popupHeight = 378;
        }

        if (mCameraDevice != null && mCameraDevice.getExtendedMenuFlag() == 1) {
            popupWidth = (screenWidth / 5);
        }

        // Fullscreen overrides both earlier widths. A 1920-pixel screen gives 274, from integer
        // division by 7.
        if (isFullscreen) {
            popupWidth = (screenWidth / 7);
        }

        irPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
        irPopup.setFocusable(true);
        irPopup.setOutsideTouchable(true);
        irPopup.setBackgroundDrawable(new ColorDrawable(0));
        irPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                irPopup.dismiss();
            }
        });
    }

    @Override
    public void onPushEvent(String did, byte[] params, int cmd, int nResult, int size,
                            int year, int month, int day, int hour) {

    }

    @Override
    public void onExtRawF1(byte[] buff, int size, int codec, long ts) {
        // Audio frames are dropped unless this activity is on top, audioEngine is running and
        // echoPlayer exists.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (audioEngine == null || audioEngine.isRunning() == false)
            return;
        if (echoPlayer != null) {
            if (audioEngine != null && audioEngine.isRunning()) {
                FrameInfo info = new FrameInfo();
                AudioFrame playerFrame = new AudioFrame();
                // The size argument is stored as the sample count unchanged. The codec argument is
                // not used.
                info.sampleCount = size;
                info.timestamp = ts;
                info.flags = 0xFF00FF;

                playerFrame.info = info;
                playerFrame.data = buff;

                echoPlayer.pushFrame(playerFrame);
            }
        }

    }

    @Override
    public void onRecordData(String did, byte[] data, int size, int cmd, int ch, int width, int height,
                             int IFrameFlag, int frameNo, int totalFrame) {

    }


}
