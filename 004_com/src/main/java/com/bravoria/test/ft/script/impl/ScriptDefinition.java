package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.datapool.impl.DatapoolSet;
import com.bravoria.test.ft.datapool.impl.DatapoolSetValue;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.sys.ComponentModel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
Script Definition contains information about a Rational Test script
that is persisted to a file.
*/
public class ScriptDefinition
implements IScriptDefinition, IFileContent
{
/**
 * Enumerates auxiliary file names and returns only the suffix of each. A null array enumerates
 * nothing.
 */
private class AuxFileEnumeration
	implements Enumeration<String>
{
	private String[] auxFileNames = null;
	private int next = 0;
	
	public AuxFileEnumeration(String[] auxFileNames)
	{
		this.auxFileNames = auxFileNames;
	}
	
	public boolean hasMoreElements()
	{
		if (null == auxFileNames || next >= auxFileNames.length)
			return false;

		return true;
	}
	
	public String nextElement()
	{
		String result = auxFileNames[next++];
		result = FileManager.getFileSuffix(result);
		return result;
	}
	
}

/**
 * Enumerates VP file names as VP names. A null array from File.list is treated as empty.
 */
private class VpEnumeration
	implements Enumeration<String>
{
private String[] vpFileNames = null;
private int next = 0;

public VpEnumeration(String[] vpFileNames)
{
	this.vpFileNames = vpFileNames;
}

public boolean hasMoreElements()
{
	if (null == vpFileNames || next >= vpFileNames.length)
		return false;

	return true;
}

public String nextElement()
{
	return FtVerificationPoint.getVPName(vpFileNames[next++]);
}

}

private final static FtDebug debug = new FtDebug("def");
private final static String HELPER_CLASS_SUFFIX = FileManager.getHelperClassNameSuffix();

private File file = null;
private String script = null;

private String scriptName = null;
private String language = null;
private String mapName = null;
private String datasetName = null;
private String datapoolIteratorClassName = null;
private String helperSuperClass = null;
private String scriptEncoding = null;

private ScriptDefinitionNameMap nameSet = null;

/**
 * This cache is null until first needed and is built from nameSet.
 */
private HashtableEx idSet = null;               // cache for inverted name set
private String datastore = null;
private PropertySet properties = null;
private DatapoolSet dpSet = null;
private String datapoolName = null;

/**
 * These fields are transient caches that are rebuilt lazily. They are not part of the persisted
 * definition.
 */
private transient boolean nameTemplatesLoaded = false;
private transient TemplateManager templateManager = null;
private transient Hashtable<String, String>  domainNameTemplates = new Hashtable<>(8);
public static final String DEFAULT_NAME_TEMPLATE = "%map:name%";
private transient Placeholders namePlaceholders = null;
private transient MtoResolvePlaceholder nameResolver = null;

private static ReservedWords reserved = new ReservedWords();
/**
 * -1 means the option has not been read yet. The value is shared by all instances.
 */
private static int maxIdLength = -1;
private String keywordNames = null;
private String visualScriptName = null;
private boolean isNotModel = false;

/**
  * ScriptDefinition construct
  * @param scriptDefinitionFileName  File
  * @param datastore  datastore
  * @param scriptName  script name
  * @param language  language
  * @param isNotModel  boolean
*/
public ScriptDefinition(
	File scriptDefinitionFileName,
	String datastore,
	String scriptName, 
	String language,
		boolean isNotModel)
{
	this.isNotModel = isNotModel;	
	this.datastore = datastore;
	init(scriptDefinitionFileName, scriptName, language);
	addVisualScriptName(scriptName, language);
	// The helper superclass and the encoding come from current preferences, not from any file.
	this.helperSuperClass = ScriptPreferences.getScriptPreferences().getHelperSuperclass(this.datastore);
	scriptEncoding = ScriptEncodingManager.getEncodingManager().getEncoding();
	if (FtDebug.DEBUG)
		debug.debug("ScriptDefinition: HELPER_SUPER_CLASS: " + helperSuperClass);
}
/**
  * ScriptDefinition construct
  * @param datastore  datastore
  * @param scriptName  script name
  * @param language  language
  * @param isNotModel  boolean
*/
public ScriptDefinition(
	String datastore,
	String scriptName, 
	String language, boolean isNotModel)
{
	this.isNotModel = isNotModel;	
	this.datastore = datastore;
	verifyScriptName(scriptName, language);
	
	this.scriptName = scriptName;
	addVisualScriptName(scriptName, language);
	
	this.language = language;
	
	// The definition starts with no test objects and no properties.
	nameSet =
		new ScriptDefinitionNameMap();
	String simpleScriptName = FileManager.getScriptName(scriptName);
	// The script and helper class names are registered as reserved, so generated object names
	// cannot collide with them.
	ReservedWords.addReservedWord(simpleScriptName, language);
	ReservedWords.addReservedWord(
		simpleScriptName + HELPER_CLASS_SUFFIX, language);
	properties = new PropertySet();
	dpSet = new DatapoolSet();
	this.helperSuperClass = ScriptPreferences.getScriptPreferences().getHelperSuperclass(this.datastore);
	scriptEncoding = ScriptEncodingManager.getEncodingManager().getEncoding();
	if (FtDebug.DEBUG)
		debug.debug("ScriptDefinition: HELPER_SUPER_CLASS: " + helperSuperClass);
}

private void init(File scriptDefinitionFileName,
	String scriptName,
	String language)
{
	// script name is verified to be valid identifier name.
	// Java keywords, etc, are not allowed.
	verifyScriptName(scriptName, language);

	setScriptDefinitionFileName(scriptDefinitionFileName);
	this.scriptName = scriptName;

	this.language = language;

	nameSet =
		new ScriptDefinitionNameMap();
	String simpleScriptName = FileManager.getScriptName(scriptName);
	ReservedWords.addReservedWord(simpleScriptName, language);
	ReservedWords.addReservedWord(
		simpleScriptName + HELPER_CLASS_SUFFIX, language);
	properties = new PropertySet();
	// The init path creates a DatapoolSet, as does the datastore-only constructor.
	dpSet = new DatapoolSet();

}

protected ScriptDefinition(File scriptDefinitionFileName,
	String scriptName,
	String language,
	String mapName,
	String datapoolName,
	String datapoolIteratorClassName,
	String helperSuperClass,
	ScriptDefinitionNameMap nameSet,
	PropertySet properties,
	String scriptEncoding)
{
	// init validates the name and can throw before any other field is set.
	init(scriptDefinitionFileName, scriptName, language);
			
	setMapName(mapName);	
	setDatasetName(datapoolName);
	setDatapoolIteratorClassName(datapoolIteratorClassName);
	this.helperSuperClass = helperSuperClass;
	// The nameSet and properties passed in replace those made by init. A null nameSet is kept, and
	// later lookups fail.
	this.nameSet = nameSet;
	this.properties = properties;
	this.scriptEncoding = scriptEncoding;
	if (this.properties == null)
		this.properties = new PropertySet();
	ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);

}
protected ScriptDefinition(File scriptDefinitionFileName,
	String scriptName,
	String language,
	String mapName,
	String datapoolName,
	String datapoolIteratorClassName,
	String helperSuperClass,
	ScriptDefinitionNameMap nameSet,
	PropertySet properties,
	String scriptEncoding, String keywordName)
{
	init(scriptDefinitionFileName, scriptName, language);
			
	setMapName(mapName);
	setDatasetName(datapoolName);
	setDatapoolIteratorClassName(datapoolIteratorClassName);
	this.helperSuperClass = helperSuperClass;
	this.nameSet = nameSet;
	this.properties = properties;
	this.scriptEncoding = scriptEncoding;
	addKeywordName(keywordName);	
	if (this.properties == null)
		this.properties = new PropertySet();
	ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);

}
protected ScriptDefinition(File scriptDefinitionFileName,
	String scriptName,
	String language,
	String mapName,
	String datapoolName,
	String datapoolIteratorClassName,
	String helperSuperClass,
	ScriptDefinitionNameMap nameSet,
	PropertySet properties,
	String scriptEncoding, String keywordName, String visualScriptName)
{
	init(scriptDefinitionFileName, scriptName, language);
	addVisualScriptName(visualScriptName, language);
			
	setMapName(mapName);
	setDatasetName(datapoolName);
	setDatapoolIteratorClassName(datapoolIteratorClassName);
	this.helperSuperClass = helperSuperClass;
	this.nameSet = nameSet;
	this.properties = properties;
	this.scriptEncoding = scriptEncoding;
	addKeywordName(keywordName);	
	if (this.properties == null)
		this.properties = new PropertySet();
	ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);

}
protected ScriptDefinition(File scriptDefinitionFileName,
	String scriptName,
	String language,
	String mapName,
	String datapoolName,
	String datapoolIteratorClassName,
	String helperSuperClass,
	ScriptDefinitionNameMap nameSet,
	PropertySet properties,
	String scriptEncoding, String keywordName, String visualScriptName, DatapoolSet dpSet)
{
	init(scriptDefinitionFileName, scriptName, language);
	addVisualScriptName(visualScriptName, language);
	// A given dpSet replaces the one from init. A null dpSet is replaced by a new empty set
	// further down.
	this.dpSet = dpSet;
			
	setMapName(mapName);
	setDatasetName(datapoolName);
	setDatapoolIteratorClassName(datapoolIteratorClassName);
	this.helperSuperClass = helperSuperClass;
	this.nameSet = nameSet;
	this.properties = properties;
	this.scriptEncoding = scriptEncoding;
	addKeywordName(keywordName);	
	if (this.properties == null)
		this.properties = new PropertySet();
	if (this.dpSet == null)
		this.dpSet = new DatapoolSet();
	ReservedWords.addReservedWord(FileManager.getScriptName(scriptName), language);

}
/**
  * addVisualScriptName
  * @param scriptName  script name
  * @param language  script language
*/
public void addVisualScriptName(String scriptName, String language)
{
	// A visual name is recorded only for Java model scripts, meaning isNotModel is false. A null
	// language throws when scriptName is non-null and isNotModel is false.
	if (scriptName != null && (  (!isNotModel) && (language.equals("java"))  ))
		visualScriptName = scriptName;

}
/**
  * addKeywordName
  * @param keywordName  string value for keyword name
*/
public void addKeywordName(String keywordName)
{
	// Keywords are kept as one comma-separated string. A duplicate is not appended again. A null
	// or blank list is replaced outright, even by null.
	if (keywordNames == null || keywordNames.trim().equals(""))
	{
		keywordNames = keywordName;
	}
	else
	{
		int elemFound = isKeywordFound(keywordName);
		if (elemFound < 0)
		keywordNames = keywordNames + "," + keywordName;
	}
}
/**
  * 
  * removeAllKeywordNames
*/
public void removeAllKeywordNames()
{
	keywordNames = null;
}
/**
  * 
  * this function will remove particular keyword from keyword list
  * @param keyword  keyword string
  * @return boolean
*/
public boolean removeKeywordName(String keyword)
{
	boolean isSuccesRemove = false;

	if (keywordNames == null || keywordNames.trim().equals(""))
	{
	// keywordNames doesn't have last name
	}
	else
	{
		int elemFound = isKeywordFound(keyword);
		if (elemFound >= 0)
		{
	    // remove the keyword		
			String[] keywords = splitKeywords(keywordNames, ",");
			// The new array has one slot fewer. This holds only if the keyword occurs once. With
			// duplicates, all copies are skipped and fewer slots are filled, with no overflow.
			String[] newKeywords = new String[(keywords.length - 1)];
			keywordNames = "";
			for(int i = 0, j = 0; i < keywords.length; i++)
			{
	    		if(!keywords[i].equals(keyword))
	    		{
		    		newKeywords[j] = new String(keywords[i]);

		    		// A comma is added only between entries. The following concat runs for every
		    		// kept keyword, regardless of the indentation.
		    		if (keywordNames.trim().length() > 0)
		   			keywordNames = keywordNames.concat(",");
	   				keywordNames = keywordNames.concat(newKeywords[j++]);
		    	}
			}
		isSuccesRemove = true;
		}
	}
	return isSuccesRemove;
}
/**
  * isKeywordFound
  * @param keyword  keyword string
  * @return int
*/
public int isKeywordFound(String keyword)
{
	String[] keywords = splitKeywords(keywordNames,",");
	if (keywords != null)
	{	
		for(int i = 0; i < keywords.length; i++)
		{
	   		if(keywords[i].equals(keyword))
				return i;
		}
		return -1;
	}
	return -1;
}
/**
  * 
  * getKeywordNames
  * @return String
*/
public String getKeywordNames()
{
	if (keywordNames == null || keywordNames.trim().equals(""))
		return ""; 
	else
		return keywordNames;
}
public boolean isScriptAssocKeyword()
{
	String keywordName = getKeywordNames();
	// The comparison against "" is by reference. It relies on getKeywordNames returning the
	// interned literal for an empty list.
	if (keywordName != null && keywordName != "")
		return true;
	else
		return false;
}
/**
  * 
  * getKeywordNamesList
  * @return String[]
*/
public String []getKeywordNamesList()
{
	if (keywordNames == null || keywordNames.trim().equals(""))
	{
		// An empty list returns a one-element array holding "", not an empty array.
		String []keywords = {""};
		return keywords;
	}
	return splitKeywords(keywordNames, ",");
}
/**
  * 
  * splits a string into tokens at the given delimiters
  * @param str  String to split
  * @param delim  pattern to look for 
  * @return String[]
*/
public String[] splitKeywords(String str, String delim)
{
	String[] tokens = null;
	if (str != null &&
	    delim != null)
	{
		// StringTokenizer drops empty tokens, so "a,,b" gives two entries. Null input, a null
		// delimiter, or a string of only delimiters returns null.
		StringTokenizer strtok = new StringTokenizer(str, delim);
		int nrWords = strtok.countTokens();

		if (nrWords > 0)
		{
			tokens = new String[nrWords];

			String token = null;
			int i = 0;
			while(strtok.hasMoreTokens())
			{
	    		token = strtok.nextToken();
	    		tokens[i] = new String(token);
	    		i++;
			}
		}
	}
	return tokens;
}
private void setScriptDefinitionFileName(File scriptDefinitionFileName)
{
	if (scriptDefinitionFileName != null)
		{
		file = scriptDefinitionFileName;
		//Strip off extension
		script = file.getName();
		// The extension is stripped only when the dot is after the first character, so ".hidden"
		// stays as it is.
		int nIndex = script.lastIndexOf('.');
		if (nIndex > 0)
			script = script.substring(0, nIndex);
		}
}


