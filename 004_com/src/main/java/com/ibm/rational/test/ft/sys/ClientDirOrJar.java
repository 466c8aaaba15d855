package com.ibm.rational.test.ft.sys;

import com.ibm.rational.test.ft.client.IDatastoreService;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.util.DirOrJar;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.InvalidDirOrJarException;
import com.bravoria.test.ft.util.UserFileManager;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Client side concrete DirOrJar service
 *
 */
public class ClientDirOrJar extends DirOrJar {

	/**
	 * Constructor
	 * @param name	the name to split
	 */
	public ClientDirOrJar(String name) throws InvalidDirOrJarException {
		super(name);
	}

	/**
	 * @return a byte array containing the file bytes
	 * @param f the file to read
	 */
	protected byte [] getFileBytes(File f) {
		// call up to TSS createDownload service provider to check to see if this
		// file is in the current datastore.  If it is, make a pre-emptive
		// download request for the file.
		IDownloadFiles downloader = (IDownloadFiles) ServiceBroker.getServiceBroker().findService(IDownloadFiles.class.getName());

		// The download service is present only when a datastore-backed client is running; without
		// it the file is read straight from disk.
		if (downloader != null) {
			IDatastoreService ds = (IDatastoreService) ServiceBroker.getServiceBroker().findService(IDatastoreService.class.getName());
			String datastore = ds.getCurrentDatastore();

			if (datastore != null) { // null implies no datastore so same as not in datastore
				String unixDatastorePath = UserFileManager.toUnixFileName(datastore);
				String dirPath = getDir().getPath();
				String unixDirPath = UserFileManager.toUnixFileName(dirPath);
				// if the file is in the current datastore, call the download to fault it into the cache
				if (unixDatastorePath.equals(unixDirPath)) {
					// adjust the full path to a path relative to the datastore
					String filePath = f.getPath(); // this is full path
					// The +1 skips the separator after the directory, e.g. dir "C:/ds" and file
					// "C:/ds/a.class" give "a.class".
					String relativeFilePath = filePath.substring(dirPath.length() + 1);
					if (FtDebug.DEBUG)  {
						debug.verbose("FtClassLoader calling TSSDownload with "+relativeFilePath);
					}
					// download the relative path
	    			String[] filesToDownload = {relativeFilePath};
	    			// ask to download the file from the filesToDownload array
	    			downloader.download(filesToDownload);
				}
			}
		}

		// we're ready to read in the requested file
		try {
			// The buffer is sized from the file length and filled by a single read call; the
			// return value of read is not checked.
			byte [] b = new byte [(int) f.length()];
			if (FtDebug.DEBUG) {
				debug.verbose("reading file "+f.getPath()+"  length "+b.length);
			}
			FileInputStream fs = new FileInputStream(f);
			try {
				fs.read(b);
			} finally {
				fs.close();
			}
			return b;
		} catch (FileNotFoundException e) {
			debug.warning("FtClassLoader FileNotFoundException: "+e);
		} catch (IOException e) {
			debug.warning("FtClassLoader File IOException: "+e);
		}
		// Null means the file could not be opened or read.
		return null;
	}
}
