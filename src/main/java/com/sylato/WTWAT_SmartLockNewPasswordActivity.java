/*
 * Lets a user set a new password using a phone verification code. The send-code button starts a
 * 300-second countdown on a WorkerThread, which relabels the button each second and re-enables
 * sending at the end. The code request goes out directly when CloudApi.verifyCode is set, or
 * otherwise after checkAttentionStatus succeeds, through onCheckResult. The submit button
 * validates phone, code and new password and calls resetPasswordByCode, and the result arrives in
 * onResetResult.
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

import callback.PasswordResetListener;
import callback.CheckListener;

public class WTWAT_SmartLockNewPasswordActivity extends com.sylato.base.BaseActivity implements View.OnClickListener, PasswordResetListener, CheckListener {
    private TextView sendCodeView;
    private EditTextDrawable newPwdEdit;
    private EditTextDrawable accountEdit;
    private TextView registeredButton;
    private TextView returnView;
    private EditTextDrawable codeEdit;
    private KeyboardHelper keyboardHelper;
    private ImageView backImage;
    /**
     * Guards against overlapping countdowns. It is cleared when a countdown starts and set again
     * by the countdown thread when that thread ends.
     */
    private boolean canSendCode = true;
    /**
     * Seconds left, reset to 300 on each send. The countdown thread writes it, and the UI
     * runnables posted by that thread read it.
     */
    private int countdown = 5 * 60;
    private WorkerThread countdownThread;
    /**
     * Set in onDestroy. It is volatile so the countdown thread sees it and stops relabelling a
     * finished screen.
     */
    private volatile boolean destroyed;
    private String phoneNumber;

    public void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiMiMa));
        findViewById(R.id.left_ll).setOnClickListener(this);
        accountEdit = (EditTextDrawable) findViewById(R.id.login_account_edit);
        codeEdit = (EditTextDrawable) findViewById(R.id.yzm_edit);
    	newPwdEdit = (EditTextDrawable) findViewById(R.id.new_pwd_edit);
        registeredButton = (TextView) findViewById(R.id.registered_tv);
        returnView = (TextView) findViewById(R.id.return_tv);
        sendCodeView = (TextView) findViewById(R.id.send_code_tv);
        sendCodeView.setOnClickListener(this);
        registeredButton.setOnClickListener(this);
        returnView.setOnClickListener(this);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        keyboardHelper = new KeyboardHelper(rootLayout, newPwdEdit);
        keyboardHelper.attach();
    }

    @Override
    public void onResetResult(boolean success) {
        if (success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtil.showToast(WTWAT_SmartLockNewPasswordActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), Toast.LENGTH_SHORT);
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
        // Reached when checkAttentionStatus had to run before sending. A failed check sends
        // nothing and shows no message here, while the countdown keeps running.
        if (success) {
            CloudApi.getInstance().sendVerifyCode(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_code_tv) {
            phoneNumber = accountEdit.getText().toString().trim();
            // Only emptiness is checked here. The phone format is checked on submit.
            if (StringUtils.isEmpty(phoneNumber)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouJiHao), Toast.LENGTH_SHORT);
                return;
            }
            // A click during a running countdown is ignored without a message.
            if (canSendCode) {
                countdown = 5 * 60;
                canSendCode = false;
                if (StringUtils.isEmpty(CloudApi.verifyCode)) {
                    CloudApi.getInstance().checkAttentionStatus();
                } else {
                    CloudApi.getInstance().sendVerifyCode(phoneNumber);
                }
                // Starting from 300, the label shows 300 S, the counter drops to 299 and the
                // thread sleeps a second. This repeats until the label has shown 1 S and the
                // counter reaches 0, about 300 seconds in all. Then the default label returns and
                // sending is allowed again.
                countdownThread = new WorkerThread() {
                    @Override
                    public void runTask() {
                        while (countdown > 0 && !destroyed) {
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
                            }
                        }
                        // After onDestroy the label update is skipped, but canSendCode is still
                        // reset.
                        if (!destroyed) runOnUiThread(new Runnable() {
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
        } else if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.registered_tv) {
            String phone = accountEdit.getText().toString().trim();
            String yzm = codeEdit.getText().toString().trim();
            String pwd = newPwdEdit.getText().toString().trim();
            // Checks run in field order and stop at the first problem, each with its own toast.
            if (StringUtils.isEmpty(phone) || !StringUtils.isValidPhone(phone)) {
            	MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouJiHao),  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(yzm)) {
                MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYanZhengMa),  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(pwd)) {
            	MessageUtil.showToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXinMiMa),  Toast.LENGTH_SHORT);
                return;
            }
            // The outcome comes back through onResetResult.
            CloudApi.getInstance().resetPasswordByCode(phone, yzm, pwd);

        } else if (id == R.id.return_tv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_eyedot_set_pwd);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (keyboardHelper != null) keyboardHelper.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login and registration screens also set a check listener through
        // CloudApi.getInstance() in their onResume, so this screen registers itself again whenever
        // it resumes.
        CloudApi.getInstance().setResetListener(this);
        CloudApi.getInstance().setCheckListener(this);
    }

}
