/*
 * Collects integer codes and the string keys used to pass Wi-Fi configuration values, such as
 * network name, IP address in int and string form, scan result and security mode.
 */
package app.constants;

public class WifiConfigKeys {
    // 状态码
    public static final int ERROR_CODE_240 = 240;
    /**
     * The status codes run consecutively from 240 to 250, eleven values in all, each one distinct.
     */
    public static final int ERROR_CODE_241 = 241;
    public static final int ERROR_CODE_242 = 242;
    public static final int ERROR_CODE_243 = 243;
    public static final int ERROR_CODE_244 = 244;
    public static final int ERROR_CODE_245 = 245;
    public static final int ERROR_CODE_246 = 246;
    public static final int ERROR_CODE_247 = 247;
    public static final int ERROR_CODE_248 = 248;
    public static final int ERROR_CODE_249 = 249;
    public static final int ERROR_CODE_250 = 250;

    /**
     * Holds the same number as ALERT_CODE below, so a comparison against either constant matches
     * the same value.
     */
    public static final int MAX_CODE_4081 = 4081;

    public static final String ADD_TYPE_CONFIG_KEY = "ADDTYPE_CONFIG_STR";/*添加方式对应的key*/

    public static final String ENTER_CONFIG_WAY_KEY = "ENTERCONFIGWAY_CONFIG_STR";/*进入配网方式对应的key*/

    public static final String WIFI_SSID_KEY2 = "SSID_KEY_STR2";//wifi名称对应的key2

    public static final String WIFI_SSID = "SSID_STR";//wifi名称对应的key

    public static final String IP_INT_KEY = "INT_IP_STR";//int型ip值对应的key

    public static final String IP_STR_KEY = "STR_IP_STR";//str型ip值对应的key

    public static final String SCAN_RESULT_KEY = "SCANRESULT_STR";//扫描WI-FI获取到的ScanResult对应的key

    public static final String SECURITY_MODE_KEY = "SECURITY_MODE";

    public static final int NO_VALUE = -1;//未设置

    public static final int RESUME_CODE = 177;
    public static final int ALERT_CODE = 4081;

}
