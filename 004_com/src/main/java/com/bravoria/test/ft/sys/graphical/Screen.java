// Stands in for the native screen (desktop) of the window layer: the screen is the one AWT reports
// on this machine; without a display it has no area.
package com.bravoria.test.ft.sys.graphical;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

import com.bravoria.test.ft.object.interfaces.IScreen;
import com.bravoria.test.ft.object.interfaces.IWindow;

public class Screen implements IScreen {
	/** Points per inch of a font size. */
	private static final int POINTS_PER_INCH = 72;
	/** The resolution assumed when there is no display to ask. */
	private static final int DEFAULT_DPI = 96;

	private static final Screen screen = new Screen();

	private Screen() {}

	public static Screen get() {
		return screen;
	}

	/** The bounds of all screens together (empty without a display). */
	public Rectangle getScreenRectangle() {
		Rectangle bounds = new Rectangle();
		if (GraphicsEnvironment.isHeadless())
			return bounds;
		for (java.awt.GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
			bounds = bounds.union(device.getDefaultConfiguration().getBounds());
		return bounds;
	}

	/** The active window: the window system can't be asked here, so the desktop (handle 0). */
	public IWindow getActiveWindow() {
		return new TestWindow(0);
	}

	public Window[] enumChildWindows() {
		return RootWindow.get().enumChildWindows();
	}

	/** A font size in points as screen pixels at the screen's resolution. */
	public static int getPixelsFromPoints(int points) {
		int dpi = GraphicsEnvironment.isHeadless() ? DEFAULT_DPI : Toolkit.getDefaultToolkit().getScreenResolution();
		return Math.round((float) points * dpi / POINTS_PER_INCH);
	}
}
