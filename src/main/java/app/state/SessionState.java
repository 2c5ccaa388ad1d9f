/*
 * Holds process-wide session and device values as public mutable static fields that any code can
 * read or overwrite directly, with no locking.
 */
package app.state;

public class SessionState {
    public static String USERNAME = "";
    public static String PASSWORD = "";

    /**
     * Fields without an initializer start at Java defaults: 0 for ints, false for booleans and
     * null for strings, unlike the empty-string fields above.
     */
    public static int TIMEOUT_MS;
    public static int PORT;
    public static boolean IS_ONLINE;
    public static int RETRY_COUNT;
    public static String SERIAL_NUMBER;
    public static String FIRMWARE_VERSION;
    public static String DEVICE_NAME = "";
    public static String ENCODED_TEXT = "EFGBFFBJKDJBGNJBEBGMFOEIHPNFHGNOGHFBBOCPAJJOLDLNDBAHCOOPGJLMJGLKAOMPLMDIOLMFAFCJJPNEIGAM";
    public static boolean IS_LOGGED_IN;
    public static boolean IS_READY;
    public static int INDEX;
    public static String LOCATION;
    public static String MAC_ADDRESS;
    public static int STATE_CODE;
}
