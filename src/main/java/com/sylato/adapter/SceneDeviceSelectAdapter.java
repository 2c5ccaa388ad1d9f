/*
 * Lists camera devices for scene setup in one of three modes chosen by setMode. Mode 0 shows the
 * plain device name and reports taps through onDeviceClicked. Mode 1 shows the linked-device name
 * and reports taps only for devices that CameraListFragment.containsDevice does not report,
 * showing a toast for the others. Mode 2 shows the linked-device name with a selection image and
 * reports taps through onDeviceSelected. The mode drives both the setup done once at inflation and
 * the text and click handling on each bind, so setMode should be called before rows are first
 * created.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.fragment.CameraListFragment;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class SceneDeviceSelectAdapter extends BaseAdapter {

    private List<CameraDevice> devices = new ArrayList<>();
    private Context context;
    private SceneDeviceSelectAdapter.OnDeviceClickListener listener;
    /**
     * 0 until setMode is called. Only 0, 1 and 2 get text and click handling in getView.
     */
    private int mode;

    public SceneDeviceSelectAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SceneDeviceSelectAdapter.OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<CameraDevice> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list. Visibility set at inflation stays with recycled rows, so changing
     * the mode after rows exist can leave them laid out for the old mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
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
        SceneDeviceSelectAdapter.SceneDeviceHolder holder = null;
        if (convertView == null) {
            holder = new SceneDeviceSelectAdapter.SceneDeviceHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_keeperpus_scenes_device,
                    null);
            holder.nameText = convertView.findViewById(R.id.device_name_tv);
            holder.selectImage = convertView.findViewById(R.id.select_img);
            holder.linkedCameraText = convertView.findViewById(R.id.linke_camera_name_tv);
            holder.linkedDeviceText=convertView.findViewById(R.id.linke_device_name_tv);
            // Runs only when a row is first inflated. Modes 1 and 2 hide nameText and show both
            // linked texts. Mode 2 also shows the selection image and colours the camera text
            // black, while mode 1 colours the device text with bg5. Mode 0 keeps the layout's own
            // visibility.
            if (mode == 1 || mode == 2) {

                holder.linkedCameraText.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.GONE);
                holder.linkedDeviceText.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.linkedCameraText.setTextColor(context.getResources().getColor(R.color.black));
                }else{
                    holder.linkedDeviceText.setTextColor(context.getResources().getColor(R.color.bg5));
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (SceneDeviceSelectAdapter.SceneDeviceHolder) convertView.getTag();
        }
        final CameraDevice device = devices.get(position);
        if (mode == 0) {
            holder.nameText.setText(device.name);
        } else if (mode == 2 ||
                mode == 1) {
            // A device with an empty name is labelled with the camera string, a space, and the
            // substring of uid from index 0 to 3 as returned by StringUtils.substring.
            if (StringUtils.isEmpty(device.name)) {
                String cameraString = context.getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
                String deviceId = StringUtils.substring(device.uid, 0, 3);
                holder.linkedDeviceText.setText(cameraString + " " + deviceId);
            } else {
                holder.linkedDeviceText.setText(device.name);
            }
        }
        // A new listener replaces the old one on every bind so it captures this row's device. For
        // a mode outside 0 to 2, no listener is set here.
        if (mode == 1) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A device already in CameraListFragment's list is refused with a toast,
                    // passing 0 as the duration argument, and never reaches the listener.
                    if (CameraListFragment.containsDevice(device)) {
                        MessageUtil.showToast(context,
                                context.getString(R.string.MyCameraFcammaxmaxproStringMix_CiSheXiangJiYiCunZYSXJLDLB),
                                0);
                    } else {
                        if (listener != null) {
                            listener.onDeviceClicked(device);
                        }
                    }
                }
            });
        } else if (mode == 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceClicked(device);
                    }
                }
            });
        } else if (mode == 2) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceSelected(device);
                    }
                }
            });
        }
        return convertView;
    }

    class SceneDeviceHolder {
        TextView linkedCameraText;
        TextView linkedDeviceText;
        TextView nameText;
        ImageView selectImage;
    }

    /**
     * onDeviceClicked fires in modes 0 and 1, and onDeviceSelected fires in mode 2.
     */
    public interface OnDeviceClickListener {
        void onDeviceSelected(CameraDevice device);
        void onDeviceClicked(CameraDevice device);
    }
}
