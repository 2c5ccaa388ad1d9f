/*
 * Shows video entries as list rows, each with a title, a thumbnail, a caption and a download
 * button. replaceItems fills and sorts the adapter's own list. getView binds one OssMessage per
 * row and reuses recycled rows through a holder kept in the row's tag. Whether the download button
 * appears depends on a local file in the folder given to setFolderName. Download clicks go to the
 * CloudSaveProvider given to setFileActionListener.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.OssMessage;
import com.sylato.util.CommonUtil;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudVideoFileAdapter extends BaseAdapter {
	private Context context;
	private List<OssMessage> items = new ArrayList<>();

	private String folderName;
	private CloudSaveProvider fileActionListener;

	public CloudVideoFileAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 替换列表中所有的元素
	 */
	public void replaceItems(List<OssMessage> items) {
		// Copies into the adapter's own list rather than keeping the caller's, then sorts by
		// OssMessage's natural order, so positions follow that order and not the order passed in.
		this.items.clear();
		this.items.addAll(items);
		Collections.sort(this.items);
		this.notifyDataSetChanged();
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setFileActionListener(CloudSaveProvider fileActionListener) {
		this.fileActionListener = fileActionListener;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		CloudVideoFileViewHolder holder;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the holder tag.
		if (convertView == null) {
			holder = new CloudVideoFileViewHolder();
			row = View.inflate(context,
					R.layout.wtwlayout_item_cloud_video_file, null);
			holder.thumbnailView = (ImageView) row
					.findViewById(R.id.thumbnail_img);
			holder.nameView = (TextView) row.findViewById(R.id.fileName_txt);
			holder.timeView = (TextView) row.findViewById(R.id.time_txt);
			holder.downloadIconView = (ImageView) row
					.findViewById(R.id.downloadfile_img);
			holder.optionLayout = (LinearLayout) row
					.findViewById(R.id.option_ll);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (CloudVideoFileViewHolder) row.getTag();
		}

		final OssMessage item = items.get(position);
		holder.nameView.setText(item.getTitle());

		// A file of the same name already present under cameraDir/folderName counts as downloaded,
		// so the download icon and option area are hidden but still take up space.
		File file = new File(WTWAT_UbiaApplication.cameraDir + "/"
				+ folderName + "/" + item.getFileName());
		if (file.exists()) {
			holder.downloadIconView.setVisibility(View.INVISIBLE);
			holder.optionLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.downloadIconView.setVisibility(View.VISIBLE);
			holder.optionLayout.setVisibility(View.VISIBLE);
		}
		// The listener is set again on each bind so that a recycled row reports the item it now
		// shows, not the one it was created for.
		holder.downloadIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fileActionListener != null) {
					fileActionListener.onDownloadClick(item,folderName);
				}
			}
		});

int MainType = item.getCode();
		String doctext = CommonUtil.getCodeText(context, MainType, "");

		// Sizes are in bytes and are shown in megabytes with two decimals: 5242880 / 1048576 gives
		// 5.00, shown as " Size:5.00M" after the code text; the decimal separator follows the
		// default locale.
		if (item.getThumbnail() != null && item.getType() != 1) {// 判断有没有缩略图,Tf卡录像有缩略图，directory录像文件为0的
			holder.thumbnailView.setImageBitmap(item.getThumbnail());
			holder.timeView.setText(doctext + " Size:"
					+ String.format("%.2f", item.getFileSize() / 1048576f)
					+ "M");

		}
		else if (item.getType() == 0) {// 处理直接Directory录像文件为0的情况
			holder.thumbnailView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.wtwsrcimage_home_pics_defualt));
			holder.timeView.setText(doctext + " Size:"
					+ String.format("%.2f", item.getFileSize() / 1048576f)
					+ "M");
		}
		
		
		else if (item.getType() == 1) {

			if (item.getThumbnail() != null) {
				holder.thumbnailView.setImageBitmap(item.getThumbnail());
			} else {
				holder.thumbnailView
						.setImageDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.wtwsrcimage_timeline_searchresults_video_default));

			}
			// For type 1, a path containing .AMR in any letter case replaces the caption with the
			// leave-message text and forces the default video image even when a thumbnail exists;
			// type 1 rows show no size.
			if (item.getPath().toUpperCase().contains(".AMR")) {
				doctext = ""
						+ WTWAT_UbiaApplication
								.getApplicationInstance()
								.getString(
										R.string.MyCameraFcammaxmaxproStringMix_leaveamessage);
				holder.thumbnailView
						.setImageDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.wtwsrcimage_timeline_searchresults_video_default));
			} else if (item.getPath().toUpperCase().endsWith(".MP4")) {
				doctext = "" + doctext;
			}

			holder.timeView.setText(doctext + " ");

		}

		return row;
	}

	class CloudVideoFileViewHolder {
		ImageView thumbnailView;
		TextView nameView;
		TextView timeView;
		ImageView downloadIconView;
		LinearLayout optionLayout;
	}

}
