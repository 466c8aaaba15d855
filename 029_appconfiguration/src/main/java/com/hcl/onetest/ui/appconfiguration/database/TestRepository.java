package com.hcl.onetest.ui.appconfiguration.database;

import java.io.File;
import java.util.Locale;

/**
 * Folders of the test repository on this machine.
 */
public class TestRepository {

    private static final String APK_FOLDER_NAME = "apk";

    private TestRepository() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Folder that apk files pulled from a device are copied to, beside the configuration files of
     * TestListResource; created when missing. Ends with the file separator, so callers append the
     * file name.
     */
    public static String getAPKFolderName() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        String dir;
        if (os.contains("windows")) {
            dir = "C:\\ProgramData\\HCL\\HOTUI\\configuration\\";
            File f = new File(dir);
            if (!f.exists() || !f.isDirectory()) {
                // Fallback to the configuration directory of the older install
                dir = System.getenv("ALLUSERSPROFILE") + "\\Application Data\\IBM\\RFT\\configuration\\";
            }
        } else {
            dir = "/var/tmp/";
        }
        File apkDir = new File(dir + APK_FOLDER_NAME);
        apkDir.mkdirs();
        return apkDir.getPath() + File.separator;
    }
}
