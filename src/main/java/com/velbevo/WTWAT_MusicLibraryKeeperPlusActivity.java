/*
 * Keeps one device's music player screen in step with the device. Device replies arrive through
 * the IpcCallback set in registerMusicCallback, which stores the reported source, play status or
 * current track in fields and posts a handler code; chunked list and search replies are first
 * collected in the two ByteBuffers. Album and track lists come from CommonRequest callbacks and
 * from BillboardThread and AlbumInfoThread, which read over HTTP and hand their results to the
 * main thread. Between status replies a Timer runs ProgressTask each second to advance the shown
 * time, and delayed messages re-poll the status about every five seconds. The callback is
 * registered in onCreate before the first request and again in onResume, and onDestroy cancels the
 * timer, drops pending messages and clears the callback.
 */
package com.velbevo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.SearchHistoryAdapter;
import com.sylato.adapter.SearchMusicAdapter;
import com.sylato.adapter.TrackListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.MediaItem;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.AudioStreamUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.DateUtil2;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MySeekbar;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.velbevo.adapter.AlbumPlaylistAdapter;

import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music library screen for one device. It switches between the device's local music and network
 * music, browses billboard and album lists, searches, and drives playback through IotcDeviceManager.getInstance(). UI
 * changes coming from worker threads, the timer and device callbacks all pass through the
 * handler's message codes.
 */
public class WTWAT_MusicLibraryKeeperPlusActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Capacity in bytes of each reply holder, 5 × 4096 = 20480. All chunks of one reply must fit,
     * because ByteBuffer.put throws BufferOverflowException once the remaining space is smaller
     * than the chunk being added.
     */
    private static final int BUFFER_SIZE = 5 * 4096;
    /**
     * True while the track list of an opened album replaces the album list. The cancel-search
     * click reads it to bring back whichever of the two lists was shown before searching.
     */
    private boolean showingAlbumTracks;
    /**
     * Last source report from onDateTime; its getYear value is the source code compared with 2 and
     * 3 by case 2, case 5, the seek bar and the click handlers. It is null until the first report,
     * which is why every use except case 2 checks it first; case 2 is only posted after onDateTime
     * has set it.
     */
    private DateTimeBytes musicSource;
    private RelativeLayout networkMusicLayout;
    private RelativeLayout localMusicLayout;
    private LinearLayout noMusicTipsLayout;
    private LoadingDialog waitDialog;
    private RelativeLayout musicListLayout;
    private ListView albumListView;
    private ListView localPlayListView;
    private URL billboardUrl;
    private ProgressBar listProgressBar;
    private kankan.wheel.widget.adapters.MusicListAdapter localMusicAdapter;
    private AlbumPlaylistAdapter albumListAdapter;
    private LoadingDialog localLoadingDialog;
    /**
     * Selected category tile. Its position is both the billboard type requested for it and the
     * value an album track's count must equal to be listed. Set first by initCategories and later
     * by onItemClick.
     */
    private CustomAlbum currentCategory;
    /**
     * Latest local status from onPlayStatus, null until the device answers. ProgressTask advances
     * its current second between reports, and the back actions leave without the exit dialog only
     * while it is still null.
     */
    private PlayStatus localPlayStatus;
    /**
     * Local play order in the device's local codes: 2, 0, 1 and 3 show the order, single,
     * single_one and random icons. The play-order click sends the code that follows in that cycle.
     */
    private int localPlayMode;
    /**
     * networkMode and localMode mark the active tab. The tab clicks, case 2, onCreate and
     * initViews set them together, and they decide which status poll, which ProgressTask branch
     * and which list requests run.
     */
    private boolean networkMode;
    private ListView trackListView;
    private boolean localMode;
    private AudioManager audioManager;
    private TrackListAdapter trackListAdapter;
    private float phoneVolume;
    /**
     * Phone music volume scaled to the device's 0 to 255 range; syncDeviceVolume clamps it to that
     * range before sending it with setVolume.
     */
    private float deviceVolume;
    private TextView musicNameText;
    /**
     * The same volume scaled to 0 to 15, clamped and sent with setMusicVolume by syncDeviceVolume.
     */
    private float deviceVolumeLevel;
    private TextView singerNameText;
    /**
     * The only thread whose page case 105 accepts. A new thread is assigned here before it starts,
     * so any older thread that still finishes posts a page that no longer matches and is ignored.
     */
    private BillboardThread billboardThread;
    private TextView playTimeText;
    private LinearLayout playLastLayout;
    private TextView totalTimeText;
    private LinearLayout playNextLayout;
    private MySeekbar playSeekBar;
    private ImageView playOrderImage;
    private TextView playOrderText;
    private ImageView backImage;
    private ImageView playLastImage;
    private ImageView playPauseImage;
    private ImageView playNextImage;
    private ImageView musicAnimImage;
    private AnimationDrawable musicAnimation;
    /**
     * Raw network play state from onCode. Case 101 and toggleNetworkPlay both treat 0, 3 and 4 as
     * playing and 1 and 2 as paused; other values change nothing.
     */
    private int networkPlayState;
    /**
     * Zero-based page of the local song list. Every request asks for ten entries from this page;
     * case 406 advances it and restarting local browsing sets it back to 0.
     */
    private int localPage;
    /**
     * Network track last reported by onDeviceBean or tapped in a list. getPosition and getStatus
     * hold the elapsed and total time shown by the seek bar, and ProgressTask adds one to the
     * position each second while network music plays.
     */
    private DeviceBean currentMusic;
    private int localStatusRetryCount;
    /**
     * Album whose tracks are listed, built in onCoverClick and null when no album is open. Its
     * play count holds the price type copied from the clicked Album, which BillboardThread sets to
     * the billboard type the album was loaded with.
     */
    private MediaItem currentAlbum;
    private int networkStatusRetryCount;
    private TextView networkTab;
    private TextView storageTab;
    /**
     * Network play order in network codes 0 to 3, taken from currentMusic's group id by
     * refreshNetworkMusic. Mode 2 also lets the back actions leave at once without the exit
     * dialog.
     */
    private int networkPlayMode;
    private View networkLine;
    private Timer progressTimer;
    private View storageLine;
    private ProgressTask progressTask;
    private GridView categoryGridView;
    private EditTextDrawable searchEdit;
    private CameraDevice deviceInfo;
    private TextView clearHistoryText;
    private LoadingDialog loadingDialog;
    private ListView searchResultListView;
    private ListView searchHistoryListView;
    private com.velbevo.adapter.AlbumListAdapter categoryAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchMusicAdapter searchMusicAdapter;
    private View spaceView;
    private View categorySpaceView;
    private View spaceView2;
    private TextView cancelSearchText;
    private PopupWindow progressPopup;
    /**
     * Fixed category tiles built by initCategories. onItemClick reads the tapped tile from this
     * list by the grid position it receives.
     */
    private List<CustomAlbum> categories = new ArrayList<>();
    private String categoryTitle = "";
    /**
     * Type sent to the billboard request and stamped on every album of its page. loadChildAlbums
     * sets 0, loadBillboard sets 1 and onItemClick sets the tapped tile's position; onContentClick
     * picks entry type 0 or 2 from it.
     */
    private int billboardType = 0;
    /**
     * Offset of the next billboard page. It grows by 10 per page, matching size=10 in the request,
     * so pages start at 0, 10, 20, and it returns to 0 when a category is tapped.
     */
    private int billboardOffset = 0;
    /**
     * Search keywords, newest first, at most six, cached per device through ObjectFileStore on
     * every change and in onDestroy.
     */
    private List<String> searchHistory = new ArrayList<>();
    private final int pageSize = 10;
    private List<DeviceBean> searchResults = new ArrayList<>();
    /**
     * Names collected from accepted tags in loadTags and from each category title added by
     * initCategories.
     */
    private List<String> tagNames = new ArrayList<>();
    private Map<String, Album> tagAlbums = new HashMap<>();
    private Map<String, List<Album>> tagAlbumLists = new HashMap<>();
    /**
     * Albums shown in albumListView. Case 105 appends each accepted billboard page and onItemClick
     * empties it when another category is tapped.
     */
    private List<Album> albums = new ArrayList<>();
    private List<Album> childAlbumsPage = new ArrayList<>();
    /**
     * Child-category albums accumulated page after page by case 4446 and handed whole to
     * albumListAdapter.
     */
    private List<Album> childAlbums = new ArrayList<>();
    /**
     * Album page counter, incremented before each request; after onItemClick resets it to 0 the
     * next request asks for page 1.
     */
    private int albumPage = 0;
    /**
     * Track page of the open album. onCoverClick sets it to 1 for the first request and case 410
     * increments it before asking for the next page.
     */
    private int trackPage = 0;
    /**
     * Tracks of the open album that passed the category filter, filled by trackListCallback and
     * AlbumInfoThread and handed to trackListAdapter by case 115.
     */
    private List<DeviceBean> albumTracks = new ArrayList<>();
    /**
     * Local songs received so far. Case 1 appends each page, and it is emptied whenever local
     * browsing restarts at page 0 or a category is tapped.
     */
    private List<DeviceBean> localMusics = new ArrayList<>();
    /**
     * Album id read by AlbumInfoThread when it runs; onCoverClick sets it just before starting the
     * thread.
     */
    private int albumInfoId = 0;
    /**
     * Album opened last. Opening an album with the same id again skips both track requests.
     */
    private MediaItem lastAlbum = new MediaItem();
    /**
     * Collects search reply chunks until the last one arrives. searchMusic and onSearch
     * reset it before every new query.
     */
    ByteBuffer searchBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    /**
     * Decoded search reply. Case 5000 receives this same object by reference, not a copy, and
     * parses its whole content.
     */
    StringBuffer searchText = new StringBuffer();
    private final int searchPageSize = 10;
    /**
     * Collects local list chunks until the last one arrives. Case 1 resets it after every parse,
     * successful or not.
     */
    ByteBuffer localListBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    /**
     * Decoded local list reply, passed to case 1 by reference. Case 1 empties it after parsing so
     * the next page does not start with old text.
     */
    StringBuffer localListText = new StringBuffer();
    /**
     * True while local playback is paused or not yet reported; ProgressTask advances the local
     * time only while it is false. Case 5, the play/pause click and the network tab click set it.
     */
    public boolean localPaused = true;

    /**
     * Lets a tap on the search field's right drawable start a search with the typed text.
     */
    EditTextDrawable.DrawableClickListener drawableClickListener = new EditTextDrawable.DrawableClickListener() {
        @Override
        public void onLeftDrawableClick() {}

        @Override
        public void onRightDrawableClick() {
            searchMusic();
        }
    };

    /**
     * Handles taps in the search result list.
     */
    SearchMusicAdapter.MusicActionListener searchMusicListener = new SearchMusicAdapter.MusicActionListener() {
        @Override
        public void onFavoriteClick(DeviceBean item) {}

        @Override
        public void onItemClick(CameraDevice device, DeviceBean item, List<Integer> ids) {
            // Plays the given ids, then makes the tapped item current and clears the playing flag
            // of every result with a different index, so only results sharing that index stay
            // flagged.
            IotcDeviceManager.getInstance().playNetworkTrackIds(deviceInfo.uid, ids);
            currentMusic = item;
            item.playing = true;
            for (int i = 0; i < searchResults.size(); i++) {
                DeviceBean result = searchResults.get(i);
                if (result.getIndex() != currentMusic.getIndex()) {
                    result.playing = false;
                }
            }
        }
    };

    /**
     * Handles the search history list: tapping a keyword repeats that search and removing one
     * updates the cache.
     */
    public SearchHistoryAdapter.SearchHistoryListener searchHistoryListener = new SearchHistoryAdapter.SearchHistoryListener() {
        @Override
        public void onSearch(String keyword) {
            if (progressPopup == null || !progressPopup.isShowing()) {
                showProgressPopup();
            }
            searchEdit.setText(keyword);
            searchResults.clear();
            searchMusicAdapter.setMusicList(searchResults);
            searchResultListView.setVisibility(View.VISIBLE);
            searchHistoryListView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
            ((Buffer) searchBuffer).clear();
            searchText.delete(0, searchText.length());
            ((Buffer) searchBuffer).position(0);
            if (WTWAT_UbiaApplication.useXimalaya) {
                Map<String, String> map = new HashMap<>();
                map.put("q", keyword);
                map.put("category_id", "2");
                map.put("page", "1");
                map.put("count", "10");
                map.put("calc_dimension", "3");
                CommonRequest.getSearchedTracks(map, new SearchTracksCallback());
            } else {
                IotcDeviceManager.getInstance().searchMusic(deviceInfo.uid, 2, 1, 10, keyword);
            }
        }

        @Override
        public void onHistoryRemove(String keyword) {
            searchHistory.remove(keyword);
            searchHistoryAdapter.setHistory(searchHistory);
            ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
            if (searchHistory.size() <= 0) {
                searchHistoryListView.setVisibility(View.GONE);
                clearHistoryText.setVisibility(View.GONE);
            }
        }
    };

    public boolean networkPaused = true;

    /**
     * Handles the track list of an opened album.
     */
    TrackListAdapter.TrackListListener trackListListener = new TrackListAdapter.TrackListListener() {
        @Override
        public void onPlay(DeviceBean item) {}

        @Override
        public void onPlayList(CameraDevice device, DeviceBean item, List<Integer> ids) {
            ArrayList<PlayListEntry> entries = new ArrayList<>();
            addPlayListEntry(entries, item);
            IotcDeviceManager.getInstance().playNetworkTracks(device.uid, entries);
            currentMusic = item;
        }

        @Override
        public void onDownload(CameraDevice device, DeviceBean item) {
            IotcDeviceManager.getInstance().downloadMusic(device.uid, item.getIndex());
        }
    };

    /**
     * Receives one page of album tracks requested with CommonRequest.getTracks by onCoverClick or
     * case 410, and appends the accepted tracks to albumTracks.
     */
    IDataCallBack<TrackList> trackListCallback = new IDataCallBack<TrackList>() {
        @Override
        public void onSuccess(TrackList list) {
            for (Track track : list.getTracks()) {
                String playUrl64 = track.getPlayUrl64();
                // Only tracks whose getPlayUrl64 contains .mp3 at an index above 0 are listed; the
                // others are skipped.
                if (!StringUtils.isEmpty(playUrl64) && playUrl64.indexOf(".mp3") > 0) {
                    // DeviceBean fields are reused for track data: title goes to alias, play count
                    // to net type, data id cast to int to index, the small cover to both ip and
                    // address, and duration to status.
                    DeviceBean item = new DeviceBean();
                    item.setAlias(track.getTrackTitle());
                    item.setNetType(track.getPlayCount());
                    item.setIndex((int) track.getDataId());
                    item.setIp(track.getCoverUrlSmall());
                    item.setAddress(track.getCoverUrlSmall());
                    item.setStatus(track.getDuration());
                    // Only tracks of the album's type that matches the current category are shown
                    if (currentAlbum != null) {
                        item.setCount(currentAlbum.getPlayCount());
                    }
                    if (currentAlbum != null && item.getCount() == currentCategory.getPosition()) {
                        if (currentMusic != null && item.getIndex() == currentMusic.getIndex()) {
                            item.playing = true;
                        }
                        albumTracks.add(item);
                    }
                }
            }
            // A page that adds nothing posts no message, and the list is pushed to the adapter
            // only through case 115.
            if (albumTracks.size() > 0) {
                handler.sendEmptyMessage(115);
            }
        }

        @Override
        public void onError(int code, String errorMessage) {}
    };

    /**
     * Created by the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper and every case below runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    // Local music list received from the device
                    StringBuffer text = (StringBuffer) message.obj;
                    // Each entry carries an id and a file name; entries are appended to
                    // localMusics, so successive pages accumulate in one list.
                    if (text != null) {
                        try {
                            JSONArray array = new JSONArray(text.toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                DeviceBean item = new DeviceBean();
                                item.setIndex(object.getInt("id"));
                                String name = object.getString("name");
                                int dotIndex = name.lastIndexOf(".");
                                // The title is the name up to its last dot: "a.b.mp3" gives "a.b",
                                // and a name with no dot is used whole.
                                item.setAlias(dotIndex >= 0 ? name.substring(0, dotIndex) : name);
                                localMusics.add(item);
                            }
                            localMusicAdapter.setSongs(localMusics);
                            ((Buffer) localListBuffer).clear();
                            ((Buffer) localListBuffer).position(0);
                            localListText.delete(0, localListText.length());
                            if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                                loadingDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is dropped; emptying both holders keeps its bytes
                            // out of the next reply.
                            e.printStackTrace();
                            ((Buffer) localListBuffer).clear();
                            localListText.delete(0, localListText.length());
                        }
                    }
                    // Dismisses the dialog whether or not parsing succeeded.
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }
                    break;
                }
                case 2: {
                    // Music source of the device: 1 none, 2 local, 3 network
                    int mode = musicSource.getYear();
                    // With no source set, network is chosen when the device supports it, otherwise
                    // local. The values passed to switchSoundSource are the same 3 and 2 that getYear reports for
                    // those sources and that the tab clicks send.
                    if (mode == 1) {
                        if (deviceInfo.getNetMusicSupport() == 1) {
                            IotcDeviceManager.getInstance().switchSoundSource(deviceInfo.uid, 3);
                        } else if (deviceInfo.getBtMusicSupport() == 1) {
                            IotcDeviceManager.getInstance().switchSoundSource(deviceInfo.uid, 2);
                        }
                    } else if (mode == 2) {
                        if (deviceInfo.getBtMusicSupport() == 1) {
                            // Local browsing restarts at page 0 with an empty list before the
                            // status and the first ten entries are requested.
                            localMusics.clear();
                            localPage = 0;
                            localMusicLayout.setVisibility(View.VISIBLE);
                            networkMusicLayout.setVisibility(View.GONE);
                            networkMode = false;
                            localMode = true;
                            networkTab.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                            networkLine.setVisibility(View.GONE);
                            storageTab.setTextColor(getResources().getColor(R.color.black));
                            // The underline appears only when the device also supports network
                            // music, so a single-tab screen shows no underline.
                            if (deviceInfo.getNetMusicSupport() == 1) {
                                storageLine.setVisibility(View.VISIBLE);
                            }
                            playSeekBar.setSeekEnabled(false);
                            IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
                            IotcDeviceManager.getInstance().requestMusicList(deviceInfo.uid, localPage, 10);
                        }
                    } else if (mode == 3 && deviceInfo.getNetMusicSupport() == 1) {
                        // Network mode enables seeking, which the local tab disables, and asks for
                        // the network play status.
                        networkMode = true;
                        localMode = false;
                        localMusicLayout.setVisibility(View.GONE);
                        networkMusicLayout.setVisibility(View.VISIBLE);
                        networkTab.setTextColor(getResources().getColor(R.color.black));
                        // As at the local branch, the underline appears only when both tabs exist.
                        if (deviceInfo.getBtMusicSupport() == 1) {
                            networkLine.setVisibility(View.VISIBLE);
                        }
                        storageTab.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
                        storageLine.setVisibility(View.GONE);
                        playSeekBar.setSeekEnabled(true);
                        if (deviceInfo.getNetMusicSupport() == 1) {
                            IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                        }
                    }
                    break;
                }
                case 3:
                    // Posted by onApplyResult when it reports success.
                    IotcDeviceManager.getInstance().requestDeviceStatus(deviceInfo.uid);
                    break;
                case 4:
                    // Posted by onEnableResult when it reports success.
                    IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
                    break;
                // Posted by onPlayStatus. The screen changes only while the device reports source
                // 2 and the local tab is active, so a status arriving for another source is
                // ignored here.
                case 5:
                    if (musicSource != null && musicSource.getYear() == 2 && localMode) {
                        musicNameText.setText(localPlayStatus.getBaseName());
                        singerNameText.setText(localPlayStatus.getLabel());
                        playSeekBar.setMax(localPlayStatus.getSecNs());
                        playSeekBar.setProgress(localPlayStatus.getCurrentSec());
                        playTimeText.setText(DateUtil2.formatDuration(localPlayStatus.getCurrentSec(), false));
                        totalTimeText.setText(DateUtil2.formatDuration(localPlayStatus.getSecNs(), false));
                        // State 1 counts as playing: localPaused turns false so ProgressTask
                        // advances the time, and the animation drawable of musicAnimImage starts.
                        // Every other state stops and drops the animation.
                        if (localPlayStatus.getPlayState() == 1) {
                            localPaused = false;
                            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_zantinganjian);
                            musicAnimation = (AnimationDrawable) musicAnimImage.getDrawable();
                            musicAnimation.start();
                        } else {
                            localPaused = true;
                            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_bofanganjian);
                            if (musicAnimation != null) {
                                musicAnimation.stop();
                            }
                            musicAnimation = null;
                        }
                        // Flags the entry whose index equals the reported current index and clears
                        // all others.
                        for (DeviceBean item : localMusics) {
                            if (item.getIndex() == localPlayStatus.getCurIndex()) {
                                item.playing = true;
                            } else {
                                item.playing = false;
                            }
                        }
                        localMusicAdapter.notifyDataSetChanged();
                        showLocalPlayMode(localPlayStatus.getPlayOrder());
                    }
                    break;
                // Case 8 is posted five seconds after each local status arrives, so while the
                // local tab is shown requestPlayStatus is sent again about every five seconds. onPlayStatus
                // checks hasMessages first, so at most one 8 is ever pending.
                case 8:
                    if (localMode) {
                        // The counter only grows here; the message and the reset in the else
                        // branch run only once it has reached Integer.MAX_VALUE.
                        if (localStatusRetryCount < Integer.MAX_VALUE) {
                            IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
                            localStatusRetryCount++;
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChangQingZhongXJRYLJM);
                            localStatusRetryCount = 0;
                        }
                    }
                    break;
                case 107:
                    // Posted by onGrantResult on success; the status is asked for only on the
                    // local tab.
                    if (localMode) {
                        IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
                    }
                    break;
                case 115:
                    // Posted by trackListCallback and AlbumInfoThread once they have added tracks;
                    // the dialog from case 410 is dismissed here.
                    if (albumTracks.size() > 0) {
                        trackListAdapter.setTracks(albumTracks);
                        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                            loadingDialog.dismissDialog();
                        }
                    }
                    break;
                case 222:
                    // Cases 222 and 224 are posted together by onHandshakeResult on failure: a
                    // failure message, then the seek bar and time reset to currentMusic's
                    // position.
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 224:
                    playSeekBar.setProgress(currentMusic.getPosition());
                    playTimeText.setText(DateUtil2.formatDuration(currentMusic.getPosition(), false));
                    break;
                // Case 995 is posted five seconds after each network state arrives, so while the
                // network tab is shown requestNetworkPlayStatus is sent again about every five seconds.
                // onCode checks hasMessages first, so at most one 995 is ever pending.
                case 995:
                    if (networkMode) {
                        if (networkStatusRetryCount < Integer.MAX_VALUE) {
                            IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                            networkStatusRetryCount++;
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChangQingZhongXJRYLJM);
                            networkStatusRetryCount = 0;
                        }
                    }
                    break;
                case 4446:
                    // Posted by loadChildAlbums with one page of albums. It is applied only while
                    // the selected category's title equals the ErTong string, so a page arriving
                    // after another category was tapped is ignored.
                    if (currentCategory != null
                            && currentCategory.getAlbumTitle().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ErTong))) {
                        childAlbumsPage = new ArrayList<>();
                        childAlbumsPage = (List<Album>) message.obj;
                        childAlbums.addAll(childAlbumsPage);
                        albumListAdapter.setAlbums(childAlbums);
                        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                            loadingDialog.dismissDialog();
                        }
                    }
                    break;
                case 5000: {
                    // Search result received from the device
                    searchResults.clear();
                    StringBuffer text = (StringBuffer) message.obj;
                    try {
                        JSONArray array = (JSONArray) new JSONObject(text.toString()).get("tracks");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String trackTitle = jsonObject.getString("track_title");
                            boolean canDownload = jsonObject.getBoolean("can_download");
                            // The reply object holds a tracks array; each track's
                            // subordinated_album title is stored as the uid, can_download as the
                            // checked flag, and the track matching currentMusic is marked playing.
                            String albumTitle = jsonObject.getJSONObject("subordinated_album").getString("album_title");
                            DeviceBean item = new DeviceBean();
                            item.setUid(albumTitle);
                            item.setAlias(trackTitle);
                            item.setChecked(canDownload);
                            item.setIndex(id);
                            if (currentMusic != null && currentMusic.getIndex() == item.getIndex()) {
                                item.playing = true;
                            }
                            searchResults.add(item);
                        }
                        searchMusicAdapter.setMusicList(searchResults);
                        if (progressPopup != null && progressPopup.isShowing()) {
                            progressPopup.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 409:
                    // Requests the next page of child albums behind a new loading dialog.
                    loadingDialog = new LoadingDialog(WTWAT_MusicLibraryKeeperPlusActivity.this);
                    loadingDialog.showDialog();
                    loadChildAlbums();
                    break;
                case 410:
                    // Requests the next page of the open album. With useXimalaya off the device is
                    // asked for album id, 0, page and ten tracks; otherwise
                    // CommonRequest.getTracks is used with ascending order.
                    loadingDialog = new LoadingDialog(WTWAT_MusicLibraryKeeperPlusActivity.this);
                    loadingDialog.showDialog();
                    trackPage++;
                    if (currentAlbum != null) {
                        if (!WTWAT_UbiaApplication.useXimalaya) {
                            IotcDeviceManager.getInstance().requestAlbumTracks(deviceInfo.uid, currentAlbum.getId(), 0, trackPage, 10);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("album_id", "" + currentAlbum.getId());
                            map.put("sort", "asc");
                            map.put("page", "" + trackPage);
                            CommonRequest.getTracks(map, trackListCallback);
                        }
                    }
                    break;
                case 101:
                    // Posted by onCode and applied only on the network tab. States 0, 3 and 4 show
                    // the playing icon and start the animation; 1 and 2 show the paused icon and
                    // stop it.
                    if (networkMode) {
                        if (networkPlayState != 0 && networkPlayState != 3 && networkPlayState != 4) {
                            if (networkPlayState == 1 || networkPlayState == 2) {
                                playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_bofanganjian);
                                networkPaused = true;
                                if (musicAnimation != null) {
                                    musicAnimation.stop();
                                }
                                musicAnimation = null;
                            }
                        } else {
                            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_zantinganjian);
                            networkPaused = false;
                            musicAnimation = (AnimationDrawable) musicAnimImage.getDrawable();
                            musicAnimation.start();
                        }
                    }
                    break;
                case 102:
                    // Posted by onDeleteResult, onKeepAliveResult and onGrantResult when they
                    // report failure.
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 103:
                    // Posted by onDeviceBean. When the device also supports local music the player
                    // is redrawn only while the reported source is 3; an open search list is
                    // refreshed so its playing flags follow.
                    if (networkMode) {
                        if (deviceInfo.getBtMusicSupport() == 1) {
                            if (musicSource != null && musicSource.getYear() == 3 && networkMode) {
                                refreshNetworkMusic();
                            }
                        } else {
                            refreshNetworkMusic();
                        }
                        if (searchResultListView != null && searchResultListView.isShown()) {
                            searchMusicAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 104:
                    // Posted 500 ms after onClearResult, whatever its outcome.
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                    break;
                // Appends the page collected by the current billboard thread. A page from a
                // thread that has since been replaced is dropped.
                case 105:
                    if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                        loadingDialog.dismissDialog();
                    }
                    if (message.obj == billboardThread) {
                        albums.addAll(((BillboardThread) message.obj).page);
                    }
                    albumListAdapter.setAlbums(albums);
                    break;
                case 404:
                    // Posted by onScrollStateChanged at the end of the album list. The offset
                    // moves by one page of ten before the running thread is replaced, so the new
                    // thread reads the new offset.
                    loadingDialog = new LoadingDialog(WTWAT_MusicLibraryKeeperPlusActivity.this);
                    loadingDialog.showDialog();
                    billboardOffset += 10;
                    if (billboardThread != null && !billboardThread.isInterrupted()) {
                        billboardThread.interrupt();
                    }
                    billboardThread = new BillboardThread();
                    billboardThread.start();
                    break;
                case 405:
                    // Loads a billboard page through loadBillboard behind a new loading dialog;
                    // that call also sets the type to 1 and advances albumPage.
                    loadingDialog = new LoadingDialog(WTWAT_MusicLibraryKeeperPlusActivity.this);
                    loadingDialog.showDialog();
                    loadBillboard(categoryTitle, false);
                    break;
                case 406:
                    // Posted at the end of the local list: shows the existing dialog, advances the
                    // page and asks for the next ten songs.
                    loadingDialog.showDialog();
                    localPage++;
                    IotcDeviceManager.getInstance().requestMusicList(deviceInfo.uid, localPage, 10);
                    break;
                case 1001:
                    // Also dismisses the dialog shown since onCreate, once before the tag request
                    // and again after its success.
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog();
                    }
                    if (categories.isEmpty()) {
                        initCategories();
                    }
                    break;
                // Posted by ProgressTask once per second. When the formatted elapsed time equals
                // the formatted total, for example 239 of 239 seconds, requestNetworkPlayStatus is sent again.
                case 1002: {
                    playSeekBar.setMax(currentMusic.getStatus());
                    playSeekBar.setProgress(currentMusic.getPosition());
                    String playTime = DateUtil2.formatDuration(currentMusic.getPosition(), false);
                    String totalTime = DateUtil2.formatDuration(currentMusic.getStatus(), false);
                    playTimeText.setText(playTime);
                    totalTimeText.setText(totalTime);
                    if (playTime.equals(totalTime)) {
                        IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                    }
                    break;
                }
                // Local counterpart of case 1002. When the formatted elapsed time equals the
                // formatted total, requestPlayStatus is sent again.
                case 1003: {
                    playSeekBar.setMax(localPlayStatus.getSecNs());
                    playSeekBar.setProgress(localPlayStatus.getCurrentSec());
                    String playTime = DateUtil2.formatDuration(localPlayStatus.getCurrentSec(), false);
                    String totalTime = DateUtil2.formatDuration(localPlayStatus.getSecNs(), false);
                    playTimeText.setText(playTime);
                    totalTimeText.setText(totalTime);
                    if (playTime.equals(totalTime)) {
                        IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * In states 1 and 2 this sends controlNetworkPlayback with 0 and shows the icon case 101 uses for playing. In
     * states 0, 3 and 4 it sends controlNetworkPlayback with 1 and shows the paused icon. Without a current track, or
     * in any other state, nothing happens. Case 101 sets the icon again when the device reports
     * the next state.
     */
    private void toggleNetworkPlay() {
        if (currentMusic == null) {
            return;
        }
        int state = networkPlayState;
        if (state != 0 && state != 3 && state != 4) {
            if (state == 1 || state == 2) {
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 0);
                networkPaused = false;
                playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_zantinganjian);
            }
        } else {
            IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 1);
            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_bofanganjian);
            networkPaused = true;
        }
    }

    /**
     * Asks the device for the next network play order in the cycle 0, 1, 2, 3, 0. The screen is
     * not changed here; refreshNetworkMusic shows the new order when the device reports the
     * track's group id. Without a current track only a message is shown.
     */
    private void switchNetworkPlayMode() {
        if (currentMusic == null) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
            return;
        }
        int mode = networkPlayMode;
        if (mode == 0) {
            IotcDeviceManager.getInstance().setNetworkPlayMode(deviceInfo.uid, 1);
        } else if (mode == 1) {
            IotcDeviceManager.getInstance().setNetworkPlayMode(deviceInfo.uid, 2);
        } else if (mode == 2) {
            IotcDeviceManager.getInstance().setNetworkPlayMode(deviceInfo.uid, 3);
        } else if (mode == 3) {
            IotcDeviceManager.getInstance().setNetworkPlayMode(deviceInfo.uid, 0);
        }
    }

    /**
     * Starts a billboard request of type 1 at the current offset and advances albumPage. Any
     * running thread is interrupted and replaced, so case 105 accepts only the new thread's page.
     */
    private void loadBillboard(String title, boolean first) {
        albumPage++;
        billboardType = 1;
        Thread thread = billboardThread;
        if (thread != null && !thread.isInterrupted()) {
            billboardThread.interrupt();
        }
        billboardThread = new BillboardThread();
        billboardThread.start();
    }

    /**
     * 1001 is posted before the request and again on success. Case 1001 builds the categories only
     * while none exist, so initCategories runs once. Only tags whose name equals one of the four
     * strings below are recorded.
     */
    private void loadTags() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "2");
        map.put("type", "0");
        handler.sendEmptyMessage(1001);
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList list) {
                for (Tag tag : list.getTagList()) {
                    if (tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_DianTai))
                            || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ChunYinLe))
                            || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_GuDian))
                            || tag.getTagName().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_DianZi))) {
                        // Each accepted tag gets a null album placeholder and an empty album list
                        // under its name.
                        tagAlbums.put(tag.getTagName(), null);
                        tagAlbumLists.put(tag.getTagName(), new ArrayList<>());
                        tagNames.add(tag.getTagName());
                        AppLog.log("getAlbumFromTag:" + tag.getTagName());
                    }
                }
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onError(int code, String errorMessage) {}
        });
    }

    /**
     * Shows the progress popup, clears the previous results and both reply holders, then sends the
     * query for page 1 with ten results in category 2. The query goes through CommonRequest when
     * useXimalaya is set, otherwise to the device with searchMusic.
     */
    private void searchMusic() {
        PopupWindow popup = progressPopup;
        if (popup == null || !popup.isShowing()) {
            showProgressPopup();
        }
        searchResults.clear();
        searchMusicAdapter.setMusicList(searchResults);
        searchResultListView.setVisibility(View.VISIBLE);
        searchHistoryListView.setVisibility(View.GONE);
        clearHistoryText.setVisibility(View.GONE);
        String keyword = searchEdit.getText().toString().trim();
        ((Buffer) searchBuffer).clear();
        searchText.delete(0, searchText.length());
        ((Buffer) searchBuffer).position(0);
        if (WTWAT_UbiaApplication.useXimalaya) {
            Map<String, String> map = new HashMap<>();
            map.put("category_id", "2");
            map.put("page", "1");
            map.put("count", "10");
            map.put("calc_dimension", "3");
            map.put("q", keyword);
            CommonRequest.getSearchedTracks(map, new SearchTracksCallback());
        } else {
            IotcDeviceManager.getInstance().searchMusic(deviceInfo.uid, 2, 1, 10, keyword);
        }
        // The newest keyword goes to the front even when an equal entry already exists; the
        // earlier entry is kept.
        searchHistory.add(0, keyword);
        // Keep at most six history entries
        if (searchHistory.size() > 6) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
    }

    /**
     * Builds the eight fixed category tiles, selects the first and starts its billboard load. Each
     * tile's position is the billboard type requested when it is tapped, for example 22 for the
     * second tile; loadBillboard here requests type 1, which matches the first tile's position 1.
     */
    private void initCategories() {
        categories.clear();
        CustomAlbum newSongs = new CustomAlbum();
        newSongs.setCategoryId(1);
        newSongs.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe));
        newSongs.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe));
        tagNames.add(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe));
        newSongs.selected = true;
        CustomAlbum oldSongs = new CustomAlbum();
        oldSongs.setCategoryId(2);
        oldSongs.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe));
        oldSongs.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe));
        tagNames.add(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe));
        CustomAlbum westernSongs = new CustomAlbum();
        westernSongs.setCategoryId(3);
        westernSongs.setAlbumTitle(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu));
        westernSongs.setAlbumTags(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu));
        tagNames.add(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu));
        newSongs.setPosition(1);
        oldSongs.setPosition(22);
        westernSongs.setPosition(21);
        currentCategory = newSongs;
        categoryTitle = getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe);
        categories.add(newSongs);
        categories.add(oldSongs);
        categories.add(westernSongs);
        CustomAlbum rockSongs = new CustomAlbum();
        rockSongs.setCategoryId(3);
        rockSongs.setAlbumTitle("\u6447\u6eda");
        rockSongs.setAlbumTags("\u6447\u6eda");
        rockSongs.setPosition(11);
        tagNames.add("\u6447\u6eda");
        categories.add(rockSongs);
        CustomAlbum hotSongs = new CustomAlbum();
        hotSongs.setCategoryId(3);
        hotSongs.setAlbumTitle("\u70ed\u6b4c");
        hotSongs.setAlbumTags("\u70ed\u6b4c");
        hotSongs.setPosition(2);
        tagNames.add("\u70ed\u6b4c");
        categories.add(hotSongs);
        CustomAlbum popSongs = new CustomAlbum();
        popSongs.setCategoryId(3);
        popSongs.setAlbumTitle("\u6d41\u884c");
        popSongs.setAlbumTags("\u6d41\u884c");
        popSongs.setPosition(16);
        tagNames.add("\u6d41\u884c");
        categories.add(popSongs);
        CustomAlbum filmSongs = new CustomAlbum();
        filmSongs.setCategoryId(3);
        filmSongs.setAlbumTitle("\u5f71\u89c6\u91d1\u66f2");
        filmSongs.setAlbumTags("\u5f71\u89c6\u91d1\u66f2");
        filmSongs.setPosition(24);
        tagNames.add("\u5f71\u89c6\u91d1\u66f2");
        categories.add(filmSongs);
        CustomAlbum internetSongs = new CustomAlbum();
        internetSongs.setCategoryId(3);
        internetSongs.setAlbumTitle("\u7f51\u7edc\u6b4c\u66f2");
        internetSongs.setAlbumTags("\u7f51\u7edc\u6b4c\u66f2");
        internetSongs.setPosition(25);
        tagNames.add("\u7f51\u7edc\u6b4c\u66f2");
        categories.add(internetSongs);
        categories.get(0).selected = true;
        categoryAdapter.setCustomAlbums(categories);
        loadBillboard(tagNames.get(0), true);
    }

    /**
     * Redraws the network player from currentMusic: flags the matching track in the album list,
     * then sets title, description, seek range, times and the play-order display from its group
     * id. Without a current track nothing changes.
     */
    private void refreshNetworkMusic() {
        if (currentMusic == null) {
            return;
        }
        for (DeviceBean item : albumTracks) {
            item.playing = false;
            if (item.getIndex() == currentMusic.getIndex()) {
                item.playing = true;
            }
        }
        trackListAdapter.notifyDataSetChanged();
        musicNameText.setText(currentMusic.getAlias());
        singerNameText.setText(currentMusic.getDescription());
        playSeekBar.setMax(currentMusic.getStatus());
        playSeekBar.setProgress(currentMusic.getPosition());
        playTimeText.setText(DateUtil2.formatDuration(currentMusic.getPosition(), false));
        totalTimeText.setText(DateUtil2.formatDuration(currentMusic.getStatus(), false));
        showNetworkPlayMode(currentMusic.getGroupId());
    }

    /**
     * Moves the phone's music volume up or down by a tenth of its range and sends the device a
     * scaled volume.
     */
    private void adjustVolume(boolean up) {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        phoneVolume = volume;
        // Both device values are computed from the volume read before the change. At the maximum
        // they are 255 and 15; otherwise they scale linearly, so 6 of 15 gives 6 / 15 × 255 = 102
        // and 6 / 15 × 15 = 6.
        if (maxVolume == volume) {
            deviceVolume = 255.0F;
            deviceVolumeLevel = 15.0F;
        } else {
            deviceVolume = volume / maxVolume * 255.0F;
            deviceVolumeLevel = volume / maxVolume * 15.0F;
        }
        if (up) {
            // The step is a tenth of the maximum, truncated after adding: with a maximum of 15 and
            // volume 6, up sets (int)(6 + 1.5) = 7 and down sets (int)(6 − 1.5) = 4.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((int) volume + maxVolume * 0.1), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((int) volume - maxVolume * 0.1), 0);
        }
        syncDeviceVolume();
    }

    /**
     * Shows a local play order. Local codes differ from network codes for the same icon: local 2
     * is the order icon, which is network 0.
     */
    private void showLocalPlayMode(int mode) {
        localPlayMode = mode;
        if (mode == 2) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_order);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_ShunXuBoFan);
        } else if (mode == 0) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_single);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_XunHuanBoFan);
        } else if (mode == 1) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_single_one);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_DanQuXunHuan);
        } else if (mode == 3) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_random);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_SuiJiBoFan);
        }
    }

    /**
     * Shows a network play order; codes 0 to 3 map to the order, single, single_one and random
     * icons in that order.
     */
    private void showNetworkPlayMode(int mode) {
        this.networkPlayMode = mode;
        if (mode == 0) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_order);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_ShunXuBoFan);
        } else if (mode == 1) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_single);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_XunHuanBoFan);
        } else if (mode == 2) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_single_one);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_DanQuXunHuan);
        } else if (mode == 3) {
            playOrderImage.setImageResource(R.drawable.wtwsrcimage_music_random);
            playOrderText.setText(R.string.MyCameraFcammaxmaxproStringMix_SuiJiBoFan);
        }
    }

    /**
     * Shows a new 500 by 500 focusable popup centred over root_layout and stores it in
     * progressPopup, replacing any earlier one; callers check isShowing before calling.
     */
    public void showProgressPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_progress_bar, null);
        progressPopup = new PopupWindow(view, 500, 500, true);
        progressPopup.setContentView(view);
        // The first outside touch arms the interceptor, the next one dismisses the popup
        progressPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    progressPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View innerView, MotionEvent innerEvent) {
                            if (innerEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                progressPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        progressPopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Only the first down event of a back press is handled here; repeats and the up event go on to
     * super with the other keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no local status yet and either no current track or network order 2, the screen
            // closes at once with result 113; otherwise the exit dialog decides.
            if (localPlayStatus == null && (currentMusic == null || networkPlayMode == 2)) {
                setResult(113);
                finish();
                return true;
            }
            showExitDialog();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The volume keys change the volume through adjustVolume and return false without
            // passing the event to super.
            adjustVolume(false);
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            adjustVolume(true);
            return false;
        }
        // Every other key goes on to the views through super.
        return super.dispatchKeyEvent(event);
    }

    /**
     * count 0 gives entry type 0, and any other value gives 2. onContentClick makes the same
     * split on billboardType.
     */
    public void addPlayListEntry(List<PlayListEntry> list, DeviceBean item) {
        list.add(item.getCount() == 0 ? new PlayListEntry(item.getIndex(), 0) : new PlayListEntry(item.getIndex(), 2));
    }

    /**
     * Interrupts the running billboard thread and starts a new one for the given type, reading the
     * offset that the caller set beforehand.
     */
    public void loadBillboardType(int type) {
        billboardType = type;
        if (!billboardThread.isInterrupted()) {
            billboardThread.interrupt();
        }
        billboardThread = new BillboardThread();
        billboardThread.start();
    }

    /**
     * Requests one page of category 6 albums through CommonRequest.getAlbumList. billboardType 0
     * makes onContentClick send entry type 0 for these albums, and the page is handed to case
     * 4446; a failed request only prints its code.
     */
    public void loadChildAlbums() {
        billboardType = 0;
        MediaCategory category = new MediaCategory();
        category.setId(6);
        category.setName(categoryTitle);
        albumPage++;
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + category.getId());
        map.put("calc_dimension", "1");
        map.put("page", "" + albumPage);
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList list) {
                Message message = handler.obtainMessage(4446);
                message.obj = list.getAlbums();
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String errorMessage) {
                System.out.println("code = [" + code + "], message = [" + errorMessage + "]");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the search field enters search mode: it hides the category grid and both album
        // lists, reloads the cached history and shows it, with the clear action only when the
        // history has entries.
        if (id == R.id.search_song_edit) {
            PopupWindow popup = progressPopup;
            if (popup == null || !popup.isShowing()) {
                showProgressPopup();
            }
            popup = progressPopup;
            if (popup != null && popup.isShowing()) {
                progressPopup.dismiss();
            }
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            cancelSearchText.setVisibility(View.VISIBLE);
            categorySpaceView.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);
            categoryGridView.setVisibility(View.GONE);
            albumListView.setVisibility(View.GONE);
            trackListView.setVisibility(View.GONE);
            searchHistory = (List<String>) ObjectFileStore.readCachedObjectQ(deviceInfo);
            if (searchHistory == null) {
                searchHistory = new ArrayList<>();
            }
            searchHistoryListView.setVisibility(View.VISIBLE);
            if (searchHistory != null && searchHistory.size() > 0) {
                clearHistoryText.setVisibility(View.VISIBLE);
                searchHistoryAdapter.setHistory(searchHistory);
            }
        } else if (id == R.id.sreach_song_cancel_tv) {
            // Leaving search clears the field and brings back the grid and either the album list
            // or the open album's tracks.
            LoadingDialog dialog = loadingDialog;
            if (dialog != null && dialog.isDialogShowing()) {
                loadingDialog.dismissDialog();
            }
            searchResultListView.setVisibility(View.GONE);
            searchHistoryListView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
            cancelSearchText.setVisibility(View.GONE);
            searchEdit.setText("");
            categorySpaceView.setVisibility(View.VISIBLE);
            categoryGridView.setVisibility(View.VISIBLE);
            if (showingAlbumTracks) {
                albumListView.setVisibility(View.GONE);
                trackListView.setVisibility(View.VISIBLE);
            } else {
                albumListView.setVisibility(View.VISIBLE);
                trackListView.setVisibility(View.GONE);
            }
        } else if (id == R.id.del_history_tv) {
            searchHistory.clear();
            ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
            searchHistoryAdapter.setHistory(searchHistory);
            searchHistoryListView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
        } else if (id == R.id.music_play_pause_ok_img) {
            // On devices with local music support the action depends on both the reported source
            // and the active tab, and nothing is sent when they disagree. Devices without it
            // always use network control.
            if (deviceInfo.getBtMusicSupport() == 1) {
                if (musicSource != null && musicSource.getYear() == 3 && networkMode) {
                    toggleNetworkPlay();
                } else if (musicSource != null && musicSource.getYear() == 2 && localMode) {
                    if (localPlayStatus == null) {
                        return;
                    }
                    if (musicSource != null && musicSource.getYear() == 2) {
                        // Local state 1 sends controlMusicPlayback with 2, and state 0 sends it with 1. Any other
                        // state sends nothing.
                        if (localPlayStatus != null && localPlayStatus.getPlayState() == 1) {
                            IotcDeviceManager.getInstance().controlMusicPlayback(deviceInfo.uid, 2);
                            localPaused = true;
                            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_bofanganjian);
                        } else if (localPlayStatus != null && localPlayStatus.getPlayState() == 0) {
                            IotcDeviceManager.getInstance().controlMusicPlayback(deviceInfo.uid, 1);
                            localPaused = false;
                            playPauseImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_yinyue_zantinganjian);
                        }
                    }
                }
            } else {
                toggleNetworkPlay();
            }
        } else if (id == R.id.play_next_ll || id == R.id.play_next_img) {
            // Both local and network controls use code 4 for next and 3 for previous. The network
            // path needs a current track, the local path a received status.
            if (deviceInfo.getBtMusicSupport() == 1) {
                if (musicSource != null && musicSource.getYear() == 3 && networkMode) {
                    if (currentMusic == null) {
                        return;
                    }
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 4);
                } else if (musicSource != null && musicSource.getYear() == 2 && localMode && localPlayStatus != null) {
                    IotcDeviceManager.getInstance().controlMusicPlayback(deviceInfo.uid, 4);
                }
            } else {
                if (currentMusic == null) {
                    return;
                }
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 4);
            }
        } else if (id == R.id.play_last_ll || id == R.id.play_last_img) {
            if (deviceInfo.getBtMusicSupport() == 1) {
                if (musicSource != null && musicSource.getYear() == 3 && networkMode) {
                    if (currentMusic == null) {
                        return;
                    }
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 3);
                } else if (musicSource != null && musicSource.getYear() == 2 && localMode && localPlayStatus != null) {
                    IotcDeviceManager.getInstance().controlMusicPlayback(deviceInfo.uid, 3);
                }
            } else {
                if (currentMusic == null) {
                    return;
                }
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 3);
            }
        } else if (id == R.id.play_order_img) {
            if (deviceInfo.getBtMusicSupport() == 1) {
                if (musicSource != null && musicSource.getYear() == 3 && networkMode) {
                    switchNetworkPlayMode();
                } else if (musicSource != null && musicSource.getYear() == 2 && localMode) {
                    // Local codes cycle 2, 0, 1, 3, 2, which walks the icons in the same order as
                    // the network cycle 0, 1, 2, 3: order, single, single_one, random.
                    int mode = localPlayMode;
                    if (mode == 2) {
                        IotcDeviceManager.getInstance().setMusicPlayMode(deviceInfo.uid, 0);
                    } else if (mode == 0) {
                        IotcDeviceManager.getInstance().setMusicPlayMode(deviceInfo.uid, 1);
                    } else if (mode == 1) {
                        IotcDeviceManager.getInstance().setMusicPlayMode(deviceInfo.uid, 3);
                    } else if (mode == 3) {
                        IotcDeviceManager.getInstance().setMusicPlayMode(deviceInfo.uid, 2);
                    }
                }
            } else {
                switchNetworkPlayMode();
            }
        } else if (id == R.id.back_img) {
            // Same exit rule as the back key in dispatchKeyEvent.
            if (localPlayStatus == null && (currentMusic == null || networkPlayMode == 2)) {
                setResult(113);
                finish();
            } else {
                showExitDialog();
            }
        } else if (id == R.id.network_tv) {
            // The view switches at once. switchSoundSource asks for source 3, and case 2 completes the switch
            // when the device reports the source back.
            playSeekBar.setSeekEnabled(true);
            networkMode = true;
            localMode = false;
            networkTab.setTextColor(getResources().getColor(R.color.black));
            networkLine.setVisibility(View.VISIBLE);
            storageTab.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
            storageLine.setVisibility(View.GONE);
            networkMusicLayout.setVisibility(View.VISIBLE);
            localMusicLayout.setVisibility(View.GONE);
            localPaused = true;
            IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
            IotcDeviceManager.getInstance().switchSoundSource(deviceInfo.uid, 3);
        } else if (id == R.id.storage_tv) {
            // The local tab empties the list and resets it to page 0 but sends no list request
            // here; case 2 requests the first ten songs once the device reports source 2.
            playSeekBar.setSeekEnabled(false);
            LoadingDialog dialog = loadingDialog;
            if (dialog != null && !dialog.isDialogShowing()) {
                loadingDialog.showDialog();
            }
            networkMode = false;
            localMode = true;
            localPage = 0;
            localMusics.clear();
            networkTab.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
            networkLine.setVisibility(View.GONE);
            storageTab.setTextColor(getResources().getColor(R.color.black));
            storageLine.setVisibility(View.VISIBLE);
            networkPaused = true;
            networkMusicLayout.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.VISIBLE);
            IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
            IotcDeviceManager.getInstance().switchSoundSource(deviceInfo.uid, 2);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: views are bound in initViews before any handler case can touch them,
        // and the callback is registered before the first request is sent.
        super.onCreate(bundle);
        setContentView(R.layout.wtwlayout_keeperplus_music_library);
        // The intent must carry a serializable CameraDevice under "deviceInfo". getExtras returns
        // null when there are no extras, and the call fails here.
        deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("deviceInfo");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialog();
        registerMusicCallback();
        // requestDeviceStatus is sent again in case 3 whenever the device confirms a source change.
        IotcDeviceManager.getInstance().requestDeviceStatus(deviceInfo.uid);
        AudioManager systemService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager = systemService;
        int streamMaxVolume = systemService.getStreamMaxVolume(AudioStreamUtil.getStreamType(systemService));
        AudioManager manager = audioManager;
        float volume = manager.getStreamVolume(AudioStreamUtil.getStreamType(manager));
        phoneVolume = volume;
        // 255 / streamMaxVolume and 15 / streamMaxVolume are integer divisions done before the
        // float multiply: with a maximum of 15 and volume 6 the device volume is 17 × 6 = 102 and
        // the level 1 × 6 = 6, while with a maximum of 25 the factors are 10 and 0.
        deviceVolume = 255 / streamMaxVolume * volume;
        deviceVolumeLevel = volume * (15 / streamMaxVolume);
        initViews();
        // Tags, and through case 1001 the category tiles, are loaded only when network music is
        // enabled for the application.
        if (WTWAT_UbiaApplication.isNetworkMusicEnabled()) {
            loadTags();
        }
        searchHistory = (List<String>) ObjectFileStore.readCachedObjectQ(deviceInfo);
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // Devices without network music start on the local tab with the same steps as the local
        // tab click.
        if (deviceInfo.getNetMusicSupport() != 1) {
            playSeekBar.setSeekEnabled(false);
            LoadingDialog dialog = loadingDialog;
            if (dialog != null && !dialog.isDialogShowing()) {
                loadingDialog.showDialog();
            }
            networkMode = false;
            localMode = true;
            localPage = 0;
            localMusics.clear();
            networkTab.setTextColor(getResources().getColor(R.color.keeperplus_music_tv));
            networkLine.setVisibility(View.GONE);
            storageTab.setTextColor(getResources().getColor(R.color.black));
            storageLine.setVisibility(View.VISIBLE);
            networkPaused = true;
            networkMusicLayout.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.VISIBLE);
            IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
            IotcDeviceManager.getInstance().switchSoundSource(deviceInfo.uid, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history, stops ProgressTask, and drops every pending message so the
        // five-second status polls and delayed loads stop before the callback is cleared.
        ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        ConnectionManager.getInstance().setCallback(null);
    }

    /**
     * Switches the album list to the tapped category.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // The running billboard load is interrupted and queued loads and pages are removed, so
        // nothing from the previous category reaches the new list.
        Thread thread = billboardThread;
        if (thread != null && !thread.isInterrupted()) {
            billboardThread.interrupt();
        }
        handler.removeMessages(404);
        handler.removeMessages(405);
        handler.removeMessages(409);
        handler.removeMessages(105);
        handler.removeMessages(4446);
        albumListView.setSelection(0);
        // All paging restarts: the next album request asks for page 1, the billboard offset is 0
        // and no album is open.
        albumPage = 0;
        billboardOffset = 0;
        trackPage = 0;
        albumTracks.clear();
        albums.clear();
        localMusics.clear();
        showingAlbumTracks = false;
        currentAlbum = null;
        lastAlbum = new MediaItem();
        trackListView.setVisibility(View.GONE);
        albumListView.setVisibility(View.VISIBLE);
        CustomAlbum category = categories.get(position);
        category.selected = true;
        currentCategory = category;
        categoryTitle = category.getAlbumTitle();
        for (int i = 0; i < categories.size(); i++) {
            CustomAlbum other = categories.get(i);
            if (i != position) {
                other.selected = false;
            }
        }
        // Tapping the second tile, whose position is 22, requests billboard type 22 at offset 0;
        // its albums carry price type 22, the value the track filters compare with
        // currentCategory.getPosition(). A tile titled with the ErTong string loads child albums
        // instead.
        if (category.getAlbumTitle().equals(getString(R.string.MyCameraFcammaxmaxproStringMix_ErTong))) {
            loadChildAlbums();
        } else {
            loadBillboardType(category.getPosition());
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // The callback is registered again so replies reach this screen, and the status of the
        // active tab is requested at once instead of waiting for the next poll.
        super.onResume();
        registerMusicCallback();
        if (networkMode && WTWAT_UbiaApplication.isNetworkMusicEnabled()) {
            playSeekBar.setSeekEnabled(true);
            IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
        }
        if (localMode) {
            playSeekBar.setSeekEnabled(false);
            IotcDeviceManager.getInstance().requestPlayStatus(deviceInfo.uid);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each list loads its next page when it stops scrolling with its last item visible; with
        // ten rows, last visible position 9 and an idle state, the album list posts 404. Nothing
        // is posted while the loading dialog shows, which keeps a page from being requested twice.
        int id = view.getId();
        // Reaching the end of a list loads its next page
        if (id == R.id.music_lv) {
            if (albumListView.getLastVisiblePosition() == albumListView.getAdapter().getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                LoadingDialog dialog = loadingDialog;
                if (dialog == null || !dialog.isDialogShowing()) {
                    handler.sendEmptyMessage(404);
                }
            }
        } else if (id == R.id.single_music_lv) {
            if (trackListView.getLastVisiblePosition() == trackListView.getAdapter().getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                LoadingDialog dialog = loadingDialog;
                if (dialog == null || !dialog.isDialogShowing()) {
                    handler.sendEmptyMessage(410);
                }
            }
        } else if (id == R.id.music_play_list
                && localPlayListView.getLastVisiblePosition() == localPlayListView.getAdapter().getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            LoadingDialog dialog = loadingDialog;
            if (dialog == null || !dialog.isDialogShowing()) {
                handler.sendEmptyMessage(406);
            }
        }
    }

    /**
     * Binds the views and adapters, chooses the visible tabs from the device's support flags,
     * wires the seek bar, album and search listeners, and starts the one-second progress timer.
     */
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        networkTab = (TextView) findViewById(R.id.network_tv);
        storageTab = (TextView) findViewById(R.id.storage_tv);
        networkLine = findViewById(R.id.network_line);
        storageLine = findViewById(R.id.storage_line);
        musicNameText = (TextView) findViewById(R.id.music_name_tv);
        singerNameText = (TextView) findViewById(R.id.singer_name_tv);
        playTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);
        playSeekBar = (MySeekbar) findViewById(R.id.music_play_seekbar);
        playOrderImage = (ImageView) findViewById(R.id.play_order_img);
        playOrderText = (TextView) findViewById(R.id.play_order_tv);
        playLastImage = (ImageView) findViewById(R.id.play_last_img);
        playPauseImage = (ImageView) findViewById(R.id.music_play_pause_ok_img);
        playNextImage = (ImageView) findViewById(R.id.play_next_img);
        musicAnimImage = (ImageView) findViewById(R.id.music_anim_img);
        playLastLayout = (LinearLayout) findViewById(R.id.play_last_ll);
        playNextLayout = (LinearLayout) findViewById(R.id.play_next_ll);
        searchEdit = (EditTextDrawable) findViewById(R.id.search_song_edit);
        searchEdit.setDrawableListener(drawableClickListener);
        searchEdit.setEnabled(true);
        searchEdit.setFocusable(true);
        clearHistoryText = (TextView) findViewById(R.id.del_history_tv);
        searchResultListView = (ListView) findViewById(R.id.search_music_listview);
        searchHistoryListView = (ListView) findViewById(R.id.search_history_listview);
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryListener);
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setHistory(searchHistory);
        searchMusicAdapter = new SearchMusicAdapter(this, deviceInfo, searchMusicListener);
        searchResultListView.setAdapter(searchMusicAdapter);
        clearHistoryText.setOnClickListener(this);
        spaceView = findViewById(R.id.space_view);
        categorySpaceView = findViewById(R.id.space_view4);
        spaceView2 = findViewById(R.id.space_view2);
        cancelSearchText = (TextView) findViewById(R.id.sreach_song_cancel_tv);
        cancelSearchText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        playOrderImage.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        playLastLayout.setOnClickListener(this);
        playNextLayout.setOnClickListener(this);
        // The tab underlines take the width of their titles
        TextPaint networkPaint = networkTab.getPaint();
        // Layout.getDesiredWidth measures each tab title with its own paint, and that width is set
        // on the underline below it.
        int networkWidth = (int) Layout.getDesiredWidth(networkTab.getText().toString(), 0,
                networkTab.getText().length(), networkPaint);
        networkLine.getLayoutParams().width = networkWidth;
        TextPaint storagePaint = storageTab.getPaint();
        int storageWidth = (int) Layout.getDesiredWidth(storageTab.getText().toString(), 0,
                storageTab.getText().length(), storagePaint);
        storageLine.getLayoutParams().width = storageWidth;
        categoryGridView = (GridView) findViewById(R.id.catogary_gv);
        categoryAdapter = new com.velbevo.adapter.AlbumListAdapter(this, deviceInfo);
        categoryGridView.setAdapter(categoryAdapter);
        waitDialog = new LoadingDialog(this);
        waitDialog.setCancelable(true);
        categoryAdapter.setLoadingDialog(waitDialog);
        categoryAdapter.setHandler(handler);
        categoryGridView.setOnItemClickListener(this);
        albumListView = (ListView) findViewById(R.id.music_lv);
        albumListView.setOnScrollListener(this);
        albumListAdapter = new AlbumPlaylistAdapter(this);
        albumListAdapter.setAlbums(albums);
        albumListView.setAdapter(albumListAdapter);
        trackListView = (ListView) findViewById(R.id.single_music_lv);
        trackListAdapter = new TrackListAdapter(this, deviceInfo, trackListListener);
        trackListView.setAdapter(trackListAdapter);
        trackListView.setOnScrollListener(this);
        networkMusicLayout = (RelativeLayout) findViewById(R.id.network_music_rel);
        localMusicLayout = (RelativeLayout) findViewById(R.id.local_music_rel);
        noMusicTipsLayout = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
        noMusicTipsLayout.setVisibility(View.GONE);
        musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rl);
        musicListLayout.setVisibility(View.VISIBLE);
        localPlayListView = (ListView) findViewById(R.id.music_play_list);
        localLoadingDialog = new LoadingDialog(this);
        localPlayListView.setOnScrollListener(this);
        listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
        listProgressBar.setVisibility(View.GONE);
        localMusicAdapter = new kankan.wheel.widget.adapters.MusicListAdapter(this, deviceInfo.uid);
        localMusicAdapter.setEditMode(true);
        localPlayListView.setAdapter(localMusicAdapter);
        LinearLayout networkTabLayout = (LinearLayout) findViewById(R.id.network_tab_ll);
        LinearLayout storageTabLayout = (LinearLayout) findViewById(R.id.storage_tab_ll);
        // Tapping a local song asks the device to play it by index; the list is updated when the
        // next status arrives through case 5.
        localPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                DeviceBean item = localMusics.get(position);
                IotcDeviceManager.getInstance().playLocalMusic(deviceInfo.uid, item.getIndex());
            }
        });
        localPlayListView.setOnScrollListener(this);
        networkMode = true;
        View tabSpaceView = findViewById(R.id.space_view6);
        // Only network music: the local tab and spacer are hidden. Only local music: the network
        // tab is hidden and the local tab is active. Both: both tabs take clicks, and the network
        // tab is hidden when network music is disabled for the application.
        if (deviceInfo.getBtMusicSupport() != 1 && deviceInfo.getNetMusicSupport() == 1) {
            storageTabLayout.setVisibility(View.GONE);
            networkMode = true;
            networkTab.setText(R.string.MyCameraFcammaxmaxproStringMix_WangLuoYinLe);
            networkLine.setVisibility(View.GONE);
            tabSpaceView.setVisibility(View.GONE);
        } else if (deviceInfo.getBtMusicSupport() == 1 && deviceInfo.getNetMusicSupport() != 1) {
            networkTabLayout.setVisibility(View.GONE);
            tabSpaceView.setVisibility(View.GONE);
            networkMode = false;
            localMode = true;
            storageTab.setText(R.string.MyCameraFcammaxmaxproStringMix_BenDiYinLe);
            networkLine.setVisibility(View.GONE);
            storageLine.setVisibility(View.GONE);
        } else {
            if (!WTWAT_UbiaApplication.isNetworkMusicEnabled()) {
                networkTabLayout.setVisibility(View.GONE);
            }
            networkTab.setOnClickListener(this);
            storageTab.setOnClickListener(this);
        }
        if (networkMode) {
            playSeekBar.setSeekEnabled(true);
        } else {
            playSeekBar.setSeekEnabled(false);
        }
        // The time text follows the thumb only for source 2; for network music case 1002 sets it
        // each second.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (musicSource != null && musicSource.getYear() == 2) {
                    playTimeText.setText(DateUtil2.formatDuration(progress, false));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing the thumb seeks within the current track of the reported source. With
                // nothing to seek, the bar goes back to 0.
                if (musicSource != null && musicSource.getYear() == 3) {
                    if (currentMusic != null) {
                        IotcDeviceManager.getInstance().seekNetworkTrack(deviceInfo.uid, bar.getProgress());
                        return;
                    }
                    bar.setProgress(0);
                } else if (musicSource != null && musicSource.getYear() == 2) {
                    if (localPlayStatus != null) {
                        IotcDeviceManager.getInstance().seekMusic(deviceInfo.uid, localPlayStatus.getCurIndex(), bar.getProgress());
                    } else {
                        bar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        });
        // Fires at once and then every 1000 ms on the Timer's own thread until onDestroy cancels
        // it.
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0L, 1000L);
        // Cover taps open an album's tracks; content taps play the whole album on the device.
        albumListAdapter.setListener(new AlbumPlaylistAdapter.AlbumClickListener() {
            @Override
            public void onCoverClick(Album album) {
                showingAlbumTracks = true;
                albumTracks.clear();
                trackListView.setSelection(0);
                trackListView.setVisibility(View.VISIBLE);
                albumListView.setVisibility(View.GONE);
                trackPage = 1;
                currentAlbum = new MediaItem();
                currentAlbum.setName(album.getAlbumTitle());
                currentAlbum.setDuration(album.getCategoryId());
                currentAlbum.setUrl(album.getCoverUrlMiddle());
                currentAlbum.setId((int) album.getId());
                currentAlbum.setSize((int) album.getPlayCount());
                currentAlbum.setPlayCount(album.getComposedPriceType());
                // A price type of 0 fetches tracks through CommonRequest.getTracks; any other
                // fetches the album info over HTTP. Opening the album already opened last fetches
                // nothing.
                if (currentAlbum.getPlayCount() == 0 && lastAlbum.getId() != currentAlbum.getId()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("album_id", "" + currentAlbum.getId());
                    map.put("sort", "asc");
                    map.put("page", "" + trackPage);
                    CommonRequest.getTracks(map, trackListCallback);
                } else if (lastAlbum.getId() != currentAlbum.getId()) {
                    albumInfoId = currentAlbum.getId();
                    new AlbumInfoThread().start();
                }
                lastAlbum = currentAlbum;
            }

            @Override
            public void onContentClick(Album album) {
                // billboardType 0 is set by loadChildAlbums, so those albums play with entry type
                // 0 and billboard albums with entry type 2.
                if (billboardType == 0) {
                    IotcDeviceManager.getInstance().playAlbumEntry(deviceInfo.uid, (int) album.getId(), 0);
                } else {
                    IotcDeviceManager.getInstance().playAlbumEntry(deviceInfo.uid, (int) album.getId(), 2);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter or Search starts a search only on key up. Every other key returns false; a
                // back key press closes the screen.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SEARCH
                        || event.getAction() != KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        searchEdit.getText().toString().length();
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return false;
                }
                searchMusic();
                return false;
            }
        });
    }

    /**
     * Installs the callback that receives every device reply for this screen, replacing any
     * callback installed before; onDestroy clears it.
     */
    public void registerMusicCallback() {
        ConnectionManager.getInstance().setCallback(new IpcCallback() {
            @Override
            public void onBindResult(boolean success) {}

            @Override
            public void onBeanResult(boolean success, boolean finished, DeviceBean item) {}

            @Override
            public void onConfigData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onDeleteResult(boolean success) {
                if (success) {
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onDeviceBean(DeviceBean item) {
                currentMusic = item;
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onListData(boolean success, boolean finished, byte[] data) {
                // Chunks are appended until one marked finished arrives; the bytes up to the
                // current position are decoded, appended to localListText and posted to case 1.
                // Failed chunks are ignored and leave the collected bytes in place.
                if (success) {
                    // Chunks are collected until the last one arrives
                    if (finished) {
                        localListBuffer.put(data);
                        int position = localListBuffer.position();
                        byte[] bytes = new byte[position];
                        ((Buffer) localListBuffer).position(0);
                        localListBuffer.get(bytes, 0, position);
                        localListText.append(StringUtils.bytesToString(bytes));
                        Message message = handler.obtainMessage(1);
                        message.obj = localListText;
                        handler.sendMessage(message);
                    } else {
                        localListBuffer.put(data);
                    }
                }
            }

            @Override
            public void onCapabilityData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onHandshakeResult(boolean success) {
                if (success) {
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                } else {
                    handler.sendEmptyMessage(222);
                    handler.sendEmptyMessage(224);
                }
            }

            @Override
            public void onFileData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onAttributeData(boolean success, boolean finished, byte[] data) {
                if (success) {
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                }
            }

            @Override
            public void onFormatResult(boolean success) {}

            @Override
            public void onGeneralData(boolean success, boolean finished, byte[] data) {
                if (success) {
                    // Chunks are collected until the last one arrives
                    if (finished) {
                        // Same collection as onListData, for search replies; the result goes to
                        // case 5000 and the holder is reset by the next query, not here.
                        searchBuffer.put(data);
                        int position = searchBuffer.position();
                        byte[] bytes = new byte[position];
                        ((Buffer) searchBuffer).position(0);
                        searchBuffer.get(bytes, 0, position);
                        searchText.append(StringUtils.bytesToString(bytes));
                        Message message = handler.obtainMessage(5000);
                        message.obj = searchText;
                        handler.sendMessage(message);
                    } else {
                        searchBuffer.put(data);
                    }
                }
            }

            @Override
            public void onPlayStatus(boolean success, PlayStatus status) {
                // Stores the status and redraws at once, then arms the five-second repeat if none
                // is pending.
                if (success) {
                    localPlayStatus = status;
                    handler.sendEmptyMessage(5);
                    if (!handler.hasMessages(8)) {
                        handler.sendEmptyMessageDelayed(8, 5000L);
                    }
                }
            }

            @Override
            public void onNotifyResult(boolean success) {}

            @Override
            public void onEnableResult(boolean success) {
                if (success) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onKeepAliveResult(boolean success) {
                if (success) {
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onHistoryData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onBeanUpdate(boolean success, DeviceBean item, boolean finished) {}

            @Override
            public void onInfoData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onApplyResult(boolean success) {
                if (success) {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onJobData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onModeData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onQuitResult(boolean success) {}

            @Override
            public void onCode(int state) {
                // Stores the state for case 101 and toggleNetworkPlay, then arms the five-second
                // network poll if none is pending.
                networkPlayState = state;
                handler.sendEmptyMessage(101);
                if (!handler.hasMessages(995)) {
                    handler.sendEmptyMessageDelayed(995, 5000L);
                }
            }

            @Override
            public void onDateTime(boolean success, DateTimeBytes source) {
                // Stores the reported source and lets case 2 switch the tabs to match it.
                if (success) {
                    musicSource = source;
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onResetResult(boolean success) {}

            @Override
            public void onSaveResult(boolean success) {}

            @Override
            public void onGrantResult(boolean success) {
                if (success) {
                    handler.sendEmptyMessage(107);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onTestResult(boolean success) {}

            @Override
            public void onUserData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onValidateResult(boolean success) {}

            @Override
            public void onBeanWriteResult(boolean success, boolean finished, DeviceBean item) {}

            @Override
            public void onExitResult(boolean success) {}

            @Override
            public void onSyncResult(boolean success) {}

            @Override
            public void onClearResult(boolean success) {
                // After playback ends, requestNetworkPlayStatus is sent again after 500 ms through message 104.
                handler.sendEmptyMessageDelayed(104, 500L);
            }
        });
    }

    /**
     * Sends both scaled volumes only when the device supports either kind of music and
     * DeviceModelGroups.isModelGroupD() holds. Values are clamped first, so 300 is sent as 255 and
     * −3 as 0.
     */
    public void syncDeviceVolume() {
        if ((deviceInfo.getNetMusicSupport() == 1 || deviceInfo.getBtMusicSupport() == 1)
                && DeviceModelGroups.isModelGroupD()) {
            if (deviceVolumeLevel > 15.0F) {
                deviceVolumeLevel = 15.0F;
            }
            if (deviceVolumeLevel < 0.0F) {
                deviceVolumeLevel = 0.0F;
            }
            IotcDeviceManager.getInstance().setMusicVolume(deviceInfo.uid, (int) deviceVolumeLevel);
            if (deviceVolume > 255.0F) {
                deviceVolume = 255.0F;
            }
            if (deviceVolume < 0.0F) {
                deviceVolume = 0.0F;
            }
            IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, (int) deviceVolume);
        }
    }

    /**
     * Asks how to leave while music may be playing. Tapping outside the buttons dismisses the
     * dialog and stays on the screen.
     */
    public void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_exist_btmusic, null);
        PopupWindow exitPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        TextView okButton = (TextView) view.findViewById(R.id.ok);
        view.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                exitPopup.dismiss();
            }
        });
        // Cancel stops the music on the device before leaving
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Both stop commands use code 2 and both are sent whatever the active tab, before
                // leaving with result 113.
                IotcDeviceManager.getInstance().controlMusicPlayback(deviceInfo.uid, 2);
                IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 2);
                exitPopup.dismiss();
                setResult(113);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // OK leaves with result 112 and sends no command, so playback continues on the
                // device.
                exitPopup.dismiss();
                setResult(112);
                finish();
            }
        });
        exitPopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    /**
     * Reads one billboard page of ten songs on a worker thread and turns each song into an Album.
     */
    class BillboardThread extends Thread {
        private final List<Album> page = new ArrayList<>();

        @Override
        public void run() {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                // The base address can be replaced with the ting.api.url system property. Type and
                // offset are read when the thread runs, so a value changed after start but before
                // this line is the one used.
                String address = System.getProperty("ting.api.url", "http://tingapi.ting.baidu.com") + "/v1/restserver/ting?from=qianqian&format=json&version=2.1.0&method=baidu.ting.billboard.billList&type="
                        + billboardType + "&offset=" + billboardOffset + "&size=10";
                billboardUrl = new URL(address);
                connection = (HttpURLConnection) billboardUrl.openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    JSONArray jsonArray = new JSONObject(buffer.toString()).getJSONArray("song_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        String title = object.getString("title");
                        // getString throws JSONException when a key is missing, so an entry
                        // without author, or without any other field read here, drops the whole
                        // page.
                        object.getString("author");
                        String songId = object.getString("song_id");
                        // Long.parseLong throws NumberFormatException on a non-numeric id or hot
                        // count. It is caught together with JSONException, so such an entry drops
                        // the page.
                        long albumId = Long.parseLong(object.getString("album_id"));
                        // Only the part of each cover address before the first @s_1 is kept; an
                        // address without it is kept whole.
                        String coverMiddle = object.getString("pic_premium").split("@s_1")[0];
                        String coverSmall = object.getString("pic_small").split("@s_1")[0];
                        Album album = new Album();
                        long songIdValue = Long.parseLong(songId);
                        album.setId(albumId);
                        album.setAlbumIntro(object.getString("artist_name"));
                        album.setPlayCount(Long.parseLong(object.getString("hot")));
                        album.setCoverUrlMiddle(coverMiddle);
                        album.setCoverUrlSmall(coverSmall);
                        album.setAlbumTitle("" + title);
                        // The billboard type is stored as the album's price type. On click it
                        // becomes currentAlbum's price type and then each track's sourceType. The
                        // track filters compare that value with currentCategory.getPosition(), and
                        // addPlayListEntry splits it into entry type 0 or 2.
                        album.setComposedPriceType(billboardType);
                        // page is filled on this worker thread. Case 105 appends it to albums on
                        // the main thread.
                        page.add(album);
                        AppLog.log(" musicName:" + title + "id:" + songIdValue + "   album_id:" + albumId
                                + "  mUrlMiddle:" + coverMiddle);
                    }
                    connection.disconnect();
                    buffer.delete(0, buffer.length());
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    page.clear();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // 105 is posted after every request, with an empty page when it failed, unless
                // the thread was interrupted.
                if (!isInterrupted()) {
                    handler.obtainMessage(105, this).sendToTarget();
                }
            }
        }
    }

    /**
     * Keeps the shown time moving between status replies. It runs on the Timer thread, so it only
     * changes the counters and leaves the views to cases 1002 and 1003 on the main thread.
     */
    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Advances the shown play time by one second while music is playing
            if (localMode) {
                // Counting stops at the total: at 238 of 239 seconds the next tick gives 239, case
                // 1003 then finds both times equal and asks for the status, and later ticks add
                // nothing.
                if (!localPaused && localPlayStatus != null
                        && localPlayStatus.getCurrentSec() < localPlayStatus.getSecNs()) {
                    localPlayStatus.setCurrentSec(localPlayStatus.getCurrentSec() + 1);
                    handler.sendEmptyMessage(1003);
                }
            } else if (networkMode) {
                if (!networkPaused && currentMusic != null && currentMusic.getPosition() < currentMusic.getStatus()) {
                    currentMusic.setPosition(currentMusic.getPosition() + 1);
                    handler.sendEmptyMessage(1002);
                }
            }
        }
    }

    /**
     * Turns a CommonRequest search result into the search list on the main thread. Unlike case
     * 5000 it does not mark the current track as playing.
     */
    class SearchTracksCallback implements IDataCallBack<SearchTrackList> {
        @Override
        public void onSuccess(SearchTrackList result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchResults.clear();
                    for (Track track : result.getTracks()) {
                        String playUrl64 = track.getPlayUrl64();
                        // The same .mp3 rule as in trackListCallback decides which tracks are
                        // listed; a download status above 0 marks the track as downloadable.
                        if (!StringUtils.isEmpty(playUrl64) && playUrl64.indexOf(".mp3") > 0) {
                            int id = (int) track.getDataId();
                            String trackTitle = track.getTrackTitle();
                            boolean canDownload = false;
                            if (track.getDownloadStatus() > 0) {
                                canDownload = true;
                            }
                            String albumTitle = track.getAlbum().getAlbumTitle();
                            DeviceBean item = new DeviceBean();
                            item.setUid(albumTitle);
                            item.setAlias(trackTitle);
                            item.setChecked(canDownload);
                            item.setIndex(id);
                            searchResults.add(item);
                        }
                    }
                    searchResultListView.setVisibility(View.VISIBLE);
                    searchHistoryListView.setVisibility(View.GONE);
                    searchMusicAdapter.setMusicList(searchResults);
                    if (progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(int code, String errorMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressPopup != null && progressPopup.isShowing()) {
                        progressPopup.dismiss();
                    }
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                }
            });
        }
    }

    /**
     * Reads the song list of the album with id albumInfoId over HTTP on a worker thread and adds
     * the songs that pass the category filter to albumTracks.
     */
    class AlbumInfoThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                String address = System.getProperty("ting.api.url", "http://tingapi.ting.baidu.com") + "/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id="
                        + albumInfoId;
                connection = (HttpURLConnection) new URL(address).openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                try {
                    final List<DeviceBean> songs = new ArrayList<>();
                    JSONArray jsonArray = new JSONObject(buffer.toString()).getJSONArray("songlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        String title = object.getString("title");
                        String author = object.getString("author");
                        String songId = object.getString("song_id");
                        String duration = object.getString("file_duration");
                        String coverLarge = object.getString("pic_premium").split("@s_1")[0];
                        String coverSmall = object.getString("pic_small").split("@s_1")[0];
                        long songIdValue = Long.parseLong(songId);
                        DeviceBean item = new DeviceBean();
                        // file_duration goes to status, which the player uses as the total time;
                        // the author goes to the description, which refreshNetworkMusic shows as
                        // the singer.
                        item.setStatus(Integer.parseInt(duration));
                        item.setAlias(title);
                        item.setDescription(author);
                        item.setNetType((int) Long.parseLong(object.getString("hot")));
                        item.setIndex((int) songIdValue);
                        item.setIp(coverLarge);
                        item.setAddress(coverSmall);
                        if (currentAlbum != null) {
                        item.setCount(currentAlbum.getPlayCount());
                    }
                    // Same filter as trackListCallback: a song is kept only when the open album's
                    // price type equals the selected category's position.
                    if (currentAlbum != null && item.getCount() == currentCategory.getPosition()) {
                            if (currentMusic != null && item.getIndex() == currentMusic.getIndex()) {
                                item.playing = true;
                            }
                            songs.add(item);
                        }
                    }
                    connection.disconnect();
                    // The songs are added to albumTracks on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            albumTracks.addAll(songs);
                            handler.sendEmptyMessage(115);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
