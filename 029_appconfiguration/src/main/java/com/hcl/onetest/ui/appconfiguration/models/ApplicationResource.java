/*
 * Stores the application list as JSON in one file whose location depends on the OS. The private
 * helper builds that path, and the load and save methods read or write a ConfigApps there through
 * the caller's ObjectMapper. Because both use the same path, a saved list is what the next load
 * reads.
 */
package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Locale;

public class ApplicationResource {
    public static final boolean DEBUG_API = Boolean.parseBoolean(System.getProperty("debugApplicationService", "false"));

    private static final String APPLICATIONS_FILE_NAME = "mobileApplications.json";

    private ApplicationResource() {
        throw new IllegalStateException("Utility class");
    }

    private static String getAppFilename() {
        // The OS name is lower-cased with a fixed locale so the "windows" check does not depend on
        // the default locale's case rules.
        String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        String appFileDir;
        if (os.contains("windows")) {
            appFileDir = "C:\\ProgramData\\HCL\\HOTUI\\configuration\\";
            File f = new File(appFileDir);
            // The fallback is used when the primary path is missing or is a plain file, and the
            // fallback itself is not checked.
            if (!f.exists() || !f.isDirectory()) {
                // Fallback to the RFT configuration directory
                appFileDir = System.getenv("ALLUSERSPROFILE") + "\\Application Data\\IBM\\RFT\\configuration\\";
            }
        } else {
            appFileDir = "/var/tmp/";
        }
        return appFileDir + APPLICATIONS_FILE_NAME;
    }

    public static ConfigApps loadApplicationsList(ObjectMapper objectMapper) {
        ConfigApps apps = null;
        try {
            File f = new File(getAppFilename());
            // A missing or zero-length file gives an empty ConfigApps instead of parsing no
            // content.
            if (f.exists() && f.length() > 0L) {
                apps = objectMapper.readValue(f, ConfigApps.class);
            } else {
                apps = new ConfigApps();
            }
        } catch (Exception e) {
        }
        return apps;
    }

    public static void saveApplicationsList(ConfigApps apps, ObjectMapper objectMapper) {
        try {
            File f = new File(getAppFilename());
            objectMapper.writeValue(f, apps);
        } catch (Exception e) {
            throw new IllegalStateException("Could not save the application list", e);
        }
    }
}