protected ScriptDefinitionNameMap getScriptDefinitionNameMap()
{
	return nameSet;
}
/**
  * This method generates a script definition file name. The datastore should
  * be an
  * absolute path (or else relative to current directory).
  * @param datastore - datastore
  * @param script - script
*/
public static File getFile(String datastore, String script)
{
	return FileManager.getFile(datastore, FileManager.getBaseName(script),
		3);
}
/**
  * getScriptDefinitionFile
  * @return File
*/
public File getScriptDefinitionFile()
{
	return getFile(getDatastore(), getScriptName());
}
/**
  * The file arg should contain datastore path also.
  * @param scriptDefinitionFileName - fully qualified script definition file name
  * @return IScriptDefinition
*/
public static ScriptDefinition load(File scriptDefinitionFileName)
{
	if (scriptDefinitionFileName == null)
	{
		if (FtDebug.DEBUG)
			debug.error("ScriptDefinition.load() called with NULL arg");
	return null;
	}
	if (FtDebug.DEBUG)
		debug.debug("ScriptDef: load: " + scriptDefinitionFileName);
	try
	{
	    // Reading uses the same value managers as store, so the file format stays symmetric.
	    XmlPersist pers = new XmlPersist(getValueManagers(scriptDefinitionFileName));
	    ScriptDefinition scriptDef = (ScriptDefinition)pers.persistIn(scriptDefinitionFileName.getPath(), null);

	    // The datastore is taken from the file's location and is not persisted in the definition.
	    String dsPath = DatastoreDefinition.getDatastorePathForFile(scriptDefinitionFileName);
	    scriptDef.setDatastore(dsPath);

	    try
	    {
		    debug.debug("++++++ create test suite: "+scriptDef.getScriptName());
		    // Test suite creation is best effort. Any Throwable is logged and the load still
		    // succeeds.
		    if (!HyadesAssetManager.get().hasTestSuite(dsPath, scriptDef.getScriptName()))
			HyadesAssetManager.get().createTestSuite(dsPath, scriptDef.getScriptName());
	    }
	    catch(Throwable exc)
	    {
		debug.warning("Unable to construct TPTP test suite on the fly: " + 
			      exc.getClass().getName());	
	    }
	    return scriptDef;
	}
	catch (Exception exc)
	{
		// All parse errors are reported as one localized load failure; the cause is only written
		// to the debug trace.
		debug.stackTrace("Exception parsing Script Definition: ", exc, 0);
		throw new RationalTestException(Message.fmt("scriptdef.load_failure",
			scriptDefinitionFileName));
	}
}
/**
  * Loads the script definition and records the given datastore on it.
  * @param datastore - datastore
  * @param script - script name
  * @return IScriptDefinition
*/
public static ScriptDefinition load(String datastore, String script)
{
	// load(File) already sets the datastore from the path. This sets it again to the caller's
	// value.
	ScriptDefinition scriptDef = load(getFile(datastore, script));
	if (scriptDef != null)
	{
		scriptDef.setDatastore(datastore);
	}
	return scriptDef;
}


/**
  * Serialize the persistent fields of the
  * test object name set to a file.
  * The file arg should contain datastore path also.
  * @param scriptDefinition - script definition
  * @param scriptDefinitionFileName - script definition file name
*/
public static void store(ScriptDefinition scriptDefinition,
	File scriptDefinitionFileName)
{
	if (FtDebug.DEBUG)
		debug.debug("ScriptDef: store: " + scriptDefinitionFileName);

	try
		{
		new XmlPersist(getValueManagers(scriptDefinitionFileName)).persistOut(
			scriptDefinition, scriptDefinitionFileName.getPath(), null);
		}
	catch (Exception exc)
		{
		debug.error("Exception serializing script definition[" +
			exc + "]");
		throw new RationalTestException("Exception [" + exc + "]");
		}
}

/**
  * Longhand method
  * @param scriptDefinition - script definition
  * @param datastore - datastore
  * @param script - script name
*/
public static void store(ScriptDefinition scriptDefinition, String datastore,
	String script)
{
	ScriptDefinition.store(scriptDefinition,
		ScriptDefinition.getFile(datastore, script));
}

/**
  * storeAs
  * called to perform save as operation
  * @param scriptDefinition - script definition
  * @param datastore - datastore
  * @param script - script name
*/
public static void storeAs(
	ScriptDefinition scriptDefinition, String datastore, String script)
{
	if (FtDebug.DEBUG)
		debug.debug("ScriptDef: storeAs: " + script);
	if (script == null ||
		script.equals(scriptDefinition.getScriptName()))
		return; // no action needed.
	ScriptDefinition.verifyScriptName(script, scriptDefinition.getLanguage());
	
	// Copy files to new name
	String oldName;
	int loc, oldNameLength;
	boolean vpFound = false;
	// Assets are datastore-relative here, so each one is copied from the old datastore to the new
	// one by joining it onto each root.
	String[] assets = scriptDefinition.getScriptAssets(true);
	String oldDatastore = scriptDefinition.getDatastore();
	String asset, target = null, newName;
	if (assets != null)
	{
		oldName = FileManager.getBaseName(scriptDefinition.getScriptName());
		oldNameLength = oldName.length();
		newName = FileManager.getBaseName(script);
		for (int i = 0; i < assets.length; i++)
		{
			asset = assets[i];		
			if (asset.endsWith(".rftvp")) // it means the asset contains vp
				vpFound = true;
			// The new name replaces only the first occurrence of the old base name in the asset
			// path. Assets that do not contain it are not copied, only logged.
			loc = asset.indexOf(oldName);
			if (loc >= 0)
			{
				//replace oldName with newName ONLY if it is found exactly
				if (loc == 0)
					target = newName + asset.substring(oldNameLength);
				else
					target = asset.substring(0, loc) + newName +
						asset.substring(loc + oldNameLength);
				ScriptDefinition.copyFile(
							new File(oldDatastore, asset),
							new File(datastore, target));
			}
			else
				debug.warning( "Script asset not copied in SaveAs action: "
								+ asset);				
		}
	}
	
	// Rename scriptname and map name if original name
	// Also rename datapool name if filename is same as original name

	// Update script definition
	scriptDefinition.setScriptName(script);
	scriptDefinition.setVisualScriptName(script);	
	// isPrivateMap throws when no map name is set.
	if (scriptDefinition.isPrivateMap())
	{
		scriptDefinition.setMapName(ObjectMap.getPrivateMapName(script));
	}
	if (scriptDefinition.getDatasetName() != null &&
		scriptDefinition.isPrivateDataset())
	{
		scriptDefinition.setDatasetName(FileManager.getPrivateDatasetName(script));	
	}

	// Before writing out new script def file, delete old ts dir if there and create new one
	try
	{
	    // The test suite path uses the new script name but the old datastore field, because
	    // setDatastore is called only afterwards.
	    File ts = scriptDefinition.getTestSuiteFile();
	    if (ts.exists())
	        ts.delete();
	    HyadesAssetManager.get().createTestSuite(datastore, scriptDefinition.getScriptName());		
	}
	catch(Throwable e)
	{
	    debug.warning("Unable to regenerate testsuite for copied script " + script);
	}
	// Write out script definition
	scriptDefinition.setDatastore(datastore);
	ScriptDefinition.store(scriptDefinition,
		ScriptDefinition.getFile(datastore, script));
	
	// update vp file references to point to new name.
	if (vpFound)
	{
	    if(FtDebug.DEBUG)
	        debug.debug("Script being saved has VP , calling  updateImageVPReferences");
	    scriptDefinition.updateImageVPReferences();
	}

}
private static void copyFile(File fromFile, File toFile)
{
	boolean copied = FileManager.copyFile(fromFile, toFile, false);
	if (!copied)
		debug.warning("File not copied: From[" + fromFile.getPath() + "] To[" +
		toFile.getPath() + "]");
}
/**
  * renameTo
  * called to perform rename operation
  * @param monitor - not used
  * @param script - script name
*/
public void renameTo(IActionMonitor monitor,String script)
{
	StringBuffer sbErrorMessage = new StringBuffer();
	// A null name or an unchanged name does nothing. A new name is validated before any
	// transaction starts.
	if (script == null ||
		    script.equals(getScriptName()))
		return;

	ScriptDefinition.verifyScriptName(script, getLanguage());
	
	// Verify ClearCase state of all assets and perform
	// rename operation

	String[] partialAssets = getScriptAssets(true/*Datastore relative*/ );
	String datastore = getDatastore();
	if (null == partialAssets)
		return;

	ArrayList<String> assets = new ArrayList<String>();	
	// The transaction gets absolute paths, built by prefixing the datastore to each relative
	// asset.
	for (int i = 0; i < partialAssets.length; i++)
	{
	    String oldPath = datastore + File.separatorChar + partialAssets[i];
	    assets.add(oldPath);
	}

	CMScriptTransaction scriptCM = new CMScriptTransaction(assets, this);
	try 
	{
	    scriptCM.renameTo(script);
	}
	catch (ClearCaseException e)
	{
	    sbErrorMessage.append( e.getMessage() );
	}

	// Only ClearCaseException is turned into a RationalTestException. Other exceptions propagate
	// unchanged.
	if (sbErrorMessage.length() != 0)
	{
	    throw new RationalTestException(sbErrorMessage.toString());
	}
}

