/*
 * Compile-time constants naming a release, non-debug build and the OSS SDK package.
 */
package config;

public final class OssConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String OSS_PACKAGE = "com.alibaba.sdk.android.oss_android_sdk";
}
