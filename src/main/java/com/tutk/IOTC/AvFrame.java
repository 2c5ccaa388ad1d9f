/*
 * Holds one media frame's payload bytes together with the header fields decoded for it. The header
 * constructor unpacks a byte header into codec, flags, frame type, sequence, time zone offset and
 * timestamp. For headers longer than 16 bytes it also reads video width and height. Setters let a
 * frame be filled field by field instead. copy() produces a frame with its own payload array,
 * sampleRateFromCode maps a code byte to a rate in hertz, and getters mask signed byte fields
 * where an unsigned value is wanted.
 */
package com.tutk.IOTC;

import com.sylato.util.AppLog;

import java.util.TimeZone;

public class AvFrame {
   /**
    * Several of these names share one value, such as the five that are 0 and the four int ones
    * that are 1, so a comparison against one of them also matches the others.
    */
   public static final int CODE_0_A = 0;
   public static final int CODE_0_B = 0;
   public static final int CODE_0_C = 0;
   public static final int CODE_0_D = 0;
   public static final int CODE_0_E = 0;
   public static final int CODE_10 = 10;
   public static final int CODE_11 = 11;
   public static final int CODE_12 = 12;
   public static final int CODE_13 = 13;
   public static final int CODE_14 = 14;
   public static final int CODE_15 = 15;
   public static final int CODE_16 = 16;
   public static final int CODE_17 = 17;
   public static final int CODE_18 = 18;
   public static final int CODE_1_A = 1;
   public static final int CODE_1_B = 1;
   public static final int CODE_1_C = 1;
   public static final int CODE_1_E = 1;
   public static final int CODE_24 = 24;
   public static final int CODE_2_A = 2;
   public static final int CODE_2_C = 2;
   public static final int CODE_3_A = 3;
   public static final int CODE_3_B = 3;
   public static final int CODE_4 = 4;
   public static final int CODE_5 = 5;
   public static final int CODE_6 = 6;
   public static final int CODE_7 = 7;
   public static final int CODE_76 = 76;
   public static final int CODE_77 = 77;
   public static final int CODE_78 = 78;
   public static final int CODE_79 = 79;
   public static final int CODE_8 = 8;
   public static final int CODE_128 = 128;
   public static final int CODE_129 = 129;
   public static final int CODE_130 = 130;
   public static final int CODE_131 = 131;
   public static final int CODE_132 = 132;
   public static final int CODE_133 = 133;
   public static final int CODE_134 = 134;
   public static final int CODE_137 = 137;
   public static final int CODE_139 = 139;
   public static final int CODE_140 = 140;
   public static final int CODE_141 = 141;
   public static final int CODE_142 = 142;
   public static final int CODE_143 = 143;
   public static final int CODE_240 = 240;
   /**
    * Byte-typed forms of 0, 1, 2 and -1; CODE_NEG1 is 0xFF read as an unsigned byte.
    */
   public static final byte CODE_0_F = (byte)0;
   public static final byte CODE_1_D = (byte)1;
   public static final byte CODE_2_B = (byte)2;
   public static final byte CODE_NEG1 = (byte)-1;
    /**
     * Held in seconds, taken from header offset 12; the header constructor may shift it by
     * timeZoneOffset hours.
     */
    private int timestamp = 0;
    private short codecParam = 0;
    private short codecId = 0;
    /**
     * Starts at -1, so bit 0 is set and a frame built without a header reports isKeyFrame() true
     * until setFlags changes it.
     */
    private byte flags = -1;
    /**
     * Only the first frameSize bytes of this buffer are taken as frame data by copy().
     */
    public byte[] frameData = null;
    /**
     * Stays -1 unless the header constructor assigns the caller's sequence number.
     */
    private long frameSeq = -1;
    private int frameSize = 0;
    private byte frameState = 0;
    private byte onlineNum = 0;
    private byte batteryLevel = 0;
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int frameType = 0;
    private int sequenceNo = 0;
    private byte extraByte = 0;
    private int frameFlags2 = 0;
    private int framesRatio = 0;
    private int timeZoneOffset = 0;
    private int headType;
    private int frameOptionIndex;
    public long startTime = 0;
    public long endTime = 0;
    public boolean isValid = false;

