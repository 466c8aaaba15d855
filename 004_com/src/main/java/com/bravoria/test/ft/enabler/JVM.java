/*
 * Represents one Java runtime entry: its display name, its configured path, the `lib` directory
 * that path resolves to, a run command and options, and a major version. It can find a runtime's
 * `lib` directory from any file inside it and detect the version by running that runtime's `java`.
 * It enables a runtime by copying `rational_ft_bootstrap.jar` into `lib/ext` and listing the
 * bootstrap class under `assistive_technologies=` in `lib/accessibility.properties`, and disables
 * it by undoing both. For version 9 and above, enabling and disabling only set flags. `setPath` or
 * `setDir` must run first, because version detection, enabling, disabling and status checks all
 * read `dir`.
 */
package com.bravoria.test.ft.enabler;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Used for managing JRE's
 */
public class JVM {
	
	/**
	 * Debug object for this class
	 */
    private static FtDebug debug = new FtDebug("JVM");
    
    /**
     * The name of the JVM as it should appear in the list
     */
    private String name;
    /**
     * The name of the JVM path
     */
    private String path;

    /**
     * Result of `ApplicationValue.translate(path)`. `equals` compares only this field, so it must
     * be set through `setPath`, `setDir` or `setValue` before a `JVM` is compared, or `equals`
     * throws `NullPointerException`.
     */
    private String expanded_path;
    
    /**
     * Relative path from the last validated file to the JVM lib directory
     */
    public static String relative_path = null;

    /**
     * The runtime's `lib` directory. `getBinDir` and `getRootDir` work from its parent, and `ext`
     * and `accessibility.properties` are looked up inside it.
     */
    private File dir;
    /**
     * The JVM version 
     */
    private int version;

    
    /**
     * JVM run Command 
     */
    private String runCommand;
    /**
     * JVM run options 
     */
    private String runOptions;
    
    /**
     * Cached enablement result. It is meaningful only while `isEnabledKnown` is true.
     */
    private boolean isEnabled = false; // know nothing by default
    /**
     * When true, `isEnabled()` returns the cached flag instead of checking the files on disk
     * again.
     */
    private boolean isEnabledKnown = false; // know nothing by default
    
    /**
     * Do-nothing action for `modifyAccessibilityProperties`: the file is only read, to report
     * whether the bootstrap class is listed.
     */
    private static int NOP_ACCESSIBILITY = 0;
    /**
     * Action that adds the bootstrap class to `assistive_technologies` and writes the file.
     */
    private static int ENABLE_ACCESSIBILITY = 1;
    /**
     * Action that removes the bootstrap class and writes the file.
     */
    private static int DISABLE_ACCESSIBILITY = 2;
    
    /**
     * Name of the native library that `disable` deletes from `ext` (it may be scheduled for
     * deletion at reboot).
     */
    private static String bootlib;
    /**
     * Executable name that `validateDir` requires in a `bin` directory before it accepts a runtime
     * layout.
     */
    private static String java_exec;
    /**
     * Marker file in `ext`. `disable` creates it when deletions are deferred to reboot, and while
     * it exists `enable` refuses to proceed.
     */
    private static String remove_on_reboot = "remove_on_reboot.tmp";
    /**
     * Looked up inside `dir`, that is, inside the runtime's `lib` directory.
     */
    private static String accessibility_properties = "accessibility.properties";
    
    /**
     * Decided from the `osgi.os` system property, not from `OperatingSystem.isWindows()`. Only
     * `setVersion` uses the resulting `JAVA_EXE`.
     */
    final boolean  bWindows =   System.getProperty("osgi.os").equalsIgnoreCase("win32");
    final String JAVA_EXE = bWindows ? "java.exe" : "java";
    
    static {
        // Chooses the platform file names once, when the class loads.
        if (OperatingSystem.isWindows()) {
            bootlib = new String("rtxivboot.dll");
            java_exec = new String("java.exe");
        }
        else {
            bootlib = new String("libftboot.so");
            java_exec = new String("java");
        }
    }

    
    /**
     * Constructor
     */
    public JVM() {
        // `name` stays null so that `getName(JVMList)` can later derive one from `dir`.
        name = null;
        path = null;
        expanded_path = null;
        dir = null;
        // Default command. `setRunCommand` ignores null, so this field never becomes null.
        runCommand = "java";
        runOptions = null;
        version = 0;
    }
    
    /**
     * Constructor
     * @param name JVM name
     */
    public JVM(String name) {
    	// `isValidName` throws `InvalidJVMException` for a null or empty name and otherwise
    	// returns true, so the name is always stored when the call returns.
    	if (isValidName(name)) {
            this.name = name;
    	}
        path = null;
        expanded_path = null;
        dir = null;
        runCommand = "java";
        runOptions = null;
        version = 0;
    }

    /**
     * Get JVM name
     * @return 
     */
    public String getName() {
        return name;
    }
    
