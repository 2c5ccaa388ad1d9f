/*
 * Shows the WPS reset instruction screen, whose next button opens
 * WTWAT_FastConfigureCameraActivity with config way 243 under request code 1113. When that screen
 * returns result 1114, the same code and data are handed back to this screen's caller and it
 * closes, so the result travels up the chain. The back area simply finishes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_WpsResetActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView resetNextButton;
    private int resetStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_wps_reset);

        resetNextButton = (TextView) findViewById(R.id.camera_reset_next);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(this.getResources().getString(
                R.string.MyCameraFcammaxmaxproStringMix_LianJieWPS));

        backButton
                .setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(this);

        resetNextButton.setOnClickListener(this);


    }

    /**
     * Any other request code or result code leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1113:
                if (resultCode == 1114) {
                    setResult(1114, data);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int viewId = v.getId();
        if (viewId == R.id.camera_reset_next) {

            intent = new Intent(WTWAT_WpsResetActivity.this,
                    WTWAT_FastConfigureCameraActivity.class);
            // Passes 243 under the same ENTERCONFIGWAY_CONFIG_STR key that the Wi-Fi list reads
            // its config way from.
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 243);
            startActivityForResult(intent, 1113);
        } else if (viewId == R.id.left_ll) {
            this.finish();
        }
    }
}