    /**
     * Wraps a payload without a header; every header field keeps its default, so flags stays -1.
     */
    public AvFrame(byte[] frameData, int frameSize) {
        this.frameData = frameData;
        this.frameSize = frameSize;
    }

    /**
     * Uses the bits above the low two as an index: 0x0C gives 3 and 16000, and 0x20 gives 8 and
     * 48000. The byte is sign-extended before the unsigned shift, so a negative code such as
     * (byte)0x82 yields a huge index and falls to the 8000 default. Indices 0 and above 8 also
     * fall to that default.
     */
    public static int sampleRateFromCode(byte code) {
        int index = code >>> 2;
        switch (index) {
            case 1:
                return 11025;
            case 2:
                return 12000;
            case 3:
                return 16000;
            case 4:
                return 22050;
            case 5:
                return 24000;
            case 6:
                return 32000;
            case 7:
                return 44100;
            case 8:
                return 48000;
            default:
                return 8000;
        }
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setCodecParam(short codecParam) {
        this.codecParam = codecParam;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setFramesRatio(int framesRatio) {
        this.framesRatio = framesRatio;
    }

    /**
     * Stores the byte sign-extended, so 0x80 is held as -128; getHeadTypeValue masks it back to
     * 128.
     */
    public void setHeadType(byte headType) {
        this.headType = headType;
    }

    public void setOptionIndex(int optionIndex) {
        this.frameOptionIndex = optionIndex;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * Header fields are copied one by one, and the payload's first frameSize bytes go into a new
     * array of exactly that length. frameData must be non-null and hold at least frameSize bytes,
     * or System.arraycopy throws. startTime, endTime and isValid are not copied and keep their
     * defaults.
     */
    public AvFrame copy() {
        AvFrame structRes = new AvFrame();
        structRes.codecId = this.codecId;
        structRes.frameState = this.frameState;
        structRes.flags = this.flags;
        structRes.frameType = this.frameType;
        structRes.onlineNum = this.onlineNum;
        structRes.headType = this.headType;
        structRes.sequenceNo = this.sequenceNo;
        structRes.framesRatio = this.framesRatio;
        structRes.timeZoneOffset = this.timeZoneOffset;
        structRes.timestamp = this.timestamp;
        structRes.batteryLevel = this.batteryLevel;
        structRes.videoWidth = this.videoWidth;
        structRes.videoHeight = this.videoHeight;
        structRes.frameSize = this.frameSize;
        structRes.frameSeq = this.frameSeq;
        structRes.frameData = new byte[this.frameSize];
        structRes.extraByte = this.extraByte;
        structRes.codecParam = this.codecParam;
        structRes.frameOptionIndex = this.frameOptionIndex;
        structRes.frameFlags2 = this.frameFlags2;
        System.arraycopy(this.frameData, 0, structRes.frameData, 0, this.frameSize);
        return structRes;
    }

    public int getFrameType() {
        // frameType comes from a signed header byte, so masking with 255 turns -128 back into 128.
        return this.frameType & 255;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public short getCodecId() {
        return this.codecId;
    }

    public int getFrameFlags2() {
        return this.frameFlags2;
    }

    public byte getFlags() {
        return this.flags;
    }

    public long getFrameSeq() {
        return this.frameSeq;
    }

    public int getFrameSize() {
        return this.frameSize;
    }

    public byte getFrameState() {
        return this.frameState;
    }

    public byte getOnlineNum() {
        return this.onlineNum;
    }

    /**
     * Widens the int field, so a negative stored timestamp stays negative.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public short getCodecParamValue() {
        return this.codecParam;
    }

    public int getVideoHeightValue() {
        return this.videoHeight;
    }

    public int getVideoWidthValue() {
        return this.videoWidth;
    }

    public int getFramesRatio() {
        return this.framesRatio;
    }

    public int getHeadTypeValue() {
        return this.headType & 255;
    }

    public int getOptionIndex() {
        return this.frameOptionIndex;
    }

    public byte getExtraByte() {
        return this.extraByte;
    }

    public byte getBatteryLevel() {
        return this.batteryLevel;
    }

    public int getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    public boolean isKeyFrame() {
        // Bit 0 of flags marks a key frame: flags 0x01 or 0x03 is one, 0x02 is not.
        return (this.flags & 1) == 1;
    }

    public void dumpInfo() {
        // Builds one tab-separated line of selected header fields and passes it to the app logger.
        String sd = "  \tthis.onlineNum  :" + this.onlineNum + "  \tthis.bHeadType  :" + this.headType + "  \tthis.frmSize  :" + this.frameSize + "  \tthis.timestamp  :" + this.timestamp + "  \tthis.videoWidth  :" + this.videoWidth + "  \tthis.videoHeight  :" + this.videoHeight + "  \tthis.codec_id  :" + this.codecId + "  \tthis.bOptionIdex  :" + this.frameOptionIndex + "  \tthis.flags  :" + this.flags + "  \t this.bFramesradio  :" + this.framesRatio + "  \t this.frmState  :" + this.frameState + "  \tthis.mBatteryLever  :" + this.batteryLevel;
        AppLog.logCaller( sd);
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setFrameFlags2(int frameFlags2) {
        this.frameFlags2 = frameFlags2;
    }

    public AvFrame() {
    }

    /**
     * Header bytes read here: 0-1 codec id, 2 flags, 3 frame type, 4 online count, 5 extra byte,
     * 6-7 codec parameter, 8 head type, 9 time zone offset, 10 frames ratio, 11 sequence number,
     * 12-15 timestamp. When the header is longer than 16 bytes, 16-23 hold width and height.
     * Indices up to 11 are read directly, so a shorter header throws.
     */
    public AvFrame(long frameSeq, byte frameState, byte[] header, byte[] frameData, int frameSize) {
        this.codecId = ByteUtil.byteArrayToShort(header, 0);
        this.frameState = frameState;
        this.flags = header[2];
        this.frameType = header[3];
        this.onlineNum = header[4];
        this.extraByte = header[5];
        // Masked to 0..255 so the comparisons with 128 and 240 below match bytes with the high bit
        // set.
        this.headType = header[8] & 255;
        this.sequenceNo = header[11];
        // The option index is the same byte as the sequence number taken unsigned: header[11] =
        // 0xFF gives sequenceNo -1 but option index 255.
        this.setOptionIndex(this.sequenceNo & 255);
        this.framesRatio = header[10];
        this.timeZoneOffset = header[9];
        TimeZone.getDefault();
        this.timestamp = ByteUtil.bytesToInt(header, 12);
        // Absolute timestamps are shifted by the device's time zone offset in hours.
        if (this.timestamp > 1150000000) {
            // Example: an offset of 8 subtracts 8 * 3600 = 28800 seconds, and a negative offset
            // adds time. The value is read again from the header rather than from the field.
            this.timestamp = ByteUtil.bytesToInt(header, 12) - this.timeZoneOffset * 3600;
        }

        // Only head types 128 and 240 carry a battery level, and it shares header[11] with the
        // sequence number; other head types leave it 0.
        if (this.headType == 128) {
            this.batteryLevel = header[11];
        } else if (this.headType == 240) {
            this.batteryLevel = header[11];
        } else {
            this.batteryLevel = 0;
        }

        int videoWidth = 0;
        // Headers of 16 bytes or fewer have no size block, so width and height stay 0.
        if (header.length > 16) {
            videoWidth = ByteUtil.bytesToInt(header, 16);
        }

        this.setCodecParam(ByteUtil.byteArrayToShort(header, 6));
        this.videoWidth = videoWidth;
        this.videoHeight = header.length > 16 ? ByteUtil.bytesToInt(header, 20) : 0;
        this.frameSize = frameSize;
        // The payload array is kept by reference, so later writes to the caller's array change
        // this frame.
        this.frameData = frameData;
        this.frameSeq = frameSeq;
    }
}
