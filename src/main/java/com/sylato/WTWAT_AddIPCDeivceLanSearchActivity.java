/*
 * Lists the cameras found on the local network behind a recorder (the "deviceInfo" device passed
 * in) and adds the chosen ones to it as child channels. onCreate starts the search on
 * CameraSessionManager. Results arrive through the NvrDeviceManager listener attached in onResume:
 * onTransfer collects devices into foundDevices until a finished call posts to uiHandler to show
 * them. Item and select-all clicks keep selectedList in step with each device's click flag. On
 * confirm, a single device gets a reserved channel slot and goes to a login screen, while several
 * get default credentials and names and are added directly; resultHandler counts their query
 * results in pendingCount and closes the screen with result 1112.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.adapter.LocalDeviceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.LanSearcher;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;
import callback.DeviceStatusListener;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_AddIPCDeivceLanSearchActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.SearchListener, AdapterView.OnItemClickListener{

	private static String logTag = "WTWAT_AddDeivceLanSearchActivity";
	private static final int MSG_SEARCH_TIMEOUT = 17;
	
	/**
	 * Posted after each item click so the select-all icon is recomputed from the current counts.
	 */
	private static final int MSG_REFRESH_SELECT_ALL = 2009;
	
	/**
	 * Devices the user has picked for adding. It is rebuilt from foundDevices on each item or
	 * select-all click and never holds a device whose isAdded is true. Its size is the number of
	 * query results a batch add waits for.
	 */
	public List<CameraDevice> selectedList = new ArrayList<CameraDevice>();
	private ImageView backImage = null;
	private TextView titleText = null;
	private ImageView rightImage = null;
	private TextView wifiNameText;
	private Button finishButton;
	/**
	 * Used with two separate meanings: as the request code for the login screen, and as the
	 * uiHandler message that means the search has finished.
	 */
	public static final int REQUEST_ADD_DEVICE = 1111;
	private static final int REQUEST_FINISH = 18;
	public static final int RESULT_FINISH = 18;
	private static final int REQUEST_CODE_UNUSED = 2222;
	
	private LocalDeviceAdapter deviceAdapter;
	private ListView deviceListView;
	private Bundle extras;
	private CameraDevice sourceDevice;
	private CameraDevice selectedDevice;
	private String deviceUid;     //source device id
	
	private View placeholderView;
	private TextView suggestText;
	private LinearLayout listTipsLayout;
	private ImageView selectAllImage;
	private boolean allSelected = false;
	
	/**
	 * True while a search is running (set when one starts) and false once its results are shown;
	 * the search button only starts a new search when it is false.
	 */
	private boolean searchIdle = true;
	private CameraSessionManager iotcManager;
	private WifiAdmin wifiUtils;
	private WifiManager wifiManager;
	private SearchResultHandler uiHandler;
	LanSearcher lanSearcher;
	private String defaultUser = "admin";
	private String defaultPassword = "admin";
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on the main
	 * thread's looper and the view updates below happen on the UI thread.
	 */
	class SearchResultHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_REFRESH_SELECT_ALL:
				// Checks that every found device is either already added or selected. Example: 5
				// found, 2 already added and 3 selected gives 5 == 3 + 2, so the icon shows as
				// checked; deselecting one gives 5 against 4 and it turns unchecked.
				if ( foundDevices.size() == ( selectedList.size() + installedCount ))
				{
					allSelected = true;
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				}
				else
				{
					allSelected = false;
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
				break;
			case REQUEST_ADD_DEVICE:
			{
				// search finished: show the found devices or the empty hint
				searchIdle = false;
				// With no devices the list views are left as they were and only the empty hint
				// replaces the searching text.
				if (foundDevices.size() > 0) {
					deviceAdapter.setDevices(foundDevices);
					suggestText.setVisibility(View.GONE);
					listTipsLayout.setVisibility(View.VISIBLE);
					deviceListView.setVisibility(View.VISIBLE);
				}
				else
				{
					suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
					suggestText.setVisibility(View.VISIBLE);
				}
				break;
			}

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	// 0-max
	private int[] slotIds = new int[32];
	// 0-max
	private boolean[] slotUsed = new boolean[32];//管道占用情况
	
	private int channelLimit;//设备最大通道数
	private int existingCount;//设备已有通道数
	/**
	 * Number of found devices already added to the recorder; recounted on each item click and
	 * reset to zero when a new search starts.
	 */
	private int installedCount = 0;
	
	private List<CameraDevice> foundDevices = new ArrayList<CameraDevice>();
//*************************** CallBacks ******************************//
	public int lastErrorCode = 0;
	/**
	 * Count of devices in the current batch whose add has been confirmed; compared with
	 * selectedList.size() and reset to zero in finishWithResult.
	 */
	private int pendingCount = 0;
	
	@Override
	public void onDeviceFound(int deviceType, String mac, String name, String deviceId, String ip, int port) {
		Log.i("IOTCamera", "have resouce.  IPAddress = " + ip + ", DeviceID = " + deviceId + ", strMac = " + mac +", prot = " + port);
	}

//********************************************************************//
	private void finishActivity() {
		finish();
	}

	// 更新UI为搜索状态
	private void showSearchingState()
	{
		// Called once from onCreate before the first search, so the list starts empty and the
		// searching hint is shown.
		foundDevices.clear();

		searchIdle = true;

		suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestText.setVisibility(View.VISIBLE);
	}
	
	// UI
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image);
		wifiNameText = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestText = (TextView) findViewById(R.id.data_suggest_tv);
		deviceListView = (ListView) findViewById(R.id.lv_deivce_list);
		
		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_JuYuWangSouSuoTianJ));

		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		rightImage.setImageResource(R.drawable.wtwsrcimage_selector_search_img);
		rightImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);

		// The adapter is built with uiHandler, so onCreate must create uiHandler before calling
		// initViews.
		deviceAdapter = new LocalDeviceAdapter(this, uiHandler);
		findViewById(R.id.select_finish).setOnClickListener(this);//选取完成
		listTipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		selectAllImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);//全选
		deviceListView.setVisibility(View.VISIBLE);
		deviceListView.setOnItemClickListener(this);
		deviceListView.setAdapter(deviceAdapter);
	}
	
	/**
	 * Attaches the recorder event and error listeners. Only onQueryResult, onTransfer and the
	 * error callback act; the other callbacks are empty. onPause detaches both listeners, so these
	 * callbacks only reach this screen while it is resumed.
	 */
	private void registerSearchListeners() {

		NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
			@Override
			public void onAuthResult(boolean success) {
			}

			@Override
			public void onBuffer(String uid, boolean success, int value1, int value2) {
			}

			@Override
			public void onHeaderUpdate(String uid, boolean success) {
			}

			@Override
			public void onJoinResult(boolean success) {
			}

			@Override
			public void onMessage(String uid, boolean success) {
			}

			@Override
			public void onNotify(CameraDevice device, int value) {
			}

			@Override
			public void onPlayback(String uid) {
			}

			@Override
			public void onQueryResult(String uid, boolean success) {
				if(success){
					// Each success counts one device, and the success message is sent only when
					// the count reaches the batch size, carrying the uid of that last result.
					// Example: with 3 selected, the third success finishes the screen.
					pendingCount++;
					if (pendingCount == selectedList.size()) {
						Message msg = resultHandler.obtainMessage(MSG_ADD_SUCCESS);
						msg.obj = uid;
						resultHandler.sendMessage(msg);
					}
				}


				else{
					// Each failure is posted on its own; resultHandler decides from lastErrorCode
					// whether it still counts toward the batch.
					Message msg = resultHandler.obtainMessage(MSG_ADD_FAILURE);
					msg.obj = uid;
					resultHandler.sendMessage(msg);
				}
			}


			@Override
			public void onReport(String uid, int value1, int value2, int value3, boolean success) {

			}

			@Override
			public void onStatus(String uid, boolean success, CameraDevice device) {
			}

			@Override
			public void onThumbnail(String uid, int index, Bitmap bitmap) {
			}

			@Override
			public void onTransfer(boolean finished, CameraDevice device) {
				// A search delivers devices one call at a time with finished false, then one call
				// with finished true that triggers the display of the collected list.
				if (finished) {
					uiHandler.sendEmptyMessage(REQUEST_ADD_DEVICE);
				}
				else {
					foundDevices.add(device);
				}

			}

			@Override
			public void onVerifyResult(boolean f) {
			}

			@Override
			public void onWriteResult(String uid, String value, boolean success) {
			}

			@Override
			public void onExchangeResult(String uid, boolean success) {
			}
		});
		
		ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener() {
			@Override
			public void onErrorMessage(String deviceName, int statusId) {
				WTWAT_AddIPCDeivceLanSearchActivity.this.lastErrorCode = statusId;
			}

		});
	}

	private void startSearch() {
		
		foundDevices.clear();

		suggestText.setText(getResources().getString(
				R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestText.setVisibility(View.VISIBLE);
		
		uiHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 3000);
	}

	/**
	 * Marks the channel of every existing child as taken, so reserveSlot never hands it out again.
	 * Each child's channel must lie in 0 to 31, the size of slotUsed.
	 */
	public void markExistingSlots()//标记现有管道为已占用
	{
		for (int i = 0; i < sourceDevice.getChildDevices().size(); i++)
		{
			CameraDevice device = (CameraDevice) sourceDevice.getChildDevices().get(i);
			slotUsed[device.getChannel()] = true;
		}
	}
	
	/**
	 * Finds the lowest free slot at or above the given one by recursing upward, marks it used and
	 * gives it to selectedDevice, so selectedDevice must be set first. Example: with slots 0 and 1
	 * taken, reserveSlot(0) tries 0, then 1, then sets channel 2. Calling it for several devices
	 * in a row gives each one a different slot.
	 */
	public void reserveSlot(int slot) {
		if (slotUsed[slot]||slot>=32)
			reserveSlot(slot+1);
		else
		{
			slotUsed[slot] = true;
			selectedDevice.setChannel(slot);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a finishing result from the next screen straight back to this screen's caller.
		if (REQUEST_FINISH == requestCode && RESULT_FINISH == resultCode)
		{
			setResult(resultCode, data);
			finish();
		}
		// A 1112 result from the login screen is forwarded unchanged, the same code
		// finishWithResult returns for a batch add.
		if (REQUEST_ADD_DEVICE == requestCode &&1112 == resultCode)
		{
			setResult(resultCode, data);
			finish();
		}
		// A cancelled login screen gives back the slot reserved for its device.
		if (REQUEST_ADD_DEVICE == requestCode && RESULT_CANCELED == resultCode && selectedDevice != null)
		{
			slotUsed[selectedDevice.getChannel()] = false;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		case R.id.select_finish://选取完成
			// A single device is not added here: after the capacity check it gets a slot and the
			// recorder's uid, then goes to the login screen. The slot is released in
			// onActivityResult if that screen is cancelled.
			if ( selectedList.size() == 1 )
			{
				// existingCount is taken once in onCreate from the recorder's child list, so this
				// blocks adding when the recorder was already full on entry.
				if ( existingCount == channelLimit )
				{
					MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_DangQianNVRKeTJZSBYDSX, 0);
					break;
				}

				selectedDevice = selectedList.get(0);
				reserveSlot(0);
				selectedDevice.uid = sourceDevice.uid;
				Intent intent = new Intent(this, WTWAT_AddDeivceLoginCameraActivity3.class);
				Bundle data = new Bundle();
				data.putSerializable("deviceInfo", selectedDevice);
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_ADD_DEVICE);
			}
			else if ( selectedList.size() > 1 )
			{
				if ( existingCount == channelLimit )
				{
					MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_DangQianNVRKeTJZSBYDSX, 0);
					break;
				}

				// Example: limit 8, 6 existing and 3 selected gives 9 > 8, so the toast reports 2
				// more allowed and no slot is reserved.
				if ( ( existingCount + selectedList.size() ) > channelLimit )
				{
					int i = channelLimit - existingCount;
					MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZeSheBeiGuoDuoCNVRZDHKTJ) + i + getString(R.string.MyCameraFcammaxmaxproStringMix_GeZiSheBeiQingZhongXXZ), 0);
					break;
				}
				// 设置好名称
				for (int i = 0; i < selectedList.size(); i++) {
					selectedDevice = selectedList.get(i);
					reserveSlot(0);
					selectedDevice.uid = sourceDevice.uid;
					// Batch-added devices skip the login screen, so the default account and
					// password are set here.
					selectedDevice.account = defaultUser;
					selectedDevice.password = defaultPassword;
					if(DeviceModelGroups.isBrandedModel()){
						// The nickname is a prefix plus the camera's own id (its serial; uid is the NVR's by now) range from length - 3 to length.
						// This assumes every device id has at least 3 characters.
						selectedDevice.name = "Sineoji" + StringUtils.subString(selectedDevice.getSerialNo(), selectedDevice.getSerialNo().length() - 3,
								selectedDevice.getSerialNo().length());;
					}else if(DeviceModelGroups.isRecorderModel()){
						selectedDevice.name = "RD4000" + StringUtils.subString(selectedDevice.getSerialNo(), selectedDevice.getSerialNo().length() - 3,
								selectedDevice.getSerialNo().length());;
					}else{
						selectedDevice.name = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi)
								+ StringUtils.subString(selectedDevice.getSerialNo(), selectedDevice.getSerialNo().length() - 3,
								selectedDevice.getSerialNo().length());;
					}
					// Each device is sent on its own; the outcome arrives later as one
					// onQueryResult call per device, which drives pendingCount.
					iotcManager.addChildDevice(selectedDevice.uid, selectedDevice);
				}
			}
			else {
				Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDSXJSB).toString(), Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.select_all_rel:

			// Clearing first means each toggle rebuilds the list. Turning on marks every found
			// device clicked but selects only those not yet added; turning off unmarks all of
			// them.
			selectedList.clear();
			allSelected = !allSelected;
			if (allSelected) {
				selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				for (CameraDevice _distvo : foundDevices) {
					_distvo.click = true;
					if (!_distvo.isAdded()) {
						selectedList.add(_distvo);
					}
				}
			} else {
				selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				for (CameraDevice _distvo : foundDevices) {
					_distvo.click = false;
				}
				selectedList.clear();
			}
			// Setting the same list again refreshes the adapter so the rows follow the new click
			// flags.
			deviceAdapter.setDevices(foundDevices);
			break;
		case R.id.camera_select_finish:
			break;
		case R.id.left_ll:
			finishActivity();
			break;
		case R.id.right_image:
			// A new search starts only after the previous one has shown its results. Selections
			// and counts are reset because foundDevices is emptied.
			if ( ! searchIdle )
			{
				foundDevices.clear();
				selectedList.clear();
				installedCount = 0;
				searchIdle = true;
				iotcManager.searchSubDevices(deviceUid);
			}

			// Refreshes the Wi-Fi name line each time search is pressed; unlike onResume, any SSID
			// is shown when Wi-Fi is enabled.
			if(wifiManager.getWifiState() ==android.net.wifi.WifiManager.WIFI_STATE_DISABLED)
			{
				wifiNameText.setVisibility(View.GONE);
			}
			else
			{
				wifiUtils = new WifiAdmin(this);
				if(wifiManager.getWifiState()==android.net.wifi.WifiManager.WIFI_STATE_ENABLED )
				{
					wifiNameText.setVisibility(View.VISIBLE);
					String ssid = getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianNVRLianJWiFi) + wifiUtils.getSsid();
					wifiNameText.setText(ssid);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wtwlayout_activity_add_device_lan_search2);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiUtils = new WifiAdmin(this);
		uiHandler = new SearchResultHandler();
		iotcManager = CameraSessionManager.getInstance();
		
		extras = getIntent().getExtras();
		// The starting intent must carry the recorder as a serializable "deviceInfo" extra;
		// everything below reads from it.
		sourceDevice = (CameraDevice) extras.getSerializable("deviceInfo");

		// 设备的通道限制
		channelLimit = sourceDevice.getMaxChannels();
		// Read only here; it is not updated as devices are added on this screen.
		existingCount = sourceDevice.getChildDevices().size();

		deviceUid = sourceDevice.uid;

		initViews();
		showSearchingState();
		// Must run before any reserveSlot call so existing channels are never handed out again.
		markExistingSlots();
		// Results of this search arrive through the listener attached in onResume.
		iotcManager.searchSubDevices(sourceDevice.uid);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CameraDevice distvo = (CameraDevice) parent.getItemAtPosition(position);
		// The click flag is toggled first, even for an added device; such a device is still kept
		// out of selectedList, both here and in select-all.
		distvo.click = !distvo.click;
		if (distvo.isAdded()) {
			MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
		} else {
			// Rebuilds the selection and the added count from every found device rather than
			// patching them, so both always match the click flags.
			selectedList.clear();

			installedCount = 0;

			for (CameraDevice _distvo : foundDevices) {
				if (_distvo.click && !_distvo.isAdded()) {
					selectedList.add(_distvo);
				}

				if (_distvo.isAdded()) {
					installedCount++;
				}
			}

			deviceAdapter.notifyDataSetChanged();
			uiHandler.sendEmptyMessage(MSG_REFRESH_SELECT_ALL);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(wifiManager.getWifiState() ==android.net.wifi.WifiManager.WIFI_STATE_DISABLED)
		{
			wifiNameText.setVisibility(View.GONE);
		}
		else
		{
			wifiUtils = new WifiAdmin(this);
			// The SSID line is shown only when Wi-Fi is enabled and the name is longer than one
			// character; otherwise the line keeps its previous state.
			if((wifiManager.getWifiState()==android.net.wifi.WifiManager.WIFI_STATE_ENABLED )&&(wifiUtils.getSsid().length()>1))
			{
				wifiNameText.setVisibility(View.VISIBLE);
				String ssid = getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianNVRLianJWiFi) + wifiUtils.getSsid();
				wifiNameText.setText(ssid);
			}
		}

		// Listeners are attached here rather than in onCreate because onPause removes them.
		registerSearchListeners();
	}

	@Override
	protected void onPause() {
		NvrDeviceManager.getInstance().setListener(null);
		ErrorEventDispatcher.getInstance().setListener(null);
		super.onPause();
	}

	/**
	 * Message codes for resultHandler, posted from onQueryResult.
	 */
	private final int MSG_ADD_SUCCESS = 11111;
	private final int MSG_ADD_FAILURE = 11112;
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_SUCCESS:
				finishWithResult(msg);
				break;
			case MSG_ADD_FAILURE:

				// The three listed codes still count the device as done, each with its own toast,
				// so the batch can finish. Any other code shows the failure toast and leaves the
				// count unchanged. The code used is whatever the error listener reported last.
				if (lastErrorCode == -30002) {
					MessageUtil.showToast(WTWAT_AddIPCDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanSheBLX), 0);
					pendingCount++;
				}
				else if(lastErrorCode == -30003) {
					MessageUtil.showToast(WTWAT_AddIPCDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanMiMCW), 0);
					pendingCount++;
				}
				else if(lastErrorCode == -30006) {
					MessageUtil.showToast(WTWAT_AddIPCDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanMiMCW), 0);
					pendingCount++;
				}
				else{
					MessageUtil.showToast(WTWAT_AddIPCDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai), 0);
				}

				// Finishes once confirmed successes and counted failures together reach the batch
				// size.
				if (pendingCount == selectedList.size()) {
					finishWithResult(msg);
				}
				break;
			default:
				break;
			}
		}

		// Resets the batch count, then returns result 1112 with the uid from the message under
		// "dev_uid"; for a batch, that is the uid of the result that completed it.
		private void finishWithResult(Message msg) {
			pendingCount = 0;
			MessageUtil.showToast(
					WTWAT_AddIPCDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong),
					0);
			String uid = (String) msg.obj;
			Intent resultIntent = new Intent();
			Bundle extra = new Bundle();
			extra.putString("dev_uid", uid);
			resultIntent.putExtras(extra);
			setResult(1112, resultIntent);

			finish();
		}
	};




	private class SearchStartLogger implements Runnable
	{
		public void run()
		{
			AppLog.logWithCaller("deviceinfo", "Search device in lan -- Start");
		}
	}

}
