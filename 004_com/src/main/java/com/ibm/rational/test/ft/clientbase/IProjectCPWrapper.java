package com.ibm.rational.test.ft.clientbase;

/**
 * Each wrapper carries one classpath entry contributed through the project classpath provider
 * extension point, plus its source and Javadoc details.
 */
public interface IProjectCPWrapper {

	/**
	 * Returns the classpath that needs to be added to the Project
	 * 
	 * @return
	 */
	public String getPath();
	
	/**
	 * Type Name of the classpath (example FTUtilities.jar)
	 * @return
	 */
	public String getPathTypeName();
	
	/**
	 * Taken from the ClasspathSrc attribute of the contributing extension element, so it may be
	 * null when the attribute is absent.
	 */
	public String getPathSrcName();
	
	public String getPathSrcRootName();

	/**
	 * 
	 * @return true, when the plugin is loaded at workbench runtime (dynamic-load)
	 * and false otherwise
	 */
	public boolean isPluginLoadedAtRuntime();
	
	/**
	 * May be null when the provider gives no Javadoc location.
	 */
	public String getJavaDocLocation();
	
} /*** end of IProjectCPWrapper ***/
