package com.tutk.IOTC;

import android.util.Log;

import com.my.IOTC.UBICAPIs;
import com.mp4.RecordHelperMp4v2;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.manager.DeviceStateDispatcher;
import com.sylato.manager.LoginStateDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One device reached by UID through the P2P SDK: connection and login, IO control both ways,
 * and the audio/video frames of live view, playback and download.
 * Connection states go to the callbacks as onExtResultI(uid, 0, state).
 */
public class IotcSession {
    private static final String TAG = "IotcSession";
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_OFFLINE = 6;
    public static final int STATE_TIMEOUT = 7;
    public static final int STATE_WRONG_PASSWORD = 8;
    public static final int STATE_LOGIN_NEEDED = 10;
    /** Told as onExtResultI(uid, 2, STREAM_READY) when a channel of a logged-in session is started. */
    public static final int STREAM_READY = 200;

    /** Takes the IO control replies of a session (the managers parse them). */
    public interface Receiver {
        void onIoCtrl(IotcSession session, int type, byte[] data, int len);
    }

    public String name;
    public String uid;
    public String username;
    public String password;
    public boolean connectRequested;
    public boolean savingVideo;
    /** 1 when the device uses the newer push protocol. */
    public int pushProtocol;
    /** 1 when the device's privacy mode is on. */
    public int privacyMode;
    /** 1 when the device keeps login records that the login management screen lists. */
    public int loginManage;
    /** The capabilities the device announced at its login (the 0x411A packet). */
    public byte[] capability;
    /** Connection state, one of the STATE_ values. */
    public volatile int state = STATE_DISCONNECTED;

    private volatile int sid = -1;
    private int connectGeneration;
    private volatile int avIndex = -1;
    private volatile long lastActiveTime = System.currentTimeMillis();
    private volatile boolean started;
    private volatile boolean showing;
    private volatile boolean listening;
    private volatile boolean liveMode = true;
    private volatile boolean paused;
    private volatile boolean autoConnect;
    private volatile int playSpeed = 1;
    private volatile long playbackTime = -1L;
    private int currentChannel;
    private int streamQuality;
    private int streamType;
    private int downloadChannel;
    private String downloadFile;
    private boolean downloading;
    private IotcCallbackMarker stateInfo;
    private RecordHelperMp4v2 recordHelper = new RecordHelperMp4v2();
    public final FrameQueue videoQueue = new FrameQueue();
    private Receiver receiver;
    private final ExtendedCallback[] extendedCallbacks = new ExtendedCallback[3];
    /** Told the buffered frame count while frames arrive. */
    public volatile IotcListener iotcListener;
    private volatile ParamCallback paramCallback;
    private List<ExtendedCallback> sharedCallbacks = new ArrayList<>();
    private Thread ioThread;
    private volatile Thread videoThread;
    private volatile Thread audioThread;

    public IotcSession(String name, String uid, String username, String password) {
        this.name = name;
        this.uid = uid;
        this.username = username;
        this.password = password;
    }

    /** Starts the P2P SDK once for the process. */
    public static void init() {
        UBICAPIs.IOTC_Initialize2(0);
    }

    public static void deinit() {
        UBICAPIs.IOTC_DeInitialize();
    }

    public String getUid() {
        return uid;
    }

    public boolean isLoginManageEnabled() {
        return loginManage == 1;
    }

