// Stand-in for the FastBle library's notify callback (library not served).
package callback;

import exception.BleException;

public abstract class NotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
