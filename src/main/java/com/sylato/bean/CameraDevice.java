/*
 * Holds what the app knows about one camera, recorder channel or sub-device: its identity and
 * login, its connection and BLE pairing flags, and the settings and capability bits the device
 * reports. Binary replies come in through the parse methods. These cut fixed byte offsets and bit
 * masks into int fields. Many getters then pass those fields through DeviceModelGroups switches,
 * the model string or the protocol version before a screen sees them. Most constructors replay the
 * advanced-info blobs cached as hex in ProfileStore under the uid, so a restored device shows its
 * last known settings before it connects. Equality and hashing use only uid, sorting uses
 * priority, and the Observer callback keeps the sub-device list in step.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.clj.fastble.data.BleDevice;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.BitmapUtil;
import com.tutk.IOTC.ByteUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.LogUtil;
import com.sylato.util.CameraModels;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.MediaFileUtil;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Comparable orders device lists by priority. Observer lets a sub-device source push a fresh list
 * into update. Bitmap and session-handle fields are transient, so after deserialization thumbnail
 * and cachedBitmap are null and sessionHandle is 0. The next getThumbnail call rebuilds the image
 * from the snapshot file or the default drawable.
 */
public class CameraDevice implements Serializable, Comparable<CameraDevice>, Observer {
    private static final long SERIAL_VERSION = 1L;
    private static final int DEFAULT_PRIORITY = 254;
    public int ptzLrScanEnable;
    public int auxiliaryValue;
    public String deviceInfoName;
    public int cfgFlagBit11;
    public int advancedParam68;
    public int whitelightDelayForce;
    public int advancedParam72;
    private boolean capabilityBit0;
    public int pirGapValue;
    public int whitelightDelayMd;
    public int extCfgBit0;
    private boolean capabilityBit6;
    public int whitelightMode;
    public int extCfgBit1;
    private boolean capabilityBit5;
    public int lensParam;
    public int extCfgBit3;
    private boolean capabilityBit2;
    public int afMaxAmp;
    public int extCfgBit2;
    private boolean capabilityBit9;
    public int disableDigitalZoom;
    public int extCfgBit4;
    private boolean capabilityBit1;
    public int mainStreamH265;
    public int cfgLowPowerProtect;
    private boolean optionFlag;
    int modeBit3;
    public boolean markedFlag;
    public int subStreamH265;
    public int lowPowerProtectEnable;
    private boolean secondOptionFlag;
    int featureBit0;
    public int extCfgBit7;
    private boolean thirdOptionFlag;
    int featureBit1;
    public int cfgFlagBit14;
    public int extCfgBit8;
    private boolean fourthOptionFlag;
    int featureBit2;
    public int cfgPirSetDist;
    private boolean fifthOptionFlag;
    int customValue;
    public boolean visible;
    /**
     * Transient, so it is not written when the object is serialized and reads 0 on the copy that
     * comes back.
     */
    public transient int sessionHandle;
    public int extCfgByte10;
    int featureBit4;
    public boolean expanded;
    public int extCfgBit18;
    int featureBit5;
    public boolean pinned;
    public int extCfgBit19;
    int featureBit6;
    public boolean muted;
    public int cfgPtzTrack;
    int featureBit7;
    public boolean recording;
    private int mdtAlarmGap;
    public int extCfgBit21;
    public boolean speaking;
    private int reservedWidth;
    public int cfgPtzSelfCheck;
    public int statusCode;
    public boolean listening;
    private int reservedHeight;
    public int extCfgBit23;
    public int customLevel;
    public boolean upgrading;
    private int reservedRotation;
    public int extCfgBit24;
    public int statusDetail;
    private int reservedFrameRate;
    public int extCfgBit25;
    int abilityBit5;
    public int statusExtra;
    private int reservedBitrate;
    public int cfgBattery;
    int abilityBit6;
    public int mdtFlagBit7;
    public int extCfgBit27;
    int abilityBit7;
    int onlineState;
    public int cfgMaxSensorSize;
    public int cfgPosDev;
    int abilityBit8;
    int networkMode;
    public int extraShortValue;
    public boolean autoFlag;
    int abilityBit9;
    int ipNumber;
    /**
     * While this is non-null, compareTo writes -100 into this device's own priority before
     * comparing. The device then sorts ahead of any device whose priority value is higher. Both
     * BLE reset methods set it back to null.
     */
    public BleDevice bleDevice;
    int abilityBit10;
    String ipText;
    public byte[] rawData;
    private transient Bitmap cachedBitmap;
    public String infoString1;
    public boolean cloudChecked;
    public int infoBits1To3;
    int abilityBit16;
    public String infoString2;
    public boolean storageChecked;
    public int infoBit4;
    int abilityBit17;
    String hardwareAddress;
    public String infoString3;
    public int eventCount;
    public int infoBit5;
    int abilityBits18;
    int extraCount;
    public String infoString4;
    public int frameCount;
    public int infoBit6;
    int extraCode;
    public String infoString5;
    public int groupIndex;
    public int infoBit7;
    public int infoByte66;
    int abilityBit22;
    public int infoCode;
    public byte dbWorkMode;
    public int infoFlagBit0;
    public boolean initialized;
    int abilityBit23;
    private int lightModeValue;
    public int workParam;
    public int infoFlagBit1;
    public int category;
    public int battery;
    public int infoFlagBit2;
    byte modeBit0;
    /**
     * Set and read only through setBinding and getBinding; nothing else in this class uses it.
     */
    private DeviceBinding binding;
    public byte pirSensitivity;
    public int infoFlagBits3;
    byte modeBit1;
    public short pirGap;
    public int infoByte65;
    byte modeBit2;
    public int thermoMode;
    public int pirEnable;
    public int infoFlagBit5;
    public int noticeCount;
    int statusBits;
    public int mdtEnable;
    public int infoFlagBit6;
    int statusBit7;
    public int thermoMin;
    public int forceRecordEnable;
    public int infoFlagBit7;
    int statusBit8;
    public int temperatureUnit;
    public int playFlashMusicState;
    public int infoWord68;
    int statusBit9;
    public int thermoMax;
    public String remark;
    public int needClearYunInfo;
    public int infoWord72;
    int statusBit10;
    public int humidityMin;
    public int infoWord76;
    int abilityBit13;
    public int humidityMax;
    public int infoWord80;
    int statusBit12;
    public int reservedPosition;
    public int channel;
    public int infoWord84;
    int statusBit13;
    public int positionX;
    private int yunEnable;
    public int infoByte88;
    int statusBit14;
    public int lowPowerConsumptionControl;
    public int infoByte89;
    int statusBit15;
    public int position;
    public int cfgPtzCruise;
    private int cfgMdtPush;
    int statusBit16;
    public int ptzCruiseEnable;
    private boolean mdtPushEnable;
    public boolean autoPlay;
    int statusBit17;
    public int cfgPtzLrScan;
    public boolean zoomed;
    /**
     * When true, parseAdvancedInfo and parseAbilities replace the received flag words with all
     * ones before splitting them, so every feature bit they set reads 1. needClearYunInfo is the
     * exception and is forced back to 0. The field is still false while a constructor body runs,
     * so cached info replayed by the constructors is always parsed with the real flags.
     */
    public boolean enableAllFeatures = false;
    public boolean bound = false;
    public String displayName = "";
    /**
     * Sort key for compareTo, where the smaller value comes first. The no-argument constructor
     * overwrites this 254 with 255555, and the five-argument constructor takes the value from its
     * caller.
     */
    public int priority = 254;
    public String account = "admin";
    public String password = "admin";
    public String name = "";
    public boolean online = false;
    /**
     * online and offline are meant to be opposites. parseSubDeviceInfo, getOnlineState and both
     * BLE reset methods always set them as a pair, so code that changes one directly should change
     * the other as well.
     */
    public boolean offline = true;
    public boolean connecting = false;
    public long timestamp = 0L;
    public boolean checked = false;
    /**
     * 144 is the fallback that setAudioCodec stores for a zero codec. getAudioCodec also uses it
     * when specialMode is set and the stored codec is zero.
     */
    private int audioCodec = 144;
    public int[] slots = new int[8];
    public boolean alarmFlag = false;
    public int channelIndex = 0;
    public int bleState = 0;
    public int errorCode = 0;
    public boolean editing = false;
    public boolean favorite = false;
    public int channelCount = 4;
    public int retryCount = 0;
    /**
     * Synchronized wrapper around the sub-device list. The list object itself is never replaced:
     * setSubDevices and update clear and refill it, so a reference taken from getSubDevices keeps
     * seeing the current entries.
     */
    private List<CameraDevice> subDevices = Collections.synchronizedList(new ArrayList<>());
    /**
     * update empties this list at the end of every call, whatever data it received.
     */
    public List<CameraDevice> pendingSubDevices = Collections.synchronizedList(new ArrayList<>());
    public List<DeviceEntry> entries = new ArrayList<>();
    public int viewIndex = 0;
    /**
     * -1 means no stream mode has been set. getVideoMode reports both -1 and 0 as 4 and reports 1
     * as 2.
     */
    private int streamMode = -1;
    public int selectedIndex = -1;
    public List<CameraDevice> groupDevices = new ArrayList<>();
    private int protocolVersion = 0;
    public boolean specialModel = false;
    public boolean advancedInfoLoaded = false;
    public String cameraName = "";
    public String cameraLabel = "";
    /**
     * Stays -1 until an advanced-info reply of at least 20 bytes arrives; bit 3 of byte 19 then
     * sets it to 0 or 1.
     */
    public int disableLowPowerConsumptionControl = -1;
    /**
     * Default bucket name. It is replaced only when an advanced-info reply of at least 112 bytes
     * holds a dash-separated pair at offset 80.
     */
    public String ossBucket = "cloudsaveinchina";
    public String ossBucketPrefix = "";
    public String snapshotUri = "";
    /**
     * Stays -1 until an advanced-info reply of at least 116 bytes arrives; after that it holds
     * bits 1..7 of byte 115, a value from 0 to 127.
     */
    public int sensorSize = -1;
    public int infoBit0 = 0;
    public String advancedLabel = "";
    public String advancedCode = "";
    public int lastResult = -1;
    public String bleInfo = "";
    public int bleMode = 0;
    public int bleRetry = 0;
    public int bleSignal = 0;
    public int bleStep = -1;
    public boolean specialMode = false;
    public boolean syncing = false;
    public boolean updating = false;
    public boolean notifyEnabled = true;
    /**
     * Not exposed directly: getSessions copies the current entries into a new array.
     */
    private List<com.tutk.IOTC.IotcSession> sessions = Collections.synchronizedList(new ArrayList<>());
    private int connectionCount = 0;
    private int reconnectCount = 0;
    private boolean activeFlag = true;
    int abilityBit0 = 0;
    int abilityBit1 = 0;
    int abilityBit2 = 0;
    int abilityBit3 = 0;
    int abilityBit4 = 0;
    int abilityBit11 = 0;
    int abilityBit20 = 0;
    int abilityBit21 = 0;
    int abilityBit24 = 0;
    int abilityBit12 = 0;
    int abilityBit25 = 0;
    int abilityBit26 = 0;
    int abilityBit27 = 0;
    int abilityBit28 = 0;
    int abilityBit29 = 0;
    int customOption = 0;
    int recordValue = 0;
    int storedValue = 0;
    int spareValue = 0;
    int presetValue = 0;
    int reserveValue = 0;
    int auxValue = 0;
    int deviceVariant = 0;
    int optionBit0 = 0;
    int optionBit1 = 0;
    int optionBit2 = 0;
    int optionBit3 = 0;
    int optionBit4 = 0;
    int optionBit5 = 0;
    /**
     * -1 until parseAbilities stores its second argument here unchanged.
     */
    int abilityExtra = -1;
    int abilityBit14 = 0;
    int abilityBit15 = 0;
    int abilitySpare = 0;
    /**
     * Starts at 1, but parseAbilities overwrites it with bit 31 of the ability word, so after any
     * parse it can be 0.
     */
    int cameraFlag = 1;
    int deviceId = 0;
    public boolean netFlag = false;
    public int netType = 0;
    /**
     * -1 until setLinkState is called; nothing in this class derives it from a reply.
     */
    int linkState = -1;
    public boolean specialModeInitial = false;
    public boolean pendingFlag = false;
    public int pendingIndex = -1;
    public String deviceModel = "";
    public int infoValue0 = -1;
    /**
     * Stays -111 until setDeviceInfo stores value1. isCloudServiceEnabled applies its
     * hidesCloudForNewModels check only while this value is above zero.
     */
    public int infoValue1 = -111;
    public int infoValue2 = -1;
    public int infoValue3 = -1;
    public int infoValue4 = -1;
    public int infoValue5 = -1;
    public int infoValue6 = -1;
    public int infoValue7 = -1;
    public int infoValue8 = -1;
    public int infoValue9 = -1;
    public int infoValue10 = -1;
    public int infoValue11 = -1;
    public int infoValue12 = -1;
    public int infoValue13 = -1;
    public int infoValue14 = -1;
    public int infoValue15 = -1;
    public int infoValue16 = -1;
    public int infoValue17 = -1;
    public int infoValue18 = -1;
    public int infoByte69 = 0;
    public int infoValue19 = 0;
    public int infoByte73 = 0;
    public int infoValue20 = -1;
    public int infoValue21 = -1;
    public int infoValue22 = -1;
    public boolean infoReceived = false;
    /**
     * setDeviceInfo replaces this only when the info reply carries a non-zero address. setIp and
     * setIpAddress write it directly, and getIpAddress and getIp read it.
     */
    public String ipAddress = "0.0.0.0";
    private boolean customFlag = false;
    public int thermoState = 0;
    public int positionY = 0;
    public int reservedIndex = -1;
    public int reservedCount = 0;
    public int reservedLevel = 0;
    public int reservedMode = 0;
    public int reservedState = 0;
    public long dbId;
    public String uid;
    public int deviceType;
    public int mode;
    public boolean persisted;
    public boolean shareFlag;
    public boolean ownerFlag;
    /**
     * Cache that setThumbnail, getThumbnail and getDefaultThumbnail fill. The constructors that
     * take a Bitmap store it here as given. Being transient, it is lost on serialization and
     * rebuilt by the next getThumbnail call.
     */
    private transient Bitmap thumbnail;
    public String extraId;
    public boolean sharedByMe;
    public boolean sharedDevice;
    public boolean sharePending;
    public String shareFrom;
    public String shareTo;
    public boolean extraMode;

