package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.datapool.impl.DatapoolSet;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.io.File;

/**
 * This class is a "Value Manager Class" for
 * com.bravoria.test.ft.script.impl.ScriptDefinition
 * Note: this class is designed for use with XML based persistence.
 *
 * The persistIn and persistOut methods here just manage the contents
 * of the ScriptDefinition as an entity.
 *
 */

public class ScriptDefinitionValue implements IManageValueClass
{
    static private FtDebug debug = new FtDebug("def");

    private static final String CLASSNAME =
        "com.bravoria.test.ft.script.impl.ScriptDefinition";
    private static final String CANONICALNAME =
        ".ScriptDefinition";

    protected static final String SCRIPTNAME = "ScriptName";
    protected static final String VISUALSCRIPTNAME = "VisualScriptName";
    private static final String LANGUAGE = "Language";
    protected static final String KEYWORDNAME = "KeywordName";

    protected static final String SHAREDMAP = "SharedMap";
    private static final String TRANSIENTMAP = "TransientMap";
    private static final String LOCALMAP = "LocalMap";
    protected static final String MAP = "Map";

    private static final String HELPERSUPER = "HelperSuper";
    private static final String NAMEMAP = "ScriptNameMap";
    private static final String PROPERTIES = "Properties";

    protected static final String DATAPOOL = "Datapool";
    protected static final String DATASET  = "Dataset";
    private static final String DATAPOOL_ITERATOR = "DatapoolIterator";
    private static final String ENCODING = "ScriptEncoding";
    private static final String DATAPOOLSET = "DatapoolSet";

    // The file name is needed for the creation of new objects during
    // reads.

    private File scriptDefinitionFileName = null;

/**
 * Creates a new ScriptDefinitionValue.
 * @param sdf is the file that stores the script definition
 */
    public ScriptDefinitionValue(File sdf) {
        scriptDefinitionFileName = sdf;
    }

    /**
     * Write the ScriptDefinition.
     */

