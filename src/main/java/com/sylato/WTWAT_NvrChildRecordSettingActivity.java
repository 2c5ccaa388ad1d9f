/*
 * Looks up one NVR from DeviceListFragment.cameraList by the uid passed in the intent, lists its
 * child channels with their recording modes, and opens a four-checkbox dialog when a channel is
 * tapped. onCreate must find the device before initViews and refreshDeviceList run. onResume
 * installs the callback that receives the record-mode reports and the results of setting a mode.
 * Those callbacks only post codes 100 to 103 to the handler, which makes the view changes. In the
 * dialog, the checkbox listener keeps the selection array in step with the boxes, and the confirm
 * button turns that array into a device mode code through getSelectedMode.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.adapter.RecordDeviceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager2;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;

/**
 * Lets the user view and change the recording mode of each child channel of one NVR. Mode changes
 * and list refreshes go through CameraSessionManager.getInstance(), and the results come back through the DeviceManager2
 * callback.
 */
public class WTWAT_NvrChildRecordSettingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The NVR matched in onCreate; its child list is the adapter's data and is also the list that
	 * onItemClick and the record-type callback index into.
	 */
	private CameraDevice device;
	private TextView titleView;
	private ImageView backButton;
	private ImageView rightImageView;
	private ImageView selectAllImage;

	private AlertDialog settingDialog;

	private ListView deviceListView;
	private RecordDeviceAdapter adapter;
	private TextView suggestText;

	private CheckBox closeOption;
	private CheckBox motionOption;
	private CheckBox alarmOption;
	private CheckBox allDayOption;

	/**
	 * Uid exactly as given in the extra; setRecordMode is sent with this string, while
	 * getRecordMode uses device.uid, which matches it only up to case.
	 */
	private String deviceUid;
	/**
	 * Whether the select-all row shows as chosen; onCheckedChanged sets it true only when motion,
	 * alarm and all-day are all checked.
	 */
	private boolean selectAll;
	/**
	 * Starts true, so the refresh icon does nothing until the first record-type report arrives; if
	 * the NVR has no children, no request is sent and it stays true.
	 */
	private boolean isLoading = true;

	/**
	 * One slot per checkbox: slot 0 is -1 while close is unchecked and 0 while it is checked, and
	 * slots 1 to 3 hold 1, 2 and 6 while motion, alarm and all-day are checked, else 0.
	 */
	private int[] selection = { -1, 0, 0, 0 };

	/**
	 * Bound to the looper of the thread that creates the activity; the DeviceManager2 callbacks
	 * only post codes here, and the view updates happen in this method.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted when a report arrives with ret true; earlier per-channel reports have already
			// written their modes into the child list, so the adapter is refilled from it.
			case 100:
				suggestText.setVisibility(View.GONE);
				deviceListView.setVisibility(View.VISIBLE);
				adapter.setData(device.getChildList());
				break;
			// Posted for a failed report with channel -1 and mode -1; the list stays hidden and
			// only the hint text changes.
			case 101:
				suggestText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai));
				break;
			// The list is hidden and the modes are fetched again, so the new mode appears only
			// after the next 100 message.
			case 102:// 启动刷新
				isLoading = true;
				suggestText.setVisibility(View.VISIBLE);
				deviceListView.setVisibility(View.GONE);
				suggestText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao));
				// The dialog may already be closed by the time the reply arrives, so it is checked
				// first.
				if (settingDialog.isShowing())
					settingDialog.dismiss();
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
				CameraSessionManager.getInstance().getRecordMode(device.uid);
				break;
			// The dialog is left open so the user can retry or change the choice.
			case 103:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_nvr_child_recode_setting);
		deviceUid = getIntent().getStringExtra("dev_uid");
		for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
			// A device is taken only if the extra matches its uid, ignoring case. With no match,
			// the activity shows an error and finishes.
			if (!deviceUid.equalsIgnoreCase(cameraDevice.uid))
				continue;
			device = cameraDevice;
			break;
		}
		if (device == null) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang);
			finish();
			return;
		}
		initViews();
		refreshDeviceList();
	}

	/**
	 * Back to nothing selected with close unchecked, so getSelectedMode returns 0 until a box is
	 * checked.
	 */
	private void resetSelection() {
		selection[0] = -1;
		selection[1] = 0;
		selection[2] = 0;
		selection[3] = 0;
	}

	/**
	 * With at least one child the modes are requested and the answer arrives through the onResume
	 * callback; with none, only the empty-list hint is shown.
	 */
	private void refreshDeviceList() {
		if (device.getChildList().size() > 0)
			CameraSessionManager.getInstance().getRecordMode(device.uid);
		else
			suggestText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJiSheBeiLieBWK));
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		suggestText = (TextView) findViewById(R.id.data_suggest_tv);
		rightImageView = (ImageView) findViewById(R.id.right_image2);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangSheZhi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImageView.setImageResource(R.drawable.wtwsrcimage_selector_search_img);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setOnClickListener(this);
		((TextView) findViewById(R.id.nvr_id_tv)).setText("NVR ID:" + deviceUid);

		deviceListView = (ListView) findViewById(R.id.lv_deivce_list);
		adapter = new RecordDeviceAdapter(this);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);
	}

	/**
	 * Returns -1 when close is checked, otherwise the sum of slots 1 to 3. Starting from 1 cancels
	 * the -1 in slot 0, which the loop also adds: motion plus all-day gives 1 - 1 + 1 + 0 + 6 = 7.
	 * Nothing checked gives 0.
	 */
	public int getSelectedMode() {
		int option = 1;
		for (int i = 0; i < selection.length; i++) {
			// Slot 0 does not change during the loop, so a checked close returns -1 on the first
			// pass.
			if (selection[0] == -1)
				option += selection[i];
			else
				return -1;
		}
		return option;
	}

	/**
	 * An unchanged mode only closes the dialog; a changed one is sent to the device, and the
	 * dialog stays up until the handler gets code 102.
	 */
	private void applyRecordMode(int channel, int recordMode, int lastRecordMode) {
		if (recordMode != lastRecordMode)
			CameraSessionManager.getInstance().setRecordMode(deviceUid, channel, recordMode);
		else
			settingDialog.dismiss();
	}

	@SuppressLint("InflateParams")
	private void showSettingDialog(final CameraDevice camera) {
		// Cleared first because the setChecked calls below fire onCheckedChanged, which fills the
		// selection from the channel's current mode.
		resetSelection();
		settingDialog = new AlertDialog.Builder(this).create();
		@SuppressWarnings("ViewHolder")
		View view = settingDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		settingDialog.setView(view);
		RelativeLayout selectAllLayout = (RelativeLayout) view.findViewById(R.id.select_all_rel);
		selectAllImage = (ImageView) view.findViewById(R.id.select_imgs);
		Button comfirmBtn = (Button) view.findViewById(R.id.comfirm);
		TextView settingTitle = (TextView) view.findViewById(R.id.setting_title_tv);
		closeOption = (CheckBox) view.findViewById(R.id.options01_tv);
		motionOption = (CheckBox) view.findViewById(R.id.options02_tv);
		alarmOption = (CheckBox) view.findViewById(R.id.options03_tv);
		allDayOption = (CheckBox) view.findViewById(R.id.options04_tv);
		// Attached after selectAllImage is found and before the boxes are preset below, because
		// onCheckedChanged updates both the array and that image.
		closeOption.setOnCheckedChangeListener(this);
		motionOption.setOnCheckedChangeListener(this);
		alarmOption.setOnCheckedChangeListener(this);
		allDayOption.setOnCheckedChangeListener(this);
		// Toggling on checks motion, alarm and all-day, and each change runs onCheckedChanged,
		// which unchecks close and sets selectAll and the icon from the new sum. Toggling off
		// unchecks all three, leaving a sum of 0 that confirm rejects with a toast.
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll = !selectAll;
				if (selectAll) {
					if (closeOption.isChecked()) {
						selectAll = false;
					}
					motionOption.setChecked(true);
					alarmOption.setChecked(true);
					allDayOption.setChecked(true);
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				} else {
					motionOption.setChecked(false);
					alarmOption.setChecked(false);
					allDayOption.setChecked(false);
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
			}
		});
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the summed choice to a device mode code: -1 to 0, 1, 2 and 3 unchanged, 6
				// to 6, 7 to 4, 8 to 5 and 9 to 6, so all-day alone and all three both send 6. A
				// sum of 0 shows the choose-a-mode toast. Example: alarm plus all-day sums to 8
				// and sends 5.
				if (getSelectedMode() == -1)// close
					applyRecordMode(camera.getChannel(), 0, camera.getRecordMode());
				else if (getSelectedMode() == 1)// motion
					applyRecordMode(camera.getChannel(), 1, camera.getRecordMode());
				else if (getSelectedMode() == 2)// alarm
					applyRecordMode(camera.getChannel(), 2, camera.getRecordMode());
				else if (getSelectedMode() == 3)// motion alarm
					applyRecordMode(camera.getChannel(), 3, camera.getRecordMode());
				else if (getSelectedMode() == 6)// alldaytime
					applyRecordMode(camera.getChannel(), 6, camera.getRecordMode());
				else if (getSelectedMode() == 7)// alldaytime motion
					applyRecordMode(camera.getChannel(), 4, camera.getRecordMode());
				else if (getSelectedMode() == 8)// alldaytime alarm
					applyRecordMode(camera.getChannel(), 5, camera.getRecordMode());
				else if (getSelectedMode() == 9)// alldaytime motion alarm
					applyRecordMode(camera.getChannel(), 6, camera.getRecordMode());
				else
					MessageUtil.showToast(WTWAT_NvrChildRecordSettingActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeLuXiangMoS), Toast.LENGTH_SHORT);
			}
		});
		settingTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangSheZhi) + "("
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + camera.getChannel() + ")");
		closeOption.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		closeOption.setVisibility(View.VISIBLE);
		motionOption.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe));
		motionOption.setVisibility(View.VISIBLE);
		alarmOption.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
		alarmOption.setVisibility(View.VISIBLE);
		allDayOption.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou));
		allDayOption.setVisibility(View.VISIBLE);
		// Presets the boxes using the reverse of the confirm mapping. Mode 6 checks all three, so
		// confirming without changes sums to 9, maps back to 6 and only dismisses the dialog. A
		// mode outside 0 to 6 leaves every box unchecked.
		if (camera.getRecordMode() == 0) {
			closeOption.setChecked(true);
			closeOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 1) {
			motionOption.setChecked(true);
			motionOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 2) {
			alarmOption.setChecked(true);
			alarmOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 6) {
			motionOption.setChecked(true);
			alarmOption.setChecked(true);
			allDayOption.setChecked(true);
			allDayOption.setTextColor(getResources().getColor(R.color.blue_light));
			alarmOption.setTextColor(getResources().getColor(R.color.blue_light));
			motionOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 3) {
			motionOption.setChecked(true);
			alarmOption.setChecked(true);
			motionOption.setTextColor(getResources().getColor(R.color.blue_light));
			alarmOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 4) {
			motionOption.setChecked(true);
			allDayOption.setChecked(true);
			allDayOption.setTextColor(getResources().getColor(R.color.blue_light));
			motionOption.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (camera.getRecordMode() == 5) {
			alarmOption.setChecked(true);
			allDayOption.setChecked(true);
			allDayOption.setTextColor(getResources().getColor(R.color.blue_light));
			alarmOption.setTextColor(getResources().getColor(R.color.blue_light));
		}
		settingDialog.show();
	}

	/**
	 * Also runs for the setChecked calls made in code, so checking or unchecking one box here
	 * re-enters this method for the others.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.options01_tv) {
			if (isChecked) {
				closeOption.setTextColor(getResources().getColor(R.color.blue_light));
				selection[0] = 0;
				// Close excludes every other mode, so the other slots are zeroed and their boxes
				// unchecked; those unchecks re-enter this method and zero the same slots again.
				for (int i = 1; i < 4; i++)
					selection[i] = 0;
				motionOption.setChecked(false);
				alarmOption.setChecked(false);
				allDayOption.setChecked(false);
				motionOption.setTextColor(getResources().getColor(R.color.gray_record));
				alarmOption.setTextColor(getResources().getColor(R.color.gray_record));
				allDayOption.setTextColor(getResources().getColor(R.color.gray_record));
			} else {
				selection[0] = -1;
				closeOption.setTextColor(getResources().getColor(R.color.gray_record));
			}
		} else if (id == R.id.options02_tv) {
			if (isChecked) {
				// Unchecking close re-enters this method and sets slot 0 to -1; the lines below
				// set it again, so the sum is right either way.
				if (closeOption.isChecked())
					closeOption.setChecked(false);
				motionOption.setTextColor(getResources().getColor(R.color.blue_light));
				closeOption.setTextColor(getResources().getColor(R.color.gray_record));
				selection[0] = -1;
				selection[1] = 1;
			} else {
				selection[1] = 0;
				motionOption.setTextColor(getResources().getColor(R.color.gray_record));
			}
		} else if (id == R.id.options03_tv) {
			if (isChecked) {
				if (closeOption.isChecked())
					closeOption.setChecked(false);
				alarmOption.setTextColor(getResources().getColor(R.color.blue_light));
				closeOption.setTextColor(getResources().getColor(R.color.gray_record));
				selection[0] = -1;
				selection[2] = 2;
			} else {
				selection[2] = 0;
				alarmOption.setTextColor(getResources().getColor(R.color.gray_record));
			}
		} else if (id == R.id.options04_tv) {
			if (isChecked) {
				if (closeOption.isChecked())
					closeOption.setChecked(false);
				allDayOption.setTextColor(getResources().getColor(R.color.blue_light));
				closeOption.setTextColor(getResources().getColor(R.color.gray_record));
				selection[0] = -1;
				selection[3] = 6;
			} else {
				selection[3] = 0;
				allDayOption.setTextColor(getResources().getColor(R.color.gray_record));
			}
		}
		// Only a sum of 9, with motion, alarm and all-day all checked, lights the select-all icon;
		// any other result, -1 included, clears selectAll.
		if (getSelectedMode() == -1 || getSelectedMode() != 9) {
			selectAll = false;
			selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
		} else {
			selectAll = true;
			selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.right_image2) {
			// Taps are ignored while a request is pending; isLoading is cleared only in
			// onGetRecordType.
			if (isLoading)
				return;
			isLoading = true;
			suggestText.setVisibility(View.VISIBLE);
			deviceListView.setVisibility(View.GONE);
			suggestText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao));
			CameraSessionManager.getInstance().getRecordMode(device.uid);
		}
	}

	/**
	 * The position is used directly as an index into the child list, which relies on the adapter
	 * holding that same list after message 100.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showSettingDialog((CameraDevice) device.getChildList().get(position));
	}

	/**
	 * Installs a new DeviceManager2 callback on every resume; only onSetRecordType and
	 * onGetRecordType do any work, and the other callback methods are empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DeviceManager2.getInstance().setCallback(new DeviceCallback3() {
			@Override
			public void onSetTimeZone(boolean state) {
			}

			@Override
			public void onSetRecordType(boolean ret) {
				if (ret)
					handler.sendEmptyMessage(102);
				else
					handler.sendEmptyMessage(103);
			}

			@Override
			public void onGetTime(int order, int old, int nnew) {
			}

			@Override
			public void onGetRecordType(int channel, int newmode, boolean ret) {
				// Cleared on any report, successful or not, which enables the refresh icon again.
				isLoading = false;
				if (ret == true)
					handler.sendEmptyMessage(100);
				else {
					// A report with ret false and a real channel only stores that channel's mode
					// without redrawing; the list is drawn when a ret true report posts 100.
					if (channel == -1 && newmode == -1)
						handler.sendEmptyMessage(101);
					else {
						// Only the first child with a matching channel is updated; an unknown
						// channel changes nothing.
						for (int i = 0; i < device.getChildList().size(); i++) {
							if (((CameraDevice) device.getChildList().get(i)).getChannel() == channel) {
								((CameraDevice) device.getChildList().get(i)).setRecordMode(newmode);
								break;
							}
						}
					}
				}
			}

			@Override
			public void onConversionNvrChannel(String channel, boolean name) {
			}

			@Override
			public void onSearchEvent(String uid, EventPlaybackFragment.EventInfo status, boolean ret) {
			}
		});
	}
}
