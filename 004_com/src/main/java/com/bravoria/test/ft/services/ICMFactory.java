/*
 * Declares how callers obtain configuration management access. One method returns the ClearCase
 * API object, and the rest build ICMTransaction instances for files or scripts, each overload
 * naming the target a different way.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

/**
 * <code>ICMFactory</code> creates configuration management transactions.
 */
public interface ICMFactory {

	public ClearCase getCMAPI();
		
	/**
	 * File transactions accept a File or a path string, optionally with an IActionMonitor for
	 * progress reporting.
	 */
	public ICMTransaction getCMFileTransaction(File file);
	public ICMTransaction getCMFileTransaction(String sFile);
	public ICMTransaction getCMFileTransaction(String sFile, IActionMonitor monitor);
	public ICMTransaction getCMFileTransaction(File file, IActionMonitor monitor);
	public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript);
	public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript, boolean bOut);
	/**
	 * Script transactions can target a datastore and script name, an asset list or array with a
	 * ScriptDefinition, or a definition alone.
	 */
	public ICMTransaction getCMScriptTransaction(ArrayList list, ScriptDefinition scriptDef);
	public ICMTransaction getCMScriptTransaction(String[] assets, ScriptDefinition scriptDef, IActionMonitor monitor);
	public ICMTransaction getCMScriptTransaction(ScriptDefinition scriptDef, boolean bOut);
	public ICMTransaction getCMScriptTransaction();
}
