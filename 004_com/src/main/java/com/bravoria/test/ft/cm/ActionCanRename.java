package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * Checks whether a file can be renamed to a new name.
 */
public class ActionCanRename extends AbstractActionRename implements IAction
{
    /**
     * Constructor
     * @param sOldName file name to rename from.
     * @param sNewName file name to rename to.
     */
    ActionCanRename (String sOldName, String sNewName)
    {
        // The old and new names are kept by the base class; the file itself is set later by
        // cloneFromPrototype, so apply must not run on an instance made only by this constructor.
        super( sOldName, sNewName );
    }

    /** Copy constructor */
    public ActionCanRename( ActionCanRename action )
    {
        // Copies only the two names, not the file, so each clone checks its own file.
        super( action.m_sOldName, action.m_sNewName );
    }

    // Implements IAction, for Java API contract
    /** Undo method */
    public void undo( IActionMonitor feedback ){}


    /** Return true if the operation can be undone */
    public boolean undoable(){ return true; }


    /** Return true if the operation can be degraded to non-execution */
    public boolean cancelable(){ return false; }


    /**
     * Checks that the file is writable and that the target name is not taken.
     * Does not actually rename the file.
     * @param feedback
     */
    public void apply( IActionMonitor feedback ) throws ClearCaseException
    {
        if ( !m_file.canWrite() )
        {
            throw new ClearCaseException(Message.fmt("scriptdef.rename_error",m_file.getPath()));
        }

        // The target path is computed from the current file path before m_file is replaced, so the
        // old path is read first.
        String sRenameTo = getNewPath( m_file.getPath(), m_sOldName, m_sNewName );
        // From here on m_file points at the target name, not the original file, so a later step on
        // this action sees the new path.
        m_file = new File( sRenameTo );
        // A change of case only, such as "a.txt" to "A.txt", is allowed even though the target
        // appears to exist, since on case-insensitive file systems it is the same file.
        if ( m_file.exists() && !m_sNewName.equalsIgnoreCase(m_sOldName) )
        {
            throw new ClearCaseException(Message.fmt("scriptdef.rename_exists",m_file.getPath()));
        }
    }


    /**
     * Partial Prototype: Makes an action for an individual file
     * @param sFileName name of file to perform action on.
     * @returns IAction like this one, but for the given file.
     */
    public IAction cloneFromPrototype(String sFileName)
    {
        ActionCanRename action = new ActionCanRename( this );
        action.setFile( sFileName );
        return action;
    }
}
