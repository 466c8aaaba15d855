package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;

public interface IAction {
	//called when this element should be handled . IAction can add the action to the monitor,
	//or perform the action directly
	public void apply(IActionMonitor monitor) throws ClearCaseException;
	//if the subsequent action fails (if any), can be undone by "undo".
	//Actions should be performed in reverse order. From last request, to earlier requests.
	public void undo(IActionMonitor monitor) throws ClearCaseException;
	//returns true if this element can be undone
	public boolean undoable();
	//returns true if the monitor will be able to abort the request before return from notifyEnd
	public boolean cancelable();	
	/**
	 * Builds a new action of the same kind bound to the given datastore.
	 */
	public IAction cloneFromPrototype(String sDatastore);	
}
