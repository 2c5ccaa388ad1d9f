/*
 * Chooses the camera uid to hand to the add-device step screen. It lists the name and uid of each
 * entry in DeviceListFragment.cameraList. Tapping a row, tapping the second scan button or
 * receiving a scan result under request code 0 finishes this screen and starts
 * BrasaLixAddDeviceStepSelect1Activity with the chosen uid under "selectUID". A broadcast receiver
 * for an action named after this class is registered in onCreate and unregistered in onDestroy.
 * The cancel button hides the progress overlay and resets sendState.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 快速添加界面
 *
 */
@SuppressLint("ShowToast")
public class WTWAT_FastAddDeviceActivity extends Activity {

    private ScanResultReceiver scanResultReceiver;
    private IntentFilter intentFilter;

    private static final String SCANNER_APK_URL = "http://push.iotcplatform.com/release/BarcodeScanner.apk";

    private EditText securityCodeEdit;
    /**
     * 请求码
     */
    private final int requestCode = 0;

    /**
     * 发送状态
     */
    private int sendState = 1;

    private Button okButton;

    private Button scanButton;

    private Button spareButton;

    private Button cancelButton;

    private Button scanButton1;

    public EditText uidEdit;

    private EditText nickNameEdit;

    private EditText searchEdit = null;

    ProgressOverlay2 scanController;

    private ListView deviceListView = null;

    private List deviceItems = new ArrayList();

    private class DeviceItem {
        public DeviceItem(String title, String text, int image) {
            this.title = title;
            this.text = text;
        }

        public String title;
        public String text;
    }

    private class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DeviceListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public int getCount() {
            return deviceItems.size();
        }

        public Object getItem(int position) {
            return deviceItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItem item = (DeviceItem) getItem(position);
            DeviceViewHolder holder;
            if (convertView != null) {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    public final class DeviceViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    /**
     * 取消
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The overlay is hidden even when nothing is being sent; sendState goes back to 1,
            // with the OK text repainted black, only when it was 0.
            if (scanController != null) {
                scanController.hideLoading();
            }
            if (sendState == 0) {
                sendState = 1;
                Log.i("send", "stop>>>>>>>>>>>>>>>>>>>");
                okButton.setTextColor(Color.BLACK);

            }
        }
    };

    /**
     * 确定
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 扫描
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only a click from the btnScan1 view passes this test, so taps on btnScan do nothing
            // here. Finishing first takes this screen off the back stack, so pressing back on the
            // next screen does not return here. A fixed suffix is appended to the typed uid before
            // it is passed on.
            if (id != R.id.btnScan && id == R.id.btnScan1) {
                finish();
                Intent intent = new Intent();
                intent.setClass(WTWAT_FastAddDeviceActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
                Log.i("fast", "................." + uidEdit.getText());
                intent.putExtra("selectUID", uidEdit.getText().toString() + "XIAOYOUWANGBOBOB");
                startActivity(intent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with RESULT_OK is handled. The scanned text is looked for first
        // under "SCAN_RESULT", then under "result" in the extras bundle.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                if (contents == null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        contents = bundle.getString("result");
                    }
                }

                // When neither key yields text, nothing is launched and the screen stays open.
                if (contents != null) {
                    // 只保留大写字母和数字
                    if (contents.length() > 20) {
                        // Text longer than 20 characters keeps only its uppercase letters and
                        // digits, so "abcd-EFGH-1234-IJKL-5678-MNOP" (29 characters) becomes
                        // "EFGH1234IJKL5678MNOP". Text of 20 characters or fewer passes unchanged,
                        // lowercase included, and the filtered result is passed on even if it ends
                        // up empty.
                        String uid = "";
                        for (int i = 0; i < contents.length(); i++) {
                            String tmp = contents.substring(i, i + 1);
                            if (tmp.matches("[A-Z0-9]{1}")) {
                                uid += contents.substring(i, i + 1);
                            }
                        }
                        contents = uid;
                    }

                    finish();
                    Intent i = new Intent();
                    i.setClass(WTWAT_FastAddDeviceActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);

                    i.putExtra("selectUID", contents);

                    startActivity(i);
                }
                return;
            }

        }
    }

    /**
     * 广播接收者
     */
    private class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("选择摄像头");

        setContentView(R.layout.wtwlayout_fast_add_device);

        // The action string is the class's fully qualified name, so only broadcasts sent with
        // exactly that action reach the receiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction(WTWAT_FastAddDeviceActivity.class.getName());
        scanResultReceiver = new ScanResultReceiver();
        // From API 33, the three-argument registerReceiver takes an export flag, and
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanResultReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(scanResultReceiver, intentFilter);
        }

        uidEdit = (EditText) findViewById(R.id.editUID);
        securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
        nickNameEdit = (EditText) findViewById(R.id.edtNickName);
        scanButton = (Button) findViewById(R.id.btnScan);
        scanButton.setOnClickListener(scanClickListener);

        scanButton1 = (Button) findViewById(R.id.btnScan1);

        scanButton1.setOnClickListener(scanClickListener);
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(okClickListener);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(cancelClickListener);


        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        deviceListView = (ListView) findViewById(R.id.addedDevList);

        // Each map holds the same default image under "ItemImage" plus the entry's name and uid.
        // SimpleAdapter binds the three keys to the ItemImage, ItemTitle and ItemText views in
        // array order.
        List<Map<String, Object>> listItems = new ArrayList();
        Log.i("selectdev", "sun:" + DeviceListFragment.cameraList.size());

        for (int i = 0; i < DeviceListFragment.cameraList.size(); i++) {
            Map<String, Object> listItem = new HashMap();

            listItem.put("ItemImage", R.drawable.wtwsrcimage_home_pics_defualt);//一般设备
            listItem.put("ItemTitle", DeviceListFragment.cameraList.get(i).name);
            listItem.put("ItemText", DeviceListFragment.cameraList.get(i).uid);
            listItems.add(listItem);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, listItems,
                R.layout.wtwlayout_list_items, new String[]{"ItemImage", "ItemTitle", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemTitle, R.id.ItemText});
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                finish();
                Intent intent = new Intent();
                intent.setClass(WTWAT_FastAddDeviceActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
                // The row position indexes cameraList directly. This picks the right entry only
                // while the list keeps the order and size it had when the rows were built in
                // onCreate.
                intent.putExtra("selectUID", DeviceListFragment.cameraList.get(position).uid);
                startActivity(intent);
            }

        });
        deviceListView.setAdapter(adapter);
        // Created last in onCreate; cancel and onDestroy check it for null before hiding it.
        scanController = new ProgressOverlay2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanController != null) {
            scanController.hideLoading();
        }
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(scanResultReceiver);
    }

}
