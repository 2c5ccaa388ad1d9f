/*
 * Lists LAN search results for network video devices, lets the user tick the ones not yet added,
 * and reports a count to a handler. On construction it loads up to 1000 UIDs from the
 * search_history table into a cache. getView colors a UID blue when it is in neither that cache
 * nor the first 100 rows of the device table. setResults sets each result's enabled flag from
 * DeviceListFragment. Clicking a row that is not enabled flips its selected flag, mirrors it into
 * the hosting activity's selectedResults and sends a message to the handler.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.WTWAT_AddDeivceLanSearchActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The rows shown. setResults replaces the contents but adds the same result objects, so the
     * flags changed here are visible to anyone else holding those objects.
     */
    private List<LanSerchNVRResult> lanResults = new ArrayList<LanSerchNVRResult>();
    private String adminName = "admin";
    private String adminPassword = "admin";
    private boolean flag = false;
    /**
     * Receives the count message built in the click listener. It must be non-null before any row
     * that is not enabled is clicked.
     */
    private Handler handler;
    /**
     * The what code set on every count message, so the handler can recognize it.
     */
    final private int messageWhat = 2009;

    private List<LanSearchResult> searchResults = new ArrayList<LanSearchResult>();
    /**
     * Synchronized list of CameraDevice entries that carry only a uid from the history table. The
     * constructor fills it, and the shown code only reads it afterwards.
     */
    private List<CameraDevice> cachedDevices = Collections.synchronizedList(new ArrayList<CameraDevice>());

    public LanSearchAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Runs a database read on the thread that constructs the adapter.
        loadSearchHistory();
    }

    /**
     * A UID is new only if it is missing from the cached history and also from the device table.
     * The cache is checked first, so a history hit skips the database query. UID must be non-null,
     * since equals is called on it.
     */
    private boolean isNewDevice(String UID) {
        for (CameraDevice device : cachedDevices) {
            if (UID.equals(device.uid)) {
                return false;
            }
        }
        return !existsInDatabase(UID);
    }

    private void loadSearchHistory() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.getReadableDatabase();
        // Only column 1, dev_uid, is used. The LIMIT is appended to the order clause, so at most
        // 1000 rows are read in _id order.
        Cursor cursor = db.query("search_history",
                new String[]{"_id",
                        "dev_uid",
                        "search_event_type",
                        "search_start_time",
                        "search_stop_time"
                },
                null, null, null, null,
                "_id LIMIT 1000");
        while (cursor.moveToNext()) {
            String devUID = cursor.getString(1);
            CameraDevice camera = new CameraDevice();
            camera.uid = devUID;
            cachedDevices.add(camera);
        }
        cursor.close();
        db.close();
    }

    /**
     * item.enabled is recomputed from DeviceListFragment.isUidInList(item.uid) on every call, overwriting
     * any value set by selectPosition.
     */
    public void setResults(List<LanSerchNVRResult> nvrResults) {
        lanResults.clear();
        for (int position = 0; position < nvrResults.size(); position++) {
            LanSerchNVRResult item = nvrResults.get(position);
            // isUidInList is asked about each result's uid, and the result objects passed in are
            // modified in place.
            if (DeviceListFragment.isUidInList(item.uid)) {
                item.enabled = true;
            } else {
                item.enabled = false;
            }
            lanResults.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return lanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LanSearchViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_deivce_list, null);
            viewHolder = new LanSearchViewHolder();
            viewHolder.nameTv = convertView.findViewById(R.id.deivce_name_tv);
            viewHolder.chooseImg = convertView.findViewById(R.id.choose_iv);
            viewHolder.divider = convertView.findViewById(R.id.final_divider);
            viewHolder.ipTv = convertView.findViewById(R.id.deivce_ip_tv);
            viewHolder.hasAddTv = convertView.findViewById(R.id.has_add_iv);
            viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LanSearchViewHolder) convertView.getTag();
        }
        // Only the last row shows the final divider. The else branch hides it again on a recycled
        // row that used to be last.
        if (position == lanResults.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        final LanSerchNVRResult item = lanResults.get(position);
        viewHolder.itemRoot.setVisibility(View.VISIBLE);
        // A null entry leaves the recycled row's text and images as they were, and the click
        // listener below ignores it.
        if (item != null) {
            viewHolder.nameTv.setText(item.uid);
            // A row whose item.uid is not in the history queries the device table on every bind.
            if (isNewDevice(item.uid)) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.blue_light));
            } else {
                viewHolder.nameTv.setTextColor(0);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.txt_black));
            }
            viewHolder.ipTv.setText("IP:" + item.ip);
            // Enabled means already added, so the added marker takes the place of the tick image.
            if (item.enabled) {
                viewHolder.hasAddTv.setVisibility(View.VISIBLE);
                viewHolder.chooseImg.setVisibility(View.GONE);
            } else {
                viewHolder.hasAddTv.setVisibility(View.GONE);
                viewHolder.chooseImg.setVisibility(View.VISIBLE);
            }
            // The tick image is set even while it is hidden, so it is already correct if the row
            // later becomes selectable.
            if (item.selected) {
                viewHolder.chooseImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                viewHolder.chooseImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }

        }
        // A new listener is attached on every bind and captures this bind's item, so a recycled
        // view never acts on the result it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == item) {
                    return;
                }
                // Rows with item.enabled set only show a toast and are never toggled.
                if (item.enabled) {
                    MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
                } else {

                    if (item.selected) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                    }
                    // Counts rows with enabled set, not selected. The loop variable shadows item only inside
                    // the loop, so afterwards item is the clicked result again.
                    selectedCount = 0;
                    for (LanSerchNVRResult item : lanResults) {
                        if (item.enabled) {
                            selectedCount++;
                        }
                    }
                    // The context must be WTWAT_AddDeivceLanSearchActivity. Its selectedResults
                    // follows item.selected.
                    if (item.selected) {
                        ((WTWAT_AddDeivceLanSearchActivity) context).selectedResults.add(item);
                    } else {
                        ((WTWAT_AddDeivceLanSearchActivity) context).selectedResults.remove(item);
                    }

                    // Each click builds a new Message, and sendMessage queues it for the handler's
                    // thread.
                    Message msg = new Message();
                    // obj is an Integer. For example, 2 rows with enabled set and 3 selected results
                    // give 5.
                    msg.obj = selectedCount + ((WTWAT_AddDeivceLanSearchActivity) context).selectedResults.size();
                    msg.what = messageWhat;
                    handler.sendMessage(msg);
                    // Redraws so the toggled tick image appears.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }


    /**
     * Written only by the click listener, which reads it back right away in the same call.
     */
    int selectedCount;

    /**
     * Sets enabled on the given position only. An out-of-range position clears every row.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < lanResults.size(); i++) {
            if (i == position) {
                lanResults.get(i).enabled = true;
            } else {
                lanResults.get(i).enabled = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Scans at most 100 device rows in _id order and returns true at the first row whose dev_uid
     * equals UID. A matching device beyond those rows is reported as absent. The cursor and
     * database are closed on both the match path and the fall-through path.
     */
    protected boolean existsInDatabase(String UID) {

        context.getResources();
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = db.query("device"
                , new String[]{"_id"
                        , "dev_nickName"
                        , "dev_uid"
                        , "dev_name"
                        , "dev_pwd"
                        , "view_acc"
                        , "view_pwd"
                        , "event_notification"
                        , "camera_channel"
                        , "snapshot"
                        , "ask_format_sdcard"
                        , "camera_public"
                        , "is_harassment"}
                , null, null, null, null
                , "_id LIMIT 100");
        while (cursor.moveToNext()) {
            long ID = cursor.getLong(0);
            String devName = cursor.getString(1);
            String devUID = cursor.getString(2);
            String devViewAcc = cursor.getString(5);
            String devViewPwd = cursor.getString(6);
            int eventNotification = cursor.getInt(7);
            int cameraChannel = cursor.getInt(8);
            byte[] snapshot = cursor.getBlob(9);
            int ask_for_format_sdcard = cursor.getInt(10);
            int ispublic = cursor.getInt(11);
            int is_harassment = cursor.getInt(12);

            // This CameraDevice is built only for the uid comparison below and is dropped
            // afterwards.
            CameraDevice camera = new CameraDevice(ID, devUID, devName, devUID, devViewAcc, devViewPwd, "", eventNotification, cameraChannel, null);
            if (camera.uid.equals(UID)) {
                cursor.close();
                db.close();
                return true;
            }

        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Returns the first result with enabled set, or null. After setResults several rows may have enabled set,
     * and only the first is returned.
     */
    public LanSerchNVRResult getSelectedResult() {
        for (int position = 0; position < lanResults.size(); position++) {
            if (lanResults.get(position).enabled == true) {
                return lanResults.get(position);
            }
        }
        return null;
    }

    /**
     * Child views are cached in the row's tag and filled once at inflation.
     */
    class LanSearchViewHolder {
        LinearLayout detailLayout;
        TextView nameTv;
        TextView ipTv;
        TextView hasAddTv;
        View divider;
        ImageView chooseImg;
        LinearLayout itemRoot;
    }

}
