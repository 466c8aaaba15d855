/*
 * Starts a separate rational_ft process and forwards commands to it through a QueuedMessageClient
 * bound to a mailslot. The constructor checks the install directory and stores the classpath and
 * IDE settings. initSession then takes a unique "ftc<n>" mailslot name from a counter kept in
 * SpyValue.pool under a SpyMemory lock, builds and runs the command line, and polls until the
 * mailslot exists before creating the client. Most public methods pack their arguments into an
 * Object[] and call invoke or asyncInvoke on FT_CLASSNAME with a method name and a signature
 * string. The static TSEARunScript builds a one-shot command line, runs it and waits for the exit
 * code.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.lt.core.execution.NextgenLiaison;
import com.ibm.rational.test.lt.server.RPTServerBundlePlugin;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.QueuedMessageClient;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StringUtilities;

import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;

/**
* this is a class that holds the queue name for the rational_ft
* mailslot used to queue actions to RFT.
*/ 
 public class rational_ft_client implements Irational_ft{

/**
 * Target class name passed as the first argument of every invoke and asyncInvoke, together with a
 * remote method name and a signature string.
 */
private final String FT_CLASSNAME = rational_ft_impl.class.getName();

	/**
	 * Passed to startRational_ft and read by getProgramArguments; while it is null or empty, no
	 * -language argument is emitted.
	 */
	String language = null;
        
	/**
	 * Quoted into the -classpath option by getClassPath, so it must not itself contain a double
	 * quote.
	 */
	String classpath=null;

	/**
	 * Emitted as -idemailslot when non-empty; TSEARunScript constructs its client with null here,
	 * so that argument is left out.
	 */
	String ideMailslotName = null;
	/**
	 * When non-empty, getProgramArguments adds both -idetype and "-rt.interactive true".
	 */
	String ideType = null;
	/**
	 * Codes returned by findScriptType; TSEARunScript picks the VB.NET or the Java command line
	 * from them and rejects UNKNOWN_TYPE.
	 */
	private static final int UNKNOWN_TYPE = 0;
	private static final int JAVA_TYPE = 1;
	private static final int VBNET_TYPE = 2;

	/**
	 * Key of the shared mailslot id counter in SpyValue.pool; getNextMailslotName expects the
	 * stored value to be an Integer.
	 */
	private static final String LASTRATIONALFTCLIENTMAILSLOTID_KEY = "LastRationalFtClientMailslotId";

	/**
	 * Initialize the shared mailslot id counter while holding the lock.
	 */
	static {
	  // The check-then-put in initLastMailSlotId runs under the same lock name family as
	  // getNextMailslotName, and unlockEx sits in finally so a failure during class initialization
	  // does not leave the lock held.
	  SpyMemory.lockEx("rational_ft_client.initLastMailSlotId");
	  try {
		initLastMailSlotId();
	  } finally {
		SpyMemory.unlockEx();
	  }
	}

    /**
     * Acts as the session flag: non-null between initSession and terminateSession, checked by
     * isInited, and read by getProgramArguments when the command line is built.
     */
    String dataStore = null;

    /**
     * Handed to OperatingSystem.exec when the process is started; assigned only after
     * setInstallDir has validated it.
     */
    String installDir = null;
    /**
     * Corresponds to rational_ft -mailslot parameter:  the name of the mailslot
     * that rational_ft will create.  The mailslot name is generated
     * by this class in initSession.
     */
    String mailslotName = null;

    /**
	* this class is used to hold information specific to the process
	* that is associated with an RFT instance.
	*/    
    OSProcessInformation procInfo = null;
    /**
		* the trx client class, used to communicate with a remote RFT
		* instance.
		*/
    QueuedMessageClient queuedMessageClient = null;

    /**
    * When a script is running, this member will be true.
    *
    * @see #runScript(String,Object[],int)
    * @see #kill()
    */
    private boolean scriptRunning;

	private static FtDebug debug = new FtDebug ("rational_ft_client");

	/**
	 * Blocks construction without an install directory, so every instance has passed
	 * setInstallDir.
	 */
	private rational_ft_client(){
	};

    /**
     * setInstallDir runs first, so a null, empty or missing directory throws before any field is
     * assigned or anything is logged.
     */
    public rational_ft_client (String installDirIn, String classpath_in, String ideClientNameIn, String ideClientTypeIn) {
    
      setInstallDir(installDirIn);

    if(FtDebug.DEBUG){
		String idir = (installDirIn != null) ? installDirIn : "null";
		String cpath = (classpath_in != null) ? classpath_in : "null";
		String mslot = (ideClientNameIn != null) ? ideClientNameIn : "null";
		String idetype = (ideClientTypeIn != null) ? ideClientTypeIn : "null";
		debug.verbose("rational_ft_client constructed with installDir: "+idir
									+"\n classpath: "+cpath
									+"\n ideMailslotName="+mslot
									+"\n ideType="+idetype);
    	}

    installDir = installDirIn;

	classpath = classpath_in;

	ideMailslotName = ideClientNameIn;
	ideType = ideClientTypeIn;
  }

   /**
    * Returns false before initSession has created the client; afterwards the answer comes from the
    * client itself.
    */
   public boolean isValid(){
      if (queuedMessageClient == null)
        return false;
      else return queuedMessageClient.isValid();
   }

  /**
   * Set the install directory for rational_ft.
   *
   * @param installDirIn the install directory.
   */
    private void setInstallDir(String installDirIn) {

        // Null and "" are rejected together with the same internal-error message.
        if (installDirIn == null || installDirIn.length() == 0) {
        String installDirNotSpecified = "The install directory specified is null or an empty string.";
        throw new RationalTestException (Message.fmtInternalError( installDirNotSpecified));
        }

        // Verify that the install directory exists.
        File install = new File(installDirIn);
        // Only existence is checked here; the path is not resolved further.
        if (!install.exists()) {

            String installDirNotFound = "The install directory [{0}] can not be found.";
            throw new RationalTestException (
                Message.fmtInternalError(
                    installDirNotFound, installDirIn));
        }

        // Records the directory process-wide; the static TSEARunScript later reads it back through
        // FtInstallOptions.getInstallDir.
        FtInstallOptions.setInstallDir(installDirIn);
    }

    public String getDatastore () {
      return this.dataStore;
    }
    /**
     * Associate a rational_ft client to server session with a datastore.
     *
     * @param dataStoreIn  project name associated with this session.
     */
    public void initSession(String dataStoreIn) {
    
      // Must be called once before any method that calls isInited; it launches the process and
      // blocks until its mailslot appears.
      if (FtDebug.DEBUG) debug.verbose("initSession dataStore= "+dataStoreIn);

        // Rejects a second initSession while a session is active; after terminateSession has reset
        // dataStore, this check passes again.
        if (this.dataStore != null) {
			String clientCannotReuse = "This instance of rational_ft_client is in use.  You must create a new instance of rational_ft_client.";
            throw new RationalTestException( Message.fmtInternalError(clientCannotReuse));
        }

	// verify that the test context has been instantiated before calling initSession
    if(TestContext.getRunningTestContext() == null){
                String clientNoTextContext = "A TestContext must be created before initing rational_ft_client.";
                throw new RationalTestException( Message.fmtInternalError(clientNoTextContext));
    }

    // Both dataStore and mailslotName must be set before startRational_ft, because
    // getProgramArguments reads these fields, not the arguments passed to createCmdLine. Since
    // dataStore is set before launch, a failed start or wait leaves the instance marked as in use,
    // so a new instance is needed.
    this.dataStore = dataStoreIn;
	// With the shared counter at 4, this returns "ftc5" and leaves 5 in the pool.
	mailslotName = getNextMailslotName();

	// The returned command line is kept only so that a failed wait can be logged together with it.
	String cmdLine = startRational_ft(mailslotName, dataStore, ideMailslotName, ideType, language);


	// Any RuntimeException from the wait (failed start, exited process or timeout) is logged with
	// the command line and rethrown unchanged.
	try {
		waitForMailslotExistence(mailslotName);
	} catch (RuntimeException re) {
    	debug.error("rational_ft_client.initSession() caught ["+re+"] for command line= "+cmdLine );
    	throw re;
	}

	// The client is created only once the mailslot exists, so isValid keeps returning false until
	// this point.
	queuedMessageClient = new QueuedMessageClient (mailslotName) ;
	};

    /**
     * Swaps the datastore on the running process without a restart; unlike initSession it performs
     * no checks and needs the queuedMessageClient created by an earlier initSession.
     */
    public void reInitSession(String ds){
       dataStore = ds;
       Object[] args = new Object [1];
       args[0] = ds;
       queuedMessageClient.invoke(FT_CLASSNAME,
                          "reInitSession",
                          "(L.String;)",
                           args);
   };

   /**
    * Forwards the value as the single L.String; argument of the remote setUserConfiguration.
    */
   public void setUserConfiguration(String value){
       Object[] args = new Object [1];
       args[0] = value;
       queuedMessageClient.invoke(FT_CLASSNAME,
                          "setUserConfiguration",
                          "(L.String;)",
                           args);
   };



    /**
     * Terminate the rational_ft instance.
     */
    public void terminateSession() {
		// Ends the session: the remote side is told to terminate only if the client is still
		// valid, but the local fields are cleared either way.
		if(FtDebug.DEBUG) debug.verbose("terminateSession");

		// Throws both before any initSession and after an earlier terminateSession, because both
		// leave dataStore null.
		if(dataStore == null){
                        String clientTerminateNotInitiated = "terminateSession called on rational_ft_client when never inited.";
			throw new RationalTestException( Message.fmtInternalError(clientTerminateNotInitiated));
		}


		if (queuedMessageClient.isValid ()) {

		// prepareToTerminate goes first through invoke; the terminate request itself is sent with
		// asyncInvoke, so this method does not wait for the process to finish.
		this.prepareToTerminate();
		queuedMessageClient.asyncInvoke(
			FT_CLASSNAME, "terminateSession", "()V", null);
                }
		// Clearing these fields makes isInited fail afterwards; queuedMessageClient and procInfo
		// stay as they were.
		dataStore = null;
		mailslotName = null;
    }
    

   /**
    * Any exception is logged and swallowed, so terminateSession always goes on to send the
    * terminate request.
    */
   public void prepareToTerminate() {
		if(FtDebug.DEBUG) debug.verbose("prepareToTerminate");
		try{
		queuedMessageClient.invoke(FT_CLASSNAME,"prepareToTerminate","()V",null);
                }catch(Exception ex){debug.stackTrace("Error in prepareToTerminate", ex, 0);}

   };

        /**
     * Command RFT to run a script.  If the script is successful RFT returns normally,
     * otherwise a RationalTestException is thrown.
     *
     * @param scriptName  name of the script to run.
     * @param args        variable length argument to the script.
     *
     * @exception RationalTestException Will throw this exception on error.
     *
     * @see #terminateSession
     */
    public void runScript(String scriptName, Object[] args, int iterationCount) {
        // Runs a script through a synchronous invoke, with scriptRunning marking the window in
        // which kill may act.
        if(FtDebug.DEBUG) debug.verbose("runScript scriptName="+scriptName);
        isInited();
        try {
			// scriptRunning is set before the call and reset in finally, so it also returns to
			// false when invoke throws, and a later kill becomes a no-op.
			scriptRunning = true;
            Object[] runScriptArgs = new Object[3];
	    	runScriptArgs[0] = (Object) scriptName;
	    	runScriptArgs[1] = (Object) args;
	    	runScriptArgs[2] = (Object)(new Integer(iterationCount));

            queuedMessageClient.invoke(
                FT_CLASSNAME,
                "runScript",
                "(L.String;[L.Object;I)",
                 runScriptArgs);
        } finally {
			scriptRunning = false;
		}
    };

 /**
  * Sends six arguments in signature order, with isTestTool boxed as a Boolean for the trailing Z.
  */
 public void createEmptyScript(String script, String map, String datapool,
                                  String helperSuperclass, String language,  boolean isTestTool) {

        if(FtDebug.DEBUG)
    		debug.verbose("createEmptyScript "
			+"scriptName="+script
			+" sharedMapName="+map
			+" sharedDatapoolName="+datapool
			+" language="+language);

	    // Throws before anything is sent when no session is active.
	    isInited();
        Object[] args = new Object [6];
        args[0] = script;
        args[1] = map;
        args[2] = datapool;
        args[3] = helperSuperclass;
		args[4] = language;
        args[5] = new Boolean(isTestTool);


        queuedMessageClient.invoke(FT_CLASSNAME,
				   "createEmptyScript",
	                 		   "(L.String;L.String;L.String;L.String;L.String;Z)",
	                        	   args);
	};

 /**
  * Same argument layout as createEmptyScript, sent to the remote recordNewScript.
  */
 public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass,
                                        String language, boolean recordInTestTool ) {

		if(FtDebug.DEBUG)
			debug.verbose("recordNewScript "
				+"scriptName="+scriptName
				+" sharedMapName="+sharedMap
				+" sharedDatapoolName="+sharedDatapool
				+" language="+language);

		isInited();

	        Object[] args = new Object [6];
        	args[0] = scriptName;
	        args[1] = sharedMap;
        	args[2] = sharedDatapool;
	        args[3] = helperSuperclass;
		args[4] = language;
		args[5] = new Boolean(recordInTestTool);


	        queuedMessageClient.invoke(FT_CLASSNAME,
					   "recordNewScript",
		                 		   "(L.String;L.String;L.String;L.String;L.String;Z)",
		                        	   args);
	};


 /**
  * Overload with a seventh argument; recordId is appended as a trailing L.String; so the remote
  * side can tell the two forms apart by signature.
  */
 public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass,
                                        String language, boolean recordInTestTool, String recordId) {

		if(FtDebug.DEBUG)
			debug.verbose("recordNewScript "
				+"scriptName="+scriptName
				+" sharedMapName="+sharedMap
				+" sharedDatapoolName="+sharedDatapool
				+" language="+language);

		isInited();

	        Object[] args = new Object [7];
		args[0] = scriptName;
		args[1] = sharedMap;
		args[2] = sharedDatapool;
		args[3] = helperSuperclass;
		args[4] = language;
		args[5] = new Boolean(recordInTestTool);
                args[6] = recordId;

	        queuedMessageClient.invoke(FT_CLASSNAME,
					   "recordNewScript",
		                 		   "(L.String;L.String;L.String;L.String;L.String;ZL.String;)",
		                        	   args);
	};


        /**
         * Sends eleven arguments; behaviorClassNames goes as a String[] matching [L.String;, and
         * isOOM is boxed as a Boolean for the final Z.
         */
        public void recordNewKeywordScript(String keyword, String dstore, String rmtDatastore, String keywordFile,
                                        String scriptName, String sharedMap, String sharedDatapool,
                                        String helperSuperclass, String language,
                                        String[] behaviorClassNames, boolean isOOM){
            if(FtDebug.DEBUG)
			debug.verbose("recordNewKeywordScript "
				+"keyword="+keyword
                                +" datastore="+dstore
                                +" RMT Datastore="+rmtDatastore
                                +" Keyword File="+keywordFile
				+" scriptName="+scriptName
				+" sharedMapName="+sharedMap
				+" sharedDatapoolName="+sharedDatapool
				+" language="+language);

		isInited();

	        Object[] args = new Object [11];
		args[0] = keyword;
                args[1] = dstore;
                args[2] = rmtDatastore;
                args[3] = keywordFile;
		args[4] = scriptName;
                args[5] = sharedMap;
                args[6] = sharedDatapool;
                args[7] = helperSuperclass;
		args[8] = language;
		args[9] = behaviorClassNames;
		args[10] = new Boolean(isOOM);

	        queuedMessageClient.invoke(FT_CLASSNAME,
					   "recordNewKeywordScript",
					   "(L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;[L.String;Z)",
					   args);
        }

         /**
          * Same eleven-argument layout and signature as recordNewKeywordScript; only the remote
          * method name differs.
          */
         public void recordNewKeywordEmptyScript(String keyword, String dstore, String rmtDatastore, String keywordFile,
                                                 String scriptName, String sharedMap, String sharedDatapool,
                                                 String helperSuperclass, String language,
                                                 String[] behaviorClassNames, boolean isOOM){
            if(FtDebug.DEBUG)
			debug.verbose("recordNewKeywordEmptyScript "
				+"keyword="+keyword
                                +" datastore="+dstore
                                +" RMT Datastore="+rmtDatastore
                                +" Keyword File="+keywordFile
				+" scriptName="+scriptName
				+" sharedMapName="+sharedMap
				+" sharedDatapoolName="+sharedDatapool
				+" language="+language);

		isInited();

	        Object[] args = new Object [11];
		args[0] = keyword;
                args[1] = dstore;
                args[2] = rmtDatastore;
                args[3] = keywordFile;
		args[4] = scriptName;
                args[5] = sharedMap;
                args[6] = sharedDatapool;
                args[7] = helperSuperclass;
		args[8] = language;
		args[9] = behaviorClassNames;
		args[10] = new Boolean(isOOM);

	        queuedMessageClient.invoke(FT_CLASSNAME,
					   "recordNewKeywordEmptyScript",
					   "(L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;[L.String;Z)",
					   args);


        }



 public void recordScript(String scriptName, int insertBefore){
        if(FtDebug.DEBUG)
			debug.verbose("recordScript "
				+"scriptName="+scriptName
				+" insertBefore="+Integer.toString(insertBefore));
		isInited();

	        Object[] args = new Object [2];
        	args[0] = scriptName;
	        args[1] = new Integer(insertBefore);

        	queuedMessageClient.invoke(FT_CLASSNAME,
				   "recordScript",
                 		   "(L.String;I)",
                        	   args);
	};

	/**
	 * Five-argument overload, with the signature spelling out int, boolean and a trailing tag
	 * string.
	 */
	public void recordScript(String scriptName, String testObjectName, int insertBefore, boolean addEntrypoint, String tag){
        if(FtDebug.DEBUG)
			debug.verbose("recordScript "
				+"scriptName="+scriptName
				+" insertBefore="+Integer.toString(insertBefore));
		isInited();

	        Object[] args = new Object [5];
	  	args[0] = scriptName;
	  	args[1] = testObjectName;
	    	args[2] = new Integer (insertBefore);
	  	args[3] = new Boolean(addEntrypoint);
	  	args[4] = tag;
                queuedMessageClient.invoke(FT_CLASSNAME,
				   "recordScript",
                 				"(L.String;L.String;IZL.String;)",
                        			   args);

	};

	/**
	 * Returns true only when the remote result's toString() equals "true" ignoring case, as new
	 * Boolean(String) does; for example a result of "TRUE" gives true, "yes" gives false, and null
	 * gives false.
	 */
	public boolean  captureImageAndWriteJ (String baseName, int x , int y, int wid, int ht){

			if(FtDebug.DEBUG)
				debug.verbose("###rational_ft_client : captureImageAndWriteJ FName="+baseName);

			isInited();

			Object[] args = new Object[5];
			args[0]=baseName;
			args[1] = new Integer(x);
			args[2] = new Integer(y);
			args[3] = new Integer(wid);
			args[4] = new Integer(ht);

			Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
						 "captureImageAndWriteJ",
						 "(L.String;IIII)",
						 args);

			if (rtnVal != null)
				return ((new Boolean(rtnVal.toString())).booleanValue());
			else
				return false;
	}

	/**
	 * Same result rule as captureImageAndWriteJ: a null or non-"true" reply yields false.
	 */
	public boolean compareImagesJ(String Fname1 , String Fname2 , boolean flag){

			if(FtDebug.DEBUG)
				debug.verbose("###rational_ft_client : compareImagesJ Files are "+Fname1+" , "+Fname2);

			isInited();

			Object[] args = new Object[3];
			args[0] = Fname1;
			args[1] = Fname2;
			args[2] = new Boolean(flag);

			Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
						 "compareImagesJ",
						 "(L.String;L.String;Z)",
						  args);
			if (rtnVal != null)
				return ((new Boolean(rtnVal.toString())).booleanValue());
			else
				return false;
	}

	/**
	 * Sends the two file names and turns the reply into a boolean in the same way as the other
	 * image methods.
	 */
	public boolean recognizeTextJ(String baseImgFname, String ocrFileName){
			if(FtDebug.DEBUG)
				debug.verbose("###rational_ft_client : recognizeTextJ Files are "+baseImgFname+" , "+ocrFileName);

			isInited();

			Object[] args = new Object[2];
			args[0] = baseImgFname;
			args[1] = ocrFileName;

			Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
						 "recognizeTextJ",
						 "(L.String;L.String)",
						  args);
			if (rtnVal != null)
				return ((new Boolean(rtnVal.toString())).booleanValue());
			else
				return false;
	}

	/** CreateVP - Used to initiate a Verification Point
	* @return String [] of descriptive parms for the VP
	* */
 	public String [] createVP(String scriptName, int insertBefore, boolean isNew ){

		if(FtDebug.DEBUG) debug.verbose("createVP scriptName="+scriptName);

		isInited();

		Object[] args = new Object [3];
		args[0] = scriptName;
		args[1] = new Integer(insertBefore);
                args[2] = new Boolean(isNew);

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
			 "createVP",
			 "(L.String;IZ)",
			 args);


	  // A null reply stays null here rather than becoming an empty array.
	  return (rtnVal != null)? ((String[]) rtnVal): null;
	}

	/**
	 * Returns a new String built from the reply's toString(), or null when there is no reply.
	 */
	public String createTestObject(String testObjectName, int insertBefore, boolean isNew ){

		if(FtDebug.DEBUG) debug.verbose("createTestObject scriptName="+testObjectName);

		isInited();

		Object[] args = new Object [3];
		args[0] = testObjectName;
		args[1] = new Integer(insertBefore);
                args[2] = new Boolean(isNew);

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
			 "createTestObject",
			 "(L.String;IZ)",
			 args);

	  return (rtnVal != null)? (new String (rtnVal.toString())): null;
	}

	/**
	 * Sends the script, insertion point, new-script flag and datastore in signature order.
	 */
	public void insertDatapoolDrivenCommands(String scriptName, int insertBefore, boolean isNew, String dstore){
		if(FtDebug.DEBUG) debug.verbose("datapoolDriver scriptName="+scriptName);

		isInited();

		Object[] args = new Object[4];
		args[0] = scriptName;
		args[1] = new Integer(insertBefore);
                args[2] = new Boolean(isNew);
                args[3] = dstore;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "insertDatapoolDrivenCommands",
			 "(L.String;IZL.String;)",
			 args);
	}

	/**
	 * Sends only the helper class name.
	 */
	public void recreateHelper (String helperClass ){
		if(FtDebug.DEBUG) debug.verbose("recreateHelper scriptName="+helperClass);

		isInited();
		Object[] args = new Object[1];
		args[0] = helperClass;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "recreateHelper",
			 "(L.String;)",
			 args);
	}

	/**
	 * Sends the superclass name and language as two strings.
	 */
	public void createHelperSuperclass(String helperName, String language ){
		if(FtDebug.DEBUG) debug.verbose("createHelperSuperclass "+"superclassName="+helperName+" language="+language);

		isInited();
		Object[] args = new Object[2];
		args[0] = helperName;
		args[1] = language;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "createHelperSuperclass",
			 "(L.String;L.String;)",
			 args);
	}

	/**
	 * Sends the utility class name and language as two strings.
	 */
	public void createUtilityClass( String name, String language){
		if(FtDebug.DEBUG) debug.verbose("utilityClassName="+name+" language="+language);
		isInited();
		Object[] args = new Object[2];
		args[0] = name;
		args[1] = language;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "createUtilityClass",
			 "(L.String;L.String;)",
			 args);
	}



	/**
	 * Single-argument form; the two-argument overload below adds a language and uses a different
	 * signature string.
	 */
	public void compileScript ( String scriptName ){
		if(FtDebug.DEBUG) debug.verbose("compileScript scriptName="+scriptName);

		isInited();
		Object[] args = new Object[1];
		args[0] = scriptName;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "compileScript",
			 "(L.String;)",
			 args);
	}


        /**
         * Overload that also sends the language; the two compileScript forms are told apart only
         * by their signature strings.
         */
        public void compileScript ( String scriptName, String language ){
		if(FtDebug.DEBUG) debug.verbose("compileScript scriptName="+scriptName);

		isInited();
		Object[] args = new Object[2];
		args[0] = scriptName;
                args[1] = language;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "compileScript",
			 "(L.String;L.String;)",
			 args);
	}


        /**
         * Sends mapName first and mapOrObjectFileName second, in that order.
         */
        public void createMap( String mapName, String mapOrObjectFileName){
		if(FtDebug.DEBUG) debug.verbose("createMap fromMapFile="+mapName+" mapName="+mapOrObjectFileName);

		isInited();
		Object[] args = new Object[2];
		args[0] = mapName;
		args[1] = mapOrObjectFileName;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "createMap",
			 "(L.String;L.String;)",
			 args);
	}


	/**
	 * The three displayFile and three editFile variants share remote method names, and each is
	 * told apart by its signature string.
	 */
	public void displayFile(String filename){
		if(FtDebug.DEBUG) debug.verbose("displayFile filename="+filename);

		isInited();
		Object[] args = new Object[1];
		args[0] = filename;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "displayFile",
			 "(L.String;)",
			 args);
	}


	/**
	 * Three-string form of displayFile: the file name, the datastore and a tag.
	 */
	public void displayFile(String filename, String dstore, String tag){
		if(FtDebug.DEBUG) debug.verbose("displayFile filename="+filename+" mapId="+dstore+" scriptName="+tag);

		isInited();
		Object[] args = new Object[3];
		args[0] = filename;
		args[1] = dstore;
		args[2] = tag;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "displayFile",
			 "(L.String;L.String;L.String;)",
			 args);
	}

	/**
	 * Single-file form of editFile.
	 */
	public void editFile(String filename){
		if(FtDebug.DEBUG) debug.verbose("editFile filename="+filename);

		isInited();
		Object[] args = new Object[1];
		args[0] = filename;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "editFile",
			 "(L.String;)",
			 args);
	}


	/**
	 * Three-string form of editFile, sending a file name, a datastore and a description.
	 */
	public void editFile(String scriptorTPTPTestFile, String dataStore, String description){
		if(FtDebug.DEBUG) debug.verbose("editFile filename="+scriptorTPTPTestFile+" mapId="+dataStore +" scriptName="+description);

		isInited();
		Object[] args = new Object[3];
		args[0] = scriptorTPTPTestFile;
		args[1] = dataStore;
		args[2] = description;


		queuedMessageClient.invoke(FT_CLASSNAME,
			 "editFile",
			 "(L.String;L.String;L.String;)",
			 args);

	}

	/**
	 * Array form of editFile: the file names travel as a String[] under [L.String;.
	 */
	public void editFile(String[] filename, String dataStore, String description){
		if(FtDebug.DEBUG) debug.verbose("editFile filename="+filename+" mapId="+dataStore +" script="+description);

		isInited();
		Object[] args = new Object[3];
		args[0] = filename;
		args[1] = dataStore;
		args[2] = description;


		queuedMessageClient.invoke(FT_CLASSNAME,
			 "editFile",
			 "([L.String;L.String;L.String;)",
			 args);

	}

	/**
	 * The file name array and the boxed promptForSave flag travel together as "([L.String;Z)".
	 */
	public void closeDisplays(String[] filenames, boolean promptForSave){
		if(FtDebug.DEBUG) debug.verbose("closeDisplays filenames="+filenames+" promptForSave="+promptForSave);

		isInited();
		Object[] args = new Object[2];
		args[0] = filenames;
		args[1] = new Boolean(promptForSave);


		queuedMessageClient.invoke(FT_CLASSNAME,
			 "closeDisplays",
			 "([L.String;Z)",
			 args);
	}

    /**
     * Sends the file name array as the single argument.
     */
    public void saveDisplays(String[] filenames) {
        if(FtDebug.DEBUG) debug.verbose("saveDisplays filenames="+filenames);
        isInited();
        Object[] args = new Object[1];
        args[0] = filenames;
        queuedMessageClient.invoke(FT_CLASSNAME, "saveDisplays", "([L.String;)", args);
    }

    /**
     * Sent with asyncInvoke and without an isInited check, so the caller does not get a reply;
     * queuedMessageClient must already exist from initSession.
     */
    public void editObjectLibrary (boolean returnImmediately){
		if(FtDebug.DEBUG) debug.verbose("editObjectLibrary returnImmediately="+returnImmediately);

		Object[] args = new Object[1];
		args[0] = new Boolean(returnImmediately);

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 "editObjectLibrary",
			 "(Z)",
			 args);

    }

    /**
     * A null reply counts as closed (false); otherwise the reply's text decides, as in
     * captureImageAndWriteJ.
     */
    public boolean isObjectLibraryOpen (){
		if(FtDebug.DEBUG) debug.verbose("isObjectLibraryOpen");

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
			 "isObjectLibraryOpen",
			 "()Z",
			 null);

		if (rtnVal != null)
		 	return ((new Boolean(rtnVal.toString())).booleanValue());
		else
		 	return false;
    }

    /**
     * Fire-and-forget request; no result is read back.
     */
    public void activateObjectLibrary(){
		if(FtDebug.DEBUG) debug.verbose("activateObjectLibrary");

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 "activateObjectLibrary",
			 "()V",
			 null);
    }

    /**
     * Uses invoke, the same call form that returns replies elsewhere, rather than asyncInvoke.
     */
    public void closeObjectLibrary(){
		if(FtDebug.DEBUG) debug.verbose("closeObjectLibrary");

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "closeObjectLibrary",
			 "()V",
			 null);
   }

     /**
      * Sent asynchronously, with the environment string and the boxed flag in signature order.
      */
     public void enableEnvironment(String env,boolean returnImmediately){
	         if(FtDebug.DEBUG) debug.verbose("enableEnvironment enablerArg="+env
									+" returnImmediately="+returnImmediately);
		Object[] args = new Object[2];
		args[0] = env;
		args[1] = new Boolean(returnImmediately);

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 		 "enableEnvironment",
			 		 "(L.String;Z)",
			 		 args);
	}

    /**
     * Same null-as-false rule as isObjectLibraryOpen.
     */
    public boolean isEnablerOpen (){
		if(FtDebug.DEBUG) debug.verbose("isEnablerOpen");

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
			 "isEnablerOpen",
			 "()Z",
			 null);

		if (rtnVal != null)
		 	return ((new Boolean(rtnVal.toString())).booleanValue());
		else
		 	return false;
    }
    /**
     * Fire-and-forget request with no arguments.
     */
    public void activateEnabler(){
		if(FtDebug.DEBUG) debug.verbose("activateEnabler");

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 "activateEnabler",
			 "()V",
			 null);
    }

    /**
     * Uses invoke, like closeObjectLibrary.
     */
    public void closeEnabler(){
		if(FtDebug.DEBUG) debug.verbose("closeEnabler");

		queuedMessageClient.invoke(FT_CLASSNAME,
			"closeEnabler",
			"()V",
			 null);
   }




      /**
       * Sent asynchronously, with the initial application string and the boxed flag.
       */
      public void editApplications(String appInfoArg,boolean returnImmediately){
	         if(FtDebug.DEBUG) debug.verbose("editApplications initialApp="+appInfoArg
									+" returnImmediately="+returnImmediately);
		Object[] args = new Object[2];
		args[0] = appInfoArg;
		args[1] = new Boolean(returnImmediately);

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 		 "editApplications",
			 		 "(L.String;Z)",
			 		 args);
	}

    /**
     * Sends only the boxed flag, through asyncInvoke; no debug log is written.
     */
    public void editWindows(boolean returnImmediately){
        		Object[] args = new Object[1];
			args[0] = new Boolean(returnImmediately);

			queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 		 "editWindows",
			 		 "(Z)",
			 		  args);
	}


    /**
     * Same null-as-false rule as the other is...Open queries.
     */
    public boolean isAppConfigToolOpen (){
		if(FtDebug.DEBUG) debug.verbose("isAppConfigToolOpen");

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME,
			 "isAppConfigToolOpen",
			 "()Z",
			 null);

		if (rtnVal != null)
		 	return ((new Boolean(rtnVal.toString())).booleanValue());
		else
		 	return false;
    }
    /**
     * Fire-and-forget request with no arguments.
     */
    public void activateAppConfigTool(){
		if(FtDebug.DEBUG) debug.verbose("activateAppConfigTool");

		queuedMessageClient.asyncInvoke(FT_CLASSNAME,
			 "activateAppConfigTool",
			 "()V",
			 null);
    }

    /**
     * Uses invoke, like the other close methods.
     */
    public void closeAppConfigTool(){
		if(FtDebug.DEBUG) debug.verbose("closeAppConfigTool");

		queuedMessageClient.invoke(FT_CLASSNAME,
			"closeAppConfigTool",
			"()V",
			 null);
   }

    /**
     * The boxed flag is the only argument, under the "(Z)V" signature.
     */
    public void  runTestObjectInspectorTool(boolean arg){
		if(FtDebug.DEBUG) debug.verbose("runTestObjectInspectorTool");

		Object[] args = new Object[1];
		args[0] = new Boolean(arg);

		queuedMessageClient.invoke(FT_CLASSNAME,
			"runTestObjectInspectorTool",
			"(Z)V",
			 args);
   }


        /**
         * Sends the baseline, actual and expected values as three strings, in that order.
         */
        public void compareVP(String baseline,String actual, String expected){

                if(FtDebug.DEBUG) debug.verbose("compareVP baseline="+baseline +" actual="+actual
				+" expected="+expected);

		isInited();
		Object[] args = new Object[3];
		args[0] = baseline;
		args[1] = actual;
		args[2] = expected;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "compareVP",
			 "(L.String;L.String;L.String;)",
			 args);
	}



	/**
	 * Sends the log file name only after the session check.
	 */
	public void openLog(String logFileName){
		if(FtDebug.DEBUG) debug.verbose("openlog log="+logFileName);

		isInited();
		Object[] args = new Object[1];
		args[0] = logFileName;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "openLog",
			 "(L.String;)",
			 args);
	}


	/**
	 * Sends the map name, then the from, to and original values.
	 */
	public void mergeMap( String mapName,String from, String to, String orig){
		if(FtDebug.DEBUG) debug.verbose("mergeMap from="+from+" to="+to+" original="+orig);

		isInited();
		Object[] args = new Object[4];
		args[0] = mapName;
		args[1] = from;
		args[2] = to;
		args[3] = orig;

		queuedMessageClient.invoke(FT_CLASSNAME,
			 "mergeMap",
			 "(L.String;L.String;L.String;L.String;)",
			 args);
	}

    /**
     * The sources array travels as [L.String;, and image() formats it for the debug log.
     */
    public void combineMaps(String targetObjFileName, String sources[],
						boolean saveScripts) {

			if(FtDebug.DEBUG) debug.verbose("combineMaps target="+targetObjFileName
								+" source="+image(sources)
								+" update="+saveScripts);

		isInited();
		Object[] args = new Object[3];
		args[0] = targetObjFileName;
		args[1] = sources;
		// Uses the shared Boolean constants instead of a new Boolean; the value sent is the same.
		args[2] = saveScripts?Boolean.TRUE:Boolean.FALSE;

		queuedMessageClient.invoke(FT_CLASSNAME,
                         "combineMaps",
                         "(L.String;[L.String;Z)",
                         args);
	}

    /**
     * Formats an array for logging; null and empty arrays both give "[]", and {"a","b"} gives
     * "[a,b]".
     */
    private String image(String[] strings) {

        String result = "[";
        int len = strings != null ? strings.length : 0;
        for (int i=0; i<len; i++) {
            if ( i != 0 ) {
                result += ",";
            }
            result += strings[i];
        }
        result += "]";

        return result;
    }

    /**
     * Attempt to gracefully kill a script that is running in response to
     * a Stop button press.
     *
     * @see #runScript(String,Object[],int).
     */

    public void kill () {

		// Wraps a fixed reason in an internal-error message and delegates to kill(String).
		String rational_ft_kill_reason = "User requested shutdown";
        kill(Message.fmtInternalError(rational_ft_kill_reason));
    }

    /**
     * Attempt to gracefully kill a script that is running, giving a reason.
     * Does nothing if no script is running.
     *
     * @see #runScript(String,Object[],int).
     */

    public void kill (String reason) {

        // Does nothing unless runScript is inside its remote call on this instance.
        if (!scriptRunning) return;

        // Invoke the kill method through the test context reference
        // for this client's mailslot.
        TestContext.Reference tcRef =
            TestContext.findTestContext(this.mailslotName);

        // Transaction.end sits in finally, so every begin is closed even when the remote kill
        // throws.
        Transaction.begin ();
        try {
                Object[] args = new Object [1];
                args[0] = reason;
                tcRef.invoke(FT_CLASSNAME, "kill", "(L.String;)", args);
        } finally {
            Transaction.end ();
        }
    };



   /**
    * Highlight the test object from a script.
    */
   public void highlight (String scriptNameIn, String
   testObjectNameIn, boolean activateMasterWhenComplete){

        if (FtDebug.DEBUG) debug.verbose("highlight=("+scriptNameIn+", "+testObjectNameIn
        				+", "+activateMasterWhenComplete+")");

        isInited();

        // On Windows the foreground lock timeout is set to 0 before the highlight request; on
        // other systems this step is skipped.
        if(OperatingSystem.isWindows() ){
		// Set the ForegroundLockTimeout value to 0
		OperatingSystem.setForegroundLockTimeout(0);
        }


    	// activateMasterWhenComplete is boxed for the Z in the highlight signature.
    	Object[] args = new Object[3];
        args[0] = scriptNameIn;
        args[1] = testObjectNameIn;
		args[2] = new Boolean(activateMasterWhenComplete);

        queuedMessageClient.invoke(FT_CLASSNAME, "highlight",
					"(L.String;L.String;Z)",
                	args);

    };

    /**
     * The Color object is sent as is under L.Color;, and the width and the two delays are boxed as
     * ints.
     */
    public void highlightPreferences(Color border,int width,int fdelay,int ddelay){
                if (FtDebug.DEBUG) debug.verbose("highlightPrefs=("+border+", "+width
        				+", "+fdelay+", "+ddelay+")");
        	isInited();
    	Object[] args = new Object[4];
        args[0] = border;
        args[1] = new Integer(width);
		args[2] = new Integer(fdelay);
		args[3] = new Integer(ddelay);

        queuedMessageClient.invoke(FT_CLASSNAME, "highlightPreferences",
					"(L.Color;III)",
                	args);
     };


    /**
     * Asynchronous request with no arguments and no session check.
     */
    public void fontChange(){
    	if (FtDebug.DEBUG) debug.verbose("fontChange");
		
    	//invoke the commands
    	queuedMessageClient.asyncInvoke(FT_CLASSNAME, "fontChange","()V",null);
	};



    /**
     * Parses the reply's text as an int; a null reply makes toString() throw NullPointerException,
     * and non-numeric text throws NumberFormatException.
     */
    public int  getDefaultEnvironmentsCount(){

		Object rtnVal = this.queuedMessageClient.invoke(FT_CLASSNAME, "getDefaultEnvironmentsCount", "()I", null);

		return (new Integer(rtnVal.toString())).intValue();

	};


    /**
     * Returns null when there is no reply; otherwise returns a copy of the reply's text.
     */
    public String enableNextDefaultEnvironment(){

		Object rtnVal = this.queuedMessageClient.invoke(FT_CLASSNAME, "enableNextDefaultEnvironment", "()", null);

                return (rtnVal != null) ? ((new String(rtnVal.toString()))): null;

	};



	 /**
	  * Asynchronous request with no arguments and no session check.
	  */
	 public void enableDefaultJRE(){
	 	this.queuedMessageClient.asyncInvoke(FT_CLASSNAME, "enableDefaultJRE", "()V", null);
	};



    			/**
    			 * Sends the names, types and target directory; a null reply counts as false.
    			 */
    			public boolean exportFiles (String[] filenames, String[] filetypes, String targetDir){

			Object[] args = new Object[3];
			args[0] = filenames;
			args[1] = filetypes;
			args[2] = targetDir;

			Object rtnVal =
				this.queuedMessageClient.invoke(FT_CLASSNAME,
				                                "exportFiles",
				                                "([L.String;[L.String;L.String;)Z",
				                                 args);

					return (rtnVal != null)?
						((new Boolean(rtnVal.toString())).booleanValue()) :
						false;

    };


   /**
    * Same reply handling as exportFiles: only a textual "true" gives true.
    */
   public boolean importFiles(String dataTransFile, String targetProject, String[] filesOverwrite){

		Object[] args = new Object[3];
		args[0] = dataTransFile;
		args[1] = targetProject;
		args[2] = filesOverwrite;

		Object rtnVal =
			this.queuedMessageClient.invoke(FT_CLASSNAME,
			                                "importFiles",
			                                "(L.String;L.String;[L.String;)Z",
			                                 args);
       return (rtnVal != null)?((new Boolean(rtnVal.toString())).booleanValue()) : false;

    };


   /**
    * The single file name is the only argument; null or non-"true" replies give false.
    */
   public boolean validateDataTransferFile(String dataTransFile){

		Object[] args = new Object[1];
		args[0] = dataTransFile;

		Object rtnVal =
			this.queuedMessageClient.invoke(FT_CLASSNAME,
			                                "validateDataTransferFile",
			                                "(L.String;)Z",
			                                 args);

       return (rtnVal != null)?((new Boolean(rtnVal.toString())).booleanValue()) : false;
    };


    	/**
    	 * The reply is cast to String[]; a null reply stays null.
    	 */
    	public  String[] getMatchingDataTransferFiles(String path, String type) {

		Object[] args = new Object[2];
		args[0] = path;
		args[1] = type;

		Object rtnVal =
			this.queuedMessageClient.invoke(FT_CLASSNAME,
			                                "getMatchingDataTransferFiles",
			                                "(L.String;L.String;)[L.String",
			                                 args);

       return (rtnVal != null)? ( (String[]) rtnVal ): null;
	};




	//TPTP
	public void openTPTPLog(String projectName, String qid, String toolName, String fileName){

		// Project, qid, tool name and file name are sent in this order.
		Object[] args = new Object[4];
		args[0] = projectName;
		args[1] = qid;
		args[2] = toolName;
		args[3] = fileName;

		this.queuedMessageClient.invoke(FT_CLASSNAME,
			                            "openTPTPLog",
			                            "(L.String;L.String;L.String;L.String;)V",
			                            args);
	};

	/**
	 * Sends the qid and tool name.
	 */
	public void closeTPTPLog(String qid, String toolName){

		Object[] args = new Object[2];
		args[0] = qid;
		args[1] = toolName;

		this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                            "closeTPTPLog",
	 		                            "(L.String;L.String;)V",
	 		                            args);
	};

	/**
	 * The adapter object is sent as is under the L.LogMessage; signature.
	 */
	public void writeToTPTPLog(LogMessageAdapter logMsg){

		Object[] args = new Object[1];
		args[0] = logMsg;

		this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                            "writeToTPTPLog",
	 		                            "(L.LogMessage;)V",
	 		                            args);
	};

	/**
	 * Sends the project name only.
	 */
	public void updateTPTPSupport(String projectName){

                        Object[] args = new Object[1];
                        args[0] = projectName;

                        this.queuedMessageClient.invoke(FT_CLASSNAME,
                                                        "updateTPTPSupport",
                                                        "(L.String;)V",
                                                        args);
        };


	/**
	 * Sends the datastore and the old and new script names in order.
	 */
	public void updateTestSuiteFile(String dstore, String oldScript, String newScript){
		Object[] args = new Object[3];
		args[0] = dstore;
		args[1] = oldScript;
		args[2] = newScript;
		this.queuedMessageClient.invoke(FT_CLASSNAME,
			                        "updateTestSuiteFile",
			                        "(L.String;L.String;L.String;)V",
			                         args);     
	}
		
		
	/**
	 * The whole path array is sent as one [L.String; argument.
	 */
	public void downloadFiles(String[] pathFiles) {
		Object[] args = new Object[1];
		args[0] = pathFiles;
		this.queuedMessageClient.invoke(FT_CLASSNAME,
			                        "downloadFiles",
			                        "([L.String;)V",
			                         args);
		
	}
	

	/**
	 * Sends the encoding name as a single string.
	 */
	public void setCurrentScriptEncoding(String enc)
	{
		Object[] args = new Object[1];
		args[0] = enc;
		queuedMessageClient.invoke(FT_CLASSNAME,
			"setCurrentScriptEncoding",
			"(L.String;)V",
			args);
	}

    /**
     * Initialize the last mailslot id.  THis is called with the lock held.
     *
     * @see #getNextMailslotName()
     */
    private static void initLastMailSlotId ()
    {
    	// Seeds the counter with 0 only when the key is absent, so a value already in the pool is
    	// kept; the autoboxed Integer matches the Integer cast in getNextMailslotName.
    	if (SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY) == null)
    	{
    		SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, 0);
    	}
    }//initLastMailSlotId //


   /**
    * Get the next name for the rational_ft client mailslot.  Each new
    * RFT client gets the next mailslot id from a counter shared through
    * the spy pool; the counter is updated while holding a lock.
    */
    private String getNextMailslotName () {
        // Reading, incrementing and storing the counter under one lock keeps any two clients using
        // the pool from getting the same id; from a fresh pool the first two clients get "ftc1"
        // and "ftc2".
        int nextId = -1;

		SpyMemory.lockEx("rational_ft_client.getNextMailslotName");
		try {
			nextId = ((Integer)SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY)).intValue() + 1;
			SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, nextId);
		} finally {
			// Unlocking in finally releases the lock even when the cast or the put throws.
			SpyMemory.unlockEx();
		}

        // prefix of "ftc" forms the mailslot name
        return "ftc"+ Integer.toString(nextId);
    };



	/**
	 * Start the rational_ft program out of process.
	 *
	 * @param mailslotNameArg the name of the mailslot used to queue
	 * commands to RFT.
	 * @return the command line that was executed.
	 */
    private String startRational_ft(String mailslotNameArg,
									String dataStoreArg,
									String ideClientNameArg,
									String ideClientTypeArg,
									String language) {

         // The arguments are handed to createCmdLine, but the program arguments it emits come from
         // this instance's fields.
         String cmdLine = createCmdLine(
         							mailslotNameArg,
         							dataStoreArg,
         							ideClientNameArg,ideClientTypeArg,
         							language);

	 if(FtDebug.DEBUG) debug.verbose("startRational_ft cmdLine="+cmdLine);

        try {
 	    // Any exception from exec is replaced by a RationalTestException that carries the command
 	    // line.
 	    procInfo = OperatingSystem.exec(cmdLine, installDir);
        } catch (Exception ex) {
       		String rational_ft_client_exec_no_msg = "Executing rational_ft command [{0}] failed";
            throw new RationalTestException (
				Message.fmtInternalError(rational_ft_client_exec_no_msg, cmdLine));
        }

	// A non-empty errorMessage from exec counts as a failed start even when no exception was
	// thrown.
	if (procInfo != null && procInfo.errorMessage != null &&
            procInfo.errorMessage.length() > 0) {

			String rational_ft_client_exec_with_msg =
				"Executing rational_ft command [{0}] Error message [{1}].";
    	throw new RationalTestException (
    		Message.fmtInternalError(
				rational_ft_client_exec_with_msg, cmdLine, procInfo.errorMessage));
	}

	return cmdLine;
    };

	/**
	 * Make the OS specific command line request to execute
	 * java with rational_ft parameters that include
	 * -mailslot and -datastore.  The program arguments are taken
	 * from this instance's fields.
	 */
    private String createCmdLine(String mailslotName, String dataStoreName,
                                  String ideClientNameArg, String ideClientTypeArg,
                                 String language) {

		// The parts must stay in this order: the quoted java executable, JVM options, the services
		// port, locale properties, -classpath with the main class, and then the program arguments
		// read by the main class.
		StringBuilder dosCommand = new StringBuilder(getJavaCmd());

		// JVM options (e.g. debugging)
		dosCommand.append(getDebugParameter());

		// Telling the Reflection server where port to listen on
		dosCommand.append(getServicesPortParameter());

		// Locale settings for the started process
		dosCommand.append(getEnvironmentParameter());

		// Add the class path to the command line
		dosCommand.append(getClassPath());

		// Add all the additional parameters that RFT uses to control its behaviour (-datastore, etc)
		dosCommand.append(getProgramArguments());

		// TSEARunScript depends on the fields: on its fresh client they are all null, so only the
		// JVM part and the main class are filled in and the program arguments are blanks.
		return dosCommand.toString();
	}


	private String getJavaCmd()
	{
		// Builds a quoted executable path: the default JRE folder when it is an existing
		// directory, otherwise java.home, followed by bin and javaw on Windows or java elsewhere.
		StringBuffer java = new StringBuffer("\"");
                    String defaultJreFolder = OperatingSystem.getDefaultJRE();
                    File jre = null;
                    if (defaultJreFolder != null)
                      jre = new File(defaultJreFolder);
                    // A null, missing or non-directory default JRE falls back to the JVM this code
                    // itself runs in.
                    if (jre == null || !jre.exists() || !jre.isDirectory())
                      defaultJreFolder = System.getProperty("java.home");

		java.append(defaultJreFolder);
		java.append(File.separator);
		java.append("bin");
		java.append(File.separator);
		if (OperatingSystem.isWindows())
			java.append("javaw\"");
		   else
		     java.append("java\"");
		return java.toString();
	}

	private String getDebugParameter()
	{
		// A full option string from the install options wins; otherwise a numeric
		// uitest.debug.port such as 8000 becomes "-Xdebug
		// -Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=8000", and a non-numeric value
		// adds nothing.
		String java_options = FtInstallOptions.getOption("rational.test.ft.client.jvm_options");

		//try to just get a port if the full string is not specified in the properties file
		if (java_options == null) {
			java_options = System.getProperty("uitest.debug.port");
			if (java_options != null)
				try {
					int j = Integer.parseInt(java_options);
					java_options =
						"-Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=y,address="+j;
				} catch (NumberFormatException ex){
					java_options = null;
				}
		}

		// Options are padded with spaces on both sides so they do not run into the executable or
		// the next part.
		return ( java_options == null ? "" : " "+ java_options + " ");
	}

	private String getServicesPortParameter()
	{
		// Starts from the default services port and, when NextgenLiaison.INSTANCE is set, replaces
		// it with the local port from the RPT server preferences; a port of 1234 gives "
		// -Duitest.services.port=1234 ".
		int port = ToolManager.getDefaultServicesPort();
		
		if (NextgenLiaison.INSTANCE != null) {
			RPTServerBundlePlugin reportAgent = RPTServerBundlePlugin.getDefault();
			port = reportAgent.getPreferences().getLocalAccess().getLocalPort();
		}

		return " -Duitest.services.port="+port+" ";
	}

	private String getEnvironmentParameter()
	{
		String script_locale_language = null;
		String script_locale_country = null;

		try
		{
			// Splits Platform.getNL() on "_": "de_DE" gives " -Duser.language=de -Duser.country=DE
			// ", "fr" gives only the language, and any exception gives "".
			StringTokenizer tokens = new StringTokenizer(Platform.getNL(), "_");
			String eclipse_language=null, eclipse_country=null;
			if (tokens.hasMoreTokens())
			{
				eclipse_language = tokens.nextToken();
				if (tokens.hasMoreTokens()) { eclipse_country = tokens.nextToken(); }
			}

			script_locale_language = " -Duser.language="+eclipse_language;
			script_locale_country  = " -Duser.country="+eclipse_country;

			// The strings built above may contain "null"; they are replaced with "" whenever the
			// matching token is null or empty.
			script_locale_language = ((eclipse_language == null) || (eclipse_language.isEmpty())) ? "" :  script_locale_language;
			script_locale_country = ((eclipse_country == null) || (eclipse_country.isEmpty())) ? "" : script_locale_country;

			return script_locale_language + script_locale_country + " ";
		}
		catch (Exception error)
		{
			return "";
		}
	}

	private String getClassPath()
	{
		// The classpath is wrapped in double quotes and followed by the main class,
		// com.bravoria.test.ft.rational_ft.
		return " -classpath "+"\""+classpath+"\""+" "+ "com.bravoria.test.ft.rational_ft" + " ";
	}

	private String getProgramArguments()
	{
		// Each option is added only when its field is non-empty and is always joined with single
		// spaces, so empty options leave extra blanks that the command line tolerates.
		String mailslotName_ = mailslotName != null && mailslotName.length() > 0 ?
        		               "-mailslot "+"\""+ mailslotName +"\"" 			 : "";

        // The datastore is passed through StringUtilities.getEncodedString before quoting, unlike
        // the other values, which are quoted as they are.
        String dataStoreName_ = dataStore != null && dataStore.length() > 0 ?
	   						    "-datastore "+"\""+ StringUtilities.getEncodedString(dataStore,true) +"\""
        					  	: "";

		String ideClientName = ideMailslotName != null && ideMailslotName.length() > 0 ?
		   "-idemailslot "+"\""+ ideMailslotName +"\"" : "";

		String ideClientType = ideType != null && ideType.length() > 0 ?
			   "-idetype "+"\""+ ideType +"\"" : "";
        // Interactive mode is turned on exactly when an IDE type is set.
        String interactiveString = ideType != null && ideType.length() > 0 ?
			   "-rt.interactive true" : "";

		String languageString = language != null && language.length() > 0 ?
			   "-language "+"\""+ language +"\"" : "";

		String programArgs =
		mailslotName_+" "+
		dataStoreName_+" "+
		ideClientName+" "+
		ideClientType+" "+
		interactiveString+" "+
		languageString;

		// With mailslot ftc3 and a datastore but no IDE or language, this yields " -mailslot
		// \"ftc3\" -datastore \"<encoded>\"" followed by trailing blanks.
		return " " + programArgs;
	}

    /**
     * Wait for a valid handle to the mailslot so we can communicate with rational_ft
     */
    private void waitForMailslotExistence (String mailslotName){
        // Polls about every 500 ms until the mailslot appears, failing on a non-zero exit code, a
        // dead process, or more than 160000 ms elapsed, which is roughly 320 polls.
        long start = System.currentTimeMillis();

		Mailslot mailslotId = Mailslot.get(mailslotName);
		while (mailslotId == null) {
			// Check whether the process reported a failure exit code.
			if (procInfo != null && procInfo.exitCode != 0) {
               String rational_ft_client_start_rational_ft_error = "rational_ft failed to start.";
				throw new RationalTestException (Message.fmtInternalError(rational_ft_client_start_rational_ft_error));

			// Make sure the process is still running
			} else if ( OperatingSystem.isAlive(procInfo) == false) {
				String rational_ft_client_start_rational_ft_processgone = "rational_ft failed to start - the process exited.";
				throw new RationalTestException (Message.fmtInternalError(rational_ft_client_start_rational_ft_processgone));

			// Check for waiting past the time out.
			} else if ((System.currentTimeMillis() - start) > 160*1000) {
				String rational_ft_client_start_rational_ft_timeout = "time out waiting for rational_ft to start.";
				throw new RationalTestException (Message.fmtInternalError(rational_ft_client_start_rational_ft_timeout));
			}

			// An interrupt is swallowed and polling continues, so only the conditions above end
			// the loop without a mailslot.
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) { }

			mailslotId = Mailslot.get(mailslotName);
		}
    };

    /**
     * Throws when no session is active; callers use it only for this exception and ignore the
     * returned true.
     */
    private boolean isInited() {
        if(dataStore == null) {
            String rational_ft_client_not_inited = "rational_ft_client has not been initialized.  Must call initSession() before any other method on rational_ft_client.";
            throw new RationalTestException(Message.fmtInternalError(rational_ft_client_not_inited));
        }


        return true;
    }


    /**
     * Runs one script in a new process and waits for it; a temporary client supplies the
     * install-directory check and the Java command line, and initSession is never called on it.
     */
    public static void TSEARunScript(String datastore, String scriptClass, String host, String port, String id) {
		String myInstallDir = FtInstallOptions.getInstallDir();
		// The FT jar path is extended with the IBM_TM_RFT_JAVA_PB_CLASSPATH environment value,
		// joined with the platform path separator when that value is set.
		String classpath = FtSystemUtils.getFTJarPath();

        // add IBM_TM_RFT_JAVA_PB_CLASSPATH environment variable to the classpath
        String userclasspath = OperatingSystem.getenv("IBM_TM_RFT_JAVA_PB_CLASSPATH");
        if (userclasspath != null)
            classpath = classpath + File.pathSeparator + userclasspath;

		rational_ft_client client = new rational_ft_client(myInstallDir, classpath, null, null);

		StringBuffer project = new StringBuffer();
        // findScriptType fills the project buffer only for a VB.NET assembly whose base name
        // differs from the datastore folder name.
        int type = client.findScriptType(datastore, scriptClass, project);
		if (type == UNKNOWN_TYPE) {
			String rational_ft_client_tsearunscript_unknown_script_type = "Unknown script type for script [{0}].";
			String errmsg = Message.fmtInternalError(rational_ft_client_tsearunscript_unknown_script_type, datastore + File.separator + scriptClass);
			debug.warning(errmsg);
			throw new RationalTestException (errmsg);
		}

		String cmdLine = null;
		// VB.NET scripts take their command line from RationalFtMain; Java scripts use
		// createCmdLine, and its null arguments have no effect because the fresh client's fields
		// are null.
		if (type == VBNET_TYPE)
		 	cmdLine = RationalFtMain.getVbNetCommandLine();
		else {
			cmdLine = client.createCmdLine(null, null, null, null, null);
        	//get the java project path from environment variable
        	String projectpath = OperatingSystem.getenv("IBM_TM_RFT_JAVA_PROJECTPATH");
        	// -projectpath is appended only when IBM_TM_RFT_JAVA_PROJECTPATH is set, and that
        	// value is quoted directly rather than through quoteArgument.
        	if (projectpath != null)
			cmdLine = cmdLine + " -projectpath "+"\""+ projectpath +"\"";
		}

		//add all the TSEA-specific arguments
		cmdLine = cmdLine +" -session_host "+ quoteArgument(host)+" -"+
			"session_port"+" "+quoteArgument(port)+" -"+
			"session_id"+" "+quoteArgument(id)+" -"+
			"datastore"+" "+ quoteArgument(datastore)
                        + (project.length() == 0 ? "" : " -project_name "+ "\""+ project + "\"")
                        +" -"+
			"iterationcount"+" "+"All"+" -"+
			"playback"+" "+ quoteArgument(scriptClass);

		// In debug mode the log also records whether the datastore path exists, which helps when
		// the process fails later.
		if (FtDebug.DEBUG) {
			debug.verbose("TSEARunScript starting rational_ft:"+cmdLine);
			File d = new File(datastore);
			if (d.exists()) {
				debug.verbose("  datastore directory exists");
			} else {
				debug.verbose("  datastore directory does not exist");
			}
		}

		OSProcessInformation proc = null;
		try {
 			// Unlike startRational_ft, this passes a third argument of true to exec, and the
 			// result is then waited on below.
 			proc = OperatingSystem.exec(cmdLine, myInstallDir, true);
        } catch (Exception ex) {
       		// These messages are formatted from message keys through Message.fmt, while the others
       		// in this method use inline text.
       		String msg = Message.fmt("rational_ft_client.exec_no_msg", cmdLine);
            throw new RationalTestException (msg);
        }
		if (proc != null && proc.errorMessage != null &&
            		proc.errorMessage.length() > 0) {
    		String msg = Message.fmt("rational_ft_client.exec_with_msg", cmdLine, proc.errorMessage);
    		throw new RationalTestException(msg);
		}
		// The exit code is checked only when wait returns true; a non-zero code raises an
		// exception naming the script class and the code.
		if (proc != null && OperatingSystem.wait(proc)) {
			if (proc.exitCode != 0) {
	    		String rational_ft_client_exec_exit_code = "Playback of script [{0}] exit code [{1}].";
    			String msg = Message.fmtInternalError(rational_ft_client_exec_exit_code, scriptClass, Integer.toString(proc.exitCode));
    			throw new RationalTestException(msg);
			}
		}
	}

	/**
	 * String.valueOf turns null into the text "null", which is then quoted; any embedded double
	 * quote is rejected because it would end the quoted argument early, and abc becomes "abc".
	 */
	private static String quoteArgument(String value) {
		String text = String.valueOf(value);
		if (text.indexOf('"') != -1) {
			String argumentHasQuote = "Command line argument [{0}] contains a quote character.";
			throw new RationalTestException(Message.fmtInternalError(argumentHasQuote, text));
		}
		return "\"" + text + "\"";
	}

	/**
	 * A compiled class at datastore/a/b/Script.class for "a.b.Script" means Java; otherwise the
	 * script is VB.NET only if bin holds a matching assembly, and UNKNOWN_TYPE is returned when
	 * either input is null or nothing is found.
	 */
	private int findScriptType(String datastore, String scriptName, StringBuffer project) {
		if (datastore == null || scriptName == null) return UNKNOWN_TYPE;

		final File ds = new File(datastore);
		// A compiled Java script is a class file below the datastore.
		File script =
			new File(
				ds,
				scriptName.replace('.', File.separatorChar)
                          + ".class");
		if (script.exists()) return JAVA_TYPE;

		File binDir = new File(ds, "bin");

		final String[] asmSubname = new String[1];
		// The expected suffix comes from the package part of the script name: "Scripts.Login"
		// gives ".Scripts.dll", and a name with no dot gives ".dll".
		int i = scriptName.lastIndexOf('.');
		if (i == -1)
			asmSubname[0] = ".dll";
		else
			asmSubname[0] = "." + scriptName.substring(0, i) + ".dll";
		// The filter compares everything from a file's first '.' onward, ignoring case, so
		// "MyProj.Scripts.dll" matches ".Scripts.dll" and names without a dot are skipped.
		FilenameFilter filter = new FilenameFilter () {
				public boolean accept(File dir, String name) {
					int j = name.indexOf('.');
					if (j == -1) return false;
					if (name.substring(j).compareToIgnoreCase(asmSubname[0]) == 0)
						return true;
					return false;
				}
			};
		// listFiles returns null when bin is missing or unreadable, which is handled like no
		// match.
		File[] matches = binDir.listFiles(filter);
		if (matches == null || matches.length == 0) return UNKNOWN_TYPE;

		String dsb = ds.getName();
		// When several files match, the first element of the listFiles result is used, and
		// listFiles does not guarantee any order.
		String asm = matches[0].getName();
		i = asm.indexOf('.');
		String asmb = asm.substring(0, i);
		// The project name is recorded only when the assembly's base name ("MyProj") differs from
		// the datastore folder name, ignoring case.
		if (!dsb.equalsIgnoreCase(asmb)) {
            		project.append(asmb);
		}
		return VBNET_TYPE;
	}

        // extended log extension methods
	public void openLogExtension(String toolName,
	                             String datastore,
	                             String logName,
				     String scriptName,
				     String datastoreScript,
				     String logFileName,
	                             String location){

		// Seven strings are sent in the order of the parameters, which is also the order of the
		// signature.
		Object[] args = new Object[7];
		args[0] = toolName;
		args[1] = datastore;
		args[2] = logName;
		args[3] = scriptName;
		args[4] = datastoreScript;
		args[5] = logFileName;
		args[6] = location;

		this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                        "openLogExtension",
	 		                        "(L.String;L.String;L.String;L.String;L.String;L.String;L.String;)V",
	 		                        args);
	};

	/**
	 * Sends no arguments and ignores any reply.
	 */
	public void closeLogExtension() {

		this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                        "closeLogExtension",
	 		                        "()V",
	 		                       null);

	};

	/**
	 * The adapter is sent under L.LogMessage;, as in writeToTPTPLog.
	 */
	public void writeToLogExtension(LogMessageAdapter logMsg){

		Object[] args = new Object[1];
		args[0] = logMsg;

		this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                            "writeToLogExtension",
	 		                            "(L.LogMessage;)V",
	 		                            args);

	};

	/**
	 * The reply counts as true only when its text is "true" ignoring case; null gives false.
	 */
	public  boolean isLogExtensionTypeValid(String extendedType){

		Object[] args = new Object[1];
		args[0] = extendedType;

		Object rtnVal = this.queuedMessageClient.invoke(FT_CLASSNAME,
	 		                                            "isLogExtensionTypeValid",
	 		                                            "(L.String;)V",
	 		                                            args);
		return (rtnVal != null)? ((new Boolean(rtnVal.toString())).booleanValue()) : false;
	};

	/**
	 * The reply is cast to String[]; a null reply stays null.
	 */
	public String[] getExtendedLogTypes(){

		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME, "getExtendedLogTypes", "()V", null);
		return (rtnVal != null)? ((String[]) rtnVal) : null;
	};

	/**
	 * A null or non-"true" reply gives false.
	 */
	public boolean openLogExtensionViewer() {
		Object rtnVal = queuedMessageClient.invoke(FT_CLASSNAME, "openLogExtensionViewer", "()V", null);
		return (rtnVal!=null) ? ((new Boolean(rtnVal.toString())).booleanValue()) : false;
	};


	/**
	 * Null or empty player names return false without any remote call.
	 */
	public boolean infestJava(String playerName) {
                if (playerName == null) return false;
                if (playerName.isEmpty()) return false;

		Object[] args = new Object[1];
		args[0] = playerName;
		Object rtnVal =
                  queuedMessageClient.invoke(FT_CLASSNAME, "infestJava", "(L.String;)V", args);
                // Only a Boolean reply is used; any other reply type, including a string "true",
                // gives false.
                return (rtnVal instanceof Boolean) ?
                         ((new Boolean(rtnVal.toString())).booleanValue()) : false;
	}



	public void startWebServer() {
		this.queuedMessageClient.invoke(FT_CLASSNAME, "startWebServer", "()V", null);                
                // The log line is written only after invoke has returned without throwing.
                debug.debug("####starting server####");

	}

	public void stopWebServer() {

		// Same pattern as startWebServer: the remote call first, then the log line.
		this.queuedMessageClient.invoke(FT_CLASSNAME, "stopWebServer", "()V", null);                
                debug.debug("####stopping server####");

	}



}
