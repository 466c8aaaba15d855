package com.bravoria.test.ft.script;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.bravoria.test.ft.application.RTWWPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.object.interfaces.ClientTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.CleanupBrowserDriver;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.NetscapeUtils;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.PluginUtilities;
import com.bravoria.test.ft.util.StartAppInfestationUtils;
import com.bravoria.test.ft.util.StartAppInfo;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The ScriptUtilities class provides utility methods that can be used in
 * scripts.
 */
public class ScriptUtilities
	{

    /**
     * Debug object for this class.
     */
    protected final static FtDebug debug = new FtDebug ("ScriptUtilities");
    
    public final static String CHROME_RUNTIME_ARGS = " -allow-outdated-plugins -allow-file-access-from-files";
    
    private final static String QUOTE = "\"";
    private final static String SPACE = " ";
    private final static String EQUALS = "=";
    private final static String VM_ARG = "-D";

    private final static String BIN = "bin";
    private final static String JDK = "jdk";
    private final static String WEB_CONFIGURATION = "WebConfiguration";
    private final static String FUNCTIONAL_TESTER = "FunctionalTester";
    
    private final static String RFT_START_URL = "rftStartUrl";
    private final static String RFT_BROWSER_NAME = "rftBrowserName";
    private final static String RFT_USE_RTWW = "rft.use.rtww";
    private final static String WEBUI_ACTION = "webui.action";
    private final static String WEBUI_RESPONSETIME = "webui.responsetime";
    private final static String WEBUI_NOALERT_WORKAROUND = "webui.noalert.workaround";
    private final static String WEBUI_HIGHLIGHT_ACTION = "webui.highlight.action";
    private final static String WEBUI_GRAMMAR_PATH = "webui.grammar.path";
    private final static String EXTENSION_PATH = "extensionPath";
    private final static String CLASSPATH = "-classpath";
	private final static String JAVA_EXE = OperatingSystem.isWindows() ? "java.exe" : "java";
	private final static String NATIVE_WEB_COMMUNICATOR = "com.ibm.rational.test.ft.domain.html.nativewebcommunicator";
	private final static String NATIVE_WEB_COMMUNICATOR_CLASS = NATIVE_WEB_COMMUNICATOR + ".NativeWebCommunicator";
	private final static String LIBX86_64 = "libx86_64";
	public final static String RATIONAL_FT_BOOTSTRAP = "rational_ft_bootstrap.jar";
	
	private final static String THICK_CLIENT = "Thick Client";	
    private final static String RFT_BROWSER_PROFILE_PATH = "browserProfilePath";
    private final static String RFT_CLEAR_CACHE = "clearCache";
    private final static String RFT_CLEAR_HISTORY = "clearHistory";
    private final static String TEMP_PROFILE = "Temporary Profile";
    private final static String OTS_ACCEPT_LICENSE = "acceptLicense";
    private final static String JAVA_UI_SCALE_ENABLE = "sun.java2d.uiScale.enabled";
    private final static String RATIONAL_FT_BOOTSTRAP_CLASS = "com.bravoria.test.ft.bootstrap.Bootstrap";

    /**
     * The javax.accessibility.assistive_technologies property added to the JVM arguments
     * while starting the application to enable recording/playback on the application.
     *
     */
    private final static String JAVA_ACCESSIBLILITY_ASSISTIVE_TECHNOLOGY = "javax.accessibility.assistive_technologies";

	
	/**
	 * "Executes" a file, such as an HTML file. How the file is executed
	 * depends on the file type and the file associations set up by the
	 * operating system. For example, an *.html file might be opened in the
	 * user's browser. A *.exe file might cause an executable to launch. This
	 * method requires that the operating system's executable path be set. A *.gif or
	 * *.jpg file might be opened in an image viewer configured for the user,
	 * and a *.htm file could trigger the browser to launch and open
	 * the file.  shellExecute does not work on UNIX.
	 *
	 * @param	fileName
	 *			A file name for the file to execute.
	 * @return  true if the run was successful and false otherwise.
     */
    public static boolean shellExecute (String fileName)
    	{
    	boolean res = false;
    	
		// Get the playback monitor service
        com.bravoria.test.util.ServiceBroker sb = com.bravoria.test.util.ServiceBroker.getServiceBroker ();
        IPlaybackMonitor pbmon = (IPlaybackMonitor) sb.findService (IPlaybackMonitor.class.getName ());

        // The description is reset in finally so the monitor never keeps showing this file after
        // shellExecute throws.
        try
        	{
        	if (pbmon != null)
        		pbmon.setDescription (2, fileName);
        	res = OperatingSystem.shellExecute (fileName);
        	} 
        finally 
        	{
        	if (pbmon != null)
        		pbmon.resetDescription ();
        	}
    	
    	return res;
		}

	/**
	 * "Executes" a file, such as an HTML file. How the file is executed
	 * depends on the file type and the file associations set up by the
	 * operating system. For example, an *.html file might be opened in the
	 * user's browser. A *.exe file might cause an executable to launch. This
	 * method requires that the operating system's executable path be set. A *.gif or
	 * *.jpg file might be opened in an image viewer configured for the user,
	 * and a *.htm file could trigger the browser to launch and open
	 * the file.  The working directory may be specified. If workingDirectory is
	 * null, then the working directory will be unchanged.
	 *
	 * @param	command
	 *			A file name for the file to execute.
	 * @param	workingDirectory
	 *			The working directory for the the file to execute.
     */
    public static OSProcessInformation run (String command, String workingDirectory)
        throws RunException
	{
		return ScriptUtilities.run( command, workingDirectory, false, false );
	}

	/**
	 * "Executes" a file, such as an HTML file. How the file is executed
	 * depends on the file type and the file associations set up by the
	 * operating system. For example, an *.html file might be opened in the
	 * user's browser. A *.exe file might cause an executable to launch. This
	 * method requires that the operating system's executable path be set in
	 * the environment. A *.gif or
	 * *.jpg file might be opened in an image viewer configured for the user,
	 * and a *.htm file could trigger the browser to launch and open
	 * the file.  The working directory may be specified. If workingDirectory is
	 * null, then the working directory will be unchanged.
	 *
	 * @param	command
	 *			A file name for the file to execute.
	 * @param	workingDirectory
	 *			The working directory for the the file to execute.
	 * @param	detachProcess
	 *			Indicates if the process should be detached from the
	 *			current JVM. Set to true if this should be done.
	 * @param	createNewConsole
	 *			Indicates if the process should be created in its own
	 *			console window. Set to true if this should be done.
     */
    private static OSProcessInformation run
    	(String command, String workingDirectory, boolean detachProcess, boolean createNewConsole)
        throws RunException
	{
		if(OperatingSystem.isWindows() || OperatingSystem.isMac())
		{
			// if you are not Linux, then you may not know about LD_PRELOAD
		}
		else
		{
			// On platforms other than Windows and Mac, LD_PRELOAD is set in this process's
			// environment before exec, so the event library is preloaded into the launched
			// program; it stays set for every later launch.
			String preloadString = getPreloadString();
			OperatingSystem.setenv("LD_PRELOAD", preloadString);

			// GDK_NATIVE_WINDOWS is set unless the install option turns it off; the option
			// defaults to true.
			if(FtInstallOptions.getBooleanOption(
                         "rational.test.ft.enable_gdk_native_windows", true))
           // use native windows on UNIX
           		OperatingSystem.setenv("GDK_NATIVE_WINDOWS", "true");

			if(FtDebug.DEBUG)
			{
				debug.verbose("---Env["+OperatingSystem.getenv("LD_PRELOAD")+"]");
				debug.verbose("---Env["+OperatingSystem.getenv("GDK_NATIVE_WINDOWS")+"]");
			}
		}
		
		if (FtDebug.DEBUG) debug.verbose ("--- run[" + command + "]");

		OSProcessInformation runnit = null;
		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
		// The playback monitor is optional; when no service is registered the command runs without
		// a description.
		try {
			if (pbmon != null) {
				pbmon.setDescription(2, command);
			}
			runnit = OperatingSystem.exec(command, workingDirectory, false, detachProcess, createNewConsole);
		} finally {
			if (pbmon != null) {
				pbmon.resetDescription();
			}
		}
		// An exit code alone does not raise here; only a non-empty error message from exec becomes
		// a RunException, and a null result is returned as is.
		if(runnit!=null && runnit.errorMessage!=null && !runnit.errorMessage.equals(""))
			throw new RunException(Message.fmt(
				"scriptutilities.osexecerror", command, workingDirectory, runnit.errorMessage));
		if (FtDebug.DEBUG) debug.verbose ("--- run completed["+runnit+"]");

		return runnit;
	}

	/**
	 * Runs a Java main function in a separate process. The main class is
	 * executed in a fashion similar to that of the <code>java</code> UNIX
	 * command. How the input parameters are interpreted depends on the
	 * specific JVM that is running the scrupt.
	 *
	 * @param	mainClassName
	 *			Name of the main class.
	 *	@param	classPath		
	 *			Class path where the main function may be located. This
	 *			value should be null if the main function is in the
	 *			class path of the currently executing Java Virtual
	 *			Machine.
	 *	@param	workingDirectory
	 *			Working directory of the program to run. This value
	 * 			may be null.
	 *	@param	jvmLocation		
	 *			The JVM command to use for running the specified
	 *			program.
	 *	@param	jvmOptions		
	 *			The command line options that will be passed to the JVM.
     */
	public static OSProcessInformation runJava(
		String mainClassName,
		String classPath, 
		String workingDirectory,
		String jvmLocation, 
		String jvmOptions)
		throws RunException
	{
		// jvmLocation is used as the full JVM command, and the classpath is always quoted, falling
		// back to this JVM's java.class.path when classPath is null or empty.
		String args = jvmLocation + " " + jvmOptions + " " +
			getClasspathOption(jvmLocation) + " " + QUOTE + getClasspath(classPath) + QUOTE
			+ " " + mainClassName;
		// Java processes are started detached from the current JVM.
		return ScriptUtilities.run(args, workingDirectory, true,false);
	}

	/**
	 * Start an application named in the current configuration.  The name given
	 * should be as found on the application list as shown in the Properties
	 * dialog.  If the application is not found, an exception dialog is shown, if you've
	 * allowed dialogs, and you may press Retry to retry the start.  The nature of startApp depends on the application kind:
	 *  Java: expect a 1 process information array, with no alternatives
	 *  Executable: expect a 1 process information, with no alternatives
	 *  Non-Navigable Html: expect a 1 process information, with the browser as an alternative
	 *  Navigation: expect 1 process information, with the browser as an alternative
	 *
	 * @param	symbolicName
	 *			A symbolic name for the java application to run.
	 * @return  a StartAppInfo object
     */
	public static StartAppInfo startApp(String symbolicName)
        throws RunException
	{
		Application appl = null;
		// The loop repeats only when the not-configured handler asks for a retry, so the user can
		// add the application and try again; action 0 throws, action 2 returns null.
		while ( appl == null )
			{
			Configuration config = ConfigurationManager.getCurrentConfig();
			if (config == null) throw new RunException(Message.fmt("startapp.nullconfig", symbolicName));

			ApplicationList applList = config.getApplicationList();

			if (applList == null) throw new RunException(Message.fmt("startapp.nullconfig", symbolicName));

			appl = applList.getApplication(symbolicName);
			if (appl == null)
    			{
				// Without interactive mode and the exception dialog both enabled, a missing
				// application fails at once with no retry.
				if (OptionManager.getBoolean("rt.interactive") && OptionManager.getBoolean("rt.show_exception_dlg")) {
					IScriptExceptionHandler aceh =
						ScriptPlaybackExtensionUtil.getCurrentScriptPlayback().getAppNotConfiguredExceptionHandler(symbolicName, Message.fmt("startapp.noapp", symbolicName));
					int action = aceh.handle();
					if (action == 0)
						{
						throw new RunException(Message.fmt("startapp.noapp", symbolicName));
						}
					if (action == 2)
						{
						return null;
						}
					continue;
					}
				throw new RunException(Message.fmt("startapp.noapp", symbolicName));
				} // no app found
			} // while
		return startApp(appl, symbolicName);
	}

	/**
	 * Start an application named in the current configuration with the given
	 * name and startup arguments.  The name given should be
	 * as found on the application list as shown in the Properties dialog.  If
	 * the application is not found, an exception dialog is shown, if you've
	 * allowed dialogs, and you may press Retry to retry the start.
	 * The nature of startApp depends on the application kind:
	 *  Java: expect a 1 process information array, with no alternatives
	 *  Executable: expect a 1 process information, with no alternatives
	 *  Non-Navigable Html: expect a 1 process information, with the browser as an alternative
	 *  Navigation: expect 1 process information, with the browser as an alternative
	 *
	 * @param	symbolicName
	 *			A symbolic name for the java application to run.
	 * @param   args
	 *          A String array of arguments to be provided to the
	 *          application.  This argument array is given preference over
	 *          the arguments given in the Startup Arguments field on the
	 *          Application List tab on the Properties dialog.
	 * @return  a StartAppInfo object
     */
	public static StartAppInfo startApp(String symbolicName, String args[])
        throws RunException
	{
		Application appl = null;
		JVMList jvmList = null;
		BrowserList browserList = null;
		Defaults defaults = null;

		// The lists and defaults are re-read from the current configuration on each retry, because
		// the user may change the configuration between attempts.
		while ( appl == null )
  			{
  			Configuration config = ConfigurationManager.getCurrentConfig();
			if (config == null) throw new RunException(Message.fmt("startapp.nullconfig", symbolicName));

			ApplicationList applList = config.getApplicationList();
  			jvmList = config.getJvmList();
  			browserList = config.getBrowserList();
  			defaults = config.getDefaults ();

			if (applList == null || jvmList == null || browserList == null || defaults == null)
				throw new RunException(Message.fmt("startapp.nullconfig", symbolicName));

  			appl = applList.getApplication(symbolicName);
  			if (appl == null)
  				{
				if (OptionManager.getBoolean("rt.interactive") && OptionManager.getBoolean("rt.show_exception_dlg")) {
			    		IScriptExceptionHandler aceh =
						ScriptPlaybackExtensionUtil.getCurrentScriptPlayback().getAppNotConfiguredExceptionHandler(symbolicName, Message.fmt("startapp.noapp", symbolicName));
		    		int action = aceh.handle();
		    		if (action == 0)
      					{
      					throw new RunException(Message.fmt("startapp.noapp", symbolicName));
      					}
      				if (action == 2)
      					{
      					return null;
      					}
      				continue;
				}
				throw new RunException(Message.fmt("startapp.noapp", symbolicName));
  				} // no app found
  			} // while

  		return startApp(appl, args, jvmList, browserList, defaults);
	}

	/**
	 * Start an application with the given Application object.  The nature of
	 * startApp depends on the application kind:
	 *  Java: expect a 1 process information array, with no alternatives
	 *  Executable: expect a 1 process information, with no alternatives
	 *  Non-Navigable Html: expect a 1 process information, with the browser as an alternative
	 *  Navigation: expect 1 process information, with the browser as an alternative
	 *
	 * @param	appl
	 *			An Application object for the app to run.
	 * @return  a StartAppInfo object
     */
	public static StartAppInfo startApp(Application appl)
        throws RunException
	{
		return startApp(appl, (String) null);
	}

	// Start an application with the given Application object and symbolic name.
	public static StartAppInfo startApp(Application appl, String symbolicName)
		throws RunException
	{
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null) throw new RunException(Message.fmt("startapp.nullconfig", appl.getName()));

   		JVMList jvmList = config.getJvmList();
   		BrowserList browserList = config.getBrowserList();
   		Defaults defaults = config.getDefaults ();

		if (jvmList == null || browserList == null || defaults == null)
			throw new RunException(Message.fmt("startapp.nullconfig", appl.getName()));

   		// The configured startup arguments become a one-element array, so flattenArgs yields that
   		// string plus a trailing space.
   		String args[] = { appl.getArgs() };
		return startApp(appl, symbolicName, args, jvmList, browserList, defaults);
	}

	// Start an application with the given Application object, application arguments,
	// a JVMList, a BrowserList and a Defaults object.
	static protected StartAppInfo startApp(Application appl, String args[], JVMList jvmList, BrowserList browserList, Defaults defaults)
        throws RunException
	{
		String symbolicName = null;
		if ( appl != null )
			symbolicName = appl.getName();
		return startApp(appl, symbolicName, args, jvmList, browserList, defaults);
	}

	// Start an application with the given Application object, symbolic name,
	// application arguments, a JVMList, a BrowserList and a Defaults object.
	static protected StartAppInfo startApp(
		Application appl,
		String symbolicName,
		String[] args,
		JVMList jvmList,
		BrowserList browserList,
		Defaults defaults)
		throws RunException
	{
		// Status starts at 2; a disabled JVM sets it to 1, and a nonzero exit code sets it to 0
		// only when nothing earlier changed the status or description.
		int status = 2;
		String statusDescription = null;
		OSProcessInformation processInfo = null;
		// initialize to normal mode unless indicated otherwise by .bat/.cmd file extension
		boolean detachProcess = false;
		boolean createNewProcess = false;

		String location = appl.getExpandedPath();
		if (location == null)
			throw new RunException(Message.fmt("startapp.nolocation", appl.getName()));

		String command = appl.getCommand();
		// flattenArgs returns null for an empty array, so later code appends arguments only when
		// at least one was given.
		String appArgs = flattenArgs(args);

		String workingDir = appl.getExpandedWorkingDir();
		// An unset or empty working directory becomes "." for the process launch.
		if(workingDir == null || workingDir.isEmpty()) { //Default
			workingDir = ".";
		}

		StringBuffer cmdLine = new StringBuffer();

		String jvmname;
		Browser browser = null;
        String applicationType = null;
		String executable=null;
		String workingDirectory = null;
		String arguments = null;
		String JvmVersion = null;
		String browserProfilePath = "";
        

		if (appl.getKind().equals("java"))
			{
			applicationType = "JAVA";
			if (command == null)
				throw new RunException(Message.fmt("startapp.nocommand", appl.getName()));

			jvmname = appl.getJvm();
            
			// Backslashes in the application classpath are turned into forward slashes before it
			// is put on the command line.
			String appClasspath = appl.getExpandedClasspath().replace('\\', '/');

			// If the application names no JVM, use the current JVM or else the default one
			if(jvmname == null || jvmname.length() == 0)
				{
				jvmname = RationalTestScript.getCurrentJVM();
				if(jvmname == null || jvmname.isEmpty())
					jvmname = defaults.getDefaultJVM();
				}
			if(jvmname == null || jvmname.isEmpty())
				throw new RunException(Message.fmt(
					"startapp.nojvm", appl.getName()));

			JVM jvm = jvmList.getJVM(jvmname);
			if(jvm == null)
				throw new RunException(Message.fmt(
					"startapp.cantfindjvm", appl.getName(), jvmname));
			if(!jvm.isEnabled())
			{
				status = 1;
				statusDescription = Message.fmt("startapp.jvm_not_enabled", jvmname);
			}

			String jvmLocation = jvm.getBinDir();

			String jvmRunCommand = jvm.getRunCommand();
			String jvmRunOptions = jvm.getRunOptions();
			// When the JVM names a bin directory, the directory and command are quoted together so
			// paths with spaces survive, e.g. "C:\jre\bin\java".
			if(jvmLocation != null)
			{
				cmdLine.append(QUOTE + jvmLocation+File.separator);
				if(jvmRunCommand != null)
					 cmdLine.append(jvmRunCommand + QUOTE);
				else
					 cmdLine.append("java" + QUOTE);
				}
			else if(jvmRunCommand != null)
				 cmdLine.append(jvmRunCommand);
			else
				 cmdLine.append("java");

			if(jvmRunOptions != null)
				cmdLine.append(" " + jvmRunOptions);

         // for Java 9 and above, the bootstrap jar (rational_ft_bootstrap.jar) is added
         // to the classpath of the application
		 int javaVersion = jvm.getVersion();
		 // For Java 9 and above the bootstrap jar must exist as a file in the enabler install
		 // directory; every other case throws through throwRunExceptionForInstallationDirectory.
		 if (JVM.isJava9AndAbove(javaVersion))	 
            {
            String installpath = FtInstallOptions.getInstallDir();
             if (installpath != null)
               {
                File installdir = new File(PluginUtilities.getEnablerInstallDir());
                if (installdir.exists() && installdir.isDirectory())
                  {
                     File bootstrap = new File (installdir, RATIONAL_FT_BOOTSTRAP);
                     if (bootstrap.exists() && !bootstrap.isDirectory())
                      {
                          
                          //disable HiDPI for JAVA 9 and above aaplications
                          cmdLine.append(SPACE+VM_ARG+JAVA_UI_SCALE_ENABLE+EQUALS+Boolean.FALSE.toString());

                          //adding bootstrap jar in classpath of the application to enable recording/playback 
                          cmdLine.append(SPACE+VM_ARG+JAVA_ACCESSIBLILITY_ASSISTIVE_TECHNOLOGY+EQUALS+RATIONAL_FT_BOOTSTRAP_CLASS);
                          // The bootstrap jar goes first on the application classpath, ahead of
                          // the configured entries.
                          appClasspath=bootstrap.toString()+File.pathSeparator+appClasspath;                        
                       
                          if(FtDebug.DEBUG)
                          {
                              debug.debug(
                                  "-Djavax.accessibility and rational_ft_bootstrap.jar added to the classpath for starting the application \"{0}\" with JVM version \"{1}\".",
                                  new Object[]{appl.getName(), javaVersion});
                          }    
                      }
                     else
                      {
                          throwRunExceptionForInstallationDirectory(appl,javaVersion);
                      }
                   }
                  else
                   {
                       throwRunExceptionForInstallationDirectory(appl,javaVersion);
                   }
               }
             else
              {
                  throwRunExceptionForInstallationDirectory(appl,javaVersion);
              }
            }
			String mainClass;
			// For a .class command the main class is the name before ".class", e.g. "Main.class"
			// runs Main.
			if ( command.toLowerCase().endsWith(".class") ) //$NON-NLS-1$
				{
				if ( appClasspath != null && appClasspath.length() > 0 )
					cmdLine.append(" " + CLASSPATH + " \"" + appClasspath + "\"");
				int index = command.toLowerCase().indexOf(".class"); //$NON-NLS-1$
				mainClass = command.substring( 0, index );
				}
			else if ( command.toLowerCase().endsWith(".jar") ) //$NON-NLS-1$
				{
				// For a .jar command the jar under the application location comes first on the
				// classpath, and the main class comes from the application settings.
				cmdLine.append(" " + CLASSPATH + " ");
				if ( appClasspath != null && appClasspath.length() > 0 )
					cmdLine.append("\"" + location + File.separator + command + File.pathSeparator + appClasspath + "\"");
				else
					cmdLine.append("\"" + location + File.separator + command + "\"");
				mainClass = appl.getMainClass();
				}
			else
				{
				if ( appClasspath != null && appClasspath.length() > 0 )
					cmdLine.append(" " + CLASSPATH + " \"" + appClasspath + "\"");
				mainClass = command;
				}
			cmdLine.append(" " + mainClass);
			if(appArgs != null)
				cmdLine.append(" " + appArgs);
			// Java applications run detached from this JVM and from the application location as
			// working directory in the log.
			detachProcess = true;
			executable = command;
			workingDirectory = location;
			arguments =appArgs;
			} // if java
		else if (appl.getKind().equals("html")) //$NON-NLS-1$
			{
			applicationType = "HTML";
			String browsername = appl.getBrowser();

			if (FtDebug.DEBUG) debug.debug("startapp: browsername "+browsername); //$NON-NLS-1$
                  
			if(browsername == null || browsername.length() == 0)
				{
				// look for the current browser and use it if specified
				browsername = RationalTestScript.getCurrentBrowser();
				if(browsername == null || browsername.isEmpty())
					browsername = defaults.getDefaultBrowser();
				}
			if(browsername == null || browsername.length() == 0)
				throw new RunException(Message.fmt(
					"startapp.nobrowser", appl.getName()));

			browser = browserList.getBrowser(browsername);
			if(browser == null)
				throw new RunException(Message.fmt(
					"startapp.cantfindbrowser", appl.getName(), browsername));

			String browserLocation = browser.getExpandedPath();
			String browserCommand = browser.getCommand();
			if(browserCommand == null)
				throw new RunException(Message.fmt(
					"startapp.nobrowsercommand", browsername));

			if ( browser.getKind().equals("Netscape") ) //$NON-NLS-1$
				{
				NetscapeUtils.killZombies();
				}
            
			//RTWW Playback Support
			if(!TestContextClient.isRecorderRunning() && isRTWWPlayback(browser))
				{
				browserProfilePath = getBrowserProfilePath(browser.getKind());
				
				//Start the browser and attach
				processInfo = startRTWWBrowser(browser.getKind(), appl.getPath(), browserProfilePath);
				}
			if(processInfo == null) //Normal Playback
				{	
				// A bare browser command is joined to its configured location; a command that
				// already contains a path separator is used whole.
				if(browserLocation != null && browserCommand.indexOf(File.separator) == -1)
					cmdLine.append(QUOTE + browserLocation + File.separator + browserCommand + QUOTE);
				else if(browserCommand.indexOf(File.separator)  !=  -1)
					cmdLine.append(QUOTE + browserCommand + QUOTE);
				else 
					cmdLine.append(browserCommand);
						
					// look for flags to add to chrome in ivory.properties, if we can't
					// find them, use ours
					if (browser.getKind().equals("Chrome"))
					{
						if (FtDebug.DEBUG)
							debug.verbose("startapp: browser type: chrome");
						String chromeCustomeRuntimeArgs = FtInstallOptions.getOption("rational.test.ft.browser.chrome.commandlineflags");
						// Chrome gets the built-in flags only when the install option is absent;
						// custom flags are appended as given, so they need their own leading
						// space.
						if (chromeCustomeRuntimeArgs == null)		
						{				
							cmdLine.append(CHROME_RUNTIME_ARGS);
						}
						else
						{
							if (FtDebug.DEBUG)
								debug.verbose("Reading Chrome runtime flags from ivory.properties : " + chromeCustomeRuntimeArgs);
							cmdLine.append(chromeCustomeRuntimeArgs);
						}
					}
				// For IE with the next-gen fix on, the workaround launches the browser itself and
				// its result is returned directly, skipping the launch below.
				StartAppInfo retVal = workaroundForSunNextGen (browser, browserCommand, location, cmdLine, workingDirectory, detachProcess, createNewProcess);
				if ( retVal != null )
					{
					if(StartAppInfestationUtils.isStartAppInfestationSelected() && retVal.getOSProcessInformation() != null)
						{
						StartAppInfestationUtils.addStartAppProcesses(retVal.getOSProcessInformation().processId,applicationType);
						}
					return retVal;
					}
				if(command != null && !command.isEmpty())
  					cmdLine.append(" \"" + location + File.separator + command + "\"");
  				else
  					cmdLine.append(" \"" + location + "\"");				
				executable = browserCommand; //Instead of browser kind ie Chrome / IE
				workingDirectory=location;  
				}
			}//html
		else if (appl.getKind().equals("executable")) //$NON-NLS-1$
			{
			applicationType = "EXECUTABLE";
			if(command == null)
				throw new RunException(Message.fmt("startapp.nocommand"));
			cmdLine.append(QUOTE + location + File.separator + command + QUOTE +" ");
			if(appArgs != null)
				cmdLine.append(" "+appArgs);
			// Batch and cmd files are started in a new console.
			if( command.toLowerCase().endsWith(".bat") || command.toLowerCase().endsWith(".cmd") )  //$NON-NLS-1$ //$NON-NLS-2$
				{
				createNewProcess = true;
				}
			executable = command;  
			workingDirectory=location;
			arguments= appArgs; 
		}//executable
		else if (appl.getKind().equals("sap")) //$NON-NLS-1$
			{
			applicationType = "SAP";
			if(command == null)
				{
				throw new RunException(Message.fmt("startapp.nocommand"));
				}

			// A .sap command without startup arguments gets a /SHORTCUT argument pointing at the
			// file in the working directory, and sapgui.exe is launched from its registered
			// folder.
			if( command.toLowerCase().endsWith(".sap") ) //$NON-NLS-1$
				{
				// if startup arguments supplied don't build shortcut.
				if ( appArgs == null || appArgs.isEmpty() )
					{
					appArgs = "/SHORTCUT=" + '"' + workingDir + File.separatorChar + command + '"';
					}
				// launch default executable using app location info and shortcut
				workingDir = Application.getPathFromKeyForSap();
				cmdLine.append(workingDir+File.separatorChar+"sapgui.exe"+" "+appArgs);
				executable = "sapgui.exe";
				}
			// This check is separate from the .sap one, so a .sap command also reaches the else
			// branch below and appends the command path again.
			if( command.toLowerCase().endsWith(".sal") ) //$NON-NLS-1$
				{
				// if startup arguments are given, do not build them.
				if ( appArgs == null || appArgs.isEmpty() )
					{
					appArgs = "/sal=" + '"' + workingDir + File.separatorChar + command + "\"";
					}
				// launch default executable using app locations info and shortcut.
				workingDir = OperatingSystem.getRegistryValue( "HKEY_LOCAL_MACHINE\\SOFTWARE\\MICROSOFT\\WINDOWS\\CURRENTVERSION\\APP PATHS\\SAPSTART.EXE\\PATH" );
				cmdLine.append(workingDir+File.separatorChar+"sapstart.exe"+" "+appArgs);
				executable = "sapstart.exe";
				}
			else
			{
				executable = command;
				cmdLine.append(QUOTE + location + File.separator + command + QUOTE +" ");
				if(appArgs !=null)
					cmdLine.append(" "+appArgs);
				// Only .exe SAP commands are started in a new console.
				if( command.toLowerCase().endsWith(".exe") )  //$NON-NLS-1$ //$NON-NLS-2$
					createNewProcess = true;
			}
			workingDirectory=workingDir;  
			arguments= appArgs;			
			}	// sap app
		else if (appl.getKind().equals("flex")) //$NON-NLS-1$
			{
			applicationType = "FLEX";
			String browsername = appl.getBrowser();
			if(browsername == null || browsername.length() == 0)
				{
				// look for the current browser and use it if specified
				browsername = RationalTestScript.getCurrentBrowser();
				if(browsername == null || browsername.isEmpty())
					browsername = defaults.getDefaultBrowser();
				}
			if(browsername == null || browsername.length() == 0)
				throw new RunException(Message.fmt(
					"startapp.nobrowser", appl.getName()));

			browser = browserList.getBrowser(browsername);
			if(browser == null)
				throw new RunException(Message.fmt(
					"startapp.cantfindbrowser", appl.getName(), browsername));

			String browserLocation = browser.getExpandedPath();
			String browserCommand = browser.getCommand();
			if(browserCommand == null)
				throw new RunException(Message.fmt(
					"startapp.nobrowsercommand", browsername));
			if(browserLocation != null && browserCommand.indexOf(File.separator) == -1)
				cmdLine.append(QUOTE + browserLocation+File.separator+browserCommand + QUOTE);
			else if(browserCommand.indexOf(File.separator)  !=  -1)
				cmdLine.append(QUOTE + browserCommand + QUOTE);
			else
				cmdLine.append(browserCommand);
			// A flex application passes its working directory, not the command, to the browser;
			// with no command an empty quoted argument is passed.
			if(command != null && !command.isEmpty())
				cmdLine.append(" \"" + appl.getWorkingDir() + "\"");
			else
				cmdLine.append(" \"\"");
			workingDir = ".";
			} // if flex
		else
			throw new RunException(Message.fmt("startapp.must_be_application"));

		if (FtDebug.DEBUG) debug.verbose ("Executing command: "+cmdLine);

		OSProcessInformation process = null;
		// An RTWW launch already produced process information, so no command is run in that case.
		if ( processInfo != null )
			{
			process = processInfo;
			} 
		else 
			{
			process = run(cmdLine.toString(), workingDir, detachProcess, createNewProcess);
			}
		// A failed exit is recorded as status 0 with the process error message, and no start
		// message is logged.
		if(process.exitCode != 0 && status == 2 && statusDescription == null)
			{
			status = 0;
			statusDescription = process.errorMessage;
		}
		else
			{
			// Write start application message
			// Only write logging msg if no exception
			ILog log = null;
			try
				{
				log = rational_ft_impl.getLog();
				ILogMessage message = null;
				// HTML starts are logged as GUI messages with the browser kind as app type; other
				// kinds are logged as thick-client actions. Logging failures are ignored so they
				// never stop the start.
				if ( log != null && "html".equals(appl.getKind()))
				{
					if(RTWWPlayback.isRTWWPlaybackEnabled())
						{
							message = log.createApplicationStartMessage
									(symbolicName, statusDescription, null, appl.getKind(), 
											executable,
											workingDirectory,
											arguments,JvmVersion,
											browserProfilePath, 
											String.valueOf(OptionManager.getBoolean("rt.browser.clearcache")).toUpperCase(), 
											String.valueOf(OptionManager.getBoolean("rt.browser.clearhistory")).toUpperCase()
									);
						}
					else
					{
							message = log.createApplicationStartMessage
									(symbolicName, statusDescription, null, applicationType, 
											executable,
											workingDirectory,
											arguments,JvmVersion
											,null,null,null);
					}
					// pass the type of app into logging msg
					if (browser != null)
						message.setProperty("app_type", browser.getKind());
					log.write(message);
				}
				else if (log != null)
				{
					message = log.createApplicationStartMessage
							(symbolicName, statusDescription, null, applicationType, 
									 executable,
									 workingDirectory,
									 arguments, JvmVersion
									 ,null,null,null);
					message.setProperty("app_type", THICK_CLIENT);
					log.writeGUIAction(message);
				}
			} 
			catch (Exception e) { }
			} // else

		StartAppInfo startAppInfo = new StartAppInfo(process, status, statusDescription);
		// When start-app infestation is selected, the new process id is registered with the
		// application type.
		if (StartAppInfestationUtils.isStartAppInfestationSelected() && startAppInfo.getOSProcessInformation() != null) 
			{
			StartAppInfestationUtils.addStartAppProcesses(startAppInfo.getOSProcessInformation().processId,applicationType);
			}
		return startAppInfo;
	}

	private static void throwRunExceptionForInstallationDirectory(Application appl, int version) {
		String message = Message.fmt("startapp.cantgetinstall", appl.getName(), version);
		debug.error(message);
		throw new RunException(message);
	}

    private static boolean isRTWWPlayback(final Browser browser)
		{
		// IE is always excluded from RTWW playback.
		if(!browser.getKind().equals("IE") && RTWWPlayback.isRTWWPlaybackEnabled()) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isWebUIBrowser(final String browserName) {
		// Only Edge, Firefox and Chrome, matched without case, count as Web-UI browsers, and only
		// while RTWW playback is enabled.
		if (("Edge".equalsIgnoreCase(browserName))|| "Firefox".equalsIgnoreCase(browserName) || "Chrome".equalsIgnoreCase(browserName)) {
			if (RTWWPlayback.isRTWWPlaybackEnabled()) {
				return true;
			}
		}
		return false;	
	}
	
	public static void closeJarFile(JarFile jarfile) {
		try {
			jarfile.close();
		} catch (IOException e) { }		
	}	
	/*
	 * Workaround for the Sun Next Generation Plug-in, which runs applets in a
	 * child process of IE. The existing IE browsers are unregistered, a new
	 * browser is started on a test applet page, and the new browser is then
	 * navigated to the given location.
	 * If the next gen fix is enabled, the applet URL is taken from the options
	 * or from the NextGenFix folder beside the install directory; if no applet
	 * exists there, null is returned.
	 */
	private static StartAppInfo workaroundForSunNextGen(Browser browser , String command , String location , StringBuffer cmdLine, String workingDir, boolean detachProcess, boolean
		createNewProcess) 
	{
		if ((browser != null ) 
			  &&  (browser.getKind().equals("IE")) && 
			  ((FtInstallOptions.getBooleanOption("enableNextGenJavaFix", false))))
		{
			String appletLocation = null;
			// The IE browser entry is disabled before launch and stays disabled.
			if(browser.isEnabled())
				browser.disable();
			int status = 2;
			String statusDescription = null;		
			int MAX_TRIES = FtInstallOptions.getIntOption("NextGenMaxTries", 10);
			// The retry delay option is in milliseconds and turned into seconds, e.g. 1000 becomes
			// 1.0.
			double DELAY_BETWEEN_RETRIES = FtInstallOptions.getIntOption( "NextGenDelayBetweenRetriesInMs", 1000) / ( double ) 1000;
			// Two options, 
			// nextgen has been forced and a valid applet URL has been provided
			appletLocation  = FtInstallOptions.getOption("nextGenAppletURL");

			if( appletLocation == null || appletLocation.isEmpty() )
			{
				// nextgen has been forced and an applet exists at the 
				// default location
				StringBuffer  defaultAppletLocation = new StringBuffer();
				File installDir =  new File(FtInstallOptions.getInstallDir());
				if(!installDir.exists())
				{
					debug.error("Install Dir doesn't exist");
					return null;
				}
				defaultAppletLocation.append(installDir.getParent());
				defaultAppletLocation.append(File.separator);
				defaultAppletLocation.append("NextGenFix");
				defaultAppletLocation.append(File.separator);
				defaultAppletLocation.append("TestApplet.htm");
				appletLocation = defaultAppletLocation.toString();
				// If no test applet page exists beside the install directory, null is returned and
				// the caller falls back to the normal launch; cmdLine is untouched up to here.
				if( !new File(defaultAppletLocation.toString()).exists() )
					return null;
				defaultAppletLocation.insert(0, "file:///");
				appletLocation = defaultAppletLocation.toString();
				appletLocation = FileManager.toUnixFileName(appletLocation);
			}

			cmdLine.append(" \"" + appletLocation + "\"" );		

			if ( FtDebug.DEBUG )
				{
				debug.debug( "workaroundForSunNextGen : The command being executed is " + cmdLine.toString() + " workingDir :" + workingDir );
				}

			// Existing IE browsers are found once without waiting, their process ids remembered
			// and unregistered, so the new browser can be told apart by process id.
			TestObject[] existingTO = findBrowser( 1, 0, 0 );
			HashSet<Long> processId = new HashSet<Long>();
			int numExistingBrowser = 0;
			if ( existingTO != null )
				{
				for ( TestObject to : existingTO  )
					{
					ProcessTestObject pto = to.getProcess();
					if ( pto != null )
						{
						if ( FtDebug.DEBUG )
							{
							debug.debug( "workaroundForSunNextGen : populating the existing browser's process Id " + pto.getProcessId() );
							}
						processId.add( pto.getProcessId() );                            
						to.unregister();
						++numExistingBrowser;
						}
					}
				
				}
			OSProcessInformation process = run(cmdLine.toString(), workingDir, detachProcess, createNewProcess);
			if ( process.exitCode == 0 )
				{
				if ( FtDebug.DEBUG )
					{
					debug.debug( "workaroundForSunNextGen : Process created Looking for children " );
					}                
				// Waits until more IE browsers exist than before, up to MAX_TRIES polls
				// DELAY_BETWEEN_RETRIES seconds apart.
				TestObject[] newTO = findBrowser( MAX_TRIES, DELAY_BETWEEN_RETRIES, numExistingBrowser  );
				TestObject foundTestObject = null;
				// Class that represents the recently created browser
				if ( newTO != null && newTO.length > 0 )
					{
					for ( TestObject to : newTO )
						{
						ProcessTestObject pto = to.getProcess();
						if ( !processId.contains( pto.getProcessId() ) )
							{
							foundTestObject = to;
							if(FtDebug.DEBUG)
								debug.debug("workaroundForSunNextGen : Found the new Browser " + pto.getProcessId());
							break;
							}
						else 
							{
							to.unregister();
							}
						}                  
					}
				if(foundTestObject instanceof ClientTestObject)
					{
					if ( FtDebug.DEBUG )
						{
						debug.debug( "workaroundForSunNextGen : Calling the browsertestobject to the given location " + location );
						}
					try {                    
						foundTestObject.waitForExistence();
						String actualLocation = location;
					    // loadUrl is called by reflection on the new browser object; any failure
					    // returns null.
					    Method loadUrlM  = ((Object)foundTestObject).getClass().getMethod("loadUrl", 
						new Class[] { String.class });
					    loadUrlM.invoke(foundTestObject, new Object[]{ actualLocation }); 
					} catch(Throwable th) 
					{
						debug.stackTrace("Error in startApp",th, 0);
						return null;
					}
		        	foundTestObject.unregister();
					}
				if ( FtDebug.DEBUG )
					{
					debug.debug( "workaroundForSunNextGen : return success" );
					}                
				return new StartAppInfo(process, status, statusDescription);
				}

			}
		return null;
	}
	
	private static TestObject[]  findBrowser( int tries, double  delay, int numExistingBrowser )
		{
			Subitem browserProp = SubitemFactory.atChild(new Property[] {
		             SubitemFactory.atProperty(".domain", "Html"),
			     SubitemFactory.atProperty(".class", "Html.HtmlBrowser"),
			     SubitemFactory.atProperty(".browserName", "MS Internet Explorer")
					});
		       	int numRetries = 0;
	        	TestObject[] to = null ;
			while(  numRetries < tries )
				{
				to = RootTestObject.getRootTestObject().find( browserProp ); 
				// A result counts only when it has more browsers than numExistingBrowser; after
				// all tries null is returned.
				if ( to.length > numExistingBrowser )
					{
					if ( FtDebug.DEBUG )
						{
						debug.debug( "workaroundForSunNextGen : Found testobject " );
						}                                        
					return to;
					}
				RationalTestScript.sleep( delay );
		       	if ( FtDebug.DEBUG )
				{
				debug.debug( "workaroundForSunNextGen : Next Try " + numRetries );
				}                                        
				++numRetries;
				} 
			return null;
		}

	/*
	* Concatenate the individual arguments to form the complete string
	* used for the application startup arguments.
	*/
	private static String flattenArgs(String[] argArray)
	{
		// An empty array gives null; otherwise each argument is followed by one space, e.g.
		// {"a","b"} gives "a b ".
		if(argArray.length == 0)
			return null;

		StringBuffer argString = new StringBuffer();
		for(int i = 0; i < argArray.length; i++)
			argString.append(argArray[i] + " ");
		return argString.toString();
	}

	private static String getClasspathOption(String jvm)
	{
		// A JVM path containing "jview" gets "/cp:p" instead of -classpath.
		if(jvm != null && jvm.lastIndexOf("jview") >= 0)
			return "/cp:p";
		return CLASSPATH;
	}

	private static String getClasspath(String classpath)
	{
		if(classpath == null || classpath.isEmpty())
			return System.getProperty("java.class.path");
		return classpath;
	}
	
	/**
	 * Maps browser name aliases, ignoring case, to "firefox", "chrome" or "edge"; any other name
	 * gives null.
	 */
	public static String getValidBrowserNameSupported(String browName) {
		//firefox Browser
		if(("firefox".equalsIgnoreCase(browName)) || "Mozilla Firefox".equalsIgnoreCase(browName) || "ff".equalsIgnoreCase(browName)) {
			browName = "firefox";
		}
		//chrome Browsers
		else if(("chrome".equalsIgnoreCase(browName)) || "Google Chrome".equalsIgnoreCase(browName)) {
			browName = "chrome";
		}	
		//MS Edge Browser
		else if(("edge".equalsIgnoreCase(browName)) || "microsoft edge".equalsIgnoreCase(browName)) {
			browName = "edge";
		}	
		else {
			browName = null;
		}	
		return browName;						
	}

	/**
	 * Start the named browser and open the given URL in it.  The configuration
	 * file will be searched for the proper mapping of the browser name to the
	 * actual location of the desired browser executable.
	 *
	 * @param	browserName
	 *			Browser to open.
	 * @param	url
	 *			URL to open. If this value is null, a new unnavigated
	 * 			window is displayed.
     *
     * @see  #startApp
     */
	public static OSProcessInformation startBrowser(String browserName, String url)
        throws RunException
	{
		OSProcessInformation processInfo = new OSProcessInformation();
		Configuration config = ConfigurationManager.getCurrentConfig();
		if ( config != null )
			{
			String cmdLine = null;
			BrowserList browserList = config.getBrowserList();
			if ( browserList != null ) {
				Browser browser = browserList.getBrowser(browserName);
				
				// A name not in the browser list is normalized so Web-UI browsers can still start
				// without a configuration entry.
				if(browser == null) {
				browserName = getValidBrowserNameSupported(browserName);		
                }
				boolean isWebUIBrowser = isWebUIBrowser(browserName);
								
				if ( browser != null || isWebUIBrowser )
				{
					if( !TestContextClient.isRecorderRunning() && (isWebUIBrowser || isRTWWPlayback(browser))) // use RTWW only if it's not an IE browser
					{
						//Invoke Web-UI/RTWW Browser
						String rtwwBrowser = (browser != null) ? browser.getKind() : browserName;
						String browserProfilePath = getBrowserProfilePath(rtwwBrowser);
						processInfo = startRTWWBrowser(rtwwBrowser, url, browserProfilePath);
						if(processInfo != null) //RTWW Browser launched
						{
							return processInfo;
						}
					}
				
					if (browser != null)
					{
					String browserLocation = browser.getExpandedPath();
					String browserCommand = browser.getCommand();

					if (browserCommand != null)
					{
						if(browserLocation != null && browserCommand.indexOf(File.separator) == -1)
							cmdLine =
							QUOTE + browserLocation+File.separator+browserCommand + QUOTE;
						else if(browserCommand.indexOf(File.separator)  !=  -1)
							cmdLine = QUOTE + browserCommand + QUOTE;
						else
							cmdLine = browserCommand;
						
						// look for flags to add to chrome in ivory.properties, if we can't
						// find them, use ours
						if (browser.getKind().equals("Chrome"))
						{
							if (FtDebug.DEBUG)
								debug.verbose("startBrowser, browser type: chrome");
							String chromeCustomeRuntimeArgs = FtInstallOptions.getOption("rational.test.ft.browser.chrome.commandlineflags");
							if (chromeCustomeRuntimeArgs == null)
							{	
								cmdLine += CHROME_RUNTIME_ARGS;
							}
							else
							{
								if (FtDebug.DEBUG)
									debug.verbose("Reading Chrome runtime flags from ivory.properties : " + chromeCustomeRuntimeArgs);
								cmdLine += chromeCustomeRuntimeArgs;
							}
							if (FtDebug.DEBUG)
								debug.debug("startBrowser, commandline is: " + cmdLine);
						}
					}

					if ( browser.getKind().equals("Netscape") ) //$NON-NLS-1$
						{
						NetscapeUtils.killZombies();
						}
					}
				}
				else
				{
					if(FtDebug.DEBUG)
						{
						debug.error( "Browser [" + browserName +"] not found in configuration file!");
						}
				}
			}
			else
			{	
				if(FtDebug.DEBUG)
					{
				debug.error( "No browser list found in configuration file.");
					}
				}

			// No command line was built when the browser is unknown, has no command, or only an
			// RTWW launch was attempted and failed.
			if ( cmdLine == null )
				{
				throw new RunException(Message.fmt(
				"startbrowser.cantfindbrowser", browserName));
				}
            
			if(url != null)
				{
				String localUrl = url.trim();
                // On Mac the browser is started through "open".
                if (OperatingSystem.isMac())
                    cmdLine = "open " + cmdLine;
				cmdLine = cmdLine + " "+ QUOTE +localUrl+QUOTE;
				}
            
			if(FtDebug.DEBUG)
				debug.verbose("startBrowser: "+cmdLine);
			processInfo = run(cmdLine, null );
			}
		else 
			{
			if(FtDebug.DEBUG)
				debug.error( "No configuration file found!");
			}

		if(StartAppInfestationUtils.isStartAppInfestationSelected() && processInfo!=null)
			{
			StartAppInfestationUtils.addStartAppProcesses(processInfo.processId,"HTML");
			}

		return processInfo;
		} 	
	
	/**
	* Start a Web-UI/RTWW browser of the given type through the native web
	* communicator in a separate JVM, opening the given URL.
	*
	* @param	browserType
	*			Browser to open.
	* @param	url
	*			URL to open.
	* @param	browserProfilePath
	*			The browser profile to use.
	* @return	the process information, or null if the browser could not be started.
    */
	private static OSProcessInformation startRTWWBrowser(final String browserType, final String url, final String browserProfilePath) {
		java.util.List<String> cmdLine = new ArrayList<String>();
		String eclipseDir = JavaSystemUtilities.getEclipseDir();
		String installDir = FtInstallOptions.getInstallDir();
		// Without both the Eclipse and install directories the JVM and its classpath cannot be
		// built, so null is returned.
		if (eclipseDir == null || installDir ==null) {
		    if (FtDebug.DEBUG)
  		         debug.error("startRTWWBrowser: Unable to get environment variable");
			return null;
		}
		
		if(browserType != null)
		{
			CleanupBrowserDriver.setBrowserName(getValidBrowserNameSupported(browserType));
		}
		
		cmdLine.add(eclipseDir+File.separator+JDK+File.separator+BIN+File.separator+JAVA_EXE);
		cmdLine.add(VM_ARG+RFT_USE_RTWW+EQUALS+Boolean.TRUE);
		cmdLine.add(VM_ARG+WEBUI_ACTION+EQUALS+OptionManager.getBoolean("rt.webui_action"));
		cmdLine.add(VM_ARG+RFT_BROWSER_NAME+EQUALS+browserType);
		cmdLine.add(VM_ARG+RFT_BROWSER_PROFILE_PATH+EQUALS+browserProfilePath); 
		cmdLine.add(VM_ARG+RFT_CLEAR_CACHE+EQUALS+OptionManager.getBoolean("rt.browser.clearcache")); 
		cmdLine.add(VM_ARG+RFT_CLEAR_HISTORY+EQUALS+OptionManager.getBoolean("rt.browser.clearhistory"));
		cmdLine.add(VM_ARG+RFT_START_URL+EQUALS+url);
		cmdLine.add(VM_ARG+WEBUI_HIGHLIGHT_ACTION+EQUALS+Boolean.TRUE.toString());
		cmdLine.add(VM_ARG+WEBUI_GRAMMAR_PATH+EQUALS+RTWWPlayback.getWebuiGrammarPath());
		cmdLine.add(VM_ARG+EXTENSION_PATH+EQUALS+eclipseDir+File.separator+FUNCTIONAL_TESTER+File.separator+WEB_CONFIGURATION);
		// browserType is dereferenced here, so a null type fails even though the check above
		// allows it.
		if(browserType.equalsIgnoreCase("Firefox"))
		{
			cmdLine.add(VM_ARG+WEBUI_NOALERT_WORKAROUND+EQUALS+Boolean.TRUE.toString());
			cmdLine.add(VM_ARG+WEBUI_RESPONSETIME+EQUALS+Boolean.FALSE.toString());
		}
		if(OperatingSystem.getenv(OTS_ACCEPT_LICENSE) != null)
		{
			cmdLine.add(VM_ARG+OTS_ACCEPT_LICENSE+EQUALS+OperatingSystem.getenv(OTS_ACCEPT_LICENSE));
		}
       // disable HiDPI for JDK 9 and above 
       cmdLine.add(VM_ARG+JAVA_UI_SCALE_ENABLE+EQUALS+Boolean.FALSE.toString());
        
       // adding the javax.accessibility.assistive_technologies param to the JVM arguments
       cmdLine.add(VM_ARG+JAVA_ACCESSIBLILITY_ASSISTIVE_TECHNOLOGY+EQUALS+RATIONAL_FT_BOOTSTRAP_CLASS);
		cmdLine.add(CLASSPATH);
		StringBuffer classPathValue = new StringBuffer();
		classPathValue.append(getBootstrapFullPath());
		classPathValue.append(File.pathSeparator);
		
		ArrayList<String> plugins = new ArrayList<String>();
		plugins.add(NATIVE_WEB_COMMUNICATOR);
		plugins.addAll(RTWWPlayback.rtwwPlugins);
		
		// Every plugin bundle and its location must resolve; one missing entry returns null so no
		// browser starts with a partial classpath.
		for (String plugin : plugins)
		{
			Bundle bundle = Platform.getBundle(plugin);
			if(bundle != null)
			{
				String pluginLibraries = PluginUtilities.getPluginLocation(bundle);
				if(pluginLibraries!= null)
				{
					classPathValue.append(pluginLibraries);
					classPathValue.append(File.pathSeparator);
				}
				else
				{
					if(FtDebug.DEBUG)
						debug.error("ScriptUtilities: Unable to get webgui pluginLibraries");
					return null;
				}
			}
			else
			{
				if(FtDebug.DEBUG)
					debug.error("ScriptUtilities: Unable to get webgui bundle");
				return null;
			}
		}
		cmdLine.add(classPathValue.toString());
		cmdLine.add(NATIVE_WEB_COMMUNICATOR_CLASS);
		
		// On Windows each argument is quoted and joined into one command string; elsewhere the
		// list goes to ProcessBuilder unjoined, so no quoting is needed.
		if(OperatingSystem.isWindows())
		{
			StringBuffer command = new StringBuffer();
			for(String cmd : cmdLine)
			{
				command.append(QUOTE+cmd+QUOTE+SPACE);
			}
			if (FtDebug.DEBUG)
				debug.debug("startWebUIBrowser: "+cmdLine);
			OSProcessInformation processInfo = run(command.toString(), null);
			return processInfo;
		}
		else
		{
			//NativeWebCommunicator.java 
			ProcessBuilder processBuilder = new ProcessBuilder(cmdLine);
			try {
				processBuilder.start();
			} catch (IOException e) {
				if (FtDebug.DEBUG)
					debug.error("Exception in starting process - " + e.getMessage());
				return null;
			}
			//just return a dummy OSProcessInformation
			return new OSProcessInformation();
		}
	}

	static public String getBrowserProfilePath(String browserType)
	{        
		// A null or empty type gives an empty profile path.
		if(browserType == null || browserType.isEmpty() ) {
			return "";
		}

		// The temporary profile is used unless the option for that browser selects a profile.
		String browserProfilePath = TEMP_PROFILE;

		try {
			/* Get the appropriate browser profile information from RFT option settings. */
			boolean browserProfileSelected = false;
			
			if (browserType.equalsIgnoreCase("Chrome"))
			{
				browserProfileSelected = OptionManager.getBoolean("rt.webui.chrome.profileselected");
				if (browserProfileSelected)
					browserProfilePath = OptionManager.getString("rt.webui.chrome.profile");
			}
			else if (browserType.equalsIgnoreCase("Firefox"))
			{
				browserProfileSelected = OptionManager.getBoolean("rt.webui.firefox.profileselected");
				if (browserProfileSelected)
					browserProfilePath = OptionManager.getString("rt.webui.firefox.profile");
			}
			else if (browserType.equalsIgnoreCase("Edge"))
			{
				browserProfileSelected = OptionManager.getBoolean("rt.webui.edge.profileselected");
				if (browserProfileSelected)
					browserProfilePath = OptionManager.getString("rt.webui.edge.profile");
			}
		}
		catch (Exception e) {
            if(FtDebug.DEBUG)
                debug.error("ScriptUtilities: Unable to set browser profile related system properties");
        }

		return browserProfilePath;
	}

	/**
	 * Start the current browser, or else the default browser specified in the
	 * loaded configuration file, and open the given URL in it.
	 *
	 * @param	url
	 *			URL to open. If this value is null, a new unnavigated
	 * 			window is displayed.
     */
	public static OSProcessInformation startBrowser(String url)
        throws RunException
	{
		String browsername = RationalTestScript.getCurrentBrowser();

		// Look up the default browser in the configuration.
		if(browsername == null || browsername.isEmpty())
		{
			Configuration config = ConfigurationManager.getCurrentConfig();
			if(config != null)
			{
				Defaults defaults = config.getDefaults();
				if(defaults != null)
					browsername = defaults.getDefaultBrowser();
			}
		}

		if(browsername == null || browsername.length() == 0)
			throw new RunException(Message.fmt(
				"startapp.nobrowser", url));

		return startBrowser(browsername, url);
	}

	/**
	* Converts a dotted script name into the path of its Java source file
	* under the given datastore.
	*/
	public static String getScriptFileName (String scriptName, String datastore)
	{
		StringBuffer buff = new StringBuffer (scriptName);

		int n = scriptName.length ();
		char fs = System.getProperty ("file.separator").charAt (0);
		for (int i = 0; i < n; i++)
			{
			// Dots become the file separator, e.g. "a.b.C" under "ds" gives "ds/a/b/C.java" on
			// UNIX.
			if (buff.charAt (i) == '.')
				buff.setCharAt (i, fs);
			}
		return new File (datastore, buff.toString () + ".java").getPath ();
	}

	/**
	* Get the operating system version information. The varieties returned depend on
	* the OS platform.
	*/
	public static String getOperatingSystemVersion ()
	{
		return OperatingSystem.getVersion ();
	}

	public static void callScript(
		RationalTestScript caller, RationalTestScript callee, Object[] args, int iterationCount)
	{
		caller.callScript(callee, args, iterationCount);
	}
	
	private static boolean is64xJVM()
	{
	   // Reads the data-model system property; any value other than "64", including a missing
	   // property, counts as 32-bit.
	   return "64".equalsIgnoreCase(System.getProperty("sun.arch.data.model"));
	}
	
	private static String getPreloadString()
	{
		String currentPreload = OperatingSystem.getenv("LD_PRELOAD");
		boolean is64BitProcess = is64xJVM();
		
		/*
		** The linkage for LD_PRELOAD are as follows:
		**
		** 32 bit JVM: FT_INSTALL/libftevent.so
		** 64 bit JVM: FT_INSTALL/libx86_64/libftevent.so
		**
		*/
		String libFtEventPath = FtInstallOptions.getInstallDir();
		// A 64-bit JVM loads the library from the libx86_64 subfolder, e.g.
		// "<install>/libx86_64/libftevent.so"; otherwise it comes straight from the install
		// directory.
		if(is64BitProcess)
		{
			libFtEventPath += File.separator + LIBX86_64;
		}
		
		libFtEventPath += File.separator + "libftevent.so";

		/*
		** preserve pre-existing LD_PRELOADs
		*/
		String preloadString = libFtEventPath;
		if(currentPreload!=null)
		{
			if(currentPreload.indexOf("libftevent.so")==-1)
			{                
				// An existing LD_PRELOAD is kept and the event library appended after a colon,
				// e.g. "/a/lib.so" becomes "/a/lib.so:<install>/libftevent.so"; if any entry
				// already names libftevent.so, the existing value is dropped and only this
				// install's library is used.
				preloadString = currentPreload + ":" + preloadString;
			}
		}
		
		return preloadString;
	}
	
	private static String getBootstrapFullPath() {
	    return PluginUtilities.getEnablerInstallDir() + File.separator + RATIONAL_FT_BOOTSTRAP;
	}

}
