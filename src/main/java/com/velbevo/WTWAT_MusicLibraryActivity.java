/*
 * Runs a music library screen for one connected device. It has four tabbed lists (network
 * categories, device-local tracks, favorites and play history), a search box with saved queries, a
 * grid of recent albums and a now-playing bar. WTWAT_UbiaApplication.isNetworkAllowed picks where
 * data comes from: either the Ximalaya SDK's CommonRequest calls, or IotcDeviceManager requests
 * whose replies arrive through the IpcCallback installed by registerDeviceCallbacks. That callback
 * gathers chunked replies into ByteBuffers or StringBuffers, and on the final chunk it posts a
 * numbered Message to messageHandler, which parses and updates adapters on the main thread.
 * Categories, album lists and search history are cached per device through ObjectFileStore.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.CategoryAdapter;
import com.sylato.adapter.CategoryGridAdapter;
import com.sylato.adapter.MusicListAdapter;
import com.sylato.adapter.SearchHistoryAdapter;
import com.sylato.adapter.SearchMusicAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.MediaItem;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.ImageCacheHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadTask;
import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;
import com.ximalaya.ting.android.sdkdownloader.http.app.IRequestCallBack;
import com.dordenex.NVRIPC.R;
import com.tutk.IOTC.IotcDeviceManager;

import callback.IpcCallback;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the tabs, search controls and now-playing bar, and as the
 * item listener of the recent-album grid. Both kinds of event are handled by the two overridden
 * methods below.
 */
