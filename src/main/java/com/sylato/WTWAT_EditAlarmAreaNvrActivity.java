/*
 * Lets the user edit one alarm area or one preset position of a camera or NVR channel, and pick
 * which sensors belong to it. Setup reads the intent to choose the device and the mode, then after
 * a short delay asks the device for its sensor list while a progress dialog spins. Device
 * callbacks copy their arguments into a Bundle and post it to sensorHandler. That handler switches
 * on message type and event code to append 40-byte sensor records, mark the ones that belong here,
 * and close the dialog. Preset rename, delete and guard-time results come back through the
 * onPreset methods to uiHandler.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.IOTCProtocol.AlarmBean;
import com.tutk.IOTC.IOTCProtocol.SensorInfo;
import com.tutk.IOTC.IOTCProtocol.AreaSensorReq;
import com.tutk.IOTC.IOTCProtocol.CmdBuilder;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_EditAlarmAreaNvrActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.ExtendedCallback, CameraCallbackDispatcher.ParamCallback {

	private static String TAG = "WTWAT_EditAlarmAreaNvrActivity";
	//NVR信息
	private CameraDevice camera = null;	
	/**
	 * Channel read from the intent, 0 by default. A value above 0 selects a child device with that
	 * channel, and it is passed as the last argument of every device command.
	 */
	private int nvrChannel;
	/**
	 * The area being edited. In alarm-area mode it is replaced by the intent's AlarmBean, and its
	 * save index names the area in each area command and in sensor matching. In preset mode it
	 * stays the default instance.
	 */
	IOTCProtocol.AlarmBean alarmBean = new IOTCProtocol.AlarmBean();
	/**
	 * Mirror of the arm switch: 1 is on, 0 is off; toggled in onClick.
	 */
	int alarmEnabled = 0;

	private TextView commitDelAddText;
	private ListView allList;
	private List<IOTCProtocol.SensorInfo> sensorList;
	private List<Integer> indexList;
	private RelativeLayout addDelSensorLayout;
	private RelativeLayout alarmEditLayout,watchTimeLayout;
	private ImageView backImage,guardsSwitchImage;
	private TextView alarmAreaNameText;

	private TextView titleText;
	private RelativeLayout guardsSwitchLayout;
	private EditText timeSecondsEdit;

	private ProgressDialog progressDialog;
	private TextView delCameraText;

	private IOTCProtocol.SensorInfo selectedSensor;

	final int maxSensors = 24;
	private ImageView alarmEnableImage;
	/**
	 * Guard switch state for a selected preset, sent as 1 or 0 by saveGuardTime.
	 */
	private boolean guardsOn = false;
	
	/**
	 * True when launched from the alarm-area list. False means preset mode, where presetInfo is
	 * read in many places and must be non-null.
	 */
	boolean isAlarmAreaEdit = true;//是否是防区编辑或是新增防区模式
	kankan.wheel.widget.adapters.SensorAdapter sensorAdapter;//对应到listview列表

	/**
	 * Filled by uiHandler message 2 with the preset names and indexes that onPresetInfo reports.
	 */
	private List<ListEntry> presetList = new ArrayList<ListEntry> ();
	ListEntry presetInfo;

	public boolean isAlarmAreaMode() {
		return isAlarmAreaEdit;
	}

	public void setAlarmAreaMode(boolean isMode)
	{
		isAlarmAreaEdit = isMode;
	}

	/**
	 * Reads the launch extras, resolves the target device and selects the mode. It writes to views
	 * that initViews looks up first, so it must run after them. The extras Activity, dev_uuid and
	 * dev_uid must be present. dev_uuid is matched against a device's alias and dev_uid against
	 * its uid, both ignoring case.
	 */
	private void loadIntentData() {
		Bundle bundle = getIntent().getExtras();
		String i_callFrom = bundle.getString("Activity");
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		nvrChannel = bundle.getInt("nvrChannel",0);

		//NVR IPC
		for (CameraDevice camera2 : DeviceListFragment.cameraList) {
			// Only the first matching device is used. Example: nvrChannel 0, or a device without
			// children, makes camera the device itself. nvrChannel 3 on a device with children
			// picks the child whose channel is 3; if no child has channel 3, camera stays null.
			if (dev_uuid.equalsIgnoreCase(camera2.alias)
					&& dev_uid.equalsIgnoreCase(camera2.uid)) {
				List<CameraDevice> temp = camera2.getChildDevices();
				//如果是NVR设备
				if (temp != null && temp.size()>0 && nvrChannel > 0) {
					for(int i=0;i<temp.size();i++)
					{
						//查找需要的通道的IPC
						if(temp.get(i).getChannel() == nvrChannel)
						{
							camera = temp.get(i);
							break;
						}
					}
				}else {
					camera = camera2;
				}
				break;
			}
		}
		//如果是从防区列表页过来	
		if (i_callFrom.contains("WTWAT_AlarmAreaListActivity")) {
			setAlarmAreaMode(true);
			alarmBean = (IOTCProtocol.AlarmBean) this.getIntent().getSerializableExtra("AlarmBean");
			//显示警戒使能开关
			((RelativeLayout) this.findViewById(R.id.alarm_enable_rl)).setVisibility(View.VISIBLE);
			
			// State 0 shows the switch off. Any other value shows it on and sets alarmEnabled to
			// 1.
			if( alarmBean.getState() == 0) {
				alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				alarmEnabled = 0;
				}
			else {
				alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				alarmEnabled = 1;
			}
 
			try {
				alarmAreaNameText.setText(new String(alarmBean.getName(), "UTF-8"));
				titleText.setText(new String(alarmBean.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			
			// Preset mode reuses the same layout: the delete label, title and name caption are
			// swapped for preset texts, and the name comes from the PresetInfo extra.
			delCameraText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
			setAlarmAreaMode(false);
			presetInfo = (ListEntry) this.getIntent().getSerializableExtra("PresetInfo");
			//隐藏警戒使能开关
			((RelativeLayout) this.findViewById(R.id.alarm_enable_rl)).setVisibility(View.GONE);
			try {
				alarmAreaNameText.setText(presetInfo.getTitle());
				titleText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGuanLi));
				((TextView) this.findViewById(R.id.alarmarea_nam_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingCheng);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The requests go out 500 ms later, after onCreate has registered this activity with
		// CameraSessionManager. The progress dialog is shown at once, even when no device matched
		// and nothing will be sent.
		sensorHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// camera is null when no device matched, or after onDestroy cleared it; the
				// runnable then sends nothing.
				if (camera == null)
					return;
				// The sensor list request is sent in both modes. The area request on 8456 follows
				// only in alarm-area mode. Empty payloads are sent with a length of 16.
				CameraSessionManager.getInstance().sendCommand(camera.uid, 8450, IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()), 16, nvrChannel);			   
				if(isAlarmAreaMode())
					CameraSessionManager.getInstance().sendCommand(camera.uid, 8456, IOTCProtocol.CmdBuilder.build(
							2, 0, 0, 0, "".getBytes()),
							16, nvrChannel);
			}
		}, 500);
		showProgressDialog();

	}

	/**
	 * Looks up the views, hands sensorList to the adapter, then calls loadIntentData. The
	 * guard-time block at the end depends on the mode and presetInfo that loadIntentData sets.
	 */
	private void initViews()
	{
		backImage = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		((TextView) this.findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.right2_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_WanCheng);
		((TextView) this.findViewById(R.id.right2_tv)).setOnClickListener(this);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		delCameraText = (TextView) findViewById(R.id.del_camera_tv);
		delCameraText.setOnClickListener(this);
		this.findViewById(R.id.left_ll).setOnClickListener(this);
		     
		alarmAreaNameText = (TextView) this.findViewById(R.id.alarm_area_tv);
		alarmEnableImage = (ImageView) this.findViewById(R.id.alarm_enable_iv); 
		alarmEnableImage.setOnClickListener(this);
		indexList = new ArrayList<Integer>();
		indexList.clear();
		
		sensorList = new ArrayList<IOTCProtocol.SensorInfo>();
		sensorList.clear();
		commitDelAddText = (TextView) this.findViewById(R.id.commit_del_add_tv);

		allList = (ListView) this.findViewById(R.id.alllist);
		// Handler code adds records to sensorList and then calls notifyDataSetChanged on this
		// adapter to redraw the rows.
		sensorAdapter = new kankan.wheel.widget.adapters.SensorAdapter(this, this, sensorList,
				true, true);
		allList.setAdapter(sensorAdapter);
 
		addDelSensorLayout = (RelativeLayout) this.findViewById(R.id.add_del_sensorlist_rl);
		addDelSensorLayout.setOnClickListener(this);
		alarmEditLayout = (RelativeLayout) this.findViewById(R.id.alarm_edit_rl);
		alarmEditLayout.setOnClickListener(this);

		//判断并加载从上个页面传来数据
		this.loadIntentData(); 


		this.setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		// Guard-time views are bound only for a selected preset; otherwise timeSecondsEdit and the
		// guard switch views stay null, so saveGuardTime may run only in this case. In alarm-area
		// mode the short-circuit keeps presetInfo from being read.
		if(!isAlarmAreaEdit && presetInfo.isSelected()){

			// Guard Time settings.
			watchTimeLayout=(RelativeLayout)this.findViewById(R.id.watch_time_rl);
			timeSecondsEdit=(EditText)this.findViewById(R.id.time_seconds_et);
			guardsSwitchImage=(ImageView)this.findViewById(R.id.guards_switch_iv);
			guardsSwitchLayout=(RelativeLayout)this.findViewById(R.id.guards_switch_rlayout);
			watchTimeLayout.setVisibility(View.VISIBLE);
			guardsSwitchLayout.setVisibility(View.VISIBLE);
			// An index of 1 means guard on. Only the on image is set here, so the off look comes
			// from the layout.
			guardsOn=presetInfo.getIndex() == 1?true:false;

			if(guardsOn){
				guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			guardsSwitchImage.setOnClickListener(this);
			// The stored count is shown as text; onClick compares this text with the count to
			// decide whether to save.
			timeSecondsEdit.setText(presetInfo.getCount() + "");
		}
	}

	/**
	 * Validates the seconds field, then sends the guard settings under the given name through
	 * savePresetGuard. Example: "45" sends 45, while "301" or an empty field shows a range toast
	 * and sends nothing. Only the upper bound is checked here. Text that is not an integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void saveGuardTime(String name){
		// Stored before validation, so it changes even when the seconds check rejects the input.
		// uiHandler copies it into presetInfo on message 996.
		pendingName = name;
		String tempDesSum= timeSecondsEdit.getText().toString().trim();

		if(tempDesSum.isEmpty()){
			MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
			return ;
		}

		int TimeSec = Integer.valueOf(tempDesSum);
		if(TimeSec > 300){
			MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
			return;
		}
		// guardsOn goes out as 1 or 0, together with the validated seconds and the device channel.
		CameraSessionManager.getInstance().savePresetGuard(
				camera.uid, name, 31, this.guardsOn?1:0, TimeSec, nvrChannel);
	}

	/**
	 * In alarm-area mode the sensor is compared with alarmBean.getSaveIndex(); otherwise it is compared with
	 * the preset id.
	 */
	public boolean isCurrentSensor(int sensorIndex){
		return (isAlarmAreaEdit)?alarmBean.getSaveIndex()==sensorIndex:presetInfo.getId()==sensorIndex;
	}
	
	/**
	 * Shows a name dialog prefilled from alarmBean's name. In alarm-area mode OK sends the new
	 * name to the device. In preset mode it saves guard settings for a selected preset, or renames
	 * the preset otherwise. The dialog stays open while the input is rejected.
	 */
	private void showRenameDialog(){

		final AlertDialog setDialog=new AlertDialog.Builder(this).create(); 
		final LayoutInflater inflater=setDialog.getLayoutInflater();
		View layout=inflater.inflate(R.layout.wtwlayout_item_camera_name_change, null);
		setDialog.setView(layout);
		final EditText DevAliasEdit=(EditText)layout.findViewById(R.id.camera_name_et);
		final TextView DevAliasCannel=(TextView)layout.findViewById(R.id.name_change_cancel);
		final TextView DevAliasOK=(TextView)layout.findViewById(R.id.name_change_ok);
		TextView setting_title_tv=(TextView)layout.findViewById(R.id.setting_title_tv);
		try {
			String s = new String(alarmBean.getName(), "UTF-8");
			// The name bytes are decoded as UTF-8 and NUL characters are removed, so zero padding
			// in the fixed-size field does not show in the edit box.
			s = s.replaceAll("\0", "");
			if(isAlarmAreaMode()) {
				setting_title_tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiFangQuMingCheng));
			} else {
				setting_title_tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
			}
			DevAliasEdit.setText(s);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DevAliasOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = DevAliasEdit.getText().toString().trim();
				// Empty or whitespace-only input only shows a toast; the dialog stays open.
				if(name.length()<=0) {
					Toast.makeText(WTWAT_EditAlarmAreaNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString().trim(), Toast.LENGTH_SHORT).show();
				}else {
					if(name != null && name.trim().length()>0) {
						// The limit counts encoded bytes, not characters, so at most 31 bytes
						// pass. Example with Android's default UTF-8: ten three-byte CJK
						// characters are 30 bytes and pass, but eleven are 33 and are rejected.
						if(name.getBytes().length>=32){
							MessageUtil.showShortToast(WTWAT_EditAlarmAreaNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
							return;
						}

						if(isAlarmAreaMode()) {
							// alarmBean's name changes locally before any reply from the device
							// arrives.
							alarmBean.setName(name.getBytes());
							// The last length argument tracks the payload size given to IOTCProtocol.CmdBuilder.build plus
							// 16: 36 here gives 52, and the empty-payload calls pass 0 and 16.
							// Keep the two in step.
							CameraSessionManager.getInstance().sendCommand(camera.uid, 8454,
									IOTCProtocol.CmdBuilder.build(
											5, 36,
											0, 1, alarmBean.toBytes()), 
											52, nvrChannel);
							setDialog.dismiss();
						}else{

							if(!isAlarmAreaEdit){
								// A selected preset saves its guard settings under the new name;
								// otherwise only a rename is sent. Either path sets pendingName,
								// so message 996 can copy it into presetInfo.
								if(presetInfo.isSelected()){
									saveGuardTime(name);
								} else{
									pendingName = name;
									CameraSessionManager.getInstance().renamePreset(camera.uid, nvrChannel, name.trim(), presetInfo.getId());
								}

							}
							// The dialog closes even when saveGuardTime rejected the seconds
							// field.
							setDialog.dismiss();
						}

					} else {
						MessageUtil.showShortToast(WTWAT_EditAlarmAreaNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng));
					}

				}

			}
		});
		DevAliasCannel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setDialog.dismiss();
			}
		});

		setDialog.show();
	}

	/**
	 * Name sent by the last rename or guard save. uiHandler copies it into presetInfo only on
	 * rename success (996).
	 */
	String pendingName = "";

	/**
	 * Handles preset results posted by onPresetInfo, onPresetDeleted and onPresetRenamed. Except
	 * for message 2, each case acts only in preset mode.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String presetName = data.getString("presetName");
			int presetIndex = data.getInt("presetIndex");

			switch(msg.what){
				// Message 2 carries presetName and presetIndex. For the empty messages the Bundle
				// lookups above yield null and 0.
				case 2:
					ListEntry a = new ListEntry();
					a.setTitle(presetName);
					a.setId(presetIndex);
					presetList.add(a);
					Log.i("presetInfo","name = " + presetName + ", index = " + presetIndex);
					break;

				case 999:
					if(!isAlarmAreaEdit){
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
						if(progressDialog.isShowing())
							progressDialog.cancel();
					}
					break;

				// Failure: both name views are reset from presetInfo's title and the progress
				// dialog is closed.
				case 1000:
					if(!isAlarmAreaEdit){
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
						alarmAreaNameText.setText(presetInfo.getTitle());
						titleText.setText(presetInfo.getTitle());
						if(progressDialog.isShowing())
							progressDialog.cancel();
					}
					break;

				// Rename success commits pendingName into presetInfo and the name view; the
				// progress dialog is left as it is.
				case 996:
					if(!isAlarmAreaEdit){
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						presetInfo.setTitle(pendingName);
						alarmAreaNameText.setText(presetInfo.getTitle());
					}
					break;

				// Delete success closes the dialog and then the screen.
				case 998:
					if(!isAlarmAreaEdit){
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
						if(progressDialog.isShowing())
							progressDialog.cancel();
						finish();
					}
					break;

				default:
					break;
			}
		}

	};

	/**
	 * Reports a device reply that carries sensor data. A negative channel means the request
	 * failed: the dialog is dismissed on the UI thread and nothing is posted. Otherwise the
	 * arguments are packed into a Bundle and posted to sensorHandler, so parsing runs on the main
	 * thread.
	 */
	@Override
	public void onFrame433(String did, final byte[] data, final int cmdType, final int allCounts, final int saveIndex, final int hasMoreSensor, final int totalNumber, final int indexStart, final int ch) {
		AppLog.debug("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + cmdType);

		if (ch < 0 ) {
			runOnUiThread(new Runnable()	{
				public void run() {
					progressDialog.dismiss();
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai);
				}
			});
			return;
		}

		// Keys are filled from differently named parameters: Eventtype from allCounts, SaveIndex
		// from hasMoreSensor, Allcounts from saveIndex and EndFlag from totalNumber. sensorHandler
		// reads these keys, so changing the mapping changes which branch runs and how many records
		// it reads.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("Eventtype", allCounts);
		bundle.putInt("SaveIndex", hasMoreSensor);
		bundle.putInt("Allcounts", saveIndex);
		bundle.putInt("EndFlag", totalNumber);
		Message message = new Message();
		message.what = cmdType;
		message.setData(bundle);
		sensorHandler.sendMessage(message);
	}

	/**
	 * Same hand-off as onFrame433 for push-style replies, skipped when otherAttributes is
	 * negative. The Bundle gets no EndFlag, SaveIndex or Allcounts keys, so sensorHandler reads 0
	 * for each.
	 */
	@Override
	public void onRecordData(String did, final byte[] data, final int cmdType, final int allCounts, final int saveIndex, final int hasMoreSensor, final int totalNumber, final int indexStart, final int otherAttributes, final int ch) {

		AppLog.debug("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + cmdType);

		if (otherAttributes < 0) {
			return;
		}

		Bundle bundle = new Bundle();
		// Reading byte 16 needs data of at least 17 bytes.
		bundle.putInt("alarm_mode", data[16]);
		bundle.putString("requestDevice", did);
		bundle.putByteArray("data", data);
		bundle.putInt("cmdtype", cmdType);
		bundle.putInt("Eventtype", allCounts);
		bundle.putInt("t_of_day_sec", saveIndex);
		bundle.putInt("alarmChannel", ch);

		Message message = new Message();
		message.what = cmdType;
		message.setData(bundle);

		if (this.sensorHandler != null) {
			this.sensorHandler.sendMessage(message);
		}
	}

	/**
	 * Asks the device to remove one sensor from this area. The body is built from the area's save
	 * index and the sensor index, and the length passed is the body size plus 16. Always returns
	 * false.
	 */
	private boolean deleteSensor(int sensorIndex){

		AppLog.info("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set del one sensor saveindex = " +(( sensorIndex )&0xFF )+" AlarmBean.getSaveIndex()="+alarmBean.getSaveIndex());
		CameraSessionManager.getInstance().sendCommand(camera.uid, 8456,
				IOTCProtocol.CmdBuilder.build(
						0, IOTCProtocol.AreaSensorReq.SIZE, 0,
						1, IOTCProtocol.AreaSensorReq.build(alarmBean.getSaveIndex(), sensorIndex)),
						IOTCProtocol.AreaSensorReq.SIZE + 16, nvrChannel);
		return false;
	}

	/**
	 * Parses device replies by message type (8451, 8455, 8457) and then by Eventtype; an EndFlag
	 * of 1 marks the end of a multi-part reply. A no-argument Handler binds to the looper of the
	 * thread that builds the activity, so the list and view updates here run on the main thread.
	 */
	private Handler sensorHandler = new Handler() {

		// Chooses the toast shown when an edit finishes: 1 for add, 2 for modify. It is reset to 0
		// when an end flag arrives.
		private int pendingOp;
		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			String requestDevice = data.getString("requestDevice");
			int Eventtype = data.getInt("Eventtype");
			int SaveIndex = data.getInt("SaveIndex");
			int Allcounts = data.getInt("Allcounts");
			byte[] sensorData = data.getByteArray("data");
			int EndFlag = data.getInt("EndFlag");

			// Every branch below needs the data array; a message without one just closes the
			// dialog.
			if (sensorData == null) {
				AppLog.info("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588WTWAT_SensorListActivity get data var4 is null");
				if(progressDialog.isShowing())
					progressDialog.cancel();
				return;
			}

			switch (msg.what) {
				case 8451:
					AppLog.error("R", "WTWAT_SensorListActivity get cmd operation  EditCmd=" + Eventtype  +  "   SaveIndex = \t"+SaveIndex + "   Endflag"+EndFlag);
					switch (Eventtype) {
						case 1:
							if(EndFlag == 1){
								if(progressDialog.isShowing()){progressDialog.cancel();}
								MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
							}
							break; 
						// Edit finished. With pendingOp 2 and a non-empty list, the list is
						// redrawn and a modified toast shows; with pendingOp 1 an added toast
						// shows.
						case 2:
							if(EndFlag == 1) {
								if ((sensorList != null) && (sensorList.size() > 0) && pendingOp == 2) {
									MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
									sensorAdapter.notifyDataSetChanged();
								}
								if(pendingOp==1)
									MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
								pendingOp=0;
							}
							break;
						case 3:
							// The sensor list arrives in parts. Each part with EndFlag not 1 and a
							// non-zero count appends records; the closing part dismisses the
							// dialog and redraws the list. Records are only appended, so
							// sensorList is cleared before a new request.
							if((EndFlag != 1) && (Allcounts != 0)){
								// Reads Allcounts records of 40 bytes each, stopping early when
								// the next record would pass the end of the array. Example:
								// Allcounts 3 with 100 bytes reads records at offsets 0 and 40,
								// then stops because 120 > 100.
								for(int i=0;i<Allcounts && (i + 1) * 40 <= sensorData.length;i++){
									byte[] temp_c = new byte[40];
									System.arraycopy(sensorData, 0 + i * 40, temp_c,0, 40);
									IOTCProtocol.SensorInfo nsensorGET_ALL = new IOTCProtocol.SensorInfo(temp_c);
									AppLog.info("","nsensorGET_ALL index "+nsensorGET_ALL.getIndex());
									sensorList.add(nsensorGET_ALL);
									// A record is checked when it belongs to this area (its area
									// index equals the save index). In preset mode it is checked
									// when it belongs to this preset (its preset index equals
									// presetInfo's id). Every other record is explicitly
									// unchecked.
									if(isAlarmAreaEdit){
										AppLog.info("R", "\u9632\u533a\u5217\u8868\u4e2d\u6dfb\u52a0\uff1a"+nsensorGET_ALL.getIndex());
										if(nsensorGET_ALL.getAreaIndex()==alarmBean.getSaveIndex())
										{
											nsensorGET_ALL.checked = true;
										}else {
											nsensorGET_ALL.checked = false;
										}
									} else {
										AppLog.info("R", "\u9884\u7f6e\u4f4d\u5217\u8868\u4e2d\u6dfb\u52a0\uff1a"+nsensorGET_ALL.getIndex() + "   nsensorGET_ALL.getPresetIndex()="+nsensorGET_ALL.getPresetIndex()+ "   getPresetIndex="+ presetInfo.getId());
										if(nsensorGET_ALL.getPresetIndex() == presetInfo.getId()){
											nsensorGET_ALL.checked = true;
										}else {
											nsensorGET_ALL.checked = false;
										}
									}
								}
							}else{
								if(progressDialog.isShowing())
								{
									progressDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 4:
							if(EndFlag == 1)
								if(progressDialog.isShowing())
									progressDialog.cancel();
							break;
						default:
							break;
					}
					break;
				case 8455:
					switch (Eventtype) {
						case 0:
							if(EndFlag == 1){
								if(progressDialog.isShowing())
									progressDialog.cancel();
								MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
								finish();
							}
							break;
						// EndFlag 1 means the rename succeeded. Otherwise the first 36 bytes are
						// read as an area record, and its name is shown in both views, decoded
						// with the platform default charset.
						case 5://for alarm_area name change
							if(EndFlag == 1)
								MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);	
							else if (sensorData.length >= 36) {
								byte[] alarm_t = new byte[36];
								System.arraycopy(sensorData, 0, alarm_t,0, 36);
								IOTCProtocol.AlarmBean a_temp = new IOTCProtocol.AlarmBean(alarm_t);
								try {
									AppLog.info("R", "AlarmAreaData.getName() = "+new String(a_temp.getName(),"UTF-8"));
									} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								alarmAreaNameText.setText(new String(a_temp.getName()));
								titleText.setText(new String(a_temp.getName()));
							}
							break;
						case 2:
							// Messages from onRecordData and onPushEvent carry no Allcounts key,
							// so this test is true for them and the list is redrawn.
							if((EndFlag == 1) || (Allcounts == 0)){
								if(progressDialog.isShowing()){progressDialog.cancel();}

								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 3:
							if(EndFlag == 1)
								if(progressDialog.isShowing())
									progressDialog.cancel();
							break;
						default:
							break;
					}
					break;
				// Area-side replies. Event 2 carries area sensor records in the same 40-byte
				// layout as the full list under 8451.
				case 8457:
					switch (Eventtype) {
						case 0:
							if(EndFlag == 1){
								if(progressDialog.isShowing())
									progressDialog.cancel();
								MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
							}
							break;
						case 1:
							if(EndFlag == 1)
								if(progressDialog.isShowing())
									progressDialog.cancel();
							break;
						case 2:
							// Records are appended while parts keep coming, and the break inside
							// the if leaves before the dialog is touched. Only a final part
							// (EndFlag 1 or a count of 0) falls through to close the dialog and
							// redraw.
							if((EndFlag != 1) && (Allcounts != 0)){
								for(int i=0; i<Allcounts && (i + 1) * 40 <= sensorData.length; i++){
									byte[] temp_c = new byte[40];
									System.arraycopy(sensorData, 0 + i * 40, temp_c, 0, 40);
									IOTCProtocol.SensorInfo nsensorGET_ALL = new IOTCProtocol.SensorInfo(temp_c);
									AppLog.info("","IOTYPE_USER_IPCAM_EDIT_ALARM_AREA_SENSOR_LIST_RSP nsensorGET_ALL index "+nsensorGET_ALL.getIndex());
									sensorList.add(nsensorGET_ALL);
									if(isAlarmAreaEdit){
										AppLog.info("R", "\u9632\u533a\u5217\u8868\u4e2d\u6dfb\u52a0\uff1a"+nsensorGET_ALL.getIndex());
										// Unlike the listing under 8451, only matches are set
										// here, so other entries keep whatever value IOTCProtocol.SensorInfo starts
										// with.
										if(nsensorGET_ALL.getAreaIndex()==alarmBean.getSaveIndex())
										nsensorGET_ALL.checked = true;
									} else {
										AppLog.info("R", "\u9884\u7f6e\u4f4d\u5217\u8868\u4e2d\u6dfb\u52a0\uff1a"+nsensorGET_ALL.getIndex() + "   nsensorGET_ALL.getPresetIndex()="+nsensorGET_ALL.getPresetIndex()+ "   getPresetIndex="+ presetInfo.getId());
										if(nsensorGET_ALL.getPresetIndex() == presetInfo.getId()){
											nsensorGET_ALL.checked = true;
										}
									}
								}
								break;
							}
							if(progressDialog.isShowing()){progressDialog.cancel();}

							sensorAdapter.notifyDataSetChanged();
							break;
						case 3:{
							if(EndFlag == 1){
								if(progressDialog.isShowing())
									progressDialog.cancel();
								break;
							}
							// When EndFlag is not 1, the record at offset 24 is read if the array
							// holds at least 64 bytes, and then the list is redrawn.
							if (sensorData.length >= 24 + 40) {
								byte[] temp_c = new byte[40];
								System.arraycopy(sensorData, 24, temp_c,0, 40);
								new IOTCProtocol.SensorInfo(temp_c);
							}
							sensorAdapter.notifyDataSetChanged();
							break;
						}
						case 4:
							if(EndFlag == 1)
								if(progressDialog.isShowing())
									progressDialog.cancel();
							break;
						// Same add and modify toasts as event 2 under 8451.
						case 5:
							if(EndFlag == 1) {
								if ((sensorList != null) && (sensorList.size() > 0) && pendingOp == 2) {
									MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
									sensorAdapter.notifyDataSetChanged();
								}
								if(pendingOp==1)
									MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
								pendingOp=0;
							}
							break;
						case 6:
							if(EndFlag == 1){
								if(progressDialog.isShowing())
									progressDialog.cancel();
								MessageUtil.showToastRes(WTWAT_EditAlarmAreaNvrActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}

			super.handleMessage(msg);

		}

	};

	/**
	 * When run, closes the progress dialog and shows a modify-failed toast.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			WTWAT_EditAlarmAreaNvrActivity. this.progressDialog.dismiss();
			WTWAT_EditAlarmAreaNvrActivity. this.showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
		}
	};
 
	/**
	 * Each call makes a new dialog and replaces the field, so later isShowing and cancel calls
	 * reach only the newest dialog. Touching outside does not dismiss it.
	 */
	public void showProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Set by onPresetInfo when it reports success.
	 */
	boolean presetRefreshed = false;

	/**
	 * Third hand-off path, skipped when fileTotal is negative. Like onRecordData it posts no
	 * EndFlag or Allcounts, so sensorHandler reads 0 for them. byteData must hold at least 17
	 * bytes for the byte-16 read.
	 */
	@Override
	public void onPushEvent(String did, byte[] byteData, int cmdType, int svalue, int gSensorAlarm, int filetime, int signalStrength, int fileTotal, int extra) {

		AppLog.debug("ddd","xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+ cmdType);
		if (fileTotal < 0) { return; }

		Bundle bundle = new Bundle();
		bundle.putInt("alarm_mode", byteData[16]);
		bundle.putByteArray("data", byteData);
		bundle.putString("requestDevice", did);
		bundle.putInt("cmdtype", cmdType);
		bundle.putInt("Eventtype", svalue);
		bundle.putInt("t_of_day_sec", gSensorAlarm);
		bundle.putInt("alarmChannel", extra);

		Message message = new Message();
		message.what = cmdType;
		message.setData(bundle);
		sensorHandler.sendMessage(message);

	}

	/**
	 * Posts the result to uiHandler after 100 ms: 998 on success, 1000 on failure.
	 */
	public void onPresetDeleted(boolean success) {
		if (success) {
			uiHandler.sendEmptyMessageDelayed(998, 100L);
		} else {
			uiHandler.sendEmptyMessageDelayed(1000, 100L);
		}
	}

	/**
	 * Same pattern as onPresetDeleted, with 996 for success.
	 */
	public void onPresetRenamed(boolean success) {
		if (success) {
			uiHandler.sendEmptyMessageDelayed(996, 100L);
		} else {
			uiHandler.sendEmptyMessageDelayed(1000, 100L);
		}
	}

	/**
	 * success only sets presetRefreshed. The false branch forwards name and index to uiHandler as
	 * message 2, which appends them to presetList.
	 */
	public void onPresetInfo(final String name, final int index, final boolean success) {

		if (success) {
			this.presetRefreshed = true;

		} else {
			Message msg = new Message();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putString("presetName", name);
			data.putInt("presetIndex", index);
			msg.setData(data);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * The empty callbacks satisfy the two callback interfaces; this screen ignores those events.
	 */
	@Override
	public void onResultA0(String did, int result, int extra) {

	}

	@Override
	public void onResultB0(String did, int result, int extra) {

	}

	@Override
	public void onResultD(String did, int result, int extra) {

	}

	@Override
	public void onResultG1(String did, int result, int extra) {

	}

	@Override
	public void onExtDataE0(String did, byte[] data, int value1, int value2, int value3, int value4, int value5) {

	}

	@Override
	public void onExtInfoG0(String did, String address, int port, int type, int result) {

	}

	@Override
	public void onResultH(String did, int result, int extra) {

	}

	@Override
	public void onToggleI(boolean success) {

	}

	@Override
	public void onDataK0(DeviceStatus status) {

	}

	@Override
	public void onDataL(String did, NvrUpdateInfo info) {

	}

	@Override
	public void onDataL0(String did, String text1, String text2, String text3, String text4, String text5, String text6, byte[] data) {

	}

	@Override
	public void onToggleM0(boolean success) {

	}

	@Override
	public void onExtInfoN0(String did, String text1, String text2, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12) {

	}

	@Override
	public void onResultH0(String did, int result, int extra) {

	}

	@Override
	public void onResultK(String did, int result, int extra) {

	}

	@Override
	public void onResultO(String did, int result, int extra) {

	}

	@Override
	public void onResultO0(String did, int result, int extra) {

	}

	@Override
	public void onResultP0(String did, int result, int extra) {

	}

	@Override
	public void onResultQ(String did, int result, int extra) {

	}

	@Override
	public void onResultS(String did, int result, int extra) {

	}

	@Override
	public void onResultU(String did, int result, int extra) {

	}

	@Override
	public void onDataB1(String did, byte[] data, int length) {

	}

	@Override
	public void onDataK0Bytes(String did, byte[] data, int length) {

	}

	@Override
	public void onCameraCapability(String did, String text1, String text2, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21,
			int value22, int value23, int value24, int value25, int value26, int value27) {

	}

	@Override
	public void onExtDataF1(byte[] data, int length, int type, long timestamp) {

	}

	@Override
	public void onToggleO(boolean success) {

	}

	@Override
	public void onResultV(String did, int result, int extra) {

	}

	@Override
	public void onResultLowerO0(String did, int result, int extra) {

	}

	@Override
	public void onResultX0(String did, int result, int extra) {

	}

	@Override
	public void onExtResultC0(String did, int result, int extra) {

	}

	@Override
	public void onExtData(String did, byte[] data, int length) {

	}

	@Override
	public void onCameraAdvanceInfo(String did, String text1, String text2, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21,
			int value22, int value23, int value24, int value25, int value26, byte[] data, String text3, String text4, String text5, String text6,
			String text7, int value27) {

	}

	@Override
	public void onExtDataM0(String did, byte[] data, int length, long seq, int value1, int value2, int value3, int value4) {

	}

	@Override
	public void onExtToggleM(boolean success) {

	}

	@Override
	public void onExtResult(String did, int result, int extra) {

	}

	@Override
	public void onExtResultI(String did, int result, int extra) {

	}

	@Override
	public void onExtEventS(String did, String text1, String text2, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21,
			int value22, int value23, int value24, int value25, int value26, byte[] data, String text3, String text4, String text5, String text6,
			String text7, int value27) {

	}

	@Override
	public void onExtResultT0(String did, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

	}

	@Override
	public void onExtDataU0(String did, byte[] data, int value1, int value2, int value3, int value4, int value5, com.tutk.IOTC.AvFrame frame) {

	}

	@Override
	public void onExtResultQ(String did, int result, int extra) {

	}

	@Override
	public void onExtResultZ0(int code) {

	}

	/**
	 * Handles each click registered in initViews. Device-side actions use camera.uid, so they need
	 * a device resolved by loadIntentData.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.right2_tv) {
			// Done sends guard settings only under all of these: preset mode, a selected preset, a
			// device of type 1, and seconds text that differs from the stored count. Example:
			// count 30 with text "45" sends, text "30" sends nothing. The screen closes either way
			// without waiting for a reply.
			if (!isAlarmAreaEdit && presetInfo.isSelected() && camera.getDeviceType() == 1 && !("" + presetInfo.getCount()).equals(timeSecondsEdit.getText().toString().trim())) {
				saveGuardTime(presetInfo.getTitle());
			}
			this.finish();
		} else if (id == R.id.alarm_edit_rl) {
			showRenameDialog();
		} else if (id == R.id.del_camera_tv) {
			// Alarm-area mode sends the area's save index both in the header and as a 4-byte
			// payload on 8454. Preset mode calls deletePreset, whose result returns through
			// onPresetDeleted.
			showProgressDialog();
			Log.i("kk", isAlarmAreaEdit + "====isAlarmAreaEdit");
			if(isAlarmAreaEdit) {
				CameraSessionManager.getInstance().sendCommand(camera.uid, 8454,
						IOTCProtocol.CmdBuilder.build(0, 0, alarmBean.getSaveIndex(), 0, ByteUtil.intToBytes(alarmBean.getSaveIndex())), 16, nvrChannel);
			}
			else
			{
				CameraSessionManager.getInstance().deletePreset(camera.uid, nvrChannel, presetInfo.getId());
			}
		} else if (id == R.id.alarm_enable_iv) {
			// The switch image and alarmBean's state change at once, before the device answers.
			// The off branch sends sub-command 6 and the on branch sends 5, both keyed by the save
			// index.
			if (alarmEnabled == 1) {
				// if alarm area in arm mode,send command to disarm it
				alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				alarmEnabled = 0;
				alarmBean.setState((byte) 0);
				CameraSessionManager.getInstance().sendCommand(camera.uid, 8458, IOTCProtocol.CmdBuilder.build(6, 4, alarmBean.getSaveIndex(), 0, "".getBytes()), 16, nvrChannel);
			} else {
				alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				alarmEnabled = 1;
				alarmBean.setState((byte) 1);
				CameraSessionManager.getInstance().sendCommand(camera.uid, 8458, IOTCProtocol.CmdBuilder.build(5, 0, alarmBean.getSaveIndex(), 0, "".getBytes()), 16, nvrChannel);
			}
		} else if (id == R.id.add_del_sensorlist_rl) {
			allList.setVisibility(View.VISIBLE);
			commitDelAddText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShanChuChuanGanQ));
			// The displayed name is copied into alarmBean before the list is reloaded.
			alarmBean.setName(alarmAreaNameText.getText().toString().trim().getBytes());
			delCameraText.setVisibility(View.VISIBLE);
			CameraSessionManager.getInstance().sendCommand(camera.uid, 8450, IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()), 16, nvrChannel);
			// Cleared after the request is sent. Replies are appended by sensorHandler on the main
			// thread, so none can land before this clear runs.
			sensorList.clear();
			showProgressDialog();
		} else if (id == R.id.guards_switch_iv && !isAlarmAreaEdit) {
			// Toggling saves at once under the current preset title. A rejected seconds field
			// stops the save, but the switch stays flipped.
			guardsOn = !guardsOn;
			if(guardsOn){
				guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			else{
				guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}
			saveGuardTime(presetInfo.getTitle());
		}
	}

	/**
	 * Adds the sensor to this area or preset when accept is true, and removes it when false.
	 * Removing in alarm-area mode acts only when the sensor's area index matches this area's save
	 * index; otherwise nothing is sent.
	 */
	public void onSensorChecked(IOTCProtocol.SensorInfo sensor, boolean accept) {

		selectedSensor = sensor;

		AppLog.info("R", "-- setOnClickListener sav checksensor ="+accept);
		if(!accept){//del
			if(!isAlarmAreaEdit) {   //预置位模式
				// Unbinding passes no channel argument, unlike bindSensorPreset.
				CameraSessionManager.getInstance().unbindSensorPreset(camera.uid, presetInfo.getId(), sensor.getIndex(),0 );
				return;
			}
			else if(isCurrentSensor(sensor.getAreaIndex())) {    //防区模式  区分是不是选择的防区
				deleteSensor(sensor.getIndex());
				return;
			}
		} else {   //add
			if(isAlarmAreaEdit){
				// Adding uses sub-command 6 on 8456, with the same area-and-sensor body that
				// deleteSensor sends with sub-command 0.
				CameraSessionManager.getInstance().sendCommand(camera.uid, 8456,
						IOTCProtocol.CmdBuilder.build(
								6,
								IOTCProtocol.AreaSensorReq.SIZE, 0,
								1, IOTCProtocol.AreaSensorReq.build(
										alarmBean.getSaveIndex(), sensor.getIndex())), IOTCProtocol.AreaSensorReq.SIZE + 16, nvrChannel);
			}
			else {			
				CameraSessionManager.getInstance().bindSensorPreset(camera.uid,presetInfo.getId(),sensor.getIndex(),0,nvrChannel);

			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_edit_alarmarea);
		// initViews schedules the first requests 500 ms ahead. Registering with
		// CameraSessionManager right after means this activity is listening before they are sent.
		initViews();
		CameraSessionManager.getInstance().notifyListeners(this);
		CameraSessionManager.getInstance().notifyEvent(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		// Clearing camera makes the delayed request runnable from loadIntentData send nothing if
		// it fires after destruction.
		if (camera != null) {
			camera = null;
		}
	}

    /**
     * These callbacks also have empty bodies; the screen ignores the events they report.
     */
    @Override
    public void onExtToggleW(boolean fgSupportEvb) {
    }

    @Override
    public void onExtToggleG0(boolean fgSupportFoscam485) {
    }

    @Override
    public void onExtStateH1(String did, int sfmode, boolean sfrst) {
    }
}
