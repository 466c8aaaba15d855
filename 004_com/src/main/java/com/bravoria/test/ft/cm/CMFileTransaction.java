package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 *  This class is to be used for performing CM operations on a single file.
 */

public class CMFileTransaction extends CMBaseTransaction implements ICMTransaction {
	
	String m_sPath;
	
	/**
	 * Replaces the filtered list with one holding only m_sPath, so each call discards anything
	 * added earlier.
	 */
	void initList() {
		FileLinkedList fList = new FileLinkedList();
		fList.add(new File(m_sPath));
		
		setFilteredList(fList);
	}
	
	public CMFileTransaction(String sPath) {
		m_sPath = sPath;
		initList();
	}
	
	public CMFileTransaction(File f) {
		m_sPath = f.getPath();
		initList();
	}
	
	public CMFileTransaction(File f, IActionMonitor feedback) {
		super(feedback);
		m_sPath = f.getPath();
		initList();
	}
	
	public CMFileTransaction(String sPath, IActionMonitor feedback) {
		super(feedback);
		m_sPath = sPath;
		initList();
		
		FtDebug debug = new FtDebug("cm");
		if(FtDebug.DEBUG) debug.debug("create " + sPath);
	}
	
	
	/**
	 *  isUnderCM tests whether the file or folder is under Change Management.
	 *  
	 */
	public boolean isUnderCM() {
		// Stays false for any CM type other than 1, so only ClearCase can report a file as
		// controlled.
		boolean bUnderCM = false;
		// CM type 1 is ClearCase
		if(ClearCase.GetCMType() == ClearCase.CM_TYPE_NATIVE_CC) {
			if(ClearCase.isClearCaseInstalled() == false)
				return false;
			
			ClearCaseState clearCaseAttrs = ClearCase.getInstance().getState(m_sPath);
			bUnderCM = clearCaseAttrs.isUnderCM();
			
		}
		return bUnderCM;
	}
	
	public boolean isCheckedOutSelf() {
		
		if(ClearCase.isClearCaseInstalled() == false)
			return false;
		
		boolean bCheckedOut = false;
		
		ClearCaseState clearCaseAttrs = ClearCase.getInstance().getState(m_sPath);
		bCheckedOut = clearCaseAttrs.isCheckedOutSelf();

		return bCheckedOut;
	}
	
	public boolean isHijacked() {
		
		if(ClearCase.isClearCaseInstalled() == false)
			return false;
		
		boolean bHijacked = false;
		
		ClearCaseState clearCaseAttrs = ClearCase.getInstance().getState(m_sPath);
		bHijacked = clearCaseAttrs.isHijacked();

		return bHijacked;
	}
	
	//
	//  Public
	//
	
	/**
	 *  uncheckOut performs the ClearCase uncheckout operation.
	 */
	public void uncheckOut(boolean bKeepFiles) throws ClearCaseException {
		
		//
		//  Uncheckout the file.
		//
		ActionUncheckout uncheckAction = new ActionUncheckout();
		ActionUncheckoutCleanup uncheckCleanupAction = new ActionUncheckoutCleanup();
		
		//
		//  Doing the uncheckout.
		//
		applyToList(uncheckAction);
		
		// Keeping files updates references from the old name to the keep file's name; otherwise
		// the cleanup action runs instead.
		if(bKeepFiles) {
			//
			//  Save the old name.
			//
			String sOldName = new File(m_sPath).getName();
			//
			//  Change the path to the latest keep file.
			//
			FileEx keepFile = new FileEx(m_sPath).getLatestKeepFile();
			String sNewName = new File(keepFile.getPath()).getName();
			// The transaction now targets the keep file, so later calls on this object act on it
			// rather than the original path.
			m_sPath = keepFile.getPath();
			// initList rebuilds the filtered list from m_sPath, so m_sPath must be reassigned
			// first or the list keeps the old file.
			initList();			// Add in the new path.
			ActionUpdateContents actionUpdateContents = new ActionUpdateContents(sOldName, sNewName, null);
			applyToList(actionUpdateContents);
		}
		else {
			applyToList(uncheckCleanupAction);
		}
	}
	
	public void mergeIfNecessary() throws ClearCaseException {
		try {
			//
			//  Figure out what keep and checkout are timed stamped with.
			//
			m_nKeepCheckedOutHow = figureKeepCheckedOutHow();
			//
			//  Now merge.
			//
			ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();
			applyToList(actionMergeIfNecessary);
			removeMapStateIfNecessary(m_sPath);			
		} catch (RationalCMInterruptedException e) {
			String sMessage = Message.fmt("cmfiletransaction.basecm.merge");
			if(e != null) {
				sMessage += " ";
				sMessage += e.toString();
			}
			// Rethrows with a formatted prefix so the message carries both the merge context and
			// the underlying cause.
			throw new RationalCMInterruptedException(sMessage);
		}
		
		return;
	}
	
	public void renameTo(String sNewName) throws ClearCaseException {
		StringBuffer sbMessage = new StringBuffer();
		
		//
		//  Check out the file if necessary.
		//
		ActionCheckoutIfNecessary checkoutAction = new ActionCheckoutIfNecessary("", true, false, false);
		// Checkout runs before the rename checks so the file is writable when ActionRename
		// applies.
		applyToList(checkoutAction);
		
		File oldFile = new File(m_sPath);
		String sOldName = oldFile.getName();
		
		String sPath;
		
		//
		//  Check out the dirs if the file is a controlled item.
		//
		ClearCaseState clearCaseAttrs = ClearCase.getInstance().getState(m_sPath);
		boolean bUnderCM = clearCaseAttrs.isUnderCM();
		// Parent directories are checked out only for controlled files, and checkinDirs below runs
		// under the same condition to pair with it.
		if(bUnderCM) {	
			checkoutDirs(false);
		}
		
		ActionCanRename actionCanRename = new ActionCanRename(sOldName, sNewName);
		applyToList(actionCanRename);
		
		ActionRename actionRename = new ActionRename(sOldName, sNewName);
		applyToList(actionRename);
		
		//
		//  Now that we've renamed the file, change the path and
		//  update.
		sPath = actionRename.getNewPath(m_sPath, sOldName, sNewName);
		ActionUpdateContents actionUpdateContents = new ActionUpdateContents(sOldName, sNewName, null);
		// The update targets the renamed path directly, since the filtered list still holds the
		// old path and m_sPath is not changed.
		actionUpdateContents.setFile(new File(sPath));	// Add in the new path.
		// Applied through the manager rather than applyToList, so errors accumulate in sbMessage
		// and are thrown just below.
		m_actionMgr.apply(actionUpdateContents, m_feedback, sbMessage);
		
		//
		//  Throw any errors we may have accumulated for case when feedback/observer
		//  is not used.
		//
		throwErrorIfNecessary(sbMessage);
		
		//
		//  Check in the dirs we just checked out.
		//
		if(bUnderCM) {	
			// Skipped if throwErrorIfNecessary throws, leaving the directories checked out.
			checkinDirs();
		}
	}
}
