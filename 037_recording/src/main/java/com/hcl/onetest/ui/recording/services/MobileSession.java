/*
 * Keeps the state of one recording session on a device service reached over local HTTP: the
 * captured UI hierarchy and its JSON text, the latest screenshot as bytes and as a string, the
 * screen orientation, the launched application and the recorded steps. launchApp must run first,
 * because it creates the steps list, posts the application details to create the device session,
 * records a launch step and takes the first hierarchy and screenshot. Later calls refresh these
 * captures or clear them.
 */
package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.RecordedStepsDetails;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;
import com.hcl.onetest.ui.recording.models.Screenshot;
import com.hcl.onetest.ui.recording.utils.CommonApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/***
 * Stores the mobile session details
 *
 */
public class MobileSession extends Session {
	private String hierarchyStr;
	private Hierarchy hierarchy;
	private String screenShot;
	private byte[] screenShotJPG;
	private List<RecordedStepsDetails> steps;
	private ScreenOrientation orientation;
	private ApplicationDetails application;

	private static final Logger log = LoggerFactory.getLogger(MobileSession.class);

	@Override
	public void launchApp(ApplicationDetails caps) {
		// Until launchApp runs, steps is null, so getSteps returns null and addRecordedStep
		// throws.
		steps = new ArrayList<RecordedStepsDetails>();

		setApplication(caps);
		// The session id must be set before the captures below, which build their requests from
		// it.
		setSessionId(caps.getSessionid());
		// Create Session
		RestTemplate restTemplate = new RestTemplate();

		// Make a POST request to the device session endpoint
		restTemplate.postForObject("http://127.0.0.1:7878/devices/session/", caps, String.class);

		// The first recorded step is the app launch.
		RecordedStepsDetails stepDetails = new RecordedStepsDetails();
		stepDetails.setActiontype("applaunch");
		stepDetails.setLabel("Launch App");
		steps.add(stepDetails);

		setHierarchy();

		setScreenshotString();
	}

	@Override
	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	@Override
	public void setHierarchy() {
		log.info("Capturing Hierarchy");
		RestTemplate restTemplate = new RestTemplate();
		String apiUrl = "http://127.0.0.1:7878/devices/session/" + this.getSessionId() + "/hierarchy";

		// Make a GET request to the hierarchy endpoint
		String response = restTemplate.getForObject(apiUrl, String.class);
		this.hierarchy = Hierarchy.toJava(response);

		// When parsing yields null, hierarchyStr keeps its earlier text.
		if (this.hierarchy != null && this.hierarchy != null) {
			hierarchyStr = this.hierarchy.toJsonStr();
		}
	}

	@Override
	public String getHierarchyStr() {
		return hierarchyStr;
	}

	@Override
	public void setHierarchyStr() {
		// Throws NullPointerException before any capture or after clearHieararchyAndScreenshot.
		this.hierarchyStr = this.hierarchy.toJsonStr();
	}

	@Override
	public String getScreenshotInString() {
		return this.screenShot;
	}

	@Override
	public void setScreenshotString() {
		log.info("Capturing Screenshot");
		try {
			this.screenShotJPG = Screenshot.getScreenshotImageInByte(this.getSessionId(),true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// After an IOException above, this converts the earlier bytes instead.
		this.screenShot = Screenshot.getScreenshotImageStringFromByte(this.screenShotJPG);
	}

	@Override
	public byte[] getScreenshotInByte(boolean latest) {
		// Cached bytes are reused unless none exist or latest is true, but orientation is re-read
		// on every call.
		if (this.screenShotJPG == null || latest) {
			this.setScreenshotString();
		}
		this.setOrientation();
		return this.screenShotJPG;
	}

	@Override
	public void setScreenshotInByte(byte[] image) {
		// Only the bytes change, so screenShot can then differ from them.
		this.screenShotJPG = image;
	}

	@Override
	public ScreenOrientation getOrientation() {
		return orientation;
	}
	
	@Override
	public void setOrientation() {
		this.orientation = CommonApiUtils.getOrientation(this.getSessionId());
	}

	@Override
	public boolean captureAndSetHierarchyScreenshot() {
		setHierarchy();
		setScreenshotString();
		return true;
	}

	@Override
	public void clearHieararchyAndScreenshot() {
		// Orientation, steps and application are kept.
		this.hierarchy = null;
		this.hierarchyStr = null;
		this.screenShot = null;
		this.screenShotJPG = null;
		return;
	}

	@Override
	public List<RecordedStepsDetails> getSteps() {
		return this.steps;
	}

	@Override
	public void addRecordedStep(RecordedStepsDetails step) {
		this.steps.add(step);
	}

	@Override
	public ApplicationDetails getApplication() {
		return application;
	}

	public void setApplication(ApplicationDetails application) {
		this.application = application;
	}

	@Override
	public String getSessionType() {
		return "Android";

	}

	
}
