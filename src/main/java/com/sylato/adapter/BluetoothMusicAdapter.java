/*
 * Shows Bluetooth music tracks as marquee text rows and marks the one that counts as playing.
 * getView casts the context to the Bluetooth music activity and reads one of two fields there,
 * chosen by the selection flag, to find the current track index. The result is written back into
 * each DeviceBean's playing flag. setSelectionMode does not redraw, so rows only update at the
 * next notifyDataSetChanged.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylato.bean.DeviceBean;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.WTWAT_BlueToothMusicActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMusicAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceBean> musicList = new ArrayList<>();
    /**
     * Chooses which activity field defines the current track: false uses
     * btPlayStatus.getCurIndex(), and true uses currentTrack.getIndex().
     */
    private boolean selectionMode;

    public BluetoothMusicAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Copies the given tracks into the adapter's own list. A null argument throws after the list
     * has already been cleared.
     */
    public void setMusicList(List<DeviceBean> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean isSelection) {
        this.selectionMode = isSelection;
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
        BluetoothMusicViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BluetoothMusicViewHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_bt_music, null);
            viewHolder.songNameTv = convertView.findViewById(R.id.song_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BluetoothMusicViewHolder) convertView.getTag();
        }
        // playing is recomputed on each bind and stored on the bean itself. For example, in normal
        // mode with getCurIndex() returning 3, only the bean whose getIndex() is 3 gets playing
        // set to true.
        DeviceBean bean = musicList.get(position);
        if (!selectionMode) {
            // The context must be the Bluetooth music activity, or this cast throws. A null status
            // or a null current track clears playing on every row.
            if (((WTWAT_BlueToothMusicActivity) context).btPlayStatus == null) {
                bean.playing = false;
            } else if (bean.getIndex() == ((WTWAT_BlueToothMusicActivity) context).btPlayStatus.getCurIndex()) {
                bean.playing = true;
            } else {
                bean.playing = false;
            }
        } else {
            if (((WTWAT_BlueToothMusicActivity) context).currentTrack == null) {
                bean.playing = false;
            } else if (bean.getIndex() == ((WTWAT_BlueToothMusicActivity) context).currentTrack.getIndex()) {
                bean.playing = true;
            } else {
                bean.playing = false;
            }
        }
        viewHolder.songNameTv.setText(bean.getAlias());
        // The selected state is set on both branches, so a recycled row never keeps the selection
        // of its previous track.
        if (bean.playing) {
            viewHolder.songNameTv.setSelected(true);
        } else {
            viewHolder.songNameTv.setSelected(false);
        }
        return convertView;
    }

    class BluetoothMusicViewHolder {
        AlwaysMarqueeTextView songNameTv;
    }

}
