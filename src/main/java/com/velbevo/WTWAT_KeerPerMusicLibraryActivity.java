/*
 * Shows one of three music lists for a device, chosen by the "ShowTypeTag" extra: 0 fetches
 * categories from the audio SDK, 1 builds favourites from a per-device cache, and 2 asks the
 * device for its play history. Device replies come through the IpcCallback that onResume
 * registers. That callback mostly posts numeric codes to messageHandler, which refreshes the list,
 * the now-playing bar and the play/pause icon. currentMusic and playState are shared by the
 * callback, the handler, the adapter listeners and onClick. onCreate must read the extras and show
 * the loading overlay before initViews runs, because every branch depends on showType and
 * deviceInfo.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.CategoryAdapter;
import com.sylato.adapter.MusicListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.MediaItem;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.widget.ProgressOverlay2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadTask;
import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;
import com.ximalaya.ting.android.sdkdownloader.http.app.IRequestCallBack;
import com.velbevo.adapter.AlbumPlaylistAdapter;
import com.dordenex.NVRIPC.R;
import com.tutk.IOTC.IotcDeviceManager;

import callback.IpcCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WTWAT_KeerPerMusicLibraryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 20 * 1024 = 20480 bytes, the capacity of the direct buffer allocated below.
     */
    private static final int BUFFER_SIZE = 20 * 1024;
    /**
     * Created only in the history branch (showType 2), yet handler codes 1 and 5001 use it.
     */
    private MusicListAdapter historyAdapter;
    private String tagName;
    /**
     * Filled by loadCategories; entries are appended and never cleared.
     */
    private List<MediaCategory> categoryList = new ArrayList();
    ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    private ProgressOverlay2 progressDialog;
    /**
     * Collects beans from onBeanResult until the end flag arrives; handler code 5001 then assigns
     * back the same list object it was sent.
     */
    private List<DeviceBean> musicList = new ArrayList<>();
    public com.tutk.IOTC.IotcDeviceManager iotcManager = IotcDeviceManager.getInstance();
    private ImageView playStatusImage;
    private TextView titleText;
    private AlbumPlaylistAdapter albumAdapter;
    private List<Album> albumList = new ArrayList<>();
    private List<MediaItem> favoriteList;
    private CategoryAdapter categoryAdapter;
    private ListView musicListView;
    private ImageView backImageView;
    private RelativeLayout currentMusicLayout;
    private TextView currentMusicName;
    /**
     * 0 = categories, 1 = favourites, 2 = history; any other value builds no list.
     */
    private int showType;
    private int unusedCounter;
    /**
     * Last code from onCode; 0, 3 or 4 shows the pause icon and a tap sends 1, while 1 or 2 shows
     * the play icon and a tap sends 0.
     */
    private int playState;
    /**
     * Set by onDeviceBean (only for status > 0), onSongAddToList and onSongSelected; while null,
     * the play button only shows a "no song" message.
     */
    private DeviceBean currentMusic;
    /**
     * History entry whose deletion is pending; handler code 1 removes it from musicList.
     */
    private DeviceBean selectedMusic;
    /**
     * Read from the "deviceInfo" extra; its uid addresses every device request, and
     * getProtocolVersion() > 12 selects the newer request forms.
     */
    private CameraDevice deviceInfo;

    /**
     * Wraps one bean as an index/count pair; onSongAddToList uses it to build the newer-protocol
     * play request.
     */
    public void addMusicItem(List<PlayListEntry> arrayList, DeviceBean deviceBean) {
        arrayList.add(new PlayListEntry(deviceBean.getIndex(), deviceBean.getCount()));
    }

    /**
     * Categories are appended to categoryList, never replaced. initViews runs once per onCreate,
     * so the list is filled only once. On error the code and message are printed, the loading
     * overlay is hidden and a failure message is shown.
     */
    public void loadCategories() {
        // Runs first so CommonRequest is given its key and init call before getCategories is
        // issued.
        initDownloader();
        // Passed empty, so no parameters are added to the category request.
        HashMap<String,String> map = new HashMap<String, String>();
        CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryResult) {
                List<Category> list = categoryResult.getCategories();
                for (Category category : list) {
                    MediaCategory mc = new MediaCategory();
                    mc.setName(category.getCategoryName());
                    // The SDK id is cast from long to int, so ids above Integer.MAX_VALUE would
                    // wrap.
                    mc.setId((int)category.getId());
                    categoryList.add(mc);
                }
                // Hide the overlay that onCreate showed.
                if (progressDialog != null && progressDialog.isProgressVisible())  progressDialog.hideLoading();
                // Hands the whole accumulated list to the adapter, not only this response's
                // entries.
                categoryAdapter.setCategories(categoryList);
            }
            @Override
            public void onError(int code, String message) {
                System.out.println("code = [" + code + "], message = [" + message + "]");
                if (progressDialog != null && progressDialog.isProgressVisible())  progressDialog.hideLoading();
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
            }
        });
    }
    /**
     * Binds the header and now-playing views, then builds one list according to showType.
     */
    public void initViews() {
        backImageView = findViewById(R.id.back);
        backImageView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImageView.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.title);
        currentMusicLayout = findViewById(R.id.cur_music_rel);
        currentMusicLayout.setOnClickListener(this);
        currentMusicName = findViewById(R.id.cur_music_name_tv);
        playStatusImage = findViewById(R.id.cur_play_status_img);
        findViewById(R.id.left_ll).setOnClickListener(this);
        playStatusImage.setOnClickListener(this);
        musicListView = findViewById(R.id.music_info_lv);
        switch (showType) {
            case 0:
                // The request goes out before categoryAdapter is assigned; its onSuccess fills the
                // adapter later and hides the overlay.
                loadCategories();
                categoryAdapter = new CategoryAdapter(this,deviceInfo);
                categoryAdapter.setEditMode(true);
                musicListView.setAdapter(categoryAdapter);
                titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_GengDuo);
                break;
            case 1:
                // 显示喜爱列表
                titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_WoDeZuiAi);
                albumList.clear();
                // Favourites come from a file cache keyed by the device; a null or empty result
                // leaves albumList empty.
                favoriteList = (List<MediaItem>) ObjectFileStore.readCachedObjectR(deviceInfo);
                albumAdapter = new AlbumPlaylistAdapter(this);
                albumAdapter.setListener(albumClickListener);
                musicListView.setAdapter(albumAdapter);
                if (favoriteList != null && favoriteList.size() > 0) {
                    for (MediaItem mediaItem : favoriteList) {
                        // Album fields are used only as carriers: intro holds the thumbnail URL,
                        // createdAt the play count, playCount the size and coverUrlMiddle the URL;
                        // onCoverClick reverses this mapping.
                        Album album = new Album();
                        album.setAlbumIntro(mediaItem.getThumbUrl());
                        album.setAlbumTitle(mediaItem.getName());
                        album.setCreatedAt(mediaItem.getPlayCount());
                        album.setPlayCount(mediaItem.getSize());
                        album.setCoverUrlMiddle(mediaItem.getUrl());
                        album.setId(mediaItem.getId());
                        albumList.add(album);
                    }
                }
                // No network wait here, so the overlay is hidden as soon as the cached list is
                // built.
                if (progressDialog != null && progressDialog.isProgressVisible()) progressDialog.hideLoading();
                albumAdapter.setAlbums(albumList);
                break;

            case 2:
                // 显示历史播放
                titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_LiShiJiLu);
                musicList.clear();
                // The listener goes in through the constructor and again through setListener.
                historyAdapter = new MusicListAdapter(this, deviceInfo, adapterListener);
                historyAdapter.setListener(adapterListener);
                historyAdapter.setHistoryMode(true);
                historyAdapter.setHideActions(true);
                musicListView.setAdapter(historyAdapter);
                // The result arrives as beans through onBeanResult and ends with handler code
                // 5001, which fills historyAdapter and hides the overlay.
                iotcManager.requestHistoryTracks(deviceInfo.uid);
                break;
            // No branch hides the overlay for an unknown showType, so it stays visible.
            default:
                break;
        }

    }

    /**
     * Handles taps on favourite rows: the cover opens album details and the body starts playback
     * on the device.
     */
    private AlbumPlaylistAdapter.AlbumClickListener albumClickListener = new AlbumPlaylistAdapter.AlbumClickListener() {
        @Override
        public void onCoverClick(Album item) {
            // Rebuilds a MediaItem by undoing the field mapping in initViews; the category id goes
            // into duration.
            MediaItem mediaItem = new MediaItem();
            mediaItem.setUrl(item.getCoverUrlMiddle());
            mediaItem.setName(item.getAlbumTitle());
            mediaItem.setThumbUrl(item.getAlbumIntro());
            mediaItem.setId((int)item.getId());
            mediaItem.setSize((int)item.getPlayCount());
            mediaItem.setDuration(item.getCategoryId());
            mediaItem.setPlayCount((int)item.getCreatedAt());
            Intent intent = new Intent(WTWAT_KeerPerMusicLibraryActivity.this,WTWAT_AlbumsInfoActivity.class);
            Bundle bundle = new Bundle();
            BitmapDrawable drawable = (BitmapDrawable) mediaItem.thumbnail;
            Bitmap bitmap = null;
            // The bitmap stays null when the item has no drawable, and a null Parcelable is stored
            // under "album_img".
            if (drawable != null)  bitmap= drawable.getBitmap();
            bundle.putParcelable("album_img", bitmap);
            bundle.putSerializable("album", mediaItem);
            bundle.putSerializable("deviceInfo",deviceInfo);
            bundle.putSerializable("DeviceMusicInfo",currentMusic);
            bundle.putInt("playState",playState);
            intent.putExtras(bundle);
            // Passes the album, the device, the current song and playState, using request code 10.
            startActivityForResult(intent,10);
        }

        @Override
        public void onContentClick(Album item) {
            // Newer devices get a mode argument: 0 when createdAt (the cached play count) is 0,
            // otherwise 2. For example, a favourite with play count 5 is sent with mode 2; older
            // devices get playAlbum with only the id.
            if (deviceInfo.getProtocolVersion() > 12) {
                if (item.getCreatedAt() == 0) {
                    iotcManager.playAlbumEntry(deviceInfo.uid, (int) item.getId(), 0);
                } else {
                    iotcManager.playAlbumEntry(deviceInfo.uid, (int) item.getId(), 2);
                }
            } else{
                iotcManager.playAlbum(deviceInfo.uid, (int) item.getId());
            }
        }
    };

    public void initDownloader() {
        // Downloads are saved under the app's external "mp3" directory.
        String mp3DownloadDir = getExternalFilesDir("mp3").getAbsolutePath();
        System.out.println("地址是  " + mp3DownloadDir);

        CommonRequest mXimalaya = CommonRequest.getInstanse();
        mXimalaya.setAppkey("1");
        mXimalaya.setPackid("YOUR_PACK_ID");
        mXimalaya.init(this, "1");
        // The download manager is built only in the main process: one thread, no space limit, 15 s
        // (15 * 1000 ms) connect and read timeouts, up to 3 retries, progress at most every 1000
        // ms, and fifo off.
        if (BaseUtil.isMainProcess(this)) {
            XmDownloadManager.Builder(WTWAT_UbiaApplication.getApplicationInstance()).maxDownloadThread(1).maxSpaceSize(Long.MAX_VALUE).connectionTimeOut(15 * 1000).readTimeOut(15 * 1000).fifo(false).maxRetryCount(3).progressCallBackMaxTimeSpan(1000).requestCallBack(downloadListener).savePath(mp3DownloadDir).create();
        }
    }

    /**
     * Download lifecycle events are only logged; none of them changes the screen.
     */
    private IRequestCallBack downloadListener = new IRequestCallBack() {
        @Override
        public void onRequestCreated(RequestParams request) {
            Logger.log("TingApplication : onRequestCreated " + request);
        }

        @Override
        public void onStarted(DownloadTask params) {
            Logger.log("TingApplication : onStart " + params);
        }

        @Override
        public void onRemoved(RequestParams request) {
            Logger.log("TingApplication : onRemoved " + request);
        }

        @Override
        public void onWaiting(DownloadTask params) {
            Logger.log("TingApplication : onWaiting " + params);
        }

        @Override
        public void onSuccess(RequestParams request, Object result) {
            Logger.log("TingApplication : onSuccess " + request + "   result = " + result);
        }

        @Override
        public void onError(RequestParams request, Throwable ex, boolean isCallbackError) {
            Logger.log("TingApplication : onError " + request + "   ex = " + ex + "   isCallbackError = " + isCallbackError);
        }

        @Override
        public void onFinished(RequestParams request) {
            Logger.log("TingApplication : onFinished " + request);
        }

        @Override
        public void onCancelled(RequestParams request) {
            Logger.log("TingApplication : onCanclelled " + request);
        }
    };

    /**
     * Replaces the ConnectionManager callback with one bound to this screen, so it has to run
     * again whenever the screen returns (onResume). Device results become handler codes: bind 1 or
     * 2, enable 4 or 2, apply 3, delete failure 102, current song 103, play code 101, clear 104
     * and list end 5001.
     */
    public void registerDeviceCallbacks() {
        ConnectionManager.getInstance().setCallback(new IpcCallback() {
            @Override
            public void onApplyResult(boolean success) {
                if (success) {
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onBeanResult(boolean success, boolean isEnd, DeviceBean deviceBean) {
                if (!success) return;
                // the last callback delivers the collected list to the UI
                if (isEnd) {
                    Message message = messageHandler.obtainMessage(5001);
                    message.obj = musicList;
                    messageHandler.sendMessage(message);
                    return;
                }
                musicList.add(deviceBean);
            }

            @Override
            public void onConfigData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onDeleteResult(boolean success) {
                if (success) {
                    // After a successful delete, the play status is requested again rather than
                    // the list being changed here.
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                } else {
                    messageHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onDeviceBean(DeviceBean deviceBean) {
                // Beans with status 0 or below are ignored, so the now-playing bar keeps its last
                // song.
                if (deviceBean.getStatus() > 0) {
                    currentMusic = deviceBean;
                    messageHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onCapabilityData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onFileData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onFormatResult(boolean success) {
            }

            @Override
            public void onGeneralData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onAttributeData(boolean success, boolean isEnd, byte[] data) {
                if (success) {
                    // A successful attribute reply triggers a fresh play-status request.
                    iotcManager.requestNetworkPlayStatus(deviceInfo.uid);
                }
            }

            @Override
            public void onGrantResult(boolean success) {
            }

            @Override
            public void onHistoryData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onPlayStatus(boolean success, PlayStatus playStatus) {

            }

            @Override
            public void onEnableResult(boolean success) {
                if (success) {
                    messageHandler.sendEmptyMessage(4);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onHandshakeResult(boolean success) {
            }

            @Override
            public void onKeepAliveResult(boolean success) {
            }

            @Override
            public void onInfoData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onBeanUpdate(boolean success, DeviceBean deviceBean, boolean isEnd) {
            }

            @Override
            public void onJobData(boolean success, boolean isEnd, byte[] data) {

            }

            @Override
            public void onNotifyResult(boolean success) {
            }

            @Override
            public void onListData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onModeData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onQuitResult(boolean success) {
            }

            @Override
            public void onCode(int code) {
                // Stored before posting, so handler case 101 reads the new code.
                playState = code;
                messageHandler.sendEmptyMessage(101);
            }

            @Override
            public void onDateTime(boolean success, DateTimeBytes dateTimeBytes) {
            }

            @Override
            public void onResetResult(boolean success) {
            }

            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSaveResult(boolean success) {}

            @Override
            public void onTestResult(boolean success) {}

            @Override
            public void onUserData(boolean success, boolean isEnd, byte[] data) {
            }

            @Override
            public void onValidateResult(boolean success) {

            }

            @Override
            public void onBeanWriteResult(boolean success, boolean isEnd, DeviceBean deviceBean) {
            }

            @Override
            public void onExitResult(boolean success) {
            }

            @Override
            public void onSyncResult(boolean success) {}

            @Override
            public void onClearResult(boolean success) {
                // Waits 500 ms, then case 104 requests the play status, whatever the clear result
                // was.
                messageHandler.sendEmptyMessageDelayed(104, 500);
            }
        });
    }

    /**
     * Runs the UI updates posted by the device callback; codes with no case, such as 3 and 4,
     * change nothing.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Code 1 comes from a successful onBindResult and removes the entry chosen in
                    // onHistoryRemoved.
                    musicList.remove(selectedMusic);
                    historyAdapter.setSongs(musicList);
                    MessageUtil.showToast(WTWAT_KeerPerMusicLibraryActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    MessageUtil.showToast(WTWAT_KeerPerMusicLibraryActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai), Toast.LENGTH_SHORT);
                    break;
                case 101:
                    // getPlayerStatus
                    if (playState == 0 || playState == 3 || playState == 4) {
                        playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
                    } else if (playState == 1 || playState == 2) {
                        // 暂停
                        playStatusImage.setImageResource(R.drawable.wtwsrcimage_play);
                    }
                    break;
                case 103:
                    // Returning here skips the bar update just as a break would.
                    if (currentMusic == null) {
                        return;
                    }
                    currentMusicLayout.setVisibility(View.VISIBLE);
                    currentMusicName.setText(currentMusic.getAlias());
                    break;
                case 104:
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                    break;
                case 102:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 5001:
                    if (progressDialog!=null && progressDialog.isProgressVisible()) {
                        progressDialog.hideLoading();
                    }
                    // The message object is musicList itself, so this assignment keeps the same
                    // list the callback collected.
                    musicList = (List<DeviceBean>) message.obj;
                    historyAdapter.setSongs(musicList);
                    break;
            }
        }
    };
    /**
     * Actions from history rows; each sends a device request and, for playback, updates the
     * now-playing bar at once.
     */
    private MusicListAdapter.MusicActionListener adapterListener = new MusicListAdapter.MusicActionListener() {
        @Override
        public void onHistoryRemoved(DeviceBean deviceBean) {
            selectedMusic = deviceBean;
            // newer devices take index and count pairs
            if (deviceInfo.getProtocolVersion() > 12) {
                List<PlayListEntry> arrayList = new ArrayList<>();
                // Same pair that addMusicItem builds: the entry's index and count.
                arrayList.add(new PlayListEntry(deviceBean.getIndex(), deviceBean.getCount()));
                iotcManager.deleteHistoryEntries(deviceInfo.uid, arrayList);
            } else {
                // Older devices identify history entries by index only.
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(deviceBean.getIndex());
                iotcManager.deleteHistoryTracks(deviceInfo.uid, arrayList);
            }
        }

        @Override
        public void onSongAddToList(CameraDevice cameraDevice, DeviceBean deviceBean, List<Integer> list) {
            // A count of -1 falls back to the id list even on newer devices; for example, a bean
            // with count 3 on protocol 13 is sent as one index/count pair.
            if (deviceInfo.getProtocolVersion() > 12 && deviceBean.getCount() != -1) {
                ArrayList<PlayListEntry> arrayList = new ArrayList<>();
                addMusicItem(arrayList, deviceBean);
                iotcManager.playNetworkTracks(deviceInfo.uid, arrayList);
            } else {
                iotcManager.playNetworkTrackIds(deviceInfo.uid, list);
            }
            // The bar and the pause icon change before the device confirms; a later onCode posts
            // 101 and corrects the icon.
            currentMusic = deviceBean;
            currentMusicLayout.setVisibility(View.VISIBLE);
            currentMusicName.setText(deviceBean.getAlias());
            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
        }

        @Override
        public void onFavoriteRemoved(DeviceBean deviceBean) {
        }

        @Override
        public void onSongSelected(CameraDevice cameraDevice, final DeviceBean deviceBean) {
            // The reply comes back through onDeviceBean and code 103, which can replace the song
            // set on the next line.
            iotcManager.requestCurrentSong(deviceInfo.uid);
            currentMusic = deviceBean;
            currentMusicLayout.setVisibility(View.VISIBLE);
            currentMusicName.setText(deviceBean.getAlias());
            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
        }

        @Override
        public void onDownloadRemoved(DeviceBean deviceBean) {}

        @Override
        public void onFavoriteClick(DeviceBean deviceBean) {}

        @Override
        public void onSongDetail(CameraDevice cameraDevice, DeviceBean snapshotBean) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_keerper_music_ku);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle must be present and carry "deviceInfo"; device requests throughout the
        // class rely on its uid.
        deviceInfo = (CameraDevice) bundle.getSerializable("deviceInfo");
        tagName = bundle.getString("tagName");
        // getInt returns 0 when "ShowTypeTag" is missing, which selects the category list.
        showType = bundle.getInt("ShowTypeTag");
        progressDialog = new ProgressOverlay2(this);
        // Shown before initViews; it is hidden by the categories callback, by the favourites
        // branch or by code 5001.
        progressDialog.showLoading();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The callback is registered before the request, so its reply reaches this screen.
        registerDeviceCallbacks();
        IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left header area closes the screen; the now-playing layout is also routed here
            // but has no case.
            case R.id.left_ll:
                finish();
                break;
            case R.id.cur_play_status_img:
                if (currentMusic == null) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
                    return;
                }
                // Sends 1 when playState is 0, 3 or 4, and 0 when it is 1 or 2; other codes send
                // nothing. The icon changes only when the device reports a new code.
                if (playState == 0 || playState == 3 || playState == 4) {
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 1);
                } else if (playState == 1 || playState == 2) {
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 0);
                }
                break;
        }
    }
}
