package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/*
 * AbstractActionAddRemove
 * 
 * abstract base class for actions that add or remove
 */
public abstract class AbstractActionAddRemove extends ActionBase implements IAction
{
	// Keyword used in clearcase type to indicate that el should be added to clearcase
	// as a DIRECTORY type.
	static final String DIRECTORY = "directory";
	/**
	 * Suffix for the side name a dynamic-view directory is moved to while it is added, for example
	 * "dir" becomes "dir.rename".
	 */
	static final String RENAME_EXT = ".rename";
	FtDebug debug = new FtDebug("def");

	/**
	 * Removes the file associated with the action from ClearCase.
	 * The logic is:  if the file is under CM, remove the name from
	 * CM.
	 * 
     * @param monitor The monitor which will receive feedback during execution.
     * @throws ClearCaseException The removal failed.
	 */
	protected boolean removeFromClearCase(IActionMonitor monitor) throws ClearCaseException
	{
		boolean brc = true;
		String sPath = m_file.getPath();
		// Only an element already under CM has its name removed; otherwise this reports success
		// with nothing done.
		ClearCaseState ccState = ClearCase.getInstance().getState(sPath);
		if (ccState.isUnderCM())
		{
			ClearCase.getInstance().rmname(sPath);
		}
		return brc;
	}

	/**
	 * Removes the CM state associated with the file.
	 * <p>
	 * A file checked out by the current user is checked in first, a hijacked
	 * file is restored from CM, then the file is deleted and its name removed
	 * from CM.
	 * 
	 * @param String sPath The name of the file to remove.
	 * @throws ClearCaseException The removal failed for some reason.
	 */
	protected void removeInternal( String sPath ) throws ClearCaseException
	{
		try {
			ClearCase cc = ClearCase.getInstance();
			File file = new File(sPath);
			ClearCaseState state = cc.getState(sPath);
	
			// If someone checked it out, check it in first
			if (state.isCheckedOutSelf())
			{
				// Its possible this is hijacked - see below
				try {
					// Check-in failures are ignored because a hijacked file may refuse check-in;
					// that case is handled next.
					cc.checkin(sPath, "");
				}
				catch ( Exception ee )
					{ }
			}
			if (state.isHijacked())
			{
				// The local copy must be gone before update can restore the CM version.
				file.delete();	// remove so can update with CM version
				cc.update(sPath);
			}
			
			// remove the file for a snapshot view
			boolean bIsDynamic = cc.isDynamicView(sPath);
			// In a snapshot view the local file is deleted before rmname; in a dynamic view only
			// after it, see below.
			if (!bIsDynamic)
				file.delete();
			
			// if all else fails, remove the name from CM
			cc.rmname(sPath);
	
			// If a dynamic view, only full name in VOB can be deleted
			if (bIsDynamic)
				file.delete();
		}
		catch ( Exception e )
		{								// clearcase failed
			String sMessage = null;
			sMessage = Message.fmt("cm.abstract_action_add_remove.remove", sPath);
			// The cause text is appended to the localized message because only the message
			// survives in the new exception.
			if (e != null && e.toString().length() != 0 )
			{   // if message not null, append it
				sMessage += " ";
				sMessage += e.toString();
			}
			throw new ClearCaseException (sMessage);
		}
	}
	
	/**
	 * Adds files to ClearCase if ClearCase is installed.
	 * <p>
	 * Errors are returned via exceptions thrown. 
	 * 
	 * @param String sFile
	 *            Path to the file to be added.
	 * @param String sComment
	 *            The comment. Nice to specify something. If the comment is null or zero length
	 *            a generic comment is automatically applied.
	 * @param boolean bRecurse
	 *            Not currently used.
	 */
	public void addToClearCase(String sFile, String sComment, boolean bRecurse)
			throws ClearCaseException 
	{
		// Does nothing, without error, when ClearCase is not installed.
		if ( ClearCase.isClearCaseInstalled() ) 
            addToClearCase( new File (sFile), sComment, bRecurse);
	}

