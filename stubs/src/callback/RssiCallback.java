// Stand-in for the FastBle library's RSSI callback (library not served).
package callback;

import exception.BleException;

public abstract class RssiCallback {
    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
