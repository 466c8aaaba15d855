package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Robot;

/**
 * A low-level mouse or keyboard event, or a pause, played back by
 * RootTestObject.emitLowLevelEvent (see the SubitemFactory methods mouseMove, keyDown, delay, ...).
 * Stand-in for the native low-level player of the original: the events are sent through
 * java.awt.Robot, so they reach the screen of this machine; with no screen, emit fails.
 */
public abstract class LowLevelEvent
{
	private static Robot robot = null;

	/**
	 * Plays the event back.
	 */
	public abstract void emit();

	/**
	 * @return The robot that sends the events to the screen, made on first use.
	 */
	protected static synchronized Robot getRobot()
	{
		if (robot == null)
		{
			try
			{
				robot = new Robot();
			}
			catch (AWTException | HeadlessException e)
			{
				throw new RationalTestException(Message.fmt("lowlevelevent.no_screen", e.toString()), e); //$NON-NLS-1$
			}
		}
		return robot;
	}
}
