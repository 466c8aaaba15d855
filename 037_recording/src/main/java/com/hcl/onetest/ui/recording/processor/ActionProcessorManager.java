package com.hcl.onetest.ui.recording.processor;

import com.hcl.onetest.ui.recording.action.Action;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.action.DeviceAction;
import com.hcl.onetest.ui.recording.action.DragAction;
import com.hcl.onetest.ui.recording.action.KeyPressAction;
import com.hcl.onetest.ui.recording.action.SwipeAction;
import com.hcl.onetest.ui.recording.action.TapAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UINullControl;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.Session;
import com.hcl.onetest.ui.recording.utils.StringConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Records one requested action on a session and performs it on the device: finds the control it
 * is on, records pending input first, performs the action, sends the step to the recorder service
 * and refreshes the session's screen.
 */
@Component
public class ActionProcessorManager {

	private static final Logger log = LoggerFactory.getLogger(ActionProcessorManager.class);

	@Autowired
	@Qualifier("uiProcessor")
	private UIProcessor uiProcessor;

	@Autowired
	@Qualifier("androidUiProcessor")
	private UIProcessor androidUiProcessor;

	/**
	 * Actions of one session run one after the other; the processors hold the current action.
	 */
	public synchronized SelectedControl processActions(Session session, ActionDetails actionDetails) {
		long timeInMillis = System.currentTimeMillis();
		ActionName actionName = ActionName.fromString(actionDetails.getAction());
		if (actionName == null) {
			throw new IllegalArgumentException("Unknown action: " + actionDetails.getAction());
		}
		log.info(String.format(StringConstants.LOGGER_STRING_FORMATTER, StringConstants.REQUESTED_ACTION_LOGGER_STRING,
				actionName.getEvent()));
		initPriorScreen(session);

		Processor processor = getProcessor(session).init(createAction(actionName, actionDetails));
		processor.updateWindowDetails(session);

		IUIControl control = processor.getUIControlAtPoint(session, processor.getAction().getExtraInfo());
		if (control == null) {
			control = new UINullControl();
		}
		RecordingDetails recordingDetails = processor.getControlInfoForRecording(session, control);
		processor.flushPriorAction(session, recordingDetails, control, timeInMillis);

		if (!Boolean.FALSE.equals(actionDetails.isPerformondevice())) {
			processor.performActionOnDevice(session, actionDetails);
		}
		// The packet takes the screen as it was before this action (the session's prior screen).
		processor.sendPacket(session, recordingDetails, timeInMillis);
		SelectedControl selectedControl = processor.getControlInfoForVC(recordingDetails);

		// The screen after the action becomes the prior screen of the next action.
		processor.asyncCaptureHirarchyAndScreenShot(session, recordingDetails);
		processor.updateSession(session, control, recordingDetails, selectedControl);
		log.info(String.format(StringConstants.LOGGER_STRING_FORMATTER, StringConstants.SELECTED_CONTROL_LOGGER_STRING,
				selectedControl.getXpath()));

		if (actionName == ActionName.APPCLOSE) {
			session.closeAppSession();
		} else if (actionName != ActionName.KEYPRESS) {
			control.updateXpath(session, actionDetails);
		}
		return selectedControl;
	}

	/**
	 * Before the first action of a session, the screen shown since launch is loaded and taken as
	 * the prior screen.
	 */
	private void initPriorScreen(Session session) {
		if (session.getHierarchy() == null) {
			session.captureAndSetHierarchyScreenshot(true, true);
		}
		if (session.getPriorHierarchy() == null) {
			session.setPriorHierarchy(session.getHierarchy());
			session.setPriorScreenshot(session.getScreenshot(false));
		}
	}

	private Processor getProcessor(Session session) {
		return session instanceof AndroidSession ? androidUiProcessor : uiProcessor;
	}

	private static Action createAction(ActionName actionName, ActionDetails actionDetails) {
		switch (actionName) {
		case TAP:
		case TAPATPOINT:
			return new TapAction(actionName, actionDetails);
		case SWIPE:
		case SCROLL:
			return new SwipeAction(actionName, actionDetails);
		case DRAG:
			return new DragAction(actionName, actionDetails);
		case KEYPRESS:
			return new KeyPressAction(actionName, actionDetails);
		default:
			return new DeviceAction(actionName, actionDetails);
		}
	}
}
