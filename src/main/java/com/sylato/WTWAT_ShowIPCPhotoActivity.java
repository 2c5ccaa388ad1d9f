/*
 * Lists a camera's saved JPG snapshots and MP4 clips, grouped by day with the newest day first,
 * and lets the user select and delete them. onCreate reads the device from the intent and starts
 * loadTask. The task scans the device folder off the main thread (loadDeviceImages, then
 * scanFiles), filling photoItems and groupedByDate, and then sorts and copies the entries. The
 * background scan reaches the UI only through handler messages and onPostExecute. The public
 * static fields hold edit mode, the selection, the item count and a pending delete path, so that
 * state lives outside any one instance.
 */
package com.sylato;

import android.os.AsyncTask;
import android.os.Bundle;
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

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.DateGroupAdapter;

public class WTWAT_ShowIPCPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every entry found by scanFiles, sorted newest first by sortByTime; select-all copies from
     * this list.
     */
    private List<TimedEntry> photoItems = new ArrayList();
    private ListView photoListView;
    private DateGroupAdapter photoAdapter;
    private String deviceId;
    private CameraDevice device;
    private ArrayList<String> photoPaths = new ArrayList();
    private List<Integer> unusedIntList = new ArrayList();
    private LinearLayout emptyView;
    private RelativeLayout topLayout;
    private RelativeLayout delBottomLayout;
    private RelativeLayout selectAllLayout;
    private ImageView selectAllImage;
    private Button deleteButton;
    private boolean allSelected;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backIcon;
    private TextView editButton;
    private RelativeLayout delBottomLayout2;
    private RelativeLayout bottomMenu;
    private Button bottomDeleteButton;
    private List<String> deletedPaths = new ArrayList();
    private Map<String, CameraDevice> deviceMap = new HashMap();
    /**
     * A copy of photoItems made after sorting; its size seeds itemCount, and deletes remove
     * entries from it.
     */
    private ArrayList<TimedEntry> allItems = new ArrayList<>();
    private ListView nvrListView;
    private static final int MSG_SHOW_GROUPS = 1;
    
    /**
     * Decremented once per deleted entry; onResume and the delete path treat zero as the empty
     * state.
     */
    public static int itemCount;
    public static boolean editMode;
    public static final int MSG_NOTIFY_CHANGED = 2;
    /**
     * Static, so it outlives an activity instance; initViews clears it for each new screen.
     */
    public static ArrayList<TimedEntry> selectedItems = new ArrayList<>();
    /**
     * Consumed by onResume only when the flag is set and the path is non-empty; both are then
     * reset.
     */
    public static boolean hasPendingDelete = false;
    public static String pendingDeletePath = "";
    private final int msgRefreshThumbs = 11119;
    private boolean loading = false;
    private ArrayList<TimedEntry> currentGroup;
    /**
     * Reversing String.compareTo makes zero-padded year-month-day keys iterate newest day first.
     */
    private TreeMap<String, ArrayList<TimedEntry>> groupedByDate = new TreeMap(new Comparator<String>() {
        public int compare(String a, String b) {
            return b.compareTo(a);
        }
    });
    /**
     * Created on the main thread, so messages sent from doInBackground are handled there, where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_GROUPS /*1*/:
                // 1111 is sent when the folder is missing or holds no usable files; the empty view
                // shows only when the map has no days.
                case 1111:
                    photoAdapter.setGroups(groupedByDate);
                    if (groupedByDate.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        editButton.setVisibility(View.GONE);
                        return;
                    }
                    return;
                case MSG_NOTIFY_CHANGED /*2*/:
                    photoAdapter.notifyDataSetChanged();
                    return;
                // Ignored while loading. Once the selection is at least as large as photoItems and
                // non-empty, it is rebuilt from photoItems and the box is checked. For example,
                // with 5 items, 5 selected checks the box and 4 leaves it unchecked.
                case msgRefreshThumbs /*11119*/:
                    if (loading) {
                        return;
                    }
                    if (selectedItems.size() >= photoItems.size() && selectedItems.size() != 0) {
                        selectedItems.clear();
                        for (TimedEntry cdt : photoItems) {
                            selectedItems.add(cdt);
                        }
                        selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
                        allSelected = true;
                        return;
                    }
                    selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
                    allSelected = false;
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * onPreExecute runs on the calling thread before doInBackground starts, so the dialog is up
     * before initViews runs.
     */
    private AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
        LoadingDialog dialog = null;

        protected Void doInBackground(Void... voids) {
            loadDeviceImages();
            // Sorting reorders photoItems only; each day's list in groupedByDate keeps the
            // directory listing order.
            sortByTime();
            for (TimedEntry p : photoItems) {
                photoPaths.add(p.name);
                allItems.add(p);
            }
            itemCount = allItems.size();
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            // Clearing the flag lets the select-all click and the refresh message act again.
            loading = false;
            dialog.dismiss();
            photoAdapter.notifyDataSetChanged();
        }

        
        protected void onPreExecute() {
            loading = true;
            dialog = new LoadingDialog(WTWAT_ShowIPCPhotoActivity.this);
            dialog.setCancelable(true);
            dialog.show();
        }
        
    };
    // MP4 files smaller than this are deleted instead of listed
    private long minVideoSize = 25600;

    /**
     * Orders entries by descending time, with nulls last. For lhs.time 200 and rhs.time 100, diff
     * is -100, which returns -1 and puts lhs first. Returning the sign avoids casting the long
     * difference to int.
     */
    private class NewestFirstComparator implements Comparator<TimedEntry> {
        private NewestFirstComparator() {
        }

        public int compare(TimedEntry lhs, TimedEntry rhs) {
            if (rhs == null) {
                return -1;
            }
            if (lhs == null) {
                return 1;
            }
            long diff = rhs.time - lhs.time;
            if (diff < 0) {
                return -1;
            }
            if (diff > 0) {
                return 1;
            }
            return 0;
        }
    }

    
    /**
     * getSerializableExtra yields a deserialized device, so inPhotoView is set on that object.
     * Handler messages and onPostExecute run only after onCreate returns, so photoAdapter already
     * exists when they arrive.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_grid);
        device = (CameraDevice) getIntent().getSerializableExtra("deviceInfo");
        device.inPhotoView = true;
        deviceId = device.name;
        // THREAD_POOL_EXECUTOR lets the scan run in parallel with other AsyncTasks rather than
        // queueing behind them.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        initViews();
    }
    
    /**
     * Binds views and listeners and resets the static editMode and selectedItems left over from
     * any earlier instance. deleteButton and bottomDeleteButton both come from R.id.delete.
     */
    private void initViews() {
        photoListView = (ListView) findViewById(R.id.lv_device_snapt);
        nvrListView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
        nvrListView.setVisibility(View.GONE);
        photoListView.setVisibility(View.VISIBLE);
        // The adapter is given the handler, so it can post messages such as the refresh back to
        // this activity.
        photoAdapter = new DateGroupAdapter(this, handler, device);
        photoListView.setAdapter(photoAdapter);
        selectAllLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
        selectAllLayout.setOnClickListener(this);
        selectAllImage = (ImageView) findViewById(R.id.select_imgs);
        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(device.name);
        editButton = (TextView) findViewById(R.id.right2_tv);
        emptyView = (LinearLayout) findViewById(R.id.photo_empty);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
        editButton.setVisibility(View.VISIBLE);
        editMode = false;
        selectedItems.clear();
        editButton.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BianJi));
        editButton.setOnClickListener(this);
        editButton.setTextColor(getResources().getColor(R.color.text_color_blue));
        backIcon.setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_ll).setOnClickListener(this);
        delBottomLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout);
        delBottomLayout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
        bottomMenu = (RelativeLayout) findViewById(R.id.bottom_menu);
        bottomMenu.setVisibility(View.GONE);
        bottomDeleteButton = (Button) findViewById(R.id.delete);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rel);
        // Depending on the application's version suffix, the tab icons and labels are swapped.
        if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
            ImageView iv_demo = (ImageView)findViewById(R.id.demo_tab_iv);
            TextView tv_demo = (TextView)findViewById(R.id.demo_tab_tv);
            tv_demo.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
            iv_demo.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
        }
        if (WTWAT_UbiaApplication.versionSuffix.equals("23")||WTWAT_UbiaApplication.versionSuffix.equals("56") || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("29")) {
            ImageView iv_demo = (ImageView)findViewById(R.id.haichlog_tab_iv);
            TextView tv_demo = (TextView)findViewById(R.id.haichlog_tab_tv);
            tv_demo.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
            iv_demo.setImageResource(R.drawable.wtwsrcimage_home_tab_log);
            ((LinearLayout) findViewById(R.id.my_haichlogo_point)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a deletion recorded in the static fields while this screen was covered. The entry
     * leaves groupedByDate only; allItems and photoItems keep it.
     */
    protected void onResume() {
        super.onResume();
        if (hasPendingDelete && !pendingDeletePath.equals("")) {
            removePathFromGroups(pendingDeletePath);
            photoAdapter.notifyDataSetChanged();
            pendingDeletePath = "";
            hasPendingDelete = false;
            updateEmptyState();
        }
        // Hides the list when entries were loaded but the shared count has dropped to zero.
        if (allItems.size() > 0 && itemCount == 0) {
            photoListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        // true interrupts the background scan if it is still running.
        loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Chooses between the list and the empty placeholder from itemCount alone.
     */
    private void updateEmptyState() {
        if (itemCount > 0) {
            photoListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            return;
        }
        photoListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                deleteSelected();
                return;
            case R.id.select_all_rel:
                // Selection changes are blocked until loading finishes, since photoItems is still
                // being filled.
                if (loading) {
                    return;
                }
                allSelected = !allSelected;
                // The selection is rebuilt from scratch on each toggle, so any partial selection
                // is discarded.
                selectedItems.clear();
                if (allSelected) {
                    selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
                    selectedItems.addAll(photoItems);
                } else {
                    selectAllImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
                    selectedItems.clear();
                }
                photoAdapter.notifyDataSetChanged();
                return;
            case R.id.left_ll:
                finish();
                return;
            case R.id.right2_tv:
                // Leaving edit mode drops the selection; entering it only shows the delete bar.
                // Either way the adapter redraws, since it can read the static editMode.
                if (editMode) {
                    delBottomLayout2.setVisibility(View.GONE);
                    editMode = false;
                    editButton.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BianJi));
                    selectedItems.clear();
                    photoAdapter.notifyDataSetChanged();
                } else {
                    delBottomLayout2.setVisibility(View.VISIBLE);
                    editMode = true;
                    editButton.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WanCheng));
                    photoAdapter.notifyDataSetChanged();
                }
                editButton.setTextColor(getResources().getColor(R.color.text_color_blue));
                return;
            default:
                return;
        }
    }

    /**
     * Deletes each selected file from disk and removes its entry from allItems, photoItems and the
     * day groups, then leaves edit mode. With nothing selected, only a toast is shown.
     */
    private void deleteSelected() {
        if (selectedItems == null) {
            return;
        }
        int count = selectedItems.size();
        if (count <= 0) {
            MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShanChuDTP);
            return;
        }
        for (int i = 0; i < count; i++) {
            // extra holds the absolute path that scanFiles stored, so it names the file on disk.
            String p = selectedItems.get(i).extra;
            new File(p).delete();
            deletedPaths.add(p);
            // List.remove(Object) removes by equals, so the first entry equal to the selected one
            // is taken out.
            allItems.remove(selectedItems.get(i));
            photoItems.remove(selectedItems.get(i));
            itemCount--;
        }
        int pathCount = deletedPaths.size();
        // Done after the loop so that group lookups run once per collected path.
        for (int i = 0; i < pathCount; i++) {
            removePathFromGroups(deletedPaths.get(i));
        }
        deletedPaths.clear();
        selectedItems.clear();
        delBottomLayout2.setVisibility(View.GONE);
        editMode = false;
        editButton.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
        if (allItems.size() == 0 || itemCount == 0) {
            photoListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            topLayout.setVisibility(View.INVISIBLE);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the background thread. The folder is cameraDir + uid + "/", and files are read from
     * the device's photo subfolder inside it. If getHelper().isAvailable() is false, no message is
     * sent and groupedByDate stays empty.
     */
    private void loadDeviceImages() {
        this.deviceMap.put(this.device.uid, this.device);
        File dir = new File(WTWAT_UbiaApplication.cameraDir + this.device.uid + "/");
        if (this.getHelper().isAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + dir.getAbsolutePath());
            if (dir.exists()) {
                this.scanFiles(dir, "" + this.device.getPhotoSubFolder(), this.device);
                if (this.groupedByDate.size() == 0) {
                    this.handler.sendEmptyMessage(1111);
                } else {
                    this.handler.sendEmptyMessage(MSG_SHOW_GROUPS);
                }
            } else {
                this.handler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + dir.getAbsolutePath());
            }
        }
    }

    /**
     * Accepts regular files ending in .JPG or .MP4, in any letter case, from rootPath/deviceId;
     * subfolders are not entered. A null listing leaves everything unchanged.
     */
    private void scanFiles(File rootPath, String deviceId, CameraDevice device) {
        TimedEntry entry;
        String dateKey;
        File deviceDir = new File(rootPath.getAbsolutePath() + "/" + deviceId);
        if (deviceDir.exists()) {
            File[] children = deviceDir.listFiles();
            if (children != null) {
                File file;
                int index = 0;
                int length = children.length;
                while (index < length) {
                    file = children[index];
                    if (!file.isDirectory() && file.isFile() && (file.getName().toUpperCase().endsWith(".JPG") || file.getName().toUpperCase().endsWith(".MP4"))) {
						AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
						// A JPG always passes; an MP4 passes only when it is at least minVideoSize
						// bytes.
						if (!file.getName().toUpperCase().endsWith(".MP4") || file.length() >= minVideoSize) {
							entry = new TimedEntry();
							entry.path = file.getName();
							entry.extra = file.getAbsolutePath();
							entry.name = "file://" + entry.extra;
							entry.time = file.lastModified();
							entry.group = device;
							if (entry.extra.toUpperCase().endsWith(".MP4")) {
								// selected is true for every MP4 and false for every JPG, from the
								// extension alone.
								entry.selected = true;
							} else {
								entry.selected = false;
							}
							photoItems.add(entry);
							// The pattern starts with yyyy-MM-dd, so its first 10 characters give
							// the day key used for grouping.
							dateKey = DateUtil2.formatWithPattern(entry.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
							if (!groupedByDate.containsKey(dateKey)) {
								// currentGroup is a field, but only this first insertion of a new
								// day uses it.
								currentGroup = new ArrayList<>();
								currentGroup.add(entry);
								groupedByDate.put(dateKey, currentGroup);
							} else {
								groupedByDate.get(dateKey).add(entry);
							}
						}else if(file.length() < minVideoSize){
							file.delete();
						}
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Removes the first entry whose absolute path matches, searching days newest first, and
     * returns after one removal. A day left empty stays in the map, and a missing path changes
     * nothing.
     */
    private void removePathFromGroups(String targetPath) {
        ArrayList<String> keyList = new ArrayList<>();
        // Copies the keys so the loop indexes a fixed list instead of iterating the map directly.
        keyList.addAll(groupedByDate.keySet());
        int removeIdx = -1;
        for (int k = 0; k < keyList.size(); k++) {
            ArrayList<TimedEntry> group = groupedByDate.get(keyList.get(k));
            for (int i = 0; i < group.size(); i++) {
                if (targetPath.equals(group.get(i).extra)) {
                    removeIdx = i;
                    break;
                }
            }
            if (removeIdx >= 0) {
                group.remove(removeIdx);
                return;
            }
        }
    }

    /**
     * Called in doInBackground after the scan, so photoItems is complete before it is copied into
     * allItems.
     */
    protected void sortByTime() {
        Collections.sort(this.photoItems, new NewestFirstComparator());
    }
}