	/**
	 * Adds files to ClearCase if ClearCase is installed.
	 * <p>
	 * Errors are returned via exceptions thrown. 
	 * 
	 * @param File file
	 *            The file to be added.
	 * @param String sComment
	 *            The comment. Nice to specify something. If the comment is null or zero length
	 *            a generic comment is automatically applied.
	 * @param boolean bRecurse
	 *            Not currently used.
	 */
	public void addToClearCase(File file, String sComment, boolean bRecurse )
			throws ClearCaseException 
	{
		if ( ! ClearCase.isClearCaseInstalled() )
            return;

        StringBuffer sbError = new StringBuffer();
        addToClearCaseInternal( file, null, sComment, sbError );
        // Errors are collected in the buffer and thrown once as a single ClearCaseException.
        throwErrorIfNecessary( sbError );
	}

	/*
	 * Handle raising any exceptions due to errors.
	 * These are either passed back from called routines or come in
	 * an exception thrown when calling ClearCase.
	 */
	protected void throwErrorIfNecessary(StringBuffer sbMessage) throws ClearCaseException
	{
		String sMessage = new String(sbMessage);
		if (sMessage.length() > 0)
		{
			throw new ClearCaseException(sMessage);			
		}  
	}
	
	/**
	 * Adds a file to ClearCase, choosing the element type from the file suffix.
	 * Errors are appended to sbError instead of being thrown.
	 * 
     * @param file The file to be added.
     * @param from Not currently used.
     * @param sComment The comment to use
     * @param sbError Receives the error messages.
     * @return A status indicator (false if some failure occurred).
     */
    protected boolean addToClearCaseInternal(File file, File from, String sComment, StringBuffer sbError )
    {
        boolean brc = true;
        try {
			// if no comment specified, generate a default comment
	        if( sComment == null || sComment.length() == 0 )
	        	sComment = Message.fmt("cm.create_comment"); 
	
			// check suffix to see if we need to make a new type
			// for datastore elements
			String 	sPath = file.getPath();
			// Only the text after the last dot counts, so "a.b.rftdef" has suffix "rftdef" and a
			// name without a dot has an empty suffix.
			int i = sPath.lastIndexOf('.');
			String 	sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));
			String	sSuffix;
			if (i == -1)
				sSuffix = "";    // no data store files have null suffix
			else
				sSuffix = sPath.substring(i+1, sPath.length());
			
