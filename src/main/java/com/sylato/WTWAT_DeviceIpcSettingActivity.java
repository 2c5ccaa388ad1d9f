package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import callback.CloudDeviceCallback;
import callback.DeviceStateChangeListener;
import callback.ForwardingListener;
import callback.DeviceSettingListener;
import callback.DeviceStateListener;
import callback.LoginStateListener;
import callback.OnDoneListener;
import callback.OnFlagListener;
import callback.OnIntListener;
import callback.OnNameResultListener;
import callback.OnPairListener;
import callback.OnSizeListener;
import callback.OnStringListener;
import callback.OnSwitchListener;
import callback.PasswordCallback;
import callback.PushListener;
import callback.SettingCallback;
import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.baidu.push.TempertureStateCallback_Manager;
import com.baidu.push.TempertureStatecallbackInterface;
import com.dordenex.NVRIPC.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.msg.messageManager.MessageManager;
import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.FlagManager;
import com.sylato.manager.NameResultManager;
import com.sylato.manager.DeviceManager3;
import com.sylato.manager.DeviceManager;
import com.sylato.manager.DeviceStateDispatcher;
import com.sylato.manager.ForwardingDispatcher;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.manager.SizeManager;
import com.sylato.manager.SwitchManager;
import com.sylato.manager.LoginStateDispatcher;
import com.sylato.manager.NvrApManager;
import com.sylato.manager.NvrCallbackManager;
import com.sylato.manager.NvrChannelManager;
import com.sylato.manager.NvrSettingsManager;
import com.sylato.manager.PasswordManager;
import com.sylato.manager.PushEventDispatcher;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WorkerThread;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.IPInputView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay2;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.velbevo.WTWAT_SelectTimezoneYLianIpcActivity;
import com.velbevo.WTWAT_VelbevoDoorBellLogInfoActivity;
import com.velbevo.WTWAT_VelbevoDoorBellOSSInfoActivity;
import com.velbevo.WTWAT_WxQrcodeActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import callback.ApListCallback;
import com.tutk.IOTC.IotcSession;

/**
 * The activity is its own click, seek-bar, camera-parameter and device-setting listener. Any
 * registration that passes this instance sends all of those events to one object, and they share
 * the fields below.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbackDispatcher.ParamCallback, SeekBar.OnSeekBarChangeListener, CloudDeviceCallback, DeviceSettingListener {

	/**
	 * Level values are bounded inclusively from MIN_LEVEL to MAX_LEVEL, so there are five steps.
	 * Both constants are public so other classes can check against the same range.
	 */
	public static final int MAX_LEVEL = 5;

	public static final int MIN_LEVEL = 1;

	/**
	 * Static, so one value is shared by every instance of this activity and lasts beyond any
	 * single instance for the life of the process. deviceUid, by contrast, belongs to one
	 * instance.
	 */
	private static String lastDeviceId;

    private TextView deviceNameText;

	private TextView wifiNameText;

	private boolean wifiConnected;

	private TextView deviceModelText;

	private RelativeLayout wifiLayout;

	private boolean lightOn;

	private ImageView backImage;

	private boolean alarmEnabled;

	private boolean soundEnabled;

    MediaPlayer mediaPlayer;

	private TextView firmwareText;

	private RelativeLayout firmwareLayout;

	private LinearLayout settingsContainer;

	private boolean playing;

	private RelativeLayout deviceNameLayout;

	private String deviceUid;

	private RelativeLayout timeZoneLayout;

	private RelativeLayout storageLayout;

	private boolean editing;

	private ImageView alarmSwitch;

    private RelativeLayout alarmLayout;

	private ImageView storageArrow;

	private EditTextDrawable oldPasswordEdit;

	private ImageView soundSwitch;

	private TextView timeZoneText;

	private TextView storageText;

	com.tutk.IOTC.IOTCProtocol.IpcEntry selectedWifi;

	private RelativeLayout soundLayout;

	private RelativeLayout passwordLayout;

    private RelativeLayout sdCardLayout;

	private int selectedWifiIndex;

	private RelativeLayout flipLayout;

    private String devicePassword;

	private TextView passwordText;

	private ImageView sdCardArrow;

    private String wifiSsid;

	private RelativeLayout mirrorLayout;

	private RelativeLayout sensitivityLayout;

    private TextView sdCardText;

	private PopupWindow wifiPopup;

	private RelativeLayout nightVisionLayout;

	private TextView sensitivityText;

	private RelativeLayout formatLayout;

	Bitmap snapshotBitmap;

    private RelativeLayout recordLayout;

	private RelativeLayout recordModeLayout;

	private RelativeLayout upgradeLayout;

	private TextView recordText;

	private int recordMode;

	private TextView recordModeText;

	private RelativeLayout rebootLayout;

	private Drawable showPasswordDrawable;

	private RelativeLayout motionLayout;

	private int motionLevel;

    private ImageView motionSwitch;

	private RelativeLayout resetLayout;

	private Drawable hidePasswordDrawable;

	private RelativeLayout pirLayout;

	private RelativeLayout cloudLayout;

	private EditTextDrawable newPasswordEdit;

	private RelativeLayout ledLayout;

	private boolean motionEnabled;

	private RelativeLayout shareLayout;

	private ImageView ledSwitch;

	String timeZoneName;

	private RelativeLayout videoQualityLayout;

	private RelativeLayout aboutLayout;

	private boolean passwordVisible;

	private ImageView pirSwitch;

	private ImageView videoQualityArrow;

	private RelativeLayout helpLayout;

	private PopupWindow qualityPopup;

	private TextView pirText;

	private boolean pirEnabled;

	private RelativeLayout deleteLayout;

	private ImageView flipSwitch;

	private View maskView;

	private LinearLayout advancedContainer;

	private RelativeLayout networkLayout;

	private AlertDialog confirmDialog;

	private ImageView mirrorSwitch;

	private ImageView snapshotImage;

    private RelativeLayout audioLayout;

	private RelativeLayout ipLayout;

	RelativeLayout titleBar;

	private RelativeLayout lightLayout;

    private RelativeLayout rootLayout;

	private RelativeLayout volumeLayout;

	private RelativeLayout macLayout;

    private RelativeLayout contentLayout;

	private TextView lightText;

	private TextView volumeText;

	private ImageView audioSwitch;

	private RelativeLayout serialLayout;

	ImageView titleBackImage;

    /**
     * 设备信息
     */
    private CameraDevice deviceInfo;

	private RelativeLayout notificationLayout;
//事件提醒时间文本框
	private TextView titleText;

    private String deviceName;

	private RelativeLayout indicatorLayout;

	private RelativeLayout scheduleLayout;

    private IpcSettingHelper settingHelper;

    private RelativeLayout infraredLayout;

    private RelativeLayout powerLayout;

	private RelativeLayout frequencyLayout;

	private ImageView infraredSwitch;

    private TextView ipText;

	private RelativeLayout brightnessLayout;

	private int brightness;

	private TextView macText;

	private PopupWindow frequencyPopup;

	private RelativeLayout contrastLayout;

	private TextView serialText;

	ProgressOverlay2 progressOverlay;

	private RelativeLayout saturationLayout;

    private TextView frequencyText;

	private TextView networkText;

	private RelativeLayout sharpnessLayout;

	private TextView brightnessText;

	private TextView powerText;

	private ImageView indicatorSwitch;

	private int contrast;

	private TextView batteryText;

	private Dialog waitDialog;

    private LinearLayout batteryLayout;

	private TextView signalText;

	private boolean scheduleEnabled;

	private RelativeLayout signalLayout;

	private TextView scheduleText;

	private int saturation;

	private boolean cloudEnabled;

	private TextView cloudText;

	private boolean indicatorOn;

	private RelativeLayout versionLayout;

	private TextView versionText;

	private RelativeLayout volumeSeekLayout;

	private ImageView cloudSwitch;

	private TextView modelText;

	private ImageView deviceImage;

	private SeekBar volumeSeekBar;

	private CloudSaveProvider cloudSer;

	private TextView uidText;

	private TextView onlineText;

	private RelativeLayout nightModeLayout;

	private RelativeLayout alarmSoundLayout;

	private TextView nightModeText;

	private ImageView onlineImage;

	private TextView alarmSoundText;

	private TextView alarmTimeText;

	private ImageView nightModeArrow;

    private TextView resolutionText;

	private TextView alarmIntervalText;

	private RelativeLayout alarmTimeLayout;

    private RelativeLayout resolutionLayout;

	private TextView bitrateText;

	private RelativeLayout alarmIntervalLayout;

	private TextView rotationText;

	private RelativeLayout bitrateLayout;

	private TextView frameRateText;

	private RelativeLayout rotationLayout;

	private RelativeLayout frameRateLayout;

	private TextView dateText;

	private LoadingDialog loadingDialog;

	private boolean sdCardPresent;

	private ImageView recordSwitch;

    private TextView hintText;

	private boolean recording;

	private RelativeLayout dateLayout;

	private ImageView wifiSignalImage;

	private TextView capacityText;

	private WorkerThread workerThread;

	private TextView freeSpaceText;

	private ImageView batteryImage;

	private int capacity;

	private RelativeLayout capacityLayout;

	private RelativeLayout freeSpaceLayout;

	private TextView temperatureText;

	private int temperature;

	private ImageView temperatureSwitch;

	private RelativeLayout temperatureLayout;

	private RelativeLayout humidityLayout;

	private TextView humidityText;

	private int humidity;

	private RelativeLayout zoneLayout;

	private ImageView zoneArrow;

	private RelativeLayout privacyLayout;

	private TextView privacyText;

	private TextView zoneText;

	private RelativeLayout talkLayout;

	private TextView talkText;

	private View dividerView;

	private RelativeLayout micLayout;

    private String[] levelNames;

	private TextView micText;

	private String firmwareVersion;

    private RelativeLayout speakerLayout;

	private TextView speakerText;

	private int retryCount = 0;

    private long lastClickTime = 0L;

	private boolean destroyed = false;

	private boolean nightVisionOn = false;

	private boolean flipOn = false;

	private boolean mirrorOn = false;

	private boolean ledOn = false;

	private boolean pirOn = false;

	/**
	 * These mode fields start at -1, while the on/off flags above start at false. A mode that has
	 * never been assigned can therefore be told apart from one that was set to 0.
	 */
	private int nightVisionMode = -1;

	/**
	 * Together with frequencyMode, lastOption3 and extraValue, this starts at -1 so that no option
	 * is highlighted until a real value is stored.
	 */
	private int flipMode = -1;

	private int mirrorMode = -1;

	private int ledMode = -1;

	private int pirMode = -1;

	private int videoQuality = 1;

	private int alarmSound = -1;

	private int alarmInterval = -1;

	public int currentVolume = 0;

	public int maxVolume = 0;

	private boolean sdCardFormatting = false;

	private boolean upgrading = false;

	private boolean rebooting = false;

	/**
	 * Index fields start at -1, which is never a valid array or list position. Using one unchecked
	 * before it is assigned fails instead of silently picking the first entry.
	 */
	private int timeZoneIndex = -1;

	private int frequencyIndex = -1;

	private boolean settingChanged = false;

	/**
	 * Public and starting at -1, like the private index fields. Code outside the class that reads
	 * it must handle the unassigned value.
	 */
	public int selectedItem = -1;

	private boolean passwordChanged = false;

	private boolean nameChanged = false;

	private int resolutionIndex = -1;

	private int rotationIndex = -1;

	private boolean timeSynced = false;

	boolean firstLoad = true;

	/**
	 * Stays null until a timer thread is created, so any access must check for null first. It is
	 * protected, so subclasses can reach it.
	 */
	protected IdleTimerThread idleTimerThread = null;

	private long lastActivityTime = 0L;

	private boolean isOnline = false;

	private boolean isOnlineCheck = false;

	private int wifiSignal = -1;

	/**
	 * Starts as an empty list rather than null. Code can size or iterate it before any scan result
	 * has been added.
	 */
	private List<IOTCProtocol.IpcEntry> wifiList = new ArrayList<>();

	String wifiPassword = "";

	private boolean wifiScanning = false;

	private boolean wifiChanging = false;

	private int popupWidth = 220;

	private int popupHeight = 220;

	/**
	 * Four bytes, the length of an IPv4 address. It is allocated up front so the field is not null
	 * before an address is stored.
	 */
	private byte[] ipAddress = new byte[4];

	private boolean cloudLoaded = false;

	private int cloudDays = 0;

	private int sdCardStatus = 0;

	private boolean showingPassword = false;

	int pageIndex = 1;

	private boolean exiting = false;

    private TextView nameText;

    private boolean initialized = false;

    private ImageView backIcon;

    private TextView timeText;

    private RelativeLayout advancedLayout;

    private String pendingValue;

    private boolean valueReceived;


    private TextView deviceIdText;

    private RelativeLayout preSetLayout;

    private RelativeLayout sensorLayout;

    private RelativeLayout headerLayout;

    private RelativeLayout extraLayout;

    private PopupWindow popupWindow;

    private ImageView arrowView;

    private RelativeLayout secondaryLayout;

    private TextView alarmText;
//标题
	private ImageView alarmImage;

    private String alarmValue;

    private RelativeLayout alarmLayout3;

    private RelativeLayout extraCardLayout;

    private TextView levelText;

    private TextView intervalValueTextView;

    /**
     * Last interval picked in showRecordIntervalDialog, one of 0, 2, 4, 6, 8 or 10.
     */
    private int chooseValue;


    private Dialog passwordDialog;

    /**
     * 锁
     */
    private boolean isLocked;

    private RelativeLayout trafficLayout;

	private boolean isCalibrating = false;

    private TextView recordTime;

    private RelativeLayout alarmAreaLayout;

    private ImageView statusIcon;
//云存储开关按钮
	private RelativeLayout alarmAreaRl;

    private ImageView switchImage;

    private TextView preRecordingParams;
//名字
	private RelativeLayout globalLayout;

    private TextView formatText;
