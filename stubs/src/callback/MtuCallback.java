// Stand-in for the FastBle library's MTU callback (library not served).
package callback;

import exception.BleException;

public abstract class MtuCallback {
    public abstract void onSetMtuFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
