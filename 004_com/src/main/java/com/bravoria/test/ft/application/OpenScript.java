/*
 * Command-line action that asks the IDE client to open a script, at a given line when one is set;
 * with no IDE client it throws InvalidCommandLineException with a localized message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class OpenScript extends ScriptBase implements ICmdLineObject {

    private String scriptName = null;

    public OpenScript(String scriptName) {
        this.scriptName = scriptName;
    }

    /**
     * Opens the given script
     */
    public void run() {
        IRational_ide ide = rational_ft_impl.getIDEClient();
        if (ide != null) {
            // line is the static field shared by every ScriptBase subclass; zero means no line was
            // set, so the file opens without a position.
            if (line != 0)
                ide.openFile(scriptName, line);
            else
                ide.openFile(scriptName);
        } else {
            String msg = Message.fmt("rational_ft.cmd_line.no_ide1"); //$NON-NLS-1$
            throw new InvalidCommandLineException(msg);
        }
    }

    /**
     * Returns a text description for debugging purposes.
     */
    public String toString() {
        return new String("OpenScript - scriptName[" + scriptName + "]"); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
    }

}
