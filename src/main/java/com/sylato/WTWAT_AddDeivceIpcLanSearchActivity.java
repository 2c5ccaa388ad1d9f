/*
 * Searches the local network for cameras and lets the user pick which ones to add. onCreate builds
 * the views, creates a SearchResultHandler and starts a LanSearcher that reports back through that
 * handler and through onDeviceFound. Results collect in devFind_lst, which the adapter shows and
 * whose items carry selected and enabled flags. The finish button sends a single selection to a
 * configuration screen for further setup. Several selections are added directly, either through
 * CloudApi, whose outcome comes back in onAddResult, or into the local database. Search history is
 * written for found uids as they arrive and again when the screen is destroyed.
 */
package com.sylato;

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

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.adapter.LanSearchAdapter2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.LanSearcher;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAndShowAddDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_AddDeivceIpcLanSearchActivity extends BaseActivity implements View.OnClickListener,
		CameraCallbackDispatcher.SearchListener, CloudDeviceCallback
{
	private static String			TAG_NAME						= "WTWAT_AddDeivceIpcLanSearchActivity";
	private ImageView				backButton, rightImage;
	private TextView				titleView, suggestView;
	private TextView				wifiNameView;
	private ListView				listDevice;

	private LanSearchAdapter2		adapter;

	/**
	 * Search results in arrival order. The handler, onDeviceFound, the select-all toggle and
	 * onDestroy all read or write this list, and it is handed to the adapter on each setResults
	 * call.
	 */
	private List<LanSearchResult>	devFind_lst						= new ArrayList<LanSearchResult>();

	private WifiAdmin				wifiInfo						= null;
	/**
	 * Re-created in onResume, so later wifi checks read the current system service; every check
	 * dereferences it with get().
	 */
	private WeakReference<WifiManager> wm;

	private static final int		MSG_LAN_RESULT					= 17;
	/**
	 * MSG_SEARCH_TIMEOUT and MSG_SEARCH_FINISHED share the value 18, so a message sent under
	 * either name reaches the timeout branch of SearchResultHandler.
	 */
	private static final int		MSG_SEARCH_TIMEOUT				= 18;
	public static final int			MSG_SEARCH_FINISHED				= 18;
	/**
	 * When posted, SearchResultHandler writes history for every listed uid that is not among the
	 * connected devices.
	 */
	private static final int		MSG_SAVE_HISTORY				= 2222;
	private SearchResultHandler		handler;

	private boolean					searching						= false;

	private Button					selectFinishButton;
	private TextView				indicateView;
	private ImageView				selectAllImage;
	/**
	 * Flipped by the select-all button, and also reset by updateHandler whenever a selected count
	 * arrives.
	 */
	private boolean					allSelected;

	private LinearLayout			listLayout, tipsLayout, yingJianLayout;

	private int 					groupId;

	/**
	 * These credentials go into every device added through the multi-select path; the password is
	 * also passed to CloudApi.
	 */
	private String 					defaultUser = "admin";
	private String 					defaultPassword = "admin";

	private final int	MSG_UPDATE_SELECT = 0x457;
	/**
	 * Receives MSG_UPDATE_SELECT with a selected count in obj; the adapter is built with this
	 * handler. The select-all icon turns on only when the count equals the list size: for example,
	 * 3 of 3 selected shows it checked, while 2 of 3 shows it unchecked.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SELECT:
				// obj must be a non-null Integer; anything else throws here.
				int size = (Integer) msg.obj;
				if (devFind_lst.size() == size) {
					allSelected = true;
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				}else{
					allSelected = false;
					selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Stored as 1 when true and 0 when false in each locally added device record.
	 */
	private boolean 				encryptFlag;
	SteRefreshLayout refreshLayout;
	@Override
	public void onSearchListChanged(List<RecordFile> paramList)
	{
	}

	@Override
	public void onStatusChanged(String uid, boolean paramBoolean)
	{
	}

	/**
	 * Sets the application-wide callbacks flag before closing; both the back key and the back
	 * button go through here.
	 */
	private void exitAndMark()
	{
		WTWAT_UbiaApplication.callbacks = true;
		finish();
	}

	/**
	 * Despite the name, this checks DeviceListFragment.connectedDevices with an exact,
	 * case-sensitive uid match. Each connected device must have a non-null uid, or equals throws.
	 */
	private boolean isInHistory(String uid)
	{
		String tmpUid = "";
		for (int i = 0; i < DeviceListFragment.connectedDevices.size(); i++)
		{
			tmpUid = DeviceListFragment.connectedDevices.get(i).uid;
			if (tmpUid.equals(uid))
			{
				return true;
			}
		}
		return false;
	}

	private LanSearcher	lanSearcher	= null;

	/**
	 * Clears earlier results, shows the searching text and starts a new LanSearcher that posts to
	 * handler. handler must already exist; onCreate creates it just before calling this.
	 */
	private void startLanSearch()
	{
		devFind_lst.clear();
		searching = true;
		suggestView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestView.setVisibility(View.VISIBLE);

		lanSearcher = new LanSearcher(24220);
		lanSearcher.startSearchWithHandler(handler, this);
	}

	// 延时后刷新搜索结果显示
	private void startDelayedSearch()
	{
		devFind_lst.clear();
		suggestView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
		suggestView.setVisibility(View.VISIBLE);
		// An empty MSG_LAN_RESULT carries a null obj, so after 3000 ms the handler only updates
		// the found or not-found state of the views.
		handler.sendEmptyMessageDelayed(MSG_LAN_RESULT, 3000L);
	}

	// 界面设置
	private void initViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image);
		wifiNameView = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestView = (TextView) findViewById(R.id.data_suggest_tv);

		listDevice = (ListView) findViewById(R.id.lv_deivce_list);
		listDevice = (DragSortListView) findViewById(R.id.lv_deivce_list);
		refreshLayout = (SteRefreshLayout) findViewById(R.id.refresh_view);
		// 添加刷新
		refreshLayout.setOnRefreshListener(new SteRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SteRefreshLayout direction) {
				// Pull-to-refresh reuses the searcher created in startLanSearch, so it relies on
				// onCreate having run that first.
				lanSearcher.startSearch(WTWAT_AddDeivceIpcLanSearchActivity.this);
				refreshLayout.finishRefresh(1);
				if(wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
				{
					wifiNameView.setVisibility(View.GONE);
				}else{
					wifiInfo = new WifiAdmin(WTWAT_AddDeivceIpcLanSearchActivity.this);
					if( wifiInfo != null)
					{
					    // The SSID is shown only when wifi is fully enabled and the name is longer
					    // than one character; otherwise the label keeps its previous state.
					    if(wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo.getSsid().length() > 1 ){
					        wifiNameView.setVisibility(View.VISIBLE );
					        wifiNameView.setText("Wi-Fi: " + wifiInfo.getSsid());
					    }
					}
				}
			}
		});
		titleView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_JuYuWangSouSuoTianJ));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		
		rightImage.setImageResource(R.drawable.wtwsrcimage_selector_search_img);
		if (DeviceModelGroups.isModelGroupC() || DeviceModelGroups.isModelGroupN()) {
			rightImage.setImageResource(R.drawable.wtwsrcimage_top_refresh_gray);
		}
		// The icon is chosen per model group, but the button is hidden in every case; searching
		// again is still possible by pull-to-refresh.
		rightImage.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		
		if (DeviceModelGroups.isModelGroupI()) {
			titleView.setText("");
			rightImage.setVisibility(View.GONE);
		}

		// The adapter gets updateHandler so that selection changes can update the select-all icon.
		adapter = new LanSearchAdapter2(this, updateHandler);
		indicateView = (TextView) findViewById(R.id.add_device_indicate);
		indicateView.setText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDSXJSB);
		selectAllImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);

		findViewById(R.id.select_finish).setOnClickListener(this);
		if (DeviceModelGroups.isModelGroupC() || DeviceModelGroups.isModelGroupI()) {
			findViewById(R.id.select_finish).setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
			((Button)findViewById(R.id.select_finish)).setTextColor(getResources().getColor(R.color.white));
		}
		
			listDevice.setVisibility(View.VISIBLE);
			listDevice.setAdapter(adapter);
	}

	/**
	 * Appends the device and resends the whole list to the adapter. The handler checks containsUid
	 * before calling this.
	 */
	public void addResult(LanSearchResult device)
	{
		devFind_lst.add(device);
		adapter.setResults(devFind_lst);
	}

	boolean containsUid(String uid)
	{
		for (LanSearchResult res : devFind_lst)
		{
			// Matches on uid with a case-sensitive equals. This is the only duplicate check before
			// addResult.
			if (res.uid.equals(uid))
				return true;
		}
		return false;
	}

	// 处理局域网搜索结果
	class SearchResultHandler extends Handler
	{
		/**
		 * The handler was created with no arguments in onCreate, so it runs on the main thread and
		 * may touch views directly.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// A result is added to the list only once per uid. The history write still runs on
				// every arrival whose uid is not among the connected devices.
				case MSG_LAN_RESULT:
					LanSearchResult device = (LanSearchResult) msg.obj;
					if (device != null)
					{
						// enabled marks uids that are already in the device list. The select-all
						// toggle sets selected on such rows but leaves them out of
						// selectedResults.
						device.enabled = DeviceListFragment.isUidInList(device.uid);
						// supportsTls is true only when getCapSound() returns 1.
						device.supportsTls = device.getCapSound() == 1;
						if (!containsUid(device.uid))
						{
							addResult(device);
						}

						if (!isInHistory(device.uid))
						{
							DatabaseManager.getInstance().addSearchHistory(device.uid, 3, 0, 0);
						}
					}
					// searching clears after any result. The not-found text appears only when the
					// list is still empty; for example, a null obj with no earlier results shows
					// it.
					searching = false;
					if (devFind_lst.size() > 0)
					{
						suggestView.setVisibility(View.GONE);
						listDevice.setVisibility(View.VISIBLE);
					}
					else
					{
						suggestView.setText(WTWAT_AddDeivceIpcLanSearchActivity.this.getResources().getString(
								R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
						suggestView.setVisibility(View.VISIBLE);
					}
					break;
				// Also reached by MSG_SEARCH_FINISHED, which has the same value. This branch shows
				// the not-found text whatever the list holds.
				case MSG_SEARCH_TIMEOUT:
					searching = false;
					suggestView.setText(WTWAT_AddDeivceIpcLanSearchActivity.this.getResources().getString(
							R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
					suggestView.setVisibility(View.VISIBLE);
					break;
				case MSG_SAVE_HISTORY:
					for (int i = 0; i < devFind_lst.size(); i++)
					{
						LanSearchResult dev = devFind_lst.get(i);
						if (!isInHistory(dev.uid))
						{
							DatabaseManager.getInstance().addSearchHistory(dev.uid, 3, 0, 0);
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onDeviceListChanged(List<CameraDevice> paramList)
	{
	}

	@Override
	public void onDeviceChanged(CameraDevice paramCameraDevice)
	{
	}

	/**
	 * Request 1113 is the configuration screen opened for a single device. When it returns 1114,
	 * the result is passed up and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113 && resultCode == 1114)
		{
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.right_image)
		{
			// Restarts the existing searcher and refreshes the Wi-Fi label using the same rules as
			// pull-to-refresh.
			lanSearcher.startSearch(this);

			if(wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
			{
				wifiNameView.setVisibility(View.GONE);
			}else{
				wifiInfo = new WifiAdmin(WTWAT_AddDeivceIpcLanSearchActivity.this);
				if( wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo.getSsid().length() > 1 )
				{
					wifiNameView.setVisibility(View.VISIBLE);
					wifiNameView.setText("Wi-Fi: " + wifiInfo.getSsid());
				}			
			}
		}
		else if (id == R.id.select_all_rel) {
			// Each toggle rebuilds selectedResults from scratch. Entries with enabled set are marked but
			// never added, so they cannot be submitted.
			selectedResults.clear();
			allSelected = !allSelected;
			if (allSelected) {
				selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				
				for (LanSearchResult info : devFind_lst) {
					
					info.selected = true;

					if (!info.enabled) {
						selectedResults.add(info);
					}
					
				}
				
			}else {
				selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
				for (LanSearchResult info : devFind_lst) {
					info.selected = false;
				}
				selectedResults.removeAll(devFind_lst);
			}
			adapter.setResults(devFind_lst);
		}
		else if (id == R.id.left_ll)
		{
			exitAndMark();
		}
		else if (id == R.id.select_finish) { // 添加设备
			
			// With exactly one selection: write history unless the device is connected, pause this
			// thread for 500 ms, then open a configuration screen under request 1113.
			if (selectedResults.size() == 1) {
				
				if (!DeviceListFragment.isConnectedDevice(selectedResults.get(0).uid)) {
					DatabaseManager.getInstance().addSearchHistory(selectedResults.get(0).uid,3, 0, 0);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// This branch runs only for model group x when the launching intent carried a
				// scanned uid whose stored mode is AC43, AC44 or AC45. That screen receives the
				// scanned uid and the selected device's ip, not the selected uid.
				if (DeviceModelGroups.isModelGroupx() && !StringUtils.isEmpty(scanUid) && isAc4xDevice()) {
					Intent intent = new Intent();
					intent.setClass(this, WTWAT_ConfigAndShowAddDeviceInfoActivity.class);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 245);
					intent.putExtra("SCANRESULT_STR", scanUid);
					intent.putExtra("selectPWD", "admin");
					intent.putExtra("isOne", true);
					intent.putExtra("STR_IP_STR", selectedResults.get(0).ip);
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
					startActivityForResult(intent, 1113);
				}else {
					
					Intent intent = null;
					if (DeviceModelGroups.isVelbevoModel()) {
						intent = new Intent(WTWAT_AddDeivceIpcLanSearchActivity.this,WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
					}else{
						intent = new Intent(WTWAT_AddDeivceIpcLanSearchActivity.this,WTWAT_ConfigAddDeviceInfoActivity.class);
					}

					intent.putExtra("SCANRESULT_STR", selectedResults.get(0).uid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 4081);
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
					intent.putExtra("hasAdd", true);
					startActivityForResult(intent, 1113);
				}
			}else if (selectedResults.size() > 1) {
				
				// Counts only local database adds. Cloud adds are not counted, so the toast and
				// navigation after the loop run only on the local path.
				int addedCount = 0;
				for (int i = 0; i < selectedResults.size(); i++) {
					
					LanSearchResult devInfo = selectedResults.get(i);
					// The brand is fixed per model group. For example, a brand B with uid
					// "ABCDEFGH" gives both name and nickname as "B ABC".
					String brand = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
					 if (DeviceModelGroups.isModelGroupZ()) {
						brand = "Brandcam";
					}else if (DeviceModelGroups.isModelGroupB()) {
						brand = "RD4000";
					}else {
						brand = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
					}
					// History is written for every selected uid, including ones skipped as already
					// existing just below.
					DatabaseManager.getInstance().addSearchHistory(devInfo.uid,3, 0, 0);
					boolean isDeviceExist = false;
					CameraDevice tempDev = DeviceListFragment.findDevice(devInfo.uid);
					if (tempDev != null)
						isDeviceExist = true;

					// Devices already in the list get a toast and are skipped; the loop goes on
					// with the remaining selections.
					if (isDeviceExist)
					{
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
						continue;
					}
					// A uid shorter than 8 characters is not added, but the callbacks flag is still
					// set.
					if (devInfo.uid.length() < 8)
					{
						Toast.makeText(
								WTWAT_AddDeivceIpcLanSearchActivity.this,
								WTWAT_AddDeivceIpcLanSearchActivity.this
										.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGuanLianShiB)
										.toString(), Toast.LENGTH_SHORT).show();
						WTWAT_UbiaApplication.callbacks = true;
					}
					else
					{
						if (devInfo.uid.length() > 3)
						{
							if (DeviceListFragment.isCloudEnabled())
							{
								// The name is brand, a space, then the first three characters of
								// uid. For example, uid "ABCDEFGH" gives "<brand> ABC". With cloud
								// enabled, the outcome arrives later in onResult.
								CloudApi.getInstance().addDevice(devInfo.uid, defaultPassword,
										(brand + " " + devInfo.uid.substring(0, 3)), 0);
							}
							else
							{
								// Adds a local record with the brand-plus-prefix text as both name
								// and nickname and the default credentials, then registers the uid
								// with DeviceManager.
								DatabaseManager.getInstance().addDevice(
										(brand + " " + devInfo.uid.substring(0, 3)),
										devInfo.uid,
										(brand + " " + devInfo.uid.substring(0, 3)),
										defaultPassword, 
										defaultUser, 
										defaultPassword, 
										3,
										0, 0, 0, 0, 0, 1, groupId,encryptFlag ? 1 : 0,241, "","");
								
								DeviceManager.getInstance().registerUid(devInfo.uid);
								addedCount++;
								WTWAT_UbiaApplication.callbacks = true;

							}
						}
					}
				}
				
				// Runs once after the loop: on the local path with at least one device added, it
				// opens the main screen and closes this one.
				if (!DeviceListFragment.isCloudEnabled() && addedCount > 0) {
					Toast.makeText(
							WTWAT_AddDeivceIpcLanSearchActivity.this,
							WTWAT_AddDeivceIpcLanSearchActivity.this
									.getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(),
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(WTWAT_AddDeivceIpcLanSearchActivity.this,
							WTWAT_MainActivity.class));
					finish();
				}
			} else {
				//最少选择一个设备
				Toast.makeText(
						WTWAT_AddDeivceIpcLanSearchActivity.this,
						WTWAT_AddDeivceIpcLanSearchActivity.this
								.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDSXJSB).toString(),
						Toast.LENGTH_SHORT).show();
			}
		
		}
	}

	/**
	 * The uid from the launching intent's SCANRESULT_STR, which may be null; the single-select
	 * branch checks it with StringUtils.isEmpty before isAc4xDevice reads it.
	 */
	private String scanUid;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PermissionUtil.requestPermission(this, 6);
		setContentView(R.layout.wtwlayout_activity_add_device_lan_search);
		wm = new WeakReference<WifiManager>((WifiManager) getSystemService(WIFI_SERVICE));
		wifiInfo = new WifiAdmin(this);
		scanUid = getIntent().getStringExtra("SCANRESULT_STR");

		// initViews must run before startLanSearch writes to suggestView, and handler must be
		// created before startLanSearch passes it to the searcher.
		initViews();

		handler = new SearchResultHandler();
		startLanSearch();

		// Turns wifi on if it is off; the search itself has already started by this point.
		if (!wm.get().isWifiEnabled())
		{
			wm.get().setWifiEnabled(true);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Writes history for remaining results, then closes the searcher so it stops posting to
		// handler once the activity is gone.
		for (final LanSearchResult info : devFind_lst)
		{
			if (!isInHistory(info.uid))
			{
				DatabaseManager.getInstance().addSearchHistory(info.uid,3, 0, 0);
			}
		}
		if (lanSearcher != null)
		{
			lanSearcher.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through exitAndMark and is consumed. Every other key also sets the
		// callbacks flag and then falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitAndMark();
		}
		else
		{
			WTWAT_UbiaApplication.callbacks = true;
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers for cloud callbacks only when cloud is enabled; that is the path whose adds
		// report back through onAddResult.
		if (DeviceListFragment.isCloudEnabled())
		{
			CloudApi.getInstance().setDeviceListener(this);
		}
		wm = new WeakReference<WifiManager>((WifiManager) getSystemService(WIFI_SERVICE));
		if(wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
		{
			wifiNameView.setVisibility(View.GONE);
		}else{
			wifiInfo = new WifiAdmin(WTWAT_AddDeivceIpcLanSearchActivity.this);
			// Unlike pull-to-refresh, this shows the label whenever wifi is enabled, with a single
			// space as its text when the SSID is empty.
			if( wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED)
			{
				wifiNameView.setVisibility(View.VISIBLE);
				if (wifiInfo.getSsid().length() < 1)
					wifiNameView.setText(" ");
				else
				{
					wifiNameView.setText("Wi-Fi: " + wifiInfo.getSsid());
				}
			}
		}
	}

	@Override
	public void onLoginResult(boolean paramBoolean)
	{
	}

	@Override
	public void onPasswordResult(String paramString, boolean paramBoolean)
	{
	}

	/**
	 * Reads the stored mode under "DEVICE_MODE_STR" followed by scanUid; for example, scanUid "X"
	 * reads key "DEVICE_MODE_STRX". Returns true only for model group x with mode AC43, AC44 or
	 * AC45.
	 */
	public boolean isAc4xDevice() {
		if (DeviceModelGroups.isModelGroupx()) {
			String mode = ProfileStore.getInstance().getString("DEVICE_MODE_STR"+scanUid);
			if (!StringUtils.isEmpty(mode)) {
				if ("AC43".equals(mode) || "AC44".equals(mode) || "AC45".equals(mode)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Called back once for each cloud add. The first success registers the uid, opens the main
	 * screen and finishes this activity. A failure shows the error held in CloudApi.errCode.
	 */
	@Override
	public void onAddResult(String uid, boolean success)
	{
		Intent intent = new Intent(WTWAT_AddDeivceIpcLanSearchActivity.this,
				WTWAT_MainActivity.class);
		if (success)
		{
			DeviceManager.getInstance().registerUid(uid);
			WTWAT_UbiaApplication.callbacks = true;
			Toast.makeText(
					this,
					this.getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei)
							.toString(), Toast.LENGTH_SHORT).show();
			startActivity(intent);
			finish();
		}
		else
		{
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}
	}

	/**
	 * The rows the finish button submits; the select-all toggle rebuilds this list from scratch.
	 */
	public List<LanSearchResult> selectedResults = new ArrayList<LanSearchResult>();
	@Override
	public void onDeviceFound(int cam_index, String strMac, String strName, String strDeviceID, String IPAddress,
			int port){
		Log.i("IOTCamera", "have resouce.  IPAddress = " + IPAddress + ", DeviceID = " + strDeviceID + ", strMac = " + strMac + ", prot = "
				+ port);
		// Appends directly with dashes removed from the device id. This path skips containsUid and
		// setResults, so the row appears only at the next setResults call.
		devFind_lst.add(new LanSearchResult(IPAddress, StringUtils.replaceAll(strDeviceID,"-",""), strMac, port));
	}
	
}
