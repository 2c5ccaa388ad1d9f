/*
 * Shows the smart-lock menu for one device. onCreate reads the uid extra and looks the device up
 * with DeviceListFragment.findDeviceInCache, and each of the two rows opens a follow-up screen:
 * one gets the uid, the other the cached device object.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.fragment.DeviceListFragment;
import com.dordenex.NVRIPC.R;

public class WTWAT_SmartLockManagementActivity extends com.sylato.base.BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private RelativeLayout userManagementLayout;
    private RelativeLayout shareManagementLayout;
    private String uid;
    private com.sylato.bean.CameraDevice deviceInfo;

    public void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengMenSuo));
        findViewById(R.id.left_ll).setOnClickListener(this);
        shareManagementLayout = (RelativeLayout) findViewById(R.id.smartlock_share_management_rel);
        userManagementLayout = (RelativeLayout) findViewById(R.id.smartlock_user_management_rel);
        userManagementLayout.setOnClickListener(this);
        shareManagementLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.smartlock_share_management_rel) {
            Intent mIntent = new Intent(this, WTWAT_UserManagementActivity.class);
            mIntent.putExtra("uid", uid);
            startActivity(mIntent);
        } else if (id == R.id.smartlock_user_management_rel) {
            Intent mIntent = new Intent(this, WTWAT_FingerLockUseManagerActivity.class);
            // The cached device goes in as an extra, so its class must be Parcelable or
            // Serializable for putExtra to accept it.
            mIntent.putExtra("mDeviceInfo", deviceInfo);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_smart_lock_management);
        uid = getIntent().getStringExtra("uid");
        // uid must be read before the lookup. The result is kept for the user-management row.
        deviceInfo = DeviceListFragment.findDeviceInCache(uid);
        initViews();
    }
}
