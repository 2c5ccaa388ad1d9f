/*
 * Runs a LAN device search and lets the user choose which of the found devices to add. Each
 * onDeviceFound callback strips hyphens from the device ID and posts the result to SearchHandler,
 * which keeps unique 20-character UIDs and refreshes the adapter. With one device selected, the
 * finish button opens a configuration screen whose 1114 result is passed back to the caller. With
 * several, each new device is added through CloudApi (onAddResult then finishes) or directly into
 * the local database. On destroy, found devices that are not connected go into search history and
 * the searcher is closed.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import callback.CloudDeviceCallback;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.adapter.LanSearchAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.NvrLanSearcher;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WTWAT_AddDeivceLanSearchActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.SearchListener, CloudDeviceCallback {
	private static String TAG = "WTWAT_AddDeivceLanSearchActivity";
	//搜索结果的消息
	private static final int MSG_SEARCH_RESULT = 17;
	//搜索超时的结果消息
	private static final int MSG_SEARCH_TIMEOUT = 18;
	/**
	 * Used as both the request code and the result code in onActivityResult; the result is
	 * forwarded only when both equal it.
	 */
	public static final int RESULT_DONE = 18;
	private ImageView backButton, rightImage;
	private TextView titleView, suggestTextView,wifiNameView;
	private ListView deviceListView;
	private LanSearchAdapter deviceAdapter;
	//没有选择设备的列表
	private LinearLayout tipsLayout, contentLayout;
	//选中所有的位置
	private ImageView selectAllIcon;
	private View rootView;
	private Button finishButton;
	private SearchHandler handler;
	/**
	 * searching is set when a search starts and cleared by a result or timeout message; the
	 * refresh button starts a new search only while it is false.
	 */
	private boolean allSelected,searching=false;
	/**
	 * Results chosen for adding; the finish click branches on its size: 0 shows a prompt, 1 opens
	 * configuration, and more adds them in a batch.
	 */
	public List<LanSerchNVRResult> selectedResults = new ArrayList<LanSerchNVRResult>();
	NvrLanSearcher lanSearcher;
	private WifiManager wifiManager;
	private WifiAdmin wifiInfo;
	private String defaultUser = "admin";
	/**
	 * Sent as the password for cloud adds; the local database add passes literal admin values
	 * instead.
	 */
	private String defaultPassword = "admin";
	
	/**
	 * Holds unique 20-character UIDs for this search; startLanSearch and restartSearch clear it.
	 */
	private List<LanSerchNVRResult> foundResults = new ArrayList<LanSerchNVRResult>();
	
	/**
	 * Set by each local add in a batch, so the db_id returned to the caller is the row id of the
	 * last device added.
	 */
	private long dbId;

	//正在选择状态
	private final int MSG_SELECT_STATE = 2009;
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		rightImage = (ImageView)findViewById(R.id.right_image);
		wifiNameView = (TextView)findViewById(R.id.add_camera_wifi_name);
		suggestTextView = (TextView)findViewById(R.id.data_suggest_tv);
		deviceListView = (ListView)findViewById(R.id.lv_deivce_list);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_JuYuWangSouSuoTianJ));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.select_finish).setOnClickListener(this);
		if(DeviceModelGroups.useVelbevoStyle()){
			findViewById(R.id.select_finish).setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
			((Button)findViewById(R.id.select_finish)).setTextColor(getResources().getColor(R.color.white));
		}
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		selectAllIcon = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
		
		// 设置搜索的适配器
		deviceAdapter = new LanSearchAdapter(this, handler);
		deviceListView.setVisibility(View.VISIBLE);
		deviceListView.setAdapter(deviceAdapter);
		
	}
	
	/**判断设备编号是否存在摄像机列表中*/
	boolean isInFoundList(String uid){
		// Exact, case-sensitive comparison; the handler uses it so a device that answers more than
		// once is listed only once.
		Iterator iterator = this.foundResults.iterator();
		LanSerchNVRResult result;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			result = (LanSerchNVRResult)iterator.next();
		} while (!result.uid.equals(uid));

		return true;
	}
	
	private boolean isSavedDevice(String uid) 
	{
		 // Returns true at the first connected device whose UID is exactly equal, and false when
		 // the list is exhausted or empty.
		 Iterator iterator = DeviceListFragment.connectedDevices.iterator();
      
		 //这个boolean判断的是连接设备
		 boolean boo=false;
		 
		 CameraDevice device;
			 while (true) 
			  {
				 if (!iterator.hasNext()) 
				 {
					 break;
				 }
				    device = (CameraDevice)iterator.next();
				    
				    //如果本地设备的编号，这个存在的话，那么return true
				    if (!device.uid.equals(uid)) 
				    {
					    	continue;
				    }
				    return true;
			 }
		 
		return boo;
	}
	
	private void finishAndMark(){
		// Sets the application-wide callbacks flag before closing; both the back button and the
		// back key go through here.
		WTWAT_UbiaApplication.callbacks = true;
		finish();
	}

	private void startLanSearch(){
		foundResults.clear();
		searching = true;
		suggestTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestTextView.setVisibility(View.VISIBLE);
		// A new searcher is created on each call; the field keeps the latest one, so the refresh
		// button and onDestroy act on it.
		lanSearcher = new NvrLanSearcher(34228);
		lanSearcher.startSearchWithHandler(handler, this);
	}

	private void restartSearch(){
		foundResults.clear();
		suggestTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestTextView.setVisibility(View.VISIBLE);
		// The delayed message carries no object, so the handler treats it as an empty result: it
		// clears searching and updates the hint from whatever foundResults holds.
		handler.sendEmptyMessageDelayed(MSG_SEARCH_RESULT, 3000L);
		ExecutorHelper.instance.execute(new SearchStartTask());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_add_device_lan_search);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = new WifiAdmin(this);
		handler = new SearchHandler();
		// Missing extras give -1; an addType of -1 is replaced by 177 when the configuration
		// intent is built.
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();
		startLanSearch();
	}
	
	@Override
	protected void onDestroy() {
		for(Iterator iterator = foundResults.iterator(); iterator.hasNext();) {
			LanSerchNVRResult cl = (LanSerchNVRResult)iterator.next();
			// Only devices absent from DeviceListFragment.connectedDevices are recorded in search
			// history.
			if(!isSavedDevice(cl.uid)){
				DatabaseManager.getInstance().addSearchHistory(cl.uid, 3,0L,0L);
			}
		}
		
		if(lanSearcher!=null)
			lanSearcher.close();

		super.onDestroy();
	}

	@Override
	public void onAddResult(String uid, boolean success) {
		// Each successful cloud add shows the success toast and finishes with result 1114 and the
		// current dbId. A failure shows the error for CloudApi.errCode and keeps the screen open.
		if (success) {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.putExtra("db_id", dbId);
			setResult(1114, i);
			finish();
		} else {
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}
	}

	@Override
	public void onDeviceFound(int index, String mac, String deviceName, String strDID,
			String strIPAddress, int port) {
		Log.i("IOTCamera", "have resouce.  IPAddress = "+ strIPAddress +", DeviceID = "+ strDID
				+", strMac = "+ mac+", prot = "+ port);
		// Hyphens are removed from the ID before the handler's length check, e.g. a 23-character
		// ID with three hyphens becomes 20 characters and can be kept.
		LanSerchNVRResult device = new LanSerchNVRResult(strIPAddress, StringUtils.replace(strDID, "-", ""), mac, port);

		// Posts the result to the handler, which was created on the main thread in onCreate, so
		// the list and views are updated there.
		handler.obtainMessage(MSG_SEARCH_RESULT, device).sendToTarget();
	}

	@Override
	public void onLoginResult(boolean success) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each resume when cloud mode is on, so onAddResult reaches this
		// screen.
		if(DeviceListFragment.isCloudEnabled())
			CloudApi.getInstance().setDeviceListener(this);
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
			wifiNameView.setVisibility(View.GONE);
			return;
		}else{
			wifiInfo = new WifiAdmin(this);
			// An SSID of one character or fewer leaves the Wi-Fi label as it was.
			if((wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)&&wifiInfo.getSsid().length()>1){
				wifiNameView.setVisibility(View.VISIBLE);
				/***Wi-fi拼接*/
				wifiNameView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Wi_Fi)+wifiInfo.getSsid());
			}
		}
		// Reached only when Wi-Fi is not disabled, because that branch returns first.
		handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 3000);
	}

	@Override
	public void onSearchListChanged(List<RecordFile> arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, boolean arg1) {
	}
	@Override
	public void onDeviceChanged(CameraDevice device) {
	}
	@Override
	public void onDeviceListChanged(List<CameraDevice> device) {
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_DONE == requestCode && RESULT_DONE == resultCode)
		{
			setResult(resultCode, data);
			 finish();
		}
		
		// The configuration screen opened with request 1113 reports 1114; that result and its data
		// go straight to this screen's caller.
		if(requestCode==1113 && resultCode==1114){
			setResult(resultCode, data);
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if(viewId == R.id.select_finish){
			//点击进行设备配置
			//如果只选择了一个的话？
			if(selectedResults.size()==1){
				
				Intent i;
				if(DeviceModelGroups.useVelbevoConfig())
					i =new Intent(WTWAT_AddDeivceLanSearchActivity.this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
				else
					i = new Intent(WTWAT_AddDeivceLanSearchActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
				
				Bundle bundle = new Bundle();
				
				LanSerchNVRResult nvrdevice = selectedResults.get(0);
				bundle.putInt("ENTERCONFIGWAY_CONFIG_STR", 241);
				bundle.putBoolean("hasAdd", true);
				
				
				
				i.putExtra("SCANRESULT_STR", nvrdevice.uid);
				bundle.putSerializable("deviceInfo2", nvrdevice);
				
				// -1 means the starting intent gave no add type, so 177 is passed instead.
				if(addType == -1){
					i.putExtra("ADDTYPE_CONFIG_STR", 177);
				}else{
					i.putExtra("ADDTYPE_CONFIG_STR", addType);
				}
				
				i.putExtras(bundle);
				startActivityForResult(i, 1113);
				
			}else if(selectedResults.size()>1){
				//点击完成了吗，发现有多个设备存在
				boolean added = false;
				// Each selection is compared case-insensitively with cameraList; a match shows the
				// already-exists toast and is skipped, so several duplicates give several toasts.
				for(int i=0; i<selectedResults.size(); i++){
					LanSerchNVRResult nvrdevice = selectedResults.get(i);
					boolean inList = false;
					
					//如果摄像机列表中存在选择的设备的话，那么
					for(CameraDevice camera:DeviceListFragment.cameraList){
						if(nvrdevice.uid.equalsIgnoreCase(camera.uid)){
							inList = true;
							break;
						}
					}
					
					if(inList){
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
						continue;
					}
					
					
					String name = getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi);
					// The name is the localized label, a space and the UID's first three
					// characters, e.g. a UID starting ABC gives the label followed by " ABC".
					name+=" "+nvrdevice.uid.substring(0, 3);
					
					WTWAT_UbiaApplication.callbacks = true;
					
					// In cloud mode the add goes to CloudApi and added stays false, so the screen
					// does not finish here. In local mode the device is written to the database
					// and its row id is kept in dbId.
					if(DeviceListFragment.isCloudEnabled())
						CloudApi.getInstance().addDevice(nvrdevice.uid, defaultPassword, name, 1);
					else{
						dbId = DatabaseManager.getInstance().addDevice(name, nvrdevice.uid, "admin", "admin",
								"admin", "admin", 3, 0, 0,
								 0, nvrdevice.getLanMode(), 4, 0, 0,
								0, 4, "", "");
						added = true;
					}
				}
				
				// In local mode the screen finishes right after the loop once a device was added.
				// In cloud mode, onAddResult does that instead.
				if(!DeviceListFragment.isCloudEnabled() && added){
					Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.putExtra("db_id", dbId);
					setResult(1114, i);
					finish();
				}
				
				
			}else{
				// With nothing selected, shows a prompt and stays on the screen.
				Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDLXJSB).toString() , Toast.LENGTH_SHORT).show();
			}
		}else if(viewId == R.id.select_all_rel){
			// The selection is rebuilt from scratch on each toggle. Selecting all sets selected on
			// every entry but adds only those whose enabled is false, and enabled is set from
			// isUidInList in the handler.
			selectedResults.clear();
			// Each click flips the state. Switching on marks every entry selected and rebuilds
			// selectedResults; switching off clears every selected flag.
			allSelected = !allSelected;
			if(allSelected){
				selectAllIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				//选择全部时，大家都会设置为true
				for(Iterator iterator = foundResults.iterator(); iterator.hasNext();) {
					LanSerchNVRResult cl = (LanSerchNVRResult)iterator.next();
					cl.selected = true;
					if(!cl.enabled)
					selectedResults.add(cl);
				}
			}else{
				selectAllIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				for(Iterator iterator = foundResults.iterator(); iterator.hasNext();) {
					LanSerchNVRResult cl = (LanSerchNVRResult)iterator.next();
					cl.selected = false;
				}
				selectedResults.removeAll(foundResults);
				
			}
			// Hands the same list back to the adapter so the changed selected flags are redrawn.
			deviceAdapter.setResults(foundResults);
		}else if(viewId == R.id.left_ll){
			finishAndMark();
		}else if(viewId == R.id.right_image){
			// Refresh reuses the existing searcher without clearing foundResults, so earlier
			// results stay listed and repeats are filtered by isInFoundList.
			if(searching == false){
				searching = true;
				lanSearcher.startSearch(this);
			}
			
			if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
				wifiNameView.setVisibility(View.GONE);
			}else{
				wifiInfo = new WifiAdmin(this);
				if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
					wifiNameView.setVisibility(View.VISIBLE);
					/***Wi-fi拼接*/
					wifiNameView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Wi_Fi)+wifiInfo.getSsid());
				}
			}
		}
	}

	private int enterConfigWay;

	private int addType;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishAndMark and is consumed, so the default back handling never
		// runs.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			finishAndMark();
			return true;
		}
		// Other keys also set the callbacks flag and then fall through to default handling.
		WTWAT_UbiaApplication.callbacks = true;
		return super.onKeyDown(keyCode, event);
	}

	private static final int MSG_REFRESH_STATUS = 2222;
	class SearchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SEARCH_RESULT:
				//接收到的搜索结果

					AppLog.logWithCaller("deviceinfo", "Search device in lan -- End. "+ "listSize = "+ foundResults.size());
					//要解析得到的摄像机搜索结果
					LanSerchNVRResult mLanSearchResult = (LanSerchNVRResult)msg.obj;
					// A null obj, such as the delayed message from restartSearch, skips the add
					// but still clears searching and refreshes the hint.
					if(mLanSearchResult != null)
					{
						AppLog.logWithCaller("deviceinfo", "Search device in lan mLanSearchResult= "+ mLanSearchResult.uid+"==============");
						// enabled is assigned before the filter, so it is set even on results that are
						// then dropped.
						mLanSearchResult.enabled = DeviceListFragment.isUidInList(mLanSearchResult.uid);
						// A result is kept only if its UID is new, non-empty and exactly 20
						// characters; e.g. an 18-character ID is dropped, and if nothing else was
						// found the not-found hint is shown.
						if(!isInFoundList(mLanSearchResult.uid)&&!StringUtils.isEmpty(mLanSearchResult.uid)&& mLanSearchResult.uid.length()==20)
						 foundResults.add(mLanSearchResult);

					}
					
					searching = false;

					// The adapter receives the whole list each time, and the hint is hidden once
					// any device is known.
					if(foundResults.size() > 0) {
						
						/***加载适配器数据***/
						deviceAdapter.setResults(foundResults);
						
						suggestTextView.setVisibility(View.GONE);
						//显示局域网搜索

						deviceListView.setVisibility(View.VISIBLE);
					}else{
						suggestTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
						suggestTextView.setVisibility(View.VISIBLE);
					}
				break;
			case MSG_SEARCH_TIMEOUT:
				searching = false;
				
				// Shows the not-found hint without checking foundResults, so it also appears when
				// results are already listed.
				suggestTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
				suggestTextView.setVisibility(View.VISIBLE);
				break;
			case MSG_SELECT_STATE:
				// obj must be an Integer count. The select-all icon shows checked only when the
				// count equals the number of found results (e.g. 3 of 3), and allSelected follows,
				// so the next select-all click deselects.
				int selectedCount = (Integer) msg.obj;
				if(foundResults.size()==selectedCount){
					allSelected = true;
					selectAllIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				}else{
					allSelected = false;
					selectAllIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private class SearchStartTask implements Runnable {
		@Override
		public	void run() {
			// Runs on the ExecutorHelper pool and only logs the start.
			AppLog.logWithCaller("deviceinfo", "Search device in lan -- Start");
		}
	}

	@Override
	public void onPasswordResult(String paramString, boolean paramBoolean){}
}
