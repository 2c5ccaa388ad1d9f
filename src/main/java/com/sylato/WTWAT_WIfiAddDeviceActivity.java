package com.sylato;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceChecker;
import com.sylato.util.MessageUtil;
import com.sylato.util.WifiSecurityHelper;

/**
 * Asks for the Wi-Fi the camera is to join and its password, then starts the configuring screen
 * with them. All extras it was started with (UID, add type, way, the hotspot address) are passed
 * on. The network is picked from the phone's scan, or from the device's own list when the phone
 * is on the device's hotspot (STR_IP_STR set). Result 1114 of the configuring screen is handed
 * back to the caller.
 */
public class WTWAT_WIfiAddDeviceActivity extends BaseActivity implements View.OnClickListener {

    static final int REQUEST_SELECT_WIFI = 1;
    static final int REQUEST_CONFIGURE = 1113;

    private TextView ssidText;
    private EditText passwordEdit;
    private int securityMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_wifi_fast_add_device);
        ((TextView) findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_XuanZeWiFi);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.wifi_arrow_ll).setOnClickListener(this);
        findViewById(R.id.wifi_next_btn).setOnClickListener(this);
        ssidText = (TextView) findViewById(R.id.tv_wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.wifi_pwd_edit);
        String ssid = DeviceChecker.getWifiSsid(this);
        if (ssid != null && ssid.startsWith("\"")) {
            ssidText.setText(ssid.replace("\"", ""));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.wifi_arrow_ll) {
            boolean onDeviceHotspot = getIntent().getStringExtra("STR_IP_STR") != null;
            Intent intent = new Intent(this, onDeviceHotspot ? WTWAT_DeviceWifiListActivity.class : WTWAT_WifiListActivity.class);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1));
            startActivityForResult(intent, REQUEST_SELECT_WIFI);
        } else if (id == R.id.wifi_next_btn) {
            String ssid = ssidText.getText().toString();
            if (ssid.isEmpty()) {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShangWeiXuanZewifi));
                return;
            }
            Intent intent = new Intent(this, configureActivity());
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("SSID_STR", ssid);
            intent.putExtra("SSID_KEY_STR2", passwordEdit.getText().toString());
            intent.putExtra("SECURITY_MODE", securityMode);
            startActivityForResult(intent, REQUEST_CONFIGURE);
        }
    }

    /** The screen that sends the Wi-Fi to the camera and waits for it. */
    protected Class<?> configureActivity() {
        return WTWAT_FastConfigureCameraActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_WIFI && resultCode == 2 && data != null) {
            Object result = data.getExtras() == null ? null : data.getExtras().get("select wifi result");
            if (result instanceof ScanResult) {
                ssidText.setText(((ScanResult) result).SSID);
                securityMode = WifiSecurityHelper.getWifiSecurity((ScanResult) result);
            } else if (result != null) {
                ssidText.setText(result.toString());
            }
        } else if (requestCode == REQUEST_CONFIGURE && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }
}
