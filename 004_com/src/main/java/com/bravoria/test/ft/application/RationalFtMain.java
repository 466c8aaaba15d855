package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.extensions.VSLoggerExtensionUtil;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.RqmAdapterExceptionUtil;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.ide.CreateDatastoreService;
import com.bravoria.test.ft.sys.GACUtility;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* <b>Description:</b> This class provides a unix-style command line interface to the following testing services:<br>
* - Recording a test script<br>
* - Compiling a test script<br>
* - Running a test script<br>
* - Enabling Java environments and configuring applications to test<br>
* - Comparing verification point results<br>
* - Displaying and editing files<br>
* - Starting an IDE<br>
* - Getting help<br>
*
* <p>The command line can be a list of commands.
* The commands are collected while the command line is parsed and are then performed.<br>
*
* <p><b>Usage:</b><br>
* java -jar &lt;jar&gt; &lt; command &gt;<br>
*<p>where <code>command</code> is one of the following:
* <p><code>-datastore &lt;directory&gt; [options] [-insertbefore N] [-insertafter N]
* -record &lt;scriptname&gt;</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to record a new script or insert into an existing script&gt;<br>
*
* <p><code>-datastore &lt;directory&gt; [options] -compile &lt;scriptname&gt;</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to compile a script&gt;<br>
*
* <p><code>-datastore &lt;directory&gt; [options] -compileall</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to compile all scripts in the datastore directory and subdirectories&gt;<br>
*
* <p><code>-datastore &lt;directory&gt; [options] -playback &lt;scriptname&gt; -stdout</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to display the test result and related information about playback on console&gt;<br>
*
* <p><code>-datastore &lt;directory&gt; [options] -playback &lt;scriptname&gt; [-args "&lt;arg1&gt;
* &lt;arg2&gt; ..."]</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to playback a script [with the specified args]&gt;<br>
*
* <p><code>-datastore &lt;directory&gt; [options] -baseline &lt;vpname&gt;
* -compare &lt;expected&gt; &lt;actual&gt;</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to compare an expected VP result to an actual VP result&gt;<br>
*
* <p><code>-enable [ALL | jredir]</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to enable all Java environments or the specified Java environment&gt;<br>
*
* <p><code>-appconfig [logical-name]</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; &lt;to configure the applications to test&gt;<br>
*
* <p><code>where <scriptname> uses Java package notation (e.g., 'x' or 'p.y') where options include:</code><br>
* &nbsp;<code>-&lt;option-name&gt;
* &lt;value&gt;</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; set the option to the value<br>
* &nbsp;<code>-reset
* &lt;option-name&gt;</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; reset the option to its default value<br>
* &nbsp;<code>-resetall</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; reset all options to their respective default values<br>
* &nbsp;<code>-? -help</code><br>
* &nbsp;&nbsp;&nbsp;&nbsp; print this help message<br>
*/
public class RationalFtMain {

  private static final String PDELAUNCH = "pdelaunch";
  private static final String DATASTORE  = "datastore";
  private static final String STDOUT = "stdout";
  private static final String PROJECT_PATH = "projectpath";
  private static final String CLIENT_MAILSLOT = "mailslot";
  private static final String IDE_MAILSLOT = "idemailslot";
  private static final String IDE_TYPE     = "idetype";
  private static final String SESSION_HOST = "session_host";
  private static final String SESSION_PORT = "session_port";
  private static final String SESSION_ID = "session_id";

  private static final String TM_USER = "user" ;
  private static final String TM_PASSWORD = "password" ;
  private static final String TM_PROJECT = "project" ;
  private static final String LOG_BUILD = "build" ;
  private static final String LOG_FOLDER = "logfolder" ;
  private static final String LOG_NAME = "log" ;

  private static final String STARTIDE     = "startide";

  private static final String ACTIVATE = "activate";
  private static final String CREATESCRIPT = "createscript";
  private static final String CREATEHELPERSUPER = "createhelpersuper";
  private static final String RECORDSCRIPT = "recordscript";
  private static final String OPENSCRIPT = "openscript";
  private static final String LINE = "line";
  private static final String OPENHELP = "openhelp";
  private static final String RECORD = "record";
  private static final String KEYWORD_RECORD = "kwrecord";
  private static final String COMPILE = "compile";
  private static final String COMPILEALL = "compileall";
  private static final String PLAYBACK = "playback";
  private static final String USECUCUMBEROPTIONSCLI = "usecucumberoptionscli";
  private static final String CUCUMBEROPTIONSCLI = "cucumberoptionscli";
  private static final String DISPLAY = "display";
  private static final String EDIT = "edit";
  private static final String COMPARE = "compare";
  private static final String CREATE = "create";
  private static final String CREATEMAP = "createmap";
  private static final String MERGEMAP = "mergemap";
  private static final String COMBINEMAPS = "combinemaps";
  private static final String UPDATESCRIPTDEFS = "updatescriptdefs";
  private static final String HELPER = "helper";
  private static final String REGENHELPERS = "regenhelpers";
  private static final String SCRIPT_ARGUMENTS = "args";


  private static final String RESET_OPTION = "reset";
  private static final String RESET_ALL_OPTIONS = "resetall";
  private static final String ENABLE = "enable";
  private static final String OBJECTLIBRARY = "objectlibrary";
  private static final String ENABLENAME = "enablename";
  private static final String DISABLEALL = "disableall";
  private static final String APPCONFIG = "appconfig";
  private static final String INSPECTOR = "inspector";
  private static final String INSERTAFTER = "insertafter";
  private static final String INSERTBEFORE = "insertbefore";
  private static final String CREATE_TESTOBJECT = "createtestobject";
  private static final String CREATE_VP = "createvp";
  private static final String MAP = "map";
  private static final String FROM = "from";
  private static final String TO = "to";
  private static final String ORIGINAL = "original";
  private static final String DATAPOOL = "datapool";
  private static final String ITERATION_COUNT      = "iterationcount";
  private static final String HELPERSUPER = "helpersuper";
  private static final String SCRIPT = "script";
  private static final String FROMMAP = "frommap";
  private static final String BASELINE = "baseline";
  private static final String CHECKOUT = "checkout";
  private static final String ADD_SCRIPT_TO_CC = "addscripttocc";
  private static final String ADD_DATASTORE_TO_CC = "adddatastoretocc";
  private static final String LANGUAGE = "language";
  private static final String WRITECONFIG = "writeconfig";
  private static final String OTHER_CONFIG_FILE = "configfile";
  private static final String SIMPLESCRIPT = "simplescript";
  private static final String EXEC_MODE = "execmode";
  private static final String EXEC_MODE_ARGS = "execmodeargs";
  private static final String VARIABLES = "var";
  private static final String VARIABLES_FILE = "varfile";
  private static final String ENABLE_UNEXPECTEDWINDOW_HANDLE = "handleunexpectedwindows";
  private static final String ENABLE_DYNAMIC_FIND = "dynamicfind";
  private static final String SYSTEM_REPORT = "systemReport";
  private static final String WEB_SERVER_START = "webServerStart";
  private static final String UPDATE_PLUGINS = "updateplugins";
  private static final String START_PLUGINS = "startplugins";
  private static final String INSERT_VP = "insertvp";
  private static final String INSERT_DATA = "insertdata";
  private static final String INSERT_SCRIPT_COMMAND = "insertscriptcommand";
  private static final String SCRIPT_GEN = "scriptGen";
  private static final String QUOTE="\"";
  private static final String CONVERT_ENCODING = "convertEncoding";
  private static final String CMDLINE_EXPORT_LOG = "exportlog";
  private static final String CMDLINE_EXPORT_REPORT = "exportReport";

  private static final String CMDLINE_REMOTE_EXECUTION = "bg";

  private static FtDebug debug = null;

  /**
   * The vector of commands to perform.
   */
  private Vector<Object> commands = new Vector<Object>();

  /**
   * The datastore for the files.
   */
  private static String datastore = null;

  private static String projectPath = null;

  /**
   * The specified language of the script.
   */
  private static String language = "";

  /**
   * The line numbers to insert into the script.
   */
  private int insertBefore = -1;

  /**
   * The shared map name.
   */
  private String sharedMapName = null;

  /**
   * The shared datapool name.
   */
  private String sharedDatapoolName = null;

  /**
   * The helper superclass name.
   */
  private String helperSuperclass = null;

  /**
   * The baseline file name.
   */
  private String baseline = null;

  /**
   * The script name.
   */
  private String script = null;

  /**
   * The from map name for merging
   */
  private String fromMap = null;

  /**
   * The to map name for merging
   */
  private String toMap = null;

  /**
   * The original map name for merging
   */
  private String originalMap = null;

  /**
   * Flag to indicate that the script defs should be updated for the maps
   * being combined.
   */
  private boolean updateScriptDefs = false;

  /**
   * This is the mailslot that we listen to.
   */
  private static String mailslotName = null;

  /**
   * This is the IDE client interface.
   */
  private static IRational_ide ideClient = null;
   /**
   * True if -writeconfig is called.
   */
  public boolean writeconfig = false;
  
  /**
   * If a kwrecord option is called
   */
  
  private boolean kwRecording = false;

  private static boolean kwPlayback = false;

  private String logType = null;
  private static String otherConfigFile = null;
  private Boolean isPlaybackToBeSet=Boolean.FALSE;

  /**
   * Command line parameters
   */
  private InternalCommandLineParam cliParam = new InternalCommandLineParam();

  /**
   * To store the -usecucumberoptionscli property boolean value
   */
  private static boolean prop_usecucumberoptionscli = false;
	/**
	 * To store the -cucumberoptionscli property value
	 */
	private static String prop_cucumberoptionscli = null;

	/**
	 * @return the prop_usecucumberoptionscli
	 */
	public static boolean getProp_usecucumberoptionscli() {
		return prop_usecucumberoptionscli;
	}

	/**
	 * @param prop_usecucumberoptionscli the prop_usecucumberoptionscli to set
	 */
	public static void setProp_usecucumberoptionscli(boolean prop_usecucumberoptionscli) {
		RationalFtMain.prop_usecucumberoptionscli = prop_usecucumberoptionscli;
	}

	/**
	 * @return the prop_cucumberoptionscli
	 */
	public static String getProp_cucumberoptionscli() {
		return prop_cucumberoptionscli;
	}

	/**
	 * @param prop_cucumberoptionscli the prop_cucumberoptionscli to set
	 */
	public static void setProp_cucumberoptionscli(String prop_cucumberoptionscli) {
		RationalFtMain.prop_cucumberoptionscli = prop_cucumberoptionscli;
	}

	/**
   * Runs the commands provided via the command line.
   *
   * @param args The command line arguments.
   **/
  public static void main(String[] args) {

    RationalFtMain rationalFt = null;
    rational_ft_impl rationalFtImpl = null;
    try{
      //performstatic initialization
      performStaticInitialization(args, true);

      if(debug == null)
        debug = new FtDebug("rational_ft");

      rationalFt = new RationalFtMain();
      rationalFt.cleanupEnvironment();
      rationalFt.parseArgs(args);

      // The playback object is created only after all args are parsed, because it reads the script
      // name, args and options from cliParam.
      if(rationalFt.isPlaybackToBeSet)
          rationalFt.initializeScriptPlayback();

      rationalFtImpl = new rational_ft_impl();
      rational_ft_impl.setIDEClient(ideClient);

      rationalFtImpl.initTheSession(datastore);

      // Default options are set after the session is started with the datastore.
      rationalFt.cliParam.initializeDefaultOptions();

      rationalFtImpl.setMailslotName(mailslotName);

      // to validate the provided datastore/project location
      rationalFt.validateDatastore();

      // to validate the provided log type value
      if (rationalFt.isPlaybackToBeSet)
      {
    	  // The log type is checked only for playback; for other commands an invalid
    	  // -rt.log_format value is kept but not used.
    	  if (rationalFt.isLogTypeValid() == false)
          {
        	  String msg = Message.fmt("rational_ft.no_option_value", rationalFt.getLogType(), "[Default,html,text,TPTP,xml,none]");
        	  throw new InvalidCommandLineException(msg);
          }
    	  else
    	  {
    		  rationalFt.setLogTypeOption();
    	  }
      }

      // A run with only -writeconfig skips the datastore version check and the session
      // termination; any other command, or a second command besides it, turns them on.
      if((!rationalFt.writeconfig || (rationalFt.writeconfig && rationalFt.getNumberofCommands() >  1 )) && null != datastore)
	  {
				DatastoreDefinition dd = DatastoreDefinition.get(datastore);
				if(null != dd) {
					DatastoreVersionChecker dvc = new DatastoreVersionChecker(
							rationalFt.new DsVersionMismatchHandler());
					// If the project version does not match, the session is ended and the JVM
					// exits with status 1 before any command runs.
					if (!dvc.checkProjectVersion(dd)) {
						rationalFtImpl.terminateTheSession();
						ExitVM.exit(rationalFt.cliParam, 1);
					}
					// .NET projects always get UTF-8 script encoding; an unknown option name is
					// ignored.
					if (dd.getProjectSubType().equals("NET")) {
						try {
							OptionManager.set("rt.script_encoding", "UTF-8");
						} catch (OptionNotFoundException e) {
            }
					}
				}
   	  }
        if(FontPreferences.exists()) {
        	FontPreferences font =FontPreferences.getFontPreferences();
	        if (font !=null){
	        	UiUtil.setFontAll(font.getName(),font.getStyle(), font.getSize());
	        }
 	    }
      if (FtDebug.DEBUG)
        rationalFt.dumpAll();



      // Run all the commands.
      rationalFt.run();

      // Do not terminate the JVM when a mailslot is given.
      if(mailslotName != null) {
      // Wait here forever.
      while(true) {
          try {
             // The loop sleeps again after an interrupt, so the thread never leaves this loop.
             Thread.sleep(Long.MAX_VALUE);
          } catch ( Exception e) {
          // If we get interrupted, keep going
          }
      }
      }

      // Announce that the last script is completed
	  if(!rationalFt.writeconfig || (rationalFt.writeconfig && rationalFt.getNumberofCommands() >  1 ))
           rationalFtImpl.terminateTheSession();

	  // Let the finalizer clean up what needs to be cleaned.
	  FunctionalTestFinalizer.INSTANCE.finalizeAll();

      ExitVM.exit(rationalFt.cliParam, 0);

    } catch(PrintHelpException e) {
      // Help is printed only if the instance exists; an exception thrown during static
      // initialization leaves rationalFt null.
      if(rationalFt != null)
        rationalFt.printHelp();
      // If rationalFt is still null at this point, rationalFt.cliParam throws a
      // NullPointerException.
      ExitVM.exit(rationalFt.cliParam, 1);
    } catch(InvalidCommandLineException e) {
      //rational_ft: Invalid command line: <message>
      if (FtDebug.DEBUG)
        if (debug!=null) debug.warning("rational_ft got InvalidCommandLineException "+e.getMessage());
      System.err.println(Message.fmt("rational_ft.invalid.commandline", e.getMessage()));
      ExitVM.exit(rationalFt.cliParam, 1);
    }catch(ScriptCompileException e) {
      //rational_ft:  <message>
      if (FtDebug.DEBUG)
        if (debug!=null) debug.warning("rational_ft got ScriptCompileException "+e.getMessage());
      System.err.println(Message.fmt("rational_ft.script.compile.failure", e.getMessage()));
      ExitVM.exit(rationalFt.cliParam, 1);
    }catch(ScriptPlaybackException e) {
      //rational_ft:  <message>
      if (FtDebug.DEBUG)
        if (debug!=null) debug.warning("rational_ft got ScriptPlaybackException "+e.getMessage());
      System.err.println(Message.fmt("rational_ft.script.playback.failure", e.getMessage()));
      ExitVM.exit(rationalFt.cliParam, 1);
    } catch(CommandLineProcessingException e) {
        if (FtDebug.DEBUG)
		  if (debug!=null) debug.warning("rational_ft got CommandLineProcessingException "+e.getMessage());
        System.err.println(e.getMessage());
        ExitVM.exit(rationalFt.cliParam, 1);
    } catch(Throwable e) {
	    try{
        if(debug == null)
          debug = new FtDebug("rational_ft");
        if(debug.getTraceLevel() >= 2) {
          debug.debug("rational_ft: " +e);
          debug.stackTrace( "rational_ft",  e, 2 );
        }
	    if (RqmAdapterExceptionUtil.getInstance() != null) {
				RqmAdapterExceptionUtil.getInstance().postException(null, e.getLocalizedMessage());
				RqmAdapterExceptionUtil.getInstance().stop();
			}
        System.err.println(Message.fmt("rational_ft.unhandled.exception",e));
	    }
	    finally {
	    	// Print the stack trace for debugging.
	    	e.printStackTrace();
	    	ExitVM.exit(rationalFt.cliParam, 1);
	    }

    }
  }

  /**
   * Reports a mismatch between the project version and the product version,
   * to the playback log if there is one.
   */
  private class DsVersionMismatchHandler implements DatastoreVersionChecker.IDatastoreMisMatchListener {
    @Override
    public void handleDSMismatch(int statusFlag) {
      // Bit 1 or bit 2 set means a major mismatch; with both clear only the minor-version warning
      // is written, and only when a playback log exists.
      if ((statusFlag & 1) == 0 && (statusFlag & 2) == 0) {
        String localizedMessage = Message.fmt("rational_ft.badminorversion");
        ILog log = RationalFtMain.this.getPlaybackLog();
        if (log != null) {
          ILogMessage message = log.createMessage(1, 9, Message.fmt("rational_ft.badversiontitle"));
          message.setProperty("additional_info", localizedMessage);
          log.write(message);
        }
      }
      else {
        String localizedMessage = Message.fmt("rational_ft.badmajorversion");
        String title = Message.fmt("rational_ft.badversiontitle");
        ILog log = RationalFtMain.this.getPlaybackLog();
        if (log != null) {
          ILogMessage message = log.createMessage(0, 9, title);
          message.setProperty("additional_info", localizedMessage);
          log.write(message);
        }
        // Without a log, tell the user in a dialog.
        else if (!RationalFtMain.this.isPlayback() && RationalFtMain.ideClient != null) {
          JOptionPane.showMessageDialog(null, localizedMessage, title, 0);
        }
      }
    }
  }

  /**
   * Performs the required static inits for rft.jar static functions to work.
   *
   * @param args the command line arguments
   * @param runningHeadlessEclipse set the to true when running rft.jar headless
   * @param isKeywordPlayback true for a keyword playback
   */
  public static void performStaticInitialization(String[] args, boolean runningHeadlessEclipse, boolean isKeywordPlayback) {
	  
	  kwPlayback = isKeywordPlayback;
	  
	  // Do the rest of the initialization.
	  performStaticInitialization(args, runningHeadlessEclipse);
  }


  /**
	   * Performs the required static inits for rft.jar static functions to work.
	   *
	   * @param args the command line arguments
	   * @param runningHeadlessEclipse set the to true when running rft.jar headless
	   */
	  public static void performStaticInitialization(String[] args, boolean runningHeadlessEclipse) {
		String installDir = JavaSystemUtilities.getInstallDir();
	    if (installDir != null)
	      setInstallDir(installDir);

	    UiUtil.setDefaultLookAndFeel();
  	  try {
  		// Any failure to update the plugin properties is ignored so that startup continues.
  		IvoryPluginProperties.updateProperties();
  	  } catch (Throwable t) {
  		// Ignore failures so that the startup continues.
	  }

      if(GACUtility.doesTestAssemblyNeedRegistration() && GACUtility.gACTestingAssembly()) {
        GACUtility.registerAssemblyName();
      }

  	  // This replaces any FtDebug made earlier, so tracing set up from here on uses the new
  	  // instance.
  	  debug = new FtDebug("rational_ft");

      //Dump parameters.
      if (FtDebug.DEBUG && debug.getTraceLevel() >= 3) {
        debug.verbose("In rational_ft.main()");
        debug.verbose("java.runtime.version: " + System.getProperty("java.runtime.version"));
        debug.verbose("java.vendor: " + System.getProperty("java.vendor"));
        debug.verbose("java.home: " + System.getProperty("java.home"));
        debug.verbose("java.class.path: " + System.getProperty("java.class.path"));
        // The value after -password is logged as "****"; the option name is matched ignoring case,
        // so "-Password" is masked too.
        for(int i = 0; i < args.length; i++) {
          // Keep the password out of the trace.
          boolean isPassword = i > 0 && ("-" + TM_PASSWORD).equalsIgnoreCase(args[i - 1]);
          debug.verbose("  arg[" + i + "]=" + (isPassword ? "****" : args[i]));
        }
      }

	    // Customization JARs are attached before the classpath JARs, so they come first in the
	    // loader's search order.
	    attachCustomizationJARs(TestContext.getClassLoader());

	    if (runningHeadlessEclipse)
	      attachCommandLineClassPathJars(TestContext.getClassLoader());
	  }
  /**
   * returns the playback log
   * @return the log of the first playback command, or null
   */
  private ILog getPlaybackLog()
  {
	  ILog log = null;
	  for (int i = 0; i < commands.size(); i++)
	  {
		  Object command = commands.elementAt(i);

		  if (command instanceof IScriptPlayback){

	            log = ((IScriptPlayback)command).getLog(true);
	            break;
		  }
	  }
	  return log;
  }

  /**
   * Check if it is playback
   */
  private boolean isPlayback() {
	if(cliParam.getScriptPlaybackId() != null)
    return true;

    return false;
  }

  /**
   * Sets the installdir used by rft.jar.  This will override some of the methods used
   * to find install dir.
   */
  private static void setInstallDir(String installDir) {
    if(installDir != null) {
      //if dir starts with quotes, remove quotes & final character from install dir
      if(installDir.startsWith("\"")) {
        installDir = installDir.substring(1);
        if(installDir.endsWith("\""))
          installDir = installDir.substring(0, installDir.length() - 1);
      }
      // An install dir that does not exist aborts startup with an InvalidCommandLineException.
      if ( (new File(installDir)).exists() )
        FtInstallOptions.setInstallDir(installDir);
      else {
        String msg = Message.fmt("rational_ft.installdir_not_found", FtSystemUtils.FT_INSTALL_ENV,  installDir);
        throw new InvalidCommandLineException(msg);
      }
    }
    else {
      String msg = Message.fmt("rational_ft.installdir_null", FtSystemUtils.FT_INSTALL_ENV);
      throw new InvalidCommandLineException( msg );
    }

  }

  /**
   * Attach .jar and .zip files in customization directory to given class loader
   * and load the native libraries found there.
   */
  private static void attachCustomizationJARs(FtClassLoader cl)
  {
	  if (FtDebug.DEBUG) debug.debug("attachCustomizationJARs: classLoader: " + cl);

	  // add Customization .Jars and .Zips to the classloader's class path
	  String customizationDir = null;
	  try{
		  customizationDir = OperatingSystem.getCustomizationDir();
	  }
	  catch(Throwable t){
		  debug.stackTrace("Error determining the customization directory ", t, 1);
	  }

	  if (customizationDir!=null)
      {
        	File customDir = new File( customizationDir );
        	if (customDir.exists()) {

	    		File customJARS[] = customDir.listFiles(new FileFilter() {
	    	    	public boolean accept(File file) {
	    	    		// Names are matched in lower case, so ".JAR" and ".So" count too; a .dll
	    	    		// is taken only if it is not a .NET assembly.
	    	    		String lname = ((file != null) ? file.getPath().toLowerCase() : null);
	    	            String name = ((file != null) ? file.getPath() : null);
	    	            boolean add = (lname != null) && (lname.endsWith(".jar") || lname.endsWith(".zip")
	    	              || (lname.endsWith(".dll") && !OperatingSystem.isDllNetAssembly(name))
	    	              || lname.endsWith(".so"));
	    	            // Every file is logged as added, including the ones this filter rejects.
	    	            debug.warning("File: " + name + " added to custom list");
	    	            return add;
	    	          }
	    	      });

	    		int length = (customJARS != null) ? customJARS.length : 0;
	    		for (int iFile = 0; iFile < length; iFile++){
                    // Archives go on the class loader's path; every other accepted file (.dll,
                    // .so) is loaded as a native library. Failures in either case are ignored one
                    // file at a time.
                    if(customJARS[iFile].getName().toLowerCase().endsWith(".jar") ||
                       customJARS[iFile].getName().toLowerCase().endsWith(".zip")){
                        try{
                            cl.append(customJARS[iFile].getPath());
	    		}
	    		catch (Exception e)
	    		{
	              }
	            }
                    else{
	          	    	try{
							System.load( customJARS[iFile].getPath() );
	          	    	}
	          	    	catch ( Throwable t )
						{
						};
	    }
	    	}
	      }
      }
  }

  private static void attachCommandLineClassPathJars(FtClassLoader cl) {
    String path = System.getProperty("java.class.path");
    if (path == null)
      return;

    //Get a list of the jars built into Ivory
    String[] filenames = JavaSystemUtilities.getCachedIvoryPlugins();
    // With no cached plugin list, no classpath entries are added at all.
    if (filenames == null || filenames.length == 0)
      return;
   File[] files = new File[filenames.length];
    for (int i = 0; i < files.length; i++)
      files[i] = new File(filenames[i]);

    //Now loop through the path and append each non-Ivory jar in the path
    StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
    while (tokenizer.hasMoreTokens()) {
      String pathElement = tokenizer.nextToken();
      if (!contains(files, pathElement)) {
        try {
          cl.append(pathElement);
        }
        catch (Exception e) {
        }
      }
    }
  }

  /**
   * Returns if the given array File objects contains a file with the given name.
   *
   * @param files the list of files to compare against
   * @param filename the name of the file looking for
   *
   * @return true if such a file is in the list, false if not
   */
  private static boolean contains(File[] files, String filename) {
    File f = new File(filename);
    for (int i = 0; i < files.length; i++) {
      // File.equals compares abstract paths, so a relative and an absolute path to the same JAR do
      // not match.
      if (f.equals(files[i]))
        return true;
    }
    return false;
  }

  /**
   * Parses the command line args.
   */
  private void parseArgs(String[] args) throws InvalidCommandLineException, PrintHelpException {
    boolean sawStartIde = false;
    String ideMailslotCmd = null;
    String ideTypeCmd = null;

    if (args.length == 0)
      throw new PrintHelpException();

    // Decode the passed arguments.
   	for (int i = 0; i < args.length; i++) {
		// Every argument is decoded before any option is looked at.
		args[i] = StringUtilities.getUnencodedString(args[i]);
   	}

    // Go through all the arguments.
    for (int i=0; i<args.length; i++) {
      if ( args[i].startsWith("-") ) {
        // Is an option.
        String option = args[i].substring(1).toLowerCase();

        //Print the help message for -? or -help.
        if (option.equals("?") || option.equals("help"))
          throw new PrintHelpException();
        //Added as part of PDE support
        else if(option.equals(PDELAUNCH))
        	continue;
        // Turn on automatic enablement and infest the given Java environment.
        else if(option.equalsIgnoreCase("dynEnable")) {
			OptionManager.set("rt.automatic_enablement", true);
			// This reads args[i+1] without a bounds check, so -dynEnable as the last argument
			// throws ArrayIndexOutOfBoundsException.
			commands.add(new InfestJava(args[i+1]));
			i++;
        }

        //Process RTW mode.
        else if (option.equals("rtwmode")) {
          commands.add(new RtwPlaybackService(cliParam));
          // The token after -rtwmode is skipped without being read.
          i++;
        }

        //Process the startide command.
        else if (option.equals(STARTIDE) ) {
          String ideType = null;
          i++;
          if (i < args.length)
            ideType = new String(args[i]);

          if (ideType == null) {
            //rational_ft: No IDE type given to -startide option.
            String msg = Message.fmt("rational_ft.no_idetype_to_start");
            throw new InvalidCommandLineException( msg );
          }
          else {
            commands.addElement(new StartIde(ideType));
            sawStartIde = true;
          }
        }
        else if (option.equals(ACTIVATE)) {
          commands.addElement(new Activate());
        }
        else if(option.equals(SIMPLESCRIPT)){

          i++;
          if (i < args.length){
            // -simplescript true turns the model off, because the value is negated.
            this.cliParam.setIsNotModel(!Boolean.parseBoolean(args[i]));
          }
        }
        else if(option.equals(ENABLE_UNEXPECTEDWINDOW_HANDLE)){
          	boolean enableOption = false;
           i++;
          if (i < args.length){
               enableOption = Boolean.parseBoolean(args[i]);
          }
               // If the value is missing, the option is set to false.
               OptionManager.set("rt.unexpected_window_playback_option", enableOption);
               debug.trace("Value set for enabling unexpected window handling is" + enableOption);
        }
        else if(option.equals(ENABLE_DYNAMIC_FIND)){
          	boolean enableOption = false;
           i++;
          if (i < args.length){

				String msg = Message.fmt("rational_ft.cmd_line.wrong.dynamicfind.option" , option);

				try{
					// Only "true" or "false", in any case, are accepted. If the value is missing,
					// dynamic find is disabled (0).
					if(!("true".equalsIgnoreCase(args[i]) || "false".equalsIgnoreCase(args[i])))
					{
						throw new InvalidCommandLineException(msg);

					}
						enableOption = Boolean.valueOf(args[i]);


					}
					catch (Exception ioe)
					{
						throw new InvalidCommandLineException(msg);
					}

          }
          if(enableOption){
          	cliParam.setDynamicFindEnabled(1);
          }
          else{
          	cliParam.setDynamicFindEnabled(0);
          }
               debug.trace("Value set for enabling dynamic find" + enableOption);
        }else if (option.equals(RECORDSCRIPT)) {
          if(!OperatingSystem.isWindows())
            throw new PrintHelpException();
          String filename = null;
          int j=i+1;
          if (j < args.length)
            filename = new String(args[j]);

          // The optional file name is taken only if it does not start with "-"; i moves forward
          // only when it is consumed. An empty string here would throw at charAt(0).
          if ((filename == null) || (filename.charAt(0) == '-') )
            commands.addElement(new RecordScript(null));
          else {
            commands.addElement(new RecordScript(filename));
            i = j;
          }
        }
        //Process the createscript command.
        else if ( option.equals(CREATESCRIPT) ) {
          commands.addElement(new CreateScript());
        }
        else if ( option.equals(OPENSCRIPT) ) {
          String filename = null;
          i++;
          if (i < args.length)
            filename = new String(args[i]);

          if (filename == null) {
            //rational_ft: No script to open given to -openscript option.
            String msg = Message.fmt("rational_ft.no_script_to_open");
            throw new InvalidCommandLineException( msg );
          }
          else
            commands.addElement(new OpenScript(filename));
        }
        
        else if (option.equals(VARIABLES))
        {
            i++;
            if (i < args.length)
            {
                cliParam.setExecutionVariables(args[i]);
            }
      }
        else if (option.equals(VARIABLES_FILE))
        {
	            i++;
	            if (i < args.length)
	            {
	            	cliParam.setExecutionVariablesFile(new File(args[i]));
	            }
	      }

        else if(option.equals(LINE)) {
          int line = 0;
          i++;
          if (i >= args.length) {
            String msg = Message.fmt("rational_ft.no_line_given");
            throw new InvalidCommandLineException( msg );
          }
          // A value that is not a number throws NumberFormatException, which is handled by the
          // generic Throwable handler in main rather than the invalid-command-line one.
          line = Integer.parseInt(args[i]);

          if (line <= 0) {
            String msg = Message.fmt("rational_ft.invalid_line");
            throw new InvalidCommandLineException( msg );
          }

          //Set the global line for the script commands.
          ScriptBase.setLine(line);
        }
        else if ( option.equals(OPENHELP) ) {
          String helpTopic = null;
          i++;
          if (i<args.length)
            helpTopic = new String(args[i]);

          if (helpTopic == null) {
            //rational_ft: No topic given to the <option> option.
            String msg = Message.fmt("rational_ft.no_help_topic", option);
            throw new InvalidCommandLineException( msg );
          }
          else
            commands.addElement(new OpenHelp(helpTopic));
        }
        else if (option.equals(LANGUAGE)) {
          // With no value after -language this throws an out-of-bounds exception.
          language = new String(args[++i]);
        }
        else if (option.equals(DATASTORE)){
          if(i == (args.length - 1))
          {
            String msg = Message.fmt("rational_ft.cmd_line.no_datastore", option);
            throw new InvalidCommandLineException(msg);
          }

          // -datastore may be given only once, because the field is static and checked for null.
          if(datastore != null){
            String msg = Message.fmt("rational_ft.too_many_datastores", option);
            throw new InvalidCommandLineException(msg);
          }
          datastore = new String(args[++i]);

          fixUpDatastore();

          cliParam.setProjectPath(datastore);

          System.setProperty("ft.datastore",datastore);
          // CheckDatastore is queued only if -startide came earlier on the command line.
          if (sawStartIde)
            commands.addElement(new CheckDatastore());

        }
        // Write the playback output to the console
        else if (option.equalsIgnoreCase(STDOUT))
        {
        	cliParam.setStdOutPlaybackOutput(true);
        }
        else if ( option.equals(RECORD) ) {
          if(!OperatingSystem.isWindows())
            throw new PrintHelpException();
          String scriptName = null;

          // With no name after -record, or a next token that starts with "-", the script named by
          // the latest ScriptBase command is used, e.g. "-compile a.b -record" records into a.b.
          if ((i == args.length-1) || args[i+1].startsWith("-")) {
            scriptName = getScriptNameFromLastCommand();
          }
          else{
            i++;
            scriptName = args[i];
          }

          if (scriptName == null) {
            //rational_ft: No script to record given to <option> option.
            String msg = Message.fmt("rational_ft.no_record_script", option);
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setScriptName(scriptName);
          // Start reporting exceptions to RQM while generating the script.
          if(cliParam.getScriptGen() != null)
          {
        	  RqmAdapterExceptionUtil.initialize(IAdapterCommon.PROCESS_TYPE.RFT_RECORDER);
        	  RqmAdapterExceptionUtil.getInstance().start();
          }
          // Both branches queue the same recorder; an insertion point above zero is reset to -1
          // once it is used, so a later -record appends unless it gets its own
          // -insertbefore/-insertafter.
          if(insertBefore <= 0)
        	  commands.addElement(ScriptRecordExtensionUtil.getTestScriptRecord(cliParam));
		  else {
			  commands.addElement(ScriptRecordExtensionUtil.getTestScriptRecord(cliParam));
			  insertBefore = -1;

		  }
          // This runs after the reset, so cliParam gets -1 whenever an insertion point was given
          // and used.
          cliParam.setInsertBefore(insertBefore);

        }
        else if ( option.equals(KEYWORD_RECORD) ) {
            if(!OperatingSystem.isWindows())
              throw new PrintHelpException();
            String kwName = null;
            String kwRmtDatastore = null;
            String kwFileName = null;
            String scriptName = null;

            // -kwrecord takes four positional values in order: keyword name, remote datastore,
            // keyword file and script. The first three are required, and only the script may fall
            // back to the last command.
            if ((i != args.length-1) && !args[i+1].startsWith("-")) {
              i++;
              kwName = args[i];
            }
            if (kwName == null) {
              //rational_ft: No keyword name given to <option> option.
              String msg = Message.fmt("rational_ft.no_keyword", option);
              throw new InvalidCommandLineException( msg );
            }
            if ((i != args.length-1) && !args[i+1].startsWith("-")){
        		i++;
        		kwRmtDatastore = args[i];
        	}
            if (kwRmtDatastore == null) {
                //rational_ft: No keyword name given to <option> option.
                String msg = Message.fmt("rational_ft.no_keyword", option);
                throw new InvalidCommandLineException( msg );
            }
            if ((i != args.length-1) && !args[i+1].startsWith("-")){
        		i++;
        		kwFileName = args[i];
        	}            
            if (kwFileName == null) {
                //rational_ft: No keyword name given to <option> option.
                String msg = Message.fmt("rational_ft.no_keyword", option);
                throw new InvalidCommandLineException( msg );
            }
            
            if ((i == args.length-1) || args[i+1].startsWith("-")) {
              scriptName = getScriptNameFromLastCommand();
            }
            else{
              i++;
              scriptName = args[i];
            }

            if (scriptName == null) {
              //rational_ft: No script to record given to <option> option.
              String msg = Message.fmt("rational_ft.kw.no_record_script", option);
              throw new InvalidCommandLineException( msg );
            }
            // The keyword recorder is queued after parsing ends, so values given after -kwrecord
            // still reach cliParam.
            kwRecording =  kwName!=null && scriptName!=null && kwRmtDatastore != null && kwFileName != null;
            cliParam.setKwName(kwName);
            cliParam.setKwRmtDatastore(kwRmtDatastore);
            cliParam.setKwFileName(kwFileName);
            cliParam.setScriptName(scriptName);
          }
        // Process the compileall command.
        else if ( option.equals(COMPILEALL) ) {
          cliParam.setScriptName(null);
          commands.addElement(new ScriptCompile(cliParam, true));
        }
        // Process the compile command.
        else if ( option.equals(COMPILE) ) {
          String scriptName = null;

          if ((i == args.length-1) || args[i+1].startsWith("-")){
            scriptName = getScriptNameFromLastCommand();
          }
          else{
            i++;
            scriptName = args[i];
          }

          if (scriptName == null) {
            //rational_ft: No script to compile given to <option> option.
            String msg = Message.fmt("rational_ft.no_compile_script", option);
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setScriptName(scriptName);

          commands.addElement(new ScriptCompile(cliParam, false));
        }
        else if (option.equalsIgnoreCase(USECUCUMBEROPTIONSCLI))
        {
        	setProp_usecucumberoptionscli(true);
        }
        else if (option.equalsIgnoreCase(CUCUMBEROPTIONSCLI))
        {
        	// The value is read without a bounds check.
        	setProp_cucumberoptionscli(args[i+1]);
        	i=i+1;
        }

        // Process the playback command.
        else if ( option.equals(PLAYBACK) ) {
          String scriptName = null;

          if ((i == args.length-1) || args[i+1].startsWith("-")) {
            scriptName = getScriptNameFromLastCommand();
          }
          else{
            i++;
            scriptName = args[i];
          }

          if (scriptName == null) {
            //rational_ft: No script to playback given for -playback option.
            String msg = Message.fmt("rational_ft.no_playback_script", option);
            throw new InvalidCommandLineException( msg );
          }
          // The playback command is not queued here; main queues it after parsing through
          // initializeScriptPlayback, so it runs after every command given on the command line.
          this.isPlaybackToBeSet=Boolean.TRUE;
          cliParam.setScriptName(scriptName);
          // "rftplayback" is only a default; a -playbacktype given before -playback keeps its
          // value.
          if(cliParam.getScriptPlaybackId() == null)
        	  cliParam.setScriptPlaybackId("rftplayback");
        }
        // Process the playbacktype command.
        else if ( option.equals("playbacktype") ) {
          if(i == (args.length - 1))
          {
            String msg = Message.fmt("rational_ft.cmd_line.no_plbk_type", option);
            throw new InvalidCommandLineException(msg);
          }

          // -playbacktype after -playback always fails here, because -playback has already set the
          // id.
          if(cliParam.getScriptPlaybackId() != null){
            String msg = Message.fmt("rational_ft.too_many_plbk_type", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          if (args[i] != null)
            cliParam.setScriptPlaybackId(new String(args[i]) );
        }
        // Process the ARGUMENTS command, with arguments if any.
        else if ( option.equals(SCRIPT_ARGUMENTS) ) {
          if(i == (args.length - 1))
          {
            String msg = Message.fmt("rational_ft.no_script_arguments", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          // Every remaining token is taken as a script argument, so -args must be the last option.
          // It fails unless a playback id was already set by an earlier -playback or
          // -playbacktype.
          if(!addArgumentsToPlayback(args, i))
          {
            String msg = Message.fmt("rational_ft.no_playback_for_script_arguments", option);
            throw new InvalidCommandLineException(msg);
          }

          // Ate all the args so we're done.
          i = args.length -1;
        }
        // Process the project path option.
        else if ( option.equalsIgnoreCase(PROJECT_PATH) )
        {
          if ((i == args.length-1) || args[i+1].startsWith("-")) {
            String msg = Message.fmt("rational_ft.project_path.no_path_specified", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          projectPath = args[i];

          fixUpProjectPath();

          cliParam.setAssociateProjectPath(projectPath);
        }
        else if ( option.equalsIgnoreCase(OTHER_CONFIG_FILE) )
        {
          if ((i == args.length-1) || args[i+1].startsWith("-")) {
            String msg = Message.fmt("rational_ft.configfile_not_specified", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          otherConfigFile = args[i];
          boolean flag = false;
          // -configfile is accepted only after -playback or -playbacktype has set a playback id,
          // and the named file must exist.
          if(isPlayback())
        	  flag = true;
          if(flag == false)
          {
        	  String msg = Message.fmt("rational_ft.playback_not_specified", option);
        	  throw new InvalidCommandLineException(msg);
          }
          if(new File(otherConfigFile).exists() == false)
          {
        	  String msg = Message.fmt("rational_ft.configfile_not_found", otherConfigFile);
        	  throw new InvalidCommandLineException(msg);
          }
        	  
        }
        // Process the enable command.
        else if ( option.equals(ENABLE) ) {
          String enablerArg = null;
          // The optional value is taken only if it does not start with "-".
          if ((i != args.length-1) && !args[i+1].startsWith("-")) { // there is an optional arg
            i++;
            enablerArg = args[i];
          }
          commands.addElement(new Enabler(enablerArg, false));
        }
        // Process the object library command.
        else if ( option.equals(OBJECTLIBRARY) ) {
          commands.addElement(new ObjectLibTool(false));
        }
        // Process the enablename command.
        else if ( option.equals(ENABLENAME) ) {
          String enableName = null;
          if(i == (args.length-1)){
            String msg = Message.fmt("rational_ft.no_enablename_filename", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          enableName = args[i];

          commands.addElement(new EnableName(enableName));
        }
        // Process the disableall command.
        else if ( option.equals(DISABLEALL) ) {
          // We use the Enabler class to do the work here.
          commands.addElement(new Enabler("DISABLE_ALL", false));
        }
        // Process the appconfig command.
        else if ( option.equals(APPCONFIG) ) {
          String appConfigArg = null;
          if ((i != args.length-1) && !args[i+1].startsWith("-")) {// there is an optional arg
            i++;
            appConfigArg = args[i];
          }
          commands.addElement(new AppConfigTool(appConfigArg, false));
        }
        // Process the inspector command.
        else if ( option.equals(INSPECTOR) ) {
          commands.addElement(new InspectorTool());
        }
        // Process the display command.
        else if ( option.equals(DISPLAY) ) {
          String filename = null;

          if(i == (args.length-1)){
            //rational_ft: No filename given to <option> option.
            String msg = Message.fmt("rational_ft.no_display_filename", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          filename = args[i];

          // DisplayFile captures the datastore and script as parsed so far, so -datastore and
          // -script must come earlier.
          commands.addElement(new DisplayFile(datastore,
                                              filename,
                                              false,
                                              null, script, true));
        }
        // Process the edit command.
        else if ( option.equals(EDIT) ) {
          String filename = null;

          if(i == (args.length-1)){
            //rational_ft: No filename given to <option> option.
            String msg = Message.fmt("rational_ft.no_edit_filename", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          filename = args[i];

          commands.addElement(new DisplayFile(datastore,
                                              filename,
                                              true,
                                              null, script, true));
        }
        // Process the compare command.
        else if ( option.equals(COMPARE) ) {
          String left = null;
          String right = null;

          // An empty next argument throws at charAt(0).
          if ((i ==  args.length-1) || (args[i+1].charAt(0) == '-')){
            //rational_ft: No filename is given to <option> option.
            throw new InvalidCommandLineException( Message.fmt("rational_ft.missing_compare_filename", option));
          }
          i++;
          left = args[i];

          if ((i ==  args.length-1) || (args[i+1].charAt(0) == '-')){
            //rational_ft: No filename is given to <option> option.
            throw new InvalidCommandLineException( Message.fmt("rational_ft.missing_compare_filename", option));
          }
          i++;
          right = args[i];

          // The JSON is created before the compare, and both get the baseline set so far, so
          // -baseline must come before -compare.
          commands.addElement( new VpJsonCreate(
                  datastore,
                  baseline,
                  left,
                  right,
                  true
          ));//To create *.json

          commands.addElement(new CompareFiles(
              datastore,
              baseline,
              left,
              right,
              true));
        }
        // Process the baseline command.
        else if ( option.equals(BASELINE) ) {
          if(i == (args.length-1)){
            //rational_ft: No baseline given to -baseline option.
            String msg = Message.fmt("rational_ft.no_baseline_filename", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          baseline = args[i];
        }
        // Process the create command.
        else if ( option.equals(CREATE) ) {
          String scriptName = null;

          i++;
          if (i<args.length) {
            scriptName = args[i];
          }

          if (scriptName == null) {
            //rational_ft: No script to create given to -create option.
            String msg = Message.fmt("rational_ft.no_script_to_create", option);
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setScriptName(scriptName);
          cliParam.setSharedMapFileName(sharedMapName);
          cliParam.setSharedDatapoolFileName(sharedDatapoolName);
          cliParam.setHelperSuperClassName(helperSuperclass);
          commands.addElement(new ScriptCreate(cliParam));
        }
        // Process the create map command.
        else if ( option.equalsIgnoreCase(CREATEMAP) ) {
          String mapFileName = null;

          if((i ==  args.length-1) || args[i+1].startsWith("-")) {
            // rational_ft: Map file name must be specified for option -createmap.
            String msg = Message.fmt("rational_ft.no_map_filename");
            throw new InvalidCommandLineException(msg);
          }
          i++;
          mapFileName = args[i];
          commands.addElement(new MapCreate(datastore, mapFileName, sharedMapName, true));
        }
        else if ( option.equalsIgnoreCase(MERGEMAP) ) {
          // -from and -to (and the optional -original) must come before -mergemap, because their
          // values are read right here.
          if (fromMap == null) {
            // rational_ft: A from map must be specified for option -mergemap.
            throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_source", option));
          }
          if (toMap == null) {
            // rational_ft: A to map must be specified for option -mergemap.
            throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_target", option));
          }
          commands.addElement(
                  new MapMerge(datastore, sharedMapName, fromMap, toMap, originalMap));
        }
        else if ( option.equalsIgnoreCase(COMBINEMAPS) ) {
          // The target map comes from an earlier -map or -frommap, and -updatescriptdefs must also
          // come before -combinemaps to take effect.
          if (sharedMapName == null) {
            // rational_ft: The combining map must be specified for option -combinemaps.
            throw new InvalidCommandLineException(Message.fmt("rational_ft.no_combine_target_map", option));
          }

          // The number of maps is not known, so accumulate the list
          // in a Vector until the next option
          Vector<String> sourceArgs = new Vector<String>(24);

          // Every following token up to the next one that starts with "-" is taken as a source
          // map. Setting i to index-1 leaves the loop's i++ to land on that option.
          i++;
          int index = i;
          while (index < args.length) {
            String arg = args[index];

            // don't consume any args that start with a '-'
            if (arg.startsWith("-")) {
              i = index-1;
              break;
            }
            sourceArgs.addElement(arg);
            index++;
            i++;
          }

          int len = sourceArgs.size();
          String[] source = new String[len];
          for (int index1 = 0; index1 < len; index1++) {
            source[index1] = sourceArgs.elementAt(index1);
          }

          commands.addElement(
                  new MapCombine(datastore, sharedMapName, source, updateScriptDefs));
        }
        // Process the helper command.
        else if ( option.equals(HELPER) ) {
          String scriptName = null;

          i++;
          if (i<args.length)
            scriptName = args[i];

          if (scriptName == null) {
            //rational_ft: No script to generate helper methods for given to -helper option.
            String msg = Message.fmt("rational_ft.no_script_to_gen_helper", option);
            throw new InvalidCommandLineException( msg );
          }

          cliParam.setScriptName(scriptName);
          commands.addElement(new ScriptHelper(cliParam));
        }
        // Process the regenhelpers command.
        else if ( option.equalsIgnoreCase(REGENHELPERS) ) {
          commands.addElement(new ScriptHelper());
        }
        // Process the createhelpersuper command.
        else if ( option.equals(CREATEHELPERSUPER) ) {
          String className = null;

          i++;
          if (i<args.length) {
            className = args[i];
          }

          if (className == null) {
            //rational_ft: No superclass name given to -createhelpersuper option.
            String msg = Message.fmt("rational_ft.no_superclass_to_create", option);
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setHelperSuperClassName(className);
          cliParam.setScriptLanguage(getLanguageArg(args));
          commands.addElement(new ScriptHelperSuper(cliParam));

        }
        // Process the server mailslot name.
        else if(option.equals(CLIENT_MAILSLOT)) {
          if(i == (args.length-1)){
            //rational_ft: No server mailslot name given to -mailslot option.
            String msg = Message.fmt("rational_ft.no_server_mailslot_name", option);
            throw new InvalidCommandLineException(msg);
          }
          mailslotName = new String(args[++i]);
        }
        // Process the IDE server mailslot name.
        else if(option.equals(IDE_MAILSLOT)) {
          if(i == (args.length-1)){
            //rational_ft: No IDE server mailslot name given to -idemailslot option.
            String msg = Message.fmt("rational_ft.no_ide_server_mailslot_name", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          ideMailslotCmd = args[i];
        }
        // Process the IDE type name.
        else if(option.equals(IDE_TYPE)) {
          if(i == (args.length-1)){
            //rational_ft: No IDE type given to -idetype option.
            String msg = Message.fmt("rational_ft.no_ide_server_type", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          ideTypeCmd = args[i];
          System.setProperty("ft.idetype", ideTypeCmd);
          if(FtDebug.DEBUG)
            debug.debug("setting ide type property, ft.idetype=" + ideTypeCmd);
        }
        //Test Manager Session Host
        else if (option.equals(SESSION_HOST)) {
            i++;
            if (i >= args.length) {
              String msg = Message.fmt("rational_ft.no_session_host");
              throw new InvalidCommandLineException( msg );
            }
            cliParam.setTestManagerSessionHost( args[i] );
        }
        //Test Manager Session Port
        else if (option.equals(SESSION_PORT)) {
            i++;
            if (i >= args.length) {
              String msg = Message.fmt("rational_ft.no_session_port");
              throw new InvalidCommandLineException( msg );
            }
            cliParam.setTestManagerSessionPort( Integer.parseInt( args[i] ) );       	
        }
        //Test Manager Session Id
        else if (option.equals(SESSION_ID)) {
            i++;
            if (i >= args.length) {
              String msg = Message.fmt("rational_ft.no_session_id");
              throw new InvalidCommandLineException( msg );
            }
            cliParam.setTestManagerSessionId( Integer.parseInt( args[i] ) );
        }
        //Test Manager User Name
        else if (option.equals(TM_USER)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_user_name", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setTestManagerUserName( args[++i] );
        }
        //Test Manager Password
        else if (option.equals(TM_PASSWORD)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_user_password", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setTestManagerPassword( args[++i] );
        }
        //Test Manager Project Name
        else if (option.equals(TM_PROJECT)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_project", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setTestManagerProject( args[++i] );
        }
        //Test Manager Log Build Name
        else if (option.equals(LOG_BUILD)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_build", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setTestManagerLogBuild( args[++i] );
        }
        //Test Manager Log Folder
        else if (option.equals(LOG_FOLDER)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_folder", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setTestManagerLogFolder( args[++i] );
        }
        //Test Manager Log Name
        else if (option.equals(LOG_NAME)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.log.no_log_name", option );
            throw new InvalidCommandLineException( msg );
          }
          cliParam.setLogName( args[++i] );
        }
        // Process the reset command
        else if (option.equals(RESET_OPTION)) {
          if (i == (args.length-1))
          {
            String msg = Message.fmt( "rational_ft.no_reset_option", option );
            throw new InvalidCommandLineException( msg );
          }
          Option opt = new Option();
          opt.reset(args[++i]);
          commands.addElement(opt);
        }
        // Process the resetAll command
        else if (option.equals(RESET_ALL_OPTIONS)) {
          Option opt = new Option();
          opt.resetAll();
          commands.addElement(opt);
        }
        // Process the updatescriptdefs command
        else if (option.equalsIgnoreCase(UPDATESCRIPTDEFS)) {
          try {
            i++;
            // parseBoolean gives false for any text other than "true"; only a missing value
            // reaches the catch.
            this.updateScriptDefs =
                    Boolean.parseBoolean(args[i]);
          }
          catch ( Throwable e ) {
            // rational_ft: No boolean value specified for option -updatescriptdefs
            throw new
                    InvalidCommandLineException(Message.fmt("rational_ft.updatescriptdefs.no_bool_value_specified",
                            option));
          }
        }
        // Process the map options
        else if (option.equalsIgnoreCase(MAP) || option.equalsIgnoreCase(FROMMAP)) {
          if (i ==  args.length-1){
            // rational_ft: Map name must be specified for option -map.
            String msg = Message.fmt("rational_ft.map.no_map_name", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          sharedMapName = args[i];
        }
        // Process the datapool option
        else if (option.equalsIgnoreCase(DATAPOOL)) {
          if (i ==  args.length-1){
            // rational_ft: Datapool name must be specified for option -datapool.
            String msg = Message.fmt("rational_ft.create_script.no_datapool_name", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          sharedDatapoolName = args[i];
        }
        // Process the datapool iteration count option
        else if (option.equalsIgnoreCase(ITERATION_COUNT)) {
          if (i == args.length-1){
            // rational_ft: The Datapool iteration count must be specified for option -iterationcount.
            String msg = Message.fmt("rational_ft.playback.no_iteration_count", option);
            throw new InvalidCommandLineException(msg);
          }
          int count = 0;

          i++;
          // "all"/"dp_all" map to -1 and text that does not parse maps to -2, so anything below -1
          // is rejected: an unparsable value, or a number such as -5.
          if ((count = getInt(args[i])) < -1)
          {
            String msg = Message.fmt("rational_ft.playback.invalid_iteration_count",
                        option, args[i]);
            throw new InvalidCommandLineException(msg);
          }

          cliParam.setScriptIterationCount(new Integer(count));
        }
        // Process the helper superclass option
        else if (option.equalsIgnoreCase(HELPERSUPER)) {
          if (i ==  args.length-1) {
            // rational_ft: Helper super class name must be specified for option -helpersuper.
            String msg = Message.fmt("rational_ft.create_script.no_helper_superclass_name", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          helperSuperclass = args[i];
        }
        // Process the merge map options.
        else if (option.equals(TO) || option.equals(FROM) || option.equals(ORIGINAL)) {
          if (i ==  args.length-1){
            // rational_ft: A Map name must be specified for option -mergemap.
            String msg = Message.fmt("rational_ft.map.no_map_name", option);
            throw new InvalidCommandLineException(msg);
          }

          if (option.equals(TO))
            toMap = args[++i];
          else if (option.equals(FROM))
            fromMap = args[++i];
          else
            originalMap = args[++i];
        }
        // Process the script option
        else if (option.equals(SCRIPT)) {
          if (i ==  args.length-1){
            // rational_ft: A script name must be specified for option -script.
            String msg = Message.fmt("rational_ft.map.no_script_name");
            throw new InvalidCommandLineException(msg);
          }
          script = args[++i];
        }

        // Process the line option
        else if (option.equalsIgnoreCase(INSERTBEFORE) ||
            option.equalsIgnoreCase(INSERTAFTER)) {
          if(i == args.length - 1){
            //rational_ft: No line numbers to insert before given to -insert option.
            String msg = Message.fmt("rational_ft.insert.no_line_number", option);
            throw new InvalidCommandLineException(msg);
          }
          try{
            i++;
            // -insertafter N becomes insertBefore N+1, e.g. "-insertafter 10" inserts before line
            // 11. A value that does not parse as an int gives the invalid-line-number error.
            insertBefore = Integer.parseInt(args[i]);
            if(option.equalsIgnoreCase(INSERTAFTER))
              insertBefore++;
          }
          catch(Throwable t){
           //rational_ft: Invalid line number "x" given to the -insert option.
            String msg = Message.fmt("rational_ft.insert.invalid_line_number", option, args[i]);
            throw new InvalidCommandLineException(msg);
          }
          cliParam.setInsertBefore(insertBefore);
        }
        // Add a createtestobject command
        else if(option.equals(CREATE_TESTOBJECT)) {
          String scriptName = null;


          if(i == args.length - 1){
            //rational_ft: No script name given to the option.
            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          scriptName = args[i];

          commands.addElement(new CreateTestObject(scriptName, -1, cliParam));
        }
        // Add a createvp command
        else if(option.equalsIgnoreCase(CREATE_VP)) {
          String scriptName = null;


          if(i == args.length - 1){
            //rational_ft: No script name given to the option.
            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          scriptName = args[i];

          commands.addElement(new CreateVP(scriptName, -1, cliParam));
        }
        // Process the insertvp, insertdata and insertscriptcommand options
        else if(option.equalsIgnoreCase(INSERT_VP) || option.equalsIgnoreCase(INSERT_DATA)
          || option.equalsIgnoreCase(INSERT_SCRIPT_COMMAND)) {
          String scriptName = null;

          // No script name given, so use the last script operated on.
          if((i ==  args.length-1) || args[i+1].startsWith("-")){
            scriptName = getScriptNameFromLastCommand();
          }
          else{
            i++;
            scriptName = args[i];
          }
          if (scriptName == null) {
            //rational_ft: No script to do <option> given.
            String msg = Message.fmt("rational_ft.no_insert_script", option);
            throw new InvalidCommandLineException( msg );
          }

          // The insert commands need a positive insertion point from an earlier
          // -insertbefore/-insertafter, so that option must come first on the command line.
          if (insertBefore <= 0) {
            //rational_ft: Insertion point must be specified before option -insertdata.
            String msg = Message.fmt("rational_ft.no_insertion_point", option, INSERTBEFORE, INSERTAFTER);
            throw new InvalidCommandLineException(msg);
          }
          cliParam.setScriptName(scriptName);
          if (option.equalsIgnoreCase(INSERT_DATA))
            commands.addElement(new DatapoolDriver(scriptName,
                                         insertBefore, cliParam, null));
          else if (option.equalsIgnoreCase(INSERT_VP)) {
           commands.addElement(new ScriptInsertVP(
                                         scriptName, insertBefore, cliParam));
          }
          else {
            commands.addElement(new ScriptInsertCommand(
                                        scriptName, insertBefore, cliParam));
          }
        }
        else if (option.equalsIgnoreCase(ADD_SCRIPT_TO_CC)) {
          i++;
          // This reads the next argument without a bounds check.
          String scriptName = args[i];
          ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine(datastore, scriptName, BaseCMCmdLine.ADD_TO_CC);
          scriptCMCmdLine.setReserved(true);
          commands.addElement(scriptCMCmdLine);
        }
        else if(option.equalsIgnoreCase(ADD_DATASTORE_TO_CC)) {
          commands.addElement(new DatastoreCMCmdLine(datastore, BaseCMCmdLine.ADD_TO_CC));
        }
        else if(option.equalsIgnoreCase(UPDATE_PLUGINS)) {
          commands.addElement( new UpdatePluginsCmdLine() );
        }
        else if(option.equalsIgnoreCase(START_PLUGINS)) {
            commands.addElement( new StartPluginsCmdLine() );
        }
        else if (option.equalsIgnoreCase(CHECKOUT)) {
          i++;
          String scriptName = args[i];
          ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine(datastore, scriptName, CHECKOUT);
          scriptCMCmdLine.setReserved(false);
          commands.addElement(scriptCMCmdLine);
        }
        else if(option.equalsIgnoreCase(WRITECONFIG)){
          if(OperatingSystem.isWindows())
            {
        	  if(i == args.length -1){
        		  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_executable_name","writeconfig"));
        	  }
            // The config writer is put at the front of the queue so it runs before every other
            // command, whatever their order on the command line.
            commands.insertElementAt(new WriteConfig(args[++i]), 0);
            writeconfig = true;
        }
            else
            {
              throw new PrintHelpException();
            }
        }
        // Write the ARM enablement to the configuration file.
        else if (option.equalsIgnoreCase("armenable")){
			int j = i+1;

			// This reads the next argument without a bounds check; any value other than true or
			// false is rejected.
			if(args[j].equalsIgnoreCase("true"))
			{
				writeArmEnable(true);
			}
			else if (args[j].equalsIgnoreCase("false"))
			{
				writeArmEnable(false);
			}
			else
			{
				String msg = "ARM_enablement_no_option_value";
				throw new InvalidCommandLineException(msg);
			}
			i = j;
        }
        else if (option.equalsIgnoreCase(EXEC_MODE)) {
          if(i == args.length - 1){
            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          cliParam.setLauncherMode(args[i]);
        }

        else if (option.equalsIgnoreCase(EXEC_MODE_ARGS)) {
          if(i == args.length - 1){
            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          cliParam.setLauncherModeArgs(args[i]);
        }
        // rt.log_format command line option passed for Html/TPTP/Text/TM etc.
        else if (option.equalsIgnoreCase("rt.log_format"))
        {
          if ((i ==  args.length-1)) {
            String msg = Message.fmt("rational_ft.no_option_value", args[i]);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          String temp  = args[i] ;

          if (temp == null || temp.startsWith("-")){
            String msg = Message.fmt("rational_ft.no_option_value", temp, "[Default,html,text,TPTP,xml,none]");
            throw new InvalidCommandLineException(msg);
          }else
            logType = temp ;
        }

        else if (option.equalsIgnoreCase(SCRIPT_GEN))
        {
          if ((i ==  args.length-1))
          {
            String msg = Message.fmt("rational_ft.record_no_scriptgen", option);
            throw new InvalidCommandLineException(msg);
          }
          i++;
          cliParam.setScriptGen(args[i]);
        }

		//To support -systemReport commandline option
		else if (option.equalsIgnoreCase(SYSTEM_REPORT))
		{
			commands.addElement(new SystemReport());
		}

        // Start web server to receive log data
        else if (option.equalsIgnoreCase(WEB_SERVER_START))
        {
          // Not made while parsing: the server must read rt.webserverport after the datastore's options are loaded.
          commands.addElement((ICmdLineObject) () -> WebServer.getInstance().enable());
		}

		/* To support -convertEncoding commandline option.
		 * It takes the project path and the source file encoding, e.g.
		 *  -convertEncoding <project path> Windows-31J
		 * */
		else if (option.equalsIgnoreCase(CONVERT_ENCODING)) {
			// Two values must follow, e.g. "-convertEncoding C:\\Project1 Windows-31J". The two
			// ++i read them left to right.
			if (i == args.length - 1 || args.length <= i + 2) {
				String msg = "convertEncoding option must be followed by the complete project path and source file encoding. For e.g. \n"
						+ "java -jar " + FtSystemUtils.FT_JAR
						+ " -convertEncoding C:\\Project1" + " Windows-31J";
				throw new InvalidCommandLineException(msg);
			}
			commands.addElement(new EncodingConverter(args[++i],args[++i])
			);
		}
		else if (option.equals(CMDLINE_EXPORT_LOG)) {
		          if ((i ==  args.length-1)) {
		            String msg = Message.fmt("rational_ft.cmd_line.no_datastore", option);
		            throw new InvalidCommandLineException(msg);
		          }
		            cliParam.setExportLog(args[++i]);

		      }

		 //To export the report during execution of the script
		else if (option.equalsIgnoreCase(CMDLINE_EXPORT_REPORT) ) {
			if ((i ==  args.length-1)) {
				String msg = Message.fmt("rational_ft.cmd_line.no_datastore", option);
				throw new InvalidCommandLineException(msg);
			}
			cliParam.setExportReport(args[++i]);
		}

		else if (option.equalsIgnoreCase(CMDLINE_REMOTE_EXECUTION) ) {
			cliParam.setRemoteExecutionWithTscon(true);
		}

        // All other options are set to the value that follows.
        else {
          // Any unknown "-name value" pair is queued as an option setting, so a misspelled option
          // name ends up here instead of failing.
          if (i == args.length-1) {
            String msg = Message.fmt("rational_ft.no_option_value", args[i]);
            throw new InvalidCommandLineException( msg );
          }
          String value = args[++i];
          commands.addElement(new Option(option, value));
        }
      }
      else if (!addArgumentToPlayback(args[i])) {
          //rational_ft: %1 is an unrecognized command line option.
          String msg = Message.fmt("rational_ft.no_playback_for_naked_script_argument", args[i]);
          throw new InvalidCommandLineException( msg );
      }
    }
    // An IDE client is connected only when -idetype was given without -startide. A playback keeps
    // that IDE open on exit.
    if(!sawStartIde && ideTypeCmd != null) {
      //Without starting the IDE, connect to the given or an open IDE.
      if(ideMailslotCmd != null) {
        boolean closeIDEOnExit = true;

        // If this playback, don't close ide.
        if(isPlayback())
          closeIDEOnExit = false;

        ideClient = new rational_ide_client(ideMailslotCmd, ideTypeCmd, closeIDEOnExit);
      }
      else
        ideClient = grabOntoRandomIde(ideTypeCmd);
    }

    if(kwRecording) {
    	if (insertBefore <= 0) {
            commands.addElement(ScriptRecordExtensionUtil.getKeywordScriptRecord(cliParam));
    	}
    	else {
    		commands.addElement(ScriptRecordExtensionUtil.getKeywordScriptRecord(cliParam));
		    insertBefore = -1;
		}
    }
  }

  /**
   * Check if the datastore exists, if not, create one for the given location
   */
  private void validateDatastore() {
    String datastore = cliParam.getProjectPath();
    // A datastore path that does not exist is registered as a new datastore; only a failed
    // registration aborts the run.
    if (datastore != null && !new File(datastore).exists())
    {
      // XML output formatting is switched on before the new datastore is registered.
      new Option("rt.format_xml_output", "true").run();
      // The folder name is the text after the last separator; with no separator, lastIndexOf gives
      // -1 and the whole path is used as the name.
      String datastoreName = datastore.substring(datastore.lastIndexOf(File.separator)+1);
      CreateDatastoreService cds = new CreateDatastoreService(null,null);
      boolean ret = cds.register(datastore, datastoreName, false, true);
      debug.debug("Provided datastore doesn't exists, created the new datastore on the provided location -> " +  datastore);
      if (ret == false)
      {
        String savedDatastore = new String(datastore);
        // Only the local copy is cleared here; the static datastore field and the path in cliParam
        // keep their values.
        datastore = null;
        String msg = Message.fmt("rational_ft.datastore_not_found", DATASTORE, savedDatastore);
        if (RqmAdapterExceptionUtil.getInstance() != null) {
          RqmAdapterExceptionUtil.getInstance().postException(null, msg);
          RqmAdapterExceptionUtil.getInstance().stop();
        }
        throw new InvalidCommandLineException(msg);
      }
    }
  }

  /**
   * Pre-processes the args for the language option.
   */
  private String getLanguageArg(String[] args) {
    // The language is looked up once and kept in a static field; with no -language it defaults to
    // "java".
    if(language.equals("")) {
      for(int i = 0; i < args.length; i++) {
        if (args[i].startsWith("-")) {
          String option = args[i].substring(1).toLowerCase();
          if(option.equals(LANGUAGE)) {
            language = new String(args[++i]);
            break;
          }
        }
      }
      if(language.equals(""))
        language = "java";
    }
    return language;
  }

  /**
   * Some of the command line options require us to connect to an IDE.  Since we really don't
   * have a handle to an IDE, we need to connect to one that is already open.<br>
   * <br>
   * If two different IDEs are open for the given type, one is randomly chosen.<br>
   *
   * @param ideType The type of IDE to grab onto
   * @return the IDE client
   */
  private static rational_ide_client grabOntoRandomIde(String ideType) {
    try {
        TestContext.Reference[] tcRefs = TestContext.getTestContexts();
        int numContexts = tcRefs.length;
        String mailslot;

        // grab onto the first non-current IDE client we can find of type ideType
        for(int i = 0; i < numContexts; i++) {
          try {
				if (!tcRefs[i].isCurrentContext()) {
					mailslot = tcRefs[i].getMailslotName();
					// This is a prefix match, so the type "x" also matches a mailslot named
					// "xy...".
					if (mailslot.startsWith(ideType))
						return new rational_ide_client(mailslot, ideType);
				}
			} catch (Throwable e) {
          }
  	  }
      return null;
    }
    catch (RationalTestException e) {
    }

    return null;
  }

  /**
   * Runs the commands provided in the command line arguments.
   */
  private void run() throws RationalTestException {
    for(int i = 0; i < commands.size(); i++) {
        // Commands run in the order they were queued; the first one that throws stops the rest.
        ICmdLineObject obj = (ICmdLineObject)commands.elementAt(i);
         obj.run();
    }
  }

  /**
   * Convert a String to int, "all" will be -1, "dp_all" will be -1.
   * exception will be -2
   */
  private int getInt(String arg)
  {
    int result;
    if ("all".equalsIgnoreCase(arg) || "dp_all".equalsIgnoreCase(arg))
      return -1;

    // -2 marks input that did not parse; the caller rejects any value below -1.
    result = -2;
    try {
      result = Integer.parseInt(arg);
    }
    catch (Throwable t) {
      //Ignore.
    }

    return result;
  }

  /**
   * Sets argument for playback
   */
  private boolean addArgumentToPlayback(String arg)
  {
    if(cliParam.getScriptPlaybackId() != null)
    {
        cliParam.addScriptArg(arg);
      return true;
    }
     return false;
  }

  /**
   * Sets arguments for playback
   */
  private boolean addArgumentsToPlayback(String[] args, int index)
          throws InvalidCommandLineException
  {
    //Plop all the remaining arguments in.
    for(; index < args.length; index++)
    {
      if(!addArgumentToPlayback(args[index]))
        return false;
      }
    return true;
  }

  /**
   * Initializes the script playback object to run the given play back type.
   */
  private void initializeScriptPlayback() {

    IScriptPlayback playback= ScriptPlaybackExtensionUtil.getScriptPlayback(cliParam);

    commands.addElement(playback);
    // Test Manager mode is turned on only when a host, a port other than 0 and an id other than 0
    // were all given.
    if (cliParam.getTestManagerSessionHost() != null
    		&& cliParam.getTestManagerSessionPort() != 0
    		&& cliParam.getTestManagerSessionId() != 0) {
        OptionManager.notifyRunFromTestManager();
    }

  }

  /**
   * @return
   * Returns the last command as a ScriptBase.
   */
  private ScriptBase getLastCommand() {
    // The newest ScriptBase wins, e.g. "-create a -create b" gives b.
    for(int i = commands.size() - 1; i >= 0; i--) {
      Object obj = commands.elementAt(i);
      if(obj instanceof ScriptBase)
        return (ScriptBase)obj;
    }
    return null;
  }

  /**
   * @return
   * Returns the name of the last script command used on the command line, if it exists.
   */
  private String getScriptNameFromLastCommand() {
    ScriptBase command = getLastCommand();
    return command != null ? command.getScript() : null;
  }

  /**
   * Prints a usage message.
   */
  private void printHelp() {

    String usage = "Usage:"
    + (OperatingSystem.isWindows() ? (" java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] [-insertbefore N] [-insertafter N] -record <scriptname>\n"
    +"        <to record a new script or insert into an existing script>\n   or ") : "")

    + " java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] -compile <scriptname>\n"
    + "        <to compile a script>\n"
    + " java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] -compileall \n"
    + "        <to compile all scripts in the datastore directory and subdirectories>\n"
    + "   or  java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] -playback <scriptname> -stdout\n"
    + "        <to display the test result and related information about playback on console>\n"
    + "   or  java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] -playback <scriptname> [-args \"<args>\"]\n"
    + "        <to playback a script [with specified args]>\n"
    + "   or  java -jar " + FtSystemUtils.FT_JAR + " -datastore <directory> [options] -baseline <vpname> -compare <expected> <actual>\n"
    + "        <to compare an expected VP result to an actual VP result>\n"
    + "   or  java -jar " + FtSystemUtils.FT_JAR + " -enable [ALL | jredir]\n"
    + "        <to enable all Java environments or specified Java environment>\n"
    + "   or  java -jar " + FtSystemUtils.FT_JAR + " -appconfig [logical-name]\n"
    + "        <to configure the applications to test>\n"
    + (OperatingSystem.isWindows() ? ("   or java -jar "  + FtSystemUtils.FT_JAR + " -datastore <directory> [options] [-insertbefore N] "
  +"[-insertafter N] -kwrecord <keyword-name> <RMT Datastore> <keyword-filename> <script-name>\n") : "")

    + (OperatingSystem.isWindows() ? ("   or  java -jar " + FtSystemUtils.FT_JAR
    + " -writeconfig [executable-including-path]\n        <to write a .NET config file to enable testing for version 1.0 .NET Framework applications>\n") : "")
    + "where <scriptname> uses Java package notation (e.g., 'x' or 'p.y')\n"
    + "where options include:\n"
    + "    -<option-name> <value>\n           set the option to the value\n"
    + "    -reset <option-name>\n           reset the option to its default value\n"
    + "    -resetall\n           reset all options to their respective default values\n"
    + "    -? -help\n           print this help message";

    System.out.println(usage);
  }

  /**
   * Used for dumping everything; this will only be used if debugging is on.
   */
  private void dumpAll() {
    dumpActions();
  }

  /**
   * Used to see what actions we are going do.
   */
  private void dumpActions() {
    debug.verbose("actions to perform:");
    for(int i = 0; i < commands.size(); i++)
    {
      String cmdLineArg = commands.elementAt(i).toString();
      debug.verbose("   " + cmdLineArg);
    }
  }

  /**
   * Thrown when no arguments are given or the -?/-help option is found;
   * the help message is then printed.
   */
  private static class PrintHelpException extends RationalTestException {
    private static final long serialVersionUID = 0L;
    public PrintHelpException() {}
  }

  public int getNumberofCommands()
  {
    return commands.size();
  }

  /**
   * Removes the path entries that contain a j9vm directory from the path variable
   * and removes MOZILLA_FIVE_HOME from the environment.
   */
  private void cleanupEnvironment() {
	 String path = OperatingSystem.getenv("PATH");
	 if(path != null){
		String pathSep = System.getProperty("path.separator");
		String temp = path;
		String newPath = null;
		int index = -1;
		// Each entry that has a j9vm subdirectory is dropped; the last entry, after the final
		// separator, is always kept unchecked.
		while((index = temp.indexOf(pathSep)) != -1) {
			String pathPart = temp.substring(0, index);
			temp = temp.substring(index + 1);
			File dirpath = new File(pathPart,"j9vm");
			if( !dirpath.exists()){
				newPath = newPath != null ? (newPath + pathSep + pathPart) : pathPart;

			}
		}
		// With no separator in the PATH at all, the single entry is kept as it is.
		newPath = newPath != null ? (newPath + pathSep + temp) : temp;
		OperatingSystem.setenv("path", newPath);
	 }
	 else
		 debug.debug("ERROR: cleanupEnvironment: The path is null");

      debug.warning("Cleaning up MOZILLA_FIVE_HOME");
      // MOZILLA_FIVE_HOME is always removed, whether PATH was found or not.
      OperatingSystem.unsetenv("MOZILLA_FIVE_HOME");

  }

  /**
   * It is used to get the path for test wizard executable file.
   */
  public static String getVbNetCommandLine() {
    String installDir = FtInstallOptions.getInstallDir();
    return getVbNetCommandLine(installDir);
  }

  /**
   * It is used to get the path for test wizard executable file.
   */
  public static String getVbNetCommandLine(String installDir) {
    String rft_exe = FtSystemUtils.FTW_EXE;
    // A separator is appended only if it is missing, so both "C:\\x" and "C:\\x\\" give the same
    // path.
    if(!installDir.endsWith(java.io.File.separator))
    	installDir +=java.io.File.separator;
    String cmdLine = installDir+rft_exe;
    return cmdLine;
  }

  public static boolean isKwPlayback() {
	  return kwPlayback;
  }


  private boolean isLogTypeValid()
  {
	  boolean isLogTypeValid = true;

	  // No log type (null) counts as valid, so the default format is kept.
	  if (logType != null) {

		  if (logType.equalsIgnoreCase("html")){
			  isLogTypeValid = true;
		  }else
			  if (logType.equalsIgnoreCase("TPTP")){
			      isLogTypeValid = true;
			  }else
				  if (logType.equalsIgnoreCase("text")){
				     isLogTypeValid = true;
				  }else
					  if (logType.equalsIgnoreCase("TestManager")){
  					     isLogTypeValid = true;
  					  }else
  						  if (logType.equalsIgnoreCase("none")){
  	  					     isLogTypeValid = true;
					  }else if (VSLoggerExtensionUtil.getVSLogger().isLogExtensionTypeValid((logType)))
					  {
							 isLogTypeValid = true;
					  }
					  else
					  {
						  isLogTypeValid = false; 
					  }
	  }


	  return isLogTypeValid;
  }

  public String getLogType()
  {
	  return logType;
  }

  private void setLogTypeOption() {
	  // The log format option is set only when a non-empty type was given.
	  if (logType != null && !logType.equals("")) {
		  new Option("rt.log_format", logType).run();
	  }
  }

  private void writeArmEnable(boolean flag)
  {
		String filepath = JavaSystemUtilities.getInstallDir() + File.separatorChar +"RFTArmEnable.config";

		try
		{
			// The file is overwritten each time. A missing install dir or a write failure is only
			// traced.
			FileOutputStream test = new FileOutputStream(filepath, false);

			if(flag)
				test.write("Arm Enable :true".getBytes());
			else
				test.write("Arm Enable :false".getBytes());

			test.close();
		}catch(FileNotFoundException fxe)
		{
			if (FtDebug.DEBUG)
				debug.debug("RationalFtMain:writeArmEnable(): RFTArmEnable.config file not found.");
		}
		catch(IOException ioex)
		{
			if (FtDebug.DEBUG)
				debug.debug("RationalFtMain:writeArmEnable(): I/O exception for RFTArmEnable.config file.");
		}

  }



  public static String getOtherConfigFileName()
  {
	  return otherConfigFile;
  }

  public static void setOtherConfigFileName(String configFileName)
  {
	  otherConfigFile = configFileName;
  }

  private void fixUpDatastore() {
    datastore = removeQuotes(datastore);
  }

  private void fixUpProjectPath() {
    projectPath = removeQuotes(projectPath);
  }

 private String removeQuotes(String path)
 {
  //if double quotes exist in the path, they are removed
  if (path != null && path.indexOf(QUOTE) >= 0)
  {
    // Every double quote is removed, not only the ones at the ends.
    path = path.replaceAll(QUOTE, "");
    if (FtDebug.DEBUG)
      debug.debug("New path After removing double quotes " + path);
  }
  return path;
 }

}
