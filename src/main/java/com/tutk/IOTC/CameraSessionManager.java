/*
 * Keeps one shared list of IotcSession connections, one per device uid, and turns app requests
 * into IOCTRL messages on them. Most public methods follow the same path: look up the session with
 * findCamera, drop the request when none is found, pack the arguments into a byte payload (by hand
 * at fixed offsets or through an IOTCProtocol builder), and call sendIOCtrl on AV channel 0.
 * Requests for an NVR's channels go through sendSub, which wraps a sub-command, a channel and
 * values in a 0x4119 message. Sessions created here get this manager as their receiver, so device
 * replies come back to onIoCtrl, which decodes them and passes them to the session's callbacks and
 * to the NVR and device managers. Live and playback methods also change per-session state (started
 * mark, live mode, playback time, play speed, buffers) that later calls read.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.mp4.RecordHelperMp4v2;
import com.sylato.bean.AlarmInfo;
import com.sylato.bean.NvrUser;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the Receiver for each session it creates: addCamera and addCameraIfAbsent call
 * setReceiver(this), and that is how device replies reach onIoCtrl below.
 */
public class CameraSessionManager implements IotcSession.Receiver {
    /**
     * Written only inside getInstance. It is volatile, so the reference assigned there is visible
     * to every thread that reads it afterwards.
     */
    private volatile static CameraSessionManager cameraSessionManager = null;

    /**
     * Thread-safe method to get the singleton instance.
     */
    public static synchronized CameraSessionManager getInstance() {
        // The whole method is synchronized, so only the first caller sees null. That caller builds
        // the manager and then runs initialize. Every later call returns the same instance, and
        // initialize does not run again.
        if (cameraSessionManager == null) {
            synchronized (CameraSessionManager.class) {
                cameraSessionManager = new CameraSessionManager();
                initialize();
            }
        }
        return cameraSessionManager;
    }