    /**
     * Leaves uid null. Because equals treats two null uids as equal, all devices made this way
     * compare equal to each other, and hashCode gives 31 for each. The priority of 255555 sorts
     * them after devices that keep the default 254.
     */
    public CameraDevice() {
        priority = 255555;
    }

    /**
     * Index 0 of the fresh exception's trace is formatLog itself and index 1 is its caller, so
     * index 2 names the caller's caller. The file, method, line and thread id of that frame are
     * put in front of the message.
     */
    private static final String formatLog(String message) {
        Object[] args = new Object[5];
        StackTraceElement element = new Exception().getStackTrace()[2];
        args[0] = element.getFileName();
        args[1] = element.getMethodName();
        args[2] = element.getLineNumber();
        args[3] = Thread.currentThread().getId();
        args[4] = message;
        return String.format("com.example.camapp  File:%s, Function:%s, Line:%d, ThreadId:%d, %s", args);
    }

    public int getStatusBit13() {
        return statusBit13;
    }

    public int getAbilityBit6() {
        return abilityBit6;
    }

    public void resetReconnectCount() {
        reconnectCount = 0;
    }

    public void setOptionBit5(int value) {
        optionBit5 = value;
    }

    public void setCustomFlag(boolean customFlag) {
        this.customFlag = customFlag;
    }

    public int getStatusBit12() {
        return statusBit12;
    }

    public int getAbilityBit16() {
        return abilityBit16;
    }

    /**
     * A zero codec is never stored; the fallback 144 takes its place. Any other value, negative
     * ones included, is stored as given. setDeviceInfo writes the field without this mapping.
     */
    public void setAudioCodec(int audioCodec) {
        if (audioCodec == 0) {
            this.audioCodec = 144;
        } else {
            this.audioCodec = audioCodec;
        }
    }

    public void setCustomOption(int customOption) {
        this.customOption = customOption;
    }

