/*
 * Gets and sets integer values, with defaults, for record, playback and debug modes, and switches
 * the IDE into and out of recording and playback. InsertIntoService calls setToRecord before
 * creating content and setToAfterRecord in a finally block.
 */
package com.bravoria.test.ft.services.ide;

public interface IIDEModes 
{
	public int getRecordValue();
	public int getPlaybackValue();
	public int getDebugValue();
	public int getRecordValueDefault();
	public int getPlaybackValueDefault();
	public int getDebugValueDefault();
	public void setRecordValue(int v);
	public void setPlaybackValue(int v);
	public void setDebugValue(int v);
	public void setDebug(boolean b);
	public void setToRecord();
	public void setToAfterRecord();
	public void setToPlayback();
	public void setToAfterPlayback();
	public void activate();
}
