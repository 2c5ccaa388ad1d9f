/*
 * Opening screen of the add-camera flow. It sets up a close button and title, then starts one of
 * two screens. "add_new_camera_tv" opens the choose flow and "add_using_camera_tv" opens the match
 * flow, while the left title area closes this screen. It does not wait for results, so it stays
 * underneath the screen it starts.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddDeviceFirstChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
        // Uses the close image, not the back arrow used by later screens.
        backButton.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_title_close_press);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
        findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.add_new_camera_tv) {
            // Started without a request code, so nothing returned from this flow reaches this
            // screen.
            startActivity(new Intent(this, WTWAT_AddDeivceChooseActivity.class));
        } else if (id == R.id.add_using_camera_tv) {
            startActivity(new Intent(this, WTWAT_AddDeivceMatchActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_firstchoose);
        initViews();
    }
}
