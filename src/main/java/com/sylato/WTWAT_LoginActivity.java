/*
 * Signs a user in and opens the home screen. onCreate fills in the last user name, and fills in
 * the password only when one is stored and the saved check flag is set; the checkbox then keeps
 * savePassword in step. A login click checks the fields. A fixed demo user name goes straight home
 * with fixed tokens; any other name goes to loginUser, whose success stores the session and calls
 * fetchCloudInfoAndEnter to fetch the cloud keys and open home. The back key asks for confirmation
 * before closing.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.base.BaseActivity;
import com.sylato.bean.UserSession;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.http.ApiClient;
import com.sylato.manager.AccountManager;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import org.json.JSONObject;

public class WTWAT_LoginActivity extends BaseActivity implements OnClickListener {
    private ProgressOverlay2 progressDialog;
    private TextView usernameInput;
    private TextView passwordInput;
    private CheckBox savePwdCheckBox;
    /**
     * This becomes false in onCreate when no saved password is restored, then follows the
     * checkbox. loginUser stores it as the session's checked flag.
     */
    boolean savePassword = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_login);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_DengLu); /*登陆Sign*/
        progressDialog = new ProgressOverlay2(this);
        usernameInput = (TextView)findViewById(R.id.login_username);
        passwordInput = (TextView)findViewById(R.id.login_password);
        savePwdCheckBox = (CheckBox)findViewById(R.id.savepwd);

        AccountManager.getInstance().getSession().getUserName();
        // All three values are read from the helper's stored preferences by key.
        String userName = getHelper().getString("LAST_USER_NAME");
        String password = getHelper().getString("USER_PASSWORD");
        boolean isChecked = getHelper().getBoolean("IS_CHECKED");
        Log.i("login", "isSavePWD:" + isChecked);
        if (!TextUtils.isEmpty(userName)) {
            usernameInput.setText(userName);
            // With a user name already filled in, focus moves to the password field.
            passwordInput.requestFocus();
        }
        // The password is restored only when a stored value exists and IS_CHECKED is true.
        // Otherwise the box is unchecked and savePassword is set to false to match.
        if (password != null && isChecked) {
            passwordInput.setText(password);
            savePwdCheckBox.setChecked(true);
        } else {
            savePwdCheckBox.setChecked(false);
            savePassword = false;
        }
        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.registerButton).setOnClickListener(this);
        // The listener is attached after the initial setChecked call, so that setup does not
        // trigger it; savePassword was already set by hand above.
        savePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePassword = true;
                } else {
                    savePassword = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginButton) {
            // Both fields are trimmed, so input made only of spaces counts as empty and gets the
            // toast.
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            if (TextUtils.isEmpty(username)
                    || TextUtils.isEmpty(password)) {
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYouXiangHeMM);
                return;
            }
            // The fixed demo name skips the server entirely. The session keeps the typed password
            // with token and secret both set to "admin", only the last user name is written, and
            // no cloud info is fetched.
            if ("demo@mail.example".equals(username)) {
                UserSession session = AccountManager.getInstance().getSession();
                session.setUserName(username);
                session.setPassword(password);
                session.setToken("admin");
                session.setTokenSecret("admin");
                AccountManager.getInstance().saveSession(session);
                getHelper().putString("LAST_USER_NAME", username);

                // The login screen is finished before home starts, and the transition override
                // applies to that launch.
                finish();
                startActivity(new Intent(WTWAT_LoginActivity.this,
                        WTWAT_HomeActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                return;
            }
            // This flag is cleared only on the server login path, never for the demo name.
            DeviceListFragment.firstLoad = false;
            loginUser(username, password);
        } else if (id == R.id.registerButton) {
            startActivity(new Intent(this, WTWAT_RegsiterActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }
    /**
     * onStart shows the loader, and both the success and failure callbacks hide it before handling
     * the result.
     */
    private  void loginUser(final String username,final String password)
    {
        ApiClient c = new ApiClient();
        c.login(username, password, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable throwable, JSONObject error) {
                super.onFailure(throwable, error);
                progressDialog.hideLoading();
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_DengLuShiBai);/*登陆失败*/
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                progressDialog.hideLoading();
                AppLog.logWithCaller("url", "loginUser state:"+response.optBoolean("state"));
                    if(response.toString() != null){
                        boolean state = response.optBoolean("state");
                        // A true state still fails when the token or the secret is empty. Reason
                        // 107 shows the user-not-found text, and any other reason is shown as a
                        // number inside the signature-error text, so reason 3 shows "(3)". optInt
                        // returns 0 when reason is missing.
                        if(state == true){
                            String token = response.optString("Token");
                            String tokenSecret = response.optString("Token_secret");
                            if(TextUtils.isEmpty(token)||TextUtils.isEmpty(tokenSecret)){
                                int reason = response.optInt("reason");
                                if (reason==107){
                                    getHelper().showToast("登陆失败：用户不存在");
                                }else{
                                    getHelper().showToast("登陆失败：签名错误("+reason+")");
                                }
                                return;
                            }
                            UserSession session = AccountManager.getInstance().getSession();
                            session.setUserName(username);
                            session.setPassword(password);

                            session.setToken(token);
                            session.setTokenSecret(tokenSecret);
                            // The checkbox choice is saved with the session, next to the new token
                            // and secret.
                            session.setChecked(savePassword);
                            AccountManager.getInstance().saveSession(session);
                            getHelper().putString("LAST_USER_NAME", username);
                            // The last user name is stored before the cloud request, so it is kept
                            // even if that request fails.
                            fetchCloudInfoAndEnter(username, token, tokenSecret);
                        }else{
                            // optBoolean gives false when state is missing, so such a response
                            // lands in this branch.
                            int reason = response.optInt("reason");
                            if (reason==107){
                                getHelper().showToast("登陆失败：用户不存在");
                            }else{
                                getHelper().showToast("登陆失败：签名错误("+reason+")");
                            }
                        }
                    }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.showLoading();
            }
        });
    }
    /**
     * The request is signed with the token and secret just returned by login. On success, four
     * cloud keys are copied into the saved session; a failure only hides the loader, so the
     * session keeps its login tokens without cloud keys. Keys missing from the reply are stored as
     * empty strings by optString.
     */
    private  void fetchCloudInfoAndEnter(String username,String token,String tokenSecret)
    {
        ApiClient c = new ApiClient(token,tokenSecret);
        c.queryCloudInfo(username,new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, JSONObject error) {
                super.onFailure(throwable, error);
                progressDialog.hideLoading();
            }


            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                progressDialog.hideLoading();

                AppLog.logWithCaller("url", "query_account_cloudinfo state:"+response.optBoolean("state"));
                if(response.toString() != null){
                    boolean state = response.optBoolean("state");
                    if(state == true){
                        UserSession session =AccountManager.getInstance().getSession();
                        session.setOauthToken(response.optString("Access"));
                        session.setOauthTokenSecret(response.optString("Access_secret"));
                        session.setConsumerSecret(response.optString("Consumer"));
                        session.setConsumerKey(response.optString("Consumer_key"));
                        AccountManager.getInstance().saveSession(session);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.showLoading();
            }
        });
        // These lines run right after the request is queued, so home opens without waiting for the
        // reply. The callbacks that arrive later still update the session, while this activity is
        // finishing.
        finish();
        startActivity(new Intent(this, WTWAT_HomeActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
    /**
     * The back key opens a dialog in which Quit finishes the screen and Cancel only dismisses it.
     * For back, the method returns false without calling super; every other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("IOTCamera", "Login>>>>>>>>>>>>>quit");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDingTuiChuMa));
            dialog.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_TuiChu)/*退出Quit*/,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            WTWAT_LoginActivity.this.finish();
                        }
                    });
            dialog.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao)/*取消Cancel*/,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
