/*
 * Dialog contract for a playback log: show displays it with default strings and returns a boolean,
 * and the getters give the log name, run arguments and iteration count.
 */
package com.bravoria.test.ft.services.ide;

public interface ILogDialog {

	public String getLogName();

	public String getRunArguments();

	public int getIteratorCount();

	public void setChooseLog(boolean showLogAtEnd);

	public void setSpecifyArguments(boolean specifyArgs);

	public boolean show(String title, String playbackStringDefault,
			String logStringDefault);

	public boolean IsInteractive();	

}
