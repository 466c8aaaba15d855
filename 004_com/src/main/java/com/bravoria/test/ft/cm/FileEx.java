/*
 * Extends File so that renames go through ClearCase.renameFileSystem and copies through
 * OperatingSystem.copyFile, with a failed copy reported as an IOException. It also builds keep
 * names next to a file: keepFilenameGenerator inserts the keep marker before the file's extension
 * part, adding a number from 1 upward for later candidates. makeNewKeepFile returns the first
 * candidate not on disk. getLatestKeepFile returns the last existing one in that unbroken
 * sequence.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/* 
 * Extend File class with the ability to move/rename files internally via ClearCase
 * also provide a generic copy method to copy files
 * 
 */
public class FileEx extends File implements IFileEx {
	private static final long serialVersionUID = 1L;
	/**
	 * Text inserted between head and tail of keep names; change it with setNameExtension before
	 * generating names to use another marker.
	 */
	private String m_sKeepName = "_keep"; //$NON-NLS-1$
	public FileEx(String sPath) {
		super(sPath);
	}
	public FileEx(File f) {
		super(f.getPath());
	}

	public void setNameExtension(String sExtension)
	{
		m_sKeepName = sExtension;
	}
	/**
	 * Overrides File.renameTo so the move is done by the ClearCase singleton's renameFileSystem,
	 * whose boolean is returned unchanged.
	 */
	public boolean renameTo(File to) {
		ClearCase cc = ClearCase.getInstance();
		return cc.renameFileSystem(getPath(), to.getPath());
	}
	
	public void copyTo(File copyTo) throws IOException {
		boolean brc = OperatingSystem.copyFile(getPath(), copyTo.getPath(),
				false);
		if (!brc) {
			String sError = Message.fmt("cm.fileex.keep_file", getPath(), copyTo //$NON-NLS-1$
					.getPath());
			throw new IOException(sError);
		}
	}
	//generate a new filename to put 'this' file
	//also the helper if applicable, from : filename.rftext_helper.java
	//to : filename_keep.rftext_helper.java
	public FileEx makeNewKeepFile() {
		// Candidate 0 carries no number. Example: a.txt tries a_keep.txt, then a_keep1.txt,
		// a_keep2.txt, and returns the first that does not exist.
		String sNewLocation = keepFilenameGenerator(getPath(), 0);
		FileEx keepFile = new FileEx(sNewLocation);
		int nIndex = 1;
		while (keepFile.exists()) {
			sNewLocation = keepFilenameGenerator(getPath(), nIndex);
			keepFile = new FileEx(sNewLocation);
			nIndex++;
		}
		return keepFile;
	}

	/**
	 * Splits sLocation into head and tail and joins them around the marker, adding nNumber only
	 * when it is not 0. The tail starts at the first occurrence of the helper class suffix if
	 * present. For the two special suffixes looked up from FileManager, it starts at the
	 * third-last dot. Otherwise it starts at the last dot, and it is empty when there is no dot.
	 */
	private String keepFilenameGenerator(String sLocation, int nNumber) {
		String sTail = null;
		String sNewName = null;
		String sHead = null; // part of filename before the extension
		int nExtensionIndex = sLocation.lastIndexOf("."); //$NON-NLS-1$
		String sSuffix = sLocation.substring(nExtensionIndex+1, sLocation.length());
		if (nExtensionIndex != -1) {
			String sHelperClassNameSuffix = FileManager
					.getHelperClassNameSuffix(); // _helper/_timage etc.
			String sVPSuffix = FileManager.getFileSuffix(6);
			String sVPImageSuffix = FileManager.getFileSuffix(29);
			int nHelperIndex = sLocation.indexOf(sHelperClassNameSuffix);
			if (nHelperIndex != -1) {
				sHead = sLocation.substring(0, nHelperIndex);
				sTail = sLocation
						.substring(nHelperIndex, sLocation.length());
			} else if(sSuffix.equals(sVPSuffix) || sSuffix.equals(sVPImageSuffix)) //special case, need to strip out three extensions
			{
				int nIndex = 0;
				sHead = sLocation;
				// Three lastIndexOf passes leave nIndex at the third-last dot, so the tail keeps
				// all three extensions: x.a.b.c gives head x and tail .a.b.c. A path with fewer
				// than three dots throws ClearCaseException.
				for(int i=0;i<3;i++) //strip the 3 extensions
				{
					nIndex = sHead.lastIndexOf("."); //$NON-NLS-1$
					if(nIndex == -1)
					{
						String sError = Message
						.fmt("cm.fileex.keep_file", sLocation); //$NON-NLS-1$
						throw new ClearCaseException(sError);						
					}
					sHead = sHead.substring(0,nIndex); 
				}
				sTail = sLocation
						.substring(nIndex, sLocation.length());
			}
			
			else {
				sHead = sLocation.substring(0, nExtensionIndex);
				sTail = sLocation.substring(nExtensionIndex, sLocation.length());
			}
		} else {
			// there is no extension
			sHead = sLocation;
			sTail = ""; //$NON-NLS-1$
		}
		if (nNumber == 0)
			sNewName = sHead + m_sKeepName + sTail;
		else
			sNewName = sHead + m_sKeepName + String.valueOf(nNumber) + sTail;
		return sNewName;

	}

	/**
	 * Walks the same candidate order as makeNewKeepFile but returns the last existing candidate,
	 * or null when even the unnumbered keep name is missing. The scan stops at the first gap, so
	 * a_keep2 is not found when a_keep1 is absent.
	 */
	public FileEx getLatestKeepFile() {
		FileEx lastKeep = null;
		String sNewLocation = keepFilenameGenerator(this.getPath(), 0);
		FileEx keepFile = new FileEx(sNewLocation);
		int nIndex = 1;
		while (keepFile.exists()) {
			lastKeep = keepFile;
			sNewLocation = keepFilenameGenerator(this.getPath(), nIndex);
			keepFile = new FileEx(sNewLocation);
			nIndex++;
		}
		return lastKeep;
	}
}
