/*
 * Starts and stops a recorder and manages the listeners receiving its events.
 */
package com.bravoria.test.ft.sys.graphical;

public interface ILowLevelRecorder {
	void start();
	void stop();
	void flushKeys();
	void addEventListener(EventListener el);
	void removeEventListener(EventListener el);
}
