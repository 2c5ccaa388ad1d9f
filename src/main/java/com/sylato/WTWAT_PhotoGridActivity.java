/*
 * Shows the snapshot channels of every device in DeviceListFragment.cameraList and lets the user
 * select channels and delete their stored snapshot files. onCreate builds channelsByGroup through
 * loadChannelMap and hands it, together with selectedChannels, to a CameraListAdapter; onClick
 * then handles edit mode, select-all and delete. Selection lives in two places: the checked and
 * allChecked flags on CameraDevice objects, and the selectedChannels map keyed by uid, which is
 * rebuilt from those flags. loadChannelMap must have run before any loop that reads
 * channelsByGroup.get(uid) for a device in cameraList, because those loops dereference the list
 * directly.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.HaichLogDeviceFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressLint("ResourceAsColor")
public class WTWAT_PhotoGridActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These are the msg.what values uiHandler recognises: 2 refreshes listAdapter and 1 pushes
	 * sortedGroups into it. The values 1111 and 1112 are handled as literals in the switch.
	 */
	private final static int MSG_NONE = 0;
	private final static int MSG_REFRESH_GROUPS = 1;
	public final static int MSG_NOTIFY_CHANGED = 2;

	private LinearLayout emptyLayout;
	private RelativeLayout topLayout;

	private List<TimedEntry> items = new ArrayList<TimedEntry>();
	private ArrayList<String> paths = new ArrayList<String>();
	private List<Integer> indexes = new ArrayList<Integer>();
	private List<String> names = new ArrayList<String>();
	private Map<String, CameraDevice> infoByKey = new HashMap<String, CameraDevice>();
	private ArrayList<TimedEntry> selectedItems = new ArrayList<TimedEntry>();

	/**
	 * Maps a device uid to its channel entries. For a single-channel device the list holds the
	 * cameraList object itself, so a checked flag set through this map lands on that device.
	 */
	private Map<String, List<CameraDevice>> channelsByGroup = new HashMap<String, List<CameraDevice>>();
	private ArrayList<CameraDevice> pendingItems = new ArrayList<CameraDevice>();
	/**
	 * Maps a uid to the channels currently checked. When an entry already exists its list is
	 * cleared and refilled rather than replaced, so a list that was handed out earlier keeps
	 * showing the current selection.
	 */
	private Map<String, List<CameraDevice>> selectedChannels = new HashMap<String, List<CameraDevice>>();
	/**
	 * Mirrors the select-all icon. It is flipped by select_all_rel clicks and recomputed by
	 * message 1112.
	 */
	private boolean allSelected;// 全选

	private ArrayList<TimedEntry> groups = new ArrayList<TimedEntry>();

	
	private boolean editMode = false;// 是否可编辑
	private int pendingCount;

	private Button primaryButton;
	private Button secondaryButton;
	private Button deleteButton;
	private ImageView backImage;
	private TextView titleText; // 顶部标题

	private TextView rightText;
	private ImageView noDeviceImage;  //设备列表不为空时显示
	private ViewGroup rootView;

	private ListView nvrListView; // 多通道item
	private LinearLayout helpLayout; // 帮助&客服

	private LinearLayout scenarioLayout; // 我的情景

	private LinearLayout myDeviceLayout; // 我的设备
	private kankan.wheel.widget.adapters.DateGroupAdapter listAdapter;
	private kankan.wheel.widget.adapters.CameraListAdapter photoAdapter;// 多通道adapter
	private LinearLayout demoLayout;// 我的演示点

	private com.sylato.fragment.DeviceListFragment localFragment;

	private com.sylato.fragment.ShowDeviceFragment showDeviceFragment;

	private com.sylato.fragment.AppStoreFragment appStoreFragment;

	HaichLogDeviceFragment haichLogFragment;

	private LinearLayout haichLogLayout;

	private LinearLayout footerLayout;

	private String label;
	private CameraDevice deviceInfo;

	private ListView deviceListView;

	private RelativeLayout selectAllLayout; // 全选

	private ImageView selectAllImage; // 全选图标
	private RelativeLayout deleteLayout; // 编辑状态
	private RelativeLayout deleteLayout2; // item多选项item不为空时状态

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, which is
	 * the main thread, so handleMessage may touch views directly.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NOTIFY_CHANGED:
				listAdapter.notifyDataSetChanged();
				break;
			case MSG_REFRESH_GROUPS:
				// sortedGroups is declared further down, but it is an instance field assigned
				// during construction, so it is set before any message can arrive.
				listAdapter.setGroups(sortedGroups);
				if (sortedGroups.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}

				break;
			case 1111:
				listAdapter.setGroups(sortedGroups);
				if (sortedGroups.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case 1112:
				// Rebuilds selectedChannels from the flags, then compares the selected total with
				// the channel total. Example: a 4-channel device plus a single-channel device
				// gives 5 channels, and checking all five makes 5 == 5, so the icon shows as
				// chosen. With no channels at all, 0 == 0 also sets allSelected to true.
				syncSelectedChannels();
				int selectCount = 0;

				Set<String> selectedSet = selectedChannels.keySet();
				if (selectedSet != null) {
					for (String key : selectedSet) {
						selectCount = selectCount
								+ selectedChannels.get(key).size();// /获得当前已经选中的数量
					}
				}
				int count = 0;
				Set<String> sets = channelsByGroup.keySet();
				if (sets != null) {
					for (String key : sets) {
						count = count + channelsByGroup.get(key).size();// /获得所有的数量，会算上多通道设备的子通道
					}
				}
				if (selectCount == count) {
					allSelected = true;
					selectAllImage
							.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);

				} else {
					allSelected = false;
					selectAllImage
							.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keys iterate in descending String.compareTo order, so the keys "a", "c" and "b" come out as
	 * c, b, a.
	 */
	private TreeMap<String, ArrayList<TimedEntry>> sortedGroups = new TreeMap<String, ArrayList<TimedEntry>>(
			new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {

					return o2.compareTo(o1);// 降序
				}
			});

	/**
	 * Grabs one frame with createVideoThumbnail using the given kind, then crops and scales it to
	 * w by h with extractThumbnail. OPTIONS_RECYCLE_INPUT recycles the intermediate frame. A null
	 * frame is only logged before the second call.
	 */
	public static Bitmap loadVideoThumbnail(String path, int w, int h, int kind) {

		AppLog.logVerbose("videoPath", "videoPath =" + path);
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(path, kind); // 调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；

		if (bitmap == null) {
			AppLog.logErrorAt("videoPath", "videoPath = bitmap==null");
		}
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT); // 调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上方截取的图片）生成指定大小的图片；

		return bitmap;
	}

	private RelativeLayout bottomMenu;

	/**
	 * Called on every path that leaves edit mode, so the menu comes back unless model group f0 is
	 * active.
	 */
	private void updateBottomMenu() {
		if (DeviceModelGroups.isModelGroupf0()) {
			bottomMenu.setVisibility(View.GONE);
		} else {
			bottomMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据选中的照片，删除本地图片
	 */
	public void deleteSelectedFiles() {
		File file1;
		// Only devices present in cameraList are visited, so a uid in selectedChannels with no
		// matching device keeps its files.
		for (CameraDevice device : DeviceListFragment.cameraList) {
			if (selectedChannels.get(device.uid) != null
					&& !selectedChannels.get(device.uid).isEmpty()) {
				for (CameraDevice Channel : selectedChannels.get(device.uid)) {
					// Path is snapshotRootDir + uid + "/" + channel dir name + "/", so
					// snapshotRootDir must end with a separator. Files go first because
					// File.delete removes only empty directories.
					file1 = new java.io.File(WTWAT_UbiaApplication.snapshotRootDir
							+ device.uid + "/" + Channel.getChannelDirName() + "/");
					File[] files1 = file1.listFiles();
					if (files1 != null) {
						for (File file : files1) {
							file.delete();
						}
						file1.delete();
					}

				}

				// After the selected channel directories, the device directory is emptied: its
				// remaining files are deleted and then the directory itself. This runs only for
				// devices with a non-empty entry in selectedChannels. File.delete leaves
				// non-empty subdirectories, and the directory stays while any remain.
				file1 = new java.io.File(WTWAT_UbiaApplication.snapshotRootDir + device.uid
						+ "/");
				File[] files2 = file1.listFiles();
				if (files2 != null && files2.length == 0) {
					file1.delete();
				} else {
					if (files2 != null && files2.length > 0) {
						for (File file : files2) {
							file.delete();
						}
						file1.delete();
					}
				}

			}

		}

		// The map is cleared after deleting so old entries are not counted later. editMode is set
		// false before clearSelection, so the adapter is redrawn in non-edit mode.
		selectedChannels.clear();
		editMode = false;
		rightText.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
		clearSelection();// 清除选中

		deleteLayout.setVisibility(View.GONE);
		deleteLayout2.setVisibility(View.GONE);

		updateBottomMenu();

	}

	/**
	 * 同步选中的多通道数据到选中集合中
	 */
	public void syncSelectedChannels() {
		// A device with allChecked takes every channel from channelsByGroup. Otherwise only
		// channels whose checked flag is set are copied. Example: a 4-channel device with channels
		// 1 and 3 checked and allChecked false ends up with a list of 2. Each device's entry is
		// replaced wholesale, so unchecked channels drop out.
		for (CameraDevice cameraDevice : com.sylato.fragment.DeviceListFragment.cameraList) {

			if (cameraDevice.allChecked) {// 勾选时
				if (selectedChannels.get(cameraDevice.uid) != null) {
					selectedChannels.get(cameraDevice.uid).clear();
					selectedChannels.get(cameraDevice.uid).addAll(
							channelsByGroup.get(cameraDevice.uid));
				} else {
					List<CameraDevice> channels = new ArrayList<CameraDevice>();
					channels.addAll(channelsByGroup.get(cameraDevice.uid));
					selectedChannels.put(cameraDevice.uid, channels);
				}

			} else {
				List<CameraDevice> selectedchannels = new ArrayList<CameraDevice>();
				for (CameraDevice channel : channelsByGroup
						.get(cameraDevice.uid)) {
					if (channel.checked) {
						selectedchannels.add(channel);
					}
				}

				if (selectedChannels.get(cameraDevice.uid) != null) {
					selectedChannels.get(cameraDevice.uid).clear();
					selectedChannels.get(cameraDevice.uid).addAll(
							selectedchannels);
				} else {
					selectedChannels.put(cameraDevice.uid, selectedchannels);
				}
			}

		}

	}

	/**
	 * 清除选中
	 */
	public void clearSelection() {
		// Resets every device and channel flag but leaves the selectedChannels map alone. Callers
		// that also need the map emptied clear it themselves, as deleteSelectedFiles and the
		// leave-edit branch of right2_tv do.
		for (CameraDevice cameraDevice : com.sylato.fragment.DeviceListFragment.cameraList) {
			cameraDevice.allChecked = false;
			for (CameraDevice channel : channelsByGroup.get(cameraDevice.uid)) {
				channel.checked = false;
			}
		}

		allSelected = false; // 全选置为false
		selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);// 全选图标更改
		// The current editMode is passed through, so the same call both removes the checks and
		// applies whatever mode the caller has just set.
		photoAdapter.setData(channelsByGroup, selectedChannels, editMode); // 刷新数据
	}

	/**
	 * 加载每个设备的通道
	 */
	public void loadChannelMap() {

		// Each device gets one entry, replacing any earlier one for the same uid. Nothing
		// removes entries for devices no longer in cameraList. A multi-channel device gets fresh
		// CameraDevice objects per channel: a channel count of 4 gives indices 0 to 3, each named
		// with the TongDao string plus its index. A single-channel device lists itself as its only
		// channel.
		for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
			List<CameraDevice> list = new ArrayList<CameraDevice>();
			if (cameraDevice.multiChannel) {
				for (int i = 0; i < cameraDevice.getChannelCount(); i++) {
					// Each channel is a new object, so its checked flag is independent of the
					// parent device's allChecked flag. syncSelectedChannels has to consult both.
					CameraDevice cameraDevice1 = new CameraDevice();
					cameraDevice1.uid = cameraDevice.uid;
					cameraDevice1.channelName = getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + i;
					cameraDevice1.setChannelIndex(i);
					list.add(cameraDevice1);
				}
				channelsByGroup.put(cameraDevice.uid, list);
			} else {
				list.add(cameraDevice);
				channelsByGroup.put(cameraDevice.uid, list);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Shows a short toast with a fixed string; nothing else happens for this tab.
		case R.id.scenario_ll:
			MessageUtil
					.showToast(
							this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_CiGongNengHaiWeiKaiF),
							Toast.LENGTH_SHORT);
			break;

		case R.id.select_all_rel:
			// 全选,或者取消全选
			allSelected = !allSelected;
			if (allSelected) {
				selectAllImage
						.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				for (CameraDevice camera : com.sylato.fragment.DeviceListFragment.cameraList) {
					camera.allChecked = true;
					for (CameraDevice channel : channelsByGroup.get(camera.uid)) {
						channel.checked = true;
					}

				}

			} else {
				selectAllImage
						.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				for (CameraDevice camera : com.sylato.fragment.DeviceListFragment.cameraList) {
					camera.allChecked = false;
					for (CameraDevice channel : channelsByGroup.get(camera.uid)) {
						channel.checked = false;
					}

				}
			}
			// 全选
			for (CameraDevice cameraDevice : com.sylato.fragment.DeviceListFragment.cameraList) {
				List<CameraDevice> selectedchannels = new ArrayList<CameraDevice>();
				for (CameraDevice channel : channelsByGroup
						.get(cameraDevice.uid)) {
					if (channel.checked) {
						selectedchannels.add(channel);
					}
				}

				if (selectedChannels.get(cameraDevice.uid) != null) {
					selectedChannels.get(cameraDevice.uid).clear();
					selectedChannels.get(cameraDevice.uid).addAll(
							selectedchannels);
				} else {
					selectedChannels.put(cameraDevice.uid, selectedchannels);
				}
			}

			// Pushes the new flags and the rebuilt map to the adapter so the check marks redraw at
			// once.
			photoAdapter.setData(channelsByGroup, selectedChannels, editMode);

			break;

		case R.id.left_ll:
			finish();

			break;

		case R.id.right2_tv:

			// Leaving edit mode hides both delete layouts, restores the bottom menu and empties
			// the selection map. Entering edit mode shows the delete layouts and hides bottomMenu
			// only when cameraList is non-empty; with no devices, updateBottomMenu decides
			// instead. Both branches end in clearSelection, so the adapter redraws with the new
			// mode and no checks.
			if (editMode) {
				editMode = false;
				deleteLayout2.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.GONE);
				updateBottomMenu();
				selectedChannels.clear();
				rightText
						.setText(getResources().getString(
								R.string.MyCameraFcammaxmaxproStringMix_XuanZe));

			} else {

				// 删除选择状态
				// 点击选择之后状态
				if (DeviceListFragment.cameraList.size() != 0) {
					deleteLayout2.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.VISIBLE);
					bottomMenu.setVisibility(View.GONE);
				} else {
					deleteLayout.setVisibility(View.GONE);
					deleteLayout2.setVisibility(View.GONE);
					updateBottomMenu();
				}

				if (DeviceListFragment.cameraList.size() != 0) {
					noDeviceImage.setVisibility(View.VISIBLE);
				} else {
					noDeviceImage.setVisibility(View.GONE);

				}
				editMode = true;
				rightText.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_WanCheng));
			}

			// Re-applies the same colour rule as onCreate after the text changes: white only for
			// model group h1 outside group D.
			if (DeviceModelGroups.isModelGrouph1()
					&& !DeviceModelGroups.isModelGroupD()) {
				rightText.setTextColor(getResources().getColor(R.color.white));
			} else {
				rightText.setTextColor(getResources().getColor(
						R.color.photo_right_color));
			}

			clearSelection();

			break;

		case R.id.delete:

			// Deletes the files of the current selection and then returns the screen to non-edit
			// mode.
			deleteSelectedFiles();
			break;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the Serializable extra "deviceInfo" and casts it to CameraDevice.
		deviceInfo = (CameraDevice) getIntent().getSerializableExtra(
				"deviceInfo");

		setContentView(R.layout.wtwlayout_grid);

		deviceListView = (ListView) findViewById(R.id.lv_device_snapt);
		// Runs before photoAdapter.setData below, so the adapter receives a channelsByGroup that
		// already has an entry for every device in cameraList.
		loadChannelMap();
		nvrListView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		deviceListView.setAdapter(listAdapter);
		photoAdapter = new kankan.wheel.widget.adapters.CameraListAdapter(this, uiHandler);
		photoAdapter
				.setItems(DeviceListFragment.cameraList);
		nvrListView.setAdapter(photoAdapter);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText
				.setText(getResources()
						.getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeXiangCe));
		rightText = (TextView) findViewById(R.id.right2_tv); // 编辑
		noDeviceImage = (ImageView) findViewById(R.id.no_device_div);

		rightText.setOnClickListener(this); // 右上角编辑监听
		emptyLayout = (LinearLayout) findViewById(R.id.photo_empty); // 当前列表为空时
		topLayout = (RelativeLayout) findViewById(R.id.layout_top2); // 标题布局
		rightText.setVisibility(View.GONE); // 右上角按钮隐藏
		editMode = false; // 编辑变量置为false

		// The initial view is non-edit with an empty selection map. pendingItems is emptied so
		// nothing carries over.
		photoAdapter.setData(channelsByGroup, selectedChannels, false);// 默认进来，多通道数据
		pendingItems.clear();
		rightText.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_BianJi));

		if (DeviceModelGroups.isModelGrouph1() && !DeviceModelGroups.isModelGroupD()) {
			rightText.setTextColor(getResources().getColor(R.color.white));// /颜色更改
		} else {
			rightText.setTextColor(getResources().getColor(
					R.color.photo_right_color));
		}

		rightText.setOnClickListener(this);

		// Model groups D, K and N use the back-image selector; all other groups use the left-title
		// selector.
		if (DeviceModelGroups.isModelGroupD() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
			backImage
					.setImageResource(R.drawable.wtwsrcimage_selector_back_img);

		} else {
			backImage
					.setImageResource(R.drawable.wtwsrcimage_selector_left_title);
		}

		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		deleteLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout);
		deleteLayout.setVisibility(View.GONE);
		selectAllImage = (ImageView) findViewById(R.id.select_imgs);
		selectAllLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
		selectAllLayout.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		bottomMenu = (RelativeLayout) findViewById(R.id.bottom_menu);
		updateBottomMenu();

		deleteLayout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
		myDeviceLayout = (LinearLayout) findViewById(R.id.my_device);
		demoLayout = (LinearLayout) findViewById(R.id.my_demonstration_point);
		demoLayout.setOnClickListener(this);
		myDeviceLayout.setOnClickListener(this);
		helpLayout = (LinearLayout) findViewById(R.id.help_ll);
		scenarioLayout = (LinearLayout) findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		// Only the first matching branch of this chain applies. The early branches call equals on
		// brandCode itself, so brandCode must be non-null here. The "30"/"31" branch compares
		// constant-first instead.
		if (WTWAT_UbiaApplication.brandCode.equals("13")) {
			ImageView iv = (ImageView) findViewById(R.id.demo_tab_iv);
			TextView tv = (TextView) findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
			iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
			tv.setVisibility(View.GONE);
			demoLayout.setVisibility(View.GONE);
			scenarioLayout.setVisibility(View.GONE); // 我的情景
			helpLayout.setVisibility(View.GONE);
		} else if (WTWAT_UbiaApplication.brandCode.equals("16")) {
			ImageView iv = (ImageView) findViewById(R.id.demo_tab_iv);
			TextView tv = (TextView) findViewById(R.id.demo_tab_tv);
			// For this brand the demo tab is either hidden outright or relabelled, depending on
			// hidesDemoTab.
			if (WTWAT_UbiaApplication.hidesDemoTab()) {
				demoLayout.setVisibility(View.GONE);
			} else {
				tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
				iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
			}
		} else if (WTWAT_UbiaApplication.brandCode.equals("27")) {
			if (demoLayout != null) {
				demoLayout.setVisibility(View.GONE);
			}
		} else if (WTWAT_UbiaApplication.brandCode.equals("32")) {
			if (demoLayout != null) {
				demoLayout.setVisibility(View.GONE);
			}
		} else if (WTWAT_UbiaApplication.brandCode.equals("20")
				|| WTWAT_UbiaApplication.brandCode.equals("42")
				|| DeviceModelGroups.isModelGrouph1()) {
			ImageView iv = (ImageView) findViewById(R.id.demo_tab_iv);
			TextView tv = (TextView) findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
		} else if ("30".equals(WTWAT_UbiaApplication.brandCode)
				|| "31".equals(WTWAT_UbiaApplication.brandCode)) {
			if ("30".equals(WTWAT_UbiaApplication.brandCode)) {
				// Each of these two brand codes sets a fixed literal title in place of the
				// localized title set earlier.
				titleText.setText("Brightway Monitor");
			} else if ("31".equals(WTWAT_UbiaApplication.brandCode)) {
				titleText.setText("Clearline Viewer");
			}
			titleText.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) findViewById(R.id.demo_tab_iv);
			TextView tv = (TextView) findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			iv.setImageResource(R.drawable.wtwsrcimage_selector_help);
			titleText.setVisibility(View.VISIBLE);
		}

		// This check is separate from the chain above, so it can also apply after one of those
		// branches has run. It makes the haichlogo tab visible, labels it and registers this
		// activity as its click listener.
		if (WTWAT_UbiaApplication.brandCode.equals("23")
				|| WTWAT_UbiaApplication.brandCode.equals("29")
				|| WTWAT_UbiaApplication.brandCode.equals("56")) {
			haichLogLayout = (LinearLayout) findViewById(R.id.my_haichlogo_point);
			haichLogLayout.setOnClickListener(this);
			ImageView iv2 = (ImageView) findViewById(R.id.haichlog_tab_iv);
			TextView tv2 = (TextView) findViewById(R.id.haichlog_tab_tv);
			tv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
			iv2.setImageResource(R.drawable.wtwsrcimage_home_tab_log);
			LinearLayout LinearLayout = (LinearLayout) findViewById(R.id.my_haichlogo_point);
			LinearLayout.setVisibility(View.VISIBLE);

		}

		// The same visibility rule that is applied when edit mode is entered.
		if (DeviceListFragment.cameraList.size() != 0) {
			noDeviceImage.setVisibility(View.VISIBLE);
		} else {
			noDeviceImage.setVisibility(View.GONE);

		}
	}

	/**
	 * Only delegates to super. The flags set on objects in the static cameraList stay as they were
	 * left.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
