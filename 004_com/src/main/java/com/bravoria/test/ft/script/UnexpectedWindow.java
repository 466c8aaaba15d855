package com.bravoria.test.ft.script;

/**
 * One configured unexpected window (UnexpectedWindowConfigurationManager): the text of the
 * window, the action to take on it (close it, or click the test object the properties describe),
 * and, while the configuration is being edited, the text the window is renamed to.
 */
public class UnexpectedWindow
{
	private String windowText = null;
	private String action = null;
	private Property[] properties = null;
	/** The new window text while the entry is being renamed, otherwise null. */
	private String modifiedWindowText = null;

	public UnexpectedWindow()
	{
	}

	public String getWindowText()
	{
		return windowText;
	}

	public void setWindowText(String windowText)
	{
		this.windowText = windowText;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public Property[] getProperties()
	{
		return properties;
	}

	public void setProperties(Property[] properties)
	{
		this.properties = properties;
	}

	public String getModifiedWindowText()
	{
		return modifiedWindowText;
	}

	public void setModifiedWindowText(String modifiedWindowText)
	{
		this.modifiedWindowText = modifiedWindowText;
	}
}
