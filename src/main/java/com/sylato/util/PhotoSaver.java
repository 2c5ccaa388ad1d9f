/*
 * Writes one camera frame either as a JPEG file under the app's snapshot or doorbell folders or as
 * an entry in the Android media store. The constructor fixes the bitmap, rotating it when the
 * device's orientation mode is 1. The save methods pick a folder and a name, then pass the bitmap
 * either to saveBitmapToFile, which writes it on a background executor and registers it through
 * addToMediaStore, or to the gallery methods, which insert a pending media-store row, stream the
 * JPEG into it and then publish it. Results reach the caller as MSG_SAVE_SUCCESS or
 * MSG_SAVE_FAILURE in Message.what on the given Handler.
 */
package com.sylato.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/*
 * Saves camera snapshots to the app folders or to the system gallery.
 */

public class PhotoSaver {

    /**
     * The caller's Handler tells success from failure only by these two values in Message.what.
     */
    public static final int MSG_SAVE_SUCCESS = 98;
    public static final int MSG_SAVE_FAILURE = 99;

    /**
     * May be a rotated copy made in the constructor; saveBitmapToGalleryWithName recycles it on
     * success, after which the doorbell and system-dir saves return early.
     */
    private Bitmap bitmap = null;
    private Context context = null;
    /**
     * The constructor accepts null, but every method that reads uid from it needs a device.
     */
    private CameraDevice deviceInfo = null;
    /**
     * May be null: each send below checks it first, so with no handler results are simply dropped.
     */
    private Handler handler = null;

    public PhotoSaver(Bitmap bitmap, CameraDevice deviceInfo, Context context, Handler handler) {
        if (deviceInfo != null) {
            this.deviceInfo = deviceInfo;
            // Orientation mode 1 turns the frame by 90 degrees, swapping its sides: a 1280x720
            // frame becomes 720x1280. A null bitmap stays null.
            if (deviceInfo.getOrientationMode() == 1) {
                this.bitmap = rotateBitmap(bitmap, 90);
            } else {
                this.bitmap = bitmap;
            }
        } else {
            this.bitmap = bitmap;
        }

        this.context = context;
        this.handler = handler;
    }

