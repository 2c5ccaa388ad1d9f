/*
 * Shows and edits the list of alarm areas for one camera device, chosen from
 * DeviceListFragment.cameraList by the uid and alias passed in the intent. The list is filled by
 * messageHandler. Each message carries a byte array in its Bundle under "data", with a 24-byte
 * header before the payload. Depending on msg.what and the decoded AlarmResponse operation and
 * result, a message appends one area record, closes the progress indicators, removes the selected
 * area, or sets the title. Row actions store the affected area in selectedAlarm and set a pending
 * flag (clearAllPending or createPending). The shared confirm buttons in onClick read that flag to
 * decide what to change. onResume empties the list and shows a spinner each time, so the data must
 * arrive again as messages after every resume.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.packet.AlarmResponse;
import com.tutk.IOTC.packet.AlarmArea;
import com.tutk.IOTC.packet.AlarmArea;
import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.ItemPickerDialog;
import com.sylato.util.LogHelper;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmAreaAdapter;

public class WTWAT_AlarmAreaListActivity extends BaseActivity implements AdapterView.OnItemClickListener, IotcCallbackMarker, View.OnClickListener {

	private ProgressDialog progressDialog;
	private ListView listView;
	AlarmAreaAdapter adapter;

	/**
	 * Created once in onCreate and handed to the adapter, so it must be changed in place (add,
	 * remove, clear) and never reassigned, or the adapter would keep drawing the old list.
	 */
	private List<AlarmAreaSetting> alarmAreas;

	private ProgressBar loadingBar;

	private View createPopupView;
	/**
	 * Offset where every payload starts. It is also where the int read for logging and for message
	 * 8459 sits.
	 */
	final int headerSize = 24;
	/**
	 * Worked example: if AlarmAreaSetting.getSize() returned 100, packetSize would be 100 + 24 - 4 = 120.
	 */
	final int packetSize = AlarmAreaSetting.getSize() + headerSize - 4;
	private View deletePopupView;
	private PopupWindow createPopup, deletePopup;
	private Button clearButton;
	private Button createConfirmButton, createCancelButton;
	private Button deleteConfirmButton, deleteCancelButton;
	private EditText groupNameEdit;
	/**
	 * Set by showDeleteAlarm, showRenameDialog and toggleAlarm, and null until one of them runs.
	 * It is read by removeAlarmArea and by the rename confirm, and is passed to the sensor list as
	 * "AlarmBean".
	 */
	AlarmAreaSetting selectedAlarm;

	/**
	 * Built with the no-argument Handler constructor during activity construction, so it is bound
	 * to the main looper and its list and view updates run on the UI thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");

			// A message without data returns before super.handleMessage is reached.
			if (data == null) {
				LogHelper.logVerbose("R", "-WTWAT_AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
				return;
			}

			// the payload follows a 24-byte header
			switch (msg.what) {
			// When operation 2 reports result 1 it ends the request. progressDialog is not
			// null-checked here, so this relies on showRefreshDialog having run first, which
			// onResume does.
			case 8451: {
				AlarmResponse resp = new AlarmResponse(data);
				if (resp.getOperation() == 2) {
					if (resp.getResult() == 1) {
						loadingBar.setVisibility(View.GONE);
						LogHelper.logVerbose("R", "alarm get   cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						if (progressDialog.isShowing())
							progressDialog.cancel();
					} else {
						// Copies a 40-byte area from offset 24, so such a message must be at least
						// 64 bytes long.
						byte[] area = new byte[40];
						System.arraycopy(data, headerSize, area, 0, 40);
						new AlarmArea(area).setIndex(resp.getIndex());
					}
				}
				break;
			}
			// Operation 0 removes an area, operations 1, 4 and 5 only log and redraw, and
			// operations 2, 3 and 6 either end a listing (result 1) or carry one record.
			case 8455: {
				AlarmResponse resp = new AlarmResponse(data);
				switch (resp.getOperation()) {
				case 0:
					if (resp.getResult() == 1) {
						// Removes the row whose index matches selectedAlarm, so a row action must
						// have set selectedAlarm before this response arrives.
						removeAlarmArea();
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					if (resp.getResult() == 1) {
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						adapter.notifyDataSetChanged();
					}
					break;
				case 2: {
					// When getResult() is 1, this message only closes the refresh dialog and redraws the
					// list. Any other value carries one area record after the header, which is
					// appended.
					if (resp.getResult() == 1) {
						if (progressDialog.isShowing())
							progressDialog.cancel();
						loadingBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						break;
					}
					// Each record is copied from offset 24, so the message must hold at least 24 +
					// AlarmAreaSetting.getSize() bytes.
					byte[] area = new byte[AlarmAreaSetting.getSize()];
					System.arraycopy(data, headerSize, area, 0, area.length);
					AlarmAreaSetting alarm = new AlarmAreaSetting(area);
					try {
						String strName = new String(alarm.getName(), "UTF-8");
						LogHelper.logVerbose("R", "AlarmAreaData.getName() = " + strName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The index comes from the response header, not from the record bytes. It must
					// be set before adding, because removeAlarmArea matches rows by getIndex().
					alarm.setIndex(resp.getIndex());
					// Duplicates are not checked, so a record repeated with the same index gives
					// two rows. Only the clear in onResume stops rows piling up across visits.
					alarmAreas.add(alarm);
					adapter.notifyDataSetChanged();
					loadingBar.setVisibility(View.GONE);
					break;
				}
				// Unlike operation 2, result 1 here leaves the progress dialog and the loading bar
				// as they are.
				case 3: {
					if (resp.getResult() == 1) {
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						adapter.notifyDataSetChanged();
						break;
					}
					byte[] area = new byte[AlarmAreaSetting.getSize()];
					System.arraycopy(data, headerSize, area, 0, area.length);
					AlarmAreaSetting alarm = new AlarmAreaSetting(area);
					try {
						String strName = new String(alarm.getName(), "UTF-8");
						LogHelper.logVerbose("R", "AlarmAreaData.getName() = " + strName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Like case 2, this appends and calls notifyDataSetChanged, so the row
					// appears at once.
					alarm.setIndex(resp.getIndex());
					alarmAreas.add(alarm);
					adapter.notifyDataSetChanged();
					loadingBar.setVisibility(View.GONE);
					break;
				}
				case 4:
					if (resp.getResult() == 1) {
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					if (resp.getResult() == 1) {
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						adapter.notifyDataSetChanged();
					}
					break;
				// Result 1 cancels the progress dialog but leaves the loading bar visible. Only
				// the record path below hides it.
				case 6: {
					if (resp.getResult() == 1) {
						LogHelper.logVerbose("R", "alarm get cmd operation resrut = \t" + ByteUtil.bytesToInt(data, headerSize));
						if (progressDialog.isShowing())
							progressDialog.cancel();
						adapter.notifyDataSetChanged();
						break;
					}
					byte[] oneData = new byte[AlarmAreaSetting.getSize()];
					System.arraycopy(data, headerSize, oneData, 0, oneData.length);
					AlarmAreaSetting one = new AlarmAreaSetting(oneData);
					try {
						String strName = new String(one.getName(), "UTF-8");
						LogHelper.logVerbose("R", "AlarmAreaData.getName() = " + strName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					one.setIndex(resp.getIndex());
					alarmAreas.add(one);
					adapter.notifyDataSetChanged();
					loadingBar.setVisibility(View.GONE);
					break;
				}
				default:
					break;
				}
				break;
			}
			case 8459:
				// Only exactly 28 bytes is accepted: the 24-byte header plus one 4-byte int at
				// offset 24. For example, a 28-byte message whose int is 4 sets the title string
				// ending in CheFang. Values other than 3, 4 or 5 keep the current title.
				if (data.length == 28) {
					switch (ByteUtil.bytesToInt(data, headerSize)) {
					case 3:
						setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang);
						break;
					case 4:
						setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang);
						break;
					case 5:
						setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiJuBu);
						break;
					default:
						break;
					}
				}
				break;
			case 8460:
				new AlarmArea(data);
				break;
			default:
				break;
			}
			// Reached for every message whose data is non-null, whatever msg.what is.
			super.handleMessage(msg);
		}
	};

	private CameraDevice selectedDevice = null;

	/**
	 * Both extras must be present, because they are dereferenced without checks. A device matches
	 * only when alias equals dev_uuid and uid equals dev_uid, both ignoring case, and the first
	 * match wins. With no match, selectedDevice stays null and the clear-all confirmation in
	 * onClick does nothing.
	 */
	private void loadSelectedDevice() {
		Bundle bundle = this.getIntent().getExtras();
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");

		for (CameraDevice device : DeviceListFragment.cameraList)
			if (dev_uuid.equalsIgnoreCase(device.alias) && dev_uid.equalsIgnoreCase(device.uid)) {
				selectedDevice = device;
				break;
			}
	}

	/**
	 * Reuses one ItemPickerDialog and clears its items before each setup. Item 1 opens the rename
	 * popup, and item 2 opens WTWAT_SensorListActivity with the device fields and selectedAlarm.
	 */
	private void setupOptionsMenu() {
		getResources();

		// setup dialog
		if (optionsDialog == null) {
			optionsDialog = new ItemPickerDialog(this, 1);
		}
		optionsDialog.clearItems();

		optionsDialog.setItemSelectListener(new ItemPickerDialog.ItemSelectListener() {
			@Override
			public void onItemSelected(int itemIndex) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();

				switch (itemIndex) {
				case 1:
					// Only shows the popup and retitles it. The rename itself happens in onClick
					// when the create button is pressed and createPending is true.
					createPopup.showAtLocation(loadingBar, Gravity.CENTER, 0, 0);
					TextView title = (TextView) createPopupView.findViewById(R.id.addalarmtxtid);
					title.setText(WTWAT_AlarmAreaListActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiFangQu));
					break;
				case 2:
					bundle.putString("Activity", "WTWAT_AlarmAreaListActivity");
					bundle.putLong("db_id", selectedDevice.dbId);
					bundle.putString("dev_uuid", selectedDevice.alias);
					bundle.putString("dev_uid", selectedDevice.uid);
					bundle.putString("view_acc", selectedDevice.account);
					bundle.putString("view_pwd", selectedDevice.password);
					bundle.putString("dev_nickName", selectedDevice.name);
					bundle.putInt("camera_channel", selectedDevice.channel);
					bundle.putInt("camera_public", selectedDevice.isPublic ? 1 : 0);
					bundle.putSerializable("AlarmBean", selectedAlarm);
					intent.putExtras(bundle);
					intent.setClass(WTWAT_AlarmAreaListActivity.this, WTWAT_SensorListActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Must run before the adapter is attached and before any row action. It looks up listView and
	 * loadingBar (the anchor for every popup) and builds both popups and the options dialog.
	 */
	private void initViews() {
		/*
		 * 禁止屏幕休眠。像相机软件，全屏软件，播放视频时，一直不操作的话，屏幕会暗下去然后锁屏，那这个App肯定是不够用户友好的。
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.setContentView(R.layout.wtwlayout_sonser_list);

		clearButton = ((Button) findViewById(R.id.date_clear));
		clearButton.setOnClickListener(this);

		listView = ((ListView) findViewById(R.id.list));

		loadingBar = (ProgressBar) findViewById(R.id.ListprogressBar);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		createPopupView = layoutInflater.inflate(R.layout.wtwlayout_popup_create_group_aarea, null);

		createConfirmButton = (Button) createPopupView.findViewById(R.id.popup_create_group_create);
		createCancelButton = (Button) createPopupView.findViewById(R.id.popup_create_group_cancel);
		groupNameEdit = ((EditText) createPopupView.findViewById(R.id.popup_create_group_edittext));

		createConfirmButton.setOnClickListener(this);
		createCancelButton.setOnClickListener(this);

		// Full-screen popup. The transparent background together with outside-touchable lets
		// touches outside its content reach the interceptor below.
		createPopup = new PopupWindow(createPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		createPopup.setFocusable(true);
		// Force the keyboard to show on EditText focus
		createPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		createPopup.setOutsideTouchable(true);
		createPopup.setBackgroundDrawable(new ColorDrawable(0));

		createPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				createPopup.dismiss();
			}
		});

		createPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false in both branches lets the popup handle every touch as usual.
				// ACTION_OUTSIDE only adds the dismiss.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createPopup.dismiss();

					return false;
				}
				return false;
			}
		});

		initDeletePopup();

		setupOptionsMenu();
	}

	/**
	 * Builds the one confirm popup used both for deleting a single area and for clearing all of
	 * them. Which one its confirm button performs is decided by clearAllPending in onClick.
	 */
	public void initDeletePopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		deletePopupView = layoutInflater.inflate(R.layout.wtwlayout_popup_create_group_d, null);

		deleteConfirmButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_cancel_d);
		TextView tv = (TextView) deletePopupView.findViewById(R.id.delsonsertxt);
		tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuFangQu));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		deletePopup = new PopupWindow(deletePopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		deletePopup.setFocusable(true);
		// Force the keyboard to show on EditText focus
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		deletePopup.setOutsideTouchable(true);
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));

		deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});

		deletePopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deletePopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Remembers the area for removeAlarmArea. clearAllPending is cleared here, so confirming from
	 * this path removes only that area from the list.
	 */
	public void showDeleteAlarm(final AlarmAreaSetting alarm) {
		selectedAlarm = alarm;
		clearAllPending = false;
		deletePopup.showAtLocation(loadingBar, Gravity.CENTER, 0, 0);
	}

	/**
	 * Dismisses any spinner still showing before making a new one, so at most one is on screen. It
	 * cannot be closed by touching outside. It is closed by the result-1 replies for operation 2
	 * of 8451 and operations 2 and 6 of 8455, or by onDestroy.
	 */
	public void showRefreshDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String strTip = getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString();
		progressDialog.setMessage(strTip);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

	}

	/**
	 * Removing inside the for-each is tolerated only because the loop breaks straight after. Going
	 * on would throw ConcurrentModificationException. Only the first area whose getIndex() equals
	 * selectedAlarm.getIndex() is removed, and selectedAlarm must already be set.
	 */
	private void removeAlarmArea() {
		for (AlarmAreaSetting alarm : alarmAreas) {
			if (alarm.getIndex() == selectedAlarm.getIndex()) {
				alarmAreas.remove(alarm);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * createPending marks that the next create-popup confirm renames selectedAlarm. Without it,
	 * that confirm would change nothing but the redraw.
	 */
	public void showRenameDialog(final AlarmAreaSetting alarm) {
		selectedAlarm = alarm;
		optionsDialog.createDialog("").show();
		optionsDialog.createDialog("").setCanceledOnTouchOutside(true);
		createPending = true;
	}

	/**
	 * Changes only the in-memory object, and this method requests no redraw of the list.
	 */
	public void toggleAlarm(AlarmAreaSetting alarm) {
		selectedAlarm = alarm;
		// Flips getPreset(): 1 becomes 0, and any other value, such as 0 or 2, becomes 1.
		alarm.setPreset((byte) (alarm.getPreset() == 1 ? 0 : 1));
	}

	private boolean clearPending = false;

	private long lastActionTime = 0;
	private long lastRequestTime = 0;
	/**
	 * Set by the clear button. The cancel button leaves it true, so it stays set until a confirm
	 * or until showDeleteAlarm resets it.
	 */
	private boolean clearAllPending = false;

	/**
	 * Set by showRenameDialog and reset on every create-popup confirm that passes the empty-name
	 * check.
	 */
	private boolean createPending = false;

	private ItemPickerDialog optionsDialog = null;// 界面上的Options
	private AdapterView.OnItemClickListener emptyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		String dev_uid = result.getExtras().getString("dev_uid");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clearing is two-step: this sets clearAllPending and asks for confirmation. Only the
		// confirm button, or a single delete asked for, resets the flag.
		if (id == R.id.date_clear) {
			clearAllPending = true;
			deletePopup.showAtLocation(loadingBar, Gravity.CENTER, 0, 0);
		} else if (id == R.id.popup_create_group_cancel_d) {
			deletePopup.dismiss();
		} else if (id == R.id.popup_create_group_create_d) {
			// Clearing all rows requires a matched device. If selectedDevice is null, the popup
			// stays open, but the flag is still reset below.
			if (clearAllPending) {
				if (selectedDevice != null) {
					alarmAreas.clear();
					adapter.notifyDataSetChanged();
					deletePopup.dismiss();
				}
			} else {
				// A single delete removes the first row whose index equals selectedAlarm's index.
				removeAlarmArea();
				deletePopup.dismiss();
			}
			clearAllPending = false;
		} else if (id == R.id.popup_create_group_cancel) {
			createPopup.dismiss();
		} else if (id == R.id.popup_create_group_create) {
			createPopup.dismiss();
			// The name is trimmed, so whitespace-only input counts as empty. Because the popup was
			// already dismissed above, the toast leaves the user to reopen it.
			String result = groupNameEdit.getText().toString().trim();
			if (result.length() <= 0) {
				Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuFangQuMingC).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			// getBytes() uses the platform default charset, UTF-8 on Android, which matches how
			// messageHandler decodes names.
			if (createPending)
				selectedAlarm.setName(result.getBytes());
			createPending = false;
			adapter.notifyDataSetChanged();
			createPopup.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi);
		initViews();
		alarmAreas = new ArrayList<AlarmAreaSetting>();
		alarmAreas.clear();
		adapter = new AlarmAreaAdapter(getApplicationContext(), this, alarmAreas);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		loadSelectedDevice();
	}

	@Override
	public void onDestroy() {
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		alarmAreas.clear();
		adapter.notifyDataSetChanged();
		showRefreshDialog();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
