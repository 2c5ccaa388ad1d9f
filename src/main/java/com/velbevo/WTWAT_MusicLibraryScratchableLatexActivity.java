/*
 * Shows a grid of music category entries for a camera device and tracks the device's network
 * playback. onCreate reads the CameraDevice from the intent, sets up CommonRequest, shows the
 * progress overlay, builds the views and fetches tags. Each accepted tag starts an album fetch,
 * and a shared counter sends message 1001 once the answers equal the tag count. onResume registers
 * a device callback and asks for the play status. The callbacks store playStatus and currentMedia
 * and post codes that the handler draws. Taps on entries open other screens, passing the device
 * under "deviceInfo".
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.adapter.AlbumListAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WTWAT_MusicLibraryScratchableLatexActivity extends BaseActivity implements View.OnClickListener, AlbumListAdapter.AlbumActionListener {
    private ImageView backImage; //标题上的返回按钮
    private TextView titleView; //标题栏标题控件
    /**
     * Swap button; initViews hides it, and onClick re-picks random albums from it only while the
     * overlay is not shown.
     */
    private TextView rightTextView;

    private GridView albumGrid;
    private AlbumListAdapter albumAdapter;
    private ProgressOverlay2 progressHelper;
    private CameraDevice deviceInfo; //全局变量,保存传过来的参数

    private RelativeLayout currentMusicLayout;
    private TextView currentMusicName;
    private ImageView playStatusImage;
    /**
     * Last value delivered by onCode, read when the icon is redrawn and again when the icon is
     * tapped.
     */
    private int playStatus;

    /**
     * Set only from onDeviceBean when the bean's status is above zero; while null, the play button
     * only shows a message and the now-playing bar stays hidden.
     */
    private DeviceBean currentMedia;

    private LoadingDialog loadingDialog = null;

    /**
     * Tags whose album fetch has been started; its size is the number of answers loadAlbumsByTag
     * waits for before sending 1001.
     */
    private List<String> tagNames = new ArrayList<>();

    /**
     * One randomly chosen album per accepted tag, seeded with null when the tag is accepted and
     * filled by a non-empty fetch or by pickRandomAlbums.
     */
    private Map<String, Album> albumByTag = new HashMap<>();
    /**
     * Every fetched album per tag, seeded with an empty list so pickRandomAlbums can read a size
     * before the fetch answers; onMoreInfoClick looks it up by entry title.
     */
    private Map<String, List<Album>> albumsByTag = new HashMap<>();

    /**
     * Counts answered fetches, whether successful or failed, and is reset to zero right after 1001
     * is sent.
     */
    int pendingRequests = 0;


    //处理消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //隐藏加载框并刷新列表
                case 1001:
                    if (progressHelper != null) {
                        progressHelper.hideLoading();
                    }
                    // buildAlbumList uses albumAdapter, so this message must not be handled before
                    // initViews; onCreate calls initViews before loadTags sends the first 1001.
                    buildAlbumList();
                    break;
                case 102://操作失败
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 101://播放状态
                    // Status 0, 3 and 4 show the pause image, and 1 and 2 show the play image. Any
                    // other value leaves the image unchanged. onClick uses the same grouping to
                    // choose the argument it sends to controlNetworkPlayback.
                    if (playStatus == 0 || playStatus == 3 || playStatus == 4) {
                        playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
                    } else if (playStatus == 1 || playStatus == 2) {
                        playStatusImage.setImageResource(R.drawable.wtwsrcimage_play);
                    }
                    break;
                case 103://当前歌曲信息
                    // The now-playing bar stays hidden until a media bean with a positive status
                    // has arrived.
                    if (currentMedia == null) {
                        return;
                    }
                    currentMusicLayout.setVisibility(View.VISIBLE);
                    currentMusicName.setText(currentMedia.getAlias());
                    break;
            }
        }
    };
    private List<CustomAlbum> albumItems = new ArrayList<>();


    /**
     * Requests category 2 albums for one tag with calc_dimension 1. Every answer counts toward
     * pendingRequests, and a non-empty result replaces the tag's list and draws one album.
     * Example: with two accepted tags, the first answer brings the count to 1, and the second
     * brings it to 2, which sends 1001 and resets the count to 0.
     */
    private void loadAlbumsByTag(final String tagName) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", 2 + "");
        params.put("tag_name", tagName);
        params.put("calc_dimension", 1 + "");
        CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {

            @Override
            public void onSuccess(AlbumList album) {
                // Counted before the size check so that an empty result still counts toward
                // completion.
                pendingRequests++;
                int size = album.getAlbums().size();
                if (size > 0) {
                    albumsByTag.put(tagName, album.getAlbums());
                    // nextInt(size) yields 0 to size - 1, so with 20 albums any index from 0 to 19
                    // is drawn; an empty result keeps the seeded null and empty list.
                    albumByTag.put(tagName, album.getAlbums().get(new Random().nextInt(size)));
                    for (int i = 0; i < size; i++)
                        AppLog.logCaller("getAlbumFromTag:" + tagName + "    " + album.getAlbums().get(i).getAlbumTitle() + "  " + (album.getAlbums().get(i)).getAlbumTags());
                }
                if (pendingRequests == tagNames.size()) {
                    handler.sendEmptyMessage(1001);
                    pendingRequests = 0;
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error counts the same as a success, so one failed tag does not hold back 1001
                // for the others.
                pendingRequests++;
                if (pendingRequests == tagNames.size()) {
                    handler.sendEmptyMessage(1001);
                    pendingRequests = 0;
                }
            }
        });
    }

    private void loadTags() {
        // Sent before any request, so the overlay shown in onCreate is hidden and the fixed
        // entries appear at once, without waiting for the tags.
        handler.sendEmptyMessage(1001);
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", 2 + "");
        params.put("type", 0 + "");

        CommonRequest.getTags(params, new IDataCallBack<TagList>() {

            @Override
            public void onSuccess(TagList tagList) {
                // Device types above 11 accept only the DianTai and ChunYinLe tags, while the
                // others also accept OuMei, GeDan and LaoGe.
                if (deviceInfo.getDeviceType() > 11) {
                    for (Tag tag : tagList.getTagList()) {
                        if (tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_DianTai))) {
                            // Both maps are seeded and the name is added to tagNames before the
                            // fetch starts, so a fast answer already sees the right total.
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            // A name listed twice in the response is added and fetched twice, and
                            // both answers count toward the total.
                            tagNames.add(tag.getTagName());
                            loadAlbumsByTag(tag.getTagName());
                            AppLog.logCaller("getAlbumFromTag:" + tag.getTagName());
                        } else if (tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ChunYinLe))) {
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            tagNames.add(tag.getTagName());
                            loadAlbumsByTag(tag.getTagName());
                            AppLog.logCaller("getAlbumFromTag:" + tag.getTagName());
                        }
                    }
                } else {
                    for (Tag tag : tagList.getTagList())
                        if (tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_DianTai)) || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ChunYinLe)) || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMei)) || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_GeDan)) || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe))) {
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            tagNames.add(tag.getTagName());
                            loadAlbumsByTag(tag.getTagName());
                            AppLog.logCaller("getAlbumFromTag:" + tag.getTagName());
                        }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Re-draws one album per accepted tag from the lists already fetched, and a tag with an empty
     * list keeps its previous pick. The 1001 it sends is handled after onClick returns, so it
     * hides the overlay that onClick shows right after this call.
     */
    private void pickRandomAlbums() {
        for (String t : tagNames) {
            int size = albumsByTag.get(t).size();
            if (size > 0) {
                Album album = albumsByTag.get(t).get(new Random().nextInt(size));
                albumByTag.put(t, album);
            }
        }
        handler.sendEmptyMessage(1001);
    }

    /**
     * 更新列表中的显示数据
     */
    private void buildAlbumList() {
        // The list is cleared and rebuilt on each call from fixed entries only; the fetched albums
        // are not read here. Device types above 11 get eight extra entries, and every device gets
        // the favourites and history entries.
        albumItems.clear();

        if (deviceInfo.getDeviceType() > 11) {
            CustomAlbum album1 = new CustomAlbum();
            album1.setCategoryId(1);
            album1.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe));
            album1.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe));


            CustomAlbum album2 = new CustomAlbum();
            album2.setCategoryId(2);
            album2.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe));
            album2.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe));

            CustomAlbum album3 = new CustomAlbum();
            album3.setCategoryId(3);
            album3.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu));
            album3.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu));

            // Positions go to the playlist screen as baiduType in onMoreInfoClick; for example,
            // "more" on the LaoGe entry sends 22.
            album1.setPosition(1);
            album2.setPosition(22);
            album3.setPosition(21);

            albumItems.add(album1);
            albumItems.add(album2);
            albumItems.add(album3);


            CustomAlbum album4 = new CustomAlbum();
            album4.setCategoryId(4);
            album4.setAlbumTitle("摇滚");
            album4.setAlbumTags("摇滚");

            album4.setPosition(11);
            albumItems.add(album4);

            CustomAlbum album5 = new CustomAlbum();
            album5.setCategoryId(5);
            album5.setAlbumTitle("热歌");
            album5.setAlbumTags("热歌");

            album5.setPosition(2);
            albumItems.add(album5);


            CustomAlbum album6 = new CustomAlbum();
            album6.setCategoryId(6);
            album6.setAlbumTitle("网络歌曲");
            album6.setAlbumTags("网络歌曲");

            album6.setPosition(25);
            albumItems.add(album6);

            CustomAlbum album7 = new CustomAlbum();
            // Category ids 2 and 3 repeat here; onMoreInfoClick only checks whether the id is
            // below 7, so these entries still take the title path.
            album7.setCategoryId(2);
            album7.setAlbumTitle("影视金曲");
            album7.setAlbumTags("影视金曲");

            album7.setPosition(24);
            albumItems.add(album7);


            CustomAlbum album8 = new CustomAlbum();
            album8.setCategoryId(3);
            album8.setAlbumTitle("情歌对唱");
            album8.setAlbumTags("情歌对唱");

            album8.setPosition(23);
            albumItems.add(album8);
        }

        CustomAlbum album9 = new CustomAlbum();
        // Ids of 7 and above mark entries without fetched albums; onMoreInfoClick sends them to
        // onCategoryClick with their sort order as the index.
        album9.setCategoryId(8);
        album9.setSortOrder(1);

        album9.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeZuiAi));


        CustomAlbum album10 = new CustomAlbum();
        album10.setCategoryId(9);
        album10.setSortOrder(2);
        album10.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_LiShiJiLu));


        CustomAlbum album11 = new CustomAlbum();
        album11.setCategoryId(7);
        album11.setSortOrder(0);
        album11.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_GengDuo));


        albumItems.add(album9);
        albumItems.add(album10);

        // The same albumItems instance is handed over on every rebuild.
        albumAdapter.setCustomAlbums(albumItems);
    }

    //  获取界面中的控件
    public void initViews() {
        // Must run after deviceInfo is read, since the adapter is built with it, and before the
        // first 1001 message, which uses albumAdapter.
        backImage = (ImageView) findViewById(R.id.back); //标题上的返回按钮
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title); //标题
        titleView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoYinLe));

        currentMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
        currentMusicLayout.setOnClickListener(this);
        currentMusicName = (TextView) findViewById(R.id.cur_music_name_tv);
        playStatusImage = (ImageView) findViewById(R.id.cur_play_status_img);
        playStatusImage.setOnClickListener(this);

        rightTextView = (TextView) findViewById(R.id.right2_tv);
        rightTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HuanYiPi));
        // Starts hidden, but onClick still handles its tap.
        rightTextView.setVisibility(View.GONE);
        rightTextView.setOnClickListener(this);

        albumGrid = (GridView) findViewById(R.id.album_gv);
        albumAdapter = new AlbumListAdapter(this, deviceInfo);
        albumAdapter.setListener(this);
        albumGrid.setAdapter(albumAdapter);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        albumAdapter.setLoadingDialog(loadingDialog);
        // The adapter shares this activity's loading dialog and handler.
        albumAdapter.setHandler(handler);
    }


    @Override
    public void onCategoryClick(int index) {
        // Picks the library screen by DeviceModelGroups.useAlternateMusicLibrary() and passes the
        // device plus the index as ShowTypeTag; onMoreInfoClick calls this with the sort order,
        // for example 2 for the history entry.
        Intent intent;
        if(DeviceModelGroups.useAlternateMusicLibrary()){
            intent = new Intent(this, WTWAT_KeerPerMusicLibraryActivity.class); //库列表
        }else{
            intent = new Intent(this, WTWAT_MusicLibraryActivity.class); //库列表
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        bundle.putInt("ShowTypeTag", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void registerDeviceCallback() {
        // Called from onResume, so the callback is set again on each resume. Only onDeleteResult,
        // onDeviceBean and onCode act, and each does so by posting a code to the handler.
        ConnectionManager.getInstance().setCallback(new IpcCallback() {
            @Override
            public void onApplyResult(boolean isSuccess) {

            }

            @Override
            public void onBeanResult(boolean isSuccess, boolean checkPwd, DeviceBean deviceInfo) {

            }

            @Override
            public void onAttributeData(boolean isSuccess, boolean isBind, byte[] data) {

            }

            @Override
            public void onDeleteResult(boolean session) {
                if (session) {
                    // On success, the same requestNetworkPlayStatus call made in onResume is repeated for this device's
                    // uid. On failure, the failure message is shown.
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                }else{
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onDeviceBean(DeviceBean media) {
                // Beans with a status of 0 or below are ignored, so currentMedia keeps the last
                // positive one.
                if (media.getStatus() > 0) {
                    currentMedia = media;
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onConfigData(boolean isSuccess, boolean isBind, byte[] data) {

            }

            @Override
            public void onCapabilityData(boolean isSuccess, boolean isBind, byte[] data) {

            }

            @Override
            public void onBindResult(boolean session) {

            }

            @Override
            public void onFileData(boolean isSuccess, boolean m_SetWiFi, byte[] data) {

            }

            @Override
            public void onGeneralData(boolean isSuccess, boolean m_SearchWiFi, byte[] data) {

            }

            @Override
            public void onEnableResult(boolean session) {

            }

            @Override
            public void onHistoryData(boolean isSuccess, boolean result, byte[] data) {

            }

            @Override
            public void onPlayStatus(boolean isSuccess, PlayStatus currentStatus) {

            }

            @Override
            public void onFormatResult(boolean session) {

            }

            @Override
            public void onGrantResult(boolean session) {

            }

            @Override
            public void onHandshakeResult(boolean session) {

            }

            @Override
            public void onInfoData(boolean isSuccess, boolean m_IsRepayTests, byte[] data) {

            }

            @Override
            public void onBeanUpdate(boolean isSuccess, DeviceBean deviceInfo, boolean m_SearchBind) {

            }

            @Override
            public void onJobData(boolean isSuccess, boolean m_AddBind, byte[] data) {

            }

            @Override
            public void onKeepAliveResult(boolean session) {

            }

            @Override
            public void onListData(boolean isSuccess, boolean m_IsNameRepeat, byte[] data) {

            }

            @Override
            public void onModeData(boolean isSuccess, boolean m_IsGetTimePeriodSet, byte[] data) {

            }

            @Override
            public void onNotifyResult(boolean session) {

            }

            @Override
            public void onCode(int currentStatus) {
                // The field is read when the handler runs, so if two codes arrive before it runs,
                // the later value is the one drawn.
                playStatus = currentStatus;
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onDateTime(boolean session, DateTimeBytes dateTimeBytes) {

            }

            @Override
            public void onQuitResult(boolean session) {

            }

            @Override
            public void onResetResult(boolean session) {

            }

            @Override
            public void onSaveResult(boolean session) {

            }

            @Override
            public void onTestResult(boolean session) {

            }

            @Override
            public void onUserData(boolean isSuccess, boolean m_IsGetPlayMode, byte[] data) {

            }

            @Override
            public void onValidateResult(boolean session) {

            }

            @Override
            public void onBeanWriteResult(boolean isSuccess, boolean m_CheckFirstLogin, DeviceBean deviceInfo) {

            }

            @Override
            public void onExitResult(boolean session) {

            }

            @Override
            public void onSyncResult(boolean session) {

            }

            @Override
            public void onClearResult(boolean session) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cur_play_status_img) {
            // With no current song the tap only shows a message and sends no command.
            if (currentMedia == null) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
                return;
            }

            // Status 0, 3 or 4 sends argument 1 and status 1 or 2 sends 0, while any other status
            // sends nothing; the icon changes only when a later onCode arrives.
            if (playStatus == 0 || playStatus == 3 || playStatus == 4) {
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 1);//开始播放
            } else if (playStatus == 1 || playStatus == 2) {
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 0);//暂停播放
            }
        } else if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.right2_tv) {
            // The overlay's visibility acts as a guard, so repeated taps while it is shown do
            // nothing.
            if (progressHelper != null && !progressHelper.isProgressVisible()) {
                pickRandomAlbums();
                progressHelper.showLoading();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_music_ku_scratchable_latex);//设置页面

        // The starting intent must carry extras holding a CameraDevice under "deviceInfo"; the uid
        // and device type are read from it throughout.
        deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("deviceInfo");

        // CommonRequest is configured here, before loadTags issues its first request.
        CommonRequest mXimalaya = CommonRequest.getInstanse();

        mXimalaya.setAppkey("1");
        mXimalaya.setPackid("com.example.musicplayer");
        mXimalaya.init(this, "1");

        progressHelper = new ProgressOverlay2(this);


        // Shown before loadTags, whose immediate 1001 message hides it once the handler runs.
        progressHelper.showLoading();
        initViews();
        // Tags are fetched only after initViews, because the first 1001 rebuilds the list through
        // the adapter.
        loadTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the callback is set again and the play status is
        // requested anew for deviceInfo.uid.
        registerDeviceCallback();
        IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
    }

    @Override
    public void onMoreInfoClick(CustomAlbum album) {
        // Titles are the lookup key: a title that matches no accepted tag passes null as
        // albumList, and a tag whose fetch returned nothing passes an empty list.
        String albumTitle = album.getAlbumTitle();
        // My favourites, History and More have no fetched albums: their "more" opens what a tap opens
        if (album.getCategoryId() >= 7) {
            // The history entry has sort order 2, so it calls onCategoryClick(2), the same as its
            // tap.
            onCategoryClick(album.getSortOrder());
            return;
        }
        // The ErTong title opens the playlist by category id 6 instead of by fetched albums. Every
        // other title passes the albums fetched under the same name, plus the entry's position as
        // baiduType.
        if (albumTitle.equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ErTong))) {
            MediaCategory category = new MediaCategory();
            category.setId(6);
            category.setName(albumTitle);

            Intent intent = new Intent(this, WTWAT_AlbumPlaylistActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceInfo", deviceInfo);
            bundle.putSerializable("XiMaLaYaCategory", category);
            bundle.putString("tagName", albumTitle);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WTWAT_AlbumPlaylistActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceInfo", deviceInfo);
            bundle.putString("tagName", albumTitle);
            intent.putExtra("albumList", (Serializable) albumsByTag.get(albumTitle));
            // For the LaoGe entry this sends 22 and for XinGe it sends 1; favourites and history
            // never reach here, because their ids are 8 and 9.
            intent.putExtra("baiduType", album.getPosition());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
