/*
 * Offers the ways to add a scanned device. When WTWAT_UbiaApplication.isMainProcess is true, the
 * screen is forced to landscape and the direct option is hidden. The layout comes from the device
 * mode stored for the extracted uid, and initViews wires both button ids and row ids; each button
 * and row pair leads to the same next screen. Every choice uses request 1113, and a 1114 result
 * that has data is passed back to the caller before this screen closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_AddDeivceMatch_UID_Activity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_kannskyTVAddDeviceWayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleFather;
	private View titleLine;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Replaced in onCreate by the SCANRESULT_STR extra; it is null if that extra is absent.
	 */
	private String scanResult = "";
	private int addType;
	private boolean hasAdd;
	private int enterConfigWay;
	
	/**
	 * Needs the layout set in onCreate. direct_tv is the only view checked for null, so a layout
	 * may lack it but must contain every other id.
	 */
	public void initViews(){
		titleFather = (RelativeLayout) findViewById(R.id.title_father);
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		Button directConnectBt = (Button) findViewById(R.id.direct_to_connect_bt);
		Button connectedByWifiBt = (Button) findViewById(R.id.connected_by_wifi_bt);
		Button connectdByWireBt = (Button) findViewById(R.id.connectd_by_wire_bt);
		
		directConnectBt.setOnClickListener(this);
		connectedByWifiBt.setOnClickListener(this);
		connectdByWireBt.setOnClickListener(this);
		findViewById(R.id.ap_connect_tv_rel).setOnClickListener(this);
		findViewById(R.id.lan_search_rel).setOnClickListener(this);
		findViewById(R.id.manually_uid_rel).setOnClickListener(this);
		View direcTvView = findViewById(R.id.direct_tv);
        if (null != direcTvView){
            // In the main process the direct option is hidden and gets no listener.
            if (WTWAT_UbiaApplication.isMainProcess){
                direcTvView.setVisibility(View.GONE);
            }else{
                direcTvView.setOnClickListener(this);
            }
        }
	}
	
	/**
	 * Returns true only in model group x when the stored mode for the extracted uid is AC43, AC44
	 * or AC45; an empty or different mode gives false.
	 */
	public boolean isSpecialDevice() {
        if (!DeviceModelGroups.isModelGroupx()) {
            return false;
        }
        String deviceMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.extractUid(scanResult));
        if (!StringUtils.isEmpty(deviceMode) && ("AC43".equals(deviceMode) || "AC44".equals(deviceMode)
                || "AC45".equals(deviceMode))) {
            return true;
        } else {
            return false;
        }

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result with null data is ignored, and the screen stays open.
		if(resultCode == 1114 && requestCode == 1113){
			if(null != data){
				setResult(1114,data);
				finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		// Forwards the received config way, the extracted uid and hasAdd to a target chosen by
		// model group J0.
		if (id == R.id.direct_tv) {
			if (DeviceModelGroups.isModelGroupJ0()) {
				intent = new Intent(this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
			} else {
				intent = new Intent(this,WTWAT_ConfigAddDeviceInfoActivity.class);
			}
			intent.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.lan_search_rel || id == R.id.connected_by_wifi_bt) {
			intent = new Intent(this,WTWAT_AddDeivceIpcLanSearchActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 241);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.ap_connect_tv_rel || id == R.id.direct_to_connect_bt) {
			intent = new Intent(this, WTWAT_VelbeVoApResetActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.manually_uid_rel || id == R.id.connectd_by_wire_bt) {
			intent = new Intent(this,WTWAT_AddDeivceMatch_UID_Activity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 244);
			intent.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent, 1113);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Landscape is requested before setContentView whenever isMainProcess is true.
        if (WTWAT_UbiaApplication.isMainProcess){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		// Example: AC44 selects helper layout 1 and AC45 selects layout 2, not the 3 and 4 used by
		// the other add-way screen; AC43, an empty value or an unknown mode use the TV layout.
		String deviceMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.extractUid(scanResult));
		if (!StringUtils.isEmpty(deviceMode) && "AC43".equals(deviceMode)) {
			setContentView(R.layout.wtwlayout_kannsky_tv_add_device_ways);
		} else
			if (!StringUtils.isEmpty(deviceMode) && "AC44".equals(deviceMode)) {
			setContentView(AddDeviceDrawableHelper.getAddDeviceLayout(1));
		} else if (!StringUtils.isEmpty(deviceMode) && "AC45".equals(deviceMode)) {
			setContentView(AddDeviceDrawableHelper.getAddDeviceLayout(2));
		} else {
			setContentView(R.layout.wtwlayout_kannsky_tv_add_device_ways);
		}

		// These extras are read after the layout is set; onClick reads them later when a choice is
		// tapped.
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();
	}
	
	
}
