/*
 * Asks the test client for a datastore to highlight a script's test object. If anything throws,
 * the user is asked whether to edit applications. On yes, the IDE is marked as having an operation
 * started, then applications are opened for editing through the client for the empty datastore
 * name.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

public class HighlightService {
	
	private IMessageDialog messageDialog;
	private IRational_ide ide;

	@SuppressWarnings("unused")
	private HighlightService() {
		
	}
	public HighlightService(IRational_ide ide, IMessageDialog messageDialog) 
	{
		this.messageDialog = messageDialog;
		this.ide = ide;
	}
	
	public void run(String datastore, String scriptName, String testObjectName)
	{
		try 
		{
			rational_ft_client ftClient = FtClientManager.getClient(datastore, false);
			ftClient.highlight(scriptName, testObjectName, true);		
		} 
		catch (Exception e) 
		{
			boolean openEditor = messageDialog.askYesNoQuestion(Message.fmt("wsw.highlighttestobjectaction.noapp"));
			if (openEditor) 
			{
				this.ide.setOperationStarted();
				FtClientManager.getClient("", false).editApplications(null, true);
			}
		}
	}
}
