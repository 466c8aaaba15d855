package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

public class ActionRename extends AbstractActionRename implements IAction
{
	public ActionRename(String sOldName, String sNewName)
	{
		super(sOldName, sNewName);
	}
	
	public ActionRename(ActionRename action)
	{
		super(action.m_sOldName, action.m_sNewName);
	}

	/**
	 * IChangeAction if there was an error, the action will be undone. 
	 * If you wish to override it, then do the work your self.
	 **/
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		String sFeedback = Message.fmt("wsw.feedback_renaming", m_file.getName());
		feedback.verbose( sFeedback );

		/**
		 * Get the path
		 **/
		String sRenameTo = getNewPath( m_file.getPath(), m_sOldName, m_sNewName );

		/**
		 * Rename the file to the new path
		 **/
		rename(m_file.getPath(), sRenameTo);
	}

	/**
	 * IChangeAction undo the move. no feedback last one in is first one out.
	 **/
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
		/**
		 * Undo the move
		 **/
		String sFeedback = Message.fmt("wsw.feedback_undorenaming", m_file.getName());
		feedback.verbose( sFeedback );
		// Only undoes a rename that completed; m_file already holds the new path then.
		if ( this.m_bComplete )
		{
			String sOriginalPath = getNewPath( m_file.getPath(), m_sNewName, m_sOldName );
			rename( m_file.getPath(), sOriginalPath );
		}
	}

	/** 
	 * As a dynamic view can only do state changes via a local name change, this routine will kind of
	 * cheat and get around the prob. of synchronizing the state of a file and its name when the name
	 * being moved already exists.
	 **/
	void renameDynamicViewPrivate(String sFrom, String sTo)
	{
		File temp = null;
		FileEx from =  new FileEx(sFrom);
		FileEx to = new FileEx(sTo);
		try
		{
			/**
			 * Create a temp file
			 **/
			temp = File.createTempFile("rft", "tem", from.getParentFile());
			temp.delete();
			// Moving through the temp name avoids clashing with a target that already exists.
			boolean bMoved = from.renameTo(temp );
			/**
			 * Move the file through the temp name to its target
			 **/
			if ( bMoved && !temp.renameTo( to ) )
			{
				temp.renameTo( from );
				throw new ClearCaseException( Message.fmt("action.rename.io") );
			}
		}
		catch(IOException e)
		{
			String sMessage = Message.fmt("action.rename.io");
			sMessage +=  e.toString();
			throw new ClearCaseException( sMessage );
		}
	}

	/**
	 * To a new name for the file. Caution this assumes a rename will work in a standard ClearCase
	 * environment.
	 * @param sFrom Original name
	 * @param sTo   Requested new name
	 * @exception ClearCaseException Generic exception
	 **/
	void rename(String sFrom, String sTo) throws ClearCaseException
	{
		boolean bRes = true;
		ClearCaseState state = ClearCase.getInstance().getState( sFrom );
		// Paths outside a view are renamed as plain files.
		if ( state.isInView() )
		{
			if ( ClearCase.getInstance().isDynamicView(sFrom) )
			{
				if ( state.isUnderCM() )
				{
					if ( state.isCheckedOutSelf() )
					{
						// A self checkout in a dynamic view needs both the CM rename and the local
						// move so state and name stay in step.
						ClearCase.getInstance().rename( sFrom, sTo );
						renameDynamicViewPrivate(sFrom, sTo);
					}
					else
					{
						ClearCase.getInstance().rename( sFrom, sTo );
					}
				}
				else
				{
					/**
					 * The .vp state will not update to checkedoutother on a rename
					 * to a .pvt.
					 **/
					renameDynamicViewPrivate(sFrom, sTo);
				}
			}
			else if ( state.isUnderCM() )
			{
				ClearCase.getInstance().rename( sFrom, sTo );
			}
			else
			{
				FileEx from =  new FileEx(sFrom);
				bRes = from.renameTo( new File( sTo ) );
			}
		}
		else
		{
			FileEx from =  new FileEx(sFrom);
			bRes = from.renameTo( new File( sTo ) );
		}
		// bRes only turns false for the plain file renames; CM renames signal failure by throwing.
		if ( bRes )
		{
			// m_file follows the file so undo and later actions use the new path.
			m_file = new FileEx( sTo );
			m_bComplete = true;
		}
		else
		{
			m_bComplete = false;
			String sMessage = Message.fmt("action.rename.io");
			throw new ClearCaseException( sMessage );
		}
	}
	public boolean cancelable()
	{
		// Not cancelable, so ActionMgr does not check for cancel before it.
		return false;
	}
	public boolean undoable()
	{
		return true;
	}
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionRename action = new ActionRename( this );
		action.setFile( sFileName );
		return action;
	}
}
