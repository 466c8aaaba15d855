package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.object.interfaces.IWindow;

/**
 * A window of the desktop as scripts see it (IWindow), made from a native window handle.
 */
public class TestWindow implements IWindow {
	private final Window window;

	public TestWindow(long handle) {
		this.window = new Window(handle);
	}

	private TestWindow(Window window) {
		this.window = window;
	}

	/** The top-level windows of the desktop. */
	public static IWindow[] getTopWindows() {
		Window[] children = RootWindow.get().enumChildWindows();
		IWindow[] windows = new IWindow[children.length];
		for (int i = 0; i < children.length; i++)
			windows[i] = new TestWindow(children[i]);
		return windows;
	}

	public long getPid() {
		return window.getPid();
	}

	public IWindow getParent() {
		Window parent = window.getParentWindow();
		return parent == null ? null : new TestWindow(parent);
	}

	public String getWindowClassName() {
		return window.getWindowClassname();
	}

	/** The window's title: none can be read here. */
	public String getText() {
		return "";
	}

	/** Closing a window of another process can't be done here. */
	public void close() {
		throw new NotSupportedOnUnixException();
	}

	/** The owner window: none known here. */
	public IWindow getOwner() {
		return null;
	}

	/** Whether the window takes input: not known here, so taken as enabled. */
	public boolean isEnabled() {
		return true;
	}

	public String toString() {
		return "TestWindow[" + Long.toHexString(window.getHandle()) + "]";
	}
}
