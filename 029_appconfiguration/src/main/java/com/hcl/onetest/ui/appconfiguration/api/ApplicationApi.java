/*
 * Declares create, read, update and delete for one configured application, keyed by an appid path
 * segment. ApplicationDetails is the payload, and ConfigAppResponse is the result of writes. POST
 * creates at /application, while GET, PUT and DELETE share /application/{appid} and are told apart
 * only by HTTP method. This interface carries no @Validated, so checks come only from @Valid on
 * request bodies.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.ApplicationDetails;
import com.hcl.onetest.ui.appconfiguration.models.ConfigAppResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Document the rest part of the server, all the available path used by the client code
 */
@Api(value = "application", description = "the application API")
@RequestMapping(value = "")
public interface ApplicationApi {

    @ApiOperation(value = "Adds specified application to configuration list", nickname = "addApplication", notes = "Adds specified application to configuration list", response = ConfigAppResponse.class, tags={ "appconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "Successfully added", response = ConfigAppResponse.class),
        @ApiResponse(code = 400, message = "Invalid application id supplied"),
        @ApiResponse(code = 409, message = "Conflict: Same configuration application id exists", response = ConfigAppResponse.class) })
    @RequestMapping(value = "/application",
        produces = { "application/json" }, 
        consumes = { "application/json" }, 
        method = RequestMethod.POST)
    ResponseEntity<ConfigAppResponse> addApplication(@ApiParam(value = "Specified application details object" ,required=true )  @Valid @RequestBody ApplicationDetails applicationDetails);


    /**
     * GET returns the stored details for appid. The path variable is bound by the name appid, so
     * renaming it requires changing both the mapping template and the annotation.
     */
    @ApiOperation(value = "Returns details of the specified application", nickname = "getApplicationDetails", notes = "Returns details of the specified application", response = ApplicationDetails.class, tags={ "appconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns details of the application", response = ApplicationDetails.class),
        @ApiResponse(code = 400, message = "Invalid application id supplied") })
    @RequestMapping(value = "/application/{appid}",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<ApplicationDetails> getApplicationDetails(@ApiParam(value = "application id ",required=true ) @PathVariable("appid") String appid);


    /**
     * DELETE declares no produces type and returns only a status, documented as 200 on success or
     * 400 for a bad id.
     */
    @ApiOperation(value = "Deletes application details from Configuration", nickname = "removeApplication", notes = "Deletes application details from Configuration", tags={ "appconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 400, message = "Invalid application id supplied") })

    @RequestMapping(value = "/application/{appid}", 
        method = RequestMethod.DELETE)
    ResponseEntity<Void> removeApplication(@ApiParam(value = "application id",required=true ) @PathVariable("appid") String appid);


    /**
     * PUT takes appid from the path and the new details from the JSON body. It declares no
     * consumes type, so the mapping does not filter on request Content-Type, but a message
     * converter must still be able to read the body. Nothing here requires appid to match any id
     * inside the body.
     */
    @ApiOperation(value = "Updates details of the application", nickname = "updateApplicationDetails", notes = "Updates details of the application", response = ConfigAppResponse.class, tags={ "appconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successfully updated", response = ConfigAppResponse.class),
        @ApiResponse(code = 400, message = "Invalid application id supplied") })
    @RequestMapping(value = "/application/{appid}",
        produces = { "application/json" }, 
        method = RequestMethod.PUT)
    ResponseEntity<ConfigAppResponse> updateApplicationDetails(@ApiParam(value = "application id ",required=true ) @PathVariable("appid") String appid, @ApiParam(value = "ApplicationDetails Object" ,required=true )  @Valid @RequestBody ApplicationDetails applicationDetails);

}
