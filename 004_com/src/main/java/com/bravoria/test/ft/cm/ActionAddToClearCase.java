package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

/*
 * Deals with actions that add a file to ClearCase
 * 
 */
public class ActionAddToClearCase extends AbstractActionAddRemove implements IAction
{
	private String 		m_sComment;
	private boolean		m_bReservedCheckedOut;

	/*
	 * Returns true indicating that the action can be undone.
	 * 
	 * @return true if the action can be undone; false otherwise.
	 */
	public boolean undoable()
	{
		return true;
	}

	/*
	 * Returns true indicating that the action can be canceled.
	 * 
	 * @return true if the action can be canceled; false otherwise.
	 */
	public boolean cancelable()
	{
		return true;
	}

	// constructor - just set the values
	public ActionAddToClearCase(String sComment)
	{
		this ( sComment, false );
	}

	// constructor - just set the values
	public ActionAddToClearCase(String sComment, boolean bReserved)
	{
		m_sComment	= sComment;	
		m_bReservedCheckedOut = bReserved;	
	}

	// clone constructor - just set the values
	public ActionAddToClearCase(ActionAddToClearCase action)
	{
		m_sComment	= action.m_sComment;	
		m_bReservedCheckedOut = action.m_bReservedCheckedOut;	
	}

	/**
	 * Executes the action by adding the file to ClearCase.
	 * 
     * @param feedback The monitor which will receive feedback during execution.
     * @throws ClearCaseException the addition did not occur for some reason.
	 */
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		if ( ! m_file.exists() ) 
		{
			throw new ClearCaseException(Message.fmt("cm.addtoclearcase.exists", m_file.getPath()));
		}
		ClearCaseState state = ClearCase.getInstance().getState(m_file.getPath());
		// A file already under CM is a no-op and m_bComplete stays false, so a later undo does
		// nothing.
		if (state.isUnderCM()) return;  // no work and no state change needed, so we are done
		String sFeedback = Message.fmt("wsw.feedback_adding_file", m_file.getName());
	    feedback.verbose(sFeedback);

	    // Verify this is not a UCM multistream operation
		boolean bMulti = ClearCase.getInstance().isModelMultiStream(m_file.getPath());
		// UCM multistream models are rejected before any ClearCase change is made.
		if (bMulti)
			{
				String sMessage = Message.fmt("wsw.cm.multistream_not_supported");
				throw new ClearCaseException(sMessage);
			}
		
        addToClearCase( m_file, m_sComment, true );
		// Set only after the add succeeded; undo relies on it.
		m_bComplete = true;
	}

    /**
     * Reverses the effect of an earlier execution of this action.
     * <p>
     * This backs up the file, removes it from ClearCase, then copies the
     * backup file over the file to be deleted.
     * 
     * @param feedback The monitor which will receive feedback during execution.
     * @throws ClearCaseException The execution did not occur for some reason.
     */
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
	    // Give feedback
		String sFeedback = Message.fmt("wsw.feedback_removing_file", m_file.getName());
	    feedback.verbose(sFeedback);

		// The feedback message above is still sent when there is nothing to undo.
		if (!m_bComplete) return;		// nothing to do
	    // Copy the file
        FileEx fileEx = new FileEx(m_file.getPath());
        // The content is kept in a ".copy" sibling because removal from CM deletes the file on
        // disk.
        FileEx copyEx = new FileEx(fileEx.getPath()+".copy");
        
        try {
            fileEx.copyTo(copyEx);
        }
        catch (IOException e) {
            String sMessage = Message.fmt("cm.actionadd.io", m_file.getPath());
            sMessage += e.toString();
            throw new ClearCaseException(sMessage);
        }
			
		// Remove the file
		removeFromClearCase( feedback );
		
        // Copy file back
        try {
            // Restores the working file so undoing an add keeps the user's content and only drops
            // CM tracking.
            copyEx.copyTo(fileEx);
        }
        catch (IOException e) {
            String sMessage = Message.fmt("cm.actionadd.io", m_file.getPath());
            sMessage += e.toString();
            throw new ClearCaseException(sMessage);
        }

		// Delete copy
        copyEx.delete();
	}

	/**
	 * Clones the action.
	 * <p>
	 * Creates a copy of the action for the given file. The completion state is not copied.
	 */
	public IAction cloneFromPrototype(String sFileName)
	{
		// The copy constructor copies the comment and reserved flag only, so the clone starts
		// incomplete.
		ActionAddToClearCase action = new ActionAddToClearCase(this);
		action.setFile(sFileName);
		return action;
	}
	
	/*
	 * Allows reserved checkout to be applied to an add.
	 */
	protected boolean isReservedCheckout( )
	{
		return m_bReservedCheckedOut;	
	}
}
