/*
 * Shows the photos and videos saved for one camera, grouped by day, and lets the user select them,
 * delete them or copy them out to the phone's shared gallery. onCreate finds the device and starts
 * LoadImagesTask, which scans the device's folder on a background thread. The scan fills allImages
 * (every file) and groupsByDate (files per day, or only the searchDate day), then posts to
 * uiHandler so the adapter is bound on the main thread. Clicks on the edit, select-all, delete and
 * save controls work on the public static selection state. A FileEventObserver also removes listed
 * files from the view when they are deleted on disk.
 */
package com.velbevo;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.AlbumFragment;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.FileEventObserver;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import kankan.wheel.widget.adapters.DateGroupAdapter;

public class WTWAT_PhotoForSingleDeviceActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Set to imageList.size() after loading and decremented once per deleted entry.
     * refreshListVisibility and onResume use it to choose between the list and the empty layout.
     * Because it is static, its value outlives this instance.
     */
    public static int imageCount;

    /**
     * The entries the user has picked, held as a static list. initViews clears it, so a selection
     * left by an earlier instance does not carry over. Delete and save both read it and then empty
     * it.
     */
    public static ArrayList<TimedEntry> selectedItems = new ArrayList<TimedEntry>();

    /**
     * True while the delete bar is shown and taps select items. It is toggled by the right-hand
     * title text, and reset after a delete, after a save and in initViews.
     */
    public static boolean selectionMode;
    /**
     * onResume reads this flag together with pendingPath. When the flag is true and the path is
     * non-empty, the entry with that absolute path is dropped from groupsByDate and both values
     * are reset.
     */
    public static boolean pendingRemoval = false;

    public static String pendingPath = "";

    private ListView snapshotList;
    private ListView nvrList;

    private Button uploadButton;
    private Button deleteButton;

    private DateGroupAdapter gridAdapter;

    private RelativeLayout selectAllLayout;
    private ImageView selectImage;
    private boolean allSelected;

    private ImageView backImage;
    private TextView titleText;

    private CameraDevice deviceInfo;

    /**
     * Optional day filter from the intent, compared with the first ten characters of each file's
     * formatted time. When it is set, only that day's files are grouped, and select-all takes that
     * day's group instead of allImages.
     */
    private String searchDate;
    private ArrayList<TimedEntry> tempGroup;

    private TextView rightText;

    private LinearLayout emptyLayout;
    private RelativeLayout topLayout;
    private RelativeLayout deleteBar;

    /**
     * Every scanned file, whatever the day filter. sortImagesByDate reorders it newest first after
     * the scan.
     */
    private List<TimedEntry> allImages = new ArrayList<>();

    private ArrayList<String> imageUrls = new ArrayList<>();
    private List<Integer> unusedIndexes = new ArrayList<>();
    private List<String> deletedPaths = new ArrayList<>();

    private Map<String, CameraDevice> deviceMap = new HashMap<>();
    /**
     * Copy of allImages made after sorting. Its size sets imageCount, and deletions remove entries
     * from it.
     */
    private ArrayList<TimedEntry> imageList = new ArrayList<>();

    /**
     * When handled, this compares the current selection with the visible set and updates the
     * select-all icon and allSelected.
     */
    public final int MSG_CHECK_SELECTION = 11119;

    private Button deleteButtonBottom;

    private boolean unusedFlag = false;
    private RelativeLayout titleLayout;
    /**
     * Keys run in reverse order, so the newest day comes first: zero-padded year-month-day strings
     * compare lexically in calendar order. Each value list keeps the order in which scanFolder met
     * the files, because sorting only reorders allImages.
     */
    private TreeMap<String, ArrayList<TimedEntry>> groupsByDate =
            new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            });
    /**
     * Built with the no-argument Handler while the activity is constructed on the main thread, so
     * messages posted from LoadImagesTask's background thread are handled on the UI thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // MSG_SHOW_GROUPS and 1111 do the same work: they hand the groups to the adapter
                // and, when no day has any file, show the empty layout and hide the top bar and
                // the edit text.
                case MSG_SHOW_GROUPS:
                    gridAdapter.setGroups(groupsByDate);
                    if (groupsByDate.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;

                case 1111:
                    gridAdapter.setGroups(groupsByDate);
                    if (groupsByDate.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;

                case MSG_NOTIFY_CHANGED:
                    gridAdapter.notifyDataSetChanged();
                    break;

                // Posted one second after a save starts, to close the progress dialog.
                case 99:
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    break;

                // Shows the saved-to-gallery toast and closes the progress dialog. uiHandler is
                // handed to the adapter and to PhotoSaver, so this case can be reached from
                // outside this class.
                case 98:
                    MessageUtil.showShortToast(
                            WTWAT_PhotoForSingleDeviceActivity.this,
                            getText(R.string
                                    .MyCameraFcammaxmaxproStringMix_WenJianYiBaoCunDaoSJXTXC));
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    break;

                case MSG_CHECK_SELECTION:

                    if (searchDate != null && !StringUtils.isEmpty(searchDate)) {

                        // With a day filter, the day's group is the set to compare against. For a
                        // group of 3, a selection of 3 is rebuilt from the group and marked
                        // all-selected, while 2 leaves it unmarked. An empty selection never
                        // counts as all-selected, even for an empty group.
                        if (selectedItems.size() >=
                                groupsByDate.get(searchDate).size()
                                && selectedItems.size() != 0) {

                            selectedItems.clear();

                            for (TimedEntry item :
                                    groupsByDate.get(searchDate)) {
                                selectedItems.add(item);
                            }

                            selectImage.setImageResource(
                                    R.drawable.wtwsrcimage_guide_btn_choose);
                            allSelected = true;

                        } else {
                            selectImage.setImageResource(
                                    R.drawable.wtwsrcimage_guide_btn_choose_un);
                            allSelected = false;
                        }

                    } else {

                        // Without a day filter, the same rule runs against every scanned file in
                        // allImages.
                        if (selectedItems.size() >= allImages.size()
                                && selectedItems.size() != 0) {

                            selectedItems.clear();

                            for (TimedEntry item : allImages) {
                                selectedItems.add(item);
                            }

                            selectImage.setImageResource(
                                    R.drawable.wtwsrcimage_guide_btn_choose);
                            allSelected = true;

                        } else {
                            selectImage.setImageResource(
                                    R.drawable.wtwsrcimage_guide_btn_choose_un);
                            allSelected = false;
                        }
                    }
                    break;
            }
        }
    };
    private LoadingDialog loadingDialog;
    private LoadingDialog uploadDialog;
    private boolean fromLive;
    private boolean imagesLoaded;

    public static final int MSG_SHOW_GROUPS = 1;
    public static final int MSG_NOTIFY_CHANGED = 2;
    private FileEventObserver fileWatcher;

    /**
     * Chooses the list or the empty layout from imageCount alone. A count of zero or below shows
     * the empty layout.
     */
    private void refreshListVisibility() {
        if (imageCount > 0) {
            snapshotList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            snapshotList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each selected file out of app storage, then leaves selection mode. The files stay
     * listed, since only the selection is cleared. The success toast appears only when every copy
     * succeeds; one failure suppresses it.
     */
    private void saveSelectedFiles() {

        if (selectedItems == null) return;
        int total = selectedItems.size();
        if (total <= 0) return;

        new PhotoSaver(null, deviceInfo, this, uiHandler);
        boolean copyFailed = false;

        for (int i = 0; i < total; i++) {
            TimedEntry item = selectedItems.get(i);
            String srcPath = item.extra;

            File srcFile = new File(srcPath);

            // 兼容 older Android（legacy storage）
            boolean useLegacy = Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy();

            // The || short-circuits, so Environment.isExternalStorageLegacy, which exists only
            // from API 29, is called only on API 29 or later. On the legacy path the file is
            // copied byte for byte into cameraDir under its own name.
            if (useLegacy) {
                String destPath =
                        WTWAT_UbiaApplication.cameraDir + srcFile.getName();

                if (copyFile(srcPath, destPath) != 0) {
                    copyFailed = true;
                }

            } else {
                // The type comes from whether the upper-cased path contains ".MP4". Such paths go
                // to the Movies collection as video/mp4; all others go to DCIM as image/jpeg.
                if (srcPath.toUpperCase().contains(".MP4")) {

                    copyFailed |= !PhotoSaver.saveToGalleryQ(
                            this,
                            srcPath,
                            srcFile.getName(),
                            deviceInfo.uid,
                            "video/mp4",
                            Environment.DIRECTORY_MOVIES
                    );

                } else {

                    copyFailed |= !PhotoSaver.saveToGalleryQ(
                            this,
                            srcPath,
                            srcFile.getName(),
                            deviceInfo.uid,
                            "image/jpeg",
                            Environment.DIRECTORY_DCIM
                    );
                }
            }
        }

        // This reset mirrors the end of deleteSelectedFiles. It also unchecks the select-all icon,
        // so the next edit session starts empty.
        deletedPaths.clear();
        selectedItems.clear();

        deleteBar.setVisibility(View.GONE);
        selectionMode = false;

        rightText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
        selectImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
        allSelected = false;

        // Either an empty imageList or a zero count switches to the empty layout.
        if (imageList.size() == 0 || imageCount == 0) {
            snapshotList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            topLayout.setVisibility(View.INVISIBLE);
        }

        if (!copyFailed) {
            MessageUtil.showShortToast(WTWAT_PhotoForSingleDeviceActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_WenJianYiBaoCunDaoSJXTXC));
        }
        gridAdapter.notifyDataSetChanged();
    }

    private void removeFileFromGroups(String path) {

        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(groupsByDate.keySet());

        int removeIndex = -1;

        for (int i = 0; i < keys.size(); i++) {

            ArrayList<TimedEntry> group =
                    groupsByDate.get(keys.get(i));

            for (int j = 0; j < group.size(); j++) {
                if (path.equals(group.get(j).extra)) {
                    removeIndex = j;
                    break;
                }
            }

            if (removeIndex >= 0) {
                group.remove(removeIndex);
                return;   // ✅ 找到直接退出，不再遍历
            }
        }
    }

    /**
     * Deletes each selected file and its thumbnail from disk, then removes the entry from
     * imageList and allImages and decrements imageCount. The matching entries are dropped from the
     * day groups only after the loop, using the collected paths. An empty selection shows a toast
     * and changes nothing. The file watcher also calls this with a one-entry selection.
     */
    private void deleteSelectedFiles() {

        if (selectedItems == null) return;

        int total = selectedItems.size();
        if (total <= 0) {
            MessageUtil.showShortToastById(
                    WTWAT_PhotoForSingleDeviceActivity.this,
                    R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShanChuDTP);
            return;
        }

        for (int i = 0; i < total; i++) {

            String path = selectedItems.get(i).extra;

            // ✅ 删除缩略图（如果有）
            String thumbPath = AlbumFragment.getThumbnailPath(path);
            // getThumbnailPath may return null, and in that case only the file itself is deleted.
            if (thumbPath != null) {
                new File(thumbPath).delete();
            }

            // ✅ 删除原文件
            new File(path).delete();

            deletedPaths.add(path);

            imageList.remove(selectedItems.get(i));
            allImages.remove(selectedItems.get(i));
            // The count drops once per selected entry, whether or not the list removals found a
            // match.
            imageCount--;
        }

        int removeCount = deletedPaths.size();

        // Removal from groupsByDate is by absolute path. This lets a path-only entry built by the
        // file watcher still clear the matching grid item.
        for (int i = 0; i < removeCount; i++) {
            removeFileFromGroupsByPath(deletedPaths.get(i));
        }

        deletedPaths.clear();
        selectedItems.clear();

        deleteBar.setVisibility(View.GONE);
        selectionMode = false;

        rightText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));

        if (imageList.size() == 0 || imageCount == 0) {
            snapshotList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            topLayout.setVisibility(View.INVISIBLE);
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on LoadImagesTask's background thread. The device is first registered in deviceMap
     * under its uid. Files are read from cameraDir plus uid, and the result is posted to uiHandler
     * as a message.
     */
    private void loadDeviceImages() {

        CameraDevice camera = deviceInfo;
        deviceMap.put(camera.uid, camera);

        File mediaDir =
                new File(WTWAT_UbiaApplication.cameraDir + deviceInfo.uid + "/");

        // When getHelper().isReady() is false, nothing is scanned and no message is posted. The
        // loading dialog then closes with an empty grid.
        if (getHelper().isReady()) {

            // A missing device folder is reported through message 1111, which shows the empty
            // layout.
            if (!mediaDir.exists()) {
                uiHandler.sendEmptyMessage(1111);
                return;
            }

            scanFolder(mediaDir, "" + deviceInfo.getChannelDir(), deviceInfo);

            if (groupsByDate.size() == 0)
                uiHandler.sendEmptyMessage(1111);
            else
                uiHandler.sendEmptyMessage(MSG_SHOW_GROUPS);
        }
    }

    /**
     * Lists one folder level and turns each .JPG or .MP4 file into a TimedEntry. The second
     * parameter carries the channel folder name. Every file goes into allImages, but a file is
     * added to groupsByDate only when no day filter is set or its day matches the filter.
     */
    private void scanFolder(File root, String uid, CameraDevice camera) {

        File targetDir;

        // NVR or multi-channel devices keep their files in a subfolder named after the channel.
        // Other devices keep them directly in the device folder.
        if (camera.isNvr || camera.hasChannels) {
            targetDir = new File(root.getAbsolutePath() + "/" + uid);
        } else {
            targetDir = new File(root.getAbsolutePath() + "/");
        }

        if (!targetDir.exists()) return;

        File[] files = targetDir.listFiles();
        if (files == null) return;
        for (File file : files) {

            // Subfolders and non-regular entries are skipped, so nested channel folders are not
            // scanned from the plain-device path.
            if (file.isDirectory() || !file.isFile()) continue;

            if (!(file.getName().toUpperCase().endsWith(".JPG") ||
                    file.getName().toUpperCase().endsWith(".MP4"))) continue;

            AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());

            // Videos below the minimum size are treated as broken and removed
            if (file.getName().toUpperCase().endsWith(".MP4") &&
                    file.length() < minVideoSize) {
                file.delete();
                continue;
            }

            TimedEntry item = new TimedEntry();
            item.path = file.getName();
            item.extra = file.getAbsolutePath();
            item.name = "file://" + item.extra;
            item.time = file.lastModified();
            item.group = camera;

            // The initial selected flag depends only on the extension: true for MP4 entries and
            // false for JPG ones.
            if (item.extra.toUpperCase().endsWith(".MP4")) {
                item.selected = true;
            } else {
                item.selected = false;
            }

            allImages.add(item);

            // The pattern puts the zero-padded four-digit year, month and day first, so
            // substring(0, 10) keeps exactly the year-month-day part used as the group key.
            String date =
                    DateUtil2.formatWithPattern(item.time, "yyyy-MM-dd  HH-mm-ss")
                            .substring(0, 10);

            // Entries outside the filtered day still reach allImages above, so imageCount and the
            // no-filter select-all both count them.
            if (searchDate != null && !StringUtils.isEmpty(searchDate)) {

                Log.i("ffs", searchDate + "====" + date + "=====" + searchDate.equals(date));

                if (!StringUtils.isEmpty(searchDate) &&
                        searchDate.equals(date)) {

                    if (!groupsByDate.containsKey(date)) {
                        tempGroup = new ArrayList<>();
                        tempGroup.add(item);
                        groupsByDate.put(date, tempGroup);
                    } else {
                        groupsByDate.get(date).add(item);
                    }
                }

            } else {

                if (!groupsByDate.containsKey(date)) {
                    tempGroup = new ArrayList<>();
                    tempGroup.add(item);
                    groupsByDate.put(date, tempGroup);
                } else {
                    groupsByDate.get(date).add(item);
                }
            }
        }
    }

    /**
     * Looks up the views, creates the adapter with uiHandler and the device, and wires every
     * clickable control to onClick. The delete button is looked up twice by the same id.
     */
    private void initViews() {

        snapshotList = (ListView) findViewById(R.id.lv_device_snapt);
        nvrList = (ListView) findViewById(R.id.lv_device_snapt_nvr);

        snapshotList.setVisibility(View.VISIBLE);
        nvrList.setVisibility(View.GONE);

        gridAdapter = new DateGroupAdapter(this, uiHandler, deviceInfo);

        snapshotList.setAdapter(gridAdapter);

        selectAllLayout =
                (RelativeLayout) findViewById(R.id.select_all_rel);
        selectAllLayout.setOnClickListener(this);

        selectImage = (ImageView) findViewById(R.id.select_imgs);

        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        uploadButton = (Button) findViewById(R.id.uploading_bt);
        uploadButton.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(deviceInfo.name);

        rightText = (TextView) findViewById(R.id.right2_tv);

        // The right-hand text is white for the listed model groups (with the extra versionSuffix
        // test for the first group) and photo_right_color otherwise. onClick applies the same
        // choice, without the versionSuffix test, each time it toggles the mode.
        if ((DeviceModelGroups.isModelGrouph1() &&
                !DeviceModelGroups.isModelGroupD() &&
                !"20".equals(WTWAT_UbiaApplication.versionSuffix)) ||
                DeviceModelGroups.isModelGroupK() ||
                DeviceModelGroups.isModelGroupI() ||
                DeviceModelGroups.isModelGroupN()) {

            rightText.setTextColor(getResources().getColor(R.color.white));
        } else {
            rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
        }

        emptyLayout = (LinearLayout) findViewById(R.id.photo_empty);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);

        rightText.setVisibility(View.VISIBLE);
        // The static selection state is reset here because it survives from any earlier instance
        // of this activity.
        selectionMode = false;
        selectedItems.clear();

        rightText.setText(
                getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BianJi));
        rightText.setOnClickListener(this);

        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        deleteBar =
                (RelativeLayout) findViewById(R.id.del_bottom_layout2);

        deleteButtonBottom = (Button) findViewById(R.id.delete);

        titleLayout = (RelativeLayout) findViewById(R.id.title_rel);

        findViewById(R.id.bottom_menu).setVisibility(View.GONE);

        if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
            ImageView img =
                    (ImageView) findViewById(R.id.demo_tab_iv);
            TextView txt =
                    (TextView) findViewById(R.id.demo_tab_tv);

            txt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
            img.setImageResource(R.drawable
                    .wtwsrcimage_selector_my_demonstration_point_keeper);
        }
    }

    /**
     * Walks the day groups newest first and removes the first entry whose absolute path matches,
     * then stops. A day whose list becomes empty stays in the map as a key.
     */
    private void removeFileFromGroupsByPath(String path) {

        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(groupsByDate.keySet());

        int removeIndex = -1;

        for (int i = 0; i < keys.size(); i++) {

            ArrayList<TimedEntry> group =
                    groupsByDate.get(keys.get(i));

            for (int j = 0; j < group.size(); j++) {
                if (path.equals(group.get(j).extra)) {
                    removeIndex = j;
                    break;
                }
            }

            if (removeIndex >= 0) {
                group.remove(removeIndex);
                return;   // ✅ 找到直接退出，不再遍历
            }
        }
    }

    /**
     * Returns 0 after copying and registering the destination with the media scanner, or -1 if any
     * exception occurs along the way. An existing destination file is overwritten, because
     * FileOutputStream truncates it.
     */
    public int copyFile(String fromFile, String toFile) {

        AppLog.logCaller("fromFile:" + fromFile +
                "   toFile:" + toFile);

        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {

            byte[] bt = new byte[1024];
            int c;

            // read returns -1 at end of stream, which ends the loop. Each pass writes only the c
            // bytes actually read into the 1024-byte buffer.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }

            fosfrom.close();
            fosto.close();

            PhotoSaver.scanMediaFile(
                    WTWAT_PhotoForSingleDeviceActivity.this,
                    "",
                    new File(toFile)
            );
            return 0;

        } catch (Exception e) {
            return -1;
        }
    }
    // 根据时间排序
    protected void sortImagesByDate() {
        // Reorders allImages newest first. The day groups already built by scanFolder are not
        // affected.
        Collections.sort(allImages, new DateComparator());
    }

    /**
     * Orders entries by time descending, and null entries sort after all others.
     */
    private class DateComparator implements Comparator<TimedEntry> {
        @Override
        public int compare(TimedEntry lhs, TimedEntry rhs) {
            if (rhs == null) return -1;
            if (lhs == null) return 1;
            // For example, lhs.time 2000 and rhs.time 1000 give -1000, which is below zero, so the
            // result is -1 and the newer lhs comes first.
            if (rhs.time - lhs.time < 0) {
                return -1;
            } else if (rhs.time - lhs.time > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Dispatches clicks from the delete button, the save button, the select-all row, the back area
     * and the right-hand title text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.delete:
                deleteSelectedFiles();
                break;

            case R.id.uploading_bt:
                // The dialog is shown before the save runs on the UI thread. Message 99 then
                // closes it one second later, however long the save took.
                uploadDialog = new LoadingDialog(this);
                uploadDialog.setCancelable(true);
                uploadDialog.setContentText(
                        "" + getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiJiaZai));
                uploadDialog.show();
                saveSelectedFiles();
                uiHandler.sendEmptyMessageDelayed(99, 1000L);
                break;

            case R.id.select_all_rel:

                // Select-all is ignored until loading has finished, because allImages and
                // groupsByDate are still being filled in the background.
                if (!imagesLoaded) break;
                allSelected = !allSelected;

                selectedItems.clear();

                if (allSelected) {

                    selectImage.setImageResource(
                            R.drawable.wtwsrcimage_guide_btn_choose);

                    // The selection is rebuilt from scratch: the filtered day's group when a day
                    // is set, and otherwise every scanned file.
                    if (searchDate != null && !StringUtils.isEmpty(searchDate)) {
                        selectedItems.addAll(groupsByDate.get(searchDate));
                    } else {
                        selectedItems.addAll(allImages);
                    }

                } else {

                    selectImage.setImageResource(
                            R.drawable.wtwsrcimage_guide_btn_choose_un);

                    selectedItems.clear();
                }

                gridAdapter.notifyDataSetChanged();
                break;

            case R.id.left_ll:
                finish();
                break;

            case R.id.right2_tv:

                // Toggles selection mode. Leaving it hides the delete bar and clears the
                // selection; entering it shows the bar with an empty selection. The adapter is
                // refreshed in both cases so items redraw for the new mode.
                if (selectionMode) {

                    deleteBar.setVisibility(View.GONE);
                    selectionMode = false;

                    selectedItems.clear();

                    selectImage.setImageResource(
                            R.drawable.wtwsrcimage_guide_btn_choose_un);

                    allSelected = false;

                    rightText.setText(
                            getResources().getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_BianJi));

                    selectedItems.clear();
                    gridAdapter.notifyDataSetChanged();

                } else {

                    selectImage.setImageResource(
                            R.drawable.wtwsrcimage_guide_btn_choose_un);

                    allSelected = false;
                    selectedItems.clear();

                    deleteBar.setVisibility(View.VISIBLE);
                    selectionMode = true;

                    rightText.setText(
                            getResources().getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_WanCheng));

                    gridAdapter.notifyDataSetChanged();
                }

                if ((DeviceModelGroups.isModelGrouph1() &&
                        !DeviceModelGroups.isModelGroupD())
                        || DeviceModelGroups.isModelGroupK()
                        || DeviceModelGroups.isModelGroupN()
                        || DeviceModelGroups.isModelGroupI()) {

                    rightText.setTextColor(
                            getResources().getColor(R.color.white));
                } else {
                    rightText.setTextColor(
                            getResources().getColor(
                                    R.color.photo_right_color));
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wtwlayout_grid);

        deviceInfo =
                (CameraDevice) getIntent().getSerializableExtra("deviceInfo");

        searchDate =
                getIntent().getStringExtra("searchDate");

        // When no serialized device was passed, it is looked up in the device list cache by the
        // "UID" extra. onCreate then reads deviceInfo.name directly, so it needs one of the two to
        // resolve to a device.
        if (deviceInfo == null) {

            String uid =
                    getIntent().getStringExtra("UID");

            deviceInfo = DeviceListFragment.findDeviceInCache(uid);
        }

        fromLive =
                getIntent().getBooleanExtra("isFromLive", false);

        deviceName = deviceInfo.name;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // The task starts before initViews creates gridAdapter. This works because its messages
        // and onPostExecute run on the main looper, which handles them only after onCreate
        // returns.
        new LoadImagesTask().execute();

        // Watches only this device's top folder, with a DELETE mask. Each reported deletion of a
        // file still listed is turned into a throwaway entry carrying just the absolute path and
        // pushed through deleteSelectedFiles. Because of this, any selection the user had is
        // cleared and selection mode is left. imageCount also drops by one per such event.
        fileWatcher = new FileEventObserver(
                WTWAT_UbiaApplication.cameraDir + deviceInfo.uid + "/",
                FileObserver.DELETE) {

            @Override
            public void onFileEvent(int event, final String filePath) {

                if (event == FileObserver.MOVED_FROM
                        || event == FileObserver.DELETE) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            TimedEntry item = new TimedEntry();
                            item.extra =
                                    WTWAT_UbiaApplication.cameraDir
                                            + deviceInfo.uid + "/" + filePath;

                            // Until the load ends, allImages is written by the load task.
                            if (!imagesLoaded) return;
                            boolean listed = false;
                            for (TimedEntry entry : allImages) {
                                if (item.extra.equals(entry.extra)) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) return;

                            selectedItems.add(item);
                            deleteSelectedFiles();
                        }
                    });
                }
            }
        };

        // Watching starts before loading ends. Deletions reported during the load are dropped by
        // the imagesLoaded check in the callback.
        fileWatcher.startWatching();

        initViews();

        // When the IS_SAVETOSYSTEM preference is true, the notice dialog is shown on every open,
        // except for model group N.
        Boolean isSave = Boolean.valueOf(
                ProfileStore.getInstance()
                        .getBoolean("IS_SAVETOSYSTEM", false));

        if (isSave && !DeviceModelGroups.isModelGroupN()) {

            DialogHelper.getInstance().showDeleteWarning(
                    this,
                    "" + getString(R.string
                            .MyCameraFcammaxmaxproStringMix_WenXinTiShi),
                    "" + getString(R.string
                            .MyCameraFcammaxmaxproStringMix_WenJianBaoCunDaoShouJXTXC),
                    null
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer so that no callback runs deleteSelectedFiles against views of a
        // destroyed activity.
        fileWatcher.stopWatching();
        if (uploadDialog != null) uploadDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Consumes a pending removal: it drops the entry, refreshes the grid, resets both static
        // values and then re-checks visibility from imageCount.
        if (pendingRemoval && !pendingPath.equals("")) {
            removeFileFromGroupsByPath(pendingPath);
            gridAdapter.notifyDataSetChanged();
            pendingPath = "";
            pendingRemoval = false;
            refreshListVisibility();
        }

        // imageCount is static and may differ from imageList.size(). When the list still holds
        // entries but the count has reached zero, the empty layout wins.
        if (imageList.size() > 0 && imageCount == 0) {
            snapshotList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }
    private String deviceName;
    /**
     * Size limit for videos, 25 × 1024 = 25600 bytes. In scanFolder a 20000-byte MP4 is deleted
     * and skipped, while a 30000-byte one is listed.
     */
    private long minVideoSize = 25 * 1024L;
    /**
     * Does the scan and sort off the UI thread, then on the UI thread marks loading done and
     * closes the loading dialog.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            loadDeviceImages();
            sortImagesByDate();

            // Copies the sorted entries, so imageList and imageUrls share the newest-first order,
            // and imageCount counts every scanned file.
            for (TimedEntry entry : allImages) {
                imageUrls.add(entry.name);
                imageList.add(entry);
            }

            imageCount = imageList.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Setting this flag unblocks select-all and the file watcher's callback. Both had been
            // skipping their work until now.
            imagesLoaded = true;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            gridAdapter.notifyDataSetChanged();
        }
    }
}
