package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.util.Stack;

/**
 * A simple class to apply and undo any IAction instance within a bulk operation register.
 **/
	
public class ActionMgr
{
	/**
	 * Applied undoable actions, undone in reverse order on failure
	 **/
	Stack m_undoStack;
	
	/**
	 * If true, exceptions thrown by an action are collected instead of rethrown
	 **/
	boolean m_bKeepGoing;

	/**
	 * Constructor inits the undo stack
	 **/
	public ActionMgr()
	{
		m_undoStack   = new Stack();
		m_bKeepGoing = false;
	}

	/**
	 * If true, then this will ignore exceptions
	 **/
	public void setKeepGoing(boolean b ) { m_bKeepGoing = b; }
	
	/**
	 * Applies one action and records it for undo; any failure undoes everything recorded so far in
	 * reverse order and is rethrown as a ClearCaseException built from sbMessage, which the caller
	 * owns and which keeps growing.
	 */
	public void apply(IAction action, IActionMonitor monitor, StringBuffer sbMessage)
	throws ClearCaseException
	{
		try
		{
			if ( action.cancelable() )
				monitor.checkCancel();
			try
			{
				// A non-undoable action empties the stack, so later failures cannot roll back past
				// it.
				action.apply( monitor );
				if ( !action.undoable() ) 
					this.clear();
			}
			catch(Exception e)
			{
				// With keep-going set, the error text is appended to sbMessage and the loop
				// continues; note the action is still pushed below if undoable.
				if ( this.m_bKeepGoing )
				{
					if ( e != null && e.toString().length() != 0 )
					{
						sbMessage.append(e.toString());
						sbMessage.append("\n");
					}
				}
				else
					throw e;
			}
			finally
			{
				// Runs even when apply threw, so a partly applied undoable action is undone too;
				// actions guard this with m_bComplete.
				if ( action.undoable() ) m_undoStack.push( action );
			}
		}
		catch(RationalCMInterruptedException e)
		{
			// Cancel undoes all recorded actions before the interruption propagates.
			this.cancel(monitor);
			throw e;
		}
		/**
		 * Client server issues for nested exceptions
		 **/
		catch(RationalTestRemoteException e)
		{
			String sNestedMessage = e.getNestedExceptionMessage();
			if ( sNestedMessage != null && sNestedMessage.length() != 0 )
			{
				sbMessage.append(" ");
				sbMessage.append(sNestedMessage);
			}
			this.fail(monitor);
			throw new ClearCaseException(new String(sbMessage));
		}			
		/**
		 * Throws the appropriate message and undos them. The last throw
		 * should have generated a more detailed message.
		 **/
		catch(ClearCaseException e)
		{
			// An empty exception gets the generic message so the caller never sees a blank error.
			if ( e.isEmpty() )
				sbMessage.append( Message.fmt("cm.actionmgr.generic") );
			else
				sbMessage.append(e.toString());
			this.fail(monitor);
			throw new ClearCaseException(new String(sbMessage));
		}
		catch(Exception e)
		{
			sbMessage.append( Message.fmt("cm.actionmgr.generic") );
			if ( e != null )
			{
				sbMessage.append(" ");
				sbMessage.append(e.toString());
			}
			this.fail(monitor);
			throw new ClearCaseException(new String(sbMessage));
		}
	}
	
	/**
	 * Undos all actions and resets the stack.
	 **/
	public void cancel(IActionMonitor monitor)
	{
		undoActions(monitor);
	}
	
	public void clear()
	{
		// Drops recorded actions without undoing them.
		m_undoStack = new Stack();
	}

	/**
	 * Undos all actions and resets the stack. No feedback as we are in an error state.
	 * Stops at the first undo that throws.
	 **/
	private void undoActions(IActionMonitor monitor)
	{
		// The size is taken once because pop shrinks the stack; each pop also removes the action,
		// so the stack ends empty unless an undo throws.
		int nCount = m_undoStack.size();
		for ( int i = 0; i < nCount; ++i )
		{
			IAction action = (IAction)m_undoStack.pop();
			if ( action.undoable() == true )
			{
				try
				{
					action.undo(monitor);
				}
				catch(Exception e)
				{
					// A failing undo stops the rollback, leaving older actions on the stack and
					// not undone.
					return;
				}
			}
		}
	}
	
	/**
	 * Undos actions after a failure
	 **/
	private void fail(IActionMonitor monitor)
	{
		undoActions(monitor);
	}
}
