/*
 * Callback contract for device events: results of authentication, joining, verification, queries,
 * writes and exchanges, plus status, notifications, thumbnails and transfer outcomes. These are
 * keyed by an id string or a CameraDevice. The interface has no default methods, so an implementer
 * must supply every one of them.
 */
package callback;

import android.graphics.Bitmap;

import com.sylato.bean.CameraDevice;

public interface DeviceEventListener {
    void onAuthResult(boolean success);

    void onBuffer(String id, boolean success, int first, int second);

    void onHeaderUpdate(String id, boolean success);

    void onJoinResult(boolean success);

    void onMessage(String id, boolean success);

    void onNotify(CameraDevice device, int code);

    void onPlayback(String id);

    void onQueryResult(String id, boolean success);

    void onReport(String id, int first, int second, int third, boolean success);

    void onStatus(String id, boolean success, CameraDevice device);

    void onThumbnail(String id, int index, Bitmap bitmap);

    void onTransfer(boolean success, CameraDevice device);

    void onVerifyResult(boolean success);

    void onWriteResult(String id, String value, boolean success);

    void onExchangeResult(String id, boolean success);
}
