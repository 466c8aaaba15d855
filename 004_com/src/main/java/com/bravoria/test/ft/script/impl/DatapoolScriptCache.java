/*
 * Keeps, for one datastore and datapool, a list of script names in a UTF-8 file where each name
 * ends with a carriage return. load builds an instance from that file, or an empty one if the file
 * does not exist. Callers change the list in memory with addScript and removeScript, and store
 * then writes the whole list back. getFile maps a datastore and a datapool name to a file under a
 * shared cache directory, and delete, deleteAll and getCacheLocation resolve that same directory.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

// cache of the script names that depend on a datapool
public class DatapoolScriptCache {

	private static final FtDebug debug = new FtDebug("def");
	
	private String datastore = null;
	private String dpName = null;
	/**
	 * Names are kept in insertion order, and duplicates are allowed because addScript does not
	 * check for them.
	 */
	private Vector<String> scriptList = null;

	private static final String DATAPOOL_CACHE_FILE_SUFFIX = ".rftsdp";
	/**
	 * This is a relative path, resolved against each datastore root in getFile, deleteAll and
	 * getCacheLocation.
	 */
	private static final String DATASTORE_LOCATION =
		FileManager.getFileDataStoreLocation(FileManager.DATAPOOL)
		+ File.separatorChar + ".DatapoolScriptCache";
		
	private DatapoolScriptCache(String datastore, String dpName) {
		this.datastore = datastore;
		this.dpName = dpName;
		scriptList = new Vector<String>(1024);
	}
	
	public static DatapoolScriptCache load(String datastore, String dpName) {
		DatapoolScriptCache result = new DatapoolScriptCache(datastore, dpName);
		
		File f = getFile(datastore, dpName);
		if (f.exists()) {
			
			// load the script names
			FileInputStream ifs = null;
			try {
				char[] cache = new char[4096];
				ifs = new FileInputStream(f);
				InputStreamReader reader = new InputStreamReader(ifs,"UTF-8");
				
				// next is the number of carried-over characters at the start of cache, so each
				// read fills only the rest of the 4096-character buffer.
				int next = 0; int readCount = 0; boolean done = false;
				while(!done) {
					readCount = reader.read(cache, next, 4096 - next);
					if(readCount == -1) 
						break;
					// After this, readCount counts every valid character in the buffer,
					// carried-over ones included.
					readCount += next;					
					int first = 0;					
					// Each '\r' ends a name, so the buffer "a\rbc\rd" yields "a" and "bc" and
					// leaves first at 5, pointing to "d".
					for(int i = 0; i < readCount; i++) {
						if(cache[i] == '\r') {
							result.scriptList.addElement(new String(cache, first, i-first));
							first = i+1;
						}
					}					
					// While the reader reports more input, the unterminated tail is shifted to the
					// front so the next read appends to it; for example "d" moves to index 0 and
					// next becomes 1. Otherwise the loop ends and that tail is not added.
					if(reader.ready()) {
						int leftover = readCount - first;
						for(int i = 0; i < leftover; i++) {
							cache[i] = cache[first++];
						}
						next = leftover;
					} else {
						done = true;
					}
				}				
				
			} catch (Exception ex) {
	            debug.stackTrace("Error in DatapoolScriptCache.load",ex,1);
	            String datastore_datapool_cache_load_failed =
	                "Datastore script cache load failure: datapool[{0}]: datastore [{1}]: {2}";
	            // Any read or decoding error is rethrown as a RationalTestException that names the
	            // datapool and the datastore.
	            throw new RationalTestException(Message.fmtInternalError(datastore_datapool_cache_load_failed, 
											dpName,datastore,ex));
			} finally {
				// The stream is closed on both the success and the failure paths, and an error
				// while closing is ignored.
				if (ifs != null)
					try { ifs.close(); } catch (Exception ignore) { }
			}			
		}
		return result;	
	}
	
	public static void store(DatapoolScriptCache cache, String datastore, String dpName) {
		File f = getFile(datastore, dpName);
		if (!f.exists()) 
			FileManager.ensurePath(f);

		try {
			// store all the script names, each terminated by '\r'
			f.delete();
			// The old file has just been deleted, so the new file holds only the current in-memory
			// list.
			FileOutputStream oFS = new FileOutputStream(f);
			OutputStreamWriter writer = new OutputStreamWriter(oFS, "UTF-8");

			Enumeration<String> enumeration = cache.scriptList.elements();
			while (enumeration.hasMoreElements()) {
				String scriptName = enumeration.nextElement();
				writer.write(scriptName);
				// load splits on this same character, so a name containing '\r' would come back as
				// two names.
				writer.write('\r');
			}
			writer.flush();
			writer.close();

		} catch (Exception ex) {						     
	         debug.stackTrace("Error in DatapoolScriptCache.store",ex,1);
	         String datastore_datapool_cache_store_failed =
	             "Datastore script cache store failure: datapool[{0}]: datastore [{1}]: {2}";
	         throw new RationalTestException(Message.fmtInternalError(datastore_datapool_cache_store_failed, 
	                                     dpName,datastore,ex));
		}		
	}
	
	public static void delete (String datastore, String dpName) {
		File f = getFile(datastore, dpName);
		if (f.exists())
			f.delete();
	}
		
	private static File getFile (String datastore, String dpName) {
		File ds = new File(datastore, DATASTORE_LOCATION);
		// The datapool name's own suffix is removed by FileManager and ".rftsdp" is appended to
		// form the cache file name.
		String path = FileManager.stripFileSuffix(dpName)+DATAPOOL_CACHE_FILE_SUFFIX;
		File f = new File(ds, path);
		return f;
	}
	
	public static void deleteAll(String datastore) {
		File ds = new File(datastore, DATASTORE_LOCATION);
		if (ds.exists()) {
			deleteContents(ds);
		}
	}

	/**
	 * Recurses into subdirectories and deletes files only. A null result from listFiles is treated
	 * as an empty directory.
	 */
	private static void deleteContents(File dir) {
		File entries[] = dir.listFiles();
		int count = entries != null ? entries.length : 0;
		for (int i = 0; i < count; i++) {
			File entry =  (entries[i]);			
			if (entries[i].isDirectory()) {
				deleteContents(entry);
			} else {
				entry.delete();
			}
		}
	}

	public static String getCacheLocation(String datastore) {
		File ds = new File(datastore, DATASTORE_LOCATION);
		return ds.getPath();
	}
	
	public void addScript(String sn) {
		scriptList.addElement(sn);
	}
	
	public boolean containsScript(String sn) {
		return scriptList.contains(sn);
	}
	
	public void removeScript(String sn) {
		// Only the first matching occurrence is removed.
		scriptList.removeElement(sn);
	}
	
	public Enumeration<String> getScripts() {
		// The enumeration walks the live Vector, so changes made during iteration affect what it
		// returns.
		return scriptList.elements();
	}
	
	public int getScriptCount() {
		return scriptList.size();
	}
}
