/*
 * Turns messages posted to this handler into updates of one live-view activity. Each msg.what
 * value picks an action, and the handler reads and writes that activity's fields directly instead
 * of keeping state of its own. Two cases work as sequences. Record entries (793) and alarm records
 * (252850467) arrive one per message and are appended to lists the activity owns. A closing
 * message then sorts the list and hands it to an adapter; the alarm list is sorted on a background
 * executor, which posts the result back to the UI thread. Other cases drive dialogs, loading
 * views, privacy and battery icons, and the playback timeline.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.LoadAction;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.RecordEvent;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Holds the activity twice: strongly in owner, which every case uses, and weakly in activityRef,
 * from which the list runnables take their Context.
 */
class MessageHandler extends Handler {
    final WTWAT_LiveViewYLianIPCActivity owner;
    WeakReference<WTWAT_LiveViewYLianIPCActivity> activityRef;
    MessageHandler(WTWAT_LiveViewYLianIPCActivity activity) {
        this.owner = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs on the looper of the thread that built this handler, since the constructor relies on
     * Handler's default constructor.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // An exception in any case is printed and swallowed, so a failure skips only the rest of
        // that case and the handler still serves later messages.
        try {
            switch (msg.what) {
                // The loading view is hidden only while owner.loadingPending is set, and the flag
                // is cleared so a repeated message does nothing.
                case 1:
                    if (this.owner.loadingPending) {
                        if (this.owner.loadingView != null) {
                            this.owner.loadingView.hide();
                        }
                        this.owner.loadingPending = false;
                    }
                    break;
                case 56:
                    // Released and nulled so a released player is never reused.
                    if (this.owner.mediaPlayer != null) {
                        this.owner.mediaPlayer.stop();
                        this.owner.mediaPlayer.release();
                        this.owner.mediaPlayer = null;
                    }
                    if (this.owner.statusLabel != null) {
                        this.owner.statusLabel.setVisibility(View.VISIBLE);
                        this.owner.statusLabel.setBackgroundColor(this.owner.getResources().getColor(R.color.green_a50));
                        this.owner.statusLabel.setText("");
                    }
                    // Asks for alarm logs covering one whole day, from today's start in seconds to
                    // 86400 seconds later, using the GMT offset text from the device info. The
                    // request is tagged 56, the same value as this case.
                    int currentTime = DateUtil2.todayStartSeconds(DeviceModelGroups.getGmtOffsetText(this.owner.deviceInfo));
                    IotcDeviceManager.getInstance().requestAlarmLogs(this.owner.deviceUid, currentTime, 86400 + currentTime, 56);
                    break;
                // Both values share one action: the owner re-reads its connection status.
                case 98:
                case 99:
                    this.owner.handleConnectionStatus();
                    break;
                // Record entries arrive one per message. An entry with a positive datein_sec and
                // end 0 is appended. A message with end set, or with a non-positive date, closes
                // the batch.
                case 793:
                    // Reset on every entry, so a selection index from the previous list never
                    // points into the list being loaded.
                    this.owner.selectedRecordIndex = -1;
                    Bundle bundle = msg.getData();
                    int date_sec = bundle.getInt("datein_sec");
                    int event = bundle.getInt("event");
                    int status = bundle.getInt("status");
                    int length = bundle.getInt("length");
                    int size = bundle.getInt("filesize");
                    bundle.getInt("count");
                    int end = bundle.getInt("end");
                    if (date_sec > 0) {
                        if (end == 0) {
                            RecordEvent record = new RecordEvent(event, date_sec, status, (short) length, size);
                            // Keeps the highlight across reloads: an entry whose start time equals
                            // the current record's start time comes back marked selected.
                            if (this.owner.currentRecordEvent != null && record.startTime == this.owner.currentRecordEvent.startTime) {
                                record.selected = true;
                            }
                            this.owner.recordEventList.add(record);
                            break;
                        } else {
                            // The list is sorted in RecordEvent's natural order, and the adapter
                            // receives the whole accumulated list in one call.
                            Collections.sort(this.owner.recordEventList);
                            this.owner.recordAdapter.setEvents(this.owner.recordEventList);
                            if (this.owner.loadingView != null && this.owner.loadingView.isShowing()) {
                                this.owner.loadingView.hide();
                            }
                            return;
                        }
                    } else {
                        // A non-positive date also closes the batch. Unlike the end flag, it shows
                        // a toast when nothing was collected.
                        Collections.sort(this.owner.recordEventList);
                        this.owner.recordAdapter.setEvents(this.owner.recordEventList);
                        if (this.owner.recordEventList.size() == 0) {
                            MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
                        }
                        if (this.owner.loadingView != null && this.owner.loadingView.isShowing()) {
                            this.owner.loadingView.hide();
                            break;
                        }
                    }
                    break;
                case 103:
                    // The indicator has three states. It is hidden when the player is absent or
                    // reports record state 2 and no recorder exists. It stays still when the
                    // player is absent or in state 1 or 2, and the recorder is absent or in state
                    // 0. It blinks with blinkAnimation otherwise.
                    if (this.owner.recordingIndicator != null) {
                        if ((this.owner.audioPlayer == null || this.owner.audioPlayer.getRecordState() == 2) && this.owner.audioRecorder == null) {
                            // Stops any blink left from an earlier message before the indicator is
                            // hidden.
                            this.owner.recordingIndicator.clearAnimation();
                            this.owner.recordingIndicator.setVisibility(View.GONE);
                            this.owner.recordingIndicatorShown = false;
                        } else {
                            this.owner.recordingIndicatorShown = true;
                            if ((this.owner.audioPlayer == null || this.owner.audioPlayer.getRecordState() == 1 || this.owner.audioPlayer.getRecordState() == 2) && (this.owner.audioRecorder == null || this.owner.audioRecorder.getState() == 0)) {
                                this.owner.recordingIndicator.clearAnimation();
                                this.owner.recordingIndicator.setVisibility(View.VISIBLE);
                            } else {
                                this.owner.recordingIndicator.setVisibility(View.VISIBLE);
                                this.owner.recordingIndicator.startAnimation(this.owner.blinkAnimation);
                            }
                        }
                    }
                    break;
                case 797:
                    Bundle bundle2 = msg.getData();
                    // Despite its name, result holds paramType. The loading view is hidden only
                    // for paramType 16, while a result of -1 shows the failure toast for any type.
                    int result = bundle2.getInt("paramType");
                    if (bundle2.getInt("result") == -1) {
                        MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_BoFangLuXiangShiBai);
                    }
                    if (result == 16 && this.owner.loadingView != null && this.owner.loadingView.isShowing()) {
                        this.owner.loadingView.hide();
                        break;
                    }
                    break;
                case 811:
                    // && binds tighter than ||, so the list reloads when there is no record player
                    // at all, or when there is no record source, deviceInfo is present and its
                    // recordMode is 2.
                    if (this.owner.recordPlayer == null
                            || this.owner.recordSource == null && this.owner.deviceInfo != null && this.owner.deviceInfo.recordMode == 2) {
                        this.owner.loadRecordList();
                    }
                    break;
                // Privacy off (990) and on (991) mirror each other: the button image, privacyOn,
                // the received flag and the privacy view are updated, then an open progress dialog
                // is closed.
                case 990:
                    if (this.owner.privacyButton != null) {
                        this.owner.privacyButton.setImageResource(R.drawable.wtwsrcimage_live_btn_cctv_privacy);
                    }
                    this.owner.privacyOn = false;
                    this.owner.privacyStateReceived = true;
                    this.owner.updatePrivacyView(this.owner.privacyOn);
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        this.owner.progressDialog.dismiss();
                        break;
                    }
                    break;
                case 991:
                    if (this.owner.privacyButton != null) {
                        this.owner.privacyButton.setImageResource(R.drawable.wtwsrcimage_live_btn_cctv_privacy_press);
                    }
                    this.owner.privacyOn = true;
                    this.owner.privacyStateReceived = true;
                    this.owner.updatePrivacyView(this.owner.privacyOn);
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        this.owner.progressDialog.dismiss();
                        break;
                    }
                    break;
                case 997:
                    // A set ignorePasswordResult swallows one result message, success or failure,
                    // and is cleared so the next result is reported.
                    if (this.owner.ignorePasswordResult) {
                        this.owner.ignorePasswordResult = false;
                        break;
                    } else {
                        MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai);
                        break;
                    }
                case 998:
                    if (this.owner.ignorePasswordResult) {
                        this.owner.ignorePasswordResult = false;
                        break;
                    } else {
                        MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong);
                        this.owner.changePasswordDialog.dismiss();
                        break;
                    }
                case 1001:
                    // After refreshing event data, closing the wait dialog and redrawing the list,
                    // the owner sends command 106 and ends its loading state.
                    this.owner.refreshEventData();
                    if (this.owner.waitDialog != null) {
                        this.owner.waitDialog.dismiss();
                    }
                    if (this.owner.eventLogAdapter != null) {
                        this.owner.eventLogAdapter.notifyDataSetChanged();
                    }
                    this.owner.sendCommand(106);
                    this.owner.dismissLoading();
                    break;
                case 1111:
                    // The prompt is skipped while passwordDialogSuppressed is set, but the
                    // wrong-password toast appears either way.
                    if (!this.owner.passwordDialogSuppressed && this.owner.passwordPrompt != null) {
                        this.owner.passwordPrompt.show();
                    }
                    MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu);
                    break;
                case 1112:
                    this.owner.loadingView.hide();
                    break;
                case 1113:
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        this.owner.progressDialog.dismiss();
                    }
                    // Only devices with power type 1 get a wake request once the dialog closes.
                    if (this.owner.deviceInfo.getPowerType() == 1) {
                        IotcDeviceManager.getInstance().wakeDevice(this.owner.deviceInfo.uid);
                        break;
                    }
                    break;
                case 1114:
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        this.owner.progressDialog.dismiss();
                    }
                    // The popup is placed inside the rlmonitor view at a quarter of the monitor
                    // layout's width and half its height; for example, a 1080x600 layout puts it
                    // at 270,300. With no popup yet, initPopupWindow is called instead.
                    if (this.owner.popupWindow != null) {
                        this.owner.popupWindow.showAtLocation((View) this.owner.findViewById(R.id.rlmonitor), 0, this.owner.monitorLayout.getWidth() / 4, this.owner.monitorLayout.getHeight() / 2);
                        break;
                    } else {
                        this.owner.initPopupWindow();
                        break;
                    }
                case 1115:
                    MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_KaiSuoChengGong);
                    break;
                case 1116:
                    MessageUtil.showShortToast(this.owner, R.string.MyCameraFcammaxmaxproStringMix_KaiSuoShiBai);
                    break;
                case 1117:
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        this.owner.progressDialog.dismiss();
                    }
                    this.owner.onOperationFinished();
                    break;
                case 1118:
                    this.owner.refreshControlViews();
                    break;
                // Group D models ignore this message entirely. Other models store the online count
                // and then fall through into 1235 with the same bundle.
                case 1234:
                    if (DeviceModelGroups.isModelGroupD()) {
                        break;
                    } else {
                        int onlineNum = msg.getData().getInt("onlinenum");
                        this.owner.onlineNum = onlineNum;
                        if (this.owner.loadingView != null) {
                            this.owner.loadingView.hide();
                        }
                        // Both labels show onlineNumPrefix followed by the count, and the
                        // landscape label is updated only when the portrait label also exists.
                        if (this.owner.onlineNumText != null) {
                            if (this.owner.onlineNumTextLand != null) {
                                try {
                                    this.owner.onlineNumTextLand.setText(this.owner.onlineNumPrefix + String.valueOf(this.owner.onlineNum));
                                } catch (NumberFormatException e) {
                                }
                            }
                            try {
                                this.owner.onlineNumText.setText(this.owner.onlineNumPrefix + String.valueOf(this.owner.onlineNum));
                            } catch (NumberFormatException e2) {
                            }
                        }
                    }
                    // falls through to the timeline refresh below
                case 1235:
                    if (this.owner.loadingView != null) {
                        this.owner.loadingView.hide();
                    }
                    this.owner.dismissLoading();
                    // Scrolling is skipped while the user is touching or flinging the timeline, so
                    // code does not fight the gesture.
                    if (this.owner.timelineView != null && !this.owner.timelineView.isTouching && !this.owner.timelineView.isFling) {
                        // If the bundle has no sectime, as the fall-through from 1234 may deliver,
                        // getInt yields 0 and the check below returns before any scroll.
                        int hunsec = msg.getData().getInt("sectime");
                        // Values under 1,000,000,000 are discarded, and returning here ends
                        // handleMessage just as break would.
                        if (hunsec < 1000000000) {
                            return;
                        }
                        // The timeline scrolls by seconds since its day start: a sectime of the
                        // day start plus 3600 scrolls to 3600.
                        int secConver = hunsec - this.owner.timelineView.getToadyStartTime();
                        this.owner.timelineView.scrollToSecond(secConver);
                    }
                    break;
                case 1236:
                    if (this.owner.loadingView != null) {
                        this.owner.loadingView.hide();
                    }
                    this.owner.dismissLoading();
                    if (this.owner.timeText != null) {
                        int sectime = msg.getData().getInt("sectime");
                        if (sectime < 1000000000) {
                            return;
                        }
                        // Multiplying by 1000L widens to long first. An int product would overflow
                        // for any sectime above 2,147,483, which every value passing the check
                        // above exceeds.
                        long timeMillis = sectime * 1000L;
                        if (this.owner.dateText != null) {
                            this.owner.dateText.setText("" + DateUtil2.formatDateInZone(timeMillis, DeviceModelGroups.getGmtOffsetText(this.owner.deviceInfo)));
                        }
                        this.owner.updatePlaybackTime(timeMillis);
                        this.owner.timeText.setText("" + DateUtil2.formatSecondsClockInZone(sectime, DeviceModelGroups.getGmtOffsetText(this.owner.deviceInfo)));
                        // secOfDay is 0 when there is no timeline. With a timeline, a value of
                        // 86400 or more means playback has left the timeline's day, and it forces
                        // the resync below.
                        int secOfDay = this.owner.timelineView != null ? sectime - this.owner.timelineView.getToadyStartTime() : 0;
                        if (this.owner.timelineView != null && !this.owner.timelineView.isTouching && !this.owner.timelineView.isFling) {
                            this.owner.timelineView.scrollToSecond(secOfDay);
                        }
                        if (secOfDay >= 86400) {
                            this.owner.timelineDaySynced = false;
                        }
                        // move the timeline to the day of the current playback time
                        if (this.owner.timelineView != null && !this.owner.timelineDaySynced) {
                            int todayStart = this.owner.timelineView.getToadyStartTime();
                            int todayEnd = this.owner.timelineView.getToadyEndTime();
                            // Day, month and year are read in the device's GMT offset.
                            // Calendar.MONTH counts from zero, hence the +1.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeZone(TimeZone.getTimeZone(DeviceModelGroups.getGmtOffsetText(this.owner.deviceInfo)));
                            calendar.setTimeInMillis(timeMillis);
                            this.owner.currentYear = calendar.get(Calendar.YEAR);
                            this.owner.currentMonth = calendar.get(Calendar.MONTH) + 1;
                            this.owner.currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                            this.owner.timelineView.setCurrentDay(this.owner.currentDay);
                            this.owner.timelineView.setCurrentMonth(this.owner.currentMonth);
                            this.owner.timelineView.setCurrentYear(this.owner.currentYear);
                            // The record list is reloaded only when playback lies outside the
                            // start and end the timeline reported before its day fields changed.
                            // timelineDaySynced then stays set until secOfDay reaches 86400 again.
                            if (sectime < todayStart || sectime > todayEnd) {
                                this.owner.loadRecordList();
                            }
                            this.owner.timelineDaySynced = true;
                        }
                    }
                    break;
                case 1237:
                    if (this.owner.loadingView != null) {
                        this.owner.loadingView.hide();
                    }
                    this.owner.dismissLoading();
                    if (this.owner.timeText != null) {
                        Bundle dataInfo = msg.getData();
                        // The time text comes pre-formatted in sectime, while sectimeInt drives
                        // the threshold check, the date text and the timeline scroll.
                        String str = dataInfo.getString("sectime");
                        int sectimeInt = dataInfo.getInt("sectimeInt");
                        if (sectimeInt < 1000000000) {
                            return;
                        }
                        this.owner.timeText.setText(str);
                        if (this.owner.dateText != null) {
                            this.owner.dateText.setText("" + DateUtil2.formatDateInZone(((long) sectimeInt) * 1000, DeviceModelGroups.getGmtOffsetText(this.owner.deviceInfo)));
                        }
                        // The cast to long before multiplying keeps the milliseconds from
                        // overflowing int.
                        this.owner.updatePlaybackTime(((long) sectimeInt) * 1000);
                        if (this.owner.timelineView != null && !this.owner.timelineView.isTouching && !this.owner.timelineView.isFling) {
                            int secConver2 = sectimeInt - this.owner.timelineView.getToadyStartTime();
                            this.owner.timelineView.scrollToSecond(secConver2);
                            break;
                        }
                    }
                    break;
                case 1239:
                    // With batteryViewEnabled off, both icons are hidden and nothing else in this
                    // case runs.
                    if (!this.owner.batteryViewEnabled) {
                        if (this.owner.batteryIcon != null && this.owner.batteryIcon.isShown()) {
                            this.owner.batteryIcon.setVisibility(View.GONE);
                        }
                        if (this.owner.batteryIconLand != null && this.owner.batteryIconLand.isShown()) {
                            this.owner.batteryIconLand.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        // Post-increment compares the old count. With a counter starting at 0, the
                        // icons are first forced visible on the seventh battery message, and on
                        // every one after it.
                        if (this.owner.batteryUpdateCount++ > 5) {
                            if (this.owner.batteryIcon != null && !this.owner.batteryIcon.isShown()) {
                                this.owner.batteryIcon.setVisibility(View.VISIBLE);
                            }
                            if (this.owner.batteryIconLand != null && !this.owner.batteryIconLand.isShown()) {
                                this.owner.batteryIconLand.setVisibility(View.VISIBLE);
                            }
                        }
                        Bundle bundle3 = msg.getData();
                        byte battery = bundle3.getByte("mDoorBellBattery");
                        if (this.owner.loadingView != null) {
                            this.owner.loadingView.hide();
                        }
                        this.owner.dismissLoading();
                        // the high bit flags charging, the low seven bits hold the level
                        boolean ischarge = battery >>> 7 > 0;
                        byte level = (byte) (battery & Byte.MAX_VALUE);
                        // Generic icons apply unless useBatteryLevelIcons is set and the model is
                        // in group t0. Levels are bucketed in steps of 20: level 50 shows you02,
                        // or charge02 while charging, and while charging levels 1 to 40 share
                        // charge01. A level of 0 or above 100 matches no bucket and leaves the
                        // previous icon in place.
                        if (!this.owner.useBatteryLevelIcons || !DeviceModelGroups.isModelGroupt0()) {
                            if (ischarge) {
                                if (level > 0 && level <= 20) {
                                    this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_charge01);
                                    if (this.owner.batteryIconLand != null) {
                                        this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_charge01);
                                    }
                                } else if (level > 20 && level <= 40) {
                                    this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_charge01);
                                    if (this.owner.batteryIconLand != null) {
                                        this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_charge01);
                                    }
                                } else if (level > 40 && level <= 60) {
                                    this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_charge02);
                                    if (this.owner.batteryIconLand != null) {
                                        this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_charge02);
                                    }
                                } else if (level > 60 && level <= 80) {
                                    this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_charge03);
                                    if (this.owner.batteryIconLand != null) {
                                        this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_charge03);
                                    }
                                } else if (level > 80 && level <= 100) {
                                    this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_charge04);
                                    if (this.owner.batteryIconLand != null) {
                                        this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_charge04);
                                    }
                                }
                            } else if (level > 0 && level <= 20) {
                                this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_you00);
                                if (this.owner.batteryIconLand != null) {
                                    this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_you00);
                                }
                            } else if (level > 20 && level <= 40) {
                                this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_you01);
                                if (this.owner.batteryIconLand != null) {
                                    this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_you01);
                                }
                            } else if (level > 40 && level <= 60) {
                                this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_you02);
                                if (this.owner.batteryIconLand != null) {
                                    this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_you02);
                                }
                            } else if (level > 60 && level <= 80) {
                                this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_you03);
                                if (this.owner.batteryIconLand != null) {
                                    this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_you03);
                                }
                            } else if (level > 80 && level <= 100) {
                                this.owner.batteryIcon.setImageResource(R.drawable.wtwsrcimage_you04);
                                if (this.owner.batteryIconLand != null) {
                                    this.owner.batteryIconLand.setImageResource(R.drawable.wtwsrcimage_you04);
                                }
                            }
                        } else {
                            // Here the raw byte, charging bit included, picks the icon.
                            int batteryIconRes = AddDeviceDrawableHelper.getEmptyIcon(battery);
                            this.owner.batteryIcon.setImageResource(batteryIconRes);
                            if (this.owner.batteryIconLand != null) {
                                this.owner.batteryIconLand.setImageResource(batteryIconRes);
                            }
                            // The flag is cleared before the dialog is shown, so one pending alert
                            // yields at most one dialog. It fires only for a non-charging level of
                            // 1 to 20 on a device that is battery powered or has power type 1.
                            // Confirming runs DoorBellBatteryCallback.
                            if (this.owner.lowBatteryAlertPending && (this.owner.deviceInfo.batteryPowered || this.owner.deviceInfo.getPowerType() == 1)) {
                                if (!ischarge && level > 0 && level <= 20) {
                                    this.owner.lowBatteryAlertPending = false;
                                    DialogHelper dialogHelper = DialogHelper.getInstance();
                                    WTWAT_LiveViewYLianIPCActivity activity = this.owner;
                                    dialogHelper.showConfirmDialog(activity, activity.getString(R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing), this.owner.getString(R.string.MyCameraFcammaxmaxproStringMix_WeiBaoZhengZhiNengSuoKSGNZCSYSBJJRDDLGZMSDDLGZMSXJGBYCFWGN), new DoorBellBatteryCallback(this));
                                }
                            }
                        }
                        // The battery tip is also one-shot: it uses the same power checks, and its
                        // flag is cleared after it is shown.
                        if (this.owner.batteryTipPending && (this.owner.deviceInfo.batteryPowered || this.owner.deviceInfo.getPowerType() == 1)) {
                            this.owner.showBatteryTip();
                            this.owner.batteryTipPending = false;
                            break;
                        }
                    }
                    break;
                case 1889:
                    // The control bar and info text are hidden when the renderer is in view mode 1
                    // with display mode 4. They are shown otherwise, except on group F models,
                    // which set them visible and then hide them in the same pass.
                    if (this.owner.monitorView != null && this.owner.controlBar != null) {
                        if (this.owner.monitorView.getRenderer().getViewMode() != 1 || this.owner.monitorView.getRenderer().getDisplayMode() != 4) {
                            this.owner.controlBar.setVisibility(View.VISIBLE);
                            if (this.owner.infoText != null) {
                                this.owner.infoText.setVisibility(View.VISIBLE);
                            }
                            if (DeviceModelGroups.isModelGroupF()) {
                                this.owner.controlBar.setVisibility(View.GONE);
                                if (this.owner.infoText != null) {
                                    this.owner.infoText.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        } else {
                            this.owner.controlBar.setVisibility(View.GONE);
                            if (this.owner.infoText != null) {
                                this.owner.infoText.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                    break;
                case 123123:
                    // Copies owner.infoString into the info text and ends the loading state.
                    if (this.owner.infoText != null && this.owner.infoText != null) {
                        this.owner.infoText.setText(this.owner.infoString);
                    }
                    this.owner.dismissLoading();
                    break;
                case 252850467:
                    // Alarm records arrive one per message in msg.obj. A record that
                    // containsAlarmRecord already finds is dropped. In doorBellMode 1, alarmCount
                    // follows the count carried by the latest accepted record.
                    AlarmRecord at = (AlarmRecord) msg.obj;
                    if (!this.owner.containsAlarmRecord(at)) {
                        if (this.owner.deviceInfo.doorBellMode == 1) {
                            this.owner.alarmCount = at.count;
                        }
                        this.owner.alarmRecordList.add(at);
                        break;
                    } else {
                        return;
                    }
                case 252850468:
                    // Closes an alarm batch. A non-empty list is sorted on ExecutorHelper's
                    // executor, which posts the display step back through runOnUiThread. In
                    // doorBellMode 1 the sorted list itself is shown; otherwise alarmCount is
                    // reset and a separate display list is built first. An empty list shows the
                    // empty view at once.
                    this.owner.loadAction = LoadAction.SET_DATA;
                    if (this.owner.deviceInfo.doorBellMode != 1) {
                        this.owner.alarmCount = 0;
                        if (this.owner.alarmRecordList.size() > 0) {
                            ExecutorHelper.instance.execute(new SortAndShowListRunnable(this));
                            break;
                        } else {
                            this.owner.emptyEventView.setVisibility(View.VISIBLE);
                            this.owner.eventRecyclerView.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        AppLog.logWithCaller("mDoorBellLogList", "event_log_listview:" + this.owner.alarmRecordList.size());
                        if (this.owner.alarmRecordList.size() > 0) {
                            ExecutorHelper.instance.execute(new SortEventsRunnable(this));
                            break;
                        } else {
                            this.owner.emptyEventView.setVisibility(View.VISIBLE);
                            this.owner.eventRecyclerView.setVisibility(View.GONE);
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
