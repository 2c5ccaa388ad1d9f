/*
 * Shows every camera in DeviceListFragment.cameraList as a row with its name, model, status and
 * thumbnail. getInstance hands out one shared fragment, created on the first call. onCreateView
 * inflates the list layout and keeps its ListView, and onActivityCreated, which runs after it,
 * attaches an adapter over the shared camera list itself. Each row's thumbnail comes from the
 * device's in-memory bitmap, else from its thumbnail file through the image loader, else from the
 * default drawable.
 */
package com.sylato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.sylato.base.MainActivityFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.List;

/**
 * <p/>
 * 文件界面
 */
public class WTWAT_FileDeviceFragment extends MainActivityFragment implements AdapterView.OnItemClickListener {

    private ListView listView;


    private DeviceListItemAdapter adapter;

    /**
     * Filled by getInstance on its first call and then returned to every later caller.
     */
    public static volatile WTWAT_FileDeviceFragment instance;

    public static WTWAT_FileDeviceFragment getInstance() {
        Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
        if (instance == null) {
            instance = new WTWAT_FileDeviceFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter keeps the cameraList reference, not a copy, so the rows reflect the list's
        // current contents each time the ListView asks the adapter.
        adapter = new DeviceListItemAdapter(getActivity(), DeviceListFragment.cameraList);

        // listView was set in onCreateView, which the fragment lifecycle runs before this method.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.wtwlayout_list, null);
        listView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    }


    private class DeviceListItemAdapter extends BaseAdapter {

        class PhotoItemHolder {
            public TextView primaryView;
            public TextView secondaryView;
            public TextView thirdView;
            public ImageView thumbnailView;
        }

        private List<CameraDevice> devices;
        private Context context;
        protected ImageLoader imageLoader = ImageLoader.getInstance();

        private DisplayImageOptions displayOptions;

        public DeviceListItemAdapter(Context context,
                                     List<CameraDevice> devices) {
            super();
            this.context = context;
            this.devices = devices;
            // The default drawable is used while loading, for an empty uri and when loading fails,
            // so a row has an image while its file is fetched.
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
            // The position doubles as the row id, so ids change when entries are added or removed
            // before a row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoItemHolder holder = null;

            CameraDevice device = devices.get(position);

            // Row views are reused: a new view stores its holder as a tag and a recycled view
            // hands it back, so findViewById runs only once per view.
            if (convertView == null) {
                holder = new PhotoItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_photo_device_list_item, null);
                holder.primaryView = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
                holder.secondaryView = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
                holder.thirdView = (TextView) convertView.findViewById(R.id.cuepointListItemThird);
                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
                convertView.setTag(holder);
            } else {
                holder = (PhotoItemHolder) convertView.getTag();
            }

            holder.primaryView.setText(device.name);
            holder.secondaryView.setText(device.model);
            holder.thirdView.setText(device.status);

            if (device.getThumbnail() != null) {
                holder.thumbnailView.setImageBitmap(device.getThumbnail());
            } else {
                if (new File(device.getThumbnailPath()).exists()) {
                    imageLoader.displayImage("file://" + device.getThumbnailPath(), holder.thumbnailView, displayOptions);
                } else {
                    holder.thumbnailView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                }
            }

            return convertView;
        }
    }
}
