/*
 * Runs the main screen after login: a sliding menu whose behind view holds LeftMenuFragment and
 * whose content frame shows DeviceListFragment or whatever switchContent puts there. Two broadcast
 * receivers, registered in onCreate and removed in onDestroy, refresh the device list or log out.
 * Logging out and exiting clear static state in DeviceListFragment and cancel notifications on a
 * background thread. The confirmed logout and the exit dialog wait for that thread and then end
 * the process. Back on the device list opens ExitDialog, and any key elsewhere returns to the
 * device list.
 */
package com.sylato;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.LeftMenuFragment;
import com.sylato.http.ApiClient;
import com.sylato.manager.AccountManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.AppLog;
import com.sylato.util.BoolCallback;
import com.sylato.widget.MainSlidingMenu;
import com.dordenex.NVRIPC.R;

import org.json.JSONObject;

/**
 * 内容主页面
 */

public class WTWAT_HomeActivity extends BaseSlidingActivity implements OnClickListener {

	/**
	 * The last fragment passed to switchContent.
	 */
	private Fragment contentFragment;

	@SuppressWarnings("unused")
	private static String TAG = "WTWAT_HomeActivity";
	private LeftMenuFragment menuFragment;

	private ImageView backImage;
	private ImageView rightImage;
	private TextView titleText;

	/**
	 * Reads and writes stored values such as the tokens and shows confirm dialogs. It is built in
	 * onCreate and rebuilt in onResume.
	 */
	private ActivityHelper userHelper;

