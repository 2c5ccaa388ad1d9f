/*
 * Plays the live stream of one channel of a multi-channel recorder device and wraps it with listen
 * and talk audio, snapshots, MP4 recording, stream-quality and image settings, preset positions
 * and a paged grid for switching channels. Results from CameraSessionManager and the device
 * managers arrive as callbacks, are filtered by deviceUid and by whether this screen is on top,
 * and become Messages for messageHandler, presetHandler or frameHandler, which update the views on
 * the handler's thread. onCreate builds the audio queue, player, recorder and popups. onResume
 * calls initViews, which resolves deviceInfo from the device cache, rebuilds the portrait or
 * landscape layout with a new Monitor, registers listeners and starts the stream through
 * initLiveData. Shared fields such as deviceUid, channelIndex, cameraChannel, isListening,
 * isTalking and presetList tie these paths together, and onPause, closeLive and onDestroy stop the
 * stream, the audio and any recording.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.AudioRecorder.EncodedFrameListener;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.sylato.fragment.DeviceListFragment;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import com.sylato.util.MediaFileUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RadioButton;
import androidx.viewpager.widget.ViewPager;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.DeviceStatus;
import java.util.Calendar;
import android.view.animation.AnimationUtils;
import android.view.Surface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.sylato.manager.DeviceManager2;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.manager.SessionResponseDispatcher;
import callback.DeviceCallback3;
import callback.DeviceEventListener;
import callback.DeviceStateListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import crash.CrashHandler;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IotcErrorCodes;
import com.tutk.IOTC.packet.AlarmResponse;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.widget.AlwaysMarqueeTextView;

/*
 * Part of the live view activity: it holds the view and state fields, the
 * page adapter, the constants and the message handlers. Members used
 * here but declared in other parts:
 *   private Handler messageHandler
 *   private void updatePresetViews()
 *   private void closeLive()
 *   public void toggleControls()
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
		GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback,EncodedFrameListener,ParamCallback {
	/**
	 * The channel being played. initViews resolves it from the device cache: the child whose
	 * channel index matches channelIndex, or the parent itself when there are no children.
	 * onConversionNvrChannel replaces it with the tapped grid entry once a switch succeeds.
	 */
	private CameraDevice deviceInfo=null;
	/**
	 * Parent device entry from the cache. Its childDevices feed the grid pages, its channelList
	 * collects onStatus reports, and selectedPage remembers the visible grid page across rebuilds.
	 */
	private CameraDevice cameraBean = null;
	/**
	 * True between startAudio and stopAudio. frameHandler's auto-hide skips toggleControls while
	 * this or isConnecting3 is set, so the bars stay visible while audio runs.
	 */
	private boolean isListening = false;
	private boolean isConnecting3 = false;
    /**
     * Backs presetListView in both the inline portrait panel and the preset popup. It reads
     * presetList directly, so any change to the list needs notifyDataSetChanged on this adapter.
     */
    PresetAdapter presetAdapter = new PresetAdapter();
	/**
	 * True after a layout rebuild, a resume or a quality change. The next message 1 from the
	 * Monitor dismisses the loading overlay and clears the flag.
	 */
	private boolean firstFrameShown = true;
	int[] resultHolder = new int[1];
	private int brightnessLevel = 0;
	private boolean isLoaded = false;
	boolean isIFrameStarted;
	/**
	 * Set by onExtStateH1 when a requested preset list is complete. updatePresetViews uses it to
	 * tell "no presets" apart from "still loading", and showPresetList opens the dialog only when
	 * it is set.
	 */
	private boolean hasPresets;
	/**
	 * Filled by presetHandler case 2, one entry per device report, in arrival order. It is cleared
	 * before each new request so that replies rebuild it from empty.
	 */
	private List<ListEntry> presetList;

    // setting pageviewAdapter
    private class PageViewAdapter extends PagerAdapter {
        /**
         * Pages of the channel grid. The same View instances are handed to the ViewPager each
         * time, so destroyItem must remove a view before instantiateItem can add it to a container
         * again.
         */
        List<View> pageViews;

        // pages still to be reported as changed after notifyDataSetChanged()
        private int pendingRefreshCount = 0;
        public PageViewAdapter(List<View> pages) {
            super();
            this.pageViews = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        /**
         * Arms the counter before the base notify, because the ViewPager asks getItemPosition
         * about each page during that notify. With the counter set, every existing page is
         * reported gone and is re-instantiated from pageViews.
         */
        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Returns POSITION_NONE for as many calls as there were pages at the last notify, then
         * falls back to the default answer. With three pages, the first three queries after a
         * notify return POSITION_NONE and the fourth returns the base value.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
        /**
         * The view itself serves as the page key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }
	private static final int MSG_PRESET_ITEM = 2;
	private static final int MSG_PRESET_ACTION = 3;
	private static final int MSG_PRESET_LIST_SIZE = 5;
	/**
	 * frameHandler handles 98 and 99 alike, as the delayed auto-hide trigger for the control bars.
	 */
	private static final int MSG_REFRESH = 99;
	private static final int MSG_REFRESH_ALT = 99;
	private static final int MSG_RETRY = 98;
	/**
	 * Static handler checked by closeLive, which posts 77777 with the uid in obj and arg1 -1 when
	 * it is set. The playback button refuses to open events while it is null.
	 */
	public static Handler mainHandler ;
	private static final int COLOR_MAGENTA = 0xff00ff;
	private static final int MSG_MAX_RETRY = 14;
	private static final int DEFAULT_MODE = 1;
	private static final int MSG_HIDE = 4;
	private FrameLayout popOutdoorFl;
	private ProgressOverlay2 devicePopup;
	private LinearLayout bottomBar;
	private LinearLayout controlBar;
	private LinearLayout bottomBar2;
	private FrameLayout dayIrFl;
	private AlertDialog alertDialog;
	private FrameLayout frameTwo;
	private LinearLayout presetLayout;
	private StringListAdapter adapter;
	private FrameLayout autoPirFl;
	private ImageView clarityImage;
	private ArrayList<String> itemNames;
	private TextView clarityText;
	private PageViewAdapter pagerAdapter;
	private LinearLayout zoomBar;
	private EditTextDrawable editText;
	private String cameraUid;
	private LinearLayout bottomBar3;
	private SeekBar brightnessBar;
	private ImageButton backButton;
	private SeekBar contrastBar;
	private LinearLayout audioBar;
	private ImageView recordIcon;
	private LinearLayout addPresetLayout;
	private LinearLayout rightLayout;
	private ImageView muteIcon;
	private TextView muteLabel;
	private String defaultTitle;
	private LinearLayout colorBar;
	private LinearLayout downBarLayout;
	private LinearLayout shareBar;
	private LinearLayout exposureBar;
	private boolean bitmapsLoaded;
	private TextView statusText;
	private ImageView cameraImage;
	private TextView connectionType;
	private TextView hintText;
	private PopupWindow infoPopup;
	private RelativeLayout controlLayout;
	private View anchorView;
	private SteViewPage viewPager;
	private View monitorRootView;
	private RadioGroup modeGroup;
	Resources resources;
	String cameraName;
	private int presetCount;
	ImageView wifiSignalImage;
	private LinearLayout bottomMenuLayout;
	TextView countText;
	private FrameLayout animationLayer;
	TextView nameText;
	TextView bitrateText;
	TextView infoText;
	TextView timeText;
	private View popupView;
	RelativeLayout topLayout;
	private PopupWindow presetPopup;
	RelativeLayout videoLayout;
	int selectedChannel;
	private Button confirmButton;
	private ImageView snapshotImage;
	private Button cancelButton;
	private TextView titleText;
	private PopupWindow settingsPopup;
	private ImageView talkImage;
	private View settingsView;
	private ImageView overlayImage;
	private String deviceUid;
	Dialog dialog;
	private ImageView listenImage;
	private String channelName;
	private ImageView recordImage;
	private int channelIndex;
	private ImageView photoImage;
	private ImageView qualityImage;
	private boolean isRecording;
	private Button switchButton;
	private FrameLayout mainFrame;
	private ListView presetListView;
	private int videoWidth;
	PresetControlDialog presetView;
	private FrameLayout leftFrame;
	private LinearLayout listLayout;
	private int videoHeight;
	private FrameLayout rightFrame;
	private TextView emptyText;
	private FrameLayout upFrame;
	private PopupWindow modePopup;
	private FrameLayout downFrame;
	private int currentMode;
	PopupWindow qualityPopup;
	private FrameLayout zoomInFrame;
	private FrameLayout zoomOutFrame;
	private TextView leftText;
	private FrameLayout focusFrame;
	private TextView rightText;
	private boolean isFullScreen = false;
	boolean isLandscape = false;
	int touchStartX = 0;
	int touchStartY = 0;
	int touchEndX = 0;
	int touchEndY = 0;
	int offsetX = 0;
	int offsetY = 0;
	int lastX = 0;
	int lastY = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
	boolean showControls = true;
	boolean showTitle = true;
	IOTCProtocol.PtzInfo frameInfo = new IOTCProtocol.PtzInfo();
	private PacketQueue packetQueue = null;
	private AmrAudioPlayer audioPlayer = null;
    private PacketQueue audioRecorder = null;
	private int quality = 2;
	private boolean isTalking = false;
	private boolean isFirstLoad = true;
	private int selectedPreset = -1;
	private boolean isPaused = false;
	private boolean presetSupported = false;
	private boolean canOperatePreset = true;
	private boolean isMuted = false;
	private boolean isVisible = true;
	private boolean autoHide = true;
	private boolean isZooming = false;
	private boolean isSnapshotting = false;
	private boolean isStopped = false;
	private long lastClickTime = 0L;
	private boolean isExiting = false;
	private int[] location = new int[2];
	/**
	 * Handed to each new Monitor through setHandle and also fed by this class. Message 1 marks a
	 * first frame, 98 and 99 are the delayed auto-hide of the bars, and 7777 or 7778 report the
	 * result of onHeaderUpdate. An exception inside a case is printed and dropped, so later
	 * messages still get handled.
	 */
	private Handler frameHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				AppLog.logVerbose("Monitor", "receiveFrameInfo----------------msg.what--- mHandler-----" + msg.what
						+ " StartisIFrame = "+isIFrameStarted);
				switch (msg.what) {
				case 98:
				case 99:
					 // While listening or talking the bars are left as they are. Otherwise the
					 // timer flips their visibility through toggleControls.
					 if(!isListening&&!isConnecting3)
					 {
					toggleControls();
					 }
					break;
				case 1:
					// Only the first message 1 after firstFrameShown was reset dismisses the
					// overlay. Later ones do nothing until the flag is set again.
					if(firstFrameShown)
					{
						if(devicePopup!=null)
						{
							devicePopup.dismiss();
						}
						firstFrameShown=false;
					}
					break;
				case 7777:
					// A successful header update resets the parent device: status 0, both cached
					// lists cleared, and a new child list requested for the uid carried in
					// msg.obj, whose replies rebuild the channels.
					String uid = (String)msg.obj;
					cameraBean.status = 0;
					cameraBean.cachedList.clear();
					cameraBean.getCachedItems().clear();
					CameraSessionManager.getInstance().requestChildList(uid);
					MessageUtil.showToast(WTWAT_LiveViewNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong), 0);
					break;
				case 7778:
					MessageUtil.showToast(WTWAT_LiveViewNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai), 0);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs preset results on the handler thread. Every message reads presetName and presetIndex,
	 * but messages sent empty get a fresh empty Bundle from getData, so name is null and index 0
	 * there; only case 2 uses them.
	 */
	private Handler presetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			BaseBundle data = msg.getData();
			String name = data.getString("presetName");
			int index = data.getInt("presetIndex");
			switch (msg.what) {

			// Sent 300 ms after a successful delete. The list is emptied, and hasPresets and
			// isPaused are reset so that onExtStateH1 accepts the new replies. A fresh list is
			// requested and the preset buttons are unlocked again.
			case 998:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
                canOperatePreset=true;
				break;
			// Sent when onExtStateH1 reports the list complete. The empty and list views are
			// switched, and the add row is shown.
			case 997:
				updatePresetViews();
				if (addPresetLayout != null) {
					addPresetLayout.setVisibility(View.VISIBLE);
				}
				if (presetAdapter != null) {
					if (presetList.size()>0) {
						presetAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 999:// 添加预置成功
				// Same reload as after a delete. canOperatePreset is left as it is; it comes back
				// through a failure message or the five-second reset thread.
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
				break;
			// Sent 100 ms after a successful rename. The reload is skipped while isMuted is true.
			// isMuted is cleared by message 1000 and by the background thread every five seconds.
			case 996:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
				if(!isMuted){
					presetList.clear();
	                hasPresets=false;
	                isPaused=true;
	                CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
				}
				canOperatePreset=true;
				break;
			// Posted once by onCameraCapability after presetSupported is known. It empties the
			// list without requesting a new one. When the device lacks presets, it also hides the
			// settings shortcut image.
			case 995:
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                if(!presetSupported)
                {
                	if(overlayImage!=null)
                	overlayImage.setVisibility(View.GONE);
                }
				break;
			// Appends one reported entry. The open PresetControlDialog is refreshed only when
			// hasPresets is true, that is after an earlier list finished loading.
			case 2:
				ListEntry preset = new ListEntry();
				preset.setTitle(name);
				preset.setIndex(index);
				presetList.add(preset);
				AppLog.logDebugAt("preset", "getInfo -- name = " + name + ", index = " + index);
				if (hasPresets) {
					if (presetView != null) {
						presetView.setPresets(presetList);
					}
				}
				break;
			case 1000://指令失败
				// Any failed preset command unlocks the buttons and the rename reload at once,
				// without waiting for the five-second reset thread.
				canOperatePreset = true;
				isMuted = false;
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			}
		}
	};
	/**
	 * Counts runs of reconnectTask. resumeStream sets it back to 0 when the stream returns.
	 */
	int connectRetries = 0;
	/**
	 * Posted on messageHandler when the connection drops. Each run counts itself, schedules the
	 * next run five seconds later, then stops and re-adds the camera for deviceUid. The eleventh
	 * run (count 11 > 10) toasts, closes the view and finishes, so up to ten restarts are tried
	 * about five seconds apart unless removeCallbacks cancels the cycle first.
	 */
	Runnable reconnectTask = new Runnable() {
		public void run() {
			//设备重连
			AppLog.logVerbose("main", "设备重连！！ConnectCount =" + connectRetries);

			if (++connectRetries > 10) {
				Toast.makeText(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
				closeLive();
				finish();
				return;
			}
			// Scheduling before the restart keeps five seconds from start to start, not five
			// seconds on top of the 200 ms pause and the calls below.
			messageHandler.postDelayed(this, 5 * 1000);
			AppLog.logVerbose("main", "设备重连！！StopPPPP =" + connectRetries);
			CameraSessionManager.getInstance().stopCamera(deviceUid);
			// This leaves a 200 ms pause between stopCamera and addCamera for the same uid. An interruption just
			// ends the pause early.
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}
			AppLog.logVerbose("main", "设备重连！！StartPPPP =" + connectRetries);
			// Re-registers the camera with the name, account and password stored on deviceInfo.
			CameraSessionManager.getInstance().addCamera(deviceInfo.name,deviceUid, deviceInfo.account,
					deviceInfo.password, "");
		}
	};
	/**
	 * Set on every orientation change and whenever toggleControls hides the bars.
	 */
	boolean configChanged = false;
    private LinearLayout contentLayout;
    /**
     * Holds the connection type from resolveConnectType. 2 is labelled RELAY, 3 LAN, and any other
     * value P2P.
     */
    int lastPresetIndex;
    private Button actionButton;
    private ImageView backImage;
    private TextView deviceNameText;
    private PopupWindow popupWindow;
    private ImageView amplifyIcon;
    private ImageView fullscreenImage;
    private Button exitButton;
    private FrameLayout loadingLayer;
    private int pageIndex;
    /**
     * Reset to -1 by initViews, onResume, clearSessionState and orientation changes.
     */
    private int connectState;
    private FrameLayout overlayLayer;
    com.tutk.IOTC.IOTCProtocol.PtzInfo ptzInfo = new com.tutk.IOTC.IOTCProtocol.PtzInfo();
    /**
     * Gate for onChannelReconResult. The first successful reconnect sets it, so repeats are
     * ignored until message 409 clears it three seconds later. The preset replace button also sets
     * it, and the rename button clears it.
     */
    private boolean awaitingReply = false;
    /**
     * Alternates the debug level sent on a title double tap: 1 the first time, then 6, then 1
     * again.
     */
    private boolean debugToggle = false;
    /**
     * Screen position of the centre of the tapped grid thumbnail. The grid click handler fills it,
     * and message 123 uses it as the growth point of the snapshot animation.
     */
    private int[] anchorLocation = new int[2];
    /**
     * True while a reconnectTask cycle is running, so further drop reports do not post a second
     * cycle. resumeStream clears it.
     */
    boolean isHidden = false;
    /**
     * Main dispatcher for device results. Callbacks put the message type in what, the value under
     * param or Result, and raw payloads under data; the cases below turn these into view changes,
     * reconnects or navigation. The body is wrapped in try/catch, so a failing case prints its
     * stack trace and the handler keeps working for later messages.
     */
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message message) {
            try {
                // Null for messages without a payload. Only the alarm and PTZ cases read it.
                byte[] byteArray = message.getData().getByteArray("data");
                message.getData().getInt("avChannel");
                AppLog.logDebugAt("IOTCamera", "var1.what...................................." + message.what);
                switch (message.what) {
                    case 0: {
                        int param = message.getData().getInt("param");
                        // Connection states 3, 5, 6, 7 and 8 go to the throttled reconnect below.
                        // State 9 gives up and leaves the screen. State 10 logs into the recorder
                        // while deviceInfo is still offline. Every other state is ignored.
                        if (param != 5 && param != 3 && param != 6 && param != 7 && param != 8) {
                            if (param == 9) {
                                Context context = WTWAT_LiveViewNvrActivity.this;
                                Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
                                closeLive();
                                finish();
                            } else if (param == 10 && !deviceInfo.online) {
                                // Logs in with the stored account, hides the loading overlay if it
                                // is still shown, and cancels any pending reconnectTask, since the
                                // device has answered.
                                CameraSessionManager.getInstance().loginNvr(deviceUid, deviceInfo.account, deviceInfo.password);
                                if (devicePopup != null && !devicePopup.isDismissed()) {
                                    devicePopup.dismiss();
                                }

                                messageHandler.removeCallbacks(reconnectTask);
                            }
                        } else {
                            // throttle reconnect attempts to one every three seconds
                            currentTime = System.currentTimeMillis();
                            if (currentTime - lastToastTime > 3000L) {
                                lastToastTime = currentTime;
                                // A reconnect cycle starts only while this screen is on top, the
                                // uid is longer than 19 characters and no cycle is already
                                // running. With drop reports at 0 s, 2 s and 4 s, the first starts
                                // the cycle and stops audio, the second falls inside the
                                // three-second window, and the third passes the window but finds
                                // isHidden set.
                                if (DeviceListFragment.isTopActivity(WTWAT_LiveViewNvrActivity.this.getClass().getSimpleName()) && deviceUid != null
                                        && deviceUid.length() > 19 && !isHidden) {
                                    isHidden = true;
                                    messageHandler.post(reconnectTask);
                                    stopAllSpeak();
                                }
                            }
                        }
                        break;
                    }
                    case 1:
                        // param carries the device's connection mode, which resolveConnectType
                        // maps for this uid. The label is shown only while
                        // WTWAT_UbiaApplication.isAlarmEnabled is set; otherwise it stays hidden.
                        lastPresetIndex = CameraSessionManager.getInstance().resolveConnectType(deviceUid, message.getData().getInt("param"));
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
                    // Sent by the media scanner callback in takeSnapshot, and by PhotoSaver, which
                    // receives this handler, after an image is stored.
                    case 98: {
                        Context context = WTWAT_LiveViewNvrActivity.this;
                        MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                        break;
                    }
                    // Makes the options menu rebuild on its next pass.
                    case 809:
                        invalidateOptionsMenu();
                        break;
                    // Sent by onCameraAdvanceInfo after the info fields are copied. The connection
                    // state is reset and the info texts are rebuilt from those fields.
                    case 961:
                        clearSessionState();
                        updateDeviceInfo();
                        break;
                    case 1112:
                        // wifi state of the device
                        switch (message.arg1) {
                            case 0:
                                countText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                                // Only arg1 0 hides the row.
                                findViewById(R.id.wifi_txt_rl).setVisibility(View.GONE);
                                break;
                            case 1:
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                                findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                                break;
                            // Type 3 shows msg.obj as the text; onResultP0 fills msg.obj with the
                            // reporting uid string.
                            case 3:
                                findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
                                countText.setText(message.obj.toString());
                                break;
                            case 4:
                                findViewById(R.id.wifi_txt_rl).setVisibility(View.VISIBLE);
                                countText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Result of a setting command, routed here with the command type as what.
                    // Result 0 counts as success and any other value as failure.
                    case 4690: {
                        int result = message.getData().getInt("Result");
                        AppLog.logDebugAt("deviceinfo", "init IRSetMode..... Result .......res=" + result);
                        Context context = WTWAT_LiveViewNvrActivity.this;
                        if (result == 0) {
                            Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Sent by onCameraAdvanceInfo with the infrared mode in Result. 0 highlights
                    // auto, 1 night and 2 day, the same mapping as updateIrModeView. Other values
                    // leave the highlights as they were.
                    case 4692: {
                        int result = message.getData().getInt("Result");
                        if (result == 0) {
                            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
                            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
                            frameTwo.setBackgroundColor(Color.TRANSPARENT);
                        } else if (result == 1) {
                            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
                            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
                            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
                        } else if (result == 2) {
                            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
                            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
                            frameTwo.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                    }
                    case 8465: {
                        // Parses the raw payload. Operation 0 with result 1 confirms a delete,
                        // operation 2 only logs the int at byte offset 24, and other operations
                        // are ignored.
                        com.tutk.IOTC.packet.AlarmResponse alarmResponse = new com.tutk.IOTC.packet.AlarmResponse(byteArray);
                        switch (alarmResponse.getOperation()) {
                            case 0:
                                if (alarmResponse.getResult() == 1) {
                                    Context context = WTWAT_LiveViewNvrActivity.this;
                                    Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                if (alarmResponse.getResult() == 1) {
                                    AppLog.logVerbose("R", "alarm get   cmd operation resrut = \t" + com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                                } else {
                                    com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24);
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
                            // Four 32-bit values at offsets 24, 28, 32 and 36 give the maximum
                            // horizontal, maximum vertical, current horizontal and current
                            // vertical positions. A payload of any other length leaves ptzInfo
                            // unchanged.
                            ptzInfo.setMaxLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                            ptzInfo.setMaxVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 28));
                            ptzInfo.setCurLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 32));
                            ptzInfo.setCurVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 36));
                            AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                        }
                        break;
                    case 8463:
                        // PTZ position report, 36-byte layout
                        if (byteArray.length == 36) {
                            // Same four values as the 40-byte form, each four bytes earlier, at
                            // offsets 20 to 32.
                            ptzInfo.setMaxLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 20));
                            ptzInfo.setMaxVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                            ptzInfo.setCurLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 28));
                            ptzInfo.setCurVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 32));
                            AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                        }
                        break;
                    case 123: {
                        // Sent by onConversionNvrChannel once the switch to the tapped channel has
                        // succeeded. Audio and talk are stopped and their icons reset, and the new
                        // channel's snapshot is shown. The grid pages are refreshed, and an
                        // overlay of the snapshot then grows from the tapped thumbnail.
                        deviceNameText.setText(deviceInfo.name);
                        isListening = false;
                        isAudioStarted = false;
                        stopAudio();
                        stopTalk();
                        muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                        muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                        snapshotBitmap = deviceInfo.getSnapshot();
                        monitor.showBitmap(deviceInfo.getSnapshot());
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }

                        // shrink-in animation of the snapshot towards the anchor point
                        int[] location = new int[2];
                        monitor.getLocationOnScreen(location);
                        // Pivot as a fraction of the monitor size, measured from its top-left
                        // corner. With the monitor at (0, 200) measuring 1080 by 432 and the
                        // anchor at (540, 900), pivotX is 0.5 and pivotY is 700 / 432, about 1.62,
                        // so the image grows from a point below the monitor.
                        float pivotX = (anchorLocation[0] - location[0]) * 1.0F / monitor.getMeasuredWidth();
                        float pivotY = (anchorLocation[1] - location[1]) * 1.0F / monitor.getMeasuredHeight();
                        Animation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                        scaleAnimation.setDuration(1000L);
                        scaleAnimation.setFillAfter(true);
                        final ImageView snapshotView = new ImageView(WTWAT_LiveViewNvrActivity.this);
                        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                        snapshotView.setImageBitmap(snapshotBitmap);
                        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(monitor.getMeasuredWidth(), monitor.getMeasuredHeight());
                        // The left and top margins place the overlay at the monitor's screen
                        // position inside the decor view, so it covers the video while it
                        // animates.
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
                        // fillAfter keeps the last animation frame until the listener removes the
                        // overlay, so the overlay does not snap back to full opacity first.
                        animationSet.setFillAfter(true);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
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
                    // 124 comes from onStatus when the channel list is complete and 125 from
                    // onReport. Either one rebuilds the pages from cameraBean.
                    case 125:
                        setupGridLayout();
                        break;
                    // Sent when authentication fails, or when a channel reconnect or exit fails.
                    // The screen closes after the toast.
                    case 406:
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                        finish();
                        break;
                    case 407:
                        // A nonzero channel after a reconnect: the overlay is dismissed and
                        // replaceChannel is asked with the same index as both source and target.
                        devicePopup.dismiss();
                        channelIndex = deviceInfo.getChannel();
                        CameraSessionManager.getInstance().replaceChannel(deviceInfo.uid, channelIndex, channelIndex);
                        break;
                    case 408:
                        // Channel 0 after a reconnect, or a successful exit: the video is ready,
                        // so the overlay goes if it is still shown and isLoaded is set.
                        if (!devicePopup.isDismissed()) {
                            devicePopup.dismiss();
                        }

                        onVideoReady();
                        break;
                    case 409:
                        // Arrives three seconds after a successful reconnect and reopens the gate
                        // in onChannelReconResult.
                        awaitingReply = false;
                        break;
                    default:
                        break;
                }

                super.handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private String connectStatus = "";
    /**
     * The grid entry the user tapped. It becomes deviceInfo only when onConversionNvrChannel
     * reports success.
     */
    private CameraDevice cachedDeviceInfo = null;
    private CameraDevice selectedDeviceInfo = null;
    private boolean talkEnabled = false;
    /**
     * Rebound on every layout switch, after the old instance has been detached and released.
     */
    private Monitor monitor = null;
    boolean isBusy = false;
    /**
     * Time of the last accepted drop report. Reports within 3000 ms of it are ignored.
     */
    private long lastToastTime = 0L;
    private long currentTime = 0L;
    /**
     * Set by the first onExtResultZ0 call whatever its code, so at most one error toast appears
     * per activity instance.
     */
    boolean errorToastShown = false;
    boolean isAudioStarted = false;
    Bitmap[] snapshotBitmaps = new Bitmap[2];
    boolean isStarted = false;
    int[] sessionIdHolder = new int[1];
    /**
     * Last image of the current channel. saveSnapshot writes it to disk, the screenshot buttons
     * hand it to PhotoSaver, and the channel-switch animation draws it. Message 123 takes it from
     * deviceInfo.
     */
    Bitmap snapshotBitmap = null;
    int frameIndex = 0;
    com.tutk.IOTC.AvFrame sessionHelper = null;
    private int latency = 0;
    private int volumeLevel = 0;
    boolean controlsVisible = true;
    /**
     * Fixed at 98 and 99 in the constructor, the same values frameHandler handles as the auto-hide
     * trigger.
     */
    private final int alarmWhat;
    private final int alarmWhatAlt;
    /**
     * One helper for the whole activity. Its isSavingVideo is the recording state that every
     * recording and quality control checks.
     */
    RecordHelperMp4v2 recordHelper;
    /**
     * Listener handed to PresetControlDialog. Each callback reads deviceUid and channelIndex when
     * it runs, so it targets the channel current at that moment, not the one at construction.
     */
    PresetControlDialog.PresetListener playerListener;

    /**
     * Runs before onCreate, so only objects that need neither views nor intent extras are made
     * here. deviceUid and channelIndex are still unset at this point.
     */
    public WTWAT_LiveViewNvrActivity() {
        alarmWhat = 98;
        alarmWhatAlt = 99;
        recordHelper = new RecordHelperMp4v2();
        isIFrameStarted = false;
        hasPresets = false;
        presetList = new ArrayList<>();
        playerListener = new PresetControlDialog.PresetListener() {
            @Override
            public void onAdd(String name) {
                CameraSessionManager.getInstance().addPreset(deviceUid, channelIndex, name, 0);
            }

            @Override
            public void onTipClick() {
                CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
            }

            @Override
            public void onPresetSelected(int index) {
                CameraSessionManager.getInstance().goPreset(deviceUid, channelIndex, index);
            }

            @Override
            public void onPresetDelete(int index) {
                CameraSessionManager.getInstance().deletePreset(deviceUid, channelIndex, index);
            }
        };
    }
    /**
     * Last speaker and microphone volumes, 0 to 255. They are the SeekBar start positions whenever
     * the portrait controls are rebuilt.
     */
    public int recordStateS = 0;
    /**
     * Stream quality passed to startNvrLive and changeQuality. 2 and 1 each select their own
     * clarity icon, and the clarity controls toggle between them. The default is 2.
     */
    private int cameraChannel = 2;
    private FrameLayout popNormalFl;
    public int recordStateT = 0;
    private ImageButton microphoneButton;
    private TextView emptyPresetText;
    private FrameLayout popMirrorFl;
    private FrameLayout popRotateFl;
    private LinearLayout clarityLayout;
    private LinearLayout playbackLayout;
    private FrameLayout downBarFirstFl;
    private FrameLayout downBarSecondFl;
    private FrameLayout downBarThirdFl;
    /**
     * Copied from nZoom and nMode in onCameraAdvanceInfo. updateTabHighlights uses them to mark
     * the current popup entries.
     */
    int posX = 0;
    int mode = 0;

    private View modeAnchor;
    /**
     * Listen state at the moment a hold-to-talk touch began, so that listening restarts when the
     * finger lifts.
     */
    boolean isMuted2 = false;

    /**
     * Chooses the play or pause icon when the bottom bar is set up.
     */
    private boolean isSupportedPlay = false;
    boolean isMuted0 = false;
    /**
     * True while the preset panel is open. The preset popup's dismiss listener clears it.
     */
    private boolean isConnecting2 = false;

    /**
     * Builds the portrait preset panel and volume sliders. The landscape layout has none of these
     * views, so the method returns at once there. It is called again by switchToPortrait,
     * reconnectPlay and resumeStream; each call looks up the views of the current layout and
     * installs new listeners.
     */
    private void initControlViews() {
        if (isLandscape) {

            return;
        }
        bottomBar = findViewById(R.id.basic_information_ll);
        controlBar = findViewById(R.id.preset_information_ll);
        overlayImage = findViewById(R.id.right_image2);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
        overlayImage.setVisibility(View.GONE);
        overlayImage.setOnClickListener(this);

        presetListView = findViewById(R.id.liv_preset_lv);
        presetListView.setAdapter(presetAdapter);

        listLayout = findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = findViewById(R.id.getting_preset_tip);
        addPresetLayout = findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);

        // The add row appears only for devices that report preset support through
        // onCameraCapability.
        if (presetSupported) {
            addPresetLayout.setVisibility(View.VISIBLE);
        }
        if(!presetSupported && overlayImage != null) {
            overlayImage.setVisibility(View.GONE);
        }
        updatePresetViews();

        bottomBar2 = findViewById(R.id.volume_setting_ll);
        brightnessBar = findViewById(R.id.seekBarspeak);
        // Both sliders run from 0 to 255 and start at the last values sent.
        brightnessBar.setMax(255);
        brightnessBar.setProgress(recordStateT);
        contrastBar = findViewById(R.id.seekBarmic);
        contrastBar.setMax(255);
        contrastBar.setProgress(recordStateS);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The value is sent once, when the finger lifts, not while dragging.
                // setSpeakerVolume takes the value before the channel, while setMicVolume below
                // takes it after, so keep each order.
                CameraSessionManager.getInstance().setSpeakerVolume(deviceInfo.uid, bar.getProgress(),
                        channelIndex);
                recordStateT = bar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }
        });
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                AppLog.logDebugAt("deviceinfo", "onStopTrackingTouch..............=" + sb.getProgress());
                CameraSessionManager.getInstance().setMicVolume(
                        deviceInfo.uid,
                        channelIndex, sb.getProgress());
                recordStateS = sb.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                AppLog.logDebugAt("deviceinfo", "onStartTrackingTouch..............=" + sb.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress,
                                          boolean fromUser) {
                AppLog.logDebugAt("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().="
                        + sb.getProgress() + "    ,progress=" + progress);
            }
        });
        setupListeners();
    }

    private void setupListeners() {
    }

    /**
     * Opens the settings screen with request code 2; onActivityResult finishes this screen when it
     * answers 3 or 100. The second nvrChannel put replaces the first, so the settings screen
     * receives channelIndex.
     */
    private void openDeviceSettings() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo.dbId);
        bundle.putString("dev_uuid", deviceInfo.alias);
        bundle.putString("dev_uid", deviceInfo.uid);
        bundle.putInt("nvrChannel", deviceInfo.getConversionChannel());
        bundle.putString("view_acc", deviceInfo.account);
        bundle.putString("view_pwd", deviceInfo.password);
        bundle.putString("dev_nickName", deviceInfo.name);
        bundle.putInt("camera_channel", deviceInfo.cameraChannel);
        bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        bundle.putInt("nvrChannel", channelIndex);
        bundle.putInt("nvrConversionChannel", deviceInfo.getConversionChannel());
        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, WTWAT_DeviceSettingActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Only for uids longer than 19 characters. The channel is asked for again, then talk is
     * brought in line with isConnecting3. When it is false, talk stops. When it is true, talk
     * restarts and, in talk mode 0, listening stops so only one direction is open.
     */
    private void reconnectPlay() {
        if (deviceUid != null && deviceUid.length() > 19) {
            AppLog.logFrameChange(getClass().getSimpleName()," reCon Play");
            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
            if (!isConnecting3) {
                stopTalk();
            } else {
                startTalk();
                if (deviceInfo.getTalkMode() == 0) {
                    if(isListening)
                        stopAudio();
                }
            }
            if (!isConnecting3) {
                stopTalk();
            } else {
                startTalk();
                if (deviceInfo.getTalkMode() == 0) {
                    if(isListening)
                        stopAudio();
                }
            }
            initControlViews();
        }
    }

    /**
     * Highlights one of three bottom-bar frames for index 0, 1 or 2 and clears the other two, then
     * closes the settings popup. Any other index only closes it.
     */
    private void selectDownBarTab(int index) {
        if(index == 0){
            downBarFirstFl.setBackgroundColor(getResources().getColor(R.color.blue));
            downBarThirdFl.setBackgroundColor(Color.TRANSPARENT);
            downBarSecondFl.setBackgroundColor(Color.TRANSPARENT);
        }else if(index == 1){
            downBarFirstFl.setBackgroundColor(Color.TRANSPARENT);
            downBarThirdFl.setBackgroundColor(Color.TRANSPARENT);
            downBarSecondFl.setBackgroundColor(getResources().getColor(R.color.blue));
        }else if(index == 2){
            downBarFirstFl.setBackgroundColor(Color.TRANSPARENT);
            downBarThirdFl.setBackgroundColor(getResources().getColor(R.color.blue));
            downBarSecondFl.setBackgroundColor(Color.TRANSPARENT);
        }
        popupWindow.dismiss();
    }

    /**
     * Called when the stream comes back. The retry count is reset. When this screen is on top, the
     * stream is reopened with the current quality, the talk state is reapplied and the portrait
     * controls are rebuilt. Any pending reconnectTask is then cancelled and isHidden cleared, so a
     * later drop can start a new cycle.
     */
    private void resumeStream() {
        connectRetries = 0;
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (deviceUid != null && deviceUid.length() > 19) {
                CameraSessionManager.getInstance().reopenStream(deviceUid, cameraChannel);
                if (!isConnecting3) {
                    stopTalk();
                } else {
                    startTalk();
                    if (deviceInfo.getTalkMode() == 0) {
                        if(isListening)
                            stopAudio();
                    }
                }
                if (!isConnecting3) {
                    stopTalk();
                } else {
                    startTalk();
                    if (deviceInfo.getTalkMode() == 0) {
                        if(isListening)
                            stopAudio();
                    }
                }
                initControlViews();
            }
            messageHandler.removeCallbacks(reconnectTask);
            isHidden = false;
        }
    }

    /**
     * Marks one of four popup frames for index 0 to 3 and clears the rest. The popup is closed
     * first, and any other index only closes it.
     */
    private void selectTopTab(int index) {
        popupWindow.dismiss();
        if(index ==0){
            popOutdoorFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==1){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==2){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==3){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (getResources().getColor(R.color.blue));
        }
    }

    private void refreshControlState() {
    }

    /**
     * Same pattern for the three infrared frames: index 0 marks dayIrFl, 1 autoPirFl and 2
     * frameTwo.
     */
    private void selectSideTab(int index) {
        if(index ==0){
            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
            frameTwo.setBackgroundColor(Color.TRANSPARENT);
        }else if(index ==1){
            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
            frameTwo.setBackgroundColor(Color.TRANSPARENT);
        }else if(index ==2){
            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        popupWindow.dismiss();
    }

    /**
     * Writes the bitmap as JPEG at quality 90, replacing any file at that path, then registers it
     * in MediaStore. It returns false without writing for a null or empty path, and false after
     * closing the stream when writing throws. The gallery step runs only on success.
     */
    private boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
        if (filePath == null || filePath.length() <= 0) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, false);  //true表示不断添加进原文件；false表示每一段重新写入
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
            return false;
        }
        final File imgFile = new File(filePath);
        addImageToGallery(imgFile);
        return true;
    }

    /**
     * Saves the current frame under cameraDir/<uid>/ with a time-stamped name. If the folder
     * cannot be made, the save fails and the failure toast shows. On success the media scanner
     * indexes the file, and its callback posts message 98 for the saved toast.
     */
    private void takeSnapshot() {
        if (MediaFileUtil.isStorageReady()) {
            File folder = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/");
            AppLog.logDebugAt("IOTCamera", "抓图：" + folder.getAbsolutePath());
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (SecurityException securityException) {
                }
            }

            String imagePath = folder.getAbsoluteFile() + "/" + createImageFileName();
            if (snapshotBitmap != null

                    && saveBitmapToFile(imagePath, snapshotBitmap)) {
                MediaScannerConnection.scanFile(this, new String[]{imagePath.toString()},
                        new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logDebugAt("ExternalStorage", "Scanned " + path + ":");
                                AppLog.logDebugAt("ExternalStorage", "-> uri=" + uri);
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 98;
                                messageHandler.sendMessage(msg);
                            }
                        });
            } else {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts or stops a recording depending on isSavingVideo, and updates the landscape record
     * icon and the recording label to match. Any exception is printed, and the icons then stay as
     * they were.
     */
    private void toggleRecording() {

        try {

            if (!recordHelper.isSavingVideo()) {
                startRecording(this.cameraChannel, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                recordImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
            } else {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                recordImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops a recording in progress and tells the user the file was saved. onDestroy and the crash
     * listener call it, so a recording is closed when the screen ends or a thread dies.
     */
    private void stopRecordingIfActive() {
        try {
            if (recordHelper.isSavingVideo()) {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same toggle as toggleRecording, for the portrait bottom-bar icon.
     */
    private void toggleRecordingIcon() {
        try {

            if (!recordHelper.isSavingVideo()) {
                startRecording(this.cameraChannel, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                recordIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder_press);
            } else {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                recordIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Selects the stream variant, closes the info popup, blocks the calling thread for 500 ms,
     * then reopens the stream with channelIndex.
     */
    private void switchClarity(int channel) {
        CameraSessionManager.getInstance().selectStream(deviceUid, channel, channelIndex);
        infoPopup.dismiss();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CameraSessionManager.getInstance().reopenStream(deviceUid, channelIndex);
    }

    /**
     * Looks up the bottom bar of the current layout and makes this activity the click listener of
     * each entry. The play icon follows isSupportedPlay, and animationLayer is set to the window
     * decor view.
     */
    private void initBottomBar() {
        clarityLayout = (LinearLayout) findViewById(R.id.clarity_ll);
        clarityImage = (ImageView) findViewById(R.id.clarity_iv);
        clarityText = (TextView) findViewById(R.id.clarity_tv);
        clarityLayout.setOnClickListener(this);
        playbackLayout = (LinearLayout) findViewById(R.id.playback_ll);
        playbackLayout.setOnClickListener(this);
        microphoneButton = (ImageButton) findViewById(R.id.microphone_ib);
        microphoneButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下去
                    // The listen state is saved first so the release branch can restore it.
                    // Listening is stopped before talk starts.
                    isMuted2 = isListening;
                    if (isListening) {
                        stopAudio();
                        startTalk();
                    } else {
                        if (!isListening) {
                            startTalk();
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() != MotionEvent.ACTION_MOVE) {
                    //停止对讲
                    stopTalk();
                    // The release branch runs for any action other than ACTION_DOWN and
                    // ACTION_MOVE, so ACTION_CANCEL also ends the talk. Listening restarts only if
                    // it was on when the touch began.
                    if (isMuted2) {
                        startAudio();
                    }

                }
                // Returning false leaves the event to the view's own touch handling.
                return false;
            }
        });
        bottomBar3 = (LinearLayout) findViewById(R.id.screenshots_ll);
        bottomBar3.setOnClickListener(this);
        audioBar = (LinearLayout) findViewById(R.id.video_ll);
        recordIcon = (ImageView) findViewById(R.id.video_iv);
        audioBar.setOnClickListener(this);
        rightLayout = (LinearLayout) findViewById(R.id.volume_ll);
        muteIcon = (ImageView) findViewById(R.id.volume_iv);
        muteLabel = (TextView) findViewById(R.id.volume_tv);
        rightLayout.setOnClickListener(this);
        colorBar = (LinearLayout) findViewById(R.id.preset_ll);
        colorBar.setOnClickListener(this);
        downBarLayout = (LinearLayout) findViewById(R.id.amplification_ll);
        downBarLayout.setOnClickListener(this);
        shareBar = (LinearLayout) findViewById(R.id.setting_ll);
        shareBar.setOnClickListener(this);
        exposureBar = (LinearLayout) findViewById(R.id.play_ll);
        cameraImage = (ImageView) findViewById(R.id.play_iv);
        hintText = (TextView) findViewById(R.id.play_tv);
        exposureBar.setOnClickListener(this);
        controlLayout = findViewById(R.id.nvr_child_list_rl);
        viewPager = findViewById(R.id.nvr_child_vp);
        modeGroup = findViewById(R.id.nvr_page_rg);

        if (!isSupportedPlay) {
            cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));

        } else {
            cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));

        }

        animationLayer = (FrameLayout) getWindow().getDecorView().getRootView();

    }
    /**
     * Marks the popup entries that match the device. posX picks one of four frames, and mode picks
     * one of three infrared frames (0 dayIrFl, 1 autoPirFl, 2 frameTwo). Values out of range leave
     * the highlights as they are.
     */
    private void updateTabHighlights() {
        if (posX == 0) {
            popOutdoorFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 1) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 2) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 3) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (getResources().getColor(R.color.blue));
        }

        if (mode == 0) {
            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
            frameTwo.setBackgroundColor(Color.TRANSPARENT);
        } else if (mode == 1) {
            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
            frameTwo.setBackgroundColor(Color.TRANSPARENT);
        } else if (mode == 2) {
            dayIrFl.setBackgroundColor(Color.TRANSPARENT);
            autoPirFl.setBackgroundColor(Color.TRANSPARENT);
            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Opens the preset popup with a fresh list. The list is emptied, the loading tip shown and the
     * device asked, and isPaused is set so that onExtStateH1 accepts replies. The popup is built
     * on first use and shown at the bottom of mview_rl.
     */
    private void loadPresetList() {
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetText != null) {
            emptyPresetText.setVisibility(View.VISIBLE);
        }
        if (presetListView != null) {
            presetListView.setVisibility(View.GONE);
        }
        isPaused = true;
        CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
        isConnecting2 = true;
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
        if (presetPopup == null)
            showPresetPopup();
        presetPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the preset panel when it is open and the basic information panel otherwise, switching
     * the shortcut image to match. It does nothing before initControlViews has found both panels.
     */
    private void refreshPanelVisibility() {
        if (bottomBar == null || controlBar == null) return;
        if (!isConnecting2) {
            bottomBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
            overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
            return;
        }

        controlBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
    }

    /**
     * Closes the panel when it is open. Otherwise it clears the list, requests it again and opens
     * the panel, as loadPresetList does for the popup.
     */
    private void togglePresetPanel() {
        if (bottomBar == null || controlBar == null) return;
        if (isConnecting2) {
            isConnecting2 = false;
            bottomBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
            overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
            return;
        }

        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetText != null) {
            emptyPresetText.setVisibility(View.VISIBLE);
        }
        if (presetListView != null) {
            presetListView.setVisibility(View.GONE);
        }
        isPaused = true;
        CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
        isConnecting2 = true;
        controlBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
    }
	private ImageView soundStateImage;
	TextView fpsText;
	TextView frameRateText;
	RelativeLayout topBar;
	RelativeLayout bottomBar4;
	private ImageView photoView;
	Dialog loadingDialog;
	private int clickId;
	private FrameLayout popHdFl;
	private TextView restoreHint;
	/**
	 * Index into the motion_detection array in updateDeviceInfo, copied from nAudioSampleRate in
	 * onCameraAdvanceInfo.
	 */
	int audioSampleRate = 0;
	/**
	 * Index into the event_notification array, copied from nAudioBitWidth.
	 */
	int audioBitWidth = 0;
	/**
	 * Index into the recording_mode array, copied from nPage.
	 */
	int lastPage = 0;
	/**
	 * Used storage, copied from nPlaybackConsumeTime, shown over lastY as a used/total figure.
	 */
	int frameFlagQ = 0;
	/**
	 * Cleared by changeQuality once the new quality has been requested.
	 */
	private boolean isChangingQuality = false;

	// Hold to talk; listening that was on before is resumed on release.
	private void setupTouchListener() {
		fullscreenImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					isMuted2 = isListening ? true : false;
					if (isListening) {
						stopAudio();
						startTalk();
					} else if (!isListening) {
						startTalk();
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() != MotionEvent.ACTION_MOVE) {
					stopTalk();
					if (isMuted2)
						startAudio();
				}
				return false;
			}
		});
	}

	/**
	 * Fills the portrait info texts from the values of the last onCameraAdvanceInfo, using them as
	 * indexes into string arrays. Each text is set only when its view exists and its index lies
	 * inside the array; the motion level must be 0 to 4.
	 */
	private void updateDeviceInfo() {
		AppLog.logDebugAt("IOTCamera", "设置设备显示信息！");
		if (frameRateText != null) {
			String[] stringArray = getResources().getStringArray(
					R.array.event_notification);
			if (audioBitWidth < stringArray.length) {
				frameRateText.setText(stringArray[audioBitWidth]);
			}
		}
		if (bitrateText != null) {
			AppLog.error("deviceinfo", "motionsensitivity ="
					+ audioSampleRate);
			String[] stringArray = getResources().getStringArray(
					R.array.motion_detection);
			if (audioSampleRate >= 0 && audioSampleRate < 5) {
				bitrateText.setText(stringArray[audioSampleRate]);
			}
		}
		if (fpsText != null) {
			String[] stringArray = getResources().getStringArray(
					R.array.recording_mode);
			if (lastPage < stringArray.length) {
				fpsText.setText(stringArray[lastPage]);
			}
		}
		// Both storage values are divided by 1000 and shown with two decimals. frameFlagQ 12500
		// and lastY 30000 read 12.50G/30.00G. When lastY is 0 or less, the text reads 0 G.
		if (nameText != null) {
			if (lastY > 0) {
				nameText.setText(String.format("%.2f",
						((float) frameFlagQ) / 1000.0)
						+ "G/"
						+ String.format("%.2f", lastY / 1000.0) + "G");
			} else {
				nameText.setText("0 G");
			}
		}
	}

	/**
	 * State 1 gives both buttons the selected background; any other state gives them the normal
	 * one.
	 */
	private void setSoundButtonsBackground(int state, Button button, Button button2) {
		if (state == 1) {
			button.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			button2.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			button.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			button2.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}

	/**
	 * Rebuilds the screen in the landscape layout. The window stays on and full screen, and a new
	 * Monitor is bound to frameHandler so first-frame messages reach it. The audio icons follow
	 * the listen and talk state, initLiveData restarts the stream, and the bars are set to hide
	 * after three seconds.
	 */
	private void switchToLandscape() {
		isLandscape = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_live_view_landscape);
		// The old Monitor belongs to the layout that setContentView just replaced. detach() and release() run
		// on it before the reference is dropped and the new Monitor is looked up.
		if (monitor != null) {
			monitor.detach();
			monitor.release();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(true);
		monitorRootView = findViewById(R.id.mview_rl);

		monitor.setMaxZoom(3);
		monitor.setHandle(frameHandler);

		statusText = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();

		initViews2();
		findViewById(R.id.live_camera_fl).setOnClickListener(this);

		if (null != photoView) {
			photoView.setVisibility(View.GONE);
		}

		topBar = (RelativeLayout) findViewById(R.id.control_bottom_new);

		bottomBar4 = (RelativeLayout) findViewById(R.id.live_title);
		// mutate gives this view its own copy of the drawable, so the alpha of 148 out of 255 does
		// not affect other views that use the same resource.
		bottomBar4.getBackground().mutate().setAlpha(148);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.GONE);

		timeText = (TextView) findViewById(R.id.text_number_new);

		// Icons are set for each of the three active combinations of listening and talking. With
		// neither on, the idle icons are shown and stopAllSpeak resets both flags.
		if (isListening || isConnecting3) {
			if (isListening && !isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if (!isListening && isConnecting3) {
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (isListening && isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		} else {
			fullscreenImage
					.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			stopAllSpeak();
		}

		// Quality 2 and quality 1 each have their own icon; any other value keeps the layout's
		// default.
		switch (cameraChannel) {
			case 2:
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_hd);
				break;
			case 1:
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_sd_hd);
				break;
		}

		initLiveData();
		// First auto-hide of the bars, three seconds after the layout appears.
		frameHandler.sendEmptyMessageDelayed(99, 3000);

		monitor.setmUid(deviceUid);
		monitor.setCMDchannel(channelIndex);

		if (!StringUtils.isEmpty(cameraUid)) {
			deviceNameText.setText(cameraUid);
		}
	}

	/**
	 * Rebuilds the screen in the portrait layout. The monitor gets 40 percent of the display
	 * height, so a display 2000 pixels high gives an 800-pixel video area. After the views, the
	 * preset panel and the popup entries are bound, initLiveData restarts the stream. The info,
	 * audio, record and clarity views are then brought in line with the current state.
	 */
	private void switchToPortrait() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_live_view_portrait);
		isLandscape = false;
		monitorRootView = findViewById(R.id.mview_rl);

		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.VISIBLE);
		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.VISIBLE);

		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		double pubilicHeigth = height * 0.4;

		if (monitor != null) {
			monitor.detach();
			monitor.release();
		}
		monitor = null;

		monitor = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) pubilicHeigth);

		monitor.setLayoutParams(params);

		monitor.setIsHorizontal(false);
		monitor.setMaxZoom(3);
		monitor.setHandle(frameHandler);

		initViews2();
		initControlViews();

		initPopupViews();

		initLiveData();
		monitor.invalidate();

		statusText = (TextView) findViewById(R.id.mytime);
		wifiSignalImage = (ImageView) findViewById(R.id.wifi_signal_img);
		countText = (TextView) findViewById(R.id.ssid_name);

		countText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu)
				+ "(" + getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS)+ ")");

		nameText = (TextView) findViewById(R.id.sd_size);
		bitrateText = (TextView) findViewById(R.id.motion_level);
		fpsText = (TextView) findViewById(R.id.record_mode);
		frameRateText = (TextView) findViewById(R.id.notify_mode);

		if (isListening || isConnecting3) {
			if (isListening && !isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));
			}
			if (!isListening && isConnecting3) {
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
			}
			if (isListening && isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));
			}
		} else {
			fullscreenImage
					.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			if (soundStateImage != null)
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
			muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
			stopAllSpeak();
		}

		// The record label and icon follow recordHelper, so a recording started before the
		// rotation still shows as running.
		if (null != recordHelper && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.VISIBLE);
			recordIcon
					.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder_press);
		} else {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.GONE);
			recordIcon
					.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder);
		}
		switch (cameraChannel) {
			case 2:
				clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_hd);
				break;
			case 1:
				clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_sd);
				break;
		}

		// An 8 by 1 pattern, six pixels of one colour and then two white ones, tiled in both
		// directions by a BitmapShader.
		int[] linecolor = {0xff2e9121, 0xff2e9121, 0xff2e9121, 0xff2e9121,
				0xff2e9121, 0xff2e9121, 0xffffffff, 0xffffffff};
		Bitmap stripe = null;
		stripe = Bitmap.createBitmap(linecolor, 8, 1,
				Bitmap.Config.ARGB_8888);

		BitmapShader bfs = new BitmapShader(stripe, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		monitor.setmUid(deviceUid);
		updateDeviceInfo();

		if (!StringUtils.isEmpty(cameraUid)) {
			deviceNameText.setText(cameraUid);
		}
	}

	/**
	 * Asks for a preset name. The trimmed name must be non-empty and shorter than 32 bytes in the
	 * platform default charset: ten three-byte characters make 30 bytes and pass, while eleven
	 * make 33 and are refused with a toast. The result comes back through onExtToggleG0.
	 */
	private void showAddPresetDialog() {
		final Dialog dialog = new Dialog(this, R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_preate_name_add,
				null);
		dialog.setContentView(view);
		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String name = nameEdit.getText().toString().trim();
				if (name != null && name.length() > 0) {
					if (name.getBytes().length < 32) {
						// addPreset is sent with 0 as the last argument, and the dialog closes only after
						// the request is sent.
						CameraSessionManager.getInstance().addPreset(deviceUid,
								channelIndex, name, 0);
						dialog.dismiss();
					} else {
						MessageUtil.showShortToast(
								WTWAT_LiveViewNvrActivity.this,
								getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
					}
				} else {
					MessageUtil.showShortToast(
							WTWAT_LiveViewNvrActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for the password of a child channel whose connect state is 2. An empty entry shows a
	 * toast and keeps the dialog open. Otherwise the password is sent through loginChannel and the
	 * dialog closes. PasswordToggle adds the show and hide icons to the field.
	 */
	private void showCameraPasswordDialog(final CameraDevice camera) {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(
				R.layout.wtwlayout_item_camera_pwd_change_home, null);

		dialog.setView(view);
		editText = (EditTextDrawable) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		TextView tv_pwd = (TextView) view.findViewById(R.id.pwd_tv);
		tv_pwd.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu)
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
				+ camera.getChannel()
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = editText.getText().toString();
				if (str.length() == 0) {
					getHelper().showToast(
							R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
				} else {
					if (camera != null) {
						sendCameraPassword(camera, str);
						dialog.dismiss();
					}
				}
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		new PasswordToggle(this, editText)
				.setIcons(
						R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
						R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
		dialog.show();

	}

	/**
	 * Three states. With entries, the list is shown. An empty list after a finished request
	 * (hasPresets) shows the no-preset row. An empty list while a request is pending shows only
	 * the loading tip. Each view is touched only if it is bound.
	 */
	private void updatePresetViews() {
		if (presetList.size() > 0) {
			if (listLayout != null) {
				listLayout.setVisibility(View.GONE);
			}
			if (presetListView != null) {
				presetListView.setVisibility(View.VISIBLE);
			}
			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.GONE);
			}
		} else {
			if (hasPresets) {
				if (emptyPresetText != null) {
					emptyPresetText.setVisibility(View.GONE);
				}
				if (listLayout != null) {
					listLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (listLayout != null) {
					listLayout.setVisibility(View.GONE);
				}
				if (presetListView != null) {
					presetListView.setVisibility(View.GONE);
				}
				if (emptyPresetText != null) {
					emptyPresetText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the preset dialog once the list has finished loading, creating it the first time and
	 * reusing it afterwards. Before the list has finished loading, only a toast appears.
	 */
	private void showPresetList() {
		if (hasPresets) {
			if (presetView == null) {
				presetView = new PresetControlDialog(WTWAT_LiveViewNvrActivity.this,
						playerListener, presetList);
			}
			presetView.show();
		} else {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiaoHuoQZ);
		}
	}

	/**
	 * Rename dialog built on loadingDialog, so that onExtToggleW can close it when the device
	 * confirms. An unchanged name is refused first; the empty and 32-byte checks used for adding
	 * then apply. Sending does not close the dialog, and neither does a tap outside it.
	 */
	private void showRenamePresetDialog(final String oldName, final int index) {
		if (null == loadingDialog) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}
		LayoutInflater inflater = loadingDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_preate_name_add,
				null);
		loadingDialog.setContentView(view);

		loadingDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		nameEdit.setText(oldName);

		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String name = nameEdit.getText().toString().trim();

				if (oldName.equals(name)) {
					MessageUtil
							.showShortToast(
									WTWAT_LiveViewNvrActivity.this,
									getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
					return;
				}

				if (name != null && name.length() > 0) {
					if (name.getBytes().length < 32) {
						CameraSessionManager.getInstance().renamePreset(
								deviceUid, channelIndex, name, index);
					} else {
						MessageUtil
								.showShortToast(
										WTWAT_LiveViewNvrActivity.this,
										getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
					}

				} else {
					MessageUtil
							.showShortToast(
									WTWAT_LiveViewNvrActivity.this,
									getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.show();
	}

	/**
	 * Inserts the path with MIME type image/jpeg into the external images collection, so that the
	 * file is listed as an image where the platform accepts a path.
	 */
	private void addImageToGallery(final File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (IllegalArgumentException e) {
			// Android 11 and later refuse a path from an app that targets them; the file stays in the app's folder.
			e.printStackTrace();
		}
	}

	/**
	 * Logs into the given child channel with its stored account and the typed password.
	 */
	private void sendCameraPassword(CameraDevice camera, String password) {
		CameraSessionManager.getInstance().loginChannel(camera.uid,
				camera.getChannel(), camera.account, password);
	}

	/**
	 * The order matters. The snapshot is saved while the old stream is still showing, then startNvrLive
	 * requests the new quality. The 500 ms sleep blocks the calling thread before cameraChannel
	 * switches. firstFrameShown goes back to true so the next frame is handled as a first frame
	 * again.
	 */
	private void changeQuality(int quality) {
		// The loading overlay covers the switch. firstFrameShown is reset below, so the first
		// frame of the new quality dismisses the overlay.
		devicePopup.showLoading();

		popupWindow.dismiss();
		saveSnapshot();
		CameraSessionManager.getInstance().startNvrLive(deviceUid, quality, channelIndex);
		isChangingQuality = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		cameraChannel = quality;
		firstFrameShown = true;
	}

	/**
	 * Makes an independent copy through a JPEG round trip at quality 100. If compressing or
	 * decoding throws, the original bitmap is returned.
	 */
	private Bitmap copyBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			ByteArrayInputStream is = new ByteArrayInputStream(
					os.toByteArray());
			bitmap = BitmapFactory.decodeStream(is, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void showFormatSdConfirm() {
		// Confirmation before formatting the storage card of this channel. The result arrives in
		// onResultX0.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(
						getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// formatStorage() runs only from the positive button. The negative button does
								// nothing beyond closing the dialog.
								CameraSessionManager.getInstance().formatStorage(deviceUid, channelIndex);
							}
						})
				.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}).show();
	}

	/**
	 * Recording file name from the current time, in the pattern yyyy-MM-dd_HH_mm_ss of the default
	 * locale. startRecording appends .mp4.
	 */
	private String createRecordFileName() {
		String strDate = "";
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd_HH_mm_ss");
		strDate = formatter.format(now);
		AppLog.logWithCaller("tag",
				"record strDate:" + strDate);
		return strDate;
	}
    private AmrAudioPlayer streamHelper = null;
    private AudioRecorder callbackListener = null;
    private ImageView voiceStateImage;
    private String deviceUuid;
    private View contentView;
    private FrameLayout popMirrorRotateFl;
    private FrameLayout monitorContainer;
    int moveX = 0;
    int moveY = 0;

    private boolean allowSwipe = true;
	private boolean isScrollEnabled = true;
    boolean isConnected = false;
    private boolean isConnecting = false;
    private boolean isPtzActive = false;
    boolean audioStarted = false;

    /**
     * Image file name made of IMG_, the year, month and day, an underscore, the hour, minute and
     * second, and .jpg. Every field after the year is padded to two digits, so month 4 becomes 04
     * and second 7 becomes 07.
     */
    public static String createImageFileName() {//时间戳
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        c.get(Calendar.MILLISECOND);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IMG_");
        buffer.append(year);
        if (month < 10) {
            buffer.append('0');
        }
        buffer.append(month);
        if (day < 10) {
            buffer.append('0');
        }
        buffer.append(day);
        buffer.append('_');
        if (hour < 10) {
            buffer.append('0');
        }
        buffer.append(hour);
        if (min < 10) {
            buffer.append('0');
        }
        buffer.append(min);
        if (sec < 10) {
            buffer.append('0');
        }
        buffer.append(sec);
        buffer.append(".jpg");
        return buffer.toString();
    }

    /**
     * Starts listening. The audio queue is emptied and the player started; in audio mode 0,
     * listening is requested at once and startAudioFromNvr follows 300 ms later on messageHandler.
     * The block is synchronized on this activity like stopAudio, so clearing the queue and
     * starting or stopping the player do not interleave.
     */
    protected void startAudio() {
        AppLog.logDebugAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            audioStarted = true;
            audioRecorder.clear();
            streamHelper.start();
            if (deviceInfo.getAudioMode() == 0) {
                CameraSessionManager.getInstance().startListening(deviceUid, channelIndex);
            }
            messageHandler.postDelayed(new Runnable() {

                public void run() {
                    if (deviceInfo.getAudioMode() == 0) {
                        CameraSessionManager.getInstance().startAudioFromNvr(deviceUid, channelIndex, 0);
                    }
                }
            }, 300);

        }
        isListening = true;
        fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
    }

    /**
     * Starts talking: microphone recording begins and the device is told to open talk.
     * onEncodedFrame forwards frames only while isTalking is true. Without a recorder, only the
     * flag and the icons change.
     */
    protected void startTalk() {
        isTalking = true;
        if (voiceStateImage != null) {
            voiceStateImage.setVisibility(View.VISIBLE);
        }
        exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
        AppLog.logDebugAt("onTouch", "button_say.StartTalk");
        if (callbackListener != null) {
            callbackListener.startRecord();
            CameraSessionManager.getInstance().startTalk(deviceUid, channelIndex);
        }
    }

    /**
     * Ends both directions, resets both flags and the icons. Exceptions are printed so that
     * callers such as onPause carry on.
     */
    protected void stopAllSpeak() {
        try {
            if (isTalking) {
                stopTalk();
            }
            if (isListening) {
                stopAudio();
            }
            isTalking = false;
            isListening = false;
            exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            AppLog.logDebugAt("onTouch", "button_say.StopAllSpeak");
            refreshControlState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops listening. The flag is cleared at once, the player is stopped and the queue emptied.
     * In audio mode 0, listening is cancelled, and stopNvrAudio follows 300 ms later.
     */
    protected void stopAudio() {
        isListening = false;
        fullscreenImage.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);

        synchronized (this) {

            streamHelper.stop();
            audioRecorder.clear();
            if (deviceInfo.getAudioMode() == 0) {
                CameraSessionManager.getInstance().stopListening(deviceUid, channelIndex);
            }

            messageHandler.postDelayed(new Runnable() {

                public void run() {
                    if (deviceInfo.getAudioMode() == 0) {
                        CameraSessionManager.getInstance().stopNvrAudio(deviceUid, channelIndex);
                    }
                }
            }, 300);

        }
    }

    /**
     * Stops microphone recording and tells the device the talk has ended, then clears the flag so
     * that late encoded frames are dropped.
     */
    protected void stopTalk() {
        AppLog.logDebugAt("onTouch", "button_say.StopTalk");
        if (voiceStateImage != null) {
            voiceStateImage.setVisibility(View.GONE);
        }
        if (callbackListener != null) {
            callbackListener.stopRecord2();
            CameraSessionManager.getInstance().stopTalk(deviceUid, channelIndex);
        }
        isTalking = false;
        exitButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
    }

    /** Forgets the connection state, so the next resume connects again. */
    private void clearSessionState() {
        connectState = -1;
        isConnecting3 = false;
    }

    /** The first picture of the stream came: the controls become usable. */
    private void onVideoReady() {
        isLoaded = true;
        refreshControlState();
    }

    /**
     * Flip values come from the popup entries: pop_normal sends 0, pop_rotate 1, pop_mirror 2 and
     * pop_mirror_rotate 3.
     */
    private void setVideoFlipMode(int mode) {
        CameraSessionManager.getInstance().setFlipMode(deviceUid, mode, channelIndex);
    }

    /**
     * Values 0, 1 and 2 come from the pop_indoor50, pop_indoor60 and pop_outdoor entries. The
     * channel argument is 0 here, not channelIndex.
     */
    private void setEnvironmentMode(int mode) {
        CameraSessionManager.getInstance().setEnvironmentMode(deviceUid, mode, 0);
    }

    /** Infrared: 2 day, 1 night, 0 automatic. */
    private void setIrMode(int mode) {
        CameraSessionManager.getInstance().setIrMode(deviceUid, mode, channelIndex);
    }

    /**
     * Highlights the infrared frame that matches the mode (2 dayIrFl, 1 frameTwo, 0 autoPirFl) and
     * clears the other two.
     */
    private void updateIrModeView(int mode) {
        dayIrFl.setBackgroundColor(mode == 2 ? getResources().getColor(R.color.blue) : 0);
        frameTwo.setBackgroundColor(mode == 1 ? getResources().getColor(R.color.blue) : 0);
        autoPirFl.setBackgroundColor(mode == 0 ? getResources().getColor(R.color.blue) : 0);
    }

    private void updateSoundIcon() {
        fullscreenImage.setBackgroundResource(isListening ? R.drawable.wtwsrcimage_selector_live_sound_img
                : R.drawable.wtwsrcimage_selector_live_sound_mute_img);
    }

    private void updateTalkIcon() {
        exitButton.setBackgroundResource(isTalking ? R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press
                : R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
    }

    /**
     * Writes the bitmap as JPEG at quality 90, replacing the file. try-with-resources closes the
     * stream even on failure, and an IOException is only printed.
     */
    private void saveBitmap(String fileName, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the live view. The last frame is saved before the monitor is detached, and audio is
     * stopped. The result intent returns the uuid, uid and current quality with a null snapshot.
     * Pending reconnects are cancelled, mainHandler gets 77777, and the activity finishes. Back
     * navigation, reconnect give-up, connection failure, an offline device on resume and onDestroy
     * all call it.
     */
    private void closeLive() {
        AppLog.logDebugAt("IOTCamera", "0000000000000000000000000");
        devicePopup.hide();
        saveSnapshot();
        if (monitor != null) {
            monitor.detach();
        }
        AppLog.logDebugAt("IOTCamera", "111111111111111111111111111");

        stopAllSpeak();


        Bundle bt = new Bundle();

        bt.putString("dev_uuid", deviceUuid);
        // uid
        bt.putString("dev_uid", deviceUid);
        // snapshot
        bt.putByteArray("snapshot", null);
        //通道
        bt.putInt("camera_channel", cameraChannel);

        Intent mIntent = new Intent();
        mIntent.putExtras(bt);
        setResult(RESULT_OK, mIntent);

        isConnected = true;
        messageHandler.removeCallbacks(reconnectTask);

        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage(77777);

            msg.obj = deviceUid;
            msg.arg1 = -1;
            mainHandler.sendMessage(msg);

        }
        finish();
        System.gc();
        AppLog.logDebugAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    /**
     * Called for each encoded microphone frame. Frames are forwarded with their packet flag only
     * while talking, and only when they are non-empty.
     */
    @Override
    public void onEncodedFrame(byte[] data, int length, int packetFlag, int param1, int param2) {
        if (isTalking && length > 0) {
            CameraSessionManager.getInstance().sendTalkData(deviceUid, data, length, packetFlag);
        }
    }
    @Override
    public void onResultA0(String arg0, int arg1, int arg2) {}
    @Override
    public void onResultB0(String arg0, int arg1, int arg2) {}
    /**
     * Accepted only while this screen is on top and the uid matches. The param type becomes the
     * message what, and the result goes under Result.
     */
    @Override
    public void onExtResultC0(String did, int paramType, int result) {

        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            return;
        }

        if (!did.equals(deviceUid))
            return;

        AppLog.logDebugAt("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+"  mDevUID ="+ deviceUid+"   paramType ="+paramType+"   result ="+result);

        if (did.equals(deviceUid) ) {

            Bundle bt = new Bundle();
            bt.putInt("Result", result);
            Message msg = new Message();
            msg.what = paramType;
            msg.setData(bt);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResultD(String arg0, int arg1, int arg2) {

    }

    @Override
    public void onExtDataE0(String did, byte[] param, int paramType, int result, int len, int type, int rec) {}

    /**
     * Starts or resumes the live session for the current layout. Listeners are registered, and the
     * stream is started unless isConnecting says it already runs. Advance info and the channel
     * grid are requested and the channel reconnected. One second later a control command goes out
     * through a Handler on the calling thread's looper. The connection label is then set from
     * resolveConnectType.
     */
    private void initLiveData() {
        if (deviceInfo != null) {
            lastPresetIndex = deviceInfo.connectionType;
        }
        AppLog.logWithCaller("main",
                "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
        if (null == CameraSessionManager.getInstance() ) {
            return;
        }
        CameraSessionManager.getInstance().notifyListeners(this);
        if (!isConnecting) {
            CameraSessionManager.getInstance()
                    .startNvrLive(deviceUid, cameraChannel, channelIndex);
        }
        CameraSessionManager.getInstance().requestAdvanceInfo(deviceUid);
        setupGridLayout();
        CameraSessionManager.getInstance().notifyEvent(this);
        CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
        AppLog.logRaw("main", "LiveView  streamType = " + cameraChannel);

        new Handler().postDelayed(new Runnable() {

            public void run() {
                AppLog.logRaw("main", "initData  sendIOCtrl");
                CameraSessionManager.getInstance().sendControl(deviceUid, channelIndex);
            }
        }, 1000);

        // This overwrites the value copied from deviceInfo above with the result of resolveConnectType(). The
        // connection label below uses this result.
        if (deviceInfo != null) {
            lastPresetIndex = CameraSessionManager.getInstance().resolveConnectType(deviceUid, deviceInfo.connectionType);
        }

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

    }


    /**
     * Lays out the channel grid in pages of three. pages is the channel count divided by 3,
     * rounded up, so 7 channels give 3 pages and 6 give 2; with no channels nothing changes. The
     * pages are built after the next layout pass, when the container's height is known, and the
     * listener removes itself so it runs once per call.
     */
    private void setupGridLayout() {
        if (cameraBean.getChildDevices().size() == 0){
            return;
        }
        final int pages;
        if (cameraBean.getChildDevices().size() % 3 == 0){
            pages = cameraBean.getChildDevices().size() / 3;
        }else {
            pages = cameraBean.getChildDevices().size() / 3 + 1;
        }


        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        par.topMargin = 16;
        par.leftMargin = 9;
        par.rightMargin = 9;
        par.bottomMargin = 14;
        controlLayout.setLayoutParams(par);

        controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        controlLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        buildPages(controlLayout.getHeight(),pages);
                    }
                });
    }

    /**
     * Builds one three-column GridView per page. Its adapter gets the page index, the page count
     * and a cell height equal to the container height minus the indicator height. Each page also
     * gets one non-clickable radio button as its indicator. cameraBean.selectedPage is restored,
     * and page changes write it back so a rebuild keeps the same page.
     */
    private void buildPages(int height,int pages) {
        List<View> pageViews = new ArrayList<>();

        pageViews.clear();
        modeGroup.removeAllViews();
        viewPager.setRowNum(1);

        for (int i = 0; i < pages; i++) {
            GridView view = (GridView) (LayoutInflater.from(this).inflate(R.layout.wtwlayout_item_nvr_child_gridview, null));
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setNumColumns(3);
            view.setAdapter(new NvrChildAdapter(i,WTWAT_LiveViewNvrActivity.this,pages,height - modeGroup.getLayoutParams().height));
            view.setBackgroundColor(getResources().getColor(R.color.gray_light));
            pageViews.add(view);



            RadioButton tempRB = new RadioButton(this);
            tempRB.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
            tempRB.setClickable(false);
            tempRB.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams par = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            par.setMargins(0, 0, 8, 0);
            par.weight = 1f;
            modeGroup.addView(tempRB, par);
        }
        pagerAdapter = new PageViewAdapter( pageViews);
        viewPager.setAdapter(pagerAdapter);
        ((RadioButton) modeGroup.getChildAt(cameraBean.selectedPage)).setChecked(true);
        viewPager.setCurrentItem(cameraBean.selectedPage);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                ((RadioButton) modeGroup.getChildAt(position)).setChecked(true);
                cameraBean.selectedPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    /**
     * Binds the settings popup entries from modeAnchor and makes this activity their click
     * listener. Called when the popup is built and again on each portrait rebuild.
     */
    private void initPopupViews() {
        overlayLayer = (FrameLayout) modeAnchor.findViewById(R.id.pop_vga_fl);
        overlayLayer.setOnClickListener(this);

        popHdFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_hd_fl);
        popHdFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popNormalFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_normal_fl);
        popNormalFl.setOnClickListener(this);


        popRotateFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_rotate_fl);
        popRotateFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popMirrorFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_mirror_fl);
        popMirrorFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popMirrorRotateFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_mirror_rotate_fl);
        popMirrorRotateFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        monitorContainer = (FrameLayout) modeAnchor.findViewById(R.id.pop_indoor50_fl);
        monitorContainer.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        loadingLayer = (FrameLayout) modeAnchor.findViewById(R.id.pop_indoor60_fl);
        loadingLayer.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        popOutdoorFl = (FrameLayout) modeAnchor.findViewById(R.id.pop_outdoor_fl);
        popOutdoorFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);



        dayIrFl = (FrameLayout) modeAnchor.findViewById(R.id.day_ir);
        dayIrFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        frameTwo = (FrameLayout) modeAnchor.findViewById(R.id.night_ir);
        frameTwo.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

        autoPirFl = (FrameLayout) modeAnchor.findViewById(R.id.auto_pir);
        autoPirFl.setOnClickListener(WTWAT_LiveViewNvrActivity.this);

    }
    /**
     * Binds the title bar, sound, record and loudspeaker views that both layouts share. The title
     * comes from the intent extra whose key is cameraUid when that field is set, and from
     * defaultTitle otherwise. The record views follow recordHelper, the monitor shows the stored
     * thumbnail, and firstFrameShown is reset.
     */
    private void initViews2() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        this.deviceNameText = (TextView) findViewById(R.id.title);
        photoView = (ImageView) findViewById(R.id.right_image);
        photoView.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);

        backImage.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);


        if (!StringUtils.isEmpty(cameraUid)) {
            this.deviceNameText.setText(getIntent().getExtras()
                    .getString(cameraUid));
        } else
            this.deviceNameText.setText(defaultTitle);
        this.deviceNameText.setOnClickListener(this);
        amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        photoView.setOnClickListener(this);
        voiceStateImage = (ImageView) findViewById(R.id.voice_state);
        // Get the background, which has been compiled to an AnimationDrawable
        // object.
        if (voiceStateImage != null) {
            final AnimationDrawable frameAnimation = (AnimationDrawable) voiceStateImage
                    .getDrawable();

            // Start the animation (looped playback by default).

            ViewTreeObserver viewTreeObserver = this.voiceStateImage
                    .getViewTreeObserver();
            viewTreeObserver
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        // Starts the frame animation before each draw; returning true lets the
                        // draw go ahead.
                        public boolean onPreDraw() {
                            frameAnimation.start();
                            return true;
                        }
                    });
        }

        this.fullscreenImage = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        this.recordImage = (ImageView) findViewById(R.id.live_video_iv);
        this.exitButton = (Button) findViewById(R.id.live_loudspeaker_iv);

        if (isLandscape) {
            amplifyIcon
                    .setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
        } else if (!isLandscape) {
            amplifyIcon
                    .setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
        }
        setupTouchListener();
        findViewById(R.id.live_regulate_vertical_fl)
                .setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_fl)
                .setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);

        clarityImage = (ImageView) findViewById(R.id.clarity_iv);

        findViewById(R.id.live_video_fl).setOnClickListener(this);

        connectionType = (TextView) findViewById(R.id.text_relay);
        connectionType.setVisibility(View.GONE);
        if (recordHelper != null && recordHelper.isSavingVideo()) {
            ((TextView) findViewById(R.id.text_recording))
                    .setVisibility(View.VISIBLE);
            recordImage
                    .setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
        } else {

            ((TextView) findViewById(R.id.text_recording))
                    .setVisibility(View.GONE);
            recordImage
                    .setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);

        }

        if (monitor != null) {
            CameraDevice nowModel = deviceInfo;
            if (nowModel != null)
                monitor.showBitmap(nowModel.getThumbnail());
        }

        firstFrameShown = true;
    }

    /**
     * Values below 30, from 30 to 59, and 60 or more each get their own label, so 45 gets the
     * middle one.
     */
    private String getQualityLabel(int quality) {
        return quality < 30
                ? getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString()
                : quality < 60
                ? getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString()
                : getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
    }
    /**
     * Types 0, 1 and 2 each have their own label; any other value gets the fallback text.
     */
    private String getConnectionTypeText(int connectionType) {
        if (connectionType == 0) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString();
        }
        if (connectionType == 1) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString();
        }
        if (connectionType == 2) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString();
        }
        return getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString();
    }
    /**
     * Saves a snapshot and makes the monitor and stopLiveStream calls before opening the event screen. The
     * bundle copies the device's credentials and the current NVR channel.
     */
    private void openEventShowActivity() {
        saveSnapshot();
        if (monitor != null) {
            monitor.detach();
        }
        CameraSessionManager.getInstance().stopLiveStream(deviceUid);
        Intent intent = new Intent();
        final Bundle bt = new Bundle();
        bt.putLong("db_id", deviceInfo.dbId);
        bt.putString("dev_uuid", deviceInfo.alias);
        bt.putString("dev_uid", deviceInfo.uid);
        bt.putString("view_acc", deviceInfo.account);
        bt.putString("view_pwd", deviceInfo.password);
        bt.putString("dev_nickName", deviceInfo.name);
        bt.putInt("camera_channel", deviceInfo.channel);
        bt.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        bt.putInt("nvrChannel", channelIndex);
        bt.putInt("nvrConversionChannel",
                deviceInfo.getConversionChannel());
        bt.putBoolean("isLive", true);
        intent.putExtras(bt);
        intent.setClass(WTWAT_LiveViewNvrActivity.this, WTWAT_EventShowUpActivity.class);
        startActivity(intent);
    }

    /**
     * State report, posted as message 1112 with the type in arg1, the result in arg2 and the uid
     * in obj.
     */
    @Override
    public void onResultP0(String did, int type, int result) {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = did;
        msg.arg1 = type;
        msg.arg2 = result;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onResultH(String arg0, int arg1, int arg2) {}
    @Override
    public void onResultK(String arg0, int arg1, int arg2) {}

    private int retryCallCount = 0;
    private boolean isWindowFocused = false;

    @Override
    public void onResultO(String arg0, int arg1, int arg2) {}
    @Override
    public void onResultO0(String arg0, int arg1, int arg2) {}

    @Override
    public void onExtInfoG0(String arg0, String arg1, int arg2, int arg3, int arg4) {}
    @Override
    public void onResultQ(String arg0, int arg1, int arg2) {}
    @Override
    public void onToggleI(boolean isFull) {}
    @Override
    public void onDataK0(DeviceStatus arg0) {}
    @Override
    public void onDataL(String did, NvrUpdateInfo info) {
    }

    @Override
    public void onDataL0(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, byte[] arg7) {}
    @Override
    public void onToggleM0(boolean isOpen) {}

    /**
     * Result of a preset delete. Success closes the dialog and posts 998 after 300 ms so the list
     * is reloaded. Failure posts 1000 after 100 ms.
     */
    @Override
    public void onExtToggleM(boolean isOpen) {
        if (isOpen) {
            if (presetView != null) {
                presetView.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onExtInfoN0(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11,
                            int arg12, int arg13, int arg14) {}
	private PopupWindow infoPopup2;


    @Override
	public void onResultU(String did, int type, int result) {
	}

	@Override
	public void onResultV(String did, int type, int result) {
	}

	/**
	 * Result of a preset rename. Success closes the rename dialog and posts 996; failure posts
	 * 1000. Both are posted after 100 ms.
	 */
	@Override
	public void onExtToggleW(boolean isResult) {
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

	/**
	 * Filtered like onExtResultC0: only while on top and for a matching uid. The type becomes the
	 * message what, and the value goes under Result.
	 */
	@Override
	public void onExtResult(String did, int type, int param) {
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
	 * Shows the storage-card popup chosen by the status array. Entries 2, 3, 4, 5 and 6 are
	 * checked in that order, and the first positive one picks the layout; when none is positive,
	 * the event screen opens directly. The array needs at least seven entries, and entry 6 also
	 * decides whether the single confirm button opens the event screen.
	 */
	public void showSdErrorPopup(final int[] result) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_dialog_device_del_sd, null);

		// The popup covers the whole screen. A tap on tran_iv counts as a tap outside the dialog.
		infoPopup2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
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
				// While a format is running, only a toast appears. Otherwise the confirm dialog
				// opens and this popup closes.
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
		if (result[2] > 0) {
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			sd_comfirm.setVisibility(View.GONE);
			infoPopup2.showAtLocation((View) findViewById(R.id.rlmonitor),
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
			infoPopup2.showAtLocation((View) findViewById(R.id.rlmonitor),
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
			infoPopup2.showAtLocation((View) findViewById(R.id.rlmonitor),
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
			infoPopup2.showAtLocation((View) findViewById(R.id.rlmonitor),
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
			infoPopup2.showAtLocation((View) findViewById(R.id.rlmonitor),
					Gravity.CENTER, 0, 0);
		} else {
			openEventShowActivity();
		}
	}

	@Override
	public void onDataB1(String did,byte[] data, int len) {
	}

    /**
     * Starts an MP4 recording under cameraDir/<uid>/<folder>/ if none is running. Listening is
     * switched on first. The helper is attached to the session for this uid, and the file is named
     * from the current time with a frame rate of 15. isIFrameStarted is cleared whether or not a
     * recording started.
     */
    public void startRecording(int gestureStart, boolean audioEnabled) {
        String recordDir = WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + deviceInfo.getFolderName() + "/";
        if(recordHelper != null&&!recordHelper.isSavingVideo()) {

            File f = new File(recordDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            AppLog.logDebugAt("Thread", "=== recodeHelper StartRecode;===");

                if (!recordHelper.isSavingVideo()) {

                    if (!isListening) {
                        startAudio();
                    }
                    String fileName = createRecordFileName();
                    com.tutk.IOTC.VideoInfo videoInfo = new com.tutk.IOTC.VideoInfo();
                    videoInfo.frameRate = 15;

                    CameraSessionManager.getInstance().setRecordHelper(
                            deviceUid, recordHelper);
                    recordHelper.startRecord(recordDir + fileName + ".mp4", videoInfo, null);
                    AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
                }
        }
        isIFrameStarted = false;
	}

	/**
	 * Non-empty payloads are forwarded as message 833 under data; empty ones are dropped.
	 */
	@Override
	public void onExtData(String did, byte[] data, int len) {
		AppLog.logVerbose("test","liveview  callBackGetWIFIList");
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
     * Stops the recording, then stops listening too, whatever the listen state was before the
     * recording began.
     */
    public void stopRecording(int gestureStart, boolean audioEnabled) {
        isIFrameStarted = false;
        recordHelper.setContext(this);
        recordHelper.stopRecord();
        stopAudio();

    }

	/**
	 * Capability report; only fgSupportPreset is used, and presetSupported is set when it is 1.
	 * The first report per activity instance posts 995 after 100 ms and clears allowSwipe, so
	 * later reports update the flag without posting again.
	 */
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

        presetSupported= fgSupportPreset == 1;
        if (allowSwipe) {
            presetHandler.sendEmptyMessageDelayed(995,100);

            allowSwipe = false;
        }

    }
	/**
	 * Fades the top and bottom bars out or in over 200 ms. Hiding also swaps the time label for
	 * restoreHint and sets configChanged. Showing reverses that and schedules message 99, so the
	 * bars hide again after three seconds unless audio is active.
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
			frameHandler.sendEmptyMessageDelayed(99, 3000);
		}
	}

	@Override
    public void onPushEvent(String did, byte[] startTime, int fgOnOff, int fgChannel, int fgChannelType, int fgAlarmType, int fgRecType,
                            int fgFileExist, int day) {
		
	}

	/**
	 * Audio from the device, taken only while this screen is on top and the player is running. The
	 * data is wrapped in a Frame tagged with codec 0xFF00FF and pushed onto the PacketQueue the
	 * player was built on.
	 */
	@Override
	public void onExtDataF1(byte[] data, int width, int height, long timestamp){
		if(!DeviceListFragment.isTopActivity(getClass()
				.getSimpleName()))return;
		if(!streamHelper.isRunning())return;

		com.sylato.util.MediaInfo info = new com.sylato.util.MediaInfo();
		com.sylato.util.Frame frame = new com.sylato.util.Frame();
		info.width = width;
		info.codec = 0xFF00FF;
		frame.info = info;
		frame.data = data;
		info.height = height;
		audioRecorder.push(frame);
	}

	@Override
	public void onRecordData(String did, byte[] strFileName, int index, int offset, int fileSize, int filePos, int nFrameType,
                             int nDataSize, int nFrameIndex, int nContinued) {
		
	}

	/**
	 * Result of adding a preset. Success resets the dialog's add row, closes it and posts 999
	 * after 300 ms. Failure posts 1000 after 100 ms.
	 */
	@Override
	public void onExtToggleG0(boolean isResult) {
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
	/**
	 * Preset list replies arrive one per entry, followed by one with complete set. Replies count
	 * only while isPaused is true, which every list request sets. The complete reply sets
	 * hasPresets, posts 997 and clears isPaused, so stray replies after it are ignored until the
	 * next request.
	 */
	@Override
	public void onExtStateH1(String name, int index, boolean complete) {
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

	/**
	 * Connection notices for this uid, taken while on top. The type becomes what and the value
	 * goes under param, which messageHandler cases 0 and 1 read. isIFrameStarted is cleared for
	 * each notice.
	 */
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
            isIFrameStarted = false;
            messageHandler.sendMessage(msg);
        }
		}
	}
    /**
     * Delay after a successful reconnect before message 409 reopens the reconnect gate.
     */
    private static final int SCHEDULE_REFRESH_MS = 3000;
    private static final int MSG_REFRESH_CYCLE = 409;
    private static final int MSG_REQUEST_STATUS = 407;
    private static final int MSG_REQUEST_SNAPSHOT = 408;
    private LinearLayout channelLayout;
    private LinearLayout toolLayout;
    private ImageView statusImage;
    private RelativeLayout titleLayout;
    private View dividerView;
    private ImageView soundImage;
    private ListView channelListView;
    private FrameLayout monitorFrame;
    private FrameLayout landscapeFrame;
    private TextView channelText;
    private boolean autoPlay = true;



    /**
     * Called from onResume. When deviceInfo is not yet known, it is looked up in the device cache.
     * The layout is then rebuilt for the current rotation, which restarts the stream. The
     * state-report, channel-switch, device-event and session-state listeners are installed,
     * replacing any from a previous resume.
     */
    protected void initViews() {

        connectState = -1;
        if (deviceInfo==null&&!StringUtils.isEmpty(deviceUid)) {
            CameraDevice cameraBean1 = DeviceListFragment.findDeviceInCache(deviceUid);
            if (cameraBean1 != null) {
                List<CameraDevice> objects = cameraBean1.getChildDevices();
                cameraBean = DeviceListFragment.findDeviceInCache(deviceUid);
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
        if (monitor!=null && deviceInfo != null)
            monitor.showBitmap(deviceInfo.getThumbnail());
        WindowManager wm1 = (WindowManager) getSystemService(
                WINDOW_SERVICE);

        int ori = wm1.getDefaultDisplay().getOrientation();
        // Rotation 0 or 180 gives the portrait layout; 90 or 270 gives the landscape one.
        if ((ori == Surface.ROTATION_0) || (ori == Surface.ROTATION_180)) {
            AppLog.logVerbose("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
            switchToPortrait();
            AppLog.logVerbose("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            switchToLandscape();
        }
        // Callback may arrive off the UI thread, so the popup and toasts are posted to it. States
        // 0 to 4 each show their own message and call reconnectChannel for this uid and channel. Any other state
        // only closes the popup.
        PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
            public void PushWifiStatecallback(final String deviceId, final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (devicePopup != null) {
                            devicePopup.hideLoading();
                        }
                        if (state == 1) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
                            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
                        } else if (state == 0) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
                            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
                        } else if (state == 2) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
                        } else if (state == 3) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
                        } else if (state == 4) {
                            MessageUtil.showShortToast(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channelIndex);
                        }
                    }
                });
            }
        });
        DeviceManager2.getInstance().setCallback(new DeviceCallback3() {
            @Override
            public void onSetRecordType(boolean b) {

            }

            @Override
            public void onGetTime(int i, int i1, int i2) {

            }


            @Override
            public void onConversionNvrChannel(String s, boolean b) {
                // Only a successful switch with a pending tapped channel takes effect. That
                // channel becomes deviceInfo, and message 123 runs the switch display and
                // animation.
                if (b && cachedDeviceInfo != null) {
                    deviceInfo = cachedDeviceInfo;
                    isLoaded = true;
                    messageHandler.sendEmptyMessage(123);
                }
            }

            @Override
            public void onGetRecordType(int i, int i1, boolean b) {

            }

            @Override
            public void onSetTimeZone(boolean b) {

            }

            @Override
            public void onSearchEvent(String s, EventPlaybackFragment.EventInfo deviceStatus, boolean b) {

            }
        });
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
            @Override
            public void onHeaderUpdate(String jsonStr, boolean r) {
                // The outcome goes to frameHandler: 7777 with the header string on success, 7778
                // on failure.
                if (r) {
                    Message msg = frameHandler.obtainMessage(7777);
                    msg.obj = jsonStr;
                    frameHandler.sendMessage(msg);
                } else
                    frameHandler.sendEmptyMessage(7778);
            }

            @Override
            public void onJoinResult(boolean b) {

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
            public void onExchangeResult(String s, boolean b) {

            }

            @Override
            public void onThumbnail(String s, int i, Bitmap bitmap) {

            }

            @Override
            public void onAuthResult(boolean b) {
                // Failure clears isConnecting and leaves through message 406. Success marks the
                // stream as running, so initLiveData does not start it again.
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

            // Channel list is emptied before requestChildList is asked for this uid, so the onStatus calls that
            // follow rebuild it from scratch.
            @Override
            public void onPlayback(String deviceUid) {
                if (deviceUid.equalsIgnoreCase(deviceInfo.uid)) {
                    cameraBean.channelList.clear();
                    CameraSessionManager.getInstance().requestChildList(deviceUid);
                }
            }

            @Override
            public void onStatus(String s, boolean b, CameraDevice cameraDevice) {
                // Each false report adds one channel, given the view account, password, uid and
                // uuid of deviceInfo and a thumbnail from disk. The true report copies the
                // collected list into childDevices and posts 124 to rebuild the grid.
                if (b) {
                    cameraBean.childDevices = new ArrayList<CameraDevice>(cameraBean.channelList);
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
                // A successful report with n 0 rebuilds the grid through 125. Anything else
                // updates the online state of child t.
                if (b && n == 0)
                    messageHandler.sendEmptyMessage(125);
                else
                    cameraBean.updateSubDeviceOnline(t, object);
            }
        });

        SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
            @Override
            public void onCreateChannelResult(boolean b) {

            }

            // Only the first successful result for this device counts until message 409 clears
            // awaitingReply three seconds later. Channel 0 goes straight to the ready state (408);
            // any other channel first gets replaceChannel (407). A failure closes the screen
            // through 406.
            @Override
            public void onChannelReconResult(String uid, boolean b) {
                if (!deviceInfo.uid.equals(uid)) {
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
            // onChannelReconResult.
            @Override
            public void onExitChannelResult(boolean b) {
                if (b) {
                    messageHandler.sendEmptyMessage(MSG_REQUEST_SNAPSHOT);
                } else {
                    messageHandler.sendEmptyMessage(406);
                }
            }
        });
    }

    @Override
    public void onResultS(String uid, int state, int channel) {}

    @Override
    public void onDataK0Bytes(String uid, byte[] data, int length) {}

    @Override
    public void onExtEventS(String uid, String name, String version, int value1, int value2, int value3, int value4,
            int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12,
            int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20,
            int value21, int value22, int value23, int value24, int value25, int value26, byte[] data, String extra1,
            String extra2, String extra3, String extra4, String extra5, int extraValue) {}

    @Override
    public void onExtDataM0(String uid, byte[] data, int length, long timestamp, int value1, int value2, int value3,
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
    public void onToggleO(boolean enabled) {}

    @Override
    public void onResultLowerO0(String uid, int command, int result) {}

    /**
     * Request 99 rebinds the monitor of the current layout. resultCode 123 is checked before the
     * other codes, so any request answered with 123 returns the uuid, uid and quality to the
     * caller and finishes. Results 1112, and 100 for request 2, hand the returned intent on as
     * 33333. Request 2 answered with 3 just finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 99) {
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            if (isLandscape) {
                monitor.setOnClickListener(this);
            }
            monitor.setMaxZoom(3.0F);
            monitor.showBitmap(deviceInfo.getThumbnail());
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerbose("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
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
            setResult(33333, intent);
            finish();
        } else if (requestCode == 2 && resultCode == 100) {
            setResult(33333, intent);
            finish();
        }
    }

    private CameraDevice previousDeviceInfo = null;

    boolean isArmed = false;

    /**
     * Called by CrashHandler on an uncaught exception, so a running recording is closed before the
     * process goes down.
     */
    CrashHandler.Listener exitCallback = new CrashHandler.Listener() {
        @Override
        public void onCrash() {
            WTWAT_LiveViewNvrActivity.this.stopRecordingIfActive();
        }
    };
    private PopupWindow groupPopup;
    private View dialogView;
    private Thread.UncaughtExceptionHandler previousCrashHandler;
    private CrashHandler crashHandler;

    private boolean isCreated;

    /**
     * Central click handler for the views of both layouts and for every popup that registered this
     * activity.
     */
    @Override
    public void onClick(View v) {

        AppLog.logVerbose("onTouch", "MotionEvent  onClick");
        switch (v.getId()) {
            case R.id.popup_create_group_cancel_d: {
                this.groupPopup.dismiss();
                break;
            }
            case R.id.title: {

                boolean isDebug = ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL", false);
                if (!isDebug) {
                    return;
                }

                // Two taps on the title within a second toggle the device debug level
                Date date = new Date();
                long currentTime = date.getTime();
                // Taps at 0 ms and 600 ms: the second is within 1000 ms, so a level is sent, 1 the
                // first time and 6 the next. A third tap at 900 ms also sends, because
                // lastClickTime moves only on a tap more than 1000 ms after it. A gap of exactly
                // 1000 ms neither stores nor sends.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    if (currentTime - lastClickTime < 1000) {

                        int level = 1;
                        if (debugToggle) {
                            level = 6;
                        }
                        debugToggle = !debugToggle;
                        CameraSessionManager.getInstance().setDebugLevel(deviceInfo.uid, level, channelIndex);
                    }
                }

                break;
            }
            case R.id.preset_back_iv: {
                if (this.presetPopup != null) {
                    this.presetPopup.dismiss();
                }
                break;
            }
            case R.id.popup_create_group_create_d: {
                // Waits 200 ms on the UI thread before closing the confirm popup.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.groupPopup.dismiss();

                break;
            }

            case R.id.button_in_1: {
                this.infoPopup.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.button_in_2: {
                this.infoPopup.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.play_ll: {
                // Pause and play share one button, and isConnecting flips on each tap. When it
                // becomes false, the frame is saved, the stream and audio stop, and the play icon
                // shows. When it becomes true, the stream restarts with the current quality.
                this.isConnecting = !this.isConnecting;

                if (!isConnecting) {
                    saveSnapshot();
                    if ((monitor != null) && (deviceUid != null)) {

                        CameraSessionManager.getInstance().stopStream(deviceUid, channelIndex);
                        monitor.detach();
                    }
                    stopAllSpeak();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                    cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
                    hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
                } else {
                    CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel, channelIndex);
                    cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
                    hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
                }
                break;
            }
            case R.id.live_calendar_vertical_fl:
            case R.id.playback_ll: {
                String uid = this.deviceUid;
                // Opening events needs the uid and mainHandler. A card status of 0 or less shows
                // the card dialog, and status 0 also opens the event screen. A positive status
                // opens it directly, and -1 shows only the dialog.
                if ((uid == null) || (this.mainHandler == null)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
                } else {
                    CameraDevice liveActivity2 = DeviceListFragment.findDeviceInCache(uid);
                    int result = liveActivity2.sdCardStatus;
                    if (result <= 0) {
                        MessageUtil.showSdCardInfoDialog(this, null, liveActivity2);
                        if (liveActivity2.sdCardStatus == 0) {
                            openEventShowActivity();
                        }
                    } else {
                        openEventShowActivity();
                    }

                    break;
                }
                break;
            }
            case R.id.amplification_ll:
            case R.id.live_amplify_vertical_fl: {
                System.gc();

                if (this.isLandscape) {
                    this.isLandscape = false;
                    // Forcing portrait and then handing back to the sensor rotates at once but
                    // lets later rotations follow the device.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (!this.isLandscape) {
                    this.isLandscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            }
            case R.id.clarity_ll: {
                // Quality can change only while not recording. 2 switches to 1 and 1 to 2, each
                // with its own label and icon.
                if ((this.recordHelper != null) && (!this.recordHelper.isSavingVideo())) {
                    int defaultQuality = this.cameraChannel;
                    if (defaultQuality == 2) {
                        changeQuality(1);
                        clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_sd);
                    } else if (defaultQuality == 1) {
                        changeQuality(2);
                        clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_hd);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;
            }
            case R.id.live_regulate_vertical_fl: {
                if ((this.recordHelper != null) && (!this.recordHelper.isSavingVideo())) {
                    int defaultQuality = this.cameraChannel;
                    if (defaultQuality == 2) {
                        changeQuality(1);
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_sd_hd);
                    } else if (defaultQuality == 1) {
                        changeQuality(2);
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_hd);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;
            }
            case R.id.pop_vga_fl: {
                // pop_vga requests quality 2 and pop_hd requests 1; both are refused while
                // recording.
                if ((this.recordHelper == null) || (this.recordHelper.isSavingVideo())) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                } else {
                    changeQuality(2);
                }
                break;
            }
            case R.id.pop_hd_fl: {
                if ((this.recordHelper == null) || (this.recordHelper.isSavingVideo())) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                } else {
                    changeQuality(1);
                }
                break;
            }
            case R.id.pop_normal_fl: {
                setVideoFlipMode(0);
                break;
            }
            case R.id.pop_rotate_fl: {
                setVideoFlipMode(1);
                break;
            }
            case R.id.pop_indoor50_fl: {
                setEnvironmentMode(0);
                break;
            }
            case R.id.pop_indoor60_fl: {
                setEnvironmentMode(1);
                break;
            }
            case R.id.pop_outdoor_fl: {
                setEnvironmentMode(2);
                break;
            }
            case R.id.pop_mirror_fl: {
                setVideoFlipMode(2);
                break;
            }
            case R.id.pop_mirror_rotate_fl: {
                setVideoFlipMode(3);
                break;
            }
            case R.id.volume_ll: {
                // Listen toggle. Stopping clears isAudioStarted. Starting stops a running talk
                // when the duplex mode is 0, so only one direction runs at a time.
                if (this.isListening) {
                    this.isAudioStarted = false;
                    stopAudio();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                } else {
                    startAudio();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));

                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isTalking)) {
                        stopTalk();
                    }
                }
                break;
            }
            case R.id.live_sound_vertical_fl: {
                if (this.isListening) {
                    this.isAudioStarted = false;
                    stopAudio();
                } else {
                    startAudio();
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isTalking)) {
                        stopTalk();
                    }
                }
                updateSoundIcon();
                break;
            }
            case R.id.preset_ll: {
                if (!this.presetSupported) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
                    return;
                }
                loadPresetList();
                break;
            }
            case R.id.screenshots_ll: {
                // Screenshot of the last frame. PhotoSaver stores it and reports to
                // messageHandler, and the save runs while holding the bitmap's lock.
                Bitmap bitmap = this.snapshotBitmap;
                if (bitmap != null) {
                    synchronized (bitmap) {

                        PhotoSaver screenshot = new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.messageHandler);
                        screenshot.savePhotoToSystemDir();
                        System.gc();
                    }
                }
                break;
            }
            case R.id.live_camera_fl: {
                Bitmap bitmap = this.snapshotBitmap;
                if (bitmap != null) {
                    synchronized (bitmap) {

                        PhotoSaver screenshot = new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.messageHandler);
                        screenshot.savePhotoToSystemDir();
                        System.gc();

                    }
                }
                break;
            }

            case R.id.video_ll: {
                toggleRecording();
                break;
            }
            case R.id.live_video_fl: {
                toggleRecording();
                break;
            }
            case R.id.microphone_ll: {
                // Talk toggle. When the talk state is set, talk stops and listening resumes if
                // isAudioStarted is set. Otherwise talk starts, and in duplex mode 0 listening
                // stops.
                if (this.isConnecting3) {
                    stopTalk();
                    backButton.setBackgroundResource(R.drawable.wtwsrcimage_home_btn_downbar_speaker);
                    if (this.isAudioStarted) {
                        startAudio();
                    }
                } else {
                    startTalk();
                    backButton.setBackgroundResource(R.drawable.wtwsrcimage_home_btn_downbar_speaker_press);
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isListening)) {
                        stopAudio();
                    }
                }
                break;
            }
            case R.id.live_loudspeaker_iv: {
                if (this.isConnecting3) {
                    stopTalk();

                    if (this.isAudioStarted) {
                        startAudio();
                    }
                } else {
                    startTalk();
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isListening)) {
                        stopAudio();
                    }
                }
                updateTalkIcon();
                break;
            }
            case R.id.setting_ll:
            case R.id.right_image: {
                openDeviceSettings();
                break;
            }
            case R.id.add_preset_ll:
                // Ten presets is the limit: a list that already holds ten refuses further adds.
                if (this.presetList.size() >= 10) {
                    MessageUtil.showLongToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
                } else {
                    showAddPresetDialog();
                }

                break;
            case R.id.right_image2: {
                openDeviceSettings();
                break;
            }
            case R.id.day_ir: {
                // Each infrared entry highlights itself, sends its mode (2, 1 or 0) and closes the
                // popup.
                updateIrModeView(2);
                setIrMode(2);
                popupWindow.dismiss();
                break;
            }
            case R.id.night_ir: {
                updateIrModeView(1);
                setIrMode(1);
                popupWindow.dismiss();
                break;
            }

            case R.id.auto_pir: {
                updateIrModeView(0);
                setIrMode(0);
                popupWindow.dismiss();
                break;
            }

            case R.id.left_ll: {
                // In landscape, this returns to portrait; in portrait, it leaves the live view.
                if (this.isLandscape) {
                    System.gc();
                    this.isLandscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    closeLive();
                }
                break;
            }
        }

    }

    /**
     * Rebuilds the layout for the new orientation within the same activity object, so the stream,
     * audio and recording state carry over. connectState is reset and configChanged set before the
     * rebuild.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        this.configChanged = true;
        this.connectState = -1;
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than landscape or portrait leaves the layout and isLandscape
        // unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.statusText.invalidate();
            switchToLandscape();
            this.isLandscape = true;

            if (this.amplifyIcon != null) {
                this.amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.statusText.invalidate();
            switchToPortrait();
            this.isLandscape = false;

            if (this.amplifyIcon != null) {
                this.amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
            }
        }

    }

    /**
     * Sets up the parts that live for the whole activity: the portrait layout, the crash handler
     * chain and the title. It also creates the audio queue shared by the player and the incoming
     * audio, the microphone recorder, the loading overlay and the popups. Extras give the uid,
     * uuid and channel. The stream itself starts later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current start time = " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        this.errorToastShown = false;
        setContentView(R.layout.wtwlayout_live_view_portrait);

        // The previous default handler is kept so that onDestroy can put it back, but only if the
        // handler is still ours by then.
        this.previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.crashHandler = new CrashHandler(this.exitCallback);
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);

        this.defaultTitle = getIntent().getExtras().getString("dev_nickName");

        initViews2();

        this.audioRecorder = new PacketQueue();
        this.streamHelper = new AmrAudioPlayer(this.audioRecorder);
        this.callbackListener = new AudioRecorder(this);

        this.devicePopup = new ProgressOverlay2(this);
        this.devicePopup.showLoading();

        this.initInfoPopup();
        this.resources = this.getResources();
        this.cameraName = resources.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXianRenShu);
        showSettingsPopup();
        initGroupPopup();

        this.itemNames = new ArrayList<String>();
        this.adapter = new StringListAdapter(this, this.itemNames);
        Bundle bundle = this.getIntent().getExtras();
        this.deviceUid = bundle.getString("dev_uid");
        this.deviceUuid = bundle.getString("dev_uuid");
        this.channelIndex = bundle.getInt("nvrChannel", 0);
        this.connectStatus = bundle.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onCreate this.mDevUID =" + this.deviceUid);
        this.isCreated = true;
        this.isPaused = true;

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());

        // Every five seconds, allow preset operations again until the activity is destroyed
        new Thread() {
            public void run() {
                // The flag is checked after each five-second sleep, so one more reset may run
                // after onDestroy clears it.
                while (WTWAT_LiveViewNvrActivity.this.isScrollEnabled) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    WTWAT_LiveViewNvrActivity.this.canOperatePreset = true;
                    WTWAT_LiveViewNvrActivity.this.isMuted = false;
                }
            }
        }.start();
    }

    /**
     * Tear-down order: finish any recording, close the channel when the index is nonzero, stop the
     * reset thread, drop the cached bitmaps, leave through closeLive, clear deviceUid, then
     * restore the crash handler.
     */
    @Override
    protected void onDestroy() {
        stopRecordingIfActive();
        if (this.channelIndex != 0) {
            CameraSessionManager.getInstance().closeChannel(this.deviceUid, this.channelIndex);
        }
        this.isScrollEnabled = false;
        this.firstFrameShown = true;
        this.isCreated = false;
        if (this.bitmapsLoaded) {
            this.snapshotBitmaps[0] = null;
            this.snapshotBitmaps[1] = null;
            this.bitmapsLoaded = false;
        }
        closeLive();
        this.deviceUid = null;
        if (Thread.getDefaultUncaughtExceptionHandler() == this.crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(this.previousCrashHandler);
        }
        super.onDestroy();

    }

    @Override
    public boolean onDown(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonDown = false;" + "222");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In landscape, back returns to portrait and is consumed. In portrait, it closes the live
        // view and then passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isLandscape) {
                System.gc();
                this.isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;
            }
            closeLive();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonLongPress");
    }

    /**
     * Takes the new uid, uuid and status from the intent; channelIndex and deviceInfo stay as they
     * were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logVerbose("main", "LiveView onNewIntent setIntent(intent) ");
        setIntent(intent);
        Bundle bundle = this.getIntent().getExtras();
        this.deviceUid = bundle.getString("dev_uid");
        this.deviceUuid = bundle.getString("dev_uuid");
        this.connectStatus = bundle.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onNewIntent this.mDevUID =" + this.deviceUid);
    }

    /**
     * Saves the last frame and stops the stream and audio. Clearing isConnecting makes
     * initLiveData start the stream again on the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppLog.logVerbose("main", "LiveView on onPause");

        saveSnapshot();

        if ((monitor != null) && (this.deviceUid != null)) {
            this.isConnecting = false;

            CameraSessionManager.getInstance().stopStream(this.deviceUid, this.channelIndex);
            monitor.detach();
        }

        stopAllSpeak();

    }

    /**
     * Shows the loading overlay, resets the first-frame flags and rebuilds the screen through
     * initViews. When deviceInfo cannot be found, the rest of this method is skipped and the
     * overlay stays. An offline device closes the screen. Otherwise the channel is reconnected,
     * the title set and the device marked as in live view.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppLog.logVerbose("main", "LiveView on onResume");

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onResume Current start time = " + System.currentTimeMillis());

        this.devicePopup.showLoading();

        this.firstFrameShown = true;

        this.isIFrameStarted = false;

        this.initViews();

        if (this.deviceInfo == null) {
            return;
        }

        CameraSessionManager.getInstance().reconnectChannel(this.deviceInfo.uid, channelIndex);

        if (!this.deviceInfo.online) {
            closeLive();
            finish();
        }

        if (this.deviceNameText != null && (this.deviceInfo != null) && (this.deviceInfo.name != null)) {
            this.deviceNameText.setText(this.deviceInfo.name);
        }

        this.connectState = -1;

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onResume Current time = " + System.currentTimeMillis());

        this.deviceInfo.inLiveView = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        System.out.println("执行  onSaveInstanceState");
    }

    @Override
    public void onShowPress(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonShowPress" + "222");
    }

    /**
     * A tap toggles the bars; returning false lets the event continue.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        toggleControls();
        AppLog.logDebugAt("IOTCamera", "onSingleTapUp.....................................");
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLog.logVerbose("main", "LiveView on onStart");

        // Registers this activity for session callbacks again each time it becomes visible.
        if (CameraSessionManager.getInstance() != null)
            CameraSessionManager.getInstance().notifyListeners(this);
    }

    @Override
    protected void onStop() {
        // Clearing isPaused makes onExtStateH1 ignore preset replies while the screen is stopped.
        // The monitor is detached as well.
        this.isPaused = false;
        if (this.monitor != null) {
            this.monitor.detach();
        }

        super.onStop();

        AppLog.logVerbose("main", "LiveView on stop");
    }

    @Override
    public void onExtResultQ(String uid, int type, int result) {
    }

    /**
     * Full-window confirm popup with this activity handling both buttons. It is focusable, resizes
     * for the soft keyboard and closes on a touch outside.
     */
    public void initGroupPopup() {
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
        this.actionButton = (Button) this.dialogView.findViewById(R.id.popup_create_group_create_d);
        this.cancelButton = (Button) this.dialogView.findViewById(R.id.popup_create_group_cancel_d);
        TextView quedingTextView = (TextView) this.dialogView.findViewById(R.id.delsonsertxt);
        quedingTextView.setText(this.getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
        this.actionButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // The confirm popup covers the whole window.
        this.groupPopup = new PopupWindow(this.dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.groupPopup.setFocusable(true);
        this.groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.groupPopup.setOutsideTouchable(true);
        this.groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WTWAT_LiveViewNvrActivity.this.groupPopup.dismiss();
            }
        });
        this.groupPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WTWAT_LiveViewNvrActivity.this.groupPopup.dismiss();
                }

                return false;
            }
        });
    }

    /**
     * Popup sized to its layout, closed by a touch outside it.
     */
    public void initInfoPopup() {
        this.anchorView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_i, null);
        // The popup sizes to its layout.
        this.infoPopup = new PopupWindow(this.anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.infoPopup.setAnimationStyle(R.style.AnimationPreview);
        this.infoPopup.setFocusable(true);
        this.infoPopup.setOutsideTouchable(true);
        this.infoPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WTWAT_LiveViewNvrActivity.this.infoPopup.dismiss();
            }
        });
        this.infoPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WTWAT_LiveViewNvrActivity.this.infoPopup.dismiss();
                }

                return false;
            }
        });
    }
	int frameFlag = 0;
	int audioCodec = 0;
	public int recordState = 0;
	public int recordType = 0;
	private int lastState = -1;

	PresetControlDialog.PresetListener presetDialogListener;


	/**
	 * Device information for this uid, taken while on top. Bytes 105 and 106 and a four-byte int
	 * at offset 172 of bServerVersion feed the capability parsing, so the block needs at least 176
	 * bytes. The values are stored on deviceInfo and copied into the info fields. Message 961 then
	 * refreshes the info texts, and 4692 the infrared highlight.
	 */
	@Override
	public void onCameraAdvanceInfo(final String UID, final String strSessionID, final String strParameters, int nWidth,
							int nHeight, int nMaxZoom, int nPlaybackConsumeTime, int nPort_State, final int nSDCardState,
							final int nZoom, final int nMode, final int nAudioSampleRate, final int nAudioBitWidth, final int nPage,
							final int nAudioCodec, int nPlaybackFramePos, final int nPlaybackBuffPercent, int nPlaybackTimeRemain,
							int nPlaybackBuffFullness, int nPlaybackBuffBlockCheckSum, int nPlaybackFrameCount, int nPlaybackCurrentTime,
							int nGPS, int nTemperature, int nHumidity, int nChargeInfo, int nBattery, final int nRecordType,
							final int nCapability, final byte[] bServerVersion, final String strFirmwareVersion, final String strMCUFirmwareVersion,
							final String strRemoteDefence, final String struSoftWareName, final String struHardWareName, final int g_delta) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (!UID.equals(deviceUid)) {
			return;
		}


		deviceInfo.parseAbilities(nCapability, bServerVersion[105]);
		deviceInfo.setCapabilityExt(bServerVersion[106]);
		deviceInfo.setCapabilityMask(ByteUtil.bytesToInt(bServerVersion, 172));
		// the last argument is bit 1 of byte 75 of the server version block
		deviceInfo.setDeviceInfo(strSessionID, strParameters, nWidth, nMaxZoom, nPlaybackConsumeTime, nPort_State, nSDCardState, nZoom, nMode, nAudioSampleRate, nAudioBitWidth, nPage, nAudioCodec, nPlaybackFramePos, nPlaybackBuffPercent, nPlaybackTimeRemain, nPlaybackBuffFullness, nPlaybackBuffBlockCheckSum, nPlaybackFrameCount, nPlaybackCurrentTime, nGPS, nTemperature, nHumidity, nChargeInfo, nBattery, nRecordType, nCapability, bServerVersion, strFirmwareVersion, strMCUFirmwareVersion, strRemoteDefence, struSoftWareName, struHardWareName, g_delta, (bServerVersion[75] >>> 1 & 0x1));
		posX = nZoom;
		mode = nMode;
		audioSampleRate = nAudioSampleRate;
		audioBitWidth = nAudioBitWidth;
		lastPage = nPage;
		audioCodec = nAudioCodec;
		// lastY receives nMaxZoom and frameFlagQ receives nPlaybackConsumeTime; updateDeviceInfo
		// shows them as the storage figure.
		lastY = nMaxZoom;
		frameFlag = nPlaybackConsumeTime;
		frameFlagQ = nPlaybackConsumeTime;
		recordType = nPlaybackTimeRemain;
		recordState = nPlaybackBuffFullness;
		messageHandler.sendEmptyMessage(961);
		DeviceListFragment.findDeviceInCache(UID).setAudioCodec(nAudioCodec);
		if (callbackListener != null) {
			callbackListener.setMode(deviceInfo, nAudioCodec);
		}

		AppLog.logVerbose("test", "callBackCameraAdvanceInfo audioCodec=" + nAudioCodec);
		if (UID.equals(deviceUid)) {
			Bundle bundle = new Bundle();
			bundle.putInt("Result", nPlaybackBuffPercent);
			Message msg = new Message();
			msg.what = 4692;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}


	@Override
	public void onExtResultT0(final String UID, final int nRemoteDefence, final int nAlarm, final int nEventType,
							  final int nEventStatus, final int threeGStatus, final int nEvent_play_type, final int alarm_trigger) {
	}


	
	@Override
	public synchronized void onExtDataU0(final String UID, final byte[] bDatas, final int lenght, final int channelId,
										 final int n4, final int n5, final int codecId, final AvFrame avFrame) {
	}



	/**
	 * Builds the preset popup, 675 pixels high across the full width. The list, tip and add-row
	 * fields are rebound to this popup's views, so later updates go to the popup instead of the
	 * inline panel. Closing the popup clears isConnecting2.
	 */
	public void showPresetPopup() {
		final View presetView = LayoutInflater.from(WTWAT_LiveViewNvrActivity.this).inflate(R.layout.wtwlayout_popup_preset, null);
		presetPopup = new PopupWindow(presetView, ViewGroup.LayoutParams.MATCH_PARENT, 675);
		presetPopup.setAnimationStyle(R.style.AnimationPreview);
		ImageView preset_back_iv = (ImageView) presetView.findViewById(R.id.preset_back_iv);
		presetListView = (ListView) presetView.findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);
		listLayout = (LinearLayout) presetView.findViewById(R.id.no_preset_tips_ll);
		emptyPresetText = (TextView) presetView.findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) presetView.findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);

		// 需要设置一下popupwindow的背景，否则点击外面和按返回键的时候没有反应
		// 这个还可以点击外面区域的时候关闭popupwindow
		presetPopup.setFocusable(true);
		presetPopup.setOutsideTouchable(true);
		presetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		preset_back_iv.setOnClickListener(this);
		presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				isConnecting2 = false;
				presetPopup.dismiss();
			}
		});
		presetPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					presetPopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}


	/**
	 * Builds the settings popup from its layout and binds its entries before wrapping it. A touch
	 * outside closes it.
	 */
	public void showSettingsPopup() {

		// 一个自定义的布局，作为显示的内容
		modeAnchor = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_setting_pop, null);
		initPopupViews();

		popupWindow = new PopupWindow(modeAnchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置点击窗口外边窗口消失
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * On the UI thread, shows the message for a negative error code, and only on the first call.
	 * errorToastShown is set after any call, so a first call with code 0 also suppresses later
	 * toasts.
	 */
	@Override
	public void onExtResultZ0(final int nError) {
		AppLog.logWithCaller("tip", "error Code = " + nError);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (nError < 0 && !errorToastShown) {

					String errorMsg = IotcErrorCodes.getErrorMessage(nError);
					if (errorMsg != null) {
						MessageUtil.showLongToast(WTWAT_LiveViewNvrActivity.this, errorMsg);
					}

				}

				errorToastShown = true;

			}

		});
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	/**
	 * Format result. sID 0 shows the formatting notice, pauses the device-list refresh and asks
	 * for storage info. Any other value shows the failure notice.
	 */
	@Override
	public void onResultX0(final String UID, final int sID, final int nSetResult) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (sID == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setSuppressRefresh(true);
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().requestStorageInfo(deviceUid);
					}
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
				}
			}
		});
	}

	/**
	 * Keeps the latest frame of this channel as lastSnapshotDir/<uid>/<uid><channel>.jpg,
	 * overwriting the previous one; uid X and channel 3 give X/X3.jpg. Nothing happens without a
	 * frame or deviceInfo, and a recycled bitmap is skipped. Directories are created one level at
	 * a time.
	 */
	public void saveSnapshot() {

		if (snapshotBitmap == null) {
			return;
		}
		if (deviceInfo == null) {
			return;
		}

		if (!MediaFileUtil.isStorageReady()) {
			Toast.makeText(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT)
					.show();
		} else {

			File dir = new File(WTWAT_UbiaApplication.lastSnapshotDir);
			File dirOfCamera = new File(dir.getAbsolutePath() + "/" + deviceUid);
			if (!dir.exists()) {
				try {

					dir.mkdir();

				} catch (SecurityException se) {
				}
			}
			if (!dirOfCamera.exists()) {
				try {

					dirOfCamera.mkdir();

				} catch (SecurityException se) {
				}
			}

			String fileName = dirOfCamera.getAbsoluteFile() + "/" + deviceUid + deviceInfo.getiChannel() + ".jpg";
			Bitmap bitmap = snapshotBitmap;
			AppLog.logDebugAt("IOTCamera", "抓图：" + fileName);
			if (bitmap == null || bitmap.isRecycled()) {
				AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
				return;
			}
			saveBitmap(fileName, bitmap);

		}
	}

	/**
	 * Adapter for one grid page of up to three child channels. Position p on page k shows child 3k
	 * + p. The channel being played is highlighted, and tapping another online one switches the
	 * stream to it.
	 */
	public class NvrChildAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private int ivWidth;
		private int pageIndex;
		private int pageCount;

		class NvrChildViewHolder {
			ImageView photoView;
			AlwaysMarqueeTextView nameView;
			ImageView intervalView;
			ImageView connectionStatusView;
			ImageView connectionStateView;
			RelativeLayout normalDisplayLayout;
			RelativeLayout addDisplayLayout;
		};

		public NvrChildAdapter(int index, Context context, int pageItems, int ivWidth) {

			this.pageIndex = index;
			this.pageCount = pageItems;
			this.mInflater = LayoutInflater.from(context);
			this.ivWidth = ivWidth;
		}

		/**
		 * The last page holds what is left: 7 channels over 3 pages give 3, 3 and 1, since 7 / 3
		 * is 2 on page 2 and 7 - 2 * 3 is 1. With 6 channels over 2 pages, 6 / 3 is 3 and matches
		 * no page, so both pages get 3. Page index -1 means one page of all channels.
		 */
		@Override
		public int getCount() {
			if (pageIndex != -1) {
				if (cameraBean.getChildDevices().size() / 3 == pageIndex) {
					return cameraBean.getChildDevices().size() - (pageCount - 1) * 3;
				} else {
					return 3;
				}
			} else {
				return cameraBean.getChildDevices().size();
			}

		}

		@Override
		public Object getItem(int index) {
			return cameraBean.getChildDevices().get(index + pageIndex * 3);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final NvrChildViewHolder holder;
			if (convertView == null) {
				holder = new NvrChildViewHolder();
				convertView = mInflater.inflate(R.layout.wtwlayout_item_nvr_child_grid, null);

				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ivWidth);
					convertView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = ivWidth;
					layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(layoutParams);

				holder.photoView = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalView = (ImageView) convertView.findViewById(R.id.interval_iv);
				holder.connectionStateView = (ImageView) convertView.findViewById(R.id.con_state_iv);
				holder.connectionStatusView = (ImageView) convertView.findViewById(R.id.connection_status_iv);
				holder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
				holder.normalDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
				holder.addDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
				convertView.setTag(holder);

			} else {
				holder = (NvrChildViewHolder) convertView.getTag();
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ivWidth);
					convertView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = ivWidth;
					layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(layoutParams);
			}

			if (position != 0) {
				holder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				holder.intervalView.setVisibility(View.VISIBLE);
			} else {
				holder.intervalView.setVisibility(View.GONE);
			}
			holder.addDisplayLayout.setVisibility(View.GONE);
			holder.normalDisplayLayout.setVisibility(View.VISIBLE);
			// Only positions inside the child list get channel data.
			if (pageIndex * 3 + position < cameraBean.getChildDevices().size()) {

				final CameraDevice camera = cameraBean.getChildDevices().get(pageIndex * 3 + position);
				camera.displayedInGrid = true;
				AppLog.logCaller("  mDevice.getiChannel():" + deviceInfo.getiChannel() + " nvrDev.getiChannel():"
						+ camera.getiChannel() + "   position=" + position);
				if (camera.online) {
					if (camera.getSnapshot() != null) {
						holder.photoView.setImageBitmap(camera.getSnapshot());
					} else {
						holder.photoView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					holder.connectionStatusView.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
					// The channel being played is highlighted, and its name becomes cameraUid and
					// the title.
					if ( deviceInfo.getiChannel() == camera.getiChannel()) {
						holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
						holder.connectionStateView.setImageResource(R.drawable.wtwsrcimage_home_icon_being_played);
						cameraUid = camera.name;
						deviceNameText.setText(camera.name);
					} else {
						holder.nameView.setTextColor(getResources().getColor(R.color.white));
						holder.connectionStateView.setImageResource(R.drawable.wtwsrcimage_home_icon_play);
					}
				} else {
					// Connect state 2 shows the password icon; any other offline state shows the
					// offline icon.
					if (camera.getConnectState() == 2) {
						holder.connectionStateView.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
						holder.photoView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusView.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					} else {
						holder.connectionStateView.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
						holder.photoView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusView.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					}
				}

				holder.photoView.setTag(camera);
				holder.nameView.setText(camera.name + "(" + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + camera.getiChannel() + ")");

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {

						// State 2 asks for the password; an offline channel or the current channel
						// only shows a toast. Otherwise the tapped channel is remembered, its
						// thumbnail centre stored for the animation, the overlay shown, the
						// current frame saved and the stream switched. onConversionNvrChannel
						// finishes the switch.
						if (camera.getConnectState() == 2) {

							showCameraPasswordDialog(camera);
						} else if (!camera.online) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
						} else if (camera.getiChannel() == deviceInfo.getiChannel()) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
						} else {
							cachedDeviceInfo = camera;
							isLoaded = false;
							holder.photoView.getLocationOnScreen(anchorLocation);
							// The compound assignment narrows back to int, so a width of 301 adds
							// 150, not 150.5.
							anchorLocation[0] += holder.photoView.getMeasuredWidth() / 2f;
							anchorLocation[1] += holder.photoView.getMeasuredHeight() / 2f;
							devicePopup.show();
							saveSnapshot();

							// 切换通道
							CameraSessionManager.getInstance().setStreamParams(deviceUid, channelIndex, camera.getiChannel(),
									cameraChannel, 0, 0);
							notifyDataSetChanged();
						}
					}
				});
			}

			return convertView;
		}

	}
	/**
	 * List adapter for presetList. Replace and delete are locked by canOperatePreset until a
	 * result, a failure or the five-second reset. Tapping a name moves the device to that preset
	 * and highlights the row.
	 */
	class PresetAdapter extends BaseAdapter {



		@Override
		public int getCount() {

			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int position) {

			return presetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			PresetViewHolder holder;
			if (convertView == null) {
				holder = new PresetViewHolder();
				convertView = View.inflate(WTWAT_LiveViewNvrActivity.this, R.layout.wtwlayout_item_preset_in_liveview, null);
				holder.presetNameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceButton = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameButton = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			} else {
				holder = (PresetViewHolder) convertView.getTag();
			}

			final ListEntry entry = presetList.get(position);

			holder.presetNameView.setText(entry.getTitle());

			holder.replaceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Replace also sets awaitingReply, which blocks onChannelReconResult until
					// message 409 or the rename button clears it.
					if (!canOperatePreset) {
						return;
					}
					CameraSessionManager.getInstance().replacePreset(deviceUid, channelIndex, entry.getTitle(), entry.getIndex());
					canOperatePreset = false;
					awaitingReply = true;
				}
			});
			holder.renameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					showRenamePresetDialog(entry.getTitle(), entry.getIndex());
					awaitingReply = false;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if (!canOperatePreset) {
						return;
					}
					CameraSessionManager.getInstance().deletePreset(deviceUid, channelIndex, entry.getIndex());
					canOperatePreset = false;
				}
			});

			holder.presetNameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					CameraSessionManager.getInstance().goPreset(deviceUid, channelIndex, entry.getIndex());
					// Remembers the tapped row so that getView paints it as selected after the
					// refresh.
					lastState = position;
					AppLog.logVerbose("preset", " go preset " + position);
					presetAdapter.notifyDataSetChanged();
				}
			});

			if (lastState == position) {
				holder.presetNameView.setTextColor(getResources().getColor(R.color.blue_light));

				holder.presetNameView.setSelected(true);
			} else {
				holder.presetNameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.presetNameView.setSelected(false);
			}

			return convertView;
		}

		
		class PresetViewHolder {
			TextView presetNameView;
			ImageView replaceButton;
			ImageView renameButton;
			ImageView deleteButton;
		}
	}

	boolean errorTipShow = false;

	/**
	 * Throws any Throwable without declaring it. The cast to the type parameter is unchecked after
	 * erasure, so a checked exception passes through.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private boolean isLoading = false;

	/**
	 * Shows each string as a row title. isEnabled returns false for every row, so rows cannot be
	 * selected or tapped.
	 */
	private class StringListAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;

		public StringListAdapter(Context context, List<String> items) {
			new ArrayList<>();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StringListViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new StringListViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_list_item, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.tvSubTitle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (StringListViewHolder) convertView.getTag();
			}
			viewHolder.titleView.setText(getItem(position) + "");
			return convertView;
		}

		class StringListViewHolder {
			TextView titleView;
			TextView subtitleView;

		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	private boolean isLogOffGoing = false;
}
