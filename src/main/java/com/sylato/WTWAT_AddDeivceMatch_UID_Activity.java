/*
 * Collects a 20-character device UID on an add-camera screen and passes it to a configuration
 * screen. The UID can be typed in, or filled in from a barcode scan (request 0) or a LAN search
 * (request 1). Every entry path ends in submitUid, which uppercases the text, rejects any length
 * other than 20, and looks the UID up in DeviceListFragment's in-memory cameraList. An unknown UID
 * goes straight to goToConfigure. A known one opens a popup that either deletes the existing
 * device and configures it again, or finishes with result 1114. The addType, entry route and
 * hasAdd extras read in onCreate stay in fields and are forwarded as they are, and a 1114 result
 * from the configuration screen is passed back to this screen's caller.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;

public class WTWAT_AddDeivceMatch_UID_Activity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private static String TAG = "WTWAT_AddDeivceMatchActivity";

    private TextView titleTv = null;
    private TextView nextStepTv = null; //下一步
    private TextView rightTv = null;
    private EditText uidEditText = null;

    private ImageView backImage = null;
    /**
     * Holds the device picked on the LAN search screen; onActivityResult sets it and copies its
     * uid into the text field.
     */
    private LanSearchResult lanSearchResult;  //局域网搜索到的摄像机

    private ProgressDialog progressDialog = null;
    private View rootView = null;
    private int screenHeight = 0;
    /**
     * Stays -1 only until onCreate replaces it with the extra, or 4081 when the extra is absent;
     * initViews compares it with 0xb1 to pick the title and tip text.
     */
    private int addType = -1;
    private int enterConfigWay;
    /**
     * Kept in a field so that submitUid can show the same popup again for a repeated duplicate; it
     * is null until the first duplicate UID is submitted.
     */
    private PopupWindow popupWindow;
    private int thirdHeight = 0;
    private boolean hasAdd;

    /**
     * Linear scan that ignores case, so a stored lowercase UID still matches the uppercased text
     * from submitUid; returns false on an empty list.
     */
    private boolean containsUid(String uid) {
        for (CameraDevice tempCam : DeviceListFragment.cameraList) {
            if (uid.equalsIgnoreCase(tempCam.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        rightTv = (TextView) findViewById(R.id.right2_tv);
        rightTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu) + "");
        rightTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(this);
        TextView tipsTv = (TextView) findViewById(R.id.tips_tv);

        // Only addType 0xb1 changes the tip text; every other value keeps the layout's tip and
        // gets the plain add-camera title.
        if (addType == 0xb1) {
            titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaLuXiangJiSheB));
            tipsTv.setText(R.string.MyCameraFcammaxmaxproStringMix_NiKeYiShuRuUIDMTJSXJ);
        } else
            titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        uidEditText = (EditText) findViewById(R.id.camera_uid_barcode_et);

        findViewById(R.id.left_ll).setOnClickListener(this);
        nextStepTv = (TextView) findViewById(R.id.next_step_tv);
        nextStepTv.setOnClickListener(this);

        // Restyles the next-step button by model group: group C gets one drawable, groups K and N
        // share another, and all other groups keep the layout's default look.
        if (DeviceModelGroups.isModelGroupC()) {
            findViewById(R.id.next_step_tv).setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
            ((TextView) findViewById(R.id.next_step_tv)).setTextColor(getResources().getColor(R.color.white));
        } else if (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            findViewById(R.id.next_step_tv).setBackgroundResource(R.drawable.wtwsrcimage_background_skin_next_corner);
            ((TextView) findViewById(R.id.next_step_tv)).setTextColor(getResources().getColor(R.color.white));
        }
        // All three callbacks are empty, so typing has no side effect; the UID is checked only
        // when submitUid runs.
        uidEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created once here; startScan shows it, and each onActivityResult dismisses it.
        progressDialog = new ProgressDialog(this);

        uidEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("", "sssssssssssssssssssss heightDiff=" + actionId);

                // The keyboard's Next action submits the UID after dropping focus and hiding the
                // keyboard; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    uidEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    submitUid();
                    return true;
                }
                return false;
            }
        });
        rootView = findViewById(R.id.activityRoot);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        thirdHeight = screenHeight / 3;

        ((RelativeLayout) rootView).setOnTouchListener(new RelativeLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightTv.setVisibility(View.GONE);
                uidEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) WTWAT_AddDeivceMatch_UID_Activity.this.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    // After clearFocus, getCurrentFocus can return null; the resulting exception
                    // is caught, and the touch then counts as not consumed.
                    try {
                        return imm.hideSoftInputFromWindow(WTWAT_AddDeivceMatch_UID_Activity.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        return false;
                    }
                }
                return false;
            }
        });

        uidEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the right-hand button whenever the UID field loses focus, matching the
                // touch handler above.
                if (!hasFocus) {
                    rightTv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void submitUid() {
        // Uppercased before the checks, so "abcd" and "ABCD" count as one UID.
        String uid = uidEditText.getText().toString().toUpperCase();
        // The length must be exactly 20: 19 or 21 characters show the toast and nothing else
        // happens.
        if (uid.length() != 20) {
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
            return;
        }

        if (containsUid(uid)) {
            // If the duplicate popup is already on screen it is shown again; otherwise a new one
            // is built for this UID.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.showAtLocation((View) findViewById(R.id.activityRoot),
                        Gravity.CENTER, 0, 0);
            } else
                showPrivateDialog(uid);
        } else {
            goToConfigure(uid);
        }
    }

    private void startLanSearch() {
        Intent lanSearchIntent = new Intent(getApplicationContext(),
                WTWAT_AddDeivceLanSearchActivity.class);
        // Request code 1 ties this screen to the LAN-search branch of onActivityResult.
        startActivityForResult(lanSearchIntent, 1);
    }

    private void startScan() {
        // The dialog cannot be cancelled by the user; it closes only when a result reaches
        // onActivityResult.
        progressDialog.setMessage(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Intent lanSearchIntent = new Intent(getApplicationContext(),
                CaptureActivity.class);
        startActivityForResult(lanSearchIntent, 0);
    }

    public void deleteDevice(String uid) {

        // A UID missing from the cache does nothing here, and goToConfigure is not reached either.
        CameraDevice camera = DeviceListFragment.findDeviceInCache(uid);
        if (camera != null) {
            // 已经添加
            if (DeviceListFragment.isCloudEnabled()) {
                CloudApi.getInstance().unbindDevice(camera.uid);
            }

            DeviceListFragment.cameraList.remove(camera);
            DeviceListFragment.connectedDevices.remove(camera);

            // Both session managers stop the device's connection before the sessions are removed
            // and the database rows deleted.
            IotcDeviceManager.getInstance().stopPPPP(camera.uid);
            CameraSessionManager.getInstance().stopCamera(camera.uid);
            IotcDeviceManager.getInstance().removeSession(camera.uid);
            CameraSessionManager.getInstance().removeCamera(camera.uid);

            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            // Snapshot file paths are read before removeSnapshotByUID deletes their rows below;
            // after that the paths could not be found. Every row for the UID is read, ordered by
            // _ID.
            Cursor cursor = db.query("snapshot", new String[]{
                            BaseColumns._ID, "dev_uid", "file_path", "time"}, "dev_uid = ?", new String[]{camera.uid}, null,
                    null, BaseColumns._ID);
            // Deletes each snapshot file the query lists; paths whose file no longer exists are
            // skipped.
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                File f = new File(path);
                if (f.exists())
                    f.delete();
            }
            // With the files gone, the device and its snapshot and device rows are removed by UID.
            DeviceManager.getInstance().removeDevice(camera.uid);
            dbManager.removeSnapshotByUID(camera.uid);
            dbManager.removeDeviceByUID(camera.uid);
            DeviceListFragment.cameraList.remove(camera);
            DeviceListFragment.connectedDevices.remove(camera);
            cursor.close();
            db.close();

            // After the cleanup, the same UID goes to configuration as a fresh add.
            goToConfigure(uid);
        }
    }

    /**
     * Model groups J0, K and N use the Velbevo configuration screen; all others use the generic
     * one. The UID, addType, entry route and hasAdd flag are forwarded unchanged. Request 1113
     * pairs with result 1114 in onActivityResult.
     */
    public void goToConfigure(String uid) {
        Intent configIntent = null;
        if (DeviceModelGroups.isModelGroupJ0() ||DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            configIntent = new Intent(this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
        } else {
            configIntent = new Intent(this,
                    WTWAT_ConfigAddDeviceInfoActivity.class);
        }
        configIntent.putExtra("SCANRESULT_STR", uid);
        configIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
        configIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        configIntent.putExtra("hasAdd",hasAdd);
        startActivityForResult(configIntent, 1113);
    }

    public void showPrivateDialog(final String uid) {
        @SuppressLint("InflateParams") View layout = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_system_private, null);
        // The popup fills the whole window, so it covers the form while the choice is pending.
        popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        TextView priavteSetTv = (TextView) layout.findViewById(R.id.priavte_set_tv);
        FrameLayout yesTvLayout = (FrameLayout) layout.findViewById(R.id.yes_tv_fl);
        FrameLayout noTvLayout = (FrameLayout) layout.findViewById(R.id.no_tv_fl);
        TextView contentTv = (TextView) layout.findViewById(R.id.content_tv);
        RelativeLayout controlLayout = (RelativeLayout) layout.findViewById(R.id.control_rel);
        TextView privateImportantTv = (TextView) layout.findViewById(R.id.private_important_tv);

        privateImportantTv.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
        contentTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZaiShiFZXPZ);

        priavteSetTv.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        // Yes deletes the existing device, which also opens the configuration screen, and then
        // closes the popup.
        yesTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevice(uid);
                popupWindow.dismiss();
            }
        });
        // No finishes this screen with result 1114 and an empty intent; that is the same code
        // onActivityResult passes on from the configuration screen.
        noTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                WTWAT_AddDeivceMatch_UID_Activity.this.setResult(1114, intent);
                finish();
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.activityRoot),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("", "sssssssssssssssssssss heightDiff=" + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for every result, including ones that never showed the dialog; dismissing a dialog
        // that is not showing has no effect.
        progressDialog.dismiss();
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The scanner's UID is read from the SCAN_RESULT extra first, with the "result" extra
            // in the bundle as a fallback.
            String result = intent.getStringExtra("SCAN_RESULT");

            // get it from extras
            if (result == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    result = extras.getString("result");
                }
            }
            if (result != null) {
                // Only text longer than 20 characters is filtered down to A-Z and 0-9, which also
                // drops lowercase letters. For example, "ABCD-EFGH-IJKL-MNOP-QRST" (24 characters)
                // becomes the 20 letters.
                if (result.length() > 20) {
                    int i = 0;
                    String newResult = "";
                    while (i < result.length()) {

                        if (result.substring(i, i + 1).matches("[A-Z0-9]{1}")) {
                            newResult += result.substring(i, i + 1);
                        }
                        i++;
                    }
                    //搜索出的结果包含字母 数字 除掉其他字符
                    result = newResult;
                }

                // Text of 20 characters or fewer only loses its hyphens here. The field is filled
                // but not submitted, so the user still taps next.
                uidEditText.setText(StringUtils.replace(result, "-", ""));
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Expects the LAN search screen to return extras holding a "lanSearchInfo" parcelable.
            lanSearchResult = (LanSearchResult) intent.getExtras().getParcelable("lanSearchInfo");
            if (lanSearchResult != null) {
                uidEditText.setText(lanSearchResult.uid);
            }
        } else if (requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each clicked view id to its action; both next_step_tv and right2_tv run submitUid.
        switch (view.getId()) {
            case R.id.ll_scan_barcode:
                startScan();
                break;

            case R.id.ll_lan_search:
                startLanSearch();
                break;

            case R.id.left_ll:
                finish();
                break;

            case R.id.next_step_tv:
                submitUid();
                break;
            case R.id.right2_tv:
                submitUid();
                break;
            // This id is accepted but deliberately does nothing.
            case R.id.indicator_no_light_tv:

                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_uid);
        // Reads the three extras before initViews, because initViews uses addType and
        // goToConfigure forwards all three.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", 4081);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        hasAdd = getIntent().getBooleanExtra("hasAdd",false);
        initViews();

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only prints the old and new bounds to standard output.
        System.out.println(oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom);
        System.out.println(left + " " + top + " " + right + " " + bottom);
    }
}
