package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * The action for conditional checkins. Only checks in if necessary.
 */
public class ActionCheckinIfNecessary  extends ActionBase implements IAction
{
    private String m_sComment;
    /**
     * Stays null unless a state is given, in which case apply asks ClearCase for the current
     * state.
     */
    private ClearCaseState m_state = null;

    // =		=		=		=		=		=		=		=		=		=		=		=

    /** Copy constructor */
    public ActionCheckinIfNecessary( ActionCheckinIfNecessary action )
    {
        m_sComment = action.m_sComment;
        // The stored state is shared with the copy, so clones made from a prototype with a preset
        // state use that state for every file.
        m_state = action.m_state;
    }

    /**
     * Constructs an action object for conditional checkins.
     */
    public ActionCheckinIfNecessary( String sComment, ClearCaseState toState )
    {
        m_sComment = sComment;
        // A null state leaves m_state null, so apply looks the state up later.
        if( toState != null )
        {
            m_state = toState;
        }
    }

    /**
     * Constructs an action object for conditional checkins.
     */
    public ActionCheckinIfNecessary( String sComment )
    {
        m_sComment = sComment;
    }

    // =		=		=		=		=		=		=		=		=		=		=		=

    /**
     * Implements IAction, for Java API contract
     * @param feedback
     * @throws ClearCaseException
     */
    public void apply( IActionMonitor feedback ) throws ClearCaseException
    {
        if( m_state == null )
        {
            // The state is looked up once and kept; a second apply on the same object reuses it.
            m_state = ClearCase.getInstance().getState( m_file.getPath() );
        }
        boolean bInstalled = ClearCase.isClearCaseInstalled();
        // When ClearCase is not installed the action does nothing and raises no error.
        if( !bInstalled )
        {
            // ClearCase unavailable: ignore.
        }
        else
        {
            String sPath = m_file.getAbsolutePath();
            if( m_state.isCheckedOutSelf() )
            {
                String sFeedback = Message.fmt( "cm.actioncheckinifnecessary.feedback_checking_in", m_file.getName() );
                feedback.verbose( sFeedback );
                ClearCase.getInstance().checkin( sPath, m_sComment );
            }
        }
    }

    /** Return true if the operation can be degraded to non-execution */
    public boolean cancelable()
    {
        return false;
    }

    /** Return true if the operation can be undone */
    public boolean undoable()
    {
        return false;
    }

    /** Does nothing. */
    public void undo( IActionMonitor feedback ) throws ClearCaseException {}

    /**
     * Copies this ActionCheckinIfNecessary object and its members into an object
     * having the same parameters but with a different file name.
     * @param sFileName name of file to perform action on.
     * @returns ActionCheckinIfNecessary action for the given file.
     */
    public IAction cloneFromPrototype( String sFileName )
    {
        ActionCheckinIfNecessary action = new ActionCheckinIfNecessary( this );
        action.setFile( sFileName );
        return action;
    }
}
