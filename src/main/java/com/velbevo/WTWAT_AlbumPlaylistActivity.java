/*
 * Shows a list of albums for one device and lets the user open an album's details or send it to
 * the device to play. onCreate picks one of three sources from the intent: a billboard feed
 * fetched over HTTP on a worker thread, tagged album pages from CommonRequest, or category album
 * pages. Category pages come either from CommonRequest or, when network use is not allowed, from
 * the device through iotcManager. Background results reach the main-thread handler, which appends
 * them to a list and rebinds the adapter. Scrolling to the end sends message 404, which asks the
 * same source for its next page, while a device callback registered in onResume keeps the play
 * icon and current-track bar up to date.
 */
package com.velbevo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.MediaItem;
import com.sylato.bean.PlayStatus;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.AppLog;
import com.sylato.util.ImageCacheHelper;
import com.sylato.widget.ProgressOverlay2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.adapter.AlbumPlaylistAdapter;
import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_AlbumPlaylistActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	// UI
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Bottom bar for the device's current track; it becomes visible only when message 103 finds a
	 * DeviceBean.
	 */
	private RelativeLayout curMusicLayout;
	private TextView curMusicNameView;
	private ImageView playStatusView;
	private ListView albumListView;
	private AlbumPlaylistAdapter albumAdapter;
	/**
	 * A new overlay is made each time a load starts, and its visibility is how
	 * onScrollStateChanged tells that a page is still loading.
	 */
	private ProgressOverlay2 loadingDialog;

	// Data
	private CameraDevice deviceInfo;
	private DeviceBean deviceMusicInfo;
	/**
	 * Last audio status from the device callback; 0, 3 and 4 show the pause image and make the
	 * status button send 1, while 1 and 2 show the play image and make it send 0.
	 */
	private int playState;
	public IotcDeviceManager iotcManager = IotcDeviceManager.getInstance();
	/**
	 * Filled by FetchBillboardThread and drained into albums by message 105 on the handler's
	 * thread.
	 */
	List<Album> pendingAlbums = new ArrayList<Album>();
	/**
	 * Page size sent only with the device-side category request; the billboard request asks for 10
	 * and the CommonRequest calls send no size.
	 */
	private final int pageSize = 15;// 分页一页的数量
	/**
	 * Backing list for the billboard source, the tagged source and the intent's albumList;
	 * onItemClick indexes into it.
	 */
	private List<Album> albums = new ArrayList<Album>();
	private List<Album> pageAlbums = new ArrayList<Album>();
	/**
	 * Backing list for the category source; each 4446 message appends to it and rebinds the
	 * adapter to it.
	 */
	private List<Album> accumulatedAlbums = new ArrayList<Album>();
	private MediaCategory category;
	private String tagName = "";//用于保存标签名称，如勤奋、努力等
	/**
	 * Billboard type sent as the type parameter; 0 means a non-billboard list, which sends 404
	 * down the tagged path and gives mode 0 in onContentClick.
	 */
	private int albumType = 0;
	/**
	 * Billboard offset, starting at 0 and raised by 10 per further page to match size=10, so
	 * successive requests ask for 0, 10, 20 and so on.
	 */
	private int offset = 0;
	/**
	 * Shared with FetchBillboardThread, which reuses these for each response and sets reader back
	 * to null when it finishes.
	 */
	BufferedReader reader = null;
	String line = null;
	
	/**
	 * Holds the raw billboard response; emptied at the start of each fetch and again after a
	 * successful parse.
	 */
	StringBuffer responseBuffer= new StringBuffer();
	private URL billboardUrl;

	/**
	 * Fetches one billboard page: it builds the request from albumType and offset, reads the whole
	 * body into responseBuffer, and turns each song_list entry into an Album in pendingAlbums. It
	 * sends 105 on success and also after a JSON or IO error, so the overlay is hidden in those
	 * cases too.
	 */
	class FetchBillboardThread extends Thread{
		@Override
		public void run() {
			HttpURLConnection httpUrlConnection = null;
			try {
				responseBuffer.delete(0, responseBuffer.length());
				// The base address can be overridden by the ting.api.url system property; type and
				// offset are read from the fields at the moment the thread runs.
				String httpUrl = System.getProperty("ting.api.url", "http://tingapi.ting.baidu.com") + "/v1/restserver/ting?from=qianqian&format=json&version=2.1.0&method=baidu.ting.billboard.billList&type="
						+ albumType + "&offset=" + offset +"&size=10";
				billboardUrl = new URL(httpUrl);

				httpUrlConnection = (HttpURLConnection) billboardUrl
						.openConnection();
				reader = new BufferedReader(new InputStreamReader(
						httpUrlConnection.getInputStream()));

				while ((line = reader.readLine()) != null) {
					responseBuffer.append(line);
				}
				try {
					JSONArray musicsList = new JSONObject(responseBuffer
							.toString()).getJSONArray("song_list");
					for (int i = 0; i < musicsList.length(); i++) {
						JSONObject jo_inside = (JSONObject) musicsList.get(i);
						String musicTitle = jo_inside.getString("title");
						jo_inside.getString("author");
						String musicCode = jo_inside.getString("song_id");
						// Each song becomes an Album whose id is the song's album_id, so cover
						// clicks and playback use the album id; song_id is parsed only for the log
						// line.
						long albumCode = Long.parseLong(jo_inside.getString("album_id"));
						// Cover URLs keep only the text before the first "@s_1", so a value like
						// a.jpg@s_1,w_90 becomes a.jpg.
						String coverUrlMiddle = jo_inside.getString("pic_premium").split("@s_1")[0];
						String coverImageUrl = jo_inside.getString("pic_small").split("@s_1")[0];
					
						Album item = new Album();
						long nMusicCode = Long.parseLong(musicCode);
						item.setId(albumCode);
						item.setAlbumIntro(jo_inside.getString("artist_name"));
						item.setPlayCount(Long.parseLong(jo_inside.getString("hot")));
						item.setCoverUrlMiddle(coverUrlMiddle);
						item.setCoverUrlSmall(coverImageUrl);
						item.setAlbumTitle(musicTitle + "");
						pendingAlbums.add(item);
						AppLog.logCaller(" musicName:" + musicTitle + "id:"
								+ nMusicCode + "   album_id:" + albumCode
								+ "  mUrlMiddle:" + coverUrlMiddle);
					}
					responseBuffer.delete(0, responseBuffer.length());
					handler.sendEmptyMessage(105);

				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(105);
				}

			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(105);
			} finally {
				// Closing the reader and nulling the shared field leaves a clean state for the
				// next fetch; disconnect releases the connection even when reading failed.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					reader = null;
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
		}
	}


	/**
	 * Created on the main thread, so list and adapter changes made here happen on that thread.
	 * Codes: 404 is the next page, 409 a category page, 405 a tagged page, 4446 a category result,
	 * 105 a billboard result, 101 the play icon, 102 a failure toast, 103 the current track and
	 * 104 a status request.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Picks the next page's source in order: if category is set, a category page; else if
			// albumType is 0, a tagged page; otherwise the billboard page at offset plus 10.
			case 404:
				//used for waterfall flow
				if (category != null) {
					handler.sendEmptyMessage(409);
					break;
				}
				if (albumType == 0) {
					handler.sendEmptyMessage(405);
					break;
				}
				loadingDialog = new ProgressOverlay2(
						WTWAT_AlbumPlaylistActivity.this);
				loadingDialog.showLoading();
				// Raised before the thread starts so that the thread reads the new value; from 0,
				// the second page asks for offset 10.
				offset+= 10;
				new FetchBillboardThread().start();
				break;
			case 4446:
				// With network use not allowed the page arrives as a StringBuffer of JSON holding
				// an albums array; otherwise msg.obj is the List<Album> posted by loadAlbums.
				if (!WTWAT_UbiaApplication.isNetworkAllowed) {
					StringBuffer event = (StringBuffer) msg.obj;
					try {
						JSONObject obj = new JSONObject(event.toString());
						JSONArray albumsJson = obj.getJSONArray("albums");
						for (int i = 0; i < albumsJson.length(); i++) {
							JSONObject albumJson = albumsJson.getJSONObject(i);
							int id = albumJson.getInt("id");
							int category_id = albumJson.getInt("category_id");
							String album_title = albumJson
									.getString("album_title");
							String album_intro = albumJson.getString("album_intro");
							String cover_url_large = albumJson.getString("cover_url_large");
							int play_count = albumJson.getInt("play_count");
							final Album info = new Album();
							info.setAlbumTitle(album_title);
							info.setCategoryId(category_id);
							info.setCoverUrlMiddle(cover_url_large);
							info.setAlbumIntro(album_intro);
							info.setId(id);
							info.setPlayCount(play_count);
							accumulatedAlbums.add(info);
							albumAdapter.setAlbums(accumulatedAlbums);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					pageAlbums = new ArrayList<Album>();
					pageAlbums = ((List<Album>) msg.obj);
					accumulatedAlbums.addAll(pageAlbums);
					albumAdapter.setAlbums(accumulatedAlbums);
				}
				if (loadingDialog != null && loadingDialog.isProgressVisible()) {
					loadingDialog.hideLoading();
				}
				break;
			case 409:
				loadingDialog = new ProgressOverlay2(
						WTWAT_AlbumPlaylistActivity.this);
				loadingDialog.showLoading();
				loadAlbums();
				break;
			case 405:
				loadingDialog = new ProgressOverlay2(
						WTWAT_AlbumPlaylistActivity.this);
				loadingDialog.showLoading();
				loadAlbumsByTag(tagName);
				break;
			case 101:
				if (playState == 0 || playState == 3 || playState == 4) {
					playStatusView.setImageResource(R.drawable.wtwsrcimage_pause);
				} else if (playState == 1 || playState == 2) {
					playStatusView.setImageResource(R.drawable.wtwsrcimage_play);
				}
				break;
			case 102:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			case 103:
				// Without a current track from onDeviceBean, the bar stays hidden.
				if(deviceMusicInfo==null) return;
				curMusicLayout.setVisibility(View.VISIBLE);
				curMusicNameView.setText(deviceMusicInfo.getAlias());
				break;
			case 104:
				IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
				break;
			case 105:
				if (loadingDialog != null && loadingDialog.isProgressVisible()) {
					loadingDialog.hideLoading();
				}
				// Appends the billboard page so later pages add to the list rather than replace
				// it; clearing pendingAlbums keeps the next fetch from repeating these items.
				albums.addAll(pendingAlbums);
				pendingAlbums.clear();
				albumAdapter.setAlbums(albums);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Tagged page counter; it is lowered again in onError, so a failed page is asked for again on
	 * the next scroll to the end.
	 */
	private int albumPage = 1;
	/**
	 * Online category page counter, kept in step the same way by loadAlbums.
	 */
	private int musicPage = 0;
    // for loading tagged albums.
	private void loadAlbumsByTag(String tagName) {
		// Raised before the request, so starting from 1 the first tagged call asks for page 2;
		// page 1 is the list passed in the intent.
		albumPage++;
		// category_id is fixed at 2 for every tagged request, and tag_name limits it to the tag
		// passed in the intent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("category_id", "" + 2);
		map.put("tag_name", tagName);
		map.put("calc_dimension", "1");
		map.put("page", "" + albumPage);
		CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

			@Override
			public void onSuccess(AlbumList albumList) {
				if (loadingDialog != null && loadingDialog.isProgressVisible()) {
					loadingDialog.hideLoading();
				}
				// Tagged pages are added after the intent's first page, in the same albums list.
				albums.addAll(albumList.getAlbums());
				albumAdapter.setAlbums(albums);
			}

			@Override
			public void onError(int arg0, String arg1) {
				albumPage--;
				if (loadingDialog != null && loadingDialog.isProgressVisible()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

	/**
	 * Loads one category page and needs category to be non-null. Offline, it asks the device for a
	 * page of pageSize items, and the 4446 case parses replies in its offline branch. Online, it
	 * asks CommonRequest for the next musicPage and posts the albums to the handler as 4446.
	 */
	public void loadAlbums() {
		if (!WTWAT_UbiaApplication.isNetworkAllowed) {
			if (deviceInfo != null) {
				// nextInt(10) gives 0 to 9, so offline pages are picked at random and can repeat.
				int curPageIndex = new Random().nextInt(10);
				iotcManager.requestCategoryAlbums(deviceInfo.uid, category.getId(), 
						"", 3, curPageIndex, pageSize);
			}
		} else {// 载入网络

			// The counter is raised before the request, so starting from 0 the first online call
			// asks for page 1.
			musicPage++;
			Map<String, String> map = new HashMap<String, String>();
			map.put("category_id", "" + category.getId());
			map.put("calc_dimension", "1");
			map.put("page", "" + musicPage);

			CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

				@Override
				public void onSuccess(AlbumList albumList) {
					// 0x115e equals 4446, the case that appends this page to accumulatedAlbums and
					// hides the loading overlay.
					Message msg = handler.obtainMessage(0x115e);
					msg.obj = albumList.getAlbums();
					handler.sendMessage(msg);
				}

				@Override
				public void onError(int code, String message) {
					System.out.println("code = [" + code + "], message = ["
							+ message + "]");
					musicPage--;
					if (loadingDialog != null && loadingDialog.isProgressVisible()) {
						loadingDialog.hideLoading();
					}
				}
			});

		}
	}

	/**
	 * Called at the end of onCreate; loads started earlier reach the adapter only through later
	 * handler messages, so it exists by the time they arrive.
	 */
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton
				.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(tagName);

		albumListView = (ListView) findViewById(R.id.album_listview);
		albumAdapter = new AlbumPlaylistAdapter(this);
		albumAdapter.setAlbums(albums);
		albumAdapter.setListener(new AlbumPlaylistAdapter.AlbumClickListener() {
			@Override
			public void onCoverClick(Album album) {
				// Packs the album into a MediaItem by reusing its fields: duration carries the
				// category id, size the play count and playCount the albumType. It then opens the
				// album detail screen with request code 10.
				MediaItem mItemInfo = new MediaItem();
				Intent i = new Intent(WTWAT_AlbumPlaylistActivity.this,
						WTWAT_AlbumsInfoActivity.class);
				Bundle bundle = new Bundle();
				mItemInfo.setName(album.getAlbumTitle());
				mItemInfo.setDuration(album.getCategoryId());
				mItemInfo.setUrl(album.getCoverUrlMiddle());
				mItemInfo.setId((int) album.getId());
				mItemInfo.setSize((int) album.getPlayCount());
				mItemInfo.setPlayCount(albumType);
				bundle.putInt("playState", playState);
				bundle.putSerializable("album", mItemInfo);
				bundle.putSerializable("deviceInfo", deviceInfo);
				bundle.putSerializable("DeviceMusicInfo", deviceMusicInfo);
				i.putExtras(bundle);
				startActivityForResult(i, 10);
			}

			@Override
			public void onContentClick(Album album) {
				// Devices above version 12 take playAlbumEntry with a mode of 0 for non-billboard lists and 2
				// for billboard lists. Older devices take playAlbum with the album id only.
				if(deviceInfo.getVersion()>12){
					if (albumType == 0) {
						iotcManager.playAlbumEntry(deviceInfo.uid, (int) album.getId(), 0);
					} else {
						iotcManager.playAlbumEntry(deviceInfo.uid, (int) album.getId(), 2);
					}
				}else {
					iotcManager.playAlbum(deviceInfo.uid, (int) album.getId());
				}
			}
		});
		albumListView.setAdapter(albumAdapter);
		// The activity is its own scroll listener, which is what drives paging.
		albumListView.setOnScrollListener(this);
		curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		curMusicLayout.setOnClickListener(this);
		curMusicNameView = (TextView) findViewById(R.id.cur_music_name_tv);
		playStatusView = (ImageView) findViewById(R.id.cur_play_status_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		playStatusView.setOnClickListener(this);

	}

	/**
	 * Hands ConnectionManager a callback tied to this activity and is called from onResume, so it
	 * is set again on each return to the screen. Most methods are empty; those that act post
	 * handler messages or ask for the play status again.
	 */
	public void registerDeviceListener() {
		ConnectionManager.getInstance().setCallback(new IpcCallback() {
			@Override
			public void onBeanWriteResult(boolean isSuccess, boolean isSetting,
					DeviceBean device) {
			}

			@Override
			public void onValidateResult(boolean isO) {
			}

			@Override
			public void onUserData(boolean isSuccess, boolean iscode, byte[] result) {
			}

			@Override
			public void onTestResult(boolean isSuccess) {
			}

			@Override
			public void onSaveResult(boolean success) {
			}

			@Override
			public void onResetResult(boolean isSuccess) {
			}

			@Override
			public void onQuitResult(boolean isSuccess) {
			}

			@Override
			public void onDateTime(boolean isSuccess, DateTimeBytes dateBean) {
			}

			@Override
			public void onCode(int audioStatus) {
				// The icon itself is changed by message 101 on the handler's thread, not here.
				playState = audioStatus;
				handler.sendEmptyMessage(101);
			}

			@Override
			public void onNotifyResult(boolean IsStartOk) {

			}

			@Override
			public void onModeData(boolean isSuccess, boolean iscode, byte[] result) {

			}

			@Override
			public void onListData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onKeepAliveResult(boolean result) {

			}

			@Override
			public void onJobData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onBeanUpdate(boolean isSuccess, DeviceBean dev, boolean isSetting) {

			}

			@Override
			public void onHistoryData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onGrantResult(boolean isSuccess) {

			}

			@Override
			public void onFormatResult(boolean isSuccess) {

			}

			@Override
			public void onEnableResult(boolean isSuccess) {
				if (isSuccess) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onPlayStatus(boolean isSuccess, PlayStatus status) {

			}

			@Override
			public void onCapabilityData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onBindResult(boolean isInit) {

			}

			@Override
			public void onAttributeData(boolean isSuccess, boolean isO, byte[] result) {
				// A successful attribute reply is followed by a fresh play-status request.
				if (isSuccess) {
					iotcManager.requestNetworkPlayStatus(deviceInfo.uid);
				}
			}

			@Override
			public void onClearResult(boolean isSuccess) {
				// Waits 500 ms before message 104 re-runs requestNetworkPlayStatus for this device.
				handler.sendEmptyMessageDelayed(104, 500);
			}

			@Override
			public void onSyncResult(boolean isSuccess) {

			}

			@Override
			public void onExitResult(boolean isSuccess) {

			}

			@Override
			public void onApplyResult(boolean isSuccess) {
				if (isSuccess) {
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onBeanResult(boolean isSuccess, boolean isSetting,
					DeviceBean device) {

			}

			@Override
			public void onConfigData(boolean isSuccess, boolean iscode, byte[] result) {

			}

			@Override
			public void onDeleteResult(boolean isSuccess) {
				if (isSuccess) {
					// After a successful delete the play status is asked for again; a failure
					// shows a toast through message 102.
					IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
				} else {
					handler.sendEmptyMessage(102);
				}

			}

			@Override
			public void onDeviceBean(DeviceBean result) {
				// Only a status above zero counts as a current track; any other result leaves
				// deviceMusicInfo as it was.
				if (result.getStatus() > 0) {
					deviceMusicInfo = result;
					handler.sendEmptyMessage(103);
				}
			}

			@Override
			public void onFileData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onGeneralData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

			@Override
			public void onHandshakeResult(boolean isSuccess) {

			}

			@Override
			public void onInfoData(boolean isSuccess, boolean isSetting, byte[] result) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cur_music_rel) {
			finish();
		} else if (id == R.id.cur_play_status_img) {
			// Without a current track there is nothing to toggle, so a toast is shown and no
			// command is sent.
			if(deviceMusicInfo == null){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
				return;
			}
			if (playState == 0 || playState == 3 || playState == 4) {
				IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 1);
			} else if (playState == 1 || playState == 2) {
				IotcDeviceManager.getInstance().controlNetworkPlayback(deviceInfo.uid, 0);
			}
		} else if (id == R.id.left_ll) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_album_playlist);
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// The intent must carry extras with deviceInfo, since every later device command uses its
		// uid.
		deviceInfo = (CameraDevice) bundle.getSerializable("deviceInfo");
		// 上一页传递过来的标签
		tagName = bundle.getString("tagName");
		category = (MediaCategory) bundle.getSerializable("XiMaLaYaCategory");
		albumType = bundle.getInt("baiduType");
		if (albumType > 0) {
			new FetchBillboardThread().start();
		} else if (category == null) {
			if (deviceInfo.getVersion() > 11) {
				if (tagName.equals(getString(R.string.MyCameraFcammaxmaxproStringMix_XinGe))) {
					albumType = 1;
					new FetchBillboardThread().start();
				} else if (tagName.equals(getString(R.string.MyCameraFcammaxmaxproStringMix_LaoGe))) {
					albumType = 22;
					new FetchBillboardThread().start();
				} else if (tagName.equals(getString(R.string.MyCameraFcammaxmaxproStringMix_OuMeiGeQu))) {
					albumType = 21;
					new FetchBillboardThread().start();
				} else {
					List<Album> tempValue = (List<Album>) getIntent()
							.getSerializableExtra("albumList");
					// A missing albumList extra makes addAll throw a NullPointerException.
					albums.addAll(tempValue);
				}
			} else {
				List<Album> tempValue = (List<Album>) getIntent()
						.getSerializableExtra("albumList");
				albums.addAll(tempValue);
			}

		} else {
			loadAlbums();
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads each item's thumbnail through ImageCacheHelper in the background, then refreshes the
	 * adapter on the main thread; only the first list passed to execute is read.
	 */
	class LoadAlbumImagesTask extends
			AsyncTask<List<MediaItem>, Void, Void> {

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
			albumAdapter.notifyDataSetChanged();
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the album at position from albums and starts it with playAlbum by id, whatever the
		// device version.
		Album album = albums.get(position);
		IotcDeviceManager.getInstance().playAlbum(deviceInfo.uid, (int) album.getId());
		System.out.println("" + album.getAlbumTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDeviceListener();
		// The listener is registered first so that results arriving during this screen reach this
		// activity; then the device is asked for its play status.
		IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when the last item is visible and scrolling has come to rest.
		if (albumListView.getLastVisiblePosition() == albumListView.getAdapter().getCount() - 1) {
			switch (scrollState) {//当停止滚动的时候，判断是否已滑动到底部
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当前处于非滚动状态
				// A visible overlay means a page is still loading, so no second 404 is sent.
				if (loadingDialog == null || !loadingDialog.isProgressVisible()) {
					handler.sendEmptyMessage(404);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


}
