/*
 * Lists nearby Wi-Fi networks from a WifiAdmin scan, and when one is tapped either joins it at
 * once with a fixed password (config way 242) or opens a dialog where the user enters or confirms
 * the key. onCreate fills the shared scanResults field, which the inner adapter reads for every
 * row and which the title bar's refresh button replaces. Keys typed in the dialog are saved in
 * ProfileStore under the SSID and prefilled the next time that network is picked. Both paths
 * finish with result code 2 and the chosen ScanResult under "select wifi result" for the calling
 * activity.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.AppConstants;
import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DialogHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list click listener, so onItemClick can branch on configWay for every tapped
 * row.
 */
public class WTWAT_WifiListActivity extends BaseActivity implements OnItemClickListener {

    private WifiAdmin wifiHelper;
    private ListView wifiListView;
    /**
     * Backing list for WifiListAdapter; onCreate and the refresh button replace it wholesale,
     * after which notifyDataSetChanged must run so the list redraws from the new list.
     */
    private List<ScanResult> scanResults;
    private WifiListAdapter wifiAdapter;

    private EditText ssidEdit;
    private EditTextDrawable keyEdit;
    private LinearLayout wifiListRoot;
    private PopupWindow popupWindow;
    private LinearLayout pwdLayout;
    private ImageView keyImage;
    /**
     * Used only on the config way 242 path, where no dialog asks the user for a key.
     */
    private static final String DEFAULT_PASSWORD = "88886666";