public class WTWAT_MusicLibraryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchMusicAdapter searchResultAdapter;
    /**
     * Track shown in the now-playing bar. It is set when the user starts a song from a list or
     * search row, and when the device reports a track with a positive status (message 103). It is
     * also handed to the album screen as DeviceMusicInfo.
     */
    public DeviceBean currentTrack;
    private RelativeLayout currentMusicLayout;
    private TextView currentMusicName;
    private ImageView playStatusImage;
    /**
     * Last raw playback status received through onCode. The play button handler uses it to choose
     * the command to send, and message 101 uses it to choose the icon. It is written from the
     * callback and read on the main thread.
     */
    public int playState;
    private int showType;//区分从哪里发出来的，0：网络音乐，1：设备收藏，2：最近播放
    /**
     * Index of the selected category page. buildCategoryPages clamps it to the indicator count,
     * and onPageSelected updates it on every swipe.
     */
    private int currentPage;
    private RadioGroup pageIndicatorGroup;
    private SteViewPage categoryPager;
    private LinearLayout categoryContainer;
    /**
     * Track most recently deleted or favorited from the favorites, local or history lists.
     * Messages 1, 3 and 4 apply the device's answer to this object.
     */
    private DeviceBean selectedItem;
    private View searchSpaceView;
    private View searchOverlayView;
    private View searchDividerView;
    private View searchCancelView;
    /**
     * Each tab method sets exactly one of these four flags and clears the rest, and only
     * showingNetwork starts true. The flags route delete and favorite results in messageHandler
     * and decide which layout comes back when a search is cancelled.
     */
    private boolean showingLocal;
    private boolean showingHistory;
    private boolean showingNetwork = true;
    private boolean showingFavorites;
    private ImageView backButton;
    private TextView titleView;
    private EditText searchEdit;
    private TextView netMusicTab;
    private View netMusicLine;
    private TextView localMusicTab;
    private View localMusicLine;
    private TextView favoriteTab;
    private View favoriteLine;
    private TextView historyTab;
    private View historyLine;
    private TextView shuffleTab;
    private GridView categoryGrid;
    private ListView categoryList;
    private ListView historyList;
    private LinearLayout historyLayout;
    private ListView searchResultList;
    private ListView searchHistoryList;
    private LinearLayout tabLayout;
    private LinearLayout netMusicLayout;
    private LinearLayout localMusicLayout;
    private LinearLayout favoriteLayout;
    private ListView localMusicList;
    private ListView favoriteList;
    private ProgressOverlay2 loadingDialog;
    private PopupWindow searchPopup;
    private CategoryPagerAdapter pagerAdapter;
    private MusicListAdapter favoriteAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    private TextView clearHistoryView;
    /**
     * Shared device manager used for most device requests here. onClick, onResume and
     * onDeleteResult call IotcDeviceManager.getInstance() directly instead.
     */
    public com.tutk.IOTC.IotcDeviceManager deviceController = IotcDeviceManager.getInstance();
    private List<MediaCategory> categories = new ArrayList<MediaCategory>();
    private List<MediaItem> netAlbums = new ArrayList<MediaItem>();
    /**
     * Assigned only in the SDK branch of message 4446, from msg.obj.
     */
    private List<Album> albums;
    /**
     * Albums shown in the recent grid, four at most. refreshRecentAlbums and shuffleRecentAlbums
     * rebuild it from historyAlbums.
     */
    private List<MediaItem> recentAlbums = new ArrayList<MediaItem>();
    /**
     * Full list of played albums, filled from the per-device cache or from message 4448.
     * scheduleCategoryLayout derives the category page count from its size.
     */
    private List<MediaItem> historyAlbums = new ArrayList<MediaItem>();
    private List<DeviceBean> favoriteTracks = new ArrayList<DeviceBean>();
    private List<DeviceBean> searchResults = new ArrayList<DeviceBean>();
    private List<DeviceBean> localTracks = new ArrayList<DeviceBean>();
    /**
     * Saved queries, newest first. The key handler caps the list at six entries, and it is written
     * to the per-device cache after each change and in onDestroy.
     */
    private List<String> searchHistory = new ArrayList<String>();
    private CategoryAdapter categoryAdapter;
    private CategoryGridAdapter gridAdapter;
    private CameraDevice deviceInfo;

    /**
     * Capacity in bytes of each chunk ByteBuffer below. A reply longer than this makes
     * ByteBuffer.put throw BufferOverflowException.
     */
    private static final int BUFFER_SIZE = 20480;

    /**
     * Switches to the network tab: it sets only showingNetwork and shows the network layout and
     * its underline while hiding the other three. No request is sent, because categories are
     * loaded in onCreate.
     */
    private void showNetworkTab() {
        showingNetwork = true;
        showingLocal = false;
        showingFavorites = false;
        showingHistory = false;
        netMusicLayout.setVisibility(View.VISIBLE);
        localMusicLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        netMusicLine.setVisibility(View.VISIBLE);
        localMusicLine.setVisibility(View.GONE);
        favoriteLine.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        historyLine.setVisibility(View.GONE);
    }

    /**
     * 根据历史专辑数目调整分类页面的高度和个数
     */
    private void scheduleCategoryLayout() {
        // Each page holds four albums, rounding up. For 9 albums, 9 % 4 is 1, so pages = 9 / 4 + 1
        // = 3; for 8 albums it is 8 / 4 = 2. A null or empty list gives 0 pages.
        int pages = 0;
        if (historyAlbums == null || historyAlbums.size() == 0) {
            pages = 0;
        } else if (historyAlbums.size() > 0) {
            if (historyAlbums.size() % 4 == 0) {
                pages = historyAlbums.size() / 4;
            } else {
                pages = historyAlbums.size() / 4 + 1;
            }
        }
        // Copied into a final local so the anonymous listener below can capture it.
        final int rowCount = pages;

        // 强制重新测量布局
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) categoryContainer.getLayoutParams();
        // Setting the same layout params again requests a new layout pass, so the global layout
        // listener fires once the container has been measured.
        categoryContainer.setLayoutParams(lp);
        categoryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the pages are built only on the first
                // layout pass after this call.
                categoryContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Until buildCategoryPages has stored a height, the container's measured height is
                // used; after that the stored value is passed so every page keeps one size.
                if (gridHeight == 0) {
                    buildCategoryPages(categoryContainer.getHeight(), rowCount);
                } else {
                    buildCategoryPages(gridHeight, rowCount);
                }
            }
        });

    }

    /**
     * Cached container height in pixels; 0 means no height has been stored yet.
     */
    private int gridHeight = 0;

    /**
     * 创建分类页面
     *
     * @param gridHeight 高度
     */
    private void buildCategoryPages(int gridHeight, int pageCount) {
        // The first height passed in is stored, and later calls ignore their argument and use the
        // stored value.
        if (this.gridHeight == 0) {
            this.gridHeight = gridHeight;
        } else {
            gridHeight = this.gridHeight;
        }
        // The list of page views is kept as the indicator group's tag, so pages are built only on
        // the first call. Later calls reuse those views even when pageCount differs.
        if (pageIndicatorGroup.getTag() == null) {
            List<View> views = new ArrayList<View>();
            pageIndicatorGroup.removeAllViews();
            categoryPager.setRowNum(4);
            if (pageCount != 0) {
                for (int i = 0; i < pageCount; i++) {
                    GridView view = (GridView) LayoutInflater.from(this)
                            .inflate(R.layout.wtwlayout_item_category_like, null);
                    view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    view.setNumColumns(4);
                    // The third argument is three quarters of the height, computed in integer
                    // steps: for 401 px, 401 / 2 = 200 and 200 / 2 = 100, giving 300.
                    CategoryGridAdapter adapter = new CategoryGridAdapter(this, pageCount, gridHeight / 2 + gridHeight / 2 / 2);
                    view.setAdapter(adapter);
                    view.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    views.add(view);

                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
                    rb.setClickable(false);// 设置为不能点击
                    rb.setGravity(Gravity.CENTER);//位置居中
                    android.widget.RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                            android.widget.RadioGroup.LayoutParams.WRAP_CONTENT, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 8, 0);
                    params.weight = 1;
                    pageIndicatorGroup.addView(rb, params);
                }
            }
            // The tag is set even when pageCount is 0, so an empty list also counts as built and
            // is not rebuilt later.
            pageIndicatorGroup.setTag(views);
        }
        // The pager adapter is cached as the pager's tag in the same way, and created once from
        // the tagged view list.
        pagerAdapter = (CategoryPagerAdapter) categoryPager.getTag();
        if (pagerAdapter == null) {
            pagerAdapter = new CategoryPagerAdapter((List<View>) pageIndicatorGroup.getTag());
            categoryPager.setTag(pagerAdapter);
        }
        categoryPager.setAdapter(pagerAdapter);

        // Keeps currentPage inside the indicator range. With no indicators it becomes -1, and
        // getChildAt returns null for that index, so the selection below is skipped.
        if (currentPage >= pageIndicatorGroup.getChildCount()) {
            currentPage = pageIndicatorGroup.getChildCount() - 1;
        }

        if ((RadioButton) pageIndicatorGroup.getChildAt(currentPage) != null) {
            ((RadioButton) pageIndicatorGroup.getChildAt(currentPage)).setChecked(true);
            categoryPager.setCurrentItem(currentPage);// 设置要显示的项
        }
        // Keeps the radio indicators and currentPage in step with swipes. notifyDataSetChanged on
        // this adapter makes each page report POSITION_NONE once, so ViewPager re-adds the pages.
        categoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    if (pageIndicatorGroup != null && pageIndicatorGroup.getChildCount() > 0
                            && position < pageIndicatorGroup.getChildCount()) {
                        ((RadioButton) pageIndicatorGroup.getChildAt(position)).setChecked(true);
                        currentPage = position;
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Switches to the favorites tab and asks the device for its favorite list. Tracks arrive one
     * at a time in onBeanResult and are shown by message 4449. The list is cleared first so the
     * new reply is not appended to the previous one.
     */
    private void showFavorites() {
        showingNetwork = false;
        showingLocal = false;
        showingFavorites = true;
        showingHistory = false;
        netMusicLayout.setVisibility(View.GONE);
        localMusicLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.VISIBLE);
        netMusicLine.setVisibility(View.GONE);
        localMusicLine.setVisibility(View.GONE);
        favoriteLine.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        historyLine.setVisibility(View.GONE);
        favoriteTracks.clear();
        deviceController.requestFavoriteTracks(deviceInfo.uid);
    }

    /**
     * Same pattern as showFavorites, for play history: onBeanWriteResult collects tracks into
     * historyTracks, and message 5001 shows them.
     */
    private void showHistory() {
        showingNetwork = false;
        showingLocal = false;
        showingFavorites = false;
        showingHistory = true;
        historyLayout.setVisibility(View.VISIBLE);
        historyLine.setVisibility(View.VISIBLE);
        netMusicLayout.setVisibility(View.GONE);
        localMusicLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        netMusicLine.setVisibility(View.GONE);
        localMusicLine.setVisibility(View.GONE);
        favoriteLine.setVisibility(View.GONE);
        historyTracks.clear();
        deviceController.requestHistoryTracks(deviceInfo.uid);
    }

    /**
     * Shows a focusable 500 by 500 pixel popup with the progress layout, centred on the root view,
     * while a search runs. SearchResultCallback and message 5000 dismiss it.
     */
    public void showSearchPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_progress_bar, null);
        searchPopup = new PopupWindow(view, 500, 500, true);
        searchPopup.setContentView(view);
        searchPopup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first ACTION_OUTSIDE event only installs a second interceptor; an
                // ACTION_OUTSIDE event seen by that second interceptor dismisses the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    searchPopup.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                searchPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        searchPopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == 12) {
            finish();
        } else {
            historyAlbums = (List<MediaItem>) ObjectFileStore.readCachedObject(deviceInfo);
            refreshRecentAlbums();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cur_music_rel) {
            finish();
        } else if (id == R.id.cur_play_status_img) {
            // Without a current track there is nothing to control, so a short message is shown and
            // no command is sent.
            if (currentTrack == null) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
                return;
            }
            // playState holds the last value from onPlayStateChanged. States 0, 3 and 4 send controlNetworkPlayback
            // with 1, states 1 and 2 send controlNetworkPlayback with 0, and any other value sends nothing. Nothing
            // changes locally; the icon follows when the device reports a new state (message 101).
            switch (playState) {
                case 0:// stopped
                case 3://fail
                case 4://idle
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 1);
                    break;
                case 1:// play
                case 2:// playing
                    IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 0);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.del_history_tv) {
            // Clearing writes the empty list to the per-device cache at once, so the history stays
            // empty after the screen is reopened.
            searchHistory.clear();
            ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
            searchHistoryAdapter.setHistory(searchHistory);
            searchHistoryList.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        } else if (id == R.id.sreach_song_cancel_tv) {
            // Cancelling search hides any loading overlay, restores the layout of whichever tab
            // flag is set, hides the search lists and empties the query text. The tab underlines
            // are not touched, because entering search never changed them.
            if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                loadingDialog.hideLoading();
            }
            searchSpaceView.setVisibility(View.VISIBLE);
            searchOverlayView.setVisibility(View.GONE);
            searchDividerView.setVisibility(View.GONE);
            if (showingNetwork) {
                netMusicLayout.setVisibility(View.VISIBLE);
                localMusicLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            } else if (showingLocal) {
                netMusicLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                localMusicLayout.setVisibility(View.VISIBLE);
                favoriteLayout.setVisibility(View.GONE);
            } else if (showingFavorites) {
                netMusicLayout.setVisibility(View.GONE);
                localMusicLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.VISIBLE);
            } else if (showingHistory) {
                netMusicLayout.setVisibility(View.GONE);
                localMusicLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
            }
            searchResultList.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            searchHistoryList.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            searchEdit.setText("");
        } else if (id == R.id.search_song_edit) {
            // Tapping the edit box enters search mode: every tab layout and the tab row are
            // hidden, and the saved queries are shown. The clear link appears only when there is
            // at least one saved entry.
            searchSpaceView.setVisibility(View.GONE);
            netMusicLayout.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.GONE);
            favoriteLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            searchOverlayView.setVisibility(View.VISIBLE);
            searchDividerView.setVisibility(View.VISIBLE);
            searchCancelView.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            // Replaces the in-memory list with what the key handler, onHistoryRemove and onDestroy
            // last wrote; a null read becomes an empty list.
            searchHistory = (List<String>) ObjectFileStore.readCachedObjectQ(deviceInfo);
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            tabLayout.setVisibility(View.GONE);
            searchHistoryList.setVisibility(View.VISIBLE);
            if (searchHistory != null && searchHistory.size() > 0) {
                clearHistoryView.setVisibility(View.VISIBLE);
                searchHistoryAdapter.setHistory(searchHistory);
            }
        } else if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.history_music_tv) {
            showHistory();
        } else if (id == R.id.net_music_tv) {
            showNetworkTab();
        } else if (id == R.id.local_music_tv) {
            // The local tab has no show method of its own. It sets the flags and views the same
            // way as the others and asks the device for its local list, which is answered through
            // onListData and message 5002.
            showingNetwork = false;
            showingLocal = true;
            showingFavorites = false;
            showingHistory = false;
            netMusicLayout.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.GONE);
            netMusicLine.setVisibility(View.GONE);
            localMusicLine.setVisibility(View.VISIBLE);
            favoriteLine.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            historyLine.setVisibility(View.GONE);
            deviceController.requestLocalMusicList(deviceInfo.uid);
        } else if (id == R.id.my_favorite_music_tv) {
            showFavorites();
        } else if (id == R.id.huan_yi_pi_tv) {
            shuffleRecentAlbums();
        }
    }

    private int showMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_music_ku);
        Bundle bundle = getIntent().getExtras();
        // Later steps need deviceInfo for both the cache keys and every device request.
        deviceInfo = (CameraDevice) bundle.getSerializable("deviceInfo");
        // Created here for shuffleRecentAlbums.
        random = new Random();
        showType = bundle.getInt("ShowTypeTag");
        // 网络音频库
        if (WTWAT_UbiaApplication.isNetworkAllowed) {
            // initSdk runs first, so the request layer and downloader are configured before
            // getCategories below.
            initSdk();
            // The search history is loaded before initViews, because initViews hands this list to
            // the search history adapter.
            searchHistory = (List<String>) ObjectFileStore.readCachedObjectQ(deviceInfo);
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            initViews();
            // Both lists come from the same cache call for this device, and each becomes an empty
            // list when nothing is cached.
            recentAlbums = (List<MediaItem>) ObjectFileStore.readCachedObject(deviceInfo);
            historyAlbums = (List<MediaItem>) ObjectFileStore.readCachedObject(deviceInfo);
            if (recentAlbums == null) {
                recentAlbums = new ArrayList<MediaItem>();
            }
            if (historyAlbums == null) {
                historyAlbums = new ArrayList<MediaItem>();
            }
            // With cached albums the grid first gets the whole list, and then refreshRecentAlbums
            // narrows it to the last four.
            if (historyAlbums.size() > 0) {
                gridAdapter.setAlbums(historyAlbums);
                refreshRecentAlbums();
            }
            // Categories come from the SDK. Each result is appended to categories as a
            // MediaCategory with name and id, and the list adapter is then refreshed. On error the
            // code and message are only printed.
            CommonRequest.getCategories(new HashMap<String, String>(),
                    new IDataCallBack<CategoryList>() {

                        @Override
                        public void onSuccess(CategoryList categories) {
                            for (Category category : categories.getCategories()) {
                                MediaCategory ca = new MediaCategory();
                                ca.setName(category.getCategoryName());
                                // The SDK id is a long; the int cast keeps only its low 32 bits.
                                ca.setId((int) category.getId());
                                WTWAT_MusicLibraryActivity.this.categories.add(ca);
                            }
                            categoryAdapter.setCategories(WTWAT_MusicLibraryActivity.this.categories);
                        }

                        @Override
                        public void onError(int code, String message) {
                            System.out.println("code = [" + code + "], message = [" + message
                                    + "]");
                        }
                    });

        } else {
            // On the device path a loading overlay stays up until categories are shown, either
            // from the cache below or in message 4444.
            loadingDialog = new ProgressOverlay2(this);
            loadingDialog.showLoading();
            searchHistory = (List<String>) ObjectFileStore.readCachedObjectQ(deviceInfo);
            if (searchHistory == null) {
                searchHistory = new ArrayList<String>();
            }
            initViews();
            // Categories use their own cache call (the O variant), separate from the album lists.
            // A cache hit skips the device request entirely.
            categories = (List<MediaCategory>) ObjectFileStore.readCachedObjectO(deviceInfo);
            recentAlbums = (List<MediaItem>) ObjectFileStore.readCachedObject(deviceInfo);
            historyAlbums = (List<MediaItem>) ObjectFileStore.readCachedObject(deviceInfo);
            if (categories == null) {
                categories = new ArrayList<MediaCategory>();
            }
            if (recentAlbums == null) {
                recentAlbums = new ArrayList<MediaItem>();
            }
            if (historyAlbums == null) {
                historyAlbums = new ArrayList<MediaItem>();
            }
            // Only an empty category cache makes the device request. That reply arrives in chunks
            // through onConfigData and is parsed in message 4444.
            if (categories.size() > 0) {
                categoryAdapter.setCategories(categories);
                if (historyAlbums.size() > 0) {
                    refreshRecentAlbums();
                }
                if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                    loadingDialog.hideLoading();
                }

            } else {
                // The category byte buffer is emptied before the request so old bytes do not lead
                // the new reply. Calling clear and position through the Buffer type binds to
                // methods present on all Java versions, rather than the ByteBuffer overrides added
                // in Java 9.
                if (deviceInfo != null) {
                    ((Buffer) categoryBuffer).clear();
                    ((Buffer) categoryBuffer).position(0);
                    // The callback is installed before the request so the first reply chunk has a
                    // receiver.
                    registerDeviceCallbacks();
                    deviceController.requestMusicCategories(deviceInfo.uid);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        MediaItem album = (MediaItem) adapter.getItemAtPosition(pos);
        Intent intent = new Intent(this, WTWAT_AlbumsInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("album_img", album.bitmap);
        bundle.putInt("playState", playState);
        bundle.putSerializable("album", album);
        bundle.putSerializable("deviceInfo", deviceInfo);
        bundle.putSerializable("DeviceMusicInfo", currentTrack);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDeviceCallbacks();
        IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
    }

    /**
     * 刷新最近播放数据
     */
    public void refreshRecentAlbums() {
        recentAlbums.clear();
        if (historyAlbums != null) {
            if (historyAlbums.size() / 4 > 0) {
                for (int i = 0; i < 4; i++) {
                    recentAlbums.add(historyAlbums.get(historyAlbums.size() - 1 - i));
                }
            } else {
                recentAlbums.addAll(historyAlbums);
            }
            gridAdapter.setAlbums(recentAlbums);
        }
    }

    //随机旧的数据
    public void shuffleRecentAlbums() {
        recentAlbums.clear();
        if (historyAlbums != null) {
            if (historyAlbums.size() / 4 > 0) {
                int index = random.nextInt(historyAlbums.size() / 2);
                if (index != 0) {
                    for (int i = 0; i < 3; i++) {
                        recentAlbums.add(historyAlbums.get(index + i));
                    }
                    recentAlbums.add(historyAlbums.get(index - 1));
                } else {
                    for (int i = 0; i < 4; i++) {
                        recentAlbums.add(historyAlbums.get(i));
                    }
                }
            } else {
                recentAlbums.addAll(historyAlbums);
            }
            gridAdapter.setAlbums(recentAlbums);
        }
    }

    /**
     * Binds every view and adapter, wires the click and key listeners, then opens the tab chosen
     * by showType. It must run after searchHistory is set, and before messageHandler cases can
     * touch the views and adapters.
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_YinLeKu);
        searchEdit = (EditText) findViewById(R.id.search_song_edit);
        searchEdit.setEnabled(true);
        searchEdit.setFocusable(true);
        netMusicTab = (TextView) findViewById(R.id.net_music_tv);
        netMusicLine = findViewById(R.id.net_music_line);
        localMusicTab = (TextView) findViewById(R.id.local_music_tv);
        localMusicLine = findViewById(R.id.local_music_line);
        favoriteTab = (TextView) findViewById(R.id.my_favorite_music_tv);
        favoriteLine = findViewById(R.id.my_favorite_music_line);
        historyTab = (TextView) findViewById(R.id.history_music_tv);
        historyLine = findViewById(R.id.history_music_line);
        shuffleTab = (TextView) findViewById(R.id.huan_yi_pi_tv);
        categoryGrid = (GridView) findViewById(R.id.categore_gv);
        categoryList = (ListView) findViewById(R.id.category_listview);
        clearHistoryView = (TextView) findViewById(R.id.del_history_tv);
        netMusicLayout = (LinearLayout) findViewById(R.id.net_music_ll);
        localMusicLayout = (LinearLayout) findViewById(R.id.local_music_ll);
        historyLayout = (LinearLayout) findViewById(R.id.history_music_ll);
        historyList = (ListView) findViewById(R.id.history_music_listview);
        localMusicList = (ListView) findViewById(R.id.local_music_listview);
        favoriteLayout = (LinearLayout) findViewById(R.id.my_favorite_ll);
        favoriteList = (ListView) findViewById(R.id.my_favorite_listview);
        searchResultList = (ListView) findViewById(R.id.search_music_listview);
        searchHistoryList = (ListView) findViewById(R.id.search_history_listview);
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryListener);
        searchHistoryList.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setHistory(searchHistory);
        searchHistoryAdapter.setHistory(searchHistory);
        searchResultAdapter = new SearchMusicAdapter(this, deviceInfo, searchResultListener);
        searchResultList.setAdapter(searchResultAdapter);
        tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
        // All three track lists share trackActionListener. Favorites set hideDownloads, history
        // sets hideActions, and the local list sets showFavorite.
        favoriteAdapter = new MusicListAdapter(this, deviceInfo, trackActionListener);
        favoriteAdapter.setListener(trackActionListener);
        favoriteAdapter.setHideDownloads(true);
        historyAdapter = new MusicListAdapter(this, deviceInfo, trackActionListener);
        historyAdapter.setListener(trackActionListener);
        historyAdapter.setHideActions(true);
        categoryPager = (SteViewPage) findViewById(R.id.nvr_child_vp);
        pageIndicatorGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
        localAdapter = new MusicListAdapter(this, deviceInfo, trackActionListener);
        localAdapter.setShowFavorite(true);
        localMusicList.setAdapter(localAdapter);
        favoriteList.setAdapter(favoriteAdapter);
        netMusicTab.setOnClickListener(this);
        localMusicTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        searchSpaceView = findViewById(R.id.space_view);
        searchOverlayView = findViewById(R.id.space_view4);
        searchDividerView = findViewById(R.id.space_view2);
        searchCancelView = findViewById(R.id.sreach_song_cancel_tv);
        searchCancelView.setOnClickListener(this);
        categoryAdapter = new CategoryAdapter(this, deviceInfo);
        historyList.setAdapter(historyAdapter);
        categoryList.setAdapter(categoryAdapter);
        gridAdapter = new CategoryGridAdapter(this);
        categoryGrid.setAdapter(gridAdapter);
        currentMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
        currentMusicLayout.setOnClickListener(this);
        currentMusicName = (TextView) findViewById(R.id.cur_music_name_tv);
        playStatusImage = (ImageView) findViewById(R.id.cur_play_status_img);
        categoryGrid.setOnItemClickListener(this);
        shuffleTab.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        playStatusImage.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        // Enter or the search key runs a search, on key release only. It shows the popup, clears
        // old results and reply buffers, sends the query to the SDK or the device, and stores the
        // query at the front of the history.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (searchPopup == null || !searchPopup.isShowing()) {
                            showSearchPopup();
                        }
                        // Results and both search buffers are cleared before sending, so a new
                        // reply is not mixed with the previous one.
                        searchResults.clear();
                        searchResultAdapter.setMusicList(searchResults);
                        searchResultList.setVisibility(View.VISIBLE);
                        searchHistoryList.setVisibility(View.GONE);
                        clearHistoryView.setVisibility(View.GONE);
                        String query = searchEdit.getText().toString().trim();
                        ((Buffer) searchBuffer).clear();
                        searchText.delete(0, searchText.length());
                        ((Buffer) searchBuffer).position(0);
                        if (WTWAT_UbiaApplication.isNetworkAllowed) {
                            Map<String, String> map = new HashMap<String, String>();
                            // Same values as the offline searchMusic call below: category 2, page 1, ten
                            // results.
                            map.put("category_id", 2 + "");
                            map.put("page", 1 + "");
                            map.put("count", 10 + "");
                            map.put("calc_dimension", 3 + "");
                            map.put("q", query.toString());
                            CommonRequest.getSearchedTracks(map, new SearchResultCallback());
                        } else {
                            deviceController.searchMusic(deviceInfo.uid, 2, 1, 10,
                                    query.toString());
                        }
                        // The newest query goes first. A seventh entry pushes out the oldest, so
                        // at most six are kept. Repeated and empty queries are stored as they are.
                        searchHistory.add(0, query.toString());
                        if (searchHistory.size() > 6) {
                            searchHistory.remove(searchHistory.size() - 1);
                        }
                        ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    searchEdit.getText().toString().length();
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false lets the edit box handle every key itself as well, including the
                // one that started the search.
                return false;
            }
        });
        // showType picks the first tab. Any other value leaves the flags at their defaults, with
        // showingNetwork true, and changes no layout.
        switch (showType) {
            case 0:
                showNetworkTab();
                break;
            case 1:
                showFavorites();
                break;
            case 2:
                showHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Configures the Ximalaya request layer and, in the main process only, the download manager,
     * which saves to the app's external mp3 directory. Downloads run one thread at a time with
     * 15-second connect and read timeouts, up to three retries, and progress callbacks at most
     * once per second.
     */
    public void initSdk() {
        /*
         * 保存下载 SD卡 目录
         */
        File externalFilesDir = getExternalFilesDir("mp3");
        String QPATH = externalFilesDir.getAbsolutePath();
        System.out.println("地址是  " + QPATH);
        // 初始化请求层
        CommonRequest ximalaya = CommonRequest.getInstanse();
        // 设置 APP申请的Key
        ximalaya.setAppkey("1");
        ximalaya.setPackid("YOUR_PACK_ID");
        // 注册 上下文 Id 组件
        ximalaya.init(this, "1");

        // 只在主进程中初始化下载器
        if (BaseUtil.isMainProcess(this)) {
            XmDownloadManager.Builder(WTWAT_UbiaApplication.getApplicationInstance()).maxDownloadThread(1).maxSpaceSize(Long.MAX_VALUE).connectionTimeOut(15000).readTimeOut(15000).fifo(false).maxRetryCount(3).progressCallBackMaxTimeSpan(1000).requestCallBack(downloadListener).savePath(QPATH).create();
        }
    }

    /**
     * Only logs each download lifecycle event; none of them changes screen state.
     */
    private IRequestCallBack downloadListener = new IRequestCallBack() {
        @Override
        public void onRequestCreated(RequestParams requestParams) {
            Logger.log("TingApplication : onRequestCreated " + requestParams);
        }

        @Override
        public void onStarted(DownloadTask task) {
            Logger.log("TingApplication : onStart " + task);
        }

        @Override
        public void onRemoved(RequestParams requestParams) {
            Logger.log("TingApplication : onRemoved " + requestParams);
        }

        @Override
        public void onWaiting(DownloadTask task) {
            Logger.log("TingApplication : onWaiting " + task);
        }

        @Override
        public void onSuccess(RequestParams requestParams, Object result) {
            Logger.log("TingApplication : onSuccess " + requestParams + "   result = " + result);
        }

        @Override
        public void onError(RequestParams requestParams, Throwable ex, boolean isCallbackError) {
            Logger.log("TingApplication : onError " + requestParams + "   ex = " + ex + "   isCallbackError = " + isCallbackError);
        }

        @Override
        public void onFinished(RequestParams requestParams) {
            Logger.log("TingApplication : onFinished " + requestParams);
        }

        @Override
        public void onCancelled(RequestParams requestParams) {
            Logger.log("TingApplication : onCanclelled " + requestParams);
        }
    };

    /**
     * Handles SDK search replies. It keeps only tracks whose getPlayUrl64 value is non-blank and
     * contains ".mp3" at an index above 0. Each kept track is mapped into a DeviceBean the same
     * way message 5000 maps device replies, and the popup is then dismissed.
     */
    class SearchResultCallback implements IDataCallBack<SearchTrackList> {

        @Override
        public void onSuccess(final SearchTrackList result) {
            // List and view changes are posted with runOnUiThread so they run on the main thread
            // whatever thread delivers the callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    searchResults.clear();
                    for (Track track : result.getTracks()) {
                        String playPathHq = track.getPlayUrl64();
                        if (!StringUtils.isBlank(playPathHq)) {
                            // 找到一个MP3，就OK了
                            if (playPathHq.indexOf(".mp3") > 0) {
                                int id = (int) track.getDataId();
                                String name = track.getTrackTitle();
                                // A positive getDownloadStatus becomes the checked flag, the same
                                // field that can_download fills in message 5000.
                                boolean available = track.getDownloadStatus() > 0 ? true : false;
                                String parent = track.getAlbum().getAlbumTitle();
                                DeviceBean bean = new DeviceBean();
                                // DeviceBean fields are reused here: uid holds the album title,
                                // alias the track title and index the track id.
                                bean.setUid(parent);
                                bean.setAlias(name);
                                bean.setChecked(available);
                                bean.setIndex(id);
                                searchResults.add(bean);
                            }
                        }
                    }
                    searchResultList.setVisibility(View.VISIBLE);
                    searchHistoryList.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    searchResultAdapter.setMusicList(searchResults);
                    if (searchPopup != null && searchPopup.isShowing()) {
                        searchPopup.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(int i, String s) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (searchPopup != null && searchPopup.isShowing()) {
                        searchPopup.dismiss();
                    }
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                }
            });
        }

    }

    /**
     * Installs the IpcCallback that turns device replies into messageHandler messages. Chunked
     * replies follow one pattern: every successful chunk is appended to a buffer, and the chunk
     * marked finished also posts that buffer to the handler. Failed chunks are dropped. Shared
     * fields such as playState, currentTrack and the track lists are written from the calling
     * thread.
     */
    public void registerDeviceCallbacks() {
        ConnectionManager.getInstance().setCallback(new IpcCallback() {

            @Override
            public void onBindResult(boolean success) {
                // Success posts message 1, which removes selectedItem from the visible list or
                // clears the favorite mark on a search row. Failure posts message 2.
                if (success) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onCode(int status) {
                // The status is stored before message 101 is posted, so the handler reads the new
                // value.
                playState = status;
                messageHandler.sendEmptyMessage(101);
            }

            @Override
            public void onDeleteResult(boolean success) {
                // A successful delete only asks for the play status again; a failure shows the
                // generic failure message through 102.
                if (success) {
                    IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
                } else {
                    messageHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onSaveResult(boolean success) {
                if (success) {
                    deviceController.requestNetworkPlayStatus(deviceInfo.uid);
                }
            }

            @Override
            public void onFormatResult(boolean success) {

            }

            @Override
            public void onCapabilityData(boolean success, boolean finished, byte[] data) {

            }

            @Override
            public void onGrantResult(boolean success) {

            }

            @Override
            public void onHandshakeResult(boolean success) {

            }

            @Override
            public void onTestResult(boolean success) {
                // Reported the same way as onBindResult, as message 1 or 2.
                if (success) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onBeanResult(boolean success, boolean finished, DeviceBean track) {
                // Favorites arrive one track per call. The call marked finished adds no track and
                // posts favoriteTracks itself as message 4449, so the handler assigns the same
                // list back to the field.
                if (success) {
                    if (finished) {
                        Message msg = messageHandler.obtainMessage(4449);
                        msg.obj = favoriteTracks;
                        messageHandler.sendMessage(msg);
                    } else {
                        favoriteTracks.add(track);
                    }
                }
            }

            @Override
            public void onBeanWriteResult(boolean success, boolean finished, DeviceBean track) {
                // Same as onBeanResult for the history channel: tracks collect in historyTracks,
                // and the finished call posts that list as message 5001.
                if (success) {
                    if (finished) {
                        Message msg = messageHandler.obtainMessage(5001);
                        msg.obj = historyTracks;
                        messageHandler.sendMessage(msg);
                    } else {
                        historyTracks.add(track);
                    }
                }

            }

            @Override
            public void onFileData(boolean success, boolean finished, byte[] data) {

            }

            @Override
            public void onDateTime(boolean success, DateTimeBytes dateTimeBytes) {

            }

            @Override
            public void onKeepAliveResult(boolean success) {

            }

            @Override
            public void onNotifyResult(boolean success) {

            }

            @Override
            public void onBeanUpdate(boolean success, DeviceBean track, boolean finished) {

            }

            @Override
            public void onJobData(boolean success, boolean finished, byte[] data) {

            }

            @Override
            public void onUserData(boolean success, boolean finished, byte[] data) {
                // Search replies on this channel are decoded chunk by chunk into searchText, while
                // onGeneralData buffers raw bytes first. Both channels end in message 5000.
                if (success) {
                    if (finished) {
                        searchText.append(StringUtils.bytesToString(data));
                        Message msg = messageHandler.obtainMessage(5000);
                        msg.obj = searchText;
                        messageHandler.sendMessage(msg);
                    } else {
                        searchText.append(StringUtils.bytesToString(data));
                    }
                }
            }

            @Override
            public void onModeData(boolean success, boolean finished, byte[] data) {

            }

            @Override
            public void onListData(boolean success, boolean finished, byte[] data) {
                // Local track chunks are decoded one at a time into localTrackText. Message 5002
                // parses the text and then empties it.
                if (success) {
                    if (finished) {
                        localTrackText.append(StringUtils.bytesToString(data));
                        Message msg = messageHandler.obtainMessage(5002);
                        msg.obj = localTrackText;
                        messageHandler.sendMessage(msg);
                    } else {
                        localTrackText.append(StringUtils.bytesToString(data));
                    }
                }
            }

            @Override
            public void onQuitResult(boolean success) {

            }

            @Override
            public void onResetResult(boolean success) {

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

            @Override
            public void onEnableResult(boolean success) {
                // Success posts message 4, which clears the favorite mark on the selected row.
                // Failure posts message 2.
                if (success) {
                    messageHandler.sendEmptyMessage(4);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onPlayStatus(boolean success, PlayStatus status) {

            }

            // Raw chunks go into searchBuffer. On the last chunk all bytes from 0 to the current
            // position are copied out and decoded in one piece rather than chunk by chunk.
            @Override
            public void onGeneralData(boolean success, boolean finished, byte[] data) {
                // 搜索结果
                if (success) {
                    if (finished) {
                        searchBuffer.put(data);
                        // The position equals the total bytes put so far: chunks of 1000 and 500
                        // bytes leave it at 1500, so metedata gets 1500 bytes.
                        int length = searchBuffer.position();
                        byte[] metedata = new byte[length];
                        ((Buffer) searchBuffer).position(0);
                        // After the rewind, get reads from the start. The limit is still the
                        // capacity set by clear, so reading length bytes stays in range.
                        searchBuffer.get(metedata, 0, length);
                        searchText.append(StringUtils.bytesToString(metedata));
                        Message msg = messageHandler.obtainMessage(5000);
                        msg.obj = searchText;
                        messageHandler.sendMessage(msg);
                    } else {
                        searchBuffer.put(data);
                    }
                }
            }

            @Override
            public void onClearResult(boolean success) {

            }

            @Override
            public void onAttributeData(boolean success, boolean finished, byte[] data) {
                // Any successful attribute reply only refreshes the play status; its data is not
                // read.
                if (success) {
                    deviceController.requestNetworkPlayStatus(deviceInfo.uid);
                }
            }

            @Override
            public void onConfigData(boolean success, boolean finished, byte[] data) {
                // 分类列表
                if (success) {
                    if (finished) {
                        categoryBuffer.put(data);
                        int length = categoryBuffer.position();
                        byte[] metedata = new byte[length];
                        ((Buffer) categoryBuffer).position(0);
                        categoryBuffer.get(metedata, 0, length);
                        categoryText.append(StringUtils.bytesToString(metedata));
                        Message msg = messageHandler.obtainMessage(4444);
                        msg.obj = categoryText;
                        messageHandler.sendMessage(msg);
                    } else {
                        categoryBuffer.put(data);
                    }
                }
            }

            @Override
            public void onHistoryData(boolean success, boolean finished, byte[] data) {
                // Played-album chunks are decoded into historyAlbumText. Message 4448 parses the
                // text and empties it.
                if (success) {
                    if (finished) {
                        historyAlbumText.append(StringUtils.bytesToString(data));
                        Message msg = messageHandler.obtainMessage(4448);
                        msg.obj = historyAlbumText;
                        messageHandler.sendMessage(msg);
                    } else {
                        historyAlbumText.append(StringUtils.bytesToString(data));
                    }
                }
            }

            @Override
            public void onInfoData(boolean success, boolean finished, byte[] data) {
                if (success) {
                    // Album chunks collect in albumBuffer and are decoded once on the final chunk,
                    // with the same 20480-byte limit. The 4446 handler resets the buffer and
                    // albumText after it parses the reply.
                    if (finished) {
                        albumBuffer.put(data);
                        int length = albumBuffer.position();
                        byte[] metedata = new byte[length];
                        ((Buffer) albumBuffer).position(0);
                        albumBuffer.get(metedata, 0, length);
                        albumText.append(StringUtils.bytesToString(metedata));
                        Message msg = messageHandler.obtainMessage(4446);
                        msg.obj = albumText;
                        messageHandler.sendMessage(msg);
                    } else {
                        albumBuffer.put(data);
                    }
                }
            }

            @Override
            public void onApplyResult(boolean success) {
                // Only success is reported, as message 3, which marks the selected row as
                // favorited.
                if (success) {
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onDeviceBean(DeviceBean track) {
                // A track with a status above 0 becomes the current track and is shown in the
                // now-playing bar by message 103. Other tracks are ignored.
                if (track.getStatus() > 0) {
                    currentTrack = track;
                    messageHandler.sendEmptyMessage(103);
                }
            }
        });
    }

    private MusicListAdapter localAdapter;
    private MusicListAdapter historyAdapter;
    private List<DeviceBean> historyTracks = new ArrayList<DeviceBean>();
    private Random random;

    /**
     * Each direct buffer holds one reply's raw bytes, up to BUFFER_SIZE. Category and search
     * buffers are reset before their requests, and the album buffer after its reply is parsed.
     */
    ByteBuffer categoryBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    ByteBuffer searchBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    ByteBuffer albumBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    /**
     * Decoded reply text is handed to messageHandler as msg.obj. The handler reads the same
     * StringBuffer object that the callback appends to.
     */
    StringBuffer categoryText = new StringBuffer();
    StringBuffer albumText = new StringBuffer();
    StringBuffer historyAlbumText = new StringBuffer();
    StringBuffer searchText = new StringBuffer();
    StringBuffer localTrackText = new StringBuffer();
    boolean needsRefresh = true;

    /**
     * The Handler is created during field setup on the main thread, so it runs there, and it is
     * where device replies become list and view updates. Messages 1 to 4 report delete and
     * favorite results, 101 to 103 report playback state, and the 44xx and 50xx numbers carry
     * reply text or track lists.
     */
    public Handler messageHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 删除成功
                    // An open search list takes priority over the tab flags, so a result after a
                    // search-row action updates searchSelectedItem and not selectedItem.
                    if (searchResultList.isShown()) {
                        searchSelectedItem.setOnline(false);
                        searchResultAdapter.notifyDataSetChanged();
                    } else if (showingFavorites) {
                        // Removes the bean the adapter passed to onFavoriteRemoved, and then shows
                        // the list again with a success toast.
                        favoriteTracks.remove(selectedItem);
                        favoriteAdapter.setSongs(favoriteTracks);
                        MessageUtil.showToast(
                                WTWAT_MusicLibraryActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong),
                                Toast.LENGTH_SHORT
                        );
                    } else if (showingHistory) {
                        historyTracks.remove(selectedItem);
                        historyAdapter.setSongs(historyTracks);
                        MessageUtil.showToast(
                                WTWAT_MusicLibraryActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong),
                                Toast.LENGTH_SHORT
                        );
                    } else if (showingLocal) {
                        localTracks.remove(selectedItem);
                        localAdapter.setSongs(localTracks);
                        MessageUtil.showToast(
                                WTWAT_MusicLibraryActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong),
                                Toast.LENGTH_SHORT
                        );
                    }
                    break;
                case 2:// 操作失败
                    // Failures while the search list is shown are silent; elsewhere a
                    // delete-failed toast appears.
                    if (!searchResultList.isShown()) {
                        MessageUtil.showToast(WTWAT_MusicLibraryActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai), Toast.LENGTH_SHORT);
                    }
                    break;
                case 3:// 收藏成功
                    if (searchResultList.isShown()) {
                        searchSelectedItem.setOnline(true);
                        searchResultAdapter.notifyDataSetChanged();
                    } else if (showingLocal) {
                        selectedItem.setOnline(true);
                        localAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:// 取消收藏成功
                    if (searchResultList.isShown()) {
                        searchSelectedItem.setOnline(false);
                        searchResultAdapter.notifyDataSetChanged();
                    } else if (showingLocal) {
                        selectedItem.setOnline(false);
                        localAdapter.notifyDataSetChanged();
                    }
                    break;
                // Rebuilds categories from a JSON array whose objects need id, kind,
                // category_name, the three cover URL keys and order_num. A missing key throws
                // JSONException. Entries parsed before the error stay in categories, the adapter
                // is not updated, and the loader is hidden.
                case 4444:// 分类
                    categories.clear();
                    StringBuffer categoryBuffer = (StringBuffer) msg.obj;
                    try {
                        JSONArray jSONArray = new JSONArray(categoryBuffer.toString());
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject j2 = jSONArray.getJSONObject(i);
                            int id = j2.getInt("id");
                            String kind = j2.getString("kind");
                            String name = j2.getString("category_name");
                            String smallPic = j2.getString("cover_url_small");
                            String middlePic = j2.getString("cover_url_middle");
                            String largePic = j2.getString("cover_url_large");
                            int sort = j2.getInt("order_num");
                            MediaCategory category = new MediaCategory(
                                    id,
                                    kind,
                                    name,
                                    smallPic,
                                    middlePic,
                                    largePic,
                                    sort
                            );
                            categories.add(category);
                        }
                        // Only a non-empty result is shown and cached, so an empty reply leaves
                        // the adapter and cache as they were.
                        if (categories.size() > 0) {
                            categoryAdapter.setCategories(categories);
                            ObjectFileStore.writeCachedObjectO(
                                    categories,
                                    deviceInfo
                            );
                        }

                        if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                            loadingDialog.hideLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                            loadingDialog.hideLoading();
                        }
                    }
                    break;
                // Fills netAlbums with one category's albums and stores them under the category
                // whose id matches the first album's category id. Cover images are then loaded in
                // the background, and the list adapter is refreshed.
                case 4446:
                    if (WTWAT_UbiaApplication.isNetworkAllowed) {
                        albums = new ArrayList<Album>();
                        netAlbums.clear();
                        // This branch expects msg.obj to be a List of SDK Album objects.
                        albums = (List<Album>) msg.obj;
                        for (Album item : albums) {
                            MediaItem album = new MediaItem();
                            // The category id is stored in duration and the play count in size;
                            // the matching loop below reads duration back as the category id.
                            album.setDuration(item.getCategoryId());
                            album.setSize((int) item.getPlayCount());
                            album.setId((int) item.getId());
                            album.setThumbUrl(item.getAlbumIntro());
                            album.setName(item.getAlbumTitle());
                            album.setUrl(item.getCoverUrlLarge());
                            netAlbums.add(album);
                        }
                        if (netAlbums.size() > 0) {
                            for (MediaCategory category : categories) {
                                // Only the first album's category id is compared, so every album
                                // in the reply is placed under that one category. If no category
                                // matches, nothing is stored and no covers load.
                                if (category.getId() == netAlbums.get(0).getDuration()) {
                                    category.items.clear();
                                    category.items.addAll(netAlbums);
                                    // The task gets its own copy of the list while sharing the
                                    // MediaItem objects. Thumbnails set in the background
                                    // therefore show up in the category items.
                                    new CoverLoadTask().execute(new ArrayList<MediaItem>(category.items));
                                    break;
                                }
                            }
                            // The overlay hidden here belongs to the category adapter, not to this
                            // screen's loadingDialog.
                            if (categoryAdapter.loadingDialog != null && categoryAdapter.loadingDialog.isProgressVisible()) {
                                categoryAdapter.loadingDialog.hideLoading();
                            }
                            categoryAdapter.setCategories(categories);
                        }
                    } else {
                        netAlbums.clear();
                        StringBuffer albumBuffer = (StringBuffer) msg.obj;
                        try {
                            // The device reply is an object whose albums array entries need id,
                            // category_id, album_title, cover_url_large and play_count.
                            JSONObject object = new JSONObject(albumBuffer.toString());
                            JSONArray array = object.getJSONArray("albums");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject arrayobject = array.getJSONObject(i);
                                int id = arrayobject.getInt("id");
                                int categoryId = arrayobject.getInt("category_id");
                                String albumTitle = arrayobject.getString("album_title");
                                String coverUrl = arrayobject.getString("cover_url_large");
                                int playCount = arrayobject.getInt("play_count");
                                MediaItem album = new MediaItem();
                                album.setName(albumTitle);
                                album.setDuration(categoryId);
                                album.setUrl(coverUrl);
                                album.setId(id);
                                album.setSize(playCount);
                                netAlbums.add(album);
                            }
                            ((Buffer) WTWAT_MusicLibraryActivity.this.albumBuffer).clear();
                            ((Buffer) WTWAT_MusicLibraryActivity.this.albumBuffer).position(0);
                            // albumBuffer and albumText are reset after parsing so the next album
                            // reply starts empty; the catch block resets them as well.
                            albumText.delete(0, albumText.length());
                            if (netAlbums.size() > 0) {
                                for (MediaCategory category : categories) {
                                    if (category.getId() == netAlbums.get(0).getDuration()) {
                                        category.items.clear();
                                        category.items.addAll(netAlbums);
                                        new CoverLoadTask().execute(new ArrayList<MediaItem>(category.items));
                                        break;
                                    }
                                }
                                needsRefresh = true;
                                if (categoryAdapter.loadingDialog != null && categoryAdapter.loadingDialog.isProgressVisible()) {
                                    categoryAdapter.loadingDialog.hideLoading();
                                }
                                categoryAdapter.setCategories(categories);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ((Buffer) WTWAT_MusicLibraryActivity.this.albumBuffer).clear();
                            albumText.delete(0, albumText.length());
                        }
                    }
                    break;
                // Replaces historyAlbums with the parsed played albums, which use the same keys as
                // the device album reply. Non-empty results are cached, and the grid shows the
                // whole list, not the four-album subset.
                case 4448:
                    historyAlbums.clear();
                    StringBuffer historyBuffer = (StringBuffer) msg.obj;
                    try {
                        JSONArray array = new JSONArray(historyBuffer.toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arrayobject = (JSONObject) array.get(i);
                            int id = arrayobject.getInt("id");
                            int categoryId = arrayobject.getInt("category_id");
                            String albumTitle = arrayobject.getString("album_title");
                            String coverUrl = arrayobject.getString("cover_url_large");
                            int playCount = arrayobject.getInt("play_count");
                            MediaItem album = new MediaItem();
                            album.setName(albumTitle);
                            album.setDuration(categoryId);
                            album.setUrl(coverUrl);
                            album.setId(id);
                            album.setSize(playCount);
                            historyAlbums.add(album);
                        }
                        // Emptying the received text lets the next history reply start fresh
                        // instead of being appended.
                        historyBuffer.delete(0, historyBuffer.length());
                        if (historyAlbums.size() > 0) {
                            ObjectFileStore.writeCachedObject(historyAlbums, deviceInfo);
                        }

                        gridAdapter.setAlbums(historyAlbums);
                        if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                            loadingDialog.hideLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4449:
                    // msg.obj is the same list favoriteTracks already refers to, so the assignment
                    // leaves the field unchanged before the adapter is refreshed.
                    favoriteTracks = (List<DeviceBean>) msg.obj;
                    favoriteAdapter.setSongs(favoriteTracks);
                    break;
                // Parses a device search reply. Each entry of tracks supplies id, track_title,
                // can_download and subordinated_album.album_title, mapped into DeviceBean as in
                // SearchResultCallback. Any JSON error closes the popup and shows a failure
                // message.
                case 5000://搜索结果
                    searchResults.clear();
                    StringBuffer searchBuffer = (StringBuffer) msg.obj;
                    try {
                        JSONObject object = new JSONObject(searchBuffer.toString());
                        JSONArray jsonArray = (JSONArray) object.get("tracks");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject musicData = jsonArray.getJSONObject(i);
                            int id = musicData.getInt("id");
                            String name = musicData.getString("track_title");
                            boolean available = musicData.getBoolean("can_download");
                            JSONObject ancestor = musicData.getJSONObject("subordinated_album");
                            String albumTitle = ancestor.getString("album_title");
                            DeviceBean bean = new DeviceBean();
                            bean.setUid(albumTitle);
                            bean.setAlias(name);
                            bean.setChecked(available);
                            bean.setIndex(id);
                            searchResults.add(bean);
                        }
                        searchResultAdapter.setMusicList(searchResults);
                        if (searchPopup != null && searchPopup.isShowing()) {
                            searchPopup.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (searchPopup != null && searchPopup.isShowing()) {
                            searchPopup.dismiss();
                        }
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    }
                    break;
                case 5001://历史记录
                    // Like 4449, this assigns back the same historyTracks list that
                    // onBeanWriteResult filled.
                    historyTracks = (List<DeviceBean>) msg.obj;
                    historyAdapter.setSongs(historyTracks);
                    break;
                case 5002://本地音乐
                    // Local tracks carry id, title, total_sec (stored in status) and favorite
                    // (stored as the online flag, where any non-zero value marks it). For favorite
                    // 2 the flag is true; for 0 it is false.
                    localTracks.clear();
                    StringBuffer buffer = (StringBuffer) msg.obj;
                    try {
                        JSONArray array = new JSONArray(buffer.toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            int id = object.getInt("id");
                            String title = object.getString("title");
                            int duration = object.getInt("total_sec");
                            int media = object.getInt("favorite");
                            DeviceBean bean = new DeviceBean();
                            bean.setAlias(title);
                            bean.setIndex(id);
                            bean.setStatus(duration);
                            bean.setOnline(media != 0);
                            localTracks.add(bean);
                        }
                        localAdapter.setSongs(localTracks);
                        localTrackText.delete(0, localTrackText.length());
                        if (loadingDialog != null && loadingDialog.isProgressVisible()) {
                            loadingDialog.hideLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    // States 0, 3 and 4 show the pause image, states 1 and 2 the play image, and
                    // any other state leaves the icon unchanged. The same grouping picks the
                    // command sent by the play button.
                    switch (playState) {
                        case 0:// stopped
                        case 3://fail
                        case 4://idle
                            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
                            break;
                        case 1:// play
                        case 2:// playing
                            playStatusImage.setImageResource(R.drawable.wtwsrcimage_play);
                            break;
                        default:
                            break;
                    }
                    break;
                case 102:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                case 103:
                    // With no current track nothing changes; otherwise the bar is shown with the
                    // track alias.
                    if (currentTrack == null) {
                        return;
                    } else {
                        currentMusicLayout.setVisibility(View.VISIBLE);
                        currentMusicName.setText(currentTrack.getAlias());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tapping a saved query runs it exactly like the key handler, but does not add it to the
     * history again. Removing a query updates the adapter and the cache, and hides the history
     * list and clear link once it is empty.
     */
    public SearchHistoryAdapter.SearchHistoryListener searchHistoryListener = new SearchHistoryAdapter.SearchHistoryListener() {
        @Override
        public void onSearch(String keyword) {
            if (searchPopup == null || !searchPopup.isShowing()) {
                showSearchPopup();
            }
            searchEdit.setText(keyword);
            searchResults.clear();
            searchResultAdapter.setMusicList(searchResults);
            searchResultList.setVisibility(View.VISIBLE);
            searchHistoryList.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            ((Buffer) searchBuffer).clear();
            searchText.delete(0, searchText.length());
            ((Buffer) searchBuffer).position(0);
            if (WTWAT_UbiaApplication.isNetworkAllowed) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("q", keyword);
                map.put("category_id", "2");
                map.put("page", "1");
                map.put("count", "10");
                map.put("calc_dimension", "3");
                CommonRequest.getSearchedTracks(map, new SearchResultCallback());
            } else {
                deviceController.searchMusic(deviceInfo.uid, 2, 1, 10, keyword);
            }
        }

        @Override
        public void onHistoryRemove(String history) {
            searchHistory.remove(history);
            searchHistoryAdapter.setHistory(searchHistory);
            ObjectFileStore.writeCachedObjectQ(searchHistory, deviceInfo);
            if (searchHistory.size() <= 0) {
                searchHistoryList.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 我的收藏，本地音乐和最近播放的收藏，删除等监听器
     */
    private MusicListAdapter.MusicActionListener trackActionListener = new MusicListAdapter.MusicActionListener() {

        @Override
        public void onFavoriteClick(DeviceBean track) {
            selectedItem = track;
            // A track with the online flag set goes to collectTracks with a one-element id list; an unmarked
            // track goes to collectMusic with its index, alias and channel.
            if (selectedItem.getOnline()) {
                List<Integer> trackIds = new ArrayList<Integer>();
                trackIds.add(track.getIndex());
                deviceController.collectTracks(deviceInfo.uid, trackIds);
            } else {
                deviceController.collectMusic(deviceInfo.uid, track.getIndex(), track.getAlias(), track.getChannel());
            }
        }

        // Asks the device for the current song and updates the now-playing bar at once with the
        // tapped track and the pause image, without waiting for a device answer.
        @Override
        public void onSongSelected(CameraDevice device, DeviceBean track) {
            deviceController.requestCurrentSong(deviceInfo.uid);
            currentTrack = track;
            currentMusicLayout.setVisibility(View.VISIBLE);
            currentMusicName.setText(track.getAlias());
            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
        }

        // Sends the given id list to the device for playback and shows the track as current right
        // away.
        @Override
        public void onSongAddToList(CameraDevice device, DeviceBean track, List<Integer> songId) {
            deviceController.playNetworkTrackIds(deviceInfo.uid, songId);
            currentTrack = track;
            currentMusicLayout.setVisibility(View.VISIBLE);
            currentMusicName.setText(track.getAlias());
            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
        }

        @Override
        public void onSongDetail(CameraDevice device, DeviceBean track) {
            // Uses the device passed by the adapter, not deviceInfo, for the download request.
            deviceController.downloadMusic(device.uid, track.getIndex());
        }

        @Override
        public void onHistoryRemoved(DeviceBean track) {
            // Deletes one track from the device history. When the result arrives as message 1
            // while the history tab is showing, the track is removed from historyTracks.
            selectedItem = track;
            List<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(track.getIndex());
            deviceController.deleteHistoryTracks(deviceInfo.uid, trackIds);
        }

        @Override
        public void onFavoriteRemoved(DeviceBean track) {
            // Removes one favorite by its index; message 1 then removes it from favoriteTracks on
            // the favorites tab.
            selectedItem = track;
            deviceController.deleteFavorite(deviceInfo.uid, selectedItem.getIndex());
        }

        @Override
        public void onDownloadRemoved(DeviceBean track) {
            // Sends the same one-element collectTracks request that onFavoriteClick sends for a
            // marked track.
            selectedItem = track;
            List<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(track.getIndex());
            deviceController.collectTracks(deviceInfo.uid, trackIds);
        }
    };

    /**
     * 搜索商店音乐监听器，播放音乐和收藏监听器
     */
    SearchMusicAdapter.MusicActionListener searchResultListener = new SearchMusicAdapter.MusicActionListener() {

        @Override
        public void onItemClick(CameraDevice device, DeviceBean config, List<Integer> songIds) {
            // Plays the given ids on the device and shows the tapped track in the now-playing bar
            // with the pause image.
            deviceController.playNetworkTrackIds(deviceInfo.uid, songIds);
            currentTrack = config;
            currentMusicLayout.setVisibility(View.VISIBLE);
            currentMusicName.setText(config.getAlias());
            playStatusImage.setImageResource(R.drawable.wtwsrcimage_pause);
        }

        @Override
        public void onFavoriteClick(DeviceBean track) {
            searchSelectedItem = track;
            // A marked row sends a one-element collectTracks request, and an unmarked row sends
            // collectMusic with index, alias and channel, the same as the track list listener.
            if (searchSelectedItem.getOnline()) {
                List<Integer> trackIds = new ArrayList<Integer>();
                trackIds.add(track.getIndex());
                deviceController.collectTracks(deviceInfo.uid, trackIds);
            } else {
                track.getChecked();
                deviceController.collectMusic(deviceInfo.uid, track.getIndex(), track.getAlias(), track.getChannel());
            }
        }
    };
    private DeviceBean searchSelectedItem;

    /**
     * Loads each item's cover drawable from its URL in the background and stores it in the item's
     * thumbnail field, then refreshes the category list on the main thread in onPostExecute.
     */
    class CoverLoadTask extends AsyncTask<List<MediaItem>, Void, Void> {
        @Override
        protected Void doInBackground(List<MediaItem>... params) {
            for (int i = 0; i < params[0].size(); i++) {
                MediaItem item = params[0].get(i);
                item.thumbnail = ImageCacheHelper.getInstance().loadDrawable(item.getUrl());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the prebuilt GridView pages from buildCategoryPages. instantiateItem adds a page view
     * to the pager and returns the view itself as its key, which isViewFromObject compares by
     * identity.
     */
    private class CategoryPagerAdapter extends PagerAdapter {
        List<View> pageViews;

        /**
         * After notifyDataSetChanged, this many getItemPosition calls return POSITION_NONE, so
         * ViewPager re-adds each page once. With 3 pages, three calls return POSITION_NONE and
         * later calls return the default POSITION_UNCHANGED.
         */
        private int pendingNotifyCount = 0;

        public CategoryPagerAdapter(List<View> mViews) {
            pageViews = mViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions beyond the end of the view list are skipped instead of throwing.
            if (position <= pageViews.size() - 1) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            } else
                return super.getItemPosition(object);
        }

        // 被添加的view和添加进view当中
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With an empty list it returns null; ViewPager then has a count of 0 and asks for no
            // positions.
            if (pageViews.size() > 0) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            } else
                return null;
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before calling super, because super.notifyDataSetChanged makes ViewPager ask
            // getItemPosition about each live page.
            pendingNotifyCount = getCount();

            super.notifyDataSetChanged();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }
}
