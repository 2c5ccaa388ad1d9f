package com.sylato;

import android.content.Intent;

/**
 * The Wi-Fi step for an NVR's camera: the same as WTWAT_WIfiAddDeviceActivity, configuring through
 * WTWAT_FastConfigureIpcActivity, which may ask (result 1117) to start over with "isFailAgain".
 */
public class WTWAT_WIfiAddDeviceIpcActivity extends WTWAT_WIfiAddDeviceActivity {

    private static final int RESULT_TRY_AGAIN = 1117;

    @Override
    protected Class<?> configureActivity() {
        return WTWAT_FastConfigureIpcActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONFIGURE && resultCode == RESULT_TRY_AGAIN) {
            getIntent().putExtra("isFailAgain", true);
            return;
        }
        if (requestCode == REQUEST_CONFIGURE && resultCode == 1112) {
            setResult(resultCode, data);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
