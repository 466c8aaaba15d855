package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.services.IActionMonitor;

/**
 * FileCMCmdLine is a command line object for a source control 
 * command (checkin, checkout, uncheckout, update, addtocc) applied to a file.
 * A source control failure is rethrown as a RationalTestException.
 */	
public class FileCMCmdLine extends BaseCMCmdLine implements ICmdLineObject
{
	//-------------------------------------------------------------------------------

	// Methods, private

	//-------------------------------------------------------------------------------

	/** 
	 * Initializes members.
	 */
	private void init() 
	{
		m_bKeepFiles            = false;
		m_sComment              = "";
		m_bReserved             = false;
		m_bKeepCheckedOut       = false; 
	}
	
	//-------------------------------------------------------------------------------

	// Methods, public

	//-------------------------------------------------------------------------------
	
	/**
	 * Constructs a new instance of this class.
	 * @param sFileName The path to the file that is to be operated on.
	 * @param sCommand Defines the operation to be completed; see {@link #run}.
	 * @param feedback the action monitor
	 */
	public FileCMCmdLine(String sFileName, String sCommand, IActionMonitor feedback) 
	{
		super(feedback);
		
		init();
				
		m_sPath    = sFileName;
		m_sCommand = sCommand;
	}

	//-------------------------------------------------------------------------------

	/**
	 * Constructs a new instance of this class for the file that is to be operated on.
	 * @param sFileName The filename to be operated on.
	 */
	public FileCMCmdLine(String sFileName) 
	{
		super(null);
		init();
				
		m_sPath = sFileName;
	}

	//-------------------------------------------------------------------------------

	/**
	 * Constructs a new instance of this class. This constructor provides the means to
	 * specify the desired operation and the name of the file that is to be operated on.
	 * @param sFileName The filename to be operated on.
	 * @param sCommand Defines the operation to be completed; see {@link #run}.
	 */
	public FileCMCmdLine(String sFileName, String sCommand) 
	{
		super(null);
		init();
	
		m_sCommand = sCommand;		
		m_sPath = sFileName;
	}

	//-------------------------------------------------------------------------------
	
	/**
	 * Sets the "reserved" flag.
	 * @param bReserved "true" if the file to be reserved.
	 */
	public void setReserved(boolean bReserved) 
	{
		m_bReserved = bReserved;
	}
	
	//-------------------------------------------------------------------------------

	/**
	 * Perform whatever operation is specified by the caller.
	 */
	public void run() 
	{

			try 
	{
				CMFileTransaction filecm = new CMFileTransaction(m_sPath);
				
				
	
				// This test is not part of the else-if chain below. A "checkin" command falls
				// through the other tests without matching any of them.
				if(m_sCommand.compareTo("checkin") == 0) 
				{
					filecm.checkIn(m_sComment, m_bKeepCheckedOut);
				}

				
				if(m_sCommand.compareTo("checkout") == 0) 
				{
					filecm.checkOut(m_sComment, m_bConvertHijackToCheckout, m_bReserved, false);
				} 
				else if(m_sCommand.compareTo("uncheckout") == 0) 
				{
					filecm.uncheckOut(m_bKeepFiles);
				} 
				else if(m_sCommand.compareTo("update") == 0) 
				{
					filecm.update();			
				} 
				else if (m_sCommand.compareTo("addtocc") == 0)
				{
					// After adding the file to source control it is checked out again, with an
					// empty comment and the last argument set to true.
					filecm.addToClearCase(m_sComment, false, false);				
					filecm.checkOut("", true, m_bReserved, true);
				}
			} 

			catch(ClearCaseException e) 
	{
				// Only the message is kept; the ClearCaseException itself is not passed on to the
				// caller.
				String s = e.getMessage();
				throw(new RationalTestException(s));
			}
	}
}
