package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.IotcSession;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.manager.DeviceEventListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import listener.CameraEventListener;
import listener.StreamStateListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Live view for an NVR: a paged grid of child channels, a preset list, and gestures on the preview
 * that start or stop talk.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener,
		CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.OnEncodedFrameListener,
		CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.DavinciPlayCallback, CameraEventListener, StreamStateListener, IotcListener, DeviceEventListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener {

	private static final int MAX_CHANNEL_INDEX = 99;
	public static Handler mainHandler;
	private FrameLayout firstPageTab;
	private FrameLayout gestureFrame;
	private FrameLayout bottomFrame;
	private long endTime;
	private PTZCtlView ptzControlView;
	private LinearLayout bottomBar;
	private ImageButton backButton;
	private String currentDeviceName;
	private SteViewPage pageView;
	private RadioGroup pageIndicatorGroup;
	private String deviceUid;
	private boolean isH265Stream;
	private int channel;
	private LinearLayout controlLayout;
	private int orientationState;
	private ImageView leftImage;
	private int audioCodec;
	private TextView titleText;
	private TextView qualityStandardText;
	private ProgressOverlay2 progressOverlay;
	private ImageView playIcon;
	private Button loudspeakerButton;
	private ImageView deviceListIcon;
	private FrameLayout liveContainer;
	private ArrayList<String> channelNames;
	private TextView subtitleText;
	boolean needRefresh = false;
	int connectionMode = 0;
	/**
	 * Stream channel passed to createStream when the NVR switches to channel 0.
	 */
	private int cameraChannel = 2;
	/**
	 * -1 means no preset is highlighted.
	 */
	private int lastPresetIndex = -1;
	private boolean canEdit = true;
	private boolean isReplacingPreset = false;
	private boolean isPtzActive = false;
	/**
	 * Screen coordinates of the centre of the last tapped channel thumbnail.
	 */
	private int[] touchLocation = new int[2];
	private boolean audioStarted;
	private boolean playViaNvr;
	private int retryCount;
	private int currentMode;
	private CameraDevice deviceInfo;//当前选中的摄像头
	private CameraDevice selectedDevice;
	private CameraDevice nvrDevice;
	private boolean talkEnabled;
	private boolean micOn;//对讲开启标记
	private int channelsPerPage;
	long lastTouchTime;
	PresetAdapter presetAdapter;
	private boolean isConnectedOnce;
	boolean isDecoding;
	boolean isLongPressing;
	boolean isTimelinePlayback;
	private List<ListEntry> presetList;
	int currentPage;

	/**
	 * Pages are plain views held in a list; the pager adds them to the container and removes them
	 * as it scrolls.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private int pendingRefreshCount = 0;
		List<View> pageViews;//每个页面的view列表

		public ViewPagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(this.pageViews.get(position));
		}

		@Override
		public int getCount() {
			return this.pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// after notifyDataSetChanged every page is reported as changed once
			if(pendingRefreshCount > 0){
				pendingRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(this.pageViews.get(position));
			return this.pageViews.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// Every current page gets POSITION_NONE once, so the pager destroys and re-creates all
			// of them instead of keeping their old views.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key object and the view are
			// compared by identity.
			return (arg0 == arg1);
		}
	}

	// sorts entries by time, newest first; null entries go last
	private class TimeDescComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry first, TimedEntry second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			long secondTime = second.time;
			long firstTime = first.time;
			// A positive difference means second is newer, so first sorts after it. For first.time
			// 200 and second.time 100 the result is -1 and first comes first.
			if (secondTime - firstTime < 0L) {
				return -1;
			}
			if (secondTime - firstTime > 0L) {
				return 1;
			}
			return 0;
		}
	}

	class PresetAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return presetList==null?0:presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			final View via;
			if (convertView == null) {
				holder = new ViewHolder();
				via = View.inflate(WTWAT_LiveViewYLianNvrActivity.this, R.layout.wtwlayout_item_preset_in_liveview, null);
				holder.nameText = (TextView) via.findViewById(R.id.preset_name_tv);
				holder.replaceIcon = (ImageView) via.findViewById(R.id.replace_tv);
				holder.renameIcon = (ImageView) via.findViewById(R.id.rename_tv);
				holder.deleteIcon = (ImageView) via.findViewById(R.id.del_tv);
				via.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				via = convertView;
			}


			final ListEntry item = presetList.get(position);
			holder.nameText.setText(item.getTitle());
			// Listeners are rebound on every call because recycled rows still hold closures over
			// the item they showed before.
			holder.replaceIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Once a replace or delete has been sent, both are blocked until canEdit is
					// true again. Rename does not check this flag.
					if(!canEdit){
						return;
					}

					CameraSessionManager.getInstance().replacePreset(deviceUid, channel, item.getTitle(), item.getId());
					canEdit = false;
					isReplacingPreset = true;

				}
			});
			holder.renameIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					showPresetDialog(item.getTitle(),item);
					isReplacingPreset = false;
				}
			});
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!canEdit){
						return;
					}

					CameraSessionManager.getInstance().deletePreset(deviceUid, channel, item.getId());
					canEdit = false;

				}
			});

			holder.nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CameraSessionManager.getInstance().gotoPreset(deviceUid, channel, item.getId());
					lastPresetIndex = position;
					AppLog.logVerbose("preset", " go preset " + position);
					// Redraws all rows so that only the tapped preset is highlighted.
					presetAdapter.notifyDataSetChanged();

				}
			});

			// The highlight follows the row position, not the preset id, so it stays on the same
			// index if the list changes.
			if(lastPresetIndex == position){
				holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
				holder.nameText.setSelected(true);
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.nameText.setSelected(false);
			}
			return via;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			TextView nameText;
			ImageView replaceIcon;
			ImageView renameIcon;
			ImageView deleteIcon;
		}
	}

	/**
	 * Grid of an NVR's child channels, channelsPerPage to a page.
	 */
	public class ChannelGridAdapter extends BaseAdapter {
		private int page;
		private int pageCount;
		private LayoutInflater inflater;
		private int itemHeight;

		public ChannelGridAdapter(int page, Context context, int pageCount, int itemHeight) {
			this.page = page;
			this.pageCount = pageCount;
			this.inflater = LayoutInflater.from(context);
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			// A page of -1 means unpaged, so every child channel is shown.
			if (page != -1) {
				// Integer division picks out the last page. With 10 channels, 4 per page and
				// pageCount 3, pages 0 and 1 give 4 and page 2 gives 10 - 2*4 = 2. With exactly 8
				// channels both pages give 4. channelsPerPage must not be zero.
				if (nvrDevice.getChildDevices().size() / channelsPerPage != page) {
					return channelsPerPage;
				}
				// last page holds the remaining channels
				return nvrDevice.getChildDevices().size() - (pageCount - 1) * channelsPerPage;
			}
			return nvrDevice.getChildDevices().size();
		}

		@Override
		public Object getItem(int position) {
			if (nvrDevice.getChildDevices().size() >= 0) {
				return nvrDevice.getChildDevices().get(position + page * 4);
			}
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelViewHolder holder;
			View itemView;
			if (convertView == null) {
				holder = new ChannelViewHolder();
				itemView = this.inflater.inflate(R.layout.wtwlayout_item_nvr_child_grid, null);
				// Each row spans the full width (-1) at the fixed itemHeight. This applies to new
				// and recycled rows alike.
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(-1, itemHeight);
					itemView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = itemHeight;
					layoutParams.width = -1;
				}
				itemView.setLayoutParams(layoutParams);
				holder.photo = (ImageView) itemView.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalIcon = (ImageView) itemView.findViewById(R.id.interval_iv);
				holder.conStateIcon = (ImageView) itemView.findViewById(R.id.con_state_iv);
				holder.connectionStatusIcon = (ImageView) itemView.findViewById(R.id.connection_status_iv);
				holder.nameText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.nvr_child_name_tv);
				holder.normalDisplayLayout = (RelativeLayout) itemView.findViewById(R.id.normal_display_rl);
				holder.addDisplayLayout = (RelativeLayout) itemView.findViewById(R.id.add_display_rl);
				holder.gridItemLayout = (RelativeLayout) itemView.findViewById(R.id.item_nvr_child_grid_rl);
				itemView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(-1, itemHeight);
					convertView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = itemHeight;
					layoutParams.width = -1;
				}
				convertView.setLayoutParams(layoutParams);
				itemView = convertView;
			}
			// Every row but the first shows a gray separator. 0 and 8 are View.VISIBLE and
			// View.GONE.
			if (position != 0) {
				holder.intervalIcon.setBackgroundColor(getResources().getColor(R.color.gray_light));
				holder.intervalIcon.setVisibility(0);
			} else {
				holder.intervalIcon.setVisibility(8);
			}
			// Row contents are bound only when the grid is already laid out and holds exactly
			// position children, so the row is being appended in order. Any other call returns the
			// view with whatever it showed before.
			if (parent.getChildCount() == position && parent.getHeight() > 0) {
				holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				holder.addDisplayLayout.setVisibility(8);
				holder.normalDisplayLayout.setVisibility(0);
				// Skips binding when the last page has fewer channels than rows.
				if (channelsPerPage * this.page + position < nvrDevice.getChildDevices().size()) {
					final CameraDevice channelDevice = (CameraDevice) nvrDevice.getChildDevices()
							.get(channelsPerPage * this.page + position);
					channelDevice.shownInGrid = true;
					AppLog.logDebug("  mDevice.getiChannel():" + deviceInfo.getChannelIndex()
							+ " nvrDev.getiChannel():" + channelDevice.getChannelIndex() + "   position=" + position);
					if (channelDevice.online) {
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
						// The channel matching deviceInfo is highlighted and its name becomes the
						// screen title.
						if (deviceInfo.getChannelIndex() == channelDevice.getChannelIndex()) {
							holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
							holder.conStateIcon.setImageResource(0);
							currentDeviceName = channelDevice.name;
							titleText.setText(channelDevice.name);
							holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
						} else {
							holder.nameText.setTextColor(getResources().getColor(R.color.white));
							holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
							holder.conStateIcon.setImageResource(0);
						}
					} else if (channelDevice.getConnectState() == 2) {
						holder.conStateIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					} else {
						holder.conStateIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					}
					String snapshotPath = MediaFileUtil.getSnapshotPath(channelDevice);
					if (snapshotPath != null) {
						// the signature changes every 10 seconds so the snapshot gets reloaded
						((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(WTWAT_LiveViewYLianNvrActivity.this)
								.u().load(snapshotPath).y0(holder.photo.getDrawable()))
								.signature(new com.bumptech.glide.signature.d_2(System.currentTimeMillis() / 10000L)))
								.A(R.drawable.wtwsrcimage_home_pics_defualt)).into(holder.photo);
					} else {
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					holder.nameText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
							+ (channelDevice.getChannelIndex() + 1) + "(" + channelDevice.name + ")");
					final ChannelViewHolder clickedHolder = holder;
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Connect state 2 is handled as a password prompt. It is checked
							// before the online flag, so such a channel never reaches the offline
							// toast.
							if (channelDevice.getConnectState() == 2) {
								showPasswordDialog(channelDevice);
								return;
							}
							if (!channelDevice.online) {
								showToast(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
								return;
							}
							// Picking the channel already on screen only shows a toast.
							if (channelDevice.getChannelIndex() == deviceInfo.getChannelIndex()) {
								showToast(R.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
							} else {
								// A channel of -1 falls back to the one on screen, so the PTZ stop
								// and stream calls below use a real channel.
								if (channel == -1) {
									channel = deviceInfo.getChannelIndex();
								}
								// PTZ movement is stopped before the stream is torn down.
								CameraSessionManager.getInstance().stopPtzMove(deviceUid, channel);
								selectedDevice = channelDevice;
								isConnectedOnce = false;
								// remember the centre of the clicked thumbnail
								clickedHolder.photo.getLocationOnScreen(touchLocation);
								touchLocation[0] = (int) (touchLocation[0] + clickedHolder.photo.getMeasuredWidth() / 2.0F);
								touchLocation[1] = (int) (touchLocation[1] + clickedHolder.photo.getMeasuredHeight() / 2.0F);
								progressOverlay.show();
								stopLiveView();
								// Through the NVR the old stream is stopped and its channel
								// closed, except channel 0, which is left open. Channel 0 is then
								// reached with createStream on cameraChannel and any other with
								// switchChannel. deviceInfo is not replaced here; the target is
								// kept in selectedDevice.
								if (playViaNvr) {
									CameraSessionManager.getInstance().stopPtzMove(deviceUid, channel);
									CameraSessionManager.getInstance().stopStream(deviceUid, channel);
									if (channel != 0) {
										CameraSessionManager.getInstance().closeChannel(deviceUid, channel);
									}
									if (selectedDevice.getChannelIndex() == 0) {
										CameraSessionManager.getInstance().createStream(deviceUid, cameraChannel,
												selectedDevice.getChannelIndex());
									} else {
										CameraSessionManager.getInstance().switchChannel(deviceUid,
												selectedDevice.getChannelIndex(), selectedDevice.getChannelIndex());
									}
								} else {
									// On a direct connection deviceInfo switches at once and the
									// stream is opened on the child's own uid.
									deviceInfo = channelDevice;
									CameraSessionManager.getInstance()
											.openChannelStream(channelDevice.uid, channel, channelDevice.getChannelIndex(), 2, 0, 0);
									CameraSessionManager.getInstance().createStream(channelDevice.uid, 2,
											channelDevice.getChannelIndex());
									refreshLiveView();
								}
							}
						}
					});
				}
			}
			return itemView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ChannelViewHolder {
			ImageView photo;
			AlwaysMarqueeTextView nameText;
			ImageView intervalIcon;
			ImageView connectionStatusIcon;
			ImageView conStateIcon;
			RelativeLayout addDisplayLayout;
			RelativeLayout normalDisplayLayout;
			RelativeLayout gridItemLayout;
		}
	}

	/**
	 * Gestures on the preview: long press and single tap drive talk, and other events are only
	 * logged.
	 */
	public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context context;

		PreviewGestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "LONG " + e.getAction());
			IotcSession session = CameraSessionManager.getInstance().findSession(deviceUid);
			// In a non-live session with timeline playback running, a long press is refused and
			// talk is not started.
			if (session != null && !session.isLiveMode()) {
				if (isTimelinePlayback) {
					showToastMessage(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			}
			isLongPressing = true;
			// needRefresh records whether talk was already enabled before this press.
			needRefresh = talkEnabled;
			// startTalk runs either way. Without talkEnabled, a nonzero duplex mode only adds a
			// toast first.
			if (talkEnabled) {
				startTalk();
			} else if (!talkEnabled) {
				if (deviceInfo.getDuplexMode() != 0) {
					showToast(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhiChiShuangGongDJ);
				}
				startTalk();
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			AppLog.logVerbose("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "SHOW " + e.getAction());
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "SINGLE UP " + e.getAction());
			// Restricted models consume the tap without toggling talk.
			if (DeviceModelGroups.isRestrictedModel()) {
				return true;
			}
			// On other models a tap toggles talk according to micOn.
			if (!micOn) {
				startTalk();
			} else {
				stopTalking();
			}
			return false;
		}
	}
}
