/*
 * Offers the ways to add a scanned device and starts the screen for the one tapped. onCreate reads
 * the intent extras, looks up the stored device mode for the uid extracted from the scan, and
 * picks the layout; initViews then wires the buttons. Every choice starts its screen with request
 * 1113, and a returned 1114 result that has data is passed to this activity's caller before it
 * closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_kannskyAddDeviceWayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleFather;
	private View titleLine;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Replaced in onCreate by the SCANRESULT_STR extra, which is null when that extra is absent.
	 */
	private String scanResult = "";
	private int addType;
	private boolean hasAdd;
	
	/**
	 * Must run after setContentView, and the chosen layout has to contain every id looked up here,
	 * because each result is used directly.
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
		findViewById(R.id.direct_tv).setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result without data is ignored, so this screen stays open.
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
		// The target depends on model group J0; it receives the extracted uid and a fixed config
		// way of -1 rather than a received one.
		if (id == R.id.direct_tv) {
			if (DeviceModelGroups.isModelGroupJ0()) {
				intent = new Intent(this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
			} else {
				intent = new Intent(this,WTWAT_ConfigAddDeviceInfoActivity.class);
			}
			intent.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
			intent.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.connected_by_wifi_bt) {
			intent = new Intent(this, WTWAT_VelbeVoApResetActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("SCANRESULT_STR", scanResult);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.direct_to_connect_bt) {
			intent = new Intent(this, WTWAT_VelbeVoApResetActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("SCANRESULT_STR", scanResult);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
			startActivityForResult(intent, 1113);
		} else if (id == R.id.connectd_by_wire_bt) {
			intent = new Intent(this, WTWAT_AddDeivceIpcLanSearchActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
			startActivityForResult(intent, 1113);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        // The mode is stored per uid under the key DEVICE_MODE_STR plus that uid. Example: AC44
        // selects helper layout 3 and AC45 selects layout 4, while AC43, an empty value or any
        // other mode gets the default layout.
        String deviceMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.extractUid(scanResult));
        if (!StringUtils.isEmpty(deviceMode) && "AC43".equals(deviceMode)) {
            setContentView(R.layout.wtwlayout_kannsky_add_device_ways);
        } else
        if (!StringUtils.isEmpty(deviceMode) && "AC44".equals(deviceMode)) {
            setContentView(AddDeviceDrawableHelper.getAddDeviceLayout(3));
        } else if (!StringUtils.isEmpty(deviceMode) && "AC45".equals(deviceMode)) {
            setContentView(AddDeviceDrawableHelper.getAddDeviceLayout(4));
        } else {
            setContentView(R.layout.wtwlayout_kannsky_add_device_ways);
        }
        
		initViews();
	}
	
	
}
