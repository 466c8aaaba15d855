/*
 * Answers a test search by loading the full stored test list and removing, in memory, every entry
 * that fails the criteria. It then returns what is left. Criteria fields that are null do not
 * filter anything. The Accept header must contain application/json, otherwise the response is 501,
 * and any exception during the search returns 400.
 */
package com.hcl.onetest.ui.appconfiguration.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.appconfiguration.models.TestListResource;
import com.hcl.onetest.ui.appconfiguration.models.ConfigTests;
import com.hcl.onetest.ui.appconfiguration.models.TestDetails;
import com.hcl.onetest.ui.deviceutils.common.ProcessUtils;

import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;

@Controller
public class TestsApiController implements TestsApi {

    private static final Logger log = LoggerFactory.getLogger(TestsApiController.class);

    private final ObjectMapper objectMapper;

    private final HttpServletRequest request;

    @Autowired
    public TestsApiController(ObjectMapper objectMapper, HttpServletRequest request) {
        this.objectMapper = objectMapper;
        this.request = request;
    }

    public ResponseEntity<ConfigTests> listsAllConfiguredTests(@ApiParam(value = "string of a TestDetails JSON" ,required=true )  @Valid @RequestBody TestDetails researchCriteria) {
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json")) {
            try {
        	ProcessUtils.log("listsAllConfiguredTests(" + researchCriteria.getAppid() + ", " + researchCriteria.getWorkspace() + ")");
		String user = researchCriteria.getCreatorName();
		String ws = researchCriteria.getWorkspace();
		String appid = researchCriteria.getAppid();
		
		ConfigTests testConfig = TestListResource.loadTestList(objectMapper);

		List<TestDetails> lTest = testConfig.getTests();
		
		if (lTest != null && lTest.size()>0) {
			// Iterates backwards so that removing index i does not skip the entry that would
			// otherwise slide into that slot.
			for (int i=lTest.size()-1; i>=0;i--) {
				// An entry is removed if it fails any criterion that is set. For example, creator
				// "bob", workspace null and appid "ALL" keep every entry created by "bob",
				// whatever its workspace or app, because "ALL" turns off the app filter.
				if ((user!=null && !user.equals(lTest.get(i).getCreatorName())) || (ws!=null && !ws.equals(lTest.get(i).getWorkspace()))
				     || (appid!=null && !"ALL".equals(appid) && !appid.equals(lTest.get(i).getAppid()))) {
					lTest.remove(i);
				}
			}
		}
		// No save call follows, so the removals only shape this response and the stored list is
		// not changed.
		return new ResponseEntity<ConfigTests>(testConfig, HttpStatus.OK);
            } catch (Exception e) {
                log.error("Couldn't serialize response for content type application/json", e);
                return new ResponseEntity<ConfigTests>(HttpStatus.BAD_REQUEST);
            }
        }

        return new ResponseEntity<ConfigTests>(HttpStatus.NOT_IMPLEMENTED);
    }

}
