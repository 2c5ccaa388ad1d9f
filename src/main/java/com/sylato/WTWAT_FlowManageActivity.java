/*
 * Shows a data-usage screen for one camera device passed in the launching intent as a serializable
 * "deviceInfo" extra. onCreate reads that device first and then initViews binds the header, the
 * card and flow text views, a list backed by FlowPackageAdapter and a seek bar set to a fixed
 * level. Clicks either close the screen or open WTWAT_FlowPackageActivity. While the device is
 * present, onResume and onDestroy pass its uid to IotcDeviceManager.setRecordWindow with 200 and
 * 10.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.FlowPackageAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.widget.MySeekbar;
import com.dordenex.NVRIPC.R;

public class WTWAT_FlowManageActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageView backView;
    private TextView titleView;
    private TextView cardNumView;
    private TextView timeOutView;
    private TextView refreshView; 
    private TextView restFlowView;
    private TextView totalFlowView;
    private MySeekbar flowSeekbar;
    private TextView rechargeRenewalView;
    
    private ListView packageListView;
    private FlowPackageAdapter packageAdapter;
    private CameraDevice deviceInfo;

    /**
     * Must run after setContentView, since every findViewById here looks in that layout; the
     * activity itself handles clicks on the back area, the refresh text and the recharge text.
     */
    public void initViews() {
        backView = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);//标题
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiuLiangGuanLi));
        backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backView.setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(this);//返回键
        
        cardNumView = (TextView) this.findViewById(R.id.card_num_tv);
        timeOutView = (TextView) this.findViewById(R.id.time_out_tv);
        refreshView = (TextView) this.findViewById(R.id.refresh_tv); 
        refreshView.setOnClickListener(this);
        restFlowView = (TextView) this.findViewById(R.id.rest_flow_tv);
        totalFlowView = (TextView) this.findViewById(R.id.total_flow_tv);
        flowSeekbar = (MySeekbar) this.findViewById(R.id.flow_seekbar);
        rechargeRenewalView = (TextView) this.findViewById(R.id.recharge_renewal_tv);
        rechargeRenewalView.setOnClickListener(this);
        
        packageListView = (ListView) this.findViewById(R.id.pacage_lv);
        packageAdapter = new FlowPackageAdapter(this);
        packageListView.setAdapter(packageAdapter);
        
        // The bar shows a fixed value: with max 100 and progress 30 it sits at 30 percent, not
        // tied to any flow figure on screen.
        flowSeekbar.setMax(100);
        flowSeekbar.setProgress(30);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.refresh_tv:
                break;
            case R.id.recharge_renewal_tv://充值续费
                // The intent carries no extras, so the device read in onCreate is not passed on to
                // the plan screen.
                Intent intent = new Intent(this,WTWAT_FlowPackageActivity.class);
                startActivity(intent);
                break;
        }        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_flow_manage);
        // Read before initViews and before onResume runs, so the lifecycle calls below see the
        // device; a missing "deviceInfo" entry leaves it null and they skip the manager.
        this.deviceInfo = (CameraDevice)getIntent().getExtras().getSerializable("deviceInfo");
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the value for this uid to 10, the counterpart of the 200 set in onResume.
        if(deviceInfo != null)
            IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid, 10);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so 200 is set again each
        // time.
        if(deviceInfo != null)
            IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid, 200);
    }
}
