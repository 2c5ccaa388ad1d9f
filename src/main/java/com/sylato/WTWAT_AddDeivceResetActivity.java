/*
 * Looks for camera hotspots during a reset: it scans Wi-Fi for networks whose SSID contains
 * "MyAP", lists every match, and opens the next add-device step for the one tapped. startSearch
 * resets the list and spinner and starts scanWifi, an AsyncTask that turns Wi-Fi on, requests a
 * scan, waits, then reads the results on the UI thread. When no SSID matches, another pass starts
 * after 1000 ms. The search restarts from the search icon and on each onRestart, so coming back to
 * this screen scans again.
 */
package com.sylato;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraItem;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectHolder;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.LinearListView;
import kankan.wheel.widget.adapters.SoftApListAdapter;

public class WTWAT_AddDeivceResetActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "WTWAT_AddDeivceResetActivity";
    private TextView titleTv = null;
    private ImageView backImage = null;
    private ImageView searchImage = null;

    private ArrayList<CameraItem> apList;
    private SoftApListAdapter apAdapter;
    private LinearListView apListView;
    private ImageView searchAnimView;
    private Animation rotateAnimation;
    private WifiAdmin wifiHelper;
    private LinearLayout searchApLayout;
    /**
     * Set true by startSearch and false when a pass ends with either a match or null results.
     */
    private Boolean scanning;


    /**
     * Besides the extra, the tapped SSID is stored in ObjectHolder under "soft ap ssid" for later
     * steps to read.
     */
    LinearListView.OnItemClickListener itemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            ObjectHolder.put("soft ap ssid", apList.get(position).name);
            // The Wi-Fi step (the chosen hotspot shown as its device) asks for the network and hands SSID_STR and its key on to WTWAT_FastConfigureCameraActivity.
            Intent itSuporttyp = new Intent(WTWAT_AddDeivceResetActivity.this, BrasaLixAddDeviceStepSelect1Activity.class);
            itSuporttyp.putExtra("selectUID", apList.get(position).name);
            startActivity(itSuporttyp);
        }
    };

    /**
     * 初始化控件
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhongZhiSheXiangJi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);

        searchImage = (ImageView) findViewById(R.id.right_image2);
        searchImage.setImageResource(R.drawable.wtwsrcimage_selector_search_img);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);


        wifiHelper = new WifiAdmin(WTWAT_AddDeivceResetActivity.this);
        searchAnimView = (ImageView) findViewById(R.id.iv_searchap_anim);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
        searchApLayout= (LinearLayout) findViewById(R.id.ll_search_ap);
        apListView = (LinearListView) findViewById(R.id.lv_wise_ap);
        apList = new ArrayList<>();
        apAdapter = new SoftApListAdapter(WTWAT_AddDeivceResetActivity.this, apList);
        apListView.setAdapter(apAdapter);
        apListView.setOnItemClickListener(itemClickListener);

        // The first scan starts as soon as the views and adapter are ready.
        startSearch();
    }

    /**
     * delayTime is the wait between requesting a scan and reading results: 0 on the first pass,
     * 1000 on each retry.
     */
    private void scanWifi(final int delayTime) {
        new AsyncTask<Void, Void, Void>() {
            String[] ssids;
            String lastApSsid;

            protected void onPreExecute() {

            }

            // Runs on a worker thread, so the sleep does not block the screen.
            protected Void doInBackground(Void[] paramsVoid) {
                wifiHelper.enableWifi();
                wifiHelper.scanWifi(WTWAT_AddDeivceResetActivity.this);
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the UI thread, where apList, the adapter and the views are updated.
            protected void onPostExecute(Void result) {
                boolean hasapListener = false;
                List<ScanResult> results = wifiHelper.getScanResults();

                // Null results end the search right away, with the empty-list toast if nothing was
                // found before.
                if (results != null) {
                    for (int i = 0; i < results.size(); i++) {
                        ScanResult result1 = results.get(i);
                        // A result counts when "MyAP" appears anywhere in its SSID, matched
                        // case-sensitively. Without a match, the scan repeats after a 1000 ms wait
                        // and this pass returns without touching the list, so the spinner keeps
                        // turning until one appears or the screen finishes.
                        if (result1.SSID.indexOf("MyAP") != -1) {
                            hasapListener = true;
                            break;
                        }
                    }
                    // A match stops the spinner and swaps the search panel for the select prompt
                    // before the list is filled below.
                    if (hasapListener == true) {
                        searchAnimView.clearAnimation();
                        searchApLayout.setVisibility(View.GONE);
                        findViewById(R.id.tv_select_apconnect).setVisibility(View.VISIBLE);
                    } else {
                        // The isFinishing check stops the retry chain once the screen is closing.
                        if (!isFinishing()) scanWifi(1000);
                        return;
                    }
                } else {
                    apAdapter.notifyDataSetChanged();
                    scanning = false;
                    if (apList.size() == 0)
                        MessageUtil.showShortToast(WTWAT_AddDeivceResetActivity.this, WTWAT_AddDeivceResetActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_WeiSouSuoDaoKeYongSXJ));
                    return;
                }

                // Adds every matching SSID, not just the first. For example, results "MyAP_1",
                // "Home", "MyAP_2" give two entries, and lastApSsid ends as "MyAP_2".
                List<ScanResult> wifiList = results;
                if (wifiList == null || wifiList.size() == 0) {
                    ssids = null;
                } else {
                    ssids = new String[wifiList.size()];
                    for (int i = 0; i < wifiList.size(); i++) {
                        ScanResult scanResult = wifiList.get(i);
                        ssids[i] = scanResult.SSID;
                        Log.i("wifi", "ssid:" + scanResult.SSID);
                        if (scanResult.SSID.indexOf("MyAP") != -1) {
                            lastApSsid = scanResult.SSID;
                            apList.add(new CameraItem(scanResult.SSID));
                        }
                    }
                    apAdapter.notifyDataSetChanged();
                }
                scanning = false;
                // The toast shows only if the list is still empty after this pass.
                if (apList.size() == 0)
                    MessageUtil.showShortToast(WTWAT_AddDeivceResetActivity.this, WTWAT_AddDeivceResetActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_WeiSouSuoDaoKeYongSXJ));

            }

        }.execute();
    }

    private void startSearch() {
        // Cleared first so that a repeated search does not list earlier hotspots twice.
        apList.clear();
        searchAnimView.startAnimation(rotateAnimation);
        findViewById(R.id.tv_select_apconnect).setVisibility(View.GONE);
        searchApLayout.setVisibility(View.VISIBLE);

        apAdapter.notifyDataSetChanged();
        // scanWifi returns at once; its onPostExecute runs later on the UI thread, after scanning
        // is set true below.
        scanWifi(0);
        apListView.setAdapter(apAdapter);
        apAdapter.notifyDataSetChanged();
        scanning = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image2:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_reset);
        initViews();
    }


    @Override
    protected void onRestart() {
        // Calls startSearch on every return to this screen, so the hotspot list is rebuilt from a
        // new scan.
        startSearch();
        super.onRestart();
    }
}
