/*
 * Declares the endpoint that lists all configured applications of one type, returned as
 * ConfigApps.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.hcl.onetest.ui.appconfiguration.models.ConfigApps;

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
 * Document the rest part of the server, all the available path used by the
 * client code
 */
@Api(value = "applications", description = "the applications API")
@RequestMapping(value = "")
public interface ApplicationsApi {

	/**
	 * GET /applications/{appType} takes the type from the path, so a request to /applications with
	 * no segment does not match. The path is plural, unlike the single-application routes under
	 * /application. Only a 200 response is documented.
	 */
	@ApiOperation(value = "Lists all configured applications", nickname = "listsAllConfiguredApplications", notes = "Lists all configured applications", response = ConfigApps.class, tags = {
			"appconfiguration", })
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Returns list of all configured applications", response = ConfigApps.class) })
	@RequestMapping(value = "/applications/{appType}", produces = { "application/json" }, method = RequestMethod.GET)
	ResponseEntity<ConfigApps> listsAllConfiguredApplications(@ApiParam(value = "application type ", required = true) @PathVariable("appType") String appType);

}
