package com.ibm.rational.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/*************************************************************************
 *
 * Loads the client side native system library.
 *
 */
public class LoadClientNative {

    private static boolean alreadyLoadedSys = false;
    private static FtDebug debug = new FtDebug("install");
    
    /**
     * Sets that the native library has been loaded
     */
    static public void SetLoadedSys(boolean loadedSys){
    	alreadyLoadedSys = loadedSys;
    }
    
    /**
     * Gets if the native library has been loaded
     */
    static public boolean GetLoadedSys(){
    	return alreadyLoadedSys;
    }
    
    /**
     * Extract information from rft.sh file
     */
    private static void setRFTVariables(Hashtable<String, String> ht){
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/etc/profile.d/rft.sh")));
            
            String line;
            while ((line = br.readLine())!=null){
                // Lines are expected to look like "export NAME=value"; the name is taken between
                // the first space and the '='.
                int positionOfAssignment = line.indexOf('=');
                int positionOfSpace = line.indexOf(' ');
                // Blank lines, comment lines and lines without a space before an '=' are skipped.
                if (line.trim().startsWith("#") || positionOfAssignment < 0 || positionOfSpace < 0
                        || positionOfSpace > positionOfAssignment) {
                    continue;
                }
                String name = line.substring(positionOfSpace, positionOfAssignment).trim();
                String value = line.substring(positionOfAssignment+1).trim();
                // A surrounding pair of double quotes is stripped, e.g. "/opt/x" becomes /opt/x;
                // an empty value throws on charAt.
                if (value.charAt(0) == '"'){
                    int lengthOfVal = value.length();
                    value = value.substring(1, lengthOfVal -1);
                }
                // Names are stored lower-case and turned back to upper-case when exported, so keys
                // differing only in case collapse into one.
                ht.put(name.toLowerCase(), value);
            }
        } catch (Exception e) { 
        	
        }
    }
    
    /**
     * Extract information from rft.sh file as setting
     * environment variables for RFT
     */
    public static void setRFTEnvironment(){
        // Only non-Windows platforms read the profile script; failures leave the environment
        // unchanged.
        if (OperatingSystem.isWindows()) return; // not for RFT on Windows
        try {
            Hashtable<String, String> ht = new Hashtable<String, String>();
            setRFTVariables(ht);
            Enumeration<String> e = ht.keys();
            while(e.hasMoreElements()){
                String name = e.nextElement();
                String value = ht.get(name);
                OperatingSystem.setenv(name.toUpperCase(), value);
            }
        } catch (Exception e) { 
        	
        }
    }

    /**
     * Loading is attempted in order: the Windows DLL, then the Linux .so, which also exports the
     * profile variables, then the macOS .jnilib.
     */
    static public synchronized void load() {
        if (alreadyLoadedSys) {
            return;
        }
        String error = "";
        try {
            load("rtxivsys", "dll");
            alreadyLoadedSys = true;
        } catch (UnsatisfiedLinkError e) {
            debug.debug(e.getMessage());
            error = e.getMessage();
        }
        if (!alreadyLoadedSys) {
            // Implementation for RFT LINUX
            try {
                {
                    debug.debug("Attempting to load libftsys.so");
                    load("libftsys", "so");
                    setRFTEnvironment();
                    alreadyLoadedSys = true;
                }
            } catch (UnsatisfiedLinkError e) {
                debug.debug(e.getMessage());
                error += "\nAttempting to load libftsys.so:\n " + e.getMessage();
            }
        }
        if (!alreadyLoadedSys) {
            try {
                {
                    debug.debug("Attempting to load libftsys.jnilib");
                    load("libftsys", "jnilib");
                    alreadyLoadedSys = true;
                }
            } catch (UnsatisfiedLinkError e) {
                debug.debug(e.getMessage());
                error += "\nAttempting to load libftsys.jnilib:\n " + e.getMessage();
            }
        }
        if (!alreadyLoadedSys) {
            // All attempts failed; the error text gathers each failure message so the caller sees
            // why every variant was rejected.
            throw new UnsatisfiedLinkError(error);
        }
    }

		/**
		 *  Load the named library.  When running with FtDebug enabled, the
		 *  path given by the "rational.test.ft.nativepath" install option is
		 *  tried first; otherwise the library is loaded from the install
		 *  directory.
		 */

		static public void load(String libname, String ext) {
			String fullname = null;
			if ( FtDebug.DEBUG && (libname.equals("rtxivsys") || libname.equals("libftsys")) ) {
				// we are running FtDebug'd.  Get the path for the named library
				//  from the install and try to use it.
				try {
					fullname =
						FtInstallOptions.getOption("rational.test.ft.nativepath");
					// In debug mode the nativepath option names the full library file and replaces
					// the install-directory path entirely.
					if (fullname != null) {
						load(fullname);
						return;
					}
				} catch (UnsatisfiedLinkError e) {
					debug.warning("LoadNative error calling System.load(" +
							   fullname + "): " + e);
				}
			}
			// use the non-debug version of the library program
			String installDir = FtInstallOptions.getInstallDir();
			if (installDir == null) {
				// Without an install directory the bare file name is passed to System.load, which
				// resolves it against the working directory.
				fullname = libname+"."+ext;
			}
			else {
				fullname = installDir+System.getProperty("file.separator")+libname+"."+ext;
			}
			load(fullname);
		}

	static public void load(String fullname) {
		try {
			System.load(fullname);
		} catch (UnsatisfiedLinkError e) {
			debug.debug("LoadNative.load("+fullname+") : " + "Exception occured : " + e);
			throw e;
		} catch (Throwable e) {
			// Errors other than UnsatisfiedLinkError are swallowed, so a failed load in that case
			// still looks like success to callers.
			return;
		}
	}
}
