package com.bravoria.test.ft.config;

import com.bravoria.test.ft.script.RunException;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.sys.JavaVirtualMachine;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Application {
  // Application attributes
  private String         name        = null;  // Non-unique name for Application
  private String         newName     = null;  // New (renamed) name, if appropriate

  // Application kinds
  public static final String APP_KIND_NONE       = "none";
  public static final String APP_KIND_JAVA       = "java";
  public static final String APP_KIND_HTML       = "html";
  public static final String APP_KIND_EXECUTABLE = "executable";
  public static final String APP_KIND_SAP = "sap";
  public static final String APP_KIND_FLEX = "flex";
  
  /**
   * Starts as none; setKind ignores none, so once a real kind is set, setKind cannot put it back
   * to none.
   */
  private String         kind       = APP_KIND_NONE;

  // SAP related executables
  public static final String SAPLOGON = "saplogon.exe";  /* SAP Logon executable name */
  public static final String SAPSHCUT = "sapshcut.exe";  /* SAP shortcut executables */
  public static final String SAPLGPAD = "saplgpad.exe";	/* SAP message log */
  public static final String SAPGUI   = "sapgui.exe";	/* SAP GUI itself */
  public static final String SAPSTART = "sapstart.exe";	/* SAP Server */
  
  
  // The HKLM version depends on whether the the JVM is 32-bit, or 64-bit.
	private static final String HKLM_SAP_DEST_DIR = JavaVirtualMachine.is64BitJVM() ? 
														"HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432NODE\\SAP\\SAP Shared\\SAPDestDir" : 
														"HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP Shared\\SAPDestDir";
  // Application executable
  private String         apppath             = null;   // absolute dir path
  private String         expanded_apppath    = null;   // absolute path with expanded system variables
  private File           appfile             = null;
  private String         command             = null;  // file name of the application to run
  private String         jvm_or_browser      = null;  // jvm for java, browser for html
  private String         classpath           = null;  // only for java
  private String         expanded_classpath  = null;
  private String         args                = null;  // command line arguments
  private String         mainClass           = null;  // only for java
  private boolean        isMainClassAdded    = false;  // only for java  
  private String         workingDir          = null;
  private String         expanded_workingDir = null;

  public Application() {
    setKind(APP_KIND_NONE);
  }

  public Application(String name) {
    this();
    if (isValidName(name)) {
      this.name = name;
    };
  }

  /**
   * Builds the entry from a file on disk. If validateApp returns none, only the defaults are set
   * and name stays null, so ApplicationList.add will refuse it.
   */
  public Application(File file) {
    this();
    File parentdir = file.getParentFile();
    String command = file.getName();
    String kind = validateApp(parentdir, command);
    if (kind.equals(APP_KIND_JAVA)) {
    	setName(getFilenameWithOutExtension(file));
    	setKind(kind);
    	setFile(parentdir);
    	setCommand(command);
    	// A jar carries its own classpath. A .class file needs its directory on the classpath.
    	if (!command.endsWith(".jar")) {
    		setClasspath(parentdir.getPath());	    		
    	}
    	setWorkingDir(parentdir.getPath());
    	// Reads Main-Class from a jar's manifest and throws RunException if the jar cannot be
    	// opened; a .class file is its own main class.
    	setMainClass();
    } else if (kind.equals(APP_KIND_HTML)) {
      setName(getFilenameWithOutExtension(file));
      setKind(kind);
      if (OperatingSystem.isWindows()) {
    	  setPath("file://" + file.toString().replace('\\', '/'));
      } else {
    	  setPath("file://" + file);
      }
    } else if (kind.equals(APP_KIND_SAP)) {
    	setName(getFilenameWithOutExtension(file));
        setKind(kind);
    	setFile(parentdir);
    	setCommand(command);
    	setWorkingDir(parentdir.getPath());
      } else if (kind.equals(APP_KIND_FLEX)) {
    	setName(getFilenameWithOutExtension(file));
        setKind(kind);
    	if (OperatingSystem.isWindows()) {
    		//Following will get path=win1/win2
    		setPath(FileManager.toUnixFileName(file.getParent()));
    	}
    	else{
    		//Following will get path=//win1//win2
    		setPath(file.getParent());
    	}
    	setFile(parentdir);
    	setCommand(command);
    	setWorkingDir(parentdir.getPath());
    } else if (kind.equals(APP_KIND_EXECUTABLE)) {
      setName(getFilenameWithOutExtension(file));
      setKind(kind);
      setFile(parentdir);
      setCommand(command);
      setWorkingDir(parentdir.getPath());
    };
  }

  /**
   * Returns the name of the file "as is" minus the extension.
   * 
   * For example: The name of the file "rfcmf.exe" would be "rfcmf"
   * 
   * @param file
   * @return
   */
  private String getFilenameWithOutExtension(File file){
	  String fullName = file.getName();
	  // Only the last dot counts, so "app.v2.exe" gives "app.v2". A name with no dot comes back
	  // unchanged.
	  int extension = fullName.lastIndexOf('.');
	  if (extension >= 0) {
		  return fullName.substring(0, extension);
	  } else {
		  return fullName;
	  }
  }
  
  public String getName() {
    return name;
  }
  
  public String getNewName() {
	    return newName;
  }

  public boolean isRenamed() {
	    if (newName != null) {
	    	return true;
	    } else {
	    	return false;
	    }
  }

  /**
   * Derives a name from the command without its extension and makes it unique within applist by
   * adding "_1", "_2" and so on. For example, if "calc" is taken, the result is "calc_1". This
   * overwrites the name field as a side effect.
   */
  public String getName(ApplicationList applist) {
    if (command == null) {
      // With no command, the whole path becomes the name.
      name = apppath;
    } else {
      // The suffix is matched case-insensitively, but the returned text keeps the command's
      // original case: "Calc.EXE" gives "Calc".
      name = command.toLowerCase();
      if (name.endsWith(".class")) {
        int index = name.indexOf(".class");
        name = command.substring(0, index);
      } else if (name.endsWith(".jar")) {
        int index = name.indexOf(".jar");
        name = command.substring(0, index);
      } else if (name.endsWith(".htm")) {
        int index = name.indexOf(".htm");
        name = command.substring(0, index);
      } else if (name.endsWith(".html")) {
        int index = name.indexOf(".html");
        name = command.substring(0, index);
      } else if (name.endsWith(".exe")) {
        int index = name.indexOf(".exe");
        name = command.substring(0, index);
      } else if (name.endsWith(".bat")) {
        int index = name.indexOf(".bat");
        name = command.substring(0, index);
      } else if (name.endsWith(".sal")) {
    	  int index = name.indexOf(".sal");
    	  name = command.substring(0, index);
      } else if (name.endsWith(".sap")) {
    	  int index = name.indexOf(".sap");
    	  name = command.substring(0, index);
      } else if (name.endsWith(".swf")) {
    	  int index = name.indexOf(".swf");
    	  name = command.substring(0, index);
      }
    }
    boolean unique = false;
    String candidate = name;
    int k = 0;

    while (unique == false) {
      boolean candidateUnique = true;
      int len = applist.length();
      for (int i = 0; i < len; i++) {
        Application application = applist.getApplications().elementAt(i);
        // This instance is skipped, so an application already in the list does not clash with
        // itself. Another entry with a null name would throw here.
        if (application != this) {
          if (application.getName().equals(candidate)) {
            candidateUnique = false;
            break;
          }
        }
      }
      if (candidateUnique == true) {
        name = candidate;
        unique = true;
        break;
      }
      k++;
      // The counter is always added to the stripped base name, never to the previous candidate, so
      // the results are name_1, name_2, not name_1_2.
      candidate = name + "_" + k;
    }
    return name;
  }

  /**
   * A direct rename clears any pending newName.
   */
  public void setName(String name) {
    this.name = name;
    newName = null;
  }
  
  public void setNewName(String newName) {
	  this.newName = newName;
  }
  

  public void setName(ApplicationList applist) {
    name = getName(applist);
    newName = null;
  }

  public String getKind() {
    return kind;
  }

  public void setKind(String kind) {
    if (kind != null) {
      // "none" is ignored, so a kind can never be reset to none through this method.
      if (kind.equals(APP_KIND_NONE) == false) {
        this.kind = kind;
      }
    }
  }

  public String getPath() {
    return apppath;
  }

  public String getExpandedPath() {
    return expanded_apppath;
  }

  public void setPath(String path) {
	this.apppath = path;
    // The path is stored both raw and with variables expanded. appfile is built from the expanded
    // form.
    this.expanded_apppath = ApplicationValue.translate(path);
    this.appfile = new File(expanded_apppath);
  }

  public File getFile() {
    return appfile;
  }

  public void setFile(File file) {
    this.apppath = file.getPath();
    // A File path is taken as already expanded, so no translation is done.
    this.expanded_apppath = apppath;
    this.appfile = file;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    if (command != null) {
      this.command = command;
    };
  }

  public String getJvm() {
    return jvm_or_browser;
  }

  public void setJvm(String jvm) {
	if (jvm != null) {
      this.jvm_or_browser = jvm;
    };
  }

  /**
   * The browser and the JVM share one field; which meaning applies depends on the kind.
   */
  public String getBrowser() {
    return jvm_or_browser;
  }

  public void setBrowser(String browser) {
    if (browser != null) {
      this.jvm_or_browser = browser;
    };
  }
  
  public boolean isMainClassAdded() {
	  return isMainClassAdded;
  }

  public String getMainClass() {
	// Never returns null, so callers can test for empty instead.
	return mainClass == null ? "" : mainClass;
  }

  public void setMainClass(String mainClass) {
	// For java apps, an empty or null value makes the main class come from the jar manifest.
	// isMainClassAdded then records that it was filled in automatically.
	if (mainClass == null || mainClass.isEmpty()) {
		if (getKind().equals(APP_KIND_JAVA)) {
			setMainClass();
			isMainClassAdded = true;
			return;
		}
	}	  
	this.mainClass = mainClass;
  }

	  private void setMainClass() {
		// Only a jar has a manifest; any other command, such as a .class file, is run by name.
		if (command != null && !command.toLowerCase().endsWith(".jar")) {
			return;
		}
		String location = getExpandedPath();
		JarFile jarfile = null;
		Manifest manifest;
		try {
			// The jar is looked up as expanded path plus command, so the path and command must be
			// set before this is called.
			jarfile = new JarFile(location + File.separator + command);
			manifest = jarfile.getManifest();
			
		} catch (Exception e) {
			throw new RunException(Message.fmt("application.jarfile_error",
					command, e.getMessage()));
		}
		
		// getManifest gives null when the jar has no manifest. The jar is closed before each throw
		// so the file is not left open.
		if (manifest == null) {
			ScriptUtilities.closeJarFile(jarfile);
			throw new RunException(Message.fmt("application.no_manifest",
					command));
		}
		
		Attributes attrib = manifest.getMainAttributes();
		if (attrib == null) {
			ScriptUtilities.closeJarFile(jarfile);
			throw new RunException(Message.fmt("application.no_mainclass",
					command));
		}
		
		// May still be null if the manifest has no Main-Class entry; getMainClass then reports "".
		mainClass = attrib.getValue(Attributes.Name.MAIN_CLASS);
		ScriptUtilities.closeJarFile(jarfile);
	  }


  public String getClasspath() {
    return classpath;
  }

  public String getExpandedClasspath() {
    return expanded_classpath;
  }

  public void setClasspath(String classpath) {
    if (classpath != null) {
      this.classpath = classpath;
      this.expanded_classpath = ApplicationValue.translate(classpath);
    };
  }

  public String getArgs() {
    return args;
  }

  public void setArgs(String args) {
    if (args != null) {
      this.args = args;
    };
  }

  public String getWorkingDir() {
    return workingDir;
  }

  public String getExpandedWorkingDir() {
    return expanded_workingDir;
  }

  public void setWorkingDir(String workingDir) {
    if (workingDir != null) {
      this.workingDir = workingDir;
      this.expanded_workingDir = ApplicationValue.translate(workingDir);
    };
  }

  /**
   * Copies only the fields that are set in source, so its nulls never clear existing values here.
   * Name and newName are not copied.
   */
  public void setValue(Application source) {
    if (source.getKind().equals(APP_KIND_NONE) == false) {
      this.kind = source.kind;
    };

    if (source.getPath() != null) {
      this.apppath = source.apppath;
    };

    if (source.getExpandedPath() != null) {
      this.expanded_apppath = source.expanded_apppath;
    };

    if (source.getFile() != null) {
      this.appfile = source.appfile;
    };

    if (source.getCommand() != null) {
      this.command = source.command;
    };

    if (source.getJvm() != null) {
      this.jvm_or_browser = source.jvm_or_browser;
    };

    if (source.getClasspath() != null) {
      this.classpath = source.classpath;
    };

    if (source.getExpandedClasspath() != null) {
      this.expanded_classpath = source.expanded_classpath;
    };

    if (source.getArgs() != null) {
      this.args = source.args;
    };

    if (source.getWorkingDir() != null) {
      this.workingDir = source.workingDir;
    };
    
    if (source.getExpandedWorkingDir() != null) {
        this.expanded_workingDir = source.expanded_workingDir;
    };
    
    if (source.mainClass != null) {
        this.mainClass = source.mainClass;
    };    
  }

  /**
   * Uniqueness criteria for an Application:
   *  - kind
   *  - path with expanded variables as dir path/command
   * @see Object.equals(Object)
   */
  public boolean equals(Object other) {
    if (other instanceof Application == false) {
      return false;
    }
    
    Application app = (Application) other;
    
    // This compares appfile and command directly, so both must be non-null on this instance or a
    // NullPointerException follows. hashCode is not overridden to match.
    if (this.kind.equals(app.kind)) {
    	if (this.appfile.equals(app.appfile)) {
    		if (this.command.equals(app.command)) {
    			return true;
    		}
    	}
    }
    return false;
  }

  /**
   * Determines whether or not the specified file can be run as
   * a Java, HTML, SAP, Flex or executable application.
   *   
   * @param appdir The working directory in which to run
   * @param appcmd The command to run the application
   * @return {@link #APP_KIND_JAVA}, {@link #APP_KIND_HTML}, {@link #APP_KIND_SAP}, {@link #APP_KIND_FLEX}, {@link #APP_KIND_EXECUTABLE}, or
   * {@value #APP_KIND_NONE} if the application doesn't exist, or isn't viable
   */
  public static String validateApp(File appdir, String appcmd) {

    if (appdir == null) {
      return APP_KIND_NONE;
    }
    if (appcmd == null) {
      return APP_KIND_NONE;
    }
    if (appdir.exists() == false) {        //null safe
      return APP_KIND_NONE;
    }
    if (appdir.isDirectory() == false) {   //null safe
      return APP_KIND_NONE;
    }
    File appfile = new File(appdir, appcmd);
    String cmd = appcmd.toLowerCase();
    // A .swf may be a URL-like target rather than a file on disk, so the existence checks are
    // skipped for it.
    if (cmd.endsWith(".swf") == false) {
    	// SWF files need not exist as a plain file on disk.
        if (appfile.exists() == false) {  //null safe
          return APP_KIND_NONE;
        }
        if (appfile.isDirectory()) {      //null safe
          return APP_KIND_NONE;
        }
    }

    // check Java class file or jar file
    if (cmd.endsWith(".class") || cmd.endsWith(".jar")) {
      return APP_KIND_JAVA;
    }

    // check HTML file
    if (cmd.endsWith(".htm") || cmd.endsWith(".html")) {
      return APP_KIND_HTML;
    }

    // check SAP files
    if ((cmd.startsWith("sap") && cmd.endsWith(".sal"))
    		|| cmd.equals(SAPLOGON)
    		|| cmd.equals(SAPSHCUT) 
    		|| cmd.equals(SAPLGPAD) 
    		|| cmd.equals(SAPGUI)
    		|| cmd.endsWith(".sap")) {
    	return APP_KIND_SAP;
    }
    
    //check Flex files
    if (cmd.endsWith(".swf") || cmd.endsWith(".mxml") || cmd.endsWith(".as") || cmd.endsWith(".swc")) {
    	return APP_KIND_FLEX;
    }
    
    // check executable file; outside Windows any existing file counts
    if (OperatingSystem.isWindows()) {
      if (cmd.endsWith(".exe") || cmd.endsWith(".bat") || cmd.endsWith(".cmd")) {
        return APP_KIND_EXECUTABLE;
      }
    } else {
      return APP_KIND_EXECUTABLE;
    }

    return APP_KIND_NONE;
  }

  /**
   * Determines whether or not the specified file is an 'exe'. 
   * 
   * @param appdir The working directory in which to run
   * @param appcmd The command to run the application
   * @return <code>true</code> if the application is executable, <code>false</code> otherwise
   */
  public static boolean isExecutable(File appdir, String appcmd) {

    if (appdir == null) {
      return false;
    }
    if (appcmd == null) {
      return false;
    }
    if (appdir.exists() == false) {        //null safe
      return false;
    }
    if (appdir.isDirectory() == false) {   //null safe
      return false;
    }
    File appfile = new File(appdir, appcmd);
    String cmd = appcmd.toLowerCase();
    if (appfile.exists() == false) {  //null safe
      return false;
    }
    if (appfile.isDirectory()) {      //null safe
      return false;
    }

    // check executable file
    if (cmd.endsWith(".exe")) {
      return true;
    }
    return false;
  }

  /**
   * Determines whether the specified string looks like a valid URL
   * @param url
   * @return true if the url is likely to be valid (even if the file it points to doesn't exist)
   */ 
  public static boolean looksLikeURL(String url) {
    // TODO This routine needs actual implementation, if we need to validate a url we can just create a new URL("string") and see if it throws an
    // exception. basically we shouldn't reinvent the wheel.
    return true;
  }

  /**
   * Never returns false; a null or empty name throws instead.
   */
  private static boolean isValidName(String name) {
    if (name == null || name.length() == 0) {
      throw new InvalidApplicationException(Message.fmt("application.no_app_name"));
    };
    return true;
  }
  
  public String toString() {
    // getName() here is the field getter with no arguments, so printing never renames anything.
    StringBuffer buf = new StringBuffer("Application");
    if (name != null) {
      buf.append(" name=" + getName());
    }
    if (newName != null) {
        buf.append(" newName=" + getNewName());
    }
    if (kind != null) {
    	
     buf.append(" kind=" + getKind());
    }
    if (apppath != null) {
    	
      buf.append(" path=" + getPath());
    }
    if (command != null) {
    	
      buf.append(" command=" + getCommand());
    }
    if (jvm_or_browser != null) {
    	
      buf.append(" jvm/browser=" + getJvm());
    }
    if (classpath != null) {
    	
      buf.append(" classpath=" + getClasspath());
    }
    if (args != null) {
    	
      buf.append(" args=" + getArgs());
    }
    if (workingDir != null) {
      buf.append(" workingDir=" + getWorkingDir());
    }
    if (mainClass != null) {
        buf.append(" mainClass=" + getMainClass());
    }    
    return buf.toString();
  }
  /**
  * Get the string value for the key HKLM_SAP_DEST_DIR
  * Typically, the value of this key is:
  *   c:\Program Files (x86)\SAP
  *   Append 'SapGui' to get to 
  *   c:\Program Files (x86)\SAP\SapGui
  * @return
  */
 public static String getPathFromKeyForSap() {
 	
     // Returns "" if the registry lookup throws. A missing value that comes back as null would
     // produce the text "null" followed by the separator and SapGui.
     String path = "";
 	try {
 		String sapInstallDir = OperatingSystem.getRegistryValue(HKLM_SAP_DEST_DIR);
 		path = sapInstallDir + File.separatorChar + "SapGui";
 		return path;
 	} catch (Exception e) {
 	}
 	return path;
 }

}
