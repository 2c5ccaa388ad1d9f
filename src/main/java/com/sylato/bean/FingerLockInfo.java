/*
 * Models one lock user record and converts it to and from fixed byte layouts. parseRawData splits
 * an incoming record of at least 170 bytes into a user name, three key slots, five ID slots, a
 * schedule, a priority, a lock id and flag bits, and keeps a copy in packetData. The write and
 * clear methods then edit packetData in place at those offsets. toSetupBytes and toStatusBytes
 * build fresh outgoing arrays from the parsed fields.
 */
package com.sylato.bean;

import com.tutk.IOTC.ByteUtil;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

public class FingerLockInfo implements Serializable, Comparable<FingerLockInfo> {

    private String password = "";//锁密码

    private String userName = "";//用户名
    private String deviceName = "";
    private String deviceId = "";
    private String alias = "";
    private int priority;

    public char flagBit0;
    public char flagBit1;
    public char flagBit2;
    public boolean keyEnabled;
    public boolean hasCard;
    public byte mcuUserId;


    /**
     * The minimum is 170 so that byte 169, which is read as mcuUserId, lies inside the array.
     */
    private static final int MIN_RAW_DATA_LENGTH = 170;

    /**
     * packetData mirrors the parsed layout: 4 header bytes, a 32-byte name at 4, key slots every
     * 20 bytes from 36, ID slots every 4 bytes from 96 and 12-byte schedule blocks from 116.
     */
    private byte[] rawData = new byte[204];
    private byte[] packetData = new byte[204];
    byte[] userNameBytes = new byte[32];
    byte[] passwordBytes = new byte[32];
    byte[] keyBytes = new byte[16];
    /**
     * Only the no-argument constructor fills these slots with SettingsBean objects. writeKeySlot
     * and toSetupBytes read them, so with the other constructors the slots must first come from
     * parseRawData or a setter.
     */
    private SettingsBean[] fingerLockKeys = new SettingsBean[3];
    private SettingsBean[] fingerLockIds = new SettingsBean[5];
    byte[] 	headerBytes = new byte[4];
    byte[] 	scheduleBytes = new byte[12];

    public short lockId = 0;
    public int 	dataLength = 12;
    public byte week;
    public int startMinute;
    public int endMinute;


