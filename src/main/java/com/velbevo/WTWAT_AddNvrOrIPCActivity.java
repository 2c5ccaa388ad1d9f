/*
 * First add-device screen, where the user picks how a device of the given add type is added. The
 * unconnected option opens WTWAT_AddNvrOrIPCWithNetWorkStateActivity, the connected option opens
 * WTWAT_AddConnectionNvrOrIPCActivity, and LAN search opens the NVR or IPC search screen depending
 * on the add type. The add type arrives in ADDTYPE_CONFIG_STR and is passed on unchanged in the
 * same extra to every screen started from here. All children are started with 1113, and a 1114
 * result is returned to this screen's caller before finishing, which ends the whole add flow at
 * once.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_AddDeivceLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

//添加相机选择添加方式页面
public class WTWAT_AddNvrOrIPCActivity extends BaseActivity implements View.OnClickListener
{

    private LinearLayout connectNetworkLayout;
    private LinearLayout unConnectNetworkLayout;
    private LinearLayout lanSearchLayout;// Lan搜索

    private TextView directModeView;

    private ImageView backImage;
    private TextView titleView;
    /**
     * -1 unless the caller supplies ADDTYPE_CONFIG_STR. Besides choosing the LAN search target, it
     * selects the title: 4081 gets one title, and every other value, including -1, gets the other.
     */
    private int addType = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only a 1114 result from a 1113 child; any other outcome keeps this choice
        // screen showing.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_add_nvr_ipc);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

        initViews();
    }

    private void initViews() {
        unConnectNetworkLayout = (LinearLayout) this.findViewById(R.id.un_connect_network);
        connectNetworkLayout = (LinearLayout) this.findViewById(R.id.connect_network);
        lanSearchLayout = (LinearLayout) this.findViewById(R.id.lan_search_ll);
        directModeView = (TextView) this.findViewById(R.id.direct_mode);
        TextView txViewHint1 = (TextView) this.findViewById(R.id.add_camera_prompt_tv);
        TextView txViewHint2 = (TextView) this.findViewById(R.id.add_camera_prompt_tv2);

        // Model group Y replaces both prompt texts; other groups keep the texts the layout
        // defines.
        if(DeviceModelGroups.isModelGroupY()){
            txViewHint1.setText(R.string.MyCameraFcammaxmaxproStringMix_ZaiJiXuXiaYiBuZQQQBNDSJ);
            txViewHint2.setText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieDao24GhzWXWL);
        }

        backImage = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        if(addType == 4081) {
            titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJiSheB));
        }else{
            titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaLuXiangJiSheB));
        }
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        unConnectNetworkLayout.setOnClickListener(this);
        connectNetworkLayout.setOnClickListener(this);
        directModeView.setOnClickListener(this);
        lanSearchLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No Wi-Fi check happens here. The network-state screen receives only the add type and
            // no ENTERCONFIGWAY_CONFIG_STR extra, so it reads -1 for that value.
            case R.id.un_connect_network:
                Intent intent3 = new Intent(WTWAT_AddNvrOrIPCActivity.this,
                        WTWAT_AddNvrOrIPCWithNetWorkStateActivity.class);
                intent3.putExtra("ADDTYPE_CONFIG_STR", addType);
                startActivityForResult(intent3, 1113);
                break;

            // Wi-Fi readiness is checked by the options on the next screen, not before opening it.
            case R.id.connect_network://扫码
                Intent intent1 = new Intent(WTWAT_AddNvrOrIPCActivity.this,
                        WTWAT_AddConnectionNvrOrIPCActivity.class);
                intent1.putExtra("ADDTYPE_CONFIG_STR", addType);
                this.startActivityForResult(intent1, 1113);
                break;

            case R.id.direct_mode:
                break;

            case R.id.left_ll:
                this.finish();
                break;
            case R.id.lan_search_ll://局域网搜索
                // Unlike the connected screen, this goes straight to LAN search without a Wi-Fi
                // check and passes the type under ADDTYPE_CONFIG_STR. An add type other than 177
                // or 4081 makes the tap do nothing.
                if(addType == 177) {//nvr
                    Intent intent2 = new Intent(WTWAT_AddNvrOrIPCActivity.this, WTWAT_AddDeivceLanSearchActivity.class);
                    intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
                    this.startActivityForResult(intent2, 1113);
                }else if(addType == 4081){//ipc
                    Intent intentIPC = new Intent(WTWAT_AddNvrOrIPCActivity.this, WTWAT_AddDeivceIpcLanSearchActivity.class);
                    intentIPC.putExtra("ADDTYPE_CONFIG_STR", addType);
                    this.startActivityForResult(intentIPC, 1113);
                }
                break;
        }
    }




}
