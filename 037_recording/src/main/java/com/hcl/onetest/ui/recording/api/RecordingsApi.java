/*
 * Declares the HTTP contract of a recording service, with its Swagger documentation, so that an
 * implementing controller inherits the paths, verbs and media types. A client POSTs application
 * details to /recordings to launch an application, and the response is documented to carry a
 * session id. That id then goes into each /recordings/{id} path to post action steps, read the
 * recorded steps, fetch screenshots and session details, and finally DELETE the session. The
 * interface also supplies a CORS configuration for every path.
 */
package com.hcl.onetest.ui.recording.api;

import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.AppScreenshot;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.LaunchAppResponse;
import com.hcl.onetest.ui.recording.models.RecordedSteps;
import com.hcl.onetest.ui.recording.models.SelectedControl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;

import org.springframework.context.annotation.Bean;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The empty prefix adds nothing, so each method's own value is the full path.
 */
@Api(value = "recordings", description = "the recordings API")
@RequestMapping("")
public interface RecordingsApi {

    @Bean
    default WebMvcConfigurer corsConfigurer() {
        // Only addCorsMappings is overridden, so every other MVC setting keeps the
        // WebMvcConfigurer defaults.
        return new WebMvcConfigurer() {
            @Override
            public void addCorsMappings(CorsRegistry registry) {
                // No other origin is allowed: requests from pages of other sites are refused;
                // same-origin requests and clients that send no Origin header are served.
                registry.addMapping("/**").allowedOrigins().allowedMethods("GET","POST","PUT","DELETE");
            }
        };
    }

    /**
     * Shares its path with getSessionDetails, and Spring tells them apart only by the DELETE verb;
     * the Void body means a status is the whole reply.
     */
    @ApiOperation(value = "Close session", nickname = "closeSession", notes = "Close session", tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 400, message = "Invalid session id supplied") })
    @RequestMapping(value = "/recordings/{id}",
        method = RequestMethod.DELETE)
    ResponseEntity<Void> closeSession(@ApiParam(value = "session id",required=true) @PathVariable("id") String id);


    /**
     * The same path serves recordStep under POST, so reading steps here returns what earlier posts
     * added to the session.
     */
    @ApiOperation(value = "Returns recorded steps till that point", nickname = "getRecordedSteps", notes = "Returns recorded steps till that point", response = RecordedSteps.class, tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns recorded steps till that point", response = RecordedSteps.class),
        @ApiResponse(code = 400, message = "Invalid session id supplied") })
    @RequestMapping(value = "/recordings/{id}/steps",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<RecordedSteps> getRecordedSteps(@ApiParam(value = "session id ",required=true) @PathVariable("id") String id);


    /**
     * The If-Modified-Since header is optional and arrives as the raw header string, unparsed, so
     * a first call sends none. The 204 reply lets a polling client tell "no image yet" apart from
     * a bad id.
     */
    @ApiOperation(value = "Returns screenshot of the application", nickname = "getScreenshot", notes = "Returns screenshot of the application", response = AppScreenshot.class, tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns screenshot of the application", response = AppScreenshot.class),
        @ApiResponse(code = 204, message = "Screenshot is not yet available"),
        @ApiResponse(code = 400, message = "Invalid session id supplied") })
    @RequestMapping(value = "/recordings/{id}/screenshot",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<AppScreenshot> getScreenshot(@ApiParam(value = "session id ",required=true) @PathVariable("id") String id
,@ApiParam(value = "Timestamp of the last response." ) @RequestHeader(value="If-Modified-Since", required=false) String ifModifiedSince);


    /**
     * Returns the same LaunchAppResponse type as launchApplication, so a client can read session
     * details in one shape. The 204 reply covers a session whose hierarchy is not yet ready.
     */
    @ApiOperation(value = "Returns details of the application session", nickname = "getSessionDetails", notes = "Returns details of the application session", response = LaunchAppResponse.class, tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns details of the application session", response = LaunchAppResponse.class),
        @ApiResponse(code = 204, message = "Hierarchy is not yet available"),
        @ApiResponse(code = 400, message = "Invalid session id supplied") })
    @RequestMapping(value = "/recordings/{id}",
        produces = { "application/json" }, 
        method = RequestMethod.GET)
    ResponseEntity<LaunchAppResponse> getSessionDetails(@ApiParam(value = "session id ",required=true) @PathVariable("id") String id);


    @ApiOperation(value = "Launches specified application", nickname = "launchApplication", notes = "Launches specified application", response = LaunchAppResponse.class, tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "Returns session id", response = LaunchAppResponse.class),
        @ApiResponse(code = 400, message = "Invalid session id supplied"),
        @ApiResponse(code = 409, message = "Conflict: Recording session with the same session id exists", response = LaunchAppResponse.class),
        @ApiResponse(code = 415, message = "Unsupported Media Type") })
    @RequestMapping(value = "/recordings",
        produces = { "application/json" }, 
        consumes = { "application/json" }, 
        method = RequestMethod.POST)
    ResponseEntity<LaunchAppResponse> launchApplication(@ApiParam(value = "ApplicationDetails Object" ,required=true )  @Valid @RequestBody ApplicationDetails applicationDetails);


    @ApiOperation(value = "Record step(s) and perform the same on device baesd on parameter", nickname = "recordStep", notes = "Record step(s) and perform the same on device baesd on parameter", response = SelectedControl.class, tags={ "recorder", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Returns session id", response = SelectedControl.class),
        @ApiResponse(code = 400, message = "Invalid session id supplied"),
        @ApiResponse(code = 415, message = "Unsupported Media Type") })
    @RequestMapping(value = "/recordings/{id}/steps",
        produces = { "application/json" }, 
        method = RequestMethod.POST)
    ResponseEntity<SelectedControl> recordStep(@ApiParam(value = "session id",required=true) @PathVariable("id") String id
,@ApiParam(value = "Action details" ,required=true )  @Valid @RequestBody ActionDetails
                actionDetails);

}
