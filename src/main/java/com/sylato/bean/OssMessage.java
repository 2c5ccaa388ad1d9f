package com.sylato.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

/**
 * One file kept in cloud storage for a device (a clip, a picture or a voice message), or its
 * local copy. status: 0 only in the cloud, 1 downloaded (filePath is the local file). Ordered
 * newest first.
 */
public class OssMessage implements Serializable, Comparable<OssMessage> {

	private String fileName;
	private String fileType;
	private String filePath;
	private String fileUrl;
	private long fileSize;
	private Date fileDate;
	private int event;
	private String eventName;
	private String timeText;
	private int status;
	private Integer progress;
	private boolean visible = true;
	private transient Bitmap thumbnail;
	private transient boolean loaded;

	/** Files are known by name, in the cloud and in the local copies alike. */
	public String getFileId() {
		return fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return fileName;
	}

	/** The cloud folder the file was listed from: "video", "message" or "logfile". */
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPath() {
		return filePath;
	}

	public String getLocalPath() {
		return filePath;
	}

	public void setLocalPath(String localPath) {
		this.filePath = localPath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileUri(String fileUri) {
		this.fileUrl = fileUri;
	}

	public String getLocalUri() {
		return fileUrl;
	}

	public void setLocalUri(String localUri) {
		this.fileUrl = localUri;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Date getFileDate() {
		return fileDate;
	}

	public void setFileDate(Date fileDate) {
		this.fileDate = fileDate;
	}

	public int getEvent() {
		return event;
	}

	public int getCode() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public int getType() {
		return status;
	}

	public int getState() {
		return status;
	}

	public int getDownloadState() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDownloadState(int state) {
		this.status = state;
	}

	/** A thumbnail has been asked for, so the list does not ask again; the download state stays. */
	public void markLoaded() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public Bitmap getBitmap() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public int compareTo(OssMessage another) {
		long mine = fileDate != null ? fileDate.getTime() : 0;
		long other = another.fileDate != null ? another.fileDate.getTime() : 0;
		return Long.compare(other, mine);
	}
}