/**
  * Update function
  * @param sOldScriptName
  * @param sNewScriptName
*/
public void update(String sOldScriptName, String sNewScriptName) 
{    
    // This applies the same name, map and dataset updates as storeAs, but for a rename done in
    // place. The definition is then stored under the new name.
    setScriptName(sNewScriptName);
    setVisualScriptName(sNewScriptName);    
    if (isPrivateMap())
    {
        setMapName(ObjectMap.getPrivateMapName(sNewScriptName));
    }
    if (getDatasetName() != null &&
        isPrivateDataset())
    {
        setDatasetName(FileManager.getPrivateDatasetName(sNewScriptName));	
    }
    // Datapool entries referring to the old script name are replaced before the definition is
    // stored.
    SetDatapoolSet(sOldScriptName, sNewScriptName);
    File testSuite = getTestSuiteFile();

    if (testSuite.exists())
    {
        try
        {
            HyadesAssetManager.get().update(datastore, sOldScriptName, sNewScriptName);
        }
        catch(Throwable exc)
        {
            debug.stackTrace("Create Suite",exc,2);
        }
    }
    setDatastore(datastore);
    ScriptDefinition.store(this, ScriptDefinition.getFile(datastore, sNewScriptName));
}

/**
  * Value managers used to persist a script definition.
  * @param scriptDefinitionFileName File
  * @return IManageValueClass[]
*/
private static IManageValueClass[] getValueManagers(
	File scriptDefinitionFileName)
	{
	ScriptDefinitionValue scriptDefValue =
		new ScriptDefinitionValue(scriptDefinitionFileName);
	ScriptDefinitionNameMapValue nameSetValue = new ScriptDefinitionNameMapValue();
	ScriptDefinitionNameMapElementValue nameElementValue = new ScriptDefinitionNameMapElementValue();
	DatapoolSetValue datapoolValue = new DatapoolSetValue();
	return new IManageValueClass[]
			   {scriptDefValue, nameSetValue, nameElementValue, datapoolValue};
	}


/**
  * Merges the test objects of one script definition into another.
  * @param fromFileName - from
  * @param toFileName - to
  * @param mergedFileName merged file name
*/
public static void merge(String fromFileName, String toFileName,
	String mergedFileName)
{
	File fromFile = new File(fromFileName);	
	ScriptDefinition from = ScriptDefinition.load(fromFile);
	File toFile = new File(toFileName);	
	ScriptDefinition to = ScriptDefinition.load(toFile);

	// Maps must be the same and all test objects in 'from'
	// must either not exist in 'to' OR have same mapping in both
	// or RationalTestException.

	if (!to.getMapName().equals(from.getMapName()))
	{
		throw new RationalTestException(Message.fmt(
			"scriptdef.merge.object_map_mismatch",
			from.getMapName(), to.getMapName()));
	}
	
	// Copy all mtos from 'from' to 'to' that are not in to.
	Enumeration enumeration = from.getTestObjectNames();
	while (enumeration.hasMoreElements())
	{
		String testObj = (String)enumeration.nextElement();
		// A name reserved in the target language stops the whole merge, even if its entries match.
		if (ReservedWords.isReserved(testObj, to.getLanguage()))
		{
			throw new BadArgumentException(Message.fmt(
				"scriptdef.merge.to_reserved_word", testObj));
		}
		if (to.hasTestObjectName(testObj))
		{
			// Confirm same mapId.
			if (!to.getMapId(testObj).equals(from.getMapId(testObj)))
				throw new RationalTestException(Message.fmt(
					"scriptdef.merge.incompatible_test_objects",
					testObj));
		}
		else
		{
			// Place in to.
			ScriptDefinitionNameMapElement value =
				from.nameSet.get(testObj);
			// The element's id, role and deleted flag are copied, and the idSet cache of the
			// target is kept in step.
			to.addTestObjectName(testObj, value.getId(), value.getRole(), value.isDeleted());
		}
	}

	// A null merged file name writes the result back over the target file.
	ScriptDefinition.store(to, mergedFileName != null ? new File(mergedFileName) :
		toFile);

}

/**
  * Record datastore
  * @param datastore  datastore
*/
public void setDatastore(String datastore)
{
	this.datastore = datastore;
}

/**
  * Returns the datastore; if none is set, the rt.datastore option
  * (or the current directory) is used.
  * @return String
*/
public String getDatastore()
{
	// This falls back to the rt.datastore option, or to "." when that option is empty. The
	// fallback is cached in the field on first call.
	if (datastore == null)
	{
		String d = OptionManager.getString("rt.datastore");    
	    if (d == null || d.equals(""))
		d = ".";
	    datastore = d;		    			 
	}
		return datastore;
}
/**
  * getScriptName
  * @return String
*/
public String getScriptName()
{
	return scriptName;
}


/**
   * Sets a name for this script.  This method is not intended to be used
   * to change the name of a script.
   * Use the rename method to change the name of a script and all its
   * dependent assets.
   * @param scriptName the script name
 */
public void setScriptName(String scriptName)
{
	verifyScriptName(scriptName, getLanguage());
	this.scriptName = scriptName;
}
/**
  * getVisualScriptName
  * @return String
*/
public String getVisualScriptName()
{
	if (visualScriptName == null || visualScriptName.trim().equals(""))
		return "";
	else
		return visualScriptName;
}
public void setVisualScriptName(String visualScriptName)
{
	// The name is updated only when a visual name already exists. An empty or null visual name is
	// never replaced here; only addVisualScriptName sets the first one.
	if (this.visualScriptName == null || this.visualScriptName.trim().equals(""))
	{

	}
	else
	{
		this.visualScriptName = visualScriptName;
	}
	return;
}

public String getLanguage()
{
	return language;
}

/**
   * Sets the script language.
   * @param language the language
 */
public void setLanguage(String language)
{
	this.language = language;
}


/**
  * getScriptFile
  * @return File containing script
*/
public File getScriptFile()
{
	return new File(getScriptFile(getDatastore(), scriptName, getLanguage()));
}

/**
  * getModelFile
  * @return File containing model
*/
public File getModelFile()
{
	return new File(getScriptFile(getDatastore(), visualScriptName, FileManager.getFileSuffix(FileManager.VISUAL_SCRIPT)));
}
/**
  * Get script file name
  * @param datastore - data store
  * @param scriptName - script name
  * @param language - script language
*/
public static String getScriptFile(	String datastore,
	String scriptName, String language)
{
	return FileManager.getScriptFile(datastore, scriptName, language);
}
/**
  * getScriptHelperFile
  * @return File containing script helper
*/
public File getScriptHelperFile()
{
	return new File(getScriptHelperFile(getDatastore(), scriptName, getLanguage()));
}
/**
  * getScriptHelperFile
  * @param datastore - data store
  * @param scriptName - script name
  * @param language - script language
*/
public static String getScriptHelperFile(	String datastore,
	String scriptName, String language)
{
	return FileManager.getScriptHelperFile(datastore, scriptName, language);
}
/**
  * getMapName
  * @return mapName
*/
public String getMapName()
{
	return mapName;
}
/**
 * Changes the mapName associated with this Script.
 * see getMapName
 */
 public void setMapName(String mapName)
 {
 	// A single leading "/" or "\" is stripped so the map name stays datastore-relative.
 	if (mapName != null &&
 		(mapName.startsWith("/") || mapName.startsWith("\\")))
 		this.mapName = mapName.substring(1);
 	else
 		this.mapName = mapName;
 }

/**
 * This method returns if map is local map or not.
*/
public boolean isPrivateMap()
{
	// A map counts as private when its suffix differs from file type 4. A null map name throws
	// instead of returning false.
	if (mapName != null)
	{
		return !FileManager.getFileSuffix(FileManager.SHARED_MAP).equalsIgnoreCase(
			FileManager.getFileSuffix(mapName));
	}
	else
	{
		throw new RationalTestException("Internal Error: Map not defined in script definition: " 
					+ scriptName);
	}
}

/**
  * Gets the name of the data set associated with this Script.
  * @return dataset name
 */
 public String getDatasetName()
 {
 	return datasetName;
 }

public void setDatasetName(String datapoolName)
{
	if (datapoolName != null)
	{
		datapoolName = datapoolName.trim();
		if (datapoolName.equals(Message.fmt(
			"scriptdefinition.local_datapool")))
		{
			// The localized "local datapool" label is expanded to the script's private datapool
			// path. The path becomes empty if that file does not exist under the datastore. The
			// expansion uses scriptName and datastore, so both should be set before this is
			// called.
			datapoolName = FileManager.getFileDataStoreLocation(
				42) +
				File.separator +
				FileManager.getBaseName(scriptName) +
				"." + FileManager.getFileSuffix(FileManager.DATAPOOL);
			File f = new File(datastore, datapoolName);
			if (!f.exists())
				datapoolName = "";
		}
	}

 	this.datasetName = datapoolName;

}

/**
 * Get the full filename for the TestSuite file associated with this
 * script.  This method assumes that the baseName of the test script
 * is relative to the datastore path that was set.
 */
public File getTestSuiteFile()
{
	return FileManager.getFile(datastore, FileManager.getBaseName(scriptName), FileManager.TEST_SUITE);
}

/*
 * Get the encoding which is used to the script file of this script definition.
 *return the encoding string
*/
 public String getScriptEncoding()
{
	return scriptEncoding;
}

/**
   * Removes the private datapool for a script definition and clears
   * the dataset association.
 */
public void removePrivateDatapool()
{
	if (null == getDatasetName())
		return;
	if ( ! isPrivateDataset() )
		return;

	// datasetName is cleared only after the file removal succeeds. The null check is always true,
	// because the object comes from a constructor.
	File file = new File( datastore, datasetName );
	if (null != file )
	{
	    try
	    {
		CMFileTransaction fileCM = new CMFileTransaction(file);
		ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
		// Files under ClearCase use removal mode 3 and other files use mode 2.
		if (state.isUnderCM())
		    fileCM.remove(3);
		else
		    fileCM.remove(2);
		datasetName = "";
	    }
	    catch(ClearCaseException e)
	    {
		throw new RationalTestException( e.getMessage() );
	    }
	}
}


