/*
 * Declares the REST contract for single test entries in the test configuration list. POST /test
 * adds an entry, and GET, DELETE and PUT on /test/{testuid} read, remove and replace one entry by
 * its uid. Spring maps requests through these annotations to whichever controller implements the
 * interface, and Swagger builds its documentation from them.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.TestDetails;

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

@Api(value = "test", description = "the test API")
@RequestMapping(value = "")
public interface TestApi {

    @ApiOperation(value = "Adds test to configuration list", nickname = "addsTestToConfigurationList", notes = "Adds test to configuration list", response = Void.class, tags={ "testconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "Successfully added", response = Void.class),
        @ApiResponse(code = 400, message = "Invalid test data supplied", response = Void.class) })
    @RequestMapping(value = "/test",
        consumes = { "application/json" }, 
        method = RequestMethod.POST)
    ResponseEntity<Void> addsTestToConfigurationList(@ApiParam(value = "Specified test details object" ,required=true )  @Valid @RequestBody TestDetails testDetails);


    @ApiOperation(value = "Returns details of the specified test", nickname = "getTestDetails", notes = "Returns details of the specified test", response = TestDetails.class, tags={ "testconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns details of the test", response = TestDetails.class),
        @ApiResponse(code = 400, message = "Invalid test id supplied") })
    @RequestMapping(value = "/test/{testuid}",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<TestDetails> getTestDetails(@ApiParam(value = "test uid ",required=true) @PathVariable("testuid") String testuid);


    /**
     * Declares neither consumes nor produces, so the mapping itself places no limit on the
     * request's content headers.
     */
    @ApiOperation(value = "Deletes test details from Configuration", nickname = "removeTest", notes = "Deletes test details from Configuration", response = Void.class, tags={ "testconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = Void.class),
        @ApiResponse(code = 400, message = "Invalid test uid supplied", response = Void.class) })
    @RequestMapping(value = "/test/{testuid}",
        method = RequestMethod.DELETE)
    ResponseEntity<Void> removeTest(@ApiParam(value = "test uid",required=true) @PathVariable("testuid") String testuid);


    /**
     * The uid comes from the path and the replacement entry from the body. The contract does not
     * require the two uids to match.
     */
    @ApiOperation(value = "Updates details of the test", nickname = "updateTestDetails", notes = "Updates details of the test", response = Void.class, tags={ "testconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Successfully updated", response = Void.class),
        @ApiResponse(code = 400, message = "Invalid test id supplied", response = Void.class) })
    @RequestMapping(value = "/test/{testuid}",
        produces = { "application/json" }, 
        method = RequestMethod.PUT)
    ResponseEntity<Void> updateTestDetails(@ApiParam(value = "test uid ",required=true) @PathVariable("testuid") String testuid,@ApiParam(value = "TestDetails Object" ,required=true )  @Valid @RequestBody TestDetails testDetails);

}
