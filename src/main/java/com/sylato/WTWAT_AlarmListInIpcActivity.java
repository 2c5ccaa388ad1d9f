/*
 * Lists the alarm areas stored on one camera and lets the user refresh the list, add an area or
 * open one for editing. onCreate matches the camera named in the intent extras against
 * DeviceListFragment.cameraList. Each onResume registers this activity as a callback, empties the
 * list and, after 500 ms, sends command 8454 to ask for the areas. Replies reach onFrame433, which
 * forwards frames for this camera as Messages to messageHandler, using the reply's cmd as the
 * message code. The handler parses 36-byte area records into alarmList, refreshes the adapter,
 * closes the spinner on end frames and swaps between the list and the empty-state tips.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol.AlarmBean;
import com.tutk.IOTC.packet.AlarmArea;
import com.tutk.IOTC.IOTCProtocol.CmdBuilder;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmAreaCheckAdapter;

public class WTWAT_AlarmListInIpcActivity extends BaseActivity  implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback {
	private static String TAG = "WTWAT_AlarmListInIpcActivity";
	private ListView listView;
	private TextView titleView;
	/**
	 * The camera this screen works on. It stays null if loadDevice finds no match; then the
	 * delayed request in onResume is skipped and onFrame433 drops every frame.
	 */
	private CameraDevice device = null;
	private ImageView backButton;
	private ImageView refreshButton;
	private ImageView addButton;
	/**
	 * Spinner made by showRefreshDialog; the handler cancels it when an end frame arrives.
	 */
	private ProgressDialog progressDialog;
	private RelativeLayout alarmListLayout;
	private LinearLayout noSmartHomeTips;
	
	/**
	 * Areas shown in the list view. It is emptied on each onResume and each refresh, then filled
	 * again from 8455 frames.
	 */
	private List<IOTCProtocol.AlarmBean> alarmList;
	AlarmAreaCheckAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Holds the bean last passed to onConnectEventStart or onConnectEventEnd.
	 */
	IOTCProtocol.AlarmBean selectedBean;
	final int initialState = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_alarm_area_list);
		initViews();
		//引入数据
    	alarmList = new ArrayList<IOTCProtocol.AlarmBean>();
    	alarmList.clear();
    	adapter = new AlarmAreaCheckAdapter(this, this, alarmList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// loadDevice replaces the adapter set just above with one built from the application
		// context and the same alarmList.
		loadDevice();
	}
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);   
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		refreshButton = (ImageView)findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);   
		refreshButton.setVisibility(View.VISIBLE);
		addButton = (ImageView)findViewById(R.id.right_image); 
		addButton.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);  
		addButton.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
    	listView = (ListView)findViewById(R.id.list);
    	
    	alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
    	noSmartHomeTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
	}
	private void loadDevice() {
		Bundle bundle = getIntent().getExtras();
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		// A camera matches when its alias equals dev_uuid and its uid equals dev_uid, both
		// ignoring case; the break keeps the first match.
		for (CameraDevice _device : DeviceListFragment.cameraList)
		{
			if(dev_uuid.equalsIgnoreCase(_device.alias) && dev_uid.equalsIgnoreCase(_device.uid))
			{
				device = _device;
				 break;
			}
		}    	
		adapter = new AlarmAreaCheckAdapter(getApplicationContext(),this,alarmList);
		listView.setAdapter(adapter);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so a showing dialog does not outlive the
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
		Log.i("IOTCamera","public>>>>>>>>>>>>>onDestroy");
		if(device!=null)
			device = null;
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  if ((keyCode == KeyEvent.KEYCODE_BACK)) { 	
		  // onFrame433 posts only while messageHandler is non-null, so clearing it here stops
		  // frames from being queued while the activity finishes.
		  messageHandler=null;
	      finish();
	    }
	  return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResultK(String did, int cmd, int result) {
	}
	
	public void showRefreshDialog() {
		// An open spinner is dismissed before a new one is made, so progressDialog always refers
		// to the dialog on screen.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		// Outside touches leave the spinner open; it is closed by the handler's end-frame branches
		// or by failureTask.
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}
	
	@Override
	protected void onResume() {
		// Registration comes before the request so that onFrame433 can receive the reply.
		IotcDeviceManager.getInstance().registerCallback(this);
		alarmList.clear();
		adapter.notifyDataSetChanged();
		
		// The request is sent 500 ms after resume, and only if a camera was matched; the spinner
		// is shown at once, without waiting for the delay.
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (device != null) 
				{
					IotcDeviceManager.getInstance().sendCommand(device.uid, 8454, IOTCProtocol.CmdBuilder.build(2, 0, 0, 0, "".getBytes())
							,16);
				}
			}
		}, 500L);
		showRefreshDialog();
		super.onResume();
		
	}
	
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the Bundle built in onFrame433, and msg.what holds the frame's
			// cmd.
			Bundle data = msg.getData();
			String did = data.getString("requestDevice");
			byte[] payload = data.getByteArray("data");
			int editCmd = data.getInt("EditCmd");
			int allCounts = data.getInt("AllCounts");
			int endFlag = data.getInt("EndFlag");
			// A frame without a payload is logged and dropped before any dispatch, so no case
			// below sees a null payload.
			if(payload == null)
			{
				AppLog.logVerbose("R", "-WTWAT_AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
				return;
			}
			switch (msg.what) {
			// result of a command operation
			case 8451:
				// Only the end frame of an editCmd 2 exchange closes the progress UI. The int read
				// from the first four bytes of the payload is logged as the operation result.
				if (editCmd == 2 && endFlag == 1) {
					progressBar.setVisibility(View.GONE);
					AppLog.logVerbose("R", "alarm get   cmd operation resrut = \t" + ByteUtil.bytesToInt(payload, 0));
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
				break;
			// alarm area list data
			case 8455:
				// editCmd decides how an 8455 frame is handled. For 0, 1, 4 and 5, nothing is
				// added, and only an end frame refreshes the adapter.
				switch (editCmd) {
				case 0:
					if (endFlag == 1) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					if (endFlag == 1) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
				{
					// An end frame carries no records here: it closes the spinner and refreshes,
					// and this break leaves the inner switch without parsing.
					if (endFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						progressBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						break;
					}
					try {
						AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(payload, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A frame packs up to allCounts records of 36 bytes each, and the loop stops
					// at whichever limit comes first. For example, with allCounts 3 and an 80-byte
					// payload, i=0 needs 36 bytes and i=1 needs 72, both fit; i=2 would need 108,
					// so two beans are added.
					for (int i = 0; i < allCounts && (i + 1) * 36 <= payload.length; i++) {
						// Each record is copied into its own array before it goes to the AlarmBean
						// constructor.
						byte[] data2 = new byte[36];
						System.arraycopy(payload, (i * 36) + 0, data2, 0, 36);
						IOTCProtocol.AlarmBean AlarmAreaData = new IOTCProtocol.AlarmBean(data2);
						try {
							AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						alarmList.add(AlarmAreaData);
					}
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
				}
					break;
				case 3:
				{
					if (endFlag == 1) {
						adapter.notifyDataSetChanged();
						break;
					}
					// For editCmd 3 a frame holds one record. A payload shorter than 36 bytes is
					// copied as is and the rest of data1 stays zero; a longer payload is cut at 36
					// bytes.
					byte[] data1 = new byte[36];
					System.arraycopy(payload, 0, data1, 0, Math.min(payload.length, 36));
					IOTCProtocol.AlarmBean AlarmAreaData = new IOTCProtocol.AlarmBean(data1);
					try {
						AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					alarmList.add(AlarmAreaData);
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
				}
					break;
				case 4:
					if (endFlag == 1) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					if (endFlag == 1) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 6:
				{
					// Parses one record like editCmd 3, but its end frame also cancels the
					// spinner.
					if (endFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						adapter.notifyDataSetChanged();
						break;
					}
					byte[] data1 = new byte[36];
					System.arraycopy(payload, 0, data1, 0, Math.min(payload.length, 36));
					IOTCProtocol.AlarmBean AlarmAreaData = new IOTCProtocol.AlarmBean(data1);
					try {
						AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					alarmList.add(AlarmAreaData);
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
				}
					break;
				default:
					break;
				}
				// This runs after every 8455 frame, whatever editCmd was, so the empty-state tips
				// show while alarmList has no entries, for example between the clear in onResume
				// and the first record.
				if(alarmList.size() <= 0)
				{
					noSmartHomeTips.setVisibility(View.VISIBLE);
					alarmListLayout.setVisibility(View.GONE);
				}		
				else
				{
					noSmartHomeTips.setVisibility(View.GONE);
					alarmListLayout.setVisibility(View.VISIBLE);
				}	
				break;
			// home mode
			case 8459:
				// Only a 28-byte payload is read. The int at offset 24 spans its last four bytes
				// and selects the title; values other than 3, 4 and 5 leave the title as it was.
				if(payload.length == 28)
					{
						int homeMode = ByteUtil.bytesToInt(payload, 24);
						switch (homeMode) {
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
				AlarmArea alarm = new AlarmArea(payload);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.left_ll:
			// With device cleared, any frame that arrives before the activity is gone fails the
			// check in onFrame433.
			device = null;			
			finish();
			break;
		case R.id.right_image2:// 刷新ListView
			// This sends the same request as onResume but with no delay. The list is emptied first
			// so the reply does not append to old rows.
			showRefreshDialog();
			alarmList.clear();
			adapter.notifyDataSetChanged();
    		IotcDeviceManager.getInstance().sendCommand(device.uid,8454, 
				IOTCProtocol.CmdBuilder.build(2, 0, 0, 0, "".getBytes()), 16);
			break; 
		case R.id.right_image:
			// Passes the camera's identity, login and channel fields to the add screen; the
			// Activity extra names the calling screen as a string.
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("Activity", "WTWAT_SmartHomeListActivity");			
			bundle.putLong("db_id", device.dbId);
			bundle.putString("dev_uuid", device.alias);
			bundle.putString("dev_uid", device.uid);
			bundle.putString("view_acc", device.account);
			bundle.putString("view_pwd", device.password);
			bundle.putString("dev_nickName", device.name);
			bundle.putInt("camera_channel", device.channel);
			bundle.putInt("camera_public",device.isPublic?1:0);
			intent.putExtras(bundle);
			intent.setClass(this, WTWAT_AddAlarmAreaIpcActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}	
	@Override
	public void onConnectEventStart(IOTCProtocol.AlarmBean data){
		selectedBean = data;
	}
	
	@Override
	public void onConnectEventEnd(IOTCProtocol.AlarmBean data){
		selectedBean = data;
	}
	
	@Override
	public void onConnectEventError(IOTCProtocol.AlarmBean data) 
	{
		// Opens the edit screen for the given area with the same camera fields as the add button
		// plus the bean itself. putSerializable only accepts a Serializable, so AlarmBean must be
		// one.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putString("Activity", "WTWAT_AlarmAreaListActivity");			
		bundle.putLong("db_id", device.dbId);
		bundle.putString("dev_uuid", device.alias);
		bundle.putString("dev_uid", device.uid);
		bundle.putString("view_acc", device.account);
		bundle.putString("view_pwd", device.password);
		bundle.putString("dev_nickName", device.name);
		bundle.putInt("camera_channel", device.channel);
		bundle.putInt("camera_public",device.isPublic?1:0);
		bundle.putSerializable("AlarmBean", data);
		intent.putExtras(bundle);
		intent.setClass(this, WTWAT_EditAlarmAreaIpcActivity.class);
		startActivity(intent);
		
	}
	/**
	 * Shows a short failure toast and closes the spinner if it is still showing.
	 */
	private Runnable failureTask = new Runnable() {
		@Override
		public void run() {
			MessageUtil.showShortToast(WTWAT_AlarmListInIpcActivity.this,"failed");

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * These result callbacks belong to ParamCallback but have empty bodies, so replies routed
	 * through them have no effect on this screen.
	 */
	@Override
	public void onResultA0(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultB0(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultD(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultH(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultH0(String did, int cmd, int result) {
		
	}
	@Override
	public void onToggleI(boolean on) {
		
	}
	@Override
	public void onDataL(String did, NvrUpdateInfo info) {
		
	}
	@Override
	public void onDataL0(String did, String fwVer, String hdVer, String app, String uc,
			String loader, String ui, byte[] updateFlg) {
		
	}
	@Override
	public void onToggleM0(boolean enable) {
		
	}
	@Override
	public void onResultO(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultO0(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultP0(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultQ(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultS(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultU(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultV(String did, int cmd, int result) {
		
	}
	@Override
	public void onResultX0(String did, int cmd, int result) {
		
	}
	@Override
	public void onDataB1(String did, byte[] data, int size) {
		
	}
	/**
	 * Capability reports have no use on this screen.
	 */
	@Override
	public void onCameraCapability(String did, String CameraName, String ModelName,
			int FmVer, int char1, int char2, int char3, int char4, int char5,
			int char6, int char7, int char8, int char9, int char10, int char11,
			int char12, int char13, int char14, int char15, int char16,
			int char17, int char18, int char19, int char20, int char21,
			int char22, int char23, int char24, int char25, int char26) {
		
	}
	@Override
	public void onPushEvent(String did, byte[] msg, int evtt, int evt_count,
			int status, int day, int hour, int min, int sec) {
		
	}
	@Override
	public void onRecordData(String did, byte[] data, int year, int month,
			int day, int hour, int min, int sec, int type, int count) {
		
	}
	@Override
	public void onResultG1(String did, int cmd, int result) {
		
	}
	@Override
	public void onFrame433(String did, byte[] data, int cmd, int editCmd, int allCounts,
			int reserved, int endFlag, int cmd_id, int cmd_seq) {

		// Frames are passed on only while this screen is on top and only for the camera it was
		// opened for. Frames that arrive while device is unset are dropped.
		CameraDevice current = device;
		// Reading device once into current means the null check and the uid comparison test the
		// same reference.
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did != null && current != null && did.equals(current.uid))
		{
			//刷新Alarm列表
    		if(messageHandler!=null)
    		{
	    		// msg.what carries cmd so that handleMessage can switch on it. The three ints go
	    		// under the keys the handler reads back. The handler was created on the activity's
	    		// thread, so parsing and view updates run there.
	    		Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putByteArray("data",data);
				bundle.putInt("EditCmd",editCmd);
				bundle.putInt("AllCounts",allCounts);
				bundle.putInt("EndFlag",endFlag);
				msg.what = cmd;
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
    		}
    	} 		
	}
	/**
	 * Advance-info reports, including firmware and MAC fields, have no use on this screen.
	 */
	@Override
	public void onCameraAdvanceInfo(String did, String CameraName,
			String ModelName, int version, int char1, int char2, int char3,
			int char4, int char5, int char6, int char7, int char8, int char9,
			int char10, int char11, int char12, int char13, int char14,
			int char15, int char16, int char17, int char18, int char19,
			int char20, int char21, int char22, int char23, int char24,
			int char25, byte[] fmfile, String ver,
			String id, String eth_mac, String wifi_mac, String opt, int size) {
		
	}
	@Override
	public void onToggleO(boolean on) {
		
	}
	@Override
	public void onResultLowerO0(String did, int cmd, int result) {
		
		
	}
	/**
	 * Device status updates, whether as an object or as raw bytes, have no effect on this screen.
	 */
	@Override
	public void onDataK0(DeviceStatus status) {
		
	}
	@Override
	public void onDataK0Bytes(String did, byte[] status, int cmd) {
		
	}
}
