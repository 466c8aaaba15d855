/*
 * Collects string constants that name command-line options, their values and related settings,
 * grouped by the comments into object-library, script and datapool, build and log-format sets. The
 * class has no methods and no state, and other code refers only to the constant names, so the
 * string values are what must stay stable. Each field is a static final String set from a literal,
 * so Java copies the value into every class that reads it at compile time. A changed value
 * therefore reaches those classes only after they are recompiled.
 */
package com.bravoria.test.ft.application;

public class FtCommands {

   /**
    * Each value is the exact text an exact string match has to use, so spelling and case matter
    * more than the Java name.
    */
   static final public String DATASTORE = "datastore";
   static final public String STDOUT = "stdout";
	
   /**
    * Values need not follow the constant names: PROJECT_PATH is "projectpath" with no underscore,
    * while PROJECT_NAME keeps the underscore in "project_name".
    */
   static final public String PROJECT_NAME = "project_name";
   static final public String INSTALLDIR = "installdir";   
   static final public String PROJECT_PATH = "projectpath";   
   
   static final public String CLIENT_MAILSLOT = "mailslot";
   static final public String IDE_MAILSLOT = "idemailslot";
   static final public String IDE_TYPE = "idetype";

   static final public String SESSION_HOST = "session_host";
   static final public String SESSION_PORT = "session_port";
   static final public String SESSION_ID = "session_id";

   /**
    * The TM_ prefix exists only in the Java names; the values are the bare words "user",
    * "password" and "project".
    */
   static final public String TM_USER = "user";
   static final public String TM_PASSWORD = "password";
   static final public String TM_PROJECT = "project";

   static final public String LOG_BUILD = "build";
   static final public String LOG_FOLDER = "logfolder";
   static final public String LOG_NAME = "log";

   static final public String STARTIDE = "startide";
   static final public String ACTIVATE = "activate";

   static final public String CREATESCRIPT = "createscript";
   static final public String CREATEHELPERSUPER = "createhelpersuper";
   static final public String RECORDSCRIPT = "recordscript";
   static final public String OPENSCRIPT = "openscript";
   static final public String LINE = "line";
   static final public String OPENHELP = "openhelp";
   
   static final public String RECORD = "record";
   static final public String COMPILE = "compile";
   static final public String COMPILEALL = "compileall";
   static final public String RECOMPILEALL = "recompileall";
   static final public String PLAYBACK = "playback";
   
	/**
	 * Declared as public final static instead of static final public; the modifier order means the
	 * same, so these behave like every other constant here.
	 */
	public final static String USECUCUMBEROPTIONSCLI = "usecucumberoptionscli";
	public final static String CUCUMBEROPTIONSCLI = "cucumberoptionscli";
   
   static final public String DISPLAY = "display";
   static final public String EDIT = "edit";
   static final public String COMPARE = "compare";
   static final public String CREATE = "create";
   static final public String CREATEMAP = "createmap";
   static final public String MERGEMAP = "mergemap";
   static final public String COMBINEMAPS = "combinemaps";
   static final public String UPDATESCRIPTDEFS = "updatescriptdefs";
   static final public String HELPER = "helper";
   static final public String REGENHELPERS = "regenhelpers";
   /**
    * SCRIPT_ARGUMENTS maps to the short key "args", and the two reset keys differ only by the
    * trailing "all".
    */
   static final public String SCRIPT_ARGUMENTS = "args";
   static final public String RESET_OPTION = "reset";
   static final public String RESET_ALL_OPTIONS = "resetall";
   
   //objectlibrary
   static final public String ENABLE = "enable";
   /**
    * ENABLENAME and DISABLEALL are strings distinct from ENABLE's "enable", so an exact match on
    * "enable" does not cover them.
    */
   static final public String OBJECTLIBRARY = "objectlibrary";
   static final public String ENABLENAME = "enablename";
   static final public String DISABLEALL = "disableall";
   static final public String APPCONFIG = "appconfig";
   static final public String INSPECTOR = "inspector";
   static final public String INSERTAFTER = "insertafter";
   static final public String INSERTBEFORE = "insertbefore";
   static final public String CREATE_TESTOBJECT = "createtestobject";
   static final public String CREATE_VP = "createvp";
   static final public String INSERT_VP = "insertvp";
   static final public String INSERT_DATA = "insertdata";
   static final public String INSERT_SCRIPT_COMMAND = "insertscriptcommand";
   
