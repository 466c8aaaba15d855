package com.bravoria.test.ft.object.interfaces;

/** A window of the desktop as scripts see it. */
public interface IWindow {
	public String getText();

	public long getPid();

	public void close();

	public IWindow getParent();

	public IWindow getOwner();

	public boolean isEnabled();

	public String getWindowClassName();
}
