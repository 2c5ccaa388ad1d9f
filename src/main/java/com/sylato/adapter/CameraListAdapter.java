/*
 * Keeps its own list of CameraDevice entries and binds each one to a recycled row showing name,
 * subtitle, a status icon with text, and a thumbnail. The add, remove and replace methods change
 * that list and then call notifyDataSetChanged so the view rebinds. setCameras instead adopts the
 * caller's list as the backing list. Row ids are positions, so they shift whenever entries are
 * inserted or removed.
 */
package com.sylato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    private List<CameraDevice> cameras = new ArrayList<CameraDevice>();
    private Context context;

    public CameraListAdapter(Context c, List<CameraDevice> camera) {
        this.context = c;
        // Copies the entries, so later changes to the caller's list do not reach the adapter until
        // replaceCameras or setCameras is called.
        this.cameras.addAll(camera);
    }

    /**
     * Linear scan that returns the first entry whose uid equals the argument, or null when none
     * matches or the list is empty.
     */
    public CameraDevice findCameraByUid(String uid2) {

        for (CameraDevice cameraDevice : cameras){
            if (cameraDevice.uid.equals(uid2)){
                return cameraDevice;
            }
        }

        return null;
    }

    public List<CameraDevice> getCameras() {
        // Returns the live backing list, so changes made through it skip notifyDataSetChanged and
        // the view does not refresh on its own.
        return cameras;
    }

    public void addCamera(CameraDevice cui, int index) {
        // index must lie between 0 and the current size: with 3 cameras, index 3 appends and index
        // 4 throws IndexOutOfBoundsException.
        cameras.add(index,cui);
        notifyDataSetChanged();
    }

    public void removeCamera(String uid) {
        removeCameraByUid(uid);
    }

    public void removeCameraByUid(String uid) {
        // Only the first matching entry is removed, and the break ends the loop at once so the
        // iterator is not advanced over the changed list. When nothing matches, the view is still
        // refreshed.
        for (CameraDevice camera : cameras) {
            if (camera.uid.equals(uid)) {
                cameras.remove(camera);
                break;
            }

        }
        notifyDataSetChanged();
    }


    public void replaceCameras(List<CameraDevice> newCameraList) {
        cameras.clear();
        cameras.addAll(newCameraList);
        notifyDataSetChanged();
    }

    public void setCameras(List<CameraDevice> cameraList) {
        // Unlike replaceCameras, this keeps a reference to the given list, so the caller's later
        // changes show up after the next refresh.
        this.cameras = cameraList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CameraDevice cameraInfo = cameras.get(position);
        CameraViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new CameraViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_camera_rise, null);

            viewHolder.primaryText = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
            viewHolder.secondaryText = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
            viewHolder.thirdText = convertView.findViewById(R.id.cuepointListItemThird);
            viewHolder.statusIcon = convertView.findViewById(R.id.camera_status_iv);
            viewHolder.upIcon = convertView.findViewById(R.id.cameraup);
            viewHolder.infoIcon = convertView.findViewById(R.id.camera_info);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (CameraViewHolder) convertView.getTag();
        }


        viewHolder.primaryText.setText(cameraInfo.displayName);
        viewHolder.secondaryText.setText(cameraInfo.subtitle);

        // 显示在线状态
        if (cameraInfo.online) {
            // The checks run in order and the first match wins, so an online device shows the
            // online text even when statusCode is 8 or 9.
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            viewHolder.thirdText.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian));
            viewHolder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.statusCode == 8){
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            viewHolder.thirdText.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_CuoWuMiMa));
            viewHolder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.statusCode == 9){
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            viewHolder.thirdText.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_RenShuYiMan));
            viewHolder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        }else if (cameraInfo.offlineFlag && !cameraInfo.keepAlive){
            // Reached only when the device is not online and statusCode is neither 8 nor 9.
            // offlineFlag alone is not enough here, because keepAlive must also be false.
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            viewHolder.thirdText.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian));
            viewHolder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        }else if (cameraInfo.connecting){
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
            viewHolder.thirdText.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
            viewHolder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else {
            // Hides the icon and clears the text so that a recycled row does not keep the previous
            // camera's status.
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
            viewHolder.thirdText.setText("");
        }

        String temp = cameraInfo.uid+",<<<<<<<<<<<<<  cameraInfo.sortid="+cameraInfo.sortId+"    mCameralist.SIZE="+ cameras.size();
        Log.i("op",temp);

        // 设置缩略图
        if (cameraInfo.getThumbnail() != null && cameraInfo.online) {
            // A stored thumbnail is used only while the device is online. Otherwise the default
            // image replaces any bitmap left over from a recycled row.
            viewHolder.thumbnail.setImageBitmap(cameraInfo.getThumbnail());
        }else {
            viewHolder.thumbnail.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
        }

        return convertView;
    }

    class CameraViewHolder{
        public TextView primaryText;
        public TextView secondaryText;
        public TextView thirdText;
        public ImageView thumbnail;
        public ImageView statusIcon;
        public ImageView upIcon;
        public ImageView extraIcon;
        public ImageView infoIcon;
    }
}
