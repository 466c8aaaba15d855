/*
 * Spring MVC controller for recording sessions, keyed by a session id from the URL path or request
 * body. Launching an app asks the recording service to create a session, and that service's
 * session store is the state every endpoint shares. Steps are recorded by handing the session and
 * the posted action details to the action processor. Steps, screenshots and status are read back
 * by the same id. Closing a session deletes it from the store and then sends an "appclose" action
 * for it.
 */
package com.hcl.onetest.ui.recording.api;

import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.AppScreenshot;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.LaunchAppResponse;
import com.hcl.onetest.ui.recording.models.RecordedSteps;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.processor.ActionProcessorManager;
import com.hcl.onetest.ui.recording.service.RecordingServiceImpl;
import com.hcl.onetest.ui.recording.services.Session;

import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

@Controller
public class RecordingsApiController implements RecordingsApi {

    /**
     * Declared but not used by any method shown here.
     */
    private static final Logger log = LoggerFactory.getLogger(RecordingsApiController.class);
    @Autowired
    private RecordingServiceImpl recSessionRepository;
    
    @Autowired
    private ActionProcessorManager actionProcessor;

    @Override
    public ResponseEntity<Void> closeSession(@ApiParam(value = "session id", required = true) @PathVariable("id") String id) {
        // An unknown id skips the lookup, delete and processor call, yet the request still returns
        // 200.
        if (recSessionRepository.getSession(id) != null) {
        	Session session = (Session) recSessionRepository.getSession(id);
        	// remove the session, then send an app close action for it
        	recSessionRepository.deleteSession(id);
        	// The close action carries only its action name; no other field of the details is set.
        	ActionDetails actionDetails = new ActionDetails();
			actionDetails.setAction("appclose");
			actionProcessor.processActions(session, actionDetails);
        }
        return new ResponseEntity<Void>(HttpStatus.OK);
    }

    @Override
    public ResponseEntity<RecordedSteps> getRecordedSteps(
                    @ApiParam(value = "session id ", required = true) @PathVariable("id") String id) {
        RecordedSteps steps = new RecordedSteps();
        // Returns the step list held by the stored session, wrapped in a new RecordedSteps body.
        steps.setRecordedsteps(recSessionRepository.getSession(id).getSteps());
        return new ResponseEntity<>(steps, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<AppScreenshot> getScreenshot(
                    @ApiParam(value = "session id ", required = true) @PathVariable("id") String id,
                    @ApiParam(value = "Timestamp of the last response.") @RequestHeader(value = "If-Modified-Since", required = false) String ifModifiedSince) {
        // The optional If-Modified-Since header is passed to the service as received, so it is
        // null when the client omits it.
        return new ResponseEntity<>(recSessionRepository.captureHierarchyAndScreenshot(id, ifModifiedSince), HttpStatus.OK);
    }

    @Override
    public ResponseEntity<LaunchAppResponse> getSessionDetails(
                    @ApiParam(value = "session id ", required = true) @PathVariable("id") String id) {
    	// Status depends only on whether the store holds the id, so after closeSession deletes a
    	// session this reports "disconnected".
    	String status = (recSessionRepository.getSession(id) == null ? "disconnected" : "running");
    	LaunchAppResponse response = new LaunchAppResponse();
    	response.setStatus(status);
        return new ResponseEntity<LaunchAppResponse>(response, HttpStatus.OK);
    }
    
    
	@Override
	public ResponseEntity<LaunchAppResponse> launchApplication(
			@ApiParam(value = "ApplicationDetails Object", required = true) @Valid @RequestBody ApplicationDetails applicationDetails) {
		String sessionId = applicationDetails.getSessionid();
		// Rejects the request with an empty 400 before any session is created when the session id
		// or platform name is missing.
		if (sessionId == null || applicationDetails.getPlatformName() == null)
			return new ResponseEntity<LaunchAppResponse>(HttpStatus.BAD_REQUEST);

		LaunchAppResponse response = new LaunchAppResponse();
		response.setSessionid(sessionId);
		response.setDevicename(applicationDetails.getDeviceName());
		HttpStatus httpStatus = HttpStatus.CONFLICT;
		String status = "running";

		// The boolean from createSession sets both the HTTP code and the status text: true gives
		// 200 with "started", false gives 500 with "disconnected".
		boolean flag = recSessionRepository.createSession(applicationDetails);
		httpStatus = (flag ? HttpStatus.OK : HttpStatus.INTERNAL_SERVER_ERROR);
		status = (flag ? "started" : "disconnected");
		response.setStatus(status);
		// Steps are read from the session registered under the id in the request body.
		response.setRecordedsteps(recSessionRepository.getSession(sessionId).getSteps());
		return new ResponseEntity<LaunchAppResponse>(response, httpStatus);
	}

    @Override
    public ResponseEntity<SelectedControl> recordStep(@ApiParam(value = "session id", required = true) @PathVariable("id") String id,
                                                      @ApiParam(value = "Action details", required = true) @Valid @RequestBody ActionDetails actionParams) {
        // The session found for the path id is passed to the processor, whose SelectedControl
        // result becomes the 200 response body.
        Session session = (Session) recSessionRepository.getSession(id);
        SelectedControl cntrl = actionProcessor.processActions(session, actionParams);
        return new ResponseEntity<>(cntrl,HttpStatus.OK);
    }
}
