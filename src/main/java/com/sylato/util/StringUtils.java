package com.sylato.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import com.sylato.bean.CameraDevice;

/**
 * String, byte and number helpers shared by the screens: null-safe tests and cuts, device UIDs
 * from scan results, C strings and hex dumps of device packets, temperatures and Wi-Fi pairing codes.
 */
public class StringUtils {
    /** Length of a device UID. */
    private static final int UID_LENGTH = 20;
    /** Characters a user, device or lock name may not hold. */
    private static final Pattern ILLEGAL_NAME_CHARS = Pattern.compile("[\\\\/:*?\"<>|'&%#;,=]");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    // ---- tests ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean containsIllegalChars(String name) {
        return name != null && ILLEGAL_NAME_CHARS.matcher(name).find();
    }

    public static boolean hasInvalidChars(String name) {
        return containsIllegalChars(name);
    }

    public static boolean isInvalid(String name) {
        return containsIllegalChars(name);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    // ---- cuts and replaces ----

    /** s.substring(start, end) with both ends clamped to the string; null gives "". */
    public static String substring(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        start = Math.max(0, start);
        end = Math.min(s.length(), end);
        return start >= end ? "" : s.substring(start, end);
    }

    public static String subString(String s, int start, int end) {
        return substring(s, start, end);
    }

    public static String substringSafe(String s, int start, int end) {
        return substring(s, start, end);
    }

    public static String safeSubstring(String s, int start, int end) {
        return substring(s, start, end);
    }

    public static String abbreviate(String s, int start, int end) {
        return substring(s, start, end);
    }

    public static String replace(String s, String target, String replacement) {
        return s == null ? "" : s.replace(target, replacement);
    }

    public static String replaceAll(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    /** JavaScript-style unescape: "%XX", "%uXXXX" and "\\uXXXX" become their characters. */
    public static String unescape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if ((c == '%' || c == '\\') && i + 6 <= s.length() && s.charAt(i + 1) == 'u'
                    && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && i + 3 <= s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    // ---- device UIDs ----

    /** The UID in a scan result: trimmed, without '-' or spaces, at most 20 characters. */
    public static String extractUid(String scanResult) {
        if (scanResult == null) {
            return "";
        }
        String uid = scanResult.trim().replace("-", "").replace(" ", "");
        return uid.length() > UID_LENGTH ? uid.substring(0, UID_LENGTH) : uid;
    }

    public static String normalize(String scanResult) {
        return extractUid(scanResult);
    }

    public static String normalizeUid(String uid) {
        return extractUid(uid);
    }

    public static String formatUid(String scanResult) {
        return extractUid(scanResult);
    }

    public static String formatScanResult(String scanResult) {
        return extractUid(scanResult);
    }

    public static String toSafeString(String scanResult) {
        return extractUid(scanResult);
    }

    // ---- bytes ----

    /** A C string: the bytes up to the first 0, as UTF-8. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] data) {
        return bytesToString(data);
    }

    public static String decodeBytes(byte[] data) {
        return bytesToString(data);
    }

    public static String byteArrayToString(byte[] data) {
        return bytesToString(data);
    }

    public static String trimSsid(byte[] data) {
        return bytesToString(data).trim();
    }

    public static String formatSsid(String ssid) {
        return ssid == null ? "" : ssid.trim();
    }

    public static String encodeSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String toDisplayString(byte[] data) {
        return bytesToString(data);
    }

    public static String toDisplayText(byte[] data) {
        return bytesToString(data);
    }

    public static String formatTag(byte[] tag) {
        return bytesToString(tag);
    }

    public static void clearBytes(byte[] data) {
        if (data != null) {
            java.util.Arrays.fill(data, (byte) 0);
        }
    }

    /** Lower-case hex of the first len bytes. */
    public static String bytesToHex(byte[] data, int len) {
        return toHexBuilder(data, len).toString();
    }

    public static String bytesToHex(byte[] data) {
        return bytesToHex(data, data == null ? 0 : data.length);
    }

    public static String toHexString(byte[] data, int len) {
        return bytesToHex(data, len);
    }

    public static String md5(byte[] data, int len) {
        return bytesToHex(data, len);
    }

    public static String formatBytes(byte[] data) {
        return bytesToHex(data);
    }

    public static StringBuilder toHex(byte[] data) {
        return toHexBuilder(data);
    }

    public static StringBuilder toHexBuilder(byte[] data) {
        return toHexBuilder(data, data == null ? 0 : data.length);
    }

    private static StringBuilder toHexBuilder(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < Math.min(len, data.length); i++) {
                sb.append(String.format("%02x", data[i] & 0xff));
            }
        }
        return sb;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.replace(":", "").replace("-", "").replace(" ", "");
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    // ---- numbers ----

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    /** An IPv4 address held in an int, lowest byte first (as WifiInfo gives it). */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static String formatDecimal(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static double celsiusToFahrenheit(double celsius) {
        return round1(celsius * 9 / 5 + 32);
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        return round1((fahrenheit - 32) * 5 / 9);
    }

    public static double parseValue(double fahrenheit) {
        return fahrenheitToCelsius(fahrenheit);
    }

    /** A Celsius reading shown in Fahrenheit. */
    public static String formatTemperature(float celsius) {
        return celsiusToFahrenheit(celsius) + "℉";
    }

    private static double round1(double v) {
        return new BigDecimal(Double.toString(v)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /** The pairing-code checksum: the sum of the SSID's and the key's bytes, low 8 bits. */
    public static int checksum(String ssid, String key) {
        int sum = 0;
        for (byte b : (ssid == null ? "" : ssid).getBytes(StandardCharsets.UTF_8)) {
            sum += b & 0xff;
        }
        for (byte b : (key == null ? "" : key).getBytes(StandardCharsets.UTF_8)) {
            sum += b & 0xff;
        }
        return sum & 0xff;
    }

    public static int computeChecksum(String ssid, String key) {
        return checksum(ssid, key);
    }

    // ---- dates ----

    /** Today as yyyyMMdd, the day key of the cloud file lists. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getCurrentDateString() {
        return getTodayDate();
    }

    // ---- device video labels ----

    /** The device's top resolution as the quality label shows it: "1MP" for indexes 0 and 1, else index + "MP". */
    public static String getResolutionName(CameraDevice device) {
        return Math.max(1, device.resolutionIndex) + "MP";
    }

    public static String getResolutionText(CameraDevice device) {
        return getResolutionName(device);
    }

    public static String getQualityLabel(CameraDevice device) {
        return getResolutionName(device);
    }

    public static String getQualityText(CameraDevice device) {
        return getResolutionName(device);
    }

    public static String getStreamName(CameraDevice device) {
        return getResolutionName(device);
    }
}
