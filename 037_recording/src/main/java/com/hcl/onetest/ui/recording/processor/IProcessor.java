package com.hcl.onetest.ui.recording.processor;

import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;

import java.util.Map;

/**
 * The stages of recording one action on a session; ActionProcessorManager runs them in order.
 */
public interface IProcessor {

	IAction getAction();

	/** Follows the device to another window when the active window changed. */
	void updateWindowDetails(ISession session);

	/** The control the action is on, or null when it is on no control. */
	IUIControl getUIControlAtPoint(ISession session, Map<String, String> extraInfo);

	RecordingDetails getControlInfoForRecording(ISession session, IUIControl uiObject);

	/** Whether pending input of the prior control may be flushed by this action. */
	boolean doesflushApply();

	/** Records pending input of the prior control before this action, where it applies. */
	void flushPriorAction(Session session, RecordingDetails recordingDetails, IUIControl currentCntrl,
			long timeInMillis);

	void performActionOnDevice(ISession session, ActionDetails actionParams);

	/** Hands the recorded action to the recorder service. */
	void sendPacket(ISession session, RecordingDetails recordingDetails, long timeInMillis);

	/** Refreshes the session's hierarchy and screenshot as far as the action changed them. */
	void asyncCaptureHirarchyAndScreenShot(Session session, RecordingDetails recordingDetails);

	/** Keeps the recorded step, the prior control and the prior screen in the session. */
	ISession updateSession(ISession session, IUIControl uiObject, RecordingDetails recDetails,
			SelectedControl selCntrl);

	/** The control to show to the client as selected. */
	SelectedControl getControlInfoForVC(RecordingDetails recordedDetails);
}
