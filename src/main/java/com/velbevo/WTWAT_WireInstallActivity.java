/*
 * Shows the wired-connection instructions and hands off to QR scanning. onCreate reads the
 * config-way and add-type extras before initViews, which hides one of two device images based on
 * the config way. The next button opens the capture screen with request 1113 and forwards both
 * extras unchanged. Only a 1114 result for that request is passed back up, after which this screen
 * finishes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_WireInstallActivity  extends BaseActivity
implements OnClickListener
{
	
	private ImageView backView;
	private TextView titleView;
	private int addType;
	private int enterConfigWay;

	private void initViews()
	{
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianLianJie));
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.tv).setVisibility(View.GONE);
		// Config way 177 hides the IPC image and 4081 hides the NVR image; any other value,
		// including the -1 default, leaves both visible.
		if(enterConfigWay == 177){
			findViewById(R.id.add_connections_ipc_iv).setVisibility(View.GONE);
		}else if(enterConfigWay == 4081){
			findViewById(R.id.add_connections_nvr_iv).setVisibility(View.GONE);
		}
		findViewById(R.id.camera_reset_next).setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair of request 1113 and result 1114 closes this screen; data is forwarded as
		// given, null included.
		if (requestCode == 1113 &&  resultCode == 1114)
		{
			setResult(1114, data);
			finish();
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
			finish();
			break;
			case R.id.camera_reset_next:
				Intent intent = new Intent(WTWAT_WireInstallActivity.this,
						CaptureActivity.class);
				intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
				intent.putExtra("ADDTYPE_CONFIG_STR", addType);
				startActivityForResult(intent,1113);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
		setContentView(R.layout.wtwlayout_camera_reset);
		// Read before initViews because the image choice depends on it.
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initViews();
		
	}
	
}