//云存储设置
	private TextView statusText2;

    private ProgressOverlay2 loadingDialog2;

    private TextView statusText3;

    private RelativeLayout coverageLayout;

    private RelativeLayout chimesLayout;

    private int sdStatus;

    private TextView alarmAudioText;

    private int chooseCode = 0;

    private boolean hasFocus = false;

    private boolean isSwitchAlarm = false;

    private boolean audioEnabled = false;

    private boolean checked = false;

    private boolean dirty = false;

    /**
     * 1 means the motion switch is on (see updateLevelText); toggleSwitch flips it between 0 and
     * 1.
     */
    private int deviceStatus = 1;

    private int cameraIndex = -1;

	/**
	 * Sent as "TimezoneIndex" by openTimezoneSettings, so -1 goes out until something sets it.
	 */
	private int alarmLevel = -1;

    public int alarmMode = 0;

    private boolean isHorizontal = false;

    private boolean isAccessing = false;

    public int selectedIndex = -1;

    boolean canSendIdle = true;

    protected IdleTimerThread loadThread = null;

    private int lastOption = -1;

    private boolean resumed = false;

    private int protectState = 0;

    private boolean hasAudio = false;

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity, where
     * touching views is allowed. The weak reference is only handed to toasts and dialogs; every
     * other field is read through the enclosing instance.
     */
    private Handler messageHandler = new Handler() {
        private final WeakReference<WTWAT_DeviceIpcSettingActivity> activityRef =
                new WeakReference<>(WTWAT_DeviceIpcSettingActivity.this);

        @Override
        public void handleMessage(Message msg) {
            // This is null when the message carries no "data" bytes. Only cases 833 and 8459 read
            // it.
            byte[] data = msg.getData().getByteArray("data");
            WTWAT_DeviceIpcSettingActivity activity = activityRef.get();

            switch (msg.what) {
                case 11:
                    if (modeTv != null) {
                        updateModeText();
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 12:
                    if (formatText != null) {
                        updateSecondsLabel();
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 98:
                    MessageUtil.showShortTextToast(activity, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunErWeiMa));
                    break;
                case 99:
                    MessageUtil.showShortTextToast(activity, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunErWeiMa));
                    break;
                case 990:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    isLocked = false;
                    // isLocked is set first so sendSwitchCommand sees the new value.
                    sendSwitchCommand();
                    break;
                case 991:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    isLocked = true;
                    sendSwitchCommand();
                    break;
                case 1:
                    pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    audioEnabled = false;
                    break;
                case 111:
                    if (deviceInfo.sdTotalSize <= 0 && !isFinishing()) {
                        MessageUtil.showSdCardInfoDialog(activity, findViewById(R.id.shownormalall), deviceInfo);
                    }
                    break;
                case 222:
                    // Asks the device layer to reconnect this uid and shows the connecting text in
                    // both places.
                    IotcDeviceManager.getInstance().reconnectDevice(deviceUid);
                    MessageUtil.showMessage(activity, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    statusText3.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    break;
                case 833: {
                    // The first four bytes hold the entry count. getDefaultHeight() supplies the
                    // distance from one entry to the next.
                    int count = ByteUtil.bytesToInt(data, 0);
                    int width = getDefaultHeight();
                    // Cleared before parsing, even when count is zero, so case 10241 only sees the
                    // latest reply.
                    wifiList.clear();
                    checked = true;
                    pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    // Forty bytes is the smallest useful payload: the 4-byte count plus one
                    // 36-byte entry.
                    if (count > 0 && data.length >= 40) {
                        // each entry: a 32-byte SSID after the 4-byte count, then four status bytes
                        for (int i = 0; i < count; i++) {
                            byte[] name = new byte[32];
                            int offset = i * width;
                            // Entry i reads bytes 4+offset through 39+offset, so offset may not
                            // exceed length - 40. For example, with length 76 and width 36, i=0
                            // and i=1 (offset 36) are read and i=2 (offset 72) stops the loop. A
                            // count larger than the payload therefore ends early instead of
                            // throwing. The negative test also stops on a negative width or an
                            // overflowing i * width.
                            if (offset < 0 || offset > data.length - 40) {
                                break;
                            }
                            System.arraycopy(data, 4 + offset, name, 0, 32);
                            byte channelFormat = data[36 + offset];
                            byte signalLevelFormat = data[37 + offset];
                            byte authFormat = data[38 + offset];
                            byte status = data[39 + offset];
                            wifiList.add(new IOTCProtocol.IpcEntry(name, channelFormat, signalLevelFormat, authFormat, status));
                            // Status 0 or 3 marks the connected entry. If several entries match,
                            // the last one's name stays in statusText3. Clearing loadThread and
                            // allowing idle sends again ends any pending wait.
                            if (status == 0 || status == 3) {
                                statusText3.setText(bytesToHex(name));
                                statusText3.setTypeface(null, Typeface.BOLD);
                                pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
                                dirty = true;
                                canSendIdle = true;
                                loadThread = null;
                                refreshWifiEncryption();
                            }
                        }
                    }
                    break;
                }
                case 929:
                    // sdStatus is set to 1 just before the test, so only the range check decides.
                    // Index 0 is never shown here.
                    sdStatus = 1;
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    alarmLevel = msg.getData().getInt("Result");
                    if (sdStatus == 1 && alarmLevel < levelNames.length && alarmLevel > 0) {
                        ipText.setText(levelNames[alarmLevel]);
                    }
                    break;
                case 961: {
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    // A null device ends the case here. The later deviceInfo != null tests in this
                    // case therefore always pass.
                    if (deviceInfo == null) {
                        break;
                    }
                    if (deviceInfo.sdTotalSize > 0) {
                        if (DeviceModelGroups.isModelGroupD()) {
                            // Sizes are divided by 1024 to give the "G" figures. For example,
                            // total 30720 and free 10240 show 20.0G/30.0G as used/total in group
                            // D, and 10.0G/30.0G as free/total elsewhere. String.format uses the
                            // default locale, so the decimal mark can be a comma.
                            statusText2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiYong)
                                    + String.format("%.1f", (float) (deviceInfo.sdTotalSize / 1024.0 - deviceInfo.sdFreeSize / 1024.0))
                                    + "G/" + String.format("%.1f", deviceInfo.sdTotalSize / 1024.0) + "G");
                        } else {
                            statusText2.setText(String.format("%.1f", (float) deviceInfo.sdFreeSize / 1024.0)
                                    + "G/" + String.format("%.1f", deviceInfo.sdTotalSize / 1024.0) + "G");
                        }
                    } else {
                        // -1 and 0 each get their own text. Any other non-positive value shows the
                        // coverage and format rows.
                        if (deviceInfo.sdTotalSize == -1) {
                            statusText2.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SDKaGeShiYuSXJBJRWFJX));
                            // Inside this branch the size is already -1. The dialog appears only
                            // while the window has focus and the activity is not finishing.
                            if (deviceInfo.sdTotalSize <= 0 && !isFinishing() && hasFocus) {
                                MessageUtil.showSdCardInfoDialog(activity, findViewById(R.id.shownormalall), deviceInfo);
                            }
                        } else if (deviceInfo.sdTotalSize == 0) {
                            statusText2.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));

                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.GONE);
                            }

                            View formatSdCardRow = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (formatSdCardRow != null) {
                                formatSdCardRow.setVisibility(View.GONE);
                            }
                        } else {

                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.VISIBLE);
                            }

                            View formatSdCardRow = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (formatSdCardRow != null) {
                                formatSdCardRow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // This second pass can override the format row set above. Any non-zero size,
                    // including -1, shows it when sdCardText exists. With size 0 outside group D,
                    // group N hides it and the rest show it.
                    if (deviceInfo.sdTotalSize != 0) {
                        if (sdCardText != null) {
                            sdCardText.setVisibility(View.VISIBLE);
                            View formatSdCardRow = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (formatSdCardRow != null) {
                                formatSdCardRow.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!DeviceModelGroups.isModelGroupD()) {
                        if (DeviceModelGroups.isModelGroupN()) {
                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.GONE);
                            }

                            View formatSdCardRow = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (formatSdCardRow != null) {
                                formatSdCardRow.setVisibility(View.GONE);
                            }
                        } else {
                            View formatSdCardRow = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (formatSdCardRow != null) {
                                formatSdCardRow.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // levelIndex must be in 0..length-2, so the last name is never shown from
                    // here. Case 929 instead accepts 1..length-1.
                    if (deviceInfo != null && deviceInfo.levelIndex < levelNames.length && deviceInfo.levelIndex >= 0 && deviceInfo.levelIndex < levelNames.length - 1) {
                        ipText.setText(levelNames[deviceInfo.levelIndex]);
                    }

                    // No layout of this screen holds the content row: it is set only where one does.
                    if (contentLayout != null) {
                        if (deviceInfo != null && deviceInfo.getContentFlag() == 1) {
                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                    if (deviceInfo != null) {
                        deviceInfo.getChimeFlag();
                    }
                    if (rootLayout != null) {
                        // In group a0 a network flag of 1 hides both layouts but keeps alarmImage
                        // visible. Outside a0 the same flag shows all three.
                        if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getNetworkFlag() == 1) {
                            rootLayout.setVisibility(View.GONE);
                            if (secondaryLayout != null) {
                                secondaryLayout.setVisibility(View.GONE);
                            }
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.VISIBLE);
                            }
                        } else if (deviceInfo.getNetworkFlag() == 1) {
                            if (rootLayout != null)
                                rootLayout.setVisibility(View.VISIBLE);
                            if (secondaryLayout != null)
                                secondaryLayout.setVisibility(View.VISIBLE);
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (secondaryLayout != null)
                                rootLayout.setVisibility(View.GONE);
                            if (secondaryLayout != null)
                                secondaryLayout.setVisibility(View.GONE);
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Views are refreshed from the device's fields, except the motion and PIR
                    // switches, which follow the activity's own deviceStatus and switchOn.
                    updateIrModeText(deviceInfo.irMode);
                    updateSwitchImage(switchOn);
                    updateLightModeText(deviceInfo.irLedState);
                    updateRecordModeText2(deviceInfo.recordMode);
                    updateMotionSwitch(deviceStatus == 1);
                    updateLevelText(deviceInfo.sensitivity);
                    updatePushModeText(deviceInfo.pushMode);
                    updateRecordModeText2(deviceInfo.motionRecordMode);
                    updateFlipText(deviceInfo.flipMode);
                    updateFrequencyText(deviceInfo.powerFrequency);
                    setSwitchState(deviceInfo.apSwitchState == 1);
                    setSwitchState3(deviceInfo.timeSwitchState == 1);
                    // Set after the first full refresh from device data.
                    resumed = true;

                    if (deviceIdText != null) {
                        deviceIdText.setText("" + deviceInfo.ip);
                    }

                    if (deviceInfo.getForceRecordFlag() == 1 && DeviceModelGroups.isModelGroupD()) {
                        // Shown only when the device reports the flag and the model is in group D.
                        // A new click listener replaces the old one on every 961 message.
                        View view = (RelativeLayout) findViewById(R.id.forcerecord_enable_change_rl);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the opposite of the current protectState: 0 when it is
                                    // 1, otherwise 1.
                                    IotcDeviceManager.getInstance().setProtectState(deviceUid,
                                            protectState == 1 ? 0 : 1);
                                }
                            });
                        }
                    }

                    setSwitchImage(hasAudio);
                    // These version suffixes get a shortened settings list. Each findViewById
                    // result is cast and used directly, so the layout must contain every id named
                    // below.
                    if ("23".equals(WTWAT_UbiaApplication.getInstance().getVersionSuffix())
                            || WTWAT_UbiaApplication.versionSuffix.equals("56")
                            || WTWAT_UbiaApplication.getInstance().getVersionSuffix().equals("29")) {
                        if (deviceInfo.getProtectionFlag() != 1 && deviceInfo.getSensorSetting() != 1 && deviceInfo.alarmAreaSetting != 1) {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        }
                        ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);

                        infraredLayout.setVisibility(View.GONE);
                        if (deviceInfo.getIrLedFlag() == 0) {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        }

                        if (deviceInfo.getPresetFlag() == 0) {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                        }

                        if (deviceInfo.getAdvancedFlag() == 0) {
                            advancedLayout.setVisibility(View.GONE);
                            alarmAreaLayout.setVisibility(View.GONE);
                            alarmAreaRl.setVisibility(View.GONE);
                            if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
                                extraCardLayout.setVisibility(View.GONE);
                            }
                        } else {
                            advancedLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo.wifiSupported && deviceInfo.alarmAreaFlag == 1) {
                                alarmAreaLayout.setVisibility(View.VISIBLE);
                                alarmAreaRl.setVisibility(View.VISIBLE);
                                if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
                                    extraCardLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The global row is hidden only when the flag is not 1 and wifi is not
                        // supported.
                        if (deviceInfo.globalProtectFlag != 1 && !deviceInfo.wifiSupported) {
                            globalLayout.setVisibility(View.GONE);
                        } else {
                            globalLayout.setVisibility(View.VISIBLE);
                        }

                        ((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
                    }
                    if (deviceInfo.getAlarmFlag()) {
                        alarmLayout3.setVisibility(View.VISIBLE);
                    } else {
                        alarmLayout3.setVisibility(View.GONE);
                    }
                    // The click listener is attached even in group x, where the row is then hidden
                    // again.
                    if (deviceInfo != null && deviceInfo.getExtraFlag() == 1 && extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                        extraLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
                        if (DeviceModelGroups.isModelGroupx()) {
                            extraLayout.setVisibility(View.GONE);
                        }
                    }
                    // Runs last so group A can override any visibility set above.
                    if (DeviceModelGroups.isModelGroupA()) {
                        updateSettingVisibility1();
                    }
                    break;
                }
                case 1119:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu);
                    break;
                case 1556:
                    // tryConnect runs on the shared executor, off the handler's thread.
                    ExecutorHelper.instance.execute(new Runnable() {
                        @Override
                        public void run() {
                            WTWAT_DeviceIpcSettingActivity.super.tryConnect(deviceInfo);
                        }
                    });
                    break;
                case 8459:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    // A negative result shows the failure toast and skips the payload.
                    if (msg.getData().getInt("result") < 0) {
                        MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                        break;
                    }
                    // Only a final reply (EndFlag 0) carrying exactly one 4-byte int is passed on.
                    if (msg.getData().getInt("EndFlag") == 0 && data.length == 4) {
                        valueReceived = true;
                        setSwitchState(ByteUtil.bytesToInt(data, 0), false);
                    }
                    break;
                case 10004:
                    IotcDeviceManager.getInstance().requestWifiList(deviceInfo.uid);
                    break;
                case 10241:
                    // Re-applies the connected entry from the list filled by case 833, using the
                    // same status 0/3 rule.
                    for (IOTCProtocol.IpcEntry item : wifiList) {
                        byte status = item.status;
                        if (status != 0 && status != 3) {
                            continue;
                        }
                        statusText3.setText(bytesToHex(item.ssid));
                        statusText3.setTypeface(null, Typeface.BOLD);
                        pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
                        dirty = true;
                        canSendIdle = true;
                        loadThread = null;
                        refreshWifiEncryption();
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    break;
                case 997:
                    // When a calibration is under way, one password reply is consumed without a
                    // toast and the flag is cleared.
                    if (!isCalibrating) {
                        MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai);
                    } else {
                        isCalibrating = false;
                    }
                    break;
                case 998:
                    if (!isCalibrating) {
                        MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong);
                        if (passwordDialog != null && passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                    } else {
                        isCalibrating = false;
                    }
                    break;
                case 999: {
                    // msg.obj must be an Integer, or the unboxing cast throws. The byte cast wraps
                    // values above 127: 200 becomes -56.
                    int levelNumber = (Integer) msg.obj;
                    deviceInfo.level = (byte) levelNumber;
                    if (levelText != null)
                        levelText.setText("" + levelNumber);
                    if (intervalValueTextView != null)
                        intervalValueTextView.setText("" + levelNumber);
                    if (DeviceModelGroups.isModelGroupI()) {
                        if (deviceInfo.level < 3) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                        } else if (deviceInfo.level < 7) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                        } else if (deviceInfo.level < 255) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                        }
                    }
                    break;
                }
                case 1000:
                    // Same mapping as case 999, but the value comes from chooseValue rather than
                    // the message.
                    deviceInfo.level = (byte) chooseValue;
                    levelText.setText("" + chooseValue);
                    intervalValueTextView.setText("" + chooseValue);
                    if (DeviceModelGroups.isModelGroupI()) {
                        if (deviceInfo.level < 3) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                        } else if (deviceInfo.level < 7) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                        } else if (deviceInfo.level < 255) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                        }
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 1001:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                    break;
                case 1110:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    IotcDeviceManager.getInstance().refreshDevice(deviceUid);
                    break;
                case 1111:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                    break;
                case 1112:
                    audioEnabled = true;
                    // arg1 selects the wifi state. 0 changes the view only when the device has no
                    // wifi support. 3 takes its display text from msg.obj, which must then be
                    // non-null.
                    switch (msg.arg1) {
                        case 0:
                            if (!deviceInfo.wifiSupported) {
                                audioEnabled = false;
                                statusText3.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                                headerLayout.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                            break;
                        case 2:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                            break;
                        case 3:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(msg.obj.toString());
                            break;
                        case 4:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                            break;
                        default:
                            break;
                    }
                    break;
                case 1113:
                    MessageUtil.showTextToast(activity, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), 0);
                    IotcDeviceManager.getInstance().requestSettings(deviceInfo.uid);
                    break;
                case 1114:
                    MessageUtil.showTextToast(activity, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), 0);
                    break;
                case 1115: {
                    // 0 unlocks and 2 locks. Any other value, including 1, leaves the lock state
                    // and switch unchanged.
                    int state = (Integer) msg.obj;
                    if (state == 0) {
                        isLocked = false;
                        setSwitchState2(false);
                    } else if (state == 2) {
                        isLocked = true;
                        setSwitchState2(true);
                    }
                    break;
                }
                // Runs after a successful change. queryDeviceInfo is sent for this uid, and one second later
                // case 1556 starts the reconnect.
                case 1234:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    showLoading();
                    IotcDeviceManager.getInstance().queryDeviceInfo(deviceInfo.uid);
                    messageHandler.sendEmptyMessageDelayed(1556, 1000L);
                    break;
                case 1235:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    break;
                case 1236: {
                    Dialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Case 1237 sends queryDeviceInfo again two seconds after this one.
                    messageHandler.sendEmptyMessageDelayed(1237, 2000L);
                    IotcDeviceManager.getInstance().queryDeviceInfo(deviceInfo.uid);
                    MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    break;
                }
                case 1237: {
                    Dialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    IotcDeviceManager.getInstance().queryDeviceInfo(deviceInfo.uid);
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Static, so the value is shared by every instance of this screen and outlives any one of
     * them.
     */
    private static String cachedTag;

    private TextView summaryText;

    private boolean hasPendingChange = false;


    private TextView irModeText;

    private boolean armed;

    private byte[] commandBuffer;

    private TextView lightModeText;

    private Drawable eyeOpenIcon;

    private Drawable eyeClosedIcon;

    private EditTextDrawable newPwdEdit;

    private RelativeLayout settingLayout;

    private RelativeLayout optionLayout;

    private boolean optionEnabled;

    private TextView valueText;

    private TextView statusText;

    private RelativeLayout itemLayout;

    private TextView timeValueText;

    /**
     * The title tap handler uses this as its tap count. Zero means no tap sequence is in progress.
     */
    private int deviceIndex = 0;

    /**
     * -1 until a record mode is known; at -1 the record dialog highlights no option.
     */
    private int channelIndex2 = -1;

    /**
     * Holds the last sensitivity level, 0 to 4, set by updateLevelText. It stays -1 until then,
     * and toggleSwitch sends it as it stands.
     */
    private int lastOption6 = -1;

    private int pendingIndex = -1;

    /**
     * Starts hidden, so the new-password field is masked when the dialog first opens.
     */
    private boolean passwordHidden = true;


    EditTextDrawable.DrawableClickListener drawableListener = new EditTextDrawable.DrawableClickListener() {
        @Override
        public void onLeftDrawableClick() {
        }

        @Override
        public void onRightDrawableClick() {
            // The icon can be tapped only after showChangePasswordDialog has set newPwdEdit; this
            // guards against a click before that.
            if (newPwdEdit == null) {
                return;
            }
            // Flip the flag before applying it, so the field always shows the state the flag
            // describes.
            passwordHidden = !passwordHidden;
            togglePasswordVisibility();
        }
    };

    /**
     * First password entry that is waiting for confirmation. The empty string means no first entry
     * has been made yet.
     */
    private String pendingUid = "";


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramAnonymousContext, Intent intent) {
            // Any activity can close this screen by sending this action.
            if (intent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
                WTWAT_DeviceIpcSettingActivity.this.finish();
            }
        }
    };


    long lastTime = 0L;

    /**
     * Built from a String so the step is exactly 0.1. new BigDecimal(0.1F) would hold
     * 0.100000001490116119384765625, the float's binary value.
     */
    BigDecimal positiveStep = new BigDecimal(String.valueOf(0.1F));

    BigDecimal negativeStep = new BigDecimal(String.valueOf(-0.1F));


    private void confirmSaveDevice() {
        // Device removal runs only from onConfirm; cancel and dismiss do nothing.
        DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), getString(R.string.MyCameraFcammaxmaxproStringMix_ShiFouYiChuSheXiangJ), new DialogHelper.DialogCallback2() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                saveDeviceSettings();
            }

            @Override
            public void onDismiss() {
            }
        });
    }


    private void updateIrModeText(int mode) {
        if (mode == 2) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
        } else if (mode == 1) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
        } else if (mode == 0) {
            irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        }
        // The labels above are only a default. Both branches below set the text again for modes 0
        // to 2, so the model type decides the final label.
        if (this.deviceInfo.getModelType() == 1) {
            // For model type 1 the IR row is made visible only on extended models; for every other
            // type it is always made visible.
            if (DeviceModelGroups.isExtendedModel()) {
                RelativeLayout capdesRL = findViewById(R.id.ir_change_rl);
                if (capdesRL != null) {
                    capdesRL.setVisibility(View.VISIBLE);
                }
            }

            if (mode == 2) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
            } else if (mode == 1) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
            } else if (mode == 0) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
            }
        } else {
            RelativeLayout capdesRL = findViewById(R.id.ir_change_rl);
            if (capdesRL != null) {
                capdesRL.setVisibility(View.VISIBLE);
            }
            if (mode == 2) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
            } else if (mode == 1) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
            } else if (mode == 0) {
                irModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
            }
        }
    }


    private void updateLightModeText(int mode) {
        if (mode == 0) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        } else if (mode == 1) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
        } else if (mode == 2) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
        }
        // Mode 3 is checked separately. Values outside 0 to 3 leave the previous text in place.
        if (mode == 3) {
            lightModeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Max));
        }
    }


    private void showChangePasswordDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_pwd_change, null);
        dialog.setView(view);
        final EditText oldPwdEdit = (EditText) view.findViewById(R.id.camera_old_pwd_et);
        newPwdEdit = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
        TextView cancelText = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okText = (TextView) view.findViewById(R.id.name_change_ok);

        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                String newPassword = WTWAT_DeviceIpcSettingActivity.this.newPwdEdit.getText().toString();
                String oldPassword = oldPwdEdit.getText().toString();
                // Both fields must be non-empty before any comparison is made.
                if ((oldPwdEdit.length() == 0) || (newPassword.length() == 0)) {
                    getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                // The old password must match the one stored for the device, or nothing is sent.
                if (!oldPassword.equals(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.password)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW);
                    return;
                }

                if (oldPassword.equals(newPassword)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaYiZhi);
                    return;
                }
                if (deviceInfo != null) {
                    // The device is given both passwords, and the local checks above have already
                    // passed.
                    IotcDeviceManager.getInstance().changePassword(deviceInfo.uid, oldPassword, newPassword);
                }
                // Kept in a static field, so the value outlives this activity instance.
                cachedTag = newPassword;
                dialog.dismiss();
                if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible())) {
                    loadingDialog2.showLoading();
                }
                // The cloud copy is updated only when the cloud is enabled; the device call above
                // happens either way.
                if (com.sylato.fragment.DeviceListFragment.isCloudEnabled()) {
                    CloudApi.getInstance().updateDevicePassword(deviceInfo.uid, newPassword);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                dialog.dismiss();
            }
        });
        // A Drawable has empty bounds until they are set. Both icons get their intrinsic size
        // here, before the listener or togglePasswordVisibility can use them.
        this.eyeOpenIcon = getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen);
        this.eyeClosedIcon = getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        this.eyeOpenIcon.setBounds(0, 0, this.eyeOpenIcon.getIntrinsicWidth(), this.eyeOpenIcon.getIntrinsicHeight());
        this.eyeClosedIcon.setBounds(0, 0, this.eyeClosedIcon.getIntrinsicWidth(), this.eyeClosedIcon.getIntrinsicHeight());
        this.newPwdEdit.setDrawableListener(this.drawableListener);
        // Apply the starting hidden state before the dialog appears.
        togglePasswordVisibility();
        dialog.show();
    }


    private void saveDeviceSettings() {
        com.sylato.bean.CameraDevice device = this.deviceInfo;
        // deviceInfo.uid goes through its bytes and back; the local delete and the cloud removal
        // both receive it.
        byte[] uidBytes = device.uid.getBytes();
        device.uid = bytesToHex(uidBytes);
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // Local data is always deleted; the cloud removal is added only when the cloud is enabled.
        if (!com.sylato.fragment.DeviceListFragment.isCloudEnabled()) {
            deleteDeviceData(device, databaseManager);
            return;
        }
        deleteDeviceData(device, databaseManager);
        CloudApi.getInstance().unbindDevice(device.uid);
    }


    private void confirmFormatSdCard() {
        String str = getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX);
        DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), str, new DialogHelper.DialogCallback2() {
            @Override
            public void cancel() {
            }

            @Override
            public void onConfirm() {
                // The format command uses deviceUid, not deviceInfo.uid, and is sent only after
                // the user confirms.
                IotcDeviceManager.getInstance().formatStorage(WTWAT_DeviceIpcSettingActivity.this.deviceUid);
            }

            @Override
            public void onDismiss() {
            }
        });
    }


    private void updateResolutionView() {
        // Only mode 1 shows the resolution row. Any other mode hides the layout and leaves
        // resolutionText untouched.
        if (this.deviceInfo.resolutionMode == 1) {
            resolutionText = (TextView) findViewById(R.id.resolution_tv);
            resolutionLayout = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionText != null) {
                resolutionText.setVisibility(View.VISIBLE);
                resolutionText.setText(getResolutionLabel());
            }
            if (resolutionLayout != null) {
                resolutionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            resolutionText = (TextView) findViewById(R.id.resolution_tv);
            resolutionLayout = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionLayout != null) {
                resolutionLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns null when the file is missing; BitmapFactory also returns null when the data cannot
     * be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void toggleSwitch() {
        // The local status is flipped right after the command is sent, without waiting for the
        // device's reply. The current level, lastOption6, goes with it.
        loadingDialog2.showLoading();
        if (this.deviceStatus == 0) {
            IotcDeviceManager.getInstance().setLevelOption(this.deviceUid, this.lastOption6, 1);
            this.deviceStatus = 1;
        } else {
            IotcDeviceManager.getInstance().setLevelOption(this.deviceUid, this.lastOption6, 0);
            this.deviceStatus = 0;
        }
    }


    /** The text the bytes hold, up to the first zero (uids, SSIDs), as its callers show and match it. */
    private static String bytesToHex(byte[] data) {
        return StringUtils.bytesToString(data);
    }


    private void updateMotionSwitch(boolean enabled) {
        CameraDevice deviceInfo = this.deviceInfo;
        // For shared devices and deviceType 1, the switch and the motion row are left exactly as
        // they are.
        if (deviceInfo.isShared || deviceInfo.deviceType == 1)
            return;
        if (enabled) {
            this.motionSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            findViewById(R.id.motion_detection_change_rl).setVisibility(View.VISIBLE);
        } else {
            this.motionSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            findViewById(R.id.motion_detection_change_rl).setVisibility(View.GONE);
        }
    }


    private void showArmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(view);
        TextView titleTV = view.findViewById(R.id.setting_title_tv);
        TextView optionsTV = view.findViewById(R.id.options01_tv);
        TextView options2TV = view.findViewById(R.id.options02_tv);
        titleTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi));
        optionsTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang));
        optionsTV.setVisibility(View.VISIBLE);
        options2TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang));
        options2TV.setVisibility(View.VISIBLE);

        // Captured when the dialog opens. Not armed highlights the first option, armed highlights
        // the second.
        final boolean armedState = armed;

        if (!armedState) {
            optionsTV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (armedState) {
            options2TV.setTextColor(getResources().getColor(R.color.blue_light));
        }

        optionsTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first option sends zone value 4 and the second sends 3.
                setDefenseZone(4);
                dialog.dismiss();
            }
        });
        options2TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setDefenseZone(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private String getResolutionLabel() {
        int mode = this.deviceInfo.resolutionIndex;
        // Indexes 0 and 1 both map to "1MP". Any index above 3 falls through to
        // StringUtils.getResolutionName.
        if (mode == 0) {
            return "1MP";
        } else if (mode == 1) {
            return "1MP";
        } else if (mode == 2) {
            return "2MP";
        } else if (mode == 3) {
            return "3MP";
        } else {
            return StringUtils.getResolutionName(this.deviceInfo);
        }
    }


    private void updateLevelText(int level) {
        boolean motionOn = false;
        // Only levels 0 to 4 update the text and lastOption6. Any other level keeps both, but the
        // motion switch below is still refreshed.
        if (level == 0) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiDi));
            this.lastOption6 = 0;
        } else if (level == 1) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
            this.lastOption6 = 1;
        } else if (level == 2) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
            this.lastOption6 = 2;
        } else if (level == 3) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
            this.lastOption6 = 3;
        } else if (level == 4) {
            this.timeValueText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiGao));
            this.lastOption6 = 4;
        }
        if (this.deviceStatus == 1) {
            motionOn = true;
        }
        // The switch follows deviceStatus, not the level; only a status of 1 turns it on.
        updateMotionSwitch(motionOn);
    }


    /**
     * group picks which four fields to overwrite, so values needs at least 4 entries.
     * Any other group sends an unchanged copy.
     */
    private void applyImageParams(int group, int[] values) {
        if ((this.loadingDialog2 != null) && (this.loadingDialog2.isProgressVisible())) {
            this.loadingDialog2.showLoading();
        }
        // Starting from the current settings data keeps every field outside the chosen group as it
        // was.
        DeviceSettings deviceSettings = new DeviceSettings(this.deviceInfo.getSettingsData());
        if (group == 0) {
            deviceSettings.brightness = values[0];
            deviceSettings.contrast = values[1];
            deviceSettings.saturation = values[2];
            deviceSettings.hue = values[3];
        } else if (group == 1) {
            deviceSettings.recordMode = values[0];
            deviceSettings.streamType = values[1];
            deviceSettings.frameRate = values[2];
            deviceSettings.bitRate = values[3];
        } else if (group == 2) {
            deviceSettings.quality = values[0];
            deviceSettings.gopLength = values[1];
            deviceSettings.ptzSpeed = values[2];
            deviceSettings.presetIndex = values[3];
        } else if (group == 3) {
            deviceSettings.port = values[0];
            deviceSettings.httpPort = values[1];
            deviceSettings.rtspPort = values[2];
            deviceSettings.maxUsers = values[3];
        }
        IotcDeviceManager.getInstance().setDeviceSettings(this.deviceInfo.uid, deviceSettings);
    }


    private void showRecordResolutionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(view);
        TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView standardText = (TextView) view.findViewById(R.id.options01_tv);
        TextView highText = (TextView) view.findViewById(R.id.options02_tv);
        TextView option3Text = (TextView) view.findViewById(R.id.options03_tv);

        titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangFenBianLuSheZ));
        standardText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        standardText.setVisibility(View.VISIBLE);
        highText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        highText.setVisibility(View.VISIBLE);
        int recordQuality = this.deviceInfo.recordQuality;
        // A value of 1 highlights the first option and 0 highlights the second, matching the value
        // each option sends below. Any other value highlights none.
        if (recordQuality == 1) {
            standardText.setTextColor(getResources().getColor(R.color.skin_text_color));
        } else if (recordQuality == 0) {
            highText.setTextColor(getResources().getColor(R.color.skin_text_color));
        }
        standardText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // The mirror flag is passed through unchanged, so picking a quality does not alter
                // it. saveSettings follows each change.
                IotcDeviceManager.getInstance().setRecordMode(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.isMirrored);
                IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
                dialog.dismiss();
            }
        });
        highText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                IotcDeviceManager.getInstance().setRecordMode(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 0, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.isMirrored);
                IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showRecordSettingsDialog() {
        final AlertDialog recordDialog = (new AlertDialog.Builder(this)).create();
        View dialogView = recordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        recordDialog.setView(dialogView);
        TextView titleTV = dialogView.findViewById(R.id.setting_title_tv);
        TextView optionTV = dialogView.findViewById(R.id.options01_tv);
        TextView options02TV = dialogView.findViewById(R.id.options02_tv);
        TextView options03TV = dialogView.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangSheZhi));


        if (DeviceModelGroups.usesRecordOffLabel()) {
            optionTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBiLuXiang));
        } else {
            optionTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
        }
        optionTV.setVisibility(View.VISIBLE);
        options02TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));
        options02TV.setVisibility(View.VISIBLE);
        options03TV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
        options03TV.setVisibility(View.VISIBLE);

        // Captured at dialog creation, so the highlight shows the mode known when the dialog
        // opened.
        final int option = channelIndex2;

        if (option == 0) {
            optionTV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (option == 1) {
            options02TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (option == 2) {
            options03TV.setTextColor(getResources().getColor(R.color.blue_light));
        }
        optionTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // With no buffer loaded yet, tapping an option only closes the dialog and sends
                // nothing.
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    // The first four bytes are replaced by the mode value; the other 60 of the 64
                    // bytes sent keep their previous contents.
                    System.arraycopy(com.tutk.IOTC.ByteUtil.intToBytes(0), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
                    IotcDeviceManager.getInstance().setRecordSchedule(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        options02TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    System.arraycopy(com.tutk.IOTC.ByteUtil.intToBytes(7), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
					// On extended models, bytes 4 to 51 are set to 0xFF and bytes 52 to 63 keep
					// their earlier values. Other models leave bytes 4 to 63 untouched.
					if (DeviceModelGroups.isExtendedModel()) {
						// fill the 48 bytes after the mode with 0xFF
						byte[] temp = new byte[48];
						Arrays.fill(temp, (byte)0xFF);
						System.arraycopy(temp, 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 4, 48);
					}
                    IotcDeviceManager.getInstance().setRecordSchedule(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        options03TV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (WTWAT_DeviceIpcSettingActivity.this.commandBuffer != null) {
                    System.arraycopy(com.tutk.IOTC.ByteUtil.intToBytes(3), 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 0, 4);
					// Same layout as the option above: the mode goes in bytes 0 to 3, and 0xFF
					// fills bytes 4 to 51 on extended models only.
					if (DeviceModelGroups.isExtendedModel()) {
						// fill the 48 bytes after the mode with 0xFF
						byte[] temp = new byte[48];
						Arrays.fill(temp, (byte)0xFF);
						System.arraycopy(temp, 0, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 4, 48);
					}
                    IotcDeviceManager.getInstance().setRecordSchedule(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, WTWAT_DeviceIpcSettingActivity.this.commandBuffer, 64);
                }
                recordDialog.dismiss();
            }
        });
        recordDialog.show();
    }


	public static final int defaultMode = 1;

    private int channelIndex;


    private RelativeLayout dateFormatLayout;

	private int intervalSetting;

    private RelativeLayout dateFormatRow;

	private RelativeLayout alarmAreaRow;

	RelativeLayout humanDetectionLayout;
//人型识别
	private RelativeLayout irledTimedelayLayout;
//事件提醒时间设定
	RelativeLayout humanDetectionTimedelayLayout;
//人形识别时间设定
	private TextView irledTimedelayText;

	ImageView humanDetectionImage;

	TextView humanDetectionTimedelayText;
//人型检测间隔时间
	private String savedValue;

	private WorkerThread settingsHelper;

    private RelativeLayout pirChangeModeLayout;

    private RelativeLayout alarmLayout2;

	private RelativeLayout alarmAreaLayout2;

    private RelativeLayout ossSwitchLayout;

    private ImageView ossSwitchImage;

	private ImageView thumbnailImage;

	private TextView sensorSettingText;

	private TextView dateTextView;

    private ImageView checkIv;

    private ImageView alertToneImage;

	private TextView alarmAreaText;

	private int selectedChannel = -1;

    private boolean isMotionEnabled = false;

    /**
     * Set from the device's powerMode in onForwardDevice, and only when modeTv exists. It stays -1
     * until then.
     */
    public int channelIndex3 = -1;


	/**
	 * The block after the globalLayout check hides its rows no matter what the flags above set.
	 * For example, preset_change_ll ends hidden even when presets are supported.
	 */
	private void updateSettingVisibility1() {
		if (deviceInfo.getViewMode() == 1 || deviceInfo.getLensMode() == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);//全局警戒
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);//传感器等级
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);//警报区域
		} else {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);//运动检测
		infraredLayout.setVisibility(View.GONE);
		if (deviceInfo.getIrLedSupport() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}

		if (deviceInfo.getPresetSupport() == 0) {//预制点
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		// With advanced support off, the alarm-area rows are hidden. Otherwise they are made
		// visible only when extendedMode and alarmMode 1 both hold, and are left as they were in
		// any other case. extraCardLayout is touched only for model group W.
		if (deviceInfo.getAdvancedSupport() == 0) {
			advancedLayout.setVisibility(View.GONE);
			alarmAreaLayout.setVisibility(View.GONE);
			alarmAreaRl.setVisibility(View.GONE);
			if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
				extraCardLayout.setVisibility(View.GONE);
			}
		} else {
			advancedLayout.setVisibility(View.VISIBLE);
			if (deviceInfo.extendedMode) {
				if (deviceInfo.alarmMode == 1) {
				alarmAreaLayout.setVisibility(View.VISIBLE);
				alarmAreaRl.setVisibility(View.VISIBLE);
					if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
						extraCardLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The global protection row shows when either globalProtection is 1 or extendedMode is
		// set.
		if(deviceInfo.globalProtection ==1||deviceInfo.extendedMode){
			globalLayout.setVisibility(View.VISIBLE);
		}else{
			globalLayout.setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);//移动侦测开关
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);//录像方式
		((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);//红外灯
		((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);//翻转模式
		((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);//时区
	}


	private void setSwitchState(boolean state) {
		if (state)
			statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		else
			statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
	}


	/**
	 * For group c0, the QR content is uid + model + prefix when the model is exactly 4 characters,
	 * else uid + "SCFF" + prefix. Other groups encode the uid alone.
	 */
	private void initDeviceConnection() {
		titleText.setText(deviceInfo.name);
		if (DeviceModelGroups.isModelGroupc0()) {
			if(deviceInfo.deviceModel!=null && deviceInfo.deviceModel.length()==4){
				showQrCode(deviceUid+deviceInfo.deviceModel+DeviceModelGroups.getPrefix());
			}else
				showQrCode(deviceUid + "SCFF" + DeviceModelGroups.getPrefix());
		} else {
			showQrCode(deviceUid);
		}
		IotcDeviceManager.getInstance().requestWifiList(deviceUid);
		// Without a thumbnail, the image view keeps whatever it showed before.
		if(deviceInfo.getThumbnail()!=null){
			thumbnailImage.setImageBitmap(loadDeviceThumbnail(deviceInfo));
		}
		deviceNameText.setText(deviceInfo.name);
		IotcDeviceManager.getInstance().registerCallback(this);
		IotcDeviceManager.getInstance().reconnectDevice(deviceUid);
		if (DeviceModelGroups.isModelGrouph1()) {
			IotcDeviceManager.getInstance().queryDeviceInfo(deviceInfo.uid);
			IotcDeviceManager.getInstance().requestDeviceStatus(deviceInfo.uid);
		}
		
		// These requests go out 500 ms later on messageHandler, and deviceInfo is checked again at
		// run time. With extendedMode, connect type 0 and globalProtection 1 all true, requestProtectState is sent
		// twice.
		messageHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(deviceInfo!=null){
					IotcDeviceManager.getInstance().refreshDevice(deviceUid);
					IotcDeviceManager.getInstance().requestRecordSchedule(deviceInfo.uid ,channelIndex2);
					IotcDeviceManager.getInstance().requestSettings(deviceInfo.uid);
					if (deviceInfo.extendedMode) {
						if (deviceInfo.getConnectType() == 0) {
							IotcDeviceManager.getInstance().requestExtendedInfo(deviceInfo.uid);
							IotcDeviceManager.getInstance().requestExtendedStatus(deviceInfo.uid);
							IotcDeviceManager.getInstance().requestProtectState(deviceInfo.uid);
						}
					}
					if(deviceInfo.globalProtection ==1){
						IotcDeviceManager.getInstance().requestProtectState(deviceInfo.uid);
					}
				
				}
				
			}
		}, 500);
		
		// The overlay is shown only for online devices; the WiFi state callback or the IR LED
		// result hides it.
		if(deviceInfo.isOnline()){
			loadingDialog2.showLoading();
		}
		  /**
		     * 添加WIFI模块状态回调接口
		     */
			PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
				
				@Override
				public void PushWifiStatecallback(String uid, int mstate) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								if (loadingDialog2 != null)
									loadingDialog2.hideLoading();

								if (mstate == 1) {
									MessageUtil.showShortToast(
											WTWAT_DeviceIpcSettingActivity.this,
											getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
									IotcDeviceManager.getInstance()
											.reconnectDevice(deviceUid);
								} else if (mstate == 0) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
									IotcDeviceManager.getInstance()
											.reconnectDevice(deviceUid);
								} else if (mstate == 2) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
									IotcDeviceManager.getInstance()
											.reconnectDevice(deviceUid);
								} else if (mstate == 3) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
									IotcDeviceManager.getInstance()
											.reconnectDevice(deviceUid);
								} else if (mstate == 4) {
									MessageUtil
											.showShortToast(
													WTWAT_DeviceIpcSettingActivity.this,
													getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
									IotcDeviceManager.getInstance()
											.reconnectDevice(deviceUid);
								}
						}
					});
				}
			});


		
		// Each received list replaces wifiList entirely (clear, then addAll), so entries never
		// pile up across calls; a null list makes addAll throw. Message 10241 hands the refreshed
		// list to messageHandler.
		MessageManager.getInstance().setApListCallback(new ApListCallback() {

			@Override
			public void onApListReceived(List<IOTCProtocol.IpcEntry> list) {
				wifiList.clear();
				wifiList.addAll(list);
				MessageManager.getInstance().clearApListCallback();
				messageHandler.sendEmptyMessage(10241);
			}

		});
		
	
		
		// The try only guards scheduling the post; an exception thrown later inside run() is not
		// caught by it. Only devices without extendedMode get this delayed request.
		if(!deviceInfo.extendedMode){
			try {
				messageHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						IotcDeviceManager.getInstance().sendCommand(deviceUid, 8458, IOTCProtocol.CmdBuilder.build(7, 0, 0, 0, ByteUtil.intToBytes(0)), 16);
						
					}
				}, 500);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		levelNames=getResources().getStringArray(R.array.TimeZoneList);
		// The IR LED listener is set only when the connect type is not 1, and it is set before the
		// requestImageSettings query below, so that query's reply can reach it.
		if(deviceInfo.getConnectType()!=1){
			SizeManager.getInstance().setCallback(new OnSizeListener() {
				
				@Override
				public void onSized(final boolean success) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// After a change result, requestImageSettings is sent again to re-read the values before
							// the success or failure toast.
							loadingDialog2.hideLoading();
							if(deviceInfo!=null){
								IotcDeviceManager.getInstance().requestImageSettings(deviceUid, 0);
							}
							if(success){
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							}else{
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
							}
						}
					});
				}
				
				@Override
				public void onDimension(final int uForceModeOnSec, final int uNormalModeOnSec) {
					AppLog.logCaller("uNormalModeOnSec:"+uNormalModeOnSec+"  uForceModeOnSec:"+uForceModeOnSec);
					if(deviceInfo.getIrLedDelaySupport()==1){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// channelIndex keeps the force-mode seconds and intervalSetting the
							// normal-mode seconds; the label shows only the normal value, e.g. 30
							// becomes "30s". The row is shown only when IrLedDelaySupport is 1.
							channelIndex =uForceModeOnSec;
							intervalSetting =uNormalModeOnSec;
							// Views are looked up lazily, and the click listener is attached only
							// on the first successful lookup.
							if (irledTimedelayLayout == null) {
								irledTimedelayLayout = (RelativeLayout) findViewById(R.id.irled_change_timedelay_ll);
								if (irledTimedelayLayout != null)
									irledTimedelayLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
							}
							if (irledTimedelayLayout != null)
								irledTimedelayLayout.setVisibility(View.VISIBLE);
							if (irledTimedelayText == null) {
								irledTimedelayText = (TextView) findViewById(R.id.irled_change_timedelay_tv);
							}
							if (irledTimedelayText != null) {
								irledTimedelayText.setText(uNormalModeOnSec + "s");
							}
							}
					});
					}
				}
			});	
			IotcDeviceManager.getInstance().requestImageSettings(deviceUid, 0);
		}
	}

	
	/**
	 * The local flag flips as soon as setMotionDetection is sent, without waiting for a reply: 1 is sent when the
	 * flag was false, 0 when it was true.
	 */
	private void toggleAudio() {
		loadingDialog2.showLoading();
        	if (isMotionEnabled) {
        		IotcDeviceManager.getInstance().setMotionDetection(deviceUid, 0);
                isMotionEnabled = false;
        	} else {
        		IotcDeviceManager.getInstance().setMotionDetection(deviceUid, 1);
                isMotionEnabled = true;
        	}
	}


	/**
	 * The two layouts get their click listener again on every call, while the switch image gets
	 * one only when it is first found. Rows are hidden when human detection support is not 1.
	 */
	private void updateHumanDetection() {
		if (humanDetectionLayout == null)
			humanDetectionLayout = (RelativeLayout) findViewById(R.id.humandetection_rl);
		if (humanDetectionLayout != null)
			humanDetectionLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
		if (humanDetectionTimedelayLayout == null)
			humanDetectionTimedelayLayout = (RelativeLayout) findViewById(R.id.humandetection_timedelay_rl);
		if (humanDetectionTimedelayLayout != null)
			humanDetectionTimedelayLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
		if (humanDetectionImage == null) {
			humanDetectionImage = (ImageView) findViewById(R.id.humandetection_iv);
			if (humanDetectionImage != null) {
				humanDetectionImage.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
			}
		}
		if(humanDetectionTimedelayText ==null)
			humanDetectionTimedelayText = (TextView) findViewById(R.id.humandetection_timedelay_tv);
		if (deviceInfo.getHumanDetectionSupport() == 1) {// 是否人型检测
			if (humanDetectionLayout != null)
				humanDetectionLayout.setVisibility(View.VISIBLE);
			if (humanDetectionTimedelayLayout != null)
				humanDetectionTimedelayLayout.setVisibility(View.VISIBLE);
			
			if(humanDetectionImage!=null){
				setSwitchImage(humanDetectionImage, deviceInfo.isHumanDetectionOn());
			}
			if (humanDetectionTimedelayText != null) {
				setIntervalText(deviceInfo.getHumanDetectionInterval());
			}
				updateDeviceSetting();
		} else {
			if (humanDetectionLayout != null)
				humanDetectionLayout.setVisibility(View.GONE);
			if (humanDetectionTimedelayLayout != null)
				humanDetectionTimedelayLayout.setVisibility(View.GONE);
			
		}
	
	}

	
	private void updateOssSwitch() {
		// Any finished string result re-requests saveSettings, whatever its did. A done report re-requests
		// it only for this device and only on success; a null did would throw in equals.
		NvrChannelManager.getInstance().setListener(new OnStringListener() {  
			
			@Override
			public void onStringResult(String did, boolean isEnd) {
				if (isEnd) {   
					IotcDeviceManager.getInstance().saveSettings(deviceUid);
				}
			}
			
			@Override
			public void onStringDone(String did, boolean success) {
				if (did.equals(deviceUid)) {            
					if (success)   
						IotcDeviceManager.getInstance().saveSettings(deviceUid);
				}
			}
		});  
		if (deviceInfo.cloudSupported) {
			// An OSS state of 1 counts as on. Without an OSS switch, the row is hidden but still
			// gets a click listener.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (deviceInfo.hasOssSwitch()) {
						ossSwitchLayout = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
						if (ossSwitchLayout != null) {
							ossSwitchLayout.setVisibility(View.VISIBLE);
							ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
						}
						ossSwitchImage = (ImageView) findViewById(R.id.ossswitch_iv);
						if (ossSwitchImage != null) {
							ossSwitchImage.setVisibility(View.VISIBLE);
							setSwitchImage(ossSwitchImage, deviceInfo.getOssState() == 1 ? true : false);
						}
					} else {
						ossSwitchLayout = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
						if (ossSwitchLayout != null) {
							ossSwitchLayout.setVisibility(View.GONE);
							ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
						}
					}
					
				}
			});
		}
	}

	
	private void showChangePwdDialog() {
		passwordDialog = new Dialog(this, R.style.Theme_Transparent);
		View diaview = passwordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_pwd_manager_change, null);
		passwordDialog.setContentView(diaview);
		TextView titleTv = ((TextView) diaview.findViewById(R.id.pwd_type_title_tv));
		titleTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiAnQuanMiMa);
		final EditText oldPwdEt = (EditText) diaview.findViewById(R.id.old_pwd_et);//原始密码
		final EditText newPwdEt = (EditText) diaview.findViewById(R.id.new_pwd_et);//新密码
		final EditText reNewPwdEt = (EditText) diaview.findViewById(R.id.new_pwd_comfirm_et);//重复新密码
		TextView cancelBtn = (TextView) diaview.findViewById(R.id.name_change_cancel);
		TextView confirmBtn = (TextView) diaview.findViewById(R.id.name_change_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed first, so spaces alone count as empty. The checks run in order:
				// any field empty, then a new password under 4 characters (e.g. "abc"), then a
				// mismatch, then new equal to old. Only when all pass is sendEnable sent.
				String oldPwd = oldPwdEt.getText().toString().trim();
				String newPwd = newPwdEt.getText().toString().trim();
				String reNewPwd = reNewPwdEt.getText().toString().trim();
				if ((oldPwd.length() == 0) || (newPwd.length() == 0) || (reNewPwd.length() == 0)) {
					
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_YuanShiMiMaHuoXinMMBNWK);
				} else if ((newPwd.length() < 4) || (reNewPwd.length() < 4)) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_MiMaZhangDuBiXuW4W);
				} else if (!newPwd.equals(reNewPwd)) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_LiangCiShuRuDeXinMMBYZ);
				} else {
					if (oldPwd.equals(newPwd)) {
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMingChengXiangTongQZXXG);
					} else {
						// This handler does not dismiss the dialog; the cancel button does.
						IotcDeviceManager.getInstance().sendEnable(deviceInfo.uid, oldPwd, newPwd);
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});
		passwordDialog.show();
	}

	private boolean switchOn = false;

	/**
	 * Holds the last sensitivity value read in refreshSettings: pirSensitivity, or
	 * pirSensitivityLevel in model group N.
	 */
	private int intervalValue = 0;

	private RelativeLayout takePhotoModeLayout;

	private RelativeLayout cameraResolutionLayout;

	private RelativeLayout photoNumberLayout;

	private RelativeLayout recordResolutionLayout;

	private RelativeLayout autoWifiOffDelayLayout;

	private RelativeLayout alternateLayoutA;

	private RelativeLayout alternateLayoutB;

	private RelativeLayout timedRecordGapLayout;

    private RelativeLayout nameLayout;

	private RelativeLayout extraLayoutA;

	private RelativeLayout extraLayoutC;

	private RelativeLayout extraLayoutB;

	private RelativeLayout extraLayoutD;

	private RelativeLayout extraSettingLayout;

	private TextView takePhotoModeText;

	private TextView cameraResolutionText;

	private TextView recordResolutionText;

	private TextView dateFormatText;

    private TextView autoWifiOffDelayText;

	private TextView timedShootingText;

	private TextView timedShootingGapText;

	private TextView statusTv;

	private TextView timedRecordEnd1Text;

	private TextView timedRecordEnd2Text;

	private ImageView recordVoiceImage;

	private RelativeLayout recordVoiceLayout;

	private RelativeLayout photoNumberGapLayout;

	private TextView photoNumberGapText;

	private ImageView coverageImage;

	private TextView pirChangeModeText;

	private RelativeLayout hintSoundChangeLayout;

	private RelativeLayout pirTestLayout;

	private TextView priSensitivityValueText;


	/**
	 * Every lookup is null-checked so the same code works with layouts that leave some rows out.
	 * refreshSettings runs last so all text fields are assigned before they are filled.
	 */
	private void bindViews() {
		TextView softwareVersionView = (TextView) findViewById(R.id.softwareversion_tv);
		if (softwareVersionView != null && deviceInfo != null) {
			softwareVersionView.setText(deviceInfo.softwareVersion);
		}
		pirChangeModeText = (TextView) findViewById(R.id.pir_change_mode_tv);
		if (pirChangeModeText != null && deviceInfo != null) {
			if (deviceInfo.pirMode == 1) {
				pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PIRChuFaPaiS));
			} else{
				pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
			}
		}
		pirTestLayout = (RelativeLayout)findViewById(R.id.pirtest_rel);
		if(pirTestLayout != null){
			pirTestLayout.setOnClickListener(this);
			pirTestLayout.setVisibility(View.VISIBLE);
		}
		hintSoundChangeLayout = (RelativeLayout)findViewById(R.id.hintsound_change_rl);
		if(hintSoundChangeLayout != null){
			hintSoundChangeLayout.setOnClickListener(this);
			hintSoundChangeLayout.setVisibility(View.VISIBLE);
		}
		pirChangeModeLayout = (RelativeLayout)findViewById(R.id.pir_change_mode_rl);
		if(pirChangeModeLayout!=null){
			pirChangeModeLayout.setOnClickListener(this);
			pirChangeModeLayout.setVisibility(View.VISIBLE);
		}
		recordVoiceLayout = (RelativeLayout)findViewById(R.id.record_voice_rel);
		if(recordVoiceLayout!=null){
			recordVoiceLayout.setOnClickListener(this);
			recordVoiceLayout.setVisibility(View.VISIBLE);
		}
		photoNumberGapLayout = (RelativeLayout)findViewById(R.id.photonumber_gap_rl);
		if(photoNumberGapLayout != null){
			photoNumberGapLayout.setOnClickListener(this);
			photoNumberGapLayout.setVisibility(View.VISIBLE);
		}

		coverageLayout = (RelativeLayout)findViewById(R.id.coverage_rel);
		if(coverageLayout != null){
			coverageLayout.setOnClickListener(this);
		}
		photoNumberGapText = (TextView) findViewById(R.id.photonumber_gap_tv);
		if (photoNumberGapText != null && deviceInfo != null) {
			// The empty-string prefix makes this setText(CharSequence). Passing the bare int would
			// call setText(int), which treats the number as a string resource id.
			photoNumberGapText.setText(""+deviceInfo.photoNumberGap);
		}
		coverageImage = (ImageView) findViewById(R.id.coverage_iv);
		if (coverageImage != null && deviceInfo != null) {
			setSwitchImage(coverageImage, deviceInfo.coverage == 1);
		}
		ImageView hint = (ImageView) findViewById(R.id.hintsound_iv);
		if (hint != null && deviceInfo != null) {
			setSwitchImage(hint,deviceInfo.hintSound == 1);
		}
		ImageView pirTest = (ImageView) findViewById(R.id.pirtest_iv);
		if (pirTest != null && deviceInfo != null) {
			setSwitchImage(pirTest,deviceInfo.pirTest == 1);
		}
		ImageView nameSwitch = (ImageView) findViewById(R.id.nameswitch_iv);
		if (nameSwitch != null && deviceInfo != null) {
			setSwitchImage(nameSwitch,deviceInfo.nameSwitch == 1);
		}
		recordVoiceImage = (ImageView) findViewById(R.id.record_voice__iv);
		if(recordVoiceImage != null && deviceInfo != null){
			setSwitchImage(recordVoiceImage,deviceInfo.recordVoice == 1);
		}

		takePhotoModeLayout = (RelativeLayout) findViewById(R.id.takephoto_modle_rl);
		if (takePhotoModeLayout != null) {
			takePhotoModeLayout.setOnClickListener(this);
			takePhotoModeLayout.setVisibility(View.VISIBLE);
		}
		cameraResolutionLayout = (RelativeLayout) findViewById(R.id.cameraresolution_rl);
		if (cameraResolutionLayout != null) {
			cameraResolutionLayout.setOnClickListener(this);
			cameraResolutionLayout.setVisibility(View.VISIBLE);
		}
		recordResolutionLayout = (RelativeLayout) findViewById(R.id.recordresolution_rl);
		if (recordResolutionLayout != null) {
			recordResolutionLayout.setOnClickListener(this);
			recordResolutionLayout.setVisibility(View.VISIBLE);
		}
		photoNumberLayout = (RelativeLayout) findViewById(R.id.photonumber_rl);
		if (photoNumberLayout != null) {
			photoNumberLayout.setOnClickListener(this);
			photoNumberLayout.setVisibility(View.VISIBLE);
		}
		dateFormatLayout = (RelativeLayout) findViewById(R.id.dateformat_rl);
		if (dateFormatLayout != null) {
			dateFormatLayout.setOnClickListener(this);
			dateFormatLayout.setVisibility(View.VISIBLE);
		}
		autoWifiOffDelayLayout = (RelativeLayout) findViewById(R.id.auto_wifi_off_delay_sec_rl);
		if (autoWifiOffDelayLayout != null) {
			autoWifiOffDelayLayout.setOnClickListener(this);
			autoWifiOffDelayLayout.setVisibility(View.VISIBLE);
		}
		alternateLayoutA = (RelativeLayout) findViewById(R.id.timedshooting_rl);
		if (alternateLayoutA != null) {
			alternateLayoutA.setOnClickListener(this);
		}
		alternateLayoutB = (RelativeLayout) findViewById(R.id.timedshooting_gap_rl);
		if (alternateLayoutB != null) {
			alternateLayoutB.setOnClickListener(this);
		}
		timedRecordGapLayout = (RelativeLayout) findViewById(R.id.timedrecord_gap_rl);
		if (timedRecordGapLayout != null){
			timedRecordGapLayout.setOnClickListener(this);
			timedRecordGapLayout.setVisibility(View.VISIBLE);
		}
		extraLayoutA = (RelativeLayout) findViewById(R.id.timedrecord_gap_st1_rl);
		if (extraLayoutA != null) {
			extraLayoutA.setOnClickListener(this);
		}
		extraLayoutC = (RelativeLayout) findViewById(R.id.timedrecord_gap_st2_rl);
		if (extraLayoutC != null) {
			extraLayoutC.setOnClickListener(this);
		}
		extraLayoutB = (RelativeLayout) findViewById(R.id.timedrecord_gap_end1_rl);
		if (extraLayoutB != null) {
			extraLayoutB.setOnClickListener(this);
		}
		extraLayoutD = (RelativeLayout) findViewById(R.id.timedrecord_gap_end2_rl);
		if (extraLayoutD != null) {
			extraLayoutD.setOnClickListener(this);
		}
		priSensitivityValueText = (TextView) findViewById(R.id.pri_sensitivity_value_tv);
		takePhotoModeText = (TextView) findViewById(R.id.takephoto_modle_tv);
		cameraResolutionText = (TextView) findViewById(R.id.cameraresolution_tv);
		statusText = (TextView) findViewById(R.id.photonumber_tv);
		recordResolutionText = (TextView) findViewById(R.id.recordresolution_tv);
		dateFormatText = (TextView) findViewById(R.id.dateformat_tv);
		autoWifiOffDelayText = (TextView) findViewById(R.id.auto_wifi_off_delay_sec_tv);
		timedShootingText = (TextView) findViewById(R.id.timedshooting_tv);
		timedShootingGapText = (TextView) findViewById(R.id.timedshooting_gap_tv);
		sensorSettingText = (TextView) findViewById(R.id.timedrecord_gap_tv);
		alarmAreaText = (TextView) findViewById(R.id.timedrecord_gap_st1_tv);
		statusTv = (TextView) findViewById(R.id.timedrecord_gap_st2_tv);
		timedRecordEnd1Text = (TextView) findViewById(R.id.timedrecord_gap_end1_tv);
		timedRecordEnd2Text = (TextView) findViewById(R.id.timedrecord_gap_end2_tv);
		dateFormatText = (TextView) findViewById(R.id.dateformat_tv);
		refreshSettings();

	}


	
	/**
	 * switchImage must be assigned before this is called, or setImageResource throws a
	 * NullPointerException.
	 */
	private void updateSwitchImage(boolean isOn) {
		if (isOn) {
			switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}


	/**
	 * deviceInfo is read without a null check, so it must be set before this dialog opens.
	 */
	private void showPhotoResolutionDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		View v = alertDialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(v);
		TextView title = (TextView) v.findViewById(R.id.setting_title_tv);
		TextView option01 = (TextView) v.findViewById(R.id.options01_tv);
		TextView option02 = (TextView) v.findViewById(R.id.options02_tv);
		TextView option03 = (TextView) v.findViewById(R.id.options03_tv);
		title.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoFenBianLuSheZ));
		option01.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		option01.setVisibility(View.VISIBLE);
		option02.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		option02.setVisibility(View.VISIBLE);
		// Only photoResolution 0 or 1 highlights an option; any other value leaves both options in
		// their default color.
		if (deviceInfo.photoResolution == 0) {
			option01.setTextColor(getResources().getColor(R.color.skin_text_color));
		} else if( deviceInfo.photoResolution == 1) {
			option02.setTextColor(getResources().getColor(R.color.skin_text_color));
		}
		// alertDialog is captured by the listener, so it must stay effectively final.
		option01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid, 1);
				IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				alertDialog.dismiss();
			}
		});
		option02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid, 0);
				IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}


	/**
	 * Rewrites every row from deviceInfo. When deviceInfo is null it does nothing, so the views
	 * keep their previous text.
	 */
	private void refreshSettings() {
		if(deviceInfo!=null) {
			if(priSensitivityValueText !=null){
				intervalValue = deviceInfo.pirSensitivity;
				// The two model groups use opposite scales. In group N a higher level means the
				// Gao string: 100 shows Zhong, and 255 or more sets no text, leaving the old one.
				// Otherwise a lower value means Gao: 20 shows Gao, 30 shows Zhong and 41 shows Di.
				if(DeviceModelGroups.isModelGroupN()){
					intervalValue = deviceInfo.pirSensitivityLevel;
					if(intervalValue < 70){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
					}else if(intervalValue < 160){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
					}else if(intervalValue < 255){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
					}
				}else{
					if(intervalValue <= 20){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
					}else if(intervalValue<=40){
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
					}else{
						priSensitivityValueText.setText(""+this.getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
					}
				}
			}
			if (takePhotoModeText != null) {
				// takePhotoMode 0, 1 and 2 each have a label, with 2 joining both strings by " +
				// ". Any other value leaves the previous text.
				if (deviceInfo.takePhotoMode == 0) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao));
				}
				if (deviceInfo.takePhotoMode == 1) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
				}
				if (deviceInfo.takePhotoMode == 2) {
					takePhotoModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao) + " + " +this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
				}
			}
			if (recordResolutionText != null) {
				recordResolutionText
						.setText((deviceInfo.recordResolution == 0) ? "1080P" : "VGA");
			}
			if (statusText != null) {
				// The empty-string prefix keeps photoNumber from being taken as a resource id.
				statusText
						.setText(""+deviceInfo.photoNumber);
			}
			if (dateFormatText != null) {
				dateFormatText
						.setText((deviceInfo.dateFormat == 0) ? 24
								+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi)
								: 12+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
			}
			if (autoWifiOffDelayText != null) {
				autoWifiOffDelayText
						.setText(deviceInfo.autoWifiOffDelaySec / 60 + this.getString(R.string.MyCameraFcammaxmaxproStringMix_FenZhong));
			}
			if (timedShootingText != null) {
				timedShootingText
						.setText(deviceInfo.timedShooting == 0 ? R.string.MyCameraFcammaxmaxproStringMix_Guan : R.string.MyCameraFcammaxmaxproStringMix_Kai);
				// 定时拍摄关闭时隐藏间隔设置
				if(advancedLayout!=null){
					if(deviceInfo.timedShooting == 0){
						advancedLayout.setVisibility(View.VISIBLE);
						if (alternateLayoutA != null) {
							alternateLayoutA.setVisibility(View.GONE);
						}
						if (alternateLayoutB != null) {
							alternateLayoutB.setVisibility(View.GONE);
						}
					}else{
						advancedLayout.setVisibility(View.GONE);
					}
				}
			}
			if (sensorSettingText != null) {
				sensorSettingText
						.setText(deviceInfo.timedRecord == 0 ? R.string.MyCameraFcammaxmaxproStringMix_Guan : R.string.MyCameraFcammaxmaxproStringMix_Kai);
			}
			if (timedShootingGapText != null) {
				timedShootingGapText
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedShootingGap, true));
			}
			if (alarmAreaText != null) {
				alarmAreaText
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordStart1, true));
			}
			if (statusTv != null) {
				statusTv
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordStart2, true));
			}
			if (timedRecordEnd1Text != null) {
				timedRecordEnd1Text
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordEnd1, true));
			}
			if (timedRecordEnd2Text != null) {
				timedRecordEnd2Text
						.setText(DateUtil2.formatDuration(
								deviceInfo.timedRecordEnd2, true));
			}
			// The four start and end rows follow timedRecord: hidden when it is 0, shown for any
			// other value.
			if (deviceInfo.timedRecord == 0) {
				if (extraLayoutA != null) {
					extraLayoutA.setVisibility(View.GONE);
				}
				if (extraLayoutB != null) {
					extraLayoutB.setVisibility(View.GONE);
				}
				if (extraLayoutC != null) {
					extraLayoutC.setVisibility(View.GONE);
				}
				if (extraLayoutD != null) {
					extraLayoutD.setVisibility(View.GONE);
				}

			} else {
				if (extraLayoutA != null) {
					extraLayoutA.setVisibility(View.VISIBLE);
				}
				if (extraLayoutB != null) {
					extraLayoutB.setVisibility(View.VISIBLE);
				}
				if (extraLayoutC != null) {
					extraLayoutC.setVisibility(View.VISIBLE);
				}
				if (extraLayoutD != null) {
					extraLayoutD.setVisibility(View.VISIBLE);
				}
			}
			// This runs after the timedShooting branch, so pirMode decides the final visibility of
			// advancedLayout and the two timed-shooting rows.
			if (deviceInfo.pirMode == 1) {
				advancedLayout.setVisibility(View.VISIBLE);
				if (alternateLayoutA != null) {
					alternateLayoutA.setVisibility(View.GONE);
				}
				if (alternateLayoutB != null) {
					alternateLayoutB.setVisibility(View.GONE);
				}
			} else {
				advancedLayout.setVisibility(View.GONE);
				if (alternateLayoutA != null) {
					alternateLayoutA.setVisibility(View.VISIBLE);
				}
				if (alternateLayoutB != null) {
					alternateLayoutB.setVisibility(View.VISIBLE);
				}

			}
			if (photoNumberGapText != null && deviceInfo != null) {
				photoNumberGapText.setText(""+deviceInfo.photoNumberGap);
			}
			if (coverageImage != null && deviceInfo != null) {
				setSwitchImage(coverageImage, deviceInfo.coverage == 1);
			}
			// These switch images are looked up again on every refresh rather than kept in fields.
			ImageView hint = (ImageView) findViewById(R.id.hintsound_iv);
			if (hint != null && deviceInfo != null) {
				setSwitchImage(hint,deviceInfo.hintSound == 1);
			}
			ImageView pirTest = (ImageView) findViewById(R.id.pirtest_iv);
			if (pirTest != null && deviceInfo != null) {
				setSwitchImage(pirTest,deviceInfo.pirTest == 1);
			}

			ImageView nameSwitch = (ImageView) findViewById(R.id.nameswitch_iv);
			if (nameSwitch != null && deviceInfo != null) {
				setSwitchImage(nameSwitch,deviceInfo.nameSwitch == 1);
			}
			// nameLayout is dereferenced without a null check, so it must be assigned before any
			// refresh. It is hidden only when nameSwitch is 0.
			if(deviceInfo.nameSwitch == 0){
				nameLayout.setVisibility(View.GONE);
			}else{
				nameLayout.setVisibility(View.VISIBLE);
			}
			if(recordVoiceImage != null && deviceInfo != null){
				setSwitchImage(recordVoiceImage,deviceInfo.recordVoice == 1);
			}
			// Repeats the label set in bindViews so the mode text follows later changes to
			// pirMode.
			if(pirChangeModeText !=null && deviceInfo !=null){
				if(deviceInfo.pirMode == 1){
					pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PIRChuFaPaiS));
				}else{
					pirChangeModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
				}
			}
		}
	}


	/**
	 * The loading overlay is shown before the request goes out. switchOn true sends 0 and false
	 * sends 1. switchOn itself is not changed here, and deviceUid is used rather than
	 * deviceInfo.uid.
	 */
	private void toggleStream() {
		loadingDialog2.showLoading();
		if (switchOn) {
			IotcDeviceManager.getInstance().setStreamSwitch(deviceUid, 0);
		} else {
			IotcDeviceManager.getInstance().setStreamSwitch(deviceUid, 1);
		}
	}


	private void openTimezoneSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The "dev_uuid" key carries the alias, and "dev_uid" carries the uid. These key names
		// must match what the timezone screen reads.
		bundle.putString("dev_uuid", deviceInfo.alias);
		bundle.putString("dev_uid", deviceInfo.uid);
		bundle.putInt("TimezoneIndex", alarmLevel);
		intent.putExtras(bundle);
		intent.setClass(this, WTWAT_SelectTimezoneYLianIpcActivity.class);
		// The result comes back to onActivityResult with request code 0.
		startActivityForResult(intent, 0);
	}

    private EditTextDrawable wifiPasswordEdit;

    private ImageView arrowView2;

    private IotcSession connection;

    private int cmdSaveIndex;

    public int brightnessValue = 0;

    private boolean isWifiEncrypted = false;

    com.tutk.IOTC.IOTCProtocol.IpcEntry currentWifiEntry;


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
        if (connection != null && connection.pushProtocol == 1) {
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
                IotcDeviceManager.getInstance().setVolume(deviceInfo.uid, seekBar.getProgress());
                IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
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
                IotcDeviceManager.getInstance().setMicVolume(deviceInfo.uid, seekBar.getProgress());
                IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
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
        IotcDeviceManager.getInstance().refreshDevice(deviceUid);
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
            items[i] = bytesToHex(wifiList.get(i).ssid);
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
                com.tutk.IOTC.IOTCProtocol.IpcEntry wifi = wifiList.get(position);
                // Remember the chosen entry so the confirm handler can apply the password rule for
                // it.
                currentWifiEntry = wifi;
                byte encryption = wifi.encryptionType;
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
                wifiSignal.setText(wifi.signal + " %");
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
                com.tutk.IOTC.IOTCProtocol.IpcEntry wifiEntry = currentWifiEntry;
                byte encryption = wifiEntry.encryptionType;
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
                com.tutk.IOTC.IOTCProtocol.IpcEntry selectedWifi = wifiList.get(spinner.getSelectedItemPosition());
                String ssid = StringUtils.formatSsid(bytesToHex(selectedWifi.ssid));
                AppLog.logVerbose("test", " new String(var3.ssid) = " + ssid);
                IotcDeviceManager.getInstance().setWifi(deviceInfo.uid, ssid, password, selectedWifi.mode, selectedWifi.encryptionType);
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
        IotcDeviceManager.getInstance().requestTemperature(deviceInfo.uid);
        // The callback is handed to the shared manager instance, not kept in this activity.
        TempertureStateCallback_Manager.getInstance().setmCallback(new TempertureStatecallbackInterface() {
            @Override
            public void TP_param_setStatecallback(String uid, int state) {
                if (deviceInfo != null) {
                    deviceInfo.uid.equalsIgnoreCase(uid);
                }
            }

            @Override
            public void TP_param_switchStatecallback(String uid, int result, int temp_enable, int temp_value, int temp_time, int temp_span, int temp_times, int huma_enable, int huma_value, int huma_time) {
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

    private TextView modeText;

    private RelativeLayout wechatLayout;

    private boolean altFlag;

    private RelativeLayout ptzLayout;


    private LinearLayout deviceInfoLayout;

    private RelativeLayout ipResultLayout;

    private RelativeLayout switchLayout;

    private RelativeLayout deviceLayout;

    private ImageView switchImage2;

    private ImageView statusImage;

    private TextView intervalText;

    private RelativeLayout recordSettingRl;


    private TextView nameTextView;

    private ImageView recordSwitchImage;

    private RelativeLayout gatewayLayout;

    private RelativeLayout alarmEnableLayout;


    private TextView typeTextView;

    private RelativeLayout deleteSdLayout;

    private RelativeLayout dnsLayout;

    private RelativeLayout cameraPwdLayout;

    private TextView intervalTextView;

    private RelativeLayout cameraResolutionRow;

    private ImageView ivDefault;

    private RelativeLayout presetLayout;

    private boolean noDisturbChecked;

    private ImageView switchImage4;

    private ImageView switchImage3;

    private TextView labelView;

    private ImageView notificationSwitchImage;

    private ImageView iconView;

    private RelativeLayout doorbellNotifyRl;

    private RelativeLayout wifi4gLayout;

    private RelativeLayout workModeLayout;

    private ImageView ivSwitch;

    private RelativeLayout cameraCheckLayout;

    private RelativeLayout settingsLayout;

    private RelativeLayout irLayout;

    private RelativeLayout cameraVoiceRow;

    private RelativeLayout ironChangeLayout;

	private boolean fromCameraFragment=false;

    private TextView pushStatusText;

    private SeekBar seekBar;

    private RelativeLayout fisheyeLayout;

    private ImageView arrowView3;

    private TextView durationText;

    private TextView modeTextView;

    private TextView durationTextView;

    private RelativeLayout harassmentOn;

    private RelativeLayout timeLayout;

    private RelativeLayout wechatPushLayout;

    private ImageView pushSwitchImage;

    private int showViewType;

    private ImageView batteryIcon;

    private RelativeLayout switchLayout2;

    private TextView flipModeText;

    private ImageView switchImage5;

    private TextView batteryPercentTv;

    private RelativeLayout timerLayout;

    private TextView dnsText;

    private View separatorView;

    private RelativeLayout timerSubLayout;

    private TextView pushModeText;

    /**
     * The title tap handler stores the time of the last counted tap here, in milliseconds from
     * System.currentTimeMillis().
     */
    private long dbId = 0L;

    private boolean hasAlarm = false;

    private boolean audioEnabledFlag = false;

    private int sensorType = -1;


    /**
     * Binds every view on the screen, picks which rows are visible from the model group and the
     * deviceInfo flags, and routes row clicks to onClick. deviceInfo must be non-null before this
     * runs, because several branches dereference it without a check. showViewType, deviceUid and
     * fromCameraFragment must also be set first. The refresh calls at the end read the fields
     * bound here, so they have to stay last.
     */
    private void setupViews() {
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        nameText = (TextView) findViewById(R.id.title);
        backIcon.setVisibility(View.VISIBLE);
        // The if/else just below always sets the title again, so that block decides the final
        // text.
        if (deviceInfo != null && deviceInfo.isSimpleSetting) {
            nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        }
        if (deviceInfo != null && !deviceInfo.useGeneralTitle) {
            // A doorbell opened with showViewType 1 gets the status title. Any other device gets
            // the camera settings title.
            if (deviceInfo.isDoorbell && showViewType == 1) {
                nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhuangTai));
            } else {
                nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiSheZhi));
            }
        } else {
            nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        }
        // Tapping the title more than five times in quick succession sends a test push
        nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap starts a sequence. A tap within 500 ms of the previous one adds to
                // the count. The sixth tap fires the push: 1, then 2, 3, 4, 5, 6, and 6 > 5.
                if (deviceIndex == 0) {
                    deviceIndex++;
                    dbId = System.currentTimeMillis();
                } else {
                    // This is the time elapsed since the last counted tap, not since the first
                    // tap.
                    long currentTime = System.currentTimeMillis() - dbId;
                    if (currentTime < 500) {
                        deviceIndex++;
                        dbId = System.currentTimeMillis();
                        if (deviceIndex > 5) {
                            IotcDeviceManager.getInstance().requestPushCheck(deviceUid);
                            // The count resets after firing, so another full run of six quick taps
                            // is needed to send again.
                            deviceIndex = 0;
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, "测试推送发送");
                        }
                    } else {
                        // A slow tap sets the count back to 0 rather than 1, so that tap itself
                        // does not count. The following tap starts a new sequence.
                        deviceIndex = 0;
                    }

                }

            }
        });
        deviceIdText = (TextView) findViewById(R.id.ip_tv);
        batteryPercentTv = (TextView) findViewById(R.id.battery_tv);
        // Only battery_tv is null-checked here. This path needs network_line in the layout,
        // because separatorView is used directly.
        if (showViewType == 1 && DeviceModelGroups.isModelGrouph1()) {
            batteryPercentTv = (TextView) findViewById(R.id.battery_tv);
            separatorView = findViewById(R.id.network_line);
            powerLayout = (RelativeLayout) findViewById(R.id.time_rel);
            timeValueText = (TextView) findViewById(R.id.time_tv);
            powerLayout.setVisibility(View.VISIBLE);
            if (batteryPercentTv != null) {
                batteryPercentTv.setVisibility(View.VISIBLE);

            }
            separatorView.setVisibility(View.VISIBLE);
        }
        // The network info rows and the h1 extra rows may be missing from the layout. Each one is
        // null-checked before a click listener is attached.
        if (showViewType != 1 && DeviceModelGroups.isModelGrouph1()) {
            deviceLayout = (RelativeLayout) findViewById(R.id.ip_top_rl);
            deviceInfoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);
            ipResultLayout = (RelativeLayout) findViewById(R.id.ip_rl);
            alarmLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
            nameTextView = (TextView) findViewById(R.id.subnetmask_tv);
            gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
            typeTextView = (TextView) findViewById(R.id.gateway_tv);
            dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
            intervalTextView = (TextView) findViewById(R.id.dns_tv);
            ivDefault = (ImageView) findViewById(R.id.auto_get_net_iv);
            if (ipResultLayout != null) {
                ipResultLayout.setOnClickListener(this);
            }
            if (alarmLayout != null) {
                alarmLayout.setOnClickListener(this);
            }
            if (gatewayLayout != null) {
                gatewayLayout.setOnClickListener(this);
            }
            if (dnsLayout != null) {
                dnsLayout.setOnClickListener(this);
            }
            if (ivDefault != null) {
                ivDefault.setOnClickListener(this);
            }
            RelativeLayout settingActionRl = (RelativeLayout) findViewById(R.id.settingaction_change_rl);
            if (settingActionRl != null) {
                settingActionRl.setOnClickListener(this);
                settingActionRl.setVisibility(View.VISIBLE);
            }
            RelativeLayout displayunitsRl = (RelativeLayout) findViewById(R.id.displayunits_change_rl);
            if (displayunitsRl != null) {
                displayunitsRl.setOnClickListener(this);
                displayunitsRl.setVisibility(View.VISIBLE);
            }
            RelativeLayout calibrateRl = (RelativeLayout) findViewById(R.id.calibrate_change_rl);
            if (calibrateRl != null) {
                calibrateRl.setOnClickListener(this);
                calibrateRl.setVisibility(View.VISIBLE);
            }
            RelativeLayout alertToneRl = (RelativeLayout) findViewById(R.id.alert_tone_language_rl);
            if (alertToneRl != null) {
                alertToneRl.setOnClickListener(this);
                alertToneRl.setVisibility(View.VISIBLE);
            }

        }
        // Group a0 reads deviceInfo without a null check.
        if (DeviceModelGroups.isModelGroupa0()) {
            if (deviceInfo.isDoorbell) {
                fisheyeLayout = (RelativeLayout) findViewById(R.id.smartlock_work_mode_rel);
                modeTv = modeTextView = (TextView) findViewById(R.id.work_mode_tv);
                if (fisheyeLayout != null) {
                    fisheyeLayout.setVisibility(View.VISIBLE);
                    fisheyeLayout.setOnClickListener(this);
                }
            }
            if (deviceInfo.getLockType() == 1) {
                harassmentOn = (RelativeLayout) findViewById(R.id.lock_time_rl);
                formatText = (TextView) findViewById(R.id.lock_time_tv);
                if (harassmentOn != null) {
                    harassmentOn.setVisibility(View.VISIBLE);
                    harassmentOn.setOnClickListener(this);
                }
            }

        }
        sdCardLayout = (RelativeLayout) findViewById(R.id.g4g_info_rel);
        if (sdCardLayout != null) {
            // The 4G info row is shown only when support4g is exactly 1. Any other value, or a
            // null deviceInfo, hides it.
            if (deviceInfo != null && deviceInfo.support4g == 1) {
                sdCardLayout.setVisibility(View.VISIBLE);
                sdCardLayout.setOnClickListener(this);
            } else {
                sdCardLayout.setVisibility(View.GONE);
            }
        }


        alarmLayout2 = (RelativeLayout) findViewById(R.id.cfg_ptz_selfcheck_rl);
        switchLayout = (RelativeLayout) findViewById(R.id.led_semaphore_rel);
        switchImage2 = (ImageView) findViewById(R.id.led_semaphore_iv);
        switchLayout2 = (RelativeLayout) findViewById(R.id.night_pir_white_light_rel);
        switchImage5 = (ImageView) findViewById(R.id.night_pir_white_light_iv);
        timerLayout = (RelativeLayout) findViewById(R.id.night_pir_sensitivity_rel);
        timerSubLayout = (RelativeLayout) findViewById(R.id.pir_sensitivity_rel);
        intervalText = (TextView) findViewById(R.id.pir_sensitivity_tv);
        recordSettingRl = (RelativeLayout) findViewById(R.id.ptz_track_rel);
        recordSwitchImage = (ImageView) findViewById(R.id.ptz_track_img);


        extraLayout = (RelativeLayout) findViewById(R.id.ptz_change_rel);
        switchImage3 = (ImageView) findViewById(R.id.ptz_img);

        wechatPushLayout = (RelativeLayout) findViewById(R.id.wechat_push_rl);
        pushSwitchImage = (ImageView) findViewById(R.id.wechat_push_iv);
        // pushSwitchImage is used without a check whenever wechat_push_rl exists. The device flag
        // is fetched only while the LAN search flag is set.
        if (wechatPushLayout != null && DeviceListFragment.isCloudEnabled()) {
            wechatPushLayout.setVisibility(View.VISIBLE);
            pushSwitchImage.setOnClickListener(this);
            if (deviceInfo != null && DeviceListFragment.isLanSearching) {
                CloudApi.getInstance().fetchDeviceFlag(deviceInfo.uid);
            }
        }
        // Group x hides the PTZ row right after it is shown. The later GONE wins, but the click
        // listener stays attached.
        if (deviceInfo != null && deviceInfo.getPtzSupport() == 1) {
            if (extraLayout != null) {

                extraLayout.setVisibility(View.VISIBLE);
                extraLayout.setOnClickListener(this);
                if (DeviceModelGroups.isModelGroupx()) {
                    extraLayout.setVisibility(View.GONE);
                }
            }
        }

        if (deviceInfo != null && deviceInfo.supportsWorkMode()) {
            if (!DeviceModelGroups.isModelGroupD()) {
                workModeLayout = (RelativeLayout) findViewById(R.id.workmode_change_rel);
                if (workModeLayout != null) {
                    // Doorbells keep the work mode row hidden, but the click listener is still
                    // set.
                    if (deviceInfo.isDoorbell) {
                        workModeLayout.setVisibility(View.GONE);
                    } else {
                        workModeLayout.setVisibility(View.VISIBLE);

                    }
                    workModeLayout.setOnClickListener(this);
                }
            }

        }
        if (deviceInfo != null && deviceInfo.getWifi4gSwitchSupport() == 1) {
            if (!DeviceModelGroups.isModelGroupD()) {
                // This runs before wifi4gonff_change_rel is looked up, so it cannot rely on
                // wifi4gLayout being bound on this pass.
                updateSettingVisibility1();
                wifi4gLayout = (RelativeLayout) findViewById(R.id.wifi4gonff_change_rel);
                if (wifi4gLayout != null) {
                    wifi4gLayout.setVisibility(View.VISIBLE);
                    wifi4gLayout.setVisibility(View.VISIBLE);
                    wifi4gLayout.setOnClickListener(this);
                }
                ivSwitch = (ImageView) findViewById(R.id.wifi4gonff_img);
                if (ivSwitch != null) {
                    ivSwitch.setVisibility(View.VISIBLE);
                }
            }
        }

        // levelNames holds the TimeZoneList string array.
        levelNames = getResources().getStringArray(R.array.TimeZoneList);
        thumbnailImage = arrowView3 = (ImageView) findViewById(R.id.camera_iv);
        deviceNameText = (TextView) findViewById(R.id.camera_name_tv);
        hintText = (TextView) findViewById(R.id.camera_uid_tv);
        irModeText = (TextView) findViewById(R.id.ir_tv);
        lightModeText = (TextView) findViewById(R.id.irled_tv);
        statusText2 = (TextView) findViewById(R.id.sdcard_free_size_tv);
        statusText3 = (TextView) findViewById(R.id.txtWiFiSSID);
        checkIv = (ImageView) findViewById(R.id.wifi_signl_iv);
        alertToneImage = (ImageView) findViewById(R.id.wifi_lock_iv);
        ipText = (TextView) findViewById(R.id.time_zone_tv);
        flipModeText = (TextView) findViewById(R.id.filp_tx);
        frequencyText = (TextView) findViewById(R.id.environment_tx);
        switchImage4 = (ImageView) findViewById(R.id.protection_enable_iv);
        timeValueText = dnsText = (TextView) findViewById(R.id.motion_detection_tv);
        pushModeText = (TextView) findViewById(R.id.event_notification_tv);
        titleTextView = modeText = (TextView) findViewById(R.id.record_model_tv);
        statusIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
        advancedLayout = (RelativeLayout) findViewById(R.id.pir_change_ll);
        presetLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);
        seekBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
        // Seek bar progress runs from 0 to 255. Changes are reported to this activity through
        // onProgressChanged.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(this);
        alarmAreaRl = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
        durationText = (TextView) findViewById(R.id.pir_change_timedelay_tv);
        alarmAreaLayout = (RelativeLayout) findViewById(R.id.pir_change_lever_ll);
        globalLayout = (RelativeLayout) findViewById(R.id.pir_battery_level_rel);

        timeLayout = (RelativeLayout) findViewById(R.id.recroding_time_rl);
        if (timeLayout != null) {
            labelView = (TextView) findViewById(R.id.recroding_time_value_tv);
            timeLayout.setOnClickListener(this);
        }
        if (DeviceModelGroups.isModelGroupW()) {

            extraCardLayout = (RelativeLayout) findViewById(R.id.pir_eyedot_change_level_ll);
            levelText = (TextView) findViewById(R.id.pir_change_level_tv);
            intervalValueTextView = (TextView) findViewById(R.id.pir_change_level_tv2);
            if (intervalValueTextView != null) {

                // This shows chooseValue as a plain number. In group I, the level label below
                // replaces it.
                intervalValueTextView.setText("" + chooseValue);
            }
            // level is bucketed as follows. Below 3, including negative values, shows the Di
            // string. 3 to 6 shows Zhong. 7 to 254 shows Gao. For example, level 5 shows Zhong.
            // At 255 or above no branch matches, and the numeric text set above stays.
            if (DeviceModelGroups.isModelGroupI()) {
                if (deviceInfo.level < 3) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Di);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String messageStr = getString(R.string.MyCameraFcammaxmaxproStringMix_Di);
                        intervalValueTextView.setText("" + messageStr);
                    }
                } else if (deviceInfo.level < 7) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong);
                        intervalValueTextView.setText("" + message);
                    }
                } else if (deviceInfo.level < 255) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Gao);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Gao);
                        intervalValueTextView.setText("" + message);
                    }
                }
            }
            if (extraCardLayout != null) {
                // the PIR level row is shown where it is bound (hidden in the layout)
                extraCardLayout.setVisibility(View.VISIBLE);
                extraCardLayout.setOnClickListener(this);
            }
        }

        if (alarmAreaRl != null) {
            alarmAreaRl.setOnClickListener(this);
        }
        switchImage = (ImageView) findViewById(R.id.pir_iv);

        batteryIcon = (ImageView) findViewById(R.id.doorbell_battery_img);
        if (DeviceModelGroups.isModelGrouph1()) {
            // batteryIcon is used without a null check, so doorbell_battery_img must exist in this
            // layout.
            batteryIcon.setImageResource(R.drawable.wtwsrcimage_full_transparent);
        }
        indicatorImageView = statusImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        audioLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        durationTextView = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
        // The delay text reads "0" until a device value updates it.
        durationTextView.setText("0");
        recordLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
        recordLayout.setOnClickListener(this);
        motionSwitch = (ImageView) findViewById(R.id.motion_enable_iv);
        arrowView = (ImageView) findViewById(R.id.summertime_mark_iv);
        infraredLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        settingsLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
        settingsLayout.setOnClickListener(this);

        irLayout = (RelativeLayout) findViewById(R.id.privacy_pwd_rl);
        irLayout.setOnClickListener(this);
        arrowView2 = (ImageView) findViewById(R.id.privacy_mode_img);

        if (connection != null) {
            int switchValue = connection.privacyMode;
        }
        // Both privacy rows start hidden. irLayout follows settingsLayout's visibility in every
        // branch below. With settingsLayout hidden here, both rows stay hidden unless
        // settingsLayout is shown first.
        settingsLayout.setVisibility(View.GONE);
        irLayout.setVisibility(View.GONE);
        if (DeviceModelGroups.isSummerTimeSupported(deviceInfo) || "13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())
            || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("14") || WTWAT_UbiaApplication.versionSuffix.equals("10")) {
            if (settingsLayout.getVisibility() == View.VISIBLE) {
                irLayout.setVisibility(View.VISIBLE);
            } else {
                irLayout.setVisibility(View.GONE);
            }

        } else {
            irLayout.setVisibility(View.GONE);
        }
        if (settingsLayout.getVisibility() == View.VISIBLE) {
            irLayout.setVisibility(View.VISIBLE);
        } else {
            irLayout.setVisibility(View.GONE);
        }

        alarmEnableLayout = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);

        deleteSdLayout = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);

        cameraCheckLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        cameraResolutionRow = (RelativeLayout) findViewById(R.id.irled_change_rl);

        sdCardText = (TextView) findViewById(R.id.format_sd_card_tv);
        sdCardText.setOnClickListener(this);

        // In group D, a doorbell reads a no-disturb flag stored per uid, under the key
        // "IS_NODISTRUB_CHECKED" plus uid, defaulting to false. The switch is inverted: no-disturb
        // checked shows the switch off. Other devices follow pushEnabled and set the switch as a
        // background, not as the image source.
        if (DeviceModelGroups.isModelGroupD()) {
            RelativeLayout notificationSwitchRl = (RelativeLayout) findViewById(R.id.notification_switch_rl);
            if (notificationSwitchRl != null) {
                notificationSwitchRl.setOnClickListener(this);
                notificationSwitchRl.setVisibility(View.VISIBLE);
                ImageView switchIv = (ImageView) findViewById(R.id.notification_switch_iv);
                arrowIv = notificationSwitchImage = switchIv;
                if (deviceInfo.isDoorbell) {
                    noDisturbChecked = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + deviceInfo.uid, false);
                    if (noDisturbChecked) {
                        notificationSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    } else {
                        notificationSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }
                } else {
                    boolean pushEnabled = deviceInfo.pushEnabled == 1;
                    if (!pushEnabled) {
                        switchIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_off);
                    } else if (pushEnabled) {
                        switchIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }
                }
            }
            // doorbellnotify_rl may be absent, so it is null-checked here. The a0 path further
            // down does not check it.
            if (deviceInfo.isDoorbell) {
                doorbellNotifyRl = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
                if (doorbellNotifyRl != null) {
                    doorbellNotifyRl.setOnClickListener(this);
                    doorbellNotifyRl.setVisibility(View.VISIBLE);
                }
            }
        }

        RelativeLayout formatRl = (RelativeLayout) findViewById(R.id.format_sd_card_rl);

        if (formatRl != null) {
            formatRl.setOnClickListener(this);
        }
        // These rows are used without null checks, so every one of them must exist in the layout.
        advancedLayout.setOnClickListener(this);
        presetLayout.setOnClickListener(this);
        cameraResolutionRow.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);
        alarmEnableLayout.setOnClickListener(this);
        deleteSdLayout.setOnClickListener(this);
        cameraCheckLayout.setOnClickListener(this);

        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.camera_details_rl).setOnClickListener(this);
        headerLayout = dateFormatRow = (RelativeLayout) findViewById(R.id.wifi_change_rl);
        dateFormatRow.setOnClickListener(this);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
        findViewById(R.id.filp_change_rl).setOnClickListener(this);

        findViewById(R.id.environment_change_rl).setOnClickListener(this);
        findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        findViewById(R.id.ir_change_rl).setOnClickListener(this);
        findViewById(R.id.global_protection_ll).setOnClickListener(this);
        findViewById(R.id.record_model_change_rl).setOnClickListener(this);
        // In group D, doorbells get the record model and PIR rows. Other devices hide the PIR row.
        if (DeviceModelGroups.isModelGroupD()) {
            if (deviceInfo.isDoorbell) {
                findViewById(R.id.record_model_change_rl).setVisibility(View.VISIBLE);
                advancedLayout.setVisibility(View.VISIBLE);
            } else {
                advancedLayout.setVisibility(View.GONE);

            }
        }
        findViewById(R.id.del_camera_tv).setOnClickListener(this);
        findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
        findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
        ptzLayout = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
        ptzLayout.setOnClickListener(this);

        findViewById(R.id.push_management_rl).setOnClickListener(this);
        findViewById(R.id.login_management_rl).setOnClickListener(this);
        findViewById(R.id.loginauthorize_management_rl).setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.finger_lock_user_rl);
        secondaryLayout = (RelativeLayout) findViewById(R.id.finger_lock_log_rl);
        alarmImage = (ImageView) findViewById(R.id.fingerlock_log_line);
        ImageView bottomLine = (ImageView) findViewById(R.id.bottom_line);
        ImageView bottomLine2 = (ImageView) findViewById(R.id.bottom_line2);
        ImageView bottomLine3 = (ImageView) findViewById(R.id.bottom_line3);

        // An a0 device opened from the camera fragment shows only the doorbell notify row. The
        // whole normal settings scroll view is hidden. doorbellnotify_rl must exist on this path.
        if (DeviceModelGroups.isModelGroupa0() && fromCameraFragment) {
            doorbellNotifyRl = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
            doorbellNotifyRl.setVisibility(View.VISIBLE);
            doorbellNotifyRl.setOnClickListener(this);
            ScrollView mScrollView = (ScrollView) findViewById(R.id.shownormalall);
            if (mScrollView != null) {
                mScrollView.setVisibility(View.GONE);
            }
        }
        ironChangeLayout = (RelativeLayout) findViewById(R.id.smartlock_pwd_change_rl);

        // The lock password row appears for an owner in group a0, or for any group d0 device whose
        // lock type is 1. The second condition dereferences deviceInfo directly.
        if ((deviceInfo != null && deviceInfo.isOwner
            && DeviceModelGroups.isModelGroupa0()) || (DeviceModelGroups.isModelGroupd0() && deviceInfo.getLockType() == 1)) {
            if (ironChangeLayout != null) {
                ironChangeLayout.setVisibility(View.VISIBLE);
                ironChangeLayout.setOnClickListener(this);
            }
        }
        cameraVoiceRow = (RelativeLayout) findViewById(R.id.smartlock_user_management_rl);
        if (cameraVoiceRow != null) {
            if (DeviceModelGroups.isModelGroupa0() || DeviceModelGroups.isModelGroupd0()) {
                if (deviceInfo != null && deviceInfo.getLockType() == 1 && deviceInfo.isOwner) {
                    cameraVoiceRow.setVisibility(View.VISIBLE);
                    cameraVoiceRow.setOnClickListener(this);
                }
            }
        }

        // A lock of type 1 in group a0 hides the finger-lock user and log rows. Every other device
        // shows them and hides the three bottom divider lines.
        if (null != rootLayout) {
            if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                rootLayout.setVisibility(View.GONE);
                if (null != secondaryLayout) {
                    secondaryLayout.setVisibility(View.GONE);
                }
                if (null != alarmImage) {
                    alarmImage.setVisibility(View.VISIBLE);
                }
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                rootLayout.setOnClickListener(this);
                if (null != secondaryLayout) {
                    secondaryLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setOnClickListener(this);
                }
                if (null != alarmImage) {
                    alarmImage.setVisibility(View.VISIBLE);
                }
                if (null != bottomLine) {
                    bottomLine.setVisibility(View.GONE);
                }
                if (null != bottomLine2) {
                    bottomLine2.setVisibility(View.GONE);
                }
                if (null != bottomLine3) {
                    bottomLine3.setVisibility(View.GONE);
                }
            }
        }

        // In group e0, user management is shown only in group a1. Outside a1, the authorize row is
        // hidden as well. The owner check comes last, so a non-owner never sees the row, whatever
        // the group.
        if (DeviceModelGroups.isModelGroupe0()) {
            findViewById(R.id.loginauthorize_management_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
            RelativeLayout userManagementRl = (RelativeLayout) findViewById(R.id.home_user_management_rl);
            if (userManagementRl != null) {

                if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                    userManagementRl.setVisibility(View.GONE);
                } else {
                    if (DeviceModelGroups.isModelGroupa1()) {
                        userManagementRl.setVisibility(View.VISIBLE);
                    } else {
                        userManagementRl.setVisibility(View.GONE);
                        findViewById(R.id.loginauthorize_management_rl).setVisibility(View.GONE);
                    }
                    if (deviceInfo != null && !deviceInfo.isOwner) {
                        userManagementRl.setVisibility(View.GONE);
                    }
                    userManagementRl.setOnClickListener(this);
                }

            }
        } else {
            findViewById(R.id.loginauthorize_management_rl).setVisibility(View.GONE);
            findViewById(R.id.login_management_rl).setVisibility(View.GONE);
            RelativeLayout userManagementRl = (RelativeLayout) findViewById(R.id.home_user_management_rl);
            if (userManagementRl != null) {

                if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                    userManagementRl.setVisibility(View.GONE);
                } else {
                    if (DeviceModelGroups.isModelGroupD()) {
                        userManagementRl.setVisibility(View.VISIBLE);
                    } else {
                        if (DeviceModelGroups.isModelGroupa1()) {
                            userManagementRl.setVisibility(View.VISIBLE);
                        } else {
                            userManagementRl.setVisibility(View.GONE);
                        }
                    }
                    if (deviceInfo != null && !deviceInfo.isOwner) {
                        userManagementRl.setVisibility(View.GONE);
                    }
                    userManagementRl.setOnClickListener(this);
                }

            }
        }
        // connection is looked up again by deviceUid. Because this runs after the e0 block, it
        // alone decides the final visibility of login_management_rl. Whatever the blocks above set
        // for that row is overridden here.
        connection = IotcDeviceManager.getInstance().findSession(deviceUid);
        if (connection != null && connection.isLoginManageEnabled()) {
            findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_management_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.info_check_rl).setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.fq_code_iv);
        titleText = (TextView) findViewById(R.id.nike_name_tv);
        nameLayout = (RelativeLayout) findViewById(R.id.nike_name_change_rl);
        // The name row is clickable when there is no deviceInfo, for the owner, or in group K or
        // N. Otherwise it is hidden.
        if (deviceInfo == null || deviceInfo.isOwner || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            nameLayout.setOnClickListener(this);
        } else {
            nameLayout.setVisibility(View.GONE);
        }

        // In group N, nameSwitch overrides the owner rule above. A value of 0 hides the row, and
        // any other value shows it, even for a non-owner. This branch reads deviceInfo and
        // nameswitch_rel without null checks.
        if (DeviceModelGroups.isModelGroupN()) {
            if (deviceInfo.nameSwitch == 0) {
                nameLayout.setVisibility(View.GONE);
            } else {
                nameLayout.setVisibility(View.VISIBLE);
            }
            RelativeLayout nameSwitchRl = (RelativeLayout) findViewById(R.id.nameswitch_rel);

            nameSwitchRl.setOnClickListener(this);
            nameSwitchRl.setVisibility(View.VISIBLE);
        }

        cameraPwdLayout = (RelativeLayout) findViewById(R.id.camera_pwd_change_rl);
        cameraPwdLayout.setOnClickListener(this);

        // In groups K and N, only the owner sees the camera password row.
        if (deviceInfo != null && (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN())) {
            if (!deviceInfo.isOwner) {
                cameraPwdLayout.setVisibility(View.GONE);
            }
        }
        alarmLayout3 = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        alarmLayout3.setOnClickListener(this);

        // Doorbells and devices with sensorMode 1 lose the motion rows. In group D the next block
        // decides again from isDoorbell alone. So a group D non-doorbell with sensorMode 1 shows
        // them again.
        if (deviceInfo.isDoorbell || deviceInfo.sensorMode == 1) {
            audioLayout.setVisibility(View.GONE);
            RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
            dnsReal.setVisibility(View.GONE);
        }
        if (DeviceModelGroups.isModelGroupD()) {
            if (deviceInfo.isDoorbell) {
                audioLayout.setVisibility(View.GONE);
                RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
                dnsReal.setVisibility(View.GONE);
            } else {
                audioLayout.setVisibility(View.VISIBLE);
                RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
                dnsReal.setVisibility(View.VISIBLE);
            }
        }

        wechatLayout = (RelativeLayout) findViewById(R.id.camera_wx_rl);
        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(this);
        }
        View resetView = findViewById(R.id.reset_camera_tv);
        if (resetView != null) {
            resetView.setOnClickListener(this);
            resetView.setVisibility(View.VISIBLE);
        }
        // Only group A starts the load thread.
        if (DeviceModelGroups.isModelGroupA()) {
            startLoadThread();
        }
        updateHumanDetection();
        updateResolutionView();
        // The temperature callback is registered only when sensorMode is 1. Network views are
        // bound only when networkMode is 1.
        if (deviceInfo.sensorMode == 1) {
            registerTemperatureCallback();
        }
        if (deviceInfo.getNetworkMode() == 1) {
            bindViews();
        }
        // These refreshes read views bound above, so they must run after all the findViewById
        // calls.
        refreshRecordSwitch();
        refreshViewVisibility();
        refreshSwitchState();
        refreshAlarmSwitch();
    }


    private TextView titleTextView;

    private boolean isCharging;

    private TextView motionLabel;

    private String allSupportedResolutions;

    private boolean isListReceived;

    private RelativeLayout hdrLayout;

    private RelativeLayout rotateLayout;

    private ImageView hdrIV;

    private ImageView lowPowerImage;

    private RelativeLayout defenceLayout;

    private RelativeLayout bluetoothLayout;

    private int switchValue;

    private CloudSaveProvider customProvider;

    private TextView modeTv;

	private int mode=0;

    private boolean isRequesting = false;

    private boolean isSaving = false;

    private int fluencyMode = -1;

    private int currentPage = 1;

    private boolean isChanged = false;

    private boolean isReady = false;

    /**
     * Starts empty, so refreshWifiEncryption matches nothing and leaves isWifiEncrypted false
     * until entries are added.
     */
    private List<com.tutk.IOTC.IOTCProtocol.IpcEntry> goodsList = new ArrayList<>();

    private boolean isEditing = false;


    /**
     * The loading overlay is shown before the request is sent. Nothing in this method hides it, so
     * it stays up until a later callback calls concealLoading. The second argument is 2 when
     * hasPendingChange is set and 0 otherwise.
     */
    private void sendSwitchCommand() {

        loadingDialog2.showLoading();

        if (hasPendingChange) {
            IotcDeviceManager.getInstance().setEnableMode(deviceInfo.uid, 2);
        } else {
            IotcDeviceManager.getInstance().setEnableMode(deviceInfo.uid, 0);
        }
    }


    /**
     * Compares wifiSsid with the bytesToHex (text) form of each entry. A null wifiSsid matches nothing. isWifiEncrypted is not reset before the
     * loop: if no entry matches, it keeps its previous value. If several entries match, the last
     * one wins.
     */
    private void refreshWifiEncryption() {
        for (int i = 0; i < goodsList.size(); i++) {
            com.tutk.IOTC.IOTCProtocol.IpcEntry goods = goodsList.get(i);


            if (wifiSsid != null && wifiSsid.equals(bytesToHex(goods.ssid))) {
                int wifiEncryptMode = goods.encryptionType;

                // Modes 2 to 10 count as encrypted. 0, 1 and any value outside 0 to 10 count as
                // unencrypted, and values outside 0 to 10 are logged as "Unknown".
                if (wifiEncryptMode >= 2 && wifiEncryptMode <= 10) {
                    isWifiEncrypted = true;
                } else {
                    isWifiEncrypted = false;
                }


                String modeText = "Unknown";
                switch (wifiEncryptMode) {
                    case 0:
                        modeText = "Open";
                        break;
                    case 1:
                        modeText = "None";
                        break;
                    case 2:
                        modeText = "WEP";
                        break;
                    case 3:
                        modeText = "WPA TKIP";
                        break;
                    case 4:
                        modeText = "WPA AES";
                        break;
                    case 5:
                        modeText = "WPA2 TKIP";
                        break;
                    case 6:
                        modeText = "WPA2 AES";
                        break;
                    case 7:
                        modeText = "WPA PSK TKIP";
                        break;
                    case 8:
                        modeText = "WPA PSK AES";
                        break;
                    case 9:
                        modeText = "WPA2 PSK TKIP";
                        break;
                    case 10:
                        modeText = "WPA2 PSK AES";
                        break;
                }

                System.out.println("wifi加密方式: " + modeText);
                // The signal icon changes only for a matching entry. Otherwise it keeps whatever
                // was set before.
                checkIv.setBackgroundResource(DeviceChecker.getSignalResId(goods.signal));
            }
        }

        // Runs even when no entry matched, so the icon reflects the carried-over flag.
        if (isWifiEncrypted) {
            alertToneImage.setVisibility(View.VISIBLE);
        } else {
            alertToneImage.setVisibility(View.GONE);
        }
    }



    private void showLoadingText() {
        statusText3.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
        statusText3.setTypeface(null, Typeface.BOLD_ITALIC);
    }


    /**
     * The callback can arrive off the UI thread, so all view work is posted with runOnUiThread.
     */
    private void registerProtectCallback() {
        GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {


            @Override
            public void getAlarmProtectcallback(String str, int nums, boolean nums2) {


                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The overlay is hidden before the uid check, so a reply for a different
                        // device still dismisses the loading state.
                        if (loadingDialog2 != null) {
                            loadingDialog2.concealLoading();

                        }
                        if (!str.equals(deviceInfo.uid)) {
                            return;
                        }
                        // true maps to state 0 (armed, switch on) and false to state 1 (disarmed,
                        // switch off).
                        if (nums2) {

                            setSwitchState(0, true);
                        } else {
                            setSwitchState(1, true);


                        }
                    }
                });
            }
        });
    }



    /**
     * State 0 means armed and state 1 disarmed. Any other value clears armed and leaves the image
     * unchanged. Sound plays only with withSound, isListReceived and model group b1 all true. Each
     * sound creates a new MediaPlayer and overwrites the field.
     */
    private void setSwitchState(int state, boolean withSound) {
        armed = (state == 0);
        if (state == 1) {


            switchImage4.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_off);
            if (withSound && isListReceived && DeviceModelGroups.isModelGroupb1()) {
                mediaPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getDisarmingSoundResId());
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }


        } else if (state == 0) {
            switchImage4.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_on);
            if (withSound) {
                if (isListReceived && DeviceModelGroups.isModelGroupb1()) {
                    mediaPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getArmingSoundResId());
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                }
            }
        }

    }


    /**
     * Each header row toggles its body between VISIBLE and GONE. Bodies are looked up at click
     * time, and rows missing from the layout get no listener.
     */
    private void bindSectionToggles() {
        View deviceDetailTitleLl = findViewById(R.id.device_detail_title_ll);
        if (deviceDetailTitleLl != null) {
            deviceDetailTitleLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View section = findViewById(R.id.device_detail_ll);
                    if (section != null) {
                        if (section.getVisibility() == View.VISIBLE) {
                            section.setVisibility(View.GONE);
                        } else {
                            section.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        View device_net_title_ll = findViewById(R.id.device_net_title_ll);
        if (device_net_title_ll != null) {
            device_net_title_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View section = findViewById(R.id.device_net_ll);
                    if (section != null) {
                        if (section.getVisibility() == View.VISIBLE) {
                            section.setVisibility(View.GONE);
                        } else {
                            section.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        View device_record_title_ll = findViewById(R.id.device_record_title_ll);
        if (device_record_title_ll != null) {
            device_record_title_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View section = findViewById(R.id.device_record_ll);
                    if (section != null) {
                        if (section.getVisibility() == View.VISIBLE) {
                            section.setVisibility(View.GONE);
                        } else {
                            section.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }



    /**
     * Only value 1 shows infraredLayout. Values other than 0, 1 and 2 leave both the title and the
     * layout untouched.
     */
    private void updateRecordModeText2(int value) {
        if (value == 0) {

            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
            infraredLayout.setVisibility(View.GONE);

        } else if (value == 1) {

            infraredLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));

        } else if (value == 2) {

            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
            infraredLayout.setVisibility(View.GONE);

        }
    }


    private static boolean isEnabled() {
        return true;
    }


    /**
     * Save and apply results both post 1001 on failure, so the handler cannot tell the two
     * failures apart. On success they post 12 and 11.
     */
    private void registerDeviceCallback() {


        ForwardingDispatcher.getInstance().setListener(new ForwardingListener() {


            @Override
            public void onForwardStatus(boolean nums2) {
                if (nums2) {
                    messageHandler.sendEmptyMessage(12);
                } else {
                    messageHandler.sendEmptyMessage(1001);
                }

            }

            @Override
            public void onForwardProgress(int channel, int nums) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatteryDisplay(nums);
                    }
                });
            }

            @Override
            public void onForwardDevice(CameraDevice device) {

                // All view refreshes run on the UI thread. The cloud info load further down runs
                // on the callback's own thread, so it may start before these refreshes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        refreshViewVisibility();
                        refreshRecordSwitch();
                        refreshSwitchState();
                        refreshTimeText();
                        refreshAlarmSwitch();


                        if (DeviceModelGroups.isModelGroupN()) {

                            // The extra settings refresh needs both model group N and
                            // settingsSupport equal to 1.
                            if (device.settingsSupport == 1) {

                                refreshSettings();
                            }
                        }


                        if (device.hasCloudSwitch()) {
                            // These views are looked up only here. The two fields stay null until
                            // a config reports a cloud switch.
                            ossSwitchLayout = findViewById(R.id.ossswitch_change_ll);
                            if (ossSwitchLayout != null) {
                                ossSwitchLayout.setVisibility(View.VISIBLE);
                                ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);

                            }
                            ossSwitchImage = findViewById(R.id.ossswitch_iv);
                            if (ossSwitchImage != null) {
                                ossSwitchImage.setVisibility(View.VISIBLE);
                                setSwitchImage(ossSwitchImage, device.getCloudSwitch() == 1);

                            }


                        }


                        // powerMode and intervalMode are copied only when their label view exists.
                        // Without that view, the fields keep their old values.
                        if (modeTv != null) {

                            channelIndex3 = device.powerMode;

                            updateModeText();
                        }


                        if (formatText != null) {

                            mode = device.intervalMode;

                            updateSecondsLabel();
                        }

                        if (levelText != null) {
                            levelText.setText("" + device.sensitivity);

                        }
                        if (intervalValueTextView != null) {
                            intervalValueTextView.setText("" + device.sensitivity);

                        }

                        if (DeviceModelGroups.isModelGroupI()) {

                            if (device.sensitivity < 3) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));

                                }
                            } else if (device.sensitivity < 7) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));

                                }
                            } else if (device.sensitivity < 255) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));

                                }

                            }

                        }


                        // Each of these device fields counts as on only when it equals 1.
                        // protectState keeps the raw forceRecord value, not just on/off.
                        updateSwitchImage(device.mainSwitch == 1);

                        setSwitchState4(device.secondSwitch == 1);

                        protectState = device.forceRecord;
                        updateForceRecordSwitch(protectState == 1);


                        showDuration(device.duration);


                        updateHumanDetection();


                        updateResolutionView();


                    }
                });


                if (device.cloudEnabled == 1) {
                    if (customProvider != null) {
                        customProvider.loadCloudInfo(deviceUid);
                    }

                }
            }

            @Override
            public void onForwardChannel(String channelUri, boolean nums2) {


            }

            @Override
            public void onForwardRange(int config, int value) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values outside 0 to 255 drop the whole update, including the duration
                        // text.
                        if (value < 0 || value > 255) {
                            return;
                        }
                        seekBar.setProgress(value);
                        showDuration(config);
                    }
                });
            }

            @Override
            public void onForwardFlag(boolean nums2) {
                if (nums2) {
                    messageHandler.sendEmptyMessage(11);
                } else {
                    messageHandler.sendEmptyMessage(1001);
                }
            }
        });
    }



    private void setSwitchImage(ImageView v, boolean itemState) {
        if (!itemState) {

            v.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

        } else {
            v.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        }
    }


    /**
     * sync false and not editing returns RESULT_CANCELED. sync false while editing does nothing at
     * all. Both sync branches apply the same checks: the name must not be empty, the code must be
     * exactly 20 characters, and devicePassword must not be empty. The password always comes from
     * devicePassword, never from a text field.
     */
    private void saveDeviceSettings(boolean sync) {
        if (!sync && !isEditing) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else {
            if (sync && isEditing) {
                String name = deviceNameText.getText().toString();
                String code = hintText.getText().toString();
                String username = deviceInfo.account;
                String password = this.devicePassword;
                if (name.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                }
                if (code.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                    return;
                }
                // A code of 19 or 21 characters is rejected here.
                if (code.length() != 20) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                    return;
                }
                if (this.devicePassword == null || this.devicePassword.length() <= 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                    return;
                }
                // All comparisons ignore case, so a change in letter case alone is treated as no
                // change and is never written. The unchanged path still returns RESULT_OK.
                if (name.equalsIgnoreCase(this.deviceInfo.name) && code.equalsIgnoreCase(this.deviceInfo.uid) && username.equalsIgnoreCase(this.deviceInfo.account) && password.equalsIgnoreCase(this.deviceInfo.password)) {
                    Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(), 0).show();
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                }
                // The in-memory device is updated before the database row. Both database calls
                // pass empty strings for the two middle text arguments.
                this.deviceInfo.name = name;
                this.deviceInfo.uid = code;
                this.deviceInfo.account = username;
                this.deviceInfo.password = password;
                DatabaseManager.getInstance().updateDeviceInfoByDBID(this.deviceInfo.dbId, code, name, "", "", username, password, this.deviceInfo.notifyMode, this.deviceInfo.channel, this.deviceInfo.shareFlag);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(), 0).show();
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            if (sync && !isEditing) {
                String name2 = deviceNameText.getText().toString();
                String code2 = hintText.getText().toString();
                String username2 = deviceInfo.account;
                String password2 = this.devicePassword;
                if (name2.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                }
                if (code2.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                    return;
                }
                if (code2.length() != 20) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                    return;
                }
                if (this.devicePassword == null || this.devicePassword.length() <= 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                    return;
                }
                if (name2.equalsIgnoreCase(this.deviceInfo.name) && code2.equalsIgnoreCase(this.deviceInfo.uid) && username2.equalsIgnoreCase(this.deviceInfo.account) && password2.equalsIgnoreCase(this.deviceInfo.password)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                }
                String curPassword = this.deviceInfo.password;
                // Set only when the password differs ignoring case. It is never cleared here.
                if (!password2.equalsIgnoreCase(curPassword)) {
                    this.deviceInfo.passwordChanged = true;
                }
                this.deviceInfo.name = name2;
                this.deviceInfo.uid = code2;
                this.deviceInfo.account = username2;
                this.deviceInfo.password = password2;
                DatabaseManager db = DatabaseManager.getInstance();
                long id = this.deviceInfo.dbId;
                db.updateDeviceInfoByDBID(id, code2, name2, "", "", username2, password2, this.deviceInfo.notifyMode, this.deviceInfo.channel, this.deviceInfo.shareFlag);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }



    private void updateLayoutVisibility() {
        if (deviceInfo == null) {
            return;
        }
        batteryLayout = findViewById(R.id.battary_ll);
        View alertSettingsContainer = findViewById(R.id.camera_alarm_setting_ll);
        RelativeLayout qrCodeContainer = findViewById(R.id.qr_code_rl);

        if (deviceInfo.isBatteryDevice || DeviceModelGroups.isModelGroupI() || deviceInfo.powerType == 1) {
            // Show battery UI; hide alarm settings UI
            if (batteryLayout != null) {
                if (deviceInfo.isBatteryDevice || deviceInfo.powerType == 1) {
                    if (deviceInfo != null) {
                        String model = deviceInfo.model;
                        // This is a substring test, so any model name containing C11 shows battery
                        // only while charging.
                        if (model != null && model.contains("C11")) {
                            // C11 models show the battery only while charging
                            if (isCharging) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            } else {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            batteryLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        batteryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // For battery devices the QR row is hidden, but it still gets a click listener.
            if (qrCodeContainer != null && deviceInfo.isBatteryDevice) {
                qrCodeContainer.setVisibility(View.GONE);
                qrCodeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The QR work runs on the executor, off the UI thread. deviceInfo.uid is
                        // read at click time, so a saved uid change is picked up.
                        ExecutorHelper.instance.execute(new Runnable() {


                            @Override
                            public void run() {
                                AppLog.logCaller("save. savePhotoToDCIM");
                                showQrCode2(deviceInfo.uid);
                            }
                        });
                    }
                });
            }
            if (alertSettingsContainer != null) {
                alertSettingsContainer.setVisibility(View.GONE);
            }
        } else {
            // Show alarm settings UI; hide battery UI
            if (batteryLayout != null) {
                batteryLayout.setVisibility(View.GONE);
            }
            if (alertSettingsContainer != null) {
                alertSettingsContainer.setVisibility(View.VISIBLE);
            }
            if (qrCodeContainer != null) {
                qrCodeContainer.setVisibility(View.VISIBLE);
                qrCodeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExecutorHelper.instance.execute(new Runnable() {


                            @Override
                            public void run() {
                                AppLog.logCaller("save. savePhotoToDCIM");
                                showQrCode2(deviceInfo.uid);
                            }
                        });
                    }
                });
            }
        }
    }



    /**
     * requestUpgradeInfo is called once now and again on every onName result.
     */
    private void registerUpdateListener() {
        IotcDeviceManager.getInstance().requestUpgradeInfo(this.deviceUid);
        NameResultManager.getInstance().setCallback(new OnNameResultListener() {
            @Override
            public void onName(String str, boolean z) {
                IotcDeviceManager.getInstance().requestUpgradeInfo(WTWAT_DeviceIpcSettingActivity.this.deviceUid);
            }

            @Override
            public void onNameCode(String str, boolean z, final int i2) {
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WTWAT_DeviceIpcSettingActivity.this.ivSwitch != null) {
                            WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setVisibility(View.VISIBLE);
                            // Only 1 counts as on. Any other value sets switchValue to 0 and shows
                            // the off image. The switch becomes visible on the first result.
                            if (i2 == 1) {
                                WTWAT_DeviceIpcSettingActivity.this.switchValue = 1;
                                WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                                return;
                            }
                            WTWAT_DeviceIpcSettingActivity.this.switchValue = 0;
                            WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                        }
                    }
                });
            }
        });
    }

    private static String cachedDeviceUid;

    private ProgressOverlay2 progressView;

    private TextView statusTextView;


    /**
     * For frequencyMode, extraValue, channelIndex2, lastOption3 and flipMode, -1 means the current
     * value is not yet known. The setters send nothing until it is.
     */
    private int frequencyMode = -1;

    private int extraValue = -1;

    private int lastOption3 = -1;

    private int lastChannel = -1;

    private boolean isRecording = false;

    private boolean isAudioEnabled;


    private byte[] frameBuffer;

    private ImageView indicatorImageView;

    private ImageView iconImageView;

    private TextView labelTextView;


    private int coverageValue = 220;

    long lastTimestamp = 0L;


	/**
	 * Action values 0 to 4 used by this screen. ModeZero resets presetIndex, and ModeThree and
	 * FOUR select the defense-zone state when arming or disarming.
	 */
	public class CameraActionCodes {
		public static final int ModeZero = 0x00;
		public static final int ModeOne = 0x01;
		public static final int ModeTwo = 0x02;
		public static final int ModeThree = 0x03;
		public static final int FOUR = 0x04;
	}


    private void showQrCode2(String qrContent) {
        try {
            //需要引入core包
            if (qrContent == null||"".equals(qrContent)||qrContent.length()<1) {
                return;
            }
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);

            int screenWidth = manager.getDefaultDisplay().getWidth();
            int w = screenWidth-200 ;
            int h = w ;

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // The code is drawn at the screen width minus 200 px so that the 100 px margin added
            // on each side below still fits the screen. For example, a 1080 px wide display gives
            // an 880 x 880 request.
            BitMatrix matrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, w, h, hst);
            // The encoder adds its own quiet zone. The enclosing rectangle (left, top, width,
            // height) marks the set modules, and only that area is copied, so the margin below is
            // the only border.
            int[] tmp = matrix.getEnclosingRectangle();
            int left, top, width, height;
            left = tmp[0];
            top = tmp[1];
            width = tmp[2] + 1;
            height = tmp[3] + 1;

            // The cropped matrix is one module larger than the reported extent in each direction.
            // The copy loops below index it by that enlarged size.
            BitMatrix mymatrix = new BitMatrix(width, height);
            mymatrix.clear();
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (matrix.get(y + left, x + top)) {
                        mymatrix.set(y, x);
                    }
                }
            }

            width = mymatrix.getWidth();
            height = mymatrix.getHeight();

            //创建二维码图像
            int[] pixels = new int[width * height];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (mymatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // A 100 px white border is added on every side. For example, an 800 x 800 crop becomes
            // a 1000 x 1000 bitmap with the code drawn starting at (100, 100).
            width += 200;
            height += 200;
            int[] ints = new int[width * height];

            //设置背景颜色
            Arrays.fill(ints, 0xffffffff);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //设置图片颜色
            bitmap.setPixels(ints, 0, width, 0, 0, width, height);
            //设置区域
            bitmap.setPixels(pixels, 0, width - 200, 100, 100, width - 200, height - 200);

            PhotoSaver saver = new PhotoSaver(bitmap,deviceInfo,this,messageHandler);
            saver.savePhoto();


            // The bitmap is recycled as soon as savePhoto returns, so PhotoSaver must finish with
            // it before then.
            bitmap.recycle();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * hasAudio flips as soon as the request is sent, without waiting for a reply, and decides
     * whether the next call sends 0 or 1.
     */
    private void toggleStream2() {
        progressView.showLoading();
        if (hasAudio) {
            IotcDeviceManager.getInstance().setAudioSwitch(deviceUid, 0);
            hasAudio = false;
        } else {
            IotcDeviceManager.getInstance().setAudioSwitch(deviceUid, 1);
            hasAudio = true;
        }
    }


    /**
     * Unlike the other setters this sends every choice, even one equal to the current mode.
     */
    private void setNotifyMode(int selectedOption) {

        // The loading state is shown again only when the overlay is already visible.
        if (progressView != null&&progressView.isProgressVisible()) {
            progressView.showLoading();
        }

        IotcDeviceManager.getInstance().setNotifyMode(deviceInfo.uid,selectedOption);
    }


    private void setSwitchImage(boolean isOn) {
        if (isOn) {
            indicatorImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            indicatorImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }

    }


    private void setOption2(int selectedOption) {

        // Nothing is sent while the current value is unknown (-1) or when the choice equals it.
        if (frequencyMode != -1 && frequencyMode != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            IotcDeviceManager.getInstance().setPowerFrequency(deviceInfo.uid,selectedOption);
        }
    }

    private void refreshTimeText(){
        if (timeLayout != null) {
            // Only timeDisplayFlag == 1 shows the row. The text is refreshed only for model group
            // N, so other models keep whatever text the row already has.
            if(deviceInfo.timeDisplayFlag == 1){
                timeLayout.setVisibility(View.VISIBLE);
                if (statusTextView != null && DeviceModelGroups.isModelGroupN()) {
                    String time = DateUtil2.formatDurationUnits(deviceInfo.timeValue);
                    statusTextView.setText(time);
                }
            }else{
                timeLayout.setVisibility(View.GONE);
            }
        }

    }


    private void setOption1(int selectedOption) {

        // This follows the same rule as setOption2: no request while flipMode is -1 or equal to
        // the choice.
        if (flipMode != -1 && flipMode != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            IotcDeviceManager.getInstance().setFlipOption(deviceInfo.uid,selectedOption);
        }
    }


    private void showNotifyDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);

        TextView set_title_tv =  view.findViewById(R.id.setting_title_tv);

        TextView options_one_tv =  view.findViewById(R.id.options01_tv);
        TextView options_two_tv =  view.findViewById(R.id.options02_tv);
        TextView options_three_tv =  view.findViewById(R.id.options03_tv);
        TextView options_four_tv =  view.findViewById(R.id.options04_tv);
        set_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianTongZhi));
        options_one_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        options_one_tv.setVisibility(View.VISIBLE);
        options_two_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        options_two_tv.setVisibility(View.VISIBLE);
        options_three_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        options_three_tv.setVisibility(View.VISIBLE);
        options_four_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        options_four_tv.setVisibility(View.VISIBLE);


        // lastChannel 0 to 3 highlights the matching row. Any other value, including -1,
        // highlights none.
        if(lastChannel == 0){
            options_one_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 1){
            options_two_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 2){
            options_three_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 3){
            options_four_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options_one_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows map to modes in order, 0 through 3.
                setNotifyMode(0);
                dialog.dismiss();

            }
        });
        options_two_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(1);
                dialog.dismiss();

            }
        });
        options_three_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(2);
                dialog.dismiss();

            }
        });
        options_four_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(3);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    private void setOption3(int selectedOption) {

        if (lastOption3 != -1 && lastOption3 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            IotcDeviceManager.getInstance().setImageOption(deviceInfo.uid,selectedOption);
        }
    }

    private void showCalibrateDialog(){

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_calibrate_layout,null);
        dialog.setView(view);
        final boolean isCelsius = deviceInfo.temperatureUnit == 1;
        TextView temperature_tv = (TextView) view.findViewById(R.id.tempture_tv);
        TextView save_tv = (TextView) view.findViewById(R.id.save_tv);
        TextView reset_tv = (TextView) view.findViewById(R.id.reset_tv);
        TextView temperature_optionsOne_tv = (TextView) view.findViewById(R.id.temperature_until_tv);
        ImageView calendarOff_img = (ImageView) view.findViewById(R.id.calendar_off_img);
        ImageView calendarOn_img = (ImageView) view.findViewById(R.id.calendar_on_img);

        // temperatureOffset is held in hundredths of a degree Celsius. The Fahrenheit view
        // multiplies by 1.8 with no +32 because this is an offset, not a temperature. For example,
        // 150 shows as 1.5 ℃ or 2.7 °F.
        if(isCelsius){
            temperature_tv.setText(""+ StringUtils.formatDecimal((float) deviceInfo.temperatureOffset/100));
            temperature_optionsOne_tv.setText("℃");
        }else{
            temperature_tv.setText(""+StringUtils.formatDecimal((float) (float)deviceInfo.temperatureOffset/100*1.8f));
            temperature_optionsOne_tv.setText("°F");
        }
        calendarOff_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(false,temperature_tv);
            }
        });
        calendarOn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(true,temperature_tv);
            }
        });
        // Holding a button repeats the step. The first touch event stores the time. Every later
        // event more than 1 s after it, such as a move while held, calls adjustValue again.
        // ACTION_UP clears the time. Returning false lets the plain click still apply a single
        // step. Both buttons share lastTimestamp.
        calendarOff_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lastTimestamp == 0) {
                    lastTimestamp = System.currentTimeMillis();
                    return false;
                } else {
                    long nowTimestamp = System.currentTimeMillis();
                    if (nowTimestamp - lastTimestamp > 1000) {
                        adjustValue(false,temperature_tv);
                    }
                    //抬手时清空
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        lastTimestamp = 0;
                    }
                    return false;
                }

            }
        });
        calendarOn_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lastTimestamp == 0) {
                    lastTimestamp = System.currentTimeMillis();
                    return false;
                } else {
                    long nowTimestamp = System.currentTimeMillis();
                    if (nowTimestamp - lastTimestamp > 1000)
                    {
                        adjustValue(true,temperature_tv);
                    }
                    //抬手时清空
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        lastTimestamp = 0;
                    }
                    return false;
                }

            }
        });
        reset_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCelsius){
                    temperature_tv.setText("0.0");
                }else{
                    temperature_tv.setText("0.0");
                }


                // Reset sends the same two calls as save, with an offset of zero.
                IotcDeviceManager.getInstance().setTimeOffset(deviceInfo.uid,0);
                dialog.dismiss();
                IotcDeviceManager.getInstance().requestTemperature(deviceInfo.uid);
            }
        });
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text must parse as a number. Fahrenheit input is converted back to
                // Celsius before it is scaled.
                double temp_str = Double.parseDouble(temperature_tv.getText().toString().trim());
                if(!isCelsius){
                    temp_str =  StringUtils.fahrenheitToCelsius(temp_str);
                }
                // The cast truncates toward zero, so 1.257 becomes 125 and -1.257 becomes -125.
                int number =(int) (temp_str*100);
                AppLog.logCaller("补偿>>>>>>"+number);

                // Values beyond ±100.00 ℃ (±10000 hundredths) are refused. The field is reset and
                // nothing is sent.
                if(number > 10000|| number < -10000){
                    showShortText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
                    if(isCelsius){
                        temperature_tv.setText("0.0");
                    }else{
                        temperature_tv.setText("0.0");
                    }
                    return;
                }

                IotcDeviceManager.getInstance().setTimeOffset(deviceInfo.uid,number);
                dialog.dismiss();
                IotcDeviceManager.getInstance().requestTemperature(deviceInfo.uid);

            }
        });


        dialog.show();
    }

    private void setOption5(int selectedOption) {

        if (extraValue != -1 && extraValue != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            IotcDeviceManager.getInstance().setExtraOption(deviceInfo.uid,selectedOption);
        }
    }

    private void showPhotoCountDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView set_title_tv =  view.findViewById(R.id.setting_title_tv);
        TextView options_one_tv =  view.findViewById(R.id.options01_tv);
        TextView options_two_tv =  view.findViewById(R.id.options02_tv);
        TextView options_three_tv =  view.findViewById(R.id.options03_tv);
        TextView options_four_tv =  view.findViewById(R.id.options04_tv);
        TextView options_five_tv =  view.findViewById(R.id.options05_tv);
        set_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoZhangShu));
        options_one_tv.setText("1");
        options_one_tv.setVisibility(View.VISIBLE);
        options_two_tv.setText("2");
        options_two_tv.setVisibility(View.VISIBLE);
        options_three_tv.setText("3");
        options_three_tv.setVisibility(View.VISIBLE);
        options_four_tv.setText("4");
        options_four_tv.setVisibility(View.VISIBLE);
        options_five_tv.setText("5");
        options_five_tv.setVisibility(View.VISIBLE);

        // Only a count from 1 to 5 highlights a row. Other values leave all rows plain.
        int photoCount = deviceInfo.photoCount;
        if(photoCount ==1){
            options_one_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 2){
            options_two_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 3){
            options_three_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 4){
            options_four_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 5){
            options_five_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }
        options_one_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen count is sent with the current photoCountValue unchanged, followed by
                // saveSettings. The same pattern repeats for each row.
                IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid,1,deviceInfo.photoCountValue);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_two_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid,2,deviceInfo.photoCountValue);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_three_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid,3,deviceInfo.photoCountValue);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_four_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid,4,deviceInfo.photoCountValue);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_five_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid,5,deviceInfo.photoCountValue);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setRecordMode(int selectedOption) {

        // Unlike the other setters there is no -1 check, so the first choice is always sent,
        // together with the current deviceStatus.
        if (lastOption6 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            IotcDeviceManager.getInstance().setLevelOption(deviceInfo.uid, selectedOption, deviceStatus);
        }
    }


    private void showChangePasswordDialog2() {
        passwordDialog = new Dialog(this, R.style.Theme_Transparent);
        View view = passwordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_pwd_manager_change, null);
        passwordDialog.setContentView(view);

        final EditText input_old_et = (EditText) view.findViewById(R.id.old_pwd_et);
        final EditText input_new_et = (EditText) view.findViewById(R.id.new_pwd_et);
        TextView cancelButton = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String old = input_old_et.getText().toString().trim();
                String cnew = input_new_et.getText().toString().trim();
                if (old.length() == 0 || cnew.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_YuanShiMiMaHuoXinMMBNWK);
                } else if (old.equals(cnew)) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaBuNengYZ);
                }else{
                    // The device model decides whether the change goes through changeTimeZone or sendEnable. The
                    // dialog stays open after OK and closes only through cancel.
                    if(DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelType())){
                        IotcDeviceManager.getInstance().changeTimeZone(deviceInfo.uid, old, cnew);
                    }else{
                        IotcDeviceManager.getInstance().sendEnable(deviceInfo.uid, old, cnew);
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }


    private void setDefenseZone(int zone) {
        AppLog.logVerbose("main", "设置 防区 = " + zone);


        if (progressView != null&&progressView.isProgressVisible()) {
            progressView.showLoading();
        }
        byte[] data = null;
        data =   IOTCProtocol.CmdBuilder.build(zone, 0, 0, 0, ByteUtil.intToBytes(0));
        IotcDeviceManager.getInstance().sendCommand(deviceUid,
                8458, data, 16);

    }


    private void setStreamOption(int selectedOption) {

        if (channelIndex2 != -1 && channelIndex2 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            // Four bytes from ByteUtil.intToBytes(selectedOption) overwrite offsets 52–55 of frameBuffer. The
            // rest of the buffer is resent unchanged. frameBuffer must already be filled and hold
            // at least 64 bytes.
            System.arraycopy(ByteUtil.intToBytes(selectedOption),0,frameBuffer, 52,4);
            IotcDeviceManager.getInstance().setRecordSchedule(deviceInfo.uid,
                    frameBuffer, 64);
        }
    }

	private boolean isSettingChanged;

    private PopupWindow popupWindow2;

	private ImageView switchImageView;

    private boolean isAutoStatusBusy = false;


	private void showCaptureModeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView photoText = (TextView) view.findViewById(R.id.options01_tv);
		TextView recordText = (TextView) view.findViewById(R.id.options02_tv);
		TextView photoAndRecordText = (TextView) view.findViewById(R.id.options03_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_MoShi));
		photoText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao));
		photoText.setVisibility(View.VISIBLE);
		recordText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
		recordText.setVisibility(View.VISIBLE);
		photoAndRecordText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao) + " + "
				+ this.getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang));
		photoAndRecordText.setVisibility(View.VISIBLE);
		// The current mode is shown by the skin text colour, while the other dialogs use
		// blue_light. Modes 0, 1 and 2 follow the option order. Picking an option does not change
		// deviceInfo.captureMode here.
		int captureMode = deviceInfo.captureMode;
		if (captureMode == 0) {
			photoText.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if (captureMode == 1) {
			recordText.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if (captureMode == 2) {
			photoAndRecordText.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}

		photoText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// The mode is sent first and saveSettings follows for the same uid. Each option repeats this
				// pair with its own mode value.
				IotcDeviceManager.getInstance().setDayNightMode(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 0);
				IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		recordText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				IotcDeviceManager.getInstance().setDayNightMode(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1);
				IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		photoAndRecordText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				IotcDeviceManager.getInstance().setDayNightMode(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 2);
				IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Only codes 0 to 3 have a label. Any other value leaves the current text in place.
	 */
	private void updatePushModeText(int mode) {
		if(mode == 0) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
		}
		else if(mode == 1) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
		}
		else if(mode == 2) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
		}
		else if(mode == 3) {
			this.pushModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
		}
	}

	
	private void showTimeFormatDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView twelveHourText = (TextView) view.findViewById(R.id.options01_tv);
		TextView twentyFourHourText = (TextView) view.findViewById(R.id.options02_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_RiQiGeShiSheZhi));
		twelveHourText.setText("12" + this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
		twelveHourText.setVisibility(View.VISIBLE);
		twentyFourHourText.setText("24" + this.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoShiZhi));
		twentyFourHourText.setVisibility(View.VISIBLE);
		int timeFormat = this.deviceInfo.timeFormat;
		// The 12-hour option (the first) carries code 1 and the 24-hour option carries 0. The
		// highlight here and the values sent by the handlers below must stay paired this way.
		if(timeFormat == 1) {
			twelveHourText.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}
		else if(timeFormat == 0) {
			twentyFourHourText.setTextColor(this.getResources().getColor(R.color.skin_text_color));
		}

		twelveHourText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// The second argument is always 1 in both handlers, and only the third argument (1
				// or 0) carries the format.
				IotcDeviceManager.getInstance().setTimeFormat(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 1);
				IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		twentyFourHourText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				IotcDeviceManager.getInstance().setTimeFormat(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0);
				IotcDeviceManager.getInstance().saveSettings(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	private void sendMotionSetting() {
		if(this.loadingDialog2 != null) {
			this.loadingDialog2.showLoading();
		}	
		// With no stored settings nothing is sent. The loading overlay shown above is left as it
		// is.
		if(this.deviceInfo.getDeviceSettings() == null){
			return;
		}
		// The request is built from a new DeviceSettings made from the stored settings, so only
		// this object gets the changed ddnsEnabled value.
		DeviceSettings settings = new DeviceSettings(this.deviceInfo.getDeviceSettings());
		// ddnsEnabled is sent as the inverse of isAutoStatusBusy.
		settings.ddnsEnabled = !this.isAutoStatusBusy;
		IotcDeviceManager.getInstance().setDeviceSettings(this.deviceInfo.uid, settings);
	}


	private void showLoading() {
		// One LoadingDialog is made on first use and reused after that.
		if(this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this);
		}
		this.loadingDialog.setContentText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiJiaZai));
		this.loadingDialog.show();
		this.loadingDialog.setBackVisible(false);
		// Each call posts another delayed message 1236 to messageHandler, 4000 ms later. Calling
		// this twice queues two messages.
		this.messageHandler.sendEmptyMessageDelayed(1236, 4000L);
	}


	private void updateSwitchIcon(boolean on) {
		// This does nothing while ivDefault is null, so it is safe to call before the view is
		// bound.
		if(this.ivDefault != null) {
			if(on) {
				this.ivDefault.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
			else {
				this.ivDefault.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}
		}
	}


	private void showTemperatureUnitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView titleHintText = (TextView) view.findViewById(R.id.setting_title_hint_tv);
		TextView celsiusText = (TextView) view.findViewById(R.id.options01_tv);
		TextView fahrenheitText = (TextView) view.findViewById(R.id.options02_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_XianShiDanWei));
		celsiusText.setText("\u2103");
		celsiusText.setVisibility(View.VISIBLE);
		fahrenheitText.setText("\u2109");
		fahrenheitText.setVisibility(View.VISIBLE);
		int temperatureUnit = this.deviceInfo.temperatureUnit;
		// The Celsius option (the first) is unit 1 and the Fahrenheit option is unit 0. A value
		// other than 0 or 1 highlights neither option.
		if(temperatureUnit != 0) {
			if(temperatureUnit == 1) {
				celsiusText.setTextColor(this.getResources().getColor(R.color.blue_light));
			}
		}
		else {
			fahrenheitText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		celsiusText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				// Unlike the other dialogs, this one writes the new unit into deviceInfo before
				// sending. The later calls and the next opening of the dialog then see the chosen
				// unit without waiting for a device reply.
				WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUnit = 1;
				IotcDeviceManager.getInstance().setSwitchStates(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0, 0, 0, 0, 1,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUpperLimit, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureLowerLimit,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureAlarmEnabled, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureOffset);
				IotcDeviceManager.getInstance().requestTemperature(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		fahrenheitText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUnit = 0;
				IotcDeviceManager.getInstance().setSwitchStates(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid, 1, 0, 0, 0, 0, 0,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureUpperLimit, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureLowerLimit,
						WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureAlarmEnabled, WTWAT_DeviceIpcSettingActivity.this.deviceInfo.temperatureOffset);
				IotcDeviceManager.getInstance().requestTemperature(WTWAT_DeviceIpcSettingActivity.this.deviceInfo.uid);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	private void emptyHook() {
		
	}


	private void setSwitchState3(boolean on) {
		if(on) {
			this.arrowView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		else {
			this.arrowView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
		// This keeps isAccessing in step with the arrowView icon, because sendSwitchCommand2 picks
		// its value from this flag.
		this.isAccessing = on;
	}


	private void showPowerFrequencyDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView indoor50HzText = (TextView) view.findViewById(R.id.options01_tv);
		TextView indoor60HzText = (TextView) view.findViewById(R.id.options02_tv);
		TextView outdoorText = (TextView) view.findViewById(R.id.options03_tv);
		TextView nightText = (TextView) view.findViewById(R.id.options04_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HuanJingMoShi) + " "
				+ this.getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));
		indoor50HzText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
		indoor50HzText.setVisibility(View.VISIBLE);
		indoor60HzText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
		indoor60HzText.setVisibility(View.VISIBLE);
		outdoorText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
		outdoorText.setVisibility(View.VISIBLE);
		nightText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
		// Frequency codes 0 to 3 follow the option order. Picking an option goes through
		// setOption2 instead of calling the device directly.
		int frequencyMode = this.frequencyMode;
		if(frequencyMode == 0) {
			indoor50HzText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(frequencyMode == 1) {
			indoor60HzText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(frequencyMode == 2) {
			outdoorText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}else if(frequencyMode == 3) {
			nightText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		indoor50HzText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(0);
				dialog.dismiss();
			}
		});
		indoor60HzText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(1);
				dialog.dismiss();
			}
		});
		outdoorText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(2);
				dialog.dismiss();
			}
		});
		nightText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption2(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	private void sendSwitchCommand2() {
		// loadingDialog2 is not null-checked here, unlike in sendMotionSetting, so it must already
		// exist before this runs.
		this.loadingDialog2.showLoading();
		// This sends the opposite of the current state: 0 while isAccessing is true and 1 while it
		// is false. isAccessing is not changed here: the icon and the flag follow the camera's
		// answer (setSwitchState3 in the refresh).
		if(this.isAccessing) {
			IotcDeviceManager.getInstance().setAccessSwitch(this.deviceUid, 0);
		}
		else {
			IotcDeviceManager.getInstance().setAccessSwitch(this.deviceUid, 1);
		}
	}


	private void showImageFlipDialog() {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		View dv = ad.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		ad.setView(dv);
		TextView settingTitleTv = (TextView) dv.findViewById(R.id.setting_title_tv);
		TextView optionsOneTv = (TextView) dv.findViewById(R.id.options01_tv);
		TextView optionsTwoTv = (TextView) dv.findViewById(R.id.options02_tv);
		TextView optionsThreeTv = (TextView) dv.findViewById(R.id.options03_tv);
		TextView optionsFourTv = (TextView) dv.findViewById(R.id.options04_tv);

		settingTitleTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YingXiangFanZhuan));
		optionsOneTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
		optionsOneTv.setVisibility(View.VISIBLE);
		optionsTwoTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
		optionsTwoTv.setVisibility(View.VISIBLE);
		optionsThreeTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
		optionsThreeTv.setVisibility(View.VISIBLE);
		optionsFourTv.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
		optionsFourTv.setVisibility(View.VISIBLE);
		// Flip codes do not follow the option order: the first option is 0, the second 2, the
		// third 1 and the fourth 3. The click handlers below and updateFlipText use the same
		// mapping, so change all three together.
		if (this.flipMode == 0) {
			optionsOneTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 2) {
			optionsTwoTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 1) {
			optionsThreeTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.flipMode == 3) {
			optionsFourTv.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		optionsOneTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(0);
						ad.dismiss();
					}
				}
		);
		optionsTwoTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(2);
						ad.dismiss();
					}
				}
		);
		optionsThreeTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(1);
						ad.dismiss();
					}
				}
		);
		optionsFourTv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WTWAT_DeviceIpcSettingActivity.this.setOption1(3);
						ad.dismiss();
					}
				}
		);
		ad.show();
	}


	/**
	 * Codes 0 to 3 use the same labels and order as the options in showPowerFrequencyDialog. Any
	 * other value leaves the text unchanged.
	 */
	private void updateFrequencyText(int mode) {
		if(mode == 0) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
		}
		else if(mode == 1) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
		}
		else if(mode == 2) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
		}
		else if(mode == 3) {
			this.frequencyText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
		}
	}


	/**
	 * This uses the same out-of-order code mapping as showImageFlipDialog. Any other value leaves
	 * the text unchanged.
	 */
	private void updateFlipText(int i) {
		if (i == 0) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
		} else if (i == 2) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
		} else if (i == 1) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
		} else if (i == 3) {
			this.flipModeText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
		}
	}


	private void showSceneModeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1Text = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2Text = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3Text = (TextView) view.findViewById(R.id.options03_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingMoShi));//场景模式
		if(this.deviceInfo.getSceneModeType() == 1) {
			option1Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
			option1Text.setVisibility(View.VISIBLE);
			option2Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
			option2Text.setVisibility(View.VISIBLE);
			option3Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
			option3Text.setVisibility(View.VISIBLE);
		}
		else {
			option1Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
			option1Text.setVisibility(View.VISIBLE);
			option2Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
			option2Text.setVisibility(View.VISIBLE);
			option3Text.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
			option3Text.setVisibility(View.VISIBLE);
		}

		int sceneMode = this.lastOption3;
		// Scene codes run backwards against the option order: the first option is 2, the second 1
		// and the third 0. This holds for both label sets, so only the labels depend on
		// getSceneModeType().
		if(sceneMode == 2) {
			option1Text.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(sceneMode == 1) {
			option2Text.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(sceneMode == 0) {
			option3Text.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		option1Text.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(2);
				dialog.dismiss();
			}
		});
		option2Text.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(1);
				dialog.dismiss();
			}
		});
		option3Text.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption3(0);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	private void togglePasswordVisibility() {
		// This only swaps the icon and the masking for the current passwordHidden value. The
		// caller must flip passwordHidden itself, or every call shows the same state.
		if(this.passwordHidden) {
			// Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, and only the right
			// slot gets the eye icon. setCompoundDrawables uses the bounds already set on each
			// drawable, so the eye icons need bounds before this is called.
			this.newPwdEdit.setCompoundDrawables(this.newPwdEdit.getCompoundDrawables()[0], this.newPwdEdit.getCompoundDrawables()[1], this.eyeOpenIcon,
					this.newPwdEdit.getCompoundDrawables()[3]);
			this.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else {
			this.newPwdEdit.setCompoundDrawables(this.newPwdEdit.getCompoundDrawables()[0], this.newPwdEdit.getCompoundDrawables()[1], this.eyeClosedIcon,
					this.newPwdEdit.getCompoundDrawables()[3]);
			this.newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// This puts the cursor back at the end of the text after the transformation method
		// changes.
		this.newPwdEdit.setSelection(this.newPwdEdit.getText().length());
	}


	private void updateForceRecordSwitch(boolean on) {
		// The view is looked up on every call, and the method returns quietly when the current
		// layout has no forcerecord_enable_iv.
		ImageView switchIcon = (ImageView) this.findViewById(R.id.forcerecord_enable_iv);
		if(switchIcon == null) {
			return;
		}
		if(on) {
			switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		else {
			switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}


	private void showInfraredLightDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView autoText = (TextView) view.findViewById(R.id.options01_tv);
		TextView forcedOnText = (TextView) view.findViewById(R.id.options02_tv);
		TextView forcedOffText = (TextView) view.findViewById(R.id.options03_tv);
		titleText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiDengMoShi));
		autoText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
		autoText.setVisibility(View.VISIBLE);
		forcedOnText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
		forcedOnText.setVisibility(View.VISIBLE);
		forcedOffText.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
		forcedOffText.setVisibility(View.VISIBLE);
		// Codes 0, 1 and 2 follow the option order, and extraValue chooses the highlight. A value
		// of -1 or anything out of range highlights nothing.
		int lightMode = this.extraValue;
		if(lightMode == 0) {
			autoText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(lightMode == 1) {
			forcedOnText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}
		else if(lightMode == 2) {
			forcedOffText.setTextColor(this.getResources().getColor(R.color.blue_light));
		}

		autoText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(0);
				dialog.dismiss();
			}
		});
		forcedOnText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(1);
				dialog.dismiss();
			}
		});
		forcedOffText.setOnClickListener(new View.OnClickListener() {
			@Override  // android.view.View$OnClickListener
			public void onClick(View view) {
				WTWAT_DeviceIpcSettingActivity.this.setOption5(2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private AlertDialog settingDialog;


	private int lastMotionLevel = -1;

    private boolean fromLiveView = false;

	
	private int previewHeight = 220;


	private void registerDeviceCallback2() {
		// 注册设备状态回调接口
		DeviceStateDispatcher.getInstance().setListener(new DeviceStateChangeListener() {
			@Override
			public void onDeviceStateChanged(String uid, boolean online) {
				// The call runs only when the device comes online. Going offline is ignored.
				if (online) {
					IotcDeviceManager.getInstance().requestOnlineInfo(deviceUid);
				}
			}

			@Override
			public void onDeviceStateChangedWithCode(String uid, boolean supported, int status) {
				// Changes for other devices are ignored. An unsupported status leaves protectState
				// and the switch unchanged.
				if (uid.equals(deviceUid)) {
					if (supported) {
						protectState = status;
						updateForceRecordSwitch(status == 1);
					}
				}
			}
		});
	}


	/**
	 * index 0 to 3 picks the title for IP address, subnet mask, gateway or DNS. Any other index
	 * leaves the layout's title as it is. The same index tells setIpAddress and applyImageParams
	 * which field is edited.
	 */
	private void showIpEditDialog(final int index) {
		settingDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = settingDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ip_change, null);
		settingDialog.setView(view);

		final TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);

		final IPInputView ip_et = (IPInputView) view
				.findViewById(R.id.input_net_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		switch (index) {
		case 0:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_IPDiZhi)+")");
			break;
		case 1:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_ZiWangYanMa)+")");
			break;
		case 2:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_WangGuan)+")");
			break;
		case 3:
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi)+"("+getString(R.string.MyCameraFcammaxmaxproStringMix_DNS)+")");
			break;
		default:
			break;
		}

		ip_et.setIpAddress(deviceInfo.getIpAddress(), index);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result keeps the dialog open and sends nothing.
				if (ip_et.getIpBytes(WTWAT_DeviceIpcSettingActivity.this) == null) {
					return;
				}
				applyImageParams(index, ip_et.getIpBytes(WTWAT_DeviceIpcSettingActivity.this));
				settingDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settingDialog.dismiss();
			}
		});
		settingDialog.show();
	}


	/**
	 * Starts the thread at most once. loadThread stays non-null afterwards, so repeat calls do
	 * nothing.
	 */
	private void startLoadThread() {
		if (loadThread == null) {
			loadThread = new IdleTimerThread();
			loadThread.start();
		}
	}


    /**
     * The dialog layout has six option rows. The three timed options are hidden here, so only low,
     * middle and high are offered.
     */
    public void showPirSensitivityDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(view);
        TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView lowText = (TextView) view.findViewById(R.id.options01_tv);
        TextView middleText = (TextView) view.findViewById(R.id.options02_tv);
        TextView highText = (TextView) view.findViewById(R.id.options03_tv);
        TextView sixSecondsText = (TextView) view.findViewById(R.id.options04_tv);
        TextView eightSecondsText = (TextView) view.findViewById(R.id.options05_tv);
        TextView tenSecondsText = (TextView) view.findViewById(R.id.options06_tv);
        // The title depends on the model group; the options are the same either way.
        if (DeviceModelGroups.isLoiterDetectModel()) {
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCe));
        } else {
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingLingMinDDJ));
        }
        lowText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
        lowText.setVisibility(View.VISIBLE);
        middleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
        middleText.setVisibility(View.VISIBLE);
        highText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
        highText.setVisibility(View.VISIBLE);
        sixSecondsText.setText("6 's");
        sixSecondsText.setVisibility(View.GONE);
        eightSecondsText.setText("8 's");
        eightSecondsText.setVisibility(View.GONE);
        tenSecondsText.setText("10 's");
        tenSecondsText.setVisibility(View.GONE);

        // highlight the option matching the current sensitivity
        byte sensitivity = deviceInfo.pirSensitivity;
        // pirSensitivity is a signed byte (-128..127), so the last test always holds. Values 7 and
        // up highlight high, 3..6 highlight middle, and anything below 3, negatives included,
        // highlights low. The values 1, 5 and 10 sent below land in low, middle and high.
        if (sensitivity < 3) {
            lowText.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (sensitivity < 7) {
            middleText.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (sensitivity < 255) {
            highText.setTextColor(getResources().getColor(R.color.blue_light));
        }

        // sensitivity values sent to the device: 1 low, 5 medium, 10 high
        lowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is sent at once and the dialog closes without waiting. The outcome
                // comes back through the result callbacks.
                chooseValue = 1;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        middleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseValue = 5;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        highText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseValue = 10;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


	private void setBoldText(String text) {
		statusText3.setText(text);
		statusText3.setTypeface(null, Typeface.BOLD);
	}


	/**
	 * Sends the opposite of the current enabled state: 0 when the device is enabled, 1 when it is
	 * disabled.
	 */
	private void toggleDeviceSwitch() {
		if (deviceInfo.isDeviceEnabled()) {
			// 当前设备是开启的，那么点击后就是去关闭设备
			IotcDeviceManager.getInstance().setDeviceSwitch(deviceUid, 0,
					deviceInfo.getChannelNumber());
		} else {
			IotcDeviceManager.getInstance().setDeviceSwitch(deviceUid, 1,
					deviceInfo.getChannelNumber());
		}
	}


	// 重命名设备功能
	private void showRenameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater
				.inflate(R.layout.wtwlayout_item_camera_name_change, null);
		dialog.setView(view);
		final EditText input_et = (EditText) view
				.findViewById(R.id.camera_name_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		input_et.setText(deviceInfo.name);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before checking, so an all-space name is rejected as empty.
				String input = input_et.getText().toString().trim();
				if (input.length() == 0) {
					getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
					return;
				}
				String cameraName = deviceInfo.name;
				// The comparison ignores case, so a case-only rename is not saved.
				if (!input.equalsIgnoreCase(cameraName)) {

					// The cloud copy is updated only when cloud mode is on. The local database and
					// the device are updated either way.
					if (DeviceListFragment.isCloudEnabled()) {
						deviceInfo.name = input;
						deviceInfo.name = input;
						titleText.setText(input);
						CloudApi.getInstance().updateDeviceSettings(
								deviceInfo.uid, "cname", input);
					}

					DatabaseManager.getInstance().updateDeviceInfoByDBID(
							deviceInfo.dbId, deviceInfo.uid, input, "", "",
							deviceInfo.account, deviceInfo.password,
							deviceInfo.notifyMode, deviceInfo.channel,
							deviceInfo.shareFlag);
					deviceInfo.name = input;
					deviceInfo.name = input;
					titleText.setText(input);
					IotcDeviceManager.getInstance().setDeviceName(
							deviceInfo.uid, deviceInfo.name);

				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


    @Override
    public void onResultX0(String uid, int result, final int mixSwitch) {
        // Same filter as onResultB0: ignored unless on top and uid matches deviceUid.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (!uid.equals(deviceUid)) {
            return;
        }
        // The overlay is hidden first, then refreshDevice is called for any known device, then result 0 is
        // reported as success and anything else as failure.
        runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                    loadingDialog2.hideLoading();
                }
                if (deviceInfo != null) {
                    IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
                }

                if (result == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                }

            }
        });
    }


	Bitmap qrBitmap;


	@SuppressWarnings("unchecked")
	public void showQrCode(String text) {

		try {
			// Null or empty text hides the image and returns before any encoding is attempted.
			if (text == null || "".equals(text) || text.length() < 1) {
				iconView.setVisibility(View.GONE);
				return;
			}
			QRCodeWriter writer = new QRCodeWriter();

			// The UTF-8 hint lets non-ASCII text be encoded.
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix tempMatrix;
			tempMatrix = writer.encode(text, BarcodeFormat.QR_CODE,
					coverageValue, previewHeight, hints);

			// rec holds left, top, width and height of the set modules, so copying from that
			// offset drops the blank border the writer adds. For example, rec = {20, 20, 180, 180}
			// gives a 181x181 matrix whose (0,0) is source pixel (20,20).
			int[] rec = tempMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (tempMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}

			int w = resMatrix.getWidth();
			int h = resMatrix.getHeight();
			int[] pixels = new int[w * h];

			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					if (resMatrix.get(x, y)) {
						// Pixels are filled row by row at index y * w + x: opaque black for a set
						// module and opaque white otherwise, matching the stride w passed to
						// setPixels.
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}

			qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			iconView.setImageBitmap(qrBitmap);
			iconView.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}


	public void showSpeakerVolumeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.wtwlayout_item_voice_setting_choose, null);
		dialog.setView(view);
		TextView title, mic_voice, cancel, voice;
		LinearLayout mic_ll;
		LinearLayout ll;
		SeekBar pir_speak;
		View line;
		ImageView mic_iv;
		title = (TextView) view.findViewById(R.id.setting_title_tv);
		voice = (TextView) view.findViewById(R.id.voice_tv);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		pir_speak = (SeekBar) view.findViewById(R.id.seekBarspeak);
		mic_iv = (ImageView) view.findViewById(R.id.mic_div);
		mic_voice = (TextView) view.findViewById(R.id.mic_voice);
		mic_ll = (LinearLayout) view.findViewById(R.id.mic_ll);
		line = view.findViewById(R.id.divider_line);
		cancel = (TextView) view.findViewById(R.id.voice_change_ok);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PIRJuLi));
		voice.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll
				.getLayoutParams();
		params.topMargin = 0;

		// Progress runs from 0 to 255, and intervalValue is shown as the starting point.
		pir_speak.setMax(255);
		TextView speed_value = (TextView) view.findViewById(R.id.value_tv);
		speed_value.setVisibility(View.VISIBLE);
		intervalText.setText("" + intervalValue);
		speed_value.setText("" + intervalValue);
		pir_speak.setProgress(intervalValue);

		mic_iv.setVisibility(View.GONE);
		mic_voice.setVisibility(View.GONE);
		mic_ll.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		final TextView vv = speed_value;
		SeekBar sb = pir_speak;
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value goes to the device only when the drag ends. onProgressChanged below
				// updates just the label.
				IotcDeviceManager.getInstance().setMotionSensitivity(deviceInfo.uid,
						seekBar.getProgress());
				vv.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				vv.setText("" + seekBar.getProgress());
			}

		});

		dialog.show();

	}


	@Override
	public void onResultA0(String uid, final int result, int sessionId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
				&& uid.equals(deviceUid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The refresh runs only on success and only when deviceInfo is set. Otherwise
					// the failure message is shown alone.
					if (result == 0) {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						if (deviceInfo != null) {
							IotcDeviceManager.getInstance().refreshDevice(
									deviceInfo.uid);
						} else {
							AppLog.logVerbose("mDeviceInfo", "mDeviceInfo = null");
						}
					} else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
					}
				}
			});
		}
	}


	public void deleteDeviceData(CameraDevice device, DatabaseManager dbManager) {
		SQLiteDatabase database = dbManager.getReadableDatabase();
		// Every snapshot row's file is deleted from disk before the rows are removed below.
		Cursor cursor = database.query("snapshot", new String[] { "_id",
				"dev_uid", "file_path", "time" }, "dev_uid = ?",
				new String[] { device.uid.trim() }, null, null, "_id");
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(2));
			if (file.exists()) {
				file.delete();
			}
		}
		DeviceListFragment.getInstance().removeDeviceByUid(device.uid);
		dbManager.removeSnapshotByUID(device.uid);
		dbManager.removeDeviceByUID(device.uid);
		cursor.close();
		database.close();

		// The result code is set before finish() so the caller gets it, and only when this screen
		// was opened from live view.
		if (fromLiveView) {
			setResult(3);
		}

		finish();
	}

	
	public void applyDeviceSettings() {
		SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
			@Override
			public void onExitChannelResult(boolean status) {
			}

			@Override
			public void onChannelReconResult(String uid, boolean status) {
			}


			@Override
			public void onCreateChannelResult(final boolean success) {
				// 回调在主线程中执行
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The follow-up call to the device is made only when the settings were
						// applied successfully.
						if (success) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							IotcDeviceManager.getInstance().saveSettings(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this,
									R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}


	public void showMotionSensitivityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,
				null);
		dialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView tv2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView tv3 = (TextView) view.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PIRJuLi));
		tv1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
		tv1.setVisibility(View.VISIBLE);
		tv2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
		tv2.setVisibility(View.VISIBLE);
		tv3.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
		tv3.setVisibility(View.VISIBLE);

		// Model group N reads pirSensitivity in bands: below 70, below 160 and below 255. A value
		// of 255 or more highlights no option.
		if (DeviceModelGroups.isModelGroupN()) {
			if (deviceInfo.pirSensitivity < 70) {
				tv3.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (deviceInfo.pirSensitivity < 160) {
				tv2.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (deviceInfo.pirSensitivity < 255) {
				tv1.setTextColor(getResources().getColor(R.color.blue_light));
			}
		} else {
			// Other models highlight only the exact values 20, 40 or 120. Any other interval
			// highlights nothing.
			if (intervalValue == 20) {
				tv1.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (intervalValue == 40) {
				tv2.setTextColor(getResources().getColor(R.color.blue_light));
			} else if (intervalValue == 120) {
				tv3.setTextColor(getResources().getColor(R.color.blue_light));
			}
		}

		tv1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Model group N sends its value through setPirSensitivity (50, 140 or 200), while other models
				// send 20, 40 or 120 through setMotionSensitivity.
				if (DeviceModelGroups.isModelGroupN()) {
					IotcDeviceManager.getInstance().setPirSensitivity(deviceInfo.uid,
							50);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(deviceInfo.uid,
							20);
				}
				dialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (DeviceModelGroups.isModelGroupN()) {
					IotcDeviceManager.getInstance().setPirSensitivity(deviceInfo.uid,
							140);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(deviceInfo.uid,
							40);
				}
				dialog.dismiss();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (DeviceModelGroups.isModelGroupN()) {
					IotcDeviceManager.getInstance().setPirSensitivity(deviceInfo.uid,
							200);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(deviceInfo.uid,
							120);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    private PopupWindow choosePopup;


    public int getDefaultHeight() {
        return 36;
    }


    @Override
    public void onToggleI(boolean isOn) {
    }


    @Override
    public void onResultB0(String uid, final int param1, final int param2) {

        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (!uid.equals(deviceUid)) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // The 10496 check comes first so that its param2 goes to the battery display and
                // is never taken as seek bar progress.
                if (deviceInfo != null && param1 == 10496) {
                    // 处理特定状态
                    updateBatteryDisplay(param2);
                    return;
                }
                // 检查设备信息是否存在且参数超出最大值
                if (deviceInfo != null && param2 > 255) {
                    IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
                }
                // 处理有效状态返回值
                if (param2 >= 0 && param2 <= 255) {
                    // 更新SeekBar进度
                    seekBar.setProgress(param2);
                    showDuration(param1);
                } else if (param2 == -999) {
                    if (param1 == 0) {
                        // deviceInfo.duration was already set when the option was picked in
                        // showDurationDialog, so a success shows the chosen value. deviceInfo must
                        // be non-null when the -999 reply arrives.
                        showDuration(deviceInfo.duration);
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                } else {
                    if (param1 == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                }
            }
        });
    }

    /**
     * mode
     */
    public void updateSecondsLabel() {
        // Only modes 9, 7, 5 and 3 change the label. Any other mode leaves the previous text as it
        // is.
        switch (mode) {
            case 9:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao9);
                break;
            case 7:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao7);
                break;
            case 5:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao5);
                break;
            case 3:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao3);
                break;
        }
    }


    /**
     * //0,2,4,6,8,10
     */
    public void showRecordIntervalDialog() {
        // There are six choices, from 0 to 10 seconds in steps of 2. The title depends on whether
        // the model uses loiter detection.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view1 = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);//自己写的dialog布局
        dialog.setView(view1);
        TextView titletextview = (TextView) view1.findViewById(R.id.setting_title_tv);
        TextView op1textview = (TextView) view1.findViewById(R.id.options01_tv);
        TextView op2textview = (TextView) view1.findViewById(R.id.options02_tv);
        TextView op3textview = (TextView) view1.findViewById(R.id.options03_tv);
        TextView op4textview = (TextView) view1.findViewById(R.id.options04_tv);
        TextView op5textview = (TextView) view1.findViewById(R.id.options05_tv);
        TextView op6textview = (TextView) view1.findViewById(R.id.options06_tv);

        if (DeviceModelGroups.usesLoiterDetection()) {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCe));
        } else {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingLingMinDDJ));
        }
        op1textview.setText("0 's");
        op1textview.setVisibility(View.VISIBLE);
        op2textview.setText("2 's");
        op2textview.setVisibility(View.VISIBLE);
        op3textview.setText("4 's");
        op3textview.setVisibility(View.VISIBLE);
        op4textview.setText("6 's");
        op4textview.setVisibility(View.VISIBLE);
        op5textview.setText("8 's");
        op5textview.setVisibility(View.VISIBLE);
        op6textview.setText("10 's");
        op6textview.setVisibility(View.VISIBLE);


        // intervalValueTextView must hold a plain integer, or parseInt throws
        // NumberFormatException. Only 0, 2, 4, 6, 8 and 10 get highlighted.
        int val = Integer.parseInt(intervalValueTextView.getText().toString().trim());
        switch (val) {
            case 0: {
                op1textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 2: {
                op2textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 4: {
                op3textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 6: {
                op4textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 8: {
                op5textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 10: {
                op6textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
        }
        // Each option records chooseValue, sends the same number through setOptionValue and closes the dialog.
        op1textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 0;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 0);
                dialog.dismiss();
            }
        });
        op2textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 2;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 2);
                dialog.dismiss();
            }

        });
        op3textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 4;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 4);
                dialog.dismiss();
            }
        });
        op4textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 6;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 6);
                dialog.dismiss();
            }
        });
        op5textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 8;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 8);
                dialog.dismiss();
            }
        });
        op6textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 10;
                IotcDeviceManager.getInstance().setOptionValue(deviceInfo.uid, 10);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * 获取设备的IP信息
     */
    public void registerIpCallback() {
        // Registers this activity's callback on the shared manager instance. Replies may arrive
        // off the UI thread, so view updates are posted with runOnUiThread.
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {
            @Override
            public void getDevIpAddress(boolean success, String devIp) {
                // 在UI线程中更新界面
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // 隐藏加载对话框
                        if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                            loadingDialog2.concealLoading();
                        }
                        // On failure only the loading overlay is closed, and the layouts keep
                        // their current visibility.
                        if (success && ipResultLayout != null) {
                            // 显示相关布局
                            deviceLayout.setVisibility(View.VISIBLE);
                            ipResultLayout.setVisibility(View.VISIBLE);// 显示结果布局
                            // 更新显示设备IP地址
                            if (deviceIdText != null) {
                                deviceIdText.setText(devIp);
                            }
                        }
                    }
                });
            }

            @Override
            public void getDevIpAndType(DeviceSettings mDeviceSet) {
                // remark is compared with deviceUid ignoring case, on the callback thread before
                // anything is posted. Settings for other devices are ignored, and remark must not
                // be null.
                String ipc_ztpm = mDeviceSet.remark;

                if(!ipc_ztpm.equalsIgnoreCase(deviceUid)){
                    return;
                }
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (deviceLayout != null) {
                            // 显示相关布局
                            deviceLayout.setVisibility(View.VISIBLE);
                        }
                        if (deviceInfoLayout != null) {
                            // 显示相关布局
                            deviceInfoLayout.setVisibility(View.VISIBLE);
                        }
                        // deviceInfo must already be set when this arrives, because only the views
                        // are null-checked here.
                        deviceInfo.setIp(mDeviceSet.deviceName);
                        deviceInfo.applySettings(mDeviceSet);
                        if (deviceInfoLayout != null && deviceIdText != null) {
                            deviceIdText.setText(mDeviceSet.deviceName);
                        }
                        if (nameTextView != null) {
                            nameTextView.setText(mDeviceSet.password);
                        }
                        if (typeTextView != null) {
                            typeTextView.setText(mDeviceSet.macAddress);
                        }
                        if (intervalTextView != null) {
                            intervalTextView.setText(mDeviceSet.serverAddress);
                        }
                        // The flag and the switch icon are set from the same value so they stay in
                        // step.
                        isAutoStatusBusy = mDeviceSet.ddnsEnabled;
                        updateSwitchIcon(mDeviceSet.ddnsEnabled);
                    }
                });

            }

            @Override
            public void getNetGateLastUpdateState(boolean isSuccess, boolean isNewFlag) {
                // Success with the flag set sends 103, success without it sends 102, and failure
                // sends 101. messageHandler must handle all three.
                if (isSuccess) {
                    if (isNewFlag) {
                        messageHandler.sendEmptyMessage(103);
                    } else {
                        messageHandler.sendEmptyMessage(102);
                    }
                } else {
                    messageHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void setNetWorkInfo(boolean isConnected) {
                // 1234 is sent when connected, 1235 when not.
                if (isConnected) {
                    messageHandler.sendEmptyMessage(1234);
                } else {
                    messageHandler.sendEmptyMessage(1235);
                }
            }
        });
    }


    /**
     * 处理长时间
     */
    public void showDurationDialog() {
        // There are five choices shown as 30 s, 1, 5, 10 and 15 min, sent as 30, 60, 300, 600 and
        // 900 seconds.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view1 = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);//自己写的dialog布局
        dialog.setView(view1);
        TextView titletextview = (TextView) view1.findViewById(R.id.setting_title_tv);
        TextView hinttextview = (TextView) view1.findViewById(R.id.setting_title_hint_tv);
        TextView op1textview = (TextView) view1.findViewById(R.id.options01_tv);
        TextView op2textview = (TextView) view1.findViewById(R.id.options02_tv);
        TextView op3textview = (TextView) view1.findViewById(R.id.options03_tv);
        TextView op4textview = (TextView) view1.findViewById(R.id.options04_tv);
        TextView op5textview = (TextView) view1.findViewById(R.id.options05_tv);

        if (DeviceModelGroups.usesLoiterDetection()) {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCeShiYan));
        } else {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan));
        }
        op1textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_s30));
        op1textview.setVisibility(View.VISIBLE);
        op2textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
        op2textview.setVisibility(View.VISIBLE);
        op3textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
        op3textview.setVisibility(View.VISIBLE);
        op4textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
        op4textview.setVisibility(View.VISIBLE);
        op5textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
        op5textview.setVisibility(View.VISIBLE);

        // durationTextView must hold a plain integer in seconds, or parseInt throws
        // NumberFormatException. A value outside 30, 60, 300, 600 and 900 leaves every option
        // unhighlighted.
        int zm = Integer.parseInt(durationTextView.getText().toString().trim());
        switch (zm) {
            case 30: {
                op1textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 60: {
                op2textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 300: {
                op3textview.setTextColor(getResources().getColor(R.color.blue_light));

                break;
            }
            case 600: {
                op4textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 900: {
                op5textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
        }
        op1textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before sending so that the -999 success reply in onResultB0 can
                // display it.
                deviceInfo.duration = 30;
                // Values are in seconds, e.g. the min5 option sends 300. The largest value, 900,
                // fits well inside a short (max 32767).
                IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.settingId, 0, (short) 30);
                dialog.dismiss();
            }
        });
        op2textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 60;
                IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.settingId, 0, (short) 60);
                dialog.dismiss();
            }

        });
        op3textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 300;
                IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.settingId, 0, (short) 300);
                dialog.dismiss();
            }
        });
        op4textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 600;
                IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.settingId, 0, (short) 600);
                dialog.dismiss();
            }
        });
        op5textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 900;
                IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.settingId, 0, (short) 900);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * 隐私密码
     */
    public void showPrivacyPasswordPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.wtwlayout_activity_privacy_pwd2, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final PasswordView pwd_view = (PasswordView) contentView.findViewById(R.id.privacy_pwd_view);
        final TextView pwdtext_tv = (TextView) contentView.findViewById(R.id.pwdtext_tv);
        // The prompt follows the same state as onInputComplete. Unlocked with no first entry asks
        // to set a password, unlocked with a pending entry asks to repeat it, and locked asks for
        // the password.
        if (!isLocked) {
            if (pendingUid.equals("")) {
                pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingSheZhiYinSiMoSDKQMM));
            } else {
                pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingZaiCiShuRuKaiQMM));
            }
        } else {
            pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRuMiMaKaiQiSXJ));
        }
        ImageView back = (ImageView) contentView.findViewById(R.id.back);
        back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // When the time zone is supported and the device is unlocked, the password is entered
        // twice. The first entry is stored in pendingUid and the popup is reopened. The second
        // entry is compared with it, and only a match is sent with mode 2. When locked, one entry
        // is sent with mode 0. Otherwise the plain string goes to verifyPassword.
        pwd_view.setOnFinishInput(new PasswordView.FinishInputListener() {

            @Override
            public void onInputComplete() {
                if (DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelType())) {

                    if (!isLocked) {
                        if (pendingUid.equals("")) {
                            pendingUid = pwd_view.getStrPassword();
                            pwd_view.reset();
                            // Dismiss before reopening, because the recursive call below assigns a
                            // new PopupWindow to popupWindow. The old window would otherwise stay
                            // on screen with nothing left referring to it.
                            popupWindow.dismiss();
                            pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingSheZhiYinSiMoSDKQMM));
                            showPrivacyPasswordPopup();
                        } else {
                            if (pendingUid.equals(pwd_view.getStrPassword())) {
                                // String.getBytes() uses the platform default charset, which is
                                // UTF-8 on Android.
                                IotcDeviceManager.getInstance().sendEnableMode(deviceInfo.uid, 2, pwd_view.getStrPassword().getBytes());
                            } else {
                                Context context = WTWAT_DeviceIpcSettingActivity.this;
                                MessageUtil.showShortToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_QueRenMiMaYuMiMBF));
                            }
                            // Cleared on both match and mismatch, so a failed confirmation starts
                            // again from the first entry.
                            pendingUid = "";
                            pwd_view.reset();
                            popupWindow.dismiss();
                        }
                    } else {
                        pendingUid = "";
                        IotcDeviceManager.getInstance().sendEnableMode(deviceInfo.uid, 0, pwd_view.getStrPassword().getBytes());
                        pwd_view.reset();
                    }

                } else {
                    IotcDeviceManager.getInstance().verifyPassword(deviceInfo.uid, pwd_view.getStrPassword());
                }

            }

        });


        popupWindow.setOutsideTouchable(true);
        // The popup is placed at 0,0 over the qr_code_fl view, which must exist in the current
        // layout.
        popupWindow.showAtLocation((View) findViewById(R.id.qr_code_fl), Gravity.NO_GRAVITY, 0, 0);

    }



    public void showCloudConfirmDialog() {
        DialogHelper.getInstance().showConfirmDialog(this,
                getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), getString(R.string.MyCameraFcammaxmaxproStringMix_ShiFouYunTaiZiJian), new DialogHelper.DialogCallback2() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                        // Only confirming sends confirmAction. Dismiss and cancel do nothing.
                        IotcDeviceManager.getInstance().confirmAction(deviceInfo.uid);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }


    @Override
    public void onDeviceChanged(CameraDevice device) {
    }


    public Bitmap loadDeviceThumbnail(CameraDevice device) {
        // Returns null when the activity is not enabled or the file does not exist.
        if (isEnabled()) {
            // The path is lastSnapshotDir + uid + "/" + uid + ".jpg". For uid "A1" that gives
            // <dir>A1/A1.jpg, so lastSnapshotDir must end with a separator.
            File imageFile = new File(WTWAT_UbiaApplication.lastSnapshotDir + device.uid + "/" + device.uid + ".jpg");
            if (imageFile.exists()) {
                return loadBitmap("" + imageFile.getAbsoluteFile());
            }
        }
        return null;
    }

    private boolean ledSemaphoreOn;

    // Delete the SD card(popupwindow)
    private PopupWindow infoPopupWindow;

    private int currentMode;

    private boolean ptzChangeOn;

    private View rootView;

    private RelativeLayout alarmRecordLayout;

    private ProfileStore profileStore;

    private RelativeLayout wifiSettingLayout;

    private boolean isBatteryDevice = false;

    String fromSource = "";


    /**
     * Only registers a listener; the result arrives later and may come from any thread, so the
     * toast is posted with runOnUiThread. On success, saveSettings is issued for deviceUid.
     */
    public void updatePassword() {
        FlagManager.getInstance().setListener(new OnFlagListener() {
            @Override
            public void onFlag(boolean flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            IotcDeviceManager.getInstance().saveSettings(deviceUid);
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        } else {
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onDataK0(DeviceStatus deviceStatus) {

    }


    /**
     * Offers five fixed recording durations and highlights the one the device currently reports.
     */
    public void showRecordDurationDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView settingTitleTv = (TextView)view.findViewById(R.id.setting_title_tv);
        TextView settingTitleHintTv = (TextView)view.findViewById(R.id.setting_title_hint_tv);
        TextView options01Tv = (TextView)view.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView)view.findViewById(R.id.options02_tv);
        TextView options03Tv = (TextView)view.findViewById(R.id.options03_tv);
        TextView options04Tv = (TextView)view.findViewById(R.id.options04_tv);
        TextView options05Tv = (TextView) view.findViewById(R.id.options05_tv);
        settingTitleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiZhang));
        options01Tv.setText("15s");
        options01Tv.setVisibility(View.VISIBLE);
        options02Tv.setText("25s");
        options02Tv.setVisibility(View.VISIBLE);
        options03Tv.setText("35s");
        options03Tv.setVisibility(View.VISIBLE);
        options04Tv.setText("45s");
        options04Tv.setVisibility(View.VISIBLE);
        options05Tv.setText("60s");
        options05Tv.setVisibility(View.VISIBLE);
        // A stored duration other than 15, 25, 35, 45 or 60 leaves no option highlighted.
        switch (deviceInfo.recordDuration){
            case 15:
                options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 25:
                options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 35:
                options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 45:
                options04Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                options05Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }
        options01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends its value in seconds and closes the dialog. Nothing is written
                // to deviceInfo here.
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,15);
                dialog.dismiss();
            }
        });
        options02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,25);
                dialog.dismiss();
            }
        });
        options03Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,35);
                dialog.dismiss();
            }
        });
        options04Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,45);
                dialog.dismiss();
            }
        });
        options05Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,60);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    public void onDataL(String s, NvrUpdateInfo deviceUpdateInfo) {

    }


    @Override
    public void onDataL0(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }


    /**
     * Builds the SD card popup from the status array; which layout appears depends on the branch
     * order below.
     */
    public void showDeleteSdDialog(final int arr[]){
        View layout = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_device_del_sd, null);

        // Full screen and focusable, so it takes input ahead of the screen behind it.
        infoPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        TextView title = (TextView) layout.findViewById(R.id.text_title);
        TextView content = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
        TextView content2 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
        TextView content3 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
        TextView content4 = (TextView) layout.findViewById(R.id.comfirm_del_device_content4);

        TextView comfirmSd = (TextView) layout.findViewById(R.id.sd_comfirm);

        ImageView separator = (ImageView) layout.findViewById(R.id.separator);
        TextView cancel = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });
        comfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // While a format is flagged as running, the tap only shows a toast and the popup
                // stays open.
                if(DeviceListFragment.isFormatting){
                    MessageUtil.showShortToastText(WTWAT_DeviceIpcSettingActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
                    return;
                }
                // The format request is sent before the popup closes.
                confirmFormatSdCard();
                infoPopupWindow.dismiss();

            }
        });
        comfirmSd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });

        View tranIv = layout.findViewById(R.id.tran_iv);
        tranIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });
        // The first touch outside the popup does not close it; it only swaps in a second
        // interceptor, so the popup closes on the second outside touch. Both interceptors return
        // false, so the event still reaches the popup's own handling.
        infoPopupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    infoPopupWindow.setTouchInterceptor(new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                infoPopupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        infoPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        // Only the first positive entry among arr[2] to arr[5] is acted on, checked in that order.
        // arr needs at least six entries unless an earlier one is positive. If all four are zero
        // or negative, the popup is built but never shown. Only the arr[2] case offers the confirm
        // and cancel buttons that lead to formatting.
        if(arr[2] > 0){
            content3.setVisibility(View.VISIBLE);
            content4.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirmSd.setVisibility(View.GONE);

            // rootView must already be inflated; the popup is centred on device_set_root.
            infoPopupWindow.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[3] > 0){
            content2.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            infoPopupWindow.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[4] > 0){
            content2.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);

            infoPopupWindow.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[5] > 0){
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            infoPopupWindow.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }

    }


    @Override
    public void onResultD(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid))
                return;
            // A password change's result goes to the handler that keeps the new password.
            if (errorCode == IotcDeviceManager.SUB_PASSWORD) {
                onResultG1(uid, result, errorCode);
                return;
            }
            // A battery report (IO type 0x2900, its level) goes to the battery display, as onResultB0 takes it.
            if (result == IotcDeviceManager.IO_BATTERY) {
                onResultB0(uid, result, errorCode);
                return;
            }
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The loading overlay is hidden only if it is showing. The follow-up call on
                    // deviceInfo.uid runs whatever the result, as long as deviceInfo is non-null.
                    if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible()))
                        loadingDialog2.hideLoading();
                    if (deviceInfo != null)
                        IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);

                    if (result == 0)
                    {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }


    @Override
    public void onResultG1(String s, final int i, int i1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingDialog2 != null && loadingDialog2.isProgressVisible())
                    loadingDialog2.concealLoading();
                if (i == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
                    // The new password is read from the static cachedTag, so it must be set before
                    // the change request is sent. The stored record keeps the device's name and is
                    // rewritten with user "admin" and empty strings in the two fields after it.
                    deviceInfo.password = cachedTag;
                    DatabaseManager.getInstance().updateDeviceInfoByDBID(deviceInfo.dbId, deviceInfo.uid,
                            deviceInfo.name, "", "", "admin", deviceInfo.password, deviceInfo.notifyMode, deviceInfo.channel, deviceInfo.shareFlag);
                    // After 500 ms the device is marked offline and its connection is stopped. The
                    // runnable reads deviceInfo at that moment, not when the result arrived.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String statusLabel = getHelper().getStringRes(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
                            deviceInfo.statusLabel = statusLabel;
                            deviceInfo.online = false;
                            deviceInfo.connected = true;
                            deviceInfo.busy = false;
                            deviceInfo.connectionState = 3;
                            IotcDeviceManager.getInstance().stopPPPP(deviceInfo.uid);
                        }
                    }, 500);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
                }
            }
        });
    }


    public void showLanguageDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView settingTitleTv = (TextView)view.findViewById(R.id.setting_title_tv);
        TextView options01Tv = (TextView)view.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView)view.findViewById(R.id.options02_tv);
        settingTitleTv.setVisibility(View.VISIBLE);
        settingTitleTv.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShiYinYuYan);
        options01Tv.setVisibility(View.VISIBLE);
        options01Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_YingWen);
        options02Tv.setVisibility(View.VISIBLE);
        if (DeviceModelGroups.showsJapaneseOption()) {
            options02Tv.setText("日本語");
        } else {
            options02Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_QiTa);
        }
        // A language value other than 0 or 1 leaves both options unhighlighted.
        switch (deviceInfo.language){
            case 0:
                options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 1:
                options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        options01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is set first and saveSettings is called after it, before the dialog
                // closes.
                IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid,0);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        // The second option always sends value 1, whichever label it shows.
        options02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid,1);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    public void onResultH(String s, int i, int i1) {
        // Setting messages are forwarded to messageHandler with what 1112, so the handler must
        // dispatch on that code. The uid travels in obj and the two ints in arg1 and arg2.
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = s;
        msg.arg1 = i;
        msg.arg2 = i1;
        messageHandler.sendMessage(msg);
    }


    public void refreshSwitchState() {
        // The LED row shows only when deviceInfo.supported is exactly 1. Otherwise, or when
        // deviceInfo or switchLayout is null, the row is not shown.
        if (switchLayout != null && deviceInfo != null && deviceInfo.supported == 1) {
            switchLayout.setVisibility(View.VISIBLE);


            //true 开 false关
            if (deviceInfo.ledMode == 0) {  //开
                // ledSemaphoreOn is kept in step with the switch image.
                ledSemaphoreOn = true;
                switchImage2.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            } else {  //关
                ledSemaphoreOn = false;
                switchImage2.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            }

            // The click listener is attached only when the row is shown.
            switchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
            // Returns so the hide step below is skipped.
            return;

        }
        if(switchLayout != null){
            switchLayout.setVisibility(View.GONE);
        }
    }


    public void updateRecordSwitch() {
        // onIntFlag ignores its flag: it always re-applies ptzChangeOn and reports success.
        NvrSettingsManager.getInstance().setListener(new OnIntListener() {
            @Override
            public void onIntFlag(boolean flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSwitchState(ptzChangeOn);
                        MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this
                                , R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    }
                });
            }

            @Override
            public void onInt(int flag) {
                final int value = flag;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reported value of 1 turns the switch off; any other value, including
                        // 0, turns it on.
                        boolean b = value != 1 ? true : false;
                        setSwitchState(b);
                    }
                });

            }
        });
    }



    /**
     * Asks before sending a time sync; nothing is sent on cancel.
     */
    public void showSyncTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
        popupWindow2 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        TextView title = (TextView) view.findViewById(R.id.replace_title);
        TextView tips = (TextView) view.findViewById(R.id.replace_tv);

        TextView comfirm = (TextView) view.findViewById(R.id.replace_ok);
        TextView cancel = (TextView) view.findViewById(R.id.replace_cancel);

        tips.setVisibility(View.GONE);
        title.setText(R.string.MyCameraFcammaxmaxproStringMix_TongBuShouJiShiJian);

        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                popupWindow2.dismiss();
            }
        });

        comfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The sync goes to deviceUid before the popup closes.
                IotcDeviceManager.getInstance().syncTime(deviceUid);

                popupWindow2.dismiss();

            }
        });

        popupWindow2.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
    }


    @Override
    public void onResultH0(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible())) {
                            loadingDialog2.hideLoading();
                        }
                        if (deviceInfo != null) {
                            IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
                        }

                        if (result == 0){
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                        }
                    }
                });
            }
        }
    }

	private int currentModeValue;

	private boolean isSwitchOn;

	private boolean isLoaded = false;




	public void refreshViewVisibility() {
		if (switchLayout2 != null ) {
			// The row is shown, and its click listener attached, only when emailSupported is
			// exactly 1. isSwitchOn mirrors emailEnabled == 1.
			if (deviceInfo != null && deviceInfo.emailSupported == 1) {
				switchLayout2.setVisibility(View.VISIBLE);
				if(deviceInfo.emailEnabled==1){
					isSwitchOn=true;
					switchImage5.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}else{
					isSwitchOn=false;
					switchImage5.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
				switchLayout2.setOnClickListener(this);
			} else {
				switchLayout2.setVisibility(View.GONE);
			}
		}
		if (timerLayout != null ) {
			// Any positive timerSupported enables the rows. timerSeconds is cached in
			// intervalValue and shown as plain digits.
			if (deviceInfo != null && deviceInfo.timerSupported > 0) {
				timerLayout.setOnClickListener(this);
				if (timerSubLayout != null) {
					timerSubLayout.setOnClickListener(this);
				}
				intervalValue = deviceInfo.timerSeconds;
				intervalText.setText(intervalValue + "");
			} else {
				timerLayout.setVisibility(View.GONE);
			}

			// Runs after the timerSupported check, so on model group N advancedMode alone decides
			// whether the timer rows show. It is only reached when timerLayout exists.
			if (DeviceModelGroups.isModelGroupN()) {
				// advancedMode 1 shows the alarm area and timer rows and hides the alternate rows.
				// Any other value does the reverse, so the two sets never show together.
				if (deviceInfo.advancedMode == 1) {
					if (null != alarmAreaRl) {
						alarmAreaRl.setVisibility(View.VISIBLE);
					}
					if (null != alarmAreaLayout) {
						alarmAreaLayout.setVisibility(View.VISIBLE);
					}
					if (null != timerLayout) {
						timerLayout.setVisibility(View.VISIBLE);
					}
					if (null != timerSubLayout) {
						timerSubLayout.setVisibility(View.VISIBLE);
					}
					if (null != alternateLayoutA) {
						alternateLayoutA.setVisibility(View.GONE);
					}
					if (null != alternateLayoutB) {
						alternateLayoutB.setVisibility(View.GONE);
					}
				} else {
					if (null != alarmAreaRl) {
						alarmAreaRl.setVisibility(View.GONE);
					}
					if (null != alarmAreaLayout) {
						alarmAreaLayout.setVisibility(View.GONE);
					}
					if (null != timerLayout) {
						timerLayout.setVisibility(View.GONE);
					}
					if (null != timerSubLayout) {
						timerSubLayout.setVisibility(View.GONE);
					}
					if (null != alternateLayoutA) {
						alternateLayoutA.setVisibility(View.VISIBLE);
					}
					if (null != alternateLayoutB) {
						alternateLayoutB.setVisibility(View.VISIBLE);
					}
				}
				// A value of 0 hides all four extra rows; any other value shows them.
				if(deviceInfo.extraSettings == 0){
					if (null != extraLayoutA) {
						extraLayoutA.setVisibility(View.GONE);
					}
					if (null != extraLayoutB) {
						extraLayoutB.setVisibility(View.GONE);
					}
					if (null != extraLayoutC) {
						extraLayoutC.setVisibility(View.GONE);
					}
					if (null != extraLayoutD) {
						extraLayoutD.setVisibility(View.GONE);
					}
				}else{
					if (null != extraLayoutA) {
						extraLayoutA.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutB) {
						extraLayoutB.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutC) {
						extraLayoutC.setVisibility(View.VISIBLE);
					}
					if (null != extraLayoutD) {
						extraLayoutD.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}


	public void showDuration(int duration) {
		if (DeviceModelGroups.isModelGroupN()) {
			// On model group N any duration is formatted in units, and both views get the same
			// text.
			String tem = DateUtil2.formatDurationUnits(duration);
			durationText.setText(tem);
			durationTextView.setText(tem);
		} else {
			// Only 30, 60, 300, 600 and 900 seconds have labels. Any other value, for example 120,
			// is shown as 30 seconds in both views.
			switch (duration) {
			case 30:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_s30);
				durationTextView.setText("30");
				break;
			case 60:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min1);
				durationTextView.setText("60");
				break;
			case 300:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min5);
				durationTextView.setText("300");
				break;
			case 600:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min10);
				durationTextView.setText("600");
				break;
			case 900:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_min15);
				durationTextView.setText("900");
				break;
			default:
				durationText.setText(R.string.MyCameraFcammaxmaxproStringMix_s30);
				durationTextView.setText("30");
				break;
			}
		}

	}


	/**
	 * Results from this callback are not acted on here.
	 */
	@Override
	public void onAddResult(String cameraUid, boolean result) {
	}


	public void refreshAlarmSwitch() {
		if (alarmLayout2 != null) {
			// The alarm row is shown, and made clickable, only when alarmSupported is 1.
			if (deviceInfo != null && deviceInfo.alarmSupported == 1) {
				alarmLayout2.setVisibility(View.VISIBLE);
				alarmLayout2.setOnClickListener(this);
			} else {
				alarmLayout2.setVisibility(View.GONE);
			}
		}
	}


    public void registerCameraListener() {
		NvrApManager.getInstance().setListener(new OnPairListener() {
			@Override
			public void onPairFlag(boolean result) {
				if (result) {
					if (result) {
						messageHandler.sendEmptyMessage(1000);
					} else {
						messageHandler.sendEmptyMessage(1001);
					}
				}
			}

			@Override
			public void onPairCode(boolean ret, int cmd) {
				// Failed results are ignored. On success cmd travels boxed in msg.obj of message
				// 999.
				if(ret) {
					Message msg = messageHandler.obtainMessage(999);
					msg.obj = cmd;
					messageHandler.sendMessage(msg);
				}
			}
		});
	}


	@Override
	public void onResultS(String cameraUid, int result, int cmdSaveIndex) {
		// Replies are dropped unless this activity is on top and the uid is the one this screen
		// edits. Views are touched only inside runOnUiThread.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
						}
						// 显示反馈消息
						if (result == 0) {
							// Reached only for result 0; every nonzero value gets the failure
							// message.
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}


    public void refreshRecordSwitch() {
		if (recordSettingRl != null) {
			if (deviceInfo != null && deviceInfo.recordSupported == 1) {
				if(deviceInfo.recordVisible == 1){
					recordSettingRl.setVisibility(View.VISIBLE);
				}else{
					recordSettingRl.setVisibility(View.VISIBLE);
				}
				// hasPendingChange is true exactly when recordDisabled is not 1, matching the
				// switch image.
				if(deviceInfo.recordDisabled == 1){
					hasPendingChange=false;
					recordSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}else{
					hasPendingChange=true;
					recordSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}
				recordSettingRl.setOnClickListener(this);
			} else {
				recordSettingRl.setVisibility(View.GONE);
			}
		}
	}


	public void registerModifyListener() {
		NvrCallbackManager.getInstance().setListener(new OnDoneListener() {
			@Override
			public void onDone(final boolean result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							IotcDeviceManager.getInstance().saveSettings(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}


	public void showLightTestDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView label = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView option4 = (TextView) view.findViewById(R.id.options04_tv);
		TextView option5 = (TextView) view.findViewById(R.id.options05_tv);
		TextView option6 = (TextView) view.findViewById(R.id.options06_tv);
		label.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_BaiGuangDengShiYan));
		option1.setText("30s");
		option1.setVisibility(View.VISIBLE);
		option2.setText("60s");
		option2.setVisibility(View.VISIBLE);
		option3.setText("90s");
		option3.setVisibility(View.VISIBLE);
		option4.setText("180s");
		option4.setVisibility(View.VISIBLE);
		option5.setText("240s");
		option5.setVisibility(View.VISIBLE);
		option6.setText("300s");
		option6.setVisibility(View.VISIBLE);
		// Highlights only an exact match. An intervalSetting outside these six values, including
		// its initial 0, leaves every option unhighlighted.
		switch (intervalSetting) {
		case 30:
			option1.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 60:
			option2.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 90:
			option3.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 180:
			option4.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 240:
			option5.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;
		case 300:
			option6.setTextColor(this.getResources().getColor(
					R.color.blue_light));
			break;

		}
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option sends its seconds value for channelIndex. The dialog closes without
				// waiting for a reply.
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 30);
				dialog.dismiss();
			}
		});
		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 60);
				dialog.dismiss();
			}
		});
		option3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 90);
				dialog.dismiss();
			}
		});
		option4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 180);
				dialog.dismiss();
			}
		});
		option5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 240);
				dialog.dismiss();
			}
		});
		option6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setChannelDuration(deviceInfo.uid, 0x00, channelIndex, 300);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onResultU(String cameraUid, int result, int cmdSaveIndex) {
		// Same filtering and UI-thread handling as onResultS.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
						}
						// 显示反馈消息
						if (result == 0) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}


	@Override
	public void onLoginResult(boolean isOnline) {
		// Only going offline is reported, using CloudApi.errCode as it stands at that moment.
		if (!isOnline) {
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}

	}

	public void registerSettingListener() {
		DeviceManager3.getInstance().setListener(new SettingCallback() {
			@Override
			public void onSettingResult(String rst, boolean result) {
				if (result) {
					messageHandler.sendEmptyMessage(1113);
				} else {
					messageHandler.sendEmptyMessage(1114);
				}
			}
			@Override
			public void onSettingResultCode(String rst, boolean result, int value) {
				// Only a successful read is forwarded; a failure posts nothing.
				if (result) {
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = value;
					// currentModeValue is written on the callback's thread before the message is
					// queued, so it already holds the new value when 1115 is handled.
					currentModeValue = value;
					messageHandler.sendMessage(msg);
				}
			}

		});
	}


	public void showWorkModeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);
		TextView label = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		label.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_GongZuoMoShi));
		option1.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_PuTong));
		option1.setVisibility(View.VISIBLE);
		option2.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoHaoDianMoShi));
		option2.setVisibility(View.VISIBLE);
		option3.setText(this
				.getString(R.string.MyCameraFcammaxmaxproStringMix_ShenDianMoShi));
		option3.setVisibility(View.VISIBLE);

		// channelIndex3 starts at -1, so no option is highlighted until a mode has been picked.
		if (channelIndex3 == 0) {

			option1.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		} else if (channelIndex3 == 1) {

			option2.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		} else if (channelIndex3 == 2) {

			option3.setTextColor(this.getResources().getColor(
					R.color.blue_light));
		}
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the request is sent, so the next dialog highlights this choice even
				// if the device never confirms it.
				channelIndex3 = 0;
				IotcDeviceManager.getInstance()
						.setPowerMode(deviceInfo.uid, 0);
				dialog.dismiss();
			}
		});
		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelIndex3 = 1;
				IotcDeviceManager.getInstance()
						.setPowerMode(deviceInfo.uid, 1);
				dialog.dismiss();
			}
		});
		option3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelIndex3 = 2;
				IotcDeviceManager.getInstance()
						.setPowerMode(deviceInfo.uid, 2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onResultV(String cameraUid, int result,int type) {
		// Same filtering as onResultS. Only result decides success, and type is not read.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (cameraUid.equals(deviceUid)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
							// 隐藏等待框
							loadingDialog2.hideLoading();
						}
						if (deviceInfo != null) {
							IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
						}
						// 显示反馈消息
						if (result == 0) {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						} else {
							showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		}
	}


	public void registerDeviceListener() {
		PasswordManager.getInstance().setCallback(new PasswordCallback() {
			@Override
			public void onPasswordReset(String cameraUid, boolean result) {
                // Both onPasswordReset and onPasswordChecked map success to 998 and failure to 997.
                if(result) {
                    messageHandler.sendEmptyMessage(998);
                }else {
                    messageHandler.sendEmptyMessage(997);
                }
			}
			@Override
			public void onPasswordChecked(String cameraUid, boolean result) {
                if(result) {
                    messageHandler.sendEmptyMessage(998);
                }else {
                    messageHandler.sendEmptyMessage(997);
                }
			}
			@Override
			public void onPasswordChanged(String cameraUid, int switchCode, boolean result) {
				// Cleared on every status reply, whatever the code or outcome, before any message
				// is posted.
				pendingUid = "";
				// Only switch codes 0 and 2 with a positive result count as loaded. Code 0 leaves
				// the screen unlocked and posts 990, code 2 locks it and posts 991. Any other
				// code, or a failed result, marks it not loaded and posts 1111.
				if (switchCode == 0 && result) {
					isLoaded = true;
					isLocked = false;
					messageHandler.sendEmptyMessage(990);
					// Both accepted codes are also forwarded as 1115 with the code in msg.obj.
					// This is the same message the setting listener posts, so the handler updates
					// the mode from one path.
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = switchCode;
					currentModeValue = switchCode;
					messageHandler.sendMessage(msg);
				}else if (switchCode == 2 && result) {
					isLoaded = true;
					isLocked = true;
					messageHandler.sendEmptyMessage(991);
					Message msg = messageHandler.obtainMessage(1115);
					msg.obj = switchCode;
					currentModeValue = switchCode;
					messageHandler.sendMessage(msg);
				} else {
					isLoaded = false;
					messageHandler.sendEmptyMessage(1111);
				}
			}
			@Override
			public void onPasswordSet(String rst, boolean result) {
				// Success posts 990, the same message as an unlocked status reply; failure posts
				// 1119.
				if (result) {
					isLoaded = true;
					messageHandler.sendEmptyMessage(990);
				} else {
					isLoaded = false;
					messageHandler.sendEmptyMessage(1119);
				}
			}
		});
	}


	public void registerAccountListener() {
		LoginStateDispatcher.getInstance().setListener(new LoginStateListener() {
			@Override
			public void onStateChanged(final boolean result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							IotcDeviceManager.getInstance().saveSettings(deviceUid);
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
						}
						else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

    private RelativeLayout extraFeatureLayout;

    private RelativeLayout primaryFeatureLayout;

    private RelativeLayout secondaryFeatureLayout;

    private ImageView arrowIv;

    private RelativeLayout auxFunctionLayout;

    private RelativeLayout recordSwitchLayout;

    private int sensorMode = 0;

    private boolean checkPending = false;

    private boolean infoLoaded = false;


    /**
     * Checks run in a fixed order and stop at the first failure. The order is null device, then
     * permissions, then online, then device info loaded. The online and info-loaded checks show
     * their own message.
     */
    public boolean checkDeviceReady() {
        if (deviceInfo == null)
            return false;
        if (!super.checkPermissions(deviceInfo))
            return false;

        if (!deviceInfo.online) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            return false;
        }

        if (!infoLoaded) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
            return false;
        }

        return true;
    }


    @Override
    public void onDataB1(String uid, byte[] wifiData, int resultCode) {
        AppLog.logVerbose("test","Device Setting  "+"callBackGetWIFIList len ="+resultCode+"this.getClass().getName() ="+this.getClass().getSimpleName());
        if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) ) {
            // Empty lists are dropped. The bytes are passed to messageHandler as message 833 under
            // the key "data".
            if (uid.equals(deviceUid) && wifiData.length>0) {
                final Bundle bundle = new Bundle();
                bundle.putByteArray("data", wifiData);
                Message message = new Message();
                message.what = 833;
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        }
    }


    /**
     * 判断当前是否允许修改设置
     *
     * @return true:可以 false:不可以, 并显示提示语
     */
    public boolean checkAutoStatusAllowed() {
        // The permission check runs first, so a busy auto-status never hides a permission refusal.
        if (!super.checkPermissions(deviceInfo)) return false;

        if (isAutoStatusBusy) {
            MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_ZiDongHuoQuZhuangTaiBKXG);
            return false;
        }
        return true;
    }


    @Override
    public void onStatusChanged(final String uid, boolean success) {
        // On success the device is removed from the list before finishing. Result code 3 is set
        // only when the screen was opened from live view.
        if (success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceListFragment.getInstance().removeDeviceByUid(uid);
                    MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), 0);
                    if(fromLiveView){
                        setResult(3);
                    }
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // CloudApi.errCode is read when the runnable runs, not when the callback
                    // fired.
                    WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
                }
            });
        }
    }


    public void requestDeviceInfo() {
        // The switch result is turned into message 1110 for true or 1111 for false, so the handler
        // decides what follows.
        SwitchManager.getInstance().setCallback(new OnSwitchListener() {
            @Override
            public void onSwitch(boolean result) {
                if(result){
                    messageHandler.sendEmptyMessage(1110);
                }else{
                    messageHandler.sendEmptyMessage(1111);
                }
            }
        });
    }


    @Override
    public void onCameraCapability(String uid, String model, String version, int channelCount, int sensorSupport,
            int audioSupport, int talkSupport, int ptzSupport, int irLedSupport, int wifiSupport, int sdCardSupport,
            int cloudSupport, int lightSupport, int sirenSupport, int globalProtectionFlag, int zoomSupport,
            int focusSupport, int humanDetectSupport, int recordSupport, int alarmAreaSupport, int timeSupport,
            int osdSupport, int presetSupport, int cruiseSupport, int flipSupport, int nightSupport,
            int batterySupport, int upgradeSupport, int featureFlags, int extraFeatureSupport) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid))
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Access level 0 hides the advanced and alarm-area rows. For other levels the
                    // alarm-area rows are only made visible, never hidden, so they keep their
                    // previous state unless extendedFeature is set and featureVersion is 1.
                    if (deviceInfo.getAccessLevel() == 0) {
                        advancedLayout.setVisibility(View.GONE);
                        alarmAreaLayout.setVisibility(View.GONE);
                        alarmAreaRl.setVisibility(View.GONE);
                        // The extra card row is touched only when it exists and the model group
                        // supports it.
                        if (extraCardLayout != null && DeviceModelGroups.supportsExtraCard())
                            extraCardLayout.setVisibility(View.GONE);
                    } else {
                        advancedLayout.setVisibility(View.VISIBLE);
                        if (deviceInfo.extendedFeature && deviceInfo.featureVersion == 1) {
                            alarmAreaLayout.setVisibility(View.VISIBLE);
                            alarmAreaRl.setVisibility(View.VISIBLE);
                            if (extraCardLayout != null && DeviceModelGroups.supportsExtraCard())
                                extraCardLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The global row is shown when lensType is 1 or extendedFeature is set, and
                    // hidden only when both fail.
                    if (deviceInfo.lensType != 1 && !deviceInfo.extendedFeature) {
                        globalLayout.setVisibility(View.GONE);
                    } else {
                        globalLayout.setVisibility(View.VISIBLE);
                    }

                    // Both rows are hidden only when neither sensorSupport nor alarmAreaSupport is
                    // 1.
                    if (sensorSupport != 1 && alarmAreaSupport != 1) {
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
                    }

                    // This flag works the other way from its neighbours: 0 shows the global
                    // protection row.
                    if (globalProtectionFlag == 0) {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                    }

                    if (irLedSupport == 0) {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
                    }

                    if (presetSupport == 0) {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                    }

                    // featureFlags: bit 0, bit 1 and bit 2 each switch one optional setting row
                    if (deviceInfo.extendedMode) {
                        // This only ever hides extraFeatureLayout; nothing here makes it visible
                        // again. Example: featureFlags 6 (binary 110) keeps the extra row, shows
                        // the secondary row and hides the primary row.
                        if (extraFeatureSupport == 0 && (featureFlags >> 2 & 1) == 0) {
                            extraFeatureLayout.setVisibility(View.GONE);
                        }
                        if ((featureFlags >> 1 & 1) == 1) {
                            secondaryFeatureLayout.setVisibility(View.VISIBLE);
                        } else {
                            secondaryFeatureLayout.setVisibility(View.GONE);
                        }
                        // The primary row needs bit 0 set and also mountType other than 1.
                        if ((featureFlags & 1) == 1 && deviceInfo.mountType != 1) {
                            primaryFeatureLayout.setVisibility(View.VISIBLE);
                        } else {
                            primaryFeatureLayout.setVisibility(View.GONE);
                        }
                    }

                    WTWAT_UbiaApplication.getApplicationInstance().onAbilityUpdated();
                    if (DeviceModelGroups.needsModelSettingViews()) {
                        updateLayoutVisibility();
                    }

                    if (deviceInfo.getAuxFunction() == 1) {
                        auxFunctionLayout.setVisibility(View.VISIBLE);
                    } else {
                        auxFunctionLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    @Override
    public void onPushEvent(String uid, byte[] data, int dataLen,
                            int process, int value1, int value2, int value3,
                            int value4, int value5) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid)) {
                return;
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Process values 0, 1 and 2 all clear isPushEnabled. Any other value leaves it
                    // unchanged.
                    switch (process) {
                        case 0:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                        case 1:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                        case 2:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                    }
                }
            });
        }
    }


    @Override
    public void onRecordData(String uid, byte[] data, int dataLen, int frameIndex, int totalFrames, int timestamp, int reserved1, int reserved2, int reserved3, int reserved4) {
    }


    @Override
    public void onFrame433(String uid, byte[] data, int cmdType, int editCmd, int subCmd,
                                int saveIndex, int endFlag, int dataLength, int result) {
        AppLog.logVerbose("callBack433Data","callBack433Data len="+dataLength+"    callback433data.length  ="+data.length+"  cmdtype="+cmdType);
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            // The message's what is the device command type, so messageHandler dispatches on
            // cmdType. Empty payloads are dropped, and the other values ride in the bundle under
            // fixed keys.
            if (uid.equals(deviceUid) && data.length > 0) {
                final Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                bundle.putInt("EditCmd", editCmd);
                bundle.putInt("SaveIndex", saveIndex);
                bundle.putInt("EndFlag", endFlag);
                bundle.putInt("result", result);

                Message msg = new Message();
                msg.what = cmdType;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public void onResultK(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((loadingDialog2 != null)
                            && (loadingDialog2.isProgressVisible()))
                        loadingDialog2.hideLoading();
                    if (deviceInfo != null)
                        IotcDeviceManager.getInstance().refreshDevice(
                                deviceInfo.uid);
                    if(result==0)
                    {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    }else{
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }


    @Override
    public void onResultO(String uid, int result, int errorCode) {

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        // On success, message 10004 is posted after 3000 ms instead of reporting
                        // at once. A failure shows the same message used for a failed change.
                        messageHandler.sendEmptyMessageDelayed(10004, 3000L);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }


    @Override
    public void onDataK0Bytes(String uid, byte[] bt, int count)
    {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppLog.logVerbose("deviceinfo", "bt.length =" + bt.length);
                    // Records under 60 bytes are ignored, and commandBuffer keeps its previous
                    // contents.
                    if (bt.length < 60) {
                        AppLog.logVerbose("deviceinfo", "bt.length =" + bt.length);
                        return;
                    }
                    commandBuffer = bt;
                    // The block starts with the record mode as the mode options send it: 0 off, 7 all day, 3 on alarm.
                    int mode = com.tutk.IOTC.ByteUtil.bytesToInt(bt, 0);
                    deviceInfo.recordMode = deviceInfo.motionRecordMode = mode == 7 ? 1 : mode == 3 ? 2 : 0;
                    updateRecordModeText2(deviceInfo.motionRecordMode);
                }
            });
        }
    }


    @Override
    public void onCameraAdvanceInfo(String uid,
                                    String deviceModel,
                                    String vendor,
                                    int videoQuality,
                                    int resolution,
                                    int sensor,
                                    int saveIndex,
                                    int environmentMode,
                                    int recordMode,
                                    int flip,
                                    int frequency,
                                    int option6,
                                    int channel,
                                    int channel2,
                                    int alarmDuration,
                                    int irCut,
                                    int option3,
                                    int alarmModeValue,
                                    int brightness,
                                    int timeZone,
                                    int audioInput,
                                    int audioOutput,
                                    int storageTotal,
                                    int storageFree,
                                    int alarmLevelValue,
                                    int motion,
                                    int status,
                                    int extraParam,
                                    int capability,
                                    byte[] infoData,
                                    String hardwareVersion,
                                    String softwareVersion,
                                    String serverAddress,
                                    String macAddress,
                                    String ipAddress,
                                    int bindMode)
    {
        // infoData is indexed directly at 75, 105, 106 and 107, so it must hold at least 108 bytes
        // or this throws ArrayIndexOutOfBoundsException. Byte 172 onward goes to setExtraInfo.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false){
                return;
            }
            if (uid.equals(deviceUid))
            {
                this.deviceStatus = status;

                deviceInfo.setFunctionFlag(infoData[107]);

                deviceInfo.setCapabilityFlag(infoData[106]);

                deviceInfo.parseAbilities(capability, infoData[105]);
                deviceInfo.setExtraInfo(com.tutk.IOTC.ByteUtil.bytesToInt(infoData, 172));

                DatabaseManager.getInstance().upDateCameraCapabilityInfo(deviceInfo.uid, capability, infoData[106]);

                deviceInfo.setDeviceInfo(deviceModel, vendor, videoQuality, sensor, saveIndex,
                        environmentMode, recordMode, flip, frequency, option6, channel,
                        channel2, alarmDuration, irCut, option3, alarmModeValue, brightness,
                        timeZone, audioInput, audioOutput, storageTotal, storageFree, alarmLevelValue,
                        motion, status, extraParam, capability, infoData,
                        hardwareVersion, softwareVersion, serverAddress, macAddress, ipAddress,
                        bindMode, infoData[75] >>> 1 & 0x1);

                this.lastOption3 = option3;
                this.extraValue = extraParam;
                this.isMotionEnabled = (motion == 1);
                // Byte 75 holds two flags: bit 0 sets hasAudio and bit 1 sets isAccessing. The
                // same bit 1 is also passed to setDeviceInfo above. Example: 0x03 makes both
                // true, 0x02 makes only isAccessing true.
                byte flags = infoData[75];
                this.hasAudio = ((flags & 0x1) == 1);
                this.switchOn = (irCut == 1);
                this.isAccessing = ((flags >>> 1 & 0x1) == 1);
                this.sensorType = sensor;
                this.flipMode = flip;
                this.cmdSaveIndex = saveIndex;
                this.frequencyMode = frequency;
                this.lastChannel = channel;
                this.channelIndex2 = channel2;
                this.lastOption6 = option6;
                this.alarmLevel = deviceInfo.levelIndex = alarmLevelValue;

                // Brightness must lie in 0..255; anything outside falls back to 155. Example: -1
                // or 300 becomes 155, while 200 is kept.
                if ((brightness > 255) || (brightness < 0))
                    this.brightnessValue = 155;
                else
                    this.brightnessValue = brightness;

                // alarmModeValue uses the same 0..255 range and 155 fallback as brightness.
                if ((alarmModeValue > 255) || (alarmModeValue < 0))
                    this.alarmMode = 155;
                else
                    this.alarmMode = alarmModeValue;

                deviceInfo.lastChannel = channel;
                // These flags are set before message 961 is posted, so its handler already sees
                // infoLoaded true. This is the only place infoLoaded becomes true, which is what
                // lets checkDeviceReady pass.
                this.checkPending = true;
                this.infoLoaded = true;
                // Receiving this data marks the device online and ends its loading state. It also
                // stores the channel on deviceInfo as well as locally.
                this.deviceInfo.online = true;
                this.deviceInfo.loadingInfo = false;
                this.deviceInfo.setBindMode(bindMode);
                this.messageHandler.sendEmptyMessage(961);
            }
        }
    }


    @Override
    public void onDeviceListChanged(List<CameraDevice> mDataList) {

    }


    @Override
    public void onToggleM0(boolean enabled) {

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 123 from a child screen is passed up and this screen closes too, so the whole
        // chain unwinds to the caller.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

	private boolean ptzTrackOn;

	private TextView recordingTimeTextView;

	private RelativeLayout timeZoneRL;

	private AlertDialog calibrateDialog;
// 当前摄像机实体
	private RelativeLayout alarmSwitchRow;

	private RelativeLayout settingDialogLayout;

	private RelativeLayout networkRow;

	private TextView uidTV;

	private TextView ledSemaphoreText;

	private RelativeLayout storageRow;

	private RelativeLayout privacyRow;

	private boolean isFirstLoad;

	private TextView recordDurationTextView;

	private boolean recordSwitchOn;

	private ImageView wifiUpdateIv;

	private ImageView powerImg;

	private RelativeLayout timeRow;

	private TextView checkUpdateTv;

	private RelativeLayout lockRow;

	private TextView irInfraredLedText;

	public int airNum = 0;

	private int progressMax = 220;

	private byte[] ipBytes = new byte[4];

	private boolean altBatteryFormat = false;


	/**
	 * Routes each settings row to a dialog, another screen, or a direct device command on
	 * deviceInfo.uid. Most device rows return early when checkDeviceReady is false, and
	 * account-level rows use checkPermissions instead. Direct writes through IotcDeviceManager.getInstance() are usually
	 * followed by saveSettings on the same uid.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if(i==R.id.recroding_time_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiZhang),
                    new DialogHelper.TimeSelectListener() {
						@Override
						public void onTimeSelected(int value) {
							// Picks below 10 are raised to 10: 4 sends 10, while 10 and above go
							// out as chosen.
							if (value < 10) {
								value = 10;
							}
							IotcDeviceManager.getInstance().setTimedInterval(deviceInfo.uid, value);
							IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.reset_camera_tv){
			if (!checkDeviceReady()) {
				return;
			}
			DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao),getString(R.string.MyCameraFcammaxmaxproStringMix_HuiFuChuChangSheZhi)+","+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuYiXuanZeCiCaoZXTJHFMRSZ)+"?", new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    // onDismiss is empty, so calling it after resetDevice has no effect.
                    IotcDeviceManager.getInstance().resetDevice(deviceInfo.uid);
					onDismiss();
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.takephoto_modle_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCaptureModeDialog();
		}else if(i==R.id.record_voice_rel){
			if (!checkDeviceReady()) {
				return;
			}
            // The record mode is resent unchanged and only recordVoice flips: 1 sends 0, and
            // any other value sends 1.
            IotcDeviceManager.getInstance().setRecordMode(deviceInfo.uid, deviceInfo.recordVoice == 1 ? 0 : 1, deviceInfo.recordMode);
            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
		}else if(i==R.id.nameswitch_rel){
			if (!checkDeviceReady()) {
				return;
			}
            // The same toggle rule applies to the rows that follow: a stored 1 sends 0, and
            // anything else, including 0, sends 1.
            IotcDeviceManager.getInstance().setNameSwitch(deviceInfo.uid, deviceInfo.nameSwitch == 1 ? 0 : 1);
            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
		}else if(i==R.id.pirtest_rel){
			if (!checkDeviceReady()) {
				return;
			}
            IotcDeviceManager.getInstance().setPirTest(deviceInfo.uid, deviceInfo.pirTest == 1 ? 0 : 1);
            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
		}else if(i==R.id.hintsound_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
            IotcDeviceManager.getInstance().setHintSound(deviceInfo.uid, deviceInfo.hintSound == 1 ? 0 : 1);
            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
		}else if(i==R.id.coverage_rel){
			if (!checkDeviceReady()) {
				return;
			}
            IotcDeviceManager.getInstance().setCoverage(deviceInfo.uid, deviceInfo.coverage == 1 ? 0 : 1);
            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
		}else if(i==R.id.auto_wifi_off_delay_sec_rl){
			if (!checkDeviceReady()) {
				return;
			}
            // The dialog receives deviceInfo itself. onConfirm here only issues saveSettings on the uid. The
            // photo-gap, timed-shooting, timed-record and sensitivity dialogs below follow the
            // same pattern.
            DialogHelper.getInstance().showAutoCloseWifiDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.photonumber_gap_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showShotIntervalDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.pir_change_mode_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showCaptureModeDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    // Unlike the sibling dialogs, confirming the PIR mode issues refreshDevice instead of saveSettings.
                    IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}
		else if(i==R.id.timedshooting_rl){
			if (!checkDeviceReady()) {
				return;
			}
            DialogHelper.getInstance().showTimedShotDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {
				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.timedrecord_gap_rl){
            DialogHelper.getInstance().showTimedShotToggle(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.pir_sensitivity_rel){
            DialogHelper.getInstance().showAlarmLevelDialog(this, deviceInfo, new DialogHelper.DialogCallback2() {

				@Override
				public void onDismiss() {

				}

				@Override
				public void onConfirm() {
                    IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
				}

				@Override
				public void cancel() {

				}
			});
		}else if(i==R.id.timedshooting_gap_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiSheJianGe),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
                            IotcDeviceManager.getInstance().setTimedShot(deviceInfo.uid, deviceInfo.photoChannel, value);
                            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_st1_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiKaiQi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							// Each of the four timed-record rows first stores its own field in
							// deviceInfo, then sends all four times with the mode. The other three
							// times go out with their cached values, so the field must be written
							// before setTimedRecord reads it.
							deviceInfo.timedRecordStart1 = value;
                            IotcDeviceManager.getInstance().setTimedRecord(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_end1_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiGuanBi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordEnd1 = value;
                            IotcDeviceManager.getInstance().setTimedRecord(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_st2_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiKaiQi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordStart2 = value;
                            IotcDeviceManager.getInstance().setTimedRecord(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.timedrecord_gap_end2_rl){
            DialogHelper.getInstance().showTimePicker(this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiGuanBi),
                    new DialogHelper.TimeSelectListener() {

						@Override
						public void onTimeSelected(int value) {
							deviceInfo.timedRecordEnd2 = value;
                            IotcDeviceManager.getInstance().setTimedRecord(deviceInfo.uid,
									deviceInfo.timedRecordMode, deviceInfo.timedRecordStart1,
									deviceInfo.timedRecordEnd1,
									deviceInfo.timedRecordStart2,
									deviceInfo.timedRecordEnd2);
                            IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
						}
					});
		}else if(i==R.id.cameraresolution_rl){
			return;
		}else if(i==R.id.photonumber_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPhotoCountDialog();
		}else if(i==R.id.recordresolution_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showRecordResolutionDialog();
		}else if(i==R.id.dateformat_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showTimeFormatDialog();
		}else if(i==R.id.settingaction_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(this, WTWAT_TempertureWorkModeActivity.class);
			startActivity(intent);
		}else if(i==R.id.alert_tone_language_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showLanguageDialog();
		}else if(i==R.id.calibrate_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCalibrateDialog();
		}else if(i==R.id.displayunits_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showTemperatureUnitDialog();
		}else if(i==R.id.cfg_ptz_selfcheck_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showCloudConfirmDialog();
		}else if(i==R.id.led_semaphore_rel){
			if (!checkDeviceReady()) {
				return;
			}
			// Here the flag's own value is sent (on sends 1), while the ptz-track and white-light
			// rows below send the inverse of their flag.
			if(ledSemaphoreOn){

                IotcDeviceManager.getInstance().setLedSwitch(deviceInfo.uid, 1);
			}else{

                IotcDeviceManager.getInstance().setLedSwitch(deviceInfo.uid, 0);

			}
		}else if(i==R.id.ptz_track_rel){
			if (!checkDeviceReady()) {
				return;
			}
			if(ptzTrackOn){

                IotcDeviceManager.getInstance().setPtzTrack(deviceInfo.uid, 0);
			}else{
                IotcDeviceManager.getInstance().setPtzTrack(deviceInfo.uid, 1);
			}
		}else if(i==R.id.night_pir_white_light_rel){
			if (!checkDeviceReady()) {
				return;
			}
			if(isSwitchOn){

                IotcDeviceManager.getInstance().setWhiteLight(deviceInfo.uid, 0);
			}else{
                IotcDeviceManager.getInstance().setWhiteLight(deviceInfo.uid, 1);
			}
		}else if(i==R.id.night_pir_sensitivity_rel){
			if (!checkDeviceReady()) {
				return;
			}
			showSpeakerVolumeDialog();
		}else if(i==R.id.g4g_info_rel){
			Intent intent  = new Intent();
			Bundle bundle = new Bundle();
			// The 4G, info and preset screens read "dev_uid", while the lock, push and work-mode
			// screens read "uid". Each key must match what its target screen reads.
			bundle.putString("dev_uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_Activity4g.class);
			startActivity(intent);
		}else if(i==R.id.wechat_push_iv){
			// Push is toggled only while DeviceListFragment.isLanSearching is set. The flag, the
			// cloud value ("1" or "0") and the icon change at once, without waiting for a reply.
			// Otherwise a model-specific message is shown and nothing changes.
			if (DeviceListFragment.isLanSearching) {
				recordSwitchOn = !recordSwitchOn;
                CloudApi.getInstance().updateDeviceSettings(deviceInfo.uid, "push", recordSwitchOn ? "1" : "0");
				if(recordSwitchOn){
					pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}else{
					pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
			}else{
				if(DeviceModelGroups.usesOfficialAccount()){
					MessageUtil.showMessage(WTWAT_DeviceIpcSettingActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianGuanZhuDeDianGZH),0);
				}else{
					MessageUtil.showMessage(WTWAT_DeviceIpcSettingActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianGuanZhuSmartLock),0);
				}
			}
		}else if(i==R.id.uidupdate_tv||i==R.id.camera_uid_tv||i==R.id.uid_tv){
			if (DeviceListFragment.canUpdateUid(deviceInfo.uid)) {
				DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi),
						getString(R.string.MyCameraFcammaxmaxproStringMix_updateuid), new DialogHelper.DialogCallback2() {
					@Override
					public void onDismiss() {

					}

					@Override
					public void onConfirm() {
						com.tj24.easywifi.wifi.WifiInfoReader wifiHelper = new com.tj24.easywifi.wifi.WifiInfoReader(WTWAT_DeviceIpcSettingActivity.this);
						// only when the phone is not on the device's own hotspot
						if (!wifiHelper.getConnectedSsid().startsWith("IPC_") && !wifiHelper.getConnectedSsid().contains("IPC_")
								&& deviceInfo.linkType == 2
								&& deviceInfo.lanMode == 2) {
							Intent intent = new Intent(WTWAT_DeviceIpcSettingActivity.this,
									WTWAT_UIDDeivceLanSearchActivity.class);
							intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
							intent.putExtra("UID", deviceInfo.uid);
							startActivityForResult(intent, 123456789);
						}
					}

					@Override
					public void cancel() {

					}
				});
			}else{
				((ClipboardManager) getSystemService("clipboard"))
						.setPrimaryClip(ClipData.newPlainText("text", deviceInfo.uid));
				Toast.makeText(getApplicationContext(),
						getString(R.string.MyCameraFcammaxmaxproStringMix_UIDYiFuZhi), Toast.LENGTH_SHORT).show();
			}
		}else if(i==R.id.lock_time_rl){//门铃自动锁定时间
			if (!checkDeviceReady()) {
				return;
			}
			showOptionDialog();
		}else if(i==R.id.smartlock_work_mode_rel){//智能锁工作模式
			if (!checkDeviceReady()) {
				return;
			}
			showWorkModeDialog();
		}else if(i==R.id.ossswitch_change_ll){//oss开关
			// An OSS state of 1 sends 0, and any other state sends 1.
			if (deviceInfo.getOssState()==1) {
                IotcDeviceManager.getInstance().setCloudStorageSwitch(deviceInfo.uid, 0);
			}else {
                IotcDeviceManager.getInstance().setCloudStorageSwitch(deviceInfo.uid, 1);
			}
		}else if(i==R.id.wifi4gonff_change_rel){//4g
            // switchValue is only read here: 1 sends 0, and anything else sends 1.
            IotcDeviceManager.getInstance().set4gSwitch(deviceInfo.uid, switchValue == 1 ? 0 : 1);
		}else if(i==R.id.workmode_change_rel){
			Intent intent = new Intent(this,WTWAT_DoorBellWorkModeActivity.class);
			intent.putExtra("uid", deviceInfo.uid);
			intent.putExtra("pirValue", deviceInfo.pirValue);
			startActivity(intent);
		}else if(i==R.id.ptz_change_rel){
			// The local flag flips before sending, so "on" sends 0 and "off" sends 1. The next tap
			// sends the other value, whatever the device reported.
			ptzChangeOn = !ptzChangeOn;
			if(ptzChangeOn){
                IotcDeviceManager.getInstance().setPtzChange(deviceInfo.uid, 0);
			}else{
                IotcDeviceManager.getInstance().setPtzChange(deviceInfo.uid, 1);
			}
		}else if(i==R.id.auto_get_net_iv){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			sendMotionSetting();
		}else if(i==R.id.ip_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			// Indexes 0 to 3 select the IP, subnet mask, gateway and DNS fields of the same edit
			// dialog.
			showIpEditDialog(0);
		}else if(i==R.id.subnetmask_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(1);
		}else if(i==R.id.gateway_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(2);
		}else if(i==R.id.dns_rl){
			if (!checkAutoStatusAllowed()) {
				return;
			}
			showIpEditDialog(3);
		}else if(i==R.id.finger_lock_user_rl){//智能锁用户管理

			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}

			// Offline devices are refused here, after the permission check, with the offline
			// message.
			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_SmartLockManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			// The management and log screens get the deviceUid field, while other rows pass
			// deviceInfo.uid.
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.finger_lock_log_rl){//智能锁日志

			if (DeviceModelGroups.isOssLogModel()) {
				// OSS-log models open the log screen only when the per-uid key
				// "IS_LOGIN_SUCCESS"+uid is true. Otherwise a notice is shown. Other models open
				// the plain log screen and ask it to send the log command.
				Boolean isLoginSuccess = Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+deviceInfo.uid));
				if (isLoginSuccess) {
					Bundle bundle = new Bundle();
					if (deviceInfo!=null) {
						bundle.putString("dev_uid", deviceInfo.uid);
						bundle.putString("dev_uuid", deviceInfo.alias);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.setClass(this, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
						startActivity(intent);
					}
				}else {
					MessageUtil.showNotice(this, getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuWeiShouQuan));
					return;
				}
			}else {
				Intent intentLog = new Intent(this,WTWAT_VelbevoDoorBellLogInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SendGetLogCmd", true);
				bundle.putSerializable("deviceInfo", deviceInfo);
				intentLog.putExtras(bundle);
				startActivity(intentLog);
			}
		}else if(i==R.id.privacy_pwd_rl){
			// On models without time-zone support, hasPendingChange and sendEnable run ahead of the
			// permission check below, so they happen even when the dialog is not shown.
			if(!DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelType())){
				hasPendingChange = true;
                IotcDeviceManager.getInstance().sendEnable(deviceInfo.uid, "admin", "1234");
			}
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			showChangePasswordDialog2();
		}else if(i==R.id.privacy_mode_rl){
			if (!checkDeviceReady()) {
				return;
			}
			// A locked device always gets the password popup. An unlocked one gets it only on
			// time-zone-supported models. Other models show loading, set hasPendingChange, then
			// send sendEnable followed by setEnableMode with 2, in that order.
			if(isLocked){
				showPrivacyPasswordPopup();
			}else{
				if(DeviceModelGroups.isTimeZoneSupported(deviceInfo.getModelType())){
					showPrivacyPasswordPopup();
				}else{
					loadingDialog2.showLoading();
					hasPendingChange = true;
                    IotcDeviceManager.getInstance().sendEnable(deviceInfo.uid, "admin", "1234");
                    IotcDeviceManager.getInstance().setEnableMode(deviceInfo.uid, 2);
				}
			}
		}else if(i==R.id.bitAlarmSoundSwitch_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleStream2();
		}else if(i==R.id.left_ll){

			// Settings are saved before finish so the save still runs while the activity is alive.
			saveDeviceSettings(false);
			finish();
		}else if(i==R.id.push_management_rl){//推送设置
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentpush  = new Intent(this,WTWAT_PushManagementInIpcActivity.class);
			intentpush.putExtra("uid", deviceUid);
			startActivity(intentpush);
		}else if(i==R.id.login_management_rl){//登錄日志
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentlog  = new Intent(this,WTWAT_LoginLogManagementInIpcActivity.class);
			intentlog.putExtra("uid", deviceUid);
			startActivity(intentlog);
		}else if(i==R.id.camera_wx_rl){//微信设置
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent wechat  = new Intent(this,WTWAT_WxQrcodeActivity.class);
			wechat.putExtra("uid", deviceUid);
			startActivity(wechat);
		}else if(i==R.id.loginauthorize_management_rl){//解锁授权
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intentauthorize  = new Intent(this,WTWAT_UserKeyManagementInIpcActivity.class);
			intentauthorize.putExtra("uid", deviceUid);
			startActivity(intentauthorize);
		}else if(i==R.id.smartlock_pwd_change_rl){//修改密码
			showChangePwdDialog();
		}else if(i==R.id.smartlock_user_management_rl){//智能锁用户管理

			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}

			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_SmartLockManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.home_user_management_rl){//可视对讲用户管理
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if (deviceInfo==null||deviceInfo.isOffline) {
				MessageUtil.showMessageRes(this,R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			Intent intent  = new Intent(this,WTWAT_UserManagementActivity.class);
			if(DeviceModelGroups.isDoorBellModel()){
				intent.putExtra("isFromDoorBell", true);
			}
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}else if(i==R.id.info_check_rl||i==R.id.camera_details_rl){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_DeviceInfoIpcSettingActivity.class);
			startActivityForResult(intent, 0);
		}else if(i==R.id.wifi_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			// With no cached Wi-Fi list, this asks the device for its list and shows the loading dialog,
			// then returns. The Wi-Fi dialog opens only on a later tap, once wifiList has entries.
			if(wifiList==null || (wifiList!=null&&wifiList.size()==0)){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
				IotcDeviceManager.getInstance().requestWifiList(deviceUid);
				if(loadingDialog2!=null){
					loadingDialog2.showLoading();
				}
				return;
			}
			showWifiSettingDialog();
		}else if(i==R.id.time_zone_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			openTimezoneSettings();
		}else if(i==R.id.filp_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showImageFlipDialog();
		}else if(i==R.id.environment_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPowerFrequencyDialog();
		}else if(i==R.id.motion_detection_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showPirSensitivityDialog();
		}else if(i==R.id.motiondetect_enable_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			// isOnline is checked only after checkPermissions passes. Both the motion-detection
			// row and its switch icon lead to the same toggleSwitch.
			if(!deviceInfo.isOnline()){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}	
			toggleSwitch();
		}else if(i==R.id.recodetime_settings_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			// mRecordType carries channelIndex2, which starts at -1 until it is assigned.
			bundle.putInt("mRecordType", channelIndex2);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_RecodeTimeListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.alarm_enable_change_rl){
			startActivity(new Intent(this, WTWAT_CameraAlarmSettingActivity.class).putExtra("device", deviceInfo));
		}else if(i==R.id.summertime_mark_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			sendSwitchCommand2();
		}else if(i==R.id.syn_device_time_rel){
			if (!checkDeviceReady()) {
				return;
			}
			showSyncTimeDialog();
		}else if(i==R.id.event_notification_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showNotifyDialog();
		}else if(i==R.id.clock_watermark_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleAudio();
		}else if(i==R.id.notification_switch_rl){
			// For a local device the switch is kept only on the phone. A true altFlag shows the
			// "off" icon and is saved as IS_NODISTRUB_CHECKED with a fixed whole-day window of
			// 00:00 to 23:59. The branch returns without sending anything to the camera.
			if (deviceInfo.isLocalDevice) {
				// 勿扰设置
				altFlag = !altFlag;
				if (altFlag) {
					arrowIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}else {
					arrowIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				}
				ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceInfo.uid, "23:59");
				ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceInfo.uid, "00:00");
				ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceInfo.uid, altFlag);
				return;
			}else {
				// For other devices the harassment flag, its database column (1 or 0), the
				// DeviceManager do-not-disturb entry and the setDoNotDisturb call (253 with 1 or 0) are all
				// changed together, so they stay in step.
				DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
				if(deviceInfo.harassment){
					deviceInfo.harassment = false;
					mDatabaseManager.updateIsHarassment(deviceInfo.uid, 0);

					if(deviceInfo!=null&&!deviceInfo.isLocalDevice){
						DeviceManager.getInstance().registerUid(deviceInfo.uid);
					}
					arrowIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_off);
					IotcDeviceManager.getInstance().setDoNotDisturb(deviceInfo.uid, 253, 0);
				}else{
					deviceInfo.harassment = true;
					mDatabaseManager.updateIsHarassment(deviceInfo.uid, 1);
					DeviceManager.getInstance().removeDevice(deviceInfo.uid);

					arrowIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_on);
					IotcDeviceManager.getInstance().setDoNotDisturb(deviceInfo.uid, 253, 1);
				}
			}
		}else if(i==R.id.format_sd_card_rl||i==R.id.format_sd_card_tv){
			// A card status of 0 ends the tap silently, before the readiness check and without a
			// message.
			if (deviceInfo != null&&deviceInfo.sdCardStatus==0) {
				return;
			}
			if (!checkDeviceReady()) {
				return;
			}
			// While DeviceListFragment.isFormatting is set, a second format is refused with a
			// message.
			if(DeviceListFragment.isFormatting){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
				return;
			}

			confirmFormatSdCard();
		}else if(i==R.id.del_camera_tv){
			confirmSaveDevice();
		}else if(i==R.id.record_model_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showRecordSettingsDialog();
		}else if(i==R.id.ir_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showSceneModeDialog();
		}else if(i==R.id.irled_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showInfraredLightDialog();
		}else if(i==R.id.pir_eyedot_change_level_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			// One row opens either the level chooser or the record-interval dialog, depending on
			// the model group.
			if (DeviceModelGroups.supportsLevelChoice()) {
				showMotionSensitivityDialog();
			}else {
				showRecordIntervalDialog();
			}
		}else if(i==R.id.pir_change_timedelay_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(DeviceModelGroups.supportsPirDelayInput()){
				DialogHelper.getInstance().showIntervalPicker(this,"" + getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan),
						new DialogHelper.TimeSelectListener() {
					
					@Override
					public void onTimeSelected(int value) {
						// Delays below 5 are raised to 5 and stored in deviceInfo.pirDelay. The
						// (short) cast keeps only the low 16 bits, so a value above 32767 would
						// arrive negative, for example 40000 as -25536.
						if(value<5){
							value=5;
						}
						deviceInfo.pirDelay = value;
                        IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.pirChannel, 0, (short)value);
                        IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
					}
				});
			}else{
				showDurationDialog();
			}
		}else if(i==R.id.humandetection_timedelay_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			showRecordDurationDialog2();
		}else if(i==R.id.humandetection_iv||i==R.id.humandetection_rl){
			if (!checkDeviceReady()) {
				return;
			}
			toggleDeviceSwitch();
		}else if(i==R.id.pir_change_ll){
			if (!checkDeviceReady()) {
				return;
			}
			toggleStream();
		}else if(i==R.id.preset_change_ll){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline()){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			// presetIndex is reset to ModeZero before the preset screen opens. The alarm-area row
			// below does the same.
			deviceInfo.presetIndex = CameraActionCodes.ModeZero;
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("dev_nickName", deviceInfo.name);
			bundle.putString("view_acc", deviceInfo.account);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_PresetListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.motion_enable_iv){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline()){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			
			toggleSwitch();
		}else if(i==R.id.global_protection_ll){
			if (!checkDeviceReady()) {
				return;
			}
			// Disarmed sends ModeThree (3) and armed sends FOUR (4).
			if(!armed){
				setDefenseZone(CameraActionCodes.ModeThree);
			}else{
				setDefenseZone(CameraActionCodes.FOUR);
			}
		}else if(i==R.id.sensor_setting_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("Activity", "WTWAT_SmartHomeListActivity");
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("view_acc", deviceInfo.account);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putString("dev_nickName", deviceInfo.name);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			bundle.putInt("camera_public", deviceInfo.isPublic ? 1: 0);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_SmartHomeListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.alarmarea_setting_rl){
			if (!checkDeviceReady()) {
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			deviceInfo.presetIndex = CameraActionCodes.ModeZero;
			bundle.putLong("db_id", deviceInfo.dbId);
			bundle.putString("dev_uuid", deviceInfo.alias);
			bundle.putString("dev_uid", deviceInfo.uid);
			bundle.putString("dev_nickName", deviceInfo.name);
			bundle.putString("view_acc", deviceInfo.account);
			bundle.putString("view_pwd", deviceInfo.password);
			bundle.putInt("camera_channel", deviceInfo.cameraChannel);
			intent.putExtras(bundle);
			intent.setClass(WTWAT_DeviceIpcSettingActivity.this, WTWAT_AlarmListInIpcActivity.class);
			startActivity(intent);
		}else if(i==R.id.camera_voice_change_rl){
			if (!checkDeviceReady()) {
				return;
			}
			showVoiceSettingDialog();
		}else if(i==R.id.nike_name_change_rl){
			showRenameDialog();
		}else if(i==R.id.camera_pwd_change_rl){
			boolean isPermission = super.checkPermissions(deviceInfo);
			if (!isPermission) {
				return;
			}
			if(!deviceInfo.isOnline()){
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
				return;
			}
			showChangePasswordDialog();
			
		}else if(i==R.id.irled_change_timedelay_ll){
			showLightTestDialog();
		}else if(i==R.id.doorbellnotify_rl){
			Intent intent = new Intent(this,WTWAT_KannSkyDoorBellAlermSettingActivity.class);
			intent.putExtra("uid", deviceUid);
			startActivity(intent);
		}
	}

	private ImageView signalIcon;

	/**
	 * The float goes through String.valueOf, giving "0.1", so the step is exactly one tenth rather
	 * than the float's binary value.
	 */
	BigDecimal stepPositive = new BigDecimal(String.valueOf(0.1f));

	BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1f));


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced only in the main process.
		if (WTWAT_UbiaApplication.isMainProcess){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The receiver is registered before the early return on a missing device, so the
		// unregister in onDestroy always has a registration to remove.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.eyedot.finishBroadcastReceiver");
		// From Android 13, a receiver registered at runtime for non-system broadcasts needs an
		// explicit exported flag. Apps targeting Android 14 get an exception without it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
		// The launching intent must carry extras; otherwise the bundle is null and the reads below
		// throw.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		deviceUid = bundle.getString("dev_uid");
		fromSource =bundle.getString("From");
		fromCameraFragment = bundle.getBoolean("isFromMainCameraFragment");
		fromLiveView = getIntent().getBooleanExtra("liveViewGoSetting", false);
		showViewType = bundle.getInt("showViewType");
		// Only showViewType 1 picks the doorbell layout. A missing key reads as 0 and gets the IPC
		// layout.
		if(showViewType==1) {
			rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_activity_device_doorbellinfo_setting, null);
		}else {
			rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_activity_device_ipc_setting, null);
		}
		setContentView(rootView);

		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		connection = IotcDeviceManager.getInstance().findSession(deviceUid);
		// finish() inside onCreate skips onStart and onResume, so the code there can rely on
		// deviceInfo being set.
		if (deviceInfo == null) {
			MessageUtil.showToastText(this, WTWAT_DeviceIpcSettingActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		emptyHook();

		// Views must be bound before hintText and the uid rows are styled below.
		setupViews();
		progressView = loadingDialog2 = new ProgressOverlay2(this, null);

		if (DeviceListFragment.isBlockedName(deviceInfo.uid)) {
			hintText.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.VISIBLE);
			}
		} else {
			hintText.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.GONE);
			}
		}
		hintText.setText(deviceUid);
		hintText.setOnClickListener(this);
		((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
		((TextView) findViewById(R.id.uid_tv)).setOnClickListener(this);
		showLoadingText();
		// customProvider stays null until this thread finishes, so readers must handle null for a
		// short while after creation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				customProvider = CloudSaveProvider.forDevice(deviceUid);
			}
		}).start();


		if(DeviceModelGroups.isBatteryModel()) {
			bindSectionToggles();
		}
	}


	public void showRecordDurationDialog2() {
		final AlertDialog popupDlg = new AlertDialog.Builder(this).create();
		View layout = popupDlg.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		popupDlg.setView(layout);
		TextView options01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView options02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView options03 = (TextView) layout.findViewById(R.id.options03_tv);
		TextView options04 = (TextView) layout.findViewById(R.id.options04_tv);
		TextView options05 = (TextView) layout.findViewById(R.id.options05_tv);
		TextView setting_title_tv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) layout.findViewById(R.id.setting_title_hint_tv);
		setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDongShiYan));
		options01.setText("20s");
		options01.setVisibility(View.VISIBLE);
		options02.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
		options02.setVisibility(View.VISIBLE);
		options03.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
		options03.setVisibility(View.VISIBLE);
		options04.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
		options04.setVisibility(View.VISIBLE);
		options05.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
		options05.setVisibility(View.VISIBLE);

		// The five values match the five options in order; any other interval highlights none.
		int interval = deviceInfo.getRecordInterval();
		switch (interval){
			case 20:
				options01.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 60:
				options02.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 300:
				options03.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 600:
				options04.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 900:
				options05.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}

		options01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument is 1 when the device has a password, else 0. The dialog
				// closes right after sending, without waiting for a result.
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 20);
				popupDlg.dismiss();
			}
		});

		options02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 60);
				popupDlg.dismiss();
			}
		});

		options03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 300);
				popupDlg.dismiss();
			}
		});

		options04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 600);
				popupDlg.dismiss();
			}
		});

		options05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IotcDeviceManager.getInstance().setRecordInterval(deviceInfo.uid, deviceInfo.hasPassword() ? 1 : 0, 900);
				popupDlg.dismiss();
			}
		});
		popupDlg.show();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The heartbeat is restored to 10 only when the screen was opened without a "From" source.
		if (fromSource == null || fromSource.equals("") ) {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 10);
		}
		unregisterReceiver(finishReceiver);
		// Pending handler work is removed so nothing touches views after destroy.
		messageHandler.removeCallbacksAndMessages(null);
		MessageUtil.dismissPopup();
	}


	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		MessageUtil.dismissPopup();
		// Every singleton listener is cleared so callbacks don't reach a paused activity. onResume
		// registers them again, so each new listener needs a matching clear here.
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().setCallback(null);
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		DeviceManager3.getInstance().setListener(null);
		PasswordManager.getInstance().setCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		PushWifiStateCallback_Manager.getInstance().setmCallback(null);
		MessageManager.getInstance().clearApListCallback();
		PasswordManager.getInstance().setCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		DevIpAddressCallback_Manager.getInstance().setmCallback(null);
		DeviceStateDispatcher.getInstance().setListener(null);
		SizeManager.getInstance().setCallback(null);
		LoginStateDispatcher.getInstance().setListener(null);
		NameResultManager.getInstance().setCallback(null);
		ForwardingDispatcher.getInstance().setListener(null);
		NvrApManager.getInstance().setListener(null);
		ForwardingDispatcher.getInstance().setListener(null);
		// This also drops the 961 message posted in onResume if it has not run yet.
		messageHandler.removeCallbacksAndMessages(null);
	}



	@Override
	protected void onResume() {
		if (fromCameraFragment) {
			super.onResume();
		} else {
			super.resumeDeviceConnection(deviceInfo);
		}
		deviceUid = deviceInfo.uid;
		if (DeviceListFragment.isCloudEnabled()) {
			CloudApi.getInstance().setDeviceListener(this);
			CloudApi.getInstance().setShareListener(this);
		}
		if (DeviceListFragment.isBlockedName(deviceInfo.uid)) {
			hintText.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.VISIBLE);
				uidupdateTv.setOnClickListener(this);
			}
		} else {
			hintText.setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView uidupdateTv = (TextView)findViewById(R.id.uidupdate_tv);
			if (uidupdateTv != null) {
				uidupdateTv.setVisibility(View.GONE);
			}
		}
		// resumed is set before the listeners are registered, so callbacks arriving during
		// registration already see it as true.
		resumed = true;
		registerDeviceCallback();
		registerSettingListener();
		registerDeviceListener();
		updateRecordSwitch();
		updateOssSwitch();
		// the last battery level the device gave, until it reports again
		if (deviceInfo.battery > 0) {
			updateBatteryDisplay(deviceInfo.battery);
		}
		requestDeviceInfo();
		registerAccountListener();
		registerModifyListener();
		applyDeviceSettings();
		if ( DeviceModelGroups.isModelGroupW() ){
			registerCameraListener();
		}
		// Source type 1 additionally gets its own callback and an explicit session start.
		if (deviceInfo.getSourceType() == 1) {
			registerDeviceCallback2();
			IotcDeviceManager.getInstance().startDeviceSession(deviceUid);
		}
		if (deviceInfo != null && deviceInfo.getPowerState() == 1&&!DeviceModelGroups.skipNetworkProbe()) {
			IotcDeviceManager.getInstance().sendNetworkProbe(deviceInfo.uid);
		}
		if (DeviceModelGroups.supportsIpAddress()){
			registerIpCallback();
		}
		if (deviceNameText != null) {
			deviceNameText.setText(deviceInfo.modelName);
		}
		initDeviceConnection();
		registerProtectCallback();
		for (CameraDevice device : DeviceListFragment.cameraList) {

		}
		if (deviceInfo.getSensorCount() == 1 || deviceInfo.getAlarmCount() == 1) {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		if (deviceInfo.getProtectionMode() == 0){
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
		}else{
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
		}
		if (deviceInfo.getIrledMode() == 0){
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
		}

		if (deviceInfo.getPresetCount() == 0){
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		if (deviceInfo.getCloudState() == 0) {
			advancedLayout.setVisibility(View.GONE);
			alarmAreaLayout.setVisibility(View.GONE);
			alarmAreaRl.setVisibility(View.GONE);
			if (extraCardLayout != null && DeviceModelGroups.hasExtraCardSetting()) {
				extraCardLayout.setVisibility(View.GONE);
			}
		} else {
			advancedLayout.setVisibility(View.VISIBLE);
			// Alarm area views are only made visible here and never hidden in this branch, so they
			// keep whatever visibility they already had when the condition is false.
			if (deviceInfo.supportsPush && deviceInfo.alarmType == 1) {
				alarmAreaLayout.setVisibility(View.VISIBLE);
				alarmAreaRl.setVisibility(View.VISIBLE);
				if (extraCardLayout != null && DeviceModelGroups.hasExtraCardSetting()) {
					extraCardLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		if (deviceInfo.deviceType == 1 || deviceInfo.supportsPush) {
			globalLayout.setVisibility(View.VISIBLE);
		} else {
			globalLayout.setVisibility(View.GONE);
		}

		// This runs after the protection-mode check above, so hideTemperature 1 overrides it and
		// hides global_protection_ll.
		if (deviceInfo.hideTemperature == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
		} else {
			LinearLayout temperatureLl = (LinearLayout)findViewById(R.id.temperature_ll);
			if (temperatureLl != null) {
				temperatureLl.setVisibility(View.GONE);
			}
		}
		messageHandler.sendEmptyMessage(961);
		refreshSettings();
		if(DeviceModelGroups.supportsLayoutUpdate()) {
			updateLayoutVisibility();
		}
		// The heartbeat interval is set on every resume and reset in onDestroy according to the
		// rule there.
		if(DeviceModelGroups.useLongHeartbeat()) {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 86400);
		}else {
			IotcDeviceManager.getInstance().setHeartbeatInterval(deviceUid, 200);
		}
	}


	@Override
	protected void onStop() {
		canSendIdle = true;
		super.onStop();
	}


	@Override
	public void onToggleO(boolean isrecoding) {

	}



	public void updateModeText() {
		// Only 0..2 set text. The initial -1 or any other value leaves the previous text.
		switch (channelIndex3) {
			case 0:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_PuTong);
				break;
			case 1:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_GaoHaoDianMoShi);
				break;
			case 2:
				modeTv.setText(R.string.MyCameraFcammaxmaxproStringMix_ShenDianMoShi);
				break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A value is sent only when the device is online and its info has loaded; otherwise the
		// drag result is discarded.
		if (!deviceInfo.online) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
			return;
		}
		if (!infoLoaded) {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
			return;
		}
		IotcDeviceManager.getInstance().setParamValue(deviceInfo.uid, deviceInfo.paramId, seekBar.getProgress(), (short) 0);
	}


	public void updateBatteryDisplay(int battery) {
		// Only the low 8 bits of the raw value are kept, so batteryLevel is always 0..255. For
		// example, 0x1C5 (453) becomes the byte 0xC5, which is 197.
		int batteryLevel = 0xff & (int) ((byte) (battery));
		int batteryResId = AddDeviceDrawableHelper.getBatteryIcon(batteryLevel);
		// The low 7 bits give the level, 0..127. For example, 197 & 127 = 69. Bit 7 is dropped
		// here and only read again by the charging check below.
		byte level = (byte) (batteryLevel & 127);
		// The icon shows only when a resource exists for the level and the 7-bit level is above 0.
		// A level of 0 hides it.
		if (batteryResId != -1 && level > 0) {
			batteryIcon.setVisibility(View.VISIBLE);
			batteryIcon.setImageResource(batteryResId);
			if (DeviceModelGroups.isBatteryModel()) {
				if (batteryPercentTv != null) {
					if (altBatteryFormat) {
						// With altBatteryFormat, levels up to 59 show blank text. Levels 60..80
						// show as-is, and anything above 80 is passed through scaleLevel.
						if (level <= 59) {
							batteryPercentTv.setText("");
						} else if (level <= 80) {
							batteryPercentTv.setText((int) level + "%");
						} else {
							batteryPercentTv.setText(DeviceModelGroups.scaleLevel(level) + "%");
						}
					} else {
						if (level <= 80) {
							batteryPercentTv.setText((int) level + "%");
						} else {
							batteryPercentTv.setText(DeviceModelGroups.scaleLevel(level) + "%");
						}

					}
				}
			} else if (level >= 0 && level <= 100) {
				// On non-battery models the percentage is written only for levels 1..100. For
				// 101..127 the previous text stays.
				batteryPercentTv.setText((int) level + "%");
			}
		} else {
			batteryIcon.setVisibility(View.GONE);
		}
		// A raw low byte of 0xFF hides the icon even when a resource and a positive level were
		// found above.
		if (batteryLevel == 255) {
			batteryIcon.setVisibility(View.GONE);
		}
		// the top bit of the raw value marks charging on C11 models
		if (deviceInfo != null && deviceInfo.deviceModel != null && deviceInfo.deviceModel.contains("C11")) {
			// This reads the unmasked int, so any set bit from 7 upward counts. For example, 0x85
			// >>> 7 = 1 means charging, and 0x45 >>> 7 = 0 means not charging.
			if (battery >>> 7 > 0) {
				isCharging = true;
				if (batteryLayout != null) {
					batteryLayout.setVisibility(View.VISIBLE);
				}
				batteryIcon.setVisibility(View.VISIBLE);
				if (batteryPercentTv != null) {
					batteryPercentTv.setText("");
				}
			} else {
				isCharging = false;
				if (batteryLayout != null) {
					batteryLayout.setVisibility(View.GONE);
				}
				batteryIcon.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onSearchListChanged(List<RecordFile> list) {
	}


	@Override
	public void onAgreePushResult(boolean recordSwitchOn) {
		this.recordSwitchOn = recordSwitchOn;
		if (recordSwitchOn) {
			pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			pushSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}

	public void setSwitchState4(boolean on) {
		// Nothing happens, including the ptzChangeOn update, until switchImage3 is bound.
		if (switchImage3 != null) {
			updateRecordSettingVisibility(on);
			if (!on) {
				ptzChangeOn = false;
				switchImage3.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			} else {
				ptzChangeOn = true;
				switchImage3.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			}
		}
	}

	public void updateRecordSettingVisibility(boolean show) {
		if (deviceInfo != null && recordSettingRl != null) {
			// When shown, the row becomes visible only for shareFlag 1; any other flag keeps its
			// current visibility.
			if (show) {
				if (deviceInfo.shareFlag) {
					recordSettingRl.setVisibility(View.VISIBLE);
					recordSettingRl.setOnClickListener(this);
				}
			} else {
				// When hidden, battery models still show the row unless shareFlag is 0.
				if (DeviceModelGroups.isBatteryModel()) {
					recordSettingRl.setVisibility(View.VISIBLE);
					recordSettingRl.setOnClickListener(this);
					if (!deviceInfo.shareFlag) {
						recordSettingRl.setVisibility(View.GONE);
					}
				} else {
					recordSettingRl.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onResultO0(String uid, final int result, int type) {
		// Result handling is posted to the UI thread because it shows toasts and may arrive from
		// another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A result of 0 means success; refreshes are suppressed before the device refresh
				// is sent.
				if (result == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setSuppressRefresh(true);
					if(deviceInfo!=null){
						IotcDeviceManager.getInstance().sendDeviceRefresh(deviceInfo.uid);
					}
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
				}
			}
		});

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = true;
	}


	public void adjustValue(boolean increment, TextView inputField) {
		// The field must hold a parseable number; empty or non-numeric text throws
		// NumberFormatException.
		double currentValue = Double.parseDouble(inputField.getText().toString().trim());
		// The step is added in decimal so repeated steps don't drift. For example, 0.2 + 0.1 gives
		// 0.3, not 0.30000000000000004.
		BigDecimal temp = new BigDecimal(String.valueOf(currentValue));
		if (increment) {
			currentValue = temp.add(stepPositive).doubleValue();
		} else {
			currentValue = temp.add(stepDown).doubleValue();
		}
		boolean celsiusChanged = (deviceInfo.useFahrenheit == 1);
		// the range check uses the converted value, the field shows the unconverted one
		double checkedValue = currentValue;
		if (!celsiusChanged) {
			checkedValue = StringUtils.parseValue(currentValue);
		}
		// The checked value is scaled by 100 and truncated, so the accepted range is about
		// -100..100. For example, 99.9 gives 9990 and is accepted, 100.05 gives 10005 and is
		// rejected, and 100.009 truncates to 10000 and is accepted.
		int roundedValue = (int) (checkedValue * 100);
		// Out-of-range results leave the field unchanged, so the step is silently dropped.
		if (!(roundedValue > 10000f || roundedValue < (-10000f))) {
			inputField.setText(currentValue + "");
		}
	}



	public void updateDeviceSetting() {
		// This replaces any listener already on the singleton dispatcher. A successful push
		// reloads the device.
		PushEventDispatcher.getInstance().setListener(new PushListener() {
			@Override
			public void onPushChanged(boolean success) {
				WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
							IotcDeviceManager.getInstance().saveSettings(deviceUid);
						} else {
							MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

	public void showOptionDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(layout);

		TextView titleTv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView option01_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView option02_tv = (TextView) layout.findViewById(R.id.options02_tv);
		TextView option03_tv = (TextView) layout.findViewById(R.id.options03_tv);
		TextView option04_tv = (TextView) layout.findViewById(R.id.options04_tv);


		titleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShangSuoShiJian));
		option01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao3));
		option02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao5));
		option03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao7));
		option04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao9));



		option01_tv.setVisibility(View.VISIBLE);
		option02_tv.setVisibility(View.VISIBLE);
		option03_tv.setVisibility(View.VISIBLE);
		option04_tv.setVisibility(View.VISIBLE);



		// Only the row whose value equals mode is highlighted, so the initial mode of 0 highlights
		// none.
		if (mode == 3) {
			option01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mode == 5) {
			option02_tv.setTextColor(getResources().getColor(R.color.blue_light));

		}else if (mode == 7) {
			option03_tv.setTextColor(getResources().getColor(R.color.blue_light));

		}else if (mode == 9) {
			option04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		option01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row stores its value (3, 5, 7 or 9) in mode, so the dialog highlights that
				// row when it is next opened, then sends the same value for this device's uid.
				mode = 3;
				IotcDeviceManager.getInstance().setAlarmLevel(deviceInfo.uid,3);
				dialog.dismiss();
			}
		});
		option02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode =5;
				IotcDeviceManager.getInstance().setAlarmLevel(deviceInfo.uid,5);
				dialog.dismiss();
			}
		});
		option03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode =7;
				IotcDeviceManager.getInstance().setAlarmLevel(deviceInfo.uid,7);
				dialog.dismiss();
			}
		});
		option04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = 9;
				IotcDeviceManager.getInstance().setAlarmLevel(deviceInfo.uid,9);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onPasswordResult(String tag, boolean success) {
		if (success) {
			// The tag is static, so it is kept across instances of this screen.
			cachedTag = tag;
			popupWindow2.dismiss();
		} else {
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * alertInterval is in seconds. Values without a case show as raw seconds, for example 45 shows
	 * "45s".
	 */
	public void setIntervalText(int alertInterval) {
		// Returns early until the text view has been assigned.
		if (humanDetectionTimedelayText == null) {
			return;
		}
		switch (alertInterval) {
		case 20:
			humanDetectionTimedelayText.setText("20s");
			break;
		case 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min1);
			break;
		case 5 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min5);
			break;
		case 10 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min10);
			break;
		case 15 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min15);
			break;
		default:
			humanDetectionTimedelayText.setText(alertInterval + "s");
		}
	}


	// Polls until a 60-second idle period has passed, then posts message 1 to the handler.
	class IdleTimerThread extends Thread {
		public IdleTimerThread() {
			// Clearing this in the constructor keeps run() looping until an idle message has been
			// posted.
			canSendIdle = false;
		}

		@Override
		public void run() {
			while (true) {
				long interval = System.currentTimeMillis() - lastActivityTime;
				if (interval > 50000) {
					boolean pending = dirty;
				}
				// The idle timestamp is reset whether or not a message was sent, so the next check
				// waits another full 60000 ms.
				if (interval > 60000) {
					// Message 1 is posted only when no change is marked dirty.
					if (!dirty) {
						Message msg = new Message();
						msg.what = 1;
						messageHandler.sendMessage(msg);
						dirty = false;
						canSendIdle = true;
					}
					lastActivityTime = System.currentTimeMillis();
				}
				// This is the only exit from the loop, and it is reached only after message 1 has
				// been posted.
				if (canSendIdle) {
					break;
				}
			}
		}
	}

	@Override
	public void onResultP0(String did, int result, int type) {
	}

	@Override
	public void onResultQ(String did, int result, int type) {
	}

	@Override
	public void onResultLowerO0(String did, int result, int type) {
	}

	@Override
	public void onAttentionResult(boolean attentioned) {
	}
}
