package com.velbevo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.push.DeviceInfoStateCallback_Manager;
import com.baidu.push.DeviceInfoStatecallbackInterface;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_AddDeivceGroupActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.BluetoothMusicAdapter;
import com.sylato.adapter.BtMusicAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaItem;
import com.sylato.bean.PlayListEntry;
import com.sylato.bean.PlayStatus;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ConnectionManager;
import com.sylato.util.AppLog;
import com.sylato.util.AudioStreamUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.StringUtils;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.MySeekbar;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.IpcCallback;

import io.kvh.media.amr.AmrDecoder;

import recorder.AmplitudeRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for music on one device, with four tabs: local play list, bluetooth, voice broadcast to
 * device groups, and network music. Device callbacks only store data and post message codes to
 * eventHandler, which makes all the view changes.
 */
public class WTWAT_BlueToothMusicActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		BtMusicAdapter.MusicActionListener {
	/**
	 * Capacity of audioBuffer, which holds one whole page of list data.
	 */
	private static final int bufferSize = 20480;
	public static final int MODE_LOCAL = 0;
	public static final int MODE_BLUETOOTH = 1;
	public static final int MODE_VOICE = 2;
	public static final int MODE_NETWORK = 3;
	private static final int REFRESH_DELAY = 300;
	public static List<DeviceBean> musicList = new ArrayList<DeviceBean>();
	private LinearLayout bluetoothTab;
	private ListView voiceDeviceList;
	private Dialog deviceDialog;
	private LinearLayout voiceTab;
	private BtMusicAdapter voiceDeviceAdapter;
	int sendVolume;
	GroupSelectAdapter groupAdapter;
	private Button recordButton;
	private View recordPopup;
	String deviceUid;
	private ImageView volumeImg;
	private Chronometer countdownTimer;
	private LinearLayout networkTab;
	private TextView categoryTxt;
	private boolean listRequested;
	private ImageView iconImg;
	private int playState;
	private long recordStartTime;
	private RelativeLayout musicListLayout;
	public DeviceBean currentTrack;
	private long recordEndTime;
	private LinearLayout playListPanel;
	private ListView xmlyList;
	private MediaPlayer mediaPlayer;
	private LinearLayout btPanel;
	private ImageView xmlyCollectionImg;
	private ImageView btPlayImg;
	private ImageView xmlyDownloadImg;
	private EditText btDeviceNameEdt;
	private ImageView xmlyModeImg;
	private EditText btDevicePwdEdt;
	private ImageView xmlySoundImg;
	private ImageView btSoundCloseImg;
	private SeekBar xmlyVolumeSeek;
	private long amrState;
	private SeekBar btVoiceSeek;
	private LinearLayout xmlyPrevLayout;
	private RelativeLayout sendVoiceLayout;
	private ImageView btSoundOpenImg;
	private LinearLayout xmlyPlayLayout;
	private RelativeLayout sendVoiceParent;
	private LinearLayout btPrevLayout;
	private LinearLayout xmlyNextLayout;
	private ImageView wifiImg;
	private LinearLayout btPlayLayout;
	private SeekBar xmlySeek;
	private ImageView sendVoiceDataImg;
	private LinearLayout btNextLayout;
	private TextView xmlyTimeTxt;
	private TextView voiceLengthTxt;
	private SeekBar btSeek;
	private TextView xmlyTotalTxt;
	private ImageView voiceSendImg;
	private ImageView soundCloseImg;
	private LinearLayout xmlyPanel;
	private ImageView soundOpenImg;
	private View xmlySpaceView;
	private SeekBar soundSeek;
	private ImageView xmlyPlayImg;
	private LinearLayout voiceBroadcastLayout;
	private AlwaysMarqueeTextView xmlyTitleTxt;
	private LinearLayout btMusicPanel;
	private RelativeLayout xmlyVolumeLayout;
	private ImageView backImg;
	private DateTimeBytes deviceState;
	private TextView connectStatusTxt;
	public PlayStatus btPlayStatus;
	private boolean playlistMode;
	private String selectedGroupName;
	private Timer pollTimer;
	private boolean bluetoothMode;
	private PlaybackPollTask pollTask;
	private boolean voiceMode;
	private List<MediaItem> deviceSongs;
	private AudioManager audioManager;
	private TextView titleTxt;
	private int currentVolume;
	private TextView libraryTxt;
	private BluetoothMusicAdapter musicAdapter;
	private int volumeProgress;
	private ListView musicListView;
	private BluetoothMusicAdapter xmlyAdapter;
	private int btVolumeLevel;
	private AlwaysMarqueeTextView musicTitleTxt;
	private ImageView playPauseImg;
	private ImageView libraryImg;
	private TextView singerTxt;
	private int playMode;
	private ImageView collectionImg;
	private int xmlyPlayMode;
	private ImageView downloadImg;
	private boolean musicVolumeVisible;
	private ImageView modeImg;
	private boolean xmlyVolumeVisible;
	private int retryCount;
	private ImageView soundImg;
	private RelativeLayout musicVolumeLayout;
	private int deviceErrorCount;
	private MySeekbar playSeek;
	private View spaceView;
	private LinearLayout prevLayout;
	private CameraDevice deviceInfo;
	private String recordFileName;
	private LinearLayout playPauseLayout;
	private int lastVolume;
	private AmplitudeRecorder amplitudeRecorder;
	private LinearLayout nextLayout;
	private ProgressOverlay2 overlayPopup;
	private ImageView voiceStateImg;
	private SeekBar volumeSeek;
	private TextView countdownTxt;
	private TextView playTimeTxt;
	private boolean startOutput;
	private TextView totalTimeTxt;
	private int savedPosition;
	long lastClickTime;
	private LinearLayout musicTab;
	private int lastVisibleItem;
	long lastVoiceClick;
	/**
	 * Songs asked for per page of the local list. pageIndex counts pages from 0.
	 */
	private final int pageSize = 5;
	private int pageIndex = 0;
	private int sendErrorCount = 0;
	ByteBuffer audioBuffer = ByteBuffer.allocateDirect(bufferSize);
	StringBuffer jsonBuffer = new StringBuffer();
	private boolean musicListMode = false;
	private boolean networkMode = false;
	private List<DeviceBean> xmlyTracks = new ArrayList<DeviceBean>();
	private List<DeviceBean> pendingTracks = new ArrayList<DeviceBean>();
	private byte lastCommand = -1;
	private Handler uiHandler = new Handler();
	private int loadCount = 0;
	private boolean btStopped = true;
	private boolean xmlyPaused = true;

	Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Code 1: one page of the local music list, as a JSON array in msg.obj. The row
				// matching the current play index is marked hidden, which is how the adapter marks
				// the playing item.
				case 1: {
					StringBuffer buffer = (StringBuffer) msg.obj;
					if (buffer != null) {
						try {
							JSONArray jsonArray = new JSONArray(buffer.toString());
							// Each element needs an int "id" and a string "name". The alias is the
							// name without its last extension ("a.b.mp3" becomes "a.b"). A name
							// with no dot is used whole.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								DeviceBean bean = new DeviceBean();
								int id = jsonObject.getInt("id");
								bean.setIndex(id);
								String name = jsonObject.getString("name");
								int dotIndex = name.lastIndexOf(".");
								String base = name;
								if (dotIndex >= 0) {
									base = name.substring(0, dotIndex);
								}
								bean.setAlias(base);
								PlayStatus status = btPlayStatus;
								if (status != null && id == status.getCurIndex()) {
									bean.hidden = true;
								}
								// musicList is static and only grows here. It is cleared when a
								// status reply (code 2) or a mode switch (code 107) restarts
								// paging from page 0.
								musicList.add(bean);
							}
							musicAdapter.setMusicList(musicList);
							((Buffer) audioBuffer).clear();
							((Buffer) audioBuffer).position(0);
							// Both buffers are reset after each page, whether or not it parses.
							jsonBuffer.delete(0, jsonBuffer.length());
						} catch (JSONException e) {
							e.printStackTrace();
							((Buffer) audioBuffer).clear();
							jsonBuffer.delete(0, jsonBuffer.length());
						}
					}
					break;
				}
				// getYear() carries the device's sound source here: 1 bluetooth, 2 local list, 3
				// network. Sources 1 and 2 need bluetooth music support, and 3 needs net music
				// support. Tabs switch only when not already in that mode, but the data requests
				// below run on every reply.
				case 2: {
					int year = deviceState.getYear();
					if (year == 1) {
						if (deviceInfo.getBtMusicSupport() == 1) {
							if (!bluetoothMode) {
								musicTab.setSelected(false);
								bluetoothTab.setSelected(true);
								voiceTab.setSelected(false);
								networkTab.setSelected(false);
								musicListMode = false;
								bluetoothMode = true;
								voiceMode = false;
								networkMode = false;
								collectionImg.setVisibility(View.GONE);
								downloadImg.setVisibility(View.GONE);
								switchTab(MODE_BLUETOOTH);
							}
							// getDay() of 1 means the bluetooth link is up. Any other value shows
							// not connected.
							if (deviceState.getDay() == 1) {
								connectStatusTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie));
							} else {
								connectStatusTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouLianJie));
							}
						}
					} else if (year == 2) {
						if (deviceInfo.getBtMusicSupport() == 1) {
							if (!musicListMode) {
								musicTab.setSelected(true);
								bluetoothTab.setSelected(false);
								voiceTab.setSelected(false);
								networkTab.setSelected(false);
								musicListMode = true;
								bluetoothMode = false;
								voiceMode = false;
								networkMode = false;
								playlistMode = true;
								libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeBoFangLieBiao));
								switchTab(MODE_LOCAL);
							}
							musicList.clear();
							pageIndex = 0;
							// For the local list, getSecond() carries the device music volume on
							// the 0 to 15 scale of volumeSeek.
							volumeSeek.setProgress(deviceState.getSecond());
							IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
							IotcDeviceManager.getInstance().requestMusicList(deviceUid, pageIndex, pageSize);
						}
					} else if (year == 3 && deviceInfo.getNetMusicSupport() == 1) {
						if (!networkMode) {
							musicTab.setSelected(false);
							bluetoothTab.setSelected(false);
							voiceTab.setSelected(false);
							networkTab.setSelected(true);
							networkMode = true;
							musicListMode = false;
							bluetoothMode = false;
							voiceMode = false;
							libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeKu));
							switchTab(MODE_NETWORK);
						}
						IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
						// listRequested keeps a second list request from starting while one is in
						// flight. onBeanUpdate clears it on failure or at the end of the list.
						if (!listRequested) {
							listRequested = true;
							xmlyTracks.clear();
							IotcDeviceManager.getInstance().requestNetworkTrackList(deviceUid);
						}
					}
					break;
				}
				case 3:
					IotcDeviceManager.getInstance().requestDeviceStatus(deviceUid);
					break;
				case 4:
					IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
					break;
				// Code 5: copies btPlayStatus into the player views. A play state of 1 counts as
				// playing. btStopped tells PlaybackPollTask whether to advance.
				case 5: {
					if (btPlayStatus.getPlayState() == 1) {
						btStopped = false;
					} else {
						btStopped = true;
					}
					musicTitleTxt.setText(btPlayStatus.getBaseName());
					playSeek.setMax(btPlayStatus.getSecNs());
					playSeek.setProgress(btPlayStatus.getCurrentSec());
					playTimeTxt.setText(DateUtil2.formatDuration(btPlayStatus.getCurrentSec(), false));
					totalTimeTxt.setText(DateUtil2.formatDuration(btPlayStatus.getSecNs(), false));
					if (btPlayStatus.getPlayState() == 1) {
						playPauseImg.setImageResource(R.drawable.wtwsrcimage_music_pause);
					} else {
						playPauseImg.setImageResource(R.drawable.wtwsrcimage_music_play);
					}
					for (DeviceBean bean : musicList) {
						if (bean.getIndex() == btPlayStatus.getCurIndex()) {
							bean.hidden = true;
							continue;
						}
						bean.hidden = false;
					}
					musicAdapter.notifyDataSetChanged();
					setPlayMode(btPlayStatus.getPlayOrder());
					break;
				}
				case 101:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoChengGong);
					break;
				case 102:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
					break;
				case 104:
					if (btPlayStatus == null) {
						break;
					}
					playSeek.setProgress(btPlayStatus.getCurrentSec());
					playTimeTxt.setText(DateUtil2.formatDuration(btPlayStatus.getCurrentSec(), false));
					break;
				case 105:
					if (retryCount < Integer.MAX_VALUE) {
						IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
						retryCount++;
					} else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChangQingZhongXJRYLJM);
						retryCount = 0;
					}
					break;
				case 107:
					if (musicListMode) {
						pageIndex = 0;
						musicList.clear();
						// play and next act on the device state's source; its reply (code 2) asks for the
						// play state and the list
						IotcDeviceManager.getInstance().requestDeviceStatus(deviceUid);
					} else if (bluetoothMode) {
						IotcDeviceManager.getInstance().requestDeviceStatus(deviceUid);
					}
					break;
				case 222:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
					break;
				case 224:
					if (currentTrack == null) {
						break;
					}
					xmlySeek.setProgress(currentTrack.getPosition());
					xmlyTimeTxt.setText(DateUtil2.formatDuration(currentTrack.getPosition(), false));
					break;
				case 404:
					pageIndex++;
					IotcDeviceManager.getInstance().requestMusicList(deviceUid, pageIndex, pageSize);
					break;
				case 993:
					xmlySeek.setProgress(currentTrack.getPosition());
					xmlyTimeTxt.setText(DateUtil2.formatDuration(currentTrack.getPosition(), false));
					break;
				// Code 994: refreshes the network panel from currentTrack. getStatus() is used as
				// the length and getPosition() as the elapsed seconds. Channel 1 shows the pressed
				// download icon, and getOnline() shows the favourite state.
				case 994: {
					if (currentTrack == null) {
						return;
					}
					for (DeviceBean bean : xmlyTracks) {
						if (bean.getIndex() == currentTrack.getIndex()) {
							bean.hidden = true;
							continue;
						}
						bean.hidden = false;
					}
					if (currentTrack.getChannel() == 1) {
						xmlyDownloadImg.setImageResource(R.drawable.wtwsrcimage_music_details_download_press);
					} else {
						xmlyDownloadImg.setImageResource(R.drawable.wtwsrcimage_music_details_download);
					}
					xmlyTitleTxt.setText(currentTrack.getAlias());
					xmlySeek.setMax(currentTrack.getStatus());
					xmlySeek.setProgress(currentTrack.getPosition());
					xmlyTimeTxt.setText(DateUtil2.formatDuration(currentTrack.getPosition(), false));
					xmlyTotalTxt.setText(DateUtil2.formatDuration(currentTrack.getStatus(), false));
					if (currentTrack.getOnline()) {
						xmlyCollectionImg.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
					} else {
						xmlyCollectionImg.setImageResource(R.drawable.wtwsrcimage_music_details_love);
					}
					xmlyAdapter.notifyDataSetChanged();
					setXmlyPlayMode(currentTrack.getGroupId());
					break;
				}
				case 995:
					if (deviceErrorCount < Integer.MAX_VALUE) {
						IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
						deviceErrorCount++;
						break;
					}
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChangQingZhongXJRYLJM);
					deviceErrorCount = 0;
					break;
				case 996:
					// Network states 0, 3 and 4 count as playing, and 1 and 2 as paused. Any other
					// value leaves the icon and xmlyPaused unchanged. PlaybackPollTask reads
					// xmlyPaused.
					if (playState == 0 || playState == 3 || playState == 4) {
						xmlyPlayImg.setImageResource(R.drawable.wtwsrcimage_music_pause);
						xmlyPaused = false;
					} else if (playState == 1 || playState == 2) {
						xmlyPlayImg.setImageResource(R.drawable.wtwsrcimage_music_play);
						xmlyPaused = true;
					}
					break;
				// Code 997: the network track list is complete. Only the first row matching the
				// current index is marked before the list goes to the adapter.
				case 997:
					if (currentTrack != null) {
						Iterator<DeviceBean> iterator = xmlyTracks.iterator();
						while (iterator.hasNext()) {
							DeviceBean bean = iterator.next();
							if (bean.getIndex() == currentTrack.getIndex()) {
								bean.hidden = true;
								break;
							}
						}
					}
					xmlyAdapter.setMusicList(xmlyTracks);
					break;
				case 998:
					IotcDeviceManager.getInstance().requestDeviceStatus(deviceUid);
					break;
				case 999:
					if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
						return;
					}
					// Codes 999 and 1000 hide a volume panel 10 s after its last use. Dragging its
					// seek bar removes the pending message, and release re-arms it.
					if (musicVolumeLayout.isShown()) {
						musicVolumeVisible = false;
						musicVolumeLayout.setVisibility(View.GONE);
						spaceView.setVisibility(View.VISIBLE);
						removeMessages(999);
					}
					break;
				case 1000:
					if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
						return;
					}
					if (xmlyVolumeLayout.isShown()) {
						xmlyVolumeVisible = false;
						xmlyVolumeLayout.setVisibility(View.GONE);
						spaceView.setVisibility(View.VISIBLE);
						removeMessages(1000);
					}
					break;
				case 1001: {
					playSeek.setMax(btPlayStatus.getSecNs());
					playSeek.setProgress(btPlayStatus.getCurrentSec());
					String current = DateUtil2.formatDuration(btPlayStatus.getCurrentSec(), false);
					String total = DateUtil2.formatDuration(btPlayStatus.getSecNs(), false);
					playTimeTxt.setText(current);
					totalTimeTxt.setText(total);
					if (current.equals(total)) {
						// the track has reached its end: ask the device for the new state
						IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
					}
					break;
				}
				case 1002: {
					xmlySeek.setMax(currentTrack.getStatus());
					xmlySeek.setProgress(currentTrack.getPosition());
					String current = DateUtil2.formatDuration(currentTrack.getPosition(), false);
					String total = DateUtil2.formatDuration(currentTrack.getStatus(), false);
					xmlyTimeTxt.setText(current);
					xmlyTotalTxt.setText(total);
					// As in code 1001, when the formatted position reaches the total, a fresh
					// network status is asked for.
					if (current.equals(total)) {
						IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
					}
					break;
				}
				case 1003:
					requestTrackList();
					IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
					break;
				case 1004:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sound source codes match the tab clicks: 1 bluetooth, 2 local list, 3 network. Only the
	 * local and bluetooth modes are re-sent here.
	 */
	DialogHelper.DialogCallback2 switchModeCallback = new DialogHelper.DialogCallback2() {
		@Override
		public void onDismiss() {
		}

		@Override
		public void onConfirm() {
			MessageUtil.showToast(WTWAT_BlueToothMusicActivity.this,
					getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiQieHuanMoShiQSHDJ), 0);
			if (musicListMode) {
				IotcDeviceManager.getInstance().switchSoundSource(deviceUid, 2);
			} else if (bluetoothMode) {
				IotcDeviceManager.getInstance().switchSoundSource(deviceUid, 1);
			}
		}

		@Override
		public void cancel() {
		}
	};
	private List<String> groupNames = new ArrayList<String>();
	DataBaseHelper dbHelper = DataBaseHelper.getInstance(WTWAT_UbiaApplication.getInstance());
	private boolean recording = false;
	private int pressState = 1;
	private long countdownBase = 0L;
	private long countdownRemaining = 0L;
	private Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			stopRecording();
		}
	};
	/**
	 * Polls the recorder level every 300 ms until stopRecording removes the task.
	 */
	private Runnable amplitudeTask = new Runnable() {
		@Override
		public void run() {
			double level = amplitudeRecorder.getAmplitude();
			setVolumeIcon(level);
			uiHandler.postDelayed(amplitudeTask, REFRESH_DELAY);
		}
	};
	int wifiFrame = 0;
	/**
	 * Cycles the send icon through frames 0 to 3, one every 300 ms.
	 */
	private Runnable wifiAnimTask = new Runnable() {
		@Override
		public void run() {
			updateWifiIcon();
			if (++wifiFrame >= 4) {
				wifiFrame = 0;
			}
			uiHandler.postDelayed(wifiAnimTask, REFRESH_DELAY);
		}
	};
	private boolean busySending = false;
	boolean sendingActive = false;
	final List<CameraDevice> selectedDevices = Collections.synchronizedList(new ArrayList<CameraDevice>());

	/** Reconnects the devices collected in selectedDevices. */
	private void sendToSelectedDevices() {
		int size = selectedDevices.size();
		for (int i = 0; i < size; i++) {
			CameraDevice device = selectedDevices.get(i);
			if (device.connected) {
				if (device.tunnelMode) {
					IotcDeviceManager.getInstance().disconnectDevice(device.uid);
				} else {
					IotcDeviceManager.getInstance().disconnectDevice(device.uid);
				}
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			IotcDeviceManager.getInstance().connectDevice(device.sessionType, device.uid, device.account,
					device.password, "");
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The bubble grows 8 px per second beyond 10 s. For example, 20 s gives 280 + 10*8 = 360.
	 * Lengths up to 10 s stay at 280.
	 */
	private void setRecordWidth(int length) {
		int w = 280;
		if (length >= 55) {
			w = 450;
		} else if (length > 10) {
			w = 280 + (length - 10) * 8;
		}
		ViewGroup.LayoutParams params = sendVoiceLayout.getLayoutParams();
		params.width = w;
		sendVoiceLayout.setLayoutParams(params);
	}

	/** Estimates the duration of an AMR file in seconds. */
	private int getAudioDuration(File file) {
		// Walks the file frame by frame from offset 6. Bits 3 to 6 of each frame's first byte pick
		// a size from frameSizes, and one is added for that byte. Each frame counts as 20 ms.
		int[] frameSizes = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		long seconds;
		try {
			RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
			long fileSize = file.length();
			byte[] srcByte = new byte[1];
			int indexPos = 6;
			int frameCount = 0;
			long baseTime;
			while (true) {
				long pos = indexPos;
				// Stepping past the end leaves -1 ms as the remainder. Reaching end of file
				// exactly adds (fileSize - 6) / 650 instead.
				if (pos > fileSize) {
					baseTime = -1L;
					break;
				}
				accessFile.seek(pos);
				if (accessFile.read(srcByte, 0, 1) == 1) {
					indexPos += frameSizes[srcByte[0] >> 3 & 0xf] + 1;
					frameCount++;
					continue;
				}
				baseTime = 0L;
				if (fileSize > 0L) {
					baseTime = (fileSize - 6L) / 650L;
				}
				break;
			}
			// Example: 250 frames that step past the end give -1 + 250*20 = 4999 ms, which is 4 s,
			// and the method returns 5. The +1 rounds every length up, so a file shorter than 6
			// bytes reports 1 s. An IOException reports 0.
			long totalTime = baseTime + frameCount * 20;
			accessFile.close();
			seconds = totalTime / 1000L;
		} catch (IOException e) {
			return 0;
		}
		return (int) (seconds + 1L);
	}

	/**
	 * Skips the request while a list fetch is still running, so the list is cleared only once per
	 * fetch.
	 */
	private void requestTrackList() {
		if (!listRequested) {
			listRequested = true;
			xmlyTracks.clear();
			IotcDeviceManager.getInstance().requestNetworkTrackList(deviceInfo.uid);
		}
	}

	/**
	 * The chronometer ticks once a second. Starting from 60, the digits show from 9 down, and
	 * recording stops on the tick after the count reaches 0, about 61 s in.
	 */
	private void startCountdown(long seconds) {
		countdownBase = seconds;
		countdownRemaining = seconds;
		countdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (countdownRemaining <= 0L) {
					showShortText("录音时间到");
					countdownTimer.stop();
					stopRecording();
					recordPopup.setVisibility(View.GONE);
					countdownTimer.setVisibility(View.GONE);
					if (voiceStateImg != null) {
						voiceStateImg.setVisibility(View.GONE);
					}
					countdownTxt.setVisibility(View.GONE);
					stopRecording();
					return;
				}
				countdownRemaining--;
				if (countdownRemaining <= 9L) {
					if (voiceStateImg != null && voiceStateImg.getVisibility() != View.GONE) {
						voiceStateImg.setVisibility(View.GONE);
					}
					if (countdownTxt.getVisibility() != View.VISIBLE) {
						countdownTxt.setVisibility(View.VISIBLE);
					}
					countdownTxt.setText("" + countdownRemaining);
				}
				updateCountdownText();
			}
		});
	}

	private void switchTab(int mode) {
		switch (mode) {
			case MODE_LOCAL:
				musicListLayout.setVisibility(View.VISIBLE);
				playListPanel.setVisibility(View.VISIBLE);
				btPanel.setVisibility(View.GONE);
				voiceBroadcastLayout.setVisibility(View.GONE);
				btMusicPanel.setVisibility(View.VISIBLE);
				categoryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFangLieBiao));
				if (DeviceModelGroups.isModelGroupr0()) {
					libraryImg.setVisibility(View.VISIBLE);
					libraryTxt.setVisibility(View.GONE);
				} else {
					libraryTxt.setVisibility(View.VISIBLE);
					libraryImg.setVisibility(View.GONE);
				}
				xmlyPanel.setVisibility(View.GONE);
				musicListView.setVisibility(View.VISIBLE);
				xmlyList.setVisibility(View.GONE);
				voiceDeviceList.setVisibility(View.GONE);
				iconImg.setImageResource(R.drawable.wtwsrcimage_music_icon_music);
				titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BenDiYinLe));
				break;
			case MODE_BLUETOOTH:
				musicListLayout.setVisibility(View.GONE);
				playListPanel.setVisibility(View.GONE);
				btPanel.setVisibility(View.VISIBLE);
				voiceBroadcastLayout.setVisibility(View.GONE);
				btMusicPanel.setVisibility(View.GONE);
				xmlyPanel.setVisibility(View.GONE);
				titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LanYaBoFang));
				break;
			case MODE_VOICE:
				reloadGroups();
				musicListLayout.setVisibility(View.VISIBLE);
				playListPanel.setVisibility(View.VISIBLE);
				btPanel.setVisibility(View.GONE);
				musicListView.setVisibility(View.GONE);
				voiceDeviceList.setVisibility(View.VISIBLE);
				voiceBroadcastLayout.setVisibility(View.VISIBLE);
				btMusicPanel.setVisibility(View.GONE);
				categoryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuHeFangAn));
				libraryTxt.setVisibility(View.GONE);
				libraryImg.setVisibility(View.GONE);
				xmlyPanel.setVisibility(View.GONE);
				musicListView.setVisibility(View.GONE);
				xmlyList.setVisibility(View.GONE);
				voiceDeviceList.setVisibility(View.VISIBLE);
				iconImg.setImageResource(R.drawable.wtwsrcimage_radio_icon_radio);
				titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YuYinGuangBo));
				break;
			case MODE_NETWORK:
				musicListLayout.setVisibility(View.VISIBLE);
				playListPanel.setVisibility(View.VISIBLE);
				btPanel.setVisibility(View.GONE);
				voiceBroadcastLayout.setVisibility(View.GONE);
				btMusicPanel.setVisibility(View.GONE);
				categoryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFangLieBiao));
				if (DeviceModelGroups.isModelGroupr0()) {
					libraryImg.setVisibility(View.VISIBLE);
					libraryTxt.setVisibility(View.GONE);
				} else {
					libraryTxt.setVisibility(View.VISIBLE);
					libraryImg.setVisibility(View.GONE);
				}
				xmlyPanel.setVisibility(View.VISIBLE);
				musicListView.setVisibility(View.GONE);
				xmlyList.setVisibility(View.VISIBLE);
				voiceDeviceList.setVisibility(View.GONE);
				iconImg.setImageResource(R.drawable.wtwsrcimage_music_icon_music);
				titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoYinLe));
				break;
		}
	}

	/**
	 * Decodes the AMR file on a new thread and streams it to an 8000 Hz mono 16-bit AudioTrack.
	 * The caller has already set recording to true.
	 */
	private void playRecording(final String path) throws Exception {
		SystemClock.sleep(25);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioTrack audioTrack = null;
				FileInputStream fis = null;
				try {
					recording = true;
					amrState = AmrDecoder.init();
					int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
					try {
						audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
								minBufferSize * 2, AudioTrack.MODE_STREAM);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						audioTrack = null;
					}
					try {
						audioTrack.play();
					} catch (Exception e) {
						e.printStackTrace();
					}
					fis = new FileInputStream(path);
					int length = fis.available();
					byte[] audiodata = new byte[length];
					fis.read(audiodata);
					// Each 32-byte frame decodes to 160 samples, which is 20 ms at 8000 Hz.
					// Blocking writes plus the 15 ms sleep pace the output.
					byte[] frame = new byte[32];
					short[] decoded = new short[160];
					uiHandler.postDelayed(wifiAnimTask, REFRESH_DELAY);
					int index = 6;
					// recording also serves as the play flag. A second tap on the bubble, the back
					// button, a new record press or onDestroy clears it, and the loop ends after
					// the current frame.
					while (recording) {
						if (index + 32 > length) {
							int start = index;
							System.arraycopy(audiodata, start, frame, 0, length - start);
							audioTrack.write(decoded, 0, 160);
							break;
						}
						System.arraycopy(audiodata, index, frame, 0, 32);
						AmrDecoder.decode(amrState, frame, decoded);
						audioTrack.write(decoded, 0, 160);
						index += 32;
						SystemClock.sleep(15);
					}
					recording = false;
					audioTrack.stop();
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					uiHandler.removeCallbacks(wifiAnimTask);
					if (audioTrack != null) {
						audioTrack.release();
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private void updateCountdownText() {
		countdownTimer.setText("录音时间剩余：" + countdownRemaining);
	}

	/**
	 * Sends the file from offset 6 in 320-byte chunks with a 200 ms pause after each, so 10 chunks
	 * take about 2 s. Clearing sendingActive from another thread ends the loop early. stopSpeaking
	 * runs either way.
	 */
	private void sendRecordingFile(String filePath, String uid) throws Exception {
		FileInputStream fis = new FileInputStream(filePath);
		int length = fis.available();
		byte[] audiodata = new byte[length];
		fis.read(audiodata);
		byte[] chunk = new byte[320];
		sendingActive = true;
		int pos = 6;
		while (sendingActive) {
			if (pos + 320 <= length) {
				int next = pos + 320;
				if (next > length) {
					System.arraycopy(audiodata, pos, chunk, 0, length - pos);
				} else {
					System.arraycopy(audiodata, pos, chunk, 0, 320);
				}
				IotcDeviceManager.getInstance().sendAudioData(uid, chunk, 320, 144);
				SystemClock.sleep(200);
				pos = next;
				continue;
			}
			int start = pos;
			int rest = length - start;
			if (rest > 0) {
				System.arraycopy(audiodata, start, chunk, 0, rest);
				IotcDeviceManager.getInstance().sendAudioData(uid, chunk, rest, 144);
			}
			break;
		}
		IotcDeviceManager.getInstance().stopSpeaking(uid);
		fis.close();
	}

	/**
	 * busySending blocks a second send while one is running. Clearing sendingActive and waiting
	 * 100 ms first lets a running sendRecordingFile loop stop. Each device then gets its own
	 * thread that sends the same file. With no device (no group chosen) nothing is sent and the
	 * user is told.
	 */
	final void sendRecordingToDevices(List<CameraDevice> deviceList) {
		if (deviceList.isEmpty()) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuXuanZhongSheBei);
			return;
		}
		if (!busySending) {
			busySending = true;
			sendingActive = false;
			SystemClock.sleep(100);
			for (final CameraDevice dev : deviceList) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// soundSeek is capped at 255, so the & 0xff keeps the whole range in one
						// byte.
						IotcDeviceManager.getInstance().startSpeaking(dev.uid, (byte) (sendVolume & 0xff), (byte) 1);
						String path = WTWAT_UbiaApplication.appPath + "/hq_100/" + recordFileName;
						if (new File(path).exists()) {
							try {
								sendRecordingFile(path, dev.uid);
							} catch (Exception e) {
								busySending = false;
								e.printStackTrace();
							} finally {
								// busySending is cleared as soon as any one device thread
								// finishes.
								busySending = false;
							}
						}
						busySending = false;
						IotcDeviceManager.getInstance().stopSpeaking(dev.uid);
						SystemClock.sleep(2000);
					}
				}).start();
			}
		} else {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiZhiXingZhong);
		}
	}

	/**
	 * Local play order codes: 2 order, 0 single, 1 repeat one, 3 random. Other values leave the
	 * icon and only store the code.
	 */
	private void setPlayMode(int mode) {
		playMode = mode;
		if (mode == 2) {
			modeImg.setImageResource(R.drawable.wtwsrcimage_music_order);
		} else if (mode == 0) {
			modeImg.setImageResource(R.drawable.wtwsrcimage_music_single);
		} else if (mode == 1) {
			modeImg.setImageResource(R.drawable.wtwsrcimage_music_single_one);
		} else if (mode == 3) {
			modeImg.setImageResource(R.drawable.wtwsrcimage_music_random);
		}
	}

	/**
	 * Network play order codes differ from the local ones: 0 order, 1 single, 2 repeat one, 3
	 * random.
	 */
	private void setXmlyPlayMode(int mode) {
		xmlyPlayMode = mode;
		if (mode == 0) {
			xmlyModeImg.setImageResource(R.drawable.wtwsrcimage_music_order);
		} else if (mode == 1) {
			xmlyModeImg.setImageResource(R.drawable.wtwsrcimage_music_single);
		} else if (mode == 2) {
			xmlyModeImg.setImageResource(R.drawable.wtwsrcimage_music_single_one);
		} else if (mode == 3) {
			xmlyModeImg.setImageResource(R.drawable.wtwsrcimage_music_random);
		}
	}

	/**
	 * The dialog is built once and reused. onShow copies the current groupNames into the adapter,
	 * because groups may have changed since the last time it was shown.
	 */
	private void showDevicePicker() {
		if (deviceDialog == null) {
			deviceDialog = new Dialog(this);
			deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogView = deviceDialog.getLayoutInflater().inflate(
					R.layout.wtwlayout_item_send_broadcast_to_device_choose, null);
			deviceDialog.setContentView(dialogView);
			ListView groupListView = (ListView) dialogView.findViewById(R.id.send_broadcast_device_list);
			groupAdapter = new GroupSelectAdapter();
			groupAdapter.setGroups(groupNames);
			groupListView.setAdapter(groupAdapter);
			TextView okTxt = (TextView) dialogView.findViewById(R.id.ok_txt);
			ImageView groupRefresh = (ImageView) dialogView.findViewById(R.id.group_refresh);
			groupRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedGroupName = groupAdapter.getSelected();
					lastClickTime = System.currentTimeMillis();
					// ignore clicks within 1.5s of the previous one
					if (lastClickTime - lastVoiceClick < 1500) {
						return;
					}
					lastVoiceClick = lastClickTime;
					MessageUtil.showToastText(WTWAT_BlueToothMusicActivity.this,
							"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ZhongXinLianJie));
					new Thread(new DelayedSendTask()).start();
				}
			});
			okTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows from queryAllGroupByName hold the group name in column 1 and a device
					// uid in column 2. Only uids found in the device cache receive the recording.
					selectedGroupName = groupAdapter.getSelected();
					List<CameraDevice> groupSelectDeviceList = Collections.synchronizedList(new ArrayList<CameraDevice>());
					Cursor cursor = dbHelper.queryAllGroupByName(selectedGroupName);
					List<String> groupSetUid = Collections.synchronizedList(new ArrayList<String>());
					while (cursor.moveToNext()) {
						String groupCursorName = cursor.getString(1);
						String groupCursoruid = cursor.getString(2);
						AppLog.logVerbose("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid="
								+ groupCursoruid);
						selectedGroupName = groupCursorName;
						groupSetUid.add(groupCursoruid);
					}
					cursor.close();
					for (String uid : groupSetUid) {
						CameraDevice cameraDevice = DeviceListFragment.findDeviceInCache(uid);
						if (cameraDevice != null) {
							groupSelectDeviceList.add(cameraDevice);
						}
					}
					sendRecordingToDevices(groupSelectDeviceList);
					deviceDialog.dismiss();
				}
			});
			TextView cancelTxt = (TextView) dialogView.findViewById(R.id.cancel_txt);
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deviceDialog.dismiss();
				}
			});
		}
		deviceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				groupAdapter.setGroups(groupNames);
			}
		});
		deviceDialog.show();
	}

	private void setupVoicePreview(String fileName) {
		final String path = WTWAT_UbiaApplication.appPath + "/hq_100/" + recordFileName;
		File mediaFile = new File(path);
		if (mediaFile.exists()) {
			sendVoiceParent.setVisibility(View.VISIBLE);
			int songLength = getAudioDuration(mediaFile);
			voiceLengthTxt.setText(songLength + "''");
			setRecordWidth(songLength);
			mediaFile.getName();
			// Each press toggles preview playback. Pressing while playing clears the flag that
			// ends the decode loop, and pressing again starts a new one.
			sendVoiceLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						try {
							if (recording) {
								recording = false;
							} else {
								recording = true;
								playRecording(path);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							uiHandler.removeCallbacks(wifiAnimTask);
						}
					}
					return true;
				}
			});
		}
	}

	private void startRecording(String fileName) {
		amplitudeRecorder.start(fileName);
		uiHandler.postDelayed(amplitudeTask, REFRESH_DELAY);
	}

	/**
	 * Removes every pending UI task before stopping the recorder, so no late amplitude tick can
	 * change the icon after the reset below.
	 */
	private void stopRecording() {
		uiHandler.removeCallbacks(stopTask);
		uiHandler.removeCallbacks(amplitudeTask);
		uiHandler.removeCallbacks(wifiAnimTask);
		amplitudeRecorder.stop();
		volumeImg.setImageResource(R.drawable.wtwsrcimage_amp1);
	}

	/**
	 * The level is cut to an int and pairs of values share an icon. Anything 12 or higher, or
	 * negative, gets the last icon.
	 */
	private void setVolumeIcon(double amplitude) {
		switch ((int) amplitude) {
			case 0:
			case 1:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp1);
				break;
			case 2:
			case 3:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp2);
				break;
			case 4:
			case 5:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp3);
				break;
			case 6:
			case 7:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp4);
				break;
			case 8:
			case 9:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp5);
				break;
			case 10:
			case 11:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp6);
				break;
			default:
				volumeImg.setImageResource(R.drawable.wtwsrcimage_amp7);
				break;
		}
	}

	private void updateWifiIcon() {
		switch (wifiFrame) {
			case 0:
				wifiImg.setImageResource(R.drawable.wtwsrcimage_wifi03);
				break;
			case 1:
				wifiImg.setImageResource(R.drawable.wtwsrcimage_wifi);
				break;
			case 2:
				wifiImg.setImageResource(R.drawable.wtwsrcimage_wifi01);
				break;
			case 3:
				wifiImg.setImageResource(R.drawable.wtwsrcimage_wifi02);
				break;
		}
	}

	/**
	 * The LinkedHashMap drops duplicate group names and keeps query order. Empty names are left
	 * out.
	 */
	public void reloadGroups() {
		groupNames.clear();
		Cursor cursor = dbHelper.queryAllGroup();
		Map<String, String> group = new LinkedHashMap<String, String>();
		while (cursor.moveToNext()) {
			String groupCursorName = cursor.getString(1);
			AppLog.logVerbose("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid="
					+ cursor.getString(2));
			group.put(groupCursorName, "");
		}
		cursor.close();
		for (String name : group.keySet()) {
			if (!name.equals("")) {
				groupNames.add(name);
			}
		}
		if (groupAdapter != null) {
			groupAdapter.setGroups(groupNames);
		}
		if (groupNames != null) {
			voiceDeviceAdapter.setSongs(groupNames);
		}
	}

	public void initViews() {
		backImg = (ImageView) findViewById(R.id.back);
		backImg.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImg.setVisibility(View.VISIBLE);
		titleTxt = (TextView) findViewById(R.id.title);
		titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BenDiYinLe));
		musicTitleTxt = (AlwaysMarqueeTextView) findViewById(R.id.music_title_tv);
		singerTxt = (TextView) findViewById(R.id.music_singer_tv);
		categoryTxt = (TextView) findViewById(R.id.bt_catory_tv);
		libraryTxt = (TextView) findViewById(R.id.music_lib_tv);
		musicListView = (ListView) findViewById(R.id.music_list);
		voiceDeviceList = (ListView) findViewById(R.id.voice_device_list);
		xmlyList = (ListView) findViewById(R.id.xmly_music_list);
		xmlyAdapter = new BluetoothMusicAdapter(this);
		xmlyList.setAdapter(xmlyAdapter);
		xmlyAdapter.setSelectionMode(true);
		xmlyList.setOnItemClickListener(this);
		musicListView.setOnItemClickListener(this);
		musicListView.setOnScrollListener(this);
		recordButton = (Button) findViewById(R.id.bntRecord);
		collectionImg = (ImageView) findViewById(R.id.music_collection_img);
		downloadImg = (ImageView) findViewById(R.id.music_download_img);
		modeImg = (ImageView) findViewById(R.id.music_mode_img);
		soundImg = (ImageView) findViewById(R.id.music_sound_img);
		volumeSeek = (SeekBar) findViewById(R.id.music_voice_seekbar);
		prevLayout = (LinearLayout) findViewById(R.id.play_last_ll);
		playPauseLayout = (LinearLayout) findViewById(R.id.play_pause_ok_ll);
		nextLayout = (LinearLayout) findViewById(R.id.play_next_ll);
		playSeek = (MySeekbar) findViewById(R.id.music_play_seekbar);
		playTimeTxt = (TextView) findViewById(R.id.music_play_time_tv);
		totalTimeTxt = (TextView) findViewById(R.id.music_play_alltime_tv);
		musicTab = (LinearLayout) findViewById(R.id.music_ll);
		bluetoothTab = (LinearLayout) findViewById(R.id.bluetooth_ll);
		voiceTab = (LinearLayout) findViewById(R.id.voice_ll);
		iconImg = (ImageView) findViewById(R.id.music_icon_img);
		voiceBroadcastLayout = (LinearLayout) findViewById(R.id.bt_voice_broadcast_ll);
		btMusicPanel = (LinearLayout) findViewById(R.id.bt_music_play_panel_ll);
		xmlyPanel = (LinearLayout) findViewById(R.id.xmly_music_play_panel_ll);
		musicListLayout = (RelativeLayout) findViewById(R.id.music_list_rel);
		playListPanel = (LinearLayout) findViewById(R.id.ll);
		btPanel = (LinearLayout) findViewById(R.id.bt_play_panel_ll);
		btPlayImg = (ImageView) findViewById(R.id.control_bt_play_img);
		btPlayImg.setOnClickListener(this);
		btDeviceNameEdt = (EditText) findViewById(R.id.bt_device_name_edt);
		btDevicePwdEdt = (EditText) findViewById(R.id.bt_device_pwd_edt);
		btSoundCloseImg = (ImageView) findViewById(R.id.bt_sound_close_img);
		btSoundCloseImg.setOnClickListener(this);
		btVoiceSeek = (SeekBar) findViewById(R.id.bt_voice_seekbar);
		btSoundOpenImg = (ImageView) findViewById(R.id.bt_sound_open_img);
		btSoundOpenImg.setOnClickListener(this);
		btPrevLayout = (LinearLayout) findViewById(R.id.bt_play_last_ll);
		btPrevLayout.setOnClickListener(this);
		btPlayLayout = (LinearLayout) findViewById(R.id.bt_play_pause_ok_ll);
		btPlayLayout.setOnClickListener(this);
		btNextLayout = (LinearLayout) findViewById(R.id.bt_play_next_ll);
		btNextLayout.setOnClickListener(this);
		btSeek = (SeekBar) findViewById(R.id.bt_play_seekbar);
		playPauseImg = (ImageView) findViewById(R.id.music_play_pause_ok_img);
		soundCloseImg = (ImageView) findViewById(R.id.sound_close_img);
		soundCloseImg.setOnClickListener(this);
		soundOpenImg = (ImageView) findViewById(R.id.sound_open_img);
		soundOpenImg.setOnClickListener(this);
		soundSeek = (SeekBar) findViewById(R.id.send_sound_seekbar);
		libraryImg = (ImageView) findViewById(R.id.music_lib_img);
		// The broadcast volume starts at 200 of 255, and sendVolume must match the bar.
		soundSeek.setMax(255);
		soundSeek.setProgress(200);
		sendVolume = 200;
		musicVolumeLayout = (RelativeLayout) findViewById(R.id.voice_seek_bar_rel);
		musicAdapter = new BluetoothMusicAdapter(this);
		voiceDeviceAdapter = new BtMusicAdapter(this);
		musicListView.setAdapter(musicAdapter);
		voiceDeviceList.setAdapter(voiceDeviceAdapter);
		voiceStateImg = (ImageView) findViewById(R.id.voice_state);
		if (voiceStateImg != null) {
			final AnimationDrawable anim = (AnimationDrawable) voiceStateImg.getDrawable();
			ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					anim.start();
					return true;
				}
			};
			voiceStateImg.getViewTreeObserver().addOnPreDrawListener(opdl);
		}
		countdownTxt = (TextView) findViewById(R.id.voice_reciprocal_txt);
		reloadGroups();
		voiceDeviceAdapter.setSongs(groupNames);
		voiceDeviceAdapter.setListener(this);
		spaceView = findViewById(R.id.space_view);
		networkTab = (LinearLayout) findViewById(R.id.network_music_ll);
		musicTab.setSelected(true);
		libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeBoFangLieBiao));
		xmlyVolumeLayout = (RelativeLayout) findViewById(R.id.xmly_voice_seek_bar_rel);
		xmlyTitleTxt = (AlwaysMarqueeTextView) findViewById(R.id.xmly_music_title_tv);
		xmlyPlayImg = (ImageView) findViewById(R.id.xmly_music_play_pause_ok_img);
		xmlyCollectionImg = (ImageView) findViewById(R.id.xmly_music_collection_img);
		xmlyDownloadImg = (ImageView) findViewById(R.id.xmly_music_download_img);
		xmlyModeImg = (ImageView) findViewById(R.id.xmly_music_mode_img);
		xmlySoundImg = (ImageView) findViewById(R.id.xmly_music_sound_img);
		xmlyVolumeSeek = (SeekBar) findViewById(R.id.xmly_music_voice_seekbar);
		xmlyPrevLayout = (LinearLayout) findViewById(R.id.xmly_play_last_ll);
		xmlyPlayLayout = (LinearLayout) findViewById(R.id.xmly_play_pause_ok_ll);
		xmlyNextLayout = (LinearLayout) findViewById(R.id.xmly_play_next_ll);
		xmlySeek = (SeekBar) findViewById(R.id.xmly_music_play_seekbar);
		xmlyTimeTxt = (TextView) findViewById(R.id.xmly_music_play_time_tv);
		xmlyTotalTxt = (TextView) findViewById(R.id.xmly_music_play_alltime_tv);
		xmlySpaceView = findViewById(R.id.xmly_space_view);
		xmlyCollectionImg.setOnClickListener(this);
		xmlyDownloadImg.setOnClickListener(this);
		xmlyModeImg.setOnClickListener(this);
		xmlySoundImg.setOnClickListener(this);
		xmlyPrevLayout.setOnClickListener(this);
		xmlyPlayLayout.setOnClickListener(this);
		xmlyNextLayout.setOnClickListener(this);
		xmlyVolumeSeek.setMax(255);
		xmlyVolumeSeek.setProgress(deviceInfo.musicVolume);
		connectStatusTxt = (TextView) findViewById(R.id.bt_connet_status_tv);
		if (DeviceModelGroups.isModelGroupr0()) {
			libraryImg.setVisibility(View.VISIBLE);
			libraryImg.setOnClickListener(this);
			libraryTxt.setVisibility(View.GONE);
		} else {
			libraryTxt.setVisibility(View.VISIBLE);
			libraryImg.setVisibility(View.GONE);
		}
		// Layout depends on device support. With neither kind of music only the voice tab shows
		// and no poll timer starts. With network only, the network tab starts selected. With
		// bluetooth only, the bluetooth tab is hidden for version suffix "13". Every case with
		// music support starts the 1 s PlaybackPollTask.
		if (deviceInfo.getBtMusicSupport() != 1 && deviceInfo.getNetMusicSupport() != 1) {
			musicListView.setVisibility(View.GONE);
			btMusicPanel.setVisibility(View.GONE);
			btPanel.setVisibility(View.GONE);
			musicTab.setVisibility(View.GONE);
			bluetoothTab.setVisibility(View.GONE);
			networkTab.setVisibility(View.GONE);
			xmlyList.setVisibility(View.GONE);
			xmlyPanel.setVisibility(View.GONE);
			libraryTxt.setVisibility(View.GONE);
			voiceDeviceList.setVisibility(View.VISIBLE);
			voiceBroadcastLayout.setVisibility(View.VISIBLE);
			voiceTab.setSelected(true);
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(true);
			networkTab.setSelected(false);
			musicListMode = false;
			bluetoothMode = false;
			voiceMode = true;
			networkMode = false;
			switchTab(MODE_VOICE);
			musicListMode = false;
			networkMode = false;
			bluetoothMode = false;
		} else if (deviceInfo.getBtMusicSupport() != 1 && deviceInfo.getNetMusicSupport() == 1) {
			musicListView.setVisibility(View.GONE);
			btMusicPanel.setVisibility(View.GONE);
			btPanel.setVisibility(View.GONE);
			musicTab.setVisibility(View.GONE);
			bluetoothTab.setVisibility(View.GONE);
			xmlyList.setVisibility(View.VISIBLE);
			xmlyPanel.setVisibility(View.VISIBLE);
			networkTab.setVisibility(View.VISIBLE);
			networkTab.setSelected(true);
			libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeKu));
			musicListMode = false;
			networkMode = true;
			bluetoothMode = false;
			titleTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WangLuoYinLe));
			pollTimer = new Timer();
			pollTask = new PlaybackPollTask();
			pollTimer.schedule(pollTask, 0, 1000);
		} else if (deviceInfo.getBtMusicSupport() == 1 && deviceInfo.getNetMusicSupport() != 1) {
			musicListView.setVisibility(View.VISIBLE);
			btMusicPanel.setVisibility(View.VISIBLE);
			btPanel.setVisibility(View.GONE);
			musicTab.setVisibility(View.VISIBLE);
			if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
				bluetoothTab.setVisibility(View.GONE);
			} else {
				bluetoothTab.setVisibility(View.VISIBLE);
			}
			xmlyList.setVisibility(View.GONE);
			xmlyPanel.setVisibility(View.GONE);
			networkTab.setVisibility(View.GONE);
			libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeBoFangLieBiao));
			pollTimer = new Timer();
			pollTask = new PlaybackPollTask();
			pollTimer.schedule(pollTask, 0, 1000);
		} else {
			pollTimer = new Timer();
			pollTask = new PlaybackPollTask();
			pollTimer.schedule(pollTask, 0, 1000);
		}
		findViewById(R.id.left_ll).setOnClickListener(this);
		libraryTxt.setOnClickListener(this);
		collectionImg.setOnClickListener(this);
		downloadImg.setOnClickListener(this);
		modeImg.setOnClickListener(this);
		soundImg.setOnClickListener(this);
		prevLayout.setOnClickListener(this);
		playPauseLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		bluetoothTab.setOnClickListener(this);
		networkTab.setOnClickListener(this);
		voiceTab.setOnClickListener(this);
		// The local music volume is on a 0 to 15 scale, and the network and broadcast volumes on 0
		// to 255.
		volumeSeek.setMax(15);
		xmlyVolumeSeek.setMax(255);
		xmlyVolumeSeek.setProgress(deviceInfo.musicVolume);
		// A seek is sent only for a known network track. Without one the bar snaps back to 0.
		xmlySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (currentTrack != null) {
					IotcDeviceManager.getInstance().seekNetworkTrack(deviceUid, seekBar.getProgress());
					return;
				}
				seekBar.setProgress(0);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
		xmlyVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				eventHandler.removeMessages(1000);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				eventHandler.sendEmptyMessageDelayed(1000, 10 * 1000);
				IotcDeviceManager.getInstance().setNetworkVolume(deviceInfo.uid, seekBar.getProgress());
				lastVolume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
		soundSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sendVolume = progress;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendVolume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
		btSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		btVoiceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				eventHandler.removeMessages(999);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				eventHandler.sendEmptyMessageDelayed(999, 10 * 1000);
				lastVolume = seekBar.getProgress();
				IotcDeviceManager.getInstance().setMusicVolume(deviceUid, lastVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
		playSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				playTimeTxt.setText(DateUtil2.formatDuration(progress, false));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (btPlayStatus != null) {
					IotcDeviceManager.getInstance().seekMusic(deviceUid, btPlayStatus.getCurIndex(),
							seekBar.getProgress());
				} else {
					seekBar.setProgress(0);
				}
			}
		});
		recordPopup = findViewById(R.id.rcChat_popup);
		volumeImg = (ImageView) findViewById(R.id.volume);
		sendVoiceParent = (RelativeLayout) findViewById(R.id.send_voice_parent_rlayout);
		sendVoiceLayout = (RelativeLayout) findViewById(R.id.send_voice_rlayout);
		wifiImg = (ImageView) findViewById(R.id.send_voice_img);
		voiceLengthTxt = (TextView) findViewById(R.id.voice_time_lenght_txt);
		sendVoiceDataImg = (ImageView) findViewById(R.id.send_voice_data_img);
		voiceSendImg = (ImageView) findViewById(R.id.voice_send_img);
		voiceSendImg.setOnClickListener(this);
		countdownTimer = (Chronometer) findViewById(R.id.timedown);
		recordFileName = "MySound.amr";
		amplitudeRecorder = new AmplitudeRecorder();
		// Returning false lets the Button run its own touch handling as well.
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					recording = false;
					int[] location = new int[2];
					recordButton.getLocationInWindow(location);
					int startY = location[1];
					int startX = location[0];
					// pressState 1 is idle and 2 is recording. A DOWN while already at 2 starts
					// nothing.
					if (pressState == 1) {
						System.out.println("2");
						System.out.println(event.getY() + "..." + startY + "...." + event.getX() + "...." + startX);
						System.out.println("3");
						recordPopup.setVisibility(View.GONE);
						if (voiceStateImg != null) {
							voiceStateImg.setVisibility(View.VISIBLE);
						}
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 300);
						startRecording(recordFileName);
						countdownTimer.setVisibility(View.GONE);
						startCountdown(60);
						countdownTimer.start();
						pressState = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() != MotionEvent.ACTION_MOVE) {
					recording = false;
					countdownTimer.stop();
					if (pressState == 2) {
						recordPopup.setVisibility(View.GONE);
						countdownTimer.setVisibility(View.GONE);
						if (countdownTxt.getVisibility() == View.VISIBLE) {
							countdownTxt.setVisibility(View.GONE);
						}
						if (voiceStateImg != null) {
							voiceStateImg.setVisibility(View.GONE);
						}
						stopRecording();
						pressState = 1;
						setupVoicePreview(recordFileName);
					} else {
						stopRecording();
						recordEndTime = SystemClock.currentThreadTimeMillis();
						pressState = 1;
						int songLength = (int) ((recordEndTime - recordStartTime) / 1000);
						voiceLengthTxt.setText(songLength + "''");
						setRecordWidth(songLength);
					}
				}
				return false;
			}
		});
		setupVoicePreview(recordFileName);
	}

	public void requestPlaybackNext() {
		// Devices with music version above 12 take a mode: 0 when the song's play count is 0, else
		// 2. Older devices get a plain play request.
		if (deviceSongs != null && deviceSongs.size() > 0) {
			MediaItem song = deviceSongs.get(0);
			if (deviceInfo.getMusicVersion() > 12) {
				if (song.getPlayCount() == 0) {
					IotcDeviceManager.getInstance().playSongWithMode(deviceUid, song.getId(), 0);
				} else {
					IotcDeviceManager.getInstance().playSongWithMode(deviceUid, song.getId(), 2);
				}
			} else {
				IotcDeviceManager.getInstance().playMusic(deviceUid, song.getId());
			}
		} else {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
		}
	}

	@Override
	public void onAddClick() {
		Intent intent = new Intent(this, WTWAT_AddDeivceGroupActivity.class);
		intent.setClass(this, WTWAT_AddDeivceGroupActivity.class);
		intent.putExtra("groupName", "");
		startActivity(intent);
	}

	public void registerDeviceListener() {
		ConnectionManager.getInstance().setCallback(new IpcCallback() {
			@Override
			public void onSaveResult(boolean isOk) {
				if (isOk) {
					eventHandler.sendEmptyMessage(101);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onBeanResult(boolean isOk, boolean flag, DeviceBean bean) {
			}

			@Override
			public void onAttributeData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onDeleteResult(boolean isOk) {
				if (isOk) {
					IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onDeviceBean(DeviceBean bean) {
				currentTrack = bean;
				eventHandler.sendEmptyMessage(994);
			}

			@Override
			public void onListData(boolean isOk, boolean isLast, byte[] data) {
				// Fragments pile up in audioBuffer until isLast. Only then is the whole page
				// turned into text in jsonBuffer and handed to handler code 1. If a page's
				// fragments add up to more than bufferSize (20480) bytes, put throws
				// BufferOverflowException.
				if (isOk) {
					if (isLast) {
						audioBuffer.put(data);
						int size = audioBuffer.position();
						byte[] tmp = new byte[size];
						((Buffer) audioBuffer).position(0);
						audioBuffer.get(tmp, 0, size);
						jsonBuffer.append(StringUtils.bytesToString(tmp));
						Message msg = eventHandler.obtainMessage(1);
						msg.obj = jsonBuffer;
						eventHandler.sendMessage(msg);
					} else {
						audioBuffer.put(data);
					}
				}
			}

			@Override
			public void onConfigData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onHandshakeResult(boolean isOk) {
				if (!isOk) {
					eventHandler.sendEmptyMessage(222);
					eventHandler.sendEmptyMessage(224);
				}
			}

			@Override
			public void onCapabilityData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onFileData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onBindResult(boolean isOk) {
			}

			@Override
			public void onGeneralData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onPlayStatus(boolean isOk, PlayStatus playStatus) {
				if (isOk) {
					btPlayStatus = playStatus;
					eventHandler.sendEmptyMessage(5);
					// Each status reply arms one delayed code 105, and 105 asks for status again.
					// So while the device keeps answering, play status is polled every 5 s. The
					// hasMessages check keeps at most one 105 pending.
					if (!eventHandler.hasMessages(105)) {
						eventHandler.sendEmptyMessageDelayed(105, 5 * 1000);
					}
				}
			}

			@Override
			public void onResetResult(boolean isOk) {
				if (isOk) {
					eventHandler.sendEmptyMessage(101);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onEnableResult(boolean isOk) {
				if (isOk) {
					eventHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onKeepAliveResult(boolean isOk) {
				if (isOk) {
					IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onHistoryData(boolean isOk, boolean flag, byte[] data) {
			}

			// Tracks arrive one per call and end with isEnd. Either failure or the end clears
			// listRequested so the next request can run.
			@Override
			public void onBeanUpdate(boolean isOk, DeviceBean tempBean, boolean isEnd) {
				if (!isOk) {
					listRequested = false;
					eventHandler.sendEmptyMessage(102);
					return;
				}
				if (isEnd) {
					listRequested = false;
					eventHandler.sendEmptyMessage(997);
				} else {
					xmlyTracks.add(tempBean);
				}
			}

			@Override
			public void onInfoData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onValidateResult(boolean isOk) {
				if (isOk) {
					eventHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onJobData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onModeData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onFormatResult(boolean isOk) {
			}

			@Override
			public void onCode(int state) {
				playState = state;
				eventHandler.sendEmptyMessage(996);
				// Same 5 s loop as code 105, but for network play status through code 995.
				if (!eventHandler.hasMessages(995)) {
					eventHandler.sendEmptyMessageDelayed(995, 5 * 1000);
				}
			}

			@Override
			public void onDateTime(boolean isOk, DateTimeBytes state) {
				if (isOk) {
					deviceState = state;
					eventHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onTestResult(boolean isOk) {
			}

			@Override
			public void onExitResult(boolean isOk) {
			}

			@Override
			public void onGrantResult(boolean isOk) {
				if (isOk) {
					eventHandler.sendEmptyMessage(107);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			// The list and status are refreshed even when the change failed. Failure adds an error
			// toast.
			@Override
			public void onClearResult(boolean isOk) {
				eventHandler.sendEmptyMessage(1003);
				if (!isOk) {
					eventHandler.sendEmptyMessage(1004);
				}
			}

			@Override
			public void onUserData(boolean isOk, boolean flag, byte[] data) {
			}

			@Override
			public void onSyncResult(boolean isOk) {
			}

			@Override
			public void onBeanWriteResult(boolean isOk, boolean flag, DeviceBean bean) {
			}

			@Override
			public void onNotifyResult(boolean isOk) {
				if (isOk) {
					IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
				} else {
					eventHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onQuitResult(boolean isOk) {
				if (!isOk) {
					eventHandler.sendEmptyMessage(102);
					eventHandler.sendEmptyMessage(104);
				}
			}

			@Override
			public void onApplyResult(boolean isOk) {
				if (isOk) {
					IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceUid);
				}
			}
		});
	}

	/**
	 * Applies only to model group D devices that support some music. Both levels are clamped, to 0
	 * to 15 and 0 to 255, and pushed to the device. lastVolume ends up holding the network value.
	 */
	public void applyVolumeLevel() {
		if ((deviceInfo.getNetMusicSupport() == 1 || deviceInfo.getBtMusicSupport() == 1)
				&& DeviceModelGroups.isModelGroupD()) {
			if (btVolumeLevel > 15) {
				btVolumeLevel = 15;
			}
			if (btVolumeLevel < 0) {
				btVolumeLevel = 0;
			}
			volumeSeek.setProgress(btVolumeLevel);
			lastVolume = volumeSeek.getProgress();
			IotcDeviceManager.getInstance().setMusicVolume(deviceUid, lastVolume);
			if (volumeProgress > 255) {
				volumeProgress = 255;
			}
			if (volumeProgress < 0) {
				volumeProgress = 0;
			}
			xmlyVolumeSeek.setProgress(volumeProgress);
			IotcDeviceManager.getInstance().setNetworkVolume(deviceInfo.uid, xmlyVolumeSeek.getProgress());
			lastVolume = xmlyVolumeSeek.getProgress();
		}
	}

	/**
	 * Cancel stops both local (code 2, the same code the play/pause button uses to pause) and
	 * network playback, then returns 113. OK leaves playback running and returns 112.
	 */
	public void showExitDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_exist_btmusic, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView cancelTxt = (TextView) view.findViewById(R.id.cancel);
		TextView okTxt = (TextView) view.findViewById(R.id.ok);
		view.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().controlMusicPlayback(deviceUid, 2);
				IotcDeviceManager.getInstance().controlNetworkPlayback(deviceUid, 2);
				popupWindow.dismiss();
				setResult(113);
				finish();
			}
		});
		okTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				setResult(112);
				finish();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemLongClick(final String groupName) {
		DialogHelper.getInstance().showConfirmDialog(this,
				"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuZu),
				getText(R.string.MyCameraFcammaxmaxproStringMix_ShiFouQueRenShanCGZ) + groupName,
				new DialogHelper.DialogCallback2() {
					@Override
					public void onDismiss() {
					}

					@Override
					public void onConfirm() {
						dbHelper.delGroup(groupName);
						reloadGroups();
					}

					@Override
					public void cancel() {
					}
				});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With no local status, and either no network track or network state 2, it finishes
			// with 113 at once. Otherwise the exit dialog asks.
			if (btPlayStatus == null && (currentTrack == null || playState == 2)) {
				setResult(113);
				finish();
				return true;
			}
			showExitDialog();
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioStreamUtil.getStreamType(audioManager));
			int volume = audioManager.getStreamVolume(AudioStreamUtil.getStreamType(audioManager));
			currentVolume = volume;
			// Integer division happens first. With max 15 and volume 7 this gives 255/15*7 = 119
			// and 7*(15/15) = 7. When max is above 15, 15/max is 0, so btVolumeLevel is 0.
			volumeProgress = 255 / max * volume;
			btVolumeLevel = volume * (15 / max);
			applyVolumeLevel();
			// Returning false lets the system still change the phone's own volume.
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioStreamUtil.getStreamType(audioManager));
			int volume = audioManager.getStreamVolume(AudioStreamUtil.getStreamType(audioManager));
			currentVolume = volume;
			volumeProgress = 255 / max * volume;
			btVolumeLevel = volume * (15 / max);
			applyVolumeLevel();
			return false;
		}
		// Every other key goes to super, so the views receive it.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		deviceSongs = (List) ObjectFileStore.readCachedObjectR(deviceInfo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			recording = false;
			sendingActive = false;
			busySending = false;
			if (btPlayStatus == null && (currentTrack == null || playState == 2)) {
				setResult(113);
				finish();
			} else {
				showExitDialog();
			}
		} else if (id == R.id.music_lib_img || id == R.id.music_lib_tv) {
			// Network mode opens the music library, with a separate screen for model group C0. The
			// local list opens the play list for result, and onActivityResult reloads the cached
			// songs.
			if (networkMode) {
				new Intent(this, WTWAT_MusicLibraryScratchableLatexActivity.class);
				Intent intent;
				if (DeviceModelGroups.isModelGroupC0()) {
					intent = new Intent(this, WTWAT_MusicLibraryScratchableLatexActivity.class);
				} else {
					intent = new Intent(this, WTWAT_MusicLibraryActivity.class);
				}
				Bundle b = new Bundle();
				b.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(b);
				startActivity(intent);
			} else if (musicListMode) {
				Intent intent = new Intent(this, WTWAT_BtMusicPlayListActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.xmly_music_collection_img) {
			if (currentTrack == null) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
				return;
			}
			if (currentTrack.getOnline()) {
				List<Integer> list = new ArrayList<Integer>();
				list.add(currentTrack.getIndex());
				IotcDeviceManager.getInstance().cancelCollectMusic(deviceUid, list);
			} else {
				IotcDeviceManager.getInstance().collectMusic(deviceUid, currentTrack.getIndex(),
						currentTrack.getAlias(), currentTrack.getChannel());
			}
		} else if (id == R.id.xmly_music_download_img) {
			if (currentTrack == null) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
				return;
			}
			// Channels 0 and 3 start a download. Channel 2 only shows the downloading toast. Other
			// channels do nothing.
			if (currentTrack.getChannel() != 0 && currentTrack.getChannel() != 3) {
				if (currentTrack.getChannel() == 2) {
					MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
				}
			} else {
				IotcDeviceManager.getInstance().downloadMusic(deviceUid, currentTrack.getIndex());
			}
		} else if (id == R.id.xmly_music_mode_img) {
			if (currentTrack == null) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuGeQu);
				return;
			}
			// Network cycle is 0 to 1 to 2 to 3 and back to 0. The icon updates from the following
			// play status (code 994).
			if (xmlyPlayMode == 0) {
				IotcDeviceManager.getInstance().setNetworkPlayMode(deviceUid, 1);
			} else if (xmlyPlayMode == 1) {
				IotcDeviceManager.getInstance().setNetworkPlayMode(deviceUid, 2);
			} else if (xmlyPlayMode == 2) {
				IotcDeviceManager.getInstance().setNetworkPlayMode(deviceUid, 3);
			} else if (xmlyPlayMode == 3) {
				IotcDeviceManager.getInstance().setNetworkPlayMode(deviceUid, 0);
			}
		} else if (id == R.id.xmly_music_sound_img) {
			if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
				return;
			}
			xmlyVolumeVisible = !xmlyVolumeVisible;
			if (xmlyVolumeVisible) {
				eventHandler.removeMessages(1000);
				xmlyVolumeLayout.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.GONE);
			} else {
				eventHandler.removeMessages(1000);
				xmlyVolumeLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.VISIBLE);
			}
			eventHandler.sendEmptyMessageDelayed(1000, 10 * 1000);
		} else if (id == R.id.xmly_play_last_ll) {
			// With no network track yet, prev, play and next all start the first cached song
			// instead.
			if (currentTrack == null) {
				requestPlaybackNext();
				return;
			}
			IotcDeviceManager.getInstance().controlNetworkPlayback(deviceUid, 3);
		} else if (id == R.id.xmly_play_pause_ok_ll) {
			if (currentTrack == null) {
				requestPlaybackNext();
				return;
			}
			// Uses the same state groups as code 996. A playing state sends 1 and a paused state
			// sends 0. Other states send nothing.
			if (playState != 0 && playState != 3 && playState != 4) {
				if (playState == 1 || playState == 2) {
					IotcDeviceManager.getInstance().controlNetworkPlayback(deviceUid, 0);
				}
			} else {
				IotcDeviceManager.getInstance().controlNetworkPlayback(deviceUid, 1);
			}
		} else if (id == R.id.xmly_play_next_ll) {
			if (currentTrack == null) {
				requestPlaybackNext();
				return;
			}
			IotcDeviceManager.getInstance().controlNetworkPlayback(deviceUid, 4);
		} else if (id == R.id.music_collection_img || id == R.id.music_download_img) {
			// no action
		} else if (id == R.id.music_mode_img) {
			// Cycles through the same icon sequence as the network button (order, single, repeat
			// one, random), but uses the local codes 2, 0, 1, 3. The new icon appears only when
			// the next status reply calls setPlayMode.
			if (playMode == 2) {
				IotcDeviceManager.getInstance().setMusicPlayMode(deviceUid, 0);
			} else if (playMode == 0) {
				IotcDeviceManager.getInstance().setMusicPlayMode(deviceUid, 1);
			} else if (playMode == 1) {
				IotcDeviceManager.getInstance().setMusicPlayMode(deviceUid, 3);
			} else if (playMode == 3) {
				IotcDeviceManager.getInstance().setMusicPlayMode(deviceUid, 2);
			}
		} else if (id == R.id.music_sound_img) {
			if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
				return;
			}
			musicVolumeVisible = !musicVolumeVisible;
			if (musicVolumeVisible) {
				eventHandler.removeMessages(999);
				musicVolumeLayout.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.GONE);
			} else {
				eventHandler.removeMessages(999);
				musicVolumeLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.VISIBLE);
			}
			eventHandler.sendEmptyMessageDelayed(999, 10 * 1000);
		} else if (id == R.id.play_last_ll) {
			if (deviceState != null && deviceState.getYear() == 2) {
				IotcDeviceManager.getInstance().controlMusicPlayback(deviceUid, 3);
			}
		} else if (id == R.id.play_pause_ok_ll) {
			// Local controls act only while the device reports the local list source (year 2).
			// State 1 sends 2 and state 0 sends 1. Any other state, or no status yet, does
			// nothing.
			if (deviceState != null && deviceState.getYear() == 2) {
				if (btPlayStatus != null && btPlayStatus.getPlayState() == 1) {
					IotcDeviceManager.getInstance().controlMusicPlayback(deviceUid, 2);
				} else if (btPlayStatus != null && btPlayStatus.getPlayState() == 0) {
					IotcDeviceManager.getInstance().controlMusicPlayback(deviceUid, 1);
				}
			}
		} else if (id == R.id.play_next_ll) {
			if (deviceState != null && deviceState.getYear() == 2) {
				IotcDeviceManager.getInstance().controlMusicPlayback(deviceUid, 4);
			}
		} else if (id == R.id.network_music_ll) {
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(false);
			networkTab.setSelected(true);
			networkMode = true;
			musicListMode = false;
			bluetoothMode = false;
			voiceMode = false;
			libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeKu));
			// Tabs 1 to 3 also switch the device's sound source. The voice tab below changes only
			// the screen.
			IotcDeviceManager.getInstance().switchSoundSource(deviceUid, 3);
			IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
			switchTab(MODE_NETWORK);
		} else if (id == R.id.music_ll) {
			musicTab.setSelected(true);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(false);
			networkTab.setSelected(false);
			musicListMode = true;
			bluetoothMode = false;
			voiceMode = false;
			networkMode = false;
			playlistMode = true;
			libraryTxt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeBoFangLieBiao));
			IotcDeviceManager.getInstance().switchSoundSource(deviceUid, 2);
			switchTab(MODE_LOCAL);
		} else if (id == R.id.bluetooth_ll) {
			musicTab.setSelected(false);
			bluetoothTab.setSelected(true);
			voiceTab.setSelected(false);
			networkTab.setSelected(false);
			musicListMode = false;
			bluetoothMode = true;
			voiceMode = false;
			networkMode = false;
			collectionImg.setVisibility(View.GONE);
			downloadImg.setVisibility(View.GONE);
			IotcDeviceManager.getInstance().switchSoundSource(deviceUid, 1);
			switchTab(MODE_BLUETOOTH);
		} else if (id == R.id.voice_ll) {
			musicTab.setSelected(false);
			bluetoothTab.setSelected(false);
			voiceTab.setSelected(true);
			networkTab.setSelected(false);
			musicListMode = false;
			bluetoothMode = false;
			voiceMode = true;
			networkMode = false;
			switchTab(MODE_VOICE);
		} else if (id == R.id.voice_send_img) {
			// Sending needs at least one group in the list.
			if (voiceDeviceAdapter.getSongs().size() <= 0) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WuXuanZhongSheBei);
				return;
			}
			showDevicePicker();
		}
	}

	/**
	 * deviceInfo comes from the cache by the uid in the intent. initViews reads its support flags
	 * and volume, so the uid must be cached before this screen opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_bluetooth_music);
		new Random();
		deviceUid = getIntent().getStringExtra("device_uid");
		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		deviceSongs = (List) ObjectFileStore.readCachedObjectR(deviceInfo);
		registerDeviceListener();
		IotcDeviceManager.getInstance().requestDeviceStatus(deviceUid);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioStreamUtil.getStreamType(audioManager));
		int volume = audioManager.getStreamVolume(AudioStreamUtil.getStreamType(audioManager));
		currentVolume = volume;
		volumeProgress = 255 / max * volume;
		btVolumeLevel = volume * (15 / max);
		initViews();
	}

	/**
	 * Clearing the three flags ends any running preview or send loop on their own threads. The
	 * poll timer is cancelled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recording = false;
		sendingActive = false;
		busySending = false;
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		try {
			MediaPlayer player = mediaPlayer;
			if (player != null) {
				if (player.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the tapped row at once and makes a status holding only its index, so pages loaded
	 * later mark it too. The device's reply then replaces that status.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewId = parent.getId();
		if (viewId == R.id.music_list) {
			Iterator<DeviceBean> iterator = musicList.iterator();
			while (iterator.hasNext()) {
				iterator.next().hidden = false;
			}
			DeviceBean deviceBean = (DeviceBean) parent.getItemAtPosition(position);
			deviceBean.hidden = true;
			btPlayStatus = new PlayStatus();
			btPlayStatus.setCurIndex(deviceBean.getIndex());
			musicAdapter.notifyDataSetChanged();
			IotcDeviceManager.getInstance().playMusic(deviceUid, deviceBean.getIndex());
		} else if (viewId == R.id.xmly_music_list) {
			Iterator<DeviceBean> iterator = xmlyTracks.iterator();
			while (iterator.hasNext()) {
				iterator.next().hidden = false;
			}
			DeviceBean deviceBean = (DeviceBean) parent.getItemAtPosition(position);
			deviceBean.hidden = true;
			currentTrack = new DeviceBean();
			currentTrack.setIndex(deviceBean.getIndex());
			xmlyAdapter.notifyDataSetChanged();
			// Newer devices (music version above 12) play by index and count unless the count is
			// -1. Otherwise only the index list is sent.
			if (deviceInfo.getMusicVersion() > 12 && deviceBean.getCount() != -1) {
				List<PlayListEntry> playListEntries = new ArrayList<PlayListEntry>();
				playListEntries.add(new PlayListEntry(deviceBean.getIndex(), deviceBean.getCount()));
				IotcDeviceManager.getInstance().playNetworkTracks(deviceUid, playListEntries);
			} else {
				List<Integer> trackIds = new ArrayList<Integer>();
				trackIds.add(deviceBean.getIndex());
				IotcDeviceManager.getInstance().playNetworkTrackIds(deviceUid, trackIds);
			}
		}
	}

	/**
	 * The device callback is registered again on every resume. Connection state 2 marks the cached
	 * device online and redraws the group dialog on the UI thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerDeviceListener();
		if (networkMode) {
			IotcDeviceManager.getInstance().requestNetworkPlayStatus(deviceInfo.uid);
		}
		if (musicListMode) {
			IotcDeviceManager.getInstance().requestPlayStatus(deviceUid);
		}
		if (deviceInfo.getNetMusicSupport() == 1) {
			requestTrackList();
		}
		reloadGroups();
		DeviceInfoStateCallback_Manager.getInstance().setmCallback(new DeviceInfoStatecallbackInterface() {
			@Override
			public void DeviceInfoStatecallback(String uid, int status) {
				AppLog.logCaller("DeviceInfoStatecallback  uid:" + uid + "  state:" + status);
				if (status == 2) {
					CameraDevice cameraDevice = DeviceListFragment.findDeviceInCache(uid);
					if (cameraDevice != null) {
						cameraDevice.connectState = status;
						cameraDevice.online = true;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BaseAdapter adapter = groupAdapter;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Sends code 404 (next page) when scrolling stops with the last row in view. With 10
		// items, first visible 6 and 4 visible, lastVisibleItem is 10 and a page is requested.
		// Every idle stop at the bottom asks again.
		if (lastVisibleItem == musicList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			eventHandler.sendEmptyMessage(404);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSongClick(String groupName) {
		Intent intent = new Intent(this, WTWAT_AddDeivceGroupActivity.class);
		intent.setClass(this, WTWAT_AddDeivceGroupActivity.class);
		intent.putExtra("groupName", groupName);
		startActivity(intent);
	}

	/** Advances the displayed playback position once per second while playing. */
	class PlaybackPollTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread once a second. It advances the shown position by one second
			// only while playing and below the total. The next status reply overwrites that guess.
			if (musicListMode) {
				if (!btStopped) {
					PlayStatus status = btPlayStatus;
					if (status != null && status.getCurrentSec() < btPlayStatus.getSecNs()) {
						PlayStatus current = btPlayStatus;
						current.setCurrentSec(current.getCurrentSec() + 1);
						eventHandler.sendEmptyMessage(1001);
					}
				}
			} else if (networkMode && !xmlyPaused) {
				DeviceBean track = currentTrack;
				if (track != null && track.getPosition() < currentTrack.getStatus()) {
					DeviceBean current = currentTrack;
					current.setPosition(current.getPosition() + 1);
					eventHandler.sendEmptyMessage(1002);
				}
			}
		}
	}

	public class GroupSelectAdapter extends BaseAdapter {
		final WTWAT_BlueToothMusicActivity activity = WTWAT_BlueToothMusicActivity.this;
		private List<String> groups = new ArrayList<String>();
		private String selected = "";

		private String readSelected() {
			return selected;
		}

		@Override
		public String getItem(int position) {
			return groups.get(position);
		}

		public String getSelected() {
			return selected;
		}

		public void setGroups(List<String> list) {
			groups.clear();
			groups.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		/**
		 * Binding the selected row queries the database every time. selectedDevices is rebuilt
		 * from that group's cached devices that are offline, and onlineImg shows if there is any.
		 * uids missing from the cache are skipped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WTWAT_BlueToothMusicActivity.this,
						R.layout.wtwlayout_item_devicelist_multichannel_sendgroup, null);
				holder = new GroupViewHolder();
				holder.onlineImg = (ImageView) convertView.findViewById(R.id.online_state_img);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.device_name_txt);
				holder.stateImg = (ImageView) convertView.findViewById(R.id.state_img);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final String name = getItem(position);
			if (!selected.equals(name)) {
				holder.stateImg.setVisibility(View.VISIBLE);
			} else {
				holder.stateImg.setVisibility(View.VISIBLE);
			}
			holder.nameTxt.setText(name);
			if (selected.equals(name)) {
				holder.stateImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
				selectedGroupName = groupAdapter.getSelected();
				List<CameraDevice> groupSelectDeviceList = Collections.synchronizedList(new ArrayList<CameraDevice>());
				Cursor cursor = dbHelper.queryAllGroupByName(selectedGroupName);
				List<String> groupSetUid = Collections.synchronizedList(new ArrayList<String>());
				boolean allOnline = true;
				while (cursor.moveToNext()) {
					String groupCursorName = cursor.getString(1);
					String groupCursoruid = cursor.getString(2);
					AppLog.logVerbose("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid="
							+ groupCursoruid);
					selectedGroupName = groupCursorName;
					groupSetUid.add(groupCursoruid);
				}
				cursor.close();
				selectedDevices.clear();
				for (String uid : groupSetUid) {
					CameraDevice cameraDevice = DeviceListFragment.findDeviceInCache(uid);
					if (cameraDevice != null) {
						if (!cameraDevice.online) {
							selectedDevices.add(cameraDevice);
							allOnline = false;
						}
						groupSelectDeviceList.add(cameraDevice);
					}
				}
				if (allOnline) {
					holder.onlineImg.setVisibility(View.GONE);
				} else {
					holder.onlineImg.setVisibility(View.VISIBLE);
					holder.onlineImg.setOnClickListener(new RemoveDeviceClickListener(this, groupSelectDeviceList));
				}
			} else {
				holder.onlineImg.setVisibility(View.GONE);
				holder.stateImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
			}
			// A row tap only records the name. The devices are looked up when the row is bound
			// again.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = name;
					GroupSelectAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class GroupViewHolder {
			TextView nameTxt;
			ImageView stateImg;
			ImageView onlineImg;
		}

		/**
		 * Takes the whole group's device list out of selectedDevices and rebinds. The rebind
		 * rebuilds selectedDevices for the selected row.
		 */
		class RemoveDeviceClickListener implements View.OnClickListener {
			private final GroupSelectAdapter adapter;
			private final List<CameraDevice> cameraDeviceList;

			RemoveDeviceClickListener(GroupSelectAdapter adapter, List<CameraDevice> cameraDeviceList) {
				this.adapter = adapter;
				this.cameraDeviceList = cameraDeviceList;
			}

			@Override
			public void onClick(View v) {
				selectedDevices.removeAll(cameraDeviceList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Waits 500 ms, then reconnects selectedDevices. Exceptions are swallowed, so a failure shows
	 * nothing.
	 */
	public class DelayedSendTask implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				sendToSelectedDevices();
			} catch (Exception e) {
			}
		}
	}
}
