/*
 * Runs the wired-camera install step. It reads a serialized CameraDevice from the launching
 * intent, and the next button passes that device on to the LAN search screen with request code
 * 1111. If that screen returns result code 1112, this screen hands the same result and data back
 * to its own caller and closes, so the outcome flows up the chain.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

public class WTWAT_IPCWiredInstallActivity extends BaseActivity implements View.OnClickListener
{
	private CameraDevice deviceInfo;
	
	private void initTitleBar(){		
		    ImageView backIV = (ImageView) findViewById(R.id.back);
			backIV.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			((TextView)findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_PeiZhiXinSheXiangJi);
	}
	
	private void initNextButton(){
		findViewById(R.id.camera_install_next).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 1112 reply to request 1111 is forwarded. Any other reply, including a cancel,
		// leaves this screen open on the install step.
		if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			this.finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.camera_install_next){
			Intent intent = new Intent(WTWAT_IPCWiredInstallActivity.this,WTWAT_AddIPCDeivceLanSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("deviceInfo",deviceInfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1111);
		}else if (id == R.id.left_ll) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		setContentView(R.layout.wtwlayout_camera_wired_install);
		
		// The caller must attach extras; without any, getExtras() returns null and this line
		// throws before the views are set up.
		deviceInfo = (CameraDevice)getIntent().getExtras().getSerializable("deviceInfo");
		initTitleBar();
		
		initNextButton();
	}

}