    /**
     * Compares the main Looper with the current thread's Looper. A thread with no Looper gets null
     * from myLooper, so the check returns false for it.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void initialize() {
        // IotcSession.init is made to run on the main thread. When called there, it runs at once.
        // From any other thread it is posted through ExecutorHelper, and an exception thrown while
        // posting is caught and dropped, so initialize returns normally in both cases.
        if (isMainThread()) {
            IotcSession.init();
        } else {
            try {
                ExecutorHelper.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        IotcSession.init();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public int addNvrChannel(String uid, String nvrId, String channel, int type, int mode, int flag) {
        return 0;
    }

    /**
     * enabled is narrowed to one byte (256 becomes 0) and sent in a ChannelSettingReq whose first
     * field is fixed at 0, as message type 0x38A. getSchedule uses the same builder with type
     * 0x386.
     */
    public int setMotionDetect(String uid, int channel, int enabled) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x38A, IOTCProtocol.ChannelSettingReq.build(0, (byte) enabled));
        }
        return 0;
    }

    public void exitChannel(String uid, int channel) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera == null) {
            return;
        }
        if (channel > 0) {
            AppLog.i(getClass().getSimpleName(), "Session request exitChannel channel = " + channel);
        }
    }

    /**
     * iEnabled and state fill bytes 0 and 1 of a 4-byte block, and the other two bytes stay zero.
     * CmdBuilder wraps the block as code 0x21F4 inside a 0x4119 message, whereas setChannelState
     * sends the same shape as a bare 0x21F4. The block is built even when no session is found, but
     * it is then not sent.
     */
    public void setChannelStateCmd(String uid, int iEnabled, int state) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        byte[] data = new byte[4];
        data[0] = (byte) iEnabled;
        data[1] = (byte) state;
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(0x21F4, 4, 0x00, 0x00, data));
        }
    }

    public int setMotionArea(String uid, int iEnabled, int iEventInterval, int iMinX, int iMinY, int iWidth, int iHeight, int iSensitivity, int item7, int item8, int item9, int item10, int item11, int item12, int item13, int item14, int item15, int item16, int item17, int item18, int item19, int item20, int item21, int item22, int item23, int item24, int item25, int item26, int item27, int item28, int item29, int item30, int item31, int channel, int pushEnabled) {
        return 0;
    }

    /**
     * bright and chn go to BrightnessReq with its first field 0, sent as message type 0x324.
     */
    public int setBrightness(String uid, int chn, int bright, int contrast) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x324, IOTCProtocol.BrightnessReq.build(0, chn, bright));
        }
        return 0;
    }

    public void setDisplayParams(String did, int value, int range, int brightness, int contrast) {
        if (isBlocked(did)) {
            return;
        }
        IotcSession camera = findCamera(did);
        if (camera == null) {
            return;
        }
        // The block is five ints, 20 bytes in all. The command code 0x411E is repeated at offset
        // 0, followed by value, range, brightness and contrast at offsets 4, 8, 12 and 16, each in
        // the byte order ByteUtil.intToBytes produces.
        byte[] payload = new byte[20];
        byte[] command = ByteUtil.intToBytes(0x411E);
        byte[] intSrc0 = ByteUtil.intToBytes(value);
        byte[] intSrc2 = ByteUtil.intToBytes(range);
        byte[] intSrc3 = ByteUtil.intToBytes(brightness);
        byte[] intSrc4 = ByteUtil.intToBytes(contrast);
        System.arraycopy(command, 0, payload, 0, 4);
        System.arraycopy(intSrc0, 0, payload, 4, 4);
        System.arraycopy(intSrc2, 0, payload, 8, 4);
        System.arraycopy(intSrc3, 0, payload, 12, 4);
        System.arraycopy(intSrc4, 0, payload, 16, 4);

        camera.sendIOCtrl(0, 0x411E, payload);
    }

    /**
     * chn and state are each narrowed to their low byte and written to bytes 0 and 1 of a 4-byte
     * block. The block is sent directly as message type 0x21F4, not wrapped in 0x4119.
     */
    public void setChannelState(String uid, int chn, int state) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        byte[] data = new byte[4];
        data[0] = (byte) chn;
        data[1] = (byte) state;
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F4, data);
        }
    }

    public int setEventInterval(String uid, int iEnabled, int iEventInterval) {
        return 0;
    }

    /**
     * The low byte of value goes at byte 0 of a 4-byte block. CmdBuilder wraps the block as code
     * 0x409 inside 0x4119. rebootDevice uses the same wrapper with code 0x408 and a one-space
     * payload.
     */
    public int sendJump(String uid, int value) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        byte jump[] = new byte[4];
        jump[0] = (byte) value;
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(0x409, 4, 0, 0, jump));
        }
        return 0;
    }

    /**
     * Sends command to stop video transmission for a camera.
     *
     * @param uid Device identifier
     */
    public void sendStopVideo(String uid) {
        // The payload is the single-space string's bytes, and the message is the same 0x21F6 that
        // sendTalkCommand sends.
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F6, " ".getBytes());
        }
    }

    /**
     * This has the same 4-byte 0x21F4 shape as setChannelState, with enabled at byte 0 and inOut
     * at byte 1.
     */
    public void setChannelInOut(String uid, int type, int enabled, int inOut) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        byte data[] = new byte[4];
        data[0] = (byte) enabled;
        data[1] = (byte) inOut;
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F4, data);
        }
    }

    public int setMailConfig(String uid, int iEnabled, String mailServer, String mailSender, String mailReceiver, String mailUser, int mailPort, int update) {
        return 0;
    }

    /**
     * @param uid
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return
     */
    public int setDevicePassword(String uid, String oldPwd, String newPwd) {
        // NvrCommand.buildPassword takes the new password first and the old one second, which is
        // the reverse of this method's parameter order.
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4100, IOTCProtocol.NvrCommand.buildPassword(newPwd, oldPwd));
        }
        return 0;
    }

    public void sendTalkCommand(String uid, int type) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F6, " ".getBytes());
        }
    }

    /**
     * Sends message 0x402A with chn and ptzCmd packed by NvrCommand.buildPtz. sendPtzControl and
     * goPreset use a different message type, 0x1001.
     */
    public void sendPtzCommand(String uid, int chn, int ptzCmd) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x402A, IOTCProtocol.NvrCommand.buildPtz(chn, ptzCmd));
        }
    }

    public int setSnapshotUpload(String uid, int iEnabled, int iEventInterval, int channel, String MailOrJpegUrl) {
        return 0;
    }

    /**
     * username and password are passed to PasswordReq in that order and sent as message type
     * 0x332.
     */
    public int setLoginPassword(String uid, String username, String password, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x332, IOTCProtocol.PasswordReq.build(username, password));
        }
        return 0;
    }

    public void requestStreamNumber(String uid, int streamNumber) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F8, " ".getBytes());
        }
    }

    /**
     * colorMode, uOffset and vOffset go to NvrCommand.buildColor in that order, sent as message
     * 0x4030.
     */
    public void setColorMode(String uid, int colorMode, int uOffset, int vOffset) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4030, IOTCProtocol.NvrCommand.buildColor(colorMode, uOffset, vOffset));
        }
    }

    public int setWifiMode(String uid, int iWifiMode) {
        return 0;
    }

    /**
     * keyState is narrowed to a char, keeping its low 16 bits, for KeyStateReq, and sent as
     * message type 0x3B4.
     */
    public int syncKeyState(String uid, int keyState, int lockType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x3B4, IOTCProtocol.KeyStateReq.build(0, (char) keyState));
        }
        return 0;
    }

    /**
     * Asks with four zero bytes. The answer comes back as type 0x4041, which onIoCtrl splits into
     * 12-byte disk entries for the ParamCallback.
     */
    public void requestStorageInfo(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4040, new byte[4]);
        }
    }

    /**
     * Asks with four zero bytes as message 0x4038.
     */
    public void requestRecordInfo(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4038, new byte[4]);
        }
    }

    public int addDeviceToNvr(String uid, String nvrId, String channel, String ID, String nvrPwd, int iCmd, int iAudioSource, int iVideoResolution) {
        return 0;
    }

    /**
     * code is narrowed to one byte for CaptchaReq and sent as message type 0x1241.
     */
    public int sendCaptcha(String uid, int code, int type) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x1241, IOTCProtocol.CaptchaReq.build(0, (byte) code));
        }
        return 0;
    }

    /**
     * The stream select (0x4117) is sent on every call. The 0x1FF start request is sent only while
     * the session is not marked started, and setStarted(true) then stops later calls from
     * repeating it until stopStream clears the mark. startShow(0, true) also runs on every call.
     */
    public void selectStream(String uid, int stream, int value) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4117, IOTCProtocol.StreamSelectReq.build((byte) stream, value));
            if (!camera.isStarted()) {
                camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(stream));
                camera.setStarted(true);
            }
            camera.startShow(0, true);
        }
    }

    /**
     * The payload is eight bytes: zeros at offsets 0..3 and -1 (all bits set) at 4..7, sent as
     * message 0x4042.
     */
    public int requestAllChannels(String uid, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[8];
            System.arraycopy(ByteUtil.intToBytes(-1), 0, data, 4, 4);
            camera.sendIOCtrl(0, 0x4042, data);
        }
        return 0;
    }

    public int setAlarmEnabled(String uid, int iEnabled) {
        return 0;
    }

    /**
     * The given array is sent unchanged as message type 0x2126.
     */
    public int sendRawPack(String uid, byte[] strAccType, int dataLength, int packInfo) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2126, strAccType);
        }
        return 0;
    }

    /**
     * The payload is an empty byte array.
     */
    public void requestIoTInfo(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4132, "".getBytes());
        }
    }

    public void sendPtzControl(String uid, int channel, int command) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // command is narrowed to one byte; the speed is fixed at 4, the channel goes last (as in goPreset).
            camera.sendIOCtrl(0, 0x1001, IOTCProtocol.PtzCommandReq.build((byte) command, (byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) channel));
        }
    }

    /**
     * The payload is the int 0 as four bytes, sent as message type 0x212E.
     */
    public int requestIotConfig(String uid, int value) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x212E, ByteUtil.intToBytes(0));
        }
        return 0;
    }

    public int checkCaptcha(String uid, int value) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    /**
     * Sends a one-space payload as message type 0x2180.
     */
    public void requestDeviceState(String uid, int value) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2180, " ".getBytes());
        }
    }

    public void setChannelSwitch(String uid, int iEnabled, int iEventInterval) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[4];
            // marker 0x8888 followed by the value, both as shorts
            System.arraycopy(ByteUtil.shortToBytes((short) 0x8888), 0, data, 0, 2);
            // iEnabled is narrowed to a short before packing, so 70000 is sent as 4464 (70000 -
            // 65536).
            System.arraycopy(ByteUtil.shortToBytes((short) iEnabled), 0, data, 2, 2);
            camera.sendIOCtrl(0, 0x21E2, data);
        }
    }

    public int requestInfo(String uid) {
        return 0;
    }

    /**
     * Sends a ChannelSettingReq with state narrowed to one byte, as type 0x386. This is the same
     * builder setMotionDetect uses with type 0x38A.
     */
    public int getSchedule(String uid, int state, int isEnabled) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x386, IOTCProtocol.ChannelSettingReq.build(0, (byte) state));
        }
        return 0;
    }

    /**
     * ExposurePlanReq gets iEnabled as a short. CmdBuilder wraps the result with code 0x4119,
     * length 20 and flag 1, and that block is then sent inside another 0x4119 message.
     */
    public void setExposurePlan(String uid, int iEnabled, int iPlanNum, int iExposure, int iLowQ) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(0x4119, 20, 0x00, 0x01, IOTCProtocol.ExposurePlanReq.build((short) iEnabled, iPlanNum, iExposure, iLowQ)));
        }
    }

    /**
     * Sets the callback on each session that is in cameraList at the time of the call. A session
     * added later keeps whatever it had, so this must be called again after new devices are added.
     * notifyStatus, notifyEvent, notifyUpdate, notifyCameras and setCallback work by the same
     * rule.
     */
    public void notifyListeners(final ExtendedCallback callback) {
        for (int i = 0; i < cameraList.size(); i++) {
            final IotcSession camera = cameraList.get(i);
            camera.setExtendedCallback(callback);
        }
    }

    public int setStatus(String uid, int value, int status) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    /**
     * type, content and left are each narrowed to one byte for DataInitReq and sent as message
     * 0x2124.
     */
    public int sendDataInit(String uid, int type, int content, int left, int extra) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2124, IOTCProtocol.DataInitReq.build((byte) type, (byte) content, (byte) left));
        }
        return 0;
    }

    /**
     * sendStopVideo sends code 0x21F6 bare; here it is wrapped by CmdBuilder inside 0x4119, with
     * the one-space payload.
     */
    public void requestThumbnail(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(0x21F6, 0, 0, 0, " ".getBytes()));
        }
    }

    public void setUserAccount(String uid, String userName, String password) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            // The block is 292 zero bytes. Bytes 0..3 and everything after the password slot stay
            // zero. A name of 127 bytes, or any longer one, copies 127 bytes, so byte 131 (and
            // byte 259 for the password) is always left zero.
            byte[] btmpData = new byte[292];

            // user name at offset 4, password at offset 132, each at most 127 bytes
            byte[] tmpByte1 = userName.getBytes();
            // getBytes uses the platform default charset, so the limit counts bytes, not
            // characters. For example, 64 characters that encode to two bytes each already make
            // 128 bytes and are cut to 127.
            if (tmpByte1.length < 128) {
                System.arraycopy(tmpByte1, 0, btmpData, 4, tmpByte1.length);
            } else {
                System.arraycopy(tmpByte1, 0, btmpData, 4, 127);
            }
            byte[] tmpByte2 = password.getBytes();
            if (tmpByte2.length < 128) {
                System.arraycopy(tmpByte2, 0, btmpData, 132, tmpByte2.length);
            } else {
                System.arraycopy(tmpByte2, 0, btmpData, 132, 127);
            }

            mySess.sendIOCtrl(0, 0x5003, btmpData);
        }
    }

    public int setOption(String uid, int value) {
        return 0;
    }

    /**
     * mode is narrowed to one byte for VideoModeReq and sent as message type 0x370.
     */
    public int setVideoMode(String uid, int mode, int isEnabled) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x370, IOTCProtocol.VideoModeReq.build(0, (byte) mode));
        }
        return 0;
    }

    /**
     * The payload is 16 bytes, with 0x501 at offset 0 and zeros after it. It is sent as a bare
     * 0x4119 without CmdBuilder. setDdnsAccount and setPresetTransform use 0x502 and 0x503 in the
     * same leading slot.
     */
    public void requestIoTList(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[16];
            byte[] command = ByteUtil.intToBytes(0x501);
            System.arraycopy(command, 0, data, 0, command.length);
            camera.sendIOCtrl(0, 0x4119, data);
        }
    }

    public void setRecordHelper(String did, RecordHelperMp4v2 recorder) {
        Log.i(getClass().getSimpleName(), "setRecodeHelper");
        if (isBlocked(did)) {
            return;
        }
        IotcSession player = findCamera(did);
        if (player != null) {
            // Channel 0's buffered frames are dropped through clearChannelBuffer before the helper
            // is attached, so the helper only receives frames that arrive after this call.
            clearChannelBuffer(did);
            player.setRecordHelper(recorder);
        }
    }

    public int requestStatus(String uid) {
        return 0;
    }

    /**
     * ssid and password are encoded with the default charset, and mode and encType are narrowed to
     * single bytes. The request is sent as message type 0x342.
     */
    public int setWifi(String uid, String ssid, String password, int mode, int encType, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x342,
                      IOTCProtocol.WifiSetReq.build(ssid.getBytes(),
                           password.getBytes(),
                           (byte) mode,
                           (byte) encType));
        }
        return 0;
    }

    /**
     * Passes the same info object to each session currently in the list, with no uid filter.
     */
    public void notifyCameras(final IotcCallbackMarker info) {
        for (IotcSession camera : cameraList) {
            camera.setStateInfo(info);
        }
    }

    public int setSmtpConfig(String uid, String userName, int iEnabled, String smtpServer, String smtpPort, int iWaitInterval, String iMailInfo, String iMailType, String iTime, String iWeek, String iHost) {
        return 0;
    }

    /**
     * The low byte of iValue goes at byte 0 of a 4-byte block, sent as message type 0x2820.
     */
    public int setSwitchValue(String uid, int iValue) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[4];
            data[0] = (byte) iValue;
            camera.sendIOCtrl(0, 0x2820, data);
        }
        return 0;
    }

    public void getLastUpdateState(String uid, int cmd) {
        AppLog.detail(getClass().getSimpleName(), "getLastUpdateState");
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x21F0, " ".getBytes());
        }
    }

    /**
     * Only sets the session's savingVideo field. Nothing is sent to the device.
     */
    public void setSavingVideo(String uid, boolean isSavingLocal) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.savingVideo = isSavingLocal;
        }
    }

    public int getStatus() {
        return 0;
    }

    /**
     * Adds a new camera or reconnects an existing one.
     *
     * @param name Camera name
     * @param did Device ID
     * @param username Login username
     * @param password Login password
     * @param extra Unused
     * @return 0
     */
    public int addCamera(String name, String did, String username, String password, String extra) {
        if (isBlocked(did)) {
            return 0;
        }

        IotcSession camera = findCamera(did);
        // An existing session is reconnected in place and marked connectRequested. Its receiver
        // and auto-connect setting stay as they were.
        if (camera != null) {
            AppLog.trace("main", " Start devuser P2p did =" + did);
            AppLog.trace("main", "CameraList.  StartPPPP did =" + did);
            camera.connect(did);
            camera.connectRequested = true;
            camera.startChannel(0, username, password);
        } else {
            // A new session gets this manager as its receiver before it connects, so the first
            // replies already reach onIoCtrl. It is added to cameraList only after connect and
            // startChannel have returned, so findCamera cannot see it during those two calls.
            IotcSession cameraNew = new IotcSession(name, did, username, password);
            cameraNew.setReceiver(this);
            cameraNew.connect(did);
            cameraNew.setAutoConnect(true);
            cameraNew.startChannel(0, username, password);
            cameraList.add(cameraNew);
            AppLog.trace("main", "CameraList.add(addcamera); did =" + did);
        }
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x402C.
     */
    public void requestTalkback(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x402C, new byte[4]);
        }
    }

    /**
     * The whole data array is sent as message 0x2136 and size is not applied here. The
     * four-argument overload below trims the array before calling this one.
     */
    public void sendTalkData(String uid, byte[] data, int size) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2136, data);
        }
    }

    public int setCloudConfig(String uid, String username, String password, String device, String url, String tag, int source, int mask, int item7) {
        return 0;
    }

    /**
     * Opens AV channel 0 with the cached account and password, but only when the session is not
     * marked started. Unlike startNvrLive, it sends no stream request. The uid must be in
     * DeviceListFragment's cache, otherwise reading account from the null lookup throws a
     * NullPointerException.
     */
    public int connectNvr(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null && !camera.isStarted()) {
            AppLog.i(getClass().getSimpleName(), "发送NVR链接命令！！！！   nvrChannel = " + 0);
            camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
        }
        return 0;
    }

    public void requestGuardList(String uid, int i, String name, int del, int start, int size) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // The block is 84 bytes: 0x411C at offset 0, i at 4, the name at 8..71 (cut to 64
            // bytes), del at 72, start at 76 and size at 80. A name of exactly 64 bytes fills its
            // slot with no zero after it.
            byte[] payload = new byte[84];
            byte[] command = ByteUtil.intToBytes(0x411C);
            byte[] preset = ByteUtil.intToBytes(i);
            byte[] siteName = name.getBytes();
            byte[] intDle = ByteUtil.intToBytes(del);
            byte[] intCh = ByteUtil.intToBytes(start);
            byte[] linrId = ByteUtil.intToBytes(size);
            System.arraycopy(command, 0, payload, 0, 4);
            System.arraycopy(preset, 0, payload, 4, 4);
            if (siteName.length <= 64) {
                System.arraycopy(siteName, 0, payload, 8, siteName.length);
            } else {
                System.arraycopy(siteName, 0, payload, 8, 64);
            }

            System.arraycopy(intDle, 0, payload, 72, 4);
            System.arraycopy(intCh, 0, payload, 76, 4);
            System.arraycopy(linrId, 0, payload, 80, 4);

            camera.sendIOCtrl(0, 0x411C, payload);
        }
    }

    /**
     * Writes iotcListener directly on each session that is listed now. Sessions added afterwards
     * do not get it.
     */
    public void setCallback(IotcListener callback) {
        for (int i = 0; i < cameraList.size(); i++) {
            cameraList.get(i).iotcListener = callback;
        }
    }

    public int setMode(String uid, int mode) {
        return 0;
    }

    /**
     * When the session is not marked started, AV channel 0 is opened and the 0x1FF start and
     * startShow run first; the started mark is not set here. The 0x200 request for chn is sent on
     * every call. The cached-device lookup has the same precondition as in connectNvr.
     */
    public int startAudio(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            if (!camera.isStarted()) {
                AppLog.event("main", "发送链接命令！！！！");
                camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
                camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(chn));
                camera.startShow(0, true);
            }
            camera.sendIOCtrl(0, 0x200, IOTCProtocol.AVStreamReq.build(chn));
        }
        return 0;
    }

    /**
     * The payload is the code 0x4118 itself, as four bytes.
     */
    public void requestSubDeviceCount(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4118, ByteUtil.intToBytes(0x4118));
        }
    }

    public void getPtzTiming(String uid) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x403C, new byte[4]);
        }
    }

    public int setImageParams(String uid, int item1, int item2, int item3, int item4, int item5, int item6, int item7, int item8, int item9) {
        return 0;
    }

    public int startNvrLive(String uid, int videoQuality, int nvrChannel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // Order matters here. AV channel 0 is started and 0x1FF and startShow are sent before
            // the 0x4014 live request for nvrChannel. Afterwards, playback time is reset to -1,
            // buffered frames are dropped and live mode is set, so no old playback data mixes into live.
            if (!camera.isStarted()) {
                AppLog.i(getClass().getSimpleName(), "发送NVR链接命令！！！！   nvrChannel = " + nvrChannel);
                camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
                camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(videoQuality));
                camera.startShow(0, true);
            }
            camera.sendIOCtrl(0, 0x4014, IOTCProtocol.NvrCommand.buildLive(nvrChannel, videoQuality));
            // The stored quality is read by liveQuality, which reopenStream and reconnectChannel
            // pass back into this method.
            camera.setStreamQuality(videoQuality);
            camera.setPlaybackTime(-1L);
            camera.clearBuffer(0);
            camera.setLiveMode(true);
        }
        return 0;
    }

    public void setZoneConfig(String did, List<Integer> ints) {
        if (isBlocked(did)) {
            return;
        }
        IotcSession mySess = findCamera(did);
        if (mySess != null) {
            // The size is 4 bytes per value plus 4 for the leading 0x4120, so three values give 16
            // bytes with the values at offsets 4, 8 and 12. An empty list sends only the code. A
            // null element throws a NullPointerException at intValue.
            byte[] btmpData = new byte[ints.size() * 4 + 4];

            System.arraycopy(ByteUtil.intToBytes(0x4120), 0, btmpData, 0, 4);

            for (int i = 0; i < ints.size(); i++) {
                System.arraycopy(ByteUtil.intToBytes(ints.get(i).intValue()), 0, btmpData, i * 4 + 4, 4);
            }
            mySess.sendIOCtrl(0, 0x4120, btmpData);
        }
    }

    /**
     * Opens AV channel 0 on every call, with no started check, and then asks for the NVR channel's
     * audio with channel and pps.
     */
    public void startAudioFromNvr(String strUid, int channel, int pps) {
        AppLog.log("startAudioFromNvr  nvrChannel:" + channel + "streamType:" + pps);
        if (isBlocked(strUid)) {
            return;
        }
        IotcSession mySess = findCamera(strUid);
        if (mySess != null) {
            mySess.startChannel(0, DeviceListFragment.findDeviceInCache(strUid).account, DeviceListFragment.findDeviceInCache(strUid).password);
            mySess.sendIOCtrl(0, 0x4018, IOTCProtocol.NvrCommand.buildAudio(channel, pps));
        }
    }

    public int requestState(String uid) {
        return 0;
    }

    /**
     * Opens channel 0, sends 0x1FF and startShow, then sends a 0x31C RecordPlayReq whose third
     * argument is 16. stopRecordPlay uses 1 there, pauseRecordPlay 0, resumeRecordPlay 8 and
     * seekRecordPlay 6. time is cast to int, so a value above Integer.MAX_VALUE wraps. Live mode
     * is left as it was.
     */
    public int startRecordPlay(String uid, long time, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
            camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(0));
            camera.startShow(0, true);
            camera.sendIOCtrl(0, 0x31C, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 16, ByteUtil.intToBytes(0)));
            camera.setPlaybackTime(-1L);
            camera.setPaused(false);
        }
        return 0;
    }

    /**
     * The block is 12 bytes: the code 0x411A at offset 0, value at 4 and option at 8.
     */
    public void setParameterPair(String uid, int value, int option) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[12];
            byte[] command = ByteUtil.intToBytes(0x411A);
            byte[] intValue = ByteUtil.intToBytes(value);
            byte[] intOption = ByteUtil.intToBytes(option);
            System.arraycopy(command, 0, data, 0, 4);
            System.arraycopy(intValue, 0, data, 4, 4);
            System.arraycopy(intOption, 0, data, 8, 4);
            camera.sendIOCtrl(0, 0x411A, data);
        }
    }

    /**
     * Stops listening on channel 0. stopListening below uses the chn that is passed in instead. An
     * exception is printed and the method still returns 0.
     */
    public int stopDefaultListening(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.stopListening(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int checkFeatures(String uid) {
        return 0;
    }

    /**
     * Uses the same start sequence as startRecordPlay, but the request is 0x4022 from
     * buildPlayback with mode second and 16 third. pausePlayback uses 0 in the third slot,
     * resumePlayback 8 and stopPlayback 1; seekPlayback uses 6 through buildPlaybackWithMode. This
     * method also switches live mode off.
     */
    public int startPlayback(String uid, long time, int mode) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
            camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(0));
            camera.startShow(0, true);
            camera.sendIOCtrl(0, 0x4022, IOTCProtocol.NvrCommand.buildPlayback(time, mode, 16));
            camera.setPlaybackTime(-1L);
            camera.setPaused(false);
            camera.setLiveMode(false);
        }
        return 0;
    }

    public int rebootDevice(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession session = findCamera(uid);
        if (session != null)
            session.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(0x408, 0, 0, 0, " ".getBytes()));
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x403E.
     */
    public void getAlarmSchedule(String sId) {
        if (isBlocked(sId)) {
            return;
        }

        IotcSession session = findCamera(sId);
        if (session != null) {
            session.sendIOCtrl(0, 0x403E, new byte[4]);
        }
    }

    public int setImageConfig(String uid, int ledMode, int Saturation, int Definition, int Brightness, int Gain, int denoiseMode, int denoiseLevel, int item9, int item10, int hue, int mirrorFlipSign, int whiteBalanceMode, int YBrightDenoiseLevel, int contrastGain, int colorNoise, int item15, int item16, int algorithmType, int AWB_RGain_C, int AWB_BGain_C, int horizontalCorrection, int verticalCorrection, int expCompensation, int agcGain, int nDayNightMode, int infraredSwitchTime) {
        return 0;
    }

    /**
     * Works like startPlayback but with message 0x4104 and buildMp4Playback. frameType takes the
     * second slot and 16 the third, matching 0 for pause, 8 for resume and 1 for stop in
     * pauseMp4Playback, resumeMp4Playback and stopMp4Playback.
     */
    public int startMp4Playback(String uid, long time, int chn, int frameType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.startChannel(0, DeviceListFragment.findDeviceInCache(uid).account, DeviceListFragment.findDeviceInCache(uid).password);
            camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(0));
            camera.startShow(0, true);
            camera.sendIOCtrl(0, 0x4104, IOTCProtocol.NvrCommand.buildMp4Playback(time, frameType, 16));
            camera.setPlaybackTime(-1L);
            camera.setPaused(false);
            camera.setLiveMode(false);
        }
        return 0;
    }

    public void requestVersion(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4108, new byte[4]);
        }
    }

    /**
     * Speaking starts on channel 0 first. An exception there is printed and does not prevent the
     * 0x401A request, which is built with 0 and sent next.
     */
    public void startTalk(String uid, int sensorChannel) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession session = findCamera(uid);
        if (session != null) {
            try {
                session.startSpeaking(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            session.sendIOCtrl(0, 0x401A, IOTCProtocol.NvrCommand.buildTalk(0));
        }
    }

    public int setContext(Context context) {
        return 0;
    }

    /**
     * Sends an AVStreamReq built with 0 as message type 0x2817.
     */
    public int requestMotionDetect(String uid, int i) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2817, IOTCProtocol.AVStreamReq.build(0));
        }
        return 0;
    }

    public void requestFirmwareInfo(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4034, new byte[4]);
        }
    }

    /**
     * Only changes the session's stream type; no message is sent.
     */
    public void setStreamType(String uid, int startType) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession session = findCamera(uid);
        if (session != null) {
            session.setStreamType(startType);
        }
    }

    /**
     * Sends message 0x302 with stream 0. stopSpeakerStream sends 0x303 with the same payload.
     */
    public int startSpeakerStream(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.sendIOCtrl(0, 0x302, IOTCProtocol.AVStreamReq.build(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int stopCamera(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        final IotcSession camera = findCamera(uid);

        if (camera != null) {
            AppLog.trace("main", "CameraList.  StopPPPP did =" + uid);
            // On the main thread, disconnect runs on a new thread and this method returns before
            // it finishes. On any other thread it runs on the caller's thread. In both cases the
            // session stays in cameraList; removeCamera is what takes it out.
            if (isMainThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        camera.disconnect();
                    }
                }).start();
            } else {
                camera.disconnect();
            }

        } else {
            // An unknown uid still gets a disconnect through a throwaway IotcSession with null
            // name and credentials. That device is never added to cameraList.
            final IotcSession cameraTemp = new IotcSession(null, uid, null, null);
            if (isMainThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cameraTemp.disconnect();
                    }
                }).start();
            } else {
                cameraTemp.disconnect();
            }
        }
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x4002.
     */
    public void requestDeviceInfo(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4002, new byte[4]);
        }
    }

    /**talk request to stop*/
    public int stopTalk(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        // Stops speaking on channel 0 whatever chn is. stopSpeaking below passes chn through.
        if (camera != null) {
            try {
                camera.stopSpeaking(0);
                AppLog.verbose(getClass().getSimpleName(), "talk request stop" + " Channel = " + 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Listening always starts on channel 0, and exceptions are printed and swallowed.
     */
    public int startListening(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.startListening(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int stopAndStart(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // Sends 0x201 and 0x2FF, stops the view, then sleeps 100 ms on the calling thread
            // before it checks the recorder. The sleep blocks whichever thread calls this,
            // including the main thread. If the recorder is saving, stopRecording(0, true) ends
            // it.
            camera.sendIOCtrl(0, 0x201, IOTCProtocol.AVStreamReq.build(0));
            camera.sendIOCtrl(0, 0x2FF, IOTCProtocol.AVStreamReq.build(0));
            camera.stopShow(0);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (camera.getRecordHelper().isSavingVideo()) {
                camera.stopRecording(0, true);
            }
        }
        return 0;
    }

    public void requestHardwareInfo(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4032, new byte[4]);
        }
    }

    /**
     * Sets the status callback on the sessions listed now, following the same rule as
     * notifyListeners.
     */
    public void notifyStatus(final ExtendedCallback callback) {
        for (int i = 0; i < cameraList.size(); i++) {
            final IotcSession camera = cameraList.get(i);
            camera.setStatusCallback(callback);
        }
    }

    /**
     * Unlike stopDefaultListening, this passes chn through to the session.
     */
    public int stopListening(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.stopListening(chn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int stopNvrAudio(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // The NVR's sound stops (0x4016, the end of startAudioFromNvr's 0x4018); the picture
            // goes on in live mode.
            camera.sendIOCtrl(0, 0x4016, new byte[4]);
        }
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x4020.
     */
    public void requestRecordTrigger(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4020, new byte[4]);
        }
    }

    /**
     * There is no isBlocked check. The reply, type 0x2814, goes through onIoCtrl to NoteManager as
     * this session's timeline data.
     */
    public void requestRecordVideo(String uid, int channel, int startTime, int endTime) {
        IotcSession camera = findCamera(uid);
        if (camera == null) {
            return;
        }
        camera.sendIOCtrl(0, 0x2813, IOTCProtocol.RecordVideoReq.build(channel, startTime, endTime));
    }

    public int startSpeaking(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.startSpeaking(chn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends the 0x31C command 1, then the 0x2FF stop for stream 0, then stopShow. Unlike
     * stopStream, this does not clear the started mark.
     */
    public int stopRecordPlay(String uid, long time, int state) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x31C, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 1, ByteUtil.intToBytes(0)));
            camera.sendIOCtrl(0, 0x2FF, IOTCProtocol.AVStreamReq.build(0));
            camera.stopShow(0);
        }
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x402E.
     */
    public void connectAlarm(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x402E, new byte[4]);
        }
    }

    /**
     * Registers a session, with this manager as receiver and auto-connect on, without connecting
     * or opening a channel. It does nothing when the uid is already listed, so repeated calls keep
     * one session per uid.
     */
    public int addCameraIfAbsent(String name, String did, String username, String password) {
        if (!isBlocked(did) && findCamera(did) == null) {
            IotcSession cameraNew = new IotcSession(name, did, username, password);
            cameraNew.setReceiver(this);
            cameraNew.setAutoConnect(true);
            cameraList.add(cameraNew);
        }
        return 0;
    }

    public int stopSpeakerStream(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.sendIOCtrl(0, 0x303, IOTCProtocol.AVStreamReq.build(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends 0x4022 with time 0 and command 1, then stopShow. Live mode and playback time are left
     * as they are.
     */
    public int stopPlayback(String uid, int state) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4022, IOTCProtocol.NvrCommand.buildPlayback(0L, state, 1));
            camera.stopShow(0);
        }
        return 0;
    }

    /**
     * Asks with four zero bytes as message type 0x400C.
     */
    public void requestRecordState(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x400C, new byte[4]);
        }
    }

    public int removeUser(String userName) {
        return 0;
    }

    public int stopSpeaking(String uid, int chn) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            try {
                camera.stopSpeaking(chn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Also stores iqualcy as the session's stream quality, which liveQuality and switchChannel
     * read later.
     */
    public int stopMp4Playback(String uid, int iqualcy) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4104, IOTCProtocol.NvrCommand.buildMp4Playback(0L, iqualcy, 1));
            camera.setStreamQuality(iqualcy);
        }
        return 0;
    }

    /**
     * CmdBuilder gets code 0x0a, length 0, 0 in the third slot, flag 1 and an empty payload,
     * inside message 0x2130. getPresets uses code 0x02 with flag 0.
     */
    public void resetPresets(String sId, int i) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(0x0a, 0x00, 0x00, 0x01, "".getBytes()));
        }
    }

    public int readPacket(byte[] dataPacket, int timeOutMs, byte[] data1, int packetLen, int[] packetSize) {
        return 0;
    }

    /**
     * Hands pData, nLen and cardNum straight to the session's sendData, not through sendIOCtrl.
     */
    public int sendData(String uid, byte[] pData, int nLen, int cardNum) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendData(pData, nLen, cardNum);
        }
        return 0;
    }

    /**
     * The payload is the four bytes of fullSpeedVariable, sent as message type 0x41C5.
     */
    public void setFullSpeed(String uid, int fullSpeedVariable) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            byte[] data = new byte[4];
            System.arraycopy(ByteUtil.intToBytes(fullSpeedVariable), 0, data, 0, 4);
            camera.sendIOCtrl(0, 0x41C5, data);
        }
    }

    public void getPresets(String sId, int i) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(0x02, 0x00, 0x00, 0x00, "".getBytes()));
        }
    }

    public int verifyUser(String uid, String password) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    public int setServerInfo(String uid, String host, String port, String user, String password, String domain, String path) {
        return 0;
    }

    /**
     * A pass-through: buf is sent whole as message type cmd on AV channel 0.
     */
    public int sendCommand(String uid, int cmd, byte[] buf, int size, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession session = findCamera(uid);
        if (session != null) {
            session.sendIOCtrl(0, cmd, buf);
        }
        return 0;
    }

    /**
     * The payload is the code 0x2940 itself, as four bytes.
     */
    public void requestStatusReport(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2940, ByteUtil.intToBytes(0x2940));
        }
    }

    public int formatStorage(String uid, int storage) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x380, IOTCProtocol.FormatStorageReq.build(0));
        }
        return 0;
    }

    public int setNetworkConfig(String uid, int iNetWorkMode, String iFixIp, int iSubMask, int Gate, int Dns, int port, int httpPort, int enableDdns, String ddns_domain, String ddns_user, String ddns_pwd, String ddns_server, int option1, int option2, int option3, int option4, String remark) {
        return 0;
    }

    public int sendPacket(final String uid, final byte[] dataPacket, final int length) {
        return 0;
    }

    public void releaseChannel(String sId, int i) {
    }

    /**
     * There is no isBlocked check and no thread switch: disconnect runs on the caller's thread,
     * even the main thread, unlike stopCamera. The session stays listed.
     */
    public void disconnect(String uid) {
        IotcSession camera = findCamera(uid);
        if (camera == null) {
            return;
        }
        camera.disconnect();
    }

    /**
     * Sends 0x410C with the session's current play speed narrowed to a byte. state goes in the
     * second slot and 0 in the third. resumeFramePlay sends 0 and 8 there, and seekFramePlay sends
     * scanId and 6.
     */
    public int pauseFramePlay(String uid, int state, byte getDataType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x410C, IOTCProtocol.RecordPlayReq.buildFrameControl(0, state, 0,
                                                                           (byte) mySess.getPlaySpeed(), getDataType));
        }
        return 0;
    }

    public int writeData(String userName, byte[] data, int offset, int length) {
        return 0;
    }

    public void sendSetCameraName(String strUid, int iWifiPowerSave, int iPowerMode, int iSmartPowerSave, String strCamName) {
        if (isBlocked(strUid)) {
            return;
        }
        IotcSession mySess = findCamera(strUid);
        if (mySess != null) {
            // The block is 148 bytes: 0x4130 at offset 0, iWifiPowerSave at 4, the constant 3 at
            // 8, iPowerMode at 12, iSmartPowerSave at 16 and the name at 20..147. A name of 128
            // bytes or more is cut to 128, so a full slot has no zero after it.
            byte[] bCmdData = new byte[148];
            byte[] data = ByteUtil.intToBytes(0x4130);
            System.arraycopy(data, 0, bCmdData, 0, 4);
            data = ByteUtil.intToBytes(iWifiPowerSave);
            System.arraycopy(data, 0, bCmdData, 4, 4);
            data = ByteUtil.intToBytes(3);
            System.arraycopy(data, 0, bCmdData, 8, 4);
            data = ByteUtil.intToBytes(iPowerMode);
            System.arraycopy(data, 0, bCmdData, 12, 4);
            data = ByteUtil.intToBytes(iSmartPowerSave);
            System.arraycopy(data, 0, bCmdData, 16, 4);

            byte[] bName = strCamName.getBytes();
            if (bName.length >= 128) {
                System.arraycopy(bName, 0, bCmdData, 20, 128);
            } else {
                System.arraycopy(bName, 0, bCmdData, 20, bName.length);
            }
            mySess.sendIOCtrl(0, 0x4130, bCmdData);
        }
    }

    /**
     * Logs the session's status before and after a disconnect that runs on the caller's thread.
     * There is no isBlocked check.
     */
    public void quitDoorbell(String uid) {
        IotcSession camera = findCamera(uid);
        if (camera == null) {
            return;
        }
        AppLog.d("IOTCamera", "WTWAT_MainActivity>>>>>>>>>>>>>disconnect quitDoorbell start   " + camera.getStatus());
        camera.disconnect();
        AppLog.d("IOTCamera", "WTWAT_MainActivity>>>>>>>>>>>>>disconnect quitDoorbell end   " + camera.getStatus());
    }

    public int resumeFramePlay(String uid, int state, byte type) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x410C, IOTCProtocol.RecordPlayReq.buildFrameControl(0, 0, 8,
                                                                           (byte) mySess.getPlaySpeed(), type));
        }
        return 0;
    }

    public int setAppKey(byte[] appId, byte[] appKey, int appIdLength, int appKeyLength) {
        return 0;
    }

    /**
     * Sends the same 0x2813 request as requestRecordVideo, keyed by nvrChn, and its reply takes
     * the same path through onIoCtrl.
     */
    public void requestNvrRecordVideo(String sId, int i, int nvrChn, int startTime, int endTime) {
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            AppLog.log(String.format(" NVRcmd.starttime[%d]  NVRcmd.endtime[%d] channel[%d]", Integer.valueOf(startTime),
                    Integer.valueOf(endTime), Integer.valueOf(nvrChn)));
            camera.sendIOCtrl(0, 0x2813, IOTCProtocol.RecordVideoReq.build(nvrChn, startTime, endTime));
        }
    }

    public int addUser(String uid) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    /**
     * Sends 0x4112 with the stored play speed narrowed to a byte. The third argument is 0 here;
     * resumeEventPlay uses 8 and seekEventPlay 6.
     */
    public int pauseEventPlay(String uid, int state) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4112, IOTCProtocol.RecordPlayReq.buildEventControl(0, state, 0,
                                                                            (byte) mySess.getPlaySpeed()));
        }
        return 0;
    }

    /**
     * The AlarmInfo object is packed whole by NvrCommand.buildAlarmInfo and sent as message
     * 0x4004.
     */
    public void setAlarmInfo(String sId, AlarmInfo info) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4004,
                      IOTCProtocol.NvrCommand.buildAlarmInfo(info));
        }
    }

    /**
     * Two 0x4110 requests go out back to back, one from build and one from buildNext, with the
     * same arguments. Replies of type 0x4111 feed the timeline in onIoCtrl, as 0x2814 replies do.
     */
    public void requestRecordPosition(String sId, int i, int nvrChn, int startTime, int endTime) {
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            AppLog.log(String.format(" NVRcmd.starttime[%d]  NVRcmd.endtime[%d] channel[%d]", Integer.valueOf(startTime),
                    Integer.valueOf(endTime), Integer.valueOf(nvrChn)));
            camera.sendIOCtrl(0, 0x4110,
                      IOTCProtocol.RecordPosReq.build(nvrChn, startTime, endTime));
            camera.sendIOCtrl(0, 0x4110,
                      IOTCProtocol.RecordPosReq.buildNext(nvrChn, startTime, endTime));
        }
    }

    public int deleteUser(String uid) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    public int resumeEventPlay(String uid, int state) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4112, IOTCProtocol.RecordPlayReq.buildEventControl(0, state, 8,
                                                                            (byte) mySess.getPlaySpeed()));
        }
        return 0;
    }

    public void setDdnsAccount(String did, String username, String psd) {
        if (isBlocked(did)) {
            return;
        }
        IotcSession mySess = findCamera(did);
        if (mySess != null) {
            // The block is 72 bytes: 0x502 at offset 0, the constant 56 at 4, zeros at 8..23, the
            // user name at 24..47 and the password at 48..71. Each text is cut to 24 bytes, and
            // one of exactly 24 fills its slot with no zero after it. It is sent as a bare 0x4119.
            byte[] btmpData = new byte[72];

            byte[] bCmdData = ByteUtil.intToBytes(0x502);
            byte[] bUsernameInfo = ByteUtil.intToBytes(56);
            byte[] bRevUsername = username.getBytes();
            byte[] bRevCmdData = psd.getBytes();

            System.arraycopy(bCmdData, 0, btmpData, 0, bCmdData.length);
            System.arraycopy(bUsernameInfo, 0, btmpData, 4, bUsernameInfo.length);

            if (bRevUsername.length <= 24) {
                System.arraycopy(bRevUsername, 0, btmpData, 24, bRevUsername.length);
            } else {
                System.arraycopy(bRevUsername, 0, btmpData, 24, 24);
            }

            if (bRevCmdData.length <= 24) {
                System.arraycopy(bRevCmdData, 0, btmpData, 48, bRevCmdData.length);
            } else {
                System.arraycopy(bRevCmdData, 0, btmpData, 48, 24);
            }

            mySess.sendIOCtrl(0, 0x4119, btmpData);
        }
    }

    /**
     * Sends a one-space payload as message type 0x21E0.
     */
    public void requestDeviceStatus(String uid, int i) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession session = findCamera(uid);
        if (session != null)
            session.sendIOCtrl(0, 0x21E0, " ".getBytes());
    }

    /**
     * start and end are passed as longs, while event and state are narrowed to single bytes.
     * channel only appears in the log line.
     */
    public int getEventList(String uid, long start, long end, int event, int state, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2120,
                      IOTCProtocol.EventListReq.build(0, start, end, (byte) event, (byte) state));
            AppLog.i(getClass().getSimpleName(), "getEventList start = " + start + ", end = " + end + ", event = " + event + ", channel = " + channel + ", state = " + state);
        }
        return 0;
    }

    public int pausePlayback(String uid, long time, int flag) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4022, IOTCProtocol.NvrCommand.buildPlayback(0L, flag, 0));
        }
        return 0;
    }

    /**
     * The NvrUser is packed by NvrUserCmd.buildRecordList and sent as message 0x400A.
     */
    public void getRecordList(String uid, NvrUser user) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x400A,
                      IOTCProtocol.NvrUserCmd.buildRecordList(user));
        }
    }

    /**
     * Returns the first list entry whose uid equals strUid exactly, or null if none matches. An
     * empty strUid never matches, and entries with an empty uid are skipped. The result is
     * assigned to IotcSession variables throughout, so IotcSession is used here as an
     * IotcSession.
     */
    public IotcSession findCamera(String strUid) {
        // addCamera and addCameraIfAbsent add a session only when this lookup returns null. That
        // keeps one session per uid for sessions added through them.
        for (int i = 0; i < cameraList.size(); i++) {
            IotcSession camera = cameraList.get(i);
            if (!StringUtils.isEmpty(strUid) && !StringUtils.isEmpty(camera.getUid())) {
                if (camera.getUid().equals(strUid)) {
                    return camera;
                }
            }
        }
        return null;
    }

    public int getUser(String uid) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    public int pauseMp4Playback(String uid, long time, int flag) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4104, IOTCProtocol.NvrCommand.buildMp4Playback(0L, flag, 0));
        }
        return 0;
    }

    /**
     * The name is encoded with the default charset and packed with position by
     * PresetReq.buildPreset. CmdBuilder wraps it with code 6, length 0x24, the channel and flag 1,
     * inside message 0x2130. updatePreset uses code 5 with channel 0, and replacePreset uses code
     * 7.
     */
    public void addPreset(String strUid, int channel, String strPresetName, int position) {
        Log.i("preset", " addPreset -- name = " + strPresetName + " , position = " + position);
        if (isBlocked(strUid)) {
            return;
        }
        IotcSession mySess = findCamera(strUid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x2130,
                      IOTCProtocol.CmdBuilder.build(6, 0x24, channel, 0x01,
                                   IOTCProtocol.PresetReq.buildPreset(strPresetName.getBytes(), position)));
        }
    }

    /**
     * Sends a PtzCommandReq with command 0x0c and the preset index in its third byte, as message
     * 0x1001. An index above 255 wraps, so 256 is sent as 0.
     */
    public void goPreset(String strUid, int channel, int presetIndex) {
        Log.i("preset", "goPreset -- index = " + presetIndex);
        if (isBlocked(strUid)) {
            return;
        }
        IotcSession mySess = findCamera(strUid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x1001, IOTCProtocol.PtzCommandReq.build((byte) 0x0c, (byte) 0x00, (byte) presetIndex, (byte) 0x00, (byte) 0, (byte) channel));
        }
    }

    /**
     * Two messages, 0x340 and 0x2800, are sent with identical WifiListReq payloads.
     * requestWifiScan calls this method with channel 0.
     */
    public int requestWifiList(String uid, int channel) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x340, IOTCProtocol.WifiListReq.build());
            camera.sendIOCtrl(0, 0x2800, IOTCProtocol.WifiListReq.build());
        }
        return 0;
    }

    public int pauseRecordPlay(String uid, long time, int playType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x31C,
                      IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 0, ByteUtil.intToBytes(0)));
        }
        return 0;
    }

    /**
     * CmdBuilder gets code 0x08, length 0x24, channel 0 and flag 1 around PresetReq.buildGuard,
     * with duration passed before speed. editGuardsPreset uses code 0x09.
     */
    public void addGuardsPreset(String sId, String presetName, int index, int duration, int speed, int extra) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(0x08, 0x24, 0x00, 0x01, IOTCProtocol.PresetReq.buildGuard("NVR - addGuardsPreset", index, duration, speed, presetName)));
        }
    }

    public int preparePlayback(String uid) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    public int resumeRecordPlay(String uid, long time, int flag) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x31C, IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 8, ByteUtil.intToBytes(0)));
        }
        return 0;
    }

    /**
     * Clears only channel 0's buffer.
     */
    public int clearChannelBuffer(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession player = findCamera(uid);
        if (player != null) {
            player.clearBuffer(0);
        }
        return 0;
    }

    /**
     * Returns false for every id, so each isBlocked guard in this class lets the call through.
     */
    public boolean isBlocked(String sessId) {
        return false;
    }

    /**
     * The last argument is the default time zone's raw offset in seconds. getRawOffset returns
     * milliseconds and ignores daylight saving, so UTC+8 gives 28800000 / 1000 = 28800, and UTC-5
     * gives -18000.
     */
    public int controlPlayback(String uid, int result, int errorCode, int subChn, long time, long oldTime) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4026,
                      IOTCProtocol.NvrCommand.buildPlaybackControl(result, errorCode, subChn, time, oldTime, TimeZone.getDefault().getRawOffset() / 1000));
        }
        return 0;
    }

    public int resumePlayback(String uid, long time, int flag) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4022, IOTCProtocol.NvrCommand.buildPlayback(0L, flag, 8));
        }
        return 0;
    }

    /**
     * 修改设备名
     * @param strUid
     * @param name
     */
    public void setDeviceName(String strUid, String name) {
        if (isBlocked(strUid)) {
            return;
        }
        IotcSession mySess = findCamera(strUid);
        if (mySess != null) {
            // The block is 260 bytes: 0x290A at offset 0 and the name at 4..259. A name of 256
            // bytes or more is cut to 256 and then has no trailing zero.
            byte[] data = new byte[4 + 256];
            byte[] command = ByteUtil.intToBytes(0x290A);
            byte[] strName = name.getBytes();
            System.arraycopy(command, 0, data, 0, 4);
            if (strName.length < 256) {
                System.arraycopy(strName, 0, data, 4, strName.length);
            } else {
                System.arraycopy(strName, 0, data, 4, 256);
            }
            mySess.sendIOCtrl(0, 0x290A, data);
        }
    }

    public void afterNvrLogin(String sessId) {
        if (!isBlocked(sessId)) {
            findCamera(sessId);
        }
    }

    /**
     * Asks with four zero bytes as message type 0x4036.
     */
    public void deleteSubDevice(String sessId) {
        if (isBlocked(sessId)) {
            return;
        }

        IotcSession camera = findCamera(sessId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4036, new byte[4]);
        }
    }

    public int resumeMp4Playback(String uid, long time, int flag) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4104, IOTCProtocol.NvrCommand.buildMp4Playback(0L, flag, 8));
        }
        return 0;
    }

    /**
     * The block is 8 bytes: 0x4136, then iIPSubDevID. deleteSubDeviceEntry has the same shape with
     * 0x4134.
     */
    public void requestSubDeviceName(String sId, int iIPSubDevID) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            byte[] data = new byte[8];
            System.arraycopy(ByteUtil.intToBytes(0x4136), 0, data, 0, 4);
            System.arraycopy(ByteUtil.intToBytes(iIPSubDevID), 0, data, 4, 4);
            mySess.sendIOCtrl(0, 0x4136, data);
        }
    }

    public void updatePreset(String uid, int channel, String presetName, int position) {
        Log.i("preset", " rePreset -- name = " + presetName + " , position = " + position);
        if (isBlocked(uid)) {
            return;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x2130,
                      IOTCProtocol.CmdBuilder.build(5, 0x24, 0x00, 0x01, IOTCProtocol.PresetReq.buildPreset(presetName.getBytes(), position)));
        }
    }

    public int getSubDevices(String sessId) {
        if (!isBlocked(sessId)) {
            findCamera(sessId);
        }
        return 0;
    }

    /**
     * times is sent as its low byte but stored whole with setPlaySpeed. For example, times = 300
     * sends 44 (300 & 0xff), while getPlaySpeed later returns 300 and pauseEventPlay casts it to a
     * byte again. curTime is cut to int. Buffer 0 is cleared right after the request.
     */
    public int seekEventPlay(String uid, int playMode, int scanId, long curTime, long startime, int times, byte getDataType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4112,
                      IOTCProtocol.RecordPlayReq.buildEventControl((int) curTime, scanId, 6, (byte) (times & 0xff)));
            camera.clearBuffer(0);
            camera.setPlaySpeed(times);
            camera.setPlaybackTime(curTime);
            camera.setPaused(false);
            camera.setLiveMode(false);
        }
        return 0;
    }

    public void deleteSubDeviceEntry(String sId, int iIPSubDevID) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            byte[] data = new byte[8];
            System.arraycopy(ByteUtil.intToBytes(0x4134), 0, data, 0, 4);
            System.arraycopy(ByteUtil.intToBytes(iIPSubDevID), 0, data, 4, 4);
            mySess.sendIOCtrl(0, 0x4134, data);
        }
    }

    public void editGuardsPreset(String uid, int channel, String presetName, int index, int duration, int speed) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession session = findCamera(uid);
        if (session != null) {
            session.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(0x09, 0x24, 0x00, 0x01, IOTCProtocol.PresetReq.buildGuard("NVR - editGuardsPreset", index, duration, speed, presetName)));
        }
    }

    /**
     * Given val 3 it returns 4. For a blocked id it would return val unchanged.
     */
    public int nextMode(String imsi, int val) {
        Log.i("CPPPP", " mode   = " + val);
        if (isBlocked(imsi)) {
            return val;
        } else {
            return ++val;
        }
    }

    /**
     * Sends 0x31C with command 6, clears channel 0's buffer and sets the playback time to endTime.
     */
    public int seekRecordPlay(String uid, long time, long endTime, int playType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x31C,
                      IOTCProtocol.RecordPlayReq.buildControl((int) time, 0, 6, ByteUtil.intToBytes(0)));
            camera.clearBuffer(0);
            camera.setPlaybackTime(endTime);
        }
        return 0;
    }

    /**
     * Sends a one-space payload as message type 0x416C.
     */
    public void requestAlarmFrame(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession playContext = findCamera(sId);
        if (playContext != null) {
            playContext.sendIOCtrl(0, 0x416C, " ".getBytes());
        }
    }

    /**
     * stopCamera runs before the removal. When this is called on the main thread, the disconnect
     * can still be running on its own thread after the session has left cameraList. The lookup
     * here has no isBlocked check.
     */
    public int removeCamera(String uid) {
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            stopCamera(uid);
            cameraList.remove(camera);
        }
        return 0;
    }

    public int getBoundDeviceStatus(String strUid) {
        if (!isBlocked(strUid)) {
            findCamera(strUid);
        }
        return 0;
    }

    /**
     * Sends 0x4022 with seek command 6 through buildPlaybackWithMode, then clears buffer 0, sets
     * the playback time to endTime and leaves live mode.
     */
    public int seekPlayback(String uid, long time, long endTime, int scanId, int playType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4022,
                      IOTCProtocol.NvrCommand.buildPlaybackWithMode(time, scanId, 6, playType));
            camera.clearBuffer(0);
            camera.setPlaybackTime(endTime);
            camera.setLiveMode(false);
        }
        return 0;
    }

    /**
     * connectNvr first opens channel 0 if the session is not started. Then 0x401C is sent with 0
     * at byte 0 and the low byte of sessChannle at byte 1.
     */
    public void createChannel(String uid, int cmd, int sessChannle) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            connectNvr(uid, 0);
            byte data[] = new byte[4];
            data[0] = (byte) 0;
            data[1] = (byte) sessChannle;
            camera.sendIOCtrl(0, 0x401C, data);
            AppLog.i(getClass().getSimpleName(), "Session request creatChannel sessionChannel = " + 0 + " , nvrChannel = " + sessChannle);
        }
    }

    /**
     * The block is 8 bytes, with the low bytes of index and preset at offsets 4 and 5 and zeros
     * elsewhere.
     */
    public void setPresetLink(String sessId, int index, int preset) {
        if (isBlocked(sessId)) {
            return;
        }
        IotcSession camera = findCamera(sessId);
        if (camera != null) {
            byte[] data = new byte[4 * 2];
            data[4] = (byte) index;
            data[5] = (byte) preset;
            camera.sendIOCtrl(0, 0x4044, data);
        }
    }

    /**
     * RecordModeReq is built from chn and sent as type 0x2128. getRecordMode asks with 0 and type
     * 0x312.
     */
    public int setRecordMode(String uid, int chn, int mode) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2128, IOTCProtocol.RecordModeReq.build(chn));
        }
        return 0;
    }

    /**
     * Sends 0x4104 with seek command 6 through buildMp4PlaybackWithMode, then sets the playback
     * time to endTime and leaves live mode.
     */
    public int seekMp4Playback(String uid, long time, long endTime, int scanId, int playType) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4104,
                      IOTCProtocol.NvrCommand.buildMp4PlaybackWithMode(time, scanId, 6, playType));
            camera.clearBuffer(scanId);
            camera.setPlaybackTime(endTime);
            camera.setLiveMode(false);
        }
        return 0;
    }

    /**
     * The block is 8 bytes: zeros at offsets 0..3 and i at 4..7, sent as message 0x4006.
     */
    public void deleteTopic(String sId, int i) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            byte[] btmpData = new byte[8];

            System.arraycopy(ByteUtil.intToBytes(i), 0, btmpData, 4, 4);

            mySess.sendIOCtrl(0, 0x4006, btmpData);
        }
    }

    public void replacePreset(String uid, int channel, String presetName, int position) {
        Log.i("preset", " replacePreset -- name = " + presetName + " , position = " + position);
        if (isBlocked(uid)) {
            return;
        }
        IotcSession mySess = findCamera(uid);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(7, 0x24, channel, 0x01, IOTCProtocol.PresetReq.buildPreset(presetName.getBytes(), position)));
        }
    }

    public int getRecordMode(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x312, IOTCProtocol.RecordModeReq.build(0));
        }
        return 0;
    }

    public int seekFramePlay(String uid, int time, int scanId, long curTime, long startime, int times, int iframe) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x410C,
                      IOTCProtocol.RecordPlayReq.buildFrameControl((int) curTime, scanId, 6,
                                                           (byte) (times & 0xff), (byte) iframe));
            camera.clearBuffer(0);
            camera.setPlaySpeed(times);
            camera.setPlaybackTime(curTime);
            camera.setPaused(false);
            camera.setLiveMode(false);
        }
        return 0;
    }

    /**
     * The block is 72 bytes: 0x503 at offset 0 and iTranPresetFlag at 16, with every other byte
     * zero. It is sent as a bare 0x4119.
     */
    public void setPresetTransform(String sId, int iTranPresetFlag) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            byte[] data = new byte[72];
            byte[] data1 = ByteUtil.intToBytes(0x503);
            byte[] data2 = ByteUtil.intToBytes(iTranPresetFlag);

            System.arraycopy(data1, 0, data, 0, data1.length);
            System.arraycopy(data2, 0, data, 16, data2.length);

            camera.sendIOCtrl(0, 0x4119, data);
        }
    }

    /**
     * Asks with four zero bytes as message type 0x4000.
     */
    public void getPtzPattern(String sId) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4000, new byte[4]);
        }
    }

    /** The NVR searches its LAN for cameras; they come back through NvrDeviceManager.onTransfer. */
    public int searchSubDevices(String sessId) {
        // An empty payload makes sendSub send length 0 and flag 0. stopChildSearch instead sends
        // SUB_CHILD with the single value 0.
        sendSub(sessId, SUB_CHILD_SEARCH, 0, new byte[0]);
        return 0;
    }

    public int setSubDevicePassword(String sessId, String username, String password) {
        if (!isBlocked(sessId)) {
            findCamera(sessId);
        }
        return 0;
    }

    /**
     * The block is 8 bytes, with the low byte of handle at offset 4 and zeros elsewhere.
     */
    public void sendHandle(String sId, int handle) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession camera = findCamera(sId);
        if (camera != null) {
            byte[] data = new byte[8];
            data[4] = (byte) handle;
            camera.sendIOCtrl(0, 0x4010, data);
        }
    }

    /**
     * Sends 0x1FF for stream 0 only while the session is not marked started, and does not set the
     * mark itself.
     */
    public int startVideo(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null && !camera.isStarted()) {
            AppLog.event("main", "发送1FF命令！！！！");
            camera.sendIOCtrl(0, 0x1FF, IOTCProtocol.AVStreamReq.build(0));
        }
        return 0;
    }

    public int getEnvironment(String uid) {
        if (!isBlocked(uid)) {
            findCamera(uid);
        }
        return 0;
    }

    /**
     * mode is narrowed to one byte in EnvironmentReq and sent as type 0x406. setEnvironment uses
     * the same builder with type 0x360.
     */
    public int setEnvironmentMode(String uid, int mode, int value) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x406, IOTCProtocol.EnvironmentReq.build(0, (byte) mode));
        }
        return 0;
    }

    /**
     * CmdBuilder gets code 0, length 0, iPoint narrowed to a byte in the third slot, flag 0 and
     * four zero bytes, inside message 0x2130.
     */
    public void gotoPresetPosition(String did, int type, int iPoint) {
        Log.i("preset", " rePreset -- position = " + iPoint);
        if (isBlocked(did)) {
            return;
        }
        IotcSession camera = findCamera(did);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2130, IOTCProtocol.CmdBuilder.build(0x00, 0x00, (byte) iPoint, 0x00, ByteUtil.intToBytes(0)));
        }
    }

    /**
     * SensorPresetReq takes sensorIndex before presetIndex. CmdBuilder code 6 with length 4 sets
     * the binding inside 0x2132, and querySensorPreset uses code 0 in the same wrapper.
     */
    public void addSensorPreset(String sId, int presetIndex, int sensorIndex, int sensorChannel, int extra) {
        Log.d(getClass().getSimpleName(), "presetIndex = " + presetIndex + " , SensorIndex = " + sensorIndex + ", sensorChannel = " + sensorChannel);
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x2132, IOTCProtocol.CmdBuilder.build(6, 4, 0x00, 0x00, IOTCProtocol.SensorPresetReq.build(sensorIndex, presetIndex, sensorChannel)));
        }
    }

    /**
     * The payload is the int 0 as four bytes, sent as message type 0x2134.
     */
    public void requestPresetInfo(String sessId, int handle) {
        if (isBlocked(sessId)) {
            return;
        }

        IotcSession camera = findCamera(sessId);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x2134, ByteUtil.intToBytes(0));
        }
    }

    public int setEnvironment(String uid, int mode, int value) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x360, IOTCProtocol.EnvironmentReq.build(0, (byte) mode));
        }
        return 0;
    }

    /**
     * The download is requested on channel 0 (0x2142), then the calling thread sleeps one second.
     * After that, AV channel 4 is opened with the cached login, 0x1FF is sent on channel 4 and
     * startReceive(4, true) starts taking the data. The cached-device lookup must succeed, as in
     * connectNvr.
     */
    public void downloadEventFile(String sessId, String path, int channelIndex, int curTime) {
        if (isBlocked(sessId)) {
            return;
        }
        IotcSession camera = findCamera(sessId);
        if (camera != null) {
            camera.setDownloadFile(new String("事件文件.mp4"), true);
            camera.sendIOCtrl(0, 0x2142, IOTCProtocol.RecordPlayReq.buildDownload(curTime, 4, 0, 2));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            camera.setDownloadChannel(channelIndex);
            AppLog.d("main", " ------------ IOTYPE_USER_IPCAM_START +DownloadActivity ");
            camera.startChannel(4, DeviceListFragment.findDeviceInCache(sessId).account, DeviceListFragment.findDeviceInCache(sessId).password);
            camera.sendIOCtrl(4, 0x1FF, IOTCProtocol.AVStreamReq.build(0));
            AppLog.d("main", " ------------ IOTYPE_USER_IPCAM_START  1");
            camera.startReceive(4, true);
        }
    }

    public void querySensorPreset(String sId, int presetIndex, int sensorIndex, int sensorChannel) {
        Log.d(getClass().getSimpleName(), "presetIndex = " + presetIndex + " , SensorIndex = " + sensorIndex + ", sensorChannel = " + sensorChannel);
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x2132, IOTCProtocol.CmdBuilder.build(0, 4, 0x00, 0x00, IOTCProtocol.SensorPresetReq.build(sensorIndex, presetIndex, sensorChannel)));
        }
    }

    public int getPtzFrequency(String sessId) {
        if (!isBlocked(sessId)) {
            findCamera(sessId);
        }
        return 0;
    }

    /**
     * CmdBuilder code 1040 (0x410) with an empty payload, inside 0x4119.
     */
    public int sendIoTQuery(String uid) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession session = findCamera(uid);
        if (session != null)
            session.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(1040, 0, 0, 0, "".getBytes()));
        return 0;
    }

    /**
     * handle and url are packed by NvrCommand.buildUrl and sent as message 0x4008.
     */
    public void setUrl(String sId, int handle, String url) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4008, IOTCProtocol.NvrCommand.buildUrl(handle, url));
        }
    }

    /**
     * onIoCtrl reads this callback back through getParamCallback. Replies for a session without
     * one skip every branch that needs cb.
     */
    public void notifyEvent(final ParamCallback callback) {
        for (int i = 0; i < cameraList.size(); i++) {
            final IotcSession camera = cameraList.get(i);
            camera.setParamCallback(callback);
        }
    }

    /**
     * mode is narrowed to one byte in DeviceModeReq and sent as type 0x212A.
     */
    public int setDeviceMode(String uid, int mode, int value) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x212A, IOTCProtocol.DeviceModeReq.build(0, (byte) mode));
        }
        return 0;
    }

    /**
     * handle and both file names are packed by NvrCommand.buildEventFiles and sent as message
     * 0x4102.
     */
    public void setEventFiles(String did, int handle, String evtWavFileName, String evtImgFileName) {
        if (isBlocked(did)) {
            return;
        }
        IotcSession mySess = findCamera(did);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x4102, IOTCProtocol.NvrCommand.buildEventFiles(handle, evtWavFileName, evtImgFileName));
        }
    }

    /**
     * The session is reset before the 0x4028 request. Afterwards the playback time is set to -1
     * and the current channel is recorded as channelstatus.
     */
    public void setStreamParams(String uid, int channel, int channelstatus, int heightstreamparam, int middlestreamparam, int lowstreamparam) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.reset();
            camera.sendIOCtrl(0, 0x4028,
                      IOTCProtocol.NvrCommand.buildStreamParams(channelstatus, heightstreamparam, middlestreamparam, lowstreamparam));
            camera.setPlaybackTime(-1L);
            camera.setCurrentChannel(channelstatus);
        }
    }

    /**
     * Sends 0x4012 with the login packed by NvrLoginReq, then calls afterNvrLogin at once without
     * waiting for the device's answer.
     */
    public void loginNvr(String uid, String username, String pwd) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession mySess = findCamera(uid);

        if (mySess != null) {
            AppLog.log("登陆设备  登陆 login IOTYPE_USER_IPCAM_LOGIN_NVR_REQ  0x4012 ");
            mySess.sendIOCtrl(0, 0x4012,
                      IOTCProtocol.NvrLoginReq.build(username, pwd));

            afterNvrLogin(uid);
        }
    }

    /**
     * flag is narrowed to one byte in DetectSettingReq and sent as type 0x1251.
     */
    public int setDetectSetting(String uid, int flag, int state) {
        if (isBlocked(uid)) {
            return 0;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x1251, IOTCProtocol.DetectSettingReq.build(0, (byte) flag));
        }
        return 0;
    }

    /**
     * The NvrUser is packed by NvrUserCmd.buildUserUpdate and sent as message 0x400E.
     */
    public void updateNvrUser(String sId, NvrUser user) {
        if (isBlocked(sId)) {
            return;
        }
        IotcSession mySess = findCamera(sId);
        if (mySess != null) {
            mySess.sendIOCtrl(0, 0x400E, IOTCProtocol.NvrUserCmd.buildUserUpdate(user));
        }
    }

    public void notifyUpdate(final ExtendedCallback callback) {
        for (int i = 0; i < cameraList.size(); i++) {
            final IotcSession camera = cameraList.get(i);
            camera.setUpdateCallback(callback);
        }
    }

    // Sub-commands of 0x4119 for the channel settings of an NVR (value, or none to ask).
    public static final int SUB_CHANNEL_SETTINGS = 0x4301;
    public static final int SUB_MOTION_DETECTION = 0x4302;
    public static final int SUB_CLOCK_WATERMARK = 0x4303;
    public static final int SUB_PIR = 0x4304;
    public static final int SUB_FLIP = 0x4305;
    public static final int SUB_IR_LED = 0x4306;
    public static final int SUB_IR = 0x4307;
    public static final int SUB_POWER_FREQUENCY = 0x4308;
    public static final int SUB_PUSH_MODE = 0x4309;
    public static final int SUB_PUSH_TYPE = 0x430A;
    public static final int SUB_ALARM_SOUND = 0x430B;
    public static final int SUB_RECORD_MODE = 0x430C;
    public static final int SUB_RECORD_SCHEDULE = 0x430D;
    public static final int SUB_TIMEZONE = 0x430E;
    public static final int SUB_MIC_VOLUME = 0x430F;
    public static final int SUB_SPEAKER_VOLUME = 0x4310;
    public static final int SUB_DEBUG = 0x4311;
    public static final int SUB_PRESET = 0x4312;
    public static final int SUB_CHILD = 0x4313;
    public static final int SUB_GATEWAY_USER = 0x4314;
    public static final int SUB_PUSH_NOTES = 0x4315;
    public static final int SUB_UPGRADE = 0x4316;
    public static final int SUB_INFO = 0x4317;
    public static final int SUB_LOGS = 0x4318;
    public static final int SUB_CHANNEL = 0x4319;
    /**
     * searchSubDevices sends this code with no payload. In onIoCtrl, replies carrying it or
     * SUB_CHILD both go to childReply, which treats this code as a search reply.
     */
    public static final int SUB_CHILD_SEARCH = 0x431A;
    /** A camera of an NVR, found or on a channel: id, channel, added (1), IP (16), UID (32), name (32). */
    public static final int CHILD_RECORD = 92;

    /** A sub-command for one channel: with ints it sets them, without it asks for them. */
    private void sendSub(String uid, int sub, int channel, int... values) {
        // Packs the values with IOTCProtocol.ints and hands them to the byte[] form. A call with
        // only uid, sub and channel binds here, with an empty values array.
        sendSub(uid, sub, channel, IOTCProtocol.ints(values));
    }

    /**
     * The length is data.length, and the flag is 1 when data is non-empty and 0 when it is empty.
     * Everything goes out as 0x4119 on AV channel 0. For example, setIrMode(uid, 2, 3) sends
     * SUB_IR for channel 3 with one value and flag 1, and requestChildList sends SUB_CHILD for
     * channel 0 with no data and flag 0.
     */
    private void sendSub(String uid, int sub, int channel, byte[] data) {
        if (isBlocked(uid)) {
            return;
        }
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            camera.sendIOCtrl(0, 0x4119, IOTCProtocol.CmdBuilder.build(sub, data.length, channel, data.length > 0 ? 1 : 0, data));
        }
    }

    /**
     * Asks for a channel's settings with no values. A reply whose payload reaches
     * IotcDeviceManager.ADVANCE_SIZE is also passed to advanceInfo in onIoCtrl.
     */
    public void sendControl(String uid, int channel) {
        sendSub(uid, SUB_CHANNEL_SETTINGS, channel);
    }

    /** Stops a pan/tilt move of a channel. */
    public void stopPtzMove(String uid, int channel) {
        // Sends command 0 through sendPtzControl, so the speed byte there is still 4.
        sendPtzControl(uid, channel, 0);
    }

    public void setMotionDetection(String uid, int sensitivity, int enabled, int channel) {
        // Sends two values: sensitivity first, then enabled.
        sendSub(uid, SUB_MOTION_DETECTION, channel, sensitivity, enabled);
    }

    public void setClockWatermark(String uid, int enabled, int channel) {
        sendSub(uid, SUB_CLOCK_WATERMARK, channel, enabled);
    }

    public void setPirEnabled(String uid, int enabled, int channel) {
        sendSub(uid, SUB_PIR, channel, enabled);
    }

    public void setFlipMode(String uid, int mode, int channel) {
        sendSub(uid, SUB_FLIP, channel, mode);
    }

    public void setIrLedMode(String uid, int mode, int channel) {
        sendSub(uid, SUB_IR_LED, channel, mode);
    }

    public void setIrMode(String uid, int mode, int channel) {
        sendSub(uid, SUB_IR, channel, mode);
    }

    public void setPowerFrequency(String uid, int frequency, int channel) {
        sendSub(uid, SUB_POWER_FREQUENCY, channel, frequency);
    }

    public void setPushMode(String uid, int mode, int channel) {
        sendSub(uid, SUB_PUSH_MODE, channel, mode);
    }

    public void setPushType(String uid, int type) {
        // The channel is fixed at 0; setAlarmSound below does the same.
        sendSub(uid, SUB_PUSH_TYPE, 0, type);
    }

    public void setAlarmSound(String uid, int enabled) {
        sendSub(uid, SUB_ALARM_SOUND, 0, enabled);
    }

    public void setChannelRecordMode(String uid, int mode, int channel) {
        sendSub(uid, SUB_RECORD_MODE, channel, mode);
    }

    /** The 64-byte record schedule of a channel. */
    public void setRecordSchedule(String uid, byte[] schedule, int size, int channel) {
        // Arrays.copyOf trims the array to size or pads it with zeros. size 64 from a 100-byte
        // array sends the first 64 bytes; from a 40-byte array it sends those 40 followed by 24
        // zeros.
        sendSub(uid, SUB_RECORD_SCHEDULE, channel, java.util.Arrays.copyOf(schedule, size));
    }

    public void setNvrTimezone(String uid, int hour, int minute, int position) {
        // Sends hour, minute and position in that order on channel 0. A query reply is read back
        // in onIoCtrl from offsets 16, 20 and 24 in the same order.
        sendSub(uid, SUB_TIMEZONE, 0, hour, minute, position);
    }

    public void setChannelTimezone(String uid, int position, int hour, int minute, int channel) {
        // The parameters arrive in a different order, but the values are sent in the same order as
        // setNvrTimezone: hour, minute, position.
        sendSub(uid, SUB_TIMEZONE, channel, hour, minute, position);
    }

    public void requestTimezone(String uid) {
        // No values, so this is a query, and the answer comes back through
        // DeviceManager2.onGetTime.
        sendSub(uid, SUB_TIMEZONE, 0);
    }

    /** Unlike setSpeakerVolume, the channel comes before the level, as the screens call it. */
    public void setMicVolume(String uid, int channel, int volume) {
        sendSub(uid, SUB_MIC_VOLUME, channel, volume);
    }

    public void setSpeakerVolume(String uid, int volume, int channel) {
        sendSub(uid, SUB_SPEAKER_VOLUME, channel, volume);
    }

    public void setDebugLevel(String uid, int level, int channel) {
        sendSub(uid, SUB_DEBUG, channel, level);
    }

    public void changePassword(String uid, String oldPwd, String newPwd, int channel) {
        // PasswordReq takes oldPwd, then newPwd, and is sent under SUB_CHANNEL_SETTINGS.
        sendSub(uid, SUB_CHANNEL_SETTINGS, channel, IOTCProtocol.PasswordReq.build(oldPwd, newPwd));
    }

    public void requestPresetList(String uid, int channel) {
        sendSub(uid, SUB_PRESET, channel);
    }

    public void requestPresetGuard(String uid, int channel) {
        // Uses the same SUB_PRESET as requestPresetList, but with the single value 31, so the flag
        // is 1.
        sendSub(uid, SUB_PRESET, channel, 31);
    }

    public void renamePreset(String uid, int channel, String name, int id) {
        sendSub(uid, SUB_PRESET, channel, IOTCProtocol.PresetReq.buildPreset(name.getBytes(), id));
    }

    public void deletePreset(String uid, int channel, int id) {
        // Sends -1 followed by id, the same shape deleteGatewayUser uses with a position.
        sendSub(uid, SUB_PRESET, channel, -1, id);
    }

    public void savePresetGuard(String uid, String name, int index, int on, int seconds, int channel) {
        // buildGuard gets seconds before on, the reverse of this method's parameter order.
        sendSub(uid, SUB_PRESET, channel, IOTCProtocol.PresetReq.buildGuard("NVR - savePresetGuard", index, seconds, on, name));
    }

    public void saveChannelGuard(String uid, int channel, String name, int index, int on, int seconds) {
        // Only reorders the arguments for savePresetGuard.
        savePresetGuard(uid, name, index, on, seconds, channel);
    }

    public void bindSensorPreset(String uid, int presetId, int sensorIndex, int sensorChannel, int channel) {
        sendSub(uid, SUB_PRESET, channel, IOTCProtocol.SensorPresetReq.build(sensorIndex, presetId, sensorChannel));
    }

    public void unbindSensorPreset(String uid, int presetId, int sensorIndex, int sensorChannel) {
        // Sends -1 in the preset slot of SensorPresetReq, always on channel 0.
        sendSub(uid, SUB_PRESET, 0, IOTCProtocol.SensorPresetReq.build(sensorIndex, -1, sensorChannel));
    }

    public void requestChildList(String uid) {
        sendSub(uid, SUB_CHILD, 0);
    }

    /**
     * Puts a camera the NVR found (its id in the NVR's search, IP, UID) on a channel with the
     * camera's login and name: a child record, then user (32) and password (32). The NVR answers
     * (channel, result) through NvrDeviceManager.onQueryResult.
     */
    public void addChildDevice(String uid, com.sylato.bean.CameraDevice child) {
        // The block is 156 bytes (92 + 64). Offsets 0..7 hold the search id and channel, and 8..11
        // stay zero. The IP is at 12 (16 bytes), the UID at 28 (32) and the name at 60 (32),
        // followed by the account at 92 and the password at 124, each 32 bytes. The channel also
        // goes in sendSub's channel field.
        byte[] data = new byte[CHILD_RECORD + 64];
        System.arraycopy(IOTCProtocol.ints(child.getNvrId(), child.getChannel()), 0, data, 0, 8);
        IOTCProtocol.text(data, 12, 16, child.getIpAddress());
        IOTCProtocol.text(data, 28, 32, child.getSerialNo());
        // An empty name field falls back to cameraName.
        IOTCProtocol.text(data, 60, 32, StringUtils.isEmpty(child.name) ? child.cameraName : child.name);
        IOTCProtocol.text(data, 92, 32, child.account);
        IOTCProtocol.text(data, 124, 32, child.password);
        sendSub(uid, SUB_CHILD, child.getChannel(), data);
    }

    public void stopChildSearch(String uid) {
        // Sends SUB_CHILD with the single value 0 and flag 1, not SUB_CHILD_SEARCH.
        sendSub(uid, SUB_CHILD, 0, 0);
    }

    public void closeChannel(String uid, int channel) {
        // SUB_CHANNEL takes a leading command value: 0 here, 2 in resetChannel, 3 in clearChannel,
        // 4 in restartChannel, 5 and 6 with a second channel in replaceChannel and swapChannel,
        // and 7 with four more values in bindChannel. setChannelName and loginChannel send a text
        // block instead.
        sendSub(uid, SUB_CHANNEL, channel, 0);
    }

    public void resetChannel(String uid, int channel) {
        sendSub(uid, SUB_CHANNEL, channel, 2);
    }

    public void clearChannel(String uid, int channel) {
        sendSub(uid, SUB_CHANNEL, channel, 3);
    }

    public void restartChannel(String uid, int channel) {
        sendSub(uid, SUB_CHANNEL, channel, 4);
    }

    public void replaceChannel(String uid, int channel, int newChannel) {
        sendSub(uid, SUB_CHANNEL, channel, 5, newChannel);
    }

    public void swapChannel(String uid, int channel, int otherChannel) {
        sendSub(uid, SUB_CHANNEL, channel, 6, otherChannel);
    }

    public void bindChannel(String uid, int channel, int childChannel, int stream, int flag, int extra) {
        sendSub(uid, SUB_CHANNEL, channel, 7, childChannel, stream, flag, extra);
    }

    public void setChannelName(String uid, int channel, String name) {
        // The name occupies a 64-byte block written by IOTCProtocol.text, sent as the whole
        // SUB_CHANNEL payload.
        byte[] data = new byte[64];
        IOTCProtocol.text(data, 0, 64, name);
        sendSub(uid, SUB_CHANNEL, channel, data);
    }

    public void loginChannel(String uid, int channel, String user, String pwd) {
        sendSub(uid, SUB_CHANNEL, channel, IOTCProtocol.PasswordReq.build(user, pwd));
    }

    public void requestChannelInfo(String uid, int channel) {
        // SUB_INFO is sent with no value here, and with 1, 2, 3, 4 or 5 in the methods below.
        // onIoCtrl reads a reply with 2 at offset 12 as an IP address, and a payload longer than
        // 224 bytes as the NVR info block.
        sendSub(uid, SUB_INFO, channel);
    }

    public void requestAdvanceInfo(String uid, int channel) {
        sendSub(uid, SUB_INFO, channel, 1);
    }

    public void requestDeviceIp(String uid, int channel) {
        sendSub(uid, SUB_INFO, channel, 2);
    }

    public void requestNvrInfo(String uid) {
        sendSub(uid, SUB_INFO, 0, 3);
    }

    public void requestNvrSwitch(String uid) {
        sendSub(uid, SUB_INFO, 0, 4);
    }

    public void requestWifiScan(String uid) {
        requestWifiList(uid, 0);
    }

    public void requestWxQrCode(String uid, String type, String token) {
        // The block is 160 bytes: type in 0..31 and token in 32..159.
        byte[] data = new byte[160];
        IOTCProtocol.text(data, 0, 32, type);
        IOTCProtocol.text(data, 32, 128, token);
        sendSub(uid, SUB_INFO, 0, data);
    }

    /** Reports the connect type that the device gave (2 relay, 3 LAN, else P2P) and returns it. */
    public int resolveConnectType(String uid, int param) {
        // The value is sent under SUB_INFO with 5 before it, and the same param is returned
        // without waiting for any reply.
        sendSub(uid, SUB_INFO, 0, 5, param);
        return param;
    }

    public void requestGatewayUsers(String uid) {
        sendSub(uid, SUB_GATEWAY_USER, 0);
    }

    public void renameGatewayUser(String uid, String name, String newName) {
        // Reuses PasswordReq to carry the current and the new name.
        sendSub(uid, SUB_GATEWAY_USER, 0, IOTCProtocol.PasswordReq.build(name, newName));
    }

    public void deleteGatewayUser(String uid, int position) {
        // Sends -1 followed by position, the same shape deletePreset uses.
        sendSub(uid, SUB_GATEWAY_USER, 0, -1, position);
    }

    public void requestHaichLogs(String uid, int year, int month, int day, int filter) {
        // Sends four values (year, month, day, filter) on SUB_LOGS, channel 0. searchRecords uses
        // the same SUB_LOGS with a channel.
        sendSub(uid, SUB_LOGS, 0, year, month, day, filter);
    }

    public void requestPushNotes(String uid, int channel) {
        // No value asks for a channel's notes; requestPushNotesV2 sends 2 and
        // requestLocalPushNotes sends 1.
        sendSub(uid, SUB_PUSH_NOTES, channel);
    }

    public void requestPushNotesV2(String uid, int channel) {
        sendSub(uid, SUB_PUSH_NOTES, channel, 2);
    }

    public void requestLocalPushNotes(String uid) {
        sendSub(uid, SUB_PUSH_NOTES, 0, 1);
    }

    public void setPushNoteState(String uid, int sensorIndex, int state) {
        // The channel defaults to 0.
        setPushNoteState(uid, sensorIndex, state, 0);
    }

    public void setPushNoteState(String uid, int sensorIndex, int state, int channel) {
        sendSub(uid, SUB_PUSH_NOTES, channel, sensorIndex, state);
    }

    public void checkNvrUpdate(String uid) {
        // A query with flag 0. onIoCtrl reads a SUB_UPGRADE reply with 0 at offset 12 as the
        // answer to the check.
        sendSub(uid, SUB_UPGRADE, 0);
    }

    public void checkChannelUpdate(String uid, int channel) {
        sendSub(uid, SUB_UPGRADE, channel);
    }

    public void startNvrUpgrade(String uid) {
        // The single value 1 on channel 0 starts the NVR's upgrade.
        sendSub(uid, SUB_UPGRADE, 0, 1);
    }

    /** Hands the upgrade data (URL or file info) to the device or channel. */
    public void startUpgrade(String uid, byte[] data, int channel) {
        sendSub(uid, SUB_UPGRADE, channel, data);
    }

    /** Records of a channel between two times. */
    public void searchRecords(String uid, int channel, int childChannel, int type, long start, long end) {
        // start and end are cast to int, so values above 2^31 - 1 seconds wrap. They are sent
        // after childChannel and type.
        sendSub(uid, SUB_LOGS, channel, childChannel, type, (int) start, (int) end);
    }

    public void searchRecords(String uid, int channel, int childChannel, long start, long end) {
        // type defaults to 0.
        searchRecords(uid, channel, childChannel, 0, start, end);
    }

    public void reopenStream(String uid, int channel) {
        // stopStream clears the started mark, so startNvrLive then reopens channel 0 and resends
        // 0x1FF and startShow before its 0x4014 request, at the quality liveQuality returns.
        stopStream(uid, channel);
        startNvrLive(uid, liveQuality(uid), channel);
    }

    /** The quality last asked for the NVR's live stream (startNvrLive), 1 before any. */
    private int liveQuality(String uid) {
        IotcSession camera = findCamera(uid);
        // A stored quality of 2 gives 2. A stored 0, a negative value or no listed session gives
        // 1.
        return camera != null && camera.getStreamQuality() > 0 ? camera.getStreamQuality() : 1;
    }

    public void reconnectChannel(String uid, int channel) {
        // A connected session is left as it is. A disconnected one is disconnected, connected
        // again and given channel 0 with its stored username and password. startNvrLive runs in
        // both cases and does nothing when the uid is not listed.
        IotcSession camera = findCamera(uid);
        if (camera != null && !camera.isConnected()) {
            camera.disconnect();
            camera.connect(uid);
            camera.startChannel(0, camera.username, camera.password);
        }
        startNvrLive(uid, liveQuality(uid), channel);
    }

    public void stopStream(String uid, int channel) {
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // The channel's stream may be a recording (0x4022, command 1 stops it, as in stopPlayback), which 0x2FF leaves playing.
            camera.sendIOCtrl(0, 0x4022, IOTCProtocol.NvrCommand.buildPlayback(0L, channel, 1));
            camera.sendIOCtrl(0, 0x2FF, IOTCProtocol.AVStreamReq.build(channel));
            // Clearing the started mark lets selectStream, startAudio, startVideo, connectNvr and
            // startNvrLive run their start steps again on the next call.
            camera.setStarted(false);
            camera.stopShow(0);
        }
    }

    public void stopLiveStream(String uid) {
        // Always stops channel 0.
        stopStream(uid, 0);
    }

    public void sendTalkData(String uid, byte[] data, int size, int flag) {
        // Arrays.copyOf keeps the first size bytes, padding with zeros if size exceeds the array.
        // This is needed because the three-argument form sends its array whole. flag is not passed
        // on.
        sendTalkData(uid, java.util.Arrays.copyOf(data, size), size);
    }

    /** Drops a screen's callback from every session that holds it. */
    public void removeListener(ExtendedCallback callback) {
        for (IotcSession camera : cameraList) {
            camera.removeCallback(callback);
        }
    }

    /**
     * A reply of an NVR goes to the screen's ParamCallback as IotcDeviceManager hands replies on
     * (onFrame433 with the sub-command header, else onDataB1); a preset list also goes to the
     * ExtendedCallbacks item by item (onExtStateH1(name, id, false)), then its end (true).
     */
    @Override
    public void onIoCtrl(IotcSession session, int type, byte[] data, int len) {
        if (type < 0) {
            // the session's state, not a reply (IotcDeviceManager skips it too)
            return;
        }
        // A reply counts as a sub-command reply when it has a 16-byte header and the int at offset
        // 4 equals the payload length after it. A 28-byte reply with 12 at offset 4 qualifies; one
        // with 0 there does not. The int at 0 is the sub-command, and handlers below look for a
        // flag at offset 12.
        boolean sub = len >= 16 && ByteUtil.bytesToInt(data, 4) == len - 16;
        ParamCallback cb = session.getParamCallback();
        // Capability replies go only to IotcDeviceManager and return here, so the ParamCallback
        // and every branch below never see them.
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == IotcDeviceManager.SUB_CAPABILITY) {
            IotcDeviceManager.getInstance().capability(session.uid, data);
            return;
        }
        // Every other reply reaches the ParamCallback once, if the session has one. The specific
        // checks that follow are separate ifs, so one reply can also feed several of them.
        if (cb != null) {
            if (sub) {
                cb.onFrame433(session.uid, data, type, ByteUtil.bytesToInt(data, 0), ByteUtil.bytesToInt(data, 4),
                        ByteUtil.bytesToInt(data, 8), ByteUtil.bytesToInt(data, 12), 1, len);
            } else {
                cb.onDataB1(session.uid, data, len);
            }
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_CHANNEL_SETTINGS
                && ByteUtil.bytesToInt(data, 4) >= IotcDeviceManager.ADVANCE_SIZE && cb != null) {
            IotcDeviceManager.advanceInfo(cb, session.uid, data);
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_PIR && ByteUtil.bytesToInt(data, 12) == 1 && cb != null) {
            // A channel's PIR switch set is answered with its flag (1): done (0), the set's result the hub takes (it reads the settings back).
            cb.onResultD(session.uid, 0, SUB_PIR);
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_INFO && ByteUtil.bytesToInt(data, 4) > 7 * 32 && cb != null) {
            // The NVR's info: seven 32-byte texts (boot loader, kernel, file system and firmware
            // versions, vendor, model, address), then its port; the NVR settings take them in this
            // order, the boot loader in the first place.
            String[] t = new String[7];
            // Each text is one 32-byte slice: t[0] covers 16..47 and t[6] covers 208..239. The
            // payload test (more than 224 bytes) means len is at least 241, so the trailing array
            // passed to onDataL0 holds at least one byte.
            for (int i = 0; i < t.length; i++) {
                t[i] = com.sylato.util.StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 16 + 32 * i, 48 + 32 * i));
            }
            cb.onDataL0(t[0], t[1], t[2], t[3], t[4], t[5], t[6], java.util.Arrays.copyOfRange(data, 16 + 7 * 32, len));
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_INFO && ByteUtil.bytesToInt(data, 12) == 2) {
            // The address asked for with 2 (requestDeviceIp): a text, to the Device information screens.
            com.baidu.push.DevIpAddressCallback_Manager.getInstance().getDevIpAddress(true, StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 16, len)));
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_PRESET) {
            // Runs for every SUB_PRESET reply, so a bare 16-byte acknowledgement with no entries
            // still sends the end call once.
            presetItems(session.callbacks(), session.uid, data, len);
            if (ByteUtil.bytesToInt(data, 12) == 1) {
                // a preset changed (renamed or deleted): the screens close their dialog and read the list again
                for (ExtendedCallback c : session.callbacks()) {
                    c.onExtToggleW(true);
                }
            }
        }
        if (sub && type == 0x411A && (ByteUtil.bytesToInt(data, 0) == SUB_CHILD || ByteUtil.bytesToInt(data, 0) == SUB_CHILD_SEARCH)) {
            // Both child codes go to childReply, with a boolean telling a search reply from a
            // channel-list reply.
            childReply(session.uid, ByteUtil.bytesToInt(data, 0) == SUB_CHILD_SEARCH, data, len);
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_UPGRADE && ByteUtil.bytesToInt(data, 12) == 0 && len >= 24 && cb != null) {
            // The update check's answer: a result, the flags of what can be updated, then the new version.
            String version = StringUtils.bytesToString(java.util.Arrays.copyOfRange(data, 24, len));
            com.sylato.bean.NvrUpdateInfo info = new com.sylato.bean.NvrUpdateInfo(java.util.Arrays.copyOfRange(data, 16, len), version);
            info.updateVersionInfo(info.hasAnyFlag(), version);
            cb.onDataL(session.uid, info);
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_TIMEZONE) {
            // A time zone set is answered with its flag (1); a query with the hour, the minute and the list position.
            if (ByteUtil.bytesToInt(data, 12) == 1) {
                com.sylato.manager.DeviceManager2.getInstance().onSetTimeZone(true);
            } else if (len >= 28) {
                com.sylato.manager.DeviceManager2.getInstance().onGetTime(ByteUtil.bytesToInt(data, 16), ByteUtil.bytesToInt(data, 20), ByteUtil.bytesToInt(data, 24));
            }
        }
        if (sub && type == 0x411A && ByteUtil.bytesToInt(data, 0) == SUB_CHANNEL && len == 24 && ByteUtil.bytesToInt(data, 16) == 6) {
            // the NVR's answer to a swap (swapChannel, command 6): the command, then its result (0 swapped)
            NvrDeviceManager.getInstance().onJoinResult(ByteUtil.bytesToInt(data, 20) == 0);
        }
        if (type == 0x4119 && len == 4) {
            // the NVR's answer to 0x4118 (requestSubDeviceCount): 0, it listens for a camera that heard the configuration
            NvrDeviceManager.getInstance().onVerifyResult(ByteUtil.bytesToInt(data, 0) == 0);
        }
        if (type == 0x4119 && len == 4 + CHILD_RECORD) {
            // then that camera's state (2 put on a channel, 3 already on one) and its child record (channel, IP, UID, name)
            com.sylato.bean.CameraDevice camera = new com.sylato.bean.CameraDevice();
            // This record starts 4 bytes in, after the state int: channel at 8, IP at 16..31, UID
            // at 32..63 and name at 64..95. These are a child record's offsets shifted by 4.
            camera.setChannel(ByteUtil.bytesToInt(data, 8));
            camera.setIp(ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, 16, 32)));
            camera.uid = ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, 32, 64));
            camera.name = ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, 64, 96));
            NvrDeviceManager.getInstance().onNotify(camera, ByteUtil.bytesToInt(data, 0));
        }
        if (type == IotcDeviceManager.IO_LAST_UPDATE + 1 && len >= 4) {
            // The last update's state: 1 installed.
            com.baidu.push.DevIpAddressCallback_Manager.getInstance().getNetGateLastUpdateState(true, ByteUtil.bytesToInt(data, 0) == 1);
        }
        if ((type == 0x2814 || type == 0x4111) && len >= 20) {
            // The NVR's recordings of the day asked for (0x2813, 0x4110): a bit a minute, for the timeline of that NVR.
            com.sylato.bean.PacketInfo note = new com.sylato.bean.PacketInfo(data);
            note.tag = session.uid;
            notes.NoteManager.getInstance().notifyNoteData(note, true);
        }
        if (type == 0x4015) {
            // the NVR's live stream is on the channel asked for (0x4014)
            com.sylato.manager.DeviceManager2.getInstance().onConversionNvrChannel(session.uid, true);
        }
        if (type == 0x4041 && cb != null) {
            // The NVR's disks (0x4040): 12 bytes each (damaged, total and used size in MB); none, the query failed.
            for (int off = 0; off + 12 <= len; off += 12) {
                com.sylato.bean.DeviceStatus disk = new com.sylato.bean.DeviceStatus();
                disk.damaged = ByteUtil.bytesToInt(data, off) != 0;
                disk.totalSize = ByteUtil.bytesToInt(data, off + 4);
                disk.usedSize = ByteUtil.bytesToInt(data, off + 8);
                cb.onDataK0(disk);
            }
            if (len < 12) {
                cb.onDataK0(null);
            }
        }
    }

    /**
     * The NVR's cameras: a search reply (each found camera to onTransfer(false, camera), then
     * onTransfer(true, null)), its channel list (onStatus(uid, false, camera) each, then
     * onStatus(uid, true, null)), the result of putting a camera on a channel (onQueryResult,
     * a failure's code first to ErrorEventDispatcher), or its notice that the channels changed
     * (flag 2: onPlayback(uid)).
     */
    private static void childReply(String uid, boolean search, byte[] data, int len) {
        NvrDeviceManager relay = NvrDeviceManager.getInstance();
        // Flags 2 and 1 (the int at offset 12) are acted on only for SUB_CHILD replies. A search
        // reply is always read as a list, whatever its flag.
        if (!search && ByteUtil.bytesToInt(data, 12) == 2) {
            relay.onPlayback(uid);
            return;
        }
        if (!search && ByteUtil.bytesToInt(data, 12) == 1) {
            // The add result is read only from a 24-byte reply, as one int at offset 20. Other
            // lengths with flag 1 return without any callback.
            if (len == 24) {
                int result = ByteUtil.bytesToInt(data, 20);
                if (result != 0) {
                    ErrorEventDispatcher.getInstance().onErrorMessage(uid, result);
                }
                relay.onQueryResult(uid, result == 0);
            }
            return;
        }
        // The channel list is also kept on the cached NVR, where its record mode screen reads it.
        com.sylato.bean.CameraDevice nvr = search ? null : com.sylato.fragment.DeviceListFragment.findDeviceInCache(uid);
        java.util.List<com.sylato.bean.CameraDevice> children = new java.util.ArrayList<>();
        // Records start at offset 16 and are read while a whole 92-byte record fits. For example,
        // len 200 gives two records, at 16 and 108, with childIndex 0 and 1; a trailing partial
        // record is skipped.
        for (int off = 16; off + CHILD_RECORD <= len; off += CHILD_RECORD) {
            com.sylato.bean.CameraDevice camera = new com.sylato.bean.CameraDevice();
            children.add(camera);
            camera.setNvrId(ByteUtil.bytesToInt(data, off));
            camera.setChannel(ByteUtil.bytesToInt(data, off + 4));
            // channelIndex repeats the channel, and the UID and name are copied into their
            // duplicate fields below. Every listed camera is marked online.
            camera.setChannelIndex(camera.getChannel());
            camera.childIndex = (off - 16) / CHILD_RECORD;
            camera.added = ByteUtil.bytesToInt(data, off + 8) == 1;
            camera.online = true;
            camera.setIp(ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, off + 12, off + 28)));
            camera.setIpAddress(camera.getIp());
            camera.uid = camera.serialNo = ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, off + 28, off + 60));
            camera.name = camera.cameraName = camera.displayName = ByteUtil.bytesToString(java.util.Arrays.copyOfRange(data, off + 60, off + 92));
            if (search) {
                relay.onTransfer(false, camera);
            } else {
                relay.onStatus(uid, false, camera);
            }
        }
        if (search) {
            relay.onTransfer(true, null);
        } else {
            // Only a channel-list reply replaces the cached NVR's childList, and only when that
            // NVR is in the cache. The list is replaced before the closing onStatus call.
            if (nvr != null) {
                nvr.childList = children;
            }
            relay.onStatus(uid, true, null);
        }
    }

    /** A preset list reply (36-byte entries: name, id) told entry by entry, then its end. */
    static void presetItems(List<ExtendedCallback> callbacks, String uid, byte[] data, int len) {
        // Entries start at offset 16 and step by 36 while a whole entry fits, so len 88 gives two,
        // at 16 and 52. The name is read up to its first zero byte within 32 bytes and decoded
        // with the default charset. The id is the int at off + 32.
        for (int off = 16; off + 36 <= len; off += 36) {
            int end = off;
            while (end < off + 32 && data[end] != 0) {
                end++;
            }
            String name = new String(data, off, end - off);
            int id = ByteUtil.bytesToInt(data, off + 32);
            for (ExtendedCallback c : callbacks) {
                c.onExtStateH1(name, id, false);
            }
        }
        // The end call puts the uid in the name slot and 0 in the id slot.
        for (ExtendedCallback c : callbacks) {
            c.onExtStateH1(uid, 0, true);
        }
    }

    /** Live stream of one NVR channel at a quality (1 high, 2 standard): 0x4014 for that channel. */
    public void createStream(String uid, int quality, int channel) {
        IotcSession camera = findCamera(uid);
        if (camera != null) {
            // startNvrLive runs first only for an unstarted session. The 0x4014 below is sent in
            // both cases, and setCurrentChannel, which startNvrLive does not call, records the
            // channel.
            if (!camera.isStarted()) {
                startNvrLive(uid, quality, channel);
            }
            camera.sendIOCtrl(0, 0x4014, IOTCProtocol.NvrCommand.buildLive(channel, quality));
            camera.setCurrentChannel(channel);
            camera.setLiveMode(true);
        }
    }

    public void startStream(String uid, int avChannel, int channel, int quality, int mode, int flag) {
        createStream(uid, quality, channel);
    }

    /** The live stream moves from one channel to another. */
    public void switchChannel(String uid, int channel, int newChannel) {
        IotcSession camera = findCamera(uid);
        // Falls back to quality 2 when none is stored, where liveQuality falls back to 1. No stop
        // request is sent for the old channel.
        createStream(uid, camera != null && camera.getStreamQuality() > 0 ? camera.getStreamQuality() : 2, newChannel);
    }

    public void openChannelStream(String uid, int avChannel, int channel, int quality, int mode, int flag) {
        createStream(uid, quality, channel);
    }

    public void stopShow(String uid, int channel) {
        stopStream(uid, channel);
    }

    public void stopStream(String uid, int quality, int channel) {
        stopStream(uid, channel);
    }

    public void startAudioStream(String uid, int channel) {
        startAudio(uid, channel);
    }

    public void stopAudioStream(String uid, int channel) {
        stopNvrAudio(uid, channel);
    }

    public int pausePlayback(String uid, int channel) {
        // channel fills the flag slot of pausePlayback(uid, time, flag), which is buildPlayback's
        // second argument.
        return pausePlayback(uid, 0L, channel);
    }

    public void resumeNvrPlayback(String uid, int channel) {
        resumePlayback(uid, 0L, channel);
    }

    public void pauseSdPlayback(String uid, int channel, byte codec) {
        pauseRecordPlay(uid, 0L, channel);
    }

    public void resumeSdPlayback(String uid, int channel, byte codec) {
        resumeRecordPlay(uid, 0L, channel);
    }

    /** Playback of the NVR's recording from time (seconds). */
    public void startChannelPlayback(String uid, int channel, int nvrChannel, int time, long offset, int stream, byte codec) {
        // time is widened to long, and channel goes into startPlayback's mode slot.
        startPlayback(uid, time, channel);
    }

    /** Playback of the channel's card recording from time (seconds). */
    public void startTimePlayback(String uid, int channel, int nvrChannel, int time, long offset, int stream, int codec) {
        startRecordPlay(uid, time, channel);
    }

    /** Recordings of a channel from a day's start. */
    public void queryRecordList(String uid, int channel, int childChannel, int start, int type, int stream, byte codec) {
        // The end is start + 86400 seconds, one day, computed in int before widening; start 3600
        // gives 90000.
        searchRecords(uid, channel, childChannel, type, start, start + 86400);
    }

    public void queryRecordListEx(String uid, int channel, int childChannel, int start, int type, int stream, int codec) {
        searchRecords(uid, channel, childChannel, type, start, start + 86400);
    }

    /** Events of a channel between two times (seconds). */
    public int getEventList(String uid, int channel, int childChannel, int start, int end) {
        // event and state are passed as 0, and the int times widen to long.
        return getEventList(uid, start, end, 0, 0, childChannel);
    }

    public void requestAdvanceInfo(String uid) {
        requestAdvanceInfo(uid, 0);
    }

    /**
     * Session List
     */
    public static List<IotcSession> cameraList = Collections.synchronizedList(new ArrayList<IotcSession>());
}
