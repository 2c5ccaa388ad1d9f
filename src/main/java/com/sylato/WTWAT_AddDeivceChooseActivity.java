package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

/**
 * Entry point for adding a camera, with its choices. Each opens its own screen
 * and without finishing this one, so going back returns to the choice. The new-camera option leads
 * to WTWAT_AddDeivceResetActivity, the in-use one to wired install, automatic configuration to
 * camera reset, and, in builds with BLE, Bluetooth to the BLE search.
 */
public class WTWAT_AddDeivceChooseActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = WTWAT_AddDeivceChooseActivity.class.getSimpleName();

    private ImageView backImage;
    private TextView titleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_choose);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
        findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
        findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
        if (DeviceModelGroups.isBleModel() && DeviceModelGroups.isBleAllowed()) {
            findViewById(R.id.bledevice_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.bledevice_tv).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.add_new_camera_tv) {
            startActivity(new Intent(this, WTWAT_AddDeivceResetActivity.class));
        } else if (id == R.id.add_using_camera_tv) {
            startActivity(new Intent(this, WTWAT_CameraWiredInstallActivity.class));
        } else if (id == R.id.automatic_configuration_tv) {
            startActivity(new Intent(this, WTWAT_CameraIpcResetActivity.class));
        } else if (id == R.id.bledevice_tv) {
            // The BLE search hands the found camera's UID on to its Wi-Fi step (way 250).
            startActivity(new Intent(this, WTWAT_AddDeivceBLESearchActivity.class).putExtra("ENTERCONFIGWAY_CONFIG_STR", 250));
        }
    }
}
