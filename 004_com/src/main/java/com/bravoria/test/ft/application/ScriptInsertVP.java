/*
 * Runs a verification-point insertion as a command-line action. It gets a pseudo-recorder from the
 * command-line parameters, starts it, and opens the insertion wizard on the recorder's record
 * toolbar with a fresh TestObjectManager. When the wizard returns, the recorder is stopped if the
 * wizard reported completion and cancelled otherwise, and only then is the manager unregistered.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class ScriptInsertVP extends ScriptRecordBase implements ICmdLineObject {

	private FtDebug debug = new FtDebug("services");
	private String datastore = null;
	private int insertBeforeLine = 0;
	private ICommandLineParams cliParams;

	/**
	 * The script goes through the inherited setter; run later passes the command-line parameters
	 * to ScriptRecordExtensionUtil to get the recorder.
	 */
	public ScriptInsertVP(String script, int insertBeforeLine, ICommandLineParams cliParam) {
		setScript(script);
		this.insertBeforeLine = insertBeforeLine;
		this.cliParams = cliParam;
	}

	@Override
	public void run() throws RationalTestException {
		if (FtDebug.DEBUG) {
			debug.verbose("CreateDP: run");
		}
		datastore = rational_ft_impl.getDatastore();
		IPseudoRecorder recorder = ScriptRecordExtensionUtil.getPseudoScriptRecord(cliParams);
		recorder.start();
		TestObjectManager testObjectManager = new TestObjectManager();
		
		// open the verification point wizard on the record toolbar
		boolean finished = FtTools.INSTANCE.getScriptInsertVP()
				.open(recorder.getRecordToolbar(), testObjectManager);

		if (FtDebug.DEBUG) {
			debug.debug("VP Wizard completed: " + finished);
		}

		if (finished) {
			recorder.stop();
		} else {
			recorder.cancel();
		}
		// Unregistering runs after both the stop path and the cancel path.
		testObjectManager.unregister();
	}

	private Frame getParentFrame() {
		Frame frame = JOptionPane.getRootFrame();
		return frame;
	}

	@Override
	public String toString() {
		return new String("DatapoolDriver - script[" + script + "]");
	}
}
