// Stand-in for the FastBle library's connection callback (library not served).
package callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

import exception.BleException;

public abstract class ConnectCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