    /**
     * Registers a file already on disk by its absolute path (before Android 10), or copies it into
     * the store. Does nothing when no context was given.
     */
    private void addToMediaStore(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.context != null) {
            // Android 10 and later refuse a registered path: the picture is copied into the store.
            saveToGalleryQ(context, file.getAbsolutePath(), file.getName(), file.getParentFile().getName(), "image/jpeg", Environment.DIRECTORY_PICTURES);
            return;
        }
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            if (this.context != null)
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Copies an existing file into the shared media store under saveFileType/diretory with the
     * given display name. The row is inserted with IS_PENDING 1 so other apps don't see a
     * half-written file; after the copy IS_PENDING goes to 0 and DATE_EXPIRES is cleared, which
     * publishes it. On any exception the streams are closed, the row is deleted and false is
     * returned.
     */
    public static boolean saveToGalleryQ(Context context, String filePath, String mImageFileName, String diretory, String mimeType, String saveFileType) {
        AppLog.debug("saveImageToGalleryQ", "saveImageToGalleryQ mImageFileName:" + mImageFileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, saveFileType + File.separator + diretory);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, mImageFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_EXPIRES, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        // The test ignores case: image/jpeg goes to the images collection, while anything else,
        // such as video/mp4, goes to the video collection.
        if (mimeType.toUpperCase(Locale.ROOT).contains("IMAGE")) {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        String fromFile = filePath;
        String toFile = String.valueOf(uri);

        AppLog.log("fromFile:" + fromFile + "   toFile:" + toFile);
        InputStream inputStream = null;
        ParcelFileDescriptor wDescriptor = null;
        OutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(fromFile);
            wDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
            fileOutputStream = new FileOutputStream(wDescriptor.getFileDescriptor());
            byte[] bytes = new byte[1024];//1Kb
            int i;
            // read returns -1 at end of file, which ends the loop; each pass writes only the i
            // bytes just read.
            while ((i = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, i);
            }
            inputStream.close();
            fileOutputStream.close();
            wDescriptor.close();

            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);

            return true;
        } catch (Exception e) {
            MediaFileUtil.closeQuietly(inputStream);
            MediaFileUtil.closeQuietly(fileOutputStream);
            MediaFileUtil.closeQuietly(wDescriptor);
            resolver.delete(uri, null);
            Log.d("Exception", e.toString());
            return false;
        }
    }

    /**
     * Builds IMG_, the year, zero-padded month and day, an underscore, zero-padded hour, minute
     * and second, then .jpg: month 3, day 5 at 9:07:04 gives IMG_ plus the year plus
     * 0305_090704.jpg. With one-second resolution, two calls in the same second return the same
     * name.
     */
    private String buildPhotoFileName() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;

        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        int millis = c.get(Calendar.MILLISECOND);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IMG_");
        buffer.append(year);
        if (month < 10)
            buffer.append('0');
        buffer.append(month);
        if (day < 10)
            buffer.append('0');
        buffer.append(day);
        buffer.append('_');
        if (hour < 10)
            buffer.append('0');
        buffer.append(hour);
        if (minute < 10)
            buffer.append('0');
        buffer.append(minute);
        if (second < 10)
            buffer.append('0');
        buffer.append(second);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.isExternalStorageLegacy();
        }

        buffer.append(".jpg");

        return buffer.toString();
    }

    private boolean canSave() {
        return true;
    }

    /**
     * Returns a new bitmap turned by rotation degrees, or null for a null input; passing true
     * smooths the resampling, and the source bitmap is left as it is.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotation) {
        Bitmap bitmap = null;
        if (bmp != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        }
        return bitmap;
    }

    /**
     * Returns false only for a null or empty path. Otherwise the JPEG write and the media-store
     * registration are queued on ExecutorHelper.instance and true comes back at once, so true
     * means the work was queued, not that the file exists yet.
     */
    private boolean saveBitmapToFile(final String path, final Bitmap bitmap) {
        if (path == null || path.length() <= 0) {
            return false;
        }
        try {
            Log.i("IOTCamera", " isSaveToSystem 文件   抓图：" + path);
            final int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width < 1920) {
                // Small frames are scaled up to a width of 1920 before saving, here: callers
                // recycle their bitmap when this returns
                final Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, 1920, (int) ((float) height / width * 1920), true);
                ExecutorHelper.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(path, false);
                            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            // The scaled copy belongs to this task alone and is recycled once
                            // written; the caller's bitmap is not touched.
                            mutableBitmap.recycle();
                            addToMediaStore(new File(path));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                // Frames 1920 wide or wider are written from the caller's bitmap as they are, so
                // that bitmap must not be recycled until this task has run.
                ExecutorHelper.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(path, false);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            addToMediaStore(new File(path));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions raised before queuing, for example from createScaledBitmap, are only
            // logged, and the method still returns true.
            System.out.println("saveImage(.): " + ex.getMessage());
        }
        return true;
    }

    /**
     * Writes synchronously at JPEG quality 10 for a small file; returns true only when the write
     * and close succeed, and false for an empty path or any exception.
     */
    private boolean compressToFile(String path, Bitmap bitmap) {
        if (path != null && path.length() > 0) {
            java.io.FileOutputStream fos = null;
            try {
                fos = new java.io.FileOutputStream(path, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.flush();
                fos.close();
                return true;
            } catch (Exception ex) {
                System.out.println("saveImage(.): " + ex.getMessage());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 通知系统把拍摄的图片保存到相册中
     *
     * @param context 上下文
     * @param path    拍摄图片的路径
     * @param file    拍摄图片的文件
     */
    public static void scanMediaFile(Context context, String path, File file) {
        // Asks the media scanner to index the given file through a broadcast; with no context
        // nothing is sent.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        if (context != null)
            context.sendBroadcast(scanIntent);
    }

    /**
     * Saves to doorBellPhotoPath/uid/ts.jpg, overwriting any earlier file with the same ts. Only
     * success is reported: a null or recycled bitmap returns with no message.
     */
    public void saveDoorBellPhoto(String uid, int ts) {
        if (canSave()) {
            java.io.File dir = new java.io.File(WTWAT_UbiaApplication.doorBellPhotoPath + uid + "/");
            if (dir.exists() == false) {
                try {
                    // A folder that can't be made is not reported here; the queued write then
                    // fails and is only logged.
                    dir.mkdirs();
                } catch (SecurityException e) {
                }
            }
            String fileName = dir.getAbsoluteFile() + "/" + ts + ".jpg";
            AppLog.log("截图保存 saveDoorBellPhotoToSystem  " + fileName);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (bitmap != null) {
                boolean result = saveBitmapToFile(fileName, bitmap);
                if (result) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SAVE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Same as saveDoorBellPhoto but takes a long timestamp; deleteSavedPhoto takes an int, so it
     * can reach only files whose timestamp fits in one.
     */
    public void saveDoorBellPhotoWithTime(String uid, long ts) {
        if (canSave()) {
            java.io.File dir = new java.io.File(WTWAT_UbiaApplication.doorBellPhotoPath + uid + "/");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException e) {
                }
            }
            String fileName = dir.getAbsoluteFile() + "/" + ts + ".jpg";
            AppLog.log("截图保存 saveDoorBellPhotoToSystem  " + fileName);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (bitmap != null) {
                boolean result = saveBitmapToFile(fileName, bitmap);
                if (result) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SAVE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Inserts a pending row under DCIM/uid/ with a timestamp name, writes the bitmap scaled to
     * width 1920, up or down, at quality 100, then publishes the row. The bitmap passed in is not
     * recycled, only the scaled copy. Every path returns true, including when the write fails.
     */
    public boolean saveBitmapToGallery(Context context, final String filePath, final Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + deviceInfo.uid + "/");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, this.buildPhotoFileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_EXPIRES, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            OutputStream os = resolver.openOutputStream(uri);

            // Scaling keeps the aspect ratio: 3840x2160 becomes 1920x1080.
            Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, 1920, (int) ((float) height / width * 1920), true);
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            mutableBitmap.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);

            return true;
        } catch (Exception e) {
            resolver.delete(uri, null);
            Log.d("Exception", e.toString());
            return true;
        }
    }

    /**
     * Saves the bitmap as JPEG at quality 100 whatever mimeType says. The file lands under
     * directory/uid. After a good save the bitmap is recycled, so callers must not draw or save it
     * again.
     */
    public boolean saveBitmapToGalleryWithName(Context context, final String fileName, final Bitmap bitmap, String mimeType, String directory) {
        AppLog.debug("saveImageToGalleryQ", "saveImageToGalleryQ");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, directory + File.separator + deviceInfo.uid);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_EXPIRES, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream os = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            os = resolver.openOutputStream(uri);

            Bitmap mutableBitmap = bitmap;
            // compress signals failure by returning false rather than throwing; throwing here
            // sends that case to the same cleanup that deletes the pending row.
            if (!mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("compress failed");
            }
            os.flush();
            os.close();
            bitmap.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
            MediaFileUtil.closeQuietly(os);
            resolver.delete(uri, null);
            return false;
        }
        try {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);

            return true;
        } catch (Exception e) {
            resolver.delete(uri, null);
            Log.d("Exception", e.toString());
            return true;
        }
    }

    /**
     * Saves into snapshotPath/uid/ under a timestamp name and asks MediaScannerConnection to scan
     * it. Success is sent from the scan callback, so it arrives only after the scan finishes; a
     * null bitmap or a false result from saveBitmapToFile sends failure at once.
     */
    public void savePhotoAndScan() {
        if (canSave()) {
            File dir = new File(WTWAT_UbiaApplication.snapshotPath + this.deviceInfo.uid + "/");
            Log.i("IOTCamera", "抓图：" + dir.getAbsolutePath());
            if (dir.exists() == false) {
                try {
                    dir.mkdirs();
                } catch (SecurityException ex) {
                }
            }

            String fileName = dir.getAbsoluteFile() + "/" + this.buildPhotoFileName();

            if (bitmap != null) {
                boolean result = saveBitmapToFile(fileName, bitmap);
                if (result) {
                    String[] paths = new String[1];
                    paths[0] = fileName.toString();
                    String[] mimeTypes = new String[1];
                    mimeTypes[0] = "image/*";

                    MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");

                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_SAVE_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        }
                    };

                    MediaScannerConnection.scanFile(context, paths, mimeTypes, listener);

                } else {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SAVE_FAILURE;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SAVE_FAILURE;
                    handler.sendMessage(msg);
                }
            }
        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SAVE_FAILURE;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Saves to the snapshot root. On Android 10 and later with non-legacy storage the bitmap goes
     * straight into DCIM/uid through saveBitmapToGalleryWithName, which recycles it on success;
     * otherwise it is written as a file through saveBitmapToFile. A null bitmap returns with no
     * message.
     */
    public void savePhoto() {
        if (canSave()) {
            File dir = new File(WTWAT_UbiaApplication.snapshotPath);
            if (dir.exists() == false) {
                try {
                    // mkdir makes only the last folder, so the parent of snapshotPath must already
                    // exist.
                    dir.mkdir();
                } catch (SecurityException ex) {
                }
            }
            if (bitmap == null)
                return;
            String fileName = dir.getAbsoluteFile() + "/" + this.buildPhotoFileName();
            boolean isUseMediaStore = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // isUseMediaStore is true on legacy storage and before Android 10, and both of
                // those cases take the file branch below.
                isUseMediaStore = Environment.isExternalStorageLegacy();
            } else {
                isUseMediaStore = true;
            }
            if (isUseMediaStore == false) {

                // buildPhotoFileName is called a second time here, so across a second boundary the
                // gallery name can differ from fileName.
                boolean saved = saveBitmapToGalleryWithName(this.context, this.buildPhotoFileName(), bitmap, "image/jpeg", Environment.DIRECTORY_DCIM);

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = saved ? MSG_SAVE_SUCCESS : MSG_SAVE_FAILURE;
                    handler.sendMessage(msg);
                }
                scanMediaFile(context, fileName, dir);

            } else {
                if (bitmap != null) {
                    boolean result = saveBitmapToFile(fileName, bitmap);
                    if (result) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SAVE_SUCCESS;
                            handler.sendMessage(msg);
                        }
                        scanMediaFile(context, fileName, dir);
                    } else {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SAVE_FAILURE;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SAVE_FAILURE;
                        handler.sendMessage(msg);
                    }
                }

            }

        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SAVE_FAILURE;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Channel and sub devices save to snapshotPath/uid/channel folder whatever the setting; other
     * devices save to snapshotPath/uid, or to the snapshot root when IS_SAVETOSYSTEM is set. A
     * null or recycled bitmap logs an error and returns with no message.
     */
    public void savePhotoToSystemDir() {
        if (canSave()) {
            Boolean isSaveToSystem = ProfileStore.getInstance().getBoolean("IS_SAVETOSYSTEM", false);
            File dir = null;
            if (deviceInfo.isChannelDevice || deviceInfo.isSubDevice)
                dir = new File(WTWAT_UbiaApplication.snapshotPath + this.deviceInfo.uid + "/" + this.deviceInfo.getChannelFolderName() + "/");
            else {
                dir = new File(WTWAT_UbiaApplication.snapshotPath + this.deviceInfo.uid + "/");
                if (isSaveToSystem) {
                    dir = new File(WTWAT_UbiaApplication.snapshotPath);
                }
            }

            File dir2 = new File(WTWAT_UbiaApplication.snapshotPath + "/");
            Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 抓图：" + dir2.getAbsolutePath());
            if (dir2.exists() == false) {
                Log.i("IOTCamera", isSaveToSystem + " dcim isSaveToSystem 文件夹不存在 抓图：" + dir2.getAbsolutePath());
                try {
                    dir2.mkdirs();
                } catch (SecurityException ex) {
                    Log.i("IOTCamera", isSaveToSystem + "dcim isSaveToSystem 文件夹不存在 抓图getMessage：" + ex.getMessage());
                }
            }
            if (dir.exists() == false) {

                Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图：" + dir.getAbsolutePath());
                try {
                    dir.mkdirs();
                } catch (SecurityException ex) {
                    Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图getMessage：" + ex.getMessage());
                }
            }
            // The uid folder is made even when the root was chosen; mkdir here makes one level
            // only and relies on the root having been made above.
            File dir1 = new File(WTWAT_UbiaApplication.snapshotPath + this.deviceInfo.uid + "/");
            if (dir1.exists() == false) {
                Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图：" + dir.getAbsolutePath());
                dir1.mkdir();
            }

            String fileName = dir.getAbsoluteFile() + "/" + this.buildPhotoFileName();
            if (bitmap == null || bitmap.isRecycled()) {
                AppLog.error("IOTCamera", "this.bitmap is  null------------------");

                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Environment.isExternalStorageLegacy();
            }

            if (bitmap != null && saveBitmapToFile(fileName, bitmap)) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SAVE_SUCCESS;
                    handler.sendMessage(msg);
                }
            } else {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SAVE_FAILURE;
                    handler.sendMessage(msg);
                }
            }

        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SAVE_FAILURE;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Deletes doorBellPhotoPath/uid/ts.jpg, the path saveDoorBellPhoto writes to; a missing folder
     * or file ends the call quietly, and the result of delete is not checked.
     */
    public static void deleteSavedPhoto(String uid, int ts) {// 删除抓图功能
        File dir = new File(WTWAT_UbiaApplication.doorBellPhotoPath + uid + "/");
        if (dir.exists() == false) return;
        String fileName = dir.getAbsoluteFile() + "/" + ts + ".jpg";
        File fd = new File(fileName);
        if (fd.exists() == false) return;
        fd.delete();

    }
}
