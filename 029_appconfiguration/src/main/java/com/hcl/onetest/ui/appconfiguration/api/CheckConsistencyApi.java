/*
 * Declares one endpoint that runs a consistency check on either application data or test data,
 * selected by a path segment.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Document the rest part of the server, all the available path used by the client code
 */
@Api(value = "checkConsistency", description = "the checkConsistency API")
@RequestMapping(value = "")
public interface CheckConsistencyApi {    

    /**
     * GET /checkConsistency/{base}. The parameter description names APP and TEST as the kinds, but
     * the mapping accepts any string, so rejecting other values is left to the implementation. No
     * produces type is declared, and the response has no body.
     */
    @ApiOperation(value = "check the consistency of application or test data", nickname = "checkConsistency", notes = "check the consistency of application or test data", tags={ "appOrTestConsistencyChecking", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Done"),
        @ApiResponse(code = 400, message = "Something went wrong") })
    @RequestMapping(value = "/checkConsistency/{base}", method = RequestMethod.GET)
    ResponseEntity<Void> checkConsistency(@ApiParam(value = "kind of data to check: APP or TEST",required=true ) @PathVariable("base") String base);
}
