package callback;

import com.tutk.IOTC.IOTCProtocol;

import java.util.List;

/**
 * Receives the Wi-Fi networks a device reports, through MessageManager.
 */
public interface ApListCallback {
    void onApListReceived(List<IOTCProtocol.IpcEntry> list);
}
