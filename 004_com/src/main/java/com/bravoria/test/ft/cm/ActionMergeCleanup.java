package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;

public class ActionMergeCleanup extends ActionBase implements IAction
{
    // =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    public ActionMergeCleanup()
    {
    }

    /** Copy constructor */
    public ActionMergeCleanup( ActionMergeCleanup action )
    {
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =		=		=		=
    public void apply(IActionMonitor feedback) throws ClearCaseException
    {
        FileEx fileEx = new FileEx(m_file.getPath());
        // The extension must match the one used by ActionMergeIfNecessary, or the keep file made
        // there would not be found.
        fileEx.setNameExtension(ActionMergeIfNecessary.MERGE_KEEP);
        // Delete the latest merge keep file, if any
        FileEx keepFile = fileEx.getLatestKeepFile();
        // Only the latest keep file is deleted; older ones stay.
        if(keepFile != null && keepFile.exists())
        {
            keepFile.delete();
        }
    }

    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    /** Return true if the operation can be degraded to non-execution */
    public boolean cancelable()
    {
        return true;
    }

    // =		=		=		=		=		=		=		=		=		=		=		=		=		= =
    /** Undo method. N/A */
    public boolean undoable() { return false; }

    // =		=		=		=		=		=		=		=		=		=		=		=		=		= =
    /** Undo method. Dummy. */
    public void undo(IActionMonitor feedback) throws ClearCaseException {}


    // =     =     =     =     =     =     =     =     =     =     =     =     =     =     =  		=		=		=
    /**
     * Makes an ActionMergeCleanup action like this one but for the named file.
     * @param sFileName name of file to perform action on.
     * @return ActionMergeCleanup action for the given file.
     */
    public IAction cloneFromPrototype(String sFileName)
    {
        ActionMergeCleanup action = new ActionMergeCleanup(this);
        action.setFile(sFileName);
        return action;
    }
}
