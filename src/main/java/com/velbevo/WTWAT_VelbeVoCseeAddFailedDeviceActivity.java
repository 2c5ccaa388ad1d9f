/*
 * Shows a connection-failed help page with a title and four troubleshooting tips, then offers two
 * ways on. OK reopens the add-device menu and Cancel opens the AP reset screen. Both pass fixed
 * extras: hasAdd true, add type 4081, config way 240 and the scan result held in
 * AddDeviceDrawableHelper.scanResult. Either button also sets SessionState.IS_LOGGED_IN, sets
 * result 1114 and finishes, so a caller that closes on 1114 unwinds as well. A 1114 result from a
 * child is likewise forwarded before this screen finishes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SessionState;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_VelbeVoCseeAddFailedDeviceActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout tipLayout1;
	private RelativeLayout tipLayout2;
	private RelativeLayout tipLayout3;
	private RelativeLayout tipLayout4;

	private ImageView backView;
	private TextView titleView;
	private TextView tipTitleView;
	private int addType;
	private int enterConfigWay;
	private boolean isLowPowerDevice;
	private boolean hasAdd;
	private TextView tip1View;
	private TextView tip2View;
	private TextView tip3View;
	private TextView tip4View;

	/**
	 * Needs the five text views already looked up, so initViews calls it only after the
	 * findViewById calls. It forces all five visible whatever the layout default.
	 */
	private void setTipTexts() {
		tipTitleView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuChengGong)); //连接不成功
		tip1View.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingChaKanWangLuoZKSFLH));
		tip2View.setText(
				"" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangLuYouQiShouJHSBJLKJ));
		tip3View
				.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_JianChaWiFiMMSFSRZQQFDXX)); // 检查 WiFi
																												// 密码是否输入正确，请区分大小写
		tip4View.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingQueRenSheBeiXuanZDS24GWIFIWLCSBWFSY5GWIFIWL));
		tip2View.setVisibility(View.VISIBLE);
		tip3View.setVisibility(View.VISIBLE);
		tipTitleView.setVisibility(View.VISIBLE);
		tip1View.setVisibility(View.VISIBLE);
		tip4View.setVisibility(View.VISIBLE);

	}

	public void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("");
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		tip1View = (TextView) findViewById(R.id.tip1_tv);
		tip2View = (TextView) findViewById(R.id.tip2_tv);
		tip3View = (TextView) findViewById(R.id.tip3_tv);
		tipTitleView = (TextView) findViewById(R.id.tip_title_tv);
		tip4View = (TextView) findViewById(R.id.tip4_tv);
		setTipTexts();
		// Both buttons are looked up after the tips are filled and must exist in the layout, since
		// neither has a null check.
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		
	}


	/**
	 * Package-visible fields assigned only in initViews; they stay null until onCreate has run it.
	 */
	Button okButton;
	Button cancelButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1114 result from a child, under any request code, becomes this screen's result and
		// closes it; other results keep it open.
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
			
		// Add type 4081 means the add-device menu skips its 177-only row hiding and sends its LAN
		// row to the IPC LAN search.
		case R.id.btnOK:
			Intent intent = new Intent(WTWAT_VelbeVoCseeAddFailedDeviceActivity.this,
					WTWAT_VelbeVoAddDeviceActivity.class);
			intent.putExtra("hasAdd", true);
			intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
			intent.putExtra("SCANRESULT_STR", AddDeviceDrawableHelper.scanResult);
			startActivityForResult(intent, 1113);
			SessionState.IS_LOGGED_IN = true;
			// Result 1114 is set before finish, so the caller receives it and, if it closes on
			// 1114 as the add-device menu does, leaves the stack too.
			setResult(1114);
			finish();
			break;
		// Takes the same extras as OK; only the target screen differs.
		case R.id.btnCancel:
			Intent intent2 = new Intent(WTWAT_VelbeVoCseeAddFailedDeviceActivity.this,
					WTWAT_VelbeVoApResetActivity.class);
			intent2.putExtra("hasAdd", true);
			intent2.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
			intent2.putExtra("SCANRESULT_STR", AddDeviceDrawableHelper.scanResult);
			startActivityForResult(intent2, 1113);
			SessionState.IS_LOGGED_IN = true;
			setResult(1114);
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_velbevo_add_device_csee_help_activity);

		// Stored from the intent with -1 and false defaults; the button handlers use their own
		// fixed values instead.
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
