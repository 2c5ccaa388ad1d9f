/*
 * Runs the login screen and keeps two records in ProfileStore. The first is a JSON object under
 * ACCOUNT_LIST_KEY whose "data" array holds the saved account entries (mHttpAccount, mHttpPwd,
 * isRemember). The second is a last-used record stored under the key AppConstants.SEPARATOR.
 * onCreate loads the list, then initViews fills the fields from the last-used record and watches
 * the account field so a matching entry's password is filled in. A login click validates the
 * input, writes both records and calls CloudApi.checkAttentionStatus. onCheckResult then calls
 * resetPassword with the stored name and password, and onLoginResult closes the loading dialog and
 * opens the main screen.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.AppConstants;
import com.sylato.util.BitmapUtil;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ForegroundMonitor;
import com.sylato.util.KeyboardHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.BuildConfig;
import com.dordenex.NVRIPC.R;

import callback.CheckListener;
import callback.LoginListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_SmartLockLoginActivity extends com.sylato.base.BaseActivity implements View.OnClickListener, LoginListener, CheckListener {
    private EditTextDrawable pwdEdit;
    private TextView loginButton;
    private boolean rememberPassword;
    private LoadingDialog loadingDialog;
    private TextView directComingView;
    private ImageView rememberImage;
    private LinearLayout rememberLayout;
    private EditTextDrawable accountEdit;
    private TextView registeredView;
    private ImageView titleImage;
    private TextView forgetPwdView;
    /**
     * The "data" array of rootJson. Entries are edited in place, so serialising rootJson picks up
     * every change. It stays null when the stored list can't be parsed, until saveAccount creates
     * it.
     */
    private JSONArray accountArray;
    private JSONObject rootJson;
    /**
     * Last-used name and password. They are set by loadSavedAccount, by the account watcher
     * (password only) or by the login click, and onCheckResult reads them again later.
     */
    private String accountName;
    private String password;
    private KeyboardHelper keyboardHelper;

    /**
     * Finds the first entry whose mHttpAccount equals account, rewrites its mHttpPwd (blank unless
     * remember is set) and isRemember in place, and returns true. It returns false when the list
     * is null or nothing matches. An entry that throws JSONException, such as one without
     * mHttpAccount, is logged and skipped. The caller must still persist rootJson for the change
     * to be stored.
     */
    public boolean updateAccount(String account, String password, boolean remember) {
        if (accountArray != null) {//如果有账户列表
            for (int i = 0; i < accountArray.length(); i++) {
                try {
                    JSONObject accountJsonObject = (JSONObject) accountArray.get(i);
                    if (accountJsonObject.getString("mHttpAccount").equals(account)) {
                        if (remember) {//是否记住密码
                            accountJsonObject.put("mHttpPwd", password);
                        } else {
                            accountJsonObject.put("mHttpPwd", "");
                        }
                        accountJsonObject.put("isRemember",remember);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return false;
    }

    /**
     * Same scan as updateAccount but read-only: returns the first entry whose mHttpAccount matches
     * exactly and case-sensitively, or null.
     */
    public JSONObject findAccount(String account) {
        if (accountArray != null) {//如果有账户列表
            for (int i = 0; i < accountArray.length(); i++) {
                try {
                    JSONObject accountJsonObject = (JSONObject) accountArray.get(i);
                    if (accountJsonObject.getString("mHttpAccount").equals(account)) {
                        return accountJsonObject;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return null;
    }

    /**
     * Restores the last-used account into the fields. The views must already be bound, because
     * this writes to accountEdit and, through refreshPasswordView, to pwdEdit and rememberImage.
     */
    public void loadSavedAccount() {
        // Stored as account, password and remember flag joined by the separator
        String accountStr = ProfileStore.getInstance().getString(AppConstants.SEPARATOR);
        if (!StringUtils.isEmpty(accountStr)) {
            // split takes a regular expression and drops trailing empty fields. The login click
            // writes three fields, so a record holding alice, pw and TRUE gives accountName alice,
            // password pw and remember on.
            String[] accounts = accountStr.split(AppConstants.SEPARATOR);
            accountName = accounts[0];
            password = accounts[1];
            // Without a third field the remember flag keeps its current value, and only the exact
            // text TRUE turns it on.
            if(accounts.length >= 3) {
                rememberPassword = "TRUE".equals(accounts[2]);
            }
            accountEdit.setText(accountName);
            refreshPasswordView();
        }
    }

    /**
     * Parses the saved account list. If the text or its "data" array can't be read, the exception
     * is logged and saveAccount creates the missing containers on the first save.
     */
    public void loadAccountList() {
        String accountListStr = ProfileStore.getInstance().getString(AppConstants.ACCOUNT_LIST_KEY);
        try {
            rootJson = new JSONObject(accountListStr);
            accountArray = rootJson.getJSONArray("data");
            if (accountArray == null) {
                accountArray = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        accountEdit = (EditTextDrawable) findViewById(R.id.login_account_edit);
        pwdEdit = (EditTextDrawable) findViewById(R.id.pwd_edit);
        loginButton = (TextView) findViewById(R.id.login_tv);
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd_tv);
        registeredView = (TextView) findViewById(R.id.registered_tv);
        directComingView = (TextView) findViewById(R.id.direct_coming_tv);
        rememberLayout = (LinearLayout) findViewById(R.id.remember_ll);
        rememberImage = (ImageView) findViewById(R.id.remember_img);
        titleImage = (ImageView) findViewById(R.id.title_img);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        // When login is required this entry is hidden, so the direct_coming_tv branch of onClick
        // can't be clicked.
        if (DeviceModelGroups.isLoginRequired()) {
            directComingView.setVisibility(View.GONE);
        }
        titleImage.setImageBitmap(BitmapUtil.toRoundCorner(BitmapFactory.decodeResource(WTWAT_UbiaApplication.getApplicationInstance().getResources(), BuildConfig.APP_ICON), 25));
        registeredView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        directComingView.setOnClickListener(this);
        rememberLayout.setOnClickListener(this);
        keyboardHelper = new KeyboardHelper(rootLayout, pwdEdit);
        keyboardHelper.attach();
        // Runs before the account watcher is added, so filling in the restored account doesn't
        // trigger a list lookup that would replace the restored password and remember flag.
        loadSavedAccount();
        PasswordToggle pwdToggle = new PasswordToggle(this, pwdEdit);
        pwdToggle.setIcons(R.drawable.wtwsrcimage_add_icon_seen_press, R.drawable.wtwsrcimage_add_icon_seen);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit looks up the trimmed text. A match restores that entry's remember
                // flag and stored password, so typing a saved account name fills in its password.
                String account = editable.toString().trim();
                JSONObject jsonObject = findAccount(account);
                if (jsonObject != null) {
                    try {
                        rememberPassword = jsonObject.getBoolean("isRemember");
                        password = jsonObject.getString("mHttpPwd");
                        refreshPasswordView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no match the remember flag is cleared and the field emptied, but the
                    // password member keeps its old value.
                    rememberPassword = false;
                    refreshPasswordView();
                }
            }
        });
    }

    /**
     * Persists the list after a login attempt. An existing entry is updated in place and the whole
     * root is saved, and otherwise a new entry is appended. In both cases the password is stored
     * only when remember is set, and as an empty string otherwise.
     */
    public void saveAccount(String account, String password, boolean remember) {
        boolean contains = updateAccount(account, password, remember);
        if (contains) {
            //需要更新数据
            ProfileStore.getInstance().putString(AppConstants.ACCOUNT_LIST_KEY, rootJson.toString());
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mHttpAccount", account);
                jsonObject.put("mHttpPwd", remember ? password : "");
                jsonObject.put("isRemember",remember);
                // Both containers are created lazily when loading failed or nothing has been saved
                // yet.
                if (accountArray == null) {
                    accountArray = new JSONArray();
                }
                if (rootJson == null) {
                    rootJson = new JSONObject();
                }
                accountArray.put(jsonObject);
                rootJson.put("data", accountArray);
                ProfileStore.getInstance().putString(AppConstants.ACCOUNT_LIST_KEY, rootJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Syncs the password field and remember icon with rememberPassword. With remember on and an
     * empty password the field is left as it is, and with remember off it is always cleared.
     */
    public void refreshPasswordView() {
        if (rememberPassword) {
            if (!StringUtils.isEmpty(password)) {
                pwdEdit.setText(password);
            }
            rememberImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
        } else {
            pwdEdit.setText("");
            rememberImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
    }

    @Override
    public void onLoginResult(final boolean success) {
        loadingDialog.dismiss();
        if (success) {
            MessageUtil.showToast(this,getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuChengGong) ,Toast.LENGTH_SHORT);
            Intent intent = new Intent(this, WTWAT_MainActivity.class);
            startActivity(intent);
            // finish removes the login screen, so back from the main screen doesn't return here.
            finish();
        } else {
            WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
        }
    }

    @Override
    public void onCheckResult(boolean success) {
        if (success) {
            // The resetPassword call is skipped when either stored value is empty.
            if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(accountName)) {
                CloudApi.getInstance().resetPassword(accountName, password);
            }
        } else {
            loadingDialog.dismiss();
            WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.remember_ll) {
            // Only the flag and icon change here. The password field waits for the next
            // refreshPasswordView.
            rememberPassword = !rememberPassword;
            if (rememberPassword) {
                rememberImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            } else {
                rememberImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
            }
        } else if (id == R.id.login_tv) {
            accountName = accountEdit.getText().toString().trim();
            password = pwdEdit.getText().toString().trim();
            if (StringUtils.isEmpty(accountName)) {
                MessageUtil.showToast(this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuShouJiHao) ,  Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isEmpty(password)) {
            	MessageUtil.showToast(this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa) ,  Toast.LENGTH_SHORT);
                return;
            }
            loadingDialog.setContentText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiDengLu));
            loadingDialog.show();
            loadingDialog.setBackVisible(false);
            // Both records are written before the network check, so a failed login still updates
            // the saved list and the last-used record.
            saveAccount(accountName, password, rememberPassword);
            // For account alice with remember off this stores alice, SEPARATOR, an empty field,
            // SEPARATOR, FALSE, which split reads back as alice, empty, FALSE.
            ProfileStore.getInstance().putString(AppConstants.SEPARATOR, accountName + AppConstants.SEPARATOR + (rememberPassword ? password : "") + AppConstants.SEPARATOR + (rememberPassword ? "TRUE" : "FALSE"));
            CloudApi.getInstance().checkAttentionStatus();
        } else if (id == R.id.forget_pwd_tv) {
            Intent intent = new Intent(this, WTWAT_SmartLockNewPasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.registered_tv) {
            Intent intent = new Intent(this, WTWAT_SmartLockRegisteredActivity.class);
            startActivity(intent);
        } else if (id == R.id.direct_coming_tv) {
        	// Opens the main screen without logging in, after clearing the application's
        	// isSdkInitialized flag and unregistering the foreground monitor.
        	com.sylato.WTWAT_UbiaApplication.isSdkInitialized = false;
            ForegroundMonitor.getInstance().unregister(WTWAT_UbiaApplication.getApplicationInstance());
            Intent intent = new Intent(this, WTWAT_MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_eyedot_login);
        WTWAT_UbiaApplication.callbacks = true;
        loadingDialog = new LoadingDialog(this);
        // The list is loaded before initViews so the account watcher has entries to match.
        loadAccountList();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardHelper != null) keyboardHelper.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WTWAT_UbiaApplication.callbacks = true;
        // Registers this screen for login and check results on every resume. The other two screens
        // here also set a check listener through CloudApi.getInstance() in their onResume, so
        // returning here registers this one again.
        CloudApi.getInstance().setLoginListener(this);
        CloudApi.getInstance().setCheckListener(this);
    }
}
