/*
 * Builds a side menu pane. onCreateView inflates a header of fixed rows, shows or hides some of
 * them from DeviceModelGroups and SDK flags, and sends their taps to onClick. It then appends one
 * row per MenuItem, which buildMenuItems chooses from the login state. Taps lead either straight
 * to activity launches or into selectMenuItem, which records the type in selectedMenuType;
 * MenuAdapter.getView reads that field to pick the highlighted row. Logout returns to the login
 * screen after a confirm dialog, and quit ends the whole process on a background task after its
 * own confirm dialog. onCreateView has to run first, since it creates dialogHelper and finds
 * menuBackImage, which later calls use.
 */
package com.sylato.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylato.WTWAT_AboutActivity;
import com.sylato.WTWAT_LoginActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_NotifyDBLogActivity;
import com.sylato.WTWAT_PhotoGridActivity;
import com.sylato.WTWAT_SmartLockLoginActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.AccountManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.AppLog;
import com.sylato.util.BoolCallback;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.widget.ProgressOverlay2;
import com.velbevo.WTWAT_AlarmPushManagementActivity;
import com.velbevo.WTWAT_AppUpdateManangerActivity;
import com.velbevo.WTWAT_NetWorkTrafficManangerActivity;
import com.velbevo.WTWAT_WxQrcodeActivity;
import com.dordenex.NVRIPC.R;

