/*
 * Shows the wired-install instructions. Back closes this screen, and the next step opens the LAN
 * search screen.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddDeivceCableActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = WTWAT_AddDeivceCableActivity.class.getSimpleName();

    private ImageView backImage;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_cable);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_PeiZhiXinSheXiangJi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.next_step_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.next_step_tv) {
            // This screen is not finished here, so pressing back in the LAN search returns to it.
            startActivity(new Intent(this, WTWAT_AddDeivceIpcLanSearchActivity.class));
        }
    }
}
