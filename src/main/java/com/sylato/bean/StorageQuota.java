/*
 * Process-wide quota state held in static fields. isQuotaExceeded is true unless the quota is
 * larger than the two used amounts combined, so a quota left at 0 counts as exceeded.
 */
package com.sylato.bean;

public class StorageQuota {
    public static double usedPrimary = 0;
    public static double usedSecondary = 0;
    public static double reserved = 0;
    private static double quotaBytes = 0;
    public static boolean enabled = false;
    public static boolean warned = false;

    public static boolean isQuotaExceeded() {
        if (!(quotaBytes - (usedPrimary + usedSecondary) > 0.0d)) {
            return true;
        }
        return false;
    }

    public static void setQuotaMb(int mb) {
        // 100 gives 104857600; the cast to double happens before multiplying, so values above 2047
        // do not overflow int.
        quotaBytes = (double) mb * 1048576;
    }
}
