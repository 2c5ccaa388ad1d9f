/*
 * Registers a new account from phone, verification code, nickname, email and password. Sending a
 * code requires a valid phone. The request goes out directly when CloudApi.verifyCode is set, or
 * otherwise after a successful checkAttentionStatus through onCheckResult. A 300-second
 * WorkerThread countdown relabels the button each second. The register button validates all five
 * fields before calling registerAccount, and onRegisterResult shows the outcome on the main
 * thread. onDestroy ends the countdown by forcing the counter negative and interrupting the
 * thread.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.util.CloudApi;
import com.sylato.util.KeyboardHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WorkerThread;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import callback.CheckListener;
import callback.RegisterListener;

public class WTWAT_SmartLockRegisteredActivity extends com.sylato.base.BaseActivity implements View.OnClickListener, RegisterListener, CheckListener {
    private TextView sendCodeView;
    private EditTextDrawable pwdEdit;
    private EditTextDrawable accountEdit;
    private ImageView backImage;
    private EditTextDrawable codeEdit;
    private TextView loginButton;
    private EditTextDrawable nicknameEdit;
    private EditTextDrawable emailEdit;
    private KeyboardHelper keyboardHelper;
    /**
     * Volatile so the -1 written by onDestroy is seen by the countdown thread at its next loop
     * check.
     */
    private volatile int countdown = 5 * 60;
    /**
     * Cleared when a countdown starts. It is set again only when the countdown runs to the end,
     * not when the countdown is interrupted.
     */
    private boolean canSendCode = true;
    private WorkerThread countdownThread;
    private String phoneNumber;

    public void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuCe));
        findViewById(R.id.left_ll).setOnClickListener(this);
        accountEdit = (EditTextDrawable) findViewById(R.id.login_account_edit);
        nicknameEdit = (EditTextDrawable) findViewById(R.id.nickname_edit);
        emailEdit = (EditTextDrawable) findViewById(R.id.email_edit);
        pwdEdit = (EditTextDrawable) findViewById(R.id.pwd_edit);
        codeEdit = (EditTextDrawable) findViewById(R.id.yzm_edit);
        sendCodeView = (TextView) findViewById(R.id.send_code_tv);
        loginButton = (TextView) findViewById(R.id.login_tv);
        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        // The keyboard helper is tied to the email field and released in onDestroy.
        keyboardHelper = new KeyboardHelper(rootLayout, emailEdit);
        keyboardHelper.attach();
    }

    @Override
    public void onRegisterResult(boolean success) {
        // Both outcomes are posted to the main thread, and on success the screen closes after the
        // toast.
        if (success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtil.showToast(WTWAT_SmartLockRegisteredActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeChengGong), Toast.LENGTH_SHORT);
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
                }
            });

        }
    }

    @Override
    public void onCheckResult(boolean success) {
        // Only a successful check leads to a code request. The countdown runs either way.
        if (success) {
            CloudApi.getInstance().sendVerifyCode(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.send_code_tv) {
            phoneNumber = accountEdit.getText().toString().trim();
            // Unlike the password-reset screen, this screen checks the phone format before
            // requesting a code.
            if (StringUtils.isEmpty(phoneNumber) || !StringUtils.isValidPhone(phoneNumber)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouJiHao), Toast.LENGTH_SHORT);
                return;
            }
            // Clicks during a running countdown are ignored.
            if (canSendCode) {
                countdown = 5 * 60;
                canSendCode = false;
                if (StringUtils.isEmpty(CloudApi.verifyCode)) {
                    CloudApi.getInstance().checkAttentionStatus();
                } else {
                    CloudApi.getInstance().sendVerifyCode(phoneNumber);
                }
                countdownThread = new WorkerThread() {
                    @Override
                    public void runTask() {
                        // Starting from 300, the button shows 300 S down to 1 S, one second apart,
                        // and the loop leaves at 0. The -1 written by onDestroy also ends it at
                        // the next check.
                        while (countdown > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendCodeView.setText(countdown + " S");
                                }
                            });
                            countdown--;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // An interrupt during sleep ends the thread at once. This skips
                                // the label reset and leaves canSendCode false, and in this code
                                // the interrupt only comes from onDestroy.
                                return;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendCodeView.setText(R.string.MyCameraFcammaxmaxproStringMix_FaSongYanZhengMa);
                            }
                        });
                        canSendCode = true;
                    }
                };
                countdownThread.start();
            }
        } else if (id == R.id.login_tv) {
            String phone = accountEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();
            String nickname = nicknameEdit.getText().toString().trim();
            String yzm = codeEdit.getText().toString().trim();
            // Checks run phone, code, nickname, email, password and stop at the first failure with
            // that field's toast. The email must also pass isValidEmail.
            if (StringUtils.isEmpty(phone) || !StringUtils.isValidPhone(phone)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouJiHao), Toast.LENGTH_SHORT);
                return;
            }

            if (StringUtils.isEmpty(yzm)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYanZhengMa),  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(nickname)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouNiCheng),  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(email) || !StringUtils.isValidEmail(email)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYouXiang),  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(pwd)) {
            	MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa),  Toast.LENGTH_SHORT);
                return;
            }
            // The arguments go in the order phone, nickname, email, password, code, which differs
            // from the order the fields are read. The result arrives in onRegisterResult.
            CloudApi.getInstance().registerAccount(phone, nickname, email, pwd, yzm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_eyedot_registered);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownThread != null) {
            // Setting -1 makes the loop condition false even when the interrupt lands outside
            // sleep.
            countdown = -1;
            countdownThread.interrupt();
            countdownThread = null;
        }
        if (keyboardHelper != null) keyboardHelper.release();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so register and check results reach this screen after the user
        // returns from another one.
        CloudApi.getInstance().setRegisterListener(this);
        CloudApi.getInstance().setCheckListener(this);
    }
}
