package com.hcl.onetest.ui.recording.action;

import com.hcl.onetest.ui.devices.mobile.models.Point;

import java.util.Map;

/**
 * An action requested on a recording session, read from the client's action details.
 */
public interface IAction {

	/** The event name as the client sent it. */
	String getEvent();

	ActionName getType();

	/** The action's parameters as recorded (for example startx/endx of a swipe); never null. */
	Map<String, Object> getProperties();

	/** The extra information the client sent with the action, or null. */
	Map<String, String> getExtraInfo();

	/** The point on the screen the action targets, or null. */
	Point getPoint();

	/** The action's point relative to the top-left corner of the given control coordinates. */
	Point getRelativePoint(String coordinates);
}
