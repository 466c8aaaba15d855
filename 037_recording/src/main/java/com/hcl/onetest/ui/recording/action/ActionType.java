/*
 * Enumerates recordable device actions, each tied to the lowercase string stored for it; getAction
 * returns that string and fromString maps a string back to its constant.
 */
package com.hcl.onetest.ui.recording.action;

public enum ActionType {
	TAP("tap"),
	LONGTAP("longtap"),
	SWIPE("swipe"),
	DOUBLETAP("doubletap"),
	BACK("back"),
	CAMERA("camera"),
	HOME("home"),
	OVERVIEW("overview"),
	ROTATEPORTRAIT("rotateportrait"),
	ROTATELANDSCAPE("rotatelandscape"),
	VOLUMEDOWN("volumedown"),
	VOLUMEUP("volumeup"),
	VOLUMEMUTE("volumemute"),
	SCREENLOCK("screenlock"),
	SCREENUNLOCK("screenunlock"),
	SENDSMSNOTIFICATON("senssmsnotification"),
	MAKECALL("performcall");

	private String action;

	ActionType(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Scans every constant ignoring case, so "Tap" gives TAP; unknown text or null yields null,
	 * since equalsIgnoreCase is false for null.
	 */
	public static ActionType fromString(String text) {
		for (ActionType actionType : ActionType.values()) {
			if (actionType.action.equalsIgnoreCase(text)) {
				return actionType;
			}
		}
		return null;
	}
}
