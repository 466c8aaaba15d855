/*
 * Enumerates the actions a device session can perform, pairing each constant with an action string
 * and an ActionCategory of UI or HW; fromString turns such a string back into its constant.
 */
package com.hcl.onetest.ui.devices.models;

public enum ActionName {

	TAP ("ontap",ActionCategory.UI),
	CLICK ("onclick",ActionCategory.UI),
	LONGTAP ("onlongtap",ActionCategory.UI),
	DOUBLECLICK ("ondblclick", ActionCategory.UI),
	DOUBLETAP ("ondbltap",ActionCategory.UI),
	HOVER ("onmouseover",ActionCategory.UI),
	RIGHTCLICK ("onrightclick",ActionCategory.UI),
	INPUT ("oninput",ActionCategory.UI),
	SWIPE ("ondevswipe",ActionCategory.UI),
	SETVALUE ("onsetvalue",ActionCategory.UI),
	SCROLL ("ondevscroll",ActionCategory.HW),
	BACK ("back",ActionCategory.HW),
	CAMERA ("cameraon",ActionCategory.HW),
	HOME ("home",ActionCategory.HW),
	PRESSKEY ("pressKey",ActionCategory.HW),
	INPUTKEYS ("inputKeys",ActionCategory.HW),
	OVERVIEW ("overview",ActionCategory.HW),
	ROTATEPORTRAIT ("rotateportrait",ActionCategory.HW),
	ROTATELANDSCAPE ("rotatelandscape",ActionCategory.HW),
	VOLUMEDOWN ("volumedown",ActionCategory.HW),
	VOLUMEUP ("volumeup",ActionCategory.HW),
	VOLUMEMUTE ("volumemute",ActionCategory.HW),
	SCREENLOCK ("screenlock",ActionCategory.HW),
	SCREENUNLOCK ("screenunlock",ActionCategory.HW),
	SENDSMSNOTIFICATON ("receivesms",ActionCategory.HW),
	MAKECALL ("receivecall",ActionCategory.HW),
	ACCEPTCALL ("acceptcall",ActionCategory.HW),
	DECLINECALL ("declinecall",ActionCategory.HW),
	CLOSEAPP ("close",ActionCategory.HW),
	
	CLICKATPOINT ("onclickAt",ActionCategory.UI),
	DRAG ("ondrag",ActionCategory.UI),
	;
	/**
	 * Each constant's action string is distinct, so a lookup by string matches at most one
	 * constant.
	 */
	private String action;
	private ActionCategory actionCategory;
	
	private ActionName (String action,ActionCategory actionType)
	{
		this.action = action;
		this.actionCategory = actionType;
	}

	public String getAction() {
		return action;
	}

	public ActionCategory getActionCategory() {
		return actionCategory;
	}
	
    /**
     * Scans values() in declaration order and compares case-insensitively, so "ONTAP" and "onTap"
     * both return TAP; text that matches no action string, including null, yields null rather than
     * an exception.
     */
    public static ActionName fromString(String text) {
        for (ActionName actionType : ActionName.values()) {
            if (actionType.action.equalsIgnoreCase(text)) {
                return actionType;
            }
        }
        return null;
    }
    
    
}
