/*
 * Declares the contract for PUT /initializeEnv, which takes a validated Preferences body and
 * documents an empty 200 or 400 response.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.Preferences;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Validated
@Api(value = "initializeEnv", description = "the initializeEnv API")
@RequestMapping(value = "")
public interface InitializeEnvApi {


    @ApiOperation(value = "pass environment variables", nickname = "initializeEnv", notes = "pass environment variables", response = Void.class, tags={ "initializeEnv", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Done", response = Void.class),
        @ApiResponse(code = 400, message = "Something went wrong", response = Void.class) })
    @RequestMapping(value = "/initializeEnv",
        method = RequestMethod.PUT)
    ResponseEntity<Void> initializeEnv(@ApiParam(value = "list of environment variables" ,required=true )  @Valid @RequestBody Preferences preferences);

}