import app.state.SessionState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends Fragment implements View.OnClickListener{
	/**
	 * Type codes are kept in MenuItem.type and selectedMenuType. selectMenuItem acts only on
	 * ITEM_MY_PHOTOS, ITEM_MY_CAMERA, ITEM_APP_SETTINGS, the two cloud types and ITEM_LOGOUT, so
	 * any other code only becomes the selection.
	 */
	private static final int ITEM_MY_CAMERA = 0;	
	private static final int ITEM_PUBLIC_CAMERA = 1;
	private static final int ITEM_MY_PHOTOS = 3;
	private static final int ITEM_LOCAL_VIDEO = 4;
	private static final int ITEM_TYPE_5 = 5;
	private static final int ITEM_LOGOUT = 6;
	private static final int ITEM_CAMERA_NOTIFY = 7;
	private static final int ITEM_APP_SETTINGS = 8;
	private static final int ITEM_CLOUD_PHOTOS = 9;
	private static final int ITEM_CLOUD_VIDEOS = 10;
	private static final int ITEM_EDIT_CAMERA = 11;
	private static final int ITEM_ADD_CAMERA = 12;
	private static final int ITEM_TYPE_13 = 13;
	private static final int ITEM_TYPE_14 = 14;
	private static final int ITEM_TYPE_15 = 15;
	private static final int ITEM_TYPE_16 = 16;
	

	private View settingRow;
	private View fetchPhotoRow;
	private View alarmPushRow;
	private View fetchDblogRow;
	private View resetRow;
	private View wxRow;
	private View aboutRow;
	private View checkUpdateRow;
	private View quitRow;
	private View extraRow;
	private View extraRowTwo;
	private View extraRowThree;
	private ImageView avatarView;
	/**
	 * selectMenuItem writes this and MenuAdapter.getView compares it with each row's type.
	 * buildMenuItems resets it on every new view, so a value set through setSelectedMenuType
	 * before onCreateView does not survive.
	 */
	private int selectedMenuType = ITEM_MY_CAMERA;
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();
	private MenuAdapter menuAdapter;
	/**
	 * Created once in onCreateView and kept when the view is recreated. confirmLogout and
	 * goToLogin dereference it, so a view must have been created before they run.
	 */
	private ActivityHelper dialogHelper;
	private ProgressOverlay2 widgetHelper;
	private DeviceListFragment deviceHelper;
	public static String lastTitle;
	String adminName = "admin";
	int flag = 0;
	private ImageView menuBackImage;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {


		}
	};
	/**
	 * Reads the file at the given path and decodes it. Returns null when the file is missing or
	 * unreadable, or when BitmapFactory cannot decode the bytes; the exception is only printed.
	 * Try-with-resources closes the stream in every case.
	 */
	public static Bitmap loadBitmap(String url)
	{
		Bitmap bm = null;
		try (FileInputStream in = new FileInputStream(url)) {
			bm = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Only appends and never clears, so callers must empty menuItems first. It yields nine to
	 * eleven rows in a fixed order. ITEM_MY_PHOTOS is skipped when
	 * DeviceModelGroups.hidesLocalPhotos() is true, and ITEM_LOGOUT is added only for a logged-in
	 * session. For example, a guest on a model that hides photos gets nine rows with
	 * ITEM_PUBLIC_CAMERA selected.
	 */
	private void buildMenuItems() {
		
		if (AccountManager.getInstance().getSession().isLoggedIn())
			selectedMenuType = ITEM_MY_CAMERA;
		else
			selectedMenuType = ITEM_PUBLIC_CAMERA;
		
		menuItems.add(new MenuItem(ITEM_MY_CAMERA, getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeSheXiangJi), WTWAT_UbiaApplication.defaultMenuFlag));		
		menuItems.add(new MenuItem(ITEM_PUBLIC_CAMERA, getString(R.string.MyCameraFcammaxmaxproStringMix_GongGongSheXiangJi),
				WTWAT_UbiaApplication.defaultMenuFlag));
		menuItems.add(new MenuItem(ITEM_CAMERA_NOTIFY, getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiTongZhi), WTWAT_UbiaApplication.defaultMenuFlag));
		
		if(!DeviceModelGroups.hidesLocalPhotos())
		{
			menuItems.add(new MenuItem(ITEM_MY_PHOTOS, getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeZhaoPian), WTWAT_UbiaApplication.defaultMenuFlag));
		}
		menuItems.add(new MenuItem(ITEM_LOCAL_VIDEO, getString(R.string.MyCameraFcammaxmaxproStringMix_BenDiShiPin), WTWAT_UbiaApplication.defaultMenuFlag));
		menuItems.add(new MenuItem(ITEM_CLOUD_PHOTOS, getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeYunXiangCe), WTWAT_UbiaApplication.defaultMenuFlag));
		menuItems.add(new MenuItem(ITEM_CLOUD_VIDEOS, getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeYunShiPin), WTWAT_UbiaApplication.defaultMenuFlag));
		menuItems.add(new MenuItem(ITEM_APP_SETTINGS, getString(R.string.MyCameraFcammaxmaxproStringMix_YingYongSheZhi), WTWAT_UbiaApplication.defaultMenuFlag));
		menuItems.add(new MenuItem(ITEM_EDIT_CAMERA, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiSheXiangJi), WTWAT_UbiaApplication.defaultMenuFlag));

		menuItems.add(new MenuItem(ITEM_ADD_CAMERA, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi), WTWAT_UbiaApplication.defaultMenuFlag));
		if (AccountManager.getInstance().getSession().isLoggedIn())
		{
			menuItems.add(new MenuItem(ITEM_LOGOUT, getString(R.string.MyCameraFcammaxmaxproStringMix_TuiChuDengLu), WTWAT_UbiaApplication.defaultMenuFlag));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i("IOTCamera", "MenuFragment onCreateView>>>>>>>>>>>>>>>>>>>>>>");
		// Header rows come from the layout. Only their visibility and click handling are set here,
		// and every listener is this fragment's onClick.
		View	view = inflater.inflate(R.layout.wtwlayout_fragment_left_pane, container, false);
		avatarView = (ImageView) view.findViewById(R.id.avatar);
		menuBackImage = (ImageView) view.findViewById(R.id.menu_back_img);
		// Relies on menuBackImage being assigned on the previous line, since updateBackImage
		// dereferences it.
		updateBackImage();
		if(dialogHelper == null)
		{
			dialogHelper = new ActivityHelper(getActivity());
		}
		view.findViewById(R.id.velbevo_setting).setOnClickListener(this);
		view.findViewById(R.id.velbevo_fetch_photo).setOnClickListener(this);
		view.findViewById(R.id.velbevo_fetch_photo).setVisibility(View.VISIBLE);
		view.findViewById(R.id.velbevo_alerm_push).setOnClickListener(this);
		view.findViewById(R.id.velbevo_check_update).setOnClickListener(this);
		view.findViewById(R.id.velbevo_about).setOnClickListener(this);
		view.findViewById(R.id.velbevo_quit).setOnClickListener(this);

		// The camera_wx_rl row is null-checked, so a layout without it skips this block. When the
		// row is present, it is shown only once WTWAT_UbiaApplication.isSdkInitialized is set.
		View mview = view.findViewById(R.id.camera_wx_rl);
		if(mview!=null){
			mview.setOnClickListener(this);
			if(WTWAT_UbiaApplication.isSdkInitialized)
			{
				view.findViewById(R.id.camera_wx_rl).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.camera_wx_rl).setVisibility(View.GONE);
			}
		}


			
		if(DeviceModelGroups.supportsUpdateCheck())
		{
			view.findViewById(R.id.velbevo_check_update).setVisibility(View.VISIBLE);
		}
		else
			view.findViewById(R.id.velbevo_check_update).setVisibility(View.GONE);
		
		// The dblog row gets this fragment as listener only where supportsDbLog() holds, and the
		// cast requires that view to be a FrameLayout. The quit row is made visible here only when
		// the SDK flag is also set; otherwise it keeps the layout's visibility.
		if(DeviceModelGroups.supportsDbLog())
		{
			((FrameLayout) view.findViewById(R.id.velbevo_fetch_dblog)).setOnClickListener(this);
			if(WTWAT_UbiaApplication.isSdkInitialized)
			{
				view.findViewById(R.id.velbevo_quit).setVisibility(View.VISIBLE);
			}
		}

		// The menu rows (buildMenuItems, drawn by MenuAdapter) sit under the header; a tap selects
		// the row's type. Built afresh with each view, so the rows follow the login state.
		menuItems.clear();
		// buildMenuItems only appends, so the clear just above is what keeps a recreated view from
		// listing every row twice.
		buildMenuItems();
		menuAdapter = new MenuAdapter(menuItems);
		final ViewGroup menuList = (ViewGroup) view.findViewById(R.id.left_menu_list);
		// Rows are appended after any children the layout already places in left_menu_list, so
		// child index firstRow + j is menu row j. For example, with two static children, row 0
		// sits at index 2.
		final int firstRow = menuList.getChildCount();
		for (int i = 0; i < menuAdapter.getCount(); i++) {
			final MenuItem item = (MenuItem) menuAdapter.getItem(i);
			View row = menuAdapter.getView(i, null, menuList);
			// Each listener captures its own MenuItem, so the type it acts on is fixed when the
			// row is built.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectMenuItem(item.type);
					// Every row is re-inflated through getView, which now sees the new
					// selectedMenuType, and only its background is copied onto the live child. For
					// example, after tapping ITEM_LOCAL_VIDEO, the row of type 4 takes line_color
					// and every other row takes the layout's default background.
					for (int j = 0; j < menuAdapter.getCount(); j++) {
						View fresh = menuAdapter.getView(j, null, menuList);
						menuList.getChildAt(firstRow + j).setBackground(fresh.getBackground());
					}
				}
			});
			menuList.addView(row);
		}

		if(DeviceModelGroups.supportsAlarmPush()){
			view.findViewById(R.id.velbevo_alerm_push).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.velbevo_alerm_push).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		Log.i("menu","requestCode:"+requestCode+",resultCode:"+resultCode);
	}

	protected void resetAllRows() {

		resetRow(settingRow);
		resetRow(fetchPhotoRow);
		resetRow(alarmPushRow);
		resetRow(quitRow);
		resetRow(wxRow);
		resetRow(fetchDblogRow);
		resetRow(resetRow);
		resetRow(extraRow);
		resetRow(extraRowTwo);
		resetRow(extraRowThree);
		resetRow(aboutRow);
		resetRow(checkUpdateRow);
	}

	private void resetRow(View pressedView) {
	}

	/**
	 * Picks the header image from WTWAT_UbiaApplication.appType, checking the listed codes in
	 * order, with DeviceModelGroups.hidesLocalPhotos() tested partway through. When no branch
	 * matches, the image keeps what the layout set. menuBackImage must already be assigned by
	 * onCreateView.
	 */
	public  void updateBackImage()
	{
		if(WTWAT_UbiaApplication.appType.equals("14")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("12")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("13")){

			if(WTWAT_UbiaApplication.getApplicationInstance().isChineseLanguage()) {
				menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
			}else
				menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("15")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("16")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("27")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("20")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if("30".equals(WTWAT_UbiaApplication.appType)|| "31".equals(WTWAT_UbiaApplication.appType)){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("23")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("56")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("29")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(DeviceModelGroups.hidesLocalPhotos()){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}else if(WTWAT_UbiaApplication.appType.equals("33")||"42".equals(WTWAT_UbiaApplication.appType)){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("36")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("37")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("38")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("39")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
		else if(WTWAT_UbiaApplication.appType.equals("10")){

			menuBackImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
		}
	}

	private void highlightRow(View pressedView) {
	}

	public int getSelectedMenuType() {
		return selectedMenuType;
	}

	public void setSelectedMenuType(int selectedMenuType) {
		this.selectedMenuType = selectedMenuType;
	}

	/**
	 * Repeats the action for the stored type. For example, with ITEM_MY_CAMERA stored it swaps
	 * DeviceListFragment.getInstance() into the main content again, and with ITEM_LOGOUT it raises
	 * the confirm dialog again.
	 */
	public void reselectCurrent() {
		selectMenuItem(selectedMenuType);
	}

	/**
	 * The selection is recorded before acting on it. My cameras and the app settings ("More")
	 * swap the main content, photos open the photo grid, the cloud albums send a guest to the
	 * login page, logout asks first; the other types just update the selection.
	 */
	private void selectMenuItem(int type) {
		setSelectedMenuType(type);
		switch (type) {
		case ITEM_MY_PHOTOS:
			Intent intent1 = new Intent(getActivity(), WTWAT_PhotoGridActivity.class);
			startActivity(intent1);
			break;
		case ITEM_MY_CAMERA:
			showFragment(DeviceListFragment.getInstance(), "MainCameraFragment");
			break;
		case ITEM_APP_SETTINGS:
			showFragment(new MoreFragment(), "MoreFragment");
			break;
		case ITEM_CLOUD_PHOTOS:
		case ITEM_CLOUD_VIDEOS:
			// A logged-in user passes through with only the selection changed.
			if (!AccountManager.getInstance().getSession().isLoggedIn())
				goToLogin();
			break;
		case ITEM_LOGOUT:
			confirmLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing when the fragment is detached or when the host is any activity other than
	 * WTWAT_MainActivity, because switchContent is called only on that type.
	 */
	private void showFragment(Fragment fragment, String tag) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof WTWAT_MainActivity)
			((WTWAT_MainActivity) getActivity()).switchContent(fragment, tag);
	}

	/**
	 * setBackgroundResource can replace the view's padding with the drawable's own padding. The
	 * four paddings are therefore read first and put back afterwards, and a null view is ignored.
	 */
	private void setBackgroundKeepPadding(View view, int resid) {
		if (view == null)
			return;
		int paddingLeft = view.getPaddingLeft();
		int paddingRight = view.getPaddingRight();
		int paddingTop = view.getPaddingTop();
		int paddingBottom = view.getPaddingBottom();
		view.setBackgroundResource(resid);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void confirmLogout() {
		dialogHelper.showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi),
				getString(R.string.MyCameraFcammaxmaxproStringMix_QueDingTuiChuDengLu), new BoolCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							AccountManager.getInstance().getSession().logout();
							AccountManager.getInstance().setSession(null);
							// finish only marks the host for closing, so getActivity() still
							// returns it when the login intent is built just below.
							getActivity().finish();
							Intent intent = new Intent(getActivity(), WTWAT_LoginActivity.class);
							startActivity(intent);

						}

					}
				});
	}

	/**
	 * Called from the background task in confirmExit. Notification ids 0 and 1 are cancelled only
	 * when DeviceListFragment.instance exists. Then the IOTC session is deinitialised, the host is
	 * finished and the process is killed.
	 */
	private void exitApp() {
		AppLog.logDebugAt("IOTCamera", "WTWAT_MainActivity>>>>>>>>>>>>>quit");

		if(DeviceListFragment.instance != null)
		{
			NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			notificationManager.cancel(1);
		}

		com.tutk.IOTC.IotcSession.deinit();
		getActivity().finish();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	private void goToLogin() {

		// Used when a guest picks a cloud album. A toast from dialogHelper appears, then the login
		// screen is started over the current host, which is not finished.
		dialogHelper.showToast(R.string.MyCameraFcammaxmaxproStringMix_QingXianZhuCeHuoDengLYH);
		startActivity(new Intent(getActivity(), WTWAT_LoginActivity.class));

	}

	/**
	 * No reference to the dialog is kept, so nothing in this class dismisses it, and touches
	 * outside do not cancel it. confirmExit shows it just before the task that ends the process.
	 */
	public void showLogoutProgress() {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_TuiChuDengLu).toString());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Works in two steps. After confirmation, the positive button shows the spinner and queues the
	 * exit on ExecutorHelper.instance; the negative button only dismisses.
	 */
	public void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDingTuiChuMa));
		builder.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_TuiChu), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showLogoutProgress();

				ExecutorHelper.instance.execute(new Runnable() {										
					@Override
					public void run() {
						// Smart-lock models with cloud enabled get WTWAT_SmartLockLoginActivity
						// started in a fresh task (NEW_TASK | CLEAR_TASK) before exitApp runs.
						// Other models go straight to exitApp.
						if (DeviceModelGroups.isSmartLockModel() && DeviceListFragment.isCloudEnabled()) {
							Intent smart_intent = new Intent(getActivity(), WTWAT_SmartLockLoginActivity.class);
							smart_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);												
							startActivity(smart_intent);
							
						}
						exitApp();
					}
				});
		
			}
		});

		builder.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}													

	@Override
	public void onClick(View v) {

		// Dispatches header rows by view id, and an id with no branch is ignored. Menu rows built
		// in onCreateView have their own listeners and never reach here.
		int viewId = v.getId();
		if (viewId == R.id.camera_wx_rl)
		{
			// Uses only the first entry of DeviceListFragment.cameraList, and an empty list or a
			// null first entry does nothing. Otherwise the entry's uid is passed as the "uid"
			// extra and also stored in SessionState.DEVICE_NAME.
			if(DeviceListFragment.cameraList.size()>0){
				CameraDevice c =DeviceListFragment.cameraList.get(0);
				if(c != null){
					Intent wxCameraIdr = new Intent(getActivity(), WTWAT_WxQrcodeActivity.class);
					wxCameraIdr.putExtra("uid", c.uid);
					startActivity(wxCameraIdr);
					SessionState.DEVICE_NAME = (c.uid);

				}

			}

		}
		else if (viewId == R.id.velbevo_setting)
		{
			Intent intent_netspeed = new Intent(getActivity(), WTWAT_NetWorkTrafficManangerActivity.class);
			startActivity(intent_netspeed);

		}
		else if (viewId == R.id.velbevo_fetch_photo)
		{
			// Goes through selectMenuItem, so the photo grid opens and selectedMenuType becomes
			// ITEM_MY_PHOTOS, even on models where buildMenuItems left that row out.
			selectMenuItem(ITEM_MY_PHOTOS);
			resetAllRows();
			highlightRow(fetchPhotoRow);
		}
		else if (viewId == R.id.velbevo_alerm_push)
		{
			Intent intent_alarm = new Intent(getActivity(), WTWAT_AlarmPushManagementActivity.class);
			startActivity(intent_alarm);
		}
		else if (viewId == R.id.velbevo_fetch_dblog)
		{
			// The target activity receives a string extra whose key and value are both "DBLOG".
			Bundle bundle = new Bundle();
			bundle.putString("DBLOG", "DBLOG");
			Intent intent_notify = new Intent();
			intent_notify.putExtras(bundle);
			intent_notify.setFlags(65536);
			intent_notify.setClass(getActivity(), WTWAT_NotifyDBLogActivity.class);
			startActivity(intent_notify);
		}
		else if (viewId == R.id.velbevo_check_update)
		{
			Intent intent_appupdate = new Intent(getActivity(), WTWAT_AppUpdateManangerActivity.class);
			startActivity(intent_appupdate);
		}
		else if (viewId == R.id.velbevo_about)
		{
			Intent intent_about = new Intent(getActivity(), WTWAT_AboutActivity.class);
			startActivity(intent_about);
		}
		else if (viewId == R.id.velbevo_quit)
		{
			confirmExit();
		}
	}

	/**
	 * Holds one menu row: type is the code selectMenuItem switches on, and title is the text
	 * getView shows. toString returns the title, so printing the item shows that text.
	 */
	private class MenuItem {
		public int type;
		public String title;
		public int flag;
		public MenuItem(int type, String title, int flag) {
			this.type = type;
			this.title = title;
			this.flag = flag;

		}

		@Override
		public String toString() {
			return title;
		}
	}

	/**
	 * Serves as a row factory rather than being attached to a ListView, since onCreateView calls
	 * getView itself. It holds the fragment's menuItems list directly, so getCount follows later
	 * changes to that list.
	 */
	private class MenuAdapter extends BaseAdapter {

		private List<MenuItem> items;

		public MenuAdapter(List<MenuItem> items) {
			this.items = items;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem item = items.get(position);
			// convertView is ignored and a new row is inflated every time, so the background
			// reflects only the current selection. The click handler in onCreateView depends on
			// these fresh rows to reset the backgrounds of unselected rows.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wtwlayout_menu_item, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.menu_text);
			tv.setText(item.title);

			// highlight the currently selected entry
			if (selectedMenuType == item.type) {
				convertView.setBackgroundResource(R.color.line_color);
			}
			return convertView;
		}

	}
}
