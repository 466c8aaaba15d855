package com.hcl.onetest.ui.recording.action;

import com.hcl.onetest.ui.recording.models.ActionDetails;

/**
 * A drag from (sx, sy) to (dx, dy); the same arguments as a swipe, but the control at the start
 * point is moved.
 */
public class DragAction extends SwipeAction {

	public DragAction(ActionName type, ActionDetails actionDetails) {
		super(type, actionDetails);
	}
}
