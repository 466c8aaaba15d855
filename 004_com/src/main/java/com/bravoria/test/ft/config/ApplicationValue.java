/*
 * Converts Application objects to and from persisted form, and expands environment and registry
 * references inside strings. persistOut writes nine fields under named keys. One persistIn
 * rebuilds the Application by position, so it depends on persistOut's write order. The other
 * persistIn rebuilds it by key. translate stands alone, and readAndTranslate applies it to a
 * single value read from either kind of reader.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ApplicationValue implements IManageValueClass {

	private static final String CLASSNAME  = "com.bravoria.test.ft.util.Application";
	private static final String CANONICALNAME  = ".Application";

	// Keys under which the application fields are persisted.
	private static final String KIND = "Kind";
	private static final String NAME = "Name";
	private static final String PATH = "Path";
	private static final String COMMAND = "Command";
	private static final String JVM = "Jvm";
	private static final String CLASSPATH = "Classpath";
	private static final String ARGS = "Args";
	private static final String WORKINGDIR = "WorkingDir";
	private static final String MAINCLASS = "MainClass";

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * Name must be written first, because the positional persistIn reads index 0 as the
	 * constructor argument and then reads the other eight in this same order.
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Application application = (Application) theObject;
		persist.write(NAME, application.getName());
		persist.write(KIND, application.getKind());
		persist.write(PATH, application.getPath());
		persist.write(COMMAND, application.getCommand());
		persist.write(JVM, application.getJvm());
		persist.write(CLASSPATH, application.getClasspath());
		persist.write(ARGS, application.getArgs());
		persist.write(WORKINGDIR, application.getWorkingDir());
		persist.write(MAINCLASS, application.getMainClass());
	}

	/**
	 * Reads indices 0 to 8 in persistOut's write order. Adding or reordering a field needs the
	 * same change in both methods, or values reach the wrong setters.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		int index = 0;

		String name = (String) persist.read(index++);
		Application application = new Application(name);
		application.setKind((String) persist.read(index++));
		application.setPath((String) persist.read(index++));
		application.setCommand((String) persist.read(index++));
		application.setJvm((String) persist.read(index++));
		application.setClasspath((String) persist.read(index++));
		application.setArgs((String) persist.read(index++));
		application.setWorkingDir((String) persist.read(index++));
		application.setMainClass((String) persist.read(index++));
		return application;
	}
	
	/**
	 * Looks each field up by its key, so write order does not matter here. Every value is cast to
	 * String, so a non-string value under a key fails with ClassCastException.
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		String name = (String) persist.read(NAME);
		Application application = new Application(name);
		application.setKind((String) persist.read(KIND));
        application.setPath((String) persist.read(PATH));
		application.setCommand((String) persist.read(COMMAND));
		application.setJvm((String) persist.read(JVM));		
		application.setClasspath((String) persist.read(CLASSPATH));
		application.setArgs((String) persist.read(ARGS));
		application.setWorkingDir((String) persist.read(WORKINGDIR));
		application.setMainClass((String) persist.read(MAINCLASS));		
		return application;
	}
	
    /**
     * Reads one value and expands its $(...) and $R(...) references through translate; a null
     * value stays null.
     */
    public static String readAndTranslate(IPersistIn persist, int index) {
        String val =(String)persist.read(index);
        return translate(val);
    }
    
    public static String readAndTranslate(IPersistInNamed persist, String name) {
        String val =(String)persist.read(name);
        return translate(val);
    }
    
    /**
     * Copies val one character at a time, replacing each $(name) with that environment variable
     * and each $R(key) with that registry value. A lookup that yields nothing inserts nothing, and
     * this includes a missing registry key or a platform without a registry. For example,
     * "a$(HOME)b" becomes "a", then the value of HOME, then "b", or just "ab" when HOME is unset.
     * A '$' or "$R" not followed by '(' is kept, so "$5" stays "$5".
     */
    public static String translate(String val) {
        if(val==null) return null;
        String translatedVal="";
        boolean registryValue = false;
        for(int i=0; i< val.length(); i++) {
            // Reset for every character; otherwise an earlier "$R" would make a later "$(" be
            // looked up in the registry.
            registryValue = false;
            if(val.charAt(i)=='$') {
                // $R(...) is resolved from the registry, $(...) from the environment
                if(i+1<val.length() && val.charAt(i+1)=='R') {
                    registryValue = true;
                    // Steps onto the 'R' so the '(' test below checks the character after it.
                    i++;
                }
                String envVar = "";
                if(i+1<val.length() && val.charAt(i+1)=='(') {
                    // These two steps move past the '(' and onto the first character of the name.
                    i++;
                    i++;
                    // read the variable name up to the closing bracket
                    while(i<val.length() && val.charAt(i)!=')') {
                        envVar +=val.substring(i, i+1);
                        i++;
                    }
                    // Only a closed reference is looked up. For an unclosed one such as "x$(HOME",
                    // the loop ran to the end, so "$(HOME" is dropped and "x" is returned. After a
                    // lookup, the for loop's i++ moves past the ')'.
                    if(i<val.length()) {
                        String translatedEnvVar = null;
                        if(registryValue) {
                            try {
                                translatedEnvVar = OperatingSystem.getRegistryValue(envVar);
                            } catch (NotSupportedOnUnixException e) {	
                            } catch(NoSuchRegistryKeyException e) {
                            }
                        } else {
                            translatedEnvVar = OperatingSystem.getenv(envVar);
                        } 
                        if(translatedEnvVar!=null) {
                            translatedVal+=translatedEnvVar;
                        }
                    }
                } else {
                    // not a reference: keep the characters unchanged
                    if(registryValue) {
                        // i points at the 'R', so substring(i-1, i+1) puts back the "$R" pair.
                        translatedVal+=val.substring(i-1, i+1);
                    } else {
                        translatedVal+=val.substring(i, i+1);
                    }
                }
            } else {
                translatedVal+=val.substring(i, i+1);
            }
        }
        // Empty input gives an empty string.
        return translatedVal;
    }
		
}
