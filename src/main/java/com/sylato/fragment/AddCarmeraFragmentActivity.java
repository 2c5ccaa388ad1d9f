/*
 * Shows the add-device menu and launches the chosen flow: the fast-search row opens the
 * step-select screen with request code 556, while the LAN and scan rows open
 * WTWAT_AddDeviceActivity with "lan" or "scan" under the extra "string". When a launched screen
 * returns RESULT_OK this menu closes too, so the user lands back past it.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.WTWAT_AddDeviceActivity;
import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class AddCarmeraFragmentActivity extends BaseActivity implements View.OnClickListener{ 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);
		setContentView(R.layout.wtwlayout_fragment_adddevices);
		
		
		findViewById(R.id.rlfast_search).setOnClickListener(this);
		findViewById(R.id.rlfirst_search).setOnClickListener(this);
		findViewById(R.id.rllan_serach).setOnClickListener(this);
		findViewById(R.id.rltwo_search).setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlfast_search:
			Intent intent2=new Intent();
			intent2.setClass(this, BrasaLixAddDeviceStepSelect1Activity.class);    
			// selectUID is passed as an empty string rather than left out.
			intent2.putExtra("selectUID", "");
			startActivityForResult(intent2,556);

			break;
		case R.id.rllan_serach:
			Intent intent=new Intent();
			intent.putExtra("string", "lan");
			intent.setClass(this, WTWAT_AddDeviceActivity.class);    
			startActivityForResult(intent,0);
			break;
		case R.id.rltwo_search:
			Intent intent1=new Intent();
			intent1.putExtra("string", "scan");
			intent1.setClass(this, WTWAT_AddDeviceActivity.class);    
			startActivityForResult(intent1,0);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wifi", "AddCameraFragmentActivity onActivityResult:"+requestCode+","+resultCode);
		// Only resultCode is checked, so every request code is handled alike: -1 equals
		// Activity.RESULT_OK and closes this screen, 0 equals RESULT_CANCELED and keeps it open,
		// and any other value does nothing.
		switch (resultCode) {
		case 0:
			break;
		case -1:
			finish();
			break;
		}

	}
}
