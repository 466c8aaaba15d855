package com.hcl.onetest.ui.recording.models.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.action.DeviceAction;
import com.hcl.onetest.ui.recording.action.DragAction;
import com.hcl.onetest.ui.recording.action.SwipeAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.WinAppSession;

import org.junit.jupiter.api.Test;

/**
 * How an action on a control is recorded: drags, swipes and scrolls on a control, and actions on
 * no control.
 */
class ControlRecordingRulesTest {

	private static UIControl list() {
		Hierarchy node = new Hierarchy();
		node.addProperty("Coordinates$array$", "left:0;top:300;right:400;bottom:800;");
		node.addProperty("content", "Notes");
		return new UIList().initObject(node);
	}

	private static ActionDetails details(String action, String args) {
		ActionDetails details = new ActionDetails();
		details.setAction(action);
		details.setActionargs(args);
		return details;
	}

	@Test
	void moveOnAControl() {
		UIControl list = list();
		// a swipe ending inside the control scrolls it
		RecordingDetails scroll = list.processAction(new AndroidSession(), new SwipeAction(ActionName.SWIPE,
				details("ondevswipe", "{\"sx\":200,\"sy\":700,\"dx\":200,\"dy\":400}")));
		assertEquals(ActionName.SCROLL, scroll.getActionName());
		assertTrue(scroll.getControl() instanceof UIContainer);
		// one ending outside is a swipe to the absolute end point
		RecordingDetails swipe = list.processAction(new AndroidSession(), new SwipeAction(ActionName.SWIPE,
				details("ondevswipe", "{\"sx\":200,\"sy\":700,\"dx\":200,\"dy\":150}")));
		assertEquals(ActionName.SWIPE, swipe.getActionName());
		assertSame(list, swipe.getControl());
		assertEquals(150, swipe.getActionParams().get("endy"));
		// a drag ending outside is a drag by the offset from its start
		RecordingDetails drag = list.processAction(new AndroidSession(), new DragAction(ActionName.DRAG,
				details("ondrag", "{\"sx\":200,\"sy\":700,\"dx\":260,\"dy\":150}")));
		assertEquals(ActionName.DRAG, drag.getActionName());
		assertEquals(60, drag.getActionParams().get("endx"));
		assertEquals(-550, drag.getActionParams().get("endy"));
		assertEquals("{\"content\":\"Notes\"}", drag.getControlDetails());
	}

	@Test
	void actionOnNoControl() {
		UINullControl none = new UINullControl();
		// typing on no control is recorded as key input only for a Windows application
		RecordingDetails android = none.processAction(new AndroidSession(),
				new DeviceAction(ActionName.KEYPRESS, details("onkeypress", null)));
		assertEquals(ActionName.INPUTKEYS, android.getActionName());
		assertFalse(android.isRecordable());
		assertFalse(android.shallUpdateScreenshot());
		assertTrue(none.processAction(new WinAppSession(),
				new DeviceAction(ActionName.KEYPRESS, details("onkeypress", null))).isRecordable());
		// hardware actions are recorded, with the caller of a call
		RecordingDetails call = none.processAction(new AndroidSession(),
				new DeviceAction(ActionName.RECEIVECALL, details("receivecall", "{\"from\":\"+1555\"}")));
		assertTrue(call.isRecordable());
		assertEquals("android", call.getActionParams().get("device"));
		assertEquals("{\"from\":\"+1555\"}", call.getControlDetails());
		// locking the screen changes no hierarchy but the screenshot
		RecordingDetails lock = none.processAction(new AndroidSession(),
				new DeviceAction(ActionName.SCREENLOCK, details("screenlock", null)));
		assertFalse(lock.shallUpdateHiarerchy());
		assertTrue(lock.shallUpdateScreenshot());
	}
}
