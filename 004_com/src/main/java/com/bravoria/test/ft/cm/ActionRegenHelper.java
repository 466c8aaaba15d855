package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Action used within the bulk RecreateHelper workflow to regenerate a script helper.
 **/

public class ActionRegenHelper extends ActionBase implements IAction
{
	FtDebug debug = new FtDebug("cm");

	/**
	 * Script whose helper is regenerated
	 **/
	ScriptDefinition m_scriptDef;

	/**
	 * Client used to recreate the helper
	 **/
	rational_ft_client m_rational_ft_client;

	/**
	 * Construct from a prototype
	 **/
	public ActionRegenHelper(ActionRegenHelper action)
	{
		m_scriptDef          = action.m_scriptDef;
		m_rational_ft_client = action.m_rational_ft_client;
	}
	
	/**
	 * Construct by SD
	 **/
	public ActionRegenHelper(ScriptDefinition sd, rational_ft_client client )
	{
		m_scriptDef = sd;
		m_rational_ft_client = client;
	}

	/**
	 * IAction
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		// m_file is set by cloneFromPrototype; apply on a prototype built by the constructors
		// alone has no file.
		String sPath = m_file.getPath();
		ClearCaseState state = ClearCase.getInstance().getState( sPath );
		
		/**
		 * Regenerate a missing helper
		 **/
		if ( !m_file.exists() )
		{
			// The helper can only be written after a checkout by this view.
			if ( !state.isCheckedOutSelf() )
			{
				ClearCase.getInstance().checkout( sPath, "", true, false, true, true );
			}
			m_rational_ft_client.recreateHelper( m_scriptDef.getScriptName() );
		}

		/**
		 * For regens we need to check that there are no differences between
		 * local and remote
		 **/
		if ( !state.isUnderCM() )
			return;
		boolean bIsLatest = ClearCase.getInstance().isLatest( sPath );
		// Regenerates when the view copy is not the latest or when CheckinState reports 2.
		if ( bIsLatest == false || CheckinState.getInstance().getState() == CheckinState.MERGED )
		{
			try
			{
				if ( !state.isCheckedOutSelf() )
				{
					ClearCase.getInstance().checkout( sPath, "", true, false, true, true );
				}
				if ( bIsLatest == false )
				{
					// Discards the current checkout, refreshes to the latest version, then checks
					// out again so the regenerated helper is based on it.
					ClearCase.getInstance().uncheckout( sPath );
					ClearCase.getInstance().update(sPath);
					ClearCase.getInstance().checkout( sPath, "", false, false, true, true );
				}
					
				m_rational_ft_client.recreateHelper( m_scriptDef.getScriptName() );
			}
			catch(Exception e)
			{
				String sMessage = Message.fmt("actionregenhelper.merge_helper_failed");
				sMessage = sMessage + e.toString();
				// Every failure in this block, including ClearCaseException, is rethrown with the
				// merge message plus the cause text.
				throw new ClearCaseException(sMessage);
			}
		}
	}

	/**
	 * IAction
	 **/
	public boolean cancelable()
	{
		return true;
	}

	/**
	 * IAction
	 **/
	public boolean undoable()
	{
		// Reported undoable so ActionMgr keeps it on the stack, though undo does nothing.
		return true;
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
		ActionRegenHelper action = new ActionRegenHelper( this );
		action.setFile( sFileName );
		return action;
	}
}
