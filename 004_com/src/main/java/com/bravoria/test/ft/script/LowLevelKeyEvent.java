package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

import java.awt.event.KeyEvent;

/**
 * A low-level key event (SubitemFactory.keyDown, keyUp): a key, named by its
 * java.awt.event.KeyEvent VK_ constant ("VK_SHIFT"; the "VK_" prefix may be left out), and the
 * event code 1 for down or 2 for up.
 */
public class LowLevelKeyEvent extends LowLevelEvent
{
	private static final int KEY_DOWN = 1;
	private static final int KEY_UP = 2;

	private final String key;
	private final int event;

	public LowLevelKeyEvent(String key, int event)
	{
		this.key = key;
		this.event = event;
	}

	public void emit()
	{
		int keyCode = getKeyCode(key);
		if (event == KEY_DOWN)
			getRobot().keyPress(keyCode);
		else if (event == KEY_UP)
			getRobot().keyRelease(keyCode);
	}

	/**
	 * @return The value of the KeyEvent VK_ constant the name gives.
	 */
	private static int getKeyCode(String key)
	{
		String name = (key != null && !key.startsWith("VK_")) ? "VK_" + key : key; //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			return KeyEvent.class.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			throw new RationalTestException(Message.fmt("lowlevelevent.unknown_key", key)); //$NON-NLS-1$
		}
	}

	public String toString()
	{
		return (event == KEY_UP ? "keyUp(" : "keyDown(") + Subitem.arg(key) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