/**
   * Checks is a datapool associated with the script is local for not.
 */
public boolean isPrivateDataset()
{
	if (datasetName != null)
		return FileManager.isPrivateDatapool(datastore, datasetName);
	else
		throw new RationalTestException("Internal Error: Dataset not defined in script definition: "  
		+ scriptName);
}

/**
 *  The class name of the data set iterator.
 * @return the class name.
 */
public String getDatapoolIteratorClassName()
{
	return datapoolIteratorClassName;
}

public void setDatapoolIteratorClassName(String datapoolIteratorClassName)
{
	this.datapoolIteratorClassName = datapoolIteratorClassName;
}

public String getHelperSuperClass()
{
	return helperSuperClass;
}

public void setHelperSuperClass(String helperSuperClass)
{
	this.helperSuperClass = helperSuperClass;
}

/**
  * Return list of script assets as default.
  * Only include assets that actually exist.
  * @return String[]
*/
public String[] getScriptAssets(boolean datastoreRelativeNames)
{
	return getScriptAssets(datastoreRelativeNames, false);
}
/**
		* Return list of script assets.
		* Only include assets that actually exist.
 		* @return String[]
 */
public String[] getScriptAssets(boolean datastoreRelativeNames,
	boolean includeSharedAssets)
{
	AssetFilter filter =
		new AssetFilter(FileManager.getScriptName(scriptName));
	// The number of files is not known in advance, so only
	// include those files that actually exist.
	File scriptFile = getScriptFile();

	// The script and the helper can live in different directories, so each directory is listed
	// separately. A directory that cannot be listed gives null, which counts as zero entries.
	String scriptDir = scriptFile.getParent();
	filter.setGetAll(false);
	String[] local = new File(scriptDir).list(filter);

	File scriptHelperFile = getScriptHelperFile();
	String helperDir = scriptHelperFile.getParent();
	filter.setGetAll(true);
	String[] resources = new File(helperDir).list(filter);

	int lengthLocal = local != null ? local.length : 0;
	int lengthResources = resources != null ? resources.length : 0;
	// Shared map and dataset entries are counted before the array is sized. Both the count and the
	// fill use the same conditions, so the array is filled exactly.
	int lengthShared = 0;
	if (includeSharedAssets)
	{
	    if (!isPrivateMap())
		lengthShared++;
	    if (datasetName != null &&
		!isPrivateDataset())
			lengthShared++;
	}

	String[] result = new String[
		lengthLocal + lengthResources + lengthShared];
	
	int index = 0;
	String datastore;
	// With relative names, the directories are rebuilt from the script's base name so that results
	// do not include the datastore path.
	if (datastoreRelativeNames)
	{
		scriptDir = FileManager.getDirectory(
			FileManager.getBaseName(scriptName));
		helperDir = FileManager.getDirectory(
			FileManager.getDataStoreRelativeName(FileManager.getBaseName(
				scriptName), 3));
	}

	for (int i = 0; i < lengthLocal; i++)
		result[index++] = new File(scriptDir, local[i]).getPath();

	for (int i = 0; i < lengthResources; i++)
		result[index++] = new File(helperDir, resources[i]).getPath();

	if (includeSharedAssets)
	{
		datastore = datastoreRelativeNames ? "" : this.getDatastore();
		// The comparison against "" is by reference. It works only because the literal "" assigned
		// above is interned. A non-empty datastore gets a trailing separator if it lacks one.
		if (datastore != "" && !datastore.endsWith("\\") &&
			!datastore.endsWith("/"))
			datastore = datastore + File.separator;
	    
	    if (!isPrivateMap())
	    {
			result[index++] = datastore +
				getMapName();
	    }
	    if (datasetName != null &&
	        !isPrivateDataset())
	    {
			result[index++] = datastore +
				getDatasetName();	    
	    }
	}

	return result;
}


/**
  * Return list of script assets including visual script assets
  *
*/
public String[] getVisualScriptAssets(boolean datastoreRelativeNames,
	boolean includeSharedAssets)
{
                AssetFilter filter =
                                new AssetFilter(FileManager.getScriptName(scriptName));
                // The number of files is not known in advance, so only
                // include those files that actually exist.
                File scriptFile = getScriptFile();

                String scriptDir = scriptFile.getParent();
                filter.setGetAll(false);
                String[] local = new File(scriptDir).list(filter);

                File scriptHelperFile = getScriptHelperFile();
                String helperDir = scriptHelperFile.getParent();
                filter.setGetAll(true);
                String[] resources = new File(helperDir).list(filter);
                String visualDir = VisualObjectMapUtil.getImageDir(getDatastore());
                filter.setGetAll(true);
                String[] vom = new File(visualDir).list(filter);
                String visualVPDir = VisualObjectMapUtil.getVOMVpDir(getDatastore());
                filter.setGetAll(true);
                String[] vps = new File(visualVPDir).list(filter);


                int lengthLocal = local != null ? local.length : 0;
                int lengthResources = resources != null ? resources.length : 0;
                int lengthVisuals = vom != null ? vom.length : 0;
                int lengthVPs = vps != null ? vps.length : 0;
                int lengthShared = 0;
                if (includeSharedAssets)
                {
                    if (!isPrivateMap())
                        lengthShared++;
                    if (datasetName != null &&
                        !isPrivateDataset())
                            lengthShared++;
                }

                String[] result = new String[
                      lengthLocal + lengthResources
                        + lengthVisuals + lengthVPs + lengthShared];
                int index = 0;
            String datastore;
                if (datastoreRelativeNames)
                {
                        scriptDir = FileManager.getDirectory(
                                FileManager.getBaseName(scriptName));
                        helperDir = FileManager.getDirectory(
                                FileManager.getDataStoreRelativeName(FileManager.getBaseName(
                                        scriptName), 3));
                        // For relative names, the visual directories are rebuilt as
                        // "<location>/visuals" and "<location>/visuals/vp".
                        visualDir = FileManager.getFileDataStoreLocation(FileManager.VOM_MAP) +
                                File.separator + "visuals";
                        visualVPDir = visualDir + File.separator + "vp";
                }

            for (int i = 0; i < lengthLocal; i++)
		result[index++] = new File(scriptDir, local[i]).getPath();

            for (int i = 0; i < lengthResources; i++)
               	 result[index++] = new File(helperDir, resources[i]).getPath();

        for (int i = 0; i < lengthVisuals; i++)
               	 result[index++] = new File(visualDir, vom[i]).getPath();

        for (int i = 0; i < lengthVPs; i++)
                result[index++] = new File(visualVPDir, vps[i]).getPath();
					
			if (includeSharedAssets)
			{
				datastore = datastoreRelativeNames ? "" : this.getDatastore();
					if (datastore != "" && !datastore.endsWith("\\") &&
					 !datastore.endsWith("/"))
					 datastore = datastore + File.separator;
				if (!isPrivateMap())
				{
					result[index++] = datastore +
						getMapName();
				}
			   	if (datasetName != null &&
				 !isPrivateDataset())
				{
					result[index++] = datastore +
						getDatasetName();
				}
			}
			return result;
}

private class AssetFilter
	implements FilenameFilter
{
	private String scriptSimpleName = null;
	private String scriptHelperSimpleName = null;

	private String scriptVSjpg = null;

		private String scriptVSMap = null;

		private String scriptVSVp = null;
	
	boolean getAll = false;

	public AssetFilter(String scriptSimpleName)
	{
		this.scriptSimpleName = scriptSimpleName + ".";
	        this.scriptHelperSimpleName =
			scriptSimpleName + HELPER_CLASS_SUFFIX + ".";
		this.scriptVSjpg =  "jpg";
		this.scriptVSMap =  "rftvmap";
		this.scriptVSVp =  "rftvdata";
		
	}

	public void setGetAll(boolean getAll)
	{
		this.getAll = getAll;
	}

	public boolean accept(File dir, String name)
        {
		// Files starting with "<script>." or "<script><helper suffix>." are candidates. The
		// trailing dot added in the constructor stops "Foo" from also matching "FooBar.java".
		boolean isUnsharedPartOfScript = name.startsWith(scriptSimpleName) ||
			name.startsWith(scriptHelperSimpleName);
		if (isUnsharedPartOfScript)
		{
			int fileType = FileManager.getFileType(
				FileManager.getFileSuffix(name));
			// Among a script's own files, file type 4 is always excluded. Type 42 is kept only
			// when it lies under the datastore's resources directory, and types 21 and 22 are
			// always excluded.
			isUnsharedPartOfScript = 
				fileType != FileManager.SHARED_MAP &&
				(fileType != FileManager.DATAPOOL ||
					isPrivateDataset(dir, name, fileType)) &&
				isNotDatapool(fileType);
			// When getAll is false, only files whose suffix maps to a positive type are kept. When
			// getAll is true, files of unknown type (a negative type) are also listed.
			// getScriptAssets uses false for the script directory and true for the helper
			// directory.
			if (!getAll)
				isUnsharedPartOfScript = isUnsharedPartOfScript &&
				fileType > 0;
	
			return isUnsharedPartOfScript;
		}
		else
		{
		    // Any file ending in "jpg", "rftvmap" or "rftvdata" is accepted whatever its prefix.
		    // The match is a plain suffix test with no dot, so a name like "xjpg" also matches.
		    if(name.endsWith(this.scriptVSjpg) || name.endsWith(this.scriptVSMap) 
			|| name.endsWith(this.scriptVSVp))
			return true;
		}
             return false;    
	}

	private boolean isPrivateDataset(File dir, String name,
		int fileType)
	{
		// A ".csv.metadata" companion is judged by the name of its ".csv" file. Only the trailing
		// ".metadata" is removed before the path test.
		if (name.endsWith(".csv.metadata"))
		{
			name = name.substring(0, name.length() - ".metadata".length());
		}
		// The check is a substring containment of absolute paths against "<datastore>/resources".
		// Any file at or below that directory therefore counts as private.
		if (fileType == 42 &&
			(new File(dir, name).getAbsolutePath()).contains(
			new File(datastore, "resources").getAbsolutePath()))
				return true;
		return false;
	}
	
	

private boolean isNotDatapool(int fileType)
{
	return fileType != 21 && fileType != FileManager.DATAPOOL_FILE;
}
}

/**
  * removeScriptAssets
  * 
*/
public void removeScriptAssets()
{
	CMScriptTransaction scriptCM = new CMScriptTransaction(this);
	if (scriptCM.isUnderCM())
		removeScriptAssets(null, 3);
	else
    		removeScriptAssets(null, 2);
}

   // check to see if a script asset exists and is non-zero length
   /**
    * isValidScriptAsset
    * @param file  File to check
    * @return boolean
*/
   public static boolean isValidScriptAsset(File file) {
		// A file counts as a valid asset only when it exists and is not empty.
		if ( (file.exists()) && (file.length() > 0) ) {
			return true;
		}
		return false;
   }

