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
import com.tutk.IOTC.c_2;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.h_2;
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
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, h_2,
		GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback,EncodedFrameListener,ParamCallback {
	private CameraDevice deviceInfo=null;
	private CameraDevice cameraBean = null;
	private boolean isListening = false;
	private boolean isConnecting3 = false;
	PresetListAdapter presetAdapter=new PresetListAdapter();
	private boolean firstFrameShown = true;
	int[] resultHolder = new int[1];
	private int brightnessLevel = 0;
	private boolean isLoaded = false;
	boolean isIFrameStarted;
	private boolean hasPresets;
	private List<ListEntry> presetList;

	private class PageViewAdapter extends PagerAdapter {
		List<View> pageViews;

		private int pendingRefreshCount = 0;

		public PageViewAdapter(List<View> views) {
			pageViews = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views stay in pageViews after removal, so the same instances are added again when
			// the page comes back.
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// after a data change, every page is reported once as gone so it gets rebuilt
			if (pendingRefreshCount > 0) {
				pendingRefreshCount--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// This must be set before the super call, which makes the pager query getItemPosition
			// for every page; the counter then reports each of the getCount() pages gone exactly
			// once.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	private static final int MSG_PRESET_ITEM = 2;
	private static final int MSG_PRESET_ACTION = 3;
	private static final int MSG_PRESET_LIST_SIZE = 5;
	private static final int MSG_REFRESH = 99;
	private static final int MSG_REFRESH_ALT = 99;
	private static final int MSG_RETRY = 98;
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
	c_2.d0_2 frameInfo = new c_2.d0_2();
	private PacketQueue packetQueue = null;
	private AmrAudioPlayer audioPlayer = null;
	private AudioRecorder audioRecorder = null;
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
	private Handler frameHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				AppLog.logVerbose("Monitor", "receiveFrameInfo----------------msg.what--- mHandler-----" + msg.what
						+ " StartisIFrame = "+isIFrameStarted);
				switch (msg.what) {
				// 98 and 99 share one path, and MSG_REFRESH and MSG_REFRESH_ALT both equal 99.
				// Controls toggle only when neither isListening nor isConnecting3 is set.
				case 98:
				case 99:
					 if(!isListening&&!isConnecting3)
					 {
					toggleControls();
					 }
					break;
				case 1:
					// The popup is dismissed on the first frame only. After that the flag stays
					// false, so later frames skip this.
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
					// For 7777, msg.obj must carry the uid string; cameraBean must be non-null
					// when this code arrives.
					String err_uid111 = (String)msg.obj;
					cameraBean.status = 0;
					cameraBean.cachedList.clear();
					cameraBean.getCachedItems().clear();
					d_2.M1().W1(err_uid111);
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

	private Handler presetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Name and index are read before the switch for every message. Codes other than 2
			// ignore them, and a missing key yields null or 0.
			BaseBundle data = msg.getData();
			String name = data.getString("presetName");
			int index = data.getInt("presetIndex");
			switch (msg.what) {

			case 998:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                d_2.M1().c2(deviceUid, channelIndex);
                canOperatePreset=true;
				break;
			case 997:
				updatePresetViews();
				if (addPresetLayout != null) {
					addPresetLayout.setVisibility(View.VISIBLE);
				}
				if (presetAdapter != null) {
					// With an empty list the adapter is not notified, so the previous rows stay on
					// screen.
					if (presetList.size()>0) {
						presetAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Unlike 998 and 996, this path leaves canOperatePreset unchanged.
			case 999:// 添加预置成功
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                d_2.M1().c2(deviceUid, channelIndex);
				break;
			case 996:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
				// While isMuted is set, the list is kept and only the operation flag is released.
				if(!isMuted){
					presetList.clear();
	                hasPresets=false;
	                isPaused=true;
	                d_2.M1().c2(deviceUid, channelIndex);
				}
				canOperatePreset=true;
				break;
			case 995:
				presetList.clear();
                presetAdapter.notifyDataSetChanged();
                hasPresets=false;
                isPaused=true;
                // The overlay is hidden only when presets are unsupported. It is null-checked
                // because it may not be bound yet.
                if(!presetSupported)
                {
                	if(overlayImage!=null)
                	overlayImage.setVisibility(View.GONE);
                }
				break;
			// Entries are only appended here, so callers clear the list first. The dialog is
			// updated only while hasPresets is true.
			case 2:
				ListEntry preset = new ListEntry();
				preset.setName(name);
				preset.setIndex(index);
				presetList.add(preset);
				AppLog.logDebugAt("preset", "getInfo -- name = " + name + ", index = " + index);
				if (hasPresets) {
					if (presetView != null) {
						presetView.setPresets(presetList);
					}
				}
				break;
			// A failure releases both canOperatePreset and isMuted, so the next preset action is
			// allowed.
			case 1000://指令失败
				canOperatePreset = true;
				isMuted = false;
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			}
		}
	};
	int connectRetries = 0;
	Runnable reconnectTask = new Runnable() {
		public void run() {
			//设备重连
			AppLog.logVerbose("main", "设备重连！！ConnectCount =" + connectRetries);

			// The counter is bumped before the check, so the first ten runs each retry and the
			// eleventh gives up. Nothing here resets it, so later failures share the same budget.
			if (++connectRetries > 10) {
				Toast.makeText(WTWAT_LiveViewNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), 0).show();
				closeLive();
				finish();
				return;
			}
			// The next run is queued before this attempt starts, so attempts keep coming every 5
			// seconds until the limit closes the screen. Ten retries span about 50 seconds.
			messageHandler.postDelayed(this, 5 * 1000);
			AppLog.logVerbose("main", "设备重连！！StopPPPP =" + connectRetries);
			d_2.M1().W0(deviceUid);
			// This leaves a 200 ms pause between W0 and O0 for the same uid. An interruption just
			// ends the pause early.
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}
			AppLog.logVerbose("main", "设备重连！！StartPPPP =" + connectRetries);
			d_2.M1().O0(deviceInfo.name,deviceUid, deviceInfo.user,
					deviceInfo.password, "");
		}
	};
	boolean configChanged = false;
}
