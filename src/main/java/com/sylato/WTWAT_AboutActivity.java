/*
 * Builds an information and settings screen. onCreate sets the layout and then calls initViews,
 * which sets the title and version text and wires rows for language, two further activities,
 * privacy, auto-start and battery settings, depending on the device model group and the app
 * language. Choosing a language takes two dialogs: a chooser that colours the current setting,
 * then a confirm dialog that writes the "Language" key to ProfileStore and posts message 999 to
 * restartHandler, which relaunches the main screen and ends the process. Quick taps on the title
 * toggle a developer flag, which is kept both in ProfileStore and in the static
 * WTWAT_UbiaApplication.isAlarmEnabled.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;
import com.sylato.base.BaseActivity;
import com.sylato.util.AutoStartUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.velbevo.WTWAT_NoNotifyHelpActivity;
import com.velbevo.WTWAT_QAHelpActivity;
import com.velbevo.view.AgreementDialog;
import com.dordenex.NVRIPC.R;

import java.util.Locale;

/**
 * All views and listeners are set up once per creation, in initViews, so a static flag changed
 * after that is not reflected on screen until the activity is created again.
 */
public class WTWAT_AboutActivity extends BaseActivity {

	/**
	 * Public and static, so a caller sets it before starting the activity. Only the value 1 is
	 * checked, and it switches the title to the BangZhu string whatever the model group. Being
	 * static, it keeps its value for later launches until something resets it.
	 */
	public static int sourceMode = -1;
	private ImageView backButton;
	private TextView titleTv;
	private TextView versionTv;

	/**
	 * A new dialog is built on every showLanguageDialog call. The option listeners and confirm
	 * callbacks dismiss through this field, so they act on whichever dialog was created last.
	 */
	Dialog languageDialog;
	private TextView currentLanTv;

