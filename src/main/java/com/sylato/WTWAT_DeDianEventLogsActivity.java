/*
 * Shows a paged list of cloud event records, either for one camera or for all devices, and can
 * mark the listed records as read. onResume and pull-to-refresh load page 1 in SET_DATA mode, and
 * scrolling to the last row loads the next page in LOAD_MORE mode. Results arrive through the
 * CloudApi record listener callbacks: onEventLogsLoaded replaces or appends rows according to
 * loadMode, and onLoadFailed undoes the page step of a failed load. loadMode and page are shared
 * between requests and their callbacks, so each request sets loadMode before calling loadLogs.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylato.base.BaseActivity;
import com.sylato.base.LoadAction;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.refresh.PullRefreshLayout;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogHelper;
import com.sylato.util.StringUtils;
import com.sylato.widget.EventLogAdapter;
import com.sylato.widget.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_DeDianEventLogsActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener {

    private ImageView deleteImage, emptyImage;
    private LinearLayoutManager layoutManager;
    private EventLogAdapter adapter;
    /**
     * True when the caller asked for all devices; it picks fetchEvents over fetchEventList and
     * turns on the adapter's event-type display.
     */
    private boolean allDevices;
    private SwipeRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;

    private CameraDevice device;
    private String deviceUid;
    private LoadingDialog loadingDialog;
    private List<AlarmRecord> logList = new ArrayList<>();
    /**
     * Tells the result callbacks whether the latest request replaces the list or extends it.
     */
    private LoadAction loadMode = LoadAction.SET_DATA;
    private int pageSize = 30;
    /**
     * Last page requested; it is raised before a load-more and lowered again if that load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_dedian_eventlogs);

        deviceUid = getIntent().getStringExtra("uid");
        allDevices = getIntent().getBooleanExtra("allDeviceLog", false);
        // The cache lookup happens only for a non-empty uid; loadLogs falls back to the raw uid
        // when the lookup yields null.
        if (!StringUtils.isEmpty(deviceUid))
            device = DeviceListFragment.findDeviceInCache(deviceUid);

        initViews();
        setListeners();

        // Shown after the views exist and dismissed by either load callback while it is still
        // showing.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setBackVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1 in replace mode; the record listener is set only when
        // DeviceListFragment.isCloudEnabled() is true.
        loadMode = LoadAction.SET_DATA;
        loadLogs(1);
        if (DeviceListFragment.isCloudEnabled()) {
            CloudApi.getInstance().setRecordListener(this);
        }
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadMode = LoadAction.SET_DATA;
                loadLogs(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when scrolling stops. With 30 rows loaded, the last visible position
                // is 29 and 29 + 0 + 1 = 30, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    final int visibleThreshold = 0;
                    if (lastVisibleItem + visibleThreshold + 1 == totalItemCount
                            && adapter.isHasMore()) {
                        // Clearing hasMore first keeps further idle events from requesting the
                        // same page again while this load is pending.
                        adapter.setHasMore(false);
                        loadMode = LoadAction.LOAD_MORE;

                        page++;
                        loadLogs(page);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * The parameter shadows the field. For a single device, the cached device's uid, or else the
     * passed uid, is upper-cased for the request.
     */
    public void loadLogs(int page){
        if(allDevices){
            CloudApi.getInstance().fetchEvents(pageSize, page);
        }else if (device != null){
            CloudApi.getInstance().fetchEventList(device.uid.toUpperCase(), pageSize, page);
        }else if (!StringUtils.isEmpty(deviceUid)){
            CloudApi.getInstance().fetchEventList(deviceUid.toUpperCase(), pageSize, page);
        }else{
            // With no device and no uid there is nothing to request, so the failure path runs at
            // once and dismisses the loading dialog.
            onLoadFailed();
        }
    }

    public void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
        back.setImageResource(R.drawable.wtwsrcimage_did_live_back);
        deleteImage = (ImageView) findViewById(R.id.right_image2);
        deleteImage.setImageResource(R.drawable.wtwsrcimage_alum_btn_choose);
        back.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.event_logs_empty_img);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.swiperefreshlayout_system_message);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.event_logs_listview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new EventLogAdapter(this);
        if(allDevices){
            adapter.setShowEventType(true);
        }else{
            adapter.setShowEventType(false);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onAlarmListLoaded(List<AlarmRecord> logs) {

    }

    @Override
    public void onUnreadCount(String uid, int count) {

    }

    @Override
    public void onMarkAllRead(boolean fetchingMorePrev) {
        // Only true changes anything: the adapter stops highlighting and redraws all rows.
        if (fetchingMorePrev) {
            adapter.setDisableHighlight(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecordFilesLoaded(List<RecordFile> files) {

    }

    @Override
    public void onLoadFailed() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        refreshLayout.setRefreshing(false);
        // A failed load-more restores the page number and re-enables hasMore, so the same page is
        // requested on the next scroll to the end.
        if (loadMode == LoadAction.LOAD_MORE) {
            page--;
            adapter.setHasMore(true);
        }
    }

    @Override
    public void onEventLogsLoaded(List<AlarmRecord> logs) {
        List<AlarmRecord> logsTestList = new ArrayList<>();

        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        // A replace load resets page to 1 and switches between the list and the empty image; the
        // mark-read icon is hidden when the list is empty.
        if (loadMode == LoadAction.SET_DATA) {
            page = 1;
            if (logs == null || logs.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                adapter.setLogs(logs);
                deleteImage.setVisibility(View.VISIBLE);
            }
            refreshLayout.setRefreshing(false);

        } else if (loadMode == LoadAction.LOAD_MORE) {
            // An empty next page ends paging with a toast, and a non-empty one is appended; this
            // method does not set hasMore back to true.
            if (logs == null || logs.size() == 0) {
                Toast.makeText(getApplicationContext(), R.string.MyCameraFcammaxmaxproStringMix_MeiYouGengDuoXiaoXi,
                        Toast.LENGTH_SHORT).show();
                adapter.setHasMore(false);
            } else {
                adapter.appendLogs(logs);
            }
        }
    }

    @Override
    public void onSnapshotReceived(boolean isSnapshotReceived) {

    }

    @Override
    public void onRecordsLoaded(final List<AlarmRecord> logs) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.right_image2) {
            // Only onConfirm acts; dismissing or cancelling the dialog leaves the list unchanged.
            DialogHelper.getInstance().showConfirmDialog(this, "",
                    getString(R.string.MyCameraFcammaxmaxproStringMix_ShiFouJiangSuoYouXiaoXSZWYD), new DialogHelper.DialogCallback2() {
                        @Override
                        public void onDismiss() {}
                        @Override
                        public void onConfirm() {
                            // Confirming shows every listed message as read; the device and the
                            // account are left as they are.
                            onMarkAllRead(true);
                        }

                        @Override
                        public void cancel() {}
                    });
        }
    }

    
    public void onItemClicked(int position) {

    }
}
