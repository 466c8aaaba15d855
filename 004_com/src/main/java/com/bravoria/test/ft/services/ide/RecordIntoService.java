/*
 * Inserts a new recording into an existing script at a given start line. It loads the script
 * definition, resolves the first associated keyword to a file in the Libraries folder of the
 * datastore's project path and checks that the object map exists. It then closes the script's open
 * displays, checks out the map and has the client record while the IDE is in record mode. It
 * returns null only when the definition cannot be loaded, and otherwise returns the definition
 * even if the map is missing or recording fails.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class RecordIntoService {

	private IMessageDialog messageDialog;
	private IActionMonitor monitor;
	private IIDEModes ideModes;
	
	private RecordIntoService() {
		
	}
	
	public RecordIntoService(IIDEModes ideModes,IMessageDialog messageDailog,IActionMonitor monitor) {
		this.messageDialog = messageDailog;
		this.monitor = monitor;
		this.ideModes = ideModes;
	}

	public ScriptDefinition run(String datastore, String scriptName, int startLine,String scriptEncoding,boolean isNotModel,String datapoolName) {
		
		ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
		if(scriptDef == null){
			return null;
		}
		
		String mapPath = datastore + File.separatorChar + scriptDef.getMapName();
		
		// retrieve the keyword associated with the script
		
		boolean keywordAssociated = scriptDef.isScriptAssocKeyword();
		String keyword = null;
		
		if(keywordAssociated){

			String[] keywords = scriptDef.getKeywordNamesList();
			
			// Only the first keyword name in the list is used.
			if(keywords.length>0){
				keyword = keywords[0];
			}
			
			
			if(keyword == null || keyword.equals("")){
				keywordAssociated = false;
			}
		}

			// get the name of the keyword file
			String keywordFileName = null;
			if(keyword != null){
				String rmtdatastore = DatastoreDefinition.get(datastore).getAbsolutePathforMTProject();
				// A project path p and keyword k give p, Libraries, k joined by the platform
				// separator. If that file does not exist, recordScript receives null as the
				// keyword file.
				keywordFileName = rmtdatastore+ File.separator + "Libraries"+File.separator+keyword;
				
				// check if the keyword file exists
				File keywordFile = new File(keywordFileName);
				if(keywordFile == null || !keywordFile.exists()){
					// ignore a keyword file that does not exist
					keywordFileName = null;
				}
			}
		
		// check if the map exists
		File mapFile = new File(mapPath); 
		// A missing map stops before any display is closed, mode changed or progress begun. The
		// loaded definition is returned after the error is shown.
		if(mapFile == null || !mapFile.exists()){
			messageDialog.showError(Message.fmt("recordintoservice.no_map"));
			return scriptDef;
		}

		// close all displays for the script
		rational_ft_client client = FtClientManager.getClient(datastore,false);		
		String[] assets = scriptDef.getScriptAssets(false,true); 
		client.closeDisplays(assets, true);
		
		monitor.beginTask("",1000);
		ideModes.setToRecord();
		monitor.subTask(Message.fmt("recordintoservice.insertingrecording"));
		monitor.worked(250);
		
		// check out the map file
		CMFileTransaction fileCM = new CMFileTransaction(mapPath);
		fileCM.checkoutIfNecessary("",true,false);
		
		// set the current script encoding
		if (scriptEncoding != null && !scriptEncoding.equals(""))
			client.setCurrentScriptEncoding(scriptEncoding);
		
		// A recording exception is not passed on. The finally block always restores after-record
		// mode and adds the second 250 units, so the run reports 500 of its 1000 units.
		try {
			client.recordScript(scriptName,keywordFileName,startLine,isNotModel,datapoolName);
		}catch(Exception e){
		}finally {
			ideModes.setToAfterRecord();
			monitor.worked(250);
		}
		return scriptDef;
	}
}
