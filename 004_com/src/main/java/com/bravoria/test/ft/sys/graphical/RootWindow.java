// Stands in for the native root (desktop) window: its rectangle is the screen's; the desktop's
// top-level windows can't be listed from Java, so it has no child windows here.
package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;

public class RootWindow {
	private static final RootWindow root = new RootWindow();

	private RootWindow() {}

	public static RootWindow get() {
		return root;
	}

	public Rectangle getScreenRectangle() {
		return Screen.get().getScreenRectangle();
	}

	public Window[] enumChildWindows() {
		return new Window[0];
	}
}
