/*
 * A settings screen that loads on/off preferences from ProfileStore, shows each as a switch image
 * and, for several of them, an on/off text label, and writes each change straight back to the
 * store when a switch is tapped. onCreate reads the version name and the stored flags, then builds
 * the views and paints every switch. Tapping the check-update row starts a background thread that
 * downloads version JSON and hands the outcome to updateHandler on the main thread. updateHandler
 * shows a toast or the update dialog. Hidden taps on the title and on the company text unlock a
 * debug row and a persisted P2P-mode flag. One switch changes mobile data through reflection on
 * ConnectivityManager.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass held in updateHandler,
 * which keeps an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_MoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImg;// 返回按钮
	private TextView titleTv;
	private ImageView pushBackgroundImg, notDisturbImg, pushMuteImg, vibrateModelImg, autoControlGrpsImg;
	private ImageView detaillabImg, autoCheckUpdateImg;

	private ImageView debugModelImg;
	private TextView notDisturbTv, pushMuteTv, vibrateModelTv, detaillabTv, autoCheckUpdateTv;

	private RelativeLayout debugModelRl;

	private TextView currentVersionTv;
	private String currentVersion;// 当前软件版本
	private String updateVersionName;// 更新版本名称
	private String updateIntroduce;// 更新版本简介
	/**
	 * Filled by parseVersionInfo on the worker thread and compared there with the installed
	 * versionCode.
	 */
	private int remoteVersionCode;// 服务器上保存的版本号
	private boolean autoCheckUpdate;
	private boolean detailLab;// 缩略图
	/**
	 * The initial true only lasts until onCreate replaces it with the stored IS_DEBUG_MODEL value,
	 * which defaults to false.
	 */
	private boolean debugModel = true;
	private boolean pushMute;
	private boolean vibrateModel;
	private ConnectivityManager connectivityManager;

	private boolean runInBackground;
	/**
	 * Held only in this field and starts false each time the activity is created; onCreate does
	 * not read it from ProfileStore.
	 */
	private boolean mobileDataOn;// 移动数据是否打开
	private boolean notDisturb;// 勿扰模式

	/**
	 * Once set by message 4, later taps on the check-update row reopen the dialog from the cached
	 * fields instead of downloading again.
	 */
	private boolean updateAvailable = false;// 有可更新版本

	/**
	 * Counts company-text clicks that each came less than 500 ms after the previous one; reset to
	 * 0 by a slower click.
	 */
	private int companyClickCount = 0;// 连续点击次数

	private long lastCompanyClickTime = 0;// 上次点击的时间
	/**
	 * Counts title taps toward toggling the debug row; setDebugModelVisible resets it to 0.
	 */
	private int debugClickCount;

	/**
	 * Needs setContentView to have run first, because every findViewById here reads the inflated
	 * layout. onCreate also reads currentVersion before this call, so it can be shown at once.
	 */
	private void initViews() {
		backImg = (ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_GengDuo));
		titleTv.setOnClickListener(this);
		backImg.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImg.setVisibility(View.VISIBLE);

		currentVersionTv = (TextView) findViewById(R.id.currentversion_tv);
		currentVersionTv.setText(this.currentVersion);

		notDisturbTv = (TextView) findViewById(R.id.not_disturb_tv);
		pushMuteTv = (TextView) findViewById(R.id.pushmute_tv);
		vibrateModelTv = (TextView) findViewById(R.id.vibrate_model_tv);
		detaillabTv = (TextView) findViewById(R.id.detaillab_tv);
		autoCheckUpdateTv = (TextView) findViewById(R.id.auto_check_update_tv);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.about_rl).setOnClickListener(this);
		findViewById(R.id.not_disturb_rl).setOnClickListener(this);
		findViewById(R.id.pushmute_rl).setOnClickListener(this);
		findViewById(R.id.vibrate_model_rl).setOnClickListener(this);
		findViewById(R.id.check_update_rl).setOnClickListener(this);
		findViewById(R.id.menu_detaillab_rl).setOnClickListener(this);
		findViewById(R.id.auto_check_update_rl).setOnClickListener(this);
		findViewById(R.id.pushbackground_rl).setOnClickListener(this);

		debugModelRl = (RelativeLayout) findViewById(R.id.debug_model_rl);

		findViewById(R.id.mobile_data_choice).setOnClickListener(this);

		pushBackgroundImg = (ImageView) findViewById(R.id.pushbackground_img);
		pushBackgroundImg.setOnClickListener(this);

		notDisturbImg = (ImageView) findViewById(R.id.not_disturb_img);
		notDisturbImg.setOnClickListener(this);

		pushMuteImg = (ImageView) findViewById(R.id.pushmute_img);
		pushMuteImg.setOnClickListener(this);

		vibrateModelImg = (ImageView) findViewById(R.id.vibrate_model_img);
		vibrateModelImg.setOnClickListener(this);

		detaillabImg = (ImageView) findViewById(R.id.detaillab_img);
		detaillabImg.setOnClickListener(this);

		autoCheckUpdateImg = (ImageView) findViewById(R.id.auto_checkUpdate_img);
		autoCheckUpdateImg.setOnClickListener(this);

		autoControlGrpsImg = (ImageView) findViewById(R.id.auto_control_grps_img);
		autoControlGrpsImg.setOnClickListener(this);

		debugModelImg = (ImageView) findViewById(R.id.debug_model_img);
		debugModelImg.setOnClickListener(this);

		// 显示应用程序版本信息
		TextView tv1 = (TextView) findViewById(R.id.version_tv);
		// If the package lookup throws, the label is blanked rather than left with the layout's
		// text.
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			tv1.setText(versionName);

		} catch (Exception t) {
			t.printStackTrace();
			tv1.setText("");
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. Most switch branches follow the same steps: flip
		// the field, persist it with its save method, then redraw its switch image.
		int viewId = view.getId();
		if (viewId == R.id.auto_control_grps_img) {
			// The desired state is flipped first; the branches below then change the system
			// setting only if the value read back differs from it.
			mobileDataOn = !mobileDataOn;
			// 记录当前手机移动数据设置状态
			if (mobileDataOn) {
				// invokeBooleanGetter returns false when the reflective call fails, so a failed
				// read leads to an attempt to enable mobile data.
				if (!this.invokeBooleanGetter("getMobileDataEnabled")) {
					this.invokeBooleanSetter("setMobileDataEnabled", true);
				}
			} else {
				if (this.invokeBooleanGetter("getMobileDataEnabled")) {
					this.invokeBooleanSetter("setMobileDataEnabled", false);
				}
			}
			// The image follows mobileDataOn, not the value read back after the set, so it changes
			// even when the reflective setter threw.
			updateSwitchImage(autoControlGrpsImg, mobileDataOn);
		} else if (viewId == R.id.mobile_data_choice) {
			// 不做处理
		} else if (viewId == R.id.left_ll) {
			this.finish();
		} else if (viewId == R.id.title) {
			// Counting is cumulative across taps. With debug mode on, the 5th tap hides the row;
			// with it off, the 10th tap shows it. Either threshold calls setDebugModelVisible,
			// which clears the count.
			debugClickCount++;
			if (debugModel) {
				if (debugClickCount >= 5) {
					setDebugModelVisible(false);
				}

			} else {
				if (debugClickCount >= 10) {
					setDebugModelVisible(true);
				}
			}
		} else if (viewId == R.id.about_rl) {
			Intent intent = new Intent(this, WTWAT_AboutActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.txtCompany) {
			// The first click only starts the timer. For example, clicks at 0, 300, 600 … ms each
			// land within 500 ms of the previous one. The 11th such click makes the count 11,
			// which is above 10, and unlocks P2P mode; every further quick click calls it again.
			if (companyClickCount == 0) {
				companyClickCount = companyClickCount + 1;
				lastCompanyClickTime = System.currentTimeMillis();
			} else {
				// A click 500 ms or more after the previous one clears the stored P2P flag and
				// restarts counting at 0. That click itself is not counted, so the next click acts
				// as a first click.
				if (System.currentTimeMillis() - lastCompanyClickTime < 500) {
					companyClickCount = companyClickCount + 1;
					lastCompanyClickTime = System.currentTimeMillis();

					if (companyClickCount > 10) {
						// 这里显示解锁了p2p方式
						setP2pModeShown(true);
					}
				} else {
					// 清空之前的状态
					setP2pModeShown(false);
					companyClickCount = 0;
				}
			}
		} else if (viewId == R.id.not_disturb_img) {
			notDisturb = !notDisturb;
			saveNotDisturb();
			updateSwitchImage(notDisturbImg, notDisturb);
		} else if (viewId == R.id.pushbackground_img) {
			runInBackground = !runInBackground;
			saveRunInBackground();
			updateSwitchImage(pushBackgroundImg, runInBackground);
		} else if (viewId == R.id.pushmute_img) {
			pushMute = !pushMute;
			savePushMute();
			updateSwitchImage(pushMuteImg, pushMute);
		} else if (viewId == R.id.vibrate_model_img) {
			vibrateModel = !vibrateModel;
			saveVibrateModel();
			updateSwitchImage(vibrateModelImg, vibrateModel);
		} else if (viewId == R.id.detaillab_img) {
			detailLab = !detailLab;
			saveDetailLab();
			updateSwitchImage(detaillabImg, detailLab);
		} else if (viewId == R.id.check_update_rl) {
			// updateAvailable is only set after a successful check finds a newer remote
			// versionCode.
			if (updateAvailable) {
				this.showUpdateDialog();
			} else {
				// Each tap starts a separate thread; nothing here stops several checks from
				// running at once.
				CheckUpdateThread threadCheck = new CheckUpdateThread();
				threadCheck.start();
			}
		} else if (viewId == R.id.auto_checkUpdate_img) {
			autoCheckUpdate = !autoCheckUpdate;
			saveAutoCheckUpdate();
			updateSwitchImage(autoCheckUpdateImg, autoCheckUpdate);
		} else if (viewId == R.id.debug_model_img) {
			// The debug switch only persists the flag; unlike setDebugModelVisible, it leaves the
			// row's visibility unchanged.
			debugModel = !debugModel;
			saveDebugModel();
			updateSwitchImage(debugModelImg, debugModel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below. The version name must be read before initViews shows it, and
		// initViews must run before the refresh and updateSwitchImage calls, which use the views
		// it looks up.
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_GuanYu);
		this.setContentView(R.layout.wtwlayout_activity_more);

		// 获取移动数据管理
		connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取当前版本号，对应 AndroidManifest.xml 下的android:versionName
		String pkName = this.getPackageName();
		try {
			// On NameNotFoundException currentVersion stays null and that is what initViews puts
			// into currentVersionTv.
			PackageInfo info = this.getPackageManager().getPackageInfo(pkName, 0);
			currentVersion = info.versionName;
			Log.i("kk", currentVersion + "==currentVersion==" + pkName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.initViews();

		// Each flag is loaded and its text label refreshed right away; only some of these settings
		// have a text label.
		notDisturb = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED");
		refreshNotDisturbText();

		pushMute = ProfileStore.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
		refreshPushMuteText();

		// 加载震动模式
		vibrateModel = ProfileStore.getInstance().getBoolean("IS_VIBRATE_CHECKED");
		refreshVibrateModelText();

		// 加载是否缩略图标签
		detailLab = ProfileStore.getInstance().getBoolean("IS_THUMBNAIL_CHECKED");
		refreshDetailLabText();

		// 检查更新标签
		autoCheckUpdate = ProfileStore.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false);

		runInBackground = ProfileStore.getInstance().getBoolean("IS_RUNINBACKGROUND", false);

		debugModel = ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL", false);

		// Writes back the pushMute value just read, under the same key.
		ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", pushMute);

		refreshAutoCheckUpdateText();

		// Paints every switch from the loaded fields, so the screen opens showing the stored
		// state.
		updateSwitchImage(notDisturbImg, notDisturb);
		updateSwitchImage(pushMuteImg, pushMute);
		updateSwitchImage(vibrateModelImg, vibrateModel);
		updateSwitchImage(detaillabImg, detailLab);
		updateSwitchImage(autoCheckUpdateImg, autoCheckUpdate);
		updateSwitchImage(pushBackgroundImg, runInBackground);
		updateSwitchImage(debugModelImg, debugModel);

		// The debug row is only made visible here; when the flag is off it keeps whatever
		// visibility the layout gives it.
		if (debugModel) {
			debugModelRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Persists first, then refreshes the text label so the label always shows the stored value.
	 */
	private void saveAutoCheckUpdate() {
		ProfileStore.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", autoCheckUpdate);
		Log.i("IOTCamera", "设置autoCheckUpdate = " + autoCheckUpdate);
		refreshAutoCheckUpdateText();
	}

	private void saveDebugModel() {
		ProfileStore.getInstance().putBoolean("IS_DEBUG_MODEL", debugModel);
		Log.i("IOTCamera", "设置DebugModel = " + debugModel);
	}

	/**
	 * Besides saving and relabelling, every change sends an "action.refreshFriend" broadcast with
	 * no extras.
	 */
	private void saveDetailLab() {
		ProfileStore.getInstance().putBoolean("IS_THUMBNAIL_CHECKED", detailLab);
		Log.i("IOTCamera", "设置Detaillab = " + detailLab);
		refreshDetailLabText();

		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		this.sendBroadcast(intent);
	}

	private void saveNotDisturb() {
		ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED", notDisturb);
		Log.i("IOTCamera", "设置swhChangeMessageIn = " + !notDisturb);
		refreshNotDisturbText();

	}

	private void savePushMute() {
		ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", pushMute);
		Log.i("IOTCamera", "设置PushMute = " + pushMute);
		refreshPushMuteText();

	}

	private void saveRunInBackground() {
		ProfileStore.getInstance().putBoolean("IS_RUNINBACKGROUND", runInBackground);
		Log.i("IOTCamera", "设置后台推送Push = " + runInBackground);
	}

	private void saveVibrateModel() {
		ProfileStore.getInstance().putBoolean("IS_VIBRATE_CHECKED", vibrateModel);
		Log.i("IOTCamera", "设置VibrateModel = " + vibrateModel);
		refreshVibrateModelText();

	}

	/**
	 * Sets the debug flag directly rather than toggling it, shows or hides the row with a long
	 * message, persists the flag, and redraws the switch. Both title-tap thresholds end here, so
	 * the tap count is cleared.
	 */
	private void setDebugModelVisible(boolean visible) {
		debugModel = visible;
		if (debugModel) {
			debugModelRl.setVisibility(View.VISIBLE);
			showLongMessage(R.string.MyCameraFcammaxmaxproStringMix_NinYiDaKaiDiaoShiMS);
		} else {
			debugModelRl.setVisibility(View.GONE);
			showLongMessage(R.string.MyCameraFcammaxmaxproStringMix_NinYiGuanBiDiaoShiMS);
		}
		saveDebugModel();
		updateSwitchImage(debugModelImg, debugModel);
		debugClickCount = 0;
	}

	/**
	 * Looks up a public no-argument method by name on the ConnectivityManager instance and calls
	 * it. Any exception, such as a missing method or a refused call, is printed and yields false.
	 */
	private boolean invokeBooleanGetter(String methodName) {
		Class<?> gmClass = connectivityManager.getClass();
		Boolean state = false; // 变量用来返回最终该方法的返回值
		try {
			Method getMobileDataEnabledMethod = gmClass.getMethod(methodName, null);
			// The result is cast to Boolean; a non-Boolean return type ends in the catch and
			// leaves state false.
			state = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Calls a public method that takes one boolean, found by name on ConnectivityManager. Failures
	 * are printed and swallowed, so the caller gets no sign whether the setting changed.
	 */
	private void invokeBooleanSetter(String methodName, boolean enabled) {

		Class<?> conManagerClass = connectivityManager.getClass();
		Class<?>[] parameterTypes = { boolean.class };
		try {
			Method setMobileDataEnabledMethod = conManagerClass.getMethod(methodName, parameterTypes);
			setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据开关状态，动态改变开关图片
	 **/
	private void updateSwitchImage(ImageView imageView, boolean isChecked) {
		if (isChecked) {
			imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}

	/**
	 * Builds an on/off chooser from the shared setting layout, with the title set to the setting
	 * name plus the "choose" text. The option matching the current value is coloured blue_light.
	 * Picking either option sets the flag, saves it (which also refreshes the text label) and
	 * dismisses the dialog.
	 */
	private void showNotDisturbDialog() {
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		aa.setView(layout);
		TextView notdisturb_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionOn_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionOff_tv = (TextView) layout.findViewById(R.id.options02_tv);

		String tmpStr = getString(R.string.MyCameraFcammaxmaxproStringMix_WuRaoMoShi);
		notdisturb_title_tv.setText(tmpStr + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe)); // 设置标题显示内容

		optionOn_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		optionOn_tv.setVisibility(View.VISIBLE);
		optionOff_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		optionOff_tv.setVisibility(View.VISIBLE);

		if (notDisturb) {
			optionOn_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		} else {
			optionOff_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		}

		optionOn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				notDisturb = true;
				saveNotDisturb();

				aa.dismiss();
			}
		});
		optionOff_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notDisturb = false;
				saveNotDisturb();
				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * Same chooser as the do-not-disturb dialog, applied to pushMute and savePushMute.
	 */
	private void showPushMuteDialog() {
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		aa.setView(layout);
		TextView pushmute_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionOn_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionOff_tv = (TextView) layout.findViewById(R.id.options02_tv);
		String tmpStr = getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin);
		pushmute_title_tv.setText(tmpStr + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe)); // 设置标题显示内容

		optionOn_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		optionOn_tv.setVisibility(View.VISIBLE);
		optionOff_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		optionOff_tv.setVisibility(View.VISIBLE);

		if (pushMute) {
			optionOn_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		} else {
			optionOff_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		}

		optionOn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				pushMute = true;
				savePushMute();

				aa.dismiss();
			}
		});
		optionOff_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushMute = false;
				savePushMute();

				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * Same chooser pattern, applied to vibrateModel and saveVibrateModel.
	 */
	private void showVibrateModelDialog() {
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		aa.setView(layout);
		TextView vibrate_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionOn_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionOff_tv = (TextView) layout.findViewById(R.id.options02_tv);

		String tmpStr = getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong);
		vibrate_title_tv.setText(tmpStr + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe)); // 设置标题显示内容

		optionOn_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		optionOn_tv.setVisibility(View.VISIBLE);
		optionOff_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		optionOff_tv.setVisibility(View.VISIBLE);

		if (vibrateModel) {
			optionOn_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		} else {
			optionOff_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		}

		optionOn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				vibrateModel = true;
				saveVibrateModel();
				aa.dismiss();
			}
		});
		optionOff_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibrateModel = false;
				saveVibrateModel();
				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * Same chooser pattern for detailLab; saving also sends the refresh broadcast from
	 * saveDetailLab.
	 */
	private void showDetailLabDialog() {
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		aa.setView(layout);
		TextView detaillab_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionOn_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionOff_tv = (TextView) layout.findViewById(R.id.options02_tv);

		String tmpStr = getString(R.string.MyCameraFcammaxmaxproStringMix_SuoLueTuXianShi);
		detaillab_title_tv.setText(tmpStr + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe)); // 设置标题显示内容

		optionOn_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		optionOn_tv.setVisibility(View.VISIBLE);
		optionOff_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		optionOff_tv.setVisibility(View.VISIBLE);

		if (detailLab) {
			optionOn_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		} else {
			optionOff_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		}

		optionOn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				detailLab = true;
				saveDetailLab();

				aa.dismiss();
			}
		});
		optionOff_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailLab = false;
				saveDetailLab();

				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * Same chooser pattern for autoCheckUpdate, except the title is just the setting name with no
	 * "choose" text.
	 */
	private void showAutoCheckUpdateDialog() {
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_camera_setting_choose, null);
		aa.setView(layout);
		TextView autoupdate_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionOn_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionOff_tv = (TextView) layout.findViewById(R.id.options02_tv);

		autoupdate_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDongJianChaGengXin)); // 设置标题显示内容

		optionOn_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		optionOn_tv.setVisibility(View.VISIBLE);
		optionOff_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
		optionOff_tv.setVisibility(View.VISIBLE);

		if (autoCheckUpdate) {
			optionOn_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		} else {
			optionOff_tv.setTextColor(super.getResources().getColor(R.color.blue_light));
		}
		optionOn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				autoCheckUpdate = true;
				saveAutoCheckUpdate();

				aa.dismiss();
			}
		});
		optionOff_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autoCheckUpdate = false;
				saveAutoCheckUpdate();

				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * Each refresh method maps its boolean to the shared open/close strings; the save methods call
	 * them after every write.
	 */
	private void refreshNotDisturbText() {
		if (notDisturb) {
			notDisturbTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		} else
			notDisturbTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
	}

	private void refreshPushMuteText() {
		if (pushMute) {
			pushMuteTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		} else
			pushMuteTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
	}

	private void refreshVibrateModelText() {
		if (vibrateModel) {
			vibrateModelTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		} else
			vibrateModelTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
	}

	private void refreshDetailLabText() {
		if (detailLab) {
			detaillabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		} else
			detaillabTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
	}

	private void refreshAutoCheckUpdateText() {
		if (autoCheckUpdate) {
			autoCheckUpdateTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DaKai));
		} else
			autoCheckUpdateTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
	}

	// ---------------------以下软件版本更新----------------------

	Handler updateHandler = new Handler() {
		// Created as a field while the activity is constructed, so it is bound to that thread's
		// Looper. The worker thread's messages are therefore handled on the UI thread, where
		// toasts and dialogs may be shown.
		public void handleMessage(Message msg) {
			// Codes sent by the update check: 1 download failed, 2 already the newest version, 3
			// JSON or package lookup failed, 4 newer version available.
			switch (msg.what) {
				case 1:
					Toast.makeText(WTWAT_MoreActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShengJiXinXiSB), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(WTWAT_MoreActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(WTWAT_MoreActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					updateAvailable = true;
					// A screen the user has already left gets no dialog.
					if (!isFinishing()) {
						showUpdateDialog();
					}
					break;
			}
		}
	};

	/**
	 * 从服务器获取版本信息并比对版本号
	 */
	class CheckUpdateThread extends Thread {

		/**
		 * Runs off the UI thread because it does blocking network I/O. Every outcome reaches the
		 * user only through updateHandler messages.
		 */
		@Override
		public void run() {
			super.run();
			try {
				URL url = new URL(WTWAT_UbiaApplication.updateInfoUrl);

				URL infoUrl;
				// Picks the Chinese info address when the application reports a Chinese locale,
				// else the default one.
				if (WTWAT_UbiaApplication.isChineseLanguage()) {
					infoUrl = new URL(WTWAT_UbiaApplication.chineseUpdateInfoUrl);
				} else {
					infoUrl = new URL(WTWAT_UbiaApplication.updateInfoUrl);
				}

				HttpURLConnection conn = (HttpURLConnection) infoUrl.openConnection();
				InputStream inStream = conn.getInputStream();

				// The response is decoded as gb2312. Lines are joined without separators, which is
				// harmless for JSON because line breaks are only whitespace there.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));
				StringBuffer stringBuffer = new StringBuffer();

				String bb = null;
				while ((bb = reader.readLine()) != null) {
					stringBuffer.append(bb);
				}
				String result = stringBuffer.toString();
				// 解析json数据
				parseVersionInfo(result);

			} catch (Exception e) {
				// Any failure while connecting or reading ends as message 1. Parse errors never
				// reach here, because parseVersionInfo catches its own and sends 3.
				updateHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 通知更新APP
	 */
	private void showUpdateDialog() {
		// Reads updateVersionName and updateIntroduce, which the worker thread set before it sent
		// message 4. That message ordering makes the values ready when this runs from the handler
		// or from a later tap.
		final AlertDialog aa = new AlertDialog.Builder(this).create();

		LayoutInflater i = aa.getLayoutInflater();
		final View layout = i.inflate(R.layout.wtwlayout_item_update_info, null);
		// Touches outside the dialog do not close it; only the two buttons dismiss it.
		aa.setCanceledOnTouchOutside(false);
		aa.setView(layout);
		TextView describe_tv = (TextView) layout.findViewById(R.id.update_describe_tv);
		TextView version_tv = (TextView) layout.findViewById(R.id.update_version_name_tv);
		TextView cancel_btn = (TextView) layout.findViewById(R.id.name_change_cancel);
		TextView sure_btn = (TextView) layout.findViewById(R.id.name_change_ok);

		version_tv.setText(updateVersionName);

		// The introduction text is rendered as HTML, so markup from the server is shown as
		// formatting.
		describe_tv.setText(Html.fromHtml(updateIntroduce));

		// Both buttons only dismiss the dialog; neither starts a download.
		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aa.dismiss();
			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aa.dismiss();
			}
		});
		aa.show();

	}

	/**
	 * 解析服务器返回的版本信息，并与当前版本比对
	 *
	 * @param json_content
	 */
	private void parseVersionInfo(String json_content) {
		// Runs on the worker thread. It stores name, introduction and remote code before
		// comparing, so a later showUpdateDialog can use them. A missing key or malformed JSON
		// throws and becomes message 3.
		try {
			JSONObject versionInfo = new JSONObject(json_content);
			updateVersionName = versionInfo.getString("versionName");
			updateIntroduce = versionInfo.getString("versionIntroduce");
			remoteVersionCode = versionInfo.getInt("versionCode");
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// A strictly greater remote code means an update. For example, remote 12 against
			// installed 11 sends 4, and equal codes (11 and 11) send 2.
			if (remoteVersionCode > versionCode) {// 如果有更新
				updateHandler.sendEmptyMessage(4);
			} else {
				updateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateHandler.sendEmptyMessage(3);
		}
	}

	private void ignoreString(String string) {

	}

	/**
	 * Persists the P2P-mode flag and mirrors it into the application's static isShowP2pMode. Only
	 * enabling shows a toast.
	 */
	private void setP2pModeShown(boolean state) {
		if (state) {
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", true);

			WTWAT_UbiaApplication.isShowP2pMode = Boolean.TRUE;
			MessageUtil.showShortToast(this, "可以看到连接方式了！");
		} else {
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE", false);

			WTWAT_UbiaApplication.isShowP2pMode = Boolean.FALSE;
		}
	}
}
