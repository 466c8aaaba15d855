/*
 * User prompts for the IDE services: yes/no, yes/cancel and yes/no/cancel questions, plus warnings
 * and errors. The delete services pass the referencing script names as the second argument of
 * askYesNoQuestion.
 */
package com.bravoria.test.ft.services.ide;

public interface IMessageDialog 
{
	public int YES();
	public int NO();
	public int CANCEL();
	public int ABORT();
	public boolean askYesCancelQuestion(String message);
	public int askYesNoCancelQuestion(String message);
	public boolean askYesNoQuestion(String message);	
	public boolean askYesNoQuestion(String message, Object[] exceptions);
    public void showCheckWarning(String Message,String warningType, String warningID);	
	public void showWarning(String message);	
	public void showError(String message);	

}
