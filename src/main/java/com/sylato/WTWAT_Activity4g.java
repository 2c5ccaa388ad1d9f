/*
 * Shows the 4G status of a cached device, namely ICCID, provider, signal strength and level, card
 * presence and validity, and can open a card web page for its ICCID. onCreate looks the device up
 * by the uid passed in the intent and fills the views only once it is found. onClick handles the
 * back row and the info row.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.dordenex.NVRIPC.R;

public class WTWAT_Activity4g extends BaseActivity implements  View.OnClickListener {
  	private TextView iccidView,providerView,rssiView,signalLevelView,cardAttachedView,invalidCardView;
  	private ImageView backButton;
  	private CameraDevice deviceInfo;
  	private TextView titleView;
    public void initViews()
    {
    	backButton=((ImageView)findViewById(R.id.back));
    	backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
    	titleView=((TextView)findViewById(R.id.title));
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_g4gXinXi));
    	iccidView=(TextView) findViewById(R.id.iccid_tv);
    	providerView=(TextView) findViewById(R.id.provider_tv);
    	rssiView=(TextView) findViewById(R.id.rssi_tv);
    	signalLevelView=(TextView) findViewById(R.id.sig_level_tv);
    	cardAttachedView=(TextView) findViewById(R.id.fg4g_card_attact_tv);
    	invalidCardView=(TextView) findViewById(R.id.fg4g_invalid_card_tv);
    	iccidView.setText(deviceInfo.iccid);
    	providerView.setText(deviceInfo.provider);
    	// RSSI is shown with a "db" suffix, so -70 becomes "-70db".
    	rssiView.setText(deviceInfo.rssi+"db");
    	signalLevelView.setText(deviceInfo.signalLevel+"");
    	// A cardAttached of 0 selects the first string and any other value the second; invalidCard
    	// on the next line follows the same rule.
    	cardAttachedView.setText(getString(deviceInfo.cardAttached == 0 ? R.string.MyCameraFcammaxmaxproStringMix_WeiChaKa : R.string.MyCameraFcammaxmaxproStringMix_YiChaKa));
    	invalidCardView.setText(getString(deviceInfo.invalidCard == 0 ? R.string.MyCameraFcammaxmaxproStringMix_YouXiaoKa : R.string.MyCameraFcammaxmaxproStringMix_Fou));
    	findViewById(R.id.fg4g_info_rl).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_ll:
				finish();
				break;
			case R.id.fg4g_info_rl:
				// Needs an ICCID of at least 19 characters and sends only the first 19, so a
				// 20-character ICCID loses its last character; the VIEW intent opens the page in
				// whatever app handles the URL.
				if(deviceInfo!=null&&deviceInfo.iccid.length()>18){
					String iccid = deviceInfo.iccid.substring(0, 19);
					Intent actionIntent = new Intent();
				    actionIntent.setAction("android.intent.action.VIEW");
				    actionIntent.setData(android.net.Uri.parse("http://pay.example/yl/cardApp.html?iccid="+iccid));
				    startActivity(actionIntent);				
					break;
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_4g);
		Bundle bundle=getIntent().getExtras();
		// The device comes from the list fragment's cache by uid; if it is not found the activity
		// closes before initViews, which reads the device's fields.
		deviceInfo=DeviceListFragment.findDeviceInCache(bundle.getString("dev_uid"));
		if(deviceInfo==null){
			finish();
			return;
		}
		initViews();
	}
}
