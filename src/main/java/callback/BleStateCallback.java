package callback;

import com.clj.fastble.data.BleDevice;

/**
 * Told of BLE events by BleHelper: a result code (BleHelper.RESULT_*) and the device it concerns.
 */
public interface BleStateCallback {
    void onStateChanged(int result, BleDevice bleDevice);
}
