/*
 * Shows the cameras from the shared static DeviceListFragment.cameraList as a list, and a tap on
 * an online camera opens WTWAT_HAICHLogManagementInIpcActivity with that camera's uid. A bottom
 * tab bar hands other screens to the hosting WTWAT_MainActivity through switchContent. Which tabs
 * appear, and where the demo tab leads, depend on WTWAT_UbiaApplication.versionSuffix.
 * onCreateView must finish before onActivityCreated, because the adapter is attached to the
 * ListView found during inflation. One instance is shared through getInstance.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.WTWAT_HAICHLogManagementInIpcActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseFragment;
import com.sylato.bean.CameraDevice;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.List;


public class HaichLogDeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Shared instance handed out by getInstance; once created it stays set for the life of the
     * process.
     */
    public static HaichLogDeviceFragment instance = null;

    private TextView rightTextView;
    private LinearLayout emptyPhotoLayout;

    private RelativeLayout topLayout;
    private ListView deviceList;
    private DeviceListAdapter adapter;
    private int selectedIndex;

    private CameraDevice selectedDevice;

    private ImageView backButton;
    private TextView titleView;

    private LinearLayout myDeviceLayout;
    private LinearLayout myAlbumLayout;
    private LinearLayout demoPointLayout;
    private LinearLayout haichLogLayout;

    private DeviceListFragment cameraFragment;
    private AppStoreFragment appStoreFragment;
    private ShowDeviceFragment showDeviceFragment;
    private AlbumFragment albumFragment;

    /**
     * Creates the fragment only on the first call, while instance is null; every later call
     * returns that same object.
     */
    public static HaichLogDeviceFragment getInstance() {
        if (HaichLogDeviceFragment.instance == null) {
            HaichLogDeviceFragment.instance = new HaichLogDeviceFragment();
        }
        return HaichLogDeviceFragment.instance;
    }

    /**
     * The ListView can be used here because onCreateView has already assigned deviceList. The
     * adapter keeps the cameraList object itself, so row positions match the indexes onItemClick
     * reads from that list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new DeviceListAdapter(getActivity(), DeviceListFragment.cameraList);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(this);
    }


    /**
     * Clicks from right2_tv and my_haichlogo_point also arrive here, but neither matches a case,
     * so they have no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                // getActivity() is null while the fragment is detached, so the click is dropped
                // instead of being cast.
                if (this.getActivity() == null)
                    return;
                if (this.getActivity() instanceof WTWAT_MainActivity) {
                    ((WTWAT_MainActivity) this.getActivity()).toggle();
                }
                break;
            case R.id.my_device: {
                // Reuses DeviceListFragment's shared instance, so going back to the device tab
                // restores that same fragment under the tag "MainCameraFragment".
                cameraFragment = DeviceListFragment.getInstance();
                switchFragment(cameraFragment, "MainCameraFragment");
            }
            break;

            case R.id.my_album:
                // A new AlbumFragment is built on each tap, with argument "key" set to -1. How -1
                // is read is up to AlbumFragment.
                albumFragment = new AlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("key", -1);
                albumFragment.setArguments(bundle);
                switchFragment(albumFragment, "photo");
                break;
            case R.id.my_demonstration_point:
                // The demo tab opens a different screen depending on the build's version suffix
                if (WTWAT_UbiaApplication.versionSuffix.equals("14")) {
                    // ShowDeviceFragment is fetched once and cached in the field; later taps in
                    // any branch reuse the cached object.
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();

                    switchFragment(showDeviceFragment, "ShowDevice");
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("12")
                        || WTWAT_UbiaApplication.versionSuffix.equals("33")
                        || "42".equals(WTWAT_UbiaApplication.versionSuffix)
                ) {
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();

                    switchFragment(showDeviceFragment, "ShowDevice");
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
                    // For suffix "13" the target depends on the device language: Chinese opens
                    // AppStoreFragment and any other language opens ShowDeviceFragment.
                    if (WTWAT_UbiaApplication.isChineseLanguage()) {
                        if (appStoreFragment == null)
                            appStoreFragment = AppStoreFragment.getInstance();

                        switchFragment(appStoreFragment, "Appstore");
                    } else {
                        if (showDeviceFragment == null)
                            showDeviceFragment = ShowDeviceFragment.getInstance();

                        switchFragment(showDeviceFragment, "ShowDevice");
                    }

                } else if (WTWAT_UbiaApplication.versionSuffix.equals("16")) {
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();

                    switchFragment(showDeviceFragment, "ShowDevice");
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("27")) {
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();

                    switchFragment(showDeviceFragment, "ShowDevice");
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("15")) {
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();

                    switchFragment(showDeviceFragment, "ShowDevice");
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("20")) {
                    // Suffix "20" starts a separate activity instead of swapping fragments. Its
                    // Context comes from DeviceListFragment's shared instance, not from this
                    // fragment.
                    Intent intent = new Intent(DeviceListFragment.getInstance().getActivity(), WTWAT_IneyeGuideActitity.class);
                    startActivity(intent);
                } else if (WTWAT_UbiaApplication.versionSuffix.equals("23")
                        || WTWAT_UbiaApplication.versionSuffix.equals("29")
                        || WTWAT_UbiaApplication.versionSuffix.equals("56"))
                {
                    if (showDeviceFragment == null)
                        showDeviceFragment = ShowDeviceFragment.getInstance();
                    switchFragment(showDeviceFragment, "ShowDevice");
                }
                // A suffix not listed above, such as "99", matches no branch, and the tap does
                // nothing.
                break;
        }
    }

    /**
     * Delegates only when the host is WTWAT_MainActivity; under any other host, or while detached,
     * the request is ignored.
     */
    private void switchFragment(Fragment to, String tag) {
        if (this.getActivity() == null)
            return;
        if (this.getActivity() instanceof WTWAT_MainActivity) {
            ((WTWAT_MainActivity) this.getActivity()).switchContent(to, tag);
        }
    }

    /**
     * Inflates with a null parent, caches the header and tab views, registers this fragment as
     * click listener, then adjusts the tabs for the build suffix.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.wtwlayout_haich_log_list,
                null);
        deviceList = (ListView) view.findViewById(R.id.list);
        backButton = (ImageView) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian) );
        rightTextView = (TextView) view.findViewById(R.id.right2_tv);
        rightTextView.setOnClickListener(this);

        emptyPhotoLayout = (LinearLayout) view.findViewById(R.id.photo_empty);

        topLayout = (RelativeLayout) view.findViewById(R.id.layout_top2);

        // The right text view gets a listener above but is hidden here, so it cannot be tapped.
        rightTextView.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_left_title);
        backButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.left_ll).setOnClickListener(this);

        myDeviceLayout = (LinearLayout) view.findViewById(R.id.my_device);
        demoPointLayout = (LinearLayout) view.findViewById(R.id.my_demonstration_point);
        myAlbumLayout = (LinearLayout) view.findViewById(R.id.my_album);
        myAlbumLayout.setOnClickListener(this);
        demoPointLayout.setOnClickListener(this);
        myDeviceLayout.setOnClickListener(this);
        haichLogLayout = (LinearLayout) view.findViewById(R.id.my_haichlogo_point);
        haichLogLayout.setOnClickListener(this);


        // Suffixes "13" and "20" relabel the demo tab with their own string and icon, while "16"
        // and "27" hide it.
        if(WTWAT_UbiaApplication.versionSuffix.equals("13")){
            ImageView demoTabIv = (ImageView)view.findViewById(R.id.demo_tab_iv);
            TextView demoTabTv = (TextView)view.findViewById(R.id.demo_tab_tv);
            demoTabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
            demoTabIv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
        }else if(WTWAT_UbiaApplication.versionSuffix.equals("16")){
            if(demoPointLayout != null){
                demoPointLayout.setVisibility(View.GONE);
            }
        }else if(WTWAT_UbiaApplication.versionSuffix.equals("27")){
            if(demoPointLayout != null){
                demoPointLayout.setVisibility(View.GONE);
            }

        }else if(WTWAT_UbiaApplication.versionSuffix.equals("20")){
            ImageView demoTabIv = (ImageView)view.findViewById(R.id.demo_tab_iv);
            TextView demoTabTv = (TextView)view.findViewById(R.id.demo_tab_tv);
            demoTabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
            demoTabIv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
        }
        // This is a separate if, not part of the chain above, so for "23", "29" or "56" it runs
        // after that chain. It shows the log tab with its selected icon and label.
        if(WTWAT_UbiaApplication.versionSuffix.equals("23")
                || WTWAT_UbiaApplication.versionSuffix.equals("29")
                || WTWAT_UbiaApplication.versionSuffix.equals("56"))
        {
            ImageView demoTabIv = (ImageView)view.findViewById(R.id.haichlog_tab_iv);
            TextView demoTabTv = (TextView)view.findViewById(R.id.haichlog_tab_tv);
            demoTabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
            demoTabIv.setImageResource(R.drawable.wtwsrcimage_home_tab_log_sel);
            LinearLayout haichLOgLocatLint = (LinearLayout) view.findViewById(R.id.my_haichlogo_point);
            haichLOgLocatLint.setVisibility(View.VISIBLE);
        }

        return view;
    }


    /**
     * position indexes cameraList directly, which is valid because the adapter draws its rows from
     * that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        CameraDevice thisCamera = DeviceListFragment.cameraList.get(position);

        if(!thisCamera.online){
            // Appending "" turns the CharSequence from getText into the String that showToast
            // receives.
            getToastHelper().showToast(getActivity().getText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiLiXianQingJCWLZTBZXLJSB) + "");
            return;
        }

        Intent intent = new Intent(getActivity(), WTWAT_HAICHLogManagementInIpcActivity.class);
        // The target activity gets only the camera's uid under the key "uid".
        intent.putExtra("uid", thisCamera.uid);
        startActivity(intent);

    }

    /**
     * Builds one row per CameraDevice, with name, subtitle and thumbnail, reusing recycled rows
     * through a ViewHolder.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private Context context;
        private List<CameraDevice> devices;
        /**
         * Universal Image Loader's global singleton; it must be initialised before displayImage is
         * called.
         */
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions displayOptions;

        public DeviceListAdapter(Context context, List<CameraDevice> devices) {
            this.context = context;
            this.devices = devices;

            // The same default picture is used while loading, for an empty URI and when loading
            // fails.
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
            // Row ids are just positions, so an id does not stay with a device if the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CameraDevice current = devices.get(position);

            ViewHolder holder = null;

            // Inflation and findViewById run only for a new row; a recycled row gets its cached
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_haichlog_device_list_item, null);

                holder.primaryText = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
                holder.secondaryText = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.primaryText.setText(current.displayName);
            holder.secondaryText.setText(current.subtitle);

            // Prefer the in-memory snapshot, then the cached file, then the default picture
            imageLoader.cancelDisplayTask(holder.thumbnail);
            // The cancel above stops a load queued for this row's earlier position, so a late
            // result cannot overwrite the picture chosen here.
            if (current.getThumbnail() != null) {
                holder.thumbnail.setImageBitmap(current.getThumbnail());
            } else if (new File(current.getThumbnailPath()).exists()) {
                String _path = "file://" + current.getThumbnailPath();
                imageLoader.displayImage(_path, holder.thumbnail, displayOptions);
            } else {
                holder.thumbnail.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView primaryText;
            public TextView secondaryText;
            public ImageView thumbnail;
        }

    }
}
