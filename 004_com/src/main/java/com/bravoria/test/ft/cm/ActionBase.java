package com.bravoria.test.ft.cm;

import java.io.File;

/*
 * ActionBase
 * 
 * base class for actions
 */
public class ActionBase 
{
	// the file to act on
	protected File 			m_file;
	
	// true once apply has completed
	protected boolean		m_bComplete;					
	
	/**
	 * Specifies the file that this object is controlling.  This action will operate on
	 * this file or related files as determined by the action.
	 * @param file The file that this object will manage.
	 */
    public void setFile(File file)
	{
		// Replaces the target file; m_bComplete is not reset.
		m_file = file;
	}

	/**
	 * Identical to setFile(File), but the file is provided as a string.
	 * @see #setFile(File)
	 */
	public void setFile(String sPath)
	{
		m_file = new File (sPath);
	}
	
}