	private BroadcastReceiver refreshFriendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads through the static fragment instance, which the logout cleanup sets to null.
			if (intent.getAction().equals("action.refreshFriend")) {
				Log.i("WTWAT_MainActivity", "BroadcastReceiver 重新加载");
				DeviceListFragment.instance.refreshDevices();
			}
		}
	};

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.doLogout")) {
				Log.i("WTWAT_MainActivity", "BroadcastReceiver 退出登录");
				logout();
			}
		}
	};

	/**
	 * A confirmed logout starts the login screen and then kills the process. The process is
	 * killed only after the cleanup thread started here has finished.
	 */
	private void showLogoutConfirm() {
		// Session and list state are cleared on the UI thread before the login screen starts. The
		// thread then cancels notifications before clearing DeviceListFragment.instance, because
		// cancelNotifications does nothing once that instance is null.
		userHelper.showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi), getString(R.string.MyCameraFcammaxmaxproStringMix_QueDingTuiChuDengLu), new BoolCallback() {
			@Override
			public void onResult(boolean ok) {
				if (ok) {
					AccountManager.getInstance().getSession().clear();
					AccountManager.getInstance().setSession(null);
					DeviceListFragment.cameraList.clear();
					DeviceListFragment.firstLoad = false;
					Log.i("IOTCamera", "quit...................1");
					Thread cleanup = new Thread() {
						@Override
						public void run() {
							cancelNotifications();
							DeviceListFragment.cameraList.clear();
							if (DeviceListFragment.instance != null) {
								DeviceListFragment.instance = null;
								Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
							}
						};
					};
					cleanup.start();
					Intent loginIntent = new Intent(WTWAT_HomeActivity.this, WTWAT_LoginActivity.class);
					startActivity(loginIntent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();
					try {
						// Joining ensures the notifications are cancelled before killProcess ends
						// everything. An interrupt restores the flag, and the process is killed
						// anyway.
						cleanup.join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Both title buttons go to onClick: the left area starts WTWAT_MainActivity and the right
	 * image starts the add-device flow.
	 */
	protected void initTitleBar() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image2);

		backImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_top_menu_press);
		backImage.setVisibility(View.VISIBLE);

		rightImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
		rightImage.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	/**
	 * Does the same clearing as the confirmed logout but without asking. The cleanup thread is not
	 * joined and the process keeps running; only this screen finishes and the login screen starts.
	 */
	private void logout() {
		AccountManager.getInstance().getSession().clear();
		AccountManager.getInstance().setSession(null);
		DeviceListFragment.cameraList.clear();
		DeviceListFragment.firstLoad = false;
		Log.i("IOTCamera", "quit...................1");
		new Thread() {
			@Override
			public void run() {
				// Runs before the instance is cleared, since cancelNotifications acts only while
				// DeviceListFragment.instance is set.
				cancelNotifications();
				DeviceListFragment.cameraList.clear();
				if (DeviceListFragment.instance != null) {
					DeviceListFragment.instance = null;
					Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
				}
			}
		}.start();
		Log.i("IOTCamera", "quit...................2");
		finish();
		startActivity(new Intent(this, WTWAT_LoginActivity.class));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public LeftMenuFragment getMenuFragment() {
		return menuFragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			Intent intent = new Intent(this, WTWAT_MainActivity.class);
			startActivity(intent);
		} else if (id == R.id.right_image2) {
			Intent addDeivceintent = new Intent(this, WTWAT_AddDeviceFirstChooseActivity.class);
			startActivity(addDeivceintent);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.wtwlayout_menu_frame);
		// On a fresh start the menu fragment is created. After recreation the fragment manager has
		// already restored it, so it is looked up rather than added a second time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			menuFragment = new LeftMenuFragment();
			t.replace(R.id.menu_frame, menuFragment);
			t.commit();
		} else {
			menuFragment = (LeftMenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(1);

		MainSlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.wtwsrcimage_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(1);

		setContentView(R.layout.wtwlayout_content_frame);
		setContentView(R.layout.wtwlayout_activity_home);
		initTitleBar();

		Log.i("IOTCamera", "onCreate 登陆成功！！！！");
		// These static values are set here and set again in onResume.
		LeftMenuFragment.lastTitle = "private";
		DeviceListFragment.firstLoad = false;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A list of its own: the shared one stays in the main screen below.
		transaction.replace(R.id.content_frame, new DeviceListFragment());
		transaction.commit();

		userHelper = new ActivityHelper(this);

		// 刷新摄像机列表
		IntentFilter intentFilter_refreshFriend = new IntentFilter();
		intentFilter_refreshFriend.addAction("action.refreshFriend");
		// From API 33 a receiver registered at runtime must declare whether it is exported. These
		// two are marked not exported, so broadcasts from other apps do not reach them.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(refreshFriendReceiver, intentFilter_refreshFriend, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshFriendReceiver, intentFilter_refreshFriend);
		}

		// 退出登录
		IntentFilter intentFilter_logout = new IntentFilter();
		intentFilter_logout.addAction("action.doLogout");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(logoutReceiver, intentFilter_logout, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(logoutReceiver, intentFilter_logout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations in onCreate.
		unregisterReceiver(refreshFriendReceiver);
		unregisterReceiver(logoutReceiver);
	}

	private long lastBackPressTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");

		// Menu type 0 is the device list, which is set below when returning to it. There Back
		// opens the exit dialog and other keys get the default handling. From any other menu, any
		// key returns to the device list.
		if (menuFragment.getSelectedMenuType() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new ExitDialog(this).show();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		else {
			switchContent(DeviceListFragment.getInstance(), "MainCameraFragment");
			menuFragment.setSelectedMenuType(0);
			return true;
		}

		// After the exit dialog is shown, returning false leaves the Back event unconsumed.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Every key-up is consumed, so default key-release handling never runs here, including the
		// Back handling that would finish the activity. Back is handled only in onKeyDown.
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The menu reselects its current entry 100 ms later on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menuFragment.reselectCurrent();
			}
		}, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("IOTCamera", "onResume 登陆成功！！！！");
		LeftMenuFragment.lastTitle = "private";
		DeviceListFragment.firstLoad = false;
		userHelper = new ActivityHelper(this);
	}

	public void setMenuFragment(LeftMenuFragment menu) {
		menuFragment = menu;
	}

	public void switchContent(Fragment fragment, String tag) {
		// The logout menu entry arrives as the tag "doLogout". It asks for confirmation instead of
		// replacing the content, and the fragment passed in is ignored.
		if ("doLogout".equals(tag)) {
			showLogoutConfirm();
			return;
		}
		Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
		contentFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * Offers three choices: cancel closes the dialog, background sends the task to the back, and
	 * exit cancels notifications and ends the process.
	 */
	class ExitDialog extends Dialog implements View.OnClickListener {

		public ExitDialog(Context context) {
			super(context, R.style.dialog);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bn_cancel) {
				dismiss();
			} else if (id == R.id.bn_bg) {
				System.out.println("后台运行");
				// Moving the task back is posted to the UI thread, and it is also done directly
				// when the device list is not empty.
				WTWAT_HomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WTWAT_HomeActivity.this.moveTaskToBack(true);
					}
				});						
				if (DeviceListFragment.cameraList.size() > 0) {
					WTWAT_HomeActivity.this.moveTaskToBack(true);
				}			
			} else if (id == R.id.bn_exit) {
				System.out.println("退出进程");
				// Notifications are cancelled on a separate thread, which is joined before
				// killProcess so that the cancel completes first.
				Thread cleanup = new Thread() {
					@Override
					public void run() {
						cancelNotifications();
					}
				};
				cleanup.start();
				finish();
				try {
					cleanup.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wtwlayout_dialog_confirm);
			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_bg).setOnClickListener(this);
			findViewById(R.id.bn_exit).setOnClickListener(this);
		}
	};

	@SuppressWarnings("deprecation")
	private void cancelNotifications() {
		Log.i("IOTCamera", "MainCameraFragment>>>>>>>>>>>>>quit");
		if (DeviceListFragment.instance != null) {
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);
			nm.cancel(1);
		}
		System.out.println("kill process");
	}

	// 刷新令牌
	private void refreshToken() {
		// Sends the stored token pair and user name to request new tokens. On success, the new
		// token, its secret and the current time in milliseconds, as a string, replace the stored
		// values.
		String t = userHelper.getValue("TOKEN");
		String ts = userHelper.getValue("TOKEN_SECRET");
		String u = userHelper.getValue("USER_NAME");
		ApiClient client = new ApiClient(t, ts);
		client.refreshToken(u, new com.loopj.android.http.JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);

				AppLog.logWithCaller("response", "statusCode " + statusCode);

				String token = response.optString("Token");
				String sec = response.optString("Token_secret");
				userHelper.putValue("TOKEN", token);
				userHelper.putValue("TOKEN_SECRET", sec);
				userHelper.putValue("TOKEN_TIME", "" + System.currentTimeMillis());

			}
		});
	}

}
