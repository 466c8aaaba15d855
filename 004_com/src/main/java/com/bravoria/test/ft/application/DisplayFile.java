package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * Used to store a file that is to be displayed.
 */

public class DisplayFile implements ICmdLineObject
{
	/** The project to be displayed. */
	private String project = null;
	/** The file name to be displayed. */
	private String filename = null;
	/** "true" to make the file editable. */
	private boolean isEditable = false;
	/** The map id passed on to the display. */
	private String mapId = null;
	/** The script passed on to the display. */
	private String script = null;
	/** "true" to mandate the CLT does not return until the file is closed. */
	private boolean waitForClose = false;
	
	//-------------------------------------------------------------------------------
	
	// Methods, public
	
	//-------------------------------------------------------------------------------
	
	/**
	 * Constructs a new instance of this class.
	 * @param project The project to be displayed.
	 * @param filename The file to be displayed.
	 * @param isEditable "true" to make the file editable.
	 * @param mapId The map id passed on to the display.
	 * @param script The script passed on to the display.
	 * @param waitForClose "true" to mandate the CLT does not return until the file is closed.
	 */
	public DisplayFile(String project, String filename, boolean isEditable, String mapId, String script, boolean waitForClose)
	{
		this.project = project;
		this.filename = filename;
		this.isEditable = isEditable;
		this.mapId = mapId;
		this.script = script;
		this.waitForClose = waitForClose;
	}

	//-------------------------------------------------------------------------------
	
	/** Display the file requested. */
	public void run()
	{
		DisplayStatus status;
		
		// The returned status is kept so the call can block on it when waitForClose is set.
		status = FtTools.INSTANCE.getDisplay().callStaticDisplay(this.filename,
												 this.project,
												 this.isEditable,
												 this.mapId,
												 this.script);
		if (this.waitForClose == true)
		{
			status.waitForDisplayToComplete();
		}
	}

	//-------------------------------------------------------------------------------
	
	/**
	 * @return The displayable name of this object. */
	public String toString()
	{
		// The output contains an extra "]" before " script[".
		return( new String( "DisplayFile - path[" + this.project + "]" +
							" filename[" + this.filename + "]" +
							" edit[" + this.isEditable + "]" +
							" mapId[" + this.mapId + "]" +
							"] script[" + this.script + "]" ) );
	}
}
