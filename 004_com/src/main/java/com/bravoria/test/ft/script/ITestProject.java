package com.bravoria.test.ft.script;

import java.util.Enumeration;

import com.bravoria.test.ft.script.RationalTestScript;

/** A test project (datastore) as scripts see it: its identity, its assets, and running its scripts. */
public interface ITestProject {
	String getName();
	String getLocation();
	String getProjectName();
	String getProjectPath();
	String getProjectSubType();
	int getMajorVersionNumber();
	int getMinorVersionNumber();
	String getDefaultMapName();

	Enumeration<String> getScripts();
	Enumeration getScripts(String mapName);
	Enumeration getObjectMapScripts(String mapName);
	Enumeration getDatapoolScripts(String dpName);
	Enumeration<String> getSharedMaps();
	Enumeration<String> getSharedDatapools();
	Enumeration getTemplates();
	Enumeration getSimplifiedScriptVisuals();
	Enumeration getSimplifiedScriptVPs();

	Class<?> loadClass(String className);
	RationalTestScript loadScript(String scriptName);
	void callScript(String scriptName);
	void callScript(String scriptName, Object[] args);
	void callScript(String scriptName, Object[] args, int iterationCount);
}
