/*
 * Shows the sensors reported for one camera in one of two modes, chosen by the "Activity" extra.
 * In manager mode sensors can be renamed, given a preset or cleared from the list. In alarm-area
 * mode sensors are added to or removed from an AlarmArea's list of sensor indexes. Sensor and area
 * records arrive as byte payloads in handler messages, which parse them into AlarmAreaSetting and
 * AlarmArea objects, fill sensorList, selectedSensors and alarmBean, and refresh the adapters.
 * Popups share selectedSensor, which a show method sets before a confirm button acts on it.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.packet.AlarmArea;
import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.tutk.IOTC.packet.AlarmResponse;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.adapters.SensorListAdapter;
import kankan.wheel.widget.adapters.AlarmAreaEditAdapter;

public class WTWAT_SensorListActivity extends BaseActivity implements OnItemClickListener, IotcCallbackMarker, OnClickListener{
	private View createGroupPopupView;
	private PopupWindow createGroupPopup;
	private Button createButton;
	private Button cancelButton;
	private Button clearButton;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Offset in each payload where the record body starts; sensor and area records are copied from
	 * here, and result logs read an int here.
	 */
	final int HEADER_OFFSET = 24;
	/**
	 * Built in the instance initializer at the end of the class, so it already exists when
	 * onCreate sends its first message.
	 */
	private Handler handler;
	private EditText nameInput;
	private EditText presetInput;
	private CameraDevice device = null;
	private OnItemClickListener emptyItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
		
	};
	/**
	 * In manager mode it backs the main list; in alarm-area mode it backs the sensor-picker popup
	 * list. Either way it is built over sensorList.
	 */
	AlarmAreaEditAdapter sensorAdapter;
	/**
	 * Only created in alarm-area mode, where it backs the main list with the sensors already in
	 * the area.
	 */
	SensorListAdapter selectedAdapter;
	/**
	 * Set by the clear button so the next delete confirmation empties sensorList instead of doing
	 * nothing; reset on every confirm.
	 */
	boolean clearAllPending = false;
	
	/*****传感器选择Popup窗口*******/
	private View sensorPopupView;
	private PopupWindow sensorPopup;
	private Button quitButton;
	private ListView sensorListView;
	/***************************/
	
	/*****删除确认Popup窗口*******/
	private View deletePopupView;
	private PopupWindow deletePopup;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	/***************************/
	private List<AlarmAreaSetting> selectedSensors;
	
	private ProgressDialog loadingDialog;
	
	private List<AlarmAreaSetting> sensorList;
	
	/**
	 * Target of the rename, preset and delete actions and of removeSensorFromList; each show
	 * method sets it before its popup can act.
	 */
	private AlarmAreaSetting selectedSensor;

	/**
	 * Compared against "WTWAT_SensorListActivity" throughout to pick manager mode; any other value
	 * selects alarm-area mode.
	 */
	String activityType;
	/**
	 * Stores sensor indexes shifted up by one: sensor index 0 is kept as byte 1.
	 */
	AlarmArea alarmBean;
	/**
	 * Takes an already shifted index (sensor index + 1) and tests it against the area's stored
	 * bytes after the same byte cast.
	 */
	private boolean isSensorIndexSet(int index)
	{
		// The narrowing cast matches how indexes are stored: 128 becomes -128 here and in the
		// array alike.
		byte value = (byte)index;
		byte[] indexes = alarmBean.getSensorIndexes();
		for(byte b : indexes)
		{
			if(b==value)
				return true;
		}
		return false;
	}
	
	/**
	 * Removes only the first matching entry and reports whether one was found; the caller shows a
	 * toast only on true.
	 */
	private boolean removeSensorIndex(int index)
	{
		byte value = (byte)index;
		byte[] indexes = alarmBean.getSensorIndexes();
		for(int i=0;i<indexes.length;i++)
		{
			if(indexes[i]==value)
			{
				alarmBean.removeSensorAt(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs the extras "Activity", "dev_uid" and "dev_uuid", and must run after initMainViews and
	 * after the lists are created, since it sets adapters on listView over sensorList and
	 * selectedSensors.
	 */
	private void loadIntentData()
	{

		Bundle extras = getIntent().getExtras();
		activityType = extras.getString("Activity");
		AppLog.logErrorAt("R", "var2.getString ="+activityType);
		String deviceUuid = extras.getString("dev_uuid");
		String deviceUid = extras.getString("dev_uid");
		Iterator iterator = DeviceListFragment.cameraList.iterator();
		
		CameraDevice dev;
		// The camera must match on both alias and uid, ignoring case; with no match device stays
		// null.
		while(iterator.hasNext()) {
			dev = (CameraDevice)iterator.next();
			if(deviceUuid.equalsIgnoreCase(dev.alias) && deviceUid.equalsIgnoreCase(dev.uid)) {
				device = dev;
				break;
			}
		}
		
		// Manager mode shows every sensor on the main list; alarm-area mode hides the bottom bar,
		// takes the area from the "AlarmBean" extra and builds the picker popup.
		if(activityType.equals("WTWAT_SensorListActivity"))
		{
		      sensorAdapter = new AlarmAreaEditAdapter(getApplicationContext(), this,
	                    sensorList);
		      listView.setAdapter(sensorAdapter);
		      setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		}
		else
		{
			
			findViewById(R.id.rlbottom).setVisibility(View.GONE);

			setTitle(R.string.MyCameraFcammaxmaxproStringMix_FangQuChuanGanQiGuanL);
			alarmBean = (AlarmArea)getIntent().getSerializableExtra("AlarmBean");
			initSelectDialog();
		}
		// The dialog stays up until a completion response (operation 2 with result 1) cancels it
		// in the handler.
		showLoadingDialog();
	}

	/**
	 * Inflates the main layout and the rename popup, then the delete popup, which both modes use.
	 */
	private void initMainViews() {
		/*keep screen on*/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.wtwlayout_sonser_list);
		clearButton = (Button)findViewById(R.id.date_clear);
		clearButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		progressBar =(ProgressBar) findViewById(R.id.ListprogressBar);
		createGroupPopupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group, null);
		createButton = (Button) createGroupPopupView.findViewById(R.id.popup_create_group_create);
		cancelButton = (Button) createGroupPopupView.findViewById(R.id.popup_create_group_cancel);
		nameInput = (EditText)createGroupPopupView.findViewById(R.id.popup_create_group_edittext);
		presetInput = (EditText)createGroupPopupView.findViewById(R.id.popup_create_group_presedittext);
		createButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// -1 is MATCH_PARENT for width and height, so the popup covers the window and centers its
		// own content.
		createGroupPopup = new PopupWindow(createGroupPopupView, -1, -1);
		createGroupPopup.setFocusable(true);
		// Input mode 1 and soft input mode 16 (adjust resize) let the keyboard open for the two
		// text fields without covering them.
		createGroupPopup.setInputMethodMode(1);
		createGroupPopup.setSoftInputMode(16);
		createGroupPopup.setOutsideTouchable(true);
		// Transparent background drawable; combined with outside-touchable, it lets touches
		// outside the popup reach the interceptor below.
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));	

		createGroupPopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				createGroupPopup.dismiss();
			}
		});
		
		// Dismisses on a touch outside the popup; returning false leaves the event to the popup's
		// normal handling.
		createGroupPopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                	createGroupPopup.dismiss();
                }
                return false;
            }

        });
		
		initDeleteDialog();

	}

	/**
	 * Builds the confirmation popup shared by single delete in alarm-area mode and clear-all in
	 * manager mode; its confirm button is routed by onClick.
	 */
	public void initDeleteDialog()
	{
		deletePopupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
		deleteConfirmButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_cancel_d);
		((TextView)deletePopupView.findViewById(R.id.delsonsertxt)).setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChuanGanQi));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);
		deletePopup = new PopupWindow(deletePopupView, -1, -1);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(1);
		deletePopup.setSoftInputMode(16);
		deletePopup.setOutsideTouchable(true);
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));	

		deletePopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});
		
		deletePopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                	deletePopup.dismiss();
                }
                return false;
            }

        });
	}

	/**
	 * Alarm-area mode only: replaces sensorAdapter with one in "Alarm" mode inside the picker
	 * popup and puts selectedAdapter on the main list.
	 */
	public void initSelectDialog()
	{
	     sensorPopupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_sensor, null);
		 sensorListView = (ListView) sensorPopupView.findViewById(R.id.listviewSerson);
		 sensorAdapter= new AlarmAreaEditAdapter(getApplicationContext(), this,
                  sensorList);
		 sensorAdapter.setMode("Alarm");
		 selectedAdapter = new SensorListAdapter(getApplicationContext(), this,
				 selectedSensors);
		 sensorListView.setAdapter(sensorAdapter);
		 listView.setAdapter(selectedAdapter);
		 quitButton = (Button) sensorPopupView.findViewById(R.id.btn_cgq_quit);
		
		 quitButton.setOnClickListener(this);
		 sensorPopup = new PopupWindow(sensorPopupView, -1, -1);
		sensorPopup.setFocusable(true);
		sensorPopup.setInputMethodMode(1);
		sensorPopup.setSoftInputMode(16);
		sensorPopup.setOutsideTouchable(true);
		sensorPopup.setBackgroundDrawable(new ColorDrawable(0));
	

		sensorPopup.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				sensorPopup.dismiss();
			}

		});
		sensorPopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                      sensorPopup.dismiss();
                }
                return false;
            }

        });	
		sensorListView.setAdapter(sensorAdapter);

	}
	
	/**
	 * Stores the sensor so the confirm button knows which index to remove.
	 */
	public void showDeletePopup(AlarmAreaSetting setting) {
		selectedSensor = setting;


		// Gravity 17 is CENTER; progressBar only serves as the window anchor.
		deletePopup.showAtLocation(progressBar, 17, 0, 0);
	}
	
	public void showLoadingDialog()
	{
        loadingDialog  = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
	}
	
	/**
	 * Manager mode opens the rename popup prefilled from the sensor; alarm-area mode opens the
	 * delete confirmation instead.
	 */
	public void showEditPopup(AlarmAreaSetting setting) {
		selectedSensor = setting;

		if(activityType.equals("WTWAT_SensorListActivity"))
		{
			nameInput.setText(new String(selectedSensor.getName()).trim());			
			// Masking shows the stored byte as unsigned, so a byte of -1 displays as 255.
			presetInput.setText(""+(selectedSensor.getPreset()&0xff));	
			TextView titleText = (TextView)createGroupPopupView.findViewById(R.id.setting_sensor_nameid);
			titleText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChuanGanQiMingC));
			createGroupPopup.showAtLocation(progressBar, 17, 0, 0);
		}
		else
		{
			deletePopup.showAtLocation(progressBar, 17, 0, 0);
		}

	}
	
	/**
	 * Adds the sensor to the area as index + 1 unless it is already there; a duplicate only shows
	 * a toast. Needs alarmBean, which alarm-area mode takes from the intent.
	 */
	public void assignSaveIndex(AlarmAreaSetting setting)
	{
		selectedSensor = setting;
		if(isSensorIndexSet(setting.getIndex()+1))
		{
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_CunZaiGaiChuanGanQi).toString(), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Example: sensor index 4 is stored as byte 5.
			alarmBean.addSensorIndex((byte)((setting.getIndex()+1)&0xff));
			AppLog.logVerbose("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set sensor saveindex = "+ ((setting.getIndex()+1)&0xff));
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		data.getExtras().getString("dev_uid");
	}

	 /**
	  * Dispatches every button in the main view and the three popups by view id.
	  */
	 public void onClick(View v) {
		 if(v.getId() == R.id.btn_cgq_quit)
		 {
			 sensorPopup.dismiss();
		 }
		 else if(v.getId() == R.id.popup_create_group_cancel_d)
		 {
			deletePopup.dismiss();
		 }
		 else if(v.getId() == R.id.popup_create_group_create_d)
		 {
			 // In manager mode the confirm empties the local list only when it was opened by the
			 // clear button.
			 if (activityType.equals("WTWAT_SensorListActivity")) {
				 if(clearAllPending)
				 {
					sensorList.clear();
					sensorAdapter.notifyDataSetChanged();
					clearAllPending = false;
				 }
				 else
				 {
					clearAllPending = false;
				 }
			  } else {

				  // In alarm-area mode the selected sensor's shifted index is removed from
				  // alarmBean.
				  if(removeSensorIndex(selectedSensor.getIndex() + 1))
				  {
					  Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChuanGanQi).toString(), Toast.LENGTH_SHORT).show();
				  }
			  }
			deletePopup.dismiss();
		 }
		 else if(v.getId()==R.id.popup_create_group_cancel)
		 {
			createGroupPopup.dismiss();
		 }
		 else if(v.getId() == R.id.popup_create_group_create)
		 {
			// The name is stored before the preset is checked, so a rejected preset still leaves
			// the new name on selectedSensor.
			selectedSensor.setName(nameInput.getText().toString().trim().getBytes());
			int preset;
			try {
				preset = Integer.parseInt(presetInput.getText().toString().trim());
			} catch (NumberFormatException e) {
				// not a number: treated as out of range
				preset = -1;
			}
			// Accepted presets are 0 to 20: "20" passes, "21", "-3" or "abc" (parsed as -1) show a
			// failure toast and close the popup.
			if(preset<0 || preset >=21)
			{
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiYuZhiWeiShiB).toString(), Toast.LENGTH_SHORT).show();
                createGroupPopup.dismiss();
				return;
			}
			selectedSensor.setPreset((byte)(preset&0xff));
			createGroupPopup.dismiss();
		 }
		 else if(v.getId() == R.id.date_clear)
		 {
			 // Marks the pending clear; the actual clearing happens only when the delete popup is
			 // confirmed.
			 clearAllPending = true;
			 deletePopup.showAtLocation(progressBar, 17, 0, 0);
		 }
	 }

	/**
	 * Order matters: views first, then the lists, then loadIntentData, which builds adapters on
	 * both.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		initMainViews();
		sensorList = new ArrayList<AlarmAreaSetting>();
		sensorList.clear();
		selectedSensors = new ArrayList<AlarmAreaSetting>();
		selectedSensors.clear();
		// sendMessage queues the message, so it is handled after onCreate returns; it carries no
		// "data" array, so handleMessage stops at the payload null check.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
		loadIntentData();
	}

	public void onDestroy() {
		Log.i("IOTCamera",
				"public>>>>>>>>>>>>>onDestroy");
		super.onDestroy();
	}

	/**
	 * Back finishes the activity; every other key returns true, so it is treated as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
    {
        // Anonymous handler on the main thread; all list changes and adapter refreshes from
        // responses happen here.
        handler = new Handler()
        {

            // Removes the first sensor whose index equals selectedSensor's; breaking right after
            // the removal keeps the for-each from hitting a ConcurrentModificationException.
            private void removeSensorFromList() {
                for(AlarmAreaSetting setting : sensorList)
                {
                    if(setting.getIndex()==selectedSensor.getIndex())
                    {
                        sensorList.remove(setting);
                        sensorAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            // Adds the record only when no sensor with the same index is already listed, so a
            // repeated response does not duplicate a row.
            private void addSensorIfAbsent(AlarmAreaSetting setting) {
                boolean isAbsent = true;
                for(AlarmAreaSetting as : sensorList)
                {
                    if(as.getIndex()==setting.getIndex())
                    {
                        isAbsent = false;
                        break;
                    }
                }
                if(isAbsent)
                    sensorList.add(setting);
            }

            // Each message carries a "data" byte array; message.what picks the record type and the
            // response's operation field picks the action.
            public void handleMessage(Message message)
            {
                Bundle bundle = message.getData();
                bundle.getString("requestDevice");
                byte[] payload = bundle.getByteArray("data");
                // Messages without a payload are logged and dropped before any parsing.
                if(payload == null)
                {
                    AppLog.logVerbose("R","--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588WTWAT_SensorListActivity get data var4 is null");
                    return;
                }
                switch (message.what) {
                    // Code 8455 carries area responses; operation 5 there delivers or refreshes
                    // the area itself.
                    case 8455:
                    {
                        AlarmResponse response = new AlarmResponse(payload);
                        int operation = response.getOperation();
                        switch(operation)
                        {
                            case 0:
                                // The selected sensor is removed locally whatever the result; only
                                // the log depends on result 1.
                                removeSensorFromList();
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));
                                }
                                break;

                            case 1:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));
                                }
                                break;
                            case 2:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));
                                    // A successful operation 2 ends loading: the dialog closes and
                                    // the list is redrawn.
                                    if(loadingDialog.isShowing())
                                        loadingDialog.cancel();
                                    sensorAdapter.notifyDataSetChanged();
                                }
                                break;
                            case 3:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));

                                }
                                break;
                            case 4:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));

                                }
                                break;
                            case 5:
                                if(response.getResult()==1)
                                {
                                    // Alarm-area mode rebuilds selectedSensors from alarmBean's
                                    // stored indexes, clearing first so no entry is doubled.
                                    if(!activityType.equals("WTWAT_SensorListActivity"))
                                    {
                                        byte[] indexes = alarmBean.getSensorIndexes();
                                        int len = alarmBean.getSensorCount();
                                        selectedSensors.clear();
                                        selectedAdapter.notifyDataSetChanged();
                                        for(int i=0;i<len;i++)
                                        {
                                            for(AlarmAreaSetting s : sensorList)
                                            {
                                                // Stored indexes are one higher than sensor indexes:
                                                // a stored 3 selects the sensor with index 2.
                                                if(s.getIndex()==indexes[i]-1)
                                                {
                                                    selectedSensors.add(s);
                                                    selectedAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Manager mode parses an AlarmArea of getDataLength()
                                        // bytes from the header offset; the payload must be at
                                        // least that long past the header.
                                        int size = AlarmArea.getDataLength();
                                        byte[] areaArr = new byte[size];
                                        System.arraycopy(payload, HEADER_OFFSET, areaArr, 0, size);
                                        AlarmArea area = new AlarmArea(areaArr);
                                        try {
                                            AppLog.logVerbose("R", "WTWAT_SensorListActivity AlarmAreaData.getName() = " + new String(area.getName(), "UTF-8"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // The area index comes from the response header, not from
                                        // the copied body.
                                        area.setIndex(response.getIndex());
                                        alarmBean=area;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                                break;
                        }
                        break;
                    }

                    // Code 8451 carries sensor responses; operations 2 and 3 bring 40-byte sensor
                    // records.
                    case 8451:
                    {
                        AlarmResponse response = new AlarmResponse(payload);
                        int operation = response.getOperation();
                        switch(operation)
                        {
                            case 0:
                                removeSensorFromList();
                                if (response.getResult() == 1) {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));
                                }
                                break;
                            case 1:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                            payload, HEADER_OFFSET));
                                }
                                break;
                            case 2:
                                AlarmAreaSetting newSensor;
                                // Result 1 closes loading; in alarm-area mode it then rewrites
                                // alarmBean's indexes from selectedSensors, e.g. sensors 0 and 4
                                // become [1, 5].
                                if (response.getResult() == 1) {
                                    if(loadingDialog.isShowing())
                                        loadingDialog.cancel();
                                    progressBar.setVisibility(View.GONE);
                                    if (!activityType.equals("WTWAT_SensorListActivity")) {
                                        alarmBean.clearSensorIndexes();
                                        for (AlarmAreaSetting areaSensor : selectedSensors) {
                                            alarmBean.addSensorIndex((byte) (areaSensor.getIndex() + 1));
                                        }
                                    }
                                    sensorAdapter.notifyDataSetChanged();
                                } else {
                                    // Any other result carries one sensor record, so the payload
                                    // needs at least 64 bytes (24 header plus 40).
                                    byte[] sensorArr = new byte[40];
                                    System.arraycopy(payload, HEADER_OFFSET, sensorArr, 0, 40);
                                    newSensor = new AlarmAreaSetting(sensorArr);
                                    newSensor.setIndex(response.getIndex());
                                    sensorList.add(newSensor);
                                    if (!activityType.equals("WTWAT_SensorListActivity")) {
                                        // A new sensor already in the area is also shown on the
                                        // main list of selected sensors.
                                        if (isSensorIndexSet(response.getIndex() + 1)) {
                                            selectedSensors.add(newSensor);
                                            selectedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    sensorAdapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                if (response.getResult() == 1) {
                                    AppLog.logVerbose("R", "get cmd operation resrut = \t" + ByteUtil.bytesToInt(payload,
                                            HEADER_OFFSET));
                                } else {
                                    byte[] sensorArr = new byte[40];
                                    System.arraycopy(payload, HEADER_OFFSET, sensorArr, 0, 40);
                                    newSensor = new AlarmAreaSetting(sensorArr);
                                    newSensor.setIndex(response.getIndex());
                                    // Unlike operation 2, operation 3 skips sensors whose index is
                                    // already listed.
                                    addSensorIfAbsent(newSensor);
                                    sensorAdapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                }
                                break;
                            case 4:
                                if(response.getResult()==1)
                                {
                                    AppLog.logVerbose("R","WTWAT_SensorListActivity get cmd operation resrut = \t" + ByteUtil.bytesToInt(
                                        payload, HEADER_OFFSET));
                                }
                                break;
                            case 5:
                                response.getResult();
                                break;
                        }
                        break;
                    }
                }
                // Passes the message on to Handler's default handling after the switch.
                super.handleMessage(message);
            }
        };
    }
}
