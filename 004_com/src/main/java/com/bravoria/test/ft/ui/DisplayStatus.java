package com.bravoria.test.ft.ui;

import java.awt.Window;

/** The state of one of the product's tool windows (a display): open, closed or gone. */
public class DisplayStatus {
	private final Window window;
	private volatile boolean closed = false;

	public DisplayStatus(Window window) {
		this.window = window;
		if (window != null) {
			window.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosed(java.awt.event.WindowEvent e) {
					setClosed();
				}
			});
		}
	}

	public Window getWindow() {
		return window;
	}

	/** Marks the display closed and wakes whoever waits for it. */
	public synchronized void setClosed() {
		closed = true;
		notifyAll();
	}

	public boolean isClosed() {
		return closed;
	}

	/** Whether the display can't be used any more (closed, or its window gone). */
	public boolean isDead() {
		return closed || window == null || !window.isDisplayable();
	}

	/** Brings the display to the front. */
	public void activate() {
		if (!isDead()) {
			window.setVisible(true);
			window.toFront();
		}
	}

	/** Waits until the display is closed. */
	public synchronized void waitForDisplayToComplete() {
		while (!isDead()) {
			try {
				wait(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
