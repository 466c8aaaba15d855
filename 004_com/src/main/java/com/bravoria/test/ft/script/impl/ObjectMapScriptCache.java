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

/**
 * ScriptCache is used to maintain the set of Script Names that are 
 * references in an  Object  Map.   Maps  can  be installed  on  a 
 * datastore. A  datastore may contain non-syntactic elements (e.g.
 * vbs and  their aux. contents) and may  in addition  contain many 
 * included datastores.  A map is a specific use of an all-encompassing 
 * 'referential' data set that can be used as a basis of 'smart' operation 
 * introduction in the toolset.  This 'referential' integrity hack is an
 * alternative to heavy-weight java binary representative storage of a full-scale 
 * datastore content or introduction of pseudo intrusion in the scripts as is
 * the case with exhaustive compilation. 
 *  
 * <p>
 * An datastore Object Map  'cache'  is  a file  containing  an  item per 
 * line, each item terminated by a carriage return. Each datastore Object Map
 * corresponds to a single cache file.  Datastore Object Map cache files are
 * created upon request.
 * 
 */
public class ObjectMapScriptCache
{
        private static final FtDebug debug =  new FtDebug("def");
        
        /**
         * Each instance is bound to one datastore and map name.
         */
        private String datastore = null, mapName = null;
	private Vector<String> scriptList = null;  // format: <script>
	
	private static final String OBJECT_MAP_CACHE_FILE_SUFFIX = ".rftsmap";

	private static final String DATASTORE_LOCATION = 
			FileManager.getFileDataStoreLocation(FileManager.PRIVATE_MAP) + File.separatorChar + ".MapScriptCache";

/////////////////////////////////////////////////////////////////////////////////////
//  Initialization  
	
    private ObjectMapScriptCache(String target, String name) 
    {
    	datastore = target;
    	mapName   = name;
    	scriptList = new Vector<String>(1024);
    }

/////////////////////////////////////////////////////////////////////////////////////
// Load / Store / Deletion 

    /**
     * Loads the full contents (standard information set and associated) of an 
     * existing object map cache. If the Cache Object Map information is not
     * present then an empty set is generated (to be logically  populated 
     * while processing). 
     */
    public static ObjectMapScriptCache load(String datastore, String mapName) 
    {
        ObjectMapScriptCache result = new ObjectMapScriptCache(datastore, mapName);
        File cacheFile = getFile(datastore, mapName);
        if (cacheFile.exists()) 
        {
        	FileInputStream fio = null;
        	try {
				// Items are terminated by '\r' and read in 4096-char blocks. A partial item at the
				// end of a block is carried into the next read.
				char[] cache = new char[4096];
		        fio = new FileInputStream(cacheFile);
		        InputStreamReader vi = new InputStreamReader(fio,"UTF-8");
		        int hang = 0, incr = 0, cycle = 0, mark = 0, span = 0;
		        boolean hasData = true;
		        while (hasData) {
		        	// Reads only into the space left after the carried-over text. An item longer
		        	// than the buffer would leave zero space to read into.
		        	incr = vi.read(cache, hang, 4096-hang);
		        	if (incr != -1) {
		        		cycle = hang + incr;
		        		mark = 0;
		        		for (int x=0; x<cycle; x++) 
		        			if (cache[x] == '\r') {
		        				span = x - mark;
		        				result.scriptList.addElement(new String(cache,mark,span));
		        				mark = x + 1;
		        			}
		        		// move an unterminated trailing item to the buffer start
		        		if (vi.ready()) {
		        			span = cycle - mark;
		        			for (int i=0; i<span; i++) cache[i] = cache[mark++];
		        			hang = span;
		        		} else 
		        			hasData = false;
		        	} else 
		        		hasData = false;
		        }
        	} catch (Exception exc) {
        		// Load failures are rethrown as RationalTestException, so a corrupt cache stops
        		// the caller instead of returning an empty set.
        		debug.stackTrace("Error in ObjectMapScriptCache.store", exc, 1);
        		throw new RationalTestException(
        				Message.fmtInternalError("Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}",mapName,datastore,exc));
        	} finally {
        		if (fio != null) try { fio.close(); } catch (Exception ignore) { }
        	}
        }
        return result;
    }

