/*
 * Implements the APK endpoints by running the SDK's adb tool as a subprocess and reading its
 * printed output lines. Each handler first requires an Accept header containing application/json
 * and otherwise answers 501. Success is decided by scanning adb's output for marker text, not by
 * its exit status. Pulled APKs land in TestRepository's APK folder, and the returned path or bytes
 * are located by joining that folder name with the last segment of the device-side path.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.appconfiguration.database.TestRepository;
import com.hcl.onetest.ui.appconfiguration.models.AndroidAppDetails;
import com.hcl.onetest.ui.deviceutils.android.AndroidSdkUtils;
import com.hcl.onetest.ui.deviceutils.android.Emulator;
import com.hcl.onetest.ui.deviceutils.common.ProcessUtils;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Implement the api to the android apk features
 */
@Controller
public class AndroidApkApiController implements AndroidApkApi {

    private static final Logger log = LoggerFactory.getLogger(AndroidApkApiController.class);

    private final ObjectMapper objectMapper;

    private final HttpServletRequest request;

    @Autowired
    public AndroidApkApiController(ObjectMapper objectMapper, HttpServletRequest request) {
        this.objectMapper = objectMapper;
        this.request = request;
    }

    @Override
    public ResponseEntity<Void> installApkOnDevice(@NotNull @ApiParam(value = "apk pathname", required = true) @Valid @RequestParam(value = "apkPath", required = true) String apkPath,
            @NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator) {
        // A missing Accept header, or one without application/json, skips all work and falls
        // through to the 501 at the end.
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
                ProcessUtils.log("installApkOnDevice(" + emulator + ", " + apkPath + ")");
                // An empty emulator id or a null apkPath gives 502. An empty apkPath gets past
                // this check but then fails the existence check below.
                if (emulator != null && emulator.length() > 0 && apkPath != null) {
                    File adbF = new File(apkPath);
                    // The path is checked on the server's own file system, not on the device, and
                    // a missing file is answered with 204.
                    if (!adbF.exists()) {
                        return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
                    }
                    // Runs adb -s <emulator> install -r <apkPath>, where -r lets adb replace an
                    // app that is already installed.
                    List<String> commandOut = ProcessUtils.executeCmd(AndroidSdkUtils.getAndroidADBPath(),
                            new String[]{"-s", emulator, "install", "-r", apkPath});
                    boolean success = false;
                    // Any line starting with Success marks the install as good. The loop never
                    // clears the flag, so later lines cannot undo it. Output with no such line
                    // gives 400.
                    for (String line : commandOut) {
                        if (line.startsWith("Success")) {
                            success = true;
                        }
                    }
                    if (success) {
                        return new ResponseEntity<Void>(HttpStatus.OK);
                    } else {
                        return new ResponseEntity<Void>(HttpStatus.BAD_REQUEST);
                    }
                } else {
                    return new ResponseEntity<Void>(HttpStatus.BAD_GATEWAY);
                }
            } catch (Exception e) {
                // Any exception, including a failure to start adb, becomes 500 and is not logged.
                return new ResponseEntity<Void>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        return new ResponseEntity<Void>(HttpStatus.NOT_IMPLEMENTED);
    }

    @Override
    public ResponseEntity<String> pullApkFromEmulator(@NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator,
            @NotNull @ApiParam(value = "apk pathname", required = true) @Valid @RequestParam(value = "apkPath", required = true) String apkPath) {
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
                ProcessUtils.log("pullApkFromEmulator(" + emulator + ", " + apkPath + ")");
                // Runs adb -s <emulator> pull <apkPath> <APK folder>, which copies the device file
                // into the local folder under its own file name.
                List<String> commandOut = ProcessUtils.executeCmd(AndroidSdkUtils.getAndroidADBPath(),
                        new String[]{"-s", emulator, "pull", apkPath, TestRepository.getAPKFolderName()});
                for (String line : commandOut) {
                    // The first line containing file pulled ends the scan. For example, apkPath
                    // /data/app/base.apk yields base.apk, and the body is the folder name followed
                    // directly by base.apk. No separator is added, so the folder name must end
                    // with one. If no line matches, control falls through to the final 501.
                    if (line.contains("file pulled")) {
                        String apkFile = apkPath.substring(apkPath.lastIndexOf('/') + 1);
                        return new ResponseEntity<String>(TestRepository.getAPKFolderName() + apkFile, HttpStatus.OK);
                    }
                }

            } catch (Exception e) {
                log.error("Couldn't serialize response for content type application/json", e);
                return new ResponseEntity<String>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        return new ResponseEntity<String>(HttpStatus.NOT_IMPLEMENTED);
    }

    @Override
    public ResponseEntity<byte[]> pullApkFromPackageName(@NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator,
            @NotNull @ApiParam(value = "package name", required = true) @Valid @RequestParam(value = "packName", required = true) String packName) {
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
                ProcessUtils.log("pullApkFromPackageName(" + emulator + ", " + packName + ")");
                byte[] apkByte = null;
                // Only a running emulator is queried. A stopped one skips to the 204 after this
                // block.
                Emulator emu = Emulator.createFromEmulator(emulator);
                if (emu.isRunning()) {
                    // The details are copied into an AndroidAppDetails, but only the APK path read
                    // back from it drives the rest of the method. A null path gives 204 before adb
                    // runs.
                    Emulator.AppDetails ap = emu.getApplicationDetails(packName);
                    AndroidAppDetails apkD = new AndroidAppDetails();
                    apkD.setPackageName(packName);
                    apkD.setActivityName(ap.activityName);
                    apkD.setApkPath(ap.apkPath);
                    String apkPath = apkD.getApkPath();
                    if (apkPath == null) {
                        return new ResponseEntity<byte[]>(HttpStatus.NO_CONTENT);
                    }
                    // Uses the same pull command as pullApkFromEmulator, except that the device
                    // path comes from the package lookup instead of from the client.
                    List<String> commandOut = ProcessUtils.executeCmd(AndroidSdkUtils.getAndroidADBPath(),
                            new String[]{"-s", emulator, "pull", apkPath, TestRepository.getAPKFolderName()});
                    for (String line : commandOut) {
                        if (line.contains("file pulled")) {
                            // Rebuilds the local path with the same folder-plus-file-name rule,
                            // then reads the whole APK into memory to form the response body.
                            Path apkFileName = Paths.get(TestRepository.getAPKFolderName() + apkPath.substring(apkPath.lastIndexOf('/') + 1));
                            apkByte = Files.readAllBytes(apkFileName);
                            return new ResponseEntity<byte[]>(apkByte, HttpStatus.OK);
                        }
                    }
                }
                // Emulator not running or apk not pulled
                return new ResponseEntity<byte[]>(HttpStatus.NO_CONTENT);
            } catch (IOException e) {
                // Only IOException is caught here, such as one from reading the pulled file. Any
                // other exception propagates out of the handler to Spring.
                log.error("Couldn't serialize response for content type application/json", e);
                return new ResponseEntity<byte[]>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        return new ResponseEntity<byte[]>(HttpStatus.NOT_IMPLEMENTED);
    }
}
