// Stands in for the dialogs of the GUI tools plug-in (not in the project) that the command line opens:
// the object library (-objectlibrary), the application configuration (-appconfig), the insert dialogs
// (-insertscriptcommand, -insertvp, -insertdata) and the create dialogs (-createvp, -createtestobject).
// No window opens: each call is printed on standard output, and the dialog ends as one closed
// without a change.
package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.ui.jfc.OmSelectOptions;
import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.tools.interfaces.IAppConfig;
import com.ibm.rational.test.ft.tools.interfaces.ICreateTestObject;
import com.ibm.rational.test.ft.tools.interfaces.ICreateVP;
import com.ibm.rational.test.ft.tools.interfaces.IDatapoolDriver;
import com.ibm.rational.test.ft.tools.interfaces.IObjectLibTool;
import com.ibm.rational.test.ft.tools.interfaces.IScriptInsert;
import com.ibm.rational.test.ft.tools.interfaces.IScriptInsertVP;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class GuiToolStandIn implements IAppConfig, IObjectLibTool, IScriptInsert, IScriptInsertVP, IDatapoolDriver,
		ICreateVP, ICreateTestObject {
	private final String tool;

	GuiToolStandIn(String tool) {
		this.tool = tool;
	}

	static void record(String call) {
		System.out.println("GUI tools stand-in: " + call);
	}

	public void staticopen(String appToSelect, boolean returnImmediately) {
		record(tool + " " + appToSelect);
	}

	public String staticopen(JDialog frame, String[] rcVal) {
		record(tool);
		return null;
	}

	public void callStaticOpen(boolean isProjectAvailable) {
		record(tool);
	}

	public void open(IRecordToolbar recTbar) {
		record(tool);
	}

	public boolean open(IRecordToolbar recTbar, TestObjectManager tom) {
		record(tool);
		return false;
	}

	public boolean open(IRecordToolbar recTbar, Frame parent, boolean stdAlone) {
		record(tool);
		return false;
	}

	public String open(IRecordToolbar recTbar, TestObjectManager tom, boolean isCalledFromTopDialog, String datapoolCMB,
			boolean playbkFlag, ScriptDefinition sdef, String altDatapoolPath, ObjectMap localOMap, String shID, DataSet dataset,
			int customValue) {
		record(tool + " " + shID + " map " + localOMap.getFile().getName());
		return "";
	}

	public boolean open(JFrame parent, OmSelectOptions options, TestObjectManager tom, ObjectMap m) {
		record(tool + " map " + m.getFile().getName());
		return false;
	}
}
