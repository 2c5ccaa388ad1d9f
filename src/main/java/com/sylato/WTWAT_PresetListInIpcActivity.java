/*
 * Shows the presets stored on a camera and fills the list from asynchronous device callbacks. On
 * resume the activity registers itself with IotcDeviceManager, clears the list, shows a spinner
 * and requests the preset list half a second later; the refresh button does the same at once.
 * Presets arrive one at a time through onExtStateH1. Entries before the last are passed as message
 * 2 to presetHandler, which appends a ListEntry on the main thread, and the final call hides the
 * progress indicators and redraws the list. For device type 1, the entry with index 31 also
 * triggers requestPresetTime, and the reply in onExtInfoG0 fills in that entry's title, index and
 * count.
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

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.PresetListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_PresetListInIpcActivity extends BaseActivity implements View.OnClickListener,
		CameraCallbackDispatcher.ParamCallback, CameraCallbackDispatcher.ExtendedCallback {
	private static String TAG = "WTWAT_PresetListInIpcActivity";

	final int initialFlag = 0;
    private ListView listView;
    /**
     * Backs the adapter, which holds this same list object. It is cleared by onCreate, onResume
     * and the refresh button, appended to in presetHandler, and edited in runOnUiThread blocks, so
     * every change happens on the main thread.
     */
    private List<ListEntry> presetList = new ArrayList<>();
    PresetListAdapter adapter;
    private LinearLayout noSmartHomeTips;
    private RelativeLayout alarmListLayout;
    private ImageView addButton;
    /**
     * Stays null until setupDevice finds a camera whose alias and uid match the intent extras, and
     * also stays null if none matches. onClick, onResume and presetHandler check it before sending
     * requests.
     */
    private CameraDevice device =null;
    
    ListEntry selectedPreset;
    
    private ProgressDialog progressDialog;
    private ImageView refreshButton;
    
    private ProgressBar progressBar;
    /**
     * Both the "dev_uuid" and "dev_uid" extras must be present. A missing one is null, and
     * equalsIgnoreCase is then called on it as soon as cameraList has an entry. The loop stops at
     * the first camera that matches.
     */
    private void setupDevice() {
    	Bundle bundle = getIntent().getExtras();
		    String MyGdViewDeviceUUID                       = bundle.getString("dev_uuid");
		    String MyGdViewDeviceUID	                    = bundle.getString("dev_uid");

		// find the device matching the passed uuid and uid
		for(CameraDevice camera : DeviceListFragment.cameraList){
			// The "dev_uuid" extra is compared against the camera's alias field, not a separate
			// uuid field. Both comparisons ignore case.
			if(MyGdViewDeviceUUID.equalsIgnoreCase(camera.alias)&&
					MyGdViewDeviceUID.equalsIgnoreCase(camera.uid)){
				device = camera;
				break;
			}
		}
        // Replaces the adapter built in onCreate, this time with the application context. It is
        // still backed by presetList, so later notifyDataSetChanged calls reach this adapter.
        adapter = new PresetListAdapter(getApplicationContext(), this, presetList);
		listView.setAdapter(adapter);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
    }

    /**
     * Binds the title bar and list views. onClick handles only left_ll and right_image2, so the
     * add button, which starts hidden, gets a listener but no action.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiSheZhi));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        refreshButton = (ImageView) findViewById(R.id.right_image2);
        refreshButton.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshButton.setVisibility(View.VISIBLE);
        addButton = (ImageView) findViewById(R.id.right_image);
        addButton.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
        addButton.setVisibility(View.GONE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // listView must be bound here before onCreate and setupDevice attach an adapter to it.
        listView = (ListView) findViewById(R.id.list);
        alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
        noSmartHomeTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
        progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiao);
    }

	@Override
	public void onToggleI(boolean on) {
		
	}

	@Override
	public void onResultA0(String uid, int command, int result) {
		
	}

	@Override
	public void onResultB0(String uid, int command, int result) {
		
	}

	@Override
	public void onExtResult(String uid, int command, int result) {
		
	}

	@Override
	public void onExtResultC0(String uid, int command, int result) {
		
	}

	@Override
	public void onResultD(String uid, int command, int result) {
		
	}

	@Override
	public void onResultH(String uid, int command, int result) {
		
	}


	@Override
	public void onResultO(String uid, int command, int result) {
		
	}

	@Override
	public void onResultO0(String uid, int command, int result) {
		
	}

	@Override
	public void onResultP0(String uid, int command, int result) {
		
	}

	@Override
	public void onResultQ(String uid, int command, int result) {
		
	}

	@Override
	public void onResultS(String uid, int result, int param) {
	}

	@Override
	public void onResultU(String uid, int command, int result) {
		
	}

	@Override
	public void onResultV(String uid, int command, int result) {
		
	}

	@Override
	public void onResultX0(String uid, int command, int result) {
		
	}

	@Override
	public void onResultK(String uid, int arg0, int arg1) {
		
	}

	/**
	 * Moves to the UI thread before touching presetList or the adapter. Only the entry whose id is
	 * 31 is updated: its title becomes name, it is marked selected, and index and count are copied
	 * in. If no such entry is in the list, for example after a refresh has cleared it, nothing
	 * changes.
	 */
	@Override
	public void onExtInfoG0(String uid, final String name, int presetIndex, final int index, final int count) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// update the preset with id 31 from the received time info
				for (ListEntry info : presetList) {
					// The id is the preset index that presetHandler stored with setId.
					// presetHandler requests the time info only for index 31.
					if (info.getId() != 31) {
						continue;
					}
					info.setTitle(name);
					info.setSelected(true);
					info.setIndex(index);
					info.setCount(count);
					// Redraws once, then break stops the scan after the first entry with id 31.
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}

    /**
     * Does the same thing as setPresetInfo: both overwrite selectedPreset.
     */
    public void setSelectedPreset(ListEntry info){
    	this.selectedPreset=info;
    }

    public void setPresetInfo(ListEntry info){
		this.selectedPreset=info;
	}
    
    /**
     * Each call creates a new dialog and overwrites progressDialog. onExtStateH1 therefore cancels
     * only the most recent one.
     */
    public void showRefreshDialog(){
    	progressDialog = new ProgressDialog(WTWAT_PresetListInIpcActivity.this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
    }
    
	/**
	 * Opens the area editor with the camera's connection fields and the chosen preset, passed as a
	 * Serializable under "PresetInfo". device must be non-null here, because its fields are read
	 * without a check.
	 */
	public void openEditAlarmArea(ListEntry info) {
		Bundle mBundle = new Bundle();
		Intent intent = new Intent();
	
		mBundle.putString("Activity", "WTWAT_PresetListActivity");
	
		mBundle.putLong("db_id", device.dbId);
		mBundle.putString("dev_uuid", device.alias);
		mBundle.putString("dev_uid", device.uid);
		mBundle.putString("view_acc", device.account);
		mBundle.putString("view_pwd", device.password);
		mBundle.putString("dev_nickName", device.name);
		mBundle.putInt("camera_channel", device.channel);
		// The boolean is sent as 1 for true and 0 for false.
		mBundle.putInt("camera_public", device.isPublic?1:0);
		mBundle.putSerializable("PresetInfo", info);
		intent.putExtras(mBundle);
		intent.setClass(this, WTWAT_EditAlarmAreaIpcActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	public void onDataK0(DeviceStatus deviceStatus) {
		
	}

	@Override
	public void onDataK0Bytes(String uid, byte[] name, int value) {
		
	}

	@Override
	public void onDataL(String did, NvrUpdateInfo info) {
		
	}
	
	@Override
	public void onDataL0(String uid, String channelName, String oem, String realOem, String factoryName,
			String devType, String osName, byte[] data) {
		
	}

	@Override
	public void onExtInfoN0(String uid, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5,
			int i6, int i7, int i8, int i9, int i10, int i11) {

	}


	private TextView titleView;

	private ImageView backButton;

	@Override
	public void onToggleM0(boolean isOpen) {
		
	}

	@Override
	public void onExtToggleM(boolean isOpen) {
		
	}

	@Override
	public void onExtResultQ(String uid, int nType, int nResult) {
		
	}

	@Override
	public void onExtResultT0(String uid, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

	}

	@Override
	public void onExtResultI(String uid, int i, int i1) {

	}

	@Override
	public void onExtEventS(String uid, String s, String s1, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s2, String s3, String s4, String s5, String s6, int i26) {

	}

	@Override
	public void onCameraAdvanceInfo(String uid, String s, String s1, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s2, String s3, String s4, String s5, String s6, int i26) {

	}

	@Override
	public void onExtDataU0(String uid, byte[] avFrameData, int nReadSize, int nReadBufSize, int frameCount, int incompleteFrameCount, int onlineNum, AvFrame avFrame) {

	}

	@Override
	public void onResultLowerO0(String did, int result, int value) {

	}

	@Override
	public void onDataB1(String uid, byte[] data, int size) {
		
	}

	@Override
	public void onExtData(String arg0, byte[] arg1, int arg2) {
		
	}
	
	@Override
	public void onExtDataE0(String did, byte[] message, int size, int year, int month, int day, int wday) {
		
	}
	
	@Override
	public void onExtDataM0(String uid, byte[] data, int length, long totalTime, int curTime, int curOffsetS,
			int sFlags, int eFlags) {
		
	}
	@Override
	public void onExtDataF1(byte[] bytes, int i, int i1, long l) {
        
    }

	@Override
	public void onExtToggleG0(boolean b){

	}
	
	@Override
	public void onCameraCapability(String uid, String wifiMac, String wifiSsid,
                                   int Supportdefenceareanum, int SupportPTZ, int SupportMotor,
                                   int SupportAudio, int SupportGpio, int SupportWifi,
                                   int SupportFlip, int SupportAlarm, int SupportAVAD,
                                   int SupportFlash, int SupportPlayback, int SupportTimeSetting,
                                   int SupportVideoSize, int SupportAlarmMode, int SupportRemoteCtr,
                                   int SupportPtzPos, int SupportFtpTest, int SupportEmailTest,
                                   int SupportO3State, int SupportSDCard, int Supporthardware,
                                   int SupportMotionDetectionLevel, int SupportOSDTimeSetting, int SupportImageUpDownAdjust,
                                   int SupportLightingAdjust, int SupportVideoFormatSetting, int SupportAlarmAreaSetting) {
		
	}

	@Override
	public void onRecordData(String uid, byte[] data, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

	}

	@Override
	public void onResultG1(String s, int i, int i1) {

	}

	@Override
	public void onExtToggleW(boolean b) {

	}

	/**
	 * Copies the frame data and three of its flags into a Bundle and posts it to dataHandler, with
	 * commandType as msg.what. dataHandler is read into a local first, so the back key setting the
	 * field to null between the check and the send cannot cause a crash. Once that has happened,
	 * frames are dropped.
	 */
	@Override
	public void onFrame433(String uid, byte[] data, int commandType, int editCmd,
                           int allCounts, int index, int endFlag, int width, int height) {
		Handler handler = dataHandler;
		if(handler!=null){
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("EditCmd", editCmd);
			bundle.putInt("AllCounts", allCounts);
			bundle.putInt("EndFlag", endFlag);
			Message msg = new Message();
			msg.what = commandType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onResultH0(String uid, int i, int i1) {

	}

	/**
	 * end marks the last preset of a listing. Earlier presets go to presetHandler as message 2,
	 * and the final step goes through runOnUiThread. Both are queued on the main looper in call
	 * order, so the final redraw sees every entry sent before it.
	 */
	@Override
	public void onExtStateH1(String name, int index, boolean end) {
		isDestroyed();
		if (end) {
			// all presets received: refresh the list on the UI thread
			loaded = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					progressBar.setVisibility(View.GONE);
					// An empty result hides the whole list layout instead of showing an empty
					// list.
					if (presetList.size() <= 0) {
						alarmListLayout.setVisibility(View.GONE);
					} else {
						alarmListLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			// presetHandler reads the keys "presetName" and "presetIndex" back from this Bundle.
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", name);
			bundle.putInt("presetIndex", index);
			msg.setData(bundle);
			presetHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onToggleO(boolean b) {

	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// left_ll closes the screen. right_image2 reloads: it clears the old entries first so the
		// incoming callbacks rebuild the list from empty.
		switch(id){
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image2:
			showRefreshDialog();
			presetList.clear();
			adapter.notifyDataSetChanged();
			if(device != null)
			{
				IotcDeviceManager.getInstance().requestPresetList(device.uid);
			}
			
			break;
		}
	}
	
	/**
	 * initViews must run first because it binds listView. setupDevice then looks up the camera and
	 * replaces the adapter set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_alarm_area_list);
		initViews();
		presetList.clear();
		adapter = new PresetListAdapter(WTWAT_PresetListInIpcActivity.this, this, presetList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		setupDevice();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		// Drops the reference to the shared camera object from DeviceListFragment.cameraList.
		// Callbacks arriving later then skip the request paths that check device.
		if(device != null){
			device = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Clearing dataHandler makes onFrame433 stop posting frames before the activity
			// finishes.
			dataHandler=null;
			finish();
		}
		
			
		
		return super.onKeyDown(keyCode, event);
	}
	boolean loaded=false;
	@Override
	protected void onResume() {
		// Registers this activity with IotcDeviceManager on every return to the foreground, so
		// preset callbacks reach it while it is visible.
		IotcDeviceManager.getInstance().setCallback(this);
		IotcDeviceManager.getInstance().registerCallback(this);
		presetList.clear();
		adapter.notifyDataSetChanged();
		// The request is delayed 500 ms, while the dialog below shows at once. The list cleared
		// just above fills again only from the callbacks that follow.
		dataHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(device != null)
				{
					IotcDeviceManager.getInstance().requestPresetList(device.uid);
				}
			}
		},500);

		showRefreshDialog();
		super.onResume();
	}

	/**
	 * Created without a Looper during activity construction, so it runs on the main thread. name
	 * and index are read before the switch, so for the toast codes they are simply unused
	 * defaults.
	 */
	private Handler presetHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String name = data.getString("presetName");
			int index = data.getInt("presetIndex");
			switch(msg.what){
			case 2:
				if(device != null)
				{
					ListEntry info = new ListEntry();
					info.setTitle(name);
					info.setId(index);
					// Only a type-1 device asks for extra time info, and only for preset 31. The
					// answer comes back through onExtInfoG0.
					if(device.getDeviceType()==1&&index==31){
                        IotcDeviceManager.getInstance().requestPresetTime(device.uid);
                    }
					presetList.add(info);
					Log.i("presetInfo", "name = "+name+", index = "+index);
				}
				break;
			case 998:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BangDingChengGong);
				break;
			case 999:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoBangDingChengGong);
				break;
			case 1000:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			}
		}

	};
	/**
	 * Messages without a "data" byte array are logged and dropped. Other messages go to the base
	 * Handler.handleMessage, which does nothing by default.
	 */
	private Handler dataHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle message_data = msg.getData();
			String uid=message_data.getString("requestDevice");
			byte[] data = message_data.getByteArray("data");
			int editCmd = message_data.getInt("EditCmd");
			int allCounts = message_data.getInt("AllCounts");
			int endFlag = message_data.getInt("EndFlag");

			if(data == null){
				AppLog.log("R","-WTWAT_AlarmAreaListActivity-▉▉▉████████▉▉▉████████get data var4 is null");
				return;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onPushEvent(String uid, byte[] pszBuf, int nIOCtrlType, int len,
			int index, int year, int month, int day, int hour) {
		
	}

	@Override
	public void onExtResultZ0(int state) {

	}

}
