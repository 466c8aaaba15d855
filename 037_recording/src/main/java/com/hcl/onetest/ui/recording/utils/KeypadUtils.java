package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;
import com.hcl.onetest.ui.recording.action.VolumeUpAction;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControlFactory;
import com.hcl.onetest.ui.recording.services.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeypadUtils {

	private static final Logger log = LoggerFactory.getLogger(VolumeUpAction.class);

	private KeypadUtils() {
	}
	
	/***
	 * Handle keyboard active scenarios
	 */
	public static SelectedControl handleKeyboardActiveScenarios(int x, int y, Session mobileSession,
			SelectedControl selControl) {

		SelectedControl selectedControl = null;
		// Check if user is performing any action on different screen
		if (isOnSameScreenAndContentNotChanged(mobileSession, selControl)) {
			Hierarchy hierarchy = mobileSession.getHierarchy();
			Hierarchy selectedhierarchy = hierarchy.getChildContainsPoint(x, y);

			// Check if user has tapped on another Edit Widget
			if (isAnotherEditControlInFocus(mobileSession, selectedhierarchy)) {
				selectedControl = ControlUtils.prepareSelectedCntrol(selectedhierarchy, mobileSession);
				selectedControl.setAction("ontap");

				mobileSession.setActiveCntrlXpath(selectedhierarchy.getXpath());
			}
		} else {
			// Get the text value from prior control
			String content = CommonApiUtils.getControlProperty(mobileSession.getSessionId(),
					"content", mobileSession.getActiveCntrlXpath());
			// Falls back to an id-based lookup when the xpath lookup yields no content.
			if (content == null) {
				content = ControlUtils.getPropertyBasedOnId(mobileSession, "content");
			}

			if (content != null) {
				//Check if action needs to be recorded
				setInputActionToBeRecorded(mobileSession, content);
				// The prior control's text is updated after the record decision, so the comparison
				// uses the text from before this edit.
				mobileSession.getPriorControl().setInputtext(content);
			}

		}
		return selectedControl;
	}

	private static boolean isOnSameScreenAndContentNotChanged(Session mobileSession,
			SelectedControl selControl) {

		// Check if the prior edit widget still holds the same text
		boolean isOnSameScreenAndContentNotChanged = true;

		String selectedElementText = null;
		// A non-editable prior control is always treated as a changed screen.
		if (mobileSession.getPriorUiObject().isEditable()) {

			// Get the text value from prior control
			selectedElementText = CommonApiUtils.getControlProperty(mobileSession.getSessionId(),
					"content", mobileSession.getActiveCntrlXpath());
			if (selectedElementText == null) {
				selectedElementText = ControlUtils.getPropertyBasedOnId(mobileSession, "content");
			}

			// True only when the field's current text matches the text last stored on the prior
			// control; a text that cannot be read counts as changed.
			isOnSameScreenAndContentNotChanged = (selectedElementText != null
					&& selectedElementText.equals(mobileSession.getPriorControl().getInputtext()));
		} else {
			isOnSameScreenAndContentNotChanged = false;
		}

		return isOnSameScreenAndContentNotChanged;
	}

	private static boolean isAnotherEditControlInFocus(Session session, Hierarchy selectedhierarchy) {
		// check if selected element is editable or not
		boolean isEditable;
		UIControl uiObject = UIControlFactory.getInstance().getUIObject(selectedhierarchy.getTagname(),
				session.getSessionType());
		// An unknown tag is treated as not editable.
		if (uiObject!=null) {
			isEditable = uiObject.isEditable(); 
		} else {
			isEditable = false;
			log.error("Unidentified UI Object retrieved");
		}
		// Tapping the same control again does not count as another edit control even if it is
		// editable.
		return (!session.getPriorControl().getXpath().equals(selectedhierarchy.getXpath())
				&& isEditable);
	}

	public static void setInputActionToBeRecorded(Session session, String updatedContent) {
		// Read from session
		String priorContent = session.getPriorText();

		// If Prior & Current State are same. Don't record the action
		boolean isActionTobeRecorded = !priorContent.equals(updatedContent);
		session.setToRecordEditFieldEntry(isActionTobeRecorded);
	}
}
