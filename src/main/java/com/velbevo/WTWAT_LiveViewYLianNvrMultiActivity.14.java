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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.EchoPlayer.PlaybackCallback;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.a_2;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.f_2;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.CameraManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.AudioRecorder.EncodedFrameListener;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 监控画面
 * 
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		h_2, GestureDetector.OnGestureListener, View.OnClickListener,
		ExtendedCallback,
		EncodedFrameListener,
		ParamCallback, PlaybackCallback, player.PlayerCallback, player.StateCallback,
		t_2,
		CameraManagerListener {

	private static final int MAX_CHANNEL_COUNT = 14;

	private String deviceUid;                 // nvr主设备号
	private FrameLayout containerAV;
	private int channelIndex;
	private int currentPage2;
	private int itemHeight;
	private ProgressOverlay2 playbackController;
	private TextView overlayStatus;
	private ImageView imgSnapshot;
	private LinearLayout toolbarLayout;
	private LinearLayout bottomBar2;
	private LinearLayout infoBar2;
	private String deviceName;
	private ImageView imgPlay;
	private ImageView imgAudio;
	private Button actionButton2;
	private FrameLayout overlayLayout;
	a_2 avClient;
	boolean isRecordingEnabled = false;
	int pendingVolume = 0;
	private boolean isConnecting = false;
	private long tapTime = 0L;
	private int[] screenLocation = new int[2];
	private final int columnCount;
	private boolean isDualMode;
	private int retryCount;
	d_2 deviceController;
	private Handler uiHandler;
	private Handler uiHandler2;
	int reconnectCount;
	Runnable reconnectTask;
	private CameraDevice currentDevice;              // 正在播放的通道设备信息
	private CameraDevice pendingDevice;              // 将要播放的通道设备信息
	private CameraDevice channelInfo;
	private boolean isSoundOn;
	private Monitor monitor;
	private int channelCount;                      // 每页分屏数
	private int currentPage;
	boolean isPlaying;
	private int lastPlayState;
	private boolean channelOk;                        // 通道切换成功标志
	boolean isLongPressed;
	private boolean allowDuplicateChannel;          // 是否允许同一通道多次添加
	private List<CameraDevice> channelList;         // 各通道通信对象列表
	private Monitor monitor2;
	private int activeChannelIndex;
	private boolean fullscreenBusy;
	private Handler channelHandler;                   // 通道切换消息处理

	/**
	 * Each grid cell gets its own detector tied to its channel index, and the touch result comes
	 * straight from that detector.
	 */
	class GestureTouchListener implements View.OnTouchListener {
		int channel;
		GestureDetector mGestureDetector;

		public GestureTouchListener(int i) {
			channel = i;
			mGestureDetector = new GestureDetector(
					WTWAT_LiveViewYLianNvrMultiActivity.this, new ChannelGestureListener(
					i));
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Sorts newest first. lhs.time 200 and rhs.time 100 give -1, so lhs comes first. A null entry
	 * sorts after a non-null one.
	 */
	private class DeviceTimeComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry lhs, TimedEntry rhs) {
			if (rhs == null) {
				return -1;
			}
			if (lhs == null) {
				return 1;
			}
			long rhsTime = rhs.time;
			long lhsTime = lhs.time;
			if (rhsTime - lhsTime < 0L) {
				return -1;
			}
			if (rhsTime - lhsTime > 0L) {
				return 1;
			}
			return 0;
		}
	}

	public class GridAdapter extends BaseAdapter {

		private int cPage2;
		private int tabIndex2;
		private LayoutInflater mInflater;
		private int itemHeight2;

		public GridAdapter(int i, Context context, int j, int k) {
			cPage2 = i;
			tabIndex2 = j;
			mInflater = LayoutInflater.from(context);
			itemHeight2 = k;
		}

		@Override
		public int getCount() {
			if (cPage2 != -1) {
				// A page whose number differs from size / channelCount is full. The remainder is
				// right only when tabIndex2 is the 1-based page number. With 10 children, 4 per
				// page, page 2 and tabIndex2 3, the count is 10 - 2 * 4 = 2. cPage2 == -1 lists
				// every child on one page.
				if (channelInfo.getChildDevices().size() / channelCount != cPage2) {
					return channelCount;
				} else {
					return channelInfo.getChildDevices().size() - ((tabIndex2 - 1) * channelCount);
				}
			} else {
				return channelInfo.getChildDevices().size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (channelInfo.getChildDevices().size() >= 0) {
				return channelInfo.getChildDevices().get(position + (this.cPage2 * 4));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			GridHolder holder = null;
			if (convertView == null) {
				holder = new GridHolder();
				// Inflated without a parent, so the row may have no layout params. Both branches
				// force MATCH_PARENT width and the fixed itemHeight2 so every grid cell keeps the
				// same height.
				convertView = mInflater.inflate(R.layout.wtwlayout_item_nvr_child_grid_in_live, null);
				android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new android.widget.AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, itemHeight2);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight2;
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);

				holder.photoView = (ImageView) convertView
						.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalView = (ImageView) convertView
						.findViewById(R.id.interval_iv);
				holder.connStateView = (ImageView) convertView
						.findViewById(R.id.con_state_iv);
				holder.statusView = (ImageView) convertView
						.findViewById(R.id.connection_status_iv);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.nvr_child_name_tv);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_nvr_child_grid_rl);

				holder.photoView.setClickable(true);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
				android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new android.widget.AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, itemHeight2);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight2;
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
			}
			if (position != 0) {
				holder.intervalView.setBackgroundColor(getResources().getColor(
						R.color.gray_light));
				holder.intervalView.setVisibility(View.VISIBLE);
			} else {
				holder.intervalView.setVisibility(View.GONE);
			}

			// Rows are bound only when this view is the next child to be added to a parent that
			// already has a height. On any other call the row is returned without channel data,
			// icons or click listeners being set.
			if (arg2.getChildCount() == position && arg2.getHeight() > 0) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				CameraDevice nvrDev = null;
				// Absolute child index is channelCount * cPage2 + position. With 4 per page, page
				// 1, position 2 gives 6. The bounds check leaves unused cells on a short last page
				// empty.
				if ((channelCount * cPage2 + position) < channelInfo.getChildDevices().size()) {
					nvrDev = (CameraDevice) channelInfo.getChildDevices().get(channelCount
							* cPage2 + position);
					nvrDev.inGrid = true;
					AppLog.logCaller("  mDevice.getiChannel():" + currentDevice.getChannel()
							+ " nvrDev.getiChannel():" + nvrDev.getChannel() + "   position=" + position);
					if (nvrDev.online) {
						nvrDev.saveThumbnail(MediaFileUtil
								.loadThumbnail(nvrDev));
						holder.statusView
								.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
					} else {
						// Login state 2 gets the password icon. The click handler treats the same
						// state as needing a password change.
						if (nvrDev.getLoginState() == 2) {
							holder.connStateView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
							holder.photoView
									.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
							holder.statusView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
						} else {
							holder.connStateView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
							holder.photoView
									.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
							holder.statusView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
						}
					}

					if (nvrDev.getThumbnail() != null) {
						holder.photoView.setImageBitmap(nvrDev.getThumbnail());
					} else {
						holder.photoView
								.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					holder.photoView.setTag(nvrDev);
					holder.nameView
							.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
									+ nvrDev.getChannel() + "(" + nvrDev.model
									+ ")");
					GridItemClickListener ll = new GridItemClickListener(
							holder, nvrDev);
					holder.photoView.setOnClickListener(ll);
					convertView.setOnClickListener(ll);
					holder.nameView.setOnClickListener(ll);
				}
			}

			return convertView;
		}

		class GridHolder {

			ImageView photoView;
			TextView nameView;
			ImageView intervalView;
			ImageView statusView;
			ImageView connStateView;
			RelativeLayout itemLayout;

		}

		class GridItemClickListener implements View.OnClickListener {
			private GridHolder holder;
			private CameraDevice childDev;

			public GridItemClickListener(GridHolder holder,
										 CameraDevice nvrDev) {
				this.holder = holder;
				this.childDev = nvrDev;
			}

			@Override
			public void onClick(View v) {
				// Checks run in this order. An offline NVR closes the screen. A child with login
				// state 2 gets the password dialog. Then come the offline child, the busy gate,
				// the same channel and duplicates. Only the first failing check reports.
				if (!channelInfo.online) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_SheBeiYiLiXianQingJCWLZTBZXLJSB);
					finish();
					return;
				}

				if (childDev.getLoginState() == 2) {
					showChangePwdDialog(childDev);
					return;
				}

				if (!childDev.online) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
					return;
				}
				// A click goes ahead only while fullscreenBusy is true. It is cleared below and
				// message 999 is posted 3 s later, so rapid repeated taps are answered with the
				// "too frequent" hint.
				if (!fullscreenBusy) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_CaoZuoPinFanQingShaoHZS);
					return;
				}

				if (childDev.getChannel() == currentDevice.getChannel()) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
					return;
				}

				// When duplicates are not allowed, a channel already shown in any slot of
				// channelList is rejected with the same hint as an identical channel.
				if (!allowDuplicateChannel) {
					for (CameraDevice device : channelList) {
						if (device.getChannel() == childDev.getChannel()) {
							showShortMessage(R
									.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
							return;
						}
					}
				}
				// Cleared before the commands go out so that a second click during the switch is
				// refused.
				fullscreenBusy = false;
				channelHandler.sendEmptyMessageDelayed(999, 3000L);
				System.gc();

				pendingDevice = childDev;

				channelOk = false;
				holder.photoView.getLocationOnScreen(screenLocation);

				// Center of the tapped thumbnail on screen. At (100, 200) with size 160x90 it
				// gives (180, 245).
				screenLocation[0] = (int) (screenLocation[0] + holder.photoView
						.getMeasuredWidth() / 2.0f);
				screenLocation[1] = (int) (screenLocation[1] + holder.photoView
						.getMeasuredHeight() / 2.0f);

				playbackController.dismiss();

				// The snapshot is taken before any stream command below is sent.
				saveSnapshot();


				if (isDualMode) {
					deviceController.V0(deviceUid, currentDevice.getChannel());
					deviceController.Y0(deviceUid, currentDevice.getChannel());
					// A1 is sent only when the current channel is not 0.
					if (currentDevice.getChannel() != 0) {
						deviceController.A1(deviceUid, currentDevice
								.getChannel());
					}

					if (!allowDuplicateChannel) {
						sendPresetMessage(pendingDevice);
					} else {
						deviceController.r1(pendingDevice.uid,
								pendingDevice.getChannel(), pendingDevice
										.getChannel());
						monitor.setChannel(pendingDevice.getChannel());
						monitor.g(pendingDevice.getThumbnail());
						// activeChannelIndex is 1-based here, so the selected screen slot is
						// replaced at activeChannelIndex - 1.
						channelList.set(activeChannelIndex - 1,
								pendingDevice);
						deviceController.R0(pendingDevice.uid,
								1, pendingDevice.getChannel());
						// Message 1016 is posted 6 s after the switch, and retryCount starts again
						// from 0 for this channel.
						channelHandler
								.sendEmptyMessageDelayed(
										1016, 6000L);
						retryCount = 0;
					}
				} else {
					deviceController.r1(
							deviceUid, pendingDevice.getChannel(),
							pendingDevice.getChannel());
					deviceController.y2(childDev.uid, channelIndex,
							childDev.getChannel(), 2, 0, 0);
					deviceController.R0(childDev.uid, 2,
							currentDevice.getChannel());
				}
			}
		}
	}

	/**
	 * 视频画面的手势监听
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private Context context;

		GestureListener(Context context) {
			this.context = context;
		}

		// 按下
		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "DOWN " + e.getAction());
			return false;
		}

		// 长按
		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "LONG " + e.getAction());
			f_2 camera = deviceController.j2(deviceUid);

			// While camera.Y0() is false and a connection is in progress, the long press only
			// shows a hint and leaves audio untouched.
			if (camera != null) {
				if (!camera.Y0() && isConnecting) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			}

			isLongPressed = true;
			// Records whether sound was on before startAudio changes it. Both branches start
			// audio. The hint appears only when sound was off and the device reports a nonzero
			// stream count.
			isRecordingEnabled = isSoundOn;
			if (isSoundOn) {
				startAudio();
			} else {
				if (!isSoundOn) {
					if (currentDevice.getStreamCount() != 0) {
						showShortMessage(R
								.string.MyCameraFcammaxmaxproStringMix_SheBeiZhiChiShuangGongDJ);
					}
					startAudio();
				}
			}
		}

		// Touch了滑动
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			AppLog.logVerbose("setOnTouchListener" , "SCROLL " + e2.getAction());
			return false;
		}

		// Touch了不移动一直Touch
		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "SHOW " + e.getAction());
		}

		// 单击抬起
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "SINGLE UP " + e.getAction());
			// A tap toggles audio, but only for devices whose stream count is nonzero.
			if (!(currentDevice.getStreamCount() == 0)) {
				if (!isSoundOn) {
					startAudio();
				} else {
					stopAudio();
				}
			}
			return false;
		}

	}

	private class ListAdapter2 extends BaseAdapter {
		private Context context;
		private List<String> mList = new ArrayList<String>();

		public ListAdapter2(Context context, List<String> list) {
			this.context = context;
			this.mList = list;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.wtwlayout_list_item, null);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.tvTitle);
				viewHolder.subTitleView = (TextView) convertView
						.findViewById(R.id.tvSubTitle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.titleView.setText(getItem(position) + "");
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView subTitleView;
		}
	};
}
