/*
 * Declares the HTTP contract for handling APKs on Android devices. It covers three operations:
 * installing an APK from a path on the server host onto a device, copying an APK off a device into
 * a local folder, and fetching an APK's bytes by package name. Spring builds the request mappings
 * from the annotations here, and AndroidApkApiController supplies the bodies, so changing a path,
 * method or parameter name here changes what clients must send.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Document the rest part of the server, all the available path used by the client code
 */
@Validated
@Api(value = "androidApk", description = "the androidApk API")
@RequestMapping(value = "")
public interface AndroidApkApi {

    /**
     * PUT /androidApk with the query parameters apkPath and emulator. Both are required, so Spring
     * rejects a request missing either one with 400 before the method runs. The response carries
     * only a status, with no body.
     */
    @ApiOperation(value = "", nickname = "installApkOnDevice", notes = "install apk on a device", tags={ "APK", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidApk",
        produces = { "application/json" }, 
        method = RequestMethod.PUT)
    ResponseEntity<Void> installApkOnDevice(@NotNull @ApiParam(value = "apk pathname", required = true) @Valid @RequestParam(value = "apkPath", required = true) String apkPath,
 @NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator);


    /**
     * GET /androidApk/pathname takes emulator first and apkPath second, the reverse of
     * installApkOnDevice. The order matters only to Java callers, because clients bind parameters
     * by name. The body is a String holding the local path of the copied file.
     */
    @ApiOperation(value = "", nickname = "pullApkFromEmulator", notes = "Copy apk from your emulator to your system.", response = String.class, tags={ "APK", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = String.class),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidApk/pathname",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<String> pullApkFromEmulator(@NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator,
 @NotNull @ApiParam(value = "apk pathname", required = true) @Valid @RequestParam(value = "apkPath", required = true) String apkPath);


    /**
     * GET /androidApk/package takes the package name as packName and returns the raw APK file
     * contents as a byte array, although the declared content type is JSON.
     */
    @ApiOperation(value = "", nickname = "pullApkFromPackageName", notes = "returns byte[] of apk file", response = byte[].class, tags={ "APK", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "A JSON object containing apk bytes", response = byte[].class),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidApk/package",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<byte[]> pullApkFromPackageName(@NotNull @ApiParam(value = "emulator identifier", required = true) @Valid @RequestParam(value = "emulator", required = true) String emulator,
 @NotNull @ApiParam(value = "package name", required = true) @Valid @RequestParam(value = "packName", required = true) String packName);

}
