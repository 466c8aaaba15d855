/*
 * Keeps the test list as JSON in the same directory the application list uses, and can remove
 * every test that belongs to one application. Loading returns an empty ConfigTests when the file
 * is absent or empty, and saving overwrites the file. deleteTestsFromAppUid reads, filters and
 * rewrites that same file with its own ObjectMapper. DEBUG_API, read once from the
 * debugApplicationService system property, turns on console tracing.
 */
package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Locale;

public class TestListResource {
    /**
     * This defaults to false, and any value other than "true" in any letter case also leaves it
     * off.
     */
    public static final boolean DEBUG_API = Boolean.parseBoolean(System.getProperty("debugApplicationService", "false"));
    
    private static final String TESTLIST_FILE_NAME = "mobileTestList.json";

    private TestListResource() {
        throw new IllegalStateException("Utility class");
    }

    private static String getTestListFilename() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        String testListFileDir;
        if (os.contains("windows")) {
            testListFileDir = "C:\\ProgramData\\HCL\\HOTUI\\configuration\\";
            File f = new File(testListFileDir);
            if (!f.exists() || !f.isDirectory()) {
                // Fallback to the RFT configuration directory
                testListFileDir = System.getenv("ALLUSERSPROFILE") + "\\Application Data\\IBM\\RFT\\configuration\\";
            }
        } else {
            testListFileDir = "/var/tmp/";
        }
        return testListFileDir + TESTLIST_FILE_NAME;
    }

    public static ConfigTests loadTestList(ObjectMapper objectMapper) {
        ConfigTests lTest = null;
        try {
            File f = new File(getTestListFilename());
            if (f.exists() && f.length() > 0L) {
                lTest = objectMapper.readValue(f, ConfigTests.class);
            } else {
                lTest = new ConfigTests();
            }
        } catch (Exception e) {
        }
        return lTest;
    }

    public static void saveTestList(ConfigTests lTest, ObjectMapper objectMapper) {
        try {
            File f = new File(getTestListFilename());
            objectMapper.writeValue(f, lTest);
        } catch (Exception e) {
            throw new IllegalStateException("Could not save the test list", e);
        }
    }

    public static void deleteTestsFromAppUid(String appUid) {
        if (DEBUG_API) System.out.println("==> deleteTestsFromAppUid("+appUid+")");
        // A null or empty uid does nothing and leaves the file untouched.
        if (appUid != null && appUid.length() > 0) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                TestDetails test;
                ConfigTests lTests = null;
                File fin = new File(getTestListFilename());
                // If the file is absent or empty there is nothing to remove, so nothing is
                // written.
                if (fin.exists() && fin.length() > 0L) {
                    lTests = objectMapper.readValue(fin, ConfigTests.class);
                    // Looping from the end means remove(i) shifts only entries already visited, so
                    // no match is skipped. For example, with matches at 1 and 2, removing 2 first
                    // still leaves the other match at index 1.
                    for (int i = lTests.getTests().size() - 1; i >= 0; i--) {
                        test = lTests.getTests().get(i);
                        // appUid is the receiver, so a test with a null app id compares as unequal
                        // instead of throwing.
                        if (appUid.equals(test.getAppid())) {
                            lTests.getTests().remove(i);
                            if (DEBUG_API) System.out.println("    - delete test index ["+i+"]");
                        }
                    }
                    File fout = new File(getTestListFilename());
                    // The whole list is rewritten even when no test matched.
                    objectMapper.writeValue(fout, lTests);
                }
            } catch (Exception e) {
                // Read and write failures both surface as IllegalStateException, with the uid in
                // the message.
                throw new IllegalStateException("Could not delete the tests of app " + appUid, e);
            }
        }
    }
}
