/*
 * Declares the endpoint that lists Android devices as an AndroidDeviceList, taking no parameters.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.AndroidDeviceList;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Document the rest part of the server, all the available path used by the client code
 */
@Validated
@Api(value = "androidDevices", description = "the androidDevices API")
@RequestMapping(value = "")
public interface AndroidDevicesApi {

    @ApiOperation(value = "", nickname = "getListOfDevices", notes = "Lists all devices", response = AndroidDeviceList.class, tags={ "DEVICE", })
    @ApiResponses(value = { 
            @ApiResponse(code = 200, message = "Success", response = AndroidDeviceList.class),
            @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidDevices",
            produces = { "application/json" }, 
            method = RequestMethod.GET)
    ResponseEntity<AndroidDeviceList> getListOfDevices();
}
