/*
 * Contract for an open display window that can be brought to the front, saved, closed or killed,
 * and queried for its file and state.
 */
package com.bravoria.test.ft.ui;

public interface IDisplay
	extends IActivateDisplay
{
	public String getFileName();
	public boolean isVisible();
	public boolean isDirty();
	public void close(boolean clean);
	public void saveData();
	public boolean isClosed();
	public void kill();
	
	public void updateState(String action, String description);

	public String getModalDialogTitle();
}
