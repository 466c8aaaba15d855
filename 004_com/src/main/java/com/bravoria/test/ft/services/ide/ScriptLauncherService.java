/*
 * Builds the ftcli argument string that plays back a script from the IDE. getRationalFtArguments
 * calls getLoggingOptions, which reads playback options and may show the log dialog for a log
 * name, iteration count, interactive mode and script arguments. It may also ask before overwriting
 * an existing log. It then calls setDatapoolKeyDetails, which checks whether the script's datapool
 * is encrypted and either saves the entered key to the datastore or asks whether to go on. The
 * scriptArgs field is written during getLoggingOptions and read afterwards by
 * getRationalFtArguments, so the logging step must run first.
 */
package com.bravoria.test.ft.services.ide;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.extensions.VSLoggerExtensionUtil;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ScriptLauncherService
{
   /**
    * Debug channel used only to report failures while saving the datapool key file.
    */
   private static final FtDebug debug = new FtDebug("services");
    
    private static final String QUOTE = "\"";
    /**
     * Prefix for every generated switch; it starts with a space, so each switch can be appended
     * directly after the previous value.
     */
    private static final String OPTION = " -";
    private static final String SPACE = " ";

    /**
     * Serialized datapool key file, written directly inside the datastore folder.
     */
    private static final String DPKEY_FILE = "dpDetails.ser";
    private IMessageDialog messageDialog;
    /**
     * Besides collecting log settings, this object is cast to IDPKeyDetails when an encrypted
     * datapool needs a key, so any implementation passed in must implement both interfaces.
     */
    private ILogDialog logDialog;
    /**
    * Stores the -args parameter to be passed into ftcli.
    */
    private String scriptArgs = "";
    /**
     * Leaves both dialogs null; only the two-argument constructor sets the dialogs that the
     * prompting methods call.
     */
    private ScriptLauncherService()
    { 
    }

    public ScriptLauncherService (IMessageDialog messageDialog, ILogDialog logDialog)
    { 
      this.messageDialog = messageDialog;
      this.logDialog=logDialog;
    }

    /**
     * Get the logging format from options
     */
    private String getLoggingFormat(String datastore, String datastoreName, String script)
    {
        // The format comes only from the rt.log_format option, whatever arguments are passed; a
        // null here makes getLoggingOptions return null, which callers treat as a cancel.
        String logFormat = OptionManager.getString("rt.log_format");
        
        return logFormat;
    }

    /**
     * Builds the logging and playback options, prompting the user where needed.
     * Returns null if the user cancels.
     */
    private String getLoggingOptions(String datastore, String datastoreName, String scriptName) throws Exception
    {
        // Stays true unless a log dialog is shown and the user picks otherwise.
        boolean runInInteractiveMode = true;
        String logFormat = getLoggingFormat(datastore, datastoreName, scriptName);
        if (logFormat == null)
           return null;
        
        // Every later switch is appended to this seed, e.g. " -rt.log_format html".
        String option_args = new StringBuilder(" -rt.log_format ").append(logFormat).toString();
        boolean chooseLog=false;
        boolean useDefaultLogInfo = OptionManager.getBoolean("rt.use_default_log_info");
        boolean promptLogOverwrite=OptionManager.getBoolean("rt.prompt_before_overwrite_log");
        // Shows the argument fields in the log dialog only when the user has not chosen the
        // default log settings.
        boolean specifyArguments = !useDefaultLogInfo; // do the opposite of "use default log info".
        
        logDialog.setSpecifyArguments(specifyArguments);
		
		boolean isLogExtended = VSLoggerExtensionUtil.getVSLogger().isLogExtensionTypeValid(logFormat);

        boolean isLogTypeDefault = logFormat.equalsIgnoreCase("Default");
		boolean isGUIActionLogSet = OptionManager.getBoolean("rt.log_action");
		boolean isScreenSnapShotSet = OptionManager.getBoolean("rt.log_screen_snapshot");

        DatastoreDefinition dd = DatastoreDefinition.get(datastore);
                  
        // Built-in log formats
        if (logFormat.equalsIgnoreCase("Default") || 
                logFormat.equalsIgnoreCase("html") ||
                logFormat.equalsIgnoreCase("text") ||
                logFormat.equalsIgnoreCase("TPTP") ||
                logFormat.equalsIgnoreCase("xml"))
        {                    
            boolean overwrite=true;
            boolean finished;
            // Creates the datastore's log folder if needed and returns its path; existing logs are
            // looked up beneath it.
            String logStoreDirectory = dd.ensureDatastoreLogFolder();

            /* if users sets the use_default_log_info, 
            * still need to check if they wants to overwrite the log when 
            * they choose prompt before overwrite(rt.prompt_before_overwrite_log option).
            */
            if (useDefaultLogInfo)
            {
                // With default log info, the log is named after the script, so the check looks for
                // the folder <logs>/Script1 for script Script1; declining the overwrite falls
                // through to the dialog below.
                if (promptLogOverwrite) 
                {
                    // Consider the log to be overwritten if it exists, since it will be.
                    String logDirectory = new StringBuilder(String.valueOf(logStoreDirectory)).append(File.separator).append(scriptName).toString();                        
                    File logDir = new File(logDirectory);
                    if(logDir.exists())
                    {
                        overwrite=messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));
                    }                        
                }
            }
            // Reached when the user wants to give log details, or refused to overwrite the default
            // log.
            if(!useDefaultLogInfo || !overwrite)
            {
                boolean hasName = false;
                // Repeats until a name is accepted: declining to overwrite an existing log with
                // the chosen name shows the dialog again.
                while ( !hasName  )
                {
                  hasName = true;
                  chooseLog=true;
                  logDialog.setChooseLog(true);
                  finished = logDialog.show(datastoreName,
                                         new StringBuilder(String.valueOf(datastoreName)).append("_logs").toString(), 
                                         scriptName);
                  // A cancelled dialog aborts the whole launch; getRationalFtArguments returns
                  // null.
                  if (!finished) {
                    return null;
                  }
                
                  String logName = logDialog.getLogName();
                  String runArguments = logDialog.getRunArguments();
                  int iterationCount = logDialog.getIteratorCount();
                  runInInteractiveMode = logDialog.IsInteractive();
                  
                  if (promptLogOverwrite)
                  {
	                  String logDirectory = new StringBuilder(String.valueOf(logStoreDirectory)).append(File.separator).append(logName).toString();                        
	                  File logDir = new File(logDirectory);
                      if(logDir.exists())
                      {
                          overwrite=messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));
                          if(!overwrite)
                          {                          
                              hasName = false;                              
                              continue;
                          }
                      }
                  }

                  option_args = new StringBuilder(option_args).append(OPTION).append("log").append(SPACE).append(logName).toString();

                  // -1 from the dialog means all datapool rows; a positive count is passed on, and
                  // 0 or other negatives add no switch, leaving the default.
                  if(iterationCount == -1)
                  {
                    option_args = new StringBuilder(option_args).append(" -iterationcount ALL").toString();
                  } 
                  else if (iterationCount > 0)
                  {
                    option_args = new StringBuilder(option_args).append(" -iterationcount ").append(iterationCount).toString();
                  }

                  // Stored in the field rather than in option_args because getRationalFtArguments
                  // appends it after the -playback switch.
                  if(!runArguments.equals(""))
                  {
                    scriptArgs = new StringBuilder(" -args ").append(runArguments).toString();
                  }
                  
                }
            }
            
        }
		
		/*
		 * Extension log types other than the built-in ones:
		 * prompt for log info unless default log info is used
		 */
		else if(isLogExtended && !isLogTypeDefault)
		{
			// For extension formats the dialog is shown once, with no overwrite check, and only
			// when default log info is off.
			if(!useDefaultLogInfo)
			{
				boolean finished;
				chooseLog=true;
                logDialog.setChooseLog(true);
                finished = logDialog.show(datastoreName,
                                       new StringBuilder(String.valueOf(datastoreName)).append("_logs").toString(),
                                       scriptName);
                if (!finished) {
                  return null;
                }
            
                String logName = logDialog.getLogName();
                String runArguments = logDialog.getRunArguments();
                int iterationCount = logDialog.getIteratorCount();
                runInInteractiveMode = logDialog.IsInteractive();
              
                option_args = new StringBuilder(option_args).append(OPTION).append("log").append(SPACE).append(logName).toString();

                if(iterationCount == -1)
                {
                  option_args = new StringBuilder(option_args).append(" -iterationcount ALL").toString();
                } 
                else if (iterationCount > 0)
                {
                  option_args = new StringBuilder(option_args).append(" -iterationcount ").append(iterationCount).toString();
                }

                if(!runArguments.equals(""))
                {
                    scriptArgs = new StringBuilder(" -args ").append(runArguments).toString();
                }
                   
			}
		}
        // Since specifyArguments is the negation of useDefaultLogInfo, and both branches above set
        // chooseLog whenever default info is off, the dialog below can only appear for a format
        // that is neither built in nor a valid extension; no -log switch is added in that case.
        if (!chooseLog)
        {
            boolean finished = false;
            
            // if choose log is not being used, and arguments are to be specified, process the argument dialogue
            if (specifyArguments == true)
            {
                 dd.ensureDatastoreLogFolder();              
                 // An empty log name is passed because no log choice is made here; only arguments,
                 // iterations and interactive mode are read.
                 finished = logDialog.show(datastoreName,
                                           "",
                                           scriptName);
                 if (!finished) {
                     return null;
                 }                
                 String runArguments = logDialog.getRunArguments();
                 int iteratorCount = logDialog.getIteratorCount();
                 runInInteractiveMode = logDialog.IsInteractive();
                 if(iteratorCount == -1)
                 {                 
                   // Produces the same " -iterationcount ALL" text as the branches above, built
                   // from the shared constants.
                   option_args = new StringBuilder(option_args).append(OPTION).append("iterationcount").append(SPACE).append("ALL").toString();
                   
                 } 
                 else if (iteratorCount > 0)
                 {                   
                   option_args = new StringBuilder(option_args).append(OPTION).append("iterationcount").append(SPACE).append(iteratorCount).toString();
                 }
                 
                 if(!runArguments.equals(""))
                 {
                     scriptArgs = new StringBuilder(" -args ").append(runArguments).toString();
                 }
             }
        }
        // do we have a datapool to worry about
        int keyChoice = setDatapoolKeyDetails(datastore, scriptName); 
        if (keyChoice == messageDialog.CANCEL())
        	return null;
        
        // NO means try again: the key prompt is repeated until a key is given (YES), the user
        // answers YES to proceed, or cancels.
        while (keyChoice == messageDialog.NO())
        {
            keyChoice = setDatapoolKeyDetails(datastore, scriptName);
            if (keyChoice == messageDialog.YES())
                break;
            else if (keyChoice == messageDialog.CANCEL())
                return null;
        }
                        		
        // add the rest of the arguments                                  
        option_args = new StringBuilder(" -rt.interactive ").append(runInInteractiveMode)
        	.append(option_args).append(OPTION).append("rt.log_action").append(SPACE)
        	.append(isGUIActionLogSet).append(OPTION).append("rt.log_screen_snapshot").append(
        		SPACE).append(isScreenSnapShotSet).toString();
        
		return option_args;
    }
    
    private int setDatapoolKeyDetails(String dataStore, String scriptName)
    {
        // YES is the result whenever no prompt is needed, so unencrypted or missing datapools
        // never block playback.
        int readyToProceed = messageDialog.YES();        
        IScriptDefinition scriptDefinition = ScriptDefinition.load(ScriptDefinition.getFile(dataStore, scriptName));
        String datapoolName = scriptDefinition.getDatasetName();
        // do we have a datapool to worry about
        if (datapoolName != null && !datapoolName.trim().isEmpty())
        {
            // The leading separator lets the name be joined to the datastore path by plain
            // concatenation below, e.g. "pool1" becomes a path under the datastore.
            if (!datapoolName.startsWith(File.separator))
           	 datapoolName = File.separator + datapoolName;

            // Private datapools are loaded as not shared; the flag is passed to the dataset
            // loader.
            boolean isShared = true;        	
            // check if private data pool
            if (FileManager.isPrivateDatapool(scriptDefinition.getDatastore(), datapoolName))
           	 isShared = false;
            
            File dpFile = new File(scriptDefinition.getDatastore() + datapoolName);
            if (dpFile.exists())
            {
           	 DataSet datapool = FtDataSetFactory.get().load (dpFile, isShared);
           	 if (datapool != null && DatasetUtil.isDatasetEncrypted(datapool))
           	 {
               	IDPKeyDetails dpKeyDetails = (IDPKeyDetails) logDialog;
               	String dpKey = dpKeyDetails.getDatapoolKey(datapool);
                   // A non-blank key is saved and YES is kept; a blank or null key asks the user
                   // whether to proceed without one.
                   if (dpKey != null && !dpKey.trim().isEmpty())
                   	persistDatapoolKeyDetails(datapool.getMetaData().getId(), dpKey, scriptDefinition.getDatastore());
                   else
                   	readyToProceed = messageDialog.askYesNoCancelQuestion(Message.fmt("datapool.key.option"));
           	 }
            }        	
        }
        return readyToProceed; 		
    }
    private void persistDatapoolKeyDetails(String id, String dpKey, String dataStore)
    {
    	// The key is stored together with the datapool's metadata id.
    	DatapoolKey datapoolKey = new DatapoolKey(id, dpKey);
        try 
        {
           // Each save overwrites dpDetails.ser in the datastore, so only the latest key is kept.
           // The file is resolved inside the datastore folder, with or without a trailing separator.
           FileOutputStream fileOut = new FileOutputStream(new File(dataStore, DPKEY_FILE));
           if (fileOut != null)
           {
	           ObjectOutputStream out = new ObjectOutputStream(fileOut);
	           out.writeObject(datapoolKey);
	           out.close();
	           fileOut.close();	        	  
           }
        }
        catch(IOException e)
        {
        	// Save failures are only logged; the method returns normally, so playback preparation
        	// continues without a stored key.
        	debug.error("Unable to save dp key file.");
        	e.printStackTrace();
        }
        catch(Exception e)
        {
        	debug.error("Some error occurred while saving dp key file.");
        	e.printStackTrace();
        }
    }    
    /**
     * Builds the ftcli argument string for playing back a script.
     * Returns null if the user cancels.
     */
    public String getRationalFtArguments(IRational_ide ide, String datastore, String datastoreName, String scriptName, String relatedProjects)
    {
        String options = null;
        try
        {
            // Any exception while gathering options is discarded and leaves options null, so it is
            // reported to the caller the same way as a cancel.
            options = getLoggingOptions(datastore, datastoreName, scriptName);
        } 
        catch (Exception e)
        {
        }
        if ( options == null )
            return null;

        // Resulting layout: -datastore "<datastore>" -idemailslot <slot> -idetype <type><options>
        // -playback <script>; options already begins with a space, so nothing is inserted before
        // it.
        String args=new StringBuilder(" -datastore ")
            .append(QUOTE)
            .append(StringUtilities.getEncodedString(datastore, true))
            .append(QUOTE)
            .append(OPTION)
            .append("idemailslot")
            .append(SPACE)
            .append(ide.getMailslotName())
            .append(OPTION)
            .append("idetype")
            .append(SPACE)
            .append(ide.getIDEType())
            .append(StringUtilities.getEncodedString(options, true))
            .append(OPTION)
            .append("playback")
            .append(SPACE)
            .append(StringUtilities.getEncodedString(scriptName, true))
            .toString();

        // Script arguments come last, after the playback target, e.g. "... -playback Script1
        // -args a b".
        if(!scriptArgs.equals(""))  
          args = new StringBuilder(args).append(" ").append(scriptArgs).toString();
        
        // The project path is prepended so it precedes -datastore in the final string.
        if ( relatedProjects != null )
            args = new StringBuilder(" -projectpath ")
                .append(QUOTE)
                .append(StringUtilities.getEncodedString(relatedProjects, true))
                .append(QUOTE)
                .append(args)
                .toString();
        
        return args;  
    }
}
