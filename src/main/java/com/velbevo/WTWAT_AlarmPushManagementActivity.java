/*
 * Screen for alarm push settings: a do-not-disturb switch with a start and end time, plus
 * shortcuts to the system's auto-start, battery-optimization and app-details pages. The switch
 * flag and both "HH:MM" times live in ProfileStore: onCreate reads them, refreshDndState writes
 * the flag, and the time picker dialog writes a time as soon as a wheel choice passes validation.
 * Every clickable row sends its click to one onClick, which switches on the view id. The picker
 * edits the start or end time depending on a flag that onClick sets just before showing it.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AutoStartUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so each row registered in initViews is handled by the switch in
 * onClick.
 */
@SuppressLint("HandlerLeak")
public class WTWAT_AlarmPushManagementActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTextView;
    private ImageView backButton;
    private ImageView dndSwitchImage;
    private RelativeLayout startTimeLayout, endTimeLayout;
    /**
     * In-memory copy of the stored flag; onClick flips it, refreshDndState writes it back, and
     * loadDndSettings reloads it.
     */
    private boolean dndEnabled;

    /**
     * Numbers parsed from the stored times by loadDndSettings, and only while do-not-disturb is
     * on.
     */
    private int startHour, startMinute, endHour, endMinute;
    private TextView startTimeTextView, endTimeTextView;
    /**
     * Both are "HH:MM" strings that default to "00:00" and "23:59". The picker splits them at ':'
     * and loadDndSettings reads fixed positions, so both fields must be two digits.
     */
    private String startTime, endTime;
    /**
     * The wheel pair inside the picker. It starts from the time being edited and changes only when
     * a choice passes validation, so each wheel joins its new value with the other wheel's last
     * accepted value.
     */
    private String selectedHour, selectedMinute;
    /**
     * Picks which time the shared picker edits; onClick sets it before the dialog opens.
     */
    private boolean isEditingStartTime = true;
    private List<String> hourItems = new ArrayList<String>();
    private List<String> minuteItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_alarm_push_management);
        initViews();
        // Restore the saved state before the rows are drawn from it.
        dndEnabled = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED", false);
        startTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME", "00:00");
        endTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME", "23:59");
        setSwitchImage(dndSwitchImage, dndEnabled);
        // Only the on case is set here; when off, the rows keep the visibility given by the
        // layout.
        if (dndEnabled) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        }
        startTimeTextView.setText(startTime);
        endTimeTextView.setText(endTime);
        // One loop fills both lists. Every i from 0 to 59 becomes a minute, but only i below 24
        // becomes an hour. Padding turns 7 into "07", which matches the stored format and keeps
        // each item's index equal to its number.
        for (int i = 0; i <= 59; i++) {
            if (i < 24) {
                hourItems.add(i < 10 ? "0" + i : "" + i);
            }
            minuteItems.add(i < 10 ? "0" + i : "" + i);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        // Default title, replaced when the device falls into either help model group.
        titleTextView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        if (DeviceModelGroups.isPrimaryHelpModel() || DeviceModelGroups.isSecondaryHelpModel()) {
            titleTextView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
        }
        titleTextView.setOnClickListener(this);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.dont_disturb_rl).setOnClickListener(this);
        startTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_starttime_rlayout);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_endtime_rlayout);
        endTimeLayout.setOnClickListener(this);
        dndSwitchImage = (ImageView) findViewById(R.id.data_traffic_remind_iv);
        startTimeTextView = (TextView) findViewById(R.id.dont_disture_starttime_tv);
        endTimeTextView = (TextView) findViewById(R.id.dont_disture_endtime_tv);

        findViewById(R.id.ziqidongguanli_rl).setOnClickListener(this);
        findViewById(R.id.dianchiguanli).setOnClickListener(this);
        // The permission row is not present in every layout variant
        View quanxianqingqiuRl = findViewById(R.id.quanxianqingqiu_rl);
        if (quanxianqingqiuRl != null) {
            quanxianqingqiuRl.setOnClickListener(this);
        }

    }

    /**
     * Swaps the switch drawable between the on and off images.
     */
    private void setSwitchImage(ImageView switchImageView, boolean isEnabled) {
        if (isEnabled) {
            switchImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            switchImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }
    }

    /**
     * Saves the flipped flag first. When turning on, it shows the time rows and reloads from the
     * store, so the fields match the saved values. When turning off, it only hides the rows and
     * leaves the stored times as they are.
     */
    private void refreshDndState() {
        ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED", dndEnabled);
        setSwitchImage(dndSwitchImage, dndEnabled);
        if (dndEnabled) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            loadDndSettings();
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog on each call. Each accepted wheel choice is stored and shown at once, so
     * OK and Cancel both just close the dialog, and Cancel undoes nothing.
     */
    private void showTimePickerDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(WTWAT_AlarmPushManagementActivity.this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_dont_disture_time, null);
        dialog.setView(view);
        DatePiView hoursDatePiView = (DatePiView) view.findViewById(R.id.hours_pv);
        DatePiView minutesDatePiView = (DatePiView) view.findViewById(R.id.min_pv);
        TextView cancelTextView = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) view.findViewById(R.id.name_change_ok);
        hoursDatePiView.setData(hourItems);
        minutesDatePiView.setData(minuteItems);
        // Splitting at ':' turns "08:30" into "08" and "30". Their numbers, 8 and 30, are the
        // wheel indexes, because item i holds value i.
        if (isEditingStartTime) {
            selectedHour = startTime.substring(0, startTime.indexOf(":"));
            selectedMinute = startTime.substring(startTime.indexOf(":") + 1);
        } else {
            selectedHour = endTime.substring(0, endTime.indexOf(":"));
            selectedMinute = endTime.substring(endTime.indexOf(":") + 1);
        }
        hoursDatePiView.setSelected(Integer.parseInt(selectedHour));
        minutesDatePiView.setSelected(Integer.parseInt(selectedMinute));
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Joins the new hour with the last accepted minute. When editing the start, the choice is
        // rejected if the end hour is earlier, or if the hours match and the end minute is not
        // later. Example with end "18:00": 19 is rejected; 18 with minute "00" is rejected because
        // 0 <= 0; 17 gives "17:00". A rejection shows a toast and returns before selectedHour
        // changes.
        hoursDatePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override public void onSelect(String text) {
                if (isEditingStartTime) {
                    if (parseTimeValue(endTime.substring(0, endTime.indexOf(":"))) < parseTimeValue(text)) {
                        MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (parseTimeValue(endTime.substring(0, endTime.indexOf(":"))) == parseTimeValue(text)) {
                        if (parseTimeValue(endTime.substring(endTime.indexOf(":") + 1)) <= parseTimeValue(selectedMinute)) {
                            MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    startTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", startTime);
                    startTimeTextView.setText(startTime);
                } else {
                    if (parseTimeValue(startTime.substring(0, startTime.indexOf(":"))) > parseTimeValue(text)) {
                        MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (parseTimeValue(startTime.substring(0, startTime.indexOf(":"))) == parseTimeValue(text)) {
                        if (parseTimeValue(startTime.substring(startTime.indexOf(":") + 1)) >= parseTimeValue(selectedMinute)) {
                            MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    endTime = text + ":" + selectedMinute;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", endTime);
                    endTimeTextView.setText(endTime);
                }
                // Reloads from the store so the parsed hour and minute fields follow the value
                // just saved.
                loadDndSettings();
                selectedHour = text;
            }
        });
        // Same window rules with the hour held at selectedHour and the new minute tested. Example:
        // editing the start with end "18:00" and selectedHour "18" rejects every minute, since 0
        // is never later than any value.
        minutesDatePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
            @Override public void onSelect(String minutes) {
                if (isEditingStartTime) {
                    if (parseTimeValue(endTime.substring(0, endTime.indexOf(":"))) < parseTimeValue(selectedHour)) {
                        MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (parseTimeValue(endTime.substring(0, endTime.indexOf(":"))) == parseTimeValue(selectedHour)) {
                        if (parseTimeValue(endTime.substring(endTime.indexOf(":") + 1)) <= parseTimeValue(minutes)) {
                            MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    startTime = selectedHour + ":" + minutes;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", startTime);
                    startTimeTextView.setText(startTime);
                } else {
                    if (parseTimeValue(startTime.substring(0, startTime.indexOf(":"))) > parseTimeValue(selectedHour)) {
                        MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                        return;
                    }
                    if (parseTimeValue(startTime.substring(0, startTime.indexOf(":"))) == parseTimeValue(selectedHour)) {
                        if (parseTimeValue(startTime.substring(startTime.indexOf(":") + 1)) >= parseTimeValue(minutes)) {
                            MessageUtil.showShortToast(WTWAT_AlarmPushManagementActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                            return;
                        }
                    }
                    endTime = selectedHour + ":" + minutes;
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", endTime);
                    endTimeTextView.setText(endTime);
                    loadDndSettings();
                }
                selectedMinute = minutes;
            }
        });
        dialog.show();
    }

    /**
     * Integer.valueOf, unboxed; leading zeros are fine ("08" gives 8), and text that is not a
     * number throws NumberFormatException.
     */
    private int parseTimeValue(String text) {
        return Integer.valueOf(text);
    }

    /**
     * For the two-digit strings that loadDndSettings passes in, this returns Integer.parseInt of
     * the text, so "07" gives 7. An empty string throws at charAt(0).
     */
    public int parseIntSafe(String text) {
        if (text.charAt(0) == '\0') {
            return text.indexOf(1);
        }
        return Integer.parseInt(text);
    }

    /**
     * Overwrites the flag and both times from the store. substring(0, 2) and substring(3, 5)
     * assume "HH:MM", so "23:59" gives endHour 23 and endMinute 59. When the switch is off,
     * parsing is skipped and the number fields keep their earlier values.
     */
    public void loadDndSettings() {
        dndEnabled = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED", false);
        startTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME", "00:00");
        endTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME", "23:59");
        if (dndEnabled) {
            startHour = parseIntSafe(startTime.substring(0, 2));
            endHour = parseIntSafe(endTime.substring(0, 2));
            startMinute = parseIntSafe(startTime.substring(3, 5));
            endMinute = parseIntSafe(endTime.substring(3, 5));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ziqidongguanli_rl:
                // The auto-start page is handled entirely by AutoStartUtil.
                AutoStartUtil.openAutoStart(this);
                break;
            case R.id.dianchiguanli:
                Intent intent = new Intent();
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // If the app is already exempt, this opens the general battery-optimization list.
                // Otherwise it asks the system to exempt this package, which requires the
                // "package:" URI. Launched with request code 39.
                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                } else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                }
                startActivityForResult(intent, 39);
                break;
            case R.id.quanxianqingqiu_rl:
                Intent detailsIntent = new Intent();
                // Opens this app's details page, naming the package through a "package" scheme
                // URI.
                detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(detailsIntent);
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.dont_disturb_rl:
                // Flip, then persist and update the rows in refreshDndState.
                dndEnabled = !dndEnabled;
                refreshDndState();
                break;
            case R.id.dont_disture_starttime_rlayout:
                // The time rows only work while the switch is on; otherwise a toast is shown and
                // no dialog opens.
                if (!dndEnabled) {
                    MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiWuRaoMS);
                    return;
                } else {
                    isEditingStartTime = true;
                    showTimePickerDialog();
                }
                break;
            case R.id.dont_disture_endtime_rlayout:
                if (!dndEnabled) {
                    MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXianKaiQiWuRaoMS);
                    return;
                } else {
                    isEditingStartTime = false;
                    showTimePickerDialog();
                }
                break;

            default:
                break;
        }

    }
}
