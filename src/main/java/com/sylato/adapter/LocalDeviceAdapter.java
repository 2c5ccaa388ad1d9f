/*
 * Binds a list of CameraDevice entries to rows that show the IP address, an added marker and a
 * tick image. setDevices copies the list in and redraws. getView reads only getIp, isAdded and
 * checked from each device. existsInDatabase separately scans the device table for a UID, and
 * getView does not call it.
 */
package com.sylato.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Adapter-owned copy of the devices, read by all the list callbacks.
     */
    private List<CameraDevice> devices = new ArrayList<CameraDevice>();
    private String adminName = "admin";
    private String adminPassword = "admin";
    private boolean loaded = false;
    private Handler handler;
    final private int messageWhat = 2009;


    public LocalDeviceAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    /**
     * addAll copies the references, so changes to the checked or added state of those objects show
     * at the next redraw.
     */
    public void setDevices(List<CameraDevice> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        LocalDeviceAdapter.this.notifyDataSetChanged();
    }

    /**
     * Reads at most 50 device rows in _id order and returns true at the first row whose dev_uid
     * equals UID, closing the cursor and database on both paths. A UID beyond those rows is
     * reported as absent. Column 8 is read as adddevice_time and passed to the constructor in the
     * position where LanSearchAdapter passes camera_channel.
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
                        , "adddevice_time"
                        , "snapshot"
                        , "ask_format_sdcard"
                        , "camera_public"
                        , "is_harassment"}
                , null, null, null, null
                , "_id LIMIT 50");
        while (cursor.moveToNext()) {
            long ID = cursor.getLong(0);
            String devName = cursor.getString(1);
            String devUID = cursor.getString(2);
            String devViewAcc = cursor.getString(5);
            String devViewPwd = cursor.getString(6);
            int eventNotification = cursor.getInt(7);
            int addDeviceTime = cursor.getInt(8);
            byte[] snapshot = cursor.getBlob(9);
            int ask_for_format_sdcard = cursor.getInt(10);
            int ispublic = cursor.getInt(11);
            int is_harassment = cursor.getInt(12);

            // Built only so its uid can be compared with UID.
            CameraDevice camera = new CameraDevice(ID, devUID, devName, devUID, devViewAcc, devViewPwd, "", eventNotification, addDeviceTime, null);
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

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocalDeviceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_deivce_list2, null);
            viewHolder = new LocalDeviceViewHolder();
            viewHolder.nameTv = convertView.findViewById(R.id.deivce_name_tv);
            viewHolder.chooseImg = convertView.findViewById(R.id.choose_iv);
            viewHolder.ipTv = convertView.findViewById(R.id.deivce_ip_tv);
            viewHolder.hasAddTv = convertView.findViewById(R.id.has_add_iv);
            viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalDeviceViewHolder) convertView.getTag();
        }
        CameraDevice device = devices.get(position);
        // Forced visible on every bind, because the recycled row may have been hidden.
        viewHolder.itemRoot.setVisibility(View.VISIBLE);
        // A null entry leaves the recycled row's previous text and images in place.
        if (device != null) {
            viewHolder.ipTv.setText(device.getIp());
            // Added devices show the marker instead of the tick image, so they never look
            // selectable.
            if (device.isAdded()) {
                viewHolder.hasAddTv.setVisibility(View.VISIBLE);
                viewHolder.chooseImg.setVisibility(View.GONE);
            } else {
                viewHolder.hasAddTv.setVisibility(View.GONE);
                viewHolder.chooseImg.setVisibility(View.VISIBLE);
            }
            // checked picks the filled or the empty tick image even while the image is hidden.
            if (device.checked) {
                viewHolder.chooseImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                viewHolder.chooseImg.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }
        }
        return convertView;
    }

    /**
     * Child views are cached in the row's tag after the first inflation.
     */
    class LocalDeviceViewHolder {
        LinearLayout detailLayout;
        TextView nameTv;
        TextView ipTv;
        TextView hasAddTv;
        ImageView chooseImg;
        LinearLayout itemRoot;
    }
}
