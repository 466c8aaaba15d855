/*
 * Gives up our own checkout of m_file while keeping its local contents in a new keep file, and
 * undo reverses this by checking out again and restoring the latest keep file. apply reads the
 * ClearCase state once and then takes one of two paths: under CM it copies the file to the keep
 * file and uncheckouts, and outside CM it renames the file to the keep file. Only an apply that
 * runs to the end sets m_bComplete, and undo does nothing until it is set.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class ActionUncheckout extends ActionBase implements IAction
{
	/**
	 * ClearCase/ClearAdvice
	 **/
	ClearCase cc = ClearCase.getInstance();

	/**
	 * Creation from a prototype
	 **/
	public ActionUncheckout( ActionUncheckout action )
	{
	}
	
	/**
	 * Creation from a file
	 **/
	public ActionUncheckout()
	{
	}
	
	/**
	 * IAction
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		String sLocation = m_file.getPath();
		try
		{
			ClearCaseState state = cc.getState( sLocation );
			String sFeedback = Message.fmt("wsw.feedback_unchecking_out", m_file.getName());
			feedback.verbose( sFeedback );
	
			FileEx origFile = new FileEx(sLocation);
			FileEx keepFile = origFile.makeNewKeepFile();
			
			/**
			 * Uncheckout and re checkout if no local file
			 **/
			if ( !origFile.exists()  && state.isCheckedOutSelf() )
			{
				// The reservation flag comes from the state read before the uncheckout and is
				// passed to the new checkout.
				boolean bReserved = state.isCheckedOutSelfReserved();
				
				cc.uncheckout(sLocation);
				cc.checkout(sLocation, "", true, bReserved, true, true );
			}
			if ( state.isUnderCM() )
			{
				try
				{
					/**
					 * We save a copy. Save will throw if there will be any probelms, possibly
					 * when the CC state used the same warning dialog.
					 **/
					origFile.copyTo(keepFile);
				}
				catch(Exception e)
				{
					throw new ClearCaseException(Message.fmt("wsw.failed_unchecking_out_copy", m_file.getAbsolutePath()));
				}
					
				/**
				 * Undo our own checkout once the copy is kept
				 **/
				if ( state.isCheckedOutSelf() )
					cc.uncheckout( sLocation );
			}
			else
			{
				// Outside CM the file itself is moved aside as the keep file, so the original path
				// is empty afterwards.
				boolean brc = origFile.renameTo( keepFile );
				if ( !brc )
				{
					throw new ClearCaseException(Message.fmt("wsw.failed_unchecking_out_rename", m_file.getAbsolutePath()) );
				}
			}
			m_bComplete = true;
		}
		catch(ClearCaseException e)
		{
			// A ClearCaseException is rethrown as it is so its specific message is kept; any other
			// exception becomes a generic message naming the absolute path.
			throw e;
		}
		catch(Exception e)
		{
			throw new ClearCaseException(Message.fmt("wsw.failed_unchecking_out", m_file.getAbsolutePath()));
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
		return true;
	}
	
	/**
	 * IAction
	 **/
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
		if ( this.m_bComplete == true )
		{
			String sLocation = m_file.getPath();
			ClearCaseState state = cc.getState(sLocation);
			// Undo runs only when the file is under CM and no longer checked out by us. It checks
			// out again, deletes the current file and renames the latest keep file back into its
			// place.
			if ( state.isUnderCM() && state.isCheckedOutSelf() == false )
			{
				cc.checkout( sLocation, "", false, false, true, true );
				m_file.delete();
				FileEx fileEx = new FileEx(m_file);
				FileEx keepfile = fileEx.getLatestKeepFile(); 
				if ( keepfile != null )
				{
					keepfile.renameTo( m_file );
					String sFeedback = Message.fmt("wsw.feedback_cancel_uncheck_out", m_file.getName());
					feedback.verbose( sFeedback );
				}
			}
		}
	}

	/**
	 * IAction
	 **/
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUncheckout action = new ActionUncheckout( this );
		action.setFile( sFileName );
		return action;
	}
}
