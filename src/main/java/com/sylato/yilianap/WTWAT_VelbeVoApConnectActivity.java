/*
 * Guides the phone onto a camera's Wi-Fi hotspot, one whose SSID contains "IPC_", and then hands
 * off to the next configuration step. A connectivity broadcast receiver and onResume both call
 * checkIpcWifi, which also works out the hotspot gateway address from the phone's own IP. The flow
 * starts when that check passes and either the user has already tapped next (pendingEnter) or the
 * receiver sees an "IPC_" SSID. enterConfigFlow then sets navigating so the receiver stops
 * reacting. It either registers a BLE-configured device directly or opens the fast-configure or
 * Wi-Fi selection screen, passing on the extras this screen received. Result 1114 from those
 * screens is passed up, and from onResume until onDestroy a handler polls BLE status every five
 * seconds.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.blesample.BleHelper;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.LanSearcher;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.dordenex.NVRIPC.R;
import app.constants.AppConstants;
import app.state.SessionState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WTWAT_VelbeVoApConnectActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbackDispatcher.SearchListener {
	private static final int REQUEST_CODE_STEP_ONE = 17;
	private static final int REQUEST_CODE_STEP_TWO = 18;
	private static final int REQUEST_CODE_SETTINGS = 2222;
	/**
	 * Used for the system Wi-Fi settings screen; enterConfigFlow passes it to finishActivity to
	 * close that screen if it is still open.
	 */
	private static final int REQUEST_CODE_WIFI_SETTINGS = 4081;
	private String currentSsid;

	private LanSearcher deviceHelper;
	private List<LanSearchResult> searchResults = new ArrayList<LanSearchResult>();

	private int intIp;
	/**
	 * Gateway address set by checkIpcWifi and sent on as STR_IP_STR; it stays null until a check
	 * succeeds.
	 */
	private String ipAddress;
	private int addType;
	private String ssid;
	private String ssidPassword;
	private int securityMode;
	private String connectedSsid;
	private ProfileStore wifiHelper;
	/**
	 * Taken from the ENTERCONFIGWAY_CONFIG_STR extra, or -1 if that extra is absent. 246 selects
	 * the BLE path and 247 forces fast configure.
	 */
	private int enterConfigWay;
	private WifiInfo wifiInfo;
	
	private String scanResult = "";

	/**
	 * Set when the user taps next, so that onResume enters the flow as soon as the hotspot check
	 * passes.
	 */
	private boolean pendingEnter;

	private boolean wifiConnected;
	/**
	 * Holds the result of the latest checkIpcWifi call and decides whether a tap enters the flow
	 * or opens Wi-Fi settings.
	 */
	private boolean wifiReady;

	private ImageView backImage;
	private TextView titleText;
	private TextView descText;
	private TextView hintText;
	private TextView statusText;
	private TextView resetNextText;
	private RelativeLayout bottomLayout;
	private RelativeLayout addHotLayout;
	private RelativeLayout guideAddHotLayout;

	private TextView cancelText;
	private TextView cancelText2;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView iconImage;
	private LinearLayout layoutContainer;
	
	private AnimationDrawable loadingAnimation;
    private IntentFilter connectivityFilter;
	
	private RelativeLayout titleBar;
    private View titleDivider;
    private View bottomLine;
    private boolean autoCheck = true;
    /**
     * Set when enterConfigFlow starts and never cleared in this class, so later connectivity
     * broadcasts are ignored.
     */
    private boolean navigating = false;
    private WeakReference<WifiManager> wifiManagerRef;

	
	/**
	 * Message 1024 sends a status query and then re-posts itself 5000 ms later, which makes a
	 * repeating poll. Pending copies are removed first so that only one stays queued.
	 */
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1024:

				BleHelper.getInstance().sendStatusQuery();
				refreshHandler.removeMessages(1024);
				refreshHandler.sendEmptyMessageDelayed(1024, 5000);
				break;
			}
		}
	};

	/**
	 * A null active network, or a flow that has already started, leaves the flags as they are; a
	 * disconnected network clears both flags.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiAdmin wAdmin = new WifiAdmin(WTWAT_VelbeVoApConnectActivity.this);
				NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
				currentSsid = wAdmin.getSsid();
				if (activeInfo != null && !navigating) {
					if (activeInfo.isConnected()) {
						wifiConnected = true;
						// 已连上设备热点时直接进入配网流程
						if (currentSsid.contains("IPC_")) {
							wifiReady = checkIpcWifi();
							if (wifiReady) {
								pendingEnter = false;
								enterConfigFlow();
							}
						} else {
							// Other networks only refresh wifiReady. The contains check above is
							// case-sensitive while checkIpcWifi ignores case, so a lower-case
							// "ipc_" SSID can become ready here without the flow starting
							// automatically.
							wifiReady = checkIpcWifi();
						}
					} else {
						wifiReady = false;
						wifiConnected = false;
					}
				}
			}
		}
	};

	// --- 初始化 UI ---
	public void initViews() {
		if (DeviceModelGroups.showsApBackButton()) {
			backImage = (ImageView) findViewById(R.id.back);
			backImage
					.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backImage.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
		}
		addHotLayout = (RelativeLayout) findViewById(R.id.img);
		cancelText = (TextView) findViewById(R.id.cancel_tv);
		cancelText.setOnClickListener(this);
		addHotLayout.setOnClickListener(this);
		addHotLayout.setBackgroundResource(R.drawable.wtwsrcimage_add_hot);
		
		cancelText2 = (TextView) findViewById(R.id.cancel_tv2);
		if (cancelText2 != null) {
			cancelText2.setOnClickListener(this);
		}
		resetNextText = (TextView) findViewById(R.id.camera_reset_next);
		if (resetNextText != null) {
			resetNextText.setOnClickListener(this);
		}

		// Models using the hotspot guide layout hide the default cancel text and hotspot image and
		// show the guide instead. In the main process the guide image is picked by language and
		// the next text is hidden.
		if (DeviceModelGroups.usesHotspotGuideLayout()
				&& !DeviceModelGroups.hidesHotspotGuideLayout()) {
			cancelText.setVisibility(View.GONE);
			addHotLayout.setVisibility(View.GONE);
			
			if(WTWAT_UbiaApplication.isMainProcess){
				ImageView image2 = (ImageView) findViewById(R.id.im2);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.img_rel);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				params.topMargin = DensityUtil.dp2px(this, 20);
				layout.setLayoutParams(params);
				if (WTWAT_UbiaApplication.isChineseLanguage()) {
					image2.setBackgroundResource(R.drawable.wtwsrcimage_zh_add_hot_kaansky);
				} else if (WTWAT_UbiaApplication.isJapaneseLanguage()) {
					image2.setBackgroundResource(R.drawable.wtwsrcimage_jp_add_hot_kaansky);
				} else {
					image2.setBackgroundResource(R.drawable.wtwsrcimage_en_add_hot_kaansky);
				}
			}
			guideAddHotLayout = (RelativeLayout) findViewById(R.id.kannsky_add_hot_rel);
			guideAddHotLayout.setVisibility(View.VISIBLE);
			cancelText2 = (TextView) findViewById(R.id.cancel_tv2);
			cancelText2.setOnClickListener(this);
			resetNextText = (TextView) findViewById(R.id.camera_reset_next);
			if(WTWAT_UbiaApplication.isMainProcess){
				resetNextText.setVisibility(View.GONE);
			}else {
				resetNextText.setOnClickListener(this);
			}
		}
		if (DeviceModelGroups.supportsBleConfig()) {
			if (enterConfigWay == 246) {
				findViewById(R.id.step2_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.step2_iv).setVisibility(View.VISIBLE);
			}
		}
	}
	

	/**
	 * Returns true only when Wi-Fi is enabled, the SSID contains "IPC_" in any case, and the phone
	 * already has an address. It also stores the SSID in AppConstants.PREFIX_IPC and the gateway
	 * in ipAddress.
	 */
	public boolean checkIpcWifi() {
		WifiAdmin wAdmin = new WifiAdmin(WTWAT_VelbeVoApConnectActivity.this);
		this.connectedSsid = wAdmin.getSsid();

		if (!connectedSsid.toUpperCase(Locale.ROOT).contains("IPC_")
				|| !wAdmin.isWifiEnabled()) {
			return false;
		}

		AppConstants.PREFIX_IPC = connectedSsid;
		wifiHelper = ProfileStore.getInstance();
		boolean isOpen = wAdmin.isWifiEnabled();
		if (!isOpen) {
			MessageUtil.showShortToast(
					WTWAT_VelbeVoApConnectActivity.this,
					WTWAT_VelbeVoApConnectActivity.this
							.getString(R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI));
			return false;
		} else {
			connectedSsid = wAdmin.getSsid();

			wAdmin.scanWifi();
			wAdmin.getConfiguredNetworks();
			int ip = wAdmin.getIpAddressOrZero();
			int ip1 = (ip >> 16) & 0xff;
			int ip2 = (ip >> 8) & 0xff;
			int ip3 = ip & 0xff;
			// An address of zero, meaning none has been assigned yet, makes ip3 zero. The check
			// then fails with a "connecting" toast and runs again on the next broadcast or resume.
			if (ip3 == 0 || ip2 == 0) {
				MessageUtil.showShortToast(WTWAT_VelbeVoApConnectActivity.this,
						getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
				return false;
			}
			
			// 由手机 IP 的前三段拼出设备热点的网关地址
			ipAddress = (ip3 & 0xff) + "." + (ip2 & 0xff) + "." + (ip1 & 0xff)
					+ ".1";
			return true;
		}
	}

	
	/**
	 * Adds each LAN search hit with the dashes stripped from its UID; duplicates are kept.
	 */
	@Override
	public void onDeviceFound(int searchType, String ip, String deviceName, String uid,
			String mac, int port) {
		searchResults.add(new LanSearchResult(mac, StringUtils.replace(uid, "-", ""), ip, port));

	}

	/**
	 * Both child screens are started with request 1113. Their result 1114 is forwarded, with its
	 * data when present, and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1114 == resultCode
				&& 1113 == requestCode) {
			if (data != null) {
				setResult(1114, data);
			} else {
				setResult(1114);
			}
			finish();
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(WTWAT_UbiaApplication.isMainProcess){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		PermissionUtil.checkPermissions(this, 6);
		setContentView(R.layout.wtwlayout_velbevo_coonect_dot_hot_activity);

		Intent intent = this.getIntent();
		intIp = intent.getIntExtra("INT_IP_STR", -1);
		
		securityMode = intent.getIntExtra("SECURITY_MODE",
				-1);
		ssid = intent.getStringExtra("SSID_STR");
		ssidPassword = intent.getStringExtra("SSID_KEY_STR2");
		addType = intent.getIntExtra("ADDTYPE_CONFIG_STR", -1);
		enterConfigWay = intent.getIntExtra(
				"ENTERCONFIGWAY_CONFIG_STR", -1);
		scanResult = intent.getStringExtra("SCANRESULT_STR");

		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Android 13 added an exported flag for receivers registered at run time; older versions
		// use the two-argument call.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(networkReceiver, connectivityFilter,
					Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(networkReceiver, connectivityFilter);
		}

		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the status poll and unregisters the receiver that onCreate registered.
		refreshHandler.removeMessages(1024);
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks again on every return, usually from the system Wi-Fi settings, so a tap made
		// earlier is acted on once the phone is on the hotspot.
		wifiReady = checkIpcWifi();
		if (wifiReady && pendingEnter) {
			pendingEnter = false;
			enterConfigFlow();
		}
		BleHelper.getInstance().sendStatusQuery();

		refreshHandler.removeMessages(1024);
		refreshHandler.sendEmptyMessageDelayed(1024, 5000);
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With the hotspot not yet ready, this opens the system Wi-Fi settings. The flow then
		// continues from onResume or from the receiver once the phone has joined.
		if (id == R.id.camera_reset_next || id == R.id.img) {
			pendingEnter = true;
			if (!wifiReady) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_WIFI_SETTINGS);
            } else {
				enterConfigFlow();
			}
		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.cancel_tv || id == R.id.cancel_tv2) {
			finish();
		}
	}

	/**
	 * navigating is set first so that a broadcast arriving during the hand-off cannot start the
	 * flow a second time.
	 */
	private void enterConfigFlow() {
		navigating = true;
		finishActivity(REQUEST_CODE_WIFI_SETTINGS);
		AppLog.logCaller(" enterType:" + enterConfigWay);
		
		if (DeviceModelGroups.supportsBleConfig()) {
			// scanResult must be non-null and at least three characters long, because its first
			// three characters go into the device name. The device is added locally and to the
			// IOTC manager with fixed credentials, global flags are set, and the screen finishes
			// with no result.
			if (enterConfigWay == 246) {
				CameraDevice camDevice = new CameraDevice(
						StringUtils.formatUid(scanResult), "RD4000  "
								 + scanResult.substring(0, 3)
								, "admin", "admin", "admin", false);
				camDevice.configType = 246;
				camDevice.bleDevice = BleHelper.getInstance()
						.getConnectedDevice();
				DeviceListFragment.addOrUpdateDevice(camDevice);

				IotcDeviceManager.getInstance().addCamera(
						"RD4000  "
								+ scanResult.substring(0, 3),
						camDevice.uid, "admin", "admin");

				WTWAT_UbiaApplication.isCloudSyncing = true;
				SessionState.IS_LOGGED_IN = true;
				finish();
             return;
         }
     }
     if (DeviceModelGroups.usesFastConfigure() || enterConfigWay == 247) {
         startFastConfigure();
     } else {
         startSelectWifi();
		}
	}


	private void startSelectWifi() {
		
		Intent intent = new Intent(this, WTWAT_VelbeVoSelectWifiActivity.class);
		intent.putExtra("INT_IP_STR", intIp);
        intent.putExtra("STR_IP_STR", ipAddress);
        intent.putExtra("SSID_STR", ssid);
        intent.putExtra("SSID_KEY_STR2", ssidPassword);
        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
        intent.putExtra("SECURITY_MODE", securityMode);
        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        intent.putExtra("SCANRESULT_STR", StringUtils.formatUid(scanResult));
        startActivityForResult(intent, 1113);
	}

	private void startFastConfigure() {
		Intent intent = new Intent(this,
				WTWAT_FastConfigureKeeperCameraActivity.class);
		intent.putExtras(new Bundle());
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", ssidPassword);
		intent.putExtra("INT_IP_STR", intIp);
		intent.putExtra("STR_IP_STR", ipAddress);
		// Unlike startSelectWifi, this always sends security mode 2, whatever SECURITY_MODE extra
		// arrived.
		intent.putExtra("SECURITY_MODE", 2);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtra("SCANRESULT_STR", StringUtils.formatUid(scanResult));
		startActivityForResult(intent, 1113);
	}

}
