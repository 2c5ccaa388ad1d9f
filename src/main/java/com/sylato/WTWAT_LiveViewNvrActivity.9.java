package com.sylato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcErrorCodes;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view for an NVR. It lists child channels three per page, switches channels, manages presets
 * in a popup and saves snapshots.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
		GestureDetector.OnGestureListener, View.OnClickListener, CameraListeners.ExtendedCallback,
		AudioRecorder.EncodedFrameListener, CameraListeners.ParamCallback {

	private int channelIndex = 0;
	private String deviceUid = null;

	private String cameraUid;

	private LinearLayout addPresetLayout;
	private int cameraChannel = 2;


	boolean isMuted2 = false;

	int posX = 0;
	int mode = 0;
	int audioSampleRate = 0;
	int audioBitWidth = 0;
	int lastPage = 0;
	int lastY = 0;
	int frameFlag = 0;
	int audioCodec = 0;
	public int recordState = 0;
	public int recordType = 0;

	private AudioRecorder callbackListener = null;

	private static final int DEFAULT_MODE = 1;


	private int connectState;
	private int lastState = -1;

	private long lastClickTime = 0L;

	private TextView deviceNameText;

	private int pageIndex;

	private View modeAnchor;

	private PopupWindow popupWindow;
	private Button actionButton;
	private ImageView recordImage;
	private int[] anchorLocation = new int[2];

	private CameraDevice deviceInfo = null;
	private CameraDevice cachedDeviceInfo = null;
	private CameraDevice cameraBean = null;
	private ImageView cameraImage;

	Bitmap snapshotBitmap = null;

	private List<ListEntry> presetList;
	private LinearLayout listLayout;

	private boolean isLoaded = false;

	PresetControlDialog.Listener presetDialogListener;


	/**
	 * Receives the device's extended state, copies it into deviceInfo and fields, and forwards the
	 * audio codec to the cache and recorder.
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
		// Callbacks are dropped unless this activity is on top and the UID is the device shown
		// here.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (!UID.equals(deviceUid)) {
			return;
		}


		// The server version block must reach at least offset 175: bytes 105, 106 and 75 are read
		// directly, and an int is read starting at offset 172.
		deviceInfo.setCapability(nCapability, bServerVersion[105]);
		deviceInfo.setCapabilityExt(bServerVersion[106]);
		deviceInfo.setCapabilityMask(ByteUtil.readInt(bServerVersion, 172));
		// the last argument is bit 1 of byte 75 of the server version block
		deviceInfo.setAdvanceInfo(strSessionID, strParameters, nWidth, nMaxZoom, nPlaybackConsumeTime, nPort_State, nSDCardState, nZoom, nMode, nAudioSampleRate, nAudioBitWidth, nPage, nAudioCodec, nPlaybackFramePos, nPlaybackBuffPercent, nPlaybackTimeRemain, nPlaybackBuffFullness, nPlaybackBuffBlockCheckSum, nPlaybackFrameCount, nPlaybackCurrentTime, nGPS, nTemperature, nHumidity, nChargeInfo, nBattery, nRecordType, nCapability, bServerVersion, strFirmwareVersion, strMCUFirmwareVersion, strRemoteDefence, struSoftWareName, struHardWareName, g_delta, (bServerVersion[75] >>> 1 & 0x1));
		// These fields keep the latest values under names that do not match their source. posX
		// holds zoom, lastY max zoom, frameFlag playback consume time, recordType playback time
		// remaining, and recordState playback buffer fullness.
		posX = nZoom;
		mode = nMode;
		audioSampleRate = nAudioSampleRate;
		audioBitWidth = nAudioBitWidth;
		lastPage = nPage;
		audioCodec = nAudioCodec;
		lastY = nMaxZoom;
		frameFlag = nPlaybackConsumeTime;
		recordType = nPlaybackTimeRemain;
		recordState = nPlaybackBuffFullness;
		// The fields are updated here, and the view is refreshed through the handler rather than
		// touched directly.
		messageHandler.sendEmptyMessage(961);
		DeviceListFragment.findDeviceInCache(UID).setAudioCodec(nAudioCodec);
		if (callbackListener != null) {
			callbackListener.setMode(deviceInfo, nAudioCodec);
		}

		AppLog.logVerbose("test", "callBackCameraAdvanceInfo audioCodec=" + nAudioCodec);
		if (UID.equals(deviceUid)) {
			// The playback buffer percentage is passed to the handler under the key "Result".
			Bundle bundle = new Bundle();
			bundle.putInt("Result", nPlaybackBuffPercent);
			Message msg = new Message();
			msg.what = 4692;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}


	@Override
	public void onAlarmStateResult(final String UID, final int nRemoteDefence, final int nAlarm, final int nEventType,
							  final int nEventStatus, final int threeGStatus, final int nEvent_play_type, final int alarm_trigger) {
	}


	
	/**
	 * Frames are accepted and ignored here. The method is synchronized, so concurrent calls run
	 * one at a time.
	 */
	@Override
	public synchronized void onFrameData(final String UID, final byte[] bDatas, final int lenght, final int channelId,
										 final int n4, final int n5, final int codecId, final AvFrame avFrame) {
	}



	public void showPresetPopup() {
		final View presetView = LayoutInflater.from(WTWAT_LiveViewNvrActivity.this).inflate(R.layout.wtwlayout_popup_preset, null);
		// The popup spans the full width with a fixed height of 675 pixels.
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
		presetPopup.setBackgroundDrawable(new ColorDrawable(0));

		preset_back_iv.setOnClickListener(this);
		presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing the preset popup also clears isConnecting2.
				isConnecting2 = false;
				presetPopup.dismiss();
			}
		});
		presetPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching outside dismisses the popup but returns false, so the event is not
				// consumed.
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					presetPopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}


	public void showSettingsPopup() {

		// 一个自定义的布局，作为显示的内容
		modeAnchor = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_setting_pop, null);
		initPopupViews();

		// The last argument makes the window focusable from construction, so it takes key events
		// such as back.
		popupWindow = new PopupWindow(modeAnchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置点击窗口外边窗口消失
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

	}

	@Override
	public void onConnectError(final int nError) {
		AppLog.logWithCaller("tip", "error Code = " + nError);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only a negative code can show a toast, and only before the flag is set. The flag
				// is set after any callback, even a non-negative one, so every later error is
				// silent.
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

	@Override
	public void onFormatResult(final String UID, final int sID, final int nSetResult) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An sID of 0 shows the first message, stops the device list from refreshing, and
				// asks for fresh storage info. Any other value only shows the second message.
				if (sID == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setSuppressRefresh(true);
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().refreshStorageInfo(deviceInfo.deviceId, channelIndex);
					}
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
				}
			}
		});
	}

	boolean errorToastShown = false;

	/**
	 * Saves the current frame as a JPEG. Nothing happens without both a bitmap and deviceInfo.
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
			// Snapshots go in a per-UID folder under lastSnapshotDir.
			File dirOfCamera = new File(dir.getAbsolutePath() + "/" + deviceUid);
			if (!dir.exists()) {
				try {

					// A failed mkdir is not checked. Only a SecurityException is caught, and it is
					// ignored.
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

			// The file name is UID plus channel, so each channel keeps one file that is
			// overwritten. UID "ABC" on channel 2 gives ABC/ABC2.jpg.
			String fileName = dirOfCamera.getAbsoluteFile() + "/" + deviceUid + deviceInfo.getiChannel() + ".jpg";
			Bitmap bitmap = snapshotBitmap;
			AppLog.logDebugAt("IOTCamera", "抓图：" + fileName);
			// The field is checked again for recycling just before the write, because it may have
			// been recycled since the first null check.
			if (bitmap == null || bitmap.isRecycled()) {
				AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
				return;
			}
			saveBitmap(fileName, bitmap);

		}
	}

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

		@Override
		public int getCount() {
			if (pageIndex != -1) {
				// Children are shown three per page. On the page matching size / 3, the count is
				// whatever remains after the earlier full pages. For example, 7 children with
				// pageCount 3 gives page 2 a count of 7 - 2 * 3 = 1.
				if (cameraBean.getChildDevices().size() / 3 == pageIndex) {
					return cameraBean.getChildDevices().size() - (pageCount - 1) * 3;
				} else {
					return 3;
				}
			} else {
				// A pageIndex of -1 means no paging, so every child is counted.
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

				// Row height is forced to ivWidth on both new and recycled views, so every cell
				// gets the same height whatever layout params it came with.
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

			// A divider is drawn above every row except the first.
			if (position != 0) {
				holder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				holder.intervalView.setVisibility(View.VISIBLE);
			} else {
				holder.intervalView.setVisibility(View.GONE);
			}
			holder.addDisplayLayout.setVisibility(View.GONE);
			holder.normalDisplayLayout.setVisibility(View.VISIBLE);
			// The last page can hold fewer than three children, so rows past the end of the list
			// are left with the normal layout but no data.
			if (pageIndex * 3 + position < cameraBean.getChildDevices().size()) {

				final CameraDevice camera = (CameraDevice) cameraBean.getChildDevices().get(pageIndex * 3 + position);
				camera.displayedInGrid = true;
				AppLog.logCaller("  mDevice.getiChannel():" + deviceInfo.getiChannel() + " nvrDev.getiChannel():"
						+ camera.getiChannel() + "   position=" + position);
				if (camera.isOnline) {
					if (camera.getSnapshot() != null) {
						holder.photoView.setImageBitmap(camera.getSnapshot());
					} else {
						holder.photoView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					holder.connectionStatusView.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
					// The row for the channel now playing is highlighted and sets the title.
					// cameraUid receives the camera's name, not its UID.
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
					// Connect state 2 gets the password icon. Any other offline state gets the
					// plain offline icon.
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

						// The checks run in this order: connect state 2 opens the password dialog,
						// then offline devices, then the channel already playing. Only what is
						// left triggers a switch.
						if (camera.getConnectState() == 2) {

							showCameraPasswordDialog(camera);
						} else if (!camera.isOnline) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
						} else if (camera.getiChannel() == deviceInfo.getiChannel()) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
						} else {
							// Order matters here. The target is remembered first, then the overlay
							// is shown from the photo's centre. The snapshot is saved while
							// deviceInfo still names the current channel, so it lands in that
							// channel's file. Only then is the switch requested.
							cachedDeviceInfo = camera;
							isLoaded = false;
							holder.photoView.getLocationOnScreen(anchorLocation);
							// The float half-size is truncated when added back into the int array.
							// A width of 101 adds 50, not 50.5.
							anchorLocation[0] += holder.photoView.getMeasuredWidth() / 2f;
							anchorLocation[1] += holder.photoView.getMeasuredHeight() / 2f;
							devicePopup.show();
							saveSnapshot();

							// 切换通道
							CameraSessionManager.getInstance().switchChannel(deviceUid, channelIndex, camera.getiChannel(),
									cameraChannel, 0, 0);
							notifyDataSetChanged();
						}
					}
				});
			}

			return convertView;
		}

	}

	private class PageViewAdapter extends PagerAdapter {

		private int mChildCount = 0;
		List<View> views;

		public PageViewAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pages live in the list and are only detached here, so instantiateItem can add
			// the same view again.
			container.removeView(views.get(position));

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// after notifyDataSetChanged every page is reported as changed once, so all pages are rebuilt
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is set before the super call, because super triggers the getItemPosition
			// calls that use it up.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

	}

	private LinearLayout bottomMenuLayout;

	private TextView emptyPresetText;

	private FrameLayout overlayLayer;
	private FrameLayout animationLayer;
	private ProgressOverlay2 devicePopup;

	private boolean awaitingReply = false;
	private boolean isPaused = false;
	private Button exitButton;
	private boolean isConnecting3 = false;

	private boolean canOperatePreset = true;
	PresetAdapter presetAdapter = new PresetAdapter();
	PopupWindow presetPopup;
	PresetControlDialog presetView;
	class PresetAdapter extends BaseAdapter {



		@Override
		public int getCount() {

			// A null preset list counts as empty.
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

			holder.presetNameView.setText(entry.getName());

			holder.replaceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Replace and delete are ignored while canOperatePreset is false. Each one
					// clears it after sending, so only one such request is outstanding until it is
					// set back. Rename is not gated.
					if (!canOperatePreset) {
						return;
					}
					CameraSessionManager.getInstance().replacePreset(deviceUid, channelIndex, entry.getName(), entry.getIndex());
					canOperatePreset = false;
					awaitingReply = true;
				}
			});
			holder.renameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					showRenamePresetDialog(entry.getName(), entry.getIndex());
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
					CameraSessionManager.getInstance().goToPreset(deviceUid, channelIndex, entry.getIndex());
					// lastState holds the position of the preset last sent, and that row is drawn
					// highlighted. The initial -1 highlights nothing.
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

	private ListView presetListView;

	private boolean isConnecting2 = false;

	boolean errorTipShow = false;

	/**
	 * Because T is erased, this rethrows any Throwable, checked ones included, without declaring
	 * it. It never returns normally. The return type only lets callers write "throw
	 * rethrowUnchecked(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable) throws T {
		throw (T) paramThrowable;
	}

	private boolean isLoading = false;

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
			// Concatenating with "" turns the item into text, and a null item shows as "null".
			viewHolder.titleView.setText(getItem(position) + "");
			return convertView;
		}

		class StringListViewHolder {
			TextView titleView;
			TextView subtitleView;

		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so the list only displays and never reports item clicks.
			return false;
		}
	}

	private boolean isLogOffGoing = false;

}
