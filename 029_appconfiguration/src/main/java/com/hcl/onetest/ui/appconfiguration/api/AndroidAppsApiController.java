/*
 * Lists a device's packages by wrapping the device in an Emulator, starting it, and copying the
 * package names it reports into an AndroidPackList together with the emulator name. Like the APK
 * controller, it answers 501 unless the Accept header contains application/json. A missing
 * emulator or a failed start gives 204, and any exception gives 500.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.appconfiguration.models.AndroidPackList;
import com.hcl.onetest.ui.deviceutils.android.Emulator;
import com.hcl.onetest.ui.deviceutils.common.ProcessUtils;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Implement the api to the android Apps feature
 */
@Controller
public class AndroidAppsApiController implements AndroidAppsApi {

    private final ObjectMapper objectMapper;

    private final HttpServletRequest request;

    @Autowired
    public AndroidAppsApiController(ObjectMapper objectMapper, HttpServletRequest request) {
        this.objectMapper = objectMapper;
        this.request = request;
    }

    @Override
    public ResponseEntity<AndroidPackList> getListOfPackageFromDevice(@NotNull @ApiParam(value = "device identifier", required = true) @Valid @RequestParam(value = "deviceId", required = true) String deviceId,
            @NotNull @ApiParam(value = "thirdParty only", required = true) @Valid @RequestParam(value = "thirdParty", required = true) Boolean thirdParty) {
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            ProcessUtils.log("getListOfPackageFromDevice("+deviceId+", "+thirdParty+")");
            try {
                // A null result from createFromDevice skips to the 204 after this block.
                Emulator emu = Emulator.createFromDevice(deviceId);
                if (emu != null) {
                    // start() must return true before the package list is read. A false result
                    // gives 204 rather than an error status.
                    boolean started = emu.start();
                    if (started) {
                        // A null thirdParty is treated the same as true. Because the parameter is
                        // required, Spring normally supplies a non-null value.
                        ArrayList<String> apList = emu.getListOfPackages(thirdParty == null || thirdParty.booleanValue());
                        AndroidPackList apkList = new AndroidPackList();
                        // The response records the emulator name taken from the Emulator object,
                        // not the deviceId from the request. Packages keep the order in which
                        // getListOfPackages returned them.
                        apkList.setEmulatorId(emu.getEmulatorName());
                        for (String pack : apList) {
                            apkList.addPackListItem(pack);
                        }                         
                        return new ResponseEntity<AndroidPackList>(apkList, HttpStatus.OK);
                    } else {
                        return new ResponseEntity<AndroidPackList>(HttpStatus.NO_CONTENT);
                    }
                }                
                return new ResponseEntity<AndroidPackList>(HttpStatus.NO_CONTENT);
            } catch (Exception e) {
                // Any exception, including one thrown by start(), becomes 500 and is not logged.
                return new ResponseEntity<AndroidPackList>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        return new ResponseEntity<AndroidPackList>(HttpStatus.NOT_IMPLEMENTED);
    }
}
