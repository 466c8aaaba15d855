package com.bravoria.test.ft.application;

import com.bravoria.test.ft.value.FontInfo;

/**
 * The internal interface to the IDE
 */
public interface IRational_ide {

	/**
	 * Marker put into mailslot names to tell the IDE apart from other clients.
	 */
	String MAILSLOT_TYPE_IDE = "_*ide*_";
	
	/**
	 * Suffix "e" marks an IDE mailslot while connected to a test manager session.
	 */
	String MAILSLOT_TYPE_TMCONNECTED = MAILSLOT_TYPE_IDE+"e";

	/**
	 * Suffix "x" marks an IDE mailslot while not connected to a test manager session.
	 */
	String MAILSLOT_TYPE_TMDISCONNECTED = MAILSLOT_TYPE_IDE+"x";

	public String getIDEType();

	public String getMailslotName();

	public boolean hasDatastore(String datastoreName);
	
	public void addDatastore(String datastoreName, String projectName);

	public void openHelp(String helpTopic);
	
	public void openApiHelp(String apiName);

	public void openHelpIndex(String helpIndex);
	
	public void openHelpInBrowser(String helpFile);
	
	public void saveFiles(String[] files);
	
	public void refresh(String[] files);
	
	public void refreshFolder(String folder);
	
	public void updateLog(String logfile);
	
	public void fontChange();
	
	public void activate();
	
	public void scriptStarted();
	
	public void setRecordMode();	
	
	public void setOperationStarted();

	public void setOperationCompleted();
	
	/**
	 * Open a file in the editor.
	 * 
	 * @param filename
	 *            The file to open.
	 */
	public void openFile(String filename);
	
	/**
	 * Open a file in the editor and go to a line.
	 * 
	 * @param filename
	 *            The file to open.
	 * @param lineno
	 *            the line number to go to.
	 */
	public void openFile(String filename, int lineno);
	
	/**
	 * Records a new script and opens it in the editor.
	 * 
	 * @param scriptName
	 *            The name of the script to record
	 * @param followups
	 *            interface or class to include.
	 */
	public void recordNewScript(String scriptName, String followups);
	
	/**
	 * Create a new script and opens it in the editor.
	 * 
	 * @param scriptName
	 *            The name of the script to create
	 */
	public void createNewScript(String scriptName);

	public void createTestSuite(String suiteName, String projectName);

    public FontInfo getDialogFont();
    
    public FontInfo getBannerFont();

    public FontInfo getTextFont();

    public FontInfo getOMEFont();

    public FontInfo getVPCFont();

    public FontInfo getVPEFont();
    
    /**
     * Lets callers check before changing a datapool file the IDE is editing.
     */
    public boolean isDatapoolOpenInIDE(String datapoolName);

    public void printToLog(String prefix, String tagname, int contentType);
}
