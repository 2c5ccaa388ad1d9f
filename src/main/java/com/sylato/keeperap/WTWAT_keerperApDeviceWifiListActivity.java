/*
 * Shows the Wi-Fi networks reported by a device reached at an IP address passed in the intent, and
 * hands the chosen network and password on to the fast-configure screen. onCreate starts a
 * KeeperClient aimed at that IP. Replies reach messageHandler, which passes each 1111 message's
 * bytes to parseWifiList; that method decodes them into RangeSetting entries for the adapter and
 * then stops the client. Pressing next runs connectSelectedWifi, which takes the first enabled
 * entry, stores or clears the password under its SSID in ProfileStore and opens the next activity
 * for a result. A 1114 result from that activity is passed back up, and this screen then closes.
 */
package com.sylato.keeperap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.ByteUtil;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RangeSetting;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.KeeperClient;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.WifiListAdapter;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WTWAT_keerperApDeviceWifiListActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Entry the user picked. connectSelectedWifi sets it to the first list entry whose enabled
     * flag is true, and leaves it as it was when no entry is enabled.
     */
    public RangeSetting selectedWifi;
    /**
     * Integer form of the device IP, read from the INT_IP_STR extra, or -1 when that extra is
     * absent; forwarded unchanged to the next screen.
     */
    private int intIpAddress;
    private String ipAddress;
    /**
     * Created only when STR_IP_STR is present, so every use checks it for null first.
     */
    private KeeperClient apConnector;
    private List<RangeSetting> wifiList = new ArrayList<RangeSetting>();

    private ListView wifiListView;
    private WifiListAdapter wifiAdapter;
    private ImageView backButton;
    private TextView titleView;
    private TextView nextButton;
    private RelativeLayout titleLayout;
    private View titleLine;
    private LinearLayout savePasswordLayout;
    private ImageView savePasswordImage;
    /**
     * Whether the password should be remembered. The save row toggles it, and loadSavedPassword
     * sets it.
     */
    private boolean savePasswordChecked;
    private EditTextDrawable wifiPasswordEdit;
    private static final int WIFI_LIST_MESSAGE = 1111;
    private ProfileStore configManager;
    private WifiAdmin apSettingHelper;
    /**
     * Built without a Looper, so it runs on the thread that constructs the activity, which is the
     * main thread. Client messages are therefore handled only after onCreate returns, by which
     * time initViews has created wifiAdapter.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WIFI_LIST_MESSAGE) { // obtain WIFI List
                // obj carries the raw reply bytes; messages with any other what value are ignored.
                byte[] arr = (byte[]) msg.obj;
                WTWAT_keerperApDeviceWifiListActivity.this.parseWifiList(arr);
            }
        }
    };

    /**
     * Decodes a scan reply. A short at offset 2 greater than zero means results exist, a short at
     * offset 16 gives the entry count, and 36-byte entries start at offset 20, each holding two
     * shorts followed by a 32-byte SSID.
     */
    public void parseWifiList(byte[] arr) {
        // Clears the same list object the adapter holds, so no entries from an earlier scan
        // survive even if this reply is empty or too short.
        this.wifiList.clear();
        this.wifiAdapter.setWifiList(this.wifiList);
        if (ByteUtil.byteArrayToShort(arr, 2) > 0) {
            int n = 0;
            // Replies under 18 bytes cannot hold the count at offset 16, so they end here with the
            // list empty and no toast.
            if (arr.length < 18) {
                return;
            }
            short size = ByteUtil.byteArrayToShort(arr, 16);

            byte[] arr2 = new byte[36];
            byte[] arr3 = new byte[32]; // for SSID
            // Stops at the stated count or at the first entry that would run past the array,
            // whichever comes first. Example: a 92-byte reply claiming 3 entries reads n=0 ending
            // at 56 and n=1 ending at 92, but n=2 would end at 128, so only 2 entries are read.
            while (n < size && (n * 36) + 20 + 36 <= arr.length) {
                System.arraycopy(arr, (n * 36) + 20, arr2, 0, 36);
                System.arraycopy(arr2, 4, arr3, 0, 32);
                RangeSetting wifiInfo = new RangeSetting();
                wifiInfo.name = StringUtils.bytesToString(arr3);
                // This first short is later sent as SECURITY_MODE; the second short is kept in
                // maxValue.
                wifiInfo.minValue = ByteUtil.byteArrayToShort(arr2, 0);
                wifiInfo.maxValue = ByteUtil.byteArrayToShort(arr2, 2);
                this.wifiList.add(wifiInfo);
                AppLog.logCaller("  mKeeperApWifiInfo.mWifiName :" + wifiInfo.name);
                ++n;
            }
            // Stops the client once a list has been decoded; the refresh button starts it again.
            if (this.apConnector != null)
            {
                apConnector.stop();
            }

            this.wifiAdapter.setWifiList(this.wifiList); // 显示 wifi 列表
        } else {
            // Reached when the short at offset 2 is zero or negative.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtil.showToast(WTWAT_keerperApDeviceWifiListActivity.this, R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWuFaSouSDWiFiQZS, 0);
                }
            });
        }
    }

    /**
     * Binds the title bar, list, password field and buttons, and registers this activity as the
     * click listener for the back row, refresh, next and save-password views.
     */
    public void initViews() {
        this.titleLayout = ((RelativeLayout) findViewById(R.id.title_father));
        // Devices outside model group D get the AP title colour; group D keeps the layout's
        // colour.
        if (!DeviceModelGroups.isModelGroupD()) {
            this.titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }

        this.titleLine = findViewById(R.id.title_line);
        this.titleLine.setVisibility(View.GONE);
        this.backButton = ((ImageView) findViewById(R.id.back));
        this.titleView = ((TextView) findViewById(R.id.title));
        this.titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APLianJie));

        TextView refreshButton = ((TextView) findViewById(R.id.right2_tv));
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setText(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin);
        refreshButton.setOnClickListener(this);
        this.backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        this.backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        this.wifiListView = ((ListView) findViewById(R.id.device_wifi_list));
        this.wifiAdapter = new WifiListAdapter(this);
        this.wifiListView.setAdapter(this.wifiAdapter);

        this.nextButton = ((TextView) findViewById(R.id.camera_reset_next));
        this.nextButton.setOnClickListener(this);
        this.wifiPasswordEdit = ((EditTextDrawable) findViewById(R.id.wifi_pwd_edit));
        this.savePasswordLayout = ((LinearLayout) findViewById(R.id.save_wifi_pwd_ll));
        this.savePasswordLayout.setOnClickListener(this);
        this.savePasswordImage = ((ImageView) findViewById(R.id.save_wifi_pwd_img));

        PasswordToggle wifiPasswordToggle = new PasswordToggle(this, this.wifiPasswordEdit);
        wifiPasswordToggle.setIcons(R.drawable.wtwsrcimage_add_icon_new_seen, R.drawable.wtwsrcimage_add_icon_new_unseen);
    }

    /**
     * Checks the selection and password, writes or clears the saved password, then opens the
     * fast-configure screen.
     */
    public void connectSelectedWifi() {
        // The first entry with enabled set wins; any later enabled entries are ignored.
        Iterator<RangeSetting> wifiIterator = this.wifiList.iterator();

        while (wifiIterator.hasNext()) {
            RangeSetting wifiInfo = wifiIterator.next();

            if (wifiInfo.enabled) {
                this.selectedWifi = wifiInfo;
                break;
            }
        }

        // Trimmed, so a password made only of spaces becomes empty and is rejected below.
        String password = this.wifiPasswordEdit.getText().toString().trim();
        String wifiName = this.selectedWifi != null ? this.selectedWifi.name : "";

        // Runs before validation, so the stored value changes even when a toast is shown next.
        // With no selection, the key is the empty name.
        if (this.savePasswordChecked) {
            this.configManager.putString(wifiName, password);
        } else {
            // Writing an empty value replaces any password saved earlier under this SSID.
            this.configManager.putString(wifiName, "");
        }

        if (this.selectedWifi != null) {
            if (password != null && password.length() != 0 && !password.isEmpty()) {

                Intent fastConfigureIntent = new Intent(this, WTWAT_FastConfigureKeeperCameraActivity.class);
                Bundle fastConfigureExtras = new Bundle();
                fastConfigureIntent.putExtras(fastConfigureExtras);
                fastConfigureIntent.putExtra("SSID_STR", wifiName);
                fastConfigureIntent.putExtra("SSID_KEY_STR2", password);
                fastConfigureIntent.putExtra("INT_IP_STR", this.intIpAddress);
                fastConfigureIntent.putExtra("STR_IP_STR", this.ipAddress);
                // minValue holds the first short of the scanned entry.
                fastConfigureIntent.putExtra("SECURITY_MODE", this.selectedWifi.minValue);

                fastConfigureIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 0xF2);
                // Request code 1113 is the one onActivityResult matches.
                startActivityForResult(fastConfigureIntent, 1113);
            } else {
                MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa, 0);
            }
        } else {
            MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi, 0);
        }
    }

    /**
     * Fills the password field and the save toggle from the value stored under the selected SSID,
     * or clears both when no non-empty value is stored.
     */
    public void loadSavedPassword() {
        String wifiName = this.selectedWifi != null ? this.selectedWifi.name : "";
        String savedPassword = this.configManager.getString(wifiName);
        if (!StringUtils.isEmpty(savedPassword)) // save password
        {
            this.savePasswordChecked = true;
            this.savePasswordImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            this.wifiPasswordEdit.setText(savedPassword);
        } else {
            this.savePasswordChecked = false;
            this.wifiPasswordEdit.setText("");
            this.savePasswordImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 1114 for request 1113 is forwarded with its data before closing; any other
        // result leaves this screen open.
        if (resultCode == 1114 && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vVD = v.getId();

        // Refresh reuses the same client; with no IP there is no client, and the tap does nothing.
        if (vVD == R.id.right2_tv) { // update WIFI List
            if (this.apConnector != null) {
                this.apConnector.start();
            }
        } else if (vVD == R.id.save_wifi_pwd_ll) { //  save password
            // Only flips the flag and the icon; the store is written when next is pressed.
            this.savePasswordChecked = !this.savePasswordChecked;

            if (this.savePasswordChecked) {
                this.savePasswordImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            } else {
                this.savePasswordImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
            }

        } else if (vVD == R.id.left_ll) {
            finish();
        } else if (vVD == R.id.camera_reset_next) { //  NEXT
            connectSelectedWifi();
        } else if (vVD == R.id.del_img)
        {
            wifiPasswordEdit.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_keerper_ap_device_wifi_list);
        // Both IP forms are read here, but only the string form decides whether a client is
        // started.
        this.intIpAddress = getIntent().getIntExtra("INT_IP_STR", -1);
        this.ipAddress = getIntent().getStringExtra("STR_IP_STR");
        this.configManager = ProfileStore.getInstance();
        // Initialised here because connectSelectedWifi and loadSavedPassword read and write it.
        this.configManager.init(this);

        if (this.ipAddress != null) {
            this.apConnector = new KeeperClient();
            this.apConnector.ip = this.ipAddress;
            this.apConnector.setHandler(this.messageHandler);
            // Started before initViews. This order works only because replies are delivered
            // through messageHandler on the main thread.
            this.apConnector.start();
        } else {
            MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingZhongXinLianJieSheB), 0);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client when the screen goes away; parseWifiList may already have stopped it.
        if (this.apConnector != null) {
            this.apConnector.stop();
        }
    }
}