/**
  * removeScriptAssets
  * @param monitor  IActionMonitor
  * @param nHow
  * 
*/
public void removeScriptAssets(IActionMonitor monitor, int nHow)
{
    removeScriptAssets(monitor,nHow,null);
}
/**
  * removeScriptAssets
  * @param monitor  IActionMonitor
  * @param nHow
  * @param displayServer  Irational_ft for close displays if any
  * 
*/
public void removeScriptAssets(IActionMonitor monitor, int nHow, Irational_ft displayServer)
{
	// Displays that show the assets are closed before they are removed.
	String[] assets = getScriptAssets(
		false/*not Datastore relative*/);
        // Close displays associated with the scriptDefinition
        if(displayServer != null) displayServer.closeDisplays(assets, false);
        
		CMScriptTransaction scriptCM = new CMScriptTransaction(assets, this,
			monitor);
		try
		{
			scriptCM.remove(nHow);
			// The object map cache is dropped only after a successful removal. An interrupted
			// removal leaves the cache and returns without error.
			ClientObjectMap.deleteObjectMapCache(this.getDatastore(), this.getMapName());
		}
		catch (ClearCaseException e)
		{
            String errorMessage = e.getMessage();
            // An empty exception message is replaced by the exception class name.
            if (errorMessage.length() > 0)
                throw new RationalTestException( errorMessage );
            else
                throw new RationalTestException(e.getClass().getName());
		}
		catch (RationalCMInterruptedException e)
		{
                    // do nothing - just exit
		}

}

/**
 * removePrivateMap -- removes a private objectmap
 */
 public void removePrivateMap(IActionMonitor monitor)
                throws ClearCaseException
 {
     // Under CM the map is removed with mode 3, otherwise with mode 1.
     if(isPrivateMap()) {
            String fsep = File.separator;
            String sLocalMap = this.getDatastore() + fsep + this.getMapName();
            CMFileTransaction fileCM = new CMFileTransaction( sLocalMap, monitor );
            if (fileCM.isUnderCM()) {
                        fileCM.remove(3);
            } else {
                        fileCM.remove(1);
            }
        }
}
/**
  * getProperty
  * @param property  property name
  * @return Object
  * 
*/
public Object getProperty(String property) 
{
	IProperty prop = properties.getProperty(property);
	if (prop == null)
		return null;
	else
		return prop.getValue();
}
/**
  * setProperty
  * @param property  property name
  * @param value  value associates with property name
  * 
*/
public void setProperty(String property, Object value) 
{
	properties.addProperty(property, value);
}
/**
  * getPropertySet
  * @return PropertySet
  * 
*/

public PropertySet getPropertySet()
{
	return properties;
}

public void AddToDatapoolSet(String dpName)
{
	 dpSet.addDatapool(dpName);
}

public DatapoolSet getDatapoolSet()
{
	 return dpSet;
}

public void RemoveFromDatapoolSet(String dpName)
{
	dpSet.deleteDatapool(dpName);
}
/**
  * Set a new Datapool name on Datapool Set
  * @param sOldScriptName 
  * @param sNewScriptName 
*/
private void SetDatapoolSet(String sOldScriptName,String sNewScriptName)
{
    if (dpSet != null)
        dpSet.replaceDPName(sOldScriptName, sNewScriptName);
}

public void addTestObjectName(String testObjectName, String mapId, String role)
{
	addTestObjectName(testObjectName, mapId, role, false);
}

public void addTestObjectName(String testObjectName, String mapId, String role, boolean deleted)
{
	ScriptDefinitionNameMapElement e =
		new ScriptDefinitionNameMapElement(testObjectName, mapId, role, deleted);
	nameSet.put(testObjectName, e);
	if (idSet != null)
		idSet.put(e, testObjectName);
}

public void removeTestObjectName(String testObjectName)
{
	// Maintain cache if there.
	if (idSet != null)
		idSet.remove(nameSet.get(testObjectName));
	nameSet.remove(testObjectName);
}

/**
 * Rename testObjectNames in the VP and ScriptDefinition file.
 * The script file is not updated.  Remove the old name and add the new name.
 *Check that the new name is not reserved or already exists.  If there, then throw BadArgumentException.
 */
 public void renameTestObject(String currentTestObjectName, String newTestObjectName)
 {
	 if (FtDebug.DEBUG)
		 debug.debug("Rename TO: " + currentTestObjectName + " -> " +
			 newTestObjectName);
	 if (ReservedWords.isReserved(newTestObjectName, getLanguage()))
	 {
		 throw new BadArgumentException(Message.fmt(
			 "scriptdef.rename.to_reserved_word", newTestObjectName));
	 }
	 // The checks run before any change, so a rejected rename leaves nameSet, idSet and the VP
	 // files untouched.
	 if (hasTestObjectName(newTestObjectName))
	 {
		 throw new BadArgumentException(Message.fmt(
			 "scriptdef.rename.to_existing_test_object", newTestObjectName));
	 }
	 ScriptDefinitionNameMapElement e =
		 nameSet.get(currentTestObjectName);
	 if (e == null)
	 {
		 throw new BadArgumentException(Message.fmt(
			 "scriptdef.rename.from_nonexistence_test_object",
			 currentTestObjectName));
	 }
	 // removeTestObjectName also drops the old idSet entry. The same element object is then
	 // renamed and put back under the new name in both tables.
	 removeTestObjectName(currentTestObjectName);
	 e.setName(newTestObjectName);
	 // Names were already checked above, so put the element directly.
	 nameSet.put(newTestObjectName,e);
	 if (idSet != null)
		 idSet.put(e, newTestObjectName);
	 // Update VP file.
	 Enumeration<String> enumeration = getVpNames();
	 if (FtDebug.DEBUG)
		 debug.debug("Rename has VPs: " + (enumeration != null));
	 // Each VP file of the script is loaded, and it is rewritten only when updateTestObjectName
	 // reports a change. Files that do not load as FtVerificationPointData are skipped.
	 while (enumeration.hasMoreElements())
	 {
		 String vpFile = getVpFileName(enumeration.nextElement());
		 if (FtDebug.DEBUG)
			 debug.debug("Rename TO in VP: " + vpFile);
		 Object vpData = FtVerificationPointData.load(vpFile);
		 if (null != vpData &&
			 vpData instanceof FtVerificationPointData &&
			 ((FtVerificationPointData)vpData).updateTestObjectName(currentTestObjectName,
			        newTestObjectName))
			FtVerificationPointData.store(vpFile, vpData);
	 }
 }

 public void updateMapId(String name, String mapId)
 {
     ScriptDefinitionNameMapElement e = nameSet.get(name);
     if (e == null)
         throw new BadArgumentException(Message.fmt("scriptdef.rename.from_nonexistence_test_object", name));

     // A new element replaces the old one rather than being changed in place. This is needed
     // because the id is part of the element's identity in idSet. The deleted flag is reset to
     // false.
     ScriptDefinitionNameMapElement e1 = new ScriptDefinitionNameMapElement(name, mapId, e.getRole(), false);
     nameSet.remove(name);
     nameSet.put(name, e1);
     if (idSet != null)
     {
         // The old element must be removed under its old id before the new one is added.
         idSet.remove(e);
         idSet.put(e1, name);
     }
 }
//Renew TestObject name(new TestObject name facade) in script file, 
//new TestObject name facade should be constructed by new TestObject name
public void renewNameInScriptFile(String currentTestObjName, String newTestObjName)
{
     
    Hashtable<String, String> testObjNames = new Hashtable<String, String>();
    testObjNames.put(currentTestObjName, newTestObjName);
    
    try
    {
           // rt.script_encoding is switched to the script's own encoding while the script is read
           // and rewritten, then restored. A missing option leaves currentEncoding null.
           String currentEncoding = null;
           try
           {
               currentEncoding = OptionManager.getString("rt.script_encoding");
           }
           catch (OptionNotFoundException ofe)
           {
           }
           String encoding = getScriptEncoding();
           boolean changedEncoding = false;
           if (encoding != null && !encoding.equals(""))
           {
               if (!encoding.equals(currentEncoding))
               {
                   try
                   {
                       OptionManager.set("rt.script_encoding", encoding);
                       changedEncoding = true;
                   }
                   catch (OptionNotFoundException e)
                   {
                   }
               }
           }
           try
           {
               ScriptIo scriptIo = new ScriptIo(getScriptFile());
               scriptIo.initializeFromScript();
               scriptIo.renewTestObjectNames(testObjNames);
           }
           finally
           {
               // The restore runs whether or not scriptIo throws; errors are reported by the
               // catch below.
               if (changedEncoding)
               {
                   // change back to the current encoding
                   OptionManager.set("rt.script_encoding", currentEncoding);
               }
           }
    }
    catch(Throwable exc)
    {
        if (FtDebug.DEBUG)
        {
            debug.stackTrace("Error renewing TestObject methods in script", exc, 1);		
        }
        throw new RationalTestException("Error renewing TestObject methods in script: " + exc);
    }
}
 
public void updateVPfilesWithNameAndId(String currentTestObjectName, String oldId, String newTestObjectName, String newId)
{
    Enumeration<String> enumeration = getVpNames();
    if (FtDebug.DEBUG)
        debug.debug("Rename has VPs: " + (enumeration != null));
    while (enumeration.hasMoreElements())
    {
        String vpFile = getVpFileName(enumeration.nextElement());
        if (FtDebug.DEBUG)
            debug.debug("Rename TO in VP: " + vpFile);
        Object vpData = FtVerificationPointData.load(vpFile);
        if (null != vpData &&
            vpData instanceof FtVerificationPointData &&
            ((FtVerificationPointData)vpData).updateTestObjectNameAndId(currentTestObjectName,oldId,
               newTestObjectName, newId))
           FtVerificationPointData.store(vpFile, vpData);
    }
}

/**
  * Rename all test object names using the names generated for their
  * map ids, and update the VPs accordingly.
  * @param objectMap  Map file. used to lookup test object names by id.
  * @return Hashtable
*/
public Hashtable<String, String> renameAllTestObjects(ObjectMap objectMap)
{
	if (FtDebug.DEBUG)
		debug.debug("Rename ALL");
	Vector<FtVerificationPointData> vps = new Vector<FtVerificationPointData>();
	Enumeration<String> enumeration = getVpNames();
	while (enumeration.hasMoreElements())
	{
		String vpFile = getVpFileName(enumeration.nextElement());
		Object vpData = FtVerificationPointData.load(vpFile);
		if (null != vpData && vpData instanceof FtVerificationPointData)
			vps.addElement((FtVerificationPointData)vpData);
	}
	int vpCount = vps.size();
	FtVerificationPointData[] vpDatas = new FtVerificationPointData[vpCount];
	boolean[] vpChanged = new boolean[vpCount];
	for (int i = 0; i < vpCount; i++)
	{
		vpDatas[i] = vps.elementAt(i);
		vpChanged[i] = false;
	}
	Hashtable<String, String> result = new HashtableEx(256);
	String oldName, newName, mapId;
	// Names are copied into an array first, because the loop removes entries from nameSet while
	// walking it.
	Enumeration<String> nameEnum = getTestObjectNames();
	int testObjectNameCount = getTestObjectNameCount();
	String[] oldNames = new String[testObjectNameCount];
	for (int i = 0; i < testObjectNameCount; i++)
		oldNames[i] = nameEnum.nextElement();
	for (int nameIndex = 0; nameIndex < testObjectNameCount; nameIndex++)
	{
		oldName = oldNames[nameIndex];
		mapId = getMapId(oldName);
		// Remove existing name and replace with name
		// generated by map consistency algorithm.
		removeTestObjectName(oldName);
		// objectMap.find(mapId) goes through getTestObjectName, which adds the new entry to
		// nameSet. The old name was removed just before this, so the object can get back its own
		// name.
		newName = getTestObjectName(objectMap.find(mapId));
		if (!oldName.equals(newName))
			// Change to oldName if name in VP changed.
			for (int j = 0; j < vpCount; j++)
			{
				// A VP is marked changed if any rename touched it. Each changed VP is stored once
				// at the end, not once per name.
				boolean changed = vpDatas[j].updateTestObjectName(oldName,newName);
				vpChanged[j] = vpChanged[j] || changed;
			}
		// The result maps every old name to its new name, including names that did not change.
		result.put(oldName, newName);
	}
	for (int k = 0; k < vpCount; k++)
		if (vpChanged[k])
			FtVerificationPointData.store(vpDatas[k].getVPFileName(), vpDatas[k]);
	return result;
}

 /**
  * hasTestObjectName - tests if a name has been used
  * @return boolean - whether test object name is used
  * @param testObjectName  current test object name
*/
public boolean hasTestObjectName(String testObjectName)
{
	return nameSet.containsKey(testObjectName);
}

