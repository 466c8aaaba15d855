// Stands in for the native window layer (window handles of the desktop's window system): Java
// can't list or query the desktop's windows of other processes, so here a Window only keeps its
// handle and no window is found at a point or for a process.
package com.bravoria.test.ft.sys.graphical;

import java.awt.Point;

public class Window {
	private final long handle;

	public Window(long handle) {
		this.handle = handle;
	}

	public long getHandle() {
		return handle;
	}

	/** The id of the window's process: 0, unknown here. */
	public int getPid() {
		return 0;
	}

	/** The window's top-level window: with no parent known, the window itself. */
	public Window getTopLevelWindow() {
		return this;
	}

	/** The parent window: none known here. */
	public Window getParentWindow() {
		return null;
	}

	/** The window-system class of the window: empty, as none is known here. */
	public String getWindowClassname() {
		return "";
	}

	/** The window under a screen point: none can be found here. */
	public static Window windowAtPoint(Point screenPoint) {
		return null;
	}

	/** The main window of a process: none can be found here. */
	public static Window getMainWindowForProcessId(int processId) {
		return null;
	}

	/** Frees the window resources cached by the native layer: none are held here. */
	public static void cleanupResource() {
	}

	public String toString() {
		return "Window[" + Long.toHexString(handle) + "]";
	}
}
