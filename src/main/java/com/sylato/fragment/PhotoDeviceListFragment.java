/*
 * Lists the cameras in DeviceListFragment's shared cameraList, each row with a name, a second line
 * and a thumbnail. Tapping a row opens that camera's photo list activity. onCreateView finds the
 * ListView, and onActivityCreated then binds the adapter and click listener to it. The adapter and
 * the click handler index the same list, so row positions map straight to cameras.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.WTWAT_CameraPhotoListActivity;
import com.sylato.base.BaseFragment;
import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.List;

public class PhotoDeviceListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	/**
	 * Wraps the shared list itself, not a copy, so it reflects changes only when it is notified or
	 * the list is redrawn.
	 */
	private DeviceAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, which is why listView is already set here.
		adapter = new DeviceAdapter(getActivity(), DeviceListFragment.cameraList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.wtwlayout_list, null);
		
		listView = (ListView)view.findViewById(R.id.list);
 		
		return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Position indexes cameraList directly; this relies on the list having no header rows and
		// on the adapter holding the same list.
		CameraDevice cameraInfo = DeviceListFragment.cameraList.get(position);
		Intent intent = new Intent(getActivity(), WTWAT_CameraPhotoListActivity.class);
		// The CameraDevice goes in as an extra, so it must be Parcelable or Serializable.
		intent.putExtra("deviceInfo", cameraInfo);
		startActivity(intent);
	}
	
	private class DeviceAdapter extends BaseAdapter{

		private Context context;
		private List<CameraDevice> devices;
	    /**
	     * Shared loader instance; displayOptions puts the default picture in place while loading,
	     * for an empty URI and on failure.
	     */
	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	    private DisplayImageOptions displayOptions;
		public DeviceAdapter(Context context,
				List<CameraDevice> devices) {
			this.context = context;
			this.devices = devices;
	        displayOptions = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.wtwsrcimage_home_pics_defualt)
	        .showImageForEmptyUri(R.drawable.wtwsrcimage_home_pics_defualt)
	        .showImageOnFail(R.drawable.wtwsrcimage_home_pics_defualt)
	        .build();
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

		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag, so findViewById
		 * runs only when a row is first inflated.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder vh;
			final CameraDevice device = devices.get(pos);
			View view;
			if(convertView == null)
			{
				vh = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.wtwlayout_photo_device_list_item, null);
				vh.titleView = (TextView)view.findViewById(R.id.cuepointListItemPrimary);
				vh.subtitleView = (TextView)view.findViewById(R.id.cuepointListItemSecondary);
				vh.thumbnailView = (ImageView)view.findViewById(R.id.cuepointListItemThumbnail);
				view.setTag(vh);
			}
			else
			{
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			vh.titleView.setText(device.displayName);
			vh.subtitleView.setText(device.secondaryText);
			// Thumbnail order: the in-memory bitmap first, then the thumbnail file loaded by
			// ImageLoader, and the default picture if the file is missing.
			if (device.getThumbnail() != null) {
				vh.thumbnailView.setImageBitmap(device.getThumbnail());
			} else {
				File thumbFile = new File(device.getThumbnailPath());
				if (thumbFile.exists()) {
					String thumbFileUrl = "file://" + device.getThumbnailPath();
					imageLoader.displayImage(thumbFileUrl, vh.thumbnailView, displayOptions);
				} else {
					vh.thumbnailView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
				}
			}
			return view;
		}
		
	    /**
	     * Caches the three child views of one row between getView calls.
	     */
	    class ViewHolder {
	        public TextView titleView;
	        public TextView subtitleView;
	        public ImageView thumbnailView;
	    }

	}

}
