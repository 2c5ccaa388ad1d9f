/*
 * Shows a help screen whose two buttons both hand off to another add-device screen and then close
 * this one. The OK button opens the add-device screen and the cancel button opens the AP reset
 * screen. Both pass the same fixed add type and config way, plus the scan result held in
 * AddDeviceDrawableHelper. Both also set SessionState.IS_LOGGED_IN and report result 1114 to the
 * caller before finishing. A 1114 result coming back from any child screen is passed on in the
 * same way.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SessionState;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_VelbeVoCseeHelpAddDeviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout apLayout, wifiLayout, resetLayout, helpLayout;
    private int enterConfigWay;
    private int addType;
    private boolean hasAdd;
    private boolean isLowPowerDevice;
    Button okView;
    Button knowView;

    /**
     * Must run after setContentView in onCreate, because every view is looked up by id in that
     * layout. The title is deliberately left blank.
     */
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("");
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.left_ll);
        view.setOnClickListener(this);

        okView = (Button) findViewById(R.id.btnOK);
        okView.setOnClickListener(this);
        knowView = (Button)findViewById(R.id.btnCancel);
        knowView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1113 with result 1114, this block and the next one both run, so setResult
        // and finish are each called twice with the same code.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, data);
            finish();

        }
        // Any child that returns 1114 is forwarded whatever the request code was. Its data is kept
        // when there is some, so the caller can act on the whole flow as finished.
        if (resultCode == 1114) {
            if (data != null)
                setResult(1114, data);
            else
                setResult(1114);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.btnOK:
                // The extras here do not come from the values read in onCreate. The add type and
                // config way are always 4081 and 240, and hasAdd is always true.
                intent = new Intent(WTWAT_VelbeVoCseeHelpAddDeviceActivity.this, WTWAT_VelbeVoAddDeviceActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("SCANRESULT_STR", AddDeviceDrawableHelper.scanResult);
                startActivityForResult(intent, 1113);
                SessionState.IS_LOGGED_IN = true;
                // Reporting 1114 before finishing uses the same code that onActivityResult
                // forwards, so the caller treats this hand-off as the flow having moved on.
                setResult(1114);
                finish();
                break;
            case R.id.btnCancel:
                // Same extras and same closing steps as the OK branch. Only the target screen is
                // different.
                intent = new Intent(WTWAT_VelbeVoCseeHelpAddDeviceActivity.this, WTWAT_VelbeVoApResetActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent.putExtra("SCANRESULT_STR", AddDeviceDrawableHelper.scanResult);
                startActivityForResult(intent, 1113);
                SessionState.IS_LOGGED_IN = true;
                setResult(1114);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_velbevo_add_device_csee_help_activity);

        // Missing extras fall back to -1 for the ints and false for the booleans.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        isLowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);// 是否是低电量模式

        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
