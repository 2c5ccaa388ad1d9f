package com.sylato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordenex.NVRIPC.R;

/**
 * Introduction of the app. Opened from the menu ("is_introduce") it just closes; otherwise it
 * goes on to the main screen.
 */
public class WTWAT_WelcomeGuideActivity extends Activity implements View.OnClickListener {
    private boolean isIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_welcome);
        isIntroduce = getIntent().getBooleanExtra("is_introduce", false);
        findViewById(R.id.welcome_start_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isIntroduce) {
            startActivity(new Intent(this, WTWAT_MainActivity.class));
        }
        finish();
    }
}