    /**
     * Get JVM name
     * @param jvmlist JVM list that defines the JVM
     * @return 
     */
	public String getName(JVMList jvmlist) {
		// A name is derived only when none is set and `dir` exists and is named `lib`. For
		// example, `/opt/jdk8/jre/lib` gives `jdk8`, and `/opt/ibm/lib` gives `opt` + `ibm` =
		// `optibm`.
		if (name == null) {
			// generate name automatically based on JVM path
			if (dir != null && dir.exists()) {
				String dirname = dir.getName();
				if (dirname != null && dirname.equals("lib")) {
					File parentDir = dir.getParentFile();
					String parentDirName = parentDir.getName();
					
					if (parentDirName.equals("jre")) {
						// Name the JVM after the directory containing "jre"
						File grandparentDir = parentDir.getParentFile(); 
						String grandparentDirName = grandparentDir.getName(); 
						// The grandparent is a filesystem root, whose `getName()` is empty, so its
						// path is used instead. For example, `/jre/lib` is named `/`.
						if (grandparentDirName.length() == 0) {
							name = grandparentDir.getPath();
						} else {
							name = grandparentDirName; 
						}
					} else {
						File grandparentDir = parentDir.getParentFile();
						String grandparentDirName = grandparentDir.getName();
						name = grandparentDirName + parentDirName;
					}
				}
			}
		}
		// Nothing could be derived, so the uniqueness check is skipped and `name` stays null.
		if (name == null) {
			return null; // cannot generate JVM name
		}

		// Make sure the name is unique
		boolean unique = false;
		String candidate = name;
		int suffix = 0;

		// Tries the bare name first, then `name_1`, `name_2` and so on. Each candidate is built
		// from the unchanged `name`, so suffixes never pile up. For example, if `jdk8` and
		// `jdk8_1` are both taken, the result is `jdk8_2`.
		while (!unique) {
			boolean candidateUnique = true;
			int len = jvmlist.length();
			for (int i = 0; i < len; i++) {
				JVM j = jvmlist.getJVMs().elementAt(i);
				// The identity check keeps an entry that is already in the list from colliding
				// with itself.
				if (j != this && j.getName().equals(candidate)) {
					candidateUnique = false;
					break;
				}
			}
			if (candidateUnique) {
				unique = true;
				name = candidate;
				break;
			}
			suffix++;
			candidate = name + "_" + suffix;
		}

		return name;
	}

    /**
     * Set JVM name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Set JVM name
     * @param jvmlist JVM list that defines the JVM
     */
	public void setName(JVMList jvmlist) {
		// Stores the derived, de-duplicated name, which can be null when none could be derived.
		name = getName(jvmlist);
	} 

    /**
     * Get JVM path
     * @return 
     */
    public String getPath() {
        return path;
    }

    /**
     * Return the expanded (i.e. resolved) path
     * @return
     */
    public String getExpandedPath() {
    	return expanded_path;
    }
    
    /**
     * Set JVM path
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
        // The stored `path` keeps its unresolved form, while `dir` is built from the translated
        // form. The version is not detected here; see `setJavaVersion`.
        expanded_path = ApplicationValue.translate(path);
        dir = new File(expanded_path);
    }

    /**
     * Null, empty or `"0"` triggers detection from disk through `setVersion`, which needs `dir`.
     * Any other text is parsed as an integer, and non-numeric text throws `NumberFormatException`.
     */
    public void setJavaVersion(String version) {
    	if ((version == null) || (version.isEmpty()) ||(Integer.valueOf(version) == 0))
    		setVersion();
    	else
    		this.version = Integer.valueOf(version);
    }
    
 	
	private void setVersion() {

		// `dir` is the `lib` directory, so its parent is the runtime root and `bin` sits beside
		// `lib`.
		File parentdir = dir.getParentFile();
		/* Get JVM version from the java executable in the bin directory next to dir */
		File binDir = new File(parentdir, "bin");
		if (binDir.exists() && binDir.isDirectory()) {
			File javaExe = new File(binDir, JAVA_EXE);
			if (javaExe.exists() && !javaExe.isDirectory()) {
				/* execute cmd : "java -XshowSettings:properties -version" */
				try {
					String[] cmds = { javaExe.toString(),
							"-XshowSettings:properties", "-version" };

					// `-XshowSettings:properties` prints its listing to standard error, which is
					// why the error stream is read rather than standard output.
					Process p = Runtime.getRuntime().exec(cmds);

					BufferedReader input = new BufferedReader(
							new InputStreamReader(p.getErrorStream()));

					String line;
					String jvmversion = null;
					// Stops at the first line carrying the key. If no line matches, `jvmversion`
					// stays null, `Float.valueOf` throws, the catch logs it, and `version` keeps
					// its previous value.
					while ((line = input.readLine()) != null) {
						jvmversion = parseProperty(line, "java.specification.version");
						if (jvmversion != null) {
							break;
						}
					}
					Float f = Float.valueOf(jvmversion);
					// For `"1.8"`, `f.intValue()` is 1. The digits `1` and `8` are scanned, only
					// `8` is greater than 1, so the version becomes 8. For `"11"` the integer part
					// 11 is used directly.
					if (f.intValue() <= 1) { // Old-style version such as "1.8": take the digit greater than 1
						char[] c = jvmversion.toCharArray();
						for (char ci : c) {
							if (Character.isDigit(ci)
									&& (Character.getNumericValue(ci) > 1)) {
								this.version = Character.getNumericValue(ci);
							}
						}
					} else // The major version is the integer part
						this.version = f.intValue();
					if (FtDebug.DEBUG) {
						debug.debug(
								"The JVM version for \"{0}\" is {1}.",
								new Object[] { dir, Integer.valueOf(version) }
						);
					}
				} catch (Exception e) {
					debug.exception(e.getMessage(), e);
				}
				// A version still at 0 here means that neither this call nor an earlier setter
				// produced a value.
				if ((this.version == 0) && FtDebug.DEBUG) {
					debug.debug(
							"Could not find JVM version for \"{0}\".",
							new Object[] { dir }
					
					);
				}
			}
		}
	}