/**
* Map Id is the normal way this information about a given test
* object is tracked.
* @return String
* @param testObjectName  test object name
*/
public String getMapId(String testObjectName)
{
	Object value = nameSet.get(testObjectName);
	if (value == null)
		return null;
	if (FtDebug.DEBUG)
		debug.debug("ScriptDefinition: getMapId: " +
			testObjectName + ": " + value);
	return ((ScriptDefinitionNameMapElement)value).getId();
}
			
public String getRole(String testObjectName )
{
	Object value = nameSet.get(testObjectName);
	if (value == null)
		return null;
	return ((ScriptDefinitionNameMapElement)value).getRole();
}
			
public boolean isDeletedFromMap(String testObjectName)
{
	Object value = nameSet.get(testObjectName);
	if (value == null)
		return true;
	return ((ScriptDefinitionNameMapElement)value).isDeleted();
}
			
public void setDeletedFromMap(String testObjectName, boolean deleted)
{
	Object value = nameSet.get(testObjectName);
	if (value != null)
		((ScriptDefinitionNameMapElement)value).setDeleted(deleted);
}
			
public String getTestObjectName(String mapId)
{
	// The inverted id-to-name table is built lazily on first lookup. Every later change to nameSet
	// must update idSet too, or lookups by map id go stale. addTestObjectName,
	// removeTestObjectName, renameTestObject and updateMapId all do this.
	if (idSet == null) idSet = nameSet.invertNameSet();
	// The lookup uses a probe element carrying only the map id. This works only if
	// ScriptDefinitionNameMapElement equality and hashing depend on the id alone.
	return (String)idSet.get(new ScriptDefinitionNameMapElement(null,
		mapId, null, false));
}

public String getTestObjectName( IMappedTestObject mappedTestObject )
{
    return getTestObjectName(mappedTestObject,null);
}

/**
	* Get the test object name from the mapped test object.
	* This method will use the @see ScriptEncodingManager 
	* to simplify non-key-stroke keypresses.
	* This method will get or create
	* for the provided mapped test object a test object
	* name that is unique relative to the script.
	* @param mappedTestObject mapped test object
	* @param mon monitor
	* @return String
*/
public String getTestObjectName( IMappedTestObject mappedTestObject, Object mon )
{
    // An object without a map id cannot be named and throws before any lookup.
    String mapId = getValidMapId(mappedTestObject);
    String name = getTestObjectName(mapId);
    // A name is generated and registered only when this map id has none. Repeated calls for the
    // same id return the same name.
    if (name == null)
    {
        // Encodeable characters are removed from the template-derived base before uniqueness is
        // checked.
        String descriptiveName =
	   ScriptEncodingManager.getEncodingManager().
		          stripEncodeableCharacters(
			            getTestObjectNameBase(mappedTestObject, mon));
        // Search for unique name, ie, if name is already used,
        // modify with systematic name generator.
        // If name ends in a number, then use _X naming scheme, 
        // otherwise use X naming scheme.
		
	name = getUniqueName(descriptiveName);
	addTestObjectName(name, mapId, mappedTestObject.getRole());
    }
    if (FtDebug.DEBUG)
        debug.debug("getTestObjectName: generated name: " + name + ": " + mapId);
    return name;
}

/**
 * Get the test object name from the mapped test object with the specified descriptive name.
 * @param mappedTestObject mapped test object
 * @param descriptiveName descriptive name
 * @return String
*/
public String getTestObjectNameFromDescriptiveName( IMappedTestObject mappedTestObject, String descriptiveName)
{
    String mapId = getValidMapId(mappedTestObject);
    String name = getTestObjectName(mapId);
    if (name == null)
    {
	// Search for unique name, ie, if name is already used,
	// modify with systematic name generator.
	// If name ends in a number, then use _X naming scheme, 
	// otherwise use X naming scheme.
	name = getUniqueName(descriptiveName);
	addTestObjectName(name, mapId, mappedTestObject.getRole());
    }
    if (FtDebug.DEBUG)
        debug.debug("getTestObjectName: generated name: " + name + ": " + mapId);
    return name;
}
/**
 * This finds the first free name by appending a counter that starts at 2. For example, "button"
 * becomes "button2", then "button3". A name ending in a digit gets an underscore, so "ok1" becomes
 * "ok1_2" rather than the ambiguous "ok12". An empty descriptiveName throws
 * StringIndexOutOfBoundsException at charAt.
 */
private String getUniqueName(String descriptiveName)
{
    char lastChar = descriptiveName.charAt(descriptiveName.length() - 1);
    boolean useUnderscore = Character.isDigit(lastChar);
    String name = descriptiveName;
    int index = 2;
    // The loop ends only when getMapId returns null. That means the candidate name is absent from
    // nameSet, or its element has a null id.
    while (getMapId(name) != null)
    {
	if (useUnderscore)
	    name = descriptiveName + "_" + index;
	else
	    name = descriptiveName + index;
	index++;
    }
    return name;
}
private String getValidMapId(IMappedTestObject mappedTestObject)
{
    String mapId = mappedTestObject.getId();
    if (mapId == null)
    {
        throw new RationalTestException(
			Message.fmt("clientbase.scriptdefinition_mapid_not_found",
                        mappedTestObject.getSimpleDescription()));
    }
    return mapId;
}
public String getTestObjectNameBase(IMappedTestObject mappedTestObject, Object mon)
{
	// Get the appropriate template - load the appropriate template manager if
	// needed, and find the appropriate domain template.
	if (!nameTemplatesLoaded)
	{
            String lang = getLanguage();
            templateManager = new TemplateManager(datastore, lang);
            nameResolver = new MtoResolvePlaceholder();
            if (FtDebug.DEBUG)
                debug.debug("getTestObjectNameBase for [" + lang + "] language");
            // 1 = case sensitive, 2 = case insensitive
            if (lang.equalsIgnoreCase("java"))
                nameResolver.setCaseSensitivity(1);
            else
                nameResolver.setCaseSensitivity(2);
            namePlaceholders = new Placeholders(nameResolver);
            nameTemplatesLoaded = true;
	}
	IMonitor monitor = null;
	if (mon instanceof IMonitor)
	    monitor = (IMonitor)mon;
	
	return getTestObjectNameBase(mappedTestObject, templateManager, nameResolver,
	        namePlaceholders, getTemplate(mappedTestObject, monitor), getLanguage());
}


public static String getTestObjectNameBase(IMappedTestObject mappedTestObject,
	TemplateManager templateManager, MtoResolvePlaceholder nameResolver,
	Placeholders namePlaceholders, String template, String language)
{

	// Next, get the name from the template.
	//%map:name% or %map:role%
	String descriptiveName = mappedTestObject.getDescriptiveName();
	// When the object has no descriptive name, this sets one from the last segment of its class
	// name. This changes the mapped test object passed in. A RegularExpression class name uses its
	// original value.
	if (descriptiveName == null || descriptiveName.equals(""))
	{
		// derive name from classname here if name not set
		Object mapClName = mappedTestObject.getClassName();
		String clName =  (mapClName instanceof RegularExpression) ? 
					((RegularExpression)mapClName).getOriginalValue().toString() : mapClName.toString();
		int dotLoc = clName.lastIndexOf(".");
		if (dotLoc >= 0)
			clName = clName.substring(dotLoc+1);
		mappedTestObject.setDescriptiveName(clName);
	}
	nameResolver.updateMappedTestObject(mappedTestObject);
	// The resolver must receive the object before the template is processed, because placeholders
	// such as %map:name% read from it.
	descriptiveName = namePlaceholders.process(template);
	// If the template yields nothing, the role is used. If the role is empty too, the simple class
	// name is used.
	if (descriptiveName == null || descriptiveName.equals(""))
	{
		descriptiveName = mappedTestObject.getRole();
		if (descriptiveName == null || descriptiveName.equals(""))
		{
			descriptiveName = getSimpleClassName(mappedTestObject);					
		}
	}

	// Create a valid identifier of limited length
	// and check to ensure that it is not a keyword.
	if (maxIdLength < 0)
	{
            maxIdLength = OptionManager.getInteger("rt.max_identifier_length");
            if (maxIdLength < 10)
                maxIdLength = 10;
            if (maxIdLength > 128)
                maxIdLength = 128;
	}
	descriptiveName = ProxyUtilities.convertToIdentifier(
		              descriptiveName,
			      maxIdLength);
	// A reserved result gets a leading underscore. The prefix is added after truncation, so the
	// name can be one character longer than maxIdLength.
	if (ReservedWords.isReserved(descriptiveName, language))
	{
            descriptiveName = "_" + descriptiveName;
	}
	return descriptiveName;
}

private static String getSimpleClassName(IMappedTestObject mto)
{
	Object cls = mto.getClassName();
	 // Unlike the code above, which uses getOriginalValue, this path uses the regular expression's
	 // pattern. A null class name gives an empty string, and a dot at index 0 is kept.
	 if (cls instanceof RegularExpression) {
	     cls = ((RegularExpression)cls).getPattern();
	 }
	
	String clsName = cls != null ? cls.toString() : "";
	int last = clsName.lastIndexOf('.');
	if (last > 0)
		clsName = clsName.substring(last + 1);
	return clsName;
}

private String loadTemplate(TemplateManager tman, String domain, IMonitor mon)
{
	// Get the template file name.
	File file;
	try
	{
		file = tman.getObjectNameTemplateFile(domain);
		return new String(tman.loadTemplate(file));
	}
	catch (Exception exc)
	{
		if (FtDebug.DEBUG)
			debug.stackTrace("ScriptDef: loadTemplate: " + domain,
				exc, 2);
		// A missing or unreadable template does not fail naming. The monitor is warned and the
		// default "%map:name%" template is used.
		monitorWarning(Message.fmt("scriptdef.missing_object_name_template",
			domain), mon);
		return DEFAULT_NAME_TEMPLATE;
        }
}

private String getTemplate(IMappedTestObject mto, IMonitor mon)
{
	String domain = mto.getDomainName();
	String result = DEFAULT_NAME_TEMPLATE;
	// Templates are cached per domain, including the default stored after a failed load, so a
	// missing template is reported only once per domain.
	if (domainNameTemplates.containsKey(domain))
		result = domainNameTemplates.get(domain);
	else
	{
		String template = loadTemplate(templateManager, domain, mon);
		domainNameTemplates.put(domain, template);
		result = template;
	}
	return result;
}

