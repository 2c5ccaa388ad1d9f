// Stand-in for the FastBle library's BleException (library not served): why a BLE operation failed.
package exception;

public class BleException extends Exception {
    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + getMessage() + "' }";
    }
}
