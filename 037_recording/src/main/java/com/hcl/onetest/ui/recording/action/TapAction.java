package com.hcl.onetest.ui.recording.action;

import com.google.gson.JsonObject;
import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.recording.models.ActionDetails;

/**
 * A tap at a point of the screen; actionargs {"x":..,"y":..}.
 */
public class TapAction extends Action implements IMousePressAction {

	public TapAction(ActionName type, ActionDetails actionDetails) {
		super(type, actionDetails);
		JsonObject args = parse(actionDetails.getActionargs());
		if (args != null) {
			point = new Point(getInt(args, "x"), getInt(args, "y"));
		}
	}
}
