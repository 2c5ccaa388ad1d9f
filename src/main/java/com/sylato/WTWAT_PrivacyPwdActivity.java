/*
 * Asks the user for a camera's privacy password and, once the device confirms it, turns the
 * camera's privacy mode off and closes. The camera comes from the "deviceInfo" intent extra. When
 * PasswordView reports that input is complete, the entered string is sent to
 * IotcDeviceManager.verifyPassword. Results come back through a PasswordCallback registered with
 * PasswordManager in onResume and removed in onPause. The callback turns each outcome into a
 * message code for resultHandler, which shows a toast or, for a correct password, disables privacy
 * mode and finishes.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.PasswordCallback;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.PasswordManager;
import com.sylato.util.MessageUtil;
import com.sylato.widget.PasswordView;
import com.dordenex.NVRIPC.R;

public class WTWAT_PrivacyPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only by applyPrivacyMode. The 990 case sets it to false just before calling it.
     */
    private boolean enablePwd;//隐私模式
    private ImageView backButton;
    /**
     * Read from the intent in onCreate. It must be non-null by the time the input listener or
     * applyPrivacyMode runs, because both read device.uid.
     */
    private CameraDevice device;
    private PasswordView passwordView;
    private TextView titleView;
    private boolean pwdSet=false;

    /**
     * Sends mode 2 to the camera when enablePwd is true and mode 0 when it is false.
     */
    private void applyPrivacyMode() {
        if (enablePwd) {
            IotcDeviceManager.getInstance().setEnableMode(device.uid, 2);
        } else {
            IotcDeviceManager.getInstance().setEnableMode(device.uid, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back row has an action. Leaving this way sends no mode change.
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);

        findViewById(R.id.left_ll).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_ShuRuMiMa);

        backButton.setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.pwd_rel)).setBackgroundColor(getResources().getColor(R.color.bt_bg));

        passwordView = (PasswordView) findViewById(R.id.privacy_pwd_view);
        // Fires once PasswordView reports complete input. The result comes back asynchronously
        // through onPasswordChecked.
        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onInputComplete() {
                IotcDeviceManager.getInstance().verifyPassword(device.uid,passwordView.getStrPassword());
            }
        });
    }
    /**
     * Built on the main thread, so callback results posted here run their toasts and finish() on
     * the UI thread. 998 and 997 are success and failure of a set or change, 1111 is a wrong
     * password, and 990 is a verified password.
     */
    Handler resultHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 998:
                    MessageUtil.showShortToast(WTWAT_PrivacyPwdActivity.this, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong);
                    break;
                case 997:
                    MessageUtil.showShortToast(WTWAT_PrivacyPwdActivity.this, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai);
                    break;
                case 1111:
                    MessageUtil.showShortToast(WTWAT_PrivacyPwdActivity.this, R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu);
                    break;
                case 990:
                    // password verified: turn privacy mode off and leave
                    enablePwd=false;
                    applyPrivacyMode();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Called from onResume, so the callback is set again each time the screen returns to the
     * foreground. Reset results are ignored.
     */
    public void registerPwdCallback() {
        // Replaces whatever callback PasswordManager held before. Set and change results share the
        // codes 998 and 997, so both show the same toasts.
        PasswordManager.getInstance().setCallback(new PasswordCallback(){
            @Override
            public void onPasswordSet(String s, boolean b) {
                if (b){
                    resultHandler.sendEmptyMessage(998);
                }else {
                    resultHandler.sendEmptyMessage(997);
                }
            }
            @Override
            public void onPasswordChanged(String s, int type, boolean b) {
                if (b){
                    resultHandler.sendEmptyMessage(998);
                }else {
                    resultHandler.sendEmptyMessage(997);
                }
            }
            @Override
            public void onPasswordReset(String s, boolean b) {
            }
            @Override
            public void onPasswordChecked(String s, boolean b) {
                // A correct password leads to code 990, which turns privacy mode off and closes
                // the screen. A wrong one only shows a toast, so the user can try again.
                if (b){
                    pwdSet=true;
                    resultHandler.sendEmptyMessage(990);
                }else {
                    pwdSet=false;
                    resultHandler.sendEmptyMessage(1111);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_privacy_pwd2);
        device = (CameraDevice) getIntent().getSerializableExtra("deviceInfo");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPwdCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerPwdCallback in onResume. Results that arrive while the screen is
        // paused are not delivered to this activity.
        PasswordManager.getInstance().setCallback(null);
    }
}
