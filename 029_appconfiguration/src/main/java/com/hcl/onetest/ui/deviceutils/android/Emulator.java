package com.hcl.onetest.ui.deviceutils.android;

import com.hcl.onetest.ui.deviceutils.common.ProcessUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An Android emulator or device known to adb by its serial, driven through adb commands.
 */
public class Emulator {

    private static final String PACKAGE_PREFIX = "package:";

    /** Where an installed application sits on the device and the activity that launches it. */
    public static class AppDetails {
        public String activityName;
        public String apkPath;
    }

    private final String emulatorName;

    private Emulator(String emulatorName) {
        this.emulatorName = emulatorName;
    }

    /** @param emulatorName adb serial of a running emulator, such as emulator-5554 */
    public static Emulator createFromEmulator(String emulatorName) {
        return new Emulator(emulatorName);
    }

    /** @param deviceId adb serial of a device */
    public static Emulator createFromDevice(String deviceId) {
        return new Emulator(deviceId);
    }

    public String getEmulatorName() {
        return emulatorName;
    }

    /** @return true when adb lists this serial as an online device */
    public boolean isRunning() throws IOException {
        for (String line : adb("devices")) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length == 2 && cols[0].equals(emulatorName) && "device".equals(cols[1])) {
                return true;
            }
        }
        return false;
    }

    /** Starts the adb server if needed; @return true when the device is then online */
    public boolean start() throws IOException {
        adb("start-server");
        return isRunning();
    }

    /** @param thirdParty true for the applications the user installed only */
    public ArrayList<String> getListOfPackages(boolean thirdParty) throws IOException {
        List<String> out = thirdParty ? adb("-s", emulatorName, "shell", "pm", "list", "packages", "-3")
                : adb("-s", emulatorName, "shell", "pm", "list", "packages");
        ArrayList<String> packages = new ArrayList<>();
        for (String line : out) {
            if (line.startsWith(PACKAGE_PREFIX)) {
                packages.add(line.substring(PACKAGE_PREFIX.length()).trim());
            }
        }
        return packages;
    }

    /** @return the apk path and launch activity of the package; a field is null when adb tells none */
    public AppDetails getApplicationDetails(String packageName) throws IOException {
        AppDetails details = new AppDetails();
        for (String line : adb("-s", emulatorName, "shell", "pm", "path", packageName)) {
            if (line.startsWith(PACKAGE_PREFIX)) {
                details.apkPath = line.substring(PACKAGE_PREFIX.length()).trim();
                break;
            }
        }
        for (String line : adb("-s", emulatorName, "shell", "cmd", "package", "resolve-activity", "--brief", packageName)) {
            if (line.startsWith(packageName + "/")) {
                details.activityName = line.substring(packageName.length() + 1).trim();
            }
        }
        return details;
    }

    private static List<String> adb(String... args) throws IOException {
        return ProcessUtils.executeCmd(AndroidSdkUtils.getAndroidADBPath(), args);
    }
}