    /**
     * Rewrites the whole file: every script is written in list order followed by '\r', the format
     * that load parses back.
     */
    public static void store(ObjectMapScriptCache source, String datastore, String mapName) 
    {
        File cacheFile = getFile(datastore, mapName);
        if (! cacheFile.exists())
            FileManager.ensurePath(cacheFile);
        FileOutputStream fio = null;
        try {
            // The file is deleted before rewriting, so a failure midway leaves it missing or
            // partial.
            cacheFile.delete();
            OutputStreamWriter vi = new OutputStreamWriter(
            		fio = new FileOutputStream(cacheFile),"UTF-8");
            Enumeration<String> vee = source.scriptList.elements();
            String item = null;
            while (vee.hasMoreElements()) {
            	item = vee.nextElement();
        		vi.write(item); vi.write('\r');
            }
            vi.flush(); vi.close();
        } catch (Exception exc) {
    		debug.stackTrace("Error in ObjectMapScriptCache.store", exc, 1);
    		throw new RationalTestException(
    				Message.fmtInternalError("Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}",mapName,datastore,exc));
        }
    }

    /**
     * Deletes an Object Map Script Cache if it is afloat within the scope of
     * the datastore that it is referenced. 
     */
    public static void delete(String datastore, String mapName) 
    {
        File mapCacheFile = getFile(datastore, mapName);
        if (mapCacheFile.exists())
            mapCacheFile.delete();
    }
    
/////////////////////////////////////////////////////////////////////////////////////
// Item Set Form

    private static File getFile(String datastore, String mapName) 
    {
        // The cache directory is resolved under the datastore, and the map's suffix is replaced by
        // .rftsmap.
        File cacheDir = new File(datastore , DATASTORE_LOCATION);
    	String mapFileName = FileManager.stripFileSuffix(mapName) + OBJECT_MAP_CACHE_FILE_SUFFIX;
    	return new File(cacheDir,mapFileName);
    }    
    
/////////////////////////////////////////////////////////////////////////////////////
// Purge any cache file form datastore
    
    /**
     * Deletes all files within the Object Map Script Cache storage directory
     * (including those in its subdirectories) for the specified datastore. 
     */
    public static void deleteAll(String datastore) 
    {
        File cacheLocation = new File(datastore, DATASTORE_LOCATION);
        if (cacheLocation.exists())
            deleteContents(cacheLocation);
    }
    
    /**
     * Removes files recursively but leaves the directories themselves. A null listing is treated
     * as empty.
     */
    private static void deleteContents(File location) 
    {
        File[] files = location.listFiles();
        int size = (files != null) ? files.length : 0;
        for (int i=0; i<size; i++) 
        {
            File file = files[i];
            if (files[i].isDirectory())
                deleteContents(file);
            else
                file.delete();
        }
    }

    /**
     * Get the name of the directory where all datastore Object Map caches are
     * stored.  It is a subdirectory of the datastore.
     * 
     * @return the name of the directory in which object map caches are stored
     */
    public static String getCacheLocation(String datastore) 
    {
        File result = new File(datastore, DATASTORE_LOCATION);
        return result.getPath();
    }
    
/////////////////////////////////////////////////////////////////////////////////////
// Operational model
    
    /**
     * Adds the specified script name to the set of scripts referenced by the
     * filter of the object map.
     */
	public void addScript(String sourceScriptName) 
	{
		// Duplicates are not checked, so a name can appear more than once.
		scriptList.addElement(sourceScriptName);
	}
	
	/**
	 * returns <code>true</code> if the specified script name is contained in the 
	 * set of script names referenced by the object map
	 * 
	 * @param name the name of the script to check for inclusion within the set
	 * @return	<code>true</code> if the specified name is referenced
	 */
	public boolean containsScript(String name) 
	{
		return scriptList.contains(name);
	}
	
	/**
	 * removes the script name form the set of scripts referenced by the
	 * Object Map.
	 * 
	 * @param name the source script file name as a datastore relative pathname 
	 */
	public void removeScript(String name) 
	{
		// Removes only the first occurrence of the name.
		scriptList.removeElement(name);
	}
	
	/**
	 * returns an Enumeration of the names of the scripts that are referenced
	 * by the object map at the point of evaluation
	 * 
	 * @return the scripts that are referenced as a java.util.Enumeration
	 */
	public Enumeration<String> getScripts() 
	{
		return scriptList.elements();
	}

	/**
	 * returns an integer that quantifies the number of scripts that are 
	 * currently referenced by the Object Map
	 * 
	 * @return an integer count of the script names referenced by this map 
	 */
	public int getScriptCount() 
	{
		return scriptList.size();
	}
        
}
