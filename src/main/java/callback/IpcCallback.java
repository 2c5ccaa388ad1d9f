/*
 * Callback contract for asynchronous replies to device operations. Many methods report only a
 * success flag. The data methods pass a success flag, a second boolean and a byte array payload;
 * others deliver a DeviceBean, PlayStatus, DateTimeBytes or integer code. There are no default
 * methods, so an implementer must provide all of them, even for replies it ignores.
 */
package callback;

import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayStatus;

public interface IpcCallback {
    void onApplyResult(boolean success);

    void onAttributeData(boolean success, boolean flag, byte[] data);

    void onBeanResult(boolean success, boolean flag, DeviceBean bean);

    void onBindResult(boolean success);

    void onConfigData(boolean success, boolean flag, byte[] data);

    void onCapabilityData(boolean success, boolean flag, byte[] data);

    void onDeleteResult(boolean success);

    void onPlayStatus(boolean success, PlayStatus status);

    void onDeviceBean(DeviceBean bean);

    void onEnableResult(boolean success);

    void onFileData(boolean success, boolean flag, byte[] data);

    void onFormatResult(boolean success);

    void onGeneralData(boolean success, boolean flag, byte[] data);

    void onGrantResult(boolean success);

    void onHandshakeResult(boolean success);

    void onHistoryData(boolean success, boolean flag, byte[] data);

    void onInfoData(boolean success, boolean flag, byte[] data);

    /**
     * Unlike onBeanResult and onBeanWriteResult, the extra flag comes after the bean here, so
     * argument order differs between these bean callbacks.
     */
    void onBeanUpdate(boolean success, DeviceBean bean, boolean flag);

    void onJobData(boolean success, boolean flag, byte[] data);

    void onKeepAliveResult(boolean success);

    void onListData(boolean success, boolean flag, byte[] data);

    void onModeData(boolean success, boolean flag, byte[] data);

    void onNotifyResult(boolean success);

    void onCode(int code);

    void onDateTime(boolean success, DateTimeBytes dateTime);

    void onQuitResult(boolean success);

    void onResetResult(boolean success);

    void onSaveResult(boolean success);

    void onTestResult(boolean success);

    void onUserData(boolean success, boolean flag, byte[] data);

    void onValidateResult(boolean success);

    void onBeanWriteResult(boolean success, boolean flag, DeviceBean bean);

    void onExitResult(boolean success);

    void onSyncResult(boolean success);

    void onClearResult(boolean success);
}
