package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;

/* 
 * This Class represents a Linked List of Files that can be filtered by file type
 * or by zero size
 */
public class FileLinkedList extends LinkedList<File> {
	private static final long serialVersionUID = 1L;
	
	String m_sDatastore;

	public void setDatastore(String sDatastore) {
		m_sDatastore = sDatastore;
	}

	/**
	 * Type 2 removes helper files through FileManager; any other value removes files whose suffix
	 * maps to that type.
	 */
	public void filter(int nType) {
		ListIterator<File> li = this.listIterator();
		while (li.hasNext()) {
			File f = li.next();
			String sName = f.getPath();
			if (nType == 2) //_helper.java, _timage, _vp, _case
			{
				if (FileManager.isHelper(m_sDatastore,sName))
					li.remove();
			} else {
				int nFileType = FileManager.getFileType(FileManager
						.getFileSuffix(sName));
				if (nFileType == nType)
					li.remove();

			}
		}
	}
	/*
	 * Remove from this List and from disk all existing zero size files
	 * that are not under ClearCase control
	 */
	public void filterZeroSize()
	{
		// Every file queries ClearCase state, even ones that do not exist, before the size check.
		ListIterator li = this.listIterator();
		while(li.hasNext())
		{
			File f = (File)li.next();
			ClearCase cc = ClearCase.getInstance();
			ClearCaseState state = cc.getState(f.getPath());
			if(f.exists() && !state.isUnderCM() && f.length() == 0) 
			{
				li.remove();
				// Deletion happens after removal from the list, and its result is ignored, so the
				// file may remain on disk.
				f.delete();
			}
		}		
	}

}
