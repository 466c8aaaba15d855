package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;

// Add concepts useful to resolving placeholders in scripts

public interface IScriptResolvePlaceholder extends IResolvePlaceholder {
	
	// Well known script element keys
	public static final String SCRIPT = "script";
	public static final String HELPER = "helper";
	public static final String HELPERSUPER = "helpersuper";
	public static final String LIBRARY = "utilityclass";
	public static final String HELPERSUPERCLASS = "helpersuperclass";
	public static final String TESTOBJECT = "testobject";
	public static final String MAP = "map";
		
	// End-Of-Line string
	public static final String EOL = "\r\n"; 
	
	/**
	 * Script resolvers also report insertion points and language-specific syntax used when
	 * generating script text.
	 */
	public int getScriptInsertBefore();
	public int getScriptPauseInsertBefore();
	public int getHelperInsertBefore();
	public String getComponentModel();
	
	public void setHelperSuperClass(String superClassName);
	public void setLibraryClass(String superClassName);
	public void setHelperMap(String mapName);
	public void setHelperVpName(String vpName);
	public void setHelperMethodName(String methodName, String prototype);
	
	public void setMappedTestObject(IMappedTestObject mapped);
	public void setHelperSuperPkgOrNspace(String pkgOrNspace);
	public void setLibraryPkgOrNspace(String pkgOrNspace);

	// Return the statement terminator for this component model and language
	public String getEndStatement();
	
	// Return a comment starting with the language's comment character
	public String getComment(boolean block);
	
	// Return the string that ends a line of recorded code whose arguments the user completes.
	public String getEndLineArgStatement();
		
	// Support C# arrays
	public String getArrayString();
	
	// Support C# namespace leading whitespace resolution
	public String getNamespaceLeadingWhitespace();

	// Resolve the C# namespace leading whitespace
	public String resolveNamespaceLeadingWhitespace();

}
