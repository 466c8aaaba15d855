package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;

import java.util.Map;

/**
 * A control of the application screen that an action is recorded on.
 */
public interface IUIControl {

	Map<String, Object> getProperties();

	Object getProperty(String propName);

	void setProperty(String key, Object value);

	String getRole();

	/**
	 * What is recorded for the action on this control.
	 */
	RecordingDetails processAction(ISession session, IAction action);

	/**
	 * Updates the session's notion of the active control after the action was performed.
	 */
	void updateXpath(ISession session, ActionDetails actionDetails);
}
