/*
 * Declares the recording controls: start from command-line parameters, abort, query the stopped
 * and paused state, and register listeners.
 */
package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;

public interface IRecord {

	public void start(ICommandLineParams cmdLineParams) throws RationalTestException;
	public void abort();
	public boolean isStopped();
	public boolean isPaused();

	public void addRecordListener(IRecordListener listener);
	public void removeRecordListener(IRecordListener listener);
}
