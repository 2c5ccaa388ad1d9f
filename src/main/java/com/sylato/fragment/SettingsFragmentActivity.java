/*
 * Runs the app settings screen: an alarm-sound spinner, three switches, a password-change dialog,
 * links to the about and device-config screens, and avatar controls with a loading overlay. Each
 * setting is read from ProfileStore in onCreate and written back under the same key whenever the
 * control changes. The thumbnail switch also sends a broadcast. onCreate also takes a display user
 * name from the session's account name.
 */
package com.sylato.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylato.WTWAT_AboutActivity;
import com.sylato.WTWAT_DeviceConfigFragment;
import com.sylato.base.BaseActivity;
import com.sylato.manager.AccountManager;
import com.sylato.util.ProfileStore;
import com.sylato.widget.MySwitch;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SettingsFragmentActivity extends BaseActivity implements View.OnClickListener {

    private MySwitch thumbnailSwitch;
    private MySwitch hardwareDecodeSwitch;
    private MySwitch pushMuteSwitch;
    /**
     * Stays "admin" unless onCreate finds an '@' in the account name.
     */
    String userName = "admin";
    private Button changePictureButton;
    private Button removePictureButton;
    private ImageView avatarView;

    protected static final int NO_REQUEST = 0;
    protected static final int NO_RESULT = 0;
    /**
     * Created at the end of onCreate; avatarClickListener shows it and onActivityResult hides it.
     */
    private ProgressOverlay2 avatarHelper;

    /**
     * Closes the stream in the finally block, so it is closed even when decoding throws. Returns
     * null when the file cannot be opened; BitmapFactory also returns null for data it cannot
     * decode.
     */
    public static Bitmap loadBitmap(String path) {
        try {

            FileInputStream in = new FileInputStream(path);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory
                        .decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the stored token, token secret and user name from ProfileStore. newPwd is not
     * written anywhere, and a null argument throws NullPointerException at trim().
     */
    protected void clearCredentials(String newPwd) {

        ProfileStore.getInstance().remove("TOKEN");
        ProfileStore.getInstance().remove("TOKEN_SECRET");
        newPwd.trim();
        ProfileStore.getInstance().remove("USER_NAME");
    }

    /**
     * Hides the overlay for any request and result code, ending the loading shown by
     * avatarClickListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("img", "resultCode......" + resultCode);
        avatarHelper.hideLoading();
    }

    /**
     * change_picture matches a case with no action, and remove_picture matches no case, so only
     * the avatar and the action icon react by showing the loading overlay.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.change_picture:

                    break;
                case R.id.avatar:
                case R.id.profilephoto_ic_action_right:
                    avatarHelper.showLoading();

                    break;
            }
        }
    };

    /**
     * rlCameraUpgrade is registered in onCreate but falls to default, so tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rlAbout:
                startActivity(new Intent(SettingsFragmentActivity.this, WTWAT_AboutActivity.class));
                break;
            case R.id.pwd:
                // The dialog is created first and gets its custom view next, so the buttons below
                // are wired to views inside that layout.
                final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(SettingsFragmentActivity.this, R.style.HoloAlertDialog)).create();
                dialog.setTitle(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMa);
                dialog.setIcon(android.R.drawable.ic_menu_more);
                LayoutInflater layoutInflater = dialog.getLayoutInflater();
                View v2 = layoutInflater.inflate(R.layout.wtwlayout_modify_security_code, null);
                dialog.setView(v2);
                final EditText oldPassword = (EditText) v2.findViewById(R.id.edtOldPassword);
                final EditText newPassword = (EditText) v2.findViewById(R.id.edtNewPassword);
                final EditText confirmPassword = (EditText) v2
                        .findViewById(R.id.edtConfirmPassword);
                Button okButton = (Button) v2.findViewById(R.id.btnOK);
                Button cancelButton = (Button) v2.findViewById(R.id.btnCancel);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String _oldPassword = oldPassword.getText().toString();
                        String _newPassword = newPassword.getText().toString();
                        String _confirmPassword = confirmPassword.getText()
                                .toString();

                        // Checks run in order: any empty field, then the old password against the
                        // session, then new against confirm. Every failure shows a toast and
                        // leaves the dialog open.
                        if (_oldPassword.length() == 0
                                || _newPassword.length() == 0
                                || _confirmPassword.length() == 0) {
                            Toast.makeText(getApplicationContext(), getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSuoYouXuanX) + "",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // getSession() must not be null here.
                            if (_oldPassword.equals(AccountManager.getInstance().getSession().getPassword())) {
                                // For example, "abc" and "abd" fail here and keep the dialog open;
                                // matching values clear the stored credentials and dismiss it.
                                if (_newPassword.equals(_confirmPassword)) {
                                    SettingsFragmentActivity.this.clearCredentials(_newPassword);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), getText(R.string.MyCameraFcammaxmaxproStringMix_LiangCiShuRuDeXinMMBYZ) + "",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getText(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW) + "",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the dialog and changes no stored value.
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case R.id.updatedevice:
                Intent intent = new Intent(SettingsFragmentActivity.this, WTWAT_DeviceConfigFragment.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);
        setContentView(R.layout.wtwlayout_fragment_profile_settings);
        findViewById(R.id.rlAbout).setOnClickListener(this);
        // The spinner choices come from R.array.sounds, and the saved ALARMSOUND index restores
        // the selection.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sounds, android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setSelection(ProfileStore.getInstance().getInt("ALARMSOUND"));
        // Spinner can report the initial selection once layout is done, and that writes the same
        // index back.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("选择结果是：", parent.getItemAtPosition(position).toString());

                // The position is stored as an index into R.array.sounds, so reordering that array
                // changes what saved values mean.
                ProfileStore.getInstance().putInt("ALARMSOUND", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        thumbnailSwitch = (MySwitch) this.findViewById(R.id.menu_detailswitch);
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes back nor sends the broadcast.
        thumbnailSwitch.setChecked(ProfileStore.getInstance().getBoolean("IS_THUMBNAIL_CHECKED"));
        thumbnailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProfileStore.getInstance().putBoolean("IS_THUMBNAIL_CHECKED", isChecked);
                Log.i("IOTCamera", "设置缩略图 = " + isChecked);
                Intent intent = new Intent();
                // Sends "action.refreshFriend" so any registered receiver can react to the new
                // thumbnail setting.
                intent.setAction("action.refreshFriend");
                sendBroadcast(intent);
            }
        });

        hardwareDecodeSwitch = (MySwitch) this.findViewById(R.id.menu_decode);
        hardwareDecodeSwitch.setChecked(ProfileStore.getInstance().getBoolean("IS_HAREWAREDECODE_CHECKED"));
        hardwareDecodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProfileStore.getInstance().putBoolean("IS_HAREWAREDECODE_CHECKED", isChecked);
                Log.i("IOTCamera", "设置硬件解码= " + isChecked);
            }
        });

        pushMuteSwitch = (MySwitch) this.findViewById(R.id.menu_muteswitch);
        pushMuteSwitch.setChecked(ProfileStore.getInstance().getBoolean("IS_PUSHMUTE_CHECKED"));
        pushMuteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", isChecked);
                Log.i("IOTCamera", "设置swhChangePushMute = " + isChecked);

            }
        });

        findViewById(R.id.pwd).setOnClickListener(this);

        findViewById(R.id.updatedevice).setOnClickListener(this);
        findViewById(R.id.rlCameraUpgrade).setOnClickListener(this);

        changePictureButton = (Button) this
                .findViewById(R.id.change_picture);
        removePictureButton = (Button) this
                .findViewById(R.id.remove_picture);
        avatarView = (ImageView) this.findViewById(R.id.avatar);

        changePictureButton.setOnClickListener(avatarClickListener);
        removePictureButton.setOnClickListener(avatarClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        findViewById(R.id.profilephoto_ic_action_right).setOnClickListener(
                avatarClickListener);

        // The user name shown is the part of the account e-mail before '@'
        String account = AccountManager.getInstance().getSession().getUserName();
        // getUserName() must not be null. An empty e-mail leaves userName as "admin".
        if (account.length() != 0) {
            // For "name@host", userName becomes "name"; an account name without '@' also keeps
            // "admin".
            int posEmail = account.indexOf('@');
            if (posEmail != -1)
                userName = account.substring(0, posEmail);
        }

        // Must exist before onActivityResult or an avatar click runs, since both call it without a
        // null check.
        avatarHelper = new ProgressOverlay2(
                SettingsFragmentActivity.this);
    }
}
