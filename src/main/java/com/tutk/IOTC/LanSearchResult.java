/*
 * Describes one device found by a LAN search: its IP, UID, name, port and a set of capability
 * flags, each held as an int 0 or 1 except the two-bit codec value. The byte-array and
 * DatagramPacket constructors decode a reply by reading the UID, IP and two flag words at fixed
 * offsets. They then spread the first word over the capability setters with applyCapabilityBits
 * and the second with applyExtendedFlags. When the packet is longer than 50 bytes, the packet form
 * also stores a 76-byte block from offset 48 in ProfileStore keyed by the UID. Only ip, uid,
 * deviceName, port and enabled survive parceling.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;

import java.io.Serializable;
import java.net.DatagramPacket;

public class LanSearchResult implements Parcelable, Serializable {

	/** Set when the device is already in the device list. */
	public boolean added;
	/** Set when the reply came from a device this app can add. */
	public boolean valid;
	/** Set for video recorders (NVR/DVR). */
	public boolean recorder;

	/** A camera has one channel. */
	public int getMaxChannels() {
		return 1;
	}


	/**
	 * Fixed id for Java serialization, which, unlike parceling, writes every non-static,
	 * non-transient field, including the capability ints.
	 */
	private static final long serialVersionUID = 1L;

	public String ip;
	public String uid;
	public String deviceName;
	public int port;
	/**
	 * Travels in the parcel as one byte; any nonzero byte reads back as true.
	 */
	public boolean enabled;
	/** Picked in a list of search results. */
	public boolean selected;


	public boolean supportsRelay;
	public boolean supportsP2p;
	public boolean supportsTls;
	public boolean supportsSmartLock;
	


	/**
	 * Returns a zero-filled array of exactly size bytes and copies as much of data from offset as
	 * exists. Example: a 30-byte reply with offset 16 and size 20 copies 14 bytes and leaves the
	 * last 6 zero. If offset is at or past the end, nothing is copied.
	 */
	private static byte[] copyField(byte[] data, int offset, int size) {
		byte[] field = new byte[size];
		int n = Math.min(size, data.length - offset);
		if (n > 0) {
			System.arraycopy(data, offset, field, 0, n);
		}
		return field;
	}

	/**
	 * Returns 0 instead of reading past the end when fewer than 4 bytes remain at offset, so a
	 * short reply decodes as every capability 0 and IP 0.0.0.0.
	 */
	private static int readInt(byte[] data, int offset) {
		return data.length >= offset + 4 ? ByteUtil.bytesToInt(data, offset) : 0;
	}

	/**
	 * Writes the int highest byte first as dotted decimal: 0xC0A80001 gives 192.168.0.1. Masking
	 * with 0xFF keeps bytes above 127 from printing as negative numbers.
	 */
	private String intToIp(int n) {
		byte[] b = new byte[4];
		StringBuffer sb = new StringBuffer();

		b[3] = (byte) (n);
		b[2] = (byte) (n >>> 8);
		b[1] = (byte) (n >>> 16);
		b[0] = (byte) (n >>> 24);

		sb.append(b[0] & 0xFF).append('.')
		  .append(b[1] & 0xFF).append('.')
		  .append(b[2] & 0xFF).append('.')
		  .append(b[3] & 0xFF);

		return sb.toString();
	}

	public int getCapReboot() {
		return capReboot;
	}

	public int getCapCamera() {
		return capCamera;
	}

	public int getCapFactory() {
		return capFactory;
	}

	public int getCapBattery() {
		return capBattery;
	}

	public int getCapEncrypt() {
		return capEncrypt;
	}

	public int getCapSdCard() {
		return capSdCard;
	}

	public int getCapStream() {
		return capStream;
	}

	public int getCapPlayback() {
		return capPlayback;
	}

	public int getCapRes() {
		return capRes;
	}

	public int getCapCodec() {
		return capCodec;
	}

	public int getCapNightVision() {
		return capNightVision;
	}

	public int getCapNet() {
		return capNet;
	}

	public void setCapTimer(int capTimer) {
		this.capTimer = capTimer;
	}

	public void setCapWifi(int capWifi) {
		this.capWifi = capWifi;
	}

	public void setCapLock(int capLock) {
		this.capLock = capLock;
	}

	public void setCapOsd(int capOsd) {
		this.capOsd = capOsd;
	}

	public void setCapSpeaker(int capSpeaker) {
		this.capSpeaker = capSpeaker;
	}

	public void setCapTalk(int capTalk) {
		this.capTalk = capTalk;
	}

	public void setCapIo(int capIo) {
		this.capIo = capIo;
	}

	public void setCapMotion(int capMotion) {
		this.capMotion = capMotion;
	}

	public void setCapSnapshot(int capSnapshot) {
		this.capSnapshot = capSnapshot;
	}


	public void setDoorbellDevice(int isDoorbellDevice) {
		this.isDoorbellDevice = isDoorbellDevice;
	}

	public void setCapNet(int capNet) {
		this.capNet = capNet;
	}

	public void setCapZoom(int capZoom) {
		this.capZoom = capZoom;
	}

	public void setCapLight(int capLight) {
		this.capLight = capLight;
	}


	/**
	 * Bits 0-11, 16, 17, 20-29 and 31 are single flags, and bits 18-19 form a two-bit codec value;
	 * bits 12-15 and 30 are not read. Example: 0x00040003 sets video, audio and codec to 1 and
	 * leaves the rest 0.
	 */
	public void applyCapabilityBits(int capBit1) {
		setCapVideo(capBit1 & 0x01);
		setCapAudio((capBit1 >> 1) & 0x01);
		setCapPtz((capBit1 >> 2) & 0x01);
		setCapRecord((capBit1 >> 3) & 0x01);
		setCapAlarm((capBit1 >> 4) & 0x01);
		setCapTalk((capBit1 >> 5) & 0x01);
		setCapPlayback((capBit1 >> 6) & 0x01);
		setCapSnapshot((capBit1 >> 7) & 0x01);
		setCapMotion((capBit1 >> 8) & 0x01);
		setCapIo((capBit1 >> 9) & 0x01);
		setCapOsd((capBit1 >> 10) & 0x01);
		// Bit 11 lands in capNet through setCapNetBackup, the same field that getCapNet,
		// getCapNet2 and setCapNet use.
		setCapNetBackup((capBit1 >> 11) & 0x01);

		setCapRes((capBit1 >> 16) & 0x01);
		setCapStream((capBit1 >> 17) & 0x01);
		setCapCodec((capBit1 >> 18) & 0x03);
		setCapTimer((capBit1 >> 20) & 0x01);

		setCapSdCard((capBit1 >> 21) & 0x01);
		setCapWifi((capBit1 >> 22) & 0x01);
		setCapLock((capBit1 >> 23) & 0x01);
		setCapDoorbell((capBit1 >> 24) & 0x01);
		setCapBattery((capBit1 >> 25) & 0x01);
		setCapReboot((capBit1 >> 26) & 0x01);
		setCapFactory((capBit1 >> 27) & 0x01);
		setCapLight((capBit1 >> 28) & 0x01);
		setCapSleep((capBit1 >> 29) & 0x01);

		// The shift is arithmetic, so a negative word fills with sign bits, but masking with 0x01
		// still leaves 0 or 1.
		setCapSound((capBit1 >> 31) & 0x01);
	}

	public void setCapRecord(int capRecord) {
		this.capRecord = capRecord;
	}

	/**
	 * Reads only bits 8, 12 and 14 of the second word. Both byte constructors set uid before
	 * calling this, so the log line names the device.
	 */
	public void applyExtendedFlags(int capBit2) {
		setCapEncrypt((capBit2 >> 8) & 0x01);
		setCapTwoWay((capBit2 >> 12) & 0x01);
		setDoorbellDevice((capBit2 >> 14) & 0x01);
		DeviceModelGroups.isModelGroup();
		AppLog.logCaller(uid + " --------this.fgIsDoorbellDev : "+isDoorbellDevice);
	}


	public void setCapSleep(int capSleep) {
		this.capSleep = capSleep;
	}

	public int getCapTimer() {
		return capTimer;
	}

	public void setCapAlarm(int capAlarm) {
		this.capAlarm = capAlarm;
	}

	public int getCapWifi() {
		return capWifi;
	}

	public void setCapSound(int capSound) {
		this.capSound = capSound;
	}

	public int getCapLock() {
		return capLock;
	}

	public void setCapTwoWay(int capTwoWay) {
		this.capTwoWay = capTwoWay;
	}


	public int getCapOsd() {
		return capOsd;
	}


	public void setCapUpgrade(int capUpgrade) {
		this.capUpgrade = capUpgrade;
	}

	public int getCapSpeaker() {
		return capSpeaker;
	}

	public void setCapPtz(int capPtz) {
		this.capPtz = capPtz;
	}

	public int getCapTalk() {
		return capTalk;
	}

	public void setCapPush(int capPush) {
		this.capPush = capPush;
	}

	public int getCapIo() {
		return capIo;
	}

	public void setCapVideo(int capVideo) {
		this.capVideo = capVideo;
	}

	public int getCapMotion() {
		return capMotion;
	}

	public void setCapDoorbell(int capDoorbell) {
		this.capDoorbell = capDoorbell;
	}

	public int getCapSnapshot() {
		return capSnapshot;
	}

	public void setCapAudio(int capAudio) {
		this.capAudio = capAudio;
	}

	public int getDoorbellDevice() {
		return isDoorbellDevice;
	}

	public void setCapReboot(int capReboot) {
		this.capReboot = capReboot;
	}

	public int getCapNet2() {
		return capNet;
	}

	public void setCapCamera(int capCamera) {
		this.capCamera = capCamera;
	}

	public int getCapZoom() {
		return capZoom;
	}

	public void setCapFactory(int capFactory) {
		this.capFactory = capFactory;
	}

	public int getCapLight() {
		return capLight;
	}

	public void setCapBattery(int capBattery) {
		this.capBattery = capBattery;
	}

	public int getCapRecord() {
		return capRecord;
	}

	public void setCapEncrypt(int capEncrypt) {
		this.capEncrypt = capEncrypt;
	}

	public int getCapSleep() {
		return capSleep;
	}

	public void setCapSdCard(int capSdCard) {
		this.capSdCard = capSdCard;
	}

	public int getCapAlarm() {
		return capAlarm;
	}

	public void setCapStream(int capStream) {
		this.capStream = capStream;
	}

	public int getCapSound() {
		return capSound;
	}

	public void setCapPlayback(int capPlayback) {
		this.capPlayback = capPlayback;
	}

	public int getCapTwoWay() {
		return capTwoWay;
	}

	public void setCapRes(int capRes) {
		this.capRes = capRes;
	}

	public int getCapUpgrade() {
		return capUpgrade;
	}

	public void setCapCodec(int capCodec) {
		this.capCodec = capCodec;
	}

	public int getCapPtz() {
		return capPtz;
	}

	public void setCapNightVision(int capNightVision) {
		this.capNightVision = capNightVision;
	}

	public int getCapPush() {
		return capPush;
	}

	/**
	 * Writes capNet, so this and setCapNet overwrite each other.
	 */
	public void setCapNetBackup(int capNetBackup) {
		this.capNet = capNetBackup;
	}

	public int getCapVideo() {
		return capVideo;
	}

	public int getCapDoorbell() {
		return capDoorbell;
	}

	public int getCapAudio() {
		return capAudio;
	}

	int capVideo;
	int capAudio;
	int capPtz;
	int capRecord;
	int capAlarm;
	int capTalk;
	int capPlayback;
	int capSnapshot;
	int capMotion;
	int capIo;
	int capOsd;
	int capRes;
	int capStream;
	int capCodec;
	int capZoom;
	int capTimer;
	int capSdCard;
	int capWifi;
	int capLock;
	int capDoorbell;
	int capBattery;
	int capReboot;
	int capFactory;
	int capEncrypt;
	int capSleep;
	int capSound;
	int capCamera;
	int capLight;
	int capTwoWay;
	int capPush;
	int capUpgrade;
	int capNightVision;
	int capNet;
	int capSpeaker;

	int isDoorbellDevice;


	public LanSearchResult() {
	}

	public LanSearchResult(String ip, String uid, String deviceName, int port) {
		this.ip = ip;
		this.uid = uid;
		this.deviceName = deviceName;
		this.port = port;
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them; changing one side alone shifts
	 * every later field.
	 */
	public LanSearchResult(Parcel in) {
		ip = in.readString();
		uid = in.readString();
		deviceName = in.readString();
		port = in.readInt();
		enabled = in.readByte() != 0;
	}

	// Reply layout: capability flags at 4 and 8, IP at 12, UID (20 bytes) at 16.
	public LanSearchResult(byte[] data) {
		// The 20 UID bytes are zero-padded when the reply is short before
		// StringUtils.bytesToString turns them into the UID string.
		byte[] uidData = copyField(data, 16, 20);
		uid = StringUtils.bytesToString(uidData);

		ip = intToIp(readInt(data, 12));

		int capBits = readInt(data, 4);
		applyCapabilityBits(capBits);

		int extFlags = readInt(data, 8);
		applyExtendedFlags(extFlags);

		// Logs the UID, the reply length and the whole reply as formatted bytes.
		AppLog.logCaller(uid + " --- " + data.length + "     " + StringUtils.formatBytes(data));
	}

	/**
	 * Decodes from packet.getData(), the full receive buffer, with the same offsets as the
	 * byte-array constructor.
	 */
	public LanSearchResult(DatagramPacket packet) {
		byte[] data = packet.getData();

		byte[] uidData = copyField(data, 16, 20);
		uid = StringUtils.bytesToString(uidData);

		ip = intToIp(readInt(data, 12));

		int capBits = readInt(data, 4);
		applyCapabilityBits(capBits);

		int extFlags = readInt(data, 8);
		applyExtendedFlags(extFlags);

		// Copies bytes 48 to 123, zero-padded past the buffer end.
		byte[] devSupportType = copyField(data, 48, 76);
		// The block is stored under the UID followed by DevSupportType, so the UID must already be
		// decoded above.
		if (packet.getLength() > 50) {
			ProfileStore.getInstance().putString(uid + "DevSupportType", StringUtils.formatBytes(devSupportType));
		}
		AppLog.logCaller(uid + " --- " + packet.getLength() + "     " + StringUtils.formatBytes(data));
	}


	/**
	 * Lets Android rebuild instances from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<LanSearchResult> CREATOR = new Parcelable.Creator<LanSearchResult>() {
		public LanSearchResult createFromParcel(Parcel in) {
			return new LanSearchResult(in);
		}


		public LanSearchResult[] newArray(int size) {
			return new LanSearchResult[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match the Parcel constructor: ip, uid, deviceName, port, then enabled as one
	 * byte.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ip);
		dest.writeString(uid);
		dest.writeString(deviceName);
		dest.writeInt(port);
		dest.writeByte((byte) (enabled ? 1 : 0));
	}
}
