/*
 * Shows the add-device menu and sends each tapped row to a setup screen. onCreate reads the add
 * type, hasAdd and config-way extras before initViews, because initViews uses the add type to
 * decide which rows are shown and wired. onClick starts each child with request code 1113 and
 * passes the add type and a config-way value; that value is fixed per row, except for manual UID
 * entry. A child that ends with result code 1114 makes this screen forward that result and finish,
 * so the close travels back up the chain of add-device screens.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SessionState;
import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_AddDeivceLanSearchActivity;
import com.sylato.WTWAT_AddDeivceMatch_UID_Activity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveSelectWifiActivity;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_VelbeVoAddDeviceActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout wifiConfigLayout;
	private RelativeLayout apConfigLayout;
	private RelativeLayout qrConfigLayout;
	private RelativeLayout scanSearchLayout;
	private RelativeLayout lanSearchLayout;
	private RelativeLayout handInputUidLayout;

	private ImageView backView;
	private TextView titleView;
	/**
	 * Read from the ADDTYPE_CONFIG_STR extra, or -1 when absent. It selects the visible rows in
	 * initViews and the LAN search target in onClick.
	 */
	private int addType;
	/**
	 * Read from the intent but forwarded only by the manual UID row; the other rows pass fixed
	 * config-way values instead.
	 */
	private int enterConfigWay;
	private boolean isLowPowerDevice;
	private boolean hasAdd;

	/**
	 * Must run after setContentView and after the extras are read, since every lookup needs the
	 * inflated layout and row visibility depends on addType.
	 */
	public void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		if (!DeviceModelGroups.isModelGroupI()) {
			titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));
		} else {
			titleView.setText("");
		}
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		wifiConfigLayout = (RelativeLayout) findViewById(R.id.wifi_config_rel);
		apConfigLayout = (RelativeLayout) findViewById(R.id.ap_config_rel);
		qrConfigLayout = (RelativeLayout) findViewById(R.id.qr_config_rel);
		lanSearchLayout = (RelativeLayout) findViewById(R.id.lan_search_rel);
		handInputUidLayout = (RelativeLayout) findViewById(R.id.hand_input_uid_rel);
		// With addType 177 in model group g, the Wi-Fi and AP rows and their labels and dividers
		// are hidden and never get listeners. The QR row is also left unwired, so scan, LAN search
		// and manual UID are the only clickable rows.
		if (addType == 177 && DeviceModelGroups.isModelGroupg()) {
			wifiConfigLayout.setVisibility(View.GONE);
			apConfigLayout.setVisibility(View.GONE);
			findViewById(R.id.ap_tv).setVisibility(View.GONE);
			findViewById(R.id.device_uid_div).setVisibility(View.GONE);
			findViewById(R.id.device_name_div).setVisibility(View.GONE);
			findViewById(R.id.device_indicate).setVisibility(View.GONE);
		} else {
			wifiConfigLayout.setOnClickListener(this);
			apConfigLayout.setOnClickListener(this);
			// findViewById returns null when the inflated layout lacks the id, so the QR and scan
			// rows are wired only if they exist. The LAN and manual UID rows have no such check
			// and must exist.
			if (qrConfigLayout != null) {
				qrConfigLayout.setOnClickListener(this);
			}

		}

		scanSearchLayout = (RelativeLayout) findViewById(R.id.scan_search_rel);
		if (scanSearchLayout != null) {
			scanSearchLayout.setOnClickListener(this);
		}
		if (DeviceModelGroups.isModelGroupI()) {// I组显示“热点内网直连”
			((TextView) findViewById(R.id.device_name2))
					.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ReDianNeiWangZhiLian));
		}
		lanSearchLayout.setOnClickListener(this); 
		handInputUidLayout.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1114 result from a child, whatever the request code, becomes this screen's own result
		// and closes it. Any other result leaves the menu open.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
		if (resultCode == 1114) {
			if (data != null) {
				setResult(1114, data);
			} else {
				setResult(1114);
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// The scan row finishes this menu right after launching the capture screen, which removes
		// the menu from the back stack; the other rows keep it open.
		case R.id.scan_search_rel:
			Intent intent = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, CaptureActivity.class);
			intent.putExtra("hasAdd", true);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
			startActivityForResult(intent, 1113);
			finish();
			break;
		case R.id.wifi_config_rel:
			Intent intent1 = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_VelbeVoVoiceWaveActivity.class);
			intent1.putExtra("hasAdd", true);
			intent1.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent1.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
			startActivityForResult(intent1, 1113);

			break;
		case R.id.qr_config_rel:
			Intent intent3 = new Intent(WTWAT_VelbeVoAddDeviceActivity.this,
					WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
			// Sets the shared SessionState credentials to empty strings before the Wi-Fi selection
			// screen opens, so any screen reading them afterwards sees empty values.
			SessionState.USERNAME="";
			SessionState.PASSWORD="";

			intent3.putExtra("ENTERCONFIGWAY_CONFIG_STR", 249);
			intent3.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent3, 1113);
			break;
		case R.id.ap_config_rel:
			if (DeviceModelGroups.isModelGroupI()) {
				Intent intent2 = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_VelbeVoApConnectActivity.class);
				intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
				startActivityForResult(intent2, 1113);
			} else {
				Intent intent2 = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_VelbeVoApResetActivity.class);
				intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
				startActivityForResult(intent2, 1113);
			}
			break;
		case R.id.lan_search_rel:
			// Only addType 177 goes to the general LAN search. Any other value, including the -1
			// default, goes to the IPC LAN search, with the add type replaced by 4081.
			if (addType == 177) {
				intent = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_AddDeivceLanSearchActivity.class);
				intent.putExtra("ADDTYPE_CONFIG_STR", 177);
				startActivityForResult(intent, 1113);
			} else {
				intent = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_AddDeivceIpcLanSearchActivity.class);
				intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
				startActivityForResult(intent, 1113);
			}
			break;
		case R.id.hand_input_uid_rel:
			// Forwards enterConfigWay and hasAdd exactly as received, so -1 and false reach the
			// UID screen when the caller omitted them.
			Intent intent4 = new Intent(WTWAT_VelbeVoAddDeviceActivity.this, WTWAT_AddDeivceMatch_UID_Activity.class);
			intent4.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent4.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent4.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent4, 1113);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_velbevo_add_device_activity);

	

		// Read before initViews because the row setup in initViews branches on addType.
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		isLowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