    public void persistOut(Object o, IPersistOut ioObj,
                           IAuxiliaryDataManager auxMgr) {
        ScriptDefinition self = (ScriptDefinition)o;

        ioObj.write(SCRIPTNAME, self.getScriptName());
        ioObj.write(LANGUAGE, self.getLanguage());
        // Map and dataset paths are stored in Unix form so a definition file reads the same on any
        // host; reads convert them back with toHostFileName.
        ioObj.write(MAP, FileManager.toUnixFileName(self.getMapName()));
        ioObj.write(DATASET, FileManager.toUnixFileName(self.getDatasetName()));
                
        ioObj.write(DATAPOOL_ITERATOR, self.getDatapoolIteratorClassName());
        // The positional reader relies on this write order: indices 0 to 11 in persistIn match
        // these fields, with the datapool set last.
        ioObj.write(HELPERSUPER, self.getHelperSuperClass());
        ioObj.write(NAMEMAP, self.getScriptDefinitionNameMap());
        ioObj.write(PROPERTIES, self.getPropertySet());
        ioObj.write(ENCODING, self.getScriptEncoding());
        ioObj.write(KEYWORDNAME, self.getKeywordNames());
      
        ioObj.write(VISUALSCRIPTNAME, self.getVisualScriptName());
        ioObj.write(DATAPOOLSET, self.getDatapoolSet());
    }

/**
 * Read the ScriptDefinition.
 */

public Object persistIn(IPersistIn ioObj, IAuxiliaryDataManager auxMgr) {
	       
        try { 
	// Positional reads assume the write order above. The newest layout with twelve fields is tried
	// first; each catch drops the last field for files written before it existed.
	return new ScriptDefinition(scriptDefinitionFileName,
				    (String)ioObj.read(0),
				    (String)ioObj.read(1),
				    toHostFileName((String)ioObj.read(2)),
				    toHostFileName((String)ioObj.read(3)),
				    (String)ioObj.read(4),
				    (String)ioObj.read(5),
				    (ScriptDefinitionNameMap)ioObj.read(6),
				    (PropertySet)ioObj.read(7),
				    (String)ioObj.read(8),
				    (String)ioObj.read(9),
				    (String)ioObj.read(10),
				    (DatapoolSet)ioObj.read(11));
			
	}catch (XmlPersist.RationalTestXmlFormatException e) {
	    
	    // fall back to older script definitions with fewer fields
	    try
		{
		    // Eleven fields: no datapool set.
		    return new ScriptDefinition(scriptDefinitionFileName,
						(String)ioObj.read(0),
						(String)ioObj.read(1),
						toHostFileName((String)ioObj.read(2)),
						toHostFileName((String)ioObj.read(3)),
						(String)ioObj.read(4),
						(String)ioObj.read(5),
						(ScriptDefinitionNameMap)ioObj.read(6),
						(PropertySet)ioObj.read(7),
						(String)ioObj.read(8),
						(String)ioObj.read(9),
						(String)ioObj.read(10));
		}catch (XmlPersist.RationalTestXmlFormatException e2) { 
		
		    try
			{
			    // Ten fields: no visual script name or datapool set.
			    return new ScriptDefinition(scriptDefinitionFileName,
							(String)ioObj.read(0),
							(String)ioObj.read(1),
							toHostFileName((String)ioObj.read(2)),
							toHostFileName((String)ioObj.read(3)),
							(String)ioObj.read(4),
							(String)ioObj.read(5),
							(ScriptDefinitionNameMap)ioObj.read(6),
							(PropertySet)ioObj.read(7),
							(String)ioObj.read(8),
							(String)ioObj.read(9));
			}
		    catch (XmlPersist.RationalTestXmlFormatException e3)
			{
			    // Nine fields: only up to the encoding. A format error here is not caught and
			    // reaches the caller.
			    return new ScriptDefinition(scriptDefinitionFileName,
							(String)ioObj.read(0),
							(String)ioObj.read(1),
							toHostFileName((String)ioObj.read(2)),
							toHostFileName((String)ioObj.read(3)),
							(String)ioObj.read(4),
							(String)ioObj.read(5),
							(ScriptDefinitionNameMap)ioObj.read(6),
							(PropertySet)ioObj.read(7),
							(String)ioObj.read(8));
			}
		    
		}
	}
    }

    /**
     * Null or empty stored paths become null rather than passing an empty string to FileManager.
     */
    private String toHostFileName(String uriValue) {            
    
            // null or empty names map to null
            if (uriValue==null || uriValue.equals("")) {
                return null;
            }
            
            return FileManager.toHostFileName(uriValue);
        }

    /**
     * Read the ScriptDefinition in native format.
     *  @param in XML stream from where to read the ScriptDefinition.
     *  @param auxMgr Auxiliary data object.
     *  @return Returns the read ScriptDefinition object.
     */

    public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
 
        // Older files may name the map SharedMap, LocalMap or TransientMap; the first non-empty
        // one in this order wins, and null results if all are empty.
        Object map = in.read(MAP);  // Check Map first 
        if (map == null || map.equals("")) {  
            map = in.read(SHAREDMAP); // then SharedMap 
            if (map == null || map.equals("")) {  
                map = in.read(LOCALMAP); // then LocalMap 
                if (map == null || map.equals(""))  
                    map = in.read(TRANSIENTMAP); // TransientMap last 
            }
        }
        
