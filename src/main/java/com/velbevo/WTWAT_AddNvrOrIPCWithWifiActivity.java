/*
 * Walks the user through resetting the device before Wi-Fi setup. Once the phone is confirmed to
 * be on Wi-Fi, it opens the next screen chosen by the enter-config way: 242 opens the hotspot
 * connection screen, 243 the WPS reset screen, and anything else the step-select screen. onCreate
 * reads the extras, builds texts and images for the app version and model group, switches Wi-Fi on
 * if needed and records the phone's IP. The next button reads the IP again just before passing it
 * on as INT_IP_STR. For versions outside the listed suffixes and model group h1, a repeating task
 * on handler blinks an image every second until onDestroy clears the handler. Children use request
 * 1113, and a 1114 result is forwarded to the caller.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.WTWAT_ConnectWifiHotspotActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.WTWAT_WpsResetActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

import java.util.List;

public class WTWAT_AddNvrOrIPCWithWifiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;


    private TextView resetNextView;
    private TextView resetTipView1;
    private TextView resetTipView2;
    private ImageView tipBgImage;

    private ImageView animImage;
    /**
     * The phone's IP as an int from WifiAdmin. It is set in onCreate and refreshed on each next
     * tap, so the value forwarded is the current one.
     */
    private int intIp;
    private int addType;//区分nvr和ipc
    private TextView tipView;
    /**
     * -1 when absent. 242 and 243 change both the tip text and the next screen; other values use
     * the defaults.
     */
    private int enterConfigWay = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting blink task; otherwise it would keep rescheduling itself and
        // touching animImage after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_camera_reset2);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        initViews();

        WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled())
            wm.setWifiEnabled(true);
         intIp = new WifiAdmin(this).getIpAddress();

        // A second WifiAdmin reads the SSID. When Wi-Fi is enabled and the SSID contains
        // "unknown", the permission check with argument 6 is run, and its result is not used here.
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        String ss = wifiAdmin.getSsid();
        if(wifiAdmin.isWifiEnabled()){
            if(ss.contains("unknown")){
                PermissionUtil.checkPermission(WTWAT_AddNvrOrIPCWithWifiActivity.this, 6);
            }
        }
    }

    /**
     * Current phase of the blink; it is flipped on each tick and mapped to VISIBLE or GONE.
     */
    private boolean blinkVisible = true;

    /**
     * handleMessage is empty; the handler is only used for postDelayed and to cancel those posts
     * in onDestroy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void initViews() {
        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(getResources().getString(
                R.string.MyCameraFcammaxmaxproStringMix_ZhiNengKuaiPei));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        animImage = (ImageView) findViewById(R.id.ll_layout_anim2);

        tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv);

        // The background chosen for Chinese can be replaced again below when the version check
        // matches.
        if(WTWAT_UbiaApplication.isChineseLanguage()){
            tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_add_pics_new_reset);
        }

        resetNextView = (TextView) findViewById(R.id.camera_reset_next);
        resetTipView1 = (TextView) findViewById(R.id.camera_reset1);
        resetTipView2 = (TextView) findViewById(R.id.camera_reset2);

        tipView = (TextView)findViewById(R.id.tv);

        // 242 and 243 get their own power-on tip text; other ways keep the layout's text unless
        // model group Y overwrites it below.
        if(enterConfigWay==242){
            tipView.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieDianYuanQingZhaoDFWAJZAHFCCAJDDnSBZQZQHSBDYSJRAPLJ);
        }else if(enterConfigWay== 243){
            tipView.setText(R.string.MyCameraFcammaxmaxproStringMix_LianJieDianYuanQingZhaoDFWAJZSBKJZTDAnXY2sHFCCAJSFAJHTDDYSJRnWPSMS);
        }

        resetTipView1.setText(R.string.MyCameraFcammaxmaxproStringMix_QingShiYongZhongZhiZhenDARESETAN);
        resetTipView2.setText(R.string.MyCameraFcammaxmaxproStringMix_DengDai10Miao);
        resetNextView.setText(R.string.MyCameraFcammaxmaxproStringMix_TingDaoTiShiYinHuoZSDLDSS);
        resetNextView.setOnClickListener(this);

        // The listed version suffixes and model group h1 get a static reset picture, no animation
        // and a different button text. All other versions start the blink loop.
        if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("16")  ||
                WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("27") ||
                WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("20") ||
                WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13") ||
                DeviceModelGroups.isModelGrouph1() ||
                "33".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix))

        {
            tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_add_pics_new_reset02);
            animImage.setVisibility(View.GONE);
            resetNextView.setText(R.string.MyCameraFcammaxmaxproStringMix_TingDaoDiDiDTSY);
        }
        else {
            // The first toggle comes after one second. The runnable reposts itself before
            // toggling, so it runs every second until onDestroy removes it. Starting from true,
            // the first tick hides the image, the second shows it, and so on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(this, 1000);
                    blinkVisible = !blinkVisible;
                    if (blinkVisible)
                        animImage.setVisibility(View.VISIBLE);
                    else
                        animImage.setVisibility(View.GONE);

                }
            }, 1000);
        }




        // This is the same view as tipView, so for model group Y the text set below overwrites any
        // 242 or 243 tip set earlier.
        TextView txViewHint = (TextView) findViewById(R.id.tv);

        // The extra hint views exist only after the ViewStub is inflated, so the inflate call must
        // come before tv2 to tv5 are looked up. It runs once per onCreate.
        if(DeviceModelGroups.isModelGroupY()){
            ((ViewStub)this.findViewById(R.id.tv_viewstub)).inflate();
            TextView txViewHint2 = (TextView) findViewById(R.id.tv2);
            TextView txViewHint3 = (TextView) findViewById(R.id.tv3);
            TextView txViewHint4 = (TextView) findViewById(R.id.tv4);
            TextView txViewHint5 = (TextView) findViewById(R.id.tv5);

            txViewHint.setText(R.string.MyCameraFcammaxmaxproStringMix_DaKaiSheXiangJiDianYRSXJXZZZTZ);
            txViewHint2.setText(R.string.MyCameraFcammaxmaxproStringMix_JiangTiGongDeDingZhenCRWYmicroSDCCDBDFWKZ);
            txViewHint3.setText(R.string.MyCameraFcammaxmaxproStringMix_AnZhuZhiDaoTingDaoYYTSZZCCSZ);
            txViewHint4.setText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiJiangKaiShiXZZDNTDYYTSDDPZ);
            txViewHint5.setText(R.string.MyCameraFcammaxmaxproStringMix_DianJiXiaMianDeJiX);
            // INVISIBLE rather than GONE hides the second animation and the reset block while
            // keeping their space in the layout.
            findViewById(R.id.ll_layout_anim3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_camera_reset).setVisibility(View.INVISIBLE);
            resetNextView.setText(R.string.MyCameraFcammaxmaxproStringMix_JiXuXiaYiYe);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_reset_next:

                // Same Wi-Fi gate as the connect screen: the permission check passes, Wi-Fi is
                // enabled if off, and then there must be a non-empty SSID and a connected active
                // network. Otherwise a toast is shown and the screen stays.
                if( Boolean.valueOf(PermissionUtil.checkPermission(WTWAT_AddNvrOrIPCWithWifiActivity.this, 6))){
                    WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                    ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = conMan.getActiveNetworkInfo();
                    if (!wm.isWifiEnabled())
                        wm.setWifiEnabled(true);
                    WifiAdmin wifiAdmin = new WifiAdmin(this);
                    String ss = wifiAdmin.getSsid();
                    intIp = wifiAdmin.getIpAddress();
                    if (StringUtils.isEmpty(ss) || info == null || !info.isConnected()) {
                        MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI, 0);
                        return;
                    }
                    if (ss.length() > 1) {
                        List<ScanResult> lstScanResults = wm.getScanResults();
                        for (ScanResult result : lstScanResults) {
                            String scanName = result.SSID;
                            if (ss.equals(scanName)) {
                                break;
                            }
                        }
                    }
                    // Each branch forwards the enter-config way, the add type and the IP just
                    // read. The hotspot and WPS screens are chosen only for exactly 242 and 243.
                    if(enterConfigWay == 242){// AP模式，跳入连接热点界面

                        Intent mIntentConnectWifiHotspot = new Intent(WTWAT_AddNvrOrIPCWithWifiActivity.this,
                                WTWAT_ConnectWifiHotspotActivity.class);

                        mIntentConnectWifiHotspot.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                        mIntentConnectWifiHotspot.putExtra("ADDTYPE_CONFIG_STR", addType);
                        mIntentConnectWifiHotspot.putExtra("INT_IP_STR", intIp);
                        startActivityForResult(mIntentConnectWifiHotspot, 1113);
                    }else if(enterConfigWay == 243){// wps 复位操作

                        Intent mIntentResetWpsActivity = new Intent(WTWAT_AddNvrOrIPCWithWifiActivity.this,
                                WTWAT_WpsResetActivity.class);

                        mIntentResetWpsActivity.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                        mIntentResetWpsActivity.putExtra("ADDTYPE_CONFIG_STR", addType);
                        mIntentResetWpsActivity.putExtra("INT_IP_STR", intIp);
                        startActivityForResult(mIntentResetWpsActivity, 1113);
                    }else {
                        Intent intent = new Intent(WTWAT_AddNvrOrIPCWithWifiActivity.this,
                                BrasaLixAddDeviceStepSelect1Activity.class);
                        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                        intent.putExtra("INT_IP_STR", intIp);
                        startActivityForResult(intent, 1113);
                    }
                }else {
                    // Shown when the permission check fails; nothing is started and no Wi-Fi state
                    // is read.
                    MessageUtil.showShortToast(WTWAT_AddNvrOrIPCWithWifiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
                }

                break;

            case R.id.left_ll:
                this.finish();
                break;
        }
    }
}
