// Stands in for the native keyboard of the low-level player: the modifier keys are pressed and
// released with java.awt.Robot; without a display there is no keyboard to set.
package com.bravoria.test.ft.sys.graphical;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class Keyboard {
	private static final int[] MASKS = { InputEvent.SHIFT_DOWN_MASK, InputEvent.CTRL_DOWN_MASK,
			InputEvent.ALT_DOWN_MASK, InputEvent.META_DOWN_MASK };
	private static final int[] KEYS = { KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_META };

	/**
	 * Leaves exactly the modifier keys of the mask (InputEvent *_DOWN_MASK bits) down: 0 releases
	 * them all.
	 */
	public static void setModifierKeys(int modifiers) {
		if (GraphicsEnvironment.isHeadless())
			return;
		try {
			Robot robot = new Robot();
			for (int i = 0; i < KEYS.length; i++) {
				if ((modifiers & MASKS[i]) != 0)
					robot.keyPress(KEYS[i]);
				else
					robot.keyRelease(KEYS[i]);
			}
		} catch (AWTException | IllegalArgumentException e) {
			// no keyboard to set on this display
		}
	}
}
