package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.util.FrameEncoder;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener,
		CameraCallbackDispatcher.ParamCallback, FrameEncoder.EncodedFrameListener,
		CameraCallbackDispatcher.ExtendedCallback, com.elneren.echo.a_2.b_2,
		PresetHelper.PresetCallback, PresetHelper.PresetListClickCallback, t_2, DeviceManagerListener
{
	private FrameLayout monitorContainer;
	private LinearLayout presetInfoLL;
	RelativeLayout bottomRL;
	private TextView qualityLabel;
	private View popupView;
	private ImageView channelView;
	FrameLayout pop_1080p_fl;
	private int panResolution;
	private SteViewPage laoutFullviewPagerRl;
	private RadioGroup modeRadioGroup;
	private String channelName;
	private LinearLayout photoPanel;
	int screenHeight;
	private LinearLayout playbackPanel;
	private LinearLayout settingPanel;
	private ImageView previewImage;
	private ViewPagerAdapter vpAdapter;
	private LinearLayout presetPanel;
	private RelativeLayout bottomBarRL;
	private TextView realRelayMoveInfoText;
	private RelativeLayout presetRl;
	private LinearLayout addPresetRl;
	//日期类列表view
	private ListView photoListview;
	private m_2 adapter;
	private ImageView iconView;
	private String deviceName;
	private RelativeLayout panelRL;
	private TextView titlleText;
	private PanelClickListener channelAdapter;
	private ImageView iconViewTwo;
	private ImageView flipIcon;
	private LinearLayout noDataLL;
	private ImageView ptzImageView;
	private ImageView deviceListImage;
	private LinearLayout playbackLL;
	private ImageView amplifyIcon;
	private ImageView lightIcon;
	private ImageView soundIcon;
	private ImageView playIcon;
	private ImageView currentIcon;
	private Button actionButton;
	private FrameLayout panelFrame;
	private FrameLayout cameraLayout;
	com.tutk.IOTC.a_2 avClient;
	private FrameLayout pop_vga_fl;
	private ListView presetListView;
	private TextView pop_lan_tv;
	private LinearLayout noPresetLL;
	private FrameLayout pop_hd_fl;
	private TextView gettingPresetTextView;
	private boolean isFullscreen = false;
	private int streamIndex = 2;
	private boolean firstShow = true;
	private boolean presetSupport = false;
	private int[] screenLocation = new int[2];
	private Handler uiHandler2;
	private CameraDevice currentDevice;//当前选中的设备
	private CameraDevice channelInfo;//通道信息
	private boolean isSoundOn;
	private boolean isOpenAudio;
	private int pWinWidth;//grid pager 高度
	private int channelCount;
	private int currentPage2;
	PresetAdapter presetAdapter;
	boolean hasShowed;
	private boolean isOpenAudioForUI;
	int[] pageWidths;
	RecordHelperMp4v2 recordHelper;
	boolean snapRecording;
	private int bottomMode;//模式切换
	private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;

	private class ViewPagerAdapter extends PagerAdapter {
		//避免notifyDataSetChanged导致无效
		private int repeatTimes = 0;
		//界面列表
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		//销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// Each call to notifyDataSetChanged arms this counter with the page count, so the next
			// that many lookups report POSITION_NONE and the pager drops and re-adds every page
			// instead of keeping stale views. Once the counter reaches zero, the default answer
			// applies again.
			if(repeatTimes >0){
				repeatTimes --;
				return PagerAdapter.POSITION_NONE;
			}else{
				return super.getItemPosition(object);
			}

		}

		//初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void notifyDataSetChanged(){
			// Setting the counter before the super call matters, because the super call is what
			// triggers the getItemPosition lookups that read it.
			repeatTimes = getCount();
			super.notifyDataSetChanged();
		}
		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

	}

	//手势监听
	class GestureTouchListener implements View.OnTouchListener {

		int channel;
		GestureDetector gestureDetector;
		public GestureTouchListener(int ch) {
			this.channel = ch;
			gestureDetector = new GestureDetector(WTWAT_LiveViewYLianNvrMultiActivity.this, new GridGestureListener(ch));
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {

			// Every event goes to this channel's own detector, and the detector's result decides
			// whether the touch is consumed.
			return gestureDetector.onTouchEvent(event);
		}
	}

	//设置gridview布局
	private void updateGridLayout(final boolean isAnimation){
		// With no children there is nothing to page, so no listener is registered and no layout is
		// done.
		if(channelInfo.getChildDevices().size() == 0)
			return;
		// This is ceiling division, so a partly filled last page still counts. For example, 10
		// children with channelCount 4 gives 3 pages. channelCount must be non-zero here.
		int totalpage = (channelInfo.getChildDevices()
				.size() % channelCount == 0) ? channelInfo
						.getChildDevices()
						.size() / channelCount
						: channelInfo
						.getChildDevices()
						.size() / channelCount + 1;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingPanel.getLayoutParams();
		layoutParams.topMargin = 16;
		layoutParams.leftMargin = 9;
		layoutParams.rightMargin = 9;
		settingPanel.setLayoutParams(layoutParams);
		ViewTreeObserver vto = settingPanel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so it runs only once, on the first layout pass
				// after registration.
				settingPanel.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
				// Until a width has been cached, the measured height of settingPanel is used as
				// the size. After that, the cached pWinWidth always wins.
				if (pWinWidth == 0) {
					layoutGridPages(settingPanel.getHeight(), totalpage, false);
				} else {
					layoutGridPages(pWinWidth, totalpage, false);
				}
			}
		});
		// An animated refresh lays out immediately and forces a rebuild. The one-shot listener
		// still fires later with false and reuses the rebuilt pages.
		if (isAnimation) {
			if (pWinWidth == 0) {
				layoutGridPages(settingPanel.getHeight(), totalpage, isAnimation);
			} else {
				layoutGridPages(pWinWidth, totalpage, isAnimation);
			}
		}
	}

	private void layoutGridPages(int totalWidth, int totalpage, boolean isAnimation) {
		// The first size passed in is latched into pWinWidth, and every later argument is
		// overwritten by it.
		if (pWinWidth == 0) {
			pWinWidth = totalWidth;
		} else {
			totalWidth = pWinWidth;
		}
		
		//初始化RadioGroup
		if (isAnimation) {
			// Clearing both tags throws away the cached page views and adapter, so the code below
			// rebuilds them from scratch.
			modeRadioGroup.setTag(null);
			laoutFullviewPagerRl.setTag(null);
		}

		// The RadioGroup tag caches the page view list, and the pager tag caches the adapter built
		// from it. Each is rebuilt only while its tag is null.
		if (modeRadioGroup.getTag() == null) {
			GridView gridView;
			List<View> viewList = new ArrayList<View>();
			modeRadioGroup.removeAllViews();
			// The row count is set only for 4 or 9 channels. Any other count keeps whatever row
			// number the pager already had.
			if (channelCount == 4) {
				laoutFullviewPagerRl.setRowNum(2);
			} else if (channelCount == 9) {
				laoutFullviewPagerRl.setRowNum(3);
			}

			for (int i = 0; i < totalpage; i++) {
				gridView = (GridView) LayoutInflater.from(WTWAT_LiveViewYLianNvrMultiActivity.this).inflate(
						R.layout.wtwlayout_item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(0));
				
				//参数设置
				if(channelCount == 4){
					gridView.setNumColumns(2);
				}else if(channelCount == 9){
					gridView.setNumColumns(3);
				}
			
				// Each grid row gets an equal share of the height left after the indicator bar.
				// For example, 800 minus a 40 indicator is 760, and 760 / 2 rows gives 380 per
				// row.
				gridView.setAdapter(new GridAdapter(i, WTWAT_LiveViewYLianNvrMultiActivity.this, totalpage,
						(totalWidth - modeRadioGroup.getLayoutParams().height) / laoutFullviewPagerRl.getRowNum()));
				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				viewList.add(gridView);
				// One radio button is added per page as a page indicator. It is not clickable, so
				// it only follows swipes.
				RadioButton rb = new RadioButton(WTWAT_LiveViewYLianNvrMultiActivity.this);
				rb.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				//RadioGroup添加子布局的参数
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1.0F;
				modeRadioGroup.addView(rb, params);
			}
			modeRadioGroup.setTag(viewList);
		}
		vpAdapter = (ViewPagerAdapter) laoutFullviewPagerRl.getTag();
		if (vpAdapter == null) {
			vpAdapter = new ViewPagerAdapter((List<View>) modeRadioGroup.getTag());
			laoutFullviewPagerRl.setTag(vpAdapter);
		}
		laoutFullviewPagerRl.setAdapter(vpAdapter);
		
		((RadioButton) modeRadioGroup.getChildAt(currentPage2)).setChecked(true);
		laoutFullviewPagerRl.setCurrentItem(currentPage2);
		//滑动页面更新操作
		laoutFullviewPagerRl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) modeRadioGroup.getChildAt(position)).setChecked(true);
				currentPage2 = position;
				// Selecting a page rebuilds every page through the adapter's POSITION_NONE
				// counter, so the grids are refreshed after each swipe.
				if(vpAdapter != null){//刷新
					vpAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	//设置popwindow
	private void initPopupViews(){
		pop_vga_fl = popupView.findViewById(R.id.pop_vga_fl);
		pop_lan_tv = popupView.findViewById(R.id.pop_vga_tv);
		pop_vga_fl.setOnClickListener(this);
		(pop_hd_fl = popupView.findViewById(R.id.pop_hd_fl)).setOnClickListener(this);
		pop_1080p_fl = popupView.findViewById(R.id.pop_1080p_fl);
		// With no current device, both optional entries keep the visibility set in the layout.
		// 1080p shows only when support is 1, and HD shows only when the stream type is 0.
		if(currentDevice!=null){
			if(currentDevice.getSupport1080p() == 1){
				pop_1080p_fl.setVisibility(View.VISIBLE);
			}else{
				pop_1080p_fl.setVisibility(View.GONE);
			}
		}
		if(currentDevice!=null){
			if(currentDevice.getStreamType() == 0){
				pop_hd_fl.setVisibility(View.VISIBLE);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
			}
		}
		pop_1080p_fl.setOnClickListener(this);
	}

	//直播界面初始化
	private void initLiveViews(){
		iconView = (ImageView) findViewById(R.id.back);

		iconView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titlleText = (TextView) findViewById(R.id.title);
		iconViewTwo = (ImageView) findViewById(R.id.right_image);
		iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);
		iconView.setVisibility(View.VISIBLE);
		iconViewTwo.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(channelName)) {

			titlleText.setText(deviceName);
		} else {

			// channelName is used as the key of an intent extra, not as the title text itself.
			titlleText.setText(getIntent().getExtras().getString(channelName));
		}
		titlleText.setOnClickListener(this);
		amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		iconViewTwo.setOnClickListener(this);
		playIcon = (ImageView) findViewById(R.id.voice_state);

		if (playIcon != null) {
			final AnimationDrawable animation = (AnimationDrawable) playIcon.getDrawable();
			playIcon.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// Returning true lets the pending draw go ahead. The animation start
							// is repeated before every draw for as long as the listener stays
							// registered.
							animation.start();
							return true;
						}
					});
		}
		cameraLayout = (FrameLayout) findViewById(R.id.live_camera_fl);
		qualityLabel = (TextView) findViewById(R.id.live_regulate_tv);
		soundIcon = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		currentIcon = (ImageView) findViewById(R.id.live_video_iv);
		actionButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		cameraLayout.setOnClickListener(this);

		if(isFullscreen){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
		}else if(!isFullscreen){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
		}
		setPtzTouchListener();
		bottomRL = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
		bottomRL.setOnClickListener(this);
		channelView = (ImageView) findViewById(R.id.clarity_iv);
		realRelayMoveInfoText = (TextView) findViewById(R.id.text_relay);
		realRelayMoveInfoText.setVisibility(View.GONE);

		flipIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		deviceListImage = (ImageView) findViewById(R.id.pane_device_list_img);
		lightIcon = (ImageView) findViewById(R.id.photo_album_img);
		if (recordHelper != null
				&& recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			if (currentIcon != null) {
				currentIcon.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
			}
			if (flipIcon != null) {
				flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
			}
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			if (currentIcon != null) {
				currentIcon.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
			}
			if (flipIcon != null) {
				flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
			}
		}
		isOpenAudioForUI  = true;
		/**
		 * 设置清晰度文字
		 */
		if (streamIndex == 2) {
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (streamIndex == 1) {
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (streamIndex == 3) {
			qualityLabel.setText(StringUtils.getResolutionText(currentDevice));
		}
		// These branches cover all four combinations of the two sound flags. Only the case with
		// both flags off also pauses playback.
		if (!isSoundOn && !isOpenAudio) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if (isSoundOn && !isOpenAudio) {
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);

			}
			if (!isSoundOn && isOpenAudio) {

				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (isSoundOn && isOpenAudio) {
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

			}
		}
		previewImage = (ImageView) findViewById(R.id.saveImage_iv);
		if (previewImage != null) {
			previewImage.setVisibility(View.GONE);
		}
	}

	private void initPanelViews() {
		//底部bottom-panel
		photoPanel = (LinearLayout)findViewById(R.id.live_photo_panel_ll);
		flipIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		playbackPanel = (LinearLayout)findViewById(R.id.live_playback_panel_ll);
		settingPanel = (LinearLayout)findViewById(R.id.live_setting_panel_ll);
		bottomBarRL = (RelativeLayout)findViewById(R.id.bottom_menu_rl);

		photoListview = (ListView)findViewById(R.id.live_photo_lv);

		adapter = new m_2(WTWAT_LiveViewYLianNvrMultiActivity.this);
		photoListview.setAdapter(adapter);
		photoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent it = new Intent(WTWAT_LiveViewYLianNvrMultiActivity.this,WTWAT_PhotoForSingleDeviceActivity.class);
				it.putExtra("deviceInfo",currentDevice);
				List<String> keyList = new  ArrayList<>();
				keyList.addAll(dateFileMap.keySet());
				// Position indexes the TreeMap keys in ascending order. A position past the last
				// key opens the activity without a searchDate extra.
				if(keyList.size()>0){
					if(position < keyList.size())
					{
						it.putExtra("searchDate", keyList.get(position));
					}
				}
				startActivity(it);
			}
		});
		panelFrame = (FrameLayout)findViewById(R.id.live_loudspeaker_fl);
		panelFrame.setOnClickListener(this);

		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);

		panelRL = (RelativeLayout)findViewById(R.id.live_other_panel_rl);

		noDataLL = (LinearLayout)findViewById(R.id.live_photo_tip_ll);

		playbackLL = (LinearLayout)findViewById(R.id.viedo_playback_ll);
		playbackLL.setOnClickListener(channelAdapter);
		findViewById(R.id.photo_album_ll).setOnClickListener(channelAdapter);
		findViewById(R.id.device_list_ll).setOnClickListener(channelAdapter);

		presetPanel = (LinearLayout)findViewById(R.id.live_preset_panel_ll);
		presetRl = (RelativeLayout)findViewById(R.id.live_preset_vertical_rl);
		presetRl.setOnClickListener(channelAdapter);
		presetInfoLL = (LinearLayout)findViewById(R.id.preset_information_ll);
		presetListView = (ListView)findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(this.presetAdapter);
		noPresetLL = (LinearLayout)findViewById(R.id.no_preset_tips_ll);
		gettingPresetTextView = (TextView)findViewById(R.id.getting_preset_tip);
		addPresetRl = (LinearLayout)findViewById(R.id.add_preset_ll);
		addPresetRl.setOnClickListener(this);
		if (presetSupport) {
			addPresetRl.setVisibility(View.VISIBLE);
		}
		if (presetSupport) {
			if (presetRl != null) {
				presetRl.setVisibility(View.VISIBLE);
			}
		} else {
			if (presetRl != null) {
				presetRl.setVisibility(View.GONE);
			}
		}
		updateEmptyState();
		// ptzImageView is looked up only when the app is ready, so otherwise it stays null.
		if(WTWAT_UbiaApplication.isAppReady){
			ptzImageView = (ImageView) findViewById(R.id.right_image2);
			ptzImageView.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
			ptzImageView.setVisibility(View.GONE);
			ptzImageView.setOnClickListener(this);
		}

		// This runs during init with the current bottomMode, and it depends on firstShow to not
		// return early.
		switchPanelMode(bottomMode);

		initTouchListener();

		//根据屏幕高度调整面板及图标尺寸
		ViewGroup.LayoutParams panelParams = panelRL.getLayoutParams();
		int height = screenHeight;
		float heightF = height;
		// Heights from 1280 to 1800 inclusive keep these defaults: panel 170, margin 20, icon 80.
		panelParams.height = 170;
		int topMargin = 20;
		int iconSize = 80;
		if (height < 1280) {
			// The scale is rounded to one decimal. For example, height 720 gives 720/1280 =
			// 0.5625, which rounds to 0.6, so topMargin is 12, iconSize is 48 and the panel height
			// is 84.
			float scale = Math.round(heightF / 1280.0F * 10.0F) / 10.0F;
			topMargin = (int) (20 * scale);
			iconSize = (int) (80 * scale);
			panelParams.height = (int) (scale * 140.0F);
		} else if (height > 1800 && height < 1920) {
			// Height 1850 gives 1850/1920 ≈ 0.96, which rounds to 1.0, so topMargin is 20,
			// iconSize is 172 and the panel height is 250.
			float scale = Math.round(heightF / 1920.0F * 10.0F) / 10.0F;
			topMargin = (int) (20 * scale);
			iconSize = (int) (172 * scale);
			panelParams.height = (int) (scale * 250.0F);
		} else if (height >= 1920) {
			panelParams.height = 300;
			topMargin = 36;
			iconSize = 172;
		}
		((LinearLayout.LayoutParams) playbackLL.getLayoutParams()).setMargins(0, topMargin, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.device_list_ll).getLayoutParams()).setMargins(0, topMargin, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams()).setMargins(0, topMargin, 0, 0);
		if (flipIcon != null) {
			ViewGroup.LayoutParams iconParams = flipIcon.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
		if (lightIcon != null) {
			ViewGroup.LayoutParams iconParams = lightIcon.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
		if (deviceListImage != null) {
			ViewGroup.LayoutParams iconParams = deviceListImage.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
	}

	private void onFrameReceived(String uid, byte[] dataBuffer, int nResolution, int size, int bufSize, int avChannel, int index, com.tutk.IOTC.a_2 avFrame) {
		this.avClient = avFrame;
		// Frames with nResolution 0 are dropped until gotIFrame has been set. The first frame with
		// a non-zero value sets the flag, and after that nothing is dropped. avClient is stored
		// even for dropped frames.
		if (nResolution == 0 && !currentDevice.gotIFrame) {
			AppLog.logFrameChange(this.getClass().getSimpleName(),"No I frame after the switch");
			return;
		}
		currentDevice.gotIFrame = true;
		snapRecording = true;

	}

	//切换底部面板
	private void switchPanelMode(int panelMode) {

		// firstShow lets the first call apply the layout even when the requested mode equals the
		// stored bottomMode. After that, repeating the current mode does nothing.
		if (!firstShow&&panelMode == bottomMode) {
			return;
		}
		// Presets are hidden first, and only mode 102 turns them back on.
		setPresetLayoutVisible(false);
		bottomMode = panelMode;
		switch (panelMode) {
		case 101:
			photoPanel.setVisibility(View.VISIBLE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);
			// Mode 101 is the photo panel, and it reloads the records for the current device each
			// time it is entered.
			loadRecordsForDevice(currentDevice);
			break;
		case 102:

			initTimelineView();
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.VISIBLE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);
			setPresetLayoutVisible(true);
			break;
		case 103:
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.VISIBLE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);

			break;
		case 104:
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.VISIBLE);
			presetInfoLL.setVisibility(View.VISIBLE);
			bottomBarRL.setVisibility(View.VISIBLE);
			break;
		// An unknown mode is still stored in bottomMode, but the panel visibility is left as it
		// was.
		default:
			break;
		}
	}

}
