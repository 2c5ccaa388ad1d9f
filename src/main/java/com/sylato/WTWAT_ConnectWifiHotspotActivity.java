/*
 * Guides the phone onto a device's Wi-Fi hotspot, then opens the next add-device step with an IP
 * address for that device. A connectivity broadcast receiver reads the current SSID and posts
 * status codes to uiHandler. uiHandler updates the status row and, when the SSID contains IPC_,
 * records it in AppConstants.PREFIX_IPC. The next-step button derives a gateway address from the
 * phone's own IP, while after startLanSearch uiHandler takes the address from the first LAN search
 * result; both paths launch the same step with request code 1113. A 1114 result from that step is
 * handed back to this activity's caller, and this activity then finishes.
 */
package com.sylato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.WifiAdmin;
import com.sylato.util.LanSearcher;
import com.sylato.util.WifiSecurityHelper;
import app.constants.AppConstants;
import com.dordenex.NVRIPC.R;

public class WTWAT_ConnectWifiHotspotActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fixed password passed to admin.connect for every join in connectSelectedWifi, whether the
     * picked network is secured or open.
     */
    private static final String HOTSPOT_PASSWORD = "88886666";

    /**
     * REQUEST_SELECT_WIFI (2) must match both the request code and the result code in
     * onActivityResult before the picked network is read.
     */
    public static final int REQUEST_SELECT_WIFI = 2, REQUEST_CODE_WIFI = 0x13;

    /**
     * The what code of the LAN search result message handled first in uiHandler; 0x11 is 17, so it
     * cannot clash with the 404 to 407 status codes.
     */
    private static final int MSG_LAN_SEARCH_RESULT = 0x11;
    /**
     * Extras key under which the Wi-Fi chooser returns the picked ScanResult.
     */
    public static final String SELECT_WIFI_RESULT = "select wifi result";


    private ImageView backImage, refreshImage;
    private TextView titleText, currentWifiText;
    private String wifiName;
    private ImageView notWantWifiImage, connectStatusImage;
    private RelativeLayout connectStatusLayout;
    private LinearLayout wifiSsidLayout;
    private EditText hotspotSsidEdit;
    private WifiAdmin admin;
    private TextView nextStepText, connectStatusText;
    private boolean isSearching;
    private IntentFilter intentFilter;
    private boolean isConnecting = false;
    /**
     * Network picked in the Wi-Fi chooser; it stays null until onActivityResult stores one, and
     * the refresh button does nothing while it is null.
     */
    private ScanResult selectedWifi = null;
    /**
     * Lets only the first non-null LAN search result launch the next step; startLanSearch sets it
     * back to true.
     */
    private boolean waitingForSearchResult = true;
    private LanSearcher lanSearcher;
    private ProgressBar connectingProgress;
    /**
     * Runs on each connectivity change. An SSID longer than two characters first posts 407
     * (connecting), then 404 if the active network is connected or 405 if not. With no active
     * network only 407 is posted, so the row keeps showing the spinner.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction()).equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                WifiAdmin wifiAdmin = new WifiAdmin(WTWAT_ConnectWifiHotspotActivity.this);
                final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // Kept in a field so the 404 case of uiHandler, which runs later on the main
                // thread, can show it.
                currentSsid = wifiAdmin.getSsid();
                if (currentSsid != null && currentSsid.length() > 2) {
                    uiHandler.sendEmptyMessage(407);
                    if (activeNetInfo != null) {
                        if (activeNetInfo.isConnected()) {
                            networkConnected = true;
                            uiHandler.sendEmptyMessage(404);
                        } else {
                            uiHandler.sendEmptyMessage(405);
                        }
                    }
                }
            }
        }
    };
    private String deviceSsid;
    private boolean openedWifiSettings;
    ProfileStore profileStore;
    private int intIp;
    private int enterConfigWay;
    private int addType;
    private boolean networkConnected;
    private String currentSsid;
    /**
     * Turns status codes into the status row. 407 shows the spinner and 405 or 406 shows the
     * failure icon. 404 shows the SSID and marks success when it contains IPC_, and the LAN search
     * code launches the next step once.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LAN_SEARCH_RESULT:
                    final LanSearchResult result = (LanSearchResult) msg.obj;
                    if (result != null) {
                        if (waitingForSearchResult) {
                            // Clearing the flag, dropping queued results and detaching the handler
                            // keep a later result from opening a second copy of the next step.
                            waitingForSearchResult = false;
                            removeMessages(MSG_LAN_SEARCH_RESULT);
                            lanSearcher.close();
                            lanSearcher.handler = null;
                            Intent intent = new Intent();
                            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                            intent.putExtra("INT_IP_STR", intIp);
                            // Replaces the 242 put above under the same key, so the launched step
                            // gets the enterConfigWay this activity received, or -1 if none came.
                            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                            intent.putExtra("STR_IP_STR", lanSearcher.hostAddress);//获取搜索到的ip
                            intent.setClass(WTWAT_ConnectWifiHotspotActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
                            // 1113 is the request code onActivityResult watches for the 1114
                            // result.
                            WTWAT_ConnectWifiHotspotActivity.this.startActivityForResult(intent, 1113);
                        }
                    }
                    break;
                case 406:
                case 405:
                    connectStatusLayout.setVisibility(View.VISIBLE);
                    connectStatusImage.setVisibility(View.VISIBLE);
                    connectingProgress.setVisibility(View.GONE);
                    connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS));
                    connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connection_failed);
                    isConnecting = false;
                    break;
                case 404:
                    wifiName = currentSsid;
                    currentWifiText.setText("WiFi: " + currentSsid);
                    hotspotSsidEdit.setText(currentSsid);
                    // Both checks use the admin created in onCreate; a name containing unknown
                    // while Wi-Fi is on brings up PermissionUtil dialog 6.
                    if (admin.isWifiEnabled() && wifiName.contains("unknown")) {
                        PermissionUtil.showDialog(WTWAT_ConnectWifiHotspotActivity.this, 6);
                    }
                    if (wifiName.contains("IPC_") && admin.isWifiEnabled()) {
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ReDianVelbeVoJie));
                        connectStatusImage.setImageResource(R.drawable.wtwsrcimage_add_btn_connect_successfully);
                        // Written to a static field of AppConstants, so the value outlives this
                        // activity.
                        AppConstants.PREFIX_IPC = currentSsid;
                        isConnecting = false;

                    }
                    break;
                case 407:
                    connectStatusLayout.setVisibility(View.VISIBLE);
                    connectStatusImage.setVisibility(View.GONE);
                    connectingProgress.setVisibility(View.VISIBLE);
                    connectStatusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    break;
                default:
                    break;
            }
        }
    };




    /**
     * Must run after wifiName is read in onCreate, since the current-network label is filled from
     * it here; every listener set here is this activity's onClick.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieSheBeiWiFiRD));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshImage = (ImageView) findViewById(R.id.right_image);
        refreshImage.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setOnClickListener(this);
        hotspotSsidEdit = (EditText) findViewById(R.id.hot_spots_ssid);
        currentWifiText = (TextView) findViewById(R.id.current_wifi_name_tv);
        currentWifiText.setText("WiFi: " + wifiName);
        wifiSsidLayout = (LinearLayout) findViewById(R.id.wifi_ssid_ll);
        wifiSsidLayout.setOnClickListener(this);
        notWantWifiImage = (ImageView) findViewById(R.id.tv_notwant_wifi_img);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusText = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        nextStepText = (TextView) findViewById(R.id.next_step_tv);
        notWantWifiImage.setOnClickListener(this);
        findViewById(R.id.wifi_list_ll).setOnClickListener(this);
        nextStepText.setOnClickListener(this);
    }

    /**
     * Requires selectedWifi to be set, and onClick checks this before calling. It shows the
     * spinner (0x197 is 407), then joins with WPA when getWifiSecurity reports anything but 0 and
     * with no cipher otherwise.
     */
    public void connectSelectedWifi() {
        uiHandler.sendEmptyMessage(0x197);

        String name = selectedWifi.SSID;
        if (WifiSecurityHelper.getWifiSecurity(selectedWifi) != 0)
            admin.connect(name, HOTSPOT_PASSWORD, WifiAdmin.CipherType.WIFICIPHER_WPA);
        else admin.connect(name, HOTSPOT_PASSWORD, WifiAdmin.CipherType.WIFICIPHER_NOPASS);
    }

    /**
     * Closes any earlier searcher before making a new one with 24220 and sets
     * waitingForSearchResult back to true, so a result from this search can launch the next step.
     */
    public void startLanSearch() {
        if (lanSearcher != null) lanSearcher.close();
        waitingForSearchResult = true;
        lanSearcher = new LanSearcher(24220);
        lanSearcher.startSearchWithHandler(uiHandler, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
        if (requestCode == REQUEST_SELECT_WIFI && resultCode == REQUEST_SELECT_WIFI) {
            if (data.getExtras() != null) {
                ScanResult result = data.getExtras().getParcelable(SELECT_WIFI_RESULT);
                if (result != null) {
                    selectedWifi = result;
                    hotspotSsidEdit.setText(result.SSID);
                    wifiName=result.SSID;
                    // 0x197 is 407, so the status row switches to the spinner.
                    uiHandler.sendEmptyMessage(0x197);
                    isConnecting = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.right_image) {
            if (selectedWifi != null) {
                connectSelectedWifi();
                isConnecting = true;
            }
        } else if (id == R.id.wifi_list_ll || id == R.id.tv_notwant_wifi_img) {
            isConnecting = true;
            openedWifiSettings = true;
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (id == R.id.next_step_tv) {
            // Re-reads the SSID at tap time instead of using the receiver's last value; a name
            // without IPC_, or Wi-Fi turned off, gets the toast in the else branch.
            admin = new WifiAdmin(this);
            wifiName = admin.getSsid();
            currentWifiText.setText("WiFi: " + wifiName);
            if (wifiName.contains("IPC_") && admin.isWifiEnabled()) {
                AppConstants.PREFIX_IPC = wifiName;
                profileStore = ProfileStore.getInstance();
                if (!admin.isWifiEnabled()) {
                    MessageUtil.showShortToast(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI));
                }
                wifiName = admin.getSsid();
                admin.scanWifi();
                admin.refreshConnectionInfo();
                int ipAddress = admin.getIpAddressOrZero();
                // Bits 0 to 7 of the address become the first part, bits 8 to 15 the second and
                // bits 16 to 23 the third, and the top byte is replaced by 1. For 0x1704A8C0 that
                // gives 192, 168 and 4, so the target is 192.168.4.1.
                int ipRAddress = ipAddress >> 16 & 0xff;
                int ipGAddress = ipAddress >> 8 & 0xff;
                int ipBAddress = ipAddress >> 0 & 0xff;
                // A zero in the first or second part, which includes an address of 0, is treated
                // as not yet connected: the user sees the connecting text and nothing is launched.
                if (ipBAddress == 0 | ipGAddress == 0) {
                    MessageUtil.showShortToast(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    return;
                }
                // Gateway address of the device hotspot
                String ipaddress = ((ipBAddress & 0xff)) + "." + (ipGAddress & 0xff) + "." + (ipRAddress & 0xff) + ".1";
                AppLog.logCaller(">>>>>>>>ipaddress: " + ipaddress);
                Intent intent = new Intent();
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                intent.putExtra("INT_IP_STR", intIp);
                // As in uiHandler, this put replaces the 242 under the same key.
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("STR_IP_STR", ipaddress);
                intent.setClass(WTWAT_ConnectWifiHotspotActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
                startActivityForResult(intent, 1113);
            } else {
                MessageUtil.showShortToast(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingLianJieIPC_KTDSBWiFiRDRGBSQXZXDYDWI_FIMRMM88886666));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_connect_device_hot_spots);
        admin = new WifiAdmin(this);
        profileStore = ProfileStore.getInstance();
        if (!admin.isWifiEnabled()) {
            MessageUtil.showShortToast(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI));
        }
        wifiName = admin.getSsid();
        admin.scanWifi(this);
        admin.refreshConnectionInfo();
        if (wifiName != null && wifiName.startsWith("\"")) {
            int length = wifiName.length();
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Each extra is -1 when the caller did not supply it; both launch paths forward the three
        // values unchanged.
        intIp = getIntent().getIntExtra("INT_IP_STR", -1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

        // From Android 13 (TIRAMISU) the export flag is passed explicitly; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(wifiReceiver, intentFilter, RECEIVER_EXPORTED);
        }else {
            registerReceiver(wifiReceiver, intentFilter);
        }

        // Messages the receiver posts are handled on the main thread after onCreate returns, by
        // which point the views set here exist.
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate and closes any searcher left from
        // startLanSearch.
        super.onDestroy();
        if (lanSearcher != null)
            lanSearcher.close();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
