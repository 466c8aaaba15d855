/*
 * Creates a new test script in a datastore, either empty or by recording it, then updates its
 * script definition and can place the datastore and script under configuration management (CM).
 * Both public methods follow the same sequence. They close open displays of an existing script
 * with that name if asked, set the script encoding, then create or record the script. After that
 * they reload the definition from disk, store the datapool iterator class in it, and run the CM
 * add commands. Progress goes to the shared monitor as four 250-unit steps of a 1000-unit task.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.ScriptCMCmdLine;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class NewScriptService {
	

	private IMessageDialog messageDialog;
	private IActionMonitor feedback;
	private IIDEModes ideModes;
	private IRational_ide ide;

	/**
	 * The no-argument constructor leaves every collaborator null, so callers outside the class
	 * must supply all four through the public constructor.
	 */
	private NewScriptService() {
		
	}

	public NewScriptService(IMessageDialog messageDialog,IActionMonitor feedback,IIDEModes ideModes,IRational_ide ide) {
		this.messageDialog = messageDialog;
		this.feedback = feedback;
		this.ideModes = ideModes;
		this.ide = ide;
	}
	
	/**
	 * Returns the reloaded script definition. Returns null, after showing an error, when the
	 * definition cannot be read back once creation or recording ends. A throwable from recording
	 * reaches the caller only after IDE mode and operation state are restored.
	 */
	public ScriptDefinition create(String datastore, 
								   String scriptName, 
								   String map, 
								   String datapool, 
								   String iteratorClass, 
								   String language,
								   boolean empty, 
								   boolean addToClearCase,
								   boolean bCCReserved,
								   String helperSuperClassName,
								   boolean fCloseDisplays,
								   String scriptEncoding,
								   boolean isNotModel) {
		// The 1000 units are used up by four worked(250) calls: after start, after closing
		// displays, after the reload and at the end.
		feedback.beginTask("",1000);
		
		feedback.subTask(Message.fmt("newscriptservice.creating"));
		feedback.worked(250);
		
		
		rational_ft_client client = FtClientManager.getClient(datastore,false);		
		ScriptDefinition scriptDef = null;

		if (fCloseDisplays)
		{
			// This load only finds the assets of an existing script with the same name so that
			// their open displays can be closed before creation. A null result means there is
			// nothing to close.
			scriptDef = ScriptDefinition.load(datastore, scriptName);

			if (scriptDef != null)
			{
				String[] assets = scriptDef.getScriptAssets(false,true); 
				client.closeDisplays(assets, true /*close tab if not part definitions are open*/);
			}
		}
		
		feedback.worked(250);
		
		// A null or empty encoding leaves the client's current encoding as it is.
		if (scriptEncoding != null && !scriptEncoding.equals(""))
			client.setCurrentScriptEncoding(scriptEncoding);

		if(empty){
			client.createEmptyScript(scriptName,map,datapool,helperSuperClassName,language,isNotModel);
		}else{
			// The IDE is marked busy for the recording. Both the normal path and the thrown path
			// switch to after-record mode and mark the operation completed.
			ide.setOperationStarted();
			try {
				client.recordNewScript(scriptName,map,datapool,helperSuperClassName,language,isNotModel);
			}catch(Throwable e) {
				ideModes.setToAfterRecord();
				try {
					// The script file may have been written before recording failed, so the
					// workspace file is refreshed before rethrowing. A CoreException from the
					// refresh is dropped, so the caller receives the recording's own throwable.
					ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(ScriptDefinition.getScriptFile(datastore, scriptName,language))).refreshLocal(IResource.DEPTH_ZERO, null/*no progress*/);
				} catch (CoreException ce) {
				} finally {
					ide.setOperationCompleted();
				}
				throw e;
			}
			ideModes.setToAfterRecord();
			
			// as the script has been moved/rewritten/changed by the record in the code,
			// need to do a refreshLocal to update the Java editors of changes
			
			try {
				ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(ScriptDefinition.getScriptFile(datastore, scriptName,language))).refreshLocal(IResource.DEPTH_ZERO, null/*no progress*/);
			} catch (CoreException e) {
			} finally {
				ide.setOperationCompleted();
			}
		}
		
		// The definition is read again because any earlier load reflects the files as they were
		// before creation.
		scriptDef = ScriptDefinition.load(datastore, scriptName);

		if(scriptDef == null){
			messageDialog.showError(Message.fmt("newscriptservice.unabletoreadscriptdef"));
			return null; 
		}

		feedback.worked(250);

		// set the iterator path in the .scd file
		scriptDef.setDatapoolIteratorClassName(iteratorClass);

		// persist the script.scd file
		ScriptDefinition.store(scriptDef,scriptDef.getScriptDefinitionFile());

		// The datastore is added to CM only when it is not already under CM. The script is always
		// added, and the reserved flag goes to the script command alone.
		if(addToClearCase){
			
			// Four nested steps are announced at nesting level 3. If the datastore must also be
			// added, the count is replaced by twelve at the same level.
			feedback.setItemCount(4 /*steps to go in this block*/,3 /*level of nesting*/);
			
			DatastoreCMCmdLine datastoreCMCmdLine = new DatastoreCMCmdLine(datastore, "addtocc");
			CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(datastore);

			if(!datastoreCM.isUnderCM()) {
				// add the datastore to CM
				datastoreCMCmdLine.setFeedback(feedback);
				feedback.setItemCount(12,3 /*level of nesting*/);
				datastoreCMCmdLine.run();
			}
	
			// add the script to CM
			ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine(scriptDef, "addtocc");
			scriptCMCmdLine.setFeedback(feedback);
			scriptCMCmdLine.setReserved(bCCReserved);
			scriptCMCmdLine.run();

		}
		
		feedback.worked(250);
		
		return scriptDef;
	}
	

	/**
	 * Follows the same sequence as create, but passes the keyword, remote datastore, keyword file
	 * name and keyword steps to the client's keyword calls. Here the workspace script file is
	 * never refreshed after recording. On failure, the finally block only resets IDE mode and
	 * operation state before the throwable propagates.
	 */
	public ScriptDefinition createKeywordScript(String keyword,
									   String datastore, 
										String rmtDatastore, 
										String keywordFileName,
										String scriptName, 
										String map, 
										String datapool, 
										String iteratorClass, 
										String language,
										boolean empty, 
										boolean addToClearCase,
										boolean bCCReserved,
										String helperSuperClassName,
										boolean fCloseDisplays,
										String scriptEncoding,
										String[] keywordSteps,
										boolean isNotModel) {
		
		feedback.beginTask("",1000);
		
		feedback.subTask(Message.fmt("newscriptservice.creating"));
		feedback.worked(250);
		
		rational_ft_client client = FtClientManager.getClient(datastore,false);

		ScriptDefinition scriptDef = null;

		if (fCloseDisplays)
		{
			scriptDef = ScriptDefinition.load(datastore, scriptName);

			if (scriptDef != null)
			{
				String[] assets = scriptDef.getScriptAssets(false,true); 
				client.closeDisplays(assets, true /*close tab if not part definitions are open*/);
			}
		}
		
		feedback.worked(250);
		
		if (scriptEncoding != null && !scriptEncoding.equals(""))
			client.setCurrentScriptEncoding(scriptEncoding);

		if(empty){
			client.recordNewKeywordEmptyScript(keyword, datastore, rmtDatastore, keywordFileName, scriptName,map,datapool,helperSuperClassName,language,keywordSteps,isNotModel);
		}else{
			ide.setOperationStarted();
			try {
				client.recordNewKeywordScript(keyword, datastore, rmtDatastore, keywordFileName, scriptName,map,datapool,helperSuperClassName,language,keywordSteps,isNotModel);
			}finally {
				ideModes.setToAfterRecord();
				ide.setOperationCompleted();
			}
			
		}
		
		scriptDef = ScriptDefinition.load(datastore, scriptName);

		if(scriptDef == null){
			messageDialog.showError(Message.fmt("newscriptservice.unabletoreadscriptdef"));
			return null; 
		}

		feedback.worked(250);

		// set the iterator path in the .scd file
		scriptDef.setDatapoolIteratorClassName(iteratorClass);

		// persist the script.scd file
		ScriptDefinition.store(scriptDef,scriptDef.getScriptDefinitionFile());

		if(addToClearCase){
			
			feedback.setItemCount(4 /*steps to go in this block*/,3 /*level of nesting*/);
			
			DatastoreCMCmdLine datastoreCMCmdLine = new DatastoreCMCmdLine(datastore, "addtocc");
			CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(datastore);

			if(!datastoreCM.isUnderCM()) {
				// add the datastore to CM
				datastoreCMCmdLine.setFeedback(feedback);
				feedback.setItemCount(12,3 /*level of nesting*/);
				datastoreCMCmdLine.run();
			}
	
			// add the script to CM
			ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine(scriptDef, "addtocc");
			scriptCMCmdLine.setFeedback(feedback);
			scriptCMCmdLine.setReserved(bCCReserved);
			scriptCMCmdLine.run();

		}
		
		feedback.worked(250);
		
		return scriptDef;
	}	

}
