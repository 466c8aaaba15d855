/*
 * Receives a callback for each recorded event kind and for an aborted recording.
 */
package com.bravoria.test.ft.sys.graphical;

public interface EventListener {
	void LLMouseEventOccurred(LLMouseEvent event);
	void LLKeyEventOccurred(LLKeyEvent event);
	void HLKeyEventOccurred(HLKeyEvent event);
	void RecordingWasAborted();
}
