package com.tutk.IOTC;

import com.mp4.RecordHelperMp4v2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera (IPC) manager: one IotcSession a UID. Each command finds the device's session,
 * builds its payload and sends the IO control; replies and states reach the registered callbacks.
 * Commands with a 16-byte sub-header go out as IO_CMD and come back as IO_CMD + 1, told to the
 * ParamCallback as onFrame433(uid, data, type, sub-command, length, index, flag, 1, size).
 */
public class IotcDeviceManager implements IotcSession.Receiver {
    private static volatile IotcDeviceManager instance;

    public static final int IO_CMD = 0x4119;
    /** Replies of the sensor list (0x2102) and of sensor pairing and arming (0x210A). */
    public static final int IO_SENSOR_RESP = 0x2103;
    public static final int IO_SENSOR_PAIR_RESP = 0x210B;
    public static final int IO_AV_START = 0x1FF;
    public static final int IO_AV_STOP = 0x2FF;
    public static final int IO_AUDIO_START = 0x302;
    public static final int IO_AUDIO_STOP = 0x303;
    public static final int IO_SPEAKER_START = 0x350;
    public static final int IO_SPEAKER_STOP = 0x351;
    public static final int IO_TALK_DATA = 0x2136;
    public static final int IO_RECORD_PLAY = 0x31C;
    public static final int IO_EVENT_LIST = 0x2120;
    public static final int IO_JSON = 0x5000;
    public static final int IO_WIFI_LIST_RESP = 0x341;
    /** A battery device's report of its battery: bit 7 charging, the low bits the level. */
    public static final int IO_BATTERY = 0x2900;
    public static final int IO_LAST_UPDATE = 0x21F0;

    // Sub-commands of IO_CMD: settings the device keeps (sent with a value, asked for without).
    public static final int SUB_RECORD_DURATION = 0x4201;
    public static final int SUB_RECORD_INTERVAL = 0x4202;
    public static final int SUB_RECORD_WINDOW = 0x4203;
    public static final int SUB_LANGUAGE = 0x4204;
    public static final int SUB_VOLUME = 0x4205;
    public static final int SUB_TEMP_SENSITIVITY = 0x4206;
    public static final int SUB_BODY_WIDTH = 0x4207;
    public static final int SUB_TEMPERATURE = 0x4208;
    public static final int SUB_START_CHECK = 0x4209;
    public static final int SUB_MEASURE_TIME = 0x420A;
    public static final int SUB_SWITCHES = 0x420B;
    public static final int SUB_POLL_INTERVAL = 0x420C;
    public static final int SUB_HEARTBEAT = 0x420D;
    public static final int SUB_REFRESH_INTERVAL = 0x420E;
    public static final int SUB_ENABLE_MODE = 0x420F;
    public static final int SUB_PARAM = 0x4210;
    public static final int SUB_TIME = 0x4211;
    public static final int SUB_NETWORK_VOLUME = 0x4212;
    public static final int SUB_MUSIC_VOLUME = 0x4213;
    public static final int SUB_NETWORK_PLAY_MODE = 0x4214;
    public static final int SUB_MUSIC_PLAY_MODE = 0x4215;
    public static final int SUB_SOUND_SOURCE = 0x4216;
    public static final int SUB_DEVICE_STATE = 0x4217;
    public static final int SUB_SAVE = 0x4220;
    public static final int SUB_DEVICE_INFO = 0x4221;
    public static final int SUB_DEVICE_STATUS = 0x4222;
    public static final int SUB_NETWORK_PROBE = 0x4223;
    public static final int SUB_LINKED_DEVICES = 0x4224;
    public static final int SUB_PLAY_STATUS = 0x4225;
    public static final int SUB_NETWORK_PLAY_STATUS = 0x4226;
    public static final int SUB_MUSIC_LIST = 0x4227;
    public static final int SUB_NETWORK_TRACKS = 0x4228;
    public static final int SUB_MUSIC_CONTROL = 0x4229;
    public static final int SUB_NETWORK_CONTROL = 0x422A;
    public static final int SUB_MUSIC = 0x422B;
    public static final int SUB_SEEK = 0x422C;
    public static final int SUB_PASSWORD_SWITCH = 0x422D;
    public static final int SUB_FINGERPRINT = 0x422E;
    public static final int SUB_RECORD_FILE = 0x422F;
    public static final int SUB_STREAM_SWITCH = 0x4230;
    public static final int SUB_MOTION_SENSITIVITY = 0x4231;
    public static final int SUB_PIR_SENSITIVITY = 0x4232;
    public static final int SUB_OPTION = 0x4233;
    public static final int SUB_TIME_OFFSET = 0x4234;
    public static final int SUB_LOW_POWER = 0x4235;
    public static final int SUB_POWER_SAVING = 0x4236;
    public static final int SUB_WORK_MODE = 0x4237;
    public static final int SUB_KEY = 0x4238;
    public static final int SUB_SERVER_URL = 0x4239;
    public static final int SUB_UPLOAD_URL = 0x423A;
    public static final int SUB_RECORD_SCHEDULE = 0x423B;
    public static final int SUB_PASSWORD = 0x423C;
    public static final int SUB_USER = 0x423D;
    public static final int SUB_LOCK_USER = 0x423E;
    public static final int SUB_LOCK_CARD = 0x423F;
    public static final int SUB_PRESET = 0x4240;
    public static final int SUB_LOGS = 0x4241;
    public static final int SUB_ALARM_PICTURE = 0x4242;
    public static final int SUB_PUSH = 0x4243;
    public static final int SUB_DEVICE = 0x4244;
    public static final int SUB_UPGRADE = 0x4245;
    public static final int SUB_ALBUM = 0x4246;
    public static final int SUB_TRACKS = 0x4247;
    public static final int SUB_FAVORITE = 0x4248;
    public static final int SUB_LINKED = 0x4249;
    public static final int SUB_SHARE = 0x424A;
    public static final int SUB_STREAM_MODE = 0x424B;
    public static final int SUB_DEVICE_NAME = 0x424C;
    /** The capabilities a device announces when it logs in. */
    public static final int SUB_CAPABILITY = 0x424D;

    private final List<IotcSession> sessions = new CopyOnWriteArrayList<>();
    private final List<ExtendedCallback> extendedCallbacks = new CopyOnWriteArrayList<>();
    private volatile ParamCallback paramCallback;
    private volatile IotcListener playListener;

    public static IotcDeviceManager getInstance() {
        if (instance == null) {
            synchronized (IotcDeviceManager.class) {
                if (instance == null) {
                    instance = new IotcDeviceManager();
                    IotcSession.init();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- sessions

    public IotcSession findSession(String uid) {
        for (IotcSession s : sessions) {
            if (s.uid != null && s.uid.equals(uid)) {
                return s;
            }
        }
        return null;
    }

    /** Adds the device (or reuses its session), connects and logs in. */
    public int addCamera(String name, String uid, String username, String password) {
        IotcSession s = findSession(uid);
        if (s == null) {
            s = new IotcSession(name, uid, username, password);
            s.setReceiver(this);
            s.setSharedCallbacks(extendedCallbacks);
            s.setParamCallback(paramCallback);
            s.iotcListener = playListener;
            sessions.add(s);
        }
        s.username = username;
        s.password = password;
        s.connect(uid);
        if (s.isConnected()) {
            // Logged in before the device was saved (the password screen's login; the save clears
            // the login flag, and no listed device took the capabilities announced then).
            com.sylato.util.ProfileStore.getInstance().putBoolean("IS_LOGIN_SUCCESS" + uid, true);
            if (s.capability != null) {
                capability(uid, s.capability);
            }
        }
        return 0;
    }

    public int connectDevice(String name, String uid, String username, String password, String extra) {
        return addCamera(name, uid, username, password);
    }

    /** Connects without credentials: the device then asks for a login (state 10). */
    public int startConnection(String uid, int timeout) {
        IotcSession s = findSession(uid);
        if (s == null) {
            addCamera("", uid, null, null);
        } else {
            s.connect(uid);
        }
        return 0;
    }

    public void loginDevice(String uid, String username, String password) {
        IotcSession s = findSession(uid);
        if (s == null) {
            addCamera("", uid, username, password);
        } else {
            s.startChannel(0, username, password);
        }
    }

    public void disconnectDevice(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.disconnect();
        }
    }

    public void removeSession(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.disconnect();
            sessions.remove(s);
        }
    }

    // ---------------------------------------------------------------- callbacks

    public void setCallback(ExtendedCallback callback) {
        extendedCallbacks.clear();
        if (callback != null) {
            extendedCallbacks.add(callback);
        }
    }

    public void addListener(ExtendedCallback callback) {
        if (callback != null && !extendedCallbacks.contains(callback)) {
            extendedCallbacks.add(callback);
        }
    }

    public void removeListener(ExtendedCallback callback) {
        extendedCallbacks.remove(callback);
    }

    public void registerCallback(ParamCallback callback) {
        paramCallback = callback;
        for (IotcSession s : sessions) {
            s.setParamCallback(callback);
        }
    }

    public ParamCallback getParamCallback() {
        return paramCallback;
    }

    /** The player told the buffered frame count (null stops it). */
    public void notifyPlayInterface(IotcListener listener) {
        playListener = listener;
        for (IotcSession s : sessions) {
            s.iotcListener = listener;
        }
        // A playback screen is also the device callback that gets its events and frames.
        if (listener == null || listener instanceof ExtendedCallback) {
            setCallback((ExtendedCallback) listener);
        }
    }

    /** Frames of the device go to the recorder (null stops that). */
    public void setRecordHelper(String uid, RecordHelperMp4v2 helper) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.setRecordHelper(helper);
            s.savingVideo = helper != null;
        }
    }

