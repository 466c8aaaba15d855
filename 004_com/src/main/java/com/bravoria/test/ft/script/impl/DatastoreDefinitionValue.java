/*
 * Converts DatastoreDefinition objects to and from the persistence layer's field form. persistOut
 * writes eleven named fields. The two persistIn methods read them back, either by position in the
 * same order that persistOut writes them, or by name. Both readers attach the datastore path given
 * to the constructor, which is not itself persisted. The named reader supplies defaults for
 * version and subtype fields that are absent, and both readers turn empty strings back into null.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DatastoreDefinitionValue implements IManageValueClass {
	private static FtDebug debug = new FtDebug("def");
	/**
	 * This names the managed DatastoreDefinition class, not this manager class.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.DatastoreDefinition";
    private static final String CANONICALNAME = ".DatastoreDefinition";
	private static final String PROJECT_NAME = "ProjectName";
	private static final String PROJECT_PATH = "ProjectPath";
	private static final String SCRIPT_SOURCE_UID = "ScriptSourceUID";
	private static final String DEFAULT_MAP_NAME = "DefaultMapName";
	private static final String MAJOR_VERSION_NUMBER = "MajorVersion";
	private static final String MINOR_VERSION_NUMBER = "MinorVersion";
	private static final String PROJECT_SUBTYPE = "ProjectSubType";
	private static final String NAME = "Name";
	private static final String RMT_PROJECT_NAME = "RMTProjectName";
	private static final String RMT_PROJECT_PATH = "RMTProjectPath";
	private static final String KEYWORD_SHARE_PREFIX = "KeywordSharePrefix";
	/**
	 * Supplied once at construction and copied into every definition rebuilt by persistIn, because
	 * it is never written out.
	 */
	private transient String datastore = null;

	public DatastoreDefinitionValue(String datastore){
		super();
		this.datastore = datastore;

	}
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		DatastoreDefinition def = (DatastoreDefinition)theObject;
		persist.write(PROJECT_NAME, def.getProjectName());
		persist.write(PROJECT_PATH, def.getProjectPath());
		persist.write(SCRIPT_SOURCE_UID, def.getScriptSourceUID());
		persist.write(DEFAULT_MAP_NAME, def.getDefaultMapName());
		persist.write(MAJOR_VERSION_NUMBER, def.getMajorVersionNumber());
		persist.write(MINOR_VERSION_NUMBER, def.getMinorVersionNumber());
		persist.write(PROJECT_SUBTYPE, def.getProjectSubType());
		persist.write(NAME, def.getName());
		persist.write(RMT_PROJECT_NAME, def.getRMTProjectName());
		persist.write(RMT_PROJECT_PATH, def.getRMTProjectPath());
		persist.write(KEYWORD_SHARE_PREFIX, def.getKeywordSharePrefix());
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Indices 0 to 10 must match the write order in persistOut; reordering either method
		// without the other would put values into the wrong setters.
		DatastoreDefinition result = new DatastoreDefinition(datastore);
		result.setProjectName(getString(persist.read(0)));
		result.setProjectPath(getString(persist.read(1)));
		result.setScriptSourceUID(getString(persist.read(2)));
		result.setDefaultMapName(getString(persist.read(3)));
		// The version numbers are read as ints; every other field passes through getString.
		result.setMajorVersionNumber(persist.readInt(4));
		result.setMinorVersionNumber(persist.readInt(5));
		result.setProjectSubType(getString(persist.read(6)));
		result.setName(getString(persist.read(7)));
		result.setRMTProjectName(getString(persist.read(8)));
		result.setRMTProjectPath(getString(persist.read(9)));
		result.setKeywordSharePrefix(getString(persist.read(10)));
		return result;
	}
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		DatastoreDefinition result = new DatastoreDefinition(datastore);
		result.setProjectName(getString(persist.read(PROJECT_NAME)));
		result.setProjectPath(getString(persist.read(PROJECT_PATH)));
		result.setScriptSourceUID(getString(persist.read(SCRIPT_SOURCE_UID)));
		result.setDefaultMapName(getString(persist.read(DEFAULT_MAP_NAME)));
		
		// Only the presence of MajorVersion is checked, so MinorVersion is read only when
		// MajorVersion exists. When it is absent, the version becomes 1.0.
		if (persist.read(MAJOR_VERSION_NUMBER) != null) {
			result.setMajorVersionNumber(persist.readInt(MAJOR_VERSION_NUMBER));
			result.setMinorVersionNumber(persist.readInt(MINOR_VERSION_NUMBER));
		} else {
			// defaults for stores without version information
			result.setMajorVersionNumber(1);
			result.setMinorVersionNumber(0);
		}

		if (persist.read(PROJECT_SUBTYPE) != null) {
			result.setProjectSubType(getString(persist.read(PROJECT_SUBTYPE)));		
		} else {
			// A missing ProjectSubType defaults to "java".
			result.setProjectSubType("java");	
		}
		result.setName(getString(persist.read(NAME)));
		result.setRMTProjectName(getString(persist.read(RMT_PROJECT_NAME)));
		result.setRMTProjectPath(getString(persist.read(RMT_PROJECT_PATH)));
		result.setKeywordSharePrefix(getString(persist.read(KEYWORD_SHARE_PREFIX)));
		return result;
	}

	// valueless fields get persisted as empty strings - convert to null
	private String getString (Object value) {
		// The value must be a String or null. For example, "" becomes null and "x" stays "x".
		String result = (String)value;
		if (result != null && result.equals(""))
			result = null;
		return result;
	}
	
	public int compare(Object left, Object right, ICompareValueClass nested) {
		// Every pair of definitions compares as equal.
		return 0;
	}
	public Object createValue(Object sourceToCopy) {
		// No copy is made; null is returned for any source.
		return null;
	}
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	public String getClassName() {
		return CLASSNAME;
	}
}
