/*
 * Creates ClearCase-backed CM transactions. Each getter builds a new CMFileTransaction or
 * CMScriptTransaction from its arguments, and getCMAPI hands back the ClearCase singleton whose
 * backend CMService.createCM installs.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

public class ClearCaseCMServiceFactory implements ICMFactory {

	/* package */ClearCaseCMServiceFactory() {
	}

	/**
	 * Returns ClearCase.getInstance() rather than a new object; the factory holds no state of its
	 * own.
	 */
	public ClearCase getCMAPI() {
		return ClearCase.getInstance();
	}
		
	/**
	 * File and path overloads, with or without a monitor, map one-to-one to the matching
	 * CMFileTransaction constructors.
	 */
	public ICMTransaction getCMFileTransaction(File file, IActionMonitor monitor) {
		return new CMFileTransaction(file, monitor);
	}

	public ICMTransaction getCMFileTransaction(String sFile, IActionMonitor monitor) {
		return new CMFileTransaction(sFile, monitor);
	}

	public ICMTransaction getCMFileTransaction(File file) {
		return new CMFileTransaction(file);
	}
	
	public ICMTransaction getCMFileTransaction(String sFile) {
		return new CMFileTransaction(sFile);
	}

	/**
	 * Passes false as the third constructor argument.
	 */
	public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript) {
		return new CMScriptTransaction(sDatastore, sScript, false);
	}
	
	public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript, boolean bOut) {
		return new CMScriptTransaction(sDatastore, sScript, false);
	}

	/**
	 * List and array variants pair the assets with a script definition; only the array variant
	 * carries a monitor.
	 */
	public ICMTransaction getCMScriptTransaction(ArrayList list, ScriptDefinition scriptDef) {
		return new CMScriptTransaction(list, scriptDef);
	}

	public ICMTransaction getCMScriptTransaction(String[] assets, ScriptDefinition scriptDef, IActionMonitor monitor) {
		return new CMScriptTransaction(assets, scriptDef, monitor);
	}
	
	public ICMTransaction getCMScriptTransaction(ScriptDefinition scriptDef, boolean bOut) {
		return new CMScriptTransaction(scriptDef);
	}

	public ICMTransaction getCMScriptTransaction() {
		return new CMScriptTransaction();
	}
}
