/*
 * Pairs each device action with the string name it is known by, and turns such a name back into
 * its action.
 */
package com.hcl.onetest.ui.common.action;

public enum ActionType {
	TAP("ontap"),
	INPUTEVENT("oninput"),
	LONGTAP("onlongtap"),
	SWIPE("ondevswipe"),
	DOUBLETAP("ondbltap"),
	BACK("back"),
	CAMERA("cameraon"),
	HOME("home"),
	PRESSKEY("pressKey"),
	OVERVIEW("overview"),
	ROTATEPORTRAIT("rotateportrait"),
	ROTATELANDSCAPE("rotatelandscape"),
	VOLUMEDOWN("volumedown"),
	VOLUMEUP("volumeup"),
	VOLUMEMUTE("volumemute"),
	SCREENLOCK("screenlock"),
	SCREENUNLOCK("screenunlock"),
	SENDSMSNOTIFICATON("receivesms"),
	MAKECALL("receivecall"),
	SCROLL("ondevscroll");
	
	private String action;
	ActionType(String action) {		
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}
	
	/**
	 * Matches on the action strings, not on the constant names, and ignores case, so "ONTAP" gives
	 * TAP while "TAP" gives null. Unknown or null text also gives null.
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
