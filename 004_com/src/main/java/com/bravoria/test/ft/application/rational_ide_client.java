package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.ApplicationNotRespondingException;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.QueuedMessageClient;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.TestManagerServices;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.FontInfo;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  This class sends messages to the IDE to perform IDE-related tasks like refreshing the Test Data Editor when it writes to the datapool that it is currently editing.
 */public class rational_ide_client implements IRational_ide 
{
	/**
	 * Holds the most recently constructed client; each public constructor overwrites it, and the
	 * private one leaves it unchanged.
	 */
	private static rational_ide_client theClient =  null;
	/** The name of the mailslot to talk to this rational_ide. 
	 * @return Returns the mailslotName.
	 */
	public String getMailslotName() {
		return mailslotName;
	}
	private String mailslotName = null;
	private String ideType = null;
	private QueuedMessageClient queuedMessageClient = null;
	private FtDebug debug = null;
	private rational_ide_client() {
	}
	public rational_ide_client(String ideType)
	{
		debug = new FtDebug("rational_ide_client");
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client ideType=" + ideType);	
		this.ideType = ideType;
		// This constructor sets no mailslot or message client, so any IDE call made before
		// startIDE fails on the null queuedMessageClient.
		theClient = this;
	}
	
	public rational_ide_client(String mailslotName, String ideType)
	{
		this(mailslotName, ideType, false);
	}
	public rational_ide_client(String mailslotName, String ideType, boolean closeOnIdeExit)
	{
		debug = new FtDebug("rational_ide_client");
		
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client - mailslotName=" + mailslotName);
		// The mailslot must already exist; the client is never built without a live mailslot, and
		// the watcher thread starts only after the fields are set.
		if (Mailslot.get(mailslotName) != null)
		{
			queuedMessageClient = new QueuedMessageClient(mailslotName);
			this.mailslotName = mailslotName;
			this.ideType = ideType;
			if (FtDebug.DEBUG)
				debug.debug("rational_ide_client -ideType=" + ideType);
			// Have a thread polling for the IDE mailslot assuming we have no
			// events -- and if it is gone, then shutdown. Pass this thread so we
			// can kill it if not able to stop when notified that the mailslot has
			// been closed.
			CheckMailslotThread checkMailslotThread = new CheckMailslotThread(mailslotName, Thread.currentThread(), closeOnIdeExit); 
			checkMailslotThread.start();			
			theClient = this;
		}
		else
		{
			String rational_ide_client_mailslot_exists_err = "The mailslot for communicating from rational_ft to the IDE server [{0}] has been closed or was never opened.";
			String msg = Message.fmtInternalError(rational_ide_client_mailslot_exists_err, mailslotName);
			throw new RationalTestException(msg);
		}
	}

	public static rational_ide_client findTheClient()
	{
		return theClient;
	}
	public String getIDEType()
	{
		return ideType;
	}
	
	public void setIDEType(String ideType) {
		this.ideType = ideType;
	}
	
	/**
	 * Return true if the Java IDE has a datastore with the given root path.
	 */
	public boolean hasDatastore(String rootpath)
	{
		if (FtDebug.DEBUG)
			debug.verbose("hasDatastore("+rootpath+")");	
		Object result;
		Object[] args = { rootpath };
		result = queuedMessageClient.invoke(getIdeClassName(), "hasDatastore", "(L.String;)", args);
		// Unboxes the reply; a null or non-Boolean result from the IDE throws here.
		return ((Boolean)result).booleanValue();
	}
	
	/**
	 * Add a Java IDE datastore for the given root path and project name.
	 */
	public void addDatastore(String location, String name) 
	{
		if (FtDebug.DEBUG)
			debug.verbose("addDatastore("+location+","+name+")");	
		
		Object[] args = { location, name };
		queuedMessageClient.invoke(getIdeClassName(), "addDatastore", "(L.String;L.String;)", args);
	}
	
	/**
	 * Open a help file in the IDE 
	 * @param topicURL	Assumes that this is a full, valid URL to a file to display.
	 */
	public void openHelp(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelp topicURL=" + topicURL);
		Object[] args = { topicURL };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelp", "(L.String;)", args);
	}
	/**
	 * Open an API help file in the IDE 
	 * @param topicURL	Assumes that this is a full, valid URL to a file to display.
	 */
	public void openApiHelp(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openApiHelp topicURL=" + topicURL);
		Object[] args = { topicURL };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openApiHelp", "(L.String;)", args);
	}
	/**
	 * Open the index tab and search text
	 * @param index	search text.
	 */
	public void openHelpIndex(String index) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelpIndex index=" + index);
		Object[] args = { index };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelpIndex", "(L.String;)", args);
	}
	
	/**
	 * Open a help file in the default web browser 
	 * @param topicURL	Assumes that this is a full, valid URL to a file to display.
	 */
	public void openHelpInBrowser(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelpInBrowser topicURL=" + topicURL);
		Object[] args = { topicURL };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelpInBrowser", "(L.String;)", args);
	}
