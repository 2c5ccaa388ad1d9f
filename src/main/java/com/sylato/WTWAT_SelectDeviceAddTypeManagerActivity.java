/*
 * Lists two device categories and, when one is picked, opens the voice-wave configuration screen,
 * then passes that screen's result back to whoever opened this one. onCreate reads the launch
 * extras, then initViews builds the list, and only after that can loadDeviceTypes fill the
 * adapter. Picking a category starts the next screen with request code 1113. If it returns result
 * code 1114, this screen returns the same code and data and closes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylato.adapter.DeviceTypeAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ClassifyItem;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_SelectDeviceAddTypeManagerActivity extends BaseActivity implements View.OnClickListener {

    private DeviceTypeAdapter deviceTypeAdapter;

    private List<ClassifyItem> deviceTypes = new ArrayList<>();

    /**
     * Read from the ADDTYPE_CONFIG_STR launch extra and set to -1 when the extra is missing; the
     * item listener passes it on unchanged.
     */
    private int addType;

    private int enterConfigWay;

    private ImageView backView;

    private boolean hasAdd;

    private boolean lowPowerDevice;



    private SwipeRecyclerView recyclerView;

     /**
      * Every choice sends the same extras: hasAdd true, the stored addType and a fixed 240 as the
      * entry way. The selected item does not change the Intent.
      */
     DeviceTypeAdapter.OnItemClickListener itemClickListener =new DeviceTypeAdapter.OnItemClickListener() {
        @Override
        public void onDeviceTypeSelected(ClassifyItem item) {
            Intent intent =new Intent(WTWAT_SelectDeviceAddTypeManagerActivity.this, WTWAT_VelbeVoVoiceWaveActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
            startActivityForResult(intent, 1113);
        }
    };

    /**
     * Each item's count field holds a drawable resource id for its icon, not a number of devices.
     * The ids are 3 and 2, and the door lock is added first. Items are appended to the list, so a
     * second call would show each entry twice.
     */
    private void loadDeviceTypes() {
        ClassifyItem classifyItem =new ClassifyItem();
        classifyItem.setTitle("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengMenSuo));
        classifyItem.setCount(R.drawable.wtwsrcimage_eyedot_home_pics_door_lock);
        classifyItem.setId(3);
        deviceTypes.add(classifyItem);

        ClassifyItem classifyItem1 =new ClassifyItem();
        classifyItem1.setTitle("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengMenLing));
        classifyItem1.setCount(R.drawable.wtwsrcimage_add_pics_doorbell);
        classifyItem1.setId(2);
        deviceTypes.add(classifyItem1);
        deviceTypeAdapter.setItems(deviceTypes);
    }



    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));

            recyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_recycleview);
            // The adapter is created here, so initViews must run before loadDeviceTypes or
            // setItems would hit a null adapter.
            deviceTypeAdapter =new DeviceTypeAdapter(this);
            deviceTypeAdapter.setOnItemClickListener(itemClickListener);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(deviceTypeAdapter);


        findViewById(R.id.title_line).setVisibility(View.VISIBLE);
        backView =(ImageView) findViewById(R.id.back);
        backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the configuration result back to the caller and close this screen
        if (resultCode == 1114 && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The left_ll area holds the back arrow, so tapping it closes the screen with no result.
        if (v.getId() == R.id.left_ll) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.wtwlayout_activity_add_devicetypeselect);

        // A missing extra gives -1 for the integers and false for the booleans.
        this.addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        this.hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        this.lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
        this.enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        initViews();
        loadDeviceTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