    /**
     * Holds the last key entered in the dialog for each SSID, read back to prefill the key field.
     */
    ProfileStore wifiPasswordStore;
    /**
     * Comes from the ENTERCONFIGWAY_CONFIG_STR extra and is -1 when absent; only the value 242
     * selects the immediate connect path.
     */
    private int configWay;
    /**
     * Comes from the isConnectWifi extra with default 0; any non-zero value makes the dialog skip
     * the connect call and only save the key and return the result.
     */
    private int connectWifiFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_wifilist);
        initTitleBar();
        wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
        wifiListRoot = (LinearLayout) findViewById(R.id.wifi_list_root);

        wifiPasswordStore = ProfileStore.getInstance();
        // The store is initialised here, before any getString or putString call made from the
        // dialog.
        wifiPasswordStore.init(this);

        wifiListView.setOnItemClickListener(this);

        wifiHelper = new WifiAdmin(this);
        wifiHelper.scanWifi();

        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        connectWifiFlag = getIntent().getIntExtra("isConnectWifi", 0);

        if (!wifiHelper.isWifiEnabled()) {
            MessageUtil.showShortToast(WTWAT_WifiListActivity.this,
                    "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
        } else {
            wifiHelper.scanWifi();
        }

        // Results are read right after scans were requested, so they can be null or empty; an
        // empty list is kept then so the adapter and onItemClick index a non-null list.
        if (wifiHelper.getScanResults() != null && wifiHelper.getScanResults().size() > 0) {

            scanResults = wifiHelper.getScanResults();

        } else {
            scanResults = new ArrayList<ScanResult>();
        }

        wifiAdapter = new WifiListAdapter(this);
        wifiListView.setAdapter(wifiAdapter);

        // When location mode is off the dialog only informs the user; its three callbacks take no
        // action, so the screen stays usable either way.
        if (!isLocationEnabled()) {
            DialogHelper.getInstance().showConfirmDialog(this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QuanXianQingQiu), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ), new DialogHelper.DialogCallback2() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void cancel() {
                }
            });
        }
    }


    /**
     * The back area finishes without setResult, so the caller receives the platform's default
     * cancelled result.
     */
    private void initTitleBar() {

        ImageView img = (ImageView) this.findViewById(R.id.back);
        img.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        this.findViewById(R.id.back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WTWAT_WifiListActivity.this.finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.MyCameraFcammaxmaxproStringMix_XuanZeWiFi);
        TextView rightBtn = ((TextView) this.findViewById(R.id.right2_tv));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin));

        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike onCreate, the refresh assigns getScanResults directly with no empty-list
                // fallback; the adapter's null checks keep getCount at 0 if it returns null.
                wifiHelper.scanWifi();
                scanResults = wifiHelper.getScanResults();
                wifiAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads LOCATION_MODE, treating a missing setting as LOCATION_MODE_OFF; any other mode counts
     * as enabled.
     */
    private boolean isLocationEnabled() {
        int locationMode = 0;
        locationMode = Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Builds a new dialog on each call and rebinds the ssidEdit, keyEdit, pwdLayout and keyImage
     * fields to its views, so those fields always refer to the most recent dialog.
     */
    private void showConnectDialog(final ScanResult sr) {

        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = mAlertDialog.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.wtwlayout_change_system_wifi, null);
        mAlertDialog.setView(convertView);

        ssidEdit = (EditText) convertView.findViewById(R.id.edtSSID_wifi);
        keyEdit = (EditTextDrawable) convertView.findViewById(R.id.edtKEY_wifi);

        pwdLayout = (LinearLayout) convertView.findViewById(R.id.pwd22);
        keyImage = (ImageView) convertView.findViewById(R.id.device_key_img);

        Button cancelBtn = (Button) convertView.findViewById(R.id.cancel_wifi);
        Button connectBtn = (Button) convertView.findViewById(R.id.connect_wifi);

        // A security value of 0 is treated as an open network, so the password row and its icon
        // are hidden.
        int wSecurity = WifiSecurityHelper.getWifiSecurity(sr);

        if (wSecurity != 0) {
            pwdLayout.setVisibility(View.VISIBLE);
            keyImage.setVisibility(View.VISIBLE);
        } else {
            pwdLayout.setVisibility(View.GONE);
            keyImage.setVisibility(View.GONE);
        }

        keyEdit.requestFocus();

        // Lets the user switch the key between hidden and visible, swapping between the seen and
        // unseen icons.
        new PasswordToggle(this, keyEdit)
                .setIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                        R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        ssidEdit.setText(sr.SSID);

        // Prefills the key last saved for this SSID, if any.
        String pwd = wifiPasswordStore.getString(sr.SSID);
        if (!StringUtils.isEmpty(pwd)) {
            keyEdit.setText(pwd);
        }


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAlertDialog.dismiss();

            }
        });

        connectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The 8-character minimum applies only while keyEdit is shown: a 7-character key
                // on a secured network gives a toast and keeps the dialog open, while a hidden key
                // field lets any text, even empty, through.
                if ((StringUtils.isEmpty(keyEdit.getText().toString()) || keyEdit.getText().toString().length() < 8) && keyEdit.isShown()) {

                    Toast.makeText(WTWAT_WifiListActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRu8WeiWiFiMM), Toast.LENGTH_SHORT).show();

                } else {

                    // Secured networks connect with the WPA cipher type and open ones with NOPASS;
                    // in both cases the typed text is saved under the SSID.
                    if (WifiSecurityHelper.getWifiSecurity(sr) != 0) {
                        if (connectWifiFlag == 0) {
                            wifiHelper.connect(sr.SSID, keyEdit.getText().toString(), WifiAdmin.CipherType.WIFICIPHER_WPA);
                        }
                        wifiPasswordStore.putString(sr.SSID, keyEdit.getText().toString());
                    } else {
                        if (connectWifiFlag == 0) {
                            wifiHelper.connect(sr.SSID, keyEdit.getText().toString(), WifiAdmin.CipherType.WIFICIPHER_NOPASS);
                        }
                        wifiPasswordStore.putString(sr.SSID, keyEdit.getText().toString());
                    }

                    // The intent only carries data back through setResult(2), so its target class
                    // is never started here; the caller reads the ScanResult under "select wifi
                    // result".
                    Intent intent = new Intent(WTWAT_WifiListActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
                    intent.putExtra("select wifi result", sr);
                    WTWAT_WifiListActivity.this.setResult(2, intent);
                    WTWAT_WifiListActivity.this.finish();
                    mAlertDialog.dismiss();
                }
            }
        });

        mAlertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Hotspot configuration: connect right away with the default password
        if (configWay == 242) {

            // Config way 242 skips the dialog and connects straight away with DEFAULT_PASSWORD.
            ScanResult sr = scanResults.get(position);
            if (WifiSecurityHelper.getWifiSecurity(sr) != 0) {

                // The chained assignment stores the SSID both in the shared
                // AppConstants.PREFIX_IPC and in the local used for the connect call.
                String strGroupId = AppConstants.PREFIX_IPC = sr.SSID;
                wifiHelper.connect(strGroupId, DEFAULT_PASSWORD, WifiAdmin.CipherType.WIFICIPHER_WPA);


            } else {

                // For an open network DEFAULT_PASSWORD is passed along with the NOPASS cipher
                // type, and PREFIX_IPC is set after the connect call rather than before.
                wifiHelper.connect(sr.SSID, DEFAULT_PASSWORD, WifiAdmin.CipherType.WIFICIPHER_NOPASS);
                AppConstants.PREFIX_IPC = sr.SSID;
            }

            // Uses the same result code 2 and extra as the dialog path, so the caller handles both
            // paths alike.
            Intent intent = new Intent(WTWAT_WifiListActivity.this, WTWAT_ConnectWifiHotspotActivity.class);
            intent.putExtra("select wifi result", sr);
            WTWAT_WifiListActivity.this.setResult(2, intent);
            finish();

        } else {
            showConnectDialog(scanResults.get(position));
        }
    }

    /**
     * Reads the outer scanResults field directly rather than keeping its own copy, so it always
     * shows whichever list was last assigned.
     */
    private class WifiListAdapter extends BaseAdapter {

        private Context context;

        public WifiListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ScanResult getItem(int position) {

            // A position past the end returns null instead of throwing.
            if (scanResults != null && scanResults.size() > position) {

                return scanResults.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {

            if (scanResults != null) {

                return scanResults.size();
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that tag and skip the findViewById lookups.
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.wtwlayout_item_wifi_list, null);
                holder = new ViewHolder();
                holder.ssidText = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
                holder.needPwdIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_needpwd);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_wifi_level);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScanResult sr = getItem(position);

            if (sr != null) {

                holder.ssidText.setText(sr.SSID);
                // The scan's signal level is mapped to a strength icon by DeviceChecker.
                holder.levelIcon.setBackgroundResource(DeviceChecker.getWifiLevelIcon(sr.level));
            }

            int wSecurity = WifiSecurityHelper.getWifiSecurity(sr);

            // The lock icon shows for any security value other than 0, matching the open-network
            // test in the dialog.
            if (wSecurity == 0) {
                holder.needPwdIcon.setVisibility(View.GONE);
            } else {
                holder.needPwdIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }


    private class ViewHolder {
        TextView ssidText;
        ImageView needPwdIcon;
        ImageView levelIcon;
    }

}