    /** Replies also go to the listener that screens set on CameraCallbackDispatcher. */
    private final CameraCallbackDispatcher relay = new CameraCallbackDispatcher();

    @Override
    public void onIoCtrl(IotcSession session, int type, byte[] data, int len) {
        if (type < 0) {
            return;
        }
        if (type == IO_BATTERY && len >= 4) {
            // kept on the cached device, where the screens opened later read the last level
            com.sylato.bean.CameraDevice d = com.sylato.fragment.DeviceListFragment.findDeviceInCache(session.uid);
            if (d != null) {
                d.battery = ByteUtil.bytesToInt(data, 0);
            }
            ParamCallback battery = paramCallback;
            if (battery != null) {
                battery.onResultD(session.uid, IO_BATTERY, ByteUtil.bytesToInt(data, 0));
            }
            return;
        }
        if (type == IO_LAST_UPDATE + 1 && len >= 4) {
            // The last update's state: 1 installed.
            com.baidu.push.DevIpAddressCallback_Manager.getInstance().getNetGateLastUpdateState(true, ByteUtil.bytesToInt(data, 0) == 1);
            return;
        }
        if (type == IO_WIFI_LIST_RESP && len >= 4) {
            // The Wi-Fi list reply: a count, then 36-byte entries; the screen waiting for it gets it.
            List<IOTCProtocol.IpcEntry> aps = new java.util.ArrayList<>();
            byte[] ssid = new byte[32];
            for (int i = 0, n = ByteUtil.bytesToInt(data, 0); i < n && 4 + 36 * (i + 1) <= len; i++) {
                int at = 4 + 36 * i;
                System.arraycopy(data, at, ssid, 0, 32);
                aps.add(new IOTCProtocol.IpcEntry(ssid, data[at + 32], data[at + 33], data[at + 34], data[at + 35]));
            }
            com.msg.messageManager.MessageManager.getInstance().onApListReceived(aps);
        }
        ParamCallback cb = paramCallback;
        if (len >= 16 && ByteUtil.bytesToInt(data, 4) == len - 16) {
            int sub = ByteUtil.bytesToInt(data, 0);
            int length = ByteUtil.bytesToInt(data, 4);
            int index = ByteUtil.bytesToInt(data, 8);
            int flag = ByteUtil.bytesToInt(data, 12);
            if (type == IO_CMD + 1 && sub == SUB_CAPABILITY) {
                capability(session.uid, data);
                return;
            }
            // Sensor, area and pairing replies (0x2103..0x210B) reach the screens as their records alone.
            byte[] frame = type >= IO_SENSOR_RESP && type <= IO_SENSOR_PAIR_RESP ? java.util.Arrays.copyOfRange(data, 16, len) : data;
            if (cb != null) {
                cb.onFrame433(session.uid, frame, type, sub, length, index, flag, 1, len);
            }
            relay.relay433Data(session.uid, frame, type, sub, length, index, flag, 1, len);
            if (type == IO_SENSOR_PAIR_RESP && flag == 1) {
                com.sylato.manager.SessionEventDispatcher.getInstance().onSessionStarted(new com.sylato.manager.SessionInfo());
            } else if (type == IO_SENSOR_PAIR_RESP && flag == 2) {
                com.sylato.manager.SessionEventDispatcher.getInstance().onSessionUpdated(new com.sylato.manager.SessionInfo());
            }
            if (type == IO_SENSOR_PAIR_RESP && (sub == 3 || sub == 4)) {
                // the camera took an arm (3) or a disarm (4): the screens showing global protection are told
                com.baidu.push.GetProtectStateCallback_Manager.getInstance().getAlarmProtectcallback(session.uid, 0, sub == 3);
            }
            if (type == IO_CMD + 1 && sub == SUB_FINGERPRINT && flag == 1 && len >= 20) {
                // the lock's answer to an enrolment: 0 enrolled, else the reason it was not
                com.sylato.manager.NetworkEventDispatcher.getInstance().onFingerEvent(ByteUtil.bytesToInt(data, 16));
            }
            if (type == IO_CMD + 1 && sub == SUB_LOCK_USER) {
                lockReply(flag, index, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && (sub == SUB_LINKED_DEVICES || sub == SUB_LINKED)) {
                linkReply(sub, index, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (sub == SUB_LOW_POWER) {
                com.sylato.manager.ConnectionNotifier.getInstance().onLowPowerResult(true);
            }
            if (type == IO_CMD + 1 && sub == SUB_PRESET) {
                CameraSessionManager.presetItems(extendedCallbacks, session.uid, data, len);
            }
            if (type == IO_CMD + 1 && sub == SUB_RECORD_SCHEDULE && length > 0 && cb != null) {
                // The weekly record schedule: its day/hour block goes to the schedule screens.
                cb.onDataK0Bytes(session.uid, java.util.Arrays.copyOfRange(data, 16, len), index);
            }
            if (type == IO_CMD + 1) {
                musicReply(sub, index, flag, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && sub == SUB_DEVICE_STATUS && length >= 36) {
                // A thermometer's status: alarm temperature, volume, body width, the light, fever, voice and
                // temperature switches, then the start-check temperature and its sensitivity.
                int[] v = new int[9];
                for (int i = 0; i < v.length; i++) {
                    v[i] = ByteUtil.bytesToInt(data, 16 + 4 * i);
                }
                com.baidu.push.TempertureStateCallback_Manager t = com.baidu.push.TempertureStateCallback_Manager.getInstance();
                t.TP_param_switchStatecallback(session.uid, v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
                t.TP_param_MiniTemp_Sensitivity(session.uid, v[7], v[8]);
            }
            if (type == IO_CMD + 1 && sub == SUB_LOGS && (index == 2 || index == 4)) {
                doorbellLogReply(index == 4, flag == 1, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && sub == SUB_RECORD_FILE && index >= 0) {
                recordFiles(session.uid, flag == 1, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && sub == SUB_ALARM_PICTURE && len > 20) {
                // An event's picture: its time, then the image.
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(data, 20, len - 20);
                if (picture != null) {
                    com.sylato.manager.NvrDeviceManager.getInstance().onThumbnail(session.uid, ByteUtil.bytesToInt(data, 16), picture);
                }
            }
            if (type == IO_CMD + 1 && sub == SUB_SETTING + 1 && length >= 4) {
                // The device's cloud-storage switch: its clips go to the cloud while it is on.
                com.sylato.bean.CameraDevice d = com.sylato.fragment.DeviceListFragment.findDeviceInCache(session.uid);
                if (d != null) {
                    d.cloudStorageEnabled = (d.ossState = ByteUtil.bytesToInt(data, 16)) == 1;
                }
            }
            if (type == IO_CMD + 1 && flag == 1 && (sub == SUB_SETTING || sub == SUB_SETTING + 3 || sub == SUB_SETTING + 6 || sub == SUB_SETTING + 26 || sub == SUB_SETTING + 32 || sub == SUB_SETTING + 33 || sub == SUB_SETTING + 34)) {
                // The motion switch, clock watermark, image flip, daylight saving, power frequency, IR LED or night vision mode, set: its state is read back with the advance settings.
                cmd(session.uid, SUB_DEVICE_INFO);
            }
            if (type == IO_CMD + 1 && sub == SUB_OPTION) {
                // The PIR level: a set taken (flag 1), or the level the camera holds (a query).
                if (flag == 1) {
                    com.sylato.manager.NvrApManager.getInstance().onPairFlag(true);
                } else if (length >= 4) {
                    com.sylato.manager.NvrApManager.getInstance().onPairCode(true, ByteUtil.bytesToInt(data, 16));
                }
            }
            if (type == IO_CMD + 1 && sub == SUB_WORK_MODE) {
                workModeReply(flag, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && sub == SUB_DEVICE && index > 0 && length >= 4 && cb != null) {
                // A device action's result (0 done) under the action (3 a card format).
                cb.onResultO0(session.uid, ByteUtil.bytesToInt(data, 16), index);
            }
            if (type == IO_CMD + 1 && (sub == SUB_PASSWORD || sub == SUB_STREAM_SWITCH && flag == 1) && length >= 4 && cb != null) {
                // A password change's or PIR switch set's result (0 done), as the add and settings screens read it.
                cb.onResultD(session.uid, ByteUtil.bytesToInt(data, 16), sub);
            }
            if (type == IO_CMD + 1 && sub == SUB_PARAM && flag == 0 && length >= 12 && cb != null) {
                // The device's param (id, level, duration): the settings' seek bar takes the level, its row the duration.
                cb.onResultB0(session.uid, ByteUtil.bytesToInt(data, 24), ByteUtil.bytesToInt(data, 20));
            }
            if (type == IO_CMD + 1 && (sub == SUB_PUSH && flag == 0 || sub == SUB_SETTING + 28)) {
                pushNoteReply(sub == SUB_PUSH, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && (sub == SUB_USER && flag == 0 || sub == SUB_USER_ACTION)) {
                userReply(sub == SUB_USER, index, java.util.Arrays.copyOfRange(data, 16, len));
            }
            if (type == IO_CMD + 1 && sub == SUB_UPGRADE && flag == 0 && length >= 8 && cb != null) {
                // The update check's answer: a result, the flags of what can be updated, then the new version.
                cb.onDataL(session.uid, new com.sylato.bean.NvrUpdateInfo(java.util.Arrays.copyOfRange(data, 16, len),
                        com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 24, len))));
            }
            if (type == IO_CMD + 1 && sub == SUB_DEVICE_INFO && length >= ADVANCE_SIZE) {
                advanceInfo(cb, session.uid, data);
            }
        } else if (cb != null) {
            cb.onDataB1(session.uid, data, len);
        }
    }

    /**
     * The capabilities a device announces after its login (its type and provider as 32-byte
     * texts, then the 27 flags in the order of onCameraCapability; a 4G camera's card after them): kept on the session and the
     * cached device, where the settings screens read them (the flag at 20 marks a doorbell), and relayed to the
     * dispatcher's onCameraCapability.
     */
    void capability(String uid, byte[] data) {
        IotcSession session = findSession(uid);
        if (session != null) {
            session.capability = data;
        }
        String jcDevType = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 16, 48));
        String jcProvider = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 48, 80));
        int[] v = new int[27];
        for (int i = 0; i < v.length && 84 + 4 * i <= data.length; i++) {
            v[i] = ByteUtil.bytesToInt(data, 80 + 4 * i);
        }
        com.sylato.bean.CameraDevice d = com.sylato.fragment.DeviceListFragment.findDeviceInCache(uid);
        if (d != null) {
            d.supportPir = v[0]; d.supportRf = v[1]; d.supportMotor = v[2]; d.devTypeCode = v[3]; d.supportBt = v[4];
            d.irLedUseArrayLed = v[5]; d.useAudioAmpSw = v[6]; d.ircutLineInverse = v[7]; d.ircutDrvUseAmp = v[8];
            d.ircutDetectInverse = v[9]; d.dsaCtrlMotor = v[10]; d.noGlobalDefense = v[11]; d.useDsa = v[12];
            d.uartRecvEn = v[13]; d.userSettingAr0130Type = v[14]; d.cmosResetDirNormal = v[15];
            d.supportZigbeeMode = v[16]; d.ptzFlag = v[17]; d.refuel = v[18]; d.supportPreset = v[19];
            d.isDoorbell = (d.doorType = v[20]) == 1;
            d.pan = v[21]; d.wateringDevice = v[22]; d.ptzNewCap = v[23]; d.newAttr = v[25]; d.audioFlag = v[26];
            // The type code 1 marks a device with a smart lock, whose users and log are reached over the network.
            d.lockType = v[3];
            d.networkFlag = v[3] == 1 ? 1 : 0;
            // a speaker camera: Bluetooth (and its card's songs) at 4, network music (musicFlag) last
            d.btMusicSupport = v[4];
            d.netMusicSupport = v[26];
            // a battery device (the work mode screen's Battery_Power_Flag at 8; the settings' battery row reads isBatteryDevice) has work modes; at 17 a temperature sensor (supportSDWarntemp)
            d.isBatteryDevice = d.isLowPowerDevice = d.supportsWorkMode = v[8] == 1;
            d.hideTemperature = v[17];
            if (data.length >= 188 + 80) {
                // a 4G camera: its card after the flags (ICCID and provider as 32-byte texts, signal in dBm, its level, card inserted, card invalid)
                d.support4g = 1;
                d.iccid = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 188, 220));
                d.provider = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 220, 252));
                d.rssi = ByteUtil.bytesToInt(data, 252);
                d.signalLevel = ByteUtil.bytesToInt(data, 256);
                d.cardAttached = ByteUtil.bytesToInt(data, 260);
                d.invalidCard = ByteUtil.bytesToInt(data, 264);
            }
            d.capabilityLoaded = true;
        }
        relay.relayCameraCapability(uid, jcDevType, jcProvider, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
                v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24],
                v[25], v[26]);
    }

    /**
     * A page of the card's record files (the answer to searchRecordFile: page, total, page count,
     * page, then 12-byte records of start, type, length in seconds and size): each record reaches
     * the playback screen as onExtDataM0(uid, page, count, start, type, length, size, 0), and the
     * last answer ends the search with a record of start 0 and end 1.
     */
    void recordFiles(String uid, boolean last, byte[] page) {
        int count = Math.max(0, (page.length - 20) / 12);
        for (ExtendedCallback cb : extendedCallbacks) {
            for (int i = 0, at = 20; i < count; i++, at += 12) {
                cb.onExtDataM0(uid, page, count, ByteUtil.bytesToInt(page, at) & 0xFFFFFFFFL, page[at + 4],
                        ByteUtil.byteArrayToShort(page, at + 6), ByteUtil.bytesToInt(page, at + 8), 0);
            }
            if (last) {
                cb.onExtDataM0(uid, page, count, 0, 0, 0, 0, 1);
            }
        }
    }

    /** The advance settings reply: 26 ints, then the device's 256-byte info block. */
    static final int ADVANCE_SIZE = 26 * 4 + 256;

    /**
     * The device's advance settings (its answer to SUB_DEVICE_INFO, or to an NVR channel's
     * settings query) go to the screens' onCameraAdvanceInfo: the 26 ints in order, then the
     * info block (flags at 75 and 105..107, an int at 172), then the 32-byte texts where the device
     * sends them (boot loader, extra, kernel, file system and firmware versions, model, vendor). The time
     * zone is kept whether or not a screen listens.
     */
    static void advanceInfo(ParamCallback cb, String uid, byte[] data) {
        int[] v = new int[26];
        for (int i = 0; i < v.length; i++) {
            v[i] = ByteUtil.bytesToInt(data, 16 + 4 * i);
        }
        byte[] info = java.util.Arrays.copyOfRange(data, 16 + 4 * v.length, 16 + ADVANCE_SIZE);
        // The device's time zone (signed hours at 69 of the info block, as the advanced settings read
        // it) is kept as gmtDiff (hours + 12), in which the event screens show times; the clock
        // watermark (int 22), IR LED mode (int 24), PIR mode (int 12, as set by 0x4230) and daylight saving (bit 1 at 75) as the hub reads them.
        com.sylato.bean.CameraDevice d = com.sylato.fragment.DeviceListFragment.findDeviceInCache(uid);
        if (d != null) {
            d.gmtDiff = info[69] + 12;
            d.pirMode = v[12];
            d.apSwitchState = v[22];
            d.irLedState = v[24];
            d.timeSwitchState = info[75] >>> 1 & 0x1;
        }
        String[] t = {"", "", "", "", "", "", ""};
        for (int i = 0, at = 16 + ADVANCE_SIZE; i < t.length && at + 32 <= 16 + ByteUtil.bytesToInt(data, 4); i++, at += 32) {
            t[i] = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, at, at + 32));
        }
        if (cb == null) {
            return;
        }
        cb.onCameraAdvanceInfo(uid, t[5], t[6], v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], info, t[0], t[1], t[2], t[3], t[4], 0);
    }

    /**
     * Lock user replies go to the lock screens' callback (StatusEventDispatcher): a query is
     * answered with 204-byte user records (each handed on alone, then the end of the list), a
     * delete with its (2, user) ints, an added user with flag 1 and its number, an edit with flag 2.
     */
    private static void lockReply(int flag, int index, byte[] value) {
        callback.FingerLockCallback lock = com.sylato.manager.StatusEventDispatcher.getInstance();
        if (flag == 0) {
            for (int at = 0; at + 204 <= value.length; at += 204) {
                com.sylato.bean.FingerLockInfo user = new com.sylato.bean.FingerLockInfo();
                user.parseRawData(java.util.Arrays.copyOfRange(value, at, at + 204));
                lock.onFingerLockInfo(false, user);
            }
            lock.onFingerLockInfo(true, null);
        } else if (value.length == 8 && ByteUtil.bytesToInt(value, 0) == 2) {
            lock.onFlagChanged(true);
        } else if (flag == 1) {
            lock.onStatusChanged(true, index);
        } else if (flag == 2) {
            lock.onTimeChanged(true);
        }
    }

    /**
     * A doorbell's log (8-byte records, then the end with flag 1) goes to the log screens'
     * callback: a time window's records (index 4) as added, the device's whole log (index 2) as removed.
     */
    private static void doorbellLogReply(boolean window, boolean end, byte[] value) {
        callback.DeviceQueryCallback logs = com.sylato.manager.ConnectionEventDispatcher.getInstance();
        for (int at = 0; at + 8 <= value.length; at += 8) {
            com.sylato.bean.AlarmRecord record = new com.sylato.bean.AlarmRecord(java.util.Arrays.copyOfRange(value, at, at + 8));
            if (window) {
                logs.onAlarmRecordAdded(true, false, record);
            } else {
                logs.onAlarmRecordRemoved(true, false, record);
            }
        }
        if (end && window) {
            logs.onAlarmRecordAdded(true, true, null);
        } else if (end) {
            logs.onAlarmRecordRemoved(true, true, null);
        }
    }

    /**
     * The push notes (2-byte records: the alarm source, its push on or off) go to the push
     * screen's callback one by one, then the end of the list; a changed note (SUB_SETTING + 28) is acked.
     */
    private static void pushNoteReply(boolean list, byte[] value) {
        com.baidu.push.GetPushNoteStateCallback_Manager notes = com.baidu.push.GetPushNoteStateCallback_Manager.getInstance();
        if (!list) {
            notes.SetPushNoteStatecallback(null, true);
            return;
        }
        for (int at = 0; at + 2 <= value.length; at += 2) {
            com.sylato.bean.SensorInfo note = new com.sylato.bean.SensorInfo();
            note.parseFrom(java.util.Arrays.copyOfRange(value, at, at + 2));
            notes.GetPushNoteStatecallback(note, false);
        }
        notes.GetPushNoteStatecallback(null, true);
    }

    /**
     * The device's users (68-byte records: name, key, enabled, manager, place, logins) go to the
     * user screen's callback one by one, then the end of the list; a user action is acked (2 a delete; an add with the new user's invitation code).
     */
    private static void userReply(boolean list, int action, byte[] value) {
        com.baidu.push.UserInfoCallbackManager users = com.baidu.push.UserInfoCallbackManager.getInstance();
        if (!list) {
            if (action == 1 && value.length >= 36) {
                // an added user: the invitation code and the result (negative refused, -213 full)
                users.temporaryAuthenticationCode(com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOf(value, 32)), ByteUtil.bytesToInt(value, 32));
            } else if (action == 2) {
                users.delUserback(true);
            } else {
                users.editUserback(true);
            }
            return;
        }
        int size = com.sylato.bean.UserInfo2.USER_INFO_SIZE;
        for (int at = 0; at + size <= value.length; at += size) {
            users.getUserListback(new com.sylato.bean.UserInfo2(java.util.Arrays.copyOfRange(value, at, at + size), true), false);
        }
        users.getUserListback(null, true);
    }

    /** The work mode: a query is answered with its values as JSON, a set with an ack (flag 1). */
    private static void workModeReply(int flag, byte[] value) {
        com.sylato.manager.JsonEventDispatcher json = com.sylato.manager.JsonEventDispatcher.getInstance();
        if (flag == 1) {
            json.onSessionResult(true);
            return;
        }
        try {
            json.onJsonResult(true, new org.json.JSONObject(new String(value, java.nio.charset.StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            json.onJsonResult(false, null);
        }
    }

    /**
     * Replies about the cameras linked to a doorbell go to the scene screen's callback
     * (DeviceSearchManager): each linked camera that the phone holds, then the end of the list; a
     * link (index 1) or an unlink (-1) with its result (0 done).
     */
    private static void linkReply(int sub, int index, byte[] value) {
        callback.SearchCallback links = com.sylato.manager.DeviceSearchManager.getInstance();
        if (sub == SUB_LINKED_DEVICES) {
            for (int at = 0; at + 32 <= value.length; at += 32) {
                com.sylato.bean.CameraDevice camera = com.sylato.fragment.DeviceListFragment.findDeviceInCache(new String(value, at, 32).trim());
                if (camera != null) {
                    links.onSearch(true, false, camera);
                }
            }
            links.onSearch(true, true, null);
        } else if (index == -1) {
            links.onSearchEnd(value.length >= 4 && ByteUtil.bytesToInt(value, 0) == 0);
        } else {
            links.onSearchState(value.length >= 4 && ByteUtil.bytesToInt(value, 0) == 0);
        }
    }

    /**
     * Music replies go to the music screens' callback (ConnectionManager): the local play status
     * (the 120-byte PlayStatus packet), the network track (ints id, duration, position, play state,
     * play mode, downloaded, then a 64-byte title) with its play state, the device's song list
     * (JSON: id and name of each), its network track list (id, length and a 64-byte title each,
     * one call a track, then one marking the end), its favourites (onBeanResult) and play history
     * (onBeanWriteResult) as id, channel and a 64-byte title each, then the end, the speaker's state (six bytes:
     * sound source, 0, Bluetooth linked, 0, 0, volume) and the acks of commands.
     */
    private static void musicReply(int sub, int index, int flag, byte[] value) {
        callback.IpcCallback music = com.sylato.manager.ConnectionManager.getInstance();
        if (sub == SUB_PLAY_STATUS && value.length >= 120) {
            music.onPlayStatus(true, new com.sylato.bean.PlayStatus(value));
        } else if (sub == SUB_NETWORK_PLAY_STATUS && value.length >= 88) {
            com.sylato.bean.DeviceBean track = new com.sylato.bean.DeviceBean();
            track.setIndex(ByteUtil.bytesToInt(value, 0));
            track.setStatus(ByteUtil.bytesToInt(value, 4));
            track.setPosition(ByteUtil.bytesToInt(value, 8));
            track.setGroupId(ByteUtil.bytesToInt(value, 16));
            track.setChannel(ByteUtil.bytesToInt(value, 20));
            track.setAlias(com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(value, 24, 88)));
            music.onDeviceBean(track);
            music.onCode(ByteUtil.bytesToInt(value, 12));
        } else if (sub == SUB_NETWORK_CONTROL || sub == SUB_ALBUM || (sub == SUB_TRACKS && index == 4)) {
            music.onDeleteResult(true);
        } else if (sub == SUB_MUSIC_CONTROL || sub == SUB_MUSIC) {
            music.onNotifyResult(true);
        } else if (sub == SUB_MUSIC_LIST) {
            music.onListData(true, true, value);
        } else if (sub == SUB_NETWORK_TRACKS) {
            for (int at = 0; at + 72 <= value.length; at += 72) {
                com.sylato.bean.DeviceBean track = new com.sylato.bean.DeviceBean();
                track.setIndex(ByteUtil.bytesToInt(value, at));
                track.setStatus(ByteUtil.bytesToInt(value, at + 4));
                track.setAlias(com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(value, at + 8, at + 72)));
                music.onBeanUpdate(true, track, false);
            }
            music.onBeanUpdate(true, null, true);
        } else if (sub == SUB_FAVORITE && flag == 0 || sub == SUB_TRACKS && index == 2) {
            boolean favorites = sub == SUB_FAVORITE;
            for (int at = 0; at + 72 <= value.length; at += 72) {
                com.sylato.bean.DeviceBean track = new com.sylato.bean.DeviceBean();
                track.setIndex(ByteUtil.bytesToInt(value, at));
                track.setChannel(ByteUtil.bytesToInt(value, at + 4));
                track.setAlias(com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(value, at + 8, at + 72)));
                if (favorites) {
                    music.onBeanResult(true, false, track);
                } else {
                    music.onBeanWriteResult(true, false, track);
                }
            }
            if (favorites) {
                music.onBeanResult(true, true, null);
            } else {
                music.onBeanWriteResult(true, true, null);
            }
        } else if (sub == SUB_FAVORITE && index == 0 && value.length >= 4 && ByteUtil.bytesToInt(value, 0) == 1) {
            // a track collected (collectMusic)
            music.onApplyResult(true);
        } else if (sub == SUB_FAVORITE && index == 2) {
            // a favourite cancelled (cancelCollectMusic)
            music.onEnableResult(true);
        } else if (sub == SUB_FAVORITE || sub == SUB_TRACKS && index == 5) {
            // a favourite removed (by ids, collectTracks, or deleteFavorite) or played tracks deleted from the history
            music.onBindResult(true);
        } else if (sub == SUB_DEVICE_STATUS && value.length == 6) {
            music.onDateTime(true, new com.sylato.bean.DateTimeBytes(value));
        } else if (sub == SUB_SOUND_SOURCE) {
            music.onGrantResult(true);
        } else if (sub == SUB_MUSIC_VOLUME || sub == SUB_MUSIC_PLAY_MODE) {
            // the screen reads the play status again, which carries the volume and the play mode
            music.onEnableResult(true);
        } else if (sub == SUB_NETWORK_VOLUME) {
            music.onValidateResult(true);
        } else if (sub == SUB_NETWORK_PLAY_MODE) {
            music.onKeepAliveResult(true);
        }
    }

    // ---------------------------------------------------------------- sending

    public int sendCommand(String uid, int type, byte[] data, int size) {
        IotcSession s = findSession(uid);
        if (s == null) {
            return -1;
        }
        byte[] payload = data;
        if (data != null && size < data.length) {
            payload = java.util.Arrays.copyOf(data, size);
        }
        return s.sendIOCtrl(0, type, payload);
    }

    private int send(String uid, int type, byte[] data) {
        return sendCommand(uid, type, data, data == null ? 0 : data.length);
    }

    /** A sub-command with these ints as its data (a set), or with none (a query). */
    private int cmd(String uid, int sub, int... values) {
        byte[] data = IOTCProtocol.ints(values);
        return send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(sub, data.length, 0, values.length > 0 ? 1 : 0, data));
    }

    private int cmd(String uid, int sub, byte[] data) {
        return send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(sub, data.length, 0, 1, data));
    }

    // ---------------------------------------------------------------- settings

    public void setDeviceName(String uid, String name) {
        cmd(uid, SUB_DEVICE_NAME, name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public void setRecordDuration(String uid, int seconds) {
        cmd(uid, SUB_RECORD_DURATION, seconds);
    }

    public void setRecordInterval(String uid, int enabled, int seconds) {
        cmd(uid, SUB_RECORD_INTERVAL, enabled, seconds);
    }

    public void setRecordWindow(String uid, int seconds) {
        cmd(uid, SUB_RECORD_WINDOW, seconds);
    }

    public void setDeviceState(String uid, int state) {
        cmd(uid, SUB_DEVICE_STATE, state);
    }

    public void setLanguage(String uid, int language) {
        cmd(uid, SUB_LANGUAGE, language);
    }

    public void setVolume(String uid, int volume) {
        cmd(uid, SUB_VOLUME, volume);
    }

    public void setTempSensitivity(String uid, int value) {
        cmd(uid, SUB_TEMP_SENSITIVITY, value);
    }

    public void setBodyWidthLevel(String uid, int value) {
        cmd(uid, SUB_BODY_WIDTH, value);
    }

    public void setTemperatureValue(String uid, int value) {
        cmd(uid, SUB_TEMPERATURE, value);
    }

    public void setStartCheckValue(String uid, int value) {
        cmd(uid, SUB_START_CHECK, value);
    }

    public void setMeasureSwitchTime(String uid, int enabled, int start, int end) {
        cmd(uid, SUB_MEASURE_TIME, enabled, start, end);
    }

    public void setSwitchStates(String uid, int... switches) {
        cmd(uid, SUB_SWITCHES, switches);
    }

    public void setPollInterval(String uid, int seconds) {
        cmd(uid, SUB_POLL_INTERVAL, seconds);
    }

    public void setHeartbeatInterval(String uid, int seconds) {
        cmd(uid, SUB_HEARTBEAT, seconds);
    }

    public void setRefreshInterval(String uid, int seconds) {
        cmd(uid, SUB_REFRESH_INTERVAL, seconds);
    }

    public void setEnableMode(String uid, int mode) {
        cmd(uid, SUB_ENABLE_MODE, mode);
    }

    public void sendEnableMode(String uid, int mode, byte[] password) {
        byte[] data = new byte[36];
        System.arraycopy(ByteUtil.intToBytes(mode), 0, data, 0, 4);
        IOTCProtocol.text(data, 4, 32, password);
        cmd(uid, SUB_ENABLE_MODE, data);
    }

    public void sendEnable(String uid, String user, String password) {
        cmd(uid, SUB_PASSWORD_SWITCH, IOTCProtocol.PasswordReq.build(user, password));
    }

    public void sendDisable(String uid, String password) {
        cmd(uid, SUB_PASSWORD_SWITCH, IOTCProtocol.PasswordReq.build("", password));
    }

    public void setParamValue(String uid, int paramId, int value, short channel) {
        cmd(uid, SUB_PARAM, paramId, value, channel);
    }

    /** Sends the phone's time (seconds and zone offset) to the device. */
    public void syncTime(String uid) {
        cmd(uid, SUB_TIME, (int) (System.currentTimeMillis() / 1000L), java.util.TimeZone.getDefault().getRawOffset() / 1000);
    }

    /** Makes the device store what was set. */
    public void saveSettings(String uid) {
        cmd(uid, SUB_SAVE);
    }

    /** Asks for the device's settings and info again; the replies reach the ParamCallback. */
    public void refreshDevice(String uid) {
        for (int sub = SUB_RECORD_DURATION; sub <= SUB_DEVICE_STATE; sub++) {
            cmd(uid, sub);
        }
        cmd(uid, SUB_SETTING + 1);
        cmd(uid, SUB_OPTION);
        cmd(uid, SUB_DEVICE_INFO);
    }

    public void queryDeviceInfo(String uid) {
        cmd(uid, SUB_DEVICE_INFO);
    }

    public void queryDeviceState(String uid) {
        cmd(uid, SUB_DEVICE_STATUS);
    }

    public void requestDeviceStatus(String uid) {
        cmd(uid, SUB_DEVICE_STATUS);
    }

    public void sendNetworkProbe(String uid) {
        cmd(uid, SUB_NETWORK_PROBE);
    }

    public void requestLinkedDevices(String uid) {
        cmd(uid, SUB_LINKED_DEVICES);
    }

    // ---------------------------------------------------------------- live view, audio, talk

    public void startDeviceSession(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AV_START, IOTCProtocol.AVStreamReq.build(0));
            s.setStarted(true);
            s.startShow(0, true);
        }
    }

    public void stopAllPPPPLivestream(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AV_STOP, IOTCProtocol.AVStreamReq.build(0));
            s.setStarted(false);
            s.stopShow(0);
            s.stopListening(0);
        }
    }

    /** Stops the streams and closes the connection; the session stays for a reconnect. */
    public void stopPPPP(String uid) {
        stopAllPPPPLivestream(uid);
        disconnectDevice(uid);
    }

    /** Asks for the live stream of a channel at a quality (1 high, 2 standard) and takes its frames. */
    public void requestStream(String uid, int channel, int streamType, byte flag) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.setStreamQuality(streamType);
            send(uid, IO_AV_START, IOTCProtocol.AVStreamReq.build(channel, streamType));
            s.setStarted(true);
            s.startShow(channel, true);
        }
    }

    /** The stream mode a channel's stream of this quality is sent in. */
    public void setStreamMode(String uid, int channel, int streamType, int mode) {
        cmd(uid, SUB_STREAM_MODE, channel, streamType, mode);
    }

    /** The device's preset list. */
    public void requestPresetList(String uid) {
        cmd(uid, SUB_PRESET);
    }

    /** The timing of the cruise preset (id 31). */
    public void requestPresetTime(String uid) {
        cmd(uid, SUB_PRESET, 31);
    }

    /** PTZ move (1 up, 2 down, 3 left, 6 right) or stop (0) of a channel. */
    public void sendPtzCommand(String uid, int channel, int command) {
        send(uid, 0x1001, IOTCProtocol.PtzCommandReq.build((byte) command, (byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) channel));
    }

    /** Picture flip and mirror: 0 normal, 1 flip, 2 mirror, 3 both. */
    public void setVideoMode(String uid, int mode) {
        send(uid, 0x370, IOTCProtocol.VideoModeReq.build(0, (byte) mode));
    }

    /** Light environment; 3 is night (infrared). */
    public void setEnvironment(String uid, int mode) {
        send(uid, 0x360, IOTCProtocol.EnvironmentReq.build(0, (byte) mode));
    }

    public void startAudio(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AUDIO_START, IOTCProtocol.AVStreamReq.build(0));
            s.startListening(0);
        }
    }

    public void stopAudio(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AUDIO_STOP, IOTCProtocol.AVStreamReq.build(0));
            s.stopListening(0);
        }
    }

    public void startSpeaking(String uid, byte volume, byte mode) {
        send(uid, IO_SPEAKER_START, new byte[]{0, 0, 0, 0, volume, mode, 0, 0});
    }

    public void stopSpeaking(String uid) {
        send(uid, IO_SPEAKER_STOP, IOTCProtocol.AVStreamReq.build(0));
    }

    public void sendAudioData(String uid, byte[] data, int size, int codec) {
        sendCommand(uid, IO_TALK_DATA, data, size);
    }

    // ---------------------------------------------------------------- playback and records

    /** Event list between two times (seconds) of one event type. */
    public void searchEventList(String uid, int start, int end, int eventType) {
        send(uid, IO_EVENT_LIST, IOTCProtocol.EventListReq.build(0, start, end, (byte) eventType, (byte) 0));
    }

    public void startRecordPlay(String uid, long time) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.setLiveMode(false);
            s.setPlaybackTime(time);
            s.setPaused(false);
            send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 16, ByteUtil.intToBytes(0)));
            s.startShow(0, true);
        }
    }

    public void stopRecordPlay(String uid, long time) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 1, ByteUtil.intToBytes(0)));
            s.stopShow(0);
            s.setLiveMode(true);
        }
    }

    public void setPlaybackPaused(String uid, boolean paused) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.setPaused(paused);
            send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) s.getPlaybackTime(), 0, paused ? 0 : 8, ByteUtil.intToBytes(0)));
        }
    }

    /** Seeks to time; offset is the position in the file in seconds. */
    public void seekPlayback(String uid, long time, long offset) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.clearBuffer(0);
            s.setPlaybackTime(time);
            send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) time, (int) offset, 6, ByteUtil.intToBytes(0)));
        }
    }

    public void sendHigherQuality(String uid, long time) {
        send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) time, 1, 16, ByteUtil.intToBytes(1)));
    }

    public void sendLowerQuality(String uid, long time) {
        send(uid, IO_RECORD_PLAY, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 16, ByteUtil.intToBytes(0)));
    }

    // ---------------------------------------------------------------- music

    public void controlMusicPlayback(String uid, int command) {
        cmd(uid, SUB_MUSIC_CONTROL, command);
    }

    public void controlNetworkPlayback(String uid, int command) {
        cmd(uid, SUB_NETWORK_CONTROL, command);
    }

    public void setMusicPlayMode(String uid, int mode) {
        cmd(uid, SUB_MUSIC_PLAY_MODE, mode);
    }

    public void setNetworkPlayMode(String uid, int mode) {
        cmd(uid, SUB_NETWORK_PLAY_MODE, mode);
    }

    public void setMusicVolume(String uid, int volume) {
        cmd(uid, SUB_MUSIC_VOLUME, volume);
    }

    public void setNetworkVolume(String uid, int volume) {
        cmd(uid, SUB_NETWORK_VOLUME, volume);
    }

    public void switchSoundSource(String uid, int source) {
        cmd(uid, SUB_SOUND_SOURCE, source);
    }

    public void requestPlayStatus(String uid) {
        cmd(uid, SUB_PLAY_STATUS);
    }

    public void requestNetworkPlayStatus(String uid) {
        cmd(uid, SUB_NETWORK_PLAY_STATUS);
    }

    public void requestMusicList(String uid, int page, int pageSize) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_MUSIC_LIST, 0, page, pageSize, new byte[0]));
    }

    public void requestNetworkTrackList(String uid) {
        cmd(uid, SUB_NETWORK_TRACKS);
    }

    public void playMusic(String uid, int index) {
        cmd(uid, SUB_MUSIC, 1, index);
    }

    public void deleteMusic(String uid, int index) {
        cmd(uid, SUB_MUSIC, 2, index);
    }

    public void downloadMusic(String uid, int index) {
        cmd(uid, SUB_MUSIC, 3, index);
    }

    public void seekMusic(String uid, int index, int position) {
        cmd(uid, SUB_SEEK, index, position);
    }

    public void seekNetworkTrack(String uid, int position) {
        cmd(uid, SUB_SEEK, -1, position);
    }

    // ---------------------------------------------------------------- device

    public void setStreamSwitch(String uid, int on) {
        cmd(uid, SUB_STREAM_SWITCH, on);
    }

    public void setMotionSensitivity(String uid, int value) {
        cmd(uid, SUB_MOTION_SENSITIVITY, value);
    }

    public void setPirSensitivity(String uid, int value) {
        cmd(uid, SUB_PIR_SENSITIVITY, value);
    }

    public void setOptionValue(String uid, int value) {
        cmd(uid, SUB_OPTION, value);
    }

    public void setTimeOffset(String uid, int offset) {
        cmd(uid, SUB_TIME_OFFSET, offset);
    }

    public void setLowPowerProtect(String uid, int on) {
        cmd(uid, SUB_LOW_POWER, on);
    }

    public void setPowerSaving(String uid, int on) {
        cmd(uid, SUB_POWER_SAVING, on);
    }

    /** A named work-mode value with its channel (-1 for the device). */
    public void setWorkMode(String uid, String key, int value, int channel) {
        byte[] data = new byte[40];
        IOTCProtocol.text(data, 0, 32, key);
        System.arraycopy(IOTCProtocol.ints(value, channel), 0, data, 32, 8);
        cmd(uid, SUB_WORK_MODE, data);
    }

    public void requestWorkMode(String uid) {
        cmd(uid, SUB_WORK_MODE);
    }

    public void setRecordSchedule(String uid, byte[] schedule, int size) {
        cmd(uid, SUB_RECORD_SCHEDULE, java.util.Arrays.copyOf(schedule, size));
    }

    public void requestRecordSchedule(String uid, int channel) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_RECORD_SCHEDULE, 0, channel, 0, new byte[0]));
    }

    public void setServerUrl(String uid, String url) {
        byte[] data = new byte[128];
        IOTCProtocol.text(data, 0, 128, url);
        cmd(uid, SUB_SERVER_URL, data);
    }

    public void setUploadUrl(String uid, String url) {
        byte[] data = new byte[128];
        IOTCProtocol.text(data, 0, 128, url);
        cmd(uid, SUB_UPLOAD_URL, data);
    }

    public void changePassword(String uid, String oldPassword, String newPassword) {
        cmd(uid, SUB_PASSWORD, IOTCProtocol.PasswordReq.build(oldPassword, newPassword));
    }

    public void verifyPassword(String uid, String password) {
        cmd(uid, SUB_PASSWORD, IOTCProtocol.PasswordReq.build("", password));
    }

    public void rebootDevice(String uid) {
        cmd(uid, SUB_DEVICE, 1);
    }

    public void resetDevice(String uid) {
        cmd(uid, SUB_DEVICE, 2);
    }

    public void formatStorage(String uid) {
        cmd(uid, SUB_DEVICE, 3);
    }

    public void wakeDevice(String uid) {
        cmd(uid, SUB_DEVICE, 4);
    }

    public void requestExtendedInfo(String uid) {
        cmd(uid, SUB_DEVICE_INFO);
    }

    public void requestExtendedStatus(String uid) {
        cmd(uid, SUB_DEVICE_STATUS);
    }

    public void requestProtectState(String uid) {
        cmd(uid, SUB_DEVICE_STATUS);
    }

    public void requestLanInfo(String uid) {
        cmd(uid, SUB_NETWORK_PROBE);
    }

    public void checkUpgrade(String uid) {
        cmd(uid, SUB_UPGRADE);
    }

    /** Asks how the last update went (IO 0x21F0, as the NVR manager asks it); the answer is told to DevIpAddressCallback_Manager. */
    public void requestLastUpdateState(String uid) {
        send(uid, IO_LAST_UPDATE, " ".getBytes());
    }

    public void upgradeFirmware(String uid, byte[] version) {
        cmd(uid, SUB_UPGRADE, version);
    }

    /** Reconnects a device whose session is down or went quiet (nothing heard for 10 s). */
    public void reconnectDevice(String uid) {
        IotcSession s = findSession(uid);
        if (s != null && (s.getStatus() != IotcSession.STATE_CONNECTED || System.currentTimeMillis() - s.getLastActiveTime() > 10000)) {
            s.disconnect();
            s.connect(uid);
        }
    }

    /** Closes the device's playback session (the recording that plays stops); the connection stays for the screen's searches. */
    public void closeSession(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            stopRecordPlay(uid, s.getPlaybackTime());
        }
    }

    /** Logs in on a channel of a connected device with its stored credentials. */
    public void startChannel(String uid, int channel) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.startChannel(channel, s.username, s.password);
        }
    }

    /** Starts live view once the device is connected (state 2): AV start and frames. */
    public void startStream(String uid, int channel) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AV_START, IOTCProtocol.AVStreamReq.build(channel));
            s.setStarted(true);
            s.startShow(channel, true);
        }
    }

    public void startPreview(String uid, int channel, ExtendedCallback callback) {
        addListener(callback);
        startStream(uid, channel);
    }

    public void stopLiveView(String uid) {
        IotcSession s = findSession(uid);
        if (s != null) {
            send(uid, IO_AV_STOP, IOTCProtocol.AVStreamReq.build(0));
            s.setStarted(false);
            s.stopShow(0);
        }
    }

    public void connectByToken(String uid, String name, String user, String key, ExtendedCallback callback) {
        addListener(callback);
        addCamera(name, uid, user, key);
    }

    public void bindByQrCode(String uid, String code) {
        byte[] data = new byte[64];
        IOTCProtocol.text(data, 0, 64, code);
        cmd(uid, SUB_SHARE, data);
    }

    /** Asks for the networks the device sees; the reply (IO_WIFI_LIST_RESP) goes to the screen waiting for the list. */
    public void requestWifiList(String uid) {
        send(uid, 0x340, IOTCProtocol.WifiListReq.build());
    }

    public void registerPushToken(String uid, String token) {
        byte[] data = new byte[128];
        IOTCProtocol.text(data, 0, 128, token);
        cmd(uid, SUB_PUSH, data);
    }

    public void requestPushNotes(String uid) {
        cmd(uid, SUB_PUSH);
    }

    public void requestPushNotesV2(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PUSH, 0, 1, 0, new byte[0]));
    }

    public void requestPushCheck(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PUSH, 0, 2, 0, new byte[0]));
    }

    // ---------------------------------------------------------------- keys and users

    public void setKeyLevel(String uid, int level) {
        cmd(uid, SUB_KEY, level);
    }

    public void setKeyName(String uid, String name) {
        byte[] data = new byte[64];
        IOTCProtocol.text(data, 0, 64, name);
        cmd(uid, SUB_KEY, data);
    }

    public void requestUserKeyList(String uid) {
        cmd(uid, SUB_KEY);
    }

    public void requestUserList(String uid) {
        cmd(uid, SUB_USER);
    }

    public void requestLockUsers(String uid) {
        cmd(uid, SUB_LOCK_USER);
    }

    public void requestLockUserList(String uid) {
        cmd(uid, SUB_LOCK_USER);
    }

    public void deleteLockUser(String uid, int priority) {
        cmd(uid, SUB_LOCK_USER, 2, priority);
    }

    public void addLockCard(String uid, int priority) {
        cmd(uid, SUB_LOCK_CARD, 1, priority);
    }

    public void deleteLockCard(String uid, int priority) {
        cmd(uid, SUB_LOCK_CARD, 2, priority);
    }

    /** Starts enrolling a fingerprint (type 1 alarm, 2 unlocking) for the user; the lock reports finger events. */
    public void addFingerprint(String uid, int priority, int type) {
        cmd(uid, SUB_FINGERPRINT, priority, type);
    }

    public void deleteFingerprint(String uid, int priority, int channel) {
        cmd(uid, SUB_LOCK_CARD, 3, priority, channel);
    }

    // ---------------------------------------------------------------- presets

    public void requestPresetInfo(String uid, int id) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PRESET, 0, id, 0, new byte[0]));
    }

    public void renamePreset(String uid, String name, int id) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PRESET, 36, id, 1, IOTCProtocol.PresetReq.buildPreset(name.getBytes(), id)));
    }

    public void savePresetGuard(String uid, String name, int index, int on, int seconds) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PRESET, 36, index, 1, IOTCProtocol.PresetReq.buildGuard("IPC", index, seconds, on, name)));
    }

    public void bindSensorPreset(String uid, int presetId, int sensorIndex, int sensorChannel) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PRESET, 4, presetId, 1, IOTCProtocol.SensorPresetReq.build(sensorIndex, presetId, sensorChannel)));
    }

    public void unbindSensorPreset(String uid, int presetId, int sensorIndex, int sensorChannel) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_PRESET, 4, presetId, 1, IOTCProtocol.SensorPresetReq.build(sensorIndex, -1, sensorChannel)));
    }

    // ---------------------------------------------------------------- logs and events

    public void requestAlarmLogs(String uid, int start, int end, int type) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOGS, 12, 0, 0, IOTCProtocol.ints(start, end, type)));
    }

    public void requestHaichLogs(String uid, int year, int month, int day, int filter) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOGS, 16, 1, 0, IOTCProtocol.ints(year, month, day, filter)));
    }

    public void requestLocalLogs(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOGS, 0, 2, 0, new byte[0]));
    }

    public void requestDoorbellEvents(String uid, int channel, int start, int type, int from, int to) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOGS, 20, 3, 0, IOTCProtocol.ints(channel, start, type, from, to)));
    }

    public void requestDoorbellLogs(String uid, int start, int end, boolean fromCard) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOGS, 12, 4, 0, IOTCProtocol.ints(start, end, fromCard ? 1 : 0)));
    }

    /** The doorbell's event records of a time window, from the device, or from its card when not cloud-registered. */
    public void requestCloudLogs(String uid, int start, int end, boolean registered, com.obvivia.customprovider.CloudSaveProvider provider) {
        requestDoorbellLogs(uid, start, end, !registered);
    }

    public void requestAlarmPicture(String uid, int time) {
        cmd(uid, SUB_ALARM_PICTURE, time);
    }

    public void requestAlarmPicture(String uid, long time) {
        cmd(uid, SUB_ALARM_PICTURE, (int) time, (int) (time >> 32));
    }

    public void searchEvents(String uid, long start, long end, int type, int channel) {
        send(uid, IO_EVENT_LIST, IOTCProtocol.EventListReq.build(channel, start, end, (byte) type, (byte) 0));
    }

    /** Record files of a time range, a page at a time. */
    public void searchRecordFile(String uid, int onlineOnly, int type, int order, int page, int pageSize, int pageNo, int channel, int end) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_RECORD_FILE, 32, page, 0,
                IOTCProtocol.ints(onlineOnly, type, order, page, pageSize, pageNo, channel, end)));
    }

    public void deleteRecordFile(String uid, short zone, int size, int startTime, int count) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_RECORD_FILE, 16, -1, 1, IOTCProtocol.ints(zone, size, startTime, count)));
    }

    public void pauseRecordStream(String uid, long time) {
        setPlaybackPaused(uid, true);
    }

    public void resumeRecordStream(String uid, long time) {
        setPlaybackPaused(uid, false);
    }

    // ---------------------------------------------------------------- music

    public void playAlbum(String uid, int albumId) {
        cmd(uid, SUB_ALBUM, 1, albumId);
    }

    public void playAlbumCategory(String uid, int category) {
        cmd(uid, SUB_ALBUM, 2, category);
    }

    public void playAlbumEntry(String uid, int albumId, int type) {
        cmd(uid, SUB_ALBUM, 3, albumId, type);
    }

    public void requestCategoryAlbums(String uid, int category, String tag, int page, int pageSize, int order) {
        byte[] data = new byte[48];
        System.arraycopy(IOTCProtocol.ints(category, page, pageSize, order), 0, data, 0, 16);
        IOTCProtocol.text(data, 16, 32, tag);
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_ALBUM, 48, 4, 0, data));
    }

    public void requestMusicCategories(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_ALBUM, 0, 5, 0, new byte[0]));
    }

    public void searchMusic(String uid, int source, int page, int pageSize, String keyword) {
        byte[] data = new byte[76];
        System.arraycopy(IOTCProtocol.ints(source, page, pageSize), 0, data, 0, 12);
        IOTCProtocol.text(data, 12, 64, keyword);
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, 76, 1, 0, data));
    }

    public void requestHistoryTracks(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, 0, 2, 0, new byte[0]));
    }

    public void requestFavoriteTracks(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_FAVORITE, 0, 0, 0, new byte[0]));
    }

    public void requestLocalMusicList(String uid) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, 0, 3, 0, new byte[0]));
    }

    public void requestCurrentSong(String uid) {
        cmd(uid, SUB_PLAY_STATUS);
    }

    public void playLocalMusic(String uid, int id) {
        cmd(uid, SUB_MUSIC, 4, id);
    }

    public void playSongWithMode(String uid, int id, int mode) {
        cmd(uid, SUB_MUSIC, 5, id, mode);
    }

    /** Ids of a list as one int each. */
    private static byte[] ids(java.util.List<Integer> ids) {
        int[] values = new int[ids.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ids.get(i);
        }
        return IOTCProtocol.ints(values);
    }

    public void playNetworkTrackIds(String uid, java.util.List<Integer> trackIds) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, trackIds.size() * 4, 4, 1, ids(trackIds)));
    }

    /** Tracks as their id and source type, two ints each. */
    private static byte[] entries(java.util.List<com.sylato.bean.PlayListEntry> entries) {
        int[] values = new int[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            values[2 * i] = entries.get(i).getId();
            values[2 * i + 1] = entries.get(i).getType();
        }
        return IOTCProtocol.ints(values);
    }

    public void playNetworkTracks(String uid, java.util.List<com.sylato.bean.PlayListEntry> tracks) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, tracks.size() * 8, 4, 2, entries(tracks)));
    }

    public void deleteHistoryEntries(String uid, java.util.List<com.sylato.bean.PlayListEntry> tracks) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, tracks.size() * 8, 5, 2, entries(tracks)));
    }

    /** The tracks of an album that the device serves, a page at a time. */
    public void requestAlbumTracks(String uid, int albumId, int type, int page, int pageSize) {
        byte[] data = IOTCProtocol.ints(albumId, type, page, pageSize);
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_ALBUM, data.length, 6, 0, data));
    }

    public void collectTracks(String uid, java.util.List<Integer> trackIds) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_FAVORITE, trackIds.size() * 4, 1, 1, ids(trackIds)));
    }

    public void cancelCollectMusic(String uid, java.util.List<Integer> trackIds) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_FAVORITE, trackIds.size() * 4, 2, 1, ids(trackIds)));
    }

    public void deleteHistoryTracks(String uid, java.util.List<Integer> trackIds) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_TRACKS, trackIds.size() * 4, 5, 1, ids(trackIds)));
    }

    public void deleteFavorite(String uid, int index) {
        cmd(uid, SUB_FAVORITE, 2, index);
    }

    public void collectMusic(String uid, int index, String alias, int channel) {
        byte[] data = new byte[72];
        System.arraycopy(IOTCProtocol.ints(1, index), 0, data, 0, 8);
        IOTCProtocol.text(data, 8, 60, alias);
        System.arraycopy(ByteUtil.intToBytes(channel), 0, data, 68, 4);
        cmd(uid, SUB_FAVORITE, data);
    }

    // ---------------------------------------------------------------- phone

    /** This phone's name as devices list it. */
    public String getPhoneName() {
        return android.os.Build.MODEL;
    }

    /** A hardware address of this phone (Android hands apps a fixed one). */
    public static String getPhoneMac() {
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    return String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return "02:00:00:00:00:00";
    }

    // ---------------------------------------------------------------- camera settings screens

    private static final int SUB_SETTING = 0x4260;

    /** One setting of the camera settings screens, by number: its value (or values) sent as a set. */
    private void setting(String uid, int number, int... values) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_SETTING + number, values.length * 4, 0, 1, IOTCProtocol.ints(values)));
    }

    public void setLevelOption(String uid, int level, int on) {
        setting(uid, 0, level, on);
    }

    public void setCloudStorageSwitch(String uid, int on) {
        setting(uid, 1, on);
    }

    public void setMotionDetection(String uid, int on) {
        setting(uid, 3, on);
    }

    public void setPirTest(String uid, int on) {
        setting(uid, 4, on);
    }

    public void setPtzChange(String uid, int on) {
        setting(uid, 5, on);
    }

    public void setFlipOption(String uid, int option) {
        setting(uid, 6, option);
    }

    public void setAudioSwitch(String uid, int on) {
        setting(uid, 7, on);
    }

    public void set4gSwitch(String uid, int on) {
        setting(uid, 8, on);
    }

    public void setPtzTrack(String uid, int on) {
        setting(uid, 9, on);
    }

    public void setTimedRecord(String uid, int mode, int start1, int end1, int start2, int end2) {
        setting(uid, 10, mode, start1, end1, start2, end2);
    }

    public void setRecordMode(String uid, int voice, int mode) {
        setting(uid, 11, voice, mode);
    }

    public void setTimedInterval(String uid, int seconds) {
        setting(uid, 12, seconds);
    }

    public void setCoverage(String uid, int on) {
        setting(uid, 13, on);
    }

    public void setTimedShot(String uid, int on, int mode) {
        setting(uid, 14, on, mode);
    }

    public void setMicVolume(String uid, int volume) {
        setting(uid, 15, volume);
    }

    public void setTimeFormat(String uid, int on, int format) {
        setting(uid, 16, on, format);
    }

    public void setChannelDuration(String uid, int type, int channel, int seconds) {
        setting(uid, 17, type, channel, seconds);
    }

    public void setDayNightMode(String uid, int mode) {
        setting(uid, 18, mode);
    }

    public void setProtectState(String uid, int on) {
        setting(uid, 19, on);
    }

    public void setPowerMode(String uid, int mode) {
        setting(uid, 20, mode);
    }

    public void setAlarmLevel(String uid, int level) {
        setting(uid, 21, level);
    }

    public void setHintSound(String uid, int on) {
        setting(uid, 22, on);
    }

    public void setDeviceSwitch(String uid, int on, int channel) {
        setting(uid, 23, on, channel);
    }

    public void setLedSwitch(String uid, int on) {
        setting(uid, 24, on);
    }

    public void setNameSwitch(String uid, int on) {
        setting(uid, 25, on);
    }

    public void setAccessSwitch(String uid, int on) {
        setting(uid, 26, on);
    }

    public void setWhiteLight(String uid, int on) {
        setting(uid, 27, on);
    }

    public void setDoNotDisturb(String uid, int type, int on) {
        setting(uid, 28, type, on);
    }

    public void setIrMode(String uid, int mode) {
        setting(uid, 29, mode);
    }

    public void setVideoFlip(String uid, int flip) {
        setting(uid, 30, flip);
    }

    public void setNotifyMode(String uid, int mode) {
        setting(uid, 31, mode);
    }

    public void setPowerFrequency(String uid, int frequency) {
        setting(uid, 32, frequency);
    }

    public void setExtraOption(String uid, int option) {
        setting(uid, 33, option);
    }

    public void setImageOption(String uid, int option) {
        setting(uid, 34, option);
    }

    public void setWifi(String uid, String ssid, String password, byte mode, byte encType) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_SETTING + 35, 68, 0, 1,
                IOTCProtocol.WifiSetReq.build(ssid.getBytes(), password.getBytes(), mode, encType)));
    }

    public void changeTimeZone(String uid, String oldZone, String newZone) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_SETTING + 36, 64, 0, 1, IOTCProtocol.PasswordReq.build(oldZone, newZone)));
    }

    /** Asks for one of the settings above. */
    private void query(String uid, int number) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_SETTING + number, 0, 0, 0, new byte[0]));
    }

    public void requestImageSettings(String uid, int channel) {
        query(uid, 34);
    }

    public void requestSettings(String uid) {
        for (int n = 0; n <= 34; n++) {
            query(uid, n);
        }
    }

    public void requestTemperature(String uid) {
        cmd(uid, SUB_TEMPERATURE);
    }

    public void requestOnlineInfo(String uid) {
        cmd(uid, SUB_DEVICE_STATUS);
    }

    public void requestUpgradeInfo(String uid) {
        cmd(uid, SUB_UPGRADE);
    }

    public void sendDeviceRefresh(String uid) {
        refreshDevice(uid);
    }

    /** Runs the device action that a confirm dialog asked for (sent as a command without value). */
    public void confirmAction(String uid) {
        query(uid, 37);
    }

    public void stopLiveAudio(String uid) {
        stopAudio(uid);
    }

    public void stopTalk(String uid) {
        stopSpeaking(uid);
    }

    public void stopLiveStream(String uid, int channel) {
        stopAllPPPPLivestream(uid);
    }

    public void addLinkedDevices(String uid, int type, int on, List<com.sylato.bean.CameraDevice> devices) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LINKED, devices.size() * 32, type, on, linked(devices)));
    }

    public void removeLinkedDevices(String uid, List<com.sylato.bean.CameraDevice> devices) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LINKED, devices.size() * 32, -1, 1, linked(devices)));
    }

    private static byte[] linked(List<com.sylato.bean.CameraDevice> devices) {
        byte[] data = new byte[devices.size() * 32];
        for (int i = 0; i < devices.size(); i++) {
            IOTCProtocol.text(data, i * 32, 32, devices.get(i).uid);
        }
        return data;
    }

    // ---------------------------------------------------------------- users, locks, logs

    private static final int SUB_USER_ACTION = 0x4290;

    /** A user of the device: action (1 add, 2 delete, 3 disable, 4 enable), then name and key. */
    private void user(String uid, int action, com.sylato.bean.UserInfo2 user) {
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_USER_ACTION, 64, action, 1,
                IOTCProtocol.PasswordReq.build(user.getUserName(), user.getUserKey())));
    }

    public void addUser(String uid, com.sylato.bean.UserInfo2 user) {
        user(uid, 1, user);
    }

    public void deleteUser(String uid, com.sylato.bean.UserInfo2 user) {
        user(uid, 2, user);
    }

    public void disableUser(String uid, com.sylato.bean.UserInfo2 user) {
        user(uid, 3, user);
    }

    public void enableUser(String uid, com.sylato.bean.UserInfo2 user) {
        user(uid, 4, user);
    }

    /** Sends a lock user's setup (name, password, keys, times). */
    public void updateFingerLock(String uid, com.sylato.bean.FingerLockInfo lock) {
        byte[] data = lock.toSetupBytes();
        send(uid, IO_CMD, IOTCProtocol.CmdBuilder.build(SUB_LOCK_USER, data.length, lock.getPriority(), 1, data));
    }

    public void addLockUser(String uid, com.sylato.bean.FingerLockInfo lock) {
        updateFingerLock(uid, lock);
    }

    public void setDeviceSettings(String uid, com.sylato.bean.DeviceSettings settings) {
        setting(uid, 38, settings.brightness, settings.contrast, settings.hue, settings.frameRate, settings.bitRate,
                settings.gopLength, settings.httpPort, settings.ddnsEnabled ? 1 : 0);
    }

    public void setTimeZone(String uid, int position, int hour, int minute) {
        setting(uid, 39, position, hour, minute);
    }

    public void requestWxQrCode(String uid, String type, String token) {
        byte[] data = new byte[160];
        IOTCProtocol.text(data, 0, 32, type);
        IOTCProtocol.text(data, 32, 128, token);
        cmd(uid, SUB_SHARE, data);
    }

    /** Logs a screen sorted, kept by device for the next visit. */
    private final java.util.Map<String, List<com.sylato.bean.AlarmRecord>> logs = new java.util.concurrent.ConcurrentHashMap<>();

    public void storeEventLogs(String uid, List<com.sylato.bean.AlarmRecord> records) {
        logs.put(uid, new ArrayList<>(records));
    }

    public void storeDoorbellLogs(String uid, List<com.sylato.bean.AlarmRecord> records) {
        logs.put(uid, new ArrayList<>(records));
    }

    public List<IotcSession> getSessions() {
        return new ArrayList<>(sessions);
    }
}
