/*
 * Deletes the most recent keep file of a file under CM and does nothing for other files. The
 * action is not cancelable, so ActionMgr runs no cancel check before it. It is not undoable
 * either, so ActionMgr clears its undo stack once it succeeds, and the deleted keep file cannot be
 * restored.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;

public class ActionUncheckoutCleanup extends ActionBase implements IAction
{
	/**
	 * Creation from a prototype
	 **/
	public ActionUncheckoutCleanup( ActionUncheckoutCleanup action )
	{
	}
	
	/**
	 * Creation from a file
	 **/
	public ActionUncheckoutCleanup()
	{
	}
	
	/**
	 * IAction
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		ClearCase cc = ClearCase.getInstance();
		ClearCaseState state = cc.getState( m_file.getPath() );
		
		if ( state.isUnderCM() )
		{
			FileEx fileEx = new FileEx( m_file.getPath() );
			FileEx keepFile = fileEx.getLatestKeepFile();
			if ( keepFile != null )
				keepFile.delete();
		}
	}
	
	/**
	 * IAction
	 **/
	public boolean cancelable()
	{
		return false;
	}
	
	/**
	 * IAction
	 **/
	public boolean undoable()
	{
		return false;
	}
	
	/**
	 * IAction
	 **/
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
	}

	/**
	 * IAction
	 **/
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUncheckoutCleanup action = new ActionUncheckoutCleanup( this );
		action.setFile( sFileName );
		return action;
	}
}
