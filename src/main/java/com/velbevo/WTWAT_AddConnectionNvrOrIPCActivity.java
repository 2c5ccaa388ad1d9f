/*
 * Second step of adding a device, offering either a code scan or a LAN search, with both gated by
 * checkWifiReady. checkWifiReady first needs existPermission to pass, switches Wi-Fi on if it is
 * off, and then needs a non-empty SSID from WifiAdmin and a connected active network. If any of
 * these fail it shows a toast and returns false. The chosen screen is started with request code
 * 1113. A 1114 result from that screen is handed straight back to this screen's caller before
 * finishing, so a success deep in the flow closes every screen in between.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_AddDeivceLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddConnectionNvrOrIPCActivity extends BaseActivity implements View.OnClickListener
{

    private LinearLayout connectNetworkLayout;

    private LinearLayout lanSearchLayout;// Lan搜索

    private ImageView backImage;
    private TextView titleView;
    /**
     * Read once in onCreate and -1 when the caller sent no extra. Only 177 and 4081 lead anywhere
     * from the LAN search option; any other value makes that tap do nothing after the Wi-Fi check
     * passes.
     */
    private int addType = -1;// 区分nvr和ipc

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1114 result from a child started with 1113 is forwarded; a back press or any
        // other result leaves this screen open so the user can choose again.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_add_connect__nvr_ipc);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

        initViews();
    }

    /**
     * Returns true only when the permission check passes and the phone is on Wi-Fi. Enabling Wi-Fi
     * here does not make it pass by itself, because the SSID and connection state are read
     * immediately afterwards with no wait.
     */
    private boolean checkWifiReady(){
        if (existPermission()) {
            WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMan.getActiveNetworkInfo();
            if (!wm.isWifiEnabled())
                wm.setWifiEnabled(true);
            WifiAdmin wifiAdmin = new WifiAdmin(this);
            String ss = wifiAdmin.getSsid();
            // 判断是否连接上wifi
            if (StringUtils.isEmpty(ss) || info == null || !info.isConnected()) {
                MessageUtil.showToast(this,
                        R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI, 0);
                return false;
            }
        }else {
            // Without the permission the user gets a short toast, and no Wi-Fi state is read at
            // all.
            MessageUtil.showShortToast(WTWAT_AddConnectionNvrOrIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
            return false;
        }
        return true;
    }
    private void initViews() {
        connectNetworkLayout = (LinearLayout) this.findViewById(R.id.connect_network);

        lanSearchLayout = (LinearLayout) this.findViewById(R.id.lan_search_ll);// Lan搜索
        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(getResources().getString(
                R.string.MyCameraFcammaxmaxproStringMix_TianJiaFangShi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        connectNetworkLayout.setOnClickListener(this);
        lanSearchLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.connect_network://扫码
                if (checkWifiReady()) {
                    Intent intentScan = new Intent(this, CaptureActivity.class);
                    // The scanner gets hasAdd=true and the add type. It is started with 1113 so
                    // that a 1114 result from it is handed back by onActivityResult.
                    intentScan.putExtra("hasAdd", true);
                    intentScan.putExtra("ADDTYPE_CONFIG_STR", addType);
                    startActivityForResult(intentScan, 1113);
                }
                break;
            case R.id.left_ll:
                this.finish();
                break;
            case R.id.lan_search_ll://局域网搜索
                if (checkWifiReady()) {
                    if(addType == 177) {//nvr
                        Intent intentNvr = new Intent(WTWAT_AddConnectionNvrOrIPCActivity.this, WTWAT_AddDeivceLanSearchActivity.class);
                        // Both LAN search screens receive the add type under
                        // ENTERCONFIGWAY_CONFIG_STR here, not under ADDTYPE_CONFIG_STR.
                        intentNvr.putExtra("ENTERCONFIGWAY_CONFIG_STR", addType);
                        this.startActivityForResult(intentNvr, 1113);
                    }else if(addType == 4081){//ipc
                        Intent intentNvr = new Intent(WTWAT_AddConnectionNvrOrIPCActivity.this, WTWAT_AddDeivceIpcLanSearchActivity.class);
                        intentNvr.putExtra("ENTERCONFIGWAY_CONFIG_STR", addType);
                        this.startActivityForResult(intentNvr, 1113);
                    }
                }
                break;
        }
    }

    /**
     * Calls PermissionUtil.checkPermission with argument 6; the if/else only turns its result into
     * a plain boolean.
     */
    private boolean existPermission(){
        if(Boolean.valueOf(PermissionUtil.checkPermission(WTWAT_AddConnectionNvrOrIPCActivity.this, 6))){
            return  true;
        }else{
            return false;
        }
    }

}
