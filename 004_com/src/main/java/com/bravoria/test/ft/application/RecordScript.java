/*
 * Command-line action that asks the IDE client to record a new script with the given name into the
 * current datastore; with no IDE client it throws InvalidCommandLineException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class RecordScript extends ScriptBase implements ICmdLineObject {

	String script;

	public RecordScript(String script) {
		this.script = script;
	}

	public void run() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null)
			ide.recordNewScript(rational_ft_impl.getDatastore(), script);
		else {
			String msg = Message.fmt("rational_ft.cmd_line.no_ide3"); //$NON-NLS-1$
			throw new InvalidCommandLineException(msg); 
		}
	}
	
	public String toString() {
		return new String("RecordScript"); //$NON-NLS-1$
	}
}
