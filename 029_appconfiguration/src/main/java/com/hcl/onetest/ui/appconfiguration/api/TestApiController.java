/*
 * Implements the single-test endpoints on top of the stored test list. Every operation follows the
 * same pattern: load the whole list with TestListResource, search or change it in memory, and, for
 * the write operations, save the whole list back. Nothing is held between calls except the
 * injected mapper and request, so each request works on a freshly loaded list. Exceptions thrown
 * inside a handler are logged and turned into a 500 response.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.appconfiguration.models.TestListResource;
import com.hcl.onetest.ui.appconfiguration.models.ConfigTests;
import com.hcl.onetest.ui.appconfiguration.models.TestDetails;
import com.hcl.onetest.ui.deviceutils.common.ProcessUtils;

import io.swagger.annotations.ApiParam;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@Controller
public class TestApiController implements TestApi {

    private static final Logger log = LoggerFactory.getLogger(TestApiController.class);

    private final ObjectMapper objectMapper;

    private final HttpServletRequest request;

    /**
     * Spring injects a proxy for HttpServletRequest, so a single controller instance reads the
     * Accept header of whichever request is currently being handled.
     */
    @Autowired
    public TestApiController(ObjectMapper objectMapper, HttpServletRequest request) {
        this.objectMapper = objectMapper;
        this.request = request;
    }

    public ResponseEntity<Void> addsTestToConfigurationList(@ApiParam(value = "Specified test details object" ,required=true )  @Valid @RequestBody TestDetails specifiedTestDetails) {
        String accept = request.getHeader("Accept");
        // The add operation accepts a missing Accept header or any Accept value that allows JSON,
        // including the wildcards. Any other Accept value falls through to the 501 response.
        if (accept == null || accept.contains("application/json") || accept.contains("*/*") || accept.contains("application/*")) {
            try {
        	ProcessUtils.log("addsTestToConfigurationList(" + specifiedTestDetails.getTestuid() + ")");
		String user1 = specifiedTestDetails.getCreatorName();
		String ws1 = specifiedTestDetails.getWorkspace();
		String testPath1 = specifiedTestDetails.getTestPath();

		ConfigTests lTest = TestListResource.loadTestList(objectMapper);

		// drop any existing entry for the same creator, workspace and test path
		if (lTest!=null && lTest.getTests()!=null && lTest.getTests().size() >0) {
			// Goes backwards so that removing at index i leaves the indexes still to be visited
			// unchanged. More than one duplicate can be removed in a single pass.
			for (int i=lTest.getTests().size()-1; i>=0;i--) {
				String user2 = lTest.getTests().get(i).getCreatorName();
				String ws2 = lTest.getTests().get(i).getWorkspace();
				String testPath2 = lTest.getTests().get(i).getTestPath();
				
				// Two values match when both are null or when they are equal. For example, a
				// stored creator null matches a given creator null but does not match "ann". All
				// three fields must match for an entry to be dropped.
				if ((user1==null && user2==null) || (user1!=null && user1.equals(user2))) {
					if ((ws1==null && ws2==null) || (ws1!=null && ws1.equals(ws2))) {
						if ((testPath1 == null && testPath2==null) || (testPath1!=null && testPath1.equals(testPath2))) {
							lTest.getTests().remove(i);
						}
					}
				}
			}
		}

		// The new entry is added after the duplicates are dropped, so the saved list keeps at most
		// one entry per creator, workspace and test path.
		lTest.addTestsItem(specifiedTestDetails);
		TestListResource.saveTestList(lTest, objectMapper);
                return new ResponseEntity<Void>(HttpStatus.CREATED);
            } catch (Exception e) {
                log.error("Couldn't serialize response for content type application/json", e);
                return new ResponseEntity<Void>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return new ResponseEntity<Void>(HttpStatus.NOT_IMPLEMENTED);
    }

    public ResponseEntity<TestDetails> getTestDetails(@ApiParam(value = "test uid ",required=true) @PathVariable("testuid") String testuid) {
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
        	ProcessUtils.log("getTestDetails(" + testuid + ")");
                TestDetails testDetails = null;
                ConfigTests lTest = TestListResource.loadTestList(objectMapper);
                if (lTest != null && lTest.getTests() != null) {
                	for (TestDetails cur : lTest.getTests()) {
                		// The stored uid is passed to equals as the argument, so an entry with a
                		// null uid simply does not match.
                		if (testuid.equals(cur.getTestuid())) {
                			testDetails = cur;
                			break;
                		}
                	}
                }
                // When no entry matches, the response is still 200 but with a null body.
                return new ResponseEntity<TestDetails>(testDetails, HttpStatus.OK);
            } catch (Exception e) {
                log.error("Couldn't serialize response for content type application/json", e);
                return new ResponseEntity<TestDetails>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return new ResponseEntity<TestDetails>(HttpStatus.NOT_IMPLEMENTED);
    }

    public ResponseEntity<Void> removeTest(@ApiParam(value = "test uid",required=true) @PathVariable("testuid") String testuid) {
        // The Accept header is read but not checked, so remove runs whatever the client accepts.
        request.getHeader("Accept");
        try {
        	ProcessUtils.log("removeTest(" + testuid + ")");
        	ConfigTests lTest = TestListResource.loadTestList(objectMapper);
        	// Only the first entry with a matching uid is removed. The break must stay, because
        	// continuing the for-each loop after removing from the list would throw
        	// ConcurrentModificationException.
        	for (TestDetails cur : lTest.getTests()) {
        		if (testuid.equals(cur.getTestuid())) {
        			lTest.getTests().remove(cur);
        			break;
        		}
        	}
        	// The list is saved and 200 returned even when no uid matched.
        	TestListResource.saveTestList(lTest,  objectMapper);
            return new ResponseEntity<Void>(HttpStatus.OK);
        } catch (Exception e) {
            log.error("Couldn't serialize response for content type application/json", e);
            return new ResponseEntity<Void>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    public ResponseEntity<Void> updateTestDetails(@ApiParam(value = "test uid ",required=true) @PathVariable("testuid") String testuid,@ApiParam(value = "TestDetails Object" ,required=true )  @Valid @RequestBody TestDetails testDetails) {
        request.getHeader("Accept");
        try {
        	ProcessUtils.log("updateTestDetails(" + testuid + ")");
        	ConfigTests lTest = TestListResource.loadTestList(objectMapper);
        	for (TestDetails cur : lTest.getTests()) {
        		if (testuid.equals(cur.getTestuid())) {
        			// The replacement goes to the end of the list rather than to the old entry's
        			// position. The break again stops the for-each loop from continuing after the
        			// list has been changed.
        			lTest.getTests().remove(cur);
        			lTest.getTests().add(testDetails);
        			break;
        		}
        	}
        	// If no uid matched, the body is not added and the unchanged list is saved with a 200
        	// response.
        	TestListResource.saveTestList(lTest, objectMapper);
            return new ResponseEntity<Void>(HttpStatus.OK);
        } catch (Exception e) {
            log.error("Couldn't serialize response for content type application/json", e);
            return new ResponseEntity<Void>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

}
