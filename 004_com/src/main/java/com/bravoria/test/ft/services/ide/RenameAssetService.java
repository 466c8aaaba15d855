/*
 * Renames a test object or verification point inside a script definition and validates proposed
 * names. The constructor loads the definition once, and every later call works on that single
 * instance. rename changes the definition, stores its file, then has the client recreate the
 * script helper. validateAssetName returns the text of the first problem found, or null when the
 * name is accepted.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.impl.ReservedWords;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class RenameAssetService {

	private ScriptDefinition scriptDef;
	private String datastore;
	private boolean isTestObject;
	public RenameAssetService( String datastore,String script, boolean isTestObject) {
		this.scriptDef = ScriptDefinition.load(datastore,script);
		this.datastore = datastore;
		this.isTestObject = isTestObject;
	}
	
	/**
	 * The three worked(200) calls report 600 of the 2000 units. A ClearCaseException from a
	 * verification point rename is rethrown as RationalTestException with the same message.
	 */
	public void rename(IActionMonitor monitor, String assetOldName, String assetNewName) {
		monitor.beginTask("", 2000);
		monitor.subTask(Message.fmt("wsw.renameassetpage.renamining",assetOldName,assetNewName));
		if(isTestObject){
			scriptDef.renameTestObject(assetOldName,assetNewName);
		}else{
			try {
				scriptDef.renameVp(assetOldName,assetNewName);
			} catch (ClearCaseException e) {
				throw new RationalTestException(e.getMessage()); 
			}
		}
		monitor.worked(200);
		ScriptDefinition.store(scriptDef,scriptDef.getScriptDefinitionFile());

		monitor.worked(200);
		FtClientManager.getClient(datastore,false).recreateHelper(scriptDef.getScriptName());
		monitor.worked(200);
	}

	/**
	 * The checks run in this order: a reserved word for the script's language, a name already in
	 * use (with its own message when unchanged), then Java identifier rules. For example, "2login"
	 * fails on '2' as the first character and "log in" fails on the space. An empty name skips the
	 * identifier check and yields null.
	 */
	public String validateAssetName(String assetOldName, String assetNewName) {
		
		if(ReservedWords.isReserved(assetNewName,scriptDef.getLanguage())){
			return Message.fmt("renameassetservice.reservedword");
		}else if(hasName(assetNewName,isTestObject)){
			if(assetNewName.equals(assetOldName)){
				return Message.fmt("renameassetservice.same");
			}
			return Message.fmt("renameassetservice.alreadyused");
		}else{
			int length = assetNewName.length();
			if(length>0){
				char ch0 = assetNewName.charAt(0);
				if(!Character.isJavaIdentifierStart(ch0)){
					return Message.fmt("renameassetservice.invalidfirstchar","'"+ch0+"'");
				}else{
					for(int i = 1; i < length; i++){
						char ch1 = assetNewName.charAt(i);
						if(!Character.isJavaIdentifierPart(ch1)){
							return Message.fmt("renameassetservice.invalidchar","'"+ch1+"'");
						}
					}
				}					
			}
		}
		return null;
	}
	
	/**
	 * The flag chooses whether test object names or verification point names are searched.
	 */
	private boolean hasName(String assetNewName, boolean isTestObject) {
		if(isTestObject){
			return scriptDef.hasTestObjectName(assetNewName);
		}else{
			return scriptDef.hasVpName(assetNewName);
		}
	}

}
