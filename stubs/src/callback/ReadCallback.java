// Stand-in for the FastBle library's read callback (library not served).
package callback;

import exception.BleException;

public abstract class ReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
