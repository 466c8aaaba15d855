/*
 * Declares POST /tests, which returns the configured tests that match search criteria sent as a
 * TestDetails JSON body.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.ConfigTests;
import com.hcl.onetest.ui.appconfiguration.models.TestDetails;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(value = "tests", description = "the tests API")
@RequestMapping(value = "")
public interface TestsApi {

    /**
     * POST is used so that the criteria can travel as a validated request body instead of query
     * parameters. The 200 response carries a ConfigTests list.
     */
    @ApiOperation(value = "returns list all configured tests for specified criteria", nickname = "listsAllConfiguredTests", notes = "Returns list of all configured tests for specified criteria. Criteria must specified thanks to a string of a TestDetails JSON.", response = ConfigTests.class, tags={ "testconfiguration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns list of all configured tests for this application", response = ConfigTests.class),
        @ApiResponse(code = 400, message = "Invalid test data supplied") })
    @RequestMapping(value = "/tests",
        produces = { "application/json" }, 
        method = RequestMethod.POST)
    ResponseEntity<ConfigTests> listsAllConfiguredTests(@ApiParam(value = "string of a TestDetails JSON" ,required=true )  @Valid @RequestBody TestDetails researchCriteria);

}
