package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;
import com.hcl.onetest.ui.recording.action.Action;
import com.hcl.onetest.ui.recording.action.ActionFactory;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.mobile.TapActionArgs;
import com.hcl.onetest.ui.recording.services.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessMobileActions {
	private static ProcessMobileActions instance = new ProcessMobileActions();
	
	private static final Logger log = LoggerFactory.getLogger(ProcessMobileActions.class);

	/**
	 * Returns instance of {@code ProcessMobileActions} singleton class
	 * 
	 * @return instance
	 */
	public static ProcessMobileActions getInstance() {
		return instance;
	}

	/**
	 * Runs the action, then refreshes the screenshot and hierarchy so later steps work against the
	 * screen after the action.
	 */
	public SelectedControl processActions(Session session, ActionDetails actionParams) {
		// get action type of requested action
		ActionName actionType = ActionName.fromString(actionParams.getAction());

		log.info(String.format("%s %s", "Requested action is:", actionType.getAction()));

		// Process the requested action
		Action actionObj = ActionFactory.getAction(actionType, actionParams.getActionargs());
		SelectedControl selectedControl = actionObj.processAction(session, actionParams);

		// Compares the raw action string, so these names must match exactly what the client sends.
		if (!actionParams.getAction().equals("appclose")
				&& !actionParams.getAction().equals("onkeypress")) {

			// No need to call in case of App Close and Onkey action
			// Capture latest Screenshot and Hierarchy
			session.captureAndSetHierarchyScreenshot();

			// Must run after the capture above so the tap point is resolved against the new
			// hierarchy.
			updateXPathForEditableControl(session, actionParams);
		}
		return selectedControl;
	}

	public String generateRecordedStep(SelectedControl selCntrl, Action actionObj) {
		// Generate Recorded Step
		StringBuffer step = new StringBuffer(actionObj.getType().toString());
		step.append(" on ");
		step.append(selCntrl.getRole());

		String content = selCntrl.getInputtext();
		// Text is appended only when non-empty, e.g. "tap on button" versus "type on edit hello".
		if (content != null && !content.isEmpty()) {
			step.append(" ");
			step.append(content);
			return step.toString();
		}

		return step.toString();
	}


	private void updateXPathForEditableControl(Session session, ActionDetails actionParams) {
		// If Keyboard is active & prior control is editable,
		// update the active control xpath with the control at the tapped point
		if (session.isKeypadDisplayed() && ActionName.TAP.getEvent().equalsIgnoreCase(actionParams.getAction())) {
			if (session.getPriorUiObject().isEditable()) {

				// Only tap actions reach here, so the action arguments hold tap coordinates.
				TapActionArgs tapActionArgs = TapActionArgs.toJava(actionParams.getActionargs());

				Hierarchy pageHieararchy = session.getHierarchy();
				Hierarchy cntlrAtPoint = pageHieararchy.getChildContainsPoint(tapActionArgs.getX(), tapActionArgs.getY());

				// Only use the received xpath if it is valid
				if (ControlUtils.isValidXPath(cntlrAtPoint.getXpath())) {
					session.setActiveCntrlXpath(cntlrAtPoint.getXpath());
				}
			}
		}		
	}

}
