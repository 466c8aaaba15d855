/*
 * Declares one endpoint that stops emulators; its notes limit it to those launched by the
 * androidApps service.
 */
package com.hcl.onetest.ui.appconfiguration.api;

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
@Api(value = "androidEmu", description = "the androidEmu API")
@RequestMapping(value = "")
public interface AndroidEmuApi {

    /**
     * DELETE /androidEmu takes no parameters and returns only a status. Clients therefore learn
     * whether the call succeeded, but not which emulators were stopped.
     */
    @ApiOperation(value = "", nickname = "stopEmulators", notes = "delete all emulators launch by the androidApps service", tags={ "Emulator", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/androidEmu",
        produces = { "application/json" }, 
        method = RequestMethod.DELETE)
    ResponseEntity<Void> stopEmulators();

}
