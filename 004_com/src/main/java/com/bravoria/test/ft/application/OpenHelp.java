package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
 * Command-line object that asks the running IDE to open one Help topic.
 */
public class OpenHelp implements ICmdLineObject {

	private String helpTopic = null;

	public OpenHelp(String helpTopic) {
		this.helpTopic = helpTopic;
	}

	/**
         * Opens the Help topic
         */
	public void run() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		// Help can only be shown through a connected IDE client; with none, the command is
		// rejected rather than silently ignored.
		if (ide != null) {
			ide.openHelp(helpTopic);
		} else {
			String msg = Message.fmt("rational_ft.cmd_line.no_ide2"); //$NON-NLS-1$
			throw new InvalidCommandLineException(msg);
		}
	}

	/**
         * Returns a text description for debugging purposes.
         */
	public String toString() {
		return new String("OpenHelp - topic[" + helpTopic + "]"); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
	}

}
