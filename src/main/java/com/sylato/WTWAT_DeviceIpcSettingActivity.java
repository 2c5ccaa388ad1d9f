package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.WorkerThread;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, seek-bar, camera-parameter and device-setting listener. Any
 * registration that passes this instance sends all of those events to one object, and they share
 * the fields below.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbackDispatcher.ParamCallback, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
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
	com.tutk.IOTC.c_2.u3 selectedWifi;
	private RelativeLayout soundLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout sdCardLayout;
	private int selectedWifiIndex;
	private RelativeLayout flipLayout;
	private String devicePassword;
	private TextView passwordText;
	private ImageView sdCardArrow;
	private byte[] wifiSsid;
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
	RelativeLayout rootLayout;
	private RelativeLayout volumeLayout;
	private RelativeLayout macLayout;
	RelativeLayout contentLayout;
	private TextView lightText;
	private TextView volumeText;
	private ImageView audioSwitch;
	private RelativeLayout serialLayout;
	ImageView titleBackImage;
	private DeviceInfo deviceInfo;
	private RelativeLayout notificationLayout;
	TextView titleText;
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
	private RelativeLayout batteryLayout;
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
	private List<com.tutk.IOTC.c_2.u3> wifiList = new ArrayList<>();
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
}
