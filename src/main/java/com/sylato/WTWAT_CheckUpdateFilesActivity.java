/*
 * Lets the user pick which firmware parts of a camera device to upgrade, starts the upgrade and
 * reports whether it worked. onCreate finds the device in the shared camera list and reads the
 * update info, which decides the check boxes initViews shows. The bottom confirm button checks
 * that something is ticked and opens a confirmation dialog, whose own confirm button sends
 * startUpgrade, shows a progress dialog and schedules status polling. registerCallback turns each
 * last-update-state report into a handler message, and the handler closes the progress dialog and
 * shows the result. The handler's messages, pollCount and progress are shared between these steps,
 * and onDestroy clears the messages and the callback.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.Random;

public class WTWAT_CheckUpdateFilesActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backImage;

    private TextView titleView;

    private CheckBox ubootCheckBox;
    private CheckBox envCheckBox;
    private CheckBox kernelCheckBox;
    private CheckBox rootfsCheckBox;
    private CheckBox configCheckBox;
    private CheckBox ipcUpgradeCheckBox;
    private CheckBox allFilesCheckBox;

    NvrUpdateInfo updateType;
    private CameraDevice device;
    ProgressDialog progressDialog;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Counts status queries sent by message 100; it is reset when an upgrade starts and when
     * polling gives up.
     */
    private int pollCount = 0;

    int spareCounter = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The first 100 arrives 30 s after the upgrade starts, then one every 2 s.
                    // Polls go out at 30, 32, … 128 s (50 queries), and the message at 130 s finds
                    // pollCount at 50 and reports failure.
                    if (pollCount < 50) {
                        sendEmptyMessageDelayed(100, 2000);
                        // The answer does not come back here; it arrives through
                        // getNetGateLastUpdateState in registerCallback.
                        CameraSessionManager.getInstance().getLastUpdateState(device.uid, 0);
                        pollCount++;
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        showResultDialog(false);
                        pollCount = 0;
                    }
                    break;

                case 101:
                    // Removing both the poll and the progress messages stops further queries and
                    // bar updates after a result is shown.
                    removeMessages(104);
                    removeMessages(100);
                    showResultDialog(false);

                    break;
                case 102:

                    showResultDialog(false);

                    removeMessages(100);
                    removeMessages(104);

                    break;
                case 103:
                    // 125 is the bar maximum set in showProgressDialog, so the bar fills
                    // completely on success.
                    progress = 125;
                    progressBar.setProgress(progress);
                    progressText.setText("100%");

                    removeMessages(104);
                    removeMessages(100);
                    showResultDialog(true);

                    // Sent only on the success path, after the result dialog is built.
                    CameraSessionManager.getInstance().sendControl(device.uid, 0);

                    break;
                case 104:

                    // 模拟一个进度条,这个进度没有意义
                    Random random = new Random();
                    // nextInt(3) gives 0, 1 or 2, so the bar creeps up by at most 2 every 2 s.
                    int step = random.nextInt(3);
                    progress += step;
                    // Once progress reaches 97 or more, no further 104 is scheduled. The bar then
                    // waits at its last value until a result message arrives.
                    if (progress < 97) {
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                        sendEmptyMessageDelayed(104, 2000);
                    }
                    break;
            }
        }
    };
    /**
     * Shared by showProgressDialog, which resets it, and by messages 103 and 104.
     */
    private int progress = 0;


    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBanBenJianCeGX));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ubootCheckBox = (CheckBox) findViewById(R.id.ck_IncludeUboot);
        envCheckBox = (CheckBox) findViewById(R.id.ck_IncludeEnv);
        kernelCheckBox = (CheckBox) findViewById(R.id.ck_IncludeKernel);
        rootfsCheckBox = (CheckBox) findViewById(R.id.ck_IncludeRootfs);
        configCheckBox = (CheckBox) findViewById(R.id.ck_IncludeConfig);
        ipcUpgradeCheckBox = (CheckBox) findViewById(R.id.ck_IncludeIpcupg);
        allFilesCheckBox = (CheckBox) findViewById(R.id.ck_IncludeAllUpdateFile);

        // The boxes are cleared before the listeners are attached, so this reset fires no
        // onCheckedChanged calls.
        ubootCheckBox.setChecked(false);
        envCheckBox.setChecked(false);
        kernelCheckBox.setChecked(false);
        rootfsCheckBox.setChecked(false);
        configCheckBox.setChecked(false);
        ipcUpgradeCheckBox.setChecked(false);
        allFilesCheckBox.setChecked(false);


        ubootCheckBox.setOnCheckedChangeListener(this);
        envCheckBox.setOnCheckedChangeListener(this);
        kernelCheckBox.setOnCheckedChangeListener(this);
        rootfsCheckBox.setOnCheckedChangeListener(this);
        configCheckBox.setOnCheckedChangeListener(this);
        ipcUpgradeCheckBox.setOnCheckedChangeListener(this);
        allFilesCheckBox.setOnCheckedChangeListener(this);


        // Flag 6 controls the all-files box. Flags 0 to 5 each control one row (box and divider
        // line) below. Only the value 1 shows an item; any other value hides it.
        if (updateType.getFlag6() == 1) {
            allFilesCheckBox.setVisibility(View.VISIBLE);
        } else {
            allFilesCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag0() == 1) {
            findViewById(R.id.line_IncludeUboot).setVisibility(View.VISIBLE);
            ubootCheckBox.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_IncludeUboot).setVisibility(View.GONE);
            ubootCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag1() == 1) {
            findViewById(R.id.line_IncludeEnv).setVisibility(View.VISIBLE);
            envCheckBox.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_IncludeEnv).setVisibility(View.GONE);
            envCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag2() == 1) {
            findViewById(R.id.line_IncludeKernel).setVisibility(View.VISIBLE);
            kernelCheckBox.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_IncludeKernel).setVisibility(View.GONE);
            kernelCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag3() == 1) {
            findViewById(R.id.line_IncludeRootfs).setVisibility(View.VISIBLE);
            rootfsCheckBox.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_IncludeRootfs).setVisibility(View.GONE);
            rootfsCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag4() == 1) {
            findViewById(R.id.line_IncludeConfig).setVisibility(View.VISIBLE);
            configCheckBox.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_IncludeConfig).setVisibility(View.GONE);
            configCheckBox.setVisibility(View.GONE);
        }

        if (updateType.getFlag5() == 1) {
            findViewById(R.id.line_IncludeIpcupg).setVisibility(View.VISIBLE);
            ipcUpgradeCheckBox.setVisibility(View.VISIBLE);
            // The app-file row also carries the release note after two spaces.
            ipcUpgradeCheckBox.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_YingYongWenJian) + "  " + updateType.getReleaseNote());
        } else {
            findViewById(R.id.line_IncludeIpcupg).setVisibility(View.GONE);
            ipcUpgradeCheckBox.setVisibility(View.GONE);
        }


        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);


    }


    private void registerCallback() {
        // The manager holds one callback, so this replaces any earlier one; onDestroy sets it back
        // to null.
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {

            @Override
            public void getDevIpAddress(boolean mUpateState, String mIpAddressString) {

            }

            @Override
            public void getNetGateLastUpdateState(boolean mSuccessFlag, boolean mIspUpdateFlag) {
                // A success flag with the second flag set maps to 103 (success). A success flag
                // without it maps to 102, and no success flag maps to 101; both of those show the
                // failure dialog.
                if (mSuccessFlag) {
                    if (mIspUpdateFlag)
                    {
                        handler.sendEmptyMessage(103);

                    } else {
                        handler.sendEmptyMessage(102);
                    }
                } else {
                    handler.sendEmptyMessage(101);
                }

            }

            @Override
            public void getDevIpAndType(final DeviceSettings mDeviceIpTyepSetting) {

            }

            @Override
            public void setNetWorkInfo(boolean mIsNetOk) {

            }
        });
    }

    private void showProgressDialog() {
        // Starts from zero on each upgrade, so a second run does not continue the previous bar.
        progress = 0;

        dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_dialog_progress_value, null);
        dialog.setView(view);
        progressBar = view.findViewById(R.id.configure_pb);
        progressText = view.findViewById(R.id.configure_tv);
        // The maximum is 125, while the text shows the raw counter followed by a percent sign.
        progressBar.setMax(125);
        progressText.setText("0%");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Starts the 2 s progress ticks that message 104 keeps rescheduling.
        handler.sendEmptyMessageDelayed(104, 2000);

    }

    private void showResultDialog(boolean isSuccess) {
        // Closes the progress dialog held in the field. The local dialog below is the result
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Success texts are the defaults and are replaced only when isSuccess is false. The
        // failure path also turns the title red.
        String title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
        String content = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + device.name + " " + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_dialog_addscenario_commit_, null);
        dialog.setView(view);
        TextView titleTV = (TextView) view.findViewById(R.id.sys_title_tv);
        TextView contentTV = (TextView) view.findViewById(R.id.sys_show_tv);
        if (!isSuccess) {
            title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai);
            titleTV.setTextColor(getResources().getColor(R.color.red));

            content = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + device.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBaiQingShaoHZS);
        }

        titleTV.setText(title);
        contentTV.setText(content);
        contentTV.setSingleLine(false);
        contentTV.setGravity(Gravity.NO_GRAVITY);

        // The separator and cancel button are hidden, so the result dialog has a single OK button
        // that only closes it.
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        cancel.setVisibility(View.GONE);
        TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);
        confirm.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        });
        dialog.show();


    }

    public void showConfirmDialog() {

        final AlertDialog confirmDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = confirmDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_dialog_update_netgate, null);
        confirmDialog.setView(view);
        TextView titleTV = (TextView) view.findViewById(R.id.sys_show_tv);
        // The message shows the device name and the release note from the update info.
        titleTV.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenDuiSheBei) + device.name + getText(R.string.MyCameraFcammaxmaxproStringMix_JinXingGuJianShengJiXBBNRW) + updateType.getReleaseNote());
        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);
        confirm.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // This mask is built from the checkboxes, so the zero check below returns early
                // when none is ticked.
                byte includeBitMask = 0;
                // Bits 0 to 6 follow the boxes in order: uboot, env, kernel, rootfs, config, ipc
                // upgrade, all files. For example, ticking kernel and rootfs gives 4 + 8 = 12, and
                // ticking only all files gives 64. The highest value, 127, still fits in a byte.
                includeBitMask = (byte) (includeBitMask | ((ubootCheckBox.isChecked() ? 1 : 0) << 0));
                includeBitMask = (byte) (includeBitMask | ((envCheckBox.isChecked() ? 1 : 0) << 1));
                includeBitMask = (byte) (includeBitMask | ((kernelCheckBox.isChecked() ? 1 : 0) << 2));
                includeBitMask = (byte) (includeBitMask | ((rootfsCheckBox.isChecked() ? 1 : 0) << 3));
                includeBitMask = (byte) (includeBitMask | ((configCheckBox.isChecked() ? 1 : 0) << 4));
                includeBitMask = (byte) (includeBitMask | ((ipcUpgradeCheckBox.isChecked() ? 1 : 0) << 5));
                includeBitMask = (byte) (includeBitMask | ((allFilesCheckBox.isChecked() ? 1 : 0) << 6));
                // Only the first of the eight bytes carries the mask; the other seven stay zero.
                byte[] reserved = new byte[8];
                reserved[0] = includeBitMask;
                if (includeBitMask == 0) {
                    showShortText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShengJiDWJ).toString());
                    return;
                }
                // The upgrade goes to the device only here, once the user confirms.
                CameraSessionManager.getInstance().startUpgrade(device.uid, reserved, 0);
                // The poll counter is reset and the first poll waits 30 s before state queries
                // begin.
                pollCount = 0;
                handler.sendEmptyMessageDelayed(100, 30 * 1000);
                confirmDialog.dismiss();
                showProgressDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmDialog.dismiss();

            }

        });
        confirmDialog.show();
    }


    /**
     * CheckBox后面的文字和最上面的 全部升级选项互斥
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.ck_IncludeAllUpdateFile) {
            if (isChecked) {
                ubootCheckBox.setChecked(false);
                envCheckBox.setChecked(false);
                kernelCheckBox.setChecked(false);
                rootfsCheckBox.setChecked(false);
                configCheckBox.setChecked(false);
                ipcUpgradeCheckBox.setChecked(false);
            }
        } else {
            // Any change to a single box, ticked or unticked, clears the all-files box.
            allFilesCheckBox.setChecked(false);
        }

        // Re-applies the new state to the box that changed, undoing changes made to it by the
        // nested calls above.
        CheckBox checkBox = (CheckBox) findViewById(id);
        checkBox.setChecked(isChecked);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // This mask is built only to refuse an empty selection before the dialog opens. The
            // confirmation dialog rebuilds it from the boxes when its own confirm button is
            // pressed.
            byte includeBitMask = 0;
            includeBitMask = (byte) (includeBitMask | ((ubootCheckBox.isChecked() ? 1 : 0) << 0));
            includeBitMask = (byte) (includeBitMask | ((envCheckBox.isChecked() ? 1 : 0) << 1));
            includeBitMask = (byte) (includeBitMask | ((kernelCheckBox.isChecked() ? 1 : 0) << 2));
            includeBitMask = (byte) (includeBitMask | ((rootfsCheckBox.isChecked() ? 1 : 0) << 3));
            includeBitMask = (byte) (includeBitMask | ((configCheckBox.isChecked() ? 1 : 0) << 4));
            includeBitMask = (byte) (includeBitMask | ((ipcUpgradeCheckBox.isChecked() ? 1 : 0) << 5));
            includeBitMask = (byte) (includeBitMask | ((allFilesCheckBox.isChecked() ? 1 : 0) << 6));
            byte[] reserved = new byte[8];
            reserved[0] = includeBitMask;
            if (includeBitMask == 0) {
                showShortText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShengJiDWJ).toString());
                return;
            }
            showConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBanBenJianCeGX);
        setContentView(R.layout.wtwlayout_activity_check_updatefile);
        // The update info from this extra drives which boxes initViews shows.
        updateType = (NvrUpdateInfo) getIntent().getSerializableExtra("mUpdateType");
        Bundle bundle = getIntent().getExtras();
        String vendor_uuid = bundle.getString("dev_uuid");
        String uid = bundle.getString("dev_uid");
        for (CameraDevice device :
                DeviceListFragment.cameraList) {
            // A device matches only when both its alias equals dev_uuid and its uid equals
            // dev_uid, ignoring case. The first match wins.
            if (vendor_uuid.equalsIgnoreCase(device.alias) && uid.equalsIgnoreCase(device.uid)) {
                this.device = device;
                break;
            }
        }

        // The early return keeps initViews and every later use of device from running with no
        // device.
        if (device == null) {
            MessageUtil.showShortToast(this, "设备信息未读取到");
            finish();
            return;
        }
        initViews();
        registerCallback();


    }

    @Override
    protected void onDestroy() {
        // Clears pending poll and progress messages so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Detaches the shared callback so later state reports no longer post to this activity's
        // handler.
        DevIpAddressCallback_Manager.getInstance().setmCallback(null);
        super.onDestroy();


    }
}