private void monitorWarning(String message, IMonitor mon)
{
	// Monitor failures are swallowed so that a warning can never break name generation.
	try
	{
		if (mon != null)
			mon.println(1, message);
	}
	catch (Throwable e)
	{
	}		
}

/**
  * Get test object names as enumeration
  * @return Enumeration
*/
public Enumeration<String> getTestObjectNames()
{
	return nameSet.keys();
}

/**
  * getTestObjectNameCount
  * @return int
*/
public int getTestObjectNameCount()
{
	return nameSet.size();
}


/**
  * Returns the VP baseline file path without its suffix.
  * @return String
*/
public String getVpBaseFileName()
{
	try
		{
		File dummy =
			FileManager.getFile(getDatastore(),
								FileManager.getBaseName(getScriptName()),
								6);
		String result = dummy.getPath();
		int dotLoc = result.lastIndexOf('.');
		// The file suffix is cut at the last dot. A path without a dot gives index -1 and throws,
		// which is rethrown as RationalTestException.
		return result.substring(0, dotLoc);
		}
	catch (Exception exc)
	{
		throw new RationalTestException("What happened here??? : " + exc);
	}
}


/**
  * getVpFileName
  * @param vpName vp name
  * @return Absolute name of VP file for a given VP file name
*/
public String getVpFileName(String vpName)
{
	File file = getVpFile(vpName);
	return file != null ? file.getPath() : null;
}
public void renameVp(String vpOldName, String vpNewName)
	throws ClearCaseException
{
	// The rename is skipped silently when the target VP already exists.
	if (hasVpName(vpNewName))
		return;

	// Actual file rename
	String vpNewFileName =
		FtVerificationPoint.getVPBaselineFileName(datastore, scriptName,
			vpNewName);

	File oldFile = getVpFile(vpOldName);
	File newFile = new File(vpNewFileName);
	CMFileTransaction fileCM = new CMFileTransaction(oldFile.getPath());
	fileCM.renameTo(newFile.getName());
}

/**
 * getImageFile
 * @param vpName vp name
 * @return File
*/
public File getImageFile(String vpName)
{
	String imFName = null;
	File imfile = null;
	String vpFName =
		FtVerificationPoint.getVPBaselineFileName(getDatastore(), getScriptName(), vpName);
		
		// a 0 length vp file is excluded
		if (isVpZeroLengthFile(vpFName))
		    return null;
		Object vpdata = FtVerificationPointData.load(vpFName);
		// The imagefile property is defined either in the VP instance
		// or in its TestDataBufferedImage object.
		if (vpdata instanceof TestDataBufferedImage)
		{
		    imFName = ((TestDataBufferedImage)vpdata).getFullImageFileName();		
		}
		else if (vpdata instanceof FtVerificationPointData &&
		         ((FtVerificationPointData)vpdata).getTestData() instanceof TestDataBufferedImage)
		{
		         imFName = ((FtVerificationPointData)vpdata).getFullImageFileName();
		}
		
		if (imFName != null && !imFName.equals(""))
		{		
	    imfile = new File(imFName);
		}
		return imfile;
}
/**
  * isVpZeroLengthFile
  * @param vpFName vp file name
  * @return boolean
*/
public boolean isVpZeroLengthFile(String vpFName)
{
    File file = new File(vpFName);
	if (file == null)
	    return false;
	// Length 0 is also what File.length() returns for a path that does not exist. A missing VP
	// file therefore counts as zero length. The null check never fires, because a constructor
	// result is never null.
	if (file.length() > 0)
		return false;
	return true;             
}

/**
  * removeVpName
  * @param vpName vp name
*/
public void removeVpName(String vpName)
{
	File file = getVpFile(vpName);
	if (file != null)
	{
		try
		{
		    boolean isImageVP = false;
		    // An image file is found for image VPs and is removed together with the VP file, using
		    // the same CM mode.
		    File imfile = getImageFile(vpName);
		
		    if (imfile != null)
			isImageVP = true;
		    
			CMFileTransaction fileCM = new CMFileTransaction(file);
			CMFileTransaction imfileCM = null;
			if (isImageVP)
			    imfileCM = new CMFileTransaction(imfile);
			
			ClearCaseState state = ClearCase.getInstance().
				getState(file.getPath());
			if (state.isUnderCM())	
			{
				fileCM.remove(3);
				if (isImageVP)
				    imfileCM.remove(3);
			}
			else
			    {
				fileCM.remove(2);
				if (isImageVP)
				    imfileCM.remove(2);
			    }
		}
		catch (ClearCaseException e)
		{
			throw new RationalTestException(e.getMessage());
		}
	}
}

/**
  * hasVpName
  * @param vpName vp name
  * @return boolean
*/
public boolean hasVpName(String vpName)
{
	// This only builds the path, so it reports whether the baseline file exists. The file may be
	// empty.
	return getVpFile(vpName).exists();
}

private File getVpFile(String vpName)
{
	try
		{
		return new File(FtVerificationPoint.getVPBaselineFileName(getDatastore(),
			getScriptName(), vpName));
		}
	catch(Exception exc)
		{
		throw new RationalTestException("Script Definition: " +
			"VP File Name failure: " + exc);
		}
}

/**
  * getVpNames
  * @return Enumeration
*/
public Enumeration<String> getVpNames()
{
    File ds =
	FileManager.getFile(getDatastore(),
			    FileManager.getBaseName(getScriptName()),
			    6);

    String name = ds.getName();
    // The first dot is used here, not the last. The filter prefix is the base name up to and
    // including its first dot. For example, "Script1.xyz.rftvp" gives "Script1.", which matches
    // every VP file of this script.
    int dotLoc = name.indexOf('.');
    if (dotLoc >= 0)
	name = name.substring(0, dotLoc + 1);
    String parent = ds.getParent();
    if (parent != null)
    {
	File directory = new File(parent);
	return new VpEnumeration(directory.list(new VpFilter(name)));
    }
    return new VpEnumeration(null);
}

/**
  * this filter returns vp zero length files as well
  * getVpNamesIncludeMarkForDeleted
  * @return Enumeration
*/
public Enumeration<String> getVpNamesIncludeMarkForDeleted()
{
	File ds =
		FileManager.getFile(getDatastore(),
							FileManager.getBaseName(getScriptName()),
							6);

	String name = ds.getName();
	int dotLoc = name.indexOf('.');
	if (dotLoc >= 0)
		name = name.substring(0, dotLoc + 1);
	String parent = ds.getParent();
	if (parent != null)
	    {
		File directory = new File(parent);
		VpFilter filter = new VpFilter(name);
	        filter.includeZeroLengthFiles(true);
        	return new VpEnumeration(directory.list(filter));
	    }
	return new VpEnumeration(null);
}

private class VpFilter
	implements FilenameFilter
{
	private boolean includeZeroLength = false;
	private String scriptSimpleName = null;
	private String vpFileSuffix = FileManager.getFileSuffix(FileManager.VERIFICATION_POINT);

	public VpFilter(String scriptSimpleName)
	{
		this.scriptSimpleName = scriptSimpleName;
	}

	public void includeZeroLengthFiles(boolean includeZeroLength)
	{
		this.includeZeroLength = includeZeroLength;
	}
	
	public boolean accept(File dir, String name)
        {
		   // A VP file must start with the script prefix and end with the VP suffix. Files of
		   // length 0 are skipped unless includeZeroLength is set. This lets
		   // getVpNamesIncludeMarkForDeleted see files that are kept empty.
		   boolean bGoodName = name.startsWith(scriptSimpleName) &&
				   name.endsWith(vpFileSuffix);
		   if (bGoodName)
		   {
			if (includeZeroLength)
				   return true;
		       
			File file = new File(dir, name);		
			if (file.length() > 0)
			    return true;
		   }

	    	return false;
    	}

}

public String getAuxiliaryDataBaseFileName(String vpName)
{
	return getVpBaseFileName() + "." + vpName + ".base";
}

/**
  * removeAuxiliaryDataName
  * @param vpName vp name
  * @param auxDataName auxiliary data name
  * 
*/
public void removeAuxiliaryDataName(String vpName, String auxDataName)
{
	File file = getAuxFile(vpName, auxDataName);
	if (file != null)
	{
		try
		{
			CMFileTransaction fileCM = new CMFileTransaction(file);
			// Auxiliary files are always removed with mode 3, whatever their CM state.
			fileCM.remove(3);
		}
		catch (ClearCaseException e)
		{
			throw new RationalTestException(e.getMessage());
		}
	}
}

/**
  * hasAuxiliaryDataName
  * @param vpName vp name
  * @param auxDataName auxiliary data name
  * @return boolean
  * 
*/
public boolean hasAuxiliaryDataName(String vpName, String auxDataName)
{
	return getAuxFile(vpName, auxDataName).exists();
}

private File getAuxFile(String vpName, String auxDataName)
{
	try
		{
		File vpFile = getVpFile(vpName);
		return new File(
			FileManager.stripFileSuffix(vpFile.getPath()) +
				"." + auxDataName);
		}
	catch(Exception exc)
		{
		throw new RationalTestException("Script Definition: " +
			"Auxiliary File Name failure: " + exc);
		}
}

/**
  * getAuxiliaryDataFileNames
  * 
*/
	public Enumeration getAuxiliaryDataFileNames()
	{
		// This always returns null, never an empty enumeration.
		return null;
	}
	
/**
  * getAuxiliaryDataNames
  * @param vpName vp name
  * @return Enumeration
*/
public Enumeration<String> getAuxiliaryDataNames(String vpName)
{
    // The filter prefix is "<vp base path>.<vpName>.base." with its directory stripped. The
    // enumeration later returns only the suffix of each matched name, which is the auxiliary data
    // name.
    String name = getAuxiliaryDataBaseFileName(vpName) + '.';
    String parent = FileManager.getDirectory(name);
    name = FileManager.stripDirectory(name);
    if (parent != null)
    {
	File directory = new File(parent);
	return new AuxFileEnumeration(directory.list(new AuxFileFilter(name)));
    }
    return new AuxFileEnumeration(null);
}


private class AuxFileFilter
	implements FilenameFilter
{
	private String scriptSimpleName = null;

	public AuxFileFilter(String scriptSimpleName)
	{
		this.scriptSimpleName = scriptSimpleName;
	}
	
	public boolean accept(File dir, String name)
        {
		// The suffix is whatever follows the last dot. With no dot, lastIndexOf gives -1 and the
		// whole name is used. Only names with the expected prefix whose suffix is not a known file
		// type (getFileType < 0) are auxiliary files.
		String suffix = name;
		int dotLoc = name.lastIndexOf('.');
		suffix = suffix.substring(dotLoc + 1);
        	if (name.startsWith(scriptSimpleName) &&
			FileManager.getFileType(suffix) < 0 /*not a supported file type.*/)
            		return true;
	    	return false;
        }
}



