package com.bravoria.test.ft.application;

/**
 * All finalizer must implement this function to be finalized by IBM
 *  Functional Test.
 * 
 * @see FunctionalTestFinalizer
 */
public interface IFtFinalizer {
	/**
	 * This method is called by IBM Functional Test during finalization.
	 * 
	 */
	public void ftFinalize();
}
