package com.obvivia.customprovider;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.OssMessage;
import com.sylato.http.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A device's files in cloud storage ("video", "message" and "logfile" folders, by day), on the
 * cloud server under /oss/. Results go to the handler: a folder's list as 1 (video), 7 (message)
 * or 9 (logfile) with a List of OssMessage, 2 when the list can't be had, 3 with the OssMessage
 * once its file is saved locally, 4 when a download fails, 5 with the OssMessage for download
 * progress or a new thumbnail.
 */
public class CloudSaveProvider {

	public static final int MSG_VIDEO_LIST = 1, MSG_QUERY_FAILED = 2, MSG_DOWNLOADED = 3, MSG_DOWNLOAD_FAILED = 4,
			MSG_UPDATED = 5, MSG_MESSAGE_LIST = 7, MSG_LOGFILE_LIST = 9;
	private static final String TAG = "CloudSaveProvider";
	private static final Map<String, CloudSaveProvider> providers = new HashMap<>();

	private final String uid;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private volatile Handler handler;
	private volatile int generation;

	private CloudSaveProvider(String uid) {
		this.uid = uid;
	}

	public static synchronized CloudSaveProvider getInstance(String uid) {
		CloudSaveProvider provider = providers.get(uid);
		if (provider == null) {
			provider = new CloudSaveProvider(uid);
			providers.put(uid, provider);
		}
		return provider;
	}

	public static CloudSaveProvider forDevice(String uid) {
		return getInstance(uid);
	}

	public static CloudSaveProvider create(String uid) {
		return getInstance(uid);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Lists still waiting to be fetched are dropped, and their results are not delivered. */
	public void reset() {
		generation++;
	}

	/** Lists one folder's files of one day (date as yyyyMMdd, separators allowed). */
	public void queryFiles(final String uid, final String folder, final String date, String marker) {
		final int asked = generation;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<OssMessage> files = new ArrayList<>();
				try {
					JSONArray array = new JSONObject(new String(get("list", uid, folder, "date", date.replaceAll("\\D", "")), "UTF-8"))
							.getJSONArray("files");
					for (int i = 0; i < array.length(); i++) {
						JSONObject f = array.getJSONObject(i);
						OssMessage file = new OssMessage();
						file.setFileName(f.getString("name"));
						file.setFileType(folder);
						file.setFileSize(f.getLong("size"));
						file.setFileDate(new Date(f.getLong("time") * 1000));
						file.setEvent(f.optInt("event"));
						file.setEventName(f.optString("eventName"));
						files.add(file);
					}
				} catch (Exception e) {
					Log.e(TAG, "queryFiles " + folder + " " + date + ": " + e);
					if (asked == generation)
						send(MSG_QUERY_FAILED, null);
					return;
				}
				if (asked == generation)
					send("video".equals(folder) ? MSG_VIDEO_LIST : "logfile".equals(folder) ? MSG_LOGFILE_LIST : MSG_MESSAGE_LIST, files);
			}
		});
	}

	/** Fetches today's cloud video list of the device for the handler. */
	public void loadCloudInfo(String uid) {
		queryFiles(uid, "video", new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()), null);
	}

	public void queryFileList(String uid, String folder, String date, String marker) {
		queryFiles(uid, folder, date, marker);
	}

	/** Saves the file into the device's album folder, where the lists look for local copies. */
	public void downloadFile(OssMessage file, CameraDevice device) {
		download(file, new File(WTWAT_UbiaApplication.collectionAlbumDir + uid + "/" + file.getFileName()));
	}

	/** Saves the file into the camera folder of folderName. */
	public void onDownloadClick(OssMessage file, String folderName) {
		download(file, new File(WTWAT_UbiaApplication.cameraDir + "/" + folderName + "/" + file.getFileName()));
	}

	/** Fetches a picture file and hands it on as the message's thumbnail. */
	public void loadImage(final OssMessage file) {
		if (file.isLoaded())
			return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = get("file", uid, file.getFileType(), "name", file.getFileName());
					file.setThumbnail(BitmapFactory.decodeByteArray(data, 0, data.length));
					if (file.getThumbnail() != null)
						send(MSG_UPDATED, file);
				} catch (IOException e) {
					Log.e(TAG, "loadImage " + file.getFileName() + ": " + e);
				}
			}
		});
	}

	/** Fetches one stored picture by its object key and hands it on decoded. */
	public void downloadObject(final String key) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = get("file", uid, "picture", "name", key);
					send(MSG_DOWNLOADED, BitmapFactory.decodeByteArray(data, 0, data.length));
				} catch (IOException e) {
					Log.e(TAG, "downloadObject " + key + ": " + e);
					send(MSG_DOWNLOAD_FAILED, key);
				}
			}
		});
	}

	private void download(final OssMessage file, final File target) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = get("file", uid, file.getFileType(), "name", file.getFileName());
					target.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(target);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					file.setProgress(100);
					send(MSG_UPDATED, file);
					file.setFilePath(target.getAbsolutePath());
					file.setFileSize(data.length);
					file.setStatus(1);
					send(MSG_DOWNLOADED, file);
				} catch (IOException e) {
					Log.e(TAG, "download " + file.getFileName() + ": " + e);
					send(MSG_DOWNLOAD_FAILED, file);
				}
			}
		});
	}

	private static byte[] get(String action, String uid, String folder, String key, String value) throws IOException {
		URL url = new URL(ApiClient.getServerUrl() + "/oss/" + action + "?uid=" + URLEncoder.encode(uid, "UTF-8") + "&folder="
				+ URLEncoder.encode(folder, "UTF-8") + "&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private void send(int what, Object obj) {
		Handler h = handler;
		if (h != null)
			h.sendMessage(Message.obtain(h, what, obj));
	}
}