			// Checks run in order: map suffixes, rftdef, rftvp, rftdp, helper files, directories,
			// then the default type. The rftdp and helper files are added with the "rftmap" type.
			if (sSuffix.compareTo("rftxmap") == 0 ||
					sSuffix.compareTo("rftmap") == 0)
			{
					addElementToClearCase(sPath, sComment, "rftmap");
			}
			else
			if (sSuffix.compareTo("rftdef") == 0)
			{
				addElementToClearCase(sPath, sComment, "rftdef");
			}
			else
			if (sSuffix.compareTo("rftvp") == 0)
			{
				addElementToClearCase(sPath, sComment, "rftvp");
			}
			else
			if (sSuffix.compareTo("rftdp") == 0)
			{
				addElementToClearCase(sPath, sComment, "rftmap");
			}
			// Is it a script helper file or application asset?
			else
			if (FileManager.isHelper(sDatastore, sPath))
			{
				addElementToClearCase(sPath, sComment, "rftmap");
			}
			// clearcase handles directories in a special way, not as part of the normal
			// types - all directories are directories without suffix
			else if (file.isDirectory())
			{
				// DIRECTORY is a keyword the add routine treats as a directory, not a real element
				// type.
				addElementToClearCase(sPath, sComment, DIRECTORY);		// not a valid elemtype
			}
			else
			{			// standard element add
				addElementToClearCase(sPath, sComment, "");     
			}
        }
        catch (ClearCaseException e) {
            brc = false;
            debug.stackTrace("Exception in clearcase: ",e,0);
            // Only ClearCaseException is caught here; other runtime exceptions propagate to the
            // caller.
            sbError.append(Message.fmt("cm.generic_error"));
            sbError.append(e.toString());
            sbError.append("\n");
        }
        
        return brc;			
	}

	/**
	 * This method does all of the actual work to add a file/directory to 
	 * ClearCase. This needs to work for directories and files, subdirectories 
	 * as well as dynamic and snapshot views.
	 * <p>
	 * Parent directories that are not yet under CM are added first.
	 * In a dynamic view a directory is renamed aside while it is added,
	 * and its contents are moved back afterwards.
	 */
	protected void addElementToClearCase( String sPath, String sComment, String sElementType) throws ClearCaseException
	{
		if (FtDebug.DEBUG)
			debug.verbose("addElementToClearCase "+sPath);
		
		// figure out if we can add
		if (sPath.length() == 0 || sPath.lastIndexOf(File.separatorChar) == -1)
		{		// file must be in vob
			throw new ClearCaseException( Message.fmt("cm.in_vob"));
		} 
			
		String sParent = new File(sPath).getParent();

		// Recursion follows: missing parents are added first, so an add walks up until it reaches
		// a directory already under CM.
		boolean bisDirUnderCM = ClearCase.getInstance().getState(sParent).isUnderCM();
			
		// Add the parent directory first if it is not under cm yet
		
		if ( ! bisDirUnderCM )
		{		if (FtDebug.DEBUG)
					debug.verbose("parent not under cm"+sParent);
				addElementToClearCase(sParent, sComment, DIRECTORY);
		        if (FtDebug.DEBUG)
		        	debug.verbose("parent added"+sParent);
		}

        // need to figure out if it is a directory
		File file = new File(sPath);
		
        boolean brc;
        
        if( file.isDirectory() )
        {
            if (FtDebug.DEBUG)
            	debug.verbose("file is a directory");
            if ( ClearCase.getInstance().isDynamicView( sPath ) )
            {
                if (FtDebug.DEBUG)
                	debug.verbose("is a dynamic view"+sPath);
                // A dynamic-view directory already under CM is left unchanged.
                if ( ! ClearCase.getInstance().getState(sPath).isUnderCM() )
                {
                	if (FtDebug.DEBUG)
                		debug.verbose("not yet under cm"+sPath);
					// move the directory aside, add it, then move its contents back
					FileEx temp = new FileEx(sPath+RENAME_EXT);
					
		            if (FtDebug.DEBUG)
		            	debug.verbose("about to rename"+file.getPath()+" "+temp);
					// The rename result only changes which debug text is printed; a failed rename
					// does not stop the add.
					brc = new FileEx(file).renameTo(temp);
                    if (brc)
                    {
                        if (FtDebug.DEBUG)
                        	debug.verbose("rename to failed"+file.getPath()+" "+temp);
                    }
                    else
                    {
                        if (FtDebug.DEBUG)
                        	debug.verbose("rename worked"+file.getPath()+" "+temp);
                    }
					
					try {
	                    if (FtDebug.DEBUG)
	                    	debug.verbose("about to add");
						addElementToClearCaseInternal(sPath, sComment, DIRECTORY);		
					}
					catch (ClearCaseException e)
					{
	                    if (FtDebug.DEBUG)
	                    	debug.verbose("clearcase error");
						// If the add failed after the move aside, the directory is recreated so
						// the contents have somewhere to go back to.
						File dir = new File(sPath);
						if (! dir.exists())
						{
		                    if (FtDebug.DEBUG)
		                    	debug.verbose("make directory");
							dir.mkdir();
						}
						throw e;
					}
					finally
					{
	                    if (FtDebug.DEBUG)
	                    	debug.verbose("move stuff back");
						// Runs whether or not the add succeeded, so the files are always moved
						// back out of the side directory.
						moveFilesBackFromTemp(temp, file);
	                    if (FtDebug.DEBUG)
	                    	debug.verbose("delete temp");
                        temp.delete();
					}
                }
            }
            else   // in a snapshot view
            {   if (FtDebug.DEBUG)
            		debug.verbose("file is part of snapshot view about to be added"+ sPath);
                addElementToClearCaseInternal(sPath, sComment, DIRECTORY);		
                if (FtDebug.DEBUG)
                	debug.verbose("file add complete"+ sPath);
            }
        }
        else	// must be a regular file - handles both snapshot and dynamic views
        {
            if (FtDebug.DEBUG)
            	debug.verbose("file is a regular about to be added"+ sPath);
            addElementToClearCaseInternal( sPath, sComment, sElementType );
            if (FtDebug.DEBUG)
            	debug.verbose("file add complete"+sPath);
        }
        
	}
	
	/*
	 * Move files back from the temp directory to the directory hierarchy
	 */
	protected void moveFilesBackFromTemp ( File from, File to )
	{
        if (FtDebug.DEBUG)
        	debug.verbose("moving files back from temp");

        // move the files back the right directory
        if (from.isDirectory())
        {
        	// A direct listing only: each top-level entry is renamed back and subdirectories move
        	// with their parent.
        	File[] fileNameList = from.listFiles();
        	String sTo = to.getPath();
        	String sFrom = from.getPath();
            String newNameTo;
            String newNameFrom;
        	for (int i = 0; i<fileNameList.length; i++)
            {    // we needed this coded so that get qualified names for rename on dynamic
            	// Fully qualified paths are built for both ends of each rename.
            	newNameTo   = sTo+File.separator+fileNameList[i].getName();
            	newNameFrom = sFrom+File.separator+fileNameList[i].getName();
            	
            	FileEx newFileTo = new FileEx(newNameTo);
            	FileEx newFileFrom = new FileEx(newNameFrom);
            	
				boolean brc = newFileFrom.renameTo(newFileTo);
                if (brc)
                {
                	if (FtDebug.DEBUG)
                		debug.verbose("rename to failed");
                }
                else
                {
                	if (FtDebug.DEBUG)
                		debug.verbose("rename worked");
                }
            }
        }
		
	}
	
	/*
	 * Sequence of commands needed to check out parent, 
	 * add child, and check in parent, 
	 * with special case processing for the 
	 * reserved checkout, 
	 * and skip the checkout if the parent is
	 * already checked out
	 */
	public void addElementToClearCaseInternal( String sLocation, String sComment, String sElementType ) throws ClearCaseException
	{
		debug.verbose("internal add"+sLocation);
		
		String sParent = new File(sLocation).getParent();
		// A parent already checked out by this user is not checked out again.
		boolean bIsCheckedOut = ClearCase.getInstance().getState( sParent ).isCheckedOutSelf();
		boolean exceptionInFinally = false;
		String sMessage = null;
		
		if ( ! bIsCheckedOut )
        {
			if (FtDebug.DEBUG)
				debug.verbose("first checking out parent"+sParent);
			// Reserved or not comes from isReservedCheckout, which subclasses override.
			ClearCase.getInstance().checkout( sParent, "", false, 
								isReservedCheckout(), true, true );
        }
    
		// add the element, then check the parent back in
		try	{
			if (FtDebug.DEBUG)
				debug.verbose("adding to clearcase"+sLocation);
			ClearCase.getInstance().addElementToClearCase(sLocation, sComment, sElementType);
		}
		finally		
		{			// this runs even when the add failed; merge errors are
					// remembered and thrown afterwards so the other exception is not lost
			if (FtDebug.DEBUG)
				debug.verbose("checking directory back in");
            // The parent is only merged and checked in for directory adds; a file add leaves the
            // parent checked out.
            if (sElementType.compareTo(DIRECTORY)==0)		// only for directories
	        {
        		if (FtDebug.DEBUG)
        			debug.verbose("element type was directory");
				try { 
					boolean bIsLatest = ClearCase.getInstance().isLatest(sParent);
					if  ( !bIsLatest )
					{
						// The parent is merged with the latest version before check-in, otherwise
						// the check-in would be against an outdated version.
						ClearCase.getInstance().merge( sParent, true, true );
					}
				}
				catch (Exception e)
				{			// error msg updating file
					sMessage = Message.fmt("abstract_action_add.merge_canceledorfailed", sParent) ;
					if (e != null && e.toString().length() != 0 )
					{
						sMessage += " ";
						sMessage += e.toString();
					}
	                // The failure is recorded rather than thrown inside finally, so an exception
	                // from the add is not masked. Check-in is skipped after a failed merge.
	                exceptionInFinally = true;
				}
				
				if ( ! exceptionInFinally )
				{
	                if (FtDebug.DEBUG)
	                	debug.verbose("checkin parent"+sParent);
					ClearCase.getInstance().checkin( sParent, "" );				// empty comment
					if (FtDebug.DEBUG)
						debug.verbose("parent checkin worked"+sParent);
				}
	        }
		}
		// Thrown only when the add itself succeeded; if the add threw, that exception wins and
		// this one is dropped.
		if (exceptionInFinally)
            throw new ClearCaseException(sMessage);			
	}
	
	/*
	 * method broken out to allow for overriding in reserved checkout
	 */
	protected boolean isReservedCheckout( )
	{
		return false;	
	}
}
