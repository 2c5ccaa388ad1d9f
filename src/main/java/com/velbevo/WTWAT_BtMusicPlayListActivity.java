/*
 * Shows a device's music play list page by page and plays the tapped entry on the device. Requests
 * go out through IotcDeviceManager.requestMusicList with pageIndex and pageSize. The reply arrives
 * in chunks on onListData of the callback registered with ConnectionManager, which gathers bytes
 * in receiveBuffer and posts the finished text in jsonBuffer to messageHandler. The handler parses
 * each page on the main thread, appends it to songs and hands the whole list to the adapter.
 * Scrolling to the end while idle requests the next page, and the refresh button restarts from
 * page 0.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.MusicListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_BtMusicPlayListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImg;
    private TextView titleTv;
    private ListView musicListView;
    private ProgressBar loadingBar;
    private RelativeLayout musicListLayout;
    private LinearLayout noMusicTipsLayout;
    private MusicListAdapter playListAdapter;
    /**
     * Holds every page received since the last refresh; item positions in the list view match
     * indexes here.
     */
    private List<DeviceBean> songs = new ArrayList<>();
    private CameraDevice deviceInfo;
    private ImageView refreshImg;
    /**
     * When non-null, the parsed entry whose id equals its getCurIndex() is marked hidden.
     */
    public PlayStatus currentSong;
    private int lastVisibleIndex;
    private ProgressOverlay2 listLoader;
    private final int pageSize = 15;
    /**
     * Page 0 is used by the first request in onCreate and after a refresh; message 404 adds one
     * before each further request, so pages go 0, 1, 2.
     */
    private int pageIndex = 0;
    /**
     * Size in bytes of receiveBuffer. All chunks of one page reply must fit, because
     * ByteBuffer.put throws BufferOverflowException past the limit.
     */
    private static final int BUFFER_SIZE = 20480;


    private void initViews(){

        backImg = findViewById(R.id.back);
        titleTv = findViewById(R.id.title);
        titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BoFangLieBiao));
        backImg.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImg.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        refreshImg = findViewById(R.id.right_image);
        refreshImg.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshImg.setVisibility(View.VISIBLE);
        refreshImg.setOnClickListener(this);

        noMusicTipsLayout = findViewById(R.id.ll_no_music_list_tips);
        noMusicTipsLayout.setVisibility(View.GONE);
        musicListLayout = findViewById(R.id.music_list_rl);
        musicListLayout.setVisibility(View.VISIBLE);

        musicListView = findViewById(R.id.music_play_list);

        listLoader = new ProgressOverlay2(this);
        musicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem+visibleItemCount;
            }

            // Loads more only when the list settles with its last item on screen: with 15 items,
            // getLastVisiblePosition() of 14 and SCROLL_STATE_IDLE, message 404 is posted.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(musicListView.getLastVisiblePosition() == musicListView.getAdapter().getCount()-1 && scrollState == SCROLL_STATE_IDLE){
                    // A visible loader means a page request is still open. Message 1 hides it, so
                    // scrolling does not ask for another page until that reply is parsed.
                    if (listLoader == null || !listLoader.isProgressVisible()){
                        messageHandler.sendEmptyMessage(404);
                    }
                }

            }
        });
        loadingBar = findViewById(R.id.ListprogressBar);
        loadingBar.setVisibility(View.GONE);

        // Needs deviceInfo, which onCreate reads from the intent before calling initViews.
        playListAdapter =  new MusicListAdapter(WTWAT_BtMusicPlayListActivity.this, deviceInfo.uid);
        playListAdapter.setEditMode(true);
        musicListView.setAdapter(playListAdapter);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The device is told the entry's own id from the list reply, not its position in
                // the list.
                DeviceBean song = songs.get(position);
                IotcDeviceManager.getInstance().playLocalMusic(deviceInfo.uid, song.getIndex());

            }
        });

    }

    /**
     * Replaces the ConnectionManager callback with one in which only onListData does work. Both
     * onCreate and onResume call this, so the activity registers it again each time it resumes.
     */
    public void registerStreamCallback() {


        ConnectionManager.getInstance().setCallback(new IpcCallback() {
            @Override
            public void onApplyResult(boolean b) {

            }

            @Override
            public void onBeanResult(boolean b, boolean b1, DeviceBean deviceBean) {

            }

            @Override
            public void onAttributeData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onBindResult(boolean b) {

            }

            @Override
            public void onDeviceBean(DeviceBean deviceBean) {

            }

            // Chunks with isSuccess false are dropped without clearing anything. Every other chunk
            // is appended to receiveBuffer, and the last one (isComplete) also triggers the
            // hand-off to the main thread.
            @Override
            public void onListData(boolean isSuccess, boolean isComplete, byte[] data) {//播放列表数据
                if (isSuccess){

                    if (isComplete){

                        receiveBuffer.put(data);
                        // position() counts the bytes written so far; chunks of 1000 and 400 bytes
                        // give 1400, and rewinding to 0 lets get copy exactly those bytes.
                        int size = receiveBuffer.position();
                        byte[] content = new byte[size];
                        receiveBuffer.position(0);
                        receiveBuffer.get(content, 0, size);
                        jsonBuffer.append(StringUtils.bytesToString(content));
                        Message listMessage = messageHandler.obtainMessage(1);
                        // The shared jsonBuffer itself is posted, and the main thread clears it
                        // after parsing it.
                        listMessage.obj = jsonBuffer;
                        messageHandler.sendMessage(listMessage);


                    }else {
                        receiveBuffer.put(data);
                    }
                }

            }

            @Override
            public void onConfigData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onDeleteResult(boolean b) {

            }

            @Override
            public void onCapabilityData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onFileData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onEnableResult(boolean b) {

            }

            @Override
            public void onGeneralData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onPlayStatus(boolean b, PlayStatus playStatus) {

            }

            @Override
            public void onFormatResult(boolean b) {

            }

            @Override
            public void onGrantResult(boolean b) {

            }

            @Override
            public void onHandshakeResult(boolean b) {

            }

            @Override
            public void onHistoryData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onBeanUpdate(boolean b, DeviceBean deviceBean, boolean b1) {

            }

            @Override
            public void onInfoData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onKeepAliveResult(boolean b) {

            }

            @Override
            public void onJobData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onModeData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onNotifyResult(boolean b) {

            }

            @Override
            public void onCode(int i) {

            }

            @Override
            public void onDateTime(boolean b, DateTimeBytes deviceNowTimeBytes) {

            }

            @Override
            public void onQuitResult(boolean b) {

            }

            @Override
            public void onResetResult(boolean b) {

            }

            @Override
            public void onSaveResult(boolean b) {

            }

            @Override
            public void onTestResult(boolean b) {

            }

            @Override
            public void onUserData(boolean b, boolean b1, byte[] bytes) {

            }

            @Override
            public void onValidateResult(boolean b) {

            }

            @Override
            public void onBeanWriteResult(boolean b, boolean b1, DeviceBean deviceBean) {

            }

            @Override
            public void onExitResult(boolean b) {

            }

            @Override
            public void onSyncResult(boolean b) {

            }

            @Override
            public void onClearResult(boolean b) {

            }
        });
    }


    /**
     * Both buffers are shared by onListData and messageHandler, and only message 1 empties them.
     */
    StringBuffer jsonBuffer = new StringBuffer();
    ByteBuffer receiveBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

    /**
     * Created with the activity on the main thread, so parsing and all changes to songs and the
     * adapter happen there. Message 404 asks for the next page, and message 1 parses one.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 404:
                    // Shown before the request, so the scroll listener holds back further page
                    // requests until message 1 hides it.
                    listLoader.showLoading();
                    pageIndex ++;
                    IotcDeviceManager.getInstance().requestMusicList(deviceInfo.uid, pageIndex, pageSize);
                    break;
                case 1:
                    StringBuffer jsonBuffer = (StringBuffer) msg.obj;

                    // msg.obj is the jsonBuffer field itself, so the parse reads all the text
                    // gathered so far. A message without an obj skips parsing but still hides the
                    // loader.
                    if(jsonBuffer != null){
                        try {
                            JSONArray jsonArray = new JSONArray(jsonBuffer.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element must be an object with an int id and a string name.
                                // Otherwise a JSONException ends the loop: entries already added
                                // stay in songs, and setSongs is not called for this page.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                DeviceBean song = new DeviceBean();
                                final int songIndex = jsonObject.getInt("id");
                                song.setIndex(songIndex);
                                String songName = jsonObject.getString("name");
                                // The alias is the name up to its last dot, so "rain.mp3" gives
                                // "rain". A name without a dot is used whole.
                                int index = songName.lastIndexOf(".");
                                String substring = songName;
                                if (index >= 0){
                                    substring = songName.substring(0, index);
                                }
                                song.setAlias(substring);
                                if (currentSong != null && songIndex == currentSong.getCurIndex()){
                                    song.hidden = true;
                                }
                                songs.add(song);
                            }
                            // The full accumulated list is passed, not just this page.
                            playListAdapter.setSongs(songs);
                            // Both buffers are reset after the parse, so the next page starts
                            // empty, also after a JSONException.
                            receiveBuffer.clear();
                            receiveBuffer.position(0);
                            WTWAT_BtMusicPlayListActivity.this.jsonBuffer.delete(0,WTWAT_BtMusicPlayListActivity.this.jsonBuffer.length());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            receiveBuffer.clear();
                            receiveBuffer.position(0);
                            WTWAT_BtMusicPlayListActivity.this.jsonBuffer.delete(0,WTWAT_BtMusicPlayListActivity.this.jsonBuffer.length());
                        }
                    }
                    // Hidden after success and failure alike, so a bad page never blocks further
                    // scroll loading.
                    if (listLoader != null){
                        listLoader.hideLoading();
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image:
                // Refresh clears the accumulated entries and restarts paging at page 0, so the
                // next reply fills the emptied list.
                songs.clear();
                pageIndex = 0;
                IotcDeviceManager.getInstance().requestMusicList(deviceInfo.uid, pageIndex, pageSize);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wtwlayout_activity_music_play_list);
        // The deviceInfo extra is required: its uid is used by the first request, the adapter and
        // every later request.
        deviceInfo = (CameraDevice) getIntent().getSerializableExtra("deviceInfo");
        // The callback is registered before page 0 is requested here, ahead of initViews.
        registerStreamCallback();
        IotcDeviceManager.getInstance().requestMusicList(deviceInfo.uid, pageIndex, pageSize);
        initViews();


    }

    @Override
    protected void onResume() {
        super.onResume();
        registerStreamCallback();
    }
}
