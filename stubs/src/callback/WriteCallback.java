// Stand-in for the FastBle library's write callback (library not served).
package callback;

import exception.BleException;

public abstract class WriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
