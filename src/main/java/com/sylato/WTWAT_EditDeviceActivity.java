/*
 * Edits one camera entry from the shared camera list. onCreate finds the entry whose alias and uid
 * match the "dev_uuid" and "dev_uid" extras, ignoring case, and fills the form from it; the uid
 * field stays read-only. The advanced button opens the advanced settings screen with request code
 * 0, and its reply can set needReconnect and replace the password field. OK, Cancel and the back
 * key all end in saveDevice. saveDevice picks one of four paths from the button and needReconnect;
 * on OK it validates the form, writes changes to the shared CameraDevice and the database, and
 * finishes with a result code for the caller.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.IOTC.IotcCallbackMarker;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.dordenex.NVRIPC.R;

/**
 * <p/>
 * 设备修改界面
 */
public class WTWAT_EditDeviceActivity extends BaseActivity implements IotcCallbackMarker {

    /**
     * 高级设置
     */
    private View.OnClickListener advancedClickListener = new View.OnClickListener() {

        // Sends the entry's alias under "dev_uuid" and its uid under "dev_uid", the same keys
        // onCreate reads, and the reply comes back to onActivityResult under request code 0. The
        // button is enabled only when deviceInfo was found.
        @Override
        public void onClick(View arg0) {

            Bundle extra = new Bundle();
            extra.putString("dev_uuid", deviceInfo.alias);
            extra.putString("dev_uid", deviceInfo.uid);

            Intent intent = new Intent();
            intent.setClass(WTWAT_EditDeviceActivity.this, WTWAT_AdvancedSettingActivity.class);
            intent.putExtras(extra);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * 取消
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            saveDevice(false);
        }
    };

    /**
     * 确定
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            saveDevice(true);
        }
    };

    private Button okButton;
    private Button cancelButton;
    private Button advancedButton;
    private EditText uidEdit;
    private EditText securityCodeEdit;
    private EditText nickNameEdit;

    /**
     * Holds the very CameraDevice object from DeviceListFragment.cameraList, so field changes made
     * in saveDevice show wherever that list is used; it stays null when no entry matched the
     * extras.
     */
    private CameraDevice deviceInfo = null;
    /**
     * Set only from the advanced settings reply; it decides what Cancel reports and which OK path
     * saveDevice runs.
     */
    private boolean needReconnect = false;

    /**
     * 保存设备数据
     * <p/>
     * isBtnOk 为 true 时是确定，否则是取消
     */
    private void saveDevice(boolean isBtnOk) {
        // Cancel with no advanced change reports RESULT_CANCELED. Cancel after the advanced screen
        // asked for a reconnect reports RESULT_OK, so the caller still learns of that change even
        // though the form is not saved.
        if (isBtnOk != true && needReconnect == false) {
            Intent intent = new Intent();

            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (isBtnOk != true && needReconnect == true) {

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

        } else if (isBtnOk == true && needReconnect == true) {
            String nickName = nickNameEdit.getText().toString();
            String uid = uidEdit.getText().toString();
            String user = deviceInfo.account;
            String pwd = securityCodeEdit.getText().toString();

            // Each failed check shows a toast and returns without finishing, so the screen stays
            // open for correction.
            if (nickName.length() == 0) {
                // 请输入名称
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                return;
            }

            if (uid.length() == 0) {
                // 请输入编号
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                return;
            }
            // uidEdit is disabled and filled only from the "dev_uid" extra, so this check really
            // tests that extra: a 19-character uid, for example, makes OK stop here every time.
            if (uid.length() != 20) {
                // 编号必须是20个字符
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);

                return;
            }

            if (pwd.length() <= 0) {
                // 请输入密码
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                return;
            }

            // Name and uid comparisons ignore case, so changing only their letter case (for example
            // "abc" to "ABC") writes nothing to the database. user is read from deviceInfo, so its
            // comparison never differs.
            if (!nickName.equalsIgnoreCase(deviceInfo.name)
                    || !uid.equalsIgnoreCase(deviceInfo.uid)
                    || !user.equalsIgnoreCase(deviceInfo.account)
                    || !pwd.equals(deviceInfo.password)) {


                // Updates the shared CameraDevice before the database, so the in-memory list
                // matches what is stored. Unlike the path without a pending reconnect, this path
                // does not set passwordChanged.
                deviceInfo.name = nickName;
                deviceInfo.uid = uid;
                deviceInfo.account = user;
                deviceInfo.password = pwd;

                DatabaseManager.getInstance()
                        .updateDeviceInfoByDBID(deviceInfo.dbId, deviceInfo.uid, nickName, "", "", user, pwd, deviceInfo.eventNotification, deviceInfo.channel, deviceInfo.isPublic);
            }
            if (deviceInfo != null) {
                deviceInfo.password = pwd;
            }
            // 成功修改摄像机
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (isBtnOk == true && needReconnect == false) {
            String nickName = nickNameEdit.getText().toString();
            String uid = uidEdit.getText().toString();
            String user = deviceInfo.account;
            String pwd = securityCodeEdit.getText().toString();

            if (nickName.length() == 0) {
                // 请输入名称
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);

                return;
            }

            if (uid.length() == 0) {
                // 请输入编号
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);

                return;
            }
            if (uid.length() != 20) {
                // 编号必须是20个字符
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);

                return;
            }

