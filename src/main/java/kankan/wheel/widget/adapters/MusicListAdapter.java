/*
 * Lists songs held as DeviceBean records for one device uid, and sends collect, uncollect,
 * download and delete requests for them through IotcDeviceManager. setSongs copies the records
 * into the adapter's own list. getView binds each row and replaces its click listeners, so actions
 * on a recycled row target the current song. The bean's alias is the title, its device name the
 * singer, its online flag the collected state, its channel the download state and its index the
 * song's id in each request. For model group D, the hidden flag marks the row that shows the
 * playing animation.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.DeviceBean;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.WTWAT_MusicLibraryKeeperPlusActivity;
import com.dordenex.NVRIPC.R;
import com.tutk.IOTC.IotcDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
	private List<DeviceBean> songs = new ArrayList<DeviceBean>();
	private Context context;
	private String uid;
	/**
	 * When true, the delete icon is hidden; this takes effect on the next getView, since
	 * setEditMode does not notify the list.
	 */
	private boolean editMode;

	public MusicListAdapter(Context con, String uidStr) {
		context = con;
		uid = uidStr;
	}

	public void setEditMode(boolean edit) {
		this.editMode = edit;
	}

	/**
	 * A null list throws from addAll after the old songs have already been cleared.
	 */
	public void setSongs(List<DeviceBean> devices) {
		songs.clear();
		songs.addAll(devices);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the song bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		AlwaysMarqueeTextView songNameView;
		TextView singerNameView;
		ImageView collectionView, downloadView, deleteView, playAnimView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wtwlayout_music_list_item, null);
			holder.songNameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.song_name_tv);
			holder.singerNameView = (TextView) convertView.findViewById(R.id.singer_name_tv);
			holder.collectionView = (ImageView) convertView.findViewById(R.id.collection_music_img);
			holder.downloadView = (ImageView) convertView.findViewById(R.id.download_music_img);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.del_music_img);
			holder.playAnimView = (ImageView) convertView.findViewById(R.id.keeperplus_music_play_anim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DeviceBean device = songs.get(position);

		if (editMode) {
			holder.deleteView.setVisibility(View.GONE);
		} else {
			holder.deleteView.setVisibility(View.VISIBLE);
		}

		// Outside model group D, the animation view and text colours are left as inflated, or as a
		// recycled row had them.
		if (DeviceModelGroups.isModelGroupD()) {
			if (device.hidden) {
				holder.playAnimView.setVisibility(View.VISIBLE);
				AnimationDrawable frameAnimation = (AnimationDrawable) holder.playAnimView.getDrawable();
				// The frame animation runs only when this activity hosts the list and it is not
				// locally paused; any other context leaves the animation unchanged.
				if (context instanceof WTWAT_MusicLibraryKeeperPlusActivity) {
					if (!((WTWAT_MusicLibraryKeeperPlusActivity) context).localPaused) {
						frameAnimation.start();
					} else {
						frameAnimation.stop();
					}
				}
				holder.songNameView.setTextColor(context.getResources().getColor(R.color.skin_text_color));
				holder.singerNameView.setTextColor(context.getResources().getColor(R.color.skin_text_color));
			} else {
				holder.playAnimView.setVisibility(View.GONE);
				holder.songNameView.setTextColor(context.getResources().getColor(R.color.color_shadow));
				holder.singerNameView.setTextColor(context.getResources().getColor(R.color.color_shadow));
			}
		}
		// 歌曲名
		holder.songNameView.setText(device.getAlias());
		// 歌手名
		if (!"".equals(device.getDeviceName()))
			holder.singerNameView.setText(" - " + device.getDeviceName());
		else
			holder.singerNameView.setText("");
		// 收藏
		if (device.getOnline())
			holder.collectionView.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
		else
			holder.collectionView.setImageResource(R.drawable.wtwsrcimage_music_details_love);
		// 下载
		if (device.getChannel() == 0 || device.getChannel() == 3)
			holder.downloadView.setImageResource(R.drawable.wtwsrcimage_music_details_download);
		else if (device.getChannel() == 2)
			holder.downloadView.setImageResource(R.drawable.wtwsrcimage_music_details_download);
		else if (device.getChannel() == 1 || device.getChannel() == 4)
			holder.downloadView.setImageResource(R.drawable.wtwsrcimage_add_tbn_edit_yes);
		holder.collectionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling takes a list of indexes, here a list of one; collecting also needs
				// the title and channel.
				if (device.getOnline()) {
					List<Integer> integers = new ArrayList<Integer>();
					integers.add(device.getIndex());
					IotcDeviceManager.getInstance().cancelCollectMusic(uid, integers);
				} else {
					IotcDeviceManager.getInstance().collectMusic(uid, device.getIndex(), device.getAlias(), device.getChannel());
				}
			}
		});
		holder.downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Channels 0 and 3 start a download and 2 shows a toast; 1 and 4, which show the
				// other icon, and any other value do nothing. For values outside 0 to 4 the icon
				// is not set, so a recycled row keeps its previous icon.
				if (device.getChannel() == 0 || device.getChannel() == 3) {
					IotcDeviceManager.getInstance().downloadMusic(uid, device.getIndex());
				} else if (device.getChannel() == 2) {
					MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
				}
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().deleteMusic(uid, device.getIndex());
			}
		});

		return convertView;
	}
}
