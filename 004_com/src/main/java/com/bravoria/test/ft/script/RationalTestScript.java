package com.bravoria.test.ft.script;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.script.internal.RtwVariableManager;
import com.ibm.rational.test.ft.script.internal.VariablesManager;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.ManualModeError;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestManualModeError;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.application.RTWWPlayback;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.IScreen;
import com.bravoria.test.ft.object.interfaces.IWindow;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.OperatingSystemMirror;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.SystemClipboard;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.ITSSScriptCountProvider;
import com.bravoria.test.ft.sys.ApplicationNotRespondingException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.ScriptSupportUtil;
import com.bravoria.test.ft.util.StartAppInfo;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.VpUtil;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;

public abstract class RationalTestScript extends SubitemFactory implements
		IObjectManagerEventListener, RationalTestScriptConstants {
	private static final String OTS_ACCEPT_LICENSE = "acceptLicense";
	public static final TestObject ANY = null;
	public static final Object[] DEFAULT_ARGS = new Object[0];
	private static FtDebug debug = new FtDebug("RationalTestScript");
	private static ObjectMapCollection objectMaps = new ObjectMapCollection();
	private static String currentJVM = null;
	private static String currentBrowser = null;
	private String scriptName = null;
	private String mapName = null;
	private ObjectMap objectMap = null;
	private IScriptDefinition scriptDefinition = null;
	private static IOperatingSystem operatingSystem = null;
	private static final Class<FtVerificationPoint> vpClass = FtVerificationPoint.class;
	private static ScriptIterationCountCache scriptIterationCountCache = new ScriptIterationCountCache();
	private int scriptIterationCount = 0;
	private int dpIterationCount = 0;
	private boolean isInited = false;
	private String methodName = "testMain";
	private RationalTestScript caller = null;
	private Object[] args = DEFAULT_ARGS;
	private static RationalTestScript topScript = null;
	static ArmManage armMag = ArmManage.getInstance();

	// for simplified scripting
	private Resource visualScriptRes = null;
	private int simplifiedScriptLine = 0;
	private EList testElements = null;
	private ISimplifiedTestScriptAction simplifiedAction = null;
	private IVariablesManager variablesManager = null; // Script variables

	private String execVars = null; // Variables through CLI
	private File execVarsFile = null; // Variables through variable file
	private String execMode;
	private String logName = null;
	private int totalTOCreations = 0;
	private int totalTOUnregisters = 0;
	private static boolean remoteExecutionWithTscon;
	private static final String CMDLINE = "cmdline";
	private static final String TSCON_BATCH_FILE = "tscon.bat";
	private static final String FUNCTIONAL_TESTER = "FunctionalTester";
	private static final String BIN = "bin";

	public void resetTOCreationUnregisterCounts() {
		totalTOCreations = 0;
		totalTOUnregisters = 0;
	}

	public void updateTOCreationCount(int count) {
		totalTOCreations += count;
	}

	public void updateTOUnregisterCount(int count) {
		totalTOUnregisters += count;
	}

	public static float getVersion() {
		return 1.1f;
	}

	protected void setScriptName(String scriptName) {
		// The name can be set only once, because the definition and map name are derived from it.
		if (this.scriptName != null)
			throw new RationalTestError(
					Message.fmt("rationaltestscript.setname_again"));
		this.scriptName = scriptName;
		String datastore = OptionManager.getString("rt.datastore");

		scriptDefinition = ScriptDefinition.load(ScriptDefinition.getFile(
				datastore, scriptName));
		if (scriptDefinition == null) {
			throw new RationalTestError(Message.fmt(
					"rationaltestscript.scriptdef_is_null", scriptName));
		}

		mapName = scriptDefinition.getMapName();
	}

	/**
	 * Get the name of this script.
	 * 
	 * @return Return the name of this script.
	 */
	public String getScriptName() {
		return (scriptName);
	}

	/**
	 * @return Returns the log_name.
	 */
	public String getLogName() {
		return logName;
	}

	public IScriptDefinition getScriptDefinition() {
		return scriptDefinition;
	}

	public boolean isMainScript() {
		if (caller == null)
			return true;
		else
			return false;
	}

	public RationalTestScript getScriptCaller() {
		return caller;
	}

	public Object[] getScriptArgs() {
		return args;
	}

	public static RationalTestScript getTopScript() {
		return topScript;
	}

	public static String getTopScriptName() {
		if (topScript == null) {
			return null;
		} else {
			return topScript.scriptName;
		}
	}

	/**
	 * Get the current line number of the top (most recently called) script.
	 * 
	 * @return Returns the current line number of the top (most recently called)
	 *         script.
	 */
	public static int getTopScriptLineNumber() {
		if (topScript == null) {
			return 0;
		} else {
			return topScript.getLineNumber();
		}
	}

	/**
	 * Get the current project. The current project is the project of the
	 * current datastore.
	 * 
	 * @return The current <code>ITestProject</code>.
	 * @throws RationalTestException
	 *             If the project can't be found.
	 * @see ITestProject
	 * @see #getProjectByLocation
	 */
	public static ITestProject getCurrentProject() {
		return getProjectByLocation(rational_ft_impl.getDatastore());
	}

	/**
	 * Retrieve a project by name. <b>Note:</b> Not yet implemented. Please use
	 * {@link #getProjectByLocation(String) getProjectByLocation} instead.
	 * 
	 * @throws RationalTestException
	 *             Always thrown.
	 * @see ITestProject
	 * @see #getCurrentProject
	 * @see #getProjectByLocation
	 */
	public static ITestProject getProject(String name) {

		throw new RationalTestException(
				Message.fmt("script.get_project.not_yet_implemented",
						"getProject"));

	}

	/**
	 * Retrieve a project by the directory specified by projectDirectory
	 * parameter.
	 * 
	 * @param projectDirectory
	 *            the directory of the project
	 * @throws RationalTestException
	 *             Thrown if the project can't be found/accessed.
	 * @see ITestProject
	 * @see #getCurrentProject
	 */
	public static ITestProject getProjectByLocation(String projectDirectory) {
		ITestProject result = null;

		if (DatastoreDefinition.isValidDatastore(projectDirectory)) {
			result = DatastoreDefinition.get(projectDirectory);
		}
		if (result == null) {
			throw new RationalTestException(
					Message.fmt(
							"script.get_project.project_spec_invalid",
							projectDirectory));
		}

		return result;
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param scriptFullName
	 *            The full script name, as in
	 *            userscripts.pkg1.pkg2.jpkg2class1 for a class in the script
	 *            package userscripts.pkg1.pkg2. This method will call the main
	 *            method of the specified script.
	 * @see #callScript(String,Object[])
	 */
	protected Object callScript(String scriptFullName) {
		return callScript(scriptFullName, null, 0);
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param scriptFullName
	 *            The full script name, as in
	 *            userscripts.pkg1.pkg2.jpkg2class1 for a class in the script
	 *            package userscripts.pkg1.pkg2.
	 * @param args
	 *            An array of arguments which are passed directly to the called
	 *            script.
	 * @see #callScript(String)
	 */
	protected Object callScript(String scriptFullName, Object[] args) {
		return callScript(scriptFullName, args, 0);
	}

	private DatastoreDefinition getDatastore() {
		if (datastoreDef != null) {
			return datastoreDef;
		}
		String datastorePath = rational_ft_impl.getDatastore();
		datastoreDef = DatastoreDefinition.get(datastorePath);
		return datastoreDef;
	}

	private DatastoreDefinition datastoreDef = null;

	private static Regex regexpUpToParen = null;
	private static Regex regexpLine = null;
	private static final String lineSeparator;

	static {
		String upToParen = "^\\s*at\\s+([^\\t \\(]+?)\\s*\\((.*)";
		try {
			regexpUpToParen = new Regex(upToParen, true);
		} catch (RegexSyntaxException e) {
			debug.error("regex syntax exception 1: " + e);
		}

		try {
			regexpLine = new Regex("^\\s*at\\s+([^\\t \\(]+?)\\(", true);
		} catch (RegexSyntaxException e) {
			debug.error("regex exception 2: " + e);
		}
		lineSeparator = System.getProperty("line.separator");
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param scriptFullName
	 *            The full script name, as in
	 *            userscripts.pkg1.pkg2.jpkg2class1 for a class in the script
	 *            package userscripts.pkg1.pkg2.
	 * @param args
	 *            An array of arguments which are passed directly to the called
	 *            script.
	 * @param iterationCount
	 *            The number of times the script will be executed. 0 runs the
	 *            script once and -1 iterates over the whole datapool.
	 * @return the value returned by the called script, or null
	 */
	protected Object callScript(String scriptFullName, Object[] args,
			int iterationCount) {
		RationalTestScript script = null;

		try {

			try {

				Class<?> scriptClass = getDatastore().loadClass(scriptFullName);

				script = (RationalTestScript) FtReflection
						.invokeConstructorExt(scriptClass, null, null);
			} catch (ClassCastException e) {
				throw new RationalTestException(
						Message.fmt("rationaltestscript.callscript_class_cast",
								scriptFullName));
			}

			catch (Error e) {
				throw new RationalTestError(
						Message.fmt("rationaltestscript.callscript_error",
								scriptFullName, e));
			} catch (Throwable e) {
				throw new RationalTestException(
						Message.fmt("rationaltestscript.callscript_throwable",
								scriptFullName, e));
			}
		} catch (RuntimeException e) {
			// If the simplified scripting handler reports the exception as handled, the call
			// quietly returns null.
			if (!onCallScriptException(e))
				throw e;
		}

		if (script != null) {
			return callScript(script, args, iterationCount);
		}
		return null;
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param script
	 *            An instantiation of the script that will be called.
	 * @see #callScript(RationalTestScript, Object[])
	 */
	protected Object callScript(RationalTestScript script) {
		return callScript(script, null);
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param script
	 *            An instantiation of the script that will be called.
	 * @param args
	 *            An array of arguments which are passed directly to the called
	 *            script.
	 * @see #callScript(RationalTestScript)
	 */
	protected Object callScript(RationalTestScript script, Object[] args) {
		return callScript(script, args, 0);
	}

	/**
	 * Calls a script from another script.
	 * 
	 * @param script
	 *            An instantiation of the script that will be called.
	 * @param args
	 *            An array of arguments which are passed directly to the called
	 *            script.
	 * @param iterationCount
	 *            The number of times the script will be executed. 0 runs the
	 *            script once and -1 iterates over the whole datapool.
	 * @return return value
	 */
	protected Object callScript(RationalTestScript script, Object[] args,
			int iterationCount) {

		// The CLI Cucumber settings are cleared before every call, so a called script never
		// inherits Cucumber options from the command line. It uses its own annotation or plain
		// testMain.
		RationalFtMain.setProp_usecucumberoptionscli(false);
		RationalFtMain.setProp_cucumberoptionscli(null);

		try {
			Object returnValue = null;
			if (script == null) {
				throw new RationalTestException(
						Message.fmt("rationaltestscript.callscript_null_script"));
			}

			// The caller's script language is logged here, not the callee's.
			getLog().callScript(script.scriptName,
					scriptDefinition.getLanguage());

			returnValue = script.runMain(args, iterationCount);
			if (returnValue != null) {
				String str = Message.fmt("rationaltestscript.return_statement",
						script.getScriptName(), returnValue.toString());
				System.out.println(str);
			}
			return returnValue;
		} catch (RuntimeException e) {
			if (!onCallScriptException(e)) {
				throw e;
			}
		}
		return null;
	}

	private static class MethodInvocationInfo {
		private int line;
		private String method;

		MethodInvocationInfo(String method, int line) {
			this.method = method;
			this.line = line;
		}

		String getMethod() {
			return method;
		}

		int getLine() {
			return line;
		}
	}

	private static MethodInvocationInfo getMethodInfoFromStackTrace(
			String stackTrace, String className) {
		// This scans the stack trace for the first frame whose class.method starts with className
		// and extracts the method name and source line. For example, "at a.B.testMain(B.java:42)"
		// with className "a.B" yields testMain and 42.
		if (regexpUpToParen != null) {
			StringTokenizer lines = new StringTokenizer(stackTrace, "\r\n");
			String lineText;

			while (lines.hasMoreTokens()) {
				lineText = lines.nextToken();
				try {
					if (!regexpUpToParen.matches(lineText))
						continue;
					String packageClassMethod = regexpUpToParen.getMatch(1);
					// This is a prefix test, so a class whose name merely starts with className
					// also matches.
					if (!packageClassMethod.startsWith(className))
						continue;
					int ix = packageClassMethod.lastIndexOf('.');
					String method = "";
					if (ix != -1) {
						method = packageClassMethod.substring(ix + 1);
					}

					int line = 0;
					String afterParen = regexpUpToParen.getMatch(2);
					// The line number is the text between the first colon and the next ')'. Frames
					// without a colon, such as native methods, give line 0.
					int ixColon = afterParen.indexOf(':');
					if (ixColon != -1) {
						int ixParen = afterParen.indexOf(')', ixColon + 1);
						if (ixParen != -1) {
							String lineNumber = afterParen.substring(
									ixColon + 1, ixParen);
							line = Integer.parseInt(lineNumber);
						}
					}
					return new MethodInvocationInfo(method, line);

				} catch (Throwable t) {
				}
			} // while

		} // if (regexpUpToParen != null)

		if (FtDebug.DEBUG)
			debug.debug("can't find script " + className + " in stacktrace: "
					+ stackTrace);
		// The fallback keeps callers free of null checks: method "<unknown>" and line 0.
		return new MethodInvocationInfo("<unknown>", 0);
	}

	public static String trimStackTrace(String stackTrace) {
		if (regexpLine == null)
			return stackTrace;

		boolean b = OptionManager.getBoolean("rt.trim_stacktrace");

		if (!b)
			return stackTrace;

		{
			StringBuffer result = new StringBuffer(4096);
			StringTokenizer lines = new StringTokenizer(stackTrace,
					lineSeparator);
			String lineText;

			while (lines.hasMoreTokens()) {
				lineText = lines.nextToken();
				// Separator lines inserted between chained traces are kept even though they do not
				// look like frames.
				if (lineText.startsWith("\t---------")) {
					result.append(lineText);
					result.append("\n");
				}

				// Only lines matching "at ..." are kept. Header lines such as the exception
				// message and "Caused by" are dropped from the trimmed trace.
				if (regexpLine.matches(lineText)) {
					String pcm = regexpLine.getMatch(1);

					// skip frames of the tool's own internals
					if (pcm.startsWith("com.bravoria.test.ft.domain.java.JavaBeanProperties")
							|| pcm.startsWith("com.bravoria.test.ft.RationalTestException.fill")
							|| pcm.startsWith("Rational.Test.Ft.RationalTestException.Throwit")
							|| pcm.startsWith("com.bravoria.test.ft.application.")
							|| pcm.startsWith("com.bravoria.test.ft.domain.Channel")
							|| pcm.startsWith("Rational.Test.Ft.Domain.Channel")
							|| pcm.startsWith("com.bravoria.test.ft.domain.BaseChannel")
							|| pcm.startsWith("Rational.Test.Ft.Domain.BaseChannel")
							|| pcm.startsWith("com.bravoria.test.ft.domain.ThreadChannel")
							|| pcm.startsWith("Rational.Test.Ft.Domain.ThreadChannel")
							|| pcm.startsWith("com.bravoria.test.ft.object.manager.")
							|| pcm.startsWith("com.bravoria.test.ft.object.interfaces.TestObject.invokeProxy")
							|| pcm.startsWith("Rational.Test.Ft.Object.Interfaces.TestObject.InvokeProxy")
							|| pcm.startsWith("com.bravoria.test.ft.object.interfaces.GuiTestObject.invokeProxy")
							|| pcm.startsWith("Rational.Test.Ft.Object.Interfaces.GuiTestObject.InvokeProxy")
							|| pcm.startsWith("com.bravoria.test.ft.rational_ft.")
							|| pcm.startsWith("com.bravoria.test.ft.script.impl.")
							|| pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.runMain")
							|| pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.callScript")
							|| pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.onObjectNotFound")
							|| pcm.startsWith("com.bravoria.test.ft.vp.impl.")
							|| pcm.startsWith("com.bravoria.test.ft.exceptions.")
							|| pcm.startsWith("com.bravoria.test.ft.sys.")
							|| pcm.startsWith("Rational.Test.Ft.Sys.")
							|| pcm.startsWith("java.lang.reflect.")
							|| pcm.startsWith("System.Reflection.")
							|| pcm.startsWith("sun.reflect.")
							|| pcm.endsWith("Error.<init>")
							|| pcm.endsWith("Exception.<init>")
							|| pcm.endsWith("Throwable.<init>"))
						continue;
					else {
						result.append(lineText);
						result.append("\n");
					}
				}
			}

			return result.toString();
		}

	}

	public int getLineNumber() {
		return getLineNumber(getScriptName());
	}

	protected int getLineNumber(String className) {
		// The current line is found by creating a throwaway exception and searching its trace for
		// the script class. This costs a full stack capture on each call.
		String stackTrace = RationalTestException
				.stackTraceString(new Exception());
		MethodInvocationInfo mi = getMethodInfoFromStackTrace(stackTrace,
				className);
		return mi.getLine();
	}

	/**
	 * Runs the script. This calls {@link #testMain(Object[]) testMain(Object[])}
	 * . You should not generally need to call this method. It is intended for
	 * use by Rational Functional Tester.
	 * 
	 * @param args
	 *            A set of arguments passed to {@link #testMain(Object[])
	 *            testMain(Object[])}.
	 * @return Optionally returns an Object. The value is determined by the
	 *         implementation of {@link #testMain(Object[]) testMain(Object[])}.
	 */
	public Object runMain(Object[] args) {
		// When a datapool is attached, the default runs a single datapool iteration instead of a
		// plain single run.
		if (scriptDefinition.getDatasetName() != null) {
			return runMain(args, 1);
		} else
			return runMainInner(args);
	}

	/**
	 * Runs the script. This calls {@link #testMain(Object[]) testMain(Object[])}
	 * . You should not generally need to call this method. It is intended for
	 * use by Rational Functional Tester.
	 * 
	 * @param args
	 *            A set of arguments passed to {@link #testMain(Object[])
	 *            testMain(Object[])}.
	 * @param iterationCount
	 *            Number of iterations to run. 0 runs the script once and -1
	 *            iterates over the whole datapool.
	 * @param methodName
	 *            Name of method to invoke via reflection. The method must
	 *            return an Object and accept an array of Java Objects.
	 * @return Optionally returns an Object. The value is determined by the
	 *         implementation of {@link #testMain(Object[]) testMain(Object[])}.
	 */
	public Object runMain(Object[] args, int iterationCount, String methodName) {
		if (!methodName.equals(""))
			this.setMethodName(methodName);
		return runMain(args, iterationCount);
	}

	/*
	 * Runs the script with the parameters given on the command line.
	 */
	public Object runMain(ICommandLineParams cliParms) {
		if (cliParms == null) {
			return null;
		}

		// Keep the variables passed via CLI params
		this.execVars = cliParms.getExecutionVariables();
		this.execVarsFile = cliParms.getExecutionVariablesFile();
		this.execMode = cliParms.getLauncherMode();
		remoteExecutionWithTscon = cliParms
				.isRemoteExecutionWithTscon();

		Object[] args = cliParms.getScriptArgs();
		int iterationCount = cliParms.getScriptIterationCount();
		this.logName = cliParms.getLogName();
		return runMain(args, iterationCount);
	}

	/**
	 * Runs the script. This calls {@link #testMain(Object[]) testMain(Object[])}
	 * . You should not generally need to call this method. It is intended for
	 * use by Rational Functional Tester.
	 * 
	 * @param args
	 *            A set of arguments passed to {@link #testMain(Object[])
	 *            testMain(Object[])}.
	 * @param methodName
	 *            Name of method to invoke via reflection. The method must
	 *            return an Object and accept an array of Java Objects.
	 * @return Optionally returns an Object. The value is determined by the
	 *         implementation of {@link #testMain(Object[]) testMain(Object[])}.
	 */
	public Object runMain(Object[] args, String methodName) {
		if (!methodName.equals(""))
			this.setMethodName(methodName);
		return runMain(args);
	}

	/**
	 * Runs the script. This calls {@link #testMain(Object[]) testMain(Object[])}
	 * . You should not generally need to call this method. It is intended for
	 * use by Rational Functional Tester.
	 * 
	 * @param args
	 *            A set of arguments passed to {@link #testMain(Object[])
	 *            testMain(Object[])}.
	 * @param methodName
	 *            Name of method to invoke via reflection. The method must
	 *            return an Object and accept an array of Java Objects.
	 * @param datapool
	 *            The datapool to initialize. If this value is null, then no
	 *            datapool initialization occurs.
	 * @param iterator
	 *            The iterator to use with the datapool.
	 * @return Always returns null.
	 */
	public Object runMain(Object[] args, String methodName,
			Object datapool, Object iterator) {
		if (!methodName.equals(""))
			this.setMethodName(methodName);
		if (datapool != null)
			this.dpInitialization(datapool, iterator);
		runMainInner(args);
		return null;
	}

	/**
	 * Runs the script. This calls {@link #testMain(Object[]) testMain(Object[])}
	 * . You should not generally need to call this method. It is intended for
	 * use by Rational Functional Tester.
	 * 
	 * @param args
	 *            A set of arguments passed to {@link #testMain(Object[])
	 *            testMain(Object[])}.
	 * @param iterationCount
	 *            The number of times the script will be executed. 0 runs the
	 *            script once and -1 iterates over the whole datapool.
	 * @return Optionally returns an Object. The value is determined by the
	 *         implementation of {@link #testMain(Object[])}.
	 */
	public Object runMain(Object[] args, int iterationCount) {
		int iteration;
		Object lastResult = null;
		String datapoolName = scriptDefinition.getDatasetName();
		boolean hasDp = datapoolName != null;
		if (hasDp) {
			try {
				// The datapool is opened before the count is validated, so a bad count still
				// leaves the datapool initialized. The -1 passed here is a separate argument to
				// dpInitialization and is not the script iteration count.
				dpInitialization(new File(OptionManager
						.getString("rt.datastore"), datapoolName), -1,
						scriptDefinition.getDatapoolIteratorClassName());
				// Values below -1 are rejected only when a datapool is attached. Without one, any
				// negative count is silently treated as 0 further down.
				if (iterationCount < -1) {
					RationalTestException invalidIterCnt = new RationalTestException(
							Message.fmt("script.callscript.invalid_iteration_count",
									new Integer(iterationCount), scriptName));
					throw invalidIterCnt;

				}

			} catch (RationalTestException rte) {
				logExceptionOutsideMainScript(rte, false);
				throw rte;
			} catch (DatapoolException dpe) {
				logExceptionOutsideMainScript(dpe, false);
				throw dpe;
			}
		} else if (iterationCount < 0)
			iterationCount = 0;
		if (FtDebug.DEBUG) {
			debug.debug("RationalTestScript.runMain: iterationCount: "
					+ iterationCount);
		}
		// Iteration dispatch: 0 runs testMain once, -1 loops until the datapool reports done, and
		// any positive count runs exactly that many times. Without a datapool, negative counts
		// were already clamped to 0, so -1 only loops when a datapool exists.
		switch (iterationCount) {
		case 0:
			lastResult = runMainInner(args);
			break;
		case -1:
			while (!dpDone()) {
				lastResult = runMainInner(args);
				dpNext();
			}
			break;
		default:
			for (iteration = 0; iteration < iterationCount; iteration++) {
				lastResult = runMainInner(args);
				if (hasDp) {
					dpNext();
					// Running out of datapool rows before the last requested iteration is an
					// error. For example, with iterationCount 5 and a datapool of 3 rows, dpDone
					// becomes true after iteration index 2, and the message reports that iteration
					// 4 of 5 could not run (iteration + 2 = 4).
					if (dpDone() && iteration != iterationCount - 1) {
						RationalTestException iterFailed = new RationalTestException(
								Message.fmt("script.overiterated",
										new Integer(iteration + 2),
										new Integer(iterationCount)));
						logExceptionOutsideMainScript(iterFailed, false);
						throw iterFailed;
					}
				}
			}
		}

		// The datapool is terminated only on normal completion. An exception thrown from
		// runMainInner or by the over-iteration check skips this call.
		if (hasDp) {
			dpTermination(false);
		}

		return lastResult;
	}

	/**
	 * Test object counters are reset per run, so the creation and unregister totals logged in the
	 * finally block cover only this invocation.
	 */
	private Object runMainInner(Object[] args) {
		resetTOCreationUnregisterCounts();
		// A null args value is replaced with an empty array, so testMain always receives a
		// non-null Object[].
		if (args == null)
			args = DEFAULT_ARGS;

		initialize(args);
		if (isMainScript()) {
			armMag.setArmEnabled(armMag.getArmEnabled());
		}
		enableBackgroundExectionWithTscon();

		try {
			try {
				try {
					onInitialize();
					if (isMainScript()) {
						if (armMag.armActive()) {
							String[] names = { "", "" };
							String[] values = { "", "" };

							armMag.sendTopArmInfoStart(null, names, values,
									scriptName);

							if (FtDebug.DEBUG) {
								debug.debug("In runMainInner in sendTopArmInfoStart=="
										+ scriptName);
							}
						}
					}

					//Cucumber Script 

					RTSCucumber rtsCucumber = new RTSCucumber();
					FtClassLoader classLoaderRFT = DatastoreDefinition.get(rational_ft_impl.getDatastore()).getPlaybackClassLoader(rational_ft_impl.getDatastore());
					FTCucumberOptions rftCucumerOptionsAnnotation = classLoaderRFT.loadClass(getScriptName()).getAnnotation(FTCucumberOptions.class);
					// The context class loader is switched to the playback loader so that Cucumber
					// and any reflective loading resolve script classes from the datastore. It is
					// not restored afterwards.
					Thread.currentThread().setContextClassLoader(classLoaderRFT);

					String cucumberOptionsFromCLI = RationalFtMain.getProp_cucumberoptionscli();
					boolean runUsingCucumberOptionsFromScriptAnnotBool = RationalFtMain.getProp_usecucumberoptionscli();
					String[] cukeOptionsArrToBeUsed = null;

					//Decide the cucumber options to be used, from the script annotation or passed via CLI
					cukeOptionsArrToBeUsed = rtsCucumber.setCucumberOptionArrayToBeUsed(rftCucumerOptionsAnnotation, cucumberOptionsFromCLI, runUsingCucumberOptionsFromScriptAnnotBool, cukeOptionsArrToBeUsed);

					Object returnValue = null;

					// When Cucumber options come from the annotation or the CLI, the script is run
					// through Cucumber and testMain is not invoked. In that case the returned
					// value stays null.
					if( cukeOptionsArrToBeUsed != null)
					{
						rtsCucumber.runWithCukeUsingCukeOptionsInArr(classLoaderRFT, cukeOptionsArrToBeUsed, getScriptName(), this );
					}
					else
					{
						returnValue = FtReflection.invokeMethodExt(methodName,
								this, new Object[] { args },
								new Class[] { Object[].class });
					}


					return returnValue;
				} catch (ManualModeError es) {
					unhandledException(es);
				} catch (UserStoppedScriptError es) {
					unhandledException(es);
				}
				catch (Throwable e) {
					if (armMag.armActive()) {
						RationalTestScript topscript = getTopScriptEx();
						String newStackTrace = RationalTestScript
								.trimStackTrace(RationalTestException
										.stackTraceString(e));
						MethodInvocationInfo mi = RationalTestScript
								.getMethodInfoFromStackTrace(newStackTrace,
										topscript.getScriptName());

						if (FtDebug.DEBUG) {
							debug.error(":  error is " + e.getMessage());
							debug.error("Exception reason : "
									+ RationalTestException
											.className(e)
									+ ";script name="
									+ topscript.getScriptName()
									+ ";line = "
									+ mi.getLine());
						}
						String errName = topscript.getScriptName() + ";"
								+ mi.getLine() + ";";
						errName = errName + (simplyErrClass(RationalTestException.className(e)));
						if (FtDebug.DEBUG) {
							debug.debug("Action Error message is "
									+ errName);
							debug.error("Exception occurs during executing script");
						}

						armMag.sendTopArmInfoStop(2);
					}
					if (FtDebug.DEBUG)
						debug.stackTrace("Script Failure", e, 0);
					// If the user exception hook itself throws, that nested throwable replaces the
					// original and is the one logged and rethrown.
					boolean ignoreException = false;
					try {
						ignoreException = onUnhandledException(e);
					} catch (Throwable eNested) {
						e = eNested;
					}

					// logException(e, true) always rethrows, so this catch only swallows the case
					// where the log call fails because the application is not responding. The
					// error text is then written as a plain error entry instead.
					try {

						if (!ignoreException)
							unhandledException(e);
					} catch (ApplicationNotRespondingException nre) {
						if (FtDebug.DEBUG) {
							debug.warning
								("Inside runMainInner(): Application is not responding. " +
								"Mutex is timedout because spy heap is locked.");
						}
						if (e != null)
							logError(e.getMessage());
					}
				}
			} finally {
				if (OptionManager
						.getBoolean("rt.log_bounded_test_objects_details")) {
					IScriptPlayback scriptPlayback = ScriptPlaybackExtensionUtil
							.getCurrentScriptPlayback();
					ILog scriptPlaybackLog = null;
					if (scriptPlayback != null) {
						scriptPlaybackLog = scriptPlayback.getLog(false);
					}
					if (scriptPlaybackLog != null) {
						scriptPlaybackLog.info(Message.fmt(
								"total_test_objects_created_count",
								getScriptName(), totalTOCreations));
						scriptPlaybackLog
								.info(Message
										.fmt("total_test_objects_unregistered_count",
												getScriptName(),
												totalTOUnregisters));
						scriptPlayback.updateTOCreationCount(totalTOCreations);
						scriptPlayback.updateTOUnregisterCount(totalTOUnregisters);
						if (totalTOCreations > totalTOUnregisters)
							scriptPlaybackLog.write(1, 9,
									Message.fmt("test_objects_leak_warning",
											getScriptName()));
						if (isMainScript()){
							scriptPlayback.logCumulativeTOCount();
						}
					}
				}
		        // The ARM top transaction is closed only by the main script, matching the start in
		        // the try block. Nested scripts leave it open.
		        if (isMainScript()) {
		            if (armMag.armActive()) {
		                armMag.sendTopArmInfoStop(0);
		                armMag.clear();
		            }
		        }

				// For these launcher modes a single Pass or Fail word is written to testOutput.txt
				// in the log directory, overwriting any earlier content. Nested scripts also reach
				// this point and rewrite the file.
				if(execMode != null && (execMode.equalsIgnoreCase("UCD") || execMode.equalsIgnoreCase("ant") ||
						execMode.equalsIgnoreCase("jenkins") || execMode.equalsIgnoreCase("integrations"))) {
					IScriptPlayback scriptPlayback = ScriptPlaybackExtensionUtil
							.getCurrentScriptPlayback();
					ILog scriptPlaybackLog = null;
					if (scriptPlayback != null) {
						scriptPlaybackLog = scriptPlayback.getLog(false);
					}
					if (scriptPlaybackLog != null) {
						File testResultOutput = new File(scriptPlaybackLog.getLogDirectory()+File.separator+"testOutput.txt");
						try {
							if (!testResultOutput.exists()) {
								testResultOutput.createNewFile();
							}

							FileWriter fw = new FileWriter(testResultOutput.getAbsoluteFile());
							BufferedWriter bw = new BufferedWriter(fw);
							bw.write((scriptPlaybackLog.getTestResult()) ? "Pass" : "Fail");
							bw.close();

						} catch (Exception e) {
							debug.error("Unable to write test result to UCD output file!" + e.getMessage());
						}
					}
				}

				// A failure in onTerminate is downgraded to a warning so that terminate() still
				// runs and the script stack is unwound.
				try {
					onTerminate();
				} catch (Throwable et) {
					logWarning(Message.fmt(
							"rationaltestscript.onterminate.exception", et));
				}
			} // finally
		} finally {
			terminate();
		} // finally
		return null;
	}

	private String simplyErrClass(String mes) {

		if (mes != null) {
			String[] split = mes.split("\\.");
			int len = split.length;

			// This takes the simple class name and strips a trailing Exception or Error suffix.
			// For example, "a.b.FooException" gives "Foo". A name without a dot is used whole.
			int index = split[len - 1].lastIndexOf("Exception");
			System.out.println(split[len - 1]);
			if (index != -1) {
				return split[len - 1].substring(0, index);
			}

			index = split[len - 1].lastIndexOf("Error");
			if (index != -1) {
				return split[len - 1].substring(0, index);
			}
		}
		return mes;
	}

	/**
	 * Logs the exception to the current script log.
	 * 
	 * @param e
	 *            The exception to log.
	 * @see #logException(Throwable,boolean)
	 */
	public static void logException(Throwable e) {
		logException(e, false);
	}

	/**
	 * Logs the exception to the current script log and optionally throws the
	 * exception to the parent script if there is one.
	 * 
	 * @param e
	 *            The exception to log.
	 * @param rethrowException
	 *            When <code>true</code>, the exception is rethrown.
	 * @see #logException(Throwable)
	 */
	private static void logException(Throwable e, boolean rethrowException) {
		RationalTestScript topscript = getTopScriptEx();
		String newStackTrace = RationalTestScript
				.trimStackTrace(RationalTestException.stackTraceString(e));
		MethodInvocationInfo mi = RationalTestScript
				.getMethodInfoFromStackTrace(newStackTrace,
						topscript.getScriptName());

		// A manual mode error is never logged in this branch. When rethrowException is true it is
		// rethrown before any logging happens.
		if (e instanceof RationalTestManualModeError) {
			RationalTestManualModeError rtse = (RationalTestManualModeError) e;
			if (rethrowException)
				throw new RationalTestManualModeError(
						e,
						rtse.getErrorName(),
						rtse.getMessage(),
						topscript.getScriptName(),
						mi.getLine(),
						trimStackTrace(rtse.getStackTraceString()));
		}

		// The instanceof branches are not mutually exclusive, and several of them only throw when
		// rethrowException is set. When it is false, a throwable can be logged more than once, for
		// example through both its specific branch and the generic logRationalTestException at the
		// end.
		if (e instanceof RationalTestScriptError) {
			RationalTestScriptError rtse = (RationalTestScriptError) e;
			getLog()
					.exception(
							Message.fmt("rationaltestscript.unhandled_callscript_error",
									topscript.getScriptName(), mi.getMethod(),
									rtse.getScriptName()), null, rtse
									.getErrorName(), rtse.getMessage(),
							topscript.getScriptName(), mi.getLine(),
							rtse.getStackTraceString(), topscript.scriptDefinition
									.getLanguage());
			if (rethrowException) {
				throw new RationalTestScriptError(rtse.getErrorName(), rtse
						.getMessage(), topscript.getScriptName(), mi.getLine(),
						trimStackTrace(rtse.getStackTraceString()));
			}
		}

		if (e instanceof RationalTestScriptException) {
			RationalTestScriptException rtse = (RationalTestScriptException) e;
			getLog().exception(
					Message.fmt("rationaltestscript.unhandled_callscript_exception",
							topscript.getScriptName(), mi.getMethod(), rtse
									.getScriptName()), null,
					rtse.getNestedExceptionName(), rtse.getMessage(),
					topscript.getScriptName(), mi.getLine(),
					trimStackTrace(rtse.getNestedExceptionStackTrace()),
					topscript.scriptDefinition.getLanguage());
			if (rethrowException) {
				throw new RationalTestScriptException(topscript
						.getScriptName(), mi.getLine(), rtse
						.getNestedException());
			}
		}

		if (e instanceof NestedException) {
			logNestedException(e, topscript, mi);

			NestedException rtre = (NestedException) e;
			if (rethrowException) {
				throw new RationalTestScriptException(topscript.getScriptName(),
						mi.getLine(), rtre.getNestedException());
			}
		}

		if (e instanceof ManualModeError) {
			ManualModeError mme = (ManualModeError) e;
			Throwable t = mme.getRealException();
			if (t instanceof NestedException) {
				logNestedException(t, topscript, mi);
				if (rethrowException) {
					throw new RationalTestManualModeError(e,
							e.getClass().getName(), mme.getMessage(),
							topscript.getScriptName(), mi.getLine(),
							trimStackTrace(mme.getStackTraceString()));
				}
			}
			logRationalTestException(t, topscript, newStackTrace, mi);
			if (rethrowException) {
				throw new RationalTestManualModeError(e,
						e.getClass().getName(), mme.getMessage(), topscript
								.getScriptName(), mi.getLine(), trimStackTrace(mme
								.getStackTraceString()));
			}
		}

		// A user stop is always rethrown as a shutdown error, whatever rethrowException is, so a
		// stop propagates through all callers.
		if (e instanceof UserStoppedScriptError) {
			RationalTestScriptError rtse = new RationalTestScriptShutdown(
					((UserStoppedScriptError) e).getClassName(), e.getMessage(),
					topscript.getScriptName(), mi.getLine(), newStackTrace);
			getLog().exception(
					Message.fmt("rationaltestscript.user_requested_shutdown",
							topscript.getScriptName(), mi.getMethod(), rtse
									.getScriptName()), null,
					rtse.getErrorName(), rtse.getMessage(), topscript
							.getScriptName(), mi.getLine(), trimStackTrace(rtse
							.getStackTraceString()), topscript.scriptDefinition
							.getLanguage());
			throw rtse;
		}

		if (e instanceof Error) {
			String errorName = RationalTestException.className(e);
			getLog().exception(
					Message.fmt("rationaltestscript.unhandled_error", topscript
							.getScriptName(), mi.getMethod()), null, errorName,
					e.getMessage(), topscript.getScriptName(), mi.getLine(),
					newStackTrace, topscript.scriptDefinition.getLanguage());
			if (rethrowException) {
				throw new RationalTestScriptError(errorName, e.getMessage(),
						topscript.getScriptName(), mi.getLine(), newStackTrace);
			}
		}

		logRationalTestException(e, topscript, newStackTrace, mi);
		if (rethrowException) {
			throw new RationalTestScriptException(topscript.getScriptName(), mi
					.getLine(), e);
		}

	}// end of logException

	private static void logRationalTestException(Throwable e,
			RationalTestScript topscript, String newStackTrace,
			MethodInvocationInfo mi) {
		BufferedImage snapShot;
		String context = null;
		if (e instanceof IRationalThrowable)
			context = ((IRationalThrowable) e).getContextDescription();
		String exceptionName = RationalTestException.className(e);
		snapShot = null;
		// A screen snapshot is taken only for RationalTestException, and only when the log
		// exception snapshot option is on.
		if (e instanceof RationalTestException)
			snapShot = RationalTestScript.getScreenSnapshotForLog();
		getLog().exception(
				Message.fmt("rationaltestscript.unhandled_exception", topscript
						.getScriptName(), mi.getMethod()), context,
				exceptionName, e.getMessage(), topscript.getScriptName(), mi
						.getLine(), newStackTrace,
				topscript.scriptDefinition.getLanguage(), snapShot);
	}

	private static void logNestedException(Throwable e,
			RationalTestScript topscript, MethodInvocationInfo mi) {
		NestedException rtre = (NestedException) e;
		String stackTrace = trimStackTrace(rtre.getNestedExceptionStackTrace());
		getLog().exception(
				Message.fmt("rationaltestscript.unhandled_nested_exception",
						topscript.getScriptName(), mi.getMethod(), rtre
								.getMessage()), rtre.getContextDescription(),
				rtre.getNestedExceptionName(), rtre.getNestedExceptionMessage(),
				topscript.getScriptName(), mi.getLine(), stackTrace,
				topscript.scriptDefinition.getLanguage());
	}

	private static BufferedImage getScreenSnapshotForLog() {
		BufferedImage snapshot = null;
		if (OptionManager.getBoolean("rt.log_exception_snapshot"))
			snapshot = getRootTestObject().getScreenSnapshot();
		return snapshot;
	}

	private void logExceptionOutsideMainScript(RuntimeException e,
			boolean rethrowException) {
		// Errors are written directly to the log only when no script is running. Otherwise the
		// caller's handling logs them.
		if (topScript == null) {
			ILog log = getLog();
			ILogMessage message = log.createMessage(0, 9, e
					.getMessage());
			message.setProperty("script_name", scriptName);
			log.write(message);
		}
		if (rethrowException)
			throw e;
	}

	/*
	 * Initializes the simplified action instance
	 */
	private void initializeSimplifiedAction() {
		this.simplifiedAction = ScriptPlaybackExtensionUtil
				.getCurrentScriptPlayback().getSimplifiedAction(getLog());
	}

	@Override
	public void onAmbiguousRecognition(
			ITestObjectMethodState testObjectMethodState, TestObject[] choices,
			int[] scores) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.onambiguousrecognition",
				testObjectMethodState, null))
			return;
		// In interactive mode the ambiguity handler decides whether to retry. Any non-zero result
		// triggers findObjectAgain.
		boolean findAgain = false;
		try {
			if (OptionManager.getBoolean("rt.interactive")
					&& testObjectMethodState.getTestObject()
							.isMappedObject()) {
				IScriptExceptionHandler aeh = ScriptPlaybackExtensionUtil
						.getCurrentScriptPlayback()
						.getAmbiguousExceptionHandler(this,
								testObjectMethodState, choices);
				int ret = aeh.handle();
				findAgain = ret != 0;
			}
		} catch (Exception e) {
			debug.error("Exception Generating Ambiguity Hint: " + e.toString());
		}
		if (findAgain)
			testObjectMethodState.findObjectAgain();
	}

	public boolean onCallScriptException(RuntimeException e) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.oncallscriptexception", null,
				e))
			return true;
		return false;
	}

	private void initialize(Object[] args) {
		// The previous top script becomes this script's caller, which forms a call stack through
		// static topScript. terminate() must restore topScript = caller, otherwise nested
		// callScript invocations would leave the wrong script on top.
		caller = topScript;
		this.args = args;
		topScript = this;
		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker
				.getServiceBroker().findService(IPlaybackMonitor.class.getName());
		if (null != pbmon) {
			pbmon.setScriptName(scriptName);
		}
		ObjectManagerInternal.setEventListener(this);
		initializeInner();
		getLog().scriptStart(scriptName, scriptDefinition);
	}

	private void initializeInner() {
		if (isInited == false) {
			String datastore = OptionManager.getString("rt.datastore");
			scriptIterationCount = scriptIterationCountCache.addScript(scriptName, datastore);

			// Initialize Simplified scripting stuff
			if (scriptDefinition.getModelFile().exists()) {
				loadVisualScriptModel(scriptDefinition.getModelFile());
				this.initializeSimplifiedAction();
			}

			dpIterationCount = 0;
			isInited = true;
		}
	}

	private void loadVisualScriptModel(File modelFile) {
		com.ibm.rational.test.ft.visualscript.VisualscriptPackage.init();
		ResourceSetImpl rsi = new ResourceSetImpl();
		URI fileURI = URI.createFileURI(modelFile.getAbsolutePath());
		visualScriptRes = rsi.createResource(fileURI);
		try {
			visualScriptRes.load(Collections.EMPTY_MAP);
			if (visualScriptRes != null && visualScriptRes.isLoaded()) {
				EList contents = visualScriptRes.getContents();
				try {
					RFTScript script = (RFTScript) contents.get(0);
					testElements = script.getTestElements();
				} catch (Exception e) {
					testElements = null;
				}
			}
		} catch (Exception e) {
			visualScriptRes = null;
		}
	}

	/*
	 * Returns true if exception was handled
	 */
	private boolean processSimplifiedException(String key,
			ITestObjectMethodState toms, Throwable exc) {
		if (this.simplifiedAction != null) {
			return this.simplifiedAction.processException(key, toms, exc);
		}
		return false;
	}

	public ISimplifiedTestScriptAction getSimplifiedAction() {
		return this.simplifiedAction;
	}

	public EList getVisualScriptTestElements() {
		return this.testElements;
	}

	public void onInitialize() {
	}

	@Override
	public void onObjectNotFound(
			ITestObjectMethodState testObjectMethodState) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.objectnotfound",
				testObjectMethodState, null))
			return;
		if (OptionManager.getBoolean("rt.interactive")) {
			if (OptionManager.getBoolean("rt.show_exception_dlg")) {

				ManageEnablementLog log = new ManageEnablementLog(this,
						testObjectMethodState);
				log.warnAboutBrowserSetup(scriptDefinition, objectMap);
				IScriptExceptionHandler eh = ScriptPlaybackExtensionUtil
						.getCurrentScriptPlayback()
						.getObjectNotFoundExceptionHandler(this,
								testObjectMethodState);
				eh.handle();
			}
		}
	}

	@Override
	public void onRecognitionWarning(
			ITestObjectMethodState testObjectMethodState,
			TestObject foundObject, int score) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.onrecognitionwarning",
				testObjectMethodState, null))
			return;

		ILog log = getLog();
		ILogMessage message = log.createMessage(1, 9, Message
				.fmt("rationaltestscript.recognitionwarning"));
		message.setProperty("ObjectLookedFor", testObjectMethodState
				.getTestObject().toString());

		Hashtable objProps = foundObject.getRecognitionProperties();
		String propsStr = objProps == null ? "" : objProps.toString();
		message.setProperty("objectFound", Message.fmt(
				"rationaltestscript.recognitionwarning.score", new Integer(
						score), OptionManager
						.get("rt.recognition_threshold_warning"), propsStr));
		setTopScriptInformation(message);
		log.write(message);
	}

	private void runEvent(ProcessTestObject process) {
		onRun(process);
	}

	public void onRun(ProcessTestObject process) {
	}

	@Override
	public void onSubitemNotFound(ITestObjectMethodState testObjectMethodState,
			TestObject foundObject, String subitemDescription) {

		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.onsubitemnotfound",
				testObjectMethodState, null))
			return;
	}

	private void terminate() {
		getLog().scriptEnd(scriptName, scriptDefinition.getLanguage());
		if (visualScriptRes != null && visualScriptRes.isLoaded()) {
			visualScriptRes.unload();
		}
		if (caller != null) {
			{
				IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker
						.getServiceBroker().findService(
								IPlaybackMonitor.class.getName());
				if (null != pbmon) {
					pbmon.setScriptName(caller.getScriptName());
				}
			}
		}
		// This undoes the listener and topScript changes made in initialize(). It must run in the
		// outer finally so that a failing callee still hands control back to its caller.
		ObjectManagerInternal.setEventListener(caller);
		topScript = caller;
		// Each getMap() that loaded a map through objectMaps.add holds one reference. It is
		// released here so that shared maps are freed only when their last user finishes.
		if (objectMap != null) {
			objectMaps.deref(mapName);
		}
		objectMap = null;
	}

	@Override
	public void onUnexpectedActiveWindow(
			ITestObjectMethodState testObjectMethodState) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.objectnotfound",
				testObjectMethodState, null))
			return;
		// A window the handler cannot map back to an object map entry is reported as
		// object-not-found and rethrown.
		String mapId = scriptDefinition.getMapId(testObjectMethodState
				.getTestObject().getNameInScript());
		SpyMappedTestObject result = null;

		try {
			result = getMap().getSharedInstance(mapId);
		} catch (ObjectNotInMapException e) {
			if (FtDebug.DEBUG) {
				debug.debug("Object not in map exception occured");
			}
			onObjectNotFound(testObjectMethodState);
			throw new ObjectNotInMapException(Message.fmt(
					"script.test_object_map_id_not_in_map",
					testObjectMethodState.getTestObject()));
		}

		String toWindowText = null;
		String autProcessName = null;
		Object autProcessNameObj = result.getTopParent().getProperty(
				".processName");
		if (autProcessNameObj != null) {
			autProcessName = autProcessNameObj.toString();
		}
		Object windowTextObj = result.getTopParent().getProperty(".title");
		// The title is preferred. The text property is used only when the title is missing or
		// empty, so toWindowText stays null whenever a title exists.
		if (windowTextObj == null || (windowTextObj.toString().isEmpty())) {
			windowTextObj = result.getTopParent().getProperty(".text");
			if (FtDebug.DEBUG) {
				debug.debug("top window text is" + windowTextObj);
			}
			if (windowTextObj != null) {
				toWindowText = windowTextObj.toString();
			}
		}

		IWindow activeWindow = RootTestObject.getRootTestObject().getScreen()
				.getActiveWindow();
		String windowText = activeWindow.getText();
		long activeWidnowProcessid = 0;
		Object[] domains = null;
		if (OperatingSystem.isWindows()) {

			// code to get the domain for the window and then find the
			// unexpected handlers for the window
			activeWidnowProcessid = activeWindow.getPid();
			TestContext.Reference ref = TestContext
					.getTcRefMatchingPid((int) activeWidnowProcessid);
			// An unknown process is enabled for testing once and then looked up again. It may
			// still be unresolved afterwards.
			if (ref == null) {
				RootTestObject.getRootTestObject().enableForTesting(
						activeWidnowProcessid);
				ref = TestContext.getTcRefMatchingPid((int) activeWidnowProcessid);
			}
			if (ref != null) {
				domains = ref.getSupportedDomainNames();
			}
		}

		if (domains == null || domains.length == 0) {
			// to support all domains if we don't have a domain for the given
			// window
			domains = UnexpectedWindowConfigurationManager.getDomainList();
		}
		if (FtDebug.DEBUG) {
			debug.debug("Supported domains are" + domains.toString());
		}
		boolean isWindowConfigured = UnexpectedWindowConfigurationManager
				.isWindowConfigured(domains, windowText);
		// If the window is not configured for its own domains, every configured domain is tried as
		// well.
		if (!isWindowConfigured) {
			domains = UnexpectedWindowConfigurationManager.getDomainList();
			isWindowConfigured = UnexpectedWindowConfigurationManager
					.isWindowConfigured(domains, windowText);
		}
		if (FtDebug.DEBUG) {
			debug.debug("check for the window configured " + isWindowConfigured);
		}
		Property[] props = UnexpectedWindowConfigurationManager
				.getConfiguredTestObjectProperties(domains, windowText);
		// A configured window with no object properties means the configured action is to close
		// it.
		if (isWindowConfigured && (props == null || props.length == 0)) {
			// Close the window
			if (FtDebug.DEBUG) {
				debug.debug("Closing the window : window is configured to do close action");
			}
			this.logWarning((Message.fmt("rationaltestscript.closingunexpectedwindow")) + windowText,
					getScreenSnapshotForLog());
			activeWindow.close();
			return;
		}

		if (isWindowConfigured && props != null) {
			TestObject[] to = RootTestObject.getRootTestObject().find(
					atDescendant(props));
			if (to.length > 0) {
				if (FtDebug.DEBUG) {
					debug.debug("Found action Object length of the testboject array is"
							+ to.length);
				}
				this.logWarning((Message.fmt("rationaltestscript.clickonunexpectedwindow")) + windowText,
						getScreenSnapshotForLog());

				// A click is made only on a single unambiguous GUI match. In every case the found
				// objects are unregistered to avoid leaking bound test objects.
				if (to.length == 1 && to[0] instanceof GuiTestObject) {
					GuiTestObject test = (GuiTestObject) (to[0]);
					test.click();
					unregister(to);
					return;
				} else {
					unregister(to);
					debug.debug("ambigious recognition no of testobjects found "
							+ to.length);
				}
			} else {
				this.logWarning((Message
						.fmt("rationaltestscript.propertynotmatchingconfigureddwindow")) + windowText,
						getScreenSnapshotForLog());
			}
		} else {
			// check whether to close the window or not
			if (UnexpectedWindowConfigurationManager
					.getCloseWindowFlagForDomain(result.getDomainName())) {
				if (FtDebug.DEBUG) {
					debug.debug("Closing the window : window not configured but domain configured for close action");
				}
				boolean canCloseWindow = false;
				int myProcessId = OperatingSystem.getCurrentProcess().processId;
				testObjectMethodState.getTestObject();

				// When the domain allows closing, the window is closed only if it belongs to the
				// application's process, or to the parent process, and it blocks a disabled parent
				// or owner window.
				if (!windowText.equalsIgnoreCase(toWindowText)
						|| activeWidnowProcessid == myProcessId) {
					String parentProcessName = OperatingSystem
							.getProcessName(OperatingSystem.getppid());
					String activeWindowProcessName = OperatingSystem
							.getProcessName((int) activeWidnowProcessid);
					if (!(activeWindowProcessName.equals(autProcessName))
							&& !(parentProcessName.equals(autProcessName)))
					{
						canCloseWindow = false;
					} else {
						IWindow parentWnd = activeWindow.getParent();
						IWindow ownerWnd = activeWindow.getOwner();
						canCloseWindow = ((parentWnd != null && !parentWnd
								.isEnabled()) || (ownerWnd != null && !ownerWnd
								.isEnabled()));
					}
				}

				if (canCloseWindow) {
					this.logWarning((Message
							.fmt("rationaltestscript.closingunexpectenonconfigureddwindow")),
							RationalTestScript.getScreenSnapshotForLog());
					activeWindow.close();
					return;
				}
			}
		}
		// All paths that do not close or click the window fall through to the object-not-found
		// handling.
		this.onObjectNotFound(testObjectMethodState);
	}

	public void onTerminate() {
	}

	@Override
	public void onTestObjectMethodException(
			ITestObjectMethodState testObjectMethodState,
			TestObject testObject) {
	}

	private void unhandledException(Throwable e) {
		logException(e, true);
	}

	public boolean onUnhandledException(Throwable e) {
		if (processSimplifiedException(
				"simplifiedscripting.playbacktab.unexpectedexception", null, e))
			return true;
		IScriptExceptionHandler eh = ScriptPlaybackExtensionUtil
				.getCurrentScriptPlayback().getUnhandledExceptionHandler(this,
						e);
		int ret = eh.handle();
		// A positive handler result means the exception should be ignored.
		if (ret > 0)
			return true;

		return false;
	}

	@Override
	public void onVpFailure(IFtVerificationPoint vp) {
	}

	private static ILog getLog() {
		ILog log = rational_ft_impl.getLog();
		if (log == null)
			throw new RationalTestError(
					Message.fmt("rationaltestscript.nolog"));
		return log;
	}

	private static RationalTestScript getTopScriptEx() {
		if (topScript == null)
			throw new RationalTestError(
					Message.fmt("rationaltestscript.noscript"));
		return topScript;
	}

	/**
	 * Retrieves the value for the specified option. These options should not be
	 * set through the returned object, but by other RationalTestScript methods.
	 * 
	 * @param name
	 *            The name of the option.
	 * @see #setOption
	 * @see #resetOption
	 */
	public static Object getOption(String name) {
		return OptionManager.get(name);
	}

	/**
	 * This resets the named option to the persistent value for the script's
	 * project.
	 * 
	 * @param name
	 *            The name of the option.
	 * @see #getOption
	 * @see #setOption
	 */
	public static void resetOption(String name) {
		if (canSetOption(name)) {
			OptionManager.reset(name);
		}
	}

	/**
	 * Sets the named option to the specified value.
	 * 
	 * @param name
	 *            The name of the option.
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, Object value) {
		if (canSetOption(name)) {
			OptionManager.set(name, value);
		}
	}

	/**
	 * Sets the named option to the specified int.
	 * 
	 * @param name
	 *            The name of the option.
	 * @param value
	 *            Integer
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, int value) {
		if (canSetOption(name)) {
			OptionManager.set(name, new Integer(value));
		}
	}

	/**
	 * Sets the named option to the specified long.
	 * 
	 * @param name
	 *            The name of the option.
	 * @param value
	 *            Long
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, long value) {
		if (canSetOption(name)) {
			OptionManager.set(name, new Long(value));
		}
	}

	/**
	 * Sets the named option to the specified float.
	 * 
	 * @param name
	 *            The name of the option.
	 * @param value
	 *            float
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, float value) {
		if (canSetOption(name)) {
			OptionManager.set(name, new Float(value));
		}
	}

	/**
	 * Sets the named option to the specified double.
	 * 
	 * @param name
	 *            The name of the option.
	 * @param value
	 *            double
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, double value) {
		if (canSetOption(name)) {
			OptionManager.set(name, new Double(value));
		}
	}

	/**
	 * Sets the named option to the specified boolean.
	 * 
	 * @param name
	 *            The name of the option.
	 * @param value
	 *            boolean
	 * @see #getOption
	 * @see #resetOption
	 */
	public static void setOption(String name, boolean value) {
		if (canSetOption(name)) {
			OptionManager.set(name, new Boolean(value));
		}
	}

	private static boolean canSetOption(String name) {

		boolean canSetOption = true;

		String msg = null;

		ObjectMapPropertySetManager omPropMgr = new ObjectMapPropertySetManager();
		// Object map property options cannot be changed from a script. This method throws rather
		// than returning false, so its boolean result is always true.
		if (omPropMgr.isObjectMapPropertyName(name)) {
			canSetOption = false;
			msg = Message.fmt(
					"rationaltestscript.cansetoption.omp_not_allowed", name);
		}
		if (!canSetOption) {
			throw new RationalTestException(msg);
		}

		return canSetOption;

	}

	private static void setTopScriptInformation(ILogMessage message) {
		RationalTestScript topscript = getTopScriptEx();

		String scriptName = topscript.getScriptName();
		message.setProperty("script_name", scriptName);

		int line = topscript.getLineNumber();
		// The line number and script id are attached only when a positive line was found in the
		// stack trace.
		if (line > 0)
			message.setProperty("line_number", new Integer(line));
		if (line > 0 && scriptName != null)
			message.setProperty("script_id", scriptName + ".java");
	}

	/**
	 * Logs an error line to the log file at the current point of execution in
	 * the script. Repeated calls might result in the same line of code getting
	 * logged.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @see #logInfo(String)
	 * @see #logWarning(String)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logError(String note) {
		logError(note, null);
	}

	/**
	 * Logs an error line to the log file at the current point of execution in
	 * the script. Repeated calls might result in the same line of code getting
	 * logged; however this method can log a screenshot.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @param snapshot
	 *            The screen snapshot to be associated with the log entry.
	 * @see #logInfo(String,BufferedImage)
	 * @see #logWarning(String,BufferedImage)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logError(String note, BufferedImage snapshot) {
		note = ScriptSupportUtil.maskLogResult(note, topScript);
		ILog log = getLog();
		ILogMessage message = log.createMessage(0, 9, note);

		setTopScriptInformation(message);

		if (snapshot != null)
			message.setProperty("user_screen_snapshot", snapshot);

		log.write(message);
	}

	/**
	 * Logs a warning line to the log file at the current point of execution in
	 * the script. Note that repeated calls might result in the same line of
	 * code getting logged.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @see #logInfo(String)
	 * @see #logError(String)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logWarning(String note) {
		logWarning(note, null);
	}

	/**
	 * Logs a warning line to the log file at the current point of execution in
	 * the script. Note that repeated calls might result in the same line of
	 * code getting logged; however this method can log a screenshot.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @param snapshot
	 *            The screen snapshot to be associated with the log entry.
	 * @see #logInfo(String,BufferedImage)
	 * @see #logError(String,BufferedImage)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logWarning(String note, BufferedImage snapshot) {
		note = ScriptSupportUtil.maskLogResult(note, topScript);
		ILog log = getLog();
		ILogMessage message = log.createMessage(1, 9, note);

		setTopScriptInformation(message);

		if (snapshot != null)
			message.setProperty("user_screen_snapshot", snapshot);

		log.write(message);
	}

	/**
	 * Logs an informational line to the log file at the current point of
	 * execution in the script. Repeated calls might result in the same line of
	 * code getting logged.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @see #logWarning(String)
	 * @see #logError(String)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logInfo(String note) {
		logInfo(note, null);
	}

	/**
	 * Logs an informational line to the log file at the current point of
	 * execution in the script. Repeated calls might result in the same line of
	 * code getting logged; however this method can log a screenshot.
	 * 
	 * @param note
	 *            The text to be written to the log.
	 * @param snapshot
	 *            The screen snapshot to be associated with the log entry.
	 * @see #logWarning(String,BufferedImage)
	 * @see #logError(String,BufferedImage)
	 * @see #logTestResult(String,boolean,String)
	 */
	public static void logInfo(String note, BufferedImage snapshot) {
		note = ScriptSupportUtil.maskLogResult(note, topScript);

		ILog log = getLog();
		ILogMessage message = log.createMessage(3, 9, note);

		setTopScriptInformation(message);

		if (snapshot != null)
			message.setProperty("user_screen_snapshot", snapshot);

		log.write(message);
	}

	/**
	 * Logs a Test Result line to the log file at the current point of execution
	 * in the script.
	 * 
	 * @param headline
	 *            the headline of the log entry.
	 * @param passed
	 *            The value of the test result.
	 * @param additionalInfo
	 *            Additional text to be logged.
	 * @see #logWarning(String)
	 * @see #logError(String)
	 * @see #logInfo(String)
	 */
	public static void logTestResult(String headline, boolean passed,
			String additionalInfo) {
		ILog log = getLog();
		ILogMessage message = log.createTestResultMessage(headline, passed,
				additionalInfo);
		setTopScriptInformation(message);
		log.write(message);
	}

	/**
	 * Logs a Test Result line to the log file at the current point of execution
	 * in the script. No additional information is logged in the result.
	 * 
	 * @param headline
	 *            the headline of the log entry.
	 * @param passed
	 *            The value of the test result.
	 * @see #logWarning(String)
	 * @see #logError(String)
	 * @see #logInfo(String)
	 */
	public static void logTestResult(String headline, boolean passed) {
		logTestResult(headline, passed, null);
	}

	/**
	 * Starts a named timer.
	 * 
	 * @param timerName
	 *            The name of the timer.
	 * @see #timerStop(String)
	 * @see #getTimerValue(String)
	 * @see #stopTimer(String)
	 */
	public static void timerStart(String timerName) {
		if (armMag.armActive())
			armMag.startUserArmTransaction(timerName);
		ILog log = getLog();
		log.timerStart(timerName,
				getTopScriptEx().scriptDefinition.getLanguage());
	}

	/**
	 * Stops a named timer.
	 * 
	 * @param timerName
	 *            The name of the timer.
	 * @see #timerStart(String)
	 * @see #getTimerValue(String)
	 * @see #stopTimer(String)
	 */
	public static void timerStop(String timerName) {

		long timerEnd = System.currentTimeMillis();
		if (armMag.armActive())
			armMag.stopUserArmTransaction(timerName);
		ILog log = getLog();
		log.timerEnd(timerName, getTopScriptEx().scriptDefinition.getLanguage(),
				timerEnd);

	}

	/**
	 * Gets the value of a stopped timer. This method does not stop the timer.
	 * 
	 * @param timerName
	 *            The name of the timer.
	 * @return Returns the value of the timer.
	 * @see #timerStart(String)
	 * @see #timerStop(String)
	 * @see #stopTimer(String)
	 */
	public static double getTimerValue(String timerName) {
		ILog log = getLog();
		return log.getTimerValue(timerName);
	}

	/**
	 * Gets and stops a timer.
	 * 
	 * @param timerName
	 *            The name of the timer.
	 * @return Returns the value of the timer.
	 * @see #timerStart(String)
	 * @see #timerStop(String)
	 * @see #getTimerValue(String)
	 */
	public static double stopTimer(String timerName) {
		if (armMag.armActive()) {

			armMag.sendUserTimerArmInfoStop(timerName);

			if (FtDebug.DEBUG) {
				debug.debug("In timerStop in sendUserTimerArmInfoStart=="
						+ timerName);
			}
		}
		ILog log = getLog();
		return log.getTimerAndEnd(timerName,
				getTopScriptEx().scriptDefinition.getLanguage());
	}

	/**
	 * Stops the current script and all callers.
	 */
	public static void stop() {
		throw new UserStoppedScriptError(
				Message.fmt("rationaltestscript.stop"));
	}

	/**
	 * Advances to the next data set in a datapool.
	 * 
	 */
	@Override
	public void dpNext() {
		super.dpNext();
		String datastore = OptionManager.getString("rt.datastore");
		if (!dpDone()) {
			// The iteration counters advance only when another row remains.
			scriptIterationCount = scriptIterationCountCache.addScript(
					scriptName, datastore);
			dpIterationCount++;
		}
	}

	public static IClipboard getSystemClipboard() {
		return (SystemClipboard.get());
	}

	// Verification Point
	/**
	 * Creates a Verification Point with the name provided. This does not use an
	 * anchor object.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vp(String vpName) {
		return vp(vpName, ANY);
	}

	/**
	 * Creates a Verification Point with the name provided. Uses the comparison
	 * data collected from the specified object.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @param anchor
	 *            An optional anchor for the Verification Point.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vp(String vpName, TestObject anchor) {
		String datastore = OptionManager.getString("rt.datastore");

		return new FtVerificationPoint(0,
				datastore, getScriptDefinition().getScriptName(), vpName,
				getMap(), getScriptDefinition(), getLog(), anchor,
				getDataSetRow(), scriptIterationCount);
	}

	/**
	 * Creates a manual Verification Point with the name provided. Doesn't use
	 * an anchor object.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @param actual
	 *            The actual value passed as an <code>Object</code>.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vpManual(String vpName, Object actual) {
		String datastore = OptionManager.getString("rt.datastore");
		FtVerificationPoint vp = new FtVerificationPoint(
				1, datastore, getScriptDefinition()
						.getScriptName(), vpName, getMap(),
				getScriptDefinition(), getLog(), null, getDataSetRow(),
				scriptIterationCount);
		ITestData testData = convertToTestData(actual);
		if (testData != null) {
			actual = (Object) testData;
		}
		vp.setData(2, actual);
		return vp;
	}

	private ITestData convertToTestData(Object actual) {
		if (actual == null)
			return null;
		if (actual instanceof ITestData)
			return (ITestData) actual;

		return VpUtil.getTestData(actual.toString());
	}

	/**
	 * Creates a manual Verification Point with the name provided. The
	 * Verification Point takes no anchor object but compares the values it is
	 * passed.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @param expected
	 *            The expected value passed as an <code>Object</code>.
	 * @param actual
	 *            The actual value passed as an <code>Object</code>.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vpManual(String vpName, Object expected,
			Object actual) {
		String datastore = OptionManager.getString("rt.datastore");
		FtVerificationPoint vp = new FtVerificationPoint(
				1, datastore, getScriptDefinition()
						.getScriptName(), vpName, getMap(),
				getScriptDefinition(), getLog(), null, getDataSetRow(),
				scriptIterationCount);

		// A null actual value compared against a String expected value is treated as an empty
		// string rather than null.
		if (expected instanceof String && actual == null) {
			actual = (Object) (new String(""));
		}
		ITestData testDataExpected = convertToTestData(expected);
		ITestData testDataActual = convertToTestData(actual);
		if (testDataExpected != null) {
			expected = (Object) testDataExpected;
		}
		if (testDataActual != null) {
			actual = (Object) testDataActual;
		}

		vp.setData(1, expected);
		vp.setData(2, actual);
		return vp;
	}

	/**
	 * Creates a Dynamic Verification Point with the name provided and no
	 * object under test.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vpDynamic(String vpName) {
		return vpDynamic(vpName, null);
	}

	/**
	 * Creates a Dynamic Verification Point with the name provided.
	 * 
	 * @param vpName
	 *            The name of the Verification Point.
	 * @param objectUnderTest
	 *            The test object to verify.
	 * @return A <code>IFtVerificationPoint</code> of the specified name.
	 * @see IFtVerificationPoint
	 * @see FtVerificationPoint
	 */
	protected IFtVerificationPoint vpDynamic(String vpName,
			TestObject objectUnderTest) {
		String datastore = OptionManager.getString("rt.datastore");
		FtVerificationPoint vp = new FtVerificationPoint(
				2, datastore, getScriptDefinition()
						.getScriptName(), vpName, getMap(),
				getScriptDefinition(), getLog(), null, getDataSetRow(),
				scriptIterationCount);

		vp.setData(4, objectUnderTest);
		return vp;
	}

	public ObjectMap getMap(String id) {
		if (objectMap == null) {
			getMap();
		}
		if (objectMap == null) {
			return null;
		}
		// The script's own map is searched first, then any other map currently loaded by any
		// script.
		if (objectMap.containsId(id)) {
			return objectMap;
		}
		return objectMaps.getObjectMap(id);
	}

	public ObjectMap getMap() {
		if (objectMap != null)
			return objectMap;
		// An absent or empty map name is raised as a java.lang.Error, not as a tool exception.
		if (mapName == null || mapName.equals(""))
			throw new Error("No map specified");

		try {
			objectMap = objectMaps.add(mapName);
		} catch (RuntimeException e) {
			String newStackTrace = RationalTestScript
					.trimStackTrace(RationalTestException.stackTraceString(e));
			MethodInvocationInfo mi = RationalTestScript
					.getMethodInfoFromStackTrace(newStackTrace, getScriptName());
			getLog()
					.exception(
							Message.fmt("rationaltestscript.map_load_error"), null, e
									.getClass().getName(), e.getMessage(),
							getScriptName(), mi.getLine(), newStackTrace,
							scriptDefinition.getLanguage());
			throw e;
		}
		return objectMap;
	}

	public SpyMappedTestObject getMappedTestObject(String testObjectName) {
		if (FtDebug.DEBUG) {
			debug.verbose("script: getMappedTestObject: " + testObjectName);
		}
		String mapId = scriptDefinition.getMapId(testObjectName);
		if (mapId == null) {
			throw new ObjectNotInMapException(Message.fmt(
					"script.invalid_test_object_name", testObjectName));
		}
		SpyMappedTestObject result = null;
		try {
			result = getMap().getSharedInstance(mapId);
		} catch (ObjectNotInMapException e) {
			throw new ObjectNotInMapException(Message.fmt(
					"script.test_object_map_id_not_in_map", testObjectName));
		}
		if (result != null) {
			ILog temp = getLog();
			// In HTML logs the object name is bolded.
			if (temp != null && temp.getLogType().equals("html")) {
				result.setNameInScript("<b>" + testObjectName + "</b>");
			} else {
				result.setNameInScript(testObjectName);
			}
		}
		return result;
	}

	// -------------------------
	//
	// JVM class
	//
	// -------------------------

	/**
	 * Get the set of available JVM configuration names.
	 * 
	 * @return A list of names of JVM configurations
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #isJVMDefined
	 * @see #getCurrentJVM
	 * @see #setCurrentJVM
	 */
	public static String[] getJVMs() {

		return FtTools.INSTANCE.getEnabler().callStaticGetJVMs();

	}

	/**
	 * Get the existence status of the named JVM configuration
	 * 
	 * @param jvmName
	 *            The name of the JVM configuration to search for.
	 * @return <code>true</code> if the specified JVM configuration exists in the
	 *         current configuration, otherwise return <code>false</code>
	 *         including the case where there is no current configuration.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getJVMs
	 * @see #getCurrentJVM
	 * @see #setCurrentJVM
	 */
	public static boolean isJVMDefined(String jvmName) {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
			return false;
		return config.isJvmDefined(jvmName);
	}

	/**
	 * Get the name of the current JVM configuration. If {@link #setCurrentJVM}
	 * has been used to set the current JVM, then that JVM setting is returned.
	 * Otherwise the default JVM name is returned.
	 * 
	 * @return the name of the current JVM configuration if found, else return
	 *         <code>null</code> value.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getJVMs
	 * @see #isJVMDefined
	 * @see #setCurrentJVM
	 */
	public static String getCurrentJVM() {
		if (currentJVM != null)
			return currentJVM;
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			Defaults defaults = config.getDefaults();
			if (defaults != null)
				return defaults.getDefaultJVM();
		}
		return null;
	}

	/**
	 * Set the current JVM configuration by name. A <code>null</code> name
	 * clears the current JVM.
	 * 
	 * @param jvmName
	 *            The name of the JVM configuration to be set
	 * @throws CurrentJVMException
	 *             if the jvmName parameter is not defined in the current
	 *             configuration.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getJVMs
	 * @see #isJVMDefined
	 * @see #getCurrentJVM
	 */
	public static void setCurrentJVM(String jvmName) {
		if (jvmName == null) {
			currentJVM = null;
			return;
		}
		if (isJVMDefined(jvmName)) {
			currentJVM = jvmName;
			return;
		}
		// Both branches throw the same message. An empty name is not defined and so also ends up
		// here.
		if (jvmName.length() > 0)
			throw new CurrentJVMException(Message.fmt(
					"rationaltestscript.jvm_not_found", jvmName));
		else
			throw new CurrentJVMException(Message.fmt(
					"rationaltestscript.jvm_not_found", jvmName));
	}

	// -------------------------
	//
	// end JVM class
	//
	// -------------------------

	// -------------------------
	//
	// Browser class
	//
	// -------------------------
	/**
	 * Get a list of the names of the available browsers.
	 * 
	 * @return A list of names of browsers.
	 * @see #isBrowserDefined
	 * @see #getCurrentBrowser
	 * @see #setCurrentBrowser
	 */
	public static String[] getBrowsers() {

		return FtTools.INSTANCE.getEnabler().callStaticGetBrowsers();
	}

	/**
	 * Returns whether a browser is defined in this project.
	 * 
	 * @param browserName
	 *            The name of a browser configuration to search for.
	 * @return <code>true</code> if the specified browser configuration is found,
	 *         otherwise returns <code>false</code> including if there is no
	 *         current configuration.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getBrowsers
	 * @see #getCurrentBrowser
	 * @see #setCurrentBrowser
	 */
	public static boolean isBrowserDefined(String browserName) {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
			return false;
		else
			return config.isBrowserDefined(browserName);
	}

	/**
	 * Gets the name of the current browser. If {@link #setCurrentBrowser} has
	 * been used to set the current browser, then that browser setting is
	 * returned. Otherwise the default browser name is returned.
	 * 
	 * @return name of current browser.
	 * @see #isBrowserDefined
	 * @see #getBrowsers
	 * @see #setCurrentBrowser
	 */
	public static String getCurrentBrowser() {
		if (currentBrowser != null)
			return currentBrowser;
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			Defaults defaults = config.getDefaults();
			if (defaults != null)
				return defaults.getDefaultBrowser();
		}
		return null;
	}

	/**
	 * Sets the current browser by name. By default, {@link #startBrowser} will
	 * use this browser if none is provided. A <code>null</code> name clears the
	 * current browser.
	 * 
	 * @param browserName
	 *            The name of a Browser.
	 * @throws CurrentBrowserException
	 *             if the browserName parameter is not defined in the current
	 *             configuration.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getBrowsers
	 * @see #isBrowserDefined
	 * @see #getCurrentBrowser
	 */
	public static void setCurrentBrowser(String browserName) {
		if (browserName == null) {
			currentBrowser = null;
			return;
		}
		if (isBrowserDefined(browserName)) {
			currentBrowser = browserName;
			return;
		}
		if (browserName.length() > 0)
			throw new CurrentBrowserException(Message.fmt(
					"rationaltestscript.browser_not_found", browserName));
		else
			throw new CurrentBrowserException(Message.fmt(
					"rationaltestscript.jvm_not_found", browserName));
	}

	// -------------------------
	//
	// end Browser class
	//
	// -------------------------

	// -------------------------
	//
	// Application class
	//
	// -------------------------
	/**
	 * Get a list of the names of the available Applications.
	 * 
	 * @return A list of names of Applications.
	 * @see #isApplicationDefined
	 */
	public static String[] getApplications() {
		Configuration config = ConfigurationManager.getCurrentConfig();
		String[] applicationArray = null;
		if (config != null) {
			ApplicationList applicationList = config.getApplicationList();
			if (applicationList != null) {
				Vector<Application> applications = applicationList
						.getApplications();
				int size = applications.size();
				if (size > 0) {
					applicationArray = new String[size];
					for (int i = 0; i < size; i++) {
						Application application = applications
								.elementAt(i);
						applicationArray[i] = application.getName();
					}
				}
			}
		}
		if (applicationArray == null)
			return new String[0];
		else
			return applicationArray;
	}

	/**
	 * Determine if an Application is defined in this project.
	 * 
	 * @param applicationName
	 *            The name of an Application configuration to search for.
	 * @return <code>true</code> if the specified Application configuration is
	 *         found, otherwise returns <code>false</code> if not found.
	 * @see Configuration
	 * @see ConfigurationManager
	 * @see #getApplications
	 */
	public static boolean isApplicationDefined(String applicationName) {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null) {
			return false;
		} else {
			return config.isApplicationDefined(applicationName);
		}
	}

	// -------------------------
	//
	// end Application class
	//
	// -------------------------

	// -------------------------
	//
	// OperatingSystem class
	//
	// -------------------------
	/**
	 * Get the operating system being used.
	 * 
	 * @return Get the operating system being used.
	 */
	public static IOperatingSystem getOperatingSystem() {
		if (operatingSystem == null) {
			operatingSystem = new OperatingSystemMirror();
		}
		return operatingSystem;
	}

	// -------------------------
	//
	// end OperatingSystem class
	//
	// -------------------------

	// -------------------------
	//
	// script class
	//
	// -------------------------

	/**
	 * Pause the script for the specified number of seconds.
	 * 
	 * @param seconds
	 *            to pause the script.
	 */
	public static void sleep(double seconds) {
		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker
				.getServiceBroker().findService(IPlaybackMonitor.class.getName());
		if (pbmon != null)
			pbmon.setDescription(0, "sleep");
		try {
			// Seconds are truncated to whole milliseconds. For example, 1.2345 gives 1234.
			Transaction.sleep((int) (seconds * 1000));
		} finally {
			if (pbmon != null)
				pbmon.resetDescription();
		}
	} // sleep() //

	/**
	 * Returns the value of the environment variable specified. The list of
	 * available variables may depend on the operating system.
	 * 
	 * @param name
	 *            The name of the environment variable to be queried.
	 * @return The value of the environment variable queried.
	 */
	public static String getenv(String name) {
		return OperatingSystem.getenv(name);
	}

	/**
	 * Sets the value of an environment variable. This only affects the
	 * environment of the current process and any newly started processes. It
	 * does not affect the environment of any currently running processes that
	 * started before the call.
	 * 
	 * @param name
	 *            Name of the environment variable
	 * @param value
	 *            New value
	 */
	public static void setenv(String name, String value) {
		OperatingSystem.setenv(name, value);
	}

	/**
	 * Unsets the value of an environment variable. This only affects the
	 * environment of the current process and any newly started processes. It
	 * does not affect the environment of any currently running processes that
	 * started before the call.
	 * 
	 * @param name
	 *            Name of the environment variable
	 */
	public static void unsetenv(String name) {
		OperatingSystem.unsetenv(name);
	}

	/**
	 * Run the specified command.
	 * 
	 * @param command
	 *            The command to be run.
	 * @param workingDirectory
	 *            The working directory for the process.
	 * @return A reference to the new process test object.
	 */
	public static ProcessTestObject run(String command, String workingDirectory) {
		OSProcessInformation processInfo = ScriptUtilities.run(command,
				workingDirectory);
		ProcessTestObject process = null;
		if (processInfo != null) {
			process = new ProcessTestObject(processInfo);
			getTopScriptEx().runEvent(process);
		}
		return process;
	}

	/**
	 * Run a specified Java program.
	 * 
	 * @param main
	 *            : The main class
	 * @param classpath
	 *            : The classpath
	 * @param workingDirectory
	 *            : The working directory of the application
	 * @param jvm
	 *            : The JVM name
	 * @param jvmOptions
	 *            : The extra JVM options (i.e. -Djava.awt.headless=true
	 *            -Dsun.java2d.noddraw=true)
	 * @return Returns a reference to the new process test object.
	 */
	public static ProcessTestObject runJava(String main, String classpath,
			String workingDirectory, String jvm, String jvmOptions) {
		RationalTestScript topscript = getTopScriptEx();
		OSProcessInformation processInfo = ScriptUtilities.runJava(main,
				classpath, workingDirectory, jvm, jvmOptions);
		ILog log = getLog();
		if (log != null)
			log.applicationStart(main, topscript.scriptDefinition.getLanguage());
		ProcessTestObject process = null;
		if (processInfo != null) {
			process = new ProcessTestObject(processInfo);
			topscript.runEvent(process);
		}
		return process;
	}

	/**
	 * Start a process using the specified symbolic application name.
	 * 
	 * @param symbolicName
	 *            Name of the symbol used to get the full application command
	 *            name, program arguments, and working directory.
	 * @return Returns a descriptor identifying the application launched
	 */
	public static ProcessTestObject startApp(String symbolicName) {
		if (armMag.armActive()) {
			String[] names = { "", "" };
			String[] values = { "", "" };
			armMag.sendActionArmInfoStart(armMag.getArmInfo(), names, values,
					"startApp:" + symbolicName);

			armMag.setApplicationName(symbolicName);
		}
		RationalTestScript topscript = getTopScriptEx();
		StartAppInfo info = ScriptUtilities.startApp(symbolicName);
		ProcessTestObject process = null;
		if (info != null) {
			process = new ProcessTestObject(info.getOSProcessInformation());
			topscript.runEvent(process);
		}
		return process;
	}

	/**
	 * Start a process using the specified symbolic application name.
	 * 
	 * @param symbolicName
	 *            Name of the symbol used to get the full application command
	 *            name, program arguments, and working directory.
	 * @param args
	 *            An optional array of arguments for the application.
	 * @return Returns a descriptor identifying the application launched
	 */
	public static ProcessTestObject startApp(String symbolicName, String[] args) {
		if (armMag.armActive()) {
			String[] names = { "", "" };
			String[] values = { "", "" };
			armMag.sendActionArmInfoStart(armMag.getArmInfo(), names, values,
					"startApp:" + symbolicName);
			armMag.setApplicationName(symbolicName);
		}
		RationalTestScript topscript = getTopScriptEx();
		StartAppInfo info = ScriptUtilities.startApp(symbolicName, args);
		ProcessTestObject process = null;
		if (info != null) {
			process = new ProcessTestObject(info.getOSProcessInformation());
			topscript.runEvent(process);
		}
		return process;
	}

	/**
	 * Start a web browser with the specified url. The current browser, or else
	 * the default browser, is used as the browserName.
	 * 
	 * @param url
	 *            The name of the url to load.
	 * @return The <code>ProcessTestObject</code> started.
	 */
	public static ProcessTestObject startBrowser(String url) {
		if (armMag.armActive()) {
			String[] names = { "", "" };
			String[] values = { "", "" };
			armMag.sendActionArmInfoStart(armMag.getArmInfo(), names, values,
					"startBrowser:" + url);
			armMag.setApplicationName(url);
		}
		String browsername = getCurrentBrowser();
		if (browsername == null || browsername.isEmpty()) {
			Configuration config = ConfigurationManager.getCurrentConfig();
			if (config != null) {
				Defaults defaults = config.getDefaults();
				if (defaults != null) {
					browsername = defaults.getDefaultBrowser();
				}
			}
		}
		ProcessTestObject process = null;
		if (browsername != null && browsername.length() != 0) {
			process = startBrowser(browsername, url);
		} else
			throw new RunException(Message.fmt("startapp.nobrowser", url));
		return process;
	}

	/**
	 * Start a web browser with the specified browserName and url.
	 * 
	 * @param browserName
	 *            The name of a browser.
	 * @param url
	 *            The name of the url to load.
	 * @return Returns a reference to the new process test object.
	 */
	public static ProcessTestObject startBrowser(String browserName, String url) {
		if (armMag.armActive()) {
			String[] names = { "", "" };
			String[] values = { "", "" };
			armMag
					.sendActionArmInfoStart(armMag.getArmInfo(), names,
							values, "startBrowser:" + url);
			armMag.setApplicationName(url);
		}
		RationalTestScript topscript = getTopScriptEx();
		// Use the license acceptance from the variables manager if provided
		setIfAcceptLicenseExist();

		String browserNameFromVarMgr = ifExistsVarMgrGetBrowserName();

		// A browser selected through the script variables overrides the browserName argument.
		if (browserNameFromVarMgr != null)
			browserName = browserNameFromVarMgr;

		String browser = browserName;
		if (browser != null) {
			// Normalize the browser name
			if (browserName != null) {
				browser = AppNameNormalizer
						.getBrowserName(browserName.toLowerCase());
			}
		}
		OSProcessInformation processInfo = ScriptUtilities.startBrowser(
				browser, url);
		ILog log = getLog();
		if (RTWWPlayback.isRTWWPlaybackEnabled()) {
			ArrayList<String> appExtraParams = browserProfileInfo(browser);
			if (log != null)
				log.applicationStart(url,
						topscript.scriptDefinition.getLanguage(), browser,
						appExtraParams);
		} else {
			if (log != null)
				log.applicationStart(url,
						topscript.scriptDefinition.getLanguage(), browser);
		}

		ProcessTestObject process = null;
		if (processInfo != null) {
			process = new ProcessTestObject(processInfo);
			topscript.runEvent(process);
		}
		return process;
	}

	/**
	 * Gets the Browser Profile Path, Browser Cache & History Clear Setting.
	 * 
	 * @param browser
	 *            The name of a browser.
	 */
	private static ArrayList<String> browserProfileInfo(String browser) {

		ArrayList<String> browserExtraParams = new ArrayList<String>();
		// Get Browser Profile
		browserExtraParams.add(ScriptUtilities.getBrowserProfilePath(browser));
		// Get cache clear settings from RFT options
		browserExtraParams.add(String.valueOf(
				OptionManager.getBoolean("rt.browser.clearcache")).toUpperCase());

		// Get history clear settings from RFT options
		browserExtraParams.add(String.valueOf(
				OptionManager.getBoolean("rt.browser.clearhistory")).toUpperCase());
		return browserExtraParams;
	}

	private static String ifExistsVarMgrGetBrowserName() {

		String browserName = null;

		RationalTestScript topscript = RationalTestScript.getTopScript();
		IVariablesManager varManager = topscript.getVariablesManager();
		if (varManager != null) {

			IParameter varParam = varManager
					.getInputParameter("RTW_WebUI_Browser_Selection");

			if (varParam != null && varParam.getValue() != null) {
				browserName = varParam.getValue();
			}
		}
		return browserName;
	}

	public static boolean shellExecute(String fileName) {
		return ScriptUtilities.shellExecute(fileName);
	}

	// -------------------------
	//
	// end script class
	//
	// -------------------------

	// -------------------------
	//
	// RootTestObject class
	//
	// -------------------------

	/**
	 * Get the root test object.
	 * 
	 * @return The <code>RootTestObject</code> currently being used.
	 */
	public static RootTestObject getRootTestObject() {
		return RootTestObject.getRootTestObject();
	}

	/**
	 * Returns the GuiTestObject at the current screen point (x, y) specified.
	 * 
	 * @param screenPt
	 *            A Point specifying x, y coordinates relative to the screen.
	 * @return Returns the <code>GuiTestObject</code> located at the point
	 *         specified.
	 */
	public static GuiTestObject objectAtPoint(Point screenPt) {
		RootTestObject root = getRootTestObject();
		return root.objectAtPoint(screenPt);
	}

	/**
	 * Returns all the domains associated with the root test object.
	 * 
	 * @return Returns a <code>DomainTestObject</code> array containing all the
	 *         domains associated with this <code>RootTestObject</code>.
	 */
	public static DomainTestObject[] getDomains() {
		RootTestObject root = getRootTestObject();

		return root.getDomains();
	}

	/**
	 * Returns the <code>IScreen</code> containing the root test object.
	 * 
	 * @return Returns an <code>IScreen</code> from the root test object.
	 */
	public static IScreen getScreen() {
		RootTestObject root = getRootTestObject();
		return root.getScreen();
	}

	/**
	 * Returns an array containing all the top level windows visible in the root
	 * test object.
	 * 
	 * @return An <code>IWindow[]</code> containing all top level windows from
	 *         the root test object.
	 */
	public static IWindow[] getTopWindows() {
		RootTestObject root = getRootTestObject();
		return root.getTopWindows();
	}

	/**
	 * Searches the enabled domains for all mappable test objects that satisfy
	 * the specified properties.
	 * 
	 * @param properties
	 *            A <code>Subitem</code> specifying the properties to search
	 *            for.
	 * @return Returns a <code>TestObject</code> array of the objects found.
	 * @see TestObject
	 */
	public static TestObject[] find(Subitem properties) {
		return find(properties, true);
	}

	/**
	 * Searches the enabled domains for all test objects that satisfy the
	 * specified properties, optionally only the mappable ones.
	 * 
	 * @param properties
	 *            A <code>Subitem</code> specifying the object properties to
	 *            search for.
	 * @return A <code>TestObject</code> array of objects found.
	 * @see TestObject
	 */
	public static TestObject[] find(Subitem properties, boolean mappableOnly) {
		RootTestObject root = getRootTestObject();
		return root.find(properties, mappableOnly);
	}

	/**
	 * Unregisters all recognized test objects.
	 */
	public static void unregisterAll() {
		ObjectManager.unregisterAll();
		if (OptionManager
				.getBoolean("rt.log_bounded_test_objects_details")) {
			ObjectManager.logUnregisterAll();
		}
	}

	/**
	 * Unregisters the specified test objects.
	 * 
	 * @param testObjects
	 *            Test objects to unregister.
	 */
	public static void unregister(Object[] testObjects) {
		ObjectManager.unregister(testObjects);
		if (OptionManager
				.getBoolean("rt.log_bounded_test_objects_details")) {
			ObjectManager
					.logBoundedTestObjectsUnregistered(testObjects);
		}

	}

	/**
	 * Finds and returns registered test objects.
	 * 
	 * @return An array of all recognized and registered test objects.
	 */
	public static TestObject[] getRegisteredTestObjects() {
		return ObjectManager.getRegisteredTestObjects();
	}

	/**
	 * Releases this script's reference to its object map.
	 */
	public void cleanup() {
		if (objectMap != null) {
			objectMaps.deref(mapName);
		}
		objectMap = null;
	}

	public static void derefAll() {
		if (objectMaps != null) {
			objectMaps.derefAll();
		}
	}

	private static class ObjectMapCollection {
		private Hashtable<String, MapAndReferenceCount> objectMaps = new Hashtable<String, MapAndReferenceCount>();

		ObjectMap add(String mapName) {
			// The object map heaps are marked for deletion on every add, including when a cached
			// map is reused.
			TestContextClient.markObjectMapHeapsDelete();
			MapAndReferenceCount mar = objectMaps
					.get(mapName);
			if (mar != null) {
				mar.refCount++;
				return mar.map;
			}
			String datastore = OptionManager.getString("rt.datastore");
			ObjectMap map = ObjectMap.load(new File(datastore, mapName));
			objectMaps.put(mapName, new MapAndReferenceCount(map, 1));
			return map;
		}

		void deref(String mapName) {
			MapAndReferenceCount mar = objectMaps
					.get(mapName);
			// Calling deref on a map name that was never added, or was already freed, is treated
			// as a fatal internal error.
			if (mar == null) {
				throw new RationalTestError(
						"RationalTestScript map collection error");
			}
			// Reference counting: a map shared by several scripts stays loaded until refCount
			// drops from 1. For example, two scripts add the same map (count 2), the first deref
			// leaves 1, and the second frees it.
			if (mar != null && mar.refCount > 1) {
				mar.refCount--;
				return;
			}
			mar.map.freeObjectMap();
			mar.map = null;
			objectMaps.remove(mapName);
		}

		/**
		 * This frees every map regardless of its reference count. Later deref calls for these
		 * names would then hit the collection error above.
		 */
		void derefAll() {
			if (objectMaps == null) {
				return;
			}
			Enumeration<String> mars = objectMaps.keys();
			while (mars.hasMoreElements()) {
				String mapName = mars.nextElement();
				MapAndReferenceCount mar = objectMaps
						.get(mapName);
				try {
					mar.map.freeObjectMap();
					mar.map = null;
				} catch (Exception someException) {
				}
			}
			objectMaps.clear();
		}

		public ObjectMap getObjectMap(String id) {
			if (objectMaps == null) {
				return null;
			}
			Enumeration<String> mars = objectMaps.keys();
			while (mars.hasMoreElements()) {
				String mapName = mars.nextElement();
				MapAndReferenceCount mar = objectMaps
						.get(mapName);
				if (mar.map.containsId(id)) {
					return mar.map;
				}
			}
			return null;
		}

		private static class MapAndReferenceCount {
			ObjectMap map;
			int refCount;

			MapAndReferenceCount(ObjectMap map, int refCount) {
				this.map = map;
				this.refCount = refCount;
			}
		}
	}// End of inner class ObjectMapCollection

	// ------------------------------------
	//
	// Helper methods for the projectFTP class
	//
	// ------------------------------------

	/**
	 * Downloads the specified list of files to allow them to be visible to the
	 * Java JAR class loader.
	 * 
	 * @param projectRelativeFiles
	 *            is an array of paths to files/resources in the project (e.g.
	 *            jars). The path is relative to the Project, using the forward
	 *            slash as a separator.
	 * @return Returns true if the download request is successful.
	 */
	public static boolean downloadProjectFiles(String[] projectRelativeFiles) {
		boolean retVal = false;

		// Obtain a reference to the download service in the service broker
		Object downloader = ServiceBroker.getServiceBroker().findService(
				IDownloadFiles.class.getName());

		if (downloader != null) {

			// Only non-empty, non-null paths are passed to the download service. If nothing
			// remains, the method returns false.
			if ((downloader instanceof IDownloadFiles) == true) {

				if (projectRelativeFiles != null
						&& projectRelativeFiles.length > 0) {
					int numberFilesToDownload = projectRelativeFiles.length;

					// Create a temporary list that we can fill in, leaving out
					// any entries that are null or empty before copying
					// into the final downloads array.
					ArrayList<String> fileList = new ArrayList<String>(
							numberFilesToDownload);
					int i;

					for (i = 0; i < numberFilesToDownload; i++) {
						if (projectRelativeFiles[i] != null
								&& !projectRelativeFiles[i].equals("")) {
							fileList.add(projectRelativeFiles[i]);
						}
					}

					// Create our new array and ask for the downloads
					String[] filesToDownload = fileList
							.toArray(new String[0]);

					if (filesToDownload != null && filesToDownload.length > 0) {
						retVal = ((IDownloadFiles) downloader)
								.download(filesToDownload);
					}

				} // if(projectRelativeFiles != null &&
					// projectRelativeFiles.length > 0)

			} // if((downloader instanceof IDownloadFiles) == true)

		} // if(downloader != null)

		return retVal;
	}

	private static class ScriptIterationCountCache {
		Hashtable<String, InstanceCounter> scripts = new Hashtable<String, InstanceCounter>(
				128);

		public int addScript(String script, String project) {
			String scriptBaseName = null;
			// Counters are keyed by the unqualified class name, so scripts with the same simple
			// name in different packages share one counter.
			int idx = script.lastIndexOf('.');
			if (idx == -1)
				scriptBaseName = script;
			else
				scriptBaseName = script.substring(idx + 1);
			InstanceCounter counter = scripts
					.get(scriptBaseName);
			if (counter != null)
				return counter.increment();
			ITSSScriptCountProvider tssScriptCounter = (ITSSScriptCountProvider) ServiceBroker
					.getServiceBroker().findService(
							ITSSScriptCountProvider.class.getName());
			if (tssScriptCounter != null)
				counter = new TSSInstanceCounter(tssScriptCounter);
			else
				counter = new InstanceCounter(null, null);
			scripts.put(scriptBaseName, counter);
			return counter.increment();
		}

		public void reset() {
			scripts.clear();
		}

		// ---------------------------
		// Inner class InstanceCounter
		// ---------------------------
		private class InstanceCounter {
			int count = 0;

			public int increment() {
				// This is a post-increment, so the first run of a script gets count 0.
				return count++;
			}

			// The parameters are not used
			InstanceCounter(InstanceCounter counter,
					InstanceCounter tssCounter) {
			}

		} // InstanceCounter

		// ---------------------------
		// Inner class TSSInstanceCounter
		// ---------------------------

		private class TSSInstanceCounter extends InstanceCounter {
			ITSSScriptCountProvider tssScriptCounter;

			public TSSInstanceCounter(ITSSScriptCountProvider tssScriptCounter) {
				super(null, null);
				this.tssScriptCounter = tssScriptCounter;
			}

			@Override
			public int increment() {
				return tssScriptCounter.getGlobalScriptIterationCount();
			}
		}// TSSInstanceCounter
	}// ScriptIterationCountCache

	private void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public int setCurrentLogFilter(int filterLevel) {
		int lastFilterLevel = getLog().getCurrentLogFilter();
		// Values from -1 to 3 set the log filter, and 4 through 7 toggle GUI action and snapshot
		// logging. The value returned is the previous filter level, even for the toggle codes.
		if (filterLevel <= 3 && filterLevel >= -1) {
			getLog().setCurrentLogFilter(filterLevel);
		} else if (filterLevel == 4) {
			getLog().setLogGUIAction(true);
		} else if (filterLevel == 5) {
			getLog().setLogGUIAction(false);
		} else if (filterLevel == 6) {
			getLog().setLogScreenSnapshotAction(true);
		} else if (filterLevel == 7) {
			getLog().setLogScreenSnapshotAction(false);
		} else {
			throw new RationalTestError(
					Message.fmt("rationaltestscript.setlog_filter"));
		}
		return lastFilterLevel;
	}

	public int getCurrentScriptIterationCount() {
		return dpIterationCount;
	}

	public void setSimplifiedScriptLine(int line) {
		this.simplifiedScriptLine = line;
		if (simplifiedAction != null && testElements != null
				&& this.simplifiedScriptLine > 0) {
			TestElement element = SimplifiedScriptUtility
					.getTestElementFromGroup(testElements, line);
			simplifiedAction.populateAction(element);
		}
	}

	public int getSimplifiedScriptLine() {
		return this.simplifiedScriptLine;
	}

	/**
	 * Has no effect.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void setDatapool(String datapoolName, boolean shared, int iterationCount) {
	}

	/**
	 * Sets the elapsed time duration in milliseconds for which the script
	 * runtime waits before timing out on remote call invocations.
	 * 
	 * @param timeout
	 *            The timeout time value in milliseconds.
	 */
	public void setInvocationTimeout(long timeout) {
		Mailslot ms = Mailslot.get(TestContext.getMailslotName());
		ms.setInvocationTimeoutValue(timeout);
	}

	/**
	 * Resets the invocation timeout by setting it to -1. Also see
	 * {@link #setInvocationTimeout(long) setInvocationTimeout}.
	 */
	public void resetInvocationTimeout() {
		this.setInvocationTimeout(-1);
	}

	/**
	 * Provides access to the {@link IVariablesManager} which is used to manage
	 * variables/parameters of a script. Also see {@link IParameter}.
	 * 
	 * @return Returns the IVariables Manager of this script if one exists or
	 *         the new instance.
	 */
	public IVariablesManager getVariablesManager() {
        // The manager is created lazily. CLI variables take precedence over the variables file. In
        // rtw mode the plain VariablesManager is replaced with an RtwVariableManager.
        if (variablesManager == null) {
        	variablesManager = new VariablesManager();
            if (execVars != null) {
                ((VariablesManager) variablesManager).init(execVars);
            }
            else if (execVarsFile != null) {
                ((VariablesManager) variablesManager).init(execVarsFile);
            }
            else if ("rtw".equals(execMode)) {
                variablesManager = new RtwVariableManager();
            }
            else if (FtDebug.DEBUG) {
                debug.debug("Exec vars or exec vars file are not set");
            }
        }
        return variablesManager;
    }

	/**
	 * Determines if a IVariablesManager exists on this RationalTestScript.
	 * 
	 * @return true if a IVariablesManager exists on this RationalTestScript
	 *         false otherwise.
	 */
	public boolean doesVariablesManagerExist() {
		if (variablesManager != null) {
			return true;
		}
		return false;
	}

	private static void setIfAcceptLicenseExist() {

		RationalTestScript topScript = RationalTestScript.getTopScript();

		IVariablesManager variableManager = topScript.getVariablesManager();
		if (variableManager != null) {

			IParameter parameter = variableManager
					.getInputParameter(RationalTestScript.OTS_ACCEPT_LICENSE);
			if (parameter != null) {
				setenv(RationalTestScript.OTS_ACCEPT_LICENSE, parameter
						.getValue());
			}
		}

	}
	
	/*
	 * Runs the tscon.bat as background process.
	 */
	private static void enableBackgroundExectionWithTscon() {
		String OPERATING_SYSTEM = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		// tscon is run only on Windows when remote execution was requested, and the call blocks
		// until the batch file finishes.
		if(OPERATING_SYSTEM.contains("windows") && remoteExecutionWithTscon == true) {
			String tsconFile = JavaSystemUtilities.getEclipseDir() + File.separator
					+ FUNCTIONAL_TESTER + File.separator + BIN + File.separator + TSCON_BATCH_FILE;
			try {
				Process process = Runtime.getRuntime().exec(new String[] { tsconFile });
				process.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
