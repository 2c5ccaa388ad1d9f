/*
 * Lists flow packages from a fixed, hard-coded set and lets the user switch between two tab
 * labels. onCreate inflates the layout and calls initViews, which binds the header, wires both tab
 * texts to this activity's click handler, attaches a MonthlyPlanAdapter to the list and then fills
 * it through loadPackages. Choosing a tab only swaps the two text colors; the list contents stay
 * the same whichever tab is chosen.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.adapter.MonthlyPlanAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.FlowPlan;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_FlowPackageActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageView backView;
    private TextView titleView;
    private TextView  flowTextView;
    private TextView monthTextView;
    
    private ListView packageListView;
    private MonthlyPlanAdapter packageAdapter;
    
    /**
     * Builds eight FlowPlan entries from literal strings, four per plan, and hands them to the
     * adapter in the order added; nothing is read from the network or storage. It needs
     * packageAdapter to exist already, which is why initViews calls it last.
     */
    private void loadPackages(){
        List<FlowPlan> planDatas = new ArrayList<>();
        FlowPlan p1 = new FlowPlan("8GB(三个月有效)","90天有效，8G流量，全国通用，可叠加套餐", "¥199","¥640.0");
        FlowPlan p2 = new FlowPlan("20GB(三个月有效)", "90天有效，20G流量，全国通用，可叠加套餐", "¥188","¥800.0");
        FlowPlan p3 = new FlowPlan("1GB(十二个月有效)", "90天有效，8G流量，全国通用，可叠加套餐", "¥49","¥120.0");
        FlowPlan p4 = new FlowPlan("3GB(一个月有效)", "90天有效，8G流量，全国通用，可叠加套餐", "¥30","¥150.0");
        FlowPlan p5 = new FlowPlan("40GB(三个月有效)", "90天有效，8G流量，全国通用，可叠加套餐", "¥360","¥800.0");
        FlowPlan p6 = new FlowPlan(" 三个月无限使用 ", "90天有效，不限流量，全国通用，可叠加套餐", "¥389","¥1110.0");
        FlowPlan p7 = new FlowPlan(" 半年无限使用 ", "180天有效，不限流量，全国通用，可叠加套餐", "¥669","¥2110.0");
        FlowPlan p8 = new FlowPlan(" 一年无限使用 ", "360天有效，不限流量，全国通用，可叠加套餐", "¥899","¥3010.0");
        planDatas.add(p1);
        planDatas.add(p2);
        planDatas.add(p3);
        planDatas.add(p4);
        planDatas.add(p5);
        planDatas.add(p6);
        planDatas.add(p7);
        planDatas.add(p8);
        packageAdapter.setPlans(planDatas);
        
        // Tells the ListView the data changed so it asks the adapter again for its count and rows,
        // now showing the eight plans.
        packageAdapter.notifyDataSetChanged();
    }

    public void initViews() {
        backView = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(R.id.title);//标题
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiuLiangTaoCan));
        backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backView.setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(this);//返回键
        
        flowTextView = (TextView) this.findViewById(R.id.flow_tv);
        monthTextView = (TextView) this.findViewById(R.id.month_tv);
        flowTextView.setOnClickListener(this);
        monthTextView.setOnClickListener(this);
             
        packageListView = (ListView) this.findViewById(R.id.package_lv);
        packageAdapter = new MonthlyPlanAdapter(this);
        packageListView.setAdapter(packageAdapter);
        
        // Called after setAdapter, so the change notice reaches a list that is already attached to
        // the adapter.
        loadPackages();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            // The chosen tab takes ap_titile_color and the other takes keeperplus_flow_pakage; the
            // flow_tv case below is the mirror image.
            case R.id.month_tv://包月
                monthTextView.setTextColor(getResources().getColor(R.color.ap_titile_color));
                flowTextView.setTextColor(getResources().getColor(R.color.keeperplus_flow_pakage));
               break;
            case R.id.flow_tv://流量
                monthTextView.setTextColor(getResources().getColor(R.color.keeperplus_flow_pakage));
                flowTextView.setTextColor(getResources().getColor(R.color.ap_titile_color));
               break;
        }        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_flow_package);
        initViews();
    }

}
