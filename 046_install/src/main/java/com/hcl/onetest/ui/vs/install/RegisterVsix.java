/*
 * Installs or removes a VSIX extension for one Visual Studio major version on Windows, logging
 * each step to a PrintWriter. run checks the arguments and uses a bundled vswhere.exe, copied to a
 * temp file, to find the installation path and instance id for the version range [n, n+1). It then
 * runs VSIXInstaller.exe, imports a bundled .reg file through regedit and finally runs devenv
 * /setup. External commands go through runWindowsCommand, which waits for each process, so the
 * steps run one after another. Versions 14 and below use the -legacy lookup and SKU-based
 * installer arguments, and later versions pass the instance id instead.
 */
package com.hcl.onetest.ui.vs.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.eclipse.osgi.util.NLS;

public class RegisterVsix {
	
	//args are:
	//		1. installation mode ("install" or "uninstall")
	//		2. version of visual studio (14, 15 etc.)
	//		3. name of vsix file (if installing) or vsix id (if uninstalling)
	//		4. ignore, unused
	public void run(String[] args,PrintWriter logWriter) {

		// Arguments are echoed before validation so a bad call still records what was passed; the
		// null test in the loop condition avoids a NullPointerException when args is null.
		for (int i = 0; args != null && i < args.length; i++) {
			logWriter.println("argv[" + i + "]='" + args[i] + "'");
		}
		
		//quick verification that the argument list is sensible
		if (args==null || args.length<4) {
			// Fewer than four arguments ends the run with only this warning; no lookup or command
			// is started.
			logWriter.println(Messages.BAD_ARGUMENTS_LIST_WARNING);
			return;
			}

		logWriter.println(Messages.START_REGISTRATION);
		
		try {
			//read command args
			String installMode=args[0]; 
			String visualStudioVersion=args[1];
			String vsixFileNameOrId=args[2];
			String ignore=args[3];
			
			// A non-numeric version such as "15.0" throws NumberFormatException here, and the
			// catch at the end turns it into a stack trace in the log, so nothing is installed.
			int vsVersion = Integer.parseInt(visualStudioVersion);

			//get visual studio installation folder and instance id
			String visualStudioFolder=getVisualStudioFolder(visualStudioVersion, logWriter);
			// Each lookup runs vswhere on its own and may return null, which is logged as is; a
			// null folder skips every step below.
			String instanceId=getVisualStudioInstanceId(visualStudioVersion, logWriter);
			logWriter.println(NLS.bind(Messages.VISUAL_STUDIO_FOUND_INSTALLATION_FOLDER, visualStudioVersion, visualStudioFolder));
			logWriter.println(NLS.bind(Messages.VISUAL_STUDIO_FOUND_INSTANCE_ID, instanceId));

			if (visualStudioFolder!=null) {
				
				//register vsix file
				if (installMode.equals("install")) {
					logWriter.println(NLS.bind(Messages.START_INSTALLATION, visualStudioVersion));
					
					// For example "14" goes to registerVsixWithSku with /skuVersion:14, while "15"
					// goes to registerVsix with the instance id found above.
					if(vsVersion <= 14) {
						registerVsixWithSku(installMode, visualStudioFolder, visualStudioVersion, vsixFileNameOrId, logWriter);
					} else {
						registerVsix(installMode, visualStudioFolder, instanceId, vsixFileNameOrId, logWriter);
					}
					
					// The registry import comes after the VSIX step, and devenv /setup runs last.
					registerRegFile("RftVsNet", logWriter);
					initVisualStudio(visualStudioFolder, logWriter);

				} else {
					logWriter.println(NLS.bind(Messages.START_UNINSTALLATION, visualStudioVersion));
					
					if(vsVersion <= 14) {
						registerVsixWithSku(installMode, visualStudioFolder, visualStudioVersion, vsixFileNameOrId, logWriter);
					} else {
						registerVsix(installMode, visualStudioFolder, instanceId, vsixFileNameOrId, logWriter);
					}
										
					// Uninstall imports a different bundled resource, /win32/RemoveRftVsNet.reg.
					registerRegFile("RemoveRftVsNet", logWriter);
					initVisualStudio(visualStudioFolder, logWriter);
				}
			}
		}
		catch (Exception e) {
			// The stack trace goes to the same log writer as the other messages, not to standard
			// error.
			e.printStackTrace(logWriter);
		}
	}
	
	
    /**
     * Acts only when the file exists; a missing file is skipped with no log entry.
     */
    private void deleteFile(String file, PrintWriter log) {
        final File fileToDelete = new File(file);
        if (fileToDelete.exists()) {
			try {
				fileToDelete.delete();
		        log.println(NLS.bind(Messages.DELETE_FILE_SUCCESS, file));
			} catch (Exception e) {
		        log.println(NLS.bind(Messages.DELETE_FILE_ERROR, file));				
			}
        }
    }


