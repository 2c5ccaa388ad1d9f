package com.sylato;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.db.DatabaseManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Settings screen for one camera. Device commands go through the shared com.tutk.IOTC.e_2.B2()
 * instance, and most changes are confirmed or picked in a dialog first.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbackDispatcher.ActionListener, SeekBar.OnSeekBarChangeListener,
		DeviceCallback2, DeviceSettingListener {
    private static String cachedTag;
    private TextView summaryText;
    private boolean hasPendingChange;
    private TextView irModeText;
    private boolean armed;
    private String pendingValue;
    private byte[] commandBuffer;
    private TextView resolutionText;
    private RelativeLayout resolutionLayout;
    private TextView lightModeText;
    private Drawable eyeOpenIcon;
    private Drawable eyeClosedIcon;
    private EditTextDrawable newPwdEdit;
    private ImageView motionSwitch;
    String deviceUid;
    private com.sylato.bean.CameraDevice deviceInfo;
    private RelativeLayout settingLayout;
    private RelativeLayout optionLayout;
    private boolean optionEnabled;
    private TextView titleText;
    private TextView valueText;
    private ProgressOverlay2 loadingDialog2;
    private TextView statusText;
    private ImageView switchImage;
    private RelativeLayout itemLayout;
    private TextView timeValueText;
    private int deviceIndex = 0;
    private boolean checked = false;
    /**
     * -1 until a record mode is known; at -1 the record dialog highlights no option.
     */
    private int channelIndex2 = -1;
    /**
     * 1 means the motion switch is on (see updateLevelText); toggleSwitch flips it between 0 and
     * 1.
     */
    private int deviceStatus = 1;
    /**
     * Holds the last sensitivity level, 0 to 4, set by updateLevelText. It stays -1 until then,
     * and toggleSwitch sends it as it stands.
     */
    private int lastOption6 = -1;
    private int pendingIndex = -1;
    /**
     * Starts hidden, so the new-password field is masked when the dialog first opens.
     */
    private boolean passwordHidden = true;

    EditTextDrawable.DrawableClickListener drawableListener = new EditTextDrawable.DrawableClickListener() {
        @Override
        public void onLeftDrawableClick() {
        }

        @Override
        public void onRightDrawableClick() {
            // The icon can be tapped only after showChangePasswordDialog has set newPwdEdit; this
            // guards against a click before that.
            if (newPwdEdit == null) {
                return;
            }
            // Flip the flag before applying it, so the field always shows the state the flag
            // describes.
            passwordHidden = !passwordHidden;
            togglePasswordVisibility();
        }
    };

    private String pendingUid = "";

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            // Any activity can close this screen by sending this action.
            if (paramAnonymousIntent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
                WTWAT_DeviceIpcSettingActivity.this.finish();
            }
        }
    };

    long lastTime = 0L;
    /**
     * Built from a String so the step is exactly 0.1. new BigDecimal(0.1F) would hold
     * 0.100000001490116119384765625, the float's binary value.
     */
    BigDecimal positiveStep = new BigDecimal(String.valueOf(0.1F));
    BigDecimal negativeStep = new BigDecimal(String.valueOf(-0.1F));

    private void confirmSaveDevice() {
        // Device removal runs only from onConfirm; cancel and dismiss do nothing.
        DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), getString(R.string.MyCameraFcammaxmaxproStringMix_ShiFouYiChuSheXiangJ), new DialogHelper.DialogCallback2() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                saveDeviceSettings();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void updateIrModeText(int mode) {
        if (mode == 2) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
        } else if (mode == 1) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
        } else if (mode == 0) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        }
        // The labels above are only a default. Both branches below set the text again for modes 0
        // to 2, so the model type decides the final label.
        com.sylato.bean.CameraDevice localCameraDevice = this.deviceInfo;
        if (localCameraDevice.getModelType() == 1) {
            // For model type 1 the IR row is made visible only on extended models; for every other
            // type it is always made visible.
            if (DeviceModelGroups.isExtendedModel()) {
                RelativeLayout capdesRL = findViewById(R.id.ir_change_rl);
                if (capdesRL != null) {
                    capdesRL.setVisibility(0);
                }
            }

            if (mode == 2) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
            } else if (mode == 1) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
            } else if (mode == 0) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
            }
        } else {
            RelativeLayout capdesRL = findViewById(R.id.ir_change_rl);
            if (capdesRL != null) {
                capdesRL.setVisibility(0);
            }
            if (mode == 2) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
            } else if (mode == 1) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
            } else if (mode == 0) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
            }
        }
    }

    private void updateLightModeText(int mode) {
        if (mode == 0) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        } else if (mode == 1) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
        } else if (mode == 2) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
        }
        // Mode 3 is checked separately. Values outside 0 to 3 leave the previous text in place.
        if (mode == 3) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Max));
        }
    }

    private void showChangePasswordDialog() {
        final AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
        View localView = localAlertDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_pwd_change, null);
        localAlertDialog.setView(localView);
        final EditText oldPwdEdit = (EditText) localView.findViewById(R.id.camera_old_pwd_et);
        newPwdEdit = (EditTextDrawable) localView.findViewById(R.id.camera_new_pwd_et);
        TextView localTextView2 = (TextView) localView.findViewById(R.id.name_change_cancel);
        TextView localTextView3 = (TextView) localView.findViewById(R.id.name_change_ok);

        localTextView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                String newPassword = WTWAT_DeviceIpcSettingActivity.this.newPwdEdit.getText().toString();
                String oldPassword = oldPwdEdit.getText().toString();
                // Both fields must be non-empty before any comparison is made.
                if ((oldPwdEdit.length() == 0) || (newPassword.length() == 0)) {
                    getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                // The old password must match the one stored for the device, or nothing is sent.
                if (!oldPassword.equals(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.password)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW);
                    return;
                }

                if (oldPassword.equals(newPassword)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaYiZhi);
                    return;
                }
                if (deviceInfo != null) {
                    // The device is given both passwords, and the local checks above have already
                    // passed.
                    com.tutk.IOTC.e_2.B2().B0(deviceInfo.uid, oldPassword, newPassword);
                }
                // Kept in a static field, so the value outlives this activity instance.
                cachedTag = newPassword;
                localAlertDialog.dismiss();
                if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible())) {
                    loadingDialog2.showLoading();
                }
                // The cloud copy is updated only when the cloud is enabled; the device call above
                // happens either way.
                if (com.sylato.fragment.DeviceListFragment.isCloudEnabled()) {
                    CloudApi.getInstance().updateDevicePassword(deviceInfo.uid, newPassword);
                }
            }
        });
        localTextView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                localAlertDialog.dismiss();
            }
        });
        // A Drawable has empty bounds until they are set. Both icons get their intrinsic size
        // here, before the listener or togglePasswordVisibility can use them.
        this.eyeOpenIcon = getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen);
        this.eyeClosedIcon = getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        this.eyeOpenIcon.setBounds(0, 0, this.eyeOpenIcon.getIntrinsicWidth(), this.eyeOpenIcon.getIntrinsicHeight());
        this.eyeClosedIcon.setBounds(0, 0, this.eyeClosedIcon.getIntrinsicWidth(), this.eyeClosedIcon.getIntrinsicHeight());
        this.newPwdEdit.setDrawableListener(this.drawableListener);
        // Apply the starting hidden state before the dialog appears.
        togglePasswordVisibility();
        localAlertDialog.show();
    }

    private void saveDeviceSettings() {
        com.sylato.bean.CameraDevice localCameraDevice = this.deviceInfo;
        // Replaces deviceInfo.uid in place with the result of bytesToHex on its default-charset
        // bytes. The local delete and the cloud removal both receive this converted value. Calling
        // this method twice would convert the uid again.
        Object localObject = localCameraDevice.uid.getBytes();
        localCameraDevice.uid = bytesToHex((byte[]) localObject);
        localObject = DatabaseManager.getInstance();
        // Local data is always deleted; the cloud removal is added only when the cloud is enabled.
        if (!com.sylato.fragment.DeviceListFragment.isCloudEnabled()) {
            deleteDeviceData(localCameraDevice, (DatabaseManager) localObject);
            return;
        }
        deleteDeviceData(localCameraDevice, (DatabaseManager) localObject);
        CloudApi.getInstance().removeDevice(localCameraDevice.uid);
    }

    private void confirmFormatSdCard() {
        String str = getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX);
        DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), str, new DialogHelper.DialogCallback2() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                // The format command uses deviceUid, not deviceInfo.uid, and is sent only after
                // the user confirms.
                com.tutk.IOTC.e_2.B2().f(WTWAT_DeviceIpcSettingActivity.this.deviceUid);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void updateResolutionView() {
        // Only mode 1 shows the resolution row. Any other mode hides the layout and leaves
        // resolutionText untouched.
        if (this.deviceInfo.resolutionMode == 1) {
            resolutionText = (TextView) findViewById(R.id.resolution_tv);
            resolutionLayout = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionText != null) {
                resolutionText.setVisibility(0);
                resolutionText.setText(getResolutionLabel());
            }
            if (resolutionLayout != null) {
                resolutionLayout.setVisibility(0);
            }
        } else {
            resolutionText = (TextView) findViewById(R.id.resolution_tv);
            resolutionLayout = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionLayout != null) {
                resolutionLayout.setVisibility(8);
            }
        }
    }

    /**
     * Returns null when the file is missing; BitmapFactory also returns null when the data cannot
     * be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void toggleSwitch() {
        // The local status is flipped right after the command is sent, without waiting for the
        // device's reply. The current level, lastOption6, goes with it.
        loadingDialog2.showLoading();
        if (this.deviceStatus == 0) {
            com.tutk.IOTC.e_2.B2().A0(this.deviceUid, this.lastOption6, 1);
            this.deviceStatus = 1;
        } else {
            com.tutk.IOTC.e_2.B2().A0(this.deviceUid, this.lastOption6, 0);
            this.deviceStatus = 0;
        }
    }

    private static String bytesToHex(byte[] data) {
        return StringUtils.bytesToHex(data);
    }

    private void updateMotionSwitch(boolean enabled) {
        CameraDevice deviceInfo = this.deviceInfo;
        // For shared devices and deviceType 1, the switch and the motion row are left exactly as
        // they are.
        if (deviceInfo.isShared || deviceInfo.deviceType == 1)
            return;
        if (enabled) {
            this.motionSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            findViewById(R.id.motion_detection_change_rl).setVisibility(View.VISIBLE);
        } else {
            this.motionSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            findViewById(R.id.motion_detection_change_rl).setVisibility(View.GONE);
        }
    }

    private void showArmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View localView = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(localView);
        TextView titleTV = localView.findViewById(R.id.setting_title_tv);
        TextView optionsTV = localView.findViewById(R.id.options01_tv);
        TextView options2TV = localView.findViewById(R.id.options02_tv);
        titleTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi));
        optionsTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang));
        optionsTV.setVisibility(View.VISIBLE);
        options2TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang));
        options2TV.setVisibility(View.VISIBLE);

        // Captured when the dialog opens. Not armed highlights the first option, armed highlights
        // the second.
        final boolean armedState = armed;

        if (!armedState) {
            optionsTV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (armedState) {
            options2TV.setTextColor(getResources().getColor(R.color.blue_light));
        }

        optionsTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first option sends zone value 4 and the second sends 3.
                setDefenseZone(4);
                dialog.dismiss();
            }
        });
        options2TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setDefenseZone(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String getResolutionLabel() {
        int mode = this.deviceInfo.resolutionIndex;
        // Indexes 0 and 1 both map to "1MP". Any index above 3 falls through to
        // StringUtils.getResolutionName.
        if (mode == 0) {
            return "1MP";
        } else if (mode == 1) {
            return "1MP";
        } else if (mode == 2) {
            return "2MP";
        } else if (mode == 3) {
            return "3MP";
        } else {
            CameraDevice localCameraDevice = this.deviceInfo;
            String result;
            result = StringUtils.getResolutionName(localCameraDevice);

            return result;
        }
    }

    private void updateLevelText(int level) {
        boolean bool = false;
        // Only levels 0 to 4 update the text and lastOption6. Any other level keeps both, but the
        // motion switch below is still refreshed.
        if (level == 0) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiDi));
            this.lastOption6 = 0;
        } else if (level == 1) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
            this.lastOption6 = 1;
        } else if (level == 2) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
            this.lastOption6 = 2;
        } else if (level == 3) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
            this.lastOption6 = 3;
        } else if (level == 4) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiGao));
            this.lastOption6 = 4;
        }
        if (this.deviceStatus == 1) {
            bool = true;
        }
        // The switch follows deviceStatus, not the level; only a status of 1 turns it on.
        updateMotionSwitch(bool);
    }

    /**
     * paramInt picks which four fields to overwrite, so paramArrayOfInt needs at least 4 entries.
     * Any other paramInt sends an unchanged copy.
     */
    private void applyImageParams(int paramInt, int[] paramArrayOfInt) {
        if ((this.loadingDialog2 != null) && (this.loadingDialog2.isProgressVisible())) {
            this.loadingDialog2.showLoading();
        }
        // Starting from the current settings data keeps every field outside the chosen group as it
        // was.
        DeviceSettings deviceSettings = new DeviceSettings(this.deviceInfo.getSettingsData());
        if (paramInt == 0) {
            deviceSettings.brightness = paramArrayOfInt[0];
            deviceSettings.contrast = paramArrayOfInt[1];
            deviceSettings.saturation = paramArrayOfInt[2];
            deviceSettings.hue = paramArrayOfInt[3];
        } else if (paramInt == 1) {
            deviceSettings.recordMode = paramArrayOfInt[0];
            deviceSettings.streamType = paramArrayOfInt[1];
            deviceSettings.frameRate = paramArrayOfInt[2];
            deviceSettings.bitRate = paramArrayOfInt[3];
        } else if (paramInt == 2) {
            deviceSettings.quality = paramArrayOfInt[0];
            deviceSettings.gopLength = paramArrayOfInt[1];
            deviceSettings.ptzSpeed = paramArrayOfInt[2];
            deviceSettings.presetIndex = paramArrayOfInt[3];
        } else if (paramInt == 3) {
            deviceSettings.port = paramArrayOfInt[0];
            deviceSettings.httpPort = paramArrayOfInt[1];
            deviceSettings.rtspPort = paramArrayOfInt[2];
            deviceSettings.maxUsers = paramArrayOfInt[3];
        }
        com.tutk.IOTC.e_2.B2().v4(this.deviceInfo.uid, deviceSettings);
    }

    private void showRecordResolutionDialog() {
        final AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
        View localView = localAlertDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        localAlertDialog.setView(localView);
        TextView localTextView1 = (TextView) localView.findViewById(R.id.setting_title_tv);
        TextView localTextView2 = (TextView) localView.findViewById(R.id.options01_tv);
        TextView localTextView3 = (TextView) localView.findViewById(R.id.options02_tv);
        TextView localTextView4 = (TextView) localView.findViewById(R.id.options03_tv);

        localTextView1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangFenBianLuSheZ));
        localTextView2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        localTextView2.setVisibility(View.VISIBLE);
        localTextView3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        localTextView3.setVisibility(View.VISIBLE);
        int recordQuality = this.deviceInfo.recordQuality;
        // A value of 1 highlights the first option and 0 highlights the second, matching the value
        // each option sends below. Any other value highlights none.
        if (recordQuality == 1) {
            localTextView2.setTextColor(getResources().getColor(R.color.skin_text_color));
        } else if (recordQuality == 0) {
            localTextView3.setTextColor(getResources().getColor(R.color.skin_text_color));
        }
        localTextView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // The mirror flag is passed through unchanged, so picking a quality does not alter
                // it. Z2 follows each change.
                com.tutk.IOTC.e_2.B2().Q4(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.isMirrored);
                com.tutk.IOTC.e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
                localAlertDialog.dismiss();
            }
        });
        localTextView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                com.tutk.IOTC.e_2.B2().Q4(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 0, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.isMirrored);
                com.tutk.IOTC.e_2.B2().Z2(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
                localAlertDialog.dismiss();
            }
        });
        localAlertDialog.show();
    }

    private void showRecordSettingsDialog() {
        final AlertDialog recordDialog = (new AlertDialog.Builder(this)).create();
        View dialogView = recordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        recordDialog.setView(dialogView);
        TextView titleTV = dialogView.findViewById(R.id.setting_title_tv);
        TextView optionTV = dialogView.findViewById(R.id.options01_tv);
        TextView options02TV = dialogView.findViewById(R.id.options02_tv);
        TextView options03TV = dialogView.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangSheZhi));


        if (DeviceModelGroups.usesRecordOffLabel()) {
            optionTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBiLuXiang));
        } else {
            optionTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
        }
        optionTV.setVisibility(View.VISIBLE);
        options02TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));
        options02TV.setVisibility(View.VISIBLE);
        options03TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
        options03TV.setVisibility(View.VISIBLE);

        // Captured at dialog creation, so the highlight shows the mode known when the dialog
        // opened.
        final int option = channelIndex2;

        if (option == 0) {
            optionTV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (option == 1) {
            options02TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (option == 2) {
            options03TV.setTextColor(getResources().getColor(R.color.blue_light));
        }
        optionTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // With no buffer loaded yet, tapping an option only closes the dialog and sends
                // nothing.
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    // The first four bytes are replaced by the mode value; the other 60 of the 64
                    // bytes sent keep their previous contents.
                    System.arraycopy(com.tutk.IOTC.m_2.g(0), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
                    com.tutk.IOTC.e_2.B2().E0(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        options02TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    System.arraycopy(com.tutk.IOTC.m_2.g(7), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
					// On extended models, bytes 4 to 51 are set to 0xFF and bytes 52 to 63 keep
					// their earlier values. Other models leave bytes 4 to 63 untouched.
					if (DeviceModelGroups.isExtendedModel()) {
						// fill the 48 bytes after the mode with 0xFF
						byte[] temp = new byte[48];
						Arrays.fill(temp, (byte)0xFF);
						System.arraycopy(temp, 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 4, 48);
					}
                    com.tutk.IOTC.e_2.B2().E0(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        options03TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    System.arraycopy(com.tutk.IOTC.m_2.g(3), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
					// Same layout as the option above: the mode goes in bytes 0 to 3, and 0xFF
					// fills bytes 4 to 51 on extended models only.
					if (DeviceModelGroups.isExtendedModel()) {
						// fill the 48 bytes after the mode with 0xFF
						byte[] temp = new byte[48];
						Arrays.fill(temp, (byte)0xFF);
						System.arraycopy(temp, 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 4, 48);
					}
                    com.tutk.IOTC.e_2.B2().E0(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        recordDialog.show();
    }

}
