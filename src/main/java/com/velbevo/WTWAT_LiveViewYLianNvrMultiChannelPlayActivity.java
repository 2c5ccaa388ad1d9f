/*
 * Shows live video from up to four channels of one NVR in a grid of four slots, with an optional
 * enlarged view of one channel and, in portrait, a day-grouped list of the selected channel's
 * snapshots and clips. onCreate reads the "dev_uid" extra, looks up the NVR and builds the
 * portrait layout. On the first resume a popup picker opens after 500 ms; later resumes reapply
 * the picker's current choice. The index of each channel in selectedDevices decides its slot for
 * streaming, drawing, capture and touch handling. Raw frames reach onExtDataU0, which uses a
 * decoder per channel, and decoded frames reach deliverVideoFrame; connection status arrives
 * through onExtResultI and eventHandler, which retry the connection or close the screen.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rabbit.yuv2rgb.RgbHelper;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.DensityUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.vr.GLView;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.elneren.echo.AudioEchoPlayer;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;
import kankan.wheel.widget.adapters.DateImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiChannelPlayActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener,
        CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, IotcListener {
    /**
     * Passed to setResult just before finish when the connection is given up, either on status
     * param 9 or after more than ten retry runs, so the caller can tell this exit from a plain
     * back press.
     */
    public static final int RESULT_EXIT = 1193046;

    private ImageView backButton;
    private TextView titleText;

    private RelativeLayout oneNameLayout;
    private RelativeLayout oneParentLayout;
    private RelativeLayout oneAddLayout;
    private AlwaysMarqueeTextView oneNameText;
    private ImageView oneStatusIcon;

    private RelativeLayout twoNameLayout;
    private RelativeLayout twoParentLayout;
    private RelativeLayout twoAddLayout;
    private AlwaysMarqueeTextView twoNameText;
    private ImageView twoStatusIcon;

    private RelativeLayout threeNameLayout;
    private RelativeLayout threeParentLayout;
    private RelativeLayout threeAddLayout;
    private AlwaysMarqueeTextView threeNameText;
    private ImageView threeStatusIcon;

    private RelativeLayout fourNameLayout;
    private RelativeLayout fourParentLayout;
    private RelativeLayout fourAddLayout;
    private AlwaysMarqueeTextView fourNameText;
    private ImageView fourStatusIcon;

    private LinearLayout photoTipLayout;
    private LinearLayout photoPanelLayout;
    private ListView photoListView;
    private DateImageAdapter photoAdapter;
    /**
     * Scratch reference to the list most recently created for a new day key in scanPhotoDirectory;
     * selectDevice clears it before each rescan.
     */
    private ArrayList<TimedEntry> currentGroup;

    /**
     * Channel whose files the photo list shows and that capturePhoto and the enlarged view use. It
     * stays null until a slot is tapped or a selection is applied, and applyDeviceSelection resets
     * it to null first.
     */
    private CameraDevice selectedDevice;
    private RelativeLayout popupAnchorLayout;
    private PopupWindow deviceSelectorPopup;
    /**
     * Built once together with the popup. It keeps its own selection list, and the picker edits
     * that list; playback only changes when the finish button copies it into selectedDevices.
     */
    private DeviceListAdapter deviceListAdapter;

    private ImageView rightButton;
    private RelativeLayout liveTitleLayout;
    private RelativeLayout monitorLayout;
    private LinearLayout monitorLinearLayout;

    /**
     * Overlay shown after a selection is applied and on every reconnect run or NVR login;
     * onExtDataU0 hides it.
     */
    private ProgressOverlay2 loadingDialog;
    /**
     * NVR found by deviceUid in initDevices. Its child devices are the channels the picker offers,
     * and its name, account and password feed the title bar, loginNvr and the reconnect task.
     */
    private CameraDevice nvrDevice = null;
    private String deviceUid;
    /**
     * Handles delayed messages posted by onResume. 101 opens the picker and sets isResuming, so
     * later resumes reapply the selection. 102 reapplies the adapter's current selection without
     * showing the popup. onPause, onStop and onDestroy remove 101, so the popup does not open over
     * a screen that is leaving.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 101:
                    showDeviceSelector();
                    isResuming = true;
                    break;
                case 102:
                    applyDeviceSelection();
                    break;
            }
        }
    };
    /**
     * Obtained once, when the activity is constructed, from CameraSessionManager.getInstance().
     * The code below uses this field in some places and a fresh getInstance() call in others.
     */
    CameraSessionManager iotcClient = CameraSessionManager.getInstance();
    /**
     * Quality value that refreshMonitors sends with both selectStream and setStreamParams for
     * every selected channel.
     */
    private int streamQuality = 2;

    /**
     * Channels being shown, in order. Index 0 to 3 maps to slots one to four in refreshMonitors,
     * stopAllChannels, setEnlarged, deliverVideoFrame and onExtDataU0, so the order must not
     * change while channels play. The picker allows at most four entries.
     */
    private List<CameraDevice> selectedDevices = new ArrayList<>();

    private GLView oneMonitorView = null;
    private GLView twoMonitorView = null;
    private GLView threeMonitorView = null;
    private GLView fourMonitorView = null;
    /**
     * Full-size view for one channel. setEnlarged builds a new GLView for it each time it
     * enlarges, and removes it from the layout when the grid comes back.
     */
    private GLView enlargedMonitorView = null;

    /**
     * Slot 1 to 4 that was highlighted last, or -1 for none. highlightSlot with -1 matches no
     * case, so refreshMonitors leaves all backgrounds as they are.
     */
    private int selectedSlot = -1;
    /**
     * False until the first delayed 101 message has opened the picker. From then on, onResume
     * posts 102 to reapply the selection instead of opening the picker again.
     */
    private boolean isResuming = false;

    /**
     * One listener shared by all five GL views; the view id it receives tells which slot was
     * touched.
     */
    GLView.OnGLViewTouchListener monitorTouchListener = new GLView.OnGLViewTouchListener() {
        @Override
        public void onDoubleTap(int viewId) {
            if (viewId == R.id.one_monitor) {
                if (selectedDevices.size() > 0) {
                    selectDevice(selectedDevices.get(0));
                    highlightSlot(true, 1);
                    setEnlarged(true);
                }
            } else if (viewId == R.id.two_monitot) {
                if (selectedDevices.size() > 1) {
                    selectDevice(selectedDevices.get(1));
                    highlightSlot(true, 2);
                    setEnlarged(true);
                }
            } else if (viewId == R.id.three_monitor) {
                if (selectedDevices.size() > 2) {
                    selectDevice(selectedDevices.get(2));
                    highlightSlot(true, 3);
                    setEnlarged(true);
                }
            } else if (viewId == R.id.four_monitot) {
                if (selectedDevices.size() > 3) {
                    selectDevice(selectedDevices.get(3));
                    highlightSlot(true, 4);
                    setEnlarged(true);
                }
            } else if (viewId == R.id.amplification_monitor) {
                // A double tap on the enlarged view returns to the grid and keeps selectedDevice
                // and the highlight as they were.
                setEnlarged(false);
            }

        }

        @Override
        public void onSingleTap(int viewId) {
            // A single tap only selects and highlights the slot. It never enlarges, and single
            // taps on the enlarged view are ignored.
            if (viewId == R.id.one_monitor) {
                if (selectedDevices.size() > 0) {
                    selectDevice(selectedDevices.get(0));
                    highlightSlot(true, 1);
                }
            } else if (viewId == R.id.two_monitot) {
                if (selectedDevices.size() > 1) {
                    selectDevice(selectedDevices.get(1));
                    highlightSlot(true, 2);
                }
            } else if (viewId == R.id.three_monitor) {
                if (selectedDevices.size() > 2) {
                    selectDevice(selectedDevices.get(2));
                    highlightSlot(true, 3);
                }
            } else if (viewId == R.id.four_monitot) {
                if (selectedDevices.size() > 3) {
                    selectDevice(selectedDevices.get(3));
                    highlightSlot(true, 4);
                }
            }
        }
    };

    /**
     * Handles the picker's back and finish buttons. Back only closes the popup, so selectedDevices
     * and the streams stay as they were.
     */
    class PopupClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                deviceSelectorPopup.dismiss();
            } else if (id == R.id.select_finish) {
                // Finishing with nothing checked only shows a message and keeps the popup open, so
                // this path never calls applyDeviceSelection with an empty list.
                if (deviceListAdapter.getSelectedDevices().size() <= 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_WeiXuanQuRenHeTongDSB);
                    return;
                }
                applyDeviceSelection();
            }
        }
    }

    /**
     * Sets how slot four looks; the other three setSlot methods do the same for their own views.
     * With a device it hides the add button, shows the video view and name, and picks the online
     * or offline icon. Without one it hides the video and name but leaves the add button alone,
     * because updateAddButtons decides that.
     */
    private void setSlot4State(boolean hasDevice, String name, boolean online) {
        if (hasDevice) {
            fourAddLayout.setVisibility(View.GONE);
            fourMonitorView.setVisibility(View.VISIBLE);
            fourNameLayout.setVisibility(View.VISIBLE);
            fourNameText.setText(name);

            if (online) {
                fourStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            } else {
                fourStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            }
        } else {
            fourMonitorView.setVisibility(View.GONE);
            fourNameLayout.setVisibility(View.GONE);
        }
    }

    private void setSlot1State(boolean hasDevice, String name, boolean online) {
        if (hasDevice) {
            oneAddLayout.setVisibility(View.GONE);
            oneMonitorView.setVisibility(View.VISIBLE);
            oneNameLayout.setVisibility(View.VISIBLE);
            oneNameText.setText(name);

            if (online) {
                oneStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            } else {
                oneStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            }
        } else {
            oneMonitorView.setVisibility(View.GONE);
            oneNameLayout.setVisibility(View.GONE);
        }
    }

    private void setSlot3State(boolean hasDevice, String name, boolean online) {
        if (hasDevice) {
            threeAddLayout.setVisibility(View.GONE);
            threeMonitorView.setVisibility(View.VISIBLE);
            threeNameLayout.setVisibility(View.VISIBLE);
            threeNameText.setText(name);

            if (online) {
                threeStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            } else {
                threeStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            }
        } else {
            threeMonitorView.setVisibility(View.GONE);
            threeNameLayout.setVisibility(View.GONE);
        }
    }

    private void setSlot2State(boolean hasDevice, String name, boolean online) {
        if (hasDevice) {
            twoAddLayout.setVisibility(View.GONE);
            twoMonitorView.setVisibility(View.VISIBLE);
            twoNameLayout.setVisibility(View.VISIBLE);
            twoNameText.setText(name);

            if (online) {
                twoStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            } else {
                twoStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            }
        } else {
            twoMonitorView.setVisibility(View.GONE);
            twoNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives exactly one slot's parent layout the selected background and the other three the
     * unselected one, and stores the slot in selectedSlot so refreshMonitors can repaint it after
     * a rebuild. highlight false clears all four backgrounds but leaves selectedSlot unchanged.
     */
    private void highlightSlot(boolean highlight, int slotNumber) {
        if (highlight) {
            selectedSlot = slotNumber;
            switch (slotNumber) {
                case 1:
                    oneParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
                    twoParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    threeParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    fourParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    break;
                case 2:
                    oneParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    twoParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
                    threeParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    fourParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    break;
                case 3:
                    oneParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    twoParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    threeParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
                    fourParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    break;
                case 4:
                    oneParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    twoParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    threeParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                    fourParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
                    break;
            }
        } else {
            oneParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            twoParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            threeParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            fourParentLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
        }
    }

    /**
     * Sets the grid height to 57% of the display width, in portrait only. For example, a width of
     * 1080 px gives 615.6, cast down to 615 px. bindViews calls this only on HD screens, and
     * landscape keeps the height from the layout file.
     */
    private void adjustMonitorHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.57f));
        if (monitorLinearLayout != null && !isLandscape) {
            monitorLinearLayout.setLayoutParams(layoutParams);
        }
    }
    /**
     * Runs on the AsyncTask's background thread, called from selectDevice while it holds the map
     * lock. If storage is not available it returns without a message, so the list keeps its old
     * rows. If the device folder is missing it sends 1111, which the handler treats like 1; the
     * map is empty then, so the tip appears.
     */
    private void loadPhotoFiles() {
        // The path is the application's camera directory, then the device uid, then "/".
        // selectedDevice must already be set.
        File deviceDir = new File(WTWAT_UbiaApplication.cameraDir + selectedDevice.uid + "/");
        if (!getHelper().isStorageAvailable()) {
            return;
        }
        if (!deviceDir.exists()) {
            photoHandler.sendEmptyMessage(1111);
            return;
        }
        scanPhotoDirectory(deviceDir);
        photoHandler.sendEmptyMessage(1);
    }
    private void scanPhotoDirectory(File baseDir) {
        File[] files;
        File directory;
        // Plain cameras keep their files directly in the uid folder. NVR channels and
        // multi-channel devices use a subfolder named after the channel number, for example
        // "<uid>/3" for channel 3.
        if (!selectedDevice.isNvrChannel && !selectedDevice.multiChannel) {
            directory = new File(baseDir.getAbsolutePath() + "/");
        } else {
            directory = new File(baseDir.getAbsolutePath() + "/" + selectedDevice.getChannel());
        }

        if (!directory.exists()) {
            return;
        }
        files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory() && files[i].isFile()) {
                // Only files ending in .jpg or .mp4 are kept, in any letter case: "a.JPG" and
                // "a.jpg" both match.
                if (files[i].getName().toUpperCase().endsWith(".JPG") || files[i].getName().toUpperCase().endsWith(".MP4")) {
                    // MP4 files under 25 KiB (25600 bytes) are deleted from disk instead of
                    // listed. A 20000-byte clip is removed and a 30000-byte clip is listed; JPG
                    // files are never deleted by this check.
                    if (files[i].getName().toUpperCase().endsWith(".MP4") && files[i].length() < 25L * 1024) {
                        files[i].delete();
                    } else {
                        TimedEntry imageData = new TimedEntry();
                        imageData.fileName = files[i].getName();
                        imageData.filePath = files[i].getAbsolutePath();
                        imageData.imageUri = "file://" + imageData.filePath;
                        // The modification time is used both for sorting in FileTimeComparator and
                        // for the day grouping below.
                        imageData.time = files[i].lastModified();
                        imageData.device = selectedDevice;
                        if (imageData.filePath.toUpperCase().endsWith(".MP4")) {
                            imageData.isVideo = true;
                        } else {
                            imageData.isVideo = false;
                        }
                        // photoFiles keeps every entry in one flat list, and photosByDate keeps
                        // the same entries grouped by day. Both are filled only inside
                        // selectDevice's lock.
                        photoFiles.add(imageData);
                        // The first ten characters of the formatted time are the year-month-day
                        // part, so all files from one day share a key; the key's later characters
                        // are cut off.
                        String dateKey = DateUtil2.formatWithPattern(imageData.time, "yyyy-MM-dd  HH-mm-ss")
                                .substring(0, 10);
                        if (!photosByDate.containsKey(dateKey)) {
                            currentGroup = new ArrayList<>();
                            currentGroup.add(imageData);
                            photosByDate.put(dateKey, currentGroup);
                        } else {
                            photosByDate.get(dateKey).add(imageData);
                        }
                    }
                }
            }
        }
    }
    private void initDevices() {

        // switchToPortrait and the picker both read nvrDevice, so onCreate runs this lookup before
        // building the layout.
        nvrDevice = DeviceListFragment.getDeviceByUid(deviceUid);
        // 初始化并监听设备状态

        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

            @Override
            public void onTransfer(boolean showed, CameraDevice deviceInfo) {
            }

            @Override
            public void onStatus(String uuid, boolean isOnline, CameraDevice deviceInfo) {
            }

            @Override
            public void onNotify(CameraDevice deviceInfo, int action) {
            }

            @Override
            public void onHeaderUpdate(String arg0, boolean arg1) {

            }

            @Override
            public void onThumbnail(String uid, int videoprogress, Bitmap bitmap) {

            }

            @Override
            public void onMessage(String arg0, boolean arg1) {
            }

            @Override
            public void onAuthResult(boolean ischeck) {
            }

            @Override
            public void onJoinResult(boolean isshow) {

            }

            @Override
            public void onPlayback(String uuid){
                // A playback event for any uid stops that camera session through the shared
                // session manager.
                iotcClient.stopCamera(uuid);
            }
            @Override
            public void onQueryResult(String uid, boolean fh){
                DeviceListFragment.getDeviceByUid(uid);
            }
            @Override
            public void onWriteResult(String uid, String nick, boolean isonlyupdate) {

            }

            @Override
            public void onBuffer(String uid, boolean result, int state, int quality) {

            }

            @Override
            public void onVerifyResult(boolean isshow) {

            }

            @Override
            public void onExchangeResult(String uid, boolean value) {
            }

            @Override
            public void onReport(String uid, int arg1, int arg2, int arg3, boolean arg4) {
            }
        });
    }
    /**
     * The popup, its listeners and the adapter are built only on the first call. The adapter
     * copies nvrDevice's child list at that moment, and later calls reuse it. Each call then shows
     * the popup full screen at popupAnchorLayout, which switchToPortrait sets.
     */
    private void showDeviceSelector() {
        if (deviceSelectorPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_multichannel_device_selector, null);
            deviceSelectorPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            PopupClickListener popupClickListener = new PopupClickListener();

            ImageView backButton = (ImageView) popupView.findViewById(R.id.back);
            backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(popupClickListener);

            TextView titleText = (TextView) popupView.findViewById(R.id.title);
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZeSheXiangJi));

            ListView deviceListView = (ListView) popupView.findViewById(R.id.nvr_child_list);
            popupView.findViewById(R.id.select_finish).setOnClickListener(popupClickListener);

            deviceListAdapter = new DeviceListAdapter(nvrDevice.getChildDevices());
            deviceListView.setAdapter(deviceListAdapter);
            deviceSelectorPopup.setAnimationStyle(R.style.AnimationPopEvent);
        }

        // The checks are synced with the playing channels only when some are playing. Otherwise
        // the adapter keeps whatever was checked before, including checks left behind when the
        // popup was closed with back.
        if (selectedDevices.size() > 0) {
            deviceListAdapter.updateSelection(selectedDevices);
        }
        deviceSelectorPopup.showAtLocation(popupAnchorLayout, Gravity.NO_GRAVITY, 0, 0);
    }
    /**
     * Binds the views of whichever layout was just set; both orientations come through here.
     * isLandscape must already hold the new orientation, because it picks the right button's icon
     * and each GL view's horizontal flag. The enlarged or grid visibility is restored from
     * isEnlarged.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        oneMonitorView = (GLView) findViewById(R.id.one_monitor);
        twoMonitorView = (GLView) findViewById(R.id.two_monitot);
        threeMonitorView = (GLView) findViewById(R.id.three_monitor);
        fourMonitorView = (GLView) findViewById(R.id.four_monitot);
        enlargedMonitorView = (GLView) findViewById(R.id.amplification_monitor);

        monitorLayout = (RelativeLayout) findViewById(R.id.rlmonitor);
        monitorLinearLayout = (LinearLayout) findViewById(R.id.monitor_llayout);
        if (WTWAT_UbiaApplication.isHdScreen) {
            adjustMonitorHeight();
        }

        rightButton = (ImageView) findViewById(R.id.right_image);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // The right button opens the picker in portrait and takes a snapshot in landscape (see
        // onClick), so its icon follows the orientation.
        if (!isLandscape) {
            rightButton.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
        } else {
            rightButton.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_saveimg_img);
        }

        oneMonitorView.setIsHorizontal(!isLandscape);
        twoMonitorView.setIsHorizontal(!isLandscape);
        threeMonitorView.setIsHorizontal(!isLandscape);
        fourMonitorView.setIsHorizontal(!isLandscape);
        enlargedMonitorView.setIsHorizontal(!isLandscape);

        oneMonitorView.setMaxZoom(3);
        twoMonitorView.setMaxZoom(3);
        threeMonitorView.setMaxZoom(3);
        fourMonitorView.setMaxZoom(3);
        enlargedMonitorView.setMaxZoom(3);

        oneMonitorView.invalidate();
        twoMonitorView.invalidate();
        threeMonitorView.invalidate();
        fourMonitorView.invalidate();
        enlargedMonitorView.invalidate();

        // Every view is tagged with the NVR's uid; the channel each view plays is set later by
        // refreshMonitors or setEnlarged.
        oneMonitorView.setmUid(deviceUid);
        twoMonitorView.setmUid(deviceUid);
        threeMonitorView.setmUid(deviceUid);
        fourMonitorView.setmUid(deviceUid);
        enlargedMonitorView.setmUid(deviceUid);

        oneMonitorView.setMyGLViewTouch(monitorTouchListener);
        twoMonitorView.setMyGLViewTouch(monitorTouchListener);
        threeMonitorView.setMyGLViewTouch(monitorTouchListener);
        fourMonitorView.setMyGLViewTouch(monitorTouchListener);
        enlargedMonitorView.setMyGLViewTouch(monitorTouchListener);

        // After a rebuild the enlarged view only gets its visibility and z-order here;
        // refreshMonitors attaches the camera and sets the channel.
        if (isEnlarged) {
            enlargedMonitorView.setVisibility(View.VISIBLE);
            enlargedMonitorView.setZOrderOnTop(true);
            monitorLinearLayout.setVisibility(View.INVISIBLE);
        } else {
            enlargedMonitorView.setVisibility(View.GONE);
            monitorLinearLayout.setVisibility(View.VISIBLE);
        }

        oneNameLayout = (RelativeLayout) findViewById(R.id.one_child_name_rl);
        oneNameText = (AlwaysMarqueeTextView) findViewById(R.id.one_child_name_tv);
        oneStatusIcon = (ImageView) findViewById(R.id.one_connection_status_iv);

        twoNameLayout = (RelativeLayout) findViewById(R.id.two_child_name_rl);
        twoNameText = (AlwaysMarqueeTextView) findViewById(R.id.two_child_name_tv);
        twoStatusIcon = (ImageView) findViewById(R.id.two_connection_status_iv);

        threeNameLayout = (RelativeLayout) findViewById(R.id.three_child_name_rl);
        threeNameText = (AlwaysMarqueeTextView) findViewById(R.id.three_child_name_tv);
        threeStatusIcon = (ImageView) findViewById(R.id.three_connection_status_iv);

        fourNameLayout = (RelativeLayout) findViewById(R.id.four_child_name_rl);
        fourNameText = (AlwaysMarqueeTextView) findViewById(R.id.four_child_name_tv);
        fourStatusIcon = (ImageView) findViewById(R.id.four_connection_status_iv);

        oneParentLayout = (RelativeLayout) findViewById(R.id.one_child_parent_rlayout);
        twoParentLayout = (RelativeLayout) findViewById(R.id.two_child_parent_rlayout);
        threeParentLayout = (RelativeLayout) findViewById(R.id.three_child_parent_rlayout);
        fourParentLayout = (RelativeLayout) findViewById(R.id.four_child_parent_rlayout);

        oneAddLayout = (RelativeLayout) findViewById(R.id.one_add_rl);
        twoAddLayout = (RelativeLayout) findViewById(R.id.two_add_rl);
        threeAddLayout = (RelativeLayout) findViewById(R.id.three_add_rl);
        fourAddLayout = (RelativeLayout) findViewById(R.id.four_add_rl);
    }

    /**
     * The popup is dismissed first because the new layout replaces the view it is anchored to.
     * isLandscape is set before bindViews reads it. This layout wires no slot or add-button clicks
     * and no photo list; refreshMonitors then reconnects the channels to the new views.
     */
    private void switchToLandscape() {
        if (deviceSelectorPopup != null && deviceSelectorPopup.isShowing()) {
            deviceSelectorPopup.dismiss();
        }
        isLandscape = true;
        setContentView(R.layout.wtwlayout_new_nvr_live_view_multichannel_landscape);
        bindViews();
        titleText.setText(nvrDevice.name);
        liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
        // Sets the title bar background to alpha 148 out of 255, so the video shows partly through
        // it.
        liveTitleLayout.getBackground().setAlpha(148);
        refreshMonitors();
    }

    /**
     * Rebuilds the portrait layout, wires slot names, add buttons and the two snapshot buttons to
     * onClick, and creates a new photo adapter. Both onCreate and every onResume run this, so the
     * adapter starts empty each time until the next scan fills it.
     */
    private void switchToPortrait() {
        isLandscape = false;
        setContentView(R.layout.wtwlayout_new_nvr_live_view_multichannel_portrait);
        bindViews();
        titleText.setText(nvrDevice.name);
        popupAnchorLayout = (RelativeLayout) findViewById(R.id.mview_rl);
        oneNameLayout.setOnClickListener(this);
        twoNameLayout.setOnClickListener(this);
        threeNameLayout.setOnClickListener(this);
        fourNameLayout.setOnClickListener(this);
        oneAddLayout.setOnClickListener(this);
        twoAddLayout.setOnClickListener(this);
        threeAddLayout.setOnClickListener(this);
        fourAddLayout.setOnClickListener(this);

        findViewById(R.id.live_camera_fl).setOnClickListener(this);
        findViewById(R.id.live_save_photo_fl).setOnClickListener(this);

        photoTipLayout = (LinearLayout) findViewById(R.id.live_photo_tip_ll);

        photoPanelLayout = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
        photoPanelLayout.setVisibility(View.VISIBLE);

        photoListView = (ListView) findViewById(R.id.live_photo_lv);
        photoAdapter = new DateImageAdapter(this);

        photoListView.setAdapter(photoAdapter);
        // The row position is used as an index into the day keys, which are copied under the map
        // lock in newest-first order. A position beyond the keys opens the photo activity without
        // a "searchDate" extra.
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.this, WTWAT_PhotoForSingleDeviceActivity.class);
                intent.putExtra("deviceInfo", selectedDevice);
                ArrayList<String> datelist = new ArrayList<>();
                synchronized (photosByDate) {
                    datelist.addAll(photosByDate.keySet());
                }
                if (datelist.size() > 0 && position < datelist.size()) {
                    intent.putExtra("searchDate", datelist.get(position));
                }
                startActivity(intent);
            }

        });
        refreshMonitors();
    }

    /**
     * For each selected channel, in order, this creates its session channel, fills its slot,
     * attaches the device and requests the stream at streamQuality. It then hides the slots after
     * the last channel, reattaches the enlarged view if enlarged, updates add buttons in portrait
     * and repaints selectedSlot. It runs after every layout rebuild, selection change and status
     * param 2.
     */
    private void refreshMonitors() {
        if (selectedDevices.size() > 0) {
            for (int i = 0; i < selectedDevices.size(); i++) {
                CameraDevice device = selectedDevices.get(i);
                iotcClient.createChannel(deviceUid, device.getChannel(), device.getChannel());
                if (i == 0) {
                    setSlot1State(true, device.name, device.online);
                    oneMonitorView.setChannel(device.getChannel());
                    oneMonitorView.attachCamera(null, 5, device);
                } else if (i == 1) {
                    setSlot2State(true, device.name, device.online);
                    twoMonitorView.setChannel(device.getChannel());
                    twoMonitorView.attachCamera(null, 5, device);
                } else if (i == 2) {
                    setSlot3State(true, device.name, device.online);
                    threeMonitorView.setChannel(device.getChannel());
                    threeMonitorView.attachCamera(null, 5, device);
                } else if (i == 3) {
                    setSlot4State(true, device.name, device.online);
                    fourMonitorView.setChannel(device.getChannel());
                    fourMonitorView.attachCamera(null, 5, device);
                }
                iotcClient.selectStream(deviceUid, streamQuality, device.getChannel());
                CameraSessionManager.getInstance().setStreamParams(deviceUid, device.getChannel(), device.getChannel(), streamQuality, 0, 0);
            }
            // Example: with two channels the loop fills slots one and two, and this step hides
            // slots three and four. With four channels no slot is hidden.
            if (selectedDevices.size() == 1) {
                setSlot2State(false, "", false);
                setSlot3State(false, "", false);
                setSlot4State(false, "", false);
            } else if (selectedDevices.size() == 2) {
                setSlot3State(false, "", false);
                setSlot4State(false, "", false);
            } else if (selectedDevices.size() == 3) {
                setSlot4State(false, "", false);
            }
            // After a rebuild the enlarged view plays selectedDevice again. setEnlarged(true) is
            // only reached after selectDevice, so selectedDevice is set whenever isEnlarged is
            // true.
            if (isEnlarged) {
                enlargedMonitorView.setVisibility(View.VISIBLE);
                monitorLinearLayout.setVisibility(View.INVISIBLE);
                enlargedMonitorView.setZOrderOnTop(true);
                enlargedMonitorView.attachCamera(null, 5, selectedDevice);
                enlargedMonitorView.setChannel(selectedDevice.getChannel());
            }
        } else {
            setSlot1State(false, "", false);
            setSlot2State(false, "", false);
            setSlot3State(false, "", false);
            setSlot4State(false, "", false);
        }
        // Only the portrait layout gets click listeners on the add buttons.
        if (!isLandscape) {
            updateAddButtons();
        }
        highlightSlot(true, selectedSlot);
    }

    /**
     * Shows the add button only in the first empty slot: with 0 channels in slot one, with 1 in
     * slot two, with 2 in slot three, with 3 in slot four. With four channels the default branch
     * changes nothing, because the setSlot methods already hid every add button.
     */
    private void updateAddButtons() {
        int deviceCount = selectedDevices.size();
        switch (deviceCount) {
            case 0:
                oneAddLayout.setVisibility(View.VISIBLE);
                twoAddLayout.setVisibility(View.GONE);
                threeAddLayout.setVisibility(View.GONE);
                fourAddLayout.setVisibility(View.GONE);
                break;
            case 1:
                oneAddLayout.setVisibility(View.GONE);
                twoAddLayout.setVisibility(View.VISIBLE);
                threeAddLayout.setVisibility(View.GONE);
                fourAddLayout.setVisibility(View.GONE);
                break;
            case 2:
                oneAddLayout.setVisibility(View.GONE);
                twoAddLayout.setVisibility(View.GONE);
                threeAddLayout.setVisibility(View.VISIBLE);
                fourAddLayout.setVisibility(View.GONE);
                break;
            case 3:
                oneAddLayout.setVisibility(View.GONE);
                twoAddLayout.setVisibility(View.GONE);
                threeAddLayout.setVisibility(View.GONE);
                fourAddLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: stopAllChannels walks the old selectedDevices, so it must run before the
     * list is cleared and refilled from the adapter.
     */
    private void applyDeviceSelection() {
        selectedDevice = null;
        selectedSlot = -1;
        isEnlarged = false;
        stopAllChannels();

        if (enlargedMonitorView != null) {
            enlargedMonitorView.setChannel(-1);
            enlargedMonitorView.setVisibility(View.GONE);
        }
        monitorLinearLayout.setVisibility(View.VISIBLE);
        photoListView.setVisibility(View.GONE);
        photoTipLayout.setVisibility(View.GONE);

        selectedDevices.clear();
        // Copies the adapter's list into the playing list, so later checks in the picker do not
        // change playback until finish is pressed again.
        selectedDevices.addAll(deviceListAdapter.getSelectedDevices());

        // The first chosen channel becomes selectedDevice and is highlighted in slot one, and its
        // files are rescanned. The overlay stays up until onExtDataU0 receives a frame with shake
        // equal to 1.
        if (selectedDevices.size() > 0) {
            selectDevice(selectedDevices.get(0));
            highlightSlot(true, 1);
            loadingDialog.showLoading();
        }
        refreshMonitors();
        deviceSelectorPopup.dismiss();
    }
    /**
     * Stops each selected channel's stream and sets its slot view to channel -1, so later captures
     * do not match that view; selectedDevices itself is left unchanged.
     */
    private void stopAllChannels() {
        for (int i = 0; i < selectedDevices.size(); i++) {
            CameraDevice device = selectedDevices.get(i);
            CameraSessionManager.getInstance().stopStream(nvrDevice.uid, device.getChannel());
            if (i == 0) {
                oneMonitorView.setChannel(-1);
            } else if (i == 1) {
                twoMonitorView.setChannel(-1);
            } else if (i == 2) {
                threeMonitorView.setChannel(-1);
            } else if (i == 3) {
                fourMonitorView.setChannel(-1);
            }
        }
    }

    /**
     * Takes the last frame from the view that shows selectedDevice: the enlarged view first when
     * it is open, otherwise the first grid view with the same channel. Views parked on -1 never
     * match. If nothing matches, or the bitmap is null or recycled, nothing is saved. Example:
     * with channel 2 selected and enlarged, the enlarged frame is saved.
     */
    private void capturePhoto() {
        if (selectedDevice == null) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingDianJiTongDaoMingCXDCCTPDTD);
            return;
        }
        if (isEnlarged && enlargedMonitorView != null && selectedDevice.getChannel() == enlargedMonitorView.getChannel()) {
            snapshotBitmap = enlargedMonitorView.getLastPlayingView();
        } else if (selectedDevice.getChannel() == oneMonitorView.getChannel()) {
            snapshotBitmap = oneMonitorView.getLastPlayingView();
        } else if (selectedDevice.getChannel() == twoMonitorView.getChannel()) {
            snapshotBitmap = twoMonitorView.getLastPlayingView();
        } else if (selectedDevice.getChannel() == threeMonitorView.getChannel()) {
            snapshotBitmap = threeMonitorView.getLastPlayingView();
        } else if (selectedDevice.getChannel() == fourMonitorView.getChannel()) {
            snapshotBitmap = fourMonitorView.getLastPlayingView();
        } else {
            return;
        }
        if (snapshotBitmap == null || snapshotBitmap.isRecycled()) {
            return;
        }
        // The bitmap stays locked while PhotoSaver is built and savePhotoToSystemDir runs.
        // photoHandler is passed to PhotoSaver, and that handler's case 98 shows the saved-photo
        // message.
        synchronized (snapshotBitmap) {
            new PhotoSaver(snapshotBitmap, selectedDevice, this, photoHandler).savePhotoToSystemDir();
            System.gc();
        }
        // In portrait, a rescan adds the new snapshot to the photo list; landscape has no list to
        // refresh.
        if (!isLandscape) {
            selectDevice(selectedDevice);
        }
    }

    /**
     * The lists are cleared and refilled by the background scan while it holds the map's lock.
     * onPostExecute refreshes the adapter after the sort.
     */
    private void selectDevice(CameraDevice device) {
        // Set on the UI thread before the task starts, so the background scan reads this device's
        // folder and channel.
        selectedDevice = device;
        new AsyncTask<Void, Void, Void>() {
            LoadingDialog progressDialog = null;

            protected Void doInBackground(Void... arg0) {
                // photoHandler and the list's item click take the same lock, so the UI thread
                // never reads the map halfway through a rescan. The message loadPhotoFiles posts
                // waits on this lock until the sort has finished.
                synchronized (photosByDate) {
                    photoFiles.clear();
                    if (currentGroup != null) {
                        currentGroup.clear();
                    }
                    photosByDate.clear();
                    loadPhotoFiles();
                    Collections.sort(photoFiles, new FileTimeComparator());
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                photoAdapter.notifyDataSetChanged();
            }

            protected void onPreExecute() {
                progressDialog = new LoadingDialog(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.this);
                progressDialog.setCancelable(true);
            }
        }.execute();
    }

    /**
     * With true, this parks all four grid views on channel -1 and puts in a new enlarged GLView,
     * drawn on top and sized to the grid height in portrait or full height in landscape. It then
     * plays selectedDevice's channel there. With false, it removes the enlarged view and gives
     * each grid view back its channel by index. selectedDevice must be set before enlarging.
     */
    private void setEnlarged(boolean enlarged) {
        isEnlarged = enlarged;
        if (enlarged) {

            if (oneMonitorView != null) {
                oneMonitorView.setChannel(-1);
            }
            if (twoMonitorView != null) {
                twoMonitorView.setChannel(-1);
            }
            if (threeMonitorView != null) {
                threeMonitorView.setChannel(-1);
            }
            if (fourMonitorView != null) {
                fourMonitorView.setChannel(-1);
            }
            // The old enlarged view is removed and detached before a new one with the same id is
            // added, so monitorLayout holds only one view with that id.
            monitorLayout.removeView(enlargedMonitorView);
            if (enlargedMonitorView != null) {

                enlargedMonitorView.deattachCamera();
                enlargedMonitorView = null;
            }


            enlargedMonitorView = (GLView) findViewById(R.id.amplification_monitor);
            enlargedMonitorView = new GLView(this);
            enlargedMonitorView.setId(R.id.amplification_monitor);
            enlargedMonitorView.setmUid(deviceUid);

            enlargedMonitorView.setMyGLViewTouch(monitorTouchListener);
            // The 250 dp height is only a starting value; just below it is replaced by the grid's
            // height or MATCH_PARENT.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, 250));
            enlargedMonitorView.setLayoutParams(layoutParams2);
            monitorLayout.addView(enlargedMonitorView, layoutParams2);
            monitorLinearLayout.setVisibility(View.INVISIBLE);
            enlargedMonitorView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = enlargedMonitorView.getLayoutParams();
            if (isLandscape) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // The grid was just made INVISIBLE, which keeps its space, so getHeight still
                // returns its current on-screen height.
                layoutParams.height = monitorLinearLayout.getHeight();

            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            enlargedMonitorView.setLayoutParams(layoutParams);
            enlargedMonitorView.setZOrderOnTop(true);
            enlargedMonitorView.attachCamera(null, 5, selectedDevice);
            AppLog.debug("  播放通道：" + selectedDevice.getChannel());
            enlargedMonitorView.setChannel(selectedDevice.getChannel());
        } else {
            // The enlarged view is only removed from the layout here. deliverVideoFrame stops
            // drawing into it because isEnlarged is now false, and the next enlarge detaches it.
            monitorLayout.removeView(enlargedMonitorView);
            monitorLinearLayout.setVisibility(View.VISIBLE);
            if (selectedDevices.size() > 0) {
                for (int i = 0; i < selectedDevices.size(); i++) {
                    CameraDevice device = selectedDevices.get(i);
                    if (i == 0) {
                        oneMonitorView.setChannel(device.getChannel());
                    } else if (i == 1) {
                        twoMonitorView.setChannel(device.getChannel());
                    } else if (i == 2) {
                        threeMonitorView.setChannel(device.getChannel());
                    } else if (i == 3) {
                        fourMonitorView.setChannel(device.getChannel());
                    }
                }
            }
        }
    }
    /**
     * Sorts newest first. If f1.time is 200 and f2.time is 100, f2 minus f1 is -100, which returns
     * -1, so f1 comes first. Null entries sort after every non-null entry.
     */
    private class FileTimeComparator implements Comparator<TimedEntry> {
        public int compare(TimedEntry f1, TimedEntry f2) {
            if (f2 == null) {
                return -1;
            } else if (f1 == null) {
                return 1;
            } else {
                if (f2.time - f1.time < 0) {
                    return -1;
                } else if (f2.time - f1.time > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * bindViews and refreshMonitors read both flags when a layout is rebuilt, so they must be set
     * before those calls.
     */
    private boolean isLandscape = false;
    private boolean isEnlarged = false;

    /**
     * Lists the NVR's child channels with a check mark. Selection is kept in two places: the
     * selected flag on each shared CameraDevice, which drives the icons, and this adapter's own
     * selectedDevices list, which hides the activity field of the same name. The click handler
     * keeps the two in step, and applyDeviceSelection copies the list.
     */
    public class DeviceListAdapter extends BaseAdapter {
        private List<CameraDevice> selectedDevices = new ArrayList<>();
        private List<CameraDevice> devices = new ArrayList<>();

        public DeviceListAdapter(List<CameraDevice> devices) {
            this.devices.clear();
            this.devices.addAll(devices);
        }

        /**
         * Returns the adapter's own list. applyDeviceSelection copies it with addAll, so later
         * picker edits do not change the playing list.
         */
        private List<CameraDevice> getSelectedDevices() {
            return selectedDevices;
        }

        @Override
        public int getCount() {
            // An empty child list gives 0 rows, so getView is never asked for a row.
            if (devices != null && devices.size() > 0) {
                return devices.size();
            } else {
                return 0;
            }

        }

        @Override
        public CameraDevice getItem(int position) {
            if (devices != null && devices.size() > 0) {
                return devices.get(position);
            } else {

                return null;
            }
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Rebuilds the checks from the playing list: every flag is cleared, then each selection
         * checks the first listed device with the same channel number. The match is by channel,
         * not by object: a selection with channel 3 checks whichever listed device has channel 3.
         */
        public void updateSelection(List<CameraDevice> selections) {
            selectedDevices.clear();
            selectedDevices.addAll(selections);
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).selected = false;
            }
            for (int i = 0; i < selections.size(); i++) {
                for (int j = 0; j < devices.size(); j++) {
                    if (selections.get(i).getChannel() == devices.get(j).getChannel()) {
                        devices.get(j).selected = true;
                        break;
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.this,
                        R.layout.wtwlayout_item_devicelist_multichannel, null);

                holder = new ItemViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);

                holder.statusIcon = (ImageView) convertView.findViewById(R.id.state_img);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // getItem is not null here, because ListView only asks for positions below getCount.
            final CameraDevice device = getItem(position);
            if (device.selected) {
                holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }
            // The row text is the TongDao string, then the channel number and the name in
            // parentheses. An offline channel gets the LiXian string added in a second pair of
            // parentheses.
            String statusText = getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + device.getChannel() + " (" + device.name + ")";
            if (!device.online) {
                statusText = statusText + "(" + getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian) + ")";
                // Offline rows hide their check icon, and the click handler returns at once for
                // them, so an offline channel cannot be picked.
                holder.statusIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(statusText);

            // A new listener is made on every bind, so it always holds the device of the row now
            // shown, including when views are reused.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (!device.online) {
                        return;
                    }
                    // The limit is four channels. With four chosen, only unchecking a checked row
                    // works, and checking another row shows the full message. Below four, any
                    // online row toggles.
                    if (selectedDevices.size() == 4) {
                        if (device.selected) {
                            device.selected = !device.selected;
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TongDaoShuLiangYiMan);
                            return;
                        }
                    } else if (selectedDevices.size() >= 4) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TongDaoShuLiangYiMan);
                        return;
                    } else {
                        device.selected = !device.selected;
                    }
                    // Unchecking removes the first entry with the same channel number; checking
                    // appends to the end, so slot order follows tap order. Example: tapping
                    // channel 5 and then channel 2 puts 5 in slot one and 2 in slot two.
                    if (!device.selected) {
                        for (int i = 0; i < selectedDevices.size(); i++) {
                            if (selectedDevices.get(i).getChannel() == device.getChannel()) {
                                selectedDevices.remove(i);
                                break;
                            }
                        }
                    } else {
                        selectedDevices.add(device);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    class ItemViewHolder {
        TextView nameText;
        ImageView statusIcon;
    }

    /**
     * Wraps a GestureDetector for one view id. Touch events passed to handleTouch go to a
     * ChannelGestureListener, which compares that id with the slot view ids.
     */
    public class ChannelTouchHelper {
        GestureDetector detector;
        int channelSlot;

        public ChannelTouchHelper(int slot) {
            channelSlot = slot;
            detector = new GestureDetector(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.this, new ChannelGestureListener(slot));
        }

        public boolean handleTouch(MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
    /**
     * Uses the same slot rules as monitorTouchListener, but driven by the platform gesture
     * detector. onSingleTapConfirmed does not fire for the first tap of a double tap, so a double
     * tap never also runs the single-tap branch. Both methods return the superclass result.
     */
    public class ChannelGestureListener extends GestureDetector.SimpleOnGestureListener {
        int channelSlot;

        public ChannelGestureListener(int slot) {
            channelSlot = slot;
        }

        public boolean onDoubleTap(MotionEvent event) {
            if (channelSlot == R.id.one_monitor) {
                if (selectedDevices.size() > 0) {
                    selectDevice(selectedDevices.get(0));
                    highlightSlot(true, 1);
                    setEnlarged(true);
                }
            } else if (channelSlot == R.id.two_monitot) {
                if (selectedDevices.size() > 1) {
                    selectDevice(selectedDevices.get(1));
                    highlightSlot(true, 2);
                    setEnlarged(true);
                }
            } else if (channelSlot == R.id.three_monitor) {
                if (selectedDevices.size() > 2) {
                    selectDevice(selectedDevices.get(2));
                    highlightSlot(true, 3);
                    setEnlarged(true);
                }
            } else if (channelSlot == R.id.four_monitot) {
                if (selectedDevices.size() > 3) {
                    selectDevice(selectedDevices.get(3));
                    highlightSlot(true, 4);
                    setEnlarged(true);
                }
            } else if (channelSlot == R.id.amplification_monitor) {
                setEnlarged(false);
            }
            return super.onDoubleTap(event);
        }


        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (channelSlot == R.id.one_monitor) {
                if (selectedDevices.size() > 0) {
                    selectDevice(selectedDevices.get(0));
                    highlightSlot(true, 1);
                }
            } else if (channelSlot == R.id.two_monitot) {
                if (selectedDevices.size() > 1) {
                    selectDevice(selectedDevices.get(1));
                    highlightSlot(true, 2);
                }
            } else if (channelSlot == R.id.three_monitor) {
                if (selectedDevices.size() > 2) {
                    selectDevice(selectedDevices.get(2));
                    highlightSlot(true, 3);
                }
            } else if (channelSlot == R.id.four_monitot) {
                if (selectedDevices.size() > 3) {
                    selectDevice(selectedDevices.get(3));
                    highlightSlot(true, 4);
                }
            }
            return super.onSingleTapConfirmed(event);
        }

    }
    /**
     * Flat list of the scanned entries, sorted newest first after each scan and guarded by
     * photosByDate's lock.
     */
    private List<TimedEntry> photoFiles = new ArrayList<>();

    /**
     * The comparator is reversed, and year-month-day keys compare as text in date order, so later
     * days come first in the map.
     */
    private TreeMap<String, ArrayList<TimedEntry>> photosByDate = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return b.compareTo(a);
        }
    });

    /**
     * Last frame taken by capturePhoto; it keeps that frame after saving.
     */
    Bitmap snapshotBitmap = null;
    /**
     * Handles messages on the main thread. 1 and 1111 come from loadPhotoFiles and load the
     * grouped map into the adapter, then show either the list or the empty tip. 2 only redraws the
     * list, and 98 shows the saved-photo message.
     */
    private Handler photoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                case 1111:
                    // Waits for any scan still running to release the lock, so the adapter always
                    // gets a complete, sorted map.
                    synchronized (photosByDate) {
                        photoAdapter.setData(photosByDate);
                        if (photosByDate.size() == 0) {
                            photoListView.setVisibility(View.GONE);
                            photoTipLayout.setVisibility(View.VISIBLE);
                        } else {
                            photoListView.setVisibility(View.VISIBLE);
                            photoTipLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 98:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The empty overrides here only fill the callback interfaces the class implements. Stream data
     * and status enter this activity through deliverVideoFrame, onExtDataU0 and onExtResultI.
     */
    @Override
    public void onEncodedFrame(byte[] encodedFrame, int width, int height, int param4, int param5) {
    }

    @Override
    public void onResultA0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onExtDataE0(String arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
    }

    @Override
    public void onBufferLevel(int level) {
    }

    @Override
    public void onExtResultZ0(int forResult) {
    }

    @Override
    public void onResultB0(String arg0, int arg1, int arg2) {
    }

    /**
     * Routes a decoded frame by channel: the channel string is compared with the number as text, so
     * channel 3 matches "3". The slot view is chosen by the device's index in selectedDevices, not
     * by the view's own channel, and only the first matching device is drawn.
     */
    public void deliverVideoFrame(String channel, byte[] videoData, int frameSize, int dataSize, int width, int height) {
        for (int i = 0; i < selectedDevices.size(); i++) {
            // A null entry is skipped but still counts as an index, so the devices after it keep
            // their slots.
            if (selectedDevices.get(i) == null) {
                continue;
            }
            if (channel.equals(selectedDevices.get(i).getChannel() + "")) {
                if (i == 0) {
                    GLView glView = oneMonitorView;
                    if (glView != null) {
                        glView.getRenderer().updateFrame(width, height, videoData, 19);
                    }
                } else if (i == 1) {
                    GLView glView = twoMonitorView;
                    if (glView != null) {
                        glView.getRenderer().updateFrame(width, height, videoData, 19);
                    }

                } else if (i == 2) {
                    GLView glView = threeMonitorView;
                    if (glView != null) {
                        glView.getRenderer().updateFrame(width, height, videoData, 19);
                    }

                } else if (i == 3) {
                    GLView glView = fourMonitorView;
                    if (glView != null) {
                        glView.getRenderer().updateFrame(width, height, videoData, 19);
                    }

                }
                break;
            }
        }
        // The enlarged view is matched by its own channel, and only while isEnlarged is true, so
        // one frame can be drawn both in a grid slot and in the enlarged view.
        if (enlargedMonitorView != null && isEnlarged) {

            if (channel.equals(enlargedMonitorView.getChannel() + "")) {
                enlargedMonitorView.getRenderer().updateFrame(width, height, videoData, 19);
            }
        }
    }

    @Override
    public void onExtResultC0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultD(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onExtInfoG0(String arg0, String arg1, int arg2, int arg3, int arg4) {
    }

    @Override
    public void onResultH(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onToggleI(boolean arg0) {
    }

    @Override
    public void onDataK0(DeviceStatus deviceStatus) {
    }

    @Override
    public void onDataL(String uid, NvrUpdateInfo nvrUpdateInfo) {
    }

    @Override
    public void onDataL0(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, byte[] arg7) {
    }

    @Override
    public void onExtToggleM(boolean arg0) {
    }

    @Override
    public void onToggleM0(boolean arg0) {
    }

    @Override
    public void onExtInfoN0(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14) {
    }

    @Override
    public void onResultO(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultO0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultLowerO0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onExtResultQ(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultP0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultQ(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onExtEventS(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23,
                               int arg24, int arg25, int arg26, int arg27, int arg28, byte[] arg29, String arg30, String arg31, String arg32, String arg33, String arg34, int arg35) {
    }

    @Override
    public void onResultS(String uid, int msgType, int resultCode) {

    }

    @Override
    public void onExtResultT0(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
    }

    /** A decoder for each channel that plays, so each channel's frames are decoded apart. */
    private final java.util.Map<Integer, com.sylato.vr.SurfaceDecoder> channelDecoders = new java.util.HashMap<>();

    /**
     * Plays raw stream data: the frame goes to the slot whose selected device has the frame's
     * channel, through a decoder kept per channel. It also hides the loading overlay once a frame
     * with shake equal to 1 arrives.
     */
    @Override
    public void onExtDataU0(String uid, byte[] data, int shake, int type0, int result, int resolution, int length, AvFrame _afr) {
        // The frame's channel (header byte 11) picks the slot that plays it, as deliverVideoFrame routes decoded frames.
        GLView[] slots = {oneMonitorView, twoMonitorView, threeMonitorView, fourMonitorView};
        // The loop runs only when both frame and data are present, and it stops at the end of the
        // selected list or after four slots.
        for (int i = 0; _afr != null && data != null && i < selectedDevices.size() && i < slots.length; i++) {
            if (selectedDevices.get(i).getChannel() == _afr.getSequenceNo() && slots[i] != null) {
                // A decoder is created on the first frame of each channel and kept in
                // channelDecoders until onDestroy; changing the selection does not release it.
                com.sylato.vr.SurfaceDecoder decoder = channelDecoders.get(_afr.getSequenceNo());
                if (decoder == null) {
                    decoder = new com.sylato.vr.SurfaceDecoder();
                    channelDecoders.put(_afr.getSequenceNo(), decoder);
                }
                // _afr.isValid picks the H.265 decoder type; otherwise H.264 is used.
                decoder.decode(_afr.isValid ? com.sylato.vr.SurfaceDecoder.DECODE_TYPE_H265 : com.sylato.vr.SurfaceDecoder.DECODE_TYPE_H264,
                        0, false, data, slots[i]);
                break;
            }
        }
        // The overlay is hidden only while it is showing and only for a frame with shake equal to
        // 1. runOnUiThread lets this callback reach the view from whatever thread delivers it.
        if (loadingDialog.isProgressVisible()) {
            if (shake == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideLoading();
                    }
                });
            }
        }
    }

    @Override
    public void onResultU(String uid, int msgType, int resultCode) {
    }

    @Override
    public void onResultV(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onResultX0(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onExtResult(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onDataB1(String uid, byte[] b, int len) {
    }

    @Override
    public void onExtToggleW(boolean arg0) {
    }

    @Override
    public void onAudioData(byte[] arg0, int arg1) {
    }

    /**
     * Passes session status to eventHandler only while this activity is on top and only for this
     * NVR's uid, compared without letter case. msgType becomes the message's what, and param goes
     * into the bundle under "param".
     */
    @Override
    public void onExtResultI(final String uid, int msgType, int param) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (uid != null && uid.equalsIgnoreCase(deviceUid)) {
            Bundle bundle = new Bundle();
            bundle.putInt("param", param);
            Message msg = new Message();
            msg.what = msgType;
            msg.setData(bundle);
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Steps run in this order: set the portrait layout, keep the screen on and full screen, read
     * "dev_uid" and finish at once if it is missing, then initDevices to set nvrDevice. After that
     * come the overlay and switchToPortrait, which reads nvrDevice.name, and finally this activity
     * is handed to the session manager's notifyListeners.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RgbHelper is set up with the app's resources before any GL view is built.
        RgbHelper.init(getResources());
        setContentView(R.layout.wtwlayout_new_nvr_live_view_multichannel_portrait);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        deviceUid = getIntent().getStringExtra("dev_uid");
        if (deviceUid == null) {
            this.finish();
            return;
        }
        initDevices();
        loadingDialog = new ProgressOverlay2(this);
        switchToPortrait();
        iotcClient.notifyListeners(this);
    }

    /**
     * Cancels a pending picker, stops every selected stream and unregisters from the session and
     * device managers. It clears the selected flag on the NVR's shared child devices, so the next
     * picker starts unchecked. It then detaches and recycles all five GL views, cancels the retry
     * task and releases the decoders.
     */
    protected void onDestroy() {
        uiHandler.removeMessages(101);
        for (int i = 0; i < selectedDevices.size(); i++) {
            iotcClient.stopStream(deviceUid, selectedDevices.get(i).getChannel());
            CameraSessionManager.getInstance().stopStream(nvrDevice.uid, selectedDevices.get(i).getChannel());
        }
        CameraSessionManager.getInstance().notifyListeners(null);
        CameraSessionManager.getInstance().removeListener(this);
        if (nvrDevice != null) {
            for (int i = 0; i < nvrDevice.getChildDevices().size(); i++) {
                nvrDevice.getChildDevices().get(i).selected = false;
            }
        }
        if (oneMonitorView != null) {
            oneMonitorView.deattachCamera();
        }
        if (twoMonitorView != null) {
            twoMonitorView.deattachCamera();
        }
        if (threeMonitorView != null) {
            threeMonitorView.deattachCamera();
        }
        if (fourMonitorView != null) {
            fourMonitorView.deattachCamera();
        }
        if (enlargedMonitorView != null) {
            enlargedMonitorView.deattachCamera();
        }
        for (int i = 0; i < this.selectedDevices.size(); i++) {

        }
        if (oneMonitorView != null) {
            oneMonitorView.recycled();
        }
        if (twoMonitorView != null) {
            twoMonitorView.recycled();
        }
        if (threeMonitorView != null) {
            threeMonitorView.recycled();
        }
        if (fourMonitorView != null) {
            fourMonitorView.recycled();
        }
        if (enlargedMonitorView != null) {
            enlargedMonitorView.recycled();
        }
        eventHandler.removeCallbacks(connectRetryTask);
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        IotcDeviceManager.getInstance().removeListener(this);
        // With no frames coming any more, each channel's decoder and its render thread are released.
        for (com.sylato.vr.SurfaceDecoder decoder : channelDecoders.values()) {
            decoder.release();
        }
        channelDecoders.clear();
        oneMonitorView = null;
        twoMonitorView = null;
        threeMonitorView = null;
        fourMonitorView = null;
        enlargedMonitorView = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Leaves enlarged mode first, so the grid views get their channels back, then detaches every
     * view and stops each selected stream. selectedDevices and the adapter keep their lists, so
     * onResume can bring the same channels back.
     */
    protected void onPause() {
        super.onPause();
        uiHandler.removeMessages(101);
        for (int i = 0; i < this.selectedDevices.size(); i++) {

        }
        setEnlarged(false);
        oneMonitorView.deattachCamera();
        twoMonitorView.deattachCamera();
        threeMonitorView.deattachCamera();
        fourMonitorView.deattachCamera();
        enlargedMonitorView.deattachCamera();

        for (int i = 0; i < this.selectedDevices.size(); i++) {
            CameraSessionManager.getInstance().stopStream(nvrDevice.uid, selectedDevices.get(i).getChannel());
        }

    }

    /**
     * Rebuilds the portrait layout on every resume and registers for callbacks again. 500 ms later
     * it either opens the picker the first time or reapplies the adapter's selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        switchToPortrait();
        iotcClient.notifyListeners(this);
        if (isResuming == false) {
            uiHandler.sendEmptyMessageDelayed(101, 500);
        } else {
            uiHandler.sendEmptyMessageDelayed(102, 500);
        }

        refreshMonitors();
    }

    protected void onStop() {
        uiHandler.removeMessages(101);
        super.onStop();
    }

    @Override
    public void onPushEvent(String uid, byte[] data, int channel, int index, int originalTotal, int endFlag, int eventTime, int length, int timestamp) {
    }

    @Override
    public void onRecordData(String uid, byte[] data, int param3, int param4, int param5, int param6, int param7, int param8, int param9, int param10) {
    }

    @Override
    public void onExtDataF1(byte[] data, int length, int channel, long timestamp) {
    }

    int retryCount = 0;

    @Override
    public void onToggleO(boolean seted) {

    }

    /**
     * Streams are stopped first because the new layout creates new GL views; the switch method's
     * refreshMonitors attaches them and starts the streams again. isLandscape is set once more
     * after the switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration c = getResources().getConfiguration();
        stopAllChannels();
        if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
            isLandscape = true;
        } else if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
            isLandscape = false;
        }
    }

    /**
     * Throttle timestamps for the reconnect path in eventHandler, in milliseconds.
     */
    private long lastCheckTime = 0, currentTime = 0;
    /**
     * Runs on the main thread and handles the msgType values sent by onExtResultI. Any exception
     * in a branch is caught and printed, so one bad message does not end the activity.
     */
    private Handler eventHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 406:
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                        break;
                    case 0:
                        int _param = msg.getData().getInt("param");
                        // Status params 5, 3, 6, 7 and 8 all take the same reconnect path.
                        if (_param == 5 || _param == 3 || _param == 6 || _param == 7 || _param == 8) {
                            // at most one reconnect check every 3 seconds
                            currentTime = System.currentTimeMillis();
                            if (currentTime - lastCheckTime > 3000) {
                                lastCheckTime = currentTime;
                                // No retry starts while another activity is on top, when there is
                                // no uid, or when the uid has 19 characters or fewer; a
                                // 20-character uid passes. retryScheduled keeps only one retry
                                // chain running.
                                if (!DeviceListFragment.isTopActivity(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.this.getClass().getSimpleName()) || deviceUid == null || deviceUid.length() <= 19) {
                                    break;
                                }
                                if (retryScheduled == false) {
                                    retryScheduled = true;
                                    eventHandler.post(connectRetryTask);
                                }
                            }
                        } else if (_param == 9) {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai);

                            setResult(RESULT_EXIT);
                            finish();
                        } else if (_param == 2) {
                            stopAllChannels();
                            refreshMonitors();
                        } else if (_param == 10) {
                            CameraSessionManager.getInstance().loginNvr(deviceUid, nvrDevice.account, nvrDevice.password);
                            if (loadingDialog != null && !loadingDialog.isProgressVisible()) {
                                loadingDialog.showLoading();
                            }
                            eventHandler.removeCallbacks(connectRetryTask);
                            retryScheduled = false;
                            retryCount = 0;
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set when connectRetryTask is posted; cleared when the NVR state reaches 2 or 10, or on
     * status param 10.
     */
    boolean retryScheduled = false;
    /**
     * Each run shows the overlay and counts one try. It resets and stops when
     * nvrDevice.connectState is 2 or 10, and on the 11th run it gives up like status param 9.
     * Otherwise it runs again in 5 s, stops the camera now and adds it back 2 s later. Timeline:
     * run at 0 s, addCamera at 2 s, next check at 5 s.
     */
    Runnable connectRetryTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            loadingDialog.showLoading();
            retryCount++;
            if (nvrDevice == null)
                return;
            if (nvrDevice.connectState == 2 || nvrDevice.connectState == 10) {
                retryScheduled = false;
                retryCount = 0;
                return;
            }
            if (retryCount > 10) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai);
                setResult(RESULT_EXIT);
                finish();
                return;
            }
            eventHandler.postDelayed(this, 5000);
            CameraSessionManager.getInstance().stopCamera(deviceUid);
            // The 2 s pause separates stopCamera from addCamera. addCamera is posted 2 s later on
            // eventHandler, so the main thread is not held during the pause.
            eventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraSessionManager.getInstance().addCamera(nvrDevice.name, deviceUid, nvrDevice.account, nvrDevice.password, "");
                }
            }, 2000);
        }
    };

    /**
     * In landscape the back arrow rotates to portrait instead of leaving. Slot names select a
     * channel, the snapshot buttons capture, the right button captures in landscape or opens the
     * picker in portrait, and each add button opens the picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            if (isLandscape == true) {
                System.gc();
                isLandscape = false;
                // Asks for portrait first, then hands orientation back to the device sensor.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                this.finish();
            }
        } else if (id == R.id.one_monitor || id == R.id.one_child_name_rl) {
            if (selectedDevices.size() > 0) {
                selectDevice(selectedDevices.get(0));
                highlightSlot(true, 1);
            }
        } else if (id == R.id.two_monitot || id == R.id.two_child_name_rl) {
            if (selectedDevices.size() > 1) {
                selectDevice(selectedDevices.get(1));
                highlightSlot(true, 2);
            }
        } else if (id == R.id.three_monitor || id == R.id.three_child_name_rl) {
            if (selectedDevices.size() > 2) {
                selectDevice(selectedDevices.get(2));
                highlightSlot(true, 3);
            }
        } else if (id == R.id.four_monitot || id == R.id.four_child_name_rl) {
            if (selectedDevices.size() > 3) {
                selectDevice(selectedDevices.get(3));
                highlightSlot(true, 4);
            }
        } else if (id == R.id.live_save_photo_fl || id == R.id.live_camera_fl) {
            capturePhoto();
        } else if (id == R.id.right_image) {
            if (isLandscape == true) {
                capturePhoto();
            } else {
                showDeviceSelector();
            }
        } else if (id == R.id.one_add_rl) {
            showDeviceSelector();
        } else if (id == R.id.two_add_rl) {
            showDeviceSelector();
        } else if (id == R.id.three_add_rl) {
            showDeviceSelector();
        } else if (id == R.id.four_add_rl) {
            showDeviceSelector();
        }
    }

    /**
     * Returns no view, so this activity supplies nothing as a ViewSwitcher factory.
     */
    @Override
    public View makeView() {
        return null;
    }

    /**
     * These gesture callbacks all return false or do nothing, so this listener consumes no
     * gesture; slot touches go through monitorTouchListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onExtData(String uid, byte[] data, int length) {
    }

    @Override
    public void onCameraCapability(String uid, String param2, String param3, int param4, int param5, int param6, int param7, int param8, int param9, int param10, int param11, int param12, int param13, int param14, int param15, int param16, int param17, int param18, int param19, int param20, int param21, int param22,
                                   int param23, int param24, int param25, int param26, int param27, int param28, int param29, int param30) {
    }

    @Override
    public void onExtToggleG0(boolean extOpen) {
    }

    @Override
    public void onResultG1(String uid, int type, int result) {
    }

    @Override
    public void onFrame433(String uid, byte[] data, int index, int param4, int param5, int param6, int param7, int param8, int param9) {
    }

    @Override
    public void onResultH0(String uid, int type, int result) {
    }

    @Override
    public void onExtStateH1(String uid, int result, boolean output) {
    }

    @Override
    public void onPlaybackTime(long param1) {
    }

    @Override
    public void onResultK(String uid, int msgType, int resultCode) {
    }

    @Override
    public void onDataK0Bytes(String uid, byte[] data, int timestamp) {
    }

    @Override
    public void onCameraAdvanceInfo(String uid, String param2, String param3, int param4, int param5, int param6, int param7, int param8, int param9, int param10, int param11, int param12, int param13, int param14, int param15, int param16, int param17, int param18, int param19, int param20, int param21, int param22,
                                    int param23, int param24, int param25, int param26, int param27, int param28, int param29, byte[] data, String param30, String param31, String param32, String param33, String param34, int param35) {
    }

    @Override
    public void onExtDataM0(String arg0, byte[] arg1, int arg2, long arg3, int arg4, int arg5, int arg6, int arg7) {
    }

}
