/*
 * Holds NVR firmware update state. The byte constructor decodes a flags word into seven single-bit
 * fields and stores the release note. updateVersionInfo later records whether a newer version
 * exists and its message, then logs both. hasAnyFlag reports whether at least one decoded bit is
 * set; nvrVersion and updateUrl are only changed through their setters.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;

import java.io.Serializable;

public class NvrUpdateInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	int nvrVersion;
	int flags;
	String updateUrl = "";
	boolean haveNew;
	String versionMsg;
	int flag6;
	int flag4;
	int flag1;
	int flag5;
	int flag2;
	int flag3;
	int flag0;
	String releaseNote = "";
	
	public int getNvrVersion() {
		return nvrVersion;
	}
	public int getFlags() {
		return flags;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public int getFlag6() {
		return flag6;
	}
	public int getFlag4() {
		return flag4;
	}
	public int getFlag1() {
		return flag1;
	}
	public int getFlag5() {
		return flag5;
	}
	public int getFlag2() {
		return flag2;
	}
	public int getFlag3() {
		return flag3;
	}
	public int getFlag0() {
		return flag0;
	}
	public void setNvrVersion(int nvrVersion) {
		this.nvrVersion = nvrVersion;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public void setHaveNew(boolean haveNew) {
		this.haveNew = haveNew;
	}
	public void setFlag6(int flag6) {
		this.flag6 = flag6;
	}
	public void setFlag4(int flag4) {
		this.flag4 = flag4;
	}
	public void setFlag1(int flag1) {
		this.flag1 = flag1;
	}
	public void setFlag5(int flag5) {
		this.flag5 = flag5;
	}
	public void setFlag2(int flag2) {
		this.flag2 = flag2;
	}
	public void setFlag3(int flag3) {
		this.flag3 = flag3;
	}
	public void setFlag0(int flag0) {
		this.flag0 = flag0;
	}
	public void setVersionMsg(String versionMsg) {
		this.versionMsg = versionMsg;
	}
	public String getReleaseNote() {
		return releaseNote;
	}
	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}
	public String getVersionMsg() {
		return versionMsg;
	}
	
	public NvrUpdateInfo(byte[] data , String releaseNote){
		// The flags word is read from offset 4; bytes 0-3 are not read here.
		int pos = 4;
		
		this.flags = com.tutk.IOTC.ByteUtil.bytesToInt(data, pos);
		// flag0 through flag5 are bits 0 to 5 of flags, e.g. flags 0x21 gives flag0 = 1, flag5 = 1
		// and the rest 0.
		this.flag0 = flags & 1;
		this.flag1 = flags >> (0x00 + 0x01) & 1 ;
		this.flag2 = flags >> (0x01 + 0x01) & 1 ;
		this.flag3 = flags >> (0x02 + 0x01) & 1 ;
		this.flag4 = flags >> (0x03 + 0x01) & 1 ;
		this.flag5 = flags >> (0x04 + 0x01) & 1 ;
		// flag6 is bit 6; higher bits of flags are not decoded into any field.
		this.flag6 = flags >> (0x06) & 1 ;
		this.releaseNote = releaseNote;
	}

	public boolean hasAnyFlag(){
		// Each flag is 0 or 1, so the sum is positive as soon as one of bits 0-6 is set; flags
		// 0x80 alone gives false because bit 7 is not decoded.
		return this.flag0 + this.flag1 + this.flag2 + this.flag3 + this.flag4 + this.flag5 + this.flag6 > 0;
	}
	
	public boolean getHaveNew(){
		return haveNew;
	}
	
	public NvrUpdateInfo(){
		
	}
	
	/**
	 * Logs the new values through AppLog right after storing them.
	 */
	public void updateVersionInfo(boolean haveNew , String versionMsg){
		this.haveNew = haveNew;
		this.versionMsg = versionMsg;
      AppLog.logTip(getClass().getSimpleName(), " getNvrVersion haveNew = " + this.haveNew + " , versionMsg = " + this.versionMsg);
	}

}
