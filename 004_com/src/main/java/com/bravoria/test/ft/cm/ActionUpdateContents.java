package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

/**
 * A command pattern used to update the contents of a file when a name changes.
 **/

public class ActionUpdateContents extends ActionBase implements IAction
{

	/**
	 * Data members
	 **/
	String m_sOldName;
	String m_sNewName;

	/**
	 * If the ScriptDefinition is not null, a .sd update is also applied to
	 * its script helper.
	 **/
	ScriptDefinition m_sd;
	boolean m_bUpdateSD = false;
	boolean m_bUpdateVP = false;
	
	/**
	 * Initialize the data members
	 **/
	public ActionUpdateContents(String sOldName, String sNewName, ScriptDefinition sd)
	{
		m_sOldName = sOldName;
		m_sNewName = sNewName;
		m_sd       = sd;
	}
	public ActionUpdateContents(ActionUpdateContents action)
	{
		m_sOldName = action.m_sOldName;
		m_sNewName = action.m_sNewName;
		m_sd       = action.m_sd;
	}

	/**
	 * To allow cheating of .vp files, these will be considered to be part of the .sd
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		// m_bUpdateSD is not reset here, so a true value from an earlier apply stays set.
		m_bUpdateVP = false;
		String sLocation = m_file.getPath();
		FileFactory factory = FileFactory.getInstance();
		// The suffix is the text after the last dot, e.g. "a/b.sd" gives "sd"; without a dot
		// neither flag is set.
		int nIndex = sLocation.lastIndexOf('.');
		if ( nIndex != -1 )
		{
			String sSuffix = sLocation.substring(nIndex + 1  ,sLocation.length());
			if ( sSuffix.equals( FileManager.getFileSuffix(3) ) )
				m_bUpdateSD = true;
			else if ( sSuffix.equals( FileManager.getFileSuffix(6)) ) 
				m_bUpdateVP = true;
		}
		
		/**
		 * In this context there is an .sd file, update it and then see if there is a .java helper to
		 * also update and use this guy to instatiate. 
		 **/
		if ( m_bUpdateSD && m_sd != null )
		{
			m_sd.update( m_sOldName, m_sNewName );
			sLocation = m_sd.getScriptHelperFile().getPath();
			IFileContent content = factory.instantiate( sLocation );
			if ( content != null )
				content.update( m_sOldName, m_sNewName );
		}
		else 
		{
			/**
			 * USE CASE: if a collateral file of the sd, then we need to resave all of those files
			 * in the image that had a name change. This will include the vp guys.
			 **/
			if ( m_bUpdateVP && m_sd != null )
				m_sd.updateImageVPFiles( m_sOldName, m_sNewName, sLocation);
			// m_file is always updated here, after any image VP files.
			IFileContent content = factory.instantiate( sLocation );
			if ( content != null )
				content.update( m_sOldName, m_sNewName );
		}
		// Set only after all updates, so a failed apply is not undone.
		m_bComplete = true;
	}
	public boolean cancelable()
	{
		return true;
	}
	public boolean undoable()
	{
		return true;
	}

	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
		if ( this.m_bComplete )
		{
			FileFactory factory = FileFactory.getInstance();
			// Undo swaps new and old names, reversing apply; the image VP files are not reverted.
			if ( m_bUpdateSD && m_sd != null )
			{
				m_sd.update( m_sNewName, m_sOldName );
				String sLocation = m_sd.getScriptHelperFile().getPath();
				IFileContent content = factory.instantiate( sLocation );
				if ( content != null )
					content.update( m_sNewName, m_sOldName );
			}
			else
			{
				IFileContent from = factory.instantiate( m_file.getPath() );
				if ( from != null )
					from.update( m_sNewName, m_sOldName );
			}
		}
	}

	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUpdateContents action = new ActionUpdateContents( this );
		action.setFile( sFileName );
		return action;
	}
}
