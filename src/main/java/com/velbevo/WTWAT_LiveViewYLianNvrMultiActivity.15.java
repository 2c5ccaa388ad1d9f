package com.velbevo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.ListEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceManagerCallback;
import com.sylato.util.DateUtil2;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity
		implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener,
		com.sylato.CameraCallbackDispatcher.ExtendedCallback, com.sylato.util.AudioRecorder.EncodedFrameListener,
		com.sylato.CameraCallbackDispatcher.ParamCallback, com.elneren.echo.AudioEchoPlayer.PlaybackCallback,
		LiveViewCallbacks.FrameCallback, LiveViewCallbacks.StatusCallback, t_2, DeviceManagerCallback {

	private static final int GRID_SIZE = 5;

	FrameLayout monitorContainer;

	MyHorizontalScrollView timelineView;

	private int retryCount = 0;


	private int channelIndex;
	private com.elneren.echo.FrameQueue echoPlayer = null;
	private int streamType = 2;
	private boolean canEditPresets = false;

	private int currentPage2;


	private long lastTapTime = 0;

	private String deviceUid;


	private Monitor monitor2;

	private RelativeLayout monitorRootLayout;
	private ProgressOverlay2 playbackController;
	private TextView titleText;
	private ImageView snapshotView;
	private ImageView fourViewIcon;

	private ListView presetListView2;
	private LinearLayout toolbarLayout;
	PresetAdapter presetAdapter;
	private LinearLayout presetLayout2;
	private List<CameraDevice> channelList;
	private Handler uiHandler;
	private boolean allowDuplicateChannel;
	private List<ListEntry> presetList;
	private final int maxRetryCount;
	private TextView gettingPresetTip;
	private int channelCount;
	private String deviceName;

	private CameraDevice currentDevice;
	private TextView statusText;
	private int pendingCommand;
	private final int pageTotal;
	com.tutk.IOTC.d_2 deviceController;
	/**
	 * Handles the bottom panel buttons: playback, album, device list and presets.
	 */
	private class PanelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId != R.id.viedo_playback_ll) {
				if (viewId == R.id.photo_album_ll) {
					switchPanelMode(101);
					return;
				}
				if (viewId == R.id.device_list_ll) {
					deviceController.V0(deviceUid, currentDevice.getChannel());
					deviceController.J2(WTWAT_LiveViewYLianNvrMultiActivity.this);
					// The device is marked not live before the panel switches to mode 103, using
					// the same uid, stream type and channel as the live view.
					currentDevice.isLive = false;
					deviceController.R0(deviceUid, streamType, currentDevice.getChannel());
					playbackController.hide();
					switchPanelMode(103);
					deviceController.P2(null);
					if (echoPlayer != null) {
						echoPlayer.clearFrames();
					}
					if (timelineView != null) {
						timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
					}
				} else {
					if (viewId == R.id.live_preset_vertical_rl) {
						// Returns early if the preset panel is already open, so a repeated tap
						// neither clears the list nor sends another request.
						if (presetLayout2.getVisibility() == View.VISIBLE) {
							return;
						}
						switchPanelMode(104);
						// Old presets are cleared and the adapter notified before the request, so
						// a previous channel's entries are not shown meanwhile.
						presetList.clear();
						presetAdapter.notifyDataSetChanged();
						if (gettingPresetTip != null) {
							gettingPresetTip.setVisibility(View.VISIBLE);
						}
						if (presetListView2 != null) {
							presetListView2.setVisibility(View.GONE);
						}
						canEditPresets = true;
						deviceController.c2(deviceUid, channelIndex);
					}
				}
			} else {
				openPlayback();
			}
		}
	}

	// Orders entries by time, newest first; null entries go last.
	private class DeviceTimeComparator  implements Comparator<TimedEntry>
	{
		@Override
		public int compare(TimedEntry paramTimedEntry1, TimedEntry paramTimedEntry2)
		{
			long l1 = 0L;
			if (paramTimedEntry2 == null) {
				return -1;
			}
			if (paramTimedEntry1 == null) {
				return 1;
			}
			// Compares on the difference t2 - t1, so the larger time sorts first; e.g. t1 = 200,
			// t2 = 100 gives -100 and returns -1.
			long l2 = paramTimedEntry2.time;
			l2 -= paramTimedEntry1.time;
			if (l2 < 0)
			{
				return -1;
			}
			long l3 = paramTimedEntry2.time;
			l2 = paramTimedEntry1.time;
			if ((l3 - l2) > l1)
			{
				return 1;
			}
			return 0;
		}
	}

	class GridGestureListener extends GestureDetector.SimpleOnGestureListener  {

		int viewId;
		public GridGestureListener(int viewId) {this.viewId = viewId;}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return super.onSingleTapConfirmed(event);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Which icon is clicked first depends on allowDuplicateChannel; the cell-specific
			// handling follows either way.
			if(allowDuplicateChannel) fourViewIcon.performClick();
			else snapshotView.performClick();
			// Double-tapping a grid cell shows that channel full screen; double-tapping the full view restores the grid.
			if (viewId == R.id.one_monitor) {
				// Each grid cell n reads channelList.get(n - 1) and passes n to
				// updateChannelSelection; the size check skips cells with no channel behind them.
				if (channelList.size() > 0) {
					loadRecordsForDevice(channelList.get(0));
					updateChannelSelection(true, 1);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.two_monitot) {
				if (channelList.size() > 1) {
					loadRecordsForDevice(channelList.get(1));
					updateChannelSelection(true, 2);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.three_monitor) {
				if (channelList.size() > 2) {
					loadRecordsForDevice(channelList.get(2));
					updateChannelSelection(true, 3);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.four_monitot) {
				if (channelList.size() > 3) {
					loadRecordsForDevice(channelList.get(3));
					updateChannelSelection(true, 4);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.monitorLayout) {
				setFullScreenLayout(false);
			}
			return super.onDoubleTap(e);
		}

	}

	/**
	 * Feeds each touch on a monitor view to a gesture detector bound to that view's id.
	 */
	class GestureTouchListener implements View.OnTouchListener {
		GestureDetector gestureDetector;
		int channel;
		/**
		 * Although named channel, the value becomes GridGestureListener's viewId and is matched
		 * against R.id values, so callers must pass the view id.
		 */
		public GestureTouchListener(int channel) {
			this.channel = channel;
			gestureDetector = new GestureDetector(WTWAT_LiveViewYLianNvrMultiActivity.this, new GridGestureListener(channel));

		}
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// The detector's result decides whether the touch is consumed.
			return gestureDetector.onTouchEvent(event);
		}
	}

}