	/**
	 * Get java version
	 * @return
	 */
	public int getVersion() {
		return this.version;
	}
	
	
	/**
	 * Helper function to filter the properties
	 * @param line
	 * @param prop
	 * @return
	 */
	private String parseProperty(String line, String prop) {
		// Matches a key at the start of the trimmed line and returns the trimmed text after the
		// first `=`. For example, `"    java.specification.version = 11"` gives `"11"`.
		if (line.trim().startsWith(prop)) {
			String val = line.substring(line.indexOf('=') + 1).trim();
			return val;
		}
		return null;
	}
   
    /**
     * Get the directory which contains the JVM
     * @return
     */
    public File getDir() {
        return dir;
    }
    
    /**
     * Set the directory of this JVM
     * @param dir
     */
    public void setDir(File dir) {
        // Unlike `setPath`, no translation is applied, and the version is detected immediately
        // from the files beside `dir`.
        this.path = dir.getPath();
        this.expanded_path = this.path;
        this.dir = dir;
        this.setVersion();
    }

    /**
     * Get the command use for starting this JVM
     * @return run command
     */
    public String getRunCommand() {
        return runCommand;
    }
    
    /**
     * Set the command use for starting this JVM
     * @param runCommand run command
     */

    public void setRunCommand(String runCommand) {
    	// A null argument leaves the current command, initially `"java"`, unchanged.
    	if (runCommand!=null){
    		this.runCommand = runCommand;
    	}
    }
    
    /**
     * Get the options used with the start command for this JVM
     * @return run options
     */
    public String getRunOptions() {
        return runOptions;
    }
    
    /**
     * Set the options to use with the start command for this JVM
     * @param runOptions run options
     */
    public void setRunOptions(String runOptions) {
    	// A null argument leaves the current options unchanged.
    	if (runOptions!=null)
    		this.runOptions = runOptions;
    	
    }

    /**
     * Overrides implementation of equals()
     * @return true/false
     */
    public boolean equals(Object other) {
    	// this compares only the expanded paths, not the names
        if (!(other instanceof JVM)) {
			return false;
		}
        // Two entries with different names but the same resolved path are equal.
        return this.expanded_path.equals(((JVM) other).expanded_path);
    }

    /**
     * Sets only the values which are not null
     * @param jvm
     */
    public void setValue(JVM jvm) {
        // Merges only the set fields of another entry. The name and the enablement flags are never
        // copied, and a version of 0 is treated as unset.
        if (jvm.getPath() != null) {
			path = jvm.path;
		}
        if (jvm.getExpandedPath() != null) {
        	expanded_path = jvm.expanded_path;
        }
        if (jvm.getDir() != null) {
			dir = jvm.dir;
		}
        if (jvm.getRunCommand() != null) {
			runCommand = jvm.runCommand;
		}
        if (jvm.getRunOptions() != null) {
			runOptions = jvm.runOptions;
		}
        if (jvm.getVersion() != 0) {
        	version = jvm.version;
        }
    }

    /**
     * Helper that compares version to 8
     */
    public static boolean isJava8AndBelow(int version) {
    	// Version 0 means unknown, so both helpers return false for it. `enable` and `disable`
    	// therefore treat an unknown version like Java 8.
    	return version!=0 ? version <= 8 : false;
    }

    /**
     * Helper that compares version to 9
     */
	public static boolean isJava9AndAbove(int version) {
		return version!=0 ? version >= 9 : false;
	} 
    
