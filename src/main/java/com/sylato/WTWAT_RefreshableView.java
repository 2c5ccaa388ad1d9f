/*
 * Adds pull-to-refresh to a ListView that must be this layout's second child, with an inflated
 * header placed first and hidden by a negative top margin. Touches on the list drive a small state
 * machine: once the list sits at its top, dragging down lowers the header by half the drag
 * distance. Releasing either hides the header again or slides it fully into view and calls the
 * registered listener. The slide animations run on background threads that post margin steps to a
 * Handler, which applies them on the thread that built the view. The host must call
 * finishRefreshing after its work to record the time and hide the header.
 */
package com.sylato;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

public class WTWAT_RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Prefix of the preferences key; finishRefreshing appends refreshKey, so key 3 gives
	 * "updated_at3" and the default -1 gives "updated_at-1".
	 */
	private static final String UPDATED_AT_KEY = "updated_at";
	public static final long ONE_MINUTE_MS = 60 * 1000;
	public static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
	public static final long ONE_DAY_MS = 24 * ONE_HOUR_MS;
	public static final long THIRTY_DAYS_MS = 30 * ONE_DAY_MS;
	public static final long THREE_HUNDRED_SIXTY_DAYS_MS = 360 * ONE_DAY_MS;

	public static final int INITIAL_OFFSET = -20;

	public static final int STATUS_PULL_TO_REFRESH = 0;
	public static final int STATUS_RELEASE_TO_REFRESH = 1;
	public static final int STATUS_REFRESHING = 2;
	public static final int STATUS_IDLE = 3;

	private Context context;

	private SharedPreferences preferences;

	private View headerView;


	private ImageView arrowImage;

	private TextView description;

	private ListView listView;

	private OnRefreshListener onRefreshListener;

	/**
	 * Raw screen Y where the current drag began; reset on ACTION_DOWN and again when the list
	 * first reaches its top in the middle of a gesture.
	 */
	private float startY;

	private int touchSlop;

	/**
	 * Written by touch handling, by the Handler and by ShowRefreshingThread; while it is
	 * STATUS_REFRESHING, drags no longer move the header.
	 */
	private int status = STATUS_IDLE;

	private boolean ableToPull;

	public long lastUpdateTime = 0;

	private int refreshKey = -1;

	/**
	 * Status the header text and arrow were last drawn for; refreshHeaderView redraws only when
	 * status differs from it, and only onTouch advances it.
	 */
	private int lastStatus = STATUS_IDLE;

	/**
	 * Set after the first changed layout so header measuring and the list lookup happen once.
	 */
	private boolean initialized;

	/**
	 * Negative header height, for example -120 for a 120 px header; the margin at which the header
	 * is fully hidden.
	 */
	private int hiddenTopMargin;

	private ViewGroup.MarginLayoutParams headerLayoutParams;

	private Thread showRefreshingThread;

	/**
	 * Message codes: 0 moves the header to msg.obj, 1 moves it and returns to idle, 2 pins it at
	 * margin 0 and calls the refresh listener. msg.obj carries a boxed int that is read back
	 * through its string form.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshHeaderView();
				headerLayoutParams.topMargin = Integer.parseInt(msg.obj
						.toString());
				headerView.setLayoutParams(headerLayoutParams);
				lastUpdateTime = System.currentTimeMillis();
				break;
			case 1:
				headerLayoutParams.topMargin = Integer.parseInt(msg.obj
						.toString());
				headerView.setLayoutParams(headerLayoutParams);
				status = STATUS_IDLE;
				break;
			case 2:
				refreshHeaderView();
				headerLayoutParams.topMargin = 0;
				headerView.setLayoutParams(headerLayoutParams);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
					// lastUpdateTime is stamped here only when a listener is set.
					lastUpdateTime = System.currentTimeMillis();

				}
				break;
			}
		}
	};

	/**
	 * Inserting the header at index 0 puts the children declared in XML after it, so the list
	 * lands at index 1, the position onLayout reads.
	 */
	public WTWAT_RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.wtwlayout_pull_to_refresh, null, true);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		description = (TextView) headerView.findViewById(R.id.description);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);

		addView(headerView, 0);
	}

	/**
	 * Runs for 100 ms and keeps the end angle: pull turns the arrow from 180 to 360 degrees,
	 * release from 0 to 180, so it flips each time the state crosses the threshold; any other
	 * status gives a zero-degree turn.
	 */
	private void rotateArrow() {
		float pivotX = arrowImage.getWidth() / 2f;
		float pivotY = arrowImage.getHeight() / 2f;
		float fromDegrees1 = 0f;
		float toDegrees1 = 0f;

		if (status == STATUS_PULL_TO_REFRESH) {
			fromDegrees1 = 180f;
			toDegrees1 = 360f;
		} else if (status == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees1 = 0f;
			toDegrees1 = 180f;
		}

		float fromDegrees = fromDegrees1;
		float toDegrees = toDegrees1;
		Animation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);

	}

	private void sleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the prompt text for each status; the refreshing state also stops the arrow animation
	 * and removes the arrow from layout.
	 */
	private void refreshHeaderView() {
		if (lastStatus != status) {
			if (status == STATUS_PULL_TO_REFRESH) {
				description.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_XiaLaKeYiShuaXin));
				arrowImage.setVisibility(View.VISIBLE);
				this.rotateArrow();
			} else if (status == STATUS_RELEASE_TO_REFRESH) {
				description.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_ShiFangLiJiShuaXin));
				arrowImage.setVisibility(View.VISIBLE);
				this.rotateArrow();
			} else if (status == STATUS_REFRESHING) {
				description.setText(getResources()
						.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXin));
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Pulling is allowed only when item 0 is visible with its top at 0, or when the list has no
	 * children. Leaving the top snaps a partly shown header back to hidden. startY is reset only
	 * on the change into ableToPull, so a drag that scrolls the list up to its top measures
	 * distance from that point.
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					startY = event.getRawY();
				}
				ableToPull = true;
			} else {
				if (headerLayoutParams.topMargin != hiddenTopMargin) {
					headerLayoutParams.topMargin = hiddenTopMargin;
					headerView.setLayoutParams(headerLayoutParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	public int getCurrentStatus() {
		return status;
	}

	public void setCurrentStatus(int status) {
		this.status = status;
	}

	/**
	 * The host calls this when its refresh work is done; the timestamp is committed synchronously
	 * before the header slides away.
	 */
	public void finishRefreshing() {
		status = STATUS_IDLE;
		preferences.edit()
				.putLong(UPDATED_AT_KEY + refreshKey, System.currentTimeMillis())
				.commit();
		new HideHeaderThread().start();
	}

	/**
	 * refreshKey selects the preferences entry finishRefreshing writes, so different keys keep
	 * separate timestamps.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener,
			int refreshKey) {
		this.onRefreshListener = onRefreshListener;
		this.refreshKey = refreshKey;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first layout that reports a change, because the header height is known
		// only after measuring. The list gets this touch listener only here, so no drag handling
		// happens before that layout.
		if (changed && !initialized) {
			hiddenTopMargin = -headerView.getHeight();
			headerLayoutParams = (MarginLayoutParams) headerView
					.getLayoutParams();
			headerLayoutParams.topMargin = hiddenTopMargin;
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getRawY();
				Log.d("", "event.getAction() =" + event.getAction());
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getRawY();
				int yDiff = (int) (moveY - startY);
				// Upward or zero movement with the header already hidden, and any movement below
				// touchSlop, is left to the list so it scrolls normally.
				if (yDiff <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin) { 
					return false;
				}else if(yDiff  < touchSlop )
				{
					return false;
				}
				// Status comes from the margin before this event's update, so it lags one move.
				// With a 120 px header, a 300 px drag sets margin 150 - 120 = 30, and the next
				// move reports release.
				if (status != STATUS_REFRESHING) {
					if (headerLayoutParams.topMargin > 0) { // 布局完全显示出来了
						status = STATUS_RELEASE_TO_REFRESH;
					} else {
						status = STATUS_PULL_TO_REFRESH;
					}
					// 通过偏移量来隐藏headerview
					headerLayoutParams.topMargin = (yDiff / 2) + hiddenTopMargin;
					headerView.setLayoutParams(headerLayoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:
			// Any other action, such as cancel, ends the gesture like ACTION_UP. A new
			// ShowRefreshingThread starts only when none is still running.
			default:
				if (status == STATUS_RELEASE_TO_REFRESH) {
					if (showRefreshingThread == null || !showRefreshingThread.isAlive()) {
						showRefreshingThread = new ShowRefreshingThread();
						showRefreshingThread.start();
					}
				} else if (status == STATUS_PULL_TO_REFRESH) {
					
					new HideHeaderThread().start();
				}
				break;
			}
			// Consuming the event while the header is being dragged keeps the list from scrolling
			// or showing a pressed item.
			if (status == STATUS_PULL_TO_REFRESH
					|| status == STATUS_RELEASE_TO_REFRESH) {
			
				refreshHeaderView();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastStatus = status;

				return true;
			}
		}
		return false;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	// Slides the header up to a top margin of 0, then switches to refreshing.
	private class ShowRefreshingThread extends Thread {
		@Override
		public void run() {
			super.run();
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				// Steps of 10 px: from margin 35 the posts are 25, 15 and 5, then the loop stops
				// and message 2 snaps the header to 0. A start at or below 10 posts no steps.
				topMargin = topMargin - 10;
				if (topMargin <= 0) {
					break;
				}

				Message message = Message.obtain(handler);
				message.what = 0;
				message.obj = topMargin;
				handler.sendMessage(message);

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Status changes before message 2 is sent, so the Handler's refreshHeaderView switches
			// the header to the refreshing text.
			status = STATUS_REFRESHING;
			Message message = Message.obtain(handler);
			message.what = 2;
			message.obj = 0;
			handler.sendMessage(message);
		}
	}

	// Slides the header up until it is fully hidden.
	private class HideHeaderThread extends Thread {
		@Override
		public void run() {
			super.run();
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				// From margin 0 with a hidden margin of -120, the steps -10 through -110 are
				// posted. At -120 the loop stops, and message 1 sets the exact hidden margin and
				// returns to idle.
				topMargin = topMargin - 10;
				if (topMargin <= hiddenTopMargin) {
					int hidden = hiddenTopMargin;
					Message message = Message.obtain(handler);
					message.what = 1;
					message.obj = hidden;
					handler.sendMessage(message);
					break;
				}

				Message message = Message.obtain(handler);
				message.what = 0;
				message.obj = topMargin;
				handler.sendMessage(message);

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