    public FingerLockInfo(String password, String userName, String deviceName, String deviceId) {
        this.password = password;
        this.userName = userName;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

    /**
     * Zeroes key slot i in packetData, covering the 16 key bytes and the two bytes after them. For
     * example, i = 2 clears bytes 76 to 93.
     */
    public void clearKeySlot(int i) {
        byte[] bytes = new byte[16];
        System.arraycopy(bytes, 0, packetData, 4 + 32 + (20 * i), 16);
        packetData[4 + 32+(20*i) + 16] = 0;
        packetData[4 + 32+(20*i) + 16 + 1] = 0;
    }

    public FingerLockInfo(String password, String userName) {
        super();
        this.password = password;
        this.userName = userName;
    }

    public FingerLockInfo() {
        for (int i = 0; i < fingerLockKeys.length; i++) {
            fingerLockKeys[i] = new SettingsBean();
        }
        for (int i = 0; i < fingerLockIds.length; i++) {
            fingerLockIds[i] = new SettingsBean();
        }
    }
    /**
     * The 32-byte field is blanked first so that a shorter name leaves no old tail. The encoded
     * name is copied in full, so it must fit in 32 bytes or it runs into key slot 0 at byte 36.
     */
    public void writeUserName(String name) {
        System.arraycopy(new byte[32], 0, packetData, 4, 32);
        System.arraycopy(name.getBytes(), 0, packetData, 4, name.getBytes().length);


    }
    /**
     * The slot is not cleared first, so call clearKeySlot when a shorter key replaces a longer
     * one. Byte +16 is then set to 0xFF and byte +17 to the slot's protocol.
     */
    public void writeKeySlot(String key, int i) {
        System.arraycopy(key.getBytes(), 0, packetData, 4 + 32+(20*i), key.getBytes().length);
        packetData[4 + 32+(20*i) + 16] = (byte) 0XFF;
        packetData[4 + 32+(20*i) + 16 + 1] = fingerLockKeys[i].protocol;
    }

    /**
     * Writes the start and end minutes at bytes 116 and 120, then zeroes the three later schedule
     * blocks at 128, 140 and 152.
     */
    public void writeScheduleTimes(int mStartTime, int mEndTime) {
        System.arraycopy(ByteUtil.intToBytes(mStartTime), 0, packetData, 4 + 112, 4);
        System.arraycopy(ByteUtil.intToBytes(mEndTime), 0, packetData, 4 + 112 + 4, 4);
        byte[] bytes = new byte[12];
        for (int i = 1; i < 4; i++) {
            System.arraycopy(bytes, 0, packetData, 4 + 112 + (12 * i), 12);
        }

    }

    /**
     * Writes the minute value as four bytes from byte 125, inside the first block, then zeroes the
     * same three later blocks.
     */
    public void writeTimeSlot( int minute) {
        System.arraycopy(ByteUtil.intToBytes(minute), 0, packetData, 4 + 112 + 9, 4);
        byte[] bytes = new byte[12];
        for (int i = 1; i < 4; i++) {
            System.arraycopy(bytes, 0, packetData, 4 + 112 + (12 * i), 12);
        }

    }


    /**
     * Uses the parsed layout without its 4 header bytes, so every offset is 4 lower. Key i goes at
     * 32 + 20*i, ID i's volume at 93 + 4*i and its port at 94 + 4*i.
     */
    public byte[] toSetupBytes() {
        byte[] result = new byte[200];
        byte[] bytes = userName.getBytes();

        // Names longer than 32 bytes are cut to 32. Shorter names leave the rest of the field
        // zero.
        if (bytes.length > 32) {
            System.arraycopy(bytes, 0, result, 0, 32);
        } else {
            System.arraycopy(bytes, 0, result, 0, bytes.length);

        }

        byte[] scheduleData = buildScheduleBytes();
        System.arraycopy(scheduleData, 0, result, 144, scheduleData.length);
        for (int i = 0; i < 3; i++) {
            bytes = fingerLockKeys[i].password.getBytes();
            System.arraycopy(bytes, 0, result, 32 + (20 * i), Math.min(16, bytes.length));
            result[32 + (20 * i) + 17] = fingerLockKeys[i].protocol;
        }
        for (int i = 0; i < 5; i++) {
            result[93 + i * 4] = fingerLockIds[i].volume;
            byte[] data = ByteUtil.shortToBytes(fingerLockIds[i].port);
            System.arraycopy(data, 0, result, 94 + i * 4, 2);
        }
        // Overwrites the shared scheduleBytes with a whole-day block (minutes 0 to 1440, bytes 8
        // and 9 set to 0xFF) and places it at 112, the first schedule block.
        byte[] first = ByteUtil.intToBytes(0);
        byte[] last = ByteUtil.intToBytes(1440);
        System.arraycopy(first, 0, scheduleBytes, 0, 4);
        System.arraycopy(last, 0, scheduleBytes, 4, 4);
        scheduleBytes[8] = (byte) 0xFF;
        scheduleBytes[9] = (byte) 0xFF;

        System.arraycopy(scheduleBytes, 0, result, 112, 12);
        result[160] = (byte) 0xFF;
        result[161] = (byte) 0xFF;
        // Byte 164 corresponds to flag byte 168 in the parsed layout, and 0x07 sets its bits 0 to
        // 2. Byte 165 corresponds to mcuUserId at byte 169.
        result[164] = 0x07;
        result[165] = 0;
        return result;
    }

    /**
     * Returns the internal array itself, so changes a caller makes show up in this object's
     * packet.
     */
    public byte[] getPacketData() {
        return packetData;
    }

    /**
     * Builds a 156-byte status record. The name sits at 0 and the password at 32, each cut to 32
     * bytes, and the whole-day block is repeated four times from byte 68. After the loop, 0x03
     * goes into byte 79 (the last byte of the first block) and 1 or 2 into byte 121 for
     * keyEnabled.
     */
    public byte[] toStatusBytes() {
        byte[] result = new byte[156];
        byte[] bytes = userName.getBytes();
        if (bytes.length > 32) {
            System.arraycopy(bytes, 0, result, 0, 32);
        } else {
            System.arraycopy(bytes, 0, result, 0, bytes.length);

        }

        byte[] passwordBytes = password.getBytes();
        if (passwordBytes.length > 32) {
            System.arraycopy(passwordBytes, 0, result, 32, 32);
        } else {
            System.arraycopy(passwordBytes, 0, result, 32, passwordBytes.length);

        }

        result[56 + 32+32] = 0x07;
        byte[] first = ByteUtil.intToBytes(0);
        byte[] last = ByteUtil.intToBytes(1440);
        System.arraycopy(first, 0, scheduleBytes, 0, 4);
        System.arraycopy(last, 0, scheduleBytes, 4, 4);
        scheduleBytes[8] = (byte) 0xFF;
        scheduleBytes[9] = (byte) 0xFF;
        for (int i = 0; i < 4; i++) {
            System.arraycopy(scheduleBytes, 0, result, 32 + 32 + 4 + (12 * i), 12);


        }

        result[79]=0x03;
        result[121] = (byte) (keyEnabled?1:2);

        return result;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Packs the fields into the block layout that parseTimeBytes reads back, so the two
     * round-trip. Bytes 8, 10 and 11 stay zero.
     */
    public byte[] buildScheduleBytes() {
        byte[] bytes = new byte[dataLength];
        System.arraycopy(ByteUtil.intToBytes(startMinute), 0, bytes, 0, 4);
        System.arraycopy(ByteUtil.intToBytes(endMinute), 0, bytes, 4, 4);
        bytes[9] = week;
        return bytes;
    }

    public SettingsBean[] getFingerLockIds() {
        return fingerLockIds;
    }

    public SettingsBean[] getFingerLockKeys() {
        return fingerLockKeys;
    }

    public String getPassword() {
        return password;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRawData(byte[] rawData) {
        parseRawData(rawData);
    }

    /**
     * Returns without changing any field when data is null or shorter than 170 bytes. A null array
     * is logged with a length of -1.
     */
    public void parseRawData(byte[] data) {
        if (data == null || data.length < MIN_RAW_DATA_LENGTH) {
            AppLog.logCaller(" raw data too short:" + (data == null ? -1 : data.length));
            return;
        }
        rawData = Arrays.copyOf(data, data.length);
        // Only the first 204 bytes are copied. When data is shorter, the bytes of packetData past
        // its end keep their earlier values.
        System.arraycopy(data, 0, packetData, 0, Math.min(data.length, packetData.length));
        //区分用户名、秘钥、ID、时间段
        System.arraycopy(rawData, 0, headerBytes, 0, headerBytes.length);
        System.arraycopy(rawData, 4, userNameBytes, 0, userNameBytes.length);
        userName = StringUtils.bytesToString(userNameBytes);
        for (int i = 0; i < 3; i++) {
            // Bits 0 and 1 of byte 36 + 20*i, the first byte of key slot i, give flags and alarm.
            // Byte +17 gives protocol.
            System.arraycopy(rawData, 32 + (20 * i) + 4, keyBytes, 0, keyBytes.length);
            String passWord = StringUtils.bytesToString(keyBytes);
            fingerLockKeys[i] = new SettingsBean();
            fingerLockKeys[i].password = passWord;
            fingerLockKeys[i].flags = (byte) ((rawData[32+4+(i*20)])&0x01);
            fingerLockKeys[i].alarm = (byte) ((rawData[32+4+i*20]>>1)&0x01);
            fingerLockKeys[i].protocol = rawData[32+4+i*20+17];
            fingerLockKeys[i].channel = i;
            AppLog.logCaller(" mFingerLockKey[i].bitKeyValid:" + fingerLockKeys[i].flags + " mFingerLockKey[i].cKey length:" + fingerLockKeys[i].password.length() + "    mFingerLockKey[i].bTypeKey:" + fingerLockKeys[i].protocol + "   mFingerLockKey[i].bitKeyEnable:" + fingerLockKeys[i].alarm);
        }
        for (int i = 0; i < 5; i++) {
            fingerLockIds[i] = new SettingsBean();
            // In ID slot i, bits 0 and 1 of byte 96 + 4*i give mode and quality, the next byte
            // gives volume, and the last two bytes give the port. For example, i = 4 reads bytes
            // 112 to 115.
            fingerLockIds[i].mode = (byte) (rawData[96+i*4] & 0x01);
            fingerLockIds[i].quality = (byte) ((rawData[96+i*4] >> 1) & 0x01);
            fingerLockIds[i].port = ByteUtil.byteArrayToShort(rawData, 98+i*4);
            fingerLockIds[i].volume = rawData[97+i*4];
            fingerLockIds[i].channel = i;
            AppLog.logCaller(" mFingerLockID[i].bitIDValid:" + fingerLockIds[i].mode + " mFingerLockID[i].wId:" + fingerLockIds[i].port + "    mFingerLockID[i].bTypeID:" + fingerLockIds[i].volume + "   mFingerLockID[i].bitIDEnable:" + fingerLockIds[i].quality);
        }
        byte[] timeData = new byte[dataLength];
        System.arraycopy(rawData, 116, timeData, 0, timeData.length);
        parseTimeBytes(timeData);
        priority = ByteUtil.bytesToInt(headerBytes);
        lockId = ByteUtil.byteArrayToShort(rawData, 72);

        // Bit 2 feeds both flagBit2 and keyEnabled, and bit 3 feeds hasCard. For example, 0x0C
        // gives flagBit2 = 1 and sets keyEnabled and hasCard to true.
        char temp_flag = (char)rawData[168];
        flagBit0 = (char)(temp_flag >>> 0 & 0x01);
        flagBit1 = (char)(temp_flag >>> 1 & 0x01);

        flagBit2 = (char)(temp_flag >>> 2 & 0x01);
        keyEnabled = ((temp_flag >>> 2 & 0x01) == 1);
        hasCard = ((temp_flag >>> 3 & 0x01) == 1);

        mcuUserId = rawData[169];
        AppLog.logCaller(" bit_has_card:" + hasCard +" mcu_user_id:" + mcuUserId + "  data[indexPadding+164]:" + rawData[168]);

    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Expects at least 10 bytes: the start minute at offset 0, the end minute at 4 and the week at
     * 9.
     */
    public void parseTimeBytes(byte[] timeData) {
        startMinute = ByteUtil.bytesToInt(timeData, 0);
        endMinute = ByteUtil.bytesToInt(timeData, 4);
        week = timeData[6 + 3];

        AppLog.logCaller(" mFingerLockID[i].bWeek:" + week + " uStartTimeMin:" + startMinute + "   uEndTimeMin:" + endMinute);

    }

    public void setFingerLockIds(SettingsBean[] fingerLockIds) {
        this.fingerLockIds = fingerLockIds;
    }

    public void setFingerLockKeys(SettingsBean[] fingerLockKeys) {
        this.fingerLockKeys = fingerLockKeys;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int compareTo(FingerLockInfo another) {
        // Sorts by ascending priority, so the lowest value comes first.
        if(priority > another.priority) {
            return 1;
        } else if(priority < another.priority) {
            return -1;
        } else {
            return 0;
        }
    }
}
