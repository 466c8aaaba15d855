/*
 * Runs a consistency check on the stored test list for the "TEST" kind: it loads the list, drops
 * each entry whose workspace and test path no longer point to an existing file, and saves the list
 * back. Other kinds leave the list untouched and still return 200. The request is handled only
 * when the Accept header contains application/json. A missing or other Accept header returns 400,
 * and so does any exception thrown while loading, checking or saving.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.appconfiguration.models.TestListResource;
import com.hcl.onetest.ui.appconfiguration.models.ConfigTests;
import com.hcl.onetest.ui.appconfiguration.models.TestDetails;

import io.swagger.annotations.ApiParam;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;

@Controller
public class CheckConsistencyApiController implements CheckConsistencyApi {

    private static final Logger log = LoggerFactory.getLogger(CheckConsistencyApiController.class);

    private final ObjectMapper objectMapper;

    private final HttpServletRequest request;

    @Autowired
    public CheckConsistencyApiController(ObjectMapper objectMapper, HttpServletRequest request) {
        this.objectMapper = objectMapper;
        this.request = request;
    }

    public ResponseEntity<Void> checkConsistency(@ApiParam(value = "kind of data to check: APP or TEST",required=true ) @PathVariable("base") String base) {
        
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
                
			if ("TEST".equals(base)) {
				ConfigTests testConfig = TestListResource.loadTestList(objectMapper);

				if (testConfig.getTests()!=null && testConfig.getTests().size()>0) {
					// Walks the list from the end so that removing index i does not shift entries
					// that have not been checked yet.
					for (int i=testConfig.getTests().size()-1; i>=0;i--) {
						
						// The path is plain string concatenation, so workspace "/ws" and test path
						// "a/t1" give "/ws/a/t1". A relative result is resolved against the
						// server's working directory.
						File testFile = new File(testConfig.getTests().get(i).getWorkspace() + "/" + testConfig.getTests().get(i).getTestPath());
						if (!testFile.exists()) {
							testConfig.getTests().remove(i);
						}
					}
				}

				// The list is saved even when no entry was removed.
				TestListResource.saveTestList(testConfig, objectMapper);
			}
			else if ("APP".equals(base)) {
				// application configuration: TODO
			}

                return new ResponseEntity<Void>(HttpStatus.OK);
            } catch (Exception e) {
                return new ResponseEntity<Void>(HttpStatus.BAD_REQUEST);
            }
        }

        return new ResponseEntity<Void>(HttpStatus.BAD_REQUEST);
    }
}
