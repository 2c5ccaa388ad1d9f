/*
 * Shows an animated reset instruction for the camera and leads on to the access-point connect
 * screen. onCreate turns Wi-Fi on if it is off and reads the phone's address. The next tap reads
 * it again, passes it as INT_IP_STR and starts WTWAT_KeerperApConnectActivity with request code
 * 1113. A 1114 result from that screen is passed up before this one finishes.
 */
package com.sylato.keeperap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

public class WTWAT_KeerperApResetActivity extends BaseActivity implements View.OnClickListener{

	private TextView nextButton;
	private int ipAddress;

	private TextView titleView;
	private ImageView backImage;
	private RelativeLayout titleLayout;
	private View titleLine;
	
	private ImageView	tipBgImage;
	private AnimationDrawable tipAnimation;
	
	/**
	 * Called from onCreate after setContentView; unlike the connect screen, the reset animation
	 * starts as soon as the views are set up.
	 */
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);

		if(!DeviceModelGroups.isModelGroupD()) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = (View)findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APLianJie));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
		
		tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv);
		tipBgImage.setBackgroundResource(R.drawable.wtwsrcimage_keerper_reset_anim);
		tipAnimation = (AnimationDrawable) tipBgImage.getBackground();
		tipAnimation.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays only 1114 from the connect screen, so a completed add closes each screen in the
		// chain.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.camera_reset_next:
			Intent intent = new Intent(WTWAT_KeerperApResetActivity.this, WTWAT_KeerperApConnectActivity.class);
    		// The IP is read again at this tap so it matches the phone's current network.
    		ipAddress = new WifiAdmin(this).getIpAddress();
    		// WTWAT_KeerperApConnectActivity reads this extra in onCreate with -1 as the default.
    		intent.putExtra("INT_IP_STR", ipAddress);
			startActivityForResult(intent,1113);
			break;
		case R.id.left_ll:
			finish();
			break;
		default:	

			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_keerper_ap_reset);
	    WifiManager wifi =(android.net.wifi.WifiManager) getSystemService(Context.WIFI_SERVICE);
	    // Wi-Fi is switched on if disabled before the address is read below.
	    if(!wifi.isWifiEnabled()){
	    	wifi.setWifiEnabled(true);
	    }
	    WifiAdmin wifiAdmin = new WifiAdmin(this);
		// This first read is overwritten at each next tap.
		ipAddress = wifiAdmin.getIpAddress();
		initViews();
}


}