/**
  * Check if provided script name is Java compatible and
  * conforms with naming conventions we set.
*/
public static void verifyScriptName(String scriptName, String language)
{
	String simpleScriptName = FileManager.getScriptName(scriptName);
	// Checks run in a fixed order: keyword, reserved word, all digits, numeric package, bad start
	// character, then general validity. The first failure decides the message. An empty simple
	// name passes isNumeric and then throws at charAt(0).
	if (ReservedWords.isKeyword(simpleScriptName, language))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_is_keyword",
				simpleScriptName), "scriptdef.script_name_is_keyword"));
	}
	else if (ReservedWords.isRationalReserved(simpleScriptName, language))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_is_reserved",
				simpleScriptName), "scriptdef.script_name_is_reserved"));
	}
	else if (isNumeric(simpleScriptName))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_is_numeric",
				simpleScriptName), "scriptdef.script_name_is_numeric"));
	}
	else if (isPackageNumeric(scriptName))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_package_is_numeric",
				scriptName), "scriptdef.script_name_package_is_numeric"));
	}
	else if (!Character.isJavaIdentifierStart(simpleScriptName.charAt(0)))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_invalid_start_char"),
			"scriptdef.script_name_invalid_start_char"));
	}
	else if (!isValidName(scriptName))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.script_name_is_invalid"),
				"scriptdef.script_name_is_invalid"));
	}
}

/**
  * verifyTestFolderName: check if provided test folder is java compatible and
  * conforms with folder naming conventions.
  * @param folderName  Name of the folder
  * @param language  Name of the language
*/
public static void verifyTestFolderName(String folderName, String language)
{
	// If root folder, then OK.
	if (folderName.equals(""))
		return;
	// If special folder, then throw exception	
	String specialFolderName = FileManager.checkForSpecialFolders(folderName);
	if (!specialFolderName.equals(""))
		throw new RationalTestException(
			Message.fmt("scriptdef.special_folder", specialFolderName));

	String name = folderName.replace('/', '.');
	name = name.replace('\\', '.');
	String simpleName = FileManager.getScriptName(name);	
	// The keyword test uses the whole dotted name, while the reserved-word test uses only its last
	// segment.
	if (ReservedWords.isKeyword(name, language))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt(
				"scriptdef.script_name_is_keyword", name),
				"scriptdef.script_name_is_keyword"));
	}
	else if (ReservedWords.isRationalReserved(simpleName, language))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt(
				"scriptdef.folder_name_is_reserved", name),
				"scriptdef.folder_name_is_reserved"));
	}
	else if (isPackageNumeric(name))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.folder_is_numeric", name),
					  "scriptdef.folder_is_numeric"));
	}
	else if (!Character.isJavaIdentifierStart(simpleName.charAt(0)))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.folder_name_invalid_start_char"),
					  "scriptdef.folder_name_invalid_start_char"));
	}
	else if (!isValidName(name))
	{
		throw new RationalTestException(
			GetMessage(Message.fmt("scriptdef.folder_name_is_invalid"),
					  "scriptdef.folder_name_is_invalid"));
	}
}
/**
  * isValidName: Check if provided file name is Java identifier.
  * 
  * @param name  Name of the file.
  * @return boolean
*/
public static boolean isValidName(String name)
{
	// A name is a valid dotted identifier only if every character is a Java identifier part and no
	// segment is empty. prevCharIsDot starts true, so a leading dot fails. Two dots in a row also
	// fail. A trailing dot is accepted, because the loop never checks the state after the last
	// character. An empty name returns true.
	int length = name.length();
	char ch;
	boolean prevCharIsDot = true;
	for (int i = 0; i < length; i++)
	{
		ch = name.charAt(i);
		if (ch == '.')
		{
			if (prevCharIsDot)
				return false;
			prevCharIsDot = true;
		}
		else if (!Character.isJavaIdentifierPart(ch))
			return false;
		else
			prevCharIsDot = false;
	}
	return true;
}

private static boolean isPackageNumeric(String scriptName)
{
    	// A name with no dot, or with a dot only at index 0, has no package to test. The recursion
    	// starts just before the last dot, so the final class-name segment is never examined here.
    	int dotLoc = scriptName.lastIndexOf('.');
    	if (dotLoc <= 0)
    	    	return false;
    	return isPackageNumeric(scriptName, dotLoc - 1);
}



/**
 * This walks backwards from index last to find the previous dot. The package segment between that
 * dot and last is numeric only if every character is a digit. For example, "a.b.12.Script" has its
 * segment "12" checked first. If a segment is not numeric, the check recurses into the segment
 * before it.
 */
private static boolean isPackageNumeric(String scriptName, int last)
{
    	int dotLoc = -1;
    	// The loop stops above index 0, so a dot at position 0 is never found. The first package
    	// segment is therefore never tested. For example, "12.x.Script" reports false.
    	for (int i = last - 1; i > 0; i--)
    	    	if (scriptName.charAt(i) == '.')
    	    	    {
    	    	    	dotLoc = i;
    	    	    	break;
    	    	    }
    	if (dotLoc <= 0)
    	    	return false;
    	for (int j = dotLoc + 1; j <= last; j++)
    	    	if (!Character.isDigit(scriptName.charAt(j)))
    	    	    	return isPackageNumeric(scriptName, dotLoc - 1);
    	return true;
}

private static boolean isNumeric(String simpleScriptName)
{
	int length = simpleScriptName.length();
	for (int i = 0; i < length; i++)
		if (!Character.isDigit(simpleScriptName.charAt(i)))
			return false;
	return true;
}


private static String GetMessage(String Source, String MessageID)
{
    String TAGid =  Message.GetMessageID(MessageID, "rft.internal.error");
    String message = null;
    // A message starting with the internal-error tag has "tag:" removed.
    if (Source.startsWith(TAGid))
        message = Source.replace(TAGid + ":", "");
    else
        message = Source;
        
    return message;
    
}

/**
  * overrides java.lang.Object#toString
  * @return java.lang.String
*/
public String toString()
{
	String map = mapName;
	Enumeration<String> enumeration = nameSet.keys();
	String names = "";
	Object key;
	int count = 0;
	while (enumeration.hasMoreElements())
	{
		key = enumeration.nextElement();
		// At most 10 names are listed. After that, count is set to the full size of nameSet.
		if (count >= 10)
		{
			names += ", " + "...";
			count = nameSet.size();
			break;
		}
		names += "," + key;
		count++;	
	}
	return "ScriptDefinition[" + script + "," + map + "," +
		count + "," + helperSuperClass + names + "]";
}

/**
  * Returns the component model for the script language.
  * 
  *  @return ComponentModel
*/

public ComponentModel getComponentModel()
{
	String lang = this.getLanguage();
	
	ComponentModel model = null;

	// "vb" and "cs" use the Net model and "java" uses the Java model. Any other language returns
	// null.
	if ( lang.equalsIgnoreCase("vb") || lang.equalsIgnoreCase("cs") )
		model = new ComponentModel("Net", null);
	else if ( lang.equalsIgnoreCase("java") )
		model = new ComponentModel("Java", null);
		
	return model;
}


public String getDefaultArguments() 
{
	return (String) getProperty("DefaultArgs");
}

public void setDefaultArguments(String argStr)
{
	setProperty("DefaultArgs",argStr);	
}

// method defined to get the image marked for deleted.
public File getImgFileMarkedForDeleted(String vpFName)
{
    String imFName = FileManager.replaceFileSuffix(vpFName, FileManager.VP_IMAGE);
	File imfile = new File(imFName);
	// An image of length 0 marks an image that is marked for deletion.
	if (imfile != null && imfile.exists() && imfile.length() == 0)
	    return imfile;
	return null;
}

public void updateImageVPFiles(String oldName, String newName, String loc)
{

    debug.debug("Updating the image file name in the VP file new");
    
    boolean shouldUpdate = false;
    Object vpData = FtVerificationPointData.load(loc);
    TestData oldvpData = null;
    if(vpData == null)
        return;
    
    if(vpData instanceof TestDataBufferedImage)
    {
    	oldvpData = (TestData)vpData;
    	shouldUpdate = true;
    }
    else if(vpData instanceof FtVerificationPointData &&
	    ((FtVerificationPointData) vpData).getTestData() instanceof TestDataBufferedImage)
    {
	    oldvpData = ((FtVerificationPointData)vpData).getTestData();
    	shouldUpdate = true;
    }
  
    if(shouldUpdate && oldvpData != null)
    {
   		String oldImageName = (String)oldvpData.getProperty("imagefile");
    	
   		// The image file name may store the path name. 
   		// Therefore, should be replacing only the actual file name in it.
   		String newImageName = oldImageName.replaceFirst(getScriptNameOnly(oldName), getScriptNameOnly(newName));
   		oldvpData.updateProperty("imagefile", newImageName);
   		FtVerificationPointData.store(loc, oldvpData);
    }
}

// Get the final script name and file name without package included.
private String getScriptNameOnly(String source) {
	int lastIndexOfDot = source.lastIndexOf(".");
	if(lastIndexOfDot != -1) {
		return source.substring(lastIndexOfDot+1);
	}
	return source;
}

private void  updateImageVPReferences()
{
	if(FtDebug.DEBUG)
	    debug.debug("updateImageVPReferences called ");
	Enumeration<String> vpNames = getVpNames();
	
	while(vpNames.hasMoreElements())
	{
	    String vpname = vpNames.nextElement();
	    IFtVerificationPoint vp = getFtVerificationPoint(vpname);	    	
	    // Only baselines that are TestDataBufferedImage are rewritten. Other VP types are left as
	    // they are.
	    Object baseline = vp.getBaselineData();
		
	    if(baseline instanceof TestDataBufferedImage)
	    {
	    	if(FtDebug.DEBUG)
				debug.debug("VP : " + vpname + " is image vp , need to update the imagefile property ");
	    	TestDataBufferedImage imgvp = (TestDataBufferedImage) baseline;
	    	String vpFileFullPath = getVpFileName(vpname);// returns the full path of vp
	    	String expectedImageFileProperty = getExpectedImageFileName(vpFileFullPath);
	    	if(expectedImageFileProperty != null)
	    	{
	    		if(FtDebug.DEBUG)
					debug.debug("SaveAs: updating the imagefile attribute to " + expectedImageFileProperty );
	    		imgvp.setProperty("imagefile", expectedImageFileProperty);
	    		FtVerificationPoint.store(vpFileFullPath, imgvp);
	    	}
	    	else{
	    		if(FtDebug.DEBUG)
					debug.error("SaveScriptAs:  imagefile property of vp  is not going to be updated");
	    	}
	    }
	}	
}
private String getExpectedImageFileName(String vpFileFullPath)// expecting full path of the vp
{
	String expectedImageFileName = null;
	if (vpFileFullPath == null || vpFileFullPath.trim().length() == 0)
	{
		if(FtDebug.DEBUG)
		    debug.warning("getExpectedImageFileName got the vp path as null or empty");
		return null;
	}
	
	// The image name is the VP file name with ".rftvp" replaced by ".png" and its directory
	// dropped. For example, "dir/S.vp1.rftvp" gives "S.vp1.png". A name without ".rftvp" gives
	// index -1 and throws.
	String vpFileName = vpFileFullPath.substring(vpFileFullPath.lastIndexOf(File.separator) + 1);
    expectedImageFileName =
		vpFileName.substring(0, vpFileName.lastIndexOf(".rftvp")) + ".png";
	return expectedImageFileName;
}

private FtVerificationPoint getFtVerificationPoint(String vpName)
{
	String ds = getDatastore();
	String script = getScriptName();
	return new FtVerificationPoint(ds, script, vpName);
}

public void setDatapoolName(String dpName)
{
	this.datapoolName = dpName;
}
public String getDatapoolName()
{
	return datapoolName;
}
}
