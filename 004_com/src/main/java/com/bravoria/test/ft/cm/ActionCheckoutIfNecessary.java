/*
 * Checks a file out of ClearCase only when that is needed: a missing file, a file already checked
 * out by this view, or a file not under source control all make apply return without doing
 * anything. When replacing a hijacked file, the working file is renamed to a fresh keep file
 * before the checkout, and it is renamed back if the checkout throws a ClearCaseException. undo
 * cancels the checkout only after an apply that finished. Unlike ActionCheckout, this action never
 * adds files to source control and does not restore the keep file on undo.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class ActionCheckoutIfNecessary extends ActionBase implements IAction
{
        private boolean m_bReplaceHijacked;
        private String m_sComment;
        private boolean m_bReserved;
        private boolean m_bConvertHijackToCheckout;
        /**
         * Holds the renamed working file after a hijack replacement; if the checkout fails, a
         * non-null value signals that it must be moved back.
         */
        private FileEx m_keepFileEx = null;

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /** Copy constructor */
        public ActionCheckoutIfNecessary( ActionCheckoutIfNecessary action )
        {
                // Only the settings are copied, so each clone starts without a keep file.
                m_sComment                              = action.m_sComment;
                m_bReserved                             = action.m_bReserved;
                m_bConvertHijackToCheckout      = action.m_bConvertHijackToCheckout;
                m_bReplaceHijacked                      = action.m_bReplaceHijacked;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        public ActionCheckoutIfNecessary( String sComment, boolean bConvertHijackToCheckout, boolean bReplaceHijacked, boolean bReserved )
        {
                m_sComment                              = sComment;
                m_bReserved                     = bReserved;
                m_bConvertHijackToCheckout      = bConvertHijackToCheckout;
            m_bReplaceHijacked      = bReplaceHijacked;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * @param feedback
         */
        public void apply( IActionMonitor feedback ) throws ClearCaseException
        {
                try
                {
                        String sFullPathFileName = m_file.getAbsolutePath();
                    // A missing file is skipped silently rather than treated as an error.
                    if(!m_file.exists())
                    {
                        return;
                    }
                        ClearCaseState state = ClearCase.getInstance().getState( sFullPathFileName );
                        if( state.isCheckedOutSelf() )
                            {
                                return; // nothing to do
                        }
                        // Files outside source control are left alone; this action never adds
                        // them.
                        if (!state.isUnderCM())
                        {
                                return;
                            }

                        String sFeedback = Message.fmt( "cm.actioncheckoutifnecessary.feedback_checking_out", m_file.getName() );
                        feedback.verbose( sFeedback );

                    if(m_bReplaceHijacked)
                    {
                        FileEx fileEx = new FileEx( m_file );
                        m_keepFileEx = fileEx.makeNewKeepFile();

                        // The file is moved, not copied, so the working path is empty when the
                        // checkout runs.
                        fileEx.renameTo ( m_keepFileEx );
                    }
                        // The absolute path is used here, while state and undo also work from
                        // absolute paths, so all ClearCase calls see the same form of the name.
                        ClearCase.getInstance().checkout( sFullPathFileName, m_sComment, m_bConvertHijackToCheckout, m_bReserved, true, true );
            }
            catch(ClearCaseException e)
            {
                if(m_keepFileEx != null)
                {
                    // Whatever the failed checkout left at the path is deleted, then the keep file
                    // is renamed back into place.
                    m_file.delete();
                    m_keepFileEx.renameTo(m_file);
                }
                throw e;
        }

                // The early returns above skip this, so undo cancels only checkouts made by this
                // action.
                m_bComplete = true;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =
        /**
         * @param feedback
         */
        public void undo( IActionMonitor feedback ) throws ClearCaseException
        {
                if( m_bComplete )
                {
                        String sFeedback = Message.fmt( "feedback_cancel_check_out", m_file.getAbsolutePath() );
                        feedback.verbose( sFeedback );
                        // Only the checkout is cancelled; the keep file is left where apply put
                        // it.
                        ClearCase.getInstance().uncheckout( m_file.getAbsolutePath() );
                }
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =       =
        /** Return true if the operation can be degraded to non-execution */
        public boolean cancelable()
        {
                // Conditional checkout may be skipped by the user.
                return true;
        }

        // =            =       =       =       =       =       =       =       =       =       =       =       =       =
        /** Return true if the operation can be undone */
        public boolean undoable()
        {
                return true;
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    /**
     * Copies this ActionCheckoutIfNecessary object and its members
     * into an object having the same parameters, but with
     * a different file name.
     * @param sFileName name of file to perform action on.
     * @returns ActionCheckoutIfNecessary for the given file.
     */
    public IAction cloneFromPrototype(String sFileName)
    {
        // The clone gets the same settings and a new target file, with no completion or keep-file
        // state.
        ActionCheckoutIfNecessary req = new ActionCheckoutIfNecessary( this );
        req.setFile(sFileName);
        return req;
    }

}
