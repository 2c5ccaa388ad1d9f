/*
 * Creates or edits a named group of cameras. onCreate loads the group's member UIDs from the
 * database, marks the matching cached devices as selected and collects them into selectedDevices,
 * which the main list shows. Tapping the add area opens a full-screen popup that lists every
 * device with a checkmark; confirming rebuilds selectedDevices from the checked UIDs and resets
 * each device's selected flag. Finish deletes the group's stored rows and inserts one row per
 * selected device under the name in the edit box. The selected flag lives on the CameraDevice
 * objects of DeviceListFragment.cameraList itself, because allDevices refers to that same list.
 */
package com.sylato;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_AddDeivceGroupActivity extends BaseActivity implements View.OnClickListener {
	private static String logTag = "WTWAT_AddDeivceGroupActivity";
	private TextView finishButton;
	private LinearLayout addDeviceLayout;
	private EditText groupNameEdit;
	private ImageView backButton;
	private TextView titleView;

	private String groupName;
	GroupDeviceAdapter groupDeviceAdapter;
	List<CameraDevice> allDevices;
	List<String> memberUids = new ArrayList<String>();
	List<CameraDevice> selectedDevices = new ArrayList<CameraDevice>();

	private PopupWindow popupWindow;
	private View popupView;
	private ListView deviceListView;
	SelectDeviceAdapter selectAdapter;
	private boolean confirmed = false;

	private List<CameraDevice> pickList = new ArrayList<CameraDevice>();

	protected DataBaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra means a new group; it becomes "" so the later equals checks work without
		// null tests.
		groupName = getIntent().getStringExtra("groupName");

		if (groupName == null) {
			groupName = "";
		}

		setContentView(R.layout.wtwlayout_activity_add_groupdevice);

		dbHelper = DataBaseHelper.getInstance(WTWAT_UbiaApplication.getInstance());
		// Each cursor row is one member: column 1 holds the group name and column 2 a member UID.
		// groupName takes the stored spelling from the rows.
		Cursor resultCursor = dbHelper.queryAllGroupByName(groupName);
		while (resultCursor.moveToNext()) {
			String groupNamea = resultCursor.getString(1);
			String memberUid = resultCursor.getString(2);
			groupName = groupNamea;
			memberUids.add(memberUid);
		}
		resultCursor.close();

		allDevices = DeviceListFragment.cameraList;
		// Clearing every flag first means only the current group's members end up marked.
		for (CameraDevice dev : allDevices) {
			if (dev == null)
				continue;
			dev.setSelected(false);
		}
		// A member UID with no cached device is skipped. It is then left out of selectedDevices,
		// so saving the group again does not write it back.
		for (String memUid : memberUids) {
			CameraDevice dev = DeviceListFragment.findDeviceInCache(memUid);
			if (dev != null) {
				dev.setSelected(true);
				selectedDevices.add(dev);
			}
		}

		initViews();

		// pickList becomes the same list object as allDevices, and the popup is filled from it.
		pickList = allDevices;
	}

	/**
	 * A new popup and a new SelectDeviceAdapter are built on every open. setDevices seeds the
	 * checked UIDs from the devices' current selected flags, so checks the user made before
	 * cancelling are not kept.
	 */
	private void showAddDevicePopup() {
		popupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_add_device, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		ListView popupListView = (ListView) popupView.findViewById(R.id.rsp_device_lv);

		selectAdapter = new SelectDeviceAdapter();

		selectAdapter.setDevices(pickList);

		popupListView.setAdapter(selectAdapter);

		popupView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.ok_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of the new selection follows allDevices, not the order of taps. For
				// example, with devices A, B, C and taps on C then A, selectedDevices becomes [A,
				// C].
				confirmed = true;
				popupWindow.dismiss();
				List<CameraDevice> sched = new ArrayList<CameraDevice>();
				for (CameraDevice md : allDevices) {
					md.setSelected(false);

					for (String uid : selectAdapter.getCheckedUids()) {

						if (md.uid.equals(uid)) {
							md.setSelected(true);
							sched.add(md);
							break;
						}

					}
				}

				selectedDevices.clear();
				selectedDevices.addAll(sched);
				groupDeviceAdapter.setDevices(selectedDevices);
			}
		});

		// The first outside touch only installs a second interceptor, which dismisses the popup on
		// later outside touches. Both return false, so the event still reaches the popup's normal
		// handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 如果点击了popupwindow的外部，popupwindow也会消失
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}

		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));

	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaZuHe));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		finishButton = (TextView) findViewById(R.id.finish_bt);
		finishButton.setOnClickListener(this);
		// Some device model groups show the finish button in white text.
		if(DeviceModelGroups.isWhiteButtonVariant()){
			finishButton.setTextColor(getResources().getColor(R.color.white));
		}

		groupNameEdit = (EditText) findViewById(R.id.groupname_et);

		deviceListView = (ListView) findViewById(R.id.list);
		groupDeviceAdapter = new GroupDeviceAdapter();
		deviceListView.setAdapter(groupDeviceAdapter);

		groupDeviceAdapter.setDevices(this.selectedDevices);

		addDeviceLayout = (LinearLayout) findViewById(R.id.addgroup_iv_ll);
		addDeviceLayout.setOnClickListener(this);

		// When editing an existing group, its name is filled into the edit box.
		if (!groupName.equals("")) {
			groupNameEdit.setText("" + groupName);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addgroup_iv_ll:
			showAddDevicePopup();
			// The popup is rebuilt first and then shown at the bottom, anchored to the add area.
			popupWindow.showAtLocation((View) findViewById(R.id.addgroup_iv_ll), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.finish_bt:
			// For a new group, an empty name shows a toast and nothing is saved. Otherwise any
			// rows already stored under that name are deleted first, so the insert replaces them
			// rather than adding to them. When editing, the old name's rows are deleted and the
			// rows are rewritten under the edited name. For example, editing "Home" to "Yard"
			// removes the Home rows and writes one Yard row per selected device.
			if (groupName == null || groupName.equals("")) {
				groupName = "" + groupNameEdit.getText();
				if (groupName.equals("")) {
					this.showShortText("" + this.getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng));
					return;
				} else
					dbHelper.delGroup(groupName);
			} else {
				String newGroupName = "" + groupNameEdit.getText();
				if (newGroupName.equals("")) {
					this.showShortText("" + this.getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng));
					return;
				}
				dbHelper.delGroup(groupName);
				groupName = newGroupName;
			}

			// With no devices selected, the group ends up with no rows at all.
			for (CameraDevice md : selectedDevices) {
				dbHelper.insertGroupToDB(groupName, md.uid);
				AppLog.logCaller("组数据" + "  groupName:" + groupName + " md.UID: " + md.uid);
			}

			this.finish();
			break;
		}
	}

	/**
	 * Shows the group's current members by name. setDevices copies the given elements into the
	 * adapter's own list, so later changes to the caller's list appear only after another
	 * setDevices call.
	 */
	class GroupDeviceAdapter extends BaseAdapter {

		private List<CameraDevice> mds = new ArrayList<CameraDevice>();

		public void setDevices(List<CameraDevice> mds) {
			this.mds.clear();
			this.mds.addAll(mds);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mds.size();
		}

		@Override
		public Object getItem(int position) {
			return mds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class GroupDeviceHolder {
			TextView nameText;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupDeviceHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WTWAT_AddDeivceGroupActivity.this, R.layout.wtwlayout_item_grouplist, null);
				holder = new GroupDeviceHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (GroupDeviceHolder) convertView.getTag();

			}

			final CameraDevice md = mds.get(position);
			if (md != null) {

				holder.nameText.setText(md.name);

			}

			return convertView;
		}

	}

	/**
	 * checkedUids holds the popup's working selection, separate from the devices' selected flags.
	 * The flags change only when OK is pressed, and cancelling discards the selection because the
	 * next popup builds a new adapter.
	 */
	public class SelectDeviceAdapter extends BaseAdapter {

		private List<CameraDevice> devices = new ArrayList<CameraDevice>();
		private List<String> checkedUids = new ArrayList<String>();

		private List<String> getCheckedUids() {
			return checkedUids;
		}

		@Override
		public CameraDevice getItem(int position) {
			return devices.get(position);
		}

		public void setDevices(List<CameraDevice> devices) {
			this.devices.clear();
			this.devices.addAll(devices);
			checkedUids.clear();
			for (CameraDevice md : devices) {

				if (md.isSelected()) {
					checkedUids.add(md.uid);
				}

			}
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SelectDeviceHolder holder;
			View list_item_device = convertView;
			if (list_item_device == null) {

				list_item_device = View.inflate(WTWAT_AddDeivceGroupActivity.this, R.layout.wtwlayout_item_devicelist_multichannel, null);

				holder = new SelectDeviceHolder();
				holder.nameText = (TextView) list_item_device.findViewById(R.id.device_name_txt);
				holder.stateIcon = (ImageView) list_item_device.findViewById(R.id.state_img);

				list_item_device.setTag(holder);
			} else {
				holder = (SelectDeviceHolder) list_item_device.getTag();
			}
			final CameraDevice device = getItem(position);

			String tempName = device.name;
			// Offline devices get a localized suffix on their name; the check icon stays visible
			// in both states.
			if (!device.online) {
				tempName += "(" + getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian) + ")";
				holder.stateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.stateIcon.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(tempName);

			// The icon shows whether the UID is currently in checkedUids.
			if (checkedUids.contains(device.uid)) {
				holder.stateIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
			} else {
				holder.stateIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
			}
			list_item_device.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap toggles the UID by removing its first match or appending it.
					// notifyDataSetChanged then redraws the icons.
					if (checkedUids.contains(device.uid)) {
						for (int i = 0; i < checkedUids.size(); i++) {
							if (device.uid.equals(checkedUids.get(i))) {
								checkedUids.remove(i);
								break;
							}
						}
					} else {
						checkedUids.add(device.uid);
					}

					notifyDataSetChanged();
				}
			});
			return list_item_device;
		}

		class SelectDeviceHolder {
			TextView nameText;
			ImageView stateIcon;
		}

	}

}
