/*
 * Shows and edits app-wide settings that are stored through ProfileStore: a photo-save switch, a
 * mobile traffic reminder with its threshold, a do-not-disturb window with start and end times, a
 * ring duration, a cache wipe and a language choice. onCreate inflates the layout and calls
 * initViews, which binds the views and makes this activity their click listener; on model group D
 * it also builds the do-not-disturb rows and picker lists through initDoNotDisturb. onCreate then
 * loads the remaining saved values. Clicks land in onClick, which flips switch fields, writes them
 * back, or opens picker and confirm dialogs whose callbacks validate and save each value at once.
 * A confirmed language change stores a code and posts message 999 to restartHandler, which
 * relaunches the main activity in a new task and ends the process.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.StorageQuota;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses the HandlerLeak lint warning raised by the anonymous Handler subclass below, which
 * keeps an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_NetWorkTrafficManangerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Switch states mirrored from ProfileStore. Each click handler flips its field, writes it back
     * under its key and redraws its switch image, so the field and the stored value agree after
     * every click. combinationLockSet only picks the label text in onCreate.
     */
    private boolean saveToSystem, combinationLockSet, doNotDisturbChecked, trafficMonitoring;

    /**
     * startHour through endMinute are parsed by loadDoNotDisturbSettings from the stored window.
     * mobileTrafficMaxSize is the reminder threshold, shown with an "M" suffix and kept under the
     * MOBLIE_TRAFFIC_MAXSIZE key.
     */
    private int startHour, startMinute, endHour, endMinute, mobileTrafficMaxSize;
    /**
     * dndStartTime and dndEndTime hold the window as "HH:mm" strings, defaulting to "00:00" and
     * "23:59". selectedHour and selectedMinute hold the two wheel values of the open time picker
     * as zero-padded strings. They are seeded from whichever end is being edited and change only
     * when a choice passes validation.
     */
    private String dndStartTime, dndEndTime, selectedHour, selectedMinute;

    private TextView ringTimeText, combinationLockText, startTimeText, endTimeText, remindIntervalText, titleText;
    private RelativeLayout ringTimeLayout, saveToSystemLayout, startTimeLayout, endTimeLayout;
    RelativeLayout cleanDataLayout;
    private ImageView  backImage, trafficRemindImage,dndImage,saveToSystemImage;
    private RelativeLayout changeLanguageLayout;
    /**
     * Wheel data. remindIntervalOptions holds "05" to "59", so position i holds the value i + 5.
     * hourOptions holds "00" to "23" and minuteOptions holds "00" to "59", so in those two lists a
     * position equals its numeric value.
     */
    private List<String> remindIntervalOptions = new ArrayList<String>(), hourOptions = new ArrayList<String>(), minuteOptions = new ArrayList<String>();
    /**
     * Tells the shared time picker which end of the window it edits. The start and end row clicks
     * set it just before showTimePickerDialog runs, and both the wheel seeding and the validation
     * read it.
     */
    private boolean selectingStartTime = true;
    /**
     * Index into ringTimeOptions, read from DEDIAN_RINGTIME in initViews and passed to the ring
     * time menu as its starting choice.
     */
    int ringTimeIndex;
    /**
     * Five labels, so the valid indexes are 0 to 4. The stored preference is the position in this
     * array, not the number of seconds.
     */
    String[] ringTimeOptions = new String[]{"15s", "30s", "60s", "120s", "300s"};
    /**
     * Kept as a field so its option listeners and onPause can dismiss it. It is null until the
     * language row is first tapped.
     */
    Dialog languageDialog;

    @SuppressLint("HandlerLeak")
    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only message 999 starts the restart; any other message is ignored.
            switch (msg.what) {
                case 999:

                    Intent intent = new Intent(WTWAT_NetWorkTrafficManangerActivity.this, WTWAT_MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the main activity as the root of a
                    // fresh task and drops every activity in the old one. No settings screen stays
                    // on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // When DeviceListFragment reports cloud as enabled, the relaunch intent
                    // carries reStartLogin set to true for the main activity to read.
                    if (DeviceListFragment.isCloudEnabled()){
                        intent.putExtra("reStartLogin", true);
                    }
                    startActivity(intent);//重启

                    // The process is killed right after the launch request, so nothing loaded in
                    // the old process carries into the relaunch. System.exit below is a second
                    // call with the same end.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    break;
			default:
				break;
            }
        }

    };

    /**
     * Called after dont_disturb_rl flips doNotDisturbChecked. It saves the flag, redraws the
     * switch, and shows or hides the start and end rows. Turning the window on re-reads the stored
     * times so the parsed hour and minute fields match them. Turning it off keeps the stored
     * times, so turning it on again brings back the old window. The layout fields used here are
     * set only by initDoNotDisturb on model group D, which is also the only place the row gets its
     * click listener.
     */
    private void refreshDoNotDisturb() {
        ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED", doNotDisturbChecked);
        setSwitchImage(dndImage, doNotDisturbChecked);
        if (doNotDisturbChecked) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            loadDoNotDisturbSettings();
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the reminder switch and copies it into the static StorageQuota.warned field, so code
     * that reads that field sees the new state without reloading preferences.
     */
    private void refreshTrafficMonitor() {
        ProfileStore.getInstance().putBoolean("NETWORK_TRAFFIC_MONITORING", trafficMonitoring);
        StorageQuota.warned = trafficMonitoring;
        setSwitchImage(trafficRemindImage, trafficMonitoring);
    }

	/**
	 * Both cache folders in the clean-data handler go through this one call, and
	 * MediaFileUtil.deleteRecursive does the walk over the folder's contents.
	 */
	private void clearDirectory(File dir) {
		MediaFileUtil.deleteRecursive(dir);
	}

    /**
     * Must run after setContentView, because every lookup is by id in the inflated layout.
     * Optional rows are null-checked because the layout may not contain them. Rows bound without a
     * check are expected in every layout this activity uses.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText  = (TextView) findViewById(R.id.title);

        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        titleText.setOnClickListener(this);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        // The click goes on the left_ll container rather than the arrow image, so a tap anywhere
        // in it reaches the finish() case in onClick.
        findViewById(R.id.left_ll).setOnClickListener(this);

        // The combination lock row is bound only outside model group D, while initDoNotDisturb
        // builds the do-not-disturb section only inside it.
        if (!DeviceModelGroups.isModelGroupD()) {
            combinationLockText = (TextView) findViewById(R.id.combination_lock_tv);
            findViewById(R.id.combination_lock_rl).setOnClickListener(this);
        }

        saveToSystemLayout = (RelativeLayout) findViewById(R.id.savephoto_tosystem_rl);
        if (saveToSystemLayout != null) {
            saveToSystemLayout.setOnClickListener(this);
        }

        saveToSystemImage = (ImageView) findViewById(R.id.savephoto_tosystem_iv);
        if (saveToSystemImage != null) {
            // The saved value is loaded here only when the switch image exists. onCreate reads the
            // same key again afterwards.
            saveToSystem = ProfileStore.getInstance().getBoolean("IS_SAVETOSYSTEM", false);
            saveToSystemImage.setOnClickListener(this);
            setSwitchImage(saveToSystemImage, saveToSystem);
        }

        cleanDataLayout = (RelativeLayout) findViewById(R.id.clean_data_rl);
        if (cleanDataLayout != null) {
            cleanDataLayout.setOnClickListener(this);
        }

        findViewById(R.id.data_traffic_remind_rl).setOnClickListener(this);
        findViewById(R.id.remind_interval_rl).setOnClickListener(this);

        ringTimeLayout = (RelativeLayout) findViewById(R.id.ringtime_rl);

        trafficRemindImage = (ImageView) findViewById(R.id.data_traffic_remind_iv);
        remindIntervalText = (TextView) findViewById(R.id.remind_interval_tv);

        changeLanguageLayout = (RelativeLayout) findViewById(R.id.change_language_rl);
        // The row keeps the visibility the layout gives it unless language switching is supported.
        // Its listener opens the language list directly instead of going through onClick.
        if (DeviceModelGroups.isLanguageSwitchSupported()) {
            changeLanguageLayout.setVisibility(View.VISIBLE);
            changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageDialog();
                }
            });
        }
        // The stored index is read whenever the row exists, but the row is shown and clickable
        // only on model group J. The index < 5 check stops a stored value of 5 or more from
        // indexing past the five labels; in that case the text keeps its layout default.
        if (ringTimeLayout != null) {
            ringTimeIndex = ProfileStore.getInstance().getInt("DEDIAN_RINGTIME", 0);
            if (DeviceModelGroups.isModelGroupJ()) {
                ringTimeLayout.setVisibility(View.VISIBLE);
                ringTimeLayout.setOnClickListener(this);
            } else {
                ringTimeLayout.setVisibility(View.GONE);
            }
            ringTimeText = (TextView) findViewById(R.id.ringtime_tv);
            if (ringTimeIndex < 5) {
                ringTimeText.setText(ringTimeOptions[ringTimeIndex]);
            }
        }
        // Runs last, after the shared header and rows are bound. It does nothing outside model
        // group D.
        initDoNotDisturb();
    }

    /**
     * The one place that maps a boolean to the on or off switch drawable. Callers pass the
     * ImageView of the row they just changed.
     */
    private void setSwitchImage(ImageView imageView, boolean isSwitch) {
        if (isSwitch) {
            imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }
    }

    /**
     * Builds a one-wheel dialog over remindIntervalOptions. The wheel's select listener saves the
     * value as soon as it changes, so OK and Cancel both only close the dialog, and Cancel does
     * not undo a choice.
     */
    private void showRemindIntervalDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_network_traffic, null);
        dialog.setView(view);
        DatePiView dataTrafficePiView = (DatePiView) view.findViewById(R.id.data_m_pv);
        TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView acceptBtn = (TextView) view.findViewById(R.id.name_change_ok);

        dataTrafficePiView.setData(remindIntervalOptions);
        // Wheel positions start at value 5, so a saved threshold maps to position value - 5. For a
        // threshold of 20 the wheel opens on position 15, which holds "20".
        dataTrafficePiView.setSelected(mobileTrafficMaxSize - 5);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dataTrafficePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The wheel text is zero-padded and parseInt drops the padding: "07" becomes 7,
                // which is stored as 7 and shown as "7M".
                mobileTrafficMaxSize = Integer.parseInt(text);
                ProfileStore.getInstance().putInt("MOBLIE_TRAFFIC_MAXSIZE", mobileTrafficMaxSize);
                remindIntervalText.setText(mobileTrafficMaxSize + "M");
            }
        });
        dialog.show();
    }

    /**
     * Shared picker for both ends of the window, chosen by selectingStartTime. As in the interval
     * dialog, each wheel saves on change and the buttons only dismiss. Every change is checked
     * against the other end so the start stays strictly before the end within one day. A rejected
     * change shows a toast and leaves the stored time, the label and the selected fields as they
     * were.
     */
    private void showTimePickerDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_dont_disture_time, null);
        dialog.setView(view);

        DatePiView hoursDatePiView = (DatePiView) view.findViewById(R.id.hours_pv);
        DatePiView datePiView = (DatePiView) view.findViewById(R.id.min_pv);
        TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView acceptBtn = (TextView) view.findViewById(R.id.name_change_ok);

        hoursDatePiView.setData(hourOptions);
        datePiView.setData(minuteOptions);
        // Splits the stored "HH:mm" at the colon to seed the wheels. "08:30" gives selectedHour
        // "08" and selectedMinute "30".
        if (selectingStartTime) {
            selectedHour = dndStartTime.substring(0, dndStartTime.indexOf(":"));
            selectedMinute = dndStartTime.substring(dndStartTime.indexOf(":") + 1);
        } else {
            selectedHour = dndEndTime.substring(0, dndEndTime.indexOf(":"));
            selectedMinute = dndEndTime.substring(dndEndTime.indexOf(":") + 1);
        }
        // The hour and minute lists are indexed by value, so parseInt of the seeded strings is the
        // wheel position: "08" opens the hour wheel on position 8 and "30" opens the minute wheel
        // on position 30.
        hoursDatePiView.setSelected(Integer.parseInt(selectedHour));
        datePiView.setSelected(Integer.parseInt(selectedMinute));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hoursDatePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Editing the start hour: the new hour may not pass the end hour, and if it equals
                // the end hour, the current minute must be below the end minute. With end "10:15"
                // and minute "30", choosing 11 fails the first test and 10 fails the second, while
                // 09 is saved as "09:30".
                if (selectingStartTime) {
                    if (toInt(dndEndTime.substring(0, dndEndTime.indexOf(":"))) < toInt(text)) {
                        MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (toInt(dndEndTime.substring(0, dndEndTime.indexOf(":"))) == toInt(text)) {
                        if (toInt(dndEndTime.substring(dndEndTime.indexOf(":") + 1)) <= toInt(selectedMinute)) {
                            MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    dndStartTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", dndStartTime);
                    startTimeText.setText(dndStartTime);
                } else {
                    // Editing the end hour mirrors the start check: the new hour may not be before
                    // the start hour, and at the same hour the current minute must be after the
                    // start minute. With start "08:30" and minute "15", choosing 08 is rejected
                    // because 30 >= 15, while 09 is saved as "09:15".
                    if (toInt(dndStartTime.substring(0, dndStartTime.indexOf(":"))) > toInt(text)) {
                        MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (toInt(dndStartTime.substring(0, dndStartTime.indexOf(":"))) == toInt(text)) {
                        if (toInt(dndStartTime.substring(dndStartTime.indexOf(":") + 1)) >= toInt(selectedMinute)) {
                            MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    dndEndTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", dndEndTime);
                    endTimeText.setText(dndEndTime);
                }
                // Re-reads the stored window so the parsed hour and minute fields follow the new
                // value. selectedHour changes only after this point, so a rejected hour leaves the
                // minute wheel checking against the last accepted hour.
                loadDoNotDisturbSettings();
                selectedHour = text;
            }
        });

        datePiView.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Minute changes use the same rules with the hour fixed at selectedHour. For a
                // start at hour 10 against end "10:15", minutes 00 to 14 are accepted and 15 to 59
                // are rejected, because the end minute must stay greater.
                if (selectingStartTime) {
                    if (toInt(dndEndTime.substring(0, dndEndTime.indexOf(":"))) < toInt(selectedHour)) {
                        MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (toInt(dndEndTime.substring(0, dndEndTime.indexOf(":"))) == toInt(selectedHour)) {
                        if (toInt(dndEndTime.substring(dndEndTime.indexOf(":") + 1)) <= toInt(text)) {
                            MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    dndStartTime = selectedHour + ":" + text;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", dndStartTime);
                    startTimeText.setText(dndStartTime);
                } else {
                    // For the end minute at the same hour as the start, the new minute must be
                    // greater than the start minute. Start "10:15" allows end minutes 16 to 59 at
                    // hour 10, while any minute is allowed at a later hour.
                    if (toInt(dndStartTime.substring(0, dndStartTime.indexOf(":"))) > toInt(selectedHour)) {
                        MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (toInt(dndStartTime.substring(0, dndStartTime.indexOf(":"))) == toInt(selectedHour)) {
                        if (toInt(dndStartTime.substring(dndStartTime.indexOf(":") + 1)) >= toInt(text)) {
                            MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    dndEndTime = selectedHour + ":" + text;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", dndEndTime);
                    endTimeText.setText(dndEndTime);
                    loadDoNotDisturbSettings();
                }
                // Changed only on acceptance, like selectedHour, so together they match the time
                // last saved for the end being edited.
                selectedMinute = text;
            }
        });
        dialog.show();
    }

    /**
     * Builds a new transparent-themed dialog on each call from a shared option layout. It shows
     * the fourteen option rows, highlights the current language and gives each row its own
     * listener. Each row first closes this list and then asks for confirmation. On confirm it
     * stores its code under the Language key and posts 999 so restartHandler relaunches the app;
     * cancel only closes.
     */
    private void showLanguageDialog(){
        languageDialog = new Dialog(this, R.style.Theme_Transparent);
        View contentView = languageDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        languageDialog.setContentView(contentView);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.setting_title_tv);
        TextView optionsVN = (TextView) contentView.findViewById(R.id.options01_tv);
        TextView optionsEN = (TextView) contentView.findViewById(R.id.options02_tv);
        TextView vName = (TextView) contentView.findViewById(R.id.options03_tv);
        TextView iNname = (TextView) contentView.findViewById(R.id.options04_tv);
        TextView fName = (TextView) contentView.findViewById(R.id.options05_tv);
        TextView gName = (TextView) contentView.findViewById(R.id.options06_tv);
        TextView sName = (TextView) contentView.findViewById(R.id.options07_tv);
        TextView jName = (TextView) contentView.findViewById(R.id.options08_tv);
        TextView autoName = (TextView) contentView.findViewById(R.id.options09_tv);
        TextView ptName = (TextView) contentView.findViewById(R.id.options11_tv);
        TextView ruName = (TextView) contentView.findViewById(R.id.options10_tv);
        TextView krName = (TextView) contentView.findViewById(R.id.options12_tv);
        TextView plName = (TextView) contentView.findViewById(R.id.options13_tv);
        TextView zhTWName = (TextView) contentView.findViewById(R.id.options14_tv);
        // Each option row is made visible explicitly, so none of them depends on the visibility
        // set in the shared layout.
        krName.setVisibility(View.VISIBLE);
        zhTWName.setVisibility(View.VISIBLE);
        krName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_HanYu));
        optionsVN.setVisibility(View.VISIBLE);
        optionsEN.setVisibility(View.VISIBLE);
        vName.setVisibility(View.VISIBLE);
        iNname.setVisibility(View.VISIBLE);
        fName.setVisibility(View.VISIBLE);
        gName.setVisibility(View.VISIBLE);
        sName.setVisibility(View.VISIBLE);
        jName.setVisibility(View.VISIBLE);
        autoName.setVisibility(View.VISIBLE);
        ruName.setVisibility(View.VISIBLE);
        ptName.setVisibility(View.VISIBLE);
        plName.setVisibility(View.VISIBLE);
        zhTWName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_FanTiZhongWen));
        tvTitle.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan));
        optionsVN.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_JianTiZhongWen));
        optionsEN.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_English));
        vName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_TiếngViệt));
        iNname.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_Italiano));
        fName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_Français));
        gName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_Deutsch));
        sName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_Español));
        jName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_RiBenYu));
        autoName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_GenSuiXiTong));
        ruName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_Русскийязык));
        ptName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_PuTaoYa));
        plName.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_BoLangYu));
        // The current language code picks one row to color. The chain is checked in order and
        // stops at the first match, so "zh" highlights the simplified Chinese row. A code that
        // matches no branch leaves every row in its default color.
        String lg = WTWAT_UbiaApplication.getAppLanguage();
        if ("zh-CN".equals(lg) || "zh".equals(lg)) {
            optionsVN.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("English".equals(lg) || "en".equals(lg)) {
            optionsEN.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("pt".equals(lg)||"pt-BR".equals(lg)||"pt-PT".equals(lg)) {
            ptName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("vi".equals(lg)) {
            vName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("Italy".equals(lg) || "it".equals(lg)) {
            iNname.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("France".equals(lg) || "fr".equals(lg)) {
            fName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("de".equals(lg)) {
            gName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("es".equals(lg)) {
            sName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("Japan".equals(lg) || "ja".equals(lg)) {
            jName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("ru".equals(lg)) {
            ruName.setTextColor(getResources().getColor(R.color.blue_light));
        } else if ("auto".equals(lg)) {
            autoName.setTextColor(getResources().getColor(R.color.blue_light));
        }else if ("kr".equals(lg) || "ko".equals(lg)) {
            krName.setTextColor(getResources().getColor(R.color.blue_light));
        }else if ("pl".equals(lg)) {
            plName.setTextColor(getResources().getColor(R.color.blue_light));
        }else if ("zh-TW".equals(lg)||"zh-HK".equals(lg)||Locale.TAIWAN.getLanguage().equalsIgnoreCase(lg)||Locale.TRADITIONAL_CHINESE.getLanguage().equalsIgnoreCase(lg)){
            zhTWName.setTextColor(getResources().getColor(R.color.blue_light));
        }
        // Every option listener repeats one shape: close the list, show the confirm dialog with
        // the same title and message, and on confirm write its code to the Language key and post
        // 999. Only the stored code differs between them; this one stores "zh-CN".
        optionsVN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        ProfileStore.getInstance().putString("Language", "zh-CN");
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

        krName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Locale.KOREA.getLanguage() is "ko", which the highlight chain matches in
                        // its Korean branch the next time the list opens.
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


        ptName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Stores the bare "pt", one of the three Portuguese codes the highlight
                        // chain accepts.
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
        plName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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
        zhTWName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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
        optionsEN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Locale.ENGLISH.getLanguage() is "en", matched by the English branch of
                        // the highlight chain.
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
        vName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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
        iNname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Locale.ITALY.getLanguage() gives only the language part, "it", not a
                        // country-qualified tag.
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
        fName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Locale.FRANCE.getLanguage() is "fr", matched by the French branch of the
                        // highlight chain.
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

        gName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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

        sName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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

        jName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Locale.JAPAN.getLanguage() is "ja", matched by the Japanese branch of
                        // the highlight chain.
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
        ruName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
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
        autoName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan), "" + getText(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYanHouYingYJZQGHYYSFGH), new DialogHelper.DialogCallback2() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Stores the literal "auto", which the highlight chain matches in its own
                        // branch rather than as a locale code.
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

        // The dialog is shown only while this activity is not finishing, because adding a window
        // for a finishing activity can fail, and only if it is not already on screen.
        if (!this.isFinishing()){
            if (!languageDialog.isShowing()){
                languageDialog.show();
            }
        }

    }

    /**
     * Parses a zero-padded field, so "08" gives 8. Non-numeric input throws NumberFormatException,
     * and nothing in this class catches it.
     */
    private int toInt(String str) {
        return Integer.valueOf(str);
    }

    /**
     * For a field such as "08" the first character is the digit '0', whose char value is not 0, so
     * the result comes from Integer.parseInt and is 8.
     */
    public int parseTimeValue(String timeStr) {
        return timeStr.charAt(0) == 0 ? timeStr.indexOf(1) : Integer.parseInt(timeStr);
    }

    /**
     * Reloads the flag and the window from ProfileStore, falling back to "00:00" and "23:59". Only
     * when the flag is on does it parse fixed positions: characters 0 to 1 as the hour and 3 to 4
     * as the minute. This relies on the zero-padded "HH:mm" form that every writer in this class
     * produces; "09:30" gives hour 9 and minute 30.
     */
    public void loadDoNotDisturbSettings() {
        doNotDisturbChecked = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED", false);
        dndStartTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME", "00:00");
        dndEndTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME", "23:59");
        if (doNotDisturbChecked) {
            String startHourStr = dndStartTime.substring(0, 2);
            startHour = parseTimeValue(startHourStr);
            endHour = parseTimeValue(dndEndTime.substring(0, 2));
            String startMinuteStr = dndStartTime.substring(3, 5);
            startMinute = parseTimeValue(startMinuteStr);
            endMinute = parseTimeValue(dndEndTime.substring(3, 5));
            AppLog.logDebugAt("huhu", "startHour:"
                    + startHour + ";startMin:" + startMinute + ";sHour:"
                    + startHourStr + ";sMin:" + startMinuteStr+"endHour:"+endHour+";endMin:"+endMinute+";sHour:" + startHourStr + ";sMin:" + startMinuteStr);
        }
    }

    /**
     * Builds the do-not-disturb section only on model group D. Elsewhere none of its fields are
     * set and none of its rows get a listener, so onClick never reaches their cases. It reads the
     * same three keys as loadDoNotDisturbSettings and also writes the times into the labels. The
     * start and end rows are shown when the flag is on and otherwise keep the layout's visibility.
     */
    public void initDoNotDisturb() {
        if (DeviceModelGroups.isModelGroupD()) {
            findViewById(R.id.dont_disturb_rl).setOnClickListener(WTWAT_NetWorkTrafficManangerActivity.this);
            findViewById(R.id.dont_disturb_rl).setVisibility(View.VISIBLE);
            startTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_starttime_rlayout);
            startTimeLayout.setOnClickListener(WTWAT_NetWorkTrafficManangerActivity.this);
            endTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_endtime_rlayout);
            endTimeLayout.setOnClickListener(WTWAT_NetWorkTrafficManangerActivity.this);

            dndImage = (ImageView) findViewById(R.id.msg_traffic_remind_iv);
            startTimeText = (TextView) findViewById(R.id.dont_disture_starttime_tv);
            endTimeText = (TextView) findViewById(R.id.dont_disture_endtime_tv);

            doNotDisturbChecked = ProfileStore.getInstance()
                    .getBoolean("IS_NODISTRUB_CHECKED", false);
            dndStartTime = ProfileStore.getInstance()
                    .getString("IS_DONT_DISTURE_START_TIME", "00:00");
            dndEndTime = ProfileStore.getInstance().getString(
                    "IS_DONT_DISTURE_END_TIME", "23:59");
            setSwitchImage(dndImage, doNotDisturbChecked);
            if (doNotDisturbChecked) {
                startTimeLayout.setVisibility(View.VISIBLE);
                endTimeLayout.setVisibility(View.VISIBLE);
            }
            startTimeText.setText(dndStartTime);
            endTimeText.setText(dndEndTime);
            // One pass fills both lists. Indexes 0 to 23 go to the hours and 0 to 59 to the
            // minutes, with a leading zero below 10, so index 7 gives "07". initViews calls this
            // once per activity instance, so the lists are filled a single time.
            for (int index = 0; index < 60; index++) {
                if (index < 24) {
                    hourOptions.add(index < 10 ? "0" + index : "" + index);
                }
                minuteOptions.add(index < 10 ? "0" + index : "" + index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row registered with this listener lands here, dispatched by view id. The language
        // row has its own listener and does not pass through this method.
        switch (v.getId()) {

            case R.id.clean_data_rl:
                    // Nothing is deleted until the user confirms. On confirm, findcampro folders
                    // under the app download directory and under the internal files directory are
                    // removed, and Glide's caches are emptied.
                    DialogHelper.getInstance().showConfirmDialog(WTWAT_NetWorkTrafficManangerActivity.this, "", "" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingChuHuanCunShuJu), new DialogHelper.DialogCallback2() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // Each folder is checked for existence and type on its own, so a
                            // missing folder only logs and the other folder is still cleared.
                            File dirFile = new File(WTWAT_UbiaApplication.downloadDir + "/findcampro");
                            if (dirFile.exists() && dirFile.isDirectory()) {
                                clearDirectory(dirFile);
                                AppLog.logCaller(" clean_data_rl dirFile>>>>YES");
                            } else {
                                AppLog.logCaller(" clean_data_rl dirFile >>>>NO");
                            }
                            File dirFileCha = new File(getApplicationContext().getFilesDir() + "/findcampro");
                            if (dirFileCha.exists() && dirFileCha.isDirectory()) {
                                clearDirectory(dirFileCha);
                                AppLog.logCaller(" clean_data_rl dirFileCha>>>>YES");
                            } else {
                                AppLog.logCaller(" clean_data_rl dirFileCha>>>>NO");
                            }

                            // The disk cache is cleared on a new background thread, the memory cache below on the
                            // main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(WTWAT_NetWorkTrafficManangerActivity.this).clearDiskCache();
                                }
                            }).start();

                            // Glide requires clearDiskCache to run off the main thread and
                            // clearMemory to run on it, which is why the two calls are split this
                            // way.
                            Glide.get(WTWAT_NetWorkTrafficManangerActivity.this).clearMemory();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                break;

            case R.id.ringtime_rl:
                // The menu opens with ringTimeIndex selected. A choice is saved under
                // DEDIAN_RINGTIME as its position, and the matching label from ringTimeOptions is
                // shown at once.
                DialogHelper.getInstance().showSettingMenu(WTWAT_NetWorkTrafficManangerActivity.this, ringTimeOptions, ringTimeIndex, getString(R.string.MyCameraFcammaxmaxproStringMix_XiangLingShiJian), new DialogHelper.ItemSelectListener() {

                    @Override
                    public void onItemSelected(int index) {
                        ProfileStore.getInstance().putInt("DEDIAN_RINGTIME", index);
                        ringTimeText.setText(ringTimeOptions[index]);
                    }
                });
                break;

            case R.id.left_ll:
                finish();
                break;

            case R.id.combination_lock_rl:
                break;

            // Besides saving and redrawing, the new value goes to the application object through
            // setSaveToSystem, so code there can use it without reading preferences.
            case R.id.savephoto_tosystem_iv:
                if (saveToSystemImage != null) {
                    saveToSystem = !saveToSystem;
                    ProfileStore.getInstance().putBoolean("IS_SAVETOSYSTEM", saveToSystem);
                    setSwitchImage(saveToSystemImage, saveToSystem);
                    WTWAT_UbiaApplication.getApplicationInstance().setSaveToSystem(saveToSystem);
                }
                break;

            // Flips the reminder and saves it through refreshTrafficMonitor. The stored threshold
            // is kept whichever way the switch goes.
            case R.id.data_traffic_remind_rl:
                trafficMonitoring = !trafficMonitoring;
                refreshTrafficMonitor();
                break;

            // The threshold can be edited only while monitoring is on; otherwise a toast is shown
            // instead of the dialog.
            case R.id.remind_interval_rl:
                if (trafficMonitoring) {
                    showRemindIntervalDialog();
                } else {
                    MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiLiuLiangJK);
                }
                break;

            // Flips the window switch; refreshDoNotDisturb saves it and updates the visibility of
            // the start and end rows.
            case R.id.dont_disturb_rl:
                doNotDisturbChecked = !doNotDisturbChecked;
                refreshDoNotDisturb();
                break;

            // Sets selectingStartTime before opening the shared picker, because its seeding and
            // validation read that flag. With do-not-disturb off, a toast is shown instead.
            case R.id.dont_disture_starttime_rlayout:
                if (doNotDisturbChecked) {
                    selectingStartTime = true;
                    showTimePickerDialog();
                } else {
                    MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiWuRaoMS);
                }
                break;

            case R.id.dont_disture_endtime_rlayout:
                if (doNotDisturbChecked) {
                    selectingStartTime = false;
                    showTimePickerDialog();
                } else {
                    MessageUtil.showShortToast(WTWAT_NetWorkTrafficManangerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiWuRaoMS);
                }
                break;
			default:
				break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks up every view by id. The saved
        // values are loaded after initViews, because setting text and images needs the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_network_traffic);
        initViews();

        saveToSystem = ProfileStore.getInstance().getBoolean("IS_SAVETOSYSTEM", false);
        combinationLockSet = ProfileStore.getInstance().getBoolean("IS_SET_COMBINATION_LOCK", false);
        trafficMonitoring = ProfileStore.getInstance().getBoolean("NETWORK_TRAFFIC_MONITORING", false);
        mobileTrafficMaxSize = ProfileStore.getInstance().getInt("MOBLIE_TRAFFIC_MAXSIZE", 1);
        setSwitchImage(trafficRemindImage, trafficMonitoring);

        if (combinationLockSet) {
            combinationLockText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiSheZhi));
        }

        // Shows the threshold with an "M" suffix, the same format the interval wheel writes, so a
        // saved 20 reads "20M".
        remindIntervalText.setText(mobileTrafficMaxSize + "M");

        // Fills "05" to "59" for the interval wheel, with a leading zero for 5 to 9. This is the
        // source of the position offset of 5 used when that dialog opens.
        for (int index = 5; index < 60; index++)
            remindIntervalOptions.add(index < 10 ? "0" + index : "" + index);
    }

    @Override
    protected void onPause() {
        // Closes any dialog still open through DialogHelper, and the language list too, so no
        // dialog window outlives the activity once it leaves the foreground. languageDialog is
        // null until the list is first opened, hence the check.
        super.onPause();
        DialogHelper.getInstance().dismissAll();
		if (languageDialog != null)
			languageDialog.dismiss();
    }
}
