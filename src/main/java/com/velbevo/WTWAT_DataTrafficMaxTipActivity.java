/*
 * Shows a tip message followed by a size in MB read from ProfileStore, and closes when the confirm
 * button is tapped. StorageQuota's two usage counters are zeroed and its enabled flag cleared both
 * when the screen opens and when it is destroyed.
 */
package com.velbevo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.StorageQuota;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;

public class WTWAT_DataTrafficMaxTipActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "WTWAT_DataTrafficMaxTipActivity";
	private TextView trafficText;
	
	@Override
	public void onClick( View v )
	{
		if (v.getId() == R.id.tip_comfirm)
		{
			finish();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.wtwlayout_dialog_data_traffic_max );
		findViewById( R.id.tip_comfirm ).setOnClickListener( this );
		trafficText = (TextView)findViewById( R.id.comfirm_del_device_content );
		// The stored value is appended with "MB": a stored 50 gives the message followed by
		// "50MB", and no stored value gives "1MB".
		trafficText.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_BenCiShiYongDeShuJLLnYJCGLNSDD )
				+ ProfileStore.getInstance().getInt( "MOBLIE_TRAFFIC_MAXSIZE", 1 ) + "MB" );

		StorageQuota.usedPrimary = 0;
		StorageQuota.usedSecondary = 0;
		StorageQuota.enabled = false;
	}

	@Override
	protected void onDestroy()
	{
		StorageQuota.usedPrimary = 0;
		StorageQuota.usedSecondary = 0;
		StorageQuota.enabled = false;
		super.onDestroy();
	}

}