        try {

    	    // Named reads, with the same fallback chain as the positional reader, each catch
    	    // dropping the newest field.
    	    ScriptDefinition self = new ScriptDefinition
                (scriptDefinitionFileName,
                 (String)in.read(SCRIPTNAME),
                 (String)in.read(LANGUAGE),
                 toHostFileName((String)map),
		toHostFileName((String)in.read(DATASET)),
                 (String)in.read(DATAPOOL_ITERATOR),
                 (String)in.read(HELPERSUPER),
                 /* NAMEMAP is always after HELPERSUPER when written */
                 (ScriptDefinitionNameMap)in.read(NAMEMAP),
                 /* PROPERTIES is always after NAMEMAP when written */
                 (PropertySet)in.read(PROPERTIES),
		 (String)in.read(ENCODING),
		 (String)in.read(KEYWORDNAME),
		 (String)in.read(VISUALSCRIPTNAME),
		 (DatapoolSet)in.read(DATAPOOLSET));

	    // The datapool name is optional and is only set when present; the fallback constructors
	    // skip it.
	    String datapoolName = toHostFileName((String)in.read(DATAPOOL));
	    if (datapoolName != null)
		self.setDatapoolName(datapoolName);
    
            return self;

	} catch (XmlPersist.RationalTestXmlFormatException e) {
	   	    
	    // fall back to older script definitions with fewer fields
	    try
		{
		    return new ScriptDefinition
			(scriptDefinitionFileName,
			 (String)in.read(SCRIPTNAME),
			 (String)in.read(LANGUAGE),
			 toHostFileName((String)map),
			 toHostFileName((String)in.read(DATASET)),
			 (String)in.read(DATAPOOL_ITERATOR),
			 (String)in.read(HELPERSUPER),
			 /* NAMEMAP is always after HELPERSUPER when written */
			 (ScriptDefinitionNameMap)in.read(NAMEMAP),
			 /* PROPERTIES is always after NAMEMAP when written */
			 (PropertySet)in.read(PROPERTIES),
			 (String)in.read(ENCODING),
			 (String)in.read(KEYWORDNAME),
			 (String)in.read(VISUALSCRIPTNAME));
		    
		}
	    catch (XmlPersist.RationalTestXmlFormatException e2)
		{
		    try
			{
			    return new ScriptDefinition
			    (scriptDefinitionFileName,
			     (String)in.read(SCRIPTNAME),
			     (String)in.read(LANGUAGE),
			     toHostFileName((String)map),
			     toHostFileName((String)in.read(DATASET)),
			     (String)in.read(DATAPOOL_ITERATOR),
			     (String)in.read(HELPERSUPER),
			     /* NAMEMAP is always after HELPERSUPER when written */
			     (ScriptDefinitionNameMap)in.read(NAMEMAP),
			     /* PROPERTIES is always after NAMEMAP when written */
			     (PropertySet)in.read(PROPERTIES),
			     (String)in.read(ENCODING),
			     (String)in.read(KEYWORDNAME));
			    
			}
		    catch (XmlPersist.RationalTestXmlFormatException e3)
			{
		    
			    // Last fallback; a format error here propagates to the caller.
			    return new ScriptDefinition
				(scriptDefinitionFileName,
				 (String)in.read(SCRIPTNAME),
				 (String)in.read(LANGUAGE),
				 toHostFileName((String)map),
				 toHostFileName((String)in.read(DATASET)),
				 (String)in.read(DATAPOOL_ITERATOR),
				 (String)in.read(HELPERSUPER),
				 /* NAMEMAP is always after HELPERSUPER when written */
				 (ScriptDefinitionNameMap)in.read(NAMEMAP),
			     /* PROPERTIES is always after NAMEMAP when written */
				 (PropertySet)in.read(PROPERTIES),
				 (String)in.read(ENCODING));
			}
		}
	}
    }
  
    /**
     * Create a new value. Not implemented; returns null.
     */

    public Object createValue(Object sample) {
        return null;
    }

    /**
     * Compare two script definitions. Not implemented.
     */

    public int compare(Object s, Object t, ICompareValueClass comparator) {
        return 0;
    }

    /**
     * Get the canonical name of the value class.
     */
    public String getCanonicalName() {
        return CANONICALNAME;
    }

    /**
     * Get the name of the value class.
     */
    public String getClassName() {
        return CLASSNAME;
    }
}