/**
	 * Prompt and save files with modifications to them.
	 * @param fileNames a list of file names
	 */
	public void saveFiles(String[] fileNames)
	{
		if (FtDebug.DEBUG)
			debug.verbose("saveFiles fileNames["+image(fileNames)+"]");
		Object[] args = { fileNames };
		queuedMessageClient.invoke(getIdeClassName(), "saveFiles", "([L.String;)", args);
	}
	/**
	 * Return a string representing the list of files separated by commas.
	 * @param files An array of strings
	 * @return The string containing the file names
	 */
	private String image(String[] files)
	{
		StringBuffer b = new StringBuffer();
		
		// A null array is treated as empty and gives "".
		int l = (files != null)? files.length: 0;
		for(int i=0; i<l; ++i){
			if (i != 0) b.append(", ");
			b.append(files[i]);
		}
		return b.toString();
	}
	
	/**
	 * Refresh the given files in the IDE
	 * @param fileName the names of the files to refresh
	 */
	public void refresh(String[] fileName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("refresh fileName[0]="+fileName[0]);	

		Object[] args = { fileName };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "refresh", "([L.String;)", args);

	}
	/**
	 * Refresh a folder in the IDE if the folder exists
	 * @param folderName the name of the folder to refresh
	 */
	public void refreshFolder(String folderName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("refreshFolder folderName="+folderName);	

		Object[] args = { folderName };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "refreshFolder", "(L.String;)", args);

	}
	
	public void updateLog(String log)
	{
		if (FtDebug.DEBUG)
			debug.verbose("updateLog log="+log);	

		Object[] args = { log };
		queuedMessageClient.asyncInvoke(getIdeClassName(), "updateLog", "(L.String;)", args);
	}
	
	/**
	 * Change the font
	 */
	public void fontChange()
	{
			if (FtDebug.DEBUG)
				debug.verbose("fontChange");	

		// Synchronous calls such as this one wait for the IDE, while the help, refresh and log
		// calls use asyncInvoke and return without waiting.
		queuedMessageClient.invoke(getIdeClassName(), "fontChange", "()V", null);
	}
	/**
	 * Activate the main window of the IDE so that it comes into focus.
	 */
	public void activate()
	{
		if (FtDebug.DEBUG)
			debug.verbose("activate");	

		queuedMessageClient.invoke(getIdeClassName(), "activate", "()V", null);
	}

	/**
	 * When something indicates that the script has started - like TestInit, for example - then notify the IDE so that it can change
	 * some UI elements like the Replay icon to indicate that status.
	 */
	public void scriptStarted() {
		if (FtDebug.DEBUG)
			debug.verbose("scriptStarted");	
		queuedMessageClient.invoke(getIdeClassName(), "scriptStarted", "()V", null);
	}

	public void setRecordMode() {
		if (FtDebug.DEBUG)
			debug.verbose("setRecordMode");	
		queuedMessageClient.invoke(getIdeClassName(), "setRecordMode", "()V", null);
	}
	
	public void setOperationStarted() {
		if (FtDebug.DEBUG)
			debug.verbose("setOperationStarted");	
		queuedMessageClient.invoke(getIdeClassName(), "setOperationStarted", "()V", null);
	}
	
	public void setOperationCompleted() {
		if (FtDebug.DEBUG)
			debug.verbose("setOperationCompleted");	
		queuedMessageClient.invoke(getIdeClassName(), "setOperationCompleted", "()V", null);
	}
	/**
     *  Open the specified file in an editor.
	 * 
	 * @param fileName
	 *            Name of file to open.
	 */
	public void openFile(String fileName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("openFile fileName=" + fileName);
		Object[] args = { fileName };
		queuedMessageClient.invoke(getIdeClassName(), "openFile", "(L.String;)", args);
    }
    
    public void openFile(String fileName, int lineNumber)
	{
			if (FtDebug.DEBUG)
				debug.verbose("openFile fileName=" + fileName + " lineNumber=" + lineNumber);	
		
		// The line number is boxed, so it matches the "I" in the signature string.
		Object[] args = { fileName, new Integer(lineNumber) };

		queuedMessageClient.invoke(getIdeClassName(), "openFile", "(L.String;I)", args);		
    }
	
	public void recordNewScript(String datastore, String script)
	{
		if (FtDebug.DEBUG)
			debug.verbose("recordNewScript datastore=" + (datastore != null ? datastore : "<null>") + " script=" + (script != null ? script : "<null>"));
		Object[] args = { datastore, script };
		queuedMessageClient.invoke(getIdeClassName(), "recordNewScript", "(L.String;L.String;)", args);
	}

	
	public void createNewScript(String datastore)
	{
		if (FtDebug.DEBUG)
			debug.verbose("createNewScript in datastore " + datastore);
		Object[] args = { datastore };

		queuedMessageClient.invoke(getIdeClassName(), "createNewScript", "(L.String;)", args);
	}
	
	public void createTestSuite( String datastore, String script)
	{
		if (FtDebug.DEBUG)
			debug.verbose("createTestSuite datastore=" + (datastore != null ? datastore : "<null>") + " script=" + (script != null ? script : "<null>"));
		Object[] args = { datastore, script };
		queuedMessageClient.invoke(getIdeClassName(), "createTestSuite", "(L.String;L.String;)", args);
	}
	
	public FontInfo getDialogFont()
	{
		// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getDialogFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}

	public FontInfo getBannerFont()
	{
		// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getBannerFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}

	public FontInfo getTextFont()
	{
		// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getTextFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}

	public FontInfo getOMEFont()
	{
		// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getOMEFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}

	public FontInfo getVPCFont()
	{
		// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getVPCFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}
	
	public FontInfo getVPEFont()
	{
	// get the return value
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getVPEFont", "()L.FontInfo;", null);
		return (FontInfo)object;
	}
	
	/**
	 * Determine whether a data pool is open in the IDE
	 * @param datapoolFileName	The qualified Datapool filename
	 * @return	True is the datapool is open; False otherwise
	 */
	public boolean isDatapoolOpenInIDE(String datapoolFileName)
	{
		Object object;
		Object[] args = { datapoolFileName };

		object = queuedMessageClient.invoke(getIdeClassName(), "isDatapoolOpenInIDE", "(L.String;)", args);
		return ((Boolean)object).booleanValue();
	}

	public void printToLog(String facility, String message, int level)
	{
		Object[] args = { facility, message, new Integer(level) };
		queuedMessageClient.invoke(getIdeClassName(), "printToLog", "(L.String;L.String;I)", args);		
	}
	/**
	 * Find the mailslot name for the best available (or null) ide and return it.
	 * Tolerant of whether or not an active IDE is asynchronously being shut-down 
	 * @param ideType of form: [wswplugin | vsnet],  If we prefer any kind of ide go with wswplugin.
	 * @param useAnyAvailableIDE true if we can use ANY ide that is available.
	 * @return String the mailslot name of an available ide or null if no available IDE was found.
	 */
	public static String getAvailableIDE(String ideType, boolean useAnyAvailableIDE) {
		boolean found = false;
		String foundMailslotName = null;
		new FtDebug("rational_ide_client");
		TestContext.Reference[] tcRefs = TestContext.getTestContexts();
		int index;
		for (index=0; index<tcRefs.length; index++) {
			// The first matching context wins. A name starting with ideType + "_*ide*_e" is always
			// accepted; any other ideType + "_*ide*_" name only when useAnyAvailableIDE is set.
			// With ideType "vsnet", "vsnet_*ide*_e..." matches either way.
			foundMailslotName = tcRefs[index].getMailslotName();			
			if (foundMailslotName.startsWith(ideType + "_*ide*_e")
					|| ( useAnyAvailableIDE && foundMailslotName.startsWith(ideType + "_*ide*_"))) {		
				found = true;
				break;
			}
		}
		if (found) {
			return foundMailslotName;
		} else {
			return null;
		}
	}
	/** This routine starts the IDE if one can NOT be found for this ide type or do nothing if an
	 *  IDE of this ide type that is available (in terms of having an open mailslot) for rational_ft to talk to is found. 
	 *
	 */
	public void startIDE()
	{
		startIDE (false);
	}
		
	/** This routine starts the IDE if one can NOT be found for this ide type or do nothing if an
	 *  IDE of this ide type that is available (in terms of having an open mailslot) for rational_ft to talk to is found. 
	 *
	 */
	public void startIDE(boolean useAnyAvailableIDE)
	{
		startIDE(null, useAnyAvailableIDE);
	}
	
	public void startIDE(String datastore, boolean useAnyAvailableIDE)
	{
		// always enable the web server
		WebServer.getInstance().enable();
		
		boolean bOpenProjInVsNetInProgress = false;

		// looking for the mailslot to be open in the TestContext data for the rational_ft application in spymemory
		// or for us to fail to start the IDE 
		String foundMailslotName = getAvailableIDE(ideType, useAnyAvailableIDE);
		boolean found = foundMailslotName != null;
		String rational_ide_client_failed_to_create_ide = "Failed to create IDE";
			
		String msg = Message.fmtInternalError(rational_ide_client_failed_to_create_ide);
		if (!found) {
			// Only "wswplugin" and "vsnet" can be launched; for any other ideType nothing is
			// started and the polling loop below runs to its timeout.
			if (ideType.equals("wswplugin")) {
				if (!TestManagerServices.startEclipse())
					throw new RationalTestException(msg);
			} else if (ideType.equals("vsnet")) {
				String project = null;
				if (datastore != null && !datastore.equals("")) {
					// Uses the first *.rftvs file the directory listing returns; listFiles yields
					// null for a path that is not a readable directory, and the project then stays
					// null.
					File[] fs = new File(datastore).listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.endsWith(".rftvs");
						}
					});
					if (fs != null && fs.length != 0) {
						project = fs[0].getAbsolutePath();
					}
				}
				
				if (!TestManagerServices.startVsNet(project))
					throw new RationalTestException(msg);
				else
					bOpenProjInVsNetInProgress = (project != null);
			}
		} // end if we did not find the IDE running
		int counter = 0;
		// Polls about once a second for up to 119 tries (the pre-increment stops at counter 120),
		// so a missing IDE is awaited for roughly two minutes before the failure is thrown.
		while (!found && ++counter < 120){
			// pause for a second
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				// ignore
			} 		
					
			// check, loop and proceed OR complain and quit.
			foundMailslotName = getAvailableIDE(ideType, useAnyAvailableIDE);
			if (foundMailslotName != null) {
				found = true;
				if (FtDebug.DEBUG)
					debug.debug("Found mailslot " + foundMailslotName);
			}
	
			
			// if we have not found an ide that is there to talk to, then we should loop and wait another second to see if it is there
			// If the lack of the ide was seen when it was a process running, it might have just been the death spasms of the last ide.
		}
		
		if (found) {
			// Found it or started one so continue.
			mailslotName = foundMailslotName;
			queuedMessageClient = new QueuedMessageClient(mailslotName);
			
			// Every successful startIDE starts another watcher thread; earlier watchers keep
			// polling their own mailslot names.
			CheckMailslotThread checkMailslotThread = new CheckMailslotThread(mailslotName, Thread.currentThread()); 
			checkMailslotThread.start();
			// pause a bit to give the IDE a chance to get going.  require explicit connection later.
			try {
				if (bOpenProjInVsNetInProgress) {
					try {
						// After opening a .rftvs project, waits up to 60 seconds until the IDE
						// reports the datastore; each check is a synchronous round trip, so a slow
						// IDE lengthens every iteration.
						for (int i = 0; i < 60 && !hasDatastore(datastore); i++) {
							Thread.sleep(1000);
						}
					} catch (InterruptedException e1) {
						// ignore
					} 		
				} else {
					Thread.sleep(2000);
				}
			} catch (InterruptedException ex) {
				// do nothing
			}
			return;
		}
		// Reached only after the polling loop gives up without finding a mailslot.
		throw new RationalTestException(msg);		
	}

	/**
	 * Creates the test context for the given datastore.
	 */
	public void initTheSession(String datastore) throws InvalidCommandLineException
	{
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client.initTheSession() called, datastore=" + (datastore != null ? datastore : "<null>"));

		TestContextClient.create(datastore);
	}

	public void terminateTheSession()
	{
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client.terminateTheSession() called");
		
		TestContext.delete();
	}
	
	/** 
	 *  Should be called whenever the ide mailslot is used, to
	 *  guarantee that the connection with the IDE is alive.  
	 *  If the connection is lost, the IDE is restarted.
	 */
	public void ensureConnection(String datastore) {
		
		// Validate the mailslot before using it. If the mailslot was closed due to
		// ide problems/termination, then try to start the IDE again; if that
		// fails, a RationalTestException will be thrown.
		
		if (Mailslot.get(mailslotName) != null) return; 
	
		startIDE(datastore, false);
	}
	
	/**
	 *
	 * @return name of the class in the IDE that can be called via mailslot (eg: "com.bravoria.test.ft.wswplugin.rational_ide") 
	 */
	private String getIdeClassName() {
		// Throws InvalidCommandLineException for an unknown ideType, so every IDE call fails the
		// same way; a null ideType throws NullPointerException instead.
		if (ideType.equals("wswplugin"))
			return "com.bravoria.test.ft.wswplugin.rational_ide";
		else if (ideType.equals("vsnet"))
			return "Rational.Test.Ft.VisualStudio.rational_ide";
		else {
			String msg = Message.fmt("rational_ide_client.unsupported_ide", ideType);
			throw new InvalidCommandLineException (msg);
		}
	} // end: private String getIdeClassName() 

	class CheckMailslotThread extends Thread {
		String mailslotName = null;
		Thread rationalIdeClientThread = null;
		boolean closeOnIdeExit = false;
		OSProcessInformation ideProc = null;
		
		public CheckMailslotThread(String mailslotName, Thread rationalIdeClientThread) {
			this(mailslotName, rationalIdeClientThread, false);
		} // end of constructor
		
		public CheckMailslotThread(String mailslotName, Thread rationalIdeClientThread, boolean closeOnIdeExit) {
			this.mailslotName = mailslotName;
			this.rationalIdeClientThread = rationalIdeClientThread;
			// As a daemon, this watcher never keeps the JVM alive after the client thread ends.
			setDaemon(true);
			this.closeOnIdeExit = closeOnIdeExit;
			if (closeOnIdeExit) {
				// See if we can find the OSProcessInformation for this ide mailslot
				try {
					// The test context lookup and getProcess run under the spy memory lock,
					// released in finally; any failure leaves ideProc null, and only the mailslot
					// check is then used.
					SpyMemory.lockEx("Lock for processid");
					try {
						TestContext.Reference tcRef = TestContext.findTestContext(mailslotName);
						ideProc = tcRef.getProcess();
					} finally {
						SpyMemory.unlockEx();
					}
				} catch (Exception e) {
					// ignore problems getting the process
				}
			}
		}  // end of constructor
	
		public void run(){
			GlobalFtDebugLogging.logThreadStart(this);
			boolean alive = true;
			// Loops until the mailslot disappears, the IDE process is confirmed dead, or a
			// non-spy-memory exception or an interrupt occurs; the ten-second sleep below sets the
			// polling rate.
			while (true) {
				try {
					if (Mailslot.get(mailslotName) == null) {
						alive = false;
					} else if (ideProc != null) {
						// Check to see if the ide is dead but the slot is not closed yet
						try {
							// A dead process is confirmed twice, two seconds apart, so post-mortem
							// handling in the IDE gets a chance to close the mailslot first;
							// ideProc is only set when closeOnIdeExit was requested.
							if (!OperatingSystem.isAlive(ideProc)) {
								// Pause just a tad to give the post-mortem exception handling
								// a chance to close the mailslot
								try {Thread.sleep(2000);} catch (InterruptedException e) {}
								if (!OperatingSystem.isAlive(ideProc)) {
									alive = false;
								}
							}
						} catch (Exception ex) {
							// ignore attempting to see if the process has died.
						}
					}
					if (!alive) {
						String rational_ide_client_mailslot_closed = "The mailslot for communicating from rational_ide_client to the IDE [{0}] has been closed.";
						String reason = Message.fmtInternalError(rational_ide_client_mailslot_closed, mailslotName);
						mailslotGone(reason);
						mailslotName = null;
						break;
					}						
				} catch (Exception e)  {
					if (e instanceof ApplicationNotRespondingException){
						// Spy memory being busy is treated as transient: continue skips the sleep
						// and checks again at once, so a long stall can spin this loop without
						// pause.
						debug.debug("Failed to get access to spy memory to check the for the ide mailslot.");
						// ignore just eat the exception and check again right away
						continue;
					} else {
						// An exception getting the information of the mailslot seems to justify aborting the mailslot checking 
						String rational_ide_client_get_mailslot_failure = "The mailslot for communicating from rational_ide_client to the IDE [{0}] cannot be accessed [{1}]";
						String reason = Message.fmtInternalError(rational_ide_client_get_mailslot_failure, mailslotName, e);
						mailslotGone(reason);
						mailslotName = null;
						break;
					}
				}
				
				// Sleep a bit before looking again.
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					break;
				}
			}
			GlobalFtDebugLogging.logThreadEnd(this);
			// Close rational_ft if the ide process is closed when it is connected.
			if (closeOnIdeExit && !rational_ft_impl.isTerminating()) {
				debug.debug("Trying to terminate the session");
				rational_ft_impl rft_impl = (rational_ft_impl)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(rational_ft_impl.class.getName());
				rft_impl.prepareToTerminate();
				rft_impl.terminateSession();
			}
		} // end of run()
	
		
		public void mailslotGone(String reason) {
			if (FtDebug.DEBUG) {
				debug.verbose("rational_ide_client checkMailslotThread - mailslot gone");
			}
			// The abort reason goes to the running test context first, so the client thread can
			// stop itself; it gets up to five one-second checks before it is interrupted.
			TestContext.getRunningTestContext().setAbort(reason);
			// check to see if the rational_ft thread dies by itself in 5 more secs
			int i = 1;
			try {
				for (; i <= 5; i++) {
					Thread.sleep(1000);
					if (!rationalIdeClientThread.isAlive()) {
						break;
					}
				}
			} catch (InterruptedException e) {
				// let it go
			}

			if (rationalIdeClientThread.isAlive()) {
				if (FtDebug.DEBUG)
					debug.verbose("rational_ide_client checkMailslotThread - interrupt rational_ft thread");
				Thread stopMe = rationalIdeClientThread;
				// The reference is cleared before the interrupt, so a later mailslotGone call on
				// this thread would dereference null.
				rationalIdeClientThread = null; // release memory unnecessarily given that rational_ft will probably exit soon.
				stopMe.interrupt();
			} else {
				if (FtDebug.DEBUG)
					debug.verbose("rational_ide_client checkMailslotThread - rational_ft thread shut itself down");
			}
		} // end of mailslotGone
	} // end of class CheckMailslotThread
}
