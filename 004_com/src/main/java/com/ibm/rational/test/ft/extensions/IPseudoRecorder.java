/*
 * Contract for a recorder that starts, stops or cancels, exposes its record toolbar and takes
 * command-line parameters.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.recorder.IRecordToolbar;

public interface IPseudoRecorder {
    public void start();
    public void stop();
    public void cancel();
    public IRecordToolbar getRecordToolbar();
    public  void initParams(ICommandLineParams cmdLineParams);
    
}
