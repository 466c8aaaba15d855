package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public abstract class AbstractActionRename extends ActionBase implements IAction
{
	protected String		m_sOldName;
	protected String		m_sNewName;

	public AbstractActionRename (String sOldName, String sNewName) {
		super();
		m_sOldName = sOldName;
		m_sNewName = sNewName;
	}
	
	/**
	 * Calculates the "new" path given an "old" path and "old" and "new" values for
	 * the base name of the file name.  For example, consider the case that the test
	 * script source file changes.  This would mean that the file name changes as well.
	 * <p>
	 * Note: the new path is always constructed from the full name of the original.
	 * Although this routine takes the file name as a parameter,
	 * we take the parent directory of the old path + new file name.
	 * <p>
	 * Note: uses the base name, not the fully qualified name.
	 * 
	 * @param	sOldPath Old full path name
	 * @param	sOldName Old file name
	 * @param	sNewName New file name
	 * @return	The new full path name
	 */
	String getNewPath(String sOldPath, String sOldName, String sNewName)
	{
		String sNewPath = null;

		// Any directory parts of the names are discarded and only their final components are
		// compared.
		sOldName = new File(sOldName).getName();
		sNewName = new File(sNewName).getName();
		
		String sOldFilename = FileManager.stripDirectory(sOldPath);
		// Only the prefix is replaced: old name "Script" and new name "Test" turn "Script.java"
		// into "Test.java" in the same directory.
		if (sOldFilename.startsWith(sOldName))
		{	// does start with the current name
			// create new name, shift by length of name changing
			String sNewFilename = sNewName+sOldFilename.substring(sOldName.length());
			String sOldDir      = FileManager.getDirectory(sOldPath);
			
			sNewPath = new File(sOldDir, sNewFilename).getPath();
		}
		else
		{
				// The old path's file name must start with the old base name, otherwise the rename
				// cannot be mapped.
				throw new ClearCaseException(Message.fmt("cm.abstractrename", sOldPath));			
		}
		
		return sNewPath;
	}

}
