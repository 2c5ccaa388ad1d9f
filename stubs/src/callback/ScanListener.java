// Stand-in for the FastBle library's scan callback (library not served).
package callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class ScanListener {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);

    public void onLeScan(BleDevice bleDevice) {
    }
}
