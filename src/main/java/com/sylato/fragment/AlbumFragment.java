/*
 * Shows the cameras as an album of per-channel snapshot folders, and lets the user select channels
 * and delete those folders from disk. onCreateView calls buildItems to turn
 * DeviceListFragment.cameraList into channelItems, with one entry per channel. It then hands
 * channelItems, checkedMap and editMode to a CameraListAdapter, which also receives the fragment's
 * handler. Check flags live on the CameraDevice objects themselves, while checkedMap is rebuilt
 * from those flags by the select-all click and by handler message 1112, and deleteSelected reads
 * only checkedMap. Header and bottom-tab taps either toggle edit mode or switch pages through the
 * hosting main activity, with targets chosen by versionSuffix and DeviceModelGroups style checks.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.widget.AutoChangeThemeImageView;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.DateGroupAdapter;
import kankan.wheel.widget.adapters.CameraListAdapter;

public class AlbumFragment extends BaseFragment implements View.OnClickListener {
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_VIDEO = 1;
	public static final int MODE_ALL = 2;

	private Button actionButton;
	private Button secondButton;
	private Button deleteButton;

	private LinearLayout footerLayout;

	private RelativeLayout delBottomLayout;

	/**
	 * Maps a camera uid to the entries listed for it: one new entry per channel for a
	 * multi-channel camera, or a one-element list holding the camera object itself. buildItems
	 * fills it, and every camera in cameraList needs an entry here before the check-handling loops
	 * run, because they use the list without a null check.
	 */
	public Map<String, List<CameraDevice>> channelItems = new HashMap<String, List<CameraDevice>>();
	private List<TimedEntry> deviceList = new ArrayList<TimedEntry>();
	private DateGroupAdapter groupAdapter;
	private ListView listView;
	//nvr
	private ListView nvrListView;
	private CameraListAdapter nvrAdapter;
	private RelativeLayout bottomMenuLayout;
	private ImageView noDeviceImage;

	private TextView titleView;
	private TextView rightTextView;
	private ViewGroup rootView;

	private ArrayList<String> selectedKeys = new ArrayList<String>();
	private List<Integer> selectedIndexes = new ArrayList<Integer>();
	private List<String> keyList = new ArrayList<String>();
	private Map<String, CameraDevice> itemMap = new HashMap<String, CameraDevice>();
	private ArrayList<TimedEntry> selectedDevices = new ArrayList<TimedEntry>();

	private LinearLayout myDeviceLayout, demoLayout,
	haichLogLayout;
	private LinearLayout scenarioLayout;
	private LinearLayout helpLayout;

	/**
	 * Current state of the select-all toggle. The select-all click flips it, resetSelection clears
	 * it, and message 1112 recomputes it from the checked and total counts.
	 */
	private boolean isAllCanCel;

	private ImageView backImage;
	private ImageView albumImage;
	private ImageView selectAllImage;
	private RelativeLayout selectAllLayout;
	private RelativeLayout topLayout;
	private RelativeLayout deleteBarLayout;

	private DeviceListFragment mainFragment;

	private CameraDevice selectedItem;
	private String tag;
	private int argKey;

	private ShowDeviceFragment showDeviceFragment;
	private AppStoreFragment appStoreFragment;
	HaichLogDeviceFragment haichLogFragment;

	private ArrayList<TimedEntry> groupedDevices = new ArrayList<TimedEntry>();

	// groups sorted by key in descending order
	private TreeMap<String, ArrayList<TimedEntry>> sortedGroups = new TreeMap<String, ArrayList<TimedEntry>>(
			new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// Reversing the arguments gives descending order, so keys "a", "c", "b"
					// iterate as "c", "b", "a".
					return rhs.compareTo(lhs);
				}
			});

	private ArrayList<CameraDevice> itemList = new ArrayList<CameraDevice>();
	/**
	 * Camera uid to the channel entries currently checked for it. An entry may be an empty list
	 * rather than absent. deleteSelected and message 1112 read only this map, so it has to be
	 * synced from the check flags before either of them runs.
	 */
	private Map<String, List<CameraDevice>> checkedMap = new HashMap<String, List<CameraDevice>>();
	/**
	 * Sent to the adapter on every setData call. deleteSelected and the right2_tv toggle change it
	 * before calling resetSelection, so the adapter receives the new value.
	 */
	private boolean editMode = false;

	LinearLayout photoEmptyLayout;

	/**
	 * Looks first for a stored JPEG in a thumbnail folder beside the video, and only decodes a
	 * frame from the video when that load returns null. The path is rebuilt from its segments, so
	 * a relative path a/b/c.mp4 becomes /a/b/thumbnail/c.jpg before convertToFilesPath maps it.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		String[] paths = videoPath.split("/");
		String thumbNailFile = "";
		if (paths.length > 0) {
			String videoFileName = paths[paths.length - 1];
			// Swaps mp4 for jpg in the file name, so c.mp4 becomes c.jpg.
			String keyString = videoFileName.replace("mp4", "jpg");
			// Each segment but the last is appended with a leading slash, so the rebuilt folder
			// path starts with a slash even for a relative input. A bare file name c.mp4 gives
			// /thumbnail/c.jpg.
			for (int i = 0; i < paths.length - 1; i++) {
				thumbNailFile = thumbNailFile + "/" + paths[i];
			}
			thumbNailFile = thumbNailFile + "/thumbnail/" + keyString;
		}

		Bitmap bitmap = MediaFileUtil.decodeSampledBitmap(
				WTWAT_UbiaApplication.getApplicationInstance()
						.convertToFilesPath(thumbNailFile), 1);
		// If the stored thumbnail cannot be loaded, ThumbnailUtils extracts a frame from the video
		// itself, using kind as the size hint. That call can also return null, so callers must
		// handle a null bitmap.
		if (bitmap != null) {
			return bitmap;
		} else {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		}
		return bitmap;
	}

	/**
	 * Computes the same thumbnail location as getVideoThumbnail, but does not map it through
	 * convertToFilesPath and does not touch the disk.
	 */
	public static String getThumbnailPath(String videoPath) {
		String[] paths = videoPath.split("/");
		// String.split drops trailing empty strings, so a path made only of slashes yields an
		// empty array and null is returned.
		if (paths.length > 0) {
			String videoFileName = paths[paths.length - 1];
			String keyString = videoFileName.replace("mp4", "jpg");
			String thumbNailFile = "";
			for (int i = 0; i < paths.length - 1; i++) {
				thumbNailFile = thumbNailFile + "/" + paths[i];
			}
			thumbNailFile = thumbNailFile + "/thumbnail/" + keyString;
			return thumbNailFile;
		} else {
			return null;
		}
	}

	/**
	 * Called wherever the delete bar is hidden, so the bottom menu comes back only when the model
	 * groups allow it.
	 */
	private void updateBottomMenu(){
		if (DeviceModelGroups.isBottomMenuHidden()) {
			bottomMenuLayout.setVisibility(View.GONE);
		} else {
			bottomMenuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when the fragment is detached or its host is not WTWAT_MainActivity. Otherwise
	 * the host's switchContent performs the swap, with flag passed along.
	 */
	private void switchFragment(Fragment currentFragment,String flag) {
		if (getActivity() == null) {
			return;
		}
		if(getActivity() instanceof WTWAT_MainActivity){
			WTWAT_MainActivity fca = (WTWAT_MainActivity) getActivity();
			fca.switchContent(currentFragment,flag);
		}
	}

	/**
	 * Delete the snapshot folders of all checked channels and leave edit mode
	 */
	public void deleteSelected() {
		// Walks cameraList rather than checkedMap. Checked entries for uids that are no longer in
		// cameraList are therefore left on disk, but they are still cleared from the map below.
		Iterator iterator = DeviceListFragment.cameraList.iterator();
		while (iterator.hasNext()) {
			CameraDevice item = (CameraDevice) iterator.next();
			List<CameraDevice> checkedList = checkedMap.get(item.uid);
			if (checkedList != null && !checkedList.isEmpty()) {
				for (CameraDevice item2 : checkedList) {
					// Each checked channel maps to cameraDir + uid + / + channelUid. Its direct
					// files are deleted, then the folder itself. listFiles returns null when the
					// path is not a readable directory, and then nothing is deleted for that
					// channel.
					File file2 = new File(WTWAT_UbiaApplication.cameraDir + item.uid
							+ "/" + item2.getChannelUid() + "/");
					File[] files = file2.listFiles();
					if (files != null) {
						for (File file3 : files) {
							file3.delete();
						}
						// File.delete removes a directory only when it is empty, so a channel
						// folder that contains a subdirectory stays in place.
						file2.delete();
					}
				}
				// This runs only for a camera whose checkedMap entry holds at least one channel.
				// Its direct entries are deleted one level deep, then the camera folder itself.
				File file = new File(WTWAT_UbiaApplication.cameraDir + item.uid + "/");

				File[] files = file.listFiles();

				// Because File.delete fails on non-empty directories, the folder of an unchecked
				// channel that still holds files survives this step, and then the camera folder
				// survives too.
				if (files != null && files.length == 0) {
					file.delete();
				} else {
					if (files != null && files.length > 0) {
						for (File file2 : files) {
							file2.delete();
						}
						file.delete();
					}
				}
			}
		}
		// The map is cleared and edit mode is turned off before resetSelection, so the adapter is
		// refreshed with an empty selection and editMode false.
		checkedMap.clear();
		editMode = false;
		rightTextView.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
		resetSelection();
		deleteBarLayout.setVisibility(View.GONE);

		updateBottomMenu();
	}

	/**
	 * Fill checkedMap with the checked channels and update adapter
	 */
	public void syncCheckedItems() {
		// For a camera with allChecked set, its whole channel list is copied in, whatever the
		// individual isChecked flags say. Otherwise only channels with isChecked are kept, so a
		// four-channel camera with channels 1 and 3 checked gets a two-entry list. An existing
		// list for a uid is cleared and refilled rather than replaced, so anything holding that
		// list object sees the new contents.
		Iterator iterator = DeviceListFragment.cameraList.iterator();
		while (iterator.hasNext()) {
			CameraDevice item = (CameraDevice) iterator.next();
			if (item.allChecked) {
				if (checkedMap.get(item.uid) != null) {
					checkedMap.get(item.uid).clear();
					checkedMap.get(item.uid).addAll(channelItems.get(item.uid));
				} else {
					List<CameraDevice> itemList = new ArrayList<CameraDevice>();
					itemList.addAll(channelItems.get(item.uid));

					checkedMap.put(item.uid, itemList);
				}
			} else {
				List<CameraDevice> itemArray = new ArrayList<CameraDevice>();
				Iterator iterator2 = channelItems.get(item.uid).iterator();
				while (iterator2.hasNext()) {
					CameraDevice item2 = (CameraDevice) iterator2.next();
					if (item2.isChecked) {
						itemArray.add(item2);
					}
				}
				if (checkedMap.get(item.uid) != null) {
					checkedMap.get(item.uid).clear();
					checkedMap.get(item.uid).addAll(itemArray);
				} else {
					checkedMap.put(item.uid, itemArray);
				}
			}

		}

		// Pushes the updated selection to the adapter without changing editMode.
		nvrAdapter.setData(channelItems, checkedMap, editMode);
	}
	/**
	 * Reset all selections/checkboxes in ListView to unchecked state
	 */
	public void resetSelection() {

		// Clears the flags on cameras and on their channel entries but leaves checkedMap
		// untouched. deleteSelected and leaving edit mode clear the map themselves. For a
		// single-channel camera the channel entry is the camera object, so both flags are cleared
		// on one object.
		for(CameraDevice camera : DeviceListFragment.cameraList){
			camera.allChecked = false;
			for(CameraDevice child : channelItems.get(camera.uid)){
				child.isChecked = false;
			}
		}
		isAllCanCel = false;
		selectAllImage
				.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
		nvrAdapter.setData(channelItems, checkedMap, editMode);
	}

	/**
	 * Entries are stored by uid, so calling this again replaces each camera's channel list with
	 * new, unchecked objects, while uids that have left cameraList keep their old entries. It must
	 * run before the adapter receives channelItems, as onCreateView ensures.
	 */
	public void buildItems(){
		for(CameraDevice camera : DeviceListFragment.cameraList){
			List<CameraDevice> listTemp = new ArrayList<CameraDevice>();
			// A camera reporting four channels gets entries with channel indexes 0 to 3, each
			// sharing the parent's uid, named with the TongDao string followed by 0 to 3.
			if(camera.multiChannel){
				for(int i = 0;i<camera.getChannelCount();i++){
					CameraDevice device = new CameraDevice();
					device.uid = camera.uid;
					device.displayName = getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) +i;
					device.setChannelIndex(i);
					listTemp.add(device);
				}
				channelItems.put(camera.uid, listTemp);
			}else{
				// A single-channel camera is listed as itself, so checking it sets isChecked
				// directly on the camera object held in cameraList.
				listTemp.add(camera);
				channelItems.put(camera.uid, listTemp);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!getDialogHelper().isReady()) {
			getDialogHelper().setActivityTitle(
					R.string.MyCameraFcammaxmaxproStringMix_SDKaWeiJiaZai);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the bottom tabs, select-all and delete. An id without a
		// case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.scenario_ll:
			MessageUtil
					.showToast(
							getActivity(),
							getString(R.string.MyCameraFcammaxmaxproStringMix_CiGongNengHaiWeiKaiF),
							0);
			break;
		case R.id.help_ll:

			// The guide activity is started with DeviceListFragment's activity as the Intent
			// context, so that fragment must be attached when this runs.
			startActivity(new Intent(DeviceListFragment.getInstance()
					.getActivity(), WTWAT_IneyeGuideActitity.class));
			break;
		case R.id.my_device:
			mainFragment = DeviceListFragment
					.getInstance();

			switchFragment(mainFragment,"MainCameraFragment");
			break;
		case R.id.my_haichlogo_point:
			// Created once and cached, so later taps switch to the same instance.
			if (haichLogFragment == null) {
				haichLogFragment = HaichLogDeviceFragment.getInstance();
			}
			switchFragment(haichLogFragment,"ShowDevice");
			break;
		case R.id.my_demonstration_point:
			// The first matching branch wins, so order matters. A suffix of 20, 30, 31, 33, 36 or
			// 42, or the white title style, opens the guide activity before the tab-style checks
			// are reached, but a white-title model with suffix 13 still takes the suffix 13
			// branch. A suffix that matches nothing, with neither tab style set, does nothing.
			if(WTWAT_UbiaApplication.versionSuffix.equals("14") || WTWAT_UbiaApplication.versionSuffix.equals("10"))
			{
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}else if(WTWAT_UbiaApplication.versionSuffix.equals("32"))
			{
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				// Suffix 32 also hides the demo tab before switching.
				if(demoLayout!=null)
				{
					demoLayout.setVisibility(View.GONE);
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}
			else if(WTWAT_UbiaApplication.versionSuffix.equals("12"))
			{
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment,"ShowDevice");
			}
			else if(WTWAT_UbiaApplication.versionSuffix.equals("13"))
			{
				// Suffix 13 opens the app store only for the Chinese language; any other language
				// gets the show-device page.
				if(WTWAT_UbiaApplication.isChineseLanguage())
				{
					if (appStoreFragment == null) {
						appStoreFragment = AppStoreFragment.getInstance();
					}
					switchFragment(appStoreFragment, "Appstore");
				}else{
					if (showDeviceFragment == null) {
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					switchFragment(showDeviceFragment, "ShowDevice");
				}

			}
			else if(WTWAT_UbiaApplication.versionSuffix.equals("16"))
			{
				if (appStoreFragment == null) {
					appStoreFragment = AppStoreFragment.getInstance();
				}
				// Suffix 16 switches to the app store fragment, but passes the ShowDevice flag.
				switchFragment(appStoreFragment, "ShowDevice");
			}
			else if(WTWAT_UbiaApplication.versionSuffix.equals("27"))
			{
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}
			else if (WTWAT_UbiaApplication.versionSuffix.equals("15")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}

			else if (WTWAT_UbiaApplication.versionSuffix.equals("20")||"30".equals(WTWAT_UbiaApplication.versionSuffix)||
					"31".equals(WTWAT_UbiaApplication.versionSuffix)||"33".equals(WTWAT_UbiaApplication.versionSuffix)
					||"36".equals(WTWAT_UbiaApplication.versionSuffix)||"42".equals(WTWAT_UbiaApplication.versionSuffix)
					||DeviceModelGroups.isWhiteTitleStyle()) {
				startActivity(new Intent(DeviceListFragment.getInstance()
						.getActivity(), WTWAT_IneyeGuideActitity.class));
			}

			else if(WTWAT_UbiaApplication.versionSuffix.equals("23")||WTWAT_UbiaApplication.versionSuffix.equals("29")||
					WTWAT_UbiaApplication.versionSuffix.equals("56"))
			{
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}else if (DeviceModelGroups.isMoreTabStyle()) {
				// A new MineFragment is built on every tap, with key -1 in its arguments, just as
				// the left button does in back-button style.
				MineFragment fragment = new MineFragment();
				Bundle b = new Bundle();
				b.putInt("key", -1);
				fragment.setArguments(b);
				switchFragment(fragment, "mine");
			}else if (DeviceModelGroups.isMenuTabStyle()) {
				MineFragment fragment = new MineFragment();
				Bundle b = new Bundle();
				b.putInt("key", -1);
				fragment.setArguments(b);
				switchFragment(fragment, "mine");
			}
			break;

		case R.id.select_all_rel:
			// The toggle sets allChecked on every camera and isChecked on every channel entry to
			// the new state. checkedMap is then rebuilt from isChecked alone.
			isAllCanCel = !isAllCanCel;

			if (isAllCanCel) {
				selectAllImage
						.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				Iterator iterator = DeviceListFragment.cameraList.iterator();
				while (iterator.hasNext()) {
					CameraDevice item = (CameraDevice) iterator.next();
					item.allChecked = true;
					Iterator iterator2 = channelItems.get(item.uid).iterator();
					while (iterator2.hasNext()) {
						CameraDevice item2 = (CameraDevice) iterator2.next();
						item2.isChecked = true;
					}
				}
			} else {
				selectAllImage
						.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				Iterator iterator = DeviceListFragment.cameraList.iterator();
				while (iterator.hasNext()) {
					CameraDevice item = (CameraDevice) iterator.next();
					item.allChecked = false;
					Iterator iterator2 = channelItems.get(item.uid).iterator();
					while (iterator2.hasNext()) {
						CameraDevice item2 = (CameraDevice) iterator2.next();
						item2.isChecked = false;
					}
				}
			}

			// With two cameras, one of four channels and one single-channel, selecting all leaves
			// checkedMap with lists of 4 and 1 entries. Deselecting leaves both uids mapped to
			// empty lists rather than removing them.
			Iterator iterator = DeviceListFragment.cameraList.iterator();
			while (iterator.hasNext()) {
				CameraDevice item = (CameraDevice) iterator.next();
				List<CameraDevice> itemArray = new ArrayList<CameraDevice>();
				Iterator iterator2 = channelItems.get(item.uid).iterator();
				while (iterator2.hasNext()) {
					CameraDevice item2 = (CameraDevice) iterator2.next();
					if (item2.isChecked) {
						itemArray.add(item2);
					}
				}
				if (checkedMap.get(item.uid) != null) {
					checkedMap.get(item.uid).clear();
					checkedMap.get(item.uid).addAll(itemArray);
				} else {
					checkedMap.put(item.uid, itemArray);
				}
			}
			nvrAdapter.setData(channelItems, checkedMap, editMode);

			break;
		case R.id.left_ll:

			// Outside back-button style, the left button calls toggle on the WTWAT_MainActivity
			// host and returns early if the fragment is detached. In back-button style it replaces
			// this page with a new MineFragment flagged mine.
			if(!DeviceModelGroups.isBackButtonStyle()){
				if (getActivity() == null) {
					return;
				}
				if(getActivity() instanceof WTWAT_MainActivity){
					WTWAT_MainActivity fca = (WTWAT_MainActivity) getActivity();
					fca.toggle();
				}
			}else{
				tag = "mine";
				MineFragment fragment = new MineFragment();
				Bundle b = new Bundle();
				b.putInt("key", -1);
				fragment.setArguments(b);
				switchFragment(fragment, tag);
			}
			break;
		case R.id.right2_tv:

			// Leaving edit mode clears the selection map and restores the bottom menu. Entering it
			// shows the delete bar and hides the bottom menu only when cameraList is non-empty.
			if (editMode) {
				editMode = false;
				deleteBarLayout.setVisibility(View.GONE);
				updateBottomMenu();
				checkedMap.clear();
				rightTextView.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
			} else {
				if (DeviceListFragment.cameraList.size() != 0) {
					deleteBarLayout.setVisibility(View.VISIBLE);
					bottomMenuLayout.setVisibility(View.GONE);
				} else {
					deleteBarLayout.setVisibility(View.GONE);
					updateBottomMenu();
				}

				// noDeviceImage is shown when cameras exist and hidden when the list is empty, the
				// same rule onCreateView applies.
				if (DeviceListFragment.cameraList.size() != 0){
					noDeviceImage
							.setVisibility(View.VISIBLE);
				} else {
					noDeviceImage.setVisibility(View.GONE);
				}
				editMode = true;
				rightTextView.setText(getResources().getString(
						R.string.MyCameraFcammaxmaxproStringMix_WanCheng));
			}
			if (DeviceModelGroups.isWhiteTitleStyle()&&!DeviceModelGroups.isBackButtonStyle()) {
				rightTextView.setTextColor((getResources().getColor(
						R.color.white)));
			} else {
				rightTextView.setTextColor((getResources().getColor(
						R.color.skin_text_color)));
			}
			// Runs on both transitions, so every toggle clears all check flags and sends the new
			// editMode to the adapter.
			resetSelection();
			break;
		// Deletes whatever checkedMap holds at this moment; the select-all click and handler
		// message 1112 keep the map current.
		case R.id.delete:
			//nvr
			deleteSelected();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// getArguments must be non-null here. A bundle without key reads as 0.
		argKey = b.getInt("key");
	}

	/**
	 * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that constructs the fragment. onCreateView hands it to the CameraListAdapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// Messages 1 and 1111 do the same work. They give sortedGroups to the group
				// adapter and, when there are no groups, show the empty-album layout and make the
				// top bar invisible, which keeps its space in the layout.
				groupAdapter.setGroups(sortedGroups);
				if(sortedGroups.size() == 0){
					photoEmptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				groupAdapter.notifyDataSetChanged();
				break;
			case 1111:
				groupAdapter.setGroups(sortedGroups);
				if(sortedGroups.size() == 0){
					photoEmptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case 1112:
				// a check box changed: resync and update the "select all" state
				syncCheckedItems();
				// Compares checked entries with all channel entries. With channelItems holding 4
				// and 1 entries, 5 checked turns select-all on and 4 turns it off. With no cameras
				// both counts are 0, so select-all is marked on.
				int checkedCount = 0;
				for (String key : checkedMap.keySet()) {
					checkedCount += checkedMap.get(key).size();
				}
				int totalCount = 0;
				for (String key : channelItems.keySet()) {
					totalCount += channelItems.get(key).size();
				}
				if (checkedCount == totalCount) {
					isAllCanCel = true;
					selectAllImage
							.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				} else {
					isAllCanCel = false;
					selectAllImage
							.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// buildItems runs before the adapter is created, so channelItems is complete when setData
		// is called at the end of this method.
		View MenuView = View.inflate(getActivity(), R.layout.wtwlayout_grid,
				null);
		rootView = (ViewGroup) MenuView;
		listView = (ListView)rootView.findViewById(R.id.lv_device_snapt);
		buildItems();
		//nvr
		nvrListView = (ListView)rootView.findViewById(R.id.lv_device_snapt_nvr);
		AlbumFragment.this.listView.setAdapter(AlbumFragment.this.groupAdapter);
		// The adapter receives the handler and the shared cameraList, the same list that every
		// select and delete loop walks.
		nvrAdapter = new CameraListAdapter(getActivity(), handler);
		nvrAdapter.setItems(DeviceListFragment.cameraList);
		nvrListView.setAdapter(nvrAdapter);

		backImage = (ImageView) rootView.findViewById(R.id.back);
		if(DeviceModelGroups.isMenuTabStyle())
		{
			albumImage = (ImageView) rootView.findViewById(R.id.grid_album_iv);
			((AutoChangeThemeImageView)albumImage).setCanFresh(true);
			albumImage.setSelected(true);
		}
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_WoDeXiangCe));
		rightTextView = (TextView) rootView.findViewById(R.id.right2_tv);
		noDeviceImage = (ImageView) rootView.findViewById(R.id.no_device_div);

		rightTextView.setOnClickListener(this);

		photoEmptyLayout = (LinearLayout) rootView.findViewById(R.id.photo_empty);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_top2);
		rightTextView.setVisibility(View.GONE);
		editMode = false;
		itemList.clear();
		rightTextView.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_BianJi));
		if (DeviceModelGroups.isWhiteTitleStyle()&&!DeviceModelGroups.isBackButtonStyle()) {
			rightTextView.setTextColor((getResources().getColor(
					R.color.white)));
		} else {
			rightTextView.setTextColor((getResources().getColor(
					R.color.photo_right_color)));
		}
		rightTextView.setOnClickListener(this);

		// The tab styles hide the back icon and give left_ll no listener, so the left_ll case in
		// onClick can only fire in the other styles.
		if(DeviceModelGroups.isMoreTabStyle()||DeviceModelGroups.isMenuTabStyle())
		{
			backImage.setVisibility(View.GONE);
		}
		else
		{
			if(!DeviceModelGroups.isBackButtonStyle()){
				backImage
				.setImageResource(R.drawable.wtwsrcimage_selector_left_title);
			}
			else{
				backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			}

			backImage.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.left_ll).setOnClickListener(this);
		}

		delBottomLayout = (RelativeLayout) rootView
				.findViewById(R.id.del_bottom_layout);
		selectAllImage = (ImageView) rootView.findViewById(R.id.select_imgs);
		selectAllLayout = (RelativeLayout) rootView
				.findViewById(R.id.select_all_rel);
		selectAllLayout.setOnClickListener(this);
		deleteButton = (Button) rootView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		bottomMenuLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_menu);
		updateBottomMenu();
		// 删除底部功能
		deleteBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.del_bottom_layout2);

		myDeviceLayout = (LinearLayout) rootView.findViewById(R.id.my_device);

		demoLayout = (LinearLayout) rootView
				.findViewById(R.id.my_demonstration_point);

		demoLayout.setOnClickListener(this);

		myDeviceLayout.setOnClickListener(this);
		helpLayout = (LinearLayout) rootView.findViewById(R.id.help_ll);
		scenarioLayout = (LinearLayout) rootView.findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		// Only the first matching branch of this chain applies, so suffix 13, 16, 27 or 32 is
		// handled here even when the menu tab style is also set.
		if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {

			ImageView iconDemo_iv = (ImageView) rootView
					.findViewById(R.id.demo_tab_iv);
			TextView iconDemo_tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			iconDemo_tv
					.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
			iconDemo_iv
					.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
			iconDemo_tv.setVisibility(View.GONE);
			demoLayout.setVisibility(View.GONE);
			scenarioLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.GONE);
		} else if (WTWAT_UbiaApplication.versionSuffix.equals("16")) {

			ImageView iconDemo_iv = (ImageView) rootView
					.findViewById(R.id.demo_tab_iv);
			TextView iconDemo_tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			// Suffix 16 hides the demo tab for the Chinese language; otherwise it relabels the tab
			// with the BangZhu string and icon.
			if(WTWAT_UbiaApplication.isChineseLanguage())
			{
				demoLayout.setVisibility(View.GONE);
			}else{
				iconDemo_tv
				.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
				iconDemo_iv
						.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
			}

		} else if (WTWAT_UbiaApplication.versionSuffix.equals("27")) {

			if(demoLayout!=null)
				demoLayout.setVisibility(View.GONE);

		} else if (WTWAT_UbiaApplication.versionSuffix.equals("32")) {

			if(demoLayout!=null)
				demoLayout.setVisibility(View.GONE);
		}
		else if(DeviceModelGroups.isMenuTabStyle()){
			ImageView iconDemo_iv = (ImageView) rootView
					.findViewById(R.id.grid_album_iv);

			TextView tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_CaiDan));
			iconDemo_iv
					.setImageResource(R.drawable.wtwsrcimage_add_tab_icon_album);
			((AutoChangeThemeImageView)iconDemo_iv).setCanFresh(true);
			iconDemo_iv.setSelected(true);
		}else if (WTWAT_UbiaApplication.versionSuffix.equals("20")||"42".equals(WTWAT_UbiaApplication.versionSuffix)||DeviceModelGroups.isShopTabStyle()) {

			// Reached for suffix 20 or 42 or the shop tab style, and only when none of the earlier
			// suffixes and not the menu tab style matched.
			ImageView iconDemo_iv = (ImageView) rootView
					.findViewById(R.id.demo_tab_iv);
			TextView iconDemo_tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			iconDemo_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			iconDemo_iv
					.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			LinearLayout shopLayout=(LinearLayout)rootView.findViewById(R.id.wtw_web_point);
			// The shop tab may be absent from the layout. When present, it is shown and opens a
			// fixed link through an ACTION_VIEW intent, and startActivity throws if no app can
			// handle it.
			if (shopLayout != null) {

				shopLayout.setVisibility(View.VISIBLE);
				shopLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// open the online shop in the browser
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://shop.example/ccd/shop2");
						intent.setData(content_url);
						startActivity(intent);

					}
				});

			}

			ImageView iconDemo_iv1 = (ImageView) rootView
					.findViewById(R.id.grid_album_iv);

			if (iconDemo_iv1 != null) {
				iconDemo_iv1
					.setImageResource(R.drawable.wtwsrcimage_add_tab_icon_album);
				((AutoChangeThemeImageView)iconDemo_iv1).setCanFresh(true);
				iconDemo_iv1.setSelected(true);

			}
		}else if ("30".equals(WTWAT_UbiaApplication.versionSuffix)||"31".equals(WTWAT_UbiaApplication.versionSuffix)) {

			// Suffixes 30 and 31 replace the title set above from a string resource with a fixed
			// product name.
			if("30".equals(WTWAT_UbiaApplication.versionSuffix)){
				titleView .setText("Example Viewer");
			}else if("31".equals(WTWAT_UbiaApplication.versionSuffix)){
				titleView .setText("Sample Vision");
			}
			titleView.setVisibility(View.VISIBLE);
			ImageView iconDemo_iv = (ImageView) rootView
					.findViewById(R.id.demo_tab_iv);
			TextView iconDemo_tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			iconDemo_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			iconDemo_iv
					.setImageResource(R.drawable.wtwsrcimage_selector_help);

			titleView.setVisibility(View.VISIBLE);

		}

		// This chain is separate from the previous one. Suffixes 23, 29 and 56 show the
		// my_haichlogo_point tab and wire it to onClick; otherwise the more-tab style only
		// relabels the demo tab.
		if(WTWAT_UbiaApplication.versionSuffix.equals("23")||WTWAT_UbiaApplication.versionSuffix.equals("29")||
				WTWAT_UbiaApplication.versionSuffix.equals("56"))
		{
			haichLogLayout = (LinearLayout) rootView
					.findViewById(R.id.my_haichlogo_point);
			haichLogLayout.setOnClickListener(this);

			ImageView iconHaichLog_iv = (ImageView) rootView
					.findViewById(R.id.haichlog_tab_iv);
			TextView iconHaichLog_tv = (TextView) rootView
					.findViewById(R.id.haichlog_tab_tv);
			iconHaichLog_tv
					.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
			iconHaichLog_iv
					.setImageResource(R.drawable.wtwsrcimage_home_tab_log);
			haichLogLayout.setVisibility(View.VISIBLE);
		}

		else if(DeviceModelGroups.isMoreTabStyle()){
			TextView iconDemo_tv = (TextView) rootView
					.findViewById(R.id.demo_tab_tv);
			iconDemo_tv
					.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GengDuo));
		}

		// Same visibility rule as the edit toggle: shown only when cameraList is non-empty.
		if (DeviceListFragment.cameraList.size() != 0) {
			noDeviceImage.setVisibility(View.VISIBLE);
		} else {
			noDeviceImage.setVisibility(View.GONE);
		}

		// First push of the channel lists to the adapter, with an empty selection and edit mode
		// off.
		nvrAdapter.setData(channelItems, checkedMap, editMode);

		return rootView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
	}
}