	// Restarts the app from the main screen after the language was changed
	@SuppressLint("HandlerLeak") Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 999 triggers a restart. The language confirm callbacks send it with
			// sendEmptyMessage, so the restart runs on a later turn of the handler's looper rather
			// than inside the dialog callback.
			if (msg.what == 999) {
				Intent i = new Intent(WTWAT_AboutActivity.this, WTWAT_MainActivity.class);
				// CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
				// included, before the main screen starts. The back stack therefore holds no
				// screen built with the old language.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				WTWAT_AboutActivity.this.startActivity(i);
				// The process is killed right after the start request, so the main screen comes up
				// in a new process. In-memory statics such as isAlarmEnabled start over, and only
				// values saved through ProfileStore carry across.
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		}
	};

	/**
	 * Returns "v" plus the manifest versionName of this package, for example "v2.3.1" for
	 * versionName "2.3.1". If the lookup throws NameNotFoundException, the name counts as empty
	 * and the result is just "v".
	 */
	private String getVersionLabel() {
		PackageManager pm = this.getPackageManager();
		String versionName;
		try {
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return "v" + versionName;
	}


	/**
	 * Must run after setContentView, because every view here is found by id in the inflated
	 * layout. The title rules apply in order and the last match wins: GuanYu by default, BangZhu
	 * for help-menu models, and BangZhu again when sourceMode is 1.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);

		titleTv =(TextView)findViewById(R.id.title);
		titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_GuanYu));
		if(DeviceModelGroups.isHelpMenuModel()){
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
		}
		if (sourceMode == 1) {
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
		}

		// More than seven quick taps on the title offer to switch developer mode
		titleTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Worked taps: at 0, 300, 600 and so on up to 2100 ms, each gap is under 500 ms,
				// so clickCount goes 1, 2 … 8 and the eighth tap opens the dialog. A gap of 500 ms
				// or more sets the count to 0 without recording the time, so that tap is not
				// counted and the next tap starts again at 1.
				if (clickCount == 0){
					clickCount++;
					lastClickTime = System.currentTimeMillis();
				}else{
					if (System.currentTimeMillis() - lastClickTime < 500){
						clickCount++;
						lastClickTime = System.currentTimeMillis();
						// The test is greater than 7, so the eighth quick tap is the first to open
						// the dialog. The count is not cleared when the dialog opens, so each
						// further quick tap opens it again.
						if (clickCount > 7){
							DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
									"开发者",
									"开启开发者模式", new DialogHelper.DialogCallback2() {
										@Override
										public void onDismiss() {
										}

										@Override
										public void onConfirm() {
											// Confirm turns developer mode on and cancel turns it
											// off, so cancelling also clears a flag set earlier.
											// onDismiss is empty, so the calls to it that follow
											// have no effect.
											setDeveloperMode(true);
											onDismiss();
										}

										@Override
										public void cancel() {
											setDeveloperMode(false);
											onDismiss();
										}
									});
						}
					}else{
						clickCount = 0;
					}
				}
			}
		});

        // The back image only gets its drawable and visibility here. Closing the screen is wired
        // on the left_ll container below.
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        versionTv = (TextView) findViewById(R.id.version_tv);
        findViewById(R.id.velbevo_introduction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		
		// The version text is the bare versionName, with "   -Dev" appended if developer mode was
		// already on when the screen was built. Any exception leaves the text empty. Turning the
		// mode on later through the title taps does not update this text.
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			versionTv.setText(version);
			if (WTWAT_UbiaApplication.isAlarmEnabled){
				versionTv.setText(version +"   -Dev");
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionTv.setText("");
		}


        currentLanTv = (TextView) findViewById(R.id.current_lan_tv);
        
        findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // finish closes only this screen. Unlike the language change, it leaves the task
                // and the process running.
                finish();
            }
        });
		// hidesLanguageSwitch hides the row, but the click listener is attached either way. A gone
		// row cannot be tapped, so the chooser is reachable only when the row is shown.
		RelativeLayout change_language_rl = (RelativeLayout) findViewById(R.id.change_language_rl);
		if(DeviceModelGroups.hidesLanguageSwitch()){
			change_language_rl.setVisibility(View.GONE);
		}
			change_language_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showLanguageDialog();
				}
			});

		// The notify, Q&A and privacy rows are made visible and get listeners here only when the
		// app language is Chinese. Otherwise this method leaves them as the layout defines them.
		if (WTWAT_UbiaApplication.isChineseLanguage()){
			RelativeLayout notify_rl = (RelativeLayout) findViewById(R.id.notify_rl);
			notify_rl.setVisibility(View.VISIBLE);
			notify_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WTWAT_AboutActivity.this, WTWAT_NoNotifyHelpActivity.class);
					startActivity(intent);
				}
			});

			RelativeLayout qa_rl = (RelativeLayout) findViewById(R.id.qa_rl);
			qa_rl.setVisibility(View.VISIBLE);
			qa_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WTWAT_AboutActivity.this, WTWAT_QAHelpActivity.class);
					startActivity(intent);
				}
			});

			RelativeLayout private_rl = (RelativeLayout) findViewById(R.id.private_rl);
			private_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPrivacyDialog();
				}
			});
			// Inside the outer Chinese-language branch this test passes, so the privacy row
			// becomes visible.
			if (WTWAT_UbiaApplication.isChineseLanguage()){
				private_rl.setVisibility(View.VISIBLE);
			}else{
				private_rl.setVisibility(View.GONE);
			}
		}


		// The auto-start and battery rows get listeners only for help-menu models. The auto-start
		// tap is handed to AutoStartUtil.openAutoStart with this activity as context.
		if(DeviceModelGroups.isHelpMenuModel()){
			RelativeLayout ziqidong_rl = (RelativeLayout)findViewById(R.id.ziqidongguanli_rl);
			final RelativeLayout dianchi_rl = (RelativeLayout)findViewById(R.id.dianchiguanli);
			ziqidong_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AutoStartUtil.openAutoStart(WTWAT_AboutActivity.this);
				}
			});

			dianchi_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					String packageName = getPackageName();
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					boolean ignoreBatteryOpt = pm.isIgnoringBatteryOptimizations(packageName);
					// If the app is already exempt from battery optimization, the general
					// optimization settings list opens. Otherwise the request screen opens, and it
					// needs a "package:" URI naming this app. Request code 39 tags the result that
					// comes back to this activity.
					if (ignoreBatteryOpt) {
						intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
					} else {
						intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						intent.setData(Uri.parse("package:" + packageName));
					}
					startActivityForResult(intent, 39);
				}
			});
		}



    }

	/**
	 * Creates a new chooser dialog on every call. It forces all fourteen options visible, labels
	 * each from string resources and colours the one matching the current app language. Each
	 * option gets a listener that closes the chooser and asks for confirmation. Nothing is saved
	 * unless the confirm callback runs.
	 */
	private void showLanguageDialog() {
		languageDialog = new Dialog(this, R.style.Theme_Transparent);
		LayoutInflater inflater = languageDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		languageDialog.setContentView(view);

		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);

		TextView options01 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02 = (TextView) view.findViewById(R.id.options02_tv);
		TextView options03 = (TextView) view.findViewById(R.id.options03_tv);
		TextView options04 = (TextView) view.findViewById(R.id.options04_tv);
		TextView options05 = (TextView) view.findViewById(R.id.options05_tv);
		TextView options06 = (TextView) view.findViewById(R.id.options06_tv);
		TextView options07 = (TextView) view.findViewById(R.id.options07_tv);
		TextView options08 = (TextView) view.findViewById(R.id.options08_tv);
		TextView options09 = (TextView) view.findViewById(R.id.options09_tv);
		TextView options11 = (TextView) view.findViewById(R.id.options11_tv);
		TextView options12 = (TextView) view.findViewById(R.id.options12_tv);
		TextView options10 = (TextView) view.findViewById(R.id.options10_tv);
		TextView options13 = (TextView) view.findViewById(R.id.options13_tv);
		TextView options14 = (TextView) view.findViewById(R.id.options14_tv);
		options01.setVisibility(View.VISIBLE);
		options02.setVisibility(View.VISIBLE);
		options03.setVisibility(View.VISIBLE);
		options04.setVisibility(View.VISIBLE);
		options05.setVisibility(View.VISIBLE);
		options06.setVisibility(View.VISIBLE);
		options07.setVisibility(View.VISIBLE);
		options08.setVisibility(View.VISIBLE);
		options09.setVisibility(View.VISIBLE);
		options10.setVisibility(View.VISIBLE);
		options11.setVisibility(View.VISIBLE);
		options12.setVisibility(View.VISIBLE);
		options13.setVisibility(View.VISIBLE);
		options14.setVisibility(View.VISIBLE);

		title.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan));
		options01.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_JianTiZhongWen));
		options14.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_FanTiZhongWen));
		options02.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_English));
		options03.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_TiếngViệt));
		options04.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_Italiano));
		options05.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_Français));
		options06.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_Deutsch));
		options07.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_Español));
		options08.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_RiBenYu));
		options09.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_GenSuiXiTong));
		options10.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_Русскийязык));
		options11.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_PuTaoYa));
		options12.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_HanYu));
		options13.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_BoLangYu));

		// The value is compared against locale codes and against longer names such as "English" or
		// "Italy". The first matching branch colours one option; an unmatched value leaves every
		// option in its default colour. Each value the confirm callbacks below store ("zh", "en",
		// "it", "fr", "ja", "ko", "pt", "pl", "de", "es", "vi", "ru", "zh-TW", "auto") appears in
		// one of these tests.
		String LangugeStr = WTWAT_UbiaApplication.getAppLanguage();
		if ("zh-CN".equals(LangugeStr) || "zh".equals(LangugeStr)) {
			//简体中文
			options01.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("English".equals(LangugeStr) || "en".equals(LangugeStr)) {
			//English
			options02.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("pt".equals(LangugeStr) || "pt-BR".equals(LangugeStr)|| "pt-PT".equals(LangugeStr)) {
			//Português
			options11.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("vi".equals(LangugeStr)) {
			//TiếngViệt
			options03.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("Italy".equals(LangugeStr) || "it".equals(LangugeStr)) {
			//Italiano
			options04.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("France".equals(LangugeStr) || "fr".equals(LangugeStr)) {
			//Français
			options05.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("de".equals(LangugeStr)) {
			//Deutsch
			options06.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("es".equals(LangugeStr)) {
			//Español
			options07.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("Japan".equals(LangugeStr) || "ja".equals(LangugeStr)) {
			//日本语
			options08.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("ru".equals(LangugeStr)) {
			//Русскийязык
			options10.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("auto".equals(LangugeStr)) {
			//根据系统默认语言
			options09.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("kr".equals(LangugeStr) || "ko".equals(LangugeStr)) {
			//韩语
			options12.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("pl".equals(LangugeStr)) {
			//波兰语
			options13.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("pl".equals(LangugeStr)) {
			//波兰语
			options13.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if ("zh-TW".equals(LangugeStr)||"zh-HK".equals(LangugeStr)) {
			//繁体
			options14.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		//简体中文
		options01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The chooser closes before the confirm dialog opens, so only one dialog is on
				// screen. The later dismiss calls in the callbacks target this same dialog, which
				// is already closed.
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Locale.SIMPLIFIED_CHINESE.getLanguage() yields "zh", the bare
								// language code. Simplified Chinese is therefore stored as "zh",
								// not "zh-CN", while Traditional Chinese is stored below as
								// "zh-TW".
								ProfileStore.getInstance().putString("Language", Locale.SIMPLIFIED_CHINESE.getLanguage());
								languageDialog.dismiss();
								// Sending 999 hands the restart to restartHandler. The message is
								// queued, so code placed after this call would still run before
								// the process is killed.
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								// Cancel only closes the chooser. The saved language stays as it
								// was and no restart happens.
								languageDialog.dismiss();
							}
						});
			}
		});

		//Português
		options11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Portuguese is stored as the plain code "pt", which matches the
								// first of the three Portuguese tests in the highlight chain.
								ProfileStore.getInstance().putString("Language", "pt");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//Język polski
		options13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Polish is stored as the literal code "pl".
								ProfileStore.getInstance().putString("Language", "pl");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//english
		options02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Locale.ENGLISH.getLanguage() yields "en", which matches the "en"
								// test rather than "English".
								ProfileStore.getInstance().putString("Language", Locale.ENGLISH.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//vi
		options03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Vietnamese is stored as the literal code "vi".
								ProfileStore.getInstance().putString("Language", "vi");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//意大利语
		options04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Locale.ITALY carries a country, but getLanguage() drops it and
								// yields "it".
								ProfileStore.getInstance().putString("Language", Locale.ITALY.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//法语
		options05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// In the same way, Locale.FRANCE.getLanguage() yields "fr", which
								// matches the "fr" test rather than "France".
								ProfileStore.getInstance().putString("Language", Locale.FRANCE.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//德语
		options06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// German is stored as the literal code "de".
								ProfileStore.getInstance().putString("Language", "de");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//西班牙语
		options07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Spanish is stored as the literal code "es".
								ProfileStore.getInstance().putString("Language", "es");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//日语
		options08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Locale.JAPAN.getLanguage() yields "ja", which matches the "ja"
								// test rather than "Japan".
								ProfileStore.getInstance().putString("Language", Locale.JAPAN.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//俄文
		options10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Russian is stored as the literal code "ru".
								ProfileStore.getInstance().putString("Language", "ru");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//韩语
		options12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Locale.KOREA.getLanguage() yields "ko", which matches the "ko"
								// test rather than "kr".
								ProfileStore.getInstance().putString("Language", Locale.KOREA.getLanguage());
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//繁体
		options14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// Traditional Chinese is stored with its region as "zh-TW". The
								// highlight chain accepts it alongside "zh-HK".
								ProfileStore.getInstance().putString("Language", "zh-TW");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		//跟随系统
		options09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				languageDialog.dismiss();
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this,
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH),
						new DialogHelper.DialogCallback2() {
							public void onDismiss() {
							}

							@Override
							public void onConfirm() {
								// "auto" is stored instead of a locale code. The highlight chain
								// maps it to options09.
								ProfileStore.getInstance().putString("Language", "auto");
								languageDialog.dismiss();
								restartHandler.sendEmptyMessage(999);
							}

							@Override
							public void cancel() {
								languageDialog.dismiss();
							}
						});
			}
		});

		// The dialog is shown only after every label, colour and listener is set, so no option can
		// be tapped before it has its handler.
		languageDialog.show();
	}


	/**
	 * Tap state for the title gesture: lastClickTime holds the millisecond time of the last
	 * counted tap and clickCount the length of the current run. Both belong to the activity
	 * instance, so a new screen starts at zero.
	 */
	private long lastClickTime = 0;
	private int clickCount = 0;
	private long lastTimestamp = 0;

	/**
	 * Turning the mode on writes ISSHOW_P2PMODE true, sets the static isAlarmEnabled and shows a
	 * toast. Turning it off writes false and clears the flag, with no toast. The static flag is
	 * lost when restartHandler kills the process; the stored boolean remains.
	 */
	private void setDeveloperMode(boolean isDeveloper){
		if (isDeveloper){
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE",true);
			WTWAT_UbiaApplication.isAlarmEnabled = Boolean.TRUE;
			MessageUtil.showShortToast(WTWAT_AboutActivity.this,"可以看到连接方式了！");
		}else{
			ProfileStore.getInstance().putBoolean("ISSHOW_P2PMODE",false);
			WTWAT_UbiaApplication.isAlarmEnabled = Boolean.FALSE;
		}
	}




    /**
     * Shows the agreement dialog, which the back key or an outside touch can cancel. Agreeing
     * stores SHOWAGREEMENT_HOME_PAGE true and then calls IotcDeviceManager.getInstance and
     * IotcSession.init in that order. Disagreeing stores false and opens a confirm dialog.
     */
    public void showPrivacyDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setCancelable(true);
        agreementDialog.setCanceledOnTouchOutside(true);
        agreementDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
				ProfileStore.getInstance().putBoolean("SHOWAGREEMENT_HOME_PAGE",true);
				IotcDeviceManager.getInstance();
				com.tutk.IOTC.IotcSession.init();
            }

            @Override
            public void onDisagree() {
				ProfileStore.getInstance().putBoolean("SHOWAGREEMENT_HOME_PAGE",false);
				// Both the title and the message are fixed Chinese text, not string resources, so
				// they do not change with the chosen app language.
				DialogHelper.getInstance().showConfirmDialog(WTWAT_AboutActivity.this, "温馨提示", "您好，请您一定要同意本协议，如果不同意，本应用将不能为您服务,很遗憾，我们不能为你提供服务", new DialogHelper.DialogCallback2() {
					@Override
					public void onDismiss() {

					}

					@Override
					public void onConfirm() {
						// Each confirm calls showPrivacyDialog again and builds a new agreement
						// dialog. The user goes back and forth between the two dialogs until
						// agreeing or choosing cancel.
						showPrivacyDialog();
					}

					@Override
					public void cancel() {
						// The session is shut down first because nothing placed after killProcess
						// can be relied on to run.
						IotcSession.deinit();
						Process.killProcess(Process.myPid());
						System.exit(0);
					}
				});
            }
        });

		// For any language other than Chinese, the dialog gets a separate page address through
		// setUrl. In Chinese it keeps whatever address AgreementDialog uses by default.
		if (!WTWAT_UbiaApplication.isChineseLanguage()){
			agreementDialog.setUrl("http://www.camera-vendor.example/enprivate.asp");
		}
        agreementDialog.show();
    }




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets the activity title only. The title text shown in the layout is set separately
		// in initViews and may differ.
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_GuanYu);
		
		// setContentView must come before initViews, since initViews looks up every view by id and
		// would get null without the layout.
		setContentView(R.layout.wtwlayout_menu_about);
		initViews();
		

	}
	
	

}
