/*
 * Binds camera devices into grid tiles. Each tile's background image is sized from the screen
 * width, and its icons, play button and highlight depend on online state, status, doorbell type
 * and the selected uid. The constructor reads the display size and picks layout mode 1 (half-width
 * tiles) when DeviceListFragment.cameraList has six or fewer entries, and mode 0 (third-width
 * tiles) otherwise. setLayoutMode, setCameras and setSelectedUid each store their value and
 * refresh, and getView reads all of them on every bind. Background images load through Glide, with
 * a default image as placeholder and on error.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomCameraAdapter extends BaseAdapter implements Serializable {
    private Context context;
    private int layoutMode = 0;
    private String selectedUid;
    private int screenWidth;
    private int screenHeight;

    /**
     * Public and synchronized. setCameras replaces its contents, and getView indexes it directly
     * by position.
     */
    public List<CameraDevice> cameras = Collections.synchronizedList(new ArrayList<CameraDevice>());

    public RoomCameraAdapter(Context context) {
        this.context = context;
        // context must be a BaseActivity for this cast. The width and height are captured only
        // once, so later display size changes are not seen.
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Reads the static list held by DeviceListFragment, so the starting mode reflects that
        // list's size at construction time only.
        if (DeviceListFragment.cameraList.size() <= 6) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        notifyDataSetChanged();
    }

    public void setCameras(List<CameraDevice> cameras) {
        this.cameras.clear();
        this.cameras.addAll(cameras);
        notifyDataSetChanged();
    }

    public void setSelectedUid(String uid) {
        selectedUid = uid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int location) {
        return cameras.get(location);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(final int location, View view, ViewGroup viewGroup) {
        CameraHolder holder = null;
        if (view == null) {
            holder = new CameraHolder();
            view = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_room_camera, null);
            holder.thumbView = (ImageView) view.findViewById(R.id.item_camera_img);
            holder.bgView = (ImageView) view.findViewById(R.id.item_camera_img_bg);
            holder.playButton = (ImageView) view.findViewById(R.id.myplayButton);
            holder.playText = (TextView) view.findViewById(R.id.myplayTextView);
            holder.nameView = (TextView) view.findViewById(R.id.item_camera_name_tv);
            holder.cameraLayout = (RelativeLayout) view.findViewById(R.id.room_camera_rl);
            view.setTag(holder);
        } else {
            holder = (CameraHolder) view.getTag();
        }

        // The integer division happens before the 0.6 factor. With a 1080-pixel width, mode 0
        // gives 360 by 216 and any other mode gives 540 by 324. With a 1000-pixel width, mode 0
        // gives 333 by 199.
        if (layoutMode == 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 3, (int) (screenWidth / 3 * 0.6));
            holder.bgView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2, (int) (screenWidth / 2 * 0.6));
            holder.bgView.setLayoutParams(lp);
        }

        CameraDevice camera = cameras.get(location);
        // Reset to transparent first because tiles are recycled; the online branch below may
        // replace it with the highlight drawable.
        holder.cameraLayout.setBackgroundResource(R.color.alpha);
        // A device is drawn as playable only when it is online and its status is not 8. Every
        // other case takes the offline branch.
        if (camera.online && camera.status != 8) {
            // selectedUid is the receiver of equals, so setSelectedUid must have been called
            // before the first bind of an online device.
            if (selectedUid.equals(camera.uid)) {
                holder.playButton.setVisibility(View.GONE);
                holder.cameraLayout.setBackgroundResource(R.drawable.wtwsrcimage_circle_rect);
            } else {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.cameraLayout.setBackgroundResource(R.color.alpha);
            }
            holder.nameView.setText(camera.displayName);
            if (camera.isDoorbell) {
                holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_doorbell01);
            } else {
                holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            }
        } else {
            if (camera.status==12) {
                // Both offline sub-branches set the same views to the same values. The bgView
                // image set here is replaced by the Glide load below, which runs for every tile.
                holder.bgView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                holder.playButton.setVisibility(View.GONE);
                if (camera.isDoorbell) {
                    holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_doorbell);
                } else {
                    holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                }
                holder.nameView.setText(camera.displayName);
            } else {
                holder.playButton.setVisibility(View.GONE);
                holder.bgView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                if (camera.isDoorbell) {
                    holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_doorbell);
                } else {
                    holder.thumbView.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                }
                holder.nameView.setText(camera.displayName);
            }
        }
        // When isModelGroupI returns true, the background always loads the default drawable.
        // Otherwise Glide loads thumbnailUrl, first showing a 0.2-scale thumbnail request.
        if (DeviceModelGroups.isModelGroupI()) {
            Glide.with(context).asDrawable()
                    .load(R.drawable.wtwsrcimage_home_pics_defualt)
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.wtwsrcimage_home_pics_defualt)
                    .error(R.drawable.wtwsrcimage_home_pics_defualt)
                    .into(holder.bgView);
        } else {
            Glide.with(context).asDrawable()
                    .load(camera.thumbnailUrl)
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.wtwsrcimage_home_pics_defualt)
                    .error(R.drawable.wtwsrcimage_home_pics_defualt)
                    .into(holder.bgView);
        }
        return view;
    }

    class CameraHolder {
        ImageView thumbView;
        ImageView bgView;
        ImageView playButton;
        TextView playText;
        TextView nameView;
        RelativeLayout spareLayout;
        RelativeLayout cameraLayout;
    }
}
