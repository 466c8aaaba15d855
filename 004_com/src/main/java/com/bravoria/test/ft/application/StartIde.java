/*
 * Creates an IDE client for the stored IDE type, starts it, and only after starting it registers
 * it with rational_ft_impl.
 */
package com.bravoria.test.ft.application;

public class StartIde extends ScriptBase implements ICmdLineObject {

	private String ideType;

	public StartIde(String ideType) {
		this.ideType = ideType;
	}
	@Override
	public void run() {
		rational_ide_client ideClient = new rational_ide_client(ideType);
		ideClient.startIDE();
		rational_ft_impl.setIDEClient(ideClient);
	}
	@Override
	public String toString() {
		return new String("StartIde(" + ideType + ")");
	}

}
