package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

/**
 * Checks in a file, adding it to source control first if it is not under control, and removing
 * certain empty files instead of checking them in.
 */
public class ActionCheckin extends AbstractActionAddRemove implements IAction
{
    // =     =     =     =     =     =     =     =     =     =     =     =
    private String m_sComment;

    // =     =     =     =     =     =     =     =     =     =     =     =
    public ActionCheckin( String sComment )
    {
        // The comment is passed unchanged to the checkin call.
        m_sComment = sComment;
    }

    /** Copy constructor */
    public ActionCheckin( ActionCheckin action )
    {
        // The file is not copied; cloneFromPrototype sets it on the copy.
        m_sComment = action.m_sComment;
    }

    // =     =     =     =     =     =     =     =     =     =     =     =

    /**
     * Handle removal failure by restoring the file to a checked-out state.
     */
    protected void cleanupRemoveFailed()
    {
        ClearCase cc = ClearCase.getInstance();
        String sLocation = m_file.getPath();
        // If the failed removal left the file missing, an update brings it back before the
        // checkout.
        if( !m_file.exists() )
        {
            cc.update( sLocation );
        }
        // Restores the checked-out state so the user's work is not left checked in or lost after a
        // failed removal.
        cc.checkout( sLocation, "", true, false, true, true );
    }

    // =     =     =     =     =     =     =     =     =     =     =     =

    /**
     * @param feedback
     */
    public void apply( IActionMonitor feedback ) throws ClearCaseException
    {
        String sLocation = m_file.getPath();
        String sSuffix = FileManager.getFileSuffix( m_file.getPath() );
        // The type code selects which empty files are removed rather than checked in.
        int nType = FileManager.getFileType( sSuffix );
        ClearCase cc = ClearCase.getInstance();

        ClearCaseState state = cc.getState( sLocation );
        // Files not yet under control are only added here, not checked in.
        if( !state.isUnderCM() )
        {
            addToClearCase( m_file, "", false );
        }
        else if( m_file.length() == 0 && (nType == FileManager.VERIFICATION_POINT || nType == FileManager.VP_IMAGE) )
        {
            // Empty files of these types are removed instead of checked in
            String sFeedback = Message.fmt( "wsw.feedback_remove", m_file.getName() );
            feedback.verbose( sFeedback );

            boolean bRemoveFailed = false;
            try
            {
                // Any exception from the removal is caught so cleanup can run before one
                // ClearCaseException is thrown.
                removeInternal( sLocation );
            }
            catch( Exception e )
            {
                bRemoveFailed = true;
            }
            if( bRemoveFailed )
            {
                cleanupRemoveFailed();
                String sError = Message.fmt( "wsw.checkin.remove_failed", m_file.getName() );
                throw new ClearCaseException( sError );
            }
        }
        else if( state.isCheckedOutSelf() )
        {
            String sFeedback = Message.fmt( "wsw.feedback_checking_in", m_file.getName() );
            feedback.verbose( sFeedback );

            // Only files checked out by this view are checked in; all other states fall through
            // without action.
            cc.checkin( sLocation, m_sComment );
        }
    }
    /** Return true if the operation can be undone */
    public boolean undoable()
    {
        return false;
    }
    /**
     * Undo method. Not supported.
     * @param feedback
     */
    public void undo( IActionMonitor feedback ) throws ClearCaseException
    {
    }


    /** Return true if (from user's perspective) the operation can be degraded to non-execution */
    public boolean cancelable()
    {
        return false;
    }

    /**
     * Copies this ActionCheckin object and its members into an object having
     * the same parameters but with a different file name.
     * @param sFileName name of file to perform action on.
     * @returns ActionCheckin action for the given file.
     */
    public IAction cloneFromPrototype(String sFileName)
    {
        ActionCheckin action = new ActionCheckin( this );
        action.setFile( sFileName );
        return action;
    }
}
