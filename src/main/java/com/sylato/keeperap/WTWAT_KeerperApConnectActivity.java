/*
 * Guides the phone onto a camera's own Wi-Fi access point, then either hands off to the device
 * Wi-Fi list or searches the LAN for the camera directly. The connectivity receiver and onResume
 * both call checkApConnected, which treats an SSID containing "IPC_" as the camera's network and
 * derives gatewayIp from the phone's address. Its result, kept in wifiConnected, decides what the
 * next button does. The direct-search path creates a ScanHandler and runs a LanSearcher; on a
 * found device it records search history and opens the add-device screen. Child screens start with
 * request code 1113, and a 1114 result is passed up before this screen finishes.
 */
package com.sylato.keeperap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.LanSearcher;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

import app.constants.AppConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_KeerperApConnectActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.SearchListener {
	/**
	 * Starts true so the connectivity receiver ignores every broadcast until the user first taps
	 * the next button; only onClick sets it, to false, so after that tap it stays false for the
	 * life of the activity.
	 */
	private boolean ignoreWifiChanges = true;

	private TextView titleView;
	private ImageView backImage;
	private RelativeLayout titleLayout;
	private View titleLine;
	private TextView nextButton;
	private LinearLayout tipLayout;
	private TextView firstTipView;
	private ImageView tipImage, tipIconImage;
	private TextView statusTextView;
	private boolean wasConnected;
	/**
	 * Phone address as an int from the launching intent's INT_IP_STR extra, -1 when absent,
	 * forwarded unchanged to the Wi-Fi list screen.
	 */
	private int ipAddress;
	private TextView directTextView;
	private View lineView;
	private RelativeLayout directLayout;
	private String ssid, currentSsid;
	/**
	 * Dotted address ending in .1 built by checkApConnected; stays null until a camera network
	 * with a usable address has been seen.
	 */
	private String gatewayIp;

	private IntentFilter connectivityFilter;
	private ProfileStore settingsManager;
	private ImageView tipBgImage;
	private AnimationDrawable tipAnimation;

	/**
	 * Message codes handled by ScanHandler; a SEARCH_END_WHAT message carries one LanSearchResult
	 * in obj.
	 */
	private static final int SEARCH_END_WHAT = 17;
	private static final int RETRY_WHAT = 18;
	private static final int SEARCH_HISTORY_WHAT = 2222;
	private ScanHandler scanHandler;
	/**
	 * Results of the current search, cleared at each new search and filled both by onDeviceFound
	 * and by the handler; its first entry chooses the device that is opened.
	 */
	private List<LanSearchResult> searchResults = new ArrayList();
	private LanSearcher lanSearchTask;
	private WifiInfo wifiInfo;
	private WeakReference<WifiManager> wifiManagerRef;
	/**
	 * Case-sensitive uid match against the current results, used by the handler so it does not add
	 * the same device twice.
	 */
	boolean hasSearchResult(String uid) {
		for (LanSearchResult result : searchResults) {
			if (result.uid.equals(uid))
				return true;
		}
		return false;
	}
	/**
	 * Built inside onClick, so its no-argument constructor binds it to the main thread's looper,
	 * and it exists before the search starts posting to it.
	 */
	class ScanHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_END_WHAT:
				AppLog.debug("deviceinfo","Search device in lan -- End. listSize = "+searchResults.size());
				LanSearchResult searchResult = (LanSearchResult) msg.obj;
				if (searchResult!=null) {
					
					AppLog.debug("deviceinfo","Search device in lan mLanSearchResult= "+searchResult.uid+"==============");

					// enabled marks whether the uid is already in the device list; supportsTls is
					// set only when getCapSound returns 1.
					searchResult.enabled = DeviceListFragment.isUidInList(searchResult.uid);
					searchResult.supportsTls = (searchResult.getCapSound() == 1) ? true : false;

						// After this step the list holds at least one entry, so the branch below
						// always runs for a non-null result. It saves history for each result not
						// yet among the connected devices, closes the search and opens the
						// add-device screen for the first result, which may be an entry from
						// onDeviceFound rather than this message's device.
						if (!hasSearchResult(searchResult.uid))
							searchResults.add(searchResult);

						if (!isInSearchHistory(searchResult.uid)) {
							DatabaseManager.getInstance().addSearchHistory(searchResult.uid, 3, 0, 0);
						}
						if(searchResults.size()>0){
							for (LanSearchResult lanurlt:searchResults){
								if (!isInSearchHistory(lanurlt.uid)) {

									DatabaseManager.getInstance().addSearchHistory(lanurlt.uid, 3, 0, 0);
								}
							}
							if(lanSearchTask!=null){
								lanSearchTask.close();
								lanSearchTask = null;
							}
							Intent  intent = new Intent( WTWAT_KeerperApConnectActivity.this,WTWAT_ConfigAddDeviceInfoActivity.class);
							intent.putExtra("SCANRESULT_STR", searchResults.get(0).uid);
							intent.putExtra("hasAdd", true);

							// Request code 1113 pairs with onActivityResult, which relays a 1114
							// result upward.
							startActivityForResult(intent, 1113);
						}
				}
				break;
			// Only records history; nothing is opened and the searcher is not closed here.
			case SEARCH_HISTORY_WHAT:
				for (int i = 0; i < searchResults.size(); i++) {
					LanSearchResult result = searchResults.get(i);
					if (!isInSearchHistory(result.uid)) {

						DatabaseManager.getInstance().addSearchHistory(result.uid, 3, 0, 0);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Checks the uid, ignoring case, against DeviceListFragment.connectedDevices rather than a
	 * stored history, and returns false when that list is empty; callers use it to skip history
	 * for devices already listed.
	 */
	private boolean isInSearchHistory(String uid) {

		for (int i = 0; i < DeviceListFragment.connectedDevices.size(); i++) {
			if (DeviceListFragment.connectedDevices.get(i).uid.equalsIgnoreCase(uid)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Any earlier searcher is closed before a new one replaces it, so this method never leaves two
	 * searchers open.
	 */
	private void startLanSearch() {
		searchResults.clear();
		if (lanSearchTask != null) {
			lanSearchTask.close();
		}
		lanSearchTask = new LanSearcher(24220);
		// Passes the handler for end-of-search messages and this activity as the SearchListener
		// that receives onDeviceFound.
		lanSearchTask.startSearchWithHandler(scanHandler, this);
	}
	/**
	 * Appends each reported device with the MAC's hyphens removed, so AA-BB-CC becomes AABBCC;
	 * unlike the handler path it does not check for a duplicate uid, and device_type and device_ip
	 * are not kept.
	 */
	@Override
	public void onDeviceFound(int device_type, String device_name, String device_ip, String device_mac, String device_id, int device_port) {
		searchResults.add(new LanSearchResult(device_id, StringUtils.replace(device_mac,"-",""), device_name, device_port));

	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout; it also sets
	 * the first animation, which onClick starts and the receiver and onResume later replace.
	 */
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);

		if(!DeviceModelGroups.isModelGroupD()) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = (View)findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APLianJie));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
		
		tipLayout = (LinearLayout) findViewById(R.id.tv_ll);
		firstTipView = (TextView) findViewById(R.id.tv22);
		statusTextView = (TextView) findViewById(R.id.tv23);
		
		directTextView = (TextView) findViewById(R.id.direct_tv);
		lineView = (View) findViewById(R.id.view_line);
		
		// underline as wide as the link text
		TextPaint paint = directTextView.getPaint();
		String str = directTextView.getText().toString();
		// Width in pixels of the link text, so the 3-pixel line under it matches its length; a 120
		// px wide label gets a 120 by 3 line centred at the bottom.
		int len = (int) Layout.getDesiredWidth(str, 0, str.length(), paint);
		
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(len,3);
		lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(lineLp);
		
		directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
		directLayout.setOnClickListener(this);
		tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv3);
		tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_keeper_wifi_connect_anim);
		// The AnimationDrawable is read back from the background just set; it is not started here
		// but on a next-button tap while no camera connection is known.
		tipAnimation = (AnimationDrawable) tipBgImage.getBackground();

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1114 result from a child started with 1113 is relayed; any other result leaves
		// this screen open.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}
	}


	/**
	 * Result of the last checkApConnected call from onResume or the receiver; it decides whether
	 * the next button opens Wi-Fi settings or the device Wi-Fi list.
	 */
	private boolean wifiConnected;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.camera_reset_next:
			ignoreWifiChanges = false;
			if (!wifiConnected){
				if (!tipAnimation.isRunning()) {
					tipAnimation.start();
				}
				// Not yet on the camera network: the animation runs while the user picks it in
				// system Wi-Fi settings, and onResume re-checks on return.
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}else{
				Intent intentWifi = new Intent(this, WTWAT_keerperApDeviceWifiListActivity.class);
	    		intentWifi.putExtra("INT_IP_STR", ipAddress);
	    		intentWifi.putExtra("STR_IP_STR", gatewayIp);
				// Hands over the address from the launching intent and the gateway computed by
				// checkApConnected.
				startActivityForResult(intentWifi,1113);
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.direct_ll:
			WifiManager wifi =(android.net.wifi.WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiManagerRef = new WeakReference<WifiManager>(wifi);
			wifiInfo = wifiManagerRef.get().getConnectionInfo();
			// A fresh handler is built on each tap, so results of this search are posted to it.
			scanHandler = new ScanHandler();
			startLanSearch();
			break;
		default:	

			break;

		}
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiAdmin wifiAdmin = new WifiAdmin(WTWAT_KeerperApConnectActivity.this);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				currentSsid = wifiAdmin.getSsid();
				
				// Reacts only to SSIDs longer than two characters, and only after the first next
				// tap. A connected network without "IPC_" in its SSID asks the user to go to
				// settings. One with "IPC_" switches to the second animation, shows the
				// direct-search option and re-runs checkApConnected.
				if (currentSsid != null) {
				if (currentSsid.length() > 2) {
					if (!ignoreWifiChanges) {
						if (activeNetInfo != null) {
							if(activeNetInfo.isConnected()){
								wasConnected = true;
								if(!currentSsid.contains("IPC_")){
									nextButton.setText(R.string.MyCameraFcammaxmaxproStringMix_QianWangSheZhiJieMianLJSB);
									tipLayout.setVisibility(View.GONE);
									statusTextView.setVisibility(View.VISIBLE);
									statusTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_WeiChengGongLianJieSheBIPC_RDWiFiQZXLJSBWiFi);
									directLayout.setVisibility(View.GONE);
								}else{
									if (tipAnimation.isRunning()) {
										tipAnimation.stop();
									}
									tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_keerper_wifi_connect_anim2);
									tipAnimation = (AnimationDrawable) tipBgImage.getBackground();
									if (!tipAnimation.isRunning()) {
										tipAnimation.start();
									}
									nextButton.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieHuLianW);
									tipLayout.setVisibility(View.GONE);
									statusTextView.setVisibility(View.VISIBLE);
									statusTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieSheBeiWiFi);
									directLayout.setVisibility(View.VISIBLE);
									
									wifiConnected = checkApConnected();
								}
							}else{
								statusTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong);
								wifiConnected = false;
								wasConnected = false;
							}
							
						} else {
							// No active network: wifiConnected keeps its last value here, unlike
							// the disconnected case above.
							statusTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong);
							if(wasConnected){
								wasConnected = false;
							}
							
						}
					}
				}
				}
			}
		}
	};

	/**
	 * Returns true only when Wi-Fi is enabled, the SSID contains "IPC_" and the address has
	 * non-zero low and second bytes. Along the way it stores the SSID in AppConstants.PREFIX_IPC
	 * and sets gatewayIp.
	 */
	public boolean checkApConnected(){
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		ssid = wifiAdmin.getSsid();
		// An SSID containing "unknown" while Wi-Fi is on triggers a permission request with code
		// 6.
		if (wifiAdmin.isWifiEnabled()&&ssid.contains("unknown")) {
			PermissionUtil.requestPermission(WTWAT_KeerperApConnectActivity.this, 6);
		}
		if (ssid.contains("IPC_")&&wifiAdmin.isWifiEnabled()) {
			AppConstants.PREFIX_IPC = ssid;
			settingsManager = ProfileStore.getInstance();
			if(!wifiAdmin.isWifiEnabled()) {
				MessageUtil.showShortToast(WTWAT_KeerperApConnectActivity.this, ""+getString(R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI));

			}else {
				ssid = wifiAdmin.getSsid();
				wifiAdmin.scanWifi() ;
				wifiAdmin.getConfiguredNetworks();
				
				int ipAddr = wifiAdmin.getIpAddressOrZero();
				// Example: ipAddr 0x0A00A8C0 gives ip3 = 192, ip2 = 168, ip1 = 0, so gatewayIp
				// becomes 192.168.0.1. ip1 is not checked, and a zero ip3 or ip2 falls through to
				// the toast and a false result.
				int ip1 = ((ipAddr >> 16) & 0xFF);
				int ip2 = ((ipAddr >> 8) & 0xFF);

				int ip3 = (ipAddr & 0xFF);
				if(ip3 == 0) {
				}else if(ip2 == 0) {
				}else {
					// the device's AP is taken to be at .1 of the phone's subnet
					gatewayIp = (ip3 & 0xFF) + "." + (ip2 & 0xFF) + "." + (ip1 & 0xFF) + ".1";
					return true;
				}
				MessageUtil.showShortToast(WTWAT_KeerperApConnectActivity.this, ""+getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
			}
		}
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_keerperap_connect_activity);
		ipAddress = getIntent().getIntExtra("INT_IP_STR", -1);
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_EXPORTED is passed from API 33, where the flag exists, and older versions use
        // the two-argument form. The receiver is registered before initViews, and
        // ignoreWifiChanges keeps it from touching the views until the first next tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.connectivityReceiver, this.connectivityFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(this.connectivityReceiver, this.connectivityFilter);
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a searcher still open from a direct search is
		// closed here as well.
		unregisterReceiver(connectivityReceiver);
		if (lanSearchTask != null) {
			lanSearchTask.close();
			lanSearchTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, including from system Wi-Fi settings, so the screen reflects the
		// current network even while the receiver still ignores broadcasts.
		wifiConnected = checkApConnected();
		if(wifiConnected){

			if (tipAnimation.isRunning()) {
				tipAnimation.stop();
			}
			// Same view switch as the receiver's camera-network branch: second animation, new
			// button text and the direct-search option shown.
			tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_keerper_wifi_connect_anim2);
			tipAnimation = (AnimationDrawable) tipBgImage.getBackground();
			if (!tipAnimation.isRunning()) {
				tipAnimation.start();
			}
			nextButton.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieHuLianW);
			tipLayout.setVisibility(View.GONE);
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieSheBeiWiFi);
			directLayout.setVisibility(View.VISIBLE);
		}else{
			nextButton.setText(R.string.MyCameraFcammaxmaxproStringMix_QianWangSheZhiJieMianLJSB);
		}
	}


}
