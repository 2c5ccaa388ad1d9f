/*
 * Describes one recorder found by a LAN search, holding its IP, UID, name, port and many status
 * and count fields behind plain getters and setters. The byte-array constructor decodes a reply at
 * fixed offsets. When the reply reaches 64 bytes, it splits a status word into groupId and subId
 * through applyStatusFlags. Parceling keeps ip, uid, deviceName, port, enabled, groupId and subId,
 * in that order on both sides.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.util.StringUtils;

import java.io.Serializable;

public class LanSerchNVRResult implements Parcelable, Serializable {

	/** Set when the device is already in the device list. */
	public boolean added;
	/** Set when the reply came from a device this app can add. */
	public boolean valid;
	/** Set for video recorders (NVR/DVR). */
	public boolean recorder = true;


	private static final long serialVersionUID = 1L;

	/**
	 * The byte-array constructor sets neither port nor deviceName, so those keep 0 and null unless
	 * the string constructor or a parcel supplies them.
	 */
	public String ip;
	public String uid;
	public String deviceName;
	public int port = 0;
	public boolean enabled = false;
	/** Picked in a list of search results. */
	public boolean selected;
	public boolean isCamera;
	public boolean isRecorder;
	int maxChannels;
	int firmwareVersion;
	int hardwareType;
	int deviceModel;
	/**
	 * -1 here and in subId marks that no status word was decoded, as happens when a reply is
	 * shorter than 64 bytes.
	 */
	int groupId = -1;

	int channelCount;
	int subId = -1;
	int diskCount;
	int alarmInputs;
	int alarmOutputs;
	int ptzSupport;
	int audioChannels;
	int videoChannels;
	int recordMode;
	int hddStatus;
	int networkPorts;
	int poeCount;
	int deviceIndex;
	int streamCount;

	public boolean hasPassword;
	public boolean hasDdns;
	public boolean hasUpnp;
	public boolean hasCloud;
	int powerState;
	int lanMode;
	int ddnsState;
	int upnpState;
	int sdState;
	int wifiState;
	int ftpState;
	int emailState;
	int smtpState;
	int p2pState;
	int cloudState;


	/**
	 * Same conversion as in LanSearchResult: highest byte first, each masked to 0..255, so
	 * 0x0A000002 gives 10.0.0.2.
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


	public int getMaxChannels() {
		return maxChannels;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}


	public int getHardwareType() {
		return hardwareType;
	}


	public int getDeviceModel() {
		return deviceModel;
	}


	public int getChannelCount() {
		return channelCount;
	}


	public void setGroupId(int iGPID) {
		groupId = iGPID;

	}


	public int getGroupId() {
		return groupId;
	}


	public void setDeviceIndex(int deviceIndex2) {
		deviceIndex = deviceIndex2;
	}


	public int getDeviceIndex() {
		return deviceIndex;
	}


	public void setStreamCount(int iStreamCount2) {
		streamCount = iStreamCount2;
	}


	public int getStreamCount() {
		return streamCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setAlarmInputs(int alarmInputs) {
		this.alarmInputs = alarmInputs;
	}

	public void setAlarmOutputs(int alarmOutputs) {
		this.alarmOutputs = alarmOutputs;
	}


	public void setCloudState(int state) {
		this.cloudState = state;
	}

	public void setWifiState(int state) {
		this.wifiState = state;
	}

	public void setP2pState(int state) {
		this.p2pState = state;
	}

	public void setSmtpState(int state) {
		this.smtpState = state;
	}


	public void setEmailState(int state) {
		this.emailState = state;
	}

	public void setHddStatus(int state) {
		this.hddStatus = state;
	}

	public void setSubId(int iSUBID) {
		subId = iSUBID;
	}

	public void setUpnpState(int state) {
		this.upnpState = state;
	}

	public void setNetworkPorts(int networkPorts) {
		this.networkPorts = networkPorts;
	}

	public void setSdState(int state) {
		this.sdState = state;
	}

	public void setPoeCount(int poeCount) {
		this.poeCount = poeCount;
	}

	public void setDdnsState(int state) {
		this.ddnsState = state;
	}

	public void setPowerState(int state) {
		this.powerState = state;
	}

	public void setPtzSupport(int ptzSupport) {
		this.ptzSupport = ptzSupport;
	}

	/**
	 * The low byte becomes groupId (0..255) and bit 8 becomes subId (0 or 1); other bits are
	 * ignored. Example: 0x0105 gives groupId 5 and subId 1.
	 */
	public void applyStatusFlags(int first) {
		setGroupId((first) & 0xFF);
		setSubId((first >> 8) & 0x01);
	}

	public void setLanMode(int mode) {
		this.lanMode = mode;
	}

	public int getSubId() {
		return subId;
	}


	public void setVideoChannels(int channels) {
		this.videoChannels = channels;

	}


	public int getHddStatus() {
		return hddStatus;
	}


	public int getUpnpState() {
		return upnpState;
	}


	public int getDiskCount() {
		return diskCount;
	}


	public void setRecordMode(int recordMode) {
		this.recordMode = recordMode;

	}


	public void setAudioChannels(int channels) {
		this.audioChannels = channels;
	}


	public void setDiskCount(int diskCount) {
		this.diskCount = diskCount;
		return;
	}

	public void setHardwareType(int hwType) {
		this.hardwareType = hwType;
	}

	public int getLanMode() {
		return lanMode;
	}

	public void setFtpState(int ftpState) {
		this.ftpState = ftpState;
	}

	public void setFirmwareVersion(int version) {
		this.firmwareVersion = version;
	}


	public void setDeviceModel(int deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setMaxChannels(int value) {
		this.maxChannels = value;
	}


	public LanSerchNVRResult() {

	}

	public LanSerchNVRResult(String ip, String uid, String deviceName, int port) {
		this.ip = ip;
		this.uid = uid;
		this.deviceName = deviceName;
		this.port = port;
	}

	/**
	 * Reads in the order writeToParcel writes, with groupId and subId after the enabled byte.
	 */
	public LanSerchNVRResult(Parcel in) {
		ip = in.readString();
		uid = in.readString();
		deviceName = in.readString();
		port = in.readInt();
		enabled = in.readByte() != 0;
		groupId = in.readInt();
		subId = in.readInt();
	}

	// Reply layout: 24-byte header, IP at 24, UID (32 bytes) at 28, status flags at 60.
	public LanSerchNVRResult(byte[] data) {
		byte[] header = new byte[24];
		System.arraycopy(data, 0, header, 0, Math.min(header.length, data.length));
		// The IP int at 24 is read only when all four of its bytes exist; otherwise the address
		// becomes 0.0.0.0.
		ip = intToIp(data.length >= 28 ? ByteUtil.bytesToInt(data, 24) : 0);

		byte[] uidData = new byte[32];
		// Copies up to 32 UID bytes from offset 28; a reply of 28 bytes or fewer copies none,
		// leaving the buffer zero-filled.
		int uidLength = Math.min(uidData.length, data.length - 28);
		if (uidLength > 0) {
			System.arraycopy(data, 28, uidData, 0, uidLength);
		}

		// The status word at 60 needs bytes 60-63, hence the 64-byte check.
		if (data.length >= 64) {
			int status = ByteUtil.bytesToInt(data, 60);
			applyStatusFlags(status);
		}

		uid = StringUtils.bytesToString(uidData);
	}

	public int getPtzSupport() {
		return ptzSupport;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public int getVideoChannels() {
		return videoChannels;
	}

	public int getAlarmInputs() {
		return alarmInputs;
	}

	public int getAlarmOutputs() {
		return alarmOutputs;
	}

	public int getCloudState() {
		return cloudState;
	}


	public int getSmtpState() {
		return smtpState;
	}


	public int getRecordMode() {
		return recordMode;
	}


	public int getPowerState() {
		return powerState;
	}






	public int getDdnsState() {
		return ddnsState;
	}


	public int getEmailState() {
		return emailState;
	}


	public int getSdState() {
		return sdState;
	}

	public int getNetworkPorts() {
		return networkPorts;
	}


	public int getPoeCount() {
		return poeCount;
	}


	public int getP2pState() {
		return p2pState;
	}

	public int getWifiState() {
		return wifiState;
	}

	public int getFtpState() {
		return ftpState;
	}



	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor exactly, including groupId and subId at
		// the end.
		dest.writeString(ip);
		dest.writeString(uid);
		dest.writeString(deviceName);
		dest.writeInt(port);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeInt(groupId);
		dest.writeInt(subId);
	}




	/**
	 * Rebuilds instances through the Parcel constructor, so groupId and subId come back along with
	 * the address fields.
	 */
	public static final Parcelable.Creator<LanSerchNVRResult> CREATOR = new Parcelable.Creator<LanSerchNVRResult>() {
		public LanSerchNVRResult createFromParcel(Parcel in) {
			return new LanSerchNVRResult(in);
		}


		public LanSerchNVRResult[] newArray(int size) {
			return new LanSerchNVRResult[size];
		}
	};
}
