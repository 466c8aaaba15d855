// Stands in for the native tooltip windows (window-system windows known by their handle): here a
// tooltip is a Swing JWindow holding a label, and its handle is a number given out by this class.
// Without a display no tooltip can be made: create answers 0 and the rest do nothing.
package com.bravoria.test.ft.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NativeTooltipWindow {
	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Map<Long, JWindow> windows = new ConcurrentHashMap<Long, JWindow>();

	public NativeTooltipWindow() {}

	/** Makes a tooltip at x, y (-1, -1: not placed yet) showing text, shown at once with show. */
	public long create(int x, int y, String text, boolean show) {
		if (GraphicsEnvironment.isHeadless())
			return 0;
		final long handle = nextHandle.getAndIncrement();
		onEdt(() -> {
			JWindow window = new JWindow();
			window.setFocusableWindowState(false);
			window.setAlwaysOnTop(true);
			JLabel label = new JLabel(text);
			label.setOpaque(true);
			label.setBackground(UIManager.getColor("ToolTip.background"));
			label.setForeground(UIManager.getColor("ToolTip.foreground"));
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK),
					BorderFactory.createEmptyBorder(1, 3, 1, 3)));
			window.getContentPane().add(label);
			window.pack();
			if (x != -1 || y != -1)
				window.setLocation(x, y);
			windows.put(handle, window);
			window.setVisible(show);
			return null;
		});
		return handle;
	}

	public boolean move(long handle, int x, int y) {
		JWindow window = windows.get(handle);
		if (window == null)
			return false;
		onEdt(() -> {
			window.setLocation(new Point(x, y));
			return null;
		});
		return true;
	}

	public boolean setText(long handle, String text) {
		JWindow window = windows.get(handle);
		if (window == null)
			return false;
		onEdt(() -> {
			((JLabel) window.getContentPane().getComponent(0)).setText(text);
			window.pack();
			return null;
		});
		return true;
	}

	public void destroy(long handle) {
		JWindow window = windows.remove(handle);
		if (window != null)
			onEdt(() -> {
				window.dispose();
				return null;
			});
	}

	public void hide(long handle) {
		setVisible(handle, false);
	}

	public void show(long handle) {
		setVisible(handle, true);
	}

	/** The tooltip's bounds on the screen, or null for an unknown handle. */
	public Rectangle getBounds(long handle) {
		JWindow window = windows.get(handle);
		return window == null ? null : onEdt(() -> window.getBounds());
	}

	private void setVisible(long handle, boolean visible) {
		JWindow window = windows.get(handle);
		if (window != null)
			onEdt(() -> {
				window.setVisible(visible);
				return null;
			});
	}

	private static <T> T onEdt(Supplier<T> work) {
		if (SwingUtilities.isEventDispatchThread())
			return work.get();
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> result.set(work.get()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new RuntimeException(cause);
		}
		return result.get();
	}
}
