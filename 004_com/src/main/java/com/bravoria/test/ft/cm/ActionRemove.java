package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ActionRemove extends AbstractActionAddRemove implements IAction
{
	/**
	 * Debugging
	 **/
	private static FtDebug debug = new FtDebug("cm");
	
	/**
	 * How the file is removed
	 **/
	int m_nHow;
	
	/**
	 * Constructor
	 **/
	public ActionRemove(int nHow)
	{
		m_nHow = nHow;
	}
	public ActionRemove(ActionRemove action)
	{
		m_nHow = action.m_nHow;
	}

	/**
	 * Removes the file at the given path
	 **/
	public void remove(String sPath, IActionMonitor feedback) throws ClearCaseException
	{
		// This local hides the static debug field.
		FtDebug debug = new FtDebug("cm");
		
		File file = new File(sPath);
		if ( ClearCase.isClearCaseInstalled() )
		{
			if(debug.DEBUG) debug.debug("Remove");
			// m_nHow 1 removes under CM or deletes locally, 3 empties the file in place after a
			// checkout, anything else goes through the delete hook.
			if ( m_nHow == ICMTransaction.RMNAME_FROM_CLEARCASE )
			{	
				ClearCaseState state = new ClearCaseState(1);
				
				/**
				 * NEVER check out if under cm. We cannot commit to the helpers. So if the file
				 * is under cm and the option is to remove, we will ALWAYS delete.
				 **/
				state = ClearCase.getInstance().getState( sPath );
				// Under CM the element is removed rather than checked out, since helpers are never
				// committed.
				if ( state.isUnderCM() )
					this.removeInternal(sPath);
				else
					file.delete();
			}
			else if ( m_nHow == ICMTransaction.MARK_FOR_CLEARCASE_RMNAME )
			{
				try
				{
					CMFileTransaction filecm = new CMFileTransaction(sPath);
					filecm.checkoutIfNecessary("", true, false);
				}
				catch(Exception e)
				{
					throw new ClearCaseException(Message.fmt("cm.action_remove.checkout", sPath));
				}
				try
				{
					// Deleting then recreating leaves an empty file, marking it removed while
					// keeping it under CM.
					file.delete();
					file.createNewFile();
				}
				catch(Exception e)
				{
					throw new ClearCaseException(Message.fmt("cm.action_remove.failed_mark",sPath));
				}
			}
			else
			{
				deleteUsingDeleteHook(file);
			}
		}
		else
		{
			// Without ClearCase the m_nHow value is ignored.
			deleteUsingDeleteHook(file);
		}
		
		if ( feedback != null )
			feedback.verbose(Message.fmt("cm.filecm.remove.message",file.getPath()));
	}

	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		this.remove(m_file.getPath(), feedback);
	}
	
	public boolean cancelable()
	{
		return true;
	}
	public boolean undoable()
	{
		// Not undoable, so ActionMgr clears the undo stack after applying this action.
		return false;
	}
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
	}

	public IAction cloneFromPrototype(String sFileName)
	{
		ActionRemove action = new ActionRemove( this );
		action.setFile( sFileName );
		return action;
	}

	/**
	 * Delete resources using the delete hook, so the delete goes through the
	 * Eclipse workspace when the resource belongs to it.
	 * @param file file to be deleted
	 */
	private void deleteUsingDeleteHook(File file)
	{
		org.eclipse.core.resources.IWorkspace workspace = null;
		try
		{
			workspace = org.eclipse.core.resources.ResourcesPlugin.getWorkspace();
		}
		catch(IllegalStateException e)
		{
			// no workspace: the command line runs outside Eclipse
		}
		org.eclipse.core.resources.IResource resource = null;
		org.eclipse.core.runtime.IPath path = 
			new org.eclipse.core.runtime.Path(file.getAbsolutePath());
		try
		{
			// Directories must be looked up as containers; a file lookup would not find them.
			if(workspace == null)
				resource = null;
			else if(!file.isDirectory())
			{
				/*
				 * If it is a file, then grab the instance of this file
				 */
				resource = workspace.getRoot().getFileForLocation(path);
			}
			else
			{
				/*
				 * If it is a directory grab the instance of this container
				 */
				resource = workspace.getRoot().getContainerForLocation(path);
			}
			
			// A null resource means the path is outside the workspace, so a plain delete is used.
			if(resource != null)
			{
				/*
				 * If the resource was found in the workspace 
				 * then delete it using the delete hook
				 */
				resource.delete(true,null);
			}
			else
			{
				/*
				 * If the resource was never found as part of the 
				 * Eclipse workspace do the delete as usual
				 */
				file.delete();
			}
		}
		catch(Exception e)
		{
			/*
			 * If there are any issues deleting the resource
			 */
			debug.stackTrace("Error in deleting using delete hook", e, 2);
		}
	}
}
