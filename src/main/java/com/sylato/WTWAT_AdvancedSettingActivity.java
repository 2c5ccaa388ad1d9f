/*
 * Shows and edits one camera's advanced settings. onCreate picks the CameraDevice from
 * DeviceListFragment.cameraList whose uuid and uid match the intent extras, binds the views, fills
 * spinners from resource arrays, and shows or hides each panel depending on whether a device was
 * found and what it supports. Replies reach messageHandler as messages keyed by a code in what,
 * with a byte payload under "data"; the handler reads fields at fixed offsets into spinners, texts
 * and ready flags. The selection listeners act only once the matching ready flag is set. A Wi-Fi
 * choice starts PollThread, which times the wait against lastActivityTime and stops through the
 * shared pollingStopped flag. saveAndFinish writes the event setting and password through
 * DatabaseManager and returns reconnect and password extras to the caller.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcCallbackMarker;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WTWAT_AdvancedSettingActivity extends BaseActivity implements IotcCallbackMarker {
  private static final int DEFAULT_VALUE = 1;
  /**
   * Microphone level from reply 909, kept only when it is within 0..255. The volume dialog uses it
   * as the progress of a seek bar whose maximum is 255.
   */
  public int micVolume = 0;
  /**
   * Speaker level from reply 905, limited to 0..255 in the same way as micVolume.
   */
  public int speakVolume = 0;
  /**
   * Set from the int at offset 4 of reply 929. Only the value 1 enables the time zone spinner and
   * selects the zone.
   */
  protected int timeZoneEnabled;
  /**
   * Whole-hour offset, from reply 929 (int at offset 8) or reply 961 (byte 69). The spinner
   * position is timeZone + 12, which matches the default timeZoneNames where index 12 is "GMT";
   * for example, -5 maps to position 7.
   */
  protected int timeZone;
  /**
   * Static, so it outlives each activity instance; onCreate resets it to false. Only the security
   * code dialog sets it, and isPasswordChanged exposes it.
   */
  private static boolean passwordChanged;
  /**
   * Static like passwordChanged. The Wi-Fi dialog's OK button sets it, and it makes saveAndFinish
   * report need_reconnect.
   */
  private static boolean wifiChanged;
  /**
   * Kept false until a PIR reply (4674 or 4676) arrives, so the listener ignores the selections
   * made before then, including the handler's own setSelection.
   */
  public boolean pirReady = false;
  /**
   * Set by reply 4692 for a mode of 0 or 1. Until then, reply 4690 returns early without showing a
   * toast.
   */
  public boolean irReady = false;
  /**
   * Loading overlay. It is shown when a setting is touched or requested and hidden by the handler
   * case that receives the matching reply; it is created in onCreate before any init method that
   * calls showLoading.
   */
  ProgressOverlay2 commandHelper;
  /**
   * Static. It starts as the device's stored password in onCreate and is replaced by the confirmed
   * value from the security code dialog. saveAndFinish passes it back as "new_password" and writes
   * it to the database.
   */
  private static String newPassword;
  /**
   * Static raw list of IOTCProtocol.IpcEntry, rebuilt by reply 833. Its index order is the order
   * of the SSID spinner in the Wi-Fi dialog, so the listener maps positions straight back to
   * entries.
   */
  private static List wifiList = new ArrayList();

  private TextView wifiSsidText;

  private TextView wifiStatusText;

  private Spinner videoQualitySpinner;

  private Spinner videoFlipSpinner;

  private Spinner environmentSpinner;

  private Spinner motionSpinner;

  private Spinner eventSpinner;

  private Spinner pirSpinner;

  private Spinner irSpinner;

  private Spinner osdSpinner;

  private Spinner recordingSpinner;

  private Spinner timeZoneSpinner;

  private TextView deviceModelText;

  private TextView deviceVersionText;

  private TextView vendorText;

  private TextView storageTotalText;

  private TextView storageFreeText;

  private Button securityCodeButton;

  private Button volumeButton;

  private Button manageWifiButton;

  private Button formatSdCardButton;

  private Button okButton;

  private Button cancelButton;

  private LinearLayout wifiPanel;

  private LinearLayout eventPanel;

  private LinearLayout volumePanel;

  private LinearLayout pirPanel;

  private LinearLayout irPanel;

  private LinearLayout osdPanel;

  private LinearLayout timeZonePanel;

  private LinearLayout recordPanel;

  private LinearLayout formatPanel;

  private LinearLayout videoQualityPanel;

  private LinearLayout videoFlipPanel;

  private LinearLayout environmentPanel;

  private LinearLayout deviceInfoPanel;

  private CameraDevice device;

  /**
   * Set only by reply 909, so the motion spinner listener stays inactive until the microphone
   * volume reply arrives.
   */
  private boolean motionReady;

  /**
   * Reset to false by initRecordingSpinner and set to true by replies 787 and 909. While it is
   * false, reply 785 hides the overlay but shows no toast.
   */
  private boolean recordingReady;

  /**
   * Becomes true when any Wi-Fi reply reports a status. PollThread reads it to decide whether a
   * timeout message is needed.
   */
  private boolean wifiStatusKnown = false;

  /**
   * -1 until the settings block of reply 817 carries a mode in 0..3.
   */
  private int environmentMode = -1;

  /**
   * Spinner position 0..4 taken from reply 817's sensitivity value (0, 25, 50, 75 or 100); it
   * stays -1 for any other value. saveAndFinish only considers it when it is not -1.
   */
  private int motionLevel = -1;

  /**
   * Written by the time zone spinner listener and compared by saveAndFinish with timeZone + 12 to
   * decide whether applyTimeZone runs.
   */
  private int timeZoneIndex = -1;

  /**
   * -1 until reply 787 or 817 supplies a mode in 0..2. saveAndFinish only looks at the recording
   * spinner when this is set and differs from the chosen position.
   */
  private int recordingMode = -1;

  /**
   * Still -1 when onCreate checks it, so the format panel starts hidden. Replies 817 and 961 then
   * show the panel for any non-zero total.
   */
  private int totalStorageMb = -1;

  private int videoFlip = -1;

  /**
   * Holds the device's raw value 1..5, not the spinner position, which is one less.
   */
  private int videoQuality = -1;

  /**
   * Non-null only while a poll is running. startPolling creates one only when this is null, and
   * the handler clears it on a final Wi-Fi status so that a later choice can start a new thread.
   */
  protected PollThread pollThread = null;

  /**
   * Offset in minutes computed by parseTimeZone, positive east of GMT.
   */
  private int timeZoneOffset = 0;

  /**
   * Volatile because PollThread reads it on its own thread while the handler and onStop write it
   * on the main thread. It starts true and is cleared by the PollThread constructor.
   */
  volatile boolean pollingStopped = true;

  /**
   * Bytes of the text before the first newline of the label that was last passed to parseTimeZone.
   */
  private byte[] deviceUidBytes = null;

  /**
   * Set when a Wi-Fi network is chosen. PollThread measures its 50 s and 60 s limits from it and
   * moves it forward after each 60 s period.
   */
  private long lastActivityTime = 0L;

  /**
   * 25 default labels for -12..+12 hours with "GMT" at index 12, so index = hours + 12.
   * initTimeZones replaces this with labels read from the asset file.
   */
  private String[] timeZoneNames = {"-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1", "GMT", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

  /**
   * Ids paired with the labels from the asset file; null until initTimeZones allocates it.
   */
  private String[] timeZoneIds = null;

  /**
   * Set by reply 947 for an OSD value of 0 or 1. Until then the OSD listener does nothing and
   * reply 949 returns before hiding the overlay.
   */
  private boolean osdReady = false;

  /**
   * Cancel leaves without saving settings. A password or Wi-Fi change made earlier still leads to
   * RESULT_OK inside saveAndFinish.
   */
  private View.OnClickListener cancelListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      WTWAT_AdvancedSettingActivity.this.saveAndFinish(false);
    }
  };

  /**
   * Allows at most one poll thread while the field is non-null. The PollThread constructor clears
   * pollingStopped before start so that run does not return at once.
   */
  private void startPolling() {
    if (this.pollThread == null) {
      this.pollThread = new PollThread();
      this.pollThread.start();
    }
  }

  /**
   * Fills timeZoneNames and timeZoneIds from a comma-separated asset, starting at index and moving
   * up one per line, until end of file or a line whose third field is "--". Each line needs at
   * least three fields. Both arrays must already be large enough, which countTimeZoneLines ensures
   * when it is given the same file and start.
   */
  private void loadTimeZones(String fileName, int index) {
    String str = null;
    InputStream is = null;
    try {
      is = getResources().getAssets().open(fileName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    while (true) {
      try {
        str = reader.readLine();
      } catch (IOException iOException) {
        iOException.printStackTrace();
      }
      if (str == null) {
        try {
          is.close();
          reader.close();
        } catch (IOException e) {
        }
        return;
      }
      String[] fields = str.split(",");
      Log.i("IOTCamera", "as:" + fields);
      if (fields[2].equals("--")) {
        // "--" ends the list
        try {
          is.close();
          reader.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        return;
      }
      // The label is the second field, a newline, then the third field. parseTimeZone splits on
      // that newline to get the two parts back.
      this.timeZoneNames[index] = "" + fields[1] + "\n" + fields[2];
      this.timeZoneIds[index] = fields[1];
      index++;
    }
  }

  /**
   * Package-level static access to the password chosen in the security dialog, which survives
   * after this activity finishes.
   */
  static String getNewPassword() {
    return newPassword;
  }

  /**
   * Turns a fixed-size byte field from a reply, such as a 32-byte SSID or a 16-byte model name,
   * into text through StringUtils.fromBytes.
   */
  private static String bytesToString(byte[] bytes) {
    return StringUtils.fromBytes(bytes);
  }

  /**
   * Counts the lines before the "--" marker or end of file, adding them to startCount. On a read
   * error it returns the count reached so far. For example, three data lines followed by a "--"
   * line with startCount 0 return 3.
   */
  private int countTimeZoneLines(String fileName, int startCount) {
    InputStream is = null;
    try {
      is = getResources().getAssets().open(fileName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    // Loop flag; set to 0 once the "--" marker is found, which ends the loop after the streams are
    // closed.
    int i = 1;
    int count = startCount;
    while (i != 0) {
      String str;
      try {
        str = reader.readLine();
      } catch (IOException iOException) {
        try {
          is.close();
          reader.close();
          return count;
        } catch (IOException iOException1) {
          return count;
        }
      }
      if (str == null) {
        try {
          is.close();
          reader.close();
        } catch (IOException iOException) {
        }
        return count;
      }
      if (!str.split(",")[2].equals("--")) {
        count++;
        continue;
      }
      try {
        is.close();
        reader.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      i = 0;
    }
    return count;
  }

  /**
   * Two passes over the same asset: the first sizes both arrays with the line count, the second
   * fills them from index counts[0], which is 0. Only counts[0] and counts[1] of the six slots are
   * used. The sort afterwards orders each array on its own.
   */
  private void initTimeZones() {
    String[] timeZoneFiles = {"asia.csv"};
    int[] counts = new int[6];
    int count = countTimeZoneLines(timeZoneFiles[0], counts[0]);
    counts[1] = count;
    this.timeZoneNames = new String[count];
    this.timeZoneIds = new String[count];
    loadTimeZones(timeZoneFiles[0], counts[0]);
    Arrays.sort(this.timeZoneNames);
    Arrays.sort(this.timeZoneIds);
  }

  static boolean isPasswordChanged() {
    return passwordChanged;
  }

  static boolean isWifiChanged() {
    return wifiChanged;
  }

  /**
   * Expects a label built by loadTimeZones: an id, a newline, then text whose first four
   * characters are skipped before a sign, hours, ':' and minutes. For example, "UTC +05:30" gives
   * 5 * 60 + 30 = 330, and "UTC -03:30" gives -3 * 60 - 30 = -210.
   */
  private void parseTimeZone(String zoneText) {
    String[] parts = zoneText.split("\\n");
    this.deviceUidBytes = parts[0].getBytes();
    zoneText = parts[1].substring(4);
    // A '+' anywhere in the trimmed text selects the positive branch; otherwise the text is
    // searched for '-'.
    if (zoneText.indexOf("+") != -1) {
      int start = zoneText.indexOf("+") + 1;
      int i = zoneText.indexOf(":");
      int j = Integer.parseInt(zoneText.substring(start, i));
      i = Integer.parseInt(zoneText.substring(i + 1));
      this.timeZoneOffset = j * 60 + i;
      return;
    }
    int minus = zoneText.indexOf("-");
    int start = minus + 1;
    int i = zoneText.indexOf(":");
    this.timeZoneOffset = Integer.parseInt(zoneText.substring(start, i)) * -60 - Integer.parseInt(zoneText.substring(i + 1));
  }

  /**
   * The IR spinner stays disabled until reply 4692 selects a valid mode.
   */
  private void initIrSpinner() {
    ArrayAdapter<CharSequence> irModeAdapter = ArrayAdapter.createFromResource(this, R.array.ir_mode, android.R.layout.simple_spinner_item);
    irModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.irSpinner.setAdapter(irModeAdapter);
    this.irSpinner.setEnabled(false);
    if (device != null)
      this.commandHelper.showLoading();
  }

  /**
   * The spinner starts disabled and is enabled by reply 817. Its listener acts only when a device
   * exists and motionReady is set, so the handler's own setSelection before reply 909 does not
   * show the overlay.
   */
  private void initMotionSpinner() {
    ArrayAdapter<CharSequence> motionAdapter = ArrayAdapter.createFromResource(this, R.array.motion_detection, android.R.layout.simple_spinner_item);
    motionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.motionSpinner.setAdapter(motionAdapter);
    this.motionSpinner.setEnabled(false);
    this.motionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (WTWAT_AdvancedSettingActivity.this.device != null && WTWAT_AdvancedSettingActivity.this.motionReady) {
          WTWAT_AdvancedSettingActivity.this.commandHelper.showLoading();
          Log.i("deviceinfo", "setOnItemSelectedListener...设置移动侦测级别.......=" + position);
        }
      }

      public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
  }

  /**
   * The event spinner stays enabled from the start. Reply 817 selects alarm modes 0..3, and
   * saveAndFinish copies the chosen position into device.eventNotification.
   */
  private void initEventSpinner() {
    ArrayAdapter<CharSequence> eventAdapter = ArrayAdapter.createFromResource(this, R.array.event_notification, android.R.layout.simple_spinner_item);
    eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.eventSpinner.setAdapter(eventAdapter);
  }

  /**
   * Disabled until reply 4674 or 4676 enables it.
   */
  private void initPirSpinner() {
    ArrayAdapter<CharSequence> pirAdapter = ArrayAdapter.createFromResource(this, R.array.pir_mode, android.R.layout.simple_spinner_item);
    pirAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.pirSpinner.setAdapter(pirAdapter);
    this.pirSpinner.setEnabled(false);
  }

  /**
   * recordingReady is reset here so that a selection set programmatically before the first reply
   * does not show the overlay.
   */
  private void initRecordingSpinner() {
    ArrayAdapter<CharSequence> recordingAdapter = ArrayAdapter.createFromResource(this, R.array.recording_mode, android.R.layout.simple_spinner_item);
    recordingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.recordingSpinner.setAdapter(recordingAdapter);
    this.recordingSpinner.setEnabled(false);
    this.recordingReady = false;
    this.recordingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
        if (WTWAT_AdvancedSettingActivity.this.device != null && WTWAT_AdvancedSettingActivity.this.recordingReady)
          WTWAT_AdvancedSettingActivity.this.commandHelper.showLoading();
      }

      public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
  }

  /**
   * Shows the overlay for the volume step. Replies 905 and 909 hide it.
   */
  private void refreshDeviceSettings() {
    this.commandHelper.showLoading();
  }

  /**
   * Binds whatever timeZoneNames holds at this point, which is the default 25-entry list unless
   * initTimeZones ran first. The spinner stays disabled until reply 929 reports the time zone as
   * enabled.
   */
  private void initTimeZoneSpinner() {
    ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.timeZoneNames);
    timeZoneAdapter.setDropDownViewResource(R.layout.wtwlayout_myspinner);
    this.timeZoneSpinner.setAdapter(timeZoneAdapter);
    this.timeZoneSpinner.setSelection(this.timeZoneIndex);
    this.timeZoneSpinner.setEnabled(false);
    this.timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        WTWAT_AdvancedSettingActivity.this.timeZoneIndex = position;
      }

      public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
  }

  /**
   * Sets placeholder selections (quality position 2, flip 0, environment 0) and disables all three
   * spinners. Reply 817 replaces them with the device's values when its settings block is present.
   */
  private void initVideoSpinners() {
    ArrayAdapter<CharSequence> videoQualityAdapter = ArrayAdapter.createFromResource(this, R.array.video_quality, android.R.layout.simple_spinner_item);
    videoQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.videoQualitySpinner.setAdapter(videoQualityAdapter);
    this.videoQualitySpinner.setSelection(2);
    this.videoQualitySpinner.setEnabled(false);
    ArrayAdapter<CharSequence> videoFlipAdapter = ArrayAdapter.createFromResource(this, R.array.video_flip, android.R.layout.simple_spinner_item);
    videoFlipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.videoFlipSpinner.setAdapter(videoFlipAdapter);
    this.videoFlipSpinner.setSelection(0);
    this.videoFlipSpinner.setEnabled(false);
    ArrayAdapter<CharSequence> environmentAdapter = ArrayAdapter.createFromResource(this, R.array.environment_mode, android.R.layout.simple_spinner_item);
    environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.environmentSpinner.setAdapter(environmentAdapter);
    this.environmentSpinner.setSelection(0);
    this.environmentSpinner.setEnabled(false);
  }

  /**
   * Disabled until reply 947 enables it.
   */
  private void initOsdSpinner() {
    ArrayAdapter<CharSequence> osdAdapter = ArrayAdapter.createFromResource(this, R.array.osd_mode, android.
            R.layout.simple_spinner_item);
    osdAdapter.setDropDownViewResource(android.
            R.layout.simple_spinner_dropdown_item);
    this.osdSpinner.setAdapter(osdAdapter);
    this.osdSpinner.setEnabled(false);
  }

  private String formatIp(int ip) {
    byte[] bytes = new byte[4];
    StringBuffer stringBuffer = new StringBuffer();
    bytes[3] = (byte)ip;
    bytes[2] = (byte)(ip >>> 8);
    bytes[1] = (byte)(ip >>> 16);
    bytes[0] = (byte)(ip >>> 24);
    stringBuffer = stringBuffer.append(bytes[0] & 0xFF).append('.');
    stringBuffer = stringBuffer.append(bytes[1] & 0xFF).append('.');
    return stringBuffer.append(bytes[2] & 0xFF).append('.').append(bytes[3] & 0xFF).toString();
  }

  /**
   * With save true and a device present, it stores the event setting and the other fields through
   * updateDeviceInfoByDBID with fixed "", "", "admin" arguments, and calls applyTimeZone when the
   * chosen zone differs. A confirmed password change is written in every case. It then sets the
   * result and finishes.
   */
  private void saveAndFinish(boolean save) {
    this.videoQualitySpinner.getSelectedItemPosition();
    this.videoFlipSpinner.getSelectedItemPosition();
    this.environmentSpinner.getSelectedItemPosition();
    int recordingPosition = this.recordingSpinner.getSelectedItemPosition();
    int eventPosition = this.eventSpinner.getSelectedItemPosition();
    int motionPosition = this.motionSpinner.getSelectedItemPosition();
    this.timeZoneSpinner.getSelectedItemPosition();
    getHelper().getValue("TOKEN");
    getHelper().getValue("TOKEN_SECRET");
    getHelper().getValue("USER_NAME");
    getHelper().getValue("USER_PASSWORD");
    if (save) {
      if(this.device!=null){
        if(this.device.eventNotification!=eventPosition)
          this.device.eventNotification=eventPosition;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        CameraDevice cameraDevice = this.device;
        databaseManager.updateDeviceInfoByDBID(cameraDevice.dbId, cameraDevice.uid, cameraDevice.name, "", "", "admin", cameraDevice.password, cameraDevice.eventNotification, cameraDevice.channel, cameraDevice.isPublic);
        // timeZone + 12 converts the reported hours to a spinner position. For example, timeZone 8
        // matches position 20, so choosing position 20 skips applyTimeZone.
        if(this.timeZoneIndex != this.timeZone +12)
          this.device.applyTimeZone();
        if(this.motionLevel != -1 && this.motionLevel != motionPosition && this.motionSpinner.getSelectedItemPosition()!=0 && this.motionSpinner.getSelectedItemPosition()!=1 && this.motionSpinner.getSelectedItemPosition()!=2 && this.motionSpinner.getSelectedItemPosition()!=3)
          this.motionSpinner.getSelectedItemPosition();
        if(this.recordingMode != -1 && this.recordingMode != recordingPosition){
          if(this.recordingSpinner.getSelectedItemPosition()!=0 && this.recordingSpinner.getSelectedItemPosition()!=1 && this.recordingSpinner.getSelectedItemPosition()!=2)
            this.recordingSpinner.getSelectedItemPosition();
          try{
            Thread.sleep(150L);
          }catch (InterruptedException e){
            e.printStackTrace();
          }
        }
      }
    }
    // passwordChanged can only be true after the dialog compared against device.password, so
    // device is non-null here.
    if (passwordChanged) {
      CameraDevice cameraDevice = this.device;
      cameraDevice.password = passwordChanged ? newPassword : cameraDevice.password;
      DatabaseManager databaseManager = DatabaseManager.getInstance();
      CameraDevice cameraDevice2 = this.device;
      databaseManager.updateDeviceInfoByDBID(cameraDevice2.dbId, cameraDevice2.uid, cameraDevice2.name, "", "", "admin", cameraDevice2.password, cameraDevice2.eventNotification, cameraDevice2.channel, cameraDevice2.isPublic);
    }
    // A reconnect is requested when either the password or the Wi-Fi network changed.
    boolean needReconnect=passwordChanged?true:wifiChanged;
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putBoolean("need_reconnect", needReconnect);
    bundle.putBoolean("change_password", passwordChanged);
    bundle.putString("new_password", newPassword);
    intent.putExtras(bundle);
    // RESULT_OK is reported for OK and also after a cancel or Back when a password or Wi-Fi change
    // was made. The bundle is attached for both results.
    if (save || passwordChanged || wifiChanged) {
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED, intent);
    }
    finish();
  }

  /**
   * Shows placeholder text in bold italic until reply 817 or 961 fills the fields and switches
   * them back to normal style. When a device exists, it also pauses 150 ms.
   */
  private void showFetchingState() {
    this.deviceModelText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.deviceVersionText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.vendorText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.storageTotalText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.storageFreeText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.deviceModelText.setTypeface(null, Typeface.BOLD_ITALIC);
    this.deviceVersionText.setTypeface(null, Typeface.BOLD_ITALIC);
    this.vendorText.setTypeface(null, Typeface.BOLD_ITALIC);
    this.storageTotalText.setTypeface(null, Typeface.BOLD_ITALIC);
    this.storageFreeText.setTypeface(null, Typeface.BOLD_ITALIC);
    if (this.device != null) {
      Log.i("deviceinfo", "816..............");
      try {
        Thread.sleep(150L);
        return;
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      }
    }
  }

  /**
   * The manage button stays disabled until a Wi-Fi reply (833, 837 or 839) enables it, so the
   * dialog opens only after at least one Wi-Fi reply has arrived.
   */
  private void showWifiFetching() {
    this.wifiSsidText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
    this.wifiSsidText.setTypeface(null, Typeface.BOLD_ITALIC);
    this.manageWifiButton.setEnabled(false);
  }

  /**
   * Shows a warning dialog with confirm and cancel buttons. Reply 897 reports the format result as
   * a toast.
   */
  private View.OnClickListener formatListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      (new AlertDialog.Builder(WTWAT_AdvancedSettingActivity.this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao)).setMessage(WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX)).setPositiveButton(WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface param2DialogInterface, int param2Int) {}
      }).setNegativeButton(WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface param2DialogInterface, int param2Int) {}
      }).show();
    }
  };

  /**
   * OK saves the settings: saveAndFinish(true) sets RESULT_OK and finishes.
   */
  private View.OnClickListener okListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      WTWAT_AdvancedSettingActivity.this.saveAndFinish(true);
    }
  };

  /**
   * Created during activity construction, so it handles messages on the main thread and may touch
   * views. Each payload is read at fixed offsets that depend on msg.what. Cases that return early
   * (785, 949 and 4690) skip super.handleMessage.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Null for message 1 from PollThread, which carries no bundle data; case 1 does not read it.
      byte[] data = msg.getData().getByteArray("data");
      switch (msg.what) {
        // Sent by PollThread after 60 s without a Wi-Fi status; it resets the SSID and status
        // labels.
        case 1:
          wifiSsidText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu));
          wifiSsidText.setTypeface(null, Typeface.BOLD);
          wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS));
          break;
        // The result int at offset 0 is 0 on success. The overlay is hidden before the
        // recordingReady check, so a reply that arrives early still clears it.
        case 785: {
          commandHelper.hideLoading();
          int result = ByteUtil.bytesToInt(data, 0);
          Log.i("deviceinfo", " 录像设置模式..............=" + result);
          if (!recordingReady)
            return;
          if (result == 0) {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiChengG).toString(), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiShiB).toString(), Toast.LENGTH_SHORT).show();
          }
          break;
        }
        // The mode is at offset 4; only 0..2 changes the spinner. recordingReady is set even for
        // an out-of-range mode.
        case 787: {
          commandHelper.hideLoading();
          int mode = ByteUtil.bytesToInt(data, 4);
          Log.i("deviceinfo", "移动侦测录像获取模式..............=" + mode);
          if (mode >= 0 && mode <= 2) {
            recordingSpinner.setSelection(mode);
            recordingSpinner.setEnabled(true);
            recordingMode = mode;
          }
          recordingReady = true;
          break;
        }
        case 805: {
          commandHelper.hideLoading();
          int result = ByteUtil.bytesToInt(data, 0);
          Log.i("deviceinfo", "805 设置报警移动侦测.............=" + result);
          if (result == 0) {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiChengG).toString(), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiShiB).toString(), Toast.LENGTH_SHORT).show();
          }
          break;
        }
        // Layout: bytes 0-15 model, 16-31 vendor, int at 32 version, int at 40 total MB, int at 44
        // free MB. A settings block at bytes 49-55 is read only when byte 48 equals 126. device is
        // dereferenced at the end, so this reply expects a found device.
        case 817: {
          Log.i("deviceinfo", "817..............");
          byte[] modelBytes = new byte[16];
          byte[] vendorBytes = new byte[16];
          System.arraycopy(data, 0, modelBytes, 0, 16);
          System.arraycopy(data, 16, vendorBytes, 0, 16);
          String deviceModel = WTWAT_AdvancedSettingActivity.bytesToString(modelBytes);
          String vendorName = WTWAT_AdvancedSettingActivity.bytesToString(vendorBytes);
          int deviceVersion = ByteUtil.bytesToInt(data, 32);
          int freeStorageMb = ByteUtil.bytesToInt(data, 44);
          totalStorageMb = ByteUtil.bytesToInt(data, 40);
          deviceModelText.setText(deviceModel);
          deviceVersionText.setText(formatIp(deviceVersion));
          vendorText.setText(vendorName);
          storageFreeText.setText(String.valueOf(freeStorageMb) + " MB");
          deviceModelText.setTypeface(null, Typeface.NORMAL);
          deviceVersionText.setTypeface(null, Typeface.NORMAL);
          vendorText.setTypeface(null, Typeface.NORMAL);
          storageTotalText.setTypeface(null, Typeface.NORMAL);
          storageFreeText.setTypeface(null, Typeface.NORMAL);
          storageTotalText.setText(String.valueOf(totalStorageMb) + " MB");
          // A total of 0 hides the format panel, and any other value shows it, replacing the
          // hidden state set in onCreate.
          if (totalStorageMb != 0) {
            formatPanel.setVisibility(View.VISIBLE);
          } else {
            formatPanel.setVisibility(View.GONE);
          }
          if (data[48] == 126) {
            byte videoquality = data[49];
            byte videoflips = data[50];
            byte envmode = data[51];
            byte motionsensitivity = data[52];
            byte alarmmode = data[53];
            byte recordmode = data[54];
            byte audioCodec = data[55];
            if (alarmmode >= 0 && alarmmode <= 3)
              eventSpinner.setSelection(alarmmode);
            AppLog.logVerbose("deviceinfo", "    videoquality=  " + videoquality + "     videoflips= " + videoflips + "     envmode= " + envmode + "      motionsensitivity=" + motionsensitivity + "      alarmmode=" + alarmmode + "     recordmode= " + recordmode + "      audioCodec=" + audioCodec + "      ");
            // The device value 1..5 maps to spinner position value - 1; for example, 3 selects
            // position 2. Values outside that range leave the spinner disabled.
            if (videoquality >= 1 && videoquality <= 5) {
              videoQualitySpinner.setSelection(videoquality - 1, true);
              videoQualitySpinner.setEnabled(true);
              videoQuality = videoquality;
            }
            Log.i("deviceinfo", "移动侦测录像获取模式..............=" + recordmode);
            if (recordmode >= 0 && recordmode <= 2) {
              recordingSpinner.setSelection(recordmode);
              recordingSpinner.setEnabled(true);
              recordingMode = recordmode;
            }
            // Only exact steps of 25 map to positions 0..4; for example, 50 selects position 2.
            // Any other value leaves the selection and motionLevel unchanged, but the spinner is
            // enabled below anyway.
            if (motionsensitivity == 0) {
              motionSpinner.setSelection(0);
              motionLevel = 0;
            } else if (motionsensitivity == 25) {
              motionSpinner.setSelection(1);
              motionLevel = 1;
            } else if (motionsensitivity == 50) {
              motionSpinner.setSelection(2);
              motionLevel = 2;
            } else if (motionsensitivity == 75) {
              motionSpinner.setSelection(3);
              motionLevel = 3;
            } else if (motionsensitivity == 100) {
              motionSpinner.setSelection(4);
              motionLevel = 4;
            }
            motionSpinner.setEnabled(true);
            if (envmode >= 0 && envmode <= 3) {
              environmentSpinner.setSelection(envmode, true);
              environmentSpinner.setEnabled(true);
              environmentMode = envmode;
            }
            if (videoflips >= 0 && videoflips <= 3) {
              videoFlipSpinner.setSelection(videoflips, true);
              videoFlipSpinner.setEnabled(true);
              videoFlip = videoflips;
            }
          }
          device.setDeviceInfoChecked(true);
          device.setVersionChecked(true);
          device.setUpgradeChecked(true);
          device.setFirmwareChecked(true);
          break;
        }
        // Uses the same first 48 bytes as 817 for model, vendor, version and storage. It also
        // stores the int at offset 100 as the device's advanced flags and byte 69 as timeZone,
        // without moving the spinner.
        case 961: {
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP 961..............");
          byte[] modelBytes = new byte[16];
          byte[] vendorBytes = new byte[16];
          System.arraycopy(data, 0, modelBytes, 0, 16);
          System.arraycopy(data, 16, vendorBytes, 0, 16);
          String deviceModel = WTWAT_AdvancedSettingActivity.bytesToString(modelBytes);
          String vendorName = WTWAT_AdvancedSettingActivity.bytesToString(vendorBytes);
          int deviceVersion = ByteUtil.bytesToInt(data, 32);
          int freeStorageMb = ByteUtil.bytesToInt(data, 44);
          totalStorageMb = ByteUtil.bytesToInt(data, 40);
          deviceModelText.setText(deviceModel);
          deviceVersionText.setText(formatIp(deviceVersion));
          vendorText.setText(vendorName);
          storageFreeText.setText(String.valueOf(freeStorageMb) + " MB");
          deviceModelText.setTypeface(null, Typeface.NORMAL);
          deviceVersionText.setTypeface(null, Typeface.NORMAL);
          vendorText.setTypeface(null, Typeface.NORMAL);
          storageTotalText.setTypeface(null, Typeface.NORMAL);
          storageFreeText.setTypeface(null, Typeface.NORMAL);
          storageTotalText.setText(String.valueOf(totalStorageMb) + " MB");
          if (totalStorageMb != 0) {
            formatPanel.setVisibility(View.VISIBLE);
          } else {
            formatPanel.setVisibility(View.GONE);
          }
          int advancedFlags = ByteUtil.bytesToInt(data, 100);
          timeZone = data[69];
          AppLog.logVerbose("test", "TimeZone = " + timeZone);
          device.setAdvancedFlags(advancedFlags);
          break;
        }
        // password change result
        case 819:
          // A zero first byte shows the success toast; any other value shows nothing.
          if (data[0] == 0)
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL).toString(), Toast.LENGTH_SHORT).show();
          break;
        // The count is the int at offset 0. Entry k starts at k * IpcEntry.getSize(), with the
        // SSID at +4 (32 bytes), then mode, encryption, signal and status bytes at +36..+39. The
        // list and labels are reset first, so with no entries the labels show the default "none"
        // text.
        case 833: {
          int apCount = ByteUtil.bytesToInt(data, 0);
          int entrySize = IOTCProtocol.IpcEntry.getSize();
          wifiList.clear();
          wifiSsidText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu));
          wifiSsidText.setTypeface(null, Typeface.BOLD);
          wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS));
          if (apCount > 0 && data.length >= 40) {
            for (int k = 0; k < apCount; k++) {
              byte[] ssid = new byte[32];
              int offset = k * entrySize;
              // Stops before an entry whose 40 bytes would run past the payload, so a count larger
              // than the data never reads out of range.
              if (offset < 0 || offset + 40 > data.length)
                break;
              System.arraycopy(data, offset + 4, ssid, 0, 32);
              byte apMode = data[offset + 36];
              byte apEncType = data[offset + 37];
              byte apSignal = data[offset + 38];
              byte apStatus = data[offset + 39];
              wifiList.add(new IOTCProtocol.IpcEntry(ssid, apMode, apEncType, apSignal, apStatus));
              // Statuses 1-4 are final: each shows its label, marks the status known and ends
              // polling. An entry with any other status is listed without changing the labels.
              if (apStatus == 1) {
                wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
                wifiSsidText.setTypeface(null, Typeface.BOLD);
                wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie));
                wifiStatusKnown = true;
                pollingStopped = true;
                pollThread = null;
              } else if (apStatus == 2) {
                wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
                wifiSsidText.setTypeface(null, Typeface.BOLD);
                wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMaCuoWu));
                wifiStatusKnown = true;
                pollingStopped = true;
                pollThread = null;
              } else if (apStatus == 3) {
                wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
                wifiSsidText.setTypeface(null, Typeface.BOLD);
                wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieXunHaoWeiR));
                wifiStatusKnown = true;
                pollingStopped = true;
                pollThread = null;
              } else if (apStatus == 4) {
                wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
                wifiSsidText.setTypeface(null, Typeface.BOLD);
                wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                wifiStatusKnown = true;
                pollingStopped = true;
                pollThread = null;
              }
            }
          }
          manageWifiButton.setEnabled(true);
          break;
        }
        case 835:
          messageHandler.postDelayed(new Runnable() {
            public void run() {}
          }, 30000L);
          break;
        // SSID in bytes 0-31 and status in byte 67. Status 0 marks the status known but leaves
        // polling running; statuses 1-4 also stop the poll and clear pollThread.
        case 837: {
          IOTCProtocol.IpcEntry.getSize();
          byte[] ssid = new byte[32];
          System.arraycopy(data, 0, ssid, 0, 32);
          byte apStatus = data[67];
          if (apStatus == 0) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS));
            wifiStatusKnown = true;
          } else if (apStatus == 1) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 2) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMaCuoWu));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 3) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieXunHaoWeiR));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 4) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          }
          manageWifiButton.setEnabled(true);
          break;
        }
        // Same handling as 837, but the status is read from byte 99.
        case 839: {
          IOTCProtocol.IpcEntry.getSize();
          byte[] ssid = new byte[32];
          System.arraycopy(data, 0, ssid, 0, 32);
          byte apStatus = data[99];
          if (apStatus == 0) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS));
            wifiStatusKnown = true;
          } else if (apStatus == 1) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 2) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMaCuoWu));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 3) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJieXunHaoWeiR));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          } else if (apStatus == 4) {
            wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ssid));
            wifiSsidText.setTypeface(null, Typeface.BOLD);
            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
            wifiStatusKnown = true;
            pollingStopped = true;
            pollThread = null;
          }
          manageWifiButton.setEnabled(true);
          break;
        }
        case 897:
          // The format result is in byte 4; 0 shows the success toast.
          if (data[4] == 0) {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaChengGong).toString(), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai).toString(), Toast.LENGTH_SHORT).show();
          }
          break;
        // Speaker volume at offset 4. The button is enabled even when the value falls outside
        // 0..255 and is therefore not stored.
        case 905: {
          commandHelper.hideLoading();
          int volume = ByteUtil.bytesToInt(data, 4);
          volumeButton.setEnabled(true);
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GETVOLUME_RESP..............=" + volume);
          if (volume <= 255 && volume >= 0) {
            speakVolume = volume;
          }
          break;
        }
        // Microphone volume at offset 4. A valid value also sets motionReady and recordingReady,
        // so the motion and recording listeners start reacting only after this reply.
        case 909: {
          commandHelper.hideLoading();
          int volume = ByteUtil.bytesToInt(data, 4);
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GETVOLUME_RESP..............=" + volume);
          if (volume <= 255 && volume >= 0) {
            micVolume = volume;
            volumeButton.setEnabled(true);
            motionReady = true;
            recordingReady = true;
          }
          break;
        }
        // The enabled flag is at offset 4 and the hour offset at offset 8. For example, enabled 1
        // with zone 8 selects position 20, which is "8" in the default list; with any other flag
        // the spinner stays disabled.
        case 929:
          timeZoneEnabled = ByteUtil.bytesToInt(data, 4);
          timeZone = ByteUtil.bytesToInt(data, 8);
          if (timeZoneEnabled == 1) {
            timeZoneSpinner.setEnabled(true);
            timeZoneSpinner.setSelection(timeZone + 12);
          }
          AppLog.logVerbose("test", "929  TimeZone = " + timeZone + "   TimeZoneEnable =" + timeZoneEnabled);
          break;
        // The OSD value is byte 9. The spinner is enabled for any value, but only 0 or 1 selects
        // it and sets osdReady.
        case 947: {
          byte osdValue = data[9];
          osdSpinner.setEnabled(true);
          if (osdValue <= 1 && osdValue >= 0) {
            osdSpinner.setSelection(osdValue);
            osdSpinner.setEnabled(true);
            osdReady = true;
          }
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GET_OSD_RESP..............=" + osdValue);
          commandHelper.hideLoading();
          break;
        }
        // The int at offset 4 is read but not used. The overlay is hidden only once osdReady is
        // set.
        case 949:
          ByteUtil.bytesToInt(data, 4);
          if (!osdReady)
            return;
          commandHelper.hideLoading();
          break;
        // The PIR value at offset 4 is selected without a range check, unlike 4676, and pirReady
        // is set in every case.
        case 4674: {
          int pirValue = ByteUtil.bytesToInt(data, 4);
          pirSpinner.setEnabled(true);
          pirReady = true;
          pirSpinner.setSelection(pirValue);
          commandHelper.hideLoading();
          break;
        }
        // Only 0 or 1 selects the value and sets pirReady, but the spinner is enabled for any
        // value.
        case 4676: {
          int pirValue = ByteUtil.bytesToInt(data, 4);
          pirSpinner.setEnabled(true);
          if (pirValue <= 1 && pirValue >= 0) {
            pirSpinner.setSelection(pirValue);
            pirSpinner.setEnabled(true);
            pirReady = true;
          }
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GETPIR_RESP..............=" + pirValue);
          break;
        }
        // The overlay is hidden before the irReady check. Toasts appear only after reply 4692 has
        // set irReady, and the result at offset 4 is 0 on success.
        case 4690: {
          commandHelper.hideLoading();
          int result = ByteUtil.bytesToInt(data, 4);
          if (!irReady)
            return;
          if (result == 0) {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiChengG).toString(), Toast.LENGTH_SHORT).show();
            irReady = true;
            irSpinner.setEnabled(true);
          } else {
            Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiuGaiShiB).toString(), Toast.LENGTH_SHORT).show();
          }
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_SETIRMODE_RESP......设置返回........=" + result);
          break;
        }
        // A mode of 0 or 1 selects the spinner, enables it and sets irReady; other values leave it
        // disabled.
        case 4692: {
          int irMode = ByteUtil.bytesToInt(data, 4);
          if (irMode <= 1 && irMode >= 0) {
            irSpinner.setSelection(irMode);
            irSpinner.setEnabled(true);
            irReady = true;
          }
          Log.i("deviceinfo", "IOTYPE_USER_IPCAM_GETIRMODE_RESP...获取IR模式...........=" + irMode);
          break;
        }
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_GaoJiSheZhi));
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.wtwlayout_advanced_settings);
    Bundle bundle = getIntent().getExtras();
    // Both extras must be present, because uuid and uid are dereferenced in the loop. If no camera
    // matches, device stays null and the per-device panels below are hidden.
    String uuid = bundle.getString("dev_uuid");
    String uid = bundle.getString("dev_uid");
    for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
      if (uuid.equalsIgnoreCase(cameraDevice.uuid) && uid.equalsIgnoreCase(cameraDevice.uid)) {
        this.device = cameraDevice;
        break;
      }
    }
    this.commandHelper = new ProgressOverlay2(this, null);
    // The statics are reset here because they persist from any earlier instance; newPassword
    // starts as the stored password so that the result bundle holds a usable value.
    passwordChanged = false;
    wifiChanged = false;
    newPassword = this.device != null ? this.device.password : null;
    this.videoQualityPanel = (LinearLayout)findViewById(R.id.panelVideoQualitySetting);
    this.videoFlipPanel = (LinearLayout)findViewById(R.id.panelVideoFlip);
    this.environmentPanel = (LinearLayout)findViewById(R.id.panelEnvironmentMode);
    this.wifiPanel = (LinearLayout)findViewById(R.id.panelWiFiSetting);
    this.eventPanel = (LinearLayout)findViewById(R.id.panelEventSetting);
    this.volumePanel = (LinearLayout)findViewById(R.id.panelVolumeSetting);
    this.pirPanel = (LinearLayout)findViewById(R.id.panelPIRSetting);
    this.osdPanel = (LinearLayout)findViewById(R.id.panelosdSetting);
    this.irPanel = (LinearLayout)findViewById(R.id.panelIRSetting);
    this.recordPanel = (LinearLayout)findViewById(R.id.panelRecordSetting);
    this.timeZonePanel = (LinearLayout)findViewById(R.id.panelTimeZone);
    this.formatPanel = (LinearLayout)findViewById(R.id.panelFormatSDCard);
    this.deviceInfoPanel = (LinearLayout)findViewById(R.id.panelDeviceInfo);
    this.securityCodeButton = (Button)findViewById(R.id.btnModifySecurityCode);
    this.volumeButton = (Button)findViewById(R.id.btnModifyVolumeSetting);
    this.manageWifiButton = (Button)findViewById(R.id.btnManageWiFiNetworks);
    this.formatSdCardButton = (Button)findViewById(R.id.btnFormatSDCard);
    this.okButton = (Button)findViewById(R.id.btnOK);
    this.cancelButton = (Button)findViewById(R.id.btnCancel);
    this.videoQualitySpinner = (Spinner)findViewById(R.id.spinVideoQuality);
    this.videoFlipSpinner = (Spinner)findViewById(R.id.spinVideoFlip);
    this.environmentSpinner = (Spinner)findViewById(R.id.spinEnvironment);
    this.motionSpinner = (Spinner)findViewById(R.id.spinMotionDetection);
    this.eventSpinner = (Spinner)findViewById(R.id.spinEventNotification);
    this.pirSpinner = (Spinner)findViewById(R.id.spinPIRSetStatus);
    this.osdSpinner = (Spinner)findViewById(R.id.spinosdSetStatus);
    this.irSpinner = (Spinner)findViewById(R.id.spinIRMode);
    this.irReady = false;
    // The IR listener has empty bodies, so IR selections start no action here.
    this.irSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {}

        public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
    this.pirReady = false;
    this.pirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          Log.i("deviceinfo", "setOnItemSelectedListener.......OnItemSelectedListener.......=" + position);
          if (WTWAT_AdvancedSettingActivity.this.device != null && WTWAT_AdvancedSettingActivity.this.pirReady) {
            WTWAT_AdvancedSettingActivity.this.commandHelper.showLoading();
          }
        }

        public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
    this.osdReady = false;
    this.osdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          Log.i("deviceinfo", "osdvalue.......OnItemSelectedListener.......=" + position);
          if (WTWAT_AdvancedSettingActivity.this.device != null && WTWAT_AdvancedSettingActivity.this.osdReady) {
            WTWAT_AdvancedSettingActivity.this.commandHelper.showLoading();
          }
        }

        public void onNothingSelected(AdapterView<?> param1AdapterView) {}
    });
    this.timeZoneSpinner = (Spinner)findViewById(R.id.spinTimeZone);
    this.recordingSpinner = (Spinner)findViewById(R.id.spinRecordingMode);
    this.wifiSsidText = (TextView)findViewById(R.id.txtWiFiSSID);
    this.wifiStatusText = (TextView)findViewById(R.id.txtWiFiStatus);
    this.deviceModelText = (TextView)findViewById(R.id.txtDeviceModel);
    this.deviceVersionText = (TextView)findViewById(R.id.txtDeviceVersion);
    this.vendorText = (TextView)findViewById(R.id.txtVenderName);
    this.storageTotalText = (TextView)findViewById(R.id.txtStorageTotalSize);
    this.storageFreeText = (TextView)findViewById(R.id.txtStorageFreeSize);
    this.securityCodeButton.setOnClickListener(this.securityCodeListener);
    this.volumeButton.setOnClickListener(this.volumeListener);
    this.manageWifiButton.setOnClickListener(this.manageWifiListener);
    this.formatSdCardButton.setOnClickListener(this.formatListener);
    this.okButton.setOnClickListener(this.okListener);
    this.cancelButton.setOnClickListener(this.cancelListener);
    // 0 and 8 are View.VISIBLE and View.GONE.
    this.videoFlipPanel.setVisibility(this.device != null ? 0 : 8);
    this.environmentPanel.setVisibility(this.device != null ? 0 : 8);
    initVideoSpinners();
    // Placeholders are set before any reply can arrive, so a later reply overwrites them instead
    // of being overwritten.
    showFetchingState();
    if (this.device != null) {
      showWifiFetching();
      this.wifiPanel.setVisibility(View.VISIBLE);
    } else {
      this.wifiPanel.setVisibility(View.GONE);
    }
    if (this.device != null) {
      initMotionSpinner();
      initEventSpinner();
      this.eventPanel.setVisibility(View.VISIBLE);
    } else {
      this.eventPanel.setVisibility(View.GONE);
    }
    // This and the following pauses each block the calling thread for 150 ms between panel setup
    // steps, about 900 ms in total plus the pause in showFetchingState.
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The PIR and IR panels also depend on the device's hasPir and hasIrMode capability checks,
    // not only on a device being found.
    if (this.device != null && this.device.hasPir()) {
      initPirSpinner();
      this.pirPanel.setVisibility(View.VISIBLE);
    } else {
      this.pirPanel.setVisibility(View.GONE);
    }
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (this.device != null) {
      initOsdSpinner();
      this.osdPanel.setVisibility(View.VISIBLE);
    } else {
      this.osdPanel.setVisibility(View.GONE);
    }
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (this.device != null && this.device.hasIrMode()) {
      initIrSpinner();
      this.irPanel.setVisibility(View.VISIBLE);
    } else {
      this.irPanel.setVisibility(View.GONE);
    }
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (this.device != null) {
      // The volume button stays disabled until reply 905 or a valid 909 enables it.
      this.volumeButton.setEnabled(false);
      refreshDeviceSettings();
      this.volumePanel.setVisibility(View.VISIBLE);
    } else {
      this.volumePanel.setVisibility(View.GONE);
    }
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (this.device != null) {
      initRecordingSpinner();
      this.recordPanel.setVisibility(View.VISIBLE);
    } else {
      this.recordPanel.setVisibility(View.GONE);
    }
    try {
      Thread.sleep(150L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (this.device != null) {
      initTimeZoneSpinner();
      this.timeZonePanel.setVisibility(View.VISIBLE);
    } else {
      this.timeZonePanel.setVisibility(View.GONE);
    }
    // totalStorageMb is still -1 here, so this branch hides the panel; replies 817 and 961 decide
    // its final visibility.
    if (this.totalStorageMb >= 0 && this.device != null) {
      this.formatPanel.setVisibility(View.VISIBLE);
    } else {
      this.formatPanel.setVisibility(View.GONE);
    }
    if (this.device != null) {
      this.videoQualityPanel.setVisibility(View.VISIBLE);
    } else {
      this.videoQualityPanel.setVisibility(View.GONE);
    }
    if (this.device != null) {
      this.deviceInfoPanel.setVisibility(View.VISIBLE);
    } else {
      this.deviceInfoPanel.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a dialog listing the SSIDs from wifiList in order. Choosing one and pressing OK records
   * the change, shows a connecting status and starts PollThread with lastActivityTime set to now.
   * The password text is read but not kept.
   */
  private View.OnClickListener manageWifiListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      final AlertDialog dialog = (new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_AdvancedSettingActivity.this, R.style.HoloAlertDialog))).create();
      dialog.setTitle(WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_GuanLiWIFIWL));
      dialog.setIcon(17301577);
      View wLanConfigLayout = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_manage_device_wifi, null);
      dialog.setView(wLanConfigLayout);
      final Spinner spinner = (Spinner)wLanConfigLayout.findViewById(R.id.spinWiFiSSID);
      final TextView txtWiFiSignal = (TextView)wLanConfigLayout.findViewById(R.id.txtWiFiSignal);
      final TextView txtWiFiSecurity = (TextView)wLanConfigLayout.findViewById(R.id.txtWiFiSecurity);
      final EditText edtSSID = (EditText)wLanConfigLayout.findViewById(R.id.edtWiFiPassword);
      final CheckBox chbShowHiddenPassword = (CheckBox)wLanConfigLayout.findViewById(R.id.chbShowHiddenPassword);
      Button btnOK = (Button)wLanConfigLayout.findViewById(R.id.btnOK);
      Button btnCancel = (Button)wLanConfigLayout.findViewById(R.id.btnCancel);
      // This dialog's own check box and buttons, which the card starts hidden.
      chbShowHiddenPassword.setVisibility(View.VISIBLE);
      btnOK.setVisibility(View.VISIBLE);
      btnCancel.setVisibility(View.VISIBLE);
      String[] wlanArray = new String[WTWAT_AdvancedSettingActivity.wifiList.size()];
      for (int j = 0; j < WTWAT_AdvancedSettingActivity.wifiList.size(); j++)
        wlanArray[j] = WTWAT_AdvancedSettingActivity.bytesToString(((IOTCProtocol.IpcEntry)WTWAT_AdvancedSettingActivity.wifiList.get(j)).ssid);
    // With an empty list, OK and the inputs are disabled, so the OK handler never calls get on a
    // list with no selection.
    if (WTWAT_AdvancedSettingActivity.wifiList.size() == 0){
      spinner.setEnabled(false);
      btnOK.setEnabled(false);
      chbShowHiddenPassword.setEnabled(false);
      edtSSID.setEnabled(false);
    }
      ArrayAdapter<String> ssidAdapter = new ArrayAdapter<>(WTWAT_AdvancedSettingActivity.this, android.R.layout.simple_spinner_item, wlanArray);
      ssidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(ssidAdapter);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes wifiList directly, because wlanArray was built in the same
            // order.
            IOTCProtocol.IpcEntry ipcEntry = (IOTCProtocol.IpcEntry)WTWAT_AdvancedSettingActivity.wifiList.get(position);
            String str = "Unknown";
            // Encryption codes 0-10 map to labels, and any other code shows "Unknown". The signal
            // byte is shown as a percentage.
            if (ipcEntry.encryptionType == 0) {
              str = "Invalid";
            } else if (ipcEntry.encryptionType == 1) {
              str = "None";
            } else if (ipcEntry.encryptionType == 2) {
              str = "WEP";
            } else if (ipcEntry.encryptionType == 6) {
              str = "WPA2 AES";
            } else if (ipcEntry.encryptionType == 5) {
              str = "WPA2 TKIP";
            } else if (ipcEntry.encryptionType == 4) {
              str = "WPA AES";
            } else if (ipcEntry.encryptionType == 3) {
              str = "WPA TKIP";
            } else if (ipcEntry.encryptionType == 7) {
              str = "WPA PSK TKIP";
            } else if (ipcEntry.encryptionType == 8) {
              str = "WPA PSK AES";
            } else if (ipcEntry.encryptionType == 9) {
              str = "WPA2 PSK TKIP";
            } else if (ipcEntry.encryptionType == 10) {
              str = "WPA2 PSK AES";
            }
            txtWiFiSecurity.setText(str);
            str = (int)ipcEntry.signal + " %";
            txtWiFiSignal.setText(str);
          }

          public void onNothingSelected(AdapterView<?> param2AdapterView) {}
      });
      float density = WTWAT_AdvancedSettingActivity.this.getResources().getDisplayMetrics().density;
      CheckBox checkBox = chbShowHiddenPassword;
      // Adds 5 dp of left padding, converted to pixels; for example, a density of 2.0 adds 10 px.
      checkBox.setPadding(checkBox.getPaddingLeft() + (int)(5.0F * density), chbShowHiddenPassword.getPaddingTop(), chbShowHiddenPassword.getPaddingRight(), chbShowHiddenPassword.getPaddingBottom());
      chbShowHiddenPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked masks the password with dots; checked shows it as plain text.
            if(!isChecked)
              edtSSID.setTransformationMethod(PasswordTransformationMethod.getInstance());
            else
              edtSSID.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          }
      });
      btnOK.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param2View) {
            edtSSID.getText().toString();
            IOTCProtocol.IpcEntry ipcEntry = (IOTCProtocol.IpcEntry)WTWAT_AdvancedSettingActivity.wifiList.get(spinner.getSelectedItemPosition());
            if (device != null && ipcEntry != null) {
              // wifiChanged makes saveAndFinish request a reconnect and return RESULT_OK even when
              // the user then cancels.
              WTWAT_AdvancedSettingActivity.wifiChanged = true;
              wifiSsidText.setText(WTWAT_AdvancedSettingActivity.bytesToString(ipcEntry.ssid));
              wifiSsidText.setTypeface(null, Typeface.BOLD);
              wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
              lastActivityTime = System.currentTimeMillis();
              startPolling();
            }
            dialog.dismiss();
          }
      });
      btnCancel.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param2View) {
            dialog.dismiss();
          }
      });
      dialog.show();
    }
  };

  /**
   * Back finishes without saving settings, then passes the key on to the default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      saveAndFinish(false);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Validates in order: no empty field, the old password equals device.password, and the new
   * password equals the confirmation. Only when all three pass does it set the static newPassword
   * and passwordChanged; saveAndFinish later stores the value.
   */
  private View.OnClickListener securityCodeListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      final AlertDialog dialog = (new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_AdvancedSettingActivity.this, R.style.HoloAlertDialog))).create();
      dialog.setTitle(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMa);
      dialog.setIcon(17301577);
      View securityCodeLayout = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_modify_security_code, null);
      dialog.setView(securityCodeLayout);
      final EditText edtOldPassword = (EditText)securityCodeLayout.findViewById(R.id.edtOldPassword);
      final EditText edtNewPassword = (EditText)securityCodeLayout.findViewById(R.id.edtNewPassword);
      final EditText edtConfirmPassword = (EditText)securityCodeLayout.findViewById(R.id.edtConfirmPassword);
      Button btnOK = (Button)securityCodeLayout.findViewById(R.id.btnOK);
      Button btnCancel = (Button)securityCodeLayout.findViewById(R.id.btnCancel);
      btnOK.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param2View) {
            String oldPassword = edtOldPassword.getText().toString();
            String newPassword = edtNewPassword.getText().toString();
            String confirmPassword = edtConfirmPassword.getText().toString();
            if (oldPassword.length() == 0 || newPassword.length() == 0 || confirmPassword.length() == 0) {
              Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSuoYouXuanX).toString(), Toast.LENGTH_SHORT).show();
              return;
            }
            if (!oldPassword.equals(device.password)) {
              Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW).toString(), Toast.LENGTH_SHORT).show();
              return;
            }
            if (!newPassword.equals(confirmPassword)) {
              Toast.makeText(WTWAT_AdvancedSettingActivity.this, WTWAT_AdvancedSettingActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_LiangCiShuRuDeXinMMBYZ).toString(), Toast.LENGTH_SHORT).show();
              return;
            }
            CameraDevice cameraDevice = WTWAT_AdvancedSettingActivity.this.device;
            // The local newPassword shadows the static field, so the class-qualified name is
            // needed to update the static value.
            WTWAT_AdvancedSettingActivity.newPassword = newPassword;
            passwordChanged = true;
            dialog.dismiss();
          }
      });
      btnCancel.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param2View) {
            dialog.dismiss();
          }
      });
      dialog.show();
    }
  };

  /**
   * Without a device it only hides the volume panel. Otherwise it opens two seek bars (0..255)
   * preset from speakVolume and micVolume, and releasing either one shows the overlay.
   */
  private View.OnClickListener volumeListener = new View.OnClickListener() {
    public void onClick(View param1View) {
      if (device != null) {
        refreshDeviceSettings();
        volumePanel.setVisibility(View.VISIBLE);
        final AlertDialog dialog = (new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_AdvancedSettingActivity.this, R.style.HoloAlertDialog))).create();
        dialog.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiShengYinSheZ);
        dialog.setIcon(17301577);
        View volumeLayout = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_manage_device_volume, null);
        dialog.setView(volumeLayout);
        SeekBar seekBar1 = (SeekBar)volumeLayout.findViewById(R.id.seekBarspeak);
        seekBar1.setMax(255);
        seekBar1.setProgress(speakVolume);
        SeekBar seekBar2 = (SeekBar)volumeLayout.findViewById(R.id.seekBarmic);
        seekBar2.setMax(255);
        seekBar2.setProgress(micVolume);
        Button btnOK = (Button)volumeLayout.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param2View) {
              dialog.dismiss();
            }
        });
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar param2SeekBar, int param2Int, boolean param2Boolean) {}

            public void onStartTrackingTouch(SeekBar param2SeekBar) {}

            public void onStopTrackingTouch(SeekBar param2SeekBar) {
              commandHelper.showLoading();
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              Log.i("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + seekBar.getProgress() + "    ,progress=" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
              Log.i("deviceinfo", "onStartTrackingTouch..............=" + seekBar.getProgress());
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
              Log.i("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());
              commandHelper.showLoading();
            }
        });
        dialog.show();
        return;
      }
      volumePanel.setVisibility(View.GONE);
    }
  };

  protected void onStart() {
    super.onStart();
  }

  /**
   * Setting pollingStopped makes a running PollThread return at its next loop check after the
   * activity leaves the screen.
   */
  protected void onStop() {
    this.pollingStopped = true;
    super.onStop();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    int currentOrientation = getResources().getConfiguration().orientation;

  }
  /**
   * Inner thread that loops until pollingStopped is true. The flag is set by the handler on a
   * final Wi-Fi status, by onStop, or by the thread itself after a 60 s wait without any status.
   */
  class PollThread extends Thread {
    /**
     * Runs on the caller's thread before start, so the flag is already false when run first checks
     * it.
     */
    public PollThread() {
      WTWAT_AdvancedSettingActivity.this.pollingStopped = false;
    }

    public void run() {
      while (true) {
        long now = System.currentTimeMillis();
        if (now - WTWAT_AdvancedSettingActivity.this.lastActivityTime > 50000L && !WTWAT_AdvancedSettingActivity.this.wifiStatusKnown) {
          WTWAT_AdvancedSettingActivity.this.messageHandler.postDelayed(new Runnable() {
              public void run() {}
          },  100L);
        }
        // Example: with a network chosen at time T and no status received by T + 60001 ms, it
        // sends message 1, sets pollingStopped and returns on the check below. If a status did
        // arrive, it only moves lastActivityTime forward.
        if (now - WTWAT_AdvancedSettingActivity.this.lastActivityTime > 60000L) {
          if (!WTWAT_AdvancedSettingActivity.this.wifiStatusKnown) {
            Message message = new Message();
            message.what = 1;
            WTWAT_AdvancedSettingActivity.this.messageHandler.sendMessage(message);
            WTWAT_AdvancedSettingActivity.this.wifiStatusKnown = false;
            WTWAT_AdvancedSettingActivity.this.pollingStopped = true;
          }
          WTWAT_AdvancedSettingActivity.this.lastActivityTime = System.currentTimeMillis();
        }
        if (WTWAT_AdvancedSettingActivity.this.pollingStopped)
          return;
      }
    }
  }
}
