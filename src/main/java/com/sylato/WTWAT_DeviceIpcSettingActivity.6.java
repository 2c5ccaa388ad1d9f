package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.push.TempertureStateCallback_Manager;
import com.baidu.push.TempertureStatecallbackInterface;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbackDispatcher.ParamCallback, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {

    String deviceUid;
    private ProgressOverlay2 loadingDialog2;
    private EditTextDrawable wifiPasswordEdit;
    private ImageView arrowView2;
    private CameraDevice deviceInfo;
    private IotcSession connection;
    private RelativeLayout rootLayout;
    private boolean hasPendingChange;
    private TextView statusText;
    private int cmdSaveIndex;
    private boolean isLocked;
    private String deviceName;
    private int deviceIndex = 0;
    private RelativeLayout pirChangeModeLayout;
    private boolean audioEnabled = false;
    private RelativeLayout dateFormatRow;
    public int brightnessValue = 0;
    public int alarmMode = 0;
    private boolean isMotionEnabled = false;
    protected IdleTimerThread loadThread = null;
    private boolean isWifiEncrypted = false;
    private List<com.tutk.IOTC.c_2.u3> wifiList = new ArrayList<>();
    com.tutk.IOTC.c_2.u3 currentWifiEntry;

    private void showVoiceSettingDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_item_voice_setting_choose, null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiShengYinSheZ));

        SeekBar speakSeekBar = (SeekBar) view.findViewById(R.id.seekBarspeak);
        // Both bars run from 0 to 255. The stored fields are used as starting positions and should
        // stay within that range.
        speakSeekBar.setMax(255);
        speakSeekBar.setProgress(alarmMode);
        SeekBar micSeekBar = (SeekBar) view.findViewById(R.id.seekBarmic);
        ImageView micDivider = (ImageView) view.findViewById(R.id.mic_div);
        TextView micTitle = (TextView) view.findViewById(R.id.mic_voice);
        LinearLayout micLayout = (LinearLayout) view.findViewById(R.id.mic_ll);

        // Visibility is changed only when this condition holds. Otherwise the mic row keeps the
        // visibility set by the layout.
        if (connection != null && connection.n_3 == 1) {
            if (deviceInfo.getMicSupport() == 1) {
                micDivider.setVisibility(View.VISIBLE);
                micTitle.setVisibility(View.VISIBLE);
                micLayout.setVisibility(View.VISIBLE);
            } else {
                micDivider.setVisibility(View.GONE);
                micTitle.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
            }
        }

        micSeekBar.setMax(255);
        micSeekBar.setProgress(brightnessValue);
        TextView confirmBtn = (TextView) view.findViewById(R.id.voice_change_ok);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        speakSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The value is sent only when the drag ends, so one gesture issues one command rather
            // than one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                com.tutk.IOTC.e_2.B2().G0(deviceInfo.uid, seekBar.getProgress());
                com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
                if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                    loadingDialog2.showLoading();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                com.tutk.IOTC.e_2.B2().z0(deviceInfo.uid, seekBar.getProgress());
                com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
                if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                    loadingDialog2.showLoading();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        dialog.show();
    }

    private void stopStreaming() {
        // The loading overlay is shown again only when the overlay reports it visible; otherwise
        // no overlay is shown.
        if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
            loadingDialog2.showLoading();
        }
        com.tutk.IOTC.e_2.B2().O(deviceUid);
    }

    /**
     * Icon and isLocked are always updated together so the shown switch matches the flag. Any
     * loading overlay is hidden first.
     */
    private void setSwitchState2(boolean isOn) {
        if (loadingDialog2 != null) {
            loadingDialog2.hideLoading();
        }
        if (isOn) {
            arrowView2.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            isLocked = true;
        } else {
            arrowView2.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            isLocked = false;
        }
    }

    private void showWifiSettingDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_manage_device_wifi, null);
        dialog.setView(view);

        final Spinner spinner = (Spinner) view.findViewById(R.id.spinWiFiSSID);
        final TextView wifiSignal = (TextView) view.findViewById(R.id.txtWiFiSignal);
        final TextView wifiSecurity = (TextView) view.findViewById(R.id.txtWiFiSecurity);
        // The field is reassigned on every opening of the dialog, so the confirm handler always
        // reads the password box of the dialog currently shown.
        wifiPasswordEdit = (EditTextDrawable) view.findViewById(R.id.edtWiFiPassword);
        PasswordToggle toggle = new PasswordToggle(this, wifiPasswordEdit);
        toggle.setIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen, R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        TextView confirmBtn = (TextView) view.findViewById(R.id.name_change_ok);
        TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);

        String[] items = new String[wifiList.size()];
        for (int i = 0; i < wifiList.size(); i++) {
            items[i] = bytesToHex(wifiList.get(i).d);
        }

        // With no networks the confirm button stays disabled, because its handler reads
        // currentWifiEntry and wifiList.get at the spinner position, which would fail when nothing
        // was ever selected.
        if (wifiList.size() == 0) {
            spinner.setEnabled(false);
            confirmBtn.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any byte value not listed below keeps this label, so a value of 11 or higher
                // shows "Unknown".
                String securityString = "Unknown";
                com.tutk.IOTC.c_2.u3 wifi = wifiList.get(position);
                // Remember the chosen entry so the confirm handler can apply the password rule for
                // it.
                currentWifiEntry = wifi;
                byte encryption = wifi.a;
                if (encryption == 0) {
                    securityString = "Open";
                } else if (encryption == 1) {
                    securityString = "None";
                } else if (encryption == 2) {
                    securityString = "WEP";
                } else if (encryption == 6) {
                    securityString = "WPA2 AES";
                } else if (encryption == 5) {
                    securityString = "WPA2 TKIP";
                } else if (encryption == 4) {
                    securityString = "WPA AES";
                } else if (encryption == 3) {
                    securityString = "WPA TKIP";
                } else if (encryption == 7) {
                    securityString = "WPA PSK TKIP";
                } else if (encryption == 8) {
                    securityString = "WPA PSK AES";
                } else if (encryption == 9) {
                    securityString = "WPA2 PSK TKIP";
                } else if (encryption == 10) {
                    securityString = "WPA2 PSK AES";
                }
                wifiSecurity.setText(securityString);
                // The number is shown with a percent suffix, e.g. 70 becomes "70 %".
                wifiSignal.setText(wifi.c + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        float scale = getResources().getDisplayMetrics().density;
        // The selected network is read again from the spinner position here rather than from
        // currentWifiEntry. The SSID label is passed through StringUtils.formatSsid before it is
        // sent.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = wifiPasswordEdit.getText().toString();
                com.tutk.IOTC.c_2.u3 wifiEntry = currentWifiEntry;
                byte encryption = wifiEntry.a;
                // encrypted networks need a password of at least 8 characters
                if (encryption > 0 && encryption < 11) {
                    // An empty password gets its own message before the length check. Only byte
                    // values 1 to 10 reach these checks; 0 and anything outside that range skip
                    // them.
                    if (password.length() <= 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuWiFiMM);
                        return;
                    }
                    if (password.length() < 8) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRu8WeiWiFiMM);
                        return;
                    }
                }
                com.tutk.IOTC.c_2.u3 selectedWifi = wifiList.get(spinner.getSelectedItemPosition());
                String ssid = StringUtils.formatSsid(bytesToHex(selectedWifi.d));
                AppLog.logVerbose("test", " new String(var3.ssid) = " + ssid);
                com.tutk.IOTC.e_2.B2().J0(deviceInfo.uid, ssid, password, selectedWifi.b, selectedWifi.a);
                // Both messages go through messageHandler. The 500 ms delay means the first is
                // always delivered before the second, which is sent at 1000 ms.
                messageHandler.sendEmptyMessageDelayed(222, 500L);
                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;
                messageHandler.sendMessageDelayed(msg, 1000L);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void registerTemperatureCallback() {
        com.tutk.IOTC.e_2.B2().c3(deviceInfo.uid);
        // The callback is handed to the shared manager instance, not kept in this activity.
        TempertureStateCallback_Manager.getInstance().setmCallback(new TempertureStatecallbackInterface() {
            @Override
            public void TP_param_setStatecallback(String uid, int state) {
                if (deviceInfo != null) {
                    deviceInfo.uid.equalsIgnoreCase(uid);
                }
            }

            @Override
            public void TP_param_switchStatecallback(String uid, int threshold, int compensation, int altMode, int altEnable, int m3, int ss, int ms, int temp, int h, int m) {
            }

            @Override
            public void TP_param_switchStatecallback(String uid, int threshold, int compensation, int altMode, int altEnable, int m3, int ss, int ms) {
                // Callbacks for other devices are ignored. The uid match is case-insensitive.
                if (deviceInfo != null && deviceInfo.uid.equalsIgnoreCase(uid)) {
                    AppLog.logCaller("tp_threshold:" + threshold + "    tp_compensation:" + compensation);
                    // The arguments are passed in a different order than they arrive: ms and ss
                    // come before altEnable and m3. Keep this order matched to
                    // setTemperatureParams.
                    deviceInfo.setTemperatureParams(threshold, compensation, altMode, ms, ss, altEnable, m3);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void TP_param_MiniTemp_Sensitivity(String uid, int temp, int h) {
            }
        });
    }
}
