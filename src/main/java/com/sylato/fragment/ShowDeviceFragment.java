/*
 * Shows a home tab with a product gallery, a banner image and a row of tab layouts, where the
 * images and visible tabs depend on the app's version suffix. onCreateView first picks the gallery
 * drawables and sizes and fills the banner. It then shows a loading overlay and builds the
 * adapter's views on a background AsyncTask, which attaches the adapter to the gallery and hides
 * the overlay on the main thread. Tab clicks go to other fragments through the hosting main
 * activity's switchContent. A static instance is kept for reuse through getInstance.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.util.MessageUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.widget.ImageCycleView;
import com.sylato.widget.ProgressOverlay2;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.velbevo.showdevice.GalleryFlow;
import com.velbevo.showdevice.ShowDeviceAdapter;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class ShowDeviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView but given its adapter only in LoadAdapterTask.onPostExecute, once
     * the adapter's views are built.
     */
    private GalleryFlow gallery;

    private LinearLayout myDeviceLayout;
    private LinearLayout myAlbumLayout;
    private LinearLayout demoPointLayout;
    private LinearLayout haichLogLayout;
    private LinearLayout helpLayout;
    private LinearLayout scenarioLayout;

    private ProgressOverlay2 loadingDialog;

    /**
     * Created lazily by getInstance, so every caller of that method shares the same fragment
     * object.
     */
    public static ShowDeviceFragment instance;

    private ImageView bannerImage;

    /**
     * Filled by loadImageResources; it must be set before the adapter is constructed in
     * onCreateView, because the adapter receives this array.
     */
    private int[] imageResIds;

    private ImageView backImage;
    private TextView titleText;
    private ImageCycleView topBanner;

    private DeviceListFragment myDeviceFragment;
    private AlbumFragment albumFragment;

    ShowDeviceAdapter adapter;

    /**
     * Sets up a banner that cycles automatically every 4000 ms over two local drawables. Each
     * entry's image is turned back into a resource id by the loader below. It is called only from
     * initTitleBar, for suffixes 23, 29 and 56.
     */
    private void initTopBanner(View rl) {
        topBanner = (ImageCycleView) rl.findViewById(R.id.icv_topView);
        topBanner.setAutoCycle(true);
        topBanner.setCycleDelayed(4000);
        topBanner.setVisibility(View.VISIBLE);
        if (WTWAT_UbiaApplication.isHdScreen) {
            android.view.ViewGroup.LayoutParams vg = topBanner.getLayoutParams();
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            // Height is the screen width times 0.57, truncated; for example a 1080 px wide display
            // gives (int) 615.6 = 615 px.
            vg.height = (int) (manager.getDefaultDisplay().getWidth() * 0.57f);
            topBanner.setLayoutParams(vg);
        }
        List<ImageCycleView.ImageInfo> list = new ArrayList<ImageCycleView.ImageInfo>();

        com.lidroid.xutils.BitmapUtils ab = new com.lidroid.xutils.BitmapUtils(getActivity());
        ab.clearCache();
        WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();

        list.add(new ImageCycleView.ImageInfo(R.drawable.wtwsrcimage_home_demonstration_point_banner01_haich, "111111111111", ""));

        list.add(new ImageCycleView.ImageInfo(R.drawable.wtwsrcimage_home_demonstration_point_banner02_haich, "222222222222222", ""));

        topBanner.loadData(list, new ImageCycleView.ImageLoader() {
            @Override
            public ImageView createImageView(ImageCycleView.ImageInfo imageInfo) {
                ImageView imageview = new ImageView(getActivity());
                // The image field holds a drawable id, so toString and parseInt recover the int;
                // an image value that is not numeric would throw NumberFormatException here.
                imageview.setImageResource(Integer.parseInt(imageInfo.image.toString()));
                return imageview;
            }
        });

    }

    /**
     * Does nothing when the fragment is detached or the host is not the main activity; otherwise
     * the activity swaps in the given fragment under the tag.
     */
    private void switchFragment(Fragment fragment, String tag) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof WTWAT_MainActivity) {
            WTWAT_MainActivity fca = (WTWAT_MainActivity) getActivity();
            fca.switchContent(fragment, tag);
        }
    }

    /**
     * Maps the version suffix to a group, then picks the banner drawable for that group. For
     * example, a static suffix "33" gives group 12 and banner01, and "10" gives group 14, also
     * banner01. Any exception is caught and printed, including one from calling equals on a null
     * static versionSuffix.
     */
    private void updateBanner() {
        int modelSuffix = -1;
        // 根据版本填充banner
        try {
            String suffix = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
            // The first matching branch wins: a getter value of "12", the h1 model group, or a
            // static suffix of "33" or "42" all give group 12.
            if (("12".equals(suffix))
                    || DeviceModelGroups.isModelGrouph1()
                    || (WTWAT_UbiaApplication.versionSuffix.equals("33"))
                    || ("42".equals(WTWAT_UbiaApplication.versionSuffix))) {

                modelSuffix = 12;
            } else if ("13".equals(suffix)) {
                modelSuffix = 13;
            } else if ("14".equals(suffix) || (WTWAT_UbiaApplication.versionSuffix.equals("10"))) {
                modelSuffix = 14;
            } else if ("15".equals(suffix)) {
                modelSuffix = 15;
            }

            if (modelSuffix == 12) {
                bannerImage.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_banner01);
            } else if (modelSuffix == 15) {
                bannerImage.setImageResource(R.drawable.wtwsrcimage_yes_home_demonstration_point_banner_keeper);

            } else if (modelSuffix == 13) {
                if (WTWAT_UbiaApplication.getApplicationInstance().isChineseLanguage()) {
                    bannerImage.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_banner_keeper);
                } else {
                    bannerImage.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_banner_keeper_english);
                }
            } else if (modelSuffix == 14) {
                bannerImage.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_banner01);
            } else if ("23".equals(suffix)
                    || (WTWAT_UbiaApplication.versionSuffix.equals("29"))
                    || (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("56"))){
                bannerImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ShowDeviceFragment getInstance() {
        if (instance == null) {
            instance = new ShowDeviceFragment();
        }
        return instance;
    }

    /**
     * Binds the title bar, sets the title text and hides the back arrow. For suffixes 23, 29 and
     * 56 it also starts the cycling top banner.
     */
    private void initTitleBar(View v) {
        backImage = (ImageView) v.findViewById(R.id.back);
        titleText = (TextView) v.findViewById(R.id.title);
        if ("23".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())
                || (WTWAT_UbiaApplication.versionSuffix.equals("29"))
                || (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("56"))){
            initTopBanner(v);
        }
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPinZhanShi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.GONE);

    }

    /**
     * Chooses two or three gallery drawables from the static versionSuffix, checking suffixes in a
     * fixed order. Suffix 13 picks a Chinese or English pair by language, and any unlisted suffix
     * falls to the "none" pair. Unlike updateBanner, nothing is caught here, so a null
     * versionSuffix throws at the first equals.
     */
    public void loadImageResources() {
        if (WTWAT_UbiaApplication.versionSuffix.equals("14") || (WTWAT_UbiaApplication.versionSuffix.equals("10"))) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics02,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_02};
        } else if (WTWAT_UbiaApplication.versionSuffix.equals("32")) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics_none,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_none};
        } else if (WTWAT_UbiaApplication.versionSuffix.equals("15")) {

            imageResIds = new int[]{R.drawable.wtwsrcimage_yes_home_demonstration_point_pics01,
                    R.drawable.wtwsrcimage_yes_home_demonstration_point_pics02,
                    R.drawable.wtwsrcimage_yes_home_demonstration_point_pics03};
        } else if (WTWAT_UbiaApplication.versionSuffix.equals("23")
                || (WTWAT_UbiaApplication.versionSuffix.equals("29"))
                || (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("56"))) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics01,
                    R.drawable.wtwsrcimage_home_demonstration_point_pics02,
                    R.drawable.wtwsrcimage_home_demonstration_point_pics03};

        } else if (WTWAT_UbiaApplication.versionSuffix.equals("12")) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics03,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_03};
        } else if (WTWAT_UbiaApplication.versionSuffix.equals("33")) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics_none,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_none};
        } else if ("42".equals(WTWAT_UbiaApplication.versionSuffix)) {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics_none,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_none};

        } else if ((WTWAT_UbiaApplication.versionSuffix.equals("13"))) {

            if (WTWAT_UbiaApplication.getApplicationInstance().isChineseLanguage()) {
                imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics01,
                        R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_01};
            } else {
                imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics_english,
                        R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_english};
            }
        } else {
            imageResIds = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_pics_none,
                    R.drawable.wtwsrcimage_home_demonstration_point_wifi_suit_e_303_none};
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.scenario_ll:// 场景
                MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_CiGongNengHaiWeiKaiF), Toast.LENGTH_SHORT);
                break;
            case R.id.help_ll:// 帮助
                // The intent's context comes from the DeviceListFragment singleton's activity, not
                // from this fragment.
                Intent intent = new Intent(DeviceListFragment.getInstance().getActivity(), WTWAT_IneyeGuideActitity.class);
                startActivity(intent);
                break;
            case R.id.my_device:
                // Reuses the DeviceListFragment singleton and shows it under the tag
                // "MainCameraFragment".
                myDeviceFragment = DeviceListFragment.getInstance();
                switchFragment(myDeviceFragment, "MainCameraFragment");
                break;
            // This is the tab this fragment already represents, so a click does nothing.
            case R.id.my_demonstration_point:
                break;
            case R.id.my_haichlogo_point:
                // Cached in a field, so it is fetched once per fragment object and reused on later
                // clicks.
                if (haichLogFragment == null) {
                    haichLogFragment = HaichLogDeviceFragment.getInstance();
                }
                switchFragment(haichLogFragment, "ShowDevice");
                break;
            case R.id.my_album:
                // A new album fragment is made on each click, with its "key" argument set to -1.
                albumFragment = new AlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("key", -1);
                albumFragment.setArguments(bundle);
                switchFragment(albumFragment, "photo");
                break;

            default:
                break;
        }
    }

    HaichLogDeviceFragment haichLogFragment;

    /**
     * The order matters here. The image ids must exist before the adapter is built. The banner
     * must be sized before updateBanner fills it. The overlay must be shown before the task
     * starts, so that onPostExecute can hide it. The task runs while the rest of the layout is
     * bound on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = View.inflate(getActivity(), R.layout.wtwlayout_fragment_showdevice, null);

        loadImageResources();
        gallery = (GalleryFlow) v.findViewById(R.id.gallery_flow);
        bannerImage = (ImageView) v.findViewById(R.id.banner_iv);
        if (WTWAT_UbiaApplication.isHdScreen) {
            android.view.ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            params.height = (int) (manager.getDefaultDisplay().getWidth() * 0.57f);
            bannerImage.setLayoutParams(params);
        }
        updateBanner();

        adapter = new ShowDeviceAdapter(getActivity(), imageResIds);

        loadingDialog = new ProgressOverlay2(getActivity());
        loadingDialog.showLoading();

        // An empty array is passed because doInBackground ignores its parameters.
        new LoadAdapterTask().execute(new CameraDevice[0]);

        initTitleBar(v);
        myDeviceLayout = (LinearLayout) v.findViewById(R.id.my_device);
        myAlbumLayout = (LinearLayout) v.findViewById(R.id.my_album);

        helpLayout = (LinearLayout) v.findViewById(R.id.help_ll);
        scenarioLayout = (LinearLayout) v.findViewById(R.id.scenario_ll);
        scenarioLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        // Suffix 13 hides the scenario, help and album tabs, and the block below relabels the demo
        // tab for it.
        if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
            scenarioLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);
            myAlbumLayout.setVisibility(View.GONE);
        }
        demoPointLayout = (LinearLayout) v.findViewById(R.id.my_demonstration_point);

        // The demonstration tab is marked as selected because this fragment is that tab.
        myDeviceLayout.setSelected(false);
        myAlbumLayout.setSelected(false);
        demoPointLayout.setSelected(true);

        myDeviceLayout.setOnClickListener(this);
        myAlbumLayout.setOnClickListener(this);
        demoPointLayout.setOnClickListener(this);
        if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
            ImageView iv = (ImageView) v.findViewById(R.id.demo_tab_iv);
            TextView tv = (TextView) v.findViewById(R.id.demo_tab_tv);
            tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
            iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
        }

        // The log tab is made visible and clickable only for suffixes 23, 29 and 56; for other
        // suffixes no listener is set on it here.
        if (WTWAT_UbiaApplication.versionSuffix.equals("23")
                || (WTWAT_UbiaApplication.versionSuffix.equals("29"))
                || (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("56"))){
            haichLogLayout = (LinearLayout) v.findViewById(R.id.my_haichlogo_point);
            haichLogLayout.setOnClickListener(this);
            ImageView iv = (ImageView) v.findViewById(R.id.haichlog_tab_iv);
            TextView tv = (TextView) v.findViewById(R.id.haichlog_tab_tv);
            tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
            iv.setImageResource(R.drawable.wtwsrcimage_home_tab_log);
            LinearLayout ll=(LinearLayout) v.findViewById(R.id.my_haichlogo_point);
            ll.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Builds the adapter's device views off the main thread, then attaches the adapter and hides
     * the overlay on the main thread. It relies on adapter, gallery and loadingDialog being
     * assigned before execute is called.
     */
    class LoadAdapterTask extends AsyncTask<CameraDevice, Void, Void> {

        @Override
        protected Void doInBackground(CameraDevice... params) {
            adapter.buildDeviceViews();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            gallery.setAdapter(adapter);
            loadingDialog.concealLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
