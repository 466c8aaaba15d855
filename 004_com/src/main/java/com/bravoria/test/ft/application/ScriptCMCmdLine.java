/*
 * Command-line ClearCase action on the files of one script. The constructors load or take a
 * ScriptDefinition and a command word, and run builds a CMScriptTransaction and dispatches on that
 * word. init clears the inherited comment, reserved, keep-checked-out and keep-files fields, and
 * reserved can be set again afterwards. A ClearCaseException is rethrown as RationalTestException
 * with the same message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;

public class ScriptCMCmdLine extends BaseCMCmdLine implements ICmdLineObject {

	private ScriptDefinition m_scriptDef;
	private String m_sCommand;

	private void init() {
		m_sCommand = "";
		m_sComment = "";
		m_bReserved = false;
		m_bKeepCheckedOut = false;
		m_bKeepFiles = false;
	}

	public ScriptCMCmdLine(String sDatastore, String sScriptName, String sCommand, IActionMonitor feedback) {
		super(feedback);
		init();
		m_sCommand = sCommand;
		m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);
	}
	
	/**
	 * Without a command, m_sCommand stays empty, so run matches no branch until a constructor with
	 * a command is used instead.
	 */
	public ScriptCMCmdLine(String sDatastore, String sScriptName) {
		super(null);
		init();
		m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);
	}

	public ScriptCMCmdLine(String sDatastore, String sScriptName, String sCommand) {
		super(null);
		init();
		m_sCommand = sCommand;
		m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);
	}

	public ScriptCMCmdLine(ScriptDefinition scriptDef, String sCommand) {
		super(null);
		init();
		m_sCommand = sCommand;
		m_scriptDef = scriptDef;
	}

	/**
	 * Unlike the others, this constructor relies on the superclass's no-argument constructor and
	 * sets no command, so run does nothing.
	 */
	public ScriptCMCmdLine(ScriptDefinition scriptDef) {
		init();
		m_scriptDef = scriptDef;
	}

	public void setScriptDef(ScriptDefinition scriptDef) {
		m_scriptDef = scriptDef;
	}

	public void setReserved(boolean bReserved) {
		m_bReserved = bReserved;
	}

    /**
     * Runs the ClearCase operation named by the command (check in, check out,
     * undo check out, update, merge or add to ClearCase) on the script's files.
     **/
	public void run() {
		try {
			CMScriptTransaction scriptCM = new CMScriptTransaction(m_scriptDef, m_feedback);
			// Commands match exactly and are case-sensitive, and an unknown word does nothing.
			// Every branch except mergeremaining first limits the transaction to the full list of
			// the script's files.
			if (m_sCommand.compareTo("checkinremaining") == 0) {
				scriptCM.setFilteredList(scriptCM.list());
				scriptCM.checkIn(m_sComment, m_bKeepCheckedOut);
			} else if (m_sCommand.compareTo("checkout") == 0) {
				scriptCM.setFilteredList(scriptCM.list());
				scriptCM.checkOut(m_sComment, m_bConvertHijackToCheckout, m_bReserved, true);
			} else if (m_sCommand.compareTo("checkoutifnecessary") == 0) {
				scriptCM.setFilteredList(scriptCM.list());
				scriptCM.checkoutIfNecessary(m_sComment, m_bConvertHijackToCheckout, m_bReserved);				
			} else if (m_sCommand.compareTo("uncheckout") == 0) {
			    scriptCM.setFilteredList(scriptCM.list());
				scriptCM.uncheckOut(m_bKeepFiles);
			} else if (m_sCommand.compareTo("update") == 0) {
			    scriptCM.setFilteredList(scriptCM.list());
				scriptCM.update();			
			} else if (m_sCommand.compareTo("mergeremaining") == 0) {
				scriptCM.mergeIfNecessary();
			} else if (m_sCommand.compareTo("addtocc") == 0) {
			    // addtocc applies both filterOutAdded filters to the list before adding the files,
			    // then checks them out again with an empty comment.
			    FileLinkedList fileList = scriptCM.list();
				scriptCM.setFilteredList(fileList);
				scriptCM.filterOutAddedSharedMap();
				scriptCM.filterOutAddedSharedDatapool();
				scriptCM.addToClearCase(m_sComment, false, false);
				scriptCM.checkOut("", true, m_bReserved, true);
			}
		} catch (ClearCaseException e) {
			String s = e.getMessage();
			throw new RationalTestException(s);
		}
	}
}
