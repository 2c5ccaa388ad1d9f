/*
 * Shows the Wi-Fi networks that a camera reports while the phone is joined to the camera's own
 * access point, and returns the one the user picks. onCreate reads the phone's SSID, and only when
 * it contains "IPC_" does it build the camera address, create the adapter and start a KeeperClient
 * search wired to messageHandler. WHAT_WIFI_LIST messages carry a byte array to
 * onWifiListReceived, which parses it into wifiInfos and refreshes the adapter. A tap on a row
 * ends the screen with that entry's name. When the SSID reads as unknown, location permission is
 * requested and the screen is recreated once it is granted.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.ByteUtil;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RangeSetting;
import com.sylato.util.AppLog;
import com.sylato.util.KeeperClient;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.WifiListAdapter;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_DeviceWifiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Message code that messageHandler dispatches on; other codes are ignored.
     */
    private static final int WHAT_WIFI_LIST = 1111;
    private static final String DEFAULT_PASSWORD = "88886666";

    private WifiAdmin wifiHelper;
    private ListView wifiListView;
    private PopupWindow popupWindow;
    private EditText passwordEdit;
    private EditTextDrawable passwordEditDrawable;
    private LinearLayout wifiListRoot;
    private LinearLayout contentLayout;
    private ImageView headerImage;
    ProfileStore deviceManager;
    /**
     * Set from the launching intent, -1 when the extra is absent.
     */
    private int configWay;
    private int connectWifiFlag;
    String currentSsid;
    String deviceIp;
    private KeeperClient searcher;
    private WifiListAdapter wifiAdapter;
    /**
     * Shared by the parser and onItemClick, which indexes it by row position, so it must hold rows
     * in the order handed to the adapter.
     */
    private List<RangeSetting> wifiInfos = new ArrayList<>();

    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_WIFI_LIST:
                    byte[] body = (byte[]) msg.obj;
                    onWifiListReceived(body);
                    break;
            }
        }
    };

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_XuanZeWiFi);
        TextView textView = (TextView) findViewById(R.id.right2_tv);
        textView.setVisibility(View.VISIBLE);
        textView.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin));
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // searcher is only created on the "IPC_" path, so refresh does nothing on other
                // networks.
                if (searcher != null)
                    searcher.start();
            }
        });
    }

    private boolean isLocationEnabled() {
        // A location_mode of 0 means off, and any other mode counts as enabled.
        return Settings.Secure.getInt(getContentResolver(), "location_mode", 0) != 0;
    }

    /**
     * Body layout: status short at offset 2, entry count short at offset 16, and 36-byte entries
     * from offset 20.
     */
    public void onWifiListReceived(byte[] body) {
        // Clearing and pushing the empty list first makes old rows vanish even when the error
        // branch returns below.
        wifiInfos.clear();
        wifiAdapter.setWifiList(wifiInfos);
        final short success = ByteUtil.byteArrayToShort(body, 2);
        // A zero or negative status shows a toast and leaves the list empty.
        if (success <= 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    MessageUtil.showToast(WTWAT_DeviceWifiListActivity.this, R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWuFaSouSDWiFiQZS, Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        // At least 18 bytes are needed to read the count at offsets 16 and 17.
        if (body.length < 18) return;
        short nCount = ByteUtil.byteArrayToShort(body, 16);
        // Each entry is 36 bytes: two shorts followed by a 32-byte SSID
        byte[] apwifibt = new byte[36];
        byte[] nameBt = new byte[32];
        // The loop stops at the declared count or the last whole entry, whichever comes first. For
        // example, count 3 with a 92-byte body needs 56, 92 and 128 bytes, so it yields two
        // entries.
        for (int i = 0; i < nCount && 20 + 36 * (i + 1) <= body.length; i++) {
            System.arraycopy(body, 20 + 36 * i, apwifibt, 0, 36);
            // The name is bytes 4 to 35 of the entry, bytes 0 to 1 give minValue and bytes 2 to 3
            // give maxValue.
            System.arraycopy(apwifibt, 4, nameBt, 0, 32);
            RangeSetting mKeeperApWifiInfo = new RangeSetting();
            mKeeperApWifiInfo.name = StringUtils.bytesToString(nameBt);
            mKeeperApWifiInfo.minValue = ByteUtil.byteArrayToShort(apwifibt, 0);
            mKeeperApWifiInfo.maxValue = ByteUtil.byteArrayToShort(apwifibt, 2);
            wifiInfos.add(mKeeperApWifiInfo);
            AppLog.logCaller("  mKeeperApWifiInfo.mWifiName :" + mKeeperApWifiInfo.name);
        }

        // The search is stopped once a list arrives, and the refresh button starts it again.
        if (this.searcher != null) this.searcher.stop();
        wifiAdapter.setWifiList(wifiInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_wifilist);
        initViews();
        wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
        wifiListRoot = (LinearLayout) findViewById(R.id.wifi_list_root);

        deviceManager = ProfileStore.getInstance();
        deviceManager.init(this);

        wifiListView.setOnItemClickListener(this);
        wifiHelper = new WifiAdmin(this);
        wifiHelper.scanWifi();

        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        connectWifiFlag = getIntent().getIntExtra("isConnectWifi", 0);

        WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connect.getActiveNetworkInfo();

        // Wi-Fi is switched on when off, so the SSID and IP reads below have a chance to succeed.
        if (!wifimanager.isWifiEnabled()) {
            wifimanager.setWifiEnabled(true);
        }
        currentSsid = new WifiAdmin(WTWAT_DeviceWifiListActivity.this).getSsid();
        final WifiAdmin wifiAdmin = new WifiAdmin(this);
        currentSsid = wifiAdmin.getSsid();
        // Request code 6 must match the check in onRequestPermissionsResult, which rebuilds the
        // screen.
        if (wifiAdmin.isWifiEnabled() && currentSsid.contains("unknown")) {
            PermissionUtil.requestPermission(WTWAT_DeviceWifiListActivity.this, 6);
        }

        // On any other SSID there is no adapter and no search, so the list stays blank.
        if (currentSsid.contains("IPC_")) {
            if (wifiAdmin.isWifiEnabled()) {
                currentSsid = wifiAdmin.getSsid();
                wifiAdmin.getConfiguredNetworks();
                final int ip = wifiAdmin.getIpAddressOrZero();
                final int ipAddress = ip;
                int ip2 = (ipAddress >> 16) & 0xff;
                int ip1 = (ipAddress >> 8) & 0xff;
                int ip0 = ipAddress & 0xff;
                // A zero in the first two octets, such as an address of 0 before the phone is
                // connected, only shows a "connecting" toast, and setup still goes on with that
                // address.
                if (ip0 == 0 || ip1 == 0) {
                    MessageUtil.showShortToast(WTWAT_DeviceWifiListActivity.this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                }
                // The device acts as gateway: x.y.z.1 of the current subnet
                deviceIp = (((ip0) & 0xff) + "." +
                        ((ip1) & 0xff) + "." +
                        ((ip2) & 0xff) + ".1");
                if (deviceIp != null) {
                    // The IP and handler are set before start so that the search replies reach
                    // messageHandler.
                    searcher = new KeeperClient();
                    searcher.ip = deviceIp;

                    searcher.setHandler(messageHandler);
                    searcher.start();
                } else {
                    MessageUtil.showToast(WTWAT_DeviceWifiListActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingZhongXinLianJieSheB), Toast.LENGTH_SHORT);
                }
                wifiAdapter = new WifiListAdapter(this);
                wifiListView.setAdapter(wifiAdapter);
                // Rows are shown read-only, and selection goes through onItemClick.
                wifiAdapter.setReadOnly(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the search and dropping queued messages keeps late replies from reaching views
        // after destroy.
        if (searcher != null) searcher.stop();
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setup was skipped while the SSID read "<unknown ssid>"; once location is granted the
        // screen is built again, so the adapter and the search are made.
        if (requestCode == 6 && wifiAdapter == null && PermissionUtil.hasPermission(this, 6)) {
            recreate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into wifiInfos. The caller reads the name under the key "select
        // wifi result" with result code 2.
        RangeSetting mKeeperApWifiInfo = wifiInfos.get(position);
        Intent intent = new Intent();
        intent.putExtra("select wifi result", mKeeperApWifiInfo.name);
        setResult(2, intent);
        finish();
    }
}