    /**
     * Returns the lib directory of the JVM found at dir, or null if dir is not a JVM
     */
    private static File validateDir(File dir) {
        // Accepts a runtime root, `root/jre`, `root/lib` or `root/jre/lib`. A layout counts when
        // it has `bin/<java_exec>` plus an `rt.jar`, `core.jar` or `modules` file in `lib`. On
        // success it appends the step into `lib` to the static `relative_path` and returns that
        // `lib`.
        File modules = null;
        
        // Allows a direct call without going through `validateFile`, which resets the path itself.
        if (relative_path == null) {
			relative_path = "";
		}
        
        boolean went_up = false;
        boolean went_up_2 = false;
        
    	if ((dir != null) && dir.exists() && dir.isDirectory()) {
    		
            // A starting point of `.../jre/lib` is lifted to the runtime root so that the `jre`
            // layout check below matches. `went_up_2` then stops `relative_path` from being
            // extended, because the start already was that `lib`.
            if (dir.getName().equals("lib")) {
    			File parentdir = dir.getParentFile();
    			if ((parentdir != null) && parentdir.exists() && parentdir.isDirectory())
    			{
    				if (parentdir.getName().equals("jre"))
    				{
    					File grandparentdir = parentdir.getParentFile();
    					if ((grandparentdir != null) && grandparentdir.exists() && grandparentdir.isDirectory())
    					{
    						dir = grandparentdir;
    						went_up_2 = true;
    					}
    				}
    			}
    		}
    		
        	// Layout JAVA_HOME/jre/lib
    		File child = new File(dir, "jre");
    		// Layout with a bundled `jre`: `root/jre/bin` and `root/jre/lib`.
    		if (child != null && child.exists() && child.isDirectory()) {
    			File bindir = new File(child, "bin");
    			if (bindir.exists() && bindir.isDirectory()) {
    				File javaexe = new File(bindir, java_exec);
    				if (javaexe.exists() && !javaexe.isDirectory()) {
    					File libdir = new File(child, "lib");
    					if (libdir.exists() && libdir.isDirectory()) {
    						File rtjar = new File(libdir, "rt.jar");
    						File corejar = new File(libdir, "core.jar");
    						modules = new File(libdir, "modules");

    						if ((rtjar.exists() && !rtjar.isDirectory()) ||
    							(corejar.exists() && !corejar.isDirectory()) ||
    							(modules.exists() && !modules.isDirectory())) {
    							if (!went_up_2) {
    								if (relative_path.length() > 0) {
    									// For example, after one step up from `/opt/jdk8/bin`,
    									// `relative_path` is `..`, and it becomes `../jre/lib`
    									// with the platform separator.
    									relative_path += File.separator + child.getName() + File.separator + "lib";
    								} else {
										relative_path = child.getName() + File.separator + "lib";
									}
    							}
    							return libdir;
    						}
    					}
    				}
    			}
    		}
    		
        	// Layout JAVA_HOME/lib
        	if (dir.getName().equals("lib")) {
    			File jredir = dir.getParentFile();
    			if ((jredir != null) && jredir.exists() && jredir.isDirectory()) {
    				dir = jredir;
    				went_up = true;
    			}
    		}
    		File bindir = new File(dir, "bin");
    		if (bindir.exists() && bindir.isDirectory()) {
    			File javaexe = new File(bindir, java_exec);
    			if (javaexe.exists() && !javaexe.isDirectory()) {
    				File libdir = new File(dir, "lib");
    				if (libdir.exists() && libdir.isDirectory()) {
    					File rtjar = new File(libdir, "rt.jar");
				        File corejar = new File(libdir, "core.jar");
				        modules = new File(libdir, "modules");

				        if ((rtjar.exists() && !rtjar.isDirectory()) ||
				        	(corejar.exists() && !corejar.isDirectory()) ||
				        	(modules.exists() && !modules.isDirectory())) {
				        		if (!went_up) {
				        			if (relative_path.length() > 0) {
				        				relative_path += File.separator + "lib";
				        			} else {
										relative_path = "lib";
									}
				        		}
				        		return libdir;
				        	}
				        }
				    }
				}
    	}
        
        // Neither layout matched, or `dir` was not an existing directory.
        return null;
    }

    /**
     * Extract /lib
	 * @param file
     * @return File
     */
    public static File validateFile(File file) {
        // The static `relative_path` is reset here, and callers read it after this call returns.
        relative_path = "";
        
        // A nonexistent start returns null and leaves `relative_path` empty.
        if (!file.exists()) {
			return null;
		}

        // Walks up one parent at a time and adds `..` for each step until `validateDir` succeeds.
        // For example, `/opt/jdk/bin/java` fails, then `/opt/jdk/bin` fails, then `/opt/jdk`
        // matches the plain layout, giving `../../lib` and returning `/opt/jdk/lib`.
        while (file != null) {
            File dir = validateDir(file);
            if (dir != null) {
                return dir;
            }
            file = file.getParentFile();
            
            if (relative_path.length() > 0) {
				relative_path += File.separator + "..";
			} else {
				relative_path = "..";
			}
        }
        
         return null;
    }
   
    /**
     * Returns /bin (or null if bin directory does not exist)
     * @return
     */
    public String getBinDir() {
        // Returns the `bin` directory beside `lib`, or null when `dir` is unset, missing, or has
        // no `bin` beside it.
        if (dir == null) {
            return null;
        }
        
        if (!dir.exists()) {
            return null;
        }
        
    	File jre = dir.getParentFile();
        File bin = new File(jre, "bin");
 
        if (!bin.exists()) {
            return null;
        }
        
    	return bin.getPath();
    }
    
    /**
     * Returns the parent of the lib directory, or null if it doesn't exist
     * @return
     */
    public String getRootDir() {
        // Returns the parent of `lib`, which is the runtime root, or null when it cannot be
        // resolved.
        if (dir == null) {
            return null;
        }
        
        if (!dir.exists()) {
            return null;
        }
        
        File jre = dir.getParentFile();
        if (jre == null) {
            return null;
        }

        if (!jre.exists()) {
            return null;
        }
    	return jre.getPath();
    }
    
    /**
     * Get the /conf directory
     * @param dir
     * @return
     */
    @SuppressWarnings("unused")
	private File getConfDir(File dir) {
        File jreOrJdkDir = dir.getParentFile();
        File conf = new File(jreOrJdkDir, "conf");
        if (conf.exists() && conf.isDirectory()) {
			return conf;
		}
        return null;
    }

