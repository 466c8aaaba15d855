// Stands in for the script recorder plug-in's pseudo recorder (not in the project), contributed to
// com.ibm.rational.test.ft.clientbase.ScriptRecord as the PsedoRecorderClass of "rftScriptRecord":
// the insert commands (-insertvp, -insertdata, -insertscriptcommand) start it around their dialog.
// It records nothing into the script and has no toolbar; each call is printed on standard output.
package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

public class PseudoRecorderStandIn implements IPseudoRecorder {
	private ICommandLineParams params;

	public void initParams(ICommandLineParams cmdLineParams) {
		params = cmdLineParams;
	}

	public void start() {
		GuiToolStandIn.record("recorder start " + params.getScript() + " before line " + params.getInsertBeforeLineNumber());
	}

	public void stop() {
		GuiToolStandIn.record("recorder stop");
	}

	public void cancel() {
		GuiToolStandIn.record("recorder cancel");
	}

	public IRecordToolbar getRecordToolbar() {
		return null;
	}
}
