/*
 * Brings a file that the current view has checked out up to date with the latest version by
 * merging. apply returns unless the file is checked out by this view, makes the checkout reserved,
 * and, if the file is not the latest version, backs it up to a "_merge" keep file and merges. When
 * the content really differs, the merge goes through ClearCase; otherwise it cancels the checkout,
 * updates the view and checks the file out again. Any failure in that step goes to
 * handleMergeError, which restores the keep file and always throws. The helpers share state
 * through fields that apply sets first, so they must not be called before apply. undo releases
 * only a reservation this action made.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

public class ActionMergeIfNecessary extends ActionBase implements IAction
{
    /**
     * Name extension for merge keep files; ActionMergeCleanup uses it to find and delete the
     * latest such file.
     */
    public static final String MERGE_KEEP = "_merge";
    /**
     * True when the view already held a reserved checkout before this action; reserveIfNecessary
     * overwrites this default.
     */
    boolean m_bReserve = true;
    /**
     * Becomes true only when reserveIfNecessary finishes without throwing, so undo never
     * unreserves a checkout this action failed to reserve.
     */
    boolean m_bRollbackUnreserve = false;
    /**
     * Backup of the working file taken before merging; it stays null for directories and before
     * backupOriginal runs.
     */
    FileEx m_keepFile = null;
    FileEx m_originalFile;
    FtDebug debug = new FtDebug("cm");
    /**
     * Kept from apply so mergeIfNecessary can report progress.
     */
    IActionMonitor m_feedback;

    // =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    public ActionMergeIfNecessary()
    {
    }

    /** Copy constructor */
    public ActionMergeIfNecessary( ActionMergeIfNecessary action )
    {
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    protected void backupOriginal()
    {
        String sPathMergeTo = m_originalFile.getPath();
        sPathMergeTo = m_originalFile.getPath();

        ClearCase cc = ClearCase.getInstance();

        // Save copy of original
        m_originalFile.setNameExtension(MERGE_KEEP);
        // Directories get no keep file, so m_keepFile stays null and the later restore and delete
        // steps skip them.
        if(!m_originalFile.isDirectory())
        {
            try
            {
                m_keepFile = m_originalFile.makeNewKeepFile();
                m_originalFile.copyTo(m_keepFile);
            }
            catch(IOException e)
            {
                // Undo our reserved changed
                if(!m_bReserve)
                {
                    // A copy failure also drops the reservation, but only when reserveIfNecessary
                    // made it.
                    cc.unreserveCheckout(m_originalFile.getPath());
                }
                String sMessage = Message.fmt("cm.actionmergeifnecessary.merge_cant_copy",sPathMergeTo);
                throw new ClearCaseException(sMessage);
            }
        }
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    protected void reserveIfNecessary()
    {
        String sPathMergeTo = m_originalFile.getPath();
        ClearCase cc = ClearCase.getInstance();

        // The result records whether the reservation already existed, which later decides whether
        // to release it.
        m_bReserve = cc.isAlreadyReservedByCurrentView(sPathMergeTo);

        try
        {
            if(!m_bReserve)
            {
                cc.reserveCheckout(sPathMergeTo);
            }
        }
        catch(Exception e)
        {
            // When the reservation fails, isMasterOfBranch chooses the message: if it reports
            // true, the error lists the views holding reserved checkouts; otherwise it names the
            // file's parent directory.
            boolean bMaster = cc.isMasterOfBranch(sPathMergeTo,false);

            String sMessage = "";
            if(bMaster)
            {
                String[] sViews = ClearCase.getInstance().getCheckedOutReservedViewTags(sPathMergeTo);
                String sError = buildListForOutput(sViews);
                sMessage = Message.fmt("cm.actionmergeifnecessary.reserved",sError);
                throw new ClearCaseException(sMessage);
            }
            else
            {
                sMessage = Message.fmt("cm.actionmergeifnecessary.master",
                        m_file.getParentFile().getPath());
                throw new ClearCaseException(sMessage);
            }
        }
        // Only reached when no exception occurred, whether or not a new reservation was needed.
        m_bRollbackUnreserve = true;
    }


    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    public String buildListForOutput(String[] sViews)
    {
        // Joins view tags with commas, for example {"v1","v2","v3"} gives "v1, v2, v3", and null
        // or an empty array gives "".
        String sError = "";

        if(sViews == null || sViews.length == 0)
        {
            return sError;
        }

        sError = sViews[0];

        for(int i = 1; i < sViews.length; i++)
        {
            sError += ", " + sViews[i];
        }
        return sError;
    }


    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    protected boolean hasGraphicalMergeManager(String sPath)
    {
        String sSuffix = FileManager.getFileSuffix(sPath);
        int nType = FileManager.getFileType(sSuffix);

        // Only these three file type codes are considered, and among them only files that are not
        // helpers of their datastore report true.
        if(nType == 11 ||
            nType == 15 ||
            nType == 13 )
        {
            String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));

            boolean bIsHelper = FileManager.isHelper(sDatastore,sPath);

            if(!bIsHelper)
            {
                return true;
            }
        }

        return false;
    }


    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    protected void mergeIfNecessary()
    {
        String sPathMergeTo = m_originalFile.getPath();
        String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_merging",m_originalFile.getName());
        m_feedback.verbose(sFeedback);

        // perform merge

        ClearCase cc = ClearCase.getInstance();

        // If latest revisions are identical, object already is merged
        if(cc.isDifferentFromLatest(sPathMergeTo))
        {
            if(m_originalFile.isDirectory())
            {
                // Directories are merged with both flags set to true.
                cc.merge(sPathMergeTo,true,true);
            }
            else
            {
                // Check to see if the TypeManager supports merge.
                boolean bHasGraphicalMergeManager = hasGraphicalMergeManager(sPathMergeTo);
                // For files, the graphical flag passed to the merge comes from the file's type.
                cc.merge(sPathMergeTo,false,bHasGraphicalMergeManager);
            }
        }
        else
        {
            // Otherwise cancel the checkout, update the view and check out again.
            try
            {
                // The content matches the latest version, so instead of merging the checkout is
                // cancelled, the view updated and the file checked out again; a failed update is
                // only logged.
                cc.uncheckout(sPathMergeTo);

                try
                {
                    // Update the view
                    cc.update(sPathMergeTo);
                }
                catch(Exception e)
                {
                    debug.warning("update failed" + e.toString());
                }
                cc.checkout(sPathMergeTo, "", false,false,true, true);
            }
            catch(ClearCaseException e)
            {
                // Any ClearCaseException here is rethrown with the path message followed by the
                // original error text.
                throw new ClearCaseException(Message.fmt("scriptcm.merge_internal",sPathMergeTo)+ e.toString() );
            }
        }

        // Marks the merge as done for both the merge path and the re-checkout path; the keep file
        // is deleted only after success.
        CheckinState.getInstance().setState(CheckinState.MERGED);
        if(m_keepFile != null)
        {
            m_keepFile.delete();
        }
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    protected void handleMergeError(Exception e)
    {
        // Always ends by throwing. It first copies the keep file back over the original so that a
        // failed merge leaves the prior content in place.
        String sMessage = "";
        String sIOError = "";
        boolean bIOError = false;

        try
        {
            if(m_keepFile != null)
            {
                m_keepFile.copyTo(m_originalFile);
                m_keepFile.delete();
            }
        }
        catch(IOException e1)
        {
            if(e1 != null)
            {
                sIOError = e1.toString();
            }
            bIOError = true;
        }


        // Is the error due to an interrupted merge?
        TypeManagerLog log = new TypeManagerLog(m_originalFile.getPath());
        // An interrupted merge is taken to be a graphical-merge file type with no type manager log
        // present.
        boolean bInterrupted = hasGraphicalMergeManager(m_originalFile.getPath()) && !log.exists();

        if(bInterrupted)
        {
            // If restoring the keep file also failed, the I/O message is reported instead of the
            // interruption.
            if(bIOError) {
            sMessage += Message.fmt("cm.actionmergeifnecessary.ioerror",m_originalFile.getName(),
                    m_originalFile.getPath());

                throw new ClearCaseException(sMessage);
            }
            throw new RationalCMInterruptedException();
        }

        if(log.exists())
        {
            // The log's message is used and the log file is deleted, so it is not read twice.
            sMessage = log.getMessage();
            log.delete();
        }
        else if(m_originalFile.isDirectory())
        {
            sMessage = Message.fmt("cm.actionmergeifnecessary.directory");
        }
        else
        {
            sMessage = Message.fmt("cm.actionmergeifnecessary.generic");
        }

        if(bIOError)
        {
            // An I/O error during restore adds its own message and the exception text to whichever
            // message was chosen.
            sMessage += Message.fmt("cm.actionmergeifnecessary.ioerror",m_originalFile.getName(),
                    m_originalFile.getPath());
            sMessage += sIOError;
        }

        throw new ClearCaseException(sMessage);
    }


    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    public void apply(IActionMonitor feedback) throws ClearCaseException
    {
        // These fields must be set before any helper runs, since the helpers read them.
        m_feedback = feedback;
        m_originalFile = new FileEx (m_file.getPath());
        String sPathMergeTo;

        sPathMergeTo = m_originalFile.getPath();

        // Get state
        ClearCase cc = ClearCase.getInstance();
        ClearCaseState state = cc.getState( sPathMergeTo );

        // If object is not checked out by us, then this action is done
        if( !state.isCheckedOutSelf() )
        {
            // Returning here leaves m_bRollbackUnreserve false, so undo does nothing.
            return; // nothing to do
        }

        // The reservation is taken before the latest check and stays in place until undo, even
        // when no merge is needed.
        reserveIfNecessary();

        boolean bIsLatest = cc.isLatest(sPathMergeTo);

        // if latest then its fine its merged
        if(!bIsLatest)
        {
            String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_upgrade",m_originalFile.getName());
            m_feedback.verbose(sFeedback);

            // backupOriginal runs outside the try, so its copy failure throws directly and skips
            // handleMergeError.
            backupOriginal();

            try
            {
                mergeIfNecessary();
            }
            catch(Exception e)
            {
                // Exceptions of any kind are routed here, and the method always throws.
                handleMergeError(e);
            }
        }
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    public boolean undoable()
    {
        return true;
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    public void undo( IActionMonitor feedback ) throws ClearCaseException
    {
        ClearCase cc = ClearCase.getInstance();

        // Undo the reservation made by this action
        if(m_bRollbackUnreserve && !m_bReserve)
        {
            // A reservation the view already held (m_bReserve true) is kept; only one made by this
            // action is released.
            String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_cancel_merge",m_originalFile.getName());
            feedback.verbose(sFeedback);
            cc.unreserveCheckout(m_originalFile.getPath());
        }
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    /**
     * Return true if the operation can be degraded to non-execution
     */
    public boolean cancelable()
    {
        return true;
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    /**
     * Makes an ActionMergeIfNecessary action like this one but for the named file.
     * @param sFileName name of file to perform action on.
     * @return ActionMergeIfNecessary action for the given file.
     */
    public IAction cloneFromPrototype(String sFileName)
    {
        // The copy constructor copies nothing, so the clone starts with the default field values
        // and the new file.
        ActionMergeIfNecessary action = new ActionMergeIfNecessary( this );
        action.setFile( sFileName );
        return action;
    }
}
