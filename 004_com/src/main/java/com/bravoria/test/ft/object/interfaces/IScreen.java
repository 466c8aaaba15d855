package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Rectangle;

/** The screen (desktop) as scripts see it. */
public interface IScreen {
	/** The window that has the input focus. */
	public IWindow getActiveWindow();

	public Rectangle getScreenRectangle();

	/** The top-level windows of the desktop. */
	public Window[] enumChildWindows();
}
