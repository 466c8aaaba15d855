/*
 * Checks a file out of ClearCase for the current view, adding it to source control first when it
 * is not yet under control. apply reads the file's state and returns at once if this view already
 * has it checked out. Otherwise it adds the file if needed and, when asked to replace a hijacked
 * file, copies the working file into a fresh keep file and deletes it. Only then does it check the
 * file out, and on a ClearCaseException the keep file is put back. undo reverses a completed
 * apply: it cancels the checkout, may restore the keep file, and removes the file from source
 * control again if apply added it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.IOException;

/**
 * Performs an unconditional checkout, adding the file to source control
 * first if it is not yet under control.
 */
public class ActionCheckout extends AbstractActionAddRemove implements IAction
{
        /**
         * When true, apply saves the working file into a keep file and deletes it before checking
         * out.
         */
        private boolean m_bReplaceHijacked;
        private String  m_sComment;
        private boolean m_bReserved;
        private boolean m_bConvertHijackToCheckout;
        private boolean m_bPreserveTime;
        /**
         * Set by apply only when it added the file to source control; undo reads it to decide
         * whether to remove the file again.
         */
        private boolean m_bAdded;
        /**
         * Keep file holding the working file's prior content; while it is non-null, a failed apply
         * or an undo with hijack conversion renames it back over the working file.
         */
        private FileEx  m_keepFileEx = null;

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /** Copy constructor */
        public ActionCheckout( ActionCheckout action )
        {
                m_sComment                      = action.m_sComment;
                m_bReserved                     = action.m_bReserved;
                m_bConvertHijackToCheckout      = action.m_bConvertHijackToCheckout;
                m_bPreserveTime                 = action.m_bPreserveTime;
                m_bReplaceHijacked              = action.m_bReplaceHijacked;
            // Each clone starts with m_bAdded false, so an undo removes only what that clone's own
            // apply added; m_keepFileEx is not copied and starts as null.
            m_bAdded                        = false;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        public ActionCheckout( String sComment, boolean bConvertHijackToCheckout, boolean bReplaceHijacked, boolean bReserved, boolean bPreserveTime )
        {
                m_sComment                      = sComment;
                m_bReserved             = bReserved;
                m_bConvertHijackToCheckout      = bConvertHijackToCheckout;
                m_bPreserveTime                 = bPreserveTime;
            m_bReplaceHijacked      = bReplaceHijacked;
            m_bAdded                        = false;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * @param feedback
         */
        public void apply( IActionMonitor feedback ) throws ClearCaseException
        {
                // Every step sits inside this try, so a ClearCaseException from the add, the
                // keep-file copy or the checkout reaches the restore logic below.
                try
                {
                        ClearCase cc = ClearCase.getInstance();
                        String sLocation = m_file.getPath();
                        ClearCaseState state = cc.getState( sLocation );
                        if( state.isCheckedOutSelf() )
                            {
                                // Returning here leaves m_bComplete unset, so undo will not cancel
                                // a checkout that existed before this action ran.
                                return; // nothing to do
                            }

                        if( !state.isUnderCM() )
                        {
                                String sFeedback = Message.fmt( "cm.actioncheckout.feedback_adding", m_file.getName() );
                                feedback.verbose( sFeedback );
                                addToClearCase( m_file, "", false );
                            // Recorded so undo can take the file back out of source control.
                            m_bAdded = true;
                        }
                                String sFeedback = Message.fmt( "cm.actioncheckout.feedback_checking_out", m_file.getName() );
                        feedback.verbose( sFeedback );

                        if(m_bReplaceHijacked)
                        {
                            // The keep file is created first and the working file is deleted only
                            // after the copy succeeds.
                            FileEx fileEx = new FileEx( m_file );
                            m_keepFileEx = fileEx.makeNewKeepFile();
                            try
                            {
                                fileEx.copyTo ( m_keepFileEx );
                                fileEx.delete();
                            }
                            catch(IOException e)
                            {
                                // The keep file may be incomplete, so it must not replace the working file.
                                m_keepFileEx = null;
                                // The IOException becomes a ClearCaseException, and the outer
                                // catch rethrows it without restoring anything because
                                // m_keepFileEx is now null.
                                String sMessage = Message.fmt( "cm.actioncheckout.io", m_file.getPath() );
                                sMessage += " ";
                                sMessage += e.toString();
                                throw new ClearCaseException( sMessage );
                            }
                        }

                        // Runs even on the path that just added the file, so a newly added file
                        // also ends up checked out.
                        cc.checkout( sLocation, m_sComment, m_bConvertHijackToCheckout, m_bReserved, true, m_bPreserveTime );
                }
            catch(ClearCaseException e)
            {
                if(m_keepFileEx != null)
                {
                    // Whatever the failed checkout left at the path is deleted, then the saved
                    // content is renamed back into place.
                    m_file.delete();
                    m_keepFileEx.renameTo(m_file);
                }
                throw e;
        }

                // Set only after every step has succeeded; an early return or any exception leaves
                // it unset.
                m_bComplete = true;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * @param feedback
         */
        public void undo( IActionMonitor feedback ) throws ClearCaseException
        {
                // Without a completed apply there is nothing of this action's to undo.
                if( m_bComplete )
                {
                        String sFeedback = Message.fmt( "cm.actioncheckout.feedback_cancel_check_out", m_file.getName() );
                        feedback.verbose( sFeedback );
                        ClearCase.getInstance().uncheckout( m_file.getPath() );
                    // The keep file is restored only when hijack conversion was also requested;
                    // m_keepFileEx itself is only set when m_bReplaceHijacked was true.
                    if( m_bConvertHijackToCheckout && m_keepFileEx != null )
                    {
                        m_file.delete();
                        m_keepFileEx.renameTo( m_file );
                    }
                        sFeedback = Message.fmt( "cm.actioncheckout.feedback_cancel_check_out", m_file.getName() );
                    // Now, remove from source control if we added this
                    if( m_bAdded )
                    {
                        // Make a backup
                        FileEx fileEx = new FileEx( m_file.getPath() );
                        // The backup sits beside the file, for example "Test.java" becomes
                        // "Test.java.copy".
                        FileEx copyEx = new FileEx( fileEx.getPath() + ".copy" );
                        try
                        {
                                // The content is copied aside before removeFromClearCase and
                                // copied back afterward, so the working file's content survives
                                // the removal from source control.
                                fileEx.copyTo( copyEx );
                    }
                        catch( IOException e )
                        {
                                String sMessage = Message.fmt( "cm.actioncheckout.io", m_file.getPath() );
                                sMessage += e.toString();
                                throw new ClearCaseException( sMessage );
                    }
                        // Remove
                        removeFromClearCase( feedback );
                        // Re-store on originals place
                        try
                        {
                                copyEx.copyTo( fileEx );
                        }
                        catch( IOException e )
                        {
                                String sMessage = Message.fmt( "cm.actioncheckout.io", m_file.getPath() );
                                sMessage += " ";
                                sMessage += e.toString();
                                throw new ClearCaseException( sMessage );
                        }
                        // Delete backup
                        copyEx.delete();

                    }
                }
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /** Return true if the operation can be degraded to non-execution */
        public boolean cancelable()
        {
                // Checkout is treated as optional work that may be skipped.
                return true;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /** Return true if the operation can be undone */
        public boolean undoable()
        {
                // undo cancels the checkout and reverses any add made by apply.
                return true;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * Copies this ActionCheckout object and its members
         * into an object having the same parameters, but with
         * a different file name.
         * @param sFileName name of file to perform action on.
         * @returns ActionCheckout for the given file.
         */
        public IAction cloneFromPrototype(String sFileName)
        {
            // The copy constructor carries over only the settings, so the clone starts with no
            // added flag and no keep file.
            ActionCheckout req = new ActionCheckout( this );
            req.setFile(sFileName);
            return req;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * Accessor for reserved checkout state.
         * @return true : checkout to be reserved state, false checkout to be unreserved state.
         */
        protected boolean isReservedCheckout()
        {
                // Lets subclasses read whether the checkout is reserved.
                return m_bReserved;
        }

}