    public int getStatus() {
        return state;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setExtendedCallback(ExtendedCallback callback) {
        extendedCallbacks[0] = callback;
    }

    /** The status and update callbacks are slots beside the main one; null clears a slot. */
    public void setStatusCallback(ExtendedCallback callback) {
        extendedCallbacks[1] = callback;
    }

    public void setUpdateCallback(ExtendedCallback callback) {
        extendedCallbacks[2] = callback;
    }

    public void removeCallback(ExtendedCallback callback) {
        for (int i = 0; i < extendedCallbacks.length; i++) {
            if (extendedCallbacks[i] == callback) {
                extendedCallbacks[i] = null;
            }
        }
    }

    /** Callbacks of the owning manager, told beside the session's own. */
    public void setSharedCallbacks(List<ExtendedCallback> shared) {
        sharedCallbacks = shared;
    }

    /** The callbacks set now. */
    List<ExtendedCallback> callbacks() {
        List<ExtendedCallback> list = new ArrayList<>(sharedCallbacks);
        for (ExtendedCallback cb : extendedCallbacks) {
            if (cb != null && !list.contains(cb)) {
                list.add(cb);
            }
        }
        return list;
    }

    public void setParamCallback(ParamCallback callback) {
        paramCallback = callback;
    }

    public ParamCallback getParamCallback() {
        return paramCallback;
    }

    public void setStateInfo(IotcCallbackMarker info) {
        stateInfo = info;
    }

    public IotcCallbackMarker getStateInfo() {
        return stateInfo;
    }

    /** Connects to the device with this UID on a worker thread; a pending login follows. */
    public synchronized void connect(String uid) {
        this.uid = uid;
        connectRequested = true;
        if (sid >= 0 || state == STATE_CONNECTING) {
            return;
        }
        final int gen = ++connectGeneration;
        setState(STATE_CONNECTING);
        new Thread(() -> {
            int newSid = UBICAPIs.IOTC_Get_SessionID();
            int r = UBICAPIs.IOTC_Connect_ByUID_Parallel(this.uid, newSid);
            if (r < 0) {
                UBICAPIs.IOTC_Session_Close(newSid);
                setState(STATE_OFFLINE);
                return;
            }
            synchronized (this) {
                if (gen != connectGeneration) {
                    UBICAPIs.IOTC_Session_Close(newSid);
                    return;
                }
                sid = newSid;
            }
            if (username != null && password != null && connectRequested) {
                login();
            } else {
                setState(STATE_LOGIN_NEEDED);
            }
        }, "iotc-connect-" + uid).start();
    }

    /** Logs in on a channel with these credentials (at once when connected, else after the connection). */
    public void startChannel(int channel, String user, String pwd) {
        this.username = user;
        this.password = pwd;
        this.currentChannel = channel;
        if (sid >= 0 && avIndex < 0) {
            new Thread(this::login, "iotc-login-" + uid).start();
        } else if (avIndex >= 0) {
            // Logged in already: the AV channel is ready for a stream (msgType 2, param 200).
            for (ExtendedCallback cb : callbacks()) {
                cb.onExtResultI(uid, 2, STREAM_READY);
            }
        }
    }

    private synchronized void login() {
        if (avIndex >= 0 || sid < 0) {
            return;
        }
        int r = UBICAPIs.avClientStart(sid, username, password, 10, new int[1], currentChannel);
        if (r == UBICAPIs.AV_ER_WRONG_VIEWACCorPWD) {
            setState(STATE_WRONG_PASSWORD);
            return;
        }
        if (r < 0) {
            setState(STATE_TIMEOUT);
            return;
        }
        avIndex = r;
        ioThread = new Thread(this::receiveIoCtrl, "iotc-io-" + uid);
        ioThread.start();
        setState(STATE_CONNECTED);
    }

    public boolean isConnected() {
        return avIndex >= 0;
    }

    /** Closes the session; the callbacks stay registered for a new connection. */
    public synchronized void disconnect() {
        int index = avIndex;
        avIndex = -1;
        started = false;
        showing = false;
        listening = false;
        if (index >= 0) {
            UBICAPIs.avClientStop(index);
        }
        if (sid >= 0) {
            UBICAPIs.IOTC_Session_Close(sid);
        }
        sid = -1;
        connectGeneration++;
        connectRequested = false;
        setState(STATE_DISCONNECTED);
    }

    public void reset() {
        videoQueue.clear();
        playbackTime = -1L;
        paused = false;
        playSpeed = 1;
    }

    public int sendIOCtrl(int channel, int type, byte[] data) {
        if (avIndex < 0) {
            return UBICAPIs.AV_ER_INVALID_SID;
        }
        Log.d(TAG, uid + " send IO 0x" + Integer.toHexString(type) + " len " + (data == null ? 0 : data.length));
        return UBICAPIs.avSendIOCtrl(avIndex, type, data, data == null ? 0 : data.length);
    }

    private void receiveIoCtrl() {
        byte[] buf = new byte[64 * 1024];
        int[] type = new int[1];
        while (avIndex >= 0) {
            int n = UBICAPIs.avRecvIOCtrl(avIndex, type, buf, buf.length, 200);
            if (n < 0) {
                if (n != UBICAPIs.AV_ER_TIMEOUT) {
                    // The device has gone: the session ends, and the device reads as offline.
                    if (avIndex >= 0) {
                        disconnect();
                    }
                    break;
                }
                // No command yet, but the link answered: the session is alive.
                lastActiveTime = System.currentTimeMillis();
                continue;
            }
            lastActiveTime = System.currentTimeMillis();
            byte[] data = java.util.Arrays.copyOf(buf, n);
            Receiver r = receiver;
            if (r != null) {
                r.onIoCtrl(this, type[0], data, n);
            }
            for (ExtendedCallback cb : callbacks()) {
                cb.onExtResultQ(uid, type[0], n);
                if (type[0] == 0x2121) {
                    eventList(cb, data, n);
                }
            }
        }
    }

    /**
     * An event list reply (0x2121): channel, total, page, end flag, count, then count records of
     * start (seconds), type, status, length (seconds, short) and file size. Each record reaches
     * the screen as onExtDataM0(uid, data, count, start, type, status, length, 0); after the last
     * reply a record with start 0 and end 1 closes the search.
     */
    private void eventList(ExtendedCallback cb, byte[] data, int len) {
        int count = data[10] & 0xFF;
        for (int i = 0, off = 12; i < count && off + 12 <= len; i++, off += 12) {
            cb.onExtDataM0(uid, data, count, ByteUtil.bytesToInt(data, off) & 0xFFFFFFFFL, data[off + 4],
                    data[off + 5], ByteUtil.byteArrayToShort(data, off + 6), 0);
        }
        if (data[9] == 1) {
            cb.onExtDataM0(uid, data, count, 0, 0, 0, 0, 1);
        }
    }

    private void setState(int newState) {
        boolean wasOnline = state == STATE_CONNECTED;
        state = newState;
        if (newState == STATE_CONNECTED) {
            // Pushes of a device are shown only once it has logged in (MessageDealReceiver).
            com.sylato.util.ProfileStore.getInstance().putBoolean("IS_LOGIN_SUCCESS" + uid, true);
        }
        lastActiveTime = System.currentTimeMillis();
        if (newState != STATE_CONNECTING && (newState == STATE_CONNECTED) != wasOnline || newState == STATE_WRONG_PASSWORD) {
            DeviceStateDispatcher.getInstance().onDeviceStateChanged(uid, newState == STATE_CONNECTED);
            if (newState == STATE_CONNECTED || newState == STATE_WRONG_PASSWORD) {
                // A login's outcome; a session stopped or lost is no failed login.
                LoginStateDispatcher.getInstance().onStateChanged(newState == STATE_CONNECTED);
            }
        }
        for (ExtendedCallback cb : callbacks()) {
            cb.onExtResultI(uid, 0, newState);
        }
        Receiver r = receiver;
        if (r != null) {
            r.onIoCtrl(this, -1, null, newState);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setCurrentChannel(int channel) {
        currentChannel = channel;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
    }

    public boolean isLiveMode() {
        return liveMode;
    }

    public void setPlaybackTime(long time) {
        playbackTime = time;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    public void setStreamType(int type) {
        streamType = type;
    }

    public int getStreamType() {
        return streamType;
    }

    /** Hands raw data (card or talk data) to the device on a channel. */
    public int sendData(byte[] data, int len, int channel) {
        return sendIOCtrl(channel, 0x2136, java.util.Arrays.copyOf(data, len));
    }

    public void setStreamQuality(int quality) {
        streamQuality = quality;
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    public void setDownloadChannel(int channel) {
        downloadChannel = channel;
    }

    public void setDownloadFile(String file, boolean downloading) {
        downloadFile = file;
        this.downloading = downloading;
    }

    public String getDownloadFile() {
        return downloading ? downloadFile : null;
    }

    public RecordHelperMp4v2 getRecordHelper() {
        return recordHelper;
    }

    public void setRecordHelper(RecordHelperMp4v2 helper) {
        recordHelper = helper;
    }

    public void clearBuffer(int channel) {
        videoQueue.clear();
    }

    /** Starts taking video frames; each goes to the callbacks as onExtDataU0 and to a running recording. */
    public synchronized void startShow(int channel, boolean clear) {
        if (clear) {
            videoQueue.clear();
        }
        if (showing) {
            return;
        }
        showing = true;
        videoThread = new Thread(() -> receiveFrames(true), "iotc-video-" + uid);
        videoThread.start();
    }

    public void stopShow(int channel) {
        showing = false;
    }

    /** Download (channel 4) takes frames the same way as live view. */
    public void startReceive(int channel, boolean clear) {
        startShow(channel, clear);
    }

    public synchronized void startListening(int channel) {
        if (listening) {
            return;
        }
        listening = true;
        audioThread = new Thread(() -> receiveFrames(false), "iotc-audio-" + uid);
        audioThread.start();
    }

    public void stopListening(int channel) {
        listening = false;
    }

    public void startSpeaking(int channel) {
        sendIOCtrl(channel, 0x350, IOTCProtocol.AVStreamReq.build(channel));
    }

    public void stopSpeaking(int channel) {
        sendIOCtrl(channel, 0x351, IOTCProtocol.AVStreamReq.build(channel));
    }

    public void stopRecording(int channel, boolean save) {
        if (recordHelper != null && recordHelper.isSavingVideo()) {
            recordHelper.stopRecord();
        }
    }

    private void receiveFrames(boolean video) {
        byte[] buf = new byte[512 * 1024];
        byte[] info = new byte[24];
        int[] infoSize = new int[1];
        long seq = 0;
        while (avIndex >= 0 && (video ? showing && videoThread == Thread.currentThread()
                : listening && audioThread == Thread.currentThread())) {
            int n = video ? UBICAPIs.avRecvFrameData2(avIndex, buf, buf.length, info, infoSize)
                    : UBICAPIs.avRecvAudioData(avIndex, buf, buf.length, info, infoSize);
            if (n < 0) {
                if (n != UBICAPIs.AV_ER_DATA_NOREADY) {
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            if (paused) {
                continue;
            }
            lastActiveTime = System.currentTimeMillis();
            byte[] payload = java.util.Arrays.copyOf(buf, n);
            AvFrame frame = new AvFrame(seq++, (byte) 0, java.util.Arrays.copyOf(info, infoSize[0]), payload, n);
            if (video) {
                videoQueue.add(frame);
                IotcListener l = iotcListener;
                if (l != null) {
                    l.onBufferLevel(videoQueue.getCount());
                }
                if (savingVideo && recordHelper != null) {
                    recordHelper.saveAvFrame(frame);
                }
                for (ExtendedCallback cb : callbacks()) {
                    cb.onExtDataU0(uid, payload, frame.isKeyFrame() ? 1 : 0, n, frame.getOnlineNum(),
                            (int) frame.getTimestamp(), 0, frame);
                }
            } else {
                if (savingVideo && recordHelper != null) {
                    recordHelper.saveAudioFrame(frame);
                }
                for (ExtendedCallback cb : callbacks()) {
                    cb.onExtDataF1(payload, n, (int) frame.getTimestamp(), seq);
                }
            }
        }
    }
}
