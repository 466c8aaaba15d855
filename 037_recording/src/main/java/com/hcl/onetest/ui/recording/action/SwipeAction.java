package com.hcl.onetest.ui.recording.action;

import com.google.gson.JsonObject;
import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.recording.models.ActionDetails;

/**
 * A swipe from (sx, sy) to (dx, dy) on the screen; actionargs {"sx":..,"sy":..,"dx":..,"dy":..}.
 * The control acted on is the one at the start point.
 */
public class SwipeAction extends Action implements IMousePressAction {

	public SwipeAction(ActionName type, ActionDetails actionDetails) {
		super(type, actionDetails);
		JsonObject args = parse(actionDetails.getActionargs());
		if (args != null) {
			point = new Point(getInt(args, "sx"), getInt(args, "sy"));
			properties.put("startx", getInt(args, "sx"));
			properties.put("starty", getInt(args, "sy"));
			properties.put("endx", getInt(args, "dx"));
			properties.put("endy", getInt(args, "dy"));
		}
	}
}