            if (pwd.length() <= 0) {
                // 请输入密码
                getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                return;
            }

            // Computed before the next block, which may overwrite deviceInfo.password with pwd;
            // tested after that, the stored and typed passwords would already match. Example:
            // stored "abc", typed "abd" gives pwdDiffers true; the next block stores "abd", and
            // the later test still enters through pwdDiffers.
            boolean pwdDiffers = deviceInfo != null && !pwd.equals(deviceInfo.password);
            if (deviceInfo != null) {
                if (!uid.equalsIgnoreCase(deviceInfo.uid)
                        || !user.equalsIgnoreCase(deviceInfo.account)
                        || !pwd.equalsIgnoreCase(deviceInfo.password)) {
                    deviceInfo.password = pwd;
                }
            }

            // Only the password test is case-sensitive. Changing the password from "abc" to "ABC"
            // saves it and sets passwordChanged, while changing the name from "cam" to "CAM" saves
            // nothing.
            if (!nickName.equalsIgnoreCase(deviceInfo.name)
                    || !uid.equalsIgnoreCase(deviceInfo.uid)
                    || !user.equalsIgnoreCase(deviceInfo.account)
                    || pwdDiffers) {
                if (pwdDiffers) {
                    // This is the only place in this class that sets the flag, and nothing here
                    // clears it.
                    deviceInfo.passwordChanged = true;
                }
                deviceInfo.name = nickName;
                deviceInfo.uid = uid;
                deviceInfo.account = user;
                deviceInfo.password = pwd;

                DatabaseManager.getInstance()
                        .updateDeviceInfoByDBID(deviceInfo.dbId, deviceInfo.uid, nickName, "", "", user, pwd, deviceInfo.eventNotification, deviceInfo.channel, deviceInfo.isPublic);
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    /**
     * 接收高级设置的结果
     *
     * @see WTWAT_EditDeviceActivity#saveDevice(boolean)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extras are read only for request code 0. Any result code other than RESULT_OK leaves
        // needReconnect and the password field as they were.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                Bundle bundle = data.getExtras();
                switch (resultCode) {
                    case RESULT_OK:
                        // Each OK reply overwrites the flag, so a second visit that returns false
                        // clears an earlier true.
                        needReconnect = bundle.getBoolean("need_reconnect");
                        boolean pwdChanged = bundle.getBoolean("change_password");
                        String newPwd = bundle.getString("new_password");
                        if (pwdChanged) {
                            // Putting the new password into the field makes the next OK compare
                            // and save it like a typed one.
                            securityCodeEdit.setText(newPwd);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 初始化 界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZeSheXiangJi));

        setContentView(R.layout.wtwlayout_edit_device);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String uuid = bundle.getString("dev_uuid");
        String uid = bundle.getString("dev_uid");

        // 得到唯一设备，uuid与Uid才能执行deviceInfo赋值。
        for (CameraDevice d : DeviceListFragment.cameraList) {
            // Both alias and uid must match, ignoring case. With no match, deviceInfo stays null,
            // the advanced button is disabled and the name and password fields stay empty.
            if (uuid.equalsIgnoreCase(d.alias) && uid.equalsIgnoreCase(d.uid)) {
                deviceInfo = d;
                break;
            }
        }

        uidEdit = (EditText) findViewById(R.id.edtUID);
        securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
        nickNameEdit = (EditText) findViewById(R.id.edtNickName);
        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        advancedButton = (Button) findViewById(R.id.btnAdvanced);

        if (deviceInfo == null) {
            advancedButton.setEnabled(false);
        } else {
            advancedButton.setEnabled(true);
        }

        // The uid shown comes from the extra, not from deviceInfo.
        uidEdit.setText(uid);
        uidEdit.setEnabled(false);
        if (deviceInfo != null) {
            securityCodeEdit.setText(deviceInfo.password);
            nickNameEdit.setText(deviceInfo.name);
        }

        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        advancedButton.setOnClickListener(advancedClickListener);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // saveDevice sets the result and calls finish before the default back handling runs, so
        // the caller gets the same result as from Cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDevice(false);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
