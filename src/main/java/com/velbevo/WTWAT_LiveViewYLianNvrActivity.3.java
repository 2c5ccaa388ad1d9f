package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.adapter.PlayBackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.FrameCallbacks;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import events.DataCallback;
import events.StatusCallback;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory,
		h_2,
		GestureDetector.OnGestureListener,
		View.OnClickListener,
		ExtendedCallback,
		FrameCallbacks.EncodedFrameListener,
		ParamCallback,
		AudioEchoPlayer.PlaybackCallback,
		StatusCallback,
		DataCallback,
		t_2, DeviceManagerListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener
{

	private static final int GRID_SIZE_SMALL = 3;
	private static final int GRID_SIZE_LARGE = 5;
	private static final int PANEL_TIMEOUT_SECONDS = 30;
	private static final int MAX_ZOOM_STEPS = 10;

	private FrameLayout firstPageTab;
	private FrameLayout bottomFrame;
	private FrameLayout tabFrame3;
	private LinearLayout settingPanel;
	private PlayBackEventAdapter channelAdapter;
	private String devNickname;
	RelativeLayout regulateVerticalLayout;
	private ImageView statusIcon;
	private FrameLayout contentFrame;
	private LinearLayout bottomBar;
	private PTZCtlView ptzControlView;
	private TextView qualityText;
	private ImageView clarityIcon;
	private String currentDate;
	private SteViewPage pageView;
	private RadioGroup pageIndicatorGroup;
	private TextView connectModeText;
	private PopupWindow qualityPopup;
	private View contentView;
	private ImageView arrowLeft;
	private ImageView playIcon3;
	FrameLayout fhdFrame;
	private TextView titleText;
	private TextView subtitleText;
	private ImageView liveIndicatorImage;
	private ImageView amplifyIcon;
	private ImageView fullscreenIcon;
	private ImageView loudspeakerImage;
	private ImageView leftImage;
	private ImageView playbackIcon;
	private Button loudspeakerButton;
	private ImageView deviceListIcon;
	private ImageView albumIcon;
	private FrameLayout playerContainer;
	private int screenWidth2;
	private TextView qualityStandardText;
	private FrameLayout hdFrame;
	private ViewPagerAdapter pagerAdapter;
	private boolean compactLayout = false;
	private AudioEchoPlayer audioPlayer = null;
	private FrameQueue echoPlayer = null;
	private int cameraChannel = 2;
	private CameraDevice deviceInfo;
	private CameraDevice nvrDevice;
	private boolean audio_started;
	private boolean mic_started;
	private int panelHeight;
	private int columnCount;
	private boolean firstFrame;
	RecordHelperMp4v2 recordHelper;

	private class ViewPagerAdapter extends PagerAdapter {
		private int gridviewNeedsRefreshCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged every page is reported as changed once, so it gets re-created
			if (gridviewNeedsRefreshCount > 0) {
				gridviewNeedsRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		/**
		 * Sets the countdown to the page count, so each page reports POSITION_NONE exactly once
		 * and ViewPager destroys and re-instantiates all of them, rebuilding every grid. For
		 * example, 3 pages means the next 3 getItemPosition calls return POSITION_NONE.
		 */
		@Override
		public void notifyDataSetChanged() {
			gridviewNeedsRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class TimeComparator implements Comparator<TimedEntry> {

		@Override
		public int compare(TimedEntry lhs, TimedEntry rhs) {
			if (rhs == null) {
				return -1;
			} else if (lhs == null) {
				return 1;
			}
			if (rhs.time - lhs.time < 0) {
				return -1;
			} else if (rhs.time - lhs.time > 0) {
				return 1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Only indices 0 to 2 change the highlight. The popup is dismissed for any index, so
	 * qualityPopup must already exist.
	 */
	private void highlightTab2(int index) {
		if (index == 0) {
			firstPageTab.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrame.setBackgroundColor(0);
			tabFrame3.setBackgroundColor(0);
		} else if (index == 1) {
			firstPageTab.setBackgroundColor(0);
			bottomFrame.setBackgroundColor(getResources().getColor(R.color.blue));
			tabFrame3.setBackgroundColor(0);
		} else if (index == 2) {
			firstPageTab.setBackgroundColor(0);
			bottomFrame.setBackgroundColor(0);
			tabFrame3.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		qualityPopup.dismiss();
	}

	private void layoutSettingPanel(boolean reset) {
		// With no NVR or no child devices nothing is laid out and the pager keeps its previous
		// state.
		if (nvrDevice == null || nvrDevice.getChildDevices().size() == 0) {
			return;
		}
		int lines;
		// Page count is the child count divided by columnCount, rounded up. For example, 10
		// children in 4 slots per page gives 3 pages.
		if ((nvrDevice.getChildDevices().size() % columnCount) == 0) {
			lines = (nvrDevice.getChildDevices().size() / columnCount);
		} else {
			lines = (nvrDevice.getChildDevices().size() / columnCount + 1);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingPanel.getLayoutParams();// 获取策略
		layoutParams.topMargin = 16;
		layoutParams.leftMargin = 9;
		layoutParams.rightMargin = 9;
		settingPanel.setLayoutParams(layoutParams);
		final int lines1 = lines;
		settingPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so this runs only once per call of this method, on the next layout
				// pass.
				settingPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				AppLog.logCaller("  live_setting_panel_ll.getHeight():" + settingPanel.getHeight());
				if (panelHeight == 0) {
					// Before any height is stored, the panel is sized to 57% of screenWidth2. For
					// example, 1080 px gives 615 px.
					setupPager(
							(int) (screenWidth2 * 0.57f),
							lines1, false);
				} else {
					setupPager(
							panelHeight,
							lines1, false);
				}
			}
		});
		// A reset rebuilds at once with the default height. The layout callback then reuses the
		// rebuilt views because reset is false there.
		if (reset) {
			AppLog.logCaller("  live_setting_panel_ll.getHeight():" + settingPanel.getHeight());
			setupPager(
					(int) (screenWidth2 * 0.57f),
					lines, true);
		}
	}

	private void resumeStreams() {
		// Locks the activity so start/stop of the audio player and clearing of the echo queue
		// don't interleave with other blocks locked on it.
		synchronized (this) {
			if (audioPlayer != null)
				audioPlayer.start3(deviceInfo.getAudioFormat());
			// Queued echo frames are dropped so nothing buffered before the resume is played.
			if (echoPlayer != null)
				echoPlayer.clearFrames();
		}
	}

	/**
	 * The first height seen is kept in panelHeight, and every later call ignores its height
	 * argument. With reset, both tag caches are cleared and the pages, indicators and adapter are
	 * rebuilt.
	 */
	private void setupPager(int height, int pageCount, boolean reset) {
		if (panelHeight == 0) {
			panelHeight = height;
		} else {
			height = panelHeight;
		}
		if (reset) {
			pageIndicatorGroup.setTag(null);
			pageView.setTag(null);
		}
		// pageIndicatorGroup's tag caches the list of page views, and pageView's tag caches the
		// adapter. A non-null tag skips the rebuild.
		if (pageIndicatorGroup.getTag() == null) {
			List<View> views = new ArrayList<View>();
			pageIndicatorGroup.removeAllViews();
			// columnCount 4 gives a 2x2 grid and 9 gives a 3x3 grid. Any other value leaves rows
			// and columns unchanged.
			if (columnCount == 4) {
				pageView.setRowNum(2);
			} else if (columnCount == 9) {
				pageView.setRowNum(3);
			}
			for (int j = 0; j < pageCount; j++) {
				GridView gridView = (GridView) LayoutInflater.from(this)
						.inflate(R.layout.wtwlayout_item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				if (columnCount == 4) {
					gridView.setNumColumns(2);
				} else if (columnCount == 9) {
					gridView.setNumColumns(3);
				}
				// Each grid cell's height is the panel height minus the indicator strip, split
				// over the rows. For example, (615 - 40) / 2 = 287 for a 2x2 page.
				gridView.setAdapter(new ChannelGridAdapter(j, this, pageCount, (height - pageIndicatorGroup.getLayoutParams().height)
								/ pageView.getRowNum()));
				gridView.setBackgroundColor(this.getResources().getColor(R.color.gray_light));
				views.add(gridView);
				RadioButton rb = new RadioButton(this);
				rb.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1;
				pageIndicatorGroup.addView(rb, params);
			}
			// 设置页码显示的数组的tag
			pageIndicatorGroup.setTag(views);
		}

		pagerAdapter = (ViewPagerAdapter) pageView.getTag();
		if (pagerAdapter == null) {
			pagerAdapter = new ViewPagerAdapter((List<View>) pageIndicatorGroup.getTag());
			pageView.setTag(pagerAdapter);
		}
		pageView.setAdapter(pagerAdapter);
		// nvrDevice.currentPage must index an existing indicator button, i.e. be less than
		// pageCount.
		RadioButton currentButton = (RadioButton) (pageIndicatorGroup.getChildAt(nvrDevice.currentPage));
		currentButton.setChecked(true);

		pageView.setCurrentItem(nvrDevice.currentPage);
		pageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) (pageIndicatorGroup.getChildAt(position))).setChecked(true);
				nvrDevice.currentPage = position;
				if (pagerAdapter != null) {
					// Selecting a page rebuilds every page through the POSITION_NONE countdown
					// above.
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * contentView must be inflated before this runs. With deviceInfo null, both frames keep their
	 * layout visibility.
	 */
	private void initQualityPopup() {
		playerContainer = (FrameLayout) contentView.findViewById(R.id.pop_vga_fl);
		qualityStandardText = ((TextView) contentView.findViewById(R.id.pop_vga_tv));
		playerContainer.setOnClickListener(this);
		hdFrame = (FrameLayout) contentView.findViewById(R.id.pop_hd_fl);
		hdFrame.setOnClickListener(this);
		fhdFrame = (FrameLayout) contentView.findViewById(R.id.pop_1080p_fl);
		if (deviceInfo != null) {
			// The 1080p option is shown only when the full-HD flag is 1.
			if(deviceInfo.getFullHdFlag() == 1)
				fhdFrame.setVisibility(View.VISIBLE);
			else
				fhdFrame.setVisibility(View.GONE);
		}
		if(deviceInfo != null){
			// The HD option is shown when the HD flag is 0, the opposite sense of the full-HD
			// flag.
			if(deviceInfo.getHdFlag() == 0)
				hdFrame.setVisibility(View.VISIBLE);
			else
				hdFrame.setVisibility(View.GONE);
		}
		fhdFrame.setOnClickListener(this);
	}

	private void pauseStreams() {
		synchronized (this) {
			if (audioPlayer != null)
				audioPlayer.stop();
			if (echoPlayer != null)
				echoPlayer.clearFrames();
		}
	}

	private void initViews() {
		arrowLeft = ((ImageView) findViewById(R.id.back));
		arrowLeft.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleText = ((TextView) findViewById(R.id.title));
		liveIndicatorImage = (ImageView) findViewById(R.id.right_image);
		liveIndicatorImage.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);
		arrowLeft.setVisibility(View.VISIBLE);
		liveIndicatorImage.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(currentDate)) {
			// currentDate is used as the key into the intent extras, not as the title itself.
			titleText.setText(getIntent().getExtras().getString(currentDate));
		} else {
			titleText.setText(devNickname);
		}
		titleText.setOnClickListener(this);
		// A known device's nickname overrides whichever title was set above.
		if (deviceInfo != null) {
			titleText.setText(deviceInfo.nickName + "");
		}
		amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		liveIndicatorImage.setOnClickListener(this);
		
		loudspeakerImage = (ImageView) findViewById(R.id.voice_state);
		if (loudspeakerImage != null) {
			final AnimationDrawable animation = (AnimationDrawable) loudspeakerImage.getDrawable();
			// The listener stays registered, so start() runs before every draw. Returning true
			// lets each draw proceed.
			ViewTreeObserver.OnPreDrawListener opl = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					animation.start();
					return true;
				}
			};
			loudspeakerImage.getViewTreeObserver().addOnPreDrawListener(opl);
		}
		
		findViewById(R.id.live_camera_fl).setOnClickListener(this);

		findViewById(R.id.live_video_fl).setOnClickListener(this);
		qualityText = ((TextView) findViewById(R.id.live_regulate_tv));
		fullscreenIcon = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		leftImage = (ImageView) findViewById(R.id.live_video_iv);
		loudspeakerButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		// compactLayout selects the horizontal amplify icon, otherwise the vertical one.
		if (compactLayout) {
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
		}else if(!compactLayout){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
		}

 		initTalkButton();

		regulateVerticalLayout = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
		regulateVerticalLayout.setOnClickListener(this);
		clarityIcon = (ImageView) findViewById(R.id.clarity_iv);
		connectModeText = (TextView) findViewById(R.id.text_relay);
		connectModeText.setVisibility(View.GONE);
		playbackIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		deviceListIcon = (ImageView) findViewById(R.id.pane_device_list_img);
		albumIcon = (ImageView) findViewById(R.id.photo_album_img);
		// The recording label and icons reflect whether recordHelper is currently saving video.
		if (recordHelper != null && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
			if (playbackIcon != null) {
				playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
			}
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
			if (playbackIcon != null) {
				playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
			}
		}
		// Reset so the next incoming frame is treated as the first one.
		firstFrame = true;
		// cameraChannel 2 (the default) shows the standard label and 1 the high label. 3 takes its
		// label from the device.
		if (cameraChannel == 2) {
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (cameraChannel == 1) {
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (cameraChannel == 3) {
			qualityText.setText(StringUtils.getQualityLabel(deviceInfo));
		}

		// Each of the four speaker/mic combinations sets both icons. Neither active also calls
		// disconnectCamera, which runs before the attachCamera call at the end of this method.
		if (!audio_started && !mic_started) {
			loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			disconnectCamera();
		} else {
			if (audio_started && !mic_started) {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if (!audio_started && mic_started) {
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (audio_started && mic_started) {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		}
		playIcon3 = (ImageView) findViewById(R.id.saveImage_iv);
		if (playIcon3 != null)
			playIcon3.setVisibility(View.GONE);

		attachCamera();

	}

}
