package com.tutk.IOTC;

import com.mp4.RecordHelperMp4v2;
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
    public static final int IO_AV_START = 0x1FF;
    public static final int IO_AV_STOP = 0x2FF;
    public static final int IO_AUDIO_START = 0x300;
    public static final int IO_AUDIO_STOP = 0x301;
    public static final int IO_SPEAKER_START = 0x350;
    public static final int IO_SPEAKER_STOP = 0x351;
    public static final int IO_TALK_DATA = 0x2136;
    public static final int IO_RECORD_PLAY = 0x318;
    public static final int IO_EVENT_LIST = 0x318 - 2;
    public static final int IO_JSON = 0x5000;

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
    public static final int SUB_STREAM_MODE = 0x4230;
    public static final int SUB_PRESET = CameraSessionManager.SUB_PRESET;
    public static final int SUB_POWER_MODE = 0x4232;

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
        return 0;
    }

    public int connectDevice(int type, String uid, String username, String password, String name) {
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
    }

    public void setRecordHelper(String uid, RecordHelperMp4v2 helper) {
        IotcSession s = findSession(uid);
        if (s != null) {
            s.setRecordHelper(helper);
        }
    }

    @Override
    public void onIoCtrl(IotcSession session, int type, byte[] data, int len) {
        if (type < 0) {
            return;
        }
        ParamCallback cb = paramCallback;
        if (cb == null) {
            return;
        }
        if (len >= 16 && ByteUtil.bytesToInt(data, 4) == len - 16) {
            cb.onFrame433(session.uid, data, type, ByteUtil.bytesToInt(data, 0), ByteUtil.bytesToInt(data, 4),
                    ByteUtil.bytesToInt(data, 8), ByteUtil.bytesToInt(data, 12), 1, len);
            if (type == IO_CMD + 1 && ByteUtil.bytesToInt(data, 0) == SUB_PRESET) {
                CameraSessionManager.presetItems(extendedCallbacks, session.uid, data, len);
            }
        } else {
            cb.onDataB1(session.uid, data, len);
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
            send(uid, IO_AV_START, IOTCProtocol.AVStreamReq.build(channel));
            s.setStarted(true);
            s.startShow(channel, true);
        }
    }

    /** The stream mode a channel's stream of this quality is sent in. */
    public void setStreamMode(String uid, int channel, int streamType, int mode) {
        cmd(uid, SUB_STREAM_MODE, channel, streamType, mode);
    }

    /** Power mode of a battery device (2: saving). */
    public void setPowerMode(String uid, int mode) {
        cmd(uid, SUB_POWER_MODE, mode);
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

    public void startAudioStream(String uid) {
        startAudio(uid);
    }

    public void stopAudioStream(String uid) {
        stopAudio(uid);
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

    public List<IotcSession> getSessions() {
        return new ArrayList<>(sessions);
    }
}
