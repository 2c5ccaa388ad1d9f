package com.tutk.IOTC;

import com.sylato.bean.AlarmInfo;
import com.sylato.bean.NvrUser;

/**
 * Request payloads and reply structures of the device protocol (little-endian).
 */
public class IOTCProtocol {

    static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(ByteUtil.intToBytes(values[i]), 0, b, i * 4, 4);
        }
        return b;
    }

    static void text(byte[] dst, int offset, int size, byte[] src) {
        if (src != null) {
            System.arraycopy(src, 0, dst, offset, Math.min(size, src.length));
        }
    }

    static void text(byte[] dst, int offset, int size, String src) {
        text(dst, offset, size, src == null ? null : src.getBytes());
    }

    /** Sub-command packet: a 16-byte header (command, length, index, flag), then length bytes of data. */
    public static class CmdBuilder {
        public static byte[] build(int command, int length, int index, int flag, byte[] data) {
            byte[] b = new byte[16 + length];
            System.arraycopy(ints(command, length, index, flag), 0, b, 0, 16);
            if (data != null) {
                System.arraycopy(data, 0, b, 16, Math.min(length, data.length));
            }
            return b;
        }
    }

    public static class AVStreamReq {
        public static byte[] build(int channel) {
            return ints(channel, 0);
        }
    }

    public static class BrightnessReq {
        public static byte[] build(int channel, int value, int value2) {
            return ints(channel, value, value2);
        }
    }

    /** A channel number, then one value byte. */
    static byte[] channelByte(int channel, int value) {
        byte[] b = new byte[8];
        System.arraycopy(ByteUtil.intToBytes(channel), 0, b, 0, 4);
        b[4] = (byte) value;
        return b;
    }

    public static class CaptchaReq {
        public static byte[] build(int channel, byte code) {
            return channelByte(channel, code);
        }
    }

    public static class ChannelSettingReq {
        public static byte[] build(int channel, byte value) {
            return channelByte(channel, value);
        }
    }

    public static class DetectSettingReq {
        public static byte[] build(int channel, byte value) {
            return channelByte(channel, value);
        }
    }

    public static class DeviceModeReq {
        public static byte[] build(int channel, byte value) {
            return channelByte(channel, value);
        }
    }

    public static class EnvironmentReq {
        public static byte[] build(int channel, byte value) {
            return channelByte(channel, value);
        }
    }

    public static class VideoModeReq {
        public static byte[] build(int channel, byte value) {
            return channelByte(channel, value);
        }
    }

    public static class KeyStateReq {
        public static byte[] build(int channel, char value) {
            return channelByte(channel, value);
        }
    }

    public static class FormatStorageReq {
        public static byte[] build(int storage) {
            return ints(storage, 0);
        }
    }

    public static class RecordModeReq {
        public static byte[] build(int channel) {
            return ints(channel, 0);
        }
    }

    public static class WifiListReq {
        public static byte[] build() {
            return new byte[4];
        }
    }

    public static class DataInitReq {
        public static byte[] build(byte type, byte content, byte left) {
            return new byte[]{type, content, left, 0};
        }
    }

    public static class ExposurePlanReq {
        public static byte[] build(short enabled, int plan, int exposure, int lowQuality) {
            return ints(enabled, plan, exposure, lowQuality, 0);
        }
    }

    public static class StreamSelectReq {
        public static byte[] build(byte stream, int value) {
            return ints(stream, value);
        }
    }

    public static class EventListReq {
        public static byte[] build(int channel, long start, long end, byte event, byte state) {
            byte[] b = new byte[24];
            System.arraycopy(ints(channel, (int) start, (int) end), 0, b, 0, 12);
            b[12] = event;
            b[13] = state;
            return b;
        }
    }

    public static class PasswordReq {
        /** 32-byte user, 32-byte password. */
        public static byte[] build(String user, String password) {
            byte[] b = new byte[64];
            text(b, 0, 32, user);
            text(b, 32, 32, password);
            return b;
        }
    }

    public static class NvrLoginReq {
        public static byte[] build(String user, String password) {
            return PasswordReq.build(user, password);
        }
    }

    public static class WifiSetReq {
        /** 32-byte SSID, 32-byte password, mode, encryption. */
        public static byte[] build(byte[] ssid, byte[] password, byte mode, byte encType) {
            byte[] b = new byte[68];
            text(b, 0, 32, ssid);
            text(b, 32, 32, password);
            b[64] = mode;
            b[65] = encType;
            return b;
        }
    }

    public static class PtzCommandReq {
        public static byte[] build(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }

    public static class PresetReq {
        /** 32-byte name, then the position: 36 bytes. */
        public static byte[] buildPreset(byte[] name, int position) {
            byte[] b = new byte[36];
            text(b, 0, 32, name);
            System.arraycopy(ByteUtil.intToBytes(position), 0, b, 32, 4);
            return b;
        }

        /** Index, duration, speed, then a 24-byte name: 36 bytes. */
        public static byte[] buildGuard(String tag, int index, int duration, int speed, String name) {
            byte[] b = new byte[36];
            System.arraycopy(ints(index, duration, speed), 0, b, 0, 12);
            text(b, 12, 24, name);
            return b;
        }
    }

    public static class SensorPresetReq {
        public static byte[] build(int sensorIndex, int presetIndex, int sensorChannel) {
            return new byte[]{(byte) sensorIndex, (byte) presetIndex, (byte) sensorChannel, 0};
        }
    }

    public static class RecordVideoReq {
        public static byte[] build(int channel, int start, int end) {
            return ints(channel, start, end);
        }
    }

    public static class RecordPosReq {
        public static byte[] build(int channel, int start, int end) {
            return ints(channel, start, end, 0);
        }

        public static byte[] buildNext(int channel, int start, int end) {
            return ints(channel, start, end, 1);
        }
    }

    public static class RecordPlayReq {
        /** Time, scan id, command, then 4 bytes of parameters. */
        public static byte[] buildControl(int time, int scanId, int command, byte[] param) {
            byte[] b = new byte[16];
            System.arraycopy(ints(time, scanId, command), 0, b, 0, 12);
            text(b, 12, 4, param);
            return b;
        }

        public static byte[] buildEventControl(int time, int scanId, int command, byte speed) {
            return buildControl(time, scanId, command, new byte[]{speed, 0, 0, 0});
        }

        public static byte[] buildFrameControl(int time, int scanId, int command, byte speed, byte frameType) {
            return buildControl(time, scanId, command, new byte[]{speed, frameType, 0, 0});
        }

        public static byte[] buildDownload(int time, int command, int channel, int mode) {
            return ints(time, command, channel, mode);
        }
    }

    public static class NvrCommand {
        public static byte[] buildLive(int channel, int quality) {
            return ints(channel, quality);
        }

        public static byte[] buildAudio(int channel, int pps) {
            return ints(channel, pps);
        }

        public static byte[] buildTalk(int channel) {
            return ints(channel, 0);
        }

        public static byte[] buildPtz(int channel, int command) {
            return ints(channel, command);
        }

        public static byte[] buildColor(int mode, int uOffset, int vOffset) {
            return ints(mode, uOffset, vOffset);
        }

        public static byte[] buildPassword(String newPassword, String oldPassword) {
            return PasswordReq.build(oldPassword, newPassword);
        }

        public static byte[] buildPlayback(long time, int flag, int command) {
            return ints((int) time, flag, command, 0);
        }

        public static byte[] buildPlaybackWithMode(long time, int scanId, int command, int mode) {
            return ints((int) time, scanId, command, mode);
        }

        public static byte[] buildMp4Playback(long time, int flag, int command) {
            return buildPlayback(time, flag, command);
        }

        public static byte[] buildMp4PlaybackWithMode(long time, int scanId, int command, int mode) {
            return buildPlaybackWithMode(time, scanId, command, mode);
        }

        public static byte[] buildPlaybackControl(int result, int errorCode, int channel, long time, long oldTime, int zoneOffset) {
            return ints(result, errorCode, channel, (int) time, (int) oldTime, zoneOffset);
        }

        public static byte[] buildStreamParams(int channel, int high, int middle, int low) {
            return ints(channel, high, middle, low);
        }

        /** Handle, then a 128-byte URL. */
        public static byte[] buildUrl(int handle, String url) {
            byte[] b = new byte[132];
            System.arraycopy(ByteUtil.intToBytes(handle), 0, b, 0, 4);
            text(b, 4, 128, url);
            return b;
        }

        /** Handle, then two 64-byte file names. */
        public static byte[] buildEventFiles(int handle, String wavFile, String imageFile) {
            byte[] b = new byte[132];
            System.arraycopy(ByteUtil.intToBytes(handle), 0, b, 0, 4);
            text(b, 4, 64, wavFile);
            text(b, 68, 64, imageFile);
            return b;
        }

        public static byte[] buildAlarmInfo(AlarmInfo info) {
            return info == null ? new byte[4] : info.toBytes();
        }
    }

    public static class NvrUserCmd {
        /** Index, manager flag, 32-byte user name, 32-byte nickname. */
        public static byte[] buildUserUpdate(NvrUser user) {
            byte[] b = new byte[72];
            System.arraycopy(ints(user.getUserIndex(), user.getManager()), 0, b, 0, 8);
            text(b, 8, 32, user.getUserName());
            text(b, 40, 32, user.getNickname());
            return b;
        }

        public static byte[] buildRecordList(NvrUser user) {
            byte[] b = new byte[36];
            System.arraycopy(ByteUtil.intToBytes(user.getUserIndex()), 0, b, 0, 4);
            text(b, 4, 32, user.getUserName());
            return b;
        }
    }

    /**
     * One network of a device's Wi-Fi list reply: 32 bytes of SSID, then the encryption type,
     * mode, signal and status bytes (36 bytes in all).
     */
    public static class IpcEntry {
        public byte[] d = new byte[32];
        public byte a;
        public byte b;
        public byte c;
        public byte e;

        public IpcEntry(byte[] ssid, byte encType, byte mode, byte signal, byte status) {
            System.arraycopy(ssid, 0, d, 0, Math.min(32, ssid.length));
            a = encType;
            b = mode;
            c = signal;
            e = status;
        }

        /** Size of one entry in the reply. */
        public static int a() {
            return 36;
        }

        @Override
        public String toString() {
            return ByteUtil.bytesToString(d);
        }
    }
}
