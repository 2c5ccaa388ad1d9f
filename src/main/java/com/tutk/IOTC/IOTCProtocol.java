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

        /** The live request with the stream quality asked for (1 high, 2 standard). */
        public static byte[] build(int channel, int quality) {
            return ints(channel, quality);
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

    /** Header of a sub-command reply: command, length, index, flag (the end flag on list replies). */
    static int word(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 ? ByteUtil.bytesToInt(data, offset) : 0;
    }

    static byte[] slice(byte[] data, int offset, int size) {
        byte[] b = new byte[size];
        if (data != null && data.length > offset) {
            System.arraycopy(data, offset, b, 0, Math.min(size, data.length - offset));
        }
        return b;
    }

    /** A Wi-Fi access point the device sees: 32-byte SSID, encryption, mode, signal, status (36 bytes). */
    public static class IpcEntry implements java.io.Serializable {
        public byte[] ssid = new byte[32];
        public byte mode;
        public byte encryptionType;
        public byte signal;
        public byte status;

        public IpcEntry(byte[] ssid, byte encryptionType, byte mode, byte signal, byte status) {
            System.arraycopy(ssid, 0, this.ssid, 0, Math.min(32, ssid.length));
            this.mode = mode;
            this.encryptionType = encryptionType;
            this.signal = signal;
            this.status = status;
        }

        public static int getSize() {
            return 36;
        }

        @Override
        public String toString() {
            return ByteUtil.bytesToString(ssid);
        }
    }

    /** An alarm area: 2-byte save index, armed state, then a 32-byte name (36 bytes; replies carry 40). */
    public static class AlarmBean implements java.io.Serializable {
        private short saveIndex;
        private byte state;
        private byte[] name = new byte[32];

        public AlarmBean() {
        }

        public AlarmBean(byte[] data) {
            saveIndex = (short) (word(data, 0) & 0xFFFF);
            state = data != null && data.length > 2 ? data[2] : 0;
            name = slice(data, 4, 32);
        }

        public static byte[] encode(short saveIndex, byte[] name) {
            byte[] b = new byte[36];
            System.arraycopy(ByteUtil.shortToBytes(saveIndex), 0, b, 0, 2);
            text(b, 4, 32, name);
            return b;
        }

        public byte[] toBytes() {
            byte[] b = encode(saveIndex, name);
            b[2] = state;
            return b;
        }

        public byte[] getName() {
            return ByteUtil.bytesToString(name).getBytes();
        }

        public void setName(byte[] name) {
            this.name = slice(name, 0, 32);
        }

        public int getSaveIndex() {
            return saveIndex;
        }

        public int getState() {
            return state;
        }

        public void setState(byte state) {
            this.state = state;
        }
    }

    /** A sensor record (40 bytes): index, area index, preset index, type, status, 3 spare, 32-byte name. */
    public static class SensorInfo implements java.io.Serializable {
        private byte[] data = new byte[40];
        /** Ticked in a list on screen. */
        public boolean checked;

        public SensorInfo() {
        }

        public SensorInfo(byte[] data) {
            this.data = slice(data, 0, 40);
        }

        public int getIndex() {
            return data[0] & 0xFF;
        }

        public int getAreaIndex() {
            return data[1] & 0xFF;
        }

        public int getPresetIndex() {
            return data[2] & 0xFF;
        }

        public void setPresetIndex(byte presetIndex) {
            data[2] = presetIndex;
        }

        public int getType() {
            return data[3] & 0xFF;
        }

        public int getStatus() {
            return data[4] & 0xFF;
        }

        public int getLinkage() {
            return data[5] & 0xFF;
        }

        public byte[] getName() {
            return ByteUtil.bytesToString(slice(data, 8, 32)).getBytes();
        }

        public void setName(byte[] name) {
            java.util.Arrays.fill(data, 8, 40, (byte) 0);
            System.arraycopy(name, 0, data, 8, Math.min(32, name.length));
        }

        public byte[] toBytes() {
            return data;
        }
    }

    /** Pan/tilt positions a device reports. */
    public static class PtzInfo {
        private int maxLevelPos;
        private int maxVerPos;
        private int curLevelPos;
        private int curVerPos;

        public int getMaxLevelPos() {
            return maxLevelPos;
        }

        public void setMaxLevelPos(int v) {
            maxLevelPos = v;
        }

        public int getMaxVerPos() {
            return maxVerPos;
        }

        public void setMaxVerPos(int v) {
            maxVerPos = v;
        }

        public int getCurLevelPos() {
            return curLevelPos;
        }

        public void setCurLevelPos(int v) {
            curLevelPos = v;
        }

        public int getCurVerPos() {
            return curVerPos;
        }

        public void setCurVerPos(int v) {
            curVerPos = v;
        }
    }

    /** Removes one sensor from an area: area save index, sensor index. */
    public static class AreaSensorReq {
        public static final int SIZE = 8;

        public static byte[] build(int saveIndex, int sensorIndex) {
            return ints(saveIndex, sensorIndex);
        }
    }

    /** A sensor's name: 32-byte name, type, 32-byte display name, flag (72 bytes). */
    public static class SensorNameReq {
        public static byte[] build(byte[] name, int type, byte[] displayName, int flag) {
            byte[] b = new byte[72];
            text(b, 0, 32, name);
            System.arraycopy(ByteUtil.intToBytes(type), 0, b, 32, 4);
            text(b, 36, 32, displayName);
            System.arraycopy(ByteUtil.intToBytes(flag), 0, b, 68, 4);
            return b;
        }
    }

    /** A device time: year, month, day, weekday, hour, minute, second. */
    public static class TimeInfo implements java.io.Serializable {
        public final int year, month, day, week, hour, minute, second;

        public TimeInfo(byte[] data) {
            year = word(data, 0);
            month = word(data, 4);
            day = word(data, 8);
            week = word(data, 12);
            hour = word(data, 16);
            minute = word(data, 20);
            second = word(data, 24);
        }

        public static byte[] build(int year, int month, int day, int week, int hour, int minute, int second) {
            return ints(year, month, day, week, hour, minute, second);
        }

        /** This time in the phone's zone, in milliseconds. */
        public long getTimeInMillis() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, day, hour, minute, second);
            return c.getTimeInMillis();
        }

        /** A time in milliseconds as local "yyyy-MM-dd HH:mm:ss". */
        public static String format(long millis) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date(millis));
        }
    }

    /** An NVR alarm reply: header, then alarm records. */
    public static class NvrAlarmResp extends com.tutk.IOTC.packet.AlarmResponse {
        public NvrAlarmResp(byte[] data) {
            super(data);
        }
    }
}
