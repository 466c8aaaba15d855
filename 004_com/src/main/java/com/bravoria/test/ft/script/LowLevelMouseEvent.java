package com.bravoria.test.ft.script;

import java.awt.Point;
import java.awt.event.InputEvent;

/**
 * A low-level mouse event (SubitemFactory.leftMouseButtonDown, mouseWheel, mouseMove, ...). The
 * event codes are 0/1 left button down/up, 2/3 middle down/up, 4/5 right down/up, 6 the wheel,
 * with a signed click count, and 7 a move, with the screen point to move to.
 */
public class LowLevelMouseEvent extends LowLevelEvent
{
	private static final int WHEEL = 6;
	private static final int MOVE = 7;
	private static final int[] BUTTON_MASKS = {
		InputEvent.BUTTON1_DOWN_MASK, InputEvent.BUTTON2_DOWN_MASK, InputEvent.BUTTON3_DOWN_MASK
	};

	private final int event;
	/** The click count of a wheel event, the Point of a move event, otherwise null. */
	private final Object argument;

	public LowLevelMouseEvent(int event)
	{
		this(event, null);
	}

	public LowLevelMouseEvent(int event, Object argument)
	{
		this.event = event;
		this.argument = argument;
	}

	public void emit()
	{
		if (event >= 0 && event < WHEEL)
		{
			// Even codes press the button, odd codes release it.
			int mask = BUTTON_MASKS[event / 2];
			if (event % 2 == 0)
				getRobot().mousePress(mask);
			else
				getRobot().mouseRelease(mask);
		}
		else if (event == WHEEL)
		{
			// A positive count turns the wheel away from the user (the Windows convention of the
			// recorded events); java.awt.Robot counts that direction as negative.
			getRobot().mouseWheel(-((Number)argument).intValue());
		}
		else if (event == MOVE)
		{
			Point pt = (Point)argument;
			getRobot().mouseMove(pt.x, pt.y);
		}
	}

	public String toString()
	{
		return "LowLevelMouseEvent(" + event + (argument == null ? "" : ", " + argument) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
