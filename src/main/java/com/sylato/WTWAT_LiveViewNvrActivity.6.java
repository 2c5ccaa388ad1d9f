package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.VideoFrame;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.PacketQueue;
import com.sylato.widget.PresetControlDialog;
import com.dordenex.NVRIPC.R;
import java.io.File;

@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener,
        CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback {
	private PopupWindow infoPopup;

	private AlertDialog alertDialog;
	private PageViewAdapter pagerAdapter;
	private LinearLayout bottomMenuLayout;
	private TextView statusText;
	private TextView connectionType;
	TextView titleText;
	RelativeLayout topBar;
	RelativeLayout bottomBar4;
	private TextView timeText;
	private PopupWindow infoPopup2;
	boolean configChanged = true;
    private String deviceUid;
	Dialog loadingDialog;

	private PacketQueue audioRecorder = null;
	private AmrAudioPlayer streamHelper = null;
    RecordHelperMp4v2 recordHelper;
	private boolean isPaused = false;
	private boolean presetSupported = false;
	private boolean allowSwipe = true;
	private boolean debugToggle = false;
	private int connectState;
	int connectRetries = 0;
	private CameraDevice deviceInfo = null;
    private boolean isListening = false;
	boolean controlsVisible = true;
 private TextView restoreHint;
	PresetControlDialog presetView;

    boolean isIFrameStarted;


    @Override
	public void onResultU(String did, int type, int result) {
	}

	@Override
	public void onResultV(String did, int type, int result) {
	}

	@Override
	public void onExtToggleW(boolean isResult) {
		// On success the loading dialog is dismissed if present and 996 follows after 100 ms.
		// Failure posts 1000, the same code that onExtToggleG0 uses on failure.
		if(isResult)
		{
			if(loadingDialog!=null)
			{
				loadingDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100);
		}else
		{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void onExtResult(String did, int type, int param) {
		// Results for other devices, or results arriving while this screen is not on top, are
		// dropped. The value goes under the key "Result", while onExtResultI uses "param" for the
		// same kind of message, so the handler must read the key that matches the sender.
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()))
		{
		if(did.equals(deviceUid))
		if (did.equals(deviceUid)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("Result", param);
			msg.what = type;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
		}
	}

	/**
	 * Shows the layout for the first positive entry of result, checked in the order 2, 3, 4, 5, 6.
	 * When none is positive, no popup is shown and the event screen opens directly. result must
	 * hold at least 7 entries.
	 */
	public void showSdErrorPopup(final int[] result) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_dialog_device_del_sd, null);

		// The -1 sizes are MATCH_PARENT, so the popup covers the whole screen. A tap on tran_iv
		// counts as a tap outside the dialog.
		infoPopup2 = new PopupWindow(view, -1, -1, true);
		TextView tv2 = (TextView) view.findViewById(R.id.text_title);

		TextView tv = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		TextView tv3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		TextView tv4 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		TextView tv5 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content4);
		TextView sd_comfirm = (TextView) view.findViewById(R.id.sd_comfirm);
		ImageView iv = (ImageView) view.findViewById(R.id.separator);
		TextView cancel = (TextView) view
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView ok = (TextView) view
				.findViewById(R.id.comfirm_del_device_comfirm);
		view.findViewById(R.id.tran_iv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						infoPopup2.dismiss();
					}
				});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoPopup2.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a format is running, the popup stays open and only a short message
				// appears. Otherwise the format confirmation opens and this popup closes.
				if (DeviceListFragment.isFormatting) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
				} else {
					showFormatSdConfirm();
					infoPopup2.dismiss();
				}
			}
		});
		sd_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The array is read when the button is clicked, not when the popup is built, so
				// later writes to result[6] decide whether the event screen opens.
				if (result[6] > 0) {
					openEventShowActivity();
				}
				infoPopup2.dismiss();
			}
		});
		// the first outside touch arms a second interceptor; the next outside touch dismisses the popup
		infoPopup2.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					infoPopup2.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								infoPopup2.dismiss();

							}
							return false;
						}
					});
				}
				return false;
			}
		});
		infoPopup2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.wtwsrcimage_tran));
		// Only the entry-2 layout keeps the cancel and ok buttons. Every other layout leaves a
		// single confirm button.
		if (result[2] > 0) {
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			sd_comfirm.setVisibility(View.GONE);
			infoPopup2.showAtLocation(findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else if (result[3] > 0) {
			tv3.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
			infoPopup2.showAtLocation(findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else if (result[4] > 0) {
			tv3.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);

			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
			infoPopup2.showAtLocation(findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else if (result[5] > 0) {
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
			tv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
			tv3.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
			infoPopup2.showAtLocation(findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else if (result[6] > 0) {
			tv3.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
			infoPopup2.showAtLocation(findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else {
			openEventShowActivity();
		}
	}

	@Override
	public void onDataB1(String did,byte[] data, int len) {
	}

    public void startRecording(int gestureStart, boolean audioEnabled) {
        // The path is cameraDir + uid + "/" + folder name + "/", so deviceInfo must not be null
        // here.
        String recordDir = WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + deviceInfo.getFolderName() + "/";
        // Setup runs only when a helper exists and is not already saving. In every case
        // isIFrameStarted is still reset below.
        if(recordHelper != null&&!recordHelper.isSavingVideo()) {

            File f = new File(recordDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            AppLog.logDebugAt("Thread", "=== recodeHelper StartRecode;===");

                if (!recordHelper.isSavingVideo()) {

                    // Audio is started only if it is not already running, so a listen session in
                    // progress is not restarted.
                    if (!isListening) {
                        startAudio();
                    }
                    createRecordFileName();
                    new VideoFrame().videoCodecID = 15;


                    // The helper is registered with the session manager under this device's uid.
                    CameraSessionManager.getInstance().setRecordHelper(
                            deviceUid, recordHelper);
                    AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
                }
        }
        isIFrameStarted = false;
	}

	@Override
	public void onExtData(String did, byte[] data, int len) {
		AppLog.logVerbose("test","liveview  callBackGetWIFIList");
		// Empty payloads are not forwarded. data must not be null. The bytes reach the handler as
		// what=833 under the key "data".
		if(data.length > 0)
		{
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = 833;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
		
	}

    /**
     * recordHelper must not be null. Its context is set before stopRecord. Audio is stopped in
     * every case, including audio that was running before recording started.
     */
    public void stopRecording(int gestureStart, boolean audioEnabled) {
        isIFrameStarted = false;
        recordHelper.setContext(this);
        recordHelper.stopRecord();
        stopAudio();

    }

	@Override
    public void onCameraCapability(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int jcDevType1,
                                   int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
                                   int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                   int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgReserved1, int fgReserved2, int fgSupportPreset,
                                   int byRes1, int byRes2, int byRes3, int byRes4, int bVer, int bMajorVer, int bMinorVer) {
        AppLog.logWithCaller("ddd", "CallBack_CameraCapabilityInfo =   " +
                ",jcDevType = " + jcDevType + "  " +
                ",did = " + did + "  " +
                ",jcDevType = " + jcDevType + "  " +
                ",jcProvider = " + jcProvider + "  " +
                ",fgSupportPir = " + fgSupportPir + "  " +
                ",fgSupportRF = " + fgSupportRF + "  " +
                ",fgSupportMotor = " + fgSupportMotor + "  " +
                ",jcDevType = " + jcDevType1 + "  " +
                ",fgSupportBt = " + fgSupportBt + "  " +
                ",fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  " +
                ",fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  " +
                ",fgIrcutLineInverse = " + fgIrcutLineInverse + "  " +
                ",fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp + "  " +
                ",fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  " +
                ",fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  " +
                ",fgNoGlobalDefense = " + fgNoGlobalDefense + "  " +
                ",fgUseDsa = " + fgUseDsa + "  " +
                ",fgUartRecvEn = " + fgUartRecvEn + "  " +
                ",fgUserSettingAr0130Type = " + fgUserSettingAr0130Type + "  " +
                ",fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  " +
                ",fgSupportZibeeMode = " + fgSupportZibeeMode + "  " +
                ",fgSupportPreset = " + fgSupportPreset + "  " +
                ",bVer = " + bVer);

        // Presets count as supported only when the flag is exactly 1.
        presetSupported= fgSupportPreset == 1;
        // allowSwipe makes 995 post only after the first capability report. Later reports only
        // update presetSupported.
        if (allowSwipe) {
            presetHandler.sendEmptyMessageDelayed(995,100);

            allowSwipe = false;
        }

    }
	/**
	 * Both bars share one fade Animation instance and become GONE as soon as it starts. Hiding
	 * also sets configChanged.
	 */
	public void toggleControls(){
		if (controlsVisible) {
			controlsVisible = false;

			int duration = 200;

			Animation out = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			out.setDuration(duration);
			topBar.startAnimation(out);
			topBar.setVisibility(View.GONE);
			bottomBar4.startAnimation(out);
			bottomBar4.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
			restoreHint.setVisibility(View.VISIBLE);
			configChanged = true;
		} else {
			controlsVisible = true;

			int duration = 200;

			timeText.setVisibility(View.VISIBLE);
			restoreHint.setVisibility(View.GONE);
			topBar.setVisibility(View.VISIBLE);
			bottomBar4.setVisibility(View.VISIBLE);
			Animation in = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			in.setDuration(duration);
			topBar.startAnimation(in);
			bottomBar4.startAnimation(in);
			// Each time the controls are shown, another message 99 is queued after 3000 ms.
			// Messages queued earlier are not removed.
			frameHandler.sendEmptyMessageDelayed(99, 3000);
		}
	}

	@Override
    public void onPushEvent(String did, byte[] startTime, int fgOnOff, int fgChannel, int fgChannelType, int fgAlarmType, int fgRecType,
                            int fgFileExist, int day) {
		
	}

	@Override
	public void onExtRawF1(byte[] data, int width, int height, long timestamp){
		// Frames are dropped unless this screen is on top and streamHelper is playing.
		// streamHelper and audioRecorder must exist before frames arrive.
		if(!DeviceListFragment.isTopActivity(getClass()
				.getSimpleName()))return;
		if(!streamHelper.isPlaying())return;

		com.sylato.util.MediaInfo info = new com.sylato.util.MediaInfo();
		com.sylato.util.Frame frame = new com.sylato.util.Frame();
		info.width = width;
		info.codecId = 0xFF00FF;
		frame.info = info;
		frame.data = data;
		// Setting height after frame.info is assigned still works, because frame holds the same
		// info object. All fields only need to be set before push.
		info.height = height;
		audioRecorder.push(frame);
	}

	@Override
	public void onRecordData(String did, byte[] strFileName, int index, int offset, int fileSize, int filePos, int nFrameType,
                             int nDataSize, int nFrameIndex, int nContinued) {
		
	}

	@Override
	public void onExtToggleG0(boolean isResult) {
		// The preset dialog has its add row reset before it is dismissed. 999 is posted 300 ms
		// later.
		if(isResult)
		{
			if(presetView!=null)
			{
				presetView.resetAddRow();
				presetView.dismiss();
			}
			
			presetHandler.sendEmptyMessageDelayed(999, 300);
			
		}else
		{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void onResultG1(String did, int type, int result) {
	}

	@Override
    public void onFrame433(String did, byte[] data, int nType, int nVideoWidth, int nVideoHeight, int codec, int date, int time,
                           int timestamp) {

    }

	@Override
	public void onResultH0(String did, int type, int result) {
	}

	private boolean hasPresets;
	@Override
	public void onExtStateH1(String name, int index, boolean complete) {
		// Preset entries are accepted only while isPaused is set. Each entry is posted as what=2
		// with its name and index. The completing call clears isPaused, so any entries after it
		// are ignored until isPaused is set again.
		if(!isPaused)return;
		if(complete)
		{
			hasPresets = true;
			presetHandler.sendEmptyMessage(997);
			isPaused = false;
		}else
		{
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", name);
			bundle.putInt("presetIndex", index);
			msg.setData(bundle);
			presetHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void onExtResultI(String did, int type, int param) {
		if(DeviceListFragment.isTopActivity(getClass()
				.getSimpleName()))
		{
		if(did.equals(deviceUid))
		
		if (did.equalsIgnoreCase(deviceUid)) {
			
			AppLog.logVerbose("test","liveview  callBackMessageNotify  msgType＝" +type+"   param＝"+param+"  did:"+did);
            Bundle bundle = new Bundle();
            bundle.putInt("param", param);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            // isIFrameStarted is cleared before the message is queued, just as startRecording and
            // stopRecording clear it.
            isIFrameStarted = false;
            messageHandler.sendMessage(msg);
        }
		}
	}
}
