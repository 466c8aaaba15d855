package com.bravoria.test.ft.services.ide.datatransfer;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class encapsulates the logic to read the source files from the
 * ZIP or JAR file and write out (un-zip) to the Script Asset or VU
 * Folder.  The name and care must be taken while handling this
 * operation. If the log folders are to be exported, they are exported
 * from the same folder with the re-naming of the folder. Because the
 * Datatransfer utilities rely on the naming convention to Import the
 * assets to the correct logs folder location or if the location of the
 * log is super-imposed on the script assets. All the log folders are
 * named as <project_logs> and the log folders are somehow planned &
 * named to be exactly in the same folder as script assets are in their
 * 'parent' folders.
 */
public class ImportHelper {
	final static int BUFFER_SIZE = 2048;
	final static FtDebug debug = new FtDebug("ImportHelper");

	// Imports the files; existing files are only overwritten if they
	// are listed as overwriteable.
	public static void importFiles(String importFileName, String destination,
			String[] overwriteableFiles) throws IOException,
			FileNotFoundException {
		// Every entry is visited; entries already present and not listed as overwriteable are read
		// past without being written.
		ZipFile zipfile = new ZipFile(importFileName);
		Enumeration<? extends java.util.zip.ZipEntry> e = zipfile.entries();
		while (e.hasMoreElements()) {
			java.util.zip.ZipEntry entry = e.nextElement();

			BufferedInputStream is = new BufferedInputStream(zipfile
					.getInputStream(entry));
			byte data[] = new byte[BUFFER_SIZE];

			// Existing files are not overwritten by the files being
			// imported unless they are listed as overwriteable.
			String fileName = entry.getName();
			// Convert the ZIP entry file name to OS specific
			// File name
			fileName = FileManager.toHostFileName(fileName);
			// Entries marked as log assets are redirected from the destination to its logs folder.
			String project = destination;

			if (FtDebug.DEBUG) {
				debug.debug("File name: " + fileName + " , project: " + project);
			}
			// Check if it for log folder
			if (isLogAsset(entry)) {
				project = getLogFolder(project);
			}
			// The prefix check needs the trailing separator so that a sibling such as "proj2" does
			// not pass as inside "proj"; an entry like "../x" is dropped silently.
			File destFile = new File(project, fileName);
			// Skip entries that would resolve outside the target folder
			if (!destFile.getCanonicalPath().startsWith(
					new File(project).getCanonicalPath() + File.separator)) {
				is.close();
				continue;
			}
			// Directory entries only create the folder
			if (entry.isDirectory()) {
				destFile.mkdirs();
				is.close();
				continue;
			}
			// Don't overwrite anything which already exists unless it is overwriteable
			boolean exists = destFile.exists();
			// A new file is always written; an existing one only when its absolute path is in
			// overwriteableFiles.
			if (!exists || isOverwriteable(overwriteableFiles, destFile)) {
				// Creates missing parent folders for nested entry names before the output file is
				// opened.
				FileManager.ensurePath(destFile);
				FileOutputStream fos = new FileOutputStream(destFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos,
						BUFFER_SIZE);
				int count;
				while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
			is.close();
		}
		zipfile.close();

	}

	// This would give you an array of the files selected for importing that
	// already exists in the
	// destination project.
	/**
	 * Compare those files which are in the input zip file with the files in the
	 * root folder <i>project </i>.
	 * 
	 * @param project
	 *            Script asset folder to compare the files
	 * @param zipFilePath
	 *            Input .zip file to be compared against for files
	 * @return Full path of Files in the script asset folder which are also
	 *         present in the input zip file
	 */
	public static String[] getMatchingDataTransferFiles(String project, String zipFilePath) {
		// Reports only files that already exist, using the same log-folder redirect as importFiles
		// so both agree on target paths.
		ArrayList<String> selectedFiles = new ArrayList<String>();
		try {
			BufferedInputStream is = null;
			ZipFile zipfile = new ZipFile(zipFilePath);
			Enumeration<? extends java.util.zip.ZipEntry> e = zipfile.entries();
			// go through the zip file entries and select into the arraylist
			while (e.hasMoreElements()) {
				java.util.zip.ZipEntry entry = e.nextElement();
				is = new BufferedInputStream(zipfile.getInputStream(entry));
				// In case of Log Folder names, the real file would be different
				// and need to produce the info back on the full path taking
				// into
				// consideration for log folders in the project.
				File destFile = null;
				if (isLogAsset(entry)) {
					String logproject = getLogFolder(project);
					// Entry names are used as stored here, without conversion to host file names
					// or the outside-folder check that importFiles applies.
					destFile = new File(logproject, entry.getName());
				} 
				else {
					destFile = new File(project, entry.getName());
				}
				boolean exists = destFile.exists();
				// Don't compare with what is in the visual dir
				if (!isVisualsDir(destFile.getAbsolutePath()) && exists) {
					selectedFiles.add(destFile.getAbsolutePath());
				}
				is.close();
			}
			zipfile.close();
		} catch (IOException e) 
		{
			// Any read failure yields an empty array rather than a partial list.
			return new String[0];
		}
		String[] selectedFilesPath = new String[selectedFiles.size()];
		for (int i = 0; i < selectedFiles.size(); i++) 
		{
			selectedFilesPath[i] = selectedFiles.get(i);
		}
		return selectedFilesPath;
	}

	// checks if the asset path is a log folder asset
	// using the extra data stored as part of the entry in the zip folder.
	public static boolean isLogAsset(java.util.zip.ZipEntry entry) {

		byte[] bytes = entry.getExtra();
		// An entry with no extra field, or any other extra bytes, counts as a regular script
		// asset.
		if (bytes != null && bytes.length > 0) {
			return ((new String(bytes)).equals("_logs"));
		}

		return false;

	}
	
	// This method return true if the file is located in "visuals" folder.
	// Files in the "visuals" folder are not compared while importing.
	public static boolean isVisualsDir(String fullPath)
	{
		String path = fullPath;
		String[] splitArr = null;
		// Splits on a single backslash, so only Windows-style paths are recognised; for
		// "C:\p\visuals\a\f.png" the third-from-last part is "visuals".
		String regex = "\\\\";
		splitArr = path.split(regex);
		int length = splitArr.length;
		// Matches a file directly in a "visuals" folder or one level below it, not deeper.
		if (length > 1 && splitArr[length-2].equals("visuals") || 
				length > 2 && splitArr[length-3].equals("visuals")){
			return true;
		}
		else 
		{
			return false;
		}
		
		
	}

	// Returns the logs folder for the given project
	public static String getLogFolder(String project) {
		return DatastoreDefinition.getLogFolder(project);
	}

	// To check if the file is overwriteable for import
	private static boolean isOverwriteable(String[] overwriteableFiles,
			File file) {
		String filePath = file.getAbsolutePath();
		for (int j = 0; j < overwriteableFiles.length; j++) {
			// Path is not case-sensitive.
			if (overwriteableFiles[j].equalsIgnoreCase(filePath))
				return true;
		}
		return false;
	}

	// Validates an import file
	// The zip file must not be null and contain at least one compressed
	// (zip entry)
	// file
	/**
	 * 
	 * @param importFile
	 *            The import file to validate.
	 * @throws Exception
	 *             If the import file is an invalid zip file
	 * @return true if the import file passes the _minimal_ validation
	 */
	public static boolean validateFile(File importFile) throws Exception {
		ZipFile file = null;
		try {
			file = new ZipFile(importFile);
			// Reading the entries also catches a malformed file
			Enumeration<? extends java.util.zip.ZipEntry> e = file.entries();
			// An archive that opens but has no entries yields false rather than an exception.
			return e.hasMoreElements();
		} catch (Exception e) {
			throw e;
		} finally {
			// A failure while closing is ignored so it cannot hide the result or the original
			// exception.
			try {
				if (file != null)
					file.close();
			} catch (Exception e) {
			}
		}
	}

}
