/*
 * File helpers for camera media: a single static write session for downloaded files, MD5 checks,
 * file copy and recursive delete, snapshot path lookup and bitmap loading, and reading a file name
 * from response headers. The write session is global. openTmpFile sets cacheDir, cacheFile and
 * outputStream, writeChunk appends to that stream, and closeAndVerify or closeStream ends the
 * session. The calls must come in that order, and only one session can be open at a time. Snapshot
 * helpers build paths under lastSnapshotDir from a camera's uid and, for per-channel files, its
 * channel index.
 */
package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaFileUtil {
	
	/**
	 * Shared session state, written by openCacheFile and openTmpFile and read by the close
	 * methods; nothing guards it, so callers must not run two sessions at once.
	 */
	public static File cacheDir;
	public static File cacheFile;
	/**
	 * Set true on open, and back to false when file creation fails or the session is closed.
	 */
	public static boolean fileOpen = false;
	public static boolean streamOpen = false;
	static FileOutputStream outputStream;

	
	/**
	 * Creates an empty file named fileName under cameraDir, replacing any existing one. It opens
	 * no stream; writeChunk writes only to the stream opened by openTmpFile.
	 */
	public static void openCacheFile(String fileName)
	{
        fileOpen = true;
		cacheDir = new File(WTWAT_UbiaApplication.cameraDir);
		cacheFile = new File(cacheDir + "/" + fileName);
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		if (!cacheFile.exists())
		{
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
                fileOpen = false;
				e.printStackTrace();
			}
		}
		else
		{
			try {
				cacheFile.delete();
				cacheFile.createNewFile();
			} catch (IOException e) {
                fileOpen = false;
				e.printStackTrace();
			}
		}
	}
	
	public static void openTmpFile(String uid,String fileName)
	{
        fileOpen = true;
		// The uid's whole tmp folder is wiped first, so only the file created below remains in it.
		cacheDir = new File(WTWAT_UbiaApplication.doorBellImageDir + uid + "/tmp/");
        if(cacheDir.exists())
        {
            deleteRecursive(cacheDir);
        }
		cacheFile = new File(cacheDir + "/" + fileName);
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		if (!cacheFile.exists())
		{
			try {
				cacheFile.createNewFile();
                streamOpen = true;
			} catch (IOException e) {
                fileOpen = false;
				e.printStackTrace();
			}
		}
		else
		{
			try {
				cacheFile.delete();
				cacheFile.createNewFile();
                streamOpen = true;
			} catch (IOException e) {
                fileOpen = false;
				e.printStackTrace();
			}
		}
        // FileOutputStream truncates the file, so writing starts at zero length even if the
        // earlier delete failed.
        try {
            outputStream = new FileOutputStream(cacheFile);
            streamOpen = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Writes and flushes one chunk to the session stream; any failure, including having no open
	 * stream, returns false.
	 */
	public static boolean writeChunk(byte[] data)
	{
		try {
			outputStream.write(data);
			outputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Ends the session without verifying it; returns false if flushing or closing fails.
	 */
	public static boolean closeStream()
	{

		try {
            streamOpen = false;
            fileOpen = false;
			outputStream.flush();
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Closes the session, hashes the written file, and compares all 16 MD5 bytes with md5. On a
     * mismatch the tmp folder is deleted and false is returned. On a match the file is copied to
     * cameraDir + cameraName/fileName.mp4; for example, "cam1" and "0512" give cameraDir +
     * "cam1/0512.mp4". An md5 shorter than 16 bytes, or a file that can't be hashed, throws and
     * yields false.
     */
    public static boolean closeAndVerify(byte[] md5, String cameraName, String fileName)
    {
        try {
            streamOpen = false;
            fileOpen = false;
            outputStream.flush();
            outputStream.close();

            byte[] m = md5File(cacheFile);
            AppLog.logVerbose("SAvEvent", " =closeFile  MD5 =" + StringUtils.toHexString(m, 16));
            for(int i=0;i<16;i++)
            {
                if(m[i]!=md5[i])
                {
                    deleteRecursive(cacheDir);
                    cacheFile.delete();
                    return false;
                }
            }
            // The destination folder is created on first use.
            File newFile = new File(WTWAT_UbiaApplication.cameraDir + cameraName + "/");
            if(!newFile.exists())
                newFile.mkdirs();

            copyFile(cacheFile.getAbsolutePath(), WTWAT_UbiaApplication.cameraDir + cameraName + "/" + fileName + ".mp4");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void renameFile(String oldFile, String newFile) {
        File oldPath = new File(oldFile);
        File newPath = new File(newFile);
        oldPath.renameTo(newPath);
    }

    /**
     * Copies byte for byte in 1 KB blocks and overwrites newPath$Name. Returns false when the
     * source is missing, is not a regular file, can't be read, or a read or write fails; on a
     * failure both streams are closed quietly.
     */
    public static boolean copyFile(String oldPath$Name, String newPath$Name) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                AppLog.loge("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                AppLog.loge("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                AppLog.loge("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            AppLog.loge("--Method--", "copyFile  oldPath$Name: " + oldPath$Name);
            AppLog.loge("--Method--", "copyFile  newPath$Name: " + newPath$Name);

            fileInputStream = new FileInputStream(oldPath$Name);    //读入原文件
            fileOutputStream = new FileOutputStream(newPath$Name);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

            AppLog.loge("--Method--", "copyFile:    finish.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Closes c if it is non-null, printing an IOException instead of throwing it.
     */
    static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Always true, so getCoverFile never returns null and the loaders below return null only when
     * the file is missing.
     */
    public static boolean isStorageReady()
    {
        return true;
    }

    /**
     * Reads the whole file into memory; null if it is missing or a read fails.
     */
    public static byte[] readFileBytes(String fileName)
    {
        File file = new File(fileName);

        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * For a multi-channel camera that is not a single-channel model, uid "A1" at channel index 2
     * gives lastSnapshotDir + "A1/A12.jpg". Single-channel models use index 0, and other cameras
     * use uid.jpg. The returned file may not exist.
     */
    public static File getCoverFile(CameraDevice camera)
    {
        if(isStorageReady())
        {
            File f;
            if(camera.multiChannel)
            {
                if(DeviceModelGroups.isSingleChannelModel())
                    f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + "0" + ".jpg");
                else
                    f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + camera.getChannelIndex() + ".jpg");
            } else {
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + ".jpg");
            }
            return f;
        }
        return null;
    }

    /**
     * Deletes files directly, and deletes directories depth-first, children before the folder
     * itself. A path that is neither a file nor a directory, such as a missing one, is left alone.
     * When listFiles returns null, the folder delete is attempted anyway.
     */
    public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] list = fileOrDirectory.listFiles();
            if (list == null || list.length == 0) {
                fileOrDirectory.delete();
            } else {
                for (int i = 0; i < list.length; i++) {
                    deleteRecursive(list[i]);
                }
                fileOrDirectory.delete();
            }
        }
    }




    /**
     * Returns the 16-byte MD5 digest of the file, or null if it is not a regular file or reading
     * fails.
     */
    public static byte[] md5File(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return digest.digest();
    }



    /**
     * Two lowercase hex digits per byte, for example {0x0A, (byte)0xFF} → "0aff"; null or empty
     * input gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        int i,v;
        String hv;
        for (i=0;i<bytes.length;i++) {
            // Masking turns a negative byte such as -1 into 255 before formatting.
            v = (int)bytes[i] & 0xFF;
            hv = Integer.toHexString(v);
            // Pads a single-digit value such as "a" to "0a".
            if (hv.length() < 2)
                buffer.append(0);
            buffer.append(hv);
        }
        return buffer.toString();
    }

    /**
     * Opens a connection and scans every header value for "filename", taking the text after the
     * next "=" up to any ";", with spaces and quotes removed. For example, attachment;
     * filename="clip.mp4" → ="clip.mp4" → "clip.mp4" → clip.mp4. If no header yields a name, the
     * last path segment of url is used, for example …/media/a.mp4 → a.mp4.
     */
    public static String getRemoteFileName(String url) {

		String result = "";
		URLConnection uc = null;
		try {
			URL urls = new URL(url);
			uc = urls.openConnection();
			if (uc == null) {
				return null;
			}
			Map<String, List<String>> map = uc.getHeaderFields();
			if (map == null) {
				return null;
			}
			Set<String> set = map.keySet();
			if (set == null) {
				return null;
			}

			boolean found = false;

			for (Iterator<String> it = set.iterator(); it.hasNext();) {

				String key = (String) it.next();
				List<String> list = map.get(key);

				for (Iterator<String> its = list.iterator(); its.hasNext();) {
					try {
						// Turns the header text back into its ISO-8859-1 bytes and decodes them as
						// GBK, so names sent as raw GBK bytes come out readable.
						String tmp = new String(its.next().getBytes("ISO-8859-1"), "GBK");
						int p = tmp.indexOf("filename");
						if (p >= 0) {
							p += 8;
							tmp = tmp.substring(p);
							result = tmp.substring(tmp.indexOf("=") + 1);
							int end = result.indexOf(";");
							if (end >= 0)
								result = result.substring(0, end);
							result = result.trim().replace("\"", "");
							found = true;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// Stops at the first header whose values held a filename; within that header, a
				// later value overwrites an earlier one.
				if (found)
					break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only HTTP connections have disconnect(); it runs after both success and failure.
			if (uc instanceof HttpURLConnection)
				((HttpURLConnection) uc).disconnect();
		}

		if (result == null || "".equals(result)) {

            result = url.substring(url.lastIndexOf("/") + 1);
		}

		return result;
	}


	/**
	 * Decodes at 1/sample_size of the width and height, for example 1920×1080 with 4 → 480×270.
	 * Returns null if the file is missing, can't be opened, or BitmapFactory can't decode it.
	 */
	public static Bitmap decodeSampledBitmap(String path_name, int sample_size) {
		if ((new File(path_name)).exists() == false) {

			AppLog.logCaller("不存在   getLoacalBitmap:" + path_name);
			return null;
		}
		Bitmap map = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(path_name);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample_size;
			map = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			return map;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	public static File fileFromPath(String path, int index) {
		return new File(path);
	}

    /**
     * Full-size snapshot; channelSnapshot selects the per-channel file uid+index.jpg instead of
     * uid.jpg. Null when the file is missing.
     */
    public static Bitmap loadThumbnail(CameraDevice camera)
    {
        Bitmap bitmap = null;

        if(MediaFileUtil.isStorageReady())
        {
            File f;
            if(camera.channelSnapshot)
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + camera.getChannelIndex() + ".jpg");
            else
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + ".jpg");
            if(f.exists())
            {
                bitmap = MediaFileUtil.decodeSampledBitmap(f.getAbsoluteFile() + "", 1);
            }
        }
        return bitmap;
    }

    /**
     * Same lookup as loadThumbnail, decoded at a quarter of the width and height.
     */
    public static Bitmap loadSmallThumbnail(CameraDevice camera)
    {
        Bitmap bitmap = null;

        if(MediaFileUtil.isStorageReady())
        {
            File f;
            if(camera.channelSnapshot)
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + camera.getChannelIndex() + ".jpg");
            else
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + ".jpg");
            if(f.exists())
            {
                bitmap = MediaFileUtil.decodeSampledBitmap(f.getAbsoluteFile() + "", 4);
            }
        }
        return bitmap;
    }

    public static String getFileUri(CameraDevice camera)
    {
        String uriStr = null;

        if(MediaFileUtil.isStorageReady())
        {
            File f;
            if(camera.channelSnapshot)
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + camera.getChannelIndex() + ".jpg");
            else
                f = new File(WTWAT_UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + ".jpg");
            if(f.exists())
            {
                uriStr = "file://" + f.getAbsoluteFile();
            }
        }
        return uriStr;
    }

	/**
	 * Draws the bitmap through a mask into a new ARGB_4444 bitmap of the same size. With both
	 * corner radii 0, the mask covers the full rectangle, so every source pixel is kept.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		
		Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		float dstx = 0;

		canvas.drawRoundRect(rectF, dstx, 0, paint);
		// SRC_IN keeps source pixels only where the mask drawn above is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return roundBitmap;
	}

}
