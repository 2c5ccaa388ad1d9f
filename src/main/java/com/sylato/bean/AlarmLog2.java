/*
 * Holds one alarm log entry as a serializable bean. It carries the camera name, device id, content
 * text and creation time as strings, plus channel, status, type, level and a short code, each read
 * and written through plain getters and setters.
 */
package com.sylato.bean;

import java.io.Serializable;

public class AlarmLog2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private int channel;
	private int status;
	private int type;
	private String did;
	private String content;
	private String createTime;
	private String camName;
	private int level;
	/**
	 * This field is public, unlike the others, and starts false until a caller marks the entry.
	 */
	public boolean read = false;
	private short code = 0;
	
	public String getCamName() {
		return camName;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getDid() {
		return did;
	}
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
	public int getChannel() {
		return channel;
	}
	public int getLevel() {
		return level;
	}
	public short getCode() {
		return code;
	}
	public void setCamName(String camName) {
		this.camName = camName;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setCode(short code) {
		this.code = code;
	}
	@Override
	public String toString() {
		// Prints only camName, did, content and createTime, under the label AlarmLogBean; channel,
		// status, type, level, code and read are left out.
		return "AlarmLogBean [camName=" + camName + ", did=" + did
				+ ", content=" + content + ", createtime=" + createTime
				+ "]";
	}
	


}
