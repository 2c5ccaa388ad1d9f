/*
 * Shows a scene screen built from the cameras in DeviceListFragment.cameraList: an on/off list of
 * every cached device, plus a doorbell picker with two lists of cameras that can be linked to or
 * unlinked from the selected doorbell. refreshDeviceList splits the cache into the three adapter
 * lists and selects the first doorbell. initViews must run first, because refreshDeviceList writes
 * to the views and adapters that initViews creates. Search, setting and password callbacks on
 * singleton managers never touch views directly; they post numbered messages to uiHandler, which
 * updates lists and shows toasts on its looper. Linked-device results collect in the static
 * sharedDevices, and resetState clears that shared state and detaches every callback.
 */
package com.sylato.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_MainActivity;
import com.sylato.adapter.DeviceSwitchListAdapter;
import com.sylato.adapter.SceneDeviceSelectAdapter;
import com.sylato.base.MainActivityFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceManager3;
import com.sylato.manager.DeviceSearchManager;
import com.sylato.manager.PasswordManager;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DensityUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import callback.PasswordCallback;
import callback.SearchCallback;
import callback.SettingCallback;

import java.util.ArrayList;
import java.util.List;

public class CameraListFragment extends MainActivityFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout mineLayout;
	private LinearLayout myDeviceLayout;
	private ListView deviceListView;
	private DeviceSwitchListAdapter deviceAdapter;
	private RelativeLayout liandongLayout;
	private RelativeLayout openDoorbellLayout;
	private TextView doorbellNameView;
	private ListView doorbellListView;
	private RelativeLayout doLayout;
	private ListView cameraListView;
	private ListView addCameraListView;
	/**
	 * Every cached device in cache order; row positions of deviceListView match indexes here,
	 * which onItemClick relies on.
	 */
	private List<CameraDevice> deviceList = new ArrayList<CameraDevice>();
	/**
	 * Each of these five objects guards a single callback method below; because they are separate
	 * objects, different callbacks never wait on each other.
	 */
	private Object renameLock = new Object();
	private Object settingLock = new Object();
	private Object removeLock = new Object();
	private Object alarmLock = new Object();
	private Object passwordLock = new Object();
	private SceneDeviceSelectAdapter doorbellAdapter;
	private SceneDeviceSelectAdapter cameraAdapter;
	private SceneDeviceSelectAdapter addCameraAdapter;
	/**
	 * Doorbells of device type 1, whose refresh interval is raised to 200 while listed and set
	 * back to 10 in onDestroy.
	 */
	private List<CameraDevice> doorbellDevices = new ArrayList<>();
	/**
	 * Non-doorbell devices of type 1, offered as cameras that can be linked to the selected
	 * doorbell.
	 */
	private List<CameraDevice> addCameraDevices = new ArrayList<>();
	/**
	 * Scratch list reused by every link and unlink call; it is cleared and refilled with exactly
	 * one device before each use.
	 */
	private List<CameraDevice> selectedDeviceList = new ArrayList<>();
	/**
	 * Doorbell whose linked cameras are shown; null until refreshDeviceList finds a doorbell or
	 * the user clicks one.
	 */
	private CameraDevice selectedDevice;
	/**
	 * Static, so it is shared by every instance and outlives the fragment; containsDevice reads it
	 * and resetState empties it.
	 */
	private static List<CameraDevice> sharedDevices = new ArrayList<>();

	/**
	 * Does nothing when the fragment is detached or the host is not WTWAT_MainActivity.
	 */
	private void replaceFragment(Fragment fragment, String tag) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof WTWAT_MainActivity) {
			((WTWAT_MainActivity) getActivity()).switchContent(fragment, tag);

		}
	}

	// UIDs longer than 20 characters are compared by their first 20 characters only
	public static boolean containsDevice(CameraDevice device) {
		for (CameraDevice d : sharedDevices) {
			String uid = d.uid;
			// Example: a stored 24-character uid matches a 20-character query equal to its first
			// 20 characters, and two 22-character uids differing only after position 20 also
			// match.
			if (uid.length() > 20) {
				uid = StringUtils.substring(uid, 0, 20);
				if (device.uid.length() > 20) {
					if (uid.equals(StringUtils.substring(device.uid, 0, 20))) {
						return true;
					}
				} else {
					if (uid.equals(device.uid)) {
						return true;
					}
				}
			} else {
				if (device.uid.length() > 20) {
					uid = StringUtils.substring(device.uid, 0, 20);
					if (d.uid.equals(uid)) {
						return true;
					}
				} else {
					if (d.uid.equals(device.uid)) {
						return true;
					}
				}

			}
		}
		// Also reached at once when sharedDevices is empty.
		return false;
	}

	public void resetState() {

		// Runs before navigating away, so the next screen does not inherit this screen's search
		// results or selection. The manager callbacks are detached last.
		sharedDevices.clear();
		doorbellDevices.clear();
		addCameraDevices.clear();
		deviceList.clear();
		selectedDeviceList.clear();
		selectedDevice = null;
		// Drops queued messages, such as pending 1112 search results, so they cannot refill
		// sharedDevices after it was cleared.
		uiHandler.removeCallbacksAndMessages(null);
		DeviceSearchManager.getInstance().setCallback(null);
		DeviceManager3.getInstance().setListener(null);
		PasswordManager.getInstance().setCallback(null);
	}

	/**
	 * Caps the list at two 45 dp rows, so five candidates still give 90 dp and the list scrolls;
	 * an empty list falls back to wrap_content.
	 */
	public void updateAddCameraListHeight() {
		if (addCameraDevices.size() == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addCameraListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
		} else if (addCameraDevices.size() > 1) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addCameraListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 90);
		} else if (addCameraDevices.size() == 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addCameraListView
					.getLayoutParams();
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Grows 45 dp per row up to three rows (three or more devices give 135 dp); the cast requires
	 * deviceListView's parent to be a RelativeLayout.
	 */
	public void updateDeviceListHeight() {
		if (deviceList.size() == 1) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deviceListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
		} else if (deviceList.size() == 2) {

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deviceListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 90);
		} else if (deviceList.size() >= 3) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deviceListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 135);
		} else if (deviceList.size() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deviceListView
					.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Same two-row cap as the add-camera list, sized from doorbellDevices.
	 */
	public void updateDoorbellListHeight() {
		if (doorbellDevices.size() == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doorbellListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
		} else if (doorbellDevices.size() > 1) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doorbellListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 90);
		} else if (doorbellDevices.size() == 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doorbellListView
					.getLayoutParams();
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Only installs the callback on the singleton search manager, replacing the listener
	 * resetState removed; nothing here starts a search.
	 */
	public void startSearch() {
		DeviceSearchManager.getInstance().setCallback(new SearchCallback() {

			@Override
			public void onSearch(boolean succeed, boolean isEnd,
					CameraDevice device) {
				// Runs on the manager's thread, so each device is handed to the main thread (1112),
				// which accumulates it in sharedDevices. The list is redrawn once, when isEnd
				// arrives (1117), even if that last device is null.
				if (succeed) {
					if (isEnd) {
						if (device != null) {
							device.searched = true;
							uiHandler.obtainMessage(1112, device).sendToTarget();
						}
						uiHandler.sendEmptyMessage(1117);
					} else {
						if (device != null) {
							device.searched = true;
							uiHandler.obtainMessage(1112, device).sendToTarget();
						}

					}

				} else {
					// A failed report shows the fetch-failure toast and the device, if any, is
					// ignored.
					uiHandler.sendEmptyMessage(1116);
				}
			}

			@Override
			public void onSearchEnd(boolean succeed) {
				// Success posts 1119, which also reloads the selected doorbell's links; failure
				// only shows a toast.
				if (succeed) {
					uiHandler.sendEmptyMessage(1119);
				} else {
					uiHandler.sendEmptyMessage(1118);
				}

			}

			@Override
			public void onSearchState(boolean succeed) {
				// Success posts 1111, which reloads the selected doorbell's links like 1119 does;
				// failure posts 2000 for a toast.
				if (succeed) {
					uiHandler.sendEmptyMessage(1111);
				} else {

					uiHandler.sendEmptyMessage(2000);
				}
			}
		});
	}

	/**
	 * Sized from the static sharedDevices, so it reflects whatever the last search collected.
	 */
	public void updateCameraListHeight() {
		if (sharedDevices.size() == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
		} else if (sharedDevices.size() > 1) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraListView
					.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(getActivity(), 90);
		} else if (sharedDevices.size() == 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraListView
					.getLayoutParams();
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	public void registerSettingListener() {
		DeviceManager3.getInstance().setListener(new SettingCallback() {

			@Override
			public void onSettingResultCode(String uid, boolean success, int type) {
				// Type 0 disables and type 2 enables; any other type leaves the flag but still
				// redraws the list via 1115.
				synchronized (settingLock) {
					if (success) {
						CameraDevice device = DeviceListFragment
								.findDeviceInCache(uid);
						if (type == 0) {
							device.enabled = false;
						} else if (type == 2) {
							device.enabled = true;
						}
						uiHandler.sendEmptyMessage(1115);
					}

				}
			}

			@Override
			public void onSettingResult(String uid, boolean success) {
				synchronized (renameLock) {
					if (success) {
						CameraDevice device = DeviceListFragment
								.findDeviceInCache(uid);
						// Flips rather than sets the flag, so each successful result inverts the
						// shown state once.
						device.enabled = !device.enabled;
						uiHandler.sendEmptyMessage(1113);
					} else {

						uiHandler.sendEmptyMessage(1114);
					}
				}
			}
		});
	}

	/**
	 * Password results are turned into enable-mode commands: a passed check sends mode 0, a reset
	 * sends mode 2, and a change sends the mode it reports.
	 */
	public void registerPasswordListener() {
		PasswordManager.getInstance().setCallback(new PasswordCallback() {

			@Override
			public void onPasswordChecked(String uid, boolean success) {
				synchronized (removeLock) {
					if (success) {
						IotcDeviceManager.getInstance().setEnableMode(uid, 0);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}

			@Override
			public void onPasswordSet(String uid, boolean success) {

			}

			@Override
			public void onPasswordChanged(String uid, int mode, boolean success) {
				synchronized (alarmLock) {
					CameraDevice device = DeviceListFragment
							.findDeviceInCache(uid);
					// Example: mode 2 with success sends mode 2, while mode 1, or any failed
					// change, shows the failure toast.
					if (mode == 0 && success) {
						IotcDeviceManager.getInstance().setEnableMode(device.uid, 0);

					} else if (mode == 2 && success) {
						IotcDeviceManager.getInstance().setEnableMode(device.uid, 2);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}

			@Override
			public void onPasswordReset(String uid, boolean success) {
				synchronized (passwordLock) {
					if (success) {
						IotcDeviceManager.getInstance().setEnableMode(uid, 2);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_ll:
			// State is cleared before navigating so the next screen starts without this screen's
			// results or callbacks.
			resetState();
			Fragment fragment = new MineFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("key", -1);
			fragment.setArguments(bundle);
			replaceFragment(fragment,"mine");
			break;
		case R.id.my_device:
			resetState();
			replaceFragment(DeviceListFragment.getInstance(),"MainCameraFragment");
			break;
		case R.id.open_doorbell_rel:
			if (doorbellListView.isShown()) {
				doorbellListView.setVisibility(View.GONE);
			} else {
				updateDoorbellListHeight();
				doorbellListView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.do_rel:
			// With no candidate cameras a toast replaces the toggle; otherwise the doorbell list
			// closes and the add list and linked list swap places.
			if (addCameraDevices.size() == 0) {
				MessageUtil.showToast(getActivity(),
						R.string.MyCameraFcammaxmaxproStringMix_MeiYouKeLianDongDeSXJ,
						Toast.LENGTH_SHORT);
			} else {

				doorbellListView.setVisibility(View.GONE);
				if (addCameraListView.isShown()) {
					// Heights are set before the swap so the newly shown list appears at its final
					// size.
					updateCameraListHeight();
					addCameraListView.setVisibility(View.GONE);
					cameraListView.setVisibility(View.VISIBLE);
				} else {
					updateAddCameraListHeight();
					cameraListView.setVisibility(View.GONE);
					addCameraListView.setVisibility(View.VISIBLE);
				}

			}

			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the host window's screen on while this screen is open.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View v = View.inflate(getActivity(),
				R.layout.wtwlayout_activity_keeperplus_scenes, null);

		registerSettingListener();
		registerPasswordListener();
		initViews(v);
		refreshDeviceList();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must run before resetState, which empties doorbellDevices and would leave the raised
		// intervals in place.
		for (CameraDevice device : doorbellDevices) {
			IotcDeviceManager.getInstance().setRefreshInterval(device.uid, 10);
		}
		resetState();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes deviceList directly because deviceAdapter was given this same list.
		CameraDevice device = deviceList.get(position);
		if (device.online) {
			// Models passing isTimeZoneSupported get an enable-mode command (0 when enabled, 2
			// when disabled) with the password as bytes in the platform's default charset; others
			// get plain enable or disable calls. The shown flag changes only when a setting
			// callback reports back.
			if (DeviceModelGroups.isTimeZoneSupported(device.getModelType())) {
				if (device.enabled) {
					IotcDeviceManager.getInstance().sendEnableMode(device.uid, 0,
							device.password.getBytes());
				} else {
					IotcDeviceManager.getInstance().sendEnableMode(device.uid, 2,
							device.password.getBytes());
				}
			} else {

				if (device.enabled) {
					IotcDeviceManager.getInstance().sendDisable(device.uid, device.password);
				} else {
					IotcDeviceManager.getInstance().sendEnable(device.uid, device.account,
							device.password);

				}
			}
		} else {
			MessageUtil.showToast(getActivity(),
					R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZaiXian,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are installed again on each resume because resetState detached them when the
		// user navigated away.
		registerSettingListener();
		registerPasswordListener();
		startSearch();
	}

	/**
	 * Shared by the doorbell, add-camera and linked-camera adapters, which differ only in the mode
	 * set in initViews.
	 */
	SceneDeviceSelectAdapter.OnDeviceClickListener itemListener = new SceneDeviceSelectAdapter.OnDeviceClickListener() {

		@Override
		public void onDeviceSelected(CameraDevice device) {
			if (selectedDevice != null) {

				if (selectedDevice.online) {
					selectedDeviceList.clear();
					selectedDeviceList.add(device);
					IotcDeviceManager.getInstance().removeLinkedDevices(selectedDevice.uid,
							selectedDeviceList);
				} else {
					MessageUtil
							.showToast(
									getActivity(),
									R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZaiXian,
									Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onDeviceClicked(CameraDevice device) {
			if (device.isDoorbell) {
				doorbellNameView.setText(device.name);
				doorbellListView.setVisibility(View.GONE);
				// Clicking the doorbell that is already selected only closes the list; a new one
				// empties sharedDevices first so the old doorbell's links are not shown.
				if (selectedDevice == null
						|| !selectedDevice.uid.equals(device.uid)) {
					selectedDevice = device;
					sharedDevices.clear();
					cameraAdapter.setDevices(sharedDevices);
					if (selectedDevice.online) {
						IotcDeviceManager.getInstance().requestLinkedDevices(selectedDevice.uid);
					} else {
						MessageUtil
								.showToast(
										getActivity(),
										R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZaiXian,
										Toast.LENGTH_SHORT);
					}
				}
			} else {
				// A camera click shows the linked list again and links the camera to the selected
				// doorbell.
				addCameraListView.setVisibility(View.GONE);
				cameraListView.setVisibility(View.VISIBLE);
				playDevice(device);
			}
		}
	};

	/**
	 * Links one device to the selected doorbell; with no doorbell selected it silently does
	 * nothing.
	 */
	public void playDevice(CameraDevice device) {
		selectedDeviceList.clear();
		selectedDeviceList.add(device);
		if (selectedDevice != null) {

			if (selectedDevice.online) {
				IotcDeviceManager.getInstance().addLinkedDevices(selectedDevice.uid, 1, 1,
						selectedDeviceList);
			} else {
				MessageUtil.showToast(getActivity(),
						R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZaiXian,
						Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Rebuilds all three lists from the cache. Example: cache [doorbell D type 1, camera C type 1,
	 * camera E type 2] gives deviceList [D, C, E], doorbellDevices [D], addCameraDevices [C], and
	 * each device also gets a status request.
	 */
	public void refreshDeviceList() {
		deviceList.clear();
		doorbellDevices.clear();
		addCameraDevices.clear();
		for (CameraDevice device : DeviceListFragment.cameraList) {
			if (device.isDoorbell) {
				if (device.getDeviceType() == 1) {
					IotcDeviceManager.getInstance().setRefreshInterval(device.uid, 200);
					doorbellDevices.add(device);
				}
			} else {
				if (device.getDeviceType() == 1) {
					addCameraDevices.add(device);
				}
			}

			deviceList.add(device);
			IotcDeviceManager.getInstance().requestDeviceStatus(device.uid);
		}

		// The first doorbell is auto-selected and its links requested; the linking section is
		// shown only here, never hidden.
		if (doorbellDevices.size() > 0) {
			selectedDevice = doorbellDevices.get(0);
			doorbellNameView.setText(selectedDevice.name);
			IotcDeviceManager.getInstance().requestLinkedDevices(selectedDevice.uid);
			liandongLayout.setVisibility(View.VISIBLE);
		}
		updateDeviceListHeight();

		deviceAdapter.setDevices(deviceList);
		doorbellAdapter.setDevices(doorbellDevices);
		addCameraAdapter.setDevices(addCameraDevices);
	}

	public void initViews(View v) {

		mineLayout = (LinearLayout) v.findViewById(R.id.mine_ll);
		myDeviceLayout = (LinearLayout) v.findViewById(R.id.my_device);
		mineLayout.setOnClickListener(this);
		myDeviceLayout.setOnClickListener(this);

		deviceListView = (ListView) v.findViewById(R.id.device_lv);
		deviceAdapter = new DeviceSwitchListAdapter(getActivity());
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);

		liandongLayout = (RelativeLayout) v.findViewById(R.id.liandong_rel);
		openDoorbellLayout = (RelativeLayout) v
				.findViewById(R.id.open_doorbell_rel);
		doorbellNameView = (TextView) v.findViewById(R.id.doorbell_name_tv);
		doorbellListView = (ListView) v.findViewById(R.id.doorbell_lv);
		doLayout = (RelativeLayout) v.findViewById(R.id.do_rel);
		cameraListView = (ListView) v.findViewById(R.id.cemara_lv);
		addCameraListView = (ListView) v.findViewById(R.id.add_cemara_lv);
		openDoorbellLayout.setOnClickListener(this);
		doLayout.setOnClickListener(this);
		doorbellAdapter = new SceneDeviceSelectAdapter(getActivity());
		doorbellListView.setAdapter(doorbellAdapter);
		cameraAdapter = new SceneDeviceSelectAdapter(getActivity());
		cameraListView.setAdapter(cameraAdapter);
		addCameraAdapter = new SceneDeviceSelectAdapter(getActivity());
		addCameraListView.setAdapter(addCameraAdapter);
		doorbellAdapter.setListener(itemListener);
		addCameraAdapter.setListener(itemListener);
		cameraAdapter.setListener(itemListener);
		// Mode 0, 1 and 2 mark the doorbell, add-camera and linked-camera adapters, all of which
		// share itemListener.
		doorbellAdapter.setMode(0);
		addCameraAdapter.setMode(1);
		cameraAdapter.setMode(2);

	}

	/**
	 * A Handler built without a looper uses the looper of the thread that creates the fragment;
	 * all view work below relies on that being the main thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1111:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong), Toast.LENGTH_SHORT);
				if (selectedDevice != null) {

					// Both 1111 and 1119 empty the shared list and request links again, so the
					// fresh results replace the stale ones.
					sharedDevices.clear();
					IotcDeviceManager.getInstance().requestLinkedDevices(selectedDevice.uid);
				}
				break;
			case 1112:
				// Only accumulates results; nothing is drawn until 1117 arrives.
				sharedDevices.add((CameraDevice) msg.obj);
				break;
			case 1113:
				deviceAdapter.notifyDataSetChanged();
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), Toast.LENGTH_SHORT);

				break;
			case 1114:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), Toast.LENGTH_SHORT);

				break;
			case 1115:
				deviceAdapter.notifyDataSetChanged();
				break;
			case 1116:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai), Toast.LENGTH_SHORT);
				break;
			case 1117:

				updateCameraListHeight();
				if (!cameraListView.isShown()) {
					cameraListView.setVisibility(View.VISIBLE);
					addCameraListView.setVisibility(View.GONE);
				}
				// Passes the shared list to the linked-camera adapter after sizing and showing its
				// view.
				cameraAdapter.setDevices(sharedDevices);
				break;
			case 1118:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai), Toast.LENGTH_SHORT);
				break;
			case 1119:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT);
				if (selectedDevice != null) {

					sharedDevices.clear();
					IotcDeviceManager.getInstance().requestLinkedDevices(selectedDevice.uid);
				}
				break;
			case 2000:
				MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai), Toast.LENGTH_SHORT);

				break;
			default:
				break;
			}
		};
	};
}
