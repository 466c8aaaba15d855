/*
 * Reads and writes InternalCommandLineParam objects for the value persistence framework, which
 * uses IManageValueClass implementations to save and restore values. Both persistIn overloads
 * build a fresh InternalCommandLineParam and fill the same nine properties: one reads by position
 * and the other by the name constants. persistOut writes those nine properties under the same
 * names. compare and createValue work on object identity and never look inside the parameters.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class InternalCommandLineParamsValue implements IManageValueClass
{
	/**
	 * Returned by getClassName; it spells out this class's own fully qualified name.
	 */
	private static final String CLASSNAME          = "com.bravoria.test.ft.application.InternalCommandLineParamsValue";
	private static final String	CANONICALNAME      = ".FtCommandLineParam";
	
	/**
	 * Persist names for data members of InternalCommandLineParams.
	 */
	private static final String IS_NOT_MODEL					= "isNotModel";
	private static final String HELPER_SUPER_CLASS_NAME			= "helperSuperClassName";
	private static final String INSERT_BEFORE					= "insertBefore";
	private static final String SCRIPT_NAME						= "scriptName";
	private static final String SCRIPT_LANGUAGE					= "scriptLanguage";
	private static final String SHARED_MAP_FILE_NAME			= "sharedMapFileName";
	private static final String SHARED_DP_FILE_NAME				= "sharedDatapoolFileName";
	private static final String IS_NEW_SCRIPT					= "isNewScript";
	private static final String PROJECT_PATH					= "projectPath";
	/**
	 * Shared by every instance. persistIn and persistOut send their trace messages through it.
	 */
	private static FtDebug		debug = new FtDebug ("InternalCommandLineParamsValue");
	
	/**
	 * Scores 100 only when both arguments are the same reference and 0 otherwise, so two parameter
	 * objects with equal fields still score 0; nested is not used.
	 */
	public int compare(
		Object				left,
		Object				right,
		ICompareValueClass	nested)
	{
		return (left == right) ? 100 : 0;
	}
	
	/**
	 * Returns the argument itself rather than a copy, so the caller and the new value share one
	 * mutable object.
	 */
	public Object createValue(
		Object source_to_copy)
	{
		return source_to_copy;
	}
	
	public String	getCanonicalName ()
	{
		return CANONICALNAME;
	}
	
	public String	getClassName()
	{
		return CLASSNAME;
	}
	
	/**
	 * Positional read: indexes 0 to 8 follow the same order as persistOut's writes, so adding or
	 * moving a field means changing both together.
	 */
	public Object persistIn(
		IPersistIn				persist,
		IAuxiliaryDataManager	 auxData) 
	{		
		debug.debug ("InternalCommandLineParams: persistIn");
		InternalCommandLineParam	result = new InternalCommandLineParam();
		Object						tempObj;
		
		result.setIsNotModel (persist.readBoolean (0));
		// A value that is not a String is skipped, which leaves that property as the new
		// InternalCommandLineParam set it; the same rule applies to each string field below.
		tempObj = persist.read (1);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setHelperSuperClassName ((String)tempObj);
		result.setInsertBefore (persist.readInt (2));
		tempObj = persist.read (3);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setScriptName ((String)tempObj);
		tempObj = persist.read (4);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setScriptLanguage ((String)tempObj);
		tempObj = persist.read (5);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setSharedMapFileName ((String)tempObj);
		tempObj = persist.read (6);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setSharedDatapoolFileName ((String)tempObj);
		result.setIsNewScript (persist.readBoolean (7));
		tempObj = persist.read(8);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setProjectPath ((String)tempObj);
		// The guard keeps printString from being built unless debugging is on, whereas the trace
		// call above always runs.
		if (FtDebug.DEBUG)
		{
			debug.debug ("LogMessage: " + result.printString());
		}
		return result;
	}
	
	/**
	 * Named read: each property is looked up by the same constant that persistOut writes it under,
	 * so the two lists must stay in step.
	 */
	public Object persistIn(
		IPersistInNamed			persist,
		IAuxiliaryDataManager	 auxData) 
	{		
		debug.debug ("InternalCommandLineParams: persistIn");
		InternalCommandLineParam	result = new InternalCommandLineParam();
		Object						tempObj;
		
		result.setIsNotModel (persist.readBoolean (IS_NOT_MODEL));
		tempObj = persist.read (HELPER_SUPER_CLASS_NAME);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setHelperSuperClassName ((String)tempObj);
		result.setInsertBefore (persist.readInt (INSERT_BEFORE));
		tempObj = persist.read (SCRIPT_NAME);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setScriptName ((String)tempObj);
		tempObj = persist.read (SCRIPT_LANGUAGE);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setScriptLanguage ((String)tempObj);
		tempObj = persist.read (SHARED_MAP_FILE_NAME);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setSharedMapFileName ((String)tempObj);
		tempObj = persist.read (SHARED_DP_FILE_NAME);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setSharedDatapoolFileName ((String)tempObj);
		result.setIsNewScript (persist.readBoolean (IS_NEW_SCRIPT));
		tempObj = persist.read(PROJECT_PATH);
		if ((tempObj != null) && (tempObj instanceof String))
			result.setProjectPath ((String)tempObj);
		if (FtDebug.DEBUG)
		{
			debug.debug ("LogMessage: " + result.printString());
		}
		return result;
	}
	
	public void persistOut(
		Object					theObject,
		IPersistOut				persist,
		IAuxiliaryDataManager	auxData) 
	{
		// The cast throws ClassCastException if theObject is not an InternalCommandLineParam.
		InternalCommandLineParam message = (InternalCommandLineParam)theObject;
		
		debug.debug ("InternalCommandLineParams: " + message.isNotModel());
		persist.write (IS_NOT_MODEL,			message.isNotModel());
		persist.write (HELPER_SUPER_CLASS_NAME,	message.getHelperSuperClassName());
		persist.write (INSERT_BEFORE,			message.getInsertBeforeLineNumber());
		persist.write (SCRIPT_NAME,				message.getScript());
		persist.write (SCRIPT_LANGUAGE,			message.getScriptLanguage());
		persist.write (SHARED_MAP_FILE_NAME,	message.getSharedMapFileName());
		persist.write (SHARED_DP_FILE_NAME,		message.getSharedDatapoolFileName());
		persist.write (IS_NEW_SCRIPT,			message.isNewScript());
		persist.write (PROJECT_PATH,			message.getProjectPath());
	}
}
