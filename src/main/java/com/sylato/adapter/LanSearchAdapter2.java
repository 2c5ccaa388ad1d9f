/*
 * Shows LAN search results as rows coloured by whether each uid is already known and whether the
 * result supports TLS, and lets the user toggle selection of eligible results. The constructor
 * calls loadHistory, which reads uids from the search_history table into addedDevices. isNewDevice
 * checks a uid against that list and then against the device table through existsInDatabase, and
 * it runs on every row bind. Row taps flip selected, update the host activity's selectedResults
 * and post a running total to the given Handler. selectItem and getSelectedResult work on the
 * separate enabled flag.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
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
import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LanSearchAdapter2 extends BaseAdapter {
    private List<LanSearchResult> results = new ArrayList<>();
    private String username = "admin";
    private String password = "admin";
    private boolean searchRunning = false;
    private Context context;
    // 记录选中的数量
    private int selectedCount = 0;
    // 从数据库获取添加过的设备
    private List<CameraDevice> addedDevices = Collections.synchronizedList(new ArrayList<CameraDevice>());
    private Handler handler;
    /**
     * The what value of every message this adapter sends, so the receiving Handler can tell these
     * selection totals apart from its other messages.
     */
    private final int selectMessageWhat=1111;

    public LanSearchAdapter2(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        loadHistory();
    }

    // 判断是否是新设备
    private boolean isNewDevice(String uid) {
        // Checks the in-memory history first and queries the device table only when no history uid
        // matches. A hit in either place means the uid is not new.
        for (CameraDevice camera : addedDevices) {
            if (uid.equals(camera.uid)) {
                return false;
            }
        }
        if (existsInDatabase(uid)) {
            return false;
        }
        return true;
    }

    private void loadHistory() {
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();

        String[] columns = {"_id", "dev_uid", "search_event_type", "search_start_time", "search_stop_time"};
        // Passed as the orderBy argument of query, so the query sorts by _id and stops after 1000
        // rows. Only column 1, dev_uid, is read, and each row becomes a CameraDevice that holds
        // just that uid.
        String limit = "_id LIMIT 1000";
        Cursor cursor = database.query("search_history", columns, null, null, null, null, limit);

        while (cursor.moveToNext()) {
            String dev_uid = cursor.getString(1);
            CameraDevice camera = new CameraDevice();
            camera.uid = dev_uid;
            addedDevices.add(camera);
        }
        cursor.close();
        database.close();
    }

    public void setResults(List<LanSearchResult> results) {
        // Copies the element references one by one. The selected and enabled flags set later are
        // therefore set on the caller's result objects too.
        this.results.clear();
        for (int i = 0; i < results.size(); i++) {
            this.results.add(results.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < results.size()) {
            return results.get(position);
        }
        // A position outside the results returns the Integer 0 instead of a LanSearchResult.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int location, View view, ViewGroup viewGroup) {
        LanSearchHolder holder = null;
        if (view == null) {
            holder = new LanSearchHolder();
            view = View.inflate(context, R.layout.wtwlayout_item_lan_search_ipc_list, null);
            holder.nameView = (TextView) view.findViewById(R.id.deivce_name_tv);
            holder.chooseView = (ImageView) view.findViewById(R.id.choose_iv);
            holder.ipView = (TextView) view.findViewById(R.id.deivce_ip_tv);
            holder.addedView = (TextView) view.findViewById(R.id.has_add_iv);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.item_root);
            view.setTag(holder);
        } else {
            holder = (LanSearchHolder) view.getTag();
        }
        final LanSearchResult lanSearchResult = results.get(location);
        // Set visible on every bind because the row may be a recycled view.
        holder.rootLayout.setVisibility(View.VISIBLE);
        if (lanSearchResult != null) {
            holder.nameView.setText(lanSearchResult.uid);
            // Blue marks a uid found in neither the history list nor the device table, and black
            // marks a known one. Each bind can run a full device-table scan here.
            if (isNewDevice(lanSearchResult.uid)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.blue_light));
            } else {
                holder.nameView.setTextColor(0);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.txt_black));
            }
            // 标记无效设备
            if (!lanSearchResult.supportsTls) {
                // Must stay after the new-device colouring so that red overrides blue or black for
                // results whose supportsTls is false.
                holder.nameView.setTextColor(0);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.red));
            }
            holder.ipView.setText("IP:" + lanSearchResult.ip);
            // 已添加设备
            if (lanSearchResult.enabled) {
                holder.addedView.setVisibility(View.VISIBLE);
            } else {
                holder.addedView.setVisibility(View.GONE);
            }
            // 显示添加标签
            if (!lanSearchResult.supportsTls) {
                // Comes after the enabled check, so a result whose supportsTls is false always shows
                // this label, whatever enabled is.
                holder.addedView.setText(context.getText(R.string.MyCameraFcammaxmaxproStringMix_WuXiaoSheBei));
                holder.addedView.setTextColor(context.getResources().getColor(R.color.red));
                holder.addedView.setVisibility(View.VISIBLE);
            } else {
                holder.addedView.setText(context.getText(R.string.MyCameraFcammaxmaxproStringMix_YiJia));
                // Results that support TLS keep the already-added label text, and its visibility
                // follows enabled as set just above.
                holder.addedView.setTextColor(context.getResources().getColor(R.color.bg_color_pop));
            }
            // The choose mark shows only when selected is set and enabled is not.
            if (lanSearchResult.selected && !lanSearchResult.enabled) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.GONE);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lanSearchResult != null) {
                    // 标记无效设备
                    if (!lanSearchResult.supportsTls) {
                        MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_SheBeiWuXiaoBuShiKYDSB);
                        return;
                    }
                    // A result with enabled set is never toggled.
                    if (lanSearchResult.enabled) {
                        MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
                    } else {
                        // 选中并显示
                        lanSearchResult.selected = !lanSearchResult.selected;
                        // Rebuilt from zero on each tap, and it counts results whose enabled flag
                        // is set, not those with selected set.
                        selectedCount = 0;
                        for (LanSearchResult result : results) {
                            if (result.enabled) {
                                selectedCount++;
                            }
                        }
                        // context must be a WTWAT_AddDeivceIpcLanSearchActivity for these casts to
                        // succeed. Its selectedResults list receives or loses this same result
                        // object.
                        if (lanSearchResult.selected) {
                            ((WTWAT_AddDeivceIpcLanSearchActivity) context).selectedResults.add(lanSearchResult);
                        } else {
                            ((WTWAT_AddDeivceIpcLanSearchActivity) context).selectedResults.remove(lanSearchResult);
                        }
                        // Sent after selectedResults is updated, so obj holds the new total:
                        // results with enabled set plus the size of selectedResults. For example, one
                        // such result and two selected gives 3.
                        Message msg=new Message();
                        msg.obj=selectedCount+((WTWAT_AddDeivceIpcLanSearchActivity)context).selectedResults.size();
                        msg.what=selectMessageWhat;
                        handler.sendMessage(msg);
                        // Redraws the rows so that the choose mark follows the new selected value.
                        notifyDataSetChanged();

                    }

                }

            }
        });
        return view;
    }

    /**
     * Sets enabled on position i only and clears it everywhere else; an i outside 0..size-1 clears every
     * result.
     */
    public void selectItem(int i) {
        for (int j = 0; j < results.size(); j++) {
            if (j == i) {
                results.get(j).enabled = true;
            } else {
                results.get(j).enabled = false;
            }
        }
        // Redraws every row, because enabled drives both the added label and whether the choose
        // mark may show.
        notifyDataSetChanged();
    }

    /**
     * Reads up to 100 device rows, sorted by _id through the orderBy argument. It builds a
     * CameraDevice from each row and returns true at the first one whose uid equals the argument,
     * closing the cursor and database on both the match and no-match paths. A uid that lies beyond
     * the first 100 rows is reported as absent.
     */
    protected boolean existsInDatabase(String uid) {

        context.getResources();
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        String[] columns = {"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd",
                "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public",
                "is_harassment"};
        String limit = "_id LIMIT 100";
        Cursor cursor = database.query("device", columns, null, null, null, null, limit);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String nick_name = cursor.getString(1);
            String dev_uid = cursor.getString(2);
            String user = cursor.getString(5);
            String pwd = cursor.getString(6);
            int alarm = cursor.getInt(7);
            int channel = cursor.getInt(8);
            cursor.getBlob(9);
            cursor.getInt(10);
            cursor.getInt(11);
            cursor.getInt(12);

            // Only the uid field of the built device is compared below.
            CameraDevice camera = new CameraDevice(id, dev_uid, nick_name, dev_uid, user, pwd, "", alarm, channel, null);
            if (camera.uid.equals(uid)) {
                cursor.close();
                database.close();
                return true;
            }
        }
        cursor.close();
        database.close();
        return false;
    }

    /**
     * Returns the first result with enabled set, or null when none is set.
     */
    public LanSearchResult getSelectedResult() {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).enabled) {
                return results.get(i);
            }
        }
        return null;
    }

    class LanSearchHolder {
        TextView nameView;
        TextView ipView;
        TextView addedView;
        ImageView chooseView;
        LinearLayout spareLayout;
        LinearLayout rootLayout;
    }
}
