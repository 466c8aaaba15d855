/*
 * Updates m_file from ClearCase, but only when ClearCase is installed, the path is not in a
 * dynamic view and the file is under CM; in every other case nothing happens.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class ActionUpdate extends ActionBase implements IAction
{
	/**
	 * Creation from a prototype
	 **/
	public ActionUpdate( ActionUpdate action )
	{
	}
	
	/**
	 * Creation from a file
	 **/
	public ActionUpdate()
	{
	}
	
	/**
	 * IAction
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		boolean bInstalled = ClearCase.isClearCaseInstalled();
		String sPath = m_file.getPath();
		// The installed check comes first, so when ClearCase is missing the && skips the
		// isDynamicView call.
		if ( bInstalled && !ClearCase.getInstance().isDynamicView( sPath ) )
		{
			ClearCaseState state = ClearCase.getInstance().getState( sPath );
			if ( state.isUnderCM() )
			{
				String sFeedback = Message.fmt("wsw.feedback_update", m_file.getName() );
				feedback.verbose( sFeedback );
				ClearCase.getInstance().update( sPath );
			}
		}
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
	public boolean undoable()
	{
		// Returning false makes ActionMgr clear its undo stack after a successful apply, so
		// actions applied earlier can no longer be undone.
		return false;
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
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUpdate action = new ActionUpdate( this );
		action.setFile( sFileName );
		return action;
	}
}