   // add script or datapool command
   static final public String MAP = "map";
   static final public String FROM = "from";
   static final public String TO = "to";
   static final public String ORIGINAL = "original";
   static final public String DATAPOOL = "datapool";
   static final public String ITERATION_COUNT = "iterationcount";
   static final public String HELPERSUPER = "helpersuper";
   static final public String SCRIPT = "script";
   static final public String FROMMAP = "frommap";
   
   // build
   static final public String BASELINE = "baseline";
   static final public String CHECKOUT = "checkout";
   
   static final public String ADD_SCRIPT_TO_CC = "addscripttocc";
   static final public String ADD_DATASTORE_TO_CC = "adddatastoretocc";
   
   // setPlaybackLangauge
   static final public String LANGUAGE = "language";	

   // setPlaybackLogFormat
   static final public String LOG_FORMAT_DEFAULT = "Default";
   static final public String LOG_FORMAT_NONE    = "none";
   static final public String LOG_FORMAT_TEXT    = "text";
   static final public String LOG_FORMAT_HTML    = "html";
   static final public String LOG_FORMAT_TSS     = "TestManager";
   static final public String LOG_FORMAT_TPTP    = "TPTP";
   static final public String LOG_FORMAT_XML    = "xml";
   /**
    * Unlike the values above it, LOG_FORMAT_OPTION is a dotted option name and not a format value.
    */
   static final public String LOG_FORMAT_OPTION  = "rt.log_format";

   static final public String LOG_MAILSLOT  = "logmailslot";

   static final public String REMOTE_EXECUTION = "remoteexecution";
   static final public String WRITECONFIG = "writeconfig";
   static final public String UPDATE_PLUGINS = "updateplugins";
   static final public String START_PLUGINS = "startplugins";
   static final public String KEYWORD_RECORD = "kwrecord";
   static final public String OTHER_CONFIG_FILE = "configfile";
   static final public String EXEC_MODE = "execmode";
   static final public String RQM_MODE = "rqm";
   static final public String EXEC_MODE_ARGS = "execmodeargs";
   static final public String DOWNLOAD = "download";
   static final public String SIMPLESCRIPT = "simplescript";
   static final public String ENABLE_UNEXPECTEDWINDOW_HANDLE = "handleunexpectedwindows";
   
   static final public String ENABLE_DYNAMIC_FIND = "dynamicfind"; //Dynamic Find Related
   
   /**
    * VARIABLES is the short key "var" and VARIABLES_FILE is "varfile"; several entries below
    * switch to mixed-case values such as "scriptGen" and "dynEnable".
    */
   static final public String VARIABLES                 = "var";    
   static final public String VARIABLES_FILE            = "varfile";
   static final public String PLAYBACK_TYPE             = "playbacktype";
   static final public String SCRIPT_GEN                = "scriptGen";
   static final public String DYN_ENABLE_JAVA           ="dynEnable";
   static final public String SYSTEM_REPORT             ="systemReport";
   static final public String WEB_SERVER_START           ="webServerStart";
   static final public String CONVERT_ENCODING           ="convertEncoding";
   /**
    * CMDLINE_EXPORT_LOG is all lower case ("exportlog") while CMDLINE_EXPORT_REPORT is
    * "exportReport", so the pair follows no single case rule.
    */
   static final public String CMDLINE_EXPORT_LOG 		= "exportlog"; 		//Name of command line option for export log 
   static final public String CMDLINE_EXPORT_REPORT 	        = "exportReport";         //Name of command line option for report export 
   /**
    * This remote-execution key is "bg", a different string from REMOTE_EXECUTION's
    * "remoteexecution" further up.
    */
   static final public String CMDLINE_REMOTE_EXECUTION  = "bg"; 		//Name of command line option for remote execution without TSCON session
}
