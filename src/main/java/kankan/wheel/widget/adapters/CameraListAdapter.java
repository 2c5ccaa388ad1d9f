/*
 * Drives a two-level device list: each outer row is a camera or NVR from items, and an NVR row can
 * expand into a nested list of its IPC channels drawn by IpcListAdapter. Selection is kept in
 * three places that the click handlers update together: the selected and ipcSelected flags on each
 * CameraDevice, and selectedMap, which maps a device uid to its chosen channels or to the
 * standalone camera itself. setData must supply ipcMap and selectedMap before rows are drawn,
 * because getView and the selection handlers read them. After each selection change the handler is
 * sent message 1112, after flags and map are already updated.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.WTWAT_ShowIPCPhotoActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.WTWAT_PhotoForSingleDeviceActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraListAdapter extends BaseAdapter {
    /**
     * Maps a device uid to its child IPC list. getView reads it to fill each nested list, and
     * resetSelection and the NVR check handler read it to clear child flags.
     */
    private Map<String, List<CameraDevice>> ipcMap;
    /**
     * Maps a device uid to the devices currently chosen under it. The map object is the caller's
     * own, so every put and clear made here is visible to whoever passed it to setData.
     */
    private Map<String, List<CameraDevice>> selectedMap;

    /**
     * The adapter's own copy of the rows; setItems replaces its contents without keeping the
     * caller's list.
     */
    private List<CameraDevice> items = new ArrayList<>();
    private Context context;

    /**
     * When true, rows show check images and taps on standalone cameras and channels change
     * selection instead of opening photo screens.
     */
    private boolean selectMode = false;
    private Handler handler;

    /**
     * Clears selection and expansion on every device in the shared static
     * DeviceListFragment.cameraList, and clears ipcSelected on each child listed in ipcMap under
     * that device's uid. selectedMap is left unchanged and no redraw is requested, so the caller
     * must notify for the rows to change.
     */
    public void resetSelection() {
        for (CameraDevice d : DeviceListFragment.cameraList) {
            d.selected = false;
            d.expanded = false;
            if (ipcMap != null) {
                for (CameraDevice ipc : ipcMap.get(d.uid)) {
                    ipc.ipcSelected = false;
                }
            }

        }
    }

    /**
     * Copies the given list, so later edits to the caller's list do not change the rows. It does
     * not notify; the rows change on the next notifyDataSetChanged, such as the one setData
     * issues.
     */
    public void setItems(List<CameraDevice> itemList) {
        items.clear();
        items.addAll(itemList);
    }

    public CameraListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Loads each device's thumbnail off the main thread and stores it on the device through
     * saveThumbnail. Only the first list argument is read, and any redraw is left to an
     * onPostExecute supplied by the caller.
     */
    class ThumbnailLoadTask extends
            AsyncTask<List<CameraDevice>, Void, Void> {

        @Override
        protected Void doInBackground(List<CameraDevice>... params) {
            for (CameraDevice d : params[0]) {
                d.saveThumbnail(MediaFileUtil.loadThumbnail(d));
            }
            return null;
        }

    }

    /**
     * Nested adapter for one NVR's channels. It keeps the parent device so a child tap can
     * recompute the parent's selected flag and its selectedMap entry.
     */
    class IpcListAdapter extends BaseAdapter {
        private List<CameraDevice> ipcs = new ArrayList<CameraDevice>();
        private CameraDevice device;

        public void bindIpcs(List<CameraDevice> ipcs,
                CameraDevice device) {
            // The channels are copied, so this nested list holds its own snapshot of the list from
            // ipcMap.
            this.ipcs.clear();
            this.ipcs.addAll(ipcs);
            this.device = device;
            // The load runs on a background thread, so the notify below does not wait for it. Any
            // child whose getThumbnail() is still null is drawn with the default image until the
            // task finishes and redraws this child list.
            new ThumbnailLoadTask() {
                @Override
                protected void onPostExecute(Void result) {
                    IpcListAdapter.this.notifyDataSetChanged();
                }
            }.execute(this.ipcs);
            // Draws the children at once with whatever thumbnails are already stored on them.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ipcs.size();
        }

        @Override
        public Object getItem(int position) {
            return ipcs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            IpcViewHolder holder;
            // View-holder reuse: a new row is inflated and its views looked up once; a recycled
            // row gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.wtwlayout_item_ipc, null);

                holder = new IpcViewHolder();
                holder.stateImage = (ImageView) convertView
                        .findViewById(R.id.rb_state);
                holder.thumbnailImage = (ImageView) convertView
                        .findViewById(R.id.ipc_img);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.ipc_name_tv);

                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.spaceView = convertView.findViewById(R.id.view_space);

                convertView.setTag(holder);
            } else {
                holder = (IpcListAdapter.IpcViewHolder) convertView
                        .getTag();
            }

            final CameraDevice ipcItem = this.ipcs.get(position);
            // Only the first child row shows the divider line.
            if (position != 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            if (ipcItem.getThumbnail() != null) {
                holder.thumbnailImage.setImageBitmap(ipcItem.getThumbnail());
            } else {
                holder.thumbnailImage
                        .setImageResource(R.drawable.wtwsrcimage_timeline_searchresults_video_default);
            }

            holder.nameView.setText(ipcItem.name);

            // The check image and its spacing appear only in select mode.
            if (selectMode) {
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.spaceView.setVisibility(View.VISIBLE);
            } else {
                holder.stateImage.setVisibility(View.GONE);
                holder.spaceView.setVisibility(View.GONE);
            }

            // Binding marks a child as chosen whenever its parent is selected, which is how
            // selecting an NVR through its check area reaches its children. The flag is not
            // cleared here, so deselecting the parent relies on the check-area handler clearing
            // the children.
            if (device.selected) {
                ipcItem.ipcSelected = true;
            }

            if (ipcItem.ipcSelected) {
                holder.stateImage
                        .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
            } else {
                holder.stateImage
                        .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
            }
            // Outside select mode a tap opens the IPC photo screen with this channel passed as
            // "deviceInfo". In select mode it flips the channel and rebuilds the parent's
            // selectedMap entry from all flagged children.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectMode) {
                        Intent intent = new Intent(context,
                                WTWAT_ShowIPCPhotoActivity.class);
                        intent.putExtra("deviceInfo", ipcItem);
                        context.startActivity(intent);
                    } else {
                        ipcItem.ipcSelected = !ipcItem.ipcSelected;

                        // The entry is rebuilt from the flags of all children instead of adding or
                        // removing one item, so it matches the flags in ipcs after each tap.
                        List<CameraDevice> tempList = new ArrayList<CameraDevice>();
                        for (CameraDevice ipc : ipcs) {
                            if (ipc.ipcSelected) {
                                tempList.add(ipc);
                            }
                        }
                        // An existing list is refilled in place, so any other holder of that same
                        // list sees the new contents. A new list is stored only when the uid has
                        // no entry yet.
                        if (selectedMap.get(device.uid) != null) {
                            selectedMap.get(device.uid).clear();
                            selectedMap.get(device.uid)
                                    .addAll(tempList);
                        } else {
                            selectedMap
                                    .put(device.uid, tempList);
                        }
                        // the parent is selected only when all of its IPCs are
                        if (selectedMap.get(device.uid)
                                .size() == device.getChildCount()) {
                            // With 3 channels, choosing the third makes the entry size 3, equal to
                            // getChildCount(), so the parent is marked selected. Unchecking any
                            // one drops it to 2, and the else branch clears the flag.
                            device.selected = true;
                        } else {
                            device.selected = false;
                        }
                        // The nested list is redrawn after the message so the changed check image
                        // and any parent change show.
                        handler.sendEmptyMessage(1112);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class IpcViewHolder {
            ImageView stateImage;
            ImageView thumbnailImage;
            TextView nameView;

            View dividerLine;
            View spaceView;
        }

    }

    /**
     * Views of one outer row; ipcListView is the nested list that an IpcListAdapter fills on each
     * bind.
     */
    private class CameraViewHolder {
        TextView nameView;
        TextView typeView;
        TextView infoView;
        ImageView stateImage;
        View divider;
        View spaceView;
        ImageView arrowImage;
        View ipcDistance;
        ScrollViewOfListView ipcListView;
        View leftView;
        LinearLayout stateLayout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        CameraViewHolder holder;
        // Same reuse scheme as the nested rows.
        if (convertView == null) {
            holder = new CameraViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wtwlayout_item_photo_device, null);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_device_name);
            holder.stateImage = (ImageView) convertView
                    .findViewById(R.id.rb_state);
            holder.stateLayout = (LinearLayout) convertView
                    .findViewById(R.id.rb_state_ll);
            holder.divider = convertView.findViewById(R.id.divider_iv);
            holder.spaceView = convertView.findViewById(R.id.view_space);
            holder.arrowImage = (ImageView) convertView
                    .findViewById(R.id.nvr_ipc_img);
            holder.ipcListView = (ScrollViewOfListView) convertView
                    .findViewById(R.id.ipc_list);
            holder.ipcDistance = convertView.findViewById(R.id.ipc_distance);
            holder.divider = convertView.findViewById(R.id.divider_iv);
            holder.leftView = convertView.findViewById(R.id.left_view);

            convertView.setTag(holder);
        } else {
            holder = (CameraViewHolder) convertView.getTag();
        }

        final CameraDevice device = items.get(position);

        holder.nameView.setText(device.name);

        // The nested list, down arrow, spacing and divider appear only for an NVR that is
        // expanded. Every other row shows the collapsed arrow.
        if (device.expanded && device.isNvr) {
            holder.ipcListView.setVisibility(View.VISIBLE);
            holder.arrowImage
                    .setImageResource(R.drawable.wtwsrcimage_setting_list_arrow_down);
            holder.ipcDistance.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.ipcListView.setVisibility(View.GONE);
            holder.arrowImage
                    .setImageResource(R.drawable.wtwsrcimage_selector_account_arrow);
            holder.ipcDistance.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        holder.nameView.setVisibility(View.VISIBLE);

        if (device.isNvr) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.VISIBLE);
        }

        // In select mode the left spacer is swapped for the check image and its spacing.
        if (selectMode) {
            holder.leftView.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.VISIBLE);
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.stateImage.setVisibility(View.GONE);
            holder.spaceView.setVisibility(View.GONE);
        }

        // Tap logic, in this order: an NVR with no children collapses and shows a toast. An NVR
        // toggles its expansion, even in select mode. A standalone camera toggles its selection in
        // select mode. Otherwise a standalone camera opens its photo screen with the device passed
        // as "deviceInfo".
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting expanded to false here makes the next bind draw the row collapsed.
                if (device.getChildCount() == 0 && device.isNvr) {
                    device.expanded = false;
                    MessageUtil.showToast(context,
                            context.getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_MeiSheBei),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if (device.isNvr || selectMode) {
                    if (device.isNvr) {
                        device.expanded = !device.expanded;
                        notifyDataSetChanged();
                    } else if (!device.isNvr && selectMode) {
                        toggleSelected(device);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(1112);
                    }
                } else {
                    Intent intent = new Intent(context,
                            WTWAT_PhotoForSingleDeviceActivity.class);
                    intent.putExtra("deviceInfo", device);
                    context.startActivity(intent);
                }
            }
        });

        // The whole-row listener repeats the name listener's branches, so tapping the row or its
        // name gives the same result.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device.getChildCount() == 0 && device.isNvr) {
                    device.expanded = false;
                    MessageUtil.showToast(context,
                            context.getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_MeiSheBei),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if (device.isNvr || selectMode) {
                    if (device.isNvr) {
                        device.expanded = !device.expanded;
                        notifyDataSetChanged();
                    } else if (!device.isNvr && selectMode) {
                        toggleSelected(device);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(1112);
                    }
                } else {
                    Intent intent = new Intent(context,
                            WTWAT_PhotoForSingleDeviceActivity.class);
                    intent.putExtra("deviceInfo", device);
                    context.startActivity(intent);
                }
            }
        });

        // The check image follows device.selected. For an NVR this flag is set by the check area
        // or recomputed from its children's taps.
        if (device.selected) {
            holder.stateImage
                    .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
        } else {
            holder.stateImage
                    .setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
        }
        // The check area is the only tap that selects an NVR as a whole; standalone cameras go
        // through toggleSelected here too.
        holder.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An NVR flips its own flag here. When it is deselected its children and its
                // selectedMap entry are cleared. Its children pick up a selection on the next bind
                // through the forcing rule in the child adapter.
                if (device.isNvr) {
                    device.selected = !device.selected;
                    if (!device.selected) {
                        for (CameraDevice ipc : ipcMap.get(device.uid)) {
                            ipc.ipcSelected = false;
                        }
                        // The entry may be missing if no child of this NVR was ever tapped, hence
                        // the null check.
                        if (selectedMap.get(device.uid) != null) {
                            selectedMap.get(device.uid).clear();
                        }
                    }
                } else {
                    toggleSelected(device);
                }
                // Redrawing the outer rows builds a new nested adapter for each row, which applies
                // the binding rule to a newly selected NVR's children.
                notifyDataSetChanged();
                handler.sendEmptyMessage(1112);
            }
        });

        // A new nested adapter is built on every bind of a row, and bindIpcs starts a thumbnail
        // load for its children each time.
        IpcListAdapter ipcListAdapter = new IpcListAdapter();
        ipcListAdapter.bindIpcs(ipcMap.get(device.uid), device);
        holder.ipcListView.setAdapter(ipcListAdapter);

        return convertView;
    }

    // toggles a standalone camera and mirrors its state into selectedMap
    private void toggleSelected(CameraDevice a) {
        // The two flags flip separately, so they stay equal only if they were equal before the
        // call; ipcSelected decides the map update. Example: a camera with uid "A" and both flags
        // false ends with both true and selectedMap["A"] holding just that camera. A second call
        // leaves both false and the entry empty but still present.
        a.selected = !a.selected;

        a.ipcSelected = !a.ipcSelected;
        if (a.ipcSelected) {
            if (selectedMap.get(a.uid) != null) {
                selectedMap.get(a.uid).clear();
                selectedMap.get(a.uid).add(a);
            } else {
                List<CameraDevice> tempList = new ArrayList<CameraDevice>();
                tempList.add(a);
                selectedMap.put(a.uid, tempList);
            }
        } else {
            if (selectedMap.get(a.uid) != null) {
                selectedMap.get(a.uid).clear();
            }
        }
    }

    /**
     * Recomputes selectedMap from scratch. Each device in DeviceListFragment.cameraList gets an
     * entry, possibly empty, holding those of its getChildDevices() whose ipcSelected is set.
     * Clearing first drops entries for uids no longer in that list, and it acts on the caller's
     * map object.
     */
    public void rebuildSelection() {
        selectedMap.clear();
        for (CameraDevice nvr : DeviceListFragment.cameraList) {
            List<CameraDevice> selectedList = new ArrayList<CameraDevice>();
            for (CameraDevice ipc : nvr.getChildDevices()) {
                if (ipc.ipcSelected) {
                    selectedList.add(ipc);
                }
            }
            selectedMap.put(nvr.uid,
                    selectedList); // rebuild selection
        }
    }

    /**
     * Stores the caller's maps by reference along with the mode, then redraws. This must run
     * before the first getView, since rows read ipcMap and selection taps write selectedMap.
     */
    public void setData(Map<String, List<CameraDevice>> ipcMap,
            Map<String, List<CameraDevice>> selectedMap,
            boolean selectMode) {
        this.ipcMap = ipcMap;
        this.selectedMap = selectedMap;
        this.selectMode = selectMode;

        this.notifyDataSetChanged();
    }
}
