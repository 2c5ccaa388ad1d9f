/*
 * Shows the finger locks saved for one camera device as a grid, with one extra trailing cell for
 * adding a lock. The list is read from and written to ObjectFileStore, keyed by the CameraDevice
 * passed in the "deviceInfo" extra, and it is handed to the adapter again after each change. A tap
 * on a lock opens the password screen, and a long press opens an edit/delete dialog. Add and edit
 * both start WTWAT_AddFingerLockActivity with request code 9, and a result code of 9 on return
 * reloads the list from the store.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.adapter.FingerLockAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.PermissionUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_DoorBellHelperActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, OnItemLongClickListener {
	private GridView gridView;
	private TextView titleView;
	private ImageView backView;
	private FingerLockAdapter adapter;
	/**
	 * Grid positions below its size index into this list; loadLocks replaces it with whatever the
	 * store returns.
	 */
	private List<FingerLockInfo> fingerLocks = new ArrayList<FingerLockInfo>();
	private CameraDevice deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_door_bell_help);
		PermissionUtil.requestPermission(this, 4);
		PermissionUtil.requestPermission(this, 5);
		deviceInfo = (CameraDevice) getIntent().getSerializableExtra(
				"deviceInfo");
		// Without the extra, a placeholder device with "NOUID" fields is used, so later store
		// calls and intent extras always get a non-null device.
		if (deviceInfo == null) {
			deviceInfo = new CameraDevice("NOUID", "NOUID", "NOUID", "NOUID",
					1);
		}
		// initViews must run before loadLocks, because loadLocks passes the list to the adapter
		// created there.
		initViews();
		loadLocks();
	}
	
	@SuppressWarnings("unchecked")
	public void loadLocks() {
		fingerLocks = (List<FingerLockInfo>) ObjectFileStore
				.readCachedObjectT(deviceInfo);
		// With no cached entry the store yields null; an empty list replaces it so the adapter
		// always receives a non-null list.
		if (fingerLocks == null)
			fingerLocks = new ArrayList<FingerLockInfo>();
		adapter.setFingerLocks(fingerLocks);
	}
	
	public void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_MenLingZhuShou));
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backView.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.fingerlock_gv);
		adapter = new FingerLockAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}
	
	/**
	 * Dialog for an existing lock. Edit forwards the lock with update=true to the add screen.
	 * Delete removes the lock from the list, persists the shorter list and refreshes the grid.
	 */
	public void showEditLockDialog(final FingerLockInfo lock) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_dialog_edit_lock, null);
		dialog.setView(view);
		TextView lockNameTv = (TextView) view.findViewById(R.id.lock_name_tv);
		lockNameTv.setText(lock.getUserName());
		Button editLockBtn = (Button) view.findViewById(R.id.edit_lock_btn);
		Button delLockBtn = (Button) view.findViewById(R.id.del_lock_btn);
		editLockBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(WTWAT_DoorBellHelperActivity.this,
						WTWAT_AddFingerLockActivity.class);
				intent.putExtra("update", true);
				intent.putExtra("deviceInfo", deviceInfo);
				intent.putExtra("FingerLockBean", lock);
				startActivityForResult(intent, 9);
			}
		});

		delLockBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// List.remove matches by equals; the lock instance was taken from fingerLocks
				// itself, so it matches its own entry.
				fingerLocks.remove(lock);
				// Persisting before refreshing keeps the store and the grid in step, using the
				// same device key as loadLocks.
				ObjectFileStore.writeCachedObjectT(fingerLocks, deviceInfo);
				adapter.setFingerLocks(fingerLocks);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Instruction dialog whose next button opens the add screen without the update flag, so that
	 * screen receives only the device.
	 */
	public void showAddLockDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_dialog_indicate_finger_lock, null);
		dialog.setView(view);
		TextView nextTv = (TextView) view.findViewById(R.id.camera_reset_next);
		nextTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(WTWAT_DoorBellHelperActivity.this,
						WTWAT_AddFingerLockActivity.class);
				intent.putExtra("deviceInfo", deviceInfo);
				startActivityForResult(intent, 9);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 9; any other result, such as a cancelled screen, leaves the current
		// list as it is.
		if (requestCode == 9 && resultCode == 9) {
			loadLocks();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the cell after the last lock is the "add" entry
		if (position == fingerLocks.size()) {
			showAddLockDialog();
		} else {
			// Any position below the list size is a stored lock, which is opened on the password
			// screen along with the device.
			FingerLockInfo mFingerLockBean = fingerLocks.get(position);
			Intent intent = new Intent(WTWAT_DoorBellHelperActivity.this,
					WTWAT_FingerLockPwdActivity.class);
			intent.putExtra("deviceInfo", deviceInfo);
			intent.putExtra("mFingerLockBean", mFingerLockBean);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The add cell at position == size has no lock to edit, so a long press there opens
		// nothing.
		if (position < fingerLocks.size()) {
			showEditLockDialog(fingerLocks.get(position));
		}
		// Returning true consumes the long press so no click follows it.
		return true;
	}
}
