/*
 * Builds a home-screen tab with a cycling picture banner, a header picture fetched over HTTP, a
 * product list built from string arrays, and tab buttons that hand navigation to the host
 * activity. onCreateView wires the views and starts DeviceDataLoadTask, which decodes list images
 * off the main thread and fills the adapter in onPostExecute. It also starts BannerDownloadThread,
 * whose bitmap reaches the UI through BannerHandler. The app's version suffix and language choose
 * which tabs are hidden and which labels and pictures show. initHeader must run before the suffix
 * checks, because those checks write to titleTv and mallIv, which initHeader looks up.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.BitmapUtils;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseFragment;
import com.sylato.bean.ThumbnailItem;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.ImageCycleView;
import com.sylato.widget.ImageCycleView.ImageInfo;
import com.sylato.widget.ImageCycleView.ImageLoader;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.velbevo.showdevice.ShowDeviceAdapter;
import com.dordenex.NVRIPC.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppStoreFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Where the store's pictures are served; a setting, so a run can point it at this machine.
	 */
	static final String MALL_IMAGE_URL = System.getProperty("mall.image.url",
			"http://203.0.113.10/android/00/13/01/keeperliveImage/android/");

	private ProgressOverlay2 loadingDialog;
	/**
	 * Nine slots, indexed in step with imageIds and deviceNames; onPostExecute reads slot i for
	 * each name, so deviceNames must not have more than nine entries or the read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Bitmap[] deviceImages = new Bitmap[9];
	/**
	 * Same size and indexing rule as deviceImages, filled from detailImageIds; unfilled slots stay
	 * null and reach the list rows as null bitmaps.
	 */
	private Bitmap[] deviceDetailImages = new Bitmap[9];
	private TextView titleTv;
	/**
	 * Read from resources in onCreateView; each entry becomes one list row, paired by index with
	 * deviceDetails, which must be at least as long.
	 */
	private String[] deviceNames;
	private String[] deviceDetails;
	/**
	 * Both id arrays start empty, so the background loops decode nothing and every row gets null
	 * images until ids are supplied.
	 */
	private int[] imageIds;
	private int[] detailImageIds;
	private DeviceListAdapter adapter;
	/**
	 * Owned by this fragment and filled only in onPostExecute; the adapter holds the same list
	 * object, so rows appear once the task has finished.
	 */
	private List<ThumbnailItem> deviceList;

	private ScrollViewOfListView deviceListView;

	private ImageCycleView topBanner;

	private DeviceListFragment cameraFragment;
	private AlbumFragment albumFragment;

	private LinearLayout myDeviceLayout;
	private LinearLayout myAlbumLayout;
	private ImageView backIv;
	private ImageView mallIv;
	private LinearLayout scenarioLayout;
	private LinearLayout helpLayout;
	private LinearLayout demoLayout;
	private LinearLayout haichLogoLayout;

	ShowDeviceAdapter showDeviceFragment;
	HaichLogDeviceFragment haichLogFragment;
	BitmapUtils bitmapUtils;

	public static AppStoreFragment instance;

	/**
	 * Created lazily on the first call and returned on every later call, so all callers share one
	 * fragment object until the static field is replaced.
	 */
	public static AppStoreFragment getInstance() {

		if (instance == null) {
			instance = new AppStoreFragment();
		}
		return instance;
	}

	private ImageView bannerIv;
	/**
	 * Created on the main thread in initHeader, so its messages are handled on the main thread,
	 * where touching bannerIv is allowed.
	 */
	private Handler bannerHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Runs before the layout is inflated and the string arrays are read, so those reads happen
		// after any locale change it makes.
		WTWAT_UbiaApplication.getApplicationInstance().updateLocale(getActivity());
		View view = View.inflate(getActivity(), R.layout.wtwlayout_fragment_appstore, null);
		deviceList = new ArrayList<>();
		deviceNames = getActivity().getResources().getStringArray(R.array.app_store_device);
		deviceDetails = getActivity().getResources().getStringArray(R.array.app_store_device_detail);
		imageIds = new int[]{};
		detailImageIds = new int[]{};
		deviceListView = (ScrollViewOfListView) view.findViewById(R.id.appstore_list);
		bannerIv = (ImageView) view.findViewById(R.id.banner_iv);
		loadingDialog = new ProgressOverlay2(getActivity());
		// Shown before the task starts, and hidden only in the task's onPostExecute; if the task
		// never finishes, the overlay stays up.
		loadingDialog.showLoading();
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting behind them in the default serial queue.
		new DeviceDataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Must come before the suffix branches below, which set text on titleTv and images on
		// mallIv; both are null until this call.
		initHeader(view);

		myDeviceLayout = (LinearLayout) view.findViewById(R.id.my_device);
		myAlbumLayout = (LinearLayout) view.findViewById(R.id.my_album);
		helpLayout = (LinearLayout) view.findViewById(R.id.help_ll);
		scenarioLayout = (LinearLayout) view.findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		// Suffix 13 hides the scenario, help and album tabs; their click listeners stay set but
		// cannot fire while the views are gone.
		if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
			scenarioLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.GONE);
			myAlbumLayout.setVisibility(View.GONE);
		}
		demoLayout = (LinearLayout) view.findViewById(R.id.my_demonstration_point);
		demoLayout.setOnClickListener(this);

		// The demonstration tab starts as the selected one, so its selector drawables show the
		// active state at first.
		myDeviceLayout.setSelected(false);
		myAlbumLayout.setSelected(false);
		demoLayout.setSelected(true);
		myDeviceLayout.setOnClickListener(this);
		myAlbumLayout.setOnClickListener(this);

		if (DeviceModelGroups.isModelGroupC()) {
			TextView demo_tab_tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			demo_tab_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
		}

		// For suffix 13 the demo tab and title use the help label, and the language string picks
		// the matching helper picture. A language not listed falls to the last branch, which
		// changes the tab text back to the product label and uses the other tab icon while leaving
		// mallIv unchanged.
		if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
			ImageView demo_tab_iv = (ImageView) view.findViewById(R.id.demo_tab_iv);
			TextView demo_tab_tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			demo_tab_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));

			String lang = WTWAT_UbiaApplication.getAppLanguage();

			if ("English".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			} else if ("vi".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_vn);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			} else if ("Italy".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_it);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			} else if ("France".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_fr);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			} else if ("German".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_de);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			} else if ("es".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_spanish);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
			} else if ("Japan".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_jp);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
			} else if ("ru".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_keeper_helper_ru);
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);
			} else {
				demo_tab_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
				demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
			}

		}

		// For suffixes 23, 56 and 29 the log tab is labelled, given its icon, made visible and
		// routed through onClick.
		if (WTWAT_UbiaApplication.versionSuffix.equals("23") || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("56")
				|| WTWAT_UbiaApplication.versionSuffix.equals("29")) {
			haichLogoLayout = (LinearLayout) view.findViewById(R.id.my_haichlogo_point);
			haichLogoLayout.setOnClickListener(this);
			ImageView logTabIv = (ImageView) view.findViewById(R.id.haichlog_tab_iv);
			TextView logTabTv = (TextView) view.findViewById(R.id.haichlog_tab_tv);
			logTabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
			logTabIv.setImageResource(R.drawable.wtwsrcimage_home_tab_log);

			LinearLayout logView = (LinearLayout) view.findViewById(R.id.my_haichlogo_point);
			logView.setVisibility(View.VISIBLE);

		}

		// Suffix 16 always sets the help label and the same tab icon; only the mallIv picture
		// depends on the language, and a language not listed keeps the layout's default picture.
		if (WTWAT_UbiaApplication.versionSuffix.equals("16")) {
			TextView demo_tab_tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			ImageView demo_tab_iv = (ImageView) view.findViewById(R.id.demo_tab_iv);
			demo_tab_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
			demo_tab_iv.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_ineye);

			String lang = WTWAT_UbiaApplication.getAppLanguage();

			if ("English".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_help);

			} else if ("vi".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_vn);

			} else if ("Italy".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_it);

			} else if ("France".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_fr);

			} else if ("German".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_german);

			} else if ("es".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_spanish);
			} else if ("Japan".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_jp);
			} else if ("ru".equals(lang)) {
				mallIv.setImageResource(R.drawable.wtwsrcimage_brasalix_helper_ru);
			}

		}

		initBanner(view);

		return view;
	}

	/**
	 * Looks up the title and back views, hides the back button, and starts the header picture
	 * download.
	 */
	private void initHeader(View v) {
		backIv = (ImageView) v.findViewById(R.id.back);
		titleTv = (TextView) v.findViewById(R.id.title);
		titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
		backIv.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backIv.setVisibility(View.GONE);
		// The handler is assigned before the thread starts, so the run method always finds it
		// and the header image is delivered however quickly the download completes.
		bannerHandler = new BannerHandler();
		new BannerDownloadThread().start();
		// 商城图标
		mallIv = (ImageView) v.findViewById(R.id.mall_iv);
	}

	private void initBanner(View v) {
		// Auto-cycling with a 4000 ms delay, so each banner picture shows for about four seconds.
		topBanner = (ImageCycleView) v.findViewById(R.id.icv_topView);
		topBanner.setAutoCycle(true);
		topBanner.setCycleDelayed(4000);

		List<ImageInfo> infoList = new ArrayList<>();
		final BitmapUtils bandHelper = new BitmapUtils(getActivity());
		// Clearing the cache on every view creation makes the banner pictures load again from
		// MALL_IMAGE_URL instead of from stored copies.
		bandHelper.clearCache();
		// Every branch adds the same two entries, so for now neither the suffix nor the language
		// changes the banner.
		if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
			if (WTWAT_UbiaApplication.getApplicationInstance().isChineseLanguage()) {
				infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner01.png", "11", "eeee"));
				infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner02.png", "222", "rrrr"));
			} else {
				infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner01.png", "11", "eeee"));
				infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner02.png", "222", "rrrr"));

			}
		} else {
			infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner01.png", "11", "eeee"));
			infoList.add(new ImageInfo(MALL_IMAGE_URL + "home_mall_banner02.png", "222", "rrrr"));
		}
		// The cycle view calls createImageView for each entry it needs; the ImageView is returned
		// at once, and BitmapUtils fills it in when the download finishes.
		topBanner.loadData(infoList, new ImageLoader() {
			@Override
			public ImageView createImageView(ImageInfo imageInfo) {
				ImageView image = new ImageView(getActivity());
				bandHelper.display(image, imageInfo.image.toString());
				return image;
			}
		});

	}

	/**
	 * Does nothing when the fragment is detached or the host is not WTWAT_MainActivity, so a click
	 * in either state is ignored.
	 */
	private void switchFragment(Fragment targetFragment, String tag) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof WTWAT_MainActivity) {
			((WTWAT_MainActivity) getActivity()).switchContent(targetFragment, tag);
		}
	}

	class DeviceDataLoadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {

			// Runs off the main thread; getActivity() is read per image, so the fragment must stay
			// attached while the task runs or the call fails on null.
			for (int i = 0; i < imageIds.length; i++) {
				int id = imageIds[i];
				Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), id);
				deviceImages[i] = bmp;
			}

			for (int i = 0; i < detailImageIds.length; i++) {
				int id = detailImageIds[i];
				Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), id);
				deviceDetailImages[i] = bmp;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.concealLoading();

			// Builds one ThumbnailItem per name: the title comes from deviceNames, the detail text
			// is stored through setUrl, and both bitmaps come from the same index. For example,
			// with three names the rows hold indices 0 to 2 of each array.
			for (int i = 0; i < deviceNames.length; i++) {
				ThumbnailItem item = new ThumbnailItem();
				String name = deviceNames[i];
				item.setTitle("" + name);
				String deviceDetail = deviceDetails[i];
				item.setUrl("" + deviceDetail);
				item.setImage(deviceImages[i]);
				item.setThumbnail(deviceDetailImages[i]);
				deviceList.add(item);
				AppLog.logWithCaller("",
						"    appStore_Deivce:" + deviceNames[i] + "        appStore_Deivce_Detail:" + deviceDetails[i]);
			}

			adapter = new DeviceListAdapter(getActivity(), deviceList);
			deviceListView.setAdapter(adapter);
			// Every row click shows the same short toast and opens nothing, whatever the position.
			deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					MessageUtil.showShortToast(getActivity(), "暂未开放，敬请期待");
				}
			});
		}
	}

	private class DeviceListAdapter extends BaseAdapter {

		private Context context;
		private List<ThumbnailItem> devices;

		public DeviceListAdapter(Context context, List<ThumbnailItem> devices) {
			this.context = context;
			this.devices = devices;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Standard holder reuse: a new row is inflated and its views are cached in the tag
			// only when there is no recycled view; otherwise the cached lookups are reused.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_appstore_device_list, null);
				holder.deviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.deviceDetail = (TextView) convertView.findViewById(R.id.tv_device_tetail);
				holder.specText = (TextView) convertView.findViewById(R.id.tv_device_spec);
				holder.snapshot = (ImageView) convertView.findViewById(R.id.detail_snapshot_iv);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ThumbnailItem app = devices.get(position);

			// Reset to visible first because rows are recycled; without this, a row reused from
			// position 0 would keep its hidden tag. For example, position 3 shows " 1080P " on a
			// green background.
			holder.specText.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				// Positions 0, 6, 7 and anything past 7 hide the tag, so it shows only for rows 1
				// to 5, each with a fixed text and colour.
				holder.specText.setVisibility(View.GONE);
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundbluecorner);
				break;
			case 1:
				holder.specText.setText(" 2.8mm ");
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundredcorner);
				break;
			case 2:
				holder.specText.setText(" 2.1mm ");
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundredcorner);
				break;
			case 3:
				holder.specText.setText(" 1080P ");
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundgreencorner);
				break;
			case 4:
				holder.specText.setText(" 1080P ");
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundgreencorner);
				break;
			case 5:
				holder.specText.setText(" HI FI ");
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundbluecorner);
				break;
			case 6:
				holder.specText.setVisibility(View.GONE);
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundgreencorner);
				break;
			case 7:
				holder.specText.setVisibility(View.GONE);
				holder.specText.setBackgroundResource(R.drawable.wtwsrcimage_backgroundgreencorner);
				break;
			default:
				holder.specText.setVisibility(View.GONE);
				break;
			}

			holder.snapshot.setImageBitmap(app.getThumbnail());
			holder.deviceName.setText(app.getTitle());
			holder.deviceDetail.setText(app.getUrl());
			holder.thumbnail.setImageBitmap(app.getImage());

			return convertView;
		}

		class ViewHolder {
			TextView deviceDetail;
			TextView deviceName;
			TextView specText;
			ImageView thumbnail;
			ImageView snapshot;
		}
	}

	/**
	 * Blocking HTTP GET, so it must run off the main thread, as BannerDownloadThread does. Any
	 * exception, including a connect that takes longer than 6000 ms, is printed and gives null,
	 * and a body that BitmapFactory cannot decode also gives null.
	 */
	public Bitmap loadBitmap(String url) {
		URL imageUrl = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	class BannerDownloadThread extends Thread {

		@Override
		public void run() {
			// May be null when the download fails; the message is still sent with it.
			Bitmap bannerBitmap = loadBitmap(MALL_IMAGE_URL + "home_mail_bg.png");

			// Posts the result rather than setting the image here, because this thread may not
			// touch views.
			if (bannerHandler != null) {
				Message msg = bannerHandler.obtainMessage();
				msg.what = 0;
				msg.obj = bannerBitmap;
				bannerHandler.sendMessage(msg);
			}
		}

	}

	class BannerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bitmap bannerBitmap = (Bitmap) msg.obj;
			// A null bitmap clears the image; FIT_XY then stretches any picture to fill the view's
			// bounds.
			bannerIv.setImageBitmap(bannerBitmap);
			bannerIv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Dispatches on the clicked view's id. The device tab reuses the shared
		// DeviceListFragment, the log tab caches its fragment in a field, and the album tab builds
		// a new AlbumFragment each time with key -1.
		if (id == R.id.help_ll) {
			// The intent takes its context from the shared DeviceListFragment's activity, not from
			// this fragment.
			Intent guinIntent = new Intent(DeviceListFragment.getInstance().getActivity(), WTWAT_IneyeGuideActitity.class);
			startActivity(guinIntent);
		} else if (id == R.id.scenario_ll) {
			MessageUtil.showToast(getActivity(), getString(R.string.MyCameraFcammaxmaxproStringMix_CiGongNengHaiWeiKaiF), 0);
		} else if (id == R.id.my_device) {
			cameraFragment = DeviceListFragment.getInstance();

			switchFragment(cameraFragment, "MainCameraFragment");

		} else if (id == R.id.my_haichlogo_point) {
			if (haichLogFragment == null) {
				haichLogFragment = HaichLogDeviceFragment.getInstance();
			}
			switchFragment(haichLogFragment, "ShowDevice");
		} else if (id == R.id.my_album) {
			albumFragment = new AlbumFragment();
			Bundle albumBundle = new Bundle();
			albumBundle.putInt("key", -1);
			albumFragment.setArguments(albumBundle);
			switchFragment(albumFragment, "photo");

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only asks the VM to collect garbage after the fragment is destroyed; the VM may ignore
		// the request.
		System.gc();
	}
}
