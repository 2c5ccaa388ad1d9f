/*
 * Lets the user choose how a device joins the network: wired setup, Wi-Fi setup, or an AP hotspot
 * path. It reuses the first add screen's layout, relabelling its texts and icons and hiding LAN
 * search. The enter-config way and add type arrive as extras and are passed on to whichever screen
 * is opened, always with request 1113, and a 1114 result is handed back to the caller before
 * finishing. Visibility is decided once in initViews: the WPS, AP and AP reset rows start hidden,
 * and the AP row comes back only when isVersionEqual("45") is true. The Wi-Fi option is removed
 * when the enter-config way is 240.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.WTWAT_ConnectWifiHotspotActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.keeperap.WTWAT_KeerperApResetActivity;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddNvrOrIPCWithNetWorkStateActivity extends BaseActivity implements View.OnClickListener
{

    private LinearLayout connectNetworkLayout;
    private LinearLayout unConnectNetworkLayout;
    private TextView directModeView;

    private ImageView backImage;
    private TextView titleView;
    private TextView unConnectNetworkText;
    private TextView connectNetworkText;
    private ImageView unConnectNetworkImage;
    private ImageView connectNetworkImage;
    // 支持WPS,AP 复位连接
    private LinearLayout wpsLayout,apLayout,apResetLayout;
    /**
     * -1 when no ENTERCONFIGWAY_CONFIG_STR extra is sent, as happens when this screen is reached
     * from the first add screen. The value 240 hides the Wi-Fi option.
     */
    private int enterConfigWay = -1;
    /**
     * Read with a -1 default and only passed through; this screen never branches on it.
     */
    private int addType;//区分nvr和ipc

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        // This is the first add screen's layout, so initViews must override its texts, icons and
        // title and hide its LAN search row.
        setContentView(R.layout.wtwlayout_add_nvr_ipc);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        initViews();
    }
    private void initViews() {
        unConnectNetworkLayout = (LinearLayout) this.findViewById(R.id.un_connect_network);
        connectNetworkLayout = (LinearLayout) this.findViewById(R.id.connect_network);
        wpsLayout = (LinearLayout) this.findViewById(R.id.connect_network_wps_ll);
        apLayout = (LinearLayout) this.findViewById(R.id.connect_network_ap_ll);
        apLayout.setOnClickListener(this);

        apResetLayout = (LinearLayout) this.findViewById(R.id.connect_network_ap_ll2);
        apResetLayout.setOnClickListener(this);

        TextView txViewHint1 = (TextView) this.findViewById(R.id.add_camera_prompt_tv);
        TextView txViewHint2 = (TextView) this.findViewById(R.id.add_camera_prompt_tv2);

        if (DeviceModelGroups.isModelGroupY()) {
            txViewHint1.setText(R.string.MyCameraFcammaxmaxproStringMix_ZaiJiXuXiaYiBuZQQQBNDSJ);
            txViewHint2.setText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieDao24GhzWXWL);
        }

        // All three optional rows start hidden, so the later checks only need to turn rows on. The
        // 240 block below applies the same GONE states again.
        wpsLayout.setVisibility(View.GONE);
        apLayout.setVisibility(View.GONE);
        apResetLayout.setVisibility(View.GONE);

        if(enterConfigWay==240){
            apLayout.setVisibility(View.GONE);
            wpsLayout.setVisibility(View.GONE);
            apResetLayout.setVisibility(View.GONE);
        }

        // Only the AP row can be shown again; the WPS and AP reset rows stay GONE in every path
        // shown here.
        if(WTWAT_UbiaApplication.isVersionEqual("45")){
            apLayout.setVisibility(View.VISIBLE);
        }

        directModeView = (TextView) this.findViewById(R.id.direct_mode);
        unConnectNetworkText = (TextView) this.findViewById(R.id.un_connect_network_tv);
        connectNetworkText = (TextView) this.findViewById(R.id.connect_network_tv);
        unConnectNetworkText.setText(R.string.MyCameraFcammaxmaxproStringMix_YouXianLianJie);
        connectNetworkText.setText(R.string.MyCameraFcammaxmaxproStringMix_WiFiPeiZhi);
        // The shared layout's LAN search row is hidden because it has no case in this screen's
        // onClick.
        LinearLayout llLanSearch= (LinearLayout) findViewById(R.id.lan_search_ll);
        llLanSearch.setVisibility(View.GONE);
        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(getResources().getString(
                R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJie));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        unConnectNetworkImage = (ImageView) this.findViewById(R.id.un_connect_network_img);
        connectNetworkImage = (ImageView) this.findViewById(R.id.connect_network_img);

        unConnectNetworkImage.setImageResource(R.drawable.wtwsrcimage_selector_wire_connect);
        connectNetworkImage.setImageResource(R.drawable.wtwsrcimage_selector_wifi_configuretion);

        unConnectNetworkLayout.setOnClickListener(this);
        connectNetworkLayout.setOnClickListener(this);
        directModeView.setOnClickListener(this);

        apLayout.setOnClickListener(this);
        wpsLayout.setOnClickListener(this);

        // This runs after the listeners are set, so for 240 the Wi-Fi option is wired up but not
        // shown. That leaves wired setup, plus the AP row when it is visible.
        if(enterConfigWay==240){
            connectNetworkLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Wired setup gets both extras as received, including -1 values when they were absent.
            case R.id.un_connect_network://有线
                Intent intent1 = new Intent(WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this,
                        WTWAT_WireInstallActivity.class);
                intent1.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent1.putExtra("ADDTYPE_CONFIG_STR", addType);
                this.startActivityForResult(intent1, 1113);

                break;

            // Wi-Fi setup opens the reset-guide screen, which chooses its next step from the
            // enter-config way passed here.
            case R.id.connect_network://无线
                Intent intent2 = new Intent(WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this,
                        WTWAT_AddNvrOrIPCWithWifiActivity.class);
                intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
                this.startActivityForResult(intent2, 1113);
                break;
            // Opens the same Wi-Fi screen with the same extras as the Wi-Fi option does.
            case R.id.connect_network_wps_ll://wps
                Intent intent5 = new Intent(WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this, WTWAT_AddNvrOrIPCWithWifiActivity.class);
                intent5.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent5.putExtra("ADDTYPE_CONFIG_STR", addType);
                WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this.startActivityForResult(intent5, 1113);
                break;
            case R.id.connect_network_ap_ll://ap
                Intent intent6 = new Intent(WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this, WTWAT_ConnectWifiHotspotActivity.class);
                intent6.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent6.putExtra("ADDTYPE_CONFIG_STR", addType);
                // This later put replaces the enterConfigWay value set just above, so the hotspot
                // screen always receives 242 whatever way this screen was entered with.
                intent6.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this.startActivityForResult(intent6, 1113);
                break;
            case R.id.connect_network_ap_ll2://ap
                // Opens the AP reset screen with both extras unchanged.
                Intent intent7 = new Intent(WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this, WTWAT_KeerperApResetActivity.class);
                intent7.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                intent7.putExtra("ADDTYPE_CONFIG_STR", addType);
                WTWAT_AddNvrOrIPCWithNetWorkStateActivity.this.startActivityForResult(intent7, 1113);
                break;
            case R.id.direct_mode:
                break;

            case R.id.left_ll:
                this.finish();
                break;
        }
    }

}