    /**
     * Main driver function to enable JVM
     */
    public void enable() {
        debug.detail("enable()");

        // Returns early if already enabled. This call may check the disk for the status.
        if (isEnabled()) {
			return;
		}
        if (dir != null) {
        	boolean displayUI = true;
        	try {
            	// The `rt.interactive` option chooses dialogs or console output, and a failure to
            	// read it falls back to dialogs.
            	displayUI = OptionManager.getBoolean("rt.interactive");
        	} catch (Exception e) {
            	displayUI = true;
        	}
            // Version 9 and above: only the flags are set. No jar is copied and no properties file
            // is edited.
            if (isJava9AndAbove(version)) {
            	// Java 9 and above: marked enabled without touching ext or accessibility properties
            	this.isEnabled = true;
                this.isEnabledKnown = true;
			}
			else {
				File extdir = new File(dir, "ext");
				// A plain file named `ext` is removed so that the directory can be created in its
				// place.
				if (extdir.exists() && !extdir.isDirectory()) {
					extdir.delete();
				}
				if (!extdir.exists()) {
					extdir.mkdir();
				}
				if (extdir.exists() && extdir.isDirectory()) {
					File marker_file = new File(extdir, remove_on_reboot);
					// Deletions from an earlier `disable` are still pending a reboot. The method
					// reports this and returns without changing the enablement state.
					if (marker_file.exists()) {
						String err = Message.fmt("enabler.reboot_needed", "JVM", getName());
						debug.log(5,err);
						if(displayUI){
							MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
									new String[]{err},
									Message.fmt("enabler.generictitle"),
									1,
									1,
									null,
									false
									);  
						}else{
							System.out.print(err);
						}
						return; // treat this as anticipated condition rather than external error
					}
					// Only the null check uses this value. The jar itself is copied from
					// `PluginUtilities.getEnablerInstallDir()`.
					String installpath = FtInstallOptions.getInstallDir();
					if (installpath != null) {
						File installdir = new File(PluginUtilities.getEnablerInstallDir());
						if (installdir.exists() && installdir.isDirectory()) {
							try {

								// The jar is copied before the properties file is edited. If the
								// edit fails, the copied jar stays in `ext` and the flags are not
								// set to enabled.
								copyFile(installdir, extdir, "rational_ft_bootstrap.jar");
								if (!OperatingSystem.isWindows()) {
									// If there's an old lib, delete it.
									File oldlib = new File(extdir,"libboot.so");
									if (oldlib.exists()) {
										oldlib.delete();
									}
								}
								modifyAccessibilityProperties(this.dir, ENABLE_ACCESSIBILITY);

								getMessageAndWriteLog("enabler.success1", path);
								this.isEnabled = true;
								this.isEnabledKnown = true;
							} catch(EnablerException ee) {
								// Failures to write the properties file are reported to the user,
								// and other `EnablerException`s are rethrown.
								catchWriteErrorDuringEnableOrDisable(ee, displayUI, true);
							}
						}
						else {
							// Throws, so the `setEnabled` call at the end is not reached.
							getErrorMessageAndThrowException("enabler.cantgetinstall", null);
						}
					}
					else {
						getErrorMessageAndThrowException("enabler.cantgetinstall", null);
					}	
				}
				else {
					getErrorMessageAndThrowException("enabler.cantfindjre", path);
				}
			}
        } else {
			// A `JVM` without a `dir` cannot be enabled. This always throws.
			getErrorMessageAndThrowException("enabler.invalidjvmobject", null);
        }
        // For version 9 and above, this also marks the status as known.
        setEnabled(this.isEnabled);
	}

	/**
	 * Logs error message and throws EnablerException
	 * @param enablerErrorMessage
	 */
	private void getErrorMessageAndThrowException(String enablerErrorMessage, String path) {
		// Always throws `EnablerException` after logging. With a null `path`, the message is
		// formatted without an argument.
		String message;
		message = (path == null) ? Message.fmt(enablerErrorMessage): Message.fmt(enablerErrorMessage, path);
		debug.error(message);
		throw new EnablerException(message);
	}

	/**
	 * Gets message and writes to log file
	 * @param enablerMessage
	 */
	private void getMessageAndWriteLog(String enablerMessage, String path) {
		// Formats the message, with `path` as its argument when one is given, and writes it to
		// both the debug log and the enabler log.
		String msg;
		msg = (path == null) ? Message.fmt(enablerMessage)	: Message.fmt(enablerMessage, path); 
		debug.detail(msg);
		EnablerSupport.writeLog(msg);
	}

	/**
	 * Writes error to log and exception.msg
	 * @param ee
	 * @param displayUI
	 * @param isEnable
	 * 
	 */
	private void catchWriteErrorDuringEnableOrDisable(EnablerException ee, boolean displayUI, boolean isEnable) {
		// Enable and disable use different message keys for the same kind of failure.
		String cantWriteJreError = isEnable ? "enabler.cantwritejre1" : "enabler.cantwritejre3";
        String cantWriteJreCannot = isEnable ? "enabler.cantwritejre2" : "enabler.cantwritejre4";
        String messageArr[];
        int messageLength = 0;
		// couldn't write accessibility.properties
		debug.exception(ee.getMessage(), ee);
	    // An accessibility write failure is recognised by comparing the first 20 characters of the
	    // exception message with the formatted `enabler.cantwriteaccessibility` text. Any other
	    // message is rethrown.
	    if (ee.getMessage().regionMatches(0, Message.fmt("enabler.cantwriteaccessibility","") , 0, 20)) {
	        messageArr = new String[] {  Message.fmt(cantWriteJreError , name, ee.getMessage())};
	        debug.log(5,Message.fmt(cantWriteJreCannot), messageArr);   
	        if(!displayUI){
	        	for (messageLength = 0; messageLength < messageArr.length; messageLength++) {
	 			   System.out.print(messageArr[messageLength]);
	 	        }
	         }else{
	        	 MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
	        			 messageArr,
	        			 Message.fmt(cantWriteJreCannot),
	        			 1,
	        			 1,
	        			 null,
	        			 false
	        			 );  
	         }
			}
	        else {
	        	  // externally caused error condition
	                throw ee;
	        	}
	}
    /**
	 * Disable JVM
	 */
	public void disable() {
		debug.detail("detail()");
		String message;
		String messageArr[];
		int messageLength;

		// Disabling a runtime that is not enabled does nothing. This call may check the disk.
		if (! isEnabled())
			return;

		if (this.dir != null) {
			
			boolean displayUI = true;
			try
			{
				displayUI = OptionManager.getBoolean("rt.interactive");
			}
			catch (Exception e)
			{
				displayUI = true;
			}

			// warn if disabling the product JRE - could yield unexpected results
			if (dir.getPath().startsWith(OperatingSystem.getDefaultJRE())) {

				messageArr = new String[] { Message.fmt("enabler.disable_product_jre") };
				debug.log(4,Message.fmt("enabler.generictitle"), messageArr);
				if(!displayUI){
		    		for (messageLength = 0; messageLength < messageArr.length; messageLength++) {
		    			System.err.print(messageArr[messageLength]);
		    		}
				}else{
					boolean ret = MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
		        			 messageArr,
		        			 Message.fmt("enabler.generictitle"),
		        			  3,
		        			  2,
		        			  null,
		        			 false
							);
					if (!ret)
					{
						return;
					}
				}
			}
			// Version 9 and above: only the flags change.
			if (isJava9AndAbove(version)) {
				// Java 9 and above: marked disabled without touching ext or accessibility properties
				this.isEnabled = false;
				this.isEnabledKnown = true;
			}
			else {
				File extdir = new File(dir, "ext");
				// Without an `ext` directory nothing is removed, but the code below still logs
				// success and marks the runtime disabled.
				if (extdir.exists() && extdir.isDirectory()) {
					try {
						// The properties file is edited first. A write failure that is handled
						// here still lets the file deletions below run.
						modifyAccessibilityProperties(this.dir, DISABLE_ACCESSIBILITY);
					} catch (EnablerException ee) {
						catchWriteErrorDuringEnableOrDisable(ee, displayUI, false);
					}
					File jar = new File(extdir, "rational_ft_bootstrap.jar");
					File lib = new File(extdir, bootlib);
					jar.delete();
					lib.delete();
					if (!OperatingSystem.isWindows()) {
						File oldlib = new File(extdir,"libboot.so");
						if (oldlib.exists()) {
							oldlib.delete();
						}
					}
					boolean removeOnReboot = false;
					if (jar.exists() && OperatingSystem.isWindows()) {
						// A file still present after `delete()` on Windows is scheduled for
						// deletion at reboot. If scheduling fails, `deleteOnExit` is used instead,
						// which deletes it when this process exits.
						if (OperatingSystem.deleteFileOnReboot(jar.getPath())) {
							removeOnReboot = true;
						}
						else {
							jar.deleteOnExit();
						}
					}
					if (lib.exists() && OperatingSystem.isWindows()) {
						if (OperatingSystem.deleteFileOnReboot(lib.getPath())) {
							removeOnReboot = true;
						}
						else {
							lib.deleteOnExit();
						}
					}
					// A marker is created only if it does not already exist, and it is itself
					// scheduled for deletion at reboot, so `enable` refuses to proceed until then.
					// Errors while creating it are only logged.
					if (removeOnReboot) {
						File marker = new File(extdir, remove_on_reboot);
						try {
							if (marker.createNewFile()) {
								OperatingSystem.deleteFileOnReboot(marker.getPath());
							}
						} catch (Exception e) {
							debug.exception(e.getMessage(), e);
						}
						
						messageArr = new String[] { Message.fmt("enabler.removeonreboot") };
						debug.log(5,Message.fmt("enabler.generictitle"), messageArr);
			    	    if(!displayUI){
			    	    	for (messageLength = 0; messageLength < messageArr.length; messageLength++) {
								System.err.print(messageArr[messageLength]);
							}
			    	    }else{
			    	    	 MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
					        			 messageArr,
					        			 Message.fmt("enabler.generictitle"),
					        			 1,
					        			 2,
					        			 null,
					        			 false
					        			);  
			         }
					}
				}
			}
		} 
		// Runs whenever the early return and the product-runtime prompt have not stopped the
		// method, including when `dir` is null.
		message = Message.fmt("enabler.success2", path);
		debug.info(message);
		EnablerSupport.writeLog(message);
		this.isEnabled = false;
		setEnabled(this.isEnabled);
		// Set after `setEnabled`, so the status is known for every version once `disable`
		// finishes.
		this.isEnabledKnown = true;
	}

	/**
	 * Get the enabled status of the JVM
	 * @return true/false
	 */
	public boolean isEnabled() {
		// Uses the cached value when it is known. Otherwise the runtime counts as enabled only if
		// `ext/rational_ft_bootstrap.jar` exists and `accessibility.properties` lists the
		// bootstrap class, which is read through the do-nothing action.
		if (this.isEnabledKnown) {
			return this.isEnabled;
		}
		this.isEnabled = false;
		if (this.dir != null) {
			if (isJava9AndAbove(this.version) && FtDebug.DEBUG) {
				  debug.debug(
						"isEnabled() is getting executed for JVM \"{0}\" with version {1}.",
						new Object[] { dir, Integer.valueOf(this.version) }
						);	
			}
			File extdir = new File(this.dir, "ext");
			if (extdir.exists() && extdir.isDirectory()) {
				File jar = new File(extdir, "rational_ft_bootstrap.jar");
				if (jar.exists() && !jar.isDirectory()) {
					// The do-nothing action writes nothing but can still throw `EnablerException`
					// if the properties file cannot be read.
					this.isEnabled = modifyAccessibilityProperties(this.dir, NOP_ACCESSIBILITY);
				}
			}
		}
		// Below version 9 this does not mark the status as known, so later calls check the disk
		// again until `enable` or `disable` marks it.
		setEnabled(this.isEnabled);
		return this.isEnabled;
	}
	
	/**
	 * Checks the rational_ft_bootstrap.jar in the ext folder and returns the Manifest version number
	 * @return
	 */
	public String getBootstrapVersion() {
		// Returns the manifest version of the jar in `ext`, or null when `dir`, `ext` or the jar
		// is missing.
		String result = null;
		if (this.dir != null) {
			File extdir = new File(this.dir, "ext");
			if (extdir.exists() && extdir.isDirectory()) {
				File jarFile = new File(extdir, "rational_ft_bootstrap.jar");
				if (jarFile.exists()) {
					result = FileManager.getManifestVersion(jarFile);
				}
			}
		}
		return result;
	}
	
	/**
	 * Verify bootstrap integrity
	 * @return boolean
	 */
	public boolean verifyBootstrapIntegrity() {
		// Returns false only when the runtime is enabled, the installed jar exists, and the jar in
		// `ext` has a null version or one that differs from the installed jar's version. Any other
		// case returns true.
		boolean correctlyEnabled = true;
		
		if (isEnabled()) { // if we think we're enabled..
			String installpath = FtInstallOptions.getInstallDir();
			if (installpath != null) {
				File installdir = new File(installpath);
				if (installdir.exists() && installdir.isDirectory()) {
					File bootstrapJar = new File(installdir, "rational_ft_bootstrap.jar");
					if (bootstrapJar.exists()) {
						// compare the versions of the enabled bootstrap to the installed bootstrap
						String enabledVersion = getBootstrapVersion();
						String installedVersion = FileManager.getManifestVersion(bootstrapJar);
						correctlyEnabled = enabledVersion!=null && enabledVersion.equals(installedVersion);
					} // ignore missing files.
				}
			}
		}

		debug.detail("verifyBootstrapIntegrity(): "+correctlyEnabled);
		return correctlyEnabled;
	}

	/**
	 * Copy file to another folder
	 * @param fromdir copy from dir
	 * @param todir  to dir
	 * @param filename
	 */
	private void copyFile(File fromdir, File todir, String filename) {
		// Copies `filename` from `fromdir` into `todir` under the same name, reading the whole
		// file into one array sized by its length. Failures throw `EnablerException` keyed by the
		// step that failed: not found, read, or write.
		File fromfile = new File(fromdir, filename);
		byte[] b;
		String message;
		if ((fromfile.exists() && (!fromfile.isDirectory()))) {
			b = new byte[(int) fromfile.length()];
			try {
				FileInputStream fis = new FileInputStream(fromfile);
				fis.read(b);
				fis.close();
			} catch (IOException e) {
				debug.exception(e.getMessage(), e);
				throw new EnablerException(Message.fmt("enabler.cantreadfile", filename));
			}
			File tofile = new File(todir, filename);
			try {
				// `createNewFile` leaves an existing file in place, and `FileOutputStream` then
				// truncates it, so an existing target is overwritten.
				tofile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tofile);
				fos.write(b);
				fos.close();
			} catch (IOException e) {
				debug.exception(e.getMessage(), e);
				throw new EnablerException(Message.fmt("enabler.cantwritejre1", name, e.getMessage()));
			}
		} else {
			message=Message.fmt("enabler.cantfindfile");
			debug.error(message);
			throw new EnablerException(Message.fmt("enabler.cantfindfile", filename));
		}
	}

	/**
	 * Set/Unset Accessibility properties
	 * @param dir  Directory in which changes to be done
	 * @param action Set/Unset which occur on performing change
	 * @return
	 */
	private boolean modifyAccessibilityProperties(File dir, int action) {
		// Returns whether the bootstrap class was listed before any change, and false when the
		// file does not exist. Only `ENABLE_ACCESSIBILITY` and `DISABLE_ACCESSIBILITY` write the
		// file back.
		String message;
		FileReader fr;

		boolean ret = false;
		File accessibility = new File(dir, accessibility_properties);
		String contents = null;
		if (accessibility.exists()) {
			// The buffer is sized by the file's byte length and filled with one `read` call.
			char cbuf[] = new char[(int) accessibility.length()];
			try {
				fr = new FileReader(accessibility);
				fr.read(cbuf);
				fr.close();
			} catch (IOException e) {
				message=Message.fmt("enabler.cantreadaccessibility");
				debug.exception(message, e);
				throw new EnablerException(message);
			}
			String text = new String(cbuf);
			contents = "";

			// this captures everything up to the line starting with
			// assistive_technologies=
			int assistiveIndex = -1;
			boolean keep_going = true;
			// Skips every `assistive_technologies=` match that does not start a line, such as
			// `#assistive_technologies=`. Text up to one character past each skipped match moves
			// into `contents`. The loop ends with `assistiveIndex` at -1, at 0, or just after a
			// newline within the remaining `text`.
			while (keep_going) {
				assistiveIndex = text.indexOf("assistive_technologies=");
				if ((assistiveIndex > 0) && (text.charAt(assistiveIndex - 1) != '\n')) {
					contents += text.substring(0, assistiveIndex + 1);
					text = text.substring(assistiveIndex + 1, text.length());
				} else {
					keep_going = false;
				}
			}

			// The class is searched only in the remaining text, which begins at or before the key
			// line that was found.
			int bootstrapIndex = text
					.indexOf("com.bravoria.test.ft.bootstrap.Bootstrap");
			if (bootstrapIndex == -1) {
				// current state is false
				ret = false;
				if (action == ENABLE_ACCESSIBILITY) {
					// need to add the bootstrap
					if (assistiveIndex == -1) {
						// No key line exists, so one is appended, preceded by CRLF when the
						// remaining text is not empty.
						contents += text
								.concat((text.length() > 0 ? "\r\n" : "")
										+ "assistive_technologies="
										+ "com.bravoria.test.ft.bootstrap.Bootstrap"
										+ "\r\n");
					} else if (text.length() > assistiveIndex + 23) {
						// 23 is the length of `assistive_technologies=`. An empty value gets the
						// class alone. A value such as `A` becomes
						// `com.bravoria.test.ft.bootstrap.Bootstrap,A`.
						if ((text.charAt(assistiveIndex + 23) == '\r')
								|| (text.charAt(assistiveIndex + 23) == '\n')) {
							contents += text.substring(0, assistiveIndex + 23)
									+ "com.bravoria.test.ft.bootstrap.Bootstrap"
									+ text.substring(assistiveIndex + 23, text
											.length());
						} else {
							contents += text.substring(0, assistiveIndex + 23)
									+ "com.bravoria.test.ft.bootstrap.Bootstrap,"
									+ text.substring(assistiveIndex + 23, text
											.length());
						}
					} else {
						// The key is the last thing in the file, so the class and a CRLF are
						// appended after it.
						contents += text.substring(0, assistiveIndex + 23)
								+ "com.bravoria.test.ft.bootstrap.Bootstrap"
								+ "\r\n";
					}
				} else {
					// Not listed and not enabling, so the text is kept unchanged.
					contents += text;
				}
			} else {
				// (bootstrapIndex >= 0)
				ret = true;
				if (action == DISABLE_ACCESSIBILITY) {
					// need to remove the bootstrap
					if (text.length() > (bootstrapIndex + 40)) {
						if (text.charAt(bootstrapIndex + 40) == ',') {
							if (text.length() > (bootstrapIndex + 41)) {
								contents += text.substring(0, bootstrapIndex)
										+ text.substring(bootstrapIndex + 41,
												text.length());
							} else {
								contents += text.substring(0, bootstrapIndex);
							}
						} else {
							contents += text.substring(0, bootstrapIndex)
									+ text.substring(bootstrapIndex + 40, text
											.length());
						}
					} else {
						contents += text.substring(0, bootstrapIndex);
					}
				} else {
					// no change
					contents += text;
				}
			}
		} else {
			// No file exists. Enabling creates a file holding the single key line. Disabling
			// writes an empty file. The do-nothing action creates nothing.
			if (action == ENABLE_ACCESSIBILITY) {
				contents = new String(
						"assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap\r\n");
			} else {
				contents = new String("");
			}
			debug.detail("contents = {0}", new Object[] {contents});
			ret = false;
		}
		// now, write out new format...
		if (action != NOP_ACCESSIBILITY) {
			try {
				FileWriter fw = new FileWriter(accessibility);
				fw.write(contents);
				debug.detail("contents = {0}", new Object[] {contents});
				fw.close();
			} catch (IOException e) {
				message=Message.fmt("enabler.cantwriteaccessibility");
				debug.exception(message, e);
				throw new EnablerException(Message.fmt(
						"enabler.cantwriteaccessibility", e.getMessage()));
			}
		}

		return ret;
	}

	/**
	 * Never returns false: a null or empty name throws `InvalidJVMException`.
	 */
	private static boolean isValidName(String name) {
		if ((name == null) || (name.length() == 0)) {
			String message = Message.fmt("jvm.no_name");
			debug.error(message);
			throw new InvalidJVMException(message);
		}
    	return true;
    }

    /**
	 * Get String representation of JVM
	 * @return
	 */
	public String toString() {
        // Lists only the fields that are not null. It uses the stored name without deriving or
        // de-duplicating one.
        StringBuffer buf = new StringBuffer("JVM");
        if (name != null) {
        	buf.append(" name=" + getName());
        }
        if (path != null) {
			buf.append(" path=" + path);
		}
        if (runCommand != null) {
			buf.append(" runCommand=" + runCommand);
		}
        if (runOptions != null) {
			buf.append(" runOptions=" + runOptions);
		}
    	return buf.toString();
    }

    /**
     * Get JVM enablement status
     * @return
     */
	public boolean getEnabled() {
		// Returns the cached flag without checking the disk, unlike `isEnabled()`.
		return isEnabled;
	}

	/**
	 * Set the JVM enablement status
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// For version 9 and above, the value becomes authoritative for `isEnabled()`. For older or
		// unknown versions, the known flag is left as it was.
		isEnabled = enabled;
		if(isJava9AndAbove(this.version)) {
    		this.isEnabledKnown = true;
		}
	}
	
}