    /**
     * Decodes the advanced-info reply. The constructors also replay it from hex cached in
     * ProfileStore. A null array or one under 14 bytes changes nothing, not even
     * advancedInfoLoaded. Longer replies fill more fields at length steps of 17, 18, 19, 20, 80,
     * 112, 115, 116 and 118 bytes. A short reply from a simpler device leaves the later fields at
     * their earlier values instead of resetting them. Multi-byte values go through ByteUtil, whose
     * byte order decides the numbers.
     */
    public void parseAdvancedInfo(byte[] data) {
        if (data != null && data.length >= 14) {
            advancedInfoLoaded = true;
            // Kept as a signed byte, while the next two are masked with 0xff to 0..255. A raw 0xC8
            // gives -56 in dbWorkMode but would give 200 in battery.
            dbWorkMode = data[0];
            workParam = data[1] & 0xff;
            battery = data[2] & 0xff;
            pirSensitivity = data[3];
            // Signed 16-bit value at offsets 4-5. It is copied into pirGapValue at the end, after
            // all the optional blocks.
            pirGap = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 4);
            // 16-bit flag word at offsets 6-7. Shifting a short first widens it to int with sign
            // extension, but each field below masks a single bit, so a set bit 15 never leaks into
            // them. Bits 12, 13 and 15 are not read.
            short flags = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 6);
            if (this.enableAllFeatures) {
                // 32767 has bits 0..14 set, so each flag read from this word becomes 1.
                flags = 32767;
            }
            // pirEnable is mirrored into infoValue10. setDeviceInfo also writes infoValue10 from
            // its own value10 argument, so whichever of the two methods runs last decides
            // infoValue10.
            infoValue10 = pirEnable = flags & 1;
            mdtEnable = flags >> 1 & 1;
            forceRecordEnable = flags >> 2 & 1;
            playFlashMusicState = flags >> 3 & 1;
            needClearYunInfo = flags >> 4 & 1;
            // Passes bit 5 on to setYunEnable; the value stored is whatever that setter keeps.
            setYunEnable(flags >> 5 & 1);
            lowPowerConsumptionControl = flags >> 6 & 1;
            cfgPtzCruise = flags >> 7 & 1;
            ptzCruiseEnable = flags >> 8 & 1;
            cfgPtzLrScan = flags >> 9 & 1;
            ptzLrScanEnable = flags >> 10 & 1;
            cfgFlagBit11 = flags >> 11 & 1;
            cfgFlagBit14 = flags >> 14 & 1;
            // Offsets 8-9 and 12-13. Bytes 10, 11, 14 and 15 of the fixed 14-byte part and the
            // optional tail are not read.
            whitelightDelayForce = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 8);
            whitelightDelayMd = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 12);
            // The all-ones override above sets needClearYunInfo to 1, so it is cleared again here
            // and the override never asks for cloud info to be wiped.
            if (this.enableAllFeatures) {
                needClearYunInfo = 0;
            }
            // Each optional byte needs the array to reach its index, so index 16 needs length 17.
            // A 17-byte reply sets whitelightMode but leaves lensParam, afMaxAmp and the video
            // flags as they were.
            if (data.length >= 17) {
                whitelightMode = data[16] & 0xff;
            }
            if (data.length >= 18) {
                lensParam = data[17] & 0xff;
            }
            if (data.length >= 19) {
                afMaxAmp = data[18] & 0xff;
            }
            if (data.length >= 20) {
                // Bits 0..3 of byte 19 are read. supportsH265 reports true when either stream bit
                // is 1.
                byte videoFlags = data[19];
                disableDigitalZoom = videoFlags & 1;
                mainStreamH265 = videoFlags >> 1 & 1;
                subStreamH265 = videoFlags >> 2 & 1;
                disableLowPowerConsumptionControl = videoFlags >> 3 & 1;
            }
            // The block runs up to the int at 76..79, hence 80 bytes. The label is 32 bytes at
            // 20..51 and the code is 16 bytes at 52..67. Both are turned into strings by
            // ByteUtil.bytesToString.
            if (data.length >= 80) {
                byte[] labelBytes = new byte[32];
                System.arraycopy(data, 20, labelBytes, 0, 32);
                advancedLabel = ByteUtil.bytesToString(labelBytes);
                byte[] codeBytes = new byte[16];
                System.arraycopy(data, 52, codeBytes, 0, 16);
                advancedCode = ByteUtil.bytesToString(codeBytes);
                advancedParam68 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 68);
                advancedParam72 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 72);
                // 32-bit extension flag word: bits 0..9 are single flags, bits 10..17 form one
                // byte, and bits 18..28 are single flags again. Bits 29..31 are not read.
                int extFlags = com.tutk.IOTC.ByteUtil.bytesToInt(data, 76);
                if (this.enableAllFeatures) {
                    // Integer.MAX_VALUE sets bits 0..30. Under the override every single-bit field
                    // below becomes 1 and extCfgByte10 becomes 255.
                    extFlags = Integer.MAX_VALUE;
                }
                extCfgBit0 = extFlags & 1;
                extCfgBit1 = extFlags >> 1 & 1;
                extCfgBit2 = extFlags >> 2 & 1;
                extCfgBit3 = extFlags >> 3 & 1;
                extCfgBit4 = extFlags >> 4 & 1;
                cfgLowPowerProtect = extFlags >> 5 & 1;
                lowPowerProtectEnable = extFlags >> 6 & 1;
                extCfgBit7 = extFlags >> 7 & 1;
                extCfgBit8 = extFlags >> 8 & 1;
                cfgPirSetDist = extFlags >> 9 & 1;
                // Eight bits starting at bit 10. For example, extFlags 0x00000C00 has bits 10 and
                // 11 set, so this gives 3 while extCfgBit8 and cfgPirSetDist stay 0.
                extCfgByte10 = extFlags >> 10 & 0xff;
                extCfgBit18 = extFlags >> 18 & 1;
                extCfgBit19 = extFlags >> 19 & 1;
                cfgPtzTrack = extFlags >> 20 & 1;
                extCfgBit21 = extFlags >> 21 & 1;
                cfgPtzSelfCheck = extFlags >> 22 & 1;
                extCfgBit23 = extFlags >> 23 & 1;
                extCfgBit24 = extFlags >> 24 & 1;
                extCfgBit25 = extFlags >> 25 & 1;
                cfgBattery = extFlags >> 26 & 1;
                extCfgBit27 = extFlags >> 27 & 1;
                cfgPosDev = extFlags >> 28 & 1;
            }
            // The 32 bytes at 80..111 hold the bucket and prefix joined by a dash. For "abc-def",
            // ossBucket becomes "abc" and ossBucketPrefix "def". ProfileStore gets "abc" under
            // uid+"Bucket" and "def/" under uid+"Bucket_pre", so only the stored prefix carries
            // the slash. With no dash, both fields keep their old values and nothing is written.
            // Text after a second dash is dropped.
            if (data.length >= 112) {
                byte[] bucketBytes = new byte[32];
                System.arraycopy(data, 80, bucketBytes, 0, 32);
                // "<bucket>-<prefix>"
                String[] parts = ByteUtil.bytesToString(bucketBytes).split("-");
                if (parts.length > 1) {
                    ossBucket = parts[0];
                    ossBucketPrefix = parts[1];
                    ProfileStore.getInstance().putString(this.uid + "Bucket", ossBucket);
                    ProfileStore.getInstance().putString(this.uid + "Bucket_pre", ossBucketPrefix + "/");
                }
            }
            if (data.length >= 115) {
                // Signed 16-bit gap at offsets 112-113. Byte 114 supplies three flags from its
                // bits 0, 1 and 7.
                mdtAlarmGap = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 112);
                byte mdtFlags = data[114];
                cfgMdtPush = mdtFlags >> 0 & 1;
                // Stored as a boolean, unlike the int flags around it. isMdtPushEnable and
                // setMdtPushEnable use this field.
                mdtPushEnable = (mdtFlags >> 1 & 1) == 1;
                // The byte is sign-extended before the shift, but the mask keeps one bit: a byte
                // of 0x80 gives 1 here.
                mdtFlagBit7 = mdtFlags >> 7 & 1;
            }
            if (data.length >= 116) {
                byte sensorFlags = data[115];
                cfgMaxSensorSize = sensorFlags >> 0 & 1;
                // Bits 1..7 of byte 115. The sign extension of the byte is cut off by the 0x7f
                // mask, so 0x85 gives sensorSize 66 with cfgMaxSensorSize 1.
                sensorSize = sensorFlags >> 1 & 0x7f;
            }
            if (data.length >= 118) {
                // Only a reply of 118 bytes or more has this trailing 16-bit value at offsets
                // 116-117.
                extraShortValue = com.tutk.IOTC.ByteUtil.byteArrayToShort(data, 116);
            }
            // The short is widened to int with its sign, so a gap that reads -1 as a short is -1
            // here too.
            pirGapValue = pirGap;
            // Runs only for replies that passed the 14-byte check. It logs the full reply as hex
            // together with the decoded fields, which lets a reply be compared with what was
            // parsed.
            LogUtil.d(this.uid + "   data:" + ByteUtil.bytesToHex(data, data.length) + "   data.length:" + data.length
                    + "  cfg_get_max_sensor_size:" + cfgMaxSensorSize + "fgcfg_bat:" + cfgBattery
                    + "   fgCfgPtzcruise:" + cfgPtzCruise
                    + "   fgPtzCuriseEnable:" + ptzCruiseEnable + "   fgCfgPtzLr_scan:" + cfgPtzLrScan
                    + "    getFgCfgPtzLr_scan_enable:" + ptzLrScanEnable
                    + "    cfg_pos_dev:" + cfgPosDev + "  sensor_size:" + sensorSize + "  mdt_alarm_gap:" + mdtAlarmGap
                    + "  cfg_mdt_push:" + cfgMdtPush
                    + "  mdt_push_enable:" + mdtPushEnable + "  bat:" + battery + "  cfg_ptz_selfCheck:" + cfgPtzSelfCheck
                    + "  cfg_pir_set_dist:"
                    + cfgPirSetDist + "  cfg_ptz_track:" + cfgPtzTrack + "  db_work_mod:" + (int) dbWorkMode
                    + "  fgLowPwrConsumptionControl:" + lowPowerConsumptionControl
                    + "  fgDisableLowPwrConsumptionControl:" + disableLowPowerConsumptionControl
                    + "  pir_sensitivity\uff1a" + pirSensitivity
                    + "  mdt_enable\uff1a" + mdtEnable + "  pir_gap\uff1a" + pirGap + "  force_record_enable\uff1a"
                    + forceRecordEnable
                    + "  play_flash_music_state\uff1a" + playFlashMusicState + "  fgNeedclearYunInfo\uff1a"
                    + needClearYunInfo + "  fgYunEnable\uff1a"
                    + yunEnable + "  force_record_enable\uff1a" + forceRecordEnable + "  whitelight_mode\uff1a"
                    + whitelightMode
                    + "  whitelight_delay_force\uff1a" + whitelightDelayForce + "  whitelight_delay_md\uff1a"
                    + whitelightDelayMd
                    + "  fgDisableDigitalZoom\uff1a" + disableDigitalZoom + "  fgPtzCuriseEnable\uff1a" + ptzCruiseEnable
                    + "  fgCfgPtzcruise\uff1a"
                    + cfgPtzCruise + " fgMainStreamH265VideoEnc:" + mainStreamH265 + " fgSubStreamH265VideoEnc:"
                    + subStreamH265
                    + " oss_configBucket_pre:" + ossBucketPrefix + " oss_configBucket:" + ossBucket + "  pir_enable\uff1a"
                    + pirEnable
                    + " ;lens_param:" + lensParam + " ;af_max_amp:" + afMaxAmp + " ;cfg_lowpwr_protect:"
                    + cfgLowPowerProtect
                    + " ;lowpwr_protect_enable:" + lowPowerProtectEnable);
        }
    }

    public int getAbilityBit5() {
        return abilityBit5;
    }

    public int getAbilityBits18() {
        return abilityBits18;
    }

    public void setModeBit0(byte modeBit0) {
        this.modeBit0 = modeBit0;
    }

    // The argument is ignored; the flag is always cleared.
    public void setFeatureBit5(int value) {
        featureBit5 = 0;
    }

    /**
     * Second advanced-info reply. Any non-empty array sets advancedInfoLoaded, but fields are
     * filled only from 88 bytes up, and bytes 88 and 89 only from 90. Null or empty input changes
     * nothing. Fields not in this reply keep their values.
     */
    public void parseAdvancedInfo2(byte[] data) {
        if (data != null && data.length > 0) {
            advancedInfoLoaded = true;
            if (data.length >= 88) {
                byte[] nameBytes = new byte[32];
                System.arraycopy(data, 0, nameBytes, 0, 32);
                byte[] labelBytes = new byte[32];
                System.arraycopy(data, 32, labelBytes, 0, 32);
                // A blank device name is replaced by "IPC_" followed by what
                // ByteUtil.cutString(uid, 0, 3) returns, so the list always has a name to show.
                if ((cameraName = ByteUtil.bytesToString(nameBytes)).isEmpty()) {
                    cameraName = "IPC_" + ByteUtil.cutString(uid, 0, 3);
                }
                cameraLabel = ByteUtil.bytesToString(labelBytes);
                byte infoFlags = data[64];
                this.infoBit0 = infoFlags >> 0 & 1;
                // Three bits 1..3 give 0..7. A byte of 0x0E gives infoBit0 0 and infoBits1To3 7.
                infoBits1To3 = infoFlags >> 1 & 7;
                infoBit4 = infoFlags >> 4 & 1;
                infoBit5 = infoFlags >> 5 & 1;
                infoBit6 = infoFlags >> 6 & 1;
                infoBit7 = infoFlags >> 7 & 1;
                // Masking with 0xff after the no-op shift turns the signed byte into 0..255, so
                // 0xFF reads 255 and not -1.
                infoByte65 = data[65] >> 0 & 0xff;
                infoByte66 = data[66] >> 0 & 0xff;
                byte moreFlags = data[67];
                infoFlagBit0 = moreFlags >> 0 & 1;
                infoFlagBit1 = moreFlags >> 1 & 1;
                infoFlagBit2 = moreFlags >> 2 & 1;
                // Two bits, 3 and 4, give 0..3. A byte of 0x18 gives 3 with infoFlagBit0 through
                // infoFlagBit2 at 0.
                infoFlagBits3 = moreFlags >> 3 & 3;
                infoFlagBit5 = moreFlags >> 5 & 1;
                infoFlagBit6 = moreFlags >> 6 & 1;
                infoFlagBit7 = 1 & moreFlags >> 7;
                // Five ints at offsets 68, 72, 76, 80 and 84, which is why this block needs 88
                // bytes.
                infoWord68 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 68);
                infoWord72 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 72);
                infoWord76 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 76);
                infoWord80 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 80);
                infoWord84 = com.tutk.IOTC.ByteUtil.bytesToInt(data, 84);
                if (data.length >= 90) {
                    // Only a reply of 90 bytes or more has these two bytes; both are read unsigned
                    // as 0..255.
                    infoByte88 = data[88] & 0xff;
                    infoByte89 = data[89] >> 0 & 0xff;
                }
            }
        }
    }

    public int getAbilityBit9() {
        return abilityBit9;
    }

    public int getStatusBit9() {
        return statusBit9;
    }

    public void setCfgMdtPush(int cfgMdtPush) {
        this.cfgMdtPush = cfgMdtPush;
    }

    public void setAbilityBit14(int value) {
        abilityBit14 = value;
    }

    /**
     * Stores the device info reply, whose fields the caller has already unpacked into arguments.
     * data is still read here for the int at offset 80 and the bytes at 69 and 73, so it must be
     * long enough to hold them. It sets infoReceived true.
     */
    public void setDeviceInfo(String deviceModel, String infoName, int value0, int value1, int value2, int value3,
            int value4, int value5, int value6, int value7, int value8, int value9,
            int audioCodec, int value10, int value11, int value12, int value13, int value14, int value15, int value16,
            int value17, int value18, int value19, int value20,
            int value21, int value22, int value23, byte[] data, String infoString1, String infoString2,
            String infoString3, String infoString4, String infoString5, int deviceVariant, int infoCode) {
        // A model string saved in ProfileStore under "DEVICE_MODE_STR" plus uid takes precedence
        // over the reply's model when it is longer than two characters. The constructors and
        // copyFrom apply the same rule.
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            this.deviceModel = savedModel;
        } else {
            this.deviceModel = deviceModel;
        }
        deviceInfoName = infoName;
        infoValue0 = value0;
        infoValue1 = value1;
        infoValue2 = value2;
        infoValue3 = value3;
        infoValue4 = value4;
        // value5 is the image flip, value6 the power frequency and value11 the IR (night vision) mode in both
        // callers: the settings screens show them as flipMode, powerFrequency and irMode.
        infoValue5 = flipMode = value5;
        infoValue6 = powerFrequency = value6;
        infoValue7 = value7;
        infoValue8 = value8;
        infoValue9 = value9;
        // Stored without setAudioCodec's zero fallback. A zero codec from the reply turns into 144
        // only inside getAudioCodec, and only when specialMode is set.
        this.audioCodec = audioCodec;
        // Overwrites the pirEnable mirror that parseAdvancedInfo put in infoValue10.
        infoValue10 = value10;
        infoValue11 = irMode = value11;
        infoValue12 = value12;
        infoValue13 = value13;
        infoValue14 = value14;
        infoValue15 = value15;
        infoValue16 = value16;
        // value17 and value18 are the card's total and free space (MB) in the settings hub, which
        // reads them (and the card status) as sdTotalSize/sdFreeSize: -1 a card it can't use, 0 none.
        infoValue17 = sdTotalSize = sdCardStatus = value17;
        infoValue18 = sdFreeSize = value18;
        infoValue19 = value19;
        infoValue20 = value20;
        infoValue21 = value21;
        infoValue22 = value22;
        int ip = com.tutk.IOTC.ByteUtil.bytesToInt(data, 80);
        String ipString = (ip >> 24 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff);
        if (!ipString.equals("0.0.0.0")) {
            ipAddress = ipString;
        }
        this.infoString1 = infoString1;
        this.infoString2 = infoString2;
        this.infoString3 = infoString3;
        this.infoString4 = infoString4;
        // The fifth text is the firmware version, as the device info screens name it.
        this.infoString5 = firmwareVersion = infoString5;
        infoReceived = true;
        this.deviceVariant = deviceVariant;
        this.infoCode = infoCode;
        // Raw signed bytes from the reply blob, stored without masking, so values above 127 come
        // out negative.
        infoByte69 = data[69];
        infoByte73 = data[73];
    }

    public int getAbilityBit8() {
        return abilityBit8;
    }

    /**
     * Returns 0 whenever the build's model group has cloud disabled, whatever is stored.
     * isCloudServiceEnabled depends on this value being 1.
     */
    public int getYunEnable() {
        if (DeviceModelGroups.isCloudDisabled()) {
            return 0;
        }
        return yunEnable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAbilityBit0(int value) {
        abilityBit0 = value;
    }

    /**
     * Drops the BLE link and marks the device offline, then sets bleMode 1, bleStep 12 and
     * bleState 1. resetBleState clears the same fields but sets 0, 7 and -1.
     */
    public void resetBleForPairing() {
        bleDevice = null;
        bleInfo = "";
        online = false;
        offline = true;
        connecting = false;
        bleMode = 1;
        bleStep = 12;
        bleState = 1;
    }

    public int getAbilityBit7() {
        return abilityBit7;
    }

    public int getPtzLrScanEnable() {
        return ptzLrScanEnable;
    }

    /**
     * Only the first sub-device with a matching id is changed; an id not in the list changes
     * nothing. setOnlineState stores the raw state only, and the child's online and offline flags
     * follow when its getOnlineState is next called.
     */
    public void updateSubDeviceOnline(int id, int state) {
        for (int index = 0; index < subDevices.size(); index++) {
            if (subDevices.get(index).getDeviceId() == id) {
                subDevices.get(index).setOnlineState(state);
                break;
            }
        }
    }

    public void setAbilityBit24(int abilityBit24) {
        this.abilityBit24 = abilityBit24;
    }

    /**
     * First refreshes snapshotUri from the snapshot file on disk when it exists. It then caches a
     * copy of the bitmap. A null or recycled bitmap leaves the cached thumbnail as it was.
     */
    public void setThumbnail(Bitmap bitmap) {
        File file = new File(WTWAT_UbiaApplication.snapshotDir + uid + "/" + uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            // Frames wider than 720 px are halved in both directions before caching, so a 1280x720
            // frame is kept as 640x360, while a 720-wide frame is copied at full size.
            if (bitmap.getWidth() > 720) {
                matrix.postScale(0.5F, 0.5F);
                thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            if (DeviceModelGroups.useRoundedThumbnail()) {
                thumbnail = BitmapUtil.toRoundCorner(bitmap,
                        DensityUtil.dip2px(WTWAT_UbiaApplication.getContext(), 30.0F));
            }
        }
    }

    public int getCameraFlag() {
        return cameraFlag;
    }

    public int getLightModeValue() {
        return lightModeValue;
    }

    public void setFourthOptionFlag(boolean value) {
        fourthOptionFlag = value;
    }

    public void setAbilityBit1(int value) {
        abilityBit1 = value;
    }

    public void setPosition(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public int getCustomValue() {
        return customValue;
    }

    /**
     * For builds whose model group uses neither stream-mode switch, returns modeBit3 from
     * parseModes. Otherwise it maps streamMode: -1 (unset) and 0 give 4, 1 gives 2, and any other
     * value such as 3 is returned unchanged.
     */
    public int getVideoMode() {
        if (!DeviceModelGroups.usesStreamModeSetting() && !DeviceModelGroups.supportsStreamModeSwitch()) {
            return modeBit3;
        }
        int current = streamMode;
        if (current != 0 && current != -1) {
            return current == 1 ? 2 : current;
        }
        return 4;
    }

    public void setBinding(DeviceBinding binding) {
        this.binding = binding;
    }

    public void setAbilityBit26(int abilityBit26) {
        this.abilityBit26 = abilityBit26;
    }

    /**
     * Besides the fields, the temperature unit is saved in ProfileStore under
     * "tp_unit_is_temperature" plus uid, so it is still there after the object is gone.
     */
    public void setThermoSettings(int thermoMode, int thermoState, int temperatureUnit, int thermoMin, int thermoMax,
            int humidityMin, int humidityMax) {
        this.thermoMin = thermoMin;
        this.thermoMax = thermoMax;
        this.humidityMin = humidityMin;
        this.humidityMax = humidityMax;
        this.thermoMode = thermoMode;
        this.thermoState = thermoState;
        this.temperatureUnit = temperatureUnit;
        ProfileStore.getInstance().putInt("tp_unit_is_temperature" + uid, temperatureUnit);
    }

    public int getOptionBit0() {
        return optionBit0;
    }

    public String getIpAddress() {
        String ipAddress = this.ipAddress;
        if (ipAddress != null && !ipAddress.isEmpty()) {
            return this.ipAddress;
        }
        return "";
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }

    public void setOptionBit4(int value) {
        optionBit4 = value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getFeatureBit0() {
        return featureBit0;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public void setStatusDetail(int value) {
        statusDetail = value;
    }

    public void setStoredValue(int value) {
        storedValue = value;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    public int getFeatureBit1() {
        return featureBit1;
    }

    /**
     * The same path setThumbnail and the constructors test to set snapshotUri: for uid "ABC" it is
     * snapshotDir + "ABC/ABC.jpg", one folder per device.
     */
    public String getSnapshotPath() {
        return WTWAT_UbiaApplication.snapshotDir + uid + "/" + uid + ".jpg";
    }

    public void setStatusExtra(int value) {
        statusExtra = value;
    }

    public void setOptionBit2(int value) {
        optionBit2 = value;
    }

    public void setOptionFlag(boolean value) {
        optionFlag = value;
    }

    /**
     * False whenever either skip group applies. Otherwise true if status bit 16 is set, or if the
     * model string is shorter than five characters and contains "C32" or "C31". "C32" counts as
     * legacy, but "C32AB" counts only through the status bit.
     */
    public boolean isLegacyModel() {
        return !DeviceModelGroups.skipsLegacyModelCheck() && !DeviceModelGroups.skipsLegacyModelDetection()
                && (statusBit16 == 1
                        || deviceModel.length() < 5 && (deviceModel.contains("C32") || deviceModel.contains("C31")));
    }

    public void setCfgPtzLrScan(int cfgPtzLrScan) {
        this.cfgPtzLrScan = cfgPtzLrScan;
    }

    public void setAbilityBit27(int abilityBit27) {
        this.abilityBit27 = abilityBit27;
    }

    public void setCapabilityBit2(boolean value) {
        capabilityBit2 = value;
    }

    public int getStatusBit17() {
        return statusBit17;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public void setCfgPtzCruise(int cfgPtzCruise) {
        this.cfgPtzCruise = cfgPtzCruise;
    }

    public void setAbilityBit25(int abilityBit25) {
        this.abilityBit25 = abilityBit25;
    }

    /**
     * Masking keeps the byte unsigned, so (byte) -1 is stored as 255. setLightModeValue and
     * getOptionBit5 compare against this value.
     */
    public void setProtocolVersion(byte value) {
        protocolVersion = value & 0xff;
    }

    public int getPtzCruiseEnable() {
        return ptzCruiseEnable;
    }

    public int getMdtAlarmGap() {
        return mdtAlarmGap;
    }

    public void setStatusBit14(int statusBit14) {
        this.statusBit14 = statusBit14;
    }

    public void setReserveValue(int reserveValue) {
        this.reserveValue = reserveValue;
    }

    public void setAbilityBit11(int abilityBit11) {
        this.abilityBit11 = abilityBit11;
    }

    public int getStatusBit7() {
        return statusBit7;
    }

    public int getAbilityExtra() {
        return abilityExtra;
    }

    public void setAbilityBit20(int abilityBit20) {
        this.abilityBit20 = abilityBit20;
    }

    public void setDeviceVariant(int deviceVariant) {
        this.deviceVariant = deviceVariant;
    }

    public void setAbilityBit29(int abilityBit29) {
        this.abilityBit29 = abilityBit29;
    }

    public int getStatusBit8() {
        return statusBit8;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setAbilityBit22(int abilityBit22) {
        this.abilityBit22 = abilityBit22;
    }

    public void setFeatureBit6(int value) {
        featureBit6 = value;
    }

    public void setFeatureBit7(int value) {
        featureBit7 = value;
    }

    public int getStatusBit10() {
        return statusBit10;
    }

    /**
     * Fixed layout: the id int at 0..3, a 32-byte name at 4..35 and the state int at 36..39, so
     * data must reach index 39. Only a state of exactly 1 counts as online; every other value
     * marks the device offline.
     */
    public void parseSubDeviceInfo(byte[] data) {
        deviceId = com.tutk.IOTC.ByteUtil.bytesToInt(data, 0);
        byte[] nameBytes = new byte[32];
        System.arraycopy(data, 4, nameBytes, 0, 32);
        name = ByteUtil.bytesToString(nameBytes);
        if ((onlineState = com.tutk.IOTC.ByteUtil.bytesToInt(data, 36)) == 1) {
            online = true;
            offline = false;
        } else {
            online = false;
            offline = true;
        }
    }

    public void setAbilityBit23(int abilityBit23) {
        this.abilityBit23 = abilityBit23;
    }

    public void setOptionBit3(int value) {
        optionBit3 = value;
    }

    public void setAbilityBit15(int value) {
        abilityBit15 = value;
    }

    public int getAbilityBit12() {
        return abilityBit12;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public void setAbilityBit10(int abilityBit10) {
        this.abilityBit10 = abilityBit10;
    }

    public void setAbilityBit21(int abilityBit21) {
        this.abilityBit21 = abilityBit21;
    }

    public void setDeviceId(int value) {
        deviceId = value;
    }

    public int getAbilityBit28() {
        return abilityBit28;
    }

    public int getIpNumber() {
        return ipNumber;
    }

    public void setModeBit1(byte modeBit1) {
        this.modeBit1 = modeBit1;
    }

    public void setStatusBits(int statusBits) {
        this.statusBits = statusBits;
    }

    public void setOnlineState(int value) {
        onlineState = value;
    }

    public int getAbilityBit13() {
        return abilityBit13;
    }

    public String getIpText() {
        return ipText;
    }

    public void setModeBit2(byte modeBit2) {
        this.modeBit2 = modeBit2;
    }

    public void setAbilityBit17(int abilityBit17) {
        this.abilityBit17 = abilityBit17;
    }

    /**
     * True if either stream reported H.265 in bit 1 or 2 of advanced-info byte 19. Both are 0
     * until a reply of at least 20 bytes arrives.
     */
    public boolean supportsH265() {
        return mainStreamH265 == 1 || subStreamH265 == 1;
    }

    public int getCustomLevel() {
        return customLevel;
    }

    /**
     * Returns the live synchronized list and not a copy, so entries added or removed by the caller
     * change this device's sub-devices.
     */
    public List<CameraDevice> getSubDevices() {
        return subDevices;
    }

    public void setStatusBit13(int statusBit13) {
        this.statusBit13 = statusBit13;
    }

    public void setStatusBit15(int statusBit15) {
        this.statusBit15 = statusBit15;
    }

    public int getAbilityBit3() {
        return abilityBit3;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setModeBit3(byte value) {
        modeBit3 = value;
    }

    public void setAbilityBit6(int value) {
        abilityBit6 = value;
    }

    public int getFeatureBit2() {
        // Builds in the forcesDefaultFeatures group always see 1 here, whatever parseFeatures
        // stored.
        if (DeviceModelGroups.forcesDefaultFeatures()) {
            return 1;
        }
        return featureBit2;
    }

    /**
     * Needs every condition together: cloud not disabled for the build, featureBit5 equal to 1,
     * advanced info loaded, and getYunEnable returning 1. Once that holds and infoValue1 is above
     * zero, the result is the opposite of hidesCloudForNewModels. So with infoValue1 at its
     * starting -111 the answer is simply true, but with infoValue1 3 in a hiding build it is
     * false.
     */
    public boolean isCloudServiceEnabled() {
        boolean cloudDisabled = DeviceModelGroups.isCloudDisabled();
        boolean enabled = false;
        if (cloudDisabled) {
            return false;
        }
        if (hasCloudFeature() && advancedInfoLoaded && featureBit5 == 1 && getYunEnable() == 1) {
            enabled = true;
        }
        return infoValue1 > 0 && enabled ? !DeviceModelGroups.hidesCloudForNewModels() : enabled;
    }

    public void setStatusBit12(int statusBit12) {
        this.statusBit12 = statusBit12;
    }

    public void setAbilityBit16(int abilityBit16) {
        this.abilityBit16 = abilityBit16;
    }

    public int getAbilityBit4() {
        return abilityBit4;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setAbilityBit5(int value) {
        abilityBit5 = value;
    }

    public void setAbilityBits18(int abilityBits18) {
        this.abilityBits18 = abilityBits18;
    }

    /**
     * A model of exactly "SAS1" writes 1 into the field itself, so the value sticks. A later
     * setFeatureBit4(0) lasts only until the next call of this getter.
     */
    public int getFeatureBit4() {
        String deviceModel = this.deviceModel;
        if (deviceModel != null && deviceModel.equals("SAS1")) {
            featureBit4 = 1;
        }
        return featureBit4;
    }

    public int getLinkState() {
        return linkState;
    }

    public void setAbilityBit9(int value) {
        abilityBit9 = value;
    }

    public void setStatusBit9(int statusBit9) {
        this.statusBit9 = statusBit9;
    }

    public int getAuxValue() {
        return auxValue;
    }

    /**
     * Model groups set to use the default thumbnail get the bundled image, decoded again on each
     * call. Otherwise a cached bitmap is returned as long as it is not recycled. Without a usable
     * cache, the image comes from MediaFileUtil.loadThumbnail, or from the bundled default
     * drawable when that returns null. Corners are rounded with a 30 dp radius when the group asks
     * for it, and every result is cached in thumbnail.
     */
    public Bitmap getThumbnail() {
        if (DeviceModelGroups.usesDefaultThumbnail()) {
            return getDefaultThumbnail();
        }
        int radius = DensityUtil.dip2px(WTWAT_UbiaApplication.getContext(), 30.0F);
        Bitmap current = this.thumbnail;
        if (current != null && !current.isRecycled()) {
            // Keeps the cached bitmap unless snapshot refresh is on, either app-wide or for the
            // model group, and specialMode is set, and the forcesDefaultFeatures group does not
            // apply. Only then is the snapshot loaded again on every call.
            if (!WTWAT_UbiaApplication.snapshotRefreshEnabled && !DeviceModelGroups.refreshesSnapshot() || !specialMode
                    || DeviceModelGroups.forcesDefaultFeatures()) {
                return this.thumbnail;
            }
            Bitmap bitmap = MediaFileUtil.loadThumbnail(this);
            if (bitmap != null) {
                this.thumbnail = bitmap;
                if (DeviceModelGroups.useRoundedThumbnail()) {
                    return this.thumbnail = BitmapUtil.toRoundCorner(bitmap, radius);
                }
                return this.thumbnail;
            }
            // No snapshot could be loaded, so the bundled default image replaces the stale cache
            // and is not kept.
            this.thumbnail = BitmapFactory.decodeResource(WTWAT_UbiaApplication.getContext().getResources(),
                    R.drawable.wtwsrcimage_home_pics_defualt);
            if (DeviceModelGroups.useRoundedThumbnail()) {
                return this.thumbnail = BitmapUtil.toRoundCorner(this.thumbnail, radius);
            }
            return this.thumbnail;
        }
        // No usable cache: the same load-then-default path as above, so the first call after
        // deserialization lands here.
        Bitmap bitmap = MediaFileUtil.loadThumbnail(this);
        if (bitmap != null) {
            this.thumbnail = bitmap;
            if (DeviceModelGroups.useRoundedThumbnail()) {
                return this.thumbnail = BitmapUtil.toRoundCorner(bitmap, radius);
            }
            return this.thumbnail;
        }
        this.thumbnail = BitmapFactory.decodeResource(WTWAT_UbiaApplication.getContext().getResources(),
                R.drawable.wtwsrcimage_home_pics_defualt);
        if (DeviceModelGroups.useRoundedThumbnail()) {
            return this.thumbnail = BitmapUtil.toRoundCorner(this.thumbnail, radius);
        }
        return this.thumbnail;
    }

    public void setAbilityBit8(int value) {
        abilityBit8 = value;
    }

    // The argument is ignored; cloud storage is always stored as disabled.
    public void setYunEnable(int value) {
        yunEnable = 0;
    }

    /**
     * Splits the ability word. Bits 0..14 and 16..17 are single flags, bits 18..19 form one
     * two-bit value, bits 20..29 are single flags, bit 31 goes to cameraFlag, and bit 15 is set
     * last. Bit 30 is not read. The second argument is stored unchanged as abilityExtra.
     */
    public void parseAbilities(int flags, int extra) {
        if (enableAllFeatures) {
            // Integer.MAX_VALUE sets bits 0..30 but not bit 31. Under the override every ability
            // reads 1 and abilityBits18 reads 3, while cameraFlag becomes 0.
            flags = Integer.MAX_VALUE;
        }
        setAbilityBit0(flags & 1);
        setAbilityBit1(flags >> 1 & 1);
        setAbilityBit2(flags >> 2 & 1);
        setAbilityBit3(flags >> 3 & 1);
        setAbilityBit4(flags >> 4 & 1);
        setAbilityBit5(flags >> 5 & 1);
        setAbilityBit6(flags >> 6 & 1);
        setAbilityBit7(flags >> 7 & 1);
        setAbilityBit8(flags >> 8 & 1);
        setAbilityBit9(flags >> 9 & 1);
        setAbilityBit10(flags >> 10 & 1);
        setAbilityBit11(flags >> 11 & 1);
        setAbilityBit12(flags >> 12 & 1);
        setAbilityBit13(flags >> 13 & 1);
        setAbilityBit14(flags >> 14 & 1);
        setAbilityBit16(flags >> 16 & 1);
        setAbilityBit17(flags >> 17 & 1);
        setAbilityBits18(flags >> 18 & 3);
        setAbilityBit20(flags >> 20 & 1);
        setAbilityBit21(flags >> 21 & 1);
        setAbilityBit22(flags >> 22 & 1);
        setAbilityBit23(flags >> 23 & 1);
        setAbilityBit24(flags >> 24 & 1);
        setAbilityBit25(flags >> 25 & 1);
        setAbilityBit26(flags >> 26 & 1);
        setAbilityBit27(flags >> 27 & 1);
        setAbilityBit28(flags >> 28 & 1);
        setAbilityBit29(flags >> 29 & 1);
        // Shifting a negative word right by 31 gives -1 through sign extension; the & 1 turns that
        // into 1, so the stored flag is always 0 or 1.
        setCameraFlag(flags >> 31 & 1);
        setAbilityBit15(flags >> 15 & 1);
        setAbilityExtra(extra);
    }

    public int getSpareValue() {
        return spareValue;
    }

    /**
     * Depends on featureBit5 alone once the build's cloud switch allows cloud at all.
     * isCloudServiceEnabled builds on this.
     */
    public boolean hasCloudFeature() {
        boolean cloudDisabled = DeviceModelGroups.isCloudDisabled();
        if (cloudDisabled) {
            return false;
        }
        return featureBit5 == 1;
    }

    public void setAbilityBit7(int value) {
        abilityBit7 = value;
    }

    /**
     * Only bits 0, 1, 2, 5, 6 and 9 are read. Every call also clears the four option flags, so any
     * setter for those flags must run after this method or its value is lost.
     */
    public void parseCapabilities(int flags) {
        capabilityBit0 = (flags >> 0 & 1) == 1;
        capabilityBit6 = (flags >> 6 & 1) == 1;
        capabilityBit5 = (flags >> 5 & 1) == 1;
        capabilityBit2 = (flags >> 2 & 1) == 1;
        capabilityBit9 = (flags >> 9 & 1) == 1;
        capabilityBit1 = (flags >> 1 & 1) == 1;
        optionFlag = false;
        secondOptionFlag = false;
        thirdOptionFlag = false;
        fourthOptionFlag = false;
    }

    /**
     * Bits 0..5 of the byte become optionBit0..optionBit5; bits 6 and 7 are ignored. getOptionBit1
     * and getOptionBit5 may still override what is stored here.
     */
    public void parseOptions(byte flags) {
        setOptionBit0(flags & 1);
        setOptionBit1(flags >> 1 & 1);
        setOptionBit2(flags >> 2 & 1);
        setOptionBit3(flags >> 3 & 1);
        setOptionBit4(flags >> 4 & 1);
        setOptionBit5(flags >> 5 & 1);
    }

    /**
     * Checks run in a fixed order and the first one that matches decides. Builds that disable the
     * option get 0. Models "AA08" (exact) or "A000" (any case) get 0, and "W001" (exact) or "W000"
     * (any case) get 1. Cloud-disabled builds and builds using the device's own bit return the
     * stored value. After that the result is 1 only when the app forces it, when specialModel is
     * set in a group that enables it, or when featureBit4 is 1. Everything else returns the stored
     * value.
     */
    public int getOptionBit1() {
        if (DeviceModelGroups.disablesOptionBit1()) {
            return 0;
        }
        String deviceModel = this.deviceModel;
        if (deviceModel != null && (deviceModel.equals("AA08") || this.deviceModel.equalsIgnoreCase("A000"))) {
            return 0;
        }
        String model = this.deviceModel;
        if (model != null && (model.equals("W001") || this.deviceModel.equalsIgnoreCase("W000"))) {
            return 1;
        }
        if (DeviceModelGroups.isCloudDisabled()) {
            return optionBit1;
        }
        if (DeviceModelGroups.usesDeviceOptionBit1()) {
            return optionBit1;
        }
        if (!WTWAT_UbiaApplication.forceOptionBit1
                && (!specialModel || !DeviceModelGroups.enablesSpecialModelOption()) && featureBit4 != 1) {
            return optionBit1;
        }
        return 1;
    }

    /**
     * Copies the session list into a new array sized at the moment of the call. Changing the array
     * does not touch the device's list.
     */
    public com.tutk.IOTC.IotcSession[] getSessions() {
        int size = sessions.size();
        com.tutk.IOTC.IotcSession[] result = new com.tutk.IOTC.IotcSession[size];
        for (int i = 0; i < size; i++) {
            result[i] = sessions.get(i);
        }
        return result;
    }

    /**
     * Logs every value it receives before storing it, including each one parseAbilities passes in.
     */
    public void setCameraFlag(int value) {
        LogUtil.d(uid + "  \u89c6\u9891\u6d41\uff1afgIsCamera:" + value);
        cameraFlag = value;
    }

    public void setPtzLrScanEnable(int value) {
        ptzLrScanEnable = value;
    }

    /**
     * Bits 0, 1, 2 and 4..7 are handed to their setters; bit 3 is not read. Bit 5 goes through
     * setFeatureBit5 like the others.
     */
    public void parseFeatures(byte flags) {
        setFeatureBit0(flags & 1);
        setFeatureBit1(flags >> 1 & 1);
        setFeatureBit2(flags >> 2 & 1);
        setFeatureBit4(flags >> 4 & 1);
        setFeatureBit5(flags >> 5 & 1);
        setFeatureBit6(flags >> 6 & 1);
        setFeatureBit7(flags >> 7 & 1);
    }

    public int getPresetValue() {
        return presetValue;
    }

    /**
     * Gives exactly what getOptionBit1 returns, with all of its model and build overrides.
     */
    public int getOptionBit1Value() {
        return getOptionBit1();
    }

    public void setCustomValue(int value) {
        customValue = value;
    }

    // Devices with protocol version 1..7 report the two light modes swapped.
    public void setLightModeValue(int lightModeValue) {
        // With protocolVersion 5, a value of 1 is stored as 0, 0 is stored as 1, and 2 stays 2. A
        // version of 0, which is the state before setProtocolVersion runs, or any version from 8
        // up stores every value unchanged.
        if (getProtocolVersion() <= 7 && getProtocolVersion() != 0) {
            if (lightModeValue == 1) {
                this.lightModeValue = 0;
            } else if (lightModeValue == 0) {
                this.lightModeValue = 1;
            } else {
                this.lightModeValue = lightModeValue;
            }
        } else {
            this.lightModeValue = lightModeValue;
        }
    }

    /**
     * Bits 0..6 form one value from 0 to 127. Bits 7..10 and 12..17 are single flags. Bit 11 and
     * bits from 18 up are not read. For example, 0x10085 gives statusBits 5, statusBit7 1 and
     * statusBit16 1, and that last flag makes isLegacyModel true unless a skip group applies.
     */
    public void parseStatus(int flags) {
        setStatusBits(flags & 0x7f);
        setStatusBit7(flags >> 7 & 1);
        setStatusBit8(flags >> 8 & 1);
        setStatusBit9(flags >> 9 & 1);
        setStatusBit10(flags >> 10 & 1);
        setStatusBit12(flags >> 12 & 1);
        setStatusBit13(flags >> 13 & 1);
        setStatusBit14(flags >> 14 & 1);
        setStatusBit15(flags >> 15 & 1);
        setStatusBit16(flags >> 16 & 1);
        setStatusBit17(flags >> 17 & 1);
    }

    public int getRecordValue() {
        return recordValue;
    }

    /**
     * Boolean counterpart of getYunEnable: false for cloud-disabled builds, otherwise true only
     * when the stored value is exactly 1.
     */
    public boolean isYunEnabled() {
        boolean cloudDisabled = DeviceModelGroups.isCloudDisabled();
        if (cloudDisabled) {
            return false;
        }
        return yunEnable == 1;
    }

    public void setOptionBit0(int optionBit0) {
        this.optionBit0 = optionBit0;
    }

    public void setCapabilityBit6(boolean value) {
        capabilityBit6 = value;
    }

    /**
     * Bits 0..3 of the byte, each stored as a byte 0 or 1. getVideoMode falls back to modeBit3
     * when neither stream-mode setting applies.
     */
    public void parseModes(byte flags) {
        setModeBit0((byte) (flags & 1));
        setModeBit1((byte) (flags >> 1 & 1));
        setModeBit2((byte) (flags >> 2 & 1));
        setModeBit3((byte) (flags >> 3 & 1));
    }

    public int getAbilityBit2() {
        // Builds in the forcesDefaultFeatures group always see 1, whatever parseAbilities stored.
        if (DeviceModelGroups.forcesDefaultFeatures()) {
            return 1;
        }
        return abilityBit2;
    }

    public int getAbilityBit11() {
        return abilityBit11;
    }

    public void setFeatureBit0(int value) {
        featureBit0 = value;
    }

    public void setStreamMode(int value) {
        streamMode = value;
    }

    /**
     * Two devices are equal when their uid strings are equal, whatever else differs, and two
     * devices with a null uid are equal too. The exact class must match, so an instance of a
     * subclass never equals a plain CameraDevice.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        CameraDevice other = (CameraDevice) object;
        String uid = this.uid;
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        } else if (!uid.equals(other.uid)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(CameraDevice other) {
        if (bleDevice != null) {
            this.priority = -100;
        }
        int priority = this.priority;
        int otherPriority = other.priority;
        if (priority - otherPriority >= 1) {
            return 1;
        }
        if (priority - otherPriority < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Non-zero only when the app supports the option, specialModel is false, protocolVersion is 18
     * or more, and the model group does not disable it. A device on version 17 gets 0 whatever
     * parseOptions stored.
     */
    public int getOptionBit5() {
        if (WTWAT_UbiaApplication.supportsOptionBit5()) {
            if (specialModel) {
                return 0;
            }
            if (protocolVersion < 18) {
                return 0;
            }
            if (!DeviceModelGroups.disablesOptionBit5()) {
                return optionBit5;
            }
        }
        return 0;
    }

    public int getDefaultState() {
        return 0;
    }

    public void setFeatureBit1(int value) {
        featureBit1 = value;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Takes over another device's identity, login, sharing flags, sub-devices, ids and online
     * state, but none of its parsed settings or capability bits.
     */
    public void copyFrom(CameraDevice other) {
        dbId = other.dbId;
        displayName = other.displayName;
        name = other.name;
        uid = other.uid;
        extraId = other.extraId;
        account = other.account;
        password = other.password;
        mode = other.mode;
        sharedByMe = other.sharedByMe;
        sharedDevice = other.sharedDevice;
        shareFlag = other.shareFlag;
        ownerFlag = other.ownerFlag;
        // The entries are copied into this device's own list, so the two devices do not share one
        // list object afterwards.
        setSubDevices(other.getSubDevices());
        setDeviceId(other.getDeviceId());
        extraCount = other.getExtraCount();
        setExtraCode(other.getExtraCode());
        // Reading other.getOnlineState() also makes the other device's online and offline flags
        // agree with its state, before those flags are copied on the next two lines.
        setOnlineState(other.getOnlineState());
        this.online = other.online;
        offline = other.offline;
        channel = other.channel;
        bleDevice = other.bleDevice;
        // The model is looked up again under the uid just copied. A supported model sets
        // specialModel, but nothing here clears it when the saved model is missing or unsupported.
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
    }

    public int getCustomOption() {
        return customOption;
    }

    public int getFeatureBit7() {
        return featureBit7;
    }

    public void setStatusBit16(int statusBit16) {
        this.statusBit16 = statusBit16;
    }

    public void setSecondOptionFlag(boolean value) {
        secondOptionFlag = value;
    }

    /**
     * Logs on every call. In specialMode, a stored zero is replaced by 144 in the field itself
     * before returning, so the value stays changed.
     */
    public int getAudioCodec() {
        LogUtil.d("getAudioCodec:" + audioCodec);
        if (specialMode && audioCodec == 0) {
            audioCodec = 144;
        }
        return audioCodec;
    }

    public int getFeatureBit5() {
        // Cloud-disabled builds always see 0, unlike the raw field that hasCloudFeature tests.
        if (DeviceModelGroups.isCloudDisabled()) {
            return 0;
        }
        return featureBit5;
    }

    public int getAbilityBit15() {
        return abilityBit15;
    }

    public void setStatusBit17(int statusBit17) {
        this.statusBit17 = statusBit17;
    }

    public void setThirdOptionFlag(boolean value) {
        thirdOptionFlag = value;
    }

    @Override
    public int hashCode() {
        String uid = this.uid;
        return 31 + (uid == null ? 0 : uid.hashCode());
    }

    public byte getModeBit0() {
        return modeBit0;
    }

    public int getAbilityBit14() {
        return abilityBit14;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setPtzCruiseEnable(int ptzCruiseEnable) {
        this.ptzCruiseEnable = ptzCruiseEnable;
    }

    public void setHardwareAddress(String hardwareAddress) {
        this.hardwareAddress = hardwareAddress;
    }

    public int getCfgMdtPush() {
        return cfgMdtPush;
    }

    public int getAbilityBit0() {
        return abilityBit0;
    }

    /**
     * Besides returning the state, it rewrites online and offline to match it, with only 1
     * counting as online. Callers such as update and copyFrom therefore also resync those flags by
     * reading it.
     */
    public int getOnlineState() {
        int state = onlineState;
        if (state == 1) {
            online = true;
            offline = false;
        } else {
            online = false;
            offline = true;
        }
        return state;
    }

    public void setStatusBit7(int statusBit7) {
        this.statusBit7 = statusBit7;
    }

    public void setMdtAlarmGap(int value) {
        mdtAlarmGap = value;
    }

    public int getMode() {
        return mode;
    }

    public int getAbilityBit24() {
        return abilityBit24;
    }

    public boolean isFourthOptionFlag() {
        return fourthOptionFlag;
    }

    public void setStatusBit8(int statusBit8) {
        this.statusBit8 = statusBit8;
    }

    public void setMdtPushEnable(boolean mdtPushEnable) {
        this.mdtPushEnable = mdtPushEnable;
    }

    /**
     * Decodes the bundled default image again on every call, rounds it when the model group asks
     * for it, and overwrites any cached snapshot thumbnail with it.
     */
    public Bitmap getDefaultThumbnail() {
        int radius = DensityUtil.dip2px(WTWAT_UbiaApplication.getContext(), 30.0F);
        thumbnail = BitmapFactory.decodeResource(WTWAT_UbiaApplication.getContext().getResources(),
                R.drawable.wtwsrcimage_home_pics_defualt);
        if (DeviceModelGroups.useRoundedThumbnail()) {
            return thumbnail = BitmapUtil.toRoundCorner(thumbnail, radius);
        }
        return thumbnail;
    }

    public int getAbilityBit1() {
        return abilityBit1;
    }

    public boolean isCapabilityBit6() {
        return capabilityBit6;
    }

    public void setStatusBit10(int statusBit10) {
        this.statusBit10 = statusBit10;
    }

    public void setActiveFlag(boolean value) {
        activeFlag = value;
    }

    public DeviceBinding getBinding() {
        return binding;
    }

    public int getAbilityBit26() {
        return abilityBit26;
    }

    public boolean isSecondOptionFlag() {
        return secondOptionFlag;
    }

    public void setAbilityBit12(int abilityBit12) {
        this.abilityBit12 = abilityBit12;
    }

    public void setAbilityExtra(int value) {
        abilityExtra = value;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getOptionBit4() {
        return optionBit4;
    }

    public boolean isThirdOptionFlag() {
        return thirdOptionFlag;
    }

    public void setAbilityBit28(int abilityBit28) {
        this.abilityBit28 = abilityBit28;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public int getStoredValue() {
        return storedValue;
    }

    public boolean isMdtPushEnable() {
        return mdtPushEnable;
    }

    public void setAbilityBit13(int abilityBit13) {
        this.abilityBit13 = abilityBit13;
    }

    public void setNetworkMode(int value) {
        networkMode = value;
    }

    public int getStatusDetail() {
        return statusDetail;
    }

    public int getOptionBit2() {
        return optionBit2;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setCustomLevel(int value) {
        customLevel = value;
    }

    public void setIpNumber(int value) {
        ipNumber = value;
    }

    public int getStatusExtra() {
        return statusExtra;
    }

    public int getAbilityBit27() {
        return abilityBit27;
    }

    public boolean isCapabilityBit5() {
        return capabilityBit5;
    }

    public void setAbilityBit3(int value) {
        abilityBit3 = value;
    }

    public void setIpText(String ipText) {
        this.ipText = ipText;
    }

    public int getCfgPtzLrScan() {
        return cfgPtzLrScan;
    }

    public int getAbilityBit25() {
        return abilityBit25;
    }

    public boolean isCapabilityBit1() {
        return capabilityBit1;
    }

    public void setFeatureBit2(int value) {
        featureBit2 = value;
    }

    /**
     * Clears first and then copies, so passing getSubDevices() itself leaves the list empty. A
     * null list would fail in addAll after the clear.
     */
    public void setSubDevices(List<CameraDevice> list) {
        subDevices.clear();
        subDevices.addAll(list);
    }

    public int getCfgPtzCruise() {
        return cfgPtzCruise;
    }

    public int getReserveValue() {
        return reserveValue;
    }

    public boolean isCapabilityBit0() {
        return capabilityBit0;
    }

    public void setAbilityBit4(int value) {
        abilityBit4 = value;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public int getStatusBit14() {
        return statusBit14;
    }

    public int getDeviceVariant() {
        return deviceVariant;
    }

    public boolean isCapabilityBit9() {
        return capabilityBit9;
    }

    public void setFeatureBit4(int value) {
        featureBit4 = value;
    }

    public void setCapabilityBit5(boolean value) {
        capabilityBit5 = value;
    }

    public int getAbilityBit20() {
        return abilityBit20;
    }

    public int getFeatureBit6() {
        return featureBit6;
    }

    public boolean isNetFlag() {
        return netFlag;
    }

    public void setAuxValue(int auxValue) {
        this.auxValue = auxValue;
    }

    public void setCapabilityBit1(boolean value) {
        capabilityBit1 = value;
    }

    /**
     * Receives a sub-device list from the observed source. Every element must be a CameraDevice,
     * because each is cast. A null or empty list clears all sub-devices. A list of a different
     * size replaces them. A list of the same size only refreshes existing entries.
     */
    @Override
    public void update(Observable observable, Object data) {
        List list = (List) data;
        if (list != null && list.size() > 0) {
            // A size change copies the new list in whole, so devices added or removed on the
            // source side show up here.
            if (subDevices.size() != list.size()) {
                subDevices.clear();
                setSubDevices(list);
            } else {
                // Same size: each existing sub-device looks for an entry with its id and takes
                // that entry's name and online state. An existing entry with no match keeps its
                // old data, and a new id is not added, even if the two lists hold different
                // devices.
                for (int i = 0; i < subDevices.size(); i++) {
                    int j = 0;
                    while (j < list.size()) {
                        if (subDevices.get(i).getDeviceId() != ((CameraDevice) list.get(j)).getDeviceId()) {
                            j++;
                            continue;
                        }
                        if (!subDevices.get(i).name.equals(((CameraDevice) list.get(j)).name)) {
                            subDevices.get(i).name = ((CameraDevice) list.get(j)).name;
                        }
                        // Reading the state from the incoming entry also resyncs that entry's own
                        // online and offline flags.
                        subDevices.get(i).setOnlineState(((CameraDevice) list.get(j)).getOnlineState());
                        break;
                    }
                }
            }
        } else {
            subDevices.clear();
        }
        // Runs after every branch, so pendingSubDevices is always empty when update returns.
        pendingSubDevices.clear();
    }

    public int getAbilityBit22() {
        return abilityBit22;
    }

    public int getOptionBit3() {
        return optionBit3;
    }

    public boolean isCustomFlag() {
        return customFlag;
    }

    public void setSpareValue(int spareValue) {
        this.spareValue = spareValue;
    }

    public void setCapabilityBit0(boolean value) {
        capabilityBit0 = value;
    }

    public int getAbilityBit23() {
        return abilityBit23;
    }

    public int getAbilityBit21() {
        return abilityBit21;
    }

    public boolean isExtraFeatureSupported() {
        return false;
    }

    public void setOptionBit1(int optionBit1) {
        this.optionBit1 = optionBit1;
    }

    public void setLinkState(int linkState) {
        this.linkState = linkState;
    }

    public int getAbilityBit10() {
        return abilityBit10;
    }

    public int getStatusBits() {
        return statusBits;
    }

    public boolean isCapabilityBit2() {
        return capabilityBit2;
    }

    public void setPresetValue(int presetValue) {
        this.presetValue = presetValue;
    }

    public void setCapabilityBit9(boolean value) {
        capabilityBit9 = value;
    }

    public byte getModeBit1() {
        return modeBit1;
    }

    public int getAbilityBit17() {
        return abilityBit17;
    }

    public void release() {}

    public void setRecordValue(int value) {
        recordValue = value;
    }

    public void setNetFlag(boolean netFlag) {
        this.netFlag = netFlag;
    }

    public byte getModeBit2() {
        return modeBit2;
    }

    public int getStatusBit15() {
        return statusBit15;
    }

    public void resetBleState() {
        bleDevice = null;
        bleInfo = "";
        online = false;
        offline = true;
        connecting = false;
        bleMode = 0;
        bleStep = 7;
        bleState = -1;
    }

    public void setAbilityBit2(int value) {
        abilityBit2 = value;
    }

    public void parseNetworkInfo(byte[] data) {
        networkMode = com.tutk.IOTC.ByteUtil.bytesToInt(data, 0);
        ipNumber = com.tutk.IOTC.ByteUtil.bytesToInt(data, 4);
        ipText = (ipNumber >> 24 & 0xff) + "." + (ipNumber >> 16 & 0xff) + "." + (ipNumber >> 8 & 0xff) + "."
                + (ipNumber & 0xff);
        byte[] addressBytes = new byte[8];
        System.arraycopy(data, 12, addressBytes, 0, 8);
        // Each byte becomes two lower-case hex digits joined by dashes, so the bytes 00 1A 2B 3C
        // 4D 5E 6F 70 give "00-1a-2b-3c-4d-5e-6f-70". The first byte replaces any earlier address
        // instead of being appended to it.
        for (int i = 0; i < 8; i++) {
            String hex = Integer.toHexString(addressBytes[i] & 0xff);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            if (i != 0) {
                hardwareAddress = hardwareAddress + "-" + hex;
            } else {
                hardwareAddress = hex;
            }
        }
        int flags = com.tutk.IOTC.ByteUtil.bytesToInt(data, 20);
        // Only sets the flag. A reply with bit 0 clear leaves an earlier true value in place.
        if ((flags & 1) == 1) {
            netFlag = true;
        }
        // The unsigned shift and the mask take bits 1..8 as 0..255. Only 0 and 1 are stored; any
        // other type leaves netType as it was.
        int type = flags >>> 1 & 0xff;
        if (type == 0) {
            netType = 0;
        } else if (type == 1) {
            netType = 1;
        }
    }

    /**
     * Loads the saved model string and the snapshotUri, but does not replay cached advanced info
     * and does not set specialModel, so feature fields keep their defaults until replies arrive.
     */
    public CameraDevice(String uid, String name, String account, String password, int priority) {
        this.name = name;
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.priority = priority;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Builds a device from a stored record: persisted is true, online is false, and the thumbnail
     * bitmap passed in is cached as is.
     */
    public CameraDevice(long dbId, String displayName, String name, String uid, String account, String password,
            String bleInfo, int deviceType, int mode, Bitmap thumbnail) {
        this.dbId = dbId;
        this.displayName = displayName;
        this.name = name;
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.bleInfo = bleInfo;
        this.deviceType = deviceType;
        this.mode = mode;
        this.thumbnail = thumbnail;
        this.online = false;
        persisted = true;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        // Replays the last advanced-info replies that were saved as hex under uid plus
        // DEVICE_ADVANCE_DATAINFO and DEVICE_ADVANCE_DATAINFO2. Settings and feature bits are
        // therefore known before the device connects. Both steps are skipped when nothing was
        // saved.
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        // snapshotUri is set only when the snapshot file already exists; otherwise it keeps its
        // empty starting value.
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * displayName starts as the uid, and the starting specialMode is also kept in
     * specialModeInitial.
     */
    public CameraDevice(String uid, String name, String password, String account, boolean specialMode,
            boolean extraMode) {
        this.uid = uid;
        displayName = uid;
        this.name = name;
        this.password = password;
        this.account = account;
        this.specialMode = specialMode;
        specialModeInitial = specialMode;
        this.extraMode = extraMode;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Entry for a shared-device list. The login is fixed at admin/admin, mode is 0 and ownerFlag
     * is false, whatever the caller holds.
     */
    public CameraDevice(String uid, String name, String extraId, boolean sharedDevice, boolean sharedByMe,
            boolean shareFlag, boolean online) {
        this.uid = uid;
        displayName = uid;
        this.name = name;
        this.extraId = extraId;
        account = "admin";
        password = "admin";
        mode = 0;
        this.sharedByMe = sharedByMe;
        this.sharedDevice = sharedDevice;
        this.shareFlag = shareFlag;
        this.online = online;
        ownerFlag = false;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Has no separate uid argument: uid is taken from displayName, so the saved model, cached info
     * and snapshot are all looked up under that string.
     */
    public CameraDevice(long dbId, String name, String displayName, String extraId, String account, String password,
            String bleInfo, int deviceType, int mode, Bitmap thumbnail,
            boolean sharedDevice, boolean sharedByMe, boolean shareFlag, boolean ownerFlag, boolean sharePending,
            String shareFrom, String shareTo) {
        this.dbId = dbId;
        this.displayName = displayName;
        this.name = name;
        uid = displayName;
        this.extraId = extraId;
        this.account = account;
        this.password = password;
        this.bleInfo = bleInfo;
        this.deviceType = deviceType;
        this.mode = mode;
        this.thumbnail = thumbnail;
        this.online = false;
        persisted = true;
        this.sharedByMe = sharedByMe;
        this.sharedDevice = sharedDevice;
        this.shareFlag = shareFlag;
        this.ownerFlag = ownerFlag;
        this.sharePending = sharePending;
        this.shareFrom = shareFrom;
        this.shareTo = shareTo;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + uid + "/" + uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Record form that also checks the saved model for specialModel. The nine-argument form below
     * does not do that check.
     */
    public CameraDevice(long dbId, String name, String uid, String account, String password, int deviceType,
            int mode, boolean shareFlag, boolean ownerFlag, String extra) {
        this.dbId = dbId;
        this.name = name;
        this.uid = uid;
        displayName = uid;
        this.account = account;
        this.password = password;
        this.deviceType = deviceType;
        this.mode = mode;
        this.online = false;
        persisted = true;
        this.shareFlag = shareFlag;
        this.ownerFlag = ownerFlag;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Carries all sharing fields but no thumbnail, and persisted stays false.
     */
    public CameraDevice(long dbId, String displayName, String name, String uid, String extraId, String account,
            String password, int mode, boolean sharedDevice, boolean sharedByMe,
            boolean shareFlag, boolean ownerFlag, boolean sharePending, String shareFrom, String shareTo) {
        this.dbId = dbId;
        this.displayName = displayName;
        this.name = name;
        this.uid = uid;
        this.extraId = extraId;
        this.account = account;
        this.password = password;
        this.mode = mode;
        this.online = false;
        this.sharedByMe = sharedByMe;
        this.sharedDevice = sharedDevice;
        this.shareFlag = shareFlag;
        this.ownerFlag = ownerFlag;
        this.sharePending = sharePending;
        this.shareFrom = shareFrom;
        this.shareTo = shareTo;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Calls resetBleState after the fields are set, so the BLE fields start at mode 0, step 7 and
     * state -1 with no BLE device.
     */
    public CameraDevice(String uid, String name, String extraId, String shareFrom, String shareTo, boolean online) {
        this.uid = uid;
        displayName = uid;
        this.extraId = extraId;
        this.name = name;
        this.shareFrom = shareFrom;
        this.shareTo = shareTo;
        sharePending = false;
        this.online = online;
        account = "admin";
        password = "admin";
        resetBleState();
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
            if (CameraModels.isSupportedModel(savedModel)) {
                specialModel = true;
            }
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    /**
     * Unlike the ten-argument record form above, a supported saved model does not set specialModel
     * here.
     */
    public CameraDevice(long dbId, String name, String uid, String account, String password, int deviceType,
            int mode, boolean shareFlag, boolean ownerFlag) {
        this.dbId = dbId;
        this.name = name;
        this.uid = uid;
        displayName = uid;
        this.account = account;
        this.password = password;
        this.deviceType = deviceType;
        this.mode = mode;
        this.online = false;
        persisted = true;
        this.shareFlag = shareFlag;
        this.ownerFlag = ownerFlag;
        String savedModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.uid);
        if (!savedModel.isEmpty() && savedModel.length() > 2) {
            deviceModel = savedModel;
        }
        String advancedInfo = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO");
        if (!advancedInfo.equals("")) {
            parseAdvancedInfo(ByteUtil.hexToBytes(advancedInfo));
        }
        String advancedInfo2 = ProfileStore.getInstance().getString(this.uid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advancedInfo2.equals("")) {
            parseAdvancedInfo2(ByteUtil.hexToBytes(advancedInfo2));
        }
        File file = new File(WTWAT_UbiaApplication.snapshotDir + this.uid + "/" + this.uid + ".jpg");
        if (file.exists()) {
            snapshotUri = "file://" + file.getAbsoluteFile();
        }
    }

    // Members the screens read and write.
    public int accuracyLevel;
    public String advanceCode;
    public String advanceVersion;
    public int advancedMode;
    public int alarmAreaFlag;
    public int alarmAreaSetting;
    public boolean alarmEnabled;
    public int alarmMode;
    /**
     * Starts empty for every device; nothing in this class fills it.
     */
    public List<AlarmRecord> alarmRecords = new ArrayList<AlarmRecord>();
    public int alarmSupported;
    public int alarmType;
    public String alias;
    public boolean allChecked;
    public String apList;
    public int apSwitchState;
    public int autoCloseWifiSeconds;
    public int autoWifiOffDelaySec;
    public boolean batteryPowered;
    public int bodyLevel;
    public int brightness;
    public boolean busy;
    public List<CameraDevice> cachedList;
    public int cameraChannel;
    public int cameraIndex;
    public int cameraType;
    public boolean capabilityLoaded;
    public int captureMode;
    public int cardAttached;
    public boolean channelDevice;
    public List<CameraDevice> channelList = new ArrayList<>();
    public String channelName;
    public int channelNo;
    public boolean channelSnapshot;
    public int childIndex;
    public boolean click;
    public int cloudEnabled;
    public boolean cloudStatusKnown;
    public boolean cloudSupported;
    public int cloudVersion;
    public int configType;
    public int connState;
    public String connStatus;
    public int connectRetry;
    public int connectState;
    public boolean connected;
    public int connectionState;
    public int connectionStatus;
    public int connectionType;
    public int contrast;
    public String controlSldb;
    public int coverage;
    public int currentPage;
    public long databaseId;
    public int dateFormat;
    public int deviceChannel;
    public int deviceKind;
    public boolean disconnected;
    public boolean displayedInGrid;
    public int doorBellMode;
    public int doorbellEnabled;
    public int duration;
    public int emailEnabled;
    public int emailSupported;
    public boolean enabled;
    public int envMode;
    public int errorCount;
    public int eventListType;
    public int eventNotification;
    public boolean extendedFeature;
    public boolean extendedMode;
    public int extraField1;
    public int extraField2;
    public int extraFlag;
    public int extraSettings;
    public int featureVersion;
    public int feverSwitch;
    public String filesystemVersion;
    /** The device info reply's fifth text; empty until a settings screen has asked for it. */
    public String firmwareVersion = "";
    /**
     * Written by setDeviceInfo from value5 together with infoValue5.
     */
    public int flipMode;
    public int forceRecord;
    public String framesRatio;
    public int globalProtectFlag;
    public int globalProtection;
    public int gmtDiff;
    public int gmtDiffDecimal;
    public boolean gotIFrame;
    public int groupId;
    public int groupType;
    public boolean groupedByDevice;
    public boolean harassment;
    public int hasBodyControl;
    public boolean hasChannels;
    public boolean hasDoorbell;
    public boolean hasMotionSettings;
    public boolean hasSession;
    public boolean hasSubStream;
    public boolean hasUnread;
    public boolean hasVideo;
    public int hasVolumeControl;
    public int hideTemperature;
    public int hintSound;
    public int httpPort;
    public int hue;
    public String iccid;
    public boolean inFilter;
    public boolean inGrid;
    public boolean inLiveView;
    public boolean inPhotoView;
    public int index;
    public int intervalMode;
    public int invalidCard;
    public String ip;
    public boolean ipcSelected;
    public int irLedMode;
    public int irLedState;
    /**
     * Written by setDeviceInfo from value11 together with infoValue11.
     */
    public int irMode;
    public int irSetting;
    public boolean isActive;
    /**
     * Starts true, as does isOwner; nothing in this class changes either one.
     */
    public boolean isAuthorized = true;
    public boolean isBatteryDevice;
    public boolean isBound;
    public boolean isChannelDevice;
    public boolean isChannelMode;
    public boolean isChecked;
    public boolean isDoorbell;
    public boolean isHaichDevice;
    public boolean isLive;
    public boolean isLocal;
    public boolean isLocalDevice;
    public boolean isLowPowerDevice;
    public int isMirrored;
    public boolean isMultiChannel;
    public boolean isNewProtocol;
    public boolean isNvr;
    public boolean isNvrChannel;
    public boolean isNvrChild;
    public boolean isNvrHost;
    public boolean isNvrMode;
    public boolean isOffline;
    public boolean isOwner = true;
    public boolean isPlaying;
    public boolean isPublic;
    public int isPublicCamera;
    public boolean isResetRequired;
    public boolean isShared;
    public boolean isShowing;
    public boolean isSimpleSetting;
    public boolean isSubDevice;
    public boolean isUpdating;
    public boolean keepAlive;
    public String kernelVersion;
    public String label;
    public int lanMode;
    public int language;
    public int lastChannel;
    public int lastPosition;
    public int lastStatus;
    public int ledMode;
    public int lensType;
    public int level;
    public int levelIndex;
    public int lightSwitch;
    public boolean limitedMode;
    public int linkType;
    public boolean loadingInfo;
    public int locationMode;
    public int lockMode;
    public int lowPowerMode;
    public int lowPowerValue;
    public int lpcCapability;
    public int lpcMode;
    public String macAddress;
    public int mainSwitch;
    public int maxCount;
    public int measureEnd;
    public int measureStart;
    public int measureSwitch;
    public boolean messageComing;
    public int micVolume;
    public String model;
    public String modelName;
    public int motionEnableSwitch;
    public int motionRecordMode;
    public int motionSensitivity;
    public int motionState;
    public int mountType;
    public boolean multiChannel;
    public int musicVolume;
    public int nameSwitch;
    public boolean needReconnect;
    public boolean needRefresh;
    public boolean needsRefresh;
    public boolean needsReset;
    public int notifyMode;
    public boolean offlineFlag;
    public int onePageShowNvrSum;
    public int opticalZoom;
    public int osdEnable;
    public int paramId;
    public boolean passwordChanged;
    public int pendingCount;
    public boolean pendingSwitch;
    public int photoChannel;
    public int photoCount;
    public int photoCountValue;
    public String photoNumber;
    public String photoNumberGap;
    public int photoResolution;
    public int pictureRequestType;
    public int pirChannel;
    public int pirDelay;
    public int pirLevel;
    public int pirMode;
    public int pirSensitivityLevel;
    public int pirSetting;
    public int pirTest;
    public int pirValue;
    public boolean playbackActive;
    public boolean playbackStopped;
    /**
     * Written by setDeviceInfo from value6 together with infoValue6.
     */
    public int powerFrequency;
    public int powerMode;
    public int powerType;
    public int presetIndex;
    public int productType;
    public String provider;
    public int pushEnabled;
    public int pushMode;
    public int recordDisabled;
    public int recordDuration;
    public int recordMode;
    public int recordQuality;
    public int recordResolution;
    public boolean recordStopped;
    public int recordSupported;
    public int recordVisible;
    public int recordVoice;
    public int resolutionIndex;
    public int resolutionMode;
    public boolean resumed;
    public int rssi;
    public int saturation;
    /**
     * setDeviceInfo writes value17 here as well as into sdTotalSize and infoValue17, so the three
     * always agree after a reply.
     */
    public int sdCardStatus;
    public String sdCardSts;
    public int sdFreeSize;
    public int sdTotalSize;
    public int sdValid;
    public boolean searched;
    public int secondSwitch;
    public String secondaryText;
    public boolean selected;
    public String selectedAp;
    public int selectedPage;
    public int sensitivity;
    public int sensorMode;
    public String serial;
    public String serverAddress;
    public int serverPort;
    public boolean sessionActive;
    public int sessionIndex;
    public String sessionType;
    public byte[] settingData;
    public int settingId;
    public int settingsSupport;
    public int sharpness;
    public int shotChannel;
    public int shotEndHour;
    public int shotEndMinute;
    public int shotInterval;
    public int shotStartHour;
    public int shotStartMinute;
    public boolean showIpcPhotos;
    public boolean shownInGrid;
    public int signalLevel;
    public String softwareVersion;
    public String sortId;
    public boolean soundOn;
    public int sourceType;
    public int speakerVolume;
    /**
     * Text made by StringUtils.formatDecimal from a raw value divided by 100, written by
     * setSensitivity and setTemperatureParams.
     */
    public String startCheckTemp;
    public int state;
    public int status;
    public int statusByte;
    public String statusLabel;
    public String statusText;
    public boolean stopped;
    public boolean streamActive;
    public String subtitle;
    public int summerTimeSwitch;
    public int support4g;
    public boolean supportApMode;
    public int supported;
    public boolean supportsPush;
    public boolean switchOff;
    public int takePhotoMode;
    public int tempSwitch;
    public int tempUnit;
    public int temperatureAlarmEnabled;
    public int temperatureLowerLimit;
    public int temperatureOffset;
    public int temperatureUpperLimit;
    /**
     * Text made by StringUtils.formatDecimal from a raw value divided by 100, written by
     * setSwitchState and setTemperatureParams.
     */
    public String temperatureValue;
    public String thumbnailUrl;
    public int timeDisplayFlag;
    public int timeFormat;
    public int timeSwitchState;
    public int timeValue;
    public String timeZone;
    public int timedRecord;
    public int timedRecordEnd1;
    public int timedRecordEnd2;
    public int timedRecordMode;
    public int timedRecordStart1;
    public int timedRecordStart2;
    public int timedShooting;
    public int timedShootingGap;
    public int timedShotEnabled;
    public int timedShotMode;
    public int timedShotOn;
    public int timerSeconds;
    public int timerSupported;
    /**
     * Read by applyTimeZone, which stores it minus 12 as the timeZone text.
     */
    public int timezoneIndex;
    public boolean tunnelMode;
    public boolean tutkEnabled;
    public String ubootVersion;
    public boolean unavailable;
    public int useFahrenheit;
    public boolean useGeneralTitle;
    public String userId;
    public boolean userManageSupported;
    public String uuid;
    public String vendorName;
    public int videoFlip;
    public int videoQuality;
    public boolean videoStopped;
    public String viewAccount;
    public String viewPassword;
    public int voiceSwitch;
    public int volumeLevel;
    public boolean waitingLive;
    public boolean wakeOnRing;
    public boolean wasOnline;
    public int wdrMode;
    public String wifiSts;
    public boolean wifiSupported;
    public int zoomMode;
    public int zoomType;
    public int accessLevel;
    public int advancedFlag;
    public int advancedSupport;
    public int alarmSoundSwitch;
    public int apMode;
    public int audioFlag;
    public int audioMode;
    public int auxFunction;
    public int btMusicSupport;
    public List<CameraDevice> cachedItems;
    public String cameraModel;
    public String channelDir;
    public String channelDirName;
    public String channelFolderName;
    public int channelNumber;
    public String channelUid;
    public int childCount;
    /**
     * Returned by both getChildDevices and getChannelList. setChildDevices replaces the list
     * object, so lists taken earlier stop being this device's list.
     */
    public List<CameraDevice> childDevices = new ArrayList<>();
    /**
     * A separate list from childDevices; getChildList returns this one.
     */
    public List<CameraDevice> childList = new java.util.ArrayList<>();
    public int chimeFlag;
    public int cloudState;
    public int cloudSwitch;
    public int cmosResetDirNormal;
    public int connectType;
    public int connectionMode;
    public int connectionToken;
    public int contentFlag;
    public int conversionChannel;
    public int devTypeCode;
    public int deviceMode;
    public DeviceSettings deviceSettings;
    public String directoryName;
    public int doorType;
    public int dsaCtrlMotor;
    public int duplexMode;
    public int extendedMenuFlag;
    public int extraMenuFlag;
    public int extraSettingsFlag;
    public String folderName;
    public int forceRecordFlag;
    public int frameOption;
    public int fullColorSupport;
    public int fullHdFlag;
    public int guardSupport;
    public int hdFlag;
    public int humanDetectionInterval;
    public int humanDetectionSupport;
    public int id;
    public int irExtraOption;
    public int irLedDelaySupport;
    public int irLedFlag;
    public int irLedSupport;
    /**
     * Also read by getIrledMode, so the two getters always return the same value.
     */
    public int irLedUseArrayLed;
    public int ircutDetectInverse;
    public int ircutDrvUseAmp;
    public int ircutLineInverse;
    public int kind;
    public Bitmap lastBitmap;
    public int lastFrame;
    public int layoutType;
    public int lensMode;
    public int lockType;
    public int loginState;
    public int menuStyle;
    public int micSupport;
    public boolean modelCode;
    public boolean modelId;
    public int modelType;
    public int musicVersion;
    public int netMusicSupport;
    public int networkFlag;
    public int newAttr;
    /**
     * Also read by getProtectionMode.
     */
    public int noGlobalDefense;
    public int nvrId;
    public int orientationMode;
    public int ossState;
    public int pan;
    public String photoSubFolder = "";
    public int platformType;
    public int powerState;
    public int presetFlag;
    public int presetSupport;
    public int primaryCapability;
    public int protectionFlag;
    public int ptzFlag;
    public int ptzMode;
    public int ptzNewCap;
    public int ptzSupport;
    public int putModel;
    public String recordDirName;
    public int recordInterval;
    public int refuel;
    public int sceneModeType;
    public int secondaryCapability;
    public int sensorSetting;
    public String serialNo;
    public int sessionId;
    public DeviceSettings settingsData;
    public int slotId;
    public Bitmap snapshot;
    public String snapshotSuffix;
    public int streamCount;
    public int streamSource;
    public int streamType;
    public int support1080p;
    public int supportBt;
    public int supportMotor;
    public int supportPir;
    /**
     * Also read by getPresetCount.
     */
    public int supportPreset;
    /**
     * Also read by getSensorCount.
     */
    public int supportRf;
    /**
     * Also read by getAlarmCount.
     */
    public int supportZigbeeMode;
    public int talkMode;
    public String thumbnailPath;
    public int type;
    public int uartRecvEn;
    public int useAudioAmpSw;
    public int useDsa;
    public int userSettingAr0130Type;
    public int version;
    public int versionCode;
    public int versionLevel;
    public int viewMode;
    public int wateringDevice;
    public int wifi4gSwitchSupport;
    public boolean hasBellSupport;
    public boolean hasCloudStorage;
    public boolean hasCloudSwitch;
    public boolean hasIrMode;
    public boolean hasOssSwitch;
    public boolean hasPassword;
    public boolean hasPir;
    public boolean added;
    public boolean cloudLogEnabled;
    public boolean cloudStorageEnabled;
    public boolean deviceEnabled;
    public boolean humanDetectionOn;
    public boolean kannSky;
    public boolean keyFrame;
    public boolean keyFrameStream;
    public boolean mainStream;
    public boolean registered;
    public boolean sdSupported;
    public boolean secured;
    public boolean verified;
    public byte abilityFlags;
    public int advancedFlags;
    public int bindMode;
    public byte capabilityExt;
    public byte capabilityFlag;
    public int capabilityMask;
    public boolean deviceInfoChecked;
    public byte extCapability;
    public int extendCapability;
    public byte extendFlags;
    public byte extraFlags;
    public int extraInfo;
    public byte featureFlags;
    public boolean firmwareChecked;
    public byte flagB;
    public byte flagC;
    public byte functionFlag;
    public byte functionFlags;
    public int putMode;
    public Bitmap thumbnailFrom;
    public boolean upgradeChecked;
    public boolean versionChecked;
    public int vrMode;
    public boolean supportsCloud;
    public boolean supportsCloudMessage;
    public boolean supportsCloudStorage;
    public boolean supportsWorkMode;

    public int getAccessLevel() {
        return accessLevel;
    }

    public String getAccount() {
        return account;
    }

    public int getAdvancedFlag() {
        return advancedFlag;
    }

    public int getAdvancedSupport() {
        return advancedSupport;
    }

    /** The camera hub's name for the capability reply's Zigbee flag. */
    public int getAlarmCount() {
        return supportZigbeeMode;
    }

    public boolean getAlarmFlag() {
        return alarmFlag;
    }

    public int getAlarmSoundSwitch() {
        return alarmSoundSwitch;
    }

    public int getApMode() {
        return apMode;
    }

    public int getAudioFlag() {
        return audioFlag;
    }

    /** The device's audio codec, as getAudioCodec gives it. */
    public int getAudioFormat() {
        return getAudioCodec();
    }

    public int getAudioMode() {
        return audioMode;
    }

    /** The device's audio codec, as getAudioCodec gives it. */
    public int getAudioType() {
        return getAudioCodec();
    }

    public int getAuxFunction() {
        return auxFunction;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getBtMusicSupport() {
        return btMusicSupport;
    }

    public List<CameraDevice> getCachedItems() {
        return cachedItems;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    /**
     * Same field as getiChannel. getNvrChannel and getChannelIndex read channelIndex, which is a
     * different field.
     */
    public int getChannel() {
        return channel;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getChannelDir() {
        return channelDir;
    }

    public String getChannelDirName() {
        return channelDirName;
    }

    public String getChannelFolderName() {
        return channelFolderName;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    /** An NVR's channels, as its live views publish them in childDevices. */
    public List<CameraDevice> getChannelList() {
        return childDevices;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public int getChildCount() {
        return childCount;
    }

    public List<CameraDevice> getChildDevices() {
        return childDevices;
    }

    public List<CameraDevice> getChildList() {
        return childList;
    }

    public int getChimeFlag() {
        return chimeFlag;
    }

    public int getCloudState() {
        return cloudState;
    }

    public int getCloudSwitch() {
        return cloudSwitch;
    }

    public int getCmosResetDirNormal() {
        return cmosResetDirNormal;
    }

    public int getConnectState() {
        return connectState;
    }

    public int getConnectType() {
        return connectType;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    public int getConnectionToken() {
        return connectionToken;
    }

    public int getContentFlag() {
        return contentFlag;
    }

    public int getConversionChannel() {
        return conversionChannel;
    }

    public int getDevTypeCode() {
        return devTypeCode;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    /** The kind that the device table keeps (is_nvrhost: cameras 1, recorders 0); -1 for a device from elsewhere. */
    public int storedKind = -1;

    /** The device's kind, as the scene, log and preset screens ask it (deviceType is the event notification). */
    public int getDeviceType() {
        return storedKind >= 0 ? storedKind : deviceType;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public int getDoorType() {
        return doorType;
    }

    public int getDsaCtrlMotor() {
        return dsaCtrlMotor;
    }

    public int getDuplexMode() {
        return duplexMode;
    }

    public int getExtendedMenuFlag() {
        return extendedMenuFlag;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public int getExtraMenuFlag() {
        return extraMenuFlag;
    }

    public int getExtraSettingsFlag() {
        return extraSettingsFlag;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getForceRecordFlag() {
        return forceRecordFlag;
    }

    public int getFrameOption() {
        return frameOption;
    }

    public int getFullColorSupport() {
        return fullColorSupport;
    }

    public int getFullHdFlag() {
        return fullHdFlag;
    }

    public int getGuardSupport() {
        return guardSupport;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public int getHumanDetectionInterval() {
        return humanDetectionInterval;
    }

    public int getHumanDetectionSupport() {
        return humanDetectionSupport;
    }

    public int getId() {
        return id;
    }

    /** The device's address (ipAddress, "0.0.0.0" until its info reply tells it). */
    public String getIp() {
        return ipAddress;
    }

    public int getIrExtraOption() {
        return irExtraOption;
    }

    public int getIrLedDelaySupport() {
        return irLedDelaySupport;
    }

    public int getIrLedFlag() {
        return irLedFlag;
    }

    public int getIrLedSupport() {
        return irLedSupport;
    }

    public int getIrLedUseArrayLed() {
        return irLedUseArrayLed;
    }

    public int getIrcutDetectInverse() {
        return ircutDetectInverse;
    }

    public int getIrcutDrvUseAmp() {
        return ircutDrvUseAmp;
    }

    public int getIrcutLineInverse() {
        return ircutLineInverse;
    }

    /** The camera hub's name for the capability reply's IR LED array flag. */
    public int getIrledMode() {
        return irLedUseArrayLed;
    }

    public int getKind() {
        return kind;
    }

    public Bitmap getLastBitmap() {
        return lastBitmap;
    }

    public int getLastFrame() {
        return lastFrame;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getLensMode() {
        return lensMode;
    }

    public int getLockType() {
        return lockType;
    }

    public int getLoginState() {
        return loginState;
    }

    /** The NVR's channel count (channelCount, 4 unless the device's record says otherwise). */
    public int getMaxChannels() {
        return channelCount;
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public int getMicSupport() {
        return micSupport;
    }

    public boolean getModelCode() {
        return modelCode;
    }

    public boolean getModelId() {
        return modelId;
    }

    public int getModelType() {
        return modelType;
    }

    public int getMusicVersion() {
        return musicVersion;
    }

    public int getNetMusicSupport() {
        return netMusicSupport;
    }

    public int getNetworkFlag() {
        return networkFlag;
    }

    public int getNewAttr() {
        return newAttr;
    }

    public int getNoGlobalDefense() {
        return noGlobalDefense;
    }

    /** The channel of an NVR's child camera. */
    public int getNvrChannel() {
        return channelIndex;
    }

    public int getNvrId() {
        return nvrId;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public int getOssState() {
        return ossState;
    }

    public int getPan() {
        return pan;
    }

    public String getPassword() {
        return password;
    }

    public String getPhotoSubFolder() {
        return photoSubFolder;
    }

    public int getPlatformType() {
        return platformType;
    }

    public int getPowerState() {
        return powerState;
    }

    public int getPowerType() {
        return powerType;
    }

    /** The camera hub's name for the capability reply's preset flag. */
    public int getPresetCount() {
        return supportPreset;
    }

    public int getPresetFlag() {
        return presetFlag;
    }

    public int getPresetSupport() {
        return presetSupport;
    }

    public int getPrimaryCapability() {
        return primaryCapability;
    }

    public int getProtectionFlag() {
        return protectionFlag;
    }

    /** The camera hub's name for the capability reply's no-global-defense flag. */
    public int getProtectionMode() {
        return noGlobalDefense;
    }

    public int getPtzFlag() {
        return ptzFlag;
    }

    public int getPtzMode() {
        return ptzMode;
    }

    public int getPtzNewCap() {
        return ptzNewCap;
    }

    public int getPtzSupport() {
        return ptzSupport;
    }

    public int getPutModel() {
        return putModel;
    }

    public String getRecordDirName() {
        return recordDirName;
    }

    public int getRecordInterval() {
        return recordInterval;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getRefuel() {
        return refuel;
    }

    public int getSceneModeType() {
        return sceneModeType;
    }

    public int getSecondaryCapability() {
        return secondaryCapability;
    }

    /** The camera hub's name for the capability reply's RF (433 MHz) sensor flag. */
    public int getSensorCount() {
        return supportRf;
    }

    public int getSensorSetting() {
        return sensorSetting;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getSessionId() {
        return sessionId;
    }

    public DeviceSettings getSettingsData() {
        return settingsData;
    }

    public int getSlotId() {
        return slotId;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public String getSnapshotSuffix() {
        return snapshotSuffix;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public int getStreamMode() {
        // The raw value, -1 until setStreamMode runs. getVideoMode gives the mapped mode.
        return streamMode;
    }

    public int getStreamSource() {
        return streamSource;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getSupport1080p() {
        return support1080p;
    }

    public int getSupportBt() {
        return supportBt;
    }

    public int getSupportMotor() {
        return supportMotor;
    }

    public int getSupportPir() {
        return supportPir;
    }

    public int getSupportPreset() {
        return supportPreset;
    }

    public int getSupportRf() {
        return supportRf;
    }

    public int getSupportZigbeeMode() {
        return supportZigbeeMode;
    }

    public int getTalkMode() {
        return talkMode;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getType() {
        return type;
    }

    public int getUartRecvEn() {
        return uartRecvEn;
    }

    public String getUid() {
        return uid;
    }

    public int getUseAudioAmpSw() {
        return useAudioAmpSw;
    }

    public int getUseDsa() {
        return useDsa;
    }

    public int getUserSettingAr0130Type() {
        return userSettingAr0130Type;
    }

    public int getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getVersionLevel() {
        return versionLevel;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getWateringDevice() {
        return wateringDevice;
    }

    public int getWifi4gSwitchSupport() {
        return wifi4gSwitchSupport;
    }

    public boolean hasBellSupport() {
        return hasBellSupport;
    }

    public boolean hasCloudStorage() {
        return hasCloudStorage;
    }

    public boolean hasCloudSwitch() {
        return hasCloudSwitch;
    }

    public boolean hasIrMode() {
        return hasIrMode;
    }

    public boolean hasOssSwitch() {
        return hasOssSwitch;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public boolean hasPir() {
        return hasPir;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isCloudLogEnabled() {
        return cloudLogEnabled;
    }

    public boolean isCloudStorageEnabled() {
        return cloudStorageEnabled;
    }

    public boolean isDeviceEnabled() {
        return deviceEnabled;
    }

    public boolean isHumanDetectionOn() {
        return humanDetectionOn;
    }

    public boolean isKannSky() {
        return kannSky;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public boolean isKeyFrameStream() {
        return keyFrameStream;
    }

    public boolean isLowPower() {
        return isLowPowerDevice;
    }

    public boolean isMainStream() {
        return mainStream;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRecordSupported() {
        // Any non-zero value counts as supported, negative ones too.
        return recordSupported != 0;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isSdSupported() {
        return sdSupported;
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setAbilityFlags(byte value) {
        this.abilityFlags = value;
    }

    public void setAdvancedFlags(int value) {
        this.advancedFlags = value;
    }

    public void setBindMode(int value) {
        this.bindMode = value;
    }

    public void setCapabilityExt(byte value) {
        this.capabilityExt = value;
    }

    public void setCapabilityFlag(byte value) {
        this.capabilityFlag = value;
    }

    public void setCapabilityMask(int value) {
        this.capabilityMask = value;
    }

    public void setChannel(int value) {
        this.channel = value;
    }

    public void setChannelIndex(int value) {
        this.channelIndex = value;
    }

    public void setDeviceInfoChecked(boolean value) {
        this.deviceInfoChecked = value;
    }

    public void setExtCapability(byte value) {
        this.extCapability = value;
    }

    public void setExtendCapability(int value) {
        this.extendCapability = value;
    }

    public void setExtendFlags(byte value) {
        this.extendFlags = value;
    }

    public void setExtraFlags(byte value) {
        this.extraFlags = value;
    }

    public void setExtraInfo(int value) {
        this.extraInfo = value;
    }

    public void setFeatureFlags(byte value) {
        this.featureFlags = value;
    }

    public void setFirmwareChecked(boolean value) {
        this.firmwareChecked = value;
    }

    public void setFlagB(byte value) {
        this.flagB = value;
    }

    public void setFlagC(byte value) {
        this.flagC = value;
    }

    public void setFunctionFlag(byte value) {
        this.functionFlag = value;
    }

    public void setFunctionFlags(byte value) {
        this.functionFlags = value;
    }

    /**
     * Writes the same ipAddress field as setIpAddress, which setDeviceInfo may later overwrite
     * with a non-zero reply address.
     */
    public void setIp(String value) {
        this.ipAddress = value;
    }

    /**
     * Writes channelCount, the field that getChannelCount and getMaxChannels read.
     */
    public void setMaxChannel(int value) {
        this.channelCount = value;
    }

    public void setNvrId(int value) {
        this.nvrId = value;
    }

    public void setPutMode(int value) {
        this.putMode = value;
    }

    public void setRecordMode(int value) {
        this.recordMode = value;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public void setSlotId(int value) {
        this.slotId = value;
    }

    public void setSupportApMode(int value) {
        // Any non-zero value becomes true, so both 1 and -1 switch AP mode support on.
        this.supportApMode = value != 0;
    }

    public void setThumbnailFrom(Bitmap value) {
        this.thumbnailFrom = value;
    }

    public void setUpgradeChecked(boolean value) {
        this.upgradeChecked = value;
    }

    public void setVersionChecked(boolean value) {
        this.versionChecked = value;
    }

    public void setVrMode(int value) {
        this.vrMode = value;
    }

    public boolean supportsCloud() {
        return supportsCloud;
    }

    public boolean supportsCloudMessage() {
        return supportsCloudMessage;
    }

    public boolean supportsCloudStorage() {
        return supportsCloudStorage;
    }

    public boolean supportsWorkMode() {
        return supportsWorkMode;
    }

    public void applySettings(DeviceSettings settings) {
        this.deviceSettings = settings;
    }

    /** The zone index the settings screen chose, kept as the device's time zone. */
    public void applyTimeZone() {
        // Index 20 gives "8", index 12 gives "0" and index 0 gives "-12"; the index itself is not
        // range-checked.
        this.timeZone = String.valueOf(this.timezoneIndex - 12);
    }

    public void assignChannel(int channel) {
        this.channel = channel;
    }

    public int getiChannel() {
        return channel;
    }

    public void onTalkStarted() {
        this.speaking = true;
    }

    /** Clears the connection state so the next check connects again. */
    public void resetState() {
        // Clears only the connection status and the connected flag. needReconnect and the other
        // flags are left as they are.
        this.connectionStatus = 0;
        this.connected = false;
    }

    public void prepareConnection() {
        // Unlike resetState, this leaves connected as it is and raises needReconnect.
        this.connectionStatus = 0;
        this.needReconnect = true;
    }

    public void refreshStatus() {
        this.needRefresh = true;
    }

    public void refreshInfo() {
        this.needsRefresh = true;
    }

    public void refreshAudio() {
        // Flips soundOn on each call, so two calls in a row leave it as it was.
        this.soundOn = !this.soundOn;
    }

    public void setSensitivity(int value, int sensitivity) {
        // The raw value is divided by 100 before formatting, so 3650 becomes 36.5f. The text then
        // follows StringUtils.formatDecimal.
        this.startCheckTemp = StringUtils.formatDecimal(value / 100f);
        this.sensitivity = sensitivity;
    }

    public void setSwitchState(int value, int volume, int bodyLevel, int tempSwitch, int voiceSwitch, int lightSwitch,
            int feverSwitch) {
        // Same divide-by-100 rule as setSensitivity: a raw 3725 becomes 37.25f before formatting.
        this.temperatureValue = StringUtils.formatDecimal(value / 100f);
        this.volumeLevel = volume;
        this.bodyLevel = bodyLevel;
        this.tempSwitch = tempSwitch;
        this.voiceSwitch = voiceSwitch;
        this.lightSwitch = lightSwitch;
        this.feverSwitch = feverSwitch;
    }

    public void setTemperatureParams(int upperLimit, int offset, int unit, int lowerLimit, int startCheck, int alarmEnabled,
            int value) {
        this.temperatureUpperLimit = upperLimit;
        this.temperatureOffset = offset;
        this.tempUnit = unit;
        this.temperatureLowerLimit = lowerLimit;
        // Both texts here use the divide-by-100 rule, so startCheck 3700 and value 3650 become
        // 37.0f and 36.5f before formatting.
        this.startCheckTemp = StringUtils.formatDecimal(startCheck / 100f);
        this.temperatureAlarmEnabled = alarmEnabled;
        this.temperatureValue = StringUtils.formatDecimal(value / 100f);
    }

    public void setChildDevices(List<CameraDevice> childDevices) {
        // Stores the caller's list itself and not a copy, so later changes the caller makes show
        // up in getChildDevices and getChannelList.
        this.childDevices = childDevices;
    }

    /** Connects the device's session again (NVRs through the NVR manager). */
    public void reconnect() {
        // resetState runs first, so the status is cleared before either manager is asked to
        // reconnect. NVR channels go through the session manager with uid and channel; other
        // devices go through the device manager with uid alone.
        resetState();
        if (isNvr) {
            com.tutk.IOTC.CameraSessionManager.getInstance().reconnectChannel(uid, channel);
        } else {
            com.tutk.IOTC.IotcDeviceManager.getInstance().reconnectDevice(uid);
        }
    }

    public void saveThumbnail(Bitmap bitmap) {
        // Stores the frame as lastBitmap only. The cached thumbnail, snapshotUri and the snapshot
        // file are left alone.
        this.lastBitmap = bitmap;
    }
}
