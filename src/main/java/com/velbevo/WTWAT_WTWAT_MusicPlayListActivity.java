/*
 * Shows the play list of tracks on the device whose UID is in the intent, fetched through
 * IotcDeviceManager.requestNetworkTrackList, and plays a track when its row is tapped. Replies
 * come back through an IpcCallback installed on ConnectionManager in onResume. That callback
 * appends each streamed track to musicList and posts message codes to handler, which updates the
 * progress bar, the list or the empty-list tips. The Loading flag is shared by the request and
 * callback paths so that only one fetch is outstanding at a time. onCreate must call initViews
 * before loadDevice, because loadDevice attaches the adapter to the list view that initViews looks
 * up.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayStatus;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ConnectionManager;
import com.dordenex.NVRIPC.R;
import com.tutk.IOTC.IotcDeviceManager;

import callback.IpcCallback;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.MusicListAdapter;

public class WTWAT_WTWAT_MusicPlayListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView,goMusicLibraryView;
    private ImageView refreshButton;
    private ListView musicListView;
    private RelativeLayout musicListLayout;
    private MusicListAdapter musicAdapter;
    private LinearLayout emptyTipsLayout;

    private ProgressBar progressBar;

    /**
     * Filled one bean at a time by onBeanUpdate while a fetch streams in, and emptied by
     * refreshList before the next one.
     */
    private List<DeviceBean> musicList = new ArrayList<DeviceBean>(); // 音乐列表
    private static String TAG = "WTWAT_WTWAT_MusicPlayListActivity";

    private CameraDevice deviceInfo = null;
    /**
     * True from the moment a track-list request is sent until onBeanUpdate reports a failure or
     * the final bean; while true, requestMusicList and refreshList send nothing.
     */
    private boolean Loading = false;

    private void loadDevice() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String uid = bundle.getString("dev_uid");

        // UIDs are compared ignoring case, and the first match wins; a missing dev_uid extra
        // leaves uid null and throws here.
        for (CameraDevice device : DeviceListFragment.cameraList) {
            if (uid.equalsIgnoreCase(device.uid)) {
                deviceInfo = device;
                break;
            }
        }

        // With no matching camera the screen shows a data-error message and closes, and
        // musicAdapter is never created.
        if (deviceInfo == null) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang);
            finish();
            return;
        }
        musicAdapter = new MusicListAdapter(this, deviceInfo.uid);
        musicListView.setAdapter(musicAdapter);
    }

    private void refreshList() {
        // Does nothing while a fetch is running, so repeated refresh taps don't clear a list that
        // is still being filled.
        if (Loading) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        requestMusicList();
        // Old rows are dropped so that the adapter shows an empty list until message 101 hands it
        // the new tracks.
        musicList.clear();
        musicAdapter.setSongs(musicList);
    }

    private void requestMusicList() {
        if (!Loading) {
            // The flag is set before the request, so a second call made before any reply returns
            // without sending again.
            Loading = true;
            IotcDeviceManager.getInstance().requestNetworkTrackList(deviceInfo.uid);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BoFangLieBiao));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        refreshButton = (ImageView) findViewById(R.id.right_image);
        refreshButton.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);

        emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
        goMusicLibraryView = (TextView) findViewById(R.id.go_music_library_tv);
        goMusicLibraryView.setOnClickListener(this);
        musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rl);
        musicListView = (ListView) findViewById(R.id.music_play_list);
        progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device is sent the tapped bean's own index, not its row position, wrapped in
                // a one-element list.
                List<Integer> selectedItems = new ArrayList<Integer>();
                selectedItems.add(musicList.get(position).getIndex());
                IotcDeviceManager.getInstance().playNetworkTrackIds(deviceInfo.uid, selectedItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image:
                refreshList();
                break;
            case R.id.go_music_library_tv:
                // The library screen receives the whole CameraDevice as a serializable extra
                // rather than just its UID.
                Intent intent_lib = new Intent(this, WTWAT_MusicLibraryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceInfo);
                intent_lib.putExtras(bundle);
                this.startActivity(intent_lib);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_music_play_list);
        initViews();
        loadDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Installed on every resume rather than once in onCreate, so it is set again after
        // returning from another screen such as the music library.
        ConnectionManager.getInstance().setCallback(new IpcCallback(){

            @Override
            public void onNotifyResult(boolean success) {
                // Notify, bind and apply results are handled the same way: success posts 100,
                // which shows a success message and refreshes the list, and failure posts 103.
                if(success){
                    handler.sendEmptyMessage(100);
                }
                else{
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onBeanResult(boolean success, boolean finished,DeviceBean bean) {
            }

            @Override
            public void onAttributeData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onDeleteResult(boolean success) {
            }

            @Override
            public void onDeviceBean(DeviceBean bean) {
            }

            @Override
            public void onConfigData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onCapabilityData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onEnableResult(boolean success) {
            }

            @Override
            public void onFileData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onGeneralData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onFormatResult(boolean success) {
            }

            @Override
            public void onHistoryData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onPlayStatus(boolean success, PlayStatus status) {
            }

            @Override
            public void onBindResult(boolean success) {
                if(success){
                    handler.sendEmptyMessage(100);
                }
                else{
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onGrantResult(boolean success) {
            }

            @Override
            public void onHandshakeResult(boolean success) {
            }

            @Override
            public void onInfoData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onBeanUpdate(boolean success, DeviceBean bean, boolean finished) {
                // Tracks stream in one bean per call. A successful unfinished call appends, the
                // finished call posts 101 to show the list, and a failure posts 102, which closes
                // the screen. Loading is cleared on both end paths so that a later refresh can
                // run.
                if(!success){
                    Loading = false;
                    handler.sendEmptyMessage(102);
                }
                else{
                    if(finished){
                        Loading = false;
                        handler.sendEmptyMessage(101);
                    }
                    else{
                        musicList.add(bean);
                    }
                }
            }

            @Override
            public void onJobData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onKeepAliveResult(boolean success) {
            }

            @Override
            public void onListData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onModeData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onApplyResult(boolean success) {
                if(success){
                    handler.sendEmptyMessage(100);
                }
                else{
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onCode(int nResult) {
            }

            @Override
            public void onDateTime(boolean success, DateTimeBytes dateTime) {
            }

            @Override
            public void onQuitResult(boolean success) {
            }

            @Override
            public void onResetResult(boolean success) {
            }

            @Override
            public void onSaveResult(boolean success) {
            }

            @Override
            public void onClearResult(boolean success) {
                // 104 is posted whatever the outcome, so the list is fetched again after a clear;
                // on failure a 103 failure message follows it.
                handler.sendEmptyMessage(104);

                if(!success){
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onUserData(boolean success, boolean finished, byte[] buf) {
            }

            @Override
            public void onTestResult(boolean success) {
            }

            @Override
            public void onBeanWriteResult(boolean success, boolean finished,DeviceBean bean) {
            }

            @Override
            public void onValidateResult(boolean success) {
            }

            @Override
            public void onExitResult(boolean success) {
            }

            @Override
            public void onSyncResult(boolean success) {
            }
        });

        // Fetches on the first resume, and on later ones while the list is still empty; a list
        // that already has tracks is kept as is.
        if(musicList.size() <= 0){
            requestMusicList();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes come only from the callback: 100 success, 101 fetch complete, 102 fetch
                // failed, 103 operation failed, 104 clear done.
                case 100: // 操作成功
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoChengGong);
                    refreshList();
                    break;
                case 101:
                    progressBar.setVisibility(View.GONE);
                    // A fetch that completes with no beans hides the list and shows the empty-list
                    // tips instead.
                    if (musicList.size() <= 0) {
                        emptyTipsLayout.setVisibility(View.VISIBLE);
                        musicListLayout.setVisibility(View.GONE);
                    } else {
                        musicAdapter.setSongs(musicList);
                        emptyTipsLayout.setVisibility(View.GONE);
                        musicListLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 102:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang);
                    // A failed fetch closes the whole screen rather than leaving a partial list.
                    finish();
                    break;
                case 103:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 104:
                    refreshList();
                    break;

            }
        }
    };
}
