/*
 * Shows a device's music search results with favorite and download icons and forwards taps. Each
 * row binds a DeviceBean: getAlias gives the title, getUid is printed in brackets as the second
 * line, getOnline picks the favorite icon and getStatus picks the download icon. When
 * DeviceModelGroups.isModelGroupD() holds, the favorite icon is hidden and the playing row gets a
 * frame animation and a highlight color. Favorite and row taps go to the MusicActionListener,
 * while a download tap calls the device manager directly with the device UID given to the
 * constructor.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.WTWAT_MusicLibraryKeeperPlusActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicAdapter extends BaseAdapter {

    Context context;
    MusicActionListener listener;
    List<DeviceBean> musicList = new ArrayList<>();
    /**
     * Its uid is the target of download requests, and the object itself is handed back on row
     * taps.
     */
    CameraDevice device;

    /**
     * Copies the given beans, so the adapter keeps no link to the caller's list.
     */
    public void setMusicList(List<DeviceBean> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
        SearchMusicAdapter.this.notifyDataSetChanged();
    }

    public SearchMusicAdapter(Context mContext, CameraDevice device, MusicActionListener listener) {
        this.context = mContext;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchMusicViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new SearchMusicViewHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_search_music, null);
            viewHolder.musicNameTv = convertView.findViewById(R.id.music_name_tv);
            viewHolder.singerNameTv = convertView.findViewById(R.id.singer_name_tv);
            viewHolder.collectionImg = convertView.findViewById(R.id.collection_img);
            viewHolder.downloadImg = convertView.findViewById(R.id.down_load_img);
            viewHolder.playAnimImg = convertView.findViewById(R.id.keeperplus_music_play_anim);
            // Hidden only here at inflation, and nothing below makes it visible again.
            if (DeviceModelGroups.isModelGroupD()) {
                viewHolder.collectionImg.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchMusicViewHolder) convertView.getTag();
        }
        DeviceBean bean = musicList.get(position);
        // Outside model group D, this method does not touch the animation view or the text colors.
        if (DeviceModelGroups.isModelGroupD()) {
            if (bean.playing) {
                viewHolder.playAnimImg.setVisibility(View.VISIBLE);
                viewHolder.musicNameTv.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
                viewHolder.singerNameTv.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
                // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
                AnimationDrawable anim = (AnimationDrawable) viewHolder.playAnimImg.getDrawable();
                // The animation runs only when the host is the keeper plus activity and its
                // networkPaused flag is false. With any other host, the animation is left as it
                // was.
                if (context instanceof WTWAT_MusicLibraryKeeperPlusActivity) {
                    WTWAT_MusicLibraryKeeperPlusActivity activity = (WTWAT_MusicLibraryKeeperPlusActivity) context;
                    if (!activity.networkPaused)
                        anim.start();//开始帧动画
                    else anim.stop();
                }
            } else {
                viewHolder.musicNameTv.setTextColor(context.getResources().getColor(R.color.music_color));
                viewHolder.singerNameTv.setTextColor(context.getResources().getColor(R.color.music_color));
                viewHolder.playAnimImg.setVisibility(View.GONE);
            }
        }
        viewHolder.musicNameTv.setText(bean.getAlias());
        viewHolder.singerNameTv.setText("《" + bean.getUid() + "》  ");
        // getOnline picks the filled favorite icon.
        if (bean.getOnline()) {
            viewHolder.collectionImg.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
        } else {
            viewHolder.collectionImg.setImageResource(R.drawable.wtwsrcimage_music_details_love);

        }
        // States 0, 2 and 3 show the download icon, and 1 and 4 the done icon. Any other value
        // leaves the icon from the view's previous row.
        if (bean.getStatus() == 0 || bean.getStatus() == 3) {
            viewHolder.downloadImg.setImageResource(R.drawable.wtwsrcimage_music_details_download);
        } else if (bean.getStatus() == 2) {
            viewHolder.downloadImg.setImageResource(R.drawable.wtwsrcimage_music_details_download);
        } else if (bean.getStatus() == 1 || bean.getStatus() == 4) {
            viewHolder.downloadImg.setImageResource(R.drawable.wtwsrcimage_add_tbn_edit_yes);

        }
        // Listeners are attached again on each bind. Each one looks up musicList at the captured
        // position when tapped, so it acts on whatever bean sits at that index at tap time.
        viewHolder.collectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean bean = musicList.get(position);
                if (listener != null) {
                    listener.onFavoriteClick(bean);
                }
            }
        });
        viewHolder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean bean = musicList.get(position);
                // Only states 0 and 3 start a download. State 2 shows an in-progress toast, and
                // any other state does nothing on tap.
                if (bean.getStatus() == 0 || bean.getStatus() == 3) {
                    IotcDeviceManager.getInstance().downloadMusic(device.uid, bean.getIndex());
                } else if (bean.getStatus() == 2) {
                    MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceBean bean = musicList.get(position);
                // A one-element list with the tapped bean's index. For example, a tap on a bean
                // with index 7 passes [7].
                List<Integer> trackIds = new ArrayList<>();
                trackIds.add(bean.getIndex());
                if (listener != null) {
                    listener.onItemClick(device, bean, trackIds);
                }
            }
        });


        return convertView;
    }

    class SearchMusicViewHolder {
        AlwaysMarqueeTextView musicNameTv;
        TextView singerNameTv;
        ImageView collectionImg;
        ImageView downloadImg;
        ImageView playAnimImg;

    }

    /**
     * Callback for favorite and row taps. The adapter skips the call when no listener was given.
     */
    public interface MusicActionListener {
        void onFavoriteClick(DeviceBean bean);

        void onItemClick(CameraDevice device, DeviceBean bean, List<Integer> trackIds);
    }
}
