/*
 * Shows a full-screen popup for choosing the devices whose events are listed. filterDevices copies
 * the entries of the shared DeviceListFragment.cameraList that have inFilter set into deviceList.
 * DeviceListAdapter draws one row per parent, and each row holds an IpcListAdapter for that
 * parent's child devices. Selection state lives in the checked and expanded flags on the shared
 * CameraDevice objects and in the hosting activity's deviceList, and tap handlers in both adapters
 * rewrite both. The finish button sends message 323 to the caller's handler only when that list is
 * non-empty. The context must be a WTWAT_EventDeviceShowUpActivity, because the click handlers
 * cast it to that type.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.WTWAT_EventDeviceShowUpActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件筛选弹出框
 */
public class EventDeviceScreeningPopup extends PopupWindow implements
        View.OnClickListener {

    private View anchorView;
    private boolean firstShow = true;
    private View contentView;
    LayoutInflater inflater;
    private Context context;
    private DeviceListAdapter adapter;
    private ListView listView;
    /**
     * This is the same list object the adapter wraps, so refilling it in place and calling
     * notifyDataSetChanged is enough to show new contents.
     */
    private List<CameraDevice> deviceList = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Receives message 323 from the finish button and is supplied by the caller.
     */
    private Handler handler;

    public EventDeviceScreeningPopup(Activity activity, View anchorView, Handler handler, long stime, long etime) {
        // With a null activity the constructor returns before any setup, so no content view,
        // inflater or adapter is created.
        if (activity == null) {
            return;
        }
        // Runs before the views are built, so every new popup opens with no parent or child
        // checked and every row collapsed. It changes the shared cameraList objects, not copies.
        resetSelection();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.wtwlayout_popup_screening_event2, null);
        context = activity;
        this.anchorView = anchorView;
        this.handler = handler;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // A translucent dark drawable fills the MATCH_PARENT window behind the list.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setAnimationStyle(R.style.AnimationPopEvent);
        initViews();
        // Returning true consumes ACTION_OUTSIDE events. Together with setOutsideTouchable(false),
        // this means taps outside the content do not close the popup. All other events fall
        // through to normal dispatch.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.nvr_event_list);
        // Fills deviceList before the adapter is given that same list.
        filterDevices();
        adapter = new DeviceListAdapter(deviceList);
        listView.setAdapter(adapter);
        contentView.findViewById(R.id.select_finish).setOnClickListener(this);
        contentView.findViewById(R.id.select_imgs).setOnClickListener(this);
    }

    private void filterDevices() {
        // The list is cleared first, so repeated calls from toggle rebuild it rather than adding
        // duplicates.
        deviceList.clear();
        for (CameraDevice device : DeviceListFragment.cameraList) {
            // 只保留标记为参与筛选的设备
            if (device.inFilter) {
                deviceList.add(device);
            }
        }
    }

    /**
     * Dismisses only a non-null window that is currently showing, so repeated calls do nothing.
     */
    public void dismissWindow(PopupWindow window) {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
    }

    /**
     * Clears checked and expanded on each parent in cameraList and checked on each of its
     * children. It leaves the activity's deviceList as it is.
     */
    public void resetSelection() {
        for (CameraDevice device : DeviceListFragment.cameraList) {
            device.checked = false;
            device.expanded = false;
            for (int i = 0; i < device.getChildDevices().size(); i++) {
                device.getChildDevices().get(i).checked = false;
            }
        }
    }

    public void toggle(View anchorView) {
        if (!isShowing()) {
            // Refilters on every opening, so changes to inFilter made since the last opening show
            // up. It then drops the popup below the given anchor with no offset.
            filterDevices();
            adapter.notifyDataSetChanged();
            showAsDropDown(anchorView, 0, 0);
        } else {
            this.dismiss();
        }

    }

    /**
     * Binds one row per filtered parent device, with a check box, an expand arrow and a nested
     * list of its child devices.
     */
    public class DeviceListAdapter extends BaseAdapter {

        private List<CameraDevice> devices;

        public DeviceListAdapter(List<CameraDevice> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list. getItem likewise returns null in that case
            // instead of indexing.
            if (devices != null && devices.size() > 0) {
                return devices.size();
            }
            return 0;
        }

        @Override
        public CameraDevice getItem(int position) {
            if (devices != null && devices.size() > 0) {
                return devices.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DeviceViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.wtwlayout_item_devicelist_screening, null);
                holder = new DeviceViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.rb_state);
                holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.rb_state_ll);
                holder.divider = (View) convertView.findViewById(R.id.divider_iv);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.nvr_ipc_img);
                holder.ipcList = (ScrollViewOfListView) convertView.findViewById(R.id.ipc_list);
                holder.distanceView = convertView.findViewById(R.id.ipc_distance);
                holder.divider =  convertView.findViewById(R.id.divider_iv);
                holder.offlineLayout = (RelativeLayout) convertView.findViewById(R.id.device_offline_ll);
                holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.device_onlie_ll);
                holder.offlineNameText = (TextView) convertView.findViewById(R.id.tv_device_offline_name);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            // Final so the click listeners created below keep the device bound to this position.
            // Recycled views get new listeners on every bind.
            final CameraDevice device = getItem(position);
            //设置设备是否在线
            if (device.online){
                holder.offlineLayout.setVisibility(View.GONE);
                holder.onlineLayout.setVisibility(View.VISIBLE);
                holder.nameText.setText(device.displayName + "\t" + "(" + context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian) + ")");
            }else {
                holder.offlineLayout.setVisibility(View.VISIBLE);
                holder.onlineLayout.setVisibility(View.GONE);
                holder.offlineNameText.setText(device.displayName + "\t" + "(" + context.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian) + ")");
            }
            if (device.checked) {
                holder.stateImage
                        .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                holder.stateImage
                        .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }
            // An expanded parent shows its nested list, spacing, divider and down arrow. All four
            // are reset when collapsed because views are recycled.
            if (device.expanded) {
                holder.ipcList.setVisibility(View.VISIBLE);
                holder.arrowImage.setImageResource(R.drawable.wtwsrcimage_setting_list_arrow_down);
                holder.distanceView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.ipcList.setVisibility(View.GONE);
                holder.arrowImage.setImageResource(R.drawable.wtwsrcimage_selector_account_arrow);
                holder.distanceView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            // Toggles this parent and unchecks every other parent and all of their children, so
            // this path leaves at most one parent checked. Checking replaces the activity's
            // deviceList with all of this parent's children, marked checked; for example, parent A
            // with children a1 and a2 yields [a1, a2]. Unchecking empties the list and unchecks
            // the children.
            holder.stateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    device.checked = !device.checked;

                    // Compares by reference, so only this exact object keeps its state.
                    for (CameraDevice camera : devices) {
                        if (camera != device) {
                            camera.checked = false;
                            for (CameraDevice child : camera.getChildDevices()) {
                                child.checked = false;
                            }
                        }
                    }

                    if (device.checked) {
                        ((WTWAT_EventDeviceShowUpActivity) context).deviceList.clear();
                        for (CameraDevice child : device.getChildDevices()) {
                            child.checked = true;
                            ((WTWAT_EventDeviceShowUpActivity) context).deviceList.add(child);
                        }
                    }else {
                        ((WTWAT_EventDeviceShowUpActivity) context).deviceList.clear();
                        for (CameraDevice child : device.getChildDevices()) {
                            child.checked = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // Tapping the row body expands or collapses it. An unavailable device, or one with no
            // children, shows a toast instead and stays collapsed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (device.unavailable) {
                        String stip = context.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                        MessageUtil.showToast(context, stip, Toast.LENGTH_SHORT);
                        return;
                    } else if (device.getChildDevices().size() == 0) {
                        String stip = context.getString(R.string.MyCameraFcammaxmaxproStringMix_MeiSheBei);
                        MessageUtil.showToast(context,stip,Toast.LENGTH_SHORT);
                        return;
                    }else {
                        device.expanded = !device.expanded;
                        notifyDataSetChanged();
                    }
                }

            });

            // A new child adapter is built on every bind. It receives this adapter so that child
            // taps can redraw the parent rows, including the parent's check box.
            IpcListAdapter adapter = new IpcListAdapter();
            adapter.setData(device.getChildDevices(), device, this);
            holder.ipcList.setAdapter(adapter);
            return convertView;
        }
    }

    class DeviceViewHolder {
        TextView nameText;
        ImageView stateImage;
        ImageView arrowImage;
        ScrollViewOfListView ipcList;
        LinearLayout stateLayout;
        View divider;
        View distanceView;
        RelativeLayout offlineLayout;
        LinearLayout  onlineLayout;
        TextView offlineNameText;
    }

    /**
     * Lists one parent's child devices inside a parent row and keeps the parent's checked flag and
     * the activity's deviceList in step with child taps.
     */
    class IpcListAdapter extends BaseAdapter {
        private List<CameraDevice> ipcDevices = new ArrayList<>();
        private CameraDevice selectedDevice;
        private DeviceListAdapter parentAdapter;

        class IpcViewHolder {
            ImageView thumbImage;
            ImageView stateImage;
            TextView nameText;
            View divider;
        }

        public IpcListAdapter() {
        }

        /**
         * Copies the element references into its own list, so later changes to the parent's child
         * list show only after the next setData.
         */
        public void setData(List<CameraDevice> devices, CameraDevice pDevice, DeviceListAdapter adapter) {
            ipcDevices.clear();
            ipcDevices.addAll(devices);
            selectedDevice = pDevice;
            parentAdapter = adapter;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ipcDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return ipcDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            IpcViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.wtwlayout_ipc_item, null);
                holder = new IpcViewHolder();
                holder.stateImage = (ImageView) convertView.findViewById(R.id.rb_state);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.ipc_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.ipc_name_tv);
                holder.divider = convertView.findViewById(R.id.divider_line);
                convertView.setTag(holder);
            } else {
                holder = (IpcViewHolder) convertView.getTag();
            }

            final CameraDevice ipc = ipcDevices.get(position);
            // Only the first child row shows the divider line.
            if (position != 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (ipc.checked) {
                holder.stateImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                holder.stateImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped child's flag flips first. The steps below then rebuild the
                    // activity's selection from this parent's children.
                    ipc.checked = !ipc.checked;

                    // 选中其他父设备下的子设备时，清除之前的选择
                    if (((WTWAT_EventDeviceShowUpActivity) context).deviceList.size() > 0
                            && !ipc.uid.equals(((WTWAT_EventDeviceShowUpActivity) context).deviceList.get(0).uid)) {
                        CameraDevice listDeivce = DeviceListFragment.findDeviceInCache(((WTWAT_EventDeviceShowUpActivity) context).deviceList.get(0).uid);
                        listDeivce.checked = false;
                        for (CameraDevice child : ((WTWAT_EventDeviceShowUpActivity) context).deviceList) {
                            child.checked = false;
                        }
                    }
                    //当子设备全选中,则父级选中
                    ((WTWAT_EventDeviceShowUpActivity) context).deviceList.clear();
                    for (CameraDevice child : ipcDevices) {
                        if (child.checked) {
                            ((WTWAT_EventDeviceShowUpActivity) context).deviceList.add(child);
                        }
                    }
                    // The parent is checked only when every child is checked. For example, with 2
                    // of 3 children checked, the sizes 2 and 3 differ and the parent is unchecked.
                    if (((WTWAT_EventDeviceShowUpActivity) context).deviceList.size() == ipcDevices.size()){
                        selectedDevice.checked = true;
                    }else {
                        selectedDevice.checked = false;
                    }

                    // Redraws the parent list so the parent check box updates. That redraw also
                    // creates fresh child adapters for each row.
                    parentAdapter.notifyDataSetChanged();
                }
            });

            // Children without a loaded bitmap show the default video image.
            if (ipc.getThumbnail() != null)
                holder.thumbImage.setImageBitmap(ipc.getThumbnail());
            else
                holder.thumbImage.setImageResource(R.drawable.wtwsrcimage_timeline_searchresults_video_default);
            holder.nameText.setText(ipc.displayName);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_finish:
                // With nothing selected, a toast asks for a device and the popup stays open.
                // Otherwise message 323 is sent, and the popup does not close itself.
                if (((WTWAT_EventDeviceShowUpActivity) context).deviceList.size() == 0) {
                    String stip = context.getString(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeSheBei);
                    MessageUtil.showToast(context,stip,Toast.LENGTH_SHORT);
                } else {
                    handler.sendEmptyMessage(323);
                }
                break;
            case R.id.select_imgs:
                // The close control only dismisses. Flags and the activity's list are kept until
                // the next construction calls resetSelection.
                dismissWindow(this);
                break;
        }
    }
}
