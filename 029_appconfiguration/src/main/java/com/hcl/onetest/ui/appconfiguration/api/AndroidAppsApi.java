/*
 * Declares the single endpoint that lists the packages installed on an Android device, returning
 * them as an AndroidPackList.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.AndroidPackList;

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
@Api(value = "androidApps", description = "the androidApps API")
@RequestMapping(value = "")
public interface AndroidAppsApi {

    /**
     * GET /androidApps with the required query parameters deviceId and thirdParty. Spring converts
     * the thirdParty text, such as true or false, into a Boolean, and rejects a missing or
     * unconvertible value with 400 before the method runs. The PACK(s) tag groups this operation
     * in the generated Swagger documentation.
     */
    @ApiOperation(value = "", nickname = "getListOfPackageFromDevice", notes = "Lists all packages installed on device", response = AndroidPackList.class, tags={ "PACK(s)", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = AndroidPackList.class),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidApps",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<AndroidPackList> getListOfPackageFromDevice(@NotNull @ApiParam(value = "device identifier", required = true) @Valid @RequestParam(value = "deviceId", required = true) String deviceId,
 @NotNull @ApiParam(value = "thirdParty only", required = true) @Valid @RequestParam(value = "thirdParty", required = true) Boolean thirdParty);

}
