/*
 * Callbacks for the start, stop, pause and resume of a recording session.
 */
package com.bravoria.test.ft.recorder;

public interface IRecordListener {
	public void start(String sessionName, String fileName);
	public void stop();
	public void pause();
	public void resume();
}
