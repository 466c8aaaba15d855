package com.hcl.onetest.ui.recording.action;

import com.hcl.onetest.ui.devices.models.ActionCategory;
import com.hcl.onetest.ui.recording.utils.StringConstants;

/**
 * The actions a recording session takes: the event name a client sends (and a step shows), the
 * event name the recorder service records, and whether it is a UI or a hardware action.
 */
public enum ActionName {
	TAP(StringConstants.TAPEVENT, StringConstants.TAPEVENT, ActionCategory.UI),
	TAPATPOINT(StringConstants.TAPATPOINTEVENT, StringConstants.TAPATPOINTEVENT, ActionCategory.UI),
	SETVALUE(StringConstants.SETVALUEEVENT, StringConstants.SETVALUEEVENT, ActionCategory.UI),
	/** Text typed into a control is recorded as an input of new text. */
	KEYPRESS(StringConstants.KEYPRESSEVENT, StringConstants.INPUTEVENT, ActionCategory.UI),
	INPUTKEYS(StringConstants.INPUTKEYSEVENT, StringConstants.INPUTKEYSEVENT, ActionCategory.HW),
	APPCLOSE(StringConstants.APPCLOSEEVENT, StringConstants.APPCLOSEEVENT, ActionCategory.HW),
	DRAG(StringConstants.DRAGEVENT, StringConstants.DRAGEVENT, ActionCategory.UI),
	SCROLL(StringConstants.SCROLLEVENT, StringConstants.SCROLLEVENT, ActionCategory.UI),
	SWIPE(StringConstants.SWIPEEVENT, StringConstants.SWIPEEVENT, ActionCategory.UI),
	VOLUMEDOWN(StringConstants.VOLUMEDOWNEVENT, StringConstants.VOLUMEDOWNEVENT, ActionCategory.HW),
	VOLUMEUP(StringConstants.VOLUMEUPEVENT, StringConstants.VOLUMEUPEVENT, ActionCategory.HW),
	VOLUMEMUTE(StringConstants.VOLUMEMUTEEVENT, StringConstants.VOLUMEMUTEEVENT, ActionCategory.HW),
	SCREENLOCK(StringConstants.SCREENLOCKEVENT, StringConstants.SCREENLOCKEVENT, ActionCategory.HW),
	SCREENUNLOCK(StringConstants.SCREENUNLOCKEVENT, StringConstants.SCREENUNLOCKEVENT, ActionCategory.HW),
	RECEIVECALL(StringConstants.RECEIVECALLEVENT, StringConstants.RECEIVECALLEVENT, ActionCategory.HW),
	RECEIVESMS(StringConstants.RECEIVESMSEVENT, StringConstants.RECEIVESMSEVENT, ActionCategory.HW);

	private final String event;
	private final String recordEventName;
	private final ActionCategory actionCategory;

	ActionName(String event, String recordEventName, ActionCategory actionCategory) {
		this.event = event;
		this.recordEventName = recordEventName;
		this.actionCategory = actionCategory;
	}

	public String getEvent() {
		return event;
	}

	public String getRecordEventName() {
		return recordEventName;
	}

	public ActionCategory getActionCategory() {
		return actionCategory;
	}

	/**
	 * Matches the event name ignoring case, so "onTap" gives TAP; null or unknown text returns null.
	 */
	public static ActionName fromString(String text) {
		for (ActionName actionName : ActionName.values()) {
			if (actionName.event.equalsIgnoreCase(text)) {
				return actionName;
			}
		}
		return null;
	}
}