	/**
	 * Runs devenv.exe with /setup from the installation's Common7\IDE folder and waits for it; if
	 * devenv.exe is not a file there, nothing is run or logged.
	 */
	private void initVisualStudio(String visualStudioFolder, PrintWriter log) {
		String devenv=visualStudioFolder+"\\Common7\\IDE\\devenv.exe";
		if (new File(devenv).isFile()) {
			try {
	            String[] cmd = {devenv, "/setup"};
	            runWindowsCommand(cmd, log);
		        log.println(Messages.INIT_VISUAL_STUDIO_SUCCESS);
			} catch(Exception e) {
		        // The message goes to the log while the exception itself is printed to standard
		        // output.
		        log.println(Messages.INIT_VISUAL_STUDIO_ERROR);				
		        System.out.println(e);
			}
		}
	}

	
    /**
     * Copies the classpath resource /win32/<name>.reg byte by byte into a new temp file and
     * returns that file's canonical path. For example "RftVsNet" reads /win32/RftVsNet.reg into a
     * temp file whose name starts with "RftVsNet" and ends with ".reg". On IOException it logs and
     * returns null.
     */
    private String getRegistryFile(String regFile, PrintWriter log) {
        try {
        	InputStream is = getClass().getResourceAsStream("/win32/"+regFile+".reg");
        	File outputFile = File.createTempFile(regFile, ".reg");
        	FileOutputStream fos = new FileOutputStream(outputFile);
            int index;
            while ((index = is.read()) != -1)
                fos.write(index);
            is.close();
            fos.close();
            String regFileAsString = new String(outputFile.getCanonicalPath());
            return regFileAsString;
        } catch (IOException e) {
            log.println(Messages.REGFILE_AS_STRING_ERROR);        	
            e.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Imports the extracted file with regedit /s, which applies it without prompting; a null path
     * from getRegistryFile ends the step with no further log entry.
     */
    private void registerRegFile(String regFile, PrintWriter log) {
    	String registryPath=getRegistryFile(regFile, log);
    	if (registryPath == null)
    		return;
    	File registryFile=new File(registryPath);
    	if (registryFile.isFile()) {
    		try {
    			String[] cmd = {"regedit", "/s", registryFile.getCanonicalPath()};
    			runWindowsCommand(cmd, log);
    			log.println(NLS.bind(Messages.REGISTER_REG_FILE_SUCCESS, regFile));
    		} catch(Exception e) {
    			log.println(NLS.bind(Messages.REGISTER_REG_FILE_ERROR, regFile));
    			System.out.println(e);
    		}
    	}
    }
    
    
    /**
     * Copies in 1024-byte chunks only when the source exists and the destination's parent is a
     * directory; otherwise nothing is copied or logged. Errors during the copy are logged, while
     * an IOException from closing a stream in finally reaches the caller.
     */
    private static void copyFile(String source, String dest, PrintWriter log) throws IOException {
    	InputStream is = null;
    	OutputStream os = null;
    	File sourceFile=new File(source);
    	File destFile=new File(dest);
    	String destFolder=destFile.getParent();
    	try {
    		if (sourceFile.exists())
    			if (new File(destFolder).isDirectory()) {
			    	is = new FileInputStream(sourceFile);
			    	os = new FileOutputStream(destFile);
			    	byte[] buffer = new byte[1024];
		        	int length;
		        	while ((length = is.read(buffer)) > 0) {
		        		os.write(buffer, 0, length);
		        	}
			        log.println(NLS.bind(Messages.COPY_FILE_SUCCESS, source, dest));
		    	}
    	} catch (Exception e) {
	        log.println(NLS.bind(Messages.COPY_FILE_ERROR, source, dest));    		
    	}
    	finally {
    		if (is != null)
    			is.close();
    		if (os != null)
    			os.close();
    	}
    }
    
    
	/**
	 * The range is half-open: "15" gives "[15,16)", which matches any 15.x installation but not
	 * 16.
	 */
	private String getVisualStudioFolder(String visualStudioVersion, PrintWriter log) {
	       
		int vsVersionStart = Integer.parseInt(visualStudioVersion);
		 //vsVersionEnd = vsVersionStart+1
		int vsVersionEnd = vsVersionStart + 1; 
		String versionRange = '[' + Integer.toString(vsVersionStart) + ',' + Integer.toString(vsVersionEnd) + ')';
		
		try {

			// vswhere.exe is packaged on the classpath, so it is written to a temp file to give
			// Runtime.exec a real path to run.
			InputStream is = getClass().getResourceAsStream("/win32/vswhere.exe");
			File outputFile = File.createTempFile("vswhere", ".exe");
			FileOutputStream fos = new FileOutputStream(outputFile);
	        int index;
	        
	        while ((index = is.read()) != -1) {
	          fos.write(index);
	        }

			is.close();
			fos.close();
			
			String cmd[];
			// Only versions 14 and below add -legacy to the vswhere arguments.
			if(vsVersionStart <= 14) {
				cmd = new String[] {outputFile.getCanonicalPath(), "-legacy", "-version", versionRange, "-property", "installationPath"};
			} else {
				cmd = new String[] {outputFile.getCanonicalPath(), "-version", versionRange, "-property", "installationPath"};
			}

			Process p=Runtime.getRuntime().exec(cmd);
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));			
			File file;
			String vsnetInstallDir="";
			// vswhere prints one installation path per line; the first one that contains
			// Common7\IDE\devenv.exe is returned, and null follows if none does or if vswhere
			// fails.
			while ((vsnetInstallDir=input.readLine()) != null) {
				file=new File(vsnetInstallDir, "\\Common7\\IDE\\devenv.exe");
				if (file.isFile())
					return vsnetInstallDir;
			}
		} catch (IOException e) {
			log.println(Messages.VSWHERE_EXEC_ERROR);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the same temp copy of vswhere but asks for instanceId, returning the first output line
	 * without checking it, or null when vswhere prints nothing or fails.
	 */
	private String getVisualStudioInstanceId(String visualStudioVersion, PrintWriter log) {
		
		int vsVersionStart = Integer.parseInt(visualStudioVersion);
		 //vsVersionEnd = vsVersionStart+1
		int vsVersionEnd = vsVersionStart + 1; 
		String versionRange = '[' + Integer.toString(vsVersionStart) + ',' + Integer.toString(vsVersionEnd) + ')';
		
		try {

			InputStream is = getClass().getResourceAsStream("/win32/vswhere.exe");
			File outputFile = File.createTempFile("vswhere", ".exe");
			FileOutputStream fos = new FileOutputStream(outputFile);
	        int index;
	        
	        while ((index = is.read()) != -1) {
	          fos.write(index);
	        }

			is.close();
			fos.close();
			
			String cmd[];
			if(vsVersionStart <= 14) {
				cmd = new String[] {outputFile.getCanonicalPath(), "-legacy", "-version", versionRange, "-property", "instanceId"};
			} else {
				cmd = new String[] {outputFile.getCanonicalPath(), "-version", versionRange, "-property", "instanceId"};
			}
						    
			Process p=Runtime.getRuntime().exec(cmd);
		    BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		    String instanceId="";
		    if ((instanceId=input.readLine()) != null)
		    	return instanceId;

		} catch (IOException e) {
			log.println(Messages.VSWHERE_EXEC_ERROR);
			e.printStackTrace();			
		}
		return null;
	}

	
	/**
	 * Used for versions above 14 and selects the instance through /instanceIds. Install goes ahead
	 * only when vsixFileOrId names an existing file, and uninstall passes it as /u:<id>.
	 * Exceptions go to standard output, not the log.
	 */
	private void registerVsix(String installMode, String visualStudioFolder, String instanceId, String vsixFileOrId, PrintWriter log) {
		
		if (installMode.equals("install")) {
			if (new File(vsixFileOrId).isFile()) {
				try {
				    String[] cmd = {visualStudioFolder+"\\Common7\\IDE\\VSIXInstaller.exe", "/q", "/instanceIds:"+instanceId, "/a", vsixFileOrId};
					runWindowsCommand(cmd, log);
				} catch (Exception e) {
					System.out.println(e);					
				}
			}
		}				
		else {
			try {
			    String[] cmd = {visualStudioFolder+"\\Common7\\IDE\\VSIXInstaller.exe", "/q", "/instanceIds:"+instanceId, "/a", "/u:"+vsixFileOrId};
				runWindowsCommand(cmd, log);
			} catch (Exception e) {
				System.out.println(e);					
			}
		}
	}
	
	/**
	 * Used for versions 14 and below, selecting the product by SKU name Pro and a SKU version
	 * equal to the version argument, for example /skuVersion:14. The install and uninstall rules
	 * match registerVsix.
	 */
	private void registerVsixWithSku(String installMode, String visualStudioFolder, String visualStudioSkuVersion, String vsixFileOrId, PrintWriter log) {
		
		if (installMode.equals("install")) {
			if (new File(vsixFileOrId).isFile()) {
				try {
				    String[] cmd = {visualStudioFolder+"\\Common7\\IDE\\VSIXInstaller.exe", "/q", "/skuName:Pro", "/skuVersion:"+visualStudioSkuVersion, "/a", vsixFileOrId};
					runWindowsCommand(cmd, log);
				} catch (Exception e) {
					System.out.println(e);					
				}
			}
		}				
		else {
			try {
			    String[] cmd = {visualStudioFolder+"\\Common7\\IDE\\VSIXInstaller.exe", "/q", "/skuName:Pro", "/skuVersion:"+visualStudioSkuVersion, "/a", "/u:"+vsixFileOrId};
				runWindowsCommand(cmd, log);
			} catch (Exception e) {
				System.out.println(e);					
			}
		}
	}
	
	
    /**
     * Blocks until the process exits before returning. An interrupted wait is logged as an error,
     * while an IOException from starting the process is thrown to the caller's catch.
     */
    private void runWindowsCommand(String[] cmd, PrintWriter log) throws IOException {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
            process.destroy();
	        log.println(NLS.bind(Messages.RUN_WINDOWS_CMD_SUCCESS, Arrays.toString(cmd)));
         }
        catch (InterruptedException e) {
	        log.println(NLS.bind(Messages.RUN_WINDOWS_CMD_ERROR, Arrays.toString(cmd)));
        }
    }

    /**
     * Command-line entry point; the PrintWriter is created with autoflush, so each println reaches
     * the console at once.
     */
    public static void main(String[] args) {
        RegisterVsix vsixRegistrar = new RegisterVsix();
        // log to the console
        PrintWriter consoleLog = new PrintWriter(System.out, true);
        vsixRegistrar.run(args, consoleLog);
    }       

}
