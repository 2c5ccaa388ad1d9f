/*
 * Shows one album's tracks, lets the user mark the album as a favourite, and sends play, pause and
 * play-list commands for the tracks to a camera device. onCreate picks where the tracks come from.
 * When isNetworkAllowed is false it asks the device through IotcDeviceManager, and the reply
 * arrives in chunks through the IpcCallback set up in registerCallbacks. Otherwise it uses the
 * CommonRequest SDK (trackCallback) when the album play count is 0, or the HTTP AlbumInfoThread
 * when it is not. Every source appends to trackList, and the results reach the UI through the
 * adapter, mostly via numbered messages on handler. Scrolling to the bottom posts message 404,
 * which requests the next page.
 */
package com.velbevo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlayStatus;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.MediaItem;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.ImageCacheHelper;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_AlbumsInfoActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Capacity of the direct byteBuffer that collects device reply chunks: 20 * 1024 = 20480
	 * bytes, and ByteBuffer.put throws BufferOverflowException once one reply's chunks together
	 * pass it.
	 */
	private static final int BUFFER_SIZE = 20 * 1024;

	private CameraDevice device; // 设备信息
	private ListView songListView;
	private ImageView loveImageView, backImageView;
	private TextView titleTextView, albumTitleTextView, albumPlayCountTextView;
	private Button downloadButton;
	private RelativeLayout currentMusicLayout;
	private ImageView playStatusImageView, albumImageView;
	private TextView currentMusicNameTextView;
	private MediaItem album;// 数据
	private Bitmap albumBitmap;// 专辑图标
	private com.sylato.adapter.TrackListAdapter adapter;
	private ProgressOverlay2 overlay;
	private DeviceBean currentTrack;
	/**
	 * playState holds the last code delivered to onCode: 0, 3 and 4 show the pause icon and 1 and
	 * 2 show the play icon.
	 */
	private int playState, startState;// 全局播放状态,启动状态
	private boolean isFavorite;// 是否是最爱
	private List<MediaItem> favoriteList;

	/**
	 * Tracks requested per device page; it is sent only on the device path, because the SDK
	 * request carries just the page number.
	 */
	private final int pageSize = 10;
	public IotcDeviceManager deviceManager = IotcDeviceManager.getInstance();

	private List<DeviceBean> trackList = new ArrayList<DeviceBean>();
	/**
	 * Starts at 1; message 404 raises it before each further request, and trackCallback.onError
	 * lowers it again (never below 1) so the failed page is requested again.
	 */
	private int page = 1;// 音频加载页数
	/**
	 * reader, line and responseBuffer belong to AlbumInfoThread, which reads the whole HTTP body
	 * into responseBuffer with the line breaks dropped.
	 */
	BufferedReader reader = null;
	String line = null;
	StringBuffer responseBuffer = new StringBuffer();
	private String emptyText = "";
	/**
	 * playCount and albumId are copied from album in onCreate; playCount also chooses the track
	 * source and the flag that buildPlayEntry writes.
	 */
	private int playCount = 0;
	private int albumId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_albums_info);
		Bundle bundle = getIntent().getExtras();
		album = (MediaItem) bundle.getSerializable("album");
		albumBitmap = bundle.getParcelable("album_img");
		startState = bundle.getInt("playState");
		currentTrack = (DeviceBean) bundle.getSerializable("DeviceMusicInfo");
		device = (CameraDevice) bundle.getSerializable("deviceInfo");

		playCount = album.getPlayCount();
		albumId = album.getId();
		// 获取最爱列表
		favoriteList = (List<MediaItem>) ObjectFileStore.readCachedObjectR(device);
		if (favoriteList == null) {
			favoriteList = new ArrayList<>();
		} else {
			checkFavorite();
		}

		// The cover is loaded off the UI thread, and only the ImageView update goes back through
		// runOnUiThread.
		if (albumBitmap == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Drawable drawable = ImageCacheHelper.getInstance()
							.loadDrawable(album.getUrl());
					if (drawable != null) {
						BitmapDrawable bd = (BitmapDrawable) drawable;
						albumBitmap = bd.getBitmap();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								albumImageView.setImageDrawable(drawable);
							}
						});
					}
				}
			}).start();
		}

		initViews();

		// Device path when isNetworkAllowed is false (and device is not null), SDK path for albums
		// with play count 0, HTTP path otherwise.
		if (!WTWAT_UbiaApplication.isNetworkAllowed) {
			if (device != null) {
				overlay = new ProgressOverlay2(this);
				overlay.showLoading();
				deviceManager.requestAlbumTracks(device.uid,
						album.getId(), 0, page, pageSize);
			}
		} else {
			if (album.getPlayCount() == 0) {
				Map<String, String> map = new HashMap<>();
				map.put("album_id", album.getId() + "");
				map.put("sort", "asc");
				map.put("page", page + "");
				CommonRequest.getTracks(map, trackCallback);
			} else {
				new AlbumInfoThread().start();
			}
			
		}

	}

	/**
	 * 自定义加载音频播放列表
	 * 
	 * @param list
	 *            播放列表
	 * @param track
	 *            音频
	 */
	public void buildPlayEntry(List<PlayListEntry> list, DeviceBean track) {

		// The second PlayListEntry argument follows the same play-count test that chose the
		// source: 0 when playCount is 0, 2 otherwise.
		PlayListEntry entry;
		if (playCount == 0) {
			entry = new PlayListEntry(track.getIndex(), 0);
		} else {
			entry = new PlayListEntry(track.getIndex(), 2);
		}
		list.add(entry);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView
				.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImageView.setVisibility(View.VISIBLE);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhuanJiXiangQing);
		albumImageView = (ImageView) findViewById(R.id.album_img);
		albumTitleTextView = (TextView) findViewById(R.id.album_title_tv);
		albumPlayCountTextView = (TextView) findViewById(R.id.album_play_cout_tv);
		downloadButton = (Button) findViewById(R.id.album_download_btn);
		// 歌曲列表
		songListView = (ListView) findViewById(R.id.album_song_listview);
		songListView.setOnScrollListener(this);

		albumTitleTextView.setText(album.getName());
		albumPlayCountTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang) + " "
				+ album.getPlayCount());
		adapter = new com.sylato.adapter.TrackListAdapter(this, device,
				trackListener);

		loveImageView = (ImageView) findViewById(R.id.music_details_love_img);
		loveImageView.setOnClickListener(this);
		if (isFavorite) {
			loveImageView
					.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
		} else {
			loveImageView
					.setImageResource(R.drawable.wtwsrcimage_music_details_love);
		}

		currentMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		currentMusicLayout.setOnClickListener(this);
		currentMusicNameTextView = (TextView) findViewById(R.id.cur_music_name_tv);
		playStatusImageView = (ImageView) findViewById(R.id.cur_play_status_img);
		playStatusImageView.setOnClickListener(this);
		// Until onCode delivers a code, playState is still its default 0, so the pause image shows
		// at first.
		if (playState == 0
				|| playState == 3
				|| playState == 4) {
			playStatusImageView
					.setImageResource(R.drawable.wtwsrcimage_pause);
		} else if (playState == 1
				|| playState == 2) {
			playStatusImageView
					.setImageResource(R.drawable.wtwsrcimage_play);
		}
		// The bottom now-playing bar stays in its layout state until a track is known, either from
		// the extras or from onPlayList.
		if (currentTrack != null) {
			currentMusicLayout.setVisibility(View.VISIBLE);
			currentMusicNameTextView.setText(currentTrack.getAlias());
		}
		songListView.setAdapter(adapter);
		if (albumBitmap != null) {
			albumImageView.setImageBitmap(albumBitmap);
		}

		findViewById(R.id.left_ll).setOnClickListener(this);
		downloadButton.setOnClickListener(this);

	}

	/**
	 * Adapter callbacks that turn row actions into device commands addressed by device.uid.
	 */
	com.sylato.adapter.TrackListAdapter.TrackListListener trackListener = new com.sylato.adapter.TrackListAdapter.TrackListListener() {

		@Override
		public void onPlay(DeviceBean track) {
			currentTrack = track;
			// The online flag is set by message 1 and cleared by message 4: an online track goes
			// to collectTracks as a one-item index list, otherwise collectMusic gets its index,
			// alias and channel.
			if (currentTrack.getOnline()) {
				List<Integer> list = new ArrayList<>();
				list.add(track.getIndex());
				deviceManager.collectTracks(device.uid,
						list);
			} else {
				deviceManager.collectMusic(device.uid,
						track.getIndex(), track.getAlias(),
						track.getChannel());
			}
		}

		@Override
		public void onPlayList(CameraDevice device,
				DeviceBean track, List<Integer> list) {

			// Music version above 12 with a count other than -1 sends a one-entry PlayListEntry
			// list built by buildPlayEntry; otherwise the id list from the adapter is sent as it
			// is.
			if (device.getMusicVersion() > 12
					&& track.getCount() != -1) {
				ArrayList<PlayListEntry> playList = new ArrayList<>();
				buildPlayEntry(playList, track);
				deviceManager.playNetworkTracks(device.uid,
						playList);

			} else {
				deviceManager.playNetworkTrackIds(device.uid,
						list);
			}
			// The bar is updated without waiting for a device reply, and the pause icon is set
			// directly rather than from playState.
			currentTrack = track;
			currentMusicLayout.setVisibility(View.VISIBLE);
			currentMusicNameTextView.setText(track.getAlias());
			playStatusImageView.setImageResource(R.drawable.wtwsrcimage_pause);
		}

		@Override
		public void onDownload(CameraDevice device, DeviceBean track) {
			deviceManager.downloadMusic(device.uid,
					track.getIndex());
		}
	};

	/**
	 * 监测是否是最爱列表
	 */
	public void checkFavorite() {
		// Compares album ids only and stops at the first match; an empty list leaves isFavorite
		// false.
		for (MediaItem item : favoriteList) {
			if (album.getId() == item.getId()) {
				isFavorite = true;
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.music_details_love_img) {
			// Adding stores the album with the play count captured in onCreate; removing drops
			// entries with this album's id; both branches then write the whole list back for this
			// device.
			isFavorite = !isFavorite;
			if (isFavorite) {
				album.setPlayCount(playCount);
				favoriteList.add(album);
				loveImageView
						.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
			} else {
				for (int i = 0; i < favoriteList.size(); i++) {
					MediaItem item = favoriteList.get(i);
					if (album.getId() == item.getId()) {
						favoriteList.remove(item);
					}
				}
				loveImageView
						.setImageResource(R.drawable.wtwsrcimage_music_details_love);
			}
			// 存储最爱列表
			ObjectFileStore.writeCachedObjectR(favoriteList, device);

		} else if (view.getId() == R.id.cur_music_rel) {
			// Result code 12 is returned only from the now-playing bar; the back area finishes
			// with no result set.
			setResult(12);
			finish();
		} else if (view.getId() == R.id.left_ll) {
			finish();
		} else if (view.getId() == R.id.album_download_btn) {
			// Sends every track loaded so far, using the same version test as onPlayList (entries
			// above version 12, plain ids otherwise), then closes the screen.
			List<Integer> list = new ArrayList<>();
			ArrayList<PlayListEntry> playList = new ArrayList<>();
			for (int i = 0; i < trackList.size(); i++) {
				DeviceBean track = trackList.get(i);
				if (device.getMusicVersion() > 12) {
					buildPlayEntry(playList, track);
				} else {
					list.add(track.getIndex());
				}
			}
			if (device.getMusicVersion() > 12) {
				IotcDeviceManager.getInstance().playNetworkTracks(
						device.uid,
						playList);
			} else {
				IotcDeviceManager.getInstance().playNetworkTrackIds(device.uid, list);
			}
			finish();
		} else if (view.getId() == R.id.cur_play_status_img) {
			if (currentTrack == null) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
				return;
			}
			// A code outside 0 to 4 sends nothing; 0, 3 and 4 send control 1, while 1 and 2 send
			// control 0.
			if (playState == 0
					|| playState == 3
					|| playState == 4) {
				IotcDeviceManager.getInstance()
						.controlNetworkPlayback(device.uid, 1);

			} else if (playState == 1
					|| playState == 2) {
				IotcDeviceManager.getInstance()
						.controlNetworkPlayback(device.uid, 0);
			}
		}
	}

	/**
	 * Created with no Looper argument while the activity is built, so it runs its messages on that
	 * thread, which is how the callback code reaches the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 404 loads the next page; while a loading overlay is visible, onScrollStateChanged
			// does not post it.
			case 404:
				// The HTTP source returns the whole album in one reply, so it has no further pages.
				if (WTWAT_UbiaApplication.isNetworkAllowed && playCount != 0) {
					break;
				}
				overlay = new ProgressOverlay2(WTWAT_AlbumsInfoActivity.this);
				overlay.showLoading();
				// The page goes up before the request, so after a first page of 1 the next scroll
				// asks for page 2.
				page++;
				if (!WTWAT_UbiaApplication.isNetworkAllowed) {
					IotcDeviceManager.getInstance()
							.requestAlbumTracks(device.uid,
									album.getId(), 0, page, pageSize);
				} else {
					Map<String, String> map = new HashMap<>();
					map.put("album_id", album.getId() + "");
					map.put("sort", "asc");
					map.put("page", page + "");
					CommonRequest.getTracks(map, trackCallback);
				}
				break;
			case 101:
				if (playState == 0
						|| playState == 3
						|| playState == 4) {
					playStatusImageView
							.setImageResource(R.drawable.wtwsrcimage_pause);
				} else if (playState == 1
						|| playState == 2) {
					playStatusImageView
							.setImageResource(R.drawable.wtwsrcimage_play);
				}
				break;
			case 1:
				// Messages 1 and 4 change only currentTrack, the track last chosen through onPlay
				// or onPlayList, and then redraw the list.
				currentTrack.setOnline(true);
				adapter.notifyDataSetChanged();
				break;
			case 102:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			case 3:
				// Same reset as the end of 4447: rewinds byteBuffer and empties messageBuffer so
				// the next reply starts from nothing.
				byteBuffer.clear();
				byteBuffer.position(0);
				messageBuffer.delete(0, messageBuffer.length());
				break;
			case 4:
				currentTrack.setOnline(false);
				adapter.notifyDataSetChanged();
				break;
			case 4447:
				// msg.obj is the messageBuffer field itself, holding the text of one complete
				// device reply; each item in "tracks" becomes a DeviceBean with id, title and play
				// count.
				StringBuffer messageBuffer = (StringBuffer) msg.obj;
				try {
					JSONObject obj = new JSONObject(messageBuffer.toString());
					JSONArray jsonArray = obj.getJSONArray("tracks");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject song = jsonArray.getJSONObject(i);
						int dataId = song.getInt("id");
						String trackTitle = song.getString("track_title");
						int playCount = song.getInt("play_count");
						DeviceBean track = new DeviceBean();
						track.setAlias(trackTitle);
						track.setNetType(playCount);
						track.setIndex(dataId);
						trackList.add(track);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
				// Parse errors are only printed, so tracks read before a bad item are still kept
				// and shown.
				if (trackList.size() > 0) {
					// Drops any queued message 3. Its buffer reset is repeated below.
					handler.removeMessages(3);
					adapter.setTracks(trackList);
				}
				if (overlay != null && overlay.isProgressVisible()) {
					overlay.hideLoading();
				}
				// The buffers are cleared after every reply; otherwise the next page's bytes would
				// be appended behind the previous JSON text and fail to parse.
				byteBuffer.clear();
				byteBuffer.position(0);
				messageBuffer.delete(0, messageBuffer.length());
				break;
			case 115:
				// Posted by AlbumInfoThread once its whole song list has been parsed.
				if (trackList.size() > 0) {
					new CoverLoadTask().execute(trackList);
					adapter.setTracks(trackList);
					if (overlay != null && overlay.isProgressVisible()) {
						overlay.hideLoading();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载封面
	 * 
	 */
	class CoverLoadTask extends AsyncTask<List<DeviceBean>, Void, Void> {

		@Override
		protected Void doInBackground(List<DeviceBean>... musics) {
			// Expects a non-empty list, and each caller checks trackList.size() > 0 first; the
			// first track's cover URL (stored with setIp) is loaded once and given to every track.
			DeviceBean firstTrack = musics[0].get(0);
			Drawable drawable = ImageCacheHelper.getInstance().loadDrawable(firstTrack.getIp());
			for (int i = 0; i < musics[0].size(); i++) {
				musics[0].get(i).icon = drawable;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the list can be redrawn here with the new
			// icons.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Collects raw chunks of one device reply until the chunk marked isEnd arrives.
	 */
	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
	StringBuffer messageBuffer = new StringBuffer();

	public void registerCallbacks() {
		ConnectionManager.getInstance().setCallback(
				new IpcCallback() {

					@Override
					public void onApplyResult(boolean success) {
						if(success){
							handler.sendEmptyMessage(1);
						}
						
					}

					@Override
					public void onBeanResult(boolean b, boolean b2, DeviceBean deviceBean) {
						
					}

					@Override
					public void onInfoData(boolean success, boolean isEnd, byte[] data) {
						// isEnd 为 true 时是最后一段数据
						if(success){
							if(isEnd){
								// For example, chunks of 1000 and 300 bytes leave position at
								// 1300, so 1300 bytes are copied from the start and turned into
								// text.
								byteBuffer.put(data);
								int size = byteBuffer.position();
								byte[] temp = new byte[size];
								// Rewinding to 0 before get is needed because put left position at
								// the end of the data.
								byteBuffer.position(0);
								byteBuffer.get(temp, 0, size);
								messageBuffer.append(StringUtils.bytesToString(temp));

								Message msg = handler.obtainMessage(4447);
								msg.obj = messageBuffer;
								handler.sendMessage(msg);
								
							}else {
								byteBuffer.put(data);
							}
						}
						
					}

					@Override
					public void onDeleteResult(boolean success) {
						// A successful delete is followed by a play-status request; a failed one
						// shows the failure message through 102.
						if (success) {
							// 成功
							IotcDeviceManager.getInstance().requestNetworkPlayStatus(
									device.uid);
						} else {
							handler.sendEmptyMessage(102);
						}

					}

					@Override
					public void onDeviceBean(DeviceBean deviceBean) {
						
					}

					@Override
					public void onAttributeData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onConfigData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onBindResult(boolean success) {
						// a heart taken back (collectTracks) is answered here
						if(success){
							handler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onCapabilityData(boolean b, boolean b1, byte[] data) {

						
					}

					@Override
					public void onFileData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onFormatResult(boolean b) {
						
					}

					@Override
					public void onGeneralData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onPlayStatus(boolean b, PlayStatus playStatus) {
						
					}

					@Override
					public void onEnableResult(boolean success) {
						if(success){
							handler.sendEmptyMessage(4);
						}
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
					public void onJobData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onKeepAliveResult(boolean b) {
					}

					@Override
					public void onListData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onModeData(boolean b, boolean b1, byte[] bytes) {
						
					}

					@Override
					public void onNotifyResult(boolean b) {
						
					}

					@Override
					public void onCode(int code) {
						// playState is written on the callback's thread, and the icon change is
						// passed to handler as 101.
						playState = code;
						handler.sendEmptyMessage(101);
						
					}

					@Override
					public void onDateTime(boolean b, DateTimeBytes dateTimeBytes) {
						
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

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, then the current play status is requested so the play/pause
		// icon matches the device.
		registerCallbacks();
		if (device != null) {
			IotcDeviceManager.getInstance().requestNetworkPlayStatus(
					device.uid);
		}
	}

	IDataCallBack<TrackList> trackCallback = new IDataCallBack<TrackList>() {

		@Override
		public void onSuccess(TrackList tracks) {
			for (Track track : tracks.getTracks()) {

				String url = track.getPlayUrl64();
				// Only tracks whose 64 play URL is non-empty and contains ".mp3" after its first
				// character are kept; the small cover URL fills both ip and address.
				if (!StringUtils.isEmpty(url)) {
					if (url.indexOf(".mp3") > 0) {
						DeviceBean music = new DeviceBean();
						music.setAlias(track.getTrackTitle());
						music.setNetType(track.getPlayCount());
						music.setIndex((int) track.getDataId());
						music.setIp(track.getCoverUrlSmall());
						music.setAddress(track.getCoverUrlSmall());
						trackList.add(music);
					}
				}
			}

			if (trackList.size() > 0) {
				new CoverLoadTask().execute(trackList);
				adapter.setTracks(trackList);
				if (overlay != null && overlay.isProgressVisible()) {
					overlay.hideLoading();
				}
			}
		}

		@Override
		public void onError(int code, String message) {
			// For example, if page 3 fails, page goes back to 2, so the next scroll asks for 3
			// again; page 1 stays 1.
			if (page > 1) {
				page--;
			}
			if (overlay != null && overlay.isProgressVisible()) {
				overlay.hideLoading();
			}
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
		}
	};

	class AlbumInfoThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection connection = null;
			try {
				// The base URL can be overridden with the ting.api.url system property; the album
				// id is appended as the last query value.
				String mUrlMiddle = System.getProperty("ting.api.url", "http://tingapi.ting.baidu.com") + "/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id="
						+ albumId;
				connection = (HttpURLConnection) new URL(
						mUrlMiddle).openConnection();
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				while ((line = reader.readLine()) != null) {
					responseBuffer.append(line);
				}
				try {
					JSONObject obj = new JSONObject(responseBuffer.toString());

					JSONArray jsonArray = obj.getJSONArray("songlist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject song = (JSONObject) jsonArray.get(i);
						String musicName = song.getString("title");
						song.getString("author");
						String songId = song.getString("song_id");
						// Cover URLs are cut before the first "@s_1", so "a.jpg@s_1,w_90" becomes
						// "a.jpg"; a URL without that marker is kept whole.
						String mUrlLarge = song.getString("pic_premium")
								.split("@s_1")[0];
						String mUrlSmall = song.getString("pic_small")
								.split("@s_1")[0];
						long songid = Long.parseLong(songId);
						DeviceBean music = new DeviceBean();
						music.setAlias(musicName);
						// The "hot" string is used as the play count and the song_id string as the
						// index, each read as a long and then cast to int.
						music.setNetType((int)Long.parseLong(song.getString("hot")));
						music.setIndex((int) songid);
						music.setIp(mUrlLarge);
						music.setAddress(mUrlSmall);
						trackList.add(music);
						AppLog.logCaller(" musicName:" + musicName + "id:"
								+ songid + "  mUrlMiddle:" + mUrlLarge + "   requestAlbum:" + albumId);
					}
					// Sent only when every song parsed; a JSON or IO error is printed and no list
					// update is posted.
					handler.sendEmptyMessage(115);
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires when the last adapter row is visible and scrolling has stopped; for example, with
		// 10 rows, last visible position 9 triggers it.
		if ((songListView.getLastVisiblePosition() == songListView.getAdapter()
				.getCount() - 1)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// While a visible overlay shows a page is still loading, no second 404 is posted.
			if(overlay == null||!overlay.isProgressVisible()){
				handler.sendEmptyMessage(404);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
