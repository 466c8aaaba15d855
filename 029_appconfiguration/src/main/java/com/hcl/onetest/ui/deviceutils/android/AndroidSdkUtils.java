package com.hcl.onetest.ui.deviceutils.android;

import java.io.File;
import java.util.Locale;

/**
 * Locates the tools of the Android SDK.
 */
public class AndroidSdkUtils {

    /** Setting naming the Android SDK folder: a JVM system property, else the environment variable. */
    public static final String ANDROID_HOME = "ANDROID_HOME";
    private static final String ANDROID_SDK_ROOT = "ANDROID_SDK_ROOT";

    private AndroidSdkUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @return the Android SDK folder, or null when no setting names it
     */
    public static String getAndroidSdkPath() {
        String sdk = System.getProperty(ANDROID_HOME, System.getenv(ANDROID_HOME));
        if (sdk == null || sdk.isEmpty()) {
            sdk = System.getenv(ANDROID_SDK_ROOT);
        }
        return sdk == null || sdk.isEmpty() ? null : sdk;
    }

    /**
     * @return {@code <sdk>/platform-tools/adb} (adb.exe on Windows), or plain adb from the PATH when
     *         no SDK folder is set
     */
    public static String getAndroidADBPath() {
        String adb = System.getProperty("os.name").toLowerCase(Locale.ENGLISH).contains("windows") ? "adb.exe" : "adb";
        String sdk = getAndroidSdkPath();
        if (sdk == null) {
            return adb;
        }
        return sdk + File.separator + "platform-tools" + File.separator + adb;
    }
}
