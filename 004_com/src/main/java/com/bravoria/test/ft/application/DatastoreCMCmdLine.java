package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;

/**
 * DatastoreCMCmdLine is the datastore version of the FileCMCmdLine class.
 */	
public class DatastoreCMCmdLine extends BaseCMCmdLine implements ICmdLineObject
{	/** The datastore. */
	private String m_sDatastore;
	/** The command. */
	private String m_sCommand;
	/** The file list. */
	private FileLinkedList m_fileList;
	/** The comment. */
	private String m_sComment;


	//-------------------------------------------------------------------------------
	
	// private methods:
	
//-------------------------------------------------------------------------------

	private void init() 
	{
		m_fileList              = null;
		m_sComment              = "";
	}

	//-------------------------------------------------------------------------------
	
	// public methods:
	
	//-------------------------------------------------------------------------------

	/**
	 * Constructs a new instance of this class.
	 * @param sDatastore The datastore to be operated on.
	 * @param sCommand The command to be issued.
	 */
	public DatastoreCMCmdLine(String sDatastore, String sCommand) 
	{
		super(null);
		init();
		m_sDatastore = sDatastore;
		m_sCommand = sCommand;
	}

	//-------------------------------------------------------------------------------

	/**
	 * Constructs a new instance of this class.
	 * @param sDatastore The datastore to be operated on.
	 */
	public DatastoreCMCmdLine(String sDatastore) 
	{
		super(null);
		init();
		m_sDatastore = sDatastore;
	}

	//-------------------------------------------------------------------------------

	/**
	 * Sets the comment to be added to the source control system during execution.
	 * @param sComment The comment.
	 */
	public void setComment(String sComment) 
	{
		m_sComment = sComment;
	}

	//-------------------------------------------------------------------------------

	/**
	 * Perform whatever operation is specified by the caller.
	 */
	public void run() 
	{
		StringBuffer sbMessage;
		sbMessage = new StringBuffer();
			
			// The file list is always null here, because init sets it and no setter changes it
			// afterwards.
			CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction (m_sDatastore, m_fileList, m_feedback);
			try 
			{
				// Any command except "addtocc" does nothing; a null command also does nothing,
				// because the constant string is the receiver of equals.
				if ("addtocc".equals(m_sCommand)) 
				{
					// The datastore's own listing is used as the filter, so every file listed in
					// it is added to source control.
					datastoreCM.setFilteredList(datastoreCM.list());
					datastoreCM.addToClearCase(m_sComment, false, false);				
				}
			} 
			catch(ClearCaseException e) 
			{
				// A source control failure reaches the caller as a RationalTestException that
				// carries only the original message.
				sbMessage.append(e.getMessage());
				throw(new RationalTestException(sbMessage.toString()));
			}
	}
}
