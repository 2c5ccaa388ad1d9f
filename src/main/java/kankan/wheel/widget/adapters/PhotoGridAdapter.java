/*
 * Fills a grid with thumbnails for one list of timed entries and routes taps either to a viewer or
 * to selection. Thumbnails load through Glide from the entry's extra or its name, depending on the
 * entry's selected flag, which also controls the play marker. Delete marks come from static
 * selectedItems lists held on two activity classes. Which list is read, and what a tap does,
 * depends on the device's showIpcPhotos flag and the concrete class of the context. Every tap ends
 * by sending a fixed message to the shared handler.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylato.WTWAT_MPlayerActivity2;
import com.sylato.WTWAT_PhotoViewActivity;
import com.sylato.WTWAT_ShowIPCPhotoActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.AlbumFragment;
import com.sylato.util.AppLog;
import com.velbevo.WTWAT_DownPhotoForSingleDeviceActivity;
import com.velbevo.WTWAT_PhotoForSingleDeviceActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TimedEntry> photos;
	// message sent to the handler after every click on an item
	private final int refreshWhat = 11119;
	private CameraDevice deviceInfo;
	private Handler handler;

	/**
	 * Sorts the caller's list in place by TimedEntry's natural order, so the list must be non-null
	 * and its entries comparable. Positions used later refer to this sorted order.
	 */
	public PhotoGridAdapter(Context context, ArrayList<TimedEntry> photos,
			Handler handler, CameraDevice deviceInfo) {
		this.context = context;
		this.photos = photos;
		Collections.sort(photos);
		this.deviceInfo = deviceInfo;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos == null ? null : photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PhotoViewHolder holder = null;

		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wtwlayout_item_dataimg_grid, null, false);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_imglist_item);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_imglist_del);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_imglist_item_play);

			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		final TimedEntry entry = photos.get(position);
		
		// Entries with selected set load their thumbnail from extra and open in the player
		// (WTWAT_MPlayerActivity2) on click. Other entries load from name and open in the photo
		// viewer.
		if (entry.selected) {
			// thumbnail(0.2f) first shows a copy at a fifth of full size while the full image
			// loads. The same default drawable covers both loading and failure.
			Glide.with(context)
					.asBitmap()
					.load(entry.extra)
					.thumbnail(0.2f)
					.placeholder(R.drawable.wtwsrcimage_home_pics_defualt)
					.error(R.drawable.wtwsrcimage_home_pics_defualt)
					.into(holder.thumbnail);

			holder.playIcon.setVisibility(View.VISIBLE);
		}else {

			Glide.with(context)
					.asBitmap()
					.load(entry.name)
					.thumbnail(0.2f)
					.placeholder(R.drawable.wtwsrcimage_home_pics_defualt)
					.error(R.drawable.wtwsrcimage_home_pics_defualt)
					.into(holder.thumbnail);

			holder.playIcon.setVisibility(View.GONE);
		}

		// Outside WTWAT_PhotoForSingleDeviceActivity, IPC devices read
		// WTWAT_ShowIPCPhotoActivity's selection; every other case reads
		// WTWAT_PhotoForSingleDeviceActivity's. A null selection list hides the mark.
		if (deviceInfo.showIpcPhotos && !(context instanceof WTWAT_PhotoForSingleDeviceActivity)) {
			if (WTWAT_ShowIPCPhotoActivity.selectedItems != null && WTWAT_ShowIPCPhotoActivity.selectedItems.contains(entry)) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
		} else {
			if (WTWAT_PhotoForSingleDeviceActivity.selectedItems != null && WTWAT_PhotoForSingleDeviceActivity.selectedItems.contains(entry)) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
		}

		if (photos != null) {
			// A new listener is set on each bind and replaces the one left on a recycled view, so
			// the captured position and entry match the row now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This test requires the context to be WTWAT_ShowIPCPhotoActivity, while the
					// mark test above only excludes WTWAT_PhotoForSingleDeviceActivity. An IPC
					// device in a context of another class skips this branch and falls to the
					// instanceof checks below.
					if (deviceInfo.showIpcPhotos && context instanceof WTWAT_ShowIPCPhotoActivity) {
						if (!WTWAT_ShowIPCPhotoActivity.editMode) {
							// normal click and open photoViewActivity
							if (!entry.selected) {
								// The viewer gets every entry's name in the current sorted order
								// plus the tapped position, so it can open on the tapped entry and
								// page through the others.
								ArrayList list = new ArrayList();
								for (int i = 0; i < photos.size(); i++) {
									list.add(photos.get(i).name);
								}
								TimedEntry ae = photos.get(position);
								Intent intent = new Intent(context, WTWAT_PhotoViewActivity.class);
								intent.putExtra("uri", ae.name);
								AppLog.logVerbose("click", "PhotoGridFragment.isEditing =" + ae.getExtra());
								Bundle b = new Bundle();
								b.putInt("position", position);
								b.putString("deviceName", deviceInfo.name);
								b.putSerializable("deviceInfo", deviceInfo);
								b.putParcelableArrayList("list", list);
								intent.putExtras(b);
								context.startActivity(intent);
							} else {
								// Entries with the selected flag open in the player, with extra as
								// the file path and the entry time wrapped in a Date.
								Intent intent = new Intent(context, WTWAT_MPlayerActivity2.class);
								intent.putExtra("dev_uid", deviceInfo.uid);
								intent.putExtra("filePath", entry.getExtra());
								intent.putExtra("fileDate", new Date(entry.getTime()));
								context.startActivity(intent);
								AppLog.logVerbose("click", "PhotoGridFragment.isEditing =" + entry.getExtra());
							}
						} else {
							// edit, select to delete
							if (!WTWAT_ShowIPCPhotoActivity.selectedItems.contains(entry)) {
								// Toggles selection: an entry not yet in the static list is added
								// and its mark shown on the tapped view, and tapping it again
								// removes it and hides the mark. contains and remove rely on
								// TimedEntry equality.
								WTWAT_ShowIPCPhotoActivity.selectedItems.add(entry);
								((ImageView) v.findViewById(R.id.iv_imglist_del))
										.setVisibility(View.VISIBLE);
							} else {
								Log.i("dd", "hasclick not contained");
								WTWAT_ShowIPCPhotoActivity.selectedItems.remove(entry);
								((ImageView) v.findViewById(R.id.iv_imglist_del))
										.setVisibility(View.GONE);
							}
						}
					} else if (context instanceof WTWAT_PhotoForSingleDeviceActivity) {
						// Same flow as the IPC branch, but the mode flag and selection list come
						// from WTWAT_PhotoForSingleDeviceActivity.
						if (!WTWAT_PhotoForSingleDeviceActivity.selectionMode) {
							if (!entry.selected) {
								ArrayList list = new ArrayList();
								for (int i = 0; i < photos.size(); i++) {
									list.add(photos.get(i).name);
								}
								TimedEntry ae = photos.get(position);
								Intent intent = new Intent(context, WTWAT_PhotoViewActivity.class);
								intent.putExtra("uri", ae.name);
								AppLog.logVerbose("click", "PhotoGridFragment.isEditing =" + ae.getExtra());
								Bundle b = new Bundle();
								b.putInt("position", position);
								b.putString("deviceName", deviceInfo.name);
								b.putSerializable("deviceInfo", deviceInfo);
								b.putParcelableArrayList("list", list);
								intent.putExtras(b);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, WTWAT_MPlayerActivity2.class);
								intent.putExtra("dev_uid", deviceInfo.uid);
								intent.putExtra("filePath", entry.getExtra());
								intent.putExtra("fileDate", new Date(entry.getTime()));
								context.startActivity(intent);
								AppLog.logVerbose("click", "PhotoGridFragment.isEditing =" + entry.getExtra());
							}
						} else {
							// edit, select to delete
							if (!WTWAT_PhotoForSingleDeviceActivity.selectedItems.contains(entry)) {

								WTWAT_PhotoForSingleDeviceActivity.selectedItems.add(entry);
								((ImageView) v.findViewById(R.id.iv_imglist_del))
										.setVisibility(View.VISIBLE);
							} else {
								Log.i("dd", "hasclick not contained");
								WTWAT_PhotoForSingleDeviceActivity.selectedItems.remove(entry);
								((ImageView) v.findViewById(R.id.iv_imglist_del))
										.setVisibility(View.GONE);

								Log.i("gh", WTWAT_PhotoForSingleDeviceActivity.selectedItems.size() + "===");
							}
						}
					} else if (context instanceof WTWAT_DownPhotoForSingleDeviceActivity) {
						// Downloaded photos always open in the photo viewer, with no name list and
						// no selection mode.
						TimedEntry ae = photos.get(position);
						Intent intent = new Intent(context, WTWAT_PhotoViewActivity.class);
						intent.putExtra("uri", ae.name);
						AppLog.logVerbose("click", "PhotoGridFragment.isEditing =" + ae.getExtra());
						Bundle b = new Bundle();
						b.putInt("position", position);
						b.putString("deviceName", deviceInfo.name);
						b.putSerializable("deviceInfo", deviceInfo);
						intent.putExtras(b);
						context.startActivity(intent);
					}
					// Sent after every tap whichever branch ran, including taps that matched no
					// branch.
					handler.sendEmptyMessage(refreshWhat);
				}
			});
		}

		return convertView;
	}

	private class PhotoViewHolder {
		ImageView thumbnail;
		ImageView deleteIcon;
		ImageView playIcon;
	}

	/**
	 * Loads an 80 by 80 MINI_KIND video thumbnail on a background thread for the path given as the
	 * first execute argument, then places it in the target image view on the UI thread.
	 */
	public class ThumbnailLoadTask extends AsyncTask<String, Integer, Bitmap> {

		private ImageView imageView;

		@Override
		protected Bitmap doInBackground(String... params) {
			return AlbumFragment.getVideoThumbnail(params[0], 80, 80,
					MediaStore.Images.Thumbnails.MINI_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// If no image view is set by the time the task finishes, the bitmap is dropped.
			if (imageView != null) {
				imageView.setImageBitmap(result);
			}
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

	}

}
