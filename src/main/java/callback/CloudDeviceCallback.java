package callback;

import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;

import java.util.List;

/**
 * Results of the cloud device calls of CloudApi.
 */
public interface CloudDeviceCallback {
    /** One device's details. */
    void onDeviceChanged(CameraDevice device);

    /** Whether the device settings were saved. */
    void onLoginResult(boolean success);

    /** Whether the device was unbound from the account. */
    void onStatusChanged(String uid, boolean success);

    /** The devices of the account. */
    void onDeviceListChanged(List<CameraDevice> devices);

    /** Whether the device password was changed. */
    void onPasswordResult(String uid, boolean success);

    /** Whether the device was added to the account. */
    void onAddResult(String uid, boolean success);

    /** The share records of a device. */
    void onSearchListChanged(List<RecordFile> files);
}
