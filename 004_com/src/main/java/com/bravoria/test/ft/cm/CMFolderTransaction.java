package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

/**
 *  This class is to be used for performing CM operations on folders.
 */

public class CMFolderTransaction extends CMBaseTransaction implements ICMTransaction {
	String m_sPath;
	
	String m_sDatastore;
	
	void initList() {
		FileLinkedList fList = new FileLinkedList();
		fList.add(new File(m_sPath));
		
		setFilteredList(fList);
	}
	
	public CMFolderTransaction(String sPath, String sDatastore, IActionMonitor feedback) {
		super(feedback);
		m_sPath = sPath;
		m_sDatastore = sDatastore;
		initList();
	}
	
	public boolean isUnderCM() {
		ClearCaseState clearCaseAttrs = ClearCase.getInstance().getState(m_sPath);
		return clearCaseAttrs.isUnderCM();
	}
	
	public void update() throws ClearCaseException {
		
		//
		//  The path is folders, such as
		//  c:\proj\appdata\folder1\folder2. We want to update
		//  the folders under the base name. To do this, we
		//  augment the filtered list with the destination
		//  folders, then update.
		//
		String sResource = FileManager.getFileDataStoreLocation(3);
		int nLen = m_sDatastore.length();
		// Assumes m_sPath starts with m_sDatastore; the remainder keeps its leading separator,
		// e.g. datastore c:\proj and path c:\proj\a\b give \a\b.
		String sRemainder = m_sPath.substring(nLen, m_sPath.length());
		String sResourcePath = m_sDatastore + File.separator + sResource + sRemainder;
		
		// Appends to the list from initList, so the update covers both the folder and its resource
		// counterpart.
		m_filteredList.add(new File(sResourcePath));
		
		ActionUpdate updateAction = new ActionUpdate();
		applyToList(updateAction);
	}

	/**
	 * Rename is a no-op for folders.
	 */
	public void renameTo(String sNewName) throws ClearCaseException {
	}

	//
	//  Public
	//
	
	public void uncheckOut(boolean bKeepFiles) throws ClearCaseException {
	}
}
