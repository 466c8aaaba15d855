/*
 * Implements ICMAPI for work without configuration management. Every checkout, checkin, reserve,
 * merge, update, diff and mastership call is an empty no-op. State queries return
 * STATE_NOT_IN_VIEW; boolean queries return false; list and history lookups return null; version
 * and view-host lookups return a single space. Only the rename methods act: rename and Unlink work
 * on java.io.File directly. renameFileSystem first asks the Eclipse workspace to move the matching
 * file, folder or project, then falls back to a plain file rename.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public class NoCM implements ICMAPI {
    /**
     * Shared debug channel, used only to log a failed renameFileSystem.
     */
    private static FtDebug debug = new FtDebug("CM"); //$NON-NLS-1$
    
	public NoCM() {
	}
	public void setTypeIfNecessary(String m_sDatastore, String Constant) {
		
	}
	public void checkout(String sLocation, String sComment, boolean bUseHijack, boolean bReserved, boolean bUseDefaultVersion, boolean bPreserveTime) throws ClearCaseException {
		
	}
	public boolean isDirInView(String sLocation)
	{
		// Always false, so no directory is ever reported as being in a CM view.
		return false;
	}
	protected boolean isDirInViewInternal(String sLocation) {
		return false;
	}
	public void checkin(String sLocation, String sComment) throws ClearCaseException {
		
	}
	
	public void uncheckout(String sLocation) throws ClearCaseException {
		
	}	
	public void reserveCheckout(String sLocation) throws ClearCaseException {
		
	}	
	public void unreserveCheckout(String sLocation) throws ClearCaseException {
		
	}

	public void rmname(String sLocation) throws ClearCaseException {
		
	}
	/**
	 * Deletes through java.io.File; the boolean from File.delete is not passed back to the caller.
	 */
	public void Unlink(String sOldName )
	{		
		File file = new File(sOldName);
		file.delete();		
	}
	/**
	 * Plain file-system rename: the result of File.renameTo is dropped and no ClearCaseException
	 * is thrown.
	 */
	public void rename(String sOldName, String sNewName) throws ClearCaseException {
		File file = new File(sOldName);
		file.renameTo(new File(sNewName));
	}
	//ask the workspace to rename the resource if possible. Otherwise simply rename the file in the file system
	public boolean renameFileSystem(String sOldName, String sNewName) throws ClearCaseException
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IResource srcResource = null;
		IResource destResource = null;
		try{
			// getFileForLocation can return a handle for a file that does not exist, hence the
			// exists check before a move.
			srcResource = workspace.getRoot().getFileForLocation(new Path(sOldName)); //if file, this works
			if (srcResource != null && srcResource.exists()
					&& srcResource instanceof IFile) {
				destResource = workspace.getRoot().getFileForLocation(
						new Path(sNewName));
				// When the destination maps to no workspace file, the file branch falls through to
				// the container checks and then to the plain rename.
				if(destResource != null)
				{
					// Force true lets the move proceed even when the resource is out of sync with
					// the disk; the null monitor means no progress reporting.
					srcResource.move(destResource.getFullPath(), true, null);	//true -> force					
					return true;
				}
			}
			srcResource = workspace.getRoot().getContainerForLocation(new Path(sOldName));
			if(srcResource != null) {
				// A project is renamed by moving it to a description whose name is the last
				// segment of sNewName, with force and keep-history set; the parent part of
				// sNewName is not used.
				if(srcResource instanceof IProject) { //if srcResource is a project, move does not work
					IProjectDescription desc = srcResource.getProject().getDescription();	
					if (desc != null) {
						File filedest = new File(sNewName);	
						desc.setName(filedest.getName());
						srcResource.move(desc, true, true,null); //description, true,keep history
						return true;
					}
				}
				else if(srcResource instanceof IFolder) { //if srcResource is a folder, just move it
					destResource = workspace.getRoot().getContainerForLocation(new Path(sNewName));
					if(destResource != null) {
						srcResource.move(destResource.getFullPath(), true, null);	//true -> force					
						return true;
					}			
				}
			}
			// Reached when no workspace move happened, including a project with no description or
			// a destination outside the workspace.
			File file = new File(sOldName);
			return file.renameTo(new File(sNewName));
		}
		catch (Exception e){
			debug.stackTrace("Error in Renaming",e,2); //$NON-NLS-1$	
			return false;
		}
	}
	public void addElementToClearCase(String sLocation, String sComments, String sType) throws ClearCaseException {
		
	}
	public void merge(String sLocation, boolean isJavaFile, boolean isModelTypeManager) throws ClearCaseException
	{
	}
	public static boolean isClearCaseInstalled() {
		return false;
	}
	
	public boolean isAlreadyReservedByCurrentView(String sResourceDir) throws ClearCaseException {
		return false;
	}
	

	public int getStateForGray(String sLocation) {
		// Always STATE_NOT_IN_VIEW, the first of the ICMAPI states.
		return STATE_NOT_IN_VIEW;
	}

	public boolean isFileUnderCM(String sPath)
	{
		return false;
	}
	
	public String[] findCheckouts(String m_sDatastore) {
		return null;
	}

	public String getVersionIdentifier(String sLocation)
	{	        
	        // Returns a single space, not an empty string or null.
	        return " "; //$NON-NLS-1$
	}	
	 public void registerTypes(String sLocation) throws ClearCaseException { 
     } 
	 public void update(String sLocation) throws ClearCaseException { 
     }
	 public void diff(String sPath) throws ClearCaseException {

	 }
	 public void historyDiff(String sLocation1, String[] sVersion1, String[] sVersion2) throws ClearCaseException {
	 }
	public boolean isModelMultiStream(String sDatastore) {
		return false;
	}
	
	public String getViewStorageDirHost(String sLocation)
	{
		return " "; //$NON-NLS-1$
	}		

	/**
	 * Always returns null; there is no history without CM.
	 */
	public HistoryElement[] findHistory(String sLocation) {
		return null;
	}
	
	public String[] getCheckedOutReservedViewTags(String sLocation) {
		return null;
	}
	

	public boolean isMasterOfBranch(String sLocation) throws ClearCaseException {
	    return false;
	}

	public void requestMastership(String sLocation) throws ClearCaseException {
	}
	public void checkoutNonMastered(String sLocation, String sComment) throws ClearCaseException {
	}
	public boolean isVersionDifferent(String sLocation) throws ClearCaseException {
	    return false;
	}
	public boolean isLatest(String sLocation) throws ClearCaseException {
	    return false;
	}
	public boolean isDifferentFromLatest(String sLocation) throws ClearCaseException {
	    return false;
	}
	public boolean isDynamicView(String sLocation) throws ClearCaseException {
	    return false;
	}
	public int getState(String sLocation) {
		// Matches getStateForGray: both always report STATE_NOT_IN_VIEW.
		return STATE_NOT_IN_VIEW;
	}

}
