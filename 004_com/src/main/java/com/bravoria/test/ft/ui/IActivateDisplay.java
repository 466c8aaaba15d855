package com.bravoria.test.ft.ui;

/**
 * Anything that can be brought to the front on screen.
 */
public interface IActivateDisplay
{
	/** Bring a display to the front on the screen.
	 */
	public void activate();
}
